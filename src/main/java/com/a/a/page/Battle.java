package com.a.a.page;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import com.a.a.layout.Point;
import com.a.a.layout.Rect;
import com.a.a.layout.Sprite;
import com.a.a.player.BuildData;
import com.a.a.player.CharacterActor;
import com.a.a.player.Player2;
import com.game.battle.BattleUnit;
import com.game.battle.BlockSelectPage;
import com.game.battle.GameConfig;
import com.game.battle.GameState;
import com.game.battle.Page;
import com.game.battle.WinBonus;

/**
 * PVP战斗界面: the line-up chosen in DeployScene fights the enemy line-up, with a wall on each
 * side. It runs BattleUnits the way BattleScene runs Fighters.
 */
public class Battle extends Page {

	/** 场上的所有战斗单位(BattleUnit) */
	public static Vector units = new Vector();
	public static Rect fieldBounds;
	public static Rect gridArea;
	public static Rect zone;

	private static Battle instance;

	BlockSelectPage mainPage;
	Sprite resultEffect;
	/** 0 fighting, 1 result */
	int state;
	boolean isVictory;
	int endCounter;
	int hpBar;
	int mpBar;

	public Battle(int width, int height, int margin) {
		instance = this;
		pageCounter = 0;
	}

	public static Battle getInstance() {
		return instance;
	}

	/**
	 * True one update after each round end: pageCounter 1, 13, 25.
	 */
	public static boolean isStepFrame() {
		return (pageCounter + 11) % 12 == 0;
	}

	/**
	 * True on every 12th update: pageCounter 0, 12, 24.
	 */
	public static boolean isRoundEnd() {
		return pageCounter % 12 == 0;
	}

	/** Moves the player's wall gauge. */
	public void shiftHp(int n) {
		hpBar += n;
	}

	/** Moves the enemy's wall gauge. */
	public void shiftMp(int n) {
		mpBar += n;
	}

	/**
	 * Uses BattleScene's skin for the board (rect 32) and the two wall gauges (rects 16, 17). Both
	 * walls get the HP of the wall build.
	 */
	protected void onEnter() {
		mainPage = new BlockSelectPage("/Images/PageUI/Skin/", "Page_10.sprite");
		mainPage.open();
		gridArea = mainPage.refreshRects()[32];
		fieldBounds = new Rect(gridArea.x + GameConfig.smallTextSize * 2, gridArea.y,
				gridArea.width - GameConfig.smallTextSize * 4, gridArea.height, "xywh");
		zone = new Rect(gridArea.x + gridArea.width / 2 - GameConfig.smallTextSize, gridArea.y,
				GameConfig.smallTextSize * 2, gridArea.height, "xywh");
		BuildData wall = (BuildData) GameState.cardTroughs.elementAt(0);
		int wallHp = wall.counters[wall.level].getValue();
		GameState.setWallHp(wallHp);
		GameState.setWallMaxHp(wallHp);
		GameState.setEnemyHp(wallHp);
		GameState.setEnemyMaxHp(wallHp);
		hpBar = wallHp;
		mpBar = wallHp;
		units.removeAllElements();
		// Walls sit on rows 4, 9 and 13 of each side, as in BattleScene.
		int[] rows = { 4, 9, 13 };
		for (int k = 0; k < rows.length; k++) {
			for (int team = 1; team >= -1; team -= 2) {
				BattleUnit unit = new BattleUnit(team);
				unit.initFromSprite("/Images/Character/", "Battle_Wall_1_" + (k + 1) + ".sprite");
				unit.setPosition(team == 1 ? 0 : GameConfig.screenWidth, fieldBounds.y + GameConfig.textSize * rows[k]);
				units.addElement(unit);
			}
		}
		addTeam(DeployScene.ownSlots, 1, gridArea.x);
		addTeam(DeployScene.enemySlots, -1, gridArea.x + gridArea.width);
	}

