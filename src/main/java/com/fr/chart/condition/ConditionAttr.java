/*
 * Holds one optional condition, a name and an ordered list of DataSeriesCondition attributes that
 * apply to chart series or data points for which the condition holds. eval hands the condition to
 * the supplied Result. The list can be searched by position, by exact runtime class, or by the
 * type string each entry reports. readXML accepts two layouts. Every attribute it reads passes
 * through checkCondition, which folds position, style and contents entries into one AttrContents
 * and turns an AttrLine into an AttrLineStyle plus an AttrColor. writeXML emits only the
 * ConditionAttr layout. toJSONObject(series) adds the indices of the series and points that
 * satisfy the condition.
 */
package com.fr.chart.condition;

import com.fr.base.ArrayUtils;
import com.fr.base.MOD_COLUMN_ROW;
import com.fr.base.StringUtils;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.ChartXMLCompatibleUtils;
import com.fr.chart.plot.dataseries.DataSeries;
import com.fr.data.condition.AbstractCondition;
import com.fr.data.condition.Condition;
import com.fr.data.condition.ListCondition;
import com.fr.data.condition.Result;
import com.fr.script.Calculator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 图表数据系列的属性改变
 */
public class ConditionAttr implements XMLable {
    private static final long serialVersionUID = -3118030222189423100L;
    /**
     * Used both as the element name writeXML opens and as the tag readXML matches, so changing it
     * breaks reading of saved documents.
     */
    public final static String XML_TAG = "ConditionAttr";
    /**
     * 数据系列属性集合
     */
    private List attributeList2Change = new ArrayList();
    /**
     * 设置属性条件
     */
    private AbstractCondition condition = null;
    /**
     * ConditionAttr name
     */
    private String name = "";

    /**
     * Constructor.
     */
    public ConditionAttr() {

    }

    /**
     * 根据索引获取数据系列属性改变
     */
    public DataSeriesCondition getDataSeriesCondition(int i) {
        // There is no bounds check, so an index outside 0..count-1 throws
        // IndexOutOfBoundsException from the list rather than returning null.
        return (DataSeriesCondition) this.attributeList2Change.get(i);
    }

    /**
     * 加入数据系列属性改变
     */
    public void addDataSeriesCondition(DataSeriesCondition dsc) {
        // Appends without checking for duplicates; getExisted and getConditionInType return the
        // first match in list order, so an earlier entry of the same kind shadows a later one.
        this.attributeList2Change.add(dsc);
    }

    /**
     * 返回数据系列属性的个数
     */
    public int getDataSeriesConditionCount() {
        return this.attributeList2Change == null ? 0 : this.attributeList2Change.size();
    }

    public void removeAll() {
        this.attributeList2Change.clear();
    }

    /**
     * 移除指定的条件属性值
     * @param dsc 对应条件属性值
     */
    public void remove(DataSeriesCondition dsc) {
        // Calls with a DataSeriesCondition argument bind to this overload, which removes only the
        // first element equal to dsc by equals.
        this.attributeList2Change.remove(dsc);
    }

    /**
     * 移除指定类型的条件属性值
     * @param cls 指定类型
     */
    public void remove(Class cls) {
        // Removes every entry whose runtime class name equals that of cls exactly, so instances of
        // subclasses of cls stay. Removing through the iterator lets deletion happen during the
        // scan without a ConcurrentModificationException.
        Iterator dscit = this.attributeList2Change.iterator();
        while (dscit.hasNext()) {
            Object dsc = dscit.next();
            if (ComparatorUtils.equals(dsc.getClass().getName(), cls.getName())) {
                dscit.remove();
            }
        }
    }

    /**
     * 判断在数据系列属性中是否已经包含某属性
     */
    public DataSeriesCondition getExisted(Class cls) {
        // Matches by exact runtime class name, not instanceof, and returns the first such entry or
        // null; ConditionCollection uses this to look up an attribute of a given class.
        for (DataSeriesCondition dataSeriesCondition : (List<DataSeriesCondition>) this.attributeList2Change) {
            if (ComparatorUtils.equals(dataSeriesCondition.getClass().getName(), cls.getName())) {
                return dataSeriesCondition;
            }
        }
        return null;
    }

