/*
 * Base for chart axis glyphs: it stores an axis's range, unit, tick, grid, label, title and colour
 * settings, lays the axis out against the plot rectangle, maps data values to pixel points and
 * draws the shared parts, while subclasses supply range setup, unit length, ticks, grid and the
 * axis line. Positions are coded 1 top, 2 left, 3 bottom, 4 right. Layout runs in two steps:
 * dealPlotBoundsWithAxisLabel measures labels and title and shrinks the plot rectangle to leave
 * room for them, then calculateAxisGlyph sets the axis frame (bounds, origin, axis and grid
 * lengths) from the final plot rectangle before the subclass derives the unit length. getPoint2D
 * turns values into points in that frame, whose (0,0) is the corner of bounds, and draw translates
 * the graphics into the frame around the drawing calls. When a Cubic with a projection is set,
 * points and grid lines are projected for a 3D look.
 */
package com.fr.chart.chartglyph.plotglyph.axisglyph;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.attr.Projection;
import com.fr.chart.attr.TextAttr;
import com.fr.chart.base.ChartUtils;
import com.fr.chart.base.GlyphUtils;
import com.fr.chart.chartglyph.plotglyph.shapeglyph.Cubic;
import com.fr.chart.chartglyph.plotglyph.shapeglyph.SpecialGlyph;
import com.fr.chart.chartglyph.titleglyph.TextGlyph;
import com.fr.util.Utils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Dimension2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.math.BigDecimal;
import java.text.Format;

/**
 * 绘制坐标轴的类的抽象父类，包含了坐标轴信息
 * 位置取值: 1 上, 2 左, 3 下, 4 右
 */
public abstract class AxisGlyph extends SpecialGlyph {

    private static final long serialVersionUID = -1928073768268210599L;

    protected static final float TICK_WIDTH = 1f;//刻度线笔划的大小
    protected static final int MAIN_TICK_LENGTH = 8;//主刻度线的长度
    protected static final int SEC_TICK_LENGTH = 4;//副刻度线的长度
    private TextGlyph titleGlyph = null;// 所有坐标轴的标题
    /**
     * Stays 0 by 0 unless a title glyph is set; dealPlotBoundsWithAxisLabel then measures it, and
     * its width (side axes) or height (top and bottom axes) is cut from the plot rectangle and
     * used to place the title.
     */
    protected Dimension2D titleDim = new Dimension(0, 0);//坐标轴标题大小
    /**
     * Set by init in the axis frame, whose origin is the top-left of bounds: for a left axis it is
     * (axisLabelWidth, plot height), which is the plot's bottom-left corner once draw translates
     * by bounds.
     */
    protected transient Point2D originPoint;//轴线原点 point
    /**
     * Pixels per unit of value; getPoint2D multiplies it by the distance of a value from
     * getCrossValue, so at 3 pixels per unit and a cross value of 0 the value 10 lands 30 pixels
     * from the origin.
     */
    protected transient double unitLength;//刻度之间的间距
    /**
     * Plot height for left and right axes, plot width for top and bottom axes, as set by init.
     */
    protected transient double axisLength;//轴线的长度
    /**
     * The plot extent across the axis (width for side axes, height for top and bottom ones), used
     * as the length of each grid line.
     */
    protected transient double axisGridLength;//网格线的长度
    /**
     * When non-null, getGridLine takes the 3D path; when it also has a projection, getPoint2D and
     * draw project points as well.
     */
    private transient Cubic cubic; // 是否是3D
    protected transient Rectangle2D plotZeroBounds;// 坐标轴显示范围的初始bounds
    /**
     * Kept by calculateAxisGlyph as the plot rectangle the axis was last laid out against.
     */
    protected transient Rectangle2D plotLastBounds;// 坐标轴显示范围的最终bounds
    /**
     * The label band beside the plot, relative to the plot's top-left; draw translates by its
     * corner, so subclass drawing works in this frame.
     */
    protected transient Rectangle2D bounds;//坐标轴位置大小
    /**
     * Thickness of the label band across the axis: the widest label plus MAIN_TICK_LENGTH after
     * dealPlotBoundsWithAxisLabel, or 0 when no label has width.
     */
    protected transient double axisLabelWidth = MAIN_TICK_LENGTH;//坐标轴标签的宽度

    protected int tickMarkType = 2;//主刻度标记类型
    protected int secTickMarkType = 1;//次刻度标记类型
    /**
     * init and calculateBoundsWidthOrientationAndTitle treat any value other than 2, 3 and 4 like
     * top, while drawLabel, getTickLine and getGridLine treat unknown values like bottom.
     */
    protected int position = 3;//轴的位置，默认下
    protected int mainGridStyle = 0;//主网格线样式
    protected Color mainGridColor = null;//主网格线颜色
    protected int secondGridStyle = 0;//副网格样式
    protected Color secondGridColor = null;//副网格颜色
    /**
     * Also the colour of tick lines in drawTickLine; null suppresses tick lines there.
     */
    protected Color lineColor = new Color(176, 176, 176);//轴的颜色
    /**
     * A value of 0 makes shouldDrawTickLine skip every tick line.
     */
    protected int lineStyle = 1;//轴线样式
    /**
     * May be set to null; label measuring and drawing then fall back to a fresh default TextAttr.
     */
    protected TextAttr textAttr = new TextAttr();//文本的格式
    /**
     * When null, value2String falls back to ChartUtils.generalFormat.
     */
    protected Format format;//数值显示的格式
    /**
     * Non-zero turns off the overlap test in drawLabelWidthBounds, so every label is drawn even
     * where labels collide; exported as the label fine-tuning count.
     */
    protected int labelNumber = 0;
    protected boolean isShowAxisLabel = true;//是否显示标签，可能有的轴标签显示而有的不显示（只显示值，不显示刻度标签）
    protected boolean isArrowShow = false; // 是否显示箭头

    protected boolean isCustomMinValue = false;//是否自定义最小值
    protected double minValue = 0;//自定义最小值
    protected boolean isCustomMaxValue = false;//是否自定义最大值
    protected double maxValue = 0;//自定义最大值

	private boolean isCustomMainUnit = false;//是否自定义主单位

