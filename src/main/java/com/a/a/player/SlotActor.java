/*
 * Payload holding an owning PageItem and a slot level, with no behaviour of its own.
 */
package com.a.a.player;

import com.game.battle.PageItem;
import com.game.battle.Payload;

public class SlotActor
extends Payload {
    public PageItem owner;
    public int slotLevel;
}
