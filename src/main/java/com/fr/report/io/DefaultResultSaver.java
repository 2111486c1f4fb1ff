package com.fr.report.io;

import com.fr.base.FRContext;
import com.fr.report.AnalyWorkBook;
import com.fr.report.ResultWorkBook;

import java.util.Map;

public class DefaultResultSaver implements ResultSaver {

  /**
   * A single shared instance; the private constructor prevents any other.
   */
  private static DefaultResultSaver INSTANCE = new DefaultResultSaver();

  public static DefaultResultSaver getInstance() {
    return INSTANCE;
  }

  private DefaultResultSaver() {
  }

  public void saveCommon(ResultWorkBook book, String filePath, Map export) throws Exception {
    // Both save methods append ".cpr" to the path. They differ only in the final flag passed to
    // writeResultWorkBook.
    ResultWorkBookIO.writeResultWorkBook(FRContext.getCurrentEnv(), book, filePath + ".cpr", true);
  }

  public void saveAll(AnalyWorkBook fineBook, String filePath, Map export) throws Exception {
    ResultWorkBookIO.writeResultWorkBook(FRContext.getCurrentEnv(), fineBook, filePath + ".cpr", false);
  }

}
