/*
 * Runs a card-combining screen where the player picks a source card, sees the card it turns into
 * and the materials and gold it costs, chooses how many times to combine, and then watches a
 * two-stage effect before the result is shown. Raw input enters through handleClick, which either
 * drives the count picker or turns key events into Pointer actions that the layout manager routes
 * to onRectTouched. A chosen card loads a recipe (Formula) whose normal or high material lists,
 * odds and prize counts feed the stock check, the material draw and the random reward. The state
 * field moves from idle to combining to complete: update advances the effect elements,
 * onElementPaint draws according to state, and setState shows or hides the layout elements for
 * each state.
 */
package com.a.a.page;

import java.util.Vector;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import com.game.client.event.TouchListener;
import com.game.page.PageElement;
import com.game.page.PageListener;
import com.game.page.PageManager;
import com.game.page.Pointer;
import com.game.page.TouchRect;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.engine.util.ImageUtils;
import com.game.engine.util.NumberUtils;
import com.game.engine.util.RichText;
import com.a.a.layout.HorizontalListView;
import com.a.a.layout.Point;
import com.a.a.layout.Rect;
import com.a.a.layout.Sprite;
import com.a.a.pageui.PageBuffer;
import com.a.a.player.ItemData;
import com.a.a.player.StarBurst;
import com.game.battle.BattleLog;
import com.game.battle.CardItem;
import com.game.battle.GameCanvas;
import com.game.battle.GameConfig;
import com.game.battle.GameState;
import com.game.battle.Page;
import com.game.battle.PageItem;
import com.game.battle.PageWindow;
import com.game.battle.Payload;
import com.game.battle.PropertyBag;
import com.game.battle.SoundPlayer;
import com.game.battle.UiDrawing;

/**
 * Serves as both the touch listener and the page listener for its own PageManager, so layout
 * touches and element painting call back into this object.
 */
public class CardCombinePage  extends Page implements TouchListener,  PageListener{
	
	PageManager uiView;
	com.game.page.Page uiRoot;
	Sprite itemBorder;
	HorizontalListView cardList;
	PageItem sourceCard,targetCard;
	CardItem sourceCardEffect,targetCardEffect ,resultCardEffect;
	Image numberNormal,numberHighlight,numberShortage,numberEnough;
	Rect []targetStatRects;
	Sprite succeedSprite,effectSprite,itemIcon,itemBackground,faceSprite,systemIcon,gainSprite;
	Rect  card0Rect,card1Rect,cardResultRect ;
	Rect []sourceStatRects;
	PageWindow selectPanel;
	/**
	 * gainValue holds the last prize rolled and picks the success banner, totalGain is the sum
	 * actually added to the target card, maxCombineCount is the smallest owned/required ratio over
	 * the current material list, and selectedCount follows the picker bar's index while the picker
	 * is open.
	 */
	int gainValue=0,maxCombineCount,selectedCount,totalGain;
	Image pointFont,gainFont,checkTrueImage,checkFalseImage;
	int[] tempCounts = new int[3];
	int[] levelOffsets = {0, 7, 14, 21};
	/**
	 * Loaded from the source card in setSourceCard and cleared when the card is cleared; the draw
	 * and combine paths read it, so a source card must be chosen first.
	 */
	Formula recipe;
	int pendingCount;
	/**
	 * Set by the two combine buttons in onRectTouched: TYPE_DEFAULT uses the recipe's normal
	 * materials, odds and prizes, and 1 uses the high ones; consumeMaterials branches on it.
	 */
	public int type=0;
	public static final int TYPE_DEFAULT=0;
	
	/**
	 * Flow runs from IDLE to COMBINING on a confirmed combine, from COMBINING to COMPLETE when the
	 * second effect ends in update, and from COMPLETE back to IDLE on the next tap.
	 */
	public static final int STATE_IDLE=0,STATE_COMBINING=1,STATE_COMPLETE=2;
	int state,combineTicks;//<--动画刷新计时
	/**
	 * Holds StarBurst objects added by addResultLabel on entering COMPLETE; they are cleared on
	 * return to IDLE.
	 */
	public Vector floatTexts=new Vector();
	/**
	 * Static, so every instance shares one playing sound; update starts each sound only while the
	 * field is null and nulls it once stopped, which keeps the sound from restarting every frame.
	 */
	public static Player combiningMusic;
	public static Player combineResultMusic;
	
	public CardCombinePage(int level, int cardId, int subId){
	}

