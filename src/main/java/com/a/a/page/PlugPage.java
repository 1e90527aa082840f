/*
 * Shows a horizontal strip of three plug images that the user drags sideways. scroller holds the
 * strip's left edge, kept between minus two image widths and 0. A press begins a drag, each move
 * adds the finger's offset to the drawn position, and the release commits that offset, clamps it
 * and snaps it to a whole image width. update turns the committed position into plugIndex (0, 1 or
 * 2) and selects that animation on plug4Sprite.
 */
package com.a.a.page;

import com.game.battle.BlockSelectPage;
import com.game.battle.Page;
import com.a.a.layout.Point;
import com.a.a.layout.Sprite;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.engine.util.GuardedValue;
import com.game.engine.util.ImageUtils;

public class PlugPage extends Page{

	private final int version = 1;
	
	/*
	 * 当前页颜色
	 */
	int color;
	/*
	 * 当前页宽度
	 */
	int width;
	/*
	 * 当前页高度
	 */
	int height;
	int initialColor;
	/*
	 * 当前页的实例
	 */
	static PlugPage instance;
	/*
	 * 页面开始执行的位置
	 */
	int originX=0;
	int originY=0;	
	boolean stopped;
	BlockSelectPage pageFrame;
	Sprite plug1Sprite;
	Sprite plug2Sprite;
	Sprite plug4Sprite;
	Sprite plug5Sprite;
	//scroller
	GuardedValue scroller;
	Point startPoint = new Point(0, 0);
	Point movePoint = new Point(0, 0);
	Point endPoint = new Point(0, 0);
	int dragOffset = 0;
	boolean dragging = false;
	boolean active = false;
	int plugIndex = 0;
	int lastPlugIndex = 0;
	int plugY = 0;
	Image[] plugImages = new Image[3];
	int currentPlug = 0;
	int plugWidth;
	int pendingCount = 0;
	int spareValue = 0;
	Image spareImage;
	int spareCount;
	int baseValue; 
	private void paintForeground(Graphics g){
		paintPlugs(g);
		plug4Sprite.draw(g);
	}
	private void paintPlugs(Graphics g){
		if (dragging) {
			// While dragging, the committed position plus the live offset is drawn; otherwise the
			// value comes from getSmoothValue, which endDrag and init set up with
			// configureEasing(15, -1).
			int plug1 = scroller.getValue() + dragOffset;		
			g.drawImage(plugImages[0], plug1, plugY, 20);
			g.drawImage(plugImages[1], plug1 + plugImages[0].getWidth(), plugY, 20);
			g.drawImage(plugImages[2],	plug1 + plugImages[0].getWidth()+ plugImages[1].getWidth(), plugY, 20);
		}else{
			int plug1 = scroller.getSmoothValue();
			g.drawImage(plugImages[0], plug1, plugY, 20);
			g.drawImage(plugImages[1], plug1 + plugImages[0].getWidth(), plugY, 20);
			g.drawImage(plugImages[2],	plug1 + plugImages[0].getWidth()+ plugImages[1].getWidth(), plugY, 20);
		}
	}
	
	//初始化
	public PlugPage(int width,int height,int color){			
		instance=this;
		this.width=width;
		this.height=height;
		initialColor=color;
		pageCounter=0;
		this.color=0;
		init();
	}
	
	public static PlugPage getInstance(){
		return instance;
	}

	@Override
	public void onEnter() {
		pageFrame = new BlockSelectPage("/Images/PageUI/Skin/","Page_6.sprite");
		pageFrame.open();
		pageFrame.setAnimIndex(1);
		plugImages = new Image[3];
		for (int i=0; i<plugImages.length; i++){
			plugImages[i] = ImageUtils.loadImage("/Images/PageUI/Skin/Page_6_plug"+(i+1)+".jpg");
		}
		plug4Sprite = new Sprite("/Images/PageUI/Skin/","Page_6_plug4.sprite");
		plug4Sprite.open();
		plug4Sprite.setAnimIndex(plugIndex);
		plug5Sprite = new Sprite("/Images/PageUI/Skin/","Page_6_pulg5.sprite");
		plug5Sprite.open();
		// plugWidth is the step for snapping in endDrag and for plugIndex in updatePlugIndex;
		// update divides by it, so it must be set here before the first update.
		plugWidth = plugImages[currentPlug].getWidth();
	}
	public void startDrag(Point pos,int id){
		startPoint.copyFrom(pos);
		dragging=true;
		dragOffset = 0;
	}
	
