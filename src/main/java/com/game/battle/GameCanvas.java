/*
 * Runs the game's one full-screen canvas: a thread started by the constructor asks for a repaint
 * about every frameDelay ms, and each paint first advances game logic through updateGame, then
 * draws the current page under guide, tip and transition layers. When the current page reports a
 * result code other than -1, updateGame swaps it through changePage. Touch callbacks turn press,
 * drag and release into pointer states 2, 1 and 3 and route them to the transition screen, else
 * the guide trigger, else the page. Static fields such as instance, currentPage, transition and
 * graphics are shared with the rest of the program.
 */
package com.game.battle;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.engine.util.ImageUtils;
import com.game.engine.util.RichText;
import com.game.client.guide.TriggerManager;
import com.a.a.layout.Point;
import com.a.a.layout.Rect;
import com.a.a.layout.Sprite;
import com.a.a.page.AnimationPanel;
import com.a.a.page.Battle;
import com.a.a.page.BattleScene;
import com.a.a.page.BattleScreen;
import com.a.a.page.CardCombinePage;
import com.a.a.page.CardFlipPage;
import com.a.a.page.CardStorageScreen;
import com.a.a.page.ChallengePage;
import com.game.page.ChapterSelectPage;
import com.a.a.page.ChargePage;
import com.a.a.page.ChessPanel;
import com.a.a.page.DeployScene;
import com.a.a.page.FloatTipBar;
import com.a.a.page.InputScreen;
import com.a.a.page.LoadingScreen;
import com.a.a.page.LogoScreen;
import com.a.a.page.MainPage;
import com.game.page.MiningPage;
import com.a.a.page.PlayerRankScreen;
import com.a.a.page.PlugPage;
import com.a.a.page.RewardPage;
import com.a.a.page.ShopPage;
import com.game.page.SkillPage;
import com.game.page.StageSelectPage;
import com.a.a.page.StartPage;
import com.a.a.page.StatusPage;
import com.a.a.page.UpgradePage;
import com.a.a.pageui.BuildingRowRenderer;
import com.a.a.pageui.GradeItemCell;
import com.a.a.pageui.ItemRewardCell;
import com.a.a.pageui.ShopItemRenderer;
import com.a.a.pageui.StatRowCell;

import main.MainMIDlet;

public class GameCanvas extends javax.microedition.lcdui.game.GameCanvas implements Runnable {

	public static GameCanvas instance;
	public static Sprite loadingIcon;
	public static boolean loading;
	/**
	 * paint sets this true at the end of each frame and pointerPressed clears it, so at most one
	 * press is taken per painted frame, and drags after a press wait for the next paint.
	 */
	public static boolean inputReady; // 输入处理标志位，控制输入处理流程
	/**
	 * Written only by run: frameTime is measured from loop start to after the delay lookup, and
	 * sleepTime is frameDelay minus frameTime minus 2 ms, never below 0.
	 */
	private static long frameTime; // 负责控制主线程的“单帧周期”,记录一次循环体执行时间
	private static long sleepTime; // 稳定帧率
	public static Graphics graphics; // 全局图形上下文引用
	public static LoadingScreen transition; // 场景切换时的过渡组件
	/**
	 * paint and updateGame use this without a null check, so initGame sets it through
	 * changePage(30, 0) in the constructor before the frame thread starts.
	 */
	public static Page currentPage; // 当前显示的游戏页面
	public static final short DEFAULT_FRAME_DELAY = 50; // 帧延迟常量定义
	public static final short ALT_FRAME_DELAY = 55;
	public static final Font SMALL_FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static final Font DEFAULT_FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	public static final Font LARGE_FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
	/**
	 * Pointer states: -1 before any touch, 2 for a press or a drag still inside touchTolerance, 1
	 * for a drag beyond it, 3 for a release.
	 */
	public static int pointerState = -1; // 指针状态
	public static int fontSize = 20; // 默认字体大小
    public static int titleFontSize = 30;
	static Font font = null;
    /**
     * run overwrites this every loop with the page's defaultAlpha, or 50 while there is no page,
     * so the initial 55 lasts only until the first pass.
     */
    public static short frameDelay = ALT_FRAME_DELAY;

