package com.a.a.page;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.a.a.layout.Rect;
import com.a.a.player.Player2;
import com.game.battle.GameState;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

class StartTest {

	@Test
	void startReachesTheTown() {
		GameDriver.startInTown();
		assertTrue(GameDriver.inTown());
		MainPage town = (MainPage) GameDriver.page();
		Player2 player = GameState.getPlayer();
		// a new game: the name proposed from NameDataBase.gdb (the page keeps 7 characters), level 1 of
		// PlayerLevelList.gdb, 2000 copper
		boolean proposed = false;
		for (String prefix : new String[] {"赤焰", "苍", "老", "飞"}) {
			for (String name : new String[] {"狐", "鹰", "狼", "熊"}) {
				String both = prefix + name;
				proposed |= player.name.equals(both.length() < 8 ? both : both.substring(0, 7));
			}
		}
		assertTrue(proposed, player.name);
		assertEquals(1, player.level);
		assertEquals(100, player.nextLevelExp);
		assertEquals(2000, GameState.getGold());
		// the name (rect 1), money (rect 3) and level (rect 5) panels carry text over their plain fill
		for (int k : new int[] {1, 3, 5}) {
			assertTrue(colours(GameDriver.screen(), town.plug1Sprite.rects[k]) > 2, "panel " + k);
		}

		// the last start a month ago on the same day of the month: loading the player refills the vigor
		player.activity = player.movePoints - 1;
		GameState.saveGame();
		GameState.startMonth = (GameState.startMonth + 11) % 12;
		if (GameState.startMonth == 11) {
			GameState.startYear--;
		}
		GameState.loaded = false;
		GameState.loadStep = 48;
		GameState.loadStep();
		assertEquals(GameState.getPlayer().movePoints, GameState.getPlayer().activity);
	}

	private static int colours(BufferedImage screen, Rect r) {
		java.util.Set<Integer> seen = new java.util.HashSet<Integer>();
		for (int x = r.x + 4; x < r.right - 4; x++) {
			for (int y = r.y + 4; y < r.bottom - 4; y++) {
				seen.add(screen.getRGB(x, y));
			}
		}
		return seen.size();
	}
}
