/*
 * Holds four public integer stats alongside a string-keyed Hashtable of arbitrary objects.
 */
package com.game.battle;

import java.util.Hashtable;

public class PropertyBag
{
    public int statOne;
    public int statTwo;
    public int statThree;
    public int statFour;
    Hashtable values;

    public PropertyBag()
    {
        this.values = new Hashtable();
    }

    /**
     * Returns null for a key that was never set.
     */
    public Object getProperty(final String key)
    {
        if (this.values.containsKey(key))
        {
            return this.values.get(key);
        }

        return null;
    }

    /**
     * Hashtable rejects null keys and values with a NullPointerException; setting an existing key
     * replaces its value.
     */
    public void setProperty(final String key, final Object value)
    {
        this.values.put(key, value);
    }
}