	int frameIndex;
	Image background;

	boolean paused; // 控制游戏暂停/恢复流程
	long debugPrevTime; // 记录上一次调试输出的时间点
	long paintStartTime; // 记录绘制开始的时间（用于计算帧率）
	int fps; // 调试用帧率
	Thread thread;
	int pendingCount;
	int pendingIndex;
	Image overlayImage;
	public Page nextPage;
	int currentPageId;
    int previousPageId;
	Sprite cursorSprite;
	long startTime;

	Point pressPoint = new Point(); // 用于记录触摸点坐标 起始触摸点
	Point releasePoint = new Point(); // 结束触摸点
	Point currentPoint = new Point(); // 当前触摸点
	/**
	 * A drag stays a press only while it is under 10 px from pressPoint on both axes: press
	 * (100,100) then drag to (108,95) keeps state 2, while (112,100) gives state 1.
	 */
	Point touchTolerance = new Point(10, 10); // 触摸容差（防误触）

	/**
	 * When true, updateCursor advances the cursor animation and hides it at its last frame; states
	 * 1 and 2 set it false so the cursor stays up while the finger is down.
	 */
	boolean cursorVisible;
	int pendingState;
	int previousState;

	// 屏幕震动系统参数
	int[] waveOffsets = { 80, -80, 60, -60, 40, -40, 20, -20, 10, -10, 0 };
	/**
	 * Counts down while GameState.screenShaking is set: from index 10 to 1 the frames shift by 0,
	 * -10, 10, -20, 20, -40, 40, -60, 60, -80 px, and once it reaches 0 the next frame clears the
	 * flag and resets it to 10.
	 */
	int waveIndex;
	OnlineBonus pendingPage;

	public GameCanvas(boolean debug) {
        super(false);

		frameIndex = 0;
		cursorVisible = true;
		pendingState = -1;
		previousState = -1;
		waveIndex = waveOffsets.length - 1;
		pendingPage = null;
        instance = this; // 保存全局实例
        // Set before initGame so that setScreenSize reads the full-screen width and height.
        setFullScreenMode(true);
        setFontSize(fontSize);
        initGame();
        running = true; // 初始化运行标志
        new Thread(this).start(); // 启动主线程
		
	}

	private void drawBackground(Graphics g) {
		// Only data set 1 shows this image, and changePage sets the data set per page; anchor 20
		// is TOP|LEFT, pinning the image's top-left corner to (0, 0).
		if (GameConfig.currentDataSet == 1) {
			g.drawImage(background, 0, 0, 20);
		}
	}

	private void drawResumeHint(Graphics g) {
		g.setColor(0);
        g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        RichText.drawRichText(g, "点击屏幕继续游戏", GameConfig.screenWidth / 2, GameConfig.screenHeight / 2, GameConfig.screenWidth, 3);
	}

	/**
	 * Stores the old state in previousState and passes both to one receiver: the transition screen
	 * if present, else the active guide trigger, else the page; the tip bar gets the event too
	 * unless a transition is up. A 3 right after a 2, a release after a press or a short drag,
	 * plays the click sound.
	 */
	private void updatePointerState(int newState) {
		previousState = pointerState;
		pointerState = newState;
        if (pointerState == 3 && previousState == 2) {
            SoundPlayer.getInstance().playSound("/Music/wav/click.wav");
        }

		if (transition != null) {
			// 过渡组件存在时由其处理输入
			if (pointerState == 1 && previousState == 1 && (currentPoint.y < 30 || currentPoint.y > GameConfig.screenHeight - 30)) {
				pointerState = 3;
			}
			transition.handleClick(previousState, pointerState, currentPoint);
		} else {
			// 常规处理流程
			if (TriggerManager.current != null) {
				if (pointerState == 1 && previousState == 1 && (currentPoint.y < 30 || currentPoint.y > GameConfig.screenHeight - 30)) {
					pointerState = 3;
				}
				TriggerManager.onEvent(previousState, pointerState, currentPoint);
			} else {
				if (pointerState == 1 && previousState == 1 && (currentPoint.y < 30 || currentPoint.y > GameConfig.screenHeight - 30)) {
					pointerState = 3;
				}
				currentPage.dispatchClick(previousState, pointerState, currentPoint);
			}
			if (pointerState == 1 && previousState == 1 && (currentPoint.y < 30 || currentPoint.y > GameConfig.screenHeight - 30)) {
				pointerState = 3;
			}
            FloatTipBar.dispatchInput(previousState, pointerState, currentPoint);
		}
	}

