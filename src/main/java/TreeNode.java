import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * TreeNode is a class that represents the state of a single node of
 * information in a tree view display of contents.
 */
public final class TreeNode
{
	TreeNode sibling, child, parent;
	URL urlHTML, urlDocumentation, urlContents;
	String baseDirectory;
	String text, documentation;
	Image image;
	/**
	 * -1 until a tree view calls setDepth.
	 */
	int depth = -1;
	boolean isExpanded = false;
	boolean contentsLoaded = false;
	boolean documentationLoaded = false;
	int numberOfChildren;

	/**
	 * <code>TreeNode</code> constructor
	 * 
	 * @param text  the text string to be displayed on the tree node entry
	 * @param image the image to be displayed on the tree node entry
	 * @param urlHTML a URL with HTML help information
	 * @param urlDocumentation a URL with plain text documentation information
	 * @param urlContents a URL with contents information
	 * @param contentsDirectory a base directory name for the contents
	 * information. If specified, all relative contents references are
	 * relative to this base directory name specification. If not
	 * specified, contents references are assumed to reference the
	 * applet's code base directory. Essentially this approach anchors
	 * contents to a directory (or subdirectory) of the code base
	 * directory with which it is associated.
	 */
	public TreeNode(String text,
			Image image,
			URL urlHTML,
			URL urlDocumentation,
			URL urlContents,
			String contentsDirectory)
	{
		this.text = text;
		this.sibling = null;
		this.child = null;
		this.image = image;
		this.urlHTML = urlHTML;
		this.urlDocumentation = urlDocumentation;
		this.urlContents = urlContents;
		numberOfChildren = 0;
		baseDirectory = contentsDirectory;
	}

	/**
	 * Collapses this node; tree views containing this node may be updated
	 * as a result.
	 */
	public void collapse()
	{
		// Loaded children stay in place; only the flag changes.
		isExpanded = false;
	}

	/**
	 * Expands this node; tree views containing this node may be updated
	 * as a result.
	 */
	public void expand(TreeView treeView)
	{
		if ( this.isExpandable() ) {
			// Children are read from urlContents only until one parse succeeds. contentsLoaded is
			// set only after a full parse, so a failed open or parse is tried again on the next
			// expand and leaves the node collapsed.
			if ( urlContents != null && !contentsLoaded ) {
				InputStream contents;

				try {
					contents = urlContents.openStream();
				} catch ( IOException e ) {
					System.out.println("Error opening connection to "
							   +urlContents.toString());
					return;
				}

				try {
					this.parseContents(treeView, this,
							   new LineInputStream(contents));
				} catch ( IOException e ) {
					System.out.println("Error parsing contents file "
							   +urlContents.toString());
					try {
						contents.close();
					} catch ( IOException e2 ) {
					}
					return;
				}

				contentsLoaded = true;
				try {
					contents.close();
				} catch ( IOException e ) {
					System.out.println("Error closing contents file "
							   +urlContents.toString());
				}
			}
			// A node with known children but no contents URL just becomes expanded.
			isExpanded = true;
		}
	}

	/**
	 * Gets the base directory that is used to relativise file names in
	 * this TOC.
	 */
	public String getBaseDirectory() {
		return baseDirectory;
	}

	/**
	 * Gets the depth of this node.
	 */
	public int getDepth()
	{
		return depth;
	}

	/**
	 * Gets the documentation text for this node.
	 */
	public String getDocumentation()
	{
		// The text is cached after a successful read. An open or read error returns a message
		// without caching, so the next call tries again. An empty file or a missing URL gives "No
		// documentation available".
		if ( !documentationLoaded ) {
			documentation = "";
			if ( urlDocumentation != null ) {
				InputStream docStream;
				try {
					docStream = urlDocumentation.openStream();
				} catch ( IOException e ) {
					return "Error opening connection to "
						+urlDocumentation.toString();
				}

				try {
					documentation = Utilities.
						readInputStreamAsString(docStream);
					if ( documentation.length() == 0 ) {
						documentation = "No documentation available";
					}
				} catch ( IOException e2 ) {
					try {
						docStream.close();
					} catch ( IOException e3 ) {
					}
					return "Error reading documentation file "
						+urlDocumentation.toString();
				}
				documentationLoaded = true;

				try {
					docStream.close();
				} catch ( IOException e2 ) {
				}
			}
			else {
				documentationLoaded = true;
				documentation = "No documentation available";
			}
		}

		return documentation;
	}

	/**
	 * Gets the image associated with this node.
	 */
	public Image getImage()
	{
		return image;
	}

	/**
	 * Gets the text of this node.
	 */
	public String getText()
	{
		return text;
	}

