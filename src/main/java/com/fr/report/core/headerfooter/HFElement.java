package com.fr.report.core.headerfooter;

import java.awt.geom.Dimension2D;
import java.io.Serializable;

import com.fr.base.FCloneable;

/**
 * 页眉页脚中的一个元素(文字, 页码, 日期, 图片, 换行等).
 */
public abstract class HFElement implements Serializable, FCloneable {

    public HFElement() {
    }

    /**
     * 元素绘制时占用的大小(1/72英寸).
     *
     * @return 大小
     */
    public abstract Dimension2D getSize();

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
