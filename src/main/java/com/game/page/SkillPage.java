package com.game.page;

import javax.microedition.lcdui.Graphics;
import com.a.a.layout.Point;
import com.a.a.layout.Rect;
import com.a.a.layout.Sprite;
import com.a.a.page.FloatTipBar;
import com.a.a.player.Player2;
import com.a.a.player.SkillData;
import com.game.battle.BlockSelectPage;
import com.game.battle.GameState;
import com.game.battle.GameText;
import com.game.battle.Page;
import com.game.client.guide.TriggerManager;
import com.game.engine.util.RichText;

/**
 * 主角技能: the hero skills of GameState.skills. A skill is levelled with skill points
 * (Player2.coins) and up to three are carried into battle in the player's skill slots. Opened
 * from the town menu it goes back to the town, else it closes as a child of its parent.
 */
public class SkillPage extends Page {

	/** Set by the town before it opens page 80. */
	public static boolean openedFromMenu;

	BlockSelectPage skin;
	Sprite skillIcon;
	int selected;

	public SkillPage(int parentPage, int defaultPage, int param) {
	}

	/**
	 * Skin blocks: 1 back, 2 level up, 3 equip or take off, rect 4 the description, rect 5 the skill
	 * points, rects 6 to 8 the three skill slots and rects 10 onwards one skill each. Skill bags the
	 * player's level now reaches are opened here.
	 */
	protected void onEnter() {
		skin = new BlockSelectPage("/Images/PageUI/Skin/", "Page_80.sprite");
		skin.open();
		skillIcon = new Sprite("/Images/PageUI/Skin/", "SkillMap.sprite");
		skillIcon.open();
		for (int i = 0; i < GameState.getPlayer().skillSlots.length; i++) {
			GameState.getPlayer().skillSlots[i].tryUnlockBag();
		}
		TriggerManager.register(skin);
	}

	private void showTip(String text) {
		FloatTipBar.addTipFromData("<Data>1;4;1</Data><Info>" + text + "</Info>");
	}

	private void levelUp(SkillData skill) {
		Player2 player = GameState.getPlayer();
		if (player.getCoins() < skill.cost) {
			showTip("技能点不足");
			return;
		}
		switch (skill.levelUp()) {
		case 0:
			showTip(GameText.TEXT_LOCKED);
			break;
		case 2:
			showTip(GameText.TEXT_MAX_LEVEL_REACHED);
			break;
		case 4:
			showTip("前置技能等级不足");
			break;
		case 1:
			player.changeCoins(-skill.cost, true);
			break;
		}
	}

	private void equip(SkillData skill) {
		Player2 player = GameState.getPlayer();
		if (skill.locked) {
			showTip(GameText.TEXT_LOCKED);
		} else if (player.findSkill(skill.id) != null) {
			player.removeItemById(skill.id);
		} else if (!player.placeItem(skill)) {
			showTip("技能背包已满");
		}
	}

	protected int handleClick(int phase, int keyCode, Point pt) {
		int result = 0;
		if (keyCode == 3 && phase == 2) {
			result = skin.findClickedBlock(pt.x, pt.y, 0);
			SkillData skill = (SkillData) GameState.skills.elementAt(selected);
			switch (result) {
			case 1:
				if (openedFromMenu) {
					openedFromMenu = false;
					switchTo(null, 1);
				} else {
					switchTo(parentPage, 1);
				}
				break;
			case 2:
				levelUp(skill);
				break;
			case 3:
				equip(skill);
				break;
			default:
				if (result >= 10 && result - 10 < GameState.skills.size()) {
					selected = result - 10;
				}
				break;
			}
		}
		return result;
	}

	protected void onExit() {
		skillIcon = null;
	}

	protected void paint(Graphics g) {
		skin.drawAt(g, 0, 0);
		Rect[] rects = skin.getRects();
		Player2 player = GameState.getPlayer();
		g.setColor(GameState.colors[0]);
		for (int i = 0; i < GameState.skills.size() && 10 + i < rects.length; i++) {
			SkillData skill = (SkillData) GameState.skills.elementAt(i);
			skillIcon.setAnimIndex(skill.iconId);
			skillIcon.drawAt(g, rects[10 + i].centerX, rects[10 + i].centerY);
			g.drawString(skill.level + "/" + skill.maxLevel, rects[10 + i].centerX, rects[10 + i].bottom, 33);
			if (i == selected) {
				g.drawRect(rects[10 + i].x, rects[10 + i].y, rects[10 + i].width, rects[10 + i].height);
			}
		}
		for (int i = 0; i < player.skillSlots.length; i++) {
			if (player.skillSlots[i].skill != null) {
				skillIcon.setAnimIndex(player.skillSlots[i].skill.iconId);
				skillIcon.drawAt(g, rects[6 + i].centerX, rects[6 + i].centerY);
			}
		}
		SkillData skill = (SkillData) GameState.skills.elementAt(selected);
		String text = skill.name + "</N>";
		if (skill.locked) {
			text += GameText.TEXT_LOCKED + " " + GameText.TEXT_LEVEL + skill.unlockLevel + "</N>";
		}
		RichText.drawRichText(g, text + skill.getNextLevelDescription(), rects[4].x, rects[4].y, rects[4].width, 20);
		g.drawString(player.getCoins() + "", rects[5].right, rects[5].y, 24);
	}

	protected void start() {
	}

	protected void update() {
	}
}
