/*
 * Abstract chart axis model that holds an axis's display settings (tick marks, grid and axis
 * lines, label text and format, range and unit formulas, zoom) and reads and writes them as XML
 * child tags. Subclasses build an AxisGlyph through createAxisGlyph, and initAxisGlyph copies
 * every setting onto it, turning the range and unit formulas into numbers and dates into numbers
 * through ChartUtils.date2Int. dealFormula passes the formulas to Utils.dealFormulaValue with a
 * Calculator, and initAxisGlyph uses a formula's result when it has one before parsing the formula
 * itself. readXML accepts the tags writeXML emits and also older tags such as TickLine, AxisLine
 * and the grid background tags. clone deep-copies the title, text attributes, format and formulas,
 * and equals compares the settings field by field.
 */
package com.fr.chart.plot.axis;

import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.MOD_COLUMN_ROW;
import com.fr.base.XMLable;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.DateUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.attr.TextAttr;
import com.fr.chart.base.ChartUtils;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartglyph.plotglyph.axisglyph.AxisGlyph;
import com.fr.chart.title.Title;
import com.fr.script.Calculator;
import com.fr.script.core.FArray;
import com.fr.util.Utils;

import java.awt.Color;
import java.math.BigDecimal;
import java.text.Format;
import java.util.Date;

/**
 * 坐标轴
 *
 */
public abstract class Axis implements XMLable {
    private static final long serialVersionUID = 3591400366172688862L;

    public static final String XML_TAG = "Axis";

    //公共属性
    public static final int LINE_LABEL_GAP = 4;
    //tickMarkType主线类型
    public static final int TICK_MARK_NONE = 0;//坐标轴无
    /**
     * Tick mark kinds are stored as plain ints, written in the TickLine201106 type and secType
     * attributes and compared directly in equals; the setters do not check the range.
     */
    public static final int TICK_MARK_INSIDE = 1;//坐标轴内部
    public static final int TICK_MARK_OUTSIDE = 2;//坐标轴外部
    public static final int TICK_MARK_CROSS = 3;//坐标轴交叉
    //主线类型
    protected int tickMarkType = TICK_MARK_OUTSIDE;
    //tickMarkType副线类型
    private int secTickMarkType = TICK_MARK_NONE;
    /**
     * Default 3 is also the fallback readXML uses when an AxisPosition tag lacks its value
     * attribute.
     */
    protected int position = 3;
    private Title title;
    private int mainGridStyle = 0;
    /**
     * A null grid color is kept as null: writeXML then leaves out the attribute, and readXML's
     * default of null restores it.
     */
    private Color mainGridColor = null;
    private int secondGridStyle = 0;
    private Color secondGridColor = null;
    /**
     * The same gray (176, 176, 176) is the fallback readXML uses for lineColor in both the
     * newLineColor and AxisLine tags.
     */
    protected Color lineColor = new Color(176, 176, 176);
    /**
     * Axis line style; readXML sets it to 0 when an AxisShow tag says the axis is not shown.
     */
    protected int lineStyle = 1;
    private TextAttr textAttr = new TextAttr();
    private Format format;
    /**
     * Label interval as formula text; initAxisGlyph hands the glyph 0 when the formula does not
     * yield a number.
     */
    private Formula labelIntervalNumber = new Formula("0");
    private boolean isShowAxisLabel = true;
    private boolean isArrowShow = false;//坐标轴箭头
    /**
     * Each custom flag pairs with the formula below it; min and max formulas affect the glyph and
     * are written to AxisRange only while their flag is set.
     */
    private boolean isCustomMinValue = false;
    private Formula minValue = new Formula("0");
    private boolean isCustomMaxValue = false;
    private Formula maxValue = new Formula("0");
    /**
     * Unlike min and max, the unit formulas are converted and passed to the glyph whatever these
     * flags say; the flags are passed alongside for the glyph to decide.
     */
    private boolean isCustomMainUnit = false;
    private Formula mainUnit = new Formula("0");
    private boolean isCustomSecUnit = false;
    private Formula secUnit = new Formula("0");
    /**
     * Copied to the glyph as is, and saved in the ZoomAxisAttr tag.
     */
    private boolean isZoom = false;//缩放


    /**
     * 创建坐标轴的GLYPH
     *
     * @param data 数据
     * @return 返回坐标轴的GLYPH
     */
    public abstract AxisGlyph createAxisGlyph(ChartData data);

