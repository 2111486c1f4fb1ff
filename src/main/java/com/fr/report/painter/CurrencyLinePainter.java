package com.fr.report.painter;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import com.fr.base.AbstractPainter;
import com.fr.base.FRFont;
import com.fr.base.Style;
import com.fr.base.core.GraphHelper;
import com.fr.base.unit.UNIT;
import com.fr.report.cellElement.CurrencyLineAttr;

/**
 * 货币线形式画出数字: 整数位与小数位各占一格, 从右对齐, 格之间画竖线, 个位与小数之间的线为红色.
 */
public class CurrencyLinePainter extends AbstractPainter {

    private static final Color LINE_COLOR = new Color(192, 192, 192);
    private static final Color POINT_LINE_COLOR = Color.red;

    private String text;
    private CurrencyLineAttr attr;

    public CurrencyLinePainter(String text, CurrencyLineAttr attr) {
        this.text = text == null ? "" : text;
        this.attr = attr == null ? new CurrencyLineAttr() : attr;
    }

    /**
     * 每一格中的字符: 整数部分右对齐到个位, 小数部分左对齐并补0, 放不下的高位被舍去.
     */
    String[] toDigits() {
        int intPart = Math.max(0, this.attr.getIntPart());
        int deciPart = Math.max(0, this.attr.getDeciPart());
        String value = this.text.trim();
        boolean negative = value.startsWith("-");
        if (negative) {
            value = value.substring(1);
        }
        String intStr = value;
        String deciStr = "";
        int point = value.indexOf('.');
        if (point != -1) {
            intStr = value.substring(0, point);
            deciStr = value.substring(point + 1);
        }
        if (negative) {
            intStr = "-" + intStr;
        }
        String[] digits = new String[intPart + deciPart];
        for (int i = 0; i < intPart; i++) {
            int index = intStr.length() - intPart + i;
            digits[i] = index >= 0 ? String.valueOf(intStr.charAt(index)) : "";
        }
        for (int i = 0; i < deciPart; i++) {
            digits[intPart + i] = i < deciStr.length() ? String.valueOf(deciStr.charAt(i)) : "0";
        }
        return digits;
    }

    public void paint(Graphics g, int width, int height, int resolution, Style style) {
        String[] digits = this.toDigits();
        int count = digits.length;
        if (count == 0 || width <= 0) {
            return;
        }
        Graphics2D g2d = (Graphics2D) g.create();
        FRFont font = style == null || style.getFRFont() == null ? FRFont.getInstance() : style.getFRFont();
        FRFont scaled = font.applySize(font.getSize2D() * resolution / UNIT.PT_PER_INCH);
        g2d.setFont(scaled);
        FontMetrics fm = GraphHelper.getFontMetrics(scaled, g2d);
        double cellWidth = (double) width / count;
        int intPart = Math.max(0, this.attr.getIntPart());

        for (int i = 1; i < count; i++) {
            int x = (int) (i * cellWidth);
            g2d.setColor(i == intPart ? POINT_LINE_COLOR : LINE_COLOR);
            g2d.drawLine(x, 0, x, height);
        }

        g2d.setColor(font.getForeground() == null ? Color.black : font.getForeground());
        int baseline = (height - fm.getHeight()) / 2 + fm.getAscent();
        for (int i = 0; i < count; i++) {
            String d = digits[i];
            if (d.length() == 0) {
                continue;
            }
            double x = i * cellWidth + (cellWidth - fm.stringWidth(d)) / 2;
            GraphHelper.drawString(g2d, d, x, baseline);
        }
        g2d.dispose();
    }
}
