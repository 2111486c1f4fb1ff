package com.fr.chart.chartglyph.plotglyph;

import com.fr.base.Constants;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.attr.ArcHighLightChart;
import com.fr.chart.base.ChartUtils;
import com.fr.chart.chartglyph.plotglyph.shapeglyph.Cylinder;
import com.fr.chart.chartglyph.plotglyph.shapeglyph.ShapeGlyph;
import com.fr.chart.chartglyph.titleglyph.TextGlyph;
import com.fr.chart.condition.AttrContents;
import com.fr.chart.plot.PiePlot;
import com.fr.chart.plot.datapoint.DataPoint;
import com.fr.chart.plot.datapoint.DataPoint4Pie;
import com.fr.chart.plot.dataseries.DataSeries;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * 饼图. 每个分类画一个饼, 并排放置; 每个系列在每个饼中占一个扇区.
 * 子类型为复合饼图(Pie_Pie)或复合条饼图(Pie_Bar)时, 最后一个系列是PiePlot合并出的"小扇区"系列:
 * 主饼中画合并后的扇区, 被合并的小扇区在主饼右侧另画成一个小饼或一根堆积条.
 */
public class PiePlotGlyph extends PlotGlyph {

	private static final long serialVersionUID = 3905364722158612840L;

	/**
	 * 相邻两个饼之间的间距
	 */
	public static final double GAP = 10;
	/**
	 * 饼的直径占其所在区域(宽高的较小者)的比例, 余下的留给标签
	 */
	private static final double PIE_SCALE = 0.7;
	/**
	 * 复合饼图中主饼所在区域占一个分类宽度的比例
	 */
	private static final double MAIN_SCALE = 0.6;
	/**
	 * 外部标签离扇区边缘的距离
	 */
	private static final double LEAD_LENGTH = 10;

	private int startAngle = 90;
	private int separatePercent = 0;
	private boolean isSeparateOut = false;
	private int subType = PiePlot.Pie_Normal;
	private double smallPercent = 0.05;

	/**
	 * 复合饼图中主饼合并扇区与第二个饼(或条)之间的连接线
	 */
	private GeneralPath connectLines = new GeneralPath();

	public PiePlotGlyph() {
		super();
	}

	public void setStartAngle(int startAngle) {
		this.startAngle = startAngle;
	}

	public int getStartAngle() {
		return startAngle;
	}

	public void setSeparatePercent(int separatePercent) {
		this.separatePercent = separatePercent;
	}

	public int getSeparatePercent() {
		return separatePercent;
	}

	public void setSeparateOut(boolean isSeparateOut) {
		this.isSeparateOut = isSeparateOut;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}

	public void setSmallPercent(double smallPercent) {
		this.smallPercent = smallPercent;
	}

	/**
	 * 是否复合饼图(子饼或子条), 且已有PiePlot合并出的系列
	 */
	private boolean isCompound() {
		return (subType == PiePlot.Pie_Pie || subType == PiePlot.Pie_Bar) && getSeriesSize() > 1;
	}

	/**
	 * 第j个系列是否为合并出的系列
	 */
	private boolean isMergedSeries(int j) {
		return isCompound() && j == getSeriesSize() - 1;
	}

	/**
	 * 第j个系列在第i个分类上是否被合并(画在第二个饼或条中), 与PiePlot.addNewSeries的判断相同
	 */
	private boolean isSmallSlice(int j, int i) {
		return isCompound() && !isMergedSeries(j)
				&& getSeries(j).getDataPoint(i).getPercentValue() < smallPercent;
	}

	/**
	 * 第j个系列在第i个分类上是否画在主饼中
	 */
	private boolean isInMainPie(int j, int i) {
		return !isSmallSlice(j, i);
	}

	/**
	 * 每个分类所占的宽度
	 */
	protected double getCategoryWidth() {
		int count = Math.max(1, getCategoryCount());
		return (getBounds().getWidth() - (count - 1) * GAP) / count;
	}

	/**
	 * 第i个分类的饼的大小(直径, 含分离的距离)
	 */
	protected double getPieDimension(int i) {
		double width = getCategoryWidth();
		if (isCompound()) {
			width = width * MAIN_SCALE;
		}
		return Math.max(0, Math.min(width, getBounds().getHeight()) * PIE_SCALE);
	}

