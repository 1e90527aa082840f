/*
 * Vertical scrolling list that paints one of four kinds of content inside bounds: string rows,
 * rich-text rows, PageElement items from a PageBuffer, or one block of wrapped text. Rows sit over
 * skin bars from a ModuleLoader, with optional header and footer cells that scroll with them.
 * startDrag, dragTo, endDrag and the fling calls move offsetY; each draw recomputes maxOffset,
 * clips, runs applyInertia (spring-back, fling decay, then updateIndex), and paints the content
 * and a scrollbar that shows only while dragging or flinging. setBounds must come before setItems,
 * setListModel or draw, and drawBar needs outSkin, which only the skin constructors set.
 */
package com.a.a.layout;

import com.game.battle.GameCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.a.a.pageui.BaseCell;
import com.a.a.pageui.PageBuffer;
import com.a.a.pageui.PageElement;
import com.game.engine.util.ImageUtils;
import com.game.engine.util.RichText;

import java.util.Vector;

// 纵向滚动列表
public class PageListView {

	Rect bounds;

	/**
	 * Row count: pages.size() for elements, labels.length for string and rich-text rows, wrapped
	 * line count for text; it bounds the draw loop, the index clamps and maxOffset.
	 */
	int maxYY;

	/**
	 * Left and top of the selected row's bar as last drawn; updated only on frames where that row
	 * is visible.
	 */
	public int selectedX = 0;

	public int selectedY = 0;

	/**
	 * 0 puts the first row at the top, negative values scroll down, and positive values are an
	 * overscroll that applyInertia pulls back.
	 */
	int offsetY = 0;

	int selectedIndex = 0;

	int maxOffset = 0;

	Point originalPoint = new Point(0, 0);

	Point movePoint = new Point(0, 0);

	Point endPoint = new Point(0, 0);

	int startDragTime;

	int offsetForMove = 0;

	/**
	 * Fixed from the skin in the skin constructors, or set to the font height in text mode.
	 */
	int itemHeight;

	boolean isDragging = false;

	boolean isFling = false;

	int fling = 0;

	// 类型
	public static final byte TYPE_STRING_LIST = 1, TYPE_RICH_TEXT_LIST = 2, TYPE_ELEMENTS = 3, TYPE_TEXT = 4;

	// 类型,1=string list类型,2=富文本类型,3=控件类型,4=纯文本类型
	byte type;

	/** 以下是滚动条绘制相关的变量 */
	int scrollThumbLength;

	/**
	 * Track height. scrollThumbLength is one tenth of it.
	 */
	int scrollerHeight;

	int scrollerWidth;

	int scrollerY;

	String text; //文本字符串
	
	ModuleLoader outSkin;

	/**
	 * labels[row][column] for string and rich-text rows.
	 */
	String[][] labels;

	int[] labelXs;

	// skin图片
	Image skin;

	BaseCell header;

	BaseCell footer;

	int headerHeight;

	int footerHeight;

	private PageBuffer listModel;

	private boolean isShowIndex = false;

	public PageListView() {
	}

	/*
	 * navImagePath + skinImagePath + ".png" 为图片, skinImagePath + ".sprite" 为切图文件
	 */
	public PageListView(String navImagePath, String skinImagePath) {
		// Row height is taken from skin module 3, the selected bar's left piece.
		outSkin = new ModuleLoader(ImageUtils
				.loadImage(navImagePath + skinImagePath + ".png"),
				navImagePath, skinImagePath + ".sprite");
		/* 在读取图片的时候,高度就已经被确定了 */
		itemHeight = outSkin.modules[3].getHeight();
	}

	public PageListView(String navImagePath, String skinImagePath,
			boolean isShowIndex) {
		this(navImagePath, skinImagePath);
		skin = ImageUtils.loadImage("/Images/PageUI/Skin/num7.png");
		this.isShowIndex = isShowIndex;
	}

