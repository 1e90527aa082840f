/*
 * Runs the game's hub screen in two states. State 0 is a title menu whose artwork slides away by
 * way of loadingBar, and state 1 is the city view with building hotspots, a player panel, gift
 * buttons and popup menus. The constructor and onEnter load the sprites, update advances
 * animations and pageCounter, and paint draws the current state. handleClick turns touches into
 * popups, dialogs, child pages, or a resultCode with clicks disabled. Dialog answers return
 * through onDialogResult, keyed by the PropertyBag tag each dialog was opened with.
 */
package com.a.a.page;

import java.util.Vector;

import com.game.battle.BattleLog;
import com.game.battle.BlockSelectPage;
import com.game.battle.GameCanvas;
import com.game.battle.GameConfig;
import com.game.battle.GameState;
import com.game.battle.MusicTrack;
import com.game.battle.Page;
import com.game.battle.PageWindow;
import com.game.battle.PropertyBag;
import com.game.battle.SignBonus;
import com.game.battle.TinybeeLogger;
import com.game.battle.UiDrawing;
import com.game.core.resource.BuildInfo;
import com.game.core.resource.BuildTable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.client.guide.TriggerManager;
import com.game.client.guide.GuideManager;
import com.a.a.layout.Point;
import com.a.a.layout.Rect;
import com.a.a.layout.Sprite;
import com.game.core.listener.DialogListener;
import com.game.client.event.TouchListener;
import javax.microedition.io.ConnectionNotFoundException;
import com.game.page.PageElement;
import com.game.page.PageListener;
import com.game.page.PageManager;
import com.game.page.Pointer;
import com.game.page.TouchRect;
import com.game.engine.util.CalendarHelper;
import com.game.engine.util.GuardedValue;
import com.game.engine.util.ImageUtils;
import com.game.engine.util.NumberUtils;
import com.game.engine.util.RichText;
import main.MainMIDlet;
import me.gall.verdandi.APIBridge;
import me.gall.verdandi.APINotAvailableException;

public class MainPage extends Page implements TouchListener, DialogListener, PageListener{
	public static final byte DEFAULT_SLOT = 8;
	static final byte MODE_NONE = 0;
	static final byte MODE_END = 5;
	public static final byte ACTION_OK = 0;
	public static final byte ACTION_CANCEL = 1;
	static final byte SCENE_TITLE = 0;
	static final byte SCENE_MAP = 1;
	static final byte SCENE_CITY = 2;
	static final byte SCENE_BUILD = 3;
	static final byte SCENE_HERO = 4;
	static final byte LAYER_BACK = 1;
	static final byte LAYER_FRONT = 2;
	public static final byte RESULT_WIN = 4;
	public static final byte RESULT_BUY = 7;
	public static final byte RESULT_SELL = 6;
	public static final byte RESULT_EXIT = 5;
	public static final int SLOT_ROWS = 2;
	public static final int SLOT_COLS = 3;
	public static final int KIND_COIN = 1;
	public static final int KIND_GOLD = 1;
	public static final int KIND_CARD = 2;
	public static final int KIND_HERO = 3;
	public static final int KIND_ITEM = 4;
	public static final int KIND_SKILL = 5;
	public static final int BUTTON_OK = 2;
	public static final int BUTTON_CANCEL = 3;
	public static final int BUTTON_MORE = 4;
	public static final int BUTTON_BACK = 5;
	public static final int BUTTON_HELP = 6;
	public static final int MAX_LEVEL = 9;
	/**
	 * Static and created lazily by drawNoteIcons, so one sprite and its frame position are shared
	 * by every MainPage instance.
	 */
	public static Sprite noteSprite;
	/**
	 * Title-menu entries in display order; each value picks both the TitleMenu_<n>.png image and
	 * the action taken in handleClick, and selectedIndex indexes into this array.
	 */
	public static byte[] menuIndexes;
	public static boolean enabled = true;
	/**
	 * Static: true until enterTitle runs, so only the first MainPage built shows the title screen
	 * and later ones open straight into the city view.
	 */
	public static boolean needsLogin = true;
	PageManager effectUi;
	com.game.page.Page effectGroup;
	Image expBarImage;
	Image numberImage;
	Sprite plug3Sprite;
	Image unusedImage;
	boolean stopped;
	Sprite systemIcon;
	Sprite logoSprite;
	Image[] titleImages;
	Point cloudLeft;
	Point cloudRight;
	public boolean rewardClaimed = false;
	BlockSelectPage page0Sprite;
	BlockSelectPage page0Plug1;
	Image titleImage;
	PageElement boatRight;
	PageElement boatLeft;
	Sprite giftButton;
	Sprite giftIcon;
	PageWindow popupMenu;
	Sprite buildLabel0;
	Sprite buildLabel1;
	Sprite buildLabel2;
	Sprite buildLabel3;
	Sprite buildLabel4;
	Sprite buildLabel5;
	Sprite buildLabel6;
	/**
	 * Position in menuIndexes shown on the title menu; handleClick wraps it at both ends.
	 */
	public int selectedIndex;
	/**
	 * 0 draws and handles the title menu, 1 the city view; any other value makes paint draw only
	 * the background and handleClick return 0.
	 */
	int state;
	int originX = 0;
	int originY = 0;
	/**
	 * Set when the first title entry is confirmed; paint then reads the eased loadingBar value and
	 * stops drawing the menu.
	 */
	boolean transitioning = false;
	/**
	 * Value of popupKind while no PageWindow is open; handleClick uses it to decide whether a
	 * click is tested against the city blocks or against the open menu.
	 */
	private final int NO_POPUP = -1;
	/**
	 * 当前打开的弹窗编号
	 */
	private int popupKind = -1;
	final byte CHOICE_A = 1;
	final byte CHOICE_B = 2;
	private final int storyMenuId = 1;
	private final int blessMenuId = 2;
	private final int shopMenuId = 3;
	private final int buildMenuId = 4;
	private final int heroMenuId = 5;
	private final int mapMenuId = 6;
	private final int guideMenuId = 7;
	private final int battleMenuId = 8;
	private final int exitMenuId = 9;
	private final int rankMenuId = 10;
	private final int mailMenuId = 11;
	private final int settingMenuId = 12;
	private final int STORE_COINS = 1 + CHOICE_A;
	private final int STORE_GOLD = 1 + CHOICE_B;
	private final int STORE_CARD = 1;
	private final int STORE_HERO = 1;
	private final int STORE_ITEM = 1 + CHOICE_A;
	private final int STORE_SKILL = 1 + CHOICE_B;
	private final int STORE_BOX = 4;
	private final int STORE_MAX = 5;
	
