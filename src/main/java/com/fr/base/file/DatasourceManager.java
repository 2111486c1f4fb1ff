/*
 * Holds the named data sources loaded from "datasource.xml" (connections, table data, ADHOC table
 * data and stored procedures) behind one lazily created, shared instance. getInstance builds the
 * instance and loads it from the file, an environment-change listener drops it so the next call
 * reloads, and readInputStream swaps in a new instance parsed from a stream and writes it back to
 * the current environment. Each kind of entry lives in its own name-keyed map, and the four maps
 * share one read and write path through NamedXmlMap. Table data, ADHOC and procedure lookups hand
 * out clones, while connections are returned as stored.
 */
package com.fr.base.file;

import com.fr.base.FRContext;
import com.fr.base.XMLFileManager;
import com.fr.base.XMLTools;
import com.fr.base.XMLable;
import com.fr.base.core.util.ListMap;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.impl.Connection;
import com.fr.data.impl.storeproc.StoreProcedure;

import java.io.InputStream;
import java.util.Iterator;

public class DatasourceManager extends XMLFileManager {
	static {
		// Registered once, when the class is initialized, so every environment switch drops the
		// cached instance and the next getInstance reads the new environment's file.
		FRContext.EnvChangedListener ecl = new FRContext.EnvChangedListener() {
			public void envChanged() {
				DatasourceManager.envChanged();
			}
		};
		FRContext.addEnvChangedListener(ecl);
	}

	private static DatasourceManager datasourceManager = null;

	/**
	 * Synchronized so that concurrent first calls build and read only one instance; that instance
	 * is reused until envChanged or readInputStream replaces it.
	 */
	public synchronized static DatasourceManager getInstance() {
		if (datasourceManager == null) {
			datasourceManager = new DatasourceManager();
			datasourceManager.readXMLFile();
		}
		return datasourceManager;
	}

	public synchronized static void readInputStream(InputStream in)
			throws Exception {
		// Parsing into a fresh object before assigning it means a parse exception leaves the
		// previous singleton untouched; only a fully read instance is installed and then persisted
		// through the current environment.
		DatasourceManager newInstancs = new DatasourceManager();
		XMLTools.readInputStreamXML(newInstancs, in);
		datasourceManager = newInstancs;
		FRContext.getCurrentEnv().writeResource(datasourceManager);
	}

	private synchronized static void envChanged() {
		// Only clears the reference, so the reload is deferred to the next getInstance call.
		datasourceManager = null;
	}

	/**
	 * Each map keys its entries by name and keeps them in a ListMap, whose order is the order they
	 * are written out.
	 */
	private ConnectionNamedMap nameConnectionMap = new ConnectionNamedMap();
	private TableDataNamedMap nameTableDataMap = new TableDataNamedMap();
	private TableDataNamedMap nameADHOCMap = new TableDataNamedMap();
	private ProcedureNamedMap nameProcedureMap = new ProcedureNamedMap();

	private DatasourceManager() {
		super();
	}

	public String fileName() {
		return "datasource.xml";
	}

	// Connection
	public Iterator getConnectionNameIterator() {
		return this.nameConnectionMap.getNameIterator();
	}

	/**
	 * Returns the stored Connection itself, not a clone, unlike the other getters below.
	 */
	public Connection getConnection(String name) {
		return (Connection) this.nameConnectionMap.getValueByName(name);
	}

	public void putConnection(String name, Connection tableData) {
		this.nameConnectionMap.putValueByName(name, tableData);
	}

	public void removeConnection(String name) {
		this.nameConnectionMap.removeValueByName(name);
	}

	public void clearAllConnection() {
		this.nameConnectionMap.clearAll();
	}

	// TableData
	public Iterator getTableDataNameIterator() {
		return this.nameTableDataMap.getNameIterator();
	}

	private TableData getStoredTableData(String name) {
		return (TableData) this.nameTableDataMap.getValueByName(name);
	}

	/**
	 * A clone is returned so callers can edit the result without altering the stored definition; a
	 * failed clone is logged and yields null, the same result as an unknown name.
	 */
	public TableData getTableData(String name) {
		TableData tabletData = getStoredTableData(name);
		try {
			return tabletData == null ? null : (TableData) tabletData.clone();
		} catch (CloneNotSupportedException cne) {
			FRContext.getLogger().error(cne.getMessage(), cne);
		}
		return null;
	}