	/**
	 * String and rich text columns are shifted by labelXs[i], so labelXs needs an entry for
	 * every column.
	 */
	private void drawItem(Graphics g, int itemIndex, int x, int y) {
        if (type == TYPE_STRING_LIST) {//string list 
        	for (int i = 0; i < labels[itemIndex].length; i++) {
        		// Anchor 68 is Graphics.LEFT | Graphics.BASELINE, so each column's baseline sits
        		// at the row centre.
        		g.drawString(labels[itemIndex][i], (x+labelXs[i]), y, 68);
        	}
        } else if (type == TYPE_RICH_TEXT_LIST) {//rich text
        	for (int i = 0; i < labels[itemIndex].length; i++) {
        		RichText.drawRichText(g, labels[itemIndex][i], (x+labelXs[i]), y, this.bounds.width, 65);
        	}
        } else if (type == TYPE_ELEMENTS) {//with controls
        	// Element rows get the full bounds width and itemHeight, and a flag of 1 only for the
        	// selected row.
        	PageElement itemCell = (PageElement) listModel.pages.elementAt(itemIndex);
			// 选中项传1,其他传0
			int selectedFlag = itemIndex == selectedIndex ? 1 : 0;
			itemCell.draw(g, x, y, this.bounds.width, itemHeight,
					listModel.selected, itemIndex, 100, selectedFlag);
		}		
	}

	private void drawBar(Graphics g, int x, int y, int w, boolean isBar) {
		if (isBar) {
			// Bars are passed the row's top and shifted here to its centre; selected bars use
			// modules 3, 4 and 5, others 0, 1 and 2.
			y = y + (itemHeight) / 2;
			int balanceWidth = w - outSkin.modules[3].getWidth()
					- outSkin.modules[5].getWidth();
			balanceWidth -= 1;
			int singleWidth = outSkin.modules[4].getWidth();
			int singleNum = balanceWidth / singleWidth;

			// 画左
			outSkin.drawModule(g, x, y, 3, 0, 6);

			// 画右
			outSkin.drawModule(g, x + w, y, 5, 0, 10);

			// 画中
			for (int j = 0; j < singleNum; j++) {
				outSkin.drawModule(g, outSkin.modules[3]
						.getWidth()
						+ x + j * singleWidth, y, 4, 0, 6);
			}

			// 画剩余
			outSkin.drawModule(g, x + w - outSkin.modules[5].getWidth(),
					y, 4, 0, 10);
		} else {
			y = y + (itemHeight) / 2;
			int balanceWidth = w - outSkin.modules[0].getWidth()
					- outSkin.modules[2].getWidth();
			balanceWidth -= 1;
			int singleWidth = outSkin.modules[1].getWidth();
			int singleNum = balanceWidth / singleWidth;

			// 画左
			outSkin.drawModule(g, x, y, 0, 0, 6);

			// 画右
			outSkin.drawModule(g, x + w, y, 2, 0, 10);

			// 画中
			for (int i = 0; i < singleNum; i++) {
				outSkin.drawModule(g, outSkin.modules[0]
						.getWidth()
						+ x + i * singleWidth, y, 1, 0, 6);
			}

			// 画剩余
			outSkin.drawModule(g, x + w - outSkin.modules[2].getWidth(),
					y, 1, 0, 10);
		}
	}

	public static boolean intersects(int x, int y, int w, int h, int x1,
			int y1, int w1, int h1) {
		return (w) != 0 && (h) != 0 && (w1) != 0 && (h1) != 0 && (x) <= (x1)
				+ (w1) && (x1) <= (x) + (w) && (y) <= (y1) + (h1)
				&& (y1) <= (y) + (h);
	}

