/*
 * Draws a modal window in one of several modes and reports which button or counter arrow a touch
 * falls on. A constructor stores bounds and builds the frame and skin through initLayout or
 * loadAssets. It then sets the option names, which needs frame to exist already. Each draw fills
 * itemBoxes and arrowBoxes with the rectangles it just drew, and hitIndex tests against those, so
 * hits follow the last frame drawn. The info and stats modes draw the select bar, which exists
 * only after loadAssets, and stats also needs attachOverlay.
 */
package com.game.battle;

import java.util.Vector;

public class PageWindow {
    com.a.a.layout.HorizontalListView overlay;
    javax.microedition.lcdui.Image iconLow;
    javax.microedition.lcdui.Image iconHigh;
    public static final int MODE_LIST = 0;
    public static final int MODE_DETAIL = 1;
    public static final int MODE_PROMPT = 2;
    public static final int MODE_PANEL = 4;
    public static final int MODE_INFO = 5;
    public static final int MODE_STATS = 6;
    com.a.a.page.Formula costRule;
    /**
     * Static, so each construction replaces the skin shared by every window. Buttons, frames and
     * counters all draw from its numbered modules.
     */
    public static com.a.a.layout.ModuleLoader skin;
    int buttonGap;
    /**
     * frame is updated from bounds, and innerBox is frame inset by the skin's border modules.
     * Titles and dividers are laid out inside innerBox.
     */
    public com.a.a.layout.Rect frame, innerBox;
    public static com.a.a.layout.Sprite plugSprite;
    com.a.a.layout.Sprite selectSprite;
    private com.a.a.layout.PageListView selectBar;
    private int pageCount;
    boolean initialized;
    private int mode;
    /**
     * Filled by the draw methods with each button's rectangle, in option order. hitIndex returns
     * positions in this array.
     */
    com.a.a.layout.Rect itemBoxes[];
    /**
     * Created on the first counter draw. Index 0 is the left arrow and index 1 the right.
     */
    com.a.a.layout.Rect arrowBoxes[];
    int drawCount = 0;

    public PageWindow(com.a.a.layout.Rect bounds, int mode) {
        this.mode = mode;
        this.bounds = bounds;
        initLayout();
        // optionNames and messages here are the field defaults, which field initializers set
        // before this body runs. setOptionNames must follow initLayout because it divides
        // frame.width.
        setOptionNames(optionNames);
        setMessages(messages);
    }

    public PageWindow(com.a.a.layout.Rect bounds, int mode, boolean flag) {
        this.mode = mode;
        this.bounds = bounds;
        // With flag set, loadAssets also creates the select bar and its sprite. Without it, only
        // the skin, frame and innerBox exist.
        if (flag)
            loadAssets(true);
        else
            initLayout();
        setOptionNames(optionNames);
        setMessages(messages);
    }

    public PageWindow(com.a.a.layout.Rect bounds, int mode, String options[], String messages[]) {
        this.mode = mode;
        this.bounds = bounds;
        initLayout();
        setOptionNames(options);
        setMessages(messages);
    }

    private void drawDetail(javax.microedition.lcdui.Graphics canvas) {
        drawCount++;
        // A new 480 by 800 image is created on every call and drawn at the top-left corner, under
        // the window.
        canvas.drawImage(com.game.engine.util.ImageUtils.createMutableImage(480, 800, 0, 127), 0, 0, 20);
        drawBackground(canvas);
        // Buttons are centred in equal slots across the frame's bottom edge. For example, a frame
        // 400 wide with two options gives buttonGap 100, so the centres sit at frame.x + 100 and
        // frame.x + 301.
        for (int i = 0; i < optionNames.length; i++)
            itemBoxes[i] = drawButton(canvas, frame.x + buttonGap + i * buttonGap * 2 + i, frame.bottom - skin.modules[6].getHeight(), optionNames[i], skin);

        // The title is wrapped in O and C tags built from GameState colors 10 and 5 in hex. The
        // first two characters of each hex string are dropped.
        com.game.engine.util.RichText.drawRichText(canvas, new StringBuffer().append("<O=").append(com.game.engine.util.NumberUtils.toHexString(GameState.colors[10]).substring(2)).append(
                "><C=").append(com.game.engine.util.NumberUtils.toHexString(GameState.colors[5]).substring(2)).append(">").append(messages[0]).append("</C></O>").toString(), innerBox.centerX, innerBox.top, innerBox.width, 17);
        canvas.setColor(GameState.colors[1]);
        // A three-pixel divider just below the first text line of innerBox.
        canvas.fillRect(innerBox.x, innerBox.y + canvas.getFont().getHeight() + 3, innerBox.width, 3);
        if (messages.length > 1) {
            String s = new StringBuffer().append("<O=").append(com.game.engine.util.NumberUtils.toHexString(GameState.colors[10]).substring(2)).append(
                    "><C=").append(com.game.engine.util.NumberUtils.toHexString(GameState.colors[5]).substring(2)).append(">").append(messages[1]).append("</C></O>").toString();
            int i = innerBox.centerX;
            int j = innerBox.top + 4;
            // The second message starts two font heights below innerBox.top + 4, which puts it
            // under the divider.
            com.game.engine.util.RichText.drawRichText(canvas, s, i, j + canvas.getFont().getHeight() * 2, innerBox.width, 17);
        }
    }

