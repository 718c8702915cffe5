/*
 * Holds a load open through a loopback socket set as the HTTP proxy, or points the proxy at a
 * closed port, to check that LEFT cancels a load and that a failed connection brings up the error
 * form.
 */
package fenvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;

public class WaitScreenTest {

	@Test
	public void backCancelsTheLoadAndItsEndSwitchesNoScreen() throws Exception {
		try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Phone phone = Phone.start(proxy.getLocalPort());
			phone.press('1');
			Displayable form = phone.awaitForm("Fenvirex Mobil");
			phone.ui.getTextField().setString("torget");
			phone.command(phone.ui.getOk());
			phone.await(SplashScreen.class);
			// Accepting the request but not answering it keeps the search on the splash screen
			// while LEFT returns to the same form instance.
			try (Socket request = proxy.accept()) {
				phone.action(Canvas.LEFT);
				assertSame(form, phone.current());
				OutputStream out = request.getOutputStream();
				out.write("HTTP/1.0 200 OK\r\n\r\n3010011;Jernbanetorget;Jernbanetorget;Oslo sentrum;;59.9;10.7"
						.getBytes(StandardCharsets.UTF_8));
			}
			// Half a second after the answer, the finished load must still have left the form
			// showing.
			Thread.sleep(500);
			assertSame(form, phone.current());
		}
	}

	@Test
	public void unreachableServerShowsTheErrorFormAndAvsluttEnds() throws Exception {
		int closedPort;
		// Binding and closing a socket yields a free port on which nothing listens, so every
		// request fails to connect.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = socket.getLocalPort();
		}
		Phone phone = Phone.start(closedPort);
		phone.press('4');
		phone.awaitForm("Feil");
		assertEquals("En I/O-feil har oppstått, og programmet vil avslutte", phone.text());
		phone.command(phone.ui.getExitCommand());
		assertTrue(phone.ended());
	}
}
