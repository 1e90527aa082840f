/*
 * Keeps a static list of scrolling notice bars, each built from a tagged string by addTipFromData
 * and appended below the last bar. updateAndPaintAll runs once per frame. It first slides each bar
 * up toward the bar above it, then paints every bar and drops any bar whose visible flag is false.
 * Painting draws the shared icon sprite frame chosen by type and scrolls the message leftward
 * inside rect 2 of that sprite. Each full pass of the text uses one unit of lifetime, and the bar
 * closes itself when lifetime reaches zero; clicks reach bars through dispatchInput, and a hit on
 * rect 3 also closes a bar.
 */
package com.a.a.page;

import com.game.battle.BattleLog;
import com.game.battle.GameState;
import com.game.battle.Page;
import com.game.battle.SoundPlayer;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.a.a.layout.Point;
import com.a.a.layout.Rect;
import com.a.a.layout.Sprite;
import com.game.engine.util.NumberUtils;
import com.game.engine.util.RichText;

import java.util.Vector;

// 定义浮动提示列表
public class FloatTipBar extends Page {

    /**
     * Loaded on the first addTipFromData call and shared by all bars, so paint sets its animation
     * index to the bar's type before every draw.
     */
    static Sprite tipIconSprite;

    public static final byte TIP_A = 0;
    public static final byte TIP_B = 1;
    public static final byte TIP_C = 2;
    public static final byte TIP_D = 3;
    public static final byte TIP_E = 1;
    public static final byte TIP_F = 0;
    public static final byte TIP_G = 2;

    private static int DEFAULT_Y = 60;
    private static int MIN_GAP = 2;

    /**
     * Order matters: each bar's target Y is taken from the bar just before it in this vector.
     */
    public static Vector activeTips = new Vector(); // 用于管理多个浮动栏实例

    private static void addTip(FloatTipBar tip) {
        activeTips.addElement(tip);
    }

    private static void removeTipAt(int index) {
        activeTips.removeElementAt(index);
    }

    public static void dispatchInput(int event, int action, Point point) {
        for (int i = 0; i < activeTips.size(); i++) {
            ((FloatTipBar) activeTips.elementAt(i)).dispatchClick(event, action, point);
        }
    }

    int x = 0;

    /**
     * Covers the given width by repeating the image left to right and clipping the last copy. For
     * example, width 100 with a 30-pixel texture gives 3 tiles plus 1 for the remainder, and the
     * clip cuts the fourth tile at 100. The caller's clip is restored afterwards.
     */
    private void drawTiled(Graphics g, Image image, int x, int y, int width) {
        int textureHeight = image.getHeight();
        int textureWidth = image.getWidth();
        int tileCount = width / textureWidth;
        if ((width % image.getWidth()) != 0) {
            tileCount++;
        }

        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();

        g.setClip(x, y, width, textureHeight);
        for (int i = 0; i < tileCount; i++) {
            g.drawImage(image, x + i * textureWidth, y, 20);
        }

        g.setClip(clipX, clipY, clipW, clipH);
    }

    /**
     * The x parameter shadows the field and is the left edge of the text box. The scroll step
     * after drawing ages the bar once per full pass and closes it when no passes are left.
     */
    private void drawMessage(Graphics g, int x, int y, int width) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();

        // Set clip region for message text
        g.setClip(x, y, width, lineHeight);

        // Draw message depending on tip type
        switch (type) {
            // Types 0 and 2 use colour pair 2/3 and type 1 uses pair 4/5. Any other type draws no
            // text but still scrolls and ages.
            case TIP_A:
            case TIP_G:
                // Colour and outline tags wrap the message; substring(2) drops the first two
                // characters of each hex string before it goes into the tag.
                RichText.drawRichText(g, "<C="
                        + NumberUtils.toHexString(GameState.colors[2])
                                .substring(2)
                        + ">" + "<O="
                        + NumberUtils.toHexString(GameState.colors[3])
                                .substring(2)
                        + ">" + message + "</O></C>", textX, y, 0xffff,
                        20);
                break;
            case TIP_E:
                RichText.drawRichText(g, "<C="
                        + NumberUtils.toHexString(GameState.colors[4])
                                .substring(2)
                        + ">" + "<O="
                        + NumberUtils.toHexString(GameState.colors[5])
                                .substring(2)
                        + ">" + message + "</O></C>", textX, y, 0xffff,
                        20);
                break;
        }

        // Restore clip region
        g.setClip(clipX, clipY, clipW, clipH);
        // Moves the text left by scrollSpeed each paint. Once its left edge is charCount pixels
        // left of the box start, it restarts at the right edge. Example: box x 100, width 200,
        // text width 150: the restart happens when textX reaches -50 or less, then textX becomes
        // 300.
        if (!this.paused) {
            textX -= this.scrollSpeed;
            boolean flag = x - this.textX >= this.charCount;
            if (flag) {
                this.lifetime--;
                this.textX = x + width;
            }
        }