	/**
	 * Kept as a BigDecimal so the unit keeps its exact decimal value; getMainUnit converts it to
	 * double, so it must not be set to null.
	 */
	protected BigDecimal mainUnit = new BigDecimal("0");
    private boolean isCustomSecUnit = false;//是否自定义次单位
    /**
     * Exported under the key smallTickLength.
     */
    private double secUnit = 0;//次单位
    private String axisType = "";//坐标轴类型
    private boolean drawBetweenTick = false;//是否刻度之间绘制线条

    /**
     * Only stored, compared in equals and exported; nothing in this class acts on it.
     */
    private boolean isZoom = false; // 是否缩放

    /**
     * 初始化Axis对应的显示的范围值
     * @param plotMinValue, plotMaxValue
     */
    public abstract void initMinMaxValue(double plotMinValue, double plotMaxValue);

    /**
     * 绘制网格线
     *
     * @param g 绘图用对象
     */
    public abstract void drawAxisGrid(Graphics g);
	
	/**
	 * 是否为日志坐标轴
	 */
	public boolean isLog(){
	    // The base answer is no; subclasses with logarithmic scales override this together with
	    // setLog.
	    return false;
	}
	
	/**
	 * Ignored in the base class, so isLog stays false here.
	 */
	public void setLog(boolean isLog){}
	
	/**
	 * 是否百分比坐标轴
	 */
	public boolean isPercentage(){
	    return false;
	}

    /**
     * 在绘制完图的背景之后，绘制一些报警线，区域等
     *
     * @param g 绘图用对象
     */
    protected abstract void drawAfterPlot4AlertValues(Graphics2D g);

	/**
	 * 绘制坐标轴线
	 * @param g 绘图用对象
	 * @param resolution 输出图片的精度
	 */
	protected abstract void drawAxisLine(Graphics g, int resolution);

    /**
     * 通过轴显示的值域范围和坐标轴的长度，计算出坐标轴的单位长度
     */
    protected abstract void calculateAxisLengthUnit();

    /**
     * 计算坐标轴标签显示的最大宽度，用来取得绘图显示资源
     */
    protected abstract double getMaxLabelWidth(int resolution);

    /**
     * 绘制刻度，分为主刻度和副刻度
     * @param g 绘图用对象
     * @param resolution 输出图片的精度
     */
    protected abstract void drawTicks(Graphics g, int resolution);

    /**
     * 获得相交值，需要由子类实现，区分category和value
     */
    public abstract double getCrossValue();

    /**
     * 获得箭头的值，需要由子类实现，区分category和value
     */
    public abstract double getArrowValue();

    /**
     * 获得对应js轴类型
     */
    public abstract String getJSAxisType();
    
    /**
     * 在Plot计算出自己的MaxNumber和MinNumber后，根据值域范围等等计算plot的绘制区域，
     * 把plot的大小预留一部分给坐标轴的标签等信息
     * @param r
     * @param resolution 输出图片的精度
     */
    public void dealPlotBoundsWithAxisLabel(Rectangle2D r, int resolution) {
        // Labels get an extra MAIN_TICK_LENGTH gap only when they have width: a widest label of 30
        // pixels gives a band of 38, while no visible labels give 0 and reserve nothing.
        double maxLabelWidth = this.getMaxLabelWidth(resolution);
    	if(maxLabelWidth > 0){
    		maxLabelWidth += MAIN_TICK_LENGTH;
    	}
    	
        this.setAxisLabelWidth(maxLabelWidth);
        // The title must be measured before the rectangle is shrunk, since the shrink subtracts
        // titleDim as well.
        this.calculateTitleDimesion(resolution);
        
        // bounds is only seeded here if it was never set; calculateAxisGlyph replaces it with the
        // real label band later.
        if (this.getBounds() == null) {
            this.setBounds(r);
        }
        //宽度计算  
        this.calculateBoundsWidthOrientationAndTitle(r, maxLabelWidth);
    }

    /**
     * Leaves titleDim unchanged when there is no title, so an axis that never had one keeps 0 by
     * 0.
     */
    private void calculateTitleDimesion(int resolution) {
        if (titleGlyph != null) {
            TextAttr ta = titleGlyph.getTextAttr();
            titleDim = GlyphUtils.calculateTextDimension(titleGlyph.getText(), ta, resolution);
        }
    }

    /**
     * Cuts the label band (axigap) and the title thickness from the caller's rectangle in place,
     * on the axis's own side. Left axes move x right and narrow the width, right axes only narrow
     * it, bottom axes only lower the height, and top axes move y down and lower the height.
     * Example: a left axis with r = (0, 0, 400, 300), axigap 38 and a title 20 wide gives (58, 0,
     * 342, 300).
     */
    private void calculateBoundsWidthOrientationAndTitle(Rectangle2D r, double axigap) {
        double x = r.getX();
        double y = r.getY();
        double width = r.getWidth();
        double height = r.getHeight();

        switch (getPosition()) {
            case 2:
                x = x + axigap + titleDim.getWidth();
                width = width - axigap - titleDim.getWidth();
                break;
            case 4:
                width = width - axigap - titleDim.getWidth();
                break;
            case 3:
                height = height - axigap - titleDim.getHeight();
                break;
            default:
                y = y + axigap + titleDim.getHeight();
                height = height - axigap - titleDim.getHeight();
                break;
        }
        r.setRect(x, y, width, height);
    }

    /**
     * 通过坐标轴显示的值域范围和轴的长度，计算一下坐标轴相关的数值
     * 该方法需要在布局好图的大小后，在绘图前调用，以正确计算一些相关的数值
     */
    public void calculateAxisGlyph(Rectangle2D plotLastBounds) {
        // init must run first, because it sets the axis length that calculateAxisLengthUnit turns
        // into a unit length, and init itself needs axisLabelWidth from
        // dealPlotBoundsWithAxisLabel.
        init(plotLastBounds);
        calculateAxisLengthUnit();
        this.plotLastBounds = plotLastBounds;
    }
    