	/**
	 * Only an Exception from the custom font falls back to the platform's default font, since the
	 * platform font accepts only its own size constants.
	 */
	public static void setFontSize(int sizeInHanzis) {
		// If graphicsUtil is null because the API was unavailable, the call throws
		// NullPointerException, which this catch also turns into the fallback.
		try {
            font = GameConfig.graphicsUtil.getCustomSizeFont(0, 0, sizeInHanzis);
		} catch (Exception e) {
			// 如果创建自定义字体失败，回退到普通字体
			font = DEFAULT_FONT;
		}
	}

	public static void setTransitionValue(int progress) {
		if (transition != null) {
			transition.setProgress(progress);
		}
	}

	/**
	 * Nulls sprites held in static fields of list-cell renderers, so those fields no longer hold
	 * the old page's images; changePage runs this on every switch.
	 */
	private void clearCaches() {
		ShopItemRenderer.icon = null;
		ItemRewardCell.itemIconSprite = null;
		BuildingRowRenderer.buildingSprite = null;
		StatRowCell.itemIconSprite = null;
		GradeItemCell.releaseSprites();
	}

	public static int getFontHeight() {
		return font.getSize();
	}

	public static GameCanvas getInstance() {
		return instance;
	}

	/**
	 * Replaces any running transition; paint draws it above the page each frame, and until it
	 * completes all pointer input goes to it.
	 */
	public static void startTransition() {
		transition = new LoadingScreen(GameConfig.screenWidth, GameConfig.screenHeight, 0);
		transition.onEnter();
		transition.start();
	}

	public static void showLoading() {
		loading = true;
	}

	public static void hideLoading() {
		loading = false;
		if (loadingIcon != null) {
			loadingIcon.setAnimIndex(1);
		}
	}

	/**
	 * Runs every unpaused frame: a bonus in state 0 unlocks once totalGameTime in ms reaches value
	 * minutes, e.g. value 5 needs 5*60*1000 = 300000 ms. The state is set to 1 before granting, so
	 * later frames skip it; null entries are ignored.
	 */
	private void checkTimedRewards() {
		for (int i = 0; i < GameState.onlineBonuses.size(); i++) {
			OnlineBonus bonus = (OnlineBonus) GameState.onlineBonuses.elementAt(i);
			if (bonus != null) {
                int requiredTime = bonus.value * 60 * 1000;
				if (GameState.getBonusState(i) == 0 && GameState.totalGameTime >= requiredTime) {
					GameState.setBonusState(i, 1);
					GameState.grantBonus(bonus, true, true);
				}
			}
		}
	}

	public void drawCursor(Graphics g) {
		if (cursorSprite.isVisible()) {
            cursorSprite.drawAt(g, currentPoint.x, currentPoint.y);
		}
	}

