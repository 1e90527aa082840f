/*
 * Runs a nine-card reward draw on a 3x3 grid: onEnter builds the card pool with initCards and
 * loads the layout and sprites, and paint plays an intro light animation before handing each frame
 * to playDealAnimation. That stage machine previews a shuffled copy of the pool, gathers and
 * shakes the deck, deals it again and then sets dealt, after which handleClick accepts taps on
 * slots. openCard decides which pool entry a slot receives at the moment it is opened, applies the
 * slot multiplier, grants the reward through GameState and calls checkLineMatch, which may add
 * flash effects through markSlot. Pricing state (baseCost, costStep, discount and the global
 * free-flip count) is shared by currentCost, calcTotalPrice, the bulk-open dialog and
 * onDialogResult. onEnter must run before update or paint, because both dereference the sprites it
 * creates and onExit sets several of them back to null.
 */
package com.a.a.page;

import java.util.Vector;
import com.game.battle.BattleLog;
import com.game.battle.BlockSelectPage;
import com.game.battle.CardItem;
import com.game.battle.TinybeeLogger;
import com.game.battle.GameCanvas;
import com.game.battle.GameConfig;
import com.game.battle.GameDataCache;
import com.game.battle.GameState;
import com.game.battle.IslandData;
import com.game.battle.Page;
import com.game.battle.PageItem;
import com.game.battle.Payload;
import com.game.battle.PropertyBag;
import com.game.battle.UiDrawing;
import com.game.client.event.TouchListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.a.a.layout.ModuleLoader;
import com.a.a.layout.Point;
import com.a.a.layout.Rect;
import com.a.a.layout.Sprite;
import com.a.a.player.ItemData;
import com.a.a.player.StarBurst;
import com.game.client.guide.TriggerManager;
import com.game.engine.util.GuardedValue;
import com.game.engine.util.ImageUtils;
import com.game.engine.util.NumberUtils;
import com.game.engine.util.RichText;

