package com.fr.report.io;

import com.fr.base.Style;
import com.fr.base.file.ConfigManager;
import com.fr.report.CellElement;
import com.fr.report.ClippedECPage;
import com.fr.report.ElementGetter;
import com.fr.report.PageSet;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Iterator;

/**
 * 把报表的每一页写成文本: 每行单元格一行, 同一行的单元格之间用制表符分开.
 */
public class TextExporter extends AbstractAppExporter {

    public TextExporter() {
    }

    public void export(OutputStream out, PageSet pageSet) throws Exception {
        // 只刷新不关闭, 输出流由调用者关闭
        PrintWriter pw = new PrintWriter(new OutputStreamWriter(out, ConfigManager.getInstance().getServerCharset()));
        for (int i = 0; i < pageSet.size(); i++) {
            ClippedECPage page = ExporterUtils.support(pageSet.getPage(i));
            // 遇到不能按单元格导出的页时结束
            if (page == null) {
                break;
            }
            exportPage(pw, page);
        }
        pw.flush();
    }

    private void exportPage(PrintWriter pw, ElementGetter page) {
        for (int r = 0, rowCount = page.getRowCount(); r < rowCount; r++) {
            StringBuffer line = new StringBuffer();
            int column = 0;
            Iterator row = page.getRow(r);
            while (row.hasNext()) {
                CellElement ce = (CellElement) row.next();
                // 合并单元格只在它开始的行写出
                if (ce.getRow() != r) {
                    continue;
                }
                // 前面空着的列写成空字段, 使每个值留在自己的列上
                for (; column < ce.getColumn(); column++) {
                    line.append('\t');
                }
                Object value = ce.getValue();
                if (value != null) {
                    line.append(Style.valueToText(value, ce.getStyle() == null ? null : ce.getStyle().getFormat()));
                }
            }
            pw.println(line.toString());
        }
    }
}
