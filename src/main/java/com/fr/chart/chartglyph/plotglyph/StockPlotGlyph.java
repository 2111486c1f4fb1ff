/*
 * Builds and draws a stock (candlestick) plot. layoutDataSeriesGlyph turns every non-null point of
 * series 0 into pixel shapes: a high-low line, an open/close body, and a volume bar on the second
 * axis when one exists. It also collects the closing positions for trend fitting. The up/down and
 * high-low colours and styles held in the fields are applied while those shapes are built, so
 * setters must run before layout. When an error image is set, layout is skipped and draw centres
 * that image instead.
 */
package com.fr.chart.chartglyph.plotglyph;

import com.fr.base.background.ColorBackground;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.base.ChartUtils;
import com.fr.chart.chartglyph.plotglyph.datasheetglyph.DataSheetGlyph;
import com.fr.chart.chartglyph.plotglyph.shapeglyph.FoldLine;
import com.fr.chart.chartglyph.plotglyph.shapeglyph.ShapeGlyph;
import com.fr.chart.legend.LegendItem;
import com.fr.chart.plot.datapoint.DataPoint4Stock;
import com.fr.chart.plot.dataseries.DataSeries;
import com.fr.chart.plot.datasheet.DataSheet;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * this class is to shown a stock map.
 * A stock map have a background and a axis.
 * It's 2 DoubleAxisGlyph layout type.
 */
public class StockPlotGlyph extends RectanglePlotGlyph{
    private static final long serialVersionUID = 3316033411141629460L;
    public static final String XML_TAG = "StockPlotGlyph";
    private Image errorImage;
    private String errorToopTip;

    /**
     * Style and colour for the high-low line, used only when a point has no opening price. When a
     * body is drawn, the line takes the body's fill colour instead.
     */
    private int highLowLineStyle = 1;
    private Color highLowLineColor = Color.gray;
    private int upBarBorderLineStyle = 1;
    private Color upBarBorderLineBackground = Color.red;
    private Color upBarBackground = Color.red;
    private int downBarBorderLineStyle = 1;
    private Color downBarBorderLineBackground = Color.green;
    private Color downBarBackground = Color.green;

    public StockPlotGlyph(){
    }

    /**
     * Set the errorImage.
     */
    public void setErrorImage(Image image) {
        this.errorImage = image;
    }

    /**
     * Get the errorImage.
     */
    public Image getErrorImage() {
		return errorImage;
	}

    /**
     * Set the ErrorToopTip.
     */
    public void setErrorToopTip(String toopTip) {
        this.errorToopTip = toopTip;
    }

    /**
     * Get the errorToopTip.
     */
    public String getErrorToopTip() {
        return this.errorToopTip;
    }

    public void setUpBarBorderLineStyle(int style) {
        upBarBorderLineStyle = style;
    }


    public void setUpBarBorderLineBackground(Color color) {
        upBarBorderLineBackground = color;
    }


    public void setUpBarBackground(Color color) {
        upBarBackground = color;
    }


    public void setDownBarBorderLineStyle(int style) {
        downBarBorderLineStyle = style;
    }


    public void setDownBarBorderLineBackground(Color color) {
        downBarBorderLineBackground = color;
    }


    public void setDownBarBackground(Color color) {
        downBarBackground = color;
    }

    /**
     * layout the axis glyph elements.
     * @param lenValue the relative.
     */
    public void layoutAxisGlyph(int lenValue){
        // The second axis carries trading volume; it stays null when the chart has no volume axis.
        layoutDoubleAxisGlyph(getxAxisGlyph(),getyAxisGlyph(),getSecondAxisGlyph(),lenValue);
    }

    /**
     * layout the data sheet glyph elements
     * @param dataSheetGlyph the data sheet glyph need to layout
     */
    public void doLayout(DataSheetGlyph dataSheetGlyph){
        // beginX is the absolute x where the category axis starts. With plot x 50 and axis offset
        // 30 it is 80.
        dataSheetGlyph.setBeginX(getxAxisGlyph().getBounds().getX() + this.getBounds().getX());
        dataSheetGlyph.setUnitLength(getxAxisGlyph().getUnitLen());
        Rectangle2D rect =  getBounds();
        // Shrinks or stretches the width so the right edge sits at the axis end. With beginX 80,
        // axis length 300 and plot x 50, the width becomes 330.
        rect.setRect(rect.getX(),rect.getY(),
                dataSheetGlyph.getBeginX() + getxAxisGlyph().getAxisLength() - rect.getX(),
                rect.getHeight());
        setBounds(rect);
        dataSheetGlyph.setCrossValue(getxAxisGlyph().getCrossValue());
        dataSheetGlyph.setArrowValue(getxAxisGlyph().getArrowValue());

    }

