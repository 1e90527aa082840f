/*
 * Sifting appender that routes logging events through a discriminator, which is ContextNameKey
 * when the configuration names no class. An event carrying the finalize-session marker ends the
 * life of the sub-appender it reaches, and each event's own timestamp feeds the base class's
 * timing.
 */
package com.a.a.context;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.joran.spi.DefaultClass;
import ch.qos.logback.core.sift.SiftingAppenderBase;
import ch.qos.logback.core.sift.Discriminator;

public class ContextEntryHandler extends SiftingAppenderBase {
    @Override
    @DefaultClass(ContextNameKey.class)
    public void setDiscriminator( Discriminator source ) {
        super.setDiscriminator( source );

    }

    @Override
    protected boolean eventMarksEndOfLife( Object item ) {
        return hasContextFlag( ( ILoggingEvent ) item );
    }

    protected boolean hasContextFlag( ILoggingEvent item ) {
        org.slf4j.Marker flags = item.getMarker();
        // A null marker counts as no flag; the null check short-circuits before contains is
        // called.
        return flags!=null && flags.contains( ch.qos.logback.classic.ClassicConstants.FINALIZE_SESSION_MARKER );
    }

    @Override
    protected long getTimestamp( Object item ) {
        return timeStampOf( ( ILoggingEvent ) item );

    }

    protected long timeStampOf( ILoggingEvent item ) {
        return item.getTimeStamp();
    }
}
