/*
 * Pages form a parent-child chain. Painting draws every page from this one down to its deepest
 * child. Clicks and updates reach only the deepest page. addChild enters and starts a page before
 * linking it, and exitTree tears the chain down from the bottom up. A page that is not clickable
 * swallows clicks, which then return -1.
 */
package com.game.battle;

import javax.microedition.lcdui.Graphics;
import com.a.a.layout.Point;
import com.a.a.page.CardFlipPage;

public abstract class Page {
    protected Page parentPage;
    protected Page childPage;

    /**
     * Stays -1 until switchTo is called with a null page.
     */
    protected int resultCode=-1;

    protected boolean clickable =true;
    public short defaultAlpha=50;
    
	public final void paintAll(Graphics g) {
		paint(g);
		if (childPage != null)
			childPage.paintAll(g);
	}

    protected abstract void onEnter();

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	// handles a click on this page when it has no child page
	protected abstract int handleClick(int clickX,int clickY,Point hitPoint);

    
    
	public static int pageCounter;
    /**
     * With null, the page records the result and stops taking clicks. Otherwise this page is
     * disabled, the incoming page is reset to clickable with no child, and this page's onExit
     * runs.
     */
    public final void switchTo(Page childToAdd, int result) {
		if (childToAdd == null) {
			resultCode = result;
			this.setClickable(false);
		} else {
			this.setClickable(false);

			childToAdd.setChild(null);
			childToAdd.setClickable(true);

			onExit();
		}
	}

    public final int dispatchClick(int clickX,int clickY,Point hitPoint){
    	int result=-1;
    	if(childPage!=null){
    		// The child's clickable flag is checked before recursing, so a disabled child blocks
    		// every page below it.
    		if(!childPage.isClickable()){
    			System.out.println("[该页面不可点击]");
    		}else{
    			result=childPage.dispatchClick(clickX, clickY, hitPoint);
    		}
    	}else{
    		if(!this.isClickable()){
    			System.out.println("[该页面不可点击]");
    		}else
    			result=handleClick(clickX, clickY, hitPoint);
    	}
    	return result;
    }

    public void setChild(Page child){
        childPage =child;
    }

    public void setParent(Page parent){
    	parentPage=parent;
    }

    /**
     * enter and start run before the links are set, so getParent is still unset inside onEnter and
     * start.
     */
    public void addChild( Page childToAdd) {
    	childToAdd.enter();
        childToAdd.launch();
        this.setChild(childToAdd);
    	childToAdd.setParent(this);
	}

    public Page getParent(){
    	return parentPage;
    }

    public boolean isClickable() {
		return clickable;
	}
    public int getResultCode(){
    	return resultCode;
    }

    protected abstract void onExit();

    protected abstract void paint(Graphics g);

    protected abstract void start();

    public final void enter() {
        if (this instanceof CardFlipPage) {
            // Flag 0 counts how many times any CardFlipPage has been entered.
            int intoPageCount= GameState.getFlag(0);
            GameState.setFlag(0, intoPageCount+1);
        }
        onEnter();
    }

    public final void exitTree(){
    	// Children exit before this page, so the deepest page exits first and the pointer state is
    	// reset at each level.
    	if(childPage !=null)
    		childPage.exitTree();
    	onExit();
    	GameCanvas.pointerState=-1;
    }

    public final void launch(){
    	start();
    }

	/**
	 * Only the deepest page updates. Its ancestors are painted but stay frozen.
	 */
	public final void updateTree() {
		if (childPage != null)
			childPage.updateTree();
		else
			update();
	}

    protected abstract void update();
}
