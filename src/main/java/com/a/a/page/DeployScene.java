/*
 * Drives a two-page card deployment screen: page 0 shows five card slots, the player's chosen
 * fighters, the opposing lineup, the win-streak count and energy, and page 1 lets the player
 * assign cards from a scrolling list into one slot. handleClick turns raw clicks into Pointer
 * states for the PageManager, and touches and element paints come back through onRectTouched and
 * onElementPaint. Slot state lives in BuildData objects in slots, with cardViews holding one
 * CardItem per slot, and every change is saved through GameState.saveBuild. The static ownSlots
 * and enemySlots vectors hold the actors drawn on page 0 and are shared by every instance. paint,
 * update and input all use objects that onEnter creates.
 */
package com.a.a.page;

import com.game.client.event.TouchListener;
import com.game.page.PageElement;
import com.game.page.PageListener;
import com.game.page.PageManager;
import com.game.page.Pointer;
import com.game.page.TouchRect;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.a.a.layout.PageListView;
import com.a.a.layout.Point;
import com.a.a.layout.Rect;
import com.a.a.layout.Sprite;
import com.a.a.pageui.CardRowRenderer;
import com.a.a.pageui.PageBuffer;
import com.a.a.player.BuildData;
import com.a.a.player.CharacterActor;
import com.game.battle.CardItem;
import com.game.battle.GameCanvas;
import com.game.battle.GameState;
import com.game.battle.Page;
import com.game.battle.PageItem;
import com.game.battle.PropertyBag;
import com.game.battle.UiDrawing;

import java.util.Vector;

public class DeployScene extends Page implements TouchListener, PageListener {

   /**
    * Tag for the auto-equip confirmation; onRectTouched and onDialogResult use the same value as
    * the literal 4 in PropertyBag.statOne.
    */
   static final byte AUTO_EQUIP_DIALOG = 4;

   /**
    * Loaded in onEnter from UI_81.ui and set to null in onExit; this scene is its listener for
    * touches and element paints.
    */
   PageManager ui;

   /**
    * Current UI page; setPage refreshes it after each switch so lookups by desc resolve on the
    * visible page.
    */
   com.game.page.Page uiRoot;

   /**
    * Gives the frames for empty slots; drawSlots picks holeIndexA for a locked slot and holeIndexB
    * for an open one.
    */
   Sprite cardSprite;

   /**
    * Card picked in the page-1 list; placeCard and removeCard write it into the slot at
    * selectedSlot.
    */
   PageItem selectedCard;

   /**
    * Scrolling list on page 1 whose model is the PageBuffer built in loadCandidates.
    */
   PageListView itemBar;

   /**
    * Digit strip image; the streak drawing takes one tenth of its width as the width of one glyph.
    */
   Image numberFont;

   /**
    * Set by the first paint; until then handleClick returns 0 without passing the click to the UI.
    */
   private boolean painted;

   /**
    * The arguments are not used; resources and slot data are loaded in onEnter.
    */
   public DeployScene(int arg1, int arg2, int arg3) {
      this.frameCount = 0;
   }

   /**
    * Upper bound on how many of an item the slot can hold: the smaller of the item's count and
    * getAvailableCount, or 0 when either argument is null. Example: count 7, limit 5, counter
    * value 12, size 3 gives min(7, min(5, 12 / 3 = 4)) = 4.
    */
   public static int getMaxCount(BuildData build, PageItem item) {
      return build != null && item != null?Math.min(item.getCount(), getAvailableCount(build, item)):0;
   }

   /**
    * Draws each of the first five slots at the top-left corner of its TOUCH_CARDn rect. builds
    * needs at least five entries, since elementAt throws past the end, and views is read only for
    * slots that have an owner.
    */
   private void drawSlots(Graphics g, Vector builds, CardItem[] views) {
      for(int index = 0; index < 5; ++index) {
         BuildData build = (BuildData)builds.elementAt(index);
         // An assigned card takes precedence over the locked flag; only empty slots fall back to a
         // sprite frame.
         if(build.owner != null) {
            views[index].draw(g, this.uiRoot.getTouchRectByDesc("TOUCH_CARD" + index).getRect().x, this.uiRoot.getTouchRectByDesc("TOUCH_CARD" + index).getRect().y);
         } else if(build.locked) {
            int frame = build.holeIndexA;
            this.cardSprite.setAnimIndex(frame);
            this.cardSprite.drawAt(g, this.uiRoot.getTouchRectByDesc("TOUCH_CARD" + index).getRect().x, this.uiRoot.getTouchRectByDesc("TOUCH_CARD" + index).getRect().y);
         } else {
            int frame = build.holeIndexB;
            this.cardSprite.setAnimIndex(frame);
            this.cardSprite.drawAt(g, this.uiRoot.getTouchRectByDesc("TOUCH_CARD" + index).getRect().x, this.uiRoot.getTouchRectByDesc("TOUCH_CARD" + index).getRect().y);
         }
      }

   }

