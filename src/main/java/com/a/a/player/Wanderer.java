/*
 * Sprite that drifts around and turns itself inactive once its position is no longer within range
 * of its bounds. delay holds back both drawing and animation for a number of calls.
 */
package com.a.a.player;

import javax.microedition.lcdui.Graphics;
import com.a.a.layout.Rect;
import com.a.a.layout.Sprite;

public class Wanderer {

    /** 精灵对象 */
    public Sprite sprite;

    /** 可视化标志 */
    public boolean visible = true;

    /** 活动标志 */
    public boolean active = true;

    /** 范围 */
    int range;

    int frameSize;

    /** 活动范围 */
    Rect bounds;

    /** 延迟帧数 */
    int delay;

    public Wanderer(String spriteDir, String spriteFile, int range, int delay) {
        sprite = new Sprite(spriteDir, spriteFile);
        sprite.open();
        sprite.loop = true;
        frameSize = sprite.getAnimIndex();
        this.delay = delay;
        this.range = range;
    }

    /** 设置活动范围 */
    public void setBounds(Rect rect) {
        bounds = rect;
    }

    /** 渲染游荡者动画效果 */
    public void render(Graphics g) {
        if (visible && active) {
            // Both render and update decrement delay, so calling both each frame uses it up twice
            // as fast.
            if (delay <= 0) {
                sprite.draw(g);
            } else delay--;
        }
    }

    /** 更新游荡者动画帧 */
    public void update() {
        if (active) {
            if (delay <= 0) {
                sprite.update();
                // setBounds must be called first. The range check only runs after the delay has
                // expired.
                if (!bounds.isNear(sprite.getPosition().x, sprite.getPosition().y, range)) {
                    active = false;
                }
            } else delay--;
        }
    }

}
