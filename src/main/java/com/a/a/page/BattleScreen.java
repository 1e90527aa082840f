/*
 * Builds the pre-battle troop screen. In pageMode 0 it animates two streams of CharacterActor
 * objects: cards equipped in the three build groups walk in from the left, and cards placed in
 * GameState.cardTroughs from the current island's getEnemyIds walk in from the right. In pageMode
 * 2 it lets the player choose a card for each of five slots per group, with an animated slide
 * between groups. onEnter loads sprites and saved builds and then calls init, which must run
 * before buildRightList and buildLeftList because it fills cardTroughs and slotGroups. Every edit
 * path (equipCard, toggleCard, autoFillSlots) stores the slot with GameState.saveBuild, and paint
 * and update branch on pageMode.
 */
package com.a.a.page;

import java.util.Vector;

import com.game.battle.BlockSelectPage;
import com.game.battle.CardItem;
import com.game.battle.GameCanvas;
import com.game.battle.GameConfig;
import com.game.battle.GameState;
import com.game.battle.IslandData;
import com.game.battle.Page;
import com.game.battle.PageItem;
import com.game.battle.PropertyBag;
import com.game.battle.StoryMap;
import com.game.client.event.TouchListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.client.guide.TriggerManager;
import com.a.a.pageui.CardRowRenderer;
import com.a.a.pageui.PageBuffer;
import com.a.a.player.BuildData;
import com.a.a.player.CharacterActor;
import com.a.a.player.ItemData;
import com.a.a.player.Player2;
import com.a.a.player.SkillUnlock;
import com.a.a.layout.PageListView;
import com.a.a.layout.Point;
import com.a.a.layout.Sprite;
import com.game.engine.util.NumberUtils;
import com.game.engine.util.GuardedValue;
import com.game.engine.util.ImageUtils;
import com.game.engine.util.RichText;

public class BattleScreen extends Page implements TouchListener {
    static final byte tagCard = 3;
    static final byte tagItem = 4;
    /**
     * The four actor vectors are public static, so they outlive any one screen. The queues hold
     * actors waiting to enter and the flows hold actors on screen. They are set to null when a
     * battle starts, and buildLeftList and buildRightList recreate them when they find null.
     */
    public static Vector leftQueue;
    public static Vector rightQueue;
    public static Vector rightFlow;
    public static Vector leftFlow;
    /**
     * Set in onEnter to the map name, then the 1-based island number, "/ " and the island count.
     * For example, island index 2 of 10 gives the name followed by "3/ 10".
     */
    public static String titleText = "";
    public static int[] defaultOrder = new int[]{0, 1, 2};
    static final byte[] defaultOrderBytes = new byte[]{0, 1, 2};
    /**
     * Item ids read by position for the reserve group: reserve slot i shows the count of item
     * cardIds[i]. This only lines up while the reserve has at most five slots.
     */
    public static int[] cardIds = new int[]{68, 69, 70, 71, 72};
    Sprite cardSprite;
    /**
     * The card chosen in the item bar, which equipCard and toggleCard write into the selected
     * slot. openItemBar presets it to the first listed card.
     */
    PageItem selectedCard;
    PageListView itemBar;
    /**
     * Set to 3 when a press lands on block 3. From then on, move and release events are passed to
     * the item bar as drag steps.
     */
    int dragMode;
    BlockSelectPage currentSprite;
    StoryMap deck;
    /**
     * True while the group-switch slide runs. It blocks further tab clicks and makes drawDrag draw
     * both groups until turnTimer reaches its target.
     */
    boolean isTurning;
    public BuildData buildData;
    Sprite typeSprite;
    /**
     * The three build groups from GameState in a fixed order, indexed by currentGroup in
     * equipCard, toggleCard and slot clicks. The reserve group is not included.
     */
    public Vector[] slotGroups;
    /**
     * Pre-built card pictures indexed [group][slot]. Groups 0 to 2 are the build groups and 3 is
     * the reserve. An entry is only read while its slot has an owner, so a cleared slot's stale
     * picture is never drawn.
     */
    private CardItem[][] slotImages;
    private Image reserveImage;
    Sprite skillSprite;
    /**
     * Rebuilt on each switch to mode 2 as the three build groups plus reserveSlots.
     * refreshPageSlots indexes it with currentGroup and previousGroup, which can be 0 to 3.
     */
    public Vector[] pageSlots;
    private Image bgImage;
    private Image frameImage;
    BlockSelectPage pageSprite;
    BlockSelectPage plugSprite;
    /**
     * Points at the same GameState.cards vector, so it always reflects the current collection that
     * collectCandidates filters.
     */
    Vector allCards;
    /**
     * Passed to drawAt for the page background, so the whole layout can be shifted.
     */
    int offsetX = 0;
    int offsetY = 0;
    private final int rowFirst = 1;
    private final int rowSecond = 5;
    private final int rowThird = 6;
    private final int rowFourth = 7;
    private final int rowFifth = 11;
    private final int gridCols = 3;
    private final int gridRows = 4;
    private final int pageLeft = 1;
    private final int pageRight = 3;
    private final int pageTop = 5;
    private final int pageBottom = 4;
    private final int maxCount = 15;
    private final int groupFirst = 11;
    private final int groupSecond = 12;
    private final int groupThird = 13;
    private final int groupFourth = 14;
    private final int slotOffsetA = 16;
    private final int slotOffsetB = 17;
    private final int slotOffsetC = 18;
    private final int slotOffsetD = 19;
    private final int slotOffsetE = 20;
    private final int modeCard = 0;
    private final int modeSkill = 2;
    /**
     * Either 0 (main view) or 2 (slot editing). It selects the branch taken in paint, update and
     * handleClick.
     */
    private int pageMode = 0;
    /**
     * Counts update calls. update fast-forwards the actor flows while it is 100 or less, and
     * leaving slot mode resets it to 0.
     */
    int tickCount = 0;
    boolean ready = true;
    /**
     * lastIndex records the last slot whose candidate list was opened. pendingIndex and
     * lastPickIndex track item-bar picks so that the confirm button knows whether the shown card
     * was just picked or already applied. -1 means none.
     */
    int lastIndex = -1;
    int pendingIndex = -1;
    int lastPickIndex = -1;
    int pickIndex = 0;
    int selectedIndex = 0;
    /**
     * Set by a tab click and consumed in drawDrag, so upperSlots and lowerSlots are swapped at
     * paint time rather than during input handling.
     */
    boolean needsRefresh = false;
    /**
     * Vertical gap in pixels between the outgoing and incoming slot rows during a group slide. It
     * is added to the row height to form the slide distance.
     */
    int slotGap = 13;
    /**
     * Eased value that drives the slide offset. A tab click adds the slide distance, and drawDrag
     * replaces the timer with a fresh one at 0 once that distance is reached.
     */
    GuardedValue turnTimer = new GuardedValue(0);
    /**
     * upperSlots is the group being shown or slid in, and lowerSlots the group being slid out.
     * drawSlots tells them apart by reference to choose the group index.
     */
    Vector upperSlots = new Vector();
    Vector lowerSlots = new Vector();
    Vector[] presetGroups = new Vector[]{GameState.typeOneBuilds, GameState.typeTwoBuilds, GameState.typeThreeBuilds};
    private final int typeA = 0;
    private final int typeB = 1;
    private final int typeC = 2;
    private final int typeD = 3;
    /**
     * currentGroup is the group whose slots are edited. previousGroup is the one shown sliding
     * away and starts at 2.
     */
    private int currentGroup = 0;
    private int previousGroup = 2;
    /**
     * Per-group, per-slot counts drawn beside each slot picture. Rows 0 to 2 are recomputed on
     * every draw, and row 3 (reserve) is filled once in initSlotImages from item counts.
     */
    int[][] slotCounts = new int[4][5];
    /**
     * Five display-only slots built in onEnter. They are never saved and only appear as the fourth
     * group in slot mode.
     */
    Vector reserveSlots = new Vector();
    /**
     * Candidate list for the selected slot. Index 0 is always null as an "empty" entry, so a size
     * above 1 means at least one real card. Several handlers test for exactly that.
     */
    Vector pickedCards = new Vector();
    int viewWidth;
    int viewHeight;
    int mode;
    int clearColor;

