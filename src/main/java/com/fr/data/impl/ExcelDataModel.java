/*
 * Reads an Excel workbook in the older binary format from a local file or an http(s) URL and
 * presents it as a table of named columns and rows. Column names and row data are each loaded
 * lazily on first access and cached, so each list costs at most one workbook read. Names come from
 * the first row of the first sheet, while rows come from every sheet in turn. getfileInputStream
 * substitutes parameters into the path and, for local files, requires the file to sit under the
 * current environment path.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.Parameter;
import com.fr.data.AbstractDataModel;
import com.fr.data.TableDataException;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import com.fr.util.ExcelUtils;
import com.fr.util.ParameterHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExcelDataModel extends AbstractDataModel {
	
	private String filePath;
	/**
	 * Null means not yet loaded; loadColumnName fills it once and later calls reuse it.
	 */
	private List columnNameList = null;
	private boolean needColumnName;
	/**
	 * Null means not yet loaded; initial() fills it once with one List per spreadsheet row.
	 */
	private List rowDataList = null;
	private Parameter[] params;
	
	public ExcelDataModel(String filePath, boolean needColumnName, Parameter[] params){
		this.filePath = filePath;
		this.needColumnName = needColumnName;
		this.params = params;
	}
	
	public int getColumnCount() throws TableDataException {
		loadColumnName();
		return columnNameList.size();
	}

	public String getColumnName(int columnIndex) throws TableDataException {
		loadColumnName();
		
		// An index past the last header cell yields null instead of throwing.
		return columnIndex < columnNameList.size() ? columnNameList.get(columnIndex).toString() : null;
	}

	public int getRowCount() throws TableDataException {
		initial();
		return rowDataList.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
		initial();
		List row = (List) rowDataList.get(rowIndex);
		// A row shorter than columnIndex yields null, but an out-of-range rowIndex throws from
		// List.get.
		return columnIndex < row.size() ? row.get(columnIndex) : null;
	}

	private void loadColumnName() throws TableDataException {
		if (columnNameList != null) {
			return;
		}
		
		List tempList = new ArrayList();
		// Assigned before the read, so a failed read leaves an empty list cached and is not
		// retried.
		columnNameList = new ArrayList();
		
		// With headers, names are the first row's cell values; without them, that row only sets
		// the count and names become "#1", "#2", and so on, so three cells give #1, #2, #3.
		if (needColumnName) {
			try {
				POIFSFileSystem fs = new POIFSFileSystem(getfileInputStream());
				HSSFWorkbook wb = new HSSFWorkbook(fs);
				HSSFSheet sheet = wb.getSheetAt(0);
				
				Iterator rows = sheet.rowIterator();
				if (rows.hasNext()) {
					HSSFRow row = (HSSFRow) rows.next();
					// cellIterator visits only defined cells, so blank header cells produce no
					// name.
					for (Iterator cells = row.cellIterator(); cells.hasNext();) {
						HSSFCell cell = (HSSFCell) cells.next();
						columnNameList.add(ExcelUtils.getHSSFCellValue(cell));
					}
				}
			} catch (FileNotFoundException f) {
				FRContext.getLogger().error(f.getMessage(), f);
			} catch (IOException e) {
				FRContext.getLogger().error(e.getMessage(), e);
			}
		} else {
			try {
				POIFSFileSystem fs = new POIFSFileSystem(getfileInputStream());
				HSSFWorkbook wb = new HSSFWorkbook(fs);
				HSSFSheet sheet = wb.getSheetAt(0);
				
				Iterator rows = sheet.rowIterator();
				if (rows.hasNext()) {
					HSSFRow row = (HSSFRow) rows.next();
					for (Iterator cells = row.cellIterator(); cells.hasNext();) {
						HSSFCell cell = (HSSFCell) cells.next();
						columnNameList.add(ExcelUtils.getHSSFCellValue(cell));
					}
				}
			} catch (FileNotFoundException f) {
				FRContext.getLogger().error(f.getMessage(), f);
			} catch (IOException e) {
				FRContext.getLogger().error(e.getMessage(), e);
			}
			
			for (int i = 0; i < columnNameList.size(); i++) {
				tempList.add(new StringBuffer().append("#").append(i + 1).toString());
			}
			columnNameList = tempList;
		}
	}

	private void initial() throws TableDataException {
		if (rowDataList != null) {
			return;
		}
		rowDataList = new ArrayList();
		
		try {
			POIFSFileSystem fs = new POIFSFileSystem(getfileInputStream());
			HSSFWorkbook wb = new HSSFWorkbook(fs);
			int sheetCount = wb.getNumberOfSheets();
			
			// Rows of all sheets are appended in sheet order into one list.
			for (int i = 0; i < sheetCount; i++) {
				HSSFSheet sheet = wb.getSheetAt(i);
				
				for (Iterator rows = sheet.rowIterator(); rows.hasNext();) {
					HSSFRow row = (HSSFRow) rows.next();
					
					List rowdata = new ArrayList();
					// getLastCellNum is one past the last cell index, and missing cells are kept
					// as null so positions match column indexes: cells at 0 and 2 give [v0, null,
					// v2].
					for (int j = 0; j < row.getLastCellNum(); j++) {
						HSSFCell cell = row.getCell((short) j);
						rowdata.add(cell == null ? null : ExcelUtils.getHSSFCellValue(cell));
					}
					
					rowDataList.add(rowdata);
				}
			}
		} catch (FileNotFoundException f) {
			FRContext.getLogger().error(f.getMessage(), f);
		} catch (IOException e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}

		// Only the first row overall is dropped as the header, so header rows on later sheets stay
		// as data.
		if (needColumnName && rowDataList.size() > 0) {
			rowDataList.remove(0);
		}
	}

	public void release() throws Exception {
	}

	private InputStream getfileInputStream() throws TableDataException {
		try {
			filePath=ParameterHelper.analyze4Templatee(filePath,params);//将参数值替换到文件路径中
			String lowerPath = filePath.trim().toLowerCase();
			if(lowerPath.startsWith("http://") || lowerPath.startsWith("https://")){
				URL url=new URL(filePath);
				URLConnection urlConnection=url.openConnection();
				return urlConnection.getInputStream();
			}else{
				File file = new File(filePath);
				if (!isInsideEnvPath(file)) {
					throw new FileNotFoundException(filePath);
				}
				return new FileInputStream(file);
			}
		} catch (Exception e) {
			throw new TableDataException(e.getMessage(), e);
		}
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. The separator-terminated
	 * prefix stops "/env/data2" from matching base "/env/data". A null environment path falls back
	 * to the current working directory.
	 */
	private boolean isInsideEnvPath(File file) throws IOException {
		String envPath = FRContext.getCurrentEnv().getPath();
		String base = new File(envPath == null ? "" : envPath).getCanonicalPath();
		String target = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}
	
}