    /**
     * 设置坐标轴的参数
     *
     * @param axisGlyph 指定的坐标轴GLYPH
     */
    public void initAxisGlyph(AxisGlyph axisGlyph) {
        // The title glyph is only set when a title exists, so a glyph of an untitled axis keeps
        // whatever title glyph it already had.
        if (this.getTitle() != null) {
            // 设置坐标轴标题.
            axisGlyph.setTitleGlyph(this.getTitle().createGlyph());
        }
        axisGlyph.setTickMarkType(getTickMarkType());//tickMarkType主线
        axisGlyph.setSecTickMarkType(getSecTickMarkType());//tickMarkType辅线
        axisGlyph.setPosition(getPosition());
        axisGlyph.setMainGridStyle(getMainGridStyle());
        axisGlyph.setMainGridColor(getMainGridColor());
        axisGlyph.setSecondGridStyle(getSecondGridStyle());
        axisGlyph.setSecondGridColor(getSecondGridColor());
        axisGlyph.setLineColor(getAxisColor());
        axisGlyph.setLineStyle(getAxisStyle());
        //设置坐标轴Label属性.
        try {
            // The glyph gets its own copy of the text attributes, so later changes on the glyph do
            // not reach this axis; if cloning fails the error is logged and setup carries on with
            // the remaining settings.
            axisGlyph.setTextAttr((TextAttr) this.getTextAttr().clone());
        } catch (CloneNotSupportedException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
        // 设置坐标轴format属性.
        if (getFormat() != null) {
            // Format.clone returns Object, hence the cast; with no format the glyph's format is
            // not touched.
            axisGlyph.setFormat((Format) this.getFormat().clone());
        }
        // 设置坐标轴Label数量.
        Number number = ChartUtils.formula2Number(getLabelNumber());
        // A missing or non-numeric label count becomes 0, and a fractional one is truncated by
        // intValue, for example 2.7 becomes 2.
        if (number != null) {
            axisGlyph.setLabelNumber(number.intValue());
        } else {
            axisGlyph.setLabelNumber(0);
        }
        //设置是否显示坐标轴标签
        axisGlyph.setShowAxisLabel(isShowAxisLabel());
        //设置是否显示坐标轴线的箭头
        axisGlyph.setArrowShow(isArrowShow());
        // 设置坐标轴最大值.
        axisGlyph.setCustomMaxValue(isCustomMaxValue());
        // The max value is resolved in this order: the formula's stored result if any, otherwise
        // the formula parsed as a number, falling back to 80 when that fails.
        if (isCustomMaxValue()) {
            Object maxValue = getMaxValue().getResult();
            if (maxValue == null) {
                Number maxNumber = ChartUtils.formula2Number(getMaxValue());
                if (maxNumber != null) {
                    axisGlyph.setMaxValue(maxNumber.doubleValue());
                } else {
                    axisGlyph.setMaxValue(80);
                }
            } else {
                // For an array result only the first element counts; it is tried as a number
                // string, then as a Date object, then as a date string, and 0 is used when all
                // three fail.
                if (maxValue instanceof FArray) {
                    FArray ary = (FArray) maxValue;
                    Number number1 = Utils.string2Number(ary.elementAt(0).toString());
                    if (number1 != null) {
                        axisGlyph.setMaxValue(number1.doubleValue());
                    } else {
                        if (ary.elementAt(0) instanceof Date) {
                            // Date values are turned into a number with ChartUtils.date2Int so
                            // that a date axis can use the same double range as a numeric one.
                            axisGlyph.setMaxValue(ChartUtils.date2Int(((Date) ary.elementAt(0)), 6));
                        } else {
                            Date tmpDt = DateUtils.string2Date(ary.elementAt(0).toString(), true);
                            if (tmpDt != null) {
                                axisGlyph.setMaxValue(ChartUtils.date2Int(tmpDt, 6));
                            } else {
                                // A value that is neither numeric nor a date ends as a maximum of
                                // 0.
                                axisGlyph.setMaxValue(0);
                            }
                        }
                    }
                } else {
                    // A single result goes through the same chain as an array element: a result of
                    // "120" becomes 120.0 before the date checks are reached.
                    Number number1 = Utils.string2Number(maxValue.toString());
                    if (number1 != null) {
                        axisGlyph.setMaxValue(number1.doubleValue());
                    } else {
                        if (maxValue instanceof Date) {
                            axisGlyph.setMaxValue(ChartUtils.date2Int(((Date) maxValue), 6));
                        } else {
                            Date tmpDt = DateUtils.string2Date(maxValue.toString(), true);
                            if (tmpDt != null) {
                                axisGlyph.setMaxValue(ChartUtils.date2Int(tmpDt, 6));
                            } else {
                                axisGlyph.setMaxValue(0);
                            }
                        }

                    }
                }
            }
        }
        // 设置坐标轴最小值.
        axisGlyph.setCustomMinValue(isCustomMinValue());
        // Same resolution as the max value, except that a formula that yields no number falls back
        // to 0 instead of 80.
        if (isCustomMinValue()) {
            Object minValue = getMinValue().getResult();
            if (minValue == null) {
                Number minNumber = ChartUtils.formula2Number(getMinValue());
                if (minNumber != null) {
                    axisGlyph.setMinValue(minNumber.doubleValue());
                } else {
                    axisGlyph.setMinValue(0);
                }
            } else {
                if (minValue instanceof FArray) {
                    FArray ary = (FArray) minValue;
                    Number number1 = Utils.string2Number(ary.elementAt(0).toString());
                    if (number1 != null) {
                        axisGlyph.setMinValue(number1.doubleValue());
                    } else {
                        if (ary.elementAt(0) instanceof Date) {
                            axisGlyph.setMinValue(ChartUtils.date2Int(((Date) ary.elementAt(0)), 6));
                        } else {
                            Date tmpDt = DateUtils.string2Date(ary.elementAt(0).toString(), true);
                            if (tmpDt != null) {
                                axisGlyph.setMinValue(ChartUtils.date2Int(tmpDt, 6));
                            } else {
                                axisGlyph.setMinValue(0);
                            }
                        }
                    }
                } else {
                    Number number1 = Utils.string2Number(minValue.toString());
                    if (number1 != null) {
                        axisGlyph.setMinValue(number1.doubleValue());
                    } else {
                        if (minValue instanceof Date) {
                            axisGlyph.setMinValue(ChartUtils.date2Int(((Date) minValue), 6));
                        } else {
                            Date tmpDt = DateUtils.string2Date(minValue.toString(), true);
                            if (tmpDt != null) {
                                axisGlyph.setMinValue(ChartUtils.date2Int(tmpDt, 6));
                            } else {
                                axisGlyph.setMinValue(0);
                            }
                        }

                    }
                }
            }
        }
        // 设置坐标主要单位.
        axisGlyph.setCustomMainUnit(isCustomMainUnit());
        // The main unit is read regardless of isCustomMainUnit; going through Double.toString
        // keeps the short decimal form, so 0.1 becomes BigDecimal 0.1 rather than the long binary
        // expansion new BigDecimal(0.1) would give.
        Number number1 = ChartUtils.formula2Number(getMainUnit());
        if (number1 != null) {
            axisGlyph.setMainUnit(new BigDecimal(Double.toString(number1.doubleValue())));
        } else {
            // With no numeric unit formula the glyph gets a main unit of 1.
            axisGlyph.setMainUnit(new BigDecimal("1"));
        }
        // 设置坐标次要单位.
        axisGlyph.setCustomSecUnit(isCustomSecUnit());
        // The secondary unit is passed as a plain double, again with a fallback of 1.
        number1 = ChartUtils.formula2Number(getSecUnit());
        if (number1 != null) {
            axisGlyph.setSecUnit(number1.doubleValue());
        } else {
            axisGlyph.setSecUnit(1);
        }
        axisGlyph.setZoom(isZoom);//缩放
    }

    /**
     * 设置是否采用自定义最小值。
     */
    public void setCustomMinValue(boolean isCustomValue) {
        this.isCustomMinValue = isCustomValue;
    }

    /**
     * 返回是否采用自定义最小值。
     *
     * @return 返回是否采用自定义最小值。
     */
    public boolean isCustomMinValue() {
        return this.isCustomMinValue;
    }

    /**
     * 设置最小值。
     */
    public void setMinValue(Formula minValue) {
        this.minValue = minValue;
    }

    /**
     * 返回最小值。
     *
     * @return 返回最小值。
     */
    public Formula getMinValue() {
        return this.minValue;
    }

    /**
     * 设置是否采用自定义最大值。
     */
    public void setCustomMaxValue(boolean isCustomValue) {
        this.isCustomMaxValue = isCustomValue;
    }

    /**
     * 返回是否采用自定义最大值。
     *
     * @return 返回是否采用自定义最大值。
     */
    public boolean isCustomMaxValue() {
        return this.isCustomMaxValue;
    }

    /**
     * 设置最大值。
     */
    public void setMaxValue(Formula maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * 返回最大值。
     *
     * @return 返回最大值。
     */
    public Formula getMaxValue() {
        return this.maxValue;
    }

    /**
     * 设置是否显示箭头。
     *
     * @param isArrowShow 是否显示箭头。
     */
    public void setArrowShow(boolean isArrowShow) {
        this.isArrowShow = isArrowShow;
    }

    /**
     * 返回是否显示箭头。
     *
     * @return 返回是否显示箭头。
     */
    public boolean isArrowShow() {
        return this.isArrowShow;
    }

    /**
     * 返回位置。
     *
     * @return 返回位置。
     */
    public int getPosition() {
        return this.position;
    }

    /**
     * 设置位置。
     *
     * @param position 位置。
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * 返回坐标轴标题。
     *
     * @return 返回坐标轴标题。
     */
    public Title getTitle() {
        return this.title;
    }

    /**
     * 设置坐标轴标题。
     *
     * @param title 坐标轴标题。
     */
    public void setTitle(Title title) {
        this.title = title;
    }

    /**
     * 设置主网格线型。
     */
    public void setMainGridStyle(int mainGridStyle) {
        this.mainGridStyle = mainGridStyle;
    }

    /**
     * 返回主网格线型。
     *
     * @return 返回主网格线型。
     */
    public int getMainGridStyle() {
        return this.mainGridStyle;
    }

    /**
     * 设置主网格线颜色。
     */
    public void setMainGridColor(Color mainGridColor) {
        this.mainGridColor = mainGridColor;
    }

    /**
     * 返回坐标轴主网格线颜色。
     *
     * @return 返回主网格线颜色。
     */
    public Color getMainGridColor() {
        return this.mainGridColor;
    }

    /**
     * 设置次网格线型。
     */
    public void setSecondGridStyle(int secondGridStyle) {
        this.secondGridStyle = secondGridStyle;
    }

    /**
     * 返回次网格线型。
     *
     * @return 返回次网格线型。
     */
    public int getSecondGridStyle() {
        return this.secondGridStyle;
    }

    /**
     * 设置Label数值间隔。
     */
    public void setLabelIntervalNumber(Formula labelIntervalNumber) {
        this.labelIntervalNumber = labelIntervalNumber;
    }

    /**
     * 返回Label数值间隔。
     *
     * @return 返回Label数值间隔。
     */
    public Formula getLabelNumber() {
        return this.labelIntervalNumber;
    }

    /**
     * 设置是否显示坐标轴Label。
     */
    public void setShowAxisLabel(boolean isShowAxisLabel) {
        this.isShowAxisLabel = isShowAxisLabel;
    }

    /**
     * 返回是否显示坐标轴Label。
     *
     * @return 返回是否显示坐标轴Label。
     */
    public boolean isShowAxisLabel() {
        return this.isShowAxisLabel;
    }

    /**
     * 返回是否是百分比格式.
     */
    public boolean isPercentage() {
        return false;
    }

    /**
     * 设置是否是百分比格式.
     */
    public void setPercentage(boolean isPercentage) {

    }

    /**
     * 返回是否是对数显示.
     */
    public boolean isLog() {
        return false;
    }

    /**
     * 设置是否是对数显示.
     */
    public void setLog(boolean isLog) {
    }

    /**
     * 设置格式.
     */
    public void setFormat(Format format) {
        this.format = format;
    }

    /**
     * 返回格式.
     *
     * @return 格式.
     */
    public Format getFormat() {
        return this.format;
    }

    /**
     * 设置文本属性.
     */
    public void setTextAttr(TextAttr textAttr) {
        this.textAttr = textAttr;
    }

    /**
     * 返回文本属性.
     *
     * @return 文本属性.
     */
    public TextAttr getTextAttr() {
        return this.textAttr;
    }

    /**
     * 返回轴线的颜色
     *
     * @return 颜色
     */
    public Color getAxisColor() {
        return this.lineColor;
    }

    /**
     * 设置轴线的颜色
     *
     * @param c 颜色
     */
    public void setAxisColor(Color c) {
        this.lineColor = c;
    }

    /**
     * 设置轴线的线型。
     */
    public void setAxisStyle(int axisStyle) {
        this.lineStyle = axisStyle;
    }

    /**
     * 返回轴线的线型。
     *
     * @return 返回轴线的线型。
     */
    public int getAxisStyle() {
        return this.lineStyle;
    }

    /**
     * 设置轴线是否要伸缩。
     *
     * @param isZoom isZoom
     */

    public void setZoom(boolean isZoom) {
        this.isZoom = isZoom;
    }

    /**
     * 是否轴线伸缩
     *
     * @return 伸缩返回true
     */
    public boolean isZoom() {
        return this.isZoom;
    }

    /**
     * 设置是采用自定义主数值范围单位。
     */
    public void setCustomMainUnit(boolean isCustomMainUnit) {
        this.isCustomMainUnit = isCustomMainUnit;
    }

    /**
     * 是否自定义主数值单位
     *
     * @return 是返回true
     */
    public boolean isCustomMainUnit() {
        return this.isCustomMainUnit;
    }

    /**
     * 设置主数值范围单位。
     */
    public void setMainUnit(Formula mainUnit) {
        this.mainUnit = mainUnit;
    }

    /**
     * 返回主数值范围单位
     */
    public Formula getMainUnit() {
        return this.mainUnit;
    }

    /**
     * 设置次数值范围单位。
     */
    public void setSecUnit(Formula secUnit) {
        this.secUnit = secUnit;
    }

    /**
     * 返回次数值范围单位
     */
    public Formula getSecUnit() {
        return this.secUnit;
    }

    /**
     * 设置是采用自定义次数值范围单位。
     */
    public void setCustomSecUnit(boolean isCustomSecUnit) {
        this.isCustomSecUnit = isCustomSecUnit;
    }

    /**
     * 是否自定义次数值单位
     *
     * @return 是返回true
     */
    public boolean isCustomSecUnit() {
        return this.isCustomSecUnit;
    }

    /**
     * 返回坐标轴刻度线标识。
     *
     * @return 刻度线标识：只能取TICK_MARK_NONE、TICK_MARK_INSIDE、TICK_MARK_OUTSIDE、TICK_MARK_CROSS中的一个。
     */
    public int getTickMarkType() {
        return tickMarkType;
    }

    /**
     * 设置坐标轴刻度线标识。
     */
    public void setTickMarkType(int tickMarkType) {
        this.tickMarkType = tickMarkType;
    }

    /**
     * 设置次坐标轴刻度线标识
     */
    public void setSecTickMarkType(int secTickMarkType) {
        this.secTickMarkType = secTickMarkType;
    }

    public int getSecTickMarkType() {
        return this.secTickMarkType;
    }

    /**
     * 设置次网格线颜色。
     */
    public void setSecondGridColor(Color secondGridColor) {
        this.secondGridColor = secondGridColor;
    }

    /**
     * 返回坐标轴次网格线颜色。
     *
     * @return 返回次网格线颜色。
     */
    public Color getSecondGridColor() {
        return this.secondGridColor;
    }

    /**
     * 获得坐标轴根据最大值、最小值调整后的增量
     *
     * @param min 坐标轴的最小值
     * @param max 坐标轴的最大值
     * @return 根据最大值最小值调整后的增量
     */
    public static BigDecimal calculateIncrement(double min, double max) {
        // An empty or reversed range (min equal to or above max) cannot be split, so a step of 1
        // is returned.
        if (min >= max) {
            return new BigDecimal("1");
        } else {
            // The span is built from its decimal string so the loops below scale the written
            // digits, not the binary double.
            BigDecimal increment = new BigDecimal(Double.toString((max - min)));
            // A span of exactly 1 gets five steps of 0.2 without going through the scaling below.
            if (increment.doubleValue() == 1) {
                return new BigDecimal("0.2");
            }
            // counter1 用于刻度 求整的大小
            double counter1 = 0;
            // The span is scaled into [1, 10) while counter1 counts the powers of ten removed: 250
            // becomes 2.5 with counter1 = 2, and 0.35 becomes 3.5 with counter1 = -1.
            if (increment.doubleValue() > 0 && increment.doubleValue() < 1) {
                while (increment.doubleValue() < 1) {
                    increment = increment.multiply(new BigDecimal("10"));
                    counter1 -= 1;
                }
            } else if (increment.doubleValue() >= 10) {
                while (increment.doubleValue() >= 10) {
                    increment = increment.movePointLeft(1);
                    counter1 += 1;
                }
            }
            // 求整
            BigDecimal unit = new BigDecimal("1");
            // unit becomes 10 raised to counter1, built by repeated multiply or movePointLeft so
            // the BigDecimal stays exact: 100 for a span of 250, 0.1 for a span of 0.35.
            if (counter1 > 0) {
                for (int i = 0; i < counter1; i++) {
                    unit = unit.multiply(new BigDecimal("10"));
                }
            } else if (counter1 < 0) {
                for (int i = 0; i > counter1; i--) {
                    unit = unit.movePointLeft(1);
                }
            }
            // 求刻度
            int position = (int) ((max - min) / unit.doubleValue());
            if (position == 2 || position == 1) {
                return unit.multiply(new BigDecimal("0.5"));
            } else if (position >= 3 && position <= 5) {
                return unit;
            } else if (position >= 6 && position <= 7) {
                return unit.multiply(new BigDecimal("2"));
            } else if (position >= 8) {
                return unit.multiply(new BigDecimal("3"));
            }
            // Reached only when the truncated quotient falls outside 1 to 9, which the scaling
            // above leaves possible only through floating-point rounding; it then returns the
            // scaled mantissa from the loops.
            return increment;
        }
    }

    /**
     * 处理公式
     *
     * @param cal 计算器
     */
    public void dealFormula(Calculator cal) {
        // 设置坐标次要单位.
        if (isCustomSecUnit() && getSecUnit() != null) {
            // Units, min and max are only processed when their custom flag is set, while the label
            // interval is always processed; initAxisGlyph still reads the unit formulas either
            // way.
            Utils.dealFormulaValue(getSecUnit(), cal);
        }
        // 设置坐标主要单位.
        if (isCustomMainUnit() && getMainUnit() != null) {
            Utils.dealFormulaValue(getMainUnit(), cal);
        }
        // 设置坐标轴标题.
        if (title != null) {
            title.dealFormula(cal);
        }
        if (labelIntervalNumber != null) {
            Utils.dealFormulaValue(labelIntervalNumber, cal);
        }
        if (this.isCustomMinValue && minValue != null) {
            Utils.dealFormulaValue(this.minValue, cal);
        }
        if (this.isCustomMaxValue && maxValue != null) {
            Utils.dealFormulaValue(this.maxValue, cal);
        }
    }

    /**
     * 行列变动后，更新该类中的公式
     *
     * @param rowOrColumn4Edit 行或列对象
     */
    public void modFormulaString(MOD_COLUMN_ROW rowOrColumn4Edit) {
        // Every formula is updated after a row or column edit whether or not its custom flag is
        // set, so a reference stays right if the flag is switched on later.
        if (getMainUnit() != null) {
            // 设置坐标主要单位.
            getMainUnit().modColumnRow(rowOrColumn4Edit);
        }
        if (getSecUnit() != null) {
            // 设置坐标次要单位.
            getSecUnit().modColumnRow(rowOrColumn4Edit);
        }
        if (this.title != null) {
            title.modFormulaString(rowOrColumn4Edit);
        }
        if (this.labelIntervalNumber != null) {
            // 标签间隔.
            labelIntervalNumber.modColumnRow(rowOrColumn4Edit);
        }
        if (this.maxValue != null) {
            maxValue.modColumnRow(rowOrColumn4Edit);
        }
        if (this.minValue != null) {
            minValue.modColumnRow(rowOrColumn4Edit);
        }
    }

    /**
     * 克隆坐标轴
     *
     * @return 克隆副本
     * @throws java.lang.CloneNotSupportedException 克隆错误
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly, so each mutable member below is replaced by its own
        // clone; the Color fields stay shared, which is harmless because java.awt.Color is
        // immutable.
        Axis clone = (Axis) super.clone();
        if (this.getTitle() != null) {
            clone.setTitle((Title) getTitle().clone());
        }
        if (this.getTextAttr() != null) {
            clone.setTextAttr((TextAttr) this.getTextAttr().clone());
        }
        if (this.getFormat() != null) {
            clone.setFormat((Format) getFormat().clone());
        }

        if (this.maxValue != null) {
            clone.setMaxValue((Formula) maxValue.clone());
        }

        if (this.minValue != null) {
            clone.setMinValue((Formula) minValue.clone());
        }

        if (this.labelIntervalNumber != null) {
            clone.setLabelIntervalNumber((Formula) labelIntervalNumber.clone());
        }

        if (this.getMainUnit() != null) {
            clone.setMainUnit((Formula) getMainUnit().clone());
        }

        if (this.getSecUnit() != null) {
            clone.setSecUnit((Formula) getSecUnit().clone());
        }

        return clone;
    }

    /**
     * 读取.
     *
     * @param reader 输入读取器.
     */
    public void readXML(XMLableReader reader) {
        // Each child tag maps to one group of settings, and tags not listed here are skipped,
        // leaving the current values in place.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("Title")) {
                Title myTitle = new Title();
                reader.readXMLObject(myTitle);
                this.setTitle(myTitle);
            } else if ("TickLine201106".equals(tagName)) {
                // Newer tick mark tag that stores the types directly; the older TickLine tag near
                // the end derives them from lengths and strokes.
                setTickMarkType(reader.getAttrAsInt("type", TICK_MARK_OUTSIDE));
                setSecTickMarkType(reader.getAttrAsInt("secType", TICK_MARK_NONE));

            } else if (tagName.equals("AxisLabelCount")) {
                // The interval is kept as formula text, so a formula or a plain number both load
                // here.
                setLabelIntervalNumber(new Formula(reader.getAttrAsString("value", "0")));
            } else if (tagName.equals("AxisLineStyle")) {
                setAxisStyle(reader.getAttrAsInt("AxisStyle", 1));
                setMainGridStyle(reader.getAttrAsInt("MainGridStyle", 0));
                setSecondGridStyle(reader.getAttrAsInt("SecondGridStyle", 0));
            } else if ("newLineColor".equals(tagName)) {
                setMainGridColor(reader.getAttrAsColor("mainGridColor", null));
                // Direct field writes here match what the setters do; missing attributes give null
                // grid colors but the gray default for the axis line.
                secondGridColor = reader.getAttrAsColor("secondGridColor", null);
                lineColor = reader.getAttrAsColor("lineColor", new Color(176, 176, 176));
            } else if (tagName.equals("newAxisAttr")) {
                //是否显示坐标轴Label.
                isShowAxisLabel = reader.getAttrAsBoolean("isShowAxisLabel", true);
            } else if (tagName.equals("ZoomAxisAttr")) {
                setZoom(reader.getAttrAsBoolean("isZoom", false));
            } else if ("TextAttr".equals(tagName)) {
                setTextAttr((TextAttr) reader.readXMLObject(new TextAttr()));
            } else if (tagName.equals("Format")) {
                // 坐标轴format属性.
                setFormat(BaseXMLUtils.readFormat(reader));
            } else if (tagName.equals("ArrowShow")) {
                // 是否显示坐标轴箭头.
                setArrowShow(reader.getAttrAsBoolean("arrowShow", false));
            } else if (tagName.equals("AxisRange")) {
                // A minValue or maxValue attribute both sets the value and switches on the
                // matching custom flag; an absent attribute leaves flag and formula unchanged,
                // which round-trips because writeXML writes them only when custom.
                String tempString = null;
                if ((tempString = reader.getAttrAsString("minValue", null)) != null) {
                    // 是否自定义坐标轴最小值.
                    setCustomMinValue(true);
                    // 坐标轴最小值.
                    setMinValue(new Formula(tempString));
                }

                if ((tempString = reader.getAttrAsString("maxValue", null)) != null) {
                    // 是否自定义坐标轴最大值.
                    setCustomMaxValue(true);
                    // 坐标轴最大值.
                    setMaxValue(new Formula(tempString));
                }
            } else if (tagName.equals("AxisPosition")) {
                setPosition(reader.getAttrAsInt("value", 3));
            } else if (tagName.equals("AxisUnit201106")) {
                // Here the flags come from their own attributes, and a unit formula is only
                // replaced when its attribute is present, so an older file without mainUnit keeps
                // the default formula "0".
                this.isCustomMainUnit = reader.getAttrAsBoolean("isCustomMainUnit", false);
                this.isCustomSecUnit = reader.getAttrAsBoolean("isCustomSecUnit", false);
                //坐标轴主次单位
                String tempString = null;
                if ((tempString = reader.getAttrAsString("mainUnit", null)) != null) {
                    // 坐标轴自定义主要单位.
                    mainUnit = new Formula(tempString);
                }
                if ((tempString = reader.getAttrAsString("secUnit", null)) != null) {
                    // 坐标轴自定义次要单位.
                    secUnit = new Formula(tempString);
                }
            } else if ("AxisLine".equals(tagName)) {
                // Older tag that carries the axis line style and color together.
                setAxisStyle(reader.getAttrAsInt("style", 1));
                lineColor = reader.getAttrAsColor("color", new Color(176, 176, 176));
            } else if (tagName.equals("AxisLineBackground")) {
                // Only a ColorBackground supplies the axis line color; other background kinds are
                // read and dropped.
                reader.readXMLObject(new XMLReadable() {

                    // 坐标轴线的背景.
                    public void readXML(XMLableReader reader) {
                        if (reader.getTagName().equals("Background")) {
                            Background background = BaseXMLUtils.readBackground(reader);

                            if (background instanceof ColorBackground) {
                                lineColor = ((ColorBackground) background).getColor();
                            }
                        }
                    }
                });
            } else if ("MainGridLine".equals(tagName)) {
                //坐标轴主网格
                setMainGridStyle(reader.getAttrAsInt("style", 0));
                setMainGridColor(reader.getAttrAsColor("color", null));
            } else if (tagName.equals("MainGridBackground")) {
                // As with the axis line background, only a plain color background changes the main
                // grid color.
                reader.readXMLObject(new XMLReadable() {

                    // 网格线背景.
                    public void readXML(XMLableReader reader) {
                        if (reader.getTagName().equals("Background")) {
                            Background background = BaseXMLUtils.readBackground(reader);

                            if (background instanceof ColorBackground) {
                                ColorBackground colorBackground = (ColorBackground) background;
                                setMainGridColor(colorBackground.getColor());
                            }
                        }
                    }
                });
            } else if ("SecGridLine".equals(tagName)) {
                //坐标轴次网格
                setSecondGridStyle(reader.getAttrAsInt("style", 0));
                secondGridColor = (reader.getAttrAsColor("color", null));
            } else if (tagName.equals("SecondGridBackground")) {
                // A plain color background sets the secondary grid color; other background kinds
                // leave it as it was.
                reader.readXMLObject(new XMLReadable() {

                    // 网格线背景.
                    public void readXML(XMLableReader reader) {
                        if (reader.getTagName().equals("Background")) {
                            Background background = BaseXMLUtils.readBackground(reader);

                            if (background instanceof ColorBackground) {
                                secondGridColor = ((ColorBackground) background).getColor();
                            }
                        }
                    }
                });
            } else if (tagName.equals("AxisShow")) {
                // A hidden axis is stored as line style 0; a shown axis leaves the style read
                // elsewhere untouched.
                boolean hasAxis = reader.getAttrAsBoolean("axisShow", true);
                if (!hasAxis) {//不显示坐标轴时线型置为无
                    setAxisStyle(0);
                }
            } else if (tagName.equals("AxisLabelPosition")) {
                // Older label position tag: a value of 0 hides the labels and any other value,
                // including the default 3, shows them.
                setShowAxisLabel(reader.getAttrAsInt("value", 3) != 0);
            } else if (tagName.equals("TickLine")) {//旧格式的刻度线
                // Old format: a tick kind is kept only when both its length and stroke are
                // non-zero, so len 8, mainStroke 1 and type 1 give TICK_MARK_INSIDE, while a
                // missing secLen defaults to 0 and turns secondary ticks off.
                if (reader.getAttrAsInt("len", 8) != 0
                        && reader.getAttrAsFloat("mainStroke", 1) != 0) {
                    setTickMarkType(reader.getAttrAsInt("type", TICK_MARK_OUTSIDE));
                } else {
                    setTickMarkType(TICK_MARK_NONE);
                }
                if (reader.getAttrAsInt("secLen", 0) != 0
                        && reader.getAttrAsFloat("secStroke", 1) != 0) {
                    setSecTickMarkType(reader.getAttrAsInt("secType", TICK_MARK_INSIDE));
                } else {
                    setSecTickMarkType(TICK_MARK_NONE);
                }
            }
        }
    }

