package com.fr.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.Date;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.LicenseStore;
import com.fr.base.core.RegistManager;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.util.license.License;
import com.fr.base.core.util.license.RegistChecker;
import com.fr.base.file.DatasourceManager;
import com.fr.base.unit.FU;
import com.fr.base.unit.INCH;
import com.fr.base.unit.MM;
import com.fr.base.unit.PT;
import com.fr.base.unit.UnitUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.web.console.FunctionListTableData;

import org.junit.Test;

/**
 * The rules every job rests on: a settings file through the XML writer and reader, JSON text,
 * cell names, length units, comparisons, and the licence checks refusing.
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
	public void jsonTextInAndOut() throws Exception {
		String text = "{\"name\":\"A \\\"q\\\" </script>\\u00e9\", n : [1, 2.5, -3e2, {'deep':[true,null]}], \"big\":12345678901}";
		JSONObject o = new JSONObject(text);
		assertEquals("A \"q\" </script>\u00e9", o.getString("name"));
		JSONArray n = o.getJSONArray("n");
		assertEquals(1, n.getInt(0));
		assertEquals(2.5, n.getDouble(1), 0);
		assertSame(JSONObject.NULL, n.getJSONObject(3).getJSONArray("deep").get(1));
		assertEquals(Long.valueOf(12345678901L), o.get("big"));
		String compact = "{\"name\":\"A \\\"q\\\" <\\/script>\u00e9\",\"n\":[1,2.5,-300,{\"deep\":[true,null]}],\"big\":12345678901}";
		assertEquals(compact, o.toString());
		assertEquals(compact, new JSONObject(compact).toString());
		assertEquals("\"a\\nb\\t\\u0001\"", JSONObject.quote("a\nb\t\u0001"));
		assertEquals("{\"d\":1.5,\"when\":{\"date_milliseconds\":7}}",
				new JSONObject().put("d", 1.50).put("when", new Date(7)).put("gone", (Object) null).toString());
	}

	@Test
	public void cellNamesAndIndexes() {
		assertEquals(ColumnRow.valueOf(0, 0), ColumnRow.valueOf("A1"));
		assertEquals(ColumnRow.valueOf(26, 9), ColumnRow.valueOf("AA10"));
		assertEquals(ColumnRow.valueOf(1, 2), ColumnRow.valueOf("$b$3"));
		assertEquals("AB12", ColumnRow.valueOf(27, 11).toString());
		assertEquals("AAA1", ColumnRow.valueOf(702, 0).toString());
		for (int c = 0; c < 800; c += 13) {
			assertEquals(ColumnRow.valueOf(c, c), ColumnRow.valueOf(ColumnRow.valueOf(c, c).toString()));
		}
		assertFalse(ColumnRow.validate(ColumnRow.valueOf("1A")));
		assertFalse(ColumnRow.validate(ColumnRow.valueOf("A0")));
		assertFalse(ColumnRow.validate(ColumnRow.valueOf("")));
	}

	@Test
	public void lengthUnitsMeetInFu() {
		long inch = 3657600L;
		assertEquals(inch, new INCH(1).toFU());
		assertEquals(inch, new MM(25.4f).toFU());
		assertEquals(inch, new PT(72).toFU());
		assertEquals(inch, FU.valueOfPix(96, 96).toFU());
		assertTrue(new INCH(1).equals(new PT(72)));
		assertEquals(96, new INCH(1).toPixI(96));
		assertEquals(16.0, PT.pt2pix(12, 96), 1e-9);
		assertEquals(25.4f, new INCH(1).toMMValue4Scale2(), 0);
		assertEquals(72f, new MM(25.4f).toPTValue4Scale2(), 0);
		assertEquals(new INCH(8.27f).toFU(), UnitUtils.unit4CompatibleInchDV("8.27").toFU());
		assertEquals(inch * 2, new INCH(1).add(new PT(72)).toFU());
	}

	@Test
	public void comparisons() {
		assertTrue(ComparatorUtils.equals(new Integer(1), new Double(1.0)));
		assertTrue(ComparatorUtils.equals(new BigDecimal("1.00"), new Long(1)));
		assertTrue(ComparatorUtils.equals(new int[] {1, 2}, new Integer[] {new Integer(1), new Integer(2)}));
		assertFalse(ComparatorUtils.equals(null, ""));
		assertFalse(ComparatorUtils.equals_exactly(new Integer(1), new Long(1)));
		assertTrue(ComparatorUtils.tableDataColumnNameEquals("Name", "NAME"));
		assertTrue(ComparatorUtils.compare(null, "a") < 0);
		assertTrue(ComparatorUtils.compare(new Integer(2), new Integer(10)) < 0);
		assertTrue(ComparatorUtils.compare("10", new Integer(9)) > 0);
		assertTrue(ComparatorUtils.compare(new Date(1), new Date(2)) < 0);
		assertEquals(0, ComparatorUtils.compare(new Double(2.0), new BigDecimal("2")));
	}

	@Test
	public void licenceChecksRefuse() throws Exception {
		FunctionListTableData functions = new FunctionListTableData();
		assertEquals(24, functions.getRowCount());
		for (int i = 0; i < functions.getRowCount(); i++) {
			assertEquals(functions.getValueAt(i, 0).toString(), Boolean.FALSE, functions.getValueAt(i, 1));
		}
		assertFalse(License.isValid(LicenseStore.getLicense()));
		assertFalse(RegistChecker.check(RegistManager.getEdition()) && RegistChecker.CHECKER.isSupported());
		assertFalse(com.fr.base.core.util.A.A.A(com.fr.base.core.A.B()));
		ByteArrayOutputStream decoded = new ByteArrayOutputStream();
		LicenseStore.decodeInto(new byte[] {1, 2, 3}, decoded);
		assertEquals(0, decoded.size());
		assertSame(ColumnRow.class, LicenseStore.loadClass("com.fr.base.ColumnRow"));
	}
}
