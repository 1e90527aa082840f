/*
 * A shop and inventory page that lists either the items on sale, read from the item data file, or
 * the player's own items, filtered by the selected tab, and lets the player buy or use them with a
 * count picked in a slider dialog. The static actionMode (0 buy, 1 use) and currencyType (0 copper
 * through getGold, 1 gems) are set from outside and read by listing, painting, pricing and click
 * handling. Touches arrive through handleClick, which routes them to an open count dialog first,
 * then to an open result dialog, and otherwise to the page's sprite blocks. Using an item goes
 * through the static useItem, which applies the item's effect to GameState, collects the gains in
 * shared name and count vectors, and shows them in a result dialog that paint draws on top.
 * onEnter must run before start, paint or clicks, because it creates the list view, sprites and
 * font they use.
 */
package com.a.a.page;

import com.game.battle.BattleLog;
import com.game.battle.BlockSelectPage;
import com.game.battle.TinybeeLogger;
import com.game.battle.GameCanvas;
import com.game.battle.GameDataCache;
import com.game.battle.GameState;
import com.game.battle.Page;
import com.game.battle.PageItem;
import com.game.battle.PageWindow;
import com.game.battle.PropertyBag;
import com.game.battle.SoundPlayer;
import com.game.battle.UiDrawing;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.a.a.layout.PageListView;
import com.a.a.layout.ModuleLoader;
import com.a.a.layout.Point;
import com.a.a.layout.Rect;
import com.a.a.layout.Sprite;
import com.game.client.event.TouchListener;
import com.a.a.player.ItemData;
import com.a.a.pageui.ColumnTextRenderer;
import com.a.a.pageui.PageBuffer;
import com.a.a.pageui.ShopItemRenderer;
import com.game.client.guide.TriggerManager;
import com.game.engine.util.ImageUtils;
import com.game.engine.util.NumberUtils;
import com.game.engine.util.RichText;
import java.util.Vector;

/**
 * The same instance is passed as both parent and listener to the recharge prompt opened in
 * buySelected.
 */
public class ShopPage extends Page implements TouchListener 
{
	public static final byte TYPE_ENERGY			= 1;
	public static final byte TYPE_COPPER			= 7;
	public static final byte TYPE_CARD_BAG_B		= 9;
	public static final byte TYPE_CARD_BAG_A		= 10;
	public static final byte TYPE_CARD_BAG_S		= 11;
	
	public static final byte TYPE_BATCH_5			= 5;
	public static final byte TYPE_BATCH_6			= 6;
	public static final byte TYPE_CARD_DRAW_8		= 8;
	
	public static final byte TYPE_GOLD_15			= 15;
	
	public static final byte TYPE_BATCH_14			= 14;
	public static final byte TYPE_BATCH_12			= 12;
	public static final byte TYPE_BATCH_13			= 13;


	private static final int MAX_TAB_INDEX			= 5;
	
	/**
	 * KIND_PART_0 and KIND_PART_1 are compared with currencyType in paint, matching the copper (0)
	 * and gem (1) cases used elsewhere.
	 */
	public static final byte KIND_PART_0			= 0;
	public static final byte KIND_PART_1			= 1;
	public static final byte KIND_PART_2			= 2;
	public static final byte KIND_PART_3			= 3;
	public static final byte KIND_PART_4			= 4;

	static final int TAB_CARD = 0;
	static final int TAB_ITEM = 1;
	static final int TAB_GEM  = 2;

	/**
	 * MODE_BUY_FLAG and MODE_NONE share the value 0, so the frame paint picks with MODE_NONE is
	 * the buy-mode frame, and MODE_USE_FLAG selects frame 1.
	 */
	public static final byte MODE_BUY_FLAG		= 0;
	public static final byte MODE_USE_FLAG		= 1;
	public static final byte MODE_NONE			= 0;
	
	private final int minTab = 1;
	private final int maxTab = 0;
	/**
	 * Clamp range for the height of the list-type result dialog built in showResult.
	 */
	private static int maxPanelHeight = 430;
	private static int minPanelHeight = 160;
	
	/**
	 * Slot counts for the multi-card draws in useItem; each draw level reassigns them before
	 * sizing its result array, so they only hold the layout of the most recent draw.
	 */
	private static int slotCountA = 0;
	private static int slotCountB = 0;
	private static int slotCountC = 0;
	private static int slotCountD = 0;
	
	/**
	 * Shared by all instances: 0 lists shop stock and buys it, 1 lists owned items and uses them.
	 */
	public static byte actionMode = MODE_NONE;
	/**
	 * 0 prices in copper through priceGold and the gold balance, 1 in gems through pricePoint;
	 * onExit resets it to 0.
	 */
	public static byte currencyType;



	BlockSelectPage spriteRes;
	BlockSelectPage pageSprite;
	Sprite systemIcon;
	
	/**
	 * Rows shown in itemBar, in the order refreshItemList builds; the list view's selected index
	 * is an index into this vector.
	 */
	Vector itemList;
	/**
	 * Tab index 0 to 2, matched against ItemData.tag and set from sprite blocks 2 to 4.
	 */
	int selectedTab;
	PageListView itemBar;
	ItemData selectedItem;
	/**
	 * Count chosen in buyDialog, copied from its select bar index; reset to 1 whenever the dialog
	 * is confirmed or cancelled.
	 */
	public int selectedCount;
	/**
	 * Upper bound for the slider, set in openCountDialog.
	 */
	public int maxCount;
	int alphaLimit;
	ModuleLoader textFont;
	Image numberImage;
	int shopType;

	/**
	 * Geometry of the last list-type result dialog; contentRect also decides which touches are
	 * forwarded to itemBarPanel.
	 */
	private static Rect windowRect;
	private static Rect contentRect;
	boolean paused;
	int lastTabA = -1;
	int lastTabB = -1;
	
	int offsetX = 0;
	int offsetY = 0;
	int originX;
	int originY;

	/**
	 * 5 after a press, 4 while moving, 6 after release; the constructor starts it at 6.
	 */
	private int dragState;
	/**
	 * Created on the first list result and reused for every later one.
	 */
	static PageListView itemBarPanel;
	/**
	 * Parallel to resultCounts: entry i is a display name and its total as a decimal string. Both
	 * are static and are cleared at the start of each useItem.
	 */
	private static Vector resultNames = new Vector();
	private static Vector resultCounts = new Vector();
	/**
	 * Block number captured on press so later move and release events reach the same target; 0
	 * when no page drag is running.
	 */
	private int dragTarget;
	Sprite tagButton;
	static int resultType;
	Image image;
	/**
	 * Recomputed on every buy-mode paint and read when block 7 is tapped, so a tap acts on the
	 * state of the last frame drawn.
	 */
	boolean canBuy;
	static String[] tmpStrings;
	static int[] tmpInts;
	
	int defaultTabCount = 9;
	
