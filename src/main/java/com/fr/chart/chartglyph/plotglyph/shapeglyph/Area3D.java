/*
 * Paints the front face of a 3D area chart on top of the folded-line body drawn by FoldLine3D.
 * draw lets the parent paint first, then fills the front polygon with a brightened series color
 * and puts the original color back. getFrontArea projects every point of the point list at the
 * glyph's z into one closed polygon. getShape joins that polygon with the parent's shape.
 */
package com.fr.chart.chartglyph.plotglyph.shapeglyph;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * 3D面积图的面
 */
public class Area3D extends FoldLine3D {

	private static final long serialVersionUID = 4316089814981343932L;

	/**
	 * 构造函数
	 */
    public Area3D() {
    }

	/**
	 * 构造函数
	 * @param z
	 * @param deep
	 */
    public Area3D(float z, float deep) {
        super(z, deep);
    }

	/**
	 * 构造函数
	 * @param z
	 * @param deep
	 */
    public Area3D(double z, double deep) {
        super(z, deep);
    }

	/**
	 * 画图
	 * @param g 画笔
	 * @param layers 层
	 */
    public void draw(Graphics g,int layers) {
    	// The parent body is painted first so that the front face fill lands on top of it.
    	super.draw(g, layers);

    	Color color = null;
        // The original color is kept in a local because the brighter one is written into the
        // shared ColorInfo itself, not into a copy.
        if (getColorInfo() != null && getColorInfo().getSeriesAttrColor().getSeriesColor() != null) { // 稍微加亮填充色.
            color = getColorInfo().getSeriesAttrColor().getSeriesColor();
            getColorInfo().getSeriesAttrColor().setSeriesColor(color.brighter());
        }

        getColorInfo().paint(g, getFrontArea());

        // Restoring matters because ColorInfo is changed in place; without this step each repaint
        // would brighten the series color again.
        if (color != null) {
            getColorInfo().getSeriesAttrColor().setSeriesColor(color);
        }
    }

	/**
	 * 获得正面面积
	 * @return area 正面面积
	 */
    private GeneralPath getFrontArea() {
        GeneralPath area = new GeneralPath();
        Point2D p;

        // Every point is projected at the same z from getZ(), so the front face lies in one plane
        // parallel to the screen.
        for (int i = 0; i < this.getPoint_list().size(); i++) {
            p = this.getProjection().projectee(((Point2D) this.getPoint_list().get(i)).getX(),
                                               ((Point2D) this.getPoint_list().get(i)).getY(), this.getZ());

            if (i == 0) {
                area.moveTo((float) p.getX(), (float) p.getY());
            }else {
                area.lineTo((float) p.getX(), (float) p.getY());
            }
        }

        // With an empty point list no segment has been added, and the path is returned without
        // closing.
        if (this.getPoint_list().size() > 0) {
            area.closePath();
        }
        return area;
    }

	/**
	 * 获得面积图的形状
	 * @return shape 面积图的形状
	 */
    public Shape getShape() {
        GeneralPath gp = this.getFrontArea();
        // Passing false keeps the parent's outline as separate subpaths instead of joining it to
        // the end of the front polygon.
        gp.append(super.getShape(), false);
        return gp;
    }

	/**
	 * 判断两个对象是否相等
	 * @param obj 对象
	 * @return 若对象为Area3D且父类判断相等时则返回true，否则返回false
	 */
    public boolean equals(Object obj) {
        // The type check is the only thing this level adds; all other comparison is done by the
        // parent.
        if (!(obj instanceof Area3D)) return false;

        if (!super.equals((Area3D) obj)) return false;

        return true;
    }
}
