/*
 * Holds the state shared by plots drawn on rectangular axes: up to three axes, an interactive axis
 * tooltip flag and two interval background colors. install4PlotGlyph lets the parent Plot install
 * its own state into a RectanglePlotGlyph first, then copies the flag and both colors onto it.
 * Formula processing, formula rewriting, XML writing and cloning each run the parent step first
 * and then visit every non-null axis in x, y, second order. readXML runs once per child node and
 * accepts both the tags writeXML produces and older axis tags that name the axis class in an
 * attribute.
 */
package com.fr.chart.plot;

import com.fr.base.MOD_COLUMN_ROW;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.ChartXMLUtils;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartglyph.plotglyph.RectanglePlotGlyph;
import com.fr.chart.plot.axis.Axis;
import com.fr.chart.plot.axis.CategoryAxis;
import com.fr.chart.plot.axis.ValueAxis;
import com.fr.script.Calculator;

import java.awt.Color;

public abstract class RectanglePlot extends Plot{
	
	private static final long serialVersionUID = -8131636357726026781L;
	protected boolean interactiveAxisTooltip = false;//是否交互式坐标轴说明,为false,则坐标轴说明为图形默认说明.
	private Axis xAxis;//x轴
	private Axis yAxis;//y轴
	private Axis secondAxis;//轴
	
	/**
	 * A null color means no interval color; writeXML then omits the attribute, and reading a
	 * RectanglePlotAttr tag without it sets the field back to null.
	 */
	private Color horizontalIntervalBackgroundColor = null;//水平区间背景色
	private Color verticalIntervalBackgroundColor = null;//垂直区间背景色
	

	public RectanglePlot() {
		super();
	}
	
	/**
	 * The parent version runs first, so the glyph receives the common plot state before these
	 * three rectangle-specific values are set.
	 */
	public void install4PlotGlyph(RectanglePlotGlyph plotGlyph, ChartData chartData) {
		super.install4PlotGlyph(plotGlyph, chartData);
		
		plotGlyph.setInteractiveAxisTooltip(interactiveAxisTooltip);
		plotGlyph.setHorizontalIntervalBackgroundColor(horizontalIntervalBackgroundColor);
		plotGlyph.setVerticalIntervalBackgroundColor(verticalIntervalBackgroundColor);
	}
	
	/**
	 * Empty in this class, so nothing about the axes is installed on the glyph here.
	 */
	public void installAxisGlyph(RectanglePlotGlyph rectanglePlotGlyph, ChartData chartData)
	{
		

	}

	/**
	 * 是否设为可交互
	 * @param interactiveAxisTooltip 是否可交互
	 */
	public void setInteractiveAxisTooltip(boolean interactiveAxisTooltip) {
		this.interactiveAxisTooltip = interactiveAxisTooltip;
	}
	
	/**
	 * 是否是可交互
	 * @return 可交互返回true
	 */
	public boolean isInteractiveAxisTooltip() {
		return this.interactiveAxisTooltip;
	}

	/**
	 * 设置x轴
	 * @param xAxis x轴
	 */
	public void setxAxis(Axis xAxis) {
		this.xAxis = xAxis;
	}

	/**
	 * 返回x轴
	 * @return x轴
	 */
	public Axis getxAxis() {
		return xAxis;
	}

	/**
	 * 设置y轴
	 * @param yAxis y轴
	 */
	public void setyAxis(Axis yAxis) {
		this.yAxis = yAxis;
	}

	/**
	 * 返回y轴
	 * @return y轴
	 */
	public Axis getyAxis() {
		return yAxis;
	}

	/**
	 * 设置轴
	 * @param secondAxis 轴
	 */
	public void setSecondAxis(Axis secondAxis) {
		this.secondAxis = secondAxis;
	}

	/**
	 * 返回轴
	 * @return 轴
	 */
	public Axis getSecondAxis() {
		return secondAxis;
	}
	
	/*
	 * 设置水平区间背景色
	 */
	public void setHorizontalIntervalBackgroundColor(
			Color horizontalIntervalBackgroundColor) {
		this.horizontalIntervalBackgroundColor = horizontalIntervalBackgroundColor;
	}

