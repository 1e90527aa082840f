/*
 * Character creation dialog. On entry it reads the player's avatar kind and name, then lets the
 * user pick one of three avatars, open name entry, roll a default name, or confirm. Confirming
 * writes kind and name back to the player and saves GameState. It then marks the current guide
 * trigger ready and returns to the parent page. Painting dims the screen, draws the skin sprite,
 * marks the chosen avatar with a board image, and shows the name with a blinking cursor.
 */
package com.a.a.page;

import com.game.battle.BlockSelectPage;
import com.game.battle.GameCanvas;
import com.game.battle.GameConfig;
import com.game.battle.GameState;
import com.game.battle.Page;
import com.game.battle.PropertyBag;
import com.game.client.event.TouchListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.a.a.player.Player2;
import com.game.client.guide.TriggerManager;
import com.a.a.layout.Point;
import com.a.a.layout.Rect;
import com.game.engine.util.ImageUtils;
import com.game.engine.util.RichText;

import main.MainMIDlet;

/** Name selection / character creation page. */
public class NameInputPage extends Page implements TouchListener {

    static byte DIALOG_OK = 1;
    static byte DIALOG_CANCEL = 2;

    BlockSelectPage skinSprite;

    public static final byte STEP_A = 1;

    /**
     * Frame counter for the cursor blink, cycling from 0 to 21.
     */
    int blinkTimer;
    Image dimBackground;
    int hitResult;
    Image boardImage;

    public NameInputPage(int width, int height, int brushSize) {
    }

    /**
     * Called once per paint. Counts 1 to 10 draw nothing, counts 11 to 21 draw a 2-pixel white
     * bar, and the count then resets to 0. The cursor is therefore shown on 11 of every 21 frames.
     */
    private void drawCursor(Graphics g, int x, int y, int h) {
        this.blinkTimer++;
        if (this.blinkTimer > 10) {
            g.setColor(-1);
            g.fillRect(x, y, 2, h);
        }
        if (this.blinkTimer > 20) {
            this.blinkTimer = 0;
        }
    }

    @Override
    public void onEnter() {
        this.skinSprite = new BlockSelectPage("/Images/PageUI/Skin/", "Page_13.sprite");
        this.skinSprite.open();
        this.boardImage = ImageUtils
                .loadImage("/Images/PageUI/Skin/nameSelectBoard.png");
        // Half-screen image that paint draws in a 2 by 2 grid to cover the whole screen behind the
        // dialog.
        this.dimBackground = ImageUtils.createMutableImage(GameConfig.screenWidth / 2,
                GameConfig.screenHeight / 2, 0, 127);
        this.avatarIndex = GameState.getPlayer().kind;
        this.playerName = GameState.getPlayer().name;
        // The animation index is kept equal to avatarIndex here and on every avatar click.
        this.skinSprite.setAnimIndex(this.avatarIndex);
        // The placeholder traveller name is replaced by a default name, so the dialog opens with a
        // usable suggestion.
        if (this.playerName.equals("无名的旅人")) {
            this.playerName = GameState.getDefaultName();
        }
        // Registered with TriggerManager, whose current trigger is marked ready when the name is
        // confirmed.
        TriggerManager.register(this.skinSprite);
    }

    @Override
    public void onDialogResult(int result, PropertyBag bag) {
        if (bag.statOne == DIALOG_OK && result == 0) {
        }
    }

