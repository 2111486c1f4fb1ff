package com.fr.report.io;

import com.fr.report.AnalyWorkBook;
import com.fr.report.ResultWorkBook;

import java.util.Map;

/**
 * 保存在线编辑后的结果报表
 */
public interface ResultSaver {

    /**
     * 保存结果报表
     *
     * @param book     结果工作簿
     * @param filePath 保存的路径(不带扩展名)
     * @param export   保存参数
     */
    public void saveCommon(ResultWorkBook book, String filePath, Map export) throws Exception;

    /**
     * 保存结果报表和分析需要的全部信息
     *
     * @param fineBook 结果工作簿
     * @param filePath 保存的路径(不带扩展名)
     * @param export   保存参数
     */
    public void saveAll(AnalyWorkBook fineBook, String filePath, Map export) throws Exception;
}
