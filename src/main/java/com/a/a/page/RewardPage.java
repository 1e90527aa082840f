/*
 * Lists claimable rewards under three tabs (gift data, sign bonuses and online bonuses) in a
 * scrolling list inside block 7 of a BlockSelectPage, with details of the chosen entry beside it.
 * onEnter() builds the sprites and the list and loads the current tab's vector from GameState, and
 * setTab() reloads it on a tab change. handleClick() maps hits on blocks: 1 switches away, 2 to 4
 * pick a tab, and in block 7 a first tap selects an entry while a second tap on the same entry
 * claims it. Claiming grants through GameState, removes the list row, marks the reward and shows a
 * floating tip. Press, move and release in block 7 scroll the list.
 */
package com.a.a.page;

import java.util.Vector;

import com.a.a.player.GiftData;
import com.game.engine.util.ImageUtils;
import com.game.engine.util.RichText;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.client.guide.TriggerManager;
import com.a.a.layout.ModuleLoader;
import com.a.a.layout.PageListView;
import com.a.a.layout.Point;
import com.a.a.layout.Rect;
import com.a.a.layout.Sprite;
import com.a.a.pageui.ItemInfoCell;
import com.a.a.pageui.ItemRewardCell;
import com.a.a.pageui.PageBuffer;
import com.a.a.pageui.PlugCell;
import com.game.battle.BlockSelectPage;
import com.game.battle.GameState;
import com.game.battle.OnlineBonus;
import com.game.battle.Page;
import com.game.battle.PageWindow;
import com.game.battle.SignBonus;

public class RewardPage extends Page {
	public static final byte CODE_ONE = 1;
	public static final byte CODE_FIVE = 5;
	public static final byte CODE_SIX = 6;
	public static final byte CODE_SEVEN = 7;
	public static final byte CODE_EIGHT = 8;
	public static final byte CODE_NINE = 9;
	public static final byte CODE_TWO = 2;
	public static final byte CODE_THREE = 3;
	public static final byte CODE_FOUR = 4;
	/**
	 * The three selections are cleared together when the tab changes; drawSelected() shows the
	 * first non-null one in the order pack, bundle, gift.
	 */
	GiftData selectedItem;
	ModuleLoader skin;
	Image surface;
	Sprite tagButton;
	OnlineBonus selectedPack;
	SignBonus selectedBundle;
	int originX = 0;
	int originY = 0;
	PageWindow renderer;
	/**
	 * Holds the GameState vector of the current tab itself, not a copy.
	 */
	Vector items = new Vector();
	private int pressedButton;
	/**
	 * Tab numbers 0, 1 and 2 are the clicked block minus 2, and also the tag sprite's animation
	 * index.
	 */
	int tabItems = 0;
	int tabBundles = 1;
	int tabPacks = 2;
	int currentTab;
	/**
	 * Index of the entry tapped last. A tap that leaves entry 0 selected while this is still 0
	 * claims that entry at once.
	 */
	int lastSelected = 0;
	PageListView itemBar;
	boolean stopped;
	int frameDelay;
	BlockSelectPage pageSprite;

	public RewardPage(int width, int height, int frameDelay) {
		this.frameDelay = frameDelay;
		pageCounter = 0;
	}

	/**
	 * Grants one of the gift's item, removes the selected row, then marks the gift through
	 * setGift.
	 */
	private void claimItem(GiftData target) {
		if (target != null) {
			GameState.grantItem(target.itemId, 1, true);
			itemBar.removeItem(itemBar.getSelected());
			GameState.setGift(target, true, false);
			FloatTipBar.addTipFromData("<Data>2;4;1</Data><Info>已领取礼包：" + target.item.name + "</Info>");
			selectedItem = null;
		}
	}

	private void claimPack(OnlineBonus target) {
		if (target != null) {
			GameState.addItem(target.item, 1, true);
			itemBar.removeItem(itemBar.getSelected());
			GameState.grantBonus(target, true, false);
			FloatTipBar.addTipFromData("<Data>2;4;1</Data><Info>已领取礼包：" + target.item.name + "</Info>");
			selectedPack = null;
		}
	}

