package com.fr.chart.base;

import com.fr.base.ScreenResolution;
import com.fr.base.core.GraphHelper;
import com.fr.chart.Chart;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Icon variant with a fixed 170 by 100 canvas; only the size and the white background differ from
 * the base icon.
 */
public class ChartIcon4ADHOC extends ChartIcon {
	

	public ChartIcon4ADHOC(Chart ct) {
		super(ct);
	}
	
	public BufferedImage createIconImage() {
		BufferedImage ri = GraphHelper.createBufferedImage(getIconWidth(), getIconHeight(), 2);
        Graphics2D g2 = ri.createGraphics();
        Composite originalComposite = g2.getComposite();
        // SRC at full alpha paints the white background over the whole fresh image, so
        // keeping the original composite afterwards matters for the glyph.
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 1F));
        g2.setPaint(Color.WHITE);
        g2.fillRect(0, 0, getIconWidth(), getIconHeight());
        g2.setComposite(originalComposite);
        
        createGlyph().draw(g2, ScreenResolution.getScreenResolution());
        return ri;
	}

	public int getIconWidth() {
		return 170;
	}

	public int getIconHeight() {
		return 100;
	}

}
