/*
 * Player status screen. onEnter opens the back, frame, main and header sprites. paint draws the
 * main sprite, a background image at the origin, the frame at block 5 and, until a mode is chosen,
 * the back sprite at block 4. Clicking main block 2 opens a second sprite and sets state to 0;
 * paint then also draws it and fills its blocks 5 to 14 with stats from the player and GameState.
 * Block 3 opens card storage as a child only while state is not 0, and block 1 calls switchTo with
 * a null target.
 */
package com.a.a.page;

import com.game.battle.BlockSelectPage;
import com.game.battle.GameConfig;
import com.game.battle.GameState;
import com.game.battle.Page;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.a.a.player.Player2;
import com.game.client.guide.TriggerManager;
import com.a.a.layout.Point;
import com.a.a.layout.Rect;
import com.a.a.layout.Sprite;
import com.game.engine.util.ImageUtils;
import com.game.engine.util.RichText;

public class StatusPage extends Page {

    Sprite frameSprite;
    BlockSelectPage mainSprite;
    BlockSelectPage modeSprite;
    Sprite headerSprite;
    Sprite backSprite;
    public static final byte KIND_A = 1;
    public static final byte KIND_N = 11;
    public static final byte KIND_M = 10;
    public static final byte KIND_K = 8;
    public static final byte KIND_J = 7;
    Image background = null;
    public static final byte KIND_I = 6;
    public static final byte KIND_H = 5;
    public static final byte KIND_G = 1;
    public static final byte KIND_F = 0;
    public static final byte KIND_Q = 14;
    public static final byte KIND_P = 13;
    public static final byte KIND_O = 12;
    public static final byte KIND_L = 9;
    public static final byte KIND_E = 5;
    public static final byte KIND_D = 4;
    public static final byte KIND_C = 2;

    public static final byte KIND_B = 3;
    int offsetX = 0;
    int offsetY = 0;
    /**
     * -1 until block 2 is clicked, then 0. paint uses modeSprite only in state 0, which is set
     * only after modeSprite is created.
     */
    int state = -1;

    public StatusPage(int table, int tab_index, int mainSubId) {
        // The first two arguments become the width and height of the background image.
        background = ImageUtils.createMutableImage(table, tab_index, 0x101010, 180);
    }

    private void drawStats(Graphics g) {
        // Depends on modeSprite, so it runs only in state 0. Block positions come from modeSprite,
        // not mainSprite.
        Rect frame[] = modeSprite.getRects();
        // Draw name with rich text rendering (centered at frame rect 5)
        Player2 player = GameState.getPlayer();
        RichText.drawRichText(g, player.displayTag, frame[5].centerX, frame[5].centerY,
                0xFFFF, 3);

        // Numbers use anchor 10 (right, vertical centre) at each block's right edge. For example,
        // block 8 shows nextLevelExp minus experience, so 500 and 320 show 180.
        RichText.drawRichText(g, player.getActivity() + "", frame[6].right, frame[6].centerY,
                0xFFFF, 10);

        // Draw level value
        RichText.drawRichText(g, player.level + "", frame[7].right, frame[7].centerY,
                0xFFFF, 10);

        // Draw experience remaining to next level (nextLevelExp - experience)
        RichText.drawRichText(g, (player.nextLevelExp - player.experience) + "", frame[8].right,
                frame[8].centerY, 0xFFFF, 10);

        // Draw gold value
        RichText.drawRichText(g, GameState.getGold() + "", frame[12].right,
                frame[12].centerY, 0xFFFF, 10);

        // Draw gems value
        RichText.drawRichText(g, GameState.getGems() + "", frame[9].right, frame[9].centerY,
                0xFFFF, 10);

        // Draw card count total value
        RichText.drawRichText(g, player.sumCardValue() + "", frame[11].right,
                frame[11].centerY, 0xFFFF, 10);

        // actionCount goes in block 10, between gems in block 9 and the card value sum in block
        // 11.
        RichText.drawRichText(g, player.actionCount + "", frame[10].right, frame[10].centerY,
                0xFFFF, 10);

        // Draw device IMEI identifier
        RichText.drawRichText(g, GameConfig.getDeviceImei(), frame[13].right,
                frame[13].centerY, 0xFFFF, 10);

        // Draw energy/stamina header bar
        headerSprite.drawAt(g, frame[14].x, frame[14].y);
    }

    @Override
    protected void update() {
    }

    @Override
    protected void onEnter() {
        backSprite = new Sprite("/Images/PageUI/Skin/", "Page_21_plug2.sprite");
        backSprite.open();
        frameSprite = new Sprite("/Images/PageUI/Skin/", "Page_6_pulg5.sprite");
        frameSprite.open();
        mainSprite = new BlockSelectPage("/Images/PageUI/Skin/",
                "Page_21_plug1.sprite");
        mainSprite.open();
        TriggerManager.register(mainSprite);
        headerSprite = new Sprite("/Images/PageUI/Skin/", "Page_1_plug3.sprite");
        headerSprite.open();
        // The header frame is chosen by energy once on entry, so it does not follow energy changes
        // while the page is open.
        headerSprite.setAnimIndex(GameState.player.getEnergy());
    }

    @Override
    protected void onExit() {
        backSprite = null;
    }

    @Override
    protected int handleClick(int event, int list_item, Point point) {
        // Looked up for every input, but acted on only for action 3 with event 2; the index is
        // returned either way.
        int result = mainSprite.findClickedBlock(point.x, point.y, 0);

        if (list_item == 3 && event == 2) {
            switch (result) {
                case KIND_C:
                    // A new mode sprite is created on every click of block 2, replacing the
                    // previous one.
                    modeSprite = new BlockSelectPage("/Images/PageUI/Skin/",
                            "Page_21.sprite");
                    modeSprite.open();
                    state = 0;
                    break;
                case KIND_B:
                    // Once the stats view is open (state 0), block 3 no longer opens card storage.
                    if (state != 0) {
                        addChild(new CardStorageScreen(480, 800, 0));
                    }

                    break;

                case KIND_A:
                    switchTo(null, KIND_A);
                    break;
            }
        }
        return result;
    }

    @Override
    protected void paint(Graphics g) {

        mainSprite.drawAt(g, offsetX, offsetY);

        Rect frame[] = mainSprite.getRects();

        // Drawn after the main sprite, so it covers it where they overlap; anchor 0 places its
        // top-left at the origin.
        g.drawImage(background, 0, 0, 0);

        frameSprite.drawAt(g, frame[5].x, frame[5].y);

        // The back sprite shows only before block 2 has been clicked.
        if (state < 0) {
            backSprite.drawAt(g, frame[4].x, frame[4].y);
        }

        switch (state) {
            case 0:
                modeSprite.drawAt(g, offsetX, offsetY);
                drawStats(g);
                break;
        }

    }

    @Override
    protected void start() {
    }
}
