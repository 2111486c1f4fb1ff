/*
 * Base for platform table data sets that have no parameters and no XML state, and that hand every
 * row to a data model found by naming convention. The model is built once during field
 * initialization, and the same instance is returned for every calculator.
 */
package com.fr.web.platform.data;

import com.fr.base.Parameter;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DataModel;
import com.fr.data.TableData;
import com.fr.script.Calculator;
import com.fr.web.platform.dataModel.AbstractPlatformDataModel;

public abstract class AbstractPlatformData implements TableData{
	/**
	 * Runs as each instance is created, before any subclass constructor body.
	 */
	private DataModel dataModel = createDataModel();	

	// instantiates com.fr.web.platform.dataModel.<simple class name>DataModel by reflection
	protected DataModel createDataModel() {
		try {
			String className = this.getClass().getName();
			String[] cs = className.split("\\.");
			// Keeps only the simple name. For example, com.fr.web.platform.data.LogIn becomes
			// LogIn, so the lookup is com.fr.web.platform.dataModel.LogInDataModel.
			className = cs[cs.length - 1];
			dataModel = (AbstractPlatformDataModel)Class.forName("com.fr.web.platform.dataModel." + className + "DataModel").newInstance();
		} catch (ClassNotFoundException e) {
			// A missing model class falls back to the empty model. Other failures, such as a cast
			// error, leave the field unassigned, which is null during initialization.
			dataModel = DataModel.EMPTY_DATAMODEL;
			e.printStackTrace();
		} catch (Exception e){
			//default do nothing
		}
		
		return dataModel;
	}

	public Parameter[] getParameters(Calculator calculator) {
		return new Parameter[0];
	}

	public void readXML(XMLableReader reader) {
		//default do nothing
	}

	public void writeXML(XMLPrintWriter writer) {
		//default do nothing
	}

	public DataModel createDataModel(Calculator calculator) {
		return dataModel;
	}

	public Object clone() throws CloneNotSupportedException {
		return null;
	}
}
