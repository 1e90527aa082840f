/*
 * Holds a player's progress, meaning level, experience, coins, activity, energy and three skill
 * slots, and the rules that change it. Each mutator saves through GameState.saveGame only when its
 * boolean argument is true. Per-level values (move points, experience to the next level, skill
 * points) come from the player level table through loadLevelData, which the constructor and each
 * gained level call. Levelling starts in startLevelUpThread, which runs LevelUpTask on a new
 * thread that reaches levelUp through tryLevelUp. Build helpers pick cards for type-one builds by
 * overlapping bit masks and sum combat values across the build lists.
 */
package com.a.a.player;

import com.game.battle.GameDataCache;
import com.game.battle.GameState;
import com.game.battle.PageItem;
import com.game.battle.Payload;
import com.a.a.page.BattleScreen;
import com.a.a.page.TipDialog;

import java.util.Vector;

public class Player2 extends Payload {
    /**
     * Static, so it is shared by every player; LevelUpTask sets it only around its tryLevelUp
     * call.
     */
    public static boolean levelingUp = false;
    public String name;
    public String displayTag;
    public int level;
    public int experience;
    public int nextLevelExp;
    public int movePoints;
    /**
     * Coins and energy are read and written here only through getValue, setValue and addValue.
     */
    public com.game.engine.util.GuardedValue coins;
    public int skillPoints;
    public int activity;
    public com.game.engine.util.GuardedValue energy;
    public int extraSlots;
    public int kind;
    public int rank;
    public int actionCount;
    public int winCount;
    public int loseCount;
    /**
     * The constructor fills it with three SkillUnlock objects; placeItem, findSkill and
     * removeItemById search it in index order.
     */
    public SkillUnlock[] skillSlots;
    int[][] grid;
    /**
     * Set by assignSlots to one row of seven ints per build passed in.
     */
    int[][] slotTable;
    Vector reserved;

    /**
     * Fields are set in dependency order: kind before displayTag, because the tag's colours depend
     * on it, and level before loadLevelData, which reads the table entry for level 1.
     */
    public Player2() {
        this.name = "";
        this.displayTag = "";
        this.level = 1;
        this.nextLevelExp = 1;
        this.extraSlots = 3;
        this.name = GameState.getDefaultName();
        this.kind = com.game.engine.util.NumberUtils.randomInRange(0, 2);
        this.actionCount = 0;
        this.displayTag = buildDisplayTag(this.name, this.kind);
        this.skillSlots = new SkillUnlock[3];
        int i = 0;
        while (i < this.skillSlots.length) {
            this.skillSlots[i] = new SkillUnlock();
            ++i;
        }
        // A new player starts with 0 coins and 3 energy.
        this.coins = new com.game.engine.util.GuardedValue(0);
        this.energy = new com.game.engine.util.GuardedValue(3);
        this.loadLevelData();
    }

    private PageItem pickMatchingItem(BuildData buildData) {
        int n = buildData.troughPos;
        Vector<PageItem> vector = new Vector<PageItem>();
        // The null placeholder at index 0 puts matching cards from index 1 on. A card matches when
        // its getSpeed bits overlap troughPos: troughPos 4 matches speed 6 (6 & 4 = 4) but not
        // speed 3.
        vector.addElement(null);
        int i = 0;
        while (i < GameState.cards.size()) {
            PageItem pageItem = (PageItem) GameState.cards
                    .elementAt(i);
            if ((pageItem.getSpeed() & n) != 0) {
                vector.addElement(pageItem);
            }
            ++i;
        }
        PageItem result = null;
        // A size above 1 means at least one card matched. The result is then element 1 of the
        // vector GameState.sortCards returns for mode 1; otherwise null.
        if (vector.size() > 1) {
            GameState.sortCards(vector, 1);
            result = (PageItem) GameState.sortCards(vector, 1).elementAt(1);
        }
        return result;
    }