    /**
     * Only records the view size and mode. Sprites, builds and actor lists are loaded later in
     * onEnter.
     */
    public BattleScreen(int screenW, int screenH, int mode) {
        this.viewWidth = screenW;
        this.viewHeight = screenH;
        this.mode = mode;
        // pageCounter is inherited from Page and passed to the item bar's drag calls, so it starts
        // from zero on each new screen.
        pageCounter = 0;
        clearColor = 16777215;
    }

    /**
     * Returns the lower of the card's own count and calcCount for this slot, or 0 if either
     * argument is null. Because of this null guard, calcCount never sees a null card with a
     * non-null build.
     */
    public static int getMaxCount(BuildData buildData, PageItem card) {
        return buildData != null && card != null ? Math.min(card.getCount(), calcCount(buildData, card)) : 0;
    }

    /**
     * Draws up to five slots of one group at layout rects 16 to 20, moved down by shiftY. Each
     * count is drawn at the matching rect 6 to 10 without the shift. The group index is inferred
     * from which row vector was passed.
     */
    private void drawSlots(Graphics graphics, Vector setSources, CardItem[] slotImages, int shiftY) {
        int group = setSources == this.upperSlots ? this.currentGroup : this.previousGroup;
        // Rect index 16 maps to slot 0 and rect 20 to slot 4. A group with fewer slots simply
        // leaves the remaining rects empty.
        for (int rectIndex = 16; rectIndex < 21; ++rectIndex) {
            int slotIndex = rectIndex - 16;
            if (slotIndex < setSources.size()) {
                BuildData slot = (BuildData) setSources.elementAt(slotIndex);
                PageItem card = slot.owner;
                if (card != null) {
                    slotImages[slotIndex].draw(graphics, this.currentSprite.getRects()[rectIndex].x, this.currentSprite.getRects()[rectIndex].y + shiftY);

                    // Group 3 is the reserve, whose counts come from item data in initSlotImages.
                    // Only the build groups derive the count from the slot's current-level
                    // counter.
                    if (group != 3) {
                        // For example, a counter value of 30 and a card size of 4 gives 30 / 4 = 7
                        // by integer division.
                        this.slotCounts[group][slotIndex] = slot.counters[slot.level].getValue() / card.getSize();
                    }

                    // Wraps the count in the rich-text tags O and C, each taking a colour from
                    // GameState.colors written as a hex string with its first two characters
                    // removed.
                    String countText = new StringBuffer().append("<O=").append(NumberUtils.toHexString(GameState.colors[10]).substring(2)).append("><C=").append(NumberUtils.toHexString(GameState.colors[5]).substring(2)).append(">").append(this.slotCounts[group][slotIndex]).append("").append("</C></O>").toString();
                    RichText.drawRichText(graphics, countText, this.currentSprite.getRects()[slotIndex + 6].centerX, this.currentSprite.getRects()[slotIndex + 6].centerY, 65535, 3);
                } else if (slot.locked) {
                    this.cardSprite.setAnimIndex(slot.holeIndexA);
                    this.cardSprite.drawAt(graphics, this.currentSprite.getRects()[rectIndex].x, this.currentSprite.getRects()[rectIndex].y + shiftY);
                } else {
                    this.cardSprite.setAnimIndex(slot.holeIndexB);
                    this.cardSprite.drawAt(graphics, this.currentSprite.getRects()[rectIndex].x, this.currentSprite.getRects()[rectIndex].y + shiftY);
                }
            }
        }
    }

    /**
     * Starts from the card's limit, then caps it by how many cards of that size fit in the build's
     * current-level counter. For example, limit 8, counter 30 and size 4 give min(8, 7) = 7. With
     * a null card the result is 0, but a non-null build then needs the card's size, so callers
     * must pass a card.
     */
    private static int calcCount(BuildData buildData, PageItem select) {
        int count = 0;
        if (select != null) {
            count = select.getLimit();
        }

        if (buildData != null) {
            count = Math.min(count, buildData.counters[buildData.level].getValue() / select.getSize());
        }

        return count;
    }

