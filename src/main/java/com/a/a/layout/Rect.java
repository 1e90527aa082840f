/*
 * Mutable integer rectangle that keeps two views in step, x, y, width, height and left, top,
 * right, bottom, plus an integer center. Its mode string decides how the third and fourth values
 * are read: "xywh" as size, "xyxy" as the far corner. setRect and parseRect each rebuild every
 * derived field, and the intersection, containment and nearness tests read whichever view suits
 * them, so both views must agree.
 */
package com.a.a.layout;

public class Rect {
    public int x;
    public int y;
    public int width;
    public int height;
    public int left;
    public int right;
    public int centerX;
    public int centerY;
    public int top;
    public int bottom;
    public String type;

    /**
     * Cleared once a known mode fills the fields; stays true after the default constructor or an
     * unknown mode.
     */
    boolean unset = true;

    public Rect() {

        // All coordinates stay zero until update or parseRect runs.
        this.type = "xywh";
    }

    public Rect(int x, int y, int p3, int p4, String rectType) {
        setRect( x, y, p3, p4, rectType );
    }

    private void setRect(int x, int y, int p3, int p4, String type) {
        this.type = type;

        if (type.equals( "xywh" )) {
            this.x = x;
            this.y = y;
            this.width = p3;
            this.height = p4;

            left = x;
            top = y;
            right = x + p3;
            bottom = y + p4;
            unset = false;

        } else if (type.equals( "xyxy" )) {
            this.x = x;
            this.y = y;
            this.width = p3 - x;
            this.height = p4 - y;

            left = x;
            top = y;
            right = p3;
            bottom = p4;

            unset = false;

        } else {
            // An unknown mode only prints; coordinates keep their old values, yet type is already
            // replaced and the center is recomputed.
            System.out.println( "//构造矩形模式错误!!//" );
        }
        // Integer division: x 10 and width 5 give centerX 12.
        centerX = this.x + this.width / 2;
        centerY = this.y + this.height / 2;
    }

    public static boolean intersects(int x, int y, int width, int height, int x2,
                                     int y2, int width2, int height2) {
        // Any zero width or height means no intersection; touching edges count, so (0,0,10,10) and
        // (10,0,5,5) intersect because 10 <= 10.
        return width != 0 && height != 0 && width2 != 0 && height2 != 0
                && (x <= x2 + width2 && x2 <= x + width
                && y <= y2 + height2 && y2 <= y + height);
    }

    public static boolean intersects(Rect r1, Rect r2) {

        return intersects( r1.x, r1.y, r1.width, r1.height, r2.x, r2.y, r2.width,
                           r2.height );
    }

    /**
     * 判定本区域是否含有另一区域
     *
     * @param r2 Rect
     * @param t  String "10" 不能有重边
     * @return boolean
     */
    public boolean containsRect(Rect r2, String t) {

        boolean flag;

        // "10" needs strict insideness, so a shared edge fails; "11" allows shared edges; any
        // other mode throws.
        if (t.equals( "10" )) { // 10位模式不能有重边
            flag = r2.x > this.x && r2.y > this.y && r2.right < this.right &&
                    r2.bottom < this.bottom;

        }
        else if (t.equals( "11" )) { // 11位模式能有重边
            flag = r2.x >= this.x && r2.y >= this.y && r2.right <= this.right &&
                    r2.bottom <= this.bottom;
        }
        else {
            throw new IllegalArgumentException( "type 类型不对！" );
        }
        return flag;
    }

    public Rect copy() {
        Rect newRect;
        newRect = new Rect();
        // For xyxy the far corner is passed, so setRect rebuilds the same rectangle in the same
        // mode.
        boolean xyxy = "xyxy".equals( this.type );
        newRect.setRect( this.x, this.y, xyxy ? this.right : this.width,
                         xyxy ? this.bottom : this.height, this.type );

        return newRect;
    }

    public void update(int x, int y, int p3, int p4, String type) {
        setRect( x, y, p3, p4, type );
    }

    public void update(Rect r) {

        // This rectangle always switches to xywh mode, whatever mode r has.
        setRect( r.x, r.y, r.width, r.height, "xywh" );
    }

    public void parseRect(String data, String type) {

        this.type = type;
        int IndexOfFirstTab;
        String[] module = new String[4];

        // Up to three tab cuts fill the first slots and the remainder goes to slot 3; with fewer
        // than three tabs some slots stay null and Integer.parseInt throws.
        for (int i = 0; i < 4; i++) {
            IndexOfFirstTab = data.indexOf( "\t" );

            if (IndexOfFirstTab == -1) {
                break;
            }
            module[i] = data.substring( 0, IndexOfFirstTab );
            data = data.substring( IndexOfFirstTab ).trim();
        }
        module[3] = data;

        if (type.equals( "xywh" )) {
            x = Integer.parseInt( module[0] );
            y = Integer.parseInt( module[1] );
            width = Integer.parseInt( module[2] );
            height = Integer.parseInt( module[3] );

            left = x;
            top = y;
            right = x + width;
            bottom = y + height;
            unset = false;
        }
        else if (type.equals( "xyxy" )) {
            left = Integer.parseInt( module[0] );
            top = Integer.parseInt( module[1] );
            right = Integer.parseInt( module[2] );
            bottom = Integer.parseInt( module[3] );

            x = left;
            y = top;
            width = right - left;
            height = bottom - top;
            unset = false;
        }
        else {
            System.out.println( "//构造矩形模式错误!!//" );
        }
        centerX = x + width / 2;
        centerY = y + height / 2;
    }

    /**
     * Inclusive test against the edges widened by range; range 0 matches containsPoint.
     */
    public boolean isNear(int x, int y, int range) {
        return x >= this.left - range && x <= this.right + range
                && y >= this.top - range
                && y <= this.bottom + range;
    }

    public boolean containsPoint(int x, int y) {
        return x >= this.left && x <= this.right && y >= this.top &&
                y <= this.bottom;
    }

    /**
     * 高精度矩形缩小百分比
     *
     * @param k int 的范围（10,9,8,7,6,5,4,3,2,1,0）
     */
    public void shrink(int k) {
        // k is the tenths kept, so each side moves in by size*(10-k)/20: width 100 and k 8 move
        // each side 10, leaving 80, and k 10 changes nothing.
        int _x = this.left + this.width * (10 - k) * 10 / 100 / 2;
        int _y = this.top + this.height * (10 - k) * 10 / 100 / 2;
        int _x2 = this.right - this.width * (10 - k) * 10 / 100 / 2;
        int _y2 = this.bottom - this.height * (10 - k) * 10 / 100 / 2;

        setRect( _x, _y, _x2, _y2, "xyxy" );

    }

    @Override
    public String toString() {
        // Only the xywh view is printed.
        return "x:" + this.x + " y:" + this.y + "  w:" + this.width + "  h:" +
                this.height;
    }
}