    private void drawPrompt(javax.microedition.lcdui.Graphics canvas) {
        drawCount++;
        canvas.drawImage(com.game.engine.util.ImageUtils.createMutableImage(480, 800, 0, 127), 0, 0, 20);
        drawBackground(canvas);
        // Always two buttons, so optionNames and itemBoxes need at least two entries.
        for (int i = 0; i < 2; i++)
            itemBoxes[i] = drawButton(canvas, frame.x + buttonGap + i * buttonGap * 2 + i, frame.bottom - skin.modules[6].getHeight(), optionNames[i], skin);

        com.game.engine.util.RichText.drawRichText(canvas, messages[0], innerBox.centerX, innerBox.top, innerBox.width, 17);
        canvas.setColor(GameState.colors[1]);
        canvas.fillRect(innerBox.x, innerBox.y + canvas.getFont().getHeight() + 3, innerBox.width, 3);
        // The counter is 80 pixels narrower than bounds and centred. For example, bounds x 0 and
        // width 400 give a counter 320 wide starting at x 40.
        int j = bounds.width - 80;
        drawCounter(canvas, bounds.x + (bounds.width - j) / 2, bounds.centerY, j);
    }

    private void drawInfo(javax.microedition.lcdui.Graphics canvas) {
        drawCount++;
        canvas.drawImage(com.game.engine.util.ImageUtils.createMutableImage(480, 800, 0, 136), 0, 0, 20);
        drawBackground(canvas);
        for (int i = 0; i < 2; i++)
            itemBoxes[i] = drawButton(canvas, frame.x + buttonGap + i * buttonGap * 2 + i, frame.bottom - skin.modules[6].getHeight(), optionNames[i], skin);

        com.game.engine.util.RichText.drawRichText(canvas, messages[0], innerBox.centerX, innerBox.top, innerBox.width, 17);
        canvas.setColor(GameState.colors[1]);
        canvas.fillRect(innerBox.x, innerBox.y + canvas.getFont().getHeight() + 3, innerBox.width, 3);
        com.game.engine.util.RichText.drawRichText(canvas, messages[1], frame.x + frame.width / 4 + 20, frame.y + frame.height / 2 - 15, frame.width / 2, 3);
        // selectSprite and selectBar are created only in loadAssets.
        drawSelectBar(canvas, frame.x, frame.y);
    }

    private void drawStats(javax.microedition.lcdui.Graphics canvas) {
        drawCount++;
        canvas.drawImage(com.game.engine.util.ImageUtils.createMutableImage(480, 800, 0, 136), 0, 0, 20);
        drawOverlay(canvas);
        javax.microedition.lcdui.Image image = iconHigh;
        // The cost is costRule.cost times the select bar's index, so cost 50 at index 3 needs 150
        // gold. With enough gold iconHigh is used, otherwise iconLow.
        if (GameState.getGold() >= costRule.cost * getSelectBar().getIndex())
            image = iconHigh;
        else
            image = iconLow;
        // The number image is treated as 14 equal glyphs, so each glyph is a fourteenth of its
        // width. The total is drawn 50 pixels right of the star, inside hitArea.
        UiDrawing.drawText(canvas, image, "*", hitArea.x, hitArea.y, image.getWidth() / 14, image.getHeight(), 0, 33);
        UiDrawing.drawText(canvas, image, costRule.cost * getSelectBar().getIndex() + "", hitArea.x + 50, hitArea.y, image.getWidth() / 14, image.getHeight(), 0, 33);
        overlay.draw(canvas);
        drawSelectBar(canvas, frame.x, frame.y);
    }

