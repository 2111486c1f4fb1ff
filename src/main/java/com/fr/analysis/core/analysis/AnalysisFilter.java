/*
 * Empty abstract base for filter-kind analyses; adds nothing to Analysis.
 */
package com.fr.analysis.core.analysis;

public abstract class AnalysisFilter extends Analysis {
}
