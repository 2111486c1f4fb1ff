/*
 * Combines several table data sets that are referenced by name and merges their parameters. The
 * names sit in a list that is null when empty. Whenever the sets are needed, each name is resolved
 * into a fresh clone, first through the table data source set here or read from XML, and otherwise
 * through the global DatasourceManager. XML reading and writing store the names as TDName
 * elements, and writeXMLWithSource also writes the source.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.Parameter;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.file.DatasourceManager;
import com.fr.base.xml.XMLableReader;
import com.fr.data.AbstractTableDataSource;
import com.fr.data.TableData;
import com.fr.data.TableDataSource;
import com.fr.data.core.DataUtils;
import com.fr.script.Calculator;

import java.util.ArrayList;
import java.util.List;

/**
 * 由多个数据集组成的数据集, 会合并多个数据集的参数
 */

public abstract class MultiTDTableData implements com.fr.data.TableData{
    
    /**
     * Holds unique, non-blank names in insertion order; null stands for no names and is restored
     * by removeAllTableData.
     */
    @SuppressWarnings("unchecked")
	protected List tableDataNameList = null; //表名列表
    private TableDataSource source; //数据源
	
    /**
     * 添加数据集
     * @param tableDataName 数据集名字
     */
    public boolean addTableData(String tableDataName) {
        // Blank names and names already present are rejected with false, which keeps the list free
        // of duplicates.
        if(StringUtils.isBlank(tableDataName)){
            return false;
        }
        
        if(tableDataNameList == null){
            tableDataNameList = new ArrayList();
        }
        
        if(tableDataNameList.contains(tableDataName)){
            return false;
        }
        
        tableDataNameList.add(tableDataName);
        
        return true;
    }
    
    /**
     * 获取第table个TableData名字
     * @param table 数据集索引
     * @return 第table个TableData的名字
     */
    public String getTableDataName(int table) {
        // An out-of-range index or an empty list gives null rather than an exception.
        if (table < 0 || tableDataNameList == null || table >= tableDataNameList.size()) {
            return null;
        }

        return (String) tableDataNameList.get(table);
    }
    
    /**
     * 获得所有TableData名字的个数
     */
    public int getTableDataCount() {
        return (tableDataNameList == null) ? 0 : tableDataNameList.size();
    }

    /**
     * 移除数据集
     * @param tableDataName 数据集名字
     */
    public boolean removeTableData(String tableDataName) {
        if(tableDataName == null || tableDataNameList == null) {
        	return false;
        }
        
        // Removes the first equal name and returns false when the name is absent.
        return tableDataNameList.remove(tableDataName);
    }
    
    /**
     * 移除所有数据集对象. 
     */
    public void removeAllTableData() {
        tableDataNameList = null;
    }
	
    /**
     * 获取所有数据集的参数合并后的数组
     * @return 参数数组
     */
    public Parameter[] getParameters(Calculator calculator) {
        List tableDatas = createTableDataList();
        
    	List list = new ArrayList();
    	
    	for(int i = 0; i < tableDatas.size(); ++i) {
    		TableData rMultiTemplateData = (TableData) tableDatas.get(i);
        	// Names that could not be resolved are skipped; parameters from the different sets are
        	// concatenated in name order and not deduplicated, so a parameter name shared by two
        	// sets appears twice.
        	if (rMultiTemplateData == null) {
        		continue;
        	}
        	
        	Parameter[] p = rMultiTemplateData.getParameters(calculator);
        	
        	for(int j = 0; j < p.length;++j) {
        		list.add(p[j]);
        	}
        }
    	
    	return (Parameter[]) list.toArray(new Parameter[list.size()]);
    }

    /**
     * 设置TableData数据源
     * 
     * @param dataSource TableData数据源
     */
    public void setTableDataSource(TableDataSource dataSource) {
        source = dataSource;
    }
	