    private void drawList(javax.microedition.lcdui.Graphics canvas) {
        drawCount++;
        for (int i = 0; i < optionNames.length; i++)
            itemBoxes[i] = drawButton(canvas, frame.centerX, frame.top + i * skin.modules[6].getHeight(), optionNames[i], skin);
    }

    private void drawBackground(javax.microedition.lcdui.Graphics canvas) {
        UiDrawing.drawFrame(canvas, skin, GameState.colors[6], frame.x, frame.y, frame.width, frame.height);
    }

    private void drawOverlay(javax.microedition.lcdui.Graphics canvas) {
        plugSprite.drawAt(canvas, frame.x, frame.y);
    }

    public static com.a.a.layout.Rect drawButton(javax.microedition.lcdui.Graphics canvas, int i, int j, String name, com.a.a.layout.ModuleLoader skin) {
        // The text width is estimated as character count times the width of one fixed wide
        // character, so narrow characters still get wide slots.
        int k = name.length() * canvas.getFont().charWidth('\u56FD');
        int l = canvas.getFont().getHeight();
        // Floor division, so some of the estimated width can be left without a middle tile. For
        // example, k 80 with 16-wide tiles gives 5 tiles.
        int i1 = k / skin.modules[7].getWidth();
        // The returned hit rectangle spans the text plus one end cap on each side and is
        // vertically centred on j. For example, k 80 with 30-wide caps gives width 140 starting at
        // i - 70.
        com.a.a.layout.Rect rect = new com.a.a.layout.Rect(i - k / 2 - skin.modules[6].getWidth(), j - skin.modules[6].getHeight() / 2, skin.modules[6].getWidth() * 2 + k, skin.modules[6].getHeight(), "xywh");
        canvas.setColor(GameState.colors[14]);
        canvas.fillRoundRect(rect.x, rect.y + 3, rect.width, rect.height - 5, 45, 45);
        for (int j1 = 0; j1 < i1; j1++)
            skin.drawModule(canvas, i - k / 2 + j1 * skin.modules[7].getWidth(), j, 7, 0, 3);

        skin.drawModule(canvas, rect.left + skin.modules[6].getWidth(), j, 6, 0, 10);
        skin.drawModule(canvas, rect.right - skin.modules[6].getWidth(), j, 6, 2, 6);
        canvas.setColor(0xffffff);
        // BOTTOM|HCENTER at j plus half the font height, so the label sits vertically centred on
        // j.
        canvas.drawString(name, i, l / 2 + j, 33);
        return rect;
    }

    private void drawCounter(javax.microedition.lcdui.Graphics canvas, int i, int j, int k) {
        if (arrowBoxes == null) {
            arrowBoxes = new com.a.a.layout.Rect[2];
            arrowBoxes[0] = new com.a.a.layout.Rect();
            arrowBoxes[1] = new com.a.a.layout.Rect();
        }
        int l = skin.modules[9].getHeight();
        canvas.setColor(GameState.colors[14]);
        // j is the counter's bottom edge, and the strip filled between the two arrow modules is
        // the arrow height tall.
        canvas.fillRect(i + 1, j + 1 - l, k - 2, l - 2);
        skin.drawModule(canvas, i, j, 8, 0, 36);
        skin.drawModule(canvas, i + k, j, 9, 2, 40);
        // The arrow rectangles are refreshed on every draw, so hitIndex always uses the latest
        // counter position.
        arrowBoxes[0].update(i, j - l, skin.modules[8].getWidth(), skin.modules[8].getHeight(), "xywh");
        arrowBoxes[1].update(i + k - skin.modules[9].getWidth(), j - l, skin.modules[9].getWidth(), skin.modules[9].getHeight(), "xywh");
        canvas.setColor(GameState.colors[1]);
        com.game.engine.util.RichText.drawRichText(canvas, currentPage + "", i + k / 2, j - l / 2, k, 3);
    }

