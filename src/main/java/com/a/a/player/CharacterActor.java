/*
 * Holds one animated character built from a PageItem. setData loads the body sprite for the item's
 * model, picks a facing animation, and may build a halo sprite whose animation index encodes
 * level, rarity and grade. Each update call moves the character horizontally by speed in its
 * direction and then advances the body animation. draw paints the halo and then the body at the
 * shared position. The constructor sets direction before it calls setData, because setData reads
 * direction both to place the actor and to choose animations.
 */
package com.a.a.player;

import javax.microedition.lcdui.Graphics;
import com.a.a.layout.Point;
import com.a.a.layout.Sprite;
import com.game.battle.PageItem;

public class CharacterActor {

    public static final byte DIRECTION_RIGHT = 1; //向右
    public static final byte DIRECTION_LEFT = -1; //向左
    public PageItem data; //数据

    public int type; //类型

    private Sprite body; //精灵动画

    private Sprite halo; //精灵动画

    private int quality;

    private int grade; //品级

    private int frame = 0; //帧

    public int direction; //方向 1:向右；-1 向左

    public int speed = 2; //移动速度

    private Point position = new Point(); //位置

    /**
     * Any dir other than 0, including positive values, makes the actor face left.
     */
    public CharacterActor(PageItem data0, int dir) {
        if (dir == 0) {
            direction = DIRECTION_RIGHT;
        } else {
            direction = DIRECTION_LEFT;
        }
        setData(data0);
    }

    private void advance() {
        if (direction == DIRECTION_LEFT) {
            // Left subtracts speed and right adds it, so with speed 2 an actor at x=10 ends at x=8
            // or x=12 after one call.
            setPosition(getX() + speed * DIRECTION_LEFT, getY());
        } else {
            setPosition(getX() + speed, getY());
        }
    }

    public void setBody(Sprite s) {
        body = s;
    }

    public void setData(PageItem data0) {

        // Right-facing actors get x negated on every call, so a second setData on the same actor
        // flips x back. During construction the position is still (0,0), so nothing changes.
        if (direction == DIRECTION_LEFT) {
            setPosition(getX(), getY());
        } else {
            setPosition(-(getX()), getY());
        }

        data = data0;
        String modelId = data.getSpriteId();
        type = data.getType();
        quality = data.getOffset();
        grade = data.getVolumeLow(); //品级
        // Model id -1 falls back to model 18; any other non-numeric id makes the parseInt calls
        // below throw NumberFormatException.
        if (modelId.equals("-1")) {
            modelId = "18";
        }

        setBody(new Sprite("/Images/Character/", "Character_" + modelId + ".sprite"));
        getBody().open();
        getBody().setLoop(true);
        if (direction == DIRECTION_LEFT) {
            // Models 20, 21, 32 and 33 use animations 9 (left) and 8 (right) instead of 1 and 0.
            if (Integer.parseInt(modelId) == 20 || Integer.parseInt(modelId) == 21 || Integer.parseInt(modelId) == 32 || Integer.parseInt(modelId) == 33) {
                getBody().setAnimIndex(9);
            } else {
                getBody().setAnimIndex(1);
            }
        } else {
            if (Integer.parseInt(modelId) == 20 || Integer.parseInt(modelId) == 21 || Integer.parseInt(modelId) == 32 || Integer.parseInt(modelId) == 33) {
                getBody().setAnimIndex(8);
            } else {
                getBody().setAnimIndex(0);
            }
        }

        int order = data.getLevel();
        // With level 0 no halo is created here.
        if (order != 0) {
            halo = new Sprite("/Images/Effect/", "Halo.sprite");
            halo.open();
            int startFrame = 0;

            // Halo frames come in rows of 20 per level, split into blocks of five per rarity (C 0,
            // B 5, A 10, S 15) and offset by grade - 2. For example, rarity A, level 2, grade 3
            // gives 20 + 10 + 1 = 31. An unknown rarity leaves index 0.
            if (data.getRarity().equals("C")) {
                startFrame += (order - 1) * 20;
                startFrame += 0 + grade - 2;
            } else if (data.getRarity().equals("B")) {
                startFrame += (order - 1) * 20;
                startFrame += 5 + grade - 2;
            } else if (data.getRarity().equals("A")) {
                startFrame += (order - 1) * 20;
                startFrame += 10 + grade - 2;
            } else if (data.getRarity().equals("S")) {
                startFrame += (order - 1) * 20; // 根据 order 确定基础行
                startFrame += 15 + grade - 2; // 根据 grade 确定在本行中的第几列，并加上本行的起始索引
            }

            halo.setAnimIndex(startFrame);
        }
    }

    public void draw(Graphics g) {
        // The halo is drawn first so the body covers it.
        if (halo != null)
            halo.drawAt(g, getX(), getY());
        if (getBody() != null)
            getBody().drawAt(g, getX(), getY());
    }

    public void drawHalo(Graphics g) {
        if (halo != null)
            halo.drawAt(g, getX(), getY());
    }

    public Sprite getBody() {
        return body;
    }

    public int getX() {
        return position.x;
    }

    public int getY() {
        return position.y;
    }

    public int getGrade() {
        return grade;
    }

    public int getQuality() {
        return quality;
    }

    public void setPosition(int x0, int y0) {
        position.x = x0;
        position.y = y0;
    }

    public void update() {
        if (type == 2) {

        }

        advance(); //向前移动

        if (getBody() != null)
            getBody().update();
    }
}
