import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class Utilities {
	public static final String addBase(final String base, final String sStr) {
		String sTmp;
		// An empty base leaves the name relative to the code base.
		if (base.length() == 0 || base.endsWith("/") || sStr.startsWith("/"))
			sTmp = base + sStr;
		else
			sTmp = base + "/" + sStr;
		return sTmp;
	}
	
	/**
	 * Each pass removes one "../" together with the path segment before it, and the loop ends
	 * when no "../" remains after the start. A leading "../" is left for the URL to resolve.
	 */
	public static final String compressPath(final String aPath) {
		String newPath = aPath;
		int fInd = aPath.indexOf("../");
		while( newPath.indexOf("../") > 0 ) {
			String tail = newPath.substring(fInd+3);
			String head = newPath.substring(0,fInd-1);
			int slashInd = head.lastIndexOf("/");
			if( slashInd >= 0 )
				newPath = head.substring(0,slashInd+1).concat(tail);
			else
				newPath = tail;
			fInd = newPath.indexOf("../");
		}
		return newPath;
	}

	public static final String encode(final String sStr) {
		// Returns the text unchanged, yet makeURL still passes every path through it.
		return sStr;
	}

	public static final URL makeURL(final URL codeBase, final String relativePath) throws IOException {
		// An empty path gives null instead of a URL.
		if( relativePath.length() <= 0 )
			return null;
		String sCodeBase = codeBase.toExternalForm();
		String newRelativePath = relativePath;
		// A path starting with "/" resolves from the host root of codeBase, not from its
		// directory.
		if( !sCodeBase.endsWith("\\") && !sCodeBase.endsWith("/") )
			newRelativePath = "/" + newRelativePath;
		String p = compressPath(newRelativePath);
		p = encode(p);
		return new URL(codeBase,p);
	}

	/**
	 * Reads one byte at a time into a 1024-byte block and appends each full block. Whitespace
	 * (bytes 0 to 32) is trimmed only at the start and the end of the whole text.
	 */
	public static final String readInputStreamAsString(final InputStream stream) throws IOException {
		String sOutput = "";
		byte[] buffer = new byte[1024];
		int nRead = 0;

		byte[] aByte = new byte[1];
		while( stream.read(aByte) != -1 ) {
			buffer[nRead] = aByte[0];
			nRead++;
			if( nRead == buffer.length ) {//read string
				sOutput += new String(buffer,0,nRead);
				nRead = 0;
			}//fi
		}//elihw
		if( nRead > 0 )//read rest
			sOutput += new String(buffer,0,nRead);
		return sOutput.trim();
	}
}
