/*
 * Holds the rendered results of a ChartCollection: ChartGlyph or Image objects, each under the
 * name of its chart. It paints the one at the clamped selected index. writeXML wraps everything in
 * a CP element and saves each ChartGlyph as an image rendered at the stored width and height.
 * readXML therefore restores only images. Width, height, ID and dependencies are transient, so
 * they are lost on serialization and are not written to XML.
 */
package com.fr.startchart;

import com.fr.base.NameObject;
import com.fr.base.Style;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.chartglyph.ChartGlyph;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

/**
 * 将ChartCollection封装成Painter.
 */
public class ChartPainter extends AbstractChartPainter {

	private static final long serialVersionUID = 7601506246912210545L;
	public static final String XML_TAG = "CP";
	/**
	 * Both stay 0 until the creator sets them. writeXML uses them to size the saved images.
	 */
	private transient int width = 0;
	private transient int height = 0;
	private transient String ID;
	/**
	 * Defaults to an empty array, so callers never see null unless null is passed in.
	 */
	private transient String[] widgetDependenced = new String[0];

	/**
	 * 加入一个命名的Glyph.
	 */
	public void addNamedGlyph(String name, Object glyph) {
		// Any object is accepted. Only ChartGlyph and Image entries are painted or written, and
		// other types are skipped.
		this.nameObjectList.add(new NameObject(name, glyph));
	}

	/**
	 * 得到存入的Glyph的数目.
	 */
	public int getGlyphCount() {
		return this.nameObjectList.size();
	}

	/**
	 * 根据索引得到Glyph的名字.
	 */
	public String getGlyphName(int index) {
		return ((NameObject)this.nameObjectList.get(index)).getName();
	}

	/**
	 * 根据索引得到Glyph对象.
	 */
	public Object getGlyph(int index) {
		return ((NameObject)this.nameObjectList.get(index)).getObject();
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * 获取宽.
	 */
	public int getWidth() {
		return this.width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * 获取高.
	 */
	public int getHeight() {
		return this.height;
	}

	public void setID(String id) {
		this.ID = id;
	}

	/**
	 * 获取ID.
	 */
	public String getID() {
		return this.ID;
	}

	/**
	 * 注入公式id的依赖.
	 */
	public void setWidgetDependenced(String[] widgetIds) {
		this.widgetDependenced = widgetIds;
	}

	/**
	 * 返回所有依赖的公式.
	 */
	public String[] getWidgetDependenced() {
		return this.widgetDependenced;
	}

	/**
	 * 画图.
	 */
	public void paint(Graphics g, int w, int h, int pixel, Style background) {
		// The background style is not used when painting.
		this.paintIndexGlyph(g, w, h, background, this.getSelectedIndex(), pixel);
	}

	//画指定图
	private void paintIndexGlyph(Graphics g, int w, int h, Style background, int index, int pixel) {
		// A zero width or height draws nothing, so no image is rendered.
		if (w == 0 || h == 0) {
			return;
		}
		java.awt.Graphics2D g2d = (Graphics2D)g;

		if (this.getGlyphCount() > 0) {
			// The index is clamped to the list: with 3 glyphs, 7 becomes 2 and -1 becomes 0.
			int selectedIndex = Math.min(Math.max(0, index), this.getGlyphCount() - 1);
			Object o = this.getGlyph(selectedIndex);
			if (o instanceof ChartGlyph) {
				ChartGlyph glyph = (ChartGlyph)o;
				Image image = glyph.toImage(w, h, pixel);
				// The image is drawn at the origin without an observer. Sizing comes from toImage.
				g2d.drawImage(image, 0, 0, null);
			} else if (o instanceof Image) {//图片画法
				g2d.drawImage((java.awt.Image)o, 0, 0, null);
			}


		}
	}

	public Object clone() throws CloneNotSupportedException {
		// The parent deep-clones the glyph list. Object.clone copies the transient fields as they
		// are, so copies share the dependency array.
		ChartPainter cp = (ChartPainter)super.clone();

        return cp;
	}

	public void writeXML(XMLPrintWriter writer) {
		// The parent's LayoutAttr element is written inside the CP element.
		writer.startTAG(XML_TAG);
		super.writeXML(writer);

		if (this.nameObjectList != null && this.getGlyphCount() > 0) {
			for (int i = 0; i < this.nameObjectList.size(); i++) {
				if (this.getGlyph(i) instanceof ChartGlyph) {
					ChartGlyph chartGlyph = (ChartGlyph)this.getGlyph(i);

					// Each NameGlyph holds a Name element, followed by the image.
					writer.startTAG("NameGlyph");
					writer.startTAG("Name")
							.attr("value", this.getGlyphName(i))
							.end();
					// Glyphs are saved as images at a fixed 96 pixel setting, so the saved form
					// loses the glyph itself.
					Image buf = chartGlyph.toImage(this.getWidth(), this.getHeight(), 96);
					BaseXMLUtils.writeImage(writer, buf);
					writer.end();
				} else if (this.getGlyph(i) instanceof Image) {
					writer.startTAG("NameGlyph");
					writer.startTAG("Name")
							.attr("value", this.getGlyphName(i))
							.end();
					Image buf = (Image)this.getGlyph(i);
					BaseXMLUtils.writeImage(writer, buf);
					writer.end();
				}
			}
		}
		writer.end();
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		// Each NameGlyph child is parsed by its own one-off reader, which collects a name and an
		// image.
		if (reader.isChildNode() && reader.getTagName().equals("NameGlyph")) {
			reader.readXMLObject(new XMLReadable() {
				String glyphName = null;
				Object glyph = null;

				public void readXML(XMLableReader reader) {
					if (reader.isChildNode()) {
						String tagName = reader.getTagName();
						if (tagName.equals("Name")) {
							String name = reader.getAttrAsString("value", null);
							if (name != null) {
								this.glyphName = name;
							}
						}
						if ("IM".equals(tagName)) {
							this.glyph = BaseXMLUtils.readImage(reader);
						}

						// The pair is added as soon as both the name and the IM image have been
						// read, which matches the written order of Name then image.
						if (glyphName != null && glyph != null) {
							ChartPainter.this.addNamedGlyph(glyphName, glyph);
						}
					}
				}
			});
		}
	}

	public boolean equals(Object obj) {

		// Only the glyph list and selected index are compared. Width, height, ID and dependencies
		// are ignored.
		return obj instanceof ChartPainter &&
				super.equals(obj);
	}

}
