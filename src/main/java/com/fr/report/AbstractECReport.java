package com.fr.report;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.fr.base.MOD_COLUMN_ROW;
import com.fr.base.unit.FU;
import com.fr.base.unit.UNIT;
import com.fr.base.unit.UnitRectangle;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * 由单元格组成的报表的基类.
 * 单元格, 悬浮元素, 行高列宽和ReportPageAttr都放在block中, 报表本身只保存工作簿, 报表设置和页眉页脚.
 */
public abstract class AbstractECReport extends AbstractReport implements ECReport {

    /**
     * 存放单元格和悬浮元素的块; 执行器直接使用它的缓存和行高列宽.
     */
    public ElementCaseBlockImplement block;

    public AbstractECReport() {
        this.block = this.createElementCaseBlockImplement();
    }

    /**
     * 创建存放单元格的块, 默认用getDefaultCellElementCaseCreator()创建单元格.
     */
    protected ElementCaseBlockImplement createElementCaseBlockImplement() {
        return new ElementCaseBlockImplement(this.getDefaultCellElementCaseCreator());
    }

    /**
     * 块中缺省单元格的创建器.
     */
    protected CellElementCaseCreator getDefaultCellElementCaseCreator() {
        return new CellElementCaseCreator() {
            public CellElement createDefaultCellElementCase() {
                return AbstractECReport.this.createDefaultCellElementCase();
            }
        };
    }

    /**
     * 创建一个默认的单元格.
     */
    protected abstract CellElement createDefaultCellElementCase();

    public boolean isElementCaseReport() {
        return true;
    }

    /**
     * 只有一个单元格集合: 报表本身.
     */
    public Iterator iteratorOfElementCase() {
        List list = new ArrayList(1);
        list.add(this);
        return list.iterator();
    }

    /**
     * 从左上角开始, 大小为所有列宽和所有行高之和.
     */
    public UnitRectangle getBounds() {
        return this.block.getBounds();
    }

    public void setBounds(UnitRectangle bounds) {
        this.block.setBounds(bounds);
    }

    public ReportPageAttr getReportPageAttr() {
        return this.block.getReportPageAttr();
    }

    public void setReportPageAttr(ReportPageAttr reportPageAttr) {
        this.block.setReportPageAttr(reportPageAttr);
    }

    // ---------- 单元格 ----------

    protected void addCellElement(CellElement cellElement) {
        this.block.addCellElement(cellElement);
    }

    protected void addCellElement(CellElement cellElement, boolean override) {
        this.block.addCellElement(cellElement, override);
    }

    protected boolean removeCellElement(CellElement cellElement) {
        return this.block.removeCellElement(cellElement);
    }

    public CellElement getCellElement(int column, int row) {
        return this.block.getCellElement(column, row);
    }

    public CellElement removeCellElement(int column, int row) {
        return this.block.removeCellElement(column, row);
    }

    public void removeAllCellElements() {
        this.block.removeAllCellElements();
    }

    public Object getCellValue(int column, int row) {
        return this.block.getCellValue(column, row);
    }

    public void setCellValue(int column, int row, Object value) {
        this.block.setCellValue(column, row, value);
    }

    public int getColumnCount() {
        return this.block.getColumnCount();
    }

    public int getRowCount() {
        return this.block.getRowCount();
    }

    public Iterator cellIterator() {
        return this.block.cellIterator();
    }

    public Iterator getRow(int row) {
        return this.block.getRow(row);
    }

    public Iterator getColumn(int column) {
        return this.block.getColumn(column);
    }

    public Iterator intersect(int column, int row, int columnSpan, int rowSpan) {
        return this.block.intersect(column, row, columnSpan, rowSpan);
    }

    public void merge(int rowFrom, int rowTo, int columnFrom, int columnTo) {
        this.block.merge(rowFrom, rowTo, columnFrom, columnTo);
    }

    public void releaseCellElementCache() {
        this.block.releaseCellElementCache();
    }

    public FU getRowHeight(int row) {
        return this.block.getRowHeight(row);
    }

    public void setRowHeight(int row, UNIT height) {
        this.block.setRowHeight(row, height);
    }

    public FU getColumnWidth(int column) {
        return this.block.getColumnWidth(column);
    }

    public void setColumnWidth(int column, UNIT width) {
        this.block.setColumnWidth(column, width);
    }