    @Override
    public int handleClick(int event, int action, Point point) {
        // For any other input, hitResult keeps its previous value and is returned unchanged.
        if (action == 3 && event == 2) {
            this.hitResult = this.skinSprite.findClickedBlock(point.x, point.y, 0);
            switch (this.hitResult) {
                default:
                    break;
                // Blocks 2, 3 and 4 map to avatars 0, 1 and 2, so avatarIndex stays in the range 0
                // to 2.
                case 2:
                case 3:
                case 4:
                    this.avatarIndex = this.hitResult - 2;
                    this.skinSprite.setAnimIndex(this.avatarIndex);
                    break;
                case 5:
                    // Hands this page to MainMIDlet for name entry; playerName is public, so it
                    // can be written from outside this page.
                    MainMIDlet.showNameInput(this);
                    break;
                case 6:
                    // Confirm rules: an empty name shows a dialog and stays on this page. A name
                    // of 1 to 7 characters is saved as it is. Names of 8 or more are cut to their
                    // first 7 characters; for example, a 10-character name keeps characters 0 to
                    // 6.
                    if (this.playerName.length() <= 0 || this.playerName.length() >= 8) {
                        if (this.playerName.length() == 0) {
                            PropertyBag dialogData = new PropertyBag();
                            // statOne tags the dialog so onDialogResult can recognise it.
                            dialogData.statOne = NameInputPage.DIALOG_OK;
                            DialogWindow.open(this, this, GameCanvas.graphics.getFont(),
                                    "提示", "主公您忘了名字，请重新输入。", new String[]{
                                "确 定"
                            }, dialogData);
                        } else if (this.playerName.length() >= 8) {
                            this.playerName = this.playerName.substring(0, 7);
                            GameState.getPlayer().kind = this.avatarIndex;
                            GameState.getPlayer().setName(this.playerName);
                            // The save happens before leaving, so the new kind and name are stored
                            // even if the switch fails.
                            GameState.save();
                            if (TriggerManager.current != null) {
                                TriggerManager.current.ready = true;
                            }
                            switchTo(this.parentPage, 1);
                        }
                    } else {
                        GameState.getPlayer().kind = this.avatarIndex;
                        GameState.getPlayer().setName(this.playerName);
                        GameState.save();
                        if (TriggerManager.current != null) {
                            TriggerManager.current.ready = true;
                        }
                        switchTo(this.parentPage, 1);
                    }
                    break;
                case 7:
                    // A rolled name is held to at most 7 characters, the same limit as confirm.
                    this.playerName = GameState.getDefaultName();
                    if (this.playerName.length() >= 8) {
                        this.playerName = this.playerName.substring(0, 7);
                    }
                    break;
            }
        }
        return this.hitResult;
    }

    @Override
    public void onExit() {
    }

    @Override
    public void paint(Graphics g) {
        // Four copies of the half-size image, at each quarter of the screen.
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 2; j++) {
                g.drawImage(this.dimBackground,
                        (GameConfig.screenWidth * i) / 2,
                        (GameConfig.screenHeight * j) / 2, 20);
            }
        }
        skinSprite.drawAt(g, offsetX, offsetY);
        Rect frame[] = skinSprite.rects;
        // Exactly one of blocks 2 to 4 matches avatarIndex. Its board is drawn with anchor 33
        // (horizontal centre, bottom) at the block's bottom centre.
        for (int i = 2; i < 5; i++) {
            if (this.avatarIndex == i - 2) {
                Rect rect = skinSprite.rects[i];
                g.drawImage(this.boardImage, rect.centerX, rect.bottom, 33);
            }
        }

        // Draw player name with RichText
        RichText.drawRichText(g,
                Player2.buildDisplayTag(this.playerName, this.avatarIndex),
                frame[5].centerX, frame[5].centerY, 0xFFFF, 3);

        // Draw blinking text cursor after name
        drawCursor(g,
                frame[5].centerX + g.getFont().stringWidth(this.playerName) / 2 + 2,
                frame[5].centerY - g.getFont().getHeight() / 2,
                g.getFont().getHeight());
    }

    public static final byte STEP_G = 5;
    public static final byte STEP_C = 6;
    public static final byte STEP_B = 7;
    public static final byte STEP_E = 3;
    public static final byte STEP_F = 4;
    public static final byte STEP_D = 2;

    public String playerName;

    /**
     * Selected avatar, 0 to 2 after any click; written to the player only on confirm.
     */
    int avatarIndex;
    int offsetX = 0;
    int offsetY = 0;

    @Override
    public void start() {

    }

    @Override
    public void update() {
    }
}
