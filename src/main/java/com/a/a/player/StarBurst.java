/*
 * Particle emitter that animates a batch of gold-star sprites inside a rectangle that starts at
 * the given point. The constructor creates all sprites and staggers their start with countdowns.
 * Each draw call ticks those countdowns and gives a particle a random position once its countdown
 * reaches zero. When a particle's animation ends its position is cleared, so it respawns on the
 * next call. Particles past split fall two pixels per draw, and the others stay near the top edge.
 */
package com.a.a.player;

import com.game.engine.util.GuardedValue;
import com.game.engine.util.NumberUtils;
import javax.microedition.lcdui.Graphics;
import com.a.a.layout.Point;
import com.a.a.layout.Rect;
import com.a.a.layout.Sprite;
import com.game.battle.Payload;

/** 特殊效果粒子发射器 */
public class StarBurst extends Payload {

    /** 位置 */
    public Point[] positions;

    /** 精灵 */
    public Sprite[] sprites;

    /** 计数器 */
    public int[] countdowns;

    /** 槽位 */
    public int slot;

    /** 区域 */
    Rect area;

    GuardedValue[] timers;

    GuardedValue[] ticks;

    /** 序号大于此值的粒子在区域内随机出现并向下飘落 */
    int split = 90;

    /**
     * 构造函数，初始化发射器相关数据。
     *
     * @param slot 槽位
     * @param x 指定发射器坐标
     * @param y 指定发射器坐标
     * @param w 指定发射器范围
     */
    public StarBurst(int slot, int x, int y, int w) {
        this.slot = slot;
        // The rectangle is centred horizontally on x, starts at y and is 120 high.
        area = new Rect(x - (w / 2), y, w, 120, "xywh");
        // Indices from split + 1 up to the random extra count are the falling particles.
        int count = split + NumberUtils.randomInRange(60, 80);
        sprites = new Sprite[count];
        countdowns = new int[sprites.length];
        for (int i = 0x0; i < sprites.length; i++) {
            sprites[i] = new Sprite("/Images/PageUI/Skin/", "GoldStart.sprite");
            sprites[i].open();
            sprites[i].setAnimIndex(0);
            sprites[i].loop = true;
            // Both groups stagger by three draws per index: particle 10 waits 30 draws and
            // particle 95 waits 15. Index 90 belongs to the top-edge group.
            if (i > split) {
                countdowns[i] = (i - split) * 3;
            } else countdowns[i] = i * 3;
        }
        positions = new Point[sprites.length];
    }

    /** 渲染所有粒子发射情况 */
    public void draw(Graphics g, int x, int y) {
        int i;
        for (i = 0x0; i < sprites.length; i++) {
            // The countdown is clamped at zero, so once started a particle is drawn on every call.
            countdowns[i] = Math.max(0x0, --countdowns[i]);
            if (countdowns[i] == 0x0) {
                if (positions[i] == null) {
                    if (i > split) {
                        positions[i] = new Point(NumberUtils.randomInRange(area.x, area.right), NumberUtils.randomInRange(area.y, area.bottom));
                    } else {
                        positions[i] = new Point(NumberUtils.randomInRange(area.x, area.right), NumberUtils.randomInRange(area.y - 0x2, area.y + 0x2));
                    }
                }
                sprites[i].update();
                if (i > split) {
                    // y grows before drawing, so a falling particle keeps sinking until its
                    // animation wraps.
                    sprites[i].drawAt(g, positions[i].x, positions[i].y += 0x2);
                } else sprites[i].drawAt(g, positions[i].x, positions[i].y);
                // Clearing the position makes the next draw choose a fresh random spot.
                if (sprites[i].isLastFrame()) {
                    positions[i] = null;
                }
            }
        }
    }

    /** 获取区域对象 */
    public Rect getArea() {
        return area;
    }

}
