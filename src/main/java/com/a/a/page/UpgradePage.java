/*
 * Building upgrade screen that lists every build from GameState.allBuilds in a scrolling bar and
 * shows the selected build's level, bonuses and material needs. A tap on the upgrade block checks
 * materials, then opens either a confirm dialog or a failure dialog. onDialogResult routes each
 * button by the dialog's tag, leading either to applyUpgrade(0) or to a paid path whose send
 * result calls applyUpgrade(1). selectedBuild is the state shared by painting, checking and
 * upgrading. onEnter creates itemBar, which start and paint rely on.
 */
package com.a.a.page;

import com.game.battle.BlockSelectPage;
import com.game.battle.BonusLoader;
import com.game.battle.TinybeeLogger;
import com.game.battle.GameCanvas;
import com.game.battle.GameConfig;
import com.game.battle.GameState;
import com.game.battle.Page;
import com.game.battle.PageWindow;
import com.game.battle.PropertyBag;
import com.game.core.resource.BuildInfo;
import com.game.core.resource.BuildTable;
import com.a.a.player.GiftData;
import com.a.a.player.BuildData;
import com.a.a.player.ItemData;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.client.event.TouchListener;
import com.game.core.listener.DialogListener;
import com.a.a.pageui.BuildingRowRenderer;
import com.a.a.pageui.PageBuffer;
import com.game.client.guide.TriggerManager;
import com.game.engine.util.ImageUtils;
import com.game.engine.util.NumberUtils;
import com.game.engine.util.RichText;
import com.a.a.layout.ModuleLoader;
import com.a.a.layout.PageListView;
import com.a.a.layout.Point;
import com.a.a.layout.Rect;
import java.util.Vector;

public class UpgradePage extends Page implements TouchListener, DialogListener {
    /**
     * These values equal the sprite block indices matched in handleClick: 1 close, 4 upgrade and 6
     * item bar; 7 and 8 are not matched there.
     */
    public static final byte BUTTON_CLOSE = (byte) 1;
    public static final byte BUTTON_UPGRADE = (byte) 4;
    public static final byte BUTTON_ITEM_BAR = (byte) 6;
    public static final byte BUTTON_SELECT_BUILD = (byte) 7;
    public static final byte BUTTON_DETAIL = (byte) 8;
    /**
     * Stored in PropertyBag.statOne so onDialogResult can tell which dialog a button press came
     * from.
     */
    static byte TAG_CONFIRM_UPGRADE = (byte) 0;
    static byte TAG_UPGRADE_FAILED = (byte) 1;
    static byte TAG_PAY_CONFIRM = (byte) 2;
    static byte TAG_CANCEL = (byte) 3;
    Image logoImage;
    ModuleLoader windowSprite;
    int x;
    int y;
    int width;
    int height;
    int frameDelay;
    BlockSelectPage pageSprite;
    int bgColor;
    BlockSelectPage skin;
    boolean stopped;
    BuildData selectedBuild;
    Vector buildList;
    public PageListView itemBar;
    /**
     * Block on which the current drag began; move and end events go to it without hit-testing
     * again.
     */
    private int dragButton;
    BuildInfo buildInfo;

    public UpgradePage(int viewW, int viewH, int interval) {
        this.x = 0;
        this.y = 0;
        this.width = viewW;
        this.height = viewH;
        this.frameDelay = interval;
        this.pageCounter = 0;
        this.bgColor = 4095;
        // Paid-upgrade settings always come from entry 6 of BuildTable.buildInfos, whichever build
        // is selected.
        this.buildInfo = (BuildInfo) BuildTable.buildInfos.elementAt(6);
        this.pageSprite = new BlockSelectPage("/Images/PageUI/Skin/", "Page_60.sprite");
        this.buildList = new Vector();
    }

    public static void open(Page parent) {
        // Fixed 480 x 800 view with a 40 ms interval, linked to its parent in both directions.
        UpgradePage upgradePage = new UpgradePage(480, 800, 40);
        upgradePage.enter();
        upgradePage.launch();
        parent.setChild(upgradePage);
        upgradePage.setParent(parent);
    }

