package com.fr.data;

import com.fr.base.Parameter;
import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.script.Calculator;

/**
 * <p>
 * 此接口TableData被用来获取表数据和一些适当的参数信息(ParameterComponent的模型)
 * </p>
 */
public interface TableData extends XMLable {
    public static final String XML_TAG = "TableData";
    
    /**
	 * DETAIL : 空表数据
     */
    public final static TableData EMPTY_TABLEDATA = new TableData() {  
        
		private static final long serialVersionUID = 4457423545960500801L;

		public Parameter[] getParameters(Calculator paramCalculator) {
            return new Parameter[0];
        }        
        
        public Object clone() throws CloneNotSupportedException {
            // Cloning returns the same instance, so the placeholder stays a singleton and identity
            // checks against it keep working.
            return this;
        }


        public void readXML(XMLableReader reader) {
        }

        public void writeXML(XMLPrintWriter writer) {
        }

        public boolean equals(Object obj) {
            // Equality is identity, so only this exact instance counts as the empty table data.
            return super.equals(obj);
        }

        public DataModel createDataModel(Calculator calculator) {
            return DataModel.EMPTY_DATAMODEL;
        }
    };
    
    /**
     * 获应本TableData所需的参数
     * @param calculator 计算器
     * @return 参数数组
     */
    public Parameter[] getParameters(Calculator calculator);     
    
    /**
     * 获得DataModel,即表数据
     * @param calculator 计算器
     * 
     * @return 返回DataModel，即表数据
     */
    public DataModel createDataModel(Calculator calculator);

    /**
     * Shadow clone
     * @return Shadow cloned TableData
     * @throws CloneNotSupportedException cloning exception
     */
    public Object clone() throws CloneNotSupportedException;
        
    /**
     * equals
     * 
     * @param obj 另一个对象
     * 
     * @return 是否相等
     */
    public boolean equals(Object obj);
}
