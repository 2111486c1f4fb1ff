/*
 * Prints scheduled report output on a named printer. getFilesToDealWith narrows the generated
 * files to the one returned by the inherited getCprFromOutputFile. doFileAction then passes each
 * chosen file to doPrint. doPrint loads the file into a PageRWorkBook, builds its pages from the
 * workbook's paper settings and hands them to PrintUtils.print. The id and printer name are
 * persisted through OBJECT_MAPPER and exchanged as JSON through createJSONConfig and analyzeJSON.
 */
package com.fr.fs.schedule.output;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.print.PrintUtils;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.fs.schedule.ScheduleContext;
import com.fr.report.PageRWorkBook;
import com.fr.report.core.ReportUtils;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Types;
import java.util.ArrayList;

/**
 * 打印cpt文件
 */
public class PrintRWorkbookAction extends AbstractOutputFileAction {
    public static final String TABLE_NAME = "fr_schedule_print";
    /**
     * Maps id as the primary key and printerName to a VARCHAR column of the same name in the table
     * named by TABLE_NAME.
     */
    public static final ObjectTableMapper OBJECT_MAPPER = new ObjectTableMapper(PrintRWorkbookAction.class, new Table(TABLE_NAME),
            new FieldColumnMapper[]{
                    new PrimaryKeyFCMapper("id", Types.INTEGER, new ColumnSize(20), false, true),
                    new CommonFieldColumnMapper("printerName", Types.VARCHAR, "printerName", new ColumnSize(255), true)
            }
    );
    private long id = -1l;//id 默认为-1
    /**
     * Passed unchanged to PrintUtils.print; null until it is set.
     */
    private String printerName = null;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * 获取打印机名称
     *
     * @return 打印机名称
     */
    public String getPrinterName() {
        return printerName;
    }

    /**
     * 设置打印机名称
     *
     * @param printerName 打印机名称
    */
    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    /**
     * 获取要处理的文件
     *
     * @param outputFiles 输出文件
     * @return 要处理的文件
     */
    public File[] getFilesToDealWith(File[] outputFiles) {
        java.util.List list = new ArrayList();

        // Yields a one-element array when a file is found, otherwise an empty array rather than
        // null. The lookup runs twice, once to test and once to add.
        if (this.getCprFromOutputFile(outputFiles) != null) {
            list.add(this.getCprFromOutputFile(outputFiles));
        }

        return (File[]) list.toArray(new File[list.size()]);
    }

    /**
     * 打印报表
     *
     * @param cptFile 要打印的cpt文件
     * @throws Exception 读取或打印失败
     */
    public void doPrint(File cptFile) throws Exception {
        PageRWorkBook workBook = new PageRWorkBook();

        // The finally closes the stream whether readStream succeeds or throws; an exception still
        // propagates to the caller.
        FileInputStream in = new FileInputStream(cptFile);
        try {
            workBook.readStream(in);
        } finally {
            in.close();
        }

        //解析报表，填充数据区域
        PrintUtils.print(workBook.generateReportPageSet(ReportUtils.getPaperSettingListFromWorkBook(workBook)),
                false, printerName);
    }

    /**
     * 执行打印
     *
     * @param files 文件
     */
    public void doFileAction(File[] files) {
        try {
            // The try wraps the whole loop, so the first file that fails to read or print is
            // logged and the files after it are not printed. A null array ends the same way,
            // through the NullPointerException from files.length.
            for (int i = 0; i < files.length; i++) {
                this.doPrint(files[i]);
            }
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * 创建JSONConfig
     *
     * @return JSONObject 创建后的JSON对象
     * @throws JSONException json异常
     */
    public JSONObject createJSONConfig() throws JSONException {
        JSONObject jo = new JSONObject();

        // id is always written, -1 included.
        jo.put("id", this.getId());
        jo.put("printerName", this.getPrinterName());

        return jo;
    }

    /**
     * 解析JSON
     *
     * @param jo JSONObject
     * @return newAction
     */
    public static PrintRWorkbookAction analyzeJSON(JSONObject jo) {
        try {

            PrintRWorkbookAction newAction = null;

            // With an id, the action is loaded through a DAO session; without one, a new action
            // keeps id -1. Either way, printerName from the JSON then overwrites the field. A
            // missing printerName makes getString throw, so the method logs it and returns null.
            if (jo.has("id")) {
                newAction = (PrintRWorkbookAction) ScheduleContext.createDAOSession().load(
                        PrintRWorkbookAction.class, jo.getLong("id"));
            } else {
                newAction = new PrintRWorkbookAction();
            }
            newAction.setPrinterName(jo.getString("printerName"));

            return newAction;
        } catch (JSONException e) {
            FRContext.getLogger().error(e.getMessage(), e);

            return null;
        }
    }

    /**
     * 复制本对象，返回clone
     *
     * @return 复制的对象
     * @throws CloneNotSupportedException 克隆异常
     *
     */
    public Object clone() throws CloneNotSupportedException {
        PrintRWorkbookAction printAction = (PrintRWorkbookAction) super.clone();

        return printAction;
    }
}
