package com.game.client.event;

/**
 * Receives the sprite file stem and the index of a clicked block (BlockSelectPage.findClickedBlock).
 */
public interface ClickListener {
	public void onClick(String spriteName, int index);
}
