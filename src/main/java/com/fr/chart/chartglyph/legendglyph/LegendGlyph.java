/*
 * Lays out and paints a chart legend as a rectangular glyph. layoutLegendAndRefreshChartBounds
 * takes the chart area, computes the legend rectangle, places every item inside it, then shrinks
 * the chart area to make room for the legend plus a gap on each side. The legend's size is either
 * the items' preferred size at the current font, or, with autoAdjustSize, a fixed fraction of the
 * chart with the font grown to fill it. Item bounds are relative to the legend's origin, so draw
 * translates to the legend bounds before painting the items.
 */
package com.fr.chart.chartglyph.legendglyph;

import com.fr.base.ArrayUtils;
import com.fr.base.FRFont;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.DoubleDimension2D;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.base.ChartUtils;
import com.fr.chart.chartglyph.plotglyph.shapeglyph.RectangleGlyph;
import com.fr.chart.legend.LegendItem;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.Iterator;

/**
 * 得到图例.
 */
public class LegendGlyph extends RectangleGlyph {
	private static final long serialVersionUID = 8315404889874481890L;
	/**
	 * Spacing between neighbouring items and between the items and the inner edge of the border.
	 */
	private static final int MARGIN = 2;
	/**
	 * Added to the border line's thickness to give the inset w on each side of the legend.
	 */
	private static final int BORDER_WIDTH = 3;

	private LegendItem[] items;
	private FRFont font;
	
	// 图例位置: 1 上, 2 左, 3 下, 4 右
	private int position = 4;

	private boolean autoAdjustSize = false;

    /**
     * Shared by all legends: the gap is 3% of the chart width for side legends and 3% of its
     * height for top or bottom legends.
     */
    private static double glyphGapScale = 0.03;
	/**
	 * 构造函数.
	 */
	public LegendGlyph() {
	}

	/**
	 * 构造函数
	 * @param items 图例条目
	 */
	public LegendGlyph(LegendItem[] items) {
		setItems(items);
	}

	/**
	 * 设置图例条目.
	 * @param items 图例条目
	 */
	public void setItems(LegendItem[] items) {
		this.items = items;
	}

	/**
	 * 返回图例条目.
	 * @return 返回图例条目对象.
	 */
	public LegendItem[] getItems() {
		return this.items;
	}

	/**
	 * 设置Font.
	 * @param fRFont 字体
	 */
	public void setFont(FRFont fRFont) {
		this.font = fRFont;
	}

	/**
	 * 返回Font.
	 * @return 返回Font.
	 */
	public FRFont getFont() {
		return this.font;
	}

	/**
	 * 设置位置信息
	 * @param position 位置
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * 返回位置信息.
	 * @return 返回位置信息.
	 */
	public int getPosition() {
		return this.position;
	}

	/**
	 * A legend offers no selectable children, so an empty iterator is returned.
	 */
	public Iterator selectableChildren() {
		return Collections.EMPTY_LIST.iterator();
	}

	/**
	 * 绘制.
	 * @param graphics 画笔
	 * @param resolution 分辨率
	 */
	public void draw(Graphics graphics, int resolution) {
		super.draw(graphics, resolution);
		Graphics2D g2d = (Graphics2D) graphics;
		Shape oldClip = g2d.getClip();
		// Clips to the legend bounds intersected with the current clip's bounding box; when there
		// is no clip, Graphics2D.clip(null) clears it instead.
		g2d.clip(oldClip == null ? null : oldClip.getBounds2D().createIntersection(getBounds()));
		// Item bounds start at (w + MARGIN, w + MARGIN) in legend-local coordinates, so the origin
		// moves to the legend corner; the translate and the clip are undone afterwards.
		g2d.translate(bounds.getX(), bounds.getY());
		if (getItems() != null) {
			for (int i = 0; i < getItems().length; i++) {
				getItems()[i].draw(g2d, font, resolution);
			}
		}
		g2d.translate(-bounds.getX(), -bounds.getY());
		g2d.setClip(oldClip);

	}

