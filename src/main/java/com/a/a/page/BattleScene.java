/*
 * Runs one battle page: resources are prepared step by step through initPhase, then update()
 * drives the fight while paint() draws the board, card tray, gauges and the result or pause
 * panels. The int field state selects the mode: 0 while loading, 1 for one frame after phase 100,
 * 2 for the live battle, 4 for one frame while the result is built, 3 for the result panel and 5
 * for the pause menu. In state 2, spawned and placed units wait in pendingFighters, move into the
 * static battleEffects list on beat frames, are copied into sortedFighters when needsRebuild is
 * set, then run through ordered update passes and are removed once dead. handleClick picks a card
 * from the five bottom slots, snaps a drop point to the board grid and places the card on release.
 * Static lists such as deadCards, together with the instance reference, let other code reach the
 * running battle, and onExit empties them for the next one.
 */
package com.a.a.page;

import com.game.client.event.TouchListener;
import com.a.a.player.ItemData;
import com.a.a.player.SkillData;
import com.a.a.player.BuildData;
import com.a.a.player.SkillUnlock;
import com.game.engine.util.CalendarHelper;
import com.game.engine.util.GuardedValue;
import com.game.engine.util.ImageUtils;
import com.game.engine.util.NumberUtils;
import com.game.engine.util.RichText;
import com.a.a.pageui.PageBuffer;
import com.a.a.pageui.ColumnTextRenderer;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.a.a.layout.PageListView;
import com.a.a.layout.Sprite;
import com.a.a.layout.Rect;
import com.a.a.layout.Point;
import com.a.a.layout.ModuleLoader;
import com.game.battle.Page;
import com.game.battle.Fighter;
import com.game.battle.IslandData;
import com.game.battle.EnemyNotation;
import com.game.battle.BattleLog;
import com.game.battle.GameCanvas;
import com.game.battle.GameConfig;
import com.game.battle.BlockSelectPage;
import com.game.battle.SoundPlayer;
import com.game.battle.StoryMap;
import com.game.battle.PageItem;
import com.game.battle.CardItem;
import com.game.battle.TinybeeLogger;
import com.game.battle.GameState;
import com.game.battle.PropertyBag;
import com.game.battle.MusicTrack;
import com.game.battle.SlideActor;
import com.game.battle.UiDrawing;
import com.game.client.guide.TriggerManager;
import java.util.Vector;

/**
 * One instance is reachable at a time through getInstance; the constructor stores it and onExit
 * clears it.
 */
public class BattleScene extends Page implements TouchListener {

	public static final byte MAX_LEVEL_CODE = 6;

	public static final byte ACTION_NONE = 0;
	public static final byte ACTION_PLACE = 1;
	public static final byte ACTION_REMOVE = 2;
	public static final byte ACTION_REVIVE = 3;
	public static final byte ACTION_USE = 4;

	public static final byte DIR_NONE = 0;
	public static final byte DIR_LEFT = 1;
	public static final byte DIR_RIGHT = 2;
	public static final byte DIR_DOWN = 4;
	public static final byte DIR_UP = 5;
	public static final byte DIR_MIDDLE = 3;

	public static final byte PHASE_ONE = 1;
	public static final byte PHASE_TWO = 2;
	public static final byte PHASE_THREE = 3;
	public static final byte PHASE_FOUR = 4;
	public static final byte PHASE_EIGHT = 8;
	public static final byte PHASE_SIX = 6;
	public static final byte PHASE_SEVEN = 7;
	public static final byte PHASE_FIVE = 5;
	public static final byte PHASE_NINE = 9;

	public static final byte SLOT_ONE = 1;
	public static final byte SLOT_TWO = 2;
	public static final byte SLOT_THREE = 3;
	public static final byte SLOT_FOUR = 4;
	public static final byte SLOT_FIVE = 5;
	public static final byte SLOT_SIX = 6;

	public static final int MAX_SKILL_SLOTS = 12;

	/**
	 * Set by addFighter, removeDeadFighters and phase 35 whenever battleEffects changes;
	 * rebuildFighters copies the list into sortedFighters only while this flag is set.
	 */
	private static boolean needsRebuild;

	/**
	 * Board area minus two grid columns on each side, set in phase 10. useItem stacks revived
	 * units from its top and stuns enemies left of its centre, and buildWalls uses its top for the
	 * three wall rows.
	 */
	public static Rect fieldRect;
	/**
	 * Layout rect 32 of mainPage. It is the grid origin: a cell is GameConfig.smallTextSize wide
	 * and GameConfig.textSize tall, and both the drop snapping and markArea compute positions from
	 * its x and y.
	 */
	public static Rect boardRect;
	/**
	 * A strip two columns wide centred on the board, set in phase 10.
	 */
	public static Rect centerRect;

	/**
	 * 1 while the tutorial battle runs. It blocks giving up or suspending, drives tickTutorial,
	 * and onExit resets it to 0 after sending the story and island indexes back to 0.
	 */
	public static int tutorialBattle;

	private static BattleScene instance;

	/**
	 * Every Fighter currently in the fight, walls included. Entries are cast to Fighter wherever
	 * they are read, so nothing else may be stored here.
	 */
	public static Vector battleEffects = new Vector<>();
	/**
	 * PageItem entries with a used count, filled by recordCard when the tray is loaded. The result
	 * panel lists them, and reviveCost and reviveCards read them.
	 */
	public static Vector deadCards = new Vector<>();
	public static Vector droppedCards = new Vector<>();
	/**
	 * SlideActors drawn each frame by paintOverlays; when one reaches state 3, its tag, a numeric
	 * string, is turned into rage points.
	 */
	static Vector overlays = new Vector<>();
	static Vector cardSlotsA = new Vector<>();
	static Vector cardSlotsB = new Vector<>();
	static Vector cardSlotsC = new Vector<>();

	/**
	 * For skill slot i, skillIconX[i] indexes the mainPage rect where the icon is drawn and
	 * skillIconY[i] the rect where its point count is drawn.
	 */
	public static final int[] skillIconX = { 26, 28, 30 };
	public static final int[] skillIconY = { 27, 29, 31 };
	/**
	 * Rewritten every painted frame to the right edge of the rage bar fill, then handed to each
	 * overlay's step call.
	 */
	public static Point touchPoint = new Point();
	/**
	 * Island index that switches the map name to Grass_1 in phase 60.
	 */
	public static int grassMapId = 3;
	static final byte[] sideOrder = { 0, 1, 2 };
	/**
	 * Values for PropertyBag.statOne that tell onDialogResult which dialog produced an answer.
	 */
	static byte MSG_BUY_ITEM = 0;
	static byte MSG_WARN = 1;
	static byte MSG_CHARGE = 2;
	static byte MSG_REVIVE = 3;
	static byte MSG_QUIT = 4;
	/**
	 * Item ids for the five item slots, read with selectedSlot or the slot index by buyItem,
	 * loadCardRes and the release branch of handleClick.
	 */
	public static int[] cardIds = { 68, 69, 71, 70, 72 };

	Sprite cardSprite;
	public BlockSelectPage pageSkin;
	PageListView topList;
	PageListView ITEM_HOLDER_BOTTOM;
	public boolean isVictory;
	public int previousState;
	Sprite speedButton;
	public Vector walls;
	/**
	 * The wall and enemy health gauges are split into up to five bars each by buildGauges; the Max
	 * arrays hold each bar's capacity and the Value arrays its current fill.
	 */
	private int hpBarCount;
	private int mpBarCount;
	private int[] hpBarMax;
	private int[] hpBarValue;
	private int[] mpBarMax;
	private int[] mpBarValue;
	/**
	 * Bar that receives the next change from updateWallGauge or updateEnemyGauge. It starts at 0,
	 * moves to a higher index when a bar empties and back down when a bar overfills.
	 */
	int hpBarIndex;
	int mpBarIndex;
	public Sprite failEffect;
	public Sprite victoryEffect;
	Sprite soundIcon;
	ModuleLoader autoWindow;
	Image coverImage;
	private int dragItemType;
	BlockSelectPage menuPage;
	boolean pageStopped;
	public GuardedValue goldCounter;
	public int scoreA;
	public int scoreB;
	public int scoreC;
	public int scoreD;
	public int scoreE;
	public BlockSelectPage mainPage;
	BlockSelectPage helpPage;
	Sprite systemIconA;
	Sprite[] skillMaps;
	Sprite systemIconB;
	Sprite plugSprite;
	Sprite skillBar;
	Image tableCloth;
	public Image tableClothBlack;
	/**
	 * Snapshot of battleEffects used for updating and drawing. It is rebuilt only when
	 * needsRebuild is set, and sortFighters keeps it ordered by HUD y.
	 */
	Fighter[] sortedFighters;
	public int boardRows;
	public int boardCols;
	boolean isScrolling;
	/**
	 * Card picked from a tray slot. It is non-null from selectSlot until the release in
	 * handleClick, and paint and paintHighlights show the placement grid while it is set.
	 */
	PageItem pendingCard;
	/**
	 * Slot holder of pendingCard, set as a side effect of findSlotCard; on release its owner is
	 * cleared once the card is used up.
	 */
	BuildData pendingCardItem;
	Sprite gridHighlight;
	Sprite gridMarker;
	public Point dragPoint;
	/**
	 * Cells set to true by markArea form the area where the pending card may be placed;
	 * paintHighlights draws each true cell.
	 */
	public boolean[][] occupied;
	Image manaBarBg;
	Image hpBarBg;
	Sprite landform;
	/**
	 * Parallel lists built by buildLandform: a piece's rectangle and its module frame stored as a
	 * string, where "0" means the piece is left undrawn.
	 */
	private Vector landformRects;
	private Vector landformFrames;
	private int grassColor;
	Sprite changeTypeButton;
	Sprite magicJewel;
	/**
	 * mainPage rects from phase 60. The code reads 8 for the tab button, 9 and 10 for the landform
	 * borders, 13 for rage, 14 and 15 for bar backgrounds, 16 and 17 for the gauges, 18 for the
	 * landform area, 19 for the jewel, and 20 to 24 for the tray slots.
	 */
	private Rect[] layoutRects;
	/**
	 * Tab index to slot list: 0 and 1 are the two build lists from GameState, 2 the hero skills, 3
	 * the item cards.
	 */
	private Vector[] cardLists;
	public int[] skillLevels;
	public MusicTrack music;
	boolean helpShown;
	public Sprite starEffect;
	/**
	 * Drop point snapped to the grid in handleClick; the footprint of the pending card covers the
	 * rows just above dropY.
	 */
	int dropX;
	int dropY;
	Sprite helpHand;
	byte resultFlag;
	Sprite skillEffect;
	int skillEffectState;
	/**
	 * Percent of the enemy's maximum health below which the next goblin roll happens; starts at 90
	 * and drops by 10 after each roll.
	 */
	int spawnThreshold;
	public GuardedValue coinBonus;
	public GuardedValue vitalityBonus;
	public GuardedValue rageRestore;
	public GuardedValue expBonus;
	public GuardedValue goldBonus;
	/**
	 * Tray card views indexed [tab][slot], created by loadCardRes or loadCardResReplay.
	 */
	private CardItem[][] cardViews;
	private Image cardBackImage;
	private boolean skillEffectActive;
	private Image effectImage;
	private Image overlayImage;
	private GuardedValue pendingBonus;
	private GuardedValue pendingExp;
	private GuardedValue pendingCoins;
	private GuardedValue pendingGold;
	private int dragStartX;
	private int dragStartY;
	private int popupX;
	private int popupY;
	public EnemyNotation enemyPlan;
	/**
	 * Event returned by enemyPlan for the current frame, or null; tickTutorial answers a non-null
	 * event with a friendly card.
	 */
	int[] nextSpawn;
	public GuardedValue ticketBonus;
	int[] reviveOrder;
	int slotIndex;
	short selectedSlot;
	int tutorialSpawnIndex;
	Thread loadThread;
	Image background;
	public int state;
	int markRow = -1;
	int markCol = -1;
	int maxMarks = 9;
	int panelOffset = 0;
	int markCount = 0;
	PageItem bonusCard = null;
	public Vector rewardItems = new Vector<>();
	public Vector pendingFighters = new Vector<>();
	int popupOffset = 13;
	/**
	 * Eased offset for the tray slide when tabs change; paintCardSelect replaces it with a fresh
	 * counter once the slide ends.
	 */
	GuardedValue scrollCounter = new GuardedValue(0);
	private final int menuButtonIndex;
	private final int boardIndex;
	private final int changeTypeIndex;
	private final int landformLeftIndex;
	private final int landformRightIndex;
	private final int rageBarIndex;
	private final int manaBgIndex;
	private final int hpBgIndex;
	private final int wallBarIndex;
	private final int enemyBarIndex;
	private final int landformAreaIndex;
	private final int jewelIndex;
	private final int tableClothIndex;
	private final int soldierTabIndex;
	private final int buildingTabIndex;
	private final int skillTabIndex;
	private final int itemTabIndex;
	private final int firstSlotIndex;
	private final int secondSlotIndex;
	private final int thirdSlotIndex;
	private final int fourthSlotIndex;
	private final int fifthSlotIndex;
	public boolean isReplay;
	private int landformMinFrame;
	private final int landformGap;
	private final int landformLimit;
	private final int landformStart;
	private String mapName;
	/**
	 * Tab indexes matching cardLists and cardViews; only tabSkills is read by name elsewhere, the
	 * rest appear as literals.
	 */
	private final int tabCards;
	private final int tabBuildings;
	private final int tabSkills;
	private final int tabItems;
	private int currentTab;
	private int previousTab;
	Vector itemCards;
	Vector heroSkills;
	/**
	 * slotCounts[tab][slot] is how many more times a slot can be played. reviveCounts[0][slot]
	 * counts dead friendly units of the first build list per slot, which item effect 2 can bring
	 * back.
	 */
	public int[][] slotCounts;
	public int[][] reviveCounts;
	/**
	 * Indexes into GameState.colors for the gauge bars, read from the end so the last bar drawn
	 * gets the first colour.
	 */
	private int[] barColors;
	int starCount;
	public short helpTimer;
	int lastRage;
	int rowStart;
	int rowEnd;
	int colStart;
	int colEnd;
	Vector visibleCards;
	Vector previousCards;
	Vector[] cardGroups;
	String resultTitle;
	String rewardTitle;
	public boolean starAnimating;
	public boolean starsShown;
	public boolean panelShown;
	int endCounter;
	Vector highlightRects;
	boolean needRefreshCards;
	int summonCount;
	boolean spawnEnabled;
	int spawnCountdown;
	int turnCounter;
	boolean warned;
	int screenWidth;
	int screenHeight;
	StoryMap storyMap;
	int seed;
	int mask;