	/**
	 * Read from index 7 of BuildTable.buildInfos when the page is built, so that table must
	 * already hold at least eight entries; it supplies the order code, confirm text and bonus
	 * value used for storage expansion.
	 */
	BuildInfo cardInfo = (BuildInfo)BuildTable.buildInfos.elementAt(7);
	int screenWidth;
	int screenHeight;
	int startMode;
	int clearColor;
	BlockSelectPage pageSprite;
	BlockSelectPage plug1Sprite;
	BlockSelectPage plug2Sprite;
	/**
	 * Vertical offset of the title slide. It starts at the title image height so the title sits at
	 * y 0, and paint switches to state 1 once it reaches 0 or less; the path that skips the title
	 * starts it at 0.
	 */
	GuardedValue loadingBar;

	/**
	 * Starts on the title menu only while needsLogin is set, otherwise goes straight to state 1.
	 * pageSprite is created after enterTitle, which works because neither title loading nor
	 * setState draws it; paint in both states does.
	 */
	public MainPage(int width, int height, int mode) {
		menuIndexes = new byte[] {0, 1, 2, 3, 5};
		screenWidth = width;
		screenHeight = height;
		startMode = mode;
		pageCounter = 0;
		clearColor = 0xfff;
		if (needsLogin) {
			enterTitle(0);
		} else {
			MusicTrack.findByName("storyMap").play();
			loadingBar = new GuardedValue(0);
			setState(1);
		}
		pageSprite = new BlockSelectPage("/Images/PageUI/Skin/", "Page_1.sprite");
		pageSprite.open();
		pageSprite.setListener(GuideManager.listener);
		plug1Sprite = new BlockSelectPage("/Images/PageUI/Skin/", "Page_1_plug1.sprite");
		plug1Sprite.open();
		plug1Sprite.setAnimIndex(0);
		plug2Sprite = new BlockSelectPage("/Images/PageUI/Skin/", "Page_1_plug2.sprite");
		plug2Sprite.open();
		plug2Sprite.setAnimIndex(2);
		// The sign-in day check runs on every construction, after the sprites exist.
		checkMonthlyReset();

	}
	
	/**
	 * Draws note icons over the page slots listed in noteSlots
	 */
	private void drawNoteIcons(Graphics g) {
		// Each entry of GameState.noteIndices must print as a whole number that is a valid index
		// into pageSprite.rects, or parsing or indexing throws.
		if (GameState.noteIndices.size() > 0) {
			if (noteSprite == null) {
				noteSprite = new Sprite("/Images/PageUI/Skin/", "note.sprite");
				noteSprite.open();
				noteSprite.loop = true;
			}
			// Advanced once per call, before the loop, so every icon drawn in this frame shows the
			// same animation frame.
			noteSprite.update();
			for (int i = 0; i < GameState.noteIndices.size(); ++i) {
				int slotIndex = Integer.parseInt(GameState.noteIndices.elementAt(i).toString());
				Rect[] slotRects = pageSprite.rects;
				noteSprite.drawAt(g, slotRects[slotIndex].centerX, slotRects[slotIndex].centerY);
			}
		}
	}
	
	/**
	 * Joins every FAQ entry into one rich-text body: each is numbered from 1, followed by the text
	 * between the A tags and then the text between the Q tags, each piece closed with </N>. With
	 * two entries the body reads 1)</N>, answer 1, question 1, 2)</N>, answer 2, question 2. The
	 * dialog is opened with no listener and no tag.
	 */
	public static void showHelpDialog(Page parent) {
		String combined = "";
		Vector faqItems = LoadingScreen.loadFaqList();
		for (int i = 0; i < faqItems.size(); i++) {
			String item = (String)faqItems.elementAt(i);
			String answer = RichText.extractSegment(item, "<A>", "</A>", "010") + "</N>";
			String question = RichText.extractSegment(item, "<Q>", "</Q>", "010") + "</N>";
			String prefix = combined + (i + 1) + ")" + "</N>";
			combined = prefix + answer + question;
		}
		DialogWindow.open(parent, null, 
				GameCanvas.graphics.getFont(), "游戏帮助", 
				combined, new String[] {"确定"}, null);
	}

	/**
	 * Passes this page to SmsSender.show and sends cardInfo.orderCode followed by ",1";
	 * onSendResult below is where a send result is handled.
	 */
	private void sendOrderSms()
	{
		SmsSender.show(this, this, null, null);
		SmsSender.getInstance().sendSms("10086", cardInfo.orderCode + ",1");
	}
	
	/**
	 * Loads one title image per menuIndexes entry plus the logo and menu sprites, then sets
	 * loadingBar to the title height so paint first places the title at y 0. Must run before state
	 * 0 is painted.
	 */
	private void loadTitleAssets()
	{
		titleImages = new Image[menuIndexes.length];
		for (int i = 0; i < titleImages.length; ++i)
		{
			titleImages[i] = ImageUtils.loadImage("/Images/PageUI/Skin/TitleMenu_" + menuIndexes[i] + ".png");
		}
		page0Sprite = new BlockSelectPage("/Images/PageUI/Skin/", "Page_0.sprite");
		page0Sprite.open();
		logoSprite = new Sprite("/Images/PageUI/Skin/", "Logo_0.sprite");
		logoSprite.open();
		logoSprite.setLoop(true);
		page0Plug1 = new BlockSelectPage("/Images/PageUI/Skin/", "Page_0_plug1.sprite");
		page0Plug1.open();
		page0Plug1.setLoop(true);
		titleImage = ImageUtils.loadImage("/Images/PageUI/Skin/Title.png");
		loadingBar = new GuardedValue(titleImage.getHeight());
	}
	
	/**
	 * Moves the two cloud points apart by 6 pixels per call while pageCounter is below 300. In
	 * state 1 update increments pageCounter first, so they move on ticks 1 to 299; in state 0
	 * pageCounter stays put, so they move every tick. The points are created in init, so onEnter
	 * must run before update.
	 */
	private void scrollClouds()
	{
		if (pageCounter != 301 && pageCounter < 300)
		{
			cloudLeft.x -= 6;
			cloudRight.x += 6;
		}
	}

