/*
 * Loads the pass and perfect rewards of one level from the cached reward list text. The
 * constructor cuts out the block between <Index=N> and </Index=N>, then its PassBonus and
 * PerfectBonus sections, each a ';'-separated list of id x count entries, into three parallel
 * arrays per section.
 */
package com.game.battle;

import com.a.a.player.ItemData;
import com.game.engine.util.RichText;

public class LevelRewardData {
    public String[] passBonusSpecs;
    public ItemData[] passBonusItems;
    public int[] passBonusCounts;
    public String[] perfectBonusSpecs;
    public ItemData[] perfectBonusItems;
    public int[] perfectBonusCounts;

    public boolean hasRewards(){
        return false;
    }

    public LevelRewardData(int levelId) {
        String raw = GameDataCache.readCachedText("/GameData/LevelRewardList.gdb");
        String tag = "<Index=" + levelId + ">";
        String endTag = "</Index=" + levelId + ">";
        String content = RichText.extractSegment(raw, tag, endTag, "010").trim();
        passBonusSpecs = RichText.split(RichText.extractSegment(content, "<PassBonus>", "</PassBonus>", "010").trim(), ';');
        passBonusItems = new ItemData[passBonusSpecs.length];
        passBonusCounts = new int[passBonusSpecs.length];
        // An entry such as 12x3 loads item 12 with count 3; an id of -1 leaves that slot's item
        // null and its count 0, keeping the arrays aligned with the spec list. A non-numeric id
        // throws NumberFormatException out of the constructor.
        for (int i = 0; i < passBonusSpecs.length; i++) {
            String[] part = RichText.split(passBonusSpecs[i], 'x');
            int itemId = Integer.parseInt(part[0]);
            if (itemId != -1) {
                ItemData item = new ItemData();
                item.loadItem(itemId);
                passBonusItems[i] = item;
                passBonusCounts[i] = Integer.parseInt(part[1]);
            }
        }
        perfectBonusSpecs = RichText.split(RichText.extractSegment(content, "<PerfectBonus>", "</PerfectBonus>", "010").trim(), ';');
        perfectBonusItems = new ItemData[perfectBonusSpecs.length];
        perfectBonusCounts = new int[perfectBonusSpecs.length];
        // Same entry format and -1 rule as the pass list.
        for (int i = 0; i < perfectBonusSpecs.length; i++) {
            String[] part = RichText.split(perfectBonusSpecs[i], 'x');
            int itemId = Integer.parseInt(part[0]);
            if (itemId != -1) {
                ItemData item = new ItemData();
                item.loadItem(itemId);
                perfectBonusItems[i] = item;
                perfectBonusCounts[i] = Integer.parseInt(part[1]);
            }
        }
    }
}