	/**
	 * Static so the static useItem path can open it; paintDialog and handleClick only act on it
	 * while isOpen is true.
	 */
	static PageWindow resultDialog;
	/**
	 * Created in openCountDialog on first use and kept until clear drops it.
	 */
	PageWindow buyDialog;

	/**
	 * Stores the position and shop type, resets the page counter and creates the page sprite,
	 * which onEnter opens later; no list, font or images are loaded here.
	 */
	public ShopPage(int x,int y,int shopType)
	{
		this.dragState = 6;
		this.originX = x;
		this.originY = y;
		this.shopType=shopType;
		pageCounter = 0;
		this.alphaLimit = 0xFFF;
		pageSprite = new BlockSelectPage("/Images/PageUI/Skin/", "Page_2.sprite");
		itemList = new Vector();
	}

	/**
	 * Draws the result dialog only while it is open, and for the list type (1) draws itemBarPanel
	 * after it so the list appears over the window.
	 */
	private void paintDialog(Graphics g, ModuleLoader font) 
	{
		if (resultDialog != null && resultDialog.isOpen()) 
		{
			resultDialog.draw(g);

			if (resultType == 1) 
			{
				itemBarPanel.draw(g);
			}
		}	
	}

	

	/**
	 * Applies itemCount units of the item's effect according to item.type, reading its parameters
	 * from the functions strings, then removes itemCount units from the inventory and, if showInfo
	 * is set, shows the merged gains. dialogType picks the result layout: 0 for a text message
	 * (activity, copper, gems), 1 for a list (cards and items). Malformed numbers in functions
	 * make Integer.parseInt throw NumberFormatException. Returns true on every path that
	 * completes.
	 */
	public static boolean useItem(ItemData item, int itemCount, boolean showInfo) 
	{
		int dialogType = 0;

		// The result vectors are static and shared, so they are emptied before this use starts
		// collecting its gains.
		resultNames.removeAllElements();
		resultCounts.removeAllElements();

		switch (item.type) 
		{
			case 1:
				// functions[0] is the activity per unit; for example functions[0] "30" with
				// itemCount 2 gives hp 60.
				int hp = Integer.parseInt(item.functions[0]) * itemCount;

				// The use fails if the new activity would pass movePoints, e.g. activity 80 plus
				// 30 is over 100. itemCount is then set to 0 so the addItem at the end removes
				// nothing, and showInfo is cleared so no dialog opens.
				if(GameState.getPlayer().getActivity() + hp > GameState.getPlayer().movePoints)
				{
					itemCount = 0;
					showInfo = false;
					FloatTipBar.addTipFromData("<Data>1;4;1</Data><Info>使用活力药水会超出上限，使用失败！</Info>");
				}
				else
				{
					GameState.getPlayer().addActivity(hp, true);

					if (showInfo) {
						addResult("补充活力值：", hp);
						dialogType = 0;
					}
				}
				break;

			case 2:
				int copper = 0;
				// Each unit picks one functions entry at random as its copper amount; with entries
				// "100" and "300" and itemCount 2 the total is 200, 400 or 600.
				for (int i = 0; i < itemCount; i++) {
					int random = NumberUtils.randomInRange(0, item.functions.length - 1);
					copper += Integer.parseInt(item.functions[random]);
				}
				GameState.addGold(copper);
				if (showInfo) {
					addResult("获得铜币：", copper);
					dialogType = 0;
				}
				break;
				
			case 7:
				int coin = 0;
				// Each unit gives the fixed amount in functions[0]; trim lets the data pad the
				// number with spaces.
				for (int i = 0; i < itemCount; i++) {
					coin += Integer.parseInt(item.functions[0].trim());
				}
				GameState.addGold(coin);
				if (showInfo) {
					addResult("获得铜币：", coin);
					dialogType = 0;
				}
				break;
				
			case 3:
				// Card bag: functions[0] holds a CardID prefix and a draw level separated by 'x'.
				// The weights used by the draws below are C 10000, B 2000, A 150 and S 60.
				int[] cardWeight = {10000, 2000, 150, 60};
				

				String cardType = RichText.split(item.functions[0],'x')[0];
				int cardLevel = Integer.parseInt(RichText.split(item.functions[0],'x')[1]);

				Vector quality_C_list = new Vector();
				Vector quality_B_list = new Vector();
				Vector quality_A_list = new Vector();
				Vector quality_S_list = new Vector();
				Vector randomBag_list = new Vector();
				
				int cardCount = GameDataCache.getCardCount();
				
				// Sorts every card whose CardID starts with the prefix into a list by its Rank
				// tag; any rank other than C, B or A goes into the S list. The lists store card
				// indexes as strings.
				for(int index = 0;index < cardCount;index++)
				{
					String cardData = GameDataCache.getCardData(index);
					String cardColor = RichText.extractSegment(cardData, "<Rank>", "</Rank>", "010");
					String cardID = RichText.extractSegment(cardData, "<CardID>", "</CardID>", "010");
					cardColor = cardColor.trim();
					cardID = cardID.trim();
					
					if(cardID.startsWith(cardType))
					{
						randomBag_list.addElement(index + "");
						
						if(cardColor.equals("C"))
						{
							quality_C_list.addElement(index + "");
						}
						else
						{
							if(cardColor.equals("B"))
							{
								quality_B_list.addElement(index + "");
							}
							else
							{
								if(cardColor.equals("A"))
								{
									quality_A_list.addElement(index + "");
								}
								else
								{
									quality_S_list.addElement(index + "");
								}
							}
						}
					}
				}
				
				// resultId is replaced for every bag opened and sized by the slot layout of the
				// draw level.
				int[] resultId = null;
				for (int k = 0; k < itemCount; k++) 
				{
					switch (cardLevel) 
					{
					case 1:
						{
							resultId = new int[1];
							// One card per bag: rand falls in 0 to 12149, so below 10000 gives C,
							// 10000 to 11999 gives B and 12000 to 12149 gives A, roughly 82, 16
							// and 1 percent.
							int rand = NumberUtils.randomInRange(0, cardWeight[0] + cardWeight[1] + cardWeight[2] - 1);
							if (rand < cardWeight[0]) 
							{
								rand = NumberUtils.randomInRange(0, quality_C_list.size() - 1);
								resultId[0] = Integer.parseInt((String)quality_C_list.elementAt(rand));
							}
							else if(rand < cardWeight[0] + cardWeight[1]) 
							{
								rand = NumberUtils.randomInRange(0, quality_B_list.size() - 1);
								resultId[0] = Integer.parseInt((String)quality_B_list.elementAt(rand));
							} 
							else if(rand < cardWeight[0] + cardWeight[1] + cardWeight[2]) 
							{
								rand = NumberUtils.randomInRange(0, quality_A_list.size() - 1);
								resultId[0] = Integer.parseInt((String)quality_A_list.elementAt(rand));
							}
						}
						break;
					
					case 7:
						{
            				int slotType = 0;
							// Sets a 3, 1, 1, 0 slot layout, so the result array holds five cards.
							slotCountA = 3;
							slotCountB = 1;
							slotCountC = 1;
							slotCountD = 0;
							resultId = new int[slotCountA + slotCountB + slotCountC + slotCountD];
							
							// slotType is still 0 in this loop, so each of the first slotCountA
							// slots takes the C branch.
							for (int l = 0; l < slotCountA; l++) {
								if (slotType < cardWeight[0]) 
								{
									int i3 = NumberUtils.randomInRange(0, quality_C_list.size() - 1);
									resultId[l] = Integer.parseInt((String)quality_C_list.elementAt(i3));
								} 
								else if (slotType < cardWeight[0] + cardWeight[1]) 
								{
									int i3 = NumberUtils.randomInRange(0, quality_B_list.size() - 1);
									resultId[l] = Integer.parseInt((String)quality_B_list.elementAt(i3));
								}
							}
							
							// Slot 3 is rolled over C, B and A with the same weights as the
							// single-card draw.
							for (int l = slotCountA; l < slotCountA + slotCountB; l++) 
							{
								slotType = NumberUtils.randomInRange(0, cardWeight[0] + cardWeight[1] + cardWeight[2] - 1);
								if (slotType < cardWeight[0]) 
								{
									int i3 = NumberUtils.randomInRange(0, quality_C_list.size() - 1);
									resultId[l] = Integer.parseInt((String)quality_C_list.elementAt(i3));
								} 
								else if (slotType < cardWeight[0] + cardWeight[1]) 
								{
									int i3 = NumberUtils.randomInRange(0, quality_B_list.size() - 1);
									resultId[l] = Integer.parseInt((String)quality_B_list.elementAt(i3));
								} 
								else if(slotType < cardWeight[0] + cardWeight[1] + cardWeight[2]) 
								{
									int i3 = NumberUtils.randomInRange(0, quality_A_list.size() - 1);
									resultId[l] = Integer.parseInt((String)quality_A_list.elementAt(i3));
								} 
							}
							
							for (int i3 = slotCountA + slotCountC; i3 < slotCountA + slotCountB + slotCountC; i3++) 
							{
								int rand = NumberUtils.randomInRange(0, cardWeight[0] + cardWeight[1] + cardWeight[2] - 1);
								if (rand < cardWeight[0]) 
								{
									rand = NumberUtils.randomInRange(0, quality_C_list.size() - 1);
									resultId[i3] = Integer.parseInt((String)quality_C_list.elementAt(rand));
								}
								else if(rand < cardWeight[0] + cardWeight[1]) 
								{
									rand = NumberUtils.randomInRange(0, quality_B_list.size() - 1);
									resultId[i3] = Integer.parseInt((String)quality_B_list.elementAt(rand));
								} 
								else if(rand < cardWeight[0] + cardWeight[1] + cardWeight[2]) 
								{
									rand = NumberUtils.randomInRange(0, quality_A_list.size() - 1);
									resultId[i3] = Integer.parseInt((String)quality_A_list.elementAt(rand));
								} 
							}
						}
						break;
			            
					case 8:
						{
							int slotType = 0;
							// Sets a 2, 2, 1, 1 layout, six cards per bag: slots 0 and 1 from C,
							// slots 2 to 4 rolled over C, B and A, and slot 5 rolled over B, A and
							// S.
							slotCountA = 2;
							slotCountB = 2;
							slotCountC = 1;
							slotCountD = 1;
							resultId = new int[slotCountA + slotCountB + slotCountC + slotCountD];

							for (int l = 0; l < slotCountA; l++) {
								if (slotType < cardWeight[0]) 
								{
									int i3 = NumberUtils.randomInRange(0, quality_C_list.size() - 1);
									resultId[l] = Integer.parseInt((String)quality_C_list.elementAt(i3));
								} 
								else if (slotType < cardWeight[0] + cardWeight[1]) 
								{
									int i3 = NumberUtils.randomInRange(0, quality_B_list.size() - 1);
									resultId[l] = Integer.parseInt((String)quality_B_list.elementAt(i3));
								} 
							}
							
							for (int l = slotCountA; l < slotCountA + slotCountB; l++) 
							{
								slotType = NumberUtils.randomInRange(0, cardWeight[0] + cardWeight[1] + cardWeight[2] - 1);
								if (slotType < cardWeight[0]) 
								{
									int i3 = NumberUtils.randomInRange(0, quality_C_list.size() - 1);
									resultId[l] = Integer.parseInt((String)quality_C_list.elementAt(i3));
								} 
								else if(slotType < cardWeight[0] + cardWeight[1]) 
								{
									int i3 = NumberUtils.randomInRange(0, quality_B_list.size() - 1);
									resultId[l] = Integer.parseInt((String)quality_B_list.elementAt(i3));
								} 
								else if(slotType < cardWeight[0] + cardWeight[1] + cardWeight[2]) 
								{
									int i3 = NumberUtils.randomInRange(0, quality_A_list.size() - 1);
									resultId[l] = Integer.parseInt((String)quality_A_list.elementAt(i3));
								} 
							}
							
							
							for (int i3 = slotCountA + slotCountB; i3 < slotCountA + slotCountB + slotCountC; i3++) 
							{
								int rand = NumberUtils.randomInRange(0, cardWeight[0] + cardWeight[1] + cardWeight[2] - 1);
								if (rand < cardWeight[0]) 
								{
									rand = NumberUtils.randomInRange(0, quality_C_list.size() - 1);
									resultId[i3] = Integer.parseInt((String)quality_C_list.elementAt(rand));
								}
								else if(rand < cardWeight[0] + cardWeight[1]) 
								{
									rand = NumberUtils.randomInRange(0, quality_B_list.size() - 1);
									resultId[i3] = Integer.parseInt((String)quality_B_list.elementAt(rand));
								} 
								else if(rand < cardWeight[0] + cardWeight[1] + cardWeight[2]) 
								{
									rand = NumberUtils.randomInRange(0, quality_A_list.size() - 1);
									resultId[i3] = Integer.parseInt((String)quality_A_list.elementAt(rand));
								} 
							}
							
							
							for (int i3 = slotCountA + slotCountB + slotCountC; i3 < slotCountA + slotCountB + slotCountC + slotCountD; i3++) 
							{
								// The last slot leaves C out: rand falls in 0 to 2209, so below
								// 2000 gives B, 2000 to 2149 gives A, and 2150 to 2209 gives S.
								int rand = NumberUtils.randomInRange(0, cardWeight[3] + cardWeight[1] + cardWeight[2] - 1);
								if (rand < cardWeight[1]) 
								{
									int n = NumberUtils.randomInRange(0, quality_B_list.size() - 1);
									resultId[i3] = Integer.parseInt((String)quality_B_list.elementAt(n));
								} 
								else if(rand < cardWeight[1] + cardWeight[2]) 
								{
									int n = NumberUtils.randomInRange(0, quality_A_list.size() - 1);
									resultId[i3] = Integer.parseInt((String)quality_A_list.elementAt(n));
								} 
								else if(rand < cardWeight[1] + cardWeight[2] + cardWeight[3]) 
								{
									// Without any S card, an A card is drawn instead
									if(quality_S_list.size() <= 0)
									{
										int n = NumberUtils.randomInRange(0, quality_A_list.size() - 1);
										resultId[i3] = Integer.parseInt((String)quality_A_list.elementAt(n));
									}
									else
									{
										int n = NumberUtils.randomInRange(0, quality_S_list.size() - 1);
										resultId[i3] = Integer.parseInt((String)quality_S_list.elementAt(n));
									}
								} 
							}
						}
						break;
					}
				
					// Each drawn card is added to GameState on its own; the third argument is true
					// only while the cards of the last bag are added. Cards with the same display
					// name merge into one result row through addResult.
					for (int o = 0; o < resultId.length; o++) 
					{
						PageItem card = new PageItem();
						card.loadData(resultId[o]);
						GameState.addCard(card, 1, k == itemCount - 1);
						if (showInfo) 
						{
							addResult(card.getDisplayName(), 1);
							dialogType = 1;
						}
					}
				}
				break;

			case 4:
				
				// Each unit picks one random functions entry of the form item index 'x' count and
				// grants that item; the result row uses displayName.
				for (int i = 0; i < itemCount; i++) 
				{
					int random = NumberUtils.randomInRange(0, item.functions.length - 1);
					String[] rndItem = RichText.split(item.functions[random], 'x');
					ItemData giftItem = new ItemData();
					giftItem.loadItem(Integer.parseInt(rndItem[0]));
					int giftCount = Integer.parseInt(rndItem[1]);
					GameState.addItem(giftItem, giftCount, true);
					if (showInfo) 
					{
						addResult(giftItem.displayName, giftCount);
						dialogType = 1;
					}
				}
				
				break;
			
			case 5:
				// Each unit grants every functions entry as cards, each entry an index and a count
				// separated by 'x'; with two units every count is granted twice and addResult sums
				// the rows.
				for (int i = 0; i < itemCount; i++) {
					for (int n = 0; n < item.functions.length; n++) 
					{

						String[] battleItem = RichText.split(item.functions[n],'x');
						PageItem giftItem = new PageItem();
						giftItem.loadData(Integer.parseInt(battleItem[0]));
						int giftCount = Integer.parseInt(battleItem[1]);
						GameState.addCard(giftItem, giftCount, true);
						if (showInfo) 
						{
							addResult(giftItem.getDisplayName(), giftCount);
						}
					}
					dialogType = 1;
				}
				break;

			case 6:
				
				// Same as the card case but grants items through addItem, and labels result rows
				// with name instead of displayName.
				for (int i = 0; i < itemCount; i++) 
				{
					for (int n = 0; n < item.functions.length; n++) 
					{
						String[] rndItem = RichText.split(item.functions[n], 'x');
						ItemData giftItem = new ItemData();
						giftItem.loadItem(Integer.parseInt(rndItem[0]));
						int giftCount = Integer.parseInt(rndItem[1]);
						GameState.addItem(giftItem, giftCount, true);
						if (showInfo) 
						{
							addResult(giftItem.name, giftCount);
						}
					}
					dialogType = 1;
				}
				break;
				
			case 8:
				// Gems: functions[0] per unit, summed and added through addGems.
				int diamond = 0;
				for (int i = 0; i < itemCount; i++) {
					diamond += Integer.parseInt(item.functions[0].trim());
				}
				GameState.addGems(diamond);
				if (showInfo) {
					addResult("获得元宝：", diamond);
					dialogType = 0;
				}
				break;
		}

		// Consumes the used units by passing a negative count to the same addItem call that grants
		// items.
		GameState.addItem(item, -itemCount, true);
		
		if (showInfo) 
		{
			String resultInfo = "";
			for (int i = 0; i < resultNames.size(); i++) {
				resultInfo = (String)resultNames.elementAt(i) + (String)resultCounts.elementAt(i) + "</N>";
			}
			showResult(dialogType, resultInfo);
		}

		return true;
	}



