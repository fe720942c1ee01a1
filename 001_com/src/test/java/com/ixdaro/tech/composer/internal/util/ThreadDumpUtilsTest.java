/*
 * Checks the text of ThreadDumpUtils.dumpAllThreads for the calling thread, its stack frames and
 * the monitors it holds. It also checks that dumpAllThreadsInLogger writes the dump as a single
 * SEVERE record to the logger named THREAD_DUMP_LOGGER.
 */
package com.ixdaro.tech.composer.internal.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

class ThreadDumpUtilsTest {

	@Test
	void dumpShowsCurrentThreadWithItsFramesAndMonitors() {
		final Thread thread = Thread.currentThread();
		final String dump;
		// Holding the test's own monitor while dumping makes the dump list it as owned by this
		// thread.
		synchronized (this) {
			dump = ThreadDumpUtils.dumpAllThreads();
		}
		// A thread block starts after a blank line with the quoted name, the id and the state. The
		// frame line is checked only up to the file name, so the line number can change without
		// breaking the test.
		assertTrue(dump.contains("\n\n\"" + thread.getName() + "\" - " + thread.getId() + " - RUNNABLE"), dump);
		assertTrue(dump.contains("\n\t at " + getClass().getName() + ".dumpShowsCurrentThreadWithItsFramesAndMonitors("
				+ "ThreadDumpUtilsTest.java:"), dump);
		// A monitor appears as the class name, '@' and the hash code in hex. The test class does
		// not override hashCode, so that is the identity hash.
		assertTrue(dump.contains("\nowns monitor " + getClass().getName() + '@' + Integer.toHexString(hashCode())), dump);
	}

	@Test
	void dumpIsLoggedAsSevere() {
		final List<LogRecord> records = new ArrayList<>();
		final Handler handler = new Handler() {
			public void publish(LogRecord r) { records.add(r); }
			public void flush() {}
			public void close() {}
		};
		final Logger logger = Logger.getLogger("THREAD_DUMP_LOGGER");
		// The handler collects records, and turning off parent handlers keeps the dump from being
		// passed upward. The finally block restores both settings even if the dump throws.
		logger.addHandler(handler);
		logger.setUseParentHandlers(false);
		try {
			ThreadDumpUtils.dumpAllThreadsInLogger();
		} finally {
			logger.removeHandler(handler);
			logger.setUseParentHandlers(true);
		}
		assertEquals(1, records.size());
		assertEquals(Level.SEVERE, records.get(0).getLevel());
		assertTrue(records.get(0).getMessage().contains('"' + Thread.currentThread().getName() + '"'));
	}

}