    /**
     * For an open slot with a card, gives the card a bonus equal to the allowed count and resets
     * its used count to 0. A count of 0 leaves the card unchanged.
     */
    private void refreshSlot(BuildData slot) {
        if (!slot.locked && slot != null) {
            if (!slot.locked) {
                if (slot.owner != null) {
                    int count = getMaxCount(slot, slot.owner);
                    if (count > 0) {
                        slot.owner.setBonus(count);
                        slot.owner.setUsed(0);
                    }
                }
            }
        }
    }

    private ItemData findItem(int itemId) {
        return GameState.findItem(itemId);
    }

    /**
     * Switching to mode 0 only changes the layout. Switching to mode 2 also rebuilds pageSlots and
     * the slot pictures, aligns the upper and lower rows with the current groups and primes the
     * slide easing. Any other value changes pageMode but not the layout.
     */
    private void switchMode(int targetPage) {
        this.pageMode = targetPage;
        switch (this.pageMode) {
            case 0:
                this.currentSprite = this.pageSprite;
                break;
            case 2:
                this.currentSprite = this.plugSprite;
                this.pageSlots = new Vector[4];
                this.pageSlots[0] = GameState.typeOneBuilds;
                this.pageSlots[1] = GameState.typeTwoBuilds;
                this.pageSlots[2] = GameState.typeThreeBuilds;
                this.pageSlots[3] = this.reserveSlots;
                this.initSlotImages();
                this.refreshPageSlots();
                // Primes the timer's easing before the first tab click. Without it, the first
                // slide would not ease toward its target.
                this.turnTimer.configureEasing(20, -1);
                break;
            default:
                break;
        }
    }

    /**
     * Keeps every card whose getSpeed bit mask shares at least one bit with the slot's troughPos.
     * For example, troughPos 0b0101 accepts a card with speed 0b0100. The leading null entry lets
     * the list offer "no card" and means real candidates start at index 1.
     */
    private Vector collectCandidates(BuildData slot) {
        int troughPos = slot.troughPos;
        Vector itemsBar = new Vector();
        itemsBar.addElement(null);

        for (int i = 0; i < this.allCards.size(); ++i) {
            PageItem card = (PageItem) this.allCards.elementAt(i);
            if ((card.getSpeed() & troughPos) != 0) {
                itemsBar.addElement(card);
            }
        }

        return itemsBar;
    }

    /**
     * Hands the list model to a RefreshTask on a new thread, so work on the model continues
     * outside the input handler.
     */
    private void runInBackground(PageBuffer model) {
        new Thread(new RefreshTask(this, model)).start();
    }

    /**
     * Replaces every trough except the first with fresh unlocked slots numbered from 1. Each slot
     * gets a card when its id is not -1. For example, {5, -1} gives the first trough, a slot
     * holding card 5 and an empty slot. cardTroughs must already hold at least one element.
     */
    public static void fillTestSlots(int[] posIds) {
        BuildData first = (BuildData) GameState.cardTroughs.elementAt(0);
        GameState.cardTroughs.removeAllElements();
        GameState.cardTroughs.addElement(first);

        for (int i = 0; i < posIds.length; ++i) {
            BuildData slot = new BuildData();
            slot.load(i + 1);
            slot.locked = false;
            // Lowers iconIndex by level - 1 after the slot is loaded, so the icon matches level 1.
            // At level 1 it is unchanged.
            slot.iconIndex = slot.iconIndex - slot.level + 1;
            if (posIds[i] != -1) {
                PageItem card = new PageItem();
                card.loadData(posIds[i]);
                slot.owner = card;
            }

            GameState.cardTroughs.addElement(slot);
        }
    }

    /**
     * Rebuilds the picture array for all four groups from each slot's current owner. Empty slots
     * keep a null entry, which drawSlots never reads because it checks the owner first.
     */
    private void initSlotImages() {
        this.slotImages = new CardItem[4][];
        int size = GameState.typeOneBuilds.size();
        this.slotImages[0] = new CardItem[size];

        for (int i = 0; i < size; ++i) {
            BuildData slot = (BuildData) GameState.typeOneBuilds.elementAt(i);
            PageItem card = slot.owner;
            if (card != null) {
                this.slotImages[0][i] = new CardItem(card, 1, 0);
            } else if (slot.locked) {
            }
        }

        size = GameState.typeTwoBuilds.size();
        this.slotImages[1] = new CardItem[size];

        for (int i = 0; i < size; ++i) {
            BuildData slot = (BuildData) GameState.typeTwoBuilds.elementAt(i);
            PageItem card = slot.owner;
            if (card != null) {
                this.slotImages[1][i] = new CardItem(card, 1, 0);
            } else if (slot.locked) {
            }
        }

        size = GameState.typeThreeBuilds.size();
        this.slotImages[2] = new CardItem[size];

        for (int i = 0; i < size; ++i) {
            BuildData slot = (BuildData) GameState.typeThreeBuilds.elementAt(i);
            PageItem card = slot.owner;
            if (card != null) {
                this.slotImages[2][i] = new CardItem(card, 1, 0);
            } else if (slot.locked) {
            }
        }

        size = this.reserveSlots.size();
        this.slotImages[3] = new CardItem[size];

        for (int i = 0; i < size; ++i) {
            BuildData slot = (BuildData) this.reserveSlots.elementAt(i);
            PageItem card = slot.owner;
            if (card != null) {
                // Reserve pictures come from a numbered image per slot position rather than from
                // the card itself. The slot's count is taken from the matching entry in cardIds,
                // or 0 if that item is not found.
                Image picture = ImageUtils.loadImage(new StringBuffer().append("/Images/CardPicture/Card_P_").append(i).append(".png").toString());
                this.slotImages[3][i] = new CardItem(card, 1, 3, picture);
                ItemData item = this.findItem(cardIds[i]);
                if (item != null) {
                    this.slotCounts[3][i] = item.getCount();
                } else {
                    this.slotCounts[3][i] = 0;
                }
            } else if (slot.locked) {
            }
        }

        if (this.reserveImage == null) {
        }
    }

