/*
 * Stores an integer twice: as target, and as a decimal string offset by a random per-instance
 * salt. The two are compared whenever the value is read. A separate displayed value, current,
 * eases toward target one step per stepTowardTarget call, using the rule and speed set by
 * configureEasing. addValue and setValue move target and record the remaining gap in pendingDelta,
 * whose sign sets the easing direction. getValue reads the checked target, while getSmoothValue
 * and getCurrentValue read the eased value.
 */
package com.game.engine.util;

public class GuardedValue {
    private int speed;
    private int mode;
    private int target;
    private int pendingDelta;
    private int current;
    /**
     * Picked once per instance from -5 to 5; every write to encodedValue adds it and getValue
     * subtracts it.
     */
    int salt = NumberUtils.randomInRange(-5, 5);
    private String encodedValue;

    public GuardedValue(int value) {
        encodedValue = String.valueOf(salt + value);
        target = value;
        current = value;
    }

    /**
     * With smooth false, current is returned without advancing the easing.
     */
    public int getCurrentValue(boolean smooth) {
        if (smooth) {
            stepTowardTarget();
        }
        return current;
    }

    /**
     * Only this method is synchronized and calls notifyAll, waking threads waiting on this object.
     * pendingDelta becomes the whole gap from current, not just delta, so an add made during
     * easing resizes later steps from the new gap.
     */
    public synchronized void addValue(int delta) {
        target += delta;
        encodedValue = String.valueOf(Integer.parseInt(encodedValue) + delta);
        pendingDelta = target - current;
        notifyAll();
    }

    /**
     * When the decoded string and target disagree, the string wins: a diagnostic line is printed
     * and target is overwritten from it.
     */
    public int getValue() {
        int currentVal = Integer.parseInt(encodedValue) - salt;
        if (currentVal == target) {
            return target;
        }
        System.out.println("数值验证未通过，可能非法修改过数值 " + encodedValue + "   " + target + "  "
                + salt + "   " + Integer.parseInt(encodedValue));
        target = Integer.parseInt(encodedValue) - salt;
        return target;
    }

    public int getSmoothValue() {
        stepTowardTarget();
        return current;
    }

    /**
     * Steps use 16.16 fixed point, shifting left 16 before dividing by 100 so the fraction
     * survives. Each branch clamps current to target once it passes it, and a mode other than 0, 1
     * or -1 does nothing.
     */
    public void stepTowardTarget() {
        int step;
        switch (mode) {
            // Mode 0 moves a fixed share of the starting gap: pendingDelta 200 at speed 10 gives
            // (200<<16)/100*10>>16 = 20 per call, arriving in 10 calls.
            case 0:
                if (pendingDelta < 0) {
                    step = (int) ((((long) pendingDelta << 16) / 100 * speed) >> 16);
                    current += step;
                    if (current < target) {
                        current = target;
                    } else {
                        return;
                    }
                } else if (pendingDelta > 0) {
                    step = (int) ((((long) pendingDelta << 16) / 100 * speed) >> 16);
                    current += step;
                    if (current > target) {
                        current = target;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
                break;
            // Mode 1 steps by speed percent of the distance already covered, plus one so the first
            // call moves. A gap of 100 at speed 10 moves 1 per call until about 11 are covered,
            // then 2, and the steps keep growing.
            case 1:
                step = target - current;
                step = ((pendingDelta - step) << 16) / 100 * speed;
                step >>= 16;
                if (pendingDelta < 0) {
                    current += --step;
                    if (current < target) {
                        current = target;
                    } else {
                        return;
                    }
                } else if (pendingDelta > 0) {
                    current += ++step;
                    if (current > target) {
                        current = target;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
                break;
            // Mode -1 steps by speed percent of the remaining distance, plus one so it cannot
            // stall short: 100 left at speed 10 gives a step of 11.
            case -1:
                step = (((target - current) << 16) / 100) * speed;
                step >>= 16;
                if (pendingDelta < 0) {
                    current += --step;
                    if (current < target) {
                        current = target;
                    } else {
                        return;
                    }
                } else if (pendingDelta > 0) {
                    current += ++step;
                    if (current > target) {
                        current = target;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
        }
    }

    /**
     * step is the percentage used by stepTowardTarget; pattern selects mode 0, 1 or -1.
     */
    public void configureEasing(int step, int pattern) {
        speed = step;
        mode = pattern;
    }

    /**
     * Unlike addValue, this does not notify waiting threads.
     */
    public void setValue(int newValue) {
        encodedValue = String.valueOf(salt + newValue);
        target = newValue;
        pendingDelta = target - current;
    }
}
