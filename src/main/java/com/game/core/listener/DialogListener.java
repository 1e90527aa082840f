package com.game.core.listener;

import com.game.battle.PropertyBag;

/**
 * Receives the result of an SMS send (pay request), and the tag passed with it.
 */
public interface DialogListener {
	public void onSendResult(int result, PropertyBag tag);
}
