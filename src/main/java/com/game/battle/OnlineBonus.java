/*
 * Loads one online bonus entry by id from OnlineBonusList. The block tagged Index=id supplies the
 * condition, value and item id. A new ItemData is created on every load, and it is filled through
 * loadItem only when the item id is not -1. available starts true and isClaimed returns false.
 */
package com.game.battle;

import com.a.a.player.ItemData;
import com.game.engine.util.RichText;

public class OnlineBonus {
	public int condition;
	public int value;
	public int itemId;
	public ItemData item;
	public boolean available;
	public int id;

	public OnlineBonus() {
		this.available = true;
	}

	/**
	 * Condition, Value and Item must each be present and numeric, or Integer.parseInt throws.
	 */
	public void load(int id) {
		this.id = id;
		String text = GameDataCache.readCachedText("/GameData/OnlineBonusList.gdb");
		text = RichText.extractSegment(text, "<Index=" + id + ">", "</Index=" + id + ">",
				"010");
		text = text.trim();
		this.condition = Integer
				.parseInt(RichText.extractSegment(text, "<Condition>", "</Condition>",
						"010").trim());
		this.value = Integer.parseInt(RichText.extractSegment(text, "<Value>", "</Value>",
				"010").trim());
		this.itemId = Integer.parseInt(RichText.extractSegment(text, "<Item>", "</Item>",
				"010").trim());
		this.item = new ItemData();
		// An item id of -1 means no item. The ItemData is still created, so item is never null
		// after load.
		if (this.itemId != -1) {
			this.item.loadItem(this.itemId);
		}

	}

	public boolean isClaimed() {
		return false;
	}
}
