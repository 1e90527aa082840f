/*
 * Models one unit on the battle field: its stats, sprite, position and a numeric state machine
 * that the battle loop drives every frame. `update` advances the sprites and runs `updateState`.
 * `updateMovement` steps the unit along its direction, testing a one-step-ahead probe against
 * opposing units in `Battle.units`. `attack` gathers overlapping opponents, adds damage into their
 * pending per-round fields and fires skill triggers through `applySkill`, which runs `SkillData`
 * codes whose trigger number matches the call. Most state changes are only requested with
 * `setNextState` and take effect when `resumeState` is called. `onTurnEnd` applies and clears the
 * pending damage when `Battle.isRoundEnd`, and kind 3 units keep their health in `GameState`
 * instead of the `health` field.
 */
package com.game.battle;

import java.util.Vector;

import javax.microedition.media.Player;

import com.game.event.Listener;
import javax.microedition.lcdui.Graphics;
import com.a.a.layout.Point;
import com.a.a.layout.Rect;
import com.a.a.layout.Sprite;
import com.a.a.page.Battle;
import com.game.engine.util.NumberUtils;

/**
 * Team is 1 or -1. Direction 1 steps toward negative y, 2 toward positive y, 3 toward negative x
 * and 4 toward positive x. A team 1 unit faces 4 by default and any other team faces 3; several
 * movement paths restore this facing after a vertical push.
 */
public class BattleUnit implements Listener {
  public static int sharedValue;
  /**
   * Static, so all units share one attack sound. A new clip starts only when this is null. Once
   * the stored `Player` reports state 0 (CLOSED in the MMAPI), the next attack clears it and the
   * attack after that starts a new one.
   */
  public static Player attackSound;
  public static Player wallHitSound;
  public static final byte DIR_RIGHT = 1;
  public static final byte DIR_LEFT = -1;
  public static final int MODE_NONE = 0;
  public static final byte STATE_ENTER = 1;
  public static final byte STATE_MOVE = 2;
  public static final byte STATE_ATTACK = 3;
  public static final byte STATE_HIT = 4;
  public static final byte FLAG_NONE = 0;
  public static final byte FLAG_FIGHT = 2;
  public static final byte FLAG_DEAD = 8;
  public static final byte FLAG_GUARD = 4;
  public static final byte KIND_NORMAL = 0;
  public static final byte KIND_RANGED = 1;
  public static final byte KIND_SUPPORT = 2;
  public static final byte KIND_ELITE = 3;
  public static final byte KIND_BOSS = 4;
  public static final byte KIND_SPECIAL = 5;
  public static final byte KIND_SUMMON = 6;
  public static final byte STATE_RETREAT = 8;
  public static final byte STATE_STUN = 7;
  public static final byte STATE_DEFEAT = 11;
  public static final byte STATE_SKILL = 9;
  public static final byte STATE_WAIT = 10;
  /**
   * Global multiplier applied by `getSpeed` to every unit's speed, so speed 2 with `moveScale` 1
   * moves 2 pixels per movement call.
   */
  public static int moveScale = 1;
  public int team;
  /**
   * Set from the unit data type, or to 3 by `initFromSprite`. Kind 3 is treated as a wall whose
   * health lives in `GameState`. Kind 1 does not advance on a clear path and is never added by
   * `findTargets`. Kind 2 enters straight into state 3.
   */
  public int kind;
  private Sprite sprite;
  private Sprite haloSprite;
  public int direction;
  public PageItem unitData;
  /**
   * Value that `speed` is restored to at each round end, undoing any speed set by skill effects
   * during the round.
   */
  public int baseSpeed = 1;
  /**
   * May be overwritten by skill effects 5, 12 and 21. A negative value makes `stepHorizontal` push
   * the unit backwards against its facing, still within the field bounds.
   */
  public int speed;
  /**
   * Anchor point of the unit. `bodyRect` is built with x = -width/2 and y = -height, so this point
   * is the bottom centre of the body.
   */
  private Point position;
  public Point targetPoint;
  public boolean paused = false;
  /**
   * Current state code. `updateState` gives meaning to 0 (entering), 4, 8 and 10, and code
   * elsewhere also uses 2, 3, 6 and 11. Changed immediately by `setState` or later through
   * `nextState`.
   */
  private int state = 0;
  private int health;
  private int maxHealth;
  private int rawAttack;
  private int rawBreak;
  /**
   * The `bonus*` fields and `shield` are per-round values. `attack` and skill effects add to them,
   * `applyEndOfTurn` turns them into a health change, and `resetBonuses` zeroes them.
   */
  private int bonusAttack;
  private int bonusBreak;
  /**
   * Absorbs round-end damage. If it exceeds the damage, the surplus heals the unit.
   */
  private int shield;
  private int bonusTrueDamage;
  /**
   * Incoming damage queued for this unit. `bonusKillDamage` is applied at round end when
   * `skillSlot` is 1, `bonusDestroyDamage` when it is 2 or 3, and `bonusFollowUp` for every slot
   * except 4.
   */
  private int bonusKillDamage;
  private int bonusDestroyDamage;
  private int bonusFollowUp;
  /**
   * Not damage dealt. Through `getTotalDamage` it is subtracted from the queued damage before the
   * shield is applied.
   */
  private int bonusDamageTaken;
  private int damageTaken = 0;
  /**
   * Set to max(1, 4 - widthUnits) on load and decremented once per round end. `isReady` is true
   * while it is zero or more, and `findTargets` only picks opponents whose cooldown has gone
   * negative.
   */
  private int cooldown;
  /**
   * Caps how many of the found targets one attack affects. Loaded as offset + 1 and adjustable by
   * skill effect 23.
   */
  public int maxTargets;
  /**
   * While positive, `updateMovement` performs no step. It counts down by one on each step frame,
   * so a value of 2 blocks movement until two step frames have passed.
   */
  private int frozenTurns = 0;
  /**
   * Body size in grid cells. `loadUnitData` multiplies height by `GameConfig.textSize` and width
   * by `GameConfig.smallTextSize` to get pixels.
   */
  private int heightUnits;
  private int widthUnits;
  private short spriteWidth;
  private short spriteHeight;
  private boolean dying = false;
  public Rect bodyRect;
  /**
   * Probe rectangles relative to `hitbox`, used by `isPathClear` and `findTargets`. Must be set
   * before either runs; `loadUnitData` sets it but `initFromSprite` does not.
   */
  public Rect[] bounds;
  public Vector skills;
  /**
   * Chooses which queued damage `applyEndOfTurn` uses and can be tested by skill condition 14.
   * Loaded from the unit data armor value; walls get 3.
   */
  public int skillSlot;
  private Listener listener;
  private short gridX;
  private short gridY;
  private int spareCount;
  private int spareTimer;
  private int spareIndex;
  private Sprite effectSprite;
  private int pendingParam;
  private int tickCounter;
  /**
   * Read by skill effect target 9, which redirects effects to the owners of the current targets.
   */
  BattleUnit owner;
  /**
   * Reused rectangle. `updateMovement` sets it to the body in world coordinates, then
   * `isPathClear` moves its x and y one step ahead. `findTargets` relies on that shifted position
   * left by `isPathClear`.
   */
  Rect hitbox;
  /**
   * Pending state set by `setNextState`, applied together with `pendingParam` as the frame only
   * when `resumeState` is called. A later request before then replaces an earlier one.
   */
  private int nextState;
  /**
   * Scratch rectangles refilled on every overlap test, so the collision loops allocate no new
   * `Rect` per comparison.
   */
  private Rect scratchRect;
  private Rect probeRect;
  private Vector targets;

  /**
   * Builds a unit with empty skill and target lists and a 1x1 hitbox. The facing follows the team
   * rule: team 1 faces direction 4, any other value faces 3.
   */
  public BattleUnit(int teamId)
  {
    this.hitbox = new Rect(0, 0, 1, 1, "xywh");
    this.unusedIndex = 0;
    // Matching `nextState` to the initial state means `resumeState` changes nothing until a state
    // is actually requested.
    this.nextState = this.state;
    this.bodyRect = new Rect(0, 0, 0, 0, "xywh");
    this.scratchRect = new Rect(0, 0, 0, 0, "xywh");
    this.probeRect = new Rect(0, 0, 0, 0, "xywh");
    this.targets = new Vector();
    this.skills = new Vector();

    this.team = teamId; if (teamId == 1)
      this.direction = 4;
    else {
      this.direction = 3;
    }
    this.position = new Point();
    this.targetPoint = new Point();
    this.speed = this.baseSpeed;
  }

