/*
 * Contract for building an analysis definition from a reportlet request, failing with
 * WebletException.
 */
package com.fr.web.core.analysis;

import com.fr.analysis.core.AnalysisDefinition;
import com.fr.web.ReportletRequest;
import com.fr.web.WebletException;

public interface AnalyDefCreator {
public AnalysisDefinition createAnalyDef(ReportletRequest req)throws WebletException;
}
