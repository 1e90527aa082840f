/*
 * Loads a story map file named after the story id and reads its header values. It then builds one
 * IslandData per island, each from the same shared IslandData section. Finally it hands itself to
 * GameState to load saved map state and flags; both of those GameState calls run after the islands
 * are built.
 */
package com.game.battle;

import com.game.engine.util.RichText;

public class StoryMap
{
	public static final String STORY_DIR = "/GameData/story/";
	public int storyId;
	public int version;
	public String mapName;
	public int storyMapIndex;
	public int islandCount;
	public IslandData[] islands;
	public String storyFile;
	public int reserved0;
	public int reserved1;
	public boolean storyFlag=false;

	public void setIslands(IslandData[] islands) {
		this.islands = islands;
	}

	public void setIslandCount(int islandCount) {
		this.islandCount = islandCount;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * No bounds check: an index outside 0 to islandCount-1 throws.
	 */
	public IslandData getIsland(int index)
	{
		return islands[index];
	}

	public void loadStory(int _storyId)
	{
		storyId=_storyId;
		this.storyFile="StoryMap_"+this.storyId+".gdb";
		BattleLog.logText("Story db : " + storyFile);
		
		String storyData = GameDataCache.readCachedText(STORY_DIR + storyFile);

		version =  Integer.parseInt(RichText.extractSegment(storyData,
				"<Version>", "</Version>", "010")
				.trim());
		mapName = RichText.extractSegment(storyData, "<MapName>",
				"</MapName>", "010").trim();
		islandCount = Integer.parseInt(RichText.extractSegment(storyData,
				"<IslandCount>", "</IslandCount>", "010").trim());
		storyMapIndex =  Integer.parseInt(RichText.extractSegment(storyData,
				"<StoryMapIndex>", "</StoryMapIndex>", "010")
				.trim());
		String islandSection = RichText.extractSegment(storyData,
				"<IslandData>", "</IslandData>", "010").trim();

		// Island 0 gets cursor 0, and each island except the last points previousCursor at the
		// next index. With three islands, 0 points to 1 and 1 to 2, while island 2 keeps its
		// default. A count of 0 leaves the array empty.
		islands = new IslandData[islandCount];

		for (int i = 0; i < islandCount; i++)
		{
			islands[i] = new IslandData(i, islandSection);
			// 设置初始岛屿
			if (i == 0)
			{
				islands[i].setCursor(0);
			}

			if (i < islandCount - 1)
			{
				islands[i].previousCursor = i + 1;
			}
		}
		GameState.loadStoryMap(this);
		GameState.loadStoryFlags(this);

	}

	public void setMapName(String mapName) {
		this.mapName = mapName;
	}

	public int getVersion() {
		return version;
	}

	public String getMapName() {
		return mapName;
	}

	public int getStoryMapIndex() {
		return storyMapIndex;
	}

	public int getIslandCount() {
		return islandCount;
	}

	public IslandData[] getIslands() {
		return islands;
	}

}