    private void drawSelectBar(javax.microedition.lcdui.Graphics canvas, int i, int j) {
        selectSprite.drawAt(canvas, i, j);
        com.a.a.layout.Rect rects[] = selectSprite.getRects();
        // The list is placed into the sprite's second rectangle, shifted by the sprite's draw
        // position, before it draws.
        selectBar.setBounds(new com.a.a.layout.Rect(rects[1].x + i, rects[1].y + j, rects[1].width, rects[1].height, "xywh"));
        selectBar.draw(canvas);
    }

    public void draw(javax.microedition.lcdui.Graphics canvas) {
        // A closed window draws nothing. Mode 3 and unknown modes draw nothing either.
        if (!open)
            return;
        switch (mode) {
        case 0:
            drawList(canvas);
            break;

        case 1:
            drawDetail(canvas);
            break;

        case 2:
            drawHeader(canvas);
            break;

        case 4:
            drawFallback(canvas);
            break;

        case 5:
            drawInfo(canvas);
            break;

        case 6:
            drawStats(canvas);
            break;

        default:
            break;
        }
    }

    public com.a.a.layout.HorizontalListView attachOverlay(com.a.a.layout.HorizontalListView hlistview, com.a.a.page.Formula num) {
        overlay = hlistview;
        costRule = num;
        return hlistview;
    }

    public void loadAssets(boolean flag) {
        // Mode 6 loads the plug sprite and the two number images in place of the window skin and
        // innerBox.
        if (mode == 6) {
            plugSprite = new com.a.a.layout.Sprite("/Images/PageUI/Skin/", "Page_29_plug2.sprite");
            plugSprite.open();
            iconLow = UiDrawing.loadNumberImage(10);
            iconHigh = UiDrawing.loadNumberImage(11);
            frame = new com.a.a.layout.Rect();
            frame.update(bounds);
        } else {
            skin = new com.a.a.layout.ModuleLoader(com.game.engine.util.ImageUtils.loadImage("/Images/PageUI/Skin/AutoWindow.png"), "/Images/PageUI/Skin/", "AutoWindow.sprite");
            frame = new com.a.a.layout.Rect();
            frame.update(bounds);
            innerBox = new com.a.a.layout.Rect(frame.x + skin.modules[3].getWidth(), frame.y + skin.modules[4].getHeight(), frame.width - skin.modules[3].getWidth() - skin.modules[3].getWidth(), frame.height - skin.modules[4].getHeight() - skin.modules[5].getHeight(), "xywh");
        }
        selectBar = new com.a.a.layout.PageListView("/Images/PageUI/Skin/", "SelectBar", true);
        // Hidden with a zero rectangle until drawSelectBar gives it real bounds.
        selectBar.setBounds(new com.a.a.layout.Rect(0, 0, 0, 0, "xyxy"));
        selectBar.setVisible(false);
        selectSprite = new com.a.a.layout.Sprite("/Images/PageUI/Skin/", "SelectBar.sprite");
        selectSprite.open();
    }

    public void drawHeader(javax.microedition.lcdui.Graphics canvas) {
        canvas.setColor(GameState.colors[1]);
        canvas.drawString(messages[0], bounds.x, bounds.y, 20);
        // The counter's bottom edge is bounds.bottom, and it spans the full width of bounds.
        drawCounter(canvas, bounds.x, bounds.bottom, bounds.width);
    }

    public void drawFallback(javax.microedition.lcdui.Graphics canvas) {
        drawDetail(canvas);
    }

    public void setPageCount(int i) {
        pageCount = i;
    }

    public void setCurrentPage(int i) {
        currentPage = i;
    }

    public void setMessages(String[] texts) {
        messages = texts;
    }

    public void setOptionNames(String[] texts) {
        // Null leaves itemBoxes and buttonGap unchanged. An empty array makes the division throw
        // ArithmeticException. Fresh itemBoxes entries stay null until a draw fills them.
        if ((optionNames = texts) != null) {
            itemBoxes = new com.a.a.layout.Rect[optionNames.length];
            buttonGap = frame.width / optionNames.length / 2;
        }
    }

    public boolean isOpen() {
        return open;
    }

    // Item boxes are numbered first, the two counter arrows after them.
    public int hitIndex(int i, int j, int k) {
        int i1;
        if (itemBoxes != null) {
            for (int l = 0; l < itemBoxes.length; l++)
                if (itemBoxes[l].isNear(i, j, k))
                    return l;

            i1 = itemBoxes.length;
        } else {
            i1 = 0;
        }
        if (arrowBoxes != null) {
            for (int j1 = 0; j1 < arrowBoxes.length; j1++)
                if (arrowBoxes[j1].isNear(i, j, k))
                    return i1 + j1;

        }
        return -1;
    }

