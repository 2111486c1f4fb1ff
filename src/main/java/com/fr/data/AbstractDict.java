package com.fr.data;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.condition.Condition;
import com.fr.data.core.DataXMLUtils;
import com.fr.script.Calculator;

/**
 * 抽象的数据字典。
 * 注释.一个表字段字典拆成两部分：有条件的建立关联关系(关联字段值不会显示)与无条件的字段值获取。
 * 该抽象类为有条件的部分。有条件的部分可以根据当前表中字段的值筛选出相对应的关联字段值。
 */
public abstract class AbstractDict implements Dictionary {
	
	protected Condition condition;

	/**
	 * 返回字典条件
	 * 
	 * @return 字典条件
	 *  
	 */
	public Condition getCondition() {
		return condition;
	}
	
	/**
	 * 设置字典条件
	 * 
	 * @param condition
	 *            字典条件
	 *  
	 */
	public void setCondition(Condition condition) {
        this.condition = condition;
	}

	/**
	 * 读取reader中的字典属性内容
	 * 
	 * @param reader
	 *            xml读取器
	 *            
	 */
	public void readXML(XMLableReader reader) {
		// Only a child "Condition" tag is read; any other tag leaves the condition unchanged.
		if (reader.isChildNode()) {
			if ("Condition".equals(reader.getTagName())) {
				this.condition = DataXMLUtils.readCondition(reader);
			}
		}
	}

	/**
	 * 将字典的属性写入到xml输出流
	 * 
	 * @param writer
	 *            xml输出流
	 *            
	 */
	public void writeXML(XMLPrintWriter writer) {
		// A null condition writes nothing, so reading the output back leaves the condition null.
		if (this.condition != null) {
			DataXMLUtils.writeXMLCondition(writer, this.condition);
		}
	}

	/**
	 * 根据当前的CalculatorProvider获得其依赖的变量
	 * 数据字典可根据不同的需求设置不同的条件，条件计算需要用到其他变量
	 * @param cal 计算器
	 * @return 当前的CalculatorProvider获得其依赖的变量
	 *  
	 */
	public String[] getDependence(Calculator cal) {
		if (condition != null) {
			return condition.getDependence();
		} else {
			// Without a condition, an empty array is returned rather than null.
			return new String[0];
		}
	}

	/**
	 * 重置数据字典
	 *  
	 */
	public void reset() {

	}

	/**
	 * 返回字典的类名
	 * 
	 * @return 字典的类名
	 */
	public String toString() {
		return this.getClass().getName();
	}

	/**
	 * 判断字典属性是否等于字典属性
	 * 只判断字典的条件是否相同
	 * @param object 目标字典
	 * @return 字典属性相同则返回true,否则返回false
	 */
	public boolean equals(Object object) {
		// Only the condition is compared, so different subclasses with equal conditions compare
		// equal.
		return object instanceof AbstractDict
				&& ComparatorUtils.equals(((AbstractDict) object).condition,
						this.condition);
	}

	/**
	 * 克隆模板
	 * @return 克隆所得的字典模板
	 * 
	 * @throws CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException {
		// A shallow copy: the clone shares the same Condition object.
		AbstractDict dic = (AbstractDict) super.clone();		
		return dic;
	}
}
