/*
 * Adds a category name to table-backed chart definitions, resolves it against a table into axis
 * categories, and saves it as a CategoryName child element after the inherited XML content.
 */
package com.fr.chart.chartdata.datatype.tabledata;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.ChartUtils;
import com.fr.data.DataModel;
import com.fr.data.TableDataException;
import com.fr.data.core.DataUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 一些新加入，普通表样数据集的属性和方法
 */
public abstract class NormalTableDataDefinition extends TableDataDefinition {
    private static final long serialVersionUID = -1211079023903447407L;
    /**
     * Either a table column name or, when no column has that name, a literal shown as the only
     * category.
     */
    private String categoryName;

    //提供列的取值的功能.
    protected int createCategoryNameArray(List result, DataModel dataModel) throws TableDataException {
        // The returned index lets callers tell a real category column (index of 0 or more) from
        // the constant case (-1) and pick how they group rows; the category values themselves are
        // appended to result.
        int categoryColumn = DataUtils.getColumnIndexByName(dataModel, getCategoryName());
        if (categoryColumn != -1) {
            result.addAll(Arrays.asList(ChartUtils.getDistinctValues(dataModel, categoryColumn)));
        } else {
            result.add(getCategoryName());
        }
        return categoryColumn;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);

        // The element is written only when a name is set, and readXML keeps the current name if
        // the element or its value is missing.
        if (this.getCategoryName() != null) {
            writer.startTAG("CategoryName").attr("value", this.getCategoryName()).end();
        }
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);

        if (reader.isChildNode()) {
            String nodeName = reader.getTagName();
            if ("CategoryName".equals(nodeName)) {
                String categoryName = reader.getAttrAsString("value", null);
                if (categoryName != null) {
                    this.setCategoryName(categoryName);
                }
            }
        }
    }

    public boolean equals(Object obj) {
        return obj instanceof NormalTableDataDefinition &&
                ComparatorUtils.equals(((NormalTableDataDefinition) obj).categoryName, this.categoryName) &&
                super.equals(obj);
    }
}