  /**
   * Runs the base constructor first so the lists and rectangles exist before `loadUnitData` fills
   * them and adds skills.
   */
  public BattleUnit(int teamId, PageItem data) { this(teamId);
    loadUnitData(data); }

  /**
   * Percentage applied to the damage an attack queues on its targets. It is 100 for normal hits
   * and reset to 100 each round. For example, raw attack 10, bonus 5 and multiplier 150 queue
   * (int)(15 * 150 / 100.0) = 22.
   */
  private int critMultiplier = 100;
  int unusedIndex;
  public int unusedValue;
  /**
   * Counters raised by skill effects 15 to 18 and tested against the code threshold by skill
   * conditions 9 to 12.
   */
  public int attackCounter;
  public int defenseCounter;
  public int lockCounter;
  public int healCounter;
  int dataSize;
  Sprite hitEffect;
  private int spareFlag = 0;

  /**
   * Moves the unit by |speed| along y, toward negative y for -1. If the path is blocked or the
   * moved body would leave `fieldBounds`, it stays put. On a step frame it requests state 2 and
   * restores the team's horizontal facing, after moving when the path was clear. A vertical push
   * therefore continues every frame until the next step frame ends it.
   */
  private void stepVertical(int direction)
  {
    int nextY = this.position.y + Math.abs(getSpeed()) * direction;
    int drawX = this.position.x + this.bodyRect.x;
    int drawY = nextY + this.bodyRect.y;
    int drawRight = this.bodyRect.width + drawX;
    int drawBottom = this.bodyRect.height + drawY;

    // `isPathClear` probes along y here because the direction is 1 or 2, so it tests the same step
    // that `nextY` describes.
    if ((!isPathClear()) || (!isInsideBounds(drawX, drawY, drawRight, drawBottom)))
    {
      if (!Battle.isStepFrame()) {
        return;
      }

      setNextState(2, 0);
      if (this.team == 1)
        this.direction = 4;
      else if (this.team == -1) {
        this.direction = 3;
      }
    } else if (Battle.isStepFrame()) {
      setNextState(2, 0);
      if (this.team == 1)
        this.direction = 4;
      else if (this.team == -1)
        this.direction = 3;
      setPosition(this.position.x, this.position.y + Math.abs(getSpeed()) * direction);
    }
    else {
      setPosition(this.position.x, this.position.y + Math.abs(getSpeed()) * direction);
    }
  }

  /**
   * On a clear path, every kind except 1 moves speed * direction along x. When blocked, a step
   * frame requests state 3 with frame 2. Off step frames, a blocked unit moves only if its speed
   * is negative, which pushes it against its facing if the body stays inside `fieldBounds`. For
   * example, direction 1 with speed -2 moves x by -2.
   */
  private void stepHorizontal(int direction)
  {
    if (!isPathClear()) {
      if (Battle.isStepFrame()) {
        setNextState(3, 2); return;
      }

      if (getSpeed() < 0) {
        int drawX = this.position.x + getSpeed() * direction + this.bodyRect.x;
        int drawY = this.position.y + this.bodyRect.y;
        int drawRight = this.bodyRect.width + drawX;
        int drawBottom = this.bodyRect.height + drawY;

        if (isInsideBounds(drawX, drawY, drawRight, drawBottom)) {
          setPosition(this.position.x + getSpeed() * direction, this.position.y);
        }
      }
    }
    else if (this.kind != 1)
      setPosition(this.position.x + getSpeed() * direction, this.position.y);
  }

  /**
   * Returns false when any probe rectangle, shifted one step ahead, overlaps the body of a living
   * opposing unit (states 6 and 8 are ignored), and true otherwise. Directions 3 and 4 shift the
   * probe along x (3 toward negative x), all others along y. Along x a probe direction of -1 looks
   * for team 1 units and any other for team -1; along y a team -1 unit looks for team 1 and any
   * other for team -1.
   */
  private boolean isPathClear()
  {
    boolean blocked = false;
    int direction = 0;

    if (isMovingHorizontally()) {
      direction = this.direction == 3 ? -1 : 1;
      // The probe uses |speed|, so even a unit being pushed backwards looks ahead in its facing
      // direction.
      this.hitbox.x = (this.position.x + Math.abs(getSpeed()) * direction);
      this.hitbox.y = this.position.y;
    } else {
      direction = this.direction == 1 ? -1 : 1;
      this.hitbox.x = this.position.x;
      this.hitbox.y = (this.position.y + Math.abs(getSpeed()) * direction);
    }

    for (int i = 0; i < Battle.units.size(); i++) {
      BattleUnit other = (BattleUnit)Battle.units.elementAt(i);
      if (this != other) {
        // Along x, a probe direction of -1 searches team 1 and +1 searches team -1. Along y, the
        // choice follows the unit's own team.
        int targetTeam = (isMovingHorizontally() ? direction : this.team) == -1 ? 1 : -1;

        if (other.team == targetTeam) {
          this.scratchRect.x = (other.getX() + other.bodyRect.x);
          this.scratchRect.y = (other.getY() + other.bodyRect.y);
          this.scratchRect.width = other.bodyRect.width;
          this.scratchRect.height = other.bodyRect.height;

          for (int j = 0; j < this.bounds.length; j++) {
            this.probeRect.x = (this.hitbox.x + this.bounds[j].x);
            this.probeRect.y = (this.hitbox.y + this.bounds[j].y);
            this.probeRect.width = this.bounds[j].width;
            this.probeRect.height = this.bounds[j].height;

            if ((Rect.intersects(this.probeRect, this.scratchRect)) && 
              (other.getState() != 8) && (other.getState() != 6)) {
              // `blocked` is still false here, so the first overlapping living opponent ends the
              // search with a blocked result.
              return blocked;
            }
          }
        }
      }

    }

    return true;
  }

  /**
   * Fills `targets` with opponents whose bodies overlap the one-step-ahead probe. If the path is
   * clear it returns with the list empty, which makes `attack` fall back to state 2.
   */
  private void findTargets()
  {
    this.targets.removeAllElements();
    int direction = 0;

    // Calling `isPathClear` first also places `hitbox` one step ahead, and the probe rectangles
    // below depend on that position.
    if (isPathClear()) {
      return;
    }if (this.team == -1)
      direction = -1;
    else {
      // Unlike the horizontal rule in `isPathClear`, the opponent team here comes from this unit's
      // own team: team -1 targets team 1 and any other team targets -1.
      direction = 1;
    }
    for (int i = 0; i < Battle.units.size(); i++) {
      BattleUnit other = (BattleUnit)Battle.units.elementAt(i);
      if (this != other) {
        int targetTeam = direction == -1 ? 1 : -1;

        if (other.team == targetTeam) {
          this.scratchRect.x = (other.getX() + other.bodyRect.x);
          this.scratchRect.y = (other.getY() + other.bodyRect.y);
          this.scratchRect.width = other.bodyRect.width;
          this.scratchRect.height = other.bodyRect.height;

          for (int j = 0; j < this.bounds.length; j++) {
            this.probeRect.x = (this.hitbox.x + this.bounds[j].x);
            this.probeRect.y = (this.hitbox.y + this.bounds[j].y);
            this.probeRect.width = this.bounds[j].width;
            this.probeRect.height = this.bounds[j].height;

            if ((Rect.intersects(this.probeRect, this.scratchRect)) && 
              (!other.isReady()) && (other.getState() != 8) && 
              (other.getState() != 6))
            {
              if (other.kind != 1)
              {
                // `break` stops testing further probes against this opponent, and `addTarget`
                // ignores repeats, so each opponent is listed at most once.
                addTarget(other);
                break;
              }
            }
          }
        }
      }
    }
  }