	/**
	 * 第i个分类主饼扇区的总值, 负值按绝对值计, 空值不计
	 */
	protected double getNormalTotalValue(int i) {
		double total = 0;
		for (int j = 0; j < getSeriesSize(); j++) {
			DataPoint dp = getSeries(j).getDataPoint(i);
			if (!dp.isValueIsNull() && isInMainPie(j, i)) {
				total += Math.abs(dp.getValue());
			}
		}
		return total;
	}

	/**
	 * 第i个分类被合并的小扇区的总值
	 */
	private double getSmallTotalValue(int i) {
		double total = 0;
		for (int j = 0; j < getSeriesSize(); j++) {
			DataPoint dp = getSeries(j).getDataPoint(i);
			if (!dp.isValueIsNull() && isSmallSlice(j, i)) {
				total += Math.abs(dp.getValue());
			}
		}
		return total;
	}

	/**
	 * 第j个系列在第i个分类的主饼中所占的比例
	 */
	protected double getPercent(int j, int i) {
		if (!isInMainPie(j, i)) {
			return 0d;
		}
		double total = getNormalTotalValue(i);
		if (total <= 0) {
			return 0d;
		}
		DataPoint dp = getSeries(j).getDataPoint(i);
		if (dp.isValueIsNull()) {
			return 0d;
		}
		return Math.abs(dp.getValue()) / total;
	}

	/**
	 * 第i个分类的饼的起始角度. 复合饼图把合并的扇区转到右侧(0度), 正对第二个饼或条.
	 */
	protected double getStartAngle4B(int i, int j) {
		if (isCompound()) {
			return -180.0 * getPercent(getSeriesSize() - 1, i);
		}
		return getStartAngle();
	}

	/**
	 * 第j个系列在第i个分类的扇区的起始角度. 扇区从起始角度起按顺时针依次排列.
	 */
	protected double getNormalSeriesStartAngle(int j, int i) {
		double angle = getStartAngle4B(i, j);
		for (int k = 0; k <= j; k++) {
			angle -= getPercent(k, i) * 360.0;
		}
		return angle;
	}

	/**
	 * 第i个分类第j个系列的扇区的起始角度
	 */
	protected double getSeriesStartAngle(int i, int j) {
		return getNormalSeriesStartAngle(j, i);
	}

	/**
	 * 扇区中线的角度
	 */
	protected double getHalfAngle(double startAngle, int j, int i) {
		return startAngle + getPercent(j, i) * 360.0 / 2.0;
	}

	/**
	 * 饼图没有坐标轴
	 */
	public void layoutAxisGlyph(int textFlag) {
		layoutAxisGlyph(getBounds().getWidth(), textFlag);
	}

	public void layoutAxisGlyph(double plotWidth, int textFlag) {
	}

