/*
 * Pairs a card index with its combat grade, filled by Player2.assignSlots and ordered by
 * Player2.sortByGrade.
 */
package com.a.a.player;

class CardSlot {
    public int id;
    public int grade;
    private final Player2 owner;

    CardSlot(Player2 player2) {
        this.owner = player2;
    }

    public void set(int n, int n2) {
        this.id = n;
        this.grade = n2;
    }
}
