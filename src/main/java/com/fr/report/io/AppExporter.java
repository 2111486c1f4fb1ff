package com.fr.report.io;

import com.fr.report.PageSet;
import com.fr.report.ResultWorkBook;

import java.io.OutputStream;

/**
 * 把运算结果导出为某种格式的文件
 */
public interface AppExporter {

    /**
     * 导出结果工作簿
     *
     * @param out  输出流
     * @param book 结果工作簿
     * @throws Exception 导出失败
     */
    public void export(OutputStream out, ResultWorkBook book) throws Exception;

    /**
     * 导出分好的页
     *
     * @param out     输出流
     * @param pageSet 页
     * @throws Exception 导出失败
     */
    public void export(OutputStream out, PageSet pageSet) throws Exception;
}
