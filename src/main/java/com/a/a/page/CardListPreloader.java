package com.a.a.page;

import com.game.battle.GameCanvas;
import com.a.a.pageui.GradeItemCell;
import com.a.a.player.SlotActor;

class CardListPreloader implements Runnable {

	private final CardStorageScreen storage;

	CardListPreloader(CardStorageScreen screen) {
		this.storage = screen;
	}

	@Override
	public void run() {
		int n = storage.itemBar.getModel().pages.size();
		for (int i = 0; i < n; i++) {
			GradeItemCell cardCell = ((GradeItemCell) storage.itemBar.getModel().pages.elementAt(i));
			SlotActor slot = ((SlotActor) storage.itemBar.getModel().selected.elementAt(i));
		}
		GameCanvas.hideLoading();
	}
}
