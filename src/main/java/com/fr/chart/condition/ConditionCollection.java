/*
 * Selects chart series attributes by condition. It holds an ordered list of ConditionAttr plus a
 * default one. getAttrByResult returns the first listed ConditionAttr whose condition accepts a
 * Result, or the default when none does. getDataSeriesCondition resolves one attribute class
 * through that match, then the default, then the factory. Formula evaluation and row/column
 * reference changes are passed to the default and to every listed entry. readXML understands the
 * current DefaultAttr/ConditionAttrList tags and the older SeriesAttr/SeriesAttrMap tags, turning
 * each map entry into a series-index condition. writeXML emits only the current tags.
 */
package com.fr.chart.condition;

import com.fr.base.MOD_COLUMN_ROW;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.ChartCoreConstants;
import com.fr.chart.base.ConditionAttrFactory;
import com.fr.chart.base.SimpleResult;
import com.fr.chart.plot.CustomAttr;
import com.fr.chart.plot.dataseries.DataSeries;
import com.fr.data.condition.CommonCondition;
import com.fr.data.condition.ListCondition;
import com.fr.data.condition.Result;
import com.fr.script.Calculator;

import java.util.ArrayList;
import java.util.List;

/**
 * 图表属性改变条件群
 */
public class ConditionCollection implements XMLable {
    private static final long serialVersionUID = 1829765835005242032L;
    public final static String XML_TAG = "ConditionCollection";
    /**
     * ConditionAttr列表
     */
    private List conditionAttrList = new ArrayList();
    /**
     * 默认属性
     */
    private ConditionAttr defaultAttr = new ConditionAttr();

    /**
     * 构造函数
     */
    public ConditionCollection() {
    }

    /**
     * 加入属性改变集
     */
    public void addConditionAttr(ConditionAttr attr) {
        // List order is priority order: getAttrByResult stops at the first entry that matches.
        this.conditionAttrList.add(attr);
    }

    /**
     * 返回ConditionAttr的个数
     */
    public int getConditionAttrSize() {
        return this.conditionAttrList == null ? 0 : this.conditionAttrList.size();
    }

    /**
     * 获取属性改变集
     */
    public ConditionAttr getConditionAttr(int i) {
        // Out-of-range indices return null instead of throwing; with two entries, i = 2 or i = -1
        // yields null.
        if (i < 0 || i > this.getConditionAttrSize() - 1) {
            return null;
        }
        return (ConditionAttr) this.conditionAttrList.get(i);
    }

    /**
     * Resolution order is the first matching ConditionAttr, then the default, then a new instance
     * from ConditionAttrFactory for the result's series index. Example: if the matched attr has no
     * AttrColor but the default does, the default's own instance is returned, not a copy.
     */
    public DataSeriesCondition getDataSeriesCondition(Class cls, Result result){
        DataSeriesCondition dsc = this.getAttrByResult(result).getExisted(cls);
        if (dsc == null){
            dsc = this.defaultAttr.getExisted(cls);
            if (dsc == null){
                dsc = ConditionAttrFactory.createConditionAttr(cls, result.getSeriesIndex());
            }
        }

        return dsc;
    }

    public DataSeriesCondition getDataSeriesCondition(Class cls, int seriesIndex){
        // Wraps a bare series index in a SimpleResult so the same lookup chain applies.
        return getDataSeriesCondition(cls, new SimpleResult(seriesIndex));
    }

    /**
     * Clears only the conditional list; the default stays.
     */
    public void clearConditionAttr() {
        this.conditionAttrList.clear();
    }

    /**
     * 获取默认属性改变集
     */
    public ConditionAttr getDefaultAttr() {
        return defaultAttr;
    }

    /**
     * 设置默认属性改变集
     */
    public void setDefaultAttr(ConditionAttr ca) {
        this.defaultAttr = ca;
    }