    public void open() {
        open = true;
    }

    public void close() {
        open = false;
    }

    public com.a.a.layout.PageListView getSelectBar() {
        return selectBar;
    }

    public void initLayout() {
        initialized = true;
        skin = new com.a.a.layout.ModuleLoader(com.game.engine.util.ImageUtils.loadImage("/Images/PageUI/Skin/AutoWindow.png"), "/Images/PageUI/Skin/", "AutoWindow.sprite");
        frame = new com.a.a.layout.Rect();
        frame.update(bounds);
        // Left and right are each inset by module 3's width, the top by module 4's height and the
        // bottom by module 5's height.
        innerBox = new com.a.a.layout.Rect(frame.x + skin.modules[3].getWidth(), frame.y + skin.modules[4].getHeight(), frame.width - skin.modules[3].getWidth() - skin.modules[3].getWidth(), frame.height - skin.modules[4].getHeight() - skin.modules[5].getHeight(), "xywh");
    }

    public void setDefaultItemBoxes() {
        itemBoxes = new com.a.a.layout.Rect[2];
        // Fixed screen coordinates that ignore bounds and frame.
        itemBoxes[0] = new com.a.a.layout.Rect(69, 511, 137, 59, "xywh");
        itemBoxes[1] = new com.a.a.layout.Rect(245, 513, 152, 59, "xywh");
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Fixed rectangle used only by drawStats to place the star and the cost.
     */
    com.a.a.layout.Rect hitArea = new com.a.a.layout.Rect(151, 419, 111, 40, "xywh");
    public com.a.a.layout.Rect bounds;
    /**
     * Shown by the counter. The setter does not check it against pageCount.
     */
    private int currentPage = 1;
    public final int noIndex = -1;
    private boolean open = false;
    int scale = 1;
    /**
     * Default labels used when no options are passed in. Their six entries give drawDetail and
     * drawList six buttons unless replaced.
     */
    String optionNames[] = { "\u6D4B\u8BD5\u9009\u9879A", "\u6D4B\u8BD5\u9009\u9879B", "\u6D4B\u8BD5\u9009\u9879C", "\u6D4B\u8BD5\u9009\u9879D", "\u6D4B\u8BD5\u9009\u9879E", "\u6D4B\u8BD5\u9009\u9879F" };
    String messages[] = { "<B=0088AA><C=0088AA>\u6D4B\u8BD5\u6807\u9898 1/7</C></B>", "\u6D4B\u8BD5\u6587\u5B57\u5185\u5BB9\u6D4B\u8BD5\u6587\u5B57\u5185\u5BB9\u6D4B\u8BD5\u6587\u5B57\u5185\u5BB9\u6D4B\u8BD5\u6587\u5B57\u5185\u5BB9\u6D4B\u8BD5\u6587\u5B57\u5185\u5BB9\u6D4B\u8BD5\u6587\u5B57\u5185\u5BB9\u6D4B\u8BD5\u6587\u5B57\u5185\u5BB9\u6D4B\u8BD5\u6587\u5B57\u5185\u5BB9\u6D4B\u8BD5\u6587\u5B57\u5185\u5BB9\u6D4B\u8BD5\u6587\u5B57\u5185\u5BB9\u6D4B\u8BD5\u6587\u5B57\u5185\u5BB9\u6D4B\u8BD5\u6587\u5B57\u5185\u5BB9</N>" };
    int slotCount = 5;

    public void refreshSelectBar() {
        com.a.a.pageui.PageBuffer datamodel = new com.a.a.pageui.PageBuffer();
        Vector vector = new Vector();
        // Page labels repeat three times. For example, pageCount 4 gives "1" to "4" three times
        // over, twelve labels in all, and one TextRenderer is made for each label.
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < pageCount; j++) vector.addElement(new StringBuffer().append(j + 1).append("").toString());

        Vector vector1 = new Vector();
        for (int i1 = 0; i1 < vector.size(); i1++) vector1.addElement(new com.a.a.pageui.TextRenderer(selectBar.getSkin()));

        datamodel.pages = vector1;
        datamodel.selected = vector;
        selectBar.setListModel(datamodel);
    }
}
