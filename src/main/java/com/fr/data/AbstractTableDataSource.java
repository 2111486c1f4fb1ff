/*
 * Keeps named table data in two parallel lists, where index i of the name list names index i of
 * the data list, and in insertion order. Adding, replacing and removing always change both lists
 * at the same index, and renaming changes only the name at that index. Lookups use indexOf, so the
 * first matching name wins. readXML fills the lists from a "TableDataMap" element and writeXML
 * writes them back in list order. A stored procedure that cannot be read as table data is
 * registered with the datasource manager instead of being kept here.
 */
package com.fr.data;

import com.fr.base.core.LicenseStore;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.file.DatasourceManager;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.impl.MultiTDTableData;
import com.fr.data.impl.RecursionTableData;
import com.fr.data.impl.storeproc.StoreProcedure;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractTableDataSource implements TableDataSource {
	
    /**
     * Element name used by both readXML and writeXML.
     */
    public static final String XML_TAG = "TableDataMap";
    
    /**
     * Parallel to tableDataList: the name at index i belongs to the data at index i.
     */
    protected List tableDataNameList = new ArrayList();
    protected List tableDataList = new ArrayList();

    /**
     * 构造方法.
     */
    public AbstractTableDataSource() {
    	
    }
    
    /**
     * 得到数据名迭代器，便于遍历.
     * @return 数据名迭代器
     */
    public Iterator getTableDataNameIterator() {
    	return this.tableDataNameList.iterator();
    }
    
    /**
     * 得到tableData名对应的表数据.
     * @param name 表数据名
     * @return 表数据
     */
    public TableData getTableData(String name) {
    	int index = this.tableDataNameList.indexOf(name);
        // An unknown name yields null.
        return index == -1 ? null : (TableData)this.tableDataList.get(index);
    }

    /**
     * 存入tableData和对应的名字.
     * @param name 表数据名
     * @param tableData 表数据
     */    
    public void putTableData(String name, TableData tableData) {
    	// A null name is ignored, so it can never be stored.
    	if (name == null) {
    		return;
    	}
    	int index = this.tableDataNameList.indexOf(name);
    	// Null table data removes the name; an existing name is replaced in place and keeps its
    	// position; a new name is appended at the end.
    	if (tableData == null) {
    		if (index != -1) {
    	    	this.tableDataNameList.remove(index);
    	    	this.tableDataList.remove(index);
    		}
    	} else if (index != -1) {
    		this.tableDataList.set(index, tableData);
    	} else {
        	this.tableDataNameList.add(name);
        	this.tableDataList.add(tableData);
    	}
    }
    	
    /**
     * 重命名其中一个match tableData
     * @param oldName 原表数据名
     * @param newName 改变后的表数据名
     * @return 新表数据名和原名称不一样，并且列表中有原名字的时候，便修改成功返回true，否则返回false
     */
    public boolean renameTableData(String oldName, String newName) {
    	if (newName == null || oldName == null) {
    		return false;
    	}
    	// Renaming to the same name reports false. newName is not checked against other entries,
    	// so if it is already used, lookups return the earlier one.
    	if (ComparatorUtils.equals(oldName, newName)) {
    		return false;
    	}
    	
		int index = this.tableDataNameList.indexOf(oldName);
		if (index != -1) {
    		// Only the name changes; the table data stays at the same index.
    		this.tableDataNameList.set(index, newName);
    		return true;
		} else {
			return false;
		}
    }

    /**
     * 移除tableData和对应的名字.
     * @param name 要移除表数据的名字
     */    
    public void removeTableData(String name) {
    	if (name == null) {
    		return;
    	}
    	int index = this.tableDataNameList.indexOf(name);
    	if (index != -1) {
	    	this.tableDataNameList.remove(index);
	    	this.tableDataList.remove(index);
    	}
    }
    
    /**
     * 清除所有表数据.
     */
    public void clearAllTableData() {
    	this.tableDataNameList.clear();
    	this.tableDataList.clear();
    }
    
    /**
     * 从xml获取参数.
     * @param reader xml读取器
     */
    public void readXML(XMLableReader reader) {
    	if (reader.isChildNode()) {
    		if (reader.getTagName().equals(XML_TAG)) {
    	    	reader.readXMLObject(new XMLReadable() {
    				public void readXML(final XMLableReader reader) {
    					// Reading the element's attributes clears both lists, so reading replaces
    					// the current entries rather than merging with them.
    					if (reader.isAttr()) {
    						clearAllTableData();
    					}    					
    					
    					if (reader.isChildNode()) {
    						
    						// Each child's "name" attribute gives the key; a null name is dropped
    						// by putTableData.
    						final String name = reader.getAttrAsString("name", null);
    						// NameTableData wraps its TableData in a nested element; other
    						// children are read directly as table data.
    						if ("NameTableData".equals(reader.getTagName())) {
    	        		    	reader.readXMLObject(new XMLReadable() {
    	        	                public void readXML(XMLableReader reader) {
    	        	    				if (reader.getTagName().equals("TableData")) {
    	        	    	    			TableData tableData = DataXMLUtils.readXMLTableData(reader);
    	        	    	    			putTableData(name, tableData);
    	        	    				}
    	        	                }	            				
	            				});
    						} else {
    							TableData tableData = DataXMLUtils.readXMLTableData(reader);
    							
    							// When a child cannot be read as table data and its class
    							// attribute names StoreProcedure, the procedure is created by
    							// class loading, read from the child, and registered with the
    							// datasource manager under the name plus a fixed suffix. It is not
    							// added to this source.
    							if (tableData == null) {
    								String className = reader.getAttrAsString("class", null);
    					    		if (ComparatorUtils.equals(className, StoreProcedure.class.getName())) {
    					    			StoreProcedure sp = null;
										try {
											sp = (StoreProcedure) LicenseStore.loadClass(className).newInstance();
										} catch (InstantiationException e) {
											e.printStackTrace();
										} catch (IllegalAccessException e) {
											e.printStackTrace();
										} catch (ClassNotFoundException e) {
											e.printStackTrace();
										} 
    					    			// If loading or creating it fails, the errors are only
    					    			// printed and execution falls through, so null is passed
    					    			// to putTableData, which removes any earlier entry of that
    					    			// name.
    					    			if (sp != null) {
    					    				reader.readXMLObject(sp);
    					    				DatasourceManager.getInstance().putProcedure(name + "from655" , sp);
    					    				return;
    					    			}
    					    		}
    							}
    							
    							// These two types receive a reference back to this source before
    							// they are stored.
    							if (tableData instanceof MultiTDTableData) {
    								((MultiTDTableData)tableData).setTableDataSource(AbstractTableDataSource.this);
    	    	    			} else if (tableData instanceof RecursionTableData) {
    	    	    				((RecursionTableData)tableData).setTableDataSource(AbstractTableDataSource.this);
    	    	    			}
    							putTableData(name, tableData);
    						}
    	    			}
    	    		}	            				
    			});
    		} 
    	}
    }
    
    /**
     * 将属性信息保存至XML流中.
     * @param writer XML输出流
     */
    public void writeXML(XMLPrintWriter writer) {
    	Iterator it = this.getTableDataNameIterator();
    	// With no entries, no TableDataMap element is written at all.
    	if (it.hasNext()) {
        	writer.startTAG(XML_TAG);
    		while (it.hasNext()) {
    			String name = (String)it.next();
        	    DataXMLUtils.writeXMLTableData(writer, this.getTableData(name), name);
        	}
        	writer.end();    		
    	}
    }

    /**
     * 克隆对象.
     * @return 克隆之后的对象
     */
    public Object clone() throws CloneNotSupportedException {
    	// Both lists are new for the clone and each table data is cloned, so changes to the copy
    	// do not reach this source.
    	AbstractTableDataSource clone = (AbstractTableDataSource) super.clone();
    	List nameList = new ArrayList();
    	nameList.addAll(this.tableDataNameList);
    	clone.tableDataNameList = nameList;
    	
		List list = new ArrayList();
		for (int i = 0; i < this.tableDataList.size(); i++) {
			list.add(((TableData) this.tableDataList.get(i)).clone());
		}
		clone.tableDataList = list;	
		return clone;
    }
    
    /**
     * The target gets the same list objects, not copies, so later changes through either source
     * show in both.
     */
    protected void copyDataSourceAttr(AbstractTableDataSource clone) {
    	clone.tableDataList = this.tableDataList;
    	clone.tableDataNameList = this.tableDataNameList;
    }
}