	private void drawContent(Graphics g) {
		int listLength = maxYY;

		int yyy;
		if (isDragging) {
			yyy = offsetY + offsetForMove;
		} else {
			yyy = offsetY;
		}
		g.setColor(0xffffff);
		int y = this.bounds.y + itemHeight / 2;
		if (header != null) {
        	// Header and footer drawing reads listModel.selected, so a header or footer needs a
        	// bound model even for string lists.
        	header.draw(g, this.bounds.x, this.bounds.y + yyy, this.bounds.width, header.height, listModel.selected, getSelected(), 100, 0);
        }
		if (footer != null) {
        	footer.draw(g, this.bounds.x, this.bounds.y + headerHeight + itemHeight * listLength + yyy, this.bounds.width, footer.height, listModel.selected, getSelected(), 
        			100, 0);
        }
		if (type == TYPE_TEXT) {
			// Text mode recomputes row height and line count from the current font every frame and
			// draws the whole text as one block below the header.
			this.itemHeight = g.getFont().getHeight();  
			maxYY = RichText.countRows(g, text, this.bounds.width);
			RichText.drawRichText(g, text, this.bounds.x, this.bounds.y + headerHeight + yyy, this.bounds.width, 20);
		} else if (type != TYPE_ELEMENTS || listModel.pages.size() > 0) {
			for (int i = 0; i < listLength; i++) {
				int x = this.bounds.x;
				// E.g. bounds.y 100, height 400, itemHeight 50, no header, scroll -120: row 2
				// spans 80 to 130 and is drawn, and row 0 ends at 30 and is skipped.
				int yy = this.bounds.y + headerHeight + itemHeight * i
						+ yyy;
				// 只画可见范围内的项
				if (itemHeight + yy >= this.bounds.y
						&& yy <= this.bounds.y + this.bounds.height) {
					if (i == selectedIndex) {
						drawBar(g, this.bounds.x, yy, this.bounds.width,
								true);
						selectedX = this.bounds.x;
						selectedY = yy;
					} else {
						drawBar(g, this.bounds.x, yy, this.bounds.width,
								false);
					}
					// Content is placed at the row centre: bounds.y + itemHeight / 2 + header +
					// itemHeight * i + scroll.
					drawItem(g, i, this.bounds.x, y + headerHeight
							+ itemHeight * i + yyy);
				}
			}
		}
	}

	public Rect getBounds() {
		return bounds;
	}

	public Image getSkin() {
		return skin;
	}

	public BaseCell getFooter() {
		return footer;
	}

	public PageBuffer getModel() {
		return listModel;
	}

	public int getMaxOffset() {
		return maxOffset;
	}

	public void removeItem(int index) {
		if (listModel == null)
			return;
		for (int i = 0; i < listModel.selected.size(); i++) {
			((Vector) listModel.selected.elementAt(i)).removeElementAt(index);
		}
		listModel.pages.removeElementAt(index);
		maxYY = listModel.pages.size();
	}

	public void handleTouch(int touchX, int touchY) {
		// Measured from the first row's top in scrolled content; e.g. bounds.y 100, header 40,
		// offsetY -200, itemHeight 50, touchY 150: 150 - 100 - 40 + 200 = 210, row 4.
		int offset = touchY - bounds.y - headerHeight - offsetY;
		int indexByClick = offset / itemHeight;
		indexByClick = Math.min(indexByClick, maxYY - 1);
		int y = offset % itemHeight;
		// Taps above the first row, such as on the header, select and touch no row; taps below the
		// last row are clamped to it.
		if (offset >= 0)
			setSelected(indexByClick);
		if (offset >= 0 && listModel != null && listModel.pages.size() > 0) {
			PageElement itemCell = (PageElement) listModel.pages.elementAt(indexByClick);
			itemCell.onTouch(touchX, touchY);
		}
		if (footer != null && intersects(footer.x, footer.yPos, footer.width, footer.height, touchX,
				touchY, 1, 1)) {
			footer.onTouch(touchX, touchY);
		}
		if (header != null && intersects(header.x, header.yPos, header.width, header.height, touchX,
				touchY, 1, 1)) {
			header.onTouch(touchX, touchY);
		}
	}