	/**
	 * 布局legend并且刷新图表边界
	 * @param r 图表区域
	 * @param resolution 分辨率
	 */
	public void layoutLegendAndRefreshChartBounds(Rectangle2D r, int resolution) {
		// The legend rectangle must be computed from r before refreshChartBoundsWithLegendBounds
		// changes r in place.
		Rectangle2D rectangle = layoutLegendBounds(r, resolution);
		refreshItemBoundsWithLegendBounds(rectangle, resolution);
		refreshChartBoundsWithLegendBounds(r, rectangle);
		setBounds(ChartUtils.rectangle2RoundRectangle(rectangle, isRoundBorder()));
	}

	private Rectangle2D layoutLegendBounds(Rectangle2D r, int resolution) {
		double x = getLegendX(r, resolution);
		double y = getLegendY(r, resolution);
		double width = getLegendWidth(r, resolution);
		double height = getLegendHeight(r, resolution);
		Rectangle2D.Double rectangle = new Rectangle2D.Double(x, y, width, height);
		// The rectangle from the chart fractions is then shrunk to the items' size at the largest
		// font that fits.
		if(isAutoAdjustSize()){
		    calculateBounds4Font(rectangle, resolution);			
		}
		return rectangle;
	}
	
	private void refreshChartBoundsWithLegendBounds(Rectangle2D r, Rectangle2D rectangle) {
		r.setFrame(refreshChartBoundsXWithLegendBounds(r, rectangle), refreshChartBoundsYWithLegendBounds(r, rectangle),
				   refreshChartBoundsWidthWithLegendBounds(r, rectangle), refreshChartBoundsHeightWithLegendBounds(r, rectangle));
	}
	
	private double refreshChartBoundsXWithLegendBounds(Rectangle2D r, Rectangle2D rectangle) {
		if (getPosition() == 2) {
			// For a left legend the chart moves right by the legend width plus a gap on each side;
			// e.g. width 1000, gap 30 and legend 100 give x + 160.
			return r.getX() + getIntervalGap(r) * 2 + rectangle.getWidth();
		}
		
		return r.getX();
	}
	
	private double refreshChartBoundsYWithLegendBounds(Rectangle2D r, Rectangle2D rectangle) {
		if (getPosition() == 1) {
			return r.getY() + getIntervalGap(r) * 2 + rectangle.getHeight();
		}
		
		return r.getY();
	}
	
	private double refreshChartBoundsWidthWithLegendBounds(Rectangle2D r, Rectangle2D rectangle) {
		// Left and right legends take width from the chart, and top and bottom legends take
		// height; with the example above the width becomes 840.
		if (getPosition() == 2 || getPosition() == 4) {
			return r.getWidth() - getIntervalGap(r) * 2 - rectangle.getWidth();
		}
		
		return r.getWidth();
	}
	
	private double refreshChartBoundsHeightWithLegendBounds(Rectangle2D r, Rectangle2D rectangle) {
		if (getPosition() == 3 || getPosition() == 1) {
			return r.getHeight() - getIntervalGap(r) * 2 - rectangle.getHeight();
		}
		
		return r.getHeight();
	}
	
	private double getIntervalGap(Rectangle2D r) {
		if (getPosition() == 4 || getPosition() == 2) {
			return r.getWidth() * glyphGapScale;
		}
		
		return r.getHeight() * glyphGapScale;
	}
	
	private double getLegendX(Rectangle2D r, int resolution) {
		if (getPosition() == 2) {
			return r.getX() + getIntervalGap(r);
		} else if (getPosition() == 4) {
			// A right legend sits one gap in from the right edge; top and bottom legends are
			// centred horizontally.
			return r.getX() + r.getWidth() - getIntervalGap(r) - getLegendWidth(r, resolution);
		} else {
			return r.getX() + (r.getWidth() - getLegendWidth(r, resolution)) / 2;
		}
	}
	
	private double getLegendY(Rectangle2D r, int resolution) {
		if (getPosition() == 1) {
			return r.getY() + getIntervalGap(r);
		} else if (getPosition() == 3) {
			// A bottom legend sits one gap above the bottom edge; side legends are centred
			// vertically.
			return r.getY() + r.getHeight() - getIntervalGap(r) - getLegendHeight(r, resolution);
		} else {
			return r.getY() + (r.getHeight() - getLegendHeight(r, resolution)) / 2;
		}
	}
	