	/**
	 * Compares today with the stored lastMonth and lastDay. diffMonth becomes 1 for the next
	 * calendar day, 0 for the same day, 2 or more for a gap, and negative when the stored day is
	 * later in the same month. A next day extends the sign-in streak, while a gap or a negative
	 * value clears the statuses and restarts the count. Finally it grants every unsigned day up to
	 * one past the streak.
	 */
	private void checkMonthlyReset() {
		// Flag 49 marks that a date has been stored; the first run stores today, which then yields
		// a day difference of 0 below.
		if (GameState.getFlag(49) == 0) {
			GameState.lastDay = CalendarHelper.getInstance().getDate();
			GameState.lastMonth = CalendarHelper.getInstance().getMonth();
			GameState.saveMonth();
			GameState.saveDay();
			GameState.setFlag(49, 1);
		}		
		int diffMonth = 0;
		if (CalendarHelper.getInstance().getMonth() != GameState.lastMonth) {
			// Any month change starts as a gap; the branches below lower it to 1 only for a
			// last-day to first-day step, and each one stores the new month.
			diffMonth = 2;

			// Within a year, this is the only month change counted as consecutive: the stored day is the last day
			// of the previous month and today is day 1. For example, lastMonth 4 (30 days),
			// lastDay 30, today month 5 day 1 gives 1. The month length is looked up with the
			// current year.
			if (CalendarHelper.getInstance().getDaysInMonth(CalendarHelper.getInstance().getYear(), GameState.lastMonth)
			   - GameState.lastDay == 0
				&&	CalendarHelper.getInstance().getMonth() - GameState.lastMonth == 1 && CalendarHelper.getInstance().getDate() == 1) {
				diffMonth = 1;
				GameState.lastMonth = CalendarHelper.getInstance().getMonth();
				GameState.saveMonth();
			} else if (CalendarHelper.getInstance().getMonth() - GameState.lastMonth < 1) {
				if (CalendarHelper.getInstance().getMonth() - GameState.lastMonth == 0) {
					diffMonth = 0;
				} else {
					diffMonth = 2;
					if (CalendarHelper.getInstance().getDaysInMonth(CalendarHelper.getInstance().getYear(), GameState.lastMonth)
					   - GameState.lastDay == 0
						&& GameState.lastMonth - CalendarHelper.getInstance().getMonth() == 11 && CalendarHelper.getInstance().getDate() == 1) {
						diffMonth = 1;
					}
					GameState.lastMonth = CalendarHelper.getInstance().getMonth();
					GameState.saveMonth();
				}
			} else {
				// The month moved forward by more than one, or by one without the last-day to
				// first-day match, so the gap value 2 stays and the new month is stored.
				GameState.lastMonth = CalendarHelper.getInstance().getMonth();
				GameState.saveMonth();
			}
		} else {
			// Same month: the plain day difference, e.g. lastDay 12 and today 13 gives 1, while
			// today 15 gives 3.
			diffMonth = CalendarHelper.getInstance().getDate() - GameState.lastDay;
		}
		

		if (diffMonth == 1) {
			GameState.setSignDayCount(GameState.getSignDayCount() + 1);
			GameState.lastDay = CalendarHelper.getInstance().getDate();
			GameState.saveDay();
		} else if (diffMonth > 1) {
			// A gap clears statuses 0 through the current count inclusive, then resets the count
			// and stores today.
			for (int i = 0; i < GameState.getSignDayCount() + 1; i++) {
				GameState.setSignStatus(i, 0);
			}
			GameState.setSignDayCount(0);
			GameState.lastDay = CalendarHelper.getInstance().getDate();
			GameState.saveDay();
		} else {
			// Reached with 0, where nothing changes, or with a negative value, which clears
			// statuses and count like a gap.
			if (diffMonth != 0) {
				for (int i = 0; i < GameState.getSignDayCount() + 1; i++) {
					GameState.setSignStatus(i, 0);
				}
			}
			
			if (diffMonth != 0) {
				GameState.setSignDayCount(0);
				GameState.saveDay();
			} 
		}
		
		// Walks from the streak day down to day 0. On the first pass i equals the count and both
		// that day and the next are checked; lower days are checked alone, and any with status 0
		// is granted. Example: count 2 with only day 1 signed grants entries 2 and 3 on the first
		// pass, skips day 1, then grants entry 0.
		GameState.signGifts.removeAllElements();
		for (int i = GameState.getSignDayCount(); i >= 0; i--) {
			if (GameState.getSignDayCount() == i) {
				if (GameState.getSignStatus(i) == 0) {
					// From day 29 on in this branch, a new SignBonus reuses the items and counts
					// of signBonuses entry 6 but carries the real day as dayLevel, e.g. i 29 gives
					// 30; lower days use the entry at their own index.
					if (i >= 29) {
						SignBonus temp = (SignBonus)GameState.signBonuses.elementAt(6);
						SignBonus tempSignBonus = new SignBonus();
						tempSignBonus.dayLevel = i + 1;
						tempSignBonus.items = temp.items;
						tempSignBonus.itemCounts = temp.itemCounts;
						GameState.grantBonus(tempSignBonus, true, true);
					} else {
						GameState.grantBonus((SignBonus)GameState.signBonuses.elementAt(i), true, true);
					}
				}
				if (GameState.getSignStatus(i + 1) == 0) {
					// Same substitution for the following day, with the cut-off at 30 and dayLevel
					// i + 2.
					if (i + 1 >= 30) {
						SignBonus temp = (SignBonus)GameState.signBonuses.elementAt(6);
						SignBonus tempSignBonus = new SignBonus();
						tempSignBonus.dayLevel = i + 2;
						tempSignBonus.items = temp.items;
						tempSignBonus.itemCounts = temp.itemCounts;
						GameState.grantBonus(tempSignBonus, true, true);
					} else {
						GameState.grantBonus((SignBonus)GameState.signBonuses.elementAt(i + 1), true, true);
					}
				}
			} else {
				if (GameState.getSignStatus(i) == 0) {
					// For days below the streak day the cut-off is 30 rather than 29.
					if (i >= 30) {
						SignBonus temp = (SignBonus)GameState.signBonuses.elementAt(6);
						SignBonus tempSignBonus = new SignBonus();
						tempSignBonus.dayLevel = i + 1;
						tempSignBonus.items = temp.items;
						tempSignBonus.itemCounts = temp.itemCounts;
						GameState.grantBonus(tempSignBonus, true, true);
					} else {
						GameState.grantBonus((SignBonus)GameState.signBonuses.elementAt(i), true, true);
					}
				}
			}
		}
	}

