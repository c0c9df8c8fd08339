/*
 * These tests run the launcher MIDlet in headless MicroEmulator and drive it as a user, the host
 * or the carousel would. Each test first calls start with a list of installed applications, which
 * the application manager stub reads, and the After method destroys the MIDlet afterwards. The
 * helpers reach the MIDlet's private fields and classes by reflection through its own class
 * loader. They also read the game's status from the stub, count the threads running the splash
 * loop, press keys through the display, and send invocations through the JSR 211 registry stub.
 */
package com.sonyericsson.gsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import javax.microedition.content.ContentHandlerServer;
import javax.microedition.content.Invocation;
import javax.microedition.content.Registry;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the launcher in MicroEmulator's headless mode, as the phone would run it. The MIDlet's
 * classes, and the application manager's stand-in, come from the MIDlet's own class loader, so
 * they are reached by reflection; javax.microedition classes are shared with this test.
 */
public class GsbLauncherMIDletTest {
	/**
	 * Both constants use the "name:vendor" form that ApplicationManager matches against
	 * "ams.installed"; joining two with ";" installs both.
	 */
	private static final String GAME = "Game Sushi-bar:SonyEricsson";
	private static final String HSMANAGER = "HSManager:Sony Ericsson Mobile Communications AB";

	/**
	 * Set by start; destroy dereferences it, so every test must call start before anything else.
	 */
	private MIDlet midlet;

	private void start(String installed) throws Exception {
		System.setProperty("ams.installed", installed);
		// The test continues only after this returns, and then takes the running MIDlet from the
		// bridge.
		Headless.main(new String[] {"--resizableDevice", "240", "320", "--appclasspath", "target/classes",
				"--propertiesjad", "src/main/jad/GsbLauncher.jad", "--quiet", GsbLauncherMIDlet.class.getName()});
		midlet = MIDletBridge.getCurrentMIDlet();
		// Only the names are compared, because the MIDlet's class comes from another class loader
		// and is not the same Class object as the one this test imports.
		assertEquals(GsbLauncherMIDlet.class.getName(), midlet.getClass().getName());
		// Exactly one splash thread shows the animation is under way before any test inspects it.
		await(() -> splashThreads() == 1);
	}

	@After
	public void destroy() throws Exception {
		// getMethod finds only public methods, so this relies on the MIDlet exposing destroyApp
		// publicly.
		midlet.getClass().getMethod("destroyApp", boolean.class).invoke(midlet, true);
		// No splash thread may outlive a test, since the next start expects exactly one.
		await(() -> splashThreads() == 0);
	}

