/*
 * Runs a template workbook in one of five modes (page, analysis, edit, form, write) and exports
 * session workbooks, wrapping each run in the log manager's declare start and end calls and, when
 * the log config allows, writing execution, export, access and print records. Each mode is an
 * ERAdapter constant that supplies the execute call, the record type and the config-gated
 * recorder, so the five public execute methods all share executeAndLogAndRecord. Each record call
 * catches Throwable and only logs warnings, so a failing record manager does not stop execution or
 * export.
 */
package com.fr.report;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.file.ConfigManager;
import com.fr.log.DeclareRecordType;
import com.fr.log.FRLogManager;
import com.fr.log.FRLogger;
import com.fr.report.io.AppExporter;
import com.fr.report.io.CPTExporter;
import com.fr.report.io.ExcelExporter;
import com.fr.report.io.HTMLExporter;
import com.fr.report.io.PDFExporter;
import com.fr.web.ReportRepositoryDeal;
import com.fr.web.RepositoryHelper;
import com.fr.web.core.ReportSessionIDInfor;

import java.io.OutputStream;
import java.util.Map;
import java.util.logging.Level;

public class LogUtils {

    /**
     * Page mode is the only adapter that passes the page number on to the template; its
     * two-argument exe uses -1, the same default that LinkWorkBookTemplate.execute(Map) hands to
     * execute.
     */
    private static ERAdapter PAGEADAPTER = new ERAdapter() {
        public ResultWorkBook exe(TemplateWorkBook twb, Map parameters) {
            return exe(twb, parameters, -1);
        }

        public ResultWorkBook exe(TemplateWorkBook twb, Map parameters, int page) {
            return twb.execute(parameters, page);
        }

        public DeclareRecordType getRecordType() {
            return DeclareRecordType.EXECUTE_TYPE_PAGE;
        }

        public void recordExecuteInfo(String wbPath, String paramString, long execteTime) {
            recordExecuteInfo4page(wbPath, DeclareRecordType.EXECUTE_TYPE_PAGE, paramString, execteTime);
        }
    };

    /**
     * Analysis adapter: ignores the page argument and records under the view record type, gated by
     * the view flag.
     */
    private static ERAdapter ANALYADAPTER = new ERAdapter() {

        public ResultWorkBook exe(TemplateWorkBook twb, Map parameters) {
            return exe(twb, parameters, -1);
        }

        public ResultWorkBook exe(TemplateWorkBook twb, Map parameters, int page) {
            return twb.execute4Analysis(parameters);
        }

        public DeclareRecordType getRecordType() {
            return DeclareRecordType.EXECUTE_TYPE_VIEW;
        }

        public void recordExecuteInfo(String wbPath, String paramString, long execteTime) {
            recordExecuteInfo4view(wbPath, DeclareRecordType.EXECUTE_TYPE_VIEW, paramString, execteTime);
        }
    };

    /**
     * Edit adapter: ignores the page argument and records under the edit type when the edit flag
     * is set.
     */
    private static ERAdapter EDITADAPTER = new ERAdapter() {
        public ResultWorkBook exe(TemplateWorkBook twb, Map parameters) {
            return exe(twb, parameters, -1);
        }

        public ResultWorkBook exe(TemplateWorkBook twb, Map parameters, int page) {
            return twb.execute4Edit(parameters);
        }

        public DeclareRecordType getRecordType() {
            return DeclareRecordType.EXECUTE_TYPE_EDIT;
        }

        public void recordExecuteInfo(String wbPath, String paramString, long execteTime) {
            recordExecuteInfo4edit(wbPath, DeclareRecordType.EXECUTE_TYPE_EDIT, paramString, execteTime);
        }
    };

    /**
     * Form adapter: ignores the page argument and records under the form type when the form flag
     * is set.
     */
    private static ERAdapter FORMADAPTER = new ERAdapter() {
        public ResultWorkBook exe(TemplateWorkBook twb, Map parameters) {
            return exe(twb, parameters, -1);
        }

        public ResultWorkBook exe(TemplateWorkBook twb, Map parameters, int page) {
            return twb.execute4Form(parameters);
        }

        public DeclareRecordType getRecordType() {
            return DeclareRecordType.EXECUTE_TYPE_FORM;
        }

        public void recordExecuteInfo(String wbPath, String paramString, long execteTime) {
            recordExecuteInfo4form(wbPath, DeclareRecordType.EXECUTE_TYPE_FORM, paramString, execteTime);
        }
    };