	/**
	 * Registers pageSprite with TriggerManager, then init loads the city-view assets; this must
	 * happen before update, which reads the boats and cloud points that init creates.
	 */
	@Override
	public void onEnter() {
		TriggerManager.register(pageSprite);
		init();	
	}
	/**
	 * data.statOne is the tag the dialog was opened with, and result is the index of the pressed
	 * button, with 0 being the first. Tag 1, used by the about fallback, has no case and is
	 * ignored.
	 */
	@Override
	public void onDialogResult(int result, PropertyBag data) {
		switch (data.statOne) {
		case 5:	//短信确认
			if (result == 0) {
				sendOrderSms();
			}
			break;
		case 4:	//扩充栏位，需要发信 确认栏位成功后加1
			switch (result) {
				// Button 1 is 整理仓库: a CardStorageScreen is entered and started, then attached as
				// this page's child.
				case 1:
				{
					CardStorageScreen storage = new CardStorageScreen(GameConfig.screenWidth, GameConfig.screenHeight, 0);
					storage.onEnter();
					storage.start();
					storage.setParent(this);
					setChild(storage);
				}
				return;
				case 0:
					// Button 0 means 扩充仓库 only when statTwo is 7; with statTwo 6 the single OK
					// button also reports 0 and nothing happens. Expansion first asks again with a
					// dialog tagged 5, whose OK sends the order SMS.
					if (data.statTwo == 7) {
						data = new PropertyBag();
						data.statOne = 5;
						DialogWindow.open(this, this, GameCanvas.graphics.getFont(), 
							"提示", cardInfo.confirmText, new String[] {"确定", "返回"}, data);
					}
					return;
				default:
					return;
			}
		case 8: //确认放弃战斗
			if (result == 0) {
				GameState.clearBattleRecord();
			}
			break;
		// Tag 0 is the title screen's exit prompt; its OK button calls startGame on the MIDlet.
		case 0:
			if(result == 0) {				
				MainMIDlet.instance.startGame();
			}
			break;
		}
	}

	@Override
	public void onElementPaint(Graphics g, PageElement element, boolean transparent, int colorId, com.game.page.Page page, boolean clicked) {
	}

	@Override
	public void onRectTouched(TouchRect touchRect, int rectId, Pointer pointer) {
	}

