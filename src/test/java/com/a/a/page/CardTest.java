package com.a.a.page;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.a.a.layout.Rect;
import com.a.a.player.SlotActor;
import com.game.battle.GameState;
import com.game.battle.PageItem;
import org.junit.jupiter.api.Test;

/** Card storage (24): browse and sell; card combine (29) opened from it, its source card picked in the storage. */
class CardTest {

	/** Taps the storage row of a card, at x (the checkbox is on the right, the picture on the left). */
	static void tapRow(CardStorageScreen storage, int cardId, int x) {
		int h = storage.itemBar.getItemHeight();
		for (int i = 0; i < storage.itemBar.getModel().selected.size(); i++) {
			if (((SlotActor) storage.itemBar.getModel().selected.elementAt(i)).owner.getId() == cardId) {
				GameDriver.tap(x, ((Rect) GameDriver.field(storage.itemBar, "bounds")).y + i * h + h / 2);
				return;
			}
		}
		throw new AssertionError("no row for card " + cardId);
	}

	static void give(int cardId, int count) {
		PageItem card = new PageItem();
		card.loadData(cardId);
		GameState.addCard(card, count, true);
	}

	@Test
	void sellInStorageThenCombineFromIt() {
		GameDriver.startInTown();
		GameDriver.skipGuides();
		give(0, 4);
		give(5, 20);
		GameState.grantItem(8, 2, true);
		GameDriver.pause(1000);
		MainPage town = (MainPage) GameDriver.page();
		GameDriver.tapRect(town.pageSprite.rects[4]);
		GameDriver.tapMenuOption(town.popupMenu, 0);
		assertTrue(GameDriver.waitFor(() -> GameDriver.page() instanceof CardStorageScreen, 5000));
		CardStorageScreen storage = (CardStorageScreen) GameDriver.page();
		GameDriver.pause(500);
		// one row per stack of up to 20: 4 of card 0, 20 of card 5
		assertEquals(2, storage.itemBar.getModel().selected.size());

		// sell mode: tick card 5 and sell it for the copper total shown
		GameDriver.tapRect(storage.pageSprite.getRects()[2]);
		GameDriver.pause(500);
		tapRow(storage, 5, 440);
		int total = storage.getSelectedCount();
		int gold = GameState.getGold();
		GameDriver.tapRect(storage.pageSprite.getRects()[5]);
		assertNull(GameState.findCard(5));
		assertEquals(gold + total, GameState.getGold());
		GameDriver.tapRect(storage.pageSprite.getRects()[1]);

		// card upgrade (29) from the storage; its card slot opens the storage to pick the card
		GameDriver.tapRect(storage.pageSprite.getRects()[8]);
		assertTrue(GameDriver.waitFor(() -> GameDriver.page() instanceof CardCombinePage, 5000));
		CardCombinePage combine = (CardCombinePage) GameDriver.page();
		GameDriver.pause(500);
		GameDriver.tapRect(combine.card0Rect);
		assertTrue(GameDriver.waitFor(() -> GameDriver.field(combine, "childPage") instanceof CardStorageScreen, 3000));
		CardStorageScreen picker = (CardStorageScreen) GameDriver.field(combine, "childPage");
		GameDriver.pause(500);
		tapRow(picker, 0, 440);
		assertEquals(0, combine.sourceCard.getId());
		assertNull(GameDriver.field(combine, "childPage"));

		// normal combine: 2 of the card, 1 material and 100 copper each, the next card gained
		gold = GameState.getGold();
		Rect normal = combine.uiRoot.getTouchRectByDesc("pthc").getRect();
		GameDriver.tapRect(normal);
		assertTrue(combine.selectPanel.isOpen());
		GameDriver.pause(300);
		int n = combine.selectedCount;
		GameDriver.tapMenuOption(combine.selectPanel, 0);
		assertEquals(4 - 2 * n, GameState.findCard(0) == null ? 0 : GameState.findCard(0).getCount());
		assertEquals(2 - n, GameState.getItemCount(8));
		assertEquals(gold - 100 * n, GameState.getGold());
		assertTrue(GameState.findCard(1).getCount() >= n);
		// after the animation a tap on the page leads back to the storage
		assertTrue(GameDriver.waitFor(() -> combine.state == CardCombinePage.STATE_COMPLETE, 15000));
		GameDriver.tapRect(combine.card0Rect);
		assertTrue(GameDriver.waitFor(() -> GameDriver.page() instanceof CardStorageScreen, 5000));
	}
}
