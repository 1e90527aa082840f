/*
 * Shows one shared modal dialog on top of a parent page, with a title, a message and a row of
 * buttons. open() reuses the single instance, loads the skin if needed, links it as the parent's
 * child, stores the texts and computes the frame, title, text and button rectangles. paint() draws
 * them and keeps the rectangle each drawn button returns. handleClick() tests those rectangles: a
 * hit closes the dialog, reports the zero-based index to the listener and returns index + 1. A
 * long message goes into a scrolling PageListView, which handleClick() drags.
 */
package com.a.a.page;

import com.game.engine.util.ImageUtils;
import com.game.engine.util.RichText;
import com.game.client.event.TouchListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import com.a.a.layout.ModuleLoader;
import com.a.a.layout.PageListView;
import com.a.a.layout.Point;
import com.a.a.layout.Rect;
import com.game.battle.BattleLog;
import com.game.battle.GameCanvas;
import com.game.battle.GameConfig;
import com.game.battle.GameState;
import com.game.battle.Page;
import com.game.battle.PageWindow;
import com.game.battle.PropertyBag;
import com.game.battle.UiDrawing;

public class DialogWindow extends Page {
    PropertyBag callbackData;
    private String[] buttonLabels;
    private int padding = 30;
    /**
     * Font whose height sizes the title, each text row and the buttons.
     */
    private Font canvas;
    private TouchListener listener;
    private String title;
    private String message;
    private Rect frameRect;
    private Rect titleRect;
    private Rect textRect;
    private Rect buttonRect;
    private Rect[] buttons;

    public static DialogWindow open(Page parent, TouchListener listener, Font canvas, String title, String message, String[] buttonLabels, PropertyBag tag) {
        // A layout of -1 centres the frame vertically.
        return open(parent, listener, canvas, title, message, buttonLabels, tag, -1);
    }

    int buttonGap;
    PageListView textBox;

    public static DialogWindow open(Page parent, TouchListener listener, Font canvas, String title, String message, String[] buttonLabels, PropertyBag tag, int layout) {
        // Always the same instance, so opening again replaces the current dialog's texts, listener
        // and layout.
        DialogWindow window = getInstance();
        window.init();
        window.canvas = canvas;
        window.setParent(parent);
        parent.setChild(window);
        window.title = title;
        window.message = message;
        window.buttonLabels = buttonLabels;
        window.visible = true;
        // layout() reads canvas and message, so both are set before this call.
        window.layout(layout);
        window.listener = listener;
        window.callbackData = tag;
        return window;
    }

    private void layout(int layout) {
        int contentWidth = GameConfig.screenWidth - 100;
        // Wrapped row count at the text width, which is the content width minus padding on both
        // sides.
        int rows = RichText.countRows(GameCanvas.graphics, message, contentWidth - padding * 2);
        int contentHeight = canvas.getHeight() * rows;
        int textHeight = 300;
        // long messages are shown in a scrollable text box
        if (contentHeight > 300) {
            textBox = new PageListView();
        } else {
            // Short text keeps a minimum of 80: a font height of 20 and 3 rows give 60, which is
            // raised to 80.
            textHeight = Math.max(80, contentHeight);
        }
        int titleHeight = canvas.getHeight() + 10;
        textHeight += 10;
        int titleMargin = 10;
        int textMargin = 30;
        int textBoxHeight = textHeight + 30;
        int buttonHeight = canvas.getHeight() + 20;
        // Example with font height 20 and a text height of 80: textHeight becomes 90, the title is
        // 30, the text box 120 and the buttons 40, so the frame is 30 + 10 + 120 + 30 + 40 = 230,
        // centred at (screenHeight - 230) / 2.
        int frameHeight = titleHeight + titleMargin + textBoxHeight + textMargin + buttonHeight;
        int y = (GameConfig.screenHeight - frameHeight) / 2;
        // A layout of 370 also fixes the frame height at 320; any other value except -1 only sets
        // the top.
        if (layout != -1) if (layout == 370) {
            y = layout;
            frameHeight = 320;
        } else y = layout;
        titleRect = new Rect(50, y, contentWidth, titleHeight, "xywh");
        textRect = new Rect(50 + padding, titleRect.bottom + titleMargin, contentWidth - padding * 2, textBoxHeight, "xywh");
        if (textBox != null) textBox.setText(message, textRect);
        // at y = 370 the buttons sit at a fixed position
        if (y == 370) {
            // For the 370 layout the frame spans 370 to 690 and the button row sits at 630.
            buttonRect = new Rect(50, 630, contentWidth, 40, "xywh");
            frameRect = new Rect(50, y, contentWidth, frameHeight, "xywh");
            if (buttonLabels != null) {
                buttons = new Rect[buttonLabels.length];
                // Half of each button's share of the row: a width of 380 and 2 labels give 380 / 2
                // / 2 = 95.
                buttonGap = buttonRect.width / buttonLabels.length / 2;
            }
        } else {
            buttonRect = new Rect(50, textRect.bottom + textMargin, contentWidth, buttonHeight, "xywh");
            frameRect = new Rect(50, y, contentWidth, frameHeight, "xywh");
            if (buttonLabels != null) {
                buttons = new Rect[buttonLabels.length];
                buttonGap = buttonRect.width / buttonLabels.length / 2;
            }
        }
    }

