/*
 * Searches by name from the main menu and checks the result list's painted text, including a
 * search with no match and scrolling back up a list longer than the screen.
 */
package fenvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.StringJoiner;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SearchTest {

	@Test
	public void searchByNameListsMatchesAndBackReturnsToTheForm() throws Exception {
		Phone phone = Phone.start();
		phone.search("grøn");
		assertEquals("Søkeresultat|1|Grønland|Gamle Oslo| > ", phone.text());
		phone.action(Canvas.LEFT);
		phone.awaitForm("Fenvirex Mobil");
	}

	@Test
	public void textWithoutMatchShowsNoHits() throws Exception {
		Phone phone = Phone.start();
		phone.search("Ingensteds");
		assertEquals("Søkeresultat|<Ingen treff>", phone.text());
	}

	@Test
	public void rowSelectedAboveTheScreenIsScrolledWhollyIntoView() throws Exception {
		try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Phone phone = Phone.start(proxy.getLocalPort());
			StringJoiner stops = new StringJoiner(";");
			for (int i = 1; i <= 9; i++) {
				// Seven fields a stop with an empty distance, as a name search answers; nine rows,
				// so the first has scrolled off the top by the time the eighth DOWN is done.
				stops.add(i + ";Plass " + i + ";Plass " + i + ";Oslo;;59.9;10.7");
			}
			phone.search("plass", proxy, stops.toString());
			for (int i = 0; i < 8; i++) {
				phone.action(Canvas.DOWN);
			}
			for (int i = 0; i < 8; i++) {
				phone.action(Canvas.UP);
			}
			// A y of 0 or more means the row's first text is drawn from the top edge down, not cut
			// off above it.
			assertTrue(phone.text(), phone.top("Plass 1") >= 0);
		}
	}
}
