/*
 * Loads one building's definition from the cached build data file, selected by index. It parses
 * the name, trough position, icon, two hole indices, one material row per level and one counter
 * value per level. It then passes the filled object to GameState.loadBuild. Level starts at 0, and
 * upgrade raises it until the shared maxLevel, saving through GameState.saveBuild each time. The
 * bonus text methods read the counter for the current level and for the next level. A separate
 * count field is clamped at zero when adjusted.
 */
package com.a.a.player;

import com.game.engine.util.GuardedValue;
import com.game.engine.util.RichText;
import com.game.battle.BattleLog;
import com.game.battle.GameDataCache;
import com.game.battle.GameState;
import com.game.battle.PageItem;
import com.game.battle.Payload;

import java.util.Vector;

public class BuildData
extends Payload {
    public int id;
    public int iconIndex;
    public String name;
    public int troughPos;
    public int type;
    public PageItem owner;
    public int holeIndexA;
    public int holeIndexB;
    /**
     * One GuardedValue per level, parsed from the Number tag, so there must be at least level+1
     * entries, plus one more while the next level is shown.
     */
    public GuardedValue[] counters;
    /**
     * Vector of Vectors: one inner row per '#' group, and each element of a row is a String[3].
     */
    public Vector materials = new Vector();
    public String materialList;
    /**
     * Static, so every build shares the same cap.
     */
    public static int maxLevel = 9;
    public int level;
    public int bonusA;
    public boolean locked = true;
    private int count;

    public void setOwner(PageItem p) {
        this.owner = p;
    }

    public PageItem getOwner() {
        return this.owner;
    }

    /**
     * Level is reset to 0 before parsing, and GameState.loadBuild runs last so it sees every
     * parsed field.
     */
    public void load(int n) {
        this.id = n;
        this.level = 0;
        String string = GameDataCache.readCachedText("/GameData/BuildDataList.gdb");
        BattleLog.logInt(n);
        // The record lies between matching index tags, e.g. n=3 reads the text between "<Index=3>"
        // and "</Index=3>".
        String string2 = RichText.extractSegment(string, "<Index=" + n + ">", "</Index=" + n + ">", "010").trim();
        this.name = RichText.extractSegment(string2, "<Name>", "</Name>", "010").trim();
        this.troughPos = Integer.parseInt(RichText.extractSegment(string2, "<CardTroughPos>", "</CardTroughPos>", "010").trim());
        this.iconIndex = Integer.parseInt(RichText.extractSegment(string2, "<Icon>", "</Icon>", "010").trim());
        // Needs two ';'-separated ints, e.g. "4;7" gives holeIndexA 4 and holeIndexB 7; fewer than
        // two throws ArrayIndexOutOfBoundsException.
        String[] stringArray = RichText.split(RichText.extractSegment(string2, "<CardHoleIndex>", "</CardHoleIndex>", "010").trim(), ';');
        this.holeIndexA = Integer.parseInt(stringArray[0].trim());
        this.holeIndexB = Integer.parseInt(stringArray[1].trim());
        this.materialList = RichText.extractSegment(string2, "<MaterialList>", "</MaterialList>", "010").trim();
        // Each '#' group is one level's materials; each entry holds {item name, item id, amount}.
        String[] stringArray2 = RichText.split(this.materialList, '#');
        for (int i = 0; i < stringArray2.length; ++i) {
            String[] stringArray3 = RichText.split(stringArray2[i].trim(), ';');
            Vector vector = new Vector();
            for (int j = 0; j < stringArray3.length; ++j) {
                // An entry like "12x3" splits into id "12" and amount "3", e.g. "12x3;5x1#12x6"
                // makes two rows, the first with two entries; every id is loaded as an ItemData to
                // get its name.
                String[] stringArray4 = RichText.split(stringArray3[j].trim(), 'x');
                String[] stringArray5 = new String[3];
                ItemData itemData = new ItemData();
                itemData.loadItem(Integer.parseInt(stringArray4[0].trim()));
                stringArray5[0] = itemData.name;
                stringArray5[1] = stringArray4[0].trim();
                stringArray5[2] = stringArray4[1].trim();
                vector.addElement(stringArray5);
            }
            this.materials.addElement(vector);
        }
        String[] stringArray6 = RichText.split(RichText.extractSegment(string2, "<Number>", "</Number>", "010").trim(), ';');
        this.counters = new GuardedValue[stringArray6.length];
        for (int j = 0; j < this.counters.length; ++j) {
            this.counters[j] = new GuardedValue(Integer.parseInt(stringArray6[j].trim()));
        }
        GameState.loadBuild(this);
    }

    /**
     * Adds the delta and floors at zero, e.g. count 2 adjusted by -5 becomes 0.
     */
    public void adjustCount(int n) {
        this.count += n;
        this.count = Math.max(0, this.count);
    }

    /**
     * Swaps in the new value unclamped and hands back the previous one.
     */
    public int replaceCount(int n) {
        int n2 = this.count;
        this.count = n;
        return n2;
    }

    /**
     * n is a row index into materials; an index past the last '#' group throws.
     */
    public Vector getMaterialRow(int n) {
        return (Vector)this.materials.elementAt(n);
    }

    public boolean isMaxLevel() {
        return this.level >= maxLevel;
    }

    public int getCount() {
        return this.count;
    }

    /**
     * Returns false with nothing changed at the cap; otherwise iconIndex and level rise together,
     * so the icon stays in step with the level.
     */
    public boolean upgrade() {
        if (this.level >= maxLevel) {
            return false;
        }
        ++this.iconIndex;
        ++this.level;
        // The level was below maxLevel and is now one higher, so the first upgrade from 0 clears
        // locked.
        if (this.level > 0) {
            this.locked = false;
        }
        GameState.saveBuild(this);
        return true;
    }

    public String getCurrentBonusText() {
        String string = "";
        // A troughPos of 1 picks one label and any other value picks the other; a full-width colon
        // and the current level's counter value follow it.
        switch (this.troughPos) {
            case 1: {
                string = "\u8840\u91CF\u4E0A\u9650";
                break;
            }
            default: {
                string = "\u4EBA\u53E3\u4E0A\u9650";
            }
        }
        return string + "\uFF1A" + this.counters[this.level].getValue();
    }

    public String getNextBonusText() {
        String string = "";
        switch (this.troughPos) {
            case 1: {
                string = "\u4E0B\u4E00\u7EA7\u8840\u91CF\u4E0A\u9650";
                break;
            }
            default: {
                string = "\u4E0B\u4E00\u7EA7\u4EBA\u53E3\u4E0A\u9650";
            }
        }
        // At the top level, e.g. level 9 with maxLevel 9 gives 10 > 9, a fixed message is
        // returned; level 8 reads counters[9].
        return this.level + 1 > maxLevel ? "\u5F53\u524D\u4E3A\u6700\u9AD8\u7B49\u7EA7" : string + "\uFF1A" + this.counters[this.level + 1].getValue();
    }
}
