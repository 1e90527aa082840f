/*
 * Parses card definitions from GameDataCache.getCardData and memoizes one instance per id in a
 * static table. getCard is the only entry point because the constructor is private, so every
 * caller of the same id shares one object, and changing its public fields affects all of them.
 * loadFromData reads every tag in turn and derives several fields. displayName is wrapped in
 * colour tags chosen by rank. type comes from bit groups in troughPos, and the limit value -1 is
 * widened to Integer.MAX_VALUE. Skill ids are filtered, and each kept id is loaded through the
 * battle package's SkillData to record its name.
 */
package com.a.a.player;

import com.game.engine.util.NumberUtils;
import com.game.engine.util.RichText;
import com.game.battle.SkillData;
import com.game.battle.GameDataCache;
import com.game.battle.GameState;

import java.util.Hashtable;
import java.util.Vector;

public class CardData {
    /**
     * Keyed by the id's decimal string; entries are not removed anywhere in this class.
     */
    private static Hashtable cache = new Hashtable();
    public int id;
    public String cardId;
    public String cardName;
    public String displayName;
    public int imageId;
    public String spriteId;
    public String rank;
    public String faction;
    public String cardClass;
    public int volumeHigh;
    public int volumeLow;
    public int armor;
    public int limit;
    public int size;
    public int combat;
    public int hp;
    public int atk;
    public int pow;
    public int mp;
    public int range;
    public int troughPos;
    public int type;
    public int buildIcon;
    public int skillCount;
    public int skillSlotA;
    public int skillSlotB;
    public int skillSlotC;
    public int[] skillIds;
    public String[] skillNames;
    public int formula;
    public String characterSound;
    public int level;
    public int cardTheme;
    public static final byte TYPE_NORMAL = 0;
    public static final byte TYPE_RARE = 1;
    public static final byte TYPE_EPIC = 2;
    public static final byte TYPE_LEGEND = 3;
    public static final byte TYPE_SPECIAL = 4;

    private CardData(int n) {
        this.loadFromData(n);
    }

