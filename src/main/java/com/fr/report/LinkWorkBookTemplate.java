package com.fr.report;

import com.fr.base.FRContext;
import com.fr.base.Parameter;
import com.fr.base.StringUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.report.io.ReportExportAttr;
import com.fr.report.io.TemplateWorkBookIO;
import com.fr.report.parameter.ReportParameterAttr;

import java.util.Iterator;
import java.util.Map;

/**
 * 连接外部WorkBookTemplate的WorkBookTemplate.
 * 
 */
public class LinkWorkBookTemplate implements TemplateWorkBook {
	
	private String tplPath;
	/**
	 * Transient so that only the path is serialized; after deserialization the template is
	 * reloaded lazily from tplPath.
	 */
	private transient TemplateWorkBook realTemplate;
	
	public LinkWorkBookTemplate() {
	}
	
	/**
	 * 获取模板路径
	 * @return String 路径
	 */
	public String getTemplatePath() {
		return this.tplPath;
	}
	
	/**
	 * 设置模板路径
	 * @param tplPath 路径
	 */
	public void setTemplatePath(String tplPath) {
		this.tplPath = tplPath;
	}
	
	/**
	 * 产生TemplateWorkBook对象
	 * @return 模板对象
	 */
	private TemplateWorkBook createWorkBookTemplate() {
        // Loads the linked template once and caches it; later calls reuse the cached instance,
        // even if the path is changed afterwards. No synchronization, so two threads may each load
        // it on first use.
        if(realTemplate == null){
            try {
            	realTemplate = TemplateWorkBookIO.readTemplateWorkBook(FRContext.getCurrentEnv(), tplPath);
            } catch (Exception e) {
            	FRContext.getLogger().error(e.getMessage(),e); 
            	realTemplate = new WorkBook();
            }
        }
        return realTemplate;	
	}
	
	/**
	 * 使用参数执行模板获得执行结果
	 * @param parameters 参数
	 * @return 执行结果
	 */
	public PageWorkBook execute(Map parameters) {
		// A page number of -1 is passed through to the loaded template's execute.
		return execute(parameters, -1);
	}
	
	/**
	 * 使用参数执行模板获得执行结果,格式为Page.
	 * @param map 参数
	 * @param pageNumber 页码
	 * @return 执行结果
	 */
	public PageWorkBook execute(Map map, int pageNumber) {
		return createWorkBookTemplate().execute(map, pageNumber);
	}

	/**
	 * 使用参数执行模板获得执行结果,格式为Write.
	 * @param parameters 参数
	 * @return 执行结果
	 */
	public WriteWorkBook execute4Write(Map parameters) {
		return createWorkBookTemplate().execute4Write(parameters);
	}	
	
	/**
	 * 使用参数执行模板获得执行结果,格式为Form.
	 * @param parameters 参数
	 * @return 执行结果
	 */
	public FormWorkBook execute4Form(Map parameters) {
		return createWorkBookTemplate().execute4Form(parameters);
	}

	/**
	 * 使用参数执行模板获得执行结果,格式为Analysis
	 * @param parameters 参数
	 * @return 执行结果
	 */
	public AnalyWorkBook execute4Analysis(Map parameters) {
		return createWorkBookTemplate().execute4Analysis(parameters);
	}

	/**
	 * 返回编辑模式的执行结果.
	 * @param parameters 参数
	 * @return 执行结果
	 */
	public AnalyWorkBook execute4Edit(Map parameters) {
		return createWorkBookTemplate().execute4Edit(parameters);
	}
	
	/**
	 * 返回参数列表.
	 * @return 参数列表
	 */
	public Parameter[] getParameters(){
		return createWorkBookTemplate().getParameters();
	}
	
