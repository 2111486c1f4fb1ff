package com.fr.base.background;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;

import java.awt.Graphics;
import java.awt.Shape;
import java.io.Serializable;

/**
 * 封装报表的背景.
 *
 */
public interface Background extends Cloneable, Serializable {
	
	/**
     * 绘制背景.
     *
     * @param g 画笔
     * @param p 区域
     */
    public void paint(Graphics g, Shape p);

    /**
     * Implementations here stroke the shape's outline with their paint, where paint fills it; the
     * interval background draws nothing.
     */
    public void drawWithGradientLine(Graphics g, Shape p);
	
    /**
     * 判断背景是否相等.
     *
     * @param obj 传入的背景
     * @return 等值则返回true
     */
    public boolean equals(Object obj);

    /**
     * 复制背景.
     *
     * @return 复制的背景
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException;

    /**
     * 建立背景与JSONObject的映射关系
     * @return
     */
    public JSONObject toJSONObject() throws JSONException;
    
    /**
     * 获取背景类型。
     * @return 背景类型字符串
     */
    public String getBackgroundType();
}
