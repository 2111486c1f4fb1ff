/*
 * Paints or outlines a shape with a two-color linear gradient, running either horizontally or
 * vertically. In cell mode the gradient spans the shape's own bounds; otherwise it runs between
 * the stored begin and finish coordinates, so many shapes can show slices of one gradient laid
 * across the page. Both drawing paths build their GradientPaint in createPaint and do nothing when
 * the shape or either color is null. Equality compares all seven settings, and toJSONObject writes
 * the same seven.
 */
package com.fr.base.background;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Point2D;

public class GradientBackground extends AbstractBackground {
	
    /**
     * Direction codes; setDirection accepts only these two values.
     */
    public final static int LEFT2RIGHT = 0;
	public final static int TOP2BOTTOM = 1;
	
	private Color startColor;
	private Color endColor;
	private int direction = LEFT2RIGHT;
	/**
	 * True means the gradient is fitted to each shape's bounds; false uses the begin and finish
	 * coordinates.
	 */
	private boolean useCell = true;
	/**
	 * Passed straight to GradientPaint: when true the colors repeat past the end points, when
	 * false they hold at the end colors.
	 */
	private boolean cyclic = false;
	/**
	 * Absolute page coordinates on the x axis for LEFT2RIGHT or the y axis for TOP2BOTTOM, read
	 * only when useCell is false.
	 */
	private float begin = 0;
	private float finish = 0;

	/**
     * 默认构造函数
     */
    public  GradientBackground() {
    	this(null, null);
    }
    
    
	/**
     * 构造一个GradientBackground对象.
     * 
     * @param startColor 起始颜色
     * @param endColor 结束颜色
     */
    public GradientBackground(Color startColor, Color endColor) {
        this(startColor, endColor, LEFT2RIGHT);
    }
    
    
    /**
     * 构造一个GradientBackground对象.
     * 
     * @param direction 方向
     */
    public GradientBackground(Color startColor, Color endColor, int direction) {        
        this.startColor	= startColor;
        this.endColor	= endColor;
        this.direction = direction;
	}
	
	
	/**
     * 设置起始颜色.
     * 
     * @param color 颜色
     */
    public void setStartColor(Color color) {
        this.startColor = color;
    }

    
    /**
     * 返回起始颜色.
     * 
     * @return 颜色
     */
    public Color getStartColor() {
        return this.startColor;
    }
    
    
    /**
     * 设置终止颜色.
     * 
     * @param color 颜色
     */
    public void setEndColor(Color color) {
        this.endColor = color;
    }

    
    /**
     * 返回终止颜色.
     * 
     * @return 颜色
     */
    public Color getEndColor() {
        return this.endColor;
    }
    
    
    /**
     * 设置方向.
     * 
     * @param direction 方向
     */
    public void setDirection(int direction) {
        // Any code other than LEFT2RIGHT or TOP2BOTTOM throws IllegalArgumentException and leaves
        // the current direction unchanged.
        if (direction != LEFT2RIGHT && direction != TOP2BOTTOM) {
            throw new IllegalArgumentException("Illegal direction!");
        }
        this.direction = direction;
    }

    
    /**
     * 返回方向.
     * 
     * @return 方向
     */
    public int getDirection() {
        return this.direction;
    }
    
    
    /**
     * 是否是按格子渐变.
     * 
     * @return 是按格子渐变则返回true
     */
    public boolean isUseCell() {
        return this.useCell;
    }

    
    /**
     * 设置是否按格子渐变.
     * 
     * @param useCell
     */
    public void setUseCell(boolean useCell) {
        this.useCell = useCell;
    }

    
    /**
     * 是否按周期进行颜色变化.
     * 
     * @return 支持则返回true
     */
    public boolean isCycle() {
        return this.cyclic;
    }
    
    
    /**
     * 设置是否按周期进行颜色变化.
     * 
     * @param isCycle
     */
    public void setCycle(boolean isCycle) {
        this.cyclic = isCycle;
    }

	/**
     * 设置开始位置
     */
	public void setBeginPlace(float place) {
		this.begin = place;
	}

	/**
     * 获取开始位置
     */
	public float getBeginPlace() {
		return this.begin;
	}
	
	/**
     * 设置结束位置
     */
	public void setFinishPlace(float place) {
		this.finish = place;
	}

	/**
     * 获取结束位置
     */
	public float getFinishPlace() {
		return this.finish;
	}
    
