/*
 * Static debug logging for battle code, gated by debugEnabled, which the static initializer sets
 * to false. The local methods print to standard output with a fixed tag. logRemote also posts the
 * text as a floating tip through FloatTipBar and then prints it. logLong and logIntRemote turn
 * their number into a string and forward it to logRemote, so they show a tip too.
 */
package com.game.battle;

import com.a.a.page.FloatTipBar;

public class BattleLog {
	public static boolean debugEnabled;
	public static boolean traceEnabled;

	public static void logLong(long value) {
		logRemote(value + "");
	}

	public static void logObject(Object message) {
		if (debugEnabled) {
			System.out.println("[---CardBattle----] : " + message);
		}

	}

	public static void logBoolean(boolean value) {
		if (debugEnabled) {
			System.out.println("[---CardBattle----] : " + value);
		}

	}

	public static void logText(String content) {
		if (debugEnabled) {
			System.out.println("[---CardBattle----] : " + content);
		}

	}

	public static void logRemote(String info) {
		if (debugEnabled) {
			// The info text is placed between the Info tags exactly as given.
			FloatTipBar.addTipFromData("<Data>0;4;1</Data><Info>" + info + "</Info>");
			logText(info);
		}

	}

	public static void logInt(int value) {
		if (debugEnabled) {
			System.out.println("[---CardBattle----] : " + value);
		}
	}

	public static void logIntRemote(int value) {
		logRemote(value + "");
	}

	static {
		debugEnabled = false;
		traceEnabled = false;
	}
}