    /**
     * 写XML.
     *
     * @param writer 输出写入器.
     */
    public void writeXML(XMLPrintWriter writer) {
        // The title is written first; the remaining settings go into one child tag per group that
        // readXML maps back.
        if (this.getTitle() != null) {
            this.getTitle().writeXML(writer);
        }
        //是否显示坐标轴标签
        writer.startTAG("newAxisAttr").attr("isShowAxisLabel", isShowAxisLabel).end();

        //轴线与网格线的线型和颜色
        writer.startTAG("AxisLineStyle").attr("AxisStyle", getAxisStyle())
                .attr("MainGridStyle", getMainGridStyle())
                .attr("SecondGridStyle", getSecondGridStyle()).end();
        // Attributes for null colors are left out, so on reading the grid colors come back as null
        // while the axis line color falls back to gray.
        writer.startTAG("newLineColor");
        if (getMainGridColor() != null) {
            writer.attr("mainGridColor", getMainGridColor().getRGB());
        }
        if (secondGridColor != null) {
            writer.attr("secondGridColor", secondGridColor.getRGB());
        }
        if (lineColor != null) {
            writer.attr("lineColor", lineColor.getRGB());
        }
        writer.end();

        //坐标位置
        writer.startTAG("AxisPosition").attr("value", getPosition()).end();

        //刻度标记类型
        writer.startTAG("TickLine201106")
                .attr("type", getTickMarkType())
                .attr("secType", getSecTickMarkType())
                .end();

        //是否显示箭头 arrowShow
        writer.startTAG("ArrowShow").attr("arrowShow", isArrowShow()).end();

        //刻度坐标的TextAttr属性
        if (getTextAttr() != null) {
            getTextAttr().writeXML(writer);
        }

        //刻度格式
        if (getFormat() != null) {
            BaseXMLUtils.writeFormat(writer, getFormat());
        }

        //标签间隔
        if (getLabelNumber() != null) {
            // The label interval is stored as the formula's text, which readXML wraps back in a
            // new Formula.
            writer.startTAG("AxisLabelCount").attr("value", getLabelNumber().toString()).end();
        }

        //坐标轴范围
        writer.startTAG("AxisRange");
        // AxisRange is always written, but its min and max attributes only while custom, so on
        // reading the custom flags are switched on exactly for the values that were saved.
        if (isCustomMinValue() && getMinValue() != null) {
            writer.attr("minValue", getMinValue().toString());
        }
        if (isCustomMaxValue() && getMaxValue() != null) {
            writer.attr("maxValue", getMaxValue().toString());
        }
        writer.end();

        //坐标轴单位，自定义主次单位
        writer.startTAG("AxisUnit201106").attr("isCustomMainUnit", isCustomMainUnit).attr("isCustomSecUnit", isCustomSecUnit);
        // The unit formulas are written whether or not their custom flags are set, matching
        // initAxisGlyph, which reads them either way.
        if (mainUnit != null) {
            writer.attr("mainUnit", mainUnit.toString());
        }
        if (secUnit != null) {
            writer.attr("secUnit", secUnit.toString());
        }
        writer.end();
        //缩放
        writer.startTAG("ZoomAxisAttr").attr("isZoom", isZoom()).end();
    }

