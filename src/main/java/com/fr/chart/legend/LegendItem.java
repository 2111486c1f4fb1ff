/*
 * Models one legend entry as an icon followed by a text label, laid out inside bounds that the
 * owner assigns. draw paints the icon at the left edge, then the label after it, and centres both
 * vertically within the bounds. The icon's side is the font's shown size at the given resolution,
 * so icon and text scale together. prefferedSize gives the width and height used for layout, and
 * toJSONObject exports the label, icon and colour.
 */
package com.fr.chart.legend;

import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.StringUtils;
import com.fr.base.core.BaseCoreConstants;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.util.Utils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.util.Locale;

/**
 * A single legend entry: a marker icon followed by a label.
 */
public class LegendItem {
    private static final long serialVersionUID = -3537790025233710932L;

    /**
     * Pixel gap, counted both when drawing the label and in prefferedSize.
     */
    public static final int GAP = 2; // gap between icon and label

    /**
     * draw reads this whenever an icon or a non-empty label is present, so it must be set before
     * then.
     */
    private Rectangle2D bounds;
    private LineMarkerIcon lineMarkerIcon;
    private String label;
    /**
     * When null, the label uses the font's foreground colour.
     */
    private Color fontColor = null;

    public LegendItem() {
    }

    public LegendItem(String name) {
        this.setLabel(name);
    }

    public void setLineMarkerIcon(LineMarkerIcon mi) {
        this.lineMarkerIcon = mi;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setBounds(Rectangle2D bounds) {
        this.bounds = bounds;
    }

    public void setFontColor(Color color) {
        this.fontColor = color;
    }

    public void draw(Graphics g, FRFont frFont, int resolution) {
        // The cast requires a Graphics2D; the icon is drawn before the label.
        Graphics2D g2d = (Graphics2D) g;
        
        drawLineMarkerIcon(g2d, frFont, resolution);
        drawLabel(g2d, frFont, resolution);

    }

    private void drawLineMarkerIcon(Graphics2D g, FRFont frFont, int resolution) {
        if (this.lineMarkerIcon != null) {
            // Moves the origin to the bounds' corner so the icon paints at (0,0).
            g.translate(this.bounds.getX(), this.bounds.getY());
            
            int width = frFont.getShowSize(resolution);
            
            // center the icon vertically
            g.translate(0, (this.bounds.getHeight() - width) / 2);
            this.lineMarkerIcon.paint(g, width);
            // Both translations are undone in reverse order, returning the caller's transform;
            // otherwise each later item would be shifted by this one's offset.
            g.translate(0, -(this.bounds.getHeight() - width) / 2);
            
            g.translate(-this.bounds.getX(), -this.bounds.getY());
        }
    }

    private void drawLabel(Graphics2D g, FRFont frFont, int resolution) {
        if (StringUtils.isNotEmpty(this.label)) {
            // Font, paint and composite are saved here and restored at the end.
            Font previous = g.getFont();
            Paint p = g.getPaint();
            Composite comp = g.getComposite();
            
            // The text is drawn fully opaque, whatever composite the caller set.
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0F));
            
            if(fontColor != null){
                g.setPaint(fontColor);               
            }else{
                g.setPaint(frFont.getForeground());
            }

            if(Locale.ENGLISH.equals(FRContext.getLocale())){
                FRFont.getInstance("Dialog", frFont.getStyle(), frFont.getSize());
            }

            Font font = frFont.applyResolutionNP(resolution);
            // small fonts are drawn without anti-aliasing
            if (font.getSize() <= 14) {
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
    				RenderingHints.VALUE_ANTIALIAS_OFF);
            }
            g.setFont(font);
                       
            FontMetrics fm = GraphHelper.getFontMetrics(g.getFont());
            // The x position skips the icon width plus GAP. The baseline centres the text line;
            // for example, bounds y 10 and height 20 with font height 16 and ascent 12 give 10 + 2
            // + 12 = 24.
            GraphHelper.drawString(g, this.label,
                    this.bounds.getX() + frFont.getShowSize(resolution) + GAP,
                    this.bounds.getY() + (this.bounds.getHeight() - fm.getHeight()) / 2 + fm.getAscent());
            if (font.getSize() <= 14) {
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
    				RenderingHints.VALUE_ANTIALIAS_ON);
            }
            g.setComposite(comp);
            g.setPaint(p);
            g.setFont(previous);
        }
    }

    /**
     * Width is label width plus font size (for the icon) plus GAP; for example, a 40 px label at
     * size 12 gives 54. Height is the larger of line height and font size.
     */
    public Dimension2D prefferedSize(FRFont frFont, int resolution) {
        Font font = frFont.applyResolutionNP(resolution);

        int height = Math.max(GraphHelper.getFontMetrics(font).getHeight(), font.getSize());

        int width = (int) GraphHelper.stringWidth(this.label, font, BaseCoreConstants.DEFAULT_FRC) + font.getSize() + GAP;

        return new Dimension(width, height);
    }

    public boolean equals(Object obj) {
        // Only bounds and icon are compared; label and font colour do not affect equality.
        return (obj instanceof LegendItem) &&
                ComparatorUtils.equals(((LegendItem) obj).bounds, this.bounds) &&
                ComparatorUtils.equals(((LegendItem) obj).lineMarkerIcon, this.lineMarkerIcon);
    }

    public Object clone() throws CloneNotSupportedException {
        // Builds a fresh instance instead of calling super.clone. Bounds and icon are deep-copied,
        // while the label String and Color, both immutable, are shared.
        LegendItem li = new LegendItem();
        if (bounds != null) {
            li.bounds = (Rectangle2D) this.bounds.clone();
        }
        if (lineMarkerIcon != null) {
            li.lineMarkerIcon = (LineMarkerIcon) this.lineMarkerIcon.clone();
        }
        if(label != null){
            li.label = label;
        }
        if(fontColor != null){
            li.fontColor = fontColor;
        }
        
        return li;
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = new JSONObject();

        jo.put("label", this.label);
        if (this.lineMarkerIcon != null) {
            jo.put("lineMarkerIcon", this.lineMarkerIcon.toJSONObject());
        }

        if(fontColor != null){
            // The colour is exported as a CSS colour string, and only when one is set.
            jo.put("fontColor", Utils.javaColorToCSSColor(this.fontColor));
        }

        return jo;
    }
}