	/**
	 * Type 0 builds a fixed 300 by 300 text window; type 1 builds a list window sized to the
	 * result rows. Each call replaces resultDialog, plays the money sound and opens the dialog.
	 */
	private static void showResult(int resultType, String info) 
	{
		ShopPage.resultType = resultType;
		if (resultType == 0) 
		{
			resultDialog = new PageWindow(new Rect(100, 240, 300, 300, "xywh"), 1);
			resultDialog.setMessages(new String[]{"提示", info});
			resultDialog.setOptionNames(new String[] {"确 定"});
		} 
		else if(resultType == 1) 
		{
			if (itemBarPanel == null) 
			{
				itemBarPanel = new PageListView("/Images/PageUI/Skin/", "ItemBar_8");
			}
			
			int itemHeight = itemBarPanel.getItemHeight();
			// Each row is name, "x" and count; the column offsets 100, 180 and 260 are stored next
			// to the texts in the model's selected vector.
			String[][] texts = new String[resultNames.size()][3];
			Vector strings = new Vector();
			PageBuffer rendererInfo = new PageBuffer();
			rendererInfo.pages = strings;
			rendererInfo.selected.addElement(texts);
			rendererInfo.selected.addElement(new int[]{100, 180, 260});
			int total = 0;
			for (int i = 0; i < texts.length; i++) 
			{
				texts[i][0] = (String)resultNames.elementAt(i);
				texts[i][1] = "x";
				texts[i][2] = (String)resultCounts.elementAt(i);
				total += itemHeight;
				strings.addElement(new ColumnTextRenderer());
			}
			
			// Height example: with itemHeight 40 and three rows, total is 120, minHeight is
			// max(160, 240) = 240 and maxHeight is min(430, 240) = 240, which leaves a 120 pixel
			// list area once 50 above and 70 below are taken off.
			int minHeight = Math.max(minPanelHeight, total + 50 + 70);
			int maxHeight = Math.min(maxPanelHeight, minHeight);
			windowRect = new Rect(36, 120, 400, maxHeight, "xywh");
			// The window is made 20 pixels taller than windowRect, while contentRect is cut from
			// windowRect, keeping 30 pixels on each side of the list.
			Rect buttonRect = new Rect(windowRect.x, windowRect.y, windowRect.width, windowRect.height+ 20, "xywh");
			resultDialog = new PageWindow(buttonRect, 4);
			resultDialog.setMessages(new String[]{"提示"});
			resultDialog.setOptionNames(new String[] {"确 定"});
			contentRect = new Rect(windowRect.x + 30, windowRect.y + 50, windowRect.width - 60, windowRect.height - 50 - 70, "xywh");
			itemBarPanel.setBounds(contentRect);
			itemBarPanel.setListModel(rendererInfo);
		}
		SoundPlayer.getInstance().playSound("/Music/wav/field_money.wav");
		resultDialog.open();
	}

