/*
 * Holds one pay point read from the table text: order code, price, what it grants and how it is
 * displayed. load cuts out the entry's own <Index=n> section, then reads each field from its tag
 * inside that section, trimming whitespace. Numeric fields go through Integer.parseInt, so any
 * trimmed numeric text that is not an integer makes load throw NumberFormatException.
 */
package com.game.core.resource;

import com.game.engine.util.RichText;

/**
 * One pay point of BuildTable: the SMS order code, its price and what it grants.
 */
public class BuildInfo {
	/**
	 * Static and shared by every entry; the table loader sets it once for the whole table.
	 */
	public static String currencyUnit = "";

	public String orderCode;
	public int price;
	// ingots granted
	private int amount;
	// added to labels 37 and 38 (spend totals)
	public int bonusValue;
	public int bonusCoins;
	public String name;
	public String title;
	public String confirmText;
	// C, B, A or S
	public String grade;
	public int frameIndex;

	public int getAmount() {
		return amount;
	}

	public void load(String text, int index) {
		// Searching only inside this section stops one entry's tags from matching another's. Index
		// 2, for example, reads between "<Index=2>" and "</Index=2>".
		String section = RichText.extractSegment(text, "<Index=" + index + ">", "</Index=" + index + ">", "010").trim();
		orderCode = RichText.extractSegment(section, "<OrderCode>", "</OrderCode>", "010").trim();
		price = Integer.parseInt(RichText.extractSegment(section, "<Price>", "</Price>", "010").trim());
		amount = Integer.parseInt(RichText.extractSegment(section, "<Amount>", "</Amount>", "010").trim());
		bonusValue = Integer.parseInt(RichText.extractSegment(section, "<BonusValue>", "</BonusValue>", "010").trim());
		bonusCoins = Integer.parseInt(RichText.extractSegment(section, "<BonusCoins>", "</BonusCoins>", "010").trim());
		name = RichText.extractSegment(section, "<Name>", "</Name>", "010").trim();
		title = RichText.extractSegment(section, "<Title>", "</Title>", "010").trim();
		confirmText = RichText.extractSegment(section, "<ConfirmText>", "</ConfirmText>", "010").trim();
		grade = RichText.extractSegment(section, "<Grade>", "</Grade>", "010").trim();
		frameIndex = Integer.parseInt(RichText.extractSegment(section, "<FrameIndex>", "</FrameIndex>", "010").trim());
	}
}
