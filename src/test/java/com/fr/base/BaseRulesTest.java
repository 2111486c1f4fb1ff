package com.fr.base;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringWriter;

import com.fr.base.core.list.FRCacheList;
import com.fr.base.file.DatasourceManager;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.web.console.FunctionListTableData;

import org.junit.Test;

/**
 * The rules the whole server rests on: a settings file through the XML writer and reader, and the licence
 * checks refusing (the console's function list).
 */
public class BaseRulesTest {

	@Test
	public void datasourceSettingsSurviveWritingAndReading() throws Exception {
		DatasourceManager dm = DatasourceManager.getInstance();
		String url = "jdbc:hsqldb:mem:x;a=1&b=<2>";
		String query = "SELECT * FROM T WHERE A < 1 AND B = ']]>'\nORDER BY A";
		dm.putConnection("rt_conn", new JDBCDatabaseConnection("org.hsqldb.jdbcDriver", url, "sa", "p\"w'&"));
		DBTableData td = new DBTableData(new NameDatabaseConnection("rt_conn"), query);
		td.setMaxMemRowCount(500);
		dm.putTableData("rt_td", td);
		StringWriter out = new StringWriter();
		XMLPrintWriter writer = XMLPrintWriter.create(out);
		dm.writeXML(writer);
		writer.flush();
		// reading replaces the whole content, so what is put here must come back from the text
		dm.removeConnection("rt_conn");
		dm.removeTableData("rt_td");
		XMLableReader reader = XMLableReader.createXMLableReader(out.toString());
		reader.readXMLObject(dm);
		try {
			JDBCDatabaseConnection con = (JDBCDatabaseConnection) dm.getConnection("rt_conn");
			assertEquals(url, con.getURL());
			assertEquals("p\"w'&", con.getPassword());
			DBTableData back = (DBTableData) dm.getTableData("rt_td");
			assertEquals(query, back.getQuery());
			assertEquals(500, back.getMaxMemRowCount());
			assertEquals("rt_conn", ((NameDatabaseConnection) back.getDatabase()).getName());
		} finally {
			dm.removeConnection("rt_conn");
			dm.removeTableData("rt_td");
		}
	}

	@Test
	public void licenceChecksRefuse() throws Exception {
		FunctionListTableData functions = new FunctionListTableData();
		assertEquals(24, functions.getRowCount());
		for (int i = 0; i < functions.getRowCount(); i++) {
			assertEquals(functions.getValueAt(i, 0).toString(), Boolean.FALSE, functions.getValueAt(i, 1));
		}
	}

	/** A cache list whose first pool stays in memory goes through Java serialization and keeps its elements. */
	@Test
	public void cacheListSurvivesSerialization() throws Exception {
		FRCacheList list = new FRCacheList(2, 1, "ser", true);
		list.add("a");
		list.add("b");
		list.add("c");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(list);
		FRCacheList back = (FRCacheList) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(3, back.size());
		assertEquals("a", back.get(0));
		assertEquals("c", back.get(2));
	}
}
