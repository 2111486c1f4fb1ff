package com.fr.report;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.fr.base.FRContext;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableDataSource;

/**
 * 由多个块(单元格块, 图表块)组成的报表的基类.
 */
public abstract class AbstractPolyReport implements Report {

    private static final int HF_TYPE_COUNT = 5;

    private FineBook book;
    private ReportSettings reportSettings = null;
    private ReportHF[] headers = new ReportHF[HF_TYPE_COUNT];
    private ReportHF[] footers = new ReportHF[HF_TYPE_COUNT];

    private List blockList = new ArrayList();

    /**
     * 写出一个块.
     */
    public static interface BlockWriter {
        void writerBlock(XMLPrintWriter writer, Block block);
    }

    /**
     * 缺省: Block标签, class属性为块的类.
     */
    private static class DefaultBlockWriter implements BlockWriter {
        private static final DefaultBlockWriter INSTANCE = new DefaultBlockWriter();

        public void writerBlock(XMLPrintWriter writer, Block block) {
            if (block == null) {
                return;
            }
            writer.startTAG(Block.XML_TAG).attr("class", block.getClass().getName());
            block.writeXML(writer);
            writer.end();
        }
    }

    public FineBook getBook() {
        return this.book;
    }

    public void setBook(FineBook book) {
        this.book = book;
    }

    public TableDataSource getTableDataSource() {
        return this.book;
    }

    public ReportSettings getReportSettings() {
        return this.reportSettings;
    }

    public void setReportSettings(ReportSettings reportSettings) {
        this.reportSettings = reportSettings;
    }

    public ReportHF getHeader(int type) {
        return type < 0 || type >= HF_TYPE_COUNT ? null : this.headers[type];
    }

    public void setHeader(int type, ReportHF header) {
        if (type >= 0 && type < HF_TYPE_COUNT) {
            this.headers[type] = header;
        }
    }

    public ReportHF getFooter(int type) {
        return type < 0 || type >= HF_TYPE_COUNT ? null : this.footers[type];
    }

    public void setFooter(int type, ReportHF footer) {
        if (type >= 0 && type < HF_TYPE_COUNT) {
            this.footers[type] = footer;
        }
    }

    public boolean isElementCaseReport() {
        return false;
    }

    /**
     * 由单元格组成的块.
     */
    public Iterator iteratorOfElementCase() {
        List list = new ArrayList();
        for (int i = 0; i < this.blockList.size(); i++) {
            Block block = (Block) this.blockList.get(i);
            if (block.isCells()) {
                list.add(block);
            }
        }
        return list.iterator();
    }

    protected void addBlock(Block block) {
        if (block != null) {
            this.blockList.add(block);
        }
    }

    public Block getBlock(int index) {
        if (index < 0 || index >= this.blockList.size()) {
            return null;
        }
        return (Block) this.blockList.get(index);
    }

    public int getBlockCount() {
        return this.blockList.size();
    }

    public boolean removeBlock(Block block) {
        return this.blockList.remove(block);
    }

    public void removeAllBlocks() {
        this.blockList.clear();
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (ReportSettings.XML_TAG.equals(tagName)) {
                ReportSettings settings = new ReportSettings();
                reader.readXMLObject(settings);
                this.setReportSettings(settings);
            } else if ("Header".equals(tagName)) {
                int type = reader.getAttrAsInt("reportPageType", 0);
                ReportHF header = new ReportHF();
                header.readXML(reader);
                this.setHeader(type, header);
            } else if ("Footer".equals(tagName)) {
                int type = reader.getAttrAsInt("reportPageType", 0);
                ReportHF footer = new ReportHF();
                footer.readXML(reader);
                this.setFooter(type, footer);
            } else if (Block.XML_TAG.equals(tagName)) {
                String className = reader.getAttrAsString("class", null);
                if (className == null) {
                    return;
                }
                try {
                    Block block = (Block) Class.forName(className).newInstance();
                    reader.readXMLObject(block);
                    this.addBlock(block);
                } catch (Exception e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                }
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        this.writeXML(writer, DefaultBlockWriter.INSTANCE);
    }

    /**
     * 报表设置, 页眉页脚, 然后用blockWriter写出每个块.
     */
    protected void writeXML(XMLPrintWriter writer, BlockWriter blockWriter) {
        if (this.reportSettings != null) {
            this.reportSettings.writeXML(writer);
        }
        for (int i = 0; i < HF_TYPE_COUNT; i++) {
            if (this.headers[i] != null) {
                this.headers[i].writeXML(writer, true, i);
            }
        }
        for (int i = 0; i < HF_TYPE_COUNT; i++) {
            if (this.footers[i] != null) {
                this.footers[i].writeXML(writer, false, i);
            }
        }
        for (int i = 0; i < this.blockList.size(); i++) {
            blockWriter.writerBlock(writer, (Block) this.blockList.get(i));
        }
    }

    /**
     * 把报表设置和页眉页脚复制到结果报表中.
     */
    public void copyReportAttr(AbstractPolyReport target) {
        if (target == null) {
            return;
        }
        try {
            this.cloneReportAttr(target);
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    private void cloneReportAttr(AbstractPolyReport target) throws CloneNotSupportedException {
        if (this.reportSettings != null) {
            target.reportSettings = (ReportSettings) this.reportSettings.clone();
        }
        target.headers = new ReportHF[HF_TYPE_COUNT];
        target.footers = new ReportHF[HF_TYPE_COUNT];
        for (int i = 0; i < HF_TYPE_COUNT; i++) {
            if (this.headers[i] != null) {
                target.headers[i] = (ReportHF) this.headers[i].clone();
            }
            if (this.footers[i] != null) {
                target.footers[i] = (ReportHF) this.footers[i].clone();
            }
        }
    }

    public Object clone() throws CloneNotSupportedException {
        AbstractPolyReport cloned = (AbstractPolyReport) super.clone();
        this.cloneReportAttr(cloned);
        cloned.blockList = new ArrayList();
        for (int i = 0; i < this.blockList.size(); i++) {
            cloned.blockList.add(((Block) this.blockList.get(i)).clone());
        }
        return cloned;
    }
}
