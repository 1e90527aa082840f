/*
 * Draws a horizontally scrolling row of PageElement items from a PageBuffer, each over a skin bar,
 * with an optional header cell before the first item and an optional footer cell after the last.
 * Drags arrive as startDrag, dragTo and endDrag: during a drag offsetForMove shifts the row live,
 * and endDrag adds it to offsetX and may start a fling. Each draw call recomputes maxOffset, clips
 * to bounds, lets applyInertia pull the row back into range and decay the fling, then paints.
 * handleTouch turns a tap's x into an item index, selects that item and passes the tap on to it,
 * the footer and the header. Header and footer heights are read at the end of draw and used as
 * horizontal space, so a new header or footer moves the items from the next frame on.
 */
package com.a.a.layout;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.a.a.pageui.BaseCell;
import com.a.a.pageui.PageBuffer;
import com.a.a.pageui.PageElement;

import java.util.Vector;

public class HorizontalListView {

    /**
     * The only item type drawItem paints; setListModel sets it.
     */
    public static final byte TYPE_ELEMENTS = 3;

    Rect bounds;

    Image skin;

    int reserved;

    int itemWidth;

    private PageBuffer listModel;

    int index;

    /**
     * Item drawn with the selected bar; setSelected caps it at the last item but lets negative
     * values through.
     */
    int selectedIndex = 0;

    /**
     * Committed scroll position: 0 puts the first item at the left edge, negative values scroll
     * toward later items, and positive values are an overscroll that applyInertia pulls back.
     */
    int offsetX = 0;

    /**
     * How far offsetX may go below zero before applyInertia pulls it back; draw recomputes it each
     * frame.
     */
    int maxOffset = 0;

    Point originalPoint = new Point(0, 0);

    Point movePoint = new Point(0, 0);

    Point endPoint = new Point(0, 0);

    /**
     * Drag distance not yet added to offsetX; drawContent adds it only while isDragging is true.
     */
    int offsetForMove = 0;

    /**
     * Remaining fling distance; applyInertia moves offsetX by a tenth of it per frame.
     */
    int fling = 0;

    boolean isDragging = false;

    boolean isFling = false;

    boolean visible = true;

    byte type;

    private boolean showIndex = false;

    /**
     * Time passed to startDrag; endDrag starts a fling when fewer than 4 units have passed since
     * then.
     */
    int startDragTime;

    /** 以下是滚动条绘制相关的变量 */
    int scrollerWidth;

    int scrollerHeight;

    int scrollThumbLength;

    /**
     * Kept equal to listModel.pages.size() by bindListModel and removeItem; it bounds the draw
     * loop and the index clamps.
     */
    int itemCount;

    String[][] labels;

    int[] labelXs;

    String text;

    ModuleLoader outSkin;

    BaseCell header;

    BaseCell footer;

    /**
     * Copied from header.height after each draw and used as the horizontal gap before the first
     * item.
     */
    int headerHeight;

    int footerHeight;

    /** 设置list的bounds,这样才好画和判断 */
    public HorizontalListView(Rect b, int itemWidth) {
        setBounds(b);
        this.itemWidth = itemWidth;
    }

    /** 画每一项 */
    private void drawItem(Graphics g, int itemIndex, int x, int y) {
        // Items are drawn only in element mode; each gets itemWidth by the full bounds height, and
        // y is the vertical centre chosen in drawContent.
        if (type == TYPE_ELEMENTS) {
            PageElement itemCell = (PageElement) listModel.pages.elementAt(itemIndex);
            itemCell.draw(g, x, y, itemWidth, bounds.height, listModel.selected, itemIndex, 100,0);
        }
    }

