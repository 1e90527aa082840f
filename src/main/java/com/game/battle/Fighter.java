/*
 * Runs one unit on the battle board, whether a hero card loaded from a PageItem or a camp 3 wall
 * whose health is kept in GameState, and holds its sprite, position, stats and per-beat bonus
 * fields. update() advances the sprites and runs runState, act() moves the unit, attack() damages
 * the targets that findTargets collects, and resume() moves the queued nextState into state. Most
 * state changes go through setNextState, so they wait for resume() before taking effect. Skills
 * are data-driven: applySkills matches each SkillData code against a trigger flag, tests a
 * condition on chosen targets, then applies up to two effects to chosen receivers. Damage is not
 * applied when dealt: attack() adds to the target's extra* fields, and onTurnStart settles and
 * clears them on a beat frame.
 */
package com.game.battle;

import java.util.Vector;

import javax.microedition.media.Player;

import com.game.event.Listener;
import com.a.a.layout.Point;
import com.a.a.layout.Rect;
import com.a.a.layout.Sprite;
import com.a.a.page.BattleScene;
import com.a.a.player.BuildData;
import com.a.a.player.ItemData;
import javax.microedition.lcdui.Graphics;
import com.game.engine.util.NumberUtils;

public class Fighter implements Listener {
	/**
	 * Either SIDE_RIGHT (1) or SIDE_LEFT (-1). It picks the default moveDir, which colliders are
	 * tested in canMoveForward and findTargets, and the animation offset in setFrame.
	 */
	public int side;
	/**
	 * Anchor point of the unit. bodyBox and collisionBoxes are offsets from it, and loadHero
	 * centres the body on x and places it entirely above y.
	 */
	private Point position;
	
	/**
	 * Grid row and column of the cursor, derived from pixel coordinates in setCursor.
	 */
	private short cursorRow;
	private short gridX;
	/**
	 * Body rectangle relative to position. loadHero builds it from grid cells, and setupDeadSprite
	 * replaces it with the sprite's second rect.
	 */
	public Rect bodyBox;
	/**
	 * Scratch rectangles that canMoveForward and findTargets overwrite on every overlap test, so
	 * no rectangle is allocated per check.
	 */
	private Rect boxTarget;
	private Rect boxSelf;
	/**
	 * Fighters hit by the current attack, in discovery order. addTarget keeps entries unique, and
	 * attack() hits only the first attackCount of them.
	 */
	private Vector targetList;
	/**
	 * SkillData entries loaded by loadHero. Each one's codeValues[j] is a remaining-use count that
	 * applySkills decrements on every match.
	 */
	public Vector skillList;
	public PageItem hero;
	/**
	 * Behaviour class. Camp 3 health lives in GameState, camp 1 takes no attack damage and is
	 * never collected as a target, camp 2 logs and skips the wall logic in attack(), and update()
	 * runs runState only for camps 0 to 4.
	 */
	public int camp;
	
	public Point cursorPoint;

	private Sprite mainSprite;
	private Sprite overlaySprite;
	private Sprite haloSprite;
	/**
	 * Built in loadHero as one copy of bodyBox. canMoveForward and findTargets offset each entry
	 * by moveBox to get the probed body.
	 */
	public Rect[] collisionBoxes;
	/**
	 * Ticks once per update() and wraps back to zero when it reaches Integer.MAX_VALUE.
	 */
	private int frameCounter;
	
	/**
	 * state is what runState acts on. nextState and nextStateArg are a pending transition that
	 * resume() applies together with its animation argument.
	 */
	private int state;
	private int nextState;
	private int nextStateArg;
	int unusedIndex;
	public int unusedField;
	public static int unusedCounter;
	Sprite effectSprite;
	/**
	 * Set through setLinked. Receiver selector 9 in applySkills gathers the linked fighters of the
	 * fighters passed in.
	 */
	Fighter linkedFighter;
	/**
	 * The four counters regenCounter, lockCounter, defenseCounter and attackCounter are compared
	 * by skill conditions 12, 11, 10 and 9, and raised by effects 18, 17, 16 and 15. resetBonuses
	 * leaves them untouched, so they carry over between beats.
	 */
	public int regenCounter;
	public int lockCounter;
	public int defenseCounter;
	public static Player attackSound;
	public static Player wallSound;
	public int attackCounter;
	/**
	 * Copied from the hero's armor value. applyTurnDamage reads it: 1 takes extraKillDamage, 2 or
	 * 3 take extraBreakDamage, and 4 ignores extraDamageBonus.
	 */
	public int attackType;
	/**
	 * Cap on targets hit per attack. loadHero sets it to the hero's offset plus one, and skill
	 * effect 23 overwrites it.
	 */
	public int attackCount;
	/**
	 * Movement direction used by act(): 1 moves y down the axis (negative), 2 moves y positive, 3
	 * moves x negative, 4 moves x positive, and 0 stands still.
	 */
	public int moveDir;
	/**
	 * Percentage scale on outgoing damage, so 100 leaves damage unchanged and 200 doubles it.
	 * Skill effect 4 overwrites it and resetBonuses sets it back to 100 each beat.
	 */
	private int critRate;
	/**
	 * The bonus and damage fields from here to lifeBonus live for one beat. Skills and attacks add
	 * to them, and applyTurnDamage and resetBonuses consume and zero them.
	 */
	private int bonusAttackY;
	private int bonusBreakY;
	private int bonusTrueY;
	private int extraDamage;
	private int extraDamageBonus;
	private int extraKillDamage;
	private int extraBreakDamage;
	private int tempDamage;
	private int lifeBonus;
	private int rawAttack;
	private int rawBreak;
	private int hp;
	private int maxHp;
	/**
	 * Remaining half beats without movement. act() counts it down once per half beat and moves
	 * only when it is zero or less.
	 */
	private int stunTurns;
	/**
	 * Starts at max(1, 4 - baseWidth), so a width-2 hero starts at 2. onTurnStart lowers it by one
	 * per beat, and canAct stays true while it is zero or more.
	 */
	public int restCount;
	/**
	 * Step size in pixels before moveScale. Knockback, push and speed effects overwrite it, and
	 * onTurnStart puts back baseMoveSpeed each beat.
	 */
	public int moveSpeed;
	public int baseMoveSpeed = 1;
	/**
	 * Set by skill effect 14. While the fighter is in state 6, runState then hands the hero card
	 * back to GameState for its side.
	 */
	private boolean returnToDeck;
	private short spriteWidth;
	private short spriteHeight;
	public boolean isSummoning;
	/**
	 * Hero footprint in grid cells. It is multiplied by smallTextSize for width and by textSize
	 * for height in loadHero.
	 */
	private int baseWidth;
	private int baseHeight;
	/**
	 * Static, so it scales the step of every fighter at once.
	 */
	public static int moveScale = 1;
	public boolean evasive;
	int bodySize;
	private Listener listener;
	/**
	 * Probe rectangle. canMoveForward overwrites its x and y with the candidate anchor position,
	 * and the collision boxes then add the body offset.
	 */
	Rect moveBox;
	
	public static final byte SIDE_RIGHT = 1;
	public static final byte SIDE_LEFT = -1;
	
	public static final int STATE_NONE = 0;
	
	public static final byte STATE_1 = 1;
	public static final byte STATE_2 = 2;
	public static final byte STATE_3 = 3;
	public static final byte STATE_4 = 4;

	public static final byte FLAG_NONE = 0;
	public static final byte FLAG_2 = 2;
	public static final byte FLAG_8 = 8;
	public static final byte FLAG_4 = 4;
	

	public static final byte ACTION_0 = 0;

	public static final byte ACTION_1 = 1;
	public static final byte ACTION_2 = 2;
	public static final byte ACTION_3 = 3;
	public static final byte ACTION_4 = 4;
	public static final byte ACTION_5 = 5;
	public static final byte ACTION_6 = 6;
	public static final byte ACTION_8 = 8;
	public static final byte ACTION_7 = 7;

	public static final byte ACTION_11 = 11;
	public static final byte ACTION_9 = 9;
	public static final byte ACTION_10 = 10;
	
	/**
	 * Sets defaults that loadHero or setupDeadSprite can later override. moveDir is 4 for side 1
	 * and 3 for any other side value.
	 */
	public Fighter(int side) {
		unusedIndex = 0;
		moveBox = new Rect(0, 0, 1, 1, "xywh");
		bodyBox = new Rect(0, 0, 0, 0, "xywh");
		boxTarget = new Rect(0, 0, 0, 0, "xywh");
		boxSelf = new Rect(0, 0, 0, 0, "xywh");
		targetList = new Vector();
		skillList = new Vector();
		tempDamage = 0;
		isSummoning = false;
		baseMoveSpeed = 1;
		
		critRate = 100;
		stunTurns = 0;
		state = 0;
		nextState = 0;
		returnToDeck = false;
		this.side = side;
		moveDir = side == 1 ? 4 : 3;
		position = new Point();
		cursorPoint = new Point();
		moveSpeed = baseMoveSpeed;
	}
	
	/**
	 * The delegation runs first so that the vectors and rectangles exist before loadHero fills
	 * them.
	 */
	public Fighter(int side, PageItem pageItem) {
		this(side);
		loadHero(pageItem);
	}
	