	@Override
	public void start(){
	}
	/**
	 * Loads number fonts, sprites and the layout on each entry. The stat and card rectangles are
	 * looked up by description, so the layout must contain every named rect. Ending with
	 * setSourceCard(null) and then setState(STATE_IDLE) leaves no recipe, hides the card markers
	 * and resets both effect elements.
	 */
	@Override
	public void onEnter(){
		
		pointFont = UiDrawing.loadNumberImage(2);
		numberNormal = UiDrawing.loadNumberImage(5);
		numberHighlight= UiDrawing.loadNumberImage(8);
		numberShortage= UiDrawing.loadNumberImage(10);
		numberEnough= UiDrawing.loadNumberImage(11);
		gainFont= UiDrawing.loadNumberImage(13);
		
		checkTrueImage= ImageUtils.loadImage("/Images/PageUI/Skin/CheckBox_True.png");
		checkFalseImage= ImageUtils.loadImage("/Images/PageUI/Skin/CheckBox_False.png");
		this.itemIcon = new Sprite("/Images/PageUI/Skin/","ItemIcon.sprite");
		itemIcon.open();	
		
		this.itemBorder = new Sprite("/Images/PageUI/Skin/","ItemBorder.sprite");
		itemBorder.open();
		
		this.itemBackground = new Sprite("/Images/PageUI/Skin/","ItemBG.sprite");
		itemBackground.open();
		
		this.systemIcon = new Sprite("/Images/PageUI/Skin/","SystemIcon.sprite");
		systemIcon.open();
	
		// Created only when absent, so re-entering the page reuses the loaded face sprite while
		// the other sprites are rebuilt.
		if(faceSprite==null){
			faceSprite = new Sprite("/Images/PageUI/Skin/","Face.sprite");
			faceSprite.open();	
		}
		succeedSprite = new Sprite("/Images/PageUI/Skin/","CombiningOver.sprite");
		succeedSprite.open();
		gainSprite = new Sprite("/Images/PageUI/Skin/","CombiningOver.sprite");
		gainSprite.open();
	
		effectSprite= new Sprite("/Images/PageUI/Skin/","Page_29.sprite");
		effectSprite.open();	
		
		uiView = PageManager.create("/Images/PageUI/Skin/", "UI_UpgradeCard.ui");
		uiView.setListener(this);
		uiView.setCurrentPage(0);
		uiRoot=uiView.getCurrentPage();
		
		// The list is bounded by the list_rect rectangle and stays empty until refreshCardList
		// gives it the recipe's materials.
		cardList=new HorizontalListView(uiRoot.getTouchRectByDesc("list_rect").getRect(),120);	
		// Five source slots and five target slots, matched by index with the entries that
		// drawCardStats fills.
		this.sourceStatRects=new Rect[]{uiRoot.getTouchRectByDesc("pro0_0").getRect(),uiRoot.getTouchRectByDesc("pro0_1").getRect(),uiRoot.getTouchRectByDesc("pro0_2").getRect(),uiRoot.getTouchRectByDesc("pro0_3").getRect(),uiRoot.getTouchRectByDesc("pro0_4").getRect()};
		this.targetStatRects=new Rect[]{uiRoot.getTouchRectByDesc("pro1_0").getRect(),uiRoot.getTouchRectByDesc("pro1_1").getRect(),uiRoot.getTouchRectByDesc("pro1_2").getRect(),uiRoot.getTouchRectByDesc("pro1_3").getRect(),uiRoot.getTouchRectByDesc("pro1_4").getRect()};
		uiView.getCurrentPage().getElementByDesc("card0_N").setVisible(false);
		uiView.getCurrentPage().getElementByDesc("card1_N").setVisible(false);

		card0Rect=uiView.getCurrentPage().getTouchRectByDesc("card0").getRect();
		card1Rect=uiView.getCurrentPage().getTouchRectByDesc("card1").getRect();
		cardResultRect=uiView.getCurrentPage().getTouchRectByDesc("card_result").getRect();
		this.setSourceCard(null);
		this.setState(STATE_IDLE);
	}
	
	@Override
	public void onExit(){}
	@Override
	public void onPageChanged(com.game.page.Page fromPage, com.game.page.Page toPage){}
	@Override
	public void onDialogResult(int dialogType, PropertyBag context) {
		if (context == null || context.statOne != 0) {
		}
	}
	
	/**
	 * Acts only on action 0 events. In IDLE, state 5 dispatches by rect description: back returns
	 * to the parent page, card0 opens card storage, list_rect passes the tap to the list, and the
	 * two combine buttons set type before checking materials; states 2, 3 and 4 drive a drag on
	 * the list. In COMPLETE, a state-5 tap clears the card effects, returns to IDLE with no source
	 * card and switches to the parent page. COMBINING has no branch here, so touches cannot
	 * interrupt the effect.
	 */
	@Override
	public void onRectTouched(TouchRect cRect, int action, Pointer pointer) {
		int curstate=pointer.getState();
		int x = pointer.getX();
		int y = pointer.getY();
		String desc=cRect.getDesc();
		BattleLog.logText("rect decs : "+desc);
		if(action==0){		
			if(state==STATE_IDLE){
				if(curstate == 5){
					if(desc.equals("back")){
						switchTo(parentPage, 1);
					}else if(!desc.equals("card0")){
						if(desc.equals("list_rect")){
							cardList.handleTouch(x, y);
						}else if(desc.equals("pthc")){//<---普通合成按钮
							type=0;
							checkMaterials(0);
						} else if(desc.equals("jlhc")){//<---高级合成按钮
							type=1;
							checkMaterials(1);
						}
					}else{
						CardStorageScreen.open(this);
					}
				}else if(curstate == 2) {
					if(desc.equals("list_rect")) {
						this.cardList.startDrag(x, y, this.pageCounter);
					}
				} else if(curstate == 3) {
					if(desc.equals("list_rect")) {
						this.cardList.dragTo(x, y, this.pageCounter);
					}
				} else if(curstate == 4) {
					if(desc.equals("list_rect")) {
						this.cardList.endDrag(x, y, this.pageCounter);
					}
				}
			}else if(state == STATE_COMPLETE) {//<---完成动画后
				if (curstate == 5) {
					// Cleared before setState and setSourceCard, so nothing from the finished
					// combine is drawn again.
					resultCardEffect = null;
					targetCardEffect = null;
					sourceCardEffect = null;
					this.setState(STATE_IDLE);
					this.setSourceCard(null);
					switchTo(parentPage,24);
				}
			}
		}
	}
	