    /**
     * Does nothing here; subclasses may override it to adjust the axis.
     */
    public void checkSimpleAxis4PlotDemo() {

    }

    /**
     * Any two Axis instances, including different subclasses, are equal when all settings below
     * match; nullable members go through ComparatorUtils.equals, and formulas compare as Formula
     * objects.
     */
    public boolean equals(Object obj) {
        return obj instanceof Axis
                && ComparatorUtils.equals(((Axis) obj).getMainGridColor(), this.getMainGridColor())
                && ComparatorUtils.equals(((Axis) obj).getSecondGridColor(), this.getSecondGridColor())
                && ((Axis) obj).getSecondGridStyle() == this.getSecondGridStyle()
                && ((Axis) obj).getMainGridStyle() == this.getMainGridStyle()
                && ((Axis) obj).getAxisStyle() == this.getAxisStyle()
                && ComparatorUtils.equals(((Axis) obj).lineColor, this.lineColor)
                && ComparatorUtils.equals(((Axis) obj).getTitle(), this.getTitle())
                && ((Axis) obj).getPosition() == this.getPosition()
                && ((Axis) obj).getSecTickMarkType() == this.getSecTickMarkType()
                && ((Axis) obj).getTickMarkType() == this.getTickMarkType()
                && ComparatorUtils.equals(((Axis) obj).getTextAttr(), this.getTextAttr())
                && ComparatorUtils.equals(((Axis) obj).getFormat(), this.getFormat())
                && ComparatorUtils.equals(((Axis) obj).getLabelNumber(), this.getLabelNumber())
                && ((Axis) obj).isShowAxisLabel() == this.isShowAxisLabel()
                && ((Axis) obj).isArrowShow() == this.isArrowShow()
                && ((Axis) obj).isCustomMinValue() == this.isCustomMinValue()
                && ComparatorUtils.equals(((Axis) obj).getMinValue(), this.getMinValue())
                && ((Axis) obj).isCustomMaxValue() == this.isCustomMaxValue()
                && ComparatorUtils.equals(((Axis) obj).getMaxValue(), this.getMaxValue())
                && ((Axis) obj).isCustomMainUnit == this.isCustomMainUnit
                && ComparatorUtils.equals(((Axis) obj).mainUnit, this.mainUnit)
                && ((Axis) obj).isCustomSecUnit == this.isCustomSecUnit
                && ComparatorUtils.equals(((Axis) obj).getSecUnit(), this.getSecUnit())
                && ((Axis) obj).isZoom == this.isZoom;
    }
}
