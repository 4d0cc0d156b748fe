import java.awt.FontMetrics;
import java.util.Vector;

/**
 * Class to read a string of text and break it into lines that fit
 * within a given width.
 */
public class TextScanner
{
	private int charCount;
	private int lineWidth;
	private char[] cText;
	private int nLines;
	private Vector lines;
	private FontMetrics fm;

	TextScanner(String text, int lineWidth, FontMetrics fm)
	{
		// setText breaks lines at once, so the width and metrics are assigned first.
		this.lineWidth = lineWidth;
		this.fm = fm;
		this.setText(text);
	}

	private void addLine(int lineStart, int lineEnd)
	{
		// lineEnd is inclusive.
		nLines++;
		lines.addElement(new String(cText, lineStart,
					    lineEnd-lineStart+1));
	}

	private void breakLine(int lineStart, int lEnd)
		throws CantBreakLineException
	{
		char aChar;
		int width;
		int tStart, tEnd, lineEnd;
		boolean leadingSpace = true;

		// Trailing blanks are trimmed, but the character at lineStart is always kept.
		for ( lineEnd = lEnd ;
		      (cText[lineEnd] == ' ' || cText[lineEnd] == '\t')
			      && lineEnd > lineStart ;
		      lineEnd-- )
			;

		// prevBreak and prevSpace are lineStart-1 when no breaks
		// have occurred.
		// prevBreak is the index of the last character already
		// output as part of a line.
		// prevSpace is the index of the last space character, or
		// lineStart-1 if none or a line has been output since
		// the previous space.
		int prevBreak = lineStart-1;
		int prevSpace = lineStart-1;
		// Each blank, and the line end, is a candidate break. Text from prevBreak+1 up to it is
		// measured, and a line is emitted only once the next word would not fit.
		for (int curPos=lineStart; curPos <= lineEnd; curPos++) {
			aChar = cText[curPos];
			if ( aChar != ' ' && aChar != '\t'
			     && curPos != lineEnd ) {
				leadingSpace = false;
			}
			else {
				if ( curPos == lineEnd ) {
					curPos++;
					leadingSpace = false;
				}

				// Skip leading blanks
				if ( leadingSpace ) {
					continue;
				}
				tStart = prevBreak + 1;
				tEnd = curPos - 1;
				width = fm.charsWidth(cText,
						    prevBreak+1,
						    tEnd-tStart+1);
				if ( width < lineWidth && curPos <= lineEnd ) {
					prevSpace = curPos;
				}
				else {
					// This line needs breaking
					if ( width >= lineWidth ) {
						if ( prevSpace < lineStart ) {
							// case 1: single word too
							// long; a single word
							// at the end can
							// also cause this case
							int accStart =
								prevBreak+1;
							int accPos,accWidth;
							// Takes the longest prefix strictly narrower than lineWidth: with
							// lineWidth 50 and characters 12 wide, the loop stops after five (60)
							// and accPos-- keeps four (48).
							for (accPos=prevBreak,
								accWidth=0 ;
							     accWidth<lineWidth;
							     accPos++,
								     accWidth +=
								     fm.charWidth(cText[accPos]))
								;

							accPos--;
							if ( accPos >= accStart ) {
								addLine(accStart, accPos);
								// Push back and
								// try again.
								prevSpace = lineStart-1;
								prevBreak = accPos;
								// Stepping back makes the loop revisit the same blank against the
								// new prevBreak. At the line end curPos was already advanced past
								// it, so a second step is needed.
								--curPos;
								if ( curPos == lineEnd ) {
									--curPos;
								}
							}
							else {
								// serious
								// error; line too
								// long but no
								// room for any
								// characters.
								throw new CantBreakLineException();
							}
						}
						else {
							// case 2: the word
							// after prevSpace
							// causes overflow
							addLine(prevBreak+1, prevSpace-1);
							prevBreak = prevSpace;
							prevSpace = lineStart-1;
							// Push back and try
							// again.
							--curPos;
							if ( curPos == lineEnd ) {
								--curPos;
							}
						}
					}
					else {
						// case 3: end of line reached;
						// the rest fits
						addLine(tStart, tEnd);
						prevBreak = curPos;
						prevSpace = lineStart-1;
					}
				}
			}
		}
	}

	/**
	 * Splits on CR, LF or CR LF. A line at most lineWidth wide is kept whole; wider ones go to
	 * breakLine, where a segment must be strictly narrower.
	 */
	private void breakText()
		throws CantBreakLineException
	{
		int textEnd, curPos;
		int lineStart, lineEnd, lineLength, width;
		nLines = 0;
		lines = new Vector();

		textEnd = charCount-1;
		int prevBreak = -1;

		for ( curPos=0; curPos <= textEnd; curPos++ ) {
			if ( cText[curPos] == '\r' || cText[curPos] == '\n'
			     || curPos == textEnd ) {
				if ( curPos == textEnd && cText[curPos] != '\r'
				     && cText[curPos] != '\n' ) {
					curPos++;
				}

				lineStart = prevBreak + 1;
				lineEnd = curPos - 1;
				lineLength = lineEnd - lineStart + 1;
				width = fm.charsWidth(cText,
						      lineStart,
						      lineLength);

				if ( width <= lineWidth ) {
					addLine(lineStart, lineEnd);
				}
				else {
					breakLine(lineStart, lineEnd);
				}

				if ( curPos < textEnd
				     && cText[curPos] == '\r'
				     && cText[curPos+1] == '\n' ) {
					curPos++;
				}

				prevBreak = curPos;
			}
		}
	}

	private void clear()
	{
		charCount = 0;
		nLines = 0;
		lines = null;
		cText = null;
	}

	public String getLineAt(int index)
	{
		if ( index >= 0 && index < nLines ) {
			return (String)lines.elementAt(index);
		}

		return null;
	}

	public Vector getLines()
	{
		// Returns the scanner's own Vector, which is replaced on each rebreak and may be null.
		return lines;
	}

	public int getNumberOfLines()
	{
		return nLines;
	}

	private void reBreak()
	{
		if ( charCount > 0 ) {
			try {
				breakText();
			} catch ( CantBreakLineException e ) {
				// A line that cannot be broken leaves no lines at all, so getLineAt and getLines
				// then return null.
				nLines = 0;
				lines = null;
			}
		}
	}

	public void setFontMetrics(FontMetrics fm)
	{
		this.fm = fm;
		reBreak();
	}

	public void setLineWidth(int lineWidth)
	{
		// Rebreaks only on an actual change.
		if ( this.lineWidth != lineWidth ) {
			this.lineWidth = lineWidth;
			reBreak();
		}
	}

	/**
	 * Sets the text string that will be wrapped by this scanner. Strips out
	 * any trailing whitespace.
	 */
	public void setText(String text)
	{
		if ( text != null ) {
			charCount = text.length();
			if ( charCount > 0 ) {
				cText = new char[charCount];
				int cEnd = charCount - 1;
				text.getChars(0, charCount, cText, 0);
				// Trailing spaces and tabs are dropped by shortening charCount, while cText keeps
				// its full length. Text of only blanks ends with charCount 0 and clears the lines.
				while ( charCount > 0 && (cText[cEnd] == ' ' || cText[cEnd] == '\t' ) ) {
					cEnd--;
					charCount--;
				}
				if ( charCount == 0 ) {
					clear();
				}
				reBreak();
			}
			else {
				clear();
			}
		}
		else {
			clear();
		}
	}
}
