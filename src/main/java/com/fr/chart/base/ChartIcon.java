package com.fr.chart.base;

import com.fr.base.ScreenResolution;
import com.fr.chart.Chart;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartglyph.ChartGlyph;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

/**
 * This icon draws the wrapped chart's plot with its default sample data at a fixed 400 by 225
 * size.
 */
public class ChartIcon implements Icon{

    private Chart chart;
    
    public ChartIcon(Chart chart) {
        this.chart = chart;
    }

    /**
     * Paints the icon.
     * @param c the the component whose proxy icon is being painted; argument is ignored
     * @param g the graphics in which to paint
     * @param x the x position of the icon origin
     * @param y the y position of the icon origin
     */
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // The cast requires a Graphics2D. The component argument is never used.
        Graphics2D g2d = (Graphics2D)g;
        Paint oldp = g2d.getPaint();
        
        // Drawing is done relative to the icon origin, so the translation must be undone before
        // returning.
        g.translate(x, y);
        
        g2d.setPaint(Color.white);
        g2d.fillRect(0, 0, this.getIconWidth(), this.getIconHeight());
        
        // A new glyph is built on every paint.
        ChartGlyph glyph = createGlyph();
        
        glyph.draw(g2d, ScreenResolution.getScreenResolution());
    
        g.translate(-x, -y);
        g2d.setPaint(oldp);
    }

    /*
     * 得到ChartGlyph对象
     */
    protected ChartGlyph createGlyph(){
      // This uses the plot's default sample data, not any data bound to the chart.
      ChartData data = chart.getPlot().defaultChartData();
      ChartGlyph glyph = chart.createGlyph(data);
      glyph.setBounds(new Rectangle2D.Double(0.0, 0.0, getIconWidth(), getIconHeight()));
      return glyph;
    }
    
    /**
     * Returns the width of the icon.
     * @return the icon width
     */
    public int getIconWidth() {
        // 400 by 225 is a 16:9 ratio. Both the white background and the glyph bounds read these
        // sizes.
        return 400;
    }

    /**
     * Returns the height of the icon.
     * @return the icon height
     */
    public int getIconHeight() {
        return 225;
    }

    /**
     * 获得图表对象
     * @return 图表对象
     */
    public Chart getChart() {
        return this.chart;
    }
}