	/**
	 * Acts only on eventType 3 with buttonType 2. While popupKind is NO_POPUP, a click is tested
	 * against the city blocks and opens a popup anchored to that block's rect; with a popup open,
	 * the next click picks an option by index, acts on it and closes the popup. Actions that leave
	 * the page set resultCode and disable clicking. The return value is the last block or option
	 * index computed, or 0 in state 1 for other events.
	 */
	@Override
	public int handleClick(int buttonType, int eventType, Point point) {
		int selectedBlock;
		switch (state) {
		case 1:
			if (eventType == 3 && buttonType == 2) {
				if (popupKind == NO_POPUP) {
					selectedBlock = pageSprite.findClickedBlock(point.x, point.y, 0);
					switch (selectedBlock) {
					case 1: //商店
						popupMenu = new PageWindow(pageSprite.refreshRects()[1], 0);
						String[] options = {"铜币商店", "元宝商店", "取  消"};
						popupMenu.setOptionNames(options);
						popupMenu.open();
						popupKind = 1;
						break;
					case 2: //剧情战役
						popupMenu = new PageWindow(pageSprite.refreshRects()[13], 0);
						if (!GameState.hasSavedBattle()) {
							String[] btns = {"剧情战役", "取  消"};
							popupMenu.setOptionNames(btns);
						} else {
							String[] btns = {"剧情战役", "继续战斗", "取  消"};
							popupMenu.setOptionNames(btns);
						}
						popupMenu.open();
						popupKind = 2;
						
						break;
					case 3: //占卜
						popupMenu = new PageWindow(pageSprite.refreshRects()[3], 0);
						String[] btns = {"进入占卜", "取  消"};
						popupMenu.setOptionNames(btns);
						popupMenu.open();
						popupKind = 3;
						break;
					case 4:	//卡牌仓库
						popupMenu = new PageWindow(pageSprite.refreshRects()[4], 0);
						String[] btns2 = {"卡牌仓库", "升级建筑", "取  消"};
						popupMenu.setOptionNames(btns2);
						popupMenu.open();
						popupKind = 4;
						break;
					case 5:	//武将
						popupMenu = new PageWindow(pageSprite.refreshRects()[5], 0);
						String[] btns3 = {"武将一览", "取  消"};
						popupMenu.setOptionNames(btns3);
						popupMenu.open();
						popupKind = 5;
						break;
					case 6:	//平台相关
						popupMenu = new PageWindow(pageSprite.refreshRects()[6], 0);
						String[] btns4 = {"个人中心", "我的背包", "竞技天梯", "水镜书院", "取  消"};
						popupMenu.setOptionNames(btns4);
						popupMenu.open();
						popupKind = 6;
						break;
					case 7:	//通商
						popupMenu = new PageWindow(pageSprite.refreshRects()[7], 0);
						String[] btns5 = {"通  商", "取  消"};
						popupMenu.setOptionNames(btns5);
						popupMenu.open();
						popupKind = 7;
						break;
					case 8: //二级菜单
						// plug2Sprite is drawn hanging below rect 8, from its left edge and
						// bottom, so the touch point is shifted by that same origin before its own
						// hit test.
						Rect plug2Rect = pageSprite.rects[8];
						selectedBlock = plug2Sprite.findClickedBlock(point.x - plug2Rect.x, point.y 
								- (plug2Rect.height + plug2Rect.y), 0);
						switch (selectedBlock) { 
						case 1:
							openHeroPage();
							break;
						case 2:
						{
							// Modes 1 and 2 run the same storage check; any other mode does
							// nothing for this option.
							switch (GameState.cardExpandMode) {
							case 1:
							{
								// Storage counts as full when cards exceed slots times
								// cardSlotUnit, e.g. 10 slots of 5 give 50, so 51 cards open a
								// dialog while exactly 50 pass. At 50 slots or more the dialog
								// only reports the limit (statTwo 6); otherwise it offers
								// expanding or sorting (statTwo 7), answered in onDialogResult
								// under tag 4.
								int maxCard = GameState.getCardSlotCount() * GameState.cardSlotUnit;
								if ((CardStorageScreen.countCards() > maxCard)) { //栏位已满
									PropertyBag data = new PropertyBag();
									data.statOne = 4;
									if (GameState.getCardSlotCount() >= 50) { //栏位已后最大
										data.statTwo = 6;
										DialogWindow.open(this, this, 
											GameCanvas.graphics.getFont(), 
											"提示", "卡牌格数已经达到最大值，无法继续扩展。", new String[] {"确定"}, data);
									} else { 	//栏位未达到最大值
										data.statTwo = 7;
										DialogWindow.open(this, this, 
											GameCanvas.graphics.getFont(), 
											"温馨提示", "主公，您拥有的卡牌太多啦！仓库位置不够用了！(" +
											CardStorageScreen.countCards() + " / " + maxCard + "），请整理或者扩充一下仓库吧！", new String[] {"扩充仓库", "整理仓库"}, data);
									}					
								} else {
									// With room, a saved battle brings up the continue/abandon
									// popup; without one the page leaves at once with resultCode
									// 72.
									showBattleMenu(8);
								}								
							}
							break;
							case 2:
							{
								int maxCard = GameState.getCardSlotCount() * GameState.cardSlotUnit;
								if ((CardStorageScreen.countCards() > maxCard)) { //栏位已满
									PropertyBag data = new PropertyBag();
									data.statOne = 4;
									if (GameState.getCardSlotCount() >= 50) { //栏位已后最大
										data.statTwo = 6;
										DialogWindow.open(this, this, 
											GameCanvas.graphics.getFont(), 
											"提示", "卡牌格数已经达到最大值，无法继续扩展。", new String[] {"确定"}, data);
									} else { 	//栏位未达到最大值
										data.statTwo = 7;
										DialogWindow.open(this, this, 
											GameCanvas.graphics.getFont(), 
											"温馨提示", "主公，您拥有的卡牌太多啦！仓库位置不够用了！(" +
											CardStorageScreen.countCards() + " / " + maxCard + "），请整理或者扩充一下仓库吧！", new String[] {"扩充仓库", "整理仓库"}, data);
									}					
								} else {
									showBattleMenu(8);
								}
							}
								break;
							}
							break;
						}
						case 3:
							openBuildPage();
							break;
						case 4:
							enterGameMode(1);
							break;
						case 5:
							startBattle(0);
							break;
						}
						break;
					// Blocks 10 and 11 are the rects where paint draws giftButton and giftIcon.
					case 10:
						this.resultCode = 22;
						this.setClickable(false);
						break;
					case 11:
						this.resultCode = 23;
						this.setClickable(false);
						break;
					}
				} else {
					// Option indexes follow the order of the names given when the popup was
					// opened, so the cancel entry is the last index and matches none of the cases.
					selectedBlock = popupMenu.hitIndex(point.x, point.y, 0);
					switch (popupKind) {
					case 1:
						// Index 0 is the copper shop and 1 the gold shop.
						enterGameMode(selectedBlock);
						break;
					case 2:
						// With a saved battle the menu is story, continue, cancel; starting a new
						// story after the storage check discards the saved record first. The break
						// after this switch keeps the no-save switch below from also running.
						if (GameState.hasSavedBattle()) {
							switch (selectedBlock) {
							case 0: //剧情战役
							{
								int maxCard = GameState.getCardSlotCount() * GameState.cardSlotUnit;
								if ((CardStorageScreen.countCards() > maxCard)) { //栏位已满
									PropertyBag data = new PropertyBag();
									data.statOne = 4;
									if (GameState.getCardSlotCount() >= 50) { //栏位已后最大
										data.statTwo = 6;
										DialogWindow.open(this, this, 
											GameCanvas.graphics.getFont(), 
											"提示", "卡牌格数已经达到最大值，无法继续扩展。", new String[] {"确定"}, data);
									} else { 	//栏位未达到最大值
										data.statTwo = 7;
										DialogWindow.open(this, this, 
											GameCanvas.graphics.getFont(), 
											"温馨提示", "主公，您拥有的卡牌太多啦！仓库位置不够用了！(" +
											CardStorageScreen.countCards() + " / " + maxCard + "），请整理或者扩充一下仓库吧！", new String[] {"扩充仓库", "整理仓库"}, data);
									}					
								} else {
									GameState.clearBattleRecord();
									resultCode = 72;
									setClickable(false);
								}						
							}
							break;
							case 1: //继续战斗
								resultCode = 10;
								setClickable(false);
								break;
							}
							break;
						}
						// Without a saved battle the menu is story, cancel, so only index 0 acts.
						switch (selectedBlock) {
						case 0: //剧情战役
						{
							int maxCard = GameState.getCardSlotCount() * GameState.cardSlotUnit;
							if ((CardStorageScreen.countCards() > maxCard)) { //栏位已满
								PropertyBag data = new PropertyBag();
								data.statOne = 4;
								if (GameState.getCardSlotCount() >= 50) { //栏位已后最大
									data.statTwo = 6;
									DialogWindow.open(this, this, 
										GameCanvas.graphics.getFont(), 
										"提示", "卡牌格数已经达到最大值，无法继续扩展。", new String[] {"确定"}, data);
								} else { 	//栏位未达到最大值
									data.statTwo = 7;
									DialogWindow.open(this, this, 
										GameCanvas.graphics.getFont(), 
										"温馨提示", "主公，您拥有的卡牌太多啦！仓库位置不够用了！(" +
										CardStorageScreen.countCards() + " / " + maxCard + "），请整理或者扩充一下仓库吧！", new String[] {"扩充仓库", "整理仓库"}, data);
								}					
							} else {
								resultCode = 72;
								setClickable(false);
							}						
						}
						break;
						}
						break;
					case 3:
						switch (selectedBlock) {
						case 0: //进入占卜
							FloatTipBar.addTipFromData("<Data>1;4;1</Data><Info>55级后可使用此功能</Info>");
							break;
						}
						break;	
					case 4:
						if (selectedBlock == 0) {
							resultCode = 24;
							setClickable(false);
						} else if (selectedBlock == 1) {
							resultCode = 60;
							setClickable(false);
						}						
						break;
					case 5:
						switch (selectedBlock) {
						case 0:
							resultCode = 6;
							setClickable(false);
							break;
						}
						break;
					case 6:
						switch (selectedBlock) {
						case 0:
							openHeroPage();
							break;
						case 1:
							openBuildPage();
							break;
						case 2:
							resultCode = 15;
							setClickable(false);
							break;
						case 3:
							com.game.page.SkillPage.openedFromMenu = true;
							resultCode = 80;
							setClickable(false);
							break;
						}
						break;
					case 7:
						if (selectedBlock == 0) {
							resultCode = 71;
							setClickable(false);
						}
						break;
					// Kind 8 is the popup opened by showBattleMenu, which is called with 8 at both
					// of its call sites.
					case 8:
						switch (selectedBlock) {
						case 0: //继续战斗
							resultCode = 10;
							setClickable(false);
							break;
						case 1: //放弃
						{
							new PropertyBag();
							PropertyBag data = new PropertyBag();
							data.statOne = 8;
							data.statTwo = 1;
							DialogWindow.open(this, this, 
								GameCanvas.graphics.getFont(), 
								"提示", "主公，确定要放弃战斗记录吗？", new String[] {"确定", "取消"}, data);
						}
						break;
						}
						break;
					default:
						break;
					}
					// Runs after every option, so any click while a popup is open dismisses it.
					popupMenu.close();
					popupKind = NO_POPUP;
				}
				break;
			}
			selectedBlock = 0;
			break;
		case 0:
			// In state 0 the block is computed for every event, so it is returned even when no
			// action follows.
			selectedBlock = page0Sprite.findClickedBlock(point.x, point.y, 0);
			if (eventType == 3 && buttonType == 2) {
				switch (selectedBlock) {
				case 1:
					Rect menu = page0Sprite.rects[1];
					// page0Plug1 is drawn centred on rect 1, so the touch is made relative to that
					// centre. Blocks 3 and 2 step forward and back with wrap-around, e.g. forward
					// from position 4 goes to 0, and play animations 2 and 1, which paint resets
					// to 0 when they end; block 1 confirms the selected entry.
					selectedBlock = page0Plug1.findClickedBlock(point.x - menu.centerX, point.y - menu.centerY, 0);
					BattleLog.logInt(selectedBlock);
					switch (selectedBlock) {
					case 3:
						page0Plug1.setAnimIndex(2);
						selectedIndex++;
						if (selectedIndex > menuIndexes.length - 1) {
							selectedIndex = 0;
						}
						break;
					case 2:
						page0Plug1.setAnimIndex(1);
						selectedIndex--;
						if (selectedIndex < 0) {
							selectedIndex = menuIndexes.length - 1;
						}
						break;
					case 1:
						// Switches on the entry value, not the position; with menuIndexes {0, 1,
						// 2, 3, 5}, position 4 runs case 5.
						switch (menuIndexes[selectedIndex]) {
						case 0:
							MusicTrack.findByName("storyMap").play();						
							// Entry 0 starts the slide into the city view: loadingBar is reset and
							// eased, and transitioning makes paint follow the eased value until it
							// reaches 0, where state becomes 1.
							loadingBar.setValue(0);
							loadingBar.configureEasing(10, -1);
							transitioning = true;
							break;
						case 1:
							startBattle(1);
							break;
						case 2:
							// 关于游戏
							try {
								// Input is turned off before the platform's about screen takes the
								// display; if the bridge is unavailable, a plain dialog tagged 1
								// is shown instead.
								MainMIDlet.inputEnabled = false;
								APIBridge.getDeviceUtil().showAbout(MainMIDlet.instance.displayManager);
							} catch (APINotAvailableException e) {
								PropertyBag data = new PropertyBag();
								data.statOne = 1;
								DialogWindow.open(this, this, GameCanvas.graphics.getFont(), 
									"游戏关于", "游戏关于", new String[] {"确定"}, data);
								e.printStackTrace();
							}
							break;
						case 3:
							// 游戏帮助
							showHelpDialog(this);
							break;
						case 4:
							try {
								MainMIDlet.instance.platformRequest(GameConfig.moreGameUrl);
							} catch (ConnectionNotFoundException e) {
								e.printStackTrace();
							}
							break;
						case 5:
						{
							// 退出游戏
							PropertyBag data = new PropertyBag();
							data.statOne = 0;
							DialogWindow.open(this, this, GameCanvas.graphics.getFont(),
								"退出提示",
								"是否退出游戏？点击确定退出游戏，点击取消继续游戏.",
								new String[] { "确定",
											   "取消",
											 }, data);							
							break;
						}
						}
						break;
					}
					break;
				}
			}
			break;
		default:
			selectedBlock = 0;
			break;
		}
		return selectedBlock;
	}