  /**
   * Per-frame state logic. State 0 fires trigger 12, picks the next state, then fires trigger 1.
   * Kind 2 switches to state 3 at once, while others only request state 2. State 4 hands off to
   * `checkAttackEnd`. State 8 waits for the last animation frame before requesting 6, or requests
   * 10 if paused. State 10 slides right 8 pixels per update until past the screen edge.
   */
  private void updateState()
  {
    if (this.kind == 3) {}
    switch (this.state) {
    case 0:
      applySkill(null, 12);

      if (this.kind == 2) {
        setState(3, 0);
      } else {
        setNextState(2, 0);
      }

      applySkill(null, 1);

      break;
    case 4:
      checkAttackEnd();
      break;
    case 6:
      if (this.unitData.getType() == 4) {}

      break;
    case 8:
      if (this.paused) {
        setNextState(10, -1);
        // Resets the animation so the state 10 slide starts from the first frame.
        getSprite().setAnimIndex(0);
      } else if (getSprite().isLastFrame()) {
        setNextState(6, 4);
      }

      break;
    case 10:
      setPosition(this.position.x + 8, this.position.y);

      // Leaving state 10 needs x to pass `screenWidth` + 30; from x = 300 with a 320 screen width
      // that takes seven updates (x = 356 > 350).
      if (getX() > GameConfig.screenWidth + 30)
        setNextState(6, 4);
      break;
    default:
      break;
    }
  }

  /**
   * Turns this unit into a wall: kind 3, body taken from the sprite's second rectangle, speed 0
   * and direction 0 so that `updateMovement` never steps it, skill slot 3 and no skills. The
   * sprite must provide at least two rectangles.
   */
  public void initFromSprite(String dir, String filename)
  {
    this.kind = 3;
    this.sprite = new Sprite(dir, filename);
    this.sprite.open();
    this.sprite.setLoop(true);

    Rect[] rects = this.sprite.refreshRects();
    this.bodyRect = rects[1];

    this.speed = 0;
    this.direction = 0;
    this.skillSlot = 3;
    this.skills.removeAllElements();

    setState(0, 0);
  }

  public void setTargetPoint(int x, int y) {
    this.targetPoint.x = x;
    this.targetPoint.y = y;

    // Converts the pixel target into grid cells. Columns are `smallTextSize` wide, and rows are
    // `textSize` high minus one row. For example, grid origin (10, 20), sizes 12 and 16, and point
    // (46, 68) give column 36/12 = 3 and row 48/16 - 1 = 2.
    this.gridX = (short)((x - Battle.gridArea.x) / GameConfig.smallTextSize);
    this.gridY = (short)((y - Battle.gridArea.y) / GameConfig.textSize - 1);
  }

  /**
   * Applies the state immediately, unlike `setNextState`. A frame of -1 keeps the current
   * animation index.
   */
  public void setState(int stateCode, int frame)
  {
    setStateCode(stateCode);

    if (frame != -1)
      setFrame(frame);
  }

  public void setNextState(int state, int param)
  {
    this.nextState = state;
    this.pendingParam = param;
  }

  /**
   * Only kind 0 units change sides. Team and facing are swapped and the frame is reset to 0, which
   * `setFrame` maps to the new team's animation. With `onlyFaction` true and no status effect
   * already playing, a marker effect is attached whose animation follows the new team.
   */
  public void flipTeam(boolean onlyFaction)
  {
    if (this.kind != 0) {
      return;
    }if (this.team == -1) {
      this.team = 1;
      this.direction = 4;
      setFrame(0);
    } else if (this.team == 1) {
      this.team = -1;
      this.direction = 3;
      setFrame(0);
    }

    if ((onlyFaction) && 
      (this.hitEffect == null)) {
      Sprite effect = new Sprite("/Images/Effect/", 
        "SkillEffect_11.sprite");
      effect.open();
      // `reserved` is the anchor code that `renderStatusEffect` reads to place the effect.
      effect.reserved = 10;

      if (this.team == 1) {
        effect.setAnimIndex(0);
      } else if (this.team == -1) {
        effect.setAnimIndex(1);
      }
      setStatusEffect(effect);
    }
  }

  public void setListener(Listener listener)
  {
    this.listener = listener;
  }

  @Override
  public void onEvent(PropertyBag bag)
  {
  }

