import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import javax.swing.DebugGraphics;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Drives ShowSwitchStatistic as a host does (stub, size, init, start, stop) against the switch
 * stand-in of stubs/, and reads what paint draws.
 */
@SuppressWarnings("removal")
class ShowSwitchStatisticTest
{
  /**
   * Nine x positions, passed as ColXpos1 to ColXpos9; the widest row, category 3, fills all nine
   * (a name plus eight counters).
   */
  static final int[] COLUMNS = {10, 80, 160, 240, 320, 400, 480, 560, 640};
  /**
   * A leading 0 marks the port inactive, so its row is left out of the table.
   */
  static final String INACTIVE = "0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0";
  // Three ports, the middle one inactive.
  static final String[] COUNTERS = {
    "1 101 102 103 104 105 106 107 108 109 110 111 112 113 114 115 116",
    "0 201 202 203 204 205 206 207 208 209 210 211 212 213 214 215 216",
    "1 301 302 303 304 305 306 307 308 309 310 311 312 313 314 315 316"};
  // Category 0 at the first poll of COUNTERS: tx total, tx errors, rx total, rx errors.
  static final List<String> TOTALS = table(
    new String[] {"Port 1", "410+0", "219+0", "426+0", "681+0"},
    new String[] {"Gigabit 1", "1210+0", "619+0", "1226+0", "1881+0"});

  /**
   * Static, so one directory and one counters file serve every test; each test rewrites the file
   * before it starts an applet.
   */
  @TempDir
  static Path dir;
  static Path counters;
  final List<ShowSwitchStatistic> started = new ArrayList<>();

  /**
   * The applet unchanged but for repaint, which run() calls once after every poll: it counts it.
   */
  static class PolledApplet extends ShowSwitchStatistic
  {
    /**
     * Starts with no permits, so the first tryAcquire waits for a real poll; permits pile up if
     * polls come faster than awaitPoll takes them.
     */
    final Semaphore polls = new Semaphore(0);

    public void repaint()
    {
      polls.release();
    }
  }

  @BeforeAll
  static void startSwitch() throws Exception
  {
    counters = dir.resolve("counters.txt");
    Thread standIn = new Thread(() ->
    {
      try
      {
        SwitchStandIn.main(new String[] {counters.toString()});
      }
      catch (IOException e)
      {
        throw new RuntimeException(e);
      }
    });
    standIn.setDaemon(true);
    standIn.start();
    for (int tries = 0; ; tries++)
    {
      try (Socket probe = new Socket("localhost", ShowSwitchStatistic.SEND_PORT))
      {
        return;
      }
      catch (IOException e)
      {
        // Gives up after 101 attempts, about five seconds of 50 ms sleeps.
        if (tries == 100)
          throw e;
        Thread.sleep(50);
      }
    }
  }

  @AfterEach
  void stopApplets()
  {
    // Without stop, the pollers would keep reading the shared file and send repaints during later
    // tests.
    started.forEach(ShowSwitchStatistic::stop);
  }

  PolledApplet start(String codeBase, int category) throws Exception
  {
    Properties parameters = new Properties();
    parameters.setProperty("PacketCategory", String.valueOf(category));
    // Two ports, one gigabit port and no trunk ports make three ports, matching the three names
    // and the three lines of COUNTERS.
    parameters.setProperty("AllMegaPortNums", "2");
    parameters.setProperty("AllGigaPortNums", "1");
    parameters.setProperty("AllTrunkPortNums", "0");
    parameters.setProperty("AllColNums", String.valueOf(COLUMNS.length));
    for (int k = 0; k < COLUMNS.length; k++)
      parameters.setProperty("ColXpos" + (k + 1), String.valueOf(COLUMNS[k]));
    parameters.setProperty("PortName0", "Port 1");
    parameters.setProperty("PortName1", "Port 2");
    parameters.setProperty("PortName2", "Gigabit 1");
    URL url = new URL(codeBase);
    PolledApplet applet = new PolledApplet();
    applet.setStub(new AppletStub()
    {
      public boolean isActive() { return true; }
      public URL getDocumentBase() { return url; }
      public URL getCodeBase() { return url; }
      public String getParameter(String name) { return parameters.getProperty(name); }
      public AppletContext getAppletContext() { return null; }
      public void appletResize(int width, int height) { }
    });
    // The size has to be set before init, which reads it.
    applet.setSize(700, 200);
    applet.init();
    applet.start();
    started.add(applet);
    return applet;
  }

  static void writeCounters(String... ports) throws IOException
  {
    Files.write(counters, Arrays.asList(ports));
  }

  static void awaitPoll(PolledApplet applet) throws InterruptedException
  {
    // Takes one permit, that is one poll; after 10 seconds the test fails instead of hanging.
    assertTrue(applet.polls.tryAcquire(10, TimeUnit.SECONDS), "no poll within 10 seconds");
  }

  /**
   * What paint draws, one "x,y text" entry per drawString.
   */
  static List<String> drawn(ShowSwitchStatistic applet)
  {
    List<String> strings = new ArrayList<>();
    Graphics image = new BufferedImage(700, 200, BufferedImage.TYPE_INT_RGB).getGraphics();
    // Only drawString is overridden to record its text; every other drawing call still goes to the
    // image.
    applet.paint(new DebugGraphics(image)
    {
      public void drawString(String text, int x, int y)
      {
        strings.add(x + "," + y + " " + text);
      }
    });
    return strings;
  }

