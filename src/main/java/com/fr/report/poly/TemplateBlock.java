/*
 * Contract for a template-sheet block: it snaps its size to rows and columns, clears content,
 * takes block attributes, reports property changes and builds the executer that computes it.
 */
package com.fr.report.poly;

import com.fr.form.PropertyChangeNotifier;
import com.fr.report.Block;
import com.fr.report.TemplateReport;
import com.fr.report.core.executor.PolySheetExecuter;
import com.fr.report.core.executor.ReportDataModelProvider;

import java.util.Map;

/**
 * 改进Report Block接口 
 */
public interface TemplateBlock extends Block,PropertyChangeNotifier {
	public void reCalculatorBlockSize();
	void setBlockAttr(PolyBlockAttr blockAttr);
	public void reset();
	public ReportDataModelProvider createExecuter(TemplateReport box, Map dcs, PolySheetExecuter polySheetExecuter);
}
