/*
 * Carries a bare array of int values and has no behaviour of its own.
 */
package com.game.battle;

public class Payload
{
    public int[] values;
}
