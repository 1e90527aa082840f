package com.a.a.page;

import com.a.a.layout.Rect;
import com.game.battle.GameCanvas;
import com.game.battle.GameDataCache;
import com.game.battle.GameState;
import com.game.battle.Page;
import com.game.battle.PageWindow;
import com.game.client.guide.GuideManager;
import com.game.client.guide.TriggerManager;
import com.game.engine.util.RichText;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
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

	/** Presses the command with this label on the native screen now shown (a form, an alert). */
	public static void command(String label) throws ReflectiveOperationException {
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		Displayable current = display.getCurrent();
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		for (Object command : (Vector<?>) commands.invoke(current)) {
			if (((Command) command).getLabel().equals(label)) {
				display.commandAction((Command) command, current);
				pause(400);
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + current);
	}

	/** The child page (a dialog, the settings) open over the current page, or null. */
	public static Page child() {
		return (Page) field(page(), "childPage");
	}

	public static Page page() {
		return GameCanvas.currentPage;
	}

	/** The town: MainPage past its title (state 1). */
	public static boolean inTown() {
		Page page = page();
		return page instanceof MainPage && ((MainPage) page).state == 1;
	}

	/**
	 * Starts the game in memory, goes from the logos and the title's Start to the town and takes
	 * the name the first guide step (the name page) proposes.
	 */
	public static void startInTown() {
		start("memory");
		toTown();
		acceptName();
	}

	/** From the start to the title, then its Start to the town. */
	public static void toTown() {
		if (!waitFor(() -> page() instanceof MainPage, 30000)) {
			throw new AssertionError("no title, page " + page());
		}
		pause(1500);
		tap(240, 600);
		if (!waitFor(GameDriver::inTown, 15000)) {
			throw new AssertionError("no town, page " + page());
		}
	}

	/** The current guide step, or -1 while no guide runs. */
	public static int guideStep() {
		GuideManager guide = TriggerManager.current;
		Object[] steps = guide == null ? new Object[0] : guide.steps;
		return Arrays.asList(steps).indexOf(guide == null ? null : guide.currentStep);
	}

	/** Waits for the name page of the first guide step and taps its OK. */
	public static void acceptName() {
		if (!waitFor(() -> guideStep() == 0, 10000)) {
			throw new AssertionError("no name step, guide step " + guideStep());
		}
		tap(145, 595);
		if (!waitFor(() -> guideStep() == 1, 5000)) {
			throw new AssertionError("the name page stays, guide step " + guideStep());
		}
	}

	/** The emulator's 480x800 screen as last painted. */
	public static BufferedImage screen() {
		return (BufferedImage) ((J2SEMutableImage) DeviceFactory.getDevice().getDeviceDisplay()
				.getDisplayImage()).getImage();
	}

	/** Taps the centre of a sprite rectangle. */
	public static void tapRect(Rect rect) {
		tap(rect.centerX, rect.centerY);
	}

	/** Taps option i of a popup menu, found with the menu's own hit test. */
	public static void tapMenuOption(PageWindow menu, int i) {
		for (int y = 0; y < 800; y += 4) {
			for (int x = 0; x < 480; x += 4) {
				if (menu.hitIndex(x, y, 0) == i && menu.hitIndex(x + 8, y + 8, 0) == i) {
					tap(x + 8, y + 8);
					return;
				}
			}
		}
		throw new AssertionError("no menu option " + i);
	}

	/** Taps button i of the open DialogWindow where its paint drew it. */
	public static void tapDialogButton(int i) {
		pause(300);
		tapRect(((Rect[]) field(DialogWindow.instance, "buttons"))[i]);
	}

	/** A press at (x1, y1), a move in steps to (x2, y2) and a release there. */
	public static void drag(int x1, int y1, int x2, int y2) {
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		display.pointerPressed(x1, y1);
		for (int i = 1; i <= 5; i++) {
			pause(50);
			display.pointerDragged(x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
		}
		pause(100);
		display.pointerReleased(x2, y2);
		pause(400);
	}

	/** Taps town block `block`, then option `option` of the popup it opens, and waits for the next page. */
	public static Page openFromTown(int block, int option) {
		MainPage town = (MainPage) page();
		tapRect(town.pageSprite.getRects()[block]);
		tapMenuOption(town.popupMenu, option);
		if (!waitFor(() -> page() != town, 5000)) {
			throw new AssertionError("still in town");
		}
		pause(500);
		return page();
	}

	/** Taps a page's back rectangle and waits for the town. */
	public static void backToTown(Rect back) {
		tapRect(back);
		if (!waitFor(GameDriver::inTown, 5000)) {
			throw new AssertionError("no town, page " + page());
		}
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

	/** The open dialog's title and message, or null when none is open. */
	public static String dialog() {
		DialogWindow d = DialogWindow.instance;
		return d == null || !d.visible || d.getParent() == null ? null : field(d, "title") + ": " + field(d, "message");
	}

	/** The text of the newest floating tip, or null. */
	public static String lastTip() {
		return FloatTipBar.activeTips.isEmpty() ? null : ((FloatTipBar) FloatTipBar.activeTips.lastElement()).message;
	}

	/** A field of an object (its class or a superclass), private or protected. */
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