    /**
     * Only the size of r is used, not its x and y, so bounds and origin are relative to the plot's
     * top-left. The origin is where the axis starts, given in the frame of bounds: for a bottom
     * axis on a 342 by 300 plot with labels 20 thick, bounds is (0, 300, 342, 20) and the origin
     * is (0, 0), the plot's bottom-left once draw translates by bounds. A top axis gets the origin
     * (0, axisLabelWidth), the plot's top-left.
     */
    protected void init(Rectangle2D r) {
        double axisLength;
        double axisGridLength;
        Rectangle2D.Double bounds;
        Point2D.Double o;
        switch (getPosition()) {
            case 2:
                axisLength = r.getHeight();
                axisGridLength = r.getWidth();
                bounds = new Rectangle2D.Double(-axisLabelWidth, 0, axisLabelWidth, r.getHeight());
                o = new Point2D.Double(axisLabelWidth, r.getHeight());
                break;
            case 4:
                axisLength = r.getHeight();
                axisGridLength = r.getWidth();
                bounds = new Rectangle2D.Double(r.getWidth(), 0, axisLabelWidth, r.getHeight());
                o = new Point2D.Double(0, r.getHeight());
                break;
            case 3:
                axisLength = r.getWidth();
                axisGridLength = r.getHeight();
                bounds = new Rectangle2D.Double(0, r.getHeight(), r.getWidth(), axisLabelWidth);
                o = new Point2D.Double(0, 0);
                break;
            default:
                axisLength = r.getWidth();
                axisGridLength = r.getHeight();
                bounds = new Rectangle2D.Double(0, -axisLabelWidth, r.getWidth(), axisLabelWidth);
                o = new Point2D.Double(0, axisLabelWidth);
                break;
        }
        this.setBounds(bounds);
        this.setOrigin(o);
        this.setAxisLength(axisLength);
        this.setAxisGridLength(axisGridLength);
    }

    /**
     * 根据坐标轴类型获取坐标轴标签宽度
     * @param label
     * @param resolution 展示精细级别
     */
    protected double getAxisLabelWidth(String label, int resolution) {
        // A null label takes no space.
        if (label == null) {
            return 0;
        }

        TextAttr ta = this.getTextAttr();
        if (ta == null) {
            ta = new TextAttr();
        }
        Dimension2D dim = GlyphUtils.calculateTextDimension(label, ta, resolution);

        // Returns the extent across the axis: label height for top and bottom axes, width for side
        // axes, which is how thick the label band must be.
        if (shouldBeHeight()) {
            return dim.getHeight();
        }
        return dim.getWidth();
    }

    /**
     * 若为上下坐标轴则返回高度
     */
    protected boolean shouldBeHeight() {
        // Only positions 1 and 3 count as horizontal; any other value is measured as a side axis.
        return getPosition() == 1 || getPosition() == 3;
    }

    /**
     * 根据值返回其显示的字符串
     */
    protected String value2String(double number) {
        Format format = getFormat();
        String label = null;
        if (format != null) {
            // The value is boxed as a Double for Format.format.
            label = format.format(new Double(number));
        }
        else {
            label = ChartUtils.generalFormat(number);
        }

        return label;
    }

    /**
     * 轴线的原点值
     *
     * @return 轴线原点的数值.
     */
    public Point2D getOrigin() {
        return this.originPoint;
    }
    
    /**
     * 设置原点
     * @param originPoint 原点
     */
    protected void setOrigin(Point2D originPoint) {
        this.originPoint = originPoint;
    }

    /**
     * 获取与plot相交的轴的值
     *
     * @return 与plot相交的值.
     */
    public double getCrossValueInPlot() {
        // Base axes cross the plot at 0; subclasses can override this.
        return 0;
    }
    
    /**
     * 在plot计算出自己的显示的X轴，Y轴的范围后，需要通知plot的Axis进行一下初始化
     *
     * @return 轴线长度.
     */
    public double getAxisLength() {
        return axisLength;
    }

    /**
     * 在plot计算出自己的显示的X轴，Y轴的范围后，需要通知plot的Axis进行一下初始化
     *
     * @param l axis长度
     */
    public void setAxisLength(double l) {
        this.axisLength = l;
    }

    /**
     * @param bl, 是否自定义次单位
     */
    public void setCustomSecUnit(boolean bl) {
        this.isCustomSecUnit = bl;
    }

    /**
     *
     * @return 是否自定义次单位
     */
    protected boolean isCustomSecUnit() {
        return this.isCustomSecUnit;
    }

    public double getUnitLen() {
        return this.unitLength;
    }

    public void setUnitLen(double unitLength) {
        this.unitLength = unitLength;
    }

    protected double getAxisGridLength() {
        return axisGridLength;
    }

    protected void setAxisGridLength(double axisGridLength) {
        this.axisGridLength = axisGridLength;
    }

    public void setTitleGlyph(TextGlyph titleGlyph) {
        this.titleGlyph = titleGlyph;
    }

    /**
     * Returns the bounds.
     *
     * @return Returns the bounds.
     */
    public Rectangle2D getBounds() {
        return bounds;
    }

    /**
     * Set the bounds.
     */
    public void setBounds(Rectangle2D bounds) {
        this.bounds = bounds;
    }

    /**
     * Set plotZeroBounds.
     */
    public void setPlotZeroBounds(Rectangle2D plotZeroBounds) {
        this.plotZeroBounds = plotZeroBounds;
    }

    /**
     * Set minValue.
     */
    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    /**
     * Returns the minValue.
     *
     * @return The minValue.
     */
    public double getMinValue() {
        return this.minValue;
    }

    /**
     * Set custom mode.
     *
     * @param isCustom Set it true if use custom mode.
     */
    public void setCustomMinValue(boolean isCustom) {
        this.isCustomMinValue = isCustom;
    }

    /**
     *
     * @return 是否自定义最小值
     */
    protected boolean isCustomMinValue() {
        return this.isCustomMinValue;
    }

    /**
     * Set maxValue.
     */
    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * Returns the maxValue.
     *
     * @return The maxValue.
     */
    public double getMaxValue() {
        return this.maxValue;
    }

    /**
     * Set custom mode.
     *
     * @param isCustom Set it true if use custom mode.
     */
    public void setCustomMaxValue(boolean isCustom) {
        this.isCustomMaxValue = isCustom;
    }

    /**
     *
     * @return 是否自定义最大值
     */
    protected boolean isCustomMaxValue() {
        return this.isCustomMaxValue;
    }

    public void setZoom(boolean isZoom) {
        this.isZoom = isZoom;
    }

    /**
     * 设置主刻度标记类型
     *
     * @param type 主刻度标记类型
     */
    public void setTickMarkType(int type) {
        this.tickMarkType = type;
    }

