/*
 * Holds the settings of a meter chart: dial shape and angles, start, end and tick-step formulas,
 * units text and format, title text style, and an ordered list of MeterInterval bands. The
 * constructor seeds three colored bands. Each numeric getter turns its formula into a number
 * through ChartUtils.formula2Number and falls back to START, END or SIZE when that yields null.
 * writeXML and readXML round-trip every field, and readXML also rewrites older shape and angle
 * pairs into CustomShape. clone, dealFormula and modFormulaString each walk the three formulas and
 * then every interval.
 */
package com.fr.chart.plot;

import com.fr.base.Formula;
import com.fr.base.Inter;
import com.fr.base.MOD_COLUMN_ROW;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.attr.TextAttr;
import com.fr.chart.base.ChartUtils;
import com.fr.script.Calculator;
import com.fr.util.Utils;

import java.awt.Color;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;

public class MeterStyle implements XMLable {
    private static final long serialVersionUID = -7636054199242127287L;
    public static final String XML_TAG = "MeterStyle";
    public static final float DEFAULT_BORDER_SIZE = 3f;
    public static final float DEFAULT_CIRCLE_SIZE = 10f;

    /**
     * Dial shape codes; chartXMLType accepts either these names or their numbers as text.
     */
    public static final int PIE270 = 270;
    public static final int CustomShape = 1;
    public static final int CIRCLE = 360;
    public static final int PIE = 180;


    /**
     * Default range of 0 to 450 with a tick step of 50, used both as the initial formulas and as
     * fallbacks in the numeric getters.
     */
    public static final double START = 0d;
    public static final double END = 450d;
    public static final double SIZE = 50d;

    /**
     * dialShape holds one of PIE270, CustomShape, CIRCLE or PIE; readXML may move a nonstandard
     * meterAngle into maxArrowAngle.
     */
    private int dialShape = PIE;
    private int maxArrowAngle = 180;
    private int meterAngle = 180;
    private Formula startValue = new Formula(START + "");
    private Formula endValue = new Formula(END + "");
    private Formula tickSize = new Formula(SIZE + "");
    private String units = "Km/" + Inter.getLocText("Sche-Hour");
    private Format unitFormat = null;
    private boolean tickLabelsVisible = true;
    private TextAttr titleTextAttr = new TextAttr();

    /**
     * Raw list of MeterInterval; addInterval and getIntervalCount need it to be non-null.
     */
    private List intervals;

    public MeterStyle() {
        // The list must exist before the addInterval calls below.
        this.setIntervals(new ArrayList());
        double startValue = getStartValueResult();
        double endValue = getEndValueFormula();
        // With the defaults (0 and 450) this branch is skipped; if the end is not above the start,
        // it becomes start + 450.
        if (endValue <= startValue) {
            endValue = startValue + END;
        }

        // Bands are thirds of endValue, not of the span: with start 0 and end 450 they are 0–150,
        // 150–300 and 300–450, but with start 100 the first band is 100–150.
        MeterInterval interval = new MeterInterval(Inter.getLocText("Chart_Meter_Field") + 1 + "(" + Inter.getLocText("Default") + ")", new Formula(startValue + ""), new Formula(endValue / 3 + ""));
        interval.setBackgroundColor(new Color(19, 174, 227));
        this.addInterval(interval);
        MeterInterval interval2 = new MeterInterval(Inter.getLocText("Chart_Meter_Field") + 2 + "(" + Inter.getLocText("Default") + ")", new Formula(endValue / 3 + ""), new Formula(endValue * 2 / 3 + ""));
        interval2.setBackgroundColor(new Color(251, 224, 78));
        this.addInterval(interval2);
        MeterInterval interval3 = new MeterInterval(Inter.getLocText("Chart_Meter_Field") + 3 + "(" + Inter.getLocText("Default") + ")", new Formula(endValue * 2 / 3 + ""), new Formula(endValue + ""));
        interval3.setBackgroundColor(new Color(228, 108, 138));
        this.addInterval(interval3);
    }

    public int getDialShape() {
        return dialShape;
    }

    public void setDialShape(int dialShape) {
        this.dialShape = dialShape;
    }

    public int getMeterAngle() {
        return meterAngle;
    }

    public void setMeterAngle(int menterAngle) {
        this.meterAngle = menterAngle;
    }


