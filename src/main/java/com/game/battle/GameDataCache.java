/*
 * Caches text resources by path in a shared static map. It also parses the card database into a
 * static list of strings the first time a card or the card count is asked for.
 */
package com.game.battle;

import com.game.engine.util.RichText;

import java.util.HashMap;
import java.util.Vector;

public class GameDataCache
{
    private static Vector cardNames;

    /**
     * Maps resource path to its text; entries stay until evictText removes them.
     */
    static HashMap textCache = new HashMap();

    public static String readCachedText(final String content)
    {
        return readText(content, true);
    }

    public static void evictText(final String key)
    {
        if (textCache.containsKey(key))
        {
            textCache.remove(key);
        }
    }

    public static String getCardData(final int index)
    {
        loadCardDatabase();
        // An index outside 0 to count-1 throws from Vector.elementAt.
        return (String) cardNames.elementAt(index);
    }

    /**
     * A cached entry is returned even when useCache is false; the flag only decides whether a
     * fresh read gets stored.
     */
    public static String readText(final String filename, final boolean useCache)
    {
        String result = null;
        final boolean contains = textCache.containsKey(filename);

        if (contains)
        {
            result = (String) textCache.get(filename);
        }
        else
        {
            result = RichText.readUtf16Resource(filename);

            if (useCache)
            {
                textCache.put(filename, result);
            }
        }

        return result;
    }

    /**
     * Runs once: CardCount gives the number of entries, and entry i is the trimmed text between
     * the CardIndex=i tags, stored at position i.
     */
    private static void loadCardDatabase()
    {
        if (cardNames == null)
        {
            cardNames = new Vector();
            final String cardInfo = RichText.readUtf16Resource("/GameData/CardDataBase.gdb");
            final String sCount = RichText.extractSegment(cardInfo, "<CardCount>", "</CardCount>", "010").trim();
            final int count = Integer.parseInt(sCount);

            for (int i = 0; i < count; i++)
            {
                String item = RichText.extractSegment(cardInfo, "<CardIndex=" + i + ">", "</CardIndex=" + i + ">", "010").trim();
                cardNames.addElement(item);
            }
        }
    }

    public static int getCardCount()
    {
        loadCardDatabase();
        return cardNames.size();
    }

    public static void clearState() {}

    public static void releaseState() {}
}
