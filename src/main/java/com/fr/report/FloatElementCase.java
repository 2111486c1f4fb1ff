package com.fr.report;

/**
 * 悬浮元素集合.
 */
public interface FloatElementCase extends FloatElementCaseGetter {
    /**
     * 按名字返回悬浮元素, 没有时返回null.
     */
    FloatElement getFloatElement(String name);

    /**
     * 加入悬浮元素.
     */
    void addFloatElement(FloatElement floatEle);

    /**
     * 按名字移除悬浮元素.
     */
    FloatElement removeFloatElement(String name);

    /**
     * 移除悬浮元素.
     */
    boolean removeFloatElement(FloatElement floatEle);

    /**
     * 移除所有悬浮元素.
     */
    void removeAllFloatElements();

    void bringFloatElementToFront(FloatElement floatEle);

    void sendFloatElementToBack(FloatElement floatEle);

    void bringFloatElementForward(FloatElement floatEle);

    void sendFloatElementBackward(FloatElement floatEle);
}
