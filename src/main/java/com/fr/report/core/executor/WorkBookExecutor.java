/*
 * Executes every template report of a WorkBook into one result workbook for a chosen mode: page,
 * write, analysis, edit or form. Each public getter installs a mode-specific executor, runs the
 * reports, builds the result book from that executor's reportList, and clears the executor in a
 * finally block. Reports first execute directly. Sheets that instead register a WorkSheetExecutor
 * through prepareReport are run later by the inherited scheduler loop, which calls back into the
 * protected methods here. currentIndex links each callback to the report being handled, so calls
 * must not overlap.
 */
package com.fr.report.core.executor;

import com.fr.base.core.list.IntList;
import com.fr.base.core.util.ListMap;
import com.fr.report.AnalyECReport;
import com.fr.report.AnalyRWorkBook;
import com.fr.report.AnalyReport;
import com.fr.report.AnalyWorkBook;
import com.fr.report.FormECReport;
import com.fr.report.FormRWorkBook;
import com.fr.report.FormWorkBook;
import com.fr.report.PageRWorkBook;
import com.fr.report.PageReport;
import com.fr.report.PageWorkBook;
import com.fr.report.ResultElementCase;
import com.fr.report.ResultReport;
import com.fr.report.ResultWorkBook;
import com.fr.report.TemplateElementCase;
import com.fr.report.TemplateReport;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.WriteECReport;
import com.fr.report.WriteRWorkBook;
import com.fr.report.WriteWorkBook;
import com.fr.script.core.parser.SheetIntervalLiteral;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 本类实现基于block这个模板概念下的调度方法，有个相关方法prepareReport
 */
public class WorkBookExecutor extends AbstractBlockScheduler {
	/**
	 * When null, every getter returns null and the scheduler lists are never built.
	 */
	private WorkBook workBook;
	/**
	 * Non-null only during a getter call. Every scheduler callback dereferences it, so the
	 * callbacks work only inside executeReports.
	 */
	private BaseExecutor currentExecutor;
	
	/**
	 * Each scheduler list gets one slot per report, in book order: state 0, no block, no time, and
	 * a dependency row of reportCount zeros. blockMap keys the template reports by report name.
	 */
	public WorkBookExecutor(WorkBook workBook, Map params) {
		super();
		
		if (workBook != null) {
			this.blockMap = new ListMap(workBook.getReportCount());
			this.states = new IntList(workBook.getReportCount());
			this.blocks = new ArrayList(workBook.getReportCount());
			this.dependencies = new ArrayList(workBook.getReportCount());
			this.times = new ArrayList(workBook.getReportCount());
			int reportCount = workBook.getReportCount();
	        for (int i = 0; i < reportCount; i++) {
	        	TemplateReport report = workBook.getTemplateReport(i);
	            blockMap.put(workBook.getReportName(i), report);
				states.add(0);
				blocks.add(null);
	            dependencies.add(new int[reportCount]);
	            times.add(null);
	        }
		}        

		this.workBook = workBook;
		
		this.params = params;
	}
	

	/**
	 * If recordCount is larger than the last report index, executeReports returns at once. For
	 * example, with two reports a recordCount of 3 yields a page book that holds only the copied
	 * book attributes and no reports.
	 */
	public PageWorkBook getPageWorkBook(int recordCount) {
		if (workBook == null) {
			return null;
		}
		
		currentExecutor = new PageExecutor();
		executeReports(recordCount);
		try{
			return (PageWorkBook)currentExecutor.getResultWorkBook();
		} finally {
			currentExecutor = null;
		}
	}

	/**
	 * Runs with recordCount -1, which never triggers the early return, so every report is
	 * processed.
	 */
	public WriteWorkBook getWriteWorkBook() {
		if (workBook == null) {
			return null;
		}
		currentExecutor = new WriteExecutor();
		executeAll();
		try {
			return (WriteWorkBook)currentExecutor.getResultWorkBook();
		} finally {
			currentExecutor = null;
		}
	}

	public AnalyWorkBook getAnalysisWorkBook() {
		if (workBook == null) {
			return null;
		}
		currentExecutor = new AnalysisExecutor();
		executeAll();
		try {
			return (AnalyWorkBook)currentExecutor.getResultWorkBook();
		} finally {
			currentExecutor = null;
		}
	}

	/**
	 * Uses EditExecutor, which builds its result the same way as the analysis mode.
	 */
	public AnalyWorkBook getEditWorkBook() {
		if (workBook == null) {
			return null;
		}
		currentExecutor = new EditExecutor();
		executeAll();
		try {
			return (AnalyWorkBook)currentExecutor.getResultWorkBook();
		} finally {
			currentExecutor = null;
		}
	}

