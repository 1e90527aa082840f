/*
 * Holds a slot index together with a Vector of cards, with no behaviour of its own.
 */
package com.a.a.player;

import java.util.Vector;

public class CardSlot2
{
  public int slotIndex;
  public Vector cards;
}