	/**
	 * Ends the current page and drops static image caches, then builds the page for pageId and
	 * sets currentDataSet, which decides whether drawBackground draws; case 99 leaves
	 * currentDataSet unchanged. The new page is handed to TriggerManager before enter and launch
	 * are called on it.
	 */
	public void changePage(int pageId, int style) {
		if (currentPage != null) {
			currentPage.exitTree(); // 清理当前界面资源
		}
		clearCaches();
		Sprite.clearCaches();
		// 创建新页面实例
		switch (pageId) {
		case 30:
			previousPageId = currentPageId;
			currentPageId = 30;
			currentPage = new LogoScreen(GameConfig.screenWidth, GameConfig.screenHeight, GameConfig.uiMargin);
            GameConfig.currentDataSet = 0;
			System.out.println("切换至Logo画面" + pageId);
			break;
		case 0:
			previousPageId = currentPageId;
			currentPageId = 0;
			currentPage = new StartPage(GameConfig.screenWidth, GameConfig.screenHeight, GameConfig.uiMargin);
            GameConfig.currentDataSet = 0;
			System.out.println("切换至标题画面" + pageId);
			break;
		case 7:
			previousPageId = currentPageId;
			currentPageId = 7;
			currentPage = new InputScreen(GameConfig.screenWidth, GameConfig.screenHeight, GameConfig.uiMargin);
            GameConfig.currentDataSet = 0;
			System.out.println("切换至Login画面" + pageId);
			break;
		case 1:
			previousPageId = currentPageId;
			currentPageId = 1;
			currentPage = new MainPage(GameConfig.screenWidth, GameConfig.screenHeight, GameConfig.uiMargin);
            GameConfig.currentDataSet = 0;
			break;
		case 10:
			previousPageId = currentPageId;
			currentPageId = 10;
			currentPage = new BattleScene(GameConfig.screenWidth, GameConfig.screenHeight, GameConfig.uiMargin);
            GameConfig.currentDataSet = 0;
			System.out.println("切换至战场页面" + pageId);
			break;
		case 21:
			previousPageId = currentPageId;
			currentPageId = 21;
			currentPage = new StatusPage(GameConfig.screenWidth, GameConfig.screenHeight, GameConfig.uiMargin);
            GameConfig.currentDataSet = 0;
			System.out.println("切换至个人中心页面" + pageId);
			break;
		case 70:
			previousPageId = currentPageId;
			currentPageId = 70;
			currentPage = new CardFlipPage(GameConfig.screenWidth, GameConfig.screenHeight, GameConfig.uiMargin);
			GameConfig.currentDataSet = 0;
			System.out.println("切换至翻拍界面" + pageId);
			break;
		case 72:
			previousPageId = currentPageId;
			currentPageId = 72;
			currentPage = new ChapterSelectPage(GameConfig.screenWidth, GameConfig.screenHeight, GameConfig.uiMargin);
            GameConfig.currentDataSet = 0;
			System.out.println("切换至章节选择界面" + pageId);
			break;
		case 73:
			previousPageId = currentPageId;
			currentPageId = 73;
			currentPage = new StageSelectPage(GameConfig.screenWidth, GameConfig.screenHeight, GameConfig.uiMargin);
            GameConfig.currentDataSet = 0;
			System.out.println("切换至关卡选择界面====" + pageId);
			break;
		case 74:
			previousPageId = currentPageId;
			currentPageId = 74;
			currentPage = new BattleScreen(GameConfig.screenWidth, GameConfig.screenHeight, GameConfig.uiMargin);
            GameConfig.currentDataSet = 0;
			System.out.println("切换至战斗计划界面====" + pageId);

			break;
		case -20:
			previousPageId = currentPageId;
			currentPageId = -20;
			currentPage = new LoadingScreen(GameConfig.screenWidth, GameConfig.screenHeight, GameConfig.uiMargin);
			GameConfig.currentDataSet = 0;
			System.out.println("切换至Loading页面" + pageId);
			break;
		case 6:
			previousPageId = currentPageId;
			currentPageId = 6;
			currentPage = new PlugPage(GameConfig.screenWidth, GameConfig.screenHeight, GameConfig.uiMargin);
            GameConfig.currentDataSet = 0;
			System.out.println("切换至酒馆页面" + pageId);
			break;
		case 2:
			previousPageId = currentPageId;
			currentPageId = 2;
			currentPage = new ShopPage(GameConfig.screenWidth, GameConfig.screenHeight, GameConfig.uiMargin);
            GameConfig.currentDataSet = 1;
			System.out.println("切换至道具商店" + pageId);

			break;
		case 71:
			previousPageId = currentPageId;
			currentPageId = 71;
			currentPage = new MiningPage(GameConfig.screenWidth, GameConfig.screenHeight, GameConfig.uiMargin);
            GameConfig.currentDataSet = 1;
			System.out.println("切换至采矿页面" + pageId);
			break;
		case 23:
			previousPageId = currentPageId;
			currentPageId = 23;
			currentPage = new ChargePage(GameConfig.screenWidth, GameConfig.screenHeight, GameConfig.uiMargin);
            GameConfig.currentDataSet = 1;
			System.out.println("切换至充值" + pageId);
			break;
		case 22:
			previousPageId = currentPageId;
			currentPageId = 22;
			currentPage = new RewardPage(GameConfig.screenWidth, GameConfig.screenHeight, GameConfig.uiMargin);
            GameConfig.currentDataSet = 1;
			System.out.println("切换至领取礼品" + pageId);
			break;

		case 14:
			previousPageId = currentPageId;
			currentPageId = 14;
			currentPage = new PlayerRankScreen(GameConfig.screenWidth, GameConfig.screenHeight, GameConfig.uiMargin);
            GameConfig.currentDataSet = 0;
			System.out.println("切换至排行榜" + pageId);
			break;
		case 4:
			previousPageId = currentPageId;
			currentPageId = 4;
			currentPage = new AnimationPanel(GameConfig.screenWidth, GameConfig.screenHeight, GameConfig.uiMargin);
            GameConfig.currentDataSet = 0;
			System.out.println("切换至占星屋" + pageId);
			break;
		case 29:
			previousPageId = currentPageId;
			currentPageId = 29;
			currentPage = new CardCombinePage(GameConfig.screenWidth, GameConfig.screenHeight, GameConfig.uiMargin);
            GameConfig.currentDataSet = 1;
			System.out.println("切换至卡牌升级" + pageId);
			break;
		case 24:
			previousPageId = currentPageId;
			currentPageId = 24;
			currentPage = new CardStorageScreen(GameConfig.screenWidth, GameConfig.screenHeight, GameConfig.uiMargin);
            GameConfig.currentDataSet = 1;
			System.out.println("切换至卡牌仓库" + pageId);
			break;
		case 60:
			previousPageId = currentPageId;
			currentPageId = 60;
			currentPage = new UpgradePage(GameConfig.screenWidth, GameConfig.screenHeight, GameConfig.uiMargin);
            GameConfig.currentDataSet = 1;
			System.out.println("切换至卡牌总揽页面" + pageId);
			break;
		case 15:
			previousPageId = currentPageId;
			currentPageId = 15;
			currentPage = new ChallengePage(GameConfig.screenWidth, GameConfig.screenHeight, GameConfig.uiMargin);
            GameConfig.currentDataSet = 0;
			System.out.println("切换至挑战场" + pageId);
			break;
		case 99:
			previousPageId = currentPageId;
			currentPageId = 99;
			currentPage = new ChessPanel(GameConfig.screenWidth, GameConfig.screenHeight, GameConfig.uiMargin);
			System.out.println("切换至练习" + pageId);
			break;
		case 81:
			previousPageId = currentPageId;
			currentPageId = 81;
			currentPage = new DeployScene(GameConfig.screenWidth, GameConfig.screenHeight, GameConfig.uiMargin);
			GameConfig.currentDataSet = 1;
			System.out.println("切换至PVP战斗界面====" + pageId);
			break;
		case 83:
			previousPageId = currentPageId;
			currentPageId = 83;
			currentPage = new Battle(GameConfig.screenWidth, GameConfig.screenHeight, GameConfig.uiMargin);
            GameConfig.currentDataSet = 1;
			System.out.println("切换至PVP战斗界面====" + pageId);
			break;
		case 80:
			previousPageId = currentPageId;
			currentPageId = 80;
			currentPage = new SkillPage(GameConfig.screenWidth, GameConfig.screenHeight, GameConfig.uiMargin);
			GameConfig.currentDataSet = 1;
			System.out.println("切换至主角技能====" + pageId);
			break;
		}
		// Runs after the old page and caches are released and before the new page enters.
		System.gc(); // 强制垃圾回收
		TriggerManager.load(currentPage, pageId);
		currentPage.enter();
		currentPage.launch();
	}

