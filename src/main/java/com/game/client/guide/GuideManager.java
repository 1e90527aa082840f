package com.game.client.guide;

import com.a.a.player.BuildData;
import com.a.a.player.GiftData;
import com.a.a.player.ItemData;
import com.game.engine.util.ImageUtils;
import com.game.engine.util.RichText;
import com.game.client.event.ClickListener;
import com.a.a.page.BattleScene;
import com.a.a.page.BattleScreen;
import com.a.a.page.FloatTipBar;
import com.a.a.page.MainPage;
import com.a.a.page.NameInputPage;
import com.a.a.page.UpgradePage;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.battle.BattleLog;
import com.game.battle.BlockSelectPage;
import com.game.battle.TinybeeLogger;
import com.game.battle.GameConfig;
import com.game.battle.GameState;
import com.game.battle.Page;
import com.game.battle.PageItem;
import com.game.battle.UiDrawing;
import com.a.a.layout.ModuleLoader;
import com.a.a.layout.Point;
import com.a.a.layout.Rect;
import com.a.a.layout.Sprite;

public class GuideManager
{
  /**
   * The image fields are static, so every guide instance shares them; loadNextStep clears and
   * reloads them for each step.
   */
  static Image mask;
  static ModuleLoader focusImage;
  static ModuleLoader windowImage;
  static Sprite arrowSprite;
  static Sprite girlSprite;
  /**
   * Compared with MODE_BOTTOM and MODE_FOLLOW to decide where drawHelp places the text box and
   * whether the girl sprite is loaded.
   */
  static int guideMode; 
  static byte MODE_BOTTOM = 0;
  static byte MODE_FOLLOW = 1;
  public static ClickListener listener = new GuideListener();
  public int id; 
  /**
   * Index into GameState's guide progress; isGuideDone compares that progress with expectedState,
   * and finishStep adds one to it unless expectedState is -1.
   */
  public short tagIndex; 
  public int expectedState; 
  public Page page; 
  public short logicType;
  public int conditionType; 
  public String param; 
  public int levelLimit; 
  public String label;

  public EventEntry currentStep; 
  public EventEntry[] steps; 
  public boolean ready;
  public boolean waiting;
  public int finishId; 
  /**
   * finishStep sets this to TriggerManager.activeTagIndex; handleInput and checkCondition do
   * nothing while the two are equal.
   */
  public short phase;
  /**
   * 0 lets update advance the guide, a positive value is counted down one per update call, and -1
   * (set by setEnabled(false)) holds update without counting.
   */
  public short countdown;
  /**
   * Starts at -1 so the first loadNextStep call loads steps[0]; finishStep resets it to -1.
   */
  private int stepIndex = -1;
  public int pendingCount;
  