	public void layoutDataSeriesGlyph(int textFlag) {
		connectLines = new GeneralPath();
		GeneralPath path = new GeneralPath();
		Rectangle2D bounds = this.getBounds();

		double width = getCategoryWidth();
		for (int i = 0; i < this.getCategoryCount(); i++) {
			double size = this.getPieDimension(i);
			// 半径加上分离的距离为饼大小的一半
			double radius = size / (2 + 2 * getSeparatePercent() / 100.0);
			double separateDis = getSeparatePercent() / 100.0 * radius;
			double columnX = i * (width + GAP);
			double mainWidth = isCompound() ? width * MAIN_SCALE : width;
			Point2D center = new Point2D.Double(columnX + mainWidth / 2, bounds.getHeight() / 2);
			Rectangle2D insideBounds = new Rectangle2D.Double(columnX, 0, width, bounds.getHeight());

			Arc2D mergedArc = null;
			for (int j = 0; j < this.getSeriesSize(); j++) {
				DataPoint4Pie pie = (DataPoint4Pie) this.getSeries(j).getDataPoint(i);
				if (pie.isValueIsNull() || !isInMainPie(j, i)) {
					continue;
				}
				double start = getSeriesStartAngle(i, j);
				double halfAngle = getHalfAngle(start, j, i);

				double x = center.getX() + separateDis * Math.cos(Math.toRadians(halfAngle));
				double y = center.getY() - separateDis * Math.sin(Math.toRadians(halfAngle));
				Arc2D arc = new Arc2D.Double(x - radius, y - radius, radius * 2, radius * 2,
						start, this.getPercent(j, i) * 360.0, Arc2D.PIE);
				if (isMergedSeries(j)) {
					mergedArc = arc;
				}
				setSliceGlyph(pie, arc);

				Point2D labelPoint = ChartUtils.getArc2DCenterAnglePoint(arc);
				dealLabelBounds(center, labelPoint, halfAngle, j, i, pie.getDataLabel(), size * 0.5, path, insideBounds, textFlag);
			}

			if (isCompound()) {
				Rectangle2D secondBounds = new Rectangle2D.Double(columnX + mainWidth, 0, width - mainWidth, bounds.getHeight());
				if (subType == PiePlot.Pie_Pie) {
					layoutSecondPie(i, secondBounds, radius, mergedArc, path, textFlag);
				} else {
					layoutSecondBar(i, secondBounds, radius, mergedArc, path, textFlag);
				}
			}
		}

		dealLabelBoundsInOrder();
		dealLeadLineSeries();
	}

	/**
	 * 给数据点设置扇区的图形及其样式
	 */
	private ShapeGlyph setSliceGlyph(DataPoint dp, Shape shape) {
		ShapeGlyph glyph = new ShapeGlyph(shape);
		glyph.dealCondition(this.getConditionCollection(), dp);
		if (getSeriesShadow() != null) {
			glyph.setShadow(getSeriesShadow());
		}
		if (getOuterLight() != null) {
			glyph.setOutLight(getOuterLight());
		}
		if (isHighChart() && shape instanceof Arc2D) {
			this.addHighLightChart(new ArcHighLightChart((Arc2D) shape));
		}
		dp.setDrawImpl(glyph);
		return glyph;
	}

	/**
	 * 复合饼图: 被合并的小扇区画成主饼右侧的一个小饼
	 */
	private void layoutSecondPie(int i, Rectangle2D area, double mainRadius, Arc2D mergedArc, GeneralPath path, int textFlag) {
		double smallTotal = getSmallTotalValue(i);
		if (smallTotal <= 0) {
			return;
		}
		double radius = Math.min(mainRadius * 0.6, Math.min(area.getWidth(), area.getHeight()) / 2 * PIE_SCALE);
		Point2D center = new Point2D.Double(area.getX() + area.getWidth() / 2, area.getY() + area.getHeight() / 2);

		// 小饼从左侧(180度)开始顺时针排列, 正对主饼
		double angle = 180.0;
		for (int j = 0; j < getSeriesSize(); j++) {
			DataPoint4Pie pie = (DataPoint4Pie) getSeries(j).getDataPoint(i);
			if (pie.isValueIsNull() || !isSmallSlice(j, i)) {
				continue;
			}
			double extent = Math.abs(pie.getValue()) / smallTotal * 360.0;
			angle -= extent;
			Arc2D arc = new Arc2D.Double(center.getX() - radius, center.getY() - radius, radius * 2, radius * 2,
					angle, extent, Arc2D.PIE);
			setSliceGlyph(pie, arc);
			double halfAngle = angle + extent / 2.0;
			dealLabelBounds(center, ChartUtils.getArc2DCenterAnglePoint(arc), halfAngle, j, i, pie.getDataLabel(), radius, path, area, textFlag);
		}

		if (mergedArc != null) {
			Point2D start = Cylinder.getArcPoint(mergedArc, mergedArc.getAngleStart() + mergedArc.getAngleExtent());
			Point2D end = Cylinder.getArcPoint(mergedArc, mergedArc.getAngleStart());
			connect(start, new Point2D.Double(center.getX(), center.getY() - radius));
			connect(end, new Point2D.Double(center.getX(), center.getY() + radius));
		}
	}