   /**
    * Starts from the item's limit and, with a build, lowers it to the number of whole item sizes
    * that fit in the counter of the build's current level, using integer division. Example: limit
    * 5, counter value 10, size 4 gives min(5, 2) = 2.
    */
   private static int getAvailableCount(BuildData build, PageItem item) {
      int count = 0;
      if(item != null) {
         count = item.getLimit();
      }

      if(build != null) {
         count = Math.min(count, build.counters[build.level].getValue() / item.getSize());
      }

      return count;
   }

   /**
    * For an open slot holding a card, sets the card's bonus to getMaxCount and its used count to
    * 0; when that maximum is 0 the card is left as it was.
    */
   private void fillCard(BuildData build) {
      if(!build.locked && build != null && !build.locked && build.owner != null) {
         int count = getMaxCount(build, build.owner);
         if(count > 0) {
            build.owner.setBonus(count);
            build.owner.setUsed(0);
         }
      }

   }

   /**
    * Resets the newly current page and then re-reads uiRoot, so later lookups such as ListRect
    * find the new page's rects.
    */
   private void setPage(int page) {
      this.ui.setCurrentPage(page);
      this.ui.getCurrentPage().reset();
      this.uiRoot = this.ui.getCurrentPage();
   }

   /**
    * Collects every card in GameState.cards whose getSpeed bits share at least one bit with the
    * slot's troughPos mask. Example: mask 0b0101 accepts speed 0b0100 but not 0b0010. Because of
    * the leading null, a size above 1 means at least one real card.
    */
   private Vector getCandidates(BuildData build) {
      int mask = build.troughPos;
      Vector result = new Vector();
      // the first entry is an empty placeholder
      result.addElement(null);

      for(int index = 0; index < GameState.cards.size(); ++index) {
         PageItem item = (PageItem)GameState.cards.elementAt(index);
         if((item.getSpeed() & mask) != 0) {
            result.addElement(item);
         }
      }

      return result;
   }

   /**
    * Hands the same buffer that itemBar now shows to a DeployTask on a new thread.
    */
   private void startTask(PageBuffer buffer) {
      (new Thread(new DeployTask(this, buffer))).start();
   }

   /**
    * Rebuilds GameState.cardTroughs: keeps its element at index 0, then appends one unlocked
    * BuildData per id, loaded with index + 1; an id of -1 leaves that trough without an owner.
    * Example: ids {1, 3, -1} give four entries, the kept one followed by troughs loaded with 1, 2
    * and 3, the last empty. cardTroughs must not be empty, since elementAt(0) throws otherwise.
    */
   public static void resetSlots(int[] cardIds) {
      BuildData first = (BuildData)GameState.cardTroughs.elementAt(0);
      GameState.cardTroughs.removeAllElements();
      GameState.cardTroughs.addElement(first);

      for(int index = 0; index < cardIds.length; ++index) {
         BuildData build = new BuildData();
         build.load(index + 1);
         build.locked = false;
         // Shifts the icon index down by level - 1, e.g. iconIndex 12 at level 3 becomes 10.
         build.iconIndex = build.iconIndex - build.level + 1;
         if(cardIds[index] != -1) {
            PageItem item = new PageItem();
            item.loadData(cardIds[index]);
            build.owner = item;
         }

         GameState.cardTroughs.addElement(build);
      }

   }

   /**
    * Sizes cardViews to GameState.typeOneBuilds and fills it only for slots with an owner; the
    * null entries left for empty slots are never read by drawSlots.
    */
   private void createCardViews() {
      int size = GameState.typeOneBuilds.size();
      this.cardViews = new CardItem[size];

      for(int index = 0; index < size; ++index) {
         PageItem item = ((BuildData)GameState.typeOneBuilds.elementAt(index)).owner;
         if(item != null) {
            this.cardViews[index] = new CardItem(item, 1, 0);
         }
      }

   }

   /**
    * Puts selectedCard into the slot at selectedSlot, gives it a new view, refills its counts and
    * saves the slot.
    */
   private void placeCard() {
      BuildData build = (BuildData)this.slots.elementAt(this.selectedSlot);
      build.owner = this.selectedCard;
      this.cardViews[this.selectedSlot] = new CardItem(build.owner, 1, 0);
      this.fillCard(build);
      GameState.saveBuild(build);
   }

