/*
 * Item record filled from the item list data file. loadItem reads the whole cached text, cuts out
 * the block between <Index=N> and </Index=N>, and parses each field from its own tag pair inside
 * it. The rank chooses the colour markup that is wrapped around the name to form displayName.
 * count starts at 1 on load and is then changed through addCount or setCount, and the id is kept
 * in a GuardedValue and read back through getId.
 */
package com.a.a.player;

import com.game.engine.util.GuardedValue;
import com.game.engine.util.NumberUtils;
import com.game.engine.util.RichText;
import com.game.battle.BattleLog;
import com.game.battle.GameDataCache;
import com.game.battle.GameState;
import com.game.battle.Payload;

public class ItemData extends Payload {

    public static final byte FLAG_OFF = 0;
    public static final byte FLAG_ON = 1;
    private GuardedValue id; // 道具ID
    private int count; // 道具数量
    public byte type; // 道具类型
    public String functions[]; // 物品功效
    private String info; // 道具说明
    public int level;
    public byte tag;
    public int priceGold;
    public int pricePoint;
    public String rank;
    public String name; // 名称
    public String displayName; // 带品级颜色标记的名称
    public short icon;
    public int weight; // 重量

    public void loadItem(int ItemID) {
        BattleLog.logText("道具初始化ID：" + ItemID);
        id = new GuardedValue(ItemID);
        String TagText;
        // Every field below is cut from this one block; numeric fields go through parseInt, which
        // throws NumberFormatException if a tag's text is not a number.
        TagText = RichText.extractSegment(GameDataCache.readCachedText("/GameData/ItemDataList.gdb"), "<Index=" + ItemID + ">", "</Index=" + ItemID + ">", "010").trim();
        icon = Short.parseShort(RichText.extractSegment(TagText, "<Icon>", "</Icon>", "010").trim());
        name = RichText.extractSegment(TagText, "<Name>", "</Name>", "010").trim();

        rank = RichText.extractSegment(TagText, "<Rank>", "</Rank>", "010").trim();

        displayName = name;
        // Each rank uses an outline colour index four above its fill index (A 22/18, B 21/17, C
        // 20/16, S 23/19), with the first two characters of each hex string dropped. Any other
        // rank keeps the plain name.
        if (rank.equals("A"))
        {
            displayName = "<O=" + NumberUtils.toHexString(GameState.colors[22]).substring(2) + "><C=" + NumberUtils.toHexString(GameState.colors[18]).substring(2) + ">" + name + "</C></O>";
        }
        else if (rank.equals("B"))
        {
            displayName = "<O=" + NumberUtils.toHexString(GameState.colors[21]).substring(2) + "><C=" + NumberUtils.toHexString(GameState.colors[17]).substring(2) + ">" + name + "</C></O>";
        }
        else if (rank.equals("C"))
        {
            displayName = "<O=" + NumberUtils.toHexString(GameState.colors[20]).substring(2) + "><C=" + NumberUtils.toHexString(GameState.colors[16]).substring(2) + ">" + name + "</C></O>";
        }
        else if (rank.equals("S"))
        {
            displayName = "<O=" + NumberUtils.toHexString(GameState.colors[23]).substring(2) + "><C=" + NumberUtils.toHexString(GameState.colors[19]).substring(2) + ">" + name + "</C></O>";
        }

        level = Integer.parseInt(RichText.extractSegment(TagText, "<Level>", "</Level>", "010").trim());
        // The byte casts keep only the low eight bits, so values over 127 become negative.
        tag = (byte) Integer.parseInt(RichText.extractSegment(TagText, "<Tag>", "</Tag>", "010").trim());
        type = (byte) Integer.parseInt(RichText.extractSegment(TagText, "<Type>", "</Type>", "010").trim());
        info = RichText.extractSegment(TagText, "<Info>", "</Info>", "010").trim();
        priceGold = Integer.parseInt(RichText.extractSegment(TagText, "<Price_Gold>", "</Price_Gold>", "010").trim());
        pricePoint = Integer.parseInt(RichText.extractSegment(TagText, "<Price_Point>", "</Price_Point>", "010").trim());
        weight = Integer.parseInt(RichText.extractSegment(TagText, "<Weight>", "</Weight>", "010").trim());
        // Function entries are separated by ';'.
        functions = RichText.split(RichText.extractSegment(TagText, "<Function>", "</Function>", "010").trim(), ';');
        // Each load resets the quantity to one.
        count = 1;
    }

    public void addCount(int n) {
        // No bound is applied, so a negative n lowers the count and can take it below zero.
        count += n;
    }


    public void setCount(int quantity) {
        count = quantity;
    }


    public void setInfo(String content) {
        info = content;
    }


    public int getCount() {
        return count;
    }


    public String getInfo() {
        return info;
    }


    /**
     * Only valid after loadItem, which creates id.
     */
    public int getId() {
        return id.getValue();
    }
}