	/**
	 * Rebuilds itemList for the current actionMode and selectedTab, then gives itemBar a new model
	 * and selectedItem a fresh value.
	 */
	private void refreshItemList() 
	{
		Vector itemSource;
		// Buy mode loads every item index named by ListCount in the cached list file and keeps
		// those with level above -2; use mode lists GameState.items directly.
		if (actionMode == 0) 
		{
			itemSource = new Vector();
			String listData = GameDataCache.readCachedText("/GameData/ItemDataList.gdb");
			String listCount = RichText.extractSegment(listData, "<ListCount>", "</ListCount>", "010");
			int count = Integer.parseInt(listCount.trim());
			for (int i = 0; i < count; i++) 
			{
				ItemData item = new ItemData();
				item.loadItem(i);
				if(item.level > -2)
				{
					itemSource.addElement(item);
				}
			}
		} 
		else 
		{
			itemSource = GameState.items;
			int count = GameState.items.size();
		}


		itemList.removeAllElements();
		for (int i = 0; i < itemSource.size(); i++) 
		{
			ItemData item = (ItemData)itemSource.elementAt(i);
			int tab = item.tag;
			if (tab == selectedTab) 
			{
				if (actionMode == 0) 
				{
					// In buy mode an item is listed only if its price in the current currency is
					// not -1; with a currency other than 0 or 1 the cost stays 0 and the item is
					// listed.
					int cost = 0;
					if(currencyType == 0)
					{
						cost = item.priceGold;
					}
					else if(currencyType == 1)
					{
						cost = item.pricePoint;
					}
					
					if (cost != -1) 
					{
						// Inserts before the first entry with a lower level, giving descending
						// levels with ties placed after existing entries. Example: levels 3, 1, 2
						// give [3], then [3, 1], then [3, 2, 1].
						if (itemList.size() != 0) 
						{
							boolean isBigger = true;
							for (int a = 0; a < itemList.size(); a++) 
							{
								ItemData itemB = (ItemData)itemList.elementAt(a);
								if (item.level > itemB.level) 
								{
									isBigger = true;
									itemList.insertElementAt(item, a);
									break;
								}
									
								isBigger = false;
							}
								
							if (!isBigger) 
							{
								itemList.addElement(item);
							}
						}
						else
						{
							itemList.addElement(item);
						}
					}


				} else if (actionMode == 1) {
					itemList.addElement(item);
				}
			}
		}

		// Reversing the buy list turns it into ascending level order, so [3, 2, 1] is shown as [1,
		// 2, 3].
		if (actionMode == 0) {
			Vector temp = new Vector();

			for (int i = itemList.size() - 1; i >= 0; i--) {
				temp.addElement(itemList.elementAt(i));
			}
			itemList = temp;
		}

		// The model carries one ShopItemRenderer per row in pages, and the item list plus a vector
		// of actionMode and currencyType in selected.
		Vector d = new Vector();
		ShopItemRenderer.loadImages();
		for (int i = 0; i < itemList.size(); i++)
		{
			d.addElement(new ShopItemRenderer());
		}

		Vector vector = new Vector();
		vector.addElement(new Integer(actionMode));
		vector.addElement(new Integer(currencyType));


		PageBuffer model = new PageBuffer();

		model.pages = d;
		model.selected.addElement(itemList);
		model.selected.addElement(vector);

		itemBar.setListModel(model);
		// selectedItem is cleared and then taken from the list view's current selection, so it
		// stays null on an empty tab.
		selectedItem = null;
		if (itemList.size() > 0) 
		{
			selectedItem = (ItemData)itemList.elementAt(itemBar.getSelected());
		}
	}

