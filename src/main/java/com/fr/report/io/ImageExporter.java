package com.fr.report.io;

import com.fr.base.background.ColorBackground;
import com.fr.report.PageSet;
import com.fr.report.ReportPage;
import com.fr.report.painter.PagePainter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * 把报表的各页自上而下画到一张图片上, 按指定格式(png, jpg, gif, bmp, wbmp)写出.
 */
public class ImageExporter extends AbstractAppExporter {
    private String format;
    private int resolution;

    /**
     * @param format     图片格式, 为javax.imageio的格式名, 例如"png"
     * @param resolution 绘制页面的分辨率
     */
    public ImageExporter(String format, int resolution) {
        this.format = format == null ? "png" : format.toLowerCase();
        this.resolution = resolution;
    }

    public void export(OutputStream out, PageSet pageSet) throws Exception {
        int width = 1;
        int height = 0;
        List pages = new ArrayList(pageSet.size());
        for (int i = 0; i < pageSet.size(); i++) {
            ReportPage page = pageSet.getPage(i);
            if (page == null) {
                break;
            }
            width = Math.max(width, page.getPaperWidth().toPixI(resolution));
            height += page.getPaperHeight().toPixI(resolution);
            pages.add(page);
        }
        height = Math.max(height, 1);

        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = image.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        ColorBackground.getInstance(Color.white).paint(g2d, new Rectangle2D.Double(0, 0, width, height));

        int top = 0;
        for (int i = 0; i < pages.size(); i++) {
            ReportPage page = (ReportPage) pages.get(i);
            // PagePainter在绘制完后释放Graphics, 每页用一个副本
            Graphics2D pageGraphics = (Graphics2D) g2d.create();
            pageGraphics.translate(0, top);
            new PagePainter(page, pageGraphics, resolution, false).convert();
            top += page.getPaperHeight().toPixI(resolution);
        }
        g2d.dispose();

        BufferedImage output = image;
        if ("wbmp".equals(format)) {
            // WBMP只能写出黑白图片
            output = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY);
            Graphics2D g = output.createGraphics();
            g.drawImage(image, 0, 0, null);
            g.dispose();
        }
        String formatName = "jpg".equals(format) ? "jpeg" : format;
        if (!ImageIO.write(output, formatName, out)) {
            throw new IOException("No image writer for format: " + format);
        }
        out.flush();
    }
}
