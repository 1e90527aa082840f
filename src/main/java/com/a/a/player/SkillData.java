/*
 * Loads one skill's definition by index from the actor skill file. This covers names, icons, an
 * info template, the unlock level, max level, per-level XValue numbers, cost, and the
 * front-prerequisite and rear-link pairs. levelUp checks the lock, the cap and the prerequisites
 * through GameState.findSkill. It then raises level and currentValue, unlocks linked skills whose
 * threshold is now reached, and saves through GameState.save. getEffect is a static roll helper
 * that finds a player's skill by id and returns a result array whose shape depends on that id. The
 * four unit-name tables are static, filled on the first load and shared by every instance.
 */
package com.a.a.player;

import com.game.engine.util.GuardedValue;
import com.game.engine.util.NumberUtils;
import com.game.engine.util.RichText;
import com.game.battle.BattleLog;
import com.game.battle.GameDataCache;
import com.game.battle.GameState;
import com.game.battle.Payload;
import com.game.battle.UiDrawing;

import java.util.Vector;

public class SkillData
extends Payload {
    public int id;
    public String name = "\u6280\u80fd";
    public int iconId;
    public int level;
    public int maxLevel = 10;
    /**
     * Rows of {skill id, required level}; null when the Front list has no 'x' pair.
     */
    private int[][] frontPrereqs;
    /**
     * Rows of {level threshold, skill id to unlock}, the reverse column order of frontPrereqs.
     */
    private int[][] rearLinks;
    public int[] frontValues;
    public int[] xValues;
    /**
     * Set to xValues[0] by load, and each levelUp adds xValues[0], e.g. 5, then 10, then 15.
     */
    public int currentValue;
    public int slotIndex;
    private String info = "";
    public int unlockLevel;
    public boolean locked = true;
    public int cost;
    public GuardedValue points = new GuardedValue(0);
    public int nameIconId;
    public int iconIndex;
    public Vector items = new Vector();
    public static final byte KIND_NONE = 0;
    public static final byte KIND_PASSIVE = 1;
    public static final byte KIND_ACTIVE = 2;
    public static final byte STATE_IDLE = 0;
    public static final byte STATE_ACTIVE = 1;
    public static final byte STATE_DONE = 2;
    public static final byte STATE_LOCKED = 4;
    public static final byte FLAG_ONE = 1;
    public static final byte FLAG_TWO = 2;
    public static final byte RESULT_FAIL = 0;
    public static final byte RESULT_OK = 1;
    public static final byte EFFECT_TYPE_3 = 3;
    public static final byte EFFECT_TYPE_4 = 4;
    public static final byte EFFECT_TYPE_5 = 5;
    public static final byte EFFECT_TYPE_6 = 6;
    public static final byte EFFECT_TYPE_7 = 7;
    public static final byte EFFECT_TYPE_8 = 8;
    public static final byte EFFECT_TYPE_9 = 9;
    public static final byte EFFECT_TYPE_10 = 10;
    public static final byte EFFECT_TYPE_11 = 11;
    public static final byte EFFECT_TYPE_12 = 12;
    public static final byte EFFECT_TYPE_13 = 13;
    public static final byte EFFECT_TYPE_14 = 14;
    public static final byte EFFECT_TYPE_15 = 15;
    public static final byte EFFECT_TYPE_16 = 16;
    public static final byte EFFECT_TYPE_17 = 17;
    /**
     * Each table is indexed by the skill's current level, so it needs level+1 entries.
     */
    private static String[] unitNamesA;
    private static String[] unitNamesB;
    private static String[] unitNamesC;
    private static String[] unitNamesD;

    // Rolls 1..100 against the skill's value; the result layout depends on the skill id.
    public static Object[] getEffect(Player2 player, int n, Vector vector) {
        Object[] objectArray = null;
        SkillData skillData = player.findSkill(n);
        // Null means the player lacks the skill, and the recursive cases below read null that way
        // too.
        if (skillData == null) {
            return null;
        }
        // One roll per call: a roll at or below the threshold succeeds, so a currentValue of 30
        // succeeds on rolls 1 to 30.
        int n2 = NumberUtils.randomInRange(1, 100);
        switch (skillData.id) {
            // Returns {currentValue as text, "2" if skill 1 is owned and its own separate roll
            // succeeds, otherwise "1"}.
            case 0: {
                String[] stringArray = new String[]{"", ""};
                objectArray = stringArray;
                stringArray[0] = skillData.currentValue + "";
                Object[] objectArray2 = SkillData.getEffect(player, 1, null);
                if (objectArray2 == null) {
                    objectArray[1] = "1";
                    return objectArray;
                }
                if (((Boolean)objectArray2[0]).booleanValue()) {
                    objectArray[1] = "2";
                    return objectArray;
                }
                objectArray[1] = "1";
                return objectArray;
            }
            default: {
                return null;
            }
            case 16: 
            case 17: 
            case 15: {
                Boolean[] booleanArray = new Boolean[]{new Boolean(false)};
                objectArray = booleanArray;
                if (n2 <= skillData.currentValue) {
                    booleanArray[0] = new Boolean(true);
                }
                return objectArray;
            }
            case 13: {
                Boolean[] booleanArray = new Boolean[]{new Boolean(false)};
                objectArray = booleanArray;
                if (n2 <= skillData.currentValue) {
                    booleanArray[0] = new Boolean(true);
                }
                return objectArray;
            }
            case 11: {
                Boolean[] booleanArray = new Boolean[]{new Boolean(false)};
                objectArray = booleanArray;
                if (n2 <= skillData.currentValue) {
                    booleanArray[0] = new Boolean(true);
                }
                return objectArray;
            }
            case 10: {
                Boolean[] booleanArray = new Boolean[]{new Boolean(false)};
                objectArray = booleanArray;
                if (n2 <= skillData.currentValue) {
                    booleanArray[0] = new Boolean(true);
                }
                return objectArray;
            }
            case 9: {
                // Reports the value only; the roll is ignored.
                objectArray = new String[]{skillData.currentValue + ""};
                return objectArray;
            }
            case 7: 
            case 14: {
                Boolean[] booleanArray = new Boolean[]{new Boolean(false)};
                objectArray = booleanArray;
                if (n2 <= skillData.currentValue) {
                    booleanArray[0] = new Boolean(true);
                }
                return objectArray;
            }
            case 1: {
                Boolean[] booleanArray = new Boolean[]{new Boolean(false)};
                objectArray = booleanArray;
                if (n2 <= skillData.currentValue) {
                    booleanArray[0] = new Boolean(true);
                }
                return objectArray;
            }
            case 12: {
                // Succeeds whatever the roll.
                objectArray = new Boolean[]{new Boolean(true)};
                return objectArray;
            }
            case 6: {
                // The first flag rolls against xValues[0] rather than currentValue; the second
                // copies skill 7's result and stays false when the player lacks skill 7.
                Boolean[] booleanArray = new Boolean[]{new Boolean(false), new Boolean(false)};
                objectArray = booleanArray;
                if (n2 <= skillData.xValues[0]) {
                    booleanArray[0] = new Boolean(true);
                }
                Object[] objectArray3 = SkillData.getEffect(player, 7, null);
                if (objectArray3 == null) {
                    booleanArray[1] = new Boolean(false);
                    return objectArray;
                }
                objectArray[1] = objectArray3[0];
                return objectArray;
            }
            case 4: 
            case 5: {
                // Gives "0" on failure and xValues[1] as text on success, so these skills need at
                // least two XValue entries.
                objectArray = new String[]{"0"};
                if (n2 <= skillData.currentValue) {
                    objectArray[0] = skillData.xValues[1] + "";
                    return objectArray;
                }
                return objectArray;
            }
            case 2: {
                Boolean[] booleanArray = new Boolean[]{new Boolean(false)};
                objectArray = booleanArray;
                if (n2 <= skillData.currentValue) {
                    booleanArray[0] = new Boolean(true);
                }
                return objectArray;
            }
            // Ids 8 and 3 fall through to the shared roll after the switch, while ids not listed
            // hit default and return null.
            case 8: 
            case 3: 
        }
        Boolean[] booleanArray = new Boolean[]{new Boolean(false)};
        objectArray = booleanArray;
        if (n2 <= skillData.currentValue) {
            booleanArray[0] = new Boolean(true);
        }
        return objectArray;
    }

    public void setPoints(int n) {
        this.points.setValue(n);
    }

    public void addPoints(int n) {
        this.points.addValue(n);
    }

    public int getPoints() {
        return this.points.getValue();
    }

    /**
     * A prerequisite whose skill cannot be found is skipped and counts as met; {{3,2}} with skill
     * 3 at level 1 gives false.
     */
    public boolean arePrerequisitesMet() {
        if (this.frontPrereqs == null) {
            return true;
        }
        for (int i = 0; i < this.frontPrereqs.length; ++i) {
            SkillData skillData = GameState.findSkill(this.frontPrereqs[i][0]);
            if (skillData == null || skillData.level >= this.frontPrereqs[i][1]) continue;
            return false;
        }
        return true;
    }

    public boolean isMaxLevel() {
        return this.level >= this.maxLevel;
    }

    /**
     * For each letter A to D that occurs in info, info is appended with that letter replaced by
     * the table entry for the current level. For example, "Deal A dmg" with unitNamesA {"10","20"}
     * at level 1 gives "Deal 20 dmg". Letters that do not occur add nothing, and the cost line
     * appears only below the max level.
     */
    public String getNextLevelDescription() {
        String string = "";
        if (this.level < this.maxLevel) {
            string = string + "\u5347\u4e0b\u4e00\u7ea7\u9700\u6c42\u6280\u80fd\u70b9\uff1a" + this.cost + "</N>";
        }
        char[] cArray = new char[]{'A', 'B', 'C', 'D'};
        String[][] stringArray = new String[][]{unitNamesA, unitNamesB, unitNamesC, unitNamesD};
        for (int i = 0; i < cArray.length; ++i) {
            String[] stringArray2 = RichText.split(this.info, cArray[i]);
            if (stringArray2.length <= 1) continue;
            for (int j = 0; j < stringArray2.length; ++j) {
                string = string + stringArray2[j];
                if (j == stringArray2.length - 1) continue;
                BattleLog.logText("k + " + i);
                BattleLog.logText("level + " + this.level);
                string = string + stringArray[i][this.level];
            }
        }
        return string;
    }

    // Returns 0 while locked, 2 at max level, 4 when a prerequisite is missing, 1 on success.
    public int levelUp() {
        if (this.locked) {
            return 0;
        }
        if (this.level >= this.maxLevel) {
            return 2;
        }
        if (this.frontPrereqs != null) {
            for (int i = 0; i < this.frontPrereqs.length; ++i) {
                SkillData skillData = GameState.findSkill(this.frontPrereqs[i][0]);
                if (skillData == null || skillData.level >= this.frontPrereqs[i][1]) continue;
                return 4;
            }
        }
        // The level rises before the rear links are checked, so a link whose threshold equals the
        // new level fires now; going from 2 to 3 with link {3, 7} unlocks skill 7.
        ++this.level;
        this.currentValue += this.xValues[0];
        if (this.rearLinks != null) {
            for (int i = 0; i < this.rearLinks.length; ++i) {
                SkillData skillData = GameState.findSkill(this.rearLinks[i][1]);
                if (skillData == null || this.level < this.rearLinks[i][0]) continue;
                // unlock may refuse when the player's level is below the target's unlockLevel, and
                // its result is not checked here.
                skillData.unlock();
            }
        }
        // Saves only after the level, the value and any unlocks have all changed.
        GameState.save(this);
        return 1;
    }

    // Returns 2 when the player's level is below the unlock level, else 1.
    public int unlock() {
        if (!this.locked) {
            return 1;
        }
        if (this.unlockLevel > GameState.getPlayer().level) {
            return 2;
        }
        // Prerequisites are not consulted here; they only gate levelUp.
        if (this.frontPrereqs == null) {
            this.locked = false;
            GameState.save(this);
            return 1;
        }
        this.locked = false;
        GameState.save(this);
        return 1;
    }

    public void load(int n) {
        this.id = n;
        // The unit tables are parsed only while still null, so the first load fills them for every
        // later instance.
        String string = GameDataCache.readText("/GameData/ActorSkillList.gdb", true);
        if (unitNamesA == null) {
            unitNamesA = RichText.split(RichText.extractSegment(string, "<UnitA>", "</UnitA>", "010").trim(), ';');
        }
        if (unitNamesB == null) {
            unitNamesB = RichText.split(RichText.extractSegment(string, "<UnitB>", "</UnitB>", "010").trim(), ';');
        }
        if (unitNamesC == null) {
            unitNamesC = RichText.split(RichText.extractSegment(string, "<UnitC>", "</UnitC>", "010").trim(), ';');
        }
        if (unitNamesD == null) {
            unitNamesD = RichText.split(RichText.extractSegment(string, "<UnitD>", "</UnitD>", "010").trim(), ';');
        }
        String string2 = RichText.extractSegment(string, "<Index=" + n + ">", "</Index=" + n + ">", "010").trim();
        this.name = RichText.extractSegment(string2, "<SkillName>", "</SkillName>", "010").trim();
        this.nameIconId = Integer.parseInt(RichText.extractSegment(string2, "<NameIcon>", "</NameIcon>", "010").trim());
        this.iconId = Integer.parseInt(RichText.extractSegment(string2, "<Icon>", "</Icon>", "010").trim());
        this.info = RichText.extractSegment(string2, "<SkillInfo>", "</SkillInfo>", "010").trim();
        this.unlockLevel = Integer.parseInt(RichText.extractSegment(string2, "<UnlockLevel>", "</UnlockLevel>", "010").trim());
        // The data file replaces the default cap of 10.
        this.maxLevel = Integer.parseInt(RichText.extractSegment(string2, "<MaxLevel>", "</MaxLevel>", "010").trim());
        this.xValues = UiDrawing.parseIntArray(RichText.split(RichText.extractSegment(string2, "<XValue>", "</XValue>", "010").trim(), ';'));
        // currentValue restarts at the first XValue on every load.
        this.currentValue = this.xValues[0];
        this.cost = Integer.parseInt(RichText.extractSegment(string2, "<Cost>", "</Cost>", "010").trim());
        String[] stringArray = RichText.split(RichText.extractSegment(string2, "<Front>", "</Front>", "010").trim(), ';');
        this.frontPrereqs = new int[stringArray.length][2];
        System.out.println("tempFull : " + string2);
        // Front "3x2;4x1" gives {{3,2},{4,1}}. An entry without 'x', e.g. a lone "-1", sets the
        // whole array to null and stops, discarding rows already parsed.
        for (int i = 0; i < stringArray.length; ++i) {
            String[] stringArray2 = RichText.split(stringArray[i], 'x');
            if (stringArray2.length == 1) {
                this.frontPrereqs = null;
                break;
            }
            this.frontPrereqs[i][0] = Integer.parseInt(stringArray2[0].trim());
            this.frontPrereqs[i][1] = Integer.parseInt(stringArray2[1].trim());
        }
        String[] stringArray3 = RichText.split(RichText.extractSegment(string2, "<Rear>", "</Rear>", "010").trim(), ';');
        this.rearLinks = new int[stringArray3.length][2];
        // Rear "2x5" means reaching level 2 unlocks skill 5. An entry without 'x' nulls rearLinks
        // and returns, which ends the load.
        for (int j = 0; j < stringArray3.length; ++j) {
            String[] stringArray4 = RichText.split(stringArray3[j], 'x');
            if (stringArray4.length == 1) {
                this.rearLinks = null;
                return;
            }
            this.rearLinks[j][0] = Integer.parseInt(stringArray4[0].trim());
            this.rearLinks[j][1] = Integer.parseInt(stringArray4[1].trim());
        }
    }
}
