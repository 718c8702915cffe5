package fenvirex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Nettverks- og teksthjelp for oppgavene som henter data fra serveren.
 */
public final class NetUtil {

	private NetUtil() {
	}

	/**
	 * Henter url med HTTP GET og dekoder svaret med gitt tegnsett. Kaster IOException hvis
	 * forbindelsen feiler eller serveren ikke svarer 200.
	 */
	public static String fetch(String url, String encoding) throws IOException {
		HttpConnection connection = null;
		InputStream in = null;
		try {
			connection = (HttpConnection) Connector.open(url);
			connection.setRequestMethod(HttpConnection.GET);
			if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			in = connection.openInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			return new String(body.toByteArray(), encoding);
		} finally {
			if (in != null) {
				in.close();
			}
			if (connection != null) {
				connection.close();
			}
		}
	}

	/**
	 * Deler text ved hver separator. Tomme felt mellom to separatorer beholdes, så "a;;b" gir
	 * {"a", "", "b"}.
	 */
	public static String[] split(String text, String separator) {
		Vector parts = new Vector();
		int start = 0;
		int end;
		while ((end = text.indexOf(separator, start)) != -1) {
			parts.addElement(text.substring(start, end));
			start = end + separator.length();
		}
		parts.addElement(text.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}
}