   /**
    * Toggles the slot at selectedSlot: an empty slot receives selectedCard and a new view, an
    * occupied slot is emptied. The old view stays in cardViews after emptying, but drawSlots
    * ignores it because owner is null. Unlike placeCard, counts are not refilled here.
    */
   private void removeCard() {
      BuildData build = (BuildData)this.slots.elementAt(this.selectedSlot);
      if(build.owner == null) {
         build.owner = this.selectedCard;
         this.cardViews[this.selectedSlot] = new CardItem(build.owner, 1, 0);
      } else {
         build.owner = null;
      }

      GameState.saveBuild(build);
   }

   /**
    * Builds a PageBuffer with one CardRowRenderer per non-null candidate, so the leading null is
    * skipped and list row 0 is the first real card. That first card becomes selectedCard before
    * the buffer goes to itemBar and the background task.
    */
   private void loadCandidates() {
      Vector renderers = new Vector();
      PageBuffer buffer = new PageBuffer();
      buffer.pages = renderers;
      CardRowRenderer.loadImages();

      for(int index = 0; index < this.candidates.size(); ++index) {
         PageItem item = (PageItem)this.candidates.elementAt(index);
         if(item != null) {
            renderers.addElement(new CardRowRenderer());
            buffer.selected.addElement(item);
         }
      }

      if(buffer.selected.size() != 0) {
         this.selectedCard = (PageItem)buffer.selected.elementAt(0);
      }

      this.itemBar.setListModel(buffer);
      this.startTask(buffer);
   }

   /**
    * slots now refers to the same vector as GameState.typeOneBuilds, so edits to slots change game
    * state. Owners whose id GameState.findCard no longer returns are removed and the rest get
    * refilled counts.
    */
   private void validateSlots() {
      this.slots = GameState.typeOneBuilds;

      for(int index = 0; index < this.slots.size(); ++index) {
         BuildData build = (BuildData)this.slots.elementAt(index);
         if(build.owner != null) {
            if(GameState.findCard(build.owner.getId()) == null) {
               build.owner = null;
            } else {
               this.fillCard(build);
            }
         }
      }

   }

   /**
    * Order matters: updateWinIndicators needs uiRoot from setCurrentPage, validateSlots must come
    * before createCardViews so views match the current owners, and buildEnemyList reads the
    * cardTroughs that resetSlots has just rebuilt from initialCards. All five slot touches start
    * enabled.
    */
   @Override
   protected void onEnter() {
      this.cardSprite = new Sprite("/Images/CardPicture/", "Card_B.sprite");
      this.cardSprite.open();
      this.ui = PageManager.create("/Images/PageUI/Skin/", "UI_81.ui");
      this.ui.setListener(this);
      this.ui.setCurrentPage(0);
      this.uiRoot = this.ui.getCurrentPage();
      this.numberFont = UiDrawing.loadNumberImage(81);
      this.updateWinIndicators();
      this.canTouchSlot0 = true;
      this.canTouchSlot1 = true;
      this.canTouchSlot2 = true;
      this.canTouchSlot3 = true;
      this.canTouchSlot4 = true;
      this.itemBar = new PageListView("/Images/PageUI/Skin/", "ItemBar_74");
      this.validateSlots();
      this.createCardViews();
      resetSlots(this.initialCards);
      this.buildEnemyList();
   }

   /**
    * Acts only on the auto-equip dialog (statOne 4) when button 0, the first label passed to
    * DialogWindow.open, is chosen. After equipping, views are rebuilt and, if ownSlots exists, the
    * chosen fighters are cleared and every slot touch is enabled again.
    */
   @Override
   public void onDialogResult(int button, PropertyBag bag) {
      if(bag.statOne == 4 && button == 0) {
         this.autoEquip();
         this.createCardViews();
         if(ownSlots != null) {
            ownSlots.removeAllElements();
            this.canTouchSlot0 = true;
            this.canTouchSlot1 = true;
            this.canTouchSlot2 = true;
            this.canTouchSlot3 = true;
            this.canTouchSlot4 = true;
         }
      }

   }

   /**
    * Ignored; setPage refreshes uiRoot itself.
    */
   @Override
   public void onPageChanged(com.game.page.Page from, com.game.page.Page to) {}

