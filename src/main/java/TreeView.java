import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.net.URL;
import java.util.Vector;

/**
 * Panel that shows a tree of TreeNode entries, one row for each visible node: the top-level nodes
 * and, under each expanded node, its children. A click on a node's mark expands or collapses it; a
 * click on the row selects the node and posts LIST_SELECT with the node as argument, and a double
 * click posts ACTION_EVENT.
 */
public class TreeView extends Panel
{
	private Applet applet;
	private TreeNode root, selectedNode;
	private Font font;
	private FontMetrics fm;
	int rowSize;
	int sbVPosition = 0;
	Scrollbar sbV;

	// Each level is indented by this much, and the mark and the image each take this width.
	static final int indent = 16;

	public TreeView(Applet applet)
	{
		super();
		this.applet = applet;
		this.setLayout(new BorderLayout());
		this.add("East", sbV = new Scrollbar(Scrollbar.VERTICAL));
		font = new Font("Dialog", Font.PLAIN, 12);
		fm = this.getToolkit().getFontMetrics(font);
		rowSize = Math.max(fm.getHeight(), indent) + 2;
	}

	public void addRoot(TreeNode node)
	{
		root = node;
		node.setDepth(0);
	}

	public Applet getApplet()
	{
		return applet;
	}

	/**
	 * An empty image line gives a null URL and so no image.
	 */
	public Image getImage(URL url)
	{
		if ( url == null ) {
			return null;
		}
		return applet.getImage(url);
	}

	public TreeNode getSelectedNode()
	{
		return selectedNode;
	}

	public boolean handleEvent(Event event)
	{
		// Scrollbar events carry the new top row as an Integer.
		if ( event.target == sbV && event.arg != null ) {
			sbVPosition = ((Integer)event.arg).intValue();
			repaint();
			return true;
		}
		return super.handleEvent(event);
	}

	/**
	 * Inserts node as the next sibling of relative when where is 1, or as the last child of
	 * relative when where is 0.
	 */
	public void insert(TreeNode node, TreeNode relative, int where)
	{
		if ( where == 1 ) {
			node.parent = relative.parent;
			node.sibling = relative.sibling;
			relative.sibling = node;
			node.setDepth(relative.getDepth());
		}
		else {
			node.parent = relative;
			if ( relative.child == null ) {
				relative.child = node;
			}
			else {
				TreeNode last;
				for ( last = relative.child; last.sibling != null; last = last.sibling )
					;
				last.sibling = node;
			}
			node.setDepth(relative.getDepth() + 1);
		}
		if ( node.parent != null ) {
			node.parent.numberOfChildren++;
		}
	}

	public boolean mouseDown(Event event, int x, int y)
	{
		Vector rows = visibleRows();
		int row = y / rowSize + sbVPosition;
		if ( row < rows.size() ) {
			TreeNode node = (TreeNode)rows.elementAt(row);
			int markX = node.getDepth() * indent;
			if ( x >= markX && x < markX + indent && node.isExpandable() ) {
				// May read the node's sub-contents file, which inserts its children here.
				node.toggle(this);
			}
			else {
				selectedNode = node;
				postEvent(new Event(this,
						    event.clickCount > 1 ? Event.ACTION_EVENT : Event.LIST_SELECT,
						    node));
			}
			repaint();
		}
		return true;
	}

	public void paint(Graphics g)
	{
		Dimension d = this.size();
		Vector rows = visibleRows();
		int nWindowRows = d.height / rowSize;
		// The scrollbar shows only when the rows do not fit; as in WrappingTextPanel its value is
		// the top row.
		if ( rows.size() > nWindowRows ) {
			if ( sbVPosition > rows.size() - nWindowRows )
				sbVPosition = rows.size() - nWindowRows;
			sbV.setValues(sbVPosition, nWindowRows, 0, rows.size());
			if ( !sbV.isVisible() ) {
				sbV.show();
				validate();
			}
		}
		else {
			sbVPosition = 0;
			if ( sbV.isVisible() ) {
				sbV.hide();
				validate();
			}
		}
		g.setFont(font);
		for ( int i = sbVPosition; i < rows.size() && i <= sbVPosition + nWindowRows; i++ ) {
			TreeNode node = (TreeNode)rows.elementAt(i);
			int x = node.getDepth() * indent;
			int y = (i - sbVPosition) * rowSize;
			int yMid = y + rowSize / 2;
			g.setColor(this.getForeground());
			if ( node.isExpandable() ) {
				// A box with "-" when expanded and "+" when collapsed
				g.drawRect(x + 3, yMid - 4, 8, 8);
				g.drawLine(x + 5, yMid, x + 9, yMid);
				if ( !node.isExpanded() )
					g.drawLine(x + 7, yMid - 2, x + 7, yMid + 2);
			}
			x += indent;
			if ( node.getImage() != null ) {
				g.drawImage(node.getImage(), x, y + 1, indent, indent, this);
				x += indent;
			}
			if ( node == selectedNode ) {
				g.setColor(Color.blue);
				g.fillRect(x, y, fm.stringWidth(node.getText()) + 4, rowSize);
				g.setColor(Color.white);
			}
			g.drawString(node.getText(), x + 2, y + rowSize - fm.getDescent() - 1);
		}
	}

	/**
	 * Lists the nodes that have a row, in the order they are drawn.
	 */
	private Vector visibleRows()
	{
		Vector rows = new Vector();
		addRows(rows, root);
		return rows;
	}

	private void addRows(Vector rows, TreeNode node)
	{
		for ( ; node != null; node = node.sibling ) {
			rows.addElement(node);
			if ( node.isExpanded() ) {
				addRows(rows, node.child);
			}
		}
	}
}
