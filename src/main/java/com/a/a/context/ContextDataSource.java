/*
 * Builds the per-value appenders for ContextEntryHandler by replaying recorded configuration
 * events, taking the events, the discriminator key and the property map that ContextParser
 * supplies.
 */
package com.a.a.context;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.joran.event.SaxEvent;
import ch.qos.logback.core.sift.AbstractAppenderFactoryUsingJoran;
import ch.qos.logback.core.sift.SiftingJoranConfiguratorBase;

import java.util.List;
import java.util.Map;

public class ContextDataSource extends AbstractAppenderFactoryUsingJoran<ILoggingEvent> {
    ContextDataSource( List<SaxEvent> items, String contextType,
                      Map<String, String> extraInfo ) {
        super( items, contextType, extraInfo );
    }

    @Override
    public SiftingJoranConfiguratorBase<ILoggingEvent> getSiftingJoranConfigurator( String sourceName ) {
        // Hands the key, the sifted value and the parent property map to a new
        // ContextSourceReader.
        return new ContextSourceReader( key, sourceName, parentPropertyMap );
    }
}