	/**
	 * 复合条饼图: 被合并的小扇区画成主饼右侧的一根堆积条
	 */
	private void layoutSecondBar(int i, Rectangle2D area, double mainRadius, Arc2D mergedArc, GeneralPath path, int textFlag) {
		double smallTotal = getSmallTotalValue(i);
		if (smallTotal <= 0) {
			return;
		}
		double barHeight = Math.min(mainRadius * 2, area.getHeight() * PIE_SCALE);
		double barWidth = Math.min(area.getWidth() * 0.3, barHeight / 2);
		double x = area.getX() + (area.getWidth() - barWidth) / 2;
		double top = area.getY() + (area.getHeight() - barHeight) / 2;

		double y = top;
		for (int j = 0; j < getSeriesSize(); j++) {
			DataPoint4Pie pie = (DataPoint4Pie) getSeries(j).getDataPoint(i);
			if (pie.isValueIsNull() || !isSmallSlice(j, i)) {
				continue;
			}
			double height = Math.abs(pie.getValue()) / smallTotal * barHeight;
			Rectangle2D rect = new Rectangle2D.Double(x, y, barWidth, height);
			setSliceGlyph(pie, rect);
			dealDataPointLabelBounds(pie, path, textFlag);
			y += height;
		}

		if (mergedArc != null) {
			Point2D start = Cylinder.getArcPoint(mergedArc, mergedArc.getAngleStart() + mergedArc.getAngleExtent());
			Point2D end = Cylinder.getArcPoint(mergedArc, mergedArc.getAngleStart());
			connect(start, new Point2D.Double(x, top));
			connect(end, new Point2D.Double(x, top + barHeight));
		}
	}

	private void connect(Point2D from, Point2D to) {
		connectLines.moveTo((float) from.getX(), (float) from.getY());
		connectLines.lineTo((float) to.getX(), (float) to.getY());
	}

	/**
	 * 标签是否放在扇区内部
	 */
	private boolean isLabelInside(DataPoint dp) {
		AttrContents attr = (AttrContents) this.getConditionCollection().getDataSeriesCondition(AttrContents.class, dp);
		return attr != null && (attr.getPosition() == Constants.INSIDE || attr.getPosition() == Constants.CENTER);
	}

	/**
	 * 计算扇区数据标签的位置: 内部标签放在扇区中线上离圆心约六成半径处;
	 * 外部标签放在扇区边缘外LEAD_LENGTH处, 右半边的标签向右展开, 左半边的向左展开.
	 *
	 * @param center       饼的圆心
	 * @param labelPoint   扇区中线与边缘的交点
	 * @param halfAngle    扇区中线的角度
	 * @param j            系列序号
	 * @param i            分类序号
	 * @param dl           数据标签
	 * @param radius       饼的半径(含分离的距离)
	 * @param path         已放置的标签所占的区域
	 * @param insideBounds 这个饼所在的区域
	 * @param textFlag     分辨率
	 */
	protected void dealLabelBounds(Point2D center, Point2D labelPoint, double halfAngle, int j, int i,
			TextGlyph dl, double radius, GeneralPath path, Rectangle2D insideBounds, int textFlag) {
		if (dl == null) {
			return;
		}
		if (labelPoint == null || StringUtils.isBlank(dl.getText())) {
			dl.setBounds(null);
			return;
		}
		Dimension2D d = dl.preferredDimension(textFlag);
		double w = d.getWidth() + 4;
		double h = d.getHeight();
		double cos = Math.cos(Math.toRadians(halfAngle));
		double sin = Math.sin(Math.toRadians(halfAngle));

		Rectangle2D rect;
		if (isLabelInside(getSeries(j).getDataPoint(i))) {
			double px = center.getX() + (labelPoint.getX() - center.getX()) * 0.6;
			double py = center.getY() + (labelPoint.getY() - center.getY()) * 0.6;
			rect = new Rectangle2D.Double(px - w / 2, py - h / 2, w, h);
		} else {
			double px = labelPoint.getX() + cos * LEAD_LENGTH;
			double py = labelPoint.getY() - sin * LEAD_LENGTH;
			if (cos >= 0) {
				rect = new Rectangle2D.Double(px, py - h / 2, w, h);
			} else {
				rect = new Rectangle2D.Double(px - w, py - h / 2, w, h);
			}
		}
		dl.setBounds(this.avoidCoverLabelBounds(path, rect));
	}