   /**
    * Dispatches touches by page and pointer state, matching rects by desc. State 5, from
    * handleClick, triggers the buttons; states 2, 3 and 4 start, move and end a list drag and are
    * handled only on page 1.
    */
   @Override
   public void onRectTouched(TouchRect rect, int page, Pointer pointer) {
      int state = pointer.getState();
      int x = pointer.getX();
      int y = pointer.getY();
      String desc = rect.getDesc();
      if(page == 0) {
         if(state == 5) {
            if(desc.equals("back")) {
               this.switchTo(null, 1);
            } else if(desc.equals("AutoEquipCard")) {
               // The tag 4 lets onDialogResult tell the answer to this dialog apart.
               PropertyBag bag = new PropertyBag();
               bag.statOne = 4;
               DialogWindow.open(this, this, GameCanvas.graphics.getFont(), "提示", "自动配兵功能将替换掉当前卡槽上的卡牌，确定要执行自动配兵吗？", new String[]{"确定", "取 消"}, bag);
            } else if(desc.equals("ChangeSoldiers")) {
               // Opens the slot editing page.
               this.setPage(1);
            } else if(desc.equals("TOUCH_CARD0")) {
               // Each slot can add its fighter to ownSlots once, until Repeat, Complete, back or
               // auto-equip enables all flags again, so repeated taps cannot add duplicate actors.
               if(this.canTouchSlot0) {
                  this.selectedSlot = 0;
                  this.selectCard(this.selectedSlot);
                  this.canTouchSlot0 = false;
               }
            } else if(desc.equals("TOUCH_CARD1")) {
               if(this.canTouchSlot1) {
                  this.selectedSlot = 1;
                  this.selectCard(this.selectedSlot);
                  this.canTouchSlot1 = false;
               }
            } else if(desc.equals("TOUCH_CARD2")) {
               if(this.canTouchSlot2) {
                  this.selectedSlot = 2;
                  this.selectCard(this.selectedSlot);
                  this.canTouchSlot2 = false;
               }
            } else if(desc.equals("TOUCH_CARD3")) {
               if(this.canTouchSlot3) {
                  this.selectedSlot = 3;
                  this.selectCard(this.selectedSlot);
                  this.canTouchSlot3 = false;
               }
            } else if(desc.equals("TOUCH_CARD4")) {
               if(this.canTouchSlot4) {
                  this.selectedSlot = 4;
                  this.selectCard(this.selectedSlot);
                  this.canTouchSlot4 = false;
               }
            } else if(desc.equals("Repeat")) {
               // Clears the chosen fighters and enables every slot tap again, only once ownSlots
               // has been created.
               if(ownSlots != null) {
                  ownSlots.removeAllElements();
                  this.canTouchSlot0 = true;
                  this.canTouchSlot1 = true;
                  this.canTouchSlot2 = true;
                  this.canTouchSlot3 = true;
                  this.canTouchSlot4 = true;
               }
            } else if(desc.equals("Fighting")) {
               // a fight costs one point and needs at least one chosen card
               if(GameState.getPlayer().getEnergy() > 0 && ownSlots != null && ownSlots.size() > 0) {
                  GameState.getPlayer().setEnergy(GameState.getPlayer().getEnergy() - 1, true);
                  this.switchTo(null, 83);
               }
            } else if(desc.equals("check")) {
               ;
            }
         }
      } else if(page == 1) {
         if(state == 5) {
            if(desc.equals("back")) {
               // Leaving page 1 resets the slot and list tracking, empties the candidates and
               // chosen fighters, then returns to page 0.
               this.selectedSlot = 0;
               this.lastSlot = -1;
               this.currentListIndex = 0;
               this.candidates.removeAllElements();
               if(ownSlots != null) {
                  ownSlots.removeAllElements();
                  this.canTouchSlot0 = true;
                  this.canTouchSlot1 = true;
                  this.canTouchSlot2 = true;
                  this.canTouchSlot3 = true;
                  this.canTouchSlot4 = true;
               }

               this.setPage(0);
            } else if(desc.equals("TOUCH_CARD0")) {
               this.selectedSlot = 0;
               // Setting lastSlot to -1 right before the check makes it pass every time, so each
               // tap reloads the list, even for the slot already shown.
               this.lastSlot = -1;
               if(this.lastSlot != this.selectedSlot) {
                  this.lastSlot = this.selectedSlot;
                  BuildData build = (BuildData)this.slots.elementAt(this.selectedSlot);
                  // A locked slot gets no new list; the previous candidates and selection stay.
                  if(!build.locked) {
                     this.candidates = this.getCandidates(build);
                     // Sorting is skipped when there is only one real card beside the leading
                     // null.
                     if(this.candidates.size() > 2) {
                        this.candidates = GameState.sortCards(this.candidates, 1);
                     }

                     // The list takes the bounds of ListRect on the current page before its model
                     // is loaded.
                     this.itemBar.setBounds(this.uiRoot.getTouchRectByDesc("ListRect").getRect());
                     this.loadCandidates();
                     if(this.itemBar != null) {
                        // After a reload the first row is selected and both trackers are -1, so
                        // the next list tap and the next exchange take their first-time branches.
                        this.itemBar.setSelected(0);
                        this.previousSelection = -1;
                        this.lastExchangeIndex = -1;
                        this.currentListIndex = 0;
                     }
                  }
               }
            } else if(desc.equals("TOUCH_CARD1")) {
               // Same steps as slot 0, for slot 1.
               this.selectedSlot = 1;
               this.lastSlot = -1;
               if(this.lastSlot != this.selectedSlot) {
                  this.lastSlot = this.selectedSlot;
                  BuildData build = (BuildData)this.slots.elementAt(this.selectedSlot);
                  if(!build.locked) {
                     this.candidates = this.getCandidates(build);
                     if(this.candidates.size() > 2) {
                        this.candidates = GameState.sortCards(this.candidates, 1);
                     }

                     this.itemBar.setBounds(this.uiRoot.getTouchRectByDesc("ListRect").getRect());
                     this.loadCandidates();
                     if(this.itemBar != null) {
                        this.itemBar.setSelected(0);
                        this.previousSelection = -1;
                        this.lastExchangeIndex = -1;
                        this.currentListIndex = 0;
                     }
                  }
               }
            } else if(desc.equals("TOUCH_CARD2")) {
               // Same steps as slot 0, for slot 2.
               this.selectedSlot = 2;
               this.lastSlot = -1;
               if(this.lastSlot != this.selectedSlot) {
                  this.lastSlot = this.selectedSlot;
                  BuildData build = (BuildData)this.slots.elementAt(this.selectedSlot);
                  if(!build.locked) {
                     this.candidates = this.getCandidates(build);
                     if(this.candidates.size() > 2) {
                        this.candidates = GameState.sortCards(this.candidates, 1);
                     }

                     this.itemBar.setBounds(this.uiRoot.getTouchRectByDesc("ListRect").getRect());
                     this.loadCandidates();
                     if(this.itemBar != null) {
                        this.itemBar.setSelected(0);
                        this.previousSelection = -1;
                        this.lastExchangeIndex = -1;
                        this.currentListIndex = 0;
                     }
                  }
               }
            } else if(desc.equals("TOUCH_CARD3")) {
               // Same steps as slot 0, for slot 3.
               this.selectedSlot = 3;
               this.lastSlot = -1;
               if(this.lastSlot != this.selectedSlot) {
                  this.lastSlot = this.selectedSlot;
                  BuildData build = (BuildData)this.slots.elementAt(this.selectedSlot);
                  if(!build.locked) {
                     this.candidates = this.getCandidates(build);
                     if(this.candidates.size() > 2) {
                        this.candidates = GameState.sortCards(this.candidates, 1);
                     }

                     this.itemBar.setBounds(this.uiRoot.getTouchRectByDesc("ListRect").getRect());
                     this.loadCandidates();
                     if(this.itemBar != null) {
                        this.itemBar.setSelected(0);
                        this.previousSelection = -1;
                        this.lastExchangeIndex = -1;
                        this.currentListIndex = 0;
                     }
                  }
               }
            } else if(desc.equals("TOUCH_CARD4")) {
               // Same steps as slot 0, for slot 4.
               this.selectedSlot = 4;
               this.lastSlot = -1;
               if(this.lastSlot != this.selectedSlot) {
                  this.lastSlot = this.selectedSlot;
                  BuildData build = (BuildData)this.slots.elementAt(this.selectedSlot);
                  if(!build.locked) {
                     this.candidates = this.getCandidates(build);
                     if(this.candidates.size() > 2) {
                        this.candidates = GameState.sortCards(this.candidates, 1);
                     }

                     this.itemBar.setBounds(this.uiRoot.getTouchRectByDesc("ListRect").getRect());
                     this.loadCandidates();
                     if(this.itemBar != null) {
                        this.itemBar.setSelected(0);
                        this.previousSelection = -1;
                        this.lastExchangeIndex = -1;
                        this.currentListIndex = 0;
                     }
                  }
               }
            } else if(desc.equals("exchange")) {
               // Needs at least one real card beside the leading null. When the list row differs
               // from the last exchange, the slot is cleared if it already holds a card of the
               // same name and otherwise takes the card; exchanging again on the same row toggles
               // through removeCard. Every path records the row in lastExchangeIndex.
               if(this.candidates.size() > 1) {
                  if(this.currentListIndex != this.lastExchangeIndex) {
                     BuildData build = (BuildData)this.slots.elementAt(this.selectedSlot);
                     // The card under the list selection is compared by name with the slot's
                     // current card to choose between clearing and placing.
                     PageItem item = (PageItem)this.itemBar.getModel().selected.elementAt(this.itemBar.getSelected());
                     if(build.owner != null) {
                        if(build.owner.getName().equals(item.getName())) {
                           this.removeCard();
                           this.previousSelection = -1;
                           this.lastExchangeIndex = this.currentListIndex;
                        } else {
                           this.placeCard();
                           this.previousSelection = -1;
                           this.lastExchangeIndex = this.currentListIndex;
                        }
                     } else {
                        this.placeCard();
                        this.previousSelection = -1;
                        this.lastExchangeIndex = this.currentListIndex;
                     }
                  } else {
                     this.removeCard();
                     this.previousSelection = -1;
                     this.lastExchangeIndex = this.currentListIndex;
                  }
               }
            } else if(desc.equals("Complete")) {
               // Like back, but it also clears lastExchangeIndex and keeps currentListIndex.
               this.selectedSlot = 0;
               this.lastSlot = -1;
               this.lastExchangeIndex = -1;
               this.candidates.removeAllElements();
               if(ownSlots != null) {
                  ownSlots.removeAllElements();
                  this.canTouchSlot0 = true;
                  this.canTouchSlot1 = true;
                  this.canTouchSlot2 = true;
                  this.canTouchSlot3 = true;
                  this.canTouchSlot4 = true;
               }

               this.setPage(0);
            } else if(desc.equals("ListRect") && this.itemBar != null) {
               // Both branches pass the touch to itemBar and take the newly selected row as
               // selectedCard. A touch made while the row equals previousSelection also sets
               // lastExchangeIndex, so the next exchange toggles the slot. Example: after a reload
               // previousSelection is -1 and the row is 0, so the first branch runs and stores the
               // new row.
               Vector items = this.itemBar.getModel().selected;
               if(items.size() > 0) {
                  if(this.currentListIndex != this.previousSelection) {
                     this.itemBar.handleTouch(x, y);
                     this.currentListIndex = this.itemBar.getSelected();
                     this.previousSelection = this.currentListIndex;
                     this.selectedCard = (PageItem)items.elementAt(this.currentListIndex);
                  } else {
                     this.itemBar.handleTouch(x, y);
                     this.currentListIndex = this.itemBar.getSelected();
                     this.lastExchangeIndex = this.currentListIndex;
                     this.selectedCard = (PageItem)items.elementAt(this.currentListIndex);
                  }
               }
            }
         } else if(state == 2) {
            if(desc.equals("ListRect")) {
               // pressedRect records that the press began on the list, so move and release events
               // reach itemBar whichever rect reports them.
               this.pressedRect = "ListRect";
               this.itemBar.startDrag(new Point(x, y), this.pageCounter);
            }
         } else if(state == 3) {
            if(this.pressedRect != null && this.pressedRect.equals("ListRect")) {
               this.itemBar.dragTo(new Point(x, y), this.pageCounter);
            }
         } else if(state == 4 && this.pressedRect != null) {
            if(this.pressedRect.equals("ListRect")) {
               this.itemBar.endDrag(new Point(x, y), this.pageCounter);
            }

            // Cleared on each release, so a later drag needs a new press on the list.
            this.pressedRect = null;
         }
      }

   }