	public void putTableData(String name, TableData tableData) {
		this.nameTableDataMap.putValueByName(name, tableData);
	}

	/**
	 * Returns false without changing anything when oldname is absent or newname is already used.
	 */
	public boolean renameTableData(String oldname, String newname) {
		return this.nameTableDataMap.rename(oldname, newname);
	}

	public void removeTableData(String name) {
		this.nameTableDataMap.removeValueByName(name);
	}

	public void clearAllTableData() {
		this.nameTableDataMap.clearAll();
	}

	// ADHOC
	public Iterator getADHOCNameIterator() {
		return this.nameADHOCMap.getNameIterator();
	}

	private TableData getStoredADHOC(String name) {
		return (TableData) this.nameADHOCMap.getValueByName(name);
	}

	/**
	 * Same lookup-and-clone behaviour as getTableData, but against the separate ADHOC map.
	 */
	public TableData getADHOC(String name) {
		TableData adhoc = getStoredADHOC(name);
		try {
			return adhoc == null ? null : (TableData) adhoc.clone();
		} catch (CloneNotSupportedException cne) {
			FRContext.getLogger().error(cne.getMessage(), cne);
		}
		return null;
	}

	public void putADHOC(String name, TableData adhoc) {
		this.nameADHOCMap.putValueByName(name, adhoc);
	}

	public boolean renameADHOC(String oldname, String newname) {
		return this.nameADHOCMap.rename(oldname, newname);
	}

	public void removeADHOC(String name) {
		this.nameADHOCMap.removeValueByName(name);
	}

	public void clearAllADHOC() {
		this.nameADHOCMap.clearAll();
	}

	// Procedure
	public Iterator getProcedureNameIterator() {
		return this.nameProcedureMap.getNameIterator();
	}

	private StoreProcedure getStoredProcedure(String name) {
		return (StoreProcedure) this.nameProcedureMap.getValueByName(name);
	}

	/**
	 * Same lookup-and-clone behaviour as getTableData, applied to stored procedures.
	 */
	public StoreProcedure getProcedure(String name) {
		StoreProcedure procedure = getStoredProcedure(name);
		try {
			return procedure == null ? null : (StoreProcedure) procedure
					.clone();
		} catch (CloneNotSupportedException cne) {
			FRContext.getLogger().error(cne.getMessage(), cne);
		}
		return null;
	}

	public void putProcedure(String name, StoreProcedure procedure) {
		this.nameProcedureMap.putValueByName(name, procedure);
	}

	public boolean renameProcedure(String oldname, String newname) {
		return this.nameProcedureMap.rename(oldname, newname);
	}

	public void removeProcedure(String name) {
		this.nameProcedureMap.removeValueByName(name);
	}

	public void clearAllProcedure() {
		this.nameProcedureMap.clearAll();
	}