    /**
     * Puts selectedCard into the selected slot of the current group, then rebuilds the left queue,
     * the slot picture and the card bonus before saving. Group 3 (reserve) falls through all
     * branches and nothing changes.
     */
    private void equipCard() {
        BuildData slot;
        if (this.currentGroup == 0) {
            slot = (BuildData) this.slotGroups[0].elementAt(this.selectedIndex);
            slot.owner = this.selectedCard;
            this.buildLeftList();
            this.slotImages[0][this.selectedIndex] = new CardItem(slot.owner, 1, 0);
            this.refreshSlot(slot);
            GameState.saveBuild(slot);
        } else if (this.currentGroup == 1) {
            slot = (BuildData) this.slotGroups[1].elementAt(this.selectedIndex);
            slot.owner = this.selectedCard;
            this.buildLeftList();
            this.slotImages[1][this.selectedIndex] = new CardItem(slot.owner, 1, 0);
            this.refreshSlot(slot);
            GameState.saveBuild(slot);
        } else if (this.currentGroup == 2) {
            slot = (BuildData) this.slotGroups[2].elementAt(this.selectedIndex);
            slot.owner = this.selectedCard;
            this.buildLeftList();
            this.slotImages[2][this.selectedIndex] = new CardItem(slot.owner, 1, 0);
            this.refreshSlot(slot);
            GameState.saveBuild(slot);
        }
    }

    /**
     * Fills an empty slot with selectedCard or empties a filled one, then rebuilds the left queue
     * and saves the slot. Of the three branches, only group 2 refreshes the card bonus after
     * filling.
     */
    private void toggleCard() {
        BuildData slot;
        if (this.currentGroup == 0) {
            slot = (BuildData) this.slotGroups[0].elementAt(this.selectedIndex);
            if (slot.owner == null) {
                slot.owner = this.selectedCard;
                this.buildLeftList();
                this.slotImages[0][this.selectedIndex] = new CardItem(slot.owner, 1, 0);
            } else {
                slot.owner = null;
                this.buildLeftList();
            }

            GameState.saveBuild(slot);
        } else if (this.currentGroup == 1) {
            slot = (BuildData) this.slotGroups[1].elementAt(this.selectedIndex);
            if (slot.owner == null) {
                slot.owner = this.selectedCard;
                this.buildLeftList();
                this.slotImages[1][this.selectedIndex] = new CardItem(slot.owner, 1, 0);
            } else {
                slot.owner = null;
                this.buildLeftList();
            }

            GameState.saveBuild(slot);
        } else if (this.currentGroup == 2) {
            slot = (BuildData) this.slotGroups[2].elementAt(this.selectedIndex);
            if (slot.owner == null) {
                slot.owner = this.selectedCard;
                this.buildLeftList();
                this.slotImages[2][this.selectedIndex] = new CardItem(slot.owner, 1, 0);
                this.refreshSlot(slot);
            } else {
                slot.owner = null;
                this.buildLeftList();
            }

            GameState.saveBuild(slot);
        }
    }

    /**
     * Turns pickedCards into the item bar's model. Each non-null card gets one row renderer and
     * one entry in model.selected, so the leading null is dropped and row 0 is the first real
     * card. The first card is preselected before the background refresh starts.
     */
    private void openItemBar() {
        Vector entries = new Vector();
        PageBuffer model = new PageBuffer();
        model.pages = entries;
        CardRowRenderer.loadImages();

        for (int i = 0; i < this.pickedCards.size(); ++i) {
            PageItem card = (PageItem) this.pickedCards.elementAt(i);
            if (card != null) {
                entries.addElement(new CardRowRenderer());
                model.selected.addElement(card);
            }
        }

        if (model.selected.size() != 0) {
            this.selectedCard = (PageItem) model.selected.elementAt(0);
        }

        this.itemBar.setListModel(model);
        this.runInBackground(model);
    }

    /**
     * Points the incoming and outgoing rows at the current and previous groups. This needs
     * pageSlots, which only switchMode(2) builds.
     */
    private void refreshPageSlots() {
        this.upperSlots = this.pageSlots[this.currentGroup];
        this.lowerSlots = this.pageSlots[this.previousGroup];
    }

    // Actors enter from the left edge and return to the queue once past the right edge.
    private void updateLeftFlow() {
        // The first queued actor is placed half its width beyond the left edge, at the bottom of
        // layout rect 4, so it walks in from off screen.
        CharacterActor actor;
        if (leftFlow.size() == 0) {
            if (leftQueue.size() != 0) {
                actor = (CharacterActor) leftQueue.elementAt(0);
                actor.setPosition(-actor.getBody().getSprite().getHalfWidth(), this.currentSprite.rects[4].bottom);
                leftFlow.addElement(actor);
                leftQueue.removeElementAt(0);
            }
        } else {
            // A new actor is released only once the last one has moved more than its own half
            // width past x = 0. This keeps the walkers spaced out.
            if (leftQueue.size() != 0) {
                actor = (CharacterActor) leftFlow.lastElement();
                if (actor.getX() > actor.getBody().getSprite().getHalfWidth()) {
                    CharacterActor next = (CharacterActor) leftQueue.elementAt(0);
                    next.setPosition(-next.getBody().getSprite().getHalfWidth(), this.currentSprite.rects[4].bottom);
                    leftFlow.addElement(next);
                    leftQueue.removeElementAt(0);
                }
            }

            for (int i = 0; i < leftFlow.size(); ++i) {
                actor = (CharacterActor) leftFlow.elementAt(i);
                actor.update();
                // Recycles an actor once its left edge passes viewWidth. For example, with half
                // width 20 and view width 480 this happens at x > 500. The i-- keeps the element
                // that shifted into slot i from being skipped.
                if (actor.getX() - actor.getBody().getSprite().getHalfWidth() > this.viewWidth) {
                    CharacterActor gone = (CharacterActor) leftFlow.elementAt(i);
                    gone.setPosition(-gone.getBody().getSprite().getHalfWidth(), gone.getY());
                    leftQueue.addElement(gone);
                    leftFlow.removeElementAt(i);
                    i--;
                }
            }
        }
    }

