/*
 * Drives the IncrementalTOC applet inside an AppletHost window opened on the example folder,
 * reaching its tree, description panel and splitter by component index. Each test feeds hand-made
 * AWT events through the event queue with invokeAndWait, so every event has been handled before an
 * assertion reads state. Tree rows are hit by pixel: row n starts at n * rowSize, x 7 lands on a
 * top-level mark and x 100 on the text. A fresh host is built before each test and disposed after
 * it.
 */
import static org.junit.Assert.*;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.AdjustmentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URL;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The applet's jobs, started through the host stand-in on the example code base and sent the
 * events a user's clicks and keys give.
 */
public class IncrementalTOCTest
{
	private AppletHost host;
	private IncrementalTOC applet;
	private KSLSplitterPanel splitter;
	private TreeView tree;
	private WrappingTextPanel doc;

	@Before
	public void start() throws Exception
	{
		// The first argument is the code base folder; each later one becomes a parameter split at
		// its first '='.
		host = new AppletHost(new String[] { "example", "contents=contents.txt" });
		// The applet is the host's first child; inside it, index 1 holds the splitter with the
		// tree first and the description second.
		applet = (IncrementalTOC)host.getComponent(0);
		splitter = (KSLSplitterPanel)applet.getComponent(1);
		tree = (TreeView)splitter.getComponent(0);
		doc = (WrappingTextPanel)splitter.getComponent(1);
		// Lets the window system's answers to the first sizing arrive before a test resizes.
		new Robot().waitForIdle();
	}

	@After
	public void close()
	{
		host.dispose();
	}

	@Test
	public void opensTheContents() throws Exception
	{
		assertEquals("Example contents", applet.docCheckbox.getLabel());
		toggle(1);
		// Toggling row 1 expanded the second node, so its two children appear between it and the
		// next top-level node.
		assertEquals("Introduction Chapters Basics Advanced User guide Reference Web site", rows(7));

		AppletHost missing = new AppletHost(new String[] { "example", "contents=missing.txt" });
		// An unreadable contents file leaves the applet with a single child component.
		assertEquals(1, ((IncrementalTOC)missing.getComponent(0)).getComponentCount());
		missing.dispose();
	}

	@Test
	public void expandsFromTheSubContentsFile() throws Exception
	{
		// Expanding row 2 reads its sub-contents file, so row 3 becomes its first child; toggling
		// again collapses it and row 3 returns to the next top-level node.
		toggle(2);
		assertEquals("Installing", select(3));
		URL codeBase = host.getCodeBase();
		// The child's file is resolved against the folder of the sub-contents file that listed it.
		assertEquals(new URL(codeBase, "guide/install.txt"), tree.getSelectedNode().getUrlDocumentation());
		toggle(2);
		assertEquals("Reference", select(3));

		// An empty contents directory leaves the children's files in the code base.
		toggle(3);
		assertEquals("Commands", select(4));
		assertEquals(new URL(codeBase, "commands.txt"), tree.getSelectedNode().getUrlDocumentation());
	}

	@Test
	public void showsTheDescription() throws Exception
	{
		select(0);
		assertEquals("What this example shows.", lines());
		select(4);
		assertEquals("No documentation available", lines());
	}

