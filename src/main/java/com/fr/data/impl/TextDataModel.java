/*
 * Exposes a delimited text file, read from a local path or from an http/https URL, as a table of
 * trimmed string cells. Column names and row values are loaded lazily and separately.
 * getColumnCount and getColumnName trigger loadColumnName, and getRowCount and getValueAt trigger
 * initial. Each of these loaders opens the source afresh through getfileInputStream, so the file
 * is read once for names and once for rows. Both caches are created before reading, so a failed
 * read is only logged and is not retried. Rows can differ in length, and cells past the end of a
 * row read as null.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.Parameter;
import com.fr.data.AbstractDataModel;
import com.fr.util.ParameterHelper;
import com.fr.util.Utils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class TextDataModel extends AbstractDataModel {

	private String filePath = null;
	
	private Parameter[] params;

	private String delimiter = null;

	/**
	 * Both lists stay null until their first load, and null is the only "not loaded yet" marker
	 * the lazy loaders check.
	 */
	private List columnNameList = null;
	private List rowValueList = null;

	private boolean needColumnName = false;
	private boolean isIgnoreOneMoreDelimiter = true;

	public TextDataModel(String filePath, String delimiter, boolean needColumnName, boolean isIgnoreOneMoreDelimiter, Parameter[] params) {
		this.filePath = filePath;
		this.delimiter = delimiter;
		this.needColumnName = needColumnName;
		this.isIgnoreOneMoreDelimiter = isIgnoreOneMoreDelimiter;
		this.params= params;
	}

	public int getColumnCount() {
		loadColumnName();
		return this.columnNameList.size();
	}

	public String getColumnName(int index) {
		loadColumnName();
		return index < columnNameList.size() ? columnNameList.get(index).toString() : null;
	}

	public int getRowCount() {
		initial();
		return rowValueList.size();
	}

	/**
	 * Relies on rowindex lying in [0, getRowCount()), because List.get is called without a range
	 * check; only the column index is bounded.
	 */
	public Object getValueAt(int rowindex, int columnindex) {
		initial();
		List list = (List) rowValueList.get(rowindex);
		return columnindex < list.size() ? list.get(columnindex) : null;
	}

	/**
	 * Uses the first line that is not blank after trimming and counts how many fields it splits
	 * into. Example: the header "a,b,c" with delimiter "," gives three columns, named a, b and c
	 * when needColumnName is set, otherwise #1, #2 and #3. Later lines are not looked at.
	 */
	private void loadColumnName() {
		if (columnNameList != null) {
			return;
		}

		columnNameList = new ArrayList();

		if (needColumnName) {
			String line = null;
			BufferedReader bfreader = null;
			try {
				bfreader = new BufferedReader(new InputStreamReader(getfileInputStream()));
				while ((line = bfreader.readLine()) != null) {
					String columnNameArray[] = Utils.splitString(line, delimiter);

					line = line.trim();

					if (line != null && line.length() > 0) {

						for (int i = 0; i < columnNameArray.length; i++) {
							columnNameList.add(columnNameArray[i].trim());
						}

						break;
					}
				}
			} catch (Exception e) {
				FRContext.getLogger().error(e.getMessage(), e);
			}

		} else {

			String line = null;
			BufferedReader bfreader = null;
			try {
				bfreader = new BufferedReader(new InputStreamReader(getfileInputStream()));
				while ((line = bfreader.readLine()) != null) {
					List arrayList = new ArrayList();
					String columnNameArray[] = Utils.splitString(line, delimiter);

					line = line.trim();

					if (line != null && line.length() > 0) {

						for (int i = 0; i < columnNameArray.length; i++) {
							columnNameList.add(new StringBuffer().append("#").append(i + 1).toString());
						}
						break;
					}
				}
			} catch (Exception e) {
				FRContext.getLogger().error(e.getMessage(), e);
			}

		}
	}

	private InputStream getfileInputStream() {
		try {
			filePath = ParameterHelper.analyze4Templatee(filePath, params);
			String lowerPath = filePath.trim().toLowerCase();
			return lowerPath.startsWith("http://") || lowerPath.startsWith("https://")? new URL(filePath).openConnection().getInputStream() : new FileInputStream(filePath);
		} catch (Exception e) {
            FRContext.getLogger().error(e.getMessage());
        }
		return null;
	}

	/**
	 * Turns every line, blank or not, into one row of trimmed cells. With isIgnoreOneMoreDelimiter
	 * set, empty fields are dropped, so "a,,b" becomes [a, b] instead of [a, "", b].
	 */
	private void initial() {
		if (this.rowValueList != null)
			return;

		this.rowValueList = new ArrayList();

		String line = null;
		BufferedReader bfreader = null;
		try {
			bfreader = new BufferedReader(new InputStreamReader(getfileInputStream()));
			while ((line = bfreader.readLine()) != null) {
				List arrayList = new ArrayList();
				String columnValueArray[] = Utils.splitString(line.trim(), this.delimiter);

				// 去除连续分隔符时跳过空值
				if (this.isIgnoreOneMoreDelimiter) {
					for (int i = 0; i < columnValueArray.length; i++) {
						// The empty check runs before trimming, so a field of only spaces is kept
						// and becomes "" after trimming: "a, ,b" gives [a, "", b].
						if (!columnValueArray[i].equals("")) {
							arrayList.add(columnValueArray[i].trim());
						}
					}

				} else {

					for (int i = 0; i < columnValueArray.length; i++) {
						arrayList.add(columnValueArray[i].trim());
					}
				}
				rowValueList.add(arrayList);
			}

			bfreader.close();
		} catch (Exception e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}

		// The header row is removed only after all lines are read, and only if at least one line
		// was read.
		if (this.needColumnName && (rowValueList.size() > 0)) {
			this.rowValueList.remove(0);
		}
	}

	public void release() throws Exception {
		
	}
}
