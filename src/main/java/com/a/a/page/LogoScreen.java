/*
 * Startup screen that shows configured logos one after another and then starts loading. The
 * constructor reads logo images, background colors and display times from the launch config, or in
 * debug mode skips the logos and starts loading at once. onEnter creates the loading thread, and
 * update starts it when the last logo has run out, so onEnter must run before update while the
 * screen is in STATE_SHOWING.
 */
package com.a.a.page;

import com.game.engine.util.ImageUtils;
import com.game.engine.util.RichText;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.a.a.layout.Point;
import com.game.battle.BattleLog;
import com.game.battle.GameCanvas;
import com.game.battle.GameConfig;
import com.game.battle.Page;

public class LogoScreen extends Page {
	Thread thread;
	/** 当前状态 */
	public int state;
	public static final int STATE_SHOWING = 0; // 正在显示logo
	public static final int STATE_DONE = 1; // logo显示完毕, 开始加载
	public Image[] logoImages;
	public int[] logoColors;
	public int[] logoTimes;
	public int currentLogo; // 正在显示第几张logo

	public LogoScreen(int parentPage, int defaultPage, int param) {
		// Debug mode skips the logo sequence. The logo arrays stay null, which is harmless because
		// update and paint do nothing in STATE_DONE.
		if (BattleLog.debugEnabled) {
			thread = new Thread(new LogoTask(this));
			GameCanvas.startTransition();
			state = STATE_DONE;
			thread.start();
		} else {

			/* 读取启动配置信息 */
			String launchConfig = RichText.readUtf16Resource("/GameData/LaunchConfig.gdb");
			String logoSection = RichText.extractSegment(launchConfig, "<Logo>", "</Logo>", "010");
			int logoCount = Integer.parseInt(RichText.extractSegment(logoSection, "<LogoCount>", "</LogoCount>", "010")
					.trim());
			logoImages = new Image[logoCount];
			logoColors = new int[logoCount];
			logoTimes = new int[logoCount];
			for (int i = 0; i < logoCount; i++) {
				// Items are looked up by tags numbered 0 to LogoCount-1, so the config must number
				// them that way.
				String logoItem = RichText.extractSegment(logoSection, "<LogoItem=" + i + ">", "</LogoItem=" + i + ">",
						"010").trim();
				String src = RichText.extractSegment(logoItem, "<Src>", "</Src>", "010").trim();
				logoImages[i] = ImageUtils.loadImage(src);
				String time = RichText.extractSegment(logoItem, "<Time>", "</Time>", "010").trim();
				// The time is counted in update calls and must be positive. For example, 3 is
				// decremented to 2, 1 and then 0, so the logo advances after three updates.
				logoTimes[i] = Integer.parseInt(time);
				String color = RichText.extractSegment(logoItem, "<Color>", "</Color>", "010").trim();
				// The first two characters are dropped and the rest is parsed as hex, so
				// "0xFF0000" gives 16711680.
				logoColors[i] = Integer.valueOf(color.substring(2), 16).intValue();
			}
			String moreGameUrl = RichText.extractSegment(launchConfig, "<MoreGameUrl>", "</MoreGameUrl>", "010").trim();
			if (!moreGameUrl.startsWith("http:\\")) {
				GameConfig.moreGameUrl = "http:\\" + moreGameUrl;
			} else {
				GameConfig.moreGameUrl = moreGameUrl;
			}

			this.currentLogo = 0;
			state = STATE_SHOWING;
		}
	}

	@Override
	public void onEnter() {
		// 创建加载线程, logo显示完毕后启动
		thread = new Thread(new LogoRestartTask(this));
	}

	@Override
	public void update() {
		switch (state) {
		case STATE_SHOWING:
			// Leaving STATE_SHOWING here means the transition and the load thread start only once,
			// whether all logos have finished or none were configured.
			if (logoImages.length == 0 || currentLogo > logoImages.length - 1) {
				GameCanvas.startTransition();
				state = STATE_DONE;
				thread.start();
				break;
			}
			logoTimes[currentLogo]--;
			if (logoTimes[currentLogo] == 0) {
				currentLogo++;
			}
			break;
		case STATE_DONE:
			break;
		}
	}

	@Override
	public int handleClick(int phase, int status, Point pt) {
		return 0;
	}

	@Override
	public void onExit() {

	}

	@Override
	public void paint(Graphics g) {
		switch (state) {
		case STATE_SHOWING:
			if (logoImages.length == 0 || currentLogo > logoImages.length - 1) {
				return;
			}
			g.setColor(logoColors[currentLogo]);
			g.fillRect(0, 0,
					GameConfig.screenWidth, GameConfig.screenHeight);
			// Anchor 3 is HCENTER|VCENTER, so the logo is centered on the screen over its
			// background color.
			g.drawImage(logoImages[currentLogo],
					GameConfig.screenWidth / 2,
					GameConfig.screenHeight / 2,
					3);
			break;
		case STATE_DONE:
			break;
		}
	}

	@Override
	public void start() {
	}
}
