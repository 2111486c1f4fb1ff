package com.fr.report.io;

import com.fr.report.PageSet;
import com.fr.report.ReportPage;
import com.fr.report.painter.PagePainter;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.batik.svggen.SVGGeneratorContext;
import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.Document;

/**
 * 把报表的各页自上而下画到batik的SVGGraphics2D上, 写成一个SVG文件.
 * 文本写成SVG的text元素, 线条, 形状和图片照所画的写出.
 */
public class SVGExporter extends AbstractAppExporter {
    private static final int RESOLUTION = 96;

    public SVGExporter() {
    }

    public void export(OutputStream out, PageSet pageSet) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        SVGGeneratorContext context = SVGGeneratorContext.createDefault(document);
        context.setComment(null);
        // 文本写成text元素, 不转成路径
        SVGGraphics2D svg = new SVGGraphics2D(context, false);

        int width = 1;
        int top = 0;
        for (int i = 0; i < pageSet.size(); i++) {
            ReportPage page = pageSet.getPage(i);
            if (page == null) {
                break;
            }
            // PagePainter在绘制完后释放Graphics, 每页用一个副本
            Graphics2D pageGraphics = (Graphics2D) svg.create();
            pageGraphics.translate(0, top);
            new PagePainter(page, pageGraphics, RESOLUTION, false).convert();
            width = Math.max(width, page.getPaperWidth().toPixI(RESOLUTION));
            top += page.getPaperHeight().toPixI(RESOLUTION);
        }
        svg.setSVGCanvasSize(new Dimension(width, Math.max(top, 1)));

        // 只刷新不关闭, 输出流由调用者关闭
        Writer writer = new OutputStreamWriter(out, "UTF-8");
        svg.stream(writer, true);
        writer.flush();
    }
}
