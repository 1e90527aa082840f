/*
 * Draws a column of skin bars inside bounds, one per visible row plus one, with the selected row's
 * bar painted in a second pass so it lies on top. startDrag, setMovePoint and endDrag record drag
 * points; draw paints, then updateOffset sets offset to the move point's y minus the start y,
 * which drawContent reduces modulo itemHeight to shift the bars. outSkin must be set before
 * setBounds, which can read the row height from it.
 */
package com.a.a.layout;

import javax.microedition.lcdui.Graphics;

public class VerticalListView {
	ModuleLoader outSkin;

	Rect bounds;

	int visibleCount;

	int itemHeight;

	int offset = 0;

	int selected = 0;

	int reserved = 0;

	Point originalPoint = new Point(0, 0);

	Point movePoint = new Point(0, 0);

	Point endPoint = new Point(0, 0);

	int offsetForMove = 0;

	boolean isDragging = false;

	/**
	 * If itemHeight is still zero, it is taken from the skin's unselected bar module.
	 */
	public void setBounds(Rect b) {
		bounds = b;

		if (itemHeight == 0) {
			itemHeight = outSkin.modules[0].getHeight();
		}
		// E.g. height 400 and itemHeight 48 give 8 rows; drawContent then draws 9.
		visibleCount = bounds.height / itemHeight;
	}

	private void drawContent(Graphics g) {
		// 多画一项,用于滚动时露出的部分
		int listLength = visibleCount + 1;
		// Bars shift only by the part of a row that was scrolled; e.g. offset 130 and itemHeight
		// 50 give 30, and -130 gives -30 because Java's % keeps the sign.
		int distance = offset % itemHeight;

		for (int i = 0; i < listLength; i++) {
			if (i != selected) {
				drawBar(g, bounds.x, bounds.y + itemHeight * i + distance, bounds.width, false);
			}
		}
		for (int i = 0; i < listLength; i++) {
			if (i == selected) {
				drawBar(g, bounds.x, bounds.y + itemHeight * i + distance, bounds.width, true);
			}
		}
	}

	private void drawBar(Graphics g, int x, int y, int w, boolean isBar) {

		if (isBar) {
			// Each bar resets itemHeight to its own module's height, so the last bar drawn decides
			// the value used next.
			itemHeight = outSkin.modules[3].getHeight();
			y = y + (itemHeight) / 2;
			int balanceWidth = w - outSkin.modules[3].getWidth()
					- outSkin.modules[5].getWidth();
			int singleWidth = outSkin.modules[4]
					.getWidth();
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
			outSkin.drawModule(
					g,
					x
							+ w
							- outSkin.modules[5]
									.getWidth(), y, 4,
					0, 10);
		} else {
			itemHeight = outSkin.modules[0].getHeight();
			y = y + (itemHeight) / 2;
			int balanceWidth = w - outSkin.modules[0].getWidth()
					- outSkin.modules[2].getWidth();
			int singleWidth = outSkin.modules[1]
					.getWidth();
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
			outSkin.drawModule(
					g,
					x
							+ w
							- outSkin.modules[2]
									.getWidth(), y, 1,
					0, 10);
		}

	}

	public void handleTouch(int touchX, int touchY) {
		// The row comes straight from the tap's y and is not clamped.
		setSelected((touchY - bounds.y) / itemHeight);
	}

	public void startDrag(Point touchPoint) {
		isDragging = true;
		originalPoint.copyFrom(touchPoint);
	}

	public void setSelected(int selectedIndex) {
		this.selected = selectedIndex;
	}

	public void setMovePoint(Point position) {
		movePoint.copyFrom(position);
	}

	public void endDrag(Point position) {
		endPoint.copyFrom(position);
		offsetForMove = endPoint.y - originalPoint.y;
		isDragging = false;
	}

	public void draw(Graphics g) {
		g.setClip(bounds.x, bounds.y, bounds.width, bounds.height);

		drawContent(g);

		g.setClip(0, 0, 480, 800);

		updateOffset();
	}

	public void updateOffset() {
		offset = movePoint.y - originalPoint.y;
	}

}