    /** 画每一项的背景条 */
    private void drawBar(Graphics g, int x, int y, int w, boolean isBar) {
        // Selected bars use skin modules 3, 4 and 5 (left piece, repeated middle, right piece),
        // other bars use 0, 1 and 2; nothing is drawn without a skin.
        if (outSkin != null) {
            if (isBar) {
                // Whole middle tiles fill the width between the end pieces; e.g. w 100, end pieces
                // 10 each, tile 8: 100 - 10 - 10 - 1 = 79, so 9 tiles cover x+10 to x+82, and one
                // last middle tile placed against the right piece covers the rest.
                int balanceWidth = w - outSkin.modules[3].getWidth() - outSkin.modules[5].getWidth();
                balanceWidth -= 1;
                int singleWidth = outSkin.modules[4].getWidth();
                int singleNum = balanceWidth / singleWidth;

                // 画左
                outSkin.drawModule(g, x, y, 3, 0, 6);

                // 画右
                outSkin.drawModule(g, x + w, y, 5, 0, 10);

                // 画中
                for (int j = 0; j < singleNum; j++) {
                    outSkin.drawModule(g, outSkin.modules[3].getWidth() + x + j * singleWidth, y, 4, 0, 6);
                }

                // 画剩余
                outSkin.drawModule(g, x + w - outSkin.modules[5].getWidth(), y, 4, 0, 10);
            } else {
                // The plain bar uses the same sum without the extra one-pixel cut.
                int balanceWidth = w - outSkin.modules[0].getWidth() - outSkin.modules[2].getWidth();
                int singleWidth = outSkin.modules[1].getWidth();
                int singleNum = balanceWidth / singleWidth;

                // 画左
                outSkin.drawModule(g, x, y, 0, 0, 6);

                // 画右
                outSkin.drawModule(g, x + w, y, 2, 0, 10);

                // 画中
                for (int i = 0; i < singleNum; i++) {
                    outSkin.drawModule(g, outSkin.modules[0].getWidth() + x + i * singleWidth, y, 1, 0, 6);
                }

                // 画剩余
                outSkin.drawModule(g, x + w - outSkin.modules[2].getWidth(), y, 1, 0, 10);
            }
        }
    }

    /**
     * Rectangle overlap test in which touching edges count and any zero width or height means no
     * overlap; handleTouch passes a 1x1 rectangle at the touch point.
     */
    public static boolean intersects(int x, int y, int w, int h, int x1,
            int y1, int w1, int h1) {
        return (w) != 0 && (h) != 0 && (w1) != 0 && (h1) != 0 && (x) <= (x1)
                + (w1) && (x1) <= (x) + (w) && (y) <= (y1) + (h1)
                && (y1) <= (y) + (h);
    }

    private void drawContent(Graphics g) {
        int listLength = itemCount;
        int itemX;
        // During a drag the live delta is added, so the row follows the finger before endDrag
        // commits it.
        if (isDragging) {
            itemX = offsetX + offsetForMove;
        } else {
            itemX = offsetX;
        }

        g.setColor(0xffffff);

        if (header != null) {
            header.draw(g, bounds.x + itemX, this.bounds.y,this.bounds.width, header.height, listModel.selected, getSelected(), 100,0);
        }
        if (footer != null) {
            // The footer starts right after the last item: bounds.x + headerHeight + itemWidth *
            // itemCount + scroll.
            footer.draw(g, bounds.x + headerHeight + (itemWidth) * listLength + itemX,  this.bounds.y, this.bounds.width, footer.height, listModel.selected, getSelected(), 100,0);
        }
        if (listModel != null && listModel.pages.size() > 0) {
            for (int i = 0; i < listLength; i++) {
                int y = this.bounds.y + this.bounds.height / 2;
                int x = this.bounds.x + headerHeight + (itemWidth) * i + itemX;
                // 只画可见范围内的项
                if (itemWidth + x >= this.bounds.x && x <= this.bounds.x + this.bounds.width) {
                    if (i == selectedIndex) {
                        drawBar(g, x, y, itemWidth, true);

                    } else {
                        drawBar(g, x, y, itemWidth, false);
                    }
                    drawItem(g, i, x, y);
                }
            }
        }

    }

    public Rect getBounds() {
        return bounds;
    }

    public Image getSkin() {
        return skin;
    }

    public BaseCell getFooter() {
        return footer;
    }

    public PageBuffer getModel() {
        return listModel;
    }

