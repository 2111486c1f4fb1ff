/*
 * Keeps an ordered list of named Chart definitions plus an optional filter definition, and turns
 * them into a ChartPainter. When rendering, createChartPainterWithCC first gets the data: from the
 * table data of a TableDataDefinition, or else from the selected chart's empty data passed through
 * the filter. It then builds one glyph per chart from that shared data. The painter carries the
 * selected index, size, ID, and cell dependencies. XML is written as LayoutAttr, then the Chart
 * elements, then the definition, and reading relies on that order.
 */
package com.fr.startchart;

import com.fr.base.BaseUtils;
import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.MOD_COLUMN_ROW;
import com.fr.base.NameObject;
import com.fr.base.Style;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.GraphHelper;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.Chart;
import com.fr.chart.base.ChartXMLCompatibleUtils;
import com.fr.chart.base.ChartXMLUtils;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartdata.datatype.NormalChartData;
import com.fr.chart.chartdata.datatype.TopChartData;
import com.fr.chart.chartdata.datatype.TopDefinition;
import com.fr.chart.chartdata.datatype.tabledata.TableDataDefinition;
import com.fr.data.DataModel;
import com.fr.data.TableDataException;
import com.fr.script.Calculator;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.List;

public class ChartCollection extends AbstractChartPainter {
	private static final long serialVersionUID = 1265398996017104404L;
	public static final String XML_TAG = "CC";
	private TopDefinition filterDefinition;
	/**
	 * Transient, so it is not serialized. It stays the empty string until setID is called.
	 */
	private transient String ID = "";
	/**
	 * Both Class fields are loaded by name on first use and then reused. They serve only as
	 * attribute keys on a Calculator.
	 */
	static Class blockIntervalLiteralClass;
	static Class columnRowClass;

	public ChartCollection() {

	}

	/**
	 * 用一个Chart构造ChartCollection.
	 */
	public ChartCollection(Chart chart) {
		this.addChart(chart);
	}

	/**
	 * 增加一个Chart进ChartCollection.
	 */
	public void addChart(Chart chart) {
		// Unnamed charts are stored under the name "Default", so several charts can share that
		// name.
		this.addNamedChart("Default", chart);
	}

	/**
	 * 增加一个命名的Chart进ChartCollection.
	 */
	public void addNamedChart(String name, Chart chart) {
		this.nameObjectList.add(new NameObject(name, chart));
	}

	/**
	 * 得到内嵌Chart的个数.
	 */
	public int getChartCount() {
		return this.nameObjectList.size();
	}

	/**
	 * 得到指定的Chart的名字.
	 */
	public String getChartName(int index) {
		return ((NameObject)this.nameObjectList.get(index)).getName();
	}

	/**
	 * 得到指定的Chart.
	 */
	public Chart getChart(int index) {
		return (Chart)((NameObject)this.nameObjectList.get(index)).getObject();
	}

	/**
	 * 注入ID.
	 * @param id 注入的ID
	 */
	public void setID(String id) {
		// Hyphens become underscores, for example "a-b" becomes "a_b". A null id throws
		// NullPointerException.
		this.ID = id.replaceAll("-", "_");
	}

	/**
	 * 取得注入的ID.
	 * @return 注入的ID
	 */
	public String getID() {
		return this.ID;
	}

	public void setFilterDefinition(TopDefinition filterDefinition) {
		this.filterDefinition = filterDefinition;
	}

	public TopDefinition getFilterDefinition() {
		return this.filterDefinition;
	}

	/**
	 * 返回一个数组，表示该ChartCollection内部的数据依赖于哪些单元格的值，这些单元格的值的改变会导致ChartCollection的数据改变
	 * @return String[] 所有的依赖的单元格
	 */
	public String[] getDependence(Calculator calculator) {
		// Without a filter definition the collection reports no dependent cells.
		if (getFilterDefinition() == null) {
			return new String[0];
		}
		return getFilterDefinition().getDependence(calculator);
	}

	/**
	 * 返回被选中的Chart.
	 */
	public Chart getSelectedChart() {
		// A negative index counts as 0. With no charts the result is null. An index past the end
		// falls back to chart 0, so with 3 charts index 5 gives chart 0.
		int selectedIndex = Math.max(0, getSelectedIndex());//若小于0直接为0
		if (selectedIndex < 0 || getChartCount() <= 0) {
			return null;
		}
		return selectedIndex < getChartCount() ?
				getChart(selectedIndex) : getChart(0);
	}

