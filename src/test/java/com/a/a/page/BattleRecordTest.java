/*
 * Drives the game's pages by taps to test a suspended battle continued from the town, the next
 * chapter opening after its last island is won, and a battle given up. The three tests share the
 * game state and run in the given order, each starting on the page the one before left open. The
 * helpers read skin rects through reflection to find where to tap.
 */
package com.a.a.page;

import static com.a.a.page.GameDriver.page;
import static com.a.a.page.GameDriver.tapDialogButton;
import static com.a.a.page.GameDriver.tapRect;
import static com.a.a.page.GameDriver.waitFor;
import static com.a.a.page.GameDriver.field;
import static com.a.a.page.StoryCampaignTest.rects;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.a.a.layout.Rect;
import com.game.battle.GameState;
import com.game.battle.StoryMap;
import com.game.page.ChapterSelectPage;
import com.game.page.StageSelectPage;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * A battle suspended and continued from the town, the last island of a chapter won (the next chapter opens) and a
 * battle given up, after a look at its skill tab.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BattleRecordTest {

	/** 72 → chapter row → 73 → 准备战斗 → 74 → auto-fill → start → 10, fighting. */
	static BattleScene enterBattle(int chapterRow) throws Exception {
		Rect list = rects(field(page(), "skin"))[3];
		// Rows are taken as 64 pixels tall and tapped at their middle; row 1 is tapped at list.y +
		// 96.
		GameDriver.tap(list.centerX, list.y + 64 * chapterRow + 32);
		assertTrue(waitFor(() -> page() instanceof StageSelectPage, 5000));
		// Rect 2 of the stage page is 准备战斗, which leads to 74 once the vigor and level checks
		// pass.
		tapRect(rects(field(page(), "skin"))[2]);
		assertTrue(waitFor(() -> page() instanceof BattleScreen, 5000));
		Rect[] plan = rects(field(page(), "currentSprite"));
		tapRect(plan[5]);
		tapDialogButton(0);
		tapRect(plan[11]);
		// Waits for state 2, the fighting state.
		assertTrue(waitFor(() -> page() instanceof BattleScene && ((BattleScene) page()).state == 2, 20000));
		return (BattleScene) page();
	}

	/** The pause menu's block (1 give up, 4 suspend), confirmed. */
	static void quit(BattleScene battle, int block) throws Exception {
		// Opens the pause menu, then taps its block and confirms the dialog.
		tapRect(((Rect[]) field(battle, "layoutRects"))[1]);
		tapRect(rects(field(battle, "pageSkin"))[block]);
		tapDialogButton(0);
	}

	@Test
	@Order(1)
	void aSuspendedBattleIsContinuedFromTheTown() throws Exception {
		StoryCampaignTest.startPastTutorial();
		// a saved story map: islands 0 to 14 cleared, the last one (15) open
		StoryMap chapter = GameState.getStory(0);
		for (int i = 0; i < 15; i++) {
			chapter.getIsland(i).setCursor(3);
		}
		// Cursor 0 on island 15 makes it the last one reached, so the stage page selects it.
		chapter.getIsland(15).setCursor(0);
		GameState.saveStoryMap(chapter);
		StoryCampaignTest.openChapters();
		BattleScene battle = enterBattle(0);
		assertEquals(15, GameState.currentIslandIndex, "the last island reached is chosen");
		Rect[] layout = (Rect[]) field(battle, "layoutRects");
		GameDriver.drag(layout[20].centerX, layout[20].centerY, 150, 300);
		GameDriver.pause(3000);
		// Kept so the wall's HP can be compared after the battle is continued.
		int enemyHp = GameState.getEnemyHp();
		quit(battle, 4);
		assertTrue(waitFor(GameDriver::inTown, 5000));
		assertTrue(GameState.hasSavedBattle());

		// 剧情战役 now offers 继续战斗
		MainPage town = (MainPage) page();
		tapRect(town.pageSprite.getRects()[2]);
		// Option 1 is 继续战斗, which the menu shows only while a battle is saved.
		GameDriver.tapMenuOption(town.popupMenu, 1);
		assertTrue(waitFor(() -> page() instanceof BattleScene && ((BattleScene) page()).state == 2, 20000));
		assertEquals(15, GameState.currentIslandIndex);
		assertEquals(enemyHp, GameState.getEnemyHp(), "the enemy wall as it was left");
	}

	@Test
	@Order(2)
	void theLastIslandWonOpensTheNextChapter() throws Exception {
		BattleScene battle = (BattleScene) page();
		tapRect(((Rect[]) field(battle, "layoutRects"))[6]);
		StoryCampaignTest.fightToTheEnd(battle);
		assertTrue(battle.isVictory);
		// The next chapter has to be open both in memory and when it is loaded again from the
		// save.
		assertTrue(((StoryMap) GameState.stories.elementAt(1)).storyFlag);
		assertEquals(1, GameState.currentStoryId);
		StoryMap saved = new StoryMap();
		saved.loadStory(1);
		assertTrue(saved.storyFlag, "saved open");

		assertTrue(waitFor(() -> Boolean.TRUE.equals(field(battle, "panelShown")), 10000));
		tapRect(rects(field(battle, "pageSkin"))[1]);
		assertTrue(waitFor(() -> page() instanceof CardFlipPage, 5000));
		GameDriver.pause(1000);
		assertFalse(GameState.hasSavedBattle(), "the continued battle is over");
		tapRect(rects(((CardFlipPage) page()).pageSprite)[1]);
		assertTrue(waitFor(() -> page() instanceof ChapterSelectPage, 5000));
	}

	@Test
	@Order(3)
	void aBattleGivenUpGoesBackToTheChapters() throws Exception {
		BattleScene battle = enterBattle(1);
		assertEquals(1, GameState.currentStoryId);
		assertEquals(0, GameState.currentIslandIndex);
		// the strip opens on 卡组一: a first tap on 技能 (tab 2) slides to the skills
		tapRect(((Rect[]) field(battle, "layoutRects"))[4]);
		assertEquals(2, field(battle, "currentTab"));
		assertTrue(waitFor(() -> Boolean.FALSE.equals(field(battle, "isScrolling")), 5000));
		// Identity check: the shown list is the very object held at tab 2.
		assertTrue(field(battle, "visibleCards") == ((Object[]) field(battle, "cardLists"))[2]);
		quit(battle, 1);
		assertTrue(waitFor(() -> page() instanceof ChapterSelectPage, 5000));
		GameDriver.backToTown(rects(field(page(), "skin"))[1]);
		// 剧情战役 without a saved battle: 剧情战役 and 取消 only
		MainPage town = (MainPage) page();
		tapRect(town.pageSprite.getRects()[2]);
		// With no saved battle the menu has two options, without the 继续战斗 of the first test.
		assertEquals(2, ((String[]) field(town.popupMenu, "optionNames")).length);
	}
}