	private double getLegendWidth(Rectangle2D r, int resolution) {
		if (isAutoAdjustSize()) {
			// Side legends take 10% of the chart width and 40% of its height, and top or bottom
			// legends take 40% and 10%.
			return r.getWidth() * getLegendWidthScale4Chart();
		} else {
			return prefferedLegendSize(r, resolution).getWidth();
		}
	}
	
	private double getLegendWidthScale4Chart() {
		//图例宽度占图表宽度的比例
		return (getPosition() == 4 ||
				  getPosition() == 2) ? 0.10d : 0.40d;
	}
	
	private double getLegendHeight(Rectangle2D r, int resolution) {
		if (isAutoAdjustSize()) {
			return r.getHeight() * getLegendHeightScale4Chart();
		} else {
			return prefferedLegendSize(r, resolution).getHeight();
		}
	}
	
	private double getLegendHeightScale4Chart() {
		//图例高度占图表高度的比例
		return (getPosition() == 4 ||
				  getPosition() == 2) ? 0.40d : 0.10d;
	}
	
	/**
	 * 推荐的图例的大小
	 * @param rectangle 图形大小
	 * @param resolution 分辨率
	 * @return 大小尺寸
	 */
	public Dimension2D prefferedLegendSize(Rectangle2D rectangle, int resolution) {
		// A null or empty item array gives a zero size.
		if (ArrayUtils.isEmpty(getItems())) {
			return new Dimension();
		} 
		double itemWidthSum = 0;
		double itemMaxWidth = 0;
		double itemHeightSum = 0;
		double itemMaxHeight = 0;
		for (int i = 0; i < getItems().length; i++) {
			Dimension2D itemSize = getItems()[i].prefferedSize(font, resolution);
			itemWidthSum += itemSize.getWidth();
			itemHeightSum += itemSize.getHeight();
			itemMaxHeight = Math.max(itemMaxHeight, itemSize.getHeight());
			itemMaxWidth = Math.max(itemMaxWidth, itemSize.getWidth());
		}
		// w is the border thickness plus BORDER_WIDTH, counted on both sides below.
		int w = GraphHelper.getLineStyleSize(getBorderStyle()) + BORDER_WIDTH;
		//超出Chart大小时需要适当调整size大小
		double width, height;
		// Top or bottom legends lay the items in one row, with MARGIN before, between and after
		// them. If the row is wider than the chart, it wraps into ceil(width / chartWidth) rows;
		// e.g. 2500 in 1000 gives 3 rows, and the height becomes 2w + 4·MARGIN + 3·maxHeight.
		if (position == 1 || position == 3) { 
		    width = w * 2 + MARGIN * (getItems().length + 1) + itemWidthSum;
			height = w * 2 + MARGIN * 2 + itemMaxHeight;
			if(width > rectangle.getWidth()) {
				int lineCount = (int) Math.ceil(width / rectangle.getWidth());
			    width = rectangle.getWidth();
			    height = w * 2 + MARGIN * (lineCount + 1) + lineCount * itemMaxHeight;
			}
			// The final size never exceeds the chart rectangle in either dimension.
			if(height > rectangle.getHeight()) {
				height = rectangle.getHeight();
			}
	    } else {
			// Side legends stack the items in one column, wrapping into extra columns when it is
			// taller than the chart.
			height = w * 2 + MARGIN * (getItems().length + 1) + itemHeightSum;
		    width = w * 2 + MARGIN * 2 + itemMaxWidth;
		    if(height > rectangle.getHeight()) {
		    	int lineCount = (int) Math.ceil(height / rectangle.getHeight());
		    	width = w * 2 + MARGIN * (lineCount + 1) + lineCount * itemMaxWidth;
		    	height = rectangle.getHeight();
		    }
		    if(width > rectangle.getWidth()) {
		    	width = rectangle.getWidth();
		    }
	    }
				
		return new DoubleDimension2D(width, height);
	}

