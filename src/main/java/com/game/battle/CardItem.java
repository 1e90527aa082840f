/*
 * Builds and paints one card for the battle screen in either of two ways. In state 0, init loads a
 * card skin page through PageManager and sets the armor mark and rarity frames. It also opens a
 * picture sprite and a theme sprite from the large or small image folders, chosen by kind. draw
 * records the position and paints that page, and the page calls back into onElementPaint, which
 * draws the sprites and the name over the focused card frame at that same position. In states 1 to
 * 3, draw instead blits an Image handed to the four-argument constructor, which renderPicture can
 * build from a card's image id.
 */
package com.game.battle;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.page.Page;
import com.game.page.PageElement;
import com.game.page.PageListener;
import com.game.page.PageManager;
import com.game.page.Pointer;
import com.game.page.TouchRect;
import com.a.a.layout.Rect;
import com.a.a.layout.Sprite;
import com.game.engine.util.ImageUtils;
import com.game.engine.util.RichText;

public class CardItem implements PageListener
{
    public static final String CARD_SMALL_DIR = "/Images/CardPicture/Little/";
    public static final String CARD_LARGE_DIR = "/Images/CardPicture/Large/";
    public static final String CARD_SKIN_DIR = "/Images/CardUI/Skin/";
    PageItem card;
    PageManager ui;
    Page root;
    int themeId;
    int variant;
    Sprite pictureSprite;
    Sprite themeSprite;
    /**
     * Draw origin from the last draw call; onElementPaint adds it to every rect it reads, because
     * the page callback itself receives no position.
     */
    int posX;
    int posY;
    final int SIZE_LARGE = 0;
    final int stateFlag = 1;
    /**
     * Stays -1 until init runs, so a card built with the empty constructor matches no branch in
     * draw and paints nothing.
     */
    public int state = -1;
    /**
     * Compared against state in draw: 0 paints the skin page, while 1, 2 and 3 each paint picture.
     */
    int stateHidden = 0;
    int stateNormal = 1;
    int stateSelected = 2;
    int stateDisabled = 3;
    Image picture;

    public CardItem() {}

    public CardItem(final PageItem card, final int kind, final int state)
    {
        this.init(card, kind, state);
    }

    public CardItem(final PageItem card, final int kind, final int state, final Image image)
    {
        this(card, kind, state);
        // Set after init, which never assigns it, so draw has an image for states 1 to 3.
        this.picture = image;
    }

    /**
     * Creates a panelW by panelH canvas and draws the card art into it; scale 1 loads from the
     * large folder and any other value loads from the small one.
     */
    public Image renderPicture(final PageItem card, final int panelW, final int panelH, final int scale)
    {
        final Image canvas = ImageUtils.createMutableImage(panelW, panelH, 0, 0);
        final Graphics canvasG = canvas.getGraphics();
        final int character = card.getImageId();
        Image large;

        if (scale == 1)
        {
            large = ImageUtils.loadImage(CARD_LARGE_DIR + "CardPicture_" + character + ".png");
        }
        else
        {
            large = ImageUtils.loadImage(CARD_SMALL_DIR + "CardPicture_" + character + ".png");
        }

        // Falls back to the placeholder image in the small folder when the art for this image id
        // is not found.
        if (large == null)
        {
            large = ImageUtils.loadImage(CARD_SMALL_DIR + "Card_No.png");
        }

        // Anchor 20 is TOP|LEFT, so the art sits at the canvas origin and anything larger than the
        // panel is clipped.
        canvasG.drawImage(large, 0, 0, 20);

        if ((panelW != panelW) || (panelH != panelH))
        {
            try
            {
                return ImageUtils.resize(canvas, panelW, panelH);
            }
            catch (final Exception e)
            {
                BattleLog.logText("创建卡牌图片，缩放失败");
            }
            return null;
        }

        return canvas;
    }

    @Override
    public void onPageChanged(final Page previous, final Page current)
    {
    }

    @Override
    public void onElementPaint(final Graphics g, final PageElement element, final boolean focused, final int pointerId, final Page page, final boolean pressed)
    {
        // Only the focused CardKuang element triggers the overlay; every other element is left to
        // the page's own painting.
        if (focused && (page.getElementByDesc("CardKuang") == element))
        {
            final Rect bkRect = page.getTouchRectByDesc("BackGround").getRect();
            // The theme is drawn first so the character picture lands on top of it; both are
            // raised 2 pixels above their rects.
            themeSprite.drawAt(g, bkRect.x + this.posX, bkRect.y + this.posY - 2);
            final Rect charRect = page.getTouchRectByDesc("Char").getRect();
            pictureSprite.drawAt(g, charRect.x + this.posX, charRect.y + this.posY - 2);

            // Only kind 0 cards print the name, positioned on the Name rect's centre with that
            // rect's width passed along.
            if (this.variant == 0)
            {
                final Rect nameRect = page.getTouchRectByDesc("Name").getRect();
                RichText.drawRichText(g, card.getDisplayName(), nameRect.centerX + this.posX, nameRect.centerY + this.posY, nameRect.width, 3);
            }
        }
    }

