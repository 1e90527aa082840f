package com.a.a.page;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.a.a.player.BuildData;
import com.game.battle.GameState;
import com.game.battle.PageItem;
import com.game.client.net.ConnectionFactory;
import java.util.function.IntSupplier;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * SMS payments: the charge page (23), storage expansion from the storage page (24) and from the town's
 * storage gate, and the forced building upgrade (60). Each send fails unless the test lets it deliver;
 * a failure shows its message and credits nothing, a delivery credits once.
 */
class PaymentTest {

	interface Step {
		void run() throws Exception;
	}

	/** Confirms a payment dialog twice over: failed send, then a delivered one. */
	static void payFailThenDeliver(Step ask, String failure, String success, IntSupplier credit, int step) throws Exception {
		int before = credit.getAsInt();
		ConnectionFactory.setDelivering(false);
		ask.run();
		GameDriver.tapDialogButton(0);
		assertTrue(GameDriver.waitFor(() -> String.valueOf(GameDriver.dialog()).contains(failure), 5000), GameDriver.dialog());
		assertEquals(before, credit.getAsInt());
		GameDriver.tapDialogButton(0);
		int sent = ConnectionFactory.sent.size();
		ConnectionFactory.setDelivering(true);
		ask.run();
		GameDriver.tapDialogButton(0);
		assertTrue(GameDriver.waitFor(() -> String.valueOf(GameDriver.dialog()).contains(success), 5000), GameDriver.dialog());
		assertEquals(before + step, credit.getAsInt());
		assertEquals(sent + 1, ConnectionFactory.sent.size());
		GameDriver.tapDialogButton(0);
		ConnectionFactory.setDelivering(false);
	}

	static void toTown() {
		assertTrue(GameDriver.waitFor(GameDriver::inTown, 5000));
		GameDriver.pause(1500);
	}

	@AfterAll
	static void stopDelivering() {
		ConnectionFactory.setDelivering(false);
	}

	@Test
	void paymentsFailByDefaultAndCreditOnceWhenDelivered() throws Exception {
		GameDriver.startInTown();
		GameDriver.skipGuides();
		GameDriver.pause(1000);
		MainPage town = (MainPage) GameDriver.page();

		// charge page: the first charge doubles the 10-ingot pack
		GameDriver.tapRect(town.pageSprite.rects[11]);
		assertTrue(GameDriver.waitFor(() -> GameDriver.page() instanceof ChargePage, 5000));
		ChargePage charge = (ChargePage) GameDriver.page();
		GameDriver.pause(500);
		payFailThenDeliver(() -> GameDriver.tapRect(charge.skin.getRects()[3]), "充值失败", "购买成功", GameState::getGems, 20);
		assertEquals(1, GameState.getFlag(44));
		assertEquals("sms://10086 P00,1", ConnectionFactory.sent.lastElement());
		GameDriver.tapRect(charge.skin.getRects()[1]);
		toTown();

		// card storage page: one more row of storage
		town = (MainPage) GameDriver.page();
		GameDriver.tapRect(town.pageSprite.rects[4]);
		GameDriver.tapMenuOption(town.popupMenu, 0);
		assertTrue(GameDriver.waitFor(() -> GameDriver.page() instanceof CardStorageScreen, 5000));
		CardStorageScreen storage = (CardStorageScreen) GameDriver.page();
		GameDriver.pause(500);
		payFailThenDeliver(() -> GameDriver.tapRect(storage.pageSprite.getRects()[9]), "发送失败", "发送成功",
				GameState::getCardSlotCount, 1);
		GameDriver.tapRect(storage.pageSprite.getRects()[1]);
		toTown();

		// town storage gate: more cards than the storage holds, expanded from the story button's warning
		for (int i = 0; GameState.cards.size() <= GameState.getCardSlotCount() * GameState.cardSlotUnit; i++) {
			PageItem card = new PageItem();
			card.loadData(i);
			GameState.addCard(card, 1, false);
		}
		MainPage full = (MainPage) GameDriver.page();
		payFailThenDeliver(() -> {
			GameDriver.tapRect(full.pageSprite.rects[2]);
			GameDriver.tapMenuOption(full.popupMenu, 0);
			assertTrue(GameDriver.dialog().contains("仓库位置不够用了"));
			GameDriver.tapDialogButton(0);
		}, "发送失败", "恭喜扩充成功", GameState::getCardSlotCount, 1);

		// forced building upgrade: materials short, paid instead
		GameDriver.tapRect(full.pageSprite.rects[4]);
		GameDriver.tapMenuOption(full.popupMenu, 1);
		assertTrue(GameDriver.waitFor(() -> GameDriver.page() instanceof UpgradePage, 5000));
		UpgradePage upgrade = (UpgradePage) GameDriver.page();
		GameDriver.pause(500);
		BuildData build = upgrade.selectedBuild;
		payFailThenDeliver(() -> {
			GameDriver.tapRect(upgrade.pageSprite.getRects()[4]);
			assertTrue(GameDriver.dialog().contains("材料不足"));
			GameDriver.tapDialogButton(0);
		}, "发送失败", "建筑升级成功", () -> build.level, 1);
	}
}