   /**
    * When visible, page 0 draws the fighter rows, the streak number and the energy frame, page 1
    * draws the list when there is a real candidate, and both pages then draw the slots.
    */
   @Override
   public void onElementPaint(Graphics g, PageElement element, boolean selected, int page, com.game.page.Page uiPage, boolean visible) {
      if(visible) {
         if(page == 0) {
            if(ownSlots != null && ownSlots.size() > 0) {
               // Fighters are placed right to left from OwnRect's right edge, each shifted by 24
               // pixels per quality point added so far and centred vertically. Example: qualities
               // 2 and 1 in a rect at x 100 with width 200 end up at x 252 and 228.
               int offset = 0;

               for(int index = 0; index < ownSlots.size(); ++index) {
                  CharacterActor actor = (CharacterActor)ownSlots.elementAt(index);
                  Rect area = this.uiRoot.getTouchRectByDesc("OwnRect").getRect();
                  offset += actor.getQuality() * 24;
                  int actorX = area.x + area.width - offset;
                  int areaY = area.y;
                  actor.setPosition(actorX, areaY + area.height / 2);
                  actor.draw(g);
               }
            }

            if(enemySlots != null && enemySlots.size() > 0) {
               // Opponents go left to right from EmeyRect's left edge with the same running
               // offset, so the first one is already shifted, e.g. quality 2 with the rect at x 10
               // lands at x 58.
               int offset = 0;

               for(int index = 0; index < enemySlots.size(); ++index) {
                  CharacterActor actor = (CharacterActor)enemySlots.elementAt(index);
                  Rect area = this.uiRoot.getTouchRectByDesc("EmeyRect").getRect();
                  offset += actor.getQuality() * 24;
                  int actorX = area.x + offset;
                  int areaY = area.y;
                  actor.setPosition(actorX, areaY + area.height / 2);
                  actor.draw(g);
               }
            }

            Rect countArea = this.uiRoot.getTouchRectByDesc("winCount").getRect();
            // The streak number appears only for values of 1 or more, 60 pixels right of winCount,
            // with each glyph one tenth of the digit image's width.
            if(GameState.getFlag(34) == 1) {
               UiDrawing.drawText(g, this.numberFont, GameState.getFlag(34) + "", countArea.x + 60, countArea.y, this.numberFont.getWidth() / 10, this.numberFont.getHeight(), 0, 17);
            } else if(GameState.getFlag(34) > 1) {
               UiDrawing.drawText(g, this.numberFont, GameState.getFlag(34) + "", countArea.x + 60, countArea.y, this.numberFont.getWidth() / 10, this.numberFont.getHeight(), 0, 17);
            }

            // The douQi element shows the frame whose index is the player's current energy.
            this.uiRoot.getElementByDesc("douQi").setFrame(GameState.getPlayer().getEnergy());
         } else if(page == 1 && this.candidates.size() > 1) {
            this.itemBar.draw(g);
         }

         // Slots are drawn on both pages, after the page-specific content.
         this.drawSlots(g, this.slots, this.cardViews);
      }

   }