  // Runs every skill code whose trigger equals activator: collects the condition targets,
  // checks the condition and then applies up to two effects with their sprites.
  public void applySkill(BattleUnit[] targetList, int activator)
  {
    String[] triggerNames = { 
      "无", "进场后", "死亡后", "离场后", "移动之前", "移动之中", "移动之后", 
      "攻击之前", "攻击之中", "攻击之后", "被打之前", "被打之后", "进场前" };

    if (targetList != null) {
      for (int i = 0; i < targetList.length; i++) {}
    }

    BattleUnit[] script1Apply = null; BattleUnit[] script2Apply = null;
    int count = 0;
    // `codeParams` is refilled by `parseCode` for each code. [0] is the effect sprite id and [1]
    // the trigger. [3] and [4] are the condition target and test, and [5] the condition threshold.
    // [6] to [8] and [9] to [11] are the two effect slots (type, target, amount), and [12] is the
    // effect anchor.
    Vector skillList = this.skills;
    int size = skillList.size();
    for (int i = 0; i < size; i++) {
      SkillData skillData = (SkillData)skillList.elementAt(i);
      BattleLog.logText("技能ID：" + skillData.skillIndex);

      for (int s = 0; s < skillData.getCodeCount(); s++) {
        BattleLog.logText("skill Code  " + s + " : " + skillData.skillCodes[s]);
        skillData.parseCode(s);

        if (skillData.codeParams[1] != activator) {
          continue;
        }
        // `codeValues[s]` counts remaining uses. It is decremented only when the condition passes,
        // so a code with value 2 fires at most twice and a code at 0 is skipped.
        if (skillData.codeValues[s] == 0) {
          continue;
        }
        // Selects who the condition is tested on. Cases 2, 3 and 5 read `targetList`, so codes
        // using them require callers to pass a non-null list. Case 0 leaves `script1Apply` as an
        // earlier code in this call set it.
        switch (skillData.codeParams[3])
        {
        case 0:
          break;
        case 1:
          BattleLog.logText("判定目标自身");
          script1Apply = new BattleUnit[] { this };
          break;
        case 2:
          BattleLog.logText("判定目标敌人");
          script1Apply = targetList;
          break;
        case 3:
          script1Apply = new BattleUnit[targetList.length + 1];
          for (int j = 0; j < script1Apply.length - 1; j++) {
            script1Apply[j] = targetList[j];
          }
          script1Apply[(script1Apply.length - 1)] = this;
          break;
        case 4:
          BattleLog.logText("判定目我方城池");
          // Sized for up to three walls per side; slots not filled remain null.
          script1Apply = new BattleUnit[3];
          count = 0;
          for (int k = 0; k < Battle.units.size(); k++) {
            BattleUnit unit = (BattleUnit)Battle.units.elementAt(k);
            if ((unit.kind == 3) && (unit.team == this.team)) {
              script1Apply[(count++)] = unit;
            }
          }
          break;
        case 5:
          BattleLog.logText("判定目标敌方城池");
          script1Apply = new BattleUnit[3];
          count = 0;
          for (int k = 0; k < Battle.units.size(); k++) {
            BattleUnit unit = (BattleUnit)Battle.units.elementAt(k);
            if ((unit.team == targetList[0].team) && 
              (unit.kind == 3)) {
              script1Apply[(count++)] = unit;
            }
          }

          break;
        case 6:
          BattleLog.logText("判定目标双方城池");
          script1Apply = new BattleUnit[6];
          count = 0;
          for (int k = 0; k < Battle.units.size(); k++) {
            BattleUnit unit = (BattleUnit)Battle.units.elementAt(k);
            if (unit.kind == 3) {
              script1Apply[(count++)] = unit;
            }
          }

          break;
        default:
          break;
        }

        // Every test passes only if all units in `script1Apply` meet it. Cases 1 to 3 compare
        // health with [5] (all above, all below, all equal). Case 4 requires all positions inside
        // `Battle.zone`. Cases 5 and 6 compare x with the grid's middle column by team, and case 7
        // requires no body to overlap `fieldBounds`. Any code not listed leaves the flag false.
        boolean flag = false;
        checkCondition:
        switch (skillData.codeParams[4]) {
        case 0:
          flag = true;
          break;
        case 1:
          for (int k = 0; k < script1Apply.length; k++) {
            if (script1Apply[k].getHealth() <= skillData.codeParams[5]) {
              flag = false;
              break checkCondition;
            }
          }
          flag = true;
          break;
        case 2:
          for (int k = 0; k < script1Apply.length; k++) {
            BattleLog.logText(script1Apply[k].getState() + "--------- HP : " + script1Apply[k].getHealth());
            if (script1Apply[k].getHealth() >= skillData.codeParams[5]) {
              flag = false;
              break checkCondition;
            }
          }
          flag = true;
          break;
        case 3:
          for (int k = 0; k < script1Apply.length; k++) {
            if (script1Apply[k].getHealth() != skillData.codeParams[5]) {
              flag = false;
              break checkCondition;
            }
          }
          flag = true;
          break;
        case 4:
          for (int k = 0; k < script1Apply.length; k++) {
            if (!Battle.zone.containsPoint(script1Apply[k].position.x, script1Apply[k].position.y)) {
              flag = false;
              break checkCondition;
            }
          }
          flag = true;
          break;
        case 5:
          flag = true;
          // For team 1, passes when every unit is left of the grid midpoint. With `gridArea.x` 0
          // and width 200 the midpoint is 100, so x = 99 passes and x = 100 fails. Team -1 needs
          // every unit right of it.
          if (this.team == 1) {
            for (int k = 0; k < script1Apply.length; k++) {
              if (script1Apply[k].position.x >= Battle.gridArea.x + Battle.gridArea.width / 2) {
                flag = false;
                break checkCondition;
              }
            }
            flag = true;
            break;
          }
          if (this.team == -1) {
            for (int k = 0; k < script1Apply.length; k++) {
              if (script1Apply[k].position.x <= Battle.gridArea.x + Battle.gridArea.width / 2) {
                flag = false;
                break;
              }
            }
            break;
          }
          flag = true;
          break;
        case 6:
          flag = true;
          if (this.team == 1) {
            for (int k = 0; k < script1Apply.length; k++) {
              if (script1Apply[k].position.x <= Battle.gridArea.x + Battle.gridArea.width / 2) {
                flag = false;
                break checkCondition;
              }
            }
            flag = true;
            break;
          }
          if (this.team == -1) {
            for (int k = 0; k < script1Apply.length; k++) {
              if (script1Apply[k].position.x >= Battle.gridArea.x + Battle.gridArea.width / 2) {
                flag = false;
                break;
              }
            }
            break;
          }
          flag = true;
          break;
        case 7:
          for (int k = 0; k < script1Apply.length; k++) {
            if (Rect.intersects(new Rect(script1Apply[k].getX() + script1Apply[k].bodyRect.x, 
              script1Apply[k].getY() + script1Apply[k].bodyRect.y, script1Apply[k].bodyRect.width, 
              script1Apply[k].bodyRect.height, "xywh"), Battle.fieldBounds)) {
              flag = false;
              break checkCondition;
            }
          }
          flag = true;
          break;
        case 8:
          flag = true;
          if (this.team == 1) {
            for (int k = 0; k < script1Apply.length; k++) {
              // Passes when every unit is more than 2 pixels short of the field edge ahead of this
              // team: the right edge for team 1, the left edge for team -1.
              if (script1Apply[k].position.x >= Battle.fieldBounds.x + Battle.fieldBounds.width - 2) {
                flag = false;
                break checkCondition;
              }
            }
            flag = true;
            break;
          }
          if (this.team == -1) {
            for (int k = 0; k < script1Apply.length; k++) {
              if (script1Apply[k].position.x <= Battle.fieldBounds.x + 2) {
                flag = false;
                break;
              }
            }
            break;
          }
          flag = true;
          break;
        case 9:
          for (int k = 0; k < script1Apply.length; k++) {
            if (script1Apply[k].attackCounter < skillData.codeParams[5]) {
              flag = false;
              break checkCondition;
            }
          }
          flag = true;
          break;
        case 10:
          for (int k = 0; k < script1Apply.length; k++) {
            if (script1Apply[k].defenseCounter < skillData.codeParams[5]) {
              flag = false;
              break checkCondition;
            }
          }
          flag = true;
          break;
        case 11:
          for (int k = 0; k < script1Apply.length; k++) {
            if (script1Apply[k].lockCounter < skillData.codeParams[5]) {
              flag = false;
              break checkCondition;
            }
          }
          flag = true;
          break;
        case 12:
          for (int k = 0; k < script1Apply.length; k++) {
            if (script1Apply[k].healCounter < skillData.codeParams[5]) {
              flag = false;
              break checkCondition;
            }
          }
          flag = true;
          break;
        case 13:
          for (int k = 0; k < script1Apply.length; k++) {
            // Case 13 passes when missing health (max minus current) is at most [5] for every
            // unit. Case 16 below is its mirror and needs at least [5] missing.
            if (script1Apply[k].maxHealth - script1Apply[k].health > skillData.codeParams[5]) {
              flag = false;
              break checkCondition;
            }
          }
          flag = true;
          break;
        case 14:
          for (int k = 0; k < script1Apply.length; k++) {
            if (script1Apply[k].skillSlot != skillData.codeParams[5]) {
              flag = false;
              break checkCondition;
            }
          }
          flag = true;
          break;
        case 15:
          for (int k = 0; k < script1Apply.length; k++) {
            if (script1Apply[k].kind != 1) {
              flag = false;
              break checkCondition;
            }
          }
          flag = true;
          break;
        case 16:
          for (int k = 0; k < script1Apply.length; k++) {
            if (script1Apply[k].maxHealth - script1Apply[k].health < skillData.codeParams[5]) {
              flag = false;
              break checkCondition;
            }
          }
          flag = true;
          break;
        case 17:
          flag = true;
          // Chance roll: passes when `NumberUtils.random(1, 100)` does not exceed [5], so a
          // threshold of 30 passes on rolls 1 to 30.
          if (NumberUtils.random(1, 100) > skillData.codeParams[5]) {
            flag = false;
          }
          break;
        default:
          break;
        }
        BattleLog.logText("---------------: " + flag);
        if (flag) {
          skillData.codeValues[s]--;
          // Pairs the two effect slots. Slot 0 reads target [7], type [6] and amount [8]; slot 1
          // reads target [10], type [9] and amount [11].
          int[] m = { 7, 10 };
          int[] n = { skillData.codeParams[6], skillData.codeParams[9] };
          int[] p = { skillData.codeParams[8], skillData.codeParams[11] };
          for (int q = 0; q < 2; q++) {
            script2Apply = null;
            switch (skillData.codeParams[m[q]]) {
            case 0:
              break;
            case 1:
              BattleLog.logText("施加目标自身");
              script2Apply = new BattleUnit[] { this };
              break;
            case 2:
              BattleLog.logText("施加目标敌人");
              script2Apply = targetList;
              break;
            case 3:
              BattleLog.logText("施加目标两者");
              script2Apply = new BattleUnit[targetList.length + 1];
              for (int j = 0; j < script2Apply.length - 1; j++) {
                script2Apply[j] = targetList[j];
              }
              script2Apply[(script2Apply.length - 1)] = this;
              break;
            case 4:
              BattleLog.logText("施加我方城池");
              script2Apply = new BattleUnit[3];
              count = 0;
              for (int k = 0; k < Battle.units.size(); k++) {
                BattleUnit unit = (BattleUnit)Battle.units.elementAt(k);
                if ((unit.kind == 3) && (unit.team == this.team)) {
                  script2Apply[(count++)] = unit;
                }
              }
              // Shrinks the array to the walls actually found, so three slots with two walls
              // become an array of two and the effect loops meet no null slot.
              if (count < script2Apply.length) {
                BattleUnit[] trimmed = new BattleUnit[count];
                System.arraycopy(script2Apply, 0, trimmed, 0, count);
                script2Apply = trimmed;
              }
              break;
            case 5:
              BattleLog.logText("施加目标敌方城池");
              script2Apply = new BattleUnit[3];
              count = 0;
              for (int k = 0; k < Battle.units.size(); k++) {
                BattleUnit unit = (BattleUnit)Battle.units.elementAt(k);
                if ((unit.kind == 3) && 
                  (unit.team == targetList[0].team)) {
                  script2Apply[(count++)] = unit;
                }
              }

              break;
            case 6:
              BattleLog.logText("施加目标双方城池");
              script2Apply = new BattleUnit[6];
              count = 0;
              for (int k = 0; k < Battle.units.size(); k++) {
                BattleUnit unit = (BattleUnit)Battle.units.elementAt(k);
                if (unit.kind == 3) {
                  script2Apply[(count++)] = unit;
                }
              }

              break;
            case 7:
              BattleLog.logText("施加目标我方全体（城池除外）");
              Vector localVector1 = new Vector();
              for (int k = 0; k < Battle.units.size(); k++) {
                BattleUnit unit = (BattleUnit)Battle.units.elementAt(k);
                if ((unit.team == this.team) && 
                  (unit.kind != 3)) {
                  localVector1.addElement(unit);
                }
              }

              script2Apply = new BattleUnit[localVector1.size()];
              for (int k = 0; k < script2Apply.length; k++) {
                script2Apply[k] = ((BattleUnit)localVector1.elementAt(k));
              }

              break;
            case 8:
              BattleLog.logText("施加目标双方全体（城池除外）");
              Vector localVector2 = new Vector();
              for (int k = 0; k < Battle.units.size(); k++) {
                BattleUnit unit = (BattleUnit)Battle.units.elementAt(k);
                if (unit.kind != 3) {
                  localVector2.addElement(unit);
                }
              }
              script2Apply = new BattleUnit[localVector2.size()];
              for (int k = 0; k < script2Apply.length; k++) {
                script2Apply[k] = ((BattleUnit)localVector2.elementAt(k));
              }

              break;
            case 9:
              // Effect target 9 gathers the owners of the given targets. With no owners
              // `script2Apply` stays null, and the slot is skipped.
              Vector localVector = new Vector();
              for (int k = 0; k < targetList.length; k++) {
                if (targetList[k].owner != null) {
                  localVector.addElement(targetList[k].owner);
                }
              }
              if (localVector.size() > 0) {
                script2Apply = new BattleUnit[localVector.size()];
                for (int k = 0; k < script2Apply.length; k++) {
                  script2Apply[k] = ((BattleUnit)localVector.elementAt(k));
                }
              }

              break;
            default:
              break;
            }
            if (script2Apply == null) {
              continue;
            }
            switch (n[q]) {
            case 1:
              BattleLog.logText("额外增加，Y点杀伤力");
              for (int k = 0; k < script2Apply.length; k++) {
                script2Apply[k].bonusAttack += p[q];
              }

              break;
            case 2:
              BattleLog.logText("额外增加，Y点破坏力");
              for (int k = 0; k < script2Apply.length; k++) {
                script2Apply[k].bonusBreak += p[q];
              }

              break;
            case 3:
              BattleLog.logText("额外增加，Y点真实伤害力");
              for (int k = 0; k < script2Apply.length; k++) {
                script2Apply[k].bonusTrueDamage += p[q];
              }

              break;
            case 4:
              BattleLog.logText("本次攻击产生暴击倍数");
              for (int k = 0; k < script2Apply.length; k++) {
                // Sets rather than adds, so the last crit effect applied this round wins until
                // `resetBonuses` restores 100.
                script2Apply[k].critMultiplier = p[q];
              }

              break;
            case 5:
              BattleLog.logText("本次攻击产生击退格数");
              for (int k = 0; k < script2Apply.length; k++) {
                // Units in states 8 or 6 are not pushed. Others get the amount as speed and a
                // request for state 2, so a negative amount drives `stepHorizontal`'s backward
                // branch.
                if ((script2Apply[k].getState() == 8) || 
                  (script2Apply[k].getState() == 6))
                {
                  continue;
                }

                script2Apply[k].speed = p[q];
                script2Apply[k].setNextState(2, 0);
                BattleLog.logText("本次攻击产生击退格数-----------------");
              }

              break;
            case 6:
              for (int k = 0; k < script2Apply.length; k++) {
                script2Apply[k].bonusDamageTaken += p[q];
              }
              BattleLog.logText("额外减少，Y点伤害（真实伤害不适用）");

              break;
            case 7:
              BattleLog.logText("生命增加，Y点");
              for (int k = 0; k < script2Apply.length; k++) {
                script2Apply[k].shield += p[q];
              }
              break;
            case 8:
              BattleLog.logText("强制修正，生命最大值变为Y点");

              for (int k = 0; k < script2Apply.length; k++) {
                script2Apply[k].maxHealth = p[q];
                // Lowering the maximum also clamps current health: max 50 on a unit at 80 leaves
                // it at 50.
                script2Apply[k].health = Math.min(script2Apply[k].health, script2Apply[k].maxHealth);
              }

              break;
            case 9:
              BattleLog.logText("强制修正，原始杀伤力变为Y点");
              for (int k = 0; k < script2Apply.length; k++) {
                script2Apply[k].rawAttack = p[q];
              }

              break;
            case 10:
              BattleLog.logText("强制修正，原始破坏力变为Y点");

              for (int k = 0; k < script2Apply.length; k++) {
                script2Apply[k].rawBreak = p[q];
              }

              break;
            case 11:
              BattleLog.logText("无法移动，Y回合");
              for (int k = 0; k < script2Apply.length; k++) {
                script2Apply[k].frozenTurns = p[q];
              }
              break;
            case 12:
              BattleLog.logText("向下移动Y格");
              for (int k = 0; k < script2Apply.length; k++) {
                // Speed becomes the absolute amount. The sign picks direction 2 (positive) or 1
                // (negative), and an amount of 0 keeps the current direction. `stepVertical` then
                // moves the unit until the next step frame restores its facing.
                script2Apply[k].speed = Math.abs(p[q]);

                if (p[q] > 0)
                  script2Apply[k].direction = 2;
                else if (p[q] < 0) {
                  script2Apply[k].direction = 1;
                }

                script2Apply[k].setNextState(2, 0);
              }

              break;
            case 13:
              BattleLog.logText("向上移动Y格");
              for (int k = 0; k < script2Apply.length; k++) {}
              break;
            case 14:
              for (int k = 0; k < script2Apply.length; k++) {
                script2Apply[k].dying = true;
                // Drains health to zero through `changeHealth`. For a wall this subtracts the
                // wall's own `health` field from the `GameState` wall total rather than emptying
                // it.
                script2Apply[k].changeHealth(-script2Apply[k].health);
                script2Apply[k].setNextState(6, -1);
              }

              BattleLog.logText("返回牌库，干死自己");
              break;
            case 15:
              BattleLog.logText("攻击计数器（蓄力值），增加Y点");
              for (int k = 0; k < script2Apply.length; k++) {
                script2Apply[k].attackCounter += p[q];
              }
              break;
            case 16:
              BattleLog.logText("防御计数器（聚气值），增加Y点");
              for (int k = 0; k < script2Apply.length; k++) {
                script2Apply[k].defenseCounter += p[q];
              }
              break;
            case 17:
              BattleLog.logText("不可移动计数器（锁足值），增加Y点");
              for (int k = 0; k < script2Apply.length; k++) {
                script2Apply[k].lockCounter += p[q];
              }
              break;
            case 18:
              BattleLog.logText("生命计数器（回复值），增加Y点");
              for (int k = 0; k < script2Apply.length; k++) {
                script2Apply[k].healCounter += p[q];
              }
              break;
            case 19:
              BattleLog.logText("改变阵营变为敌方");

              for (int k = 0; k < script2Apply.length; k++) {
                script2Apply[k].flipTeam(false);
              }
              break;
            case 20:
              BattleLog.logText("改变阵营变为第三方");

              break;
            case 21:
              BattleLog.logText("移动力增加Y点");
              for (int k = 0; k < script2Apply.length; k++) {
                script2Apply[k].speed = p[q];
              }
              break;
            case 22:
              for (int k = 0; k < script2Apply.length; k++) {
                script2Apply[k].changeHealth(-script2Apply[k].health);
                // Unlike effect 14, this requests state 8 with frame 4, the same path `onTurnEnd`
                // uses for units whose health has run out.
                script2Apply[k].setNextState(8, 4);
              }
              break;
            case 23:
              BattleLog.logText("攻击目标有效数调整为Y点");
              for (int k = 0; k < script2Apply.length; k++) {
                script2Apply[k].maxTargets = p[q];
              }
              break;
            case 24:
              BattleLog.logText("额外追加，Y点杀伤伤害");
              for (int k = 0; k < script2Apply.length; k++) {
                script2Apply[k].bonusKillDamage += p[q];
              }
              break;
            case 25:
              BattleLog.logText("额外追加，Y点破坏伤害");
              for (int k = 0; k < script2Apply.length; k++) {
                script2Apply[k].bonusDestroyDamage += p[q];
              }
              break;
            case 26:
              for (int k = 0; k < script2Apply.length; k++) {
                script2Apply[k].bonusFollowUp += p[q];
              }
              break;
            default:
              break;
            }

            // Attaches the code's effect sprite to each affected unit, unless that unit already
            // has a status effect that has not reached its last frame. The sprite file is built
            // from id [0], which must be positive. Its animation index follows the unit's team and
            // its anchor comes from [12].
            for (int k = 0; k < script2Apply.length; k++) {
              if ((script2Apply[k].hitEffect != null) && (
                (script2Apply[k].hitEffect == null) || 
                (!script2Apply[k].hitEffect.isLastFrame()))) {
                continue;
              }
              int effectId = skillData.codeParams[0];
              if (effectId > 0) {
                Sprite effect = new Sprite("/Images/Effect/", 
                  "SkillEffect_" + effectId + ".sprite");
                effect.open();
                effect.reserved = skillData.codeParams[12];
                if (script2Apply[k].team == 1) {
                  effect.setAnimIndex(0);
                } else if (script2Apply[k].team == -1) {
                  effect.setAnimIndex(1);
                }

                script2Apply[k].setStatusEffect(effect);
              }
            }
          }
        }
      }
    }
  }