    // Actors enter from the right edge and return to the queue once past the left edge.
    private void updateRightFlow() {
        // Mirror of the left flow. Actors start half a width beyond viewWidth at the bottom of
        // rect 3 and move leftward.
        CharacterActor actor;
        if (rightFlow.size() == 0) {
            if (rightQueue.size() != 0) {
                actor = (CharacterActor) rightQueue.elementAt(0);
                actor.setPosition(this.viewWidth + actor.getBody().getSprite().getHalfWidth(), this.currentSprite.rects[3].bottom);
                rightFlow.addElement(actor);
                rightQueue.removeElementAt(0);
            }
        } else {
            if (rightQueue.size() != 0) {
                actor = (CharacterActor) rightFlow.lastElement();
                // The next actor enters once the last one has moved more than its half width in
                // from the right edge.
                if (actor.getX() < this.viewWidth - actor.getBody().getSprite().getHalfWidth()) {
                    CharacterActor next = (CharacterActor) rightQueue.elementAt(0);
                    next.setPosition(this.viewWidth + next.getBody().getSprite().getHalfWidth(), this.currentSprite.rects[3].bottom);
                    rightFlow.addElement(next);
                    rightQueue.removeElementAt(0);
                }
            }

            for (int i = 0; i < rightFlow.size(); ++i) {
                actor = (CharacterActor) rightFlow.elementAt(i);
                actor.update();
                // Recycles an actor once its centre is more than half a width left of 0, moving it
                // back beyond the right edge and onto the end of the queue.
                if (actor.getX() < -actor.getBody().getSprite().getHalfWidth()) {
                    CharacterActor gone = (CharacterActor) rightFlow.elementAt(i);
                    gone.setPosition(this.viewWidth + gone.getBody().getSprite().getHalfWidth(), gone.getY());
                    rightQueue.addElement(gone);
                    rightFlow.removeElementAt(i);
                    i--;
                }
            }
        }
    }

    /**
     * Binds the three build groups to slotGroups and clears any owner whose card id
     * GameState.findCard no longer finds. Remaining cards get their bonus refreshed. It then
     * rebuilds the right-hand troughs from the current island, so deck must already be set.
     */
    private void initSlots() {
        this.slotGroups = new Vector[3];
        this.slotGroups[0] = GameState.typeOneBuilds;
        this.slotGroups[1] = GameState.typeTwoBuilds;
        this.slotGroups[2] = GameState.typeThreeBuilds;

        for (int groupIndex = 0; groupIndex < this.slotGroups.length; ++groupIndex) {
            Vector group = this.slotGroups[groupIndex];

            for (int i = 0; i < group.size(); ++i) {
                BuildData slot = (BuildData) group.elementAt(i);
                if (slot.owner != null) {
                    if (GameState.findCard(slot.owner.getId()) == null) {
                        slot.owner = null;
                    } else {
                        this.refreshSlot(slot);
                    }
                }
            }
        }

        IslandData island = this.deck.getIsland(GameState.currentIslandIndex);
        fillTestSlots(island.getEnemyIds());
    }

    /**
     * During a slide the offset eases from 0 to the row height plus slotGap. The incoming row is
     * drawn that distance higher, so it lands at offset 0 as the outgoing row moves down out of
     * the clip. For example, with height 60 and gap 13 the rows start at -73 and 0 and end at 0
     * and 73.
     */
    private void drawDrag(Graphics graphics) {
        if (this.isTurning) {
            if (this.needsRefresh) {
                this.refreshPageSlots();
                this.needsRefresh = false;
            }

            int smooth = this.turnTimer.getSmoothValue();
            // Clips to one row's height, from rect 16's left edge to rect 20's right edge, so the
            // sliding rows are hidden outside the slot strip. The full screen clip is restored
            // right after drawing.
            graphics.setClip(this.currentSprite.getRects()[16].x, this.currentSprite.getRects()[16].y, this.currentSprite.getRects()[20].x + this.currentSprite.getRects()[20].width - this.currentSprite.getRects()[16].x, this.currentSprite.getRects()[16].height);
            this.drawSlots(graphics, this.upperSlots, this.slotImages[this.currentGroup], smooth - this.currentSprite.getRects()[16].height - this.slotGap);
            this.drawSlots(graphics, this.lowerSlots, this.slotImages[this.previousGroup], smooth);
            graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            // The slide ends only when the eased value equals the target exactly. The timer is
            // then replaced and re-primed for the next tab click.
            if (this.turnTimer.getSmoothValue() == this.currentSprite.getRects()[16].height + this.slotGap) {
                this.isTurning = false;
                this.turnTimer = new GuardedValue(0);
                this.turnTimer.configureEasing(20, -1);
            }
        } else {
            this.drawSlots(graphics, this.upperSlots, this.slotImages[this.currentGroup], 0);
        }
    }

