package com.a.a.context;

import com.app.core.event.ContextEvent;
import com.app.core.source.AbstractKeyProvider;

public class ContextNameKey extends AbstractKeyProvider {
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
    public String nameOf( Object obj ) {
        // obj must be a ContextEvent, or the cast throws ClassCastException.
        return resolveName( ( ContextEvent ) obj );
    }

    public void setKey( String key ) {
        // The key is fixed as "contextName", so this always throws.
        throw new UnsupportedOperationException( "Key cannot be set. Using fixed key " + KEY );
    }

    public String resolveName( ContextEvent recentContext ) {
        String name = recentContext.getContextInfo().getName();
        // A null name falls back to defaultName, which is null until setDefaultName is called.
        return name==null ? defaultName : name;
    }
}