	/**
	 * Copies the slider index into selectedCount and rewrites the dialog's two message lines: buy
	 * mode shows the total from getTotalCost, use mode shows the count. The color tag is
	 * GameState.colors[1] in hex with its first two characters dropped. Called every update while
	 * the dialog is open and after each slider drag event.
	 */
	private void updateCountLabel() 
	{
		if (actionMode == 0) 
		{
			if (selectedItem != null) 
			{
				String desc01 = "";
				if (currencyType == 0) 
				{
					desc01 = "消耗铜币 :  ";
				}
				else if(currencyType == 1) 
				{
					desc01 = "消耗元宝 :  ";
				}
				
				selectedCount = buyDialog.getSelectBar().getIndex();
				String tempHex = "<C=" + NumberUtils.toHexString(GameState.colors[1]).substring(2) + ">";
				buyDialog.setMessages(new String[]{tempHex + "滑动选择数量</C>", tempHex + desc01 + "</C></N>" + tempHex + getTotalCost() + "</C>"});
			}
		} else if (actionMode == 1) {
			selectedCount = buyDialog.getSelectBar().getIndex();
			String tempHex = "<C=" + NumberUtils.toHexString(GameState.colors[1]).substring(2) + ">";
			buyDialog.setMessages(new String[]{tempHex + "滑动选择数量</C>", tempHex + "使用数量 ：" + "</C></N>" + tempHex + buyDialog.getSelectBar().getIndex() + "</C>"});
		}
	}

	/**
	 * Sets the slider range and opens buyDialog. In copper buy mode the cap is the affordable
	 * count, e.g. gold 250 and priceGold 100 give 2, raised to 1 when nothing is affordable so
	 * buySelected then refuses it; gem buy mode keeps 99; use mode caps at the owned count.
	 */
	private void openCountDialog() 
	{
		if (actionMode == 0) {
			selectedCount = 1;
			maxCount = 99;
			if (selectedItem != null) 
			{
				if (currencyType == 0) 
				{
					maxCount = GameState.getGold() / selectedItem.priceGold;
					if (maxCount < 1) 
					{
						maxCount = 1;
					}
				}
				else if(currencyType == 1) 
				{
				}
			}
		}
		else if(actionMode == 1) 
		{
			selectedCount = 1;
			maxCount = 1;
			if (selectedItem != null) 
			{
				maxCount = selectedItem.getCount();
			}
		}

		// The dialog is built once and reused; setPageCount and refreshSelectBar then resize its
		// slider to the new maxCount.
		if (buyDialog == null) 
		{
			buyDialog = new PageWindow(new Rect(20, 200, 440, 320, "xywh"), 5, true);
		}
		
		buyDialog.setPageCount(maxCount);
		buyDialog.refreshSelectBar();
		
		// Scrolls the slider by offsets based on its item height and one third of its max offset
		// before the labels are written; the integer arithmetic multiplies before it divides by 3.
		buyDialog.getSelectBar().fling(-buyDialog.getSelectBar().getItemHeight() - 8, -(buyDialog.getSelectBar().getMaxOffset() * 1/3) + buyDialog.getSelectBar().getItemHeight() * 1, true);
		buyDialog.setOptionNames(new String[]{"确 定", "取 消"});
		updateCountLabel();
		buyDialog.open();
	}

