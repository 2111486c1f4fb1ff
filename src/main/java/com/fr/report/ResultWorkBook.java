package com.fr.report;

import com.fr.base.xml.XMLPrintWriter;

import java.util.List;
import java.util.Map;

/**
 * 结果工作簿, 相对于模板工作簿.
 *
 */
public interface ResultWorkBook extends FineBook{
	
    /**
     * 返回ResultReport
     * @param index 索引
     * @return 索引对应的对象
     */
    ResultReport getResultReport(int index);

    /**
     * 获取结果扩展报表
     * @param index 索引
     * @return 结果扩展报表
     */
    ResultECReport getResultElementCaseReport(int index);

    /**
     * 根据ClipedPage得到复杂的PageSet
     * @param reportList 报表数组
     * @return 复杂的PageSet
     */
    PageSetChain generateReportPageSet(List reportList);
        
    /**
     * 返回进行该workbook进行分解时使用的参数.
     * @return  分解工作簿时使用的参数
     */
    Map getExecuteParameters();
    
    /**
     * 将所有公共的部分写到XML中
     *
     * @param writer 流
     */
    void writeCommonXML(XMLPrintWriter writer);
    
    /**
     * 设置是按多页报表打印方式还是按页打印(服务器)
     * @param b 设置是按多页报表打印方式还是按页打印
     */
    void setCumulatePageNumber(boolean b);
}
