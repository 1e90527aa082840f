/*
 * Builds the bonuses array for one build index from cached text. It cuts out the block between the
 * Index tags for that index, then that block's BonusList section. Each '#'-separated entry in the
 * section becomes a GiftData placed at its slot.
 */
package com.game.battle;

import com.a.a.player.GiftData;

public class BonusLoader {
    public Payload bonuses[];

    public void loadBonuses(int i) {
        String buf = com.game.engine.util.RichText.extractSegment(
                GameDataCache.readCachedText("/GameData/BuildBonus.gdb"),
                new StringBuffer().append("<Index=").append(i).append(">").toString(),
                new StringBuffer().append("</Index=").append(i).append(">").toString(),
                "010").trim();
        buf= com.game.engine.util.RichText.extractSegment(buf, "<BonusList>","</BonusList>","010").trim();
        String parts[] = com.game.engine.util.RichText.split(buf,'#');
        bonuses = new Payload[parts.length];
        for (int j = 0; j < parts.length; j++) {
            // Each entry reads as slot;giftId, so every slot must be below the entry count. A gift
            // id of -1 leaves that slot null.
            int vals[] = com.game.engine.util.NumberUtils.parseIntArray(com.game.engine.util.RichText.split(parts[j], ';'));
            if (vals[1] == -1) {
                bonuses[vals[0]] = null;
                continue;
            }
            GiftData data = new GiftData();
            data.load(vals[1]);
            bonuses[vals[0]] = data;
        }
    }

    public BonusLoader() {
    }
}