public class CardFlipPage extends Page implements TouchListener
{
	/**
	 * Set to true together with dealt when the second deal finishes.
	 */
	private boolean revealed;
	/**
	 * Becomes true only when stage 8 ends; until then handleClick ignores slot taps and
	 * offerRecharge returns at once, and onExit clears it again.
	 */
	boolean dealt;
	/**
	 * Main layout whose rects are read by index: 2 free-flip text, 3 to 11 the nine card slots, 14
	 * deck start, 15 to 20 counter icons and numbers, 21 intro light, 22 frame.
	 */
	BlockSelectPage pageSprite;
	/**
	 * Overlay shown once free flips run out while cards are still closed; its rects 1 to 3 hold
	 * the full bulk price, the 80% price and the single-flip cost.
	 */
	BlockSelectPage plugPage;
	Sprite effectAnimation, mainAnimation, lightAnimation, systemIconSprite, itemIconSprite, frameSprite;
	ModuleLoader autoWindow;
	/**
	 * messages holds StarBurst objects and flashEffects holds sprites, both filled by markSlot,
	 * recreated in onEnter and drawn every frame by drawFlashes.
	 */
	public Vector messages, flashEffects;
	public Sprite itemBorderSprite;
	/**
	 * Static count of cards opened in the current visit; onEnter resets it, and openCard uses it
	 * to pick from the pool and to add to flag 40.
	 */
	public static int pickCount;
	/**
	 * Pool of all nine payloads in initCards order; openCard removes whichever entry it assigns,
	 * so the order in which slots are opened decides the rewards, not their positions.
	 */
	Vector remainingCards;
	Image numberImage;
	/**
	 * cardBacks and cardEffects are sized from this value, while slots, slotActive and the deal
	 * tweens use a literal 9.
	 */
	int slotCount = 9;
	Rect slots[];
	Sprite[] cardBacks = new Sprite[slotCount];
	Sprite[] cardEffects = new Sprite[slotCount];
	Point pointer = new Point();
	int pageMode;
	public final static byte TYPE_22 = 22;
	public final static byte TYPE_2 = 2;
	public final static byte TYPE_3 = 3;
	public final static byte TYPE_4 = 4;
	public final static byte TYPE_5 = 5;
	public final static byte TYPE_6 = 6;
	public final static byte TYPE_7 = 7;
	public final static byte TYPE_8 = 8;
	public final static byte TYPE_9 = 9;
	public final static byte TYPE_10 = 10;
	public final static byte TYPE_11 = 11;
	public final static byte TYPE_12 = 12;
	public final static byte TYPE_13 = 13;
	public final static byte TYPE_14 = 14;
	public final static byte TYPE_15 = 15;
	public final static byte TYPE_16 = 16;
	public final static byte TYPE_17 = 17;
	public final static byte TYPE_18 = 18;
	public final static byte TYPE_19 = 19;
	public final static byte TYPE_20 = 20;
	public final static byte TYPE_21 = 21;
	public final static byte TYPE_1 = 1;
	static final byte FLAG_0 = 0;
	static final byte FLAG_1 = 1;
	static final byte FLAG_2 = 2;
	/**
	 * Price of the next paid flip before discount; it grows by costStep after every open made once
	 * free flips are used up, and currentCost caps the charged amount at 100.
	 */
	short baseCost = 40;
	short costStep = 10;
	/**
	 * Offsets passed to the main layout draw in paint.
	 */
	int offsetX = 0, offsetY = 0;
	private final byte initialState = 4;
	// Stages: move the deck to the centre, spread it, preview the cards,
	// gather them back, shake the deck, deal again, then wait for picks.
	void playDealAnimation(Graphics g)
	{
		// One case runs per paint call and stage only moves forward, so each case is one animation
		// frame; paint calls this only after showCards is set.
		switch (this.stage)
		{
		// Sets up a single tween for the whole deck, starting 50 pixels above the centre of rect
		// 14 and ending on the middle slot (index 4).
		case 0:
			int topX = this.pageSprite.getRects()[14].centerX;
			int topY = this.pageSprite.getRects()[14].centerY;
			this.xTween = new GuardedValue(topX);
			this.xTween.setValue(this.slots[4].centerX);
			this.xTween.configureEasing(25, 1);
			this.yTween = new GuardedValue(topY - 50);
			this.yTween.setValue(this.slots[4].centerY);
			this.yTween.configureEasing(25, 1);
			this.stage = 1;
			break;
		case 1:
			topX = this.pageSprite.getRects()[14].centerX;
			topY = this.pageSprite.getRects()[14].centerY;
			int centerX = this.xTween.getSmoothValue();
			int centerY = this.yTween.getSmoothValue();
			Rect rect = this.slots[4];
			this.mainAnimation.update();
			this.mainAnimation.drawAt(g, centerX, centerY);
			// The exact equality test relies on the smoothed tween landing on its target; once the
			// deck reaches the middle, nine tweens are prepared that fan out from there to each
			// slot.
			if (centerX == rect.centerX && centerY == rect.centerY)
			{
				this.xTweens = new GuardedValue[9];
				this.yTweens = new GuardedValue[9];
				for (int i = 0; i < this.slots.length; i++)
				{
					this.xTweens[i] = new GuardedValue(centerX);
					this.xTweens[i].setValue(this.slots[i].centerX);
					this.xTweens[i].configureEasing(25, -1);
					this.yTweens[i] = new GuardedValue(centerY);
					this.yTweens[i].setValue(this.slots[i].centerY);
					this.yTweens[i].configureEasing(25, -1);
				}
				this.stage = 2;
			}
			break;
		case 2:
			// Draws the deck for one frame at the tween's end value before the staggered spread
			// starts.
			this.mainAnimation.drawAt(g, this.xTween.getValue(), this.yTween.getValue());
			stage = 3;
			break;
		case 3:
			for (int i = 0; i < this.slots.length; i++)
			{
				// Staggers the spread: slot i starts moving on frame 2*i, so slot 8 starts on
				// frame 16, and cards that have not started are drawn at the deck position.
				if (this.stepIndex == i * 2)
				{
					this.slotActive[i] = true;
				}
				centerX = 0;
				centerY = 0;
				if (this.slotActive[i])
				{
					centerX = this.xTweens[i].getSmoothValue();
					centerY = this.yTweens[i].getSmoothValue();
					this.mainAnimation.drawAt(g, centerX, centerY);
				}
				else
				{
					this.mainAnimation.drawAt(g, this.xTween.getValue(), this.yTween.getValue());
				}
				// Completion is tested only on slot 8, which starts last, so every other card has
				// already had at least as many frames to arrive.
				if (i == this.slots.length - 1)
				{
					if (centerY == this.slots[i].centerY && centerX == this.slots[i].centerX)
					{
						this.stage = 4;
					}
				}
			}
			this.stepIndex++;
			if (this.stage == 4)
			{
				stepIndex = 0;
				this.mainAnimation.setAnimIndex(stateHold);
			}
			break;
		// Preview: stepIndex now counts the frames on which the shared card animation is at its
		// last frame, and after 40 of them the preview ends.
		case 4:
			this.mainAnimation.update();
			if (this.effectAnimation.getAnimIndex() == stateReveal)
			{
				if (!this.effectAnimation.isLastFrame())
				{
					this.effectAnimation.update();
				}
			}
			for (int i = 0; i < this.slots.length; i++)
			{
				centerX = this.xTweens[i].getValue();
				centerY = this.yTweens[i].getValue();
				this.mainAnimation.drawAt(g, centerX, centerY);
				if (i == this.slots.length - 1)
				{
					if (this.mainAnimation.isLastFrame())
					{
						this.stepIndex++;
						this.mainAnimation.setAnimIndex(stateFlip);
						if (this.effectAnimation.getAnimIndex() != stateReveal)
						{
							this.effectAnimation.setAnimIndex(stateReveal);
						}
					}
				}
				if (this.mainAnimation.getAnimIndex() == stateFlip)
				{
					// The preview shows shuffledCards, a random order of the pool built in
					// initCards, which is not what openCard later puts in each slot.
					if (this.shuffledCards[i] instanceof ItemData)
					{
						ItemData itemData = (ItemData) this.shuffledCards[i];
						this.drawCardItem(g, itemData, centerX, centerY);
						this.itemIconSprite.setAnimIndex(itemData.icon);
						this.itemIconSprite.drawAt(g, centerX, centerY);
					}
					else if (this.shuffledCards[i] instanceof PageItem)
					{
						PageItem pageItem = (PageItem) this.shuffledCards[i];
						g.drawImage(pageItem.getIcon(), centerX + 7, centerY + 20, 3);
					}
					if (!this.effectAnimation.isLastFrame())
					{
						this.effectAnimation.drawAt(g, centerX, centerY);
					}
				}
			}
			// Ending the preview drops the shuffled order and empties cards, so every slot stays
			// empty until openCard assigns a pool entry to it.
			if (this.stepIndex == 40)
			{
				this.stepIndex = 0;
				stage = 5;
				this.effectAnimation.setAnimIndex(stateIdle);
				this.mainAnimation.setAnimIndex(stateReset);
				this.shuffledCards = null;
				this.cards = new Payload[this.slotCount];
			}
			break;
		// Plays the reset animation, and after five completed cycles builds tweens from each
		// card's current position back to the middle slot.
		case 5:
			this.mainAnimation.update();
			for (int i = 0; i < this.slots.length; i++)
			{
				centerX = this.xTweens[i].getValue();
				centerY = this.yTweens[i].getValue();
				this.mainAnimation.drawAt(g, centerX, centerY);
				if (i == this.slots.length - 1)
				{
					if (this.mainAnimation.isLastFrame())
					{
						this.stepIndex++;
						this.mainAnimation.setAnimIndex(stateIdle);
					}
				}
			}
			if (this.stepIndex == 5)
			{
				for (int i = 0; i < this.slots.length; i++)
				{
					centerX = this.xTweens[i].getValue();
					this.xTweens[i] = new GuardedValue(centerX);
					this.xTweens[i].setValue(this.slots[4].centerX);
					this.xTweens[i].configureEasing(25, -1);
					centerY = this.yTweens[i].getValue();
					this.yTweens[i] = new GuardedValue(centerY);
					this.yTweens[i].setValue(this.slots[4].centerY);
					this.yTweens[i].configureEasing(25, -1);
				}
				stepIndex = 0;
				stage = 6;
			}
			break;
		// Gathers the cards; as in stage 3, only slot 8's arrival is tested before moving on.
		case 6:
			for (int i = 0; i < this.slots.length; i++)
			{
				centerX = this.xTweens[i].getSmoothValue();
				centerY = this.yTweens[i].getSmoothValue();
				this.mainAnimation.drawAt(g, centerX, centerY);
				if (i == this.slots.length - 1)
				{
					if (centerX == this.slots[4].centerX && centerY == this.slots[4].centerY)
					{
						stepIndex = 0;
						stage = 7;
					}
				}
			}
			break;
		case 7:
			// stepIndex is incremented before it is read, so entry 0 of shakeOffsets is skipped;
			// the deck is drawn at the middle slot shifted by each offset.
			stepIndex++;
			if (this.stepIndex < this.shakeOffsets.length)
			{
				this.mainAnimation.drawAt(g, this.slots[4].centerX + this.shakeOffsets[this.stepIndex], this.slots[4].centerY);
			}
			else
			{
				this.stepIndex = 0;
				stage = 8;
				// After the shake, the deal tweens are rebuilt from the middle slot, and
				// slotActive is reset so the two-frame stagger starts over.
				this.xTweens = new GuardedValue[9];
				this.yTweens = new GuardedValue[9];
				for (int i = 0; i < this.slots.length; i++)
				{
					this.xTweens[i] = new GuardedValue(this.slots[4].centerX);
					this.xTweens[i].setValue(this.slots[i].centerX);
					this.xTweens[i].configureEasing(25, -1);
					this.yTweens[i] = new GuardedValue(this.slots[4].centerY);
					this.yTweens[i].setValue(this.slots[i].centerY);
					this.yTweens[i].configureEasing(25, -1);
				}
				this.slotActive = new boolean[9];
			}
			break;
		case 8:
			if (this.dealt)
			{
			}
			for (int i = 0; i < this.slots.length; i++)
			{
				if (this.stepIndex == i * 2)
				{
					this.slotActive[i] = true;
				}
				centerX = 0;
				centerY = 0;
				if (this.slotActive[i])
				{
					centerX = this.xTweens[i].getSmoothValue();
					centerY = this.yTweens[i].getSmoothValue();
					this.mainAnimation.drawAt(g, centerX, centerY);
				}
				else
				{
					// Cards not yet started stay at the deck tween's end value, which is the
					// middle slot's centre since stage 1.
					this.mainAnimation.drawAt(g, this.xTween.getValue(), this.yTween.getValue());
				}
				if (i == this.slots.length - 1)
				{
					if (centerY == this.slots[i].centerY && centerX == this.slots[i].centerX)
					{
						// When the last card lands, the guide trigger is re-enabled if one exists,
						// and dealt lets handleClick start opening cards.
						if (TriggerManager.current != null)
						{
							TriggerManager.current.setEnabled(true);
						}
						stage = 9;
						this.dealt = true;
						revealed = true;
					}
				}
			}
			this.stepIndex++;
			break;
		case 9:
			// Each slot has its own effect sprite: openCard puts it into stateHold, and when that
			// animation ends it moves to stateFlip and starts that slot's card-back reveal, so
			// faces are drawn only for opened slots.
			for (int i = 0; i < this.cardEffects.length; i++)
			{
				this.cardEffects[i].update();
				this.cardEffects[i].drawAt(g, xTweens[i].getValue(), yTweens[i].getValue());
				if (this.cardEffects[i].getAnimIndex() == stateHold)
				{
					if (this.cardEffects[i].isLastFrame())
					{
						this.cardEffects[i].setAnimIndex(stateFlip);
						this.cardBacks[i].setAnimIndex(stateReveal);
					}
				}
				if (this.cardEffects[i].getAnimIndex() == stateFlip)
				{
					if (this.cards[i] instanceof ItemData)
					{
						ItemData itemData = (ItemData) this.cards[i];
						this.drawCardItem(g, itemData, xTweens[i].getValue(), yTweens[i].getValue());
						this.itemIconSprite.setAnimIndex(itemData.icon);
						this.itemIconSprite.drawAt(g, xTweens[i].getValue(), yTweens[i].getValue());
					}
					else
					{
						// The cast relies on openCard assigning the payload in the same call that
						// sets stateHold, and on the pool holding only ItemData and PageItem
						// objects.
						PageItem pageItem = (PageItem) this.cards[i];
						g.drawImage(pageItem.getIcon(), xTweens[i].getValue() + 7, yTweens[i].getValue() + 20, 3);
					}
					this.cardBacks[i].update();
					this.cardBacks[i].drawAt(g, xTweens[i].getValue(), yTweens[i].getValue());
					if (opened[i])
					{
					}
					String label = null;
					if (this.cards[i] instanceof ItemData)
					{
						label = ((ItemData) this.cards[i]).displayName;
					}
					else
					{
						label = ((PageItem) this.cards[i]).getDisplayName();
					}
					// The quantity label uses colour markup built from GameState.colors entries 22
					// and 18, with the first two hex digits of each dropped.
					String content = "<O=" + NumberUtils.toHexString(GameState.colors[22]).substring(2) + "><C=" + NumberUtils.toHexString(GameState.colors[18]).substring(2) + ">x" + this.cards[i].values[0] + "</C></O>";
					RichText.drawRichText(g, content, xTweens[i].getValue() + 35, yTweens[i].getValue() + 45, 1000, 24);
					RichText.drawRichText(g, label, xTweens[i].getValue(), yTweens[i].getValue() + 73, 1000, 17);
				}
			}
			break;
		}
	}

