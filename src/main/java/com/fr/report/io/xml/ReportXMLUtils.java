package com.fr.report.io.xml;

import com.fr.base.FRContext;
import com.fr.base.Style;
import com.fr.base.XMLable;
import com.fr.base.core.A;
import com.fr.base.core.Attachment;
import com.fr.base.file.ConfigManager;
import com.fr.base.present.Present;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.CellElement;
import com.fr.report.CellElementCaseGetter;
import com.fr.report.FloatElement;
import com.fr.report.ReportWebAttr;
import com.fr.report.cellElement.PageExportCellElement;
import com.fr.report.cellElement.core.DSColumn;
import com.fr.report.cellElement.core.RecordGrouper;
import com.fr.report.cellElement.core.SubReport;
import com.fr.report.highlight.Highlight;
import com.fr.report.highlight.HighlightAction;
import com.fr.report.parameter.ParameterUI;
import com.fr.startchart.ChartCollection;

import java.util.List;

/**
 * 报表的XML读写工具: 单元格, 悬浮元素, 样式序号, 以及报表中各种按类名读入的对象.
 */
public class ReportXMLUtils {

    private ReportXMLUtils() {
    }

    /* Cell Element */

    /**
     * 写出单元格: C标签的属性为位置, 合并和样式序号, 内容由单元格自己写出.
     */
    public static void writeCellElement(XMLPrintWriter writer, CellElement cellElement) {
        startCellTag(writer, cellElement);
        cellElement.writeXML(writer);
        writer.end();
    }

    /**
     * 写出单元格, 值用显示值(结果报表的通用属性).
     */
    public static void writeCellElementWithCommonResultAttr(XMLPrintWriter writer, CellElement cellElement) {
        startCellTag(writer, cellElement);
        cellElement.writeCommonResultAttrXML(writer);
        writer.end();
    }

    /**
     * 写出分页后页面中的单元格; 样式由其中被覆盖的单元格写出.
     */
    public static void writeReportPageCellElement(XMLPrintWriter writer, PageExportCellElement cellElement) {
        writer.startTAG("C").attr("c", cellElement.getColumn()).attr("r", cellElement.getRow());
        if (cellElement.getColumnSpan() != 1) {
            writer.attr("cs", cellElement.getColumnSpan());
        }
        if (cellElement.getRowSpan() != 1) {
            writer.attr("rs", cellElement.getRowSpan());
        }
        cellElement.writeXML(writer);
        writer.end();
    }

    private static void startCellTag(XMLPrintWriter writer, CellElement cellElement) {
        writer.startTAG("C").attr("c", cellElement.getColumn()).attr("r", cellElement.getRow());
        if (cellElement.getColumnSpan() != 1) {
            writer.attr("cs", cellElement.getColumnSpan());
        }
        if (cellElement.getRowSpan() != 1) {
            writer.attr("rs", cellElement.getRowSpan());
        }
        Style style = cellElement.getStyle();
        if (style != null) {
            writer.attr("s", SynchronizedStyleList.getSynchronizedStyleList().indexOfStyle(style));
        }
    }

    /**
     * 写出样式序号, 样式本身在StyleList中写出.
     */
    public static void writeIndexStyle(XMLPrintWriter writer, Style style) {
        writer.startTAG("Style").attr("index", SynchronizedStyleList.getSynchronizedStyleList().indexOfStyle(style)).end();
    }

    /* Float Element */

    public static void writeFloatElement(XMLPrintWriter writer, FloatElement floatElement) {
        writer.startTAG("FloatElement");
        floatElement.writeXML(writer);
        writer.end();
    }