	/**
	 * Adds amount to the row with the same name or appends a new row. Counts are stored as decimal
	 * strings, so the old count is parsed, summed and written back at the same index; adding 2 and
	 * then 3 under one name leaves "5".
	 */
	public static void addResult(String name, int amount) {
		boolean o = false;

		for (int i = 0; i < resultNames.size(); i++) {
			if (((String)resultNames.elementAt(i)).equals(name)) {
				int current = Integer.parseInt((String)resultCounts.elementAt(i)) + amount;
				resultCounts.removeElementAt(i);
				resultCounts.insertElementAt(current + "", i);
				o = true;
			}
		}

		if (!o) {
			resultNames.addElement(name);
			resultCounts.addElement(amount + "");
		}
	}

	/**
	 * Charges getTotalCost in the current currency and adds selectedCount of selectedItem to the
	 * inventory. Too little copper shows a float tip and returns; too few gems opens a recharge
	 * prompt and returns. getTotalCost reads selectedItem before any null check here, so a
	 * selection is required.
	 */
	private void buySelected() 
	{
		if(currencyType == 0)
		{
			if (GameState.getGold() < getTotalCost()) {
				FloatTipBar.addTipFromData("<Data>1;4;1</Data><Info>铜币不足，购买失败</Info>");
				return;
			}

			GameState.addGold(-getTotalCost());
			
			GameState.addItem(selectedItem, selectedCount, true);
		}
		else if(currencyType == 1)
		{
			if (GameState.getGems() < getTotalCost()) 
			{
				// statOne 0 marks this prompt so onDialogResult opens the charge page when the
				// first option is chosen.
				PropertyBag buyBag = new PropertyBag();  
				buyBag.statOne = 0;
				DialogWindow.open(this, this, GameCanvas.graphics.getFont(), "提示", "元宝不足，购买失败，点击立即充值按钮，跳转到购买元宝界面。", new String[]{"立即充值", "继续游戏"}, buyBag);
				return;
			}

			GameState.addGems(-getTotalCost());
			
			GameState.addItem(selectedItem, selectedCount, true);
			
			if(selectedItem != null)
			{
				// After a gem purchase, analytics events are sent for items 68 to 72, for card
				// bags by level and for type 0 items. A level of exactly 17 matches the first card
				// bag range because that range is tested first.
				if(selectedItem.getId() == 68 || selectedItem.getId() == 69 || selectedItem.getId() == 70 || selectedItem.getId() == 71 || selectedItem.getId() == 72)
				{
					TinybeeLogger.getInstance().sendSimpleEvent("BuyBattleItemFromShop", true);
				}
				
				if(selectedItem.type == 3)
				{
					if(selectedItem.level >= 1 && selectedItem.level <= 17)
					{
						TinybeeLogger.getInstance().sendSimpleEvent("BuyCardBag_1", true);
					}
					else if(selectedItem.level >= 17)
					{
						TinybeeLogger.getInstance().sendSimpleEvent("BuyCardBag_2", true);
					}
				}
				
				if(selectedItem.type == 0)
				{
					TinybeeLogger.getInstance().sendSimpleEvent("BuyMaterial", true);
				}
			}
		}

		// The success tip is shown for both currencies and puts GameState.colors 10 and 5 into its
		// O and C tags around the count.
		if (selectedItem != null && selectedCount > 0) 
		{
			String temp = "<O=" + NumberUtils.toHexString(GameState.colors[10]).substring(2) + ">" + "<C=" + NumberUtils.toHexString(GameState.colors[5]).substring(2) + ">" + "x" + selectedCount + " </C></O>";
			FloatTipBar.addTipFromData("<Data>2;4;1</Data><Info>成功购买 " + selectedItem.displayName + temp + "</Info>");
		}
	}

	/**
	 * Draws the selected item's detail: a border frame chosen by rank (C 0, B 1, A 2, S 3, none
	 * for other ranks) and the icon frame selectedItem.icon at sprite rect 11, then the info rich
	 * text in white inside rect 10.
	 */
	private void paintItemIcon(Graphics g) 
	{
		if (selectedItem != null) 
		{
			Rect detail = this.pageSprite.getRects()[11];
			if (selectedItem.rank.equals("C")) 
			{
				ShopItemRenderer.borderSprite.setAnimIndex(0);
				ShopItemRenderer.borderSprite.drawAt(g,detail.x,detail.y);
			} 
			else if (selectedItem.rank.equals("B")) 
			{
				ShopItemRenderer.borderSprite.setAnimIndex(1);
				ShopItemRenderer.borderSprite.drawAt(g,detail.x,detail.y);
			} 
			else if (selectedItem.rank.equals("A")) 
			{
				ShopItemRenderer.borderSprite.setAnimIndex(2);
				ShopItemRenderer.borderSprite.drawAt(g,detail.x,detail.y);
			} 
			else if(selectedItem.rank.equals("S")) 
			{
				ShopItemRenderer.borderSprite.setAnimIndex(3);
				ShopItemRenderer.borderSprite.drawAt(g,detail.x,detail.y);
			}

			ShopItemRenderer.icon.setAnimIndex(selectedItem.icon);
			ShopItemRenderer.icon.drawAt(g, detail.x,detail.y);

			Rect textArea = this.pageSprite.getRects()[10];
			g.setColor(0x00FFFFFF);
			RichText.drawRichText(g, selectedItem.getInfo(), textArea.x, textArea.y, textArea.width, 20);
		}
	}

	/**
	 * Opens the page sprite and loads the tab button, button font, number image, item list view
	 * and system icons. itemBar takes sprite rect 9, the same block number handleClick treats as
	 * the list. The page sprite is then registered with TriggerManager.
	 */
	@Override
	public void onEnter() 
	{
		pageSprite.open();
		
		tagButton = new Sprite("/Images/PageUI/Skin/","Shop_TagButtom.sprite");
		tagButton.open();		
		tagButton.setAnimIndex(0);

		textFont = new ModuleLoader(ImageUtils.loadImage("/Images/PageUI/Skin/AutoWindow.png"), "/Images/PageUI/Skin/", "AutoWindow.sprite");

		numberImage = ImageUtils.loadImage("/Images/PageUI/Skin/num2.png");
		itemBar = new PageListView("/Images/PageUI/Skin/", "ItemBar_1");
		itemBar.setBounds(pageSprite.getRects()[9]);
		systemIcon = new Sprite("/Images/PageUI/Skin/", "SystemIcon.sprite");
		systemIcon.open();
		
		TriggerManager.register(pageSprite);
	}
	
	
	/**
	 * Only the statOne 0 prompt from buySelected is handled: option 0 opens ChargePage with this
	 * page; other options and a null bag do nothing.
	 */
	@Override
	public void onDialogResult(int lastOption,PropertyBag bag)
	{
		if(bag != null)
		{
			switch(bag.statOne)
			{
				case 0:
					if(lastOption == 0)
					{
						ChargePage.showChargePage(this);
					}
					break;
			}
		}
	}