	@Override
    public void hideNotify(){
        if (MainMIDlet.inputEnabled) {
            SoundPlayer.getInstance().stopMusic();
            paused = true;
        }
        MainMIDlet.inputEnabled = true;
    }

    @Override
    public void keyReleased(int key) {

    }

    @Override
	public void paint(Graphics g) {
		paintStartTime = System.currentTimeMillis();
		// Logic runs inside paint, so it advances once per painted frame. Layers then go bottom to
		// top: background, page, guide, tips, transition, cursor, loading icon, pause hint, debug
		// text.
		updateGame();
		g.setFont(font);
		// 同步静态引用
		graphics = g;
		g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

		if (BattleLog.debugEnabled) { // 调试信息
			// Frames per second from the gap since debugPrevTime, which the trace block sets: a 50
			// ms gap gives 1000 / 50 = 20.
			fps = (int) (1000L / (paintStartTime - debugPrevTime));
		}

		drawBackground(g);
		if (GameState.screenShaking) {
			if (waveIndex > 0) {
				g.translate(0, waveOffsets[waveIndex]);
				waveIndex--;
			} else {
				GameState.screenShaking = false;
				waveIndex = waveOffsets.length - 1;
			}
		}

		currentPage.paintAll(g);
		TriggerManager.paint(g);
		FloatTipBar.updateAndPaintAll(g);
		if (transition != null) {
			
			transition.paint(g);
			// The transition is painted on the frame it completes and then dropped, which also
			// hands input back to the guide and page.
			if(transition.isComplete()) {
				transition = null;
			}
		}
		drawCursor(g);
		if (loading) {
			if (loadingIcon == null) {
                loadingIcon = new Sprite("/Images/PageUI/Skin/", "LoadingIcon.sprite");
				loadingIcon.open();
				loadingIcon.loop = true;
				loadingIcon.setAnimIndex(1);
			}
			loadingIcon.update();
			loadingIcon.drawAt(g, 0, GameConfig.screenHeight / 2);
		}
		if (paused) {
			drawResumeHint(g);
		}
		if (BattleLog.traceEnabled) {
			// Each line is drawn twice, first near-black at x 10 and then in cyan at x 9, leaving
			// a 1 px shadow.
			g.setColor(0x010101);
			g.drawString("FPS:" + fps, 10, 10, 20);
			if (currentPage != null) {
				g.drawString("Th:" + Page.pageCounter, 10, 30, 20);
			}
			g.drawString("FT:" + frameTime, 10, 50, 20);
			g.drawString("golden:" + GameState.getGold(), 10, 70, 20);
			g.drawString("points:" + GameState.getGems(), 10, 90, 20);
			g.drawString("wallHp:" + GameState.getWallHp(), 10, 110, 20);
			g.drawString("FontSize:" + fontSize, 10, 130, 20);

			g.setColor(0x00AFBF);
			g.drawString("FPS:" + fps, 9, 10, 20);
			if (currentPage != null) {
				g.drawString("Th:" + Page.pageCounter, 9, 30, 20);
			}
			g.drawString("FT:" + frameTime, 9, 50, 20);
			g.drawString("golden:" + GameState.getGold(), 9, 70, 20);
			g.drawString("points:" + GameState.getGems(), 9, 90, 20);
			g.drawString("wallHp:" + GameState.getWallHp(), 9, 110, 20);
			g.drawString("FontSize:" + fontSize, 9, 130, 20);
			g.drawString("time:" + GameState.totalGameTime / 1000 / 60, 9, 150, 20);
			Rect r1 = new Rect(0, 219, 54, 51, "xywh");
			Rect r2 = new Rect(0, 324, 54, 51, "xywh");
			g.setColor(0xFF00FF);
			g.drawRect(r1.x, r1.y, r1.width, r1.height);
			g.drawRect(r2.x, r2.y, r2.width, r2.height);
			debugPrevTime = System.currentTimeMillis();
		}
		inputReady = true;
	}

