/*
 * Saves result workbooks, through ResultWorkBookIO and the current environment, to the given path
 * with .cpr appended, using one shared instance.
 */
package com.fr.report.io;

import com.fr.base.FRContext;
import com.fr.report.AnalyWorkBook;
import com.fr.report.PageRWorkBook;
import com.fr.report.ResultWorkBook;

import java.util.Map;

public class DefaultResultSaver implements ResultSaver {

  private static DefaultResultSaver INSTANCE = new DefaultResultSaver();

  public static DefaultResultSaver getInstance() {
    return INSTANCE;
  }

  private DefaultResultSaver() {
  }

  public void saveCommon(ResultWorkBook book, String filePath, Map export) throws Exception {
    // The common part is written as a PageRWorkBook; an edit book (AnalyRWorkBook) is carried
    // over into one.
    if (!(book instanceof PageRWorkBook)) {
      PageRWorkBook pageBook = new PageRWorkBook(book.getExecuteParameters());
      for (int i = 0; i < book.getReportCount(); i++) {
        pageBook.addReport(book.getReportName(i), book.getResultReport(i));
      }
      book = pageBook;
    }
    // The two save methods differ only in the final flag, true here and false in saveAll, and in
    // this one first copying other book types into a PageRWorkBook.
    ResultWorkBookIO.writeResultWorkBook(FRContext.getCurrentEnv(), book, filePath + ".cpr", true);
  }

  public void saveAll(AnalyWorkBook fineBook, String filePath, Map export) throws Exception {
    ResultWorkBookIO.writeResultWorkBook(FRContext.getCurrentEnv(), fineBook, filePath + ".cpr", false);
  }

}