	/**
	 * Prints the message after the given number in brackets; logFlag and logInt print the same
	 * way.
	 */
	public void logMessage(String msg,int lineNumber)
	{
		System.out.println("[" + lineNumber + "] " + msg);
	}
	
	public void logFlag(boolean value,int lineNumber)
	{
		System.out.println("[" + lineNumber + "] " + value);
	}
	
	/**
	 * The x and y pair encodes the touch phase: (2,1) starts a drag, (1,1) moves it, (1,3) ends
	 * it, and (2,3) is the tap that hits buttons and blocks. The first open layer takes the event:
	 * buyDialog, then resultDialog, then the page. Returns the number found by the last hit test
	 * or drag target lookup, or 0.
	 */
	@Override
	public int handleClick(int x, int y, Point clickPoint) 
	{
		int eventNumber = 0;
		if (this.buyDialog != null && this.buyDialog.isOpen()) 
		{
			if (x == 2 && y == 3) 
			{
				eventNumber = buyDialog.hitIndex(clickPoint.x, clickPoint.y, 0);
				BattleLog.logText("eventNumber : " + eventNumber);
				switch (eventNumber) 
				{
					// Confirm closes the dialog first, then buys or uses selectedCount; a use also
					// rebuilds the list because the owned counts changed. Both confirm and cancel
					// reset the count to 1.
					case 0:
						buyDialog.close();
						if (actionMode == 0) 
						{
							buySelected();
						} 
						else if (actionMode == 1) 
						{
							useItem(selectedItem, selectedCount, true);
							refreshItemList();
						}
						selectedCount = 1;
						buyDialog.setCurrentPage(selectedCount);
						break;
						
					case 1: 
						buyDialog.close();
						selectedCount = 1;
						buyDialog.setCurrentPage(selectedCount);
						break;
				}
			}
			
			if (x == 2 && y == 1)
			{
				buyDialog.getSelectBar().startDrag(clickPoint, this.pageCounter);
				updateCountLabel();
			}
			
			if (x == 1 && y == 1)
			{
				buyDialog.getSelectBar().dragTo(clickPoint, this.pageCounter);
				updateCountLabel();
			}
			
			if (x == 1 && y == 3)
			{
				buyDialog.getSelectBar().endDrag(clickPoint, this.pageCounter);
				updateCountLabel();
				System.out.println("拖拽结束了");
				
			}
		}
		else if(resultDialog != null && resultDialog.isOpen())
		{
			if (x == 2 && y == 3) 
			{
				eventNumber = resultDialog.hitIndex(clickPoint.x, clickPoint.y, 0);
				BattleLog.logText("eventNumber : " + eventNumber);
				switch (eventNumber) {
					case 0: 
						resultDialog.close();
						break;
				}
				// With a list result, the same tap is also passed to itemBarPanel when it lands
				// inside contentRect.
				if (resultType == 1 && contentRect != null) 
				{
					if (contentRect.isNear(clickPoint.x, clickPoint.y, 0)) 
					{
						itemBarPanel.handleTouch(clickPoint.x, clickPoint.y);
					}
				}

			}
			
			if (x == 2 && y == 1)
			{
				dragState = 5;
				if (contentRect != null && contentRect.isNear(clickPoint.x, clickPoint.y, 0))
				{
					itemBarPanel.startDrag(clickPoint,this.pageCounter);
				}
				System.out.println("发生了拖拽");
			}
			
			if (x == 1 && y == 1)
			{
				dragState = 4;
				if (contentRect != null)
				{
					itemBarPanel.dragTo(clickPoint, this.pageCounter);
				}
			}
			
			if (x == 1 && y == 3)
			{
				dragState = 6;
				if (contentRect != null)
				{
					itemBarPanel.endDrag(clickPoint, this.pageCounter);
				}
				System.out.println("拖拽结束了");
				
			}

		}
		else 
		{
			if (x == 2 && y == 3)
			{
				eventNumber = pageSprite.findClickedBlock(clickPoint.x, clickPoint.y, 0);
				switch (eventNumber) 
				{
					// Block 1 sets resultCode 1 and stops the page from taking further clicks.
					case 1:
						resultCode = 1;
						setClickable(false);
						break;
						
					// Blocks 2, 3 and 4 select tabs 0, 1 and 2; tapping the tab already shown does
					// nothing.
					case 2:
					case 3:
					case 4:
						if(this.selectedTab != eventNumber - 2)
						{
							this.selectedTab = eventNumber - 2;
							this.setSelectedTab(this.selectedTab);
						}
						break;	
						
					// Block 7 buys only in buy mode and only when the last paint set canBuy.
					case 7:
						if (ShopPage.actionMode == 0) 
						{
							if (this.canBuy) 
							{
								openCountDialog();
							}
						}
						break;	
					
					// Block 9 is the list; the tapped row becomes selectedItem.
					case 9:
						this.itemBar.handleTouch(clickPoint.x, clickPoint.y);
						if (itemList.size() > 0) 
						{
							selectedItem = (ItemData)itemList.elementAt(itemBar.getSelected());
						}
						break;
						
					// Block 12 uses one unit at once without the dialog; type 0 items are never
					// used here.
					case 12:
						if (ShopPage.actionMode == 1) 
						{
							if (selectedItem != null) 
							{
								if (selectedItem.type == 0) 
								{
									break;
								}
								useItem(selectedItem, 1, true);
								refreshItemList();
							}
						}
						break;
						
					// Block 13 opens the count dialog for a batch use, under the same type 0 rule.
					case 13:
						if (ShopPage.actionMode == 1 && selectedItem != null && selectedItem.type != 0) 
						{
							openCountDialog();
						}
						break;
				}

			}
			
			// Only a press on block 9 starts a list drag.
			if (x == 2 && y == 1)
			{
				dragState = 5;
				
				eventNumber = pageSprite.findClickedBlock(clickPoint.x, clickPoint.y, 0);
				
				switch(eventNumber)
				{
					case 9:
					{
						// The drag target is saved at press, so move and end events keep going to
						// the list even when the finger leaves block 9. The release resets it.
						this.dragTarget = 9;
						this.itemBar.startDrag(clickPoint,this.pageCounter);
					}
					break;
				}
				
				System.out.println("发生了拖拽");
			}
			
			if (x == 1 && y == 1)
			{
				dragState = 4;
				
				eventNumber = this.dragTarget;
				
				switch(eventNumber)
				{
					case 9:
					{
						this.itemBar.dragTo(clickPoint, this.pageCounter);
					}
					break;
					
					default:
						break;
				}
			}
			
			if (x == 1 && y == 3)
			{
				dragState = 6;
				
				eventNumber = this.dragTarget;
				
				switch(eventNumber)
				{
					case 9:
					{
						this.itemBar.endDrag(clickPoint, this.pageCounter);
					}
					break;
				}	
				this.dragTarget = 0;
				
				System.out.println("拖拽结束了");
				
			}
		}
		return eventNumber;
	}