	/**
	 * Turns this fighter into a stationary camp 3 unit whose body rectangle comes from the sprite
	 * rather than from grid cells. Clearing the skills makes the entry triggers in runState's
	 * state 0 find nothing to apply.
	 */
	public void setupDeadSprite(String spritePath, String spriteFile) {
		camp = 3;
		setMainSprite(new Sprite(spritePath, spriteFile));
		getMainSprite().open();
		getMainSprite().setLoop(true);
		bodyBox = getMainSprite().refreshRects()[1];
		moveSpeed = 0;
		moveDir = 0;
		attackType = 3;
		skillList.removeAllElements();
		setStateAndArg(STATE_NONE, 0);
	}
	
	/**
	 * Converts pixels to board cells with truncating division. Example: with boardRect.y 40 and
	 * textSize 20, y 100 gives row (60 / 20) - 1 = 2.
	 */
	public void setCursor(int x, int y) {
		cursorPoint.x = x;
		cursorPoint.y = y;
		gridX = (short) ((x - BattleScene.boardRect.x) / GameConfig.smallTextSize);
		cursorRow = (short) ((y - BattleScene.boardRect.y) / GameConfig.textSize - 1);
	}
	
	/**
	 * Switches state immediately, bypassing the resume() queue. Passing -1 as newArg leaves the
	 * current animation as it is.
	 */
	public void setStateAndArg(int newState, int newArg) {
		setState(newState);
		if (newArg != -1) {
			setFrame(newArg);
		}
	}
	
	/**
	 * Nothing changes until resume() runs. A later call before then replaces the pending pair.
	 */
	public void setNextState(int newState, int newArg) {
		nextState = newState;
		nextStateArg = newArg;
	}
	
	/**
	 * Only camp 0 fighters flip. The flip reverses the default direction and resets the animation
	 * through setFrame(0), which picks index 0 or 1 by the new side. When flag is set and no
	 * effect is playing, a side-facing effect sprite is attached.
	 */
	public void switchSide(boolean flag) {
		if (camp == 0) {
			if (side == -1) {
				side = 1;
				moveDir = 4;
				setFrame(0);
			} else if (side == 1) {
				side = -1;
				moveDir = 3;
				setFrame(0);
			}
			
			if (flag) {
				if (effectSprite == null) {
					Sprite sprite = new Sprite("/Images/Effect/", "SkillEffect_11.sprite");
					sprite.open();
					sprite.reserved = 10;
					if (side == 1) {
						sprite.setAnimIndex(0);
					} else if (side == -1) {
						sprite.setAnimIndex(1);
					}
					setEffect(sprite);
				}
			}
		}
		
	}
	
	public void setListener(Listener listener) {
		this.listener = listener;
	}
	
	// A stun without a duration lasts until it is lifted again.
	public void setStunned(boolean stunned) {
		stunTurns = stunned ? Integer.MAX_VALUE : 0;
	}
	
	/**
	 * Listener callback with no body, so events delivered to a fighter change nothing.
	 */
	@Override
	public void onEvent(PropertyBag propertyBag) {
	}
	
