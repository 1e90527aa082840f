/*
 * Runs a store page where the player picks a top-up package from a scrollable list, confirms it in
 * a dialog, and pays by text message. onEnter loads the skin, sprites and list, and selects the
 * first highlighted entry. handleClick routes touches by skin block: the list zone changes the
 * selection, the buy zone opens a confirmation, and zone one returns to the parent. A confirmed
 * dialog leads to purchaseItem, and onSendResult credits gems and items on success. selectedItem
 * is shared by the drawing, the dialogs and the payment result.
 */
package com.a.a.page;

import com.game.engine.util.ImageUtils;
import com.game.engine.util.RichText;
import com.game.core.listener.DialogListener;
import com.game.client.event.TouchListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.core.resource.BuildInfo;
import com.game.core.resource.BuildTable;
import com.game.client.guide.TriggerManager;
import com.a.a.layout.ModuleLoader;
import com.a.a.layout.PageListView;
import com.a.a.layout.Point;
import com.a.a.layout.Rect;
import com.a.a.layout.Sprite;
import com.a.a.pageui.PageBuffer;
import com.a.a.pageui.TitleCell;
import com.game.battle.BlockSelectPage;
import com.game.battle.TinybeeLogger;
import com.game.battle.GameCanvas;
import com.game.battle.GameConfig;
import com.game.battle.GameState;
import com.game.battle.Page;
import com.game.battle.PropertyBag;
import com.game.battle.UiDrawing;

public class ChargePage extends Page implements TouchListener, DialogListener {

	/**
	 * Block indices returned by skin.findClickedBlock; handleClick reacts only to ONE (leave),
	 * THREE (buy) and FOUR (the list, whose bounds are skin rect 4).
	 */
	public final static byte TOUCH_ZONE_ZERO = 0;

	public final static byte TOUCH_ZONE_ONE = 1;
	public final static byte TOUCH_ZONE_TWO = 2;
	public final static byte TOUCH_ZONE_THREE = 3;
	public final static byte TOUCH_ZONE_FOUR = 4;

	public final static byte TOUCH_ZONE_FIVE = 5;

	public final static byte TOUCH_ZONE_SIX = 6;
	public final static byte TOUCH_ZONE_SEVEN = 7;
	public final static byte TOUCH_ZONE_EIGHT = 8;

	BlockSelectPage skin;
	ModuleLoader autoWindow;
	PageListView itemBar;

	BuildInfo selectedItem;
	Sprite systemIcon;
	Sprite itemIconSprite;
	public Sprite borderSprite;
	String bonusNotice = "<O=462607><C=FFFF00>" + "【首次充值可以得到双倍元宝，建议选择较大面额】" + "</C></O>";
	/**
	 * Slot 0 records a touch on the list zone and slot 1 a touch on the buy zone; if both are
	 * still 0 on leaving, a Charge_No_Click event is logged.
	 */
	int[] clickStates = new int[2];

	/**
	 * Offset passed to skin.drawAt in paint.
	 */
	int offsetX, offsetY;
	/**
	 * Holds the zone hit by the last drag start, so later move and end events go to the list only
	 * when that start landed on zone four; it is not reset afterwards.
	 */
	private int dragState;

	public ChargePage(int cx, int cy, int dy) {
	}

	private void drawSelectedItem(Graphics g) {
		if (selectedItem != null) {

			// The border and icon are drawn 20 pixels above the centre of skin rect 6, and the
			// name goes in rect 5.
			Rect rr = skin.rects[6];
			// Grades C, B, A and S pick border frames 0 to 3; any other grade draws the icon with
			// no border.
			if (selectedItem.grade.equals("C")) {
				borderSprite.setAnimIndex(0);
				borderSprite.drawAt(g, rr.centerX, rr.centerY - 20);
			} else if (selectedItem.grade.equals("B")) {
				borderSprite.setAnimIndex(1);
				borderSprite.drawAt(g, rr.centerX, rr.centerY - 20);
			} else if (selectedItem.grade.equals("A")) {
				borderSprite.setAnimIndex(2);
				borderSprite.drawAt(g, rr.centerX, rr.centerY - 20);
			} else if (selectedItem.grade.equals("S")) {
				borderSprite.setAnimIndex(3);
				borderSprite.drawAt(g, rr.centerX, rr.centerY - 20);
			}

			itemIconSprite.setAnimIndex(selectedItem.frameIndex);
			itemIconSprite.drawAt(g, rr.centerX, rr.centerY - 20);

			String appendix = "";
			if (GameState.isDoubleCharge())
				appendix = bonusNotice;

			Rect r = skin.rects[5];
			String title = selectedItem.name + appendix;
			RichText.drawRichText(g, title, r.x, r.y, r.width, 20);

		}

	}

	private void selectItem(int index) {
		// Index i maps to buildInfos entry i, the same order buildMenu used to fill the list, so
		// list position and package stay in step.
		selectedItem = (BuildInfo) BuildTable.buildInfos.elementAt(index);

	}