  /**
   * 在指定区域四周绘制半透明遮罩
   */
  private void drawMask(Graphics g, Rect r) {
	    // Four strips leave r uncovered, using MIDP anchors TOP|RIGHT (24), TOP|LEFT (20) and
	    // BOTTOM|LEFT (36). For example, r at x=100, y=200, 80x40 on a 480-wide screen gives a
	    // full-height strip left of x=100 and one right of x=180, plus columns 100..180 above
	    // y=200 and below y=240.
	    if (mask != null) {
	      g.drawImage(mask, r.x, 0, 24); 
	      g.drawImage(mask, r.right, 0, 20); 
	      g.drawRegion(mask, 0, 0, r.width, r.y, 0, r.x, r.y, 36);
	      g.drawRegion(mask, 0, 0, r.width, GameConfig.screenHeight - r.bottom, 0, r.x, r.bottom, 20);
	    }
	  }
  /**
   * 绘制焦点提示信息
   * 
   * @param g
   *          Graphics
   * @param r
   *          Rect
   */
  private void drawFocus(Graphics g, Rect r) {
	    // The focus frame is drawn the exact size of r, and the arrow then points at it from
	    // outside.
	    if (focusImage != null) {
	      UiDrawing.drawBox(g, focusImage, -1, r.x, r.y, r.width, r.height); 
	    }
	    drawArrows(g, r);
	  }
  /**
   * 绘制焦点箭头，引导信息由四个方向箭头指向要突出显示的对象
   * 
   * @param g
   *          Graphics
   * @param r
   *          Rect
   */
  private void drawArrows(Graphics g, Rect r) {
	    // The arrow is drawn on the rectangle's corner facing the screen centre. A target in the
	    // top-left quadrant uses animation 2 at its bottom-right corner, and one in the
	    // bottom-right quadrant uses animation 0 at its top-left corner.
	    if (arrowSprite != null) { 
	      int midX = GameConfig.screenWidth / 2; 
	      int midY = GameConfig.screenHeight / 2;
	      arrowSprite.update(); 
	      if(r.centerX <= midX && r.centerY <= midY) { 
	        // The animation index is set only when it differs, so the animation is not set again
	        // on every frame.
	        if (arrowSprite.getAnimIndex() != 2) {
	          arrowSprite.setAnimIndex(2);
	        }
	        arrowSprite.drawAt(g, r.right, r.bottom); 
	      } else if (r.centerX > midX && r.centerY <= midY) { 
	        if (arrowSprite.getAnimIndex() != 3) {
	          arrowSprite.setAnimIndex(3);
	        }
	        arrowSprite.drawAt(g, r.x, r.bottom);
	      } else if(r.centerX <= midX && r.centerY > midY) { 
	        if (arrowSprite.getAnimIndex() != 1) {
	          arrowSprite.setAnimIndex(1);
	        }
	        arrowSprite.drawAt(g, r.right, r.y); 
	      } else if(r.centerX > midX && r.centerY > midY) { 
	        if (arrowSprite.getAnimIndex() != 0) {
	          arrowSprite.setAnimIndex(0);
	        }
	        arrowSprite.drawAt(g, r.x, r.y); 
	      }
	    }
	  }
  /**
   * 绘制帮助文字信息，帮助信息包括在底部显示和跟随焦点区域显示两种
   * 
   * @param g
   *          Graphics
   */
  private void drawHelp(Graphics g) {
	    Rect rect = null; 
	    // Bottom mode uses a fixed 150-pixel strip at the screen bottom, with the girl sprite
	    // drawn at its top-right corner. Only the first queued string is shown, because
	    // handleInput removes strings from the front as the player taps.
	    if (guideMode == MODE_BOTTOM) {
	      rect = new Rect(0, GameConfig.screenHeight - 150, GameConfig.screenWidth, 150, "xywh"); 
	      if (girlSprite != null) {  
	        girlSprite.update(); 
	        girlSprite.drawAt(g, rect.right, rect.y + 5); 
	      }
	      drawTextWindow(g, rect, (String) currentStep.strings.elementAt(0)); 
	    } else if (guideMode == MODE_FOLLOW) {
	      int midX = GameConfig.screenWidth / 2; 
	      int midY = GameConfig.screenHeight / 2; 
	      Rect area = currentStep.area; 
	      // In follow mode the box goes on the side away from the target. With an 800-high screen,
	      // a target at y=100 (centre in the upper half) gives a box at y=650, and a target whose
	      // bottom is 640 gives a box at y=690.
	      if (area.centerY <= midY) { 
	        rect = new Rect(0, GameConfig.screenHeight - area.y - 50, GameConfig.screenWidth, 150, "xywh"); 
	      } else if (area.centerY > midY) { 
	        rect = new Rect(0, area.bottom + 50, GameConfig.screenWidth, 150, "xywh"); 
	      }
	      drawTextWindow(g, rect, (String) currentStep.strings.elementAt(0));
	    }
	  }
  /**
   * 绘制帮助文字信息区域
   * 
   * @param g
   *          Graphics
   * @param r
   *          Rect
   */
  private void drawTextWindow(Graphics g, Rect r, String text) {
	    // The text is inset 20 pixels on each side, so it wraps within r.width - 40.
	    UiDrawing.drawFrame(g, windowImage, GameState.colors[1], r.x, r.y, r.width, r.height);
	    RichText.drawRichText(g, text, r.x + 20, r.y + 20, r.width - 40, 20);
	  }
  /**
   * 结束当前引导，从引导列表中移除并推进引导进度
   */
  private void finishStep() {
	    // Storing activeTagIndex in phase makes handleInput and checkCondition ignore this guide
	    // until the active tag changes.
	    phase = TriggerManager.activeTagIndex;
	    stepIndex = -1;
	    countdown = 0;
	    TriggerManager.triggers.removeElement(TriggerManager.current);
	    TriggerManager.current = null;
	    // An expectedState of -1 means finishing records no progress for tagIndex.
	    if (expectedState != -1) {
	      GameState.setGuideState(tagIndex, GameState.getGuideState(tagIndex) + 1);
	    }
	  }
  /**
   * 处理帮助触屏事件，只有触屏点落在当前引导提示的帮助区域，或引导等待用户点击时才能响应触屏
   * 
   * @param down
   *          int
   * @param type
   *          int
   * @param point
   *          Point
   */
  public void handleInput(int down, int type, Point point) {
	    // Debug skip: a type 3, down 2 event in the 50x30 box at the bottom-right corner finishes
	    // the guide at once.
	    if (BattleLog.debugEnabled && type == 3 && down == 2) { 
	      Rect r = new Rect(GameConfig.screenWidth - 50, GameConfig.screenHeight - 30, 50, 30, "xywh"); 
	      if (r.containsPoint(point.x, point.y)) {
	        finishStep(); 
	        return; 
	      }
	    }
	    // Input counts only while a step is shown and no timed countdown is running; a disabled
	    // guide (countdown -1) still accepts taps.
	    if (currentStep != null && phase != TriggerManager.activeTagIndex && (countdown == 0 || countdown == -1)) { 
	      // While waiting, each tap removes the shown message. Once the last one is gone, ready
	      // lets update load the next step.
	      if (waiting) {
	        if (type == 3 && down == 2) {
	          currentStep.strings.removeElementAt(0);
	          if (currentStep.strings.size() <= 0) {
	            waiting = false; 
	            ready = true; 
	          }
	        }
	      }
	      else if (page != null && currentStep.area.containsPoint(point.x, point.y)) {
	        int ret = page.dispatchClick(down, type, point);
	        // Type 7 steps finish on a type 1 event, and type 10 and other steps on a type 3
	        // event. Mark 3 additionally needs the page to return ret > 0, except for type 10,
	        // where both branches behave the same.
	        if (currentStep.type == 7) { 
	          if (currentStep.mark == 3) { 
	            if (type == 1 && down == 2 && ret > 0) {
	              ready = true;
	            }
	          }
	          else if (type == 1 && down == 2) {
	            ready = true; 
	          }
	        }
	        else if (currentStep.type == 10) {
	          if (currentStep.mark == 3) { 
	            if (type == 3 && down == 2) {
	              ready = true; 
	            }
	          }
	          else if (type == 3 && down == 2) {
	            ready = true; 
	          }
	        }
	        else if (currentStep.mark == 3) { 
	          if (type == 3 && down == 2 && ret > 0) {
	            ready = true;
	          }
	        }
	        else if (type == 3 && down == 2) {
	          // A battle scene in state 3 keeps the guide from moving on until its victory star
	          // effects or its failure panel have finished.
	          if(page instanceof BattleScene){//battleScene当使用星形tips、尾部tips之后再继续指导
	        	  BattleScene scene = (BattleScene)page;
	        	  if(scene.state == 3){
	        		  if(scene.isVictory){
	        			  if(scene.victoryEffect!=null||scene.starAnimating){//提示效果尚未结束
	        				  return;
	        			  }
	        		  } else{
	        			  if(scene.failEffect!=null||!scene.panelShown){//失败tips尚未出现、未结束
	        				  return;
	        			  }
	        		  }
	        	  }
	          }
	          ready = true; 
	        }
	      }
	    }
	  }
  /**
   * 判断当前的引导是否已经完成
   * 
   * @return boolean
   */
  public boolean isGuideDone() {
	    return GameState.getGuideState(tagIndex) == expectedState;
	  }
  /**
   * 加载下一个引导步骤，没有更多步骤时返回false
   * 
   * @return boolean
   */
  public boolean loadNextStep() {
	    // Returns false and leaves currentStep null once stepIndex passes the last step; update
	    // then calls finishStep.
	    boolean result = false; 
	    mask = null; 
	    focusImage = null;
	    arrowSprite = null;
	    windowImage = null; 
	    stepIndex++; 
	    if (stepIndex >= steps.length) {
	      currentStep = null; 
	    }
	    else {
	      currentStep = steps[stepIndex]; 
	      // The step type chooses the resources: type 0 is ready at once, types 1 and 10 load the
	      // focus frame and looping arrows, and types 2–6 and 8 load the text window and set
	      // waiting, so the step holds until its messages are tapped away.
	      switch (currentStep.type) {
	        case 0: 
	          ready = true; 
	          break;
	        case 1: 
	          if (focusImage == null) {
	            Image info = ImageUtils.loadImage("/Images/PageUI/Skin/HelpFocus.png"); 
	            focusImage = new ModuleLoader(info, "/Images/PageUI/Skin/", "HelpFocus.sprite");
	          }
	          if (arrowSprite == null) { 
	            arrowSprite = new Sprite("/Images/PageUI/Skin/", "HelpArrows.sprite"); 
	            arrowSprite.open(); 
	            arrowSprite.loop = true; 
	          }
	          break;
	        case 2: 
	        case 3: 
	        case 4: 
	        case 5: 
	        case 6: 
	          if (windowImage == null) {
	            Image info = ImageUtils.loadImage("/Images/PageUI/Skin/AutoWindow.png"); 
	            windowImage = new ModuleLoader(info, "/Images/PageUI/Skin/", "AutoWindow.sprite");
	          }
	          if (guideMode == MODE_BOTTOM) {
	            if (girlSprite == null) { 
	              girlSprite = new Sprite("/Images/PageUI/Skin/", "HelpGril.sprite"); 
	              girlSprite.open(); 
	            }
	          }
	          if (girlSprite != null) {
	            // Types 2–6 map to girl animations 0–4. girlSprite is not cleared between steps,
	            // so a sprite loaded earlier is reused even outside bottom mode.
	            girlSprite.setAnimIndex(currentStep.type - 2); 
	            girlSprite.loop = true; 
	          }
	          waiting = true; 
	          break;
	        case 8: 
	          if (windowImage == null) {
	            Image info = ImageUtils.loadImage("/Images/PageUI/Skin/AutoWindow.png"); 
	            windowImage = new ModuleLoader(info, "/Images/PageUI/Skin/", "AutoWindow.sprite");
	          }
	          girlSprite = null; 
	          waiting = true; 
	          break;
	        case 10: 
	          if (focusImage == null) {
	            Image info = ImageUtils.loadImage("/Images/PageUI/Skin/HelpFocus.png"); 
	            focusImage = new ModuleLoader(info, "/Images/PageUI/Skin/", "HelpFocus.sprite");
	          }
	          if (arrowSprite == null) { 
	            arrowSprite = new Sprite("/Images/PageUI/Skin/", "HelpArrows.sprite"); 
	            arrowSprite.open(); 
	            arrowSprite.loop = true; 
	          }
	          break;
	      }
	      // The mark chooses the masking. Mark 1 adds the dimming mask and takes the step's area
	      // from the sprite registered in TriggerManager.registry, using collide as the index into
	      // its rects. Marks 2 and 3 only add the mask.
	      switch (currentStep.mark) {
	        case 1: 
	          if (mask == null) {
	        	  // 一个带透明度的纯色位图，最后一个参数是透明度
	            mask = ImageUtils.createMutableImage(GameConfig.screenWidth, GameConfig.screenHeight, 0, 127);
	          }
	          if (TriggerManager.registry.size() == 0) {
	        	  // 都没注册过什么精灵进来
	            BattleLog.logText("未注册精灵名称！"); 
	          }
	          if (TriggerManager.registry.containsKey(currentStep.sprite)) {
	            BlockSelectPage blocks = (BlockSelectPage) TriggerManager.registry.get(currentStep.sprite);
	            currentStep.area = blocks.rects[currentStep.collide]; 
	          }
	          break;
	        case 2: 
	        case 3: 
	          if (mask == null) {
	            mask = ImageUtils.createMutableImage(GameConfig.screenWidth, GameConfig.screenHeight, 0, 127); 
	          }
	          break;
	      }
	      result = true; 
	    }
	    return result;
	  }
  