    /**
     * 获取主刻度标记类型
     *
     * @return 主刻度标记类型
     */
    public int getTickMarkType() {
        return this.tickMarkType;
    }

    /**
     * 设置次刻度标记类型
     *
     * @param type 次刻度标记类型
     */
    public void setSecTickMarkType(int type) {
        this.secTickMarkType = type;
    }

    /**
     * 获取次刻度标记类型
     *
     * @return 次刻度标记类型
     */
    public int getSecTickMarkType() {
        return this.secTickMarkType;
    }

    /**
     * 设置主网格线样式
     *
     * @param style 主网格线样式
     */
    public void setMainGridStyle(int style) {
        this.mainGridStyle = style;
    }

    /**
     * 获取主网格线样式
     *
     * @return 主网格线样式
     */
    public int getMainGridStyle() {
        return this.mainGridStyle;
    }

    /**
     * 设置主网格线的颜色
     * @param c 主网格线的颜色
     */
    public void setMainGridColor(Color c) {
        mainGridColor = c;
    }

    /**
     * 获取主网格线的颜色
     * @return 主网格线的颜色
     */
    public Color getMainGridColor() {
        return mainGridColor;
    }
    
    /**
     * 设置副网格线样式
     *
     * @param style 副网格线样式
     */
    public void setSecondGridStyle(int style) {
        secondGridStyle = style;
    }

    /**
     * 获取副网格线样式
     *
     * @return 副网格线样式
     */
    public int getSecondGridStyle() {
        return secondGridStyle;
    }

    /**
     * 设置副网格线的颜色
     * @param c 副网格线的颜色
     */
    public void setSecondGridColor(Color c) {
        this.secondGridColor = c;
    }

    /**
     * 获取副网格线的颜色
     * @return 副网格线的颜色
     */
    public Color getSecondGridColor() {
        return secondGridColor;
    }

    /**
     * 设置轴线的颜色
     * @param c 轴线的颜色
     */
    public void setLineColor(Color c) {
        lineColor = c;
    }

    /**
     * 获取轴线的颜色
     * @return 轴线的颜色
     */
    public Color getLineColor() {
        return this.lineColor;
    }

    /**
     * 设置坐标线样式
     * @param n 坐标线样式
     */
    public void setLineStyle(int n) {
        this.lineStyle = n;
    }

    /**
     * 获取坐标线样式
     * @return 坐标线样式
     */
    public int getLineStyle() {
        return this.lineStyle;
    }

    /**
     * 设置文本属性
     *
     * @param ta 文本属性
     */
    public void setTextAttr(TextAttr ta) {
        this.textAttr = ta;
    }

    /**
     * 获取文本属性
     *
     * @return 文本属性
     */
    public TextAttr getTextAttr() {
        return this.textAttr;
    }

    /**
     * 设置格式属性
     *
     * @param format 格式属性
     */
    public void setFormat(Format format) {
        this.format = format;
    }

    /**
     * 获取格式属性
     *
     * @return 格式属性
     */
    public Format getFormat() {
        return this.format;
    }

    /**
     * 设置轴的位置
     *
     * @param p 坐标轴的位置
     */
    public void setPosition(int p) {
        this.position = p;
    }

    /**
     * 获得轴的位置
     *
     * @return 坐标轴的位置
     */
    public int getPosition() {
        return this.position;
    }
    
	/**
	 * Set the labelNumber.
	 * @param labelNumber set to The labelNumber.
	 */
	public void setLabelNumber(int labelNumber) {
			this.labelNumber = labelNumber;
	}
	/**
	 * Returns the labelNumber.
	 * @return The labelNumber.
	 */
	public int getLabelNumber() {
		return labelNumber;
	}

    /**
     * 是否显示箭头
     *
     * @param isArrowShow true时显示箭头
     */
    public void setArrowShow(boolean isArrowShow) {
        this.isArrowShow = isArrowShow;
    }

    /**
     * 坐标轴上是否显示箭头
     *
     * @return 是否显示箭头
     */
    public boolean isArrowShow() {
        return this.isArrowShow;
    }


    /**
     * 设置是否显示标签
     *
     * @param isShow 是否显示标签
     */
    public void setShowAxisLabel(boolean isShow) {
        this.isShowAxisLabel = isShow;
    }

    /**
     * 获得是否显示标签
     *
     * @return 是否显示标签
     */
    public boolean isShowAxisLabel() {
        return this.isShowAxisLabel;
    }

    /**
     * 坐标轴类型
     *
     * @param axisType 轴类型
     */
    public void setAxisType(String axisType) {
        this.axisType = axisType;
    }

    /**
     * 坐标轴类型
     *
     * @return 轴类型
     */
    public String getAxisType() {
        return axisType;
    }

    /**
     * 设置主单位
     *
     * @param mainUnit 主要单位
     */
    public void setMainUnit(BigDecimal mainUnit) {
        this.mainUnit = mainUnit;
    }

    /**
     * 得到主单位
     *
     * @return 主要单位
     */
    public double getMainUnit() {
        return mainUnit.doubleValue();
    }

    public BigDecimal getBigDecimalMainUnit() {
        return mainUnit;
    }

    /**
     * @param bl, 是否自定义主单位
     */
    public void setCustomMainUnit(boolean bl) {
        this.isCustomMainUnit = bl;
    }

    /**
     * @return 是否自定义主单位
     */
    public boolean isCustomMainUnit() {
        return this.isCustomMainUnit;
    }

    /**
     * 得到坐标值的像素点，value超出上下限时取上下限
     *
     * @param value 坐标值
     * @return value值关于轴的像素点
     */
    public Point2D getPointInBounds(double value) {
    	// Clamps the value to the range from getCrossValue to getArrowValue before mapping: with a
    	// cross value of 0 and an arrow value of 100, 130 maps like 100 and -5 like 0. The upper
    	// check runs last, so if the cross value exceeded the arrow value the arrow value would
    	// win.
    	if(value < getCrossValue()){
    		value = getCrossValue();
    	}
    	if(value > getArrowValue()){
    		value = getArrowValue();
    	}

        return this.getPoint2D(value);
    }
    
