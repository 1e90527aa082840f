/*
 * Shows a loading page with a random tip and a randomly chosen looping effect sprite, while
 * another part of the program reports progress through setProgress. loadFaqList reads the tip list
 * and, as a side effect, sets the static animation name and count that onEnter needs to build the
 * sprite name, so it must run first. Each tip string holds <Q> and <A> segments that paint draws
 * as two separate lines.
 */
package com.a.a.page;

import java.util.Vector;

import com.game.battle.BlockSelectPage;
import com.game.battle.GameDataCache;
import com.game.battle.GameState;
import com.game.battle.Page;
import com.a.a.layout.Point;
import com.a.a.layout.Rect;
import com.a.a.layout.Sprite;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.engine.util.ImageUtils;
import com.game.engine.util.NumberUtils;
import com.game.engine.util.RichText;

public class LoadingScreen extends Page {

	public static final int MAX_PROGRESS = 100;
	/* 当前页颜色*/
	int color;
	/* 当前页宽度*/
	int width;
	/* 当前页高度*/
	int height;
	int initialColor;
	/* 页面是否停止*/
	boolean stopped;
	public static String animationName;
	public static String animationCount;
	int progress;
	Image backgroundImage;
	Image moonImage;
	int backgroundX=0;
	int moonX=439;
	Sprite effectSprite;
	BlockSelectPage spareSprite;
	BlockSelectPage spareSprite2;
	Image spareImage;
	int spareValue;
	String tipText="提示提示提示提示提示提示提示提示提示提示提示提示提示提示提示提示";
	int spareLimit=9;
	int spareIndexA=-1;
	int spareIndexB=-1;
	int originX = 0;
	int originY = 0;
	Rect drawRect;
	Vector faqList;

	public LoadingScreen(int width,int height,int color){			
		
		this.width=width;
		this.height=height;
		initialColor=color;
		pageCounter=0;
		this.color=0;
	}
	
	private void drawLoadingBackground(Graphics g){
		g.drawImage(moonImage, moonX, drawRect.top, 3);
		// One more tile than fits in the width keeps the row covered while it slides left; a
		// 480-pixel rect with 200-pixel tiles gives 480/200+1 = 3 tiles.
		int count = drawRect.width/ backgroundImage.getWidth()+1;
		for (int i = 0;i<count;i++){
			g.drawImage(backgroundImage, backgroundX+i*backgroundImage.getWidth(), drawRect.bottom, 36);
		}
		// The row moves 5 pixels per call; once it has slid a full tile width it jumps back near
		// zero and the moon shifts 1 pixel left.
		backgroundX-=5;
		if (backgroundX < -1*backgroundImage.getWidth()){
			backgroundX = -5;
			moonX--;
		}
	}
	public static Vector loadFaqList(){
		Vector faqList = new Vector();
		String text = GameDataCache.readCachedText("/GameData/FAQList.gdb");
		String countText = RichText.extractSegment(text, "<ListCount>", "</ListCount>", "010").trim();
		animationName  = RichText.extractSegment(text, "<AnimationName>", "</AnimationName>", "010").trim();
		animationCount = RichText.extractSegment(text, "<AnimationCount>", "</AnimationCount>", "010").trim();
		// Tips are read from the tags <Index=0> through <Index=count-1>; a non-numeric ListCount
		// makes parseInt throw.
		int faqCount = Integer.parseInt(countText);
		for (int i=0;i<faqCount;i++){
			faqList.addElement(RichText.extractSegment(text, "<Index="+i+">", "</Index="+i+">", "010").trim());
		}
		return faqList;
	}
	@Override
	public void onEnter() {
		
		setClickable(false);
		if (faqList==null)
			faqList = loadFaqList();
		tipText = (String) faqList.elementAt(NumberUtils.randomInRange(0, faqList.size()-1));
		backgroundImage = ImageUtils.loadImage("/Images/PageUI/Skin/Loading_BackGround.png");
		moonImage = ImageUtils.loadImage("/Images/PageUI/Skin/Loading_Moon.png");
		// The sprite name is animationName followed by a number from NumberUtils.randomInRange
		// over 0 to count-1, then .sprite.
		String animation = animationName+NumberUtils.randomInRange(0, Integer.parseInt(animationCount)-1)+".sprite";
		effectSprite = new Sprite("/Images/Effect/",animation);
		effectSprite.open();
		effectSprite.setAnimIndex(0);
		effectSprite.setLoop(true);
		drawRect=new Rect(0,549, 480, 755,"xyxy");
	}

	@Override
	public int handleClick(int button, int event, Point pos) {
		return 0;
	}
	
	public void setProgress(int progress){
		this.progress=progress;
		// Values above 100 are capped so that isComplete can test for equality; values below zero
		// are stored as given.
		this.progress=Math.min(this.progress, MAX_PROGRESS);
	}

	@Override
	public void onExit() {
		
		stopped = true;
		effectSprite=null;
	}

	public boolean isComplete() {
		return getProgress() == MAX_PROGRESS;
	}
	
	public int getProgress(){
		return progress;
	}

	@Override
	public void paint(Graphics g) {
		g.setColor(color);
		g.fillRect(originX, originY, width, height);
		// The tip text and the effect sprite are drawn only once GameState.colors is set; the
		// background fill is drawn regardless.
		if (GameState.colors!=null){
			RichText.drawRichText(g, RichText.extractSegment(tipText, "<A>", "</A>", "010"), width/2, height/4, width-40,33);
			RichText.drawRichText(g, RichText.extractSegment(tipText, "<Q>", "</Q>", "010"), width/2, height/4+50, width-40,33);
			g.setColor(0);
			effectSprite.update();
			effectSprite.drawAt(g, 200, 400);
		}
	}

	@Override
	public void start() {
		stopped = false;
	}

	@Override
	public void update() {
		pageCounter++;
	}
}