    /**
     * Jumps straight to the given offset and starts decaying the given velocity; the scrollbar
     * shows while isFling is true.
     */
    public void fling(int velocity, int offset, boolean useAnimate) {
		//用户松开手指,开始惯性滚动
		isFling = true;
		fling = velocity;
		offsetY = offset;
	}

	public void startDrag(Point touchPoint, int time) {
		//得到的初始点,滚动开始
		originalPoint.copyFrom(touchPoint);
		isDragging = true;
		isFling = false;
		offsetForMove = 0;
		fling = 0;
		startDragTime = time;
	}

    /** 设置list的bounds,这样才好画和判断 */
	public void setBounds(Rect b) {
		bounds = b;

		if (labelXs == null) {
			labelXs = new int[1];
			labelXs[0] = bounds.x;
		}
	}

	public void setListModel(PageBuffer model) {
		type = TYPE_ELEMENTS;
		bindListModel(model);
        
		if (maxYY > 0 && selectedIndex > maxYY - 1)
			selectedIndex = maxYY - 1;
	}

	public void setHeader(BaseCell header) {
		this.header = header;
	}

	boolean needScroll = true;

	public void drawScrollbar(Graphics g) {
		if (needScroll && (isDragging || isFling)) {
			// The thumb moves over the track length minus its own length in proportion to scroll;
			// e.g. track 400, thumb 40, maxOffset 600, offsetY -300: 360 * 300 / 600 = 180.
			scrollerY = (scrollerHeight - scrollThumbLength)
					* Math.abs(offsetY) / maxOffset;  
			g.setColor(0x555555);
			g.fillRect(bounds.right - scrollerWidth, bounds.top,
					scrollerWidth, scrollerHeight);
			g.setColor(0xbbbbbb);
			g.fillRect(bounds.right - scrollerWidth, bounds.top + scrollerY, scrollerWidth,
					scrollThumbLength);
		}
	}
	
	public void setText(String text,Rect bounds ){
		this.text = text;
		// Uses the font of the shared GameCanvas.graphics; bounds are set before counting rows
		// because the wrap width comes from them.
		itemHeight = GameCanvas.graphics.getFont().getHeight();
		setBounds(bounds);
		type = TYPE_TEXT;
		maxYY = RichText.countRows(GameCanvas.graphics, text, this.bounds.width);
	}

	public void setVisible(boolean b) {
		// Only turns the scrollbar on or off; the list is still drawn.
		needScroll = b;
	}

	/**
	 * bounds must be set first, and XData needs an entry for every column of the widest row.
	 */
	public void setItems(String[][] textData, int[] XData, int type) {
		this.labels = textData;
		this.labelXs = XData;
		this.type =  (byte) type;
		maxYY = labels.length;

		maxOffset = maxYY * itemHeight - bounds.height;
		scrollerWidth = 3;
		scrollerHeight = bounds.bottom - bounds.top;
		scrollThumbLength = (bounds.bottom - bounds.top) / 10;
	}

	public int getOffset() {
		return offsetY;
	}

	public void setSelected(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		if (this.selectedIndex > maxYY - 1) { // 极值限制
			this.selectedIndex = maxYY - 1;
		}
	}

	public void flingToEnd(int velocity, int offset) {
		isFling = true;
		fling = velocity;
		// applyInertia then pulls -450 back inside the list's range if it lies beyond the end.
		offsetY = -450;
	}

	public void dragTo(Point position, int time) {
		if (isDragging) {
			movePoint.copyFrom(position);
			offsetForMove = movePoint.y - originalPoint.y;
		}
	}

	public void bindListModel(PageBuffer model) {
		listModel = model;
		if (listModel != null) {
			maxYY = model.pages.size();

			// Includes the header and footer sizes recorded so far; draw recomputes it each frame.
			maxOffset = maxYY * itemHeight - this.bounds.height + headerHeight
					+ footerHeight;

			offsetY = 0;

			scrollerWidth = 3;
			scrollerHeight = bounds.bottom - bounds.top;
			scrollThumbLength = (bounds.bottom - bounds.top) / 10;
		}
	}