    /**
     * create the datasheetGlyph.
     * @param dataSheet the datasheet need to get info.
     * @param legendItems the legendItem need to create datasheetGlyph element.
     * @return the datasheetGlyph create by the dataSheet and the legendItems.
     */
    public DataSheetGlyph createDataSheetGlyph( DataSheet dataSheet, LegendItem[] legendItems) {
        DataSheetGlyph datasheetGlyph;
        // Legend items reach the data sheet glyph only when its legend is visible.
        if (dataSheet.isLegendVisible()){
            datasheetGlyph = new DataSheetGlyph(this,legendItems);
        }else{
            datasheetGlyph = new DataSheetGlyph(this);
        }

        datasheetGlyph.setFont(dataSheet.getFont());
        datasheetGlyph.setGeneralInfo(dataSheet);
        return datasheetGlyph;
    }


    /**
     * Make layout the series glyph.
     */
    public void layoutDataSeriesGlyph(int lenValue) {
        // With an error image nothing is laid out, and draw shows the image in place of the
        // series.
        if(getErrorImage() != null){
            return;
        }

        GeneralPath dataLabelBoundsPath = new GeneralPath();

        // Volume bars grow from this second-axis value. It stays 0 when there is no second axis,
        // though it is only read when volume exists.
        double yOrigin = 0; //以y轴值为0对应的那个点作为绘制柱形的基准点
        if (getSecondAxisGlyph()!= null){
            yOrigin = getSecondAxisGlyph().getCrossValueInPlot();
        }

        double unitLen = getxAxisGlyph().getUnitLen();       //单位长度
        //计算柱形的宽度
        double barWidth = unitLen - (int)(unitLen/2);
        if (barWidth < 1){
            barWidth = 1;
        }
        // The volume bar width is the body width truncated to whole pixels, so 1.5 becomes 1.
        double doubleBarWidth = (int)barWidth ;
        //计算绘制趋势线所需数据
        int n  = 0; //数据点的个数
        DataSeries dataSeries = getSeries(0);
        // First pass only counts the non-null points, to size the arrays that the second pass
        // fills with the same null test.
        for (int i = 0; i < dataSeries.getDataPointCount(); i++) {
            if (!dataSeries.getDataPoint(i).isValueIsNull()){
                n ++;
            }
        }
        double xValue[] = new double[n];
        double yValue[] = new double[n];
        //开始绘制股价图
        DataPoint4Stock dataPoint;
        int j = 0;
        int dataPointLen = dataSeries.getDataPointCount();
        for (int i = 0; i < dataPointLen; i++) {
            dataPoint = (DataPoint4Stock) dataSeries.getDataPoint(i);

            if(!dataPoint.isValueIsNull()){
                //获取数据点的值(数组)
                double stockValues[] = dataPoint.getStockValues();
                //获取数据点的成交量和各个价格
                double tradingQuantity = getSecondAxisGlyph() == null ? java.lang.Double.NaN : stockValues[0];
                double openingPrice = stockValues[1];
                double highestPrice = stockValues[2];
                double lowestPrice = stockValues[3];
                double quotePrice = stockValues[4];

                Point2D point2D;
                //获取横坐标值
                point2D = getxAxisGlyph().getPoint2D(i+0.5);
                float xPos = (float)point2D.getX();

                //获取每个数据点的实际坐标值
                point2D = getyAxisGlyph().getPoint2D(highestPrice);
                float highestPricePos = (float)point2D.getY();
                //如果它的值超过了边际的值,取边际的值
                highestPricePos = getValueInBounds(highestPricePos);

                point2D = getyAxisGlyph().getPoint2D(lowestPrice);
                float lowestPricePos = (float)point2D.getY();
                //如果它的值超过了边际的值,取边际的值
                lowestPricePos = getValueInBounds(lowestPricePos);

                point2D = getyAxisGlyph().getPoint2D(openingPrice);
                float openingPricePos = (float)point2D.getY();
                openingPricePos = getValueInBounds(openingPricePos);

                point2D = getyAxisGlyph().getPoint2D(quotePrice);
                float quotePricePos = (float)point2D.getY();
                quotePricePos = getValueInBounds(quotePricePos);
 
                //画高低线
                FoldLine foldLine = new FoldLine();
                GeneralPath line = new GeneralPath(Path2D.WIND_NON_ZERO);
                line.moveTo(xPos,highestPricePos);
                line.lineTo(xPos,lowestPricePos);
                foldLine.setGeneralPath(line);

                dataPoint.setHighLowLine(foldLine);
                
                ShapeGlyph barGlyph = new ShapeGlyph();
                dataPoint.setDrawImpl(barGlyph);

                //判断成交量,开盘价是否有空值 barRectangle是柱形区域的位置
                Rectangle2D.Double barRectangle = null;
                // Taken when volume, opening price or both are present; the else branch handles
                // both being missing.
                if (!(java.lang.Double.isNaN(tradingQuantity) && java.lang.Double.isNaN(openingPrice))){
                    //没有开盘价时柱形处于middle，只画出收盘价格一线
                    barRectangle = new Rectangle2D.Double(xPos - barWidth, quotePricePos, barWidth, 1);

                    // No volume but an opening price exists, so a coloured body is drawn without a
                    // volume bar.
                    if (java.lang.Double.isNaN(tradingQuantity)){
                        dealUpDown(openingPricePos, quotePricePos, xPos, foldLine, barGlyph,barWidth,null);
                    }else{
                        double yPos;
                        //柱形较大的值对应坐标四边形Y轴坐标实际像素值较小
                        point2D = getSecondAxisGlyph().getPoint2D(tradingQuantity);
                        yPos = point2D.getY();
                        // Height is the pixel distance from the origin to the volume value. With
                        // origin at y 300 and volume at y 220, the bar spans 220 to 300 and is 80
                        // high.
                        double height = getSecondAxisGlyph().getPoint2D(yOrigin).getY() - yPos;
                        ShapeGlyph volumeGlyph = new ShapeGlyph();
                        volumeGlyph.setShape(new Rectangle2D.Double(xPos - doubleBarWidth / 2, yPos, doubleBarWidth, height));
                        dataPoint.setVolumeGlyph(volumeGlyph);
                        // Volume bar conditions are applied before dealUpDown. dealUpDown later
                        // overwrites the volume bar's background with the up or down colour.
                        volumeGlyph.dealCondition(getConditionCollection(),dataPoint);
                        // Volume exists but there is no opening price, so only a 1-pixel mark at
                        // the closing price is drawn, styled as a plain high-low point.
                        if (java.lang.Double.isNaN(openingPrice)){
                            barGlyph.setShape(barRectangle);
                            barGlyph.dealCondition(getConditionCollection(),dataPoint);
                            foldLine.getLineStyleInfo().getAttrLineColor().setSeriesColor(highLowLineColor);
                            foldLine.getLineStyleInfo().getAttrLineStyle().setLineStyle(highLowLineStyle);
                        }else{
                            dealUpDown(openingPricePos,quotePricePos,xPos,foldLine,barGlyph,barWidth,volumeGlyph);
                        }
                    }
                }else { //成交量和开盘价均是空值，柱形处于middle
                    barRectangle = new Rectangle2D.Double(xPos - barWidth, quotePricePos, barWidth, 1);
                    barGlyph.setShape(barRectangle);
                    barGlyph.dealCondition(getConditionCollection(),dataPoint);
                    foldLine.getLineStyleInfo().getAttrLineColor().setSeriesColor(highLowLineColor);
                    foldLine.getLineStyleInfo().getAttrLineStyle().setLineStyle(highLowLineStyle);
                }

                dealDataPointLabelBounds(dataPoint, dataLabelBoundsPath, lenValue);
                // The trend data uses pixel positions, not prices, and only non-null points, so j
                // ends equal to n.
                xValue[j] = xPos;
                yValue[j] = quotePricePos;
                j++;
                
            }

        }
        // The collected closing positions are handed over with 0 as the third argument. The point
        // labels are then ordered after every point has been processed.
        trendLineFitting(xValue, yValue, 0);
        dealLabelBoundsInOrder();
    }