	@Override
	protected void pointerDragged(int x, int y) {
		// While paused, drags and presses are dropped; only a release can resume.
		if (paused) {
			return;
		}
		if (!inputReady)
			return;
		// 判断滑动距离是否在容差范围内，如果在范围内则认为是点击事件
		if (Math.abs(pressPoint.x - x) < (touchTolerance.x) && Math.abs(pressPoint.y - y) < (touchTolerance.y)) {
			updatePointerState(2);
			currentPoint.x = x;
			currentPoint.y = y;
		} else {
			updatePointerState(1);
			currentPoint.x = x;
			currentPoint.y = y;
		}
	}

	@Override
	protected void pointerPressed(int x, int y) {
		if (paused) {
			return;
		}
		if (!inputReady)
			return;
		updatePointerState(2);
		pressPoint.x = x;
		pressPoint.y = y;
		currentPoint.x = x;
		currentPoint.y = y;
		inputReady = false;
	}

	@Override
	public void pointerReleased(int x, int y) {
		// Releases skip the paused and inputReady checks: a release resumes music, unpauses, and
		// is still dispatched as state 3.
		if (paused) {
			SoundPlayer.getInstance().resumeMusic();
			paused = false;
		}
		updatePointerState(3);
		releasePoint.x = x;
		releasePoint.y = y;
		currentPoint.x = x;
		currentPoint.y = y;
	}

