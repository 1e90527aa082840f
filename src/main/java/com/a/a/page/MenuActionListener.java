/*
 * Handles the two commands of the InputScreen text box. OK replaces the contents of the shared
 * input buffer with the trimmed box text, while back leaves the buffer as it was. Both paths then
 * clear InputScreen's static references, re-enable input and show the game screen again.
 */
package com.a.a.page;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import main.MainMIDlet;

/**
 * 输入框确认事件监听器
 */
final class MenuActionListener implements CommandListener {

    @Override
    public void commandAction(Command command, Displayable displayable) {

        if (command == InputScreen.getBackCommand()) {
            // 取消：清空输入缓存
            InputScreen.setInputBuffer(null);
            InputScreen.setInputBox(null);
            InputScreen.setBackCommand(null);
            InputScreen.setOkCommand(null);
        } else if (command == InputScreen.getOkCommand()) {
            // 确认：保存输入内容
            InputScreen.getInputBuffer().delete(0, InputScreen.getInputBuffer().length());
            InputScreen.getInputBuffer().append(InputScreen.getInputBox().getString().trim());
            InputScreen.setInputBuffer(null);
            InputScreen.setInputBox(null);
            InputScreen.setBackCommand(null);
            InputScreen.setOkCommand(null);
        }

        // 恢复输入和游戏画面
        MainMIDlet.inputEnabled = true;
        InputScreen.pendingKey = -1;
        MainMIDlet.instance.displayManager.setCurrent(MainMIDlet.instance.gameScreen);
    }
}