	/**
	 * Draws only for element position 0 when active. IDLE shows gems, gold, both cards, their
	 * stats and the material panel. COMBINING overlays the source card on the first effect element
	 * and the target card on the second, both at the result rect. Other states draw the effect
	 * sprite and, in COMPLETE, the banner, the result card and the total gain.
	 */
	@Override
	public void onElementPaint(Graphics g,PageElement element, boolean active, int position, com.game.page.Page parent, boolean selected){
		if(position==0){
			if(active){
				if(state==STATE_IDLE){
					Rect pointRect=uiView.getCurrentPage().getTouchRectByDesc("point").getRect();
					systemIcon.setAnimIndex(1);
					systemIcon.drawAt(g, pointRect.x,pointRect.y);
					Rect pointNumRect=uiView.getCurrentPage().getTouchRectByDesc("point_Num").getRect();
					
					// Both totals are read from GameState on every paint, so they change as soon
					// as a combine spends gold.
					UiDrawing.drawText(g, pointFont, GameState.getGems()+"", pointNumRect.x,pointNumRect.centerY,pointFont.getWidth()/10,pointFont.getHeight(),-2,6);
					Rect golbRect=uiView.getCurrentPage().getTouchRectByDesc("golb").getRect();
					systemIcon.setAnimIndex(0);
					systemIcon.drawAt(g, golbRect.x,golbRect.y);
					Rect golbNumRect=uiView.getCurrentPage().getTouchRectByDesc("golb_Num").getRect();
					UiDrawing.drawText(g, pointFont, GameState.getGold()+"", golbNumRect.x,golbNumRect.centerY,pointFont.getWidth()/10,pointFont.getHeight(),-2,6);
				
					if(sourceCardEffect!=null){	
						sourceCardEffect.draw(g, card0Rect.x, card0Rect.y);
					}
					if(targetCardEffect!=null){
						targetCardEffect.draw(g, card1Rect.x, card1Rect.y);
					}
					//绘画卡片信息
					drawCardStats(g);
					//绘画消耗材料信息
					drawCombineInfo(g);
					
				}else if(state==STATE_COMBINING){
					
					if(element.getDesc().equals("combineEff_1")&&active&&element.isVisible()){
						//绘画卡片破碎效果
						effectSprite.setAnimIndex(3);
						effectSprite.draw(g);
						if(sourceCardEffect!=null)
							sourceCardEffect.draw(g, cardResultRect.x, cardResultRect.y);
					}
					if(element.getDesc().equals("combineEff_2")&&active&&element.isVisible()){
						//绘画卡片成功效果
						effectSprite.setAnimIndex(3);
						effectSprite.draw(g);
						if(targetCardEffect!=null)
							targetCardEffect.draw(g, cardResultRect.x, cardResultRect.y);
					}	
					
				}else{
					effectSprite.setAnimIndex(3);
					effectSprite.draw(g);
					if(state==STATE_COMPLETE){//<--合成完成动画
						if(resultCardEffect!=null){
							//绘画完成恭喜标签
							Rect succeedRect=uiView.getCurrentPage().getTouchRectByDesc("succeed").getRect();						
							
							// The banner frame comes from matching gainValue against the normal
							// prizes and then the high ones, and the first equal value wins. For
							// example, if prizeCounts[1] and highPrizeCounts[2] were both 5, a
							// gain of 5 shows frame 2. A value that matches none leaves the frame
							// index that was set before.
							if(gainValue==recipe.prizeCounts[0])
								succeedSprite.setAnimIndex(1);
							else if(gainValue==recipe.prizeCounts[1])
								succeedSprite.setAnimIndex(2);
							else if(gainValue==recipe.prizeCounts[2])
								succeedSprite.setAnimIndex(3);
							else if(gainValue==recipe.highPrizeCounts[0])
								succeedSprite.setAnimIndex(3);
							else if(gainValue==recipe.highPrizeCounts[1])
								succeedSprite.setAnimIndex(4);
							else if(gainValue==recipe.highPrizeCounts[2])
								succeedSprite.setAnimIndex(5);
							
							succeedSprite.drawAt(g,succeedRect.x, succeedRect.y);
							
							Rect gainRect=uiView.getCurrentPage().getTouchRectByDesc("gain").getRect();
							gainSprite.drawAt(g,gainRect.x, gainRect.y);
							resultCardEffect.draw(g, cardResultRect.x, cardResultRect.y);
							Rect numRect=uiRoot.getTouchRectByDesc("num").getRect();
							UiDrawing.drawText(g, gainFont, "*", numRect.x,numRect.centerY,gainFont.getWidth()/14,gainFont.getHeight(),0,33);
							// gainValue holds only the last roll, while totalGain is the amount
							// actually added, so totalGain is the number shown after the star.
							UiDrawing.drawText(g, gainFont, totalGain+"", numRect.x+60,numRect.centerY,gainFont.getWidth()/14,gainFont.getHeight(),0,33);
						}
					}
				}
				
			}
		}
		
	}	
	//<--显示需要的材料
	private void drawCombineInfo(Graphics g){
		// Draws three columns: the card material from materials[0], the item from materials[1] and
		// the item from highMaterials[2], each with a rank frame, an icon and a required count.
		// Those entries are cast, so the recipe must hold a card at materials[0] and items in the
		// other two slots. Each count uses numberEnough when the player holds enough and
		// numberShortage otherwise.
		Image numberImage;
		// Nothing is drawn until a source card has loaded a recipe.
		if(recipe==null)return;
		
		Image img=numberEnough;
		
		Rect rect;		
		//绘画第一列效果
		PageItem pitem=(PageItem)recipe.materials[0];
		
		rect=uiView.getCurrentPage().getTouchRectByDesc("card_Icon").getRect();
		
		int num=pitem.getCount();
		
		
		String rank =pitem.getRarity();
		// Ranks C, B, A and S select frames 0 to 3 of the background and the border; any other
		// rank draws neither.
		if (rank.equals("C")){
			itemBackground.setAnimIndex(0);
			itemBackground.drawAt(g,rect.centerX,rect.centerY);
			itemBorder.setAnimIndex(0);
			itemBorder.drawAt(g, rect.centerX, rect.centerY);
		} else if (rank.equals("B")){
			itemBackground.setAnimIndex(1);
			itemBackground.drawAt(g,rect.centerX,rect.centerY);	
			itemBorder.setAnimIndex(1);
			itemBorder.drawAt(g, rect.centerX, rect.centerY);
		} else if (rank.equals("A")){
			itemBackground.setAnimIndex(2);
			itemBackground.drawAt(g,rect.centerX,rect.centerY);
			itemBorder.setAnimIndex(2);
			itemBorder.drawAt(g, rect.centerX, rect.centerY);
		} else if (rank.equals("S")){	
			itemBackground.setAnimIndex(3);
			itemBackground.drawAt(g,rect.centerX,rect.centerY);
			itemBorder.setAnimIndex(3);
			itemBorder.drawAt(g, rect.centerX, rect.centerY);
		}
		//显示道具图
		faceSprite.setAnimIndex(pitem.getImageId()-1);
		// Face frames are indexed from zero, so image id 1 draws frame 0.
		faceSprite.drawAt(g, rect.centerX,rect.centerY);
		
		rect=uiView.getCurrentPage().getTouchRectByDesc("card_Icon_Num").getRect();
		// A card the player does not hold always counts as a shortage; otherwise the held count is
		// compared with the required num, so holding 2 against 3 needed shows the shortage font.
		if(GameState.findCard(pitem.getId())==null){
			numberImage=numberShortage;
		}else{
			numberImage=GameState.findCard(pitem.getId()).getCount()>=num?numberEnough:numberShortage;
		}
		UiDrawing.drawText(g, numberImage, "*", rect.x, rect.y+rect.height/2,numberImage.getWidth()/14,numberImage.getHeight(),0,6);
		UiDrawing.drawText(g, numberImage, num+"", rect.x+26, rect.y+rect.height/2-2,numberImage.getWidth()/14,numberImage.getHeight(),0,6);
		
		//绘画金钱消耗
		rect=uiView.getCurrentPage().getTouchRectByDesc("material_Cost").getRect();
		// Colored against the cost of a single combine, not the count chosen later.
		img=GameState.getGold()>=recipe.cost?numberEnough:numberShortage;
		UiDrawing.drawText(g, img, recipe.cost+"", rect.x, rect.y+rect.height/2-2,img.getWidth()/14,img.getHeight(),0,6);
		
		//绘画第二列效果
		
		ItemData ditem = (ItemData)recipe.materials[1];
		int itemNum=ditem.getCount();
		
		rect=uiView.getCurrentPage().getTouchRectByDesc("material_Icon").getRect();
		//显示道具图标
		String rankR = ditem.rank;
		if (rankR.equals("C")){
			itemBorder.setAnimIndex(0);
			itemBorder.drawAt(g, rect.centerX, rect.centerY);
		} else if (rankR.equals("B")){
			itemBorder.setAnimIndex(1);
			itemBorder.drawAt(g, rect.centerX, rect.centerY);
		} else if (rankR.equals("A")){
			itemBorder.setAnimIndex(2);
			itemBorder.drawAt(g, rect.centerX, rect.centerY);
		} else if (rankR.equals("S")){	
			itemBorder.setAnimIndex(3);
			itemBorder.drawAt(g, rect.centerX, rect.centerY);
		}
		itemIcon.setAnimIndex(ditem.icon);
		itemIcon.drawAt(g, rect.centerX, rect.centerY);
		
		rect=uiView.getCurrentPage().getTouchRectByDesc("material_Num").getRect();
		// Held and required item counts are compared the same way; 4 held against 5 required shows
		// the shortage font.
		int  itemHasNum =  GameState.getItemCount(ditem.getId());
		img=itemHasNum>=itemNum?numberEnough:numberShortage;//是否材料满足
		UiDrawing.drawText(g, img, "*", rect.x, rect.y+rect.height/2,img.getWidth()/14,img.getHeight(),0,6);
		UiDrawing.drawText(g, img, itemNum+"", rect.x+26, rect.y+rect.height/2-2,img.getWidth()/14,img.getHeight(),0,6);
		//物品名称
		rect=uiView.getCurrentPage().getTouchRectByDesc("material_Name").getRect();
		RichText.drawRichText(g, ditem.displayName, rect.x, rect.y,rect.width,20);
		
		//绘画第三列效果
		ItemData ditemHih = (ItemData)recipe.highMaterials[2];
		// Reads index 2 of the high list, so that list needs at least three entries.
		int itemHihNum = ditemHih.getCount();
		
		rect=uiView.getCurrentPage().getTouchRectByDesc("hightMateria_Icon").getRect();
		//显示材料品级
		String rankH=ditemHih.rank;
		if (rankH.equals("C")){
			itemBorder.setAnimIndex(0);
			itemBorder.drawAt(g, rect.centerX, rect.centerY);
		} else if (rankH.equals("B")){
			itemBorder.setAnimIndex(1);
			itemBorder.drawAt(g, rect.centerX, rect.centerY);
		} else if (rankH.equals("A")){
			itemBorder.setAnimIndex(2);
			itemBorder.drawAt(g, rect.centerX, rect.centerY);
		} else if (rankH.equals("S")){	
			itemBorder.setAnimIndex(3);
			itemBorder.drawAt(g, rect.centerX, rect.centerY);
		}
		//显示材料图标
		itemIcon.setAnimIndex(ditemHih.icon);
		itemIcon.drawAt(g, rect.centerX, rect.centerY);
		
		rect=uiView.getCurrentPage().getTouchRectByDesc("hightMateria_Num").getRect();
		
		int itemHihHasNum =  GameState.getItemCount(ditemHih.getId());
		img=itemHihHasNum>=itemHihNum?numberEnough:numberShortage;
		UiDrawing.drawText(g, img, "*", rect.x, rect.y+rect.height/2,img.getWidth()/14,img.getHeight(),0,6);
		UiDrawing.drawText(g, img, itemHihNum+"", rect.x+26, rect.y+rect.height/2-2,img.getWidth()/14,img.getHeight(),0,6);
		
		rect=uiView.getCurrentPage().getTouchRectByDesc("hightMateria_Name").getRect();
		RichText.drawRichText(g, ditemHih.displayName, rect.x, rect.y,rect.width,20);
								
	}
	