  public boolean  checkCondition() {
	    boolean result = false;
	    // Evaluated only for guides that are unfinished and not blocked by phase. On a MainPage,
	    // the reward must be claimed, and the player's flag 41 must reach levelLimit, which
	    // runActions action 9 raises.
	    if (!isGuideDone() && phase != TriggerManager.activeTagIndex) { 
	      if (page == null || !(page instanceof MainPage) || ((MainPage) page).rewardClaimed) {
	        if (levelLimit <= GameState.getFlag(41)) {
	          boolean value = false; 
	          // Most conditions also require that this guide has made no progress (state 0). Cases
	          // 11, 14, 15 and 18 skip that check. The cases that parse param throw
	          // NumberFormatException if it is not an integer.
	          switch (conditionType) {
	            case 0: 
	            {
	              int num = Integer.parseInt(param.trim()); 
	              if (GameState.getGuideState(tagIndex) == 0 && GameState.getPlayer().computeTotalPower() < num) {
	                value = true; 
	              }
	              break;
	            }
	            case 1: 
	              if (GameState.getGuideState(tagIndex) == 0 && GameState.getFlag(0) == 1) {
	                value = true; 
	              }
	              break;
	            case 2: 
	            {
	              int num = Integer.parseInt(param.trim()); 
	              if (GameState.getGuideState(tagIndex) == 0 && GameState.getItemCount(num) > 0) {
	                value = true; 
	              }
	              break;
	            }
	            case 3: 
	            {
	              int num = Integer.parseInt(param.trim()); 
	              if (GameState.getGuideState(tagIndex) == 0 && GameState.getEquipCount(num) > 0) {
	                value = true; 
	              }
	              break;
	            }
	            case 4: 
	              if (GameState.getGuideState(tagIndex) == 0 && GameState.getFlag(1) == 1) {
	                value = true; 
	              }
	              break;
	            case 5: 
	              if (GameState.getGuideState(tagIndex) == 0 && GameState.getFlag(2) == 1) {
	                value = true; 
	              }
	              break;
	            case 6: 
	              if (GameState.getGuideState(tagIndex) == 0 && GameState.getFlag(3) == 1) {
	                value = true; 
	              }
	              break;
	            case 7: 
	              if (GameState.getGuideState(tagIndex) == 0 && GameState.getFlag(8) == 1) {
	                value = true; 
	              }
	              break;
	            case 8: 
	              if (GameState.getGuideState(tagIndex) == 0 && GameState.getFlag(7) == 1) {
	                value = true; 
	              }
	              break;
	            case 9: 
	              if (GameState.getGuideState(tagIndex) == 0 && GameState.getFlag(6) == 1) {
	                value = true; 
	              }
	              break;
	            case 10: 
	              if (GameState.getGuideState(tagIndex) == 0 && GameState.getFlag(5) == 1) {
	                value = true; 
	              }
	              break;
	            case 11: 
	              if (page != null && page instanceof BattleScene) {
	                BattleScene scene = (BattleScene) page;
	                value = true; 
	              }
	              break;
	            case 12: 
	            {
	              if (GameState.getGuideState(tagIndex) == 0 && GameState.getFlag(4) == 1) {
	                int num = Integer.parseInt(param.trim());
	                if (GameState.getBuildCount() < num) {
	                  value = true; 
	                }
	              }
	              break;
	            }
	            case 13: 
	              if (GameState.getGuideState(tagIndex) == 0) {
	                value = true; 
	              }
	              break;
	            case 14: 
	            {
	              int num = Integer.parseInt(param.trim()); 
	              if (GameState.getPlayer().level < num) {
	                value = true; 
	              }
	              break;
	            }
	            case 15: 
	            {
	              int num = Integer.parseInt(param.trim()); 
	              BuildData build = (BuildData) GameState.typeOneBuilds.elementAt(num); 
	              if (!build.locked) {
	                value = true; 
	              }
	              break;
	            }
	            case 16:
	            {
	              // param is in minutes: "5" becomes 5 * 60 * 1000 = 300000 milliseconds, compared
	              // with totalGameTime.
	              int num = Integer.parseInt(param.trim()) * 60 * 1000; //单位:分 
	              if (GameState.getGuideState(tagIndex) == 0 && GameState.totalGameTime >= num) {
	                value = true; 
	              }
	              break;
	            }
	            case 17: 
	            {
	              int num = Integer.parseInt(param.trim()); 
	              if (GameState.getGuideState(tagIndex) == 0 && GameState.getFlag(9) >= num) {
	                value = true; 
	              }
	              break;
	            }
	            case 18: 
	            {
	              int num = Integer.parseInt(param.trim()); 
	              if (GameState.getPlayer().level >= num) {
	                value = true; 
	              }
	              break;
	            }
	            case 19: 
	              if (GameState.getGuideState(tagIndex) == 0 && GameState.getFlag(17) == 1) {
	                value = true; 
	              }
	              break;
	            case 20: 
	              if (GameState.getGuideState(tagIndex) == 0 && GameState.getFlag(18) == 1) {
	                value = true; 
	              }
	              break;
	            case 21: 
	              if (GameState.getGuideState(tagIndex) == 0 && GameState.getFlag(19) == 1) {
	                value = true; 
	              }
	              break;
	            case 22: 
	              if (GameState.getGuideState(tagIndex) == 0 && GameState.getFlag(20) == 1) {
	                value = true; 
	              }
	              break;
	            case 23: 
	              if (GameState.getGuideState(tagIndex) == 0 && GameState.getFlag(21) == 1) {
	                value = true; 
	              }
	              break;
	          }
	          // logicType 0 never starts the guide, 2 always starts it once the gates above pass,
	          // and any other value uses the evaluated condition.
	          switch (logicType) {
	            case 0: 
	              result = false; 
	              break;
	            case 2: 
	              result = true; 
	              break;
	            default: 
	              result = value; 
	              break;
	          }
	          if (result) {
	            ready = true; 
	          }
	        }
	      }
	    }
	    return result;
	  }
  /**
   * 启用或者停止一个引导
   * 
   * @param enabled
   *          boolean
   */
  public void setEnabled(boolean enabled) {
	    // Disabling sets countdown to -1, which update never counts down, so the guide stays
	    // frozen until it is enabled again.
	    countdown = (short) (enabled ? 0 : -1);
	  }
  
