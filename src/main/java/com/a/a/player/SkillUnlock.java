/*
 * Gates a skill bag behind a player level. tryUnlockBag clears locked once GameState's player
 * reaches requiredLevel, shows a notice dialog when possible, and saves the game. unlockBag clears
 * it with no level check.
 */
package com.a.a.player;

import com.game.client.guide.TriggerManager;
import com.a.a.page.DialogWindow;
import com.game.battle.GameCanvas;
import com.game.battle.GameState;

public class SkillUnlock
{
  public int requiredLevel;
  public SkillData skill;
  public boolean locked = true;

  public boolean tryUnlockBag() {
    boolean ok = true;
    // An already unlocked bag returns true with no dialog and no save.
    if (!this.locked) {
      return true;
    }

    if (this.requiredLevel <= GameState.getPlayer().level) {
      this.locked = false;

      // The dialog needs an open page and no active guide trigger; the save happens either way.
      if ((GameCanvas.currentPage != null) && (TriggerManager.current == null)) {
        DialogWindow.open(GameCanvas.currentPage, null, GameCanvas.graphics.getFont(), "\u63D0\u793A", "\u606D\u559C\u60A8\u6210\u529F\u89E3\u9501" + this.requiredLevel + "\u7EA7\u6280\u80FD\u80CC\u5305\uFF01", new String[] { "\u786E\u5B9A" }, null);
      }

      GameState.saveGame();
      ok = true;
    }
    else {
      ok = false;
    }

    return ok;
  }

  public void unlockBag() {
    if (this.locked) {
      this.locked = false;
      GameState.saveGame();
    }
  }

  public boolean isUnlocked() {
    return !this.locked;
  }
}