	/**
	 * Spends materials and gold for count combines and adds the rolled reward to the target card.
	 * The normal branch rolls once and multiplies by count, while the high branch rolls once per
	 * combine and sums the rolls, so with count 1 the two branches differ only in the tables they
	 * use.
	 */
	private void consumeMaterials(int count){//<---数量 为入参
		
		if(type==TYPE_DEFAULT){
			totalGain=0;
			gainValue=0;
			// Draws from 0 to the sum of the three odds minus one and picks the bucket the draw
			// falls in. With odds 50, 30 and 20 the range is 0..99, and a draw of 60 lands in the
			// second bucket because 50 <= 60 < 80, which gives prizeCounts[1].
			int keyValue=NumberUtils.randomInRange(0, recipe.odds[2]+recipe.odds[1]+recipe.odds[0]-1);
			//随机获得效果量
			if(keyValue>=0&&keyValue<recipe.odds[0]){
				gainValue=recipe.prizeCounts[0];
			}else if(keyValue>=recipe.odds[0]&&keyValue<recipe.odds[0]+recipe.odds[1]){
				gainValue=recipe.prizeCounts[1];
			}else{
				gainValue=recipe.prizeCounts[2];
			}
			
			// One roll covers every combine: a prize of 2 with count 3 adds 6 cards.
			totalGain=gainValue*count;			
			
			Payload[] materials=recipe.materials;
			// Each material loses count times its required amount through a negative delta, so 2
			// required with count 3 removes 6.
			for(int i=0;i<materials.length;++i){
				if(materials[i] instanceof ItemData)//<-道具
					GameState.addItem((ItemData)materials[i], -((ItemData)materials[i]).getCount()*count, true);
				else if(materials[i] instanceof PageItem)//<-页卡
					GameState.addCard((PageItem)materials[i], -((PageItem)materials[i]).getCount()*count, true);
			}
			// Gold is deducted here without a test; handleClick compares gold with the cost before
			// calling, and checkMaterials caps the count by the stock held.
			GameState.setGold(GameState.getGold()-recipe.cost*count);
			// A zero total adds nothing to the target card.
			if(totalGain>0)
				GameState.addCard(targetCard, totalGain, true);
			
			
		}else{//<---高级合成
			totalGain=0;
			gainValue=0;
			this.tempCounts=new int[3];
			// Each pass rolls its own prize and adds it to totalGain, while gainValue keeps
			// the last roll; for example, rolls of 3, 1, 2 and 3 with count 4 give 9.
			for(int i=0;i<count;++i){
				// Uses the same bucket rule as the normal branch, applied to highOdds and
				// highPrizeCounts.
				int keyValue=NumberUtils.randomInRange(0, recipe.highOdds[2]+recipe.highOdds[1]+recipe.highOdds[0]-1);
				//随机获得效果量
				if(keyValue>=0&&keyValue<recipe.highOdds[0]){
					gainValue=recipe.highPrizeCounts[0];
				}else if(keyValue>=recipe.highOdds[0]&&keyValue<recipe.highOdds[0]+recipe.highOdds[1]){
					gainValue=recipe.highPrizeCounts[1];
				}else{
					gainValue=recipe.highPrizeCounts[2];
				}
				totalGain+=gainValue;
			}
			
			// The high branch takes the high material list, but gold is still charged at the
			// single recipe cost.
			Payload[] materials=recipe.highMaterials;
			for(int i=0;i<materials.length;++i){
				if(materials[i] instanceof ItemData)//<-道具
					GameState.addItem((ItemData)materials[i], -((ItemData)materials[i]).getCount()*count, true);
				else if(materials[i] instanceof PageItem)//<-页卡
					GameState.addCard((PageItem)materials[i], -((PageItem)materials[i]).getCount()*count, true);
			}
				
			GameState.setGold(GameState.getGold()-recipe.cost*count);
			if(totalGain>0)
				GameState.addCard(targetCard, totalGain, true);
			
		}
	}
	/**
	 * Counts how many combines the owned stock allows for the chosen list, then shows a shortage
	 * tip or opens the count picker. Without a source card it opens a dialog and stops. Each
	 * material contributes owned divided by required using integer division, a missing one
	 * contributes 0, and maxCombineCount keeps the minimum: holding 7 of 3 cards and 5 of 2 items
	 * allows 2. Gold does not enter this count; it is tested when the picker confirms.
	 */
	private void checkMaterials(int type1){
		if(this.sourceCard==null){
			PropertyBag bag=new PropertyBag();
			bag.statOne=0;
			DialogWindow.open(this, this, GameCanvas.graphics.getFont(), "提示", "您尚未选择需要合成的卡片！", new String[]{"确定"}, bag);
			return;
		}
		String toolMessage="";
		//最大能合成的数
		maxCombineCount=Integer.MAX_VALUE;
		selectedCount=0;
		if(type1==TYPE_DEFAULT){
			int[] mainList = new int[recipe.materials.length];
			for(int i = 0; i<mainList.length; ++i){
				Payload payload=recipe.materials[i];
				if(payload instanceof PageItem){					
					PageItem pitem=(PageItem)payload;
					PageItem pi=GameState.findCard(pitem.getId());
					if(pi==null){				
						mainList[i] = 0;
						toolMessage += "缺少["+ pitem.getName()+"]"+"*"+pitem.getCount()+"，";
					}else{	
						// A shortfall is added to the tip only when the requirement exceeds the
						// amount owned, and it is listed as the difference.
						if(pitem.getCount()-pi.getCount()>0)
							toolMessage += "缺少["+ pitem.getName()+"]"+"*"+(pitem.getCount()-pi.getCount())+"，";	
			
						// Integer division: owning 5 with 2 needed gives 2.
						mainList[i] = pi.getCount()/pitem.getCount();
					}
				}
				else if(payload instanceof ItemData){//<-道具
					ItemData itemData=(ItemData)payload;
					ItemData item=GameState.findItem(itemData.getId());				
					if(item==null){				
						mainList[i] = 0;
						toolMessage += "["+ itemData.name+"]"+"*"+itemData.getCount()+",";
					}else{				
						if(itemData.getCount() - item.getCount()>0 )
							toolMessage += "["+itemData.name+"]"+"*"+(itemData.getCount()-item.getCount())+",";
							
						mainList[i] = item.getCount()/itemData.getCount();
					}
					
				}
				
				if(maxCombineCount>mainList[i])
					maxCombineCount = mainList[i];
			}
			
			
			// Zero means at least one material is short of even a single combine.
			if(maxCombineCount==0){
					String message = "材料不足，无法合成！"+toolMessage +"请主公去商店购买";
					FloatTipBar.addTipFromData("<Data>1;4;1</Data><Info>"+message+"</Info>");
			}else{
				showSelectPanel();
			}
		
		}else if(type1==1){
			// Uses the same count as the normal branch, applied to the high material list.
			int[] mainList = new int[recipe.highMaterials.length];
			for(int i = 0;i<mainList.length;i++){
				Payload payload=recipe.highMaterials[i];
				if(payload instanceof PageItem){					
					PageItem pitem=(PageItem)payload;
					PageItem pi=GameState.findCard(pitem.getId());
					if(pi==null){				
						mainList[i] = 0;
						toolMessage += "缺少["+ pitem.getName()+"]"+"*"+pitem.getCount()+"，";
					}else{	
						if(pitem.getCount()-pi.getCount()>0)
							toolMessage += "缺少["+ pitem.getName()+"]"+"*"+(pitem.getCount()-pi.getCount())+"，";
				
						mainList[i] = pi.getCount()/pitem.getCount();
					}
				}else if(payload instanceof ItemData){//<-道具
					ItemData itemData=(ItemData)payload;
					ItemData item=GameState.findItem(itemData.getId());				
					if(item==null){				
						mainList[i] = 0;
						toolMessage += "["+ itemData.name+"]"+"*"+itemData.getCount()+",";
					}else{					
						if(itemData.getCount() - item.getCount()>0 )
								toolMessage += "["+itemData.name+"]"+"*"+(itemData.getCount()-item.getCount())+",";
							
						mainList[i] = item.getCount()/itemData.getCount();
					}
				}
				if(maxCombineCount>mainList[i])
					maxCombineCount = mainList[i];
			}
			
			if(this.maxCombineCount==0){
				String message = "材料不足，无法合成！"+toolMessage +"请主公去商店购买";
				FloatTipBar.addTipFromData("<Data>1;4;1</Data><Info>"+message+"</Info>");
			}else{	
				showSelectPanel();
			}
		}
	}
	//<--------选择合成数量弹窗------------->
	private void showSelectPanel(){
		// The picker window is built once and then reused. Each opening resets its page count to
		// maxCombineCount, restores the default boxes, moves the bar by a fixed fling, and
		// attaches the material list and recipe before reading the starting count.
		if(this.selectPanel==null){
			selectPanel=new PageWindow(new Rect(20, 200,412,376,"xywh"), 6,true);
		}
		//<--传入还剩的合成数
		selectPanel.setPageCount(this.maxCombineCount);
		selectPanel.setDefaultItemBoxes();
		
		selectPanel.getSelectBar().fling(-selectPanel.getSelectBar().getItemHeight()-8, -selectPanel.getSelectBar().getMaxOffset()*1/3+selectPanel.getSelectBar().getItemHeight()*1, true);
		selectPanel.refreshSelectBar();
		selectPanel.attachOverlay(cardList,this.recipe);
		updateSelectCount();
		selectPanel.open();
	}
	
