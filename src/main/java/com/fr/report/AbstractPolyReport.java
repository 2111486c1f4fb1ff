package com.fr.report;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.fr.base.FRContext;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * 由多个块(单元格块, 图表块)组成的报表的基类.
 */
public abstract class AbstractPolyReport extends AbstractReport {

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

    protected void readContentXML(XMLableReader reader, String tagName) {
        if (Block.XML_TAG.equals(tagName)) {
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

    public void writeXML(XMLPrintWriter writer) {
        this.writeXML(writer, DefaultBlockWriter.INSTANCE);
    }

    /**
     * 报表设置, 页眉页脚, 然后用blockWriter写出每个块.
     */
    protected void writeXML(XMLPrintWriter writer, BlockWriter blockWriter) {
        this.writeReportAttrXML(writer);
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
