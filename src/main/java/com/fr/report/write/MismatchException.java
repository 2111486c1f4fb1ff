package com.fr.report.write;

/**
 * The condition of a submiter is not met, so it does not submit.
 */
public class MismatchException extends Exception {

    public MismatchException() {
        super();
    }
}
