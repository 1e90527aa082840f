/*
 * Title screen that draws a background, its skin sprite, a logo and a blinking start hint, and
 * reports a start request when its start block is tapped. start launches a thread that sleeps
 * frameDelay milliseconds and then calls update, until onExit sets stopped. onEnter has to run
 * before paint, since it opens the sprite and loads the logo.
 */
package com.a.a.page;

import com.game.battle.BlockSelectPage;
import com.game.battle.Page;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.engine.util.ImageUtils;
import com.game.engine.util.RichText;
import com.a.a.layout.Point;
import com.a.a.layout.Rect;

public class StartPage extends Page implements Runnable {
    BlockSelectPage skin;
    BlockSelectPage pageSprite;
    Thread thread;
    boolean stopped;
    int lastTick;
    int lastFrame;
    int frameLimit;
    int x;
    int y;
    int width;
    int height;
    int frameDelay;
    Image logoImage;
    int bgColor;

    public StartPage(int viewW, int viewH, int interval) {
        this.lastTick = -1;
        this.lastFrame = -1;
        this.frameLimit = 9;
        this.x = 0;
        this.y = 0;
        this.width = viewW;
        this.height = viewH;
        this.frameDelay = interval;
        this.pageCounter = 0;
        this.bgColor = 4095;
        this.pageSprite = new BlockSelectPage("/Images/PageUI/Skin/", "Page_0.sprite");
    }

    private void init() {
        this.logoImage = ImageUtils.loadImage("/Images/PageUI/Skin/Logo_0.png");
    }

    @Override
    public void onEnter() {
        this.pageSprite.open();
        init();
    }

    @Override
    public int handleClick(int state, int type, Point p) {
        int selectedIndex = 0;
        // Only a type 3, state 2 event hit-tests the blocks. Block 1 sets resultCode 1 and
        // disables clicks so the request is raised once, and the returned index is 0 for other
        // events.
        if (type == 3 && state == 2) {
            selectedIndex = this.pageSprite.findClickedBlock(p.x, p.y, 0);
            switch (selectedIndex) {
                case 1:
                    System.out.println("[90] 点击了开始游戏");
                    this.resultCode = 1;
                    setClickable(false);
                    break;
            }
        }
        return selectedIndex;
    }

    @Override
    public void onExit() {
        this.stopped = true;
        // run leaves its loop only after its current sleep and update, since stopped is checked at
        // the top of each pass.
        this.thread = null;
    }

    @Override
    public void paint(Graphics g) {
        g.setColor(this.bgColor);
        g.fillRect(this.x, this.y, this.width, this.height);
        this.pageSprite.drawAt(g, this.x, this.y);
        // Sprite rectangle 2 places the logo; anchor 3 centres the image on that rectangle's
        // centre.
        Rect logoRect = this.pageSprite.getRects()[2];
        g.drawImage(this.logoImage, logoRect.centerX, logoRect.centerY, 3);
        g.setColor(0);
        g.drawString(new StringBuilder().append("").append(this.pageCounter).toString(), this.x + 460, this.y + 15, 65);
        // blink the start hint
        if ((this.pageCounter / 10) % 4 != 0) {
            RichText.drawRichText(g, "<O=000000><C=FFFFFF>点此处开始游戏</C></O>", 177, 680, 480, 20);
        }
    }

    @Override
    public void run() {
        while (!this.stopped) {
            try {
                Thread thread = this.thread;
                Thread.sleep((long) this.frameDelay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            update();
        }
    }

    @Override
    public void start() {
        this.stopped = false;
        this.thread = new Thread(this);
        this.thread.start();
    }

    @Override
    public void update() {
        this.pageCounter++;
        this.pageSprite.update();
    }
}
