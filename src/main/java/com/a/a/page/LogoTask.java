/*
 * Loading loop that the logo screen starts directly in debug mode: each 50 ms pass advances
 * GameState loading one step, mirrors it into the canvas transition, and switches the page once
 * loaded.
 */
package com.a.a.page;

import com.game.battle.GameCanvas;
import com.game.battle.GameState;

/** 加载任务, 加载完成后切换页面 */
class LogoTask implements Runnable {

	private final LogoScreen screen;

	LogoTask(LogoScreen screen) {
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
