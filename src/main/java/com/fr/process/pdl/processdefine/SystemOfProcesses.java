/*
 * Models a named system that groups process names and parameters, stores itself through a shared
 * DaoAccess, and reads and writes itself as XML. A hidden FR_SYSTEM_ID parameter holds the
 * system's numeric id. setParameters places it into the parameter set, every getParameters call
 * takes it out again, and writeXML emits it only as the "id" attribute. Both the DaoAccess and the
 * table mapper are created on first request and shared by all instances.
 */
package com.fr.process.pdl.processdefine;

import com.fr.base.FRContext;
import com.fr.base.Parameter;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.process.dao.DaoAccess;
import com.fr.process.dao.DaoObject;
import com.fr.process.pdl.XMLJson;
import com.fr.process.pdl.io.ProcessIOUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;

public class SystemOfProcesses extends DaoObject implements XMLJson
{

	public static final String XML_TAG = "SystemOfProcesses";
	public static final String PREFIX = "System";
	public static final String AUTOINCPARANAME = "FR_SYSTEM_ID";

	private static DaoAccess daoAccess = null;
	private static ObjectTableMapper tableMapper = null;

	/**
	 * Starts at 1. readXML overwrites it from the "id" attribute, and getIDNum reads it back for
	 * writeXML.
	 */
	private Parameter autoIncreasePara = new Parameter(AUTOINCPARANAME,
			new Integer(1), true);
	private Set parameters = new HashSet();
	private Set processes = new HashSet();
	private String name;

	static Class systemOfProcessesClass;

	public SystemOfProcesses() {
	}

	public SystemOfProcesses(String name) {
		this.name = name;
	}

	public int getParametersLength() {
		return getParameters().size();
	}

	/**
	 * Walks the HashSet in its iteration order, so an index names a position only until the set
	 * changes. With three parameters, index 3 or -1 returns null.
	 */
	public Parameter getParameter(int index) {
		if (index < 0 || index > getParameters().size() - 1) {
			return null;
		}

		int count = 0;
		for (Iterator ite = getParameters().iterator(); ite.hasNext();) {
			Parameter para = (Parameter) ite.next();
			if (index == count) {
				return para;
			}
			count++;
		}
		return null;
	}

	public void addParameter(Parameter parameter) {
		getParameters().add(parameter);
	}

	public void removeParameter(Parameter para) {
		getParameters().remove(para);
	}

	public void addProcess(String processName) {
		processes.add(processName);
	}

	public void removeProcess(String processName) {
		processes.remove(processName);
	}

	public int getProcessesLength() {
		return processes.size();
	}

	/**
	 * 获取流程名字
	 * 
	 * @param index
	 *            位置
	 * @return 流程名字
	 */
	public String getProcess(int index) {
		// The bounds check means the loop below always returns before reaching the final return.
		// With two names, index 2 returns null.
		if (index < 0 || index > processes.size() - 1) {
			return null;
		}

		int count = 0;
		for (Iterator ite = processes.iterator(); ite.hasNext();) {
			String proName = (String) ite.next();
			if (index == count) {
				return proName;
			}
			count++;
		}
		return "";
	}

	/**
	 * transfer processes to String,用逗号隔开
	 * 
	 * @return String 例:orderUpdate,orderQuery
	 */
	private String setToString(Set set) {
		// Joins items with commas in set iteration order: {orderUpdate, orderQuery} may give
		// "orderUpdate,orderQuery". An empty set gives "".
		if (set.size() < 1) {
			return "";
		}
		Iterator ite = set.iterator();
		String str = "";
		while (ite.hasNext()) {
			str = str + ite.next().toString() + ",";
		}
		// Every item adds a trailing comma, so the last one is cut off here.
		if (str.endsWith(",")) {
			str = str.substring(0, str.length() - 1);
		}

		return str;
	}