    // useType 0 consumes the required materials, 1 follows a paid upgrade
    private void applyUpgrade(int useType) {
        // At max level nothing is deducted or logged; only a tip is shown.
        if (this.selectedBuild.level >= BuildData.maxLevel) {
            FloatTipBar.addTipFromData("<Data>1;4;1</Data><Info>已经达到最高等级</Info>");
            return;
        }
        int i;
        if (useType == 0) {
            // Each material row is a String array of name, item id and count. The count is removed
            // by granting its negative, so a row with id 12 and count 4 grants -4 of item 12.
            Vector vector = this.selectedBuild.getMaterialRow(this.selectedBuild.level);
            for (i = 0; i < vector.size(); i++) {
                String[] temp = (String[]) vector.elementAt(i);
                GameState.grantItem(Integer.parseInt(temp[1]), -Integer.parseInt(temp[2]), true);
            }
        }
        // The gift is looked up after the level rises, so reaching level 3 reads bonuses[2] of the
        // BonusLoader at the build's id; a null slot means no gift.
        if (this.selectedBuild.upgrade()) {
            GiftData bonus = (GiftData) ((BonusLoader) GameState.buildBonuses.elementAt(this.selectedBuild.id)).bonuses[this.selectedBuild.level - 1];
            if (bonus != null) {
                GameState.addGift(bonus.giftIndex, true);
                FloatTipBar.addTipFromData(new StringBuilder().append("<Data>2;4;1</Data><Info>恭喜主公收到").append(bonus.item.name).append("，快去领取吧！").append("</Info>").toString());
            }
        }
        // Only builds with id 3 or more are logged. A build now at level 1 logs an unlock unless
        // its id is 6, levels 2 to 8 log a strengthen, and reaching maxLevel outside that range
        // logs full level.
        if (this.selectedBuild.id >= 3) {
            if (this.selectedBuild.level != 1 || this.selectedBuild.id == 6) {
                if (this.selectedBuild.level >= 2 && this.selectedBuild.level <= 8) {
                    TinybeeLogger.getInstance().sendSimpleEvent("StrengthenBuild", true);
                } else if (this.selectedBuild.level == BuildData.maxLevel) {
                    TinybeeLogger.getInstance().sendSimpleEvent("FullLvBuild", true);
                }
            } else {
                TinybeeLogger.getInstance().sendSimpleEvent("UnlockBuild", true);
            }
        }
        // The paid path logs one more event, split by whether the build has just reached level 1.
        if (useType == 1) {
            if (this.selectedBuild.level == 1) {
                TinybeeLogger.getInstance().sendSimpleEvent("UnlockBuild_SMS", true);
            } else {
                TinybeeLogger.getInstance().sendSimpleEvent("StrengthenBuild_SMS", true);
            }
        }
    }

    private void sendBuildList() {
        Vector data = new Vector();
        // Row images are loaded before one renderer is built per build. The whole build list goes
        // into selected as a single element.
        BuildingRowRenderer.loadImages();
        for (int i = 0; i < this.buildList.size(); i++) {
            data.addElement(new BuildingRowRenderer());
        }
        PageBuffer listData = new PageBuffer();
        listData.pages = data;
        listData.selected.addElement(this.buildList);
        this.itemBar.setListModel(listData);
    }

    private void tryUpgrade() {
        if (this.selectedBuild == null) {
            return;
        }
        // Only checks and asks; materials are deducted later, in applyUpgrade(0), after the
        // confirm button.
        if (!this.selectedBuild.isMaxLevel()) {
            Vector itemList = GameState.items;
            Vector vector = this.selectedBuild.getMaterialRow(this.selectedBuild.level);
            int[] needId = new int[vector.size()];
            int[] needCount = new int[vector.size()];
            for (int i = 0; i < needId.length; i++) {
                String[] temp = (String[]) vector.elementAt(i);
                needId[i] = Integer.parseInt(temp[1]);
                needCount[i] = Integer.parseInt(temp[2]);
            }
            boolean enough = true;
            // The first missing or short material ends the check, so needing 5 of an item held 3
            // times sets enough to false.
            for (int j = 0; j < needId.length; j++) {
                ItemData item = GameState.findItem(needId[j]);
                if (item == null) {
                    enough = false;
                    break;
                } else if (item.getCount() < needCount[j]) {
                    enough = false;
                    break;
                }
            }
            if (enough) {
                PropertyBag tag = new PropertyBag();
                tag.statOne = TAG_CONFIRM_UPGRADE;
                DialogWindow.open(this, this, GameCanvas.graphics.getFont(), "升级确认", "点击确认进行升级。", new String[]{"确 定", "取 消"}, tag);
                return;
            }
            PropertyBag tag = new PropertyBag();
            tag.statOne = TAG_UPGRADE_FAILED;
            // The first button of this dialog leads on to the paid upgrade in onDialogResult.
            DialogWindow.open(this, this, GameCanvas.graphics.getFont(), "升级失败", "材料不足升级失败，请进入商店购买升级所需材料。", new String[]{"强制升级", "暂不升级"}, tag);
            return;
        }
        FloatTipBar.addTipFromData("<Data>1;4;1</Data><Info>已经达到最高等级</Info>");
    }

