package main;

import com.a.a.page.NameInputPage;
import com.game.engine.ui.UiCommand;
import com.game.engine.ui.UiCommandListener;
import com.game.engine.ui.UiScreen;
import com.game.engine.ui.UiTextField;

final class NameInputListener implements UiCommandListener {
		private final UiCommand okCommand;
		private final NameInputPage nameItem;
		private final UiTextField textField;
		private final UiCommand cancelCommand;

		NameInputListener(UiCommand okCommand, NameInputPage nameItem,
				UiTextField textField, UiCommand cancelCommand) {
			this.okCommand = okCommand;
			this.nameItem = nameItem;
			this.textField = textField;
			this.cancelCommand = cancelCommand;
		}

		@Override
		public void commandAction(UiCommand command, UiScreen displayable) {
			// OK copies the field text into playerName, or does nothing when nameItem is null.
			// Cancel keeps the old name.
			if (command.equals(this.okCommand)) {
				if (nameItem != null)
					nameItem.playerName = this.textField.getString();
			} else if (command.equals(this.cancelCommand)) {

			}

			// Either command returns to the game screen
			MainMIDlet.instance.displayManager.setCurrent(MainMIDlet.instance.gameScreen);
		}
	}
