/*
 * Wraps the platform ILogger in a lazily created singleton that sends analytics events. The first
 * getInstance call reads the app id, channel id and channel name from a config resource and passes
 * them to the logger. Later calls return the same instance. Each send catches and prints its
 * exceptions, so a failed setup or send does not reach the caller.
 */
package com.game.battle;

import com.game.engine.util.RichText;

import me.gall.verdandi.APIBridge;
import me.gall.verdandi.ILogger;

public class TinybeeLogger
{
    private static TinybeeLogger instance;

    private ILogger logger;

    /**
     * Gates both the setup in getInstance and every send method.
     */
    private boolean enabled = true;

    public static TinybeeLogger getInstance()
    {
        if (instance == null)
        {
            instance = new TinybeeLogger();

            if (instance.enabled)
            {
                try
                {
                    // A failure here is printed and the instance is still returned with logger
                    // possibly unset; later sends then fail inside their own try blocks and are
                    // printed too.
                    final String contents = RichText.readUtf16Resource("/GameData/Tinybee.gdb");
                    final String app_id = RichText.extractSegment(contents, "<AppID>", "</AppID>", "010").trim();
                    final String channel_id = RichText.extractSegment(contents, "<ChannelID>", "</ChannelID>", "010").trim();
                    final String version = RichText.extractSegment(contents, "<ChannelName>", "</ChannelName>", "010").trim();
                    instance.logger = APIBridge.getLoggerUtil();
                    instance.logger.setProperty(app_id, channel_id, version);
                }
                catch (final Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        return instance;
    }

    /**
     * The stored flag is ignored here; the key and value arrays go to the logger as given.
     */
    public void sendEvent(final String event, final String[] key, final String[] value, final boolean stored)
    {
        if (this.enabled)
        {
            try
            {
                this.logger.send(event, key, value);
            }
            catch (final Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the other two send methods, this one only sends when stored is true.
     */
    public void sendEventPair(final String event, final String key, final String value, final boolean stored)
    {
        if (this.enabled && stored)
        {
            try
            {
                this.logger.send(event, key, value);
            }
            catch (final Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public void sendSimpleEvent(final String event, final boolean stored)
    {
        if (this.enabled)
        {
            try
            {
                this.logger.send(event);
            }
            catch (final Exception e)
            {
                e.printStackTrace();
            }
        }
    }

}