  public void setSprite(Sprite sprite)
  {
    this.sprite = sprite;
  }

  /**
   * Each call advances the status effect by one frame. A `zIndex` of 0 only advances it, while 1
   * also draws it. Either way the effect is dropped once it reaches its last frame.
   */
  public void renderStatusEffect(Graphics g, int zIndex)
  {
    if (this.hitEffect == null) {
      return;
    }
    if (zIndex == 0) {
      this.hitEffect.update();
      if (this.hitEffect.isLastFrame())
        this.hitEffect = null;
    }
    else if (zIndex == 1) {
      this.hitEffect.update();

      // Anchors 0 to 2 draw at head height (y minus body height), 3 to 5 at mid body and 6 to 8 at
      // the anchor y. Within a row, the middle code uses `position.x`, and the outer codes pick
      // the body's left edge or `position.x` + width/2, swapping with even or odd animation index,
      // which `setFrame` ties to the team. For example, position (100, 200) and body 40x60 with
      // even animation put code 0 at (80, 140).
      switch (this.hitEffect.reserved) {
      case 0:
        if (this.sprite.getAnimIndex() % 2 == 0)
          this.hitEffect.drawAt(g, this.position.x + this.bodyRect.x, this.position.y - this.bodyRect.height);
        else {
          this.hitEffect.drawAt(g, this.position.x + this.bodyRect.width / 2, this.position.y - this.bodyRect.height);
        }

        break;
      case 1:
        this.hitEffect.drawAt(g, this.position.x, this.position.y - this.bodyRect.height);
        break;
      case 2:
        if (this.sprite.getAnimIndex() % 2 == 0)
          this.hitEffect.drawAt(g, this.position.x + this.bodyRect.width / 2, this.position.y - this.bodyRect.height);
        else {
          this.hitEffect.drawAt(g, this.position.x + this.bodyRect.x, this.position.y - this.bodyRect.height);
        }

        break;
      case 3:
        if (this.sprite.getAnimIndex() % 2 == 0)
          this.hitEffect.drawAt(g, this.position.x + this.bodyRect.x, this.position.y - this.bodyRect.height / 2);
        else {
          this.hitEffect.drawAt(g, this.position.x + this.bodyRect.width / 2, this.position.y - this.bodyRect.height / 2);
        }

        break;
      case 4:
        this.hitEffect.drawAt(g, this.position.x, this.position.y - this.bodyRect.height / 2);
        break;
      case 5:
        if (this.sprite.getAnimIndex() % 2 == 0)
          this.hitEffect.drawAt(g, this.position.x + this.bodyRect.width / 2, this.position.y - this.bodyRect.height / 2);
        else {
          this.hitEffect.drawAt(g, this.position.x + this.bodyRect.x, this.position.y - this.bodyRect.height / 2);
        }

        break;
      case 6:
        if (this.sprite.getAnimIndex() % 2 == 0)
          this.hitEffect.drawAt(g, this.position.x + this.bodyRect.x, this.position.y);
        else {
          this.hitEffect.drawAt(g, this.position.x + this.bodyRect.width / 2, this.position.y);
        }

        break;
      case 7:
        this.hitEffect.drawAt(g, this.position.x, this.position.y);
        break;
      case 8:
        if (this.sprite.getAnimIndex() % 2 == 0)
          this.hitEffect.drawAt(g, this.position.x + this.bodyRect.width / 2, this.position.y);
        else {
          this.hitEffect.drawAt(g, this.position.x + this.bodyRect.x, this.position.y);
        }

        break;
      default:
        break;
      }
      if (this.hitEffect.isLastFrame())
        this.hitEffect = null;
    }
  }

