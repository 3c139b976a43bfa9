// A plain stand-in for the browser's applet host (its applet viewer), which does not run here.
// It gives MojiTataki a window at the size its page gives it and serves as its AppletStub and
// AppletContext, with only what the applet reaches. It is not part of the game.
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AppletHost extends Frame implements AppletStub, AppletContext {
    final Applet applet;
    final Map<String, String> params = new HashMap<>();
    final URL codeBase;

    // Starts the game: java -cp target/classes AppletHost [label=..] [background=rrggbb] [foreground=rrggbb]
    public static void main(String[] args) {
        new AppletHost(new MojiTataki(), args);
    }

    AppletHost(Applet applet, String... args) {
        super("MojiTataki");
        this.applet = applet;
        for (String arg : args) {
            int eq = arg.indexOf('=');
            if (eq > 0) params.put(arg.substring(0, eq), arg.substring(eq + 1));
        }
        try {
            // The folder that holds MojiTataki.class and image/.
            codeBase = new URL(MojiTataki.class.getResource("MojiTataki.class"), ".");
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
        applet.setStub(this);
        applet.setPreferredSize(new Dimension(350, 380));
        add(applet);
        setResizable(false);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                applet.stop();
                System.exit(0);
            }
        });
        pack();
        // init() draws through getGraphics() and createImage(), which need a shown component.
        setVisible(true);
        applet.init();
        applet.start();
    }

    // AppletStub
    public boolean isActive() { return true; }
    public URL getDocumentBase() { return codeBase; }
    public URL getCodeBase() { return codeBase; }
    public String getParameter(String name) { return params.get(name); }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) {}

    // AppletContext; the members that the applet does not reach do nothing.
    public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return null; }
    public void showDocument(URL url) {}
    // There is no browser here, so the page that would be shown is printed.
    public void showDocument(URL url, String target) { System.out.println("showDocument " + url + " " + target); }
    public void showStatus(String status) {}
    public void setStream(String key, InputStream stream) {}
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return null; }
}