    @Override
    public void onRectTouched(final TouchRect rect, final int pointerId, final Pointer pointer)
    {
    }

    /**
     * Only state 0 builds anything; for other states this just stores state, card and kind, and
     * draw relies on a picture given elsewhere.
     */
    public void init(final PageItem card, int kind, final int state)
    {
        this.state = state;
        this.card = card;
        this.variant = kind;

        switch (state)
        {
            case 0:
            {
                if (kind == 0)
                {
                    this.ui = PageManager.create(CARD_SKIN_DIR, "CardSoldier_0.ui");
                }
                else
                {
                    this.ui = PageManager.create(CARD_SKIN_DIR, "CardSoldier_1.ui");
                }

                // The listener has to be registered before any paint so that onElementPaint
                // receives the CardKuang callbacks.
                this.ui.setListener(this);
                this.ui.setCurrentPage(0);
                this.root = this.ui.getCurrentPage();
                final PageElement cardKuang = this.root.getElementByDesc("CardKuang");
                final PageElement ImgMark = this.root.getElementByDesc("CardMark");

                // Armor 1, 2, 3 and 4 select mark frames 0, 1, 2 and 3; for example armor 3 shows
                // frame 2. Any other value leaves the frame as the page set it.
                if (card.getArmor() == 1)
                {
                    ImgMark.setFrame(0);
                }
                else if (card.getArmor() == 2)
                {
                    ImgMark.setFrame(1);
                }
                else if (card.getArmor() == 4)
                {
                    ImgMark.setFrame(3);
                }
                else if (card.getArmor() == 3)
                {
                    ImgMark.setFrame(2);
                }

                this.themeId = card.getCardTheme();
                final String rarity = card.getRarity();
                final int character = card.getImageId();

                // Kind 0 uses the large folder with the HD theme; any other kind uses the small
                // folder with the LD theme.
                if (kind == 0)
                {
                    this.pictureSprite = new Sprite(CARD_LARGE_DIR, "CardPicture_" + character + ".sprite");
                    this.pictureSprite.open();
                    this.themeSprite = new Sprite(CARD_LARGE_DIR, "CardThemeHD_" + this.themeId + ".sprite");
                    this.themeSprite.open();
                }
                else
                {
                    this.pictureSprite = new Sprite(CARD_SMALL_DIR, "CardPicture_" + character + ".sprite");
                    this.pictureSprite.open();
                    this.themeSprite = new Sprite(CARD_SMALL_DIR, "CardThemeLD_" + this.themeId + ".sprite");
                    this.themeSprite.open();
                }

                // Rarity C, B, A and S set both the picture animation and the frame to 0, 1, 2 and
                // 3; any other letter keeps the defaults.
                if (rarity.equals("C"))
                {
                    this.pictureSprite.setAnimIndex(0);
                    cardKuang.setFrame(0);
                }
                else if (rarity.equals("B"))
                {
                    this.pictureSprite.setAnimIndex(1);
                    cardKuang.setFrame(1);
                }
                else if (rarity.equals("A"))
                {
                    this.pictureSprite.setAnimIndex(2);
                    cardKuang.setFrame(2);
                }
                else if (rarity.equals("S"))
                {
                    this.pictureSprite.setAnimIndex(3);
                    cardKuang.setFrame(3);
                }

                break;
            }
        }
    }

    public void draw(final Graphics g, final int x, final int y)
    {
        // Stored before painting because ui.paint calls onElementPaint, which reads these to
        // offset its sprites and text.
        this.posX = x;
        this.posY = y;

        if (this.stateHidden == this.state)
        {
            // Relies on ui, which init only creates when state is 0.
            this.ui.paint(g, this.posX, this.posY);
        }
        else if (this.stateNormal == this.state)
        {
            // Drawn 10 pixels above y; anchor 0 is treated by MIDP as top-left.
            g.drawImage(this.picture, this.posX, this.posY - 10, 0);
        }
        else if (this.stateSelected == this.state)
        {
            g.drawImage(this.picture, this.posX, this.posY - 10, 0);
        }
        else if (this.stateDisabled == this.state)
        {
            g.drawImage(this.picture, this.posX, this.posY - 10, 0);
        }
    }

    public Image createPicture(final PageItem card)
    {
        // A 440 by 612 panel with scale 1, so the art comes from the large folder.
        return this.renderPicture(card, 440, 612, 1);
    }
}
