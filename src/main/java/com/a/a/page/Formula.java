/*
 * Builds one crafting formula from the cached formula database text. fromItem creates an instance,
 * and load fills every field from the record tagged with the source item's id. load cuts that
 * record into tagged fields and parses cost and result as integers. It turns the four
 * ';'-separated lists into int arrays and the two '#'-separated material lists into Payload arrays
 * of page items or items. The fields only hold data after load has run.
 */
package com.a.a.page;

import com.game.battle.GameDataCache;
import com.game.battle.PageItem;
import com.game.battle.Payload;
import com.a.a.player.ItemData;
import com.game.engine.util.NumberUtils;
import com.game.engine.util.RichText;

public final class Formula {
    /**
     * Kept from load; type -1 materials are rebuilt from this same item's id.
     */
    PageItem sourceItem;
    public int cost;
    public int result;
    public int[] prizeCounts;
    public int[] highPrizeCounts;
    public int[] odds;
    public int[] highOdds;
    public Payload[] materials;
    public Payload[] highMaterials;
    public int id;

    /**
     * Parse errors in load, such as a NumberFormatException from Integer.parseInt, propagate out
     * of this factory.
     */
    public static Formula fromItem(PageItem itemData) {
        Formula element = new Formula();
        element.load(itemData);
        return element;
    }

    public void load(PageItem itemData) {
        this.sourceItem = itemData;
        this.id = itemData.getId();
        // For id 7 the record lies between <Index=7> and </Index=7>, and every field below is read
        // from that slice only.
        String str = new StringBuilder().append("<Index=").append(this.id).append(">").toString();
        String str2 = new StringBuilder().append("</Index=").append(this.id).append(">").toString();
        String text = GameDataCache.readCachedText("/GameData/FormulaDataBase.gdb");
        String tempString = RichText.extractSegment(text, str, str2, "010");
        this.cost = Integer.parseInt(RichText.extractSegment(tempString, "<Cost>", "</Cost>", "010").trim());
        int tempId = Integer.parseInt(RichText.extractSegment(tempString, "<Result>", "</Result>", "010").trim());
        // a negative result is an offset from the source item's id
        if (tempId >= 0) {
            this.result = tempId;
        } else if (tempId < 0) {
            // Worked example: a stored result of -3 on source item 100 gives 3 + 100 - 1 = 102,
            // and -1 maps to the source id itself.
            this.result = (Math.abs(tempId) + itemData.getId()) - 1;
        }
        // Each list is a ';'-separated run of integers, so "1;2;5" becomes {1, 2, 5}; the high and
        // odds lists use the same format.
        this.prizeCounts = NumberUtils.parseIntArray(RichText.split(RichText.extractSegment(tempString, "<PrizeCount>", "</PrizeCount>", "010").trim(), ';'));
        this.highPrizeCounts = NumberUtils.parseIntArray(RichText.split(RichText.extractSegment(tempString, "<HighPrizeCount>", "</HighPrizeCount>", "010").trim(), ';'));
        this.odds = NumberUtils.parseIntArray(RichText.split(RichText.extractSegment(tempString, "<Odds>", "</Odds>", "010").trim(), ';'));
        this.highOdds = NumberUtils.parseIntArray(RichText.split(RichText.extractSegment(tempString, "<HighOdds>", "</HighOdds>", "010").trim(), ';'));
        // Material entries are separated by '#', and each is a ';' triple of kind, item id and
        // count, so "1;205;3" means three of item 205.
        String[] tempIds = RichText.split(RichText.extractSegment(tempString, "<Material>", "</Material>", "010").trim(), '#');
        this.materials = new Payload[tempIds.length];
        for (int i = 0; i < tempIds.length; i++) {
            int[] tempStates = NumberUtils.parseIntArray(RichText.split(tempIds[i], ';'));
            // Kind -1 ignores the stored id and copies the source item with the given count, and
            // kind 1 loads an ItemData by id. Any other kind leaves the slot null, and an entry
            // with fewer than three numbers throws.
            if (tempStates[0] == -1) {
                PageItem tempItem = new PageItem();
                tempItem.loadData(itemData.getId());
                tempItem.setCount(tempStates[2]);
                this.materials[i] = tempItem;
            } else if (tempStates[0] == 1) {
                ItemData tempData = new ItemData();
                tempData.loadItem(tempStates[1]);
                tempData.setCount(tempStates[2]);
                this.materials[i] = tempData;
            }
        }
        // Same parsing as the loop above, producing the alternative high material set.
        String[] tempValue2 = RichText.split(RichText.extractSegment(tempString, "<HighMaterial>", "</HighMaterial>", "010").trim(), '#');
        this.highMaterials = new Payload[tempValue2.length];
        for (int i2 = 0; i2 < tempValue2.length; i2++) {
            int[] tempStates2 = NumberUtils.parseIntArray(RichText.split(tempValue2[i2], ';'));
            if (tempStates2[0] == -1) {
                PageItem tempItem2 = new PageItem();
                tempItem2.loadData(itemData.getId());
                tempItem2.setCount(tempStates2[2]);
                this.highMaterials[i2] = tempItem2;
            } else if (tempStates2[0] == 1) {
                ItemData tempData2 = new ItemData();
                tempData2.loadItem(tempStates2[1]);
                tempData2.setCount(tempStates2[2]);
                this.highMaterials[i2] = tempData2;
            }
        }
    }
}