  /**
   * 解析引导中的参数
   * 
   * @return int
   */
  public int getValue() {
	    return Integer.parseInt(param.trim());
	  }
  
  public void paint(Graphics g) {
	    // The mask and focus are drawn around currentStep.area, so each step being painted needs
	    // an area set.
	    if (currentStep != null) {
	      drawMask(g, currentStep.area); 
	      drawFocus(g, currentStep.area);
	      if (waiting) {
	        drawHelp(g); 
	      }
	      // Draws the same 50x30 bottom-right box that handleInput uses as its debug skip area,
	      // labelled with BOTTOM|RIGHT anchoring (40).
	      if (BattleLog.traceEnabled) {
	        Rect r = new Rect(GameConfig.screenWidth - 50, GameConfig.screenHeight - 30, 50, 30, "xywh"); 
	        g.setColor(0xff00ff);
	        g.drawString("点击跳过", r.right, r.bottom, 40);
	        g.drawRect(r.x, r.y, r.width, r.height); 
	      }
	    }
	  }
  
  /**
   * 每帧刷新引导状态
   */
  public void update() {
	    // A timed step started by action 8 counts down here. For example, countdown 30 delays the
	    // next step by 30 update calls, after which the ready flag set alongside it loads that
	    // step.
	    if (countdown != 0) { 
	      if (countdown > 0) {
	        countdown--; 
	      }
	    }
	    else if (!waiting && ready) { 
	      ready = false; 
	      if (!loadNextStep()) {
	        finishStep(); 
	        // On completion the guide with finishId 38 also sends a single "TeachFinish" analytics
	        // event.
	        if (finishId == 38)
	        {
	          TinybeeLogger.getInstance().sendSimpleEvent(
	              "TeachFinish", true); 
	        }
	      }
	      else {
	        runActions(); 
	      }
	    }
	  }
  