	/**
	 * Called when the picker opens and on every update while it stays open, so selectedCount
	 * always equals the bar index that the confirm step spends.
	 */
	private void updateSelectCount(){
		
		//最终合并数量
		this.selectedCount = selectPanel.getSelectBar().getIndex();
		selectPanel.setMessages(new String[]{"选择合成数量："+("</N>   "+selectPanel.getSelectBar().getIndex()),"aaaaaaaaaaaaaaaaaaaaaaaaaa"});
		
	}
	
	/**
	 * Clears the screen with a solid color and draws the layout, then draws the open picker last
	 * so it covers the page.
	 */
	@Override
	public void paint (Graphics g){//绘图
		g.setColor(0x3c180f);
		g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		uiView.paint(g, 0, 0);		
		if(selectPanel!=null&&selectPanel.isOpen()){//<--绘画弹窗
			selectPanel.draw(g);
		}
	
	}
	
	/**
	 * Fills string arrays with each card's stats and draws them. Type 2 cards fill four slots and
	 * leave the fifth null, which the loops skip, while other cards fill all five. A target value
	 * is drawn in numberHighlight when the source has a value in the same slot that parses
	 * smaller, for example source 12 against target 15.
	 */
	private void drawCardStats(Graphics g){
		String sourceStats[] = new String[this.sourceStatRects.length];
		if(sourceCard!=null){
			if(sourceCard.getType()==2){
				sourceStats[0] = sourceCard.getSize() + "";
				sourceStats[1] = sourceCard.getPow() + "";//权力
				sourceStats[2] = sourceCard.getAtk() + "";//技巧
				sourceStats[3] = sourceCard.getMp() + "";//魔力
			}else{
				sourceStats[0] = sourceCard.getSize() + "";
				sourceStats[1] = sourceCard.getCardTheme() + "";//权力
				sourceStats[2] = sourceCard.getAtk() + "";//技巧
				sourceStats[3] = sourceCard.getSpeed() + "";//速度		
				sourceStats[4] = sourceCard.getMp() + "";//魔力			
			}
			for (int i = 0; i < this.sourceStatRects.length; i++) {
				if (sourceStats[i] != null) {
					UiDrawing.drawText(g, numberNormal, sourceStats[i], sourceStatRects[i].centerX,sourceStatRects[i].bottom,numberNormal.getWidth()/10,numberNormal.getHeight(),0, 33);
				}
			}
			
		}
		String targetStats[] = new String[this.targetStatRects.length];
		if(targetCard!=null){
			if(targetCard.getType()==2){
				targetStats[0] = targetCard.getSize() + "";
				targetStats[1] = targetCard.getPow() + "";//权力
				targetStats[2] = targetCard.getAtk() + "";//技巧
				targetStats[3] = targetCard.getMp() + "";//魔力
			}else{
				targetStats[0] = targetCard.getSize() + "";
				targetStats[1] = targetCard.getCardTheme() + "";//权力
				targetStats[2] = targetCard.getAtk() + "";//技巧
				targetStats[3] = targetCard.getSpeed() + "";//速度		
				targetStats[4] = targetCard.getMp() + "";//魔力			
			}
			for (int i = 0; i < this.sourceStatRects.length; i++) {
				if (targetStats[i] != null) {
					Image img = (sourceStats[i]!=null&&Integer.parseInt((sourceStats[i]))<Integer.parseInt(targetStats[i])) ? this.numberHighlight
									: this.numberNormal;
					UiDrawing.drawText(g, img, targetStats[i], targetStatRects[i].centerX,targetStatRects[i].bottom,img.getWidth()/10,img.getHeight(),0, 33);
				}
			}
		}
	}
	/**
	 * Draws each StarBurst in list order with no offset.
	 */
	public void drawFloatTexts(Graphics g){
		for (int i = 0; i < this.floatTexts.size(); i++) {
			((StarBurst) this.floatTexts.elementAt(i)).draw(g, 0, 0);
		}
	}
	/**
	 * Places a StarBurst at the top centre of the card_result rect, 10 narrower than the rect;
	 * setState calls this on entering COMPLETE.
	 */
	public void addResultLabel() {
		TouchRect rect = uiRoot.getTouchRectByDesc("card_result");
		StarBurst floatText = new StarBurst(20,rect.getRect().centerX, rect.getRect().y,rect.getRect().width-10);
		this.floatTexts.addElement(floatText);
	}
	
	
	/**
	 * Advances the layout first. In COMBINING the two effect elements run in sequence: while
	 * combineEff_1 shows, its sound starts once, and on its last frame the sound stops, the
	 * element is hidden and reset, and combineEff_2 starts at animation 0. The second element
	 * works the same way and ends by entering COMPLETE. COMPLETE only counts ticks, and the picker
	 * count is refreshed on every frame the picker is open.
	 */
	@Override
	protected void update()//更新
	{
		uiView.update();
		switch(state){
		case STATE_COMBINING:
			PageElement combineEff_1 = uiRoot.getElementByDesc("combineEff_1");
			if(combineEff_1.isVisible()){	
				Sprite combineEffA = combineEff_1.getSpriteObject();
				if(combiningMusic == null)										
					combiningMusic=SoundPlayer.getInstance().playSound("/Music/wav/combining.wav");					
				if(combineEffA.isLastFrame()){	
					if(combiningMusic != null) {
						// stop can throw MediaException; the player is nulled only after stop
						// returns, so a failed stop leaves the reference set.
						try {
							combiningMusic.stop();
							combiningMusic = null;
						} catch (MediaException e) {
							e.printStackTrace();
						}
					}
					PageElement combineEff1A = uiRoot.getElementByDesc("combineEff_1");
					combineEff1A.setVisible(false);
					// Looping is turned off and the sprite is reset before the element is hidden,
					// so a later combine replays the sprite.
					combineEff1A.getSpriteObject().loop=false;
					combineEff1A.getSpriteObject().reset();
					PageElement combineEff2A = uiRoot.getElementByDesc("combineEff_2");
					combineEff2A.setVisible(true);
					combineEff2A.getSpriteObject().setAnimIndex(0);
				}
			}
			PageElement combineEff_2 = uiRoot.getElementByDesc("combineEff_2");
			if(combineEff_2.isVisible()){	
				Sprite combineEffB = combineEff_2.getSpriteObject();
				if(combineResultMusic == null)									
					combineResultMusic=SoundPlayer.getInstance().playSound("/Music/wav/combine_result.wav");
				if(combineEffB.isLastFrame()){						
					if(combineResultMusic != null) {
						try {
							combineResultMusic.stop();
							combineResultMusic = null;
						} catch (MediaException e) {
							e.printStackTrace();
						}
					}
					PageElement combineEff2A = uiRoot.getElementByDesc("combineEff_2");
					combineEff2A.setVisible(false);	
					combineEff2A.getSpriteObject().loop=false;
					combineEff2A.getSpriteObject().reset();
					// combineEff_2 is hidden before the state change, so this branch does not run
					// again on the next frame.
					this.setState(STATE_COMPLETE);
				}
			}
			break;
		case STATE_COMPLETE:
			this.combineTicks++;
			break;
		default:
			break;
		}
		if(this.selectPanel!=null&&this.selectPanel.isOpen()){
			this.updateSelectCount();
		}
	}
	
