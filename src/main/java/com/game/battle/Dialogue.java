/*
 * Loads one dialogue entry of a story from cached game data and exposes its per-line types and
 * texts. The character ids go into a static array shared by every instance, so the latest load
 * with button 1 replaces it for all of them.
 */
package com.game.battle;

import com.game.engine.util.RichText;

public class Dialogue
{

	int button;

	int[] types;

	String[] texts;
	
	public static int[] characterIds;
	/**
	 * The arrays are rebuilt only when button is 1; with any other value they keep what an earlier
	 * load left. Each {name} in a line becomes the current player's name.
	 */
	public void loadDialogue(int id ,int storyId)
	{
		String  str = GameDataCache.readCachedText("/GameData/Dialogue/StoryDialogue_"+storyId+".gdb");
		String dialoguData = RichText.extractSegment(str,"<Dialogue="+id+">","</Dialogue="+id+">", "010").trim();

		button = Integer.parseInt (RichText.extractSegment(dialoguData,"<button>","</button>","010").trim());
		if(button==1){
			int count=Integer.parseInt (RichText.extractSegment(dialoguData,"<Count>","</Count>","010").trim());
			types=new int[count];
			texts=new String[count];
			characterIds=new int[count];
			for(int i=0;i<count;i++){
				str=RichText.extractSegment(dialoguData,"<Index="+i+">","</Index="+i+">", "010").trim();
				int type =Integer.parseInt(RichText.extractSegment(str,"<Type>","</Type>", "010").trim());
				
				types[i]=type;
				int characterId =Integer.parseInt(RichText.extractSegment(str,"<Character>","</Character>", "010").trim());
				characterIds[i]=characterId;
				String condent =RichText.extractSegment(str,"<Condent>","</Condent>", "010").trim();
				condent=RichText.replaceAll(condent,"{name}", GameState.player.name);
				texts[i]=condent;
			}
		}
	}

	public int[] getTypes() {
		return types;
	}

	public String[] getTexts() {
		return texts;
	}

	public int getButton() {
		return button;
	}
}