    /**
     * Write adapter: ignores the page argument and records under the write type when the write
     * flag is set.
     */
    private static ERAdapter WRITEADAPTER = new ERAdapter() {
        public ResultWorkBook exe(TemplateWorkBook twb, Map parameters) {
            return exe(twb, parameters, -1);
        }

        public ResultWorkBook exe(TemplateWorkBook twb, Map parameters, int page) {
            return twb.execute4Write(parameters);
        }

        public DeclareRecordType getRecordType() {
            return DeclareRecordType.EXECUTE_TYPE_WRITE;
        }

        public void recordExecuteInfo(String wbPath, String paramString, long execteTime) {
            recordExecuteInfo4write(wbPath, DeclareRecordType.EXECUTE_TYPE_WRITE, paramString, execteTime);
        }
    };

    /**
     * Lets one execute-and-record flow serve all five modes; each implementation ties an execute
     * call to its record type and to the matching config-gated recordExecuteInfo4x method.
     */
    private static interface ERAdapter {
        ResultWorkBook exe(TemplateWorkBook twb, Map parameters, int page);

        ResultWorkBook exe(TemplateWorkBook twb, Map parameters);

        DeclareRecordType getRecordType();

        void recordExecuteInfo(String WbPath, String paramString, long execteTime);
    }

    /**
     * Variant without a page: passes -1, so the report count check below passes for any template
     * with zero or more reports.
     */
    private static ResultWorkBook executeAndLogAndRecord(ERAdapter adpt, TemplateWorkBook twb, String wbPath,
                                                  Map parameters) {
        return executeAndLogAndRecord(adpt, twb, wbPath, parameters, -1);

    }

    private static ResultWorkBook executeAndLogAndRecord(ERAdapter adpt, TemplateWorkBook twb, String wbPath,
                                                  Map parameters, int pageNumber) {
        // A null template returns null before declareExecuteStart, so no start and end pair is
        // declared for it.
        if (twb == null) {
            return null;
        }
        String paramString = FRLogger.createParamString(parameters);
        // The start is declared outside the try, and the finally below pairs it with
        // declareExecuteEnd even when execution throws.
        FRLogManager.declareExecuteStart(wbPath, paramString, adpt.getRecordType());

        try {
            // Only the adapter's execute call is timed; building the parameter string and
            // declaring the start happen before beginTime.
            long beginTime = System.currentTimeMillis();
            // 调用执行行为逻辑
            ResultWorkBook rwb = adpt.exe(twb, parameters, pageNumber);
            long endTime = System.currentTimeMillis();// 记录执行结束时间
            // Records only when the template has more reports than pageNumber: with -1 any
            // template passes; with pageNumber 3 and 2 reports nothing is recorded, though the
            // result is still returned.
            if (twb.getReportCount() > pageNumber) {
                adpt.recordExecuteInfo(wbPath, paramString, endTime - beginTime);
            }
            return rwb;
        } catch (Exception exp) {
            // The method has no throws clause, so whatever createLogPackedException returns is
            // thrown unchecked; callers see the packed exception, not the original.
            throw FRLogManager.createLogPackedException(exp);
        } finally {
            FRLogManager.declareExecuteEnd();// 记录行为 结束
        }
    }

    /**
     * The cast holds because PAGEADAPTER returns twb.execute, typed as PageWorkBook; the other
     * four wrappers rely the same way on their adapter's execute4x return type.
     */
    public static PageWorkBook executeAndLogRecord(TemplateWorkBook twb, String wbPath, Map parameters, int pageNumber) {
        return (PageWorkBook) executeAndLogAndRecord(PAGEADAPTER, twb, wbPath, parameters, pageNumber);
    }

    public static AnalyWorkBook execute4AnalysisAndLogRecord(TemplateWorkBook twb, String wbPath, Map parameters) {
        return (AnalyWorkBook) executeAndLogAndRecord(ANALYADAPTER, twb, wbPath, parameters);
    }