    /*
     *如果它的值超过了边际的值,取边际的值
     */
    private float getValueInBounds(float valuePos){
        // Clamps a pixel y to the range 0 to plot height. With height 200, -15 becomes 0 and 230
        // becomes 200. NaN passes unchanged because both comparisons are false.
        if (valuePos < 0) {
            valuePos = 0;
        }
        if (valuePos > getBounds().getHeight()){
            valuePos = (float)getBounds().getHeight();
        }
        return valuePos;
    }

    /**
     * 收盘是否大于开盘的比较，画出柱形的位置应该处于什么位置.
     */
    private void dealUpDown(double openingPricePos, double quotePricePos, double xPos, FoldLine foldLine,
                            ShapeGlyph areaRender, double barWidth,ShapeGlyph volumeRender){

        // Compares pixel positions, not prices. A larger openingPricePos means the open sits lower
        // on screen than the close, so the body spans from the close down to the open and takes
        // the up colours.
        if (openingPricePos > quotePricePos){
            //收盘价小于开盘，柱形处于上
            Rectangle2D.Double barRectangle = new Rectangle2D.Double(xPos - barWidth/2, quotePricePos,barWidth,
                    openingPricePos - quotePricePos);
            areaRender.setBackground(ColorBackground.getInstance(upBarBackground));
            areaRender.setBorderColor(upBarBorderLineBackground);
            areaRender.setBorderStyle(upBarBorderLineStyle);
            areaRender.setShape(barRectangle);
            // The high-low line is tinted with the body fill colour, so line and body match.
            foldLine.getLineStyleInfo().getAttrLineColor().setSeriesColor(upBarBackground);
            // volumeRender is null when the point has no volume bar.
            if (volumeRender != null){
                volumeRender.setBackground(ColorBackground.getInstance(upBarBackground));
            }
        }else{
            //收盘价大于开盘，柱形处于下
            Rectangle2D.Double barRectangle = new Rectangle2D.Double(xPos - barWidth/2, openingPricePos,barWidth,
                    quotePricePos - openingPricePos);
            areaRender.setBackground(ColorBackground.getInstance(downBarBackground));
            areaRender.setBorderColor(downBarBorderLineBackground);
            areaRender.setBorderStyle(downBarBorderLineStyle);
            areaRender.setShape(barRectangle);
            foldLine.getLineStyleInfo().getAttrLineColor().setSeriesColor(downBarBackground);
            if (volumeRender != null){
                volumeRender.setBackground(ColorBackground.getInstance(downBarBackground));
            }
        }
    }


