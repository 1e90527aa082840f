/*
 * Builds one island's battle settings from a text block tagged IslandIndex=id inside the given
 * list text. The constructor reads reward, difficulty, notation, goblins, level, power, weight,
 * defense, info, enemies, wall HP and rhythm from that block. It also loads SkillBonusList and
 * takes exp, gold, point, materia and catalyst rewards from the entry selected by the island's
 * skill bonus index. Each numeric tag must be present and parse, or Integer.parseInt throws. After
 * construction the getters and setters expose the fields, and getScore combines cursor, baseValue
 * and weight.
 */
package com.game.battle;

import com.game.engine.util.NumberUtils;
import com.game.engine.util.RichText;
import java.util.Vector;

public class IslandData {
	public boolean active;
	public String bgm;
	public String info;
	public int id;
	public int notation;
	public int rewardCount;
	public int rewardItem;
	public int difficulty;
	/**
	 * Not set anywhere in this class, so it stays 0 unless code outside assigns this public field.
	 */
	public int baseValue;
	public int level;
	public int extraValue;
	/**
	 * The constructor overwrites this default with the Weight tag.
	 */
	public int weight = 1;
	public int power;
	public int defense;
	public int wallHp;
	public int rhythm;
	/**
	 * Enemy ids with the -1 entries removed, in list order.
	 */
	public int[] enemyIds;
	/**
	 * Every EnemyList entry, -1 included, in list order; getEnemyIds returns this array.
	 */
	public int[] enemyIdsAll;
	public int[] goblinIds;
	/**
	 * Both cursor fields start at -1. previousCursor is not changed again in this class.
	 */
	public int previousCursor;
	public int cursor;
	public int skillBonusIndex;
	public int pointsTicket;
	public int exp;
	public int points;
	public int xValue;
	public int[] materia;
	public int catalyst;
	public int gold;
	/**
	 * The constructor always sets this to 0, while defenseExtra comes from the Defense tag.
	 */
	public int defenseBonus;
	public int defenseExtra;