	@Test
	public void showsTheLinkInTheContentsFrame() throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			// Two clicks post ACTION_EVENT, and the resulting showDocument is printed by the host
			// as URL and frame; rows 0 and 4 are the first two expected lines.
			press(tree, 100, 2, 2);
			press(tree, 100, 4 * tree.rowSize + 2, 2);
			// A link written with ":/\" is shown with "://".
			TreeNode link = new TreeNode("Old link", null, new URL("http:/\\www.example.org/a"), null, null, "");
			// The new node becomes the next sibling of the selected row 4, so it is drawn at row
			// 5.
			EventQueue.invokeAndWait(() -> tree.insert(link, tree.getSelectedNode(), 1));
			press(tree, 100, 5 * tree.rowSize + 2, 2);
		} finally {
			System.setOut(old);
		}
		assertEquals(new URL(host.getCodeBase(), "intro.html") + " contents_frame\n"
			     + "http://www.example.org/ contents_frame\n"
			     + "http://www.example.org/a contents_frame\n", out.toString());
	}

	@Test
	public void checkboxHidesAndShowsTheDescription() throws Exception
	{
		applet.docCheckbox.setState(false);
		// setState alone fires no ItemEvent, so the event is dispatched by hand.
		dispatch(new ItemEvent(applet.docCheckbox, ItemEvent.ITEM_STATE_CHANGED, "", ItemEvent.DESELECTED));
		assertFalse(doc.isVisible());
		applet.docCheckbox.setState(true);
		dispatch(new ItemEvent(applet.docCheckbox, ItemEvent.ITEM_STATE_CHANGED, "", ItemEvent.SELECTED));
		assertTrue(doc.isVisible());
	}

	@Test
	public void draggingTheGapMovesTheSplit() throws Exception
	{
		int y = doc.getY();
		// Pressing 3 pixels above the description grabs the gap; releasing 50 pixels lower moves
		// the description's top from y to y + 50.
		drag(y - 3, y + 47);
		assertEquals(y + 50, doc.getY());
		// This would leave the description under 21 pixels high.
		drag(y + 47, y + 47 + doc.getHeight() - 20);
		assertEquals(y + 50, doc.getY());
	}

	@Test
	public void descriptionWrapsAndScrollsToItsLastLine() throws Exception
	{
		select(1);
		TextScanner scanner = scanner();
		int n = scanner.getNumberOfLines();
		// The first paragraph wraps onto several lines, each within the panel beside its scrollbar.
		assertNotEquals("", scanner.getLineAt(1));
		for ( int i = 0; i < n; i++ ) {
			assertTrue(doc.getFontMetrics(doc.getFont()).stringWidth(scanner.getLineAt(i)) <= doc.getWidth() - doc.sbVWidth);
		}

		// After a click the arrow and page keys reach the panel and scroll it to the last line.
		press(doc, 10, 10, 1);
		// Focus arrives asynchronously; this waits up to 5 seconds in 100 ms steps.
		for ( int i = 0; i < 50 && !doc.isFocusOwner(); i++ ) {
			Thread.sleep(100);
		}
		key(KeyEvent.VK_DOWN);
		assertEquals(1, doc.sbVPosition);
		// One line plus n / pageIncrement pages covers all n lines, so the window must reach the
		// last line.
		for ( int i = 0; i < n / doc.sbV.getPageIncrement(); i++ ) {
			key(KeyEvent.VK_PAGE_DOWN);
		}
		assertTrue(doc.sbVPosition + doc.sbV.getVisibleAmount() >= n);

		// Dragged to the bottom, the scrollbar shows the last line.
		doc.sbV.setValue(n);
		dispatch(new AdjustmentEvent(doc.sbV, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, doc.sbV.getValue()));
		assertEquals(n, doc.sbVPosition + doc.sbV.getVisibleAmount());
	}

	@Test
	public void resizeAppletResizesTheWindow() throws Exception
	{
		EventQueue.invokeAndWait(() -> applet.resizeApplet(300, 400));
		Insets in = host.getInsets();
		// The window grows by its insets so the applet itself gets exactly 300 by 400.
		assertEquals(new Dimension(300 + in.left + in.right, 400 + in.top + in.bottom), host.getSize());
		assertEquals(new Dimension(300, 400), applet.getSize());
	}

	// Clicks the mark of a top-level row.
	private void toggle(int row) throws Exception
	{
		// x 7 falls inside the 16-pixel mark of a depth-0 row, and + 2 puts y inside the row.
		press(tree, 7, row * tree.rowSize + 2, 1);
	}

	private String select(int row) throws Exception
	{
		press(tree, 100, row * tree.rowSize + 2, 1);
		return tree.getSelectedNode().getText();
	}

	private String rows(int count) throws Exception
	{
		String texts = select(0);
		for ( int row = 1; row < count; row++ ) {
			texts += " " + select(row);
		}
		return texts;
	}

	private TextScanner scanner() throws Exception
	{
		// The scanner field is private, so it is read by reflection.
		Field f = WrappingTextPanel.class.getDeclaredField("scanner");
		f.setAccessible(true);
		return (TextScanner)f.get(doc);
	}

	private String lines() throws Exception
	{
		return String.join(" ", scanner().getLines());
	}

	private void press(Component c, int x, int y, int clicks) throws Exception
	{
		dispatch(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, clicks, false, MouseEvent.BUTTON1));
	}

	private void drag(int fromY, int toY) throws Exception
	{
		press(splitter, 10, fromY, 1);
		dispatch(new MouseEvent(splitter, MouseEvent.MOUSE_RELEASED, 0, 0, 10, toY, 1, false, MouseEvent.BUTTON1));
	}

	// Posted as the window system posts a key, to whichever component has the focus.
	private void key(int code) throws Exception
	{
		// Posting to the system queue lets the focus manager hand the key to the focus owner; the
		// empty invokeAndWait returns only after the key has been handled.
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
			new KeyEvent(host, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
		EventQueue.invokeAndWait(() -> { });
	}

	private void dispatch(AWTEvent e) throws Exception
	{
		EventQueue.invokeAndWait(() -> ((Component)e.getSource()).dispatchEvent(e));
	}
}
