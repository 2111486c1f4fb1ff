/*
 * Holds a small table in memory as column names, column classes and one list of cell values per
 * row, and lets callers add, insert, retype and remove rows and columns. Cells are converted or
 * filled with per-class defaults so each row stays as wide as the column lists. writeXML stores
 * names, class names and all rows as one UTF-8 byte block of tab- and newline-separated text, and
 * readXML rebuilds the table from those child tags. embedify copies another TableData's model into
 * a new instance. createDataModel returns a cached inner model that reads this instance directly,
 * so later edits show through it.
 */
package com.fr.data.impl;

import com.fr.base.DefaultValues;
import com.fr.base.FRContext;
import com.fr.base.XMLable;
import com.fr.base.core.A;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.Mapper;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.AbstractDataModel;
import com.fr.data.AbstractParameterTableData;
import com.fr.data.DataModel;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.script.Calculator;
import com.fr.script.Primitive;
import com.fr.util.Utils;

import java.awt.Image;
import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class EmbeddedTableData extends AbstractParameterTableData implements XMLable {

	/**
	 * Parallel to columnClassList: index i of both lists describes column i, and every mutator
	 * adds or removes from both together.
	 */
	private List columnNameList = new ArrayList();   // 列名列表 String
	private List columnClassList = new ArrayList();  // 列类型列表 Class

	/**
	 * Each entry is a mutable row List whose position j holds the value of column j; addRow stores
	 * the caller's list itself.
	 */
	private List rowData = new ArrayList();  // 表格数据 List（List）
    /**
     * Created lazily by createDataModel and reset to null in clone, so a copy never shares the
     * inner model bound to the original.
     */
    private transient DataModel dataModel = null;

    /**
     * 增加列
     * @param colName  列名
     * @param c        列类型，String/Date/Double/Integer
     */
    public void addColumn(String colName, Class c) {
        // The name and the class are added first, so getDefaultValueOfClass below sees the new
        // column's class, and every existing row then gets one default cell at its end.
        columnNameList.add(colName);
        columnClassList.add(c);

        for (int row = 0; row < rowData.size(); row++) {
            ((List)rowData.get(row)).add(getDefaultValueOfClass(c));
        }
    }

    /**
     * The new column lands after the given index: with rowIndex 0 it becomes column 1, and each
     * row gets its default value at that same position.
     */
    public void insertColumn(String colName, Class c, int rowIndex) {
        columnNameList.add(rowIndex + 1, colName);
        columnClassList.add(rowIndex + 1, c);

        for (int row = 0; row < rowData.size(); row++) {
            ((List)rowData.get(row)).add(rowIndex + 1, getDefaultValueOfClass(c));
        }
    }

    /**
     * 设置列
     *
     * @param columnIndex 要设置列的Index
     * @param name　要设置的列的名字
     * @param valueClass　构造的对象的Class
     *
     */
    public void setColumn(int columnIndex, String name, Class valueClass) {
        // An out-of-range index is ignored silently rather than throwing.
        if (columnIndex < 0 || columnIndex >= columnNameList.size()) {
            return;
        }

        columnNameList.set(columnIndex, name);
        columnClassList.set(columnIndex, valueClass);

        // Non-null cells are converted to the new class, so switching Double to Integer turns 2.5
        // into "2.5", then Float 2.5, then Math.round gives 3; a value that cannot be parsed
        // becomes the class default.
        for (int row = 0; row < rowData.size(); row++) {
            List rd = (List)rowData.get(row);
            if (rd.get(columnIndex) != null) {
                rd.set(columnIndex, getValueOfClass(rd.get(columnIndex), valueClass));
            }
        }
    }

    /**
     * 移除列
     * @param colIndex 列号
     */
    public void removeColumn(int colIndex) {
        if (colIndex < 0 || colIndex >= columnNameList.size()) {
            return ;
        }

        columnNameList.remove(colIndex);
        columnClassList.remove(colIndex);

        // The row count is read once before the loop; each row loses the cell at colIndex so
        // widths match the shortened column lists.
        for (int row = 0, rowcount = rowData.size(); row < rowcount; row++)
            ((List)rowData.get(row)).remove(colIndex);
    }

    /**
     * 增加行
     * @param rowDataList
     */
    public void addRow(List rowDataList) {
        addRow(getRowCount(), rowDataList);
    }

    /**
     * rowIndex 行序
     * 在指定位置插入一行
     * @param rowDataList 行数据
     */
    public void addRow(int rowIndex, List rowDataList){
    	// A short row is padded in place with the default of each missing column's class, so a
    	// two-cell row in a four-column table gains defaults for columns 2 and 3; longer rows are
    	// kept as given.
    	int columnCount = getColumnCount();
    	if(rowDataList.size() < columnCount){
    		for(int i = rowDataList.size(); i<columnCount; i++){
    			rowDataList.add(getDefaultValueOfClass(getColumnClass(i)));
    		}
    	}
    	
    	// Any index at or past the end appends, so callers can pass getRowCount() or a larger
    	// number to add at the bottom.
    	if(rowIndex >= rowData.size())
    		rowData.add(rowDataList);
    	else
    		rowData.add(rowIndex,rowDataList);
    }

    /**
     * rowIndex 行序
     * 在指定位置插入一行
     * @param rowData 行数据
     */
    public void addRow(int rowIndex, String rowData[]){
        // The strings are stored as they are, without conversion to the column classes; only the
        // padding cells get typed defaults.
        List rowDataList = new ArrayList();
        for(int i = 0; i<rowData.length; i++)
            rowDataList.add(rowData[i]);
        this.addRow(rowIndex, rowDataList);
    }

    /**
     * 在指定位置插入一个空行
     *
     * @param rowIndex, >=0，如果大于当前行数，插在末尾
     *
     */
    public void addNewRow(int rowIndex) {
        int colCount = getColumnCount();
        // With no columns there is nothing to fill, so no row is added.
        if (colCount <= 0)
            return;

        List oneRow = new ArrayList(colCount);
        for (int col = 0; col < colCount; col++)
            oneRow.add(getDefaultValueOfClass(getColumnClass(col)));

        addRow(rowIndex, oneRow);
    }

    /**
     * 移除行
     *
     * @param rowIndex, 行序号， >= 0
     *
     */
    public void removeRow(int rowIndex) {
        if (rowIndex < 0 || rowIndex >= rowData.size()) {
            return ;
        }

        rowData.remove(rowIndex);
    }

    /**
     * 取指定类型的默认值
     * @param c    类型，String、Double、Integer、Date、Boolean
     * @return
     */
    private Object getDefaultValueOfClass(Class c) {
        // Float columns get a Double zero, a Date column gets the current time at the call, and an
        // Image column gets a placeholder string instead of an image.
        if (c == Integer.class)
            return new Integer(0);
        else if (c == Double.class || c == Float.class)
            return new Double(0);
        else if (c == Date.class)
            return new Date();
        else if (c == Boolean.class)
            return Boolean.TRUE;
        else if (c == Image.class)
            return "Image";
        //这里类型检查未作，例如c不输入原始的5种类型而输入CellElement，那返回的没有意义
        return "";
    }


    /**
     * 取得列数
     * @return
     */
    public int getColumnCount() {
        return columnNameList.size();
    }

    public String getColumnName(int colIndex) {
        return (String)columnNameList.get(colIndex);
    }

    public Class getColumnClass(int colIndex) {
        // An index outside the column list reports String.class, which also makes addRow pad with
        // "" for such positions.
        if (colIndex < 0 || colIndex >= columnClassList.size()) {
            return String.class;
        }

        return (Class)columnClassList.get(colIndex);
    }

    /**
     * 取得行数
     * @return
     */
    public int getRowCount() {
        return rowData.size();
    }

    /**
     * 取值
     * @param rowIndex
     * @param colIndex
     * @return
     */
    public Object getValueAt(int rowIndex, int colIndex) {
        // rowIndex is not checked, so an out-of-range row makes the ArrayList throw
        // IndexOutOfBoundsException.
        List rd = (List)rowData.get(rowIndex);

        // A missing column yields Java null, while a stored null cell yields Primitive.NULL, so
        // callers can tell the two apart.
        if (colIndex < 0 || colIndex >= rd.size()) {
            return null;
        }
        Object o = rd.get(colIndex);
        if(o == null) return Primitive.NULL;
        else return o;
    }

    /**
     * Converts by parsing the value's toString, and returns the object unchanged when its class
     * already matches exactly.
     */
    public Object getValueOfClass(Object s, Class c) {
        if(s == null) return Primitive.NULL;
        else if(s.getClass() == c) return s;
        String source = s.toString();

        try {
            // 取类型
            if (c == Integer.class) {
                // Integers are parsed through Float and rounded, so "3.6" becomes 4 and "7"
                // becomes 7.
                Float f = Float.valueOf(source);

                return new Integer(Math.round(f.floatValue()));
            }
            else if (c == Double.class || c == Float.class)
                return new Double(source);
            else if (c == Date.class)
            	return new Date(Long.parseLong(source));
            else if (c == Boolean.class)
                return Boolean.valueOf(source);
            else if(c == Image.class)
            	return "Image";
            else {
                return source;
            }
        } catch (Exception ex) {
            // Every parse failure lands here and returns the class default, such as Double 0 for
            // "abc" into a Double column.
            return getDefaultValueOfClass(c);
        }
    }

    public void setValueAt(Object value, int rowIndex, int colIndex) {
        // Writes outside the current row and column counts are ignored; the table never grows
        // through setValueAt.
        if (colIndex < 0 || colIndex >= getColumnCount()
            || rowIndex < 0 || rowIndex >= getRowCount()) {
            return;
        }

        List oneRow = (List)rowData.get(rowIndex);
        if (oneRow == null) {
            oneRow = new ArrayList();
        }

        // An existing cell, null or not, is replaced in place; gaps before colIndex are filled
        // with "".
        if (oneRow.size() > colIndex) {
            oneRow.set(colIndex, value);
        } else {
            for (int i = oneRow.size(); i < colIndex; i++) {
                oneRow.add(i, "");
            }

            oneRow.add(colIndex, value);
        }
    }

    /**
     * toString
     * @return
     */
    public String toString() {
        return "EmbeddedTableData[ColumnCount:" + getColumnCount() + ",RowCount" + getRowCount() + "]";
    }

    /**
     * clone方法
     * @return
     */
    public Object clone() throws CloneNotSupportedException {
        // Each list is rebuilt so the copy can add or remove columns and rows independently; the
        // cell objects themselves are shared between copy and original.
        EmbeddedTableData result = (EmbeddedTableData)super.clone();
        result.dataModel = null;

        result.columnNameList = new ArrayList();
        for (int i = 0; i < columnNameList.size(); i++)
            result.columnNameList.add(columnNameList.get(i));

        result.columnClassList = new ArrayList();
        for (int i = 0; i < columnClassList.size(); i++)
            result.columnClassList.add(columnClassList.get(i));

        result.rowData = new ArrayList();
        for (int i = 0; i < rowData.size(); i++) {
            List newList = new ArrayList();
            result.rowData.add(newList);

            List orgList = (List)rowData.get(i);
            // A null row in the source becomes an empty row in the copy.
            if (orgList != null)
                for (int j = 0; j < orgList.size(); j++)
                    newList.add(orgList.get(j));
        }

        return result;
    }

    /**
     * Turns each column Class into its fully qualified name for the ColumnTypes tag; any non-Class
     * entry maps to null.
     */
    private static final Mapper CLASS2NAME = new Mapper() {
        public Object map(int order, Object ob, List ctx) {
            return (ob instanceof Class) ? ((Class) ob).getName() : null;
        }
    };

    /**
     * Pairs each escape token with the character it stands for; readXML applies the same pairs to
     * restore tabs and newlines inside text cells.
     */
    private static final String ENCODE_MATCHES[][] = {
        {"&t;", "&n;"}, {"\t", "\n"}  
    };

    // 行数据以字节数组形式写出
    private void writeData(XMLPrintWriter writer) {
        // Names are joined with a multi-character separator string, which readXML splits on again,
        // so a name containing that string would not round-trip.
        writer.startTAG("ColumnNames").textNode(BaseCoreUtils.join(columnNameList, ",,.,,")).end();
        writer.startTAG("ColumnTypes").textNode(BaseCoreUtils.join(BaseCoreUtils.map(columnClassList, CLASS2NAME), ",")).end();

        // With no rows no RowData tag is written, and readXML then keeps whatever rows the
        // instance already holds.
        if (rowData.size() <= 0)
            return;
         StringBuffer sb = new StringBuffer();

        for (int i = 0; i < rowData.size(); i++) {
            if (i != 0) {
                sb.append('\n');
            }

            List list = (List)rowData.get(i);
            for (int j = 0; j < list.size(); j++) {
                if (j != 0)
                    sb.append('\t');

                Object value = list.get(j);
                // A null cell becomes an empty field, so on reading it comes back as an empty
                // string or a class default, not null.
                if (value == null) {
                // if value == null, then write ""
                    sb.append("");
                    continue;
                }

                // The column class, not the runtime class of the value, chooses the format for
                // every cell of that column.
                Class valueType = (Class) columnClassList.get(j);
                if (valueType == Integer.class
                        || valueType == Double.class
                        || valueType == Float.class
                        || valueType == Boolean.class) {
                    sb.append(Utils.objectToString(value));
                    continue;
                }

                // Dates use the shared default date-time format; a Date column holding a non-Date
                // value falls to the final branch and is written as escaped text.
                if (valueType == Date.class && value instanceof Date) {
                    sb.append(FRContext.getDefaultValues().getDateTimeFormat().format(value));
                }
                else if (valueType == Image.class) {
                	sb.append(BaseXMLUtils.imageEncode((Image)value));
                }
                else if (valueType == Timestamp.class) {
                    DefaultValues defaultValues = FRContext.getDefaultValues();
                    Timestamp timestamp;
                    java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    if (value instanceof String) {
                        String str = (String)value;
                        // A string with a colon is parsed as a full timestamp; without one it is
                        // parsed as a date, then formatted with a zero time so Timestamp.valueOf
                        // accepts it.
                        if (str.indexOf(":") != -1) { // sure that it include time
                            timestamp = Timestamp.valueOf(str);
                        }
                        else {
                            timestamp = Timestamp.valueOf(format.format(java.sql.Date.valueOf(str)));
                        }
                    }
                    else if (value instanceof Date) {
                        timestamp = Timestamp.valueOf(format.format((Date)value));
                    }
                    else {
                        // Any other value is cast directly, so a non-Timestamp value here throws
                        // ClassCastException.
                        timestamp = (Timestamp)value;
                    }
                    sb.append(defaultValues.getDateTimeFormat().format(new Date(timestamp.getTime())));
                }
                else {
                    // 转义\t和\n，避免与行列分隔符冲突
                    sb.append(BaseCoreUtils.encodeString(Utils.objectToString(value), ENCODE_MATCHES));
                }
            }
        }

        writer.startTAG("RowData");
        try {
            // The text is always written as UTF-8 bytes, which matches the UTF-8 branch of readXML
            // for newer XML versions.
            BaseXMLUtils.writeByteArray(writer, sb.toString().getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
        writer.end();
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        writeData(writer);
    }

    /**
     * 从XML读取
     * @param reader
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);

        // The class list is emptied when the reader is on the element's attributes, because the
        // ColumnTypes branch below only appends.
        if (reader.isAttr()) {
            columnClassList = new ArrayList();
        }

        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if(tagName.equals("XMLVersion")) {
                String xmlVersion = reader.getElementValue();
                if (xmlVersion != null) {
	                //用于获取XMLVersion的值
	                reader.setXmlVersionByString(xmlVersion);
	            }
            } else if ("ColumnNames".equals(tagName)) {
                String names = reader.getElementValue();
                if (names != null) {
                    // Names replace the current list only when the tag has a value; an empty tag
                    // keeps the old names.
                    columnNameList.clear();
                    String[] namesArray = Utils.splitString(names, ",,.,,");
                    for (int i = 0; i < namesArray.length; i++)
                        columnNameList.add(namesArray[i]);
                }
            } else if ("ColumnTypes".equals(tagName)) {
                String types = reader.getElementValue();
                if (types != null) {
                    String[] typesArray = Utils.splitString(types, ",");
                    for (int i = 0; i < typesArray.length; i++) {
                        try {
                            // Each stored type name goes through A.A; if that throws, the column
                            // falls back to String.class so the column count still matches the
                            // names.
                            columnClassList.add(A.A(typesArray[i]));
                        } catch (Exception e) {
                        	// columnClassList为class的List，但读到的type有可能有多个，读到未载入到java虚拟机内的class抛异常
                        	columnClassList.add(String.class);
                        }
                    }
                }
            } else if ("RowData".equals(tagName)) {
                String data = null;
                // Data written for newer XML versions is decoded as UTF-8; older data is decoded
                // with the platform default charset.
                if (reader.getXMLVersion().isAfterEM_CODE_XML_VERSION()) {
                    try {
                        byte[] bytes = BaseXMLUtils.readByteArray(reader);
                        data = new String(bytes, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        FRContext.getLogger().error(e.getMessage(), e);
                    }
                }
                else {
                    byte[] bytes = BaseXMLUtils.readByteArray(reader);
                    data = new String(bytes);
                }
                // Without column classes the cells cannot be typed, so reading stops and the
                // existing rows stay untouched.
                if(columnClassList.size() <= 0 || data == null) 
                	return;
                rowData.clear();

                String[] rowDataArray = Utils.splitString(data, '\n');
                for (int i = 0; i < rowDataArray.length; i++) {
                    String[] colDataArray = Utils.splitString(rowDataArray[i], '\t');
                    List colDataList = new ArrayList();
                    rowData.add(colDataList);
                    for (int j = 0; j < colDataArray.length; j++) {
                        // Escape tokens are turned back into real tab and newline characters
                        // before the value is typed.
                        String value = Utils.replaceAllString(colDataArray[j], new String[] {"&t;", "&n;"}, new String[] {"\t", "\n"});
                        Class cls = (Class) columnClassList.get(j);
                        // Double and Integer cells that fail to parse become zero, so an empty
                        // field in a numeric column reads back as 0.
                        if (ComparatorUtils.equals(Double.class, cls)) {
                            try {
                                colDataList.add(Double.valueOf(value));
                            } catch (NumberFormatException e) {
                                colDataList.add(new Double(0));
                            }

                        } else if (ComparatorUtils.equals(Integer.class, cls)) {
                            try {
                                colDataList.add(Integer.valueOf(value));
                            } catch (NumberFormatException e) {
                                colDataList.add(new Integer(0));
                            }
                        }
                        else if (ComparatorUtils.equals(Boolean.class, cls)) {
                            colDataList.add(Boolean.valueOf(value));
                        }
                        else if (ComparatorUtils.equals(Image.class, cls)) {
                            // An encoded image splits into either three parts, two integers and a
                            // byte string for the older decoder, or one part for imageDecode.
                            String[] imageDeData = Utils.splitString(value,",;,");
                            //image encode 的返回值
                            if(imageDeData.length == 3){
                                try{
                                    colDataList.add(BaseXMLUtils.deprecatedDecodeImage(Integer.parseInt(imageDeData[0]),
                                                                                       Integer.parseInt(imageDeData[1]),
                                            imageDeData[2].getBytes()));
                                }catch (Exception e){
                                    FRContext.getLogger().error(e.getMessage(), e);
                                }
                            }else if(imageDeData.length == 1){
                                colDataList.add(BaseXMLUtils.imageDecode(imageDeData[0].getBytes()));
                            }else{
                                // For any other part count, and for a failed three-part decode, no
                                // cell is added, so the row ends up one cell shorter.
                                FRContext.getLogger().error("Error to load embbed image object");
                            }

                        } else {
                            // Every other class, Date and Timestamp included, is kept as the text
                            // that was written.
                            colDataList.add(value);
                        }
                    }
                }
            }
        }
    }

    /**
     * 嵌入计算
     * @param data
     * @return
     */
    public static EmbeddedTableData embedify(TableData data, Calculator ctx) throws TableDataException {
        // A limit of -1 copies every row of the source.
        return EmbeddedTableData.embedify(data, ctx, -1);
    }

    /**
     * 清空
     */
    public void clear() {
        columnClassList.clear();
        columnNameList.clear();
        rowData.clear();
    }

    /**
     * 嵌入计算
     * @param data 原始TableData
     * @param ctx 报表计算器
     * @param maxRowCount 要显示的最大行数
     * @return EmbeddedTableData 置入进结果的TableData
     */
    public static EmbeddedTableData embedify(TableData data, Calculator ctx, int maxRowCount) throws TableDataException {
        EmbeddedTableData etd = new EmbeddedTableData();

        if (data == null) {
            return etd;
        }

        // The source model is built with the given calculator; a null result is treated as an
        // empty model so an empty table is still returned.
        DataModel dm = data.createDataModel(ctx);
        //当发生异常时，可能为null,这样嵌入式数据也可以生成
        //可为空的抽象数据模型
        if(dm == null) dm = DataModel.EMPTY_DATAMODEL;

        int columnCount = dm.getColumnCount();
        int rowCount = 0;

        Class columnClasses[] = new Class[columnCount];
        String columnNames[] = new String[columnCount];

        boolean filled = false;
        try {
        for (int i = 0; i < columnCount; i++)
            columnNames[i] = dm.getColumnName(i);

        // 不再循环得到所有的数据,只要到达了行数限制,就返回嵌入了数据EmbeddedTableData
        if(maxRowCount < 0){
            rowCount = dm.getRowCount();
        }
        else if((maxRowCount == 0) || dm.hasRow(maxRowCount - 1)){
            rowCount = maxRowCount;
        }
        else{
            rowCount = dm.getRowCount();
        }
        for(int i = 0; i < rowCount; i++){
        	List row = new ArrayList();
			for(int j = 0; j < columnCount; j++){
	            Object objctValue = dm.getValueAt(i, j);
	
	            // Each column's class comes from its first non-null value, so a column that is
	            // entirely null keeps a null class.
	            if (columnClasses[j] == null && objctValue != null)
	                columnClasses[j] = objctValue.getClass();

				row.add(objctValue);
			}
            // Classes are not set yet when rows are added, so each row is stored as read without
            // padding.
            etd.addRow(row);
        }
        filled = true;
        } finally {
            // On an exception the model is released here and the exception still propagates; the
            // flag stops a second release on success.
            if (!filled) {
                try {
                    dm.release();
                } catch (Exception ignore) {
                }
            }
        }

        // Classes and names are set after the rows because the arrays are only complete once every
        // row has been scanned.
        etd.columnClassList = new ArrayList();
        etd.columnClassList.addAll(Arrays.asList(columnClasses));

        etd.columnNameList = new ArrayList();
        etd.columnNameList.addAll(Arrays.asList(columnNames));

        // The source model is released here on success; if reading failed earlier it was
        // already released above.
        try {
            // A failing release on the success path is wrapped in a TableDataException, so the
            // filled table is not returned.
            dm.release();
        } catch (Exception ee) {
            throw new TableDataException(ee.getMessage(), ee);
        }
        return etd;
    }

    public boolean equals(Object obj) {
        // Two tables are equal when their class lists, name lists and row lists are equal element
        // by element; the cached model is ignored.
        return obj instanceof EmbeddedTableData &&
                ComparatorUtils.equals(this.columnClassList, ((EmbeddedTableData)obj).columnClassList) &&
                ComparatorUtils.equals(this.columnNameList, ((EmbeddedTableData)obj).columnNameList) &&
                ComparatorUtils.equals(this.rowData, ((EmbeddedTableData)obj).rowData);
    }

    /**
     * 创建数据模型
     *
     * @return 返回创建的数据模型
     */
	public DataModel createDataModel(Calculator calculator) {
        // The calculator argument is ignored and the same model is returned on every call until
        // clone resets the field in a copy.
        if(dataModel == null){
            dataModel = new EmbeddedTDDataModel();
        }
        return dataModel;
	}

    /**
     * A live view with no copy of its own: each call reads the enclosing instance's current lists,
     * so edits made after creation are visible.
     */
    private class EmbeddedTDDataModel extends AbstractDataModel{

        public EmbeddedTDDataModel(){
            super();
        }

        /**
         * 取得列数
         * @return
         */
        public int getColumnCount() throws TableDataException {
            return EmbeddedTableData.this.getColumnCount();
        }

        public String getColumnName(int colIndex) throws TableDataException{
            return EmbeddedTableData.this.getColumnName(colIndex);
        }

        /**
        * 取得行数
        * @return
        */
        public int getRowCount() throws TableDataException{
            return EmbeddedTableData.this.getRowCount();
        }

        /**
        * 取值
        * @param rowIndex
        * @param colIndex
        * @return
        */
        public Object getValueAt(int rowIndex, int colIndex) throws TableDataException{
            // Passes through the outer method, so an empty cell reads as Primitive.NULL and a
            // column past the row's end as null.
            return EmbeddedTableData.this.getValueAt(rowIndex,colIndex);
        }

        /**
         * 由于内嵌式数据没有对应的数据源，因此不需要release，在此仅空实现
         */
        public void release() throws Exception {
        }
    }
}
