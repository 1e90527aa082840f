/*
 * Loads one gift entry by index from the cached gift database, reading its icon, name, linked item
 * id and info text. An ItemData is created on every load but filled only when the id is not -1.
 */
package com.a.a.player;

import com.game.engine.util.RichText;
import com.game.battle.GameDataCache;
import com.game.battle.Payload;

public class GiftData
extends Payload {
    public short giftIndex;
    public String name;
    public short iconId;
    public int itemId;
    public ItemData item;
    public String info = "";
    public boolean usable = true;

    public boolean canUse() {
        return false;
    }

    public String getInfo() {
        return this.info;
    }

    public void load(int n) {
        // giftIndex and iconId are narrowed to short, so values outside the short range wrap.
        this.giftIndex = (short)n;
        String string = GameDataCache.readCachedText("/GameData/GiftDataBase.gdb");
        String string2 = RichText.extractSegment(string, "<Index=" + n + ">", "</Index=" + n + ">", "010");
        this.iconId = (short)Integer.parseInt(RichText.extractSegment(string2, "<Icon>", "</Icon>", "010").trim());
        this.name = RichText.extractSegment(string2, "<Name>", "</Name>", "010").trim();
        this.itemId = Integer.parseInt(RichText.extractSegment(string2, "<ID>", "</ID>", "010").trim());
        this.item = new ItemData();
        // -1 means no linked item; item then stays an unfilled ItemData rather than null.
        if (this.itemId != -1) {
            this.item.loadItem(this.itemId);
        }
        RichText.extractSegment(string2, "<Function>", "</Function>", "010").trim();
        this.info = RichText.extractSegment(string2, "<Info>", "</Info>", "010").trim();
    }
}
