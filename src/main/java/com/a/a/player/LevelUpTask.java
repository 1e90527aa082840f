/*
 * Runs one level-up check on its own thread, so the blocking level-up notice does not hold the
 * caller. It raises Player2.levelingUp during the check and saves if a level was gained.
 */
package com.a.a.player;

import com.game.battle.GameState;

class LevelUpTask implements Runnable {
    private final Player2 player;

    LevelUpTask(Player2 player2) {
        this.player = player2;
    }

    @Override
    public void run() {
        Player2.levelingUp = true;
        if (Player2.tryLevelUp(this.player)) {
            GameState.saveGame();
        }
        Player2.levelingUp = false;
        // Every skill in GameState.skills is unlocked each run, whether or not a level was gained.
        int i = 0;
        while (i < GameState.skills.size()) {
            ((SkillData) GameState.skills
                    .elementAt(i)).unlock();
            ++i;
        }
    }
}
