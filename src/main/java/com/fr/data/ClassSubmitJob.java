/*
 * Runs a submit job through a class named at run time: doJob loads the class, creates it with its
 * no-argument constructor, and fills its declared fields whose names are keys of the property map.
 * The new instance's own doJob is then run if it is a SubmitJob. Formula values are evaluated with
 * the given calculator, and only for String fields. readXML and writeXML carry the class name and
 * the properties through "ClassAttr" and "Property" elements.
 */
package com.fr.data;

import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.ReflectionUtils;
import com.fr.base.StringUtils;
import com.fr.base.core.LicenseStore;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.script.Calculator;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Class提交任务.
 */
public class ClassSubmitJob implements SubmitJob {

    private String  className;
	/**
	 * Keys are field names of the target class; values are set as they are, or evaluated first
	 * when they are Formulas.
	 */
	private Map propertyMap = new HashMap();

	/**
	 * 构造函数
	 */
    public ClassSubmitJob() {
    	
    }
    
    public ClassSubmitJob(String className) {
    	this.setClassName(className);
    }

	/**
     * 返回类名.
     * @return 类名
     */
	public String getClassName() {
		return className;
	}

    /**
     * 设置类名.
     * @param className 类名
     */
	public void setClassName(String className) {
		this.className = className;
	}
    
    /**
     * 设置键值对.
     * @param propertyMap 键值对
     */
	public void setPropertyMap(Map propertyMap) {
		// Keeps the given map itself, so later changes made through the caller's reference show up
		// here.
		this.propertyMap = propertyMap;
	}
    
    /**
     * 返回键值对.
     * @return 键值对
     */
	public Map getPropertyMap() {
		return this.propertyMap;
	}

    /**
     * SubmitJob具体任务.
     * @param cal 计算器
     */
	public void doJob(Calculator cal) throws Exception {
		// With a blank class name, the job does nothing.
		if (StringUtils.isBlank(this.getClassName())) {
			return;
		}
		Object obj = null;
		try {
			Class clazz = LicenseStore.loadClass(this.getClassName());
			obj = clazz.newInstance();
			// Only fields declared by the class itself are filled; inherited fields are skipped
			// even if the map names them.
			Field[] fields = clazz.getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				String fieldName = fields[i].getName();
				if (this.getPropertyMap().containsKey(fieldName)) {
					try {
						// A Formula is evaluated with the cal passed in, and
						// only for String fields. Any other value is set as it is.
						if (this.getPropertyMap().get(fieldName) instanceof Formula && fields[i].getType().getName().equals("java.lang.String")) {
							ReflectionUtils.setPrivateFieldValue(obj, fieldName, cal.evalValue((Formula)this.getPropertyMap().get(fieldName)));
						} else {
							ReflectionUtils.setPrivateFieldValue(obj, fieldName, this.getPropertyMap().get(fieldName));
						}
					} catch (Exception e1) {
						// A field that fails is logged, and the remaining fields are still set.
						FRContext.getLogger().error(e1.getMessage(), e1);
					}
				}
			}
		} catch (Exception e) {
			// If loading or creating the instance fails, obj stays null and the check below
			// returns without running anything.
			FRContext.getLogger().error(e.getMessage(), e);
		}
		// An instance that is not a SubmitJob is created and filled but never run.
		if (!(obj instanceof SubmitJob)) {
			return;
		}
		((SubmitJob)obj).doJob(cal);
	}

    /**
     * 读取xml.
     * @param reader xml输入流的Reader
     */
    public void readXML(XMLableReader reader) {
		// Reading the attributes clears the properties, so reading replaces them rather than
		// merging.
		if (reader.isAttr()) {
			this.getPropertyMap().clear();
		}
		if (reader.isChildNode()) {
			if (reader.getTagName().equals("ClassAttr")) {
				String className;
				if (StringUtils.isNotBlank(className = reader.getAttrAsString("className", null))) {
					this.setClassName(className);	
				}
			} else if ("Property".equals(reader.getTagName())) {
				final String name = reader.getAttrAsString("name", null);
				if (StringUtils.isNotBlank(name)) {
			    	reader.readXMLObject(new XMLReadable() {
		                public void readXML(XMLableReader reader) {
		    				// Only the "O" child of a Property holds its value, and a property
		    				// with a blank name is skipped.
		    				if (reader.isChildNode() && "O".equals(reader.getTagName())) {
		    					getPropertyMap().put(name, BaseXMLUtils.readObject(reader));
		    				}
		                }	            				
					});
				}
			}
		}
    }

    /**
     * 写入xml.
     * @param writer xml输出流
     */
    public void writeXML(XMLPrintWriter writer) {
    	if (StringUtils.isNotBlank(this.getClassName())) {
            writer.startTAG("ClassAttr").attr("className", this.getClassName()).end();
		}
    	Iterator iter = this.getPropertyMap().entrySet().iterator();
    	while (iter.hasNext()) {
    		Entry entry = (Entry) iter.next();
    		String key = (String) entry.getKey();
    		Object val = entry.getValue();
    		writer.startTAG("Property");
    		writer.attr("name", key);
    		BaseXMLUtils.writeObject(writer, val);
    		writer.end();
    	}
    }

    /**
     * 克隆对象.
     * @return 克隆之后的对象
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
    	// The shallow clone shares the same propertyMap, so property changes made through either
    	// object affect both.
    	return super.clone();
    }
}