   /**
    * Paints the whole UI from the origin and marks the page as painted, so handleClick starts
    * passing clicks on.
    */
   @Override
   protected void paint(Graphics g) {
      this.ui.paint(g, 0, 0);
      this.painted = true;
   }

   @Override
   protected void start() {}

   /**
    * Counts frames for the input delay in handleClick and advances the UI.
    */
   @Override
   protected void update() {
      ++this.frameCount;
      this.ui.update();
   }

   /**
    * Maps a click to a pointer state: action 3 with kind 2 gives 5, action 1 with kind 2 gives 2,
    * action 1 with kind 1 gives 3, action 3 with kind 1 gives 4, anything else -1. It returns -1
    * during the first 10 frames and 0 otherwise.
    */
   @Override
   protected int handleClick(int kind, int action, Point point) {
      byte result;
      if(!this.painted) {
         result = 0;
      } else {
         // input is ignored during the first frames after the page opens
         if(this.frameCount < 10) {
            return -1;
         }

         byte pointerState;
         if(action == 3 && kind == 2) {
            pointerState = 5;
         } else {
            pointerState = -1;
         }

         if(action == 1 && kind == 2) {
            pointerState = 2;
         }

         if(action == 1 && kind == 1) {
            pointerState = 3;
         }

         if(action == 3 && kind == 1) {
            pointerState = 4;
         }

         Pointer pointer = new Pointer(point.x, point.y, pointerState);
         this.ui.handlePointer(pointer);
         result = 0;
      }

      return result;
   }

