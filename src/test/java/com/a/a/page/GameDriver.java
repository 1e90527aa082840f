package com.a.a.page;

import com.game.battle.GameCanvas;
import com.game.battle.Page;
import java.awt.image.BufferedImage;
import java.util.function.BooleanSupplier;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Test helper: starts main.MainMIDlet in MicroEmulator in this JVM (one start per JVM: surefire forks a JVM per
 * test class), taps its 480x800 touch screen and waits for the game to get somewhere.
 */
public final class GameDriver {

	private GameDriver() {
	}

	/** Starts the game with its saves in memory, or in files under user.home with rms "file". */
	public static void start(String rms) {
		Headless.main(new String[] {"--device", "microemu/touch480x800.xml", "--rms", rms,
				"--appclassloader", "system", "main.MainMIDlet"});
	}

	public static boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			pause(50);
		}
		return true;
	}

	public static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** A press and a release at (x, y), handed to the emulator's event thread; waits for the game to take it. */
	public static void tap(int x, int y) {
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		display.pointerPressed(x, y);
		pause(100);
		display.pointerReleased(x, y);
		pause(400);
	}

	/**
	 * A press at (x, y), a move 12 px right (out of the tap tolerance), two moves to (toX, toY) and a release there (the
	 * game hands each move the point of the one before).
	 */
	public static void drag(int x, int y, int toX, int toY) {
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		display.pointerPressed(x, y);
		pause(100);
		display.pointerDragged(x + 12, y);
		pause(100);
		display.pointerDragged(toX, toY);
		pause(100);
		display.pointerDragged(toX, toY);
		pause(100);
		display.pointerReleased(toX, toY);
		pause(300);
	}

	/** A tap on the centre of r. */
	public static void tapRect(com.a.a.layout.Rect r) {
		tap(r.centerX, r.centerY);
	}

	/** The value of a field, declared on the object's class or a superclass, whatever its access. */
	public static Object field(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	public static Page page() {
		return GameCanvas.currentPage;
	}

	/** The town: MainPage past its title (state 1). */
	public static boolean inTown() {
		Page page = page();
		return page instanceof MainPage && ((MainPage) page).state == 1;
	}

	/** Starts the game in memory and goes from the logos and the title's Start to the town. */
	public static void startInTown() {
		start("memory");
		if (!waitFor(() -> page() instanceof MainPage, 30000)) {
			throw new AssertionError("no title, page " + page());
		}
		pause(1500);
		tap(240, 600);
		if (!waitFor(GameDriver::inTown, 15000)) {
			throw new AssertionError("no town, page " + page());
		}
	}

	/** The emulator's 480x800 screen as last painted. */
	public static BufferedImage screen() {
		return (BufferedImage) ((J2SEMutableImage) DeviceFactory.getDevice().getDeviceDisplay()
				.getDisplayImage()).getImage();
	}
}
