/*
 * Runs on its own thread over the PageBuffer that loadCandidates just gave to the list, pairing
 * each selected card with its row renderer by index, and ends by hiding the loading indicator.
 */
package com.a.a.page;

import com.a.a.pageui.CardRowRenderer;
import com.a.a.pageui.PageBuffer;
import com.game.battle.GameCanvas;
import com.game.battle.PageItem;

class DeployTask implements Runnable {

   private final DeployScene scene;
   private final PageBuffer pending;


   DeployTask(DeployScene scene, PageBuffer pending) {
      this.scene = scene;
      this.pending = pending;
   }

   @Override
   public void run() {
      int size = this.pending.selected.size();

      for(int index = 0; index < size; ++index) {
         PageItem item = (PageItem)this.pending.selected.elementAt(index);
         CardRowRenderer renderer = (CardRowRenderer)this.pending.pages.elementAt(index);
      }

      GameCanvas.hideLoading();
   }
}
