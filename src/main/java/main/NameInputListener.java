/*
 * Handles the two commands of the nickname form. OK copies the text field into the page's
 * playerName, and cancel leaves it unchanged. Either command then makes the MIDlet's game screen
 * current again, through the shared MainMIDlet.instance.
 */
package main;

import com.a.a.page.NameInputPage;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

final class NameInputListener implements CommandListener {
		private final Command okCommand;
		private final NameInputPage nameItem;
		private final TextField textField;
		private final Command cancelCommand;

		NameInputListener(Command okCommand, NameInputPage nameItem,
				TextField textField, Command cancelCommand) {
			this.okCommand = okCommand;
			this.nameItem = nameItem;
			this.textField = textField;
			this.cancelCommand = cancelCommand;
		}

		@Override
		public void commandAction(Command command, Displayable displayable) {
			if (command.equals(this.okCommand)) {
				// A null page is tolerated, and the screen still switches back.
				if (nameItem != null)
					nameItem.playerName = this.textField.getString();
			} else if (command.equals(this.cancelCommand)) {

			}

			// Either command returns to the game screen
			MainMIDlet.instance.displayManager.setCurrent(MainMIDlet.instance.gameScreen);
		}
	}
