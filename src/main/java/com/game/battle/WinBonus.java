/*
 * Fills win, bonus and number from the WinBonus table section for one index. The bonus tag is
 * lowercase, unlike the others, and a non-numeric value throws NumberFormatException.
 */
package com.game.battle;

import com.game.engine.util.RichText;

public class WinBonus
{
	
     public int win;
     public int bonus;
     public int number;
     
     public void loadWinBonus(int index){
     	String str= GameDataCache.readCachedText("/GameData/WinBonus.gdb");
     	String section=RichText.extractSegment(str, "<Index="+index+">","</Index="+index+">", "010").trim();
    	
     	win=Integer.parseInt(RichText.extractSegment(section,"<Win>","</Win>", "010").trim());
     	bonus=Integer.parseInt(RichText.extractSegment(section,"<bonus>","</bonus>", "010").trim());
     	number=Integer.parseInt(RichText.extractSegment(section,"<Number>","</Number>", "010").trim());
     	
     	
     }
}
