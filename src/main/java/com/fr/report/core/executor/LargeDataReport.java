package com.fr.report.core.executor;

import com.fr.report.ResultReport;

/**
 * A result report over large data, read page by page; exports use the large data page export
 * for it.
 */
public interface LargeDataReport extends ResultReport {
}