	private void claimBundle(SignBonus target) {
		if (target != null) {
			// Each non-null item is granted with its own count and gets its own tip: items [A,
			// null, B] with counts [2, 0, 5] give two grants and two tips.
			for (int i = 0; i < target.items.length; i++) {
				if (target.items[i] != null) {
					GameState.addItem(target.items[i], target.itemCounts[i], true);
					FloatTipBar.addTipFromData("<Data>2;4;1</Data><Info>已领取礼包：" + target.items[i].name + "X" + target.itemCounts[i] + "</Info>");
				}
			}
			// The row is removed once for the whole bundle.
			itemBar.removeItem(itemBar.getSelected());
			GameState.grantBonus(target, true, false);
			selectedBundle = null;
		}
	}

	private void loadItems() {
		// Each branch loads the cell sprites, makes one cell per entry and sets a model whose
		// selected vector holds the whole items vector as its single element.
		if (currentTab == tabItems) {
			items = GameState.gifts;
			int cnt = items.size();
			Vector pages = new Vector();
			ItemRewardCell.loadSprites();
			for (int n = 0; n < cnt; n++) {
				pages.addElement(new ItemRewardCell());
			}
			PageBuffer model = new PageBuffer();
			model.pages = pages;
			model.selected.addElement(items);
			itemBar.setListModel(model);
		} else if (currentTab == tabPacks) {
			items = GameState.onlineGifts;
			int cnt = items.size();
			Vector pages = new Vector();
			ItemInfoCell.loadSprites();
			for (int n = 0; n < cnt; n++) {
				pages.addElement(new ItemInfoCell());
			}
			PageBuffer model = new PageBuffer();
			model.pages = pages;
			model.selected.addElement(items);
			itemBar.setListModel(model);
		} else if (currentTab == tabBundles) {
			items = GameState.signGifts;
			int cnt = items.size();
			Vector pages = new Vector();
			PlugCell.loadSprites();
			for (int n = 0; n < cnt; n++) {
				pages.addElement(new PlugCell());
			}
			PageBuffer model = new PageBuffer();
			model.pages = pages;
			model.selected.addElement(items);
			itemBar.setListModel(model);
		}
	}

	private void reset() {

	}

	/**
	 * The border animation follows rank: C is 0, B is 1, A is 2 and S is 3, and any other rank
	 * draws no border. The icon goes at the centre of block 9 and the info text in block 8. A
	 * selected bundle draws nothing.
	 */
	private void drawSelected(Graphics g) {
		if (selectedPack != null) {
			Rect selected = pageSprite.getRects()[9];
			if (selectedPack.item.rank.equals("C")) {
				ItemInfoCell.itemBorderSprite.setAnimIndex(0);
				ItemInfoCell.itemBorderSprite.drawAt(g, selected.centerX, selected.centerY);
			} else if (selectedPack.item.rank.equals("B")) {
				ItemInfoCell.itemBorderSprite.setAnimIndex(1);
				ItemInfoCell.itemBorderSprite.drawAt(g, selected.centerX, selected.centerY);
			} else if (selectedPack.item.rank.equals("A")) {
				ItemInfoCell.itemBorderSprite.setAnimIndex(2);
				ItemInfoCell.itemBorderSprite.drawAt(g, selected.centerX, selected.centerY);
			} else if (selectedPack.item.rank.equals("S")) {
				ItemInfoCell.itemBorderSprite.setAnimIndex(3);
				ItemInfoCell.itemBorderSprite.drawAt(g, selected.centerX, selected.centerY);
			}
			ItemInfoCell.itemIconSprite.setAnimIndex(selectedPack.item.icon);
			ItemInfoCell.itemIconSprite.drawAt(g, selected.centerX, selected.centerY);
			Rect desc = pageSprite.getRects()[8];
			g.setColor(0x00ffffff);
			RichText.drawRichText(g, selectedPack.item.getInfo(), desc.x, desc.y, desc.width, 20);
		} else if (selectedBundle != null) {
		} else if (selectedItem != null) {
			Rect selected = pageSprite.getRects()[9];
			ItemRewardCell.itemIconSprite.setAnimIndex(selectedItem.item.icon);
			if (selectedItem.item.rank.equals("C")) {
				ItemRewardCell.itemBorderSprite.setAnimIndex(0);
				ItemRewardCell.itemBorderSprite.drawAt(g, selected.centerX, selected.centerY);
			} else if (selectedItem.item.rank.equals("B")) {
				ItemRewardCell.itemBorderSprite.setAnimIndex(1);
				ItemRewardCell.itemBorderSprite.drawAt(g, selected.centerX, selected.centerY);
			} else if (selectedItem.item.rank.equals("A")) {
				ItemRewardCell.itemBorderSprite.setAnimIndex(2);
				ItemRewardCell.itemBorderSprite.drawAt(g, selected.centerX, selected.centerY);
			} else if (selectedItem.item.rank.equals("S")) {
				ItemRewardCell.itemBorderSprite.setAnimIndex(3);
				ItemRewardCell.itemBorderSprite.drawAt(g, selected.centerX, selected.centerY);
			}
			ItemRewardCell.itemIconSprite.drawAt(g, selected.centerX, selected.centerY);
			Rect desc = pageSprite.getRects()[8];
			g.setColor(0x00ffffff);
			RichText.drawRichText(g, selectedItem.item.getInfo(), desc.x, desc.y, desc.width, 20);
		}
	}