	/**
	 * Gets the URL of the contents information for the children of
	 * this node.
	 */
	public URL getUrlContents()
	{
		return urlContents;
	}

	/**
	 * Gets the URL associated with this node for linking to a plain text
	 * documentation document.
	 */
	public URL getUrlDocumentation()
	{
		return urlDocumentation;
	}

	/**
	 * Gets the URL associated with this node for linking to an html
	 * document.
	 */
	public URL getUrlHTML()
	{
		return urlHTML;
	}

	/**
	 * @return true if this node can be expanded, which can be done if
	 * either this node has a list of known child nodes or has a contents
	 * url, indicating the document can be parsed for contents
	 * information.
	 */
	public boolean isExpandable()
	{
		// A node with a contents URL counts as expandable before anything is loaded, even if the
		// file later yields no children.
		return child != null || urlContents != null;
	}

	/**
	 * @return true if this node is already expanded.
	 */
	public boolean isExpanded()
	{
		return isExpanded;
	}

	/**
	 * Parse the contents of the contents specifier.
	 */
	private void parseContents(TreeView treeView,
				   TreeNode parent,
				   LineInputStream contents)
		throws IOException
	{
		// Each entry is six lines: name, image, link, documentation, sub-contents and contents
		// directory. Every relative path in this file, including inside "(" groups, is prefixed
		// with this node's baseDirectory and resolved against the applet's code base.
		TreeNode lastNode = parent;

		while ( !contents.eof() ) {
			String aLine = contents.readLine().trim();

			// A "(" before any entry nests under the parent itself, since lastNode starts as
			// parent.
			if ( aLine.equals("(") ) {
				this.parseContents(treeView, lastNode, contents);
				continue;
			}
			else if ( aLine.equals(")") ) {
				// Ends the current group; at the outermost level this stops reading the rest of
				// the file.
				return;
			}

			URL codeBase = treeView.getApplet().getCodeBase();
			String name = aLine;
			String sImage = contents.readLine().trim();
			// With a base directory, an empty image line is resolved to that directory.
			URL urlImage = Utilities.makeURL(codeBase, Utilities.addBase(baseDirectory, sImage));

			// If no URL references an html document, the line
			// will be empty.
			String linkToName = contents.readLine().trim();
			URL urlHTML = null;
			if ( linkToName.length() > 0 ) {
				String testName = linkToName.toLowerCase();
				// The scheme test runs on a lower-cased copy, so it ignores case, but the original
				// text is what gets encoded.
				if ( testName.startsWith("http:")
				     || testName.startsWith("ftp:")
				     || testName.startsWith("news:")
				     || testName.startsWith("mailto:") )
				{
					urlHTML = new URL(Utilities.encode(linkToName));
				}
				else {
					urlHTML = Utilities.makeURL(codeBase, Utilities.addBase(baseDirectory,linkToName));
				}
			}

			// If no name for a plain text documentation file,
			// the line will be empty.
			String documentation = contents.readLine().trim();
			URL urlDocumentation = null;
			if ( documentation.length() > 0 ) {
				urlDocumentation = Utilities.makeURL(codeBase, Utilities.addBase(baseDirectory, documentation));
			}

			// If there is no subContents name, the line will be
			// empty.
			String subContents = contents.readLine().trim();
			URL urlSubContents = null;
			if ( subContents.length() > 0 ) {
				urlSubContents = Utilities.makeURL(codeBase, Utilities.addBase(baseDirectory, subContents));
			}

			// If there is no contents directory, the line will
			// be empty
			String contentsDirectory = contents.readLine().trim();
			if ( contentsDirectory.length() > 0 ) {
				// Combined with this node's base, so the child's own contents file later resolves
				// against the joined directory.
				contentsDirectory = Utilities.addBase(baseDirectory,
							   contentsDirectory);
			}

			// Now have all the info we need; make a node
			Image image = treeView.getImage(urlImage);
			lastNode = new TreeNode(name, image,
						urlHTML, urlDocumentation, urlSubContents, contentsDirectory);

			// Inserted under the parent of the current group.
			treeView.insert(lastNode,parent,0);
		}
	}

	/**
	 * Sets the depth of this node. This is just saved within the node;
	 * the tree view to which it belongs may have set this.
	 * 
	 * @param depth the depth value from the tree view.
	 */
	void setDepth(int depth)
	{
		this.depth = depth;
	}

	/**
	 * Toggles this node's expansion status. If the node is expanded, it
	 * is collapsed; if it is not expanded but is expandable, it is
	 * expanded. Tree views containing this node may be updated as a
	 * result.
	 */
	public void toggle(TreeView treeView)
	{
		if ( isExpanded ) {
			this.collapse();
		} else {
			if ( this.isExpandable() ) {
				this.expand(treeView);
			}
		}
	}
}
