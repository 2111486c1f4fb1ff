/*
 * Writes report content as comma-separated text to a stream the caller supplies, one line for each
 * report row. A whole result workbook is exported report by report, each with the paper setting at
 * the same index. Paged reports are first turned into a page set and written page by page, while
 * other reports are written directly. Every report or page goes through exportReport, which pads
 * each row to the full column count and quotes the fields that need it.
 */
package com.fr.report.io;

import com.fr.base.FRContext;
import com.fr.base.Style;
import com.fr.base.file.ConfigManager;
import com.fr.report.CellElement;
import com.fr.report.ClippedECPage;
import com.fr.report.ECReport;
import com.fr.report.ElementGetter;
import com.fr.report.PageSet;
import com.fr.report.PaperSetting;
import com.fr.report.ResultReport;
import com.fr.report.ResultWorkBook;
import com.fr.report.core.executor.LazyPageReport;
import com.fr.report.core.executor.PagedReport;
import com.fr.report.core.ReportUtils;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.Format;
import java.util.Iterator;
import java.util.List;

public class CSVExporter extends AbstractAppExporter {

  /**
   * The writer is only flushed and never closed, so the caller's stream stays open for the next
   * report or page. For example, cells at columns 0 and 3 of a 5-column report give the line
   * a,,,d, because the gap and the tail are filled with empty fields.
   */
  private void exportReport(OutputStream out, ElementGetter re) throws Exception {
    PrintWriter pw = new PrintWriter(new OutputStreamWriter(out, ConfigManager.getInstance().getServerCharset()));
    Object value = null;
    Format format = null;
    int columnCount = re.getColumnCount();
    for (int r = 0; r < re.getRowCount(); r++) {
      StringBuffer rowString = new StringBuffer();
      Iterator row = re.getRow(r);
      int ciLast = 0;
      while (row.hasNext()) {
        CellElement ce = (CellElement) row.next();
        int ci = ce.getColumn();
        for (; ciLast < ci; ciLast++) {
          if (ciLast != 0) rowString.append(',');
          rowString.append("");
        }
        value = ce.getValue();
        if (value == null) value = "";
        format = ce.getStyle().getFormat();
        // Column 0 gets no leading comma, so a row never starts with a separator.
        if (ci != 0) rowString.append(',');
        rowString.append(csvField(Style.valueToText(value, format)));
        ciLast = ci + 1;
      }
      for (; ciLast < columnCount; ciLast++) {
        if (ciLast != 0) rowString.append(',');
        rowString.append("");
      }
      pw.println(rowString.toString());
    }
    pw.flush();
  }

  private static String csvField(String text) {
    if (text == null || (text.indexOf(',') < 0 && text.indexOf('"') < 0
        && text.indexOf('\n') < 0 && text.indexOf('\r') < 0)) {
      return text;
    }
    // Embedded quotes are doubled inside the surrounding quotes, so a,"b" becomes "a,""b""".
    return "\"" + text.replace("\"", "\"\"") + "\"";
  }

  public void export(OutputStream out, ResultWorkBook book) throws Exception {
    List paperSettings = ReportUtils.getPaperSettingListFromWorkBook(book);
    // Paper settings are looked up by the report's index, so the list must hold an entry for every
    // report.
    for (int i = 0, len = book.getReportCount(); i < len; i++) {
      export(out, book.getResultReport(i), (PaperSetting) paperSettings.get(i));
    }
  }

  private void export(OutputStream out, ResultReport re, PaperSetting ps) throws Exception {
    if (re instanceof LazyPageReport || re instanceof PagedReport) {
      FRContext.getLogger().info("LayerReport start export");
      PageSet pageSet = re.generateReportPageSet(ps);
      // The page set returned by getTraversingCase is the one written, and it is released once it
      // has been written.
      PageSet flatted = pageSet.getTraversingCase();
      export(out, flatted);
      flatted.release();
    } else if (re != null) {
      FRContext.getLogger().info("UnLayerReport start export");
      exportReport(out, (ECReport) re);
    }
  }

  public void export(OutputStream out, PageSet pageSet) throws Exception {
    for (int i = 0; i < pageSet.size(); i++) {
      ClippedECPage page = ExporterUtils.support(pageSet.getPage(i));
      // The loop stops at the first page that ExporterUtils.support rejects, so no page after it
      // is written.
      if (page == null) break;
      exportReport(out, page);
    }
  }
}