	/**
	 * Polls every 20 ms and fails the test once 15 s pass; a condition that already holds returns
	 * at once.
	 */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < deadline);
			Thread.sleep(20);
		}
	}

	/**
	 * A Class target reads a static field; otherwise the search climbs superclasses, and a name
	 * found nowhere ends with getSuperclass giving null and getDeclaredField throwing
	 * NullPointerException.
	 */
	private static Object field(Object target, String name) throws Exception {
		Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
		while (true) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(target instanceof Class ? null : target);
			} catch (NoSuchFieldException e) {
				type = type.getSuperclass();
			}
		}
	}

	private Class<?> midletClass(String name) throws Exception {
		return midlet.getClass().getClassLoader().loadClass(name);
	}

	private Object string(int index) throws Exception {
		return midletClass("unnamed.Strings").getMethod("get", int.class).invoke(null, index);
	}

	/**
	 * Looked up through the MIDlet's loader so it sees the same manager singleton the MIDlet uses;
	 * per the stub, 3 means running and 0 stopped.
	 */
	private int gameStatus() throws Exception {
		Class<?> ams = midletClass("com.sonyericsson.ams.ApplicationManager");
		Object manager = ams.getMethod("getApplicationManager").invoke(null);
		Object game = ams.getMethod("getApplication", String.class, String.class)
				.invoke(manager, "Game Sushi-bar", "SonyEricsson");
		return (Integer) game.getClass().getMethod("getStatus").invoke(game);
	}

	/**
	 * A thread counts when any frame of its stack is SplashCanvas.run.
	 */
	private static long splashThreads() {
		return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack).anyMatch(
				frame -> frame.getClassName().equals("unnamed.SplashCanvas") && frame.getMethodName().equals("run")))
				.count();
	}

	private boolean running() {
		return MIDletBridge.getCurrentMIDlet() == midlet;
	}

	private void press(int keyCode) {
		MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(keyCode);
	}

	/**
	 * The ID is the launcher's class name, so the registry stub delivers to that server in this
	 * thread and, when a listener is set, the MIDlet handles it before send returns.
	 */
	private static Invocation send(String url, String type, String... args) throws Exception {
		Invocation request = new Invocation(url, type, GsbLauncherMIDlet.class.getName());
		request.setArgs(args);
		Registry.getRegistry("carousel").invoke(request);
		return request;
	}

	private static void assertFinished(Invocation request) throws Exception {
		// The status is written only by ContentHandlerServer.finish, so OK proves the MIDlet
		// finished the request.
		assertEquals(Invocation.OK, field(request, "status"));
	}

	@Test
	public void startLoadsStringsWrapsWelcomeTextAndShowsSplashFullScreen() throws Exception {
		start(GAME);
		assertEquals("Exit", string(9));
		Vector<?> lines = (Vector<?>) field(midlet, "lines");
		Font font = (Font) field(midlet, "font");
		assertTrue(lines.size() > 2);
		for (Object line : lines) {
			assertTrue(line + " is too wide", font.stringWidth((String) line) <= 168);
		}
		// Joining with single spaces must give back the whole text, so wrapping drops nothing and
		// breaks only at spaces.
		assertEquals(string(0), String.join(" ", (List<String>) lines));
		Object splash = field(midlet, "splash");
		assertSame(splash, ((Display) field(midlet, "display")).getCurrent());
		// A height of 320, the whole device screen, shows the canvas is full screen.
		assertEquals(320, ((javax.microedition.lcdui.Canvas) splash).getHeight());
	}

	@Test
	public void splashPaintsBackgroundGlobeShadowAndTexts() throws Exception {
		start(GAME);
		Object splash = field(midlet, "splash");
		Image image = Image.createImage(240, 320);
		Method paint = splash.getClass().getDeclaredMethod("paint", Graphics.class);
		paint.setAccessible(true);
		// Painting straight into an offscreen image lets pixels be checked without the emulator's
		// screen; pixel (x, y) sits at y * 240 + x, so rgb[5 * 240 + 235] is x 235, y 5.
		paint.invoke(splash, image.getGraphics());
		int[] rgb = new int[240 * 320];
		image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
		assertEquals(0x103060, rgb[5 * 240 + 235] & 0xffffff); // background, last tile
		assertEquals(0xffffff, rgb[318 * 240 + 2] & 0xffffff); // white below the background
		assertEquals(0x2080c0, rgb[235 * 240 + 120] & 0xffffff); // globe
		assertEquals(0x404040, rgb[268 * 240 + 120] & 0xffffff); // shadow
		assertTrue(has(rgb, 0xffffff, 0, 0, 240, 140) && has(rgb, 0, 0, 0, 240, 140)); // welcome text, its shadow
		assertTrue(has(rgb, 0x808080, 0, 300, 200, 320)); // the tag line
		assertTrue(has(rgb, 0x808080, 200, 300, 240, 320)); // the soft key's label
	}

	/**
	 * Scans rows y0 to y1 - 1 and columns x0 to x1 - 1 for an exact colour, ignoring alpha.
	 */
	private static boolean has(int[] rgb, int colour, int x0, int y0, int x1, int y1) {
		return IntStream.range(y0 * 240, y1 * 240).filter(i -> i % 240 >= x0 && i % 240 < x1)
				.anyMatch(i -> (rgb[i] & 0xffffff) == colour);
	}

	@Test
	public void splashPulsesRunsTheLightFramesAndStopsWhenHidden() throws Exception {
		start(GAME);
		Object globe = field(midlet, "globe");
		Object[] lights = (Object[]) field(globe, "lights");
		// Sampling every 2 ms for 3 s; frames records an entry only when the light changes, and
		// indexOf gives -1 when currentLight is none of the lights.
		List<Integer> globeOffsets = new ArrayList<>(), shadowOffsets = new ArrayList<>(), frames = new ArrayList<>();
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) {
			globeOffsets.add((Integer) field(globe, "y"));
			// Negated so the shadow's offsets fall in the same range, -3 to 0, as the globe's.
			shadowOffsets.add(-(Integer) field(field(midlet, "shadow"), "y"));
			int frame = Arrays.asList(lights).indexOf(field(globe, "currentLight"));
			if (frames.isEmpty() || frames.get(frames.size() - 1) != frame) {
				frames.add(frame);
			}
			Thread.sleep(2);
		}
		for (List<Integer> offsets : Arrays.asList(globeOffsets, shadowOffsets)) {
			assertTrue(offsets.contains(-3) && offsets.contains(0) && offsets.stream().allMatch(y -> y >= -3 && y <= 0));
		}
		// the light: out, its frames in order (the last may fall between two ticks), out again
		assertEquals(-1, (int) frames.get(0));
		assertEquals(-1, (int) frames.get(frames.size() - 1));
		List<Integer> shown = frames.subList(1, frames.size() - 1);
		assertTrue(shown.equals(Arrays.asList(0, 1, 2, 3)) || shown.equals(Arrays.asList(0, 1, 2)));
		assertEquals(1, splashThreads());

		((Display) field(midlet, "display")).setCurrent(new Form("other"));
		await(() -> splashThreads() == 0);
		assertNull(field(midletClass("unnamed.AnimationScheduler"), "instance"));
	}

	@Test
	public void showStartsTheGameOrHandsTheToggleToHSManager() throws Exception {
		start(GAME);
		assertEquals(3, gameStatus());

		// getServer creates the HSManager server if absent; draining it makes the next request
		// read come only from this start.
		ContentHandlerServer hsManager = Registry.getServer("HSManager");
		while (hsManager.getRequest(false) != null) {
			// drop what earlier launchers sent
		}
		// With HSManager installed as well, the launcher sends it an "open" of "toggle" instead of
		// starting the game.
		start(HSMANAGER + ";" + GAME);
		Invocation toggle = hsManager.getRequest(false);
		assertEquals("open", field(toggle, "action"));
		assertEquals("toggle", new String((byte[]) field(toggle, "data")));
		assertFalse(toggle.getResponseRequired());
		assertFalse(gameStatus() == 3);
	}

	@Test
	public void fireLeavesTheLauncherAndTheGameRunning() throws Exception {
		start(GAME);
		press(-5);
		press(-20);
		// Gives any reaction to the keys time to happen before checking that nothing exited.
		Thread.sleep(300);
		assertTrue(running());
		assertEquals(3, gameStatus());
	}

	@Test
	public void rightSoftKeyStopsTheGameAndExits() throws Exception {
		start(GAME);
		press(-7);
		await(() -> !running());
		assertEquals(0, gameStatus());
	}

	@Test
	public void rightSoftKeyWaitsAboutTenSecondsForAGameThatNeverRuns() throws Exception {
		start(HSMANAGER + ";" + GAME);
		long pressed = System.currentTimeMillis();
		press(-7);
		await(() -> !running());
		// At least 9000 ms shows the exit waited out the delay for a game that never reaches
		// status 3.
		assertTrue(System.currentTimeMillis() - pressed >= 9000);
	}

	@Test
	public void destroyByTheHostStopsTheSplashAndTheGame() throws Exception {
		start(GAME);
		// Destroys through the host's access rather than reflection; the After method then
		// destroys a second time.
		MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
		assertEquals(0, gameStatus());
		await(() -> splashThreads() == 0);
	}

	@Test
	public void upgradeRequestsPauseOrShutDownWithoutStoppingTheGame() throws Exception {
		start(GAME);
		assertFinished(send("gamingcarousel://startup_after_failed_upgrade", "gamingcarousel/action",
				"startup_after_failed_upgrade"));
		assertTrue(running());
		assertFinished(send("gamingcarousel://shutdown_for_upgrade", "gamingcarousel/action",
				"shutdown_for_upgrade"));
		assertFalse(running());
		assertEquals(3, gameStatus());
		// The queue must be empty because the listener has taken the requests.
		assertNull(Registry.getServer(GsbLauncherMIDlet.class.getName()).getRequest(false));
	}

	@Test
	public void upgradeRequestsWithAnotherArgumentOrTypeChangeNothing() throws Exception {
		start(GAME);
		String url = "gamingcarousel://shutdown_for_upgrade";
		// A wrong argument, a wrong type, no arguments and another URL each still finish OK yet
		// stop neither the launcher nor the game.
		assertFinished(send(url, "gamingcarousel/action", "startup_after_failed_upgrade"));
		assertFinished(send(url, "text/plain", "shutdown_for_upgrade"));
		assertFinished(send(url, "gamingcarousel/action"));
		assertFinished(send("gamingcarousel://reboot", "gamingcarousel/action", "reboot"));
		assertTrue(running());
		assertEquals(3, gameStatus());
	}

	@Test
	public void resumeShowsTheSplashAgainAndPollsRequests() throws Exception {
		start(GAME);
		ContentHandlerServer server = Registry.getServer(GsbLauncherMIDlet.class.getName());
		// Without a listener the request stays queued, so only a poll during startApp can finish
		// it.
		server.setListener(null);
		Invocation request = send("gamingcarousel://startup_after_failed_upgrade", "gamingcarousel/action",
				"startup_after_failed_upgrade");
		press(-5);
		MIDletBridge.getMIDletAccess(midlet).startApp();
		assertFinished(request);
		assertNull(server.getRequest(false));
		Object globe = field(midlet, "globe");
		List<Object> offsets = new ArrayList<>();
		// About 0.7 s of samples, 10 ms apart, must catch the globe at more than one offset.
		for (int i = 0; i < 70; i++) {
			offsets.add(field(globe, "y"));
			Thread.sleep(10);
		}
		assertTrue(offsets.stream().distinct().count() > 1);
		// the earlier start's animations are dropped: the schedule holds one pulse
		Vector<?> tasks = (Vector<?>) field(field(midletClass("unnamed.AnimationScheduler"), "instance"), "tasks");
		// Counting ParallaxAnimation tasks shows the resume scheduled one pulse rather than adding
		// another.
		assertEquals(1, tasks.stream().filter(task -> task.getClass().getSimpleName().equals("ParallaxAnimation")).count());
	}

	@Test
	public void stringsFallBackToEnglishAndMarkMissingOnes() throws Exception {
		start(GAME);
		Locale locale = Locale.getDefault();
		try {
			// With German as the default, each of the empty, "en-GB" and "fr" language arguments
			// must still yield English, "Exit" at index 9.
			Locale.setDefault(Locale.GERMAN);
			Field loaded = midletClass("unnamed.Strings").getDeclaredField("strings");
			loaded.setAccessible(true);
			for (String language : new String[] {"", "en-GB", "fr"}) {
				// Clearing the loaded table forces init to load strings again for each language.
				loaded.set(null, null);
				midletClass("unnamed.Strings").getMethod("init", String.class).invoke(null, language);
				assertEquals("Exit", string(9));
			}
		} finally {
			// Restored so the default locale does not leak into later tests.
			Locale.setDefault(locale);
		}
		// Indexes outside the table come back as "?index?", so -1 gives "?-1?" and 12 gives
		// "?12?".
		assertEquals("?-1?", string(-1));
		assertEquals("?12?", string(12));
	}
}