    private void loadFromData(int n) {
        this.id = n;
        String string = GameDataCache.getCardData(n);
        this.cardId = RichText.extractSegment(string, "<CardID>", "</CardID>", "010").trim();
        this.cardName = RichText.extractSegment(string, "<Name>", "</Name>", "010").trim();
        this.imageId = Integer.parseInt(RichText.extractSegment(string, "<ImageID>", "</ImageID>", "010").trim());
        this.spriteId = RichText.extractSegment(string, "<SpriteID>", "</SpriteID>", "010").trim();
        this.rank = RichText.extractSegment(string, "<Rank>", "</Rank>", "010").trim();
        this.displayName = this.cardName;
        // Wraps the name in outline and colour tags picked by rank.
        if (this.rank.equals("A")) {
            // Each rank uses its own pair of GameState.colors: A uses 22 for the outline and 18
            // for the text, B uses 21 and 17, C uses 20 and 16, S uses 23 and 19. substring(2)
            // keeps each hex string without its first two characters. Any other rank leaves the
            // plain name.
            this.displayName = "<O=" + NumberUtils.toHexString(GameState.colors[22]).substring(2) + "><C=" + NumberUtils.toHexString(GameState.colors[18]).substring(2) + ">" + this.cardName + "</C></O>";
        } else if (this.rank.equals("B")) {
            this.displayName = "<O=" + NumberUtils.toHexString(GameState.colors[21]).substring(2) + "><C=" + NumberUtils.toHexString(GameState.colors[17]).substring(2) + ">" + this.cardName + "</C></O>";
        } else if (this.rank.equals("C")) {
            this.displayName = "<O=" + NumberUtils.toHexString(GameState.colors[20]).substring(2) + "><C=" + NumberUtils.toHexString(GameState.colors[16]).substring(2) + ">" + this.cardName + "</C></O>";
        } else if (this.rank.equals("S")) {
            this.displayName = "<O=" + NumberUtils.toHexString(GameState.colors[23]).substring(2) + "><C=" + NumberUtils.toHexString(GameState.colors[19]).substring(2) + ">" + this.cardName + "</C></O>";
        }
        this.faction = RichText.extractSegment(string, "<Faction>", "</Faction>", "010").trim();
        this.level = Integer.parseInt(RichText.extractSegment(string, "<Level>", "</Level>", "010").trim());
        this.characterSound = RichText.extractSegment(string, "<CharacterSound>", "</CharacterSound>", "010").trim();
        this.armor = Integer.parseInt(RichText.extractSegment(string, "<Armor>", "</Armor>", "010").trim());
        // The Volume tag is "low x high", e.g. "2x3" gives volumeLow 2 and volumeHigh 3; the parts
        // are not trimmed, so they must have no spaces.
        String[] stringArray = RichText.split(RichText.extractSegment(string, "<Volume>", "</Volume>", "010").trim(), 'x');
        this.volumeHigh = Integer.parseInt(stringArray[1]);
        this.volumeLow = Integer.parseInt(stringArray[0]);
        this.troughPos = Integer.parseInt(RichText.extractSegment(string, "<CardTroughPos>", "</CardTroughPos>", "010").trim());
        // The 0x40/0x80/0x100 group is tested first, so 0x280 gives type 1 even though 0x200 is
        // set; a value with none of these six bits gives type 0.
        if ((this.troughPos & 0x40) != 0 || (this.troughPos & 0x80) != 0 || (this.troughPos & 0x100) != 0) {
            this.type = 1;
        } else if ((this.troughPos & 0x200) != 0 || (this.troughPos & 0x400) != 0 || (this.troughPos & 0x800) != 0) {
            this.type = 2;
        } else {
            this.type = 0;
        }
        this.buildIcon = Integer.parseInt(RichText.extractSegment(string, "<BuildIcon>", "</BuildIcon>", "010").trim());
        this.limit = Integer.parseInt(RichText.extractSegment(string, "<Limit>", "</Limit>", "010").trim());
        // -1 is read as unlimited, so that plain comparisons against limit need no special case.
        if (this.limit == -1) {
            this.limit = Integer.MAX_VALUE;
        }
        this.combat = Integer.parseInt(RichText.extractSegment(string, "<Combat>", "</Combat>", "010").trim());
        this.size = Integer.parseInt(RichText.extractSegment(string, "<Size>", "</Size>", "010").trim());
        this.hp = Integer.parseInt(RichText.extractSegment(string, "<HP>", "</HP>", "010").trim());
        this.atk = Integer.parseInt(RichText.extractSegment(string, "<ATK>", "</ATK>", "010").trim());
        this.pow = Integer.parseInt(RichText.extractSegment(string, "<POW>", "</POW>", "010").trim());
        this.mp = Integer.parseInt(RichText.extractSegment(string, "<MP>", "</MP", "010").trim());
        this.range = Integer.parseInt(RichText.extractSegment(string, "<Range>", "</Range", "010").trim());
        this.cardClass = RichText.extractSegment(string, "<CardClass>", "</CardClass>", "010").trim();
        // This parsed value is overwritten below by the number of skill entries actually kept.
        this.skillCount = Integer.parseInt(RichText.extractSegment(string, "<SkillCount>", "</SkillCount>", "010").trim());
        String[] stringArray2 = RichText.split(RichText.extractSegment(string, "<SkillNumber>", "</SkillNumber>", "010").trim(), ';');
        Vector vector = new Vector();
        for (int i = 0; i < stringArray2.length; ++i) {
            // Entries ending in "-1" are dropped, e.g. "5;-1;8" keeps only 5 and 8.
            if (stringArray2[i].trim().endsWith("-1")) continue;
            vector.addElement(stringArray2[i].trim());
        }
        this.skillCount = vector.size();
        this.skillIds = new int[this.skillCount];
        this.skillNames = new String[this.skillCount];
        // skillIds and skillNames are parallel arrays; each kept id loads a SkillData only to copy
        // its name.
        for (int j = 0; j < this.skillCount; ++j) {
            this.skillIds[j] = Integer.parseInt((String)vector.elementAt(j));
            SkillData strokeData = new SkillData();
            strokeData.loadSkill(this.skillIds[j]);
            this.skillNames[j] = strokeData.name;
        }
        // The slots read the unfiltered list, so SkillNumber needs at least three entries;
        // "5;-1;8" gives slots 5, -1 and 8.
        this.skillSlotA = Integer.parseInt(stringArray2[0].trim());
        this.skillSlotB = Integer.parseInt(stringArray2[1].trim());
        this.skillSlotC = Integer.parseInt(stringArray2[2].trim());
        this.formula = Integer.parseInt(RichText.extractSegment(string, "<Formula>", "</Formula>", "010").trim());
        this.cardTheme = Integer.parseInt(RichText.extractSegment(string, "<CardTheme>", "</CardTheme>", "010").trim());
    }

    /**
     * The first call for an id parses and stores the card, and later calls return that same
     * instance.
     */
    public static CardData getCard(int n) {
        String string = n + "";
        if (!cache.containsKey(string)) {
            CardData cardData = new CardData(n);
            cache.put(string, cardData);
            return cardData;
        }
        return (CardData)cache.get(string);
    }
}