  /**
   * Copies stats from the data item, builds the sprite and a bottom-centred body rectangle, adds
   * an optional halo, loads the skills and enters state 0. Call it only once per unit, because
   * skills are appended to the existing list.
   */
  public void loadUnitData(PageItem data)
  {
    this.unitData = data;
    String iconFile = data.getSpriteId();

    this.maxHealth = data.getHp();
    this.health = data.getHp();
    this.rawAttack = data.getAtk();
    this.rawBreak = data.getPow();
    this.damageTaken = 0;

    this.heightUnits = data.getOffset();
    this.widthUnits = data.getVolumeLow();
    // Wider units recover sooner. Width 1 gives cooldown 3, and width 3 or more gives the floor of
    // 1.
    this.cooldown = Math.max(1, 4 - this.widthUnits);

    this.skillSlot = data.getArmor();
    this.kind = data.getType();
    this.maxTargets = (data.getOffset() + 1);
    this.dataSize = data.getSize();

    // A sprite id of "-1" falls back to character sprite 18.
    if (iconFile.equals("-1"))
      iconFile = "18";
    BattleLog.logText("/Images/Character/Character_" + iconFile + ".sprite");
    setSprite(new Sprite("/Images/Character/", "Character_" + iconFile + ".sprite"));

    this.sprite.open();
    this.sprite.setLoop(true);

    this.spriteWidth = (short)getSprite().refreshRects()[0].width;
    this.spriteHeight = (short)getSprite().refreshRects()[0].height;

    int pixelWidth = this.widthUnits * GameConfig.smallTextSize;
    int pixelHeight = this.heightUnits * GameConfig.textSize;

    // Example: width 2 cells with `smallTextSize` 12 and height 3 cells with `textSize` 16 give a
    // body from (-12, -48), 24 wide and 47 high, ending one pixel above the anchor.
    this.bodyRect.x = (-pixelWidth / 2);
    this.bodyRect.y = (-pixelHeight);
    this.bodyRect.width = pixelWidth;
    this.bodyRect.height = (pixelHeight - 1);

    this.bounds = new Rect[1];
    this.bounds[0] = new Rect(this.bodyRect.x, this.bodyRect.y, this.bodyRect.width, this.bodyRect.height, "xywh");

    int base = data.getLevel();
    if (base != 0)
    {
      this.haloSprite = new Sprite("/Images/Effect/", "Halo.sprite");
      this.haloSprite.open();
      // Each level spans 20 halo frames. Rarity C, B, A and S add 0, 5, 10 and 15, and width adds
      // widthUnits - 2. Level 2, rarity A and width 3 give 20 + 10 + 1 = 31. Any other rarity
      // leaves frame 0.
      int frame = 0;
      if (data.getRarity().equals("C"))
        frame = (base - 1) * 20 + 0 + this.widthUnits - 2;
      else if (data.getRarity().equals("B"))
        frame = (base - 1) * 20 + 5 + this.widthUnits - 2;
      else if (data.getRarity().equals("A"))
        frame = (base - 1) * 20 + 10 + this.widthUnits - 2;
      else if (data.getRarity().equals("S")) {
        frame = (base - 1) * 20 + 15 + this.widthUnits - 2;
      }
      this.haloSprite.setAnimIndex(frame);
    }

    int skillCount = data.getSkillCount();
    for (int j = 0; j < skillCount; j++) {
      SkillData skill = new SkillData();
      skill.loadSkill(data.getIntAttr(j));
      this.skills.addElement(skill);
    }

    setState(0, 0);
  }