	@Override
	public void onPageChanged(com.game.page.Page from, com.game.page.Page to) {
	}
	
	/**
	 * Result 1 means the expansion SMS went through: GameState.addLabel43(1) is called, the event
	 * is logged, the card count and capacity are shown, and cardInfo.bonusValue is added to flags
	 * 37 and 38. Capacity is read after addLabel43 runs. Any other result shows a failure dialog.
	 */
	@Override
	public void onSendResult(int resultCode, PropertyBag data) {
		if (resultCode == 1) {
			GameState.addLabel43(1);
			TinybeeLogger.getInstance().sendSimpleEvent("UpCardStorage_1", true);
			int maxCard = GameState.getCardSlotCount() * GameState.cardSlotUnit;
			DialogWindow.open(this, null, GameCanvas.graphics.getFont(), 
				"发送成功", 
				"恭喜扩充成功，你当前所拥有" + "的卡槽格数（" + 
				CardStorageScreen.countCards() + " / " + maxCard + "）。", new String[] {"确 定"}, null);
			if (cardInfo != null) {
				GameState.setFlag(37, GameState.getFlag(37) + cardInfo.bonusValue);
				GameState.setFlag(38, GameState.getFlag(38) + cardInfo.bonusValue);
			}
		} else {
			DialogWindow.open(this, null, GameCanvas.graphics.getFont(), 
				"温馨提示", "发送失败！", new String[] {"确 定"}, null);
		}
	}
	
	/**
	 * With a saved battle, opens the continue/abandon popup at pageSprite rect 12 and stores
	 * option as popupKind, so handleClick's popup branch must have a case for that value; without
	 * one, leaves with resultCode 72.
	 */
	public void showBattleMenu(int option) {
		if (GameState.hasSavedBattle()) {
			popupMenu = new PageWindow(pageSprite.refreshRects()[12], 0);
			String[] btns5 = {"继续战斗", "放  弃"};
			popupMenu.setOptionNames(btns5);
			popupMenu.open();
			popupKind = option;
		} else {
			resultCode = 72;
			setClickable(false);
		}
	}
	
	/**
	 * Leaves for the shop with resultCode 2, setting ShopPage.actionMode to 0 and currencyType to
	 * the mode; values other than 0 and 1 change nothing.
	 */
	public void enterGameMode(int mode) {
		switch (mode) {
		case 0:
			resultCode = 2;
			setClickable(false);
			ShopPage.actionMode = 0;
			ShopPage.currencyType = 0;
			break;
		case 1:
			resultCode = 2;
			setClickable(false);
			ShopPage.actionMode = 0;
			ShopPage.currencyType = 1;
			break;
		}
	}
	
	/**
	 * Opens a SettingsPage as a child at a fixed 480 by 800, passing pageCounter and the mode; it
	 * is entered and started before being attached. Mode 0 comes from the city sub-menu and 1 from
	 * the title menu.
	 */
	public void startBattle(int mode) {
		SettingsPage setting = new SettingsPage(480, 800, pageCounter);
		setting.mode = (byte)mode;
		setting.onEnter();
		setting.start();
		setting.setParent(this);
		this.setChild(setting);
	}
	
	/**
	 * Clearing the static needsLogin here makes later MainPage instances skip the title, and the
	 * selection restarts at the first entry.
	 */
	public void enterTitle(int mode) {
		MusicTrack.findByName("loginGame").play();
		loadTitleAssets();
		setState(0);
		needsLogin = false;
		transitioning = false;
		selectedIndex = 0;
	}
	
	/**
	 * Drops references to the city-view sprites and images; plug1Sprite is created in the
	 * constructor and logoSprite in loadTitleAssets rather than in init.
	 */
	public void clear() {
		plug1Sprite = null;
		logoSprite = null;
		systemIcon = null;
		giftButton = null;
		expBarImage = null;
		numberImage = null;
		plug3Sprite = null;
		buildLabel0 = null;
		buildLabel1 = null;
		buildLabel2 = null;
		buildLabel3 = null;
		buildLabel4 = null;
		buildLabel5 = null;
		buildLabel6 = null;
	}
	