    /**
     * Expects a non-null font. It resets the font to size 1 and grows it one point at a time until
     * the preferred size stops being smaller than rect in both dimensions. The loop ends because
     * prefferedLegendSize clamps to rect.
     */
    public void calculateBounds4Font(Rectangle2D rect, int resolution) {
        if (ArrayUtils.isEmpty(getItems())) {
            return;
        }
        font = font.applySize(1.0F);
        Dimension2D legendSize = prefferedLegendSize(rect, resolution);
        while (legendSize.getHeight() < rect.getHeight() && legendSize.getWidth() < rect.getWidth()) {
            font = font.applySize(font.getSize() + 1);
            legendSize = prefferedLegendSize(rect, resolution);
        }
        // Rect is shrunk to the final size and recentred along the legend's long side,
        // horizontally for top or bottom and vertically for side legends.
        if (position == 1 || position == 3) {
            rect.setFrame(rect.getX() + (rect.getWidth() - legendSize.getWidth()) / 2, rect.getY(), legendSize.getWidth(), legendSize.getHeight());
        } else {
            rect.setFrame(rect.getX(), rect.getY() + (rect.getHeight() - legendSize.getHeight()) / 2, legendSize.getWidth(), legendSize.getHeight());
        }
    }

    /**
	 * 刷新图例 - 根据rectangle调整 布局
	 * @param rectangle 图例边界
	 * @param resolution 分辨率
	 */
	public void refreshItemBoundsWithLegendBounds(Rectangle2D rectangle, int resolution) {
		// Only the rectangle's width and height are used, since the positions are relative to the
		// legend.
		if (getItems() == null || getItems().length <= 0) {
			return;
		}
		int w = GraphHelper.getLineStyleSize(getBorderStyle()) + BORDER_WIDTH;
		double x = w + MARGIN;
		double y = w + MARGIN;
		double itemMaxWidth = 0;
		double itemMaxHeight = 0;
		for (int i = 0; i < getItems().length; i++) {
			Dimension2D itemSize = getItems()[i].prefferedSize(font, resolution);
			itemMaxHeight = Math.max(itemMaxHeight, itemSize.getHeight());
			itemMaxWidth = Math.max(itemMaxWidth, itemSize.getWidth());
			//超出Chart大小时需要适当调整Item位置
			if(x + itemSize.getWidth() > rectangle.getWidth()) {
				x = w + MARGIN;
				y = y + MARGIN + itemMaxHeight;
			} 
			// An item that would pass the bottom edge starts a new column, one widest-item width
			// further right, back at the top.
			if(y + itemSize.getHeight() > rectangle.getHeight()) {
				x = x + MARGIN + itemMaxWidth;
				y = w + MARGIN;
			}
			getItems()[i].setBounds(new Rectangle2D.Double(x, y, itemSize.getWidth(), itemSize.getHeight()));
			// Top or bottom legends advance along the row, and side legends advance down the
			// column.
			if(getPosition() == 1 || getPosition() == 3) {
				x += MARGIN + itemSize.getWidth();
			} else {
				y += MARGIN + itemSize.getHeight();
			}
		}
	}
	
	/**
	 * Bounds and style are compared by super; this adds the size mode, position, font and items.
	 */
	public boolean equals(Object o) {
	    return o instanceof LegendGlyph
	    	&& super.equals(o)
	        && ((LegendGlyph) o).autoAdjustSize == autoAdjustSize
	        && ((LegendGlyph) o).position == position
	        && ComparatorUtils.equals(((LegendGlyph) o).font, font)
	        && ComparatorUtils.equals(((LegendGlyph) o).items, items);
	}
	
	/**
	 * 转为json对象
	 * 
	 * @return json
	 * @throws JSONException json异常
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = super.toJSONObject();
		jo.put("position", position);
		jo.put("autoAdjustSize", autoAdjustSize);
		// Font and items are written only when present; an empty item array is omitted as well.
		if(font != null) {
		    jo.put("font", font.toJSONObject());			
		}
		if (items != null && items.length > 0) {
			JSONArray items4Json = new JSONArray();
			for (int i = 0; i < items.length; i++) {
				items4Json.put(items[i].toJSONObject());
			}
			jo.put("items", items4Json);
		}
		
		return jo;
	}

    public void setAutoAdjustSize(boolean autoAdjustSiz) {
        this.autoAdjustSize = autoAdjustSiz;
    }

    public boolean isAutoAdjustSize() {
        return autoAdjustSize;
    }

}