    /**
     * 两个坐标值的值域范围实际的长度
     *
     * @param value1 坐标值
     * @param value2 坐标值
     * @return 两个坐标值的值域范围实际的长度
     */
    public double get2ValueLength(double value1, double value2){
    		// Both ends are clamped first; side axes measure along y and all others along x. With
    		// 5 pixels per unit, values 2 and 6 give 20 pixels whatever their order.
    		Point2D p1 = getPointInBounds(value1);
    		Point2D p2 = getPointInBounds(value2);
    		if(position == 2 || position == 4){
    			return Math.abs(p1.getY() - p2.getY());
    		}
    		return Math.abs(p1.getX() - p2.getX());
    }

    /**
     * 通过值得到在第几个刻度处  
     *
     * @param value 轴的值，例如最小值为0，最大值为10，我们如果要知道值为6的点在第几个刻度，那么调用该方法返回6
     */
    public int getTickIndex4Value(int value){
    	// Base axes treat a value as its own tick index; subclasses with other spacing can
    	// override it.
    	return value;
    }

    /**
     * 得到点值的像素点
     *
     * @param value 点值
     */
    public Point2D getPoint2D(double value) {// 返回值像素点
        // The offset from the origin is unitLength times (value - crossValue); side axes keep the
        // origin's x and move in y, top and bottom axes keep y and move in x.
        Point2D pt = null;
        double plus = value - this.getCrossValue();

        // A left axis runs down from the origin only when bounds' top lies at the origin's y; with
        // init's bounds (top 0, origin at the plot height) it runs up like the right axis.
        // Example: origin (38, 300), 3 pixels per unit, cross value 0 and value 10 give (38, 270).
        if (getPosition() == 2) { // 坐标轴右边显示了坐标轴标签 所以x点值是原始点的x点值
            if (getBounds().getY() == originPoint.getY()) {
                pt = new Point2D.Double(originPoint.getX(), originPoint.getY() + unitLength * plus);
            }
            else {
                pt = new Point2D.Double(originPoint.getX(), originPoint.getY() - unitLength * plus);
            }

        }
        else if (getPosition() == 4) {
            pt = new Point2D.Double(originPoint.getX(), originPoint.getY() - unitLength * plus);
        }
        else if(getPosition() == 1 || getPosition() == 3){
            pt = new Point2D.Double(originPoint.getX() + unitLength * plus, originPoint.getY());
        }
        
        //如果是立方体的3D则需要投影
        if(getCubic() != null && getCubic().getProjection() != null){
    		// Projects the 2D point at depth 0, the front face of the cube.
    		pt = getCubic().getProjection().projectee(pt.getX(), pt.getY(), 0);
    	}
        return pt;
    }

    /**
     * 取得值对应的主或副刻度线
     *
     * @param value  值
     * @param size   线的长度
     * @param orient 刻度标记类型：1 内侧, 2 外侧, 3 交叉
     * @return 线对象
     */
    protected Line2D getTickLine(double value, int size, int orient) {// 返回值对应的主或副刻度线
        // Cross marks (orient 3) have the full size and are centred on the point; inner (1) and
        // outer (2) marks run half the size from the point. For a left axis at (20, 100) with size
        // 8, cross gives (16,100)-(24,100), inner (20,100)-(24,100) towards the plot and outer
        // (20,100)-(16,100). Bottom axes point inner marks up and outer marks down, top axes the
        // reverse.
        Point2D pt1 = getPoint2D(value);
        Point2D l = new Point2D.Double(pt1.getX() - size / 2d, pt1.getY());
        Point2D r = new Point2D.Double(pt1.getX() + size / 2d, pt1.getY());
        Point2D u = new Point2D.Double(pt1.getX(), pt1.getY() - size / 2d);
        Point2D d = new Point2D.Double(pt1.getX(), pt1.getY() + size / 2d);
        if (orient == 3) {
            if (getPosition() == 2) {
                return new Line2D.Double(l, r);
            }
            else if (getPosition() == 4) {
                return new Line2D.Double(l, r);
            }
            else if(getPosition() == 1){
            	return new Line2D.Double(u, d);
            }
            else{
                return new Line2D.Double(u, d);
            }
        }
        else if (orient == 1) {
            if (getPosition() == 2) {
                return new Line2D.Double(pt1, r);
            }
            else if(getPosition() == 1 ){
            	return new Line2D.Double(pt1, d);
            }
            else if (getPosition() == 4) {
                return new Line2D.Double(pt1, l);
            }
            else{
            	return new Line2D.Double(pt1, u);
            }
        }
        else if (orient == 2) {
            if (getPosition() == 2) {
                return new Line2D.Double(pt1, l);
            }
            else if(getPosition() == 1){
            	return new Line2D.Double(pt1, u);
            }
            else if (getPosition() == 4) {
                return new Line2D.Double(pt1, r);
            }
            else{
                return new Line2D.Double(pt1, d);
            }
        }
        // Any other orient gives no line, which drawTickLine then skips.
        return null;
    }

    public void setDrawBetweenTick(boolean b){
        drawBetweenTick = b;
    }

    public boolean isDrawBetweenTick(){
        return drawBetweenTick;
    }
    
    public void setCubic(Cubic c){
		cubic = c;
	}
	
	public Cubic getCubic(){
    	return cubic;
    }
	
	public void setSecUnit(double d){
		secUnit = d;
	}
	
	public double getSecUnit(){
		return secUnit;
	}

    /**
     * 返回显示的单位
     */
    public String getShowUnit(){
        return null;
    }

