/*
 * Checks a Logback setup in which each LoggerContext, told apart by its name, writes to a file of
 * its own in a temporary directory. It also checks that ContextEntryHandler treats an event that
 * carries the finalize-session marker as the end of a context's life.
 */
package com.a.a.context;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.qos.logback.classic.ClassicConstants;
import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.classic.spi.LoggingEvent;
import ch.qos.logback.core.status.Status;
import ch.qos.logback.core.status.StatusUtil;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ContextEntryHandlerTest {

	@TempDir
	Path dir;

	/**
	 * Builds a new context with that name, points the outDir property at the temporary directory,
	 * and configures it from the logback.xml resource next to this class.
	 */
	private LoggerContext configured(String name) throws Exception {
		LoggerContext context = new LoggerContext();
		context.setName(name);
		context.putProperty("outDir", dir.toString());
		JoranConfigurator configurator = new JoranConfigurator();
		configurator.setContext(context);
		configurator.doConfigure(getClass().getResource("logback.xml"));
		// Fails with the full status list if any status since time 0 reached WARN.
		assertTrue(new StatusUtil(context).getHighestLevel(0) < Status.WARN, () -> context.getStatusManager().getCopyOfStatusList().toString());
		return context;
	}

	@Test
	void sendsEachContextToItsOwnFile() throws Exception {
		LoggerContext alpha = configured("alpha");
		LoggerContext beta = configured("beta");
		alpha.getLogger("game.Shop").info("alpha one");
		beta.getLogger("game.Shop").info("beta one");
		// This debug event must not reach alpha.log, so that file holds exactly one line.
		alpha.getLogger("game.Shop").debug("below the root level");
		// Both contexts are stopped before the files are read, which stops their appenders.
		alpha.stop();
		beta.stop();
		assertEquals(Arrays.asList("[alpha] INFO  game.Shop - alpha one"), Files.readAllLines(dir.resolve("alpha.log"), StandardCharsets.UTF_8));
		assertEquals(Arrays.asList("[beta] INFO  game.Shop - beta one"), Files.readAllLines(dir.resolve("beta.log"), StandardCharsets.UTF_8));
	}

	@Test
	void finalizeSessionMarkerEndsAContext() {
		LoggerContext context = new LoggerContext();
		LoggingEvent event = new LoggingEvent("x", context.getLogger("x"), Level.INFO, "bye", null, null);
		// The same event is false without the marker and true once it is set.
		assertFalse(new ContextEntryHandler().eventMarksEndOfLife(event));
		event.setMarker(ClassicConstants.FINALIZE_SESSION_MARKER);
		assertTrue(new ContextEntryHandler().eventMarksEndOfLife(event));
	}
}
