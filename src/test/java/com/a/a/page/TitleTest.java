/*
 * Drives one emulated game from boot through the title screen, with the tests run in @Order
 * sequence on the single MIDlet that the first test starts. Each test begins on the screen the
 * previous one left, so the order matters. choose steps the title carousel one entry to the right
 * of wherever it stands, so each use reaches the entry after the one the last test opened. Checks
 * read static game state (GameState, GameCanvas.transition) or private fields through
 * GameDriver.field.
 */
package com.a.a.page;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.game.battle.GameCanvas;
import com.game.battle.GameState;
import com.game.battle.Page;
import com.game.battle.SoundPlayer;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import main.MainMIDlet;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/** The boot, then the title's carousel: settings, about, help, a pause, exit refused. */
@TestMethodOrder(OrderAnnotation.class)
class TitleTest {

	@Test
	@Order(1)
	void bootShowsTheLogoAndTheLoadingTipThenTheTitleOfANewGame() throws Exception {
		GameDriver.start("memory");
		// Each boot stage gets its own wait: 10 s for the logo page, 10 s for the loading
		// transition and 30 s for the title page.
		assertTrue(GameDriver.waitFor(() -> GameDriver.page() instanceof LogoScreen, 10000));
		assertEquals(1, ((LogoScreen) GameDriver.page()).logoImages.length);   // LaunchConfig.gdb
		// The tip text only exists once GameCanvas.transition is set, so the test waits for that
		// before reading it.
		assertTrue(GameDriver.waitFor(() -> GameCanvas.transition != null, 10000));
		assertTrue(GameCanvas.transition.tipText.contains("<Q>如何"), GameCanvas.transition.tipText);
		assertTrue(GameDriver.waitFor(() -> GameDriver.page() instanceof MainPage, 30000));
		assertEquals(0, ((MainPage) GameDriver.page()).state);
		// no actor record: the new game's defaults
		assertEquals("无名的旅人", GameState.getPlayer().name);
		assertEquals(2000, GameState.getGold());
		assertEquals(50, GameState.getGems());
		assertEquals(2, GameState.getFlag(43));
		assertEquals(10, GameState.rankings.size());
		// Leaves 1.5 s on the title before the next ordered test starts tapping the carousel.
		GameDriver.pause(1500);
	}

	@Test
	@Order(2)
	void settingsTurnMusicAndSoundOffAndOn() throws Exception {
		choose(1);
		assertTrue(GameDriver.child() instanceof SettingsPage);
		// Both the music flag and the sound flag are checked after each tap of block 2, which
		// shows that one tap switches both together.
		GameDriver.tap(240, 140);   // block 2
		assertFalse(SoundPlayer.getInstance().isMusicEnabled());
		assertFalse(SoundPlayer.getInstance().isSoundEnabled());
		GameDriver.tap(240, 140);
		assertTrue(SoundPlayer.getInstance().isMusicEnabled());
		assertTrue(SoundPlayer.getInstance().isSoundEnabled());
		GameDriver.tap(144, 140);   // block 1 closes
		assertNull(GameDriver.child());
	}

	@Test
	@Order(3)
	void aboutShowsTheDeviceAlertAndComesBack() throws Exception {
		choose(1);
		// The About alert is shown through the emulator's display, not the game's Display, so it
		// is read and dismissed there.
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		assertTrue(GameDriver.waitFor(() -> display.getCurrent() instanceof Alert, 3000));
		// Passing Alert.DISMISS_COMMAND to commandAction dismisses the alert as the emulator's own
		// OK would; the wait then holds until the game canvas is current again.
		display.commandAction(Alert.DISMISS_COMMAND, display.getCurrent());
		assertTrue(GameDriver.waitFor(() -> display.getCurrent() == MainMIDlet.instance.gameScreen, 3000));
		assertFalse(paused());   // the about screen does not pause the game
	}

	@Test
	@Order(4)
	void helpListsTheFaq() throws Exception {
		choose(1);
		Page dialog = GameDriver.child();
		assertTrue(dialog instanceof DialogWindow);
		// message is a private field of the dialog, read reflectively; startsWith and contains
		// together check the first and second FAQ entries.
		String text = (String) GameDriver.field(dialog, "message");
		assertTrue(text.startsWith("1)</N>打赢剧情战役") && text.contains("2)</N>"), text);
		GameDriver.tap(240, 497);   // its button
		assertNull(GameDriver.child());
	}

	@Test
	@Order(5)
	void aMinimizeAndRestoreKeepTheGameWhereItWas() throws Exception {
		Page title = GameDriver.page();
		GameCanvas screen = MainMIDlet.instance.gameScreen;
		// what the emulator's window does on a minimize and a restore
		MIDletBridge.getMIDletAccess().pauseApp();
		MIDletBridge.getMIDletAccess().startApp();
		GameDriver.pause(1000);
		assertSame(screen, MainMIDlet.instance.gameScreen);
		assertSame(screen, MainMIDlet.instance.displayManager.getCurrent());
		assertSame(title, GameDriver.page());
	}

	@Test
	@Order(6)
	void anotherScreenPausesTheGameAndATapResumesIt() throws Exception {
		Display display = MainMIDlet.instance.displayManager;
		// Making any other Displayable current hides the canvas, and the wait shows that hiding
		// alone sets the paused flag.
		display.setCurrent(new Form("call"));
		assertTrue(GameDriver.waitFor(TitleTest::paused, 3000));
		// Showing the canvas again does not resume: after 500 ms the game is still paused, and
		// only the tap at (240, 400) clears the flag.
		display.setCurrent(MainMIDlet.instance.gameScreen);
		GameDriver.pause(500);
		assertTrue(paused());
		GameDriver.tap(240, 400);
		assertFalse(paused());
		assertNull(GameDriver.child());   // the tap only resumed
	}

	@Test
	@Order(7)
	void exitAsksFirstAndCancelStays() throws Exception {
		choose(1);   // entry 5
		assertTrue(GameDriver.child() instanceof DialogWindow);
		GameDriver.tap(336, 486);   // 取消
		assertNull(GameDriver.child());
		assertEquals(0, GameState.getFlag(47));   // no FirstGameTime yet
	}

	/** Steps the carousel right, then taps its middle. */
	private static void choose(int steps) {
		// Each tap at x 360 moves the carousel one entry right; steps 0 just taps the current
		// entry.
		for (int i = 0; i < steps; i++) {
			GameDriver.tap(360, 600);
		}
		GameDriver.tap(240, 600);
		// Gives the chosen entry 500 ms to open before callers check GameDriver.child().
		GameDriver.pause(500);
	}

	private static boolean paused() {
		// Reads the canvas's private paused field; the cast unboxes it, so a null value would
		// throw here.
		return (Boolean) GameDriver.field(MainMIDlet.instance.gameScreen, "paused");
	}
}