    /**
     * Bubble sort by grade: direction 0 sorts ascending, 1 descending.
     */
    public static Vector sortByGrade(Vector vector, int direction) {
        int n;
        Vector<CardSlot> vector3 = new Vector<CardSlot>();
        // The input vector is copied and not modified, and a new Vector is returned; every element
        // must be a CardSlot or the cast throws.
        CardSlot[] cardSlotList = new CardSlot[vector.size()];
        int i = 0;
        while (i < cardSlotList.length) {
            cardSlotList[i] = (CardSlot) vector
                    .elementAt(i);
            ++i;
        }
        int n2 = cardSlotList.length;
        if (direction == 0) {
            i = 1;
            while (i < n2) {
                // n records whether this pass swapped anything; a pass without a swap means the
                // array is ordered, so the loop stops early. After pass i the last i entries are
                // final, hence the inner bound n2 - i. For ascending grades 3,1,2, the first pass
                // gives 1,2,3 and the second finds nothing to swap.
                n = 0;
                int i2 = 0;
                while (i2 < n2 - i) {
                    if (cardSlotList[i2].grade > cardSlotList[i2 + 1].grade) {
                        CardSlot first = cardSlotList[i2];
                        CardSlot cardSlot = cardSlotList[i2 + 1];
                        cardSlotList[i2 + 1] = first;
                        cardSlotList[i2] = cardSlot;
                        n = 1;
                    }
                    ++i2;
                }
                if (n == 0) {
                    break;
                }
                ++i;
            }
        } else if (direction == 1) {
            i = 1;
            while (i < n2) {
                n = 0;
                int i3 = 0;
                while (i3 < n2 - i) {
                    if (cardSlotList[i3].grade < cardSlotList[i3 + 1].grade) {
                        CardSlot first = cardSlotList[i3];
                        CardSlot cardSlot = cardSlotList[i3 + 1];
                        cardSlotList[i3 + 1] = first;
                        cardSlotList[i3] = cardSlot;
                        n = 1;
                    }
                    ++i3;
                }
                if (n == 0) {
                    break;
                }
                ++i;
            }
        }
        // With a direction other than 0 or 1 neither branch runs, so the copy keeps the input
        // order.
        i = 0;
        while (i < cardSlotList.length) {
            vector3.addElement(cardSlotList[i]);
            ++i;
        }
        return vector3;
    }

    /**
     * Static entry point for LevelUpTask, which cannot reach the private levelUp from its own
     * class.
     */
    static boolean tryLevelUp(Player2 player2) {
        return player2.levelUp();
    }

