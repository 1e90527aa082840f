package com.a.a.page;

import com.game.battle.GameCanvas;
import com.game.battle.GameDataCache;
import com.game.battle.GameState;
import com.game.battle.Page;
import com.game.battle.PageWindow;
import com.a.a.layout.Rect;
import com.game.client.guide.TriggerManager;
import com.game.engine.util.RichText;
import java.lang.reflect.Field;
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

	/** Taps the middle of a rectangle (a page sprite's block). */
	public static void tap(Rect r) {
		tap(r.centerX, r.centerY);
	}

	/** Marks every guide of TriggerList.gdb done and drops the running one, so taps reach the pages. */
	public static void skipGuides() {
		String list = GameDataCache.readCachedText("/GameData/help/TriggerList.gdb");
		int count = Integer.parseInt(RichText.extractSegment(list, "<ListCount>", "</ListCount>", "010").trim());
		for (int i = 0; i < count; i++) {
			String row = RichText.extractSegment(list, "<Index=" + i + ">", "</Index=" + i + ">", "010");
			GameState.setGuideState(Integer.parseInt(RichText.extractSegment(row, "<TagIndex>", "</TagIndex>", "010").trim()),
					Integer.parseInt(RichText.extractSegment(row, "<ShowCount>", "</ShowCount>", "010").trim()));
		}
		TriggerManager.current = null;
		TriggerManager.clear();
	}

	/** Taps option i of an open popup or count window (its boxes exist once it has been drawn). */
	public static void tapOption(PageWindow window, int i) {
		waitFor(() -> ((Rect[]) field(window, "itemBoxes")) [i] != null, 3000);
		tap(((Rect[]) field(window, "itemBoxes"))[i]);
	}

	/** The open dialog's title and message, or null when none is open. */
	public static String dialog() {
		DialogWindow d = DialogWindow.instance;
		return d == null || !d.visible || d.getParent() == null ? null : field(d, "title") + ": " + field(d, "message");
	}

	/** Taps button i of the open dialog, once it has been drawn. */
	public static void tapDialog(int i) {
		waitFor(() -> dialog() != null && field(DialogWindow.instance, "buttons") != null
				&& ((Rect[]) field(DialogWindow.instance, "buttons"))[i] != null, 5000);
		tap(((Rect[]) field(DialogWindow.instance, "buttons"))[i]);
	}

	/** The text of the newest floating tip, or null. */
	public static String lastTip() {
		return FloatTipBar.activeTips.isEmpty() ? null : ((FloatTipBar) FloatTipBar.activeTips.lastElement()).message;
	}

	static Object field(Object owner, String name) {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				continue;
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalStateException("no field " + name);
	}
}
