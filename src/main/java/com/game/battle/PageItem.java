/*
 * Wraps one CardData record with per-item counters. The card's stats are read straight from data,
 * while count, used and bonus are kept here. Each change to count through setCount or addCount
 * rebuilds stacks, which splits the count into piles of at most 20. Icons are set from outside and
 * only stored.
 */
package com.game.battle;

import com.a.a.player.CardData;
import javax.microedition.lcdui.Image;

public class PageItem extends Payload {
    public static final byte TIER_0 = 0;
    public static final byte TIER_1 = 1;
    public static final byte TIER_2 = 2;
    public static final byte TIER_3 = 3;
    /**
     * getRarityIndex compares the rank against these same letters, mapping C to 1, B to 2, A to 3
     * and S to 4.
     */
    public static final String RANK_S = "S";
    public static final String RANK_A = "A";
    public static final String RANK_B = "B";
    public static final String RANK_C = "C";
    public static final String GRADE_1 = "1";
    public static final String GRADE_2 = "2";
    public static final String GRADE_3 = "3";
    public static final String GRADE_4 = "4";
    public static final String GRADE_5 = "5";
    public static final String GRADE_6 = "6";
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_4 = 4;
    public static final String COLOR_RED = "R";
    public static final String COLOR_GREEN = "G";
    public static final String COLOR_BLUE = "B";
    Image icon;
    Image altIcon;
    private String spec;
    /**
     * Null after the no-argument constructor, so every getter that reads data needs loadData to
     * have run first.
     */
    public CardData data;
    /**
     * Filled only by init, with the kind in slot 0.
     */
    private String parts[];
    public int stacks[];
    private int kind;
    private int count;
    private int bonus;
    private int used;

    public PageItem() {
        kind = -1;
        count = 0;
        bonus = 0;
        used = 0;
    }

    public PageItem(String spec) {
        kind = -1;
        count = 0;
        bonus = 0;
        used = 0;
        this.spec = spec;
        loadData(2);
    }

    private void init() {
        String s = spec;
        // The kind is the number before the first underscore. For kind 1, the next 15
        // underscore-ended fields go to parts[1..15] and whatever is left goes to parts[16]. A
        // spec with too few underscores makes substring throw StringIndexOutOfBoundsException.
        kind = Integer.parseInt(s.substring(0, s.indexOf("_")));
        String s1 = s.substring(s.indexOf("_") + 1);
        switch (kind) {
        case 1:
            parts = new String[17];
            for (int i = 1; i < 16; i++) {
                String s2 = s1.substring(0, s1.indexOf("_"));
                parts[i] = s2;
                s1 = s1.substring(s1.indexOf("_") + 1);
            }

            parts[16] = s1;
            break;

        default:
            parts = new String[2];
            break;
        }
        parts[0] = String.valueOf(kind);
    }

    public void loadData(int i) {
        data = CardData.getCard(i);
    }

    public void setCount(int count) {
        this.count = count;
        // Unlike addCount, this does not clamp, and a negative count gives an empty stacks array.
        splitIntoStacks();
    }

    public void addCount(int i) {
        // Clamps at zero. For example, count 5 plus -8 gives 0 rather than -3, and the stacks are
        // then rebuilt for the new count.
        count = Math.max(0, count += i);
        splitIntoStacks();
    }

    public void setBonus(int i) {
        bonus = i;
    }

    public void setUsed(int i) {
        used = i;
    }

    public void addUsed(int i) {
        used += i;
    }

    public int getIntAttr(int i) {
        return data.skillIds[i];
    }

    public String getStringAttr(int i) {
        return data.skillNames[i];
    }

    public void setIcon(Image icon) {
        this.icon = icon;
    }

    public void setAltIcon(Image icon) {
        altIcon = icon;
    }

    public int getSize() {
        return data.size;
    }

    public int getType() {
        return data.type;
    }

    public int getId() {
        return data.id;
    }

    public int getVolumeLow() {
        return data.volumeLow;
    }