   /**
    * Adds an actor for the slot's card to ownSlots, creating the vector on first use, and returns
    * it; locked or empty slots add nothing. Each call adds a new actor, which is why page 0 guards
    * each slot with a canTouchSlot flag.
    */
   public Vector selectCard(int slot) {
      if(ownSlots == null) {
         ownSlots = new Vector();
      }

      BuildData build = (BuildData)this.slots.elementAt(slot);
      if(build != null && !build.locked && build.owner != null) {
         CharacterActor actor = new CharacterActor(build.owner, 0);
         ownSlots.addElement(actor);
      }

      return ownSlots;
   }

   /**
    * ui is null afterwards, and paint and update use it, so onEnter has to run again before
    * either.
    */
   @Override
   protected void onExit() {
      this.ui = null;
      this.cardSprite = null;
   }

   /**
    * For each open slot in GameState.allBuilds, picks the candidate with the highest getCombat,
    * keeping the earliest on ties, then assigns, refills and saves it. Slots with no matching card
    * keep their owner. Example: combat values 5, 9, 9 pick the first 9.
    */
   public void autoEquip() {
      for(int index = 0; index < GameState.allBuilds.size(); ++index) {
         BuildData build = (BuildData)GameState.allBuilds.elementAt(index);
         if(!build.locked) {
            Vector cards = this.getCandidates(build);
            if(cards.size() > 1) {
               PageItem best = (PageItem)cards.elementAt(1);

               for(int cardIndex = 2; cardIndex < cards.size(); ++cardIndex) {
                  PageItem card = (PageItem)cards.elementAt(cardIndex);
                  if(card.getCombat() > best.getCombat()) {
                     best = card;
                  }
               }

               if(best != null) {
                  build.owner = best;
                  this.fillCard(build);
                  GameState.saveBuild(build);
               }
            }
         }
      }

   }