	/**
	 * 绘图
	 */
	public void draw(Graphics g, int outBounds) {
        Graphics2D graphics = (Graphics2D) g;
        // Translating to the plot origin lets the image be centred in local coordinates. With
        // width 400 and image width 100, x is 150.
        graphics.translate(getBounds().getX(),getBounds().getY());
        //draw image
        if(errorImage != null){
            int x = (int)(getBounds().getWidth() - errorImage.getWidth(null)) / 2;
            int y = (int)(getBounds().getHeight() - errorImage.getHeight(null)) / 2;
            graphics.drawImage(errorImage, x, y, null);
        }
        // The translation is undone before super.draw so the parent draws in the coordinates it
        // received.
        graphics.translate(-getBounds().getX(),-getBounds().getY());
        super.draw(graphics,outBounds);
	}

    /**
     * Judges that two object are equals.
     */
    public boolean equals(Object obj) {
        // Only a type check is added on top of the parent comparison.
        return (obj instanceof StockPlotGlyph) && super.equals(obj);
    }


    /**
     * Clone.
     */
    public Object clone() throws CloneNotSupportedException {
        return (StockPlotGlyph)super.clone();
    }


    /**
     * 返回JSON对象
     * @exception JSONException
     * @return        JSON Object in JS
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = super.toJSONObject();

        // The image is written through ChartUtils only when present; the tooltip key is always
        // put.
        if (errorImage != null) {
        	ChartUtils.image2JS(jo, errorImage);
        }
        jo.put("errorToopTip", errorToopTip);

        // Line styles are always written, but each colour is written only when it is non-null, as
        // a CSS colour string.
        jo.put("upBarBorderLineStyle", upBarBorderLineStyle);
        if (upBarBorderLineBackground != null) {
            jo.put("upBarBorderLineBackground", Utils.javaColorToCSSColor(upBarBorderLineBackground));
        }

        if (upBarBackground != null) {
            jo.put("upBarBackground", Utils.javaColorToCSSColor(upBarBackground));
        }

        jo.put("downBarBorderLineStyle", downBarBorderLineStyle);
        if (downBarBorderLineBackground != null) {
            jo.put("downBarBorderLineBackground", Utils.javaColorToCSSColor(downBarBorderLineBackground));
        }

        if (downBarBackground != null) {
            jo.put("downBarBackground", Utils.javaColorToCSSColor(downBarBackground));
        }

        jo.put("highLowLineStyle", highLowLineStyle);
        if (highLowLineColor != null) {
            jo.put("highLowLineColor", Utils.javaColorToCSSColor(highLowLineColor));
        }

        return jo;
    }

    /**
     * 返回PlotType
     * @return        java.lang.String
     */
    public String getPlotGlyphType() {
        return XML_TAG;
    }


}