	/*
	 * 返回水平区间背景色
	 */
	public Color getHorizontalIntervalBackgroundColor() {
		return horizontalIntervalBackgroundColor;
	}

	/*
	 * 设置垂直区间背景色
	 */
	public void setVerticalIntervalBackgroundColor(
			Color verticalIntervalBackgroundColor) {
		this.verticalIntervalBackgroundColor = verticalIntervalBackgroundColor;
	}

	/*
	 * 返回垂直区间背景色
	 */
	public Color getVerticalIntervalBackgroundColor() {
		return verticalIntervalBackgroundColor;
	}
	
	/**
	 * 处理公式
	 * @param cal 计算
	 */
	public void dealFormula(Calculator cal) {
		super.dealFormula(cal);
		// Each axis may be null, so it is checked before use; a plot with only an x axis still
		// evaluates its own and that axis's formulas.
		if (this.xAxis != null) {
			this.xAxis.dealFormula(cal);
		}
		if (this.yAxis != null) {
			this.yAxis.dealFormula(cal);
		}
		if (this.secondAxis != null) {
			this.secondAxis.dealFormula(cal);
		}
	}

	/*
	 * 修改公式，使得节点和区域名称对的上
	 * mod显示模块，row,column要删除或添加行与列
	 */
	public void modFormulaString(MOD_COLUMN_ROW mod_column_row){
		// Keeps axis formulas pointing at the right cells after rows or columns are inserted or
		// deleted, using the same null checks as dealFormula.
		super.modFormulaString(mod_column_row);
		if(this.xAxis != null) {
			this.xAxis.modFormulaString(mod_column_row);
		}
		if(this.yAxis != null) {
			this.yAxis.modFormulaString(mod_column_row);
		}
		if(this.secondAxis != null) {
			this.secondAxis.modFormulaString(mod_column_row);
		}
	}

