package com.a.a.page;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.a.a.layout.PageListView;
import com.a.a.layout.Rect;
import com.a.a.player.BuildData;
import com.a.a.player.Player2;
import com.game.battle.GameState;
import com.game.battle.PageItem;
import com.game.battle.RecordDataStream;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Town 竞技天梯 → arena ladder (15) → PVP line-up (81) → PVP battle (83) and back, on the shipped data. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ArenaTest {

	/** Taps the line-up page's touch rectangle of that name on its current UI page. */
	static void touch(DeployScene deploy, String desc) {
		GameDriver.tapRect(deploy.uiRoot.getTouchRectByDesc(desc).getRect());
	}

	@Test
	@Order(1)
	void ladderPicksAnOpponentForTheLineUp() {
		GameDriver.startInTown();
		GameDriver.skipGuides();
		// the player has two unlocked slots (building upgrades) and three cards
		for (int i = 0; i < 2; i++) {
			((BuildData) GameState.typeOneBuilds.elementAt(i)).upgrade();
		}
		for (int id = 1; id <= 3; id++) {
			PageItem card = new PageItem();
			card.loadData(id);
			GameState.addCard(card, 1, true);
		}
		// town block 6, third entry 竞技天梯
		ChallengePage ladder = (ChallengePage) GameDriver.openFromTown(6, 2);
		assertTrue(GameDriver.waitFor(() -> ChallengePage.scrollSpeed == 0 && ladder.regions[3] != null, 10000));
		assertTrue(java.util.Arrays.asList(ladder.entries).contains(GameState.getPlayer()));
		GameDriver.tapRect(ladder.regions[3]);
		assertTrue(GameDriver.waitFor(() -> GameDriver.page() instanceof DeployScene, 5000));
	}

	@Test
	@Order(2)
	void lineUpFightsForOneEnergy() throws ReflectiveOperationException {
		DeployScene deploy = (DeployScene) GameDriver.page();
		GameDriver.pause(1000);
		assertEquals(4, DeployScene.enemySlots.size());
		// ChangeSoldiers, slot 0, the list's second card tapped, exchange puts that card in it (saved), Complete
		touch(deploy, "ChangeSoldiers");
		touch(deploy, "TOUCH_CARD0");
		PageListView list = (PageListView) GameDriver.field(deploy, "itemBar");
		Rect area = deploy.uiRoot.getTouchRectByDesc("ListRect").getRect();
		GameDriver.tap(area.centerX, area.y + (Integer) GameDriver.field(list, "itemHeight") * 3 / 2);
		PageItem picked = (PageItem) list.getModel().selected.elementAt(1);
		touch(deploy, "exchange");
		touch(deploy, "Complete");
		BuildData saved = new BuildData();
		saved.load(((BuildData) GameState.typeOneBuilds.elementAt(0)).id);
		assertEquals(picked.getId(), saved.owner.getId());
		// a slot's card joins the line-up once; Repeat clears it
		touch(deploy, "TOUCH_CARD0");
		touch(deploy, "TOUCH_CARD0");
		assertEquals(1, DeployScene.ownSlots.size());
		touch(deploy, "Repeat");
		assertEquals(0, DeployScene.ownSlots.size());
		// AutoEquipCard, confirmed, fills the second unlocked slot too
		touch(deploy, "AutoEquipCard");
		GameDriver.tapDialogButton(0);
		assertNotNull(((BuildData) GameState.typeOneBuilds.elementAt(1)).owner);
		touch(deploy, "TOUCH_CARD1");
		assertEquals(1, DeployScene.ownSlots.size());
		// Fighting costs one energy and opens the PVP battle
		int energy = GameState.getPlayer().getEnergy();
		touch(deploy, "Fighting");
		assertEquals(energy - 1, GameState.getPlayer().getEnergy());
		assertTrue(GameDriver.waitFor(() -> GameDriver.page() instanceof Battle, 5000));
	}

	@Test
	@Order(3)
	void battleCountsTheResultAndGoesBack() throws java.io.IOException {
		Player2 player = GameState.getPlayer();
		int wins = player.winCount;
		int losses = player.loseCount;
		Battle battle = (Battle) GameDriver.page();
		assertEquals(6 + 1 + 4, Battle.units.size());
		// the third win in a row earns WinBonus.gdb's item once, and counts once
		GameState.setFlag(34, 2);
		int bonus = GameState.getItemCount(7);
		GameState.setEnemyHp(0);
		assertTrue(GameDriver.waitFor(() -> battle.state == 1, 40000));
		GameDriver.pause(500);
		assertTrue(battle.isVictory);
		assertEquals(wins + 1, player.winCount);
		assertEquals(losses, player.loseCount);
		assertEquals(3, GameState.getFlag(34));
		assertEquals(bonus + 1, GameState.getItemCount(7));
		// saved in the player's record: name, portrait, wins, losses
		RecordDataStream actor = new RecordDataStream();
		assertTrue(actor.open("actor", 1));
		actor.readUTF();
		actor.readInt();
		assertEquals(player.winCount, actor.readInt());
		assertEquals(player.loseCount, actor.readInt());
		actor.close();
		assertTrue(GameDriver.waitFor(() -> battle.resultEffect.isLastFrame(), 5000));
		GameDriver.tap(240, 400);
		assertTrue(GameDriver.waitFor(() -> GameDriver.page() instanceof DeployScene, 5000));
	}
}
