package com.fr.base;

import com.fr.base.xml.XMLableReader;
import com.fr.base.xml.XMLPrintWriter;

/**
 * A formula kept in a result report: besides its own statement it holds the statement moved to
 * the cell it ended in (the transfer content) and whether it has been executed in the current
 * calculation.
 */
public class ResultFormula extends Formula {

	private String transferContent;
	private transient boolean executed = false;

	public ResultFormula() {
		super();
	}

	/**
	 * A result formula of the formula's statement and reserve settings.
	 */
	public ResultFormula(Formula formula) {
		super(formula.getContent());
		this.setReserveInResult(formula.isReserveInResult());
		this.setReserveOnWriteOrAnaly(formula.isReserveOnWriteOrAnaly());
		this.setResult(formula.getResult());
	}

	/**
	 * The statement as moved to the result cell; the own statement when none was set.
	 */
	public String getTransferContent() {
		return transferContent == null ? getContent() : transferContent;
	}

	public void setTransferContent(String transferContent) {
		this.transferContent = transferContent;
	}

	public boolean isExecuted() {
		return executed;
	}

	/**
	 * Marks the formula executed.
	 */
	public void setExecuted() {
		this.executed = true;
	}

	/**
	 * Marks the formula not executed, so the next calculation runs it again.
	 */
	public void resetExecuted() {
		this.executed = false;
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode() && "TransferContent".equals(reader.getTagName())) {
			this.transferContent = reader.getElementValue();
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		if (this.transferContent != null) {
			writer.startTAG("TransferContent").textNode(this.transferContent).end();
		}
	}
}
