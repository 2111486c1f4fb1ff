/*
 * Reads rows from an XML source into a table whose column names and types are fixed by the
 * template. The first call to getRowCount or getValueAt runs init, which validates the column
 * definitions and opens the DataSource stream with the parameters. It then walks the document with
 * nested ReadXMLLayer readers along the tag sequence in xPath. Each element at the last xPath step
 * becomes one row, filled by ReadXMLColumn from its child elements and converted according to
 * column type. If no stream is returned, row_list stays null and the next call tries again.
 */
package com.fr.data.impl;

import com.fr.base.Parameter;
import com.fr.base.StringUtils;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.AbstractDataModel;
import com.fr.data.TableDataException;
import com.fr.data.core.define.DataSource;
import com.fr.data.core.define.XMLColumnNameDateType;
import com.fr.data.core.define.XMLColumnNameType;
import com.fr.util.Utils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class XMLDataModel extends AbstractDataModel {

    /**
     * Each entry is an Object[] of columns.length cells, indexed like columns; null means the
     * document has not been parsed yet.
     */
    protected List row_list = null;
    private DataSource dataSource;
    private String[] xPath;
    private String charSet;
    private XMLColumnNameType[] columns; // 从模版中读入的各列信息
    private Parameter[] params;

    public XMLDataModel(DataSource dataSource, Parameter[] params, String[] xPath, String charSet, XMLColumnNameType[] columns) {
        this.dataSource = dataSource;
        this.params = params;
        this.xPath = xPath;
        this.charSet = charSet;
        this.columns = columns;
    }

    public int getColumnCount() throws TableDataException {
        return columns.length;
    }

    public String getColumnName(int columnIndex) throws TableDataException {
        return columnIndex < 0 || columnIndex >= columns.length ? null : columns[columnIndex] == null ? null : columns[columnIndex].getName();
    }

    public int getRowCount() throws TableDataException {
        init();
        return row_list == null ? 0 : row_list.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
        init();
        // Indices outside the rows read or the defined columns give null instead of throwing.
        // Cells whose child element was absent are null too.
        return rowIndex < 0 || rowIndex >= row_list.size() || columnIndex < 0 || columnIndex >= columns.length ? null : ((Object[]) row_list.get(rowIndex))[columnIndex];
    }

    protected void init() throws TableDataException {
        if (row_list != null) {
            return;
        }

        checkNameAndType();

        InputStream is = null;

        try {
            is = getDataSourceStream();
            if (is == null) {
                return;
            }

            // RuntimeExceptions raised by ReadXMLColumn during parsing are caught below and
            // rethrown as TableDataException.
            readerXMLSource(is);
            is.close();
        } catch (Exception e) {
            throw new TableDataException(e.getMessage(), e);
        }
    }

    protected InputStream getDataSourceStream() throws Exception {
        return dataSource.getSourceStream(params);
    }

    protected void readerXMLSource(InputStream is) throws Exception {
        readXMLSource(new InputStreamReader(is, charSet));
    }

    protected void readXMLSource(Reader in) throws Exception {
        XMLableReader reader = XMLableReader.createXMLableReader(in);

        if (reader != null) {
            row_list = new ArrayList();
            reader.readXMLObject(new ReadXMLLayer(0));
        }
    }

    /**
     * Every column must be non-null and have a non-blank name. A date column (type 2) must be an
     * XMLColumnNameDateType, because convertStringValue casts it to get the date format.
     */
    protected void checkNameAndType() throws TableDataException {

        for (int i = 0; i < columns.length; i++) {
            if (columns[i] == null) {
                throw new TableDataException("Column index:" + i + " is null");
            }
            if (StringUtils.isBlank(columns[i].getName())) {
                throw new TableDataException("ColumnName index:" + i + " is null");
            }
            if (columns[i].getType() == 2 && !(columns[i] instanceof XMLColumnNameDateType)) {
                throw new TableDataException("ColumnType index:" + i + " is not a date");
            }
        }
    }

    // 类型: 0 字符串, 1 数字, 2 日期, 3 布尔
    private static Object convertStringValue(String value, XMLColumnNameType type) throws Exception {
        // Numbers are parsed by Utils.string2Number, and Boolean(String) is true only for "true"
        // in any letter case. Dates use the column's SimpleDateFormat pattern, and an unknown type
        // code yields null.
        if (type.getType() == 0) {
            return value;
        }
        if (type.getType() == 1) {
            return Utils.string2Number(value);
        }
        if (type.getType() == 3) {
            return new Boolean(value);
        }
        if (type.getType() == 2) {
            return new SimpleDateFormat(((XMLColumnNameDateType) type).getFormat()).parse(value);
        }
        return null;
    }

    public void release() throws Exception {
    }

    /**
     * 对xPath每个层次的节点进行判断
     *
     */
    private class ReadXMLLayer implements XMLReadable {

        /**
         * Index into xPath of the tag this reader is positioned on; -1 turns the reader off.
         */
        private int layer = -1;

        public ReadXMLLayer(int layer) {
            this.layer = layer;
        }

        /**
         * Example with xPath {root, items, item}: the layer-0 reader stays active only if the
         * element's tag is root. Its child items matches xPath[1], and since 3 != 0 + 2, it is
         * read by a layer-1 reader. That reader's child item matches xPath[2], and since 3 == 1 +
         * 2, item becomes a row. Children with other tags are ignored.
         */
        public void readXML(XMLableReader reader) {
            if (layer < 0) {
                return;
            }

            // An element whose own tag differs from xPath[layer] sets layer to -1, so nothing
            // below it is read.
            layer = (reader.isAttr() && !xPath[layer].equals(reader.getTagName())) ? -1 : layer;

            if (!reader.isChildNode() || xPath.length <= layer + 1 || !xPath[layer + 1].equals(reader.getTagName())) {
                return;
            }

            if (xPath.length == layer + 2) {
                Object[] objects = new Object[columns.length];
                reader.readXMLObject(new ReadXMLColumn(objects));
                row_list.add(objects);
            } else {
                reader.readXMLObject(new ReadXMLLayer(layer + 1));
            }
        }
    }

    /**
     * 读XMLColumn
     *
     */
    private class ReadXMLColumn implements XMLReadable {

        private Object[] objects = null;

        public ReadXMLColumn(Object[] objs) {
            objects = objs;
        }

        /**
         * Child tags are compared with column names in order, and only the first matching column
         * receives the value. Tags that match no column are skipped, and columns with no matching
         * tag stay null. A conversion error is rethrown with the tag and the raw value.
         */
        public void readXML(XMLableReader reader) {
            if (reader.isChildNode()) {
                String tagName = reader.getTagName();
                for (int i = 0; i < columns.length; i++) {
                    if (columns[i].getName().equals(tagName)) {
                        String value = reader.getElementValue();
                        Object obj = null;
                        if (value != null) {
                            try {
                                obj = convertStringValue(value.trim(), columns[i]);
                            } catch (Exception e) {
                                throw new RuntimeException("Exception with ColumnName:" + tagName + ", Value:" + value + ".\n" + e.getMessage(), e);
                            }
                        }
                        objects[i] = obj;
                        return;
                    }
                }
            }
        }
    }
}