	public BattleScene(int width, int height, int seed) {
		menuButtonIndex = 1;
		boardIndex = 32;
		changeTypeIndex = 8;
		landformLeftIndex = 9;
		landformRightIndex = 10;
		rageBarIndex = 13;
		manaBgIndex = 14;
		hpBgIndex = 15;
		wallBarIndex = 16;
		enemyBarIndex = 17;
		landformAreaIndex = 18;
		jewelIndex = 19;
		tableClothIndex = 25;
		soldierTabIndex = 2;
		buildingTabIndex = 3;
		skillTabIndex = 4;
		itemTabIndex = 5;
		firstSlotIndex = 20;
		secondSlotIndex = 21;
		thirdSlotIndex = 22;
		fourthSlotIndex = 23;
		fifthSlotIndex = 24;
		isReplay = false;
		landformMinFrame = 2;
		landformGap = 3;
		landformLimit = 12;
		landformStart = 0;
		mapName = "Grass_0";
		tabCards = 0;
		tabBuildings = 1;
		tabSkills = 2;
		tabItems = 3;
		currentTab = 0;
		previousTab = 2;
		itemCards = new Vector<>();
		heroSkills = new Vector<>();
		slotCounts = new int[4][5];
		reviveCounts = new int[4][5];
		barColors = new int[] { 39, 38, 37, 36, 35 };
		starCount = 0;
		helpTimer = -1;
		lastRage = 0;
		rowStart = 0;
		// boardRows and boardCols are still 0 here, so rowEnd and colEnd start at 0; the board
		// size is only known from phase 10.
		rowEnd = boardRows;
		colStart = 0;
		colEnd = boardCols;
		visibleCards = new Vector<>();
		previousCards = new Vector<>();
		cardGroups = new Vector[] { GameState.typeTwoBuilds, GameState.typeOneBuilds, GameState.typeThreeBuilds };
		resultTitle = "";
		rewardTitle = "";
		starAnimating = false;
		starsShown = false;
		panelShown = false;
		endCounter = 0;
		highlightRects = new Vector<>();
		needRefreshCards = false;
		summonCount = 0;
		spawnEnabled = true;
		// Frames the tutorial waits after the enemy plan finishes before it stops spawning and
		// releases its trigger.
		spawnCountdown = 106;
		turnCounter = 0;
		instance = this;
		warned = false;
		this.screenWidth = width;
		this.screenHeight = height;
		// Story map of the current story; showBattleResult may advance GameState.currentStoryId
		// and reloads this reference afterwards.
		storyMap = GameState.getStory(GameState.currentStoryId);
		GameCanvas.startTransition();
		this.seed = seed;
		pageCounter = 0;
		defaultAlpha = 55;
		mask = 4095;
		// State 0 makes paint skip the battle scene and handleClick return 0 until phase 100 moves
		// the page to state 1.
		setState(0);
	}

	/**
	 * Draws the allowed cells, then marks the footprint the pending card would cover at the
	 * current drop point. Types 0 and 1 mark every allowed cell in the rows from dropY minus
	 * getOffset rows up to dropY, and only while the drop point is on the board. Type 2 also
	 * limits the columns to getVolumeLow columns left of dropX. Example: textSize 40, offset 2 and
	 * dropY 300 mark the rows at y 220 and 260.
	 */
	private void paintHighlights(Graphics g) {
		int i = 0;
		if (pendingCard != null) {
			for (int row = 0; row < boardRows; row++) {
				for (int col = 0; col < boardCols; col++) {
					int screenX = boardRect.x + GameConfig.smallTextSize * col;
					int screenY = boardRect.y + GameConfig.textSize * row;
					if (occupied[row][col]) {
						gridHighlight.drawAt(g, screenX, screenY);
						if (pendingCard != null) {
							switch (pendingCard.getType()) {
							case 0:
							case 1:
								if (boardRect.containsPoint(dropX, dropY)
										&& screenY >= dropY - pendingCard.getOffset() * GameConfig.textSize
										&& screenY < dropY) {
									gridMarker.drawAt(g, screenX, screenY);
								}
								break;
							case 2:
								if (screenY >= dropY - pendingCard.getOffset() * GameConfig.textSize
										&& screenY < dropY
										&& screenX >= dropX - pendingCard.getVolumeLow() * GameConfig.smallTextSize
										&& screenX < dropX) {
									gridMarker.drawAt(g, screenX, screenY);
								}
								break;
							default:
								break;
							}
						}
					}
					if (!boardRect.containsPoint(dropX, dropY)) {
					}
				}
			}
		}
		// Outlines every rect added by markArea, on top of the cells.
		g.setColor(65280);
		for (; i < highlightRects.size(); i++) {
			Rect r = (Rect) highlightRects.elementAt(i);
			g.drawRect(r.x, r.y, r.width, r.height);
		}
	}

	/**
	 * Draws the pickups dropped for each equipped skill; collectDrops steps and removes them.
	 */
	private void paintSkillDrops(Graphics g) {
		for (int i = 0; i < GameState.getPlayer().skillSlots.length; i++) {
			SkillData skill = GameState.getPlayer().skillSlots[i].skill;
			if (skill != null) {
				for (int j = 0; j < skill.items.size(); j++) {
					((SlideActor) skill.items.elementAt(j)).draw(g);
				}
			}
		}
	}

	/**
	 * Draws each equipped skill's icon 12 pixels up and left of its rect centre and its point
	 * total beside it. numberImage is passed as a strip of ten equal glyph columns, so one glyph
	 * is a tenth of its width.
	 */
	private void paintSkillIcons(Graphics g) {
		Rect[] battlePageRects = mainPage.rects;
		SkillUnlock[] skills = GameState.getPlayer().skillSlots;
		for (int i = 0; i < skills.length; i++) {
			SkillData skill = skills[i].skill;
			if (skill != null) {
				skillMaps[i].update();
				skillMaps[i].drawAt(g, battlePageRects[skillIconX[i]].centerX - 12,
						battlePageRects[skillIconX[i]].centerY - 12);
				UiDrawing.drawText(g, GameConfig.numberImage, skill.getPoints() + "",
						battlePageRects[skillIconY[i]].right,
						battlePageRects[skillIconY[i]].centerY,
						GameConfig.numberImage.getWidth() / 10, GameConfig.numberImage.getHeight(), -2, 10);
			}
		}
	}

	/**
	 * Fills the bottom result list. Each row starts as a "label|value" string and is split on '|'
	 * into three columns with the middle one empty, drawn at x 100, 180 and 260. After a win, the
	 * bonus rows appear only when the player has the matching skill, and collected items follow;
	 * after a loss, three zero rows are shown.
	 */
	private void showResultPanel(boolean isVictory) {
		IslandData island = storyMap.getIsland(GameState.currentIslandIndex);
		int[] w = { 100, 180, 260 };
		Vector vdata = new Vector<>();
		if (isVictory) {
			vdata.addElement("基础经验|" + island.exp);
			vdata.addElement("基础铜币|" + island.gold);
			vdata.addElement("<O=91600C><C=FFEB61>额外铜币</C></O>|<O=91600C><C=FFEB61>"
					+ coinBonus.getValue() + "</C></O>");
			if (GameState.getPlayer().findSkill(4) != null) {
				vdata.addElement("额外活力|" + vitalityBonus.getValue());
			}
			if (GameState.getPlayer().findSkill(14) != null) {
				vdata.addElement("额外经验|" + expBonus.getValue());
			}
			if (GameState.getPlayer().findSkill(15) != null) {
				vdata.addElement("额外元宝票|" + ticketBonus.getValue());
			}
			SkillData goldSkill = GameState.getPlayer().findSkill(13);
			SkillData goldSkill2 = GameState.getPlayer().findSkill(3);
			if (goldSkill != null || goldSkill2 != null) {
				vdata.addElement("额外元宝|" + goldBonus.getValue());
			}
			if (GameState.getPlayer().findSkill(5) != null) {
				vdata.addElement("恢复斗气|" + rageRestore.getValue());
			}
			if (GameState.getPlayer().findSkill(2) != null && bonusCard != null) {
				vdata.addElement(bonusCard.getName() + "|" + "1");
			}
			if (rewardItems.size() > 0) {
				for (int i = 0; i < rewardItems.size(); i++) {
					ItemData d = (ItemData) rewardItems.elementAt(i);
					vdata.addElement("收获" + d.displayName + "|" + d.getCount());
				}
			}
		} else {
			vdata.addElement("基础经验|0");
			vdata.addElement("基础铜币|0");
			vdata.addElement("<O=91600C><C=FFEB61>额外铜币</C></O>|<O=91600C><C=FFEB61>0</C></O>");
		}

		// One row and one ColumnTextRenderer per entry in vdata, so the model's row count and
		// renderer count match.
		String[][] objdata = new String[vdata.size()][3];
		Vector renderers = new Vector<>();
		PageBuffer data = new PageBuffer();
		data.pages = renderers;
		data.selected.addElement(objdata);
		data.selected.addElement(w);
		for (int i = 0; i < objdata.length; i++) {
			String[] parts = RichText.split(vdata.elementAt(i).toString(), '|');
			objdata[i][0] = parts[0].trim();
			objdata[i][1] = "";
			objdata[i][2] = parts[1].trim();
			renderers.addElement(new ColumnTextRenderer());
		}
		ITEM_HOLDER_BOTTOM.setBounds(pageSkin.getRects()[5]);
		ITEM_HOLDER_BOTTOM.setListModel(data);
		rewardTitle = "战斗奖励";
	}

	private Rect clipRect(Rect outRect, Vector inRectList) {
		for (int i = 0; i < inRectList.size(); i++) {
			if (outRect.containsRect((Rect) inRectList.elementAt(i), "xywh")) {
			}
		}
		return outRect;
	}

	/**
	 * Builds a fresh card from one of the island's enemy ids picked at random; used for the bonus
	 * card of skill 2.
	 */
	private PageItem pickRandomCard(IslandData island) {
		PageItem card = new PageItem();
		card.loadData(island.enemyIds[NumberUtils.random(0, island.enemyIds.length - 1)]);
		return card;
	}

	/**
	 * Converts grid coordinates to a pixel rect and sets the cells from (fromCol, fromRow) to
	 * (toCol, toRow), both ends included, to mark. Clearing drops every highlight rect at once, so
	 * callers clear the whole board. Example: with 20 columns, markArea(2, 0, 17, rows - 1, true)
	 * allows columns 2 to 17.
	 */
	private void markArea(int fromCol, int fromRow, int toCol, int toRow, boolean mark) {
		if (!mark) {
			highlightRects.removeAllElements();
		} else {
			int x = boardRect.x;
			int left = GameConfig.smallTextSize * fromCol + x;
			int y = boardRect.y;
			int top = GameConfig.textSize * fromRow + y;
			Rect rect = new Rect(left, top, (toCol - fromCol + 1) * GameConfig.smallTextSize,
					(toRow - fromRow + 1) * GameConfig.textSize, "xywh");
			highlightRects.addElement(rect);
		}
		for (; fromRow <= toRow; fromRow++) {
			for (int col = fromCol; col <= toCol; col++) {
				occupied[fromRow][col] = mark;
			}
		}
	}

	/**
	 * Merges a collected item into rewardItems by id, adding its count to the stored entry; an
	 * item with a new id is stored as given.
	 */
	private void addReward(ItemData item2) {
		BattleLog.logText(item2.name + "  x  " + item2.getCount());
		for (int i = 0; i < rewardItems.size(); i++) {
			ItemData item = (ItemData) rewardItems.elementAt(i);
			if (item.getId() == item2.getId()) {
				item.addCount(item2.getCount());
				return;
			}
		}
		rewardItems.addElement(item2);
	}

	/**
	 * Draws up to five slots at layout rects 20 to 24 with a vertical offset for the slide. The
	 * tab is found by comparing the array itself with the current tab's views, so the list being
	 * slid out uses previousTab. A slot whose holder has no card is drawn as a hole, frame
	 * holeIndexA if locked and holeIndexB otherwise, 5 pixels higher.
	 */
	private void paintCardList(Graphics g, Vector cardItemList, CardItem[] cardList, int offsetY) {
		int tab = cardList == cardViews[currentTab] ? currentTab : previousTab;
		for (int i = 20; i < 25; i++) {
			int j = i - 20;
			if (j < cardItemList.size()) {
				BuildData cardItem = (BuildData) cardItemList.elementAt(j);
				if (cardItem.owner != null) {
					cardList[j].draw(g, layoutRects[i].x, layoutRects[i].y + offsetY);
					// The two branches draw the same count label, so every tab except the skill
					// tab shows how many plays a slot has left.
					if (tab == 3) {
						RichText.drawRichText(g,
								"<O=" + NumberUtils.toHexString(GameState.colors[10]).substring(2)
										+ "><C=" + NumberUtils.toHexString(GameState.colors[5]).substring(2)
										+ ">" + slotCounts[tab][j] + "" + "</C></O>",
								layoutRects[i].centerX - 2, layoutRects[i].y + offsetY + layoutRects[i].height + 4,
								65535, 17);
					} else {
						if (tab != tabSkills) {
							RichText.drawRichText(g,
									"<O=" + NumberUtils.toHexString(GameState.colors[10]).substring(2)
											+ "><C=" + NumberUtils.toHexString(GameState.colors[5]).substring(2)
											+ ">" + slotCounts[tab][j] + "" + "</C></O>",
									layoutRects[i].centerX - 2, layoutRects[i].y + offsetY + layoutRects[i].height + 4,
									65535, 17);
						}
					}
				} else if (cardItem.locked) {
					int frame = cardItem.holeIndexA;
					cardSprite.setAnimIndex(frame);
					cardSprite.drawAt(g, layoutRects[i].x, layoutRects[i].y + offsetY - 5);
				} else {
					int frame = cardItem.holeIndexB;
					cardSprite.setAnimIndex(frame);
					cardSprite.drawAt(g, layoutRects[i].x, layoutRects[i].y + offsetY - 5);
				}
			}
		}
	}

	public static void addOverlay(SlideActor actor) {
		overlays.addElement(actor);
	}

	// Counts a used card towards the list of cards that can be revived after the battle.
	private void recordCard(PageItem card, int amount) {
		int i = 0;
		while (i < deadCards.size()) {
			PageItem c = (PageItem) deadCards.elementAt(i);
			if (card.getId() != c.getId()) {
				i++;
				continue;
			}
			// The amount is added to the stored entry c. The entry is
			// dropped once its used count falls to 0 or below.
			c.addUsed(amount);
			if (c.getUsed() <= 0) {
				deadCards.removeElementAt(i);
			}
			return;
		}
		// A card without an entry is stored only for a positive amount, and it gets used 1
		// whatever the amount.
		if (amount > 0) {
			card.addUsed(1);
			deadCards.addElement(card);
		}
	}

	public static void addActor(Vector list, SlideActor actor) {
		if (actor != null) {
			list.addElement(actor);
		}
	}