	public FormWorkBook getFormWorkBook() {
		if (workBook == null) {
			return null;
		}
		currentExecutor = new FormExecutor();
		executeAll();
		try {
			return (FormWorkBook)currentExecutor.getResultWorkBook();
		} finally {
			currentExecutor = null;
		}
	}

	/**
	 * Holds one result report per template index. Slots stay null until the report, or its block
	 * through setReport or applyResultAt, produces a result.
	 */
	private abstract class BaseExecutor {
		protected List reportList;

		BaseExecutor() {
			super();
			initReportList();
		}

		/**
		 * Rebuilds the list as reportCount nulls. Subclass constructors that call it again simply
		 * replace it with a fresh list.
		 */
		void initReportList() {
			reportList = new ArrayList(workBook.getReportCount());
			int reportCount = workBook.getReportCount();
			for (int index = 0; index < reportCount; index++) {
				reportList.add(null);
			}
		}

		abstract void executeReport(TemplateReport report);

		void setReport(int index, ResultReport report) {
			reportList.set(index, report);
		}
		
		abstract ResultWorkBook getResultWorkBook();
		
		abstract int getBookType();
		
		/**
		 * Copies every named table data, and the web and export attributes when they are present,
		 * from the template book into the result book.
		 */
		protected void copyBookAttributes(ResultWorkBook result) {
			if (result == null) {
				return;
			}
			Iterator it = workBook.getTableDataNameIterator();
			while (it.hasNext()) {
				String name = (String)it.next();
				result.putTableData(name, workBook.getTableData(name));
			}
			if (workBook.getReportWebAttr() != null) {
				result.setReportWebAttr(workBook.getReportWebAttr());
			}
			if (workBook.getReportExportAttr() != null) {
				result.setReportExportAttr(workBook.getReportExportAttr());
			}
		}
	}

	private class PageExecutor extends BaseExecutor {
		PageRWorkBook pageBook = null;
		
		 /**
		  * A non-null result fills the slot at currentIndex and sets that report's state to 1. A
		  * null result leaves both unchanged for the block scheduler to handle.
		  */
		 public void executeReport(TemplateReport report) {
			 PageReport resultReport = report.execute(params, WorkBookExecutor.this);
			 if (resultReport != null) {
		            reportList.set(currentIndex, resultReport);
		            states.set(currentIndex, 1);
		     }
		 }

		 /**
		  * The book is built once and cached, so later calls return the same object. Null slots
		  * are skipped, so only produced reports are added.
		  */
		 ResultWorkBook getResultWorkBook() {
			 if (pageBook == null) {
				 pageBook = new PageRWorkBook(params);
				 copyBookAttributes(pageBook);
				 int reportCount = reportList.size();
				 for (int index = 0; index < reportCount; index++) {
					 if (reportList.get(index) != null) {
						 pageBook.addReport(workBook.getReportName(index), (PageReport)reportList.get(index));
					 }
				 }
			 }
			 
			 return pageBook;
		 }
		 
		 /**
		  * Book type codes passed to blocks are page 0, write 1, form 2, and analysis and edit 3.
		  */
		 int getBookType() {
			 return 0;
		 }
		 
		 
	}
	
	private class WriteExecutor extends BaseExecutor {
		WriteRWorkBook writeBook;
		
		WriteExecutor() {
			super();
			initReportList();
		}
		
		public void executeReport(TemplateReport report) {
			WriteECReport block = report.execute4Write(params, WorkBookExecutor.this);
			if (block != null) {
				reportList.set(currentIndex, block);
				states.set(currentIndex, 1);
			}
		}

		ResultWorkBook getResultWorkBook() {
			if (writeBook == null) {
				writeBook = new WriteRWorkBook(params);
				copyBookAttributes(writeBook);
				int reportCount = reportList.size();
				for (int index = 0; index < reportCount; index++) {
					if (reportList.get(index) != null) {
						writeBook.addReport(workBook.getReportName(index), (WriteECReport)reportList.get(index));
					}
				}
			}
			
			return writeBook;
		}
		
		int getBookType() {
			return 1;
		}
	}

	private class AnalysisExecutor extends BaseExecutor {
		AnalyRWorkBook analysisBook;
		
		AnalysisExecutor() {
			super();
			initReportList();
		}
		
		public void executeReport(TemplateReport report) {
			AnalyReport analysisReport = report.execute4Analysis(params, WorkBookExecutor.this);
			if (analysisReport != null) {
				reportList.set(currentIndex, analysisReport);
				states.set(currentIndex, 1);
			}
		}

