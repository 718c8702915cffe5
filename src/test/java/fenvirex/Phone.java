package fenvirex;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.sun.net.httpserver.HttpServer;

import fenvirex.stub.DepartureServer;

/**
 * FenvirexUI started in MicroEmulator headless with an in-memory record store, reaching the
 * departure server's stand-in through the proxy setting, and driven the way a user does.
 */
final class Phone {
	private static HttpServer server;

	final FenvirexUI ui;

	private Phone(FenvirexUI ui) {
		this.ui = ui;
	}

	/** Starts the MIDlet with the stand-in reached at the given proxy port (null: the stand-in). */
	static Phone start(Integer proxyPort) throws Exception {
		if (server == null) {
			server = DepartureServer.start(Path.of("stubs/server/stops.txt"), 0);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort",
				String.valueOf(proxyPort != null ? proxyPort : server.getAddress().getPort()));
		Object before = MIDletBridge.getCurrentMIDlet();
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "fenvirex.FenvirexUI"});
		for (int i = 0; i < 200 && MIDletBridge.getCurrentMIDlet() == before; i++) {
			Thread.sleep(50);
		}
		FenvirexUI ui = (FenvirexUI) MIDletBridge.getCurrentMIDlet();
		Phone phone = new Phone(ui);
		phone.await(MainMenuScreen.class);
		return phone;
	}

	static Phone start() throws Exception {
		return start(null);
	}

	/** Whether the MIDlet has ended: the emulator's launcher has taken its place. */
	boolean ended() {
		return MIDletBridge.getCurrentMIDlet() != ui;
	}

	Displayable current() {
		return Display.getDisplay(ui).getCurrent();
	}

	/**
	 * Waits up to ten seconds for a screen of the given class (a Form: with the given title). The
	 * MIDlet builds its screens lazily, some on its worker threads, so a test asks for them only
	 * once they are shown.
	 */
	Displayable await(Class<? extends Displayable> type, String formTitle) throws InterruptedException {
		for (int i = 0; i < 200 && !shows(type, formTitle); i++) {
			Thread.sleep(50);
		}
		if (!shows(type, formTitle)) {
			throw new AssertionError("expected " + type.getSimpleName() + " " + formTitle + " but the screen is "
					+ (current() == null ? null : current().getTitle() + ": " + text()));
		}
		return current();
	}

	Displayable await(Class<? extends MenuScreen> type) throws InterruptedException {
		return await(type, null);
	}

	Form awaitForm(String title) throws InterruptedException {
		return (Form) await(Form.class, title);
	}

	private boolean shows(Class<? extends Displayable> type, String formTitle) {
		Displayable screen = current();
		return type.isInstance(screen) && (formTitle == null || formTitle.equals(screen.getTitle()));
	}

	/**
	 * Presses a key on the current screen. The screen handles it on its next paint, which this
	 * waits for, and a screen it switches to is shown by then.
	 */
	void press(int keyCode) throws InterruptedException {
		MenuScreen screen = (MenuScreen) current();
		screen.keyPressed(keyCode);
		for (int i = 0; i < 100 && screen.lastKey != 0; i++) {
			Thread.sleep(50);
		}
		settle();
	}

	/** Leaves a key pending on the current screen once the emulator's paints are done, for the next paint to handle. */
	void pending(int gameAction) throws InterruptedException {
		settle();
		MenuScreen screen = (MenuScreen) current();
		screen.lastKey = screen.getKeyCode(gameAction);
	}

	/**
	 * Waits twice for the emulator's event queue: once for the paint that handles a key or command
	 * to finish, then for the switch of screen that it queued.
	 */
	private void settle() throws InterruptedException {
		for (int round = 0; round < 2 && !ended(); round++) {
			CountDownLatch done = new CountDownLatch(1);
			Display.getDisplay(ui).callSerially(done::countDown);
			done.await(10, TimeUnit.SECONDS);
		}
	}

	/** From the main menu: "Søk på navn", the text, Ok, and the result list. */
	void search(String text) throws Exception {
		search(text, null, null);
	}

	/** As {@link #search(String)}, with the answer that a proxy started with {@link #start(Integer)} gives. */
	void search(String text, ServerSocket proxy, String answer) throws Exception {
		press('1');
		awaitForm("Fenvirex Mobil");
		ui.getTextField().setString(text);
		command(ui.getOk());
		if (proxy != null) {
			answer(proxy, answer);
		}
		await(SearchResultScreen.class);
	}

	/** Presses the key of a game action (Canvas.UP, LEFT, FIRE ...). */
	void action(int gameAction) throws InterruptedException {
		press(((Canvas) current()).getKeyCode(gameAction));
	}

	/** Sends a command to the current screen's listener through the emulator, as a soft key does. */
	void command(Command command) throws InterruptedException {
		MIDletBridge.getMIDletAccess(ui).getDisplayAccess().commandAction(command, current());
		settle();
	}

	/** Answers the next request that reaches a proxy started with {@link #start(Integer)}. */
	static void answer(ServerSocket proxy, String body) throws Exception {
		try (Socket request = proxy.accept()) {
			BufferedReader in = new BufferedReader(new InputStreamReader(request.getInputStream(), StandardCharsets.ISO_8859_1));
			while (!in.readLine().isEmpty()) {
				// the request line and headers
			}
			request.getOutputStream().write(("HTTP/1.0 200 OK\r\n\r\n" + body).getBytes(StandardCharsets.ISO_8859_1));
		}
	}

	/** The y at which a Canvas, painted now, draws the text first (null: not drawn). */
	Integer top(String text) {
		List<String> texts = new ArrayList<>();
		List<Integer> ys = new ArrayList<>();
		paint(texts, ys);
		int i = texts.indexOf(text);
		return i < 0 ? null : ys.get(i);
	}

	/** The texts on the screen: as the emulator paints a Canvas, or the label and text of a Form's items. */
	String text() {
		Displayable screen = current();
		List<String> texts = new ArrayList<>();
		if (screen instanceof Form) {
			Form form = (Form) screen;
			for (int i = 0; i < form.size(); i++) {
				Item item = form.get(i);
				texts.add(item.getLabel() + (item instanceof StringItem ? ((StringItem) item).getText() : ""));
			}
		} else {
			paint(texts, new ArrayList<>());
		}
		return String.join("|", texts);
	}

	/** Paints the current Canvas, keeping each text it draws and, at the same index, its y. */
	private void paint(List<String> texts, List<Integer> ys) {
		MIDletBridge.getMIDletAccess(ui).getDisplayAccess().paint(new Graphics() {
			public void drawString(String s, int x, int y, int anchor) {
				texts.add(s);
				ys.add(y);
			}
			public void drawImage(Image img, int x, int y, int anchor) {}
			public void drawLine(int x1, int y1, int x2, int y2) {}
			public void fillRect(int x, int y, int w, int h) {}
			public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) {}
			public void setColor(int r, int g, int b) {}
			public void setGrayScale(int v) {}
			public void setFont(Font f) {}
		});
	}
}
