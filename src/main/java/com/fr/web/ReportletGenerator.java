/*
 * Produces a Reportlet for a given reportlet path name.
 */
package com.fr.web;

public interface ReportletGenerator {
    public Reportlet generate(String reportletPathName);
}