    public static AnalyWorkBook execute4EditAndLogRecord(TemplateWorkBook twb, String wbPath, Map parameters) {
        return (AnalyWorkBook) executeAndLogAndRecord(EDITADAPTER, twb, wbPath, parameters);
    }

    public static FormWorkBook execute4FormAndLogRecord(TemplateWorkBook twb, String wbPath, Map parameters) {
        return (FormWorkBook) executeAndLogAndRecord(FORMADAPTER, twb, wbPath, parameters);
    }

    public static WriteWorkBook execute4WriteAndLogRecord(TemplateWorkBook twb, String wbPath, Map parameters) {
        return (WriteWorkBook) executeAndLogAndRecord(WRITEADAPTER, twb, wbPath, parameters);
    }

    /**
     * 带有行为日志记录和执行日志记录的报表导出.
     * 
     * @param exin
     *            需要导出的导出器.
     * @param out
     *            导出的输出流.
     * @param reposh
     *            目标session对应的ReportRepositoryDeal.
     * @param type
     *            报表操作类型.
     * @throws Exception
     *             抛异常
     */
    public static void exportAndLogRecord(AppExporter exin, OutputStream out, ReportRepositoryDeal reposh, DeclareRecordType type)
            throws Exception {
        // The session lookup runs before the null checks, so it happens even when exin or out is
        // null.
        ReportSessionIDInfor sessionIDInfor = (ReportSessionIDInfor) RepositoryHelper.getSessionIDInfor(reposh);
        // Any missing piece returns silently: no session is set, no export start or end is
        // declared and nothing is logged.
        if (exin == null || sessionIDInfor == null || out == null) {
            return;
        }
        // 将当前session交给日志管理器
        FRLogManager.setSession(sessionIDInfor);
        // The parameter string comes from the session's execute parameters rather than an
        // argument, and is reused for the export record.
        String paramString = FRLogger.createParamString(sessionIDInfor.getParameterMap4Execute4Consisent());
        FRLogManager.declareExportStart(sessionIDInfor.getBookPath(), paramString, type);
        try {
            long startT = System.currentTimeMillis();

            // Dispatch by exporter class: Excel gets the shown workbook with a true flag, HTML
            // gets the repository deal itself, CPT and PDF get the shown workbook, and every other
            // exporter gets the print-preview page set to traverse.
            if (exin instanceof ExcelExporter) {
                ((ExcelExporter) exin).export(out, sessionIDInfor.getWorkBook2Show(), true);
            } else if (exin instanceof HTMLExporter) {
                ((HTMLExporter) exin).export(out, reposh);
            } else if (exin instanceof CPTExporter) {
                exin.export(out, sessionIDInfor.getWorkBook2Show());
            } else if(exin instanceof PDFExporter) {
                exin.export(out, sessionIDInfor.getWorkBook2Show());
            } else {
                exin.export(out, sessionIDInfor.getPrintPreviewPageSet4Traversing());    
            }

            long endT = System.currentTimeMillis();// 记录执行结束的时间
            long takeTime = endT - startT;

            // The timing line is logged at info for each successful export; the export record
            // below is written only when the log config enables export recording.
            FRContext.getLogger().info(
                    new StringBuffer().append(Inter.getLocText("Finish_Export")).append("\t")
                        .append(Inter.getLocText("INFO-Time_Taken")).append(':').append(takeTime)
                        .append(Inter.getLocText("Milliseconds")).toString());
            if (ConfigManager.getInstance().getLogConfig().isRecordExp()) {
                recordExportInfo(sessionIDInfor.getBookPath(), paramString, type, takeTime);
            }
        } catch (Exception exp) {// 打包这个异常。
            // Although the method declares throws Exception, failures are still packed before
            // being rethrown; declareExportEnd in the finally runs either way.
            throw FRLogManager.createLogPackedException(exp);
        } finally {
            FRLogManager.declareExportEnd();// 记录行为结束
        }
    }

    /**
     * Page gate: returns without recording when page execution recording is off; the view, edit,
     * form and write methods below follow the same pattern with their own flags.
     */
    public static void recordExecuteInfo4page(String wbPath, DeclareRecordType type, String paramString,
            long excuteTime) {
        if (!ConfigManager.getInstance().getLogConfig().isRecordExe4page()) {
            return;
        }
        recordExecuteInfo(wbPath, type, paramString, excuteTime);
    }