	/**
	 * Shows the tab button frame for index and rebuilds the list; refreshItemList reads the
	 * selectedTab field, so callers set it first.
	 */
	public void setSelectedTab(int index) 
	{
		tagButton.setAnimIndex(index);
		refreshItemList();
	}
	
	/**
	 * Drops the dialog, font, number image and system icons and resets tab and count;
	 * openCountDialog recreates buyDialog, while the others are only recreated by onEnter.
	 */
	public void clear() 
	{
		systemIcon = null;
		buyDialog = null;
		textFont = null;
		selectedTab = 0;
		selectedCount = 1;
		numberImage = null;
	}

	public void logInt(int value,int lineNumber)
	{
		System.out.println("[" + lineNumber + "] " + value);
	}
	
	/**
	 * Resets the shared currencyType to copper, clears the page's resources and marks it paused.
	 */
	@Override
	public void onExit() 
	{
		currencyType = 0;
		clear();
		paused = true;
		
		this.selectedTab = 0;
	}

	/**
	 * Price times selectedCount in the current currency, or 0 with no selection or another
	 * currency; e.g. pricePoint 30 and count 4 in gems give 120.
	 */
	public int getSafeTotalCost()
	{
		int safeCost = 0;
		
		if(this.selectedItem != null)
		{
			if(currencyType == 0)
			{
				safeCost = this.selectedItem.priceGold * this.selectedCount;
			}
			else if(currencyType == 1)
			{
				safeCost = this.selectedItem.pricePoint * this.selectedCount;
			}
		}
		
		return safeCost;
	}
	
	/**
	 * Same product as getSafeTotalCost, but it reads selectedItem without a null check, so it may
	 * only be called when an item is selected.
	 */
	public int getTotalCost() 
	{
		int priceTotal = 0;
		if (currencyType == 0) 
		{
			priceTotal = this.selectedItem.priceGold * selectedCount;
		} else if (currencyType == 1) {
			priceTotal = this.selectedItem.pricePoint * selectedCount;
		}

		return priceTotal;
	}

	/**
	 * Draws the frame for the mode, the tab button at rect 5, the list and the selected item's
	 * detail, then the mode's buttons and balances, and finally buyDialog and the result dialog so
	 * they cover the page.
	 */
	@Override
	public void paint(Graphics g) 
	{
		if (actionMode == MODE_USE_FLAG) {
			this.pageSprite.setAnimIndex(1);
		}else{
			this.pageSprite.setAnimIndex(MODE_NONE);
		}
		

		this.pageSprite.drawAt(g, offsetX, offsetY);
			
		tagButton.drawAt(g, this.pageSprite.getRects()[5].x,this.pageSprite.getRects()[5].y);
		
		itemBar.draw(g);
		paintItemIcon(g);
		
		g.setColor(0x00FF00FF);

		
		// Use mode shows the use buttons only for items whose type is not 0, and shows both
		// balances: gems at rects 15 and 14, copper at rects 6 and 8.
		if (actionMode == 1) {
			if (selectedItem != null && selectedItem.type != 0) {
				PageWindow.drawButton(g, this.pageSprite.getRects()[12].centerX, this.pageSprite.getRects()[12].centerY, "单个使用", textFont);
				PageWindow.drawButton(g, this.pageSprite.getRects()[13].centerX, this.pageSprite.getRects()[13].centerY, "批量使用", textFont);
			}

        	Rect scoreRect = this.pageSprite.rects[15];
        	systemIcon.setAnimIndex(1);
        	systemIcon.drawAt(g, scoreRect.centerX, scoreRect.centerY);
        	scoreRect = this.pageSprite.rects[14];
        	
        	
        	// Each glyph is drawn from a tenth of the number image's width.
        	UiDrawing.drawText(g, this.numberImage, GameState.getGems() + "", scoreRect.x, scoreRect.centerY, this.numberImage.getWidth() / 10, this.numberImage.getHeight(), -2, 6);
			
        	Rect copperRect = this.pageSprite.rects[6];
        	systemIcon.setAnimIndex(0);
        	systemIcon.drawAt(g, copperRect.centerX, copperRect.centerY);
        	copperRect = this.pageSprite.rects[8];
        	UiDrawing.drawText(g, this.numberImage, GameState.getGold() + "", copperRect.x, copperRect.centerY, this.numberImage.getWidth() / 10, this.numberImage.getHeight(), -2, 6);
		}
		else if(actionMode == MODE_BUY_FLAG) {
			// Buy mode shows only the balance of the current currency.
			Rect rect = this.pageSprite.rects[6];
			int ownCount = 0;
			if (currencyType == KIND_PART_0) 
			{
				systemIcon.setAnimIndex(0);
				ownCount = GameState.getGold();
			}
			else if(currencyType == KIND_PART_1) 
			{
				systemIcon.setAnimIndex(1);
				ownCount = GameState.getGems();
			}
			else
			{
				ownCount = 0;
			}
			
			systemIcon.drawAt(g, rect.centerX, rect.centerY);
			rect = this.pageSprite.rects[8];
			UiDrawing.drawText(g, this.numberImage, ownCount + "", rect.x, rect.centerY, this.numberImage.getWidth() / 10, this.numberImage.getHeight(), -2, 6);
			rect = this.pageSprite.getRects()[7];
			// canBuy needs a selected item with level from 0 up to the player's level; a level 5
			// player can buy levels 0 to 5, and the listed level -1 items are never buyable.
			if(selectedItem != null && selectedItem.level >= 0 && selectedItem.level <= GameState.getPlayer().level)
			{
				this.canBuy = true;
			}
			else
			{
				this.canBuy = false;
			}
			
			
			if (this.canBuy) 
			{
				PageWindow.drawButton(g, rect.centerX, rect.centerY, "购 买", textFont);
			}
		}

		if (this.buyDialog != null && this.buyDialog.isOpen()) 
		{
			this.buyDialog.draw(g);
		}

		paintDialog(g, this.textFont);
		
	}

	/**
	 * Clears paused and rebuilds the list for the stored tab, which needs itemBar and tagButton
	 * from onEnter.
	 */
	@Override
	public void start() {
		paused = false;
		setSelectedTab(selectedTab);
	}

	/**
	 * Advances pageCounter, which handleClick passes to every drag call, and keeps the count label
	 * matched to the slider while buyDialog is open.
	 */
	@Override
	public void update() {
		pageCounter++;

		pageSprite.update();
		if (this.buyDialog != null && this.buyDialog.isOpen()) {
			updateCountLabel();
		}
	}
}