	/**
	 * The text parameter is also reused as scratch space for intermediate tag contents.
	 */
	public IslandData(int id, String text) {
		this.cursor = this.previousCursor = -1;
		this.id = id;
		// The island's block; all island tags below are searched only inside it, so tags from
		// other islands in the same text are not picked up.
		String title = RichText
				.extractSegment(text, "<IslandIndex=" + id + ">", "</IslandIndex=" + id + ">", "010").trim();
		this.bgm = RichText.extractSegment(title, "<Bgm>", "</Bgm>", "010").trim();
		this.notation = Integer
				.parseInt(RichText.extractSegment(title, "<Notation>", "</Notation>", "010").trim());
		this.difficulty = Integer
				.parseInt(RichText.extractSegment(title, "<Difficulty>", "</Difficulty>", "010").trim());
		text = RichText.extractSegment(title, "<Reward>", "</Reward>", "010").trim();
		// Reward holds "item;count", for example "12;3" gives rewardItem 12 and rewardCount 3.
		// Fewer than two entries throws ArrayIndexOutOfBoundsException.
		String[] content = RichText.split(text, ';');
		this.rewardItem = Integer.parseInt(content[0].trim());
		this.rewardCount = Integer.parseInt(content[1].trim());
		// The tag is read under the spelling SkillBouns, and the data must use the same spelling.
		this.skillBonusIndex = Integer
				.parseInt(RichText.extractSegment(title, "<SkillBouns>", "</SkillBouns>", "010").trim());
		// The skill bonus file is read from GameDataCache, and the block named by skillBonusIndex
		// supplies the bonus fields.
		text = GameDataCache.readCachedText("/GameData/story/SkillBonusList.gdb");
		String info = RichText
				.extractSegment(text, "<Index=" + this.skillBonusIndex + ">", "</Index=" + this.skillBonusIndex + ">", "010")
				.trim();
		this.exp = Integer.parseInt(RichText.extractSegment(info, "<Exp>", "</Exp>", "010").trim());
		this.gold = Integer.parseInt(RichText.extractSegment(info, "<Gold>", "</Gold>", "010").trim());
		// Read under the tag spelling PointsTickt.
		this.pointsTicket = Integer.parseInt(RichText.extractSegment(info, "<PointsTickt>", "</PointsTickt>", "010").trim());
		this.points = Integer.parseInt(RichText.extractSegment(info, "<Points>", "</Points>", "010").trim());
		this.xValue = Integer.parseInt(RichText.extractSegment(info, "<XValue>", "</XValue>", "010").trim());
		text = RichText.extractSegment(info, "<Materia>", "</Materia>", "010").trim();
		content = RichText.split(text, ';');
		// Materia is a ';'-separated list converted by NumberUtils.parseIntArray.
		this.materia = NumberUtils.parseIntArray(content);
		this.catalyst = Integer.parseInt(RichText.extractSegment(info, "<Catalyst>", "</Catalyst>", "010").trim());
		text = RichText.extractSegment(title, "<GoblinID>", "</GoblinID>", "010").trim();
		content = RichText.split(text, ';');
		// goblinIds is only allocated when split returns an array; otherwise it stays null.
		if (content != null) {
			this.goblinIds = new int[content.length];

			for (int i = 0; i < content.length; ++i) {
				this.goblinIds[i] = Integer.parseInt(content[i].trim());
			}
		}

		this.level = Integer.parseInt(RichText.extractSegment(title, "<Level>", "</Level>", "010").trim());
		this.power = Integer.parseInt(RichText.extractSegment(title, "<Power>", "</Power>", "010").trim());
		this.weight = Integer.parseInt(RichText.extractSegment(title, "<Weight>", "</Weight>", "010").trim());
		// Defense holds "base;extra", for example "40;5" gives defense 40 and defenseExtra 5.
		text = RichText.extractSegment(title, "<Defense>", "</Defense>", "010").trim();
		String[] defense = RichText.split(text, ';');
		this.defense = Integer.parseInt(defense[0].trim());
		this.defenseBonus = 0;
		this.defenseExtra = Integer.parseInt(defense[1].trim());
		this.info = RichText.extractSegment(title, "<Info>", "</Info>", "010").trim();
		text = RichText.extractSegment(title, "<EnemyList>", "</EnemyList>", "010").trim();
		// For example, "3;-1;7" gives enemyIdsAll {3,-1,7} and enemyIds {3,7}.
		content = RichText.split(text, ';');
		// entries of "-1" mark empty slots and are left out of enemyIds
		Vector enemies = new Vector();
		this.enemyIdsAll = new int[content.length];

		int index;
		for (index = 0; index < content.length; ++index) {
			// The test compares trimmed text, so " -1 " is dropped but "-01" is kept even though
			// it parses to -1.
			if (!content[index].trim().equals("-1")) {
				enemies.addElement(content[index].trim());
			}

			this.enemyIdsAll[index] = Integer.parseInt(content[index].trim());
		}

		this.enemyIds = new int[enemies.size()];

		// Second pass parses the kept strings, now that their count is known and the array can be
		// sized.
		for (index = 0; index < this.enemyIds.length; ++index) {
			this.enemyIds[index] = Integer.parseInt((String) enemies.elementAt(index));
		}

		this.wallHp = Integer.parseInt(RichText.extractSegment(title, "<WallHp>", "</WallHp>", "010").trim());
		this.rhythm = Integer.parseInt(RichText.extractSegment(title, "<Rhythm>", "</Rhythm>", "010").trim());
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setWallHp(int wallHp) {
		this.wallHp = wallHp;
	}

	public void setRhythm(int rhythm) {
		this.rhythm = rhythm;
	}

	public void setCursor(int cursor) {
		this.cursor = cursor;
	}

	public String getInfo() {
		return this.info;
	}

	/**
	 * Scores only once cursor is at least 1. For example, cursor 2, baseValue 10 and weight 3 give
	 * 30, while a cursor of -1 or 0 gives 0.
	 */
	public int getScore() {
		return this.cursor >= 1 ? this.baseValue * this.weight : 0;
	}

	/**
	 * Returns the full list including -1 slots, as the same array instance.
	 */
	public int[] getEnemyIds() {
		return this.enemyIdsAll;
	}

	public int getWallHp() {
		return this.wallHp;
	}

	public int getRhythm() {
		return this.rhythm;
	}

	public int getCursor() {
		return this.cursor;
	}
}