    /**
     * 调整公式
     *
     * @param calculator 计算器
     */
    public void dealFormula(Calculator calculator) {
        // Only the condition's formulas are evaluated; the attribute entries are left untouched,
        // and nothing happens when no condition is set.
        if (this.condition != null) {
            this.condition.fm2Value(calculator);
        }
    }

    /**
     * 调整条件中公式的行列引用
     *
     * @param mcr 增量更新参数类
     */
    public void modFormulaString(MOD_COLUMN_ROW mcr) {
        if (this.condition != null) {
            this.condition.modColumnRow(mcr);
        }
    }

    public String getConditionAttrType() {
        // Emitted as "conditionAttrType" by toJSONObject.
        return "ConditionAttr";
    }

    /**
     * 设置判断条件
     */
    public void setCondition(AbstractCondition condition) {
        this.condition = condition;
    }

    /**
     * 获取判断条件
     */
    public Condition getCondition() {
        return this.condition;
    }

    /**
     * 设置name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 返回属性改变集的名字
     */
    public String getName() {
        return this.name;
    }

    /**
     * 判断该条件是否接受
     */
    public boolean eval(Result result, Calculator cal) {
        // The Result decides how the condition is applied; ConditionCollection calls this in list
        // order and takes the first ConditionAttr that returns true.
        return result.evalWithCondition(this.condition, cal);
    }

    /**
     * 写到xml文件中.
     */
    public void writeXML(XMLPrintWriter writer) {
        // Writes <ConditionAttr name=...>, then an <AttrList> of <Attr> elements only when the
        // list is non-empty, then a <Condition> element only when a condition is set; readXML
        // reads the same structure back in its XML_TAG branch.
        writer.startTAG(XML_TAG).attr("name", name);
        if (this.attributeList2Change != null && this.getDataSeriesConditionCount() > 0) {
            writer.startTAG("AttrList");
            for (int i = 0; i < this.getDataSeriesConditionCount(); i++) {
                BaseXMLUtils.writeXMLable(writer, this.getDataSeriesCondition(i), "Attr");
            }
            writer.end();
        }
        if (this.condition != null) {
            BaseXMLUtils.writeXMLable(writer, this.condition, "Condition");
        }
        writer.end();
    }

