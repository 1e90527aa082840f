/*
 * Discriminator that sorts logging events by the name of their logger context, falling back to a
 * configurable default when that name is null; its key is fixed to contextName.
 */
package com.a.a.context;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.sift.AbstractDiscriminator;

public class ContextNameKey extends AbstractDiscriminator {
    private static final String KEY = "contextName";
    private String defaultName;

    public ContextNameKey() {
    }

    public void setDefaultName( String _defaultName ) {
        this.defaultName = _defaultName;
    }

    public String getDefaultName() {
        return defaultName;
    }

    @Override
    public String getKey() {
        return KEY;
    }

    @Override
    public String getDiscriminatingValue( Object obj ) {
        return resolveName( ( ILoggingEvent ) obj );
    }

    public void setKey( String key ) {
        // Configuration that tries to set a key always fails here.
        throw new UnsupportedOperationException( "Key cannot be set. Using fixed key " + KEY );
    }

    public String resolveName( ILoggingEvent recentContext ) {
        String name = recentContext.getLoggerContextVO().getName();
        // A null context name yields defaultName, which is itself null until setDefaultName is
        // called.
        return name==null ? defaultName : name;
    }
}