	/**
	 * 使用ChartData生成每个Chart的Glyph.
	 */
	public ChartPainter createChartPainterWithChartData(ChartData data, Calculator calculator, int width, int height) {
		// Every chart gets a glyph built from the same ChartData. Glyphs keep the charts' names
		// and order, so the copied selectedIndex points at the matching glyph.
		ChartPainter cp = new ChartPainter();

		int chartCount = this.getChartCount();

		for (int ii = 0; ii < chartCount; ii++) {
			cp.addNamedGlyph(this.getChartName(ii),
					this.getChart(ii).createGlyph(data));
		}

		cp.setSelectedIndex(this.getSelectedIndex());
		cp.setWidth(width);
		cp.setHeight(height);

		cp.setID(this.getID());

		// The painter records which cells its data depends on, taken from the filter definition.
		String[] dependence = this.getDependence(calculator);
		cp.setWidgetDependenced(dependence);

		return cp;
	}

    /**
     * 单元格重计算时，更新图表中格式、例如宽度、高度等单元格的公式
     * @param calculator       计算器
     */
    public void dealFormula(Calculator calculator){
        // Updates formula-driven settings on every chart, not only the selected one.
        for(int i =0; i<getChartCount(); i++){
            getChart(i).dealFormula(calculator);
        }
    }

    /**
     * 单元格重计算时，更新图表中格式、例如宽度、高度等单元格的公式，并且生成图表
     * @param calculator       计算器
     * @param width            图表容器宽度
     * @param height           图表容器高度
     * @return 生成的图表
     */
    public ChartPainter createChartPainterWithCCAndDealFormual(Calculator calculator, int width, int height){
        // Formulas are updated before the painter is built, so the glyphs use the recalculated
        // values.
        dealFormula(calculator);
        return createChartPainterWithCC(calculator, width, height);
    }


	public List getCalculatorBlockAttr(Calculator cal) {
		// Reads the calculator attribute keyed by the BlockIntervalLiteral class. The class is
		// resolved once and cached in the static field.
		return (List)cal.getAttribute(blockIntervalLiteralClass == null
				? (blockIntervalLiteralClass = ChartCollection.loadClass("com.fr.script.core.parser.BlockIntervalLiteral"))
				: blockIntervalLiteralClass);
	}


	/**
	 * 根据cc返回ChartPainter对象.
	 */
	public ChartPainter createChartPainterWithCC(Calculator calculator, int width, int height) {
		// An empty collection yields no painter.
		if (this == null || this.getChartCount() == 0) {
			return null;
		}
		// The calculator's ColumnRow attribute is saved and removed while the data is computed,
		// then put back afterwards under the same key.
		ColumnRow exculdeColumnRow = (ColumnRow) calculator.getAttribute(columnRowClass == null
				? (columnRowClass = ChartCollection.loadClass("com.fr.base.ColumnRow"))
				: columnRowClass);
		calculator.removeAttribute(columnRowClass == null
				? (columnRowClass = ChartCollection.loadClass("com.fr.base.ColumnRow"))
				: columnRowClass);

		ChartPainter cp = null;

		Chart currentChart = this.getSelectedChart();

		ChartData chData = null;

		// This is non-null only when the filter definition is a TableDataDefinition.
		chData = dealCCFilterDefinition(calculator);

		if (chData == null) {
			// Other definitions start from the selected chart's plot with empty data, which is
			// then run through the definition's top filter.
			chData = currentChart.getPlot().createNullChartData();
			if (getFilterDefinition() != null) {
				chData = getFilterDefinition().createTopChartData(chData, calculator);
			}
		}
		calculator.setAttribute(columnRowClass == null
				? (columnRowClass = ChartCollection.loadClass("com.fr.base.ColumnRow"))
				: columnRowClass, exculdeColumnRow);

		// If no data could be made, the result stays null.
		if (chData != null) {
			cp = createChartPainterWithChartData(chData, calculator, width, height);
		}

		return cp;
	}

	/**
	 * 刷新图表的公式.
	 */
	public void modFormulaString(MOD_COLUMN_ROW ccr) {
		/**
		 * 首先处理filterDefinition
		 */
		if (this.getFilterDefinition() != null) {
			// The filter definition is updated first, then each non-null chart.
			this.getFilterDefinition().modDefinitionFormulaString(ccr);
		}

		if (this.nameObjectList != null) {
			if (this.getChartCount() > 0) {
				for (int i = 0; i < this.getChartCount(); i++) {
					Chart chart = this.getChart(i);
					if (chart != null) {
						chart.modFormulaString(ccr);
					}
				}
			}
		}
	}
	
