/*
 * Keeps a Vector of Wanderer objects and moves them as a group. Each one added is placed at a
 * random point in the spawn area and bounded by it. Each update moves every member one pixel left
 * and four up. A member that leaves its range is put back at a random point in the home area and
 * reactivated. setRegion only stores four edges and sets configured.
 */
package com.a.a.player;

import com.game.engine.util.NumberUtils;
import javax.microedition.lcdui.Graphics;
import com.a.a.layout.Rect;
import com.a.a.layout.Sprite;
import com.game.battle.Payload;

import java.util.Vector;

public class WandererGroup extends Payload {

    /** 精灵对象 */
    Sprite sprite;

    int pad;

    /** 设置标志 */
    boolean configured = false;

    /** 左坐标 */
    int left;

    /** 顶部坐标 */
    int top;

    /** 右坐标 */
    int right;

    /** 底部坐标 */
    int bottom;

    /** 游荡集合 */
    Vector members = new Vector();

    /** 生成区域 */
    Rect spawnArea;

    /** 家园区域 */
    Rect homeArea;

    public WandererGroup(Rect h, Rect sp) {
        homeArea = h;
        spawnArea = sp;
    }

    /** 设置范围 */
    public void setRegion(int x1, int y1, int x2, int y2) {
        left = x1;
        top = y1;
        right = x2;
        bottom = y2;
        configured = true;
    }

    /** 添加游荡者对象 */
    public void addWanderer(Wanderer w) {
        // The spawn area serves both as the start position and as the wanderer's bounds.
        w.sprite.setPosition(NumberUtils.randomInRange(spawnArea.left, spawnArea.right), NumberUtils.randomInRange(spawnArea.top, spawnArea.bottom));
        w.setBounds(spawnArea);
        members.addElement(w);
    }

    /** 渲染游荡者动画效果 */
    public void render(Graphics g) {
        int i;
        for (i = 0; i < members.size(); i++) {
            Wanderer w = (Wanderer) members.elementAt(i);
            w.render(g);
        }
    }

    /** 移动所有游荡者，离开范围的重新放到家园区域 */
    public void moveAll() {
        int i;
        for (i = 0; i < members.size(); i++) {
            Wanderer w = (Wanderer) members.elementAt(i);
            // The shift happens before update, so the range test sees the new position.
            w.sprite.setPosition(w.sprite.getPosition().x - 1, w.sprite.getPosition().y - 4);
            w.update();
            if (!w.active) {
                w.sprite.setPosition(NumberUtils.randomInRange(homeArea.left, homeArea.right), NumberUtils.randomInRange(homeArea.top, homeArea.bottom));
                // Reactivated in the same call, so render never skips a member for being inactive.
                w.active = true;
            }
        }
    }

    /** 更新游荡者集合 */
    public void update() {
        moveAll();
    }

}