    /**
     * 行列的增删经过报表自己的__mod_column_row, 这样子类可以一并修改悬浮元素和页眉页脚中的引用.
     */
    public void removeRow(int row) {
        this.block.cellcase.removeRow(row);
        this.__mod_column_row(this.block.new RemoveRowMOD(row));
    }

    public void removeColumn(int column) {
        this.block.cellcase.removeColumn(column);
        this.__mod_column_row(this.block.new RemoveColumnMOD(column));
    }

    public void insertRow(int row) {
        this.block.cellcase.insertRow(row);
        this.__mod_column_row(this.block.new InsertRowMOD(row));
    }

    public void insertColumn(int column) {
        this.block.cellcase.insertColumn(column);
        this.__mod_column_row(this.block.new InsertColumnMOD(column));
    }

    /**
     * 修改行高列宽, 单元格中的引用和重复行列; 不处理时返回null.
     */
    protected Object __mod_column_row(MOD_COLUMN_ROW mcr) {
        return this.block.__mod_column_row(mcr);
    }

    // ---------- 悬浮元素 ----------

    public void addFloatElement(FloatElement floatElement) {
        this.block.addFloatElement(floatElement);
    }

    public FloatElement getFloatElement(String name) {
        return this.block.getFloatElement(name);
    }

    public Iterator floatIterator() {
        return this.block.floatIterator();
    }

    public FloatElement removeFloatElement(String name) {
        return this.block.removeFloatElement(name);
    }

    public boolean removeFloatElement(FloatElement floatElement) {
        return this.block.removeFloatElement(floatElement);
    }

    public void removeAllFloatElements() {
        this.block.removeAllFloatElements();
    }

    public void bringFloatElementToFront(FloatElement floatElement) {
        this.block.bringFloatElementToFront(floatElement);
    }

    public void sendFloatElementToBack(FloatElement floatElement) {
        this.block.sendFloatElementToBack(floatElement);
    }

    public void bringFloatElementForward(FloatElement floatElement) {
        this.block.bringFloatElementForward(floatElement);
    }

    public void sendFloatElementBackward(FloatElement floatElement) {
        this.block.sendFloatElementBackward(floatElement);
    }

    // ---------- XML ----------

    /**
     * 旧格式中直接放在报表下的行高列宽交给block.
     * ElementCase标签由子类读取.
     */
    protected void readContentXML(XMLableReader reader, String tagName) {
        if ("RowHeight".equals(tagName) || "ColumnWidth".equals(tagName)) {
            this.block.readXML(reader);
        }
    }

    /**
     * 报表设置, 页眉页脚, 然后是ElementCase标签中的单元格集合.
     */
    public void writeXML(XMLPrintWriter writer) {
        this.writeReportAttrXML(writer);

        writer.startTAG(ElementCase.XML_TAG);
        this.block.writeXML(writer);
        writer.end();
    }

    /**
     * 把执行中不改变的属性(报表设置, 页眉页脚, ReportPageAttr)复制到结果报表中.
     */
    public void copyReadOnlyAttr(AbstractECReport target) {
        if (target == null) {
            return;
        }
        try {
            this.cloneReportAttr(target);
            if (this.getReportPageAttr() != null) {
                target.setReportPageAttr((ReportPageAttr) this.getReportPageAttr().clone());
            }
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    // ---------- 克隆 ----------

    /**
     * 克隆出不含单元格的报表.
     */
    protected Object cloneWithoutCellCase() throws CloneNotSupportedException {
        AbstractECReport cloned = (AbstractECReport) super.clone();
        this.cloneWithoutCellCase(cloned);
        return cloned;
    }

    /**
     * 把除单元格之外的内容(报表设置, 页眉页脚, 行高列宽, 悬浮元素)克隆到report中, report的单元格为空.
     */
    public void cloneWithoutCellCase(AbstractECReport report) throws CloneNotSupportedException {
        if (report == null) {
            return;
        }
        this.cloneReportAttr(report);
        ElementCaseBlockImplement clonedBlock = (ElementCaseBlockImplement) this.block.cloneWithoutCellCase();
        clonedBlock.setCellCase(new DefaultCellCase());
        report.block = clonedBlock;
    }

    /**
     * 深克隆, 单元格也一并克隆; 工作簿仍是同一个.
     */
    public Object clone() throws CloneNotSupportedException {
        AbstractECReport cloned = (AbstractECReport) super.clone();
        this.cloneReportAttr(cloned);
        cloned.block = (ElementCaseBlockImplement) this.block.clone();
        return cloned;
    }
}
