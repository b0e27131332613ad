/*
 * Polls a network switch for per-port Ethernet counters about every five seconds and draws them as
 * a text table inside an applet. init reads the page parameters (table category, port counts,
 * column x positions, port names) and sizes two parallel sets of long arrays: the current counters
 * and a base snapshot whose names end in _b. start launches a thread whose run loop does four
 * things in turn. It calls getEtherDevicePktCnt to fetch and parse the counters over a fresh TCP
 * connection to the code-base host, resets bases that exceed the new values, repaints, and after a
 * sleep copies the current values into the bases. For each active port, paint prints every counter
 * followed by "+" and its growth since the base.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class ShowSwitchStatistic extends Applet implements Runnable 
{
  ShowSwitchStatistic theApp;
  /**
   * Polling thread. start creates one only while this is null, and stop clears it so that a later
   * start creates a new thread.
   */
  Thread theStatus = null;
  /**
   * Applet size, captured once in setupWindow; on every call paint fills this rectangle with the
   * background colour.
   */
  private int Width;
  private int Height;
  private int StartX;
  private int StartY;
  private int StopX; 
  private int StopY;
    
  /**
   * Address resolved from the code-base host name; used to connect while v6Flag is false.
   */
  InetAddress Host = null;
  Inet6Address Host6 = null;
  /**
   * Set true when the first lookup of the host name throws, so that getEtherDevicePktCnt connects
   * to Host6 instead of Host.
   */
  boolean v6Flag=false;
  /**
   * TCP port on the code-base host that receives the statistics request on every poll.
   */
  final static int SEND_PORT = 4001;
  
  /**
   * Sum of the three port-count parameters. Every per-port array has this length, and each reply
   * must carry 68 bytes per port.
   */
  private int AllPorts = 0;
  private int AllMegaPorts = 0;
  private int AllGigaPorts = 0;
  private int AllTrunkPorts = 0;
  /**
   * Number of ColXposN parameters that init reads into colXposion.
   */
  private int AllCols = 0;
      
  private int PacketCategory; // 0 = Totalpkt, 1 = Txpkt, 2 = Rxpkt, 3 = Errpkt
 
  /**
   * Per-port flag taken from the first four bytes of each port's reply block; paint draws a row
   * only where this is non-zero.
   */
  private long [] active;
      
  /**
   * Latest values, either parsed from the reply or derived as totals. Parsed fields are unsigned
   * 32-bit, so they range from 0 to 4294967295.
   */
  private long [] txTotalPkt;
  private long [] txUnicast;
  private long [] txBroadcast;
  private long [] txMulticast;
  private long [] txCollision;
	
  private long [] rxTotalPkt;
  private long [] rxBroadcast;
  private long [] rxUnicast;
  private long [] rxMulticast;
  private long [] rxPause;
	
  private long [] errTxTotalErr;
  private long [] errLate;
  private long [] errExcessive;
	
  private long [] errRxTotalErr;
  private long [] errOverflow;
  private long [] errCRC;
  private long [] errOversize;
  private long [] errUndersize;
  private long [] errFlagments;
  private long [] errJabber;
 
  /**
   * True until the first loop pass copies the fresh counters into the bases, so the first table
   * shows +0 rather than the whole count.
   */
  private boolean FirstFlags = true;
  
  /**
   * Base snapshot taken on the previous pass, one for each current array. paint shows current
   * minus base, so each +n is the change between two consecutive polls.
   */
  private long [] txTotalPkt_b;
  private long [] txUnicast_b;
  private long [] txBroadcast_b;
  private long [] txMulticast_b;
  private long [] txCollision_b;
	
  private long [] rxTotalPkt_b;
  private long [] rxBroadcast_b;
  private long [] rxUnicast_b;
  private long [] rxMulticast_b;
  private long [] rxPause_b;
	
  private long [] errTxTotalErr_b;
  private long [] errLate_b;
  private long [] errExcessive_b;
	
  private long [] errRxTotalErr_b;
  private long [] errOverflow_b;
  private long [] errCRC_b;
  private long [] errOversize_b;
  private long [] errUndersize_b;
  private long [] errFlagments_b;
  private long [] errJabber_b;

  /**
   * Scratch difference reused by every cell that paint draws.
   */
  private long diff_cnt;
  /**
   * x pixel positions of the table columns. They come from ColXpos1 onward and are stored from
   * index 0, and index 0 is the port-name column. Category 3 reads up to index 8, so it needs at
   * least nine of these parameters.
   */
  private int [] colXposion;
  /**
   * run loops while this is 1. start sets it to 1 and stop sets it to 0, which ends the loop once
   * the current pass finishes.
   */
  private int ThreadFlag = 0;
  /**
   * Port labels from PortName0 onward (zero-based, unlike ColXpos1), drawn in the first column.
   */
  private String [] PortName; 
  
  /**
   * Integer.parseInt throws NumberFormatException when a parameter is missing or not a number, so
   * every numeric parameter must be present on the page. setupConnect only resolves addresses, so
   * it can run before any array exists.
   */
  public void init() 
  {
    theApp = this;
    setupWindow();
    setupConnect();
    PacketCategory = Integer.parseInt(getParameter("PacketCategory"));
    AllMegaPorts = Integer.parseInt(getParameter("AllMegaPortNums"));
    AllGigaPorts = Integer.parseInt(getParameter("AllGigaPortNums")); 
    AllTrunkPorts = Integer.parseInt(getParameter("AllTrunkPortNums")); 

    AllCols = Integer.parseInt(getParameter("AllColNums"));
    colXposion = new int[AllCols];
    String colXposionItem;
    for(int i =0 ; i < AllCols; i++)
    {
      // Parameter names are one-based: colXposion[0] comes from ColXpos1.
      colXposionItem = "ColXpos"+(i+1);
      colXposionItem = getParameter(colXposionItem);
      colXposion[i] = Integer.parseInt(colXposionItem);
    } 
    
      
    // Example: 24 mega, 2 giga and 0 trunk ports give 26 ports, so every reply must carry 26*68 =
    // 1768 counter bytes.
    AllPorts = AllMegaPorts+AllGigaPorts+AllTrunkPorts;
    
    PortName = new String[AllPorts];
    String PortNameItem;
    for(int i = 0; i < AllPorts; i ++)
    {
      PortNameItem = "PortName"+String.valueOf(i);
      PortName[i] = getParameter(PortNameItem);
    }

    // New long arrays start at zero; start zeroes them again through toCntInit.
    active = new long[AllPorts];
		
    txTotalPkt = new long[AllPorts];
    txUnicast = new long[AllPorts];
    txBroadcast = new long[AllPorts];
    txMulticast = new long[AllPorts];
    txCollision = new long[AllPorts];
		
    rxTotalPkt = new long[AllPorts];	
    rxBroadcast = new long[AllPorts];	
    rxUnicast = new long[AllPorts];	
    rxMulticast = new long[AllPorts];	
    rxPause = new long[AllPorts];	
		
    errTxTotalErr = new long[AllPorts];	
    errLate = new long[AllPorts];	
    errExcessive = new long[AllPorts];	
		
    errRxTotalErr = new long[AllPorts];	
    errOverflow = new long[AllPorts];	
    errCRC = new long[AllPorts];	
    errOversize = new long[AllPorts];	
    errUndersize = new long[AllPorts];	
    errFlagments = new long[AllPorts];	
    errJabber = new long[AllPorts];	
		
    txTotalPkt_b = new long[AllPorts];
    txUnicast_b = new long[AllPorts];
    txBroadcast_b = new long[AllPorts];
    txMulticast_b = new long[AllPorts];
    txCollision_b = new long[AllPorts];
		
    rxTotalPkt_b = new long[AllPorts];	
    rxBroadcast_b = new long[AllPorts];	
    rxUnicast_b = new long[AllPorts];	
    rxMulticast_b = new long[AllPorts];	
    rxPause_b = new long[AllPorts];	
		
    errTxTotalErr_b = new long[AllPorts];	
    errLate_b = new long[AllPorts];	
    errExcessive_b = new long[AllPorts];	
		
    errRxTotalErr_b = new long[AllPorts];	
    errOverflow_b = new long[AllPorts];	
    errCRC_b = new long[AllPorts];	
    errOversize_b = new long[AllPorts];	
    errUndersize_b = new long[AllPorts];	
    errFlagments_b = new long[AllPorts];	
    errJabber_b = new long[AllPorts];	
  } 
   
  /**
   * paint reuses these stored values rather than asking for the size again.
   */
  private void setupWindow() 
  {  
    // This is the same colour paint clears with, so the cleared area matches the applet
    // background.
    setBackground(new Color(206, 231, 231));
    Width = getSize().width;
    Height = getSize().height;
    
    diff_cnt = 0;
		  
    StartX = 0;
    StartY = 0;
    StopX = Width;
    StopY = Height;
  } 
    
  private void setupConnect() 
  {
    String HostName = null;
    
    String strHost = getCodeBase().toString();

    // Adding 2 to the index of "//" skips the scheme separator.
    strHost =  strHost.substring( strHost.indexOf("//") + 2);
    
    // Cuts at the first "/" after the host, so any ":port" part stays in the name.
    strHost =  strHost.substring( 0, strHost.indexOf("/"));
        
    HostName = strHost;
        
    try {
	Host = InetAddress.getByName(HostName);
	v6Flag=false;
    } 
    catch (UnknownHostException he) 
    {
      System.out.println("Error : " + he.toString());
      //try to connect v6 server, taking the address out of "[...]"
      int s1 = HostName.indexOf("[")+1;
      // indexOf returns -1 when there is no "[", which makes s1 zero, and the name is then kept as
      // it is.
      if (s1 > 0)
      {
        String strAddr = HostName.substring(s1);
        // Keeps the text up to the closing "]".
        HostName = strAddr.substring(0, strAddr.indexOf("]"));
      }

      try {
	Host6=(Inet6Address)Inet6Address.getByName(HostName);
      } catch (UnknownHostException e6) 
      { System.out.println("Error : " + e6.toString()); }
      v6Flag=true;
    }
       
  }
  
  /**
   * Zeroes every active flag and every current and base counter. start calls it before launching
   * the thread, so a new poller starts from an empty table.
   */
  public void toCntInit ()
  {
    for (int i = 0; i < AllPorts; i++)
    {
      active[i] = 0;
      
      //txTotalPkt
      txTotalPkt[i] = 0;
      txTotalPkt_b[i] = 0;
			
      txUnicast[i] = 0;
      txUnicast_b[i] = 0;
			
      txBroadcast[i] = 0;
      txBroadcast_b[i] = 0;
			
      txMulticast[i] = 0;
      txMulticast_b[i] = 0;
			
      txCollision[i] = 0;
      txCollision_b[i] = 0;
			
      //rxTotalPkt[i]
      rxTotalPkt[i] = 0;
      rxTotalPkt_b[i] = 0;
			
      rxUnicast[i] = 0;
      rxUnicast_b[i] = 0;
			
      rxBroadcast[i] = 0;
      rxBroadcast_b[i] = 0;
			
      rxMulticast[i] = 0;
      rxMulticast_b[i] = 0;
			
      rxPause[i] = 0;
      rxPause_b[i] = 0;
			
      //errTxTotalErr[i]
      errTxTotalErr[i] = 0;
      errTxTotalErr_b[i] = 0;
			
      errLate[i] = 0;
      errLate_b[i] = 0;
			
      errExcessive[i] = 0;
      errExcessive_b[i] = 0;
			
      //errRxTotalErr[i]
      errRxTotalErr[i] = 0;
      errRxTotalErr_b[i] = 0;
			
      errOverflow[i] =0;
      errOverflow_b[i] = 0;
			
      errCRC[i] = 0;
      errCRC_b[i] = 0;
			
      errOversize[i] = 0;
      errOversize_b[i] = 0;
			
      errUndersize[i] = 0;
      errUndersize_b[i] = 0;
			
      errFlagments[i] = 0;
      errFlagments_b[i] = 0;
			
      errJabber[i] = 0;
      errJabber_b[i] = 0;
    }
  }
  
  /**
   * A base above its current value means the counter went down between polls. Setting that base to
   * 0 makes the difference equal the full new count: base 500 with current 20 becomes base 0, and
   * paint shows 20+20 instead of 20+-480.
   */
  public void toZeroCheck()
  {
    for (int i = 0; i < AllPorts; i++)
    {
      if (txTotalPkt_b[i] > txTotalPkt[i])
       txTotalPkt_b[i] = 0;
      
      if (txUnicast_b[i] > txUnicast[i])
       txUnicast_b[i] = 0;
 
      if (txBroadcast_b[i] > txBroadcast[i])
       txBroadcast_b[i] = 0;
 
      if (txMulticast_b[i] > txMulticast[i])
       txMulticast_b[i] = 0;
 
      if (txCollision_b[i] > txCollision[i])
       txCollision_b[i] = 0;
  
      if (rxTotalPkt_b[i] > rxTotalPkt[i])
       rxTotalPkt_b[i] = 0;
 
      if (rxUnicast_b[i] > rxUnicast[i])
       rxUnicast_b[i] = 0;
 
      if (rxBroadcast_b[i] > rxBroadcast[i])
       rxBroadcast_b[i] = 0;
 
      if (rxMulticast_b[i] > rxMulticast[i])
       rxMulticast_b[i] = 0;
 
      if (rxPause_b[i] > rxPause[i])
       rxPause_b[i] = 0;

      if (errTxTotalErr_b[i] > errTxTotalErr[i])
       errTxTotalErr_b[i] = 0;
 
      if (errLate_b[i] > errLate[i])
       errLate_b[i] = 0;
 
      if (errExcessive_b[i] > errExcessive[i])
       errExcessive_b[i] = 0;

      if (errRxTotalErr_b[i] > errRxTotalErr[i])
       errRxTotalErr_b[i] = 0;
 
      if (errOverflow_b[i] > errOverflow[i])
       errOverflow_b[i] = 0;
 
      if (errCRC_b[i] > errCRC[i])
       errCRC_b[i] = 0;
 
      if (errOversize_b[i] > errOversize[i])
       errOversize_b[i] = 0;
 
      if (errUndersize_b[i] > errUndersize[i])
       errUndersize_b[i] = 0;

      if (errFlagments_b[i] > errFlagments[i])
       errFlagments_b[i] = 0;

      if (errJabber_b[i] > errJabber[i])
       errJabber_b[i] = 0;
    }
  }
  
  /**
   * Creates a thread only when none is held, so repeated start calls without a stop do not add
   * pollers.
   */
  public void start() 
  {
    if (theStatus == null) 
    {
      theStatus = new Thread(this);
      toCntInit ();
      // Set before the thread starts so that run's loop condition holds on its first check.
      ThreadFlag = 1;
      theStatus.start();
    }
  } 
  
  /**
   * Each pass runs in this order: fetch, repair bases, set the first baseline, repaint, sleep 5000
   * ms, then snapshot. The snapshot comes after the sleep, so the next fetch is measured against
   * this pass's values.
   */
  public void run() 
  {
    while (ThreadFlag == 1) 
    {
      try 
      {
         
	// Failures are caught inside the call, and the arrays then keep their previous values. Because
	// the bases were copied after the last sleep, the next drawn differences are 0.
	getEtherDevicePktCnt();
        
        /*reset base counters that are larger than the current counters*/
        toZeroCheck ();
	// On the first pass the bases equal the fresh counters, so every cell reads value+0.
	if (FirstFlags == true)
	{
	  updateBaseData ();
	  FirstFlags = false;
	}
	repaint();
        
	// An interrupt lands here. The catch prints it, and the loop keeps going while ThreadFlag is
	// 1.
	Thread.sleep(5000);
	// Bases take this pass's values, so the next fetch shows the growth over the sleep plus the
	// request time.
	updateBaseData ();
      } 
      catch (InterruptedException e) 
      { System.out.println("Error : " + e.toString()); }
    } 
  } 
  
  /**
   * The thread is not interrupted. It exits when it next checks ThreadFlag, which can be up to
   * about five seconds later, after the sleep and the snapshot.
   */
  public void stop() 
  {
    ThreadFlag = 0;
    if (theStatus != null) 
    {
      theStatus = null;
    }
  } 
  
  /**
   * Clears the area, then draws one row per active port for the table chosen by PacketCategory.
   * Inactive ports take no row, so the rows stay packed. Row r sits at y = r*25+10; the fourth
   * active port (r=3) is at y=85. Each cell is value+diff on one line unless their digit counts
   * sum to 12 or more. A PacketCategory outside 0 to 3 draws only the background.
   */
  public void paint(Graphics g) 
  {
    int AllactivePort = 0;
    for (int i = 0 ; i < AllPorts; i++)
      AllactivePort +=active[i];
    int rowWidth = 25;
    StopY = AllactivePort*30;
    
    int row = 0;
    g.setColor(new Color(206, 231, 231));
    g.fillRect(0, 0, Width, Height);
    g.setColor(Color.black);    
    g.setFont(new Font("Arial", Font.PLAIN, 12));
 
    // Category 0 shows the port name, tx total, tx error total, rx total and rx error total in
    // columns 0 to 4.
    if (PacketCategory ==0)
    {
      for (int i = 0 ; i < AllPorts; i++)
      {    
	g.setColor(new Color(0, 124,  96));
	g.setColor(Color.black);
	g.setFont(new Font("Arial", Font.PLAIN, 10));
	//Port
	if (active[i]!=0)
	{ 	
	  g.drawString(PortName[i], colXposion[0],row*rowWidth+10);

	  //txTotal
	  diff_cnt = txTotalPkt[i]-txTotalPkt_b[i];
	  // Example: value 1234567 (7 digits) and diff 12345 (5 digits) sum to 12, so "1234567" and
	  // "+12345" go on two lines, the second 10 pixels lower. In this category the second line is
	  // also 10 pixels to the right.
	  if  ((getCntDigitNumber(diff_cnt)+getCntDigitNumber(txTotalPkt[i])) >= 12)
	  {	
	    g.drawString(txTotalPkt[i]+"",colXposion[1],row*rowWidth+10);/*cause length of each column small and counter could more than 12 digit*/
	    g.drawString("+"+diff_cnt,colXposion[1]+10,row*rowWidth+10+10);
	  }      
	  else
	    g.drawString(txTotalPkt[i]+"+"+diff_cnt,colXposion[1],row*rowWidth+10);
	    
	  //txTotalErr
	  diff_cnt = errTxTotalErr[i]-errTxTotalErr_b[i];
	  if  ((getCntDigitNumber(diff_cnt)+getCntDigitNumber(errTxTotalErr[i])) >= 12)
	  {	
	    g.drawString(errTxTotalErr[i]+"",colXposion[2],row*rowWidth+10);/*cause length of each column small and counter could more than 12 digit*/
	    g.drawString("+"+diff_cnt,colXposion[2]+10,row*rowWidth+10+10);
	  }      
	  else
	    g.drawString(errTxTotalErr[i]+"+"+diff_cnt,colXposion[2],row*rowWidth+10);
     
	  //rxTotal
	  diff_cnt = rxTotalPkt[i]-rxTotalPkt_b[i];
	  if  ((getCntDigitNumber(diff_cnt)+getCntDigitNumber(rxTotalPkt[i])) >= 12)
	  {	
	    g.drawString(rxTotalPkt[i]+"",colXposion[3],row*rowWidth+10);/*cause length of each column small and counter could more than 12 digit*/
	    g.drawString("+"+diff_cnt,colXposion[3]+10,row*rowWidth+10+10);
	  }      
	  else
	    g.drawString(rxTotalPkt[i]+"+"+diff_cnt,colXposion[3],row*rowWidth+10);
    
	  //rxTotalErr
	  diff_cnt = errRxTotalErr[i]-errRxTotalErr_b[i];
	  if  ((getCntDigitNumber(diff_cnt)+getCntDigitNumber(errRxTotalErr[i])) >= 12)
	  {	
	    g.drawString(errRxTotalErr[i]+"",colXposion[4],row*rowWidth+10);/*cause length of each column small and counter could more than 12 digit*/
	    g.drawString("+"+diff_cnt,colXposion[4]+10,row*rowWidth+10+10);
	  }      
	  else
	    g.drawString(errRxTotalErr[i]+"+"+diff_cnt,colXposion[4],row*rowWidth+10);
    
	  
	  // Font is reset here, but each iteration sets 10 points again before drawing.
	  g.setFont(new Font("Arial", Font.PLAIN, 12));
	  row++;
	}
      }
    }
    // Reset so that whichever category block matches starts at the top row.
    row = 0;
  // ----------------------------------------------------------------------------------------------
    if (PacketCategory ==1)
    {
      // Category 1 shows the tx breakdown in columns 1 to 5: total, unicast, multicast, broadcast
      // and collision. Wrapped differences sit directly under the value, with no x shift.
      for (int i = 0 ; i < AllPorts; i++)
      {    
	g.setColor(new Color(0, 124,  96));
	g.setColor(Color.black);
	g.setFont(new Font("Arial", Font.PLAIN, 10));
	//Port
	if (active[i]!=0)
	{ 	
	  g.drawString(PortName[i], colXposion[0],row*rowWidth+10);

	  //txTotal
	  diff_cnt = txTotalPkt[i]-txTotalPkt_b[i];
	  if  ((getCntDigitNumber(diff_cnt)+getCntDigitNumber(txTotalPkt[i])) >= 12)
	  {	
	    g.drawString(txTotalPkt[i]+"",colXposion[1],row*rowWidth+10);/*cause length of each column small and counter could more than 12 digit*/
	    g.drawString("+"+diff_cnt,colXposion[1],row*rowWidth+10+10);
	  }      
	  else
	    g.drawString(txTotalPkt[i]+"+"+diff_cnt,colXposion[1],row*rowWidth+10);
	    
	  //txUnicast 
	  diff_cnt = txUnicast[i]-txUnicast_b[i];
	  if  ((getCntDigitNumber(diff_cnt)+getCntDigitNumber(txUnicast[i])) >= 12)
	  {	
	    g.drawString(txUnicast[i]+"",colXposion[2],row*rowWidth+10);/*cause length of each column small and counter could more than 12 digit*/
	    g.drawString("+"+diff_cnt,colXposion[2],row*rowWidth+10+10);
	  }      
	  else
	    g.drawString(txUnicast[i]+"+"+diff_cnt,colXposion[2],row*rowWidth+10);
     
	  //txMulticast
	  diff_cnt = txMulticast[i]-txMulticast_b[i];
	  if  ((getCntDigitNumber(diff_cnt)+getCntDigitNumber(txMulticast[i])) >= 12)
	  {	
	    g.drawString(txMulticast[i]+"",colXposion[3],row*rowWidth+10);/*cause length of each column small and counter could more than 12 digit*/
	    g.drawString("+"+diff_cnt,colXposion[3],row*rowWidth+10+10);
	  }      
	  else
	    g.drawString(txMulticast[i]+"+"+diff_cnt,colXposion[3],row*rowWidth+10);
    
	  //txBroadcast
	  diff_cnt = txBroadcast[i]-txBroadcast_b[i];
	  if  ((getCntDigitNumber(diff_cnt)+getCntDigitNumber(txBroadcast[i])) >= 12)
	  {	
	    g.drawString(txBroadcast[i]+"",colXposion[4],row*rowWidth+10);/*cause length of each column small and counter could more than 12 digit*/
	    g.drawString("+"+diff_cnt,colXposion[4],row*rowWidth+10+10);
	  }      
	  else
	    g.drawString(txBroadcast[i]+"+"+diff_cnt,colXposion[4],row*rowWidth+10);
    
	  //txCollision
	  diff_cnt = txCollision[i]-txCollision_b[i];
	  if  ((getCntDigitNumber(diff_cnt)+getCntDigitNumber(txCollision[i])) >= 12)
	  {	
	    g.drawString(txCollision[i]+"",colXposion[5],row*rowWidth+10);/*cause length of each column small and counter could more than 12 digit*/
	    g.drawString("+"+diff_cnt,colXposion[5],row*rowWidth+10+10);
	  }      
	  else
	    g.drawString(txCollision[i]+"+"+diff_cnt,colXposion[5],row*rowWidth+10);
	  
	  g.setFont(new Font("Arial", Font.PLAIN, 12));
	  row++;
	}
      }
    }
    row = 0;
  // ----------------------------------------------------------------------------------------------
    if (PacketCategory ==2)
    {
      // Category 2 shows the rx breakdown in columns 1 to 5: total, unicast, multicast, broadcast
      // and pause.
      for (int i = 0 ; i < AllPorts; i++)
      {    
	g.setColor(new Color(0, 124,  96));
	g.setColor(Color.black);
	g.setFont(new Font("Arial", Font.PLAIN, 10));
	//Port
	if (active[i]!=0)
	{ 	
	  g.drawString(PortName[i], colXposion[0],row*rowWidth+10);

	  //rxTotal
	  diff_cnt = rxTotalPkt[i]-rxTotalPkt_b[i];
	  if  ((getCntDigitNumber(diff_cnt)+getCntDigitNumber(rxTotalPkt[i])) >= 12)
	  {	
	    g.drawString(rxTotalPkt[i]+"",colXposion[1],row*rowWidth+10);/*cause length of each column small and counter could more than 12 digit*/
	    g.drawString("+"+diff_cnt,colXposion[1],row*rowWidth+10+10);
	  }      
	  else
	    g.drawString(rxTotalPkt[i]+"+"+diff_cnt,colXposion[1],row*rowWidth+10);
	    
	  //rxUnicast
	  diff_cnt = rxUnicast[i]-rxUnicast_b[i];
	  if  ((getCntDigitNumber(diff_cnt)+getCntDigitNumber(rxUnicast[i])) >= 12)
	  {	
	    g.drawString(rxUnicast[i]+"",colXposion[2],row*rowWidth+10);/*cause length of each column small and counter could more than 12 digit*/
	    g.drawString("+"+diff_cnt,colXposion[2],row*rowWidth+10+10);
	  }      
	  else
	    g.drawString(rxUnicast[i]+"+"+diff_cnt,colXposion[2],row*rowWidth+10);
     
	  //rxMulticast
	  diff_cnt = rxMulticast[i]-rxMulticast_b[i];
	  if  ((getCntDigitNumber(diff_cnt)+getCntDigitNumber(rxMulticast[i])) >= 12)
	  {	
	    g.drawString(rxMulticast[i]+"",colXposion[3],row*rowWidth+10);/*cause length of each column small and counter could more than 12 digit*/
	    g.drawString("+"+diff_cnt,colXposion[3],row*rowWidth+10+10);
	  }      
	  else
	    g.drawString(rxMulticast[i]+"+"+diff_cnt,colXposion[3],row*rowWidth+10);
    
	  //rxBroadcast
	  diff_cnt = rxBroadcast[i]-rxBroadcast_b[i];
	  if  ((getCntDigitNumber(diff_cnt)+getCntDigitNumber(rxBroadcast[i])) >= 12)
	  {	
	    g.drawString(rxBroadcast[i]+"",colXposion[4],row*rowWidth+10);/*cause length of each column small and counter could more than 12 digit*/
	    g.drawString("+"+diff_cnt,colXposion[4],row*rowWidth+10+10);
	  }      
	  else
	    g.drawString(rxBroadcast[i]+"+"+diff_cnt,colXposion[4],row*rowWidth+10);
    
	  //rxPause
	  diff_cnt = rxPause[i]-rxPause_b[i];
	  if  ((getCntDigitNumber(diff_cnt)+getCntDigitNumber(rxPause[i])) >= 12)
	  {	
	    g.drawString(rxPause[i]+"",colXposion[5],row*rowWidth+10);/*cause length of each column small and counter could more than 12 digit*/
	    g.drawString("+"+diff_cnt,colXposion[5],row*rowWidth+10+10);
	  }      
	  else
	    g.drawString(rxPause[i]+"+"+diff_cnt,colXposion[5],row*rowWidth+10);
	  
	  g.setFont(new Font("Arial", Font.PLAIN, 12));
	  row++;
	}
      }
    }
    row = 0;
    // ----------------------------------------------------------------------------------------------
    if (PacketCategory ==3)
    {
      // Category 3 shows eight error kinds in columns 1 to 8: Late, Excessive, CRC, Overflow,
      // Undersize, Flagments, Oversize and Jabber. The two error totals are not drawn here.
      for (int i = 0 ; i < AllPorts; i++)
      {    
	g.setColor(new Color(0, 124,  96));
	g.setColor(Color.black);
	g.setFont(new Font("Arial", Font.PLAIN, 10));
	//Port
	if (active[i]!=0)
	{ 	
	  g.drawString(PortName[i], colXposion[0],row*rowWidth+10);
	  //Late
	  diff_cnt = errLate[i]-errLate_b[i];
	  if  ((getCntDigitNumber(diff_cnt)+getCntDigitNumber(errLate[i])) >= 12)
	  {	
	    g.drawString(errLate[i]+"",colXposion[1],row*rowWidth+10);/*cause length of each column small and counter could more than 12 digit*/
	    g.drawString("+"+diff_cnt,colXposion[1],row*rowWidth+10+10);
	  }      
	  else
	    g.drawString(errLate[i]+"+"+diff_cnt,colXposion[1],row*rowWidth+10);
	  //Excessive
	  diff_cnt = errExcessive[i]-errExcessive_b[i];
	  if  ((getCntDigitNumber(diff_cnt)+getCntDigitNumber(errExcessive[i])) >= 12)
	  {	
	    g.drawString(errExcessive[i]+"",colXposion[2],row*rowWidth+10);/*cause length of each column small and counter could more than 12 digit*/
	    g.drawString("+"+diff_cnt,colXposion[2],row*rowWidth+10+10);
	  }      
	  else
	    g.drawString(errExcessive[i]+"+"+diff_cnt,colXposion[2],row*rowWidth+10);
    
	  //CRC
	  diff_cnt = errCRC[i]-errCRC_b[i];
	  if  ((getCntDigitNumber(diff_cnt)+getCntDigitNumber(errCRC[i])) >= 12)
	  {	
	    g.drawString(errCRC[i]+"",colXposion[3],row*rowWidth+10);/*cause length of each column small and counter could more than 12 digit*/
	    g.drawString("+"+diff_cnt,colXposion[3],row*rowWidth+10+10);
	  }      
	  else
	    g.drawString(errCRC[i]+"+"+diff_cnt,colXposion[3],row*rowWidth+10);
    
	  //Overflow
	  diff_cnt = errOverflow[i]-errOverflow_b[i];
	  if  ((getCntDigitNumber(diff_cnt)+getCntDigitNumber(errOverflow[i])) >= 12)
	  {	
	    g.drawString(errOverflow[i]+"",colXposion[4],row*rowWidth+10);/*cause length of each column small and counter could more than 12 digit*/
	    g.drawString("+"+diff_cnt,colXposion[4],row*rowWidth+10+10);
	  }      
	  else
	    g.drawString(errOverflow[i]+"+"+diff_cnt,colXposion[4],row*rowWidth+10);
    
	  //Undersize
	  diff_cnt = errUndersize[i]-errUndersize_b[i];
	  if  ((getCntDigitNumber(diff_cnt)+getCntDigitNumber(errUndersize[i])) >= 12)
	  {	
	    g.drawString(errUndersize[i]+"",colXposion[5],row*rowWidth+10);/*cause length of each column small and counter could more than 12 digit*/
	    g.drawString("+"+diff_cnt,colXposion[5],row*rowWidth+10+10);
	  }      
	  else
	    g.drawString(errUndersize[i]+"+"+diff_cnt,colXposion[5],row*rowWidth+10);
    
	  //Flagments
	  diff_cnt = errFlagments[i]-errFlagments_b[i];
	  if  ((getCntDigitNumber(diff_cnt)+getCntDigitNumber(errFlagments[i])) >= 12)
	  {	
	    g.drawString(errFlagments[i]+"",colXposion[6],row*rowWidth+10);/*cause length of each column small and counter could more than 12 digit*/
	    g.drawString("+"+diff_cnt,colXposion[6],row*rowWidth+10+10);
	  }      
	  else
	    g.drawString(errFlagments[i]+"+"+diff_cnt,colXposion[6],row*rowWidth+10);
    
	  //Oversize
	  diff_cnt = errOversize[i]-errOversize_b[i];
	  if  ((getCntDigitNumber(diff_cnt)+getCntDigitNumber(errOversize[i])) >= 12)
	  {	
	    g.drawString(errOversize[i]+"",colXposion[7],row*rowWidth+10);/*cause length of each column small and counter could more than 12 digit*/
	    g.drawString("+"+diff_cnt,colXposion[7],row*rowWidth+10+10);
	  }      
	  else
	    g.drawString(errOversize[i]+"+"+diff_cnt,colXposion[7],row*rowWidth+10);
   
	  //Jabber
	  diff_cnt = errJabber[i]-errJabber_b[i];
	  if  ((getCntDigitNumber(diff_cnt)+getCntDigitNumber(errJabber[i])) >= 12)
	  {	
	    g.drawString(errJabber[i]+"",colXposion[8],row*rowWidth+10);/*cause length of each column small and counter could more than 12 digit*/
	    g.drawString("+"+diff_cnt,colXposion[8],row*rowWidth+10+10);
	  }      
	  else
	    g.drawString(errJabber[i]+"+"+diff_cnt,colXposion[8],row*rowWidth+10);
	  	 	  	
	  g.setFont(new Font("Arial", Font.PLAIN, 12));
	  row++;
	}
      }
    }
    
  } 
      
  /**
   * Skips the default clear-before-paint step and calls paint directly; paint clears with its own
   * fillRect.
   */
  public void update(Graphics g) 
  {
    paint(g);
  } 

  /**
   * Copies each current counter into its base. run calls it on the first pass and after every
   * sleep; the active flags have no base.
   */
  private void updateBaseData ()
  {
    for(int i=0 ; i < AllPorts ; i++)
    {
      //txTotalPkt 
      txTotalPkt_b[i] = txTotalPkt[i];
      
      txUnicast_b[i] = txUnicast[i];
      
      txMulticast_b[i] = txMulticast[i];
      
      txBroadcast_b[i] = txBroadcast[i];
      
      txCollision_b[i] = txCollision[i];

      //rxTotalPkt 
      rxTotalPkt_b[i] = rxTotalPkt[i];
      
      rxUnicast_b[i] = rxUnicast[i];
      
      rxBroadcast_b[i] = rxBroadcast[i];
      
      rxMulticast_b[i] = rxMulticast[i];

      rxPause_b[i] = rxPause[i];
      
      //errTxTotalErr 
      errTxTotalErr_b[i] = errTxTotalErr[i];
      
      errLate_b[i] = errLate[i];
      
      errExcessive_b[i] = errExcessive[i];

      //errRxTotalErr 
      errRxTotalErr_b[i] = errRxTotalErr[i];
      
      errOverflow_b[i] = errOverflow[i];
      
      errCRC_b[i] = errCRC[i];
      
      errOversize_b[i] = errOversize[i];
 
      errUndersize_b[i] = errUndersize[i];

      errFlagments_b[i] =errFlagments[i];
      
      errJabber_b[i] = errJabber[i];  
    }
  }
  /**
   * Counts decimal digits by dividing by growing powers of ten until the quotient drops below 1.
   * For 12345 the quotients fall to 0.12345 at i=5, giving 5. Zero and negative values give 0,
   * because the first quotient is already below 1.
   */
  private int getCntDigitNumber (long counter)
  {
    double digit;
    int num=0;
    for(int i = 0; i < 20; i ++)
    {
      digit = counter/Math.pow(10,i);
      if (digit < 1.0)
      {
        num = i;
        break;
      }
    }
    return num;
  }
  /**
   * Tx total is unicast + broadcast + multicast + collision; four values below 2^32 sum well
   * within a long.
   */
  private void getTxTotalPkt()
  {
    for (int i = 0; i < AllPorts; i++)
    {
      txTotalPkt[i] = txUnicast[i] + txBroadcast[i] + txMulticast[i] + txCollision[i]; 
    }
  }
  /**
   * Rx total includes pause frames alongside unicast, broadcast and multicast.
   */
  private void getRxTotalPkt()
  {
    for (int i = 0; i < AllPorts; i++)
    {
      rxTotalPkt[i] = rxUnicast[i] + rxBroadcast[i] + rxMulticast[i] + rxPause[i]; 
    }
  }
  /**
   * Tx error total is late + excessive.
   */
  private void getTxTotalErr()
  {
    for (int i = 0; i < AllPorts; i++)
    {
      errTxTotalErr[i] = errLate[i] + errExcessive[i]; 
    }
  }
  
  /**
   * Rx error total adds all six receive error kinds.
   */
  private void getRxTotalErr()
  {
    for (int i = 0; i < AllPorts; i++) 
    {
      errRxTotalErr[i] = errOverflow[i] + errCRC[i] + errOversize[i] + errUndersize[i] + 
		            errFlagments[i] + errJabber[i]; 
    }
  }
 
  /**
   * Opens a new TCP connection to SEND_PORT on Host or Host6 and sends an 8-byte request. The
   * reply read back is one skipped byte, a status byte, two more header bytes, then 68 bytes per
   * port. Any IOException, including a read timeout, is printed and leaves every array unchanged,
   * and so does a non-zero status. The method returns 0 on every path.
   */
  private int getEtherDevicePktCnt() 
  {
    // statistics request
    byte[] DownBuff = new byte[8];

    // Fixed request, sent unchanged on every poll.
    DownBuff[0] = (byte) 0x07;
    DownBuff[1] = (byte) 0x00;
    DownBuff[2] = (byte) 0x00;
    DownBuff[3] = (byte) 0x04;
    DownBuff[4] = (byte) 0x00;
    DownBuff[5] = (byte) 0x00;
    DownBuff[6] = (byte) 0x00;
    DownBuff[7] = (byte) 0x00;

    // Holds the two bytes that follow the status byte.
    byte GetValueBuff[] = new byte[2];
    
    // 68 bytes of counters per port
    byte GetCounterBuff[] = new byte[AllPorts*68];
    
    int uReplyStatus;

    Socket socket = null;

    try
    { 
      if(v6Flag==false) socket = new Socket(Host, SEND_PORT);
      else socket = new Socket(Host6, SEND_PORT);
     
      // A read that waits longer than 2000 ms throws SocketTimeoutException, an IOException, so a
      // silent device ends this poll instead of blocking the loop.
      socket.setSoTimeout(2000);
      if (socket == null)
      {
        System.out.println("Connection error");
      }

      InputStream is = socket.getInputStream();
      OutputStream os = socket.getOutputStream();
      os.write(DownBuff);
      os.flush();
      
      is.read();
      // read returns -1 at end of stream; that differs from 0, so parsing is skipped.
      uReplyStatus = is.read();       
      
      if (uReplyStatus == 0) 
      {
        is.read(GetValueBuff, 0, 2);
	int Current_len= 0 , Read_len;
	int get_parameter_length = 0;
	
	/*cause too much data, may get data in several place.*/
	Read_len = is.read(GetCounterBuff, 0, (AllPorts*68));
	// One read can return fewer bytes than asked, so the loop below keeps reading from Current_len
	// until all AllPorts*68 bytes are in.
	Current_len = Read_len;
	get_parameter_length = (AllPorts*68);
	 
	// A Read_len of -1 signals end of stream and stops the loop.
	while (Read_len >= 0 && Current_len < get_parameter_length)
	{
	  Read_len = is.read(GetCounterBuff, Current_len, (get_parameter_length-Current_len));
	  Current_len += Read_len;
	  if (socket.isConnected() == false)
	    break;
	}
	// A reply that ends early keeps the previous counters, as a failed read does.
	if (Current_len < get_parameter_length)
	  throw new IOException("reply shorter than " + get_parameter_length + " bytes");
	// Each port's block starts at i*68 and holds 17 big-endian four-byte fields. Masking with
	// 0xFFL stops sign extension: bytes 00 00 01 2C give 300, and a byte of FF adds 255 rather
	// than -1. Port 2's txUnicast occupies bytes 140 to 143.
	for (int i = 0; i < AllPorts; i++)
	{
	  //active
	  active[i] = ((GetCounterBuff[0+i*68] & 0xFFL)<<24) +
		      ((GetCounterBuff[1+i*68] & 0xFFL)<<16) +
		      ((GetCounterBuff[2+i*68] & 0xFFL)<<8) +
		      (GetCounterBuff[3+i*68] & 0xFFL);
		      
	  //txUnicast
	  txUnicast[i] = ((GetCounterBuff[4+i*68] & 0xFFL)<<24) +
		      ((GetCounterBuff[5+i*68] & 0xFFL)<<16) +
		      ((GetCounterBuff[6+i*68] & 0xFFL)<<8) +
		      (GetCounterBuff[7+i*68] & 0xFFL);
     
	  //txBroadcast
	  txBroadcast[i] = ((GetCounterBuff[8+i*68] & 0xFFL)<<24) +
		      ((GetCounterBuff[9+i*68] & 0xFFL)<<16) +
		      ((GetCounterBuff[10+i*68] & 0xFFL)<<8) +
		      (GetCounterBuff[11+i*68] & 0xFFL);

	  //txMulticast
	  txMulticast[i] = ((GetCounterBuff[12+i*68] & 0xFFL)<<24) +
		      ((GetCounterBuff[13+i*68] & 0xFFL)<<16) +
		      ((GetCounterBuff[14+i*68] & 0xFFL)<<8) +
		      (GetCounterBuff[15+i*68] & 0xFFL);
    
	  //txCollision
	  txCollision[i] = ((GetCounterBuff[16+i*68] & 0xFFL)<<24) +
		      ((GetCounterBuff[17+i*68] & 0xFFL)<<16) +
		      ((GetCounterBuff[18+i*68] & 0xFFL)<<8) +
		      (GetCounterBuff[19+i*68] & 0xFFL);
		      
	  //rxUnicast
	  rxUnicast[i] = ((GetCounterBuff[20+i*68] & 0xFFL)<<24) +
		      ((GetCounterBuff[21+i*68] & 0xFFL)<<16) +
		      ((GetCounterBuff[22+i*68] & 0xFFL)<<8) +
		      (GetCounterBuff[23+i*68] & 0xFFL);
     
	  //rxBroadcast
	  rxBroadcast[i] = ((GetCounterBuff[24+i*68] & 0xFFL)<<24) +
		      ((GetCounterBuff[25+i*68] & 0xFFL)<<16) +
		      ((GetCounterBuff[26+i*68] & 0xFFL)<<8) +
		      (GetCounterBuff[27+i*68] & 0xFFL);

	  //rxMulticast
	  rxMulticast[i] =  ((GetCounterBuff[28+i*68] & 0xFFL)<<24) +
		      ((GetCounterBuff[29+i*68] & 0xFFL)<<16) +
		      ((GetCounterBuff[30+i*68] & 0xFFL)<<8) +
		      (GetCounterBuff[31+i*68] & 0xFFL);
		      
	  //rxPause		      
	  rxPause[i] = ((GetCounterBuff[32+i*68] & 0xFFL)<<24) +
		      ((GetCounterBuff[33+i*68] & 0xFFL)<<16) +
		      ((GetCounterBuff[34+i*68] & 0xFFL)<<8) +
		      (GetCounterBuff[35+i*68] & 0xFFL);

	  //Late
	  errLate[i] = ((GetCounterBuff[36+i*68] & 0xFFL)<<24) +
		      ((GetCounterBuff[37+i*68] & 0xFFL)<<16) +
		      ((GetCounterBuff[38+i*68] & 0xFFL)<<8) +
		      (GetCounterBuff[39+i*68] & 0xFFL); 

	  //Excessive
	  errExcessive[i] = ((GetCounterBuff[40+i*68] & 0xFFL)<<24) +
		      ((GetCounterBuff[41+i*68] & 0xFFL)<<16) +
		      ((GetCounterBuff[42+i*68] & 0xFFL)<<8) +
		      (GetCounterBuff[43+i*68] & 0xFFL);  

	  //Overflow
	  errOverflow[i] = ((GetCounterBuff[44+i*68] & 0xFFL)<<24) +
		      ((GetCounterBuff[45+i*68] & 0xFFL)<<16) +
		      ((GetCounterBuff[46+i*68] & 0xFFL)<<8) +
		      (GetCounterBuff[47+i*68] & 0xFFL);
		
	  //CRC
	  errCRC[i] = ((GetCounterBuff[48+i*68] & 0xFFL)<<24) +
		      ((GetCounterBuff[49+i*68] & 0xFFL)<<16) +
		      ((GetCounterBuff[50+i*68] & 0xFFL)<<8) +
		      (GetCounterBuff[51+i*68] & 0xFFL);

	  //Oversize
	  errOversize[i] = ((GetCounterBuff[52+i*68] & 0xFFL)<<24) +
		      ((GetCounterBuff[53+i*68] & 0xFFL)<<16) +
		      ((GetCounterBuff[54+i*68] & 0xFFL)<<8) +
		      (GetCounterBuff[55+i*68] & 0xFFL); 

	  //Undersize
	  errUndersize[i] = ((GetCounterBuff[56+i*68] & 0xFFL)<<24) +
		      ((GetCounterBuff[57+i*68] & 0xFFL)<<16) +
		      ((GetCounterBuff[58+i*68] & 0xFFL)<<8) +
		      (GetCounterBuff[59+i*68] & 0xFFL);  

	  //Flagments
	  errFlagments[i] = ((GetCounterBuff[60+i*68] & 0xFFL)<<24) +
		      ((GetCounterBuff[61+i*68] & 0xFFL)<<16) +
		      ((GetCounterBuff[62+i*68] & 0xFFL)<<8) +
		      (GetCounterBuff[63+i*68] & 0xFFL);
		
	  //Jabber
	  errJabber[i] = ((GetCounterBuff[64+i*68] & 0xFFL)<<24) +
		      ((GetCounterBuff[65+i*68] & 0xFFL)<<16) +
		      ((GetCounterBuff[66+i*68] & 0xFFL)<<8) +
		      (GetCounterBuff[67+i*68] & 0xFFL);
	}
	// Totals are derived only after every port is parsed, because each total sums several parsed
	// fields.
	getTxTotalPkt();
	getRxTotalPkt();
	getTxTotalErr();
	getRxTotalErr();
      }
    }
    catch (IOException e) 
    {
	System.out.println("getEtherDevice Traffic Loading error :"+e.toString());
    }
    
    try
    {
      // socket stays null when the Socket constructor threw, and closing is then skipped.
      if(socket != null)
      {
        socket.close();
	socket = null;
      }
    }
    catch (IOException e) 
    {
      System.out.println("Close socker error!");
    }
    return 0; 
  }
}