    @Override
    protected void onEnter() {
        // Opens both page layouts up front because switchMode swaps between them without loading.
        // The type tab sprite is started on animation 2 and halted, so it shows a fixed frame.
        this.pageSprite = new BlockSelectPage("/Images/PageUI/Skin/", "Page_74.sprite");
        this.pageSprite.open();
        this.plugSprite = new BlockSelectPage("/Images/PageUI/Skin/", "Page_74_plug1.sprite");
        this.plugSprite.open();
        this.cardSprite = new Sprite("/Images/CardPicture/", "Card_B.sprite");
        this.cardSprite.open();
        this.skillSprite = new Sprite("/Images/PageUI/Skin/", "SkillMap.sprite");
        this.skillSprite.open();
        this.typeSprite = new Sprite("/Images/PageUI/Skin/", "Battle_ChangeCardType.sprite");
        this.typeSprite.open();
        this.typeSprite.play(2);
        this.typeSprite.halt();
        this.currentSprite = this.pageSprite;
        this.allCards = GameState.cards;
        // Every reserve slot shows card id 34 with a bonus of 10.
        int[] reserveIds = new int[]{34, 34, 34, 34, 34};
        this.reserveSlots = new Vector();

        for (int i = 0; i < 5; ++i) {
            BuildData slot = new BuildData();
            slot.load(i);
            PageItem card = new PageItem();
            card.loadData(reserveIds[i]);
            card.setBonus(10);
            slot.owner = card;
            this.reserveSlots.addElement(slot);
        }

        // Loads each saved build. A build that comes back without a card is saved straight back,
        // and a filled one has its card bonus recalculated.
        for (int i = 0; i < GameState.allBuilds.size(); ++i) {
            BuildData slot = (BuildData) GameState.allBuilds.elementAt(i);
            GameState.loadBuild(slot);
            if (slot.owner == null) {
                GameState.saveBuild(slot);
            } else {
                this.refreshSlot(slot);
            }
        }

        this.deck = GameState.getStory(GameState.currentStoryId);
        titleText = new StringBuffer().append(this.deck.getMapName()).append(GameState.currentIslandIndex + 1).append("/ ").append(this.deck.getIslandCount()).toString();
        // The order matters: init fills slotGroups and cardTroughs, which the two list builders
        // then read.
        this.init();
        this.buildRightList();
        this.buildLeftList();
        TriggerManager.register(this.currentSprite);
    }

    @Override
    public void onDialogResult(int dialogTag, PropertyBag context) {
        // This reduces to statOne == 4 with dialog tag 0. Only the auto-fill confirmation sets
        // statOne to 4 before opening its dialog.
        if (context.statOne != 3 && context.statOne == 4 && dialogTag == 0) {
            this.autoFillSlots();
            this.buildRightList();
            this.buildLeftList();
        }
    }

