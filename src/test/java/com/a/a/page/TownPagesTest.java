/*
 * Tests the town's sub-pages in @Order sequence on one game that the @BeforeAll hook puts in the
 * town, with its guides skipped, once for the whole class. Each test opens a page with
 * GameDriver.openFromTown, acts through the page's sprite rectangles and leaves with backToTown on
 * a close rectangle. That return is needed so the next test again starts from the town.
 */
package com.a.a.page;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.a.a.player.BuildData;
import com.game.battle.GameConfig;
import com.game.battle.GameState;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Building upgrade, profile, generals gallery and divination, each opened from the town and left back to it. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TownPagesTest {

	@BeforeAll
	static void town() {
		GameDriver.startInTown();
		GameDriver.skipGuides();
	}

	@Test
	@Order(1)
	void upgradeTakesTheMaterialsAndGivesTheBuildingGift() throws Exception {
		UpgradePage page = (UpgradePage) GameDriver.openFromTown(4, 1);
		BuildData build = page.selectedBuild;
		int level = build.level;
		// The first material row for the current level is a String[]: index 1 is the item id and
		// index 2 is the count. Granting exactly that count means a count of 0 afterwards proves
		// the upgrade took all of it.
		String[] material = (String[]) build.getMaterialRow(level).elementAt(0);
		int id = Integer.parseInt(material[1]);
		GameState.grantItem(id, Integer.parseInt(material[2]), true);
		int gifts = GameState.gifts.size();
		GameDriver.tapRect(page.pageSprite.getRects()[UpgradePage.BUTTON_UPGRADE]);
		// The upgrade asks for confirmation; button 0 accepts it.
		GameDriver.tapDialogButton(0);
		assertEquals(level + 1, build.level);
		assertEquals(0, GameState.getItemCount(id));
		assertEquals(gifts + 1, GameState.gifts.size());
		GameDriver.backToTown(page.pageSprite.getRects()[UpgradePage.BUTTON_CLOSE]);
	}

	@Test
	@Order(2)
	void profileOpensTheStatsPanel() {
		StatusPage page = (StatusPage) GameDriver.openFromTown(6, 0);
		GameDriver.tapRect(page.mainSprite.getRects()[StatusPage.KIND_C]);
		assertEquals(0, page.state);
		// The IMEI is fifteen zeros, the fixed value APIBridge's device util returns.
		assertEquals("000000000000000", GameConfig.getDeviceImei());
		GameDriver.backToTown(page.mainSprite.getRects()[StatusPage.KIND_A]);
	}

	@Test
	@Order(3)
	void gallerySwipesToTheNextPicture() {
		PlugPage page = (PlugPage) GameDriver.openFromTown(5, 0);
		// A right-to-left drag of 300 px moves to the next picture; plugIndex changes after the
		// drag, so it is waited for rather than read at once.
		GameDriver.drag(400, 150, 100, 150);
		assertTrue(GameDriver.waitFor(() -> page.plugIndex == 1, 2000));
		assertEquals(1, page.plug4Sprite.getAnimIndex());
		GameDriver.backToTown(page.pageFrame.getRects()[1]);
	}

	/** Nothing in the town opens page 4 (占卜 asks for level 55); the guide's page change (action 1) can. */
	@Test
	@Order(4)
	void divinationLeavesByItsBackBlock() {
		GameDriver.page().switchTo(null, 4);
		// switchTo(null, 4) leads to an AnimationPanel; the 500 ms pause lets it settle before its
		// back rectangle 1 is tapped.
		assertTrue(GameDriver.waitFor(() -> GameDriver.page() instanceof AnimationPanel, 5000));
		GameDriver.pause(500);
		GameDriver.backToTown(((AnimationPanel) GameDriver.page()).pageSprite.getRects()[1]);
	}
}
