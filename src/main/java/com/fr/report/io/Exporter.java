package com.fr.report.io;

import com.fr.report.WorkBook;

import java.io.OutputStream;

/**
 * 把模板工作簿写到输出流
 */
public interface Exporter {

    /**
     * 导出模板
     *
     * @param out      输出流
     * @param workbook 模板工作簿
     * @throws Exception 导出失败
     */
    public void export(OutputStream out, WorkBook workbook) throws Exception;
}
