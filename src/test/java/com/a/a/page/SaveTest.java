package com.a.a.page;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.a.a.player.BuildData;
import com.game.battle.GameState;
import com.game.battle.PageItem;
import com.game.battle.StoryMap;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import main.MainMIDlet;
import org.junit.jupiter.api.Test;
import org.microemu.MIDletBridge;

/**
 * A first run with its saves in files: the guide's name page, a few changes, a battle suspended, exit from the
 * title. A second start in a JVM of its own (this class's main) then finds what the first left and continues the battle.
 */
class SaveTest {

	static final File HOME = new File("target/save-home").getAbsoluteFile();

	/** What a start has to find again: the player, money, cards and progress. */
	static String state() {
		StringBuilder cards = new StringBuilder();
		for (Object card : GameState.cards) {
			cards.append(((PageItem) card).getId()).append('x').append(((PageItem) card).getCount()).append(' ');
		}
		StoryMap story = GameState.getStory(0);
		return "name=" + GameState.getPlayer().name + " avatar=" + GameState.getPlayer().kind
				+ " level=" + GameState.getPlayer().level + " exp=" + GameState.getPlayer().experience + " copper=" + GameState.getGold()
				+ " ingots=" + GameState.getGems() + " cards=" + cards + "stars=" + story.getIsland(0).getCursor()
				+ "," + story.getIsland(1).getCursor() + " guide=" + GameState.getGuideState(0)
				+ " reported=" + GameState.getFlag(47);
	}

	/** A battle's story ids and walls. */
	static String battle() {
		return "island=" + GameState.currentStoryId + "/" + GameState.currentIslandIndex + " walls=" + GameState.getWallHp() + "/"
				+ GameState.getEnemyHp();
	}

	/** The second start: prints the state it loaded, then continues the suspended battle. */
	public static void main(String[] args) {
		GameDriver.start("file");
		GameDriver.waitFor(() -> GameDriver.page() instanceof MainPage, 30000);
		System.out.println("LOADED " + state());
		// 剧情战役's 继续战斗 takes up the suspended battle
		GameDriver.toTown();
		MainPage town = (MainPage) GameDriver.page();
		GameDriver.tapRect(town.pageSprite.getRects()[2]);
		GameDriver.tapMenuOption(town.popupMenu, 1);
		if (GameDriver.waitFor(() -> GameDriver.page() instanceof BattleScene && ((BattleScene) GameDriver.page()).state == 2, 20000)) {
			System.out.println("CONTINUED " + battle());
		}
		System.exit(0);
	}