    /**
     * 画刻度的标签
     *
     * @param n 坐标值
     * @param startValue 起始值，与n相加得到标签位置
     * @param text 文本值
     * @param valueArea 已绘制标签的区域，若与其重叠则不显示标签
     */
    protected void drawLabel(Graphics g, double n, double startValue, String text, GeneralPath valueArea, int resolution) {
        // Hidden labels are not drawn at all, so the overlap path is left untouched.
        if (!isShowAxisLabel) {
            return;
        }

        // n is an offset from startValue, so the label sits at the point of their sum.
        Point2D p = getPoint2D(n + startValue);
        TextAttr taxis = this.getTextAttr();
        if (taxis == null) {
            taxis = new TextAttr();
        }
        Dimension2D d = GlyphUtils.calculateTextDimension(text, taxis, resolution);
        //绘图文字提到外面来计算位置，兼容横竖position，旋转文字
        Rectangle2D rec = null;
        int position = this.getPosition();
        // Each label is kept MAIN_TICK_LENGTH pixels away from its axis point, clear of the tick
        // marks.
        double w = MAIN_TICK_LENGTH; // gap
        // Left labels end at the gap and are centred vertically on the point: a 30 by 12 label at
        // (20, 100) gets (-18, 94, 30, 12). Top labels sit above the point, right labels start
        // after the gap, and bottom labels are centred below it with the gap also added to the
        // rectangle's width.
        if (position == 2) {
            rec = new Rectangle2D.Double(p.getX() - d.getWidth() - w, p.getY() - d.getHeight() / 2d, d.getWidth(), d.getHeight());
        } else if (position == 1) {
        	rec = new Rectangle2D.Double(p.getX() - d.getWidth() / 2d, p.getY() - d.getHeight() - w, d.getWidth(), d.getHeight());
        } else if (position == 4) {
            rec = new Rectangle2D.Double(p.getX() + w, p.getY() - d.getHeight() / 2d, d.getWidth(), d.getHeight());
        } else {
            rec = new Rectangle2D.Double(p.getX() - d.getWidth() / 2d, p.getY() + w, d.getWidth() + w, d.getHeight());
        }

        drawLabelWidthBounds(g, text, taxis, resolution, rec, valueArea);
    }

    private void drawLabelWidthBounds(Graphics g, String text, TextAttr ta, int resolution, Rectangle2D rec, GeneralPath valueArea) {
        // With labelNumber 0, a label is drawn only when its rectangle misses every rectangle
        // already added to valueArea, and its own rectangle is then added, so earlier labels win
        // and the caller must pass one non-null path shared by all labels of a pass. A non-zero
        // labelNumber draws every label and leaves valueArea unchanged.
        if (this.getLabelNumber() != 0) {
            GlyphUtils.drawLabel(g, text, ta, rec, resolution);
        } else if (!valueArea.intersects(rec)) {
            valueArea.append(rec, false);
            GlyphUtils.drawLabel(g, text, ta, rec, resolution);
        }
    }

    /**
     * 绘制刻度线
     *
     * @param g      画笔
     * @param line   刻度线
     * @param stroke stroke
     */
    protected void drawTickLine(Graphics g, Line2D line, Stroke stroke) {
        // A null line, a null axis colour or line style 0 draws nothing.
        if (!shouldDrawTickLine(line)) {
            return;
        }

        Graphics2D g2d = (Graphics2D) g;
        // Paint and stroke are restored afterwards so later drawing on the same Graphics keeps its
        // own settings; tick lines use the axis colour, not a grid colour.
        Paint originPaint = g2d.getPaint();
        Stroke originStroke = g2d.getStroke();
        g2d.setStroke(stroke);
        g2d.setPaint(lineColor);
        g2d.draw(line);

        g2d.setPaint(originPaint);
        g2d.setStroke(originStroke);
    }

    private boolean shouldDrawTickLine(Line2D line) {
        if (line == null) {
            return false;
        }

        if (lineColor == null) {
            return false;
        }

        if (lineStyle == 0) {
            return false;
        }

        return true;
    }

    /**
     * 绘制
     *
     * @param g 绘图对象
     * @param resolution 输出图片的精度
     */
    public void draw(Graphics g, int resolution) {
        // Translates into the axis frame so the origin set by init is valid; with a 3D projection
        // the corner of bounds is projected first. bounds must already be set by
        // calculateAxisGlyph.
        Graphics2D g2d = (Graphics2D) g;
        if(getCubic() != null && getCubic().getProjection() != null){
    		Point2D p = getCubic().getProjection().projectee(getBounds().getX(), getBounds().getY(), 0);
    		g2d.translate(p.getX(), p.getY());
    	} else {
    		g2d.translate(getBounds().getX(), getBounds().getY());
    	}
        drawAxisLine(g2d, resolution);
        drawAxisTitle(g2d, resolution);
        // Alert values are drawn in the same translated frame as the axis line and title.
        this.drawAfterPlot4AlertValues(g2d);
        // Undoes exactly the same offset, so the caller's Graphics ends where it started; the two
        // translations must stay in step.
        if(getCubic() != null && getCubic().getProjection() != null){
    		Point2D p = getCubic().getProjection().projectee(getBounds().getX(), getBounds().getY(), 0);
    		g2d.translate(-p.getX(), -p.getY());
    	} else {
			g2d.translate(-getBounds().getX(), -getBounds().getY());
    	}
    }

	/**
	 * 绘制坐标轴的标题
	 * @param g 绘图用对象
	 * @param resolution 输出图片的精度
	 */
	protected void drawAxisTitle(Graphics g, int resolution){
		// Title bounds are worked out at draw time from titleDim and axisLength, so both layout
		// steps must have run.
		Graphics2D g2 = (Graphics2D) g;
		// 没有标题则不显示
		if (titleGlyph != null) {
			// Null for positions outside 1 to 4, and that null is what the title glyph then
			// receives.
			Rectangle2D titleBounds = calculatorTitleBounds();
			//根据标题属性重新计算标题的位置
			titleGlyph.setBounds(titleBounds);
			// 绘制坐标轴标题
			titleGlyph.draw(g2, resolution);
		}
	}

