/*
 * Walks the town's mining page in one test: trade runs earn silver, the market spends it, digs add
 * copper, and the state written to the "mining" record store is read back. All actions are taps on
 * the page skin's rectangles, and the stored fields are read in the order the page writes them.
 */
package com.game.page;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.a.a.layout.Rect;
import com.a.a.page.GameDriver;
import com.game.battle.GameState;
import com.game.battle.RecordDataStream;
import org.junit.jupiter.api.Test;

class MiningPageTest {

	/** Town 通商: a trade run earns silver, then needs a rest; silver buys a market item once; three digs a day. */
	@Test
	void tradeEarnsSilverForTheMarketAndMiningIsDaily() throws Exception {
		GameDriver.startInTown();
		GameDriver.skipGuides();
		MiningPage page = (MiningPage) GameDriver.openFromTown(7, 0);
		Rect[] rects = page.skin.getRects();
		int level = GameState.getMineLevel();
		GameDriver.tapRect(rects[2]);
		int silver = GameState.getMineBank();
		// A run pays between 50 and 100 silver per mine level; at level 3 that is 150 to 300.
		assertTrue(silver >= level * 50 && silver <= level * 100, "silver " + silver);
		GameDriver.tapRect(rects[2]);
		assertEquals(silver, GameState.getMineBank(), "a second run needs a rest");

		int id = page.entries[0].itemId;
		int held = GameState.getItemCount(id);
		GameDriver.tapRect(rects[10]);
		GameDriver.tapRect(rects[4]);
		silver -= page.prices[0];
		assertEquals(silver, GameState.getMineBank());
		assertEquals(held + 1, GameState.getItemCount(id));
		GameDriver.tapRect(rects[4]);
		assertEquals(held + 1, GameState.getItemCount(id), "sold out");

		int copper = GameState.getGold();
		// Four dig taps leave a stock of 3, so the fourth is refused while copper (gold) still
		// rises.
		for (int i = 0; i < 4; i++) {
			GameDriver.tapRect(rects[3]);
		}
		assertEquals(3, GameState.getMineStock());
		assertTrue(GameState.getGold() > copper);

		RecordDataStream store = new RecordDataStream();
		// The reads must follow the record's write order: a boolean, a long, the level, two ints
		// skipped, the stock, then the silver left after the purchase.
		assertTrue(store.open("mining", RecordDataStream.MODE_READ));
		assertTrue(store.readBoolean());
		store.readLong();
		assertEquals(level, store.readInt());
		store.readInt();
		store.readInt();
		assertEquals(3, store.readInt());
		assertEquals(silver, store.readInt());
		store.close();
		GameDriver.backToTown(rects[1]);
	}
}
