/*
 * Runs a login form. A click on a block of the background sprite is stored in pendingKey, and the
 * next update acts on it. Blocks 1 and 2 open a full-screen TextBox to edit the shared username or
 * password buffer, and block 5 checks both buffers and moves on. The static fields hold the buffer
 * and TextBox of the edit in progress, so they can be reached without an InputScreen instance.
 * paint draws the username as typed and the password as one asterisk per character.
 */
package com.a.a.page;

import main.MainMIDlet;

import com.game.battle.BlockSelectPage;
import com.game.battle.GameCanvas;
import com.game.battle.Page;
import com.game.battle.PropertyBag;
import com.a.a.layout.Point;
import com.game.client.event.TouchListener;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class InputScreen extends Page implements TouchListener  {
	final static byte DEFAULT_MODE = 0;
	/**
	 * Block ids returned by BlockSelectPage.findClickedBlock for the background; update compares
	 * pendingKey against them.
	 */
	final static int KEY_USERNAME = 1;
	final static int KEY_PASSWORD = 2;
	final static int KEY_SLOT_3 = 3;
	final static int KEY_SLOT_4 = 4;
	final static int KEY_SLOT_5 = 5;
	final static int KEY_SLOT_6 = 6;
	private static StringBuffer inputBuffer;// 输入框的StringBuffer类
	private static TextBox inputBox;// 输入框
	private static Command okCommand;// 确定命令
	private static Command backCommand;// 返回命令
	/**
	 * Id of the last block released on, or -1 when there is nothing to act on.
	 */
	static int pendingKey=-1;
	static StringBuffer userNameBuffer = new StringBuffer();
	static StringBuffer passwordBuffer = new StringBuffer();
	static Command setBackCommand(Command com) {
		backCommand = com;
		return com;
	}
	static Command setOkCommand(Command com) {
		okCommand = com;
		return com;
	}
	static TextBox setInputBox(TextBox box) {
		inputBox = box;
		return box;
	}
	static StringBuffer setInputBuffer(StringBuffer buffer) {
		inputBuffer = buffer;
		return buffer;
	}
	BlockSelectPage background = null;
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

	int textColor=0xffffff;
	int shadowColor=0x000000;
	int errorColor=0xff0000;
	
	private void init() {
		// The background is built once and kept across visits, but it is opened again on each
		// onEnter.
		if (background == null){
			background = new BlockSelectPage("/Images/PageUI/Skin/", "Page_7.sprite");
		}
		background.open();
	}

	//初始化
	public InputScreen(int width,int height,int color){			
		
		this.width=width;
		this.height=height;
		this.color=0;
	}
	static StringBuffer getInputBuffer() {
		return inputBuffer;
	}
	static TextBox getInputBox() {
		return inputBox;
	}
	
	static Command getBackCommand() {
		return backCommand;
	}
	
	static Command getOkCommand() {
		return okCommand;
	}
	public static void showInputBox(StringBuffer buffer, int len,int inputConstran) {
		// Turns off MainMIDlet.inputEnabled before swapping the display to the TextBox, which is
		// preloaded with the buffer's current text and limited to len characters.
		MainMIDlet.inputEnabled=false;
		final StringBuffer temp = setInputBuffer(buffer);

		final TextBox inputBox = setInputBox(new TextBox("", temp.toString(), len, inputConstran));
		final Command back = setBackCommand(new Command("返回", Command.CANCEL, 1));
		final Command ok = setOkCommand(new Command("确定", Command.OK, 1));
		inputBox.addCommand(back);
		inputBox.addCommand(ok);
		inputBox.setCommandListener(new MenuActionListener());
		MainMIDlet.instance.displayManager.setCurrent(inputBox);		
	}
	@Override
	public  void onEnter() {
		init();
	}
	@Override
	public void onDialogResult(int id, PropertyBag param) {
		// Clearing the key stops update from opening the same prompt again on its next call once
		// the dialog is answered.
		pendingKey = -1;
	}
	
	public void drawOutlinedText(Graphics g, String text, int x, int y, int anchor,int textColor,int outlineColor){ 
		// The four one-pixel offset copies are drawn only for a non-negative outline color that
		// differs from the text color; paint passes the same color twice, so only the plain string
		// is drawn.
		if (outlineColor >= 0 && textColor != outlineColor) { 
			g.setColor (outlineColor); 
			g.drawString(text, x + 1, y, anchor); 
			g.drawString(text, x, y + 1, anchor); 
			g.drawString(text, x - 1, y, anchor); 
			g.drawString(text, x, y - 1, anchor); 
		} 
		g.setColor (textColor); 
		g.drawString(text, x, y, anchor); 
	}

	@Override
	protected int handleClick(int button, int event, Point pos) {
		pendingKey = -1;
		if (event == 3 && button == 2) {
			pendingKey= background.findClickedBlock(pos.x, pos.y, 0);
		}
		return 0;
	}

	@Override
	protected void onExit() {
	}

	@Override
	protected void paint(Graphics g) {
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		background.drawAt(g, 0, 0);
		
		drawOutlinedText(g, userNameBuffer.toString(), 166, 545, 17, textColor, textColor);
		// The mask has 16 asterisks, matching the 16-character limit given to the password
		// TextBox, so a 5-character password shows substring(0, 5), "*****", centred at x 166 by
		// anchor 17 (TOP|HCENTER).
		drawOutlinedText(g, ("****************").substring(0, passwordBuffer.length()), 166, 596, 17, textColor, textColor);	
	}

	@Override
	public void start() {
	}
	@Override
	protected void update() {
		switch (pendingKey) {
			case KEY_USERNAME:
				InputScreen.showInputBox(userNameBuffer, 16, 0);
				break;
			case KEY_PASSWORD:
				InputScreen.showInputBox(passwordBuffer, 16, TextField.PASSWORD);
				break;
			case KEY_SLOT_5:
				// The username is checked before the password, so with both empty only the
				// username prompt appears.
				if (userNameBuffer.length()==0){
					PropertyBag content = new PropertyBag();
					content.statOne = 0;
					DialogWindow.open(this, this, GameCanvas.graphics.getFont(), "提示", "请输入用户名", new String[]{"确定"},content);
				}else if (passwordBuffer.length()==0){
					PropertyBag content = new PropertyBag();
					content.statOne = 0;
					DialogWindow.open(this, this, GameCanvas.graphics.getFont(), "提示", "请输入密码", new String[]{"确定"},content);
				}else{
					switchTo(null,1);
				}
				break;
		}
	}

}
