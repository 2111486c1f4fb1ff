package com.fr.web.platform.module;

import com.fr.base.FRContext;
import com.fr.base.XMLFileManager;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台的模块列表, 保存在env的resources/module.xml中, 每个模块一个Module标签.
 */
public class ModuleManager extends XMLFileManager {

	public static final String XML_TAG = "ModuleManager";

	private static ModuleManager moduleManager = null;

	static {
		FRContext.addEnvChangedListener(new FRContext.EnvChangedListener() {
			public void envChanged() {
				ModuleManager.envChanged();
			}
		});
	}

	private List moduleList = new ArrayList();

	private ModuleManager() {
	}

	public static synchronized ModuleManager getInstance() {
		if (moduleManager == null) {
			moduleManager = new ModuleManager();
			moduleManager.readXMLFile();
		}
		return moduleManager;
	}

	private static synchronized void envChanged() {
		moduleManager = null;
	}

	/**
	 * 第index个模块, 越界时抛出IndexOutOfBoundsException
	 */
	public Module getModule(int index) {
		return (Module) moduleList.get(index);
	}

	public String fileName() {
		return "module.xml";
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode() && Module.XML_TAG.equals(reader.getTagName())) {
			Module module = new Module();
			reader.readXMLObject(module);
			moduleList.add(module);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		for (int i = 0; i < moduleList.size(); i++) {
			((Module) moduleList.get(i)).writeXML(writer);
		}
		writer.end();
	}
}