    /**
     * Removes the item from pages and its entry from every inner Vector in listModel.selected,
     * then resyncs itemCount; maxOffset catches up on the next draw.
     */
    public void removeItem(int index) {
        if (listModel == null) {
            return;
        }
        for (int i = 0; i < listModel.selected.size(); i++) {
            ((Vector) listModel.selected.elementAt(i)).removeElementAt(index);
        }
        listModel.pages.removeElementAt(index);
        itemCount = listModel.pages.size();
    }

    public void handleTouch(int touchX, int touchY) {
        // The header width is subtracted. With no header, offsetX -150, itemWidth 100 and a touch
        // 20 px right of the left edge: 170 / 100 = item 1.
        int offset = touchX - bounds.x - headerHeight - offsetX;
        int indexByClick = offset / itemWidth;
        // A touch left of the first item selects the first item.
        indexByClick = Math.max(indexByClick, 0);
        // Clamped to the last item, so a tap on the footer area also selects and touches the last
        // item; with no items the index becomes -1 and no item is touched.
        indexByClick = Math.min(indexByClick, itemCount - 1);
        int x = offset % itemWidth;
        setSelected(indexByClick);

        if (listModel != null && listModel.pages.size() > 0) {
            PageElement itemCell = (PageElement) listModel.pages.elementAt(indexByClick);
            itemCell.onTouch(touchX, touchY);
        }

        // Header and footer are hit-tested at their own x and yPos, apart from the item hit.
        if (footer != null && intersects(footer.x, footer.yPos, footer.width, footer.height, touchX,
                touchY, 1, 1)) {
            footer.onTouch(touchX, touchY);
        }

        if (header != null && intersects(header.x, header.yPos, header.width, header.height, touchX,
                touchY, 1, 1)) {
            header.onTouch(touchX, touchY);
        }
    }

    /**
     * A new touch stops any fling and clears the previous drag delta.
     */
    public void startDrag(int x, int y, int time) {
        originalPoint.x = x;
        originalPoint.y = y;
        isDragging = true;
        isFling = false;
        offsetForMove = 0;
        fling = 0;
        startDragTime = time;
    }

    public void startDrag(Point touchPoint, int time) {
        startDrag(touchPoint.x, touchPoint.y, time);
    }

    /** 设置list的bounds,这样才好画和判断 */
    public void setBounds(Rect b) {
        // labelXs gets a single column at bounds.x only the first time, so later calls keep
        // earlier column positions.
        bounds = b;

        if (labelXs == null) {
            labelXs = new int[1];
            labelXs[0] = bounds.x;
        }
    }

    public void setListModel(PageBuffer model) {
        type = TYPE_ELEMENTS;
        bindListModel(model);
        // Keeps the selection inside a model with fewer items; an empty model leaves it unchanged.
        if (itemCount > 0 && selectedIndex > itemCount - 1)
            selectedIndex = itemCount - 1;
    }

    public void setHeader(BaseCell header) {
        this.header = header;
    }

    public void drawOverlay(Graphics g) {
    }

    public void setVisible(boolean b) {
        visible = b;
    }

    public void setSelected(int selectedIndex) {
        this.selectedIndex = selectedIndex;

        // Only the upper bound is checked; with itemCount 0 any index becomes -1.
        if (this.selectedIndex > itemCount - 1) {
            // 极值限制
            this.selectedIndex = itemCount - 1;
        }
    }

    public void dragTo(int x, int y, int time) {
        // Only x is used, and calls outside a drag are ignored.
        if (isDragging) {
            movePoint.x = x;
            movePoint.y = y;
            offsetForMove = movePoint.x - originalPoint.x;
        }
    }

    public void dragTo(Point position, int time) {
        dragTo(position.x, position.y, time);
    }

    public void bindListModel(PageBuffer model) {
        listModel = model;
        if (listModel != null) {
            itemCount = model.pages.size();

            // Starting value without header and footer widths; draw replaces it with the full
            // value.
            maxOffset = itemCount * (itemWidth) - this.bounds.width;

            offsetX = 0;

            scrollerWidth = 3;
            scrollerHeight = bounds.bottom - bounds.top;
            scrollThumbLength = (bounds.bottom - bounds.top) / 10;

        }
    }

