package com.game.event;

import com.game.battle.PropertyBag;

/**
 * Receives the events a battle unit reports (Fighter, BattleUnit).
 */
public interface Listener {
	public void onEvent(PropertyBag bag);
}