    public void setMaxArrowAngle(int maxArrowAngle) {
        this.maxArrowAngle = maxArrowAngle;
    }

    public int getMaxArrowAngle() {
        return maxArrowAngle;
    }

    public Formula getStartValue() {
        return startValue;
    }

    /**
     * Returns 0 when formula2Number yields null.
     */
    public double getStartValueResult() {
        double startResult = 0d;
        Number startValue = ChartUtils.formula2Number(this.startValue);
        if (startValue != null) {
            startResult = startValue.doubleValue();
        }
        return startResult;
    }

    public void setStartValue(Formula startValue) {
        this.startValue = startValue;
    }

    /**
     * Returns END (450) when formula2Number yields null; readXML's own default for a missing
     * endValue is "400".
     */
    public double getEndValueFormula() {
        double endValue = END;
        Number end = ChartUtils.formula2Number(this.getEndValue());
        if (end != null) {
            endValue = end.doubleValue();
        }
        return endValue;
    }

    public Formula getEndValue() {
        return endValue;
    }


    public void setEndValue(Formula end) {
        this.endValue = end;
    }

    public Formula getTickSize() {
        return tickSize;
    }

    /**
     * The four colors come from static fields of MeterCustomStyle, so every instance reports the
     * same values and this class has no setters for them.
     */
    public Color getBackgroundColor() {
        return MeterCustomStyle.BackColor;
    }

    public Color getBorderColor() {
        return MeterCustomStyle.BC;
    }

    public Color getArrowColor() {
        return MeterCustomStyle.ArrowC;
    }

    public Color getTickColor() {
        return MeterCustomStyle.TickC;
    }

    /**
     * Returns SIZE (50) when formula2Number yields null.
     */
    public double getTickSizeFormula() {
        double tickSize = SIZE;
        Number tick = ChartUtils.formula2Number(this.getTickSize());
        if (tick != null) {
            tickSize = tick.doubleValue();
        }
        return tickSize;
    }



    public void setTickSize(Formula tickSize) {
        this.tickSize = tickSize;
    }

    public boolean isCustomMeter() {
        return false;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }


    public void setUnitFormat(Format format) {
        this.unitFormat = format;
    }

    public Format getUnitFormat() {
        return this.unitFormat;
    }


    public void setTickLabelsVisible(boolean tickLabelsVisible) {
        this.tickLabelsVisible = tickLabelsVisible;
    }


    public boolean isTickLabelsVisible() {
        return tickLabelsVisible;
    }

    public void setTitleTextAttr(TextAttr titleTextAttr) {
        this.titleTextAttr = titleTextAttr;
    }


    public TextAttr getTitleTextAttr() {
        return this.titleTextAttr;
    }

    public void addInterval(MeterInterval interval) {
        intervals.add(interval);
    }

    public int getIntervalCount() {
        return intervals.size();
    }


    /**
     * An index out of range gives null rather than an exception.
     */
    public MeterInterval getInterval(int index) {
        if (index < 0 || index >= getIntervalCount()) {
            return null;
        }
        return (MeterInterval) intervals.get(index);
    }


    public void clearAllInterval() {
        if (intervals == null) {
            return;
        }
        intervals.clear();
    }

    /**
     * Stores the caller's list itself, so later changes through either reference are shared.
     */
    public void setIntervals(List intervals) {
        this.intervals = intervals;
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        writerAttr(writer);
        writer.end();
    }


    /**
     * Scalar settings and the non-null formulas (as their toString text) go on one Attr element,
     * which stays open until end() is called. A null formula is omitted, so readXML falls back to
     * "0", "400" or "50".
     */
    protected void writerAttr(XMLPrintWriter writer) {
        writer.startTAG("Attr").
                attr("meterAngle", this.meterAngle).
                attr("maxArrowAngle", maxArrowAngle).
                attr("units", getUnits()).
                attr("tickLabelsVisible", tickLabelsVisible).
                attr("dialShape", dialShape);
        if (startValue != null) {
            writer.attr("startValue", startValue.toString());
        }
        if (getEndValue() != null) {
            writer.attr("endValue", getEndValue().toString());
        }
        if (getTickSize() != null) {
            writer.attr("tickSize", getTickSize().toString());
        }
        writer.end();
        // Title style, unit format and interval list are written as separate child elements;
        // readXML dispatches on each child's tag name.
        if (titleTextAttr != null) {
            titleTextAttr.writeXML(writer);
        }
        if (this.unitFormat != null) {
            BaseXMLUtils.writeFormat(writer, this.unitFormat);
        }
        // An empty list writes nothing, and readXML then keeps whatever intervals the object
        // already holds, such as the three constructor defaults.
        if (intervals != null && intervals.size() > 0) {
            writer.startTAG("IntervalList");
            int size = intervals.size();
            for (int i = 0; i < size; i++) {
                ((MeterInterval) intervals.get(i)).writeXML(writer);
            }
            writer.end();
        }
    }


