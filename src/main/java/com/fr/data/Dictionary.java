package com.fr.data;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.condition.Condition;
import com.fr.script.Calculator;

import java.util.Collections;
import java.util.Iterator;

/**
 * 将数据中的代码,如性别中的1,2等转化成中文的'男' '女'等.
 */
public interface Dictionary extends XMLable {
    
    public final static String XML_TAG = "Dictionary";   
    
    /**
     * Shared dictionary with no entries: every lookup returns null and it lists no dependent
     * cells. Reading or writing XML does nothing.
     */
    public final static Dictionary EMPTY_DICT = new AbstractDict() {

        private static final long serialVersionUID = 7548882551923111630L;

        public Iterator entrys(Calculator paramCalculator) {
            return Collections.EMPTY_LIST.iterator();
        }

        public Object get(Object arg0, Calculator paramCalculator) {
            return null;
        }

        public String[] getDependence(Calculator calculator) {
        	return new String[0];
        }

        public void readXML(XMLableReader reader) {
        }

        public void writeXML(XMLPrintWriter writer) {
        }
        
        public Object clone() throws CloneNotSupportedException{
        	return super.clone();
        }
    };
    
    /**
     *  将value映射为display
     * @param value 值
     * @param calculator 计算器
     * 
     * @return  value的映射
     */
    public Object get(Object value, Calculator calculator);  
    
    /**
     *  Dict to entrys
     * @param calculator 计算器
     * 
     * @return   value's entrys
     */
    public Iterator entrys(Calculator calculator);   
    
    /**
     * Calculate the whole condition before get the method.
     */
    public Condition getCondition();
    
    public void setCondition(Condition condition);
    
    /**
     *  Reset the dict
     */
    public void reset();
    
    /**
     * Return all the relevant cells.
     * @param calculator 当前单元格计算器
     * @return 数组内是字符传，每个字符串就是相关单元格名
     */
	public String[] getDependence(Calculator calculator);
    
    /*
     * 包含model和view的类
     */
    public static class MV {
        /**
         * 构造函数
         * @param model 模型
         * @param view 视图
         */
        public MV(Object model, Object view) {
            this.model = model;
            this.view = view;
        }
        
        private Object model;
        private Object view;
        
        /**
         * 得到模型
         * @return 模型
         */
        public Object getModel() {
            return this.model;
        }
        
        /**
         * 得到视图
         * @return 视图
         */
        public Object getView() {
            return this.view;
        }    
        
        /**
         * 返加哈希码
         * @return 哈希码
         */
        public int hashCode() {
            // Both model and view must be non-null here, although equals accepts nulls through
            // ComparatorUtils.
            int result = 17;
            // Standard 17/37 mixing, so pairs with swapped model and view usually hash
            // differently.
            result = 37 * result + this.model.hashCode();
            result = 37 * result + this.view.hashCode();
            return result;
        }
        
        /**
         * 相等判断
         * @param o 另一对象
         * 
         * @return 是否相等
         */
        public boolean equals(Object o) {
            return o instanceof MV &&
                ComparatorUtils.equals(((MV)o).model, this.model) &&
                ComparatorUtils.equals(((MV)o).view, this.view);
        }        
    }
}
