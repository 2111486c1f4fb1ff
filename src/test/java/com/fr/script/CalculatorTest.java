package com.fr.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;

import org.junit.Test;

import com.fr.base.Formula;
import com.fr.data.impl.ArrayTableData;
import com.fr.report.DefaultTemplateCellElement;
import com.fr.report.Report;
import com.fr.report.ResultECReport;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.core.SimpleCellValueNameSpace;
import com.fr.script.core.FArray;
import com.fr.script.core.parser.InterpreterError;
import com.fr.script.core.parser.UtilEvalError;

/**
 * The rules of the formula language, through Calculator over a sheet with A1..A3 = 10, 20, 30.
 */
public class CalculatorTest {
	@Test
	public void operatorsAndReferences() throws Exception {
		assertEquals(7, eval("1 + 2 * 3"));
		assertEquals(9, eval("(1 + 2) * 3"));
		assertEquals(18, eval("2 * 3 ^ 2"));
		assertEquals(3, eval("10 - 4 - 3"));
		assertEquals(1, eval("12 / 4 / 3"));
		assertEquals(3.5, eval("7 / 2"));
		assertEquals(Boolean.TRUE, eval("1 + 2 = 3 && 2 * 2 > 3"));
		assertEquals("a12", eval("\"a\" + 1 + 2"));
		assertEquals("3a", eval("1 + 2 + \"a\""));
		assertEquals(50, eval("A1 + A2 * 2"));
		assertEquals(new FArray(new Object[] {10, 20, 30}), eval("A1:A3"));
		assertEquals(new FArray(new Object[] {20, 40, 60}), eval("A1:A3 * 2"));
	}

	@Test
	public void mathFunctions() throws Exception {
		assertEquals(66, eval("SUM(1, A1:A3, \"5\")"));
		assertEquals(0.3, eval("SUM(0.1, 0.2)"));
		assertEquals(15, eval("AVERAGE(A1:A2, \"title\")"));
		assertEquals(30, eval("max(A1:A3)"));
		assertEquals(-1, eval("MIN(A1:A3, -1)"));
		assertEquals(Primitive.ERROR_NAME, eval("SUM(A1, NOSUCH(1))"));
		assertEquals(2.35, eval("ROUND(2.345, 2)"));
		assertEquals(-3, eval("ROUND(-2.5, 0)"));
		assertEquals(-3, eval("ROUNDDOWN(-3.9)"));
		assertEquals(3.14, eval("ROUNDDOWN(3.149, 2)"));
		assertEquals(1.5, eval("ABS(-1.5)"));
		assertEquals(100, eval("POWER(A1, 2)"));
		assertEquals(3, eval("SQRT(ABS(-9))"));
		assertEquals(Primitive.ERROR_VALUE, eval("SQRT(-9)"));
		assertEquals(Primitive.ERROR_VALUE, eval("ABS(\"x\")"));
		assertEquals(-4, eval("ROUNDUP(-3.1)"));
		assertEquals(4, eval("COUNT(A1:A3, \"x\")"));
	}

	/** The functions that the analysis view's date groups and the ad hoc chart series write. */
	@Test
	public void dateAndArrayFunctions() throws Exception {
		assertEquals(Boolean.TRUE, eval("(1 == 1) && (year(\"2010-05-20\")=2010) && (ROUNDUP(month(\"2010-05-20\")/3)=2)"));
		assertEquals(Boolean.TRUE, eval("(day(\"2010-05-20\") >=15) && (day(\"2010-05-20\") <=21)"));
		assertEquals(1998, eval("YEAR(36160)"));
		assertEquals("x-20", eval("\"x\"+\"-\"+INDEXOFARRAY((A2), 1)"));
		assertEquals(30, eval("INDEXOFARRAY(A1:A3, 3)"));
	}

	@Test
	public void errors() throws Exception {
		assertEquals(Primitive.ERROR_NAME, eval("NOSUCH(A1)"));
		assertEquals(Primitive.ERROR_NAME, eval("NOSUCH(1) + 1"));
		assertEquals(Primitive.ERROR_VALUE, eval("0 / 0"));
		try {
			eval("1 +");
			fail();
		} catch (UtilEvalError e) {
			// a statement that does not parse
		}
		try {
			eval("nosuch + 1");
			fail();
		} catch (UtilEvalError e) {
			// a name nothing resolves, thrown as the callers catch it
			assertTrue(e.getCause() instanceof InterpreterError);
		}
	}

	/** In a report cell, a data set function's computed value expression reads each row's columns. */
	@Test
	public void datasetFunctionsInACell() throws Exception {
		WorkBook book = new WorkBook();
		book.putTableData("ds1", new ArrayTableData(new String[] {"NAME", "SALARY"}, new Object[][] {{"Ann", 10}, {"Ben", 20}}));
		WorkSheet sheet = new WorkSheet();
		sheet.addCellElement(new DefaultTemplateCellElement(0, 0, new Formula("=ds1.select(SALARY * 2)")));
		sheet.addCellElement(new DefaultTemplateCellElement(0, 1, new Formula("=ds1.select(NAME + \"!\", SALARY > 10)")));
		book.addReport(sheet);
		ResultECReport result = book.execute(new HashMap()).getResultElementCaseReport(0);
		assertEquals(new FArray(new Object[] {20, 40}), result.getCellValue(0, 0));
		assertEquals("Ben!", result.getCellValue(0, 1));
	}

	private static Object eval(String statement) throws UtilEvalError {
		WorkSheet sheet = new WorkSheet();
		for (int row = 0; row < 3; row++) {
			sheet.addCellElement(new DefaultTemplateCellElement(0, row, (row + 1) * 10));
		}
		Calculator calculator = Calculator.createCalculator();
		calculator.setAttribute(Report.class, sheet);
		calculator.pushNameSpace(SimpleCellValueNameSpace.getInstance());
		return calculator.evalValue(statement);
	}
}