	boolean running; // 控制线程运行的标志位

	@Override
	public void run() {
        while (running) {
			startTime = System.currentTimeMillis();
            // repaint only queues a paint request, so frameTime covers the request and the delay
            // lookup, not the drawing done in paint.
            repaint();
            frameDelay = (currentPage != null) ? currentPage.defaultAlpha : DEFAULT_FRAME_DELAY;
			frameTime = System.currentTimeMillis() - startTime;
            if (frameTime < frameDelay) {
				try {
                    // For example frameDelay 55 and frameTime 3 give a 50 ms sleep; a negative
                    // result becomes 0.
                    sleepTime = frameDelay - frameTime - 2;
					if (sleepTime < 0) {
						sleepTime = 0;
					}
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
            } else if (frameTime > frameDelay) {
            }
			// Adds the whole loop time, sleep included, and only while not paused and flag 46 (set by
			// guide action 15) is positive.
			if (GameState.getFlag(46) > 0 && !paused) {
				// 更新游戏时间（毫秒）
				GameState.totalGameTime += (System.currentTimeMillis() - startTime);
			}
		}
	}

    @Override
    public void showNotify() {

    }

    /**
     * Nothing changes while paused. Otherwise a result code other than -1 switches to that page id
     * and skips this frame's update; -1 means stay, and then the guide and the page tree update.
     */
    public void updateGame() {
		if (!paused) {
			checkTimedRewards();
			updateCursor();
			if (currentPage.getResultCode() != -1) {
				changePage(currentPage.getResultCode(), 0);
			} else {
				TriggerManager.update();
				currentPage.updateTree();
			}
		}
	}

	public void initGame() {
		// Font metrics come from a fresh Graphics before the first page exists; the cursor starts
		// hidden and the logo page, id 30, opens last.
		GameConfig.initHanziMetrics(getGraphics());
        GameConfig.setScreenSize(this);

		background = ImageUtils.loadImage("/Images/PageUI/Skin/SystemBackGround_0.jpg");

        cursorSprite = new Sprite("/Images/PageUI/Skin/", "Mouse.sprite");
		cursorSprite.open();
		cursorSprite.setVisible(false);
		changePage(30, 0);
	}

	public void updateCursor() {
		// Acts only when the animation index differs from pointerState, so a held state does not
		// restart the animation. A release after a press (2 then 3) plays animation 3 once; a
		// release after a drag only lets the current animation finish and hide.
		if (cursorSprite.getAnimIndex() != pointerState) {
			switch (pointerState) {
			case -1:
				break;
			case 1:
				cursorSprite.setAnimIndex(1);
				cursorVisible = false;
				cursorSprite.setVisible(true);
				break;
			case 2:
				cursorSprite.setAnimIndex(2);
				cursorVisible = false;
				cursorSprite.setVisible(true);
				break;
			case 3:
				if (previousState == 2) {
					cursorSprite.setAnimIndex(3);
					cursorSprite.setVisible(true);
				}
				cursorVisible = true;
				break;
			}
		}

		if (cursorVisible) {
			if (cursorSprite.isLastFrame()) {
				cursorSprite.setVisible(false);
			} else {
				cursorSprite.update();
			}
		}
	}

}