    public static void recordExecuteInfo4view(String wbPath, DeclareRecordType type, String paramString,
            long excuteTime) {
        if (!ConfigManager.getInstance().getLogConfig().isRecordExe4view()) {
            return;
        }
        recordExecuteInfo(wbPath, type, paramString, excuteTime);
    }

    public static void recordExecuteInfo4edit(String wbPath, DeclareRecordType type, String paramString,
            long excuteTime) {
        if (!ConfigManager.getInstance().getLogConfig().isRecordExe4edit()) {
            return;
        }
        recordExecuteInfo(wbPath, type, paramString, excuteTime);

    }

    public static void recordExecuteInfo4form(String wbPath, DeclareRecordType type, String paramString,
            long excuteTime) {
        if (!ConfigManager.getInstance().getLogConfig().isRecordExe4form()) {
            return;
        }
        recordExecuteInfo(wbPath, type, paramString, excuteTime);
    }

    public static void recordExecuteInfo4write(String wbPath, DeclareRecordType type, String paramString,
            long excuteTime) {
        if (!ConfigManager.getInstance().getLogConfig().isRecordExe4write()) {
            return;
        }
        recordExecuteInfo(wbPath, type, paramString, excuteTime);
    }

    /**
     * Catches Throwable, logs the cause plus a second warning and returns, so record failures
     * never reach executeAndLogAndRecord.
     */
    private static void recordExecuteInfo(String wbPath, DeclareRecordType type, String paramString, long excuteTime) {
        try {
            FRContext.getLogger().getRecordManager().recordExecuteInfo(wbPath, type, paramString, excuteTime);
        } catch (Throwable exp) {
            FRContext.getLogger().log(Level.WARNING, exp.getMessage(), exp);
            FRContext.getLogger().log(Level.WARNING, "RecordManager error. Record is close."); //$NON-NLS-1$
        }
    }

    /**
     * Gated by the page execution flag rather than a separate access flag.
     */
    public static void recordAccessNoExecuteInfo(String wbPath, DeclareRecordType type, String tabpageName) {
        if (!ConfigManager.getInstance().getLogConfig().isRecordExe4page()) {
            return;
        }
        try {
            FRContext.getLogger().getRecordManager().recordAccessNoExecuteInfo(wbPath, type, tabpageName);
        } catch (Throwable exp) {
            FRContext.getLogger().log(Level.WARNING, exp.getMessage(), exp);
            FRContext.getLogger().log(Level.WARNING, "RecordManager error. Record is close."); //$NON-NLS-1$
        }
    }

    /**
     * Has no config check of its own; exportAndLogRecord checks isRecordExp before calling it.
     */
    public static void recordExportInfo(String wbPath, String paramString, DeclareRecordType type, long exportTime) {
        try {
            FRContext.getLogger().getRecordManager().recordExportInfo(wbPath, paramString, type, exportTime);
        } catch (Throwable exp) {
            FRContext.getLogger().log(Level.WARNING, exp.getMessage(), exp);
            FRContext.getLogger().log(Level.WARNING, "RecordManager error. Record is close."); //$NON-NLS-1$
        }
    }

    /**
     * Returns before touching the session when print recording is off.
     */
    public static void recordPrintInfo(String wbPath, Map parameters, DeclareRecordType type,
                                         ReportSessionIDInfor sessionIDInfor) {
        if (!ConfigManager.getInstance().getLogConfig().isRecordPrt()) {
            return;
        }
        try {
            // Setting the session and building the parameter string sit inside the try, so
            // failures there are also only logged as warnings.
            FRLogManager.setSession(sessionIDInfor);
            String paramString = FRLogger.createParamString(parameters);
            FRContext.getLogger().getRecordManager().recordPrintInfo(wbPath, paramString, type);

        } catch (Throwable exp) {
            FRContext.getLogger().log(Level.WARNING, exp.getMessage(), exp);
            FRContext.getLogger().log(Level.WARNING, "RecordManager error. Record is close."); //$NON-NLS-1$
        }
    }

}
