package com.a.a.page;

import com.game.battle.GameConfig;
import com.game.battle.GameState;
import com.game.battle.Page;
import com.game.battle.PropertyBag;
import com.game.battle.UiDrawing;
import com.game.core.listener.DialogListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import com.a.a.mail.Mailbox;
import com.a.a.mail.MessageService;
import com.game.client.net.ConnectionFactory;
import com.a.a.layout.ModuleLoader;
import com.a.a.layout.Point;
import com.a.a.layout.Rect;
import com.game.engine.util.ImageUtils;
import com.game.engine.util.RichText;

import main.MainMIDlet;

public class SmsSender extends Page implements Runnable {
    public static final byte STATE_IDLE = 0;
    public static final byte STATE_SENDING = 1;
    public static final byte STATE_DONE = 2;
    public static final byte STATE_ERROR = 3;
    /**
     * Shared instance created on first use and reused for every send.
     */
    static SmsSender instance;
    String phoneNumber;
    String messageText;
    String content;
    public byte state;
    /**
     * Holds the Font given to show; close clears it.
     */
    Font backdrop;
    /**
     * Static skin; init loads it when null, while close and onExit drop it, so each show after a
     * close reloads it.
     */
    public static ModuleLoader autoWindowSkin;
    Rect dialogRect;
    PropertyBag callbackData;
    DialogListener callback;

    public static SmsSender getInstance() {
        if (instance == null) {
            instance = new SmsSender();
        }
        return instance;
    }

    public static void show(Page parentPage,
            DialogListener callback, Font font, PropertyBag data) {
        SmsSender sender = getInstance();
        // init reloads the skin if it was dropped and rebuilds the box for the current screen
        // size.
        sender.init();
        sender.backdrop = font;
        sender.setParent(parentPage);
        parentPage.setChild(sender);
        sender.callback = callback;
        sender.callbackData = data;
    }

    private void init() {
        if (autoWindowSkin == null) {
            autoWindowSkin = new ModuleLoader(
                    ImageUtils.loadImage("/Images/PageUI/Skin/AutoWindow.png"),
                    "/Images/PageUI/Skin/", "AutoWindow.sprite");
        }
        // Box 30 pixels in from each side and 40 high, centred vertically; on a 480 by 800 screen
        // it is x 30, y 380, 420 by 40.
        this.dialogRect = new Rect(30, (GameConfig.screenHeight / 2) - 20,
                GameConfig.screenWidth - 60, 40, "xywh");
    }

    @Override
    public void onEnter() {
    }

    public void sendSms(String mobileNumber, String smsText) {
        // Nothing in this class sets inputEnabled back to true.
        MainMIDlet.inputEnabled = false;
        this.phoneNumber = mobileNumber;
        this.messageText = smsText;
        new Thread(this).start();
        // State 1 is the only state paint draws.
        setState(1);
    }

    @Override
    public int handleClick(int event, int action, Point point) {
        // Returns 1 for every event without acting on it.
        return 1;
    }

    public void close() {
        // Needs parentPage still set, so the parent link is cleared only after the child link.
        this.parentPage.setChild(null);
        setParent(null);
        autoWindowSkin = null;
        this.dialogRect = null;
        this.backdrop = null;
    }

    @Override
    public void onExit() {
        autoWindowSkin = null;
    }

    @Override
    public void paint(Graphics g) {
        switch (this.state) {

            case 1:
                Rect rect = this.dialogRect;
                ModuleLoader skin = autoWindowSkin;
                // Drawing stops once close has cleared the box or skin, which run can do on the
                // sender thread.
                if (rect == null || skin == null) {
                    break;
                }
                UiDrawing.drawBox(g, skin,
                        GameState.colors[1],
                        rect.x, rect.y,
                        rect.width, rect.height);
                RichText.drawRichText(g, "发送中...", rect.centerX,
                        rect.centerY, 0xFFFF, 3);
                break;
        }
    }

    @Override
    public void run() {
        MessageService connection = null;
        int resultCode = -1;
        try {
            String fullAddress = this.phoneNumber.startsWith("sms://") ? this.phoneNumber
                    : new StringBuffer().append("sms://").append(this.phoneNumber).toString();
            connection = (MessageService) ConnectionFactory
                    .create(fullAddress);
            Mailbox message = (Mailbox) connection
                    .loadMessage("text");
            // A null message counts as failure, the same as any exception thrown above.
            if (message == null) {
                resultCode = -1;
            } else {
                message.setAddress(fullAddress);
                message.setFolderName(this.messageText);
                connection.send(message);
                resultCode = 1;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            resultCode = -1;
        }
        // The connection is closed whether sending succeeded or not, and an error while closing
        // does not change resultCode.
        if (connection != null) {
            try {
                connection.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The page is closed before the listener runs. Without a listener, the page stays attached
        // and no result is delivered.
        if (this.callback != null) {
            close();
            this.callback.onSendResult(resultCode, this.callbackData);
        }
    }

    public void setState(int newState) {
        this.state = (byte) newState;
    }

    @Override
    public void start() {
    }

    @Override
    public void update() {
    }
}