	/**
	 * Draws a rank border before the icon: rank C uses frame 0, B frame 1, A frame 2 and S frame
	 * 3; any other rank draws no border, and a null item draws nothing.
	 */
	private void drawCardItem(Graphics g, ItemData itemData, int centerX, int centerY)
	{
		if (itemData == null)
		{
			return;
		}
		if (itemData.rank.equals("C"))
		{
			this.itemBorderSprite.setAnimIndex(0);
			this.itemBorderSprite.drawAt(g, centerX, centerY);
		}
		else if (itemData.rank.equals("B"))
		{
			this.itemBorderSprite.setAnimIndex(1);
			this.itemBorderSprite.drawAt(g, centerX, centerY);
		}
		else if (itemData.rank.equals("A"))
		{
			this.itemBorderSprite.setAnimIndex(2);
			this.itemBorderSprite.drawAt(g, centerX, centerY);
		}
		else if (itemData.rank.equals("S"))
		{
			this.itemBorderSprite.setAnimIndex(3);
			this.itemBorderSprite.drawAt(g, centerX, centerY);
		}
	}

	/**
	 * Builds an enemy card from a random id in the island's enemyIds; the quantity table gives 1
	 * six times in ten, 2 three times and 3 once, since both range ends are used as inclusive.
	 */
	private PageItem createRandomCard(IslandData islandData)
	{
		PageItem cardItem = new PageItem();
		int enemyId = islandData.enemyIds[NumberUtils.randomInRange(0, islandData.enemyIds.length - 1)];
		cardItem.loadData(enemyId);
		cardItem.values = new int[1];
		int[] values = new int[] { 1, 1, 1, 1, 1, 1, 2, 2, 2, 3 };
		int index = NumberUtils.randomInRange(0, values.length - 1);
		cardItem.values[0] = values[index];
		return cardItem;
	}

