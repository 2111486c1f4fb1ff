/*
 * Fills or outlines a shape with one fixed color, and a null color draws nothing. Instances come
 * from getInstance, which keeps one object per Color in a static map, so repeated calls with the
 * same color return the same object. The private constructor forces callers through that cache.
 * JSON output adds the color in CSS form only when one is set.
 */
package com.fr.base.background;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.util.HashMap;
import java.util.Map;

public class ColorBackground extends AbstractBackground {
	
	//根据传入的Color对象缓存ColorBackground的实例
	private static Map initializeCBG = new HashMap();
	
    private static final long serialVersionUID = -6930147321476711514L;
    private Color color = null;

    /**
     * 获取颜色为空的实例
     */
    public static ColorBackground getInstance() {
    	// HashMap accepts a null key, so the colorless instance is cached like any other.
    	return getInstance(null);
    }

    public static ColorBackground getInstance(Color color) {
    	 // Lookup uses Color.equals, so two Color objects with the same RGBA values share one
    	 // cached instance; the first call for a new color creates and stores it.
    	 Object obj = initializeCBG.get(color);
         if(obj != null) {
             return (ColorBackground)obj;
         }else {
             ColorBackground cBground = new ColorBackground(color);
             initializeCBG.put(color, cBground);
             return cBground;
         }
    }
    
    private ColorBackground(Color c) {
        this.color = c;
    }

    /**
     * 背景颜色.
     *
     * @return 背景颜色
     */
    public Color getColor() {
        return this.color;
    }

    /**
     * 绘制颜色背景.
     *
     * @param g 画笔
     * @param p 区域
     */
    public void paint(Graphics g, Shape p) {
        Color oldColo = getColor();
        if (oldColo == null) {
            return;
        }
        // The caller's paint is saved and put back after the fill, so later drawing on the same
        // Graphics is not tinted by this color.
        Graphics2D g2d = (Graphics2D) g;
        Paint oldPaint = g2d.getPaint();
        g2d.setPaint(oldColo);
        g2d.fill(p);
        g2d.setPaint(oldPaint);
    }

    @Override
    public void drawWithGradientLine(Graphics g, Shape p) {
        if (this.getColor() == null) {
            return;
        }
        Graphics2D g2d = (Graphics2D) g;
        Paint oldPaint = g2d.getPaint();
        
        g2d.setPaint( this.getColor());
        g2d.draw(p);
        g2d.setPaint(oldPaint);
    }
	
    /**
     * 判断两个颜色是否相等.
     *
     * @param obj 传入颜色
     * @return 相等则返回true
     */
    public boolean equals(Object obj) {
        return (obj instanceof ColorBackground
                && ComparatorUtils.equals(((ColorBackground)obj).color,
                this.color));
    }

    /**
     * 复制颜色背景.
     *
     * @return 背景颜色
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
        // The shallow copy is enough, since its only field is an immutable Color.
        ColorBackground cb = (ColorBackground)super.clone();
        
        return cb;
    }

    /**
     * 建立颜色背景与JSONObject的映射关系.
     *
     * @return JSONObject 颜色设置
     */
    public JSONObject toJSONObject() throws JSONException {
    	JSONObject jo = super.toJSONObject();
    	if(color != null) {
    		// Utils.javaColorToCSSColor turns the color into its CSS form under the key color; the
    		// key is left out for a null color.
    		jo.put("color", Utils.javaColorToCSSColor(color));
    	}
    	return jo;
    }
    
    public String getBackgroundType() {
        return "ColorBackground";
    }
}
