/*
 * Walks a PageBuffer's selected entries and its pages together by index, casting them to PageItem
 * and CardRowRenderer, then hides the global loading indicator.
 */
package com.a.a.page;

import com.game.battle.GameCanvas;
import com.game.battle.PageItem;
import com.a.a.pageui.CardRowRenderer;
import com.a.a.pageui.PageBuffer;

class RefreshTask implements Runnable {
    private final BattleScreen owner;
    private final PageBuffer batch;

    RefreshTask(BattleScreen cardPageX, PageBuffer sortedListResult) {
        this.owner = cardPageX;
        this.batch = sortedListResult;
    }

    @Override
    public void run() {
        // pages needs at least as many entries as selected, or elementAt throws before hideLoading
        // runs.
        int selectCount = this.batch.selected.size();
        for (int i = 0; i < selectCount; i++) {
            PageItem itemCard = (PageItem) this.batch.selected.elementAt(i);
            CardRowRenderer row = (CardRowRenderer) this.batch.pages.elementAt(i);
        }
        GameCanvas.hideLoading();
    }
}
