package com.game.client.event;

import com.game.battle.PropertyBag;

/**
 * Receives the index of the button a dialog was closed with, and the tag passed to the dialog.
 */
public interface TouchListener {
	public void onDialogResult(int button, PropertyBag tag);
}
