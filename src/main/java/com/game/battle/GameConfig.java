/*
 * Shared static settings: the screen size and hanzi font metrics filled in at startup, MIDP anchor
 * values, resource paths, string keys and numeric codes read by other classes. GameCanvas calls
 * initHanziMetrics and setScreenSize during its own startup, replacing the 480 by 800 defaults
 * with the canvas size, and reads currentDataSet to choose whether its background is drawn. The
 * first use of the class also fetches the graphics utility that GameCanvas uses for custom-size
 * fonts.
 */
package com.game.battle;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.engine.util.GuardedValue;
import com.game.engine.util.ImageUtils;
import me.gall.verdandi.APIBridge;
import me.gall.verdandi.APINotAvailableException;
import me.gall.verdandi.IGraphics;

/**
 * 游戏配置类
 * 存储游戏的基本配置信息，如屏幕尺寸、字体等
 * All primitive and String constants here are compile-time constants, so other classes build their
 * values in; changing one needs those classes rebuilt too.
 */
public class GameConfig {
    public static Font hanziFont; // 汉字字体对象
    public static boolean fontReady = false; // 字体就绪标志
    /**
     * Width of one '国' in the font of the Graphics passed to initHanziMetrics; 0 until that call.
     */
    public static int hanziWidth = 0; // 汉字字符宽度
    public static int hanziHeight = 0; // 汉字字符高度
    /**
     * Defaults until setScreenSize copies the canvas size; SCREEN_WIDTH and SCREEN_HEIGHT below
     * stay 480 and 800.
     */
    public static int screenWidth = 480; // 屏幕宽度
    public static int screenHeight =800; // 屏幕高度
    public static int uiMargin = 40; // UI边距
    public static int smallTextSize = 24; // 小号文字大小
    public static int textSize = 24;

    /**
     * 初始化汉字字体度量信息
     */
    public static void initHanziMetrics(Graphics g) {
        hanziWidth = g.getFont().charWidth('国'); // 获取汉字"国"的宽度作为标准
        hanziHeight = g.getFont().getHeight(); // 获取字体高度
        hanziFont = g.getFont();
    }

    /**
     * Stores whatever size the canvas reports at that moment; GameCanvas calls it after switching
     * to full-screen mode, so the full-screen size is kept.
     */
    public static void setScreenSize(Canvas canvas) {
        screenWidth = canvas.getWidth();
        screenHeight = canvas.getHeight();
    }

	public static final int SCREEN_WIDTH = 480;
	public static final int SCREEN_HEIGHT = 800;
	public static final boolean FEATURE_ENABLED=true;
	public static Image numberImage;
	/**
	 * Packed 0xRRGGBB: red 0xB2, green 0xB1, blue 0xB0.
	 */
	public static final int BACKGROUND_COLOR = 0xB2B1B0;
	public static final int DEFAULT_INDEX = 0;
	public static final int MAX_ALPHA = 127;
	/**
	 * Anchor values are MIDP Graphics bit sums with TOP 16, BOTTOM 32, LEFT 4, RIGHT 8, HCENTER 1,
	 * VCENTER 2: 17 is TOP|HCENTER, 20 TOP|LEFT as GameCanvas uses for its background and debug
	 * text, 24 TOP|RIGHT, 36 BOTTOM|LEFT and 40 BOTTOM|RIGHT.
	 */
	public static final int ANCHOR_TOP_HCENTER = 17;
	public static final int ANCHOR_TOP_LEFT = 20;
	public static final int ANCHOR_TOP_RIGHT = 24;
	/**
	 * 10 is VCENTER|RIGHT and 6 is VCENTER|LEFT; MIDP accepts VCENTER for images but throws
	 * IllegalArgumentException for it in text calls.
	 */
	public static final int ANCHOR_VCENTER_RIGHT = 10;
	public static final int ANCHOR_BOTTOM_LEFT = 36;
	public static final int ANCHOR_VCENTER_LEFT = 6;
	public static final int ANCHOR_BOTTOM_RIGHT = 40;
	/**
	 * 3 is VCENTER|HCENTER, centring an image on the given point.
	 */
	public static final int ANCHOR_CENTER = 3;
	/**
	 * BASELINE is 64, so 65 is BASELINE|HCENTER, 68 BASELINE|LEFT and 72 BASELINE|RIGHT; 33 is
	 * BOTTOM|HCENTER. BASELINE works only in text calls, and drawImage throws
	 * IllegalArgumentException for it.
	 */
	public static final int TEXT_ANCHOR_TOP_HCENTER = 17;
	public static final int TEXT_ANCHOR_BOTTOM_HCENTER = 33;
	public static final int TEXT_ANCHOR_BASELINE_HCENTER = 65;
	public static final int TEXT_ANCHOR_BASELINE_LEFT = 68;
	public static final int TEXT_ANCHOR_BASELINE_RIGHT = 72;
	public static final int TEXT_ANCHOR_TOP_RIGHT = 24;
	public static final int INDEX_FIRST = 1;
	public static final int INDEX_LAST = 6;
	public static final int STAGE_2 = 2;
	public static final int STAGE_3 = 3;
	public static final int STAGE_4 = 4;
	public static final int STAGE_5 = 5;
	public static final int STAGE_6 = 6;
	public static final int ACTION_81 = 81;
	public static final int ACTION_10 = 10;
	public static final int OFFSET_NEG_20 = -20;
	public static final int OFFSET_NEG_50 = -50;

