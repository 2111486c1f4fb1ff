package com.fr.report;

import com.fr.base.present.Present;
import com.fr.report.highlight.HighlightGroup;

/**
 * 高亮单元格的接口
 */
public interface DynamicAttrElem {
    /**
     * 获得单元格绑定的高亮组
     *
     * @return 高亮组
     */
    public HighlightGroup getHighlightGroup();

    /**
     * 设置高亮组
     *
     * @param hg 高亮组
     */
    public void setHighlightGroup(HighlightGroup hg);

    /**
     * 获得单元格呈现器
     *
     * @return 呈现器
     */
    public Present getPresent();

    /**
     * 设置单元格呈现器
     *
     * @param present 呈现器
     */
    public void setPresent(Present present);

}