	/**
	 * 根据过滤报表的过滤条件获取过滤后的ChartData
	 * @param calculator 计算器
	 * @return 过滤后的ChartData，非数据集定义时为null
	 */
	public ChartData dealCCFilterDefinition(Calculator calculator) {
        ChartData chData = null;
        // Other definition types return null here, leaving the caller to use its own fallback.
        if (getFilterDefinition() instanceof TableDataDefinition) {
            try {
                // Works on a clone of the stored definition when building data.
                TableDataDefinition tdd = (TableDataDefinition) getFilterDefinition().clone();
                if (tdd != null) {
                    if (tdd.getTableData() != null) {
                        DataModel tableModel = tdd.getTableData().createDataModel(calculator);
                        // An empty result set becomes a TableDataException with a localized
                        // message. It is caught below like any other failure.
                        if (tableModel == DataModel.EMPTY_DATAMODEL) {
                            //获取不到结果集集提示
                            String msg = Inter.getLocText("Chart_Table_Data_Not_Found") + "!";
                            throw new TableDataException(msg);
                        } else {
                            chData = tdd.createChartData(tableModel);
                        }
                    }
                    if (chData != null) {
                        // The filter is applied to the table-built data, which must be a
                        // TopChartData for the cast to hold.
                        chData = tdd.createTopChartData((TopChartData) chData, calculator);
                    }
                }
            } catch (Exception e) {
                FRContext.getLogger().errorWithServerLevel(e.getMessage(), e);
                // Any failure is logged and replaced by a one-category, one-series placeholder of
                // empty strings, so a chart still renders.
                chData = new NormalChartData(new Object[]{""}, new Object[]{""},
                        new Object[][]{{""}});
            } 
            //获取数据出错提示
            if (chData == null || chData.getCategoryLabelCount() == 0) {
            	// 出错的话加一个无数据在图表里
            	chData = new NormalChartData(new Object[]{""}, new Object[]{""},
                        new Object[][]{{""}});
            }
        }
        return chData;
	}

	/**
	 * 所画Image.
	 * @param graphics 画笔
	 * @param width 对应cell的宽度
	 * @param height 对应cell的高度
	 * @param pixel 对应cell的像素
	 * @param background 背景
	 **/
	public void paint(Graphics graphics, int width, int height, int pixel, Style background) {
		// Draws a preview of the selected chart from its plot's default data, not calculated data.
		// It draws nothing when there are no charts.
		Chart currentChart = this.getSelectedChart();
		if (currentChart == null) {
			return;
		}
		Graphics2D g2d = (Graphics2D)graphics;
		ChartData chData = currentChart.getPlot().defaultChartData();
		// The glyph is rendered to an image at the cell size and pixel setting. The image is then
		// placed according to the background style's layout and alignment.
		GraphHelper.paintImage(g2d, width, height, currentChart.createGlyph(chData).toImage(width, height, pixel),
				background.getImageLayout(), BaseUtils.getHorizontalAlignment(background),
				background.getVerticalAlignment(), -1, -1);
	}


	/**
	 * 读取ChartCollection的XML.
	 */
	public void readXML(XMLableReader reader) {
		// LayoutAttr is read by the parent. An attribute event clears the chart list, so reading
		// into an existing object replaces its charts.
		super.readXML(reader);
		if (reader.isAttr()) {
			this.removeAllNameObject();
		}

		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("Chart".equals(tagName)) {
				Chart chart = new Chart();
				// The chart is added under its name before its contents are read into it.
				this.addNamedChart(reader.getAttrAsString("name", ""), chart);
				reader.readXMLObject(chart);
			} else if (tagName.endsWith("Definition")) {
				// A tag ending in "Definition" is adapted against chart 0. At least one Chart
				// element must come before it, or getChart(0) fails.
				this.setFilterDefinition(ChartXMLUtils.deal65XMLDefinition(this.getChart(0), ChartXMLCompatibleUtils.readDefinition(reader)));
			}
		}
	}

	/**
	 * 写ChartCollection的XML内容.
	 */
	public void writeXML(XMLPrintWriter writer) {
		// The write order is LayoutAttr, then each Chart with its name, then the definition.
		// readXML depends on Charts preceding the definition.
		super.writeXML(writer);
		int count = this.getChartCount();

		for (int i = 0; i < count; i++) {
			writer.startTAG("Chart").attr("name", this.getChartName(i));
			this.getChart(i).writeXML(writer);
			writer.end();
		}

		if (this.getFilterDefinition() != null) {
			this.getFilterDefinition().writeXML(writer);
		}
	}

	public Object clone() throws CloneNotSupportedException {
		// The parent clones the chart list. The definition is cloned too, so the copies share
		// neither.
		ChartCollection chc = (ChartCollection)super.clone();
		if (this.getFilterDefinition() != null) {
			chc.setFilterDefinition((TopDefinition)this.getFilterDefinition().clone());
		}
		return chc;
	}

	public boolean equals(Object obj) {
		// Equality adds the filter definition to the parent's check of list and selected index.
		return obj instanceof ChartCollection &&
				ComparatorUtils.equals(((ChartCollection)obj).getFilterDefinition(), this.getFilterDefinition()) &&
				super.equals(obj);
	}

	//按类名加载类
	static Class loadClass(String s) {
		// A missing class becomes a NoClassDefFoundError that keeps the original
		// ClassNotFoundException as its cause.
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(classnotfoundexception);
		}
	}
}
