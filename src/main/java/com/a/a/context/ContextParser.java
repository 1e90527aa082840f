/*
 * Joran action that records every SAX event inside its element and, when the element closes, hands
 * them to the enclosing ContextEntryHandler as a ContextDataSource. begin must run first, since it
 * creates the list and registers this listener; end unregisters before building the factory.
 */
package com.a.a.context;

import ch.qos.logback.core.joran.action.Action;
import ch.qos.logback.core.joran.event.InPlayListener;
import ch.qos.logback.core.joran.event.SaxEvent;
import ch.qos.logback.core.joran.spi.InterpretationContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;

public class ContextParser extends Action implements InPlayListener {
    List<SaxEvent> items;

    public ContextParser() {
    }

    @Override
    public void inPlay( SaxEvent item ) {
        items.add( item );
    }

    @Override
    public void end( InterpretationContext handlerContext, String localName ) {
        handlerContext.removeInPlayListener( this );
        // Only a ContextEntryHandler on top of the object stack receives the factory; otherwise
        // the recorded events are dropped.
        Object top = handlerContext.peekObject();
        if( top instanceof ContextEntryHandler ) {
            ContextEntryHandler entryHandler = ( ContextEntryHandler ) top;
            Map<String, String> loadedInfo = handlerContext.getCopyOfPropertyMap();
            entryHandler.setAppenderFactory( new ContextDataSource( items, entryHandler.getDiscriminatorKey(), loadedInfo ) );
        }
    }

    @Override
    public void begin( InterpretationContext handlerContext, String localName, Attributes atts ) {
        // A fresh list for each element keeps events from an earlier element out of this one.
        items = new ArrayList<SaxEvent>();
        handlerContext.addInPlayListener( this );

    }

    public List<SaxEvent> getItems() {
        return items;
    }
}