    public static DialogWindow instance;

    public static DialogWindow getInstance() {
        if (instance == null) instance = new DialogWindow();
        return instance;
    }

    public DialogWindow() {
    }

    @Override
    public void onEnter() {
    }

    @Override
    public int handleClick(int eventType, int eventCode, Point point) {
        int resultCode = 0;
        // The rectangles are filled only during paint(), so before the first paint the entries are
        // null and no button can be hit.
        if (eventCode == 3 && eventType == 2) {
            if (buttons != null) {
                for (int i = 0; i < buttons.length; i++) {
                    if (buttons[i] != null && buttons[i].containsPoint(point.x, point.y)) {
                        // close() does not clear listener or callbackData, so both are still there
                        // for the callback.
                        close();
                        if (listener != null) listener.onDialogResult(i, callbackData);
                        return i + 1;
                    }
                }
            }
        }
        // A press near textRect starts a text drag; moves and releases are forwarded without a
        // position check.
        if (textBox != null) {
            if (eventCode == 1 && eventType == 2) {
                if (textRect.isNear(point.x, point.y, 0)) {
                    textBox.startDrag(point, pageCounter);
                }
                System.out.println("发生了拖拽");
            }
            if (eventCode == 1 && eventType == 1) {
                textBox.dragTo(point, pageCounter);
            }
            if (eventCode == 3 && eventType == 1) {
                textBox.endDrag(point, pageCounter);
            }
        }
        return resultCode;
    }

    public void close() {
        visible = false;
        // The parent's child link is cleared first, while parentPage still refers to the parent.
        this.parentPage.setChild(null);
        setParent(null);
        // skin is static, so clearing it makes the next init() reload it.
        skin = null;
        canvas = null;
        title = null;
        message = null;
        buttonLabels = null;
        titleRect = null;
        textRect = null;
        buttons = null;
        buttonRect = null;
    }

    static public ModuleLoader skin;

    public void init() {
        if (skin == null) {
            skin = new ModuleLoader(ImageUtils.loadImage("/Images/PageUI/Skin/AutoWindow.png"), "/Images/PageUI/Skin/", "AutoWindow.sprite");
        }
    }

    @Override
    public void onExit() {
    }

    @Override
    public void paint(Graphics g) {
        if (visible) {
            if (g != null) {
                UiDrawing.drawBox(g, skin, GameState.colors[1], frameRect.x, frameRect.y, frameRect.width, frameRect.height);
                RichText.drawRichText(g, title, titleRect.centerX, titleRect.centerY, titleRect.width - padding * 2, 3);
                g.setColor(GameState.colors[13]);
                // Three adjacent lines form a 3-pixel rule under the title.
                g.drawLine(titleRect.x, titleRect.bottom + 1, titleRect.right, titleRect.bottom + 1);
                g.drawLine(titleRect.x, titleRect.bottom + 2, titleRect.right, titleRect.bottom + 2);
                g.drawLine(titleRect.x, titleRect.bottom + 3, titleRect.right, titleRect.bottom + 3);
                if (textBox != null) {
                    textBox.draw(g);
                } else RichText.drawRichText(g, message, textRect.x, textRect.y, textRect.width, 20);
                if (buttonLabels != null) {
                    for (int i = 0; i < buttonLabels.length; i++) {
                        // Button i starts at buttonRect.x + buttonGap * (2i + 1) + i: with x 50
                        // and a gap of 95 that is 145, then 336. handleClick() tests the rectangle
                        // this returns.
                        buttons[i] = PageWindow.drawButton(g, buttonRect.x + buttonGap + buttonGap * i * 2 + i, buttonRect.y + 10, buttonLabels[i], skin);
                    }
                }
                // Outlines the frame when tracing is on.
                if (BattleLog.traceEnabled) {
                    g.setColor(0x00ff00ff);
                    g.drawRect(frameRect.x, frameRect.y, frameRect.width, frameRect.height);
                }
            }
        }
    }

    @Override
    public void start() {
    }

    @Override
    public void update() {
        // pageCounter is the time value passed to the text box's drag calls.
        pageCounter++;

    }

    public boolean visible;
    public boolean flag;
    public byte mode;
}