    /**
     * 读入FloatElementList标签下的悬浮元素. 读入期间elementCase作为读入器的上下文,
     * 旧版本的悬浮元素按它的行列换算位置.
     */
    public static void readFloatElementList(XMLableReader reader, final List floatElementList, CellElementCaseGetter elementCase) {
        Object oldGetter = reader.getContextAttribute(CellElementCaseGetter.class);
        reader.setContextAttribute(CellElementCaseGetter.class, elementCase);
        try {
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode() && "FloatElement".equals(reader.getTagName())) {
                        FloatElement floatElement = new FloatElement();
                        reader.readXMLObject(floatElement);
                        floatElementList.add(floatElement);
                    }
                }
            });
        } finally {
            reader.setContextAttribute(CellElementCaseGetter.class, oldGetter);
        }
    }

    /* 按类名读入的对象 */

    /**
     * 读入RG(或旧的GC)标签中的分组
     */
    public static RecordGrouper readXMLRecordGrouper(XMLableReader reader) {
        String className = reader.getAttrAsString("class", null);
        if (className == null) {
            return null;
        }
        // 旧版本的分组类在其它包中, 按类的短名对应到现在的类
        if (!className.startsWith("com.fr.report.cellElement.core.")) {
            String shortName = className.substring(className.lastIndexOf('.') + 1);
            if ("FunctionGrouper".equals(shortName) || "MonoGrouper".equals(shortName) || "IndexGrouper".equals(shortName)
                    || "SummaryGrouper".equals(shortName) || "CustomGrouper".equals(shortName)) {
                className = "com.fr.report.cellElement.core." + shortName;
            }
        }
        return (RecordGrouper) readInstance(reader, className);
    }

    /**
     * 读入参数界面
     */
    public static ParameterUI readParameterUI(XMLableReader reader) {
        return (ParameterUI) readInstance(reader, reader.getAttrAsString("class", null));
    }

    /**
     * 读入条件属性
     */
    public static Highlight readHighlight(XMLableReader reader) {
        return (Highlight) readInstance(reader, reader.getAttrAsString("class", null));
    }

    /**
     * 读入条件属性的动作
     */
    public static HighlightAction readHighlightAction(XMLableReader reader) {
        return (HighlightAction) readInstance(reader, reader.getAttrAsString("class", null));
    }

    /**
     * 读入形态
     */
    public static Present readPresent(XMLableReader reader) {
        String className = reader.getAttrAsString("class", null);
        if (className == null) {
            return null;
        }
        // 数据字典和公式形态已移到com.fr.base.present包
        if (className.endsWith(".DictPresent")) {
            className = "com.fr.base.present.DictPresent";
        } else if (className.endsWith(".FormulaPresent")) {
            className = "com.fr.base.present.FormulaPresent";
        }
        return (Present) readInstance(reader, className);
    }

    /**
     * 按类名创建对象并读入; 类名为空或不能创建时返回null.
     */
    private static XMLReadable readInstance(XMLableReader reader, String className) {
        if (className == null) {
            return null;
        }
        try {
            XMLReadable readable = (XMLReadable) A.A(className).newInstance();
            reader.readXMLObject(readable);
            return readable;
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
        return null;
    }

    /* 对象读写 */

    private static class DSCOLUMN extends BaseXMLUtils.XML {
        DSCOLUMN(DSColumn xml) {
            this.xml = xml;
        }

        public String type() {
            return "DSColumn";
        }
    }

    private static class SUBREPORT extends BaseXMLUtils.XML {
        SUBREPORT(SubReport xml) {
            this.xml = xml;
        }

        public String type() {
            return "SubReport";
        }
    }

    private static class CHARTCOLLECTION extends BaseXMLUtils.XML {
        CHARTCOLLECTION(ChartCollection xml) {
            this.xml = xml;
        }

        public String type() {
            return "CC";
        }
    }

    /**
     * 其它XMLable的值: 写出类名, 读入时按类名创建
     */
    private static class XMLABLE extends BaseXMLUtils.XML {
        XMLABLE(XMLable xml) {
            this.xml = xml;
        }

        public String type() {
            return "XMLable";
        }

        public String className() {
            return xml.getClass().getName();
        }
    }

    private static class ATTACHMENT extends BaseXMLUtils.ObjectXMLWriter {
        private Attachment attachment;

        ATTACHMENT(Attachment attachment) {
            this.attachment = attachment;
        }

        public String type() {
            return "Attachment";
        }

        public void writeXML(XMLPrintWriter writer) {
            writer.textNode(attachment.getID());
        }
    }

    /**
     * 报表中单元格和悬浮元素的值的写出器
     */
    public static class ReportObjectXMLWriterFinder extends BaseXMLUtils.BaseObjectXMLWriterFinder {
        public BaseXMLUtils.ObjectXMLWriter as(Object object) {
            if (object instanceof DSColumn) {
                return new DSCOLUMN((DSColumn) object);
            } else if (object instanceof SubReport) {
                return new SUBREPORT((SubReport) object);
            } else if (object instanceof ChartCollection) {
                return new CHARTCOLLECTION((ChartCollection) object);
            } else if (object instanceof Attachment) {
                return new ATTACHMENT((Attachment) object);
            }
            BaseXMLUtils.ObjectXMLWriter objectWriter = super.as(object);
            // 基本类型之外的XMLable按类名写出, 不再当作字符串
            if (objectWriter instanceof BaseXMLUtils.ElseAsString && object instanceof XMLable) {
                return new XMLABLE((XMLable) object);
            }
            return objectWriter;
        }
    }

    /**
     * 报表中单元格和悬浮元素的值的读入器
     */
    public static class ReportObjectTokenizer extends BaseXMLUtils.BaseObjectTokenizer {
        private static final int REPORT_LEVEL = 2;

        public ReportObjectTokenizer() {
        }

        public int getLevelValue() {
            return REPORT_LEVEL;
        }

        public Object tokenizerObject(XMLableReader reader, boolean requireWriteBack, String type, ThreadLocal cache) {
            if ("DSColumn".equals(type)) {
                DSColumn dsColumn = new DSColumn();
                reader.readXMLObject(dsColumn);
                return dsColumn;
            } else if ("SubReport".equals(type)) {
                SubReport subReport = new SubReport();
                reader.readXMLObject(subReport);
                return subReport;
            } else if ("CC".equals(type)) {
                ChartCollection chartCollection = new ChartCollection();
                reader.readXMLObject(chartCollection);
                return chartCollection;
            } else if ("ReportWebAttr".equals(type)) {
                // config.xml的全局网页属性, cache中是读入它的ConfigManager
                ReportWebAttr reportWebAttr = new ReportWebAttr();
                reader.readXMLObject(reportWebAttr);
                ((ConfigManager) cache.get()).putGlobalAttribute(ReportWebAttr.class, reportWebAttr);
                return reportWebAttr;
            }
            return super.tokenizerObject(reader, requireWriteBack, type, cache);
        }
    }
}
