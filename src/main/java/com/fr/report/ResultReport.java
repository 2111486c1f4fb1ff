package com.fr.report;

import com.fr.base.xml.XMLPrintWriter;

import java.util.Map;

/**
 * 结果报表的抽象表示, 相对于模板工作簿.
 *
 */
public interface ResultReport extends Report {
    
	/**
	 * 获取报表对应的结果工作簿
	 * @return  结果工作簿
	 */
    ResultWorkBook getResultWorkBook();

    /**
     * 设置结果工作簿
     * @param workBook 结果工作簿
     */
    void setResultWorkBook(ResultWorkBook workBook);

    /**
     * 根据Row, Column等信息, 重新计算工作簿中相应的CellElement
     * @param report 报表
     * @param parameterMap Map of parameters
     */
    void recalculate(Report report, Map parameterMap);    

    /**
     * 获取Report的PageSet
     * @param paperSettingList 纸张设置
     * @return 该report的PageSet
     */
    PageSet generateReportPageSet(PaperSetting paperSettingList);

    /**
     * 获取报表页面属性
     * @return 报表页面属性
     */
    ReportPageAttr getReportPageAttr();
    
    /**
     * 将所有公共的部分写到XML中
     *
     * @param writer 流
     */
    void writeCommonXML(XMLPrintWriter writer);
}