	/**
	 * Seventeen alternating ±2 pixel offsets make the shake, and the trailing zeros hold the deck
	 * still for nine more frames before the redeal.
	 */
	byte[] shakeOffsets = { -2, 2, -2, 2, -2, 2, -2, 2, -2, 2, -2, 2, -2, 2, -2, 2, -2, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	boolean[] slotActive = new boolean[9];
	/**
	 * stage and stepIndex are the frame counters shared by every deal stage; the state values are
	 * animation indices in CardAnimation.sprite, shared by the deck, effect and per-slot sprites.
	 */
	int stage = 0, stepIndex = 0, stateIdle = 0, stateFlip = 1, stateHold = 2, stateReveal = 3, stateReset = 4;
	GuardedValue xTween, yTween, xTweens[], yTweens[];
	boolean showCards = false;
	/**
	 * cards holds the payload per slot, filled only as slots are opened after the preview;
	 * shuffledCards is only the preview order.
	 */
	Payload cards[], shuffledCards[];
	boolean opened[];
	/**
	 * Per-slot quantity multiplier, 1 by default, set to 2 by tryAutoOpen and applied in openCard.
	 */
	int multipliers[];
	public boolean autoPickEnabled;

	int displayPrice = 0;
	int level;
	/**
	 * Amount subtracted from baseCost in currentCost; it starts from GameState.getDiscount,
	 * shrinks by baseCost on each paid open, never goes below zero through adjustDiscount, and
	 * tryAutoOpen may replace it.
	 */
	int discount;
	/**
	 * Counts player-initiated flips; onExit reads it only to choose which analytics events to
	 * send.
	 */
	int flipCount;
	boolean autoPicked = false;

	/**
	 * x and y are not stored; only level and the starting discount are kept, and the card pool is
	 * built later in onEnter.
	 */
	public CardFlipPage(int x, int y, int level)
	{
		super();
		this.level = level;
		this.discount = GameState.getDiscount();
		this.flipCount = 0;
	}

	/**
	 * Draws discount, gems and gold, each as an icon from SystemIcon.sprite plus a number rendered
	 * from numberImage, which is cut into ten equal-width glyphs.
	 */
	private void drawCounters(Graphics g)
	{
		Rect rect = pageSprite.rects[19];
		systemIconSprite.setAnimIndex(13);
		systemIconSprite.drawAt(g, rect.centerX, rect.centerY);
		Rect rect5 = pageSprite.rects[20];
		UiDrawing.drawText(g, this.numberImage, this.discount + "", rect5.x, rect5.centerY, this.numberImage.getWidth() / 10, this.numberImage.getHeight(), -2, 6);
		Rect rect2 = pageSprite.rects[15];
		systemIconSprite.setAnimIndex(1);
		systemIconSprite.drawAt(g, rect2.centerX, rect2.centerY);
		Rect rect7 = pageSprite.rects[16];
		UiDrawing.drawText(g, this.numberImage, GameState.getGems() + "", rect7.x, rect7.centerY, this.numberImage.getWidth() / 10, this.numberImage.getHeight(), -2, 6);
		Rect rect6 = pageSprite.rects[17];
		systemIconSprite.setAnimIndex(0);
		systemIconSprite.drawAt(g, rect6.centerX, rect6.centerY);
		Rect rect3 = pageSprite.rects[18];
		UiDrawing.drawText(g, this.numberImage, GameState.getGold() + "", rect3.x, rect3.centerY, this.numberImage.getWidth() / 10, this.numberImage.getHeight(), -2, 6);
	}

	/**
	 * Clamps at zero; for example, a discount of 30 adjusted by -40 becomes 0, not -10.
	 */
	private void adjustDiscount(int disc)
	{
		this.discount += disc;
		this.discount = Math.max(0, this.discount);
	}

	// slots form a 3x3 grid; a full row or column of identical opened cards gets marked
	private void checkLineMatch(int i)
	{
		int index;
		// For i = 5 the row scan covers slots 3 to 5, and endSlot is the column, 2, so the column
		// scan covers slots 2, 5 and 8.
		int startSlot = i / 3 * 3;
		int endSlot = i % 3;
		boolean isPageItem = this.cards[i] instanceof PageItem;
		index = startSlot;
		int count = 0;
		// Each scan stops at the first closed slot or a card of the other kind, so count reaches 3
		// only when all three cards in the line are open and share the same id.
		while (index < startSlot + 3)
		{
			if (!this.opened[index])
			{
				break;
			}
			if (isPageItem)
			{
				if (this.cards[index] instanceof PageItem)
				{
					if (((PageItem) this.cards[index]).getId() == ((PageItem) this.cards[i]).getId())
						++count;
				}
				else
				{
					break;
				}
			}
			else if (this.cards[index] instanceof ItemData)
			{
				if (((ItemData) this.cards[index]).getId() == ((ItemData) this.cards[i]).getId())
					++count;
			}
			else
			{
				break;
			}
			++index;
		}
		// A card that completes both a row and a column is marked twice, once for each line.
		if (count == 3)
		{
			BattleLog.logText("行上三个道具相同");
			markSlot(i);
		}
		count = 0;
		index = endSlot;
		while (index < this.cards.length)
		{
			if (!this.opened[index])
			{
				break;
			}
			if (isPageItem)
			{
				if (this.cards[index] instanceof PageItem)
				{
					if (((PageItem) this.cards[index]).getId() == ((PageItem) this.cards[i]).getId())
						++count;
				}
				else
				{
					break;
				}
			}
			else if (this.cards[index] instanceof ItemData)
			{
				if (((ItemData) this.cards[index]).getId() == ((ItemData) this.cards[i]).getId())
					++count;
			}
			else
			{
				break;
			}
			index += 3;
		}
		if (count == 3)
			this.markSlot(i);
	}

	/**
	 * Returns false without changing anything if the slot's effect is already holding or flipping,
	 * and returns false after restarting the hold animation if the slot is already open; true
	 * means a reward was granted.
	 */
	private boolean openCard(int i)
	{
		if (this.cardEffects[i].getAnimIndex() == stateFlip || this.cardEffects[i].getAnimIndex() == stateHold)
		{
			return false;
		}
		this.cardEffects[i].setAnimIndex(stateHold);
		if (this.opened[i])
		{
			return false;
		}
		this.opened[i] = true;
		pickCount++;// 选择的次数累加
		// pickCount is added, not 1, so the first three picks add 1, 2 and 3, for 6 in total.
		GameState.setFlag(40, GameState.getFlag(40) + pickCount);// 更新玩家选择的次数
		// This reduction happens after handleClick has priced the flip, so it only affects the
		// next cost: with baseCost 40 and discount 50 this flip costs 0, the discount drops to 10,
		// baseCost rises to 50 and the next flip costs 40.
		if (GameState.getFreeFlips() <= 0)
		{
			this.adjustDiscount(-this.baseCost);
		}
		// Runs before this slot gets its payload, and since this slot is already marked open it
		// cannot be the slot that gets doubled.
		this.tryAutoOpen();
		// The first pick chooses index 0 or 1 and the second must take index 0, and the pool
		// starts with the two common-list awards, so the first two cards opened are always those
		// two.
		if (pickCount <= 2)
		{
			int index = NumberUtils.randomInRange(0, 2 - pickCount);
			this.cards[i] = (Payload) this.remainingCards.elementAt(index);// 直接根据索引确定卡片
			this.remainingCards.removeElementAt(index);
		}
		else
		{
			// After two picks the pool holds 10 - pickCount entries, so this range covers all of
			// them, and the 10% roll gives the last entry, the guaranteed enemy card from slot 8,
			// an extra chance.
			int index = NumberUtils.randomInRange(0, this.slotCount - pickCount);
			if (NumberUtils.randomInRange(1, 100) <= 10)
			{
				index = this.remainingCards.size() - 1;
			}
				this.cards[i] = (Payload) this.remainingCards.elementAt(index);
				this.remainingCards.removeElementAt(index);
		}
		// Decrements on every open, paid ones included, and the following checks all use <= 0.
		GameState.setFreeFlips(GameState.getFreeFlips() - 1);// 更新剩余免费次数
		if (GameState.getFreeFlips() <= 0)
		{
			this.baseCost += this.costStep;
		}
		// The multiplier changes the payload's stored quantity in place before granting it; for
		// example, 3 with a multiplier of 2 grants 6, and the grid label then shows x6.
		int mult = this.multipliers[i];
		if (this.cards[i] instanceof ItemData)
		{
			ItemData card = (ItemData) this.cards[i];
			card.values[0] *= mult;
			int count = card.values[0];
			GameState.addItem(card, count, true);
			String info = "<O=" + NumberUtils.toHexString(GameState.colors[10]).substring(2) + "><C=" + NumberUtils.toHexString(GameState.colors[5]).substring(2) + ">x" + count + " " + "</C></O>";
			info = "<Data>2;4;1</Data>" + "<Info>" + "获得：" + card.displayName + info + "</Info>";
			FloatTipBar.addTipFromData(info);
		}
		else if (this.cards[i] instanceof PageItem)
		{
			PageItem card = (PageItem) this.cards[i];
			card.values[0] *= mult;
			int count = card.values[0];
			GameState.addCard(card, count, true);
			String info = "<O=" + NumberUtils.toHexString(GameState.colors[10]).substring(2) + "><C=" + NumberUtils.toHexString(GameState.colors[5]).substring(2) + ">x" + count + " " + "</C></O>";
			info = "<Data>2;4;1</Data>" + "<Info>" + "获得：" + card.getDisplayName() + info + "</Info>";
			FloatTipBar.addTipFromData(info);
		}
		this.checkLineMatch(i);
		return true;
	}

	/**
	 * Entries have the form id x count x weight. The method rolls 1..total and walks backwards
	 * subtracting weights until total drops below the roll: with weights 5, 3 and 2, rolls 9 to 10
	 * pick the last entry and rolls 1 to 5 pick the first. At i = 0 the total reaches 0, so with a
	 * positive total an entry is always chosen. The count is then multiplied by a random
	 * 1..maxMultiplier.
	 */
	public static ItemData pickRandomAward(String[] items, int maxMultiplier)
	{
		int total = 0;
		for (int i = 0; i < items.length; i++)
		{
			String[] parts = RichText.split(items[i], 'x');
			int chance = Integer.parseInt(parts[2]);
			total += chance;
		}
		int roll = NumberUtils.randomInRange(1, total);
		for (int i = items.length - 1; i >= 0; i--)
		{
			String[] parts = RichText.split(items[i], 'x');
			int chance = Integer.parseInt(parts[2]);
			total -= chance;
			if (total < roll)
			{
				ItemData itemData = new ItemData();
				itemData.loadItem(Integer.parseInt(parts[0]));
				itemData.values = new int[1];
				int count = Integer.parseInt(parts[1]);
				int mult = NumberUtils.randomInRange(1, maxMultiplier);
				itemData.values[0] = count * mult;
				return itemData;
			}
		}
		return null;
	}

	/**
	 * Reads the cached text, takes the entry count from ListCount, then reads the Item, Count and
	 * Weight fields from each Index block and joins them with 'x' into the form pickRandomAward
	 * splits apart.
	 */
	public static String[] parseAwardList(String fileName)
	{
		String fileText = GameDataCache.readCachedText(fileName);
		String lengthStr = RichText.extractSegment(fileText, "<ListCount>", "</ListCount>", "010").trim();
		int length = Integer.parseInt(lengthStr);
		String[] items = new String[length];
		for (int i = 0; i < length; i++)
		{
			String indexStr = "<Index=" + i + ">";
			String closingTag = "</Index=" + i + ">";
			String itemBlock = RichText.extractSegment(fileText, indexStr, closingTag, "010").trim();
			String itemName = RichText.extractSegment(itemBlock, "<Item>", "</Item>", "010").trim();
			String itemCount = RichText.extractSegment(itemBlock, "<Count>", "</Count>", "010").trim();
			String itemChance = RichText.extractSegment(itemBlock, "<Weight>", "</Weight>", "010").trim();
			items[i] = itemName + "x" + itemCount + "x" + itemChance;
		}
		return items;
	}

	String[] commonAwardList, highAwardList;

	/**
	 * Slots 0 and 1 always draw from the common list. Slots 2 to 7 use a 1..100 roll: up to 50
	 * draws from the common list, 51 to 90 from the high list, and above 90 gives an enemy card.
	 * Slot 8 is always an enemy card. The island's rewardCount is the largest multiplier an award
	 * quantity can get, and enemy cards get a 90x129 rendered icon.
	 */
	private void initCards()
	{
		this.loadAwardLists();
		CardItem cardItem = new CardItem();
		IslandData islandData = GameState.getStory(GameState.currentStoryId).getIslands()[GameState.currentIslandIndex];
		int count = islandData.rewardCount;
		this.cards = new Payload[slotCount];// 创建卡片池
		this.shuffledCards = new Payload[slotCount];
		this.remainingCards = new Vector();
		this.opened = new boolean[slotCount];
		this.multipliers = new int[slotCount];
		for (int i = 0; i < this.multipliers.length; i++)
		{
			this.multipliers[i] = 1;
		}
		for (int i = 0; i < 2; ++i)
		{
			this.cards[i] = pickRandomAward(commonAwardList, count);
			this.remainingCards.addElement(this.cards[i]);
		}
		for (int i = 2; i < 8; ++i)
		{
			int value = NumberUtils.randomInRange(1, 100);
			if (value <= 90)
			{
				if (value <= 50)
					this.cards[i] = pickRandomAward(commonAwardList, count);
				else
					this.cards[i] = pickRandomAward(highAwardList, count);
			}
			else
			{
				this.cards[i] = this.createRandomCard(islandData);
				PageItem pageItem = (PageItem) this.cards[i];
				Image icon = cardItem.renderPicture(pageItem, 90, 129, 0);
				pageItem.setIcon(icon);
			}
			this.remainingCards.addElement(this.cards[i]);
		}
		this.cards[8] = this.createRandomCard(islandData);
		remainingCards.addElement(this.cards[8]);
		PageItem pageItem = (PageItem) this.cards[8];
		Image icon = cardItem.renderPicture(pageItem, 90, 129, 0);
		pageItem.setIcon(icon);
		// Builds the preview order by repeatedly moving a random element out of a temporary copy,
		// which leaves cards and remainingCards in their original order.
		Vector temp = new Vector();
		for (int i = 0; i < this.cards.length; ++i)
			temp.addElement(this.cards[i]);
		int index = 0;
		while (temp.size() > 0)
		{
			int r = NumberUtils.randomInRange(0, temp.size() - 1);
			this.shuffledCards[index] = (Payload) temp.elementAt(r);
			temp.removeElementAt(r);
			index++;
		}
	}

	/**
	 * Charges baseCost minus discount, clamped to 0..100; for example, 130 - 20 = 110 gives 100.
	 */
	private int currentCost()
	{
		int min = Math.max(0, this.baseCost - this.discount);
		if (min <= 100)
			return Math.max(0, this.baseCost - this.discount);
		return 100;
	}

	// full price of opening every unopened card, free flips used first
	private int calcTotalPrice()
	{
		// Starts at the current cost minus one step. Each unopened card beyond the free flips then
		// adds costStep times its position k, minus whatever discount is left, and that discount
		// is used up along the way: with cost 40, step 10, no discount and three closed cards, the
		// total is 30 + 10 + 20 + 30 = 90.
		int total = this.currentCost();
		total -= this.costStep; // start one cost step below the current cost
		total = Math.max(total, 0);
		int freeRemaining = GameState.getFreeFlips();
		int currentDiscount = this.discount;
		int unopened = 0;
		for (int i = 0; i < this.opened.length; ++i)
		{
			if (!this.opened[i])
				unopened++;
		}
		int extraIndex = 0;
		for (int i = 0; i < unopened; ++i)
		{
			if (freeRemaining > 0)
			{
				freeRemaining--;
				continue;
			}
			extraIndex++;
			int nextCost = this.costStep * extraIndex;
			int effective = Math.max(0, nextCost - currentDiscount);
			total += effective;
			int next = Math.max(0, currentDiscount - nextCost);
			currentDiscount = next;
		}
		return total;
	}

	// after enough picks, a random unopened slot is doubled and the discount may be rerolled
	private void tryAutoOpen()
	{
		// Needs flag 40, the running sum added in openCard, to reach 25, and autoPickEnabled,
		// which onEnter sets and the bulk open clears. Candidates are closed slots with multiplier
		// 1, kept as index strings.
		if (GameState.getFlag(40) >= 25 && this.autoPickEnabled)
		{
			Vector candidates = new Vector();
			for (int i = 0; i < this.opened.length; ++i)
			{
				if (this.opened[i] || this.multipliers[i] != 1)
					continue;
				candidates.addElement("" + i);
			}
			if (candidates.size() > 0)
			{
				// With 15% chance the discount is rerolled to between a third and half of the
				// current cost, so a cost of 60 gives a discount of 20 to 30, and flag 8 counts
				// these rerolls.
				if (NumberUtils.randomInRange(1, 100) <= 15)
				{
					int currentCost = this.currentCost();
					int next = currentCost / 3;
					int prev = currentCost / 2;
					this.discount = NumberUtils.randomInRange(next, prev);
					GameState.setFlag(8, GameState.getFlag(8) + 1);
				}
				// The chosen slot's reward will be doubled when it is opened; resetting flag 40
				// means the sum must reach 25 again before another slot is doubled.
				int r = NumberUtils.randomInRange(0, candidates.size() - 1);
				int index = Integer.parseInt(candidates.elementAt(r).toString());
				this.multipliers[index] = 2;
				this.markSlot(index);
				GameState.setFlag(40, 0);
				this.autoPicked = true;
			}
		}
	}

	/**
	 * Sets resultCode to 72 and stops further clicks.
	 */
	private void exitPage()
	{
		this.resultCode = 72;
		this.setClickable(false);
	}

	/**
	 * Offers to open every closed card for 80% of calcTotalPrice using integer arithmetic (90
	 * becomes 72). statOne 1 marks the confirm dialog, which stores the price as NEED_PRICE, and 2
	 * marks the not-enough-gems dialog.
	 */
	private void offerRecharge()
	{
		if (!this.dealt)
			return;
		boolean needBuy = false;
		for (int i = 0; i < this.opened.length; ++i)
		{
			if (this.opened[i])
				continue;
			needBuy = true;
		}
		if (needBuy)
		{
			int price = this.calcTotalPrice();
			PropertyBag tag = new PropertyBag();
			int discountPrice = price * 80 / 100;
			int coins = GameState.getGems();
			if (coins >= discountPrice)
			{
				tag.statOne = 1;
				tag.setProperty("NEED_PRICE", discountPrice + "");
				DialogWindow.open(this, this, GameCanvas.graphics.getFont(), "提示", "原价需要 <O=FF9900><C=FFFA00>" + price + "元宝</C></O>，一次性翻开剩余全部卡牌，仅需要消耗<O=FF9900><C=FFFA00>" + discountPrice + "元宝</C></O>", new String[] { "确 定", "取 消" }, tag);
			}
			else
			{
				tag.statOne = 2;
				DialogWindow.open(this, this, GameCanvas.graphics.getFont(), "提示", "您的元宝不足" + discountPrice + "，点击立即充值进行充值，点击继续游戏，继续进行游戏。", new String[] { "立即充值", "继续游戏" }, tag);
			}
		}
	}

	/**
	 * Sends an analytics event, then opens the charge page.
	 */
	private void gotoCharge()
	{
		TinybeeLogger.getInstance().sendSimpleEvent("GotoChargeFromErnie", true);
		ChargePage.showChargePage(this);
	}

	/**
	 * The pool is built before the layout loads, and slots are copied from layout rects 3 to 11 so
	 * slot i matches touch result i + 3 in handleClick. Each slot gets its own CardAnimation
	 * sprite instances so their animations advance independently.
	 */
	@Override
	protected void onEnter()
	{
		this.autoPickEnabled = true;
		pickCount = 0;
		this.messages = new Vector();
		this.flashEffects = new Vector();
		this.initCards();
		this.pageSprite = new BlockSelectPage("/Images/PageUI/Skin/", "Page_70.sprite");
		this.pageSprite.open();
		this.slots = new Rect[9];
		for (int i = 0; i < this.slots.length; ++i)
		{
			this.slots[i] = this.pageSprite.getRects()[i + 3];
		}
		this.autoWindow = new ModuleLoader(ImageUtils.loadImage("/Images/PageUI/Skin/AutoWindow.png"), "/Images/PageUI/Skin/", "AutoWindow.sprite");
		this.lightAnimation = new Sprite("/Images/Effect/", "CardLight_Shoot.sprite");
		this.lightAnimation.open();
		this.lightAnimation.loop = true;
		this.frameSprite = new Sprite("/Images/PageUI/Skin/", "Page_6_pulg5.sprite");
		this.frameSprite.open();
		this.itemIconSprite = new Sprite("/Images/PageUI/Skin/", "ItemIcon.sprite");
		this.itemIconSprite.open();
		this.systemIconSprite = new Sprite("/Images/PageUI/Skin/", "SystemIcon.sprite");
		this.systemIconSprite.open();
		this.itemBorderSprite = new Sprite("/Images/PageUI/Skin/", "ItemBorder.sprite");
		this.itemBorderSprite.open();
		this.plugPage = new BlockSelectPage("/Images/PageUI/Skin/", "Page_70_plug1.sprite");
		this.plugPage.open();
		this.numberImage = ImageUtils.loadImage("/Images/PageUI/Skin/num2.png");
		this.effectAnimation = new Sprite("/Images/Effect/", "CardAnimation.sprite");
		this.effectAnimation.open();
		for (int i = 0; i < this.cardBacks.length; i++)
		{
			this.cardBacks[i] = new Sprite("/Images/Effect/", "CardAnimation.sprite");
			this.cardBacks[i].open();
		}
		this.mainAnimation = new Sprite("/Images/Effect/", "CardAnimation.sprite");
		this.mainAnimation.open();
		this.mainAnimation.loop = true;
		for (int i = 0; i < this.cardEffects.length; i++)
		{
			this.cardEffects[i] = new Sprite("/Images/Effect/", "CardAnimation.sprite");
			this.cardEffects[i].open();
		}
		TriggerManager.register(this.pageSprite);
	}

	/**
	 * statOne 0 is the charge prompt, 1 is the bulk-open confirmation and 2 the bulk-open
	 * shortfall. Case 2 reuses case 0 by calling itself with a fresh bag. In case 1 every slot
	 * goes through openCard, where already-open slots return false, and the quoted price is
	 * charged once; openCard still updates free flips, discount and baseCost for each card.
	 */
	@Override
	public void onDialogResult(int index, PropertyBag tag)
	{
		switch (tag.statOne)
		{
		case 0:
			if (index == 0)
			{
				this.gotoCharge();
			}
			break;
		case 1:
			if (index == 0)
			{
				this.autoPickEnabled = false;
				int needPrice = Integer.parseInt((String) tag.getProperty("NEED_PRICE"));
				int i = 0;
				while (i < this.cards.length)
				{
					if (this.openCard(i))
					{
					}
					i++;
				}
				GameState.addGems(-needPrice);
			}
			break;
		case 2:
			if (index == 0)
			{
				PropertyBag cloneTag = new PropertyBag();
				cloneTag.statOne = 0;
				this.onDialogResult(0, cloneTag);
			}
			break;
		}
	}

	/**
	 * Only action 3 with event 2 triggers behaviour; otherwise the clicked block id is just
	 * returned.
	 */
	@Override
	protected int handleClick(int event, int action, Point pointer)
	{
		int touchResult = this.pageSprite.findClickedBlock(pointer.x, pointer.y, 0);
		if (action != 3)
			return touchResult;
		if (event != 2)
			return touchResult;
		switch (touchResult)
		{
		case 1:
			this.exitPage();
			break;
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
			if (!this.dealt)
				break;
			int i = touchResult - 3;
			if (this.opened[i])
				break;
			// On the free path flipCount rises even if openCard refuses; on the paid path the cost
			// is read before openCard changes discount and baseCost, and gems are taken only when
			// openCard returns true.
			if (GameState.getFreeFlips() > 0)
			{
				this.flipCount++;
				this.openCard(i);
			}
			else
			{
				int cost = this.currentCost();
				if (GameState.getGems() >= cost)
				{
					if (this.openCard(i))
					{
						this.flipCount++;
						GameState.addGems(-cost);
					}
				}
				else
				{
					PropertyBag tag = new PropertyBag();
					tag.statOne = 0;
					DialogWindow.open(this, this, GameCanvas.graphics.getFont(), "充值提示", "您的元宝不足，点击立即充值进行充值，点击继续游戏，继续进行游戏。", new String[] { "立即充值", "继续游戏" }, tag);
				}
			}
			break;
		case 12:
			this.gotoCharge();
			break;
		case 13:
			// Bulk open is offered only after free flips are gone.
			if (GameState.getFreeFlips() > 0)
				break;
			this.offerRecharge();
			break;
		}
		return touchResult;
	}

	/**
	 * Uses layout rect i + 3 for slot i: a star burst 10 pixels below the slot's top edge and a
	 * Double sprite at its centre.
	 */
	public void markSlot(int i)
	{
		Rect[] blocks = this.pageSprite.rects;
		StarBurst starBurst = new StarBurst(10, blocks[i + 3].centerX, blocks[i + 3].y + 10, blocks[i + 3].width - 10);
		this.messages.addElement(starBurst);
		Sprite sprite = new Sprite("/Images/PageUI/Skin/", "Page_70_Double.sprite");
		sprite.open();
		sprite.setPosition(blocks[i + 3].centerX, blocks[i + 3].centerY);
		this.flashEffects.addElement(sprite);
	}

	/**
	 * Sends TurnCard_1 for three or fewer flips and TurnCard_2 for four or more, plus TurnCard_3
	 * when a slot was auto-doubled and exactly four flips were made. It then resets the deal state
	 * and clears the enemy-card icons in both cards and the pool.
	 */
	@Override
	protected void onExit()
	{
		if (flipCount <= 3)
		{
			TinybeeLogger.getInstance().sendSimpleEvent("TurnCard_1", true);
		}
		if (flipCount >= 4)
		{
			TinybeeLogger.getInstance().sendSimpleEvent("TurnCard_2", true);
		}
		if (autoPicked && flipCount == 4)
		{
			TinybeeLogger.getInstance().sendSimpleEvent("TurnCard_3", true);
		}
		this.autoPicked = false;
		this.dealt = false;
		this.slots = null;
		this.lightAnimation = null;
		this.stepIndex = 0;
		this.stage = 0;
		this.slots = null;
		this.pageSprite = null;
		this.autoWindow = null;
		for (int i = 0; i < this.cards.length; i++)
		{
			if (this.cards == null)
				continue;
			if (this.cards[i] instanceof PageItem)
			{
				PageItem pageItem = (PageItem) this.cards[i];
				pageItem.setIcon(null);
			}
		}
		for (int i = 0; i < this.remainingCards.size(); ++i)
		{
			Payload payload = (Payload) this.remainingCards.elementAt(i);
			if (!(payload instanceof PageItem))
				continue;
			PageItem pageItem = (PageItem) payload;
			pageItem.setIcon(null);
		}
		this.cards = null;
		this.plugPage = null;
		this.itemBorderSprite = null;
	}

	/**
	 * Both lists are parsed again on every onEnter, through initCards.
	 */
	public void loadAwardLists()
	{
		this.commonAwardList = CardFlipPage.parseAwardList("/GameData/CommonAwardList.gdb");
		this.highAwardList = CardFlipPage.parseAwardList("/GameData/HightAwardList.gdb");
	}

	/**
	 * Used by paint to hide the price overlay once every slot is open.
	 */
	public boolean allOpened()
	{
		for (int i = 0; i < this.opened.length; i++)
		{
			if (!this.opened[i])
				return false;
		}
		return true;
	}

	/**
	 * Drawing order: layout, frame, then after more than five update ticks the intro light, whose
	 * first animation ending starts the deal. Flashes, counters and either the free-flip text or
	 * the price overlay come last; the overlay's prices appear only after its intro animation
	 * reaches its last frame.
	 */
	@Override
	protected void paint(Graphics g)
	{
		this.pageSprite.drawAt(g, this.offsetX, this.offsetY);
		this.frameSprite.drawAt(g, this.pageSprite.getRects()[22].x, this.pageSprite.getRects()[22].y);
		if (this.pageCounter > 5)
		{
			Rect rect = this.pageSprite.getRects()[21];
			this.lightAnimation.update();
			this.lightAnimation.drawAt(g, rect.x, rect.y);
			if (this.lightAnimation.getAnimIndex() == 0)
			{
				if (this.lightAnimation.isLastFrame())
				{
					this.lightAnimation.setAnimIndex(1);
					this.showCards = true;
				}
			}
		}
		if (this.showCards)
		{
			this.playDealAnimation(g);
		}
		this.drawFlashes(g);
		this.drawCounters(g);
		int displayLeftCount = GameState.getFreeFlips();
		Rect rect = this.pageSprite.rects[2];
		if (displayLeftCount > 0)
		{
			RichText.drawRichText(g, "<O=000000><C=FFFFFE>剩余免费次数" + displayLeftCount + "</C></O>", rect.centerX, rect.centerY, GameConfig.screenWidth, 3);
		}
		else if (!allOpened())
		{
			this.plugPage.drawAt(g, 0, 0);
			if (this.plugPage.isLastFrame())
			{
				this.plugPage.setAnimIndex(1);
				displayPrice = this.calcTotalPrice();
				// Uses the same 80% integer rounding as offerRecharge, so the price shown matches
				// the price in the dialog.
				int discountPrice = displayPrice * 80 / 100;
				rect = this.plugPage.rects[1];
				UiDrawing.drawText(g, this.numberImage, displayPrice + "", rect.x, rect.centerY, this.numberImage.getWidth() / 10, this.numberImage.getHeight(), -2, 6);
				rect = this.plugPage.rects[2];
				UiDrawing.drawText(g, this.numberImage, discountPrice + "", rect.x, rect.centerY, this.numberImage.getWidth() / 10, this.numberImage.getHeight(), -2, 6);
				rect = this.plugPage.rects[3];
				UiDrawing.drawText(g, this.numberImage, this.currentCost() + "", rect.x, rect.centerY, this.numberImage.getWidth() / 10, this.numberImage.getHeight(), -2, 6);
			}
		}
	}

	/**
	 * Flash sprites draw at the positions markSlot gave them, while every star burst receives the
	 * same fixed 234, 694 arguments.
	 */
	public void drawFlashes(Graphics g)
	{
		for (int i = 0; i < this.flashEffects.size(); ++i)
		{
			Sprite sprite = (Sprite) this.flashEffects.elementAt(i);
			sprite.update();
			sprite.draw(g);
		}
		for (int i = 0; i < this.messages.size(); ++i)
		{
			StarBurst starBurst = (StarBurst) this.messages.elementAt(i);
			starBurst.draw(g, 234, 694);
		}
	}

	@Override
	protected void start()
	{
	}

	/**
	 * pageCounter counts ticks here and gates the intro light in paint; both layouts advance even
	 * before the deal starts.
	 */
	@Override
	protected void update()
	{
		this.pageCounter++;
		this.pageSprite.update();
		this.plugPage.update();
	}
}
