/*
 * Does the part of an applet host (a browser's Java plug-in or an applet viewer) for
 * ShowSwitchStatistic, since no host runs on this JDK; it is no part of the applet.
 *
 *   java -cp target/classes examples/AppletHost.java http://localhost/ examples/ShowSwitchStatistic.properties
 *
 * The first argument is the code base (the applet connects to its host), the second a file of
 * name=value lines: the page's <param> tags, plus width and height as the applet tag gives them.
 */
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.Properties;

@SuppressWarnings("removal")
public class AppletHost
{
  public static void main(String[] args) throws IOException
  {
    URL codeBase = new URL(args[0]);
    Properties parameters = new Properties();
    try (Reader reader = new FileReader(args[1]))
    {
      parameters.load(reader);
    }

    ShowSwitchStatistic applet = new ShowSwitchStatistic();
    applet.setStub(new AppletStub()
    {
      public boolean isActive() { return true; }
      public URL getDocumentBase() { return codeBase; }
      public URL getCodeBase() { return codeBase; }
      public String getParameter(String name) { return parameters.getProperty(name); }
      public AppletContext getAppletContext() { return null; }
      public void appletResize(int width, int height) { }
    });
    // setupWindow reads the size in init, and paint needs the arrays that init makes.
    applet.setSize(Integer.parseInt(parameters.getProperty("width")),
                   Integer.parseInt(parameters.getProperty("height")));
    applet.setPreferredSize(applet.getSize());
    applet.init();

    Frame frame = new Frame("ShowSwitchStatistic");
    frame.add(applet);
    frame.addWindowListener(new WindowAdapter()
    {
      public void windowIconified(WindowEvent e) { applet.stop(); }
      public void windowDeiconified(WindowEvent e) { applet.start(); }
      public void windowClosing(WindowEvent e)
      {
        applet.stop();
        applet.destroy();
        System.exit(0);
      }
    });
    frame.pack();
    frame.setVisible(true);
    applet.start();
  }
}
