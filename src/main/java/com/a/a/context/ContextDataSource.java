package com.a.a.context;

import com.app.core.event.ContextEvent;
import com.app.core.model.ConfigItem;
import com.app.core.source.AbstractSource;
import com.app.core.source.SourceReader;

import java.util.List;
import java.util.Map;

/**
 * Package-private, so it is built only by ContextParser when a context element closes.
 */
public class ContextDataSource extends AbstractSource<ContextEvent> {
    ContextDataSource( List<ConfigItem> items, String contextType,
                      Map<String, String> extraInfo ) {
        super( items, contextType, extraInfo );
    }

    @Override
    public SourceReader<ContextEvent> createReader( String sourceName ) {
        // Each reader gets the key and the loaded properties held by the superclass, along with
        // the requested source name.
        return new ContextSourceReader( key, sourceName, _loadedInfo );
    }
}
