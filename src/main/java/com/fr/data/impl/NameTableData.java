/*
 * Resolves a data set by name when it is used and passes model and parameter requests on to it.
 * createDataModel first asks a shared live-model store keyed by calculator and name, then falls
 * back to createTableData. createTableData looks the name up in the calculator's TableDataSource
 * attribute, then takes a cloned copy from the global DatasourceManager, and caches the first hit
 * in a transient field. getParameters reuses that lookup and, when no data set turns up, reads a
 * stored procedure of the same name. Equality, hashing and XML depend on the name alone.
 */
package com.fr.data.impl;

import com.fr.base.ArrayUtils;
import com.fr.base.Parameter;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.file.DatasourceManager;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DataModel;
import com.fr.data.TableData;
import com.fr.data.TableDataSource;
import com.fr.data.core.DataUtils;
import com.fr.data.impl.storeproc.StoreProcedure;
import com.fr.data.impl.storeproc.StoreProcedureParameter;
import com.fr.script.Calculator;
import com.fr.util.SynchronizedLiveDataModelUtils;

/**
 * 根据表模板的方式定义数据集.
 */

public class NameTableData implements XMLable, com.fr.data.TableData {
    private String name;
    /**
     * Cache filled by createTableData and never cleared by the shown code, so once set, later
     * calls ignore the calculator's data source; transient, so it is not serialized.
     */
    private transient TableData _tableData;// 缓存的表数据对象
    
    public NameTableData() {
    	
    }
    
    public NameTableData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
    
    public TableData getTableData(){
    	return _tableData;
    }

    /**
     * 创建数据模型<br>
     *
     * @param calculator 计算器
     */
    public DataModel createDataModel(Calculator calculator) {
        DataModel dm = null;
        if (calculator != null) {
            // A null calculator skips the shared store and goes straight to building a model from
            // the resolved data set.
            dm = SynchronizedLiveDataModelUtils.getSELiveDataModel4Share(calculator, name);
        }
        if (dm == null) {
            return createTableData(calculator).createDataModel(calculator);
        }
        return dm;
    }

    /**
     * 根据名称和计算器创建表数据
     */
    private TableData createTableData(Calculator calculator) {
        // The calculator's source is consulted only while nothing is cached.
        if (_tableData == null && calculator != null) {//直接从环境中找到
            TableDataSource ds = (TableDataSource)calculator.getAttribute(TableDataSource.class);
            if(ds != null) {
                _tableData = ds.getTableData(name);
            }
        }
        // Also reached when the calculator's source had no entry for the name; a lookup failure is
        // printed and rethrown unchecked, keeping the cause.
        if (_tableData == null) {
            DatasourceManager mgr = DatasourceManager.getInstance();
            try {
                _tableData = DataUtils.getClonedTableData(mgr, name);
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e.getMessage(), e);
            }
        }
        return _tableData;
    }

    /**
     * 取得表数据的参数.表数据的参数为空的时候需要调用本方法获取参数，填上后方能取得表数据.<br>
     * 返回的Parameter[]应该保证不为NULL
     *
     * @return 返回参数，例如SQL语句中的?
     */
    public Parameter[] getParameters(Calculator calculator) {
        TableData td = createTableData(calculator);
        // td is null only when the global lookup returned null without throwing; the name is then
        // tried as a stored procedure.
        if (td == null) {
            DatasourceManager mgr = DatasourceManager.getInstance();
            try {
                StoreProcedure sp = mgr.getProcedure(name);
                if (sp == null) {
                    return new Parameter[0];
                }
                // Parameters are read from a clone of the registered procedure.
                sp = (StoreProcedure) sp.clone();
                StoreProcedureParameter[] parameters = sp.getParameters();
                // Kept parameters are collected in their original order; if every one is filtered
                // out, the result is an empty array, not null.
                StoreProcedureParameter[] filterPrarameters = new StoreProcedureParameter[0];
                int length = parameters.length;
                for (int i = 0; i < length; i++) {
                    // 过滤掉特定schema的参数
                    if (parameters[i].getSchema() != 2147483645) {
                        filterPrarameters = (StoreProcedureParameter[]) ArrayUtils.add(filterPrarameters, parameters[i]);
                    }
                }
                return filterPrarameters;
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e.getMessage(), e);
            }
        }
        return td.getParameters(calculator);
    }

    /**
     * 克隆本对象
     *
     * @return 克隆对象
     * @throws CloneNotSupportedException 不支持克隆异常
     */
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so the clone shares any cached _tableData.
        return super.clone();
    }

    /**
     * 等于
     *
     * @param obj 其它对象
     * @return 如果相等返回true
     */
    public boolean equals(Object obj) {
        // Only the name is compared, so two instances holding different cached data sets are still
        // equal.
        return obj instanceof NameTableData && ComparatorUtils.equals(name, ((NameTableData) obj).name);
    }

    /**
     * 哈希值
     *
     * @return 根据名称计算的哈希值
     */
    public int hashCode() {
        // Matches equals by hashing the name alone; a null name hashes to 0.
        return name == null ? 0 : name.hashCode();
    }

    /**
     * 读取xml 内容<br>
     *
     * @param reader xml文件读取器
     */
    public void readXML(XMLableReader reader) {
        // Only a Name child is handled; a null element value keeps the previous name.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // 表名属性
            if ("Name".equals(tagName)) {
                String tn = reader.getElementValue();
                if (tn != null) {
                    name = tn;
                }
            }
        }
    }

    /**
     * 输出(写)xml 内容<br>
     *
     * @param writer xml文件输出器
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Name").textNode(getName()).end();
    }

    /**
     * 返回结果对象
     *
     * @return 数据表对应的名称和结果对象的组合字符串
     */
    public String toString() {
        return "TableData[" + name + "]";
    }

    /**
     * No-op; the data source is taken from the calculator in createTableData instead.
     */
    public void setTableDataSource(TableDataSource ds){
        
    }
}