  public void setOwner(BattleUnit owner) {
    this.owner = owner;
  }

  /**
   * After this, `render` returns at once because the sprite is null. `targets` is also null, so
   * `attack`, `findTargets` and `cancelAttack` must not be called on a cleared unit.
   */
  public void clear() {
    this.targets = null;
    this.hitEffect = null;
    this.unitData = null;
    setSprite((Sprite)null);
  }

  /**
   * While an effect sprite is set it replaces the halo and body drawing. The status effect is
   * drawn on top, and each render call advances it by one frame.
   */
  public void render(Graphics g) {
    if (getSprite() == null) {
      return;
    }
    if (this.effectSprite == null) {
      renderHalo(g);
      getSprite().drawAt(g, this.position.x, this.position.y);
    }
    if (this.bounds != null) {}
    int textX = this.position.x + this.bodyRect.x;
    int textY = this.position.y - this.bodyRect.height - 8;
    if (this.skills.size() != 0) {}
    if (this.kind == 1) {}
    renderStatusEffect(g, 1);

    if (this.effectSprite != null)
      this.effectSprite.drawAt(g, this.position.x, this.position.y);
  }

  public void addTarget(BattleUnit target)
  {
    if (!this.targets.contains(target))
      this.targets.addElement(target);
  }

  /**
   * Walls pass the change to `GameState` for their team. Other units are capped at `maxHealth` but
   * not floored, so health can go below zero, which `onTurnEnd` treats as dead.
   */
  public void changeHealth(int amount)
  {
    if (this.kind == 3) {
      if (this.team == 1) {
        GameState.changePlayerWallHp(amount);
      } else if (this.team == -1) {
        GameState.changeEnemyWallHp(amount);
      }
    }
    else {
      this.health += amount;
      this.health = Math.min(this.health, this.maxHealth);
    }
  }

  public void setHealth(int health) {
    this.health = health;
  }

  public void setStatusEffect(Sprite effect)
  {
    this.hitEffect = effect;
  }

  public void setStateCode(int state) {
    this.state = state;
  }

  /**
   * Animations come in pairs: team 1 uses the given index and team -1 the next one, so frame 4
   * means 4 for team 1 and 5 for team -1. The index is only set when it differs from the current
   * one. Other team values leave the sprite alone.
   */
  public void setFrame(int index)
  {
    if (this.team == 1) {
      if ((getSprite() != null) && (getSprite().getAnimIndex() != index))
        getSprite().setAnimIndex(index);
    }
    else if (this.team == -1)
      if ((getSprite() != null) && (getSprite().getAnimIndex() != index + 1))
        getSprite().setAnimIndex(index + 1);
  }

  public void setEffectSprite(Sprite effectSprite)
  {
    this.effectSprite = effectSprite;
  }

  public void renderHalo(Graphics g) {
    if (this.haloSprite != null)
      this.haloSprite.drawAt(g, getX(), getY());
  }

  public Sprite getSprite()
  {
    return this.sprite;
  }

  public int getX() {
    return this.position.x;
  }

  public int getY() {
    return this.position.y;
  }

  public void setPosition(int x, int y)
  {
    this.position.x = x;
    this.position.y = y;
  }

  /**
   * Edges are inclusive: a body touching the field border on any side still counts as inside.
   */
  public boolean isInsideBounds(int left, int top, int right, int bottom)
  {
    return (left >= Battle.fieldBounds.x) && (top >= Battle.fieldBounds.y) && (right <= Battle.fieldBounds.x + Battle.fieldBounds.width) && (bottom <= Battle.fieldBounds.y + Battle.fieldBounds.height);
  }

  public boolean isReady()
  {
    return this.cooldown >= 0;
  }

  /**
   * Walls never count as at the edge. Team 1 is at the edge when at or left of the field's left
   * side, and team -1 when at or right of its right side.
   */
  public boolean isAtEdge()
  {
    if (this.kind == 3)
      return false;
    if (this.team == 1)
    {
      if (this.position.x <= Battle.fieldBounds.x) {
        return true;
      }return false;
    }if (this.team == -1)
    {
      if (this.position.x >= Battle.fieldBounds.x + Battle.fieldBounds.width) {
        return true;
      }return false;
    }

    return false;
  }

  /**
   * The result is subtracted from queued damage in `applyEndOfTurn`, so it works as a reduction.
   */
  public int getTotalDamage()
  {
    return this.damageTaken + this.bonusDamageTaken;
  }

  /**
   * Example: slot 1 with kill damage 10 and a reduction of 3 gives 7. A shield of 2 lowers it to
   * 5, and follow-up 4 raises it to 9, so health changes by -9. The queued damage is floored at 0
   * before the shield, and slot 4 skips the follow-up.
   */
  public void applyEndOfTurn()
  {
    int dmg;
    if ((this.skillSlot == 2) || (this.skillSlot == 3))
      dmg = this.bonusDestroyDamage - getTotalDamage();
    else if (this.skillSlot == 1)
      dmg = this.bonusKillDamage - getTotalDamage();
    else {
      dmg = 0 - getTotalDamage();
    }

    if (dmg < 0) {
      dmg = 0;
    }
    // A shield larger than the remaining damage makes dmg negative, so changeHealth below heals by
    // the difference.
    dmg -= this.shield;
    this.shield = 0;
    if (this.skillSlot != 4)
      dmg += this.bonusFollowUp;
    changeHealth(-dmg);
  }

  /**
   * Must run after `applyEndOfTurn`, because it clears the values that method reads.
   */
  public void resetBonuses() {
    this.bonusAttack = 0;
    this.bonusBreak = 0;
    this.bonusTrueDamage = 0;
    this.bonusFollowUp = 0;
    this.bonusKillDamage = 0;
    this.bonusDestroyDamage = 0;
    this.bonusDamageTaken = 0;
    this.shield = 0;
    this.critMultiplier = 100;
  }

  public int getHealth() {
    return this.health;
  }

  public int getState() {
    return this.state;
  }

  public int getBarY() {
    // Walls report a bar position 30 pixels above their anchor.
    return this.kind == 3 ? getY() - 30 : getY();
  }

  public boolean isMovingHorizontally() {
    return (this.direction == 3) || (this.direction == 4);
  }