    public void setFooter(BaseCell footer) {
        this.footer = footer;
    }

    public void draw(Graphics g) {
        // Content width minus visible width; e.g. 10 items of 100, header 50, footer 30, width
        // 480: 1000 + 50 + 30 - 480 = 600, so offsetX may reach -600.
        maxOffset = (itemWidth) * itemCount + headerHeight + footerHeight - this.bounds.width;
        if (maxOffset == 0) {
            maxOffset = 1;
        }
        scrollerWidth = 3;
        scrollerHeight = bounds.bottom - bounds.top;
        scrollThumbLength = scrollerHeight / 10;
        g.setClip(bounds.x, bounds.y, bounds.width, bounds.height);
        // Inertia runs before painting, so each frame shows the updated position.
        applyInertia();

        drawContent(g);

        drawOverlay(g);

        g.setClip(0, 0, 480, 800);
        // Sizes are read after painting, so a new header or footer changes the layout from the
        // next frame.
        if (header != null) {
            headerHeight = header.height;
        }
        if (footer != null) {
            footerHeight = footer.height;
        }
    }

    public void endDrag(int endX, int endY, int time) {
        if (isDragging) {
            endPoint.x = endX;
            endPoint.y = endY;
            offsetForMove = endPoint.x - originalPoint.x;
            // A drag shorter than 4 time units also flings at twice its distance; e.g. a 60 px
            // left drag in 3 units moves offsetX by -60 and sets fling to -120.
            if ((time - startDragTime) < 4) {
                isFling = true;
                fling = offsetForMove * 2;
            }
            offsetX = offsetX + offsetForMove;
            isDragging = false;
            offsetForMove = 0;
        }
    }

    public void endDrag(Point endPoint, int time) {
        endDrag(endPoint.x, endPoint.y, time);
    }

    public void resetSelection() {
        // -1 when the model has no items, else the first item; listModel must already be bound.
        selectedIndex = -1;
        if (listModel.pages != null && listModel.pages.size() > 0) {
            selectedIndex = 0;
        }
    }

    public void clearHeader() {
        header = null;
        // Zeroed here because draw only updates headerHeight while a header exists.
        headerHeight = 0;
    }

    public void clearFooter() {
        footer = null;
        footerHeight = 0;
    }

    public int getSelected() {
        return selectedIndex;
    }

    public void applyInertia() {
        // Past the start, a fifth of the overscroll is removed per frame (100, 80, 64, ...) until
        // it is under 5, then it snaps to 0.
        if (offsetX > 0) {
            if (offsetX / 5 > 0) {
                offsetX = offsetX - offsetX / 5;
            } else {
                offsetX = 0;
                isFling = false;
            }
        }

        if (offsetX < 0) {
            // Past the end, the excess over maxOffset shrinks by a fifth per frame and snaps to
            // -maxOffset once under 5.
            if (Math.abs(offsetX) > maxOffset) {
                if ((Math.abs(offsetX) - maxOffset) / 5 > 0) {
                    offsetX = offsetX + (Math.abs(offsetX) - maxOffset) / 5;
                } else {
                    offsetX = -maxOffset;
                    isFling = false;
                }
            }
        }
        // Inside the range, a tenth of fling moves offsetX and is subtracted from fling (-120
        // gives -12, then -10 of the remaining -108); it stops once the tenth rounds to 0.
        if (offsetX < 0 && offsetX > -maxOffset) {
            if (Math.abs(fling / 10) > 0) {
                offsetX = offsetX + fling / 10;
                fling = fling - fling / 10;
            } else {
                isFling = false;
            }
        }
    }

    public int getIndex() {
        return index;
    }

    public int getMaxOffset() {
        return maxOffset;
    }

    public int getOffset() {
        return offsetX;
    }

    public int getItemWidth() {
        return itemWidth;
    }

}