    @Override
    protected int handleClick(int eventType, int eventState, Point p) {
        switch (this.pageMode) {
            case 0: {
                int block = this.currentSprite.findClickedBlock(p.x, p.y, 0);
                if (eventState == 3 && eventType == 2) {
                    switch (block) {
                        case 1:
                            // Block 1 switches to page 72. Block 7 opens the skill page as a
                            // child.
                            this.switchTo(null, 72);
                            break;
                        case 5: {
                            PropertyBag context = new PropertyBag();
                            context.statOne = 4;
                            // The dialog warns that auto-fill will replace the cards now in the
                            // slots. The context carries statOne 4 so that onDialogResult runs the
                            // fill only for this dialog.
                            DialogWindow.open(this, this, GameCanvas.graphics.getFont(), "提示", "自动配兵功能将替换掉当前卡槽上的卡牌，确定要执行自动配兵吗？", new String[]{"确定", "取 消"}, context);
                            break;
                        }
                        case 6:
                            this.switchMode(2);
                            break;
                        case 7:
                            this.addChild(new com.game.page.SkillPage(480, 800, 0));
                            break;
                        case 11:
                            // Refuses to start a battle if the player owns no cards or no build
                            // slot holds one, showing a notice instead.
                            if (GameState.cards.size() == 0) {
                                DialogWindow.open(this, null, GameCanvas.graphics.getFont(), "温馨提示", "主公没有卡牌了哦~快去购买吧！", new String[]{"确定"}, null);
                            } else if (!this.hasAnyCard()) {
                                DialogWindow.open(this, null, GameCanvas.graphics.getFont(), "温馨提示", "主公未携带任何兵种，请点击更换兵种或者自动配兵装备士兵！", new String[]{"确定"}, null);
                            } else {
                                IslandData islandData = GameState.getStory(GameState.currentStoryId).getIsland(GameState.currentIslandIndex);
                                // Starting a battle deducts the island's score from the player's
                                // activity and increments flag 7. It then drops the static actor
                                // vectors so that they are rebuilt from scratch next time.
                                GameState.getPlayer().addActivity(-islandData.getScore(), true);
                                GameState.setFlag(7, GameState.getFlag(7) + 1);
                                rightQueue = null;
                                rightFlow = null;
                                leftQueue = null;
                                leftFlow = null;
                                this.resultCode = 10;
                                this.setClickable(false);
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            }
            case 2: {
                int block = this.currentSprite.findClickedBlock(p.x, p.y, 0);
                if (eventState == 3 && eventType == 2) {
                    switch (block) {
                        case 1:
                            // Block 1 here and block 5 below both leave slot mode. They clear the
                            // selection and candidate list and reset tickCount, so update
                            // fast-forwards the main-view actors again.
                            this.selectedIndex = 0;
                            this.lastIndex = -1;
                            this.lastPickIndex = -1;
                            this.pickedCards.removeAllElements();
                            this.tickCount = 0;
                            this.switchMode(0);
                            break;
                        case 3:
                            if (this.itemBar != null) {
                                Vector selected = this.itemBar.getModel().selected;
                                if (selected.size() > 0) {
                                    // Both branches read the item bar's new selection. A touch
                                    // made while the previous pick matched pendingIndex records
                                    // the new one as lastPickIndex, and otherwise as the pending
                                    // pick.
                                    if (this.pickIndex == this.pendingIndex) {
                                        this.itemBar.handleTouch(p.x, p.y);
                                        this.pickIndex = this.itemBar.getSelected();
                                        this.selectedCard = (PageItem) selected.elementAt(this.pickIndex);
                                        this.lastPickIndex = this.pickIndex;
                                    } else {
                                        this.itemBar.handleTouch(p.x, p.y);
                                        this.pickIndex = this.itemBar.getSelected();
                                        this.selectedCard = (PageItem) selected.elementAt(this.pickIndex);
                                        this.pendingIndex = this.pickIndex;
                                    }
                                }
                            }
                            break;
                        case 4:
                            // Needs more than the leading null entry. If the selection changed
                            // since the last apply, and the slot already holds a card whose name
                            // equals the chosen one's (checked with ==), toggleCard empties the
                            // slot. Otherwise equipCard writes the card. An unchanged pick toggles
                            // the slot.
                            if (this.pickedCards.size() > 1) {
                                if (this.pickIndex != this.lastPickIndex) {
                                    BuildData slot = (BuildData) this.slotGroups[this.currentGroup].elementAt(this.selectedIndex);
                                    PageItem card = (PageItem) this.itemBar.getModel().selected.elementAt(this.itemBar.getSelected());
                                    if (slot.owner != null && slot.owner.getName() == card.getName()) {
                                        this.toggleCard();
                                        this.pendingIndex = -1;
                                        this.lastPickIndex = this.pickIndex;
                                    } else {
                                        this.equipCard();
                                        this.pendingIndex = -1;
                                        this.lastPickIndex = this.pickIndex;
                                    }
                                } else {
                                    this.toggleCard();
                                    this.pendingIndex = -1;
                                    this.lastPickIndex = this.pickIndex;
                                }
                            }
                            break;
                        case 5:
                            this.selectedIndex = 0;
                            this.lastIndex = -1;
                            this.lastPickIndex = -1;
                            this.pickedCards.removeAllElements();
                            this.tickCount = 0;
                            this.switchMode(0);
                            break;
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                            // group tabs: slide from the previous group to the chosen one
                            if (!this.isTurning && this.typeSprite.getAnimIndex() != (block -= 11)) {
                                // Sets the easing target to one row height plus slotGap. drawDrag
                                // ends the slide when the value gets there.
                                this.turnTimer.addValue(this.currentSprite.getRects()[16].height + this.slotGap);
                                this.isTurning = true;
                                this.previousGroup = this.currentGroup;
                                this.pickedCards.removeAllElements();
                                this.currentGroup = block;
                                this.selectedIndex = 0;
                                this.lastIndex = -1;
                                this.pendingIndex = -1;
                                this.pickIndex = 0;
                                this.typeSprite.setAnimIndex(block);
                                this.needsRefresh = true;
                            }
                            break;
                        case 16:
                        case 17:
                        case 18:
                        case 19:
                        case 20:
                            // Blocks 16 to 20 select slots 0 to 4. lastIndex is reset first, so
                            // every click on a slot rebuilds its candidate list.
                            this.selectedIndex = block - 16;
                            this.lastIndex = -1;
                            if (this.lastIndex != this.selectedIndex) {
                                BuildData slot;
                                if (this.currentGroup == 0) {
                                    this.lastIndex = this.selectedIndex;
                                    slot = (BuildData) this.slotGroups[0].elementAt(this.selectedIndex);
                                    if (!slot.locked) {
                                        this.pickedCards = this.collectCandidates(slot);
                                        // Sorts only when there are at least two real cards after
                                        // the leading null. A single card needs no ordering.
                                        if (this.pickedCards.size() > 2) {
                                            this.pickedCards = GameState.sortCards(this.pickedCards, 1);
                                        }

                                        // A new item bar is created for each slot click, bounded
                                        // by layout rect 3, which is also the block that receives
                                        // its touches and drags.
                                        this.itemBar = new PageListView("/Images/PageUI/Skin/", "ItemBar_74");
                                        this.itemBar.setBounds(this.currentSprite.getRects()[3]);
                                        this.openItemBar();
                                        if (this.itemBar != null) {
                                            this.itemBar.setSelected(0);
                                            this.pendingIndex = -1;
                                            this.lastPickIndex = -1;
                                        }
                                    }
                                } else if (this.currentGroup == 1) {
                                    this.lastIndex = this.selectedIndex;
                                    slot = (BuildData) this.slotGroups[1].elementAt(this.selectedIndex);
                                    if (!slot.locked) {
                                        this.pickedCards = this.collectCandidates(slot);
                                        if (this.pickedCards.size() > 2) {
                                            this.pickedCards = GameState.sortCards(this.pickedCards, 1);
                                        }

                                        this.itemBar = new PageListView("/Images/PageUI/Skin/", "ItemBar_74");
                                        this.itemBar.setBounds(this.currentSprite.getRects()[3]);
                                        this.openItemBar();
                                        if (this.itemBar != null) {
                                            this.itemBar.setSelected(0);
                                            this.pendingIndex = -1;
                                            this.lastPickIndex = -1;
                                        }
                                    }
                                } else if (this.currentGroup == 2) {
                                    // For group 2, only lastIndex is recorded and no candidate
                                    // list or item bar is built.
                                    this.lastIndex = this.selectedIndex;
                                }
                            } else {
                                block -= 16;
                                this.selectedIndex = block;
                            }
                            break;
                        default:
                            break;
                    }
                }

                // A press on block 3 starts a drag in the item bar. Later move and release events
                // are routed by dragMode, wherever they land.
                if (eventState == 1 && eventType == 2 && this.pickedCards.size() > 1) {
                    switch (this.currentSprite.findClickedBlock(p.x, p.y, 0)) {
                        case 3:
                            this.dragMode = 3;
                            this.itemBar.startDrag(p, this.pageCounter);
                            break;
                        default:
                            break;
                    }
                }

                if (eventState == 1 && eventType == 1 && this.pickedCards.size() > 1) {
                    switch (this.dragMode) {
                        case 3:
                            this.itemBar.dragTo(p, this.pageCounter);
                            break;
                        default:
                            break;
                    }
                }

                if (eventState == 3 && eventType == 1 && this.pickedCards.size() > 1) {
                    switch (this.dragMode) {
                        case 3:
                            this.itemBar.endDrag(p, this.pageCounter);
                            break;
                        default:
                            break;
                    }
                }

                // Logs a message to standard output on every event handled in slot mode.
                System.out.println("拖拽结束了");
                break;
            }
            default:
                break;
        }

        return 0;
    }

    /**
     * initSlots runs before switchMode(0) so that slot groups and enemy troughs are ready for the
     * lists that onEnter builds next. Story 0, island index 2 also sets flag 5 to 1.
     */
    public void init() {
        this.initSlots();
        this.switchMode(0);
        if (GameState.currentStoryId == 0 && GameState.currentIslandIndex == 2) {
            GameState.setFlag(5, 1);
        }
    }

    @Override
    protected void onExit() {
        this.cardSprite = null;
        this.pageSprite = null;
        this.plugSprite = null;
        this.cardSprite = null;
        this.skillSprite = null;
        this.typeSprite = null;
    }

    /**
     * Clears the shared right-hand vectors and queues one actor (type 1) for each trough that
     * holds a card, in trough order. Flows start empty, so every actor walks in again from the
     * edge.
     */
    public Vector buildRightList() {
        if (rightFlow == null) {
            rightFlow = new Vector();
        }

        rightFlow.removeAllElements();
        if (rightQueue == null) {
            rightQueue = new Vector();
        }

        rightQueue.removeAllElements();

        for (int i = 0; i < GameState.cardTroughs.size(); ++i) {
            BuildData slot = (BuildData) GameState.cardTroughs.elementAt(i);
            if (slot.owner != null) {
                CharacterActor actor = new CharacterActor(slot.owner, 1);
                rightQueue.addElement(actor);
            }
        }

        return rightQueue;
    }

    /**
     * Clears the shared left-hand vectors and queues one actor (type 0) for each unlocked, filled
     * slot across the three groups. It needs slotGroups from initSlots and is rerun after every
     * slot edit.
     */
    public Vector buildLeftList() {
        if (leftFlow == null) {
            leftFlow = new Vector();
        }

        leftFlow.removeAllElements();
        if (leftQueue == null) {
            leftQueue = new Vector();
        }

        leftQueue.removeAllElements();

        for (int groupIndex = 0; groupIndex < this.slotGroups.length; ++groupIndex) {
            Vector group = this.slotGroups[groupIndex];

            for (int i = 0; i < group.size(); ++i) {
                BuildData slot = (BuildData) group.elementAt(i);
                if (slot != null && !slot.locked && slot.owner != null) {
                    CharacterActor actor = new CharacterActor(slot.owner, 0);
                    leftQueue.addElement(actor);
                }
            }
        }

        return leftQueue;
    }

    /**
     * Returns true at the first filled slot in the three build groups, locked or not. It returns
     * false only when every slot is empty.
     */
    public boolean hasAnyCard() {
        boolean found = false;
        Vector[] groups = new Vector[]{GameState.typeOneBuilds, GameState.typeTwoBuilds, GameState.typeThreeBuilds};

        for (int groupIndex = 0; groupIndex < groups.length; ++groupIndex) {
            Vector group = groups[groupIndex];

            for (int i = 0; i < group.size(); ++i) {
                if (((BuildData) group.elementAt(i)).owner != null) {
                    return true;
                }
            }
        }

        return found;
    }

    /**
     * For each unlocked build, equips the candidate with the highest getCombat, scanning from
     * index 1 to skip the null entry. Ties keep the earlier card, so combats 5, 9, 9 pick the one
     * at index 2. Slots with no candidates keep their current card.
     */
    public void autoFillSlots() {
        for (int i = 0; i < GameState.allBuilds.size(); ++i) {
            BuildData slot = (BuildData) GameState.allBuilds.elementAt(i);
            if (!slot.locked) {
                Vector pool = GameState.cards;
                Vector candidates = this.collectCandidates(slot);

                if (candidates.size() > 1) {
                    PageItem best = (PageItem) candidates.elementAt(1);

                    for (int j = 2; j < candidates.size(); ++j) {
                        PageItem candidate = (PageItem) candidates.elementAt(j);
                        if (candidate.getCombat() > best.getCombat()) {
                            best = candidate;
                        }
                    }

                    if (best != null) {
                        slot.owner = best;
                        this.refreshSlot(slot);
                        GameState.saveBuild(slot);
                    }
                }
            }
        }
    }

    @Override
    protected void paint(Graphics graphics) {
        // The current data set is set to 1 before anything is drawn.
        GameConfig.currentDataSet = 1;
        this.currentSprite.drawAt(graphics, this.offsetX, this.offsetY);
        switch (this.pageMode) {
            case 0: {
                // Right-hand actors are drawn first, so left-hand actors appear on top where they
                // overlap.
                if (rightFlow.size() != 0) {
                    for (int i = 0; i < rightFlow.size(); ++i) {
                        ((CharacterActor) rightFlow.elementAt(i)).draw(graphics);
                    }
                }

                if (leftFlow.size() != 0) {
                    for (int i = 0; i < leftFlow.size(); ++i) {
                        ((CharacterActor) leftFlow.elementAt(i)).draw(graphics);
                    }
                }

                Player2 player = GameState.getPlayer();

                // Draws the icon of each unlocked skill cell that holds a skill, at layout rects
                // starting from 8.
                for (int i = 0; i < player.skillSlots.length; ++i) {
                    SkillUnlock cell = player.skillSlots[i];
                    if (cell.isUnlocked() && cell.skill != null) {
                        this.skillSprite.setAnimIndex(cell.skill.iconId);
                        this.skillSprite.drawAt(graphics, this.currentSprite.getRects()[i + 8].x, this.currentSprite.getRects()[i + 8].y);
                    }
                }
                break;
            }
            case 2:
                if (this.pickedCards.size() > 0) {
                    this.itemBar.draw(graphics);
                }

                // The tab frame is forced to currentGroup on every paint. handleClick compares
                // against this frame to ignore clicks on the tab already shown.
                this.typeSprite.setAnimIndex(this.currentGroup);
                this.typeSprite.drawAt(graphics, this.currentSprite.getRects()[15].x, this.currentSprite.getRects()[15].y);
                this.drawDrag(graphics);
                break;
            default:
                break;
        }
    }

    @Override
    protected void start() {
    }

    @Override
    protected void update() {
        // Each call advances the flows once in mode 0 and then recurses while tickCount is 100 or
        // less. The first call after tickCount reaches 0 therefore performs 101 steps (tickCount 1
        // to 101), so actors are already spread out when first seen, and later calls do one step
        // each.
        ++this.tickCount;
        switch (this.pageMode) {
            case 0:
                updateRightFlow();
                updateLeftFlow();
                break;
            default:
                break;
        }

        if (this.tickCount <= 100) {
            this.update();
        }
    }
}
