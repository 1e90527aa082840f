/*
 * Market listing loaded from the online market data file. loadEntry cuts out the block for one
 * index and parses the icon, price range, weight, luck and type from it. When the template id is
 * not -1, it also builds and loads the matching ItemData.
 */
package com.a.a.player;

import com.game.engine.util.RichText;
import com.game.battle.GameDataCache;

public class MarketEntry {

    public short index;
    public int itemId; // 物品模板ID
    public int icon; // 图标ID
    public int minPrice; // 最小价格
    public int maxPrice; // 最大价格
    public int weight; //权重
    public int type; //类型
    public String name;
    public ItemData item;

    public int lucky;

    public void loadEntry(int EntryID) {
        index = (short) EntryID;
        String TagText;
        TagText = RichText.extractSegment(GameDataCache.readCachedText("/GameData/OnlineMarketList.gdb"), "<Index=" + EntryID + ">", "</Index=" + EntryID + ">", "010").trim();
        // The tag name <Ttem> is matched literally against the data file.
        itemId = Integer.parseInt(RichText.extractSegment(TagText, "<Ttem>", "</Ttem>", "010").trim());
        // With id -1, item is not assigned here and stays null on a fresh entry.
        if (itemId != -1) {
            item = new ItemData();
            item.loadItem(itemId);
        }
        icon = Integer.parseInt(RichText.extractSegment(TagText, "<Icon>", "</Icon>", "010").trim());
        minPrice = Integer.parseInt(RichText.extractSegment(TagText, "<MinPrice>", "</MinPrice>", "010").trim());
        maxPrice = Integer.parseInt(RichText.extractSegment(TagText, "<MaxPrice>", "</MaxPrice>", "010").trim());
        // Tag matching is case-sensitive, and weight and lucky are lowercase here.
        weight = Integer.parseInt(RichText.extractSegment(TagText, "<weight>", "</weight>", "010").trim());
        lucky = Integer.parseInt(RichText.extractSegment(TagText, "<lucky>", "</lucky>", "010").trim());
        type = Integer.parseInt(RichText.extractSegment(TagText, "<Type>", "</Type>", "010").trim());
    }
}
