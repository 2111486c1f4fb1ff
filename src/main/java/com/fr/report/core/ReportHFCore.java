package com.fr.report.core;

import com.fr.base.xml.XMLReadable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 页眉页脚的核心: 左, 中, 右三组元素列表.
 */
public abstract class ReportHFCore implements XMLReadable, Cloneable, Serializable {
    private List leftList = new ArrayList();
    private List centerList = new ArrayList();
    private List rightList = new ArrayList();

    public ReportHFCore() {
    }

    /**
     * 左侧元素列表.
     */
    public List getLeftList() {
        return leftList;
    }

    public void setLeftList(List leftList) {
        this.leftList = leftList;
    }

    /**
     * 中间元素列表.
     */
    public List getCenterList() {
        return centerList;
    }

    public void setCenterList(List centerList) {
        this.centerList = centerList;
    }

    /**
     * 右侧元素列表.
     */
    public List getRightList() {
        return rightList;
    }

    public void setRightList(List rightList) {
        this.rightList = rightList;
    }

    /**
     * The element lists are copied, so adding to the clone leaves this header untouched.
     */
    public Object clone() throws CloneNotSupportedException {
        ReportHFCore cloned = (ReportHFCore) super.clone();
        cloned.leftList = leftList == null ? null : new ArrayList(leftList);
        cloned.centerList = centerList == null ? null : new ArrayList(centerList);
        cloned.rightList = rightList == null ? null : new ArrayList(rightList);
        return cloned;
    }
}