	/**
	 * A non-null card loads its recipe, builds the target card from the recipe's result and
	 * rebuilds the material list; null clears the recipe and target and hides the markers.
	 * maxCombineCount and selectedCount are reset only when a card is set.
	 */
	public void setSourceCard(PageItem card){
		this.sourceCard=card;
		if(this.sourceCard!=null){
			maxCombineCount=Integer.MAX_VALUE;
			selectedCount=0;
			uiView.getCurrentPage().getElementByDesc("pointer").setVisible(true);
			this.sourceCardEffect = new CardItem(sourceCard, 1, 0);	
			
			// Type 2 cards leave the card0_N marker hidden.
			if(card.getType()!=2)
				uiView.getCurrentPage().getElementByDesc("card0_N").setVisible(true);
			this.recipe=Formula.fromItem(card);
			PageItem target=new PageItem();
			target.loadData(recipe.result);
			setTargetCard(target);
		}else{
			this.recipe=null;
			setTargetCard(null);
			uiView.getCurrentPage().getElementByDesc("pointer").setVisible(false);
			uiView.getCurrentPage().getElementByDesc("card0_N").setVisible(false);
		}
		refreshCardList();
	}
	
	
	
	/**
	 * Fills the scrolling list with one RewardCell per normal material and leaves the high list
	 * out. With no recipe the list is emptied.
	 */
	private void refreshCardList(){//<--查看显示材料
		if(recipe==null){
			cardList.setListModel( null);
		}else{
			PageBuffer buf = new PageBuffer();
			int rowContentCount = recipe.materials.length;
			for(int i = 0 ;i< rowContentCount;i++){
				Payload obj = recipe.materials[i];
				RewardCell cell = new RewardCell(this,obj);
				buf.pages.addElement(cell);
			}
			cardList.setListModel(buf);
		}
	}
	
