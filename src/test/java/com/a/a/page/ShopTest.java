package com.a.a.page;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.a.a.layout.PageListView;
import com.a.a.layout.Rect;
import com.a.a.player.ItemData;
import com.game.battle.GameState;
import com.game.battle.PageItem;
import org.junit.jupiter.api.Test;

/** Shop (page 2) bought with copper and with ingots, refusals, and the backpack using an item. */
class ShopTest {

	static ShopPage openShop(int popupBlock, int option) {
		MainPage town = (MainPage) GameDriver.page();
		GameDriver.tapRect(town.pageSprite.rects[popupBlock]);
		GameDriver.tapMenuOption(town.popupMenu, option);
		assertTrue(GameDriver.waitFor(() -> GameDriver.page() instanceof ShopPage, 5000));
		GameDriver.pause(500);
		return (ShopPage) GameDriver.page();
	}

	static void back(ShopPage shop) {
		GameDriver.tapRect(shop.pageSprite.getRects()[1]);
		assertTrue(GameDriver.waitFor(GameDriver::inTown, 5000));
		GameDriver.pause(1500);
	}

	@Test
	void buyWithCopperAndIngotsThenUseFromTheBackpack() throws Exception {
		GameDriver.startInTown();
		GameDriver.skipGuides();
		GameDriver.pause(1500);

		// copper shop: a count dragged on the buy dialog's bar; the copper price times the count is taken
		ShopPage shop = openShop(1, 0);
		ItemData item = shop.selectedItem;
		int gold = GameState.getGold();
		int held = GameState.getItemCount(item.getId());
		GameDriver.tapRect(shop.pageSprite.getRects()[7]);
		PageListView bar = shop.buyDialog.getSelectBar();
		Rect area = bar.getBounds();
		GameDriver.drag(area.centerX, area.centerY, area.centerX, area.centerY - bar.getItemHeight() * 2);
		int count = shop.selectedCount;
		assertTrue(count >= 2, "count " + count);
		GameDriver.tapMenuOption(shop.buyDialog, 0);
		assertEquals(gold - item.priceGold * count, GameState.getGold());
		assertEquals(held + count, GameState.getItemCount(item.getId()));
		assertTrue(GameDriver.lastTip().startsWith("成功购买"));

		// too little copper: refused with its tip, nothing taken
		GameState.setGold(item.priceGold - 1);
		GameDriver.tapRect(shop.pageSprite.getRects()[7]);
		GameDriver.tapMenuOption(shop.buyDialog, 0);
		assertEquals(item.priceGold - 1, GameState.getGold());
		assertEquals("铜币不足，购买失败", GameDriver.lastTip());
		GameState.setGold(gold);
		back(shop);

		// ingot shop: ingots taken; too few ingots offer the charge page
		shop = openShop(1, 1);
		item = shop.selectedItem;
		int gems = GameState.getGems();
		GameDriver.tapRect(shop.pageSprite.getRects()[7]);
		GameDriver.tapMenuOption(shop.buyDialog, 0);
		assertEquals(gems - item.pricePoint, GameState.getGems());
		GameState.setGems(0);
		GameDriver.tapRect(shop.pageSprite.getRects()[7]);
		GameDriver.tapMenuOption(shop.buyDialog, 0);
		assertTrue(GameDriver.dialog().contains("元宝不足"));
		GameDriver.tapDialogButton(0);
		ShopPage ingotShop = shop;
		assertTrue(GameDriver.waitFor(() -> GameDriver.field(ingotShop, "childPage") instanceof ChargePage, 3000));
		GameState.setGems(gems);
		GameDriver.tapRect(((ChargePage) GameDriver.field(shop, "childPage")).skin.getRects()[1]);
		back(shop);

		// backpack: a vigor potion (the newest item, listed first) adds vigor, the currency battles spend
		GameState.grantItem(0, 2, true);
		shop = openShop(6, 1);
		assertEquals(ShopPage.MODE_USE_FLAG, ShopPage.actionMode);
		assertEquals(0, shop.selectedItem.getId());
		GameState.getPlayer().activity = GameState.getPlayer().movePoints - 1;
		int energy = GameState.getPlayer().getEnergy();
		GameDriver.tapRect(shop.pageSprite.getRects()[12]);
		assertEquals(GameState.getPlayer().movePoints, GameState.getPlayer().getActivity());
		assertEquals(energy, GameState.getPlayer().getEnergy());
		assertEquals(1, GameState.getItemCount(0));
		// past the cap it is refused and kept
		GameDriver.tapMenuOption(ShopPage.resultDialog, 0);
		GameDriver.tapRect(shop.pageSprite.getRects()[12]);
		assertEquals("使用活力药水会超出上限，使用失败！", GameDriver.lastTip());
		assertEquals(1, GameState.getItemCount(0));

		// a card pack: one card of its CardID prefix (青州)
		back(shop);
		GameState.grantItem(2, 1, true);
		shop = openShop(6, 1);
		assertEquals(2, shop.selectedItem.getId());
		GameDriver.tapRect(shop.pageSprite.getRects()[12]);
		assertEquals(1, GameState.cards.size());
		assertTrue(((PageItem) GameState.cards.elementAt(0)).getName().startsWith("青州"));

		// a building material has no use: the batch-use area opens no count dialog and takes none
		GameDriver.tapMenuOption(ShopPage.resultDialog, 0);
		back(shop);
		GameState.grantItem(8, 2, true);
		shop = openShop(6, 1);
		GameDriver.tapRect(shop.pageSprite.getRects()[4]);   // the third tab: materials
		assertEquals(8, shop.selectedItem.getId());
		GameDriver.tapRect(shop.pageSprite.getRects()[13]);
		assertTrue(shop.buyDialog == null || !shop.buyDialog.isOpen());
		assertEquals(2, GameState.getItemCount(8));
	}
}
