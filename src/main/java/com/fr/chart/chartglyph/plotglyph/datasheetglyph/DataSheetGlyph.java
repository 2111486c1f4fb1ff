/*
 * Draws a data table: a header row of category names, then one row per series holding its legend
 * item or name in a left column and its values in columns of width unitLength starting at beginX.
 * Series are copied from a PlotGlyph and legend items are cloned, and doLayout passes the sheet to
 * the plot glyph for layout. getPrefferedSize measures the name column and also sets the row
 * height field, which draw obtains through drawBoundsNearTop before its row-based steps run. Shown
 * columns begin at the category given by crossValue and stop before arrowValue.
 */
package com.fr.chart.chartglyph.plotglyph.datasheetglyph;

import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.DoubleDimension2D;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.attr.TextAttr;
import com.fr.chart.base.GlyphUtils;
import com.fr.chart.chartglyph.plotglyph.PlotGlyph;
import com.fr.chart.chartglyph.plotglyph.shapeglyph.RectangleGlyph;
import com.fr.chart.legend.LegendItem;
import com.fr.chart.plot.datapoint.DataPoint;
import com.fr.chart.plot.datapoint.DataPoint4Stock;
import com.fr.chart.plot.dataseries.DataSeries;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.geom.Dimension2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 数据表.
 */
public class DataSheetGlyph extends RectangleGlyph {
	private static final long serialVersionUID = -6888178799836147561L;
	private List seriesList = new ArrayList();
	private LegendItem[] items;
	private FRFont font = null;
	private double beginX;// 数据表回到0点坐标
	private double unitLength;// 绘制时每单个列间隔的长度
	private double height;// 绘制时单个height间隔的高度
	private double crossValue; //category轴的横纵坐标交点在X轴的刻度编号
	private double arrowValue; //category轴的方向箭头在X轴的刻度编号
	/**
	 * Padding added to the name column's width and used as the left inset of each series label.
	 */
	private static double GAP = 4.0;

	public DataSheetGlyph() {
		super();
	}

	public DataSheetGlyph(PlotGlyph plotGlyph) {
		this(plotGlyph, null);
	}

	public DataSheetGlyph(PlotGlyph plotGlyph, LegendItem items[]) {
		super();
		setDataWithLegendItems(plotGlyph, items);
	}

	public int getSeriesSize() {
		return seriesList == null ? 0 : seriesList.size();
	}

	public DataSeries getSeries(int i) {
		return i > -1 && i < getSeriesSize() ? (DataSeries) seriesList.get(i) : null;
	}

	public int getCategoryCount() {
		// Category names and the column count come from the first series only; with no series the
		// count is 0.
		return getSeries(0) == null ? 0 : getSeries(0).getDataPointCount();
	}

	public Iterator selectableChildren() {
		return Collections.EMPTY_LIST.iterator();
	}

	public void setFont(FRFont font) {
		this.font = font;
	}

	public FRFont getFont() {
		// A null field falls back to the default font for drawing, but equals and toJSONObject
		// read the raw field.
		return this.font == null ? FRFont.getInstance() : this.font;
	}

	public double getBeginX() {
		return beginX;
	}

