/*
 * Loads the guide triggers for one screen from two cached data files and runs at most one of them
 * at a time. load builds a GuideManager for each listed index and skips those already done, those
 * for another screen and those with EventID -1; loadEvents then fills the steps of each kept
 * trigger. update picks the first trigger whose condition holds as current and then forwards each
 * tick to it, while paint and onEvent forward only to current. The triggers vector, current and
 * registry are static state shared by every caller.
 */
package com.game.client.guide;

import com.game.engine.util.RichText;
import javax.microedition.lcdui.Graphics;
import com.game.battle.BlockSelectPage;
import com.game.battle.GameDataCache;
import com.game.battle.GameState;
import com.game.battle.Page;
import com.game.battle.UiDrawing;
import com.a.a.layout.Point;
import com.a.a.layout.Rect;
import com.a.a.player.Player2;

import java.util.Hashtable;
import java.util.Vector;

public class TriggerManager
{
	static TriggerManager instance;

	public static Vector triggers;

	public static GuideManager current;

	public static short activeTagIndex;

	/**
	 * Maps a page's fileNameStem to that page; load empties it.
	 */
	public static Hashtable registry;

	static {

		triggers = new Vector();

		activeTagIndex = -1;

		registry = new Hashtable();
	}

	public static void onEvent(int eventType, int keyCode, Point point)
	{
		if (current != null)
		{
			current.handleInput(eventType, keyCode, point);

		}
	}

	/**
	 * A later page with an already registered stem is ignored, so the first registration wins.
	 */
	public static void register(BlockSelectPage forPage)
	{
		if (instance == null)
		{
			instance = new TriggerManager();
		}
		if (!registry.containsKey(forPage.fileNameStem))
		{
			registry.put(forPage.fileNameStem, forPage);
		}
	}

	public static void load(Page forPage, int screenId)
	{
		// Old triggers are dropped before parsing, and an active guide is repointed to the new
		// page instead of being stopped, since neither clear nor load sets current to null.
		clear();
		if (current != null)
		{
			current.page = forPage;
		}

		registry.clear();

		String triggerListContent = GameDataCache.readCachedText("/GameData/help/TriggerList.gdb");
		String listCountRaw = RichText.extractSegment(triggerListContent, "<ListCount>", "</ListCount>", "010");

		// A non-numeric count or field makes parseInt throw, which aborts the whole load.
		int listCount = Integer.parseInt(listCountRaw.trim());

		for (int i = 0; i < listCount; ++i)
		{
			GuideManager guideManager = new GuideManager();
			guideManager.id = i;
			guideManager.page = forPage;
			String indexXml =

			RichText.extractSegment(triggerListContent, "<Index=" + i + ">", "</Index=" + i + ">", "010");

			guideManager.tagIndex = (short) Integer.parseInt(RichText.extractSegment(indexXml, "<TagIndex>", "</TagIndex>", "010").trim());

			guideManager.expectedState = (short) Integer.parseInt(RichText.extractSegment(indexXml, "<ShowCount>", "</ShowCount>", "010").trim());

			// isGuideDone runs once only id, page, tagIndex and expectedState are set, so the
			// remaining fields are never parsed for finished guides.
			if (guideManager.isGuideDone())
			{
				continue;
			}
			guideManager.levelLimit = (short) Integer.parseInt(RichText.extractSegment(indexXml, "<Step>", "</Step>", "010").trim());
			guideManager.logicType = (short) Integer.parseInt(RichText.extractSegment(indexXml, "<Debug>", "</Debug>", "010").trim());
			// The ScreenID value is kept in pendingCount; for example, a trigger with ScreenID 3
			// is skipped when loading screen 5.
			guideManager.pendingCount = Integer.parseInt(RichText.extractSegment(indexXml, "<ScreenID>", "</ScreenID>", "010").trim());

			if (guideManager.pendingCount != screenId)
			{
				continue;
			}
			guideManager.conditionType = Integer.parseInt(RichText.extractSegment(indexXml, "<BooleanID>", "</BooleanID>", "010").trim());

			guideManager.param = RichText.extractSegment(indexXml, "<Value>", "</Value>", "010").trim();

			String eventTypes = RichText.extractSegment(indexXml, "<DoEvent>", "</DoEvent>", "010").trim();
			guideManager.label = eventTypes;
			guideManager.finishId = Integer.parseInt(RichText.extractSegment(indexXml, "<EventID>", "</EventID>", "010").trim());

			if (guideManager.finishId == -1)
			{
				continue;
			}
			// finishId must already be set here, because loadEvents selects the event block by it.
			loadEvents(guideManager);
			triggers.addElement(guideManager);
		}
	}

