package com.ixdaro.tracing.impl;

import java.util.List;
import java.util.logging.Logger;

/**
 * Defines the set of levels supported by the {@link Tracing} facility.
 * <p>
 * The enum constants declare whether a given task should be traced.
 *
 */
public enum SpanLevel {
    /**
     * Places no tracing.
     */
    NONE {
        @Override
        public boolean shouldCreateSpan(Object caller) {
            return false;
        }
    },
    /**
     * Places spans on important task classes.
     */
    SPECIFIC {
        @Override
        public boolean shouldCreateSpan(Object caller) {
            // Matching uses the simple class name only, so any two classes with the same simple
            // name in different packages are both traced. A null caller throws
            // NullPointerException here.
            return getImportantTasks().contains(caller.getClass().getSimpleName());
        }
    },
    /**
     * Places spans for tasks of the task scheduler.
     */
    TASK {
        @Override
        public boolean shouldCreateSpan(Object caller) {
            // Every caller gets a span, whatever its class.
            return true;
        }
    };

    /**
     * Default important tasks, listed using their class simple name.
     */
    public static final List<String> DEFAULT_IMPORTANT_TASKS = List.of(
            "QueryExecutionTask",
            "MdxAsynchronousExecutionTask",
            "ProduceResultTask"
    );
    // Currently observed tasks, initialized with the default list
    private static List<String> IMPORTANT_TASKS = List.copyOf(DEFAULT_IMPORTANT_TASKS);

    /**
     * Get the list of ActivePivot tasks to be monitored in {@code SPECIFIC} span level.
     *
     * @return the important tasks that are presently observed
     */
    public static List<String> getImportantTasks() {
        // The list returned is an unmodifiable copy taken at the last set call, so callers cannot
        // change it in place.
        return IMPORTANT_TASKS;
    }

    /**
     * Set the list of ActivePivot tasks to be monitored in {@code SPECIFIC} span level.
     *
     * @param importantTasks the list of important tasks to be observed
     */
    public static void setImportantTasks(final List<String> importantTasks) {
        // List.copyOf rejects a null list or null elements, and later changes to the caller's list
        // have no effect. The field is not volatile, so a change made on another thread may be
        // seen late.
        IMPORTANT_TASKS = List.copyOf(importantTasks);
        Logger.getLogger(Tracing.class.getName())
                .info("The set of monitored tasks have been modified. The monitored classes under the "
                        + "SPECIFIC span level are now :" + IMPORTANT_TASKS.toString());
    }

    /**
     * Tells whether this particular span level instance should observe the {@code caller}.
     *
     * @param caller whose class type could be observed according to the level
     * @return {@code true} if the caller should be wrapped by a span according to the level
     */
    public abstract boolean shouldCreateSpan(Object caller);
}