    /**
     * 据判断结果获取属性改变
     */
    public ConditionAttr getAttrByResult(Result result) {
        // A new Calculator is created on each lookup and shared by the evaluations in this loop.
        // Example: with entries [A, B] that both accept the result, A is returned.
        Calculator ca = Calculator.createCalculator();
        int attrNum = this.getConditionAttrSize();
        for (int i = 0; i < attrNum; i++) {
            ConditionAttr attr = this.getConditionAttr(i);
            if (attr.eval(result, ca)) {
                return attr;
            }
        }
        return this.defaultAttr;
    }

    /**
     * 根据serise序列 获取属性改变集
     */
    public ConditionAttr getAttrBySeriesIndex(int i) {
        SimpleResult result = new SimpleResult(i);
        return this.getAttrByResult(result);
    }

    /**
     * 调整公式
     *
     * @param ca 计算器
     */
    public void dealFormula(Calculator ca) {
        // The default is handled before the listed entries, and a null default is skipped.
        if (this.defaultAttr != null) {
            this.defaultAttr.dealFormula(ca);
        }

        if (this.conditionAttrList != null && this.conditionAttrList.size() > 0) {
            for (int i = 0; i < this.conditionAttrList.size(); i++) {
                ConditionAttr attr = (ConditionAttr) this.conditionAttrList.get(i);
                attr.dealFormula(ca);
            }
        }
    }

    /**
     * 调整各属性改变集条件中公式的行列引用
     *
     * @param row 增量更新参数类
     */
    public void modFormulaString(MOD_COLUMN_ROW row) {
        if (this.defaultAttr != null) {
            this.defaultAttr.modFormulaString(row);
        }

        if (this.conditionAttrList != null && this.conditionAttrList.size() > 0) {
            for (int i = 0; i < this.conditionAttrList.size(); i++) {
                ConditionAttr attr = (ConditionAttr) this.conditionAttrList.get(i);
                attr.modFormulaString(row);
            }
        }
    }