    /**
     * 绘制箭头
     */
    public void drawArrow(Graphics2D g2d, Point2D from, Point2D to) {
        if (!isArrowShow()) {
            return;
        }

        // 先确定箭头头部
        Point2D dirPoint = new Point2D.Double(to.getX() - from.getX(), to.getY() - from.getY());
        // Builds the head beyond the to point, pointing along the from-to direction, with fixed
        // pixel sizes: top 9, heart 15 and box 7 pixels past it, and two base corners 3 pixels
        // either side of box. Example: from (0,100) to (0,0) gives top (0,-9), heart (0,-15),
        // cBox1 (-3,-7) and cBox2 (3,-7). The two points must differ, because each offset is
        // divided by their distance.
        Point2D plus = new Point2D.Double();
        double fto = from.distance(to);
        double hh = 9;
        double mh = 15;
        double sh = 7;
        double bw = 3;
        // 点top才是实际的箭头头部
        plus.setLocation(hh * dirPoint.getX() / fto, hh * dirPoint.getY() / fto);
        Point2D top = new Point2D.Double(to.getX() + plus.getX(), to.getY() + plus.getY());
        // 箭头中部的点heart
        plus.setLocation(mh * dirPoint.getX() / fto, mh * dirPoint.getY() / fto);
        Point2D heart = new Point2D.Double(to.getX() + plus.getX(), to.getY() + plus.getY());
        // box箭头底部
        plus.setLocation(sh * dirPoint.getX() / fto, sh * dirPoint.getY() / fto);
        Point2D box = new Point2D.Double(to.getX() + plus.getX(), to.getY() + plus.getY());
        // 底部的两个点
        Point2D cBox1 = new Point2D.Double(box.getX() + (dirPoint.getY() / fto) * bw, box.getY() - (dirPoint.getX() / fto) * bw);
        Point2D cBox2 = new Point2D.Double(box.getX() - (dirPoint.getY() / fto) * bw, box.getY() + (dirPoint.getX() / fto) * bw);

        // The path runs top, one base corner, heart, the other corner and back, and is outlined
        // and filled in the current paint.
        GeneralPath shape = new GeneralPath();
        shape.moveTo((float) top.getX(), (float) top.getY());
        shape.lineTo((float) cBox1.getX(), (float) cBox1.getY());
        shape.lineTo((float) heart.getX(), (float) heart.getY());
        shape.lineTo((float) cBox2.getX(), (float) cBox2.getY());
        shape.closePath();
        // 先把主线与实际值连起来
        g2d.draw(new Line2D.Double(to, top));
        // 然后画箭头
        g2d.draw(shape);
        g2d.fill(shape);
    }

    /**
     * 返回值为ordinalValue所在像素点的网格线
     *
     * @param ordinalValue Y轴显示第几条网格线
     * @return 网格线
     */
    protected Line2D[] getGridLine(double ordinalValue) {
    	// Any Cubic switches to the 3D form, which returns two lines instead of one.
    	if(getCubic() != null){
    		return getGrid3DLine(ordinalValue, getCubic());
    	}
        Point2D point = getPoint2D(ordinalValue);
        Line2D.Double l;
        // The 2D grid line starts at the axis point and runs the grid length into the plot: right
        // for left axes, left for right axes, down for top axes and up otherwise. Example: a
        // bottom-axis point (50, 0) with grid length 300 gives (50,-300)-(50,0) in the axis frame.
        if (getPosition() == 2) {
            l = new Line2D.Double(point.getX(), point.getY(), point.getX() + getAxisGridLength(), point.getY());
        } else if (getPosition() == 4) {
                l = new Line2D.Double(point.getX() - getAxisGridLength(), point.getY(), point.getX(), point.getY());
		} else if(getPosition() == 1){
			l = new Line2D.Double(point.getX(), point.getY() + getAxisGridLength(), point.getX(), point.getY());
        } else {
            l = new Line2D.Double(point.getX(), point.getY() - getAxisGridLength(), point.getX(), point.getY());
        }
        return new Line2D[]{l};
    }

    /**
     * Returns a line from the axis point on the front face back to depth -deep, then the grid line
     * itself laid across the back face at that depth. The cubic must have a projection.
     */
    private Line2D[] getGrid3DLine(double ordinalValue, Cubic cubic){
    	Point2D point = getPoint2D(ordinalValue);
    	Projection projection = cubic.getProjection();
    	Point2D base = projection.projectee(point.getX(), point.getY(), 0);
    	Point2D baseEnd = projection.projectee(point.getX(), point.getY(), -cubic.getDeep());
        Line2D.Double bl = new Line2D.Double(base, baseEnd);

        Line2D.Double l;
        if (getPosition() == 2) {
            Point2D p1 = projection.projectee(point.getX(), point.getY(), -cubic.getDeep());
        	Point2D p2 = projection.projectee(point.getX() + getAxisGridLength(), point.getY(), -cubic.getDeep());
        	l = new Line2D.Double(p1, p2);
        } else if (getPosition() == 4) {
            Point2D p1 = projection.projectee(point.getX() - getAxisGridLength(), point.getY(), -cubic.getDeep());
        	Point2D p2 = projection.projectee(point.getX(), point.getY(), -cubic.getDeep());
            l = new Line2D.Double(p1, p2);
		} else if(getPosition() == 1){
			Point2D p1 = projection.projectee(point.getX(), point.getY() + getAxisGridLength(), -cubic.getDeep());
        	Point2D p2 = projection.projectee(point.getX(), point.getY(), -cubic.getDeep());
            l = new Line2D.Double(p1, p2);
        } else {
            Point2D p1 = projection.projectee(point.getX(), point.getY() - getAxisGridLength(), -cubic.getDeep());
        	Point2D p2 = projection.projectee(point.getX(), point.getY(), -cubic.getDeep());
            l = new Line2D.Double(p1, p2);
        }
        return new Line2D[]{bl, l};
    }

    /**
     * 轴的占用的图形
     * @return 轴的图形
     */
    public Shape getShape() {
        // Null until bounds has been set.
        return getBounds();
    }

    /**
     * Set by dealPlotBoundsWithAxisLabel and read by init, so a change after calculateAxisGlyph
     * only takes effect at the next layout.
     */
    public void setAxisLabelWidth(double width) {
        this.axisLabelWidth = width;
    }

    public double getAxisLabelWidth() {
        return axisLabelWidth;
    }

    /**
     * Centres the title along the axis and keeps it 4 pixels outside, in the axis frame: top
     * titles above the band, left titles left of the band's edge, bottom and right titles past the
     * labels. Example: a bottom axis 342 long with a 60 by 14 title and labels 20 thick gives
     * (141, 24, 60, 14). Any other position gives null.
     */
    private Rectangle2D calculatorTitleBounds() {


        Rectangle2D.Double titleBounds = null;
        if (getPosition() == 1) {
            titleBounds = new Rectangle2D.Double((axisLength - titleDim.getWidth()) / 2d, -4 - titleDim.getHeight(), titleDim.getWidth(), titleDim.getHeight());
        } else if(getPosition() == 2) {
            titleBounds = new Rectangle2D.Double(-titleDim.getWidth() - 4, (axisLength - titleDim.getHeight()) / 2d, titleDim.getWidth(), titleDim.getHeight());
        } else if(getPosition() == 3) {
        	titleBounds = new Rectangle2D.Double((axisLength - titleDim.getWidth()) / 2d, getAxisLabelWidth() + 4, titleDim.getWidth(), titleDim.getHeight());
        } else if(getPosition() == 4){// axestitle在右边
        	titleBounds = new Rectangle2D.Double(getAxisLabelWidth() + 4, (axisLength - titleDim.getHeight()) / 2d, titleDim.getWidth(), titleDim.getHeight());
        }
        return titleBounds;
    }
    