    /**
     * 读取xml
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();

            // ConditionList layout: each <Condition> child is filled into the object that
            // ChartXMLCompatibleUtils.read65SeriesAttr supplies for it, then passed through
            // checkCondition before being appended.
            if (tagName.equals("ConditionList")) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader r) {
                        if (r.isChildNode()) {
                            String tagName = r.getTagName();
                            if (tagName.equals("Condition")) {
                                DataSeriesCondition attr = (DataSeriesCondition) r.readXMLObject(ChartXMLCompatibleUtils.read65SeriesAttr(r));
                                addDataSeriesCondition(checkCondition(attr));
                            }
                        }
                    }
                });
            }
            // The name attribute overwrites the field only when present, so a missing attribute
            // keeps the current name ("" on a new instance).
            if (tagName.equals(XML_TAG)) {

                String n = reader.getAttrAsString("name", null);
                if (n != null) {
                    this.name = n;
                }

                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            String tagName = reader.getTagName();
                            if (tagName.equals("AttrList")) {
                                reader.readXMLObject(new XMLReadable() {
                                    public void readXML(XMLableReader r) {
                                        // Each <Attr> is read as whatever XMLable its own markup
                                        // describes, then cast, normalized by checkCondition and
                                        // appended, so the stored entry may differ from the one
                                        // read.
                                        if (r.isChildNode() && r.getTagName().equals("Attr")) {
                                            DataSeriesCondition attr = (DataSeriesCondition) BaseXMLUtils.readXMLable(r);
                                            addDataSeriesCondition(checkCondition(attr));
                                        }
                                    }
                                });
                            }

                            if (tagName.equals("Condition")) {

                                // The class attribute selects the reader: names ending in
                                // "ChartCondition" are read into a fresh ListCondition, and any
                                // other name is left to BaseXMLUtils.readXMLable.
                                String className = reader.getAttrAsString("class", null);

                                if (className.endsWith("ChartCondition")) {
                                    /*
                                     * ChartCondition 就是ListCondition
                                     */
                                    condition = (AbstractCondition) reader.readXMLObject(new ListCondition());
                                } else {
                                    condition = (AbstractCondition) BaseXMLUtils.readXMLable(reader);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /*为保证与低版本兼容，针对原有的属性设定逐一处理*/
    private DataSeriesCondition checkCondition(DataSeriesCondition condition) {
        // An AttrPosition or AttrStyle is never stored as itself. Its values are copied onto the
        // existing AttrContents, or onto a new AttrContents("${VALUE}") when none exists. The
        // existing one is removed first because the caller appends the return value. Example: list
        // [C] where C is AttrContents; reading an AttrPosition P removes C, sets C's position from
        // P, and returns C, so the list becomes [C] again. Without the removal it would become [C,
        // C].
        if (condition instanceof AttrPosition) {
            // The cast relies on the entry that reports the type string "AttrContents" being an
            // AttrContents instance.
            AttrContents conditionInType = (AttrContents) this.getConditionInType("AttrContents");
            if (conditionInType == null) {
                conditionInType = new AttrContents("${VALUE}");
            } else {
                this.remove(conditionInType);
            }
            conditionInType.setPosition(((AttrPosition) condition).getPosition());
            return conditionInType;
        } else if (condition instanceof AttrStyle) {
            AttrContents conditionInType = (AttrContents) this.getConditionInType("AttrContents");
            if (conditionInType == null) {
                conditionInType = new AttrContents("${VALUE}");
            } else {
                this.remove(conditionInType);
            }
            conditionInType.setTextAttr(((AttrStyle) condition).getTextAttr());
            conditionInType.setFormat(((AttrStyle) condition).getFormat());
            conditionInType.setPercentFormat(((AttrStyle) condition).getPercentFormat());
            return conditionInType;
        } else if (condition instanceof AttrContents) {
            AttrContents conditionInType = (AttrContents) this.getConditionInType("AttrContents");
            if (conditionInType != null) {
                AttrContents contents = (AttrContents) condition;
                this.remove(conditionInType);
                conditionInType.setSeriesLabel(contents.getSeriesLabel());
                conditionInType.setFormat(contents.getFormat());
                conditionInType.setPercentFormat(contents.getFormat());
                conditionInType.setPosition(contents.getPosition());
                conditionInType.setShowGuidLine(contents.isShowGuidLine());
                conditionInType.setTextAttr(contents.getTextAttr());
                return conditionInType;
            } else {
                return (AttrContents) condition;
            }
        } else if (condition instanceof AttrLine) {
            AttrLine line = (AttrLine) condition;
            //先移除AttrLine
            this.remove(condition);
            this.addDataSeriesCondition(new AttrLineStyle(line.getSeriesLineStyle()));
            AttrColor color = new AttrColor();
            color.setSeriesColor(line.getSeriesLineColor());
            //移除旧的AttrColor
            this.remove(AttrColor.class);
            return color;
        } else {
            // Any other attribute type is stored unchanged.
            return condition;
        }
    }

    /*根据DataSeriesCondition的条件类型获取某条件*/
    public DataSeriesCondition getConditionInType(String className) {
        // Compares getConditionType() strings rather than classes and returns the first match, or
        // null when the list is empty or nothing matches.
        if (this.attributeList2Change != null && this.getDataSeriesConditionCount() > 0) {
            for (int i = 0; i < this.getDataSeriesConditionCount(); i++) {
                DataSeriesCondition attr = this.getDataSeriesCondition(i);
                if (attr.getConditionType().equals(className)) {
                    return attr;
                }
            }
        }
        return null;
    }

    /**
     * Clone.
     *
     * @return 克隆实例.
     * @throws CloneNotSupportedException 不支持异常.
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone shares the list and condition, so both are replaced: a new list receives
        // clones of the non-null entries in order, and the condition is cloned. The name string is
        // shared because strings are immutable.
        ConditionAttr cd = (ConditionAttr) super.clone();
        if (this.attributeList2Change != null) {
            cd.attributeList2Change = new ArrayList();
            for (int i = 0; i < this.getDataSeriesConditionCount(); i++) {
                if (this.getDataSeriesCondition(i) != null) {
                    cd.addDataSeriesCondition((DataSeriesCondition) this.getDataSeriesCondition(i).clone());
                }
            }
        }
        if (this.condition != null) {
            cd.condition = (AbstractCondition) this.condition.clone();
        }
        return cd;
    }

    /**
     * 比较.
     *
     * @param obj 比较对象
     * @return 如果相等, 返回{@code true}.
     */
    public boolean equals(Object obj) {
        // The attribute lists are compared as lists, so the same entries in a different order make
        // two instances unequal.
        return obj instanceof ConditionAttr &&
                ComparatorUtils.equals(((ConditionAttr) obj).attributeList2Change, this.attributeList2Change) &&
                ComparatorUtils.equals(((ConditionAttr) obj).condition, this.condition) &&
                ComparatorUtils.equals(((ConditionAttr) obj).name, this.name);
    }

    /**
     * Builds on the plain JSON and, only when a condition is set and series is non-empty, adds two
     * arrays. "ConditionDataSeries" lists getSeriesIndex() of each series that satisfies the
     * condition. "ConditionDataPoint" lists {series, category} for each point that satisfies it.
     * Example: if series 0 matches and only point 2 of series 1 matches, the output is
     * ConditionDataSeries [0] and ConditionDataPoint [{series:1, category: point 2's category
     * index}].
     */
    public JSONObject toJSONObject(DataSeries[] series) throws JSONException {

        JSONObject jo = this.toJSONObject();

        if (this.condition != null && !ArrayUtils.isEmpty(series)) {
            JSONArray seriesIndex = new JSONArray();
            JSONArray categoryIndex = new JSONArray();
            // A single Calculator is created here and reused for every series and point evaluation
            // in the loop.
            Calculator ca = Calculator.createCalculator();
            for (int i = 0; i < series.length; i++) {
                DataSeries ds = series[i];
                // Series and points are tested independently, so a matching series still has each
                // of its points tested and listed.
                if (ds.evalWithCondition(condition, ca)) {
                    seriesIndex.put(ds.getSeriesIndex());
                }
                int count = ds.getDataPointCount();
                for (int p = 0; p < count; p++) {
                    if (ds.getDataPoint(p).evalWithCondition(condition, ca)) {
                        JSONObject categoryObj = new JSONObject();
                        categoryObj.put("series", ds.getSeriesIndex());
                        categoryObj.put("category", ds.getDataPoint(p).getCategoryIndex());
                        categoryIndex.put(categoryObj);
                    }
                }
            }
            jo.put("ConditionDataSeries", seriesIndex);
            jo.put("ConditionDataPoint", categoryIndex);
        }

        return jo;
    }

    public JSONObject toJSONObject() throws JSONException {

        // Always has "conditionAttrType"; "attrList" and "name" are added only when non-empty, and
        // the condition itself is not serialized here.
        JSONObject jo = new JSONObject();

        jo.put("conditionAttrType", this.getConditionAttrType());

        if (this.getDataSeriesConditionCount() > 0) {
            jo.put("attrList", attrs2JSON());
        }

        if (StringUtils.isNotEmpty(this.name)) {
            jo.put("name", this.name);
        }

        return jo;
    }

    private JSONArray attrs2JSON() throws JSONException {

        // Snapshots the list into an array; toArray is given the list's size, so the array is
        // filled in list order.
        DataSeriesCondition[] attrs = (DataSeriesCondition[]) this.attributeList2Change.toArray(new DataSeriesCondition[this.attributeList2Change.size()]);

        JSONArray ja = new JSONArray();

        for (int i = 0; i < attrs.length; i++) {

            JSONObject jo = new JSONObject();
            DataSeriesCondition attr = attrs[i];

            // Each entry is wrapped as {attrType: its type string, attr: its own JSON}, so the
            // consumer can tell entry kinds apart by type.
            jo.put("attrType", attr.getConditionType());
            jo.put("attr", attr.toJSONObject());
            ja.put(jo);
        }
        return ja;
    }

}
