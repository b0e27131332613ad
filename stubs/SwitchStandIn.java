/*
 * Stand-in for the switch's statistics service, a device that is not rebuilt here; it is no part
 * of the applet. It listens on TCP port 4001 and answers each statistics request of
 * ShowSwitchStatistic with the counters of the file named on the command line, read anew for
 * every request: one line per port, 17 decimal numbers in the order the applet decodes them.
 *
 *   java stubs/SwitchStandIn.java stubs/counters.txt
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

public class SwitchStandIn
{
  public static void main(String[] args) throws IOException
  {
    // Bound to every local address, so code bases of localhost and of [::1] both reach it.
    try (ServerSocket server = new ServerSocket(4001))
    {
      System.out.println("Switch stand-in on port 4001, counters from " + args[0]);
      while (true)
      {
        try (Socket socket = server.accept())
        {
          byte[] request = new byte[8];
          new DataInputStream(socket.getInputStream()).readFully(request);
          byte[] records;
          int status = 0;
          try
          {
            records = readRecords(args[0]);
          }
          catch (IOException | IllegalArgumentException e)
          {
            // A non-zero status has no records; the applet keeps its previous values.
            System.out.println("Answering status 1: " + e);
            records = new byte[0];
            status = 1;
          }
          DataOutputStream out = new DataOutputStream(socket.getOutputStream());
          out.write(request[0]);
          out.write(status);
          out.write(new byte[2]);
          out.write(records);
          out.flush();
        }
        catch (IOException e)
        {
          System.out.println("Connection error: " + e);
        }
      }
    }
  }

  /**
   * One 68-byte record per non-blank line: 17 unsigned 32-bit big-endian fields.
   */
  private static byte[] readRecords(String fileName) throws IOException
  {
    ByteArrayOutputStream records = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(records);
    for (String line : Files.readAllLines(Paths.get(fileName)))
    {
      if (line.trim().isEmpty())
        continue;
      String[] fields = line.trim().split("\\s+");
      if (fields.length != 17)
        throw new IllegalArgumentException("17 counters expected in line: " + line);
      for (String field : fields)
        out.writeInt(Integer.parseUnsignedInt(field));
    }
    return records.toByteArray();
  }
}
