/*
 * Holds the game's shared state in static fields and moves it to and from named records through
 * RecordDataStream. Loading runs as a staged sequence: a caller invokes loadStep repeatedly until
 * loaded turns true, and each stage fills fields that later stages read, such as the flags that
 * step 50 and step 100 consult or the player that step 80 rates. Many mutators write their record
 * right after changing a value, so gold, gems, mining, flags, items and cards persist at once,
 * while the player and play time persist only through save. Battle snapshots go to one record
 * whose field order saveBattle and restoreBattle must keep in step.
 */
package com.game.battle;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import com.a.a.page.Battle;
import com.a.a.page.BattleScene;
import com.a.a.page.BattleScreen;
import com.a.a.player.BuildData;
import com.a.a.player.GiftData;
import com.a.a.player.ItemData;
import com.a.a.player.Player2;
import com.a.a.player.SkillData;
import com.game.core.resource.BuildTable;
import com.game.engine.util.CalendarHelper;
import com.game.engine.util.GuardedValue;
import com.game.engine.util.ImageUtils;
import com.game.engine.util.NumberUtils;
import com.game.engine.util.RichText;

/**
 * All state and behaviour here is static; the one object built at load step 10 is only kept in
 * instance.
 */
public class GameState {
	/**
	 * Created at load step 50 and then filled from the actor record; many methods below
	 * dereference it, so they need that step to have run first.
	 */
	public static Player2 player;
	/**
	 * Taken from flag 42 at the last load step.
	 */
	public static int sceneState;
	
	/**
	 * Story id, island index and progress travel together: storymapid, battleState and the named
	 * records all store them in this order.
	 */
	public static int currentStoryId;
	public static int currentIslandIndex;
	public static int storyProgress;
	public static StoryMap story;
	/**
	 * Mining state below is stored as a whole in the mining record by saveMining.
	 */
	public static boolean miningActive;
	public static long totalGameTime;
	public static int startYear;
	public static int startMonth;
	public static int startDay;
	public static long startTime;
	public static long miningTime;
	public static GameState instance;
	public static Vector typeThreeBuilds;
	public static Vector typeTwoBuilds;
	public static Vector typeOneBuilds;
	/**
	 * Pixels of the system color map image, read at load step 10.
	 */
	public static int[] colors;
	/**
	 * Starts at 0 and grows by 2 on each loadStep call until loading ends, so only the multiples
	 * of 10 that have a case do any work.
	 */
	public static int loadStep;
	/**
	 * Running totals of amounts removed through addGold and addGems, stored in the money record
	 * after gold and gems.
	 */
	public static int goldSpent;
	public static int gemsSpent;
	public static final byte ROLE_A = 3;
	public static final byte ROLE_B = 1;
	public static final byte ROLE_C = 2;
	public static final int MAX_GROUPS = 3;
	public static final int SLOT_COUNT = 50;
	/**
	 * Index that makes getStory build a fresh map for currentStoryId instead of taking an entry
	 * from stories.
	 */
	public static final int NEW_STORY_ID = 51;
	/**
	 * General flags, saved as the label record. Slots used in this class: 4 marks the first gem
	 * change, 36 and 37 hold month tracking, 42 gives the starting scene, 43 the card slot count,
	 * 44 decides isDoubleCharge and 45 is the next collection order number.
	 */
	public static short[] labels;
	public static short[] tags;
	public static short[] giftTags;
	public static short[] checkTags;
	/**
	 * Sign day count, stored alone in the CheckLevel record.
	 */
	public static GuardedValue checkLevel;
	public static boolean sessionStarted;
	/**
	 * Upper limits that addGems and addGold clip to.
	 */
	public static final GuardedValue gemCap;
	public static final GuardedValue goldCap;
	/**
	 * Unlocked note ids kept as decimal strings, so every lookup parses them back with
	 * Integer.parseInt.
	 */
	public static Vector noteIndices;
	/**
	 * Rival entries for the ranking, each a Player2 whose actionCount is its score.
	 */
	public static Vector rankings;
	/**
	 * Counters below live in GuardedValue holders and are reached only through the getters and
	 * setters of this class.
	 */
	private static GuardedValue mineDepth;
	private static GuardedValue mineYield;
	private static GuardedValue mineStock;
	private static GuardedValue mineBank;
	private static GuardedValue mineLevel;
	private static GuardedValue stageLevel;
	private static GuardedValue wallHp;
	private static GuardedValue wallMaxHp;
	private static GuardedValue rage;
	private static GuardedValue skillPoints;
	private static GuardedValue enemyHp;
	private static GuardedValue storyValue;
	private static GuardedValue bonusPoints;
	private static GuardedValue gold;
	private static GuardedValue gems;
	public static int[] rageGainRates;
	private static GuardedValue ragePoints;
	private static GuardedValue ragePointsMax;
	/**
	 * Owned cards; each carries a count, a bonus and a used value, all four stored in the
	 * totalCards record.
	 */
	public static Vector cards;
	public static Vector items;
	public static Vector gifts;
	public static Vector onlineGifts;
	public static Vector signGifts;
	/**
	 * Every card from the data table whose name does not start with HIDE, built at load step 70.
	 */
	public static Vector visibleCards;
	public static Vector typeZeroCards;
	public static Vector typeOneCards;
	public static Vector typeTwoCards;
	public static Vector extraCards;
	public static Vector allBuilds;
	/**
	 * Builds whose CardType is 0; saveBattle stores one owner id per entry with no count in front.
	 */
	public static Vector cardTroughs;
	private static GuardedValue extraPoints;
	public static boolean loaded;
	public static int cardSlotUnit;
	/**
	 * Key is a card id as text and value is that id, a colon and the order number it was collected
	 * in.
	 */
	public static Hashtable collectedCards;
	public static String saveName;
	public static int storyCount;
	public static Vector stories;
	public static Vector skills;
	public static int levelRewardCount;
	public static Vector levelRewards;
	public static int onlineBonusCount;
	public static Vector onlineBonuses;
	public static int signBonusCount;
	public static Vector signBonuses;
	public static int lastDay;
	public static int lastMonth;
	public static int buildBonusCount;
	public static Vector buildBonuses;
	public static int winBonusCount;
	public static Vector winBonuses;

	/**
	 * The value is cut to a short, so values outside the short range wrap, and the whole label
	 * record is rewritten on every call.
	 */
	public static void setFlag(final int index, final int value) {
		labels[index] = (short)value;
		saveLabels();
	}

	public static void setGuideState(final int index, final int value) {
		tags[index] = (short)value;
		saveTags();
	}

	/**
	 * Copies the Vector into an array and runs bubble passes comparing neighbours by getCombat: n
	 * 0 moves the larger value back, n 1 the smaller, and a pass with no swap ends the sort early.
	 * Any other n returns the copy in input order. The input Vector itself is left unchanged.
	 */
	public static Vector sortCards(final Vector vector, final int n) {
		int i = 0;
		final Vector vector2 = new Vector();
		final PageItem[] array = new PageItem[vector.size()];
		for (int j = 0; j < array.length; ++j) {
			array[j] = (PageItem) vector.elementAt(j);
		}
		final int length = array.length;
		if (n == 0) {
			for (int k = 1; k < length; ++k) {
				boolean change = false;
				for (int l = 1; l < length - k; ++l) {
					if (array[l].getCombat() > array[l + 1].getCombat()) {
						final PageItem pageItem = array[l];
						final PageItem pageItem2 = array[l + 1];
						array[l + 1] = pageItem;
						array[l] = pageItem2;
						change = true;
					}
				}
				if (!change) {
					break;
				}
			}
		}
		else if (n == 1) {
			for (int n2 = 1; n2 < length; ++n2) {
				boolean change = false;
				for (int n3 = 1; n3 < length - n2; ++n3) {
					if (array[n3].getCombat() < array[n3 + 1].getCombat()) {
						final PageItem pageItem3 = array[n3];
						final PageItem pageItem4 = array[n3 + 1];
						array[n3 + 1] = pageItem3;
						array[n3] = pageItem4;
						change = true;
					}
				}
				if (!change) {
					break;
				}
			}
		}
		while (i < array.length) {
			vector2.addElement(array[i]);
			++i;
		}
		return vector2;
	}