	public static final int EVENT_60 = 60;

	public static final int EVENT_70 = 70;

	public static final int EVENT_71 = 71;

	public static final int EVENT_72 = 72;

	public static boolean soundMuted = false;

	/**
	 * Stays null if the bridge reports the API unavailable; GameCanvas.setFontSize then gets an
	 * exception from the null call and falls back to its default font.
	 */
	public static IGraphics graphicsUtil = null;

	static {
		try {
			graphicsUtil = APIBridge.getGraphicsUtil();
		} catch (APINotAvailableException e) {
			e.printStackTrace();
		}
	}

	public static final String SKIN_IMAGE_DIR = "/Images/PageUI/Skin/";
	public static final int EVENT_7 = 7;

	/**
	 * numberImage stays null until this runs. SKIN_IMAGE_DIR ends in '/', so the file name is
	 * appended directly.
	 */
	public static void loadNumberImage() {
		numberImage = ImageUtils.loadImage(SKIN_IMAGE_DIR + "num2.png");
	}

	/**
	 * Returns the four-letter text "NULL" both when the device API is unavailable and when it
	 * gives null, so the result is never null.
	 */
	public static String getDeviceImei() {
		String iMEI = null;
		try {
			iMEI = APIBridge.getDeviceUtil().getDeviceIMEI();
		} catch (APINotAvailableException e) {
			;
		}
		if (iMEI == null) {
			return "NULL";
		} else {
			return iMEI;
		}
	}

	public static String moreGameUrl;

	public static void noOp() {
    }

	/**
	 * These are created during class initialisation, so the first use of GameConfig already
	 * builds all three fonts.
	 */
	public static final Font fontSmall = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static final Font fontLarge = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
	public static final Font fontMedium = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	public static final int EVENT_21 = 21;
	public static final int EVENT_22 = 22;
	public static final int EVENT_23 = 23;

	/**
	 * Computed by method calls during class initialisation, so these are not compile-time
	 * constants: callers read them at run time, and they need the fonts above to be declared
	 * first.
	 */
	public static final int fontMediumHeight = fontMedium.getHeight();
	public static final int fontLargeHeight = fontLarge.getHeight();
	public static final String CLICK_SOUND_MP3 = "/Music/mp3/click.mp3";
	public static final String CLICK_SOUND_WAV = "/Music/wav/click.wav";
	public static final String BATTLE_WIN_SOUND = "/Music/wav/se_battlewin.wav";
	public static final String FIELD_MONEY_SOUND="/Music/wav/field_money.wav";
	public static final int EVENT_24 = 24;
	/**
	 * String constants are interned, so every use of one key constant is the same String object.
	 */
	public static final String LOGIN_GAME_KEY = "loginGame";

	public static final String PLAYER_RANK_KEY = "playerRank";
	public static final String STORY_MAP_KEY = "storyMap";

	public static final String ATTACK1_SOUND = "/Music/wav/Attack1.wav";
	public static final String ATTACK2_SOUND = "/Music/wav/Attack2.wav";
	public static final String WALL_ATTACK_SOUND = "/Music/wav/WallAttack.wav";
	public static final String COMBINE_RESULT_SOUND = "/Music/wav/combine_result.wav";
	public static final String COMBINING_SOUND = "/Music/wav/combining.wav";


	/**
	 * Array contents are read at run time, not built into callers; index 0 is the card database,
	 * index 1 the item list.
	 */
	public static final String[] dataFilePaths = { "/GameData/CardDataBase.gdb",
			"/GameData/ItemDataList.gdb" };
	/**
	 * GameCanvas draws its background only when this is 1; changePage sets 0 or 1 for most pages,
	 * and the logo page opened first sets 0.
	 */
	public static int currentDataSet = 1;

	public static final int MAX_COUNT = 99;
	public static final int FLAG_OFF = 0;
	public static final int FLAG_ON = 1;
	public static final byte LIMIT_25 = 25;
	public static final short LIMIT_40 = 40;
	// for charge
	public static final String FIRST_GAME_TIME_KEY = "FirstGameTime";