	/**
	 * 给所有外部标签画引导线
	 */
	public void dealLeadLineSeries() {
		for (int i = 0; i < this.getCategoryCount(); i++) {
			for (int j = 0; j < this.getSeriesSize(); j++) {
				DataPoint4Pie pie = (DataPoint4Pie) this.getSeries(j).getDataPoint(i);
				if (pie.isValueIsNull() || !(pie.getShape() instanceof Arc2D)) {
					continue;
				}
				Arc2D arc = (Arc2D) pie.getShape();
				dealLeadLine(arc, pie, arc.getAngleStart() + arc.getAngleExtent() / 2.0);
			}
		}
	}

	/**
	 * 从扇区边缘的中点画到外部标签的引导线; 内部标签和与扇区相连的标签没有引导线.
	 */
	protected void dealLeadLine(Arc2D arc, DataPoint4Pie pie, double halfAngle) {
		pie.setLeadLine(null);
		TextGlyph dl = pie.getDataLabel();
		if (dl == null || dl.getBounds() == null || isLabelInside(pie)) {
			return;
		}
		Point2D start = ChartUtils.getArc2DCenterAnglePoint(arc);
		Rectangle2D bounds = dl.getBounds();
		if (start == null || bounds.contains(start)) {
			return;
		}
		boolean right = Math.cos(Math.toRadians(halfAngle)) >= 0;
		double endX = right ? bounds.getX() : bounds.getX() + bounds.getWidth();
		double endY = bounds.getCenterY();
		double elbowX = right ? endX - LEAD_LENGTH / 2 : endX + LEAD_LENGTH / 2;

		GeneralPath leadLine = new GeneralPath();
		leadLine.moveTo((float) start.getX(), (float) start.getY());
		leadLine.lineTo((float) elbowX, (float) endY);
		leadLine.lineTo((float) endX, (float) endY);
		pie.setLeadLine(leadLine);
	}

	/**
	 * 绘图
	 * @param g		画笔
	 * @param xResolution x轴的分辨率
	 */
	public void draw(Graphics g, int xResolution) {
		drawInfo(g);
		super.draw(g, xResolution);
		if (connectLines != null && connectLines.getCurrentPoint() != null) {
			Graphics2D g2d = (Graphics2D) g;
			Color oldColor = g2d.getColor();
			g2d.translate(this.getBounds().getX(), this.getBounds().getY());
			g2d.setColor(Color.gray);
			GraphHelper.draw(g2d, connectLines, 1);
			g2d.setColor(oldColor);
			g2d.translate(-this.getBounds().getX(), -this.getBounds().getY());
		}
	}

	public String getPlotGlyphType() {
		return "PiePlotGlyph";
	}

	public boolean equals(Object obj) {
		return obj instanceof PiePlotGlyph
				&& super.equals(obj)
				&& ((PiePlotGlyph) obj).startAngle == this.startAngle
				&& ((PiePlotGlyph) obj).separatePercent == this.separatePercent
				&& ((PiePlotGlyph) obj).isSeparateOut == this.isSeparateOut
				&& ((PiePlotGlyph) obj).subType == this.subType
				&& ((PiePlotGlyph) obj).smallPercent == this.smallPercent;
	}

	public Object clone() throws CloneNotSupportedException {
		PiePlotGlyph pg = (PiePlotGlyph) super.clone();
		if (this.connectLines != null) {
			pg.connectLines = (GeneralPath) this.connectLines.clone();
		}
		return pg;
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = super.toJSONObject();
		jo.put("startAngle", this.startAngle);
		jo.put("separatePercent", this.separatePercent);
		jo.put("isSeparateOut", this.isSeparateOut);
		jo.put("subType", this.subType);
		jo.put("smallPercent", this.smallPercent);
		if (this.connectLines != null && this.connectLines.getCurrentPoint() != null) {
			jo.put("connectLines", ChartUtils.generalPath2JS(this.connectLines));
		}
		return jo;
	}
}