    /**
     * 画背景
     * @param g 
     * @param p
     */
	public void paint(Graphics g, Shape p) {

        // Nothing is painted unless the shape and both colors are set.
        if(p == null || this.startColor == null || this.endColor == null){
			return;
		}
    	Paint gp = createPaint(p);
    	Graphics2D g2d = (Graphics2D)g;
        Paint oldPaint = g2d.getPaint();
        // The caller's paint is saved and restored around the fill so later drawing is not
        // affected.
        g2d.setPaint(gp);
        g2d.fill(p);
        g2d.setPaint(oldPaint);
	}
	
	public void drawWithGradientLine(Graphics g, Shape p) {
		if(p == null || this.startColor == null || this.endColor == null){
			return;
		}
		Paint gp = createPaint(p);
		Graphics2D g2d = (Graphics2D)g;
        Paint oldPaint = g2d.getPaint();
        g2d.setPaint(gp);
        g2d.draw(p);
        g2d.setPaint(oldPaint);
	}
	
	/**
	 * Chooses the two end points of the gradient line: startColor sits at the first point and
	 * endColor at the second.
	 */
	private Paint createPaint(Shape p){
		  Paint gp = null;
    	  Point2D.Float beginPoint = null;
          Point2D.Float endPoint = null;
    	if(this.isUseCell()){//按照单元格中渐变
    	    // In cell mode the line starts at the top-left of the integer bounds; e.g. bounds
    	    // (10,20,100,30) give (10,20) to (110,20) left to right, or (10,20) to (10,50) top to
    	    // bottom.
    	    beginPoint = new Point2D.Float(p.getBounds().x,p.getBounds().y);//单元格（图形）的左上角坐标
    		
    	    if(direction == LEFT2RIGHT){//从左到右
    	    		endPoint = new Point2D.Float((float)p.getBounds().x+p.getBounds().width, p.getBounds().y);

    	         } else if(direction == TOP2BOTTOM){//从上到下
    	         	endPoint = new Point2D.Float(p.getBounds().x,(float)p.getBounds().y+p.getBounds().height);
    	    	}
    	}else{//按照文档中渐变
    		// Outside cell mode only the axis coordinate comes from begin and finish; the other
    		// one is taken from the shape. With begin 0 and finish 500 left to right and cyclic
    		// off, a shape whose left edge is at x 200 starts 40 percent of the way from
    		// startColor to endColor.
    		if(direction == LEFT2RIGHT){
        		beginPoint = new Point2D.Float(begin,
                        p.getBounds().y);
        		endPoint = new Point2D.Float(finish,p.getBounds().y);
           } else if(direction == TOP2BOTTOM){
       		beginPoint = new Point2D.Float(p.getBounds().x,
                       begin);
       		endPoint = new Point2D.Float(p.getBounds().x,finish); 
          }
    	}
        gp = new GradientPaint(beginPoint, this.startColor, endPoint, this.endColor, this.cyclic);
		return gp;
	}
  
    /**
     * 判断两个渐变是否等
     * @param obj 要判断的背景
     * @return 等返回true
     */
    public boolean equals(Object obj) {
        // Floats are compared with ==, and the colors through ComparatorUtils.equals.
        return (obj instanceof GradientBackground
                && ((GradientBackground)obj).begin == this.begin
                && ((GradientBackground)obj).finish == this.finish
                && ((GradientBackground)obj).cyclic == this.cyclic
                && ((GradientBackground)obj).useCell == this.useCell
                && ((GradientBackground)obj).direction == this.direction
                && ComparatorUtils.equals(
                ((GradientBackground)obj).startColor, this.startColor)
                && ComparatorUtils.equals(
                ((GradientBackground)obj).endColor, this.endColor));
    }

    /**
     * 将GradientBackground信息映射到JSONObject中.
     * 
     * @return JSONObject 渐变设置
     */
    public JSONObject toJSONObject() throws JSONException{
		// Direction is written as its numeric code, 0 or 1, and both colors in CSS form, next to
		// the plain begin, finish, cyclic and useCell values.
		JSONObject jo = super.toJSONObject();
		
		jo.put("direction", this.direction);
		jo.put("beginColor", Utils.javaColorToCSSColor(this.startColor));
		jo.put("endColor", Utils.javaColorToCSSColor(this.endColor));
		jo.put("begin", this.begin);
		jo.put("finish", this.finish);
		jo.put("cyclic", this.cyclic);
		jo.put("useCell", this.useCell);
		
		return jo;
    }
    
    public String getBackgroundType() {
        return "GradientBackground";
    }

}
