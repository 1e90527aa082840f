package com.game.battle;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 游戏配置类
 * 存储游戏的基本配置信息，如屏幕尺寸、字体等
 */
public class GameConfig {
    public static Font hanziFont; // 汉字字体对象
    public static boolean fontReady = false; // 字体就绪标志
    public static int hanziWidth = 0; // 汉字字符宽度
    public static int hanziHeight = 0; // 汉字字符高度
    /**
     * Defaults only until setScreenSize copies the real canvas size.
     */
    public static int screenWidth = 480; // 屏幕宽度
    public static int screenHeight =800; // 屏幕高度
    public static int uiMargin = 40; // UI边距
    public static int smallTextSize = 24; // 小号文字大小
    public static int textSize = 24;

    /**
     * 初始化汉字字体度量信息
     */
    public static void initHanziMetrics(Graphics g) {
        // The width of a Chinese character is taken as the standard glyph width.
        hanziWidth = g.getFont().charWidth('国'); // 获取汉字"国"的宽度作为标准
        hanziHeight = g.getFont().getHeight(); // 获取字体高度
        hanziFont = g.getFont();
    }

    public static void setScreenSize(Canvas canvas) {
        screenWidth = canvas.getWidth();
        screenHeight = canvas.getHeight();
    }
}
