/*
 * Shows a two-button page control built from a BlockSelectPage. For the storage-manager type, taps
 * on block 1 and block 2 turn into previous-page and next-page calls on the shared
 * CardStorageScreen. draw stores the cell origin, which onTouch needs to map taps into the
 * control's own coordinates.
 */
package com.a.a.pageui;

import com.game.battle.BattleLog;
import com.game.battle.BlockSelectPage;
import javax.microedition.lcdui.Graphics;
import com.a.a.page.CardStorageScreen;

import java.util.Vector;

public class PageTurnCell extends BaseCell {

    public static final byte PREV_PAGE = (byte) 1;
    public static final byte NEXT_PAGE = (byte) 2;

    public static final byte TYPE_MANAGER = 0;
    public static final byte TYPE_LIST = 1;

    public int type;

    BlockSelectPage pager;

    public PageTurnCell(BlockSelectPage pager) {
        this.pager = pager;
        // The row height is the height of the pager's first rect. It also offsets both drawing and
        // hit testing.
        height = pager.getRects()[0].height;
    }

    @Override
    public void draw(Graphics g, int x, int y, int w, int h, Vector v, int i, int lastCellIndex, int visibleCellCount) {
        // Kept for onTouch, which subtracts the same origin.
        this.x = x;
        this.yPos = y;
        this.width = w;

        w = pager.getRects()[0].width;
        pager.drawAt(g, x, y + height);
    }

    @Override
    public void onTouch(int x, int y) {
        // The tap is shifted by the stored origin and by height, the same offset drawAt uses, so
        // the pager tests local coordinates.
        int hitCode = pager.findClickedBlock(x - this.x, y - this.yPos - height, 0);

        switch (hitCode) {
            case 1:
                BattleLog.logText("上一页");
                // Only TYPE_MANAGER reacts, and type starts at 0, which is TYPE_MANAGER. With
                // TYPE_LIST the tap is only logged.
                switch (type) {
                    case TYPE_MANAGER:
                        CardStorageScreen.getInstance().prevPage();
                        break;

                }
                break;
            case 2:
                BattleLog.logText("下一页");
                switch (type) {
                    case TYPE_MANAGER:
                        CardStorageScreen.getInstance().nextPage();
                        break;

                }
                break;
        }
    }
}