	public void setFooter(BaseCell footer) {
		this.footer = footer;
	}

	public void draw(Graphics g) {
		// E.g. 20 rows of 50, header 40, footer 60, height 400: 1000 + 100 - 400 = 700; zero
		// becomes 1 so the drawScrollbar call below does not divide by zero.
		maxOffset = maxYY * itemHeight + headerHeight + footerHeight
				- bounds.height;
		if (maxOffset == 0) {
			maxOffset = 1;
		}
		scrollerWidth = 3;
		scrollerHeight = bounds.bottom - bounds.top;
		scrollThumbLength = scrollerHeight / 10;
		g.setClip(bounds.x, bounds.y, bounds.width, bounds.height);
		applyInertia();
		drawContent(g);
		drawScrollbar(g);
		g.setClip(0, 0, 480, 800);
		if (header != null) {
			this.headerHeight = header.height;
		}
		if (footer != null) {
			this.footerHeight = footer.height;
		}
	}

	public void endDrag(Point _endPoint, int time) {
		if (isDragging) {
			endPoint.copyFrom(_endPoint);
			this.offsetForMove = endPoint.y - originalPoint.y;
			// A drag shorter than 4 time units also flings at twice its distance.
			if (time - startDragTime < 4) {
				isFling = true;
				fling = this.offsetForMove * 2;
			}
			this.offsetY += this.offsetForMove;
			isDragging = false;
			offsetForMove = 0;
		}
	}

	public void resetSelection() {
		selectedIndex = -1;
		if (listModel.pages != null && listModel.pages.size() > 0) {
			selectedIndex = 0;
		}
	}

	public int getItemHeight() {
		return itemHeight;
	}

	public void clearHeader() {
		header = null;
		headerHeight = 0;
	}

	public void clearFooter() {
		footer = null;
		footerHeight = 0;
	}

	public int getSelected() {
		return selectedIndex;
	}

	public void applyInertia() {
		// Same decay as the horizontal list: overscroll loses a fifth per frame and snaps to the
		// edge once under 5, and inside the range a tenth of fling is applied per frame.
		if (offsetY > 0) {
			if (offsetY / 5 > 0) {
				offsetY = offsetY - offsetY / 5;
			} else {
				offsetY = 0;
				isFling = false;
			}
		}
		if (offsetY < 0) {
			if (Math.abs(offsetY) > maxOffset) {
				if ((Math.abs(offsetY) - maxOffset) / 5 > 0) {
					offsetY = offsetY + (Math.abs(offsetY) - maxOffset) / 5;
				} else {
					offsetY = -maxOffset;
					isFling = false;
				}
			}
		}
		if (offsetY < 0 && offsetY > -maxOffset) {
			if (Math.abs(fling / 10) > 0) {
				offsetY += fling / 10;
				fling -= fling / 10;
			} else {
				isFling = false;
			}
		}
		updateIndex();
	}

	int index;

	public int getIndex() {
		return index;
	}

	public void updateIndex() {
		// Runs only in index mode and when selected has one entry per page; it finds the row at
		// the vertical centre of bounds, counting the live drag delta.
		if (isShowIndex && listModel.selected.size() == listModel.pages.size()) {
			int totalHeight = this.getOffset() + offsetForMove;
			int centerHeight = this.getBounds().height / 2 - totalHeight;
			// Above all rows gives 1; below all rows gives a third of the page count.
			if (centerHeight < 0) {
				index = 1;
			} else if (centerHeight >= maxYY * itemHeight) {
				index = (listModel.pages.size() / 3);
			} else {
				// Otherwise the row modulo a third of the page count picks an entry of selected,
				// parsed as the index; e.g. height 400, offsetY -250: centre 450, itemHeight 50
				// gives row 9, and 12 pages give 9 % 4 = 1.
				int row = centerHeight / this.getItemHeight();
				index = row % (listModel.pages.size() / 3);
				index = Integer.parseInt((String) listModel.selected.elementAt(index));

			}
		}
	}
}
