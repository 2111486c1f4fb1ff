package com.fr.report.core.executor;

/**
 * Edition state of the executor. No licence ships, so the state is the unregistered one.
 */
public class ExecutorHelper {

    private ExecutorHelper() {
    }

    /**
     * The current edition state: none (0).
     */
    public static int getCurrentState() {
        return 0;
    }
}
