/*
 * Mutable holder pairing a list of area elements with a begin point; the list starts empty with
 * capacity 8, and the begin point stays at Integer.MAX_VALUE until it is set.
 */
package com.fr.web.core.service;

import java.util.ArrayList;
import java.util.List;

public class AreaCellAndBeginPoint {
    private List list = new ArrayList(8);   //区域元素
    private int beginPoint = Integer.MAX_VALUE;    //起始点

    public AreaCellAndBeginPoint() {
    }

    public void setList(List list) {
        this.list = list;
    }

    public List getList() {
        return list;
    }

    public void setBeginPoint(int beginPoint) {
        this.beginPoint = beginPoint;


    }

    public int getBeginPoint() {
        return beginPoint;
    }
}
