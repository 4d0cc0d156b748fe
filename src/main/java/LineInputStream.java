/*
 * Splits a character stream into lines with their terminators removed. readLine treats CR, LF, or
 * CR followed by LF as one terminator, and at end of input it returns the remaining text, or an
 * empty string.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads one character ahead so eof() is known before the next readLine. Characters are decoded
 * with the platform default charset.
 */
final class LineInputStream
{
	InputStreamReader reader;
	int nextChar;

	private static final int CR = 0x0d;
	private static final int LF = 0x0a;
	private static final int EOF = -1;

	public LineInputStream(InputStream aStream)
		throws IOException
	{
		reader = new InputStreamReader(aStream);
		// Reading the first character here makes eof true at once for an empty stream.
		nextChar = reader.read();
	}

	public boolean eof() throws IOException
	{
		return nextChar == EOF;
	}

	private int get() throws IOException
	{
		int theChar = nextChar;
		nextChar = reader.read();
		return theChar;
	}

	private int peek()
	{
		return nextChar;
	}

	public String readLine() throws IOException
	{
		String buffer = "";
		int aChar;
		boolean exitRead = false;

		do {
			aChar = get();
			if ( aChar == CR || aChar == LF || aChar == EOF ) {
				exitRead = true;
			}
			else {
				buffer += (char)aChar;
			}
		} while ( !exitRead );

		// Consuming the LF after a CR stops a CR LF pair from producing an extra empty line.
		if ( aChar == CR ) {
			if ( this.peek() == LF ) {
				aChar = this.get();
			}
		}

		return buffer;
	}

}