        // close clears visible, so updateAndPaintAll removes this bar once it sees the flag.
        if (this.lifetime <= 0) {
            close();
        }

    }

    boolean visible; // 总开关：是否显示

    /**
     * Screen X of the text's left edge; it starts at the middle of the text box.
     */
    int textX;

    /**
     * Pixel width of the message, measured lazily in paint; zero means not yet measured, and close
     * resets it.
     */
    int charCount;

    boolean paused;

    int lineHeight;

    int scrollSpeed = 2;

    /**
     * Full scroll passes left before the bar closes itself.
     */
    int lifetime;
    Rect[] iconRects;

    /**
     * 添加一个新的浮动提示，自动计算 Y 位置，避免重叠。
     *
     * @param content 内容需要含有 <Data>int;int;int</Data> 和 <Info></Info>
     */
    public static void addTipFromData(String content) {
        // Data holds type;speed;lifetime. Fewer than three fields makes s[2] throw, and a
        // non-numeric field makes parseInt throw, so no bar is added.
        String data = RichText.extractSegment(content, "<Data>", "</Data>", "010").trim();
        String[] s = RichText.split(data, ';');
        int type = Integer.parseInt(s[0].trim());
        int delay = Integer.parseInt(s[1].trim());
        int time = Integer.parseInt(s[2].trim());
        String info = RichText.extractSegment(content, "<Info>", "</Info>", "010").trim();

        FloatTipBar newTip = FloatTipBar.create();

        newTip.setClickable(true);

        newTip.type = type;
        newTip.scrollSpeed = delay;
        newTip.lifetime = time;
        newTip.message = info;
        newTip.visible = true;

        // Type 2 also plays a sound when the bar is added.
        if (type == 2) {
            SoundPlayer.getInstance().playSound("/Music/wav/field_money.wav");
        }
        if (tipIconSprite == null) {
            tipIconSprite = new Sprite("/Images/PageUI/Skin/", "TipIcon.sprite");
            tipIconSprite.open();
        }
        newTip.iconRects = tipIconSprite.getRects();
        // Text starts at the horizontal middle of rect 2, so it appears mid-box before scrolling
        // left.
        newTip.textX = newTip.x + newTip.iconRects[2].x + newTip.iconRects[2].width / 2;
        newTip.lineHeight = newTip.iconRects[0].height;

        // The new bar starts four line heights below the last bar's current Y, then slides up. For
        // example, with lineHeight 20 and an empty list, it starts at 60 + 80 = 140.
        int newTipTop = (activeTips.size() == 0 ? DEFAULT_Y
                : ((FloatTipBar) activeTips.lastElement()).posY) + newTip.lineHeight + newTip.lineHeight * 3;

        newTip.posY = newTipTop;
        addTip(newTip);

    }

    public static FloatTipBar create() {
        FloatTipBar tip = new FloatTipBar();
        return tip;
    }

    public static void updateAndPaintAll(Graphics g) {
        for (int i = 0; i < activeTips.size(); i++) {
            FloatTipBar tip = (FloatTipBar) activeTips.elementAt(i);
            // A bar's target is DEFAULT_Y for the first bar, or the bar above's Y plus that bar's
            // line height.
            int expectedTop = DEFAULT_Y;
            if (i > 0) {
                FloatTipBar prv = (FloatTipBar) activeTips.elementAt(i - 1);
                expectedTop = prv.posY + prv.lineHeight;
            }
            int delta = tip.posY - expectedTop;
            if (delta > MIN_GAP) {
                // The gap is halved each frame and bars only move up. From 140 toward 60 the bar
                // goes 100, 80, 70, 65, 63, 62, then stops because a gap of 2 is not above
                // MIN_GAP.
                int step = Math.max(1, delta / 2);
                tip.posY -= step;
            }
        }
        for (int i = 0; i < activeTips.size(); i++) {
            FloatTipBar tip = (FloatTipBar) activeTips.elementAt(i);
            tip.paint(g);
            // Removal happens after paint, so a bar that closes during its own paint leaves the
            // same frame; i-- keeps the next bar from being skipped.
            if (!tip.visible) { // 自我清理
                removeTipAt(i);
                i--;
            }
        }
        if (activeTips.size() == 0) {
        }

    }

    int posY = 20;

    int type;

    /**
     * Resets scroll state so the bar is no longer drawn or clickable; message becomes null, which
     * paint tolerates only because it checks visible first.
     */
    public void close() {
        this.visible = false;
        this.paused = false;

        this.message = null;
        this.charCount = 0;
        this.textX = 0;
        this.lifetime = 2;
    }

    @Override
    public void update() {
    }

    @Override
    public void onEnter() {
    }

    @Override
    public void onExit() {
    }

    int screenWidth = 480;

    @Override
    public int handleClick(int event, int list_item, Point point) {
        int result = 0;
        // Hidden bars ignore input; only action 3 with event 2 is handled.
        if (!this.visible) {
            return 0;
        }

        if (list_item != 3 || event != 2) {
            return result;
        }

        // result is still 0 here, so the default branch always runs.
        switch (result) {

            default:
                int i = 1;
                for (;;) {
                    // Tests rects from index 1 up in bar-local coordinates (point minus bar
                    // position) and keeps the first hit; no hit gives 0.
                    if (i < iconRects.length) {
                        if (iconRects[i].containsPoint(point.x - this.x, point.y - this.posY)) {
                            result = i;
                            break;
                        }
                        i++;
                    } else {
                        result = 0;
                        break;
                    }
                }
                BattleLog.logText(result + "  tipBar " + this.visible + "  " + isClickable());
                // Only rect 3 has an action, closing the bar; any other hit just returns its
                // index.
                switch (result) {
                    case 3:
                        close();
                        break;
                }
                break;
        }

        return result;
    }

    @Override
    public void paint(Graphics g) {
        if (!this.visible) {
            return;
        }

        // Measured once with the Graphics font, after close resets it to 0.
        if (charCount == 0) {
            charCount = RichText.measureGraphicsWidth(g,
                    message.toCharArray(), 0xffff);
        }

        tipIconSprite.setAnimIndex(type);
        tipIconSprite.drawAt(g, this.x, this.posY);

        // The text box is rect 2 of the sprite, offset by the bar's position.
        drawMessage(g, this.x + iconRects[2].x, this.posY
                + iconRects[2].y, iconRects[2].width);

    }

    String message = "";

    @Override
    public void start() {
    }
}