    /**
     * Called once per child node; each branch handles one tag.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tname = reader.getTagName();
            if ("Attr".equals(tname)) {
                // meterAngle is read first because the default for maxArrowAngle is the value just
                // read.
                this.setMeterAngle(reader.getAttrAsInt("meterAngle", PIE));
                this.setMaxArrowAngle(reader.getAttrAsInt("maxArrowAngle", this.meterAngle));
                this.setStartValue(new Formula(reader.getAttrAsString("startValue", "0")));
                this.setEndValue(new Formula(reader.getAttrAsString("endValue", "400")));
                this.setTickSize(new Formula(reader.getAttrAsString("tickSize", "50")));
                String units = reader.getAttrAsString("units", null);
                if (units != null) {
                    this.setUnits(units);
                }
                this.setTickLabelsVisible(reader.getAttrAsBoolean("tickLabelsVisible", true));
                // When dialShape is absent, the current value is kept. Example: "PIE" with
                // meterAngle 240 becomes CustomShape with maxArrowAngle 240; "CIRCLE" with
                // meterAngle 300 becomes CustomShape, maxArrowAngle 300 and meterAngle 360. Both
                // cases overwrite the maxArrowAngle read above.
                String dStyle = reader.getAttrAsString("dialShape", null);
                if (dStyle != null) {
                    dialShape = chartXMLType(dStyle);
                    if (dialShape == PIE && meterAngle != 180) {
                        dialShape = CustomShape;
                        maxArrowAngle = meterAngle;
                    }
                    if (dialShape == CIRCLE && meterAngle != 360) {
                        dialShape = CustomShape;
                        maxArrowAngle = meterAngle;
                        meterAngle = 360;
                    }
                }
            } else if ("TextAttr".equals(tname)) {
                titleTextAttr = (TextAttr) reader.readXMLObject(new TextAttr());
            } else if ("Format".equals(tname)) {
                this.unitFormat = BaseXMLUtils.readFormat(reader);
            } else if ("IntervalList".equals(tname)) {
                // Clearing makes the stored bands replace the constructor defaults instead of
                // being appended to them.
                this.intervals.clear();
                // The nested reader sees each child of IntervalList; only MeterInterval tags are
                // added, in document order, and other tags are ignored.
                reader.readXMLObject(new XMLReadable() {
                    @Override
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            String tname = reader.getTagName();
                            if ("MeterInterval".equals(tname)) {
                                intervals.add(reader.readXMLObject(new MeterInterval()));
                            }
                        }
                    }
                });
            }
        }
    }


    /**
     * Either the name or the numeric code matches, so "270" gives PIE270 and "1" gives
     * CustomShape; any unknown text gives PIE.
     */
    private int chartXMLType(String tname) {
        int type = PIE;
        if ("PIE270".equals(tname) || String.valueOf(PIE270).equals(tname)) {
            type = PIE270;
        } else if ("CustomShape".equals(tname) || String.valueOf(CustomShape).equals(tname)) {
            type = CustomShape;
        } else if ("CIRCLE".equals(tname) || String.valueOf(CIRCLE).equals(tname)) {
            type = CIRCLE;
        } else if ("PIE".equals(tname) || String.valueOf(PIE).equals(tname)) {
            type = PIE;
        }
        return type;
    }


