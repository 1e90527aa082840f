/*
 * Builds one Logback appender from a configuration fragment for a sifting appender. Parsing starts
 * at a root element named "configuration", and each configuration/appender element becomes an
 * appender kept in a fresh appender bag. While parsing, the properties are the parent's property
 * map with key mapped to value. buildInterpreter must run before getAppender, because it puts the
 * bag in place.
 */
package com.a.a.context;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.classic.util.DefaultNestedComponentRules;
import ch.qos.logback.core.Appender;
import ch.qos.logback.core.joran.action.ActionConst;
import ch.qos.logback.core.joran.action.AppenderAction;
import ch.qos.logback.core.joran.spi.DefaultNestedComponentRegistry;
import ch.qos.logback.core.joran.spi.ElementPath;
import ch.qos.logback.core.joran.spi.ElementSelector;
import ch.qos.logback.core.joran.spi.RuleStore;
import ch.qos.logback.core.sift.SiftingJoranConfiguratorBase;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the one appender of a context from the items kept by ContextDataSource, with the key
 * set to the context's name on top of the properties loaded by the parent configuration.
 */
public class ContextSourceReader extends SiftingJoranConfiguratorBase<ILoggingEvent> {
    ContextSourceReader( String key, String sourceName, Map<String, String> loadedInfo ) {
        super( key, sourceName, loadedInfo );
    }

    @Override
    protected ElementPath initialElementPath() {
        // The base path of the element tree. The appender selector added below is written relative
        // to this root.
        return new ElementPath( "configuration" );
    }

    @Override
    protected void addInstanceRules( RuleStore rs ) {
        super.addInstanceRules( rs );
        // Adds an appender rule on top of the base rules, so configuration/appender elements are
        // built instead of being ignored.
        rs.addRule( new ElementSelector( "configuration/appender" ), new AppenderAction<ILoggingEvent>() );
    }

    @Override
    protected void addDefaultNestedComponentRegistryRules( DefaultNestedComponentRegistry registry ) {
        // Uses logback-classic's default nested-component classes, so nested elements such as an
        // encoder with no class attribute still resolve.
        DefaultNestedComponentRules.addDefaultNestedComponentRegistryRules( registry );
    }

    @Override
    protected void buildInterpreter() {
        super.buildInterpreter();
        // AppenderAction stores each appender it builds in this bag, keyed by name, so the bag has
        // to exist before interpretation starts.
        interpreter.getInterpretationContext().getObjectMap().put( ActionConst.APPENDER_BAG, new HashMap<String, Appender<?>>() );
        // Works on a copy so the parent's map is left untouched; mapping key to value lets ${key}
        // resolve to this sift's value.
        Map<String, String> properties = new HashMap<String, String>( parentPropertyMap );
        properties.put( key, value );
        interpreter.setInterpretationContextPropertiesMap( properties );
    }

    @Override
    @SuppressWarnings( "unchecked" )
    public Appender<ILoggingEvent> getAppender() {
        Map<String, Appender<?>> appenders = ( Map<String, Appender<?>> ) interpreter.getInterpretationContext().getObjectMap().get( ActionConst.APPENDER_BAG );
        // Checks that the bag holds exactly one appender. An empty bag returns null; with several,
        // the one returned is whichever the HashMap iterator yields first.
        oneAndOnlyOneCheck( appenders );
        return appenders.isEmpty() ? null : ( Appender<ILoggingEvent> ) appenders.values().iterator().next();
    }
}
