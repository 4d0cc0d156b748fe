/*
 * Panel without a layout manager that stacks two panels vertically with a 6-pixel gap that can be
 * dragged. placeComponents splits the height in the ratio lastTopHeight to lastBottomHeight.
 * reshape, showBottomPanel and hideBottomPanel set dimChanged so the next paint places the panels
 * again. A mouse press inside the gap starts a drag, and on release moveSplit moves the boundary
 * by the vertical distance and keeps the new heights as the ratio. While the bottom panel is
 * hidden the top panel takes the whole height.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;

public class KSLSplitterPanel extends Panel
{

	/**
	 * Starts true so the first paint places the panels.
	 */
	private boolean dimChanged = true;
	private Panel topPanel, bottomPanel;
	private boolean displayBottomPanel;
	private boolean doMoveSplit;
	private int moveFromY, lastTopHeight, lastBottomHeight;
	private Dimension curDim;
	private Point curLoc;

	private static final int borderSize = 0;
	private static final int gapSize = 6;
	private static final Color gapColor = Color.lightGray;

	public KSLSplitterPanel(Panel topPanel,
				Panel bottomPanel,
				boolean bottomPanelVisible)
	{
		// setLayout is overridden below to do nothing, so this call has no effect; panels are
		// placed only by placeComponents.
		setLayout(null);
		this.topPanel = topPanel;
		this.bottomPanel = bottomPanel;
		add(topPanel);
		add(bottomPanel);
		displayBottomPanel = bottomPanelVisible;
		// Equal values give a 1:1 first split.
		lastTopHeight = 1;
		lastBottomHeight = 1;
		// The -1 values never match a real reshape, so the first reshape always sets dimChanged.
		curDim = new Dimension(-1,-1);
		curLoc = new Point(-1,-1);
	}

	public void drawGap(Graphics g)
	{
		int yGap;

		// Paint the gap
		yGap = bottomPanel.location().y - gapSize + 1;
		g.setColor(Color.white);
		g.fillRect(0, yGap, size().width, 1);

		yGap += 3;
		g.setColor(Color.darkGray);
		g.fillRect(0, yGap, size().width, 1);

		yGap++;
		g.setColor(Color.black);
		g.fillRect(0, yGap, size().width, 1);
	}

	public boolean handleEvent(Event evt)
	{
		switch ( evt.id ) {
		case Event.MOUSE_DOWN:
			// Only presses on the splitter itself start a drag, not presses on the child panels.
			if ( evt.target == this && inGap(evt.x,evt.y) ) {
				doMoveSplit = true;
				moveFromY = evt.y;
				return true;
			}
			break;

		case Event.MOUSE_UP:
			if ( doMoveSplit ) {
				// The split moves only on release; drag events in between are consumed without
				// moving anything.
				moveSplit(evt.y - moveFromY);
				doMoveSplit = false;
				return true;
			}
			break;

		case Event.MOUSE_MOVE:
			if ( evt.target == this && inGap(evt.x,evt.y) ) {
				this.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
			}
			else {
				this.setCursor(Cursor.getDefaultCursor());
			}
			return true;

		case Event.MOUSE_DRAG:
			if ( doMoveSplit) {
				return true;
			}
			break;
		}
		return super.handleEvent(evt);
	}

	public void hideBottomPanel()
	{
		if ( displayBottomPanel ) {
			displayBottomPanel = false;
			dimChanged = true;
			bottomPanel.hide();
			repaint();
		}
	}

	public boolean inGap(int evtX, int evtY) {
		int gapX = borderSize;
		// The hit area is the gapSize rows directly above the bottom panel, across the full width.
		int gapY = bottomPanel.location().y - gapSize;
		int gapWidth = size().width;
		int gapHeight = gapSize;
		Rectangle gapRect = new Rectangle(gapX,gapY,gapWidth,gapHeight);
		return gapRect.inside(evtX,evtY);
	}

	public synchronized void layout()
	{
		placeComponents();
	}

	public void moveSplit(int spY)
	{
		int xTop, yTop, widthTop, heightTop;
		int xBottom, yBottom, widthBottom, heightBottom;

		if ( spY == 0 ) {
			return;
		}

		xTop = topPanel.location().x;
		yTop = topPanel.location().y;
		widthTop = topPanel.size().width;
		heightTop = topPanel.size().height + spY;
		xBottom = bottomPanel.location().x;
		yBottom = bottomPanel.location().y + spY;
		widthBottom = bottomPanel.size().width;
		heightBottom = bottomPanel.size().height - spY;

		// Only move the split if both panels keep a minimum height
		if ( heightTop > 20 && heightBottom > 20 ) {
			topPanel.reshape(xTop, yTop, widthTop, heightTop);
			bottomPanel.reshape(xBottom, yBottom, widthBottom, heightBottom);
			// These heights become the ratio used by placeComponents on later resizes.
			lastTopHeight = heightTop;
			lastBottomHeight = heightBottom;

			topPanel.layout();
			topPanel.invalidate();
			topPanel.validate();
			topPanel.repaint();

			bottomPanel.layout();
			bottomPanel.invalidate();
			bottomPanel.validate();
			bottomPanel.repaint();
			repaint();
		}
	}

	public void paint(Graphics g)
	{
		if ( dimChanged ) {
			placeComponents();
		}

		Dimension d = size();
		g.setColor(gapColor);
		g.fillRect(0, 0, d.width, d.height);

		drawGap(g);

		super.paint(g);
	}

	public void placeComponents()
	{
		int x, topY, bottomY, width;
		int topHeight, bottomHeight, totalHeight;

		dimChanged = false;

		x = borderSize;
		topY = borderSize;
		width = size().width;
		// The gap is subtracted even when the bottom panel is hidden. Example: height 500 gives
		// 494, and a 1:1 ratio gives top 247 with the bottom panel at y 253, height 247.
		totalHeight = size().height - gapSize - borderSize;

		if ( displayBottomPanel ) {
			topHeight = totalHeight * lastTopHeight /
				(lastTopHeight + lastBottomHeight);
		}
		else {
			topHeight = totalHeight;
		}

		topPanel.reshape(x, topY, width, topHeight);

		topPanel.layout();
		topPanel.invalidate();
		topPanel.validate();
		topPanel.repaint();

		if ( displayBottomPanel ) {
			bottomY = topY + topHeight + gapSize;
			bottomHeight = totalHeight - topHeight;
			bottomPanel.reshape(x, bottomY, width, bottomHeight);

			bottomPanel.invalidate();
			bottomPanel.validate();
			bottomPanel.repaint();
		}
	}

	public synchronized void reshape(int x, int y, int width, int height)
	{
		super.reshape(x, y, width, height);

		// Only a real change of size or position sets dimChanged.
		if ( curDim.width != width
		     || curDim.height != height
		     || curLoc.x != x
		     || curLoc.y != y )
		{
			dimChanged = true;
			curDim.width = width;
			curDim.height = height;
			curLoc.x = x;
			curLoc.y = y;
		}
	}

	public void setLayout(LayoutManager mgr) { }

	public void showBottomPanel()
	{
		if ( !displayBottomPanel ) {
			displayBottomPanel = true;
			dimChanged = true;
			bottomPanel.show();
			repaint();
		}
	}

	/**
	 * Calls paint directly, which fills the whole area itself, without the default clear.
	 */
	public void update(Graphics g)
	{
		paint(g);
	}

}
