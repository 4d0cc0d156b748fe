/*
 * Applet that shows a tree of contents read from a text file named by the "contents" parameter,
 * with a documentation text panel below it that a checkbox shows or hides. init builds the
 * checkbox and reads the file through LineInputStream. parseContents turns the file into TreeNode
 * objects inside a TreeView, and init then places the tree and a WrappingTextPanel in a
 * KSLSplitterPanel. handleEvent loads a selected node's documentation into the lower panel, and
 * opens an activated node's HTML link in the frame named "contents_frame". If the file cannot be
 * opened or parsed, init returns early, leaving docPanel and splitter null.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public final class IncrementalTOC extends Applet
{
	private TreeView treeView;
	private WrappingTextPanel docPanel;
	private KSLSplitterPanel splitter;
	Checkbox docCheckbox;

	void docCheckbox_Action(Event event)
	{
		// Without a contents file init returns before the splitter is built.
		if ( splitter == null ) {
			return;
		}
                if ( docCheckbox.getState() ) {
                    splitter.showBottomPanel();
                } else {
                    splitter.hideBottomPanel();
                }
	}

	public boolean handleEvent(Event event)
	{
		// The checkbox fires an action on each toggle, so its state is read after the change.
		if (event.target == docCheckbox && event.id == Event.ACTION_EVENT)
		{
			docCheckbox_Action(event);
			return true;
		}
		else if ( event.target == treeView ) {
			if ( event.id == Event.LIST_SELECT ) {
				TreeNode t = (TreeNode)event.arg;
				// event.arg carries the selected TreeNode; getDocumentation reads the text file on
				// the first successful call and returns the cached text afterwards.
				docPanel.setText(t.getDocumentation());
				return true;
			}
			else if ( event.id == Event.ACTION_EVENT ) {
				TreeNode t = treeView.getSelectedNode();
				if ( t != null ) {
					URL theUrl = t.getUrlHTML();
					if ( theUrl != null ) {
						// Rewrite a URL containing ":/\" into
						// the ":/" + "/" form
						String u = theUrl.toString();
						URL newUrl;
						int fIdx = u.indexOf(":/\\");
						if ( fIdx >= 0 ) {
							String tail = u.substring(fIdx+3);
							String head = u.substring(0,fIdx+2);
							String sUrl = head + "/" + tail;
							try {
								newUrl = new URL(sUrl);
							} catch ( MalformedURLException e ) {
								System.out.println("Improper URL: "+sUrl);
								// A malformed rewritten URL is only logged; the event is still
								// consumed, so no document is shown.
								return true;
							}
						}
						else {
							newUrl = theUrl;
						}

                                                // Show the linked
                                                // document in the
                                                // contents frame
                                                AppletContext context = getAppletContext();
                                                context.showDocument(newUrl,
								     "contents_frame");
					}
				}
				// The action is consumed even when no node is selected or the node has no link.
				return true;
			}
		}
		return super.handleEvent(event);
	}

	public void init()
	{
		super.init();

		// LAYOUT MANAGER: BorderLayout
		this.setLayout(new BorderLayout(0,0));
		this.setSize(267,500);
		this.setBackground(Color.white);
		docCheckbox = new Checkbox("");
		docCheckbox.setBounds(0,0,267,23);
		docCheckbox.setFont(new Font("Dialog", Font.PLAIN, 12));
		docCheckbox.setBackground(Color.lightGray);
		this.add("North", docCheckbox);
		// Starts checked, matching the splitter below, which is built with its bottom panel
		// visible.
		docCheckbox.setState(true);

		/*
		  The first line of the contents file is the label of the
		  checkbox. It is followed by entries of six lines each:

		    name
		    image
		    linkToName
		    documentation
		    subContents
		    contentsDirectory

		  Entries enclosed in "(" and ")" are children of the
		  preceding entry.
		*/

                String contentsFile = this.getParameter("contents");
		URL url;
		try {
			// The parameter is encoded and resolved relative to the applet's code base.
			url = new URL(this.getCodeBase(),
				      Utilities.encode(contentsFile));
		} catch ( MalformedURLException e ) {
			System.out.println("Improper URL: "+contentsFile);
			return;
		}

		InputStream contents;
		try {
			contents = url.openStream();
		} catch ( IOException e ) {
			System.out.println("Error opening connection to "
					   +contentsFile);
			return;
		}

		try {
			LineInputStream inputStream =
				new LineInputStream(contents);
			// The first line becomes the checkbox label; at end of input readLine returns an empty
			// string, so an empty file gives an empty label.
			String aLine = inputStream.readLine().trim();
			docCheckbox.setLabel(aLine);

			// A null parent with firstLevel true makes parseContents create the TreeView and add
			// the entries as top-level nodes.
			parseContents(null /*no parent*/, inputStream, true);
		} catch ( IOException e ) {
			System.out.println("Error parsing contents file "
					   +contentsFile);
			return;
		} finally {
			// Runs on both the success and failure paths, so the stream is closed either way.
			try {
				contents.close();
			} catch ( IOException e ) {
			}
		}

		docPanel = new WrappingTextPanel();
		splitter = new KSLSplitterPanel(treeView, docPanel, true);
		this.add("Center", splitter);
	}

	/**
	 * Reads six-line entries until end of input or a ")" line. A "(" line recurses with the latest
	 * entry as parent, so nesting follows the parentheses. At the first level the first entry
	 * becomes the root and each later one is inserted relative to the previous entry; deeper
	 * entries are inserted under parent.
	 */
	private void parseContents(TreeNode parent,
				   LineInputStream contents, boolean firstLevel)
		throws IOException
	{
		boolean firstNode = true;
		TreeNode prevNode;
		TreeNode lastNode = parent;

		if ( firstLevel ) {
			// Only the outermost call creates the tree view; recursive calls add to the same one.
			treeView = new TreeView(this);
		}

		treeView.setBackground(Color.white);

		while ( !contents.eof() ) {
			String aLine = contents.readLine().trim();

			if ( aLine.equals("(") ) {
				// A "(" before any entry at this level passes the current parent, since lastNode
				// starts as parent.
				parseContents(lastNode, contents, false);
				continue;
			}
			else if ( aLine.equals(")") ) {
				return;
			}

			String name = aLine;
			URL urlImage = Utilities.makeURL(treeView.getApplet().
						     getCodeBase(),
						     contents.readLine().trim());
			Image image = treeView.getImage(urlImage);

			String linkToName = contents.readLine().trim();
			URL urlHTML;
			String testName = linkToName.toLowerCase();
			// Only these four schemes are treated as absolute links; any other text is resolved
			// against the code base.
			if ( testName.startsWith("http:")
			     || testName.startsWith("ftp:")
			     || testName.startsWith("news:")
			     || testName.startsWith("mailto:") ) {
				urlHTML = new URL(Utilities.encode(linkToName));
			}
			else {
				urlHTML = Utilities.makeURL(this.getCodeBase(),
							linkToName);
			}

			URL urlTXT = Utilities.makeURL(this.getCodeBase(),
						   contents.readLine().trim());
			String subContents = contents.readLine().trim();
			URL urlSubContents =
				Utilities.makeURL(this.getCodeBase(), subContents);
			String contentsDirectory = contents.readLine().trim();
			// The recursive call does not change lastNode, so after a nested block prevNode is
			// still the previous entry at this level.
			prevNode = lastNode;

			lastNode = new TreeNode(name, image,
						urlHTML, urlTXT, urlSubContents,
						contentsDirectory);

			if ( firstLevel ) {
				if ( firstNode ) {
					treeView.addRoot(lastNode);
					firstNode = false;
				}
				else {
					treeView.insert(lastNode,prevNode,1);
				}
			}
			else {
				treeView.insert(lastNode,parent,0);
			}
		}
	}

	/**
	 * Resizes the applet to the new dimensions.
	 * @param w the new width
	 * @param h the new height
	 */
	public void resizeApplet(int w, int h)
	{
		// After resizing, the forced layout makes the splitter recompute its panel sizes for the
		// new dimensions.
		resize(w, h);

		// force a layout of the components
		invalidate();
		validate();
		layout();
		repaint();
	}
}