	/**
	 * Insertion sort by HUD y, smallest first, so units higher on screen are drawn first and lower
	 * ones over them. The strict comparison keeps equal y values in their previous order. Example:
	 * y values 50, 30, 40 become 30, 40, 50.
	 */
	public static void sortFighters(Fighter[] array) {
		if (array != null) {
			for (int i = 1; i < array.length; i++) {
				if (array[i].getHudY() < array[i - 1].getHudY()) {
					Fighter temp = array[i];
					int j = i - 1;
					do {
						array[j + 1] = array[j];
					} while (--j >= 0 && temp.getHudY() < array[j].getHudY());
					array[j + 1] = temp;
				}
			}
		}
	}

	/**
	 * Copies the skill's point total into the matching bonus counter for skills 0, 3, 14 and 15,
	 * so the counter mirrors the total rather than adding to it.
	 */
	private void applyBonus(SkillData skill) {
		switch (skill.id) {
		case 0:
			coinBonus.setValue(skill.getPoints());
			break;
		case 3:
			goldBonus.setValue(skill.getPoints());
			break;
		case 14:
			expBonus.setValue(skill.getPoints());
			break;
		case 15:
			ticketBonus.setValue(skill.getPoints());
			break;
		default:
			break;
		}
	}

	/**
	 * Runs the effect chosen by functions[0], then removes one of the item from the inventory.
	 * Effect 0 heals the wall by functions[2] percent of its maximum, for example 30 percent of
	 * 2000 gives 600; effect 1 fills rage to 3; effect 4 places a random card from functions[2]
	 * onward at dropY.
	 */
	private void useItem(ItemData item) {
		int i = 0;
		if (item != null) {
			switch (Integer.parseInt(item.functions[0])) {
			case 0:
				GameState.addWallHp(Integer.parseInt(item.functions[2]) * GameState.getWallMaxHp() / 100);
				break;
			case 1:
				GameState.setRage(3);
				break;
			// Brings back dead friendly units, for each slot between 1 and reviveCounts of them.
			// Each one moves y down by its card's offset rows from the field top; once y reaches
			// the field bottom the unit is placed at the bottom and that slot stops.
			case 2: {
				int y = fieldRect.y;
				for (int k = 0; k < GameState.typeOneBuilds.size(); k++) {
					if (reviveCounts[0][k] > 0) {
						int count = NumberUtils.random(0, reviveCounts[0][k] - 1);
						BuildData build = (BuildData) GameState.typeOneBuilds.elementAt(k);
						for (int n = 0; n <= count; n++) {
							y += build.owner.getOffset() * GameConfig.textSize;
							summonCount++;
							if (y >= fieldRect.bottom) {
								placeCard(build.owner, fieldRect.bottom, 1);
								reviveCounts[0][k]--;
								break;
							}
							placeCard(build.owner, y, 1);
							reviveCounts[0][k]--;
						}
					}
				}
				break;
			}
			// Stuns every other enemy in the left half of the field with side -1 and camp 0;
			// counter starts at 2, so the first, third and fifth match are stunned.
			case 3: {
				int counter = 2;
				for (; i < battleEffects.size(); i++) {
					Fighter fighter = (Fighter) battleEffects.elementAt(i);
					int centerX = fieldRect.centerX;
					if (fighter.getX() < centerX && fighter.side == -1 && fighter.camp == 0) {
						if (counter % 2 == 0) {
							fighter.setStunned(true);
						}
						counter++;
					}
				}
				break;
			}
			case 4: {
				int index = NumberUtils.random(2, item.functions.length - 1);
				PageItem card = new PageItem();
				card.loadData(Integer.parseInt(item.functions[index]));
				placeCard(card, dropY, 1);
				break;
			}
			default:
				break;
			}
		}
		GameState.addItem(item, -1, true);
	}