	/**
	 * value holds the opposing fighters for this trigger (the attacker when being hit, the target
	 * while attacking) or null, and flag is the trigger code compared with codeParams[1]. For each
	 * code, codeParams[3] picks the condition targets, [4] and [5] give the test and its
	 * threshold, [6]/[8] with selector [7] and [9]/[11] with selector [10] give two effects, [0]
	 * is the effect sprite id and [12] is its placement.
	 */
	public void applySkills(Fighter[] value, int flag) {
		
		
		String[] mFlag = new String[] {"无",
		"进场后",
		"死亡后",
		"离场后",
		"移动之前",
		"移动之中",
		"移动之后",
		"攻击之前",
		"攻击之中",
		"攻击之后",
		"被打之前",
		"被打之后",
		"进场前"};
		
		if (value != null) {
			for (int i = 0; i < value.length; i++) {
			}
		}
		
		// Declared outside the loops, so a target selector with no case keeps the array chosen by
		// an earlier code in this call.
		Fighter[] targets = null;
		Fighter[] receivers = null;
		Vector skills = skillList;
		int skillCount = skills.size();
		for (int i = 0; i < skillCount; i++) {
			SkillData skillData = (SkillData) skills.elementAt(i);
			
			BattleLog.logText("技能ID：" + skillData.skillIndex);
			for (int j = 0; j < skillData.getCodeCount(); j++) {
				
				BattleLog.logText("skill Code  " + j + " : " + skillData.skillCodes[j]);
				// Must run before codeParams is read, because the parse overwrites codeParams for
				// code j.
				skillData.parseCode(j);
				
				if (skillData.codeParams[1] == flag) {
					// A remaining-use count of zero disables the code without removing it.
					if (skillData.codeValues[j] != 0) {
						
						int found;
						switch (skillData.codeParams[3]) {
						
						case 1:
							BattleLog.logText("判定目标自身");
							targets = new Fighter[] { this };
							break;
						case 2:
							BattleLog.logText("判定目标敌人");
							// The caller's array is used directly.
							targets = value;
							break;
						case 3:
							// Appends this after the opposing fighters. Example: value of length 2
							// gives [value[0], value[1], this].
							targets = new Fighter[value.length + 1];
							for (int k = 0; k < targets.length - 1; k++) {
								targets[k] = value[k];
							}
							targets[(targets.length - 1)] = this;
							break;
						case 4:
							BattleLog.logText("判定目我方城池");
							// Collects camp 3 fighters of this side into a fixed three-slot array.
							// Slots that are not filled stay null.
							targets = new Fighter[3];
							found = 0;
							for (int k = 0; k < BattleScene.battleEffects.size(); k++) {
								Fighter fighter = (Fighter)BattleScene.battleEffects.elementAt(k);
								if (fighter.camp == 3 && fighter.side == side) {
									targets[found] = fighter;
									found++;
								}
							}
							break;
						case 5:
							BattleLog.logText("判定目标敌方城池");
							targets = new Fighter[3];
							found = 0;
							for (int k = 0; k < BattleScene.battleEffects.size(); k++) {
								Fighter fighter = (Fighter)BattleScene.battleEffects.elementAt(k);
								// The first opposing fighter's side identifies which walls count
								// as the enemy's.
								if ((fighter.side == value[0].side) && (fighter.camp == 3)) {
									targets[found] = fighter;
									found++;
								}
							}
							
							break;
						case 6:
							BattleLog.logText("判定目标双方城池");
							targets = new Fighter[6];
							found = 0;
							for (int k = 0; k < BattleScene.battleEffects.size(); k++) {
								Fighter fighter = (Fighter)BattleScene.battleEffects.elementAt(k);
								if (fighter.camp == 3) {
									targets[found] = fighter;
									found++;
								}
							}
							break;
						default:
							break;
						}
						
						boolean matched = false;
						// Horizontal centre of the board. Example: boardRect.x 0 and width 200
						// give 100.
						int middle = BattleScene.boardRect.x + BattleScene.boardRect.width / 2;
						switch (skillData.codeParams[4]) {
						// Condition 0 passes unconditionally. An unknown condition kind leaves
						// matched false and skips the effects.
						case 0: 
							matched = true;
							break;
						// Passes only if every target's hp is above codeParams[5]. Example: with
						// threshold 50, hp 60 passes and hp 50 fails.
						case 1:
							matched = true;
							for (int k = 0; k < targets.length; k++) {
								if (targets[k].getHp() <= skillData.codeParams[5]) {
									matched = false;
									break;
								}
							}
							break;
						// Passes only if every target's hp is below codeParams[5].
						case 2:
							matched = true;
							for (int k = 0; k < targets.length; k++) {
								BattleLog.logText(targets[k].getState() + "--------- HP : " + targets[k].getHp());
								if (targets[k].getHp() >= skillData.codeParams[5]) {
									matched = false;
									break;
								}
							}
							break;
						case 3:
							matched = true;
							for (int k = 0; k < targets.length; k++) {
								if (targets[k].getHp() != skillData.codeParams[5]) {
									matched = false;
									break;
								}
							}
							break;
						// Tests each anchor point, not the body rectangle, against centerRect.
						case 4:
							matched = true;
							for (int k = 0; k < targets.length; k++) {
								if (!BattleScene.centerRect.containsPoint(targets[k].position.x, targets[k].position.y)) {
									matched = false;
									break;
								}
							}
							break;
						// A side 1 fighter needs every target strictly left of the middle, and a
						// side -1 fighter needs them strictly right of it. For any other side the
						// test passes.
						case 5:
							matched = true;
							if (side == 1) {
								for (int k = 0; k < targets.length; k++) {
									if (targets[k].position.x >= middle) {
										matched = false;
										break;
									}
								}
							} else if (side == -1) {
								for (int k = 0; k < targets.length; k++) {
									if (targets[k].position.x <= middle) {
										matched = false;
										break;
									}
								}
							}
							break;
						// Mirror of condition 5: side 1 needs every target strictly right of the
						// middle.
						case 6:
							matched = true;
							if (side == 1) {
								for (int k = 0; k < targets.length; k++) {
									if (targets[k].position.x <= middle) {
										matched = false;
										break;
									}
								}
							} else if (side == -1) {
								for (int k = 0; k < targets.length; k++) {
									if (targets[k].position.x >= middle) {
										matched = false;
										break;
									}
								}
							}
							break;
						// Passes only when no target's absolute body rectangle intersects
						// fieldRect.
						case 7:
							matched = true;
							for (int k = 0; k < targets.length; k++) {
								if (UiDrawing.intersects(new Rect(targets[k].getX() + targets[k].bodyBox.x, targets[k].getY() + targets[k].bodyBox.y,
										targets[k].bodyBox.width, targets[k].bodyBox.height, "xywh"), BattleScene.fieldRect)) {
									matched = false;
									break;
								}
							}
							break;
						// Fails when a target is within 2 px of the far edge for this side.
						// Example: fieldRect x 10 and width 300 make a side 1 fighter fail for any
						// target at x 308 or more.
						case 8:
							matched = true;
							if (side == 1) {
								for (int k = 0; k < targets.length; k++) {
									if (targets[k].position.x >= BattleScene.fieldRect.x + BattleScene.fieldRect.width - 2) {
										matched = false;
										break;
									}
								}
							} else if (side == -1) {
								for (int k = 0; k < targets.length; k++) {
									if (targets[k].position.x <= BattleScene.fieldRect.x + 2) {
										matched = false;
										break;
									}
								}
							}
							break;
						// Conditions 9 to 12 require every target's counter to be at least
						// codeParams[5].
						case 9:
							matched = true;
							for (int k = 0; k < targets.length; k++) {
								if (targets[k].attackCounter < skillData.codeParams[5]) {
									matched = false;
									break;
								}
							}
							break;
						case 10:
							matched = true;
							for (int k = 0; k < targets.length; k++) {
								if (targets[k].defenseCounter < skillData.codeParams[5]) {
									matched = false;
									break;
								}
							}
							break;
						case 11:
							matched = true;
							for (int k = 0; k < targets.length; k++) {
								if (targets[k].lockCounter < skillData.codeParams[5]) {
									matched = false;
									break;
								}
							}
							break;
						case 12:
							matched = true;
							for (int k = 0; k < targets.length; k++) {
								if (targets[k].regenCounter < skillData.codeParams[5]) {
									matched = false;
									break;
								}
							}
							break;
						// Works on missing hp, maxHp - hp. Example: maxHp 100 and hp 70 miss 30,
						// so a threshold of 20 fails condition 13 (at most) and passes condition
						// 16 (at least).
						case 13:
							matched = true;
							for (int k = 0; k < targets.length; k++) {
								if (targets[k].maxHp - targets[k].hp > skillData.codeParams[5]) {
									matched = false;
									break;
								}
							}
							break;
						case 14:
							matched = true;
							for (int k = 0; k < targets.length; k++) {
								if (targets[k].attackType != skillData.codeParams[5]) {
									matched = false;
									break;
								}
							}
							break;
						case 15:
							matched = true;
							for (int k = 0; k < targets.length; k++) {
								if (targets[k].camp != 1) {
									matched = false;
									break;
								}
							}
							break;
						case 16:
							matched = true;
							for (int k = 0; k < targets.length; k++) {
								if (targets[k].maxHp - targets[k].hp < skillData.codeParams[5]) {
									matched = false;
									break;
								}
							}
							break;
						// One roll for the whole group. It passes when randomInRange(1, 100) is at
						// most codeParams[5], so the threshold works as a percentage chance.
						case 17:
							matched = true;
							if (NumberUtils.randomInRange(1, 100) > skillData.codeParams[5]) {
								matched = false;
							}
							break;
						default:
							break;
						}
						BattleLog.logText("---------------: " + matched);
						if (matched) {
							// The use is spent before the effects run. Once the count reaches
							// zero, the check above skips this code on later calls.
							skillData.codeValues[j] -= 1;
							// Index table for the two effects: e = 0 reads selector [7], type [6]
							// and value [8], and e = 1 reads selector [10], type [9] and value
							// [11].
							int[] targetParams = new int[] { 7, 10 };
							int[] effectTypes = new int[] { skillData.codeParams[6], skillData.codeParams[9] };
							int[] effectValues = new int[] { skillData.codeParams[8], skillData.codeParams[11] };
							for (int e = 0; e < 2; e++) {
								// Reset for each effect, so a selector without a case leaves
								// receivers null and skips both the effect and its sprite.
								receivers = null;
								switch (skillData.codeParams[targetParams[e]]) {
								case 1:
									BattleLog.logText("施加目标自身");
									receivers = new Fighter[] { this };
									break;
								case 2:
									BattleLog.logText("施加目标敌人");
									receivers = value;
									break;
								case 3:
									BattleLog.logText("施加目标两者");
									receivers = new Fighter[value.length + 1];
									for (int k = 0; k < receivers.length - 1; k++) {
										receivers[k] = value[k];
									}
									receivers[(receivers.length - 1)] = this;
									break;
								case 4:
									BattleLog.logText("施加我方城池");
									receivers = new Fighter[3];
									found = 0;
									for (int k = 0; k < BattleScene.battleEffects.size(); k++) {
										Fighter fighter = (Fighter)BattleScene.battleEffects.elementAt(k);
										if (fighter.camp == 3 && fighter.side == side) {
											receivers[found] = fighter;
											found++;
										}
									}
									// Trims unfilled slots so the effect loops below see only the
									// walls found. Example: one match gives a one-element array.
									if (found < receivers.length) {
										Fighter[] trimmed = new Fighter[found];
										System.arraycopy(receivers, 0, trimmed, 0, found);
										receivers = trimmed;
									}
									break;
								case 5:
									BattleLog.logText("施加目标敌方城池");
									receivers = new Fighter[3];
									found = 0;
									for (int k = 0; k < BattleScene.battleEffects.size(); k++) {
										Fighter fighter = (Fighter)BattleScene.battleEffects.elementAt(k);
										if (fighter.camp == 3 && fighter.side == value[0].side) {
											receivers[found] = fighter;
											found++;
										}
									}
									break;
								case 6:
									BattleLog.logText("施加目标双方城池");
									receivers = new Fighter[6];
									found = 0;
									for (int k = 0; k < BattleScene.battleEffects.size(); k++) {
										Fighter fighter = (Fighter)BattleScene.battleEffects.elementAt(k);
										if (fighter.camp == 3) {
											receivers[found] = fighter;
											found++;
										}
									}
									break;
								// Every non-camp-3 fighter on this side, this one included when it
								// is in battleEffects.
								case 7: {
									BattleLog.logText("施加目标我方全体（城池除外）");
									Vector own = new Vector();
									for (int k = 0; k < BattleScene.battleEffects.size(); k++) {
										Fighter fighter = (Fighter)BattleScene.battleEffects.elementAt(k);
										if (fighter.side == side && fighter.camp != 3) {
											own.addElement(fighter);
										}
									}
									receivers = new Fighter[own.size()];
									for (int k = 0; k < receivers.length; k++) {
										receivers[k] = (Fighter) own.elementAt(k);
									}
									break;
								}
								case 8: {
									BattleLog.logText("施加目标双方全体（城池除外）");
									Vector all = new Vector();
									for (int k = 0; k < BattleScene.battleEffects.size(); k++) {
										Fighter fighter = (Fighter)BattleScene.battleEffects.elementAt(k);
										if (fighter.camp != 3) {
											all.addElement(fighter);
										}
									}
									receivers = new Fighter[all.size()];
									for (int k = 0; k < receivers.length; k++) {
										receivers[k] = (Fighter) all.elementAt(k);
									}
									break;
								}
								// Collects the linked fighters of the fighters passed in. If none
								// have a link, receivers stays null and the effect is skipped.
								case 9: {
									Vector linked = new Vector();
									for (int k = 0; k < value.length; k++) {
										if (value[k].linkedFighter != null) {
											linked.addElement(value[k].linkedFighter);
										}
									}
									if (linked.size() > 0) {
										receivers = new Fighter[linked.size()];
										for (int k = 0; k < receivers.length; k++) {
											receivers[k] = (Fighter) linked.elementAt(k);
										}
									}
									break;
								}
								default:
									break;
								}
								if (receivers != null) {
									switch (effectTypes[e]) {
									// Effects 1 to 3 add to the bonus fields that attack() adds to
									// rawAttack, rawBreak and the true-damage share.
									case 1:
										BattleLog.logText("额外增加，Y点杀伤力");
										for (int k = 0; k < receivers.length; k++) {
											receivers[k].bonusAttackY += effectValues[e];
										}
										break;
									case 2:
										BattleLog.logText("额外增加，Y点破坏力");
										for (int k = 0; k < receivers.length; k++) {
											receivers[k].bonusBreakY += effectValues[e];
										}
										break;
									case 3:
										BattleLog.logText("额外增加，Y点真实伤害力");
										for (int k = 0; k < receivers.length; k++) {
											receivers[k].bonusTrueY += effectValues[e];
										}
										break;
									case 4:
										BattleLog.logText("本次攻击产生暴击倍数");
										for (int k = 0; k < receivers.length; k++) {
											receivers[k].critRate = effectValues[e];
										}
										break;
									// Knockback sets the step size and queues state 2. Receivers
									// in state 8 or 6 are left alone.
									case 5:
										BattleLog.logText("本次攻击产生击退格数");
										for (int k = 0; k < receivers.length; k++) {
											if (receivers[k].getState() != 8 && receivers[k].getState() != 6) {
												receivers[k].moveSpeed = effectValues[e];
												receivers[k].setNextState(2, 0); 
												BattleLog.logText("本次攻击产生击退格数-----------------");
											}
										}
										break;
									// extraDamage is subtracted from incoming damage in
									// applyTurnDamage through getDamageSum.
									case 6:
										for (int k = 0; k < receivers.length; k++) {
											receivers[k].extraDamage += effectValues[e];
										}
										BattleLog.logText("额外减少，Y点伤害（真实伤害不适用）");
										break;
									// lifeBonus is subtracted after the zero clamp in
									// applyTurnDamage, so it can turn the settlement into healing,
									// which changeHealth caps at maxHp.
									case 7:
										BattleLog.logText("生命增加，Y点");
										for (int k = 0; k < receivers.length; k++) {
											receivers[k].lifeBonus += effectValues[e];
										}
										break;
									// Lowering maxHp also pulls hp down to it. Example: hp 80 with
									// a new maxHp 50 becomes 50.
									case 8:
										BattleLog.logText("强制修正，生命最大值变为Y点");
										for (int k = 0; k < receivers.length; k++) {
											receivers[k].maxHp = effectValues[e];
											receivers[k].hp = Math.min(receivers[k].hp, receivers[k].maxHp);
										}
										break;
									case 9:
										BattleLog.logText("强制修正，原始杀伤力变为Y点");
										for (int k = 0; k < receivers.length; k++) {
											receivers[k].rawAttack = effectValues[e];
										}
										break;
									case 10:
										BattleLog.logText("强制修正，原始破坏力变为Y点");
										for (int k = 0; k < receivers.length; k++) {
											receivers[k].rawBreak = effectValues[e];
										}
										break;
									case 11:
										BattleLog.logText("无法移动，Y回合");
										for (int k = 0; k < receivers.length; k++) {
											receivers[k].stunTurns = effectValues[e];
										}
										break;
									// The sign picks the axis direction: a positive value sets
									// moveDir 2 and a negative value sets 1, while zero keeps
									// moveDir with a step of 0. The queued state 2 lets act()
									// perform the move.
									case 12:
										BattleLog.logText("向下移动Y格");
										for (int k = 0; k < receivers.length; k++) {
											receivers[k].moveSpeed = Math.abs(effectValues[e]);
											if (effectValues[e] > 0) {
												receivers[k].moveDir = 2;
											} else if (effectValues[e] < 0) {
												receivers[k].moveDir = 1;
											}
											receivers[k].setNextState(2, 0);
										}
										break;
									case 13:
										BattleLog.logText("向上移动Y格");
										for (int k = 0; k < receivers.length; k++) {
										}
										break;
									// Drains hp to zero through changeHealth, marks the card for
									// return and queues state 6, where runState returns it.
									case 14:
										for (int k = 0; k < receivers.length; k++) {
											receivers[k].returnToDeck = true;
											receivers[k].changeHealth(-receivers[k].hp);
											receivers[k].setNextState(6, -1);
										}
										BattleLog.logText("返回牌库，干死自己");
										break;
									case 15:
										BattleLog.logText("攻击计数器（蓄力值），增加Y点");
										for (int k = 0; k < receivers.length; k++) {
											receivers[k].attackCounter += effectValues[e];
										}
										break;
									case 16:
										BattleLog.logText("防御计数器（聚气值），增加Y点");
										for (int k = 0; k < receivers.length; k++) {
											receivers[k].defenseCounter += effectValues[e];
										}
										break;
									case 17:
										BattleLog.logText("不可移动计数器（锁足值），增加Y点");
										for (int k = 0; k < receivers.length; k++) {
											receivers[k].lockCounter += effectValues[e];
										}
										break;
									case 18:
										BattleLog.logText("生命计数器（回复值），增加Y点");
										for (int k = 0; k < receivers.length; k++) {
											receivers[k].regenCounter += effectValues[e];
										}
										break;
									// switchSide flips only camp 0 receivers, and passing false
									// skips its effect sprite.
									case 19:
										BattleLog.logText("改变阵营变为敌方");
										for (int k = 0; k < receivers.length; k++) {
											receivers[k].switchSide(false);
										}
										break;
									case 20:
										BattleLog.logText("改变阵营变为第三方");
										break;
									// Overwrites rather than adds to moveSpeed. The value lasts
									// until onTurnStart restores baseMoveSpeed on the next beat.
									case 21:
										BattleLog.logText("移动力增加Y点");
										for (int k = 0; k < receivers.length; k++) {
											receivers[k].moveSpeed = effectValues[e];
										}
										break;
									// Drains hp and queues state 8 directly, where the defeat
									// rewards are produced.
									case 22:
										for (int k = 0; k < receivers.length; k++) {
											receivers[k].changeHealth(-receivers[k].hp);
											receivers[k].setNextState(8, 4);
										}
										break;
									case 23:
										BattleLog.logText("攻击目标有效数调整为Y点");
										for (int k = 0; k < receivers.length; k++) {
											receivers[k].attackCount = effectValues[e];
										}
										break;
									// Adds to the damage pools that applyTurnDamage chooses
									// between by attackType.
									case 24:
										BattleLog.logText("额外追加，Y点杀伤伤害");
										for (int k = 0; k < receivers.length; k++) {
											receivers[k].extraKillDamage += effectValues[e];
										}
										break;
									case 25:
										BattleLog.logText("额外追加，Y点破坏伤害");
										for (int k = 0; k < receivers.length; k++) {
											receivers[k].extraBreakDamage += effectValues[e];
										}
										break;
									case 26:
										for (int k = 0; k < receivers.length; k++) {
											receivers[k].extraDamageBonus += effectValues[e];
										}
										break;
									default: 
										break;
									}
									// Runs after any effect type, known or not, as long as
									// receivers exist. A new sprite is attached only when the
									// receiver has none or its current one has reached its last
									// frame, and only for an effect id above zero. codeParams[12]
									// is stored in reserved for drawEffect's placement.
									for (int k = 0; k < receivers.length; k++) {
										if (receivers[k].effectSprite == null || (receivers[k].effectSprite != null && receivers[k].effectSprite.isLastFrame())) {
											int effectId = skillData.codeParams[0];
											if (effectId > 0) {
												Sprite sprite = new Sprite("/Images/Effect/", "SkillEffect_" + effectId + ".sprite");
												sprite.open();
												sprite.reserved = skillData.codeParams[12];
												if (receivers[k].side == 1) {
													sprite.setAnimIndex(0);
												} else if (receivers[k].side == -1) {
													sprite.setAnimIndex(1);
												}
												receivers[k].setEffect(sprite);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	public void setMainSprite(Sprite sprite) {
		mainSprite = sprite;
	}
	
	/**
	 * Type 0 advances the effect without drawing it, and type 1 advances and draws it. Both drop
	 * the sprite at its last frame. reserved 0–2 anchor at the body top, 3–5 at mid-height and 6–8
	 * at the anchor row. Within each row, 1, 4 and 7 use position.x, while the others swap between
	 * bodyBox.x and width / 2 by the parity of the main animation index, which setFrame ties to
	 * side. Example: bodyBox x -20 and width 40 give offsets -20 and +20.
	 */
	public void drawEffect(Graphics g, int type) {
		if (effectSprite != null) {
			if (type == 0) {
				effectSprite.update();
				if (effectSprite.isLastFrame()) {
					effectSprite = null;
				}
			} else if (type == 1) {
				effectSprite.update();
				switch (effectSprite.reserved) {
				case 0: {
					if (mainSprite.getAnimIndex() % 2 == 0) {
						effectSprite.drawAt(g, position.x + bodyBox.x, position.y - bodyBox.height);
					} else {
						effectSprite.drawAt(g, position.x + bodyBox.width / 2, position.y - bodyBox.height);
					}
					
					break;
				}
				case 1: {
					effectSprite.drawAt(g, position.x, position.y - bodyBox.height);
					break;
				}
				case 2:  {
					if (mainSprite.getAnimIndex() % 2 == 0) {
						effectSprite.drawAt(g, position.x + bodyBox.width / 2, position.y - bodyBox.height);
					} else {
						effectSprite.drawAt(g, position.x + bodyBox.x, position.y - bodyBox.height);
					}
					
					break;
				}
				
				case 3: {
					if (mainSprite.getAnimIndex() % 2 == 0) {
						effectSprite.drawAt(g, position.x + bodyBox.x, position.y - bodyBox.height / 2);
					} else {
						effectSprite.drawAt(g, position.x + bodyBox.width / 2, position.y - bodyBox.height / 2);	
					}
					
					break;
				}
				case 4: {
					effectSprite.drawAt(g, position.x, position.y - bodyBox.height / 2);
					break;
				}
				case 5: {
					if (mainSprite.getAnimIndex() % 2 == 0) {
						effectSprite.drawAt(g, position.x + bodyBox.width / 2, position.y - bodyBox.height / 2);
					} else {
						effectSprite.drawAt(g, position.x + bodyBox.x, position.y - bodyBox.height / 2);
					}
					
					break;
				}
				
				case 6: {
					if (mainSprite.getAnimIndex() % 2 == 0) {
						effectSprite.drawAt(g, position.x + bodyBox.x, position.y);
					} else {
						effectSprite.drawAt(g, position.x +  bodyBox.width / 2, position.y);
					}
					
					break;
				}
				case 7: {
					effectSprite.drawAt(g, position.x, position.y);
					break;
				}
				case 8: {
					if (mainSprite.getAnimIndex() % 2 == 0) {
						effectSprite.drawAt(g, position.x + bodyBox.width / 2, position.y);
					} else {
						effectSprite.drawAt(g, position.x + bodyBox.x, position.y);
					}
					break;
				}
				default:
					break;
				}
				if (effectSprite.isLastFrame()) {
					effectSprite = null;
				}
			}
		}
	}
	
	/**
	 * Opens the sprite before reading refreshRects, because the rects come from the opened sprite.
	 * The body box is sized from grid cells. Example: baseWidth 2 with smallTextSize 16 gives
	 * width 32 and x -16, and baseHeight 1 with textSize 20 gives y -20 and height 19.
	 */
	public void loadHero(PageItem pageItem) {
		hero = pageItem;
		String subtitle = pageItem.getSpriteId();
		
		maxHp = pageItem.getHp();
		hp = pageItem.getHp();
		rawAttack = pageItem.getAtk();
		rawBreak = pageItem.getPow();
		tempDamage = 0;
		baseHeight = pageItem.getOffset();
		baseWidth = pageItem.getVolumeLow();
		restCount = Math.max(1, 4 - baseWidth);
		attackType = pageItem.getArmor();
		camp = pageItem.getType();
		// Both attackCount and baseHeight derive from the hero's offset, so a larger offset gives
		// more targets per attack.
		attackCount = (pageItem.getOffset() + 1);
		bodySize = pageItem.getSize();
		// A sprite id of "-1" falls back to sprite "18".
		if (subtitle.equals("-1")) {
			subtitle = "18";
		}
		BattleLog.logText("/Images/Character/Character_" + subtitle + ".sprite");
		setMainSprite(new Sprite("/Images/Character/", "Character_" + subtitle + ".sprite"));
		getMainSprite().open();
		getMainSprite().setLoop(true);
		
		spriteWidth = (short) getMainSprite().refreshRects()[0].width;
		spriteHeight = (short) getMainSprite().refreshRects()[0].height;
		int width = baseWidth * GameConfig.smallTextSize;
		int height = baseHeight * GameConfig.textSize;
		bodyBox.x = -width / 2;
		bodyBox.y = -height;
		bodyBox.width = width;
		bodyBox.height = height - 1;
		collisionBoxes = new Rect[1];
		collisionBoxes[0] = new Rect(bodyBox.x, bodyBox.y, bodyBox.width, bodyBox.height, "xywh");
		
		// Halo index = (level - 1) * 20 + rarity offset (C 0, B 5, A 10, S 15) + baseWidth - 2.
		// Example: level 2, rarity B and width 3 give 20 + 5 + 1 = 26. Any other rarity uses index
		// 0, and level 0 adds no halo.
		int base = pageItem.getLevel();
		if (base != 0) {
			haloSprite = new Sprite("/Images/Effect/", "Halo.sprite");
			haloSprite.open();
			int haloIndex = 0;
			if (pageItem.getRarity().equals("C")) {
				haloIndex = (base - 1) * 20 + 0 + baseWidth - 2;
			} else if (pageItem.getRarity().equals("B")) {
				haloIndex = (base - 1) * 20 + 5 + baseWidth - 2;
			} else if (pageItem.getRarity().equals("A")) {
				haloIndex = (base - 1) * 20 + 10 + baseWidth - 2;
			} else if (pageItem.getRarity().equals("S")) {
				haloIndex = (base - 1) * 20 + 15 + baseWidth - 2;
			}
			haloSprite.setAnimIndex(haloIndex);
		}
		
		int skillCount = pageItem.getSkillCount();
		for (int i = 0; i < skillCount; i++) {
			SkillData skill = new SkillData();
			skill.loadSkill(pageItem.getIntAttr(i));
			skillList.addElement(skill);
		}
		
		// Starting in state 0 makes the first runState fire the entry triggers 12 and 1.
		setStateAndArg(STATE_NONE, 0);
	}
	
	public void setEffect(Sprite sprite) {
		effectSprite = sprite;
	}
	
	public void setLinked(Fighter fighter) {
		linkedFighter = fighter;
	}
	
	/**
	 * Drops the sprite and references. With the main sprite null, draw() returns immediately.
	 */
	public void clear() {
		targetList = null;
		effectSprite = null;
		hero = null;
		setMainSprite(null);
	}
	
	/**
	 * Draws in layers: halo and body, then the effect, then the overlay. While an overlay plays it
	 * replaces the halo and body, and update() clears it at its last frame.
	 */
	public void draw(Graphics g) {
		if (getMainSprite() == null) {
			return;
		}
		
		if (overlaySprite == null) {
			drawHalo(g);
			getMainSprite().drawAt(g, position.x, position.y);
		}
		
		if (collisionBoxes != null) {
		}
		
		int x = position.x + bodyBox.x;
		int y = position.y - bodyBox.height - 8;
		if (skillList.size() != 0) {
		}
		
		if (camp == 1) {
		}
		
		drawEffect(g, 1);
		if (overlaySprite != null) {
			overlaySprite.drawAt(g, position.x, position.y);
		}
	}
	
	public void addTarget(Fighter fighter) {
		if (!targetList.contains(fighter)) {
			targetList.addElement(fighter);
		}
	}
	
	/**
	 * Camp 3 fighters send the change to GameState's wall or enemy health by side. Everyone else
	 * is capped at maxHp with no lower bound, so hp can go below zero, and onTurnStart tests for
	 * hp <= 0.
	 */
	public void changeHealth(int amount) {
		if (camp == 3) {
			if (side == 1) {
				GameState.addWallHp(amount);
			} else if (side == -1) {
				GameState.addEnemyHp(amount);
			}
		} else {
			hp += amount;
			hp = Math.min(hp, maxHp);
		}
	}
	
	public void setHp(int value) {
		hp = value;
	}
	
	public void setOverlay(Sprite sprite) {
		overlaySprite = sprite;
	}
	
	public void setState(int value) {
		state = value;
	}
	
	/**
	 * Animations come in pairs: side 1 uses frame and side -1 uses frame + 1. Example: frame 2
	 * becomes index 3 for side -1. The call is skipped when the index already matches.
	 */
	public void setFrame(int frame) {
		if (side == 1) {
			if (getMainSprite() != null && getMainSprite().getAnimIndex() != frame) {
				getMainSprite().setAnimIndex(frame);
			}
		} else if (side == -1) {
			if (getMainSprite() != null && getMainSprite().getAnimIndex() != frame + 1) {
				getMainSprite().setAnimIndex(frame + 1);
			}
		}
	}
	
	public void drawHalo(Graphics g) {
		if (haloSprite != null) {
			haloSprite.drawAt(g, getX(), getY());
		}
	}
	
	public Sprite getMainSprite() {
		return mainSprite;
	}
	
	public int getX() {
		return position.x;
	}
	
	public int getY() {
		return position.y;
	}
	
	public void setPosition(int x, int y) {
		position.x = x;
		position.y = y;
	}
	
	/**
	 * Inclusive bounds, so a body touching the field edge still counts as inside.
	 */
	public boolean isInsideField(int left, int top, int right, int bottom) {
		return left >= BattleScene.fieldRect.x && top >= BattleScene.fieldRect.y && right <= (BattleScene.fieldRect.x + BattleScene.fieldRect.width) && bottom <= (BattleScene.fieldRect.y + BattleScene.fieldRect.height);
	}
	
	public Fighter getLinked() {
		return linkedFighter;
	}
	
	/**
	 * True while restCount is zero or more. findTargets collects only fighters for which this is
	 * false.
	 */
	public boolean canAct() {
		return restCount >= 0;
	}
	
	/**
	 * Walls never count. Side 1 checks the left edge and side -1 the right edge, both inclusive.
	 */
	public boolean isAtEdge() {
		boolean flag = false;
		if (camp != 3) {
			if (side == 1) {
				if (position.x <= BattleScene.fieldRect.x) {
					flag = true;
				}
			} else if (side == -1) {
				if (position.x >= BattleScene.fieldRect.x + BattleScene.fieldRect.width) {
					flag = true;
				}
			}
		}
		
		return flag;
	}
	
	public int getDamageSum() {
		return tempDamage + extraDamage;
	}
	
	/**
	 * Settles what this fighter took during the last beat. attack() only adds to the target's
	 * extra* fields, so damage lands here on the target's own next beat. Example for attackType 1:
	 * extraKillDamage 30, tempDamage 0 and extraDamage 10 give 20. A lifeBonus of 5 leaves 15, and
	 * an extraDamageBonus of 4 makes changeHealth(-19).
	 */
	public void applyTurnDamage() {
		int totalDamage = 0;
		if (attackType == 2 || attackType == 3) {
			totalDamage += extraBreakDamage;
		} else if (attackType == 1) {
			totalDamage += extraKillDamage;
		}
		totalDamage -= getDamageSum();
		
		if (totalDamage < 0) {
			totalDamage = 0;
		}
		totalDamage -= lifeBonus;
		lifeBonus = 0;
		
		if (attackType != 4) {
			totalDamage += extraDamageBonus;
		}
		changeHealth(-totalDamage);
	}
	
	/**
	 * Clears only the per-beat fields. The four skill counters, stunTurns and moveSpeed are left
	 * as they are; onTurnStart resets moveSpeed itself.
	 */
	public void resetBonuses() {
		bonusAttackY = 0;
		bonusBreakY = 0;
		bonusTrueY = 0;
		extraDamageBonus = 0;
		extraKillDamage = 0;
		extraBreakDamage = 0;
		extraDamage = 0;
		lifeBonus = 0;
		critRate = 100;
	}
	
	public int getHp() {
		return hp;
	}
	
	public int getState() {
		return state;
	}
	
	/**
	 * Walls report a point 30 px above their anchor.
	 */
	public int getHudY() {
		if (camp == 3) {
			return getY() - 30;
		} else {
			return getY();
		}
	}
	
	public boolean isMovingHorizontally() {
		return (moveDir == 3 || moveDir == 4);
	}
	
	/**
	 * Advances the main and overlay sprites before running state logic, so isLastFrame checks in
	 * runState see this frame's position.
	 */
	public void update() {
		if (camp == 2) {
			BattleLog.logText("character state : " + getState());
		}
		
		if (getMainSprite() != null) {
			getMainSprite().update();
		}
		if (overlaySprite != null) {
			overlaySprite.update();
			if (overlaySprite.isLastFrame()) {
				overlaySprite = null;
			}
		}
		
		switch (camp) {
		case 0: 
			runState();
			break;
		case 1: 
		case 2: 
		case 3: 
		case 4: 
			runState();
			break;
		default:
			break;
		}
		
		frameCounter++;
		if (frameCounter >= Integer.MAX_VALUE) {
			frameCounter = 0;
		}
	}
	
	/**
	 * On a beat frame it settles damage before resetBonuses, because reversing that order would
	 * zero the pools before they are read. The death check then queues state 8 for any non-wall
	 * fighter at hp zero or less that is not already in state 10, 8 or 6.
	 */
	public void onTurnStart() {
		if (BattleScene.isBeatFrame()) {
			restCount--;
			applyTurnDamage();
			resetBonuses();
			
			moveSpeed = baseMoveSpeed;
		}
		if (hp <= 0 && camp != 3 && state != 10 && state != 8 && state != 6) {
			setNextState(8, 4);
		}
	}
	
	private void runState() {
		if (camp == 3) {
		}
		switch (state) {
		case STATE_NONE:
			// 进场脚本
			applySkills(null, 12);
			
			// Camp 2 enters state 3 at once. Others only queue state 2, so state stays 0 and the
			// entry triggers fire again on each runState call until resume() applies it.
			if (camp == 2) {
				setStateAndArg(STATE_3, ACTION_0);
			} else {
				setNextState(STATE_2, ACTION_0);
			}
			applySkills(null, 1);
			break;
		case STATE_4:
			checkEndOfAction();
			break;
		case 6:
			if (hero.getType() == 4) {
				System.out.println("---------------=============");
				System.out.println("kkkkkkkk : " + state);
			}
			// Hands the hero card back to the deck of its own side.
			if (returnToDeck) {
				if (side == -1) {
					GameState.returnEnemyCard(hero);
				} else if (side == 1) {
					GameState.returnPlayerCard(hero);
				}
			}
			break;
		case 8:
		{
			// Summoned units skip the rewards and queue state 10, which slides them off screen.
			if (isSummoning) {
				setNextState(10, -1);
				getMainSprite().setAnimIndex(0);
				break;
			}
			
			Rect[] rects = BattleScene.getInstance().mainPage.rects;
			// Rewards are produced only once the defeat animation reaches its last frame. State 6
			// is queued at the same time.
			if (getMainSprite().isLastFrame()) {
				setNextState(6, 4);
				
				IslandData islandData = GameState.getStory(GameState.currentStoryId).getIsland(GameState.currentIslandIndex);
				int sum;
				if (hero.getType() != 4) {
					// Takes up to hero offset units from scoreE, each costing calcPower(gold).
					// Example: offset 2, scoreE 50 and power 20 give min(2, 2) = 2, and scoreE
					// drops by 40.
					sum = Math.min(hero.getOffset(), BattleScene.getInstance().scoreE / BattleScene.getInstance().calcPower(islandData.gold));
					BattleScene.getInstance().addScoreE(sum * -BattleScene.getInstance().calcPower(islandData.gold));
				}
				// set once any reward has been shown, otherwise a soul tip is shown
				boolean rewardShown = false;
				
				Sprite sprite;
				SlideActor tip;
				int amount;
				
				com.a.a.player.SkillData talent = GameState.getPlayer().findSkill(0);
				if (talent != null && talent.getPoints() < islandData.gold) {
					String[] effectValues = (String[]) com.a.a.player.SkillData.getEffect(GameState.getPlayer(), 0, null);
					// Recomputed from scoreE as it stands after the deduction above. Each gold
					// actor shows xValue times the second value of the talent's effect.
					sum = Math.min(hero.getOffset(), BattleScene.getInstance().scoreE / BattleScene.getInstance().calcPower(islandData.gold));
					BattleScene.getInstance().addScoreE(-BattleScene.getInstance().calcPower(islandData.gold) * sum);
					if (sum > 0) {
						for (int i = 0; i < sum; i++) {
							sprite = new Sprite("/Images/Effect/", "Effect_Gold.sprite");
							sprite.open();
							sprite.loop = true;
							amount = islandData.xValue * Integer.parseInt(effectValues[1].trim());
							// Each actor starts near the body centre with up to 20 px of random
							// offset and flies to 13 px left of the right edge of the talent's
							// icon rect.
							tip = new SlideActor(position.x + bodyBox.centerX + NumberUtils.randomInRange(-20, 20), position.y + bodyBox.centerY + NumberUtils.randomInRange(-20, 20), amount + "", new Point(rects[BattleScene.skillIconX[talent.slotIndex]].right - 13, rects[BattleScene.skillIconX[talent.slotIndex]].centerY), sprite);
							// Staggers the actors by three frames each, so they start at frames 0,
							// 3, 6 and so on.
							tip.delayFrames = i * 3;
							BattleScene.addActor(talent.items, tip);
						}
						MusicTrack.findByName("gold_start").play();
						rewardShown = true;
					}
				}
				
				talent = GameState.getPlayer().findSkill(3);
				if (talent != null && talent.getPoints() < islandData.points
						&& ((Boolean[]) com.a.a.player.SkillData.getEffect(GameState.getPlayer(), 3, null))[0]) {
					// Same scheme as gold, drawn from scoreC by calcPower(points), with each actor
					// showing 1.
					sum = Math.min(hero.getOffset(), BattleScene.getInstance().scoreC / BattleScene.getInstance().calcPower(islandData.points));
					BattleScene.getInstance().addScoreC(-BattleScene.getInstance().calcPower(islandData.points) * sum);
					if (sum > 0) {
						for (int i = 0; i < sum; i++) {
							sprite = new Sprite("/Images/Effect/", "Effect_YuanBao.sprite");
							sprite.open();
							sprite.loop = true;
							tip = new SlideActor(position.x + bodyBox.centerX + NumberUtils.randomInRange(-20, 20), position.y + bodyBox.centerY + NumberUtils.randomInRange(-20, 20), 1 + "", new Point(rects[BattleScene.skillIconX[talent.slotIndex]].right - 13, rects[BattleScene.skillIconX[talent.slotIndex]].centerY), sprite);
							tip.delayFrames = i * 3;
							BattleScene.addActor(talent.items, tip);
						}
						MusicTrack.findByName("gold_start").play();
						rewardShown = true;
					}
				}
				
				talent = GameState.getPlayer().findSkill(15);
				if (talent != null && ((Boolean[]) com.a.a.player.SkillData.getEffect(GameState.getPlayer(), 15, null))[0]
						&& talent.getPoints() < islandData.pointsTicket) {
					// Same scheme again, drawn from scoreD by calcPower(pointsTicket).
					sum = Math.min(hero.getOffset(), BattleScene.getInstance().scoreD / BattleScene.getInstance().calcPower(islandData.pointsTicket));
					BattleScene.getInstance().addScoreD(-BattleScene.getInstance().calcPower(islandData.pointsTicket) * sum);
					if (sum > 0) {
						for (int i = 0; i < sum; i++) {
							sprite = new Sprite("/Images/Effect/", "Effect_ZuanShi.sprite");
							sprite.open();
							sprite.loop = true;
							tip = new SlideActor(position.x + bodyBox.centerX + NumberUtils.randomInRange(-20, 20), position.y + bodyBox.centerY + NumberUtils.randomInRange(-20, 20), 1 + "", new Point(rects[BattleScene.skillIconX[talent.slotIndex]].right - 13, rects[BattleScene.skillIconX[talent.slotIndex]].centerY), sprite);
							tip.delayFrames = i * 3;
							BattleScene.addActor(talent.items, tip);
						}
						rewardShown = true;
					}
				}
				
				talent = GameState.getPlayer().findSkill(6);
				if (talent != null) {
					Boolean[] effectFlags = (Boolean[]) com.a.a.player.SkillData.getEffect(GameState.getPlayer(), 6, null);
					// The two effect flags each may drop one item, picked at random from its own
					// id list and gated by its own materia limit.
					if (effectFlags[0] && talent.getPoints() < islandData.materia[1]) {
						int[] ARRAY = new int[] {97, 98, 99, 11};
						int id = ARRAY[NumberUtils.randomInRange(0, ARRAY.length - 1)];
						sprite = new Sprite("/Images/Effect/", "Effect_ShuZhi.sprite");
						sprite.open();
						sprite.loop = true;
						ItemData item = new ItemData();
						item.loadItem(id);
						item.setCount(1);
						tip = new SlideActor(position.x + bodyBox.centerX + NumberUtils.randomInRange(-20, 20), position.y + bodyBox.centerY + NumberUtils.randomInRange(-20, 20), item, new Point(rects[BattleScene.skillIconX[talent.slotIndex]].right - 13, rects[BattleScene.skillIconX[talent.slotIndex]].centerY), sprite);
						BattleScene.addActor(talent.items, tip);
						rewardShown = true;
					}
					if (effectFlags[1] && talent.getPoints() < islandData.materia[0]) {
						int[] ARRAY = new int[] {4, 5, 6, 9, 10, 11};
						int id = ARRAY[NumberUtils.randomInRange(0, ARRAY.length - 1)];
						sprite = new Sprite("/Images/Effect/", "Effect_ShuZhi.sprite");
						sprite.open();
						sprite.loop = true;
						ItemData item = new ItemData();
						item.loadItem(id);
						item.setCount(1);
						tip = new SlideActor(position.x + bodyBox.centerX + NumberUtils.randomInRange(-20, 20), position.y + bodyBox.centerY + NumberUtils.randomInRange(-20, 20), item, new Point(rects[BattleScene.skillIconX[talent.slotIndex]].right - 13, rects[BattleScene.skillIconX[talent.slotIndex]].centerY), sprite);
						BattleScene.addActor(talent.items, tip);
						MusicTrack.findByName("gold_start").play();
						rewardShown = true;
					}
				}
				
				talent = GameState.getPlayer().findSkill(8);
				if (talent != null && ((Boolean[]) com.a.a.player.SkillData.getEffect(GameState.getPlayer(), 8, null))[0]
						&& talent.getPoints() < islandData.catalyst) {
					// Drops one random item from this list when the talent flag is set and its
					// points are below the catalyst limit.
					int[] ARRAY = new int[] {77, 82, 83, 84, 2};
					int id = ARRAY[NumberUtils.randomInRange(0, ARRAY.length - 1)];
					sprite = new Sprite("/Images/Effect/", "Effect_ShuZhi.sprite");
					sprite.open();
					sprite.loop = true;
					ItemData item = new ItemData();
					item.loadItem(id);
					item.setCount(1);
					tip = new SlideActor(position.x + bodyBox.centerX + NumberUtils.randomInRange(-20, 20), position.y + bodyBox.centerY + NumberUtils.randomInRange(-20, 20), item, new Point(rects[BattleScene.skillIconX[talent.slotIndex]].right - 13, rects[BattleScene.skillIconX[talent.slotIndex]].centerY), sprite);
					BattleScene.addActor(talent.items, tip);
					MusicTrack.findByName("gold_start").play();
					rewardShown = true;
				}
				
				talent = GameState.getPlayer().findSkill(14);
				if (talent != null && ((Boolean[]) com.a.a.player.SkillData.getEffect(GameState.getPlayer(), 14, null))[0]
						&& talent.getPoints() < islandData.exp) {
					// Draws from scoreB by calcPower(exp), with each actor showing xValue.
					sum = Math.min(hero.getOffset(), BattleScene.getInstance().scoreB / BattleScene.getInstance().calcPower(islandData.exp));
					BattleScene.getInstance().addScoreB(-BattleScene.getInstance().calcPower(islandData.exp) * sum);
					if (sum > 0) {
						for (int i = 0; i < sum; i++) {
							sprite = new Sprite("/Images/Effect/", "Effect_Exp.sprite");
							sprite.open();
							sprite.loop = true;
							amount = islandData.xValue;
							tip = new SlideActor(position.x + bodyBox.centerX + NumberUtils.randomInRange(-20, 20), position.y + bodyBox.centerY + NumberUtils.randomInRange(-20, 20), amount + "", new Point(rects[BattleScene.skillIconX[talent.slotIndex]].right - 13, rects[BattleScene.skillIconX[talent.slotIndex]].centerY), sprite);
							tip.delayFrames = i * 3;
							BattleScene.addActor(talent.items, tip);
						}
						rewardShown = true;
					}
				}
				
				if (!rewardShown) {
					sprite = new Sprite("/Images/Effect/", "Effect_Soul.sprite");
					sprite.open();
					sprite.loop = true;
					// The fallback tip shows baseHeight, flies to the touch point and is added as
					// a scene overlay rather than to a talent.
					tip = new SlideActor(position.x + bodyBox.centerX, position.y + bodyBox.centerY, baseHeight + "", BattleScene.touchPoint, sprite);
					BattleScene.addOverlay(tip);
				}
			}
			break;
		}
		case 10:
			// Slides 8 px right per runState call. Example: with screenWidth 240 it queues state 6
			// once x passes 270.
			setPosition(position.x + 8, position.y);
			if (getX() > GameConfig.screenWidth + 30) {
				setNextState(6, 4);
			}
			break;
		default: 
			break;
		}
	}
	
	/**
	 * A wall at zero health is set to state 11 and queued to 11 in the same step, so a later
	 * resume() finds the two equal and cannot switch it back.
	 */
	public void act() {
		if (camp == 3) {
			if (side == -1) {
				if (GameState.getEnemyHp() <= 0) {
					getMainSprite().setLoop(false);
					setNextState(ACTION_11, 4);
					setStateAndArg(ACTION_11, 4);
					return;
				}
			} else if (side == 1) {
				if (GameState.getWallHp() <= 0) {
					getMainSprite().setLoop(false);
					setNextState(11, 4);
					setStateAndArg(ACTION_11, 4);
					return;
				}
			}
		}
		moveBox.x = position.x + bodyBox.x;
		moveBox.y = position.y + bodyBox.y;
		moveBox.width = bodyBox.width;
		moveBox.height = bodyBox.height;
		
		// Stun wears off and trigger 4 fires once per half beat, not once per frame.
		if (BattleScene.isHalfBeat()) {
			if (stunTurns > 0) {
				stunTurns--;
			}
			applySkills(null, 4);
		}
		if (stunTurns <= 0) {
			switch (moveDir) {
			case 1: {
				tryMoveVertical(-1);
				break;
			}
			case 2: {
				tryMoveVertical(1);
				break;
			}
			case 3: {
				tryMoveHorizontal(-1);
				break;
			}
			case 4: {
				tryMoveHorizontal(1);
				break;
			}
			default:
				break;
			}
		}
	}
	
	public int getMoveStep() {
		return moveSpeed * moveScale;
	}
	
	/**
	 * Checks the body rectangle one step along y. When blocked or leaving the field, it only
	 * restores the side's horizontal direction on a half beat. When free, it moves each call and
	 * on a half beat also restores the horizontal direction, so a vertical push ends at the next
	 * half beat. Example: moveSpeed 2 moving down shifts y by 2 per call.
	 */
	private void tryMoveVertical(int direction) {
		int totalY = position.y + Math.abs(getMoveStep()) * direction;
		int checkLeft = position.x + bodyBox.x;
		int checkTop = totalY + bodyBox.y;
		int checkRight = bodyBox.width + checkLeft;
		int checkBottom = bodyBox.height + checkTop;
		
		if (!canMoveForward() || !isInsideField(checkLeft, checkTop, checkRight, checkBottom)) {
			if (BattleScene.isHalfBeat()) {
				setNextState(STATE_2, ACTION_0);
				if (side == 1) {
					moveDir = 4;
				} else if (side == -1) {
					moveDir = 3;
				}
			}
		} else {
			if (BattleScene.isHalfBeat()) {
				setNextState(STATE_2, ACTION_0);
				if (side == 1) {
					moveDir = 4;
				} else if (side == -1) {
					moveDir = 3;
				}
				setPosition(position.x, position.y + Math.abs(getMoveStep()) * direction);
			} else {
				setPosition(position.x, position.y + Math.abs(getMoveStep()) * direction);
			}
		}
	}
	
	/**
	 * When blocked, a half beat queues state 3 with argument 2. Off the beat, a negative step
	 * moves the unit opposite to direction if its body stays inside the field. When free, camp 1
	 * fighters stay put.
	 */
	private void tryMoveHorizontal(int direction) {
		if (!canMoveForward()) {
			if (BattleScene.isHalfBeat()) {
				setNextState(ACTION_3, ACTION_2);
			} else {
				if (getMoveStep() < 0) {
					int checkLeft = position.x + getMoveStep() * direction + bodyBox.x;
					int checkTop = position.y + bodyBox.y;
					int checkRight = bodyBox.width + checkLeft;
					int checkBottom = bodyBox.height + checkTop;
					if (isInsideField(checkLeft, checkTop, checkRight, checkBottom)) {
						setPosition(position.x + getMoveStep() * direction, position.y);
					}
				}
			}
		} else {
			if (camp != 1) {
				setPosition(position.x + getMoveStep() * direction, position.y);
			}
		}
	}
	
	/**
	 * Writes the probe position into moveBox as a side effect, and findTargets reuses it, so
	 * findTargets must call this first. The probe is one step along the move axis. isMovingHorizontally
	 * picks x for moveDir 3 or 4 and y otherwise.
	 */
	private boolean canMoveForward() {
		int direction;
		if (isMovingHorizontally()) {
			if (moveDir == 3) {
				direction = -1;
			} else {
				direction = 1;
			}
			moveBox.x = position.x + Math.abs(getMoveStep()) * direction;
			moveBox.y = position.y;
		} else {
			if (moveDir == 1) {
				direction = -1;
			} else {
				direction = 1;
			}
			moveBox.x = position.x;
			moveBox.y = position.y + Math.abs(getMoveStep()) * direction;
		}
		// Returns false at the first overlap, so the rest of the list is not checked.
		for (int i = 0; i < BattleScene.battleEffects.size(); i++) {
			Fighter fighter = (Fighter)BattleScene.battleEffects.elementAt(i);
			if (this != fighter) {
				// Along x the side tested follows the probe direction: a negative step tests side 1
				// fighters and a positive one tests side -1. Along y a side -1 fighter tests side 1
				// and any other side -1. Fighters in states 8 and 6 never block.
				int side = (isMovingHorizontally() ? direction : this.side) == -1 ? 1 : -1;
				if (fighter.side == side) {
					boxTarget.x = fighter.getX() + fighter.bodyBox.x;
					boxTarget.y = fighter.getY() + fighter.bodyBox.y;
					boxTarget.width = fighter.bodyBox.width;
					boxTarget.height = fighter.bodyBox.height;
					for (int ii = 0; ii < collisionBoxes.length; ii++) {
						boxSelf.x = moveBox.x + collisionBoxes[ii].x;
						boxSelf.y = moveBox.y + collisionBoxes[ii].y;
						boxSelf.width = collisionBoxes[ii].width;
						boxSelf.height = collisionBoxes[ii].height;
						if (Rect.intersects(boxSelf, boxTarget) && fighter.getState() != 8 && fighter.getState() != 6) {
							return false;
						}
					}
				} 
			}
		}
		
		return true;
	}
	
	/**
	 * Only walls react, and only at the last frame of their current animation: they go to state 11
	 * when their health pool is zero or less, otherwise they queue state 2.
	 */
	public void checkEndOfAction() {
		if (getMainSprite().isLastFrame()) {
			if (camp == 3) {
				if (side == -1) {
					if (GameState.getEnemyHp() <= 0) {
						getMainSprite().setLoop(false);
						setNextState(ACTION_11, 4);
						setStateAndArg(ACTION_11, 4);
					} else {
						setNextState(STATE_2, ACTION_0);
					}
				} else if (side == 1) {
					if (GameState.getWallHp() <= 0) {
						getMainSprite().setLoop(false);
						setNextState(ACTION_11, 4);
						setStateAndArg(ACTION_11, 4);
					} else {
						setNextState(STATE_2, ACTION_0);
					}
				}
			}
		}
	}
	
	/**
	 * Works only on half beats. One static Player is shared by all fighters: a new sound starts
	 * only when the reference is null, and getState() 0 is Player.CLOSED, which clears the
	 * reference so a later half beat can play again. More than 16 entries in battleEffects select
	 * the second attack sound.
	 */
	public void attack() {
		if (BattleScene.isHalfBeat()) {
			if (BattleScene.battleEffects.size() > 16) {
				if (attackSound == null) {
					attackSound = SoundPlayer.getInstance().playSound("/Music/wav/Attack2.wav");
				} else if (attackSound.getState() == 0) {
					attackSound = null;
				}
			} else {
				if (attackSound == null) {
					attackSound = SoundPlayer.getInstance().playSound("/Music/wav/Attack1.wav");
				} else if (attackSound.getState() == 0) {
					attackSound = null;
				}	
			}
			findTargets();
			if (targetList.size() != 0) {
				if (camp == 2) {
					BattleLog.logText("攻击数量： " + targetList.size());
				}
				applySkills(null, 7);
				if (camp == 2) {
					BattleLog.logRemote("" + Math.min(attackCount, targetList.size()) + "  s");
				}
				
				for (int i = 0; i < Math.min(attackCount, targetList.size()); i++) {
					Fighter fighter = (Fighter) targetList.elementAt(i);
					// The target's trigger 10 runs first with this fighter as its opponent, so its
					// skills can change this attacker's bonus fields and critRate before they are
					// read below.
					fighter.applySkills(new Fighter[] {this}, 10);
					if (fighter.camp != 1 && fighter.camp != 3) {
						// Scaled by critRate and truncated. Example: rawAttack 20, bonusAttackY 5
						// and critRate 150 give 37.5, which adds 37.
						fighter.extraKillDamage += (int) (((rawAttack + bonusAttackY) * critRate / 100.0));
						fighter.extraBreakDamage += (int) (((rawBreak + bonusBreakY) * critRate / 100.0));
						fighter.extraDamageBonus += (int) (((bonusTrueY) * critRate / 100.0));
					}
					applySkills(new Fighter[] {fighter}, 8);
					switch (camp) {
					case 0:
					case 1:
						if (fighter.camp == 3) {
							if (fighter.side == 1) {
								// A hit on the side 1 wall takes rawBreak + bonusTrueY from
								// GameState's wall hp, and the sound plays only for a nonzero
								// amount.
								int k = -(rawBreak + bonusTrueY);
								GameState.addWallHp(k);
								if (k != 0) {
									if (wallSound == null) {
										wallSound = SoundPlayer.getInstance().playSound("/Music/wav/WallAttack.wav");
									} else if (wallSound.getState() == 0) {
										wallSound = null;
									}
								}
							} else {
								IslandData islandData = GameState.getStory(GameState.currentStoryId).getIsland(GameState.currentIslandIndex);
								// With probability defenseExtra percent, the counter defenseBonus
								// is lowered. When it is already zero or less, the loop retries
								// random troughs 1 to 5 until one holds a type 0 card, then resets
								// the counter to defense and spawns that card.
								if (NumberUtils.randomInRange(1, 100) <= islandData.defenseExtra) {
									if (islandData.defenseBonus <= 0) {
										boolean searching = true;
										while (searching) {
											int id = NumberUtils.randomInRange(1, 5);
											PageItem item = ((BuildData) GameState.cardTroughs.elementAt(id)).owner;
											if (item != null && item.getType() == 0) {
												islandData.defenseBonus = islandData.defense;
												// Spawns in the last board column, on the attacker's
												// row. Example: y 100, boardRect.y 40 and textSize
												// 20 give row 3.
												int[] spawn = new int[] {0, id, BattleScene.getInstance().boardCols - 1, (position.y - BattleScene.boardRect.y) / GameConfig.textSize};
												BattleScene.getInstance().spawnEnemy(spawn);
												searching = false;
											}
										}
									} else {
										islandData.defenseBonus--;
									}
								}
								int k = -(rawBreak + bonusTrueY);
								if (k != 0) {
									if (wallSound == null) {
										wallSound = SoundPlayer.getInstance().playSound("/Music/wav/WallAttack.wav");
									} else if (wallSound.getState() == 0) {
										wallSound = null;
									}
								}
								GameState.addEnemyHp(k);
							}
							if (fighter.getState() != 11 && nextState != 11) {
								// Queues the wall into state 4, whose runState case calls
								// checkEndOfAction.
								fighter.setNextState(STATE_4, ACTION_8);
							}
						}
						
						fighter.applySkills(new Fighter[] {this}, 11);

						break;
					case 2:
						// For a camp 2 attacker, this fighter switches straight to state 6 for
						// each target hit.
						setStateAndArg(ACTION_6, 0);
						break;
					default:
						break;
					}
				}
				applySkills(null, 9);
			} else {
				// With no targets, the attacker queues state 2 to resume moving.
				setNextState(STATE_2, 0);
			}
		}
	}
	
	/**
	 * Repeats target discovery and trigger 8 without dealing damage, then returns to state 2
	 * immediately and empties the list.
	 */
	public void finishAttack() {
		findTargets();
		if (targetList.size() != 0) {
			for (int i = 0; i < Math.min(attackCount, targetList.size()); i++) {
				applySkills(new Fighter[] {(Fighter) targetList.elementAt(i)}, 8);
			}
		}
		setStateAndArg(STATE_2, 0);
		targetList.removeAllElements();
	}
	
	private void findTargets() {
		targetList.removeAllElements();
		// Targets exist only when the forward probe is blocked. The call also leaves moveBox at
		// the probed position, which the overlap tests below reuse.
		if (!canMoveForward()) {
			// Any side other than -1 is treated as 1, so the scan looks at the opposite side's
			// fighters.
			int side = this.side == -1 ? -1 : 1;
			for (int i = 0; i < BattleScene.battleEffects.size(); i++) {
				Fighter fighter = (Fighter)BattleScene.battleEffects.elementAt(i);
				if (this != fighter) {
					int direction = side == -1 ? 1 : -1;
					if (fighter.side == direction) {
						boxTarget.x = fighter.getX() + fighter.bodyBox.x;
						boxTarget.y = fighter.getY() + fighter.bodyBox.y;
						boxTarget.width = fighter.bodyBox.width;
						boxTarget.height = fighter.bodyBox.height;
						for (int ii = 0; ii < collisionBoxes.length; ii++) {
							boxSelf.x = moveBox.x + collisionBoxes[ii].x;
							boxSelf.y = moveBox.y + collisionBoxes[ii].y;
							boxSelf.width = collisionBoxes[ii].width;
							boxSelf.height = collisionBoxes[ii].height;
							// A target must overlap, have a negative restCount, be outside states
							// 8 and 6, and not be camp 1. The break stops checking the remaining
							// collision boxes once the fighter is added.
							if (Rect.intersects(boxSelf, boxTarget) && !fighter.canAct() && fighter.getState() != 8 && fighter.getState() != 6 && fighter.camp != 1) {
								addTarget(fighter);
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Applies the queued state only when it differs, so repeated calls do not reset the animation
	 * of the current state.
	 */
	public void resume() {
		if (getState() != nextState) {
			setStateAndArg(nextState, nextStateArg);
		}
	}
	
}