	/**
	 * Loads what the city view draws besides pageSprite and its plugs: the effect UI with its two
	 * boats, the cloud points, seven building labels, the energy sprite and both gift sprites.
	 */
	public void init() {
		effectUi = PageManager.create("/Images/PageUI/Skin/", "Page_1_Effect.ui");
		effectUi.setListener(this);
		effectUi.setCurrentPage(0);
		effectGroup = effectUi.getCurrentPage();
		boatRight = effectGroup.getElementByDesc("Boat_ToRight");
		boatLeft = effectGroup.getElementByDesc("Boat_ToLeft");
		// A draw above 50 starts with the right-moving boat, otherwise the left one; update then
		// alternates them each time one finishes.
		if (NumberUtils.randomInRange(1, 100) > 50) {
			boatRight.setVisible(true);
			boatLeft.setVisible(false);
		} else {
			boatRight.setVisible(false);
			boatLeft.setVisible(true);
		}
		cloudLeft = new Point(0, 0);
		cloudRight = new Point(480, 0);
		systemIcon = new Sprite("/Images/PageUI/Skin/", "SystemIcon.sprite");
		systemIcon.open();
		// Seven separate instances of one sprite, each fixed to its own animation 0 to 6; paint
		// shows label n when GameState flag 10 + n is 1.
		buildLabel0 = new Sprite("/Images/PageUI/Skin/", "BuildName.sprite");
		buildLabel0.open();
		buildLabel0.setAnimIndex(0);
		buildLabel1 = new Sprite("/Images/PageUI/Skin/", "BuildName.sprite");
		buildLabel1.open();
		buildLabel1.setAnimIndex(1);
		buildLabel2 = new Sprite("/Images/PageUI/Skin/", "BuildName.sprite");
		buildLabel2.open();
		buildLabel2.setAnimIndex(2);
		buildLabel3 = new Sprite("/Images/PageUI/Skin/", "BuildName.sprite");
		buildLabel3.open();
		buildLabel3.setAnimIndex(3);
		buildLabel4 = new Sprite("/Images/PageUI/Skin/", "BuildName.sprite");
		buildLabel4.open();
		buildLabel4.setAnimIndex(4);
		buildLabel5 = new Sprite("/Images/PageUI/Skin/", "BuildName.sprite");
		buildLabel5.open();
		buildLabel5.setAnimIndex(5);
		buildLabel6 = new Sprite("/Images/PageUI/Skin/", "BuildName.sprite");
		buildLabel6.open();
		buildLabel6.setAnimIndex(6);
		giftButton = new Sprite("/Images/PageUI/Skin/", "ButtonGift.sprite");
		giftButton.open();
		giftButton.setLoop(true);
		plug3Sprite = new Sprite("/Images/PageUI/Skin/", "Page_1_plug3.sprite");
		plug3Sprite.open();
		// The player's energy is used directly as the animation index, so it must be within the
		// sprite's animation count.
		plug3Sprite.setAnimIndex(GameState.player.getEnergy());
		// A second instance of the gift sprite, so the two buttons keep separate animation
		// indexes, 2 or 3 here and 0 or 1 for giftButton.
		giftIcon = new Sprite("/Images/PageUI/Skin/", "ButtonGift.sprite");
		giftIcon.open();
		giftIcon.setLoop(true);
		expBarImage = ImageUtils.loadImage("/Images/PageUI/Skin/Page_1_ExpBar.png");
		numberImage = ImageUtils.loadImage("/Images/PageUI/Skin/num4.png");
	}


	/**
	 * Releases the city-view assets and marks the page stopped; start clears the flag again.
	 */
	@Override
	public void onExit() {
		clear();
		stopped = true;
	}
	
	/**
	 * Takes the shop route, resultCode 2, with actionMode 1 and currencyType 1.
	 */
	public void openBuildPage() {
		resultCode = 2;
		setClickable(false);
		ShopPage.actionMode = 1;
		ShopPage.currencyType = 1;
	}
	
	public void openHeroPage() {
		resultCode = 21;
		setClickable(false);
	}