  private void runActions() {
	    if (currentStep != null) {
	      int size = currentStep.todo.length; 
	      for (int i = 0; i < size; i++) {
	        int[] num = UiDrawing.parseIntArray(RichText.split(currentStep.todo[i], ';'));
	        switch (num[0]) {
	          case 1: 
	            if (page != null) {
	              // Action 1 asks the guide's page to switch to the page numbered num[1].
	              page.switchTo(null, num[1]); 
	            }
	            else {
	              BattleLog.logText("页面为null，跳转失败！"); 
	            }
	            break;
	          case 2: 
	          {
	            ItemData item = new ItemData(); 
	            item.loadItem(num[1]); 
	            GameState.addItem(item, num[2], true); 
	            if (num[3] == 1) {
	              FloatTipBar.addTipFromData("<Data>2;4;1</Data><Info>获得物品:" + item.displayName + "x" + num[2] + "</Info>");
	            }
	            break;
	          }
	          case 3: 
	            // Marks the guide done at once, so isGuideDone returns true from now on.
	            GameState.setGuideState(tagIndex, expectedState); 
	            break;
	          case 4: 
	          {
	            GameState.addGems(num[1]); 
	            FloatTipBar.addTipFromData("<Data>2;4;1</Data><Info>获得" + num[1] + "元宝" + "</Info>");
	            break;
	          }
	          case 5: 
	          {
	            // Action 5 fills the test battle slots from the current island's enemies. Flag 48
	            // makes sure the first attack and defence builds are upgraded only once, however
	            // often this runs.
	            BattleScreen.fillTestSlots((GameState.story = GameState.getStory(GameState.currentStoryId)).getIsland(GameState.currentIslandIndex).getEnemyIds()); 
	            BuildData buildAttack = (BuildData) GameState.typeOneBuilds.elementAt(0);
	            BuildData buildDefence = (BuildData) GameState.typeTwoBuilds.elementAt(0);
	            if (GameState.getFlag(48) == 0) {
	              buildAttack.upgrade(); 
	              buildDefence.upgrade(); 
	              GameState.setFlag(48, 1); 
	            }
	            PageItem item = new PageItem();
	            item.loadData(0); 
	            item.setCount(40); 
	            item.setBonus(40); 
	            buildDefence.owner = item; 
	            GameState.saveBuild(buildDefence); 
	            break;
	          }
	          case 6: 
	          {
	            GiftData gift = new GiftData(); 
	            gift.load(num[1]); 
	            GameState.setGift(gift, true, true); 
	            if (num[2] == 1) {
	              FloatTipBar.addTipFromData("<Data>2;4;1</Data><Info>获得" + gift.name + "</Info>");
	            }
	            break;
	          }
	          case 7: 
	            // Action 7 shows the step's first message as a floating tip instead of in the text
	            // window.
	            FloatTipBar.addTipFromData("<Data>0;4;1</Data><Info>" + currentStep.strings.elementAt(0) + "</Info>");
	            break;
	          case 8: 
	            // Action 8 sets ready together with the countdown, so update moves on by itself
	            // once the countdown reaches zero.
	            countdown = (short) num[1]; 
	            ready = true;
	            break;
	          case 9: 
	            // Action 9 only ever raises flag 41, which checkCondition compares with
	            // levelLimit.
	            if (num[1] > GameState.getFlag(41)) {
	              GameState.setFlag(41, num[1]); 
	            }
	            break;
	          case 10: 
	            BattleScene.tutorialBattle = num[1];
	            // Tutorial battle 1 also fixes the story and island that the battle loads.
	            if (BattleScene.tutorialBattle == 1) {
	              GameState.currentStoryId = 51; 
	              GameState.currentIslandIndex = 0; 
	            }
	            break;
	          case 11: 
	          {
	            NameInputPage inputPage = new NameInputPage(GameConfig.screenWidth, GameConfig.screenHeight, GameConfig.uiMargin);
	            page.addChild(inputPage);
	            break;
	          }
	          case 12: 
	            if (page != null && page instanceof BattleScene) {
	              ((BattleScene) page).tableClothBlack = null; 
	            }
	            break;
	          case 13: 
	            BattleLog.logRemote("触发 指导 " + page); 
	            if (page != null && page instanceof BattleScene) {
	              ((BattleScene) page).requestHelp();
	            }
	            break;
	          case 14: 
	          {
	            GameState.setFlag(num[1], num[2], true); 
	            break;
	          }
	          case 15: 
	            GameState.setFlag(46, 1); 
	            break;
	          case 16: 
	            GameState.refreshState(); 
	            break;
	          case 17: 
	            GameState.setUnlocked(num[1], num[2] == 1); 
	            break;
	          case 18: 
	            GameState.guideEventFlag = true; 
	            break;
	          case 19: 
	            // Action 19 sets flag num[1] + 10, so entry "19;2" sets flag 12.
	            GameState.setFlag(num[1] + 10, 1, true); 
	            break;
	          case 20: 
	            if (page instanceof UpgradePage) {
	              ((UpgradePage) page).itemBar.fling(-100, -250, true); 
	            }
	            break;
	          case 21: 
	          {
	            GameState.addGold(num[1]); 
	            // Action 21 always adds the gold, and shows a tip only when num[2] is non-zero.
	            if(num[2] != 0){
	            	  FloatTipBar.addTipFromData("<Data>2;4;1</Data><Info>获得" + num[1] + "铜币" + "</Info>");
	            }
	            break;
	          }
	        }
	      }
	    }
	  }
  
  public GuideManager()
  {
  }
}
