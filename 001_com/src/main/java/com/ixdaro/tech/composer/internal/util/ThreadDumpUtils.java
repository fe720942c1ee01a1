/*
 * Builds a text dump of every live JVM thread from the platform ThreadMXBean and can write it to a
 * dedicated java.util.logging logger at SEVERE level. Each thread gets a header with name, id,
 * suspension and state, then its blocking lock, owned monitors and synchronizers, then its stack
 * frames; the logger method passes dumpAllThreads as a supplier, so the text is built only if
 * SEVERE is loggable.
 */
package com.ixdaro.tech.composer.internal.util;

import java.lang.management.LockInfo;
import java.lang.management.ManagementFactory;
import java.lang.management.MonitorInfo;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.logging.Logger;

/** Utils dealing with JVM Threads. */
public class ThreadDumpUtils {

  private ThreadDumpUtils() {
    // Utility class
  }

  /** Provides the thread dump string representation from the current JVM. */
  public static String dumpAllThreads() {
    final ThreadMXBean threadBean = ManagementFactory.getThreadMXBean();
    // Both flags true request locked monitors and ownable synchronizers; the call throws
    // UnsupportedOperationException if the JVM cannot monitor them.
    final ThreadInfo[] dump = threadBean.dumpAllThreads(true, true);
    final StringBuilder sb = new StringBuilder();
    for (final ThreadInfo info : dump) {
      // Two newlines precede each thread, so the result starts with a blank line and threads are
      // separated by one.
      sb.append('\n').append('\n');
      sb.append('"').append(info.getThreadName()).append("\" - ").append(info.getThreadId());
      if (info.isSuspended()) {
        sb.append(" - suspended");
      }
      sb.append(" - ").append(info.getThreadState());
      // A null lock name means the thread is neither blocked nor waiting.
      if (info.getLockName() != null) {
        sb.append("\nblocked on ").append(info.getLockName());
        if (info.getLockOwnerName() != null) {
          sb.append(" owned by ").append(info.getLockOwnerName());
        }
      }

      for (final MonitorInfo mi : info.getLockedMonitors()) {
        sb.append("\nowns monitor ")
            .append(mi.getClassName())
            .append('@')
            .append(Integer.toHexString(mi.getIdentityHashCode()));
      }
      for (final LockInfo li : info.getLockedSynchronizers()) {
        sb.append("\nowns synchronizer ")
            .append(li.getClassName())
            .append('@')
            .append(Integer.toHexString(li.getIdentityHashCode()));
      }
      for (final StackTraceElement element : info.getStackTrace()) {
        sb.append("\n\t at ");
        sb.append(element.getClassName()).append('.').append(element.getMethodName()).append('(');
        if (element.isNativeMethod()) {
          sb.append("Native Method");
        } else {
          // An unavailable file name or line number prints as null or a negative value, e.g.
          // (null:-1).
          sb.append(element.getFileName()).append(':').append(element.getLineNumber());
        }
        sb.append(')');
      }
    }
    return sb.toString();
  }

  private static final String THREAD_DUMP_LOGGER_KEY = "THREAD_DUMP_LOGGER";
  private static final Logger THREAD_DUMP_LOGGER = Logger.getLogger(THREAD_DUMP_LOGGER_KEY);

  /** Dumps all the threads in a dedicated logger using <tt>dumpAllThreads</tt> method. */
  public static void dumpAllThreadsInLogger() {
    THREAD_DUMP_LOGGER.severe(ThreadDumpUtils::dumpAllThreads);
  }
}
