package com.fr.report.core.executor;

import com.fr.report.ResultReport;

/**
 * A result report that executes its pages on demand; exports treat it like a lazy page report.
 */
public interface ExecutorReport extends ResultReport {
}