	public static final String CHARGE_300_KEY = "Charge_300";
	public static final String CHARGE_75_KEY = "Charge_75";
	public static final String CHARGE_50_KEY = "Charge_50";
	public static final String CHARGE_30_KEY = "Charge_30";
	public static final String CHARGE_10_KEY = "Charge_10";
	public static final String CHARGE_3_KEY = "Charge_3";
	public static final String CHARGE_OTHER_KEY = "Charge_Other";

	public static final String CHARGE_FAILED_KEY = "ChargeFailed";
	public static final String CHARGE_NO_CLICK_KEY = "Charge_No_Click";

	public static final String BUY_BATTLE_ITEM_SHOP_KEY = "BuyBattleItemFromShop";

	public static final String BUY_CARD_BAG_1_KEY = "BuyCardBag_1";
	public static final String BUY_CARD_BAG_2_KEY = "BuyCardBag_2";

	public static final String BUY_MATERIAL_KEY = "BuyMaterial";

	public static final String UNLOCK_BUILD_KEY = "UnlockBuild";
	public static final String STRENGTHEN_BUILD_KEY = "StrengthenBuild";
	public static final String FULL_LV_BUILD_KEY = "FullLvBuild";
	public static final String UNLOCK_BUILD_SMS_KEY = "UnlockBuild_SMS";
	public static final String STRENGTHEN_BUILD_SMS_KEY = "StrengthenBuild_SMS";

	public static final String BATTLE_COUNT_KEY = "BattleCount";
	public static final String BUY_BATTLE_ITEM_BATTLE_KEY = "BuyBattleItemFromBattle";
	public static final String REVIVE_CARDS_1_KEY = "ReviveCards_1";
	public static final String REVIVE_CARDS_2_KEY = "ReviveCards_2";
	public static final String GOTO_CHARGE_BATTLE_KEY = "GotoChargeFromBattle";

	public static final String TURN_CARD_1_KEY = "TurnCard_1";
	public static final String TURN_CARD_2_KEY = "TurnCard_2";
	public static final String TURN_CARD_3_KEY = "TurnCard_3";
	public static final String GOTO_CHARGE_ERNIE_KEY = "GotoChargeFromErnie";
	public static final String UP_CARD_STORAGE_0_KEY = "UpCardStorage_0";
	public static final String UP_CARD_STORAGE_1_KEY = "UpCardStorage_1";

	public static final String TEACH_FINISH_KEY = "TeachFinish";
	public static final int EVENT_38 = 38;
	public static final int EVENT_73 = 73;

	/**
	 * Five separate GuardedValue objects, each built with 20; final fixes the array reference
	 * only, so slots can still be reassigned.
	 */
	public static final GuardedValue blockBuffers[] = {
				new GuardedValue(20),
				new GuardedValue(20),
				new GuardedValue(20),
				new GuardedValue(20),
				new GuardedValue(20) };
	public static final int EVENT_13 = 13;
	public static final int EVENT_74 = 74;
	public static final int EVENT_14 = 14;
	public static final int EVENT_25 = 25;
	public static final int EVENT_26 = 26;
	public static final int EVENT_29 = 29;
	public static final int EVENT_30 = 30;
	public static final int EVENT_15 = 15;
	public static final int EVENT_90 = 90;
	public static final int EVENT_80 = 80;
	public static final int EVENT_81 = 81;
	public static final int EVENT_83 = 83;
	public static final int STEP_0 = 0;
	public static final int STEP_1 = 1;
	public static final int STEP_2 = 2;
	public static final int STEP_3 = 3;
	public static final int STEP_4 = 4;
	public static final int STEP_5 = 5;
	public static final int STEP_6 = 6;
	public static final short COORD_90 = 90;
	public static final short COORD_125 = 125;
	public static final short COORD_115 = 115;
	public static final short COORD_160 = 160;
	public static final short COORD_230 = 230;
	public static final short COORD_320 = 320;
	public static final short COORD_440 = 440;
	public static final short COORD_612 = 612;
	public static final short SPACING_9 = 9;
	public static final int SIDE_0 = 0;
	public static final int SIDE_1 = 1;
	public static final short KIND_0 = 0;
	public static final short KIND_1 = 1;
	public static final short KIND_2 = 2;
	public static final short KIND_3 = 3;
	public static final short KIND_4 = 4;
	public static final short KIND_5 = 5;
	public static final short KIND_6 = 6;
	public static final short KIND_7 = 7;
	public static final short KIND_8 = 8;
	public static final short KIND_9 = 9;
	public static final short KIND_10 = 10;
	public static final short KIND_11 = 11;
	public static final short KIND_12 = 12;
	public static final short KIND_13 = 13;
	public static final short KIND_16 = 16;
	public static final short KIND_17 = 17;
	public static final short LEVEL_2 = 2;
	public static final short LEVEL_1 = 1;
	public static final short LEVEL_3 = 3;
	public static final short LEVEL_0 = 0;
}
