/*
 * Draws a bubble-chart glyph as a translucent glossy circle described by a center and a radius.
 * Each setter for center or radius rebuilds the square bounds, and both draw and getShape read
 * those bounds. draw takes the alpha and series color from colorInfo and paints a radial ring
 * gradient, then a white highlight made of a curve and a half-disc, then a small rotated white
 * ellipse. The Graphics2D composite and paint are saved at the start and restored at the end.
 */
package com.fr.chart.chartglyph.plotglyph.shapeglyph;

import com.fr.chart.attr.ColorInfo;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.apache.batik.ext.awt.RadialGradientPaint;

/**
 * Bubble图的气泡
 */
 public class Bubble extends SpecialGlyph {

	private static final long serialVersionUID = -6475998623025879245L;

    // x坐标
	private double centerX = 0;
	
	// y坐标
	private double centerY = 0;
	
	// 半径
	private double radius = 0;
	
	// 颜色属性
	private ColorInfo colorInfo = new ColorInfo();
	
	/**
	 * A square of side 2*radius around the center; for example, center (50,40) and radius 10 give
	 * (40,30,20,20).
	 */
	private Rectangle2D bounds;
	    
	/**
	 * 构造函数
	 */
	public Bubble() {
		// The default bubble has radius 0, so draw paints nothing for it until a radius larger
		// than 1 is set.
		this(0, 0, 0);
	}
	
	/**
	 * 构造函数
	 * @param x x坐标
	 * @param y y坐标
	 * @param radius 半径
	 */
	public Bubble(double x, double y, double radius) {
		centerX = x;
		centerY = y;
		this.radius = radius;
		
		// Bounds are computed from the constructor arguments. The center and radius setters
		// recompute them, and getShape and the fill in draw use these bounds.
		this.setBounds(new Rectangle2D.Double(x - radius, y - radius, radius * 2, radius * 2));
	}

	/**
	 * 设置x坐标
	 * @param pa_x x坐标
	 */
	public void setCenterX(double pa_x) {
		this.centerX = pa_x;
		this.setBounds(new Rectangle2D.Double(centerX - radius, centerY - radius, radius * 2, radius * 2));
	}

	/**
	 * 获得x坐标
	 * @return x坐标
	 */
	public double getCenterX() {
		return centerX;
	}
	
	/**
	 * 设置y坐标
	 * @param pa_y y坐标
	 */
	public void setCenterY(double pa_y) {
		this.centerY = pa_y;
		this.setBounds(new Rectangle2D.Double(centerX - radius, centerY - radius, radius * 2, radius * 2));
	}
	
	/**
	 * 获得y坐标
	 * @return y坐标
	 */
	public double getCenterY() {
		return centerY;
	}
	
	/**
	 * 设置半径
	 * @param pa_r 半径
	 */
	public void setRadius(double pa_r) {
		this.radius = pa_r;
		this.setBounds(new Rectangle2D.Double(centerX - radius, centerY - radius, radius * 2, radius * 2));
	}
	
	/**
	 * 获得半径
	 * @return 半径
	 */
	public double getRadius() {
		return radius;
	}
	
	/**
	 * 设置颜色属性
	 * @param colorInfo 颜色属性
	 */
	public void setColorInfo(ColorInfo colorInfo) {
		this.colorInfo = colorInfo;
	}

	/**
	 * 获得颜色属性
	 * @return 颜色属性Bean
	 */
	public ColorInfo getColorInfo() {
		return colorInfo;
	}
	
	/**
	 * 设置Bounds
	 * @param bound bound
	 */
	private void setBounds(Rectangle2D bound) {
		this.bounds = bound;
	}

	/**
	 * 画图
	 * @param g 画笔
	 * @param layers 层
	 */
	public void draw(Graphics g,int layers) {
        // Any radius of 1 or less paints nothing, but getShape still returns the bounds for it.
        if(radius <= 1) {
            return;
        }
        
        Graphics2D g2d = (Graphics2D)g;
        
        // These are saved because the method changes the composite and paint below and has to hand
        // the context back unchanged.
        Composite  oc  = g2d.getComposite();
        Paint      op  = g2d.getPaint();

        // This alpha multiplies every layer drawn afterwards, including the per-stop alphas of the
        // gradients.
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, colorInfo.getSeriesAttrAlpha().getAlpha()));

        Color clr = colorInfo.getSeriesAttrColor().getSeriesColor();
        
        // The center up to half the radius stays fully transparent, and the alpha then rises
        // through 0.1, 0.3, 0.5 and 0.7 at the 0.7, 0.9, 0.95 and 1 fractions. This leaves a
        // see-through middle with a denser rim.
        RadialGradientPaint paint 
                    = new RadialGradientPaint(new Point2D.Double(centerX, centerY), 
                                              (float)radius, 
                                              new float[]{0, 0.5f, 0.7f, 0.9f, 0.95f, 1},
                                              new Color[]{new Color(clr.getRed() / 255F, clr.getGreen() / 255F, clr.getBlue() / 255F, 0),
                                                          new Color(clr.getRed() / 255F, clr.getGreen() / 255F, clr.getBlue() / 255F, 0),
                                                          new Color(clr.getRed() / 255F, clr.getGreen() / 255F, clr.getBlue() / 255F, 0.1f),
                                                          new Color(clr.getRed() / 255F, clr.getGreen() / 255F, clr.getBlue() / 255F, 0.3f),
                                                          new Color(clr.getRed() / 255F, clr.getGreen() / 255F, clr.getBlue() / 255F, 0.5f), 
                                                          new Color(clr.getRed() / 255F, clr.getGreen() / 255F, clr.getBlue() / 255F, 0.7f)});
        g2d.setPaint(paint);

        // A 360-degree arc over the square bounds fills the whole circle.
        Arc2D arc = new Arc2D.Double(bounds, 0, 360, Arc2D.OPEN);
        
        g2d.fill(arc);
        // The bounds are cut to ints here; r is the width clamped to at least 1 and only sizes the
        // highlight gradient.
        int minx = (int)bounds.getX();
        int miny = (int)bounds.getY();
        int width = (int)bounds.getWidth();
        int r = width <= 0 ? 1 : width;
        
        // These coordinates are relative to the top-left corner of the bounds, matching the
        // translate below. For bounds (40,30,20,20): x=10, y=10, br=10.
        double x  = arc.getCenterX() - minx;
        double y  = arc.getCenterY() - miny;
        double br = arc.getWidth() / 2;
        g2d.translate(minx, miny);
        GeneralPath gp = new GeneralPath();
        // The curve runs from (0, y-1) to (x+br, y-1) with its control point at (x, y+br). In the
        // example that is (0,9) to (20,9) through (10,20), which bulges into the lower half.
        float p1x = 0;
    	float p1y = (float) (y - 1);
        float p2x = (float) x;
        float p2y = (float) (y + br);
        float px = (float) (x + br);
        float py = (float) (y - 1);
        gp.moveTo(p1x, p1y);
        gp.quadTo(p2x, p2y, px, py);
        // The highlight gradient is centered at the bounds corner, which is now the origin, with
        // radius 0.75*r (15 for r=20). It fades from white at 0.4 alpha to 0.1.
        paint 
        = new RadialGradientPaint(new Point2D.Double(0, 0), 
                                  (float)(1.5 * r / 2), 
                                  new float[]{0, 1f},
                                  new Color[]{new Color(1,1, 1, 0.4f),
                									  new Color(1, 1, 1, 0.1f)});
        g2d.setPaint(paint);
        g2d.fill(gp);
        // This is the upper half-disc over the same square, from 0 to 180 degrees; together with
        // the curve it forms the highlight.
        g2d.fill(new Arc2D.Double(0, 0, br * 2, br * 2, 0, 180, Arc2D.OPEN));
        // The translation is undone before the specular spot, which is placed in the original
        // coordinates.
        g2d.translate(-minx, -miny);
        
        g2d.setPaint(new Color(1, 1, 1, 0.7f));
        // A quarter-pi rotation against the y-down axis turns the point above the center toward
        // the upper left. The ellipse is 0.3*radius by 0.2*radius and sits 0.9*radius above the
        // center; for radius 10 that is a 3x2 ellipse starting at centerY-9.
        g2d.rotate(-0.25 * Math.PI * 1, centerX, centerY);
        g2d.fill(new Arc2D.Double(centerX - radius * 0.15, centerY - radius * 0.9, radius * 0.3, radius * 0.2, 0, 360, Arc2D.OPEN));
        // The transform is put back by applying the opposite rotation instead of by saving and
        // restoring it.
        g2d.rotate(0.25 * Math.PI * 1, centerX, centerY);
        
        g2d.setComposite(oc);
        g2d.setPaint(op);
    }
	
	/**
	 * 返回Bubble图的气泡的形状
	 * @return 气泡的形状
	 */
	public Shape getShape() {
		// The square bounds are returned rather than the circle, so the corners outside the bubble
		// also belong to the shape.
		return bounds;
	}
}
