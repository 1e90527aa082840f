/*
 * Settings overlay. On entry it builds a half-screen dimming image, a music toggle sprite, and a
 * page sprite whose animation index is mode. Paint draws the dim layer, a filled box at block 5,
 * the page, and the toggle at block 2. Clicks are resolved to page blocks: block 2 flips music,
 * block 4 opens the help dialog, block 1 returns to the parent, and block 3 returns too, first
 * entering the title through MainPage when mode is 0. With BattleLog.debugEnabled set, extra
 * branches grant experience and upgrade every build; with traceEnabled set, paint outlines the hit
 * area.
 */
package com.a.a.page;

import com.game.battle.BattleLog;
import com.game.battle.BlockSelectPage;
import com.game.battle.GameConfig;
import com.game.battle.GameState;
import com.game.battle.Page;
import com.game.battle.SoundPlayer;
import com.game.battle.UiDrawing;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.a.a.player.BuildData;
import com.game.client.guide.TriggerManager;
import com.a.a.layout.Point;
import com.a.a.layout.Rect;
import com.a.a.layout.Sprite;
import com.game.engine.util.ImageUtils;

import java.util.Vector;

public class SettingsPage extends Page {

    Sprite toggleSprite;

    public static final byte MODE_G = 0;
    public static final byte MODE_F = 1;
    public static final byte MODE_E = 3;
    public static final byte MODE_D = 5;
    public static final byte MODE_C = 4;
    public static final byte MODE_B = 2;

    BlockSelectPage pageSprite;

    /**
     * 50 by 50 square at the top-left corner, used only by the debug experience grant and the
     * trace outline.
     */
    Rect hitArea = new Rect(0, 0, 50, 50, "xywh");
    BuildData item;
    int offsetX;
    int offsetY;
    Image bgImage;
    Vector sharedList;

    public SettingsPage(int minWord, int position, int wordCount) {
        if (BattleLog.debugEnabled) {
            sharedList = GameState.allBuilds;
        }
    }

    @Override
    public void update() {
    }

    @Override
    public void onEnter() {
        // Created only when missing; onExit clears it, so the next entry rebuilds it.
        if (bgImage == null) {
            bgImage = ImageUtils.createMutableImage(GameConfig.screenWidth / 2, GameConfig.screenHeight / 2,
                    0x000000, 127);
        }
        toggleSprite = new Sprite("/Images/PageUI/Skin/", "Page_10_2_plug1.sprite");
        toggleSprite.open();
        pageSprite = new BlockSelectPage("/Images/PageUI/Skin/", "Page_25.sprite");
        pageSprite.open();
        // mode must be set before onEnter, because it picks the page sprite's animation here.
        pageSprite.setAnimIndex(mode);
        TriggerManager.register(pageSprite);

    }

    @Override
    public void onExit() {
        bgImage = null;
    }

    @Override
    public void paint(Graphics g) {

        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 2; j++) {
                g.drawImage(bgImage, i * GameConfig.screenWidth / 2, j * GameConfig.screenHeight / 2,
                        20);
            }
        }

        // The box is filled before the page sprite, so the sprite frame lies on top of it.
        Rect nameRect = pageSprite.getRects()[5];
        g.setColor(GameState.colors[9]);
        g.fillRect(nameRect.x, nameRect.y, nameRect.width, nameRect.height);

        pageSprite.drawAt(g, offsetX, offsetY);

        Rect frame[] = pageSprite.getRects();

        Rect toggleRect = frame[2];

        // Frame 1 when music is off and 0 when on, placed at block 2's centre.
        int game_status = !SoundPlayer.getInstance().isMusicEnabled() ? 1 : 0;
        toggleSprite.setAnimIndex(game_status);
        toggleSprite.drawAt(g, toggleRect.centerX, toggleRect.centerY);

        if (BattleLog.traceEnabled) {
            g.setColor(0xff00ff);
            g.drawRect(hitArea.x, hitArea.y, hitArea.width, hitArea.height);
            BattleLog.logText("经验：" + GameState.getPlayer().experience);
        }

    }

    @Override
    public int handleClick(int event, int list_item, Point point) {
        // The block is looked up for every input, but actions run only for action 3 with event 2;
        // the index is returned either way.
        int result = pageSprite.findClickedBlock(point.x, point.y, 0);
        if (list_item == 3 && event == 2) {

            // A debug tap inside hitArea adds the player's nextLevelExp as experience.
            if (BattleLog.debugEnabled && UiDrawing.intersects(new Rect(point.x, point.y, 1, 1, "xywh"), hitArea)) {
                GameState.getPlayer().addExp(GameState.getPlayer().nextLevelExp, true);
            }

            switch (result) {

                // Block 4: with the debug flag set, it first calls upgrade on every build, then
                // opens help.
                case MODE_C:

                    if (BattleLog.debugEnabled) {

                        Vector vector = GameState.allBuilds;
                        for (int i = 0; i < vector.size(); i++) {

                            this.item = (BuildData) vector.elementAt(i);
                            item.upgrade();
                        }

                    }
                    MainPage.showHelpDialog(this);

                    break;

                // Block 2 flips music; the next paint shows the new toggle frame.
                case MODE_B:
                    SoundPlayer.getInstance().setMusicEnabled(!SoundPlayer.getInstance().isMusicEnabled());
                    break;

                // In mode 0 the parent must be a MainPage, because the cast would fail otherwise.
                case MODE_E:
                    if (mode == MODE_G) {
                        ((MainPage) this.parentPage).enterTitle(1);
                        switchTo(this.parentPage, -1);
                    } else {
                        switchTo(parentPage, -1);
                    }

                    break;

                // Block 1 closes the overlay and returns to the parent page.
                case MODE_A:
                    switchTo(parentPage, -1);
                    break;
            }
        }
        return result;
    }

    /**
     * Selects the page sprite animation and, when 0, the title-entry path of block 3.
     */
    public byte mode;

    public static final byte MODE_A = 1;

    @Override
    public void start() {
    }
}
