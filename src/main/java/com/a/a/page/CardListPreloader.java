package com.a.a.page;

import com.game.battle.GameCanvas;
import com.a.a.pageui.GradeItemCell;
import com.a.a.pageui.PageBuffer;
import com.a.a.player.SlotActor;

class CardListPreloader implements Runnable {

	private final CardStorageScreen storage;

	CardListPreloader(CardStorageScreen screen) {
		this.storage = screen;
	}

	@Override
	public void run() {
		// The model is taken once: turning a page or selling binds a new one (or none) meanwhile.
		PageBuffer model = storage.itemBar.getModel();
		if (model != null) {
			int n = model.pages.size();
			for (int i = 0; i < n; i++) {
				GradeItemCell cardCell = ((GradeItemCell) model.pages.elementAt(i));
				SlotActor slot = ((SlotActor) model.selected.elementAt(i));
			}
		}
		GameCanvas.hideLoading();
	}
}
