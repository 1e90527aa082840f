package com.a.a.context;

import com.app.core.event.ContextEvent;
import com.app.core.parse.ImplementedBy;
import com.app.core.source.AbstractSourceHandler;
import com.app.core.source.Source;

public class ContextEntryHandler extends AbstractSourceHandler {
    @Override
    @ImplementedBy(DefaultContextSource.class)
    public void add( Source source ) {
        super.add( source );

    }

    @Override
    protected boolean accepts( Object item ) {
        // Items must be ContextEvents. Events with no flags are rejected.
        return hasContextFlag( ( ContextEvent ) item );
    }

    protected boolean hasContextFlag( ContextEvent item ) {
        com.app.core.flags.FlagSet flags = item.getFlags();
        return flags==null ? false : flags.contains( com.app.core.constants.FlagConstants.CONTEXT );
    }

    @Override
    protected long getSortKey( Object item ) {
        // Sources are ordered by the event timestamp.
        return timeStampOf( ( ContextEvent ) item );

    }

    protected long timeStampOf( ContextEvent item ) {
        return item.getTimeStamp();
    }
}
