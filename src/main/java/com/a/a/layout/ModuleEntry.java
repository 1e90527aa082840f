/*
 * Holds one module's id, type, group, source rectangle and optional extra text, built either from
 * values or from a split description line.
 */
package com.a.a.layout;

public class ModuleEntry {

    public ModuleEntry(int id, String type, int color, int x, int y, int width, int height,
                String par) {
        this.id = id;
        this.type = type;
        // The color argument is kept in the group field.
        this.group = color;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.extra = par;
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    public ModuleEntry(String[] args) {
        // Only the id is hex, so "01A" gives 26; the other numeric fields are decimal, with index
        // 2 going to group.
        id = Integer.parseInt(args[0], 16); // 注意这里按16进制解析
        type = args[1];
        group = Integer.parseInt(args[2]);
        x = Integer.parseInt(args[3]);
        y = Integer.parseInt(args[4]);
        width = Integer.parseInt(args[5]);
        height = Integer.parseInt(args[6]);

        // The eighth field is optional; without it extra becomes empty rather than null.
        if (args.length > 7) {
            this.extra = args[7];
        } else {
            extra = "";
        }
    }

    int id;
    String type;
    int group;
    int x, y, width, height;
    String extra;
}
