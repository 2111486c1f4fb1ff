package com.fr.base;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.script.Calculator;

import antlr.ANTLRException;

/**
 * A formula held as a value: its statement (usually starting with "=", as "=SUM(A1:A3)") and the
 * result of its last evaluation. The evaluation itself is done by the Calculator that runs the
 * report; the formula only keeps what it gives.
 */
public class Formula implements XMLable, ColumnRowRelated {

	private String content;
	private Object result;

	// whether the formula is kept in the result report (exported as a formula)
	private boolean reserveInResult = false;
	// whether the formula is kept when the report is filled in or analysed
	private boolean reserveOnWriteOrAnaly = false;

	public Formula() {
		this("");
	}

	public Formula(String content) {
		this.content = content;
	}

	/**
	 * Whether a text is a formula statement: it starts with "=" and is more than a row of "="
	 * ("=" and "==" stay text).
	 */
	public static boolean canBeFormula(String text) {
		return text != null && text.startsWith("=") && !text.matches("^[\\=]+$");
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * The result of the last evaluation; null when the formula has not been evaluated.
	 */
	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	public boolean isReserveInResult() {
		return reserveInResult;
	}

	public void setReserveInResult(boolean reserveInResult) {
		this.reserveInResult = reserveInResult;
	}

	public boolean isReserveOnWriteOrAnaly() {
		return reserveOnWriteOrAnaly;
	}

	public void setReserveOnWriteOrAnaly(boolean reserveOnWriteOrAnaly) {
		this.reserveOnWriteOrAnaly = reserveOnWriteOrAnaly;
	}

	/**
	 * Moves the cell references of the statement as mod says (rows or columns inserted or
	 * removed).
	 */
	public void modColumnRow(MOD_COLUMN_ROW mod) {
		if (mod != null && this.content != null) {
			this.content = mod.mod_fm_statement(this.content);
		}
	}

	/**
	 * The cells the statement refers to; none when it cannot be parsed.
	 */
	public ColumnRow[] getRelatedColumnRows() {
		if (this.content != null && this.content.trim().length() > 0) {
			try {
				return Calculator.relatedColumnRowArray(this.content);
			} catch (ANTLRException e) {
				FRContext.getLogger().error(e.getMessage(), e);
			}
		}
		return new ColumnRow[0];
	}

	/**
	 * Reads the statement from an Attributes element, as
	 * &lt;Attributes reserveInResult="false" reserveOnWriteOrAnaly="false"&gt;&lt;![CDATA[=A1]]&gt;&lt;/Attributes&gt;,
	 * and the result, when written, from an O element as a cell value is read.
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			if ("Attributes".equals(reader.getTagName())) {
				this.reserveInResult = reader.getAttrAsBoolean("reserveInResult", false);
				this.reserveOnWriteOrAnaly = reader.getAttrAsBoolean("reserveOnWriteOrAnaly", false);
				String text = reader.getElementValue();
				this.content = text == null ? "" : text;
			} else if ("O".equals(reader.getTagName())) {
				this.result = BaseXMLUtils.readObject(reader);
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("Attributes")
				.attr("reserveInResult", this.reserveInResult)
				.attr("reserveOnWriteOrAnaly", this.reserveOnWriteOrAnaly)
				.textNode(this.content)
				.end();
		BaseXMLUtils.writeObject(writer, this.result);
	}

	public boolean equals(Object obj) {
		return obj instanceof Formula && ComparatorUtils.equals(((Formula) obj).content, this.content)
				&& ((Formula) obj).reserveInResult == this.reserveInResult
				&& ((Formula) obj).reserveOnWriteOrAnaly == this.reserveOnWriteOrAnaly;
	}

	public int hashCode() {
		return this.content == null ? 0 : this.content.hashCode();
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * The statement.
	 */
	public String toString() {
		return this.content;
	}
}