	/**
	 * Slots 0 to 4 pick the card of the current tab; other values keep the previous pendingCard.
	 * Types 0 and 2 may go in the inner columns 2 to cols - 3. Type 1 goes in columns 0 and 1 in
	 * three bands: with 16 rows these are rows 0-3, 4-11 and 12-15.
	 */
	private void selectSlot(int slot) {
		if (slot >= 0 && slot <= 4) {
			pendingCard = findSlotCard(slot);
		}
		if (pendingCard != null) {
			// Restarts the tutorial hand timer read by paintHelpHand.
			helpTimer = 0;
			switch (pendingCard.getType()) {
			case 0:
				markArea(2, 0, boardCols - 1 - 2, boardRows - 1, true);
				break;
			case 1:
				markArea(0, 0, 1, 3, true);
				markArea(0, 4, 1, boardRows - 5, true);
				markArea(0, boardRows - 1 - 3, 1, boardRows - 1, true);
				break;
			case 2:
				markArea(2, 0, boardCols - 1 - 2, boardRows - 1, true);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Offers to buy the slot's item for the gem price in functions[1]; the item rides in the
	 * dialog data, and onDialogResult buys and uses it if confirmed.
	 */
	private void buyItem(int slot) {
		ItemData item = new ItemData();
		item.loadItem(cardIds[slot]);
		int total = Integer.parseInt(item.functions[1]);
		PropertyBag data = new PropertyBag();
		data.statOne = MSG_BUY_ITEM;
		data.setProperty("item", item);
		switch (slot) {
		case 0:
			DialogWindow.open(this, this, GameCanvas.graphics.getFont(), "提示", item.displayName
					+ "数量不足，是否直接使用<C=00d8ff>" + total + "元宝</C>购买？", new String[] {
					"确 定", "取 消" }, data);
			break;
		case 1:
			DialogWindow.open(this, this, GameCanvas.graphics.getFont(), "提示", item.displayName
					+ "数量不足，是否直接使用<C=00d8ff>" + total + "元宝</C>购买？", new String[] {
					"确 定", "取 消" }, data);
			break;
		case 2:
			DialogWindow.open(this, this, GameCanvas.graphics.getFont(), "提示", item.displayName
					+ "数量不足，是否直接使用<C=00d8ff>" + total + "元宝</C>购买？", new String[] {
					"确 定", "取 消" }, data);
			break;
		case 3:
			DialogWindow.open(this, this, GameCanvas.graphics.getFont(), "提示", item.displayName
					+ "数量不足，是否直接使用<C=00d8ff>" + total + "元宝</C>购买？", new String[] {
					"确 定", "取 消" }, data);
			break;
		case 4:
			DialogWindow.open(this, this, GameCanvas.graphics.getFont(), "提示", item.displayName
					+ "数量不足，是否直接使用<C=00d8ff>" + total + "元宝</C>购买？", new String[] {
					"确 定", "取 消" }, data);
			break;
		default:
			break;
		}
	}

	private ItemData findItem(int type) {
		return GameState.findItem(type);
	}

	/**
	 * Resets and releases the battle's units, overlays and revive entries and drops the page's
	 * sprites and images; onExit calls it last before clearing instance.
	 */
	private void clear() {
		int i = 0;
		clearRevive();
		for (int j = 0; j < battleEffects.size(); j++) {
			((Fighter) battleEffects.elementAt(j)).clear();
		}
		battleEffects.removeAllElements();
		for (; i < overlays.size(); i++) {
			((SlideActor) overlays.elementAt(i)).clear();
		}
		overlays.removeAllElements();
		pendingFighters.removeAllElements();
		pendingCard = null;
		gridHighlight = null;
		gridMarker = null;
		sortedFighters = null;
		pageSkin = null;
		topList = null;
		ITEM_HOLDER_BOTTOM = null;
		autoWindow = null;
		tableCloth = null;
		plugSprite = null;
		soundIcon = null;
		visibleCards = null;
		previousCards = null;
		effectImage = null;
		overlayImage = null;
		cardBackImage = null;
		cardViews = null;
	}

	private void paintFighters(Graphics g) {
		if (sortedFighters != null && sortedFighters.length != 0) {
			for (int i = 0; i < sortedFighters.length; i++) {
				sortedFighters[i].draw(g);
			}
		}
	}

	/**
	 * Steps and draws each overlay, and turns finished ones into rage points. Below 3 rage the
	 * points are added, and when the total read before the add had reached the maximum, the
	 * maximum is subtracted and one rage is gained. At 3 rage, points are added only while under
	 * the maximum. The index steps back after a removal so the next overlay is not skipped.
	 */
	private void paintOverlays(Graphics g) {
		for (int i = 0; i < overlays.size(); i++) {
			SlideActor actor = (SlideActor) overlays.elementAt(i);
			actor.step(touchPoint);
			actor.draw(g);
			if (actor.state == 3) {
				int points = GameState.getRagePoints();
				if (GameState.getRage() < 3) {
					GameState.addRagePoints(Integer.parseInt((String) actor.tag));
					if (points >= GameState.getRagePointsMax()) {
						GameState.setRagePoints(points - GameState.getRagePointsMax());
						GameState.addRage(1);
					}
				} else if (points < GameState.getRagePointsMax()) {
					GameState.addRagePoints(Integer.parseInt((String) actor.tag));
				}
				overlays.removeElementAt(i);
				i--;
				actor.clear();
			}
		}
	}

	/**
	 * Fills both gauge backgrounds, then draws the bars from last to first over the same rect,
	 * each as wide as its fill ratio. Bar 0 is drawn last and lies on top; with three bars, bar 2
	 * uses barColors[4], bar 1 barColors[3] and bar 0 barColors[2].
	 */
	private void paintHpMp(Graphics g) {
		g.setColor(GameState.colors[34]);
		g.fillRect(layoutRects[16].x, layoutRects[16].y, layoutRects[16].width, layoutRects[16].height);
		g.fillRect(layoutRects[17].x, layoutRects[17].y, layoutRects[17].width, layoutRects[17].height);

		for (int i = hpBarValue.length - 1, k = 0; i >= 0; i--, k++) {
			g.setColor(GameState.colors[barColors[Math.min(barColors.length - 1, barColors.length - 1 - k)]]);
			g.fillRect(layoutRects[16].x, layoutRects[16].y,
					layoutRects[16].width * hpBarValue[i] / hpBarMax[i], layoutRects[16].height);
		}

		for (int i = mpBarValue.length - 1, k = 0; i >= 0; i--, k++) {
			g.setColor(GameState.colors[barColors[Math.min(barColors.length - 1, barColors.length - 1 - k)]]);
			g.fillRect(layoutRects[17].x, layoutRects[17].y,
					layoutRects[17].width * mpBarValue[i] / mpBarMax[i], layoutRects[17].height);
		}
	}

	/**
	 * Tiles the half-screen background image 2 by 2 to cover the screen, then draws the panel,
	 * both titles and both lists. Anchor 20 is TOP and LEFT and 17 is TOP and HCENTER in the MIDP
	 * Graphics constants.
	 */
	private void paintResult(Graphics g) {
		for (int i = 0; i < 2; i++) {
			for (int k = 0; k < 2; k++) {
				g.drawImage(background, GameConfig.screenWidth * i / 2, GameConfig.screenHeight * k / 2, 20);
			}
		}
		Rect rect = pageSkin.getRects()[8];
		g.setColor(GameState.colors[9]);
		g.fillRect(rect.x, rect.y, rect.width, rect.height);
		pageSkin.drawAt(g, panelOffset, panelOffset);

		Rect rectTitle = pageSkin.getRects()[4];
		g.setColor(GameState.colors[8]);
		g.fillRect(rectTitle.x, rectTitle.y, rectTitle.width, rectTitle.height);
		g.setColor(GameState.colors[0]);
		g.drawString(resultTitle, rectTitle.centerX, rectTitle.centerY - g.getFont().getHeight() / 2, 17);

		Rect rect2 = pageSkin.getRects()[3];
		g.setColor(GameState.colors[7]);
		g.fillRect(rect2.x, rect2.y, rect2.width, rect2.height);
		topList.draw(g);

		Rect rect3 = pageSkin.getRects()[9];
		g.setColor(GameState.colors[8]);
		g.fillRect(rect3.x, rect3.y, rect3.width, rect3.height);
		g.setColor(GameState.colors[0]);
		g.drawString(rewardTitle, rect3.centerX, rect3.centerY - g.getFont().getHeight() / 2, 17);

		Rect rect4 = pageSkin.getRects()[5];
		g.setColor(GameState.colors[7]);
		g.fillRect(rect4.x, rect4.y, rect4.width, rect4.height);
		ITEM_HOLDER_BOTTOM.draw(g);
		// After a win, the victory animation plays first; its last frame starts the star animation
		// on the next frame, and the stars' last frame shows the panel and the fixed star module
		// picked by starCount.
		if (isVictory) {
			if (starsShown) {
				Rect rect5 = pageSkin.getModule(3).getBounds();
				pageSkin.paintModule(g, rect5.x, rect5.y, 3, null);
				switch (starCount) {
				case 0: {
					Rect srect = pageSkin.getRects()[7];
					starEffect.paintModule(g, srect.centerX, srect.centerY - 25, 8, null);
					break;
				}
				case 1: {
					Rect srect = pageSkin.getRects()[7];
					starEffect.paintModule(g, srect.centerX, srect.centerY - 25, 16, null);
					break;
				}
				case 2: {
					Rect srect = pageSkin.getRects()[7];
					starEffect.paintModule(g, srect.centerX, srect.centerY - 25, 24, null);
					break;
				}
				case 3: {
					Rect srect = pageSkin.getRects()[7];
					starEffect.paintModule(g, srect.centerX, srect.centerY - 25, 75, null);
					break;
				}
				default:
					break;
				}
			}
			if (starAnimating) {
				Rect rect6 = pageSkin.getRects()[7];
				starEffect.update();
				starEffect.drawAt(g, rect6.centerX, rect6.centerY);
				if (starEffect.isLastFrame()) {
					starAnimating = false;
					panelShown = true;
					starsShown = true;
				}
			}
			if (victoryEffect != null) {
				victoryEffect.update();
				victoryEffect.drawAt(g, GameConfig.screenWidth / 2, 0);
				if (victoryEffect.isLastFrame()) {
					victoryEffect = null;
					starAnimating = true;
				}
			}
		} else {
			if (panelShown) {
				Rect rect5 = pageSkin.getModule(4).getBounds();
				pageSkin.paintModule(g, rect5.x, rect5.y, 4, null);
			}
			if (failEffect != null) {
				failEffect.update();
				failEffect.drawAt(g, GameConfig.screenWidth / 2, 0);
				if (failEffect.isLastFrame()) {
					failEffect = null;
					panelShown = true;
					starAnimating = false;
				}
			}
		}
	}

	/**
	 * True on one frame in twelve; pending units join the fight only on these frames.
	 */
	public static boolean isBeatFrame() {
		return pageCounter % 12 == 0;
	}

	/**
	 * Builds the tray views for all four tabs. Cards in the first two build lists are recorded in
	 * deadCards with used 1 and taken once from the inventory. Their play count is the build's
	 * counter at its level divided by the card size: a counter of 12 with size 3 gives 4 plays.
	 * The second list keeps its counts when a saved battle exists, and item slots take their count
	 * from the inventory.
	 */
	private void loadCardRes() {
		cardViews = new CardItem[4][];
		int size = GameState.typeOneBuilds.size();
		cardViews[0] = new CardItem[size];
		for (int i = 0; i < size; i++) {
			BuildData build = (BuildData) GameState.typeOneBuilds.elementAt(i);
			PageItem p = build.owner;
			if (p != null) {
				cardViews[0][i] = new CardItem(p, 1, 0);
				recordCard(p, 1);
				GameState.addCard(p, -1, false);
				slotCounts[0][i] = build.counters[build.level].getValue() / p.getSize();
			} else if (build.locked) {
			}
		}

		int size1 = GameState.typeTwoBuilds.size();
		cardViews[1] = new CardItem[size1];
		for (int i = 0; i < size1; i++) {
			BuildData build = (BuildData) GameState.typeTwoBuilds.elementAt(i);
			PageItem p = build.owner;
			if (p != null) {
				cardViews[1][i] = new CardItem(p, 1, 0);
				GameState.addCard(p, -1, false);
				recordCard(p, 1);
				if (!GameState.hasSavedBattle()) {
					slotCounts[1][i] = build.counters[build.level].getValue() / p.getSize();
				}
			} else if (build.locked) {
			}
		}

		int size2 = heroSkills.size();
		cardViews[2] = new CardItem[size2];
		for (int i = 0; i < size2; i++) {
			BuildData t = (BuildData) heroSkills.elementAt(i);
			PageItem p = t.owner;
			if (p != null) {
				Image sourceImg = ImageUtils.loadImage("/Images/PageUI/Skin/HeroSkill.png");
				cardViews[2][i] = new CardItem(p, 1, 3, sourceImg);
			} else if (t.locked) {
			}
		}

		int size3 = itemCards.size();
		cardViews[3] = new CardItem[size3];
		for (int i = 0; i < size3; i++) {
			BuildData t = (BuildData) itemCards.elementAt(i);
			PageItem p = t.owner;
			if (p != null) {
				Image sourceImg = ImageUtils.loadImage("/Images/CardPicture/Card_P_" + i + ".png");
				cardViews[3][i] = new CardItem(p, 1, 3, sourceImg);
				ItemData item = findItem(cardIds[i]);
				if (item != null) {
					slotCounts[3][i] = item.getCount();
				} else {
					slotCounts[3][i] = 0;
				}
			} else if (t.locked) {
			}
		}
		if (cardBackImage == null) {
		}
	}

	/**
	 * Each pass runs over every fighter before the next pass starts, so all fighters move before
	 * any picks a target, and all targets are set before attacks resolve. Sorting first keeps the
	 * array in drawing order. A fighter that an enemy stops goes to state 3 and strikes from there
	 * on every half-beat until nothing blocks it, as Battle's units do.
	 */
	private void updateFighters() {
		if (sortedFighters != null && sortedFighters.length != 0) {
			sortFighters(sortedFighters);
			// Each pass runs from the end of the sorted array, from the lowest unit on screen
			// upward.
			for (int i = sortedFighters.length - 1; i >= 0; i--) {
				sortedFighters[i].update();
			}
			for (int i = sortedFighters.length - 1; i >= 0; i--) {
				sortedFighters[i].act();
			}
			for (int i = sortedFighters.length - 1; i >= 0; i--) {
				sortedFighters[i].onTurnStart();
			}
			for (int i = sortedFighters.length - 1; i >= 0; i--) {
				if (sortedFighters[i].getState() == 2) {
					sortedFighters[i].finishAttack();
				}
			}
			for (int i = sortedFighters.length - 1; i >= 0; i--) {
				if (sortedFighters[i].getState() == 3) {
					sortedFighters[i].attack();
				}
			}
			for (int i = sortedFighters.length - 1; i >= 0; i--) {
				sortedFighters[i].resume();
			}
		}
	}

	/**
	 * Copies battleEffects into a new array of the same size only when needsRebuild is set.
	 */
	private void rebuildFighters() {
		if (needsRebuild) {
			int size = battleEffects.size();
			sortedFighters = new Fighter[size];
			for (int i = 0; i < 0 + size; i++) {
				sortedFighters[i] = (Fighter) battleEffects.elementAt(i - 0);
			}
			needsRebuild = false;
		}
	}

	/**
	 * True when pageCounter is 1, 13, 25 and so on: the frame right after each beat frame.
	 */
	public static boolean isHalfBeat() {
		return (pageCounter + 11) % 12 == 0;
	}

	/**
	 * Removes units in state 6. A dead friendly unit raises reviveCounts for every first-list slot
	 * holding a card with its id, so two slots with the same card both count it. The index steps
	 * back after removal.
	 */
	private void removeDeadFighters() {
		for (int i = 0; i < battleEffects.size(); i++) {
			Fighter effect = (Fighter) battleEffects.elementAt(i);
			if (effect.getState() == 6) {
				if (effect.side == 1) {
					int size = GameState.typeOneBuilds.size();
					for (int k = 0; k < size; k++) {
						BuildData build = (BuildData) GameState.typeOneBuilds.elementAt(k);
						if (build.owner != null && effect.hero.getId() == build.owner.getId()) {
							reviveCounts[0][k]++;
						}
					}
				}
				battleEffects.removeElementAt(i);
				i--;
				effect.clear();
				needsRebuild = true;
			}
		}
	}

	/**
	 * Places three walls per side, at 4, 9 and 13 rows below the field top: side 1 at x 0 and side
	 * -1 at the screen's right edge. Each is loaded with a random card from 1 to 10 and its own
	 * wall sprite. walls is created before addFighter runs because addFighter reads it.
	 */
	private void buildWalls() {
		int i = 0;
		walls = new Vector<>();
		Fighter[] leftWalls = new Fighter[3];
		int[] cys = { fieldRect.y + GameConfig.textSize * 4, fieldRect.y + GameConfig.textSize * 9,
				fieldRect.y + GameConfig.textSize * 13 };
		for (int k = 0; k < leftWalls.length; k++) {
			leftWalls[k] = new Fighter(1);
			PageItem cardItem = new PageItem();
			cardItem.loadData(NumberUtils.random(1, 10));
			leftWalls[k].loadHero(cardItem);
			leftWalls[k].setupDeadSprite("/Images/Character/", "Battle_Wall_1_" + (k + 1) + ".sprite");
			leftWalls[k].setPosition(0, cys[k]);
			addFighter(leftWalls[k]);
			walls.addElement(leftWalls[k]);
		}
		Fighter[] rightWalls = new Fighter[3];
		for (; i < rightWalls.length; i++) {
			rightWalls[i] = new Fighter(-1);
			PageItem cardItem = new PageItem();
			cardItem.loadData(NumberUtils.random(1, 10));
			rightWalls[i].loadHero(cardItem);
			rightWalls[i].setupDeadSprite("/Images/Character/", "Battle_Wall_1_" + (i + 1) + ".sprite");
			rightWalls[i].setPosition(GameConfig.screenWidth, cys[i]);
			addFighter(rightWalls[i]);
			walls.addElement(rightWalls[i]);
		}
	}

	/**
	 * Grants or withholds rewards and prepares the result animations and lists. Stars are 3 at
	 * full wall health, 2 above half, else 1: with a maximum of 1000, 600 gives 2 and 500 gives 1.
	 * Skill 17 then lifts 3 to 4, and skill 16 adds one below 3, so 2 becomes 3 but never 4.
	 */
	private void showBattleResult() {
		IslandData island = storyMap.getIsland(GameState.currentIslandIndex);
		if (isVictory) {
			SoundPlayer.getInstance().playSound("/Music/wav/se_battlewin.wav");
			if (GameState.getFlag(7) == 2) {
				GameState.setFlag(3, 1);
			}
			if (tutorialBattle == 1) {
				GameState.setFlag(2, 1);
			}
			victoryEffect = new Sprite("/Images/Effect/", "Effect_Victory.sprite");
			victoryEffect.open();
			starEffect = new Sprite("/Images/Effect/", "Effect_Star.sprite");
			starEffect.open();
			int stars;
			if (GameState.getWallHp() == GameState.getWallMaxHp()) {
				stars = 3;
			} else if (GameState.getWallHp() > GameState.getWallMaxHp() / 2) {
				stars = 2;
			} else {
				stars = 1;
			}
			if (GameState.getPlayer().findSkill(17) != null
					&& ((Boolean[]) SkillData.getEffect(GameState.getPlayer(), 17, null))[0] && stars == 3) {
				stars = 4;
			}
			if (GameState.getPlayer().findSkill(16) != null
					&& ((Boolean[]) SkillData.getEffect(GameState.getPlayer(), 16, null))[0] && stars < 3) {
				stars++;
			}
			if (GameState.getPlayer().findSkill(10) != null
					&& ((Boolean[]) SkillData.getEffect(GameState.getPlayer(), 10, null))[0]) {
				collectCards();
				int r = NumberUtils.random(10, 100);
				coinBonus.addValue(r + island.gold / 4);
			}
			if (GameState.getPlayer().findSkill(13) != null
					&& ((Boolean[]) SkillData.getEffect(GameState.getPlayer(), 13, null))[0]) {
				collectCards();
				int value = island.points + NumberUtils.random(1, 3);
				goldBonus.addValue(value);
			}
			// A new best star count is saved on the island. If the island has a previousCursor,
			// that island is opened at 0 when it is still -1. Otherwise, outside story 51, the map
			// is saved and the next story is selected unless this is the last one.
			if (island.getCursor() < stars) {
				island.setCursor(stars);
				if (stars >= 1) {
					if (island.previousCursor != -1) {
						IslandData nextIsland = storyMap.getIsland(island.previousCursor);
						if (nextIsland.cursor == -1) {
							nextIsland.setCursor(0);
						}
					} else if (GameState.currentStoryId != 51) {
						GameState.saveStoryMap(storyMap);
						if (GameState.currentStoryId != GameState.storyCount - 1) {
							GameState.currentStoryId++;
						}
						storyMap = (StoryMap) GameState.stories.elementAt(GameState.currentStoryId);
						storyMap.storyFlag = true;
					}
				}
			}
			GameState.setLastStars(stars);
			// stars can be 4 here, which gives starCount 3 and the last star module in
			// paintResult.
			starEffect.setAnimIndex(stars - 1);
			starCount = stars - 1;
			GameState.getPlayer().addExp(island.exp + expBonus.getValue(), true);
			GameState.addGold(island.gold + coinBonus.getValue());
			GameState.getPlayer().addActivity(vitalityBonus.getValue(), true);
			GameState.addTickets(ticketBonus.getValue());
			GameState.addGems(goldBonus.getValue());
			if (bonusCard != null) {
				GameState.addCard(bonusCard, 1, true);
			}
			// Only the last reward item is added with the third argument true; the others pass
			// false.
			for (int i = 0; i < rewardItems.size(); i++) {
				ItemData d = (ItemData) rewardItems.elementAt(i);
				if (i == rewardItems.size() - 1) {
					GameState.addItem(d, d.getCount(), true);
				} else {
					GameState.addItem(d, d.getCount(), false);
				}
			}
		} else {
			failEffect = new Sprite("/Images/Effect/", "Effect_Fail.sprite");
			failEffect.open();
			GameState.setFlag(9, GameState.getFlag(9) + 1);
		}
		// Recorded on win or loss: the day of the month, and one more clear when the island has
		// any stars.
		island.extraValue = CalendarHelper.getInstance().getDayOfMonth();
		if (island.getCursor() > 0) {
			island.baseValue++;
		}
		storyMap = GameState.getStory(GameState.currentStoryId);
		GameState.saveStoryMap(storyMap);
		if (background == null) {
			background = ImageUtils.createMutableImage(GameConfig.screenWidth / 2, GameConfig.screenHeight / 2, 0, 127);
		}
		topList = new PageListView("/Images/PageUI/Skin/", "ItemBar_5");
		ITEM_HOLDER_BOTTOM = new PageListView("/Images/PageUI/Skin/", "ItemBar_5");
	}

	/**
	 * Lists each revive entry as name, "x" and its used count in the top list.
	 */
	private void showConsumed() {
		String[][] objdata = new String[deadCards.size()][3];
		Vector renderers = new Vector<>();
		PageBuffer data = new PageBuffer();
		data.pages = renderers;
		data.selected.addElement(objdata);
		data.selected.addElement(new int[] { 100, 180, 260 });
		for (int i = 0; i < objdata.length; i++) {
			PageItem item = (PageItem) deadCards.elementAt(i);
			objdata[i][0] = item.getName();
			objdata[i][1] = "x";
			objdata[i][2] = item.getUsed() + "";
			renderers.addElement(new ColumnTextRenderer());
		}
		topList.setBounds(pageSkin.getRects()[3]);
		topList.setListModel(data);
		resultTitle = "我方消耗";
	}

	/**
	 * A three-row variant of the reward list that shows goldCounter as the extra coins after a
	 * win.
	 */
	private void showStats() {
		IslandData island = storyMap.getIsland(GameState.currentIslandIndex);
		String[][] objdata = new String[3][3];
		int[] w = { 100, 180, 260 };
		String[] labels = { "基础经验", "基础铜币", "<O=91600C><C=FFEB61>额外铜币</C></O>" };
		String[] data = { "0", "0", "<O=91600C><C=FFEB61>0</C></O>" };
		if (isVictory) {
			data = new String[] { island.exp + "", island.gold + "",
					"<O=91600C><C=FFEB61>" + goldCounter.getValue() + "</C></O>" };
		}
		Vector renderers = new Vector<>();
		PageBuffer pageData = new PageBuffer();
		pageData.pages = renderers;
		pageData.selected.addElement(objdata);
		pageData.selected.addElement(w);
		for (int i = 0; i < objdata.length; i++) {
			objdata[i][0] = labels[i];
			objdata[i][1] = "";
			objdata[i][2] = data[i] + "";
			renderers.addElement(new ColumnTextRenderer());
		}
		ITEM_HOLDER_BOTTOM.setBounds(pageSkin.getRects()[5]);
		ITEM_HOLDER_BOTTOM.setListModel(pageData);
		rewardTitle = "战斗奖励";
	}

	/**
	 * Returns one random entry to the inventory, plus a second different one when skill 11 is
	 * active. The loop for a different index needs two entries, which this branch guarantees. Both
	 * branches empty deadCards, so a battle can be revived once.
	 */
	private void reviveCards() {
		if (deadCards.size() > 1) {
			String[][] objdata = new String[2][4];
			Vector renderers = new Vector<>();
			PageBuffer pagedata = new PageBuffer();
			pagedata.pages = renderers;
			pagedata.selected.addElement(objdata);
			pagedata.selected.addElement(new int[] { 70, 190, 265, 310 });
			int r = NumberUtils.random(0, deadCards.size() - 1);
			PageItem item1 = (PageItem) deadCards.elementAt(r);
			objdata[0][0] = item1.getName();
			objdata[0][1] = "成功复活";
			objdata[0][2] = 1 + "";
			objdata[0][3] = "张";
			renderers.addElement(new ColumnTextRenderer());
			GameState.addCard(item1, 1, true);
			if (GameState.getPlayer().findSkill(11) != null
					&& ((Boolean[]) SkillData.getEffect(GameState.getPlayer(), 11, null))[0]) {
				int next = NumberUtils.random(0, deadCards.size() - 1);
				while (r == next) {
					next = NumberUtils.random(0, deadCards.size() - 1);
				}
				PageItem item2 = (PageItem) deadCards.elementAt(next);
				objdata[1][0] = item2.getName();
				objdata[1][1] = "成功复活";
				objdata[1][2] = 1 + "";
				objdata[1][3] = "张";
				renderers.addElement(new ColumnTextRenderer());
				GameState.addCard(item2, 1, true);
			}
			topList.setBounds(pageSkin.getRects()[3]);
			topList.setListModel(pagedata);
			resultTitle = "复活列表";
			deadCards.removeAllElements();
			reviveOrder = null;
		} else {
			// With a single entry, its used count is lowered by one before the card is returned.
			String[][] objdata = new String[1][4];
			Vector renderers = new Vector<>();
			PageBuffer pagedata = new PageBuffer();
			pagedata.pages = renderers;
			pagedata.selected.addElement(objdata);
			pagedata.selected.addElement(new int[] { 70, 190, 265, 310 });
			int r = NumberUtils.random(0, deadCards.size() - 1);
			PageItem item1 = (PageItem) deadCards.elementAt(r);
			objdata[0][0] = item1.getName();
			objdata[0][1] = "成功复活";
			objdata[0][2] = 1 + "";
			objdata[0][3] = "张";
			renderers.addElement(new ColumnTextRenderer());
			topList.setBounds(pageSkin.getRects()[3]);
			topList.setListModel(pagedata);
			resultTitle = "复活列表";
			item1.addUsed(-1);
			GameState.addCard(item1, 1, true);
			deadCards.removeAllElements();
			reviveOrder = null;
		}
	}

	/**
	 * Points the slide lists at the tabs now shown and previously shown; paintCardSelect calls it
	 * once per tab change.
	 */
	private void refreshCardLists() {
		visibleCards = cardLists[currentTab];
		previousCards = cardLists[previousTab];
	}

	private void leaveWithVictory() {
		switchTo(null, 70);
	}

	private void leaveWithDefeat() {
		switchTo(null, 72);
	}

	/**
	 * Average combat value of the revive entries divided by 200, using integer division. Example:
	 * 3000 and 5000 give 8000 / 200 = 40, then 40 / 2 = 20. With skill 12 active the cost drops by
	 * currentValue percent, so 25 turns 20 into 15.
	 */
	private int reviveCost() {
		int total = 0;
		for (int i = 0; i < deadCards.size(); i++) {
			total += ((PageItem) deadCards.elementAt(i)).getCombat();
		}
		int cost = total / 200 / deadCards.size();
		SkillData sd = GameState.getPlayer().findSkill(12);
		return sd != null && ((Boolean[]) SkillData.getEffect(GameState.getPlayer(), 12, null))[0].booleanValue()
				? (100 - sd.currentValue) * cost / 100 : cost;
	}

	/**
	 * The cost is only shown here; onDialogResult recomputes it when the player confirms.
	 */
	private void confirmRevive() {
		int cost = reviveCost();
		PropertyBag bundle = new PropertyBag();
		bundle.statOne = MSG_REVIVE;
		DialogWindow.open(this, this, GameCanvas.graphics.getFont(), "复活提示", "本次可复活需要消耗<C=00d8ff>"
				+ cost + "元宝</C>，是否复活？", new String[] { "复活", "取消" }, bundle);
	}

	private void noop() {
	}

	/**
	 * Resets each entry's used count to 0 before emptying the list. The entries are the card
	 * objects passed to recordCard, so the reset shows on those cards.
	 */
	private void clearRevive() {
		for (int i = 0; i < deadCards.size(); i++) {
			((PageItem) deadCards.elementAt(i)).setUsed(0);
		}
		deadCards.removeAllElements();
	}

	/**
	 * Steps each skill's drops; a drop in state 3 is collected. An ItemData tag is stored as a
	 * reward and counts by its item count, while a string tag is read as a number. The count is
	 * added to the skill's points and copied into its bonus counter.
	 */
	private void collectDrops() {
		for (int i = 0; i < GameState.getPlayer().skillSlots.length; i++) {
			SkillData skill = GameState.getPlayer().skillSlots[i].skill;
			if (skill != null) {
				for (int j = 0; j < skill.items.size(); j++) {
					SlideActor actor = (SlideActor) skill.items.elementAt(j);
					actor.step(null);
					if (actor.state == 3) {
						skill.items.removeElementAt(j);
						j--;
						int count;
						if (actor.tag instanceof ItemData) {
							ItemData item = (ItemData) actor.tag;
							addReward(item);
							count = item.getCount();
						} else {
							count = Integer.parseInt((String) actor.tag);
						}
						skill.addPoints(count);
						applyBonus(skill);
						MusicTrack.findByName("gold_over").play();
						actor.clear();
					}
				}
			}
		}
	}

	/**
	 * Gathers the revive entries whose card type is 0.
	 */
	private Vector collectCards() {
		Vector rt = new Vector<>();
		for (int i = 0; i < deadCards.size(); i++) {
			PageItem item = (PageItem) deadCards.elementAt(i);
			if (item.getType() == 0) {
				rt.addElement(item);
			}
		}
		return rt;
	}

	private void restoreProgress() {
		GameState.restoreBattle();
		GameState.loadCards();
	}

	/**
	 * Same as loadCardRes except that slotCounts for the first two build lists is left as it is
	 * when a saved battle resumes.
	 */
	private void loadCardResReplay() {
		cardViews = new CardItem[4][];
		int size = GameState.typeOneBuilds.size();
		cardViews[0] = new CardItem[size];
		for (int i = 0; i < size; i++) {
			BuildData build = (BuildData) GameState.typeOneBuilds.elementAt(i);
			PageItem p = build.owner;
			if (p != null) {
				cardViews[0][i] = new CardItem(p, 1, 0);
				recordCard(p, 1);
				GameState.addCard(p, -1, false);
			} else if (build.locked) {
			}
		}

		int size1 = GameState.typeTwoBuilds.size();
		cardViews[1] = new CardItem[size1];
		for (int i = 0; i < size1; i++) {
			BuildData build = (BuildData) GameState.typeTwoBuilds.elementAt(i);
			PageItem p = build.owner;
			if (p != null) {
				cardViews[1][i] = new CardItem(p, 1, 0);
				GameState.addCard(p, -1, false);
				recordCard(p, 1);
				if (GameState.hasSavedBattle()) {
				}
			} else if (build.locked) {
			}
		}

		int size2 = heroSkills.size();
		cardViews[2] = new CardItem[size2];
		for (int i = 0; i < size2; i++) {
			BuildData t = (BuildData) heroSkills.elementAt(i);
			PageItem p = t.owner;
			if (p != null) {
				Image b = ImageUtils.loadImage("/Images/PageUI/Skin/HeroSkill.png");
				cardViews[2][i] = new CardItem(p, 1, 3, b);
			} else if (t.locked) {
			}
		}

		int size3 = itemCards.size();
		cardViews[3] = new CardItem[size3];
		for (int i = 0; i < size3; i++) {
			BuildData t = (BuildData) itemCards.elementAt(i);
			PageItem p = t.owner;
			if (p != null) {
				Image b = ImageUtils.loadImage("/Images/CardPicture/Card_P_" + i + ".png");
				cardViews[3][i] = new CardItem(p, 1, 3, b);
				ItemData item = findItem(cardIds[i]);
				if (item != null) {
					slotCounts[3][i] = item.getCount();
				} else {
					slotCounts[3][i] = 0;
				}
			} else if (t.locked) {
			}
		}
		if (cardBackImage == null) {
		}
	}

	/**
	 * Asks the enemy plan for this frame's event at the island's rhythm; spawnEnemy ignores a null
	 * event.
	 */
	private void updateSpawn() {
		int waveLevel = storyMap.getIsland(GameState.currentIslandIndex).getRhythm();
		nextSpawn = enemyPlan.nextEvent(waveLevel);
		spawnEnemy(nextSpawn);
	}

	public static BattleScene getInstance() {
		return instance;
	}

	// Scatters random landform decorations over the battle area, row by row.
	private void buildLandform() {
		// The first piece's frame starts at landformMinFrame because frames 0 and 1 are the border
		// modules that paintLandform draws on their own.
		Rect area = layoutRects[18];
		landformFrames = new Vector<>();
		landformRects = new Vector<>();
		int top = area.y;
		landformFrames.addElement(NumberUtils.random(landformMinFrame, landform.getFrameCount() - 1) + "");
		Rect first = landform.getModule(Integer.parseInt((String) landformFrames.lastElement())).getBounds();
		int left = NumberUtils.random(area.x, 0);
		landformRects.addElement(new Rect(left, top, first.width, first.height, "xywh"));
		int y;
		if (((Rect) landformRects.lastElement()).right > area.right) {
			NumberUtils.random(area.x, 0);
			y = top;
		} else {
			y = top;
		}
		int nextY;
		// Pieces run left to right. When the next x passes the area's right edge, x restarts at a
		// random value and y moves down to top, which follows the bottom of the last piece when
		// that is lower. The loop ends once y passes the area bottom.
		for (; y <= area.bottom; y = nextY) {
			if (top < ((Rect) landformRects.lastElement()).bottom) {
				top = ((Rect) landformRects.lastElement()).bottom;
			}
			landformFrames.addElement(NumberUtils.random(landformMinFrame, landform.getFrameCount() - 1) + "");
			Rect module = landform.getModule(Integer.parseInt((String) landformFrames.lastElement())).getBounds();
			int x = ((Rect) landformRects.lastElement()).right;
			int restoreY;
			if (x > area.right) {
				x = NumberUtils.random(area.x, 0);
				restoreY = 0;
				nextY = top;
			} else if (y < top - module.height) {
				nextY = NumberUtils.random(y, top - module.height);
				restoreY = y;
			} else {
				restoreY = 0;
				nextY = y;
			}
			// A piece that would reach past the area bottom is blanked, and so is a piece whose
			// 1-to-100 roll is below 70.
			if (module.height + nextY > area.bottom) {
				landformFrames.setElementAt("0", landformFrames.size() - 1);
			}
			if (NumberUtils.random(1, 100) < 70) {
				landformFrames.setElementAt("0", landformFrames.size() - 1);
			}
			landformRects.addElement(new Rect(x, nextY, module.width, module.height, "xywh"));
			if (restoreY != 0) {
				nextY = restoreY;
			}
		}
	}

	/**
	 * Creates the dim half-screen backdrop if the result panel has not, loads the sound toggle
	 * icon and switches the skin to its pause frame.
	 */
	private void openPauseMenu() {
		if (background == null) {
			background = ImageUtils.createMutableImage(GameConfig.screenWidth / 2, GameConfig.screenHeight / 2, 0, 127);
		}
		soundIcon = new Sprite("/Images/PageUI/Skin/", "Page_10_2_plug1.sprite");
		soundIcon.open();
		pageSkin.setAnimIndex(2);
	}

	// Splits both health values into at most five bars of up to 5000 points each.
	private void buildGauges(int wallHp, int enemyHp) {
		// Bars get wallHp / count points each, and the last one also gets the remainder, so the
		// bars add up to the total. Example: 12000 gives 3 bars of 4000; 10001 gives 3 bars of
		// 3333, 3333 and 3335. The count is capped at 5.
		int i = 0;
		if (wallHp <= 5000) {
			hpBarCount = 1;
		} else {
			hpBarCount = wallHp % 5000 == 0 ? wallHp / 5000 : wallHp / 5000 + 1;
			hpBarCount = Math.min(5, hpBarCount);
		}
		hpBarValue = new int[hpBarCount];
		hpBarMax = new int[hpBarCount];
		for (int k = 0; k < hpBarCount; k++) {
			int part = wallHp / hpBarCount;
			if (k == hpBarCount - 1) {
				hpBarMax[k] = part + wallHp % part;
			} else {
				hpBarMax[k] = part;
			}
			hpBarValue[k] = hpBarMax[k];
		}
		if (enemyHp <= 5000) {
			mpBarCount = 1;
		} else {
			mpBarCount = enemyHp % 5000 == 0 ? enemyHp / 5000 : enemyHp / 5000 + 1;
			mpBarCount = Math.min(5, mpBarCount);
		}
		mpBarValue = new int[mpBarCount];
		mpBarMax = new int[mpBarCount];
		for (; i < mpBarCount; i++) {
			int part = enemyHp / mpBarCount;
			if (i == mpBarCount - 1) {
				mpBarMax[i] = part + enemyHp % part;
			} else {
				mpBarMax[i] = part;
			}
			mpBarValue[i] = mpBarMax[i];
		}
	}

	private void paintPauseMenu(Graphics g) {
		int frame = 0;
		for (int i = 0; i < 2; i++) {
			for (int k = 0; k < 2; k++) {
				g.drawImage(background, GameConfig.screenWidth * i / 2, GameConfig.screenHeight * k / 2, 20);
			}
		}
		Rect rect = pageSkin.getRects()[6];
		g.setColor(GameState.colors[9]);
		g.fillRect(rect.x, rect.y, rect.width, rect.height);
		pageSkin.drawAt(g, panelOffset, panelOffset);
		Rect iconRect = pageSkin.getRects()[3];
		// Frame 1 shows sound off, frame 0 sound on.
		int soundFrame = !SoundPlayer.getInstance().isSoundEnabled() ? 1 : frame;
		soundIcon.setAnimIndex(soundFrame);
		soundIcon.drawAt(g, iconRect.centerX, iconRect.centerY);
	}

	/**
	 * Tutorial hint for triggers of condition type 11 during the battle. helpTimer counts painted
	 * frames from the last selectSlot, the hand appears when it reaches the trigger value, and
	 * picking a card hides it and marks the trigger ready.
	 */
	private void paintHelpHand(Graphics g) {
		if (state == 2 && TriggerManager.current != null && TriggerManager.current.conditionType == 11) {
			helpTimer++;
			if (helpTimer == TriggerManager.current.getValue() && helpHand == null) {
				helpHand = new Sprite("/Images/PageUI/Skin/", "HelpHand.sprite");
				helpHand.open();
				helpHand.setLoop(true);
				helpHand.setAnimIndex(0);
			}
			if (pendingCard != null) {
				helpHand = null;
				TriggerManager.current.ready = true;
			}
			if (helpHand != null) {
				helpHand.update();
				helpHand.drawAt(g, 0, 0);
			}
		}
	}

	private void paintBackground(Graphics g) {
		paintLandform(g);
	}

	/**
	 * Plays the hero skill animation to its last frame, then turns it off on the following frame.
	 * While skillEffectActive is true, update() does nothing and handleClick returns 0.
	 */
	private void paintSkillEffect(Graphics g) {
		if (skillEffectActive) {
			if (skillEffectState == 0) {
				skillEffect.update();
				skillEffect.draw(g);
				if (skillEffect.isLastFrame()) {
					skillEffectState = 1;
				}
			} else if (skillEffectState == 1) {
				skillEffectActive = false;
			}
			if (!skillEffectActive) {
				skillEffect = null;
				skillEffectState = 0;
			}
		}
	}

	/**
	 * During a tab change, the new tab's slots slide in from above while the old ones slide down,
	 * clipped to the strip from rect 20 to the right edge of rect 24. The slide ends when the
	 * eased value reaches one slot height plus popupOffset.
	 */
	private void paintCardSelect(Graphics g) {
		if (isScrolling) {
			if (needRefreshCards) {
				refreshCardLists();
				needRefreshCards = false;
			}
			int offset = scrollCounter.getSmoothValue();
			g.setClip(layoutRects[20].x, layoutRects[20].y,
					layoutRects[24].x + layoutRects[24].width - layoutRects[20].x, layoutRects[20].height);
			paintCardList(g, visibleCards, cardViews[currentTab], offset - layoutRects[20].height - popupOffset);
			paintCardList(g, previousCards, cardViews[previousTab], offset);
			g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
			if (scrollCounter.getSmoothValue() == layoutRects[20].height + popupOffset) {
				isScrolling = false;
				scrollCounter = new GuardedValue(0);
				scrollCounter.configureEasing(20, -1);
			}
		} else {
			paintCardList(g, visibleCards, cardViews[currentTab], 0);
		}
	}

	private void paintLandform(Graphics g) {
		Rect area = layoutRects[18];
		g.setColor(3505435);
		g.fillRect(area.x, area.y, area.width, area.height);
		// Modules 0 and 1 are the right and left borders; the scattered pieces follow, and frame 0
		// marks a blank piece.
		landform.paintModule(g, layoutRects[10].x, layoutRects[10].y, 0, "null");
		landform.paintModule(g, layoutRects[9].x, layoutRects[9].y, 1, "null");
		for (int i = 0; i < landformFrames.size(); i++) {
			Rect rect = (Rect) landformRects.elementAt(i);
			int frame = Integer.parseInt((String) landformFrames.elementAt(i));
			if (frame != 0) {
				landform.paintModule(g, rect.x, rect.y, frame, "null");
			}
		}
		if (BattleLog.traceEnabled) {
			g.setColor(16711680);
			g.drawRect(area.x, area.y, area.width, area.height);
		}
		g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
	}

	private void paintNone(Graphics g) {
	}

	@Override
	public void onEnter() {
		// Loading runs on its own thread; paint and handleClick treat the page as not ready until
		// initPhase(100) sets state 1.
		loadThread = new Thread(new LoadingTask(this));
		loadThread.start();
	}

	@Override
	public void onDialogResult(int button, PropertyBag data) {
		if (data.statOne == MSG_BUY_ITEM) {
			if (button == 0) {
				ItemData item = (ItemData) data.getProperty("item");
				int price = Integer.parseInt(item.functions[1]);
				// The item is added and then consumed by useItem, so the inventory count ends
				// where it started. Ingots are charged only after the effect has run.
				if (GameState.getGems() >= price) {
					GameState.addItem(item, 1, false);
					useItem(item);
					GameState.addGems(-price);
					TinybeeLogger.getInstance().sendSimpleEvent("BuyBattleItemFromBattle", true);
				} else {
					PropertyBag bundle = new PropertyBag();
					bundle.statOne = MSG_CHARGE;
					DialogWindow.open(this, this, GameCanvas.graphics.getFont(), "充值提示",
							"元宝不足，是否充值？", new String[] { "充值", "取 消" }, bundle);
				}
			}
		} else if (data.statOne != MSG_WARN) {
			// Warning dialogs need no answer, so MSG_WARN falls through with nothing done.
			if (data.statOne == MSG_CHARGE) {
				if (button == 0) {
					TinybeeLogger.getInstance().sendSimpleEvent("GotoChargeFromBattle", true);
					ChargePage.showChargePage(this);
				}
			} else if (data.statOne == MSG_REVIVE) {
				// The cost is checked against the gem balance again at confirm time; cards are
				// revived first and the gems taken after.
				if (button == 0) {
					int gold = GameState.getGems();
					int cost = reviveCost();
					if (gold >= cost) {
						reviveCards();
						GameState.addGems(-cost);
						if (GameState.getPlayer().level >= 5 && GameState.getPlayer().level <= 15) {
							TinybeeLogger.getInstance().sendSimpleEvent("ReviveCards_1", true);
						} else if (GameState.getPlayer().level >= 16 && GameState.getPlayer().level <= 40) {
							TinybeeLogger.getInstance().sendSimpleEvent("ReviveCards_2", true);
						}
					} else {
						PropertyBag bundle = new PropertyBag();
						bundle.statOne = MSG_CHARGE;
						DialogWindow.open(this, this, GameCanvas.graphics.getFont(), "提示",
								"元宝不足，是否充值？", new String[] { "充值", "取 消" }, bundle);
					}
				}
			} else if (data.statOne == MSG_QUIT) {
				// statTwo 0 saves the battle and leaves for page 1, which keeps the saved record
				// in onExit; statTwo 1 gives up and leaves for page 72.
				if (data.statTwo == 0) {
					if (button == 0) {
						GameState.saveBattle();
						switchTo(null, 1);
					}
				} else if (data.statTwo == 1 && button == 0) {
					switchTo(null, 72);
				}
			}
		}
	}

	/**
	 * Queued units join battleEffects on the next beat frame in update().
	 */
	public void addPending(Fighter effect) {
		pendingFighters.addElement(effect);
	}

	/**
	 * Friendly cards start by type: type 1 one column inside the board, type 2 at x -200 off
	 * screen, others at the board's left edge. Other sides keep the position Fighter gives them.
	 * The cursor is set one column inside the board in every case.
	 */
	public void placeCard(PageItem card, int locationY, int side) {
		Fighter battleCard = new Fighter(side);
		battleCard.loadHero(card);
		switch (card.getType()) {
		case 1:
			switch (side) {
			case 1:
				battleCard.setPosition(boardRect.x + GameConfig.smallTextSize, locationY);
				break;
			default:
				break;
			}
			break;
		case 2:
			switch (side) {
			case 1:
				battleCard.setPosition(-200, locationY);
				break;
			default:
				break;
			}
			break;
		default:
			switch (side) {
			case 1:
				battleCard.setPosition(boardRect.x, locationY);
				break;
			default:
				break;
			}
			break;
		}
		battleCard.setCursor(boardRect.x + GameConfig.smallTextSize, locationY);
		addPending(battleCard);
	}

	@Override
	public int handleClick(int command, int keyCode, Point point) {
		int button;
		if (state == 0) {
			button = 0;
		} else if (skillEffectActive) {
			button = 0;
		} else {
			// Debug builds treat a tap in the 30 by 30 corner at x 450 as an instant win.
			if (BattleLog.debugEnabled) {
				Rect rect = new Rect(450, 0, 30, 30, "xywh");
				if (UiDrawing.intersects(rect.x, rect.y, rect.width, rect.height, point.x, point.y, 2, 2)) {
					isVictory = true;
					pageSkin.setAnimIndex(0);
					pageSkin.refreshRects();
					showBattleResult();
					showConsumed();
					showResultPanel(true);
					setState(4);
				}
			}
			// Pause menu: 1 gives up and 4 suspends, neither allowed in the tutorial; 2 returns to
			// the state before the pause, which setState saved in previousState; 3 toggles sound
			// and 5 opens help.
			if (state == 5) {
				button = pageSkin.findClickedBlock(point.x, point.y, 0);
				if (keyCode == 3 && command == 2) {
					switch (button) {
					case 1: {
						if (tutorialBattle == 1) {
							FloatTipBar.addTipFromData("<Data>1;4;1</Data><Info>教学战役，不能放弃游戏</Info>");
							break;
						}
						new PropertyBag();
						PropertyBag data = new PropertyBag();
						data.statOne = MSG_QUIT;
						data.statTwo = 1;
						DialogWindow.open(this, this, GameCanvas.graphics.getFont(), "提示",
								"放弃战斗后，本次战斗进度将丢失，点击“放弃”放弃战斗回到主城，点击“返回”，继续游戏。",
								new String[] { "放弃", "返回" }, data);
						break;
					}
					case 2:
						setState(previousState);
						break;
					case 3:
						SoundPlayer.getInstance().setSoundEnabled(!SoundPlayer.getInstance().isSoundEnabled());
						break;
					case 4: {
						if (tutorialBattle == 1) {
							FloatTipBar.addTipFromData("<Data>1;4;1</Data><Info>教学战役，不能中断游戏</Info>");
							break;
						}
						PropertyBag bundle = new PropertyBag();
						bundle.statOne = MSG_QUIT;
						bundle.statTwo = 0;
						DialogWindow.open(this, this, GameCanvas.graphics.getFont(), "提示",
								"中断战斗后，系统自动记录本次战斗进度，以后可以从主城中继续本次战斗，点击“中断”回到主城，点击“返回”，继续游戏。",
								new String[] { "中断", "返回" }, bundle);
						break;
					}
					case 5:
						MainPage.showHelpDialog(this);
						break;
					default:
						break;
					}
				}
			} else if (state == 3) {
				// Result panel: input is ignored until the win or fail animations finish. Button 1
				// leaves with code 70 after a win or 72 after a loss, and button 2 offers a revive
				// when entries exist.
				if (isVictory) {
					if (victoryEffect != null) {
						return 0;
					}
					if (starAnimating) {
						return 0;
					}
				} else {
					if (failEffect != null) {
						return 0;
					}
					if (!panelShown) {
						return 0;
					}
				}
				button = pageSkin.findClickedBlock(point.x, point.y, 0);
				if (keyCode == 3 && command == 2) {
					switch (button) {
					case 1:
						if (isVictory) {
							leaveWithVictory();
							break;
						}
						leaveWithDefeat();
						break;
					case 2:
						if (deadCards.size() > 0) {
							confirmRevive();
							break;
						}
						FloatTipBar.addTipFromData("<Data>1;4;1</Data><Info>没有需要复活的卡牌</Info>");
						break;
					default:
						break;
					}
				}
				// A drag remembers which list it started on in dragItemType, so later move and
				// release events go to the same list.
				if (keyCode == 1 && command == 2) {
					switch (button) {
					case 3:
						dragItemType = 3;
						topList.startDrag(point, pageCounter);
						break;
					case 5:
						dragItemType = 5;
						ITEM_HOLDER_BOTTOM.startDrag(point, pageCounter);
						break;
					default:
						break;
					}
					System.out.println("发生了拖拽");
				}
				if (keyCode == 1 && command == 1) {
					button = dragItemType;
					switch (button) {
					case 3:
						topList.dragTo(point, pageCounter);
						break;
					case 5:
						ITEM_HOLDER_BOTTOM.dragTo(point, pageCounter);
						break;
					default:
						break;
					}
				}
				if (keyCode == 3 && command == 1) {
					button = dragItemType;
					switch (button) {
					case 3:
						topList.endDrag(point, pageCounter);
						break;
					case 5:
						ITEM_HOLDER_BOTTOM.endDrag(point, pageCounter);
						break;
					default:
						break;
					}
					System.out.println("拖拽结束了");
				}
			} else {
				button = mainPage.findClickedBlock(point.x, point.y, 0);
				if (keyCode == 3 && command == 1) {
					// Release: nothing is placed unless the drop point is on the board. The item
					// tab refuses a full wall, full rage or nothing to revive, uses an owned item
					// or offers to buy one. The skill tab costs the card's mp in rage, and the
					// other tabs take one play from the slot.
					if (pendingCard != null) {
						if (boardRect.containsPoint(dropX, dropY)) {
							if (currentTab == 3) {
								ItemData item = findItem(cardIds[selectedSlot]);
								boolean canUse = true;
								switch (selectedSlot) {
								case 0:
									if (GameState.getWallHp() >= GameState.getWallMaxHp()) {
										PropertyBag data = new PropertyBag();
										data.statOne = MSG_WARN;
										DialogWindow.open(this, this, GameCanvas.graphics.getFont(), "提示",
												"城墙血量已满，无需使用。", new String[] { "确 定" }, data);
										canUse = false;
									}
									break;
								case 1:
									if (GameState.getRage() >= 3) {
										PropertyBag data = new PropertyBag();
										data.statOne = MSG_WARN;
										DialogWindow.open(this, this, GameCanvas.graphics.getFont(), "提示",
												"怒气全满，无需使用。", new String[] { "确 定" }, data);
										canUse = false;
									}
									break;
								case 3:
									if (allUsed()) {
										PropertyBag data = new PropertyBag();
										data.statOne = MSG_WARN;
										DialogWindow.open(this, this, GameCanvas.graphics.getFont(), "提示",
												"没有可复活的卡牌", new String[] { "确 定" }, data);
										canUse = false;
									}
									break;
								default:
									break;
								}
								if (canUse) {
									if (item != null) {
										if (slotCounts[currentTab][selectedSlot] > 0) {
											useItem(item);
											slotCounts[currentTab][selectedSlot]--;
										}
									} else {
										buyItem(selectedSlot);
									}
								}
							} else if (currentTab == tabSkills) {
								int cost = pendingCard.getMp();
								if (GameState.getRage() < cost) {
									PropertyBag data = new PropertyBag();
									data.statOne = MSG_WARN;
									DialogWindow.open(this, this, GameCanvas.graphics.getFont(), "提示",
											"怒气不足,请继续战斗", new String[] { "确定" }, data);
								} else {
									GameState.addRage(-cost);
									placeCard(pendingCard, dropY, 1);
								}
							} else if (slotCounts[currentTab][selectedSlot] <= 0) {
								slotCounts[currentTab][selectedSlot] = 0;
							} else {
								slotCounts[currentTab][selectedSlot]--;
								placeCard(pendingCard, dropY, 1);
								MusicTrack.findByName(pendingCard.getCharacterSound()).play();
							}
						}
						// A slot whose card has reached its use limit and has no plays left is
						// emptied and drawn as a hole from then on.
						if (pendingCardItem.owner.getUsed() >= pendingCardItem.owner.getLimit()
								&& slotCounts[currentTab][selectedSlot] == 0) {
							pendingCardItem.owner = null;
						}
						pendingCard = null;
						pendingCardItem = null;
						markArea(0, 0, boardCols - 1, boardRows - 1, false);
					}
				} else if (keyCode == 1) {
					if (!isScrolling) {
						int cardSize = GameConfig.textSize;
						// Snaps the touch to the grid anchored at the board origin, then lifts
						// dropY one row. Example: board y 5, row height 40 and touch y 210 give 5
						// + 200 - 40 = 165.
						dropX = boardRect.x % GameConfig.smallTextSize
								+ point.x / GameConfig.smallTextSize * GameConfig.smallTextSize;
						dropY = boardRect.y % GameConfig.textSize
								+ point.y / GameConfig.textSize * GameConfig.textSize - cardSize;
						if (pendingCard != null) {
							boolean inside = false;
							// Inside a highlight band, dropY is kept at least getOffset rows below
							// the band top, since the footprint reaches that far above dropY.
							// Outside every band, dropY is moved below the board so the release
							// places nothing.
							for (int i = 0; i < highlightRects.size(); i++) {
								Rect rect = (Rect) highlightRects.elementAt(i);
								if (dropY >= rect.y && dropY <= rect.bottom) {
									dropY = Math.min(dropY, rect.bottom);
									dropY = Math.max(dropY,
											Math.min(rect.y + pendingCard.getOffset() * GameConfig.textSize, rect.bottom));
									inside = true;
									break;
								}
							}
							if (!inside) {
								dropY = boardRect.bottom + 30;
							}
						}
						// Buttons 20 to 24 are the tray slots 0 to 4; other buttons give slots
						// that selectSlot ignores.
						if (pendingCard == null) {
							selectedSlot = (short) (button - 20);
							selectSlot(selectedSlot);
							dragStartX = layoutRects[button].x + 45;
							dragStartY = layoutRects[button].y + 62;
						}
					}
				} else if (keyCode == 3 && command == 2) {
					if (helpShown && helpPage != null && helpPage.findClickedBlock(point.x, point.y, 0) == 1) {
						helpShown = false;
						helpPage = null;
					}
					switch (button) {
					case 1:
						openPauseMenu();
						setState(5);
						break;
					case 2:
					case 3:
					case 4:
					case 5:
						// Tab buttons 2 to 5 select tabs 0 to 3, and a slide starts only when the
						// tab differs and no slide is running.
						if (!isScrolling) {
							int tab = button - 2;
							if (changeTypeButton.getAnimIndex() != tab) {
								scrollCounter.addValue(layoutRects[20].height + popupOffset);
								isScrolling = true;
								previousTab = currentTab;
								currentTab = tab;
								changeTypeButton.setAnimIndex(tab);
								needRefreshCards = true;
							}
						}
						break;
					case 6:
						// Toggles unit speed between scale 1 and 3, showing sprite frames 0 and 1.
						if (Fighter.moveScale == 1) {
							Fighter.moveScale = 3;
							speedButton.setAnimIndex(Fighter.moveScale - 2);
							break;
						}
						Fighter.moveScale = 1;
						speedButton.setAnimIndex(Fighter.moveScale - 1);
						break;
					default:
						break;
					}
				}
			}
		}
		return button;
	}

	/**
	 * A friendly unit of camp 1 placed inside a wall's body box becomes that wall's linked unit,
	 * and the previously linked unit leaves battleEffects. Any added unit sets needsRebuild so
	 * sortedFighters picks it up.
	 */
	public void addFighter(Fighter effect) {
		if (effect.camp == 1) {
			for (int i = 0; i < walls.size(); i++) {
				Fighter wall = (Fighter) walls.elementAt(i);
				if (new Rect(wall.getX() + wall.bodyBox.x, wall.getY() + wall.bodyBox.y, wall.bodyBox.width,
						wall.bodyBox.height, "xywh").containsPoint(effect.getX(), effect.getY())) {
					battleEffects.removeElement(wall.getLinked());
					wall.setLinked(effect);
					break;
				}
			}
		}
		battleEffects.addElement(effect);
		needsRebuild = true;
	}

	public void addScoreA(int score) {
		scoreA += score;
	}

	public void addScoreC(int score) {
		scoreC += score;
	}

	public void addScoreD(int score) {
		scoreD += score;
	}

	/**
	 * Island wall health divided by amount per power, using integer division. Example: 10000
	 * health, amount 500 and power 5 give 10000 / 100 = 100.
	 */
	public int calcPower(int amount) {
		IslandData island = storyMap.getIsland(GameState.currentIslandIndex);
		return island.getWallHp() / (amount / island.power);
	}

	/**
	 * Loading steps in rising order; each call also reports its phase as transition progress.
	 * Later phases use earlier results: 10 reads mainPage from 0, 30 needs fieldRect from 10, 35
	 * needs the lists from 20, and 100 needs layoutRects and landform from 60 and then starts the
	 * battle.
	 */
	public void initPhase(int phase) {
		switch (phase) {
		case 0:
			goldCounter = new GuardedValue(0);
			coinBonus = new GuardedValue(0);
			vitalityBonus = new GuardedValue(0);
			rageRestore = new GuardedValue(0);
			expBonus = new GuardedValue(0);
			ticketBonus = new GuardedValue(0);
			goldBonus = new GuardedValue(0);
			spawnThreshold = 90;
			mainPage = new BlockSelectPage("/Images/PageUI/Skin/", "Page_10.sprite");
			mainPage.open();
			plugSprite = new Sprite("/Images/PageUI/Skin/", "Page_10_plug1.sprite");
			plugSprite.open();
			pageSkin = new BlockSelectPage("/Images/PageUI/Skin/", "Page_10_2.sprite");
			pageSkin.open();
			skillBar = new BlockSelectPage("/Images/PageUI/Skin/", "Battle_SkillBar.sprite");
			skillBar.open();
			skillLevels = new int[3];
			skillMaps = new Sprite[3];
			for (int i = 0; i < skillMaps.length; i++) {
				skillMaps[i] = new Sprite("/Images/PageUI/Skin/", "SkillMap_Small.sprite");
				skillMaps[i].open();
				skillMaps[i].loop = true;
				SkillData skill = GameState.getPlayer().skillSlots[i].skill;
				if (skill != null) {
					skillLevels[i] = Math.max(0, skill.level - 1);
					skillMaps[i].setAnimIndex(skillLevels[i]);
				}
			}
			break;
		case 5:
			gridMarker = new Sprite("/Images/PageUI/Skin/", "ChessBoard.sprite");
			gridMarker.open();
			gridMarker.setLoop(true);
			gridMarker.setAnimIndex(1);
			gridHighlight = new Sprite("/Images/PageUI/Skin/", "ChessBoard.sprite");
			gridHighlight.open();
			break;
		case 10:
			// Rows and columns come from the board size divided by the cell size; the field leaves
			// two columns on each side for type 1 cards.
			boardRect = mainPage.refreshRects()[32];
			boardRows = boardRect.height / GameConfig.textSize;
			boardCols = boardRect.width / GameConfig.smallTextSize;
			occupied = new boolean[boardRows][boardCols];
			fieldRect = new Rect(boardRect.x + GameConfig.smallTextSize * 2, boardRect.y,
					boardRect.width - GameConfig.smallTextSize * 4, boardRect.height, "xywh");
			centerRect = new Rect(boardRect.x + boardRect.width / 2 - GameConfig.smallTextSize, boardRect.y,
					GameConfig.smallTextSize * 2, boardRect.height, "xywh");
			break;
		case 15:
			cardSprite = new Sprite("/Images/CardPicture/", "Card_B.sprite");
			cardSprite.open();
			systemIconA = new Sprite("/Images/PageUI/Skin/", "SystemIcon.sprite");
			systemIconA.open();
			systemIconA.setAnimIndex(16);
			systemIconB = new Sprite("/Images/PageUI/Skin/", "SystemIcon.sprite");
			systemIconB.open();
			systemIconB.setAnimIndex(1);
			autoWindow = new ModuleLoader(ImageUtils.loadImage("/Images/PageUI/Skin/AutoWindow.png"),
					"/Images/PageUI/Skin/", "AutoWindow.sprite");
			tableCloth = ImageUtils.loadImage("/Images/PageUI/Skin/Page_Battle_TableCloth.png");
			if (tutorialBattle == 1) {
				tableClothBlack = ImageUtils.loadImage("/Images/PageUI/Skin/Page_Battle_TableCloth_Black.png");
			}
			break;
		case 20: {
			dragPoint = new Point();
			scrollCounter.configureEasing(20, -1);
			int[] cardIndex = { 68, 69, 70, 71, 72 };
			itemCards = new Vector<>();
			// Each item slot gets a build holder whose card has count 10; the hero skill tab holds
			// the single card 104.
			for (int i = 0; i < 5; i++) {
				BuildData build = new BuildData();
				build.load(i);
				PageItem card = new PageItem();
				card.loadData(cardIndex[i]);
				card.setCount(10);
				build.owner = card;
				itemCards.addElement(build);
			}
			heroSkills = new Vector<>();
			BuildData buildEnd = new BuildData();
			buildEnd.load(2);
			PageItem card = new PageItem();
			card.loadData(104);
			card.setCount(10);
			buildEnd.owner = card;
			heroSkills.addElement(buildEnd);
			skillEffectActive = false;
			// Popup position scaled from a 480 by 800 layout to the real screen.
			popupX = GameConfig.screenWidth * 240 / 480;
			popupY = GameConfig.screenHeight * 250 / 800;
			break;
		}
		case 25:
			initLayout();
			break;
		case 30:
			if (GameState.hasSavedBattle()) {
				isReplay = true;
				restoreProgress();
				// When resuming, health is set to the maximum and the missing amount applied again
				// through addWallHp and addEnemyHp; the net value is unchanged.
				int wallHp = GameState.getWallHp();
				int wallMissing = GameState.getWallMaxHp() - wallHp;
				GameState.setWallHp(GameState.getWallMaxHp());
				GameState.addWallHp(-wallMissing);
				int enemyHp = GameState.getEnemyHp();
				int enemyMissing = GameState.getEnemyMaxHp() - enemyHp;
				GameState.setEnemyHp(GameState.getEnemyMaxHp());
				GameState.addEnemyHp(-enemyMissing);
				break;
			}
			isReplay = false;
			buildWalls();
			break;
		case 35:
			cardLists = new Vector[4];
			cardLists[0] = GameState.typeOneBuilds;
			cardLists[1] = GameState.typeTwoBuilds;
			cardLists[2] = heroSkills;
			cardLists[3] = itemCards;
			if (isReplay) {
				loadCardResReplay();
				isReplay = false;
			} else {
				loadCardRes();
			}
			needsRebuild = true;
			break;
		case 60:
			refreshCardLists();
			layoutRects = mainPage.refreshRects();
			manaBarBg = ImageUtils.loadImage("/Images/PageUI/Skin/Battle_ManaBar_BG.png");
			hpBarBg = ImageUtils.loadImage("/Images/PageUI/Skin/Battle_HpBar_BG.png");
			if (GameState.currentIslandIndex == grassMapId) {
				mapName = "Grass_1";
				grassColor = GameState.colors[42];
			} else if (GameState.currentIslandIndex == 6) {
				mapName = "Grass_2";
				grassColor = GameState.colors[43];
			} else {
				mapName = "Grass_0";
				grassColor = GameState.colors[41];
			}
			landform = new Sprite("/Images/PageUI/Skin/", "Battle_Landform_0.sprite");
			landform.open();
			break;
		case 80:
			magicJewel = new Sprite("/Images/PageUI/Skin/", "Battle_MagicJewel.sprite");
			magicJewel.open();
			magicJewel.setLoop(true);
			magicJewel.setAnimIndex(GameState.getRage());
			speedButton = new Sprite("/Images/PageUI/Skin/", "GameSpeed.sprite");
			speedButton.open();
			Fighter.moveScale = 1;
			speedButton.setAnimIndex(Fighter.moveScale - 1);
			changeTypeButton = new Sprite("/Images/PageUI/Skin/", "Battle_ChangeCardType.sprite");
			changeTypeButton.open();
			changeTypeButton.setAnimIndex(0);
			changeTypeButton.applyFrame();
			break;
		case 100:
			buildLandform();
			TriggerManager.register(mainPage);
			setState(1);
			TinybeeLogger.getInstance().sendSimpleEvent("BattleCount", true);
			break;
		default:
			break;
		}
		GameCanvas.setTransitionValue(phase);
	}

	/**
	 * Returns the card in the slot of the current tab, or null. pendingCardItem is set whenever
	 * the slot exists, even if it holds no card.
	 */
	public PageItem findSlotCard(int slot) {
		PageItem card = null;
		Vector list;
		switch (currentTab) {
		case 0:
			list = GameState.typeOneBuilds;
			break;
		case 1:
			list = GameState.typeTwoBuilds;
			break;
		case 2:
			list = heroSkills;
			break;
		case 3:
			list = itemCards;
			break;
		default:
			list = null;
			break;
		}
		if (slot < list.size()) {
			pendingCardItem = (BuildData) list.elementAt(slot);
			card = pendingCardItem.owner;
		}
		return card;
	}

	/**
	 * Applies a change to the current bar and carries the rest to the next. Example: bars of 4000,
	 * bar 0 at 1000, change -1500: bar 0 becomes 0 and bar 1 takes -500, ending at 3500. At the
	 * last bar a further loss stays at 0, and at bar 0 an overflow is dropped.
	 */
	public void updateEnemyGauge(int amount) {
		mpBarValue[mpBarIndex] += amount;
		if (mpBarValue[mpBarIndex] > mpBarMax[mpBarIndex]) {
			int overflow = mpBarValue[mpBarIndex] - mpBarMax[mpBarIndex];
			mpBarValue[mpBarIndex] = mpBarMax[mpBarIndex];
			if (mpBarIndex > 0) {
				mpBarIndex--;
				updateEnemyGauge(overflow);
			}
		} else if (mpBarValue[mpBarIndex] < 0) {
			int overflow = mpBarValue[mpBarIndex];
			mpBarValue[mpBarIndex] = 0;
			if (mpBarIndex + 1 < mpBarValue.length) {
				mpBarIndex++;
				updateEnemyGauge(overflow);
			}
		}
	}

	public void updateWallGauge(int amount) {
		hpBarValue[hpBarIndex] += amount;
		if (hpBarValue[hpBarIndex] > hpBarMax[hpBarIndex]) {
			int overflow = hpBarValue[hpBarIndex] - hpBarMax[hpBarIndex];
			hpBarValue[hpBarIndex] = hpBarMax[hpBarIndex];
			if (hpBarIndex > 0) {
				hpBarIndex--;
				updateWallGauge(overflow);
			}
		} else if (hpBarValue[hpBarIndex] < 0) {
			int overflow = hpBarValue[hpBarIndex];
			hpBarValue[hpBarIndex] = 0;
			if (hpBarIndex + 1 < hpBarValue.length) {
				hpBarIndex++;
				updateWallGauge(overflow);
			}
		}
	}

	public void addScoreE(int score) {
		scoreE += score;
	}

	public void addScoreB(int score) {
		scoreB += score;
	}

	/**
	 * Event fields: [1] card trough, [2] column, [3] row. An empty trough is swapped for a random
	 * trough from 1 to 5 holding a type 0 card. The unit is placed at least getOffset rows down so
	 * its footprint fits on the board.
	 */
	public void spawnEnemy(int[] spawn) {
		if (spawn != null) {
			Fighter enemy = new Fighter(-1);
			int row = spawn[3];
			if (((BuildData) GameState.cardTroughs.elementAt(spawn[1])).owner == null) {
				boolean searching = true;
				while (searching) {
					int r = NumberUtils.random(1, 5);
					PageItem candidate = ((BuildData) GameState.cardTroughs.elementAt(r)).owner;
					if (candidate != null && candidate.getType() == 0) {
						searching = false;
						spawn[1] = r;
					}
				}
			}
			PageItem card = ((BuildData) GameState.cardTroughs.elementAt(spawn[1])).owner;
			enemy.loadHero(card);
			int maxRow = Math.max(row, card.getOffset());
			int y = boardRect.y;
			int posY = maxRow * GameConfig.textSize + y;
			int posX = boardRect.x + GameConfig.smallTextSize * spawn[2];
			// Type 1 cards pick a lane from speed bits, tested in the order 0x40, 0x100, 0x80,
			// giving rows 4, 9 and 13: the same rows as the walls.
			if (card.getType() == 1) {
				if ((card.getSpeed() & 0x40) != 0) {
					posY = boardRect.y + GameConfig.textSize * 4;
				} else if ((card.getSpeed() & 0x100) != 0) {
					posY = boardRect.y + GameConfig.textSize * 9;
				} else if ((card.getSpeed() & 0x80) != 0) {
					posY = boardRect.y + GameConfig.textSize * 13;
				}
			}
			enemy.setPosition(posX, posY);
			addPending(enemy);
		}
	}

	@Override
	public void onExit() {
		if (tutorialBattle == 1) {
			GameState.currentStoryId = 0;
			GameState.currentIslandIndex = 0;
		}
		tutorialBattle = 0;
		droppedCards.removeAllElements();
		bonusCard = null;
		rewardItems.removeAllElements();
		for (int i = 0; i < GameState.getPlayer().skillSlots.length; i++) {
			SkillData skill = GameState.getPlayer().skillSlots[i].skill;
			if (skill != null) {
				skill.setPoints(0);
				skill.items.removeAllElements();
			}
		}
		pageStopped = true;
		// A suspended battle (saved, then page 1) keeps its record for 继续战斗; any other way out ends it.
		if (resultCode != 1) GameState.clearBattleRecord();
		clear();
		instance = null;
	}

	// In the tutorial battle, answers every enemy wave with a fixed sequence of friendly cards.
	public void tickTutorial() {
		// Each event is answered with the next card in a cycle of six, placed at the event's row
		// or lower by its offset. After the plan ends, spawnCountdown frames pass before the
		// tutorial stops and marks its trigger ready.
		if (spawnEnabled && tutorialBattle == 1) {
			if (nextSpawn != null) {
				PageItem card = new PageItem();
				int index = tutorialSpawnIndex;
				card.loadData((new int[] { 13, 17, 54, 74, 78, 27 })[index]);
				tutorialSpawnIndex++;
				if (tutorialSpawnIndex == 6) {
					tutorialSpawnIndex = 0;
				}
				int maxRow = Math.max(nextSpawn[3], card.getOffset());
				int y = boardRect.y;
				dropY = maxRow * GameConfig.textSize + y;
				pendingCard = card;
				placeCard(pendingCard, dropY, 1);
				pendingCard = null;
			} else if (enemyPlan.isFinished()) {
				spawnCountdown--;
				if (spawnCountdown <= 0) {
					pendingCard = null;
					spawnEnabled = false;
					if (TriggerManager.current != null) {
						TriggerManager.current.ready = true;
					}
				}
			}
		}
	}

	public boolean isReady() {
		return true;
	}

	/**
	 * True when no first-list slot has a dead unit waiting; the item tab uses it to refuse the
	 * revive item.
	 */
	public boolean allUsed() {
		boolean result = false;
		for (int i = 0; i < GameState.typeOneBuilds.size(); i++) {
			if (reviveCounts[0][i] > 0) {
				return result;
			}
		}
		result = true;
		return result;
	}

	/**
	 * Wall health comes from trough 0's counter at its level and enemy health from the island;
	 * both gauges, the rage values and the enemy plan start fresh.
	 */
	public void initLayout() {
		IslandData island = storyMap.getIsland(GameState.currentIslandIndex);
		BuildData wall = (BuildData) GameState.cardTroughs.elementAt(0);
		int wallHp = wall.counters[wall.level].getValue();
		GameState.setWallHp(wallHp);
		GameState.setWallMaxHp(wallHp);
		int enemyHp = island.getWallHp();
		GameState.setEnemyHp(enemyHp);
		GameState.setEnemyMaxHp(enemyHp);
		buildGauges(wallHp, enemyHp);
		GameState.setRagePoints(0);
		GameState.setRagePointsMax(GameState.rageGainRates[0]);
		GameState.setRage(0);
		enemyPlan = new EnemyNotation();
		enemyPlan.load(island.notation);
	}

	/**
	 * Skips islands whose goblin list is null, empty or the single value -1. The goblin stands
	 * still as type 4, is evasive when a 0-to-100 roll is below 75, and appears between columns 6
	 * and 15 and rows 2 and 12.
	 */
	public void spawnGoblin() {
		IslandData island = storyMap.getIsland(GameState.currentIslandIndex);
		if (island.goblinIds != null && island.goblinIds.length != 0
				&& (island.goblinIds.length != 1 || island.goblinIds[0] != -1)) {
			PageItem card = new PageItem();
			card.loadData(island.goblinIds[NumberUtils.random(0, island.goblinIds.length - 1)]);
			card.data.type = 4;
			Fighter effect = new Fighter(-1);
			effect.loadHero(card);
			effect.moveSpeed = 0;
			effect.restCount = 0;
			if (NumberUtils.random(0, 100) < 75) {
				effect.evasive = true;
			}
			int column = NumberUtils.random(6, 15);
			int row = NumberUtils.random(2, 12);
			int x = boardRect.x;
			int posX = column * GameConfig.smallTextSize + x;
			int y = boardRect.y;
			effect.setPosition(posX, row * GameConfig.textSize + y);
			Sprite sp = new Sprite("/Images/Effect/", "GoblinEffect.sprite");
			sp.open();
			sp.setAnimIndex(1);
			effect.setEffect(sp);
			addPending(effect);
		}
	}

	public void requestHelp() {
		helpShown = true;
	}

	@Override
	public void paint(Graphics g) {
		if (state != 0) {
			paintBackground(g);
			paintNone(g);
			// Highlights go under the units, except for type 1 cards, whose highlights go over
			// them; they are shown only on the skill tab or while the slot has plays left.
			if (pendingCard != null && pendingCard.getType() != 1
					&& (currentTab == tabSkills || slotCounts[currentTab][selectedSlot] != 0)) {
				paintHighlights(g);
			}
			paintFighters(g);
			if (pendingCard != null && pendingCard.getType() == 1
					&& (currentTab == tabSkills || slotCounts[currentTab][selectedSlot] != 0)) {
				paintHighlights(g);
			}
			paintSkillEffect(g);
			g.drawImage(tableCloth, mainPage.getRects()[25].x, mainPage.getRects()[25].y, 20);
			paintCardSelect(g);
			int frame = 0;
			for (int i = 0; i < GameState.getPlayer().skillSlots.length; i++) {
				if (!GameState.getPlayer().skillSlots[i].locked) {
					frame++;
				}
			}
			// Skill bar frame equals the number of unlocked skill slots.
			skillBar.setAnimIndex(frame);
			skillBar.drawAt(g, 0, layoutRects[15].bottom);
			g.setColor(GameState.colors[33]);
			g.fillRect(layoutRects[13].x, layoutRects[13].y, layoutRects[13].width, layoutRects[13].height);
			g.setColor(GameState.colors[32]);
			g.fillRect(layoutRects[13].x, layoutRects[13].y,
					layoutRects[13].width * GameState.getRagePoints() / GameState.getRagePointsMax(),
					layoutRects[13].height);
			// Moved to the end of the rage fill each frame, which paintOverlays passes to its
			// overlays.
			touchPoint.x = layoutRects[13].x
					+ layoutRects[13].width * GameState.getRagePoints() / GameState.getRagePointsMax();
			touchPoint.y = layoutRects[13].y + layoutRects[13].height / 2;
			paintHpMp(g);
			g.drawImage(manaBarBg, layoutRects[14].x, layoutRects[14].y, 20);
			g.drawImage(hpBarBg, layoutRects[15].x, layoutRects[15].y, 20);
			// Transform 2 is TRANS_MIRROR and anchor 24 is TOP and RIGHT, so the mirrored copy
			// ends at the right edge of rect 15.
			g.drawRegion(hpBarBg, 0, 0, hpBarBg.getWidth(), hpBarBg.getHeight(), 2,
					layoutRects[15].right, layoutRects[15].y, 24);
			changeTypeButton.drawAt(g, layoutRects[8].x, layoutRects[8].y);
			// lastRage keeps the shown rage so the jewel's animation index is set only when rage
			// changes.
			if (GameState.getRage() != lastRage) {
				lastRage = GameState.getRage();
				magicJewel.setAnimIndex(GameState.getRage());
			}
			magicJewel.update();
			magicJewel.drawAt(g, layoutRects[19].x, layoutRects[19].y);
			paintOverlays(g);
			paintSkillIcons(g);
			paintSkillDrops(g);
			plugSprite.drawAt(g, mainPage.getRects()[1].centerX, mainPage.getRects()[1].centerY);
			if (tableClothBlack != null) {
				g.drawImage(tableClothBlack, mainPage.getRects()[25].x, mainPage.getRects()[25].y, 20);
			}
			paintHelpHand(g);
			speedButton.drawAt(g, mainPage.getRects()[6].x, mainPage.getRects()[6].y);
		}
		if (helpShown && helpPage == null) {
			helpPage = new BlockSelectPage("/Images/PageUI/Skin/", "HelpLine.sprite");
			helpPage.open();
			helpPage.loop = true;
		}
		switch (state) {
		case 2:
			if (helpShown) {
				helpPage.update();
				helpPage.drawAt(g, 0, 0);
			}
			break;
		case 3:
			paintResult(g);
			break;
		case 5:
			paintPauseMenu(g);
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps the state being left in previousState, which the pause menu's resume button returns
	 * to.
	 */
	public void setState(int state) {
		previousState = this.state;
		this.state = state;
	}

	@Override
	public void start() {
		pageStopped = false;
	}

	@Override
	public void update() {
		// Nothing advances while the skill animation plays, pageCounter included, so beat timing
		// pauses too.
		if (!skillEffectActive) {
			switch (state) {
			case 1:
				setState(2);
				if (GameState.currentStoryId == 0 && GameState.currentIslandIndex == 3) {
					GameState.setFlag(21, 1);
				}
				break;
			case 2: {
				// Each time enemy health falls to spawnThreshold percent of its maximum, a goblin
				// roll succeeds with (100 - threshold) * 30 / 100 percent chance: 3 at 90 and 15
				// at 50. The threshold then drops by 10.
				int threshold = spawnThreshold * GameState.getEnemyMaxHp() / 100;
				if (GameState.getEnemyHp() <= threshold) {
					if (NumberUtils.random(0, 100) <= (100 - spawnThreshold) * 30 / 100) {
						spawnGoblin();
					}
					spawnThreshold -= 10;
				}
				mainPage.update();
				changeTypeButton.update();
				if (gridMarker != null) {
					gridMarker.update();
				}
				updateSpawn();
				tickTutorial();
				if (isBeatFrame()) {
					// Queued units join on beat frames; a hero skill of type 2 starts the skill
					// animation, which freezes the battle until it ends.
					for (int i = 0; i < pendingFighters.size(); i++) {
						Fighter effect = (Fighter) pendingFighters.elementAt(i);
						addFighter(effect);
						pendingFighters.removeElementAt(i);
						i--;
						if (effect.hero.getType() == 2) {
							String[] names = { "HeroSkillAnimation.sprite", "HeroSkillAnimation.sprite" };
							skillEffect = new Sprite("/Images/Effect/", names[NumberUtils.random(0, 1)]);
							skillEffect.open();
							skillEffectActive = true;
						}
					}
				}
				rebuildFighters();
				updateFighters();
				removeDeadFighters();
				collectDrops();
				// Each end condition waits 28 frames, and returning early also holds pageCounter.
				// If both health values reach zero, the enemy check runs second and its victory
				// replaces the defeat.
				if (GameState.getWallHp() <= 0) {
					endCounter++;
					if (endCounter < 28) {
						return;
					}
					endCounter = 28;
					isVictory = false;
					pageSkin.setAnimIndex(1);
					pageSkin.refreshRects();
					showBattleResult();
					showConsumed();
					showResultPanel(isVictory);
					setState(4);
				}
				if (GameState.getEnemyHp() <= 0) {
					endCounter++;
					if (endCounter >= 28) {
						endCounter = 28;
						// Skills 4, 5 and 2 add vitality, rage restore and a random bonus card
						// when the battle is won.
						Object[] vitality = SkillData.getEffect(GameState.getPlayer(), 4, null);
						if (vitality != null) {
							vitalityBonus.setValue(Integer.parseInt((String) vitality[0]));
						}
						Object[] rage = SkillData.getEffect(GameState.getPlayer(), 5, null);
						if (rage != null) {
							rageRestore.setValue(Integer.parseInt((String) rage[0]));
						}
						Boolean[] status = (Boolean[]) SkillData.getEffect(GameState.getPlayer(), 2, null);
						if (status != null && status[0]) {
							bonusCard = pickRandomCard(storyMap.getIsland(GameState.currentIslandIndex));
						}
						isVictory = true;
						pageSkin.setAnimIndex(0);
						pageSkin.refreshRects();
						showBattleResult();
						showConsumed();
						showResultPanel(isVictory);
						setState(4);
						break;
					}
					return;
				}
				break;
			}
			case 3:
				// After a loss, the encouragement tip is shown once.
				if (!warned && !isVictory) {
					warned = true;
					TipDialog.createTip("不要灰心，建议你可以挑战之前的关卡积累金钱及资源，升级兵营后再来挑战，加油！！");
				}
				break;
			case 4:
				// The result is built in state 4, then the page moves to state 3 on the next
				// frame.
				setState(3);
				break;
			default:
				break;
			}
			pageCounter++;
		}
	}
}
