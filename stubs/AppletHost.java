import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Stand-in for a browser's applet runtime, which can't be had here. It does the host's part and
 * no more: it takes the code base folder and name=value parameters from its command line, creates
 * IncrementalTOC in a window, calls init() and start(), loads images, prints the URL and target
 * frame of each showDocument (what a browser would show), and sizes the window on appletResize.
 * Closing the window ends the program.
 *
 *   java -cp target/classes stubs/AppletHost.java example contents=contents.txt
 */
@SuppressWarnings({"removal", "deprecation", "unchecked"})
public class AppletHost extends Frame implements AppletStub, AppletContext
{
	private URL codeBase;
	private Hashtable parameters = new Hashtable();
	private Applet applet;

	public static void main(String[] args) throws MalformedURLException
	{
		new AppletHost(args);
	}

	public AppletHost(String[] args) throws MalformedURLException
	{
		super("Contents");
		codeBase = new File(args[0]).getAbsoluteFile().toURI().toURL();
		for ( int i = 1; i < args.length; i++ ) {
			int eq = args[i].indexOf('=');
			parameters.put(args[i].substring(0, eq), args[i].substring(eq + 1));
		}
		// The window's peer gives the insets that appletResize needs.
		addNotify();
		applet = new IncrementalTOC();
		applet.setStub(this);
		add("Center", applet);
		applet.init();
		applet.start();
		show();
	}

	public boolean handleEvent(Event event)
	{
		if ( event.id == Event.WINDOW_DESTROY ) {
			System.exit(0);
		}
		return super.handleEvent(event);
	}

	// AppletStub

	public boolean isActive()
	{
		return true;
	}

	public URL getDocumentBase()
	{
		return codeBase;
	}

	public URL getCodeBase()
	{
		return codeBase;
	}

	public String getParameter(String name)
	{
		return (String)parameters.get(name);
	}

	public AppletContext getAppletContext()
	{
		return this;
	}

	public void appletResize(int width, int height)
	{
		Insets in = insets();
		resize(width + in.left + in.right, height + in.top + in.bottom);
		validate();
	}

	// AppletContext

	public AudioClip getAudioClip(URL url)
	{
		return null;
	}

	public Image getImage(URL url)
	{
		return getToolkit().getImage(url);
	}

	// Nothing here calls the members below; they answer as a page with no other applet would.

	public Applet getApplet(String name)
	{
		return null;
	}

	public Enumeration getApplets()
	{
		return null;
	}

	public void showDocument(URL url)
	{
		showDocument(url, "_self");
	}

	public void showDocument(URL url, String target)
	{
		System.out.println(url + " " + target);
	}

	public void showStatus(String status)
	{
		System.out.println(status);
	}

	public void setStream(String key, InputStream stream)
	{
	}

	public InputStream getStream(String key)
	{
		return null;
	}

	public Iterator getStreamKeys()
	{
		return null;
	}
}
