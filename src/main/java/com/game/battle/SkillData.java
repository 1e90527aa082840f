/*
 * Reads one skill's name, description and code list from the cached skill table and turns each
 * code into integers. loadSkill splits the code field on '#' and calls parseCode for each piece,
 * which splits it on ';' and fills codeParams. The third integer of each code is kept in
 * codeValues. codeParams is shared scratch state, so after loading it holds only the last code's
 * numbers.
 */
package com.game.battle;

import com.game.engine.util.RichText;

public class SkillData
{
    public short skillIndex;
    public String name;
    public String skillInfo;
    public String[] skillCodes;
    public int[] codeParams;
    public int[] codeValues;
    public static final byte SKILL_TIER_0 = 0;
    public static final byte SKILL_TIER_1 = 1;
    public static final byte SKILL_TIER_2 = 2;
    public static final byte SKILL_TIER_3 = 3;
    public static final byte SKILL_TIER_4 = 4;
    public static final byte SKILL_TIER_5 = 5;
    public static final byte SKILL_TIER_6 = 6;
    public static final byte SKILL_TIER_7 = 7;
    public static final byte SKILL_TIER_8 = 8;
    public static final byte SKILL_TIER_9 = 9;
    public static final byte SKILL_TIER_10 = 10;
    public static final byte SKILL_TIER_11 = 11;
    public static final byte SKILL_TIER_12 = 12;
    public static final byte SKILL_KIND_0 = 0;
    public static final byte SKILL_KIND_1 = 1;
    public static final byte SKILL_KIND_2 = 2;
    public static final byte SKILL_KIND_3 = 3;
    public static final byte SKILL_KIND_4 = 4;
    public static final byte SKILL_KIND_5 = 5;
    public static final byte SKILL_KIND_6 = 6;
    public static final byte SKILL_KIND_7 = 7;
    public static final byte SKILL_KIND_8 = 8;
    public static final byte SKILL_KIND_9 = 9;
    public static final byte SKILL_KIND_10 = 10;
    public static final byte SKILL_KIND_11 = 11;
    public static final byte SKILL_KIND_12 = 12;
    
    /**
     * For a SkillCode of "1;2;30#4;5;60", codeValues becomes {30, 60}. A code with fewer than
     * three numbers throws ArrayIndexOutOfBoundsException, and a non-numeric one throws
     * NumberFormatException; either leaves the skill partly loaded.
     */
    public void loadSkill(int index)
    {
        skillIndex = (short) index;
        String skillData = GameDataCache.readCachedText("/GameData/SkillListData.gdb");
        String str = RichText.extractSegment(skillData, "<Index=" + skillIndex + ">", "</Index=" + skillIndex + ">", "010");
        str = str.trim();
        // the skill type is read but not stored
        RichText.extractSegment(str, "<SkillType>", "</SkillType>", "010").trim();
        name = RichText.extractSegment(str, "<SkillName>", "</SkillName>", "010");
        name = name.trim();
        skillInfo = RichText.extractSegment(str, "<SkillInfo>", "</SkillInfo>", "010");
        skillInfo = skillInfo.trim();
        skillCodes = RichText.split(RichText.extractSegment(str, "<SkillCode>", "</SkillCode>", "010").trim(), '#');
        codeValues = new int[skillCodes.length];
        for (int i = 0; i < codeValues.length; ++i)
        {
            parseCode(i);
            codeValues[i] = codeParams[2];
        }
        return;
    }

    /**
     * Replaces codeParams with a fresh array on every call, so a caller that needs one code's
     * numbers must read them before parsing another. skillCodes must already be loaded.
     */
    public void parseCode(int index)
    {
        String[] parts = RichText.split(skillCodes[index].trim(), ';');
        codeParams = new int[parts.length];
        for (int i = 0; i < codeParams.length; ++i)
        {
        	codeParams[i] = Integer.parseInt(parts[i]);
        }
        return;
    }

    /**
     * Throws NullPointerException if called before loadSkill has set skillCodes.
     */
    public int getCodeCount()
    {
        return skillCodes.length;
    }

}