	public void readXML(XMLableReader reader) {
		// Defaults: a missing name becomes "System", and a missing id becomes 1.
		if (reader.isAttr()) {
			this.setSystemName(reader.getAttrAsString("name", PREFIX));

			autoIncreasePara.setValue(new Integer(reader.getAttrAsInt("id", 1)));
		}
		if (reader.isChildNode()) {
			String tag = reader.getTagName();
			if (tag.equals("processes")) {
				String processStr = reader.getElementValue().trim();
				// Pieces are not trimmed one by one, so "a, b" adds " b". Empty element text adds
				// a single empty name.
				String[] processArray = processStr.split(",");
				for (int i = 0; i < processArray.length; i++) {
					addProcess(processArray[i]);
				}
			} else if (tag.equals("Parameters")) {// 添加系统参数
				// setParameters adds the id parameter into the set that was just read.
				setParameters(ProcessIOUtils.readSetParameters(reader));
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		// The id is written as an attribute. Because getParameters removes the id parameter, it is
		// not written again among the parameters.
		writer.startTAG(XML_TAG).attr("name", this.getSystemName()).attr("id",
				this.getIDNum());
		// 系统下包含流程
		if (processes.size() >= 1) {
			writer.startTAG("processes").textNode(setToString(processes)).end();
		}
		// 写出系统参数
		ProcessIOUtils.writeSetParameters(getParameters(), writer);
		writer.end();
	}

	public void parseJSON(JSONObject jo) {
	}

	public JSONObject createJSON() {
		return null;
	}

	public String getSystemName() {
		return name;
	}

	private int getIDNum() {
		// Parses the value's string form. A non-integer value throws NumberFormatException.
		return Integer.parseInt(this.autoIncreasePara.getValue().toString());
	}

	public void setSystemName(String name) {
		this.name = name;
	}

	public static ObjectTableMapper getObjectTableMapper() {
		if (tableMapper == null) {
			tableMapper = new SystemOfProcessTableMapper();
		}
		return tableMapper;
	}

	public static DaoAccess getDaoAccess() {
		if (daoAccess == null) {
			daoAccess = new DaoAccess(systemOfProcessesClass == null ? (systemOfProcessesClass = loadClass("com.fr.process.pdl.processdefine.SystemOfProcesses"))
					: systemOfProcessesClass);
		}

		return daoAccess;
	}

	public void save() {
		// The id that the DAO save call returns becomes this object's id.
		this.setId(getDaoAccess().save(this));
	}

	public void update() {
		// An id below zero makes update log a message and return without touching the store.
		if (this.getId() < 0L) {
			FRContext.getLogger().log(Level.INFO, "Need ID to update!");
			return;
		}
		getDaoAccess().update(this);
	}

	public void remove() {
		getDaoAccess().removeByID(this.getId());
	}

	protected int hashCode4Properties() {
		// Requires a non-null system name.
		return this.getSystemName().hashCode();
	}

	public boolean equals4Properties(Object o) {
		return false;
	}

	/**
	 * @return Returns the parameters.
	 */
	public Set getParameters() {
		// Removing the id parameter here keeps it out of the results of getParametersLength,
		// getParameter and writeXML.
		parameters.remove(autoIncreasePara);
		return parameters;
	}

	/**
	 * @param parameters
	 *            The parameters to set.
	 */
	public void setParameters(Set parameters) {
		// Keeps the caller's set itself and adds the id parameter to it, so the caller's set is
		// changed.
		this.parameters = parameters;
		parameters.add(this.getAutoIncreasePara());
	}

	/**
	 * @return Returns the autoIncreasePara.
	 */
	public Parameter getAutoIncreasePara() {
		return autoIncreasePara;
	}

	/**
	 * @param autoIncreasePara
	 *            The autoIncreasePara to set.
	 */
	public void setAutoIncreasePara(Parameter autoIncreasePara) {
		this.autoIncreasePara = autoIncreasePara;
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