    /**
     * Called once per child element; each recognized tag either replaces the default or appends to
     * the conditional list, so reading does not clear earlier entries.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();

            if (tagName.equals("DefaultAttr")) {
                // Replaces the default outright with whatever ConditionAttr type the element's
                // markup describes.
                defaultAttr = (ConditionAttr) BaseXMLUtils.readXMLable(reader);
            } else if (tagName.equals("ConditionAttrList")) {

                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode() && "List".equals(reader.getTagName())) {
                            //获取系列
                            final int listIndex = reader.getAttrAsInt("index", -1);
                            if (listIndex != -1) {
                                reader.readXMLObject(new XMLObject(new Integer(listIndex)) {
                                    public void readXML(XMLableReader r) {

                                        if (r.isChildNode()) {
                                            // The reader is already positioned on the
                                            // ConditionAttr element, so readXML is called directly
                                            // and hits that class's XML_TAG branch, which reads
                                            // the name and children.
                                            if (r.getTagName().equals(ConditionAttr.XML_TAG)) {
                                                ConditionAttr ca = new ConditionAttr();
                                                ca.readXML(r);
                                                conditionAttrList.add(ca);
                                            } else if (r.getTagName().equals("CustomAttr")) {
                                                // CustomAttr is stored in the same list, which the
                                                // assignment at the SeriesAttr branch shows to be a
                                                // ConditionAttr subtype.
                                                conditionAttrList.add((CustomAttr) r.readXMLObject(new CustomAttr()));
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                });

            } else if (tagName.equals("SeriesAttr")) { //新的序列属性
                // The class attribute picks CustomAttr or ConditionAttr for the new default;
                // without a class attribute the current default is kept.
                String className = reader.getAttrAsString("class", null);

                if (className != null) {
                    if (className.endsWith("CustomAttr")) {
                        defaultAttr = (CustomAttr) reader.readXMLObject(new CustomAttr());
                    } else {
                        defaultAttr = (ConditionAttr) reader.readXMLObject(new ConditionAttr());
                    }
                }
            } else if (tagName.equals("SeriesAttrMap")) {

                // Only read, never written. Each <Entry index=n> holding a SeriesAttr becomes a
                // list entry whose condition is a ListCondition with one CommonCondition on
                // SERIES_INDEX, operator argument 0 and value n+1. Example: index 0 yields a
                // condition on the value 1. Entries without an index are skipped.
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        //writeXML不再写出SeriesAttrMap，这里只做读取
                        String tagName = reader.getTagName();
                        if ("Entry".equals(tagName)) {
                            final int listIndex = reader.getAttrAsInt("index", -1);
                            if (listIndex != -1) {

                                reader.readXMLObject(new XMLObject(new Integer(listIndex + 1)) {
                                    public void readXML(XMLableReader r) {

                                        if (r.isChildNode() && r.getTagName().equals("SeriesAttr")) {
                                            String className = r.getAttrAsString("class", null);
                                            if (className != null) {
                                                ConditionAttr ca = null;
                                                if (className.endsWith("CustomAttr")) {
                                                    ca = (CustomAttr) r.readXMLObject(new CustomAttr());
                                                } else {
                                                    ca = (ConditionAttr) r.readXMLObject(new ConditionAttr());
                                                }
                                                ListCondition cc = new ListCondition();
                                                CommonCondition common = new CommonCondition(
                                                        ChartCoreConstants.SERIES_INDEX, 0, new Integer(listIndex + 1));
                                                cc.addJoinCondition(0, common);
                                                ca.setCondition(cc);

                                                //序列属性的map存储到ConditionAttrList中
                                                conditionAttrList.add(ca);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);

        if (this.defaultAttr != null) {
            BaseXMLUtils.writeXMLable(writer, this.defaultAttr, "DefaultAttr");
        }
        if (this.conditionAttrList != null && this.conditionAttrList.size() > 0) {
            writer.startTAG("ConditionAttrList");
            for (int i = 0; i < this.conditionAttrList.size(); i++) {
                // Each entry is wrapped in <List index=i> around its own ConditionAttr element,
                // matching what the ConditionAttrList branch of readXML expects.
                writer.startTAG("List").attr("index", i);
                ((ConditionAttr) this.conditionAttrList.get(i)).writeXML(writer);
                writer.end();
            }
            writer.end();
        }

        writer.end();
    }

    /**
     * Clone.
     *
     * @return 克隆实例.
     * @throws CloneNotSupportedException 不支持异常.
     */
    public Object clone() throws CloneNotSupportedException {
        // Deep copy: the default and each listed entry are cloned into a new list, so changes to
        // the copy do not reach this instance.
        ConditionCollection cc = (ConditionCollection) super.clone();
        if (this.defaultAttr != null) {
            cc.defaultAttr = (ConditionAttr) this.defaultAttr.clone();
        }
        if (this.conditionAttrList != null && this.conditionAttrList != null) {
            cc.conditionAttrList = new ArrayList();
            for (int i = 0; i < this.conditionAttrList.size(); i++) {
                cc.conditionAttrList.add(((ConditionAttr) (this.conditionAttrList.get(i))).clone());
            }
        }
        return cc;
    }

    /**
     * 比较.
     *
     * @param obj 比较对象
     * @return 如果相等, 返回{@code true}.
     */
    public boolean equals(Object obj) {
        // Compares the default and the list; the list comparison is order-sensitive, matching the
        // first-match rule of getAttrByResult.
        return obj instanceof ConditionCollection &&
                ComparatorUtils.equals(((ConditionCollection) obj).defaultAttr, this.defaultAttr) &&
                ComparatorUtils.equals(((ConditionCollection) obj).conditionAttrList, this.conditionAttrList);
    }


    /**
     * Each listed entry is serialized with the series so it carries its matching series and point
     * indices. The default uses the plain form with no match data. Each key appears only when
     * there is something to write.
     */
    public JSONObject toJSONObject(DataSeries[] series) throws JSONException {

        JSONObject jo = new JSONObject();

        if (this.getConditionAttrSize() > 0) {
            JSONArray condition = new JSONArray();

            for (int i = 0; i < this.getConditionAttrSize(); i++) {
                condition.put(this.getConditionAttr(i).toJSONObject(series));
            }
            jo.put("ConditionAttrList", condition);
        }

        if (this.defaultAttr != null) {
            jo.put("defaultAttr", this.defaultAttr.toJSONObject());
        }

        return jo;
    }
}
