/*
 * Loads an enemy spawn sequence from a notation data file and releases its rows one at a time as
 * ticks pass. load parses Type, Cycle, Version and Data, where rows are separated by ';' and
 * columns by '#'. Column 0 of a row is its delay, and column 2 is mirrored across the board width.
 * nextEvent is called once per tick; it returns a row when enough ticks have passed and advances
 * through the rows, wrapping around when cycle is set.
 */
package com.game.battle;

import com.a.a.page.BattleScene;
import com.game.engine.util.RichText;

public class EnemyNotation {
	public int type;
	private int sequenceIndex;
	private boolean cycle;
	/**
	 * Ticks counted since the last row was returned; nextEvent resets it to 0.
	 */
	private int elapsed;
	public int[][] data;
	public int index;
	public int version;

	public void setCycle(boolean cycle) {
		this.cycle = cycle;
	}

	/**
	 * Needs a BattleScene instance, because boardCols is read during parsing. Each Data row needs
	 * at least three integers, or the mirroring step throws. For example, with boardCols 8 a
	 * column-2 value of 1 becomes 6. sequenceIndex and elapsed are not reset here.
	 */
	public void load(int index) {
		this.index = index;
		String text = GameDataCache
				.readCachedText("/GameData/notations/EnemyNotation_" + index + ".gdb");
		this.type = Integer
				.parseInt(RichText.extractSegment(text, "<Type>", "</Type>", "010").trim());
		this.cycle = Integer.parseInt(RichText.extractSegment(text, "<Cycle>", "</Cycle>",
				"010").trim()) == 1;
		this.version = Integer
				.parseInt(RichText.extractSegment(text, "<Version>", "</Version>", "010").trim());
		String dataText = RichText.extractSegment(text, "<Data>", "</Data>", "010").trim();
		String[] entries = RichText.split(dataText, ';');
		this.data = new int[entries.length][];

		for (int row = 0; row < this.data.length; ++row) {
			String[] values = RichText.split(entries[row].trim(), '#');
			this.data[row] = new int[values.length];

			for (int column = 0; column < this.data[row].length; ++column) {
				this.data[row][column] = Integer.parseInt(values[column].trim());
			}

			// mirror the column index across the board
			this.data[row][2] = BattleScene.getInstance().boardCols - 1
					- this.data[row][2];
		}

	}

	/**
	 * Returns null on ticks that don't release a row. Index length-1 is treated as the end, so
	 * with three rows only rows 0 and 1 are ever returned.
	 */
	public int[] nextEvent(int speed) {
		int[] entry = null;
		if (this.cycle || this.sequenceIndex < this.data.length - 1) {
			// Only reachable with cycle set at the end index, which restarts the sequence at row
			// 0.
			if (this.sequenceIndex >= this.data.length - 1) {
				this.sequenceIndex = 0;
			}

			++this.elapsed;
			// Higher speed lowers the wait. For a delay of 60, speed 1 waits 60 ticks, while speed
			// 2 waits 60-12=48 ticks.
			if (this.elapsed >= this.data[this.sequenceIndex][0] - (speed - 1) * 12) {
				entry = this.getEntry(this.sequenceIndex);
				this.elapsed = 0;
				++this.sequenceIndex;
			}
		}

		return entry;
	}

	public int[] getEntry(int i) {
		return this.data[i];
	}

	public boolean isCycle() {
		return this.cycle;
	}

	/**
	 * True once a non-cycling sequence reaches the end index. A cycling one never reports
	 * finished.
	 */
	public boolean isFinished() {
		return !this.cycle && this.sequenceIndex == this.data.length - 1;
	}
}