	@Override
	public void onEnter() {
		pageSprite = new BlockSelectPage("/Images/PageUI/Skin/", "Page_22.sprite");
		pageSprite.open();
		tagButton = new Sprite("/Images/PageUI/Skin/", "Reward_TagButtom.sprite");
		tagButton.open();
		tagButton.setAnimIndex(tabItems);
		skin = new ModuleLoader(ImageUtils.loadImage("/Images/PageUI/Skin/AutoWindow.png"), "/Images/PageUI/Skin/", "AutoWindow.sprite");
		// The list fills block 7, the same block handleClick() uses for taps and drags on the
		// list.
		itemBar = new PageListView("/Images/PageUI/Skin/", "ItemBar_15");
		itemBar.setBounds(pageSprite.getRects()[7]);
        // itemBar must exist before loadItems() sets its model.
        loadItems();
		TriggerManager.register(pageSprite);
	}

	public void logText(String text, int seq) {
		System.out.println("[" + seq + "] " + text);
	}

	public void logBool(boolean target, int seq) {
		System.out.println("[" + seq + "] " + target);
	}

	@Override
	public int handleClick(int eventType, int eventCode, Point point) {
		int resultCode = 0;
		if (eventCode == 3 && eventType == 2) {
			resultCode = pageSprite.findClickedBlock(point.x, point.y, 0);
			switch (resultCode) {
			case 1:
				switchTo(null, 1);
				break;
			case 2:
			case 3:
			case 4:
				// blocks 2..4 are the three tabs
				if (currentTab != resultCode - 2) {
					// Block 3, for example, gives tab 1, the sign bonuses.
					currentTab = resultCode - 2;
					selectedPack = null;
					selectedBundle = null;
					selectedItem = null;
					// The list is reloaded before the selection is read, so getSelected() refers
					// to the new tab's rows; with no entries nothing is selected.
					setTab(currentTab);
					if (items == null || items.size() == 0) break;
					if (currentTab == tabPacks) {
						selectedPack = (OnlineBonus) items.elementAt(itemBar.getSelected());
					} else if (currentTab == tabBundles) {
						selectedBundle = (SignBonus) items.elementAt(itemBar.getSelected());
					} else if (currentTab == tabItems) {
						selectedItem = (GiftData) items.elementAt(itemBar.getSelected());
					}
				}
				break;
			case 6:
				break;
			case 7:
				// tapping the already selected entry claims it
				itemBar.handleTouch(point.x, point.y);
				// A tap on a different entry only records it as lastSelected and shows its
				// details.
				if (lastSelected == itemBar.getSelected()) {
					if (items.size() > 0) {
						if (currentTab == tabPacks) {
							selectedPack = (OnlineBonus) items.elementAt(itemBar.getSelected());
							// Online bonuses are claimed only when available, and gifts only when
							// usable.
							if (selectedPack != null && selectedPack.available) claimPack(selectedPack);
						} else if (currentTab == tabBundles) {
							selectedBundle = (SignBonus) items.elementAt(itemBar.getSelected());
							if (selectedBundle != null) {
								// A bundle whose dayLevel is the sign day count plus 2 is refused
								// with a tip: a count of 3 refuses dayLevel 5. Otherwise the sign
								// status at index dayLevel - 1 is set to 1 before claiming, so
								// dayLevel 4 sets index 3.
								if (selectedBundle.dayLevel == GameState.getSignDayCount() + 2) {
									FloatTipBar.addTipFromData("<Data>1;4;1</Data><Info>主公，明天才可以领取哦！</Info>");
									break;
								}
								GameState.setSignStatus(selectedBundle.dayLevel - 1, 1);
								claimBundle(selectedBundle);
							}
						} else if (currentTab == tabItems) {
							selectedItem = (GiftData) items.elementAt(itemBar.getSelected());
							if (selectedItem != null && selectedItem.usable) claimItem(selectedItem);
						}
					}
				} else {
					if (items.size() > 0) {
						lastSelected = itemBar.getSelected();
						if (currentTab == tabPacks) {
							selectedPack = (OnlineBonus) items.elementAt(itemBar.getSelected());
						} else if (currentTab == tabBundles) {
							selectedBundle = (SignBonus) items.elementAt(itemBar.getSelected());
						} else if (currentTab == tabItems) {
							selectedItem = (GiftData) items.elementAt(itemBar.getSelected());
						}
					}
				}
				break;
			}
		}
		// A press on block 7 stores pressedButton, so later moves and the release go to the list
		// even outside block 7. The release resets it.
		if (eventCode == 1 && eventType == 2) {
			resultCode = pageSprite.findClickedBlock(point.x, point.y, 0);
			switch (resultCode) {
			case 7:
				pressedButton = 7;
				itemBar.startDrag(point, this.pageCounter);
				break;
			}
			System.out.println("发生了拖拽");
		}
		if (eventCode == 1 && eventType == 1) {
			// During a move the result is pressedButton, so it is 7 while a list drag is under way
			// and 0 otherwise.
			resultCode = this.pressedButton;
			switch (resultCode) {
			case 7:
				itemBar.dragTo(point, this.pageCounter);
				break;
            }
		}
		if (eventCode == 3 && eventType == 1) {
			resultCode = this.pressedButton;
            switch (resultCode) {
			case 7:
				itemBar.endDrag(point, this.pageCounter);
				break;
            }
			this.pressedButton = 0;
		}
		return resultCode;
	}

