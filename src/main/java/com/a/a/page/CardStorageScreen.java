/*
 * Shows the player's card storage as a paged list with a browse mode and a select-to-sell mode.
 * refreshCardList expands the merged cards from GameState.cards into the shared static cardItems,
 * one SlotActor per stack. refreshPage cuts one page of cardSlotUnit slots from that list into a
 * new PageBuffer for itemBar and starts a background preloader. handleClick routes taps and drags
 * by the block id hit in pageSprite and by the current mode, while page turns, selling and
 * returning to browse mode rebuild the page. onEnter creates the sprites and list view that paint
 * and handleClick use, and onExit drops them again.
 */
package com.a.a.page;

import com.game.battle.BlockSelectPage;
import com.game.battle.TinybeeLogger;
import com.game.battle.GameCanvas;
import com.game.battle.GameConfig;
import com.game.battle.GameState;
import com.game.battle.Page;
import com.game.battle.PageItem;
import com.game.battle.PropertyBag;
import com.game.battle.UiDrawing;
import com.game.core.resource.BuildInfo;
import com.game.core.resource.BuildTable;
import javax.microedition.lcdui.Graphics;
import com.a.a.layout.PageListView;
import com.a.a.layout.Point;
import com.a.a.layout.Rect;
import com.a.a.layout.Sprite;
import com.game.core.listener.DialogListener;
import com.game.client.event.TouchListener;
import com.a.a.pageui.BaseCell;
import com.a.a.pageui.GradeItemCell;
import com.a.a.pageui.PageBuffer;
import com.a.a.pageui.PageTurnCell;
import com.a.a.player.SlotActor;
import com.game.engine.util.RichText;
import com.game.client.guide.TriggerManager;
import java.util.Vector;

/**
 * The screen passes itself as both listeners to DialogWindow.open and SmsSender.show, so their
 * results come back to onDialogResult and onSendResult.
 */
