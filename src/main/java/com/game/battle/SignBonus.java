/*
 * Loads one sign bonus entry by index: its day level and a ';'-separated list of items written as
 * id, then 'x', then count. Each real id gets an ItemData loaded from it.
 */
package com.game.battle;

import com.a.a.player.ItemData;
import com.game.engine.util.RichText;

public class SignBonus
{
    public int dayLevel;
    public int[] itemIds;
    public ItemData[] items;
    public int[] itemCounts;
    public int id;

    public void load(final int index)
    {
        this.id = index;
        // Goes through the shared text cache, so repeated loads parse the same text without
        // reading the resource again.
        String content = GameDataCache.readCachedText("/GameData/SighBonusList.gdb");
        content = RichText.extractSegment(content, "<Index=" + index + ">", "</Index=" + index + ">", "010").trim();
        this.dayLevel = Integer.parseInt(RichText.extractSegment(content, "<DayLevel>", "</DayLevel>", "010").trim());
        String itemStr = RichText.extractSegment(content, "<Item>", "</Item>", "010").trim();
        final String[] itemList = RichText.split(itemStr, ';');
        this.itemIds = new int[itemList.length];
        this.items = new ItemData[itemList.length];
        this.itemCounts = new int[itemList.length];

        for (int i = 0; i < itemList.length; i++)
        {
            itemStr = itemList[i];
            // For example "12x3;-1" yields ids [12, -1], items [item 12, null] and counts [3, 0];
            // an id of -1 marks an empty slot whose count is never parsed.
            final String[] itemInfo = RichText.split(itemStr, 'x');
            this.itemIds[i] = Integer.parseInt(itemInfo[0]);

            if (this.itemIds[i] != -1)
            {
                final ItemData item = new ItemData();
                item.loadItem(this.itemIds[i]);
                this.items[i] = item;
                this.itemCounts[i] = Integer.parseInt(itemInfo[1]);
            }
            else
            {
                this.items[i] = null;
            }
        }
    }
}