		/**
		 * Unlike the page and write builders, this adds every slot, including null ones, under its
		 * report name.
		 */
		ResultWorkBook getResultWorkBook() {
			if (analysisBook == null) {
				analysisBook = new AnalyRWorkBook(params);
				copyBookAttributes(analysisBook);
				int reportCount = reportList.size();
				for (int index = 0; index < reportCount; index++) {
					analysisBook.addReport(workBook.getReportName(index), (AnalyReport)reportList.get(index));
				}
			}
			
			return analysisBook;
		}

		int getBookType() {
			return 3;
		}
	}

	/**
	 * Inherits the analysis result builder and book type 3; the only difference is that reports
	 * run through execute4Edit.
	 */
	private class EditExecutor extends AnalysisExecutor {
		EditExecutor() {
			super();
			initReportList();
		}
		
		public void executeReport(TemplateReport report) {
			AnalyECReport analyReport = report.execute4Edit(params, WorkBookExecutor.this);
			if (analyReport != null) {
				reportList.set(currentIndex, analyReport);
				states.set(currentIndex, 1);
			}
		}
	}

	private class FormExecutor extends BaseExecutor {
		FormRWorkBook formBook;

		private FormExecutor() {
		}
		
		public void executeReport(TemplateReport report) {
			FormECReport formReport = report.execute4Form(params, WorkBookExecutor.this);
			if (formReport != null) {
				reportList.set(currentIndex, formReport);
				states.set(currentIndex, 1);
			}
		}

		/**
		 * Like the analysis builder, this adds null slots too.
		 */
		ResultWorkBook getResultWorkBook() {
			if (formBook == null) {
				formBook = new FormRWorkBook(params);
				copyBookAttributes(formBook);
				int reportCount = reportList.size();
				for (int index = 0; index < reportCount; index++) {
					formBook.addReport(workBook.getReportName(index), (FormECReport)reportList.get(index));
				}
			}
			
			return formBook;
		}
		
		int getBookType() {
			return 2;
		}
	}
	
    private void executeAll() {
    	executeReports(-1);
    }

    /**
     * The direct pass sets currentIndex before each call so that executeReport, and any
     * prepareReport it triggers, write to the right slot. The loop then runs ready blocks until
     * findReadyBlock reports none.
     */
    private void executeReports(int recordCount) {
    	if (recordCount > (blockMap.size() - 1)) {
    		return;
    	}
    	
    	int reportCount = blockMap.size();
        for (int index = 0; index < reportCount; index++) {
            TemplateReport report = (TemplateReport)blockMap.getByIndex(index);
            currentIndex = index;
            currentExecutor.executeReport(report);
        }
        
        
        while(findReadyBlock(recordCount)) {
            ReportDataModelProvider block = getCurrentBlock();
            executeBlock(block);
        }
    }
    
	/**
	 * 为当前表创建一个block执行对象并登记到blocks中，用于基于block的调度，返回null。
	 */
	public ResultReport prepareReport(WorkSheet sheet, int maxSize) {
		// Gives the block executor the sheet's own table data source and replaces any block
		// already stored at currentIndex.
		WorkSheetExecutor r = new WorkSheetExecutor(sheet, params, this, sheet.getTableDataSource());
		this.blocks.set(currentIndex, r);
		return null;
	}


	/**
	 * A missing block counts as time 0.
	 */
	protected long computeTime(ReportDataModelProvider block) {
		return block == null ? 0 : block.getCurrentTime(currentExecutor.getBookType());
	}


	/**
	 * Stores the block's result at currentIndex rather than at an index derived from the block, so
	 * currentIndex must point to that block's report.
	 */
	protected void setBlockResult(ReportDataModelProvider block, long time) {
		currentExecutor.setReport(
		        currentIndex , 
		        block.createResultECReport(currentExecutor.getBookType(),time)
		        );
	}


	/**
	 * times.get(i) is unboxed to a long, so a time must have been recorded for slot i before this
	 * runs.
	 */
	protected void applyResultAt(int i) {
		currentExecutor.setReport(
		        i, 
		        ((ReportDataModelProvider)blocks.get(i)).createResultECReport(currentExecutor.getBookType(),(Long)times.get(i))
		        );
	}


	/**
	 * Every element of onBlocks must be a SheetIntervalLiteral; its sheet name is the block name.
	 */
	protected String getBlockNameAt(List onBlocks, int i) {
		return ((SheetIntervalLiteral)onBlocks.get(i)).getSheetName();
	}


	protected TemplateElementCase getTemplateCell(int i) {
		return (TemplateElementCase)blockMap.getByIndex(i);
	}


	/**
	 * Reads the current executor's list, so the slot is null until that report has a result.
	 */
	protected ResultElementCase getResultCell(int i) {
		return (ResultElementCase)currentExecutor.reportList.get(i);
	}
}
