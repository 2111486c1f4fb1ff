/*
 * Keeps the list of script function definitions stored in "functions.xml" as a lazily created
 * shared instance. getInstance builds it and reads the file, a listener clears it on environment
 * change, and readInputStream installs and persists an instance parsed from a stream. Entries are
 * addressed by index and kept in insertion order. readXML and writeXML use the same layout: a
 * FunctionDefList of FunctionDef elements, each with a name attribute, a Class child carrying
 * className, and a Description text child.
 */
package com.fr.base.file;

import com.fr.base.FRContext;
import com.fr.base.XMLFileManager;
import com.fr.base.XMLTools;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.script.FunctionDef;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FunctionManager extends XMLFileManager {
	private static FunctionManager functionManager;

	/**
	 * Same synchronized lazy-load pattern as DatasourceManager: the first call reads the file, and
	 * later calls reuse the instance until it is cleared or replaced.
	 */
	public synchronized static FunctionManager getInstance() {
		if (functionManager == null) {
			functionManager = new FunctionManager();
			functionManager.readXMLFile();
		}
		return functionManager;
	}

	static {
		FRContext.EnvChangedListener ecl = new FRContext.EnvChangedListener() {
			public void envChanged() {
				FunctionManager.envChanged();
			}
		};
		FRContext.addEnvChangedListener(ecl);
	}

	private List functionDefList = new ArrayList();

	private FunctionManager() {
		super();
	}

	public String fileName() {
		return "functions.xml";
	}

	public void addFunctionDef(FunctionDef functionDef) {
		this.functionDefList.add(functionDef);
	}

	public int getFunctionDefCount() {
		return this.functionDefList.size();
	}

	/**
	 * Index-based; an out-of-range index raises the ArrayList's IndexOutOfBoundsException.
	 */
	public FunctionDef getFunctionDef(int i) {
		return (FunctionDef) this.functionDefList.get(i);
	}

	public void removeFunctionDef(int i) {
		this.functionDefList.remove(i);
	}

	public void clearAllFunctionDef() {
		this.functionDefList.clear();
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			// An XMLVersion element only sets the reader's version; FunctionDefList entries are
			// appended to the existing list, not substituted for it.
			if (reader.getTagName().equals("XMLVersion")) {
				String xmlversion = "";
				if ((xmlversion = reader.getElementValue()) != null) {
					reader.setXmlVersionByString(xmlversion);
				}
			} else if (reader.getTagName().equals("FunctionDefList")) {
				reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader reader) {
						if ("FunctionDef".equals(reader.getTagName())) {
							String tmp;
							final FunctionDef functionDef = new FunctionDef();
							// The definition is added before its name and children are read, so a
							// FunctionDef element without a name still enters the list.
							FunctionManager.this.functionDefList.add(functionDef);
							if ((tmp = reader.getAttrAsString("name", null)) != null) {
								functionDef.setName(tmp);
							}
							reader.readXMLObject(new XMLReadable() {
								public void readXML(XMLableReader reader) {
									// Only Description text and the Class element's className
									// attribute are taken; other children are ignored.
									if (reader.isChildNode()) {
										String tagName = reader.getTagName();
										if ("Description".equals(tagName)) {
											String description = null;
											if ((description = reader
													.getElementValue()) != null) {
												functionDef
														.setDescription(description);
											}
										} else if ("Class".equals(tagName)) {
											String className = null;
											if ((className = reader
													.getAttrAsString(
															"className",
															null)) != null) {
												functionDef
														.setClassName(className);
											}
										}
									}
								}
							});
						}
					}
				});
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("FunctionManager");

		// An empty list writes no FunctionDefList element, only the empty FunctionManager tag.
		if ((this.functionDefList != null) && (this.functionDefList.size() > 0)) {
			writer.startTAG("FunctionDefList");
			for (int ii = 0; ii < this.functionDefList.size(); ii++) {
				FunctionDef def = (FunctionDef) this.functionDefList.get(ii);
				if (def != null) {
					writer.startTAG("FunctionDef").attr("name", def.getName())
							.startTAG("Class")
							.attr("className", def.getClassName()).end()
							.startTAG("Description").textNode(def.getDescription()).end()
							.end();
				}
			}
			writer.end();
		}
		writer.end();
	}

	public synchronized static void readInputStream(InputStream in)
			throws Exception {
		// Parsed into a new object first, so a failed parse keeps the current instance; the new
		// one is then written to the current environment.
		FunctionManager newInstancs = new FunctionManager();
		XMLTools.readInputStreamXML(newInstancs, in);
		functionManager = newInstancs;
		FRContext.getCurrentEnv().writeResource(functionManager);
	}

	private synchronized static void envChanged() {
		// Only clears the reference; the next getInstance reloads from the new environment.
		functionManager = null;
	}
}
