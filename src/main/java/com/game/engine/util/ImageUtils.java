/*
 * Static helpers for MIDP lcdui images. Most read an image into an ARGB int array with getRGB,
 * rewrite the pixels, and rebuild the image with createRGBImage with alpha processing on; a
 * failure in those steps gives null. Scaling skips pixel arrays and instead draws the source
 * through one-pixel clips in two passes. Mutable working images come from createMutableImage,
 * which prefers the APIBridge graphics helper and falls back to an image built from pixels.
 */
package com.game.engine.util;

import com.game.battle.GameConfig;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import java.io.IOException;

import me.gall.verdandi.APIBridge;
import me.gall.verdandi.APINotAvailableException;

public class ImageUtils {
    /**
     * The image is as wide as RichText measures the string and one font height tall, and is
     * requested transparent. Anchor 20 is TOP|LEFT. It is then enlarged by 3/2, so 40 by 12
     * becomes 60 by 18; if that throws, the unscaled image is returned.
     */
    public static Image renderText(Graphics g, String str, int color) {
        int strLength = RichText.measureGraphicsWidth(g, str.toCharArray(), color);
        Image dialogImage = ImageUtils.createMutableImage(strLength, g.getFont().getHeight(), 0, 0);
        Graphics dg = dialogImage.getGraphics();
        RichText.drawRichText(dg, str, 0, 0, color, 20);
        try {
            dialogImage = ImageUtils.scaleByRatio(dialogImage, 3, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialogImage;
    }

    /**
     * 90, 180 and 270 use the Sprite transforms ROT90 (5), ROT180 (3) and ROT270 (6), and 900 and
     * 2700 use MIRROR_ROT90 (7) and MIRROR_ROT270 (4). Angle 0 mirrors left to right and 1800
     * flips top to bottom, both by copying pixels. Any other angle returns src itself; any
     * exception returns null.
     */
    public static Image rotate(Image src, int angle) {
        Image dialogTitle = src;
        try {
            int pixelNum = src.getWidth() * src.getHeight();
            int[] rgb = new int[pixelNum];
            int[] rgb2 = new int[pixelNum];
            src.getRGB(rgb, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
            // Pure white of any alpha becomes fully transparent white. Only the 0 and 1800
            // branches read this array, so the transform branches keep white as it was.
            for (int i = 0; i < rgb.length; i++) {
                if ((rgb[i] & 0x00FFFFFF) == 0x00ffffff) {
                    rgb[i] = 0x00ffffff;
                }
            }
            switch (angle) {
                case 0:
                    for (int i = 0; i < src.getWidth(); i++) {
                        for (int j = 0; j < src.getHeight(); j++) {
                            rgb2[i + j * src.getWidth()] = rgb[(src.getWidth() - 1 - i) + j * src.getWidth()];
                        }
                    }
                    dialogTitle = Image.createRGBImage(rgb2, src.getWidth(), src.getHeight(), true);
                    break;
                case 1800:
                    for (int i = 0; i < src.getHeight(); i++) {
                        for (int j = 0; j < src.getWidth(); j++) {
                            rgb2[i * src.getWidth() + j] = rgb[(src.getHeight() - 1 - i) * src.getWidth() + j];
                        }
                    }
                    dialogTitle = Image.createRGBImage(rgb2, src.getWidth(), src.getHeight(), true);
                    break;
                case 900:
                    dialogTitle = Image.createImage(src, 0, 0, src.getWidth(), src.getHeight(), 7);
                    break;
                case 2700:
                    dialogTitle = Image.createImage(src, 0, 0, src.getWidth(), src.getHeight(), 4);
                    break;
                case 90:
                    dialogTitle = Image.createImage(src, 0, 0, src.getWidth(), src.getHeight(), 5);
                    break;
                case 180:
                    dialogTitle = Image.createImage(src, 0, 0, src.getWidth(), src.getHeight(), 3);
                    break;
                case 270:
                    dialogTitle = Image.createImage(src, 0, 0, src.getWidth(), src.getHeight(), 6);
                    break;
            }
        } catch (Exception e) {
            System.out.println("err" + e.toString());
            dialogTitle = null;
        }
        return dialogTitle;
    }

    //缩放
    public static Image scaleByRatio(Image src, int N, int M) {
        // Multiplies before the integer division: 100 by 50 with N 3 and M 2 gives 150 by 75.
        int width = src.getWidth() * N / M;
        int height = src.getHeight() * N / M;
        return resize(src, width, height);
    }

    /**
     * Copies the w by h block at (x, y) out of the full pixel array; a block reaching past the
     * source throws inside the try and gives null.
     */
    public static Image cropRegion(Image src, int x, int y, int w, int h) {
        Image dialogTitle = null;
        int pixelNum = src.getWidth() * src.getHeight();
        int[] rgb = new int[pixelNum];
        try {
            src.getRGB(rgb, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
            int[] jpg_rgb = new int[w * h];

            for (int i = 0; i < jpg_rgb.length; i++) {
                // i % w is the column and i / w the row within the block: with w 4, i 5 reads
                // (x+1, y+1).
                jpg_rgb[i] = rgb[x + i % w + (y + i / w) * src.getWidth()];
            }
            dialogTitle = Image.createRGBImage(jpg_rgb, w, h, true);
        } catch (Exception err) {
        }
        return dialogTitle;
    }

    public static Image fromPixels(int[] rgb, int width, int height) {
        Image image = null;
        try {
            image = Image.createRGBImage(rgb, width, height, true);
        } catch (Exception e) {
        }
        return image;
    }

    /**
     * Moves every pixel's alpha by speed, up toward 255 when rr is true and down toward 0 when
     * false, writing back into pixels before drawing. Returns true while any pixel still changed,
     * so a caller can repeat each frame until it gets false. Null pixels draw nothing and return
     * false.
     */
    public static boolean applyFadeEffect(Graphics graphics, int[] pixels, int startY, int endY, int speed, boolean rr) {
        int screenWidth = GameConfig.screenWidth;
        int screenHeight = GameConfig.screenHeight;
        // These are half the screen width and height; pixels is read as one block of that size
        // with scan length quarterWidth.
        int quarterWidth = screenWidth / 2;
        int quarterHeight = screenHeight / 2;
        if (pixels != null) {
            boolean b = false;
            int alpha;
            for (int i = 0; i < pixels.length; i++) {
                alpha = ((pixels[i] & 0xff000000) >>> 24);
                if (rr) {
                    if (alpha < 255) {
                        alpha = alpha + speed;
                        alpha = Math.min(255, alpha);
                        int alphaInt = (alpha << 24);
                        // Keeps the colour and replaces the top byte; alpha is already within 0 to
                        // 255, so the addition cannot carry.
                        pixels[i] = (((pixels[i] & 0xffffff)));
                        pixels[i] += alphaInt;
                        b = true;
                    }
                } else {
                    if (alpha > 0) {
                        alpha = alpha - speed;
                        alpha = Math.max(0, alpha);
                        int alphaInt = (alpha << 24);
                        pixels[i] = (((pixels[i] & 0xffffff)));
                        pixels[i] += alphaInt;
                        b = true;
                    }
                }
            }
            // Draws the same block four times as a 2 by 2 grid, with startY as the grid's left x
            // and endY as its top y.
            for (int i = 0; i < 2; i++) {
                graphics.drawRGB(pixels, 0, quarterWidth, startY + i * quarterWidth, endY, quarterWidth, quarterHeight, true);
                graphics.drawRGB(pixels, 0, quarterWidth, startY + i * quarterWidth, endY + quarterHeight, quarterWidth, quarterHeight, true);
            }
            return b;
        }
        return false;
    }

    /**
     * rgb is added, not masked, so it should hold only the low 24 colour bits.
     */
    public static int[] createFilledPixels(int width, int height, int rgb, boolean transparent) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            if (transparent) {
                pixels[i] = (0x00 << 24) + (rgb);
            } else {
                pixels[i] = (0xff << 24) + (rgb);
            }
        }
        return pixels;
    }

    public static int[] getPixels(Image image0) {
        int pixelNum = image0.getWidth() * image0.getHeight();
        int[] rgb = new int[pixelNum];
        image0.getRGB(rgb, 0, image0.getWidth(), 0, 0, image0.getWidth(), image0.getHeight());
        return rgb;
    }

    /**
     * Row-major, with the width taken from the first row, so every row must be at least that long;
     * an empty outer array throws. toRows does the reverse.
     */
    public static int[] flatten(int[][] rgb2) {
        int width = rgb2[0].length;
        int height = rgb2.length;
        int[] rgb = new int[width * height];
        for (int temp = 0; temp < height; temp++) {
            for (int temp1 = 0; temp1 < width; temp1++) {
                rgb[temp * width + temp1] = rgb2[temp][temp1];
            }
        }
        return rgb;
    }

    /**
     * Adds alpha to the top byte of every pixel that is not fully transparent. The sum wraps
     * modulo 256 because carry past bit 31 is lost, so opaque 0xFF plus 0x40 becomes 0x3F.
     */
    public static Image shiftAlpha(Image image, int alpha) {
        Image img = null;
        try {
            int pixelNum = image.getWidth() * image.getHeight();
            int[] rgb = new int[pixelNum];
            image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
            for (int i = 0; i < rgb.length; i++) {
                if ((rgb[i] & 0xff000000) != 0) {
                    rgb[i] += (alpha << 24) & 0xff000000;
                }
            }
            img = Image.createRGBImage(rgb, image.getWidth(), image.getHeight(), true);
        } catch (Exception e) {
        }
        return img;
    }

    /**
     * 缩放图片
     */
    public static Image resize(Image src, int width, int height) {
        int destWidth = width;
        int destHeight = height;
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        // A matching size returns src itself, not a copy. Otherwise this is a separable
        // nearest-neighbour scale: width goes into tmp at the source height, then tmp's height
        // goes into a new image.
        if (srcWidth != destWidth || srcHeight != destHeight) {
            Image tmp = createMutableImage(destWidth, srcHeight, 0, 0);
            Graphics g = tmp.getGraphics();
            // dx is the source step per destination column in 16.16, and sx starts half a step in
            // so each column samples its centre. Drawing src shifted by sx>>16 under a one-column
            // clip puts that source column at x: 100 to 50 wide gives dx 2.0 and source columns 1,
            // 3, 5 and so on.
            int dx = (srcWidth << 16) / destWidth;
            int sx = dx / 2;
            for (int x = 0; x < destWidth; ++x) {
                g.setClip(x, 0, 1, srcHeight);
                g.drawImage(src, x - (sx >> 16), 0, 20);
                sx += dx;
            }
            // 竖方向缩放
            src = createMutableImage(destWidth, destHeight, 0, 0);
            g = src.getGraphics();
            int dy = (srcHeight << 16) / destHeight;
            int sy = dy / 2;
            for (int y = 0; y < destHeight; ++y) {
                g.setClip(0, y, destWidth, 1);
                g.drawImage(tmp, 0, y - (sy >> 16), 20);
                sy += dy;
            }
        }
        return src;
    }

    public static int[][] toRows(int[] rgb, int width, int height) {
        int[][] rgb2 = new int[height][width];
        for (int temp = 0; temp < rgb2.length; temp++) {
            for (int temp1 = 0; temp1 < rgb2[temp].length; temp1++) {
                rgb2[temp][temp1] = rgb[temp * width + temp1];
            }
        }
        return rgb2;
    }

    /**
     * Pixels whose full ARGB equals color become 0xff00, which has alpha 0 and so turns
     * transparent; a colour differing only in alpha does not match.
     */
    public static Image replaceColor(Image img, int color) {
        Image img2 = null;
        try {
            int pixelNum = img.getWidth() * img.getHeight();
            int[] rgb = new int[pixelNum];
            img.getRGB(rgb, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
            for (int i = 0; i < rgb.length; i++) {
                if (rgb[i] == color) {
                    rgb[i] = 0xff00;
                }
            }
            img2 = Image.createRGBImage(rgb, img.getWidth(), img.getHeight(), true);
        } catch (Exception e) {
        }
        return img2;
    }

    /**
     * 图片缩放并标记透明点
     */
    public static Image resizeWithMarker(Image src, int newWidth, int newHeight) {
        // Scales like resize, but into Image.createImage buffers. The result is centred (anchor 3
        // is HCENTER|VCENTER) on a src-sized canvas filled with -65281 (0xFFFF00FF), and
        // replaceColor then clears that fill. The output keeps the source size: a smaller scale
        // leaves a transparent border, a larger one is cropped, and scaled pixels of that exact
        // colour also vanish.
        int destWidth = newWidth;
        int destHeight = newHeight;
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        Image tmp = Image.createImage(destWidth, srcHeight);
        Graphics g = tmp.getGraphics();

        // 横方向缩放
        int dx = (srcWidth << 16) / destWidth;
        int sx = dx / 2;
        for (int x = 0; x < destWidth; ++x) {
            g.setClip(x, 0, 1, srcHeight);
            g.drawImage(src, x - (sx >> 16), 0, 20);
            sx += dx;
        }

        // 竖方向缩放
        Image scaled = Image.createImage(destWidth, destHeight);
        g = scaled.getGraphics();

        int dy = (srcHeight << 16) / destHeight;
        int sy = dy / 2;
        for (int y = 0; y < destHeight; ++y) {
            g.setClip(0, y, destWidth, 1);
            g.drawImage(tmp, 0, y - (sy >> 16), 20);
            sy += dy;
        }

        Image ddfImg = Image.createImage(src.getWidth(), src.getHeight());
        Graphics g1 = ddfImg.getGraphics();
        g1.setColor(-65281);
        g1.fillRect(0, 0, ddfImg.getWidth(), ddfImg.getHeight());
        g1.drawImage(scaled, src.getWidth() >> 1, src.getHeight() >> 1, 3);
        return replaceColor(ddfImg, -65281);
    }

    /**
     * On any failure, retries with the text before the first '.' plus ".jpg", so "/ui/bg.png"
     * becomes "/ui/bg.jpg". A path with no '.' makes substring throw from inside the catch. If
     * both loads fail, null is returned.
     */
    public static Image loadImage(String imgPath) {
        Image img = null;
        try {
            img = Image.createImage(imgPath);
        } catch (Exception e) {
            try {

                img = Image.createImage(imgPath.substring(0, imgPath.indexOf(".")) + ".jpg");
            } catch (IOException e1) {
                System.out.println("创建图片失败" + e.toString() + imgPath);

                e1.printStackTrace();
            }
        }
        return img;
    }

    /**
     * If loadImage returns null, getWidth throws NullPointerException.
     */
    public static int[] loadPixelsFromFile(String imagePath) {
        int[] rgb;
        Image img = null;
        img = loadImage(imagePath);


        int pixelNum = img.getWidth() * img.getHeight();
        rgb = new int[pixelNum];
        img.getRGB(rgb, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
        return rgb;
    }

    public static Image resizeWithOverlay(Image src, int newWidth, int newHeight) {
        // Same scale and centring as resizeWithMarker, but the canvas is not filled, so
        // replaceColor clears only scaled pixels that are exactly -65281.
        int destWidth = newWidth;
        int destHeight = newHeight;
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        Image tmp = Image.createImage(destWidth, srcHeight);
        Graphics g = tmp.getGraphics();

        // 横方向缩放
        int dx = (srcWidth << 16) / destWidth;
        int sx = dx / 2;
        for (int x = 0; x < destWidth; ++x) {
            g.setClip(x, 0, 1, srcHeight);
            g.drawImage(src, x - (sx >> 16), 0, 20);
            sx += dx;
        }

        // 竖方向缩放
        Image scaled = Image.createImage(destWidth, destHeight);
        g = scaled.getGraphics();

        int dy = (srcHeight << 16) / destHeight;
        int sy = dy / 2;
        for (int y = 0; y < destHeight; ++y) {
            g.setClip(0, y, destWidth, 1);
            g.drawImage(tmp, 0, y - (sy >> 16), 20);
            sy += dy;
        }

        Image ddfImg = Image.createImage(src.getWidth(), src.getHeight());
        Graphics g1 = ddfImg.getGraphics();
        g1.drawImage(scaled, src.getWidth() >> 1, src.getHeight() >> 1, 3);

        ddfImg = replaceColor(ddfImg, -65281);
        return ddfImg;
    }

    /**
     * Image i gets i*(256/step) added to its alpha through shiftAlpha, so the wrap decides the
     * result. With step 4, an opaque source gives alphas 255, 63, 127 and 191 for indices 0 to 3.
     * step 0 throws ArithmeticException.
     */
    public static Image[] createAlphaSteps(Image source, int step) {
        int alphaStep = 256 / step;

        Image[] images = new Image[step];
        for (int i = step - 1; i >= 0; i--) {
            images[i] = shiftAlpha(source, i * alphaStep);
        }
        return images;
    }

    /**
     * Stores the APIBridge helper in the shared GameConfig.graphicsUtil as a side effect. If the
     * helper returns null or is unavailable, createFilledImage builds the image from pixels
     * instead. fillColor should hold only 24 bits, since it is ORed under alpha<<24.
     */
    public static Image createMutableImage(int width, int height,
                                           int fillColor, int alpha) {
        Image image = null;

        try {
            GameConfig.graphicsUtil = APIBridge.getGraphicsUtil();
            image = GameConfig.graphicsUtil
                    .createMutableAlphaImage(width, height, (alpha << 24) | fillColor);
            if (image == null) {
                image = createFilledImage(width, height, fillColor, alpha);
            }
        } catch (APINotAvailableException e) {
            image = createFilledImage(width, height, fillColor, alpha);
        }
        return image;
    }

    /**
     * Keeps each visible pixel's own alpha and replaces its colour; fully transparent pixels are
     * left alone.
     */
    public static Image recolorKeepAlpha(Image image, int fillColor) {
        Image image0 = null;
        try {
            int pixNum = image.getWidth() * image.getHeight();
            int[] rgb = new int[pixNum];
            image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
            for (int i = 0; i < rgb.length; i++) {
                int alpha = rgb[i] & 0xff000000;
                if (alpha != 0) {
                    rgb[i] = alpha | fillColor;
                }
            }
            image0 = Image.createRGBImage(rgb, image.getWidth(), image.getHeight(), true);
        } catch (Exception e) {
        }
        return image0;
    }

    /**
     * Every visible pixel, whatever its alpha, gets the same given alpha, so soft edges become
     * uniform. A failure prints the trace and returns null.
     */
    public static Image recolorWithAlpha(Image image, int rgb, int alpha) {
        Image image0;
        try {
            int pixNum = image.getWidth() * image.getHeight();
            int[] pixels = new int[pixNum];
            image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
            for (int i = 0; i < pixels.length; i++) {
                int alphatem = pixels[i] & 0xff000000;
                if (alphatem != 0) {
                    pixels[i] = (alpha << 24) | rgb;
                }
            }
            image0 = Image.createRGBImage(pixels, image.getWidth(), image.getHeight(), true);
        } catch (Exception e) {
            e.printStackTrace();
            image0 = null;
        }
        return image0;
    }

    private static Image createFilledImage(int width, int height,
                                           int fillColor, int alpha) {
        Image img = null;
        try {
            int pixNum = width * height;
            int[] rgb = new int[pixNum];
            for (int i = 0; i < rgb.length; i++) {
                rgb[i] |= (alpha << 24) | fillColor;
            }
            img = Image.createRGBImage(rgb, width, height, true);

        } catch (Exception e) {
        }
        return img;
    }

    /**
     * le11 is blue times red times green divided by 255 twice, so white gives 255 and grey 128
     * gives 32. Each output channel is le11 times that channel of rgb over 255, so white tinted
     * with 0x80FF00 stays 0x80FF00. Source alpha is kept; shifting back by 24 undoes the sign
     * extension.
     */
    public static Image tintImage(Image image, int rgb) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] rgb2 = new int[w * h];
        image.getRGB(rgb2, 0, w, 0, 0, w, h);
        int srcColor, alpha, srcAlpha, le11, r, g, b;
        for (int j = 0; j < rgb2.length; j++) {
            srcColor = rgb2[j];
            alpha = (rgb & 0xff000000) >> 24;
            le11 = ((srcColor & 0xff) * (((srcColor & 0xff0000) >> 16) * ((srcColor & 0xff00) >> 8))) / 255 / 255;
            r = (le11 * ((rgb&16711680) >> 16)/255) & 0xff;
            g = (le11 * ((rgb&65280) >> 8)/255) & 0xff;
            b = (le11 * (rgb&255)/255) & 0xff;
            srcAlpha = (srcColor & 0xff000000) >> 24;
            rgb2[j] = srcAlpha << 24 | r << 16 | g << 8 | b;
        }
        return fromPixels(rgb2, w, h);
    }
    /**
     * 按宽对图片切割
     *
     * @param image
     * @param tileWidth
     * @param tileHeight
     * @return
     */
    public static Image[] splitTiles(Image image, int tileWidth, int tileHeight) {
        // Cuts tiles left to right along the top edge, so a 96-wide image with tileWidth 32 gives
        // 3. A width that is not a multiple prints a message and returns null. tileHeight is not
        // checked, and a tile that does not fit becomes null through cropRegion.
        int w = image.getWidth();
        int count = w / tileWidth;
        int h = image.getHeight();
        Image[] images = new Image[count];
        if (w % tileWidth != 0) {//对不上号
            System.out.println("图片组出错");
            images = null;
        } else {
            for (int i = 0; i < images.length; i++) {
                images[i] = cropRegion(image, i * tileWidth, 0, tileWidth, tileHeight);
            }
        }
        return images;
    }

    public static Image createBlankImage(int width, int height) {
        return Image.createImage(width, height);
    }

    /**
     * Any exception, including one from a null buffer, gives null.
     */
    public static Image decodeImage(byte[] buffer) {
        Image image = null;
        try {
            image = Image.createImage(buffer, 0, buffer.length);
        } catch (Exception e) {
        }
        return image;
    }


}