	/**
	 * Re-reads the event list for each trigger and fills steps with Count entries at positions 0
	 * to Count-1.
	 */
	private static void loadEvents(GuideManager guideManager)
	{
		String eventListContent = GameDataCache.readCachedText("/GameData/help/EventList.gdb");

		String listCountRaw = RichText.extractSegment(eventListContent, "<ListCount>", "</ListCount>", "010");
		// the list count is parsed only as a format check
		Integer.parseInt(listCountRaw.trim());
		String eventXml = RichText.extractSegment(eventListContent, "<EventIndex=" + guideManager.finishId + ">", "</EventIndex=" + guideManager.finishId + ">", "010");

		int eventCount = Integer.parseInt(RichText.extractSegment(eventXml, "<Count>", "</Count>", "010").trim());
		guideManager.steps = new EventEntry[eventCount];
		for (int i = 0; i < eventCount; ++i)
		{
			EventEntry eventEntry = new EventEntry();

			// The cast wraps above 127, so step 128 would get index -128.
			eventEntry.index = (byte) i;

			String xml = RichText.extractSegment(eventXml, "<Index=" + i + ">", "</Index=" + i + ">", "010");

			eventEntry.type = (byte) Integer.parseInt(RichText.extractSegment(xml, "<Type>", "</Type>", "010").trim());

			// Area is x;y;w;h, so "10;20;100;40" gives a rect at (10,20) that is 100 wide and 40
			// high; fewer than four values throws ArrayIndexOutOfBoundsException.
			String[] parts = RichText.split(RichText.extractSegment(xml, "<Area>", "</Area>", "010").trim(), ';');
			int[] values = UiDrawing.parseIntArray(parts);

			eventEntry.area = new Rect(values[0], values[1], values[2], values[3], "xywh");

			eventEntry.collide = (short) Integer.parseInt(RichText.extractSegment(xml, "<Collide>", "</Collide>", "010").trim());

			eventEntry.sprite = RichText.extractSegment(xml, "<Sprite>", "</Sprite>", "010").trim();

			String[] strings = RichText.split(RichText.extractSegment(xml, "<String>", "</String>", "010").trim(), ';');
			for (int j = 0; j < strings.length; ++j)
			{
				// Each ';'-separated text has {name} replaced by the player's displayTag before it
				// is stored, so GameState.player must be set first.
				strings[j] = RichText.replaceAll(strings[j], "{name}", GameState.player.displayTag);

				eventEntry.strings.addElement(strings[j]);
			}

			eventEntry.mark = (byte) Integer.parseInt(RichText.extractSegment(xml, "<Mark>", "</Mark>", "010").trim());

			eventEntry.todo = RichText.split(RichText.extractSegment(xml, "<Todo>", "</Todo>", "010").trim(), '#');

			guideManager.steps[i] = eventEntry;
		}
	}

	public static void clear()
	{
		// Leaves current and registry as they are.
		triggers.removeAllElements();
	}

	public static void paint(Graphics graphics)
	{
		if (current != null)
		{
			current.paint(graphics);
		}
	}

	public static void update()
	{
		// No trigger is chosen or advanced while the player is leveling up.
		if (Player2.levelingUp)
		{
			return;
		}
		if (current == null)
		{
			// Triggers are scanned in load order and the first one whose condition holds wins; the
			// others are not checked again until current is null.
			for (int i = 0; i < triggers.size(); ++i)
			{
				GuideManager guideManager = (GuideManager) triggers.elementAt(i);

				if (guideManager.checkCondition())
				{
					current = guideManager;
					break;
				}
			}
		} else
		{
			current.update();
		}
	}

}