	@Override
	public int handleClick(int button,int event,Point pos) {
		int eventBlock= pageFrame.findClickedBlock(pos.x,pos.y,0);
		// Only event 3 with button 2 on block 1 leaves the page; the other event and button pairs
		// drive the drag, and the found block id is returned in every case.
		if (event == 3 && button==2) {
			switch(eventBlock){
				case 1:				
					switchTo(null,1);
					setClickable(false);				
					break;
			}
		}
		if (event==1 && button==2){
			startDrag(pos,pageCounter);
		}
		if (event==1 && button==1){
			drag(pos,pageCounter);
		}
		if (event == 3 && button == 1) {
			endDrag(pos,pageCounter);
		}
		return eventBlock;
	}
	public void drag(Point pos,int id){
		if (dragging) {
			movePoint.copyFrom(pos);
			dragOffset = movePoint.x - startPoint.x;
			if (scroller.getValue()>0){
				scroller.setValue(0);
			}
			else {
				if (scroller.getValue()<-2*plugImages[currentPlug].getWidth()){
					scroller.setValue(-2*plugImages[currentPlug].getWidth());
				}
			}
		}
	}
	
	int lastOffset = 0;
	public void endDrag(Point pos,int id){
		if (dragging) {
			endPoint.copyFrom(pos);
			dragOffset = endPoint.x - startPoint.x;
			lastOffset = dragOffset;
			dragging = false;
			// A new GuardedValue is built from the committed position, so the result of this drag
			// becomes the base for the next one.
			scroller = new GuardedValue(scroller.getValue()+dragOffset);
			scroller.configureEasing(15, -1);
		if (scroller.getValue()>0){
			scroller.setValue(0);
		}
			else {
			if (scroller.getValue()<-2*plugImages[currentPlug].getWidth()){
					scroller.setValue(-2*plugImages[currentPlug].getWidth());
				}
			}
			// snap the scroll position to the nearest whole plug
			if (scroller.getValue()%plugWidth != 0){
				if (Math.abs(scroller.getValue()%plugWidth)<(plugWidth/2)){
					scroller.setValue((scroller.getValue()/plugWidth)*plugWidth);
				}else if (Math.abs(scroller.getValue()%plugWidth)>(plugWidth/2)){
					scroller.setValue(((scroller.getValue()/plugWidth)-1)*plugWidth);
				}
			}
			// Clamped again after snapping, so the stored position stays between -2 widths and 0.
			if (scroller.getValue()>0){
				scroller.setValue(0);
			}
			else {
				if (scroller.getValue()<-2*plugImages[currentPlug].getWidth()){
					scroller.setValue(-2*plugImages[currentPlug].getWidth());
				}
			}
			dragOffset = 0;
			
		}
	}
	public void clear() {
		plug4Sprite=null;
		plugImages=null;
	}
	public void init() {
		scroller = new GuardedValue(0);
		scroller.configureEasing(15, -1);
	}
	public void updatePlugIndex(){
		// Integer division of a snapped position gives a whole count: -960/480 = -2, so plugIndex
		// is 2.
		plugIndex = Math.abs(scroller.getValue()/plugWidth);
		plug4Sprite.setAnimIndex(plugIndex);
	}
	@Override
	public void onExit() {
		clear();
		stopped=true;
	}

	@Override
	public void paint(Graphics g) {
		g.setColor(color);
		g.fillRect(originX, originY, width, height);
		paintForeground(g);
		plug5Sprite.draw(g);
	}

	@Override
	public void start() {
		stopped=false;
	}

	@Override
	public void update() {
		pageCounter++;
		updatePlugIndex();

	}

}
