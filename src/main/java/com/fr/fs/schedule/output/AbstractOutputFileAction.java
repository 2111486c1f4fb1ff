package com.fr.fs.schedule.output;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.io.File;

/**
 * 文件处理行为的基类: 从定时任务生成的文件中按扩展名挑出各种格式的文件.
 * 生成的文件有 .cpr(结果报表)、.xls、.pdf、.doc 四种.
 * 行为本身保存在数据库中, 所以默认不读写XML.
 */
public abstract class AbstractOutputFileAction implements OutputFileAction {

    public static final String CPR_SUFFIX = ".cpr";
    public static final String EXCEL_SUFFIX = ".xls";
    public static final String PDF_SUFFIX = ".pdf";
    public static final String WORD_SUFFIX = ".doc";

    /**
     * 生成的文件中的结果报表, 没有时为null
     */
    public File getCprFromOutputFile(File[] outputFiles) {
        return getFileBySuffix(outputFiles, CPR_SUFFIX);
    }

    /**
     * 生成的文件中的Excel文件, 没有时为null
     */
    public File getExcelFromOutputFile(File[] outputFiles) {
        return getFileBySuffix(outputFiles, EXCEL_SUFFIX);
    }

    /**
     * 生成的文件中的PDF文件, 没有时为null
     */
    public File getPdfFromOutputFile(File[] outputFiles) {
        return getFileBySuffix(outputFiles, PDF_SUFFIX);
    }

    /**
     * 生成的文件中的Word文件, 没有时为null
     */
    public File getWordFromOutputFile(File[] outputFiles) {
        return getFileBySuffix(outputFiles, WORD_SUFFIX);
    }

    /**
     * The first file whose name ends with the suffix, ignoring case.
     */
    private static File getFileBySuffix(File[] outputFiles, String suffix) {
        if (outputFiles == null) {
            return null;
        }
        for (int i = 0; i < outputFiles.length; i++) {
            if (outputFiles[i] != null && outputFiles[i].getName().toLowerCase().endsWith(suffix)) {
                return outputFiles[i];
            }
        }
        return null;
    }

    public void readXML(XMLableReader reader) {
    }

    public void writeXML(XMLPrintWriter writer) {
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