	/**
	 * Only a child node named "Path" is read; other child tags are ignored, leaving tplPath
	 * unchanged.
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			if("Path".equals(reader.getTagName())) {
				this.setTemplatePath(reader.getElementValue());
			}
		}
	}
	
	public void writeXML(XMLPrintWriter writer) {
		// A blank or null path writes no Path node, so reading the XML back leaves tplPath null.
		if(StringUtils.isNotBlank(tplPath)){
			writer.startTAG("Path").textNode(tplPath).end();
		}
	}
	
	/**
	 * 清空所有的表数据.
	 * 由于当前类实现的是远程模板, 这个方法是没有意义的, 抛UnsupportedOperationException
	 */
	public void clearAllTableData() {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * 返回参数属性信息.
	 * @return ReportParameterAttr
	 */
	public ReportParameterAttr getReportParameterAttr() {
		return createWorkBookTemplate().getReportParameterAttr();
	}
	
	/**
	 * 返回页面属性信息.
	 * @return ReportWebAttr WEB属性信息
	 */
	public ReportWebAttr getReportWebAttr() {
		return createWorkBookTemplate().getReportWebAttr();
	}
	
	/**
	 * 返回名称为name的表数据
	 * @param name 表数据名称
	 * @return TableData
	 */
	public TableData getTableData(String name) {
		return createWorkBookTemplate().getTableData(name);
	}
	
	/**
	 * 返回名称的迭代器.
	 * @return 所有表数据的名称的迭代器
	 */
	public Iterator getTableDataNameIterator() {
		return createWorkBookTemplate().getTableDataNameIterator();
	}
	
	/**
	 * 将表数据放入模板中, 抛UnsupportedOperationException.
	 * 由于当前类实现的是远程模板, 是没有意义的
	 * @param name 表数据名称
	 * @param data 表数据
	 */
	public void putTableData(String name, TableData data) {
		throw new UnsupportedOperationException();
	}

	/**
	 * 删除模板中的表数据, 抛UnsupportedOperationException.
	 * 由于当前类实现的是远程模板, 实现这个方法没有意义
	 * @param name 表数据名称
	 * 
	 */
	public void removeTableData(String name) {
		throw new UnsupportedOperationException();
	}

	/**
	 * 重命名表数据, 抛UnsupportedOperationException.
	 * 由于当前类实现的是远程模板, 实现这个方法没有意义
	 * @param oldName 原名字
	 * @param newName 新名字
	 * @return 修改结果
	 */
	public boolean renameTableData(String oldName, String newName) {
		throw new UnsupportedOperationException();
	}

	/**
	 * 设置相关参数信息, 抛UnsupportedOperationException. 
	 * 由于当前类实现的是远程模板, 这个方法是没有意义的
	 * @param ra 参数属性
	 * 
	 */
	public void setReportParameterAttr(ReportParameterAttr ra) {
		throw new UnsupportedOperationException();
	}

	/**
	 * 设置页面属性信息, 抛UnsupportedOperationException. 
	 * 由于当前类实现的是远程模板, 这个方法是没有意义的
	 * @param ra WEB属性
	 * 
	 */
	public void setReportWebAttr(ReportWebAttr ra) {
		throw new UnsupportedOperationException();
	}
	
    /**
     * Shallow clone: the copy shares the same cached realTemplate instance as the original until
     * it is reloaded.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }	
	
	/**
	 * 添加Report, 抛UnsupportedOperationException. 
	 * 由于当前类实现的是远程模板, 所以这个方法没有意义
     * @param report 模板报表
     */
    public void addReport(TemplateReport report) {
    	throw new UnsupportedOperationException();
    }
    
    /**
     * 添加Report, 抛UnsupportedOperationException. 
	 * 由于当前类实现的是远程模板, 所以这个方法没有意义
     * @param name 名称
     * @param report 模板报表
     */
    public void addReport(String name, TemplateReport report) {
        throw new UnsupportedOperationException();
    } 

	/**
	 * 返回模板中的报表, 不经过执行过程, 直接返回.
	 * @param repAt  位置索引 
	 * @return 报表
	 * @see com.fr.report.Report
	 */
    public Report getReport(int repAt) {
        return createWorkBookTemplate().getReport(repAt);
    }

	/**
	 * 返回模板中的报表, 不经过执行过程, 直接返回.
	 * @param repAt 位置索引
	 * @return 报表
	 * @see com.fr.report.ECReport
	 */
    public ECReport getElementCaseReport(int repAt) {
        return createWorkBookTemplate().getElementCaseReport(repAt);
    }
    
    /**
	 * 返回模板中的报表, 不经过执行过程, 直接返回.
	 * @param repAt 位置索引
	 * @return 报表
	 * @see com.fr.report.WorkSheet
	 */
    public WorkSheet getTemplateElementCaseReport(int repAt) {
        return createWorkBookTemplate().getTemplateElementCaseReport(repAt);
    }

	/**
	 * 判断是否是报表块
	 * @return 是否是报表块
	 */
    public boolean isElementCaseBook() {
        return createWorkBookTemplate().isElementCaseBook();
    }

	/**
	 * 获取模板中报表的数量
	 * @return 获取模板中报表个数
	 */
    public int getReportCount() {
        return createWorkBookTemplate().getReportCount();
    }
    
    /**
     * 返回report的位置.
     * @param report 报表
     * @return 位置索引
     */
    public int getReportIndex(TemplateReport report) {
        return createWorkBookTemplate().getReportIndex(report);
    }

	/**
	 * 获取模板中某个报表的名称.
	 * @param index 位置
	 * @return 名称
	 */
    public String getReportName(int index) {
        return createWorkBookTemplate().getReportName(index);
    }

    /**
     * 删除name报表, 抛UnsupportedOperationException.
     * @param name 报表名称
     */
    public void removeReport(String name) {
		throw new UnsupportedOperationException();
    }

    /**
     * 删除index的报表, 抛UnsupportedOperationException.
     * @param index 位置索引
     */
    public void removeReport(int index) {
		throw new UnsupportedOperationException();
    }

    /**
     * 删除所有报表, 抛UnsupportedOperationException.
     */
    public void removeReports() {
		throw new UnsupportedOperationException();
    }	
	
    /**
     * 设置模板中的报表, 抛UnsupportedOperationException.
     * 
     * @param index 索引
     * @param report 模板报表
     */
	public void setReport(int index, TemplateReport report) {
		throw new UnsupportedOperationException();
	}

    /**
     * 设置模板中的报表, 抛UnsupportedOperationException.
     * 
     * @param index 索引
     * @param name 名称
     * @param report 模板报表
     */
    public void setReport(int index, String name, TemplateReport report) {
		throw new UnsupportedOperationException();
    }	
    
    /**
     * 设置模板中的报表名字, 抛UnsupportedOperationException.
     * @param index 索引
     * @param name 名称
     */
    public void setReportName(int index, String name) {
		throw new UnsupportedOperationException();
    }    

   /**
    * 返回报表导出属性.
    * @return 报表导出属性
    * @see com.fr.report.io.ReportExportAttr
    */
    public ReportExportAttr getReportExportAttr() {
        return createWorkBookTemplate().getReportExportAttr();
    }
	

   /**
    * 设置报表导出属性, 抛UnsupportedOperationException.
    * @param rea 报表导出属性
    * @see com.fr.report.io.ReportExportAttr
    */
    public void setReportExportAttr(ReportExportAttr rea) {
		throw new UnsupportedOperationException();
    }
    
	/**
	 * 返回模板中指定位置的模板报表.
	 * @param index 位置索引
	 * @return 模板报表
	 */
    public TemplateReport getTemplateReport(int index) {
        return createWorkBookTemplate().getTemplateReport(index);
    }
    
    /**
     * 将参数应用到模板上
     * @param parameters 参数
     */
    public void apply4Parameters(Map parameters) {
		// Parameters are applied to the cached loaded template, so they affect later calls through
		// this same instance.
		createWorkBookTemplate().apply4Parameters(parameters);
    }
}