    public String getCardName() {
        return data.cardName;
    }

    public String getDisplayName() {
        return data.displayName;
    }

    public int getCardTheme() {
        return data.cardTheme;
    }

    public int getRange() {
        return data.range;
    }

    public int getMp() {
        return data.mp;
    }

    public int getBuildIcon() {
        return data.buildIcon;
    }

    public int getLimit() {
        return data.limit;
    }

    public String getCharacterSound() {
        return data.characterSound;
    }

    public int getSpeed() {
        return data.troughPos;
    }

    public String getName() {
        return data.cardId;
    }

    /**
     * Integer division, so combat 15 gives 1 and anything below 8 gives 0.
     */
    public int getEighthCap() {
        return data.combat / 8;
    }

    public int getCombat() {
        return data.combat;
    }

    public int getStep() {
        // Never below 1. For example, combat 250 gives 2 and combat 50 gives 1.
        return Math.max(1, getCombat() / 100);
    }

    public int getFormula() {
        return data.formula;
    }

    public int getRarityIndex() {
        int i = 0;
        String s = getRarity();
        // An unknown rank gives 0, and a null rank throws NullPointerException.
        if(s.equals("C")) i = 1;
        else if (s.equals("B")) i = 2;
        else if(s.equals("A")) i = 3;
        else if(s.equals("S")) i = 4;
        return i;
    }

    public int getCount() {
        return count;
    }

    public int getLevel() {
        return data.level;
    }

    public int getRemaining() {
        // used is never clamped, so this can go negative when used exceeds count.
        return count - used;
    }

    // Splits the count into stacks of 20, the remainder going into the last stack.
    public void splitIntoStacks() {
        int i = 0;
        if (count > 0) {
            // j is the number of stacks, rounded up, and k is the size of the last partial stack.
            // For example, 45 gives j 3 and k 5, so stacks is [20, 20, 5]. 40 gives [20, 20], and
            // 7 gives [7].
            int j = (count + 19) / 20;
            int k = count % 20;
            if (j == 1) {
                stacks = new int[1];
                stacks[0] = count;
            } else {
                stacks = new int[j];
                for (int l = 0; l < stacks.length; l++) stacks[l] = 20;

                if (k != 0) {
                    // The copy keeps the same length, so only its last pile changes from 20 to the
                    // remainder. A new array replaces stacks on every call, so arrays read earlier
                    // keep their old values.
                    int ai[] = new int[stacks.length];
                    for (i = 0; i < stacks.length; i++) ai[i] = stacks[i];

                    ai[ai.length - 1] = k;
                    stacks = ai;
                }
            }
        } else {
            stacks = new int[0];
        }
    }

    public int getBonus() {
        return bonus;
    }

    public int getUsed() {
        return used;
    }

    public String getRarity() {
        return data.rank;
    }

    public int getHp() {
        return data.hp;
    }

    public int getAtk() {
        return data.atk;
    }


    public int getPow() {
        return data.pow;
    }

    public int getArmor() {
        return data.armor;
    }

    public String getCardClass() {
        return data.cardClass;
    }

    public String getFaction() {
        return data.faction;
    }

    public int getStackCapacity() {
        // Grows by 20 for every full 500 of combat. For example, combat 1200 gives (2 + 1) * 20 =
        // 60, and combat 0 gives 20.
        return (data.combat / 500 + 1) * 20;
    }

    public int getSkillCount() {
        return data.skillCount;
    }

    public int getImageId() {
        return data.imageId;
    }

    public Image getIcon() {
        return icon;
    }

    public Image getAltIcon() {
        return altIcon;
    }

    public String getSpriteId() {
        return data.spriteId;
    }

    public int getSkillSlotA() {
        return data.skillSlotA;
    }

    public int getSkillSlotB() {
        return data.skillSlotB;
    }

    public int getSkillSlotC() {
        return data.skillSlotC;
    }

    public int getOffset() {
        return data.volumeHigh;
    }

    public int getBaseOffset() {
        return data.volumeHigh;
    }
}
