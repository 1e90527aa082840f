/*
 * Static number helpers: hex formatting, index lookup, integer parsing, and random integers drawn
 * from one shared Random.
 */
package com.game.engine.util;

import java.util.Random;

public class NumberUtils {
    public static Random random = new Random();

    public static String toHexString(int color) {
        return Integer.toHexString(color).toUpperCase();
    }

    public static int indexOfValue(int id, int[] values) {
        for (int index = 0; index < values.length; index++) {
            if (id == values[index])
                return index;
        }
        return -1;
    }

    /**
     * Cuts at the first '.', with no rounding: "12.7" gives 12 and "-3.5" gives -3.
     */
    public static int parseIntLenient(final String s) {
        if (s.indexOf(".") != -1) {
            return Integer.parseInt(s.substring(0, s.indexOf(".")));
        }
        return Integer.parseInt(s);
    }

    public static int[] parseIntArray(String[] numbers) {
        int[] ids = new int[numbers.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = Integer.parseInt(numbers[i].trim());
        }
        return ids;
    }

    /**
     * Masking the sign bit keeps the draw non-negative before the modulo, so (-5, 5) works mod 11
     * and adds -5, giving -5 to 5 inclusive.
     */
    public static int randomInRange(int minimum, int maximum) {
        return (random.nextInt() & Integer.MAX_VALUE)%(maximum-minimum+1)+minimum;
    }

    public static int random(int minimum, int maximum) {
        return randomInRange(minimum, maximum);
    }
}
