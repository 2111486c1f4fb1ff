/*
 * Holds the settings of an ad hoc report built on a named ad hoc dataset (view name, titles,
 * summary columns, condition, chart, cell format map, added columns and group settings) and
 * converts them to and from JSON and XML. createJSON and parseJSON use keys such as viewname,
 * summaryColumn and addedCells. writeXML and readXML use tags such as VN, SCArray and AAC, and
 * they store the chart, the cell settings and each added column as JSON text inside an XML
 * element. Subclasses use the protected helpers to gather added-column cells into title, body and
 * bottom lists and to look up column indexes and statistic functions.
 */
package com.fr.report.adhoc;

import com.fr.base.ArrayUtils;
import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.XMLable;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.json.JSONUtils;
import com.fr.base.file.DatasourceManager;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.condition.Condition;
import com.fr.data.condition.ListCondition;
import com.fr.data.core.DataXMLUtils;
import com.fr.report.TemplateCellElement;
import com.fr.report.adhoc.core.ADHOCAddColumn;
import com.fr.report.adhoc.core.ADHOCChart;
import com.fr.report.adhoc.core.ADHOCGroupColumn;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自助数据集的模板, 其本质还是自助数据集, 可以用XML或JSON形式读写
 */
public abstract class NormalADHOCReport implements ADHOCReport, XMLable {
    private String viewName;///自助数据集的数据源名称
    private String title, subtitle;
    private ADHOCSummaryColumn[] summaryColumns;///参与聚合计算的列和方式
    private Condition condition; //条件
    protected ADHOCChart chartDefine; //图形
    protected Map cellSettingMap; //格式设置
    private ADHOCAddColumn[] addedColumns;	//表格内追加列
    private ADHOCGroupColumn[] groupColumn;		//分组设置
    /**
     * Each getter below returns the live list object, so whatever a caller adds or removes is seen
     * by every later user of this instance.
     */
    private List addCells = new ArrayList();	//储存追加列元素，最后添加到报表中
    private List addTitle = new ArrayList();	//储存追加列表头元素
    private List addBottom = new ArrayList();	//储存追加列底部统计元素
    /**
     * Keyed by a Long id, with the function name as the value; getCellCal returns null for ids
     * never registered.
     */
    private Map calSupportCellMap = new HashMap(); //如果某些追加列的统计依赖于另外某些追加列 那该追加列就不支持统计
    /**
     * Maps a column name to its boxed column index; it is filled only through addCell(String,
     * int).
     */
    protected Map addedCellMap = new HashMap();
    /**
     * Static, so all instances share these two formats; the static block below sets their patterns
     * once when the class loads.
     */
    protected static DecimalFormat percentFormat = new DecimalFormat();
    protected static DecimalFormat decimalFormat;

    static {
        // With the pattern "0.0%" the value 0.256 prints as "25.6%"; with the pattern "0.00"
        // below, 3.14159 prints as "3.14".
        percentFormat.applyPattern("0.0%");
        decimalFormat = new DecimalFormat();
        decimalFormat.applyPattern("0.00");
    }

    /**
     * Putting a name a second time replaces its earlier index, so each column name keeps only the
     * last index given.
     */
    protected void addCell(String columnName, int index) {
        addedCellMap.put(columnName, new Integer(index));
    }

    /**
     * Records which statistic function an added column uses under its id; a repeated id overwrites
     * the earlier function name.
     */
    protected void addCell(Long id, String functionName) {
        calSupportCellMap.put(id, functionName);
    }

    protected String getCellCal(Long id) {
        return (String) calSupportCellMap.get(id);
    }

    /**
     * Adds up getAddColumns over the non-null entries, so entries reporting 1 and 2 give 3. A null
     * array or an array of nulls gives 0.
     */
    protected int getAddedColumns() {
        int columns = 0;
        if (this.addedColumns != null) {
            for (int i = 0; i < this.addedColumns.length; i++) {
                if (this.addedColumns[i] != null) {
                    columns += this.addedColumns[i].getAddColumns();
                }
            }
        }
        return columns;
    }

    /**
     * Returns null for a null name or when no group settings exist; otherwise returns the first
     * entry whose column name equals the given name.
     */
    protected ADHOCGroupColumn getGroupColumn(String columnName) {
        if (columnName == null) {
            return null;
        }
        if (groupColumn == null || groupColumn.length == 0) {
            return null;
        }
        for (int i = 0; i < groupColumn.length; i++) {
            if (columnName.equals(groupColumn[i].getColumnName())) {
                return groupColumn[i];
            }
        }
        return null;
    }