	@Test
	void aSecondStartFindsWhatTheFirstSaved() throws Exception {
		deleteAll(HOME);
		System.setProperty("user.home", HOME.getPath());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setOut(new PrintStream(out, true) {
			public void write(byte[] b, int off, int len) {
				super.write(b, off, len);
				console.write(b, off, len);
			}
		});
		GameDriver.start("file");
		GameDriver.toTown();
		nameAndAvatar();
		GameDriver.tap(240, 400);   // the talk's first line
		assertEquals(1, GameState.getFlag(46));   // the talk's action 15: the play-time clock runs
		GameDriver.skipGuides();   // the tutorial battle that follows is TutorialBattleTest's
		// as a won battle leaves them: copper, exp, a card, stars on the first island
		GameState.addGold(345);
		GameState.getPlayer().addExp(60, true);
		PageItem card = new PageItem();
		card.loadData(7);
		GameState.addCard(card, 2, true);
		StoryMap story = GameState.getStory(0);
		story.getIsland(0).setCursor(3);
		story.getIsland(1).setCursor(0);
		GameState.saveStoryMap(story);
		// a battle suspended (中断) with the first slot open
		((BuildData) GameState.typeOneBuilds.elementAt(0)).upgrade();
		StoryCampaignTest.openChapters();
		BattleRecordTest.quit(BattleRecordTest.enterBattle(0), 4);
		assertTrue(GameDriver.waitFor(GameDriver::inTown, 5000));
		String suspended = battle();
		// exit: town menu Setup, settings' back to the title, the title's Exit, 确定
		GameDriver.tap(432, 760);
		GameDriver.tap(336, 140);
		GameDriver.pause(1500);
		for (int i = 0; i < 4; i++) {
			GameDriver.tap(360, 600);
		}
		GameDriver.tap(240, 600);
		GameDriver.tap(145, 486);
		assertTrue(GameDriver.waitFor(() -> MIDletBridge.getCurrentMIDlet() != MainMIDlet.instance, 10000));
		assertTrue(out.toString("UTF-8").contains("[analytics] FirstGameTime FirstGameTime="));
		GameState.loadCards();   // as stored: the card lent to the suspended battle's slot counts too
		String first = state();
		assertEquals("name=Tester avatar=2 level=1 exp=60 copper=2345 ingots=50 cards=7x2 stars=3,0 guide=1 reported=1", first);
		File stores = new File(HOME, ".microemulator/suite-null");
		List<String> written = Arrays.asList(stores.list());
		for (String store : new String[] {"label", "tag", "totalGameTime", "startGameDate", "collectCardId", "CheckMonth",
				"CheckTime", "actor", "actorSkill0", "rankractor", "totalCards", "money", "storymap_0"}) {
			assertTrue(written.contains(store + "0.rs"), store + " not in " + written);
		}

		File log = new File(HOME, "second.log");
		Process second = new ProcessBuilder("java", "-Djava.awt.headless=true", "-Duser.home=" + HOME.getPath(), "-cp",
				System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
				SaveTest.class.getName()).redirectErrorStream(true).redirectOutput(log).start();
		if (!second.waitFor(90, TimeUnit.SECONDS)) {
			second.destroyForcibly();
		}
		String loaded = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertTrue(loaded.contains("LOADED " + first + "\n"), loaded);
		assertTrue(loaded.contains("CONTINUED " + suspended + "\n"), suspended + " / " + loaded);
		// the loads leave the stores alone (only missing stores are reported)
		assertFalse(loaded.contains("RecordStoreException") || loaded.contains("RecordStoreNotOpenException"), loaded);
	}

	/** The guide's name page: a cancelled form, an empty name refused, then Tester with the third avatar. */
	private static void nameAndAvatar() throws Exception {
		assertTrue(GameDriver.waitFor(() -> GameDriver.guideStep() == 0, 10000));
		GameDriver.tap(365, 270);   // avatar 3
		NameInputPage page = (NameInputPage) GameDriver.child();
		String proposed = page.playerName;
		type("Nobody", "取消");
		assertEquals(proposed, page.playerName);
		type("", "确定");
		GameDriver.tap(145, 595);   // OK: 主公您忘了名字，请重新输入。
		assertEquals(0, GameDriver.guideStep());
		GameDriver.tap(240, 485);   // closes the notice
		type("Tester", "确定");
		GameDriver.tap(145, 595);
		assertEquals(1, GameDriver.guideStep());
	}

	/** The name field opens the native form; types the text and presses the command. */
	private static void type(String text, String command) throws Exception {
		GameDriver.tap(240, 410);
		assertTrue(GameDriver.waitFor(() -> MainMIDlet.instance.displayManager.getCurrent() instanceof Form, 3000));
		((TextField) ((Form) MainMIDlet.instance.displayManager.getCurrent()).get(0)).setString(text);
		GameDriver.command(command);
		assertTrue(GameDriver.waitFor(() -> MainMIDlet.instance.displayManager.getCurrent() == MainMIDlet.instance.gameScreen, 3000));
	}

	private static void deleteAll(File file) throws Exception {
		File[] inside = file.listFiles();
		for (int i = 0; inside != null && i < inside.length; i++) {
			deleteAll(inside[i]);
		}
		Files.deleteIfExists(file.toPath());
	}
}