    /**
     * super.clone copies fields shallowly, so each formula, the text style and the format are
     * replaced with their own clones. The interval list is rebuilt from cloned elements so the
     * copy shares neither the list nor its bands.
     */
    public Object clone() throws CloneNotSupportedException {
        MeterStyle mt = (MeterStyle) super.clone();
        if (this.startValue != null) {
            mt.startValue = (Formula) this.startValue.clone();
        }
        if (this.endValue != null) {
            mt.endValue = (Formula) this.endValue.clone();
        }
        if (this.tickSize != null) {
            mt.tickSize = (Formula) this.tickSize.clone();
        }
        if (titleTextAttr != null) {
            mt.titleTextAttr = (TextAttr) this.titleTextAttr.clone();
        }
        if (this.unitFormat != null) {
            mt.unitFormat = (Format) this.unitFormat.clone();
        }
        if (intervals != null) {
            List intervals = new ArrayList();
            for (int i = 0; i < this.getIntervalCount(); i++) {
                intervals.add(this.getInterval(i).clone());
            }
            mt.setIntervals(intervals);
        }
        return mt;
    }

    /**
     * Compares every field that writerAttr persists, together with the interval list.
     */
    public boolean equals(Object obj) {
        return obj instanceof MeterStyle
                && ComparatorUtils.equals(((MeterStyle) obj).endValue, endValue)
                && ComparatorUtils.equals(((MeterStyle) obj).tickSize, tickSize)
                && ((MeterStyle) obj).dialShape == dialShape
                && ((MeterStyle) obj).maxArrowAngle == maxArrowAngle
                && ((MeterStyle) obj).meterAngle == meterAngle
                && ComparatorUtils.equals(((MeterStyle) obj).units, units)
                && ComparatorUtils.equals(((MeterStyle) obj).unitFormat, unitFormat)
                && ComparatorUtils.equals(((MeterStyle) obj).intervals, intervals)
                && ComparatorUtils.equals(((MeterStyle) obj).titleTextAttr, titleTextAttr)
                && ((MeterStyle) obj).tickLabelsVisible == tickLabelsVisible
                && ComparatorUtils.equals(((MeterStyle) obj).startValue, startValue);
    }

    /**
     * Formulas are emitted as the numbers formula2Number yields. titleTextAttr must be non-null
     * here because it is dereferenced without a check, and intervals are added as an array only
     * when the list is non-empty.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject JO = new JSONObject();
        JO.put("startValue", ChartUtils.formula2Number(startValue));
        JO.put("endValue", ChartUtils.formula2Number(endValue));
        JO.put("tickSize", ChartUtils.formula2Number(tickSize));
        JO.put("meterAngle", meterAngle);
        JO.put("maxArrowAngle", maxArrowAngle);
        JO.put("dialShape", dialShape);
        JO.put("tickLabelsVisible", tickLabelsVisible);
        JO.put("units", units);
        if (unitFormat != null) {
            JO.put("unitFormat", ChartUtils.format2JS(unitFormat));
        }
        JO.put("titleTextAttr", titleTextAttr.toJSONObject());
        if (intervals != null && intervals.size() > 0) {
            List jo = new ArrayList();
            for (int i = 0; i < intervals.size(); i++) {
                jo.add(this.getInterval(i).toJSONObject());
            }
            JO.put("intervals", jo.toArray());
        }
        return JO;
    }

    /**
     * Each formula is passed with cal to Utils.dealFormulaValue, then every interval gets the same
     * calculator; the loop rechecks for a null list on each pass.
     */
    public void dealFormula(Calculator cal) {

        if (startValue != null) {
            Utils.dealFormulaValue(startValue, cal);
        }
        if (endValue != null) {
            Utils.dealFormulaValue(endValue, cal);
        }
        if (tickSize != null) {
            Utils.dealFormulaValue(tickSize, cal);
        }
        for (int i = 0; intervals != null && i < this.getIntervalCount(); i++) {
            this.getInterval(i).dealFormula(cal);
        }
    }

    /**
     * Passes delta to modColumnRow of each non-null formula and to modFormulaString of every
     * interval.
     */
    public void modFormulaString(MOD_COLUMN_ROW delta) {
        if (startValue != null) {
            startValue.modColumnRow(delta);
        }
        if (endValue != null) {
            endValue.modColumnRow(delta);
        }
        if (tickSize != null) {
            tickSize.modColumnRow(delta);
        }
        for (int i = 0; intervals != null && i < this.getIntervalCount(); i++) {
            this.getInterval(i).modFormulaString(delta);
        }
    }

    /**
     * Returns the same text as XML_TAG.
     */
    public String getMeterStyleType() {
        return "MeterStyle";
    }
}