    /**
     * Compares settings together with the computed layout (bounds, origin, lengths, unit length,
     * title size), so two axes with the same settings differ once laid out on different plots. The
     * custom-unit flags, drawBetweenTick, the cubic, the stored plot rectangles and superclass
     * state are not compared.
     */
    @Override
    public boolean equals(Object obj){
    	return obj instanceof AxisGlyph
       	 && ((AxisGlyph) obj).maxValue == this.maxValue
    	 && ((AxisGlyph) obj).minValue == this.minValue
    	 && ((AxisGlyph) obj).isArrowShow == this.isArrowShow
    	 && ((AxisGlyph) obj).isCustomMaxValue == this.isCustomMaxValue
    	 && ((AxisGlyph) obj).isCustomMinValue == this.isCustomMinValue
    	 
    	 && ((AxisGlyph) obj).axisGridLength == this.axisGridLength
    	 && ((AxisGlyph) obj).isShowAxisLabel == this.isShowAxisLabel
    	 && ((AxisGlyph) obj).axisLabelWidth == this.axisLabelWidth
    	 && ((AxisGlyph) obj).axisLength == this.axisLength
    	 && ((AxisGlyph) obj).labelNumber == this.labelNumber
    	 && ((AxisGlyph) obj).lineStyle == this.lineStyle
    	 
    	 && ((AxisGlyph) obj).mainGridStyle == this.mainGridStyle
    	 && ((AxisGlyph) obj).position == this.position
    	 && ((AxisGlyph) obj).secondGridStyle == this.secondGridStyle
    	 && ((AxisGlyph) obj).secTickMarkType == this.secTickMarkType
    	 && ((AxisGlyph) obj).secUnit == this.secUnit
    	 && ComparatorUtils.equals(((AxisGlyph) obj).mainUnit, this.mainUnit)
    	 && ((AxisGlyph) obj).tickMarkType == this.tickMarkType
    	 && ((AxisGlyph) obj).isZoom == this.isZoom
    	 && ((AxisGlyph) obj).unitLength == this.unitLength
    	 
    	 && ComparatorUtils.equals(((AxisGlyph) obj).secondGridColor, this.secondGridColor)
    	 && ComparatorUtils.equals(((AxisGlyph) obj).titleDim, this.titleDim)
    	 && ComparatorUtils.equals(((AxisGlyph) obj).bounds, this.bounds)
    	 && ComparatorUtils.equals(((AxisGlyph) obj).originPoint, this.originPoint)
    	 && ComparatorUtils.equals(((AxisGlyph) obj).lineColor, this.lineColor)
    	 && ComparatorUtils.equals(((AxisGlyph) obj).axisType, this.axisType)
    	 && ComparatorUtils.equals(((AxisGlyph) obj).textAttr, this.textAttr)
    	 && ComparatorUtils.equals(((AxisGlyph) obj).format, this.format)
    	 && ComparatorUtils.equals(((AxisGlyph) obj).titleGlyph, this.titleGlyph)
    	 && ComparatorUtils.equals(((AxisGlyph) obj).mainGridColor, this.mainGridColor)
        ;
    }

    /**
     * Starts from the superclass JSON and adds this axis's settings; null colours, format, text
     * attributes and title are left out instead of being written as null.
     */
    public JSONObject toJSONObject() throws JSONException{
        JSONObject jo = super.toJSONObject();
        
        jo.put("isShowAxisLabel", this.isShowAxisLabel);// 是否显示标签
		jo.put("lineStyle", this.lineStyle);// 坐标线样式
		jo.put("mainGridStyle", this.mainGridStyle);// 主网格线样式
		jo.put("position", this.position);// 位置
		jo.put("secondGridStyle", this.secondGridStyle);// 副网格线样式
		jo.put("secTickMarkType", this.secTickMarkType);// 次刻度标记类型
		jo.put("tickMarkType", this.tickMarkType);// 主刻度标记类型
        if(format != null){
        	jo.put("format", ChartUtils.format2JS(format));// 格式
        }
		if(lineColor != null){
			jo.put("lineColor", Utils.javaColorToCSSColor(lineColor));// 轴线颜色
		}
		if(mainGridColor != null){
			jo.put("mainGridColor", Utils.javaColorToCSSColor(mainGridColor));// 主网格线颜色
		}
		if(secondGridColor!= null){
			jo.put("secondGridColor", Utils.javaColorToCSSColor(secondGridColor));// 副网格线颜色
		}
		if(textAttr != null){
			jo.put("textAttr", textAttr.toJSONObject());// 文本属性
		}
		jo.put("isArrowShow", this.isArrowShow);// 是否显示箭头
		jo.put("labelNumber", this.labelNumber);// 标签微调数目

		jo.put("isCustomMinValue", this.isCustomMinValue());
		jo.put("minValue", this.getMinValue());
		jo.put("isCustomMaxValue", this.isCustomMaxValue());
		jo.put("maxValue", this.getMaxValue());

		if(titleGlyph != null){
			jo.put("titleGlyph", titleGlyph.toJSONObject());// 坐标轴标题
		}
		// These are the lengths of the last layout; the grid and axis lengths stay 0 until
		// calculateAxisGlyph has run.
		jo.put("axisGridLength", this.axisGridLength);// 网格线的长度
		jo.put("axisLabelWidth", this.axisLabelWidth);// 坐标轴标签的宽度
		jo.put("axisLength", this.axisLength);// 坐标轴轴线的长度

		jo.put("isCustomSecUnit", this.isCustomSecUnit);// 是否自定义次单位
		// The secondary unit goes out as smallTickLength and the main unit, converted to double,
		// as tickLength.
		jo.put("smallTickLength", this.getSecUnit());// 次单位
        jo.put("isCustomMainUnit", this.isCustomMainUnit);
	    jo.put("tickLength", this.getMainUnit());// 主单位
        jo.put("drawBetweenTick", this.drawBetweenTick);
        jo.put("isZoom",this.isZoom);
        return jo;
    }

}