	private void purchaseItem(int index) {
		// 充值页面标签
		PropertyBag b = new PropertyBag();
		String eventId = "Charge_Other";

		// The event label comes from the list position rather than the index argument; positions 0
		// to 5 each get a fixed label, and anything else stays Charge_Other.
		int current = itemBar.getSelected();
		switch (current) {
		case 0:
			eventId = "Charge_300";
			break;
		case 1:
			eventId = "Charge_75";
			break;
		case 2:
			eventId = "Charge_50";
			break;
		case 3:
			eventId = "Charge_30";
			break;
		case 4:
			eventId = "Charge_10";
			break;
		case 5:
			eventId = "Charge_3";
			break;
		default:
			break;
		}
		b.setProperty("EventID", eventId);


		// 调用Sender
		SmsSender.show(this, this, null, b);
		// The message body is the package's order code followed by ",1", e.g. order code X becomes
		// "X,1".
		SmsSender.getInstance().sendSms("10086", selectedItem.orderCode + "," + 1);

		
	}

	public static void showChargePage(Page parentPage) {
		ChargePage chargePage = new ChargePage(480, 800, 40);
		chargePage.enter();
		chargePage.launch();
		parentPage.setChild(chargePage);
		chargePage.setParent(parentPage);
	}

	private void buildMenu() {

		PageBuffer pageBuffer = new PageBuffer();
		int count = BuildTable.buildInfos.size();

		TitleCell.loadSprites();

		Image multiIcon = ImageUtils.loadImage("/Images/PageUI/Skin/multi.png");
		// Exactly six cells are built from the first six buildInfos entries, so the table needs at
		// least six entries or elementAt throws; cell i uses image cz_i.png.
		for (int i = 0; i < 6; i++) {
			TitleCell cell = new TitleCell("/Images/PageUI/Skin/cz_" + i + ".png", multiIcon);
			pageBuffer.pages.addElement(cell);

			BuildInfo info = (BuildInfo) BuildTable.buildInfos.elementAt(i);

			// Each row shows three strings: title, price followed by the currency unit, and the
			// amount.
			String[] selected = new String[3];
			selected[0] = info.title;
			selected[1] = info.price + "  " + BuildInfo.currencyUnit;
			selected[2] = info.getAmount() + "";

			pageBuffer.selected.addElement(selected);

		}
		itemBar.setListModel(pageBuffer);

	}

	@Override
	public void onEnter() {
		itemIconSprite = new Sprite("/Images/PageUI/Skin/", "ItemIcon.sprite");
		itemIconSprite.open();
		systemIcon = new Sprite("/Images/PageUI/Skin/", "SystemIcon.sprite");
		systemIcon.open();
		skin = new BlockSelectPage("/Images/PageUI/Skin/", "Page_23.sprite");
		autoWindow = new ModuleLoader(ImageUtils.loadImage("/Images/PageUI/Skin/AutoWindow.png"),
				"/Images/PageUI/Skin/", "AutoWindow.sprite");
		// The border sprite is loaded only when absent; onExit nulls it, so the next entry reloads
		// it.
		if (borderSprite == null) {
			borderSprite = new Sprite("/Images/PageUI/Skin/", "ItemBorder.sprite");
			borderSprite.open();
		}
		skin.open();

		itemBar = new PageListView("/Images/PageUI/Skin/", "ItemBar_11");
		// The list is bounded by skin rect 4, the same block that findClickedBlock reports as
		// TOUCH_ZONE_FOUR.
		itemBar.setBounds(skin.getRects()[4]);
		buildMenu();
		selectItem(itemBar.getSelected());
		TriggerManager.register(skin);
	}// onEnter结束

	public void onDialogResult(int code, PropertyBag param) {
		// Only dialogs opened with statOne 0, the buy confirmation, trigger a purchase, and only
		// when button 0 is pressed; the success and failure dialogs pass a null bag and are
		// ignored here.
		if (param != null && param.statOne == 0) {
			if (code == 0) {
				purchaseItem(itemBar.getSelected());

			}
		}
	}// onCallback结束

	public void start() {

	}

	public void update() {

	}

