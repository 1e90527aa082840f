/*
 * Runs three town actions from skin blocks, with all lasting values kept in GameState. A trade run
 * adds random silver to both the bank and the yield, then starts a 10-minute rest. Mining gives
 * copper up to 3 times per day of the month. Buying spends silver on a market slot read in
 * onEnter. The page's own state (prices, sold flags, selection, greeting) lives only for one
 * visit, because onEnter redraws it.
 */
package com.game.page;

import javax.microedition.lcdui.Graphics;
import com.a.a.layout.Point;
import com.a.a.layout.Rect;
import com.a.a.layout.Sprite;
import com.a.a.page.FloatTipBar;
import com.a.a.player.MarketEntry;
import com.game.battle.BlockSelectPage;
import com.game.battle.GameDataCache;
import com.game.battle.GameState;
import com.game.battle.GameText;
import com.game.battle.Page;
import com.game.client.guide.TriggerManager;
import com.game.engine.util.CalendarHelper;
import com.game.engine.util.NumberUtils;
import com.game.engine.util.RichText;

/**
 * 采矿页面 (town 通商). A trade run (出商) earns silver (mineBank) and then needs a rest
 * (miningActive, miningTime); the silver the runs bring in (mineYield) makes the market level
 * (mineLevel) grow. The market (OnlineMarketList.gdb) sells items for silver up to the market
 * level. Mining (采矿) gives copper a few times a day (mineStock digs used on day mineDepth).
 */
public class MiningPage extends Page {

	/** 出商后的休息时间 */
	static final long REST_TIME = 10 * 60 * 1000;
	/** 每日采矿次数 */
	static final int DAILY_MINING = 3;

	BlockSelectPage skin;
	Sprite itemIcon;
	MarketEntry[] entries;
	int[] prices;
	boolean[] sold;
	int selected = -1;
	String greeting;

	public MiningPage(int parentPage, int defaultPage, int param) {
	}

	/**
	 * Skin blocks: 1 back, 2 出商, 3 采矿, 4 buy, rect 5 the merchant's words, rect 6 the silver and
	 * market level, and rects 10 onwards one market slot each. Prices are drawn once per visit.
	 */
	protected void onEnter() {
		skin = new BlockSelectPage("/Images/PageUI/Skin/", "Page_71.sprite");
		skin.open();
		itemIcon = new Sprite("/Images/PageUI/Skin/", "ItemIcon.sprite");
		itemIcon.open();
		// The market count comes from the file, but it is capped at the number of skin rects from
		// 10 onward, so every entry has a slot rect. For example, a count of 8 with 15 rects gives
		// 5 entries.
		int count = Integer.parseInt(RichText.extractSegment(GameDataCache.readCachedText("/GameData/OnlineMarketList.gdb"), "<Count>", "</Count>", "010").trim());
		entries = new MarketEntry[Math.min(count, skin.rects.length - 10)];
		prices = new int[entries.length];
		sold = new boolean[entries.length];
		for (int i = 0; i < entries.length; i++) {
			entries[i] = new MarketEntry();
			entries[i].loadEntry(i);
			prices[i] = NumberUtils.randomInRange(entries[i].minPrice, entries[i].maxPrice);
			// A slot with no item starts sold: no price is shown and it can't be bought. buy and
			// the slot click test sold before reading item.level.
			sold[i] = entries[i].item == null;
		}
		// randomInRange(0, 1) * 2 picks an even greeting index; buy adds 1 to pick the odd
		// greeting after it.
		greeting = GameText.GREETINGS[NumberUtils.randomInRange(0, 1) * 2];
		TriggerManager.register(skin);
	}

	private void showTip(String text) {
		FloatTipBar.addTipFromData("<Data>1;4;1</Data><Info>" + text + "</Info>");
	}

	/**
	 * Silver is capped at 1000 per market level. Each 1000 silver per level brought in raises the
	 * market level by one.
	 */
	private void trade() {
		// A run within REST_TIME (600 000 ms) of the last one is refused, but only while
		// miningActive is set.
		if (GameState.miningActive && System.currentTimeMillis() - GameState.miningTime < REST_TIME) {
			showTip(GameText.TEXT_TRADE_REST_FIRST);
		} else if (GameState.getMineBank() >= GameState.getMineLevel() * 1000) {
			showTip(GameText.TEXT_ALREADY_WEALTHY);
		} else {
			// A run earns between 50 and 100 silver per level, so 100 to 200 at level 2.
			int silver = NumberUtils.randomInRange(GameState.getMineLevel() * 50, GameState.getMineLevel() * 100);
			GameState.miningActive = true;
			GameState.miningTime = System.currentTimeMillis();
			GameState.setMineYield(GameState.getMineYield() + silver);
			GameState.setMineBank(GameState.getMineBank() + silver);
			showTip(GameText.TEXT_GAINED + silver + "银两");
			// When the level goes up, the yield drops to 0 and any overflow is lost. At level 1, a
			// yield reaching 1000 gives level 2, which then needs another 2000.
			if (GameState.getMineYield() >= GameState.getMineLevel() * 1000) {
				GameState.setMineYield(0);
				GameState.setMineLevel(GameState.getMineLevel() + 1);
				showTip(GameText.TEXT_MARKET_PROSPERED);
			}
		}
	}

