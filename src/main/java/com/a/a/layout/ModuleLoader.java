/*
 * Reads a text description of image modules from a resource, parses each module line into a
 * ModuleEntry, and later draws any module by cutting its rectangle out of one shared Image. The
 * constructor runs the whole load: the resource bytes become a string, the module count is read
 * after "Modules:", and each module is found in the MODULES section by its three-digit uppercase
 * hex id and split on tabs by parseModule. drawModule indexes the modules array, so it relies on
 * the load having finished.
 */
package com.a.a.layout;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.engine.util.RichText;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.enhance.MIDPHelper;

/**
 * Loads a module description file from the given folder and keeps one ModuleEntry per module line,
 * all drawn from the same Image.
 */
public class ModuleLoader {

    /**
     * 该类负责加载内置的XJ图块文件
     *
     * @param painter      Image
     * @param folder       String
     * @param resourceName String
     */
    public ModuleLoader(Image painter, String folder, String resourceName) {

        resourcePrefix = folder; // 文件所在目录，注意末尾带斜杠
        resourceSuffix = resourceName; // 描述文件名
        loadModules(painter, folder, resourceName);
    }

    /**
     * 这里是加载的核心代码
     *
     * @param painter    前图
     * @param folderName 目录名称，末尾带斜杠
     * @param fileName   描述文件名
     */
    private void loadModules(Image painter, String folderName, String fileName) {

        int i = 0;

        this.painter = painter;

        // 1. Load data from file

        InputStream in = MIDPHelper.d(this.getClass(), folderName
                + fileName);

        DataInputStream din = new DataInputStream(in);


        byte[] d = null;

        try {
            // The buffer is sized from available(), and reset returns the stream to the marked
            // start before any byte is read.
            din.mark(din.available() + 1);
            int ss = din.available();


            din.reset();
            d = new byte[ss];

            for (int i4 = 0; i4 < d.length; i4++) {
                d[i4] = din.readByte();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                din.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        // The bytes are decoded with the platform default charset; if reading failed, d is still
        // null here.
        String modules = new String(d);

        System.out.println("[正在装载] " + fileName + " [中]");

        // 2. Parse data file to module data

        String modulesCount = RichText.extractSegment(modules, "Modules:", "\n",
                "010");
        // Trimming lets surrounding spaces or a carriage return pass Integer.parseInt.
        moduleCount = Integer.parseInt(modulesCount.trim());

        System.out.println("[共有图块] " + moduleCount + " [块]");

        this.modules = new ModuleEntry[moduleCount];

        // All module lookups below search only this section, not the whole file.
        String moduleSection = RichText.extractSegment(modules, "MODULES\n", "}\n",
                "010"); // 从数据片断分离出模块信息部份

        int lastEndIdx = 0;

        for (int j = 0; j < moduleCount; j++) {

            // 图块编号为三位十六进制数
            String moduleIdx = "000" + toHex(j);

            // Keeps the last three digits: j = 26 gives "1A", padded "0001A", then "01A". From
            // 4096 upward the id is cut to its last three digits and repeats earlier ones.
            moduleIdx = moduleIdx.substring(moduleIdx.length() - 3);

            // Each module line must start with its padded id text for this lookup to find it.
            String module = RichText.extractSegment(moduleSection, moduleIdx,
                                                   "\n", "111"); // 取得本块数据

            this.modules[j] = new ModuleEntry(parseModule(module)); // 将本块数据解析成ModuleEntry对象

            i = modules.indexOf("MD\t0x", lastEndIdx);

            i = modules.indexOf("\n", i);

            lastEndIdx = i;
        }

        System.out.println("[装载] " + fileName + " [完毕]\n");

    }

    /**
     * 画出图块
     *
     * @param g           Graphics
     * @param x           int
     * @param y           int
     * @param whichModule int
     * @param flipIndex   int
     * @param anchor      int
     */
    public void drawModule(Graphics g, int x, int y, int whichModule, int flipIndex,
                           int anchor) {

        // The entry supplies the source rectangle; flipIndex is passed as the drawRegion
        // transform, and anchor places the result at x, y.
        g.drawRegion(painter, this.modules[whichModule].x,
                              this.modules[whichModule].y,
                              this.modules[whichModule].width,
                              this.modules[whichModule].height, flipIndex, x, y,
                anchor);
    }

    public void printText(String s, int parents) {
        System.out.println("[" + parents + "] " + s);
    }

    public void printBool(boolean b, int parents) {
        System.out.println("[" + parents + "] " + b);
    }

    public String[] split(String target, int count, String delimiter) {
        String[] toReturn = new String[count];

        // The first count-1 pieces are cut at each delimiter and the trimmed rest is the last;
        // "a,b, c,d" with count 3 and "," gives "a", "b", "c,d". A missing delimiter makes indexOf
        // return -1 and substring throws.
        for (int i = 0; i < count - 1; i++) {
            toReturn[i] = target.substring(0, target.indexOf(delimiter)); //脱壳后的子弹
            target = target.substring(target.indexOf(delimiter) + 1).trim(); //脱完壳的枪
        }
        toReturn[count - 1] = target.trim();

        return toReturn;
    }

    public void printNumber(int n, int parents) {
        System.out.println("[" + parents + "] " + n);
    }

    public String toHex(int n) {

        // Uppercase digits, e.g. 26 gives "1A", form the ids the loader searches for.
        return Integer.toHexString(n).toUpperCase();
    }

    /**
     * 这个函数解析一行图块描述数据
     *
     * @param xj
     * @return
     */

    public String[] parseModule(String xj) {

        /*example:
         * 000	 MD	 4	 68	 0	 68	 31
         */
        xj = xj.trim();
        int IndexOfFirstTab = 0;
        String[] module;

        // A quoted value becomes the eighth element, and everything from the first quote on is
        // removed before the tab split.
        if (xj.indexOf("\"") != -1) {
            module = new String[8];
            module[7] = RichText.extractSegment(xj, "\"", "\"", "010");

            xj = xj.substring(0, xj.indexOf("\""));
        } else {
            module = new String[7];
        }


        // Six tab cuts fill slots 0 to 5 and the remainder is slot 6; "000\tMD\t4\t68\t0\t68\t31"
        // gives 000, MD, 4, 68, 0, 68, 31. With fewer than six tabs indexOf returns -1 and
        // substring throws.
        for (int i = 0; i < 6; i++) {
            IndexOfFirstTab = xj.indexOf("\t");
            module[i] = xj.substring(0, IndexOfFirstTab);

            xj = xj.substring(IndexOfFirstTab).trim();
        }
        module[6] = xj;


        return module;
    }



    // -----------------------------------------------------------
    // 主要对象存取函数
    // -----------------------------------------------------------

    public Image getPainter() {
        return this.painter;
    }



    // -----------------------------------------------------------
    // 主要对象
    // -----------------------------------------------------------

    public ModuleEntry[] modules;

    // -----------------------------------------------------------
    // 不属于主要类成员在此声明
    // -----------------------------------------------------------

    String resourcePrefix;
    String resourceSuffix;
    /**
     * Taken from the Modules: line and equal to the modules array length after loading.
     */
    int moduleCount;
    String content;
    /**
     * Source image shared by every module, set during loading.
     */
    private Image painter;
}
