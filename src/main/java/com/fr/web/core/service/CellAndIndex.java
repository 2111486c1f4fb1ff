/*
 * Holds one analysis cell together with a collected list and two FT values. The cell is set only
 * by the constructor, while the list and both FT values have public setters.
 */
package com.fr.web.core.service;

import com.fr.base.core.FT;
import com.fr.report.AnalyCellElement;

import java.util.List;

//存储区域和记录其中单元格和索引的对象
public class CellAndIndex {
    private AnalyCellElement cell;
    private List collectList;
    private FT rft;
    private FT cft;

    /**
     * Arguments are stored as given, with no null checks or copying.
     */
    public CellAndIndex(AnalyCellElement cell, List collectList, FT rft, FT cft) {
        this.setCell(cell);
        this.setCollectList(collectList);
        this.setRft(rft);
        this.setCft(cft);

    }

    public AnalyCellElement getCell() {
        return cell;
    }

    private void setCell(AnalyCellElement cell) {
        this.cell = cell;
    }

    public void setCft(FT cft) {
        this.cft = cft;
    }

    public FT getCft() {
        return cft;
    }

    public void setRft(FT rft) {
        this.rft = rft;
    }

    public FT getRft() {
        return rft;
    }

    public void setCollectList(List collectList) {
        this.collectList = collectList;
    }

    public List getCollectList() {
        return collectList;
    }

}
