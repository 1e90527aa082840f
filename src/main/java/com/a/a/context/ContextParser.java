package com.a.a.context;

import com.app.core.config.ElementAction;
import com.app.core.model.ConfigItem;
import com.app.core.model.ItemContainer;
import com.app.core.parse.ParseContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;

public class ContextParser extends ElementAction implements ItemContainer {
    List<ConfigItem> items;

    public ContextParser() {
    }

    @Override
    public void addItem( ConfigItem item ) {
        items.add( item );
    }

    @Override
    public void finishElement( ParseContext handlerContext, String localName ) {
        // This pops itself first so that peek sees the enclosing object. A source is built only
        // when that object is a ContextEntryHandler. Otherwise the collected items are discarded.
        handlerContext.popObject( this );
        Object top = handlerContext.peekObject();
        if( top instanceof ContextEntryHandler ) {
            ContextEntryHandler entryHandler = ( ContextEntryHandler ) top;
            Map<String, String> loadedInfo = handlerContext.getProperties();
            entryHandler.add( new ContextDataSource( items, entryHandler.getKeyName(), loadedInfo ) );
        }
    }

    @Override
    public void startElement( ParseContext handlerContext, String localName, Attributes atts ) {
        // Each element starts a fresh list. addItem before startElement would find items null.
        items = new ArrayList<ConfigItem>();
        handlerContext.pushObject( this );

    }

    public List<ConfigItem> getItems() {
        return items;
    }
}