	/**
	 * A target card gets its own CardItem, which also becomes the result shown in COMPLETE. With
	 * null, card0_N is shown and card1_N hidden; setSourceCard(null) then hides card0_N again.
	 */
	public void setTargetCard(PageItem card){
		this.targetCard=card;
		if(this.targetCard!=null){
			this.targetCardEffect = new CardItem(targetCard, 1, 0);
			resultCardEffect=targetCardEffect;
			if(card.getType()!=2)
				uiView.getCurrentPage().getElementByDesc("card1_N").setVisible(true);
			
		}else{
			uiView.getCurrentPage().getElementByDesc("card0_N").setVisible(true);
			uiView.getCurrentPage().getElementByDesc("card1_N").setVisible(false);
		}
	}
	
	/**
	 * Stores the state, then sets the layout for it. IDLE zeroes the ticks, drops the float texts
	 * and resets the effect elements. COMBINING shows the first effect element from animation 0.
	 * COMPLETE adds the result label and hides the banner, gain, card marker and pointer elements,
	 * while onElementPaint draws the banner and gain sprites at those rects.
	 */
	public void setState(int state){
		
		this.state=state;
		
		switch(state){
		case STATE_IDLE:
			combineTicks=0;
			this.floatTexts.removeAllElements();
			resetCombineEffects();
			break;
		
		case STATE_COMBINING:
			PageElement effA= uiRoot.getElementByDesc("combineEff_1");
			effA.setVisible(true);
			effA.getSpriteObject().setAnimIndex(0);
			break;
		case STATE_COMPLETE:
			addResultLabel();
			com.game.page.Page page=uiView.getCurrentPage();
			page.getElementByDesc("succeed").setVisible(false);
			page.getElementByDesc("gain").setVisible(false);
			uiView.getCurrentPage().getElementByDesc("card0_N").setVisible(false);
			uiView.getCurrentPage().getElementByDesc("card1_N").setVisible(false);
			page.getElementByDesc("pointer").setVisible(false);
			break;
		}
	}
	/**
	 * Hides both effect elements and resets their sprites, so the next COMBINING starts from the
	 * beginning.
	 */
	private void resetCombineEffects() {
		com.game.page.Page page=uiView.getCurrentPage();
		page.getElementByDesc("succeed").setVisible(false);
		page.getElementByDesc("gain").setVisible(false);
		page.getElementByDesc("pointer").setVisible(false);
		PageElement combineEff2A = page.getElementByDesc("combineEff_2");
		combineEff2A.setVisible(false);	
		combineEff2A.getSpriteObject().loop=false;
		combineEff2A.getSpriteObject().reset();
		
		PageElement effA= page.getElementByDesc("combineEff_1");
		effA.setVisible(false);
		effA.getSpriteObject().loop=false;
		effA.getSpriteObject().reset();
		
	}
	/**
	 * Translates raw input. While the picker is open, key 3 with type 2 hit-tests its buttons, and
	 * the other key/type pairs start, move and end the bar drag. Otherwise each pair maps to
	 * action 5, 2, 3 or 4, which is wrapped in a Pointer and sent to the layout manager, and 0 is
	 * returned; a pair matching none passes -1 in the Pointer.
	 */
	@Override
	public int handleClick(int type, int key, Point point) {
		int action = -1;
		if (selectPanel != null && selectPanel.isOpen()) {
			if (key == 3 && type == 2) {
				action = selectPanel.hitIndex(point.x, point.y, 0);
				switch (action) {
				case 0:// 确认
					// Gold is tested against the cost times the bar index, which updateSelectCount
					// copied into selectedCount, so the count charged equals the count tested.
					// With too little gold the picker stays open and a tip is shown.
					if(GameState.getGold()>=this.recipe.cost*selectPanel.getSelectBar().getIndex()){
						selectPanel.close();
						consumeMaterials(selectedCount);
						// Reset to 1 after a confirmed combine, the same as after a cancel.
						this.selectedCount=1;
						this.setState(STATE_COMBINING);
						}else{
							FloatTipBar.addTipFromData("<Data>1;4;1</Data><Info>主公您的铜钱不够</Info>");
							}
					break;
				case 1:
					selectPanel.close();
					this.selectedCount=1;
					break;
				}
			}
			if (key == 1 && type == 2) {
				selectPanel.getSelectBar().startDrag(point, pageCounter);
			}
			if (key == 1 && type == 1) {
				selectPanel.getSelectBar().dragTo(point, pageCounter);
			}
			if (key == 3 && type == 1) {
				selectPanel.getSelectBar().endDrag(point, pageCounter);
			}
		
		} else {
			if (key == 3 && type == 2) {
				action = 5;
			}
			if (key == 1 && type == 2) {
				action = 2;
			}
			if (key == 1 && type == 1) {
				action = 3;
			}
			if (key == 3 && type == 1) {
				action = 4;
			}
			
			Pointer pointer=new Pointer(point.x,point.y,action);
			
			//<------点击事件绑定-------->
			uiView.handlePointer(pointer);
			action = 0;
		}
		return action;
	}
	
}
