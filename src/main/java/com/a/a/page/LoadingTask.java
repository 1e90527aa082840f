/*
 * Background job for a BattleScene that looks up the current island's background music and plays
 * it if found. It records scene state 1 in both GameState.sceneState and flag 42, then ticks the
 * owner's loading phases.
 */
package com.a.a.page;

import com.game.battle.GameState;
import com.game.battle.IslandData;
import com.game.battle.MusicTrack;

class LoadingTask implements Runnable {
    private final BattleScene owner;

    LoadingTask(BattleScene primaryTitleX) {
        this.owner = primaryTitleX;
    }

    @Override
    public void run() {
        IslandData island = GameState.getStory(GameState.currentStoryId).getIsland(GameState.currentIslandIndex);
        this.owner.music = MusicTrack.findByName(island.bgm);
        if (this.owner.music != null) {
            this.owner.music.play();
        }
        GameState.sceneState = 1;
        GameState.setFlag(42, GameState.sceneState);
        // advance the loading progress in steps of 5 up to 100
        while (this.owner.turnCounter <= 100) {
            this.owner.initPhase(this.owner.turnCounter);
            this.owner.turnCounter += 5;
            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
