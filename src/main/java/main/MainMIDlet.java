package main;

import com.game.battle.TinybeeLogger;
import com.game.battle.GameCanvas;
import com.game.battle.GameState;
import com.game.battle.SoundPlayer;
import com.a.a.page.NameInputPage;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

/**
 * Shared through instance, which the constructor sets; showNameInput and NameInputListener depend
 * on it.
 */
public class MainMIDlet extends MIDlet {

	public static MainMIDlet instance ;
	public Display displayManager;
	public static boolean inputEnabled = true;

	public static void showNameInput(NameInputPage nameItem) {

		// Cleared before the name form is shown.
		inputEnabled = false;

		Form form = new Form("输入昵称");


		// 8 characters, as long as a proposed name (a longer text makes TextField throw);
		// NameInputPage cuts 8 to 7
		TextField textField = new TextField(null, nameItem.playerName, 8, TextField.ANY);
		form.append(textField);

		Command okCommand = new Command("确定", Command.ITEM, 1);
		Command cancelCommand = new Command("取消", Command.BACK, 1);
		form.addCommand(okCommand);
		form.addCommand(cancelCommand);
		form.setCommandListener(new NameInputListener(okCommand, nameItem, textField, cancelCommand));
		instance.displayManager.setCurrent(form);
	}

	long startTime;

	public MainMIDlet() {
		instance = this;

		// Launch time, the base for the first-game report.
		startTime = System.currentTimeMillis();

		this.displayManager = Display.getDisplay(this);
		initSound();
	}

	// Takes the initial sound settings from the device volume level
	private void initSound() {
		Player player = null;
		try {
			player = Manager.createPlayer("/Music/mp3/click.mp3");
			VolumeControl volumeC = (VolumeControl) player.getControl(
					"VolumeControl");
			SoundPlayer.volume = volumeC.getLevel();
			SoundPlayer.lastVolume = SoundPlayer.volume;
			// A device level of 0 turns off both music and sound; any other level turns both on.
			boolean setting = SoundPlayer.volume != 0;
			SoundPlayer.getInstance().setMusicEnabled(setting);
			SoundPlayer.getInstance().setSoundEnabled(setting);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// also a MediaException, or the null player of a locator the device cannot play
			e.printStackTrace();
		} finally {
			if (player != null) {
				player.close();
			}
		}		
	}

	@Override
	protected void destroyApp(boolean unconditional) {

		GameState.save();
		notifyDestroyed();
	}

	@Override
	protected void startApp() {
		// A restore after pauseApp shows the same gameScreen, which the name dialog returns to.
		if (gameScreen == null) {
			gameScreen = new GameCanvas(true);
		}
		displayManager.setCurrent(gameScreen);
	}

	@Override
	protected void pauseApp() {

	}

	public GameCanvas gameScreen;

	public void startGame() {

		// Slot 47 marks that the first-game time was already reported
		if(GameState.getFlag(47) == 0){
			// The flag is set before the report, and destroyApp saves it, so later launches skip
			// the report.
			GameState.setFlag(47, 1);

			// Elapsed seconds in 20-second steps with integer division, e.g. 95 s gives 4.
			long firstGameTime = ((System.currentTimeMillis() - startTime)/1000)/20;

			TinybeeLogger.getInstance().sendEventPair("FirstGameTime", "FirstGameTime", firstGameTime+"", true);
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}

		// Ends the app, saving state first; failures are printed and ignored.
		try {
			SoundPlayer.getInstance().stopMusic();
			destroyApp(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



}
