/*
 * Turns a sprite's rectangles into clickable numbered blocks. Showing the page advances the
 * sprite's animation and hiding steps it back. A click is tested against the blocks in index
 * order, and the optional listener gets the cell file stem and the index of the block that was
 * hit.
 */
package com.game.battle;

import com.game.client.event.ClickListener;
import com.a.a.layout.Sprite;

//选择区块的页面
public class BlockSelectPage extends Sprite {
	ClickListener listener;
	public String fileNameStem;

	public BlockSelectPage(String dataFpath,String cellFpath) {
		super(dataFpath,cellFpath);
		// cell file path without its extension
		fileNameStem=cellFpath.substring(0,cellFpath.lastIndexOf('.'));
	}
	public void setListener(ClickListener l){
		listener=l;
	}

	public void onShow() {
		nextAnim();
	}
	
	public int findClickedBlock(int x, int y, int direction) {
		// Rects are refreshed first so the hit test uses the sprite's current frame. The lowest
		// matching index wins, and 0 means nothing was hit.
		refreshRects();
		// block 0 is never reported as clicked
		for (int i = 1; i < rects.length; i++) {
			if (rects[i].isNear(x, y, direction)) {
				System.out.println("点中了" + i + "号区块");
				if(listener!=null)listener.onClick(fileNameStem, i);
				return i;
			}
		}
		return 0;
	}


	public void onHide() {
		prevAnim();

	}

}