	private void mine() {
		// mineDepth holds the day of the month of the last dig; any other day resets the dig count
		// to 0 before the limit is checked.
		int today = CalendarHelper.getInstance().getDayOfMonth();
		if (GameState.getMineDepth() != today) {
			GameState.setMineDepth(today);
			GameState.setMineStock(0);
		}
		if (GameState.getMineStock() >= DAILY_MINING) {
			showTip(GameText.TEXT_MINING_TIMES_USED_UP);
		} else {
			// Copper is a multiple of 100, from 100 up to 100 times the market level.
			int copper = NumberUtils.randomInRange(1, GameState.getMineLevel()) * 100;
			GameState.setMineStock(GameState.getMineStock() + 1);
			GameState.addGold(copper);
			showTip(GameText.TEXT_COPPER_GAINED + copper);
		}
	}

	private void buy() {
		// The checks run in order: no selection, sold out, level too low, then not enough silver.
		// Only a slot that passes all four is paid for and marked sold.
		if (selected < 0) {
			showTip(GameText.TEXT_SELECT_ITEM);
		} else if (sold[selected]) {
			showTip(GameText.TEXT_ITEM_SOLD_OUT);
		} else if (entries[selected].item.level > GameState.getMineLevel()) {
			showTip(GameText.TEXT_MARKET_LEVEL_LOW);
		} else if (GameState.getMineBank() < prices[selected]) {
			showTip(GameText.TEXT_SILVER_NOT_ENOUGH);
		} else {
			GameState.setMineBank(GameState.getMineBank() - prices[selected]);
			GameState.grantItem(entries[selected].itemId, 1, true);
			sold[selected] = true;
			greeting = GameText.GREETINGS[NumberUtils.randomInRange(0, 1) * 2 + 1];
			showTip(GameText.TEXT_ITEMS_GAINED + entries[selected].item.displayName);
		}
	}

	protected int handleClick(int phase, int keyCode, Point pt) {
		int result = 0;
		if (keyCode == 3 && phase == 2) {
			result = skin.findClickedBlock(pt.x, pt.y, 0);
			switch (result) {
			case 1:
				switchTo(null, 1);
				break;
			case 2:
				trade();
				break;
			case 3:
				mine();
				break;
			case 4:
				buy();
				break;
			default:
				// Slot blocks start at 10; result - 10 is kept below entries.length, so a block
				// beyond the loaded entries is ignored. A slot above the market level is still
				// selected, but a warning is shown.
				if (result >= 10 && result - 10 < entries.length) {
					selected = result - 10;
					if (!sold[selected] && entries[selected].item.level > GameState.getMineLevel()) {
						showTip(GameText.TEXT_MARKET_LEVEL_STILL_LOW);
					}
				}
				break;
			}
		}
		return result;
	}

	protected void onExit() {
		itemIcon = null;
	}

	protected void paint(Graphics g) {
		skin.drawAt(g, 0, 0);
		Rect[] rects = skin.getRects();
		g.setColor(GameState.colors[0]);
		RichText.drawRichText(g, greeting, rects[5].x, rects[5].y, rects[5].width, 20);
		// Anchor 20 (TOP|LEFT) places the silver total and the level at rect 6's corner.
		g.drawString(GameState.getMineBank() + "  " + GameText.TEXT_LEVEL + GameState.getMineLevel(), rects[6].x, rects[6].y, 20);
		for (int i = 0; i < entries.length; i++) {
			// Slot i always draws in rect 10 + i, which onEnter made sure exists.
			Rect rect = rects[10 + i];
			if (i == selected) {
				g.drawRect(rect.x, rect.y, rect.width, rect.height);
			}
			itemIcon.setAnimIndex(entries[i].icon);
			itemIcon.drawAt(g, rect.centerX, rect.centerY);
			if (!sold[i]) {
				// Anchor 33 (HCENTER|BOTTOM) sets the price above the bottom edge of the slot.
				g.drawString(prices[i] + "", rect.centerX, rect.bottom, 33);
			}
		}
	}

	protected void start() {
	}

	protected void update() {
		pageCounter++;
	}
}