    /**
     * 读取xml
     *
     * @param reader 读取xml流
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);

        // Each call handles only the tag the reader is currently on, so the attribute and axis
        // tags can appear in any order.
        if (reader.isChildNode()) {

            String tagName = reader.getTagName();

            // Missing attributes fall back to false and null, so an absent color attribute clears
            // any color set before this read.
            if (tagName.equals("RectanglePlotAttr")) {
                this.interactiveAxisTooltip = reader.getAttrAsBoolean("interactiveAxisTooltip", false);

                this.verticalIntervalBackgroundColor = reader.getAttrAsColor("verticalIntervalBackgroundColor", null);

                this.horizontalIntervalBackgroundColor = reader.getAttrAsColor("horizontalIntervalBackgroundColor", null);

            } else if (tagName.equals("Attr")) {
                // This tag carries only the tooltip flag; both colors keep whatever values they
                // already had.
                this.interactiveAxisTooltip = reader.getAttrAsBoolean("interactiveAxisTooltip", false);

            } else if (tagName.equals("xAxis")) {
                // The inner element of the wrapper tag is handed to ChartXMLUtils.readAxis, which
                // picks the concrete Axis type, and the result replaces the current x axis.
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        RectanglePlot.this.xAxis = ChartXMLUtils.readAxis(reader);
                    }
                });

            } else if (tagName.equals("yAxis")) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        RectanglePlot.this.yAxis = ChartXMLUtils.readAxis(reader);
                    }
                });

            } else if (tagName.equals("secondAxis")) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        RectanglePlot.this.secondAxis = ChartXMLUtils.readAxis(reader);
                    }
                });

            } else if (tagName.equals("CategoryAxis") || tagName.equals("ValueAxis") || tagName.equals("Axis")) {

                // In this layout the class attribute decides the target field by its suffix: a
                // CategoryAxis goes to xAxis and a ValueAxis to yAxis; any other class name is
                // skipped.
                String className = reader.getAttrAsString("class", null);

                if (className != null) {
                    if (className.endsWith(".CategoryAxis")) {
                        this.xAxis = (CategoryAxis) reader.readXMLObject(new CategoryAxis());
                    }

                    if (className.endsWith(".ValueAxis")) {
                        // The percentage flag is read from the y axis already in place before it
                        // is replaced, so yAxis must be set when this tag is reached.
                        boolean isPercentage = this.yAxis.isPercentage();
                        this.yAxis = (ValueAxis) reader.readXMLObject(new ValueAxis());
                        // Only true is carried over: if the old axis was a percentage axis, the
                        // new one becomes one too; if it was not, the new axis keeps the value it
                        // read.
                        if (isPercentage) {
                            this.yAxis.setPercentage(true);
                        }
                    }
                }
            } else if (tagName.equals("DateAxis")) {
                String className = reader.getAttrAsString("class", null);
                if (className != null) {
                    if (className.endsWith(".CategoryAxis")) {
                        this.xAxis = (CategoryAxis) reader.readXMLObject(new CategoryAxis());
                    }
                    // A DateAxis class is also read into a new CategoryAxis, so xAxis ends up a
                    // CategoryAxis for either class name.
                    if (className.endsWith(".DateAxis")) {
                        this.xAxis = (CategoryAxis) reader.readXMLObject(new CategoryAxis());
                    }
                }
            }

        }
    }

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		
		// startTAG returns the writer, which allows the attribute call to be chained.
		writer.startTAG("RectanglePlotAttr")
				.attr("interactiveAxisTooltip", interactiveAxisTooltip);

		// Colors are written as the int from getRGB, which packs alpha together with red, green
		// and blue.
		if(horizontalIntervalBackgroundColor != null) {
			writer.attr("horizontalIntervalBackgroundColor", 
					horizontalIntervalBackgroundColor.getRGB());
		}

		if(verticalIntervalBackgroundColor != null) {
			writer.attr("verticalIntervalBackgroundColor", 
					verticalIntervalBackgroundColor.getRGB());
		}
		
		// The attribute tag is closed before the axes are written, so each axis tag is a sibling
		// at the same level, which matches how readXML handles one tag per call.
		writer.end();
		
		// The wrapper tag names match the xAxis, yAxis and secondAxis branches in readXML, so a
		// written plot reads back through those branches.
		if (this.xAxis != null) {
			writer.startTAG("xAxis");
			this.xAxis.writeXML(writer);
			writer.end();
		}
		
		if (this.yAxis != null) {
			writer.startTAG("yAxis");
			this.yAxis.writeXML(writer);
			writer.end();
		}
		
		if (this.secondAxis != null) {
			writer.startTAG("secondAxis");
			this.secondAxis.writeXML(writer);
			writer.end();
		}
	}
	
	/*
	 * Compare two RectanglePlots
	 */
	public boolean equals(Object other) {
		// The instanceof check also returns false for null; ComparatorUtils is given each pair of
		// values, either of which may be null.
		return other instanceof RectanglePlot
				&& super.equals(other)
				&& ComparatorUtils.equals(((RectanglePlot) other).getxAxis(),
						this.xAxis)
				&& ComparatorUtils.equals(((RectanglePlot) other)
						.getSecondAxis(), secondAxis)
				&& ComparatorUtils.equals(((RectanglePlot) other)
						.getVerticalIntervalBackgroundColor(), verticalIntervalBackgroundColor)
				&& ComparatorUtils.equals(((RectanglePlot) other)
						.getHorizontalIntervalBackgroundColor(), horizontalIntervalBackgroundColor)
				&& ComparatorUtils.equals(((RectanglePlot) other).getyAxis(),
						this.yAxis);
	}

	/*
	 * clone rectangle plot
	 */
	public Object clone() throws CloneNotSupportedException {
		// Each non-null axis is cloned separately so the copy and this plot do not share axis
		// objects; Color objects cannot be changed, so sharing them between the two plots is
		// harmless.
		RectanglePlot rp = (RectanglePlot)super.clone();
		if (xAxis != null) {
			rp.xAxis = (Axis)this.xAxis.clone();
		}
		if (yAxis != null) {
			rp.yAxis = (Axis)this.yAxis.clone();
		}
		if (secondAxis != null) {
			rp.secondAxis = (Axis)this.secondAxis.clone();
		}
		
		return rp;
	}
	
}