    /**
     * 通过单个数据集名字获取数据集对象
     * @param tableDataName 单个数据集名字
     */
    protected TableData createTableData(String tableDataName) {
        if(StringUtils.isBlank(tableDataName)){
            return null;
        }

        // The local source takes precedence over the global manager, and a set found there is
        // cloned so the stored instance is not handed out.
        TableData tbd = source == null ? null : source.getTableData(tableDataName);
        if (tbd == null) {
        	try {
        		// Lookup errors are logged and leave the result null.
        		tbd = DataUtils.getClonedTableData(DatasourceManager.getInstance(), tableDataName);
        	} catch (Exception e) {
        		FRContext.getLogger().error(e.getMessage(), e);
        	}
        } else {
        	try {
				tbd = (TableData) tbd.clone();
			} catch (CloneNotSupportedException e) {
				FRContext.getLogger().error(e.getMessage(), e);
				tbd = null;
			}
        }
        return tbd;
    }
    
    /**
     * 通过单个数据集名字获取数据集对象的数组对象
     * @return 单个数据集名字数组对象
     */
    protected List createTableDataList() {
    	List list = new ArrayList();
    	if(tableDataNameList != null) {
    		for(int i = 0; i < tableDataNameList.size();) {
                String name = (String) tableDataNameList.get(i);
    			
    			// Null entries are kept, so list positions match name positions.
    			list.add(createTableData(name));
    			
    			i++;
    		}
    	}
    	
    	return list;
    }
    
    /**
     * XML读取
     * @param reader XML读取
     */
    public void readXML(XMLableReader reader)  {
      if (reader.isChildNode()) {

          String tagName = reader.getTagName();

          if ("TDName".equals(tagName)) {
              readNode(reader);
          }else if("TableDataMap".equals(tagName)) {
        	  // Each TableDataMap element replaces any earlier source with a new empty one before
        	  // it is filled from the XML.
        	  source = new SimpleTableDataSource();
              source.readXML(reader);
          }
      }
    }
    
    
    /**
     * 读取对象的子节点，如果内容不为空，添加到列表中
     * @param reader XML读取器
     */
    protected void readNode(XMLableReader reader) {
        String tds = null;
        if ((tds = reader.getElementValue()) != null) {
            addTableData(tds);
        }
    }
    
    /**
     * 输出XML文件
     * @param writer XML输出
     */
    public void writeXML(com.fr.base.xml.XMLPrintWriter writer) {
        if(tableDataNameList != null && tableDataNameList.size() >0) {
            for(int i = 0; i < tableDataNameList.size();) {
                String name = (String) tableDataNameList.get(i);
                // Blank names are skipped, but the original index is still passed to writeNode, so
                // the written indexes may have gaps.
                if(!StringUtils.isBlank(name)){
                    writeNode(writer, name ,i);
                }
                i++;
            }   
        }   
    }

    public void writeXMLWithSource(com.fr.base.xml.XMLPrintWriter writer) {
        writeXML(writer);
        if (source != null){
            // The source is written after the names, wrapped in XMLOPTableDataSource.
            new XMLOPTableDataSource(source).writeXML(writer);
        }
    }
    
    /**
     * 输出XML节点的子节点
     * @param writer XML输出
     * @param tableDataName 节点内容
     * @param index 第index个tableDataName
     */
    protected void writeNode(com.fr.base.xml.XMLPrintWriter writer, String tableDataName, int index) {
        writer.startTAG("TDName").textNode(tableDataName).end();
    }

    /**
     * equal方法 当且仅当tableDataNameList一致时相等.
     */
    public boolean equals(Object obj) {
        // Only the name lists are compared; the sources are ignored.
        return obj instanceof MultiTDTableData
            && ComparatorUtils.equals(this.tableDataNameList, ((MultiTDTableData)obj).tableDataNameList);
    }
    
    /**
     * 克隆
     * @return 克隆
     * @throws CloneNotSupportedException 克隆失败
     */
    public Object clone() throws CloneNotSupportedException {
    	MultiTDTableData clone = (MultiTDTableData) super.clone();

    	if(this.tableDataNameList != null) {
    		// The name list is copied, so adding or removing names on the clone leaves this object
    		// unchanged; the source reference stays shared.
    		clone.tableDataNameList = new ArrayList();
    		for(int i =0; i < this.tableDataNameList.size();++i) {
    			clone.tableDataNameList.add(this.tableDataNameList.get(i));
    		}
    	}
    	
    	return clone;
    }
    
    
    private static class SimpleTableDataSource extends AbstractTableDataSource {
    }
}
