package com.fr.report;

import com.fr.base.core.PropertyChangeListener;
import com.fr.report.core.executor.PolySheetExecuter;
import com.fr.report.core.executor.ReportDataModelProvider;
import com.fr.report.poly.PolyBlockAttr;
import com.fr.report.poly.TemplateBlock;

import java.util.Map;

/**
 * Template工作簿(Template ElementCase)子类的实现(容纳配置属性).
 *
 */
public class TemplateElementCaseBlockImplement extends ElementCaseBlockImplement implements TemplateElementCase, TemplateBlock {
	
	/**
	 * Package-private, so only code in com.fr.report creates these blocks.
	 */
	TemplateElementCaseBlockImplement(CellElementCaseCreator creator) {
		super(creator);
	}
	
	/**
	 * 添加新的CellElement
	 *
	 * @param ce CellElement
	 */
	public void addCellElement(TemplateCellElement ce) {
		// These overloads narrow the accepted type to TemplateCellElement and delegate unchanged.
		super.addCellElement(ce);
	}
	
	/**
	 * 添加新的CellElement，如果列索引比table的列数量大，则自动扩展列数增加列
	 *
	 * @param ce       CellElement
	 * @param useBound 是否超过边缘
	 */
	public void addCellElement(TemplateCellElement ce, boolean useBound) {
		super.addCellElement(ce, useBound);
	}	
	
	/**
	 * 得到表格的特定位置的CellElement.

	 * @param column 列序数
	 * @param row 行序数

	 * @return CellElement的对象
	 */
	public TemplateCellElement getTemplateCellElement(int column,int row){
		// The creator decides the cell type. A cell that is not a TemplateCellElement makes this
		// cast throw.
		return (TemplateCellElement)super.getCellElement(column,row);
	}
	
    /**
     * 删除一个CellElement.
     *
     * @param elem CellElement
     * @return 是否删除成功
     */
	public boolean removeCellElement(TemplateCellElement elem) {
		return super.removeCellElement(elem);
	}	
	
    /**
     * 删除一个CellElement.
     *
     * @param column 列序号
     * @param row 行序号
     * @return CellElement
     */
	public TemplateCellElement removeTemplateCellElement(int column, int row) {
		return (TemplateCellElement) super.removeCellElement(column, row);
	}	
	
    /**
     * 执行Template执行器, 返回报表数据创建器.
     *
     * @param reportECPageAttr 报表页面属性
     * @param parameterMap     参数
     * @param executer         执行器
     * @return 返回报表数据创建器.
     */
    public ReportDataModelProvider createExecuter(TemplateReport reportECPageAttr, Map parameterMap, PolySheetExecuter executer) {
    	/**
    	 * EC 工作表只执行模板的操作,所以这里不再调用
    	 **/
    	throw new UnsupportedOperationException();
    }
    
    
    /**
     * 重置ElementCase
     */
    public void reset() {
        // Cells and floating elements are cleared first, then the row and column lengths. The
        // object and its creator stay the same.
        super.removeAllCellElements();
        super.removeAllFloatElements();
        super.resetRowAndColumnLength();
    }

    /**
     * 按照CellElement和FloatElement的位置重新计算Block大小.
     */
    public void reCalculatorBlockSize() {
    	// Block-level operations are not supported for this element case. The methods below always
    	// throw, so callers must not use them through TemplateBlock.
    	throw new UnsupportedOperationException();
    }
    
    /**
     * 设置Block属性
     *
     * @param BlockAttr Block属性
     */
    public void setBlockAttr(PolyBlockAttr BlockAttr) {
        throw new UnsupportedOperationException();
    }

    /**
     * 增加一个属性变化的监听器.
     *
     * @param pcl the listener
     */
    public void addPropertyListener(PropertyChangeListener pcl) {
    	throw new UnsupportedOperationException();
    }
    
    /** 自定义属性发生变化的激励(fire) **/
    public void firePropertyChange() {
    	throw new UnsupportedOperationException();
    }

}
