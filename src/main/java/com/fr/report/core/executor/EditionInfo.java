package com.fr.report.core.executor;

/**
 * Edition of the running server. No licence ships, so there is no edition.
 */
public class EditionInfo {

    private EditionInfo() {
    }

    /**
     * The registered edition: none (0).
     */
    public static int getEdition() {
        return 0;
    }
}