public class CardStorageScreen extends Page implements TouchListener,
		DialogListener {

	Sprite systemIconSprite;

	public BlockSelectPage pageSprite;
	PageListView itemBar;
	/**
	 * This list is static, so countCards can rebuild it without a screen and every instance shares
	 * it; it holds SlotActor entries, not cards.
	 */
	static Vector cardItems;   //卡牌列表。
	/**
	 * pageIndex is zero-based and is clamped by refreshPage to the range 0 to pageCount-1.
	 */
	int pageIndex;
	int pageCount;
	int cardCount;
	/**
	 * paint switches on this with stateBrowse and stateSelect, whose values 0 and 1 match
	 * MODE_DEFAULT and MODE_SELECT.
	 */
	byte mode;
	public final static byte MODE_BROWSE = 0;
	public final static byte MODE_DEFAULT = 0;
	final byte stateBrowse = 0;
	final byte stateSelect = 1;
	public final static byte MODE_SELECT = 1;
	/**
	 * These ids are compared with the block ids that pageSprite.findClickedBlock returns;
	 * handleClick acts only on 1, 2, 3, 4, 5, 8 and 9.
	 */
	private final int btnOneId = 1;
	private final int btnTwoId = 2;
	private final int btnThreeId = 3;
	private final int btnFourId = 4;
	private final int btnFiveId = 5;
	private final int btnSixId = 6;
	private final int btnSevenId = 7;
	private final int btnEightId = 8;
	private final int btnNineId = 9;
	private final int slotOneId = 1;
	private final int slotTwoId = 2;
	private final int slotThreeId = 3;
	private final int slotFourId = 4;
	private final int slotFiveId = 5;
	private final int slotSixId = 6;
	private final int slotSevenId = 7;
	/**
	 * This holds the list footer while select mode has cleared it, so that browse mode can put it
	 * back.
	 */
	BaseCell savedBarState;
	PageTurnCell barItem;
	BlockSelectPage barSprite;
	/**
	 * This is recorded at press time, so the release ends a drag on the block where it began, even
	 * if the finger has moved off it.
	 */
	int lastTouchId;
	BuildInfo cardData;
	public int selectedCount;           //当前选中的张数。
	public int spare;
	public int drawOffset;
	public static CardStorageScreen instance;

	/**
	 * The BuildInfo at index 7 supplies the order code, the confirm text and the price used when
	 * storage is expanded.
	 */
	public CardStorageScreen(int parentWidth,int parentHeight,int zOrder){
		barItem = null;
		barSprite = null;
		instance = this;
		cardData = (BuildInfo) BuildTable.buildInfos.elementAt(7);
		mode = MODE_DEFAULT;
	}

	/**
	 * enter and launch run before the screen is attached to its parent.
	 */
	public static void open(Page parent) {
		CardStorageScreen screen = new CardStorageScreen(480, 800, 40);
		screen.enter();
		screen.launch();
		parent.setChild(screen);
		screen.setParent(parent);
	}

	private void setMode(int newMode) {
		this.mode = (byte) newMode;
		switch (newMode) {
		case MODE_DEFAULT:
			setSelectedCount(0);
			pageSprite.setAnimIndex(stateBrowse);
			pageSprite.refreshRects();
			GradeItemCell.showCount = false;
			refreshPage();
			// 恢复保存起来的状态。
			itemBar.setFooter(savedBarState);
			break;
		case MODE_SELECT:
			pageSprite.setAnimIndex(stateSelect);
			pageSprite.refreshRects();
			GradeItemCell.showCount = true;
			// The footer is saved before it is cleared; otherwise setMode(MODE_DEFAULT) would have
			// nothing to restore.
			savedBarState = itemBar.getFooter();
			itemBar.clearFooter();
			break;
		}
	}


	/**
	 * Each card's values array is replaced by one element holding its id before merging. A merged
	 * item with stacks {3, 5} then gives two slots with slotLevel 3 and 5.
	 */
	private static void refreshCardList() {
		Vector tmpItems = GameState.cards;
		int i;
		for(i=0;i<tmpItems.size();i++){
			PageItem tmpItem = (PageItem)tmpItems.elementAt(i);
			tmpItem.values = new int[1];
			tmpItem.values[0] = tmpItem.getId();
		}
		Vector groupItems = GameState.mergeItems(tmpItems, 0);
		cardItems = new Vector();
		for( i=0;i<groupItems.size();i++){
			PageItem tmpItem = (PageItem)groupItems.elementAt(i);
			// 每个堆叠单元生成一个槽位。
			for(int j=0;j<tmpItem.stacks.length;j++){
				SlotActor slot = new SlotActor();
				slot.owner = tmpItem;
				slot.slotLevel = tmpItem.stacks[j];
				cardItems.addElement(slot);
			}
		}
	}
	
	/**	重新生成卡牌列表，并返回其中的槽位数。
	 */
	public static int countCards() {
		refreshCardList();
		return cardItems.size();
	}

	public static CardStorageScreen getInstance() {
		return instance;
	}

	/**
	 * A new thread is started on each page refresh; the preloader reads itemBar's model when it
	 * runs and ends with GameCanvas.hideLoading.
	 */
	private void startPreload() {
		CardListPreloader preloader = new CardListPreloader(this);
		Thread preloadThread = new Thread(preloader);
		preloadThread.start();
	}

	/**
	 * The message body is the order code followed by ",1".
	 */
	private void sendOrderMessage() {
		SmsSender.show(this,this,null,null);//编辑发送短信
		SmsSender.getInstance().sendSms("10086", cardData.orderCode+ ",1");
	}

	/**
	 * With cardSlotUnit 12 and 25 slots, pageCount is 3 and a stale pageIndex of 5 is clamped to
	 * 2. startId is then 24 and endId is min(36, 25) = 25, so the last page holds one cell. An
	 * empty list binds a null model, and paint then shows the empty-storage text.
	 */
	private void refreshPage() {
		if (cardItems.size() == 0) {
			itemBar.bindListModel((PageBuffer) null);
			return;
		}
		PageBuffer listData = new PageBuffer();
		cardCount = cardItems.size();
		pageCount = ((cardCount % GameState.cardSlotUnit == 0) ? (cardCount / GameState.cardSlotUnit) : (cardCount / GameState.cardSlotUnit + 1));
		pageIndex = Math.min(pageIndex, pageCount - 1);
		pageIndex = Math.max(pageIndex, 0);
		int startId = Math.min(pageIndex * GameState.cardSlotUnit, cardCount - 1);
		int endId = Math.min(startId + GameState.cardSlotUnit, cardCount);
		// The card icon sprite is static and opened only the first time, then shared by every
		// GradeItemCell.
		GradeItemCell.loadSprites();
		if (GradeItemCell.cardSprite == null) {
			GradeItemCell.cardSprite = new Sprite("/Images/PageUI/Skin/","SystemIcon.sprite");
			GradeItemCell.cardSprite.open();
		}
		for (int i = startId; i < endId; i++) {
			GradeItemCell cell = new GradeItemCell(this);
			listData.pages.addElement(cell);
			listData.selected.addElement(cardItems.elementAt(i));
		}
		itemBar.setListModel(listData);
		startPreload();
	}

	/**
	 * Only cells of the current page are scanned. A checked slot is removed by adding minus its
	 * slotLevel to its card. The list and page are rebuilt afterwards, and refreshPage clamps
	 * pageIndex if the last page emptied.
	 */
	private void sellSelected() {
		Vector viewData = itemBar.getModel().pages;
		for (int i = 0; i < viewData.size(); i++) {
			GradeItemCell cell = (GradeItemCell) viewData.elementAt(i);
			if (cell.checked) {
				SlotActor actor=cell.currentItem;
				GameState.addCard(actor.owner, -actor.slotLevel, true);
			}
		}
		// selectedCount is recorded before it is reset below.
		GameState.recordSold(selectedCount);
		refreshCardList();
		refreshPage();
		selectedCount = 0;
	}
	
	@Override
	public void onEnter() {
		systemIconSprite = new Sprite("/Images/PageUI/Skin/","SystemIcon.sprite");
		systemIconSprite.open();
		refreshCardList();
		pageSprite = new BlockSelectPage("/Images/PageUI/Skin/", "Page_24.sprite");
		pageSprite.open();
		itemBar = new PageListView("/Images/PageUI/Skin/","ItemBar_12");
		itemBar.setBounds(pageSprite.refreshRects()[4]);
		barSprite = new BlockSelectPage("/Images/PageUI/Skin/", "ItemBar_12.sprite");
		barSprite.open();
		barItem = new PageTurnCell(barSprite);
		barItem.type = 0;
		itemBar.setFooter(barItem);
		refreshPage();
	
		TriggerManager.register(pageSprite);
	}

	@Override
	public void onDialogResult(int dialogType, PropertyBag params) {
		// Only dialog type 0 with statOne 0 and statTwo 0 sends the order message; the
		// full-capacity notice sets statTwo to 1, so dismissing it sends nothing.
		if (params != null && params.statOne == 0) {
			if (dialogType == 0) {
				if(params.statTwo == 0){
					sendOrderMessage();
				}
			}
		}
	}

	@Override
	public int handleClick(int eventType, int action, Point point){
		int blockId = pageSprite.findClickedBlock(point.x, point.y, 0);
		if ((action == 3) && (eventType == 2)) {
			switch (mode) {
			case MODE_DEFAULT:
				switch (blockId) {
				case btnOneId: {
					switchTo(parentPage, 1);
					break;
				}
				case btnTwoId:
					setMode(MODE_SELECT);
					break;
				case btnFourId:
					itemBar.handleTouch(point.x,point.y);
					break;
				case btnEightId:
					switchTo(parentPage, 29);
					break;
				case btnNineId: {
					PropertyBag returnParams = new PropertyBag();
					returnParams.statOne = 0;
					// At 50 or more slot units the screen only tells the player that storage
					// cannot grow further.
					if (GameState.getCardSlotCount() >= 50) {
						returnParams.statTwo = 1;
						DialogWindow.open(this,this,GameCanvas.graphics.getFont(),"提示",
								"卡牌格数已经达到最大值，无法继续扩展。",
								new String[] {"确定" },returnParams);
						break;
					} else {
						returnParams.statTwo = 0;
						DialogWindow.open(this,this,GameCanvas.graphics.getFont(),"提示",
								cardData.confirmText,
								new String[] {"确定", "返回" },returnParams);
					}
					break;
				}
				}
				break;
			case MODE_SELECT:
				switch (blockId) {
				case btnOneId:
					setMode(MODE_DEFAULT);
					break;
				case btnThreeId:
					itemBar.handleTouch(point.x,point.y);
					break;
				case btnFiveId:
					// Selling with nothing checked shows a floating tip instead of calling
					// sellSelected.
					if (noneSelected()) {
						String warningInfo = "<Data>0;4;1</Data>" + "<Info>"
								+ "主公，您还没有选择要出售的卡牌哦！" + "</Info>";
						FloatTipBar.addTipFromData(warningInfo);
					} else {
						sellSelected();
					}
					break;
				}
				break;
			}
		}
		// 按下时开始拖动列表。
		if ((action == 1) && (eventType == 2)) {
			lastTouchId = blockId;
			switch (mode) {
			case MODE_DEFAULT:
				switch (blockId) {
				case btnFourId:
					itemBar.startDrag(point,pageCounter);
					break;
				}
				break;
			case MODE_SELECT:
				switch (blockId) {
				case btnThreeId:
					itemBar.startDrag(point,pageCounter);
					break;
				}
				break;
			}
		}
		if ((action == 1) && (eventType == 1)) {
			switch (mode) {
			case MODE_DEFAULT:
				switch (blockId) {
				case btnFourId:
					itemBar.dragTo(point, pageCounter);
					break;
				}
				break;
			case MODE_SELECT:
				switch (blockId) {
				case btnThreeId:
					itemBar.dragTo(point, pageCounter);
					break;
				}
				break;
			}
		}
		if ((action == 3) && (eventType == 1)) {
			// The block recorded at the press replaces the one under the release point.
			blockId = lastTouchId;
			switch (mode) {
			case MODE_DEFAULT:
				switch (blockId) {
				case btnFourId:
					itemBar.endDrag(point,pageCounter);
					break;
				}
				break;
			case MODE_SELECT:
				switch (blockId) {
				case btnThreeId:
					itemBar.endDrag(point,pageCounter);
					break;
				}
				break;
			}
			System.out.println("拖拽结束了");

		}
		// The result is the block under the point, or on release the block recorded at the press.
		return blockId;
	}

	@Override
	public void onSendResult(int result, PropertyBag params) {
		if (result == 1) {
			DialogWindow.open(this, this, GameCanvas.graphics.getFont(),
					"提示", "发送成功！", new String[] {"确 定" }, null);
			GameState.addLabel43(1);
			TinybeeLogger.getInstance().sendSimpleEvent("UpCardStorage_0", true);
			if (cardData != null) {
				GameState.setFlag(37,
						GameState.getFlag(37) + cardData.price);
				GameState.setFlag(38, 
						GameState.getFlag(38) + cardData.price);
			}
		} else if (result == -1) {
			DialogWindow.open(this, this, GameCanvas.graphics.getFont(),
					"提示", "发送失败！", new String[] {"确 定" }, null);
		}
	}

	public void setSelectedCount(int count) {
		selectedCount = count;
	}

	/**
	 * The detail page is entered and started before its card is set, and then it is attached as
	 * this screen's child.
	 */
	public void showCardDetail(PageItem pageItem) {
		CardDetailPage cardDetailPage=new CardDetailPage(480, 800, pageCounter);
		cardDetailPage.onEnter();
		cardDetailPage.start();
		cardDetailPage.setCard(pageItem);
		cardDetailPage.setParent(this);
		setChild(cardDetailPage);
	}
	
	@Override
	public void onExit() {
		systemIconSprite = null;
		pageSprite = null;
		barItem = null;
		barSprite = null;
		itemBar = null;
	}
	
	/**
	 * Past the last page only a tip is shown, and pageIndex is unchanged.
	 */
	public void nextPage(){
		if (pageIndex < pageCount-1) {
			pageIndex++;
			refreshPage();
		} else {
			String warningInfo = "<Data>1;4;1</Data>"+
									"<Info>当前已是最后一页</Info>";					
			FloatTipBar.addTipFromData(warningInfo);
		}
	}
	
	public void prevPage(){
		if (pageIndex > 0) {
			pageIndex--;
			refreshPage();
		} else {
			String warningInfo = "<Data>1;4;1</Data>"+
									"<Info>当前已是第一页</Info>";
			FloatTipBar.addTipFromData(warningInfo);
		}
	}
	
	public int getSelectedCount() {
		return selectedCount;
	}
	
	@Override
	public void update(){
		
	}
	
	@Override
	public void paint(Graphics g){
		// itemBar is drawn only while it has a model; an empty storage leaves it unbound.
		pageSprite.drawAt(g, drawOffset, drawOffset);
		if(itemBar.getModel()!=null){
			itemBar.draw(g);
		}
		switch(mode){
			case stateBrowse:
				Rect tempRect = pageSprite.rects[3];
				systemIconSprite.setAnimIndex(0);
				systemIconSprite.drawAt(g, tempRect.x, tempRect.centerY);
				UiDrawing.drawText(g, GameConfig.numberImage,
						GameState.getGold()+ "", tempRect.right, tempRect.centerY, 
						GameConfig.numberImage.getWidth() / 10, GameConfig.numberImage.getHeight(), 
						-2, 10);
				//1. 显示当前的卡牌格数。
				tempRect = pageSprite.rects[5];
				// Capacity is slots used out of slot units times cardSlotUnit, for example 30 / 48
				// with 4 units of 12.
				RichText.drawRichText(g, "格数: " + cardItems.size() + " / " + GameState.getCardSlotCount() * GameState.cardSlotUnit,
						tempRect.centerX, tempRect.centerY,
						0xffff,3);
				//2. 显示页数。
				tempRect = pageSprite.rects[6];
				// This local page count uses the same rounding up as refreshPage, so 25 slots with
				// a unit of 12 give 3 pages.
				int pageCount=(cardItems.size()%GameState.cardSlotUnit==0)?(cardItems.size()/GameState.cardSlotUnit):((cardItems.size())/GameState.cardSlotUnit+1);
				RichText.drawRichText(g, ""+(pageIndex+1) + " / " + pageCount,
						 tempRect.centerX, tempRect.centerY,
						0xffff,3);
				break;
			case stateSelect:
				tempRect = pageSprite.rects[6];
				systemIconSprite.setAnimIndex(0);
				systemIconSprite.drawAt(g, tempRect.x, tempRect.centerY);
				tempRect = pageSprite.rects[7];
				UiDrawing.drawText(g, GameConfig.numberImage,
						GameState.getGold()+ "", tempRect.right, tempRect.centerY, 
						GameConfig.numberImage.getWidth() / 10, GameConfig.numberImage.getHeight(), 
						-2, 10);
				tempRect=pageSprite.rects[4];
				RichText.drawRichText(g, getSelectedCount()+"",
						tempRect.centerX, tempRect.centerY,
						0xffff,3);
				break;
		}
		if(itemBar.getModel()==null){
			RichText.drawRichText(g, "卡牌仓库中没有卡牌", GameConfig.screenWidth / 2, GameConfig.screenHeight / 2, 
				 0xffff,3);
		}
		
	}

	/**
	 * A missing model counts as nothing selected, and only cells of the current page are checked.
	 */
	public boolean noneSelected() {
		if (itemBar.getModel() == null) {
			return true;
		}
		Vector viewData = itemBar.getModel().pages;
		boolean noneSelected = true;
		for (int i = 0; i < viewData.size(); i++) {
			GradeItemCell cell = (GradeItemCell) viewData.elementAt(i);
			if (cell.checked) {
				return false;
			}
		}
		return noneSelected;
	}

	@Override
	public void start() {
		
	}
}