    private void showNotice(String string) {
        TipDialog tipDialog = TipDialog.createTip(string);
        // Polls every 10 ms until the tip reports finished, blocking the calling thread; an
        // interrupt is printed and the wait goes on.
        while (!tipDialog.isFinished()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException interruptedException) {
                interruptedException.printStackTrace();
            }
        }
    }

    /**
     * Wraps the name in <O=...><C=...> tags whose values are hex strings of GameState colours,
     * with the first two characters removed by substring(2). Kind 0 uses colours 27 and 24, kind 1
     * uses 28 and 25, and kind 2 uses 29 and 26; any other kind yields an empty string.
     */
    public static String buildDisplayTag(String string, int kind) {
        String string2 = "";
        switch (kind) {
            case 0: {
                string2 = new StringBuffer().append("<O=").append(com.game.engine.util.NumberUtils.toHexString(GameState.colors[27]).substring(2)).append("><C=").append(com.game.engine.util.NumberUtils.toHexString(GameState.colors[24]).substring(2)).append(">").append(string).append("</C></O>").toString();
                break;
            }
            case 1: {
                string2 = new StringBuffer().append("<O=").append(com.game.engine.util.NumberUtils.toHexString(GameState.colors[28]).substring(2)).append("><C=").append(com.game.engine.util.NumberUtils.toHexString(GameState.colors[25]).substring(2)).append(">").append(string).append("</C></O>").toString();
                break;
            }
            case 2: {
                string2 = new StringBuffer().append("<O=").append(com.game.engine.util.NumberUtils.toHexString(GameState.colors[29]).substring(2)).append("><C=").append(com.game.engine.util.NumberUtils.toHexString(GameState.colors[26]).substring(2)).append(">").append(string).append("</C></O>").toString();
            }
        }
        return string2;
    }

    private boolean levelUp() {
        boolean bl = false;
        // Example: at level 3 with 250 experience and nextLevelExp 100, experience drops to 150
        // and level becomes 4. The recursive call then tests 150 against the threshold loaded for
        // level 4.
        if (this.level < MAX_LEVEL && this.experience >= this.nextLevelExp) {
            // False means nothing is saved here; the caller decides from the returned flag, as
            // LevelUpTask does.
            this.addExp(-this.nextLevelExp, false);
            // skillPoints is captured before loadLevelData overwrites it, so both the coin grant
            // and the notice use the value of the level being left.
            int n = this.skillPoints;
            this.changeCoins(this.skillPoints, false);
            ++this.level;
            // Reloaded after the increment, so the activity bonus and the recursive check use the
            // new level's movePoints and nextLevelExp.
            this.loadLevelData();
            // With movePoints 45 after the reload, 45 / 10 + 1 = 5 activity is added directly,
            // without the clamp addActivity applies.
            this.activity += this.movePoints / 10 + 1;
            // The notice is skipped while TriggerManager.current is set.
            if (com.game.client.guide.TriggerManager.current == null) {
                this.showNotice(new StringBuffer().append("恭喜你升到").append(this.level).append("级，获得").append(n).append("技能点，每日可恢复").append(this.movePoints).append("点活力。").toString());
            }
            // Keep levelling while enough experience remains.
            this.levelUp();
            // True as soon as this call gained a level, whatever the recursive call returned.
            bl = true;
        }
        return bl;
    }

    public Vector assignSlots(Vector vector, Vector vector2) {
        int n = 7;
        // One row of seven ints per build.
        this.slotTable = new int[vector.size()][n];
        int i = 0;
        while (i < vector.size()) {
            int n2;
            BuildData buildData = (BuildData) vector
                    .elementAt(i);
            int n4 = buildData.troughPos;
            Vector<CardSlot> vector3 = new Vector<CardSlot>();
            int n5 = 0;
            // Scans card indexes from 0 up to getCardCount() - 9 exclusive, so the last nine card
            // records are never considered. A card qualifies when its CardTroughPos bits overlap
            // the build's troughPos, and its Combat value becomes the slot grade.
            while (n5 < GameDataCache.getCardCount() - 9) {
                String string = GameDataCache.getCardData(n5);
                // parseInt throws NumberFormatException if a trimmed segment is not a number.
                int cardPos = Integer.parseInt(com.game.engine.util.RichText.extractSegment(string, "<CardTroughPos>", "</CardTroughPos>", "010").trim());
                if ((cardPos & n4) != 0) {
                    n2 = Integer.parseInt(com.game.engine.util.RichText.extractSegment(string, "<Combat>", "</Combat>", "010").trim());
                    CardSlot cardSlot = new CardSlot(this);
                    cardSlot.set(n5, n2);
                    vector3.addElement(cardSlot);
                }
                ++n5;
            }
            // Sorted ascending, so each position reflects combat rank among this build's cards.
            vector3 = Player2.sortByGrade(vector3, 0);
            n2 = 0;
            int n6 = 0;
            while (n6 < vector3.size()) {
                // vector2 must run parallel to vector: element i is the item paired with build i,
                // as rebuildSlots builds them.
                PageItem pageItem = (PageItem) vector2.elementAt(i);
                CardSlot cardSlot = (CardSlot) vector3.elementAt(n6);
                int n7 = pageItem.getCombat();
                // n2 becomes the first position whose grade equals the item's combat, and stays 0
                // when none does.
                if (n7 == cardSlot.grade) {
                    n2 = n6;
                    break;
                }
                ++n6;
            }
            int[] nArray = null;
            // Six positions are chosen around n2. For example, n2 = 0 gives 0,0,1,2,3,4; n2 = 5
            // gives 4,3,6,7,8,9; and n2 = 12 gives 11,10,12,12,12,12.
            if (n2 < 2) {
                nArray = new int[]{n2, n2, n2 + 1, n2 + 2, n2 + 3, n2 + 3 + 1};
            } else if (n2 > 11) {
                nArray = new int[]{n2 - 1, n2 - 2, n2, n2, n2, n2};
            } else {
                nArray = new int[]{n2 - 1, n2 - 2, n2 + 1, n2 + 2, n2 + 3, n2 + 3 + 1};
            }
            ++i;
        }
        return null;
    }

    public boolean placeItem(SkillData itemData) {
        boolean bl = false;
        // An item whose id already sits in a slot counts as placed and nothing changes, so one id
        // is never stored twice.
        for (int i = 0; i < this.skillSlots.length; ++i) {
            SkillData skill = this.skillSlots[i].skill;
            if (skill != null && skill.id == itemData.id) {
                return true;
            }
        }
        // Otherwise the item takes the first slot that is unlocked and empty, and both the game
        // and the item are saved. False means no such slot exists.
        for (int i = 0; i < this.skillSlots.length; ++i) {
            if (this.skillSlots[i].isUnlocked() && this.skillSlots[i].skill == null) {
                // slotIndex is set to the index of the chosen cell.
                itemData.slotIndex = i;
                this.skillSlots[i].skill = itemData;
                GameState.saveGame();
                GameState.save(itemData);
                return true;
            }
        }
        return bl;
    }

    public void setMovePoints(int n) {
        this.movePoints = n;
    }

    /**
     * Returns the skill in the first slot holding this id, or null when no slot does.
     */
    public SkillData findSkill(int n) {
        SkillData itemData = null;
        int i = 0;
        while (i < this.skillSlots.length) {
            itemData = this.skillSlots[i].skill;
            if (itemData != null && itemData.id == n) {
                return itemData;
            }
            ++i;
        }
        itemData = null;
        return itemData;
    }

    /**
     * Clears only the first slot holding the id, then saves the game and the removed item; an
     * unknown id changes and saves nothing.
     */
    public void removeItemById(int n) {
        for (int i = 0; i < this.skillSlots.length; ++i) {
            SkillData itemData = this.skillSlots[i].skill;
            if (itemData == null || itemData.id != n) continue;
            this.skillSlots[i].skill = null;
            GameState.saveGame();
            GameState.save(itemData);
            break;
        }
    }

    public void changeCoins(int n, boolean bl) {
        this.coins.addValue(n);
        // Coins never go below 0.
        if (this.coins.getValue() < 0) {
            this.coins.setValue(0);
        }
        if (bl) {
            GameState.saveGame();
        }
        // For a negative change, flag 35 grows by the full requested amount even when the clamp
        // removed fewer coins. With 30 coins, n = -50 leaves 0 coins and adds 50 to the flag. The
        // flag write gets the same save argument.
        if (n < 0) {
            GameState.setFlag(35, GameState.getFlag(35) + Math.abs(n), bl);
        }
    }

    public void addExp(int n, boolean bl) {
        // No clamp or level check here; the level rises only inside levelUp.
        this.experience += n;
        if (bl) {
            GameState.saveGame();
        }
    }

    public void addActivity(int n, boolean bl) {
        this.activity += n;
        // Clamps to 0..movePoints, upper bound first. With activity 8 and movePoints 10, n = 5
        // gives 10 and n = -20 gives 0.
        this.activity = Math.min(this.activity, this.movePoints);
        this.activity = Math.max(this.activity, 0);
        if (bl) {
            GameState.saveGame();
        }
    }

    public void addEnergy(int n, boolean bl) {
        // Energy uses the same 0..movePoints range as activity, unlike setEnergy, which stores any
        // value.
        n = Math.max(Math.min(this.energy.getValue() + n, this.movePoints), 0);
        this.energy.setValue(n);
        if (bl) {
            GameState.saveGame();
        }
    }

    public void setEnergy(int n, boolean bl) {
        this.energy.setValue(n);
        if (bl) {
            GameState.saveGame();
        }
    }

    /**
     * Sums the combat of the card picked for each unlocked type-one build; builds with no matching
     * card add nothing.
     */
    public int sumCardValue() {
        int n = 0;
        for (int i = 0; i < GameState.typeOneBuilds.size(); ++i) {
            BuildData buildData = (BuildData) GameState.typeOneBuilds
                    .elementAt(i);
            if (buildData.locked || this.pickMatchingItem(buildData) == null) continue;
            n += this.pickMatchingItem(buildData).getCombat();
        }
        return n;
    }

    public void loadLevelData() {
        // Reads the record between <Index=N> and </Index=N> for the current level, then parses its
        // MovePoint, NextLevel and SkillPoint values. level must be set first, and a missing or
        // non-numeric value makes parseInt throw.
        String string = com.game.engine.util.RichText.extractSegment(GameDataCache.readCachedText("/GameData/PlayerLevelList.gdb"), new StringBuffer().append("<Index=").append(this.level).append(">").toString(), new StringBuffer().append("</Index=").append(this.level).append(">").toString(), "010");
        this.movePoints = Integer.parseInt(com.game.engine.util.RichText.extractSegment(string, "<MovePoint>", "</MovePoint>", "010").trim());
        this.nextLevelExp = Integer.parseInt(com.game.engine.util.RichText.extractSegment(string, "<NextLevel>", "</NextLevel>", "010").trim());
        this.skillPoints = Integer.parseInt(com.game.engine.util.RichText.extractSegment(string, "<SkillPoint>", "</SkillPoint>", "010").trim());
    }

    public int getCoins() {
        return this.coins.getValue();
    }

    public void startLevelUpThread() {
        // Each call below MAX_LEVEL starts a new thread running LevelUpTask; at the cap nothing
        // starts.
        if (this.level < MAX_LEVEL) {
            new Thread(new LevelUpTask(this)).start();
        }
    }

    public int getActivity() {
        return this.activity;
    }

    public int getEnergy() {
        return this.energy.getValue();
    }

    /**
     * Adds getMaxCount times combat for every build that has an owner item across the three build
     * lists. An owner with combat 20 and a maximum count of 3 contributes 60.
     */
    public int computeTotalPower() {
        Vector[] vectorArray = new Vector[]{GameState.typeOneBuilds, GameState.typeTwoBuilds, GameState.typeThreeBuilds};
        int n = 0;
        int n2 = 0;
        while (n2 < vectorArray.length) {
            Vector vector = vectorArray[n2];
            int n3 = 0;
            while (n3 < vector.size()) {
                BuildData buildData = (BuildData) vector.elementAt(n3);
                PageItem pageItem = buildData.getOwner();
                if (pageItem != null) {
                    n += BattleScreen.getMaxCount(buildData, pageItem) * pageItem.getCombat();
                }
                ++n3;
            }
            ++n2;
        }
        return n;
    }

    public int getRank() {
        return this.rank;
    }

    public int getActionCount() {
        return this.actionCount;
    }

    public int getActionTotal() {
        return this.actionCount;
    }

    /**
     * Collects unlocked type-one builds that have a matching card, with each card kept at the same
     * index in a parallel vector, which assignSlots relies on.
     */
    public void rebuildSlots() {
        Vector<BuildData> vector = new Vector<BuildData>();
        Vector<PageItem> vector2 = new Vector<PageItem>();
        int i = 0;
        while (i < GameState.typeOneBuilds.size()) {
            BuildData buildData = (BuildData) GameState.typeOneBuilds.elementAt(i);
            if (!(buildData.locked || this.pickMatchingItem(buildData) == null)) {
                vector.addElement(buildData);
                vector2.addElement(this.pickMatchingItem(buildData));
            }
            ++i;
        }
        this.assignSlots(vector, vector2);
    }

    public static final int TIER_ONE_THRESHOLD = 10000;
    public static final int TIER_TWO_THRESHOLD = 50000;
    /**
     * The cap that levelUp and startLevelUpThread check, so no level above 50 is gained.
     */
    public static final short MAX_LEVEL = 50;
    /**
     * Equals the number of SkillUnlock slots the constructor creates.
     */
    public static final byte SLOT_COUNT = 3;
    /**
     * These values match the cases buildDisplayTag handles.
     */
    public static final byte KIND_FIRST = 0;
    public static final byte KIND_SECOND = 1;
    public static final byte KIND_THIRD = 2;
    public static final int CAP_EXP_LOW = 27000;
    public static final int CAP_EXP_HIGH = 100000;

    /**
     * Rebuilding displayTag keeps the tag showing the current name in the colours of this player's
     * kind.
     */
    public void setName(String name) {
        this.name = name;
        this.displayTag = buildDisplayTag(name, this.kind);
    }
}