	/**
	 * Switches the tag sprite to the tab's frame and rebuilds the list for that tab.
	 */
	public void setTab(int tab) {
		tagButton.setAnimIndex(tab);
		loadItems();
	}

	/**
	 * Drops the renderer and skin when the page exits.
	 */
	public void clear() {
		renderer = null;
		skin = null;
	}

	public void logValue(int value, int seq) {
		System.out.println("[" + seq + "] " + value);
	}

	@Override
	public void onExit() {
		clear();
		stopped = true;
	}

	@Override
	public void paint(Graphics g) {
		Rect[] blocks = this.pageSprite.getRects();
		this.pageSprite.drawAt(g, originX, originY);
		tagButton.drawAt(g, this.pageSprite.getRects()[5].x, this.pageSprite.getRects()[5].y);
		if(items!=null)
			itemBar.draw(g);

		// Details are drawn only while the tab has entries; an empty or null vector shows the
		// empty-list text in block 7 instead.
		if (items!= null && items.size() > 0){
			drawSelected(g);
		}
		if(items!=null&&items.size()==0){
			RichText.drawRichText(g,"当前没有可领取的礼包", blocks[7].centerX, blocks[7].centerY, 0xffff, 3);
		}
		if (selectedPack != null && selectedPack.available){
		}
		if (items == null) {
			RichText.drawRichText(g,"当前没有可领取的礼包", blocks[7].centerX, blocks[7].centerY, 0xffff, 3);
		}
	}

	@Override
	public void start() {
		stopped = false;
		// On start, restores the selection from the list for gifts and online bonuses; a bundle
		// selection is left as it was.
		if(items==null||items.size()==0)
			return;
		if (currentTab == tabPacks) {
			selectedPack = (OnlineBonus) items.elementAt(itemBar.getSelected());
		} else if (currentTab == tabBundles) {
		} else if (currentTab == tabItems) {
			selectedItem = (GiftData) items.elementAt(itemBar.getSelected());
		}

	}

	@Override
	public void update() {
		// pageCounter is the time value passed to the list's drag calls.
		pageCounter++;
		pageSprite.update();
	}
}