  /**
   * Per-frame tick. It advances the body sprite and any one-shot effect sprite, dropping the
   * effect after its last frame. Kinds 0 to 4 then run `updateState`; other kinds skip it.
   */
  public void update()
  {
    if (this.kind == 2) {
      BattleLog.logText("character state : " + getState());
    }if (getSprite() != null) {
      getSprite().update();
    }if (this.effectSprite != null) {
      this.effectSprite.update();
      if (this.effectSprite.isLastFrame()) {
        this.effectSprite = null;
      }
    }

    switch (this.kind) {
    case 0:
      updateState();

      break;
    case 1:
    case 2:
    case 3:
    case 4:
      updateState();
    }

    this.tickCounter += 1;
    // Restarts the counter at zero when it reaches `Integer.MAX_VALUE`, so the increment never
    // wraps to a negative value.
    if (this.tickCounter >= 2147483647)
      this.tickCounter = 0;
  }

  /**
   * On a round end, the order matters: the cooldown ticks, queued damage is applied, then bonuses
   * are cleared and speed is restored. Afterwards, a non-wall unit at zero or less health requests
   * state 8 with frame 4, unless it is already in state 10, 8 or 6.
   */
  public void onTurnEnd()
  {
    if (Battle.isRoundEnd()) {
      this.cooldown -= 1;

      applyEndOfTurn();
      resetBonuses();

      this.speed = this.baseSpeed;
    }

    if ((this.health <= 0) && (this.kind != 3) && 
      (this.state != 10) && (this.state != 8) && 
      (this.state != 6)) {
      setNextState(8, 4);
    }
  }

  /**
   * For walls, first checks the team's `GameState` health and switches to state 11 at once if it
   * is gone. Otherwise it refreshes `hitbox` to the world body and, on step frames, ticks the
   * freeze counter and fires trigger 4. Unless frozen, it then steps by direction; direction 0
   * does nothing.
   */
  public void updateMovement()
  {
    if (this.kind == 3) {
      if (this.team == -1) {
        if (GameState.getEnemyHp() <= 0) {
          getSprite().setLoop(false);
          setNextState(11, 4);
          setState(11, 4);
          return;
        }
      } else if ((this.team == 1) && 
        (GameState.getWallHp() <= 0)) {
        getSprite().setLoop(false);
        setNextState(11, 4);
        setState(11, 4);
        return;
      }

    }

    this.hitbox.x = (this.position.x + this.bodyRect.x);
    this.hitbox.y = (this.position.y + this.bodyRect.y);

    this.hitbox.width = this.bodyRect.width;
    this.hitbox.height = this.bodyRect.height;

    if (Battle.isStepFrame()) {
      if (this.frozenTurns > 0) {
        this.frozenTurns -= 1;
      }
      applySkill(null, 4);
    }

    if (this.frozenTurns <= 0) {
      switch (this.direction) {
      case 1:
        stepVertical(-1);
        break;
      case 2:
        stepVertical(1);
        break;
      case 4:
        stepHorizontal(1);
        break;
      case 3:
        stepHorizontal(-1);
        break;
      default:
        return;
      }
    }
  }

  /**
   * Can be negative when a skill set a negative speed; the callers use its absolute value where
   * only the distance matters.
   */
  public int getSpeed() {
    return this.speed * moveScale;
  }

  /**
   * Only walls react, and only on the last animation frame. A wall whose team's `GameState` health
   * is gone switches to state 11 with looping off, and otherwise requests state 2.
   */
  public void checkAttackEnd()
  {
    if ((getSprite().isLastFrame()) && (this.kind == 3)) {
      if (this.team == -1) {
        if (GameState.getEnemyHp() <= 0) {
          getSprite().setLoop(false);
          setNextState(11, 4);
          setState(11, 4);
        } else {
          setNextState(2, 0);
        }
      } else if (this.team == 1) {
        if (GameState.getWallHp() <= 0) {
          getSprite().setLoop(false);
          setNextState(11, 4);
          setState(11, 4);
        } else {
          setNextState(2, 0);
        }
      }
    }
  }

  /**
   * Runs only on step frames. With more than 16 units a different attack sound is used.
   */
  public void attack()
  {
    if (!Battle.isStepFrame())
      return;
    if (Battle.units.size() > 16) {
      if (attackSound == null) {
        attackSound = SoundPlayer.getInstance().playSound("/Music/wav/Attack2.wav");
      }
      else if (attackSound.getState() == 0)
        attackSound = null;
    }
    else if (attackSound == null) {
      attackSound = SoundPlayer.getInstance().playSound("/Music/wav/Attack1.wav");
    }
    else if (attackSound.getState() == 0) {
      attackSound = null;
    }
    findTargets();
    // No overlapping opponent means there is nothing to hit, so the unit goes back to moving.
    if (this.targets.size() == 0) {
      setNextState(2, 0);
      return;
    }

    if (this.kind == 2) {}
    // Trigger order: 7 before any hit. For each target, 10 on the target, then this unit's 8, then
    // 11 on the target for kinds 0 and 1. Finally 9 after all targets.
    applySkill(null, 7);

    if (this.kind == 2)
      BattleLog.logRemote(Math.min(this.maxTargets, this.targets.size()) + "  s");
    for (int i = 0; i < Math.min(this.maxTargets, this.targets.size()); i++) {
      BattleUnit target = (BattleUnit)this.targets.elementAt(i);
      target.applySkill(new BattleUnit[] { this }, 10);

      // Queues damage on the target for round end, scaled by this unit's crit percentage. Kind 1
      // and wall targets are skipped here.
      if ((target.kind != 1) && (target.kind != 3)) {
        target.bonusKillDamage += (int)((this.rawAttack + this.bonusAttack) * this.critMultiplier / 100.0D);
        target.bonusDestroyDamage += (int)((this.rawBreak + this.bonusBreak) * this.critMultiplier / 100.0D);
        target.bonusFollowUp += (int)(this.bonusTrueDamage * this.critMultiplier / 100.0D);
      }

      applySkill(new BattleUnit[] { target }, 8);

      switch (this.kind) {
      case 0:
      case 1:
        // Walls take `rawBreak` + `bonusTrueDamage` straight from the `GameState` total for their
        // team, without crit. The wall sound plays only when that amount is non-zero.
        if (target.kind == 3) {
          if (target.team == 1) {
            int wallDamage = -(this.rawBreak + this.bonusTrueDamage);
            GameState.changePlayerWallHp(wallDamage);
            if (wallDamage != 0)
            {
              if (wallHitSound == null) {
                wallHitSound = SoundPlayer.getInstance().playSound("/Music/wav/WallAttack.wav");
              }
              else if (wallHitSound.getState() == 0)
                wallHitSound = null;
            }
          }
          else
          {
            if (-(this.rawBreak + this.bonusTrueDamage) != 0)
            {
              if (wallHitSound == null) {
                wallHitSound = SoundPlayer.getInstance().playSound("/Music/wav/WallAttack.wav");
              }
              else if (wallHitSound.getState() == 0) {
                wallHitSound = null;
              }
            }

            GameState.changeEnemyWallHp(-(this.rawBreak + this.bonusTrueDamage));
          }

          // The wall is sent to state 4 with frame 8 unless it or this unit is heading to state
          // 11.
          if ((target.getState() != 11) && (this.nextState != 11)) {
            target.setNextState(4, 8);
          }
        }target.applySkill(new BattleUnit[] { this }, 11);

        break;
      case 2:
        // A kind 2 attacker switches to state 6 immediately on each target hit.
        setState(6, 0);
        break;
      default:
        break;
      }
    }
    applySkill(null, 9);
  }

  /**
   * Fires trigger 8 against each of up to `maxTargets` overlapping opponents without dealing
   * damage. It then switches to state 2 immediately and empties the target list.
   */
  public void cancelAttack()
  {
    findTargets();

    if (this.targets.size() != 0) {
      for (int i = 0; i < Math.min(this.maxTargets, this.targets.size()); i++) {
        applySkill(new BattleUnit[] { (BattleUnit)this.targets.elementAt(i) }, 8);
      }
    }
    setState(2, 0);
    this.targets.removeAllElements();
  }

  /**
   * Applies the deferred state only if it differs from the current one, using `pendingParam` as
   * the frame; -1 keeps the animation.
   */
  public void resumeState() {
    if (getState() != this.nextState)
      setState(this.nextState, this.pendingParam);
  }

  public BattleUnit getOwner() {
    return this.owner;
  }
}