    /**
     * 根据列名获取此列对应的追加列对象
     *
     * @param name 列名
     * @Return 追加列对象
     */
    protected ADHOCAddColumn getADHOCAddColumn(String name) {
        // Asks each added column in array order to resolve the name and returns the first non-null
        // answer, or null when none matches.
        for (int i = 0; i < addedColumns.length; i++) {
            ADHOCAddColumn cell = addedColumns[i].getADHOCAddColumn(name);
            if (cell != null) {
                return cell;
            }
        }
        return null;
    }

    /**
     * 根据数据源名称获取自助数据集
     */
    public TableData getADHOCData() {
        // An empty view name means no dataset is bound, so null is returned without consulting the
        // DatasourceManager.
        if (StringUtils.isEmpty(getViewName())) {
            return null;
        }
        return DatasourceManager.getInstance().getADHOC(getViewName());
    }

    /**
     * 返回自助数据集的数据源名称
     *
     * @return 自助数据集的数据源名称
     */
    public String getViewName() {
        return viewName;
    }

    /**
     * 设置自助数据集的数据源名称
     *
     * @param viewName 自助数据集的数据源名称
     */
    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    /**
     * 返回自助数据集的生成的主标题
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * 设置自助数据集的生成的主标题
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 返回自助数据集的生成的副标题
     */
    public String getSubtitle() {
        return this.subtitle;
    }

    /**
     * 设置自助数据集的生成的副标题
     */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * 返回参与聚合计作的列和方式
     */
    public ADHOCSummaryColumn[] getSummaryColumns() {
        return this.summaryColumns;
    }

    /**
     * 设置参与聚合计作的列和方式
     */
    public void setSummaryColumns(ADHOCSummaryColumn[] summaryColumns) {
        this.summaryColumns = summaryColumns;
    }

    /**
     * 返回查询条件
     *
     * @return 查询条件
     */
    public Condition getCondition() {
        return this.condition;
    }

    /**
     * 设置查询条件
     *
     * @param condition 查询条件
     */
    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    /**
     * 设置追加列，最后添加到报表中。
     */
    protected void addAddCell(TemplateCellElement cell) {
        addCells.add(cell);
    }

    /**
     * 获取追加列
     */
    protected List getAddedCells() {
        return addCells;
    }

    /**
     * 设置追加列表头
     */
    protected void addAddedTitle(TemplateCellElement cell) {
        addTitle.add(cell);
    }

    /**
     * 获取追加列表头
     */
    protected List getAddedTitleCells() {
        return addTitle;
    }

    /**
     * 添加追加列统计栏
     */
    protected void addAddedBottom(TemplateCellElement cell) {
        addBottom.add(cell);
    }

    /**
     * 得到追加列统计栏
     */
    protected List getAddedBottomCells() {
        return addBottom;
    }

    /**
     * 标题之后的附加偏移量, 有图形时加大
     */
    protected int titleAppend() {
        // The base offset is 2 rows, and a defined chart adds 14 more, so a report with a chart
        // returns 16.
        int append = 2;
        if (chartDefine != null) {
            append += 14;
        }
        return append;
    }

    /**
     * 生成JSON树.
     * @throws Exception
     */
    public JSONObject createJSON() throws Exception {
        JSONObject jo = new JSONObject();
        // Scalar fields are written only when non-null, so parseJSON on the result leaves any
        // absent field at its prior value.
        if (this.viewName != null) {
            jo.put("viewname", this.viewName);
        }
        if (this.title != null) {
            jo.put("title", this.title);
        }
        if (this.subtitle != null) {
            jo.put("subtitle", this.subtitle);
        }

        // Summary columns are skipped when ArrayUtils.isEmpty reports the array empty. Added
        // columns and group settings below are checked only for null, so a zero-length array still
        // writes an empty JSON array.
        if (!ArrayUtils.isEmpty(this.summaryColumns)) {
            JSONArray ja = new JSONArray();
            for (int i = 0; i < this.summaryColumns.length; i++) {
                ja.put(this.summaryColumns[i].createJSON());
            }
            jo.put("summaryColumn", ja);
        }

        if (this.condition != null) {
            jo.put("condition", this.condition.createJSON());
        }
        if (this.chartDefine != null) {
            jo.put("chart", this.chartDefine.createJSON());
        }
        if (this.cellSettingMap != null) {
            // The format map is written as a nested JSON object under "cellSettings". This key
            // differs from the XML tag "cellSettingMap" used in writeXML.
            jo.put("cellSettings", JSONUtils.mapToJSON(cellSettingMap));
        }
        if (this.addedColumns != null) {
            JSONArray ja = new JSONArray();
            for (int i = 0; i < this.addedColumns.length; i++) {
                ja.put(this.addedColumns[i].createJSON());
            }
            jo.put("addedCells", ja);
        }
        if (groupColumn != null) {
            JSONArray ja = new JSONArray();
            for (int i = 0; i < this.groupColumn.length; i++) {
                ja.put(this.groupColumn[i].createJSON());
            }
            jo.put("groupSettings", ja);
        }
        return jo;
    }

