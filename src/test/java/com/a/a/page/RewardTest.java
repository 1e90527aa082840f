package com.a.a.page;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.a.a.layout.Rect;
import com.game.battle.GameState;
import com.game.battle.OnlineBonus;
import com.game.battle.SignBonus;
import org.junit.jupiter.api.Test;

/** Sign-in bundles and online packs go to the pending lists, RewardPage (22) lists and claims them. */
class RewardTest {

	static void tapFirstRow(RewardPage page) {
		Rect list = page.pageSprite.getRects()[7];
		GameDriver.tap(list.centerX, list.y + 5);
	}

	@Test
	void pendingRewardsAreListedAndClaimed() {
		GameDriver.startInTown();
		GameDriver.skipGuides();
		// a new game's sign-in grants today's and tomorrow's bundles
		assertEquals(2, GameState.signGifts.size());
		assertEquals(1, ((SignBonus) GameState.signGifts.elementAt(0)).dayLevel);
		assertEquals(2, GameState.getGiftCount());

		// the online clock runs only while flag 46 (raised by the guide's talk) is set; the 5-minute pack is then granted once
		GameState.setFlag(46, 0);
		GameDriver.pause(200);
		long time = GameState.totalGameTime;
		GameDriver.pause(500);
		assertEquals(time, GameState.totalGameTime);
		GameState.setFlag(46, 1);
		GameState.totalGameTime = 5 * 60 * 1000 - 1;
		assertTrue(GameDriver.waitFor(() -> GameState.onlineGifts.size() == 1, 3000));
		// the saved pending pack is read back as the same pack
		GameState.loadOnlineGifts();
		assertEquals(5, ((OnlineBonus) GameState.onlineGifts.elementAt(0)).value);
		assertEquals(3, GameState.getGiftCount());

		MainPage town = (MainPage) GameDriver.page();
		GameDriver.tapRect(town.pageSprite.rects[10]);
		assertTrue(GameDriver.waitFor(() -> GameDriver.page() instanceof RewardPage, 5000));
		RewardPage page = (RewardPage) GameDriver.page();
		GameDriver.pause(500);

		// packs tab: the one pending pack, claimed with a tap
		GameDriver.tapRect(page.pageSprite.getRects()[4]);
		assertEquals(1, page.items.size());
		int held = GameState.getItemCount(0);
		tapFirstRow(page);
		assertEquals(held + 1, GameState.getItemCount(0));
		assertEquals(0, GameState.onlineGifts.size());
		assertTrue(GameDriver.lastTip().startsWith("已领取礼包"));

		// bundles tab: today's bundle is claimed, tomorrow's is refused
		GameDriver.tapRect(page.pageSprite.getRects()[3]);
		assertEquals(2, page.items.size());
		held = GameState.getItemCount(1);
		tapFirstRow(page);
		assertEquals(held + 1, GameState.getItemCount(1));
		assertEquals(1, GameState.getSignStatus(0));
		assertEquals(1, GameState.signGifts.size());
		tapFirstRow(page);
		assertEquals("主公，明天才可以领取哦！", GameDriver.lastTip());
		assertEquals(1, GameState.signGifts.size());
	}
}