   /**
    * Rebuilds the static enemySlots with an actor for each open, occupied trough among the first
    * slots.size() entries of GameState.cardTroughs, starting with the entry that resetSlots kept
    * at index 0. cardTroughs must hold at least that many entries.
    */
   public Vector buildEnemyList() {
      if(enemySlots == null) {
         enemySlots = new Vector();
      }

      enemySlots.removeAllElements();

      for(int index = 0; index < this.slots.size(); ++index) {
         BuildData build = (BuildData)GameState.cardTroughs.elementAt(index);
         if(build != null && !build.locked && build.owner != null) {
            CharacterActor actor = new CharacterActor(build.owner, 1);
            enemySlots.addElement(actor);
         }
      }

      return enemySlots;
   }

   /**
    * Drives the streak labels from flag 34: at 0 all three are hidden, at 1 continuous and win
    * show, and above 1 the animation shows too; a negative value leaves them unchanged. uiRoot
    * must already be a page that has these elements.
    */
   public void updateWinIndicators() {
      if(GameState.getFlag(34) == 0) {
         this.uiRoot.getElementByDesc("continuous").setVisible(false);
         this.uiRoot.getElementByDesc("win").setVisible(false);
         this.uiRoot.getElementByDesc("win_Animation").setVisible(false);
      } else if(GameState.getFlag(34) == 1) {
         this.uiRoot.getElementByDesc("continuous").setVisible(true);
         this.uiRoot.getElementByDesc("win").setVisible(true);
         this.uiRoot.getElementByDesc("win_Animation").setVisible(false);
      } else if(GameState.getFlag(34) > 1) {
         this.uiRoot.getElementByDesc("continuous").setVisible(true);
         this.uiRoot.getElementByDesc("win").setVisible(true);
         this.uiRoot.getElementByDesc("win_Animation").setVisible(true);
      }

   }

   /**
    * Frames counted by update since construction; onEnter does not reset it.
    */
   int frameCount = 0;
   /**
    * lastSlot and selectedSlot track the slot being edited on page 1; previousSelection,
    * lastExchangeIndex and currentListIndex are list rows that steer the tap and exchange
    * branches, with -1 meaning none.
    */
   int lastSlot = -1;
   int previousSelection = -1;
   int selectedSlot = 0;
   int lastExchangeIndex = -1;
   int currentListIndex = 0;
   /**
    * One flag per page-0 slot, false once that slot's fighter is added and true again after any
    * reset.
    */
   boolean canTouchSlot0 = false;
   boolean canTouchSlot1 = false;
   boolean canTouchSlot2 = false;
   boolean canTouchSlot3 = false;
   boolean canTouchSlot4 = false;
   /**
    * Cards offered for the slot being edited, with a null entry first.
    */
   Vector candidates = new Vector();
   /**
    * One entry per slot; an entry is read only while that slot has an owner.
    */
   private CardItem[] cardViews;
   private String pressedRect = null;
   /**
    * Replaced by GameState.typeOneBuilds in validateSlots.
    */
   public Vector slots = new Vector();
   /**
    * Static, so these actor lists outlive a scene and are shared by all instances.
    */
   public static Vector enemySlots;
   public static Vector ownSlots = new Vector();
   /**
    * Card ids for the opposing troughs that resetSlots builds in onEnter; an id of -1 leaves a
    * trough empty.
    */
   public int[] initialCards = {1, 3, 4, 5, 6};


}
