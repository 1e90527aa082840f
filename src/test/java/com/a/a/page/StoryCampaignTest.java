/*
 * An ordered chain of tests in one emulator JVM, where each test after the first starts on the
 * page the previous one left. The first test opens the town past the tutorial and goes through
 * chapter choice, island choice and the battle plan into a running battle. The next tests win that
 * battle, check its saved rewards, flip reward cards, return to the town for the level-up and then
 * spend the new skill point. The last test only samples the award draw. Running one of the first
 * five tests alone fails, because nothing rebuilds the page it expects.
 */
package com.a.a.page;

import static com.a.a.page.GameDriver.field;
import static com.a.a.page.GameDriver.page;
import static com.a.a.page.GameDriver.tapDialogButton;
import static com.a.a.page.GameDriver.tapRect;
import static com.a.a.page.GameDriver.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.a.a.layout.Rect;
import com.a.a.player.BuildData;
import com.a.a.player.SkillData;
import com.game.battle.GameState;
import com.game.battle.IslandData;
import com.game.battle.PageItem;
import com.game.battle.StoryMap;
import com.game.page.ChapterSelectPage;
import com.game.page.SkillPage;
import com.game.page.StageSelectPage;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The story campaign from the town: chapter and island choice, battle plan, a battle won by placing cards, its
 * rewards and saved progress, the card flip, the level up back in the town and a hero skill levelled and equipped.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StoryCampaignTest {

	/**
	 * Reads the `rects` field of any sprite through GameDriver.field, which searches superclasses
	 * too; if no class declares it, this throws IllegalStateException.
	 */
	static Rect[] rects(Object sprite) {
		return (Rect[]) field(sprite, "rects");
	}

	/** The town with the tutorial guide done, two open build slots and some cards, as a player past the tutorial. */
	static void startPastTutorial() {
		GameDriver.start("memory");
		assertTrue(waitFor(() -> page() instanceof MainPage, 30000));
		// Guide 0 is marked done before the title's Start is tapped, so no name page appears; that
		// is why GameDriver.startInTown, which waits for that page, is not used here.
		GameState.setGuideState(0, 1);
		// Three copies each of cards 0 to 4, so the battle plan's auto-fill has cards to place.
		for (int id = 0; id < 5; id++) {
			PageItem card = new PageItem();
			card.loadData(id);
			GameState.addCard(card, 3, true);
		}
		((BuildData) GameState.typeOneBuilds.elementAt(0)).upgrade();
		((BuildData) GameState.typeTwoBuilds.elementAt(0)).upgrade();
		GameDriver.pause(1500);
		// The title's Start, the same tap and pause as GameDriver.toTown.
		GameDriver.tap(240, 600);
		assertTrue(waitFor(GameDriver::inTown, 15000));
	}

	/** Town 剧情战役 → 72. */
	static void openChapters() {
		// Town block 2, option 0. SaveTest also calls this to reach a battle.
		assertTrue(GameDriver.openFromTown(2, 0) instanceof ChapterSelectPage);
	}

	/** Drags cards of slot 0 onto the board until the battle ends, then waits for its result (state 4, then 3). */
	static void fightToTheEnd(BattleScene battle) {
		Rect[] layout = (Rect[]) field(battle, "layoutRects");
		// At most 40 drags, stopping once the state leaves 2. The target y cycles through eight
		// rows: i = 0 gives 200, i = 7 gives 480, and i = 8 gives 200 again.
		for (int i = 0; i < 40 && battle.state == 2; i++) {
			GameDriver.drag(layout[20].centerX, layout[20].centerY, 150, 200 + (i % 8) * 40);
			GameDriver.pause(200);
		}
		assertTrue(waitFor(() -> battle.state == 3, 10000), "the battle ended, state " + battle.state);
	}

	/**
	 * Totals read at the start of the second test, before the ingot purchase and the rewards.
	 */
	static int gems;
	static int gold;
	static int exp;

	@Test
	@Order(1)
	void chapterIslandAndPlanLeadToTheBattle() throws Exception {
		startPastTutorial();
		openChapters();
		ChapterSelectPage chapters = (ChapterSelectPage) page();
		Rect list = rects(field(chapters, "skin"))[3];
		// chapter 1 is locked until chapter 0 is cleared
		assertFalse(((StoryMap) GameState.stories.elementAt(1)).storyFlag);
		// A tap one 64-pixel step below the first row's point hits the second chapter row. Because
		// chapter 1 is locked, the page must stay.
		GameDriver.tap(list.centerX, list.y + 64 + 32);
		assertEquals(chapters, page());
		GameDriver.tap(list.centerX, list.y + 32);
		assertTrue(waitFor(() -> page() instanceof StageSelectPage, 5000));
		assertEquals(0, GameState.currentStoryId);

		StageSelectPage islands = (StageSelectPage) page();
		assertEquals(0, GameState.currentIslandIndex);
		// island 1 cannot be reached yet: the choice stays on island 0
		Rect[] islandRects = rects(field(islands, "skin"));
		// The same 64-pixel step in the island list, aimed at island 1, which cannot be reached
		// yet.
		GameDriver.tap(islandRects[3].centerX, islandRects[3].y + 64 + 32);
		assertEquals(0, GameState.currentIslandIndex);
		tapRect(islandRects[2]);
		assertTrue(waitFor(() -> page() instanceof BattleScreen, 5000));

		BattleScreen plan = (BattleScreen) page();
		Rect[] planRects = rects(field(plan, "currentSprite"));
		// Plan rect 5 asks for auto-fill and dialog button 0 confirms it. Rect 11 then starts the
		// battle, and state 2 means it is running.
		tapRect(planRects[5]);
		tapDialogButton(0);
		assertNotNull(((BuildData) GameState.typeOneBuilds.elementAt(0)).owner, "auto-fill put a card in the open slot");
		tapRect(planRects[11]);
		assertTrue(waitFor(() -> page() instanceof BattleScene && ((BattleScene) page()).state == 2, 20000));
	}

	@Test
	@Order(2)
	void theBattleIsWonAndItsRewardsAreSaved() throws Exception {
		BattleScene battle = (BattleScene) page();
		Rect[] layout = (Rect[]) field(battle, "layoutRects");
		gems = GameState.getGems();
		gold = GameState.getGold();
		exp = GameState.getPlayer().experience;
		// pause menu: open, then resume
		tapRect(layout[1]);
		// State 5 is the pause menu; the pageSkin rect 2 resumes it back to 2.
		assertEquals(5, battle.state);
		tapRect(rects(field(battle, "pageSkin"))[2]);
		assertEquals(2, battle.state);
		// items tab, rage item (slot 1) not owned: bought for 10 ingots and used
		tapRect(layout[5]);
		GameDriver.pause(800);
		// Dragging the unowned rage item onto the board brings up a purchase dialog. Confirming it
		// charges 10 ingots and raises rage to 3.
		GameDriver.drag(layout[21].centerX, layout[21].centerY, 150, 300);
		tapDialogButton(0);
		assertEquals(gems - 10, GameState.getGems());
		assertEquals(3, GameState.getRage());
		tapRect(layout[2]);
		GameDriver.pause(800);
		tapRect(layout[6]);
		fightToTheEnd(battle);
		assertTrue(battle.isVictory);

		IslandData island = GameState.getStory(0).getIsland(0);
		int stars = island.getCursor();
		assertTrue(stars >= 1 && stars <= 3, "stars " + stars);
		// A cursor of 0 on island 1 means it has been opened but not yet starred.
		assertEquals(0, GameState.getStory(0).getIsland(1).getCursor(), "the next island opens");
		// For example, a 2-star win leaves exactly 2 free flips.
		assertEquals(stars, GameState.getFreeFlips(), "the stars are the free flips");
		assertEquals(gold + island.gold, GameState.getGold());
		assertEquals(exp + island.exp, GameState.getPlayer().experience);
		// A new StoryMap loaded from storage shows that the win was saved, not only held in
		// memory.
		StoryMap saved = new StoryMap();
		saved.loadStory(0);
		assertEquals(stars, saved.getIsland(0).getCursor());
		assertEquals(0, saved.getIsland(1).getCursor());
	}

	@Test
	@Order(3)
	void cardFlipFreeThenPaidThenCharge() throws Exception {
		BattleScene battle = (BattleScene) page();
		// Boolean.TRUE.equals also gives false while the field is still null.
		assertTrue(waitFor(() -> Boolean.TRUE.equals(field(battle, "panelShown")), 10000));
		tapRect(rects(field(battle, "pageSkin"))[1]);
		assertTrue(waitFor(() -> page() instanceof CardFlipPage, 5000));
		CardFlipPage flip = (CardFlipPage) page();
		assertTrue(waitFor(() -> Boolean.TRUE.equals(field(flip, "dealt")), 10000));
		Rect[] slots = (Rect[]) field(flip, "slots");
		int free = GameState.getFreeFlips();
		int cards = GameState.cards.size();
		// Free flips use slots 0 to free - 1. With 2 stars, slots 0 and 1 are free, slot 2 costs
		// 50 of the 100 added ingots, and slot 3, with the ingots emptied, brings up the charge
		// prompt.
		for (int i = 0; i < free; i++) {
			tapRect(slots[i]);
		}
		assertEquals(0, GameState.getFreeFlips());
		GameState.addGems(100);
		int before = GameState.getGems();
		tapRect(slots[free]);
		assertTrue(((boolean[]) field(flip, "opened"))[free]);
		assertEquals(before - 50, GameState.getGems(), "the first paid flip costs 50 ingots");
		GameState.addGems(-GameState.getGems());
		tapRect(slots[free + 1]);
		assertEquals("充值提示", field(DialogWindow.instance, "title"));
		tapDialogButton(0);
		assertTrue(field(flip, "childPage") instanceof ChargePage, "short of ingots the charge page opens");
		// Each opened slot gave either a card or an item, so the two counts together must have
		// grown.
		assertTrue(GameState.cards.size() + GameState.items.size() > cards);
	}

	@Test
	@Order(4)
	void backInTheTownThePlayerLevelsUp() {
		CardFlipPage flip = (CardFlipPage) page();
		// Closes the charge page (its skin rect 1), then leaves the flip page to chapter selection
		// and from there returns to the town.
		tapRect(rects(field(field(flip, "childPage"), "skin"))[1]);
		tapRect(rects(flip.pageSprite)[1]);
		assertTrue(waitFor(() -> page() instanceof ChapterSelectPage, 5000));
		tapRect(rects(field(page(), "skin"))[1]);
		assertTrue(waitFor(GameDriver::inTown, 5000));
		// A new player's level 1 needs 100 exp, so the island's exp reward is expected to cross
		// it.
		assertTrue(waitFor(() -> GameState.getPlayer().level == 2, 10000), "level 2 after 100 exp");
		assertEquals(1, GameState.getPlayer().getCoins(), "one skill point");
		assertTrue(waitFor(() -> field(page(), "childPage") instanceof TipDialog, 5000), "the level-up notice");
		GameDriver.pause(500);
		GameDriver.tap(240, 700);
		assertTrue(waitFor(() -> field(page(), "childPage") == null, 5000));
	}

	@Test
	@Order(5)
	void aHeroSkillIsLevelledAndEquipped() throws Exception {
		assertTrue(GameDriver.openFromTown(6, 3) instanceof SkillPage);
		SkillPage skills = (SkillPage) page();
		// the skill bags the level reaches open, with a notice
		assertTrue(waitFor(() -> field(skills, "childPage") instanceof DialogWindow, 3000));
		tapDialogButton(0);
		Rect[] r = rects(field(skills, "skin"));
		// Rect 10 picks the first skill, rect 2 spends the one skill point on it and rect 3 equips
		// it. findSkill then returns that same object.
		tapRect(r[10]);
		SkillData skill = (SkillData) GameState.skills.elementAt(0);
		int level = skill.level;
		tapRect(r[2]);
		assertEquals(level + 1, skill.level);
		assertEquals(0, GameState.getPlayer().getCoins());
		tapRect(r[3]);
		assertEquals(skill, GameState.getPlayer().findSkill(skill.id));
		tapRect(r[1]);
		assertTrue(waitFor(GameDriver::inTown, 5000));
	}

	@Test
	@Order(6)
	void anAwardIsDrawnByItsWeight() {
		// weight 1 against 3: the first entry comes a quarter of the time, not never
		int first = 0;
		// With weights 1 and 3, entry 8 should come about 100 times in 400. The bounds of 50 to
		// 150 allow chance but fail if the weight were ignored.
		for (int i = 0; i < 400; i++) {
			if (CardFlipPage.pickRandomAward(new String[] {"8x1x1", "1x1x3"}, 1).getId() == 8) {
				first++;
			}
		}
		assertTrue(first > 50 && first < 150, "first entry drawn " + first + " of 400");
	}
}
