package com.game.core.resource;

import java.util.Vector;

import com.game.battle.GameDataCache;
import com.game.engine.util.RichText;

/**
 * The pay points, read once at start from BuildTable.gdb. Entry 6 unlocks a building and entry 7
 * expands the card storage; the charge page lists them all.
 */
public class BuildTable {
	public static Vector buildInfos = new Vector();

	public static void load() {
		buildInfos.removeAllElements();
		String text = GameDataCache.readCachedText("/GameData/BuildTable.gdb");
		BuildInfo.currencyUnit = RichText.extractSegment(text, "<CurrencyUnit>", "</CurrencyUnit>", "010").trim();
		int count = Integer.parseInt(RichText.extractSegment(text, "<ListCount>", "</ListCount>", "010").trim());
		for (int i = 0; i < count; i++) {
			BuildInfo info = new BuildInfo();
			info.load(text, i);
			buildInfos.addElement(info);
		}
	}
}