	/**
	 * Record storyline_ plus the story id holds the island count followed by one active flag per
	 * island; loadStoryFlags reads the same order.
	 */
	public static void saveStory(final StoryMap storyMap) {
		final String string = "storyline_" + storyMap.storyId;
		final RecordDataStream recordDataStream = new RecordDataStream();
		RecordDataStream.createStore(string);
		// Nothing is written when open fails; a write error is printed and the record is still
		// closed.
		if (recordDataStream.open(string, RecordDataStream.MODE_WRITE | RecordDataStream.MODE_CREATE)) {
			try {
				final int islandCount = storyMap.getIslandCount();
				recordDataStream.writeInt(islandCount);
				for (int i = 0; i < islandCount; ++i) {
					recordDataStream.writeBoolean(storyMap.getIsland(i).active);
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			recordDataStream.close();
		}
	}

	/**
	 * b2 adds the gift and false removes its first equal entry; b decides whether the gifts record
	 * is rewritten. The result is always true.
	 */
	public static boolean setGift(final GiftData giftData, final boolean b, final boolean b2) {
		if (b2) {
			GameState.gifts.addElement(giftData);
		}
		else {
			GameState.gifts.removeElement(giftData);
		}
		if (b) {
			saveGifts();
		}
		return true;
	}

	/**
	 * Matches by itemData's id, or by n when itemData is null. A match gets n2 added, is taken
	 * out, and goes back at the front only while its count stays above 0, so the last changed item
	 * lists first and emptied items vanish. Without a match and with positive n2, itemData itself
	 * goes to the front after n2 - 1 is added to its count. Always returns true.
	 */
	private static boolean addItemCount(final ItemData itemData, final int n, final int n2, final boolean b) {
		for (int i = 0; i < GameState.items.size(); ++i) {
			final ItemData itemData2 = (ItemData)GameState.items.elementAt(i);
			if (itemData2.getId() == ((itemData != null) ? itemData.getId() : n)) {
				itemData2.addCount(n2);
				// Removing and then reinserting at index 0 is what moves the changed item to the
				// front.
				GameState.items.removeElementAt(i);
				if (itemData2.getCount() > 0) {
					GameState.items.insertElementAt(itemData2, 0);
				}
				if (b) {
					saveItems();
				}
				return true;
			}
		}
		if (n2 > 0) {
			itemData.addCount(n2 - 1);
			GameState.items.insertElementAt(itemData, 0);
		}
		if (b) {
			saveItems();
		}
		return true;
	}

	/**
	 * b2 adds and false removes the first equal entry; b decides whether the gifts1 record is
	 * rewritten. Always returns true.
	 */
	public static boolean grantBonus(final OnlineBonus onlineBonus, final boolean b, final boolean b2) {
		if (b2) {
			GameState.onlineGifts.addElement(onlineBonus);
		}
		else {
			GameState.onlineGifts.removeElement(onlineBonus);
		}
		if (b) {
			saveOnlineGifts();
		}
		return true;
	}

	/**
	 * Matches by pageItem's id, or by n when pageItem is null. A held card gets n2 added in place
	 * and is dropped once its count is 0 or less; for example, count 2 with n2 -3 leaves -1 and
	 * removes it. An unheld card with positive n2 is appended with n2 added and entered in the
	 * collection log. Always returns true.
	 */
	public static boolean addCard(final PageItem pageItem, final int n, final int n2, final boolean b) {
		for (int i = 0; i < GameState.cards.size(); ++i) {
			final PageItem pageItem2 = (PageItem)GameState.cards.elementAt(i);
			if (pageItem2.getId() == ((pageItem != null) ? pageItem.getId() : n)) {
				pageItem2.addCount(n2);
				if (pageItem2.getCount() <= 0) {
					GameState.cards.removeElementAt(i);
				}
				if (b) {
					saveCards();
				}
				return true;
			}
		}
		if (n2 > 0) {
			pageItem.addCount(n2);
			GameState.cards.addElement(pageItem);
			recordCollected(pageItem.getId());
		}
		if (b) {
			saveCards();
		}
		return true;
	}

	/**
	 * Shorthand for the four-argument form that matches by pageItem's own id.
	 */
	public static boolean addCard(final PageItem pageItem, final int n, final boolean b) {
		return addCard(pageItem, 0, n, b);
	}

	/**
	 * Adds or removes a sign bonus in memory only: no record is written here.
	 */
	public static boolean grantBonus(final SignBonus signBonus, final boolean b, final boolean b2) {
		if (b2) {
			GameState.signGifts.addElement(signBonus);
		}
		else {
			GameState.signGifts.removeElement(signBonus);
		}
		return true;
	}

	/**
	 * Stores the value cut to a short and rewrites the whole GiftTags record.
	 */
	public static void setBonusState(final int index, final int value) {
		giftTags[index] = (short)value;
		saveGiftTags();
	}

	/**
	 * Stores the value cut to a short and rewrites the whole CheckLevelTags record.
	 */
	public static void setSignStatus(final int index, final int value) {
		checkTags[index] = (short)value;
		saveCheckTags();
	}

	/**
	 * Returns a copy ordered by actionCount from high to low using bubble passes; equal scores
	 * keep their relative order because only a strictly smaller left value swaps.
	 */
	public static Vector sortRanks(final Vector vector) {
		int i = 0;
		final Vector vector2 = new Vector();
		final Player2[] array = new Player2[vector.size()];
		for (int j = 0; j < array.length; ++j) {
			array[j] = (Player2) vector.elementAt(j);
		}
		final int length = array.length;
		for (int k = 1; k < length; ++k) {
			boolean change = false;
			for (int l = 0; l < length - k; ++l) {
				if (array[l].actionCount < array[l + 1].actionCount) {
					final Player2 player2 = array[l];
					final Player2 player3 = array[l + 1];
					array[l + 1] = player2;
					array[l] = player3;
					change = true;
				}
			}
			if (!change) {
				break;
			}
		}
		while (i < array.length) {
			vector2.addElement(array[i]);
			++i;
		}
		return vector2;
	}

	/**
	 * Bubble-sorts a copy by values[0], rising for n 0 and falling for n 1, over the whole array
	 * from index 0, and logs each id in the final order. Other n values return the copy unsorted.
	 */
	public static Vector mergeItems(final Vector vector, final int n) {
		int i = 0;
		final Vector vector2 = new Vector();
		final PageItem[] array = new PageItem[vector.size()];
		for (int j = 0; j < array.length; ++j) {
			array[j] = (PageItem) vector.elementAt(j);
		}
		final int length = array.length;
		if (n == 0) {
			for (int k = 1; k < length; ++k) {
				boolean change = false;
				for (int l = 0; l < length - k; ++l) {
					if (array[l].values[0] > array[l + 1].values[0]) {
						final PageItem pageItem = array[l];
						final PageItem pageItem2 = array[l + 1];
						array[l + 1] = pageItem;
						array[l] = pageItem2;
						change = true;
					}
				}
				if (!change) {
					break;
				}
			}
		}
		else if (n == 1) {
			for (int n2 = 1; n2 < length; ++n2) {
				boolean change = false;
				for (int n3 = 0; n3 < length - n2; ++n3) {
					if (array[n3].values[0] < array[n3 + 1].values[0]) {
						final PageItem pageItem3 = array[n3];
						final PageItem pageItem4 = array[n3 + 1];
						array[n3 + 1] = pageItem3;
						array[n3] = pageItem4;
						change = true;
					}
				}
				if (!change) {
					break;
				}
			}
		}
		while (i < array.length) {
			BattleLog.logText("cards[" + i + "]: " + array[i].getId());
			vector2.addElement(array[i]);
			++i;
		}
		return vector2;
	}

	/**
	 * Reads the stored island count and assigns flags to islands 0 onward, so the map must have at
	 * least that many islands. A missing record leaves the current flags unchanged.
	 */
	public static void loadStoryFlags(final StoryMap storyMap) {
		final String string = "storyline_" + storyMap.storyId;
		final RecordDataStream recordDataStream = new RecordDataStream();
		if (recordDataStream.open(string, RecordDataStream.MODE_READ)) {
			try {
				for (int int1 = recordDataStream.readInt(), i = 0; i < int1; ++i) {
					storyMap.getIsland(i).active = recordDataStream.readBoolean();
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			recordDataStream.close();
		}
	}

	public static boolean addItem(final ItemData itemData, final int n, final boolean b) {
		return addItemCount(itemData, 0, n, b);
	}

	/**
	 * Ignores a skill whose id is already listed, so the first entry with an id stays.
	 */
	public static void addSkill(final SkillData skillData) {
		for (int i = 0; i < GameState.skills.size(); ++i) {
			if (((SkillData) GameState.skills.elementAt(i)).id == skillData.id) {
				return;
			}
		}
		GameState.skills.addElement(skillData);
	}

	/**
	 * Record storymap_ plus the id holds the story flag, two ints, the island count, then
	 * extraValue, baseValue and cursor for each island; loadStoryMap reads the same order.
	 */
	public static void saveStoryMap(final StoryMap storyMap) {
		final String string = "storymap_" + storyMap.storyId;
		final RecordDataStream recordDataStream = new RecordDataStream();
		RecordDataStream.createStore(string);
		if (recordDataStream.open(string, RecordDataStream.MODE_WRITE | RecordDataStream.MODE_CREATE)) {
			try {
				final int islandCount = storyMap.getIslandCount();
				recordDataStream.writeBoolean(storyMap.storyFlag);
				recordDataStream.writeInt(storyMap.reserved0);
				recordDataStream.writeInt(storyMap.reserved1);
				recordDataStream.writeInt(islandCount);
				for (int i = 0; i < islandCount; ++i) {
					final IslandData island = storyMap.getIsland(i);
					recordDataStream.writeInt(island.extraValue);
					recordDataStream.writeInt(island.baseValue);
					recordDataStream.writeInt(island.cursor);
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			recordDataStream.close();
		}
	}

	/**
	 * Record actorSkill plus the id holds level, locked, slot index and current value; loadSkill
	 * reads them in the same order.
	 */
	public static void save(final SkillData skillData) {
		final String string = "actorSkill" + skillData.id;
		final RecordDataStream recordDataStream = new RecordDataStream();
		RecordDataStream.createStore(string);
		if (recordDataStream.open(string, RecordDataStream.MODE_WRITE | RecordDataStream.MODE_CREATE)) {
			try {
				recordDataStream.writeInt(skillData.level);
				recordDataStream.writeBoolean(skillData.locked);
				recordDataStream.writeInt(skillData.slotIndex);
				recordDataStream.writeInt(skillData.currentValue);
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			recordDataStream.close();
		}
	}

	/**
	 * Record cardTroughs plus the build id holds level, icon index, locked, then the owner card id
	 * or -1 for no owner.
	 */
	public static void saveBuild(final BuildData buildData) {
		final String string = "cardTroughs" + buildData.id;
		final RecordDataStream recordDataStream = new RecordDataStream();
		RecordDataStream.createStore(string);
		if (recordDataStream.open(string, RecordDataStream.MODE_WRITE | RecordDataStream.MODE_CREATE)) {
			try {
				recordDataStream.writeInt(buildData.level);
				recordDataStream.writeInt(buildData.iconIndex);
				recordDataStream.writeBoolean(buildData.locked);
				if (buildData.owner != null) {
					recordDataStream.writeInt(buildData.owner.getId());
				}
				else {
					recordDataStream.writeInt(-1);
				}
			}
			catch (Exception ex) {
				System.err.println("==========");
				ex.printStackTrace();
			}
			recordDataStream.close();
		}
	}

	/**
	 * Reads the layout written by saveStoryMap; the island count comes from the record, so the map
	 * must have at least that many islands.
	 */
	public static void loadStoryMap(final StoryMap storyMap) {
		final String string = "storymap_" + storyMap.storyId;
		final RecordDataStream recordDataStream = new RecordDataStream();
		if (recordDataStream.open(string, RecordDataStream.MODE_READ)) {
			try {
				storyMap.storyFlag = recordDataStream.readBoolean();
				storyMap.reserved0 = recordDataStream.readInt();
				storyMap.reserved1 = recordDataStream.readInt();
				for (int int1 = recordDataStream.readInt(), i = 0; i < int1; ++i) {
					final IslandData island = storyMap.getIsland(i);
					island.extraValue = recordDataStream.readInt();
					final int int2 = recordDataStream.readInt();
					// baseValue survives only when the stored extraValue equals today's day of
					// month; otherwise it restarts at 1. For example, extraValue 14 loaded on the
					// 15th gives baseValue 1.
					if (island.extraValue == CalendarHelper.getInstance().getDayOfMonth()) {
						island.baseValue = int2;
					}
					else {
						island.baseValue = 1;
					}
					island.setCursor(recordDataStream.readInt());
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			recordDataStream.close();
		}
	}

	/**
	 * A missing record leaves the skill's table defaults in place.
	 */
	public static void loadSkill(final SkillData skillData) {
		final String string = "actorSkill" + skillData.id;
		final RecordDataStream recordDataStream = new RecordDataStream();
		if (recordDataStream.open(string, RecordDataStream.MODE_READ)) {
			try {
				skillData.level = recordDataStream.readInt();
				skillData.locked = recordDataStream.readBoolean();
				skillData.slotIndex = recordDataStream.readInt();
				skillData.currentValue = recordDataStream.readInt();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			recordDataStream.close();
		}
	}

	/**
	 * The owner is looked up among the held cards, so cards must be loaded before this runs; an id
	 * no longer held makes findCard return null, which is then passed to setOwner.
	 */
	public static void loadBuild(final BuildData buildData) {
		final String string = "cardTroughs" + buildData.id;
		final RecordDataStream recordDataStream = new RecordDataStream();
		if (recordDataStream.open(string, RecordDataStream.MODE_READ)) {
			try {
				buildData.level = recordDataStream.readInt();
				buildData.iconIndex = recordDataStream.readInt();
				buildData.locked = recordDataStream.readBoolean();
				final int int1 = recordDataStream.readInt();
				if (int1 != -1) {
					buildData.setOwner(findCard(int1));
				}
			}
			catch (Exception ex) {
				System.err.println("====hhhhh=====");
				ex.printStackTrace();
			}
			recordDataStream.close();
		}
	}

	/**
	 * Positive n2 builds a fresh item from id n and adds it; zero or negative n2 adjusts a held
	 * item found by id n without building one.
	 */
	public static boolean grantItem(final int n, final int n2, final boolean b) {
		boolean changed = false;
		if (n2 > 0) {
			final ItemData itemData = new ItemData();
			itemData.loadItem(n);
			changed = addItem(itemData, n2, b);
		}
		else {
			changed = addItemCount(null, n, n2, b);
		}
		return changed;
	}

	/**
	 * Negative results are clamped to 0 before the mining record is rewritten; the same holds for
	 * yield and stock below.
	 */
	public static void setMineBank(final int value) {
		mineBank.setValue(value);
		if (mineBank.getValue() < 0) {
			mineBank.setValue(0);
		}
		saveMining();
	}

	/**
	 * Zero and negative depths both end as 0, then the mining record is rewritten.
	 */
	public static void setMineDepth(final int value) {
		mineDepth.setValue(value);
		if (mineDepth.getValue() <= 0) {
			mineDepth.setValue(0);
		}
		saveMining();
	}

	/**
	 * Stored as given, with no clamp, and the mining record is rewritten.
	 */
	public static void setMineLevel(final int value) {
		mineLevel.setValue(value);
		saveMining();
	}

	/**
	 * Battle values such as wall HP are not written to a record here; they persist only through
	 * saveBattle.
	 */
	public static void setWallHp(final int value) {
		wallHp.setValue(value);
	}

	/**
	 * Clips a gain so wallHp does not pass wallMaxHp. The same clipped amount goes to the scene
	 * HP, keeping the two in step. wallHp 90, max 100, n = 25 gives a shift of 15. Losses are not
	 * clipped at zero.
	 */
	public static void addWallHp(final int n) {
		int n2 = n;
		final int n3 = wallHp.getValue() + n2;
		if (n3 > wallMaxHp.getValue()) {
			n2 -= n3 - wallMaxHp.getValue();
		}
		BattleScene.getInstance().updateWallGauge(n2);
		wallHp.addValue(n2);
	}

	/**
	 * Same clipping as addWallHp, but the HP shift goes to Battle instead of BattleScene.
	 */
	public static void changePlayerWallHp(final int n) {
		int n2 = n;
		final int n3 = wallHp.getValue() + n2;
		if (n3 > wallMaxHp.getValue()) {
			n2 -= n3 - wallMaxHp.getValue();
		}
		Battle.getInstance().shiftHp(n2);
		wallHp.addValue(n2);
	}

	public static void setWallMaxHp(final int value) {
		wallMaxHp.setValue(value);
	}

	/**
	 * Raises the maximum without touching current wall HP.
	 */
	public static void addWallMaxHp(final int n) {
		wallMaxHp.addValue(n);
	}

	public static void setRage(final int value) {
		rage.setValue(value);
	}

	/**
	 * Capped at 3 after adding, with no lower bound; rage 2 plus 2 gives 3.
	 */
	public static void addRage(final int n) {
		rage.addValue(n);
		if (rage.getValue() > 3) {
			rage.setValue(3);
		}
	}

	public static void setSkillPoints(final int value) {
		skillPoints.setValue(value);
	}

	public static void addSkillPoints(final int n) {
		skillPoints.addValue(n);
	}

	public static void setEnemyHp(final int value) {
		enemyHp.setValue(value);
	}

	/**
	 * The gauge gets the raw change before the value moves. A negative change counts as damage,
	 * and its size goes to all five scene scores: n -30 adds 30 to each.
	 */
	public static void addEnemyHp(final int n) {
		BattleScene.getInstance().updateEnemyGauge(n);
		enemyHp.addValue(n);
		if (n < 0) {
			BattleScene.getInstance().addScoreE(-n);
			BattleScene.getInstance().addScoreD(-n);
			BattleScene.getInstance().addScoreA(-n);
			BattleScene.getInstance().addScoreB(-n);
			BattleScene.getInstance().addScoreC(-n);
		}
	}

	/**
	 * Unlike addEnemyHp, no gauge or score update and no clipping; only Battle's shiftMp sees the
	 * change.
	 */
	public static void changeEnemyWallHp(final int n) {
		Battle.getInstance().shiftMp(n);
		enemyHp.addValue(n);
	}

	/**
	 * Changes bonusPoints, the value getBonusPoints returns.
	 */
	public static void addTickets(final int n) {
		bonusPoints.addValue(n);
	}

	public static void addRagePoints(final int n) {
		ragePoints.addValue(n);
	}

	/**
	 * Same effect as addRagePoints.
	 */
	public static void increaseTickA(final int n) {
		ragePoints.addValue(n);
	}

	public static void setRagePoints(final int value) {
		ragePoints.setValue(value);
	}

	public static void addRagePointsMax(final int n) {
		ragePointsMax.addValue(n);
	}

	public static void setRagePointsMax(final int value) {
		ragePointsMax.setValue(value);
	}

	// Prepends random name parts to a suffix, avoiding a doubled letter at the seam.
	private static String buildSuffixName(final int count) {
		String s = randomPart(GameText.suffixes);
		// n counts name parts to add, not letters: count minus the suffix's length.
		final int n = count - s.length();
		boolean retry = true;
		while (retry) {
			String s2 = "";
			for (int i = 0; i < n; ++i) {
				s2 += randomPart(GameText.name);
				if (s2.length() > 0 && i == n - 1) {
					final char[] chars = s2.toCharArray();
					final char[] chars2 = s.toCharArray();
					// The join is kept only when the last letter of the parts differs from the
					// suffix's first letter; otherwise the outer loop draws a fresh set of parts.
					if (chars[chars.length - 1] != chars2[0]) {
						s = s2 + s;
						retry = false;
					}
				}
				else {
					retry = false;
				}
			}
		}
		return s;
	}

	// Appends random name parts to a prefix, avoiding a doubled letter at the seam.
	private static String buildPrefixName(final int n) {
		String s = randomPart(GameText.prefixes);
		// n2 counts name parts to add: n minus the prefix's length.
		final int n2 = n - s.length();
		boolean retry = true;
		while (retry) {
			String s2 = "";
			for (int i = 0; i < n2; ++i) {
				s2 += randomPart(GameText.name);
				if (s2.length() > 0 && i == n2 - 1) {
					final char[] chars = s2.toCharArray();
					final char[] chars2 = s.toCharArray();
					// Kept only when the first letter of the parts differs from the prefix's last
					// letter; otherwise a new set is drawn.
					if (chars[0] != chars2[chars2.length - 1]) {
						s = s + s2;
						retry = false;
					}
				}
				else {
					retry = false;
				}
			}
		}
		return s;
	}

	/**
	 * Joins n random name parts with no seam check; n 0 gives an empty string.
	 */
	private static String buildRepeatName(final int n) {
		String s = "";
		for (int i = 0; i < n; ++i) {
			s += randomPart(GameText.name);
		}
		return s;
	}

	/**
	 * Clipped to goldCap above only. A negative n adds its size to goldSpent, so n -500 adds 500,
	 * and the money record is rewritten. Always returns true.
	 */
	public static boolean addGold(final int n) {
		GameState.gold.addValue(n);
		if (GameState.gold.getValue() > GameState.goldCap.getValue()) {
			GameState.gold.setValue(GameState.goldCap.getValue());
		}
		if (n < 0) {
			GameState.goldSpent -= n;
		}
		saveMoney();
		return true;
	}

	/**
	 * Sets gold directly, with no cap and no goldSpent change, then rewrites the money record.
	 */
	public static void setGold(final int value) {
		GameState.gold.setValue(value);
		saveMoney();
	}

	/**
	 * Splits the list on semicolons and returns one randomly chosen entry, trimmed; a null list or
	 * an empty split gives an empty string.
	 */
	public static String randomPart(final String text) {
		String text2;
		if (text == null) {
			text2 = "";
		}
		else {
			final String[] split = RichText.split(text, ';');
			if (split != null && split.length != 0) {
				text2 = split[NumberUtils.randomInRange(0, split.length - 1)].trim();
			}
			else {
				text2 = "";
			}
		}
		return text2;
	}

	/**
	 * NEW_STORY_ID builds and loads a new map for currentStoryId; any other n is taken as an index
	 * into stories.
	 */
	public static StoryMap getStory(final int n) {
		StoryMap loadStory;
		if (n == NEW_STORY_ID) {
			loadStory = new StoryMap();
			loadStory.loadStory(GameState.currentStoryId);
		}
		else {
			loadStory = (StoryMap) GameState.stories.elementAt(n);
		}
		return loadStory;
	}

	public static void setStage(final int value) {
		GameState.stageLevel.setValue(value);
	}

	/**
	 * Reads the four ints that the instance saveStoryIdTo writes to a record of the same name, in
	 * the same order.
	 */
	public static void loadStoryId(final String s) {
		final RecordDataStream recordDataStream = new RecordDataStream();
		if (recordDataStream.open(s, RecordDataStream.MODE_READ)) {
			try {
				GameState.currentStoryId = recordDataStream.readInt();
				GameState.currentIslandIndex = recordDataStream.readInt();
				GameState.storyProgress = recordDataStream.readInt();
				GameState.storyValue.setValue(recordDataStream.readInt());
			}
			catch (IOException ex) {
				ex.printStackTrace();
			}
			recordDataStream.close();
		}
	}

	/**
	 * Always returns true; no record is written.
	 */
	public static boolean addExtraPoints(final int n) {
		GameState.extraPoints.addValue(n);
		return true;
	}

	public static void setExtraPoints(final int value) {
		GameState.extraPoints.setValue(value);
	}

	public static void setMineYield(final int value) {
		GameState.mineYield.setValue(value);
		if (GameState.mineYield.getValue() < 0) {
			GameState.mineYield.setValue(0);
		}
		saveMining();
	}

	public static void setMineStock(final int value) {
		GameState.mineStock.setValue(value);
		if (GameState.mineStock.getValue() < 0) {
			GameState.mineStock.setValue(0);
		}
		saveMining();
	}

	/**
	 * Positive n2 builds a fresh card from id n and adds it; zero or negative n2 adjusts a held
	 * card found by id n.
	 */
	public static boolean grantCard(final int n, final int n2, final boolean b) {
		boolean changed = false;
		if (n2 > 0) {
			final PageItem pageItem = new PageItem();
			pageItem.loadData(n);
			changed = addCard(pageItem, n2, b);
		}
		else {
			changed = addCard(null, n, n2, b);
		}
		return changed;
	}

	/**
	 * Clamped between 0 and gemCap, with gemsSpent growing by the size of any negative n. After
	 * saving, the first change of gems sets flag 4 from 0 to 1, which also rewrites the label
	 * record.
	 */
	public static boolean addGems(final int n) {
		GameState.gems.addValue(n);
		if (GameState.gems.getValue() > GameState.gemCap.getValue()) {
			GameState.gems.setValue(GameState.gemCap.getValue());
		}
		if (GameState.gems.getValue() < 0) {
			GameState.gems.setValue(0);
		}
		if (n < 0) {
			GameState.gemsSpent -= n;
		}
		saveMoney();
		if (getFlag(4) == 0) {
			setFlag(4, 1);
		}
		return true;
	}

	public static void setGems(final int value) {
		GameState.gems.setValue(value);
		saveMoney();
	}

	/**
	 * Adds to flag 43, the value getCardSlotCount returns, and saves the label record; a new game
	 * starts it at 2 through load step 50.
	 */
	public static void addLabel43(final int n) {
		setFlag(43, getFlag(43) + n);
	}

	/**
	 * Count of the first held item with id n, or 0 when none is held.
	 */
	public static int getItemCount(final int n) {
		int n2 = 0;
		for (int i = 0; i < GameState.items.size(); ++i) {
			final ItemData itemData = (ItemData)GameState.items.elementAt(i);
			if (itemData.getId() == n) {
				n2 = itemData.getCount();
				break;
			}
		}
		return n2;
	}

	/**
	 * First held item with id n, or null.
	 */
	public static ItemData findItem(final int n) {
		ItemData itemData;
		for (int i = 0; i < GameState.items.size(); ++i) {
			itemData = (ItemData)GameState.items.elementAt(i);
			if (itemData.getId() == n) {
				return itemData;
			}
		}
		itemData = null;
		return itemData;
	}

	/**
	 * Counts held gifts whose giftIndex equals n, duplicates included.
	 */
	public static int countGifts(final int n) {
		int n2 = 0;
		for (int i = 0; i < GameState.gifts.size(); ++i) {
			if (((GiftData)GameState.gifts.elementAt(i)).giftIndex == n) {
				++n2;
			}
		}
		return n2;
	}

	/**
	 * First held card with id n, or null.
	 */
	public static PageItem findCard(final int n) {
		PageItem pageItem;
		for (int i = 0; i < GameState.cards.size(); ++i) {
			pageItem = (PageItem)GameState.cards.elementAt(i);
			if (pageItem.getId() == n) {
				return pageItem;
			}
		}
		pageItem = null;
		return pageItem;
	}

	/**
	 * Only a card id not yet in the log is added. Its value carries the current order number from
	 * flag 45, which then grows by one. Example: id 7 collected while flag 45 is 3 stores 7 mapped
	 * to 7:3 and leaves flag 45 at 4.
	 */
	public static void recordCollected(final int n) {
		if (GameState.collectedCards.get(n + "") == null) {
			GameState.collectedCards.put(n + "", n + ":" + getFlag(45));
			setFlag(45, getFlag(45) + 1);
			saveCollected();
		}
	}

	public static short getFlag(final int n) {
		return GameState.labels[n];
	}

	public static short getBonusState(final int n) {
		return GameState.giftTags[n];
	}

	public static short getGuideState(final int n) {
		return GameState.tags[n];
	}

	public static SkillData findSkill(final int n) {
		SkillData skillData;
		for (int i = 0; i < GameState.skills.size(); ++i) {
			skillData = (SkillData)GameState.skills.elementAt(i);
			if (skillData.id == n) {
				return skillData;
			}
		}
		skillData = null;
		return skillData;
	}

	/**
	 * Stores the count and rewrites the CheckLevel record.
	 */
	public static void setSignDayCount(final int value) {
		GameState.checkLevel.setValue(value);
		if (GameState.checkLevel.getValue() == 0) {
			GameState.checkLevel.setValue(0);
		}
		saveCheckLevel();
	}

	public static short getSignStatus(final int n) {
		return GameState.checkTags[n];
	}

	/**
	 * Like setFlag, but b decides whether the label record is rewritten, so several flags can
	 * change before one save.
	 */
	public static void setFlag(final int index, final int value, final boolean b) {
		GameState.labels[index] = (short)value;
		if (b) {
			saveLabels();
		}
	}

	/**
	 * The record holds only the sign day count.
	 */
	public static void saveCheckLevel() {
		final RecordDataStream recordDataStream = new RecordDataStream();
		RecordDataStream.createStore("CheckLevel");
		if (recordDataStream.open("CheckLevel", RecordDataStream.MODE_WRITE | RecordDataStream.MODE_CREATE)) {
			try {
				recordDataStream.writeInt(getSignDayCount());
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			recordDataStream.close();
		}
	}

	/**
	 * Appends without checking for duplicates; always returns true.
	 */
	public static boolean addPageItem(final PageItem pageItem) {
		GameState.extraCards.addElement(pageItem);
		return true;
	}

	/**
	 * Types 0, 1 and 2 go to their own lists; any other type is ignored. Always returns true.
	 */
	public static boolean sortPageItemByType(final PageItem pageItem) {
		switch (pageItem.getType()) {
		case 0: {
			GameState.typeZeroCards.addElement(pageItem);
			break;
		}
		case 1: {
			GameState.typeOneCards.addElement(pageItem);
			break;
		}
		case 2: {
			GameState.typeTwoCards.addElement(pageItem);
			break;
		}
		}
		return true;
	}

	public static int getMineYield() {
		return GameState.mineYield.getValue();
	}

	/**
	 * Loads gift data for giftIndex and adds it through setGift; b decides whether the gifts
	 * record is saved.
	 */
	public static boolean addGift(final int giftIndex, final boolean b) {
		final GiftData giftData = new GiftData();
		giftData.load(giftIndex);
		return setGift(giftData, b, true);
	}

	/**
	 * b true adds n once, so duplicates are skipped; false removes its first entry. The noteIndex
	 * record is rewritten in both cases, even when nothing changed.
	 */
	public static void setUnlocked(final int n, final boolean b) {
		if (b) {
			for (int i = 0; i < GameState.noteIndices.size(); ++i) {
				if (n == Integer.parseInt(GameState.noteIndices.elementAt(i).toString())) {
					return;
				}
			}
			GameState.noteIndices.addElement(n + "");
		}
		else {
			for (int j = 0; j < GameState.noteIndices.size(); ++j) {
				if (n == Integer.parseInt(GameState.noteIndices.elementAt(j).toString())) {
					GameState.noteIndices.removeElementAt(j);
					break;
				}
			}
		}
		saveNotes();
	}

	// Loads the saved game in steps; each call advances the step by 2.
	public static void loadStep() {
		// Once loaded is true, every later call returns at once.
		if (!GameState.loaded) {
			// Work happens at steps 10, 20, 30, 40, 50, 70, 80, 90 and 100, reached on calls 5,
			// 10, 15, 20, 25, 35, 40, 45 and 50; the calls between them only advance the counter.
			GameState.loadStep += 2;
			switch (GameState.loadStep) {
			case 10: {
				// Step 10 loads images and the build table, which later steps draw on.
				GameState.instance = new GameState();
				GameConfig.loadNumberImage();
				GameState.colors = ImageUtils.loadPixelsFromFile("/Images/PageUI/Skin/System_ColorMap.png");
				BuildTable.load();
				break;
			}
			case 20: {
				// Flags come first because step 50 calls updateMonth and step 100 reads flag 42.
				loadLabels();
				loadTags();
				loadGiftTags();
				break;
			}
			case 30: {
				// The stored start date read here is what step 50 compares with today.
				loadTotalGameTime();
				loadStartDate();
				break;
			}
			case 40: {
				loadCollected();
				loadNotes();
				break;
			}
			case 50: {
				// Step 50 reads the sign-in and gift records, creates the player and decides
				// between a stored game and a new one.
				loadCheckMonth();
				loadCheckTime();
				loadCheckTags();
				loadCheckLevel();
				loadGiftsAll();
				loadOnlineGifts();
				updateMonth();
				// saveStartDate stamps today into the start fields while writing, so the loaded
				// values are kept aside and put back. The record then holds today's date, while
				// memory keeps the old one for the date comparison below.
				final int startYear = GameState.startYear;
				final int startMonth = GameState.startMonth;
				final int startDay = GameState.startDay;
				final long startTime = GameState.startTime;
				saveStartDate();
				GameState.startYear = startYear;
				GameState.startMonth = startMonth;
				GameState.startDay = startDay;
				GameState.startTime = startTime;
				loadSkills();
				// Starts from defaults: score 15000, a random kind from 0 to 2 and a default name;
				// loadPlayer overwrites them when an actor record exists.
				GameState.player = new Player2();
				GameState.player.actionCount = 15000;
				GameState.player.kind = NumberUtils.randomInRange(0, 2);
				GameState.player.activity = GameState.player.movePoints;
				GameState.player.setName("无名的旅人");
				// Rankings are loaded before the player; on a new game generateRanking replaces
				// them anyway.
				loadRanking();
				// A missing or unreadable actor record counts as a new game: the defaults are
				// saved, rivals are generated, and the card slot flag, gems and gold receive their
				// starting amounts.
				if (!loadPlayer()) {
					saveGame();
					generateRanking();
					addLabel43(2);
					addGems(50);
					addGold(2000);
				}
				// Compares the current date with the stored start date. When they differ,
				// activity and energy are refilled and the rankings reshuffled.
				if (CalendarHelper.getInstance().getDate() != GameState.startDay || CalendarHelper.getInstance().getMonth() != GameState.startMonth || CalendarHelper.getInstance().getYear() != GameState.startYear) {
					GameState.player.activity = GameState.player.movePoints;
					GameState.player.setEnergy(GameState.player.movePoints, true);
					shuffleRanking();
					break;
				}
				break;
			}
			case 70: {
				// Step 70 builds the visible card list from the data table, then loads the owned
				// cards.
				GameState.visibleCards = new Vector();
				for (int n = 0; n < GameDataCache.getCardCount(); ++n) {
					final PageItem pageItem = new PageItem();
					pageItem.loadData(n);
					// Cards whose name starts with HIDE stay out of the visible list.
					if (!pageItem.getName().startsWith("HIDE")) {
						GameState.visibleCards.addElement(pageItem);
					}
				}
				GameState.cards = new Vector();
				loadCards();
				break;
			}
			case 80: {
				// Step 80 rebuilds every build list from the build data file.
				GameState.allBuilds = new Vector();
				BuildData buildData = new BuildData();
				GameState.cardTroughs = new Vector();
				GameState.typeTwoBuilds = new Vector();
				GameState.typeOneBuilds = new Vector();
				GameState.typeThreeBuilds = new Vector();
				buildData = new BuildData();
				final String readCachedText = GameDataCache.readCachedText("/GameData/BuildDataList.gdb");
				// ListCount gives the number of entries, and each entry's CardType sends it to a
				// list: 0 goes to allBuilds and cardTroughs, 1 to typeOneBuilds and allBuilds, 2
				// to typeTwoBuilds and allBuilds. Other types are skipped, and typeThreeBuilds
				// stays empty here.
				for (int int1 = Integer.parseInt(RichText.extractSegment(readCachedText, "<ListCount>", "</ListCount>", "010").trim()), i = 0; i < int1; ++i) {
					final int int2 = Integer.parseInt(RichText.extractSegment(RichText.extractSegment(readCachedText, "<Index=" + i + ">", "</Index=" + i + ">", "010").trim(), "<CardType>", "</CardType>", "010").trim());
					if (int2 == 0) {
						buildData = new BuildData();
						buildData.load(i);
						GameState.allBuilds.addElement(buildData);
						GameState.cardTroughs.addElement(buildData);
					}
					else if (int2 == 1) {
						buildData = new BuildData();
						buildData.load(i);
						GameState.typeOneBuilds.addElement(buildData);
						GameState.allBuilds.addElement(buildData);
					}
					else if (int2 == 2) {
						buildData = new BuildData();
						buildData.load(i);
						GameState.typeTwoBuilds.addElement(buildData);
						GameState.allBuilds.addElement(buildData);
					}
				}
				// The player's card value is summed only after the build lists exist.
				GameState.player.rank = GameState.player.sumCardValue();
				break;
			}
			case 90: {
				// Step 90 reads stored mining, money and items, then rebuilds stories and the
				// bonus tables from game data.
				loadMining();
				loadMoney();
				loadItems();
				loadStories();
				loadLevelRewards();
				loadOnlineBonuses();
				loadSignBonuses();
				loadBuildBonuses();
				loadWinBonuses();
				break;
			}
			case 100: {
				// Step 100 ends loading and takes the starting scene from flag 42.
				GameCanvas.hideLoading();
				GameState.sceneState = getFlag(42);
				GameState.loaded = true;
				break;
			}
			}
		}
	}

	public static Player2 getPlayer() {
		return GameState.player;
	}

	public static int getStageLevel() {
		return GameState.stageLevel.getValue();
	}

	/**
	 * True while flag 44 is still 0.
	 */
	public static boolean isDoubleCharge() {
		return GameState.labels[44] == 0;
	}

	public static int getExtraPoints() {
		return GameState.extraPoints.getValue();
	}

	public static int getMineStock() {
		return GameState.mineStock.getValue();
	}

	/**
	 * Layout of the actor record: name, kind, wins, losses, level, experience, activity, move
	 * points, coins, skill slot count, then per slot the locked flag and either -1 or 1 followed
	 * by the skill id, and last energy and score. loadPlayer reads the same order.
	 */
	public static void saveGame() {
		final RecordDataStream recordDataStream = new RecordDataStream();
		RecordDataStream.createStore("actor");
		recordDataStream.open("actor", RecordDataStream.MODE_WRITE | RecordDataStream.MODE_CREATE);
		try {
			recordDataStream.writeUTF(GameState.player.name);
			recordDataStream.writeInt(GameState.player.kind);
			recordDataStream.writeInt(GameState.player.winCount);
			recordDataStream.writeInt(GameState.player.loseCount);
			recordDataStream.writeInt(GameState.player.level);
			recordDataStream.writeInt(GameState.player.experience);
			recordDataStream.writeInt(GameState.player.getActivity());
			recordDataStream.writeInt(GameState.player.movePoints);
			recordDataStream.writeInt(GameState.player.coins.getValue());
			recordDataStream.writeInt(GameState.player.skillSlots.length);
			for (int i = 0; i < GameState.player.skillSlots.length; ++i) {
				recordDataStream.writeBoolean(GameState.player.skillSlots[i].locked);
				final SkillData skill = GameState.player.skillSlots[i].skill;
				if (skill == null) {
					recordDataStream.writeInt(-1);
				}
				else {
					recordDataStream.writeInt(1);
					recordDataStream.writeInt(skill.id);
				}
			}
			recordDataStream.writeInt(GameState.player.getEnergy());
			recordDataStream.writeInt(GameState.player.actionCount);
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
		recordDataStream.close();
	}

	/**
	 * Returns true only when the actor record opened and was read without error. A false result
	 * makes load step 50 start a new game.
	 */
	public static boolean loadPlayer() {
		boolean b = false;
		final RecordDataStream recordDataStream = new RecordDataStream();
		if (recordDataStream.open("actor", RecordDataStream.MODE_READ)) {
			try {
				final String utf = recordDataStream.readUTF();
				final int int1 = recordDataStream.readInt();
				GameState.player.kind = int1;
				// The name is read before kind, but set only after kind has been assigned.
				GameState.player.setName(utf);
				GameState.player.winCount = recordDataStream.readInt();
				GameState.player.loseCount = recordDataStream.readInt();
				GameState.player.level = recordDataStream.readInt();
				// Level data is loaded right after the level and before the remaining fields are
				// read.
				GameState.player.loadLevelData();
				GameState.player.experience = recordDataStream.readInt();
				GameState.player.activity = recordDataStream.readInt();
				GameState.player.movePoints = recordDataStream.readInt();
				GameState.player.coins.setValue(recordDataStream.readInt());
				// The slot count comes from the record, so skillSlots must have at least that many
				// entries.
				for (int int2 = recordDataStream.readInt(), i = 0; i < int2; ++i) {
					GameState.player.skillSlots[i].locked = recordDataStream.readBoolean();
					// A marker other than -1 means a skill id follows; the id is resolved among
					// loaded skills, so loadSkills must have run before this.
					if (recordDataStream.readInt() != -1) {
						GameState.player.skillSlots[i].skill = findSkill(recordDataStream.readInt());
					}
				}
				// not saved here: the record is still open for this read
				GameState.player.setEnergy(recordDataStream.readInt(), false);
				GameState.player.actionCount = recordDataStream.readInt();
			}
			catch (IOException ex) {
				// On a read error, energy is reset to move points and score to 0, and false is
				// returned.
				GameState.player.setEnergy(GameState.player.movePoints, false);
				GameState.player.actionCount = 0;
				ex.printStackTrace();
				recordDataStream.close();
				return b;
			}
			recordDataStream.close();
			b = true;
		}
		return b;
	}

	/**
	 * Builds ten rivals: the first five score between the player's score plus 100 and 50000, the
	 * rest between 10000 and the player's score minus 100. With the default 15000 these ranges are
	 * 15100 to 50000 and 10000 to 14900.
	 */
	public static void generateRanking() {
		GameState.rankings = new Vector();
		for (int i = 0; i < 10; ++i) {
			final Player2 e = new Player2();
			if (i < 5) {
				e.actionCount = NumberUtils.randomInRange(GameState.player.actionCount + 100, 50000);
			}
			else {
				e.actionCount = NumberUtils.randomInRange(10000, GameState.player.actionCount - 100);
			}
			GameState.rankings.addElement(e);
		}
		saveRankingsFile();
	}

	/**
	 * Keeps a random half of the rivals, adds as many new ones, and puts the mix back in random
	 * order; the other entries are dropped. With ten rivals, five stay and five are new, and an
	 * odd count such as 11 ends as 10. The first half is then scored above the player and the rest
	 * below, then the rankings record is rewritten.
	 */
	public static void shuffleRanking() {
		final Vector<Player2> vector = new Vector<Player2>();
		final int i = GameState.rankings.size() / 2;
		for (int j = 0; j < i; ++j) {
			final int randomInRange = NumberUtils.randomInRange(0, GameState.rankings.size() - 1);
			vector.addElement((Player2) GameState.rankings.elementAt(randomInRange));
			GameState.rankings.removeElementAt(randomInRange);
		}
		for (int k = 0; k < i; ++k) {
			vector.addElement(new Player2());
		}
		GameState.rankings.removeAllElements();
		while (vector.size() > 0) {
			final int randomInRange2 = NumberUtils.randomInRange(0, vector.size() - 1);
			GameState.rankings.addElement(vector.elementAt(randomInRange2));
			vector.removeElementAt(randomInRange2);
		}
		for (int l = 0; l < GameState.rankings.size(); ++l) {
			final Player2 player2 = (Player2) GameState.rankings.elementAt(l);
			if (l < GameState.rankings.size() / 2) {
				player2.actionCount = NumberUtils.randomInRange(GameState.player.actionCount + 100, 50000);
			}
			else {
				player2.actionCount = NumberUtils.randomInRange(10000, GameState.player.actionCount - 100);
			}
		}
		saveRankingsFile();
	}

	/**
	 * Per rival: name, kind, rank, score, wins, losses, level, activity and move points, after a
	 * leading count; loadRanking reads the same order.
	 */
	public static void saveRankingsFile() {
		final RecordDataStream recordDataStream = new RecordDataStream();
		RecordDataStream.createStore("rankractor");
		recordDataStream.open("rankractor", RecordDataStream.MODE_WRITE | RecordDataStream.MODE_CREATE);
		try {
			final int size = GameState.rankings.size();
			recordDataStream.writeInt(size);
			for (int i = 0; i < size; ++i) {
				final Player2 player2 = (Player2) GameState.rankings.elementAt(i);
				recordDataStream.writeUTF(player2.name);
				recordDataStream.writeInt(player2.kind);
				recordDataStream.writeInt(player2.rank);
				recordDataStream.writeInt(player2.actionCount);
				recordDataStream.writeInt(player2.winCount);
				recordDataStream.writeInt(player2.loseCount);
				recordDataStream.writeInt(player2.level);
				recordDataStream.writeInt(player2.getActivity());
				recordDataStream.writeInt(player2.movePoints);
			}
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
		recordDataStream.close();
	}

	/**
	 * Existing rivals are cleared only once the record opens; returns true only after a full read.
	 */
	public static boolean loadRanking() {
		boolean b = false;
		final RecordDataStream recordDataStream = new RecordDataStream();
		if (recordDataStream.open("rankractor", RecordDataStream.MODE_READ)) {
			try {
				GameState.rankings.removeAllElements();
				for (int int1 = recordDataStream.readInt(), i = 0; i < int1; ++i) {
					final Player2 e = new Player2();
					final String utf = recordDataStream.readUTF();
					e.kind = recordDataStream.readInt();
					e.setName(utf);
					e.rank = recordDataStream.readInt();
					e.actionCount = recordDataStream.readInt();
					e.winCount = recordDataStream.readInt();
					e.loseCount = recordDataStream.readInt();
					e.level = recordDataStream.readInt();
					e.activity = recordDataStream.readInt();
					e.movePoints = recordDataStream.readInt();
					GameState.rankings.addElement(e);
				}
			}
			catch (IOException ex) {
				ex.printStackTrace();
				recordDataStream.close();
				return b;
			}
			recordDataStream.close();
			b = true;
		}
		return b;
	}

	/**
	 * Returns true only when the value was read.
	 */
	public static boolean loadTotalGameTime() {
		boolean b = false;
		final RecordDataStream recordDataStream = new RecordDataStream();
		if (recordDataStream.open("totalGameTime", RecordDataStream.MODE_READ)) {
			try {
				GameState.totalGameTime = recordDataStream.readLong();
			}
			catch (IOException ex) {
				ex.printStackTrace();
				recordDataStream.close();
				return b;
			}
			recordDataStream.close();
			b = true;
		}
		return b;
	}

	public static void saveTotalGameTime() {
		final RecordDataStream recordDataStream = new RecordDataStream();
		RecordDataStream.createStore("totalGameTime");
		recordDataStream.open("totalGameTime", RecordDataStream.MODE_WRITE | RecordDataStream.MODE_CREATE);
		try {
			recordDataStream.writeLong(GameState.totalGameTime);
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
		recordDataStream.close();
	}

	/**
	 * Whether the battleState record can be opened for reading decides if a saved battle exists.
	 */
	public static boolean hasSavedBattle() {
		final RecordDataStream recordDataStream = new RecordDataStream();
		boolean open;
		open = recordDataStream.open("battleState", RecordDataStream.MODE_READ);
		recordDataStream.close();
		return open;
	}

	public static void clearBattleRecord() {
		RecordDataStream.createStore("battleState");
	}

	/**
	 * The battleState layout, in order: story ids, wall HP, enemy wall HP, then per build in groups
	 * one/two/three either -1 or id, bonus and skill count. Then the card trough ids, fighters,
	 * pending fighters, revive cards and rage. loadBattleState reads the same order. Build and
	 * trough entries carry no count, so those lists must be the same size at save and load, or
	 * every later field shifts.
	 */
	public static void saveBattle() {
		final RecordDataStream recordDataStream = new RecordDataStream();
		RecordDataStream.createStore("battleState");
		recordDataStream.open("battleState", RecordDataStream.MODE_WRITE | RecordDataStream.MODE_CREATE);
		try {
			recordDataStream.writeInt(GameState.currentStoryId);
			recordDataStream.writeInt(GameState.currentIslandIndex);
			recordDataStream.writeInt(GameState.storyProgress);
			recordDataStream.writeInt(getWallHp());
			recordDataStream.writeInt(getEnemyHp());
			// The group index is also the first index into slotCounts, so this array order must
			// match restoreBattle and returnPlayerCard.
			final Vector[] vectors = { GameState.typeOneBuilds, GameState.typeTwoBuilds, GameState.typeThreeBuilds };
			for (int group = 0; group < vectors.length; ++group) {
				final Vector vector = vectors[group];
				for (int size = vector.size(), i = 0; i < size; ++i) {
					final BuildData buildData2 = (BuildData) vector.elementAt(i);
					// An empty build writes -1 alone; a filled one writes id, bonus and slot
					// count.
					if (buildData2.owner == null) {
						recordDataStream.writeInt(-1);
					}
					else {
						recordDataStream.writeInt(buildData2.owner.getId());
						recordDataStream.writeInt(buildData2.owner.getBonus());
						recordDataStream.writeInt(BattleScene.getInstance().slotCounts[group][i]);
					}
				}
			}
			for (final Vector vector2 : new Vector[] { GameState.cardTroughs }) {
				for (int size2 = vector2.size(), j = 0; j < size2; ++j) {
					final BuildData buildData3 = (BuildData) vector2.elementAt(j);
					BattleLog.logText("cardTrough.card : " + buildData3.owner);
					if (buildData3.owner == null) {
						recordDataStream.writeInt(-1);
					}
					else {
						recordDataStream.writeInt(buildData3.owner.getId());
					}
				}
			}
			final BattleScene instance = BattleScene.getInstance();
			final Vector battleEffects = BattleScene.battleEffects;
			final int size3 = battleEffects.size();
			recordDataStream.writeInt(size3);
			for (int k = 0; k < size3; ++k) {
				final Fighter fighter = (Fighter) battleEffects.elementAt(k);
				recordDataStream.writeInt(fighter.hero.getId());
				recordDataStream.writeInt(fighter.side);
				recordDataStream.writeInt(fighter.getState());
				recordDataStream.writeInt(fighter.getMainSprite().getAnimIndex());
				recordDataStream.writeInt(fighter.getHp());
				recordDataStream.writeInt(fighter.getX());
				recordDataStream.writeInt(fighter.getY());
				// Only camp 3 fighters also store their sprite folder and file, behind a true
				// flag.
				if (fighter.camp == 3) {
					recordDataStream.writeBoolean(true);
					recordDataStream.writeUTF(fighter.getMainSprite().dirPath);
					recordDataStream.writeUTF(fighter.getMainSprite().fileName);
				}
				else {
					recordDataStream.writeBoolean(false);
				}
			}
			// Pending fighters keep only card id and side.
			final Vector pendingEffects = instance.pendingFighters;
			final int size4 = pendingEffects.size();
			recordDataStream.writeInt(size4);
			for (int l = 0; l < size4; ++l) {
				final Fighter fighter2 = (Fighter) pendingEffects.elementAt(l);
				recordDataStream.writeInt(fighter2.hero.getId());
				recordDataStream.writeInt(fighter2.side);
			}
			// Revive cards keep card id and used value.
			final int size5 = BattleScene.deadCards.size();
			recordDataStream.writeInt(size5);
			for (int n = 0; n < size5; ++n) {
				final PageItem pageItem = (PageItem) BattleScene.deadCards.elementAt(n);
				recordDataStream.writeInt(pageItem.getId());
				recordDataStream.writeInt(pageItem.getUsed());
			}
			recordDataStream.writeInt(getRage());
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
		recordDataStream.close();
	}

	public static void restoreBattle() {
		final RecordDataStream recordDataStream = new RecordDataStream();
		if (recordDataStream.open("battleState", RecordDataStream.MODE_READ)) {
			try {
				// Reads the battleState layout in the order saveBattle writes it.
				GameState.currentStoryId = recordDataStream.readInt();
				GameState.currentIslandIndex = recordDataStream.readInt();
				// The island's enemy slots as the battle plan set them up, so that the trough entries
				// below line up after a restart too.
				BattleScreen.fillTestSlots(getStory(GameState.currentStoryId).getIsland(GameState.currentIslandIndex).getEnemyIds());
				GameState.storyProgress = recordDataStream.readInt();
				setWallHp(recordDataStream.readInt());
				setEnemyHp(recordDataStream.readInt());
				final Vector[] vectors = { GameState.typeOneBuilds, GameState.typeTwoBuilds, GameState.typeThreeBuilds };
				for (int group = 0; group < vectors.length; ++group) {
					final Vector vector = vectors[group];
					for (int size = vector.size(), i = 0; i < size; ++i) {
						final BuildData buildData = (BuildData) vector.elementAt(i);
						// -1 means an empty build; otherwise a fresh card is loaded from the id
						// and gets the saved bonus, and the slot count is restored at the same
						// position.
						final int int1 = recordDataStream.readInt();
						PageItem pageItem2;
						if (int1 != -1) {
							BattleLog.logText("llll: " + int1);
							if (0 == 0) {
								pageItem2 = new PageItem();
								pageItem2.loadData(int1);
							}
							else {
								pageItem2 = null;
							}
							pageItem2.setBonus(recordDataStream.readInt());
							BattleScene.getInstance().slotCounts[group][i] = recordDataStream.readInt();
						}
						else {
							pageItem2 = null;
						}
						buildData.owner = pageItem2;
					}
				}
				for (final Vector vector2 : new Vector[] { GameState.cardTroughs }) {
					for (int size2 = vector2.size(), j = 0; j < size2; ++j) {
						final BuildData buildData2 = (BuildData) vector2.elementAt(j);
						// Troughs get fresh card objects loaded by id, not the held cards.
						final int int2 = recordDataStream.readInt();
						PageItem card;
						if (int2 != -1) {
							(card = new PageItem()).loadData(int2);
							buildData2.owner = card;
						}
						else {
							card = null;
						}
						buildData2.owner = card;
					}
				}
				final BattleScene instance = BattleScene.getInstance();
				// The wall list is rebuilt from the restored camp 3 fighters.
				BattleScene.getInstance().walls = new Vector();
				BattleScene.battleEffects.removeAllElements();
				for (int int3 = recordDataStream.readInt(), k = 0; k < int3; ++k) {
					final int int4 = recordDataStream.readInt();
					final PageItem hero = new PageItem();
					hero.loadData(int4);
					final Fighter fighter;
					(fighter = new Fighter(recordDataStream.readInt())).loadHero(hero);
					// State and animation index are read here in saved order but applied only
					// after the optional setupDeadSprite call, so they act on whatever main sprite
					// the fighter has by then.
					final int int5 = recordDataStream.readInt();
					final int int6 = recordDataStream.readInt();
					fighter.setHp(recordDataStream.readInt());
					fighter.setPosition(recordDataStream.readInt(), recordDataStream.readInt());
					if (recordDataStream.readBoolean()) {
						fighter.setupDeadSprite(recordDataStream.readUTF(), recordDataStream.readUTF());
						BattleScene.getInstance().walls.addElement(fighter);
					}
					fighter.setState(int5);
					fighter.getMainSprite().setAnimIndex(int6);
					BattleScene.battleEffects.addElement(fighter);
				}
				// Pending and revive lists are cleared before refilling, so restoring twice does
				// not duplicate entries.
				instance.pendingFighters.removeAllElements();
				for (int int7 = recordDataStream.readInt(), l = 0; l < int7; ++l) {
					final int int8 = recordDataStream.readInt();
					final PageItem hero2 = new PageItem();
					hero2.loadData(int8);
					final Fighter fighter2;
					(fighter2 = new Fighter(recordDataStream.readInt())).loadHero(hero2);
					instance.pendingFighters.addElement(fighter2);
				}
				BattleScene.deadCards.removeAllElements();
				for (int int9 = recordDataStream.readInt(), n = 0; n < int9; ++n) {
					final int int10 = recordDataStream.readInt();
					final PageItem obj = new PageItem();
					obj.loadData(int10);
					obj.setUsed(recordDataStream.readInt());
					BattleScene.deadCards.addElement(obj);
				}
				setRage(recordDataStream.readInt());
			}
			catch (IOException ex) {
				ex.printStackTrace();
			}
			recordDataStream.close();
		}
	}

	/**
	 * Stamps the current date and time into the start fields, then writes them.
	 */
	public static void saveStartDate() {
		final RecordDataStream recordDataStream = new RecordDataStream();
		RecordDataStream.createStore("startGameDate");
		recordDataStream.open("startGameDate", RecordDataStream.MODE_WRITE | RecordDataStream.MODE_CREATE);
		try {
			GameState.startYear = CalendarHelper.getInstance().getYear();
			GameState.startMonth = CalendarHelper.getInstance().getMonth();
			GameState.startDay = CalendarHelper.getInstance().getDate();
			GameState.startTime = System.currentTimeMillis();
			recordDataStream.writeInt(GameState.startYear);
			recordDataStream.writeInt(GameState.startMonth);
			recordDataStream.writeInt(GameState.startDay);
			recordDataStream.writeLong(GameState.startTime);
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
		recordDataStream.close();
	}

	/**
	 * Without a record, the start fields take the current date and time; a read error resets only
	 * startTime.
	 */
	public static void loadStartDate() {
		final RecordDataStream recordDataStream = new RecordDataStream();
		if (!recordDataStream.open("startGameDate", RecordDataStream.MODE_READ)) {
			GameState.startYear = CalendarHelper.getInstance().getYear();
			GameState.startMonth = CalendarHelper.getInstance().getMonth();
			GameState.startDay = CalendarHelper.getInstance().getDate();
			GameState.startTime = System.currentTimeMillis();
		}
		else {
			try {
				GameState.startYear = recordDataStream.readInt();
				GameState.startMonth = recordDataStream.readInt();
				GameState.startDay = recordDataStream.readInt();
				GameState.startTime = recordDataStream.readLong();
			}
			catch (IOException ex) {
				GameState.startTime = System.currentTimeMillis();
				ex.printStackTrace();
			}
			recordDataStream.close();
		}
	}

	/**
	 * Per card: id, count, bonus and used, after a leading count; loadCards reads the same order.
	 */
	public static void saveCards() {
		final RecordDataStream recordDataStream = new RecordDataStream();
		RecordDataStream.createStore("totalCards");
		if (recordDataStream.open("totalCards", RecordDataStream.MODE_WRITE | RecordDataStream.MODE_CREATE)) {
			try {
				final int size = GameState.cards.size();
				recordDataStream.writeInt(size);
				for (int i = 0; i < size; ++i) {
					final PageItem pageItem = (PageItem) GameState.cards.elementAt(i);
					recordDataStream.writeInt(pageItem.getId());
					recordDataStream.writeInt(pageItem.getCount());
					recordDataStream.writeInt(pageItem.getBonus());
					recordDataStream.writeInt(pageItem.getUsed());
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			recordDataStream.close();
		}
	}

	/**
	 * Cards are rebuilt from the data table by id, then take the saved count, bonus and used
	 * values.
	 */
	public static void loadCards() {
		final RecordDataStream recordDataStream = new RecordDataStream();
		if (recordDataStream.open("totalCards", RecordDataStream.MODE_READ)) {
			try {
				GameState.cards.removeAllElements();
				for (int int1 = recordDataStream.readInt(), i = 0; i < int1; ++i) {
					final PageItem pageItem = new PageItem();
					pageItem.loadData(recordDataStream.readInt());
					pageItem.setCount(recordDataStream.readInt());
					pageItem.setBonus(recordDataStream.readInt());
					pageItem.setUsed(recordDataStream.readInt());
					GameState.cards.addElement(pageItem);
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			recordDataStream.close();
		}
	}

	/**
	 * Per item: id and count, after a leading count.
	 */
	public static void saveItems() {
		final RecordDataStream recordDataStream = new RecordDataStream();
		RecordDataStream.createStore("items");
		if (recordDataStream.open("items", RecordDataStream.MODE_WRITE | RecordDataStream.MODE_CREATE)) {
			try {
				final int size = GameState.items.size();
				recordDataStream.writeInt(size);
				for (int i = 0; i < size; ++i) {
					final ItemData itemData = (ItemData) GameState.items.elementAt(i);
					recordDataStream.writeInt(itemData.getId());
					recordDataStream.writeInt(itemData.getCount());
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			recordDataStream.close();
		}
	}

	public static void loadItems() {
		final RecordDataStream recordDataStream = new RecordDataStream();
		if (recordDataStream.open("items", RecordDataStream.MODE_READ)) {
			// Items are cleared only when the record opens, so a missing record keeps the current
			// list.
			GameState.items.removeAllElements();
			try {
				for (int int1 = recordDataStream.readInt(), i = 0; i < int1; ++i) {
					final ItemData itemData = new ItemData();
					itemData.loadItem(recordDataStream.readInt());
					itemData.setCount(recordDataStream.readInt());
					GameState.items.addElement(itemData);
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			recordDataStream.close();
		}
	}

	/**
	 * Stores only each gift's giftIndex; loadGiftsAll rebuilds the gifts from it.
	 */
	public static void saveGifts() {
		final RecordDataStream recordDataStream = new RecordDataStream();
		RecordDataStream.createStore("gifts");
		if (recordDataStream.open("gifts", RecordDataStream.MODE_WRITE | RecordDataStream.MODE_CREATE)) {
			try {
				final int size = GameState.gifts.size();
				recordDataStream.writeInt(size);
				for (int i = 0; i < size; ++i) {
					recordDataStream.writeInt(((GiftData) GameState.gifts.elementAt(i)).giftIndex);
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			recordDataStream.close();
		}
	}

	public static void loadGiftsAll() {
		final RecordDataStream recordDataStream = new RecordDataStream();
		if (recordDataStream.open("gifts", RecordDataStream.MODE_READ)) {
			try {
				GameState.gifts.removeAllElements();
				for (int int1 = recordDataStream.readInt(), i = 0; i < int1; ++i) {
					final GiftData giftData = new GiftData();
					giftData.load(recordDataStream.readInt());
					GameState.gifts.addElement(giftData);
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			recordDataStream.close();
		}
	}

	/**
	 * Stores only each online bonus id, in the gifts1 record.
	 */
	public static void saveOnlineGifts() {
		final RecordDataStream recordDataStream = new RecordDataStream();
		RecordDataStream.createStore("gifts1");
		if (recordDataStream.open("gifts1", RecordDataStream.MODE_WRITE | RecordDataStream.MODE_CREATE)) {
			try {
				final int size = GameState.onlineGifts.size();
				recordDataStream.writeInt(size);
				for (int i = 0; i < size; ++i) {
					recordDataStream.writeInt(((OnlineBonus) GameState.onlineGifts.elementAt(i)).id);
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			recordDataStream.close();
		}
	}

	public static void loadOnlineGifts() {
		final RecordDataStream recordDataStream = new RecordDataStream();
		if (recordDataStream.open("gifts1", RecordDataStream.MODE_READ)) {
			try {
				GameState.onlineGifts.removeAllElements();
				for (int int1 = recordDataStream.readInt(), i = 0; i < int1; ++i) {
					final OnlineBonus onlineBonus = new OnlineBonus();
					onlineBonus.load(recordDataStream.readInt());
					GameState.onlineGifts.addElement(onlineBonus);
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			recordDataStream.close();
		}
	}

	/**
	 * Items and cards only; other state keeps its own saves.
	 */
	public static void saveAll() {
		saveItems();
		saveCards();
	}

	/**
	 * Layout: active flag, mining time, level, depth, yield, stock and bank; loadMining reads the
	 * same order.
	 */
	public static void saveMining() {
		final RecordDataStream recordDataStream = new RecordDataStream();
		RecordDataStream.createStore("mining");
		if (recordDataStream.open("mining", RecordDataStream.MODE_WRITE | RecordDataStream.MODE_CREATE)) {
			try {
				recordDataStream.writeBoolean(GameState.miningActive);
				recordDataStream.writeLong(GameState.miningTime);
				recordDataStream.writeInt(getMineLevel());
				recordDataStream.writeInt(getMineDepth());
				recordDataStream.writeInt(GameState.mineYield.getValue());
				recordDataStream.writeInt(GameState.mineStock.getValue());
				recordDataStream.writeInt(GameState.mineBank.getValue());
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			recordDataStream.close();
		}
	}

	public static void loadMining() {
		final RecordDataStream recordDataStream = new RecordDataStream();
		if (recordDataStream.open("mining", RecordDataStream.MODE_READ)) {
			try {
				GameState.miningActive = recordDataStream.readBoolean();
				GameState.miningTime = recordDataStream.readLong();
				GameState.mineLevel.setValue(recordDataStream.readInt());
				GameState.mineDepth.setValue(recordDataStream.readInt());
				GameState.mineYield.setValue(recordDataStream.readInt());
				GameState.mineStock.setValue(recordDataStream.readInt());
				GameState.mineBank.setValue(recordDataStream.readInt());
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			recordDataStream.close();
		}
	}

	/**
	 * Three ints only; loadStoryMapId reads them back.
	 */
	public static void saveStoryIdTo() {
		final RecordDataStream recordDataStream = new RecordDataStream();
		RecordDataStream.createStore("storymapid");
		if (recordDataStream.open("storymapid", RecordDataStream.MODE_WRITE | RecordDataStream.MODE_CREATE)) {
			try {
				recordDataStream.writeInt(GameState.currentStoryId);
				recordDataStream.writeInt(GameState.currentIslandIndex);
				recordDataStream.writeInt(GameState.storyProgress);
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			recordDataStream.close();
		}
	}

	public static int getMineBank() {
		return GameState.mineBank.getValue();
	}

	public static int getMineDepth() {
		return GameState.mineDepth.getValue();
	}

	public static int getMineLevel() {
		return GameState.mineLevel.getValue();
	}

	public static int getWallHp() {
		return GameState.wallHp.getValue();
	}

	public static int getWallMaxHp() {
		return GameState.wallMaxHp.getValue();
	}

	public static int getRage() {
		return GameState.rage.getValue();
	}

	public static int getSkillPoints() {
		return GameState.skillPoints.getValue();
	}

	public static int getEnemyHp() {
		return GameState.enemyHp.getValue();
	}

	public static int getBonusPoints() {
		return GameState.bonusPoints.getValue();
	}

	public static int getRagePoints() {
		return GameState.ragePoints.getValue();
	}

	public static int getRagePointsMax() {
		return GameState.ragePointsMax.getValue();
	}

	/**
	 * Prefix plus suffix, redrawn until the result has at most 8 characters.
	 */
	private static String randomNameA() {
		String string = "";
		boolean b = true;
		while (b) {
			string = randomPart(GameText.prefixes) + randomPart(GameText.suffixes);
			if (string.length() <= 8) {
				b = false;
			}
		}
		return string;
	}

	/**
	 * Prefix plus name part, redrawn until the result has at most 8 characters.
	 */
	private static String randomNameB() {
		String string = "";
		boolean b = true;
		while (b) {
			string = randomPart(GameText.prefixes) + randomPart(GameText.name);
			if (string.length() <= 8) {
				b = false;
			}
		}
		return string;
	}

	/**
	 * Fills the three name part lists from the name database first. The selector is the constant
	 * 1, so the name always comes from randomNameB.
	 */
	public static String getDefaultName() {
		final String cachedText = GameDataCache.readCachedText("/GameData/NameDataBase.gdb");
		GameText.prefixes = RichText.extractSegment(cachedText, "<Prefix>", "</Prefix>", "010");
		GameText.name = RichText.extractSegment(cachedText, "<Name>", "</Name>", "010");
		GameText.suffixes = RichText.extractSegment(cachedText, "<Suffix>", "</Suffix>", "010");
		String s = "";
		final int n = 1;
		switch (n) {
		case 0: {
			s = randomNameA();
			break;
		}
		case 1: {
			s = randomNameB();
			break;
		}
		case 2: {
			final int randomInRange = NumberUtils.randomInRange(4, 8);
			final int randomInRange2 = NumberUtils.randomInRange(0, 1);
			if (randomInRange < 4) {
				s = buildRepeatName(randomInRange);
				break;
			}
			if (randomInRange == 4) {
				s = ((randomInRange2 == 0) ? buildRepeatName(randomInRange) : buildPrefixName(randomInRange));
				break;
			}
			if (randomInRange <= 8) {
				s = ((randomInRange == 4) ? buildPrefixName(randomInRange) : ((randomInRange2 == 0) ? buildSuffixName(randomInRange) : buildPrefixName(randomInRange)));
				break;
			}
		}
		default: {
			s = randomNameB();
			break;
		}
		}
		return s;
	}

	public static int getGold() {
		return GameState.gold.getValue();
	}

	public static int getGems() {
		return GameState.gems.getValue();
	}

	public static int getCardSlotCount() {
		return getFlag(43);
	}

	/**
	 * Counts usable gifts, plus every online gift and every sign gift whatever their state.
	 * Example: 3 gifts of which 2 are usable, 1 online gift and 2 sign gifts give 5.
	 */
	public static int getGiftCount() {
		int n = 0;
		int n2 = 0;
		for (int i = 0; i < GameState.gifts.size(); ++i) {
			if (((GiftData) GameState.gifts.elementAt(i)).usable) {
				++n2;
			}
		}
		for (int j = 0; j < GameState.onlineGifts.size(); ++j) {
			final OnlineBonus onlineBonus = (OnlineBonus) GameState.onlineGifts.elementAt(j);
			++n2;
		}
		int n3 = n2;
		while (n < GameState.signGifts.size()) {
			final SignBonus signBonus = (SignBonus) GameState.signGifts.elementAt(n);
			++n;
			++n3;
		}
		return n3;
	}

	/**
	 * Writes key and value pairs in Hashtable order, then one IDS_END pair that marks the end.
	 */
	public static void saveCollected() {
		final RecordDataStream recordDataStream = new RecordDataStream();
		RecordDataStream.createStore("collectCardId");
		if (recordDataStream.open("collectCardId", RecordDataStream.MODE_WRITE | RecordDataStream.MODE_CREATE)) {
			try {
				final Enumeration keys = GameState.collectedCards.keys();
				while (keys.hasMoreElements()) {
					final String s = (String) keys.nextElement();
					final String s2 = (String) GameState.collectedCards.get(s);
					recordDataStream.writeUTF(s);
					recordDataStream.writeUTF(s2);
				}
				// The end marker is written as a pair, so loadCollected can read two strings on
				// every pass.
				recordDataStream.writeUTF("IDS_END");
				recordDataStream.writeUTF("IDS_END");
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			recordDataStream.close();
		}
	}

	/**
	 * Reads pairs until the key is IDS_END; a read error also ends the loop, with entries read so
	 * far kept.
	 */
	public static void loadCollected() {
		final RecordDataStream recordDataStream = new RecordDataStream();
		if (recordDataStream.open("collectCardId", RecordDataStream.MODE_READ)) {
			try {
				GameState.collectedCards.clear();
				while (true) {
					final String utf = recordDataStream.readUTF();
					final String utf2 = recordDataStream.readUTF();
					if (utf.equals("IDS_END")) {
						break;
					}
					GameState.collectedCards.put(utf, utf2);
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			recordDataStream.close();
		}
	}

	/**
	 * Writes exactly giftTags.length shorts, the count that loadGiftTags reads back.
	 */
	private static void saveGiftTags() {
		final RecordDataStream recordDataStream = new RecordDataStream();
		RecordDataStream.createStore("GiftTags");
		if (recordDataStream.open("GiftTags", RecordDataStream.MODE_WRITE | RecordDataStream.MODE_CREATE)) {
			try {
				for (int i = 0; i < GameState.giftTags.length; ++i) {
					recordDataStream.writeShort(GameState.giftTags[i]);
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			recordDataStream.close();
		}
	}

	public static void loadGiftTags() {
		final RecordDataStream recordDataStream = new RecordDataStream();
		if (recordDataStream.open("GiftTags", RecordDataStream.MODE_READ)) {
			try {
				for (int i = 0; i < GameState.giftTags.length; ++i) {
					GameState.giftTags[i] = recordDataStream.readShort();
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			recordDataStream.close();
		}
	}

	/**
	 * Fixed length of tags.length shorts, the same count loadTags reads.
	 */
	public static void saveTags() {
		final RecordDataStream recordDataStream = new RecordDataStream();
		RecordDataStream.createStore("tag");
		if (recordDataStream.open("tag", RecordDataStream.MODE_WRITE | RecordDataStream.MODE_CREATE)) {
			try {
				for (int i = 0; i < GameState.tags.length; ++i) {
					recordDataStream.writeShort(GameState.tags[i]);
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			recordDataStream.close();
		}
	}

	public static void loadTags() {
		final RecordDataStream recordDataStream = new RecordDataStream();
		if (recordDataStream.open("tag", RecordDataStream.MODE_READ)) {
			try {
				for (int i = 0; i < GameState.tags.length; ++i) {
					GameState.tags[i] = recordDataStream.readShort();
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			recordDataStream.close();
		}
	}

	/**
	 * Ids are stored as ints and turned back into strings on load.
	 */
	public static void saveNotes() {
		final RecordDataStream recordDataStream = new RecordDataStream();
		RecordDataStream.createStore("noteIndex");
		if (recordDataStream.open("noteIndex", RecordDataStream.MODE_WRITE | RecordDataStream.MODE_CREATE)) {
			try {
				recordDataStream.writeInt(GameState.noteIndices.size());
				for (int i = 0; i < GameState.noteIndices.size(); ++i) {
					recordDataStream.writeInt(Integer.parseInt(GameState.noteIndices.elementAt(i).toString()));
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			recordDataStream.close();
		}
	}

	/**
	 * Builds a new Vector instead of clearing the old one, and only when the record opens.
	 */
	public static void loadNotes() {
		final RecordDataStream recordDataStream = new RecordDataStream();
		if (recordDataStream.open("noteIndex", RecordDataStream.MODE_READ)) {
			try {
				GameState.noteIndices = new Vector();
				for (int int1 = recordDataStream.readInt(), i = 0; i < int1; ++i) {
					GameState.noteIndices.addElement(recordDataStream.readInt() + "");
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			recordDataStream.close();
		}
	}

	/**
	 * Reads the three ints written by the static saveStoryIdTo.
	 */
	public static void loadStoryMapId() {
		final RecordDataStream recordDataStream = new RecordDataStream();
		if (recordDataStream.open("storymapid", RecordDataStream.MODE_READ)) {
			try {
				GameState.currentStoryId = recordDataStream.readInt();
				GameState.currentIslandIndex = recordDataStream.readInt();
				GameState.storyProgress = recordDataStream.readInt();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			recordDataStream.close();
		}
	}

	/**
	 * Layout: gold, gems, gold spent and gems spent.
	 */
	public static void saveMoney() {
		final RecordDataStream recordDataStream = new RecordDataStream();
		RecordDataStream.createStore("money");
		if (recordDataStream.open("money", RecordDataStream.MODE_WRITE | RecordDataStream.MODE_CREATE)) {
			try {
				recordDataStream.writeInt(getGold());
				recordDataStream.writeInt(getGems());
				recordDataStream.writeInt(GameState.goldSpent);
				recordDataStream.writeInt(GameState.gemsSpent);
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			recordDataStream.close();
		}
	}

	/**
	 * Values are set directly, without the caps that addGold and addGems apply.
	 */
	public static void loadMoney() {
		final RecordDataStream recordDataStream = new RecordDataStream();
		if (recordDataStream.open("money", RecordDataStream.MODE_READ)) {
			try {
				GameState.gold.setValue(recordDataStream.readInt());
				GameState.gems.setValue(recordDataStream.readInt());
				GameState.goldSpent = recordDataStream.readInt();
				GameState.gemsSpent = recordDataStream.readInt();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			recordDataStream.close();
		}
	}

	/**
	 * Writes every flag as a short; loadLabels reads labels.length shorts back, so both sides rely
	 * on the same array length.
	 */
	public static void saveLabels() {
		final RecordDataStream recordDataStream = new RecordDataStream();
		RecordDataStream.createStore("label");
		if (recordDataStream.open("label", RecordDataStream.MODE_WRITE | RecordDataStream.MODE_CREATE)) {
			try {
				for (int i = 0; i < GameState.labels.length; ++i) {
					recordDataStream.writeShort(GameState.labels[i]);
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			recordDataStream.close();
		}
	}

	public static void loadLabels() {
		final RecordDataStream recordDataStream = new RecordDataStream();
		if (recordDataStream.open("label", RecordDataStream.MODE_READ)) {
			try {
				for (int i = 0; i < GameState.labels.length; ++i) {
					GameState.labels[i] = recordDataStream.readShort();
					BattleLog.logText("label[" + i + "] = " + GameState.labels[i]);
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			recordDataStream.close();
		}
	}

	/**
	 * When the calendar month number differs from label 36, label 36 takes the month and label 37
	 * resets to 0.
	 */
	public static void updateMonth() {
		final short label = getFlag(36);
		final int month = CalendarHelper.getInstance().getMonth();
		if (month != label) {
			setFlag(36, month);
			setFlag(37, 0);
		}
	}

	/**
	 * Story 0 is always flagged on, whatever its data says.
	 */
	public static void loadStories() {
		final String cachedText = GameDataCache.readCachedText("/GameData/story/AllStoryMap.gdb");
		GameState.stories.removeAllElements();
		GameState.storyCount = Integer.parseInt(RichText.extractSegment(cachedText, "<StoryCount>", "</StoryCount>", "010").trim());
		for (int i = 0; i < GameState.storyCount; ++i) {
			final StoryMap storyMap = new StoryMap();
			storyMap.loadStory(i);
			if (i == 0) {
				storyMap.storyFlag = true;
			}
			GameState.stories.addElement(storyMap);
		}
	}

	/**
	 * Each skill starts from its table data, then takes its saved record, then joins the list; the
	 * text is evicted from the cache afterwards.
	 */
	public static void loadSkills() {
		final int int1 = Integer.parseInt(RichText.extractSegment(GameDataCache.readText("/GameData/ActorSkillList.gdb", true), "<Count>", "</Count>", "010").trim());
		for (int i = 0; i < int1; ++i) {
			final SkillData skillData = new SkillData();
			skillData.load(i);
			loadSkill(skillData);
			addSkill(skillData);
		}
		GameDataCache.evictText("/GameData/ActorSkillList.gdb");
	}

	/**
	 * Replaces the level reward list with one entry per ListCount index.
	 */
	public static void loadLevelRewards() {
		final String cachedText = GameDataCache.readCachedText("/GameData/LevelRewardList.gdb");
		GameState.levelRewards.removeAllElements();
		GameState.levelRewardCount = Integer.parseInt(RichText.extractSegment(cachedText, "<ListCount>", "</ListCount>", "010").trim());
		for (int i = 0; i < GameState.levelRewardCount; ++i) {
			final LevelRewardData e = new LevelRewardData(i);
			GameState.levelRewards.addElement(e);
		}
	}

	/**
	 * Replaces the online bonus table with one entry per listed index.
	 */
	public static void loadOnlineBonuses() {
		GameState.onlineBonuses.removeAllElements();
		GameState.onlineBonusCount = Integer.parseInt(RichText.extractSegment(GameDataCache.readCachedText("/GameData/OnlineBonusList.gdb"), "<ListCount>", "</ListCount>", "010").trim());
		for (int i = 0; i < GameState.onlineBonusCount; ++i) {
			final OnlineBonus onlineBonus = new OnlineBonus();
			onlineBonus.load(i);
			GameState.onlineBonuses.addElement(onlineBonus);
		}
	}

	/**
	 * Replaces the sign bonus table from its data file.
	 */
	public static void loadSignBonuses() {
		final String cachedText = GameDataCache.readCachedText("/GameData/SighBonusList.gdb");
		GameState.signBonuses.removeAllElements();
		GameState.signBonusCount = Integer.parseInt(RichText.extractSegment(cachedText, "<ListCount>", "</ListCount>", "010").trim());
		for (int i = 0; i < GameState.signBonusCount; ++i) {
			final SignBonus signBonus = new SignBonus();
			signBonus.load(i);
			GameState.signBonuses.addElement(signBonus);
		}
	}

	/**
	 * A missing record leaves the sign day count unchanged.
	 */
	public static void loadCheckLevel() {
		final RecordDataStream recordDataStream = new RecordDataStream();
		if (recordDataStream.open("CheckLevel", RecordDataStream.MODE_READ)) {
			try {
				GameState.checkLevel.setValue(recordDataStream.readInt());
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			recordDataStream.close();
		}
	}

	public static int getSignDayCount() {
		return GameState.checkLevel.getValue();
	}

	public static void saveCheckTags() {
		final RecordDataStream recordDataStream = new RecordDataStream();
		RecordDataStream.createStore("CheckLevelTags");
		if (recordDataStream.open("CheckLevelTags", RecordDataStream.MODE_WRITE | RecordDataStream.MODE_CREATE)) {
			try {
				for (int i = 0; i < GameState.checkTags.length; ++i) {
					recordDataStream.writeShort(GameState.checkTags[i]);
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			recordDataStream.close();
		}
	}

	/**
	 * Fills checkTags.length shorts; a short record stops at the read error and keeps the rest.
	 */
	public static void loadCheckTags() {
		final RecordDataStream recordDataStream = new RecordDataStream();
		if (recordDataStream.open("CheckLevelTags", RecordDataStream.MODE_READ)) {
			try {
				for (int i = 0; i < GameState.checkTags.length; ++i) {
					GameState.checkTags[i] = recordDataStream.readShort();
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			recordDataStream.close();
		}
	}

	/**
	 * Stores lastDay alone in the CheckTime record.
	 */
	public static void saveDay() {
		final RecordDataStream recordDataStream = new RecordDataStream();
		RecordDataStream.createStore("CheckTime");
		if (recordDataStream.open("CheckTime", RecordDataStream.MODE_WRITE | RecordDataStream.MODE_CREATE)) {
			try {
				recordDataStream.writeInt(GameState.lastDay);
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			recordDataStream.close();
		}
	}

	public static void loadCheckTime() {
		final RecordDataStream recordDataStream = new RecordDataStream();
		if (recordDataStream.open("CheckTime", RecordDataStream.MODE_READ)) {
			try {
				GameState.lastDay = recordDataStream.readInt();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			recordDataStream.close();
		}
	}

	/**
	 * Stores lastMonth alone in the CheckMonth record.
	 */
	public static void saveMonth() {
		final RecordDataStream recordDataStream = new RecordDataStream();
		RecordDataStream.createStore("CheckMonth");
		if (recordDataStream.open("CheckMonth", RecordDataStream.MODE_WRITE | RecordDataStream.MODE_CREATE)) {
			try {
				recordDataStream.writeInt(GameState.lastMonth);
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			recordDataStream.close();
		}
	}

	public static void loadCheckMonth() {
		final RecordDataStream recordDataStream = new RecordDataStream();
		if (recordDataStream.open("CheckMonth", RecordDataStream.MODE_READ)) {
			try {
				GameState.lastMonth = recordDataStream.readInt();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			recordDataStream.close();
		}
	}

	/**
	 * Replaces the build bonus list with one loader per ListCount entry.
	 */
	public static void loadBuildBonuses() {
		GameState.buildBonuses.removeAllElements();
		GameState.buildBonusCount = Integer.parseInt(RichText.extractSegment(GameDataCache.readCachedText("/GameData/BuildBonus.gdb"), "<ListCount>", "</ListCount>", "010").trim());
		for (int i = 0; i < GameState.buildBonusCount; ++i) {
			final BonusLoader bonusLoader = new BonusLoader();
			bonusLoader.loadBonuses(i);
			GameState.buildBonuses.addElement(bonusLoader);
		}
	}

	/**
	 * The count here comes from a Count tag, not ListCount.
	 */
	public static void loadWinBonuses() {
		GameState.winBonuses.removeAllElements();
		GameState.winBonusCount = Integer.parseInt(RichText.extractSegment(GameDataCache.readCachedText("/GameData/WinBonus.gdb"), "<Count>", "</Count>", "010").trim());
		for (int i = 0; i < GameState.winBonusCount; ++i) {
			final WinBonus winBonus = new WinBonus();
			winBonus.loadWinBonus(i);
			GameState.winBonuses.addElement(winBonus);
		}
	}

	/**
	 * Writes story id, island, progress and story value to the named record; loadStoryId reads the
	 * same four ints.
	 */
	public void saveStoryIdTo(final String name) {
		final RecordDataStream recordDataStream = new RecordDataStream();
		recordDataStream.open(name, RecordDataStream.MODE_WRITE | RecordDataStream.MODE_CREATE);
		try {
			recordDataStream.writeInt(GameState.currentStoryId);
			recordDataStream.writeInt(GameState.currentIslandIndex);
			recordDataStream.writeInt(GameState.storyProgress);
			recordDataStream.writeInt(GameState.storyValue.getValue());
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
		recordDataStream.close();
	}

	public static boolean screenShaking;
	public static boolean guideEventFlag;
	/**
	 * Starts at 1; nothing in this class changes it.
	 */
	public static int cardExpandMode = 1;
	private static int freeFlips;
	private static GuardedValue enemyMaxHp = new GuardedValue(0);

	public static int getEnemyMaxHp() {
		return GameState.enemyMaxHp.getValue();
	}

	public static void setEnemyMaxHp(final int value) {
		enemyMaxHp.setValue(value);
	}

	// Saves what has no save call of its own when it changes: the player and the play time.
	public static void save() {
		saveGame();
		saveTotalGameTime();
	}

	// The stars of the last battle are the free flips of the card flip page that follows it.
	public static void setLastStars(final int stars) {
		freeFlips = stars;
	}

	public static int getFreeFlips() {
		return freeFlips;
	}

	public static void setFreeFlips(final int value) {
		freeFlips = value;
	}

	// No discount is kept anywhere, so every flip page starts without one.
	public static int getDiscount() {
		return 0;
	}

	// Sold cards pay the copper total that the storage's sell mode shows beside the copper icon.
	public static void recordSold(final int n) {
		addGold(n);
	}

	// Count held of the card with id n (0 when none).
	public static int getEquipCount(final int n) {
		final PageItem pageItem = findCard(n);
		return (pageItem == null) ? 0 : pageItem.getCount();
	}

	/**
	 * Counts builds across allBuilds that are not locked.
	 */
	public static int getBuildCount() {
		int n = 0;
		for (int i = 0; i < GameState.allBuilds.size(); ++i) {
			if (!((BuildData)GameState.allBuilds.elementAt(i)).locked) {
				++n;
			}
		}
		return n;
	}

	// Recomputes the player's card value after the guide changed the slots (as load step 80 does).
	public static void refreshState() {
		GameState.player.rank = GameState.player.sumCardValue();
	}

	// A card that returns to the deck in battle gives its slot one more use.
	public static void returnPlayerCard(final PageItem pageItem) {
		// Only the first build owning a card with that id gets the extra use, in the same group
		// order as saveBattle.
		final Vector[] vectors = { GameState.typeOneBuilds, GameState.typeTwoBuilds, GameState.typeThreeBuilds };
		for (int group = 0; group < vectors.length; ++group) {
			for (int i = 0; i < vectors[group].size(); ++i) {
				final BuildData buildData = (BuildData)vectors[group].elementAt(i);
				if (buildData.owner != null && buildData.owner.getId() == pageItem.getId()) {
					++BattleScene.getInstance().slotCounts[group][i];
					return;
				}
			}
		}
	}

	// Enemy cards are drawn from cardTroughs without a count, so there is nothing to give back.
	public static void returnEnemyCard(final PageItem pageItem) {
	}

	static {
		// Flag, tag, gift tag and check tag arrays hold 50 entries each, and their save and load
		// methods move exactly that many shorts.
		GameState.labels = new short[50];
		GameState.tags = new short[50];
		GameState.giftTags = new short[50];
		GameState.checkTags = new short[50];
		GameState.checkLevel = new GuardedValue(0);
		GameState.sessionStarted = false;
		gemCap = new GuardedValue(999000);
		goldCap = new GuardedValue(9999000);
		// The island index starts at 15 until a stored value replaces it.
		GameState.currentIslandIndex = 15;
		GameState.noteIndices = new Vector();
		GameState.rankings = new Vector();
		GameState.mineDepth = new GuardedValue(0);
		GameState.mineYield = new GuardedValue(0);
		GameState.mineStock = new GuardedValue(0);
		GameState.mineBank = new GuardedValue(0);
		// Mine level starts at 9 rather than 0.
		GameState.mineLevel = new GuardedValue(9);
		GameState.stageLevel = new GuardedValue(0);
		GameState.wallHp = new GuardedValue(0);
		GameState.wallMaxHp = new GuardedValue(0);
		GameState.rage = new GuardedValue(0);
		GameState.skillPoints = new GuardedValue(0);
		GameState.enemyHp = new GuardedValue(0);
		GameState.storyValue = new GuardedValue(0);
		GameState.bonusPoints = new GuardedValue(0);
		GameState.gold = new GuardedValue(0);
		GameState.gems = new GuardedValue(0);
		GameState.rageGainRates = new int[] { 50, 100, 200 };
		GameState.ragePoints = new GuardedValue(0);
		GameState.ragePointsMax = new GuardedValue(0);
		GameState.cards = new Vector();
		GameState.items = new Vector();
		GameState.gifts = new Vector();
		GameState.onlineGifts = new Vector();
		GameState.signGifts = new Vector();
		GameState.visibleCards = new Vector();
		GameState.typeZeroCards = new Vector();
		GameState.typeOneCards = new Vector();
		GameState.typeTwoCards = new Vector();
		GameState.extraCards = new Vector();
		GameState.allBuilds = new Vector();
		GameState.cardTroughs = new Vector();
		GameState.extraPoints = new GuardedValue(0);
		GameState.loaded = false;
		// Starts at 12; nothing in this class changes it.
		GameState.cardSlotUnit = 12;
		GameState.collectedCards = new Hashtable();
		GameState.saveName = "save";
		GameState.storyCount = 0;
		GameState.stories = new Vector();
		GameState.skills = new Vector();
		GameState.levelRewardCount = 0;
		GameState.levelRewards = new Vector();
		GameState.onlineBonusCount = 0;
		GameState.onlineBonuses = new Vector();
		GameState.signBonusCount = 0;
		GameState.signBonuses = new Vector();
		GameState.lastDay = 0;
		GameState.lastMonth = 0;
		GameState.buildBonusCount = 0;
		GameState.buildBonuses = new Vector();
		GameState.winBonusCount = 0;
		GameState.winBonuses = new Vector();
	}
}
