import static org.junit.Assert.*;

import java.awt.FontMetrics;
import java.io.ByteArrayInputStream;
import java.net.URL;
import org.junit.Test;

/**
 * The rules the jobs rest on: line breaking, line reading and path resolving.
 */
public class RulesTest
{
	// Every character is 10 pixels wide.
	private static final FontMetrics fixed = new FontMetrics(null) {
		public int charWidth(char c)
		{
			return 10;
		}

		public int charsWidth(char[] data, int off, int len)
		{
			return 10 * len;
		}
	};

	private static String lines(String text, int width)
	{
		return String.valueOf(new TextScanner(text, width, fixed).getLines());
	}

	@Test
	public void textScannerBreaksLinesToTheWidth()
	{
		assertEquals("[abc de]", lines("abc de", 60));
		assertEquals("[abc, de]", lines("abc de", 50));
		assertEquals("[abcd, efg]", lines("abcdefg", 50));
		// Not even one character fits.
		assertEquals("null", lines("abc", 5));
	}

	@Test
	public void lineInputStreamEndsLinesAtCrLfAndCrLf() throws Exception
	{
		LineInputStream in = new LineInputStream(new ByteArrayInputStream("a\rb\nc\r\nd".getBytes()));
		assertEquals("a", in.readLine());
		assertEquals("b", in.readLine());
		assertEquals("c", in.readLine());
		assertEquals("d", in.readLine());
		assertTrue(in.eof());
		assertEquals("", in.readLine());
	}

	@Test
	public void utilitiesResolvePaths() throws Exception
	{
		assertEquals("a/x", Utilities.compressPath("a/b/../x"));
		assertEquals("a/x", Utilities.compressPath("a/b/c/../../x"));
		// A parent step at the start leaves the code base's folder.
		assertEquals(new URL("file:/a/x"), Utilities.makeURL(new URL("file:/a/b/"), "../x"));
		assertEquals("a.txt", Utilities.addBase("", "a.txt"));
		assertEquals("guide/a.txt", Utilities.addBase("guide", "a.txt"));
		assertNull(Utilities.makeURL(new URL("file:/base/"), ""));
	}

	@Test
	public void readInputStreamAsStringKeepsInnerLineBreaks() throws Exception
	{
		// The line break falls on the last byte of the first 1024-byte block.
		String text = " " + "a".repeat(1022) + "\nb \n";
		assertEquals("a".repeat(1022) + "\nb",
			     Utilities.readInputStreamAsString(new ByteArrayInputStream(text.getBytes())));
	}
}