    private void cancelUpgrade() {
    }

    private void payAndUpgrade() {
        // The order code from buildInfo plus ",1" is sent, and the outcome arrives in
        // onSendResult.
        SmsSender.show(this, this, null, null);
        SmsSender.getInstance().sendSms("10086", new StringBuilder().append(this.buildInfo.orderCode).append(",1").toString());
    }

    private void drawBuildInfo(Graphics g) {
        if (this.selectedBuild != null) {
            Rect infoRect = this.pageSprite.getRects()[8];
            Rect detailRect = this.pageSprite.getRects()[7];
            g.setColor(16777215);
            int buildLevelX = detailRect.x;
            int buildLevelY = detailRect.y;
            // The bonus text starts 20 px after the measured width of the level text on the same
            // line. The next-bonus text and each material line each sit one hanzi height plus 5 px
            // lower.
            RichText.drawRichText(g, "等级：" + this.selectedBuild.level, buildLevelX, buildLevelY, detailRect.width, 20);
            int bonusX = g.getFont().stringWidth(new StringBuilder().append("等级：").append(this.selectedBuild.level).toString()) + buildLevelX + 20;
            RichText.drawRichText(g, this.selectedBuild.getCurrentBonusText(), bonusX, buildLevelY, detailRect.width, 20);
            int buildDescX = detailRect.x;
            int buildDescY = GameConfig.hanziHeight + buildLevelY + 5;
            RichText.drawRichText(g, this.selectedBuild.getNextBonusText(), buildDescX, buildDescY, detailRect.width, 20);
            // Material lines appear only below maxLevel. Each uses colors[0] when enough is held
            // and colors[4] otherwise, with the first two characters of the hex string dropped.
            if (this.selectedBuild.level < BuildData.maxLevel) {
                int i;
                int materialY = GameConfig.hanziHeight + buildDescY + 5;
                Vector materialList = this.selectedBuild.getMaterialRow(this.selectedBuild.level);
                for (i = 0; i < materialList.size(); i++) {
                    String[] temp = (String[]) materialList.elementAt(i);
                    String materialName = temp[0];
                    int needCount = Integer.parseInt(temp[2]);
                    int myCount = GameState.getItemCount(Integer.parseInt(temp[1]));
                    String materialColor = NumberUtils.toHexString(GameState.colors[4]).substring(2);
                    if (myCount >= needCount) {
                        materialColor = NumberUtils.toHexString(GameState.colors[0]).substring(2);
                    }
                    RichText.drawRichText(g, new StringBuilder().append("升级所需材料：<color=").append(materialColor).append(">").append(materialName).append("(").append(myCount).append("/").append(needCount).append(")").append("</color=").append(materialColor).append(">").toString(), buildDescX, materialY, detailRect.width, 20);
                    materialY += GameConfig.hanziHeight + 5;
                }
            }
        }
    }

    @Override
    public void onEnter() {
        this.pageSprite.open();
        // windowSprite draws the upgrade button in paint, and itemBar sits on rectangle 6, the
        // same block that routes taps and drags to it.
        this.windowSprite = new ModuleLoader(ImageUtils.loadImage("/Images/PageUI/Skin/AutoWindow.png"), "/Images/PageUI/Skin/", "AutoWindow.sprite");
        this.itemBar = new PageListView("/Images/PageUI/Skin/", "ItemBar_4");
        this.itemBar.setBounds(this.pageSprite.getRects()[6]);
        TriggerManager.register(this.pageSprite);
    }

    @Override
    public void onDialogResult(int buttonIndex, PropertyBag tag) {
        // Null tags, as on the message-only dialogs opened by onSendResult, are ignored.
        if (tag != null) {
            if (tag.statOne == TAG_CONFIRM_UPGRADE) {
                if (buttonIndex == 0) {
                    applyUpgrade(0);
                } else if (buttonIndex == 1) {
                    cancelUpgrade();
                }
            } else if (tag.statOne == TAG_UPGRADE_FAILED) {
                if (buttonIndex == 0) {
                    PropertyBag tag2 = new PropertyBag();
                    tag2.statOne = TAG_PAY_CONFIRM;
                    DialogWindow.open(this, this, GameCanvas.graphics.getFont(), "支付确认", this.buildInfo.confirmText, new String[]{"确定", "取消"}, tag2);
                } else if (buttonIndex == 1) {
                    cancelUpgrade();
                }
            } else if (tag.statOne != TAG_PAY_CONFIRM) {
            } else {
                if (buttonIndex == 0) {
                    payAndUpgrade();
                }
            }
        }
    }