	public void readXML(XMLableReader reader) {
		// Clearing on the attribute pass makes reading into an existing instance replace its
		// contents rather than merge with them.
		if (reader.isAttr()) {
			clearAllConnection();
			clearAllTableData();
			clearAllADHOC();
			clearAllProcedure();
		}
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			// Child tag names must match those writeXML emits; any other child tag is ignored.
			if ("ConnectionMap".equals(tagName)) {
				reader.readXMLObject(this.nameConnectionMap);
			} else if ("TableDataMap".equals(tagName)) {
				reader.readXMLObject(this.nameTableDataMap);
			} else if ("ADHOCMap".equals(tagName)) {
				reader.readXMLObject(this.nameADHOCMap);
			} else if ("ProcedureMap".equals(tagName)) {
				reader.readXMLObject(this.nameProcedureMap);
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		// Maps with no entries emit no element at all, so a read of such output leaves that map
		// empty after the clear in readXML.
		writer.startTAG("DatasourceManager");
		this.nameConnectionMap.writeXML(writer, "ConnectionMap");
		this.nameTableDataMap.writeXML(writer, "TableDataMap");
		this.nameADHOCMap.writeXML(writer, "ADHOCMap");
		this.nameProcedureMap.writeXML(writer, "ProcedureMap");
		writer.end();
	}

	/**
	 * Subclasses supply only the element tag, how to parse one value and how to write one value;
	 * naming, ordering and the read and write loops live here.
	 */
	private static abstract class NamedXmlMap implements XMLReadable {
		private ListMap map = new ListMap();

		public NamedXmlMap() {
			super();
		}

		public Iterator getNameIterator() {
			return this.map.keySet().iterator();
		}

		public XMLable getValueByName(String name) {
			return (XMLable) this.map.get(name);
		}

		public void putValueByName(String name, XMLable value) {
			// A null value removes the name, so this method never stores a null entry.
			if (value == null)
				this.map.remove(name);
			else {
				this.map.put(name, value);
			}
		}

		/**
		 * With keys "a" and "b", rename("a","b") and rename("x","c") both return false, the first
		 * because "b" is taken and the second because "x" is missing.
		 */
		public boolean rename(String oldname, String newname) {
			if ((!this.map.containsKey(oldname))
					|| (this.map.containsKey(newname))) {
				return false;
			}
			int oldindex = this.map.indexOf(oldname);
			// Putting at oldname's index keeps the entry at its original position in iteration and
			// written order.
			this.map.put(oldindex, newname, this.map.get(oldname));
			return true;
		}

		public void removeValueByName(String name) {
			this.map.remove(name);
		}

		public void clearAll() {
			this.map.clear();
		}

		public void writeXML(XMLPrintWriter writer, String topTagName) {
			Iterator nameIt = getNameIterator();
			// The top tag is written only when at least one name exists; null values are skipped
			// inside it.
			if (nameIt.hasNext()) {
				writer.startTAG(topTagName);
				while (nameIt.hasNext()) {
					String name = (String) nameIt.next();
					XMLable value = getValueByName(name);
					if (value == null) {
						continue;
					}
					writeXMLableByName(writer, value, name);
				}
				writer.end();
			}
		}

		protected abstract void writeXMLableByName(XMLPrintWriter xmlprintwriter, XMLable value, String name);

		public void readXML(XMLableReader reader) {
			// Called once per child element; only children with this map's tag and a name
			// attribute become entries, and a null parse result is dropped.
			if ((reader.isChildNode())
					&& (reader.getTagName()
							.equals(tagNameOfXMLable()))) {
				String name = null;
				String tmp;
				
				if ((tmp = reader.getAttrAsString("name", null)) != null) {
					name = tmp;
				} else {
					return;
				}
				XMLable value = readAsXMLable(reader);
				if (value != null) {
					this.map.put(name, value);
				}
			}
		}

		protected abstract String tagNameOfXMLable();

		protected abstract XMLable readAsXMLable(XMLableReader xmlablereader);
	}

	private static class ConnectionNamedMap extends NamedXmlMap {
		protected XMLable readAsXMLable(XMLableReader reader) {
			return DataXMLUtils.readXMLConnection(reader);
		}

		protected String tagNameOfXMLable() {
			return "Connection";
		}

		protected void writeXMLableByName(XMLPrintWriter writer, XMLable value,
				String name) {
			DataXMLUtils.writeXMLConnection(writer, (Connection) value, name);
		}
	}

	private static class TableDataNamedMap extends NamedXmlMap {
		protected XMLable readAsXMLable(XMLableReader reader) {
			return DataXMLUtils.readXMLTableData(reader);
		}

		protected String tagNameOfXMLable() {
			return "TableData";
		}

		protected void writeXMLableByName(XMLPrintWriter writer, XMLable value,
				String name) {
			DataXMLUtils.writeXMLTableData(writer, (TableData) value, name);
		}
	}

	private static class ProcedureNamedMap extends NamedXmlMap {
		protected XMLable readAsXMLable(XMLableReader reader) {
			// Parses directly into a new StoreProcedure, so this never returns null and every
			// named StoreProcedure element becomes an entry.
			StoreProcedure procedure = new StoreProcedure();
			reader.readXMLObject(procedure);
			return procedure;
		}

		protected String tagNameOfXMLable() {
			return "StoreProcedure";
		}

		protected void writeXMLableByName(XMLPrintWriter writer, XMLable value,
				String name) {
			DataXMLUtils.writeXMLStoreProcedure(writer, (StoreProcedure) value,
					name);
		}
	}
}