	@Override
	public int handleClick(int extraEvent, int event, Point point) {
		int action = 0;

		// Event 3 with extra 2 handles a tap on a skin block; event 1 with extra 2 starts a drag;
		// event 1 with extra 1 moves it; event 3 with extra 1 ends it.
		if (event == 3) {
			if (extraEvent == 2) {
				action = skin.findClickedBlock(point.x, point.y,0);
				switch (action) {
				case TOUCH_ZONE_FOUR:
					clickStates[0] = action;
					itemBar.handleTouch(point.x, point.y);
					// The list handles the touch first, so the selection read back afterwards
					// already reflects the tap.
					selectItem(itemBar.getSelected());
					break;

				case TOUCH_ZONE_THREE:
					clickStates[1] = action;
					if (selectedItem != null) {
						String appendix = "";
						if (GameState.isDoubleCharge())
							appendix = bonusNotice;

						String message = "确定支付<C=FFFF00>" + selectedItem.price + "元</C>，购买一个<C=00FFAA>"
								+ selectedItem.title + "</C>吗？" + appendix;

						PropertyBag b = new PropertyBag();

						// Marks this dialog as the purchase confirmation checked in
						// onDialogResult.
						b.statOne = 0;

						DialogWindow.open(this, this, GameCanvas.graphics.getFont(), "支付确认",
								message, new String[] { "确定", "返回" }, b);
					}

					break;

				case TOUCH_ZONE_ONE:
					switchTo(parentPage, 1);
					if (clickStates[0] == 0 && clickStates[1] == 0) {
						TinybeeLogger.getInstance().sendSimpleEvent("Charge_No_Click", true);
					}
					break;

				default:

					break;
				}
			}
		}// 按下结束

		if (event == 1) {
			if (extraEvent == 2) {
				action = skin.findClickedBlock(point.x, point.y,0);
				switch (action) {
				case TOUCH_ZONE_FOUR:
					clickStates[0] = action;
					dragState = action;
					itemBar.startDrag(point, pageCounter);
					break;

				default:
					break;
				}
				System.out.println("发生了拖拽");
			}// 拖拽开始结束
		}// 拖拽结束

		if (event == 1) {
			if (extraEvent == 1) {
				action = dragState;
				switch (action) {
				case TOUCH_ZONE_FOUR:
					itemBar.dragTo(point, pageCounter);
					break;

				default:
					break;
				}
			}// 拖拽过程结束
		}// 拖拽过程结束

		if (event == 3) {
			if (extraEvent == 1) {
				action = dragState;
				switch (action) {
				case TOUCH_ZONE_FOUR:
					itemBar.endDrag(point, pageCounter);
					break;

				default:
					break;
				}

			}// 拖拽结束结束
		}// 拖拽结束

		// Returns the zone hit for a tap or drag start, or the stored drag zone for a move or end,
		// and 0 for other events.
		return action;
	}// handleClick结束

	public void onSendResult(int code, PropertyBag param) {
		// Code 1 means the send succeeded; any other code shows a failure notice and logs
		// ChargeFailed.
		if (code == 1) {
			int multiplier = 1;
			if (GameState.isDoubleCharge()) {
				// During a double-charge period the amount is doubled, e.g. a 60-gem package
				// credits 120, and flag 44 is set to 1.
				multiplier = 2;
				GameState.setFlag(44, 1);
			}
			int coins = selectedItem.getAmount() * multiplier;
			GameState.addGems(coins);

			String appendix = "。";

			// A nonzero bonusCoins grants that many of item 87 and adds it to the success message.
			if (selectedItem.bonusCoins != 0) {
				GameState.grantItem(87, selectedItem.bonusCoins, true);
				appendix = "，同时获得<C=2288FF>" + selectedItem.bonusCoins + "个元宝口袋</C>。";
			}

			String message = "购买成功！恭喜你获得<C=2288FF>" + coins + "元宝</C>" + appendix;

			DialogWindow.open(this, this, GameCanvas.graphics.getFont(), "购买成功", message,
					new String[] { "确 定" }, null);

			if (param != null) {
				String eventId = (String) param.getProperty("EventID");
				// Flags 37 and 38 grow by the package's bonusValue, and the event is logged, only
				// when the result bag carries an EventID.
				if (eventId != null) {
					if (selectedItem != null) {
						GameState.setFlag(37, GameState
								.getFlag(37)
								+ selectedItem.bonusValue);
						GameState.setFlag(38, GameState
								.getFlag(38)
								+ selectedItem.bonusValue);
					}
					TinybeeLogger.getInstance().sendSimpleEvent(eventId, true);
				}
			}

		} // 成功订购结束
		else {
			DialogWindow.open(this, this, GameCanvas.graphics.getFont(), "提示", "充值失败！",
					new String[] { "确 定" }, null);
			TinybeeLogger.getInstance().sendSimpleEvent("ChargeFailed", true);
		}
	}

	// onPayResult结束

	@Override
	public void onExit() {
		autoWindow = null;
		systemIcon = null;
		borderSprite = null;

	}

	@Override
	public void paint(Graphics g) {

		skin.drawAt(g, offsetX, offsetY);
		itemBar.draw(g);

		Rect[] rrs = skin.rects;
		systemIcon.setAnimIndex(1);
		systemIcon.drawAt(g, rrs[7].centerX, rrs[7].centerY);

		// Draws the gem count right-aligned in rect 8 using a digit strip whose glyph width is one
		// tenth of the image width.
		UiDrawing.drawText(g, GameConfig.numberImage, GameState.getGems() + "", rrs[8].right,
				rrs[8].centerY, GameConfig.numberImage.getWidth() / 10,
				GameConfig.numberImage.getHeight(), -2, 10);

		if (selectedItem != null) {

		}
		drawSelectedItem(g);

	}


}
