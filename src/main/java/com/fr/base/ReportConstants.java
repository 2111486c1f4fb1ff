package com.fr.base;

/**
 * Constants of reports.
 */
public class ReportConstants {

	/**
	 * The predefined paper sizes: each entry is the name of the size and its PaperSize.
	 */
	public static final Object[][] PaperSizeNameSizeArray = {
			{"Letter", PaperSize.PAPERSIZE_LETTER},
			{"Half Letter", PaperSize.PAPERSIZE_HALFLETTER},
			{"Tabloid", PaperSize.PAPERSIZE_TABLOID},
			{"Ledger", PaperSize.PAPERSIZE_LEDGER},
			{"Legal", PaperSize.PAPERSIZE_LEGAL},
			{"A3", PaperSize.PAPERSIZE_A3},
			{"A4", PaperSize.PAPERSIZE_A4},
			{"A5", PaperSize.PAPERSIZE_A5},
			{"A6", PaperSize.PAPERSIZE_A6},
			{"B4", PaperSize.PAPERSIZE_B4},
			{"B5 (JIS)", PaperSize.PAPERSIZE_B5_JIS}
	};

	private ReportConstants() {
	}
}
