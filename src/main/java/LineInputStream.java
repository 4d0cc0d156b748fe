import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads one character ahead so eof() is known before the next readLine. Characters are decoded
 * with the platform default charset; nextByte holds a char code, not a byte.
 */
final class LineInputStream
{
	InputStreamReader myStream;
	int nextByte;

	private static final int CR = 0x0d;
	private static final int LF = 0x0a;
	private static final int EOF = -1;

	public LineInputStream(InputStream aStream)
		throws IOException
	{
		myStream = new InputStreamReader(aStream);
		nextByte = myStream.read();
	}

	public boolean eof() throws IOException
	{
		return nextByte == EOF;
	}

	private int get() throws IOException
	{
		int theByte = nextByte;
		nextByte = myStream.read();
		return theByte;
	}

	private int peek()
	{
		return nextByte;
	}

	public String readLine() throws IOException
	{
		String buffer = "";
		int aByte;
		boolean exitRead = false;

		do {
			aByte = get();
			// A line ends at CR, LF or end of input, and the terminator is not returned. After end
			// of input every call returns "".
			if ( aByte == CR || aByte == LF || aByte == EOF ) {
				exitRead = true;
			}
			else {
				buffer += (char)aByte;
			}
		} while ( !exitRead );

		// CR followed by LF counts as one terminator.
		if ( aByte == CR ) {
			if ( this.peek() == LF ) {
				aByte = this.get();
			}
		}

		return buffer;
	}

}