	/**
	 * One unit per line-up card, spread evenly down the board at x.
	 */
	private void addTeam(Vector actors, int team, int x) {
		for (int i = 0; i < actors.size(); i++) {
			BattleUnit unit = new BattleUnit(team, ((CharacterActor) actors.elementAt(i)).data);
			int y = gridArea.y + gridArea.height * (i + 1) / (actors.size() + 1);
			unit.setPosition(x, y);
			unit.setTargetPoint(x, y);
			units.addElement(unit);
		}
	}

	/**
	 * A win adds to the win count and the win streak (stat 34) and grants the WinBonus entries
	 * for that streak; a loss adds to the loss count and ends the streak.
	 */
	private void showResult() {
		Player2 player = GameState.getPlayer();
		if (isVictory) {
			player.winCount++;
			GameState.setFlag(34, GameState.getFlag(34) + 1);
			for (int i = 0; i < GameState.winBonuses.size(); i++) {
				WinBonus bonus = (WinBonus) GameState.winBonuses.elementAt(i);
				if (bonus.win == GameState.getFlag(34)) {
					GameState.grantItem(bonus.bonus, bonus.number, true);
				}
			}
			resultEffect = new Sprite("/Images/Effect/", "Effect_Victory.sprite");
		} else {
			player.loseCount++;
			GameState.setFlag(34, 0);
			resultEffect = new Sprite("/Images/Effect/", "Effect_Fail.sprite");
		}
		GameState.saveGame();
		resultEffect.open();
		state = 1;
	}

	/**
	 * Once the result animation has ended a tap leaves: back to the line-up while fight points
	 * are left, else to the town.
	 */
	protected int handleClick(int command, int keyCode, Point point) {
		if (state == 1 && resultEffect.isLastFrame() && keyCode == 3 && command == 2) {
			switchTo(null, GameState.getPlayer().getEnergy() > 0 ? 81 : 1);
		}
		return 0;
	}

	protected void onExit() {
		for (int i = 0; i < units.size(); i++) {
			((BattleUnit) units.elementAt(i)).clear();
		}
		units.removeAllElements();
		instance = null;
	}

	protected void paint(Graphics g) {
		for (int i = 0; i < units.size(); i++) {
			((BattleUnit) units.elementAt(i)).render(g);
		}
		Rect[] rects = mainPage.getRects();
		g.setColor(GameState.colors[34]);
		g.fillRect(rects[16].x, rects[16].y, rects[16].width, rects[16].height);
		g.fillRect(rects[17].x, rects[17].y, rects[17].width, rects[17].height);
		g.setColor(GameState.colors[39]);
		g.fillRect(rects[16].x, rects[16].y, rects[16].width * Math.max(0, hpBar) / GameState.getWallMaxHp(), rects[16].height);
		g.fillRect(rects[17].x, rects[17].y, rects[17].width * Math.max(0, mpBar) / GameState.getEnemyMaxHp(), rects[17].height);
		if (state == 1) {
			resultEffect.drawAt(g, GameConfig.screenWidth / 2, 0);
		}
	}

	protected void start() {
	}

	/**
	 * Per update each unit advances its sprite and state, moves, attacks in the attack state,
	 * settles the round and takes its queued state; units in state 6 leave the field. The battle
	 * ends 28 updates after a wall falls or only the walls are left.
	 */
	protected void update() {
		if (state == 1) {
			if (!resultEffect.isLastFrame()) {
				resultEffect.update();
			}
			return;
		}
		for (int i = units.size() - 1; i >= 0; i--) {
			BattleUnit unit = (BattleUnit) units.elementAt(i);
			unit.update();
			if (unit.getState() == BattleUnit.STATE_MOVE) {
				unit.updateMovement();
			}
			if (unit.getState() == BattleUnit.STATE_ATTACK) {
				unit.attack();
			}
			unit.onTurnEnd();
			unit.resumeState();
			if (unit.getState() == 6) {
				units.removeElementAt(i);
				i--;
				unit.clear();
			}
		}
		if (GameState.getWallHp() <= 0 || GameState.getEnemyHp() <= 0 || units.size() <= 6) {
			endCounter++;
			if (endCounter >= 28) {
				isVictory = GameState.getEnemyHp() < GameState.getWallHp();
				showResult();
			}
		}
		pageCounter++;
	}
}