  /**
   * One-line entries, a row 25 pixels below the one before, a text per column.
   */
  static List<String> table(String[]... rows)
  {
    List<String> strings = new ArrayList<>();
    for (int r = 0; r < rows.length; r++)
      for (int k = 0; k < rows[r].length; k++)
        strings.add(COLUMNS[k] + "," + (r * 25 + 10) + " " + rows[r][k]);
    return strings;
  }

  // An IPv6 code base reaches the switch as well.
  @ParameterizedTest
  @ValueSource(strings = {"http://localhost/", "http://[::1]/"})
  void firstPollShowsTotalsOfActivePortsOnly(String codeBase) throws Exception
  {
    writeCounters(COUNTERS);
    PolledApplet applet = start(codeBase, 0);
    awaitPoll(applet);
    // Port 1's tx total 410 is 101+102+103+104, its tx errors 219 are 109+110, and its rx total
    // 426 is 105+106+107+108. Port 2 has no row, so Gigabit 1 moves up to the second row.
    assertEquals(TOTALS, drawn(applet));
  }

  @Test
  void otherCategoriesShowTheirFields() throws Exception
  {
    writeCounters(COUNTERS);
    PolledApplet tx = start("http://localhost/", 1);
    PolledApplet rx = start("http://localhost/", 2);
    PolledApplet err = start("http://localhost/", 3);
    awaitPoll(tx);
    awaitPoll(rx);
    awaitPoll(err);
    // Category 1 shows the tx total, then the fields in the order 1, 3, 2, 4. Category 2 does the
    // same with fields 5 to 8, and category 3 shows fields 9 to 16 without a total.
    assertEquals(table(
      new String[] {"Port 1", "410+0", "101+0", "103+0", "102+0", "104+0"},
      new String[] {"Gigabit 1", "1210+0", "301+0", "303+0", "302+0", "304+0"}), drawn(tx));
    assertEquals(table(
      new String[] {"Port 1", "426+0", "105+0", "107+0", "106+0", "108+0"},
      new String[] {"Gigabit 1", "1226+0", "305+0", "307+0", "306+0", "308+0"}), drawn(rx));
    assertEquals(table(
      new String[] {"Port 1", "109+0", "110+0", "112+0", "111+0", "114+0", "115+0", "113+0",
                    "116+0"},
      new String[] {"Gigabit 1", "309+0", "310+0", "312+0", "311+0", "314+0", "315+0", "313+0",
                    "316+0"}), drawn(err));
  }

  @Test
  void nextPollShowsDeltasAndSplitsLongCounters() throws Exception
  {
    writeCounters("1 100 100 100 100 4000000000 0 0 0 10 10 4000000000 0 0 0 0 0", INACTIVE,
                  INACTIVE);
    PolledApplet totals = start("http://localhost/", 0);
    PolledApplet tx = start("http://localhost/", 1);
    awaitPoll(totals);
    awaitPoll(tx);
    // tx unicast up to 10 digits, late down (a reset), rx unicast +9, overflow +10.
    writeCounters("1 4000000000 100 100 100 4000000009 0 0 0 5 10 4000000010 0 0 0 0 0", INACTIVE,
                  INACTIVE);
    // Both applets poll on their own schedule, so each is awaited before anything is drawn.
    awaitPoll(totals);
    awaitPoll(tx);
    // 10 + 10 and 10 + 2 digits split, the delta 10 lower and, in category 0, 10 right; 10 + 1
    // digits stay on one line.
    assertEquals(List.of("10,10 Port 1", "80,10 4000000300", "90,20 +3999999900", "160,10 15+15",
                         "240,10 4000000009+9", "320,10 4000000010", "330,20 +10"), drawn(totals));
    // 4000000300 is the four tx counters 4000000000+100+100+100, and its delta from 400 is
    // +3999999900.
    assertEquals(List.of("10,10 Port 1", "80,10 4000000300", "80,20 +3999999900",
                         "160,10 4000000000", "160,20 +3999999900", "240,10 100+0", "320,10 100+0",
                         "400,10 100+0"), drawn(tx));
  }

  @Test
  void failedPollKeepsLastValues() throws Exception
  {
    writeCounters(COUNTERS);
    PolledApplet applet = start("http://localhost/", 0);
    awaitPoll(applet);
    // The stand-in answers status 1 when its file is gone.
    Files.delete(counters);
    awaitPoll(applet);
    assertEquals(TOTALS, drawn(applet));
  }

  @Test
  void startAfterStopPollsAgain() throws Exception
  {
    writeCounters(COUNTERS);
    PolledApplet applet = start("http://localhost/", 0);
    awaitPoll(applet);
    // theStatus holds the poller thread; it is kept here because start() may replace it.
    Thread poller = applet.theStatus;
    applet.stop();
    poller.join(10000);
    // A poller still running would mix its repaints with those of the new poller started below.
    assertFalse(poller.isAlive(), "poller still running after stop");
    applet.start();
    awaitPoll(applet);
    // Only the values: start() clears the bases, so the deltas here are the whole counters.
    assertEquals(table(new String[] {"Port 1", "410", "219", "426", "681"},
                       new String[] {"Gigabit 1", "1210", "619", "1226", "1881"}),
                 drawn(applet).stream().map(s -> s.replaceFirst("\\+\\d+$", ""))
                              .collect(Collectors.toList()));
  }
}