	/**
	 * Clears the screen to clearColor, then draws the title slide in state 0 or the city view in
	 * state 1.
	 */
	@Override
	public void paint(Graphics g) {
		g.setColor(clearColor);
		g.fillRect(originX, originY, screenWidth, screenHeight);
		switch (state) {
		case 0:
		{
			// This local shadows the originY field. At rest it holds the title height, so the
			// title image, anchored TOP|LEFT (20), sits at y 0 with the city view just below it;
			// during the slide both move up together.
			int originY = loadingBar.getValue();
			if (transitioning)
			{
				originY = loadingBar.getSmoothValue();
			}
			g.drawImage(titleImage, 0, originY - titleImage.getHeight(), 20);
			pageSprite.drawAt(g, 0, originY);
			Rect logo = page0Sprite.refreshRects()[2];
			// The logo moves by the same offset as the title image.
			logoSprite.drawAt(g, logo.centerX, logo.centerY +  (originY - titleImage.getHeight()));
			Rect menu = page0Sprite.refreshRects()[1];
			// The menu is hidden during the slide. After a forward or back animation reaches its
			// last frame, the plug returns to animation 0, and anchor 3 centres the entry image on
			// the menu.
			if (!transitioning)
			{
				page0Plug1.update();
				if (page0Plug1.isLastFrame())
				{
					page0Plug1.setAnimIndex(0);
				}
				page0Plug1.drawAt(g, menu.centerX, menu.centerY);
				g.drawImage(titleImages[selectedIndex], menu.centerX, menu.centerY, 3);
			}
			// Once the slide reaches 0, the page switches to state 1 and drops the title images
			// and sprites.
			if (originY <= 0)
			{
				titleImage = null;
				setState(1);
				logoSprite = null;
				page0Sprite = null;
				titleImages = null;
			}
			break;
		}
		case 1:
		{
			// pageCounter reaches 20 about 20 update ticks into state 1, when the level-up thread
			// is started.
			if (pageCounter == 20)
			{
				GameState.getPlayer().startLevelUpThread();
			}
			pageSprite.drawAt(g, originX, originY);
			plug1Sprite.update();
			// Animation 4 is the panel state reached after intro animation 0 ends.
			if (plug1Sprite.getAnimIndex() == 4)
			{
				plug1Sprite.paintModule(g, 0, 0, 2, "null");
				Rect expArea = plug1Sprite.rects[5];
				// The fill height is the bar image height times experience over nextLevelExp,
				// which must not be 0, capped at the image height. Example: 30 of 120 with an
				// 80-pixel bar gives 20, and the bottom 20 rows are drawn with anchor 36
				// (BOTTOM|LEFT) at the area's bottom-left corner, so the bar grows upward.
				int progress = GameState.getPlayer().experience * expBarImage.getHeight() / GameState.getPlayer().nextLevelExp;
				progress = Math.min(progress, expBarImage.getHeight());
				g.drawRegion(expBarImage, 0, expBarImage.getHeight() - progress, 
						expBarImage.getWidth(), progress, 
						0, expArea.left, expArea.bottom, 36);
			}
			plug1Sprite.drawAt(g, originX, originY);
			// When intro animation 0 finishes, the panel switches to animation 4, flag 1 is set
			// and rewardClaimed becomes true; from then on the panel text below is drawn.
			if (plug1Sprite.getAnimIndex() == 0 && plug1Sprite.isLastFrame())
			{
				plug1Sprite.setAnimIndex(4);
				GameState.setFlag(1, 1);
				rewardClaimed = true;
			}
			if (plug1Sprite.getAnimIndex() == 4)
			{
				plug1Sprite.paintModule(g, 0, 0, 1, "null");
				Rect nameRect = plug1Sprite.rects[1];
				RichText.drawRichText(g, GameState.getPlayer().displayTag, 
						nameRect.centerX, nameRect.centerY,
						nameRect.width, 3);
				Rect rankRect = plug1Sprite.rects[2];
				String rankName = "<O=000000><C=FFF1C9>无名小卒</C></O>";
				RichText.drawRichText(g, rankName, 
						rankRect.centerX, rankRect.centerY,
						rankRect.width, 3);
				Rect coinRect = plug1Sprite.rects[3];
				RichText.drawRichText(g, GameState.getGold() + "", 
						coinRect.centerX, coinRect.centerY,
						0xffff, 3);
				Rect levelRect = plug1Sprite.rects[5];
				// Digits are cut from numberImage as ten equal-width glyphs laid side by side.
				UiDrawing.drawText(g, numberImage, 
						GameState.getPlayer().level + "", levelRect.centerX, levelRect.centerY,
						numberImage.getWidth() / 10, numberImage.getHeight(),
						-1, 3);
				Rect pvpRect = plug1Sprite.rects[4];
				plug3Sprite.drawAt(g, pvpRect.x, pvpRect.y);
			}	
			// Flags 10 to 16 each reveal one building label.
			if (GameState.getFlag(10) == 1)
				buildLabel0.draw(g);
			if (GameState.getFlag(11) == 1)
				buildLabel1.draw(g);
			if (GameState.getFlag(12) == 1)
				buildLabel2.draw(g);
			if (GameState.getFlag(13) == 1)
				buildLabel3.draw(g);
			if (GameState.getFlag(14) == 1)
				buildLabel4.draw(g);
			if (GameState.getFlag(15) == 1)
				buildLabel5.draw(g);
			if (GameState.getFlag(16) == 1)
				buildLabel6.draw(g);
			effectUi.paint(g, 0, 0);
			plug2Sprite.update();
			// Drawn from rect 8's bottom-left corner, the same origin handleClick subtracts for
			// its hit test.
			plug2Sprite.drawAt(g, pageSprite.rects[8].x,  
					pageSprite.rects[8].y + pageSprite.rects[8].height);
			// The test reads plug1Sprite's last-frame state to move plug2Sprite from animation 2
			// to 0.
			if (plug2Sprite.getAnimIndex() == 2 && plug1Sprite.isLastFrame())
			{
				plug2Sprite.setAnimIndex(0);
			}
			if (popupMenu != null) {
				popupMenu.draw(g);
			}
			if (giftButton != null) {
				Rect bagButton = pageSprite.rects[10];
				int bagButtonX = bagButton.centerX;
				int bagButtonY = bagButton.centerY;
				// With no gifts, the still animation 0 is shown. Otherwise animation 1 plays and a
				// count is drawn on the sprite's rect 2, offset from the button centre, with 10 or
				// more gifts shown as N.
				if (GameState.getGiftCount() == 0) {
					giftButton.setAnimIndex(0);
					giftButton.drawAt(g, bagButtonX, bagButtonY);
				} else {
					if (giftButton.getAnimIndex() != 1) {
						giftButton.setAnimIndex(1);
					}
					giftButton.update();
					giftButton.drawAt(g, bagButtonX, bagButtonY);
					Rect cartRect = giftButton.rects[2];
					String giftCount;
					if (GameState.getGiftCount() < 10) {
						giftCount = GameState.getGiftCount() + "";
					} else {
						giftCount = "N";
					}
					// Anchor 20 is TOP|LEFT, so half the text width and height are subtracted to
					// centre the count.
					int fontWidth = g.getFont().stringWidth(giftCount);
					int fontHeight = g.getFont().getHeight();
					g.setColor(GameState.colors[0]);
					g.drawString(giftCount, bagButtonX + cartRect.centerX - fontWidth / 2, 
							bagButtonY + cartRect.centerY - fontHeight / 2,
							20);
				}	
			}
			// Draw note icons
			drawNoteIcons(g);
			if (giftIcon != null) {
				Rect bagButton = pageSprite.rects[11];
				int bagButtonX = bagButton.centerX;
				int bagButtonY = bagButton.centerY;

					// The second icon uses animation 3 while gifts are waiting and 2 otherwise.
					if (GameState.getGiftCount() > 0) {
						if (giftIcon.getAnimIndex() != 3) {
							giftIcon.setAnimIndex(3);
						}										
					} else {
						giftIcon.setAnimIndex(2);
					}
					giftIcon.update();
					giftIcon.drawAt(g, bagButtonX, bagButtonY);
			}
			break;
		}
		}
	
	}
	public void setState(int mode) {
		this.state = mode;
	}

	@Override
	public void start() {
		stopped = false;
	}

	/**
	 * State 0 animates only the logo; state 1 counts ticks in pageCounter, advances the effect UI
	 * and swaps the boats. pageSprite updates in every state, and clouds move while pageCounter is
	 * below 302, with scrollClouds applying its own lower limit.
	 */
	@Override
	public void update() {
		switch (state) {
		case 0:
			logoSprite.update();
			break;
		case 1:
			pageCounter++;
			effectUi.update();
			// When a boat finishes its run, it is hidden and rewound and the other boat is shown,
			// so the two take turns.
			if (boatRight.getSprite().isLastFrame()) {
				boatRight.setVisible(false);
				boatRight.getSprite().reset();
				boatLeft.setVisible(true);
			}
			if (boatLeft.getSprite().isLastFrame()) {
				boatLeft.setVisible(false);
				boatLeft.getSprite().reset();
				boatRight.setVisible(true);
			}
			break;
		}
		pageSprite.update();
		if (pageCounter < 302)
		{
			scrollClouds();
		}
	}

}