    @Override
    public int handleClick(int state, int type, Point p) {
        int selectedIndex = 0;
        // Type 3 with state 2 is a tap resolved against the blocks; the two type 1 cases and type
        // 3 with state 1 drive dragging.
        if (type == 3 && state == 2) {
            selectedIndex = this.pageSprite.findClickedBlock(p.x, p.y, 0);
            switch (selectedIndex) {
                case (byte) 1:
                    // Switches back to parentPage, passing 1.
                    switchTo(this.parentPage, 1);
                    break;
                case (byte) 4:
                    tryUpgrade();
                    break;
                case (byte) 6:
                    this.itemBar.handleTouch(p.x, p.y);
                    // Once the bar has handled the touch, its selected index picks the build; with
                    // an empty list the selection stays as it was.
                    if (this.buildList.size() > 0) {
                        this.selectedBuild = (BuildData) this.buildList.elementAt(this.itemBar.getSelected());
                        break;
                    }
                    break;
            }
        }
        // dragging starts, continues and ends on the block remembered in dragButton
        if (type == 1 && state == 2) {
            selectedIndex = this.pageSprite.findClickedBlock(p.x, p.y, 0);
            switch (selectedIndex) {
                case (byte) 6:
                    this.dragButton = BUTTON_ITEM_BAR;
                    this.itemBar.startDrag(p, this.pageCounter);
                    break;
            }
            System.out.println("发生了拖拽");
        }
        // Move and end events reuse dragButton, which keeps its last value, 0 at first, when no
        // drag began on the bar.
        if (type == 1 && state == 1) {
            selectedIndex = this.dragButton;
            switch (selectedIndex) {
                case (byte) 6:
                    this.itemBar.dragTo(p, this.pageCounter);
                    break;
            }
        }
        if (type == 3 && state == 1) {
            selectedIndex = this.dragButton;
            switch (selectedIndex) {
                case (byte) 6:
                    this.itemBar.endDrag(p, this.pageCounter);
                    break;
            }
            System.out.println("拖拽结束了");
        }
        // The result is the block hit or dragButton, from the last matching branch, and 0 when
        // none matched.
        return selectedIndex;
    }

    @Override
    public void onSendResult(int tag, PropertyBag property) {
        // Tag 1 means the payment message was sent. The build is upgraded without consuming
        // materials, and flags 37 and 38 each grow by buildInfo.bonusValue.
        if (tag == 1) {
            applyUpgrade(1);
            DialogWindow.open(this, this, GameCanvas.graphics.getFont(), "提示", "建筑升级成功！", new String[]{"确 定"}, null);
            if (this.buildInfo != null) {
                GameState.setFlag(37, GameState.getFlag(37) + this.buildInfo.bonusValue);
                GameState.setFlag(38, GameState.getFlag(38) + this.buildInfo.bonusValue);
            }
        } else {
            DialogWindow.open(this, this, GameCanvas.graphics.getFont(), "提示", "发送失败！", new String[]{"确 定"}, null);
        }
    }

    public void clear() {
        this.windowSprite = null;
    }

    @Override
    public void onExit() {
        clear();
        this.stopped = true;
    }

    @Override
    public void paint(Graphics g) {
        this.pageSprite.drawAt(g, this.x, this.y);
        this.itemBar.draw(g);
        drawBuildInfo(g);
        g.setColor(16711935);
        Rect upgradeButtonRect = this.pageSprite.getRects()[4];
        // With no build selected the upgrade button is left out, and at maxLevel it is hidden too.
        if (this.selectedBuild == null) {
            return;
        }
        if (this.selectedBuild.level < BuildData.maxLevel) {
            PageWindow.drawButton(g, upgradeButtonRect.centerX, upgradeButtonRect.centerY, "升 级", this.windowSprite);
        }
    }

    @Override
    public void start() {
        this.stopped = false;
        // Holds GameState.allBuilds itself, not a copy, and preselects the first build when there
        // is one.
        this.buildList = GameState.allBuilds;
        sendBuildList();
        if (this.buildList.size() > 0) {
            this.itemBar.setSelected(0);
            this.selectedBuild = (BuildData) this.buildList.elementAt(this.itemBar.getSelected());
        }
    }

    @Override
    public void update() {
        // pageCounter also serves as the timestamp passed to item bar drags.
        this.pageCounter++;
        this.pageSprite.update();
    }
}