	public void setBeginX(double beginX) {
		this.beginX = beginX;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public void setCrossValue(double crossValue) {
		this.crossValue = crossValue;
	}

	public void setArrowValue(double arrowValue) {
		this.arrowValue = arrowValue;
	}

	public void setUnitLength(double unitLength) {
		this.unitLength = unitLength;
	}

	public Dimension2D getPrefferedSize(int rendererPart) {
		if (getSeriesSize() < 1) {
			return new Dimension();
		}
		// Double.MIN_VALUE is the smallest positive double, so both maxima effectively start from
		// zero; this also overwrites the height field that the draw steps use as the row height.
		height = Double.MIN_VALUE;
		double w = Double.MIN_VALUE;// 预留一个宽度
		Dimension2D itemPreSize = null;
		for (int i = 0; i < getSeriesSize(); i++) {
			itemPreSize = null;
			// Legend items are used only when there is exactly one per series; otherwise the
			// series name is measured as plain text.
			if (items != null && getSeriesSize() == items.length) {
				itemPreSize = items[i].prefferedSize(getFont(), rendererPart);
			} else {
				itemPreSize = GlyphUtils.calculateTextDimension(((DataSeries) getSeries(i)).getSeriesName(), new TextAttr(getFont()), rendererPart);
			}
			if (itemPreSize.getWidth() > w) {
				w = itemPreSize.getWidth();
			}
			if (itemPreSize.getHeight() > height) {
				height = itemPreSize.getHeight();
			}
		}
		height += 6;// 各行的高度加上点间隔高度
		// Example: labels of 40 by 12 and 55 by 14 give w 55 and height 14 + 6 = 20, so the size
		// is 59 by 20 * 3 = 60, one row per series plus the header row.
		return new DoubleDimension2D(w + GAP, height * (getSeriesSize() + 1));// 还原数据表时多加个空行
	}

	public void setDataWithLegendItems(PlotGlyph plotGlyph, LegendItem items[]) {
		initSeriesList(plotGlyph);
		// A null items array leaves any earlier items in place; given items are cloned so the
		// sheet does not share them with the caller.
		if (items != null) {
			try {
				this.items = new LegendItem[items.length];
				for (int i = 0; i < items.length; i++) {
					this.items[i] = (LegendItem) (items[i].clone());
				}
			} catch (CloneNotSupportedException e) {
				FRContext.getLogger().error(e.getMessage(), e);
			}
		}
	}

	public void setDataWithoutLegendItems(PlotGlyph plotGlyph) {
		initSeriesList(plotGlyph);
	}

	private void initSeriesList(PlotGlyph plotGlyph) {
		// A null plot glyph leaves the current series list untouched.
		if (plotGlyph != null) {
			seriesList = new ArrayList();
			int seriesNum = plotGlyph.getSeriesSize();
			for (int i = 0; i < seriesNum; i++) {
				// The list is rebuilt on each call, so only the given glyph's series are kept.
				seriesList.add(plotGlyph.getSeries(i));
			}
		}
	}

	public void doLayout(PlotGlyph plotGlyph) {
		plotGlyph.doLayout(this);
	}

	/**
	 * 绘制数据表
	 * 
	 * @param g
	 *            Graphics对象
	 * @param rendererPart
	 *            渲染平台
	 */
	public void draw(Graphics g, int rendererPart) {
		if (getSeriesSize() < 1) {
			return;
		}
		Color oldColor = g.getColor();
		// The copy is widened by drawBoundsNearTop to cover the whole table and then restored as
		// the bounds by renewBounds; that step also sets the row height, so the line and label
		// steps must come after it.
		Rectangle2D oldRectangle = (Rectangle2D) getBounds().clone();

		drawBoundsNearLeft(g, rendererPart);
		drawBoundsNearTop(g, oldRectangle, rendererPart);
		renewBounds(oldRectangle);
		drawBounsdLine(g);
		drawHorizontalLineAndSeriese(g, rendererPart);
		drawLabel4Category(g, rendererPart);
		drawLabel4DataPoint(g, rendererPart);

		g.setColor(oldColor);
	}

	private void drawBoundsNearLeft(Graphics g, int rendererPart) {
		// Rectangle2D分类部分
		Rectangle2D newRectangle = getBounds();
		// Keeps Y and height but starts the box at beginX with one unitLength per category,
		// outlining the value columns.
		newRectangle.setRect(beginX, newRectangle.getY(), unitLength * getCategoryCount(), newRectangle.getHeight());
		setBounds(newRectangle);
		super.draw(g, rendererPart);
	}

	private void drawBoundsNearTop(Graphics g, Rectangle2D newRectangle, int rendererPart) {
		// Rectangle 系列名称部分
		Rectangle2D oldRectangle = getBounds();
		// Example: beginX 100, a name column 59 wide, unitLength 30 and 4 categories give x 41 and
		// w 59 + 120 = 179.
		double x = beginX - getPrefferedSize(rendererPart).getWidth();// 数据表起点往左预留是, 等于系列名称部分预留的长度
		// 预留的长度= 系列名称的最大长度+宽度间隔
		double w = getPrefferedSize(rendererPart).getWidth() + unitLength * getCategoryCount();
		newRectangle.setRect(x, newRectangle.getY(), w, newRectangle.getHeight());
		// The copy becomes the whole table, while the drawn box drops one row height from the top,
		// outlining the series rows below the header across the full width.
		oldRectangle.setRect(newRectangle.getX(), oldRectangle.getY() + height, newRectangle.getWidth(), oldRectangle.getHeight() - height);
		setBounds(oldRectangle);
		super.draw(g, rendererPart);
	}

	private void renewBounds(Rectangle2D oldRectangle) {
		Rectangle2D newRectangle = getBounds();
		newRectangle.setRect(oldRectangle);
		setBounds(newRectangle);
	}

	private void drawBounsdLine(Graphics g) {
		g.setColor(getBorderColor());
		Rectangle2D r = getBounds();
		// Separators step from beginX by unitLength to the right edge; with the example above they
		// fall at 100, 130, 160, 190 and 220, one more than the category count.
		for (double x = beginX; x <= r.getX() + r.getWidth(); x += unitLength) {
			GraphHelper.draw(g, new Line2D.Double(x, r.getY(), x, r.getY() + r.getHeight()), 1);
		}
	}

	private void drawHorizontalLineAndSeriese(Graphics g, int rendererPart) {
		Rectangle2D r = getBounds();
		Dimension2D itemPreSize = null;
		for (int i = 0; i < getSeriesSize(); i++) {
			// Row 0 is the category header, so series i goes in row i + 1 with a rule along that
			// row's top edge; its label is inset by GAP and centred vertically in the row.
			GraphHelper.draw(g, new Line2D.Double(r.getX(), r.getY() + height * (i + 1), r.getX() + r.getWidth(), r.getY() + height * (i + 1)), 1);
			if (items != null && getSeriesSize() == items.length) {
				itemPreSize = items[i].prefferedSize(getFont(), rendererPart);
				items[i].setBounds(new Rectangle2D.Double(r.getX() + GAP, r.getY() + height * (i + 1) + (height - itemPreSize.getHeight()) / 2.0, itemPreSize.getWidth(), itemPreSize.getHeight()));
				items[i].draw(g, getFont(), rendererPart);
			} else {
				String seriesName = ((DataSeries) getSeries(i)).getSeriesName();
				itemPreSize = GlyphUtils.calculateTextDimension(seriesName, new TextAttr(getFont()), rendererPart);
				GlyphUtils.drawLabel(g, seriesName, new TextAttr(getFont()), new Rectangle2D.Double(r.getX() + GAP, r.getY() + height * (i + 1) + (height - itemPreSize.getHeight()) / 2.0,
						itemPreSize.getWidth(), itemPreSize.getHeight()), rendererPart);
			}
		}
	}

	private void drawLabel4Category(Graphics g, int rendererPart) {
		Rectangle2D r = getBounds();
		// Categories at or past arrowValue are not shown, and the rest shift left by crossValue
		// with truncation toward zero: crossValue 1 and arrowValue 4 put categories 1 to 3 in
		// columns 0 to 2 and skip category 0, while crossValue 0.5 still keeps category 0 in
		// column 0.
		for (int i = 0; i < getCategoryCount()&&i < arrowValue; i++) {
			int newI = (int) (i - crossValue); //split轴从交点开始展开
			if (newI >= 0) {
				String categoryName = getSeries(0).getDataPoint(i).getCategoryName();
				Dimension2D dim = GlyphUtils.calculateTextDimension(categoryName, new TextAttr(getFont()), rendererPart); 
				GlyphUtils.drawLabel(g, categoryName, new TextAttr(getFont()), new Rectangle2D.Double(beginX + newI * unitLength + (unitLength - dim.getWidth()) / 2, 
						r.getY() + (height - dim.getHeight()) / 2, dim.getWidth(), dim.getHeight()), rendererPart); 
			}
		}
	}

	private void drawLabel4DataPoint(Graphics g, int rendererPart) {
		Rectangle2D r = getBounds();
		for (int i = 0; i < getSeriesSize(); i++) {
			DataSeries series = getSeries(i);
			for (int j = 0; j < getCategoryCount()&&j < arrowValue; j++) {
				DataPoint dataPoint = series.getDataPoint(j);
				int newI = (int) (j - crossValue); //split轴从交点开始展开，需重新计算j值
				// Null values leave the cell blank; each label is centred in the cell at the
				// series' row and the shifted column used for category names.
				if (newI >= 0 && !dataPoint.isValueIsNull()) {
					String dis = String.valueOf(dataPoint.getValue());
					if (dataPoint instanceof DataPoint4Stock) {
						// Stock points show element 4 of their stock values instead of getValue().
						dis = String.valueOf(((DataPoint4Stock) dataPoint).getStockValues()[4]);
					}
					Dimension2D dim = GlyphUtils.calculateTextDimension(dis, new TextAttr(getFont()), rendererPart); 
					GlyphUtils.drawLabel(g, dis, new TextAttr(getFont()), new Rectangle2D.Double(beginX + newI * unitLength + (unitLength - dim.getWidth()) / 2, 
							r.getY() + height * (i + 1) + (height - dim.getHeight()) / 2, dim.getWidth(), dim.getHeight()), rendererPart);
				}
			}
		}
	}

	public Object clone() throws CloneNotSupportedException {
		DataSheetGlyph dataSheet = (DataSheetGlyph) super.clone();
		// Items are cloned one by one because drawHorizontalLineAndSeriese sets their bounds,
		// which would otherwise move the original's items too.
		if (items != null) {
			dataSheet.items = new LegendItem[items.length];
			
			for (int i = 0; i < items.length; i++) {
				dataSheet.items[i] = (LegendItem) items[i].clone();
			}
		}
		
		return dataSheet;
	}
	
	public boolean equals(Object other) {
		return other instanceof DataSheetGlyph
			&& super.equals(other)
			&& ComparatorUtils.equals(((DataSheetGlyph)other).seriesList, seriesList)
			&& ComparatorUtils.equals(((DataSheetGlyph)other).items, items)
			&& ComparatorUtils.equals(((DataSheetGlyph)other).font, font);
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject config = super.toJSONObject();
		// Items are written only when there is at least one, and the font only when set
		// explicitly, not the fallback from getFont.
		if (items != null && items.length > 0) {
			JSONArray itemArray = new JSONArray();
			for (int i = 0; i < items.length; i++) {
				itemArray.put(items[i].toJSONObject());
			}

			config.put("items", itemArray);
		}
		if (font != null) {
			config.put("font", font.toJSONObject());
		}
		return config;
	}
}
