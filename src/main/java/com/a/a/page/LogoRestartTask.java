/*
 * Background loading loop: every 50 ms it runs one GameState load step, copies the step value into
 * the canvas transition, and switches the page once loading reports done.
 */
package com.a.a.page;

import com.game.battle.GameCanvas;
import com.game.battle.GameState;

/** 加载任务, 加载完成后切换页面 */
class LogoRestartTask implements Runnable {
	private final LogoScreen screen;

	LogoRestartTask(LogoScreen screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		while (true) {
			if (GameState.loaded) {
				break;
			}

			GameState.loadStep();
			GameCanvas.setTransitionValue(GameState.loadStep);
			if (GameState.loaded) {
				screen.switchTo(null, 1);
			}

			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
