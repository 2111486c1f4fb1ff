/*
 * Exports a workbook after converting its data sets into embedded table data and its cell
 * dictionaries into custom dictionaries. export clones the workbook, converts the clone and writes
 * the clone, so the conversion is never applied to the workbook passed in. convertWorkBook
 * collects the book's named table data into a map. Each cell value can then add to that map and
 * has its dictionary converted. Finally every map entry is written back under its key as embedded
 * table data, evaluated against the parameters when any are given.
 */
package com.fr.report.io.core;

import com.fr.data.Dictionary;
import com.fr.data.TableData;
import com.fr.data.impl.CustomDictionary;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.report.TemplateCellElement;
import com.fr.report.TemplateElementCase;
import com.fr.report.TemplateReport;
import com.fr.report.TemplateWorkBook;
import com.fr.report.WorkBook;
import com.fr.report.cellElement.core.CellUtils;
import com.fr.report.core.ReportParameterHelper;
import com.fr.report.io.Exporter;
import com.fr.script.Calculator;
import com.fr.script.ParameterMapNameSpace;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 导出时把数据集和数据字典转换成内嵌形式
 */
public class EmbeddedTableDataExporter implements Exporter {

	public EmbeddedTableDataExporter() {
		
	}

    public void export(OutputStream out, WorkBook workbook) throws Exception {

        // A null parameter map means convertWorkBook builds no Calculator, so embedify receives
        // null.
        this.export(out, workbook, null);
    }

    public void export(OutputStream out, WorkBook workbook, Map params) throws Exception {
        WorkBook exportWorkBook = (WorkBook) workbook.clone();
        
        this.convertWorkBook(exportWorkBook, params);

        exportWorkBook.export(out);
    }

    /**
     * The cell pass must run before the embedify loop, because the loop only embeds what the map
     * holds once every cell's value has been handed to collectValueTableData with the same map.
     */
    private void convertWorkBook(TemplateWorkBook book, Map params) throws Exception {
    	Map allTableData = new HashMap();
    	Iterator it = book.getTableDataNameIterator();
    	while(it.hasNext()) {
    		String name = (String)it.next();
    		allTableData.put(name, book.getTableData(name));
    	}
		int rcount = book.getReportCount();
		for (int i = 0; i < rcount; i++){
			TemplateReport eachReport = book.getTemplateReport(i);
			this.convertCellElement(eachReport, allTableData);
		}
		
		Iterator entries = ((Set) allTableData.entrySet()).iterator();
		while (entries.hasNext()) {
			Map.Entry entry = (Map.Entry) entries.next();
			Calculator c = null;
			// A fresh Calculator is made for each entry, with the parameter map pushed as a
			// namespace.
			if(params != null) {//没参数不要造calculator
				c = Calculator.createCalculator();
				c.pushNameSpace(ParameterMapNameSpace.create(params));
			}
			// putTableData reuses the entry's key, so an embedded copy takes the place of the data
			// set of that name.
			book.putTableData(entry.getKey().toString(), EmbeddedTableData.embedify((TableData)entry.getValue(), c));
		}
    }

    private void convertCellElement(TemplateReport eachReport, Map allTableData) {
		Iterator tit = eachReport.iteratorOfElementCase();
		while(tit.hasNext()) {
			TemplateElementCase eachUnit = (TemplateElementCase)tit.next();
			Iterator cit = eachUnit.cellIterator();
			while (cit.hasNext()) {
				TemplateCellElement tce = (TemplateCellElement)cit.next();
				ReportParameterHelper.collectValueTableData(tce.getValue(), allTableData);
				
				Dictionary dic = CellUtils.getDictionary(tce);
				// Dictionaries that are already CustomDictionary are left as they are; only other
				// kinds are converted and set back on the cell.
				if(dic != null && !(dic instanceof CustomDictionary)) {
					CustomDictionary cd = CustomDictionary.customify(dic);
					CellUtils.setDictionary(tce, cd);
				}
			}
		}
    }

}
