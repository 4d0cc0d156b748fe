/*
 * Shows wrapped text in an AWT panel with a vertical scrollbar on its east side. setText builds a
 * TextScanner that splits the text into lines for the current width, and drawText paints the
 * visible lines into an offscreen image that paint copies to the screen. The shared sbVPosition
 * holds the top visible line; scrollbar events and arrow or page keys change it, then redraw
 * repaints. While the panel is hidden, redraw only sets bDirty, and the next repaint draws first.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Scrollbar;

/**
 * Use this object for showing text that can/should be wrapped
 * on lines and show scrollbar. Create it and use setText()
 * to set the text to show.
 */
public class WrappingTextPanel extends Panel {

	protected Image offscreenImage;
	protected Graphics offscreenGraphics = null;

	private FontMetrics fm;
	private Font font;
	private int rowSize;
	int sbVPosition = 0;
	int sbVWidth = 16;
	Scrollbar sbV;
	private int textBaseLine;
	private int viewWidth;
	private int viewHeight;
	private boolean bDirty;
	private TextScanner scanner;

	public WrappingTextPanel() {
		super();
		// The superclass setLayout is called because this class's own setLayout ignores every
		// layout, which keeps the scrollbar in BorderLayout's east slot.
		super.setLayout(new BorderLayout());
		this.add("East",sbV = new Scrollbar(Scrollbar.VERTICAL));
		font = new Font("Dialog",Font.PLAIN,12);
		fm = this.getToolkit().getFontMetrics(font);
		rowSize = fm.getHeight();
		// Lines are drawn with their baseline this far above the bottom of their row, so
		// descenders and half the leading fit inside rowSize.
		textBaseLine = fm.getDescent() + fm.getLeading() / 2;
		viewWidth = 0;
		viewHeight = 0;
	}//constructor

	public void drawText() {
		Dimension d = this.size();
		if( (d.width != viewWidth) || (d.height != viewHeight)
		   || offscreenGraphics == null )
		{
			// The image leaves out sbVWidth pixels for the scrollbar, and the scanner rewraps to
			// that same narrower width.
			offscreenImage = this.createImage(d.width-sbVWidth,d.height);
			if( offscreenGraphics != null )
				offscreenGraphics.dispose();
			offscreenGraphics = offscreenImage.getGraphics();
			viewWidth = d.width;
			viewHeight = d.height;
			if( scanner != null )
				scanner.setLineWidth(viewWidth-sbVWidth);
		}//if offscreenGraphics
		if( scanner != null ) {
			if( scanner.getNumberOfLines() > (viewHeight / rowSize) ) {
				int nWindowRows = viewHeight / rowSize;
				int nLines = scanner.getNumberOfLines();
				// With 20 lines and 8 rows in view this gives 14, capped at the last line index.
				// An out-of-range position is pulled back to it.
				int lastTopRow = nLines-nWindowRows+2;
				if( lastTopRow > nLines-1 )
					lastTopRow = nLines-1;
				sbV.show();
				if( sbVPosition > lastTopRow )
					sbVPosition = lastTopRow;
				sbV.setValues( sbVPosition,
							   nWindowRows,
							   0,
							   scanner.getNumberOfLines() );
			}//fi
			else {
				// All lines fit in the window, so the view starts at the top and the scrollbar is
				// hidden.
				sbVPosition = 0;
				sbV.hide();
			}//else
		}
		else {
			sbVPosition = 0;
			sbV.hide();
		}//else
		offscreenGraphics.setFont(font);
		this.setFont(font);
		offscreenGraphics.setColor(this.getBackground());
		offscreenGraphics.fillRect(0,0,viewWidth-sbVWidth,viewHeight);
		if( scanner != null ) {
			// Drawing stops at whichever comes first, a full window of rows or the end of the
			// text.
			int lastOne = sbVPosition+(viewHeight/rowSize);
			int rowCount = scanner.getNumberOfLines();
			if( lastOne > rowCount )
				lastOne = rowCount;
			offscreenGraphics.setColor(this.getForeground());
			for( int i=sbVPosition;i<lastOne;i++ ) {
				String line = scanner.getLineAt(i);
				int x = 0;
				int y = (i-sbVPosition)*rowSize;
				offscreenGraphics.drawString(line,x,y+rowSize-textBaseLine);
			}//for
		}//fi
	}//drawText

	public boolean handleEvent(Event event) {
		if( event.target == sbV ) {
			// Scrollbar events without an Integer argument are consumed here and not passed to the
			// superclass.
			if( event.arg == null )
				return false;
			if( sbVPosition != ((Integer)event.arg).intValue() ) {
				sbVPosition = ((Integer)event.arg).intValue();
				redraw();
			}//fi
		}
		return super.handleEvent(event);
	}//handleEvent

	public boolean keyDown(Event event, int key) {
		switch( key ) {
			case Event.DOWN:
				// Each move is clamped to the scrollbar's minimum and maximum, which drawText sets
				// to 0 and the line count.
				if( sbVPosition+sbV.getLineIncrement() <= sbV.getMaximum() )
					sbVPosition += sbV.getLineIncrement();
				else
					sbVPosition = sbV.getMaximum();
				redraw();
				break;
			case Event.UP:
				if( sbVPosition-sbV.getLineIncrement() >= sbV.getMinimum() )
					sbVPosition -= sbV.getLineIncrement();
				else
					sbVPosition = sbV.getMinimum();
				redraw();
				break;
			case Event.PGDN:
				if( sbVPosition+sbV.getPageIncrement() <= sbV.getMaximum() )
					sbVPosition += sbV.getPageIncrement();
				else
					sbVPosition = sbV.getMaximum();
				redraw();
				break;
			case Event.PGUP:
				if( sbVPosition-sbV.getPageIncrement() >= sbV.getMinimum() )
					sbVPosition -= sbV.getPageIncrement();
				else
					sbVPosition = sbV.getMinimum();
				redraw();
				break;
		}//switch
		return false;
	}//keyDown

	/**
	 * A click takes the keyboard focus, so the arrow and page keys reach keyDown.
	 */
	public boolean mouseDown(Event event, int x, int y) {
		requestFocus();
		return false;
	}//mouseDown

	public void paint(Graphics g) {
		Dimension d = this.size();
		// A resize since the last drawText rebuilds the image before it is copied.
		if( (d.width != viewWidth) || (d.height != viewHeight) )
			redraw();
		g.drawImage(offscreenImage,0,0,this);
	}//paint

	public void redraw() {
		if( this.isShowing() ) {
			drawText();
			repaint();
		}//fi
		else
			bDirty = true;
	}//redraw

	public void repaint() {
		if( bDirty )
			drawText();
		// The flag is cleared after any pending drawText, so hidden changes are drawn once when
		// shown.
		bDirty = false;
		super.repaint();
	}//repaint

	public void setBackground(Color c) {
		super.setBackground(c);
		this.invalidate();
		this.redraw();
	}//setBackground

	public void setForeground(Color c) {
		super.setForeground(c);
		this.invalidate();
		this.redraw();
	}//setForeground

	public void setLayout(LayoutManager lm) {
	}//setLayout

	public void setText(String text) {
		// Wraps to the view width last measured minus the scrollbar, and scrolls back to the top.
		scanner = new TextScanner(	text,
									(viewWidth-sbVWidth),
									fm );
		sbVPosition = 0;
		redraw();
	}//setText

	public void update(Graphics g) {
		// Calls paint without clearing first, as the offscreen image covers the whole text area.
		paint(g);
	}//update

}
