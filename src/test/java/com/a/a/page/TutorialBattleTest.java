/*
 * Follows a new player through the guide in @Order sequence on one game started in test 1. Test 2
 * expects the CardFlipPage that test 1 ends on, and test 3 enters a battle through
 * StoryCampaignTest.openChapters and BattleRecordTest.enterBattle. hasFighter scans
 * BattleScene.battleEffects to see when a scripted card has entered play. Private battle fields
 * (layoutRects, pageSkin, childPage, panelShown) are read with GameDriver.field, and menu and
 * panel rectangles come from StoryCampaignTest.rects.
 */
package com.a.a.page;

import static com.a.a.page.GameDriver.page;
import static com.a.a.page.GameDriver.tapRect;
import static com.a.a.page.GameDriver.waitFor;
import static com.a.a.page.GameDriver.field;
import static com.a.a.page.StoryCampaignTest.rects;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.a.a.layout.Rect;
import com.game.battle.GameState;
import com.game.battle.PageItem;
import com.game.client.guide.TriggerManager;
import com.game.page.ChapterSelectPage;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * From the start, the guide leads a new player into the tutorial battle (story 51, scripted friendly cards) and, back
 * in the town, to the shop; then a story battle lost.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TutorialBattleTest {

	/**
	 * True when some fighter on the given side, in camp 0, has a hero with that id. It iterates a
	 * toArray copy, and every element must be a Fighter or the cast throws.
	 */
	static boolean hasFighter(int side, int id) {
		for (Object o : BattleScene.battleEffects.toArray()) {
			com.game.battle.Fighter f = (com.game.battle.Fighter) o;
			if (f.side == side && f.camp == 0 && f.hero.getId() == id) {
				return true;
			}
		}
		return false;
	}

	@Test
	@Order(1)
	void theGuideLeadsIntoTheTutorialBattleThatPlaysItself() throws Exception {
		GameDriver.startInTown();
		assertEquals(0, GameState.cards.size(), "a new player owns no card");
		// the talk's two lines; its last step (actions 10, 5 and 1;10) opens the battle
		GameDriver.tap(240, 400);
		GameDriver.tap(240, 400);
		// State 2 is the battle in play. Up to 20 s is allowed for the guide's actions to build
		// the battle page.
		assertTrue(waitFor(() -> page() instanceof BattleScene && ((BattleScene) page()).state == 2, 20000));
		assertEquals(1, BattleScene.tutorialBattle);
		assertEquals(51, GameState.currentStoryId);
		assertEquals(1, GameState.getGuideState(0), "the first guide is done");
		assertNull(TriggerManager.current);
		BattleScene battle = (BattleScene) page();
		Rect[] layout = (Rect[]) field(battle, "layoutRects");
		Rect[] menu = rects(field(battle, "pageSkin"));
		// Opens the battle menu and tries the entries that would open a child page; childPage
		// staying null shows the tutorial refuses both before the menu is left.
		tapRect(layout[1]);
		tapRect(menu[1]);
		tapRect(menu[4]);
		assertNull(field(battle, "childPage"), "neither give up nor suspend in the tutorial");
		tapRect(menu[2]);
		tapRect(layout[6]);
		// each enemy is answered by a scripted friendly card (ids 13, 17, ...), no tap needed; they win it (3倍速)
		assertTrue(waitFor(() -> hasFighter(1, 13), 20000));
		// The scripted battle runs without taps, so up to 120 s is allowed for state 3, the
		// battle's end.
		assertTrue(waitFor(() -> battle.state == 3, 120000), "the enemy wall falls in play");
		assertTrue(battle.isVictory);
		assertEquals(1, GameState.getFlag(2));
		assertTrue(waitFor(() -> Boolean.TRUE.equals(field(battle, "panelShown")), 10000));
		// Rectangle 1 of the result panel leads on to the card flip; the checks after it show the
		// story id and the tutorial flag are both reset to 0.
		tapRect(rects(field(battle, "pageSkin"))[1]);
		assertTrue(waitFor(() -> page() instanceof CardFlipPage, 5000));
		assertEquals(0, GameState.currentStoryId, "back to the first chapter");
		assertEquals(0, BattleScene.tutorialBattle);
	}

	@Test
	@Order(2)
	void backInTheTownTheGuidePointsAtTheShop() throws Exception {
		tapRect(rects(((CardFlipPage) page()).pageSprite)[1]);
		assertTrue(waitFor(() -> page() instanceof ChapterSelectPage, 5000));
		// Leaving the chapters for the town makes the next guide trigger (tagIndex 1) start; the
		// two taps pass its talk lines and the tap at (75, 245) hits the shop.
		GameDriver.backToTown(rects(field(page(), "skin"))[1]);
		assertTrue(waitFor(() -> TriggerManager.current != null && TriggerManager.current.tagIndex == 1, 5000));
		GameDriver.tap(240, 400);
		GameDriver.tap(240, 400);
		GameDriver.tap(75, 245);
		assertTrue(waitFor(() -> GameState.getGuideState(1) == 1, 3000));
		assertNotNull(((MainPage) page()).popupMenu, "the Shop tap reached the town");
		GameDriver.tap(240, 120);
	}

	@Test
	@Order(3)
	void aLostBattleGoesBackToTheChapters() throws Exception {
		// cards as bought in the shop; the guide's set-up opened a slot of each kind
		for (int id = 0; id < 3; id++) {
			PageItem card = new PageItem();
			card.loadData(id);
			GameState.addCard(card, 3, true);
		}
		StoryCampaignTest.openChapters();
		BattleScene battle = BattleRecordTest.enterBattle(0);
		// Flag 9 counts defeats, so a loss should raise it by exactly one.
		int defeats = GameState.getFlag(9);
		// a wall about to fall
		GameState.setWallHp(1);
		assertTrue(waitFor(() -> battle.state == 3, 30000));
		assertFalse(battle.isVictory);
		assertEquals(defeats + 1, GameState.getFlag(9));
		// A lost battle opens a TipDialog as its child page; the pause and the tap at (240, 700)
		// close it, and only then does pageSkin rectangle 1 return to the chapter list.
		assertTrue(waitFor(() -> field(battle, "childPage") instanceof TipDialog, 10000), "不要灰心");
		GameDriver.pause(500);
		GameDriver.tap(240, 700);
		assertTrue(waitFor(() -> field(battle, "childPage") == null, 5000));
		tapRect(rects(field(battle, "pageSkin"))[1]);
		assertTrue(waitFor(() -> page() instanceof ChapterSelectPage, 5000));
	}
}