    /**
     * Only fields whose keys are present are replaced, so calling this on an instance that already
     * holds data merges the two rather than resetting it.
     */
    public void parseJSON(JSONObject jo) throws Exception {
        if (jo.has("title")) {
            this.setTitle(jo.getString("title"));
        }
        if (jo.has("subtitle")) {
            this.setSubtitle(jo.getString("subtitle"));
        }
        // The view name is read without a has check, unlike title and subtitle above.
        this.setViewName(jo.getString("viewname"));
        if (jo.has("summaryColumn")) {
            JSONArray ja = jo.getJSONArray("summaryColumn");
            int length = ja.length();
            // Builds a fresh array and assigns it only after every element has parsed, so a
            // failure part way leaves the old summary columns in place.
            ADHOCSummaryColumn[] newCols = new ADHOCSummaryColumn[length];
            for (int i = 0; i < length; i++) {
                ADHOCSummaryColumn summaryCol = new ADHOCSummaryColumn();
                summaryCol.parseJSON(ja.getJSONObject(i));
                newCols[i] = summaryCol;
            }
            this.setSummaryColumns(newCols);
        }

        if (jo.has("condition")) {
            // The condition is always rebuilt as a ListCondition, whatever kind of condition was
            // serialized.
            ListCondition condition = new ListCondition();
            condition.parseJSON(jo.getJSONObject("condition"));
            this.setCondition(condition);
        }

        if (jo.has("chart")) {
            this.chartDefine = new ADHOCChart();
            this.chartDefine.parseJSON((JSONObject) jo.get("chart"));
        }

        if (jo.has("cellSettings")) {
            this.cellSettingMap = JSONUtils.json2Map((JSONObject) jo.get("cellSettings"));
        }

        if (jo.has("addedCells")) {//自助分析追加列
            JSONArray ja = jo.getJSONArray("addedCells");
            // The array is sized from the JSON array length and filled by position, so element
            // order matches the JSON order.
            this.addedColumns = new ADHOCAddColumn[ja.length()];
            for (int i = 0; i < ja.length(); i++) {
                ADHOCAddColumn addAadColumn = new ADHOCAddColumn();
                addAadColumn.parseJSON(ja.getJSONObject(i));
                this.addedColumns[i] = addAadColumn;
            }
        }

        if (jo.has("groupSettings")) {	//分组设置
            JSONArray ja = jo.getJSONArray("groupSettings");
            this.groupColumn = new ADHOCGroupColumn[ja.length()];
            for (int i = 0; i < ja.length(); i++) {
                ADHOCGroupColumn group = new ADHOCGroupColumn();
                group.parseJSON(ja.getJSONObject(i));
                this.groupColumn[i] = group;
            }
        }
    }
    /**
     * 克隆
     *
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields by reference, so only summaryColumns gets a new array of
        // cloned elements. The lists, maps, chart, condition, added columns and group settings
        // stay shared with the original.
        NormalADHOCReport ad = (NormalADHOCReport) super.clone();
        if (!ArrayUtils.isEmpty(this.summaryColumns)) {
            ad.summaryColumns = new ADHOCSummaryColumn[this.summaryColumns.length];
            for (int i = 0; i < this.summaryColumns.length; i++) {
                ad.summaryColumns[i] = (ADHOCSummaryColumn) this.summaryColumns[i].clone();
            }
        }
        return ad;
    }

    /**
     * 读取XML
     *
     * @param reader XMLableReader
     */
    public void readXML(XMLableReader reader) {
        //获取节点的值
        if (reader.isChildNode()) {
            // Each child element is handled by its tag name; tags not listed here are ignored.
            String tag = reader.getTagName();
            if ("VN".equals(tag)) {
                this.viewName = reader.getElementValue();
            } else if ("Title".equals(tag)) {
                this.title = reader.getElementValue();
            } else if ("SubTitle".equals(tag)) {
                this.subtitle = reader.getElementValue();
            } else if ("SCArray".equals(tag)) {
                // The array is allocated from the "len" attribute that writeXML stores, with 0
                // when the attribute is missing. The anonymous reader then fills it in the order
                // of the SC children.
                this.summaryColumns = new ADHOCSummaryColumn[reader.getAttrAsInt("len", 0)];
                reader.readXMLObject(new XMLReadable() {
                    // This counter lives in the anonymous reader, so each SCArray element starts
                    // filling from slot 0.
                    private int size = 0;

                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode() && "SC".equals(reader.getTagName())) {
                            ADHOCSummaryColumn c = new ADHOCSummaryColumn();
                            reader.readXMLObject(c);
                            summaryColumns[size] = c;
                            size++;
                        }
                    }
                });
            } else if ("Condition".equals(tag)) {
                // DataXMLUtils reads the condition element that writeXML emitted through
                // DataXMLUtils.writeXMLCondition.
                this.condition = DataXMLUtils.readCondition(reader);
            } else if ("chart".equals(tag)) { //图形JSON字符串
                // The chart is kept as JSON text inside the element, so it is parsed from that
                // text. A parse error is logged, and chartDefine keeps the new ADHOCChart created
                // just before the parse.
                try {
                    this.chartDefine = new ADHOCChart();
                    this.chartDefine.parseJSON(new JSONObject(reader.getElementValue()));
                } catch (Exception e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                }
            } else if ("cellSettingMap".equals(tag)) { //格式设置
                try {
                    // A malformed map string is logged and leaves cellSettingMap unchanged,
                    // because the assignment happens only after a successful parse.
                    this.cellSettingMap = JSONUtils.jsonString2Map(reader.getElementValue());
                } catch (JSONException e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                }
            } else if ("addedColumns".equals(tag)) {//addedColumns 追加列
                // As with SCArray, the length comes from the "len" attribute, and each AAC child
                // carries one added column as JSON text.
                this.addedColumns = new ADHOCAddColumn[reader.getAttrAsInt("len", 0)];
                reader.readXMLObject(new XMLReadable() {
                    private int size = 0;

                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode() && "AAC".equals(reader.getTagName())) {
                            try {
                                ADHOCAddColumn addColumn = new ADHOCAddColumn();
                                // A child whose JSON fails to parse is logged and skipped without
                                // advancing size, so the next valid child takes its slot.
                                addColumn.parseJSON(new JSONObject(reader.getElementValue()));
                                addedColumns[size] = addColumn;
                                size++;
                            } catch (Exception e) {
                                FRContext.getLogger().error(e.getMessage(), e);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 输出XML
     *
     * @param writer XMLPrintWriter
     */
    public void writeXML(XMLPrintWriter writer) {
        if (this.viewName != null) {
            writer.startTAG("VN")
                    .textNode(this.viewName)
                    .end();
        }
        if (this.title != null) {
            writer.startTAG("Title")
                    .textNode(this.title)
                    .end();
        }
        if (this.subtitle != null) {
            writer.startTAG("SubTitle")
                    .textNode(this.subtitle)
                    .end();
        }

        // Each summary column writes its own XML inside an SC element, which readXML hands back to
        // ADHOCSummaryColumn.
        if (!ArrayUtils.isEmpty(summaryColumns)) {
            writer.startTAG("SCArray")
                    .attr("len", summaryColumns.length);
            for (int i = 0; i < summaryColumns.length; i++) {
                writer.startTAG("SC");
                this.summaryColumns[i].writeXML(writer);
                writer.end();
            }
            writer.end();
        }
        if (this.condition != null) {
            DataXMLUtils.writeXMLCondition(writer, this.condition);
        }
        // The chart, the cell settings and the added columns share one try block, so an exception
        // in an earlier section skips the later sections. The exception is logged rather than
        // thrown.
        try {//这些用JSON输出
            if (this.chartDefine != null) {
                writer.startTAG("chart")
                        .textNode(this.chartDefine.createJSON().toString())
                        .end();
            }
            if (this.cellSettingMap != null) {
                writer.startTAG("cellSettingMap")
                        .textNode(JSONUtils.mapToJSON(cellSettingMap).toString())
                        .end();
            }
            // The element is written only for a non-empty array, and its "len" attribute lets
            // readXML size the array before reading the AAC children.
            if (!ArrayUtils.isEmpty(addedColumns)) {
                writer.startTAG("addedColumns")
                        .attr("len", addedColumns.length);
                for (int i = 0; i < addedColumns.length; i++) {
                    writer.startTAG("AAC")
                            .textNode(this.addedColumns[i].createJSON().toString())
                            .end();
                }
                writer.end();
            }
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
    }
}
