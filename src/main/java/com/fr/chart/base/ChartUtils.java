/*
 * Static helpers for drawing charts and for turning chart data into JSON for the browser. One
 * group fills the shared ChartCoreConstants.CHART_FILL_COLOR_ARRAY by stepping saturation or
 * brightness, or by blending two colours in HSB; createFillColorArray must run before that array
 * is read. Another group converts dates to numbers and back in seconds, minutes, hours or days
 * counted from the epoch, so date2Int and long2Date mirror each other. The rest place data labels
 * around shapes, encode formats, backgrounds, images and paths as JSON, and draw shapes and text
 * into images; images are also stored as attachments under a random key.
 */
package com.fr.chart.base;

import com.fr.base.AttachmentSource;
import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.Formula;
import com.fr.base.background.Background;
import com.fr.base.background.ImageBackground;
import com.fr.base.background.PatternBackground;
import com.fr.base.background.TextureBackground;
import com.fr.base.core.Attachment;
import com.fr.base.core.DateUtils;
import com.fr.base.core.TextFormat;
import com.fr.base.core.UUID;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.util.ListSet;
import com.fr.chart.attr.TextAttr;
import com.fr.chart.chartglyph.titleglyph.TextGlyph;
import com.fr.chart.condition.AttrFillStyle;
import com.fr.chart.plot.datapoint.DataPoint;
import com.fr.data.DataModel;
import com.fr.data.TableDataException;
import com.fr.util.Base64;
import com.fr.util.Utils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChartUtils {
    //日期默认毫秒
    public static int DAY2MS = 24 * 60 * 60 * 1000;
    /**
     * The 30L literal keeps this product in long arithmetic, because as an int 30 * 86,400,000 =
     * 2,592,000,000 would overflow. A month counts as 30 days and a year, on the next line, as 360
     * days.
     */
    public static long MONTH2MS = 30L * DAY2MS;
    public static long YEAR2MS = 360L * DAY2MS;
    public static int HOUR2MS = 60 * 60 * 1000;
    public static int MINUTE2MS = 60 * 1000;
    public static int SECOND2MS = 1000;
    
    /**
     * 预设类别数据
     */
    public static Object[] CATEGORY_STRING = new Object[]{"a", "b", "c"};
    /**
     * The sample dates sit at whole-day steps from the epoch: day 0, day 1 and day 2.
     */
    public static Object[] CATEGORY_DATE = new Object[]{
            new Date(0 * DAY2MS), new Date(1 * DAY2MS), new Date(2 * DAY2MS)};
    public static Object[] LONG_CATEGORY_STRING = new Object[]{"Apple", "Banana", "Pear", "Orange", "Grape","Plum"};
    public static Object[] LONG_CATEGORY_DATE = new Object[]{
            new Date(0 * DAY2MS), new Date(1 * DAY2MS), new Date(2 * DAY2MS),
            new Date(3 * DAY2MS), new Date(4 * DAY2MS), new Date(5 * DAY2MS)};

    /**
     * Holds 25 consecutive days starting at the epoch, with indices 0 to 24.
     */
    public static Object[] STOCK_CATEGORY_DATE = new Object[]{
            new Date(0 * DAY2MS), new Date(1 * DAY2MS), new Date(2 * DAY2MS),
            new Date(3 * DAY2MS), new Date(4 * DAY2MS), new Date(5 * DAY2MS),
            new Date(6 * DAY2MS), new Date(7 * DAY2MS), new Date(8 * DAY2MS),
            new Date(9 * DAY2MS), new Date(10 * DAY2MS), new Date(11 * DAY2MS),
            new Date(12 * DAY2MS), new Date(13 * DAY2MS), new Date(14 * DAY2MS),
            new Date(15 * DAY2MS), new Date(16 * DAY2MS), new Date(17 * DAY2MS),
            new Date(18 * DAY2MS), new Date(19 * DAY2MS), new Date(20 * DAY2MS),
            new Date(21 * DAY2MS), new Date(22 * DAY2MS), new Date(23 * DAY2MS),
            new Date(24 * DAY2MS)

    };

    public static String[] STOCK_CATEGORY_STRING = new String[]{
            "2010-08-23","2010-08-24","2010-08-25","2010-08-26","2010-08-27","2010-08-28",
            "2010-08-29","2010-08-30","2010-08-31","2010-09-01","2010-09-02","2010-09-03",
            "2010-09-04","2010-09-05","2010-09-06","2010-09-07","2010-09-08","2010-09-09",
            "2010-09-10","2010-09-11","2010-09-12","2010-09-13","2010-09-14","2010-09-15",
            "2010-09-16","2010-09-17","2010-09-18","2010-09-19","2010-09-20","2010-09-21",
            "2010-09-22","2010-09-23"
    };

    private ChartUtils() {
    }

    /**
     * Picks elements cyclically, so index 7 on a three-element array returns v[1]. A null or empty
     * array gives null. The index must not be negative, because Java's remainder keeps the sign of
     * the left operand.
     */
    public static Object getObject(int index, Object v[]) {
        if (v != null && v.length > 0) {
            return v[index % v.length];
        } else {
            return null;
        }
    }

    /**
     * Replaces the shared static array with a new one of exactly divideVar colours, so a later
     * call for another chart overwrites the earlier result. With no start colour it cycles through
     * the default palette. With only a start colour it fades that colour across the series. With
     * both colours it blends from the start colour to the end colour.
     */
    public static void createFillColorArray(AttrFillStyle fillStyle, int divideVar) {
        ChartCoreConstants.CHART_FILL_COLOR_ARRAY = new Color[divideVar];
        if (fillStyle == null || fillStyle.getStartColor() == null) {
            // count is divideVar divided by the palette size, rounded up, i.e. how many passes
            // over the palette are needed. If the palette holds 8 colours and divideVar is 10,
            // then 10 / 8 = 1, and since 1 * 8 != 10, count becomes 2.
            int count = divideVar / ChartCoreConstants.CHART_COLOR_ARRAY.length;
            if (count * ChartCoreConstants.CHART_COLOR_ARRAY.length != divideVar) {
                count = count + 1;
            }

            for (int i = 0; i < divideVar; i++) {
                // labCount is the pass that colour i belongs to, and later passes get paler
                // versions of the same palette entry. Continuing the example, i = 9 uses palette
                // entry 1 on pass 1 of 2.
                int labCount = i / ChartCoreConstants.CHART_COLOR_ARRAY.length;
                ChartCoreConstants.CHART_FILL_COLOR_ARRAY[i] = getSaturationSeriesColor(ChartCoreConstants.CHART_COLOR_ARRAY[i % ChartCoreConstants.CHART_COLOR_ARRAY.length],
                        labCount, count);
            }
        } else if (fillStyle.getEndColor() == null) {
            for (int i = 0; i < divideVar; i++) {
                // Here the index runs over all divideVar colours, so the single start colour fades
                // step by step across the whole series.
                ChartCoreConstants.CHART_FILL_COLOR_ARRAY[i] = getSaturationSeriesColor(fillStyle.getStartColor(), i, divideVar);
            }
        } else {
            for (int i = 0; i < divideVar; i++) {
                ChartCoreConstants.CHART_FILL_COLOR_ARRAY[i] = getSeriesColor(fillStyle.getStartColor(),
                        fillStyle.getEndColor(), i, divideVar);
            }
        }
    }


    /**
     * With one series or fewer, the colour is returned unchanged, which also keeps the divisor
     * seriesCount - 1 from being zero.
     */
    private static Color getSaturationSeriesColor(Color originColor, int index, int seriesCount) {
        //分类大于1才去降低饱和度，否则直接取原色返回
        if (seriesCount <= 1) {
            return originColor;
        } else {
            // Hue is kept from the source colour; only saturation or brightness is replaced by a
            // value placed linearly along the series. For three series at index 1, a grey gets
            // brightness 0.9 - 1 * 0.4 = 0.5. Any other colour gets saturation 1 - 0.45 = 0.55,
            // regardless of its own saturation.
            float[] hsbs = java.awt.Color.RGBtoHSB(originColor.getRed(), originColor.getGreen(), originColor.getBlue(), null);
            //黑白等灰色的饱和度是0，没法减少饱和度，这时候改变明暗
            if ((originColor.getRed() == originColor.getBlue()) && (originColor.getBlue() == originColor.getGreen())) {
                //灰色从0.9变到0.1
                hsbs[2] = (float) (0.9 - index * (0.8 / (seriesCount - 1)));
            } else {
                //本来不是灰色，就是减饱和度
                hsbs[1] = (float) (1 - index * (0.9 / (seriesCount - 1)));
            }
            return java.awt.Color.getHSBColor(hsbs[0], hsbs[1], hsbs[2]);
        }

    }


    /**
     * Interpolates linearly in HSB space: index 0 gives the first colour and index seriesCount - 1
     * gives the last.
     */
    private static Color getSeriesColor(Color firstColor, Color lastColor, int index, int seriesCount) {
        //分类就一个的话，直接取开始色，避免后面除以零
        if (seriesCount <= 1) {
            return firstColor;
        } else {
            float[] startHSBs = java.awt.Color.RGBtoHSB(firstColor.getRed(), firstColor.getGreen(), firstColor.getBlue(), null);
            float[] endHSBs = java.awt.Color.RGBtoHSB(lastColor.getRed(), lastColor.getGreen(), lastColor.getBlue(), null);
            float[] HSBs = new float[3];
            //第index个颜色时，色调、饱和度、亮度，跟 开始色 与 结束色 的关系式如下
            for (int i = 0; i < 3; i++) {
                // Each component steps evenly. With start hue 0.2, end hue 0.8 and four series,
                // index 1 gets 0.2 - 1 * (-0.6 / 3) = 0.4. Hue is interpolated directly rather
                // than the short way around the colour wheel, so going from 0.9 to 0.1 passes
                // through 0.5.
                HSBs[i] = (startHSBs[i] - index * ((startHSBs[i] - endHSBs[i]) / (seriesCount - 1)));
            }
            // Only the fractional part of the hue is passed on; the integer part is dropped.
            return java.awt.Color.getHSBColor(HSBs[0] - (int) HSBs[0], HSBs[1], HSBs[2]);
        }
    }

	/**
	 * 计算标签显示区域
	 * @param glyph
	 * @param dp
	 * @param position
	 * @param resolution
	 * @return
	 */
	public static Rectangle2D preferredLabelBounds(TextGlyph glyph, DataPoint dp,
			int position, int resolution) {
		
		Rectangle2D rect = null;
		Dimension2D d = glyph.preferredDimension(resolution);
		
		// Without a shape there is nothing to anchor the label to, so null is returned.
		if(dp.getShape() == null)
			return null;
		
		// The label box is placed relative to the data point's bounding box. Every case adds 4 to
		// the text width and keeps the text height. Codes: 0 centred, 1 above, 2 left, 3 below, 4
		// right, 5 inside along the top edge, 7 inside along the bottom edge. Code 6 and any other
		// value give the same box as 1.
		Rectangle2D bounds = dp.getShape().getBounds2D();
		
		if(position == 4) {
			// Example: bounds (10, 20, 30, 40) with text 16 by 12 give a box at x 40 and y 20 +
			// (40 - 12) / 2 = 34, sized 20 by 12.
			rect = new Rectangle2D.Double(
					bounds.getX() + bounds.getWidth(),
					bounds.getY() + (bounds.getHeight() - d.getHeight()) / 2 ,
					d.getWidth() + 4,
					d.getHeight());
		} else if(position == 1) {
			rect = new Rectangle2D.Double(bounds.getX() + (bounds.getWidth() - d.getWidth()) / 2,
					bounds.getY() - d.getHeight(),
					d.getWidth() + 4,
					d.getHeight());
		} else if(position == 2) {
			rect =  new Rectangle2D.Double(bounds.getX() - d.getWidth(),
					bounds.getY() + (bounds.getHeight() - d.getHeight()) / 2,
					d.getWidth() + 4,
					d.getHeight());
		} else if(position == 3) {
			rect = new Rectangle2D.Double(bounds.getX() + (bounds.getWidth() - d.getWidth()) / 2,
					bounds.getY() + bounds.getHeight(),
					d.getWidth() + 4,
					d.getHeight());
		} else if(position == 0) {
			rect = new Rectangle2D.Double(
					bounds.getX() + (bounds.getWidth() - d.getWidth()) / 2,
					bounds.getY() + ( bounds.getHeight() - d.getHeight()) / 2,
					d.getWidth() + 4,
					d.getHeight());
		} else if(position == 7) {
			rect = new Rectangle2D.Double(
					bounds.getX() + (bounds.getWidth() - d.getWidth()) / 2,
					bounds.getY() + bounds.getHeight() - d.getHeight(),
					d.getWidth() + 4,
					d.getHeight());
		} else if(position == 5) {
			rect = new Rectangle2D.Double(bounds.getX() + (bounds.getWidth() - d.getWidth()) / 2,
					bounds.getY(),
					d.getWidth() + 4,
					d.getHeight());
		} else if(position == 6) {
			rect = new Rectangle2D.Double(
					bounds.getX() + (bounds.getWidth() - d.getWidth()) / 2,
					bounds.getY() - d.getHeight(),
					d.getWidth() + 4,
					d.getHeight());
		} else {
			rect =  new Rectangle2D.Double(
					bounds.getX() + (bounds.getWidth() - d.getWidth()) / 2,
					bounds.getY() - d.getHeight(),
					d.getWidth() + 4,
					d.getHeight());
		}
		return rect;
	}
	
	/**
	 * 将公式的结果或内容转换为数字，日期结果按秒数处理
	 */
	public static Number formula2Number(Formula formula) {
		if(formula == null)
			return null;
		
		Number value = null;
		// A computed result takes priority over the raw content. Its text is parsed as a number
		// first; only if that fails is it read as a date and turned into seconds since the epoch.
		if(formula.getResult() != null) {
			String s = formula.getResult().toString();
			value = Utils.string2Number(s);
			if(value == null) {
				Date d = DateUtils.string2Date(s, true);
				if(d != null) {
					value = new Double(date2Int(d, 6));
				}
			}
		} else {
			// Without a result, the content is parsed after one leading '=' is removed, so content
			// '=12' is parsed as '12'. The return value is whatever Utils.string2Number gives,
			// which may be null.
			String s = formula.getContent();
			if(s.startsWith("=")) {
				s = s.substring(1);
			}
			value = Utils.string2Number(s);
		}
		
		return value;
	}

    
    /**
     * Encodes a format as a short string: a date format becomes 'D' followed by its trimmed
     * pattern, a decimal format becomes its trimmed pattern alone, a TextFormat becomes 'T', any
     * other format becomes an empty string, and null stays null. The 'D' prefix is what tells the
     * two pattern kinds apart.
     */
    public static String format2JS(Format format) {
    	if(format == null)
    		return null;
    	
        String s = "";
        if (format instanceof SimpleDateFormat) {
        	s = new StringBuffer().append("D").append((((SimpleDateFormat) format).toPattern()).trim()).toString();
        } else if (format instanceof DecimalFormat) {
        	s = ((DecimalFormat) format).toPattern().trim();
        } else if(format instanceof TextFormat){
        	s = "T";
        }
        
        return s;
    }

    /**
     * 获取数据模型中某一列的所有不同的数据，并保存到一个数组中
     */
    
    public static Object[] getDistinctValues(DataModel data, int index) throws TableDataException {
        //返回
        ListSet listSet = new ListSet();

        //扫描这一列
        if (index != -1) {
            // Each row's value in the column is added to the ListSet, and its array is returned.
            // An index of -1 skips the scan and returns the array of an empty set.
            int rowCount = data.getRowCount();
            for (int row = 0; row < rowCount; row++) {
                Object obj = data.getValueAt(row, index);
                listSet.add(obj);
            }
        }

        return listSet.toArray();
    }


    /**
     * Starts from the background's own JSON and, for image, pattern and texture backgrounds, adds
     * the picture under 'iesrc' and 'src'. A JSONException is logged rather than thrown, so the
     * result may then be null or lack the image keys.
     */
    public static JSONObject background2JS(Background background) {
    	JSONObject jo = null;
    	try {
    		jo = background.toJSONObject();
    		
    		if(background instanceof ImageBackground) {
    			image2JS(jo, ((ImageBackground)background).getImage());
    		} else if(background instanceof PatternBackground) {
    			image2JS(jo, ((PatternBackground)background).getImage());
    		} else if(background instanceof TextureBackground) {
    			image2JS(jo, ((TextureBackground)background).getImage());
    		}
    		
    	} catch (JSONException e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
    	
    	return jo;
    }
    
    /**
     * Stores the image twice: as an attachment whose key goes under 'iesrc', and inline as a
     * base64 PNG data URI under 'src'. A null image leaves jo unchanged.
     */
    public static void image2JS(JSONObject jo, Image image) throws JSONException {
    	if(image == null) return;
    	
		jo.put("iesrc", addImageAsEmb(image));
		jo.put("src", new StringBuffer().append("data:image/png;base64,").append(Base64.encode(image, "png")).toString());
	} 
    
    /**
     * Flattens the path into four parallel arrays with one entry per segment: x and y hold the end
     * point, type holds the PathIterator segment code, and ctrl holds the control points or an
     * empty string. The identity transform leaves coordinates unchanged.
     */
    public static JSONObject generalPath2JS(GeneralPath gp) throws JSONException {
    	JSONObject jo = new JSONObject();
    	JSONArray jx = new JSONArray();
    	JSONArray jy = new JSONArray();
    	JSONArray jtype = new JSONArray();
    	JSONArray jctrl = new JSONArray();
    	
    	double[] coords = new double[6];
    	int segType = -1;
    	for (PathIterator pdi = gp.getPathIterator(new AffineTransform()); !pdi.isDone(); pdi.next()) {
    		segType = pdi.currentSegment(coords);
    		if(segType == PathIterator.SEG_MOVETO || segType == PathIterator.SEG_LINETO) {
    			jx.put(coords[0]);
            	jy.put(coords[1]);
            	jtype.put(segType);
            	jctrl.put("");
    		} else if(segType == PathIterator.SEG_CLOSE) {
    			// A close segment has no point, so 0, 0 and an empty control entry keep the arrays
    			// aligned.
    			jx.put(0);
            	jy.put(0);
            	jtype.put(segType);
            	jctrl.put("");
    		} else if(segType == PathIterator.SEG_QUADTO) {
    			// For a quadratic segment, coords holds the control point first and the end point
    			// second.
    			jx.put(coords[2]);
            	jy.put(coords[3]);
            	jtype.put(segType);
            	JSONObject jcur = new JSONObject();
            	jcur.put("x", coords[0]);
            	jcur.put("y", coords[1]);
            	jctrl.put(jcur);
    		} else if(segType == PathIterator.SEG_CUBICTO) {
    			// For a cubic segment, the two control points come first and the end point sits at
    			// indices 4 and 5.
    			jx.put(coords[4]);
            	jy.put(coords[5]);
            	jtype.put(segType);
            	JSONObject jcur = new JSONObject();
            	jcur.put("x0", coords[0]);
            	jcur.put("y0", coords[1]);
            	jcur.put("x1", coords[2]);
            	jcur.put("y1", coords[3]);
            	jctrl.put(jcur);
    		}
    		
    	}
    	
    	jo.put("x", jx);
    	jo.put("y", jy);
    	jo.put("type", jtype);
    	jo.put("ctrl", jctrl);
    	
    	return jo;
    }
    
    /**
     * 把Image作为附件保存，并返回附件的ID
     */
    public static String addImageAsEmb(Image img) {
        // The image is encoded as PNG in memory and stored under a new random UUID, so calling
        // this twice with the same image creates two attachments with different keys.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        BaseUtils.writeImage(img, "png", os);
        String key = UUID.randomUUID().toString();
        AttachmentSource.putAttachment(key, new Attachment(key, "image", "attach.png", os.toByteArray()));
        return key;
    }
    
    
    /**
     * 日期转换成double
     *@param  pDate  日期，为null时取当前时间
     *@param  div   6: 获得秒数
     *              5: 获得分钟
     *              4: 获得小时
     *              其他: 获得天数
     *@return the double value
     */
    public static double date2Int(Date pDate, int div){
        Date d = pDate;
        if(d==null){
        	d=new Date();
        }
        // Counts from the epoch, so a date 2 seconds after it gives 2.0 with div 6.
        // getTwoDateLength drops any fraction.
        return getTwoDateLength(d, new Date(0), div);
    }
    /**
     * Mirrors date2Int: it multiplies l by the unit chosen by timeType and adds the epoch's time,
     * which is 0. long2Date(90, 5) gives 5,400,000 ms after the epoch. Codes other than 6, 5 and 4
     * mean days.
     */
    public static Date long2Date(long l, int timeType){
    	Date d1 = new Date(0);
    	long h = DAY2MS;
    	
    	if(timeType == 6) {
    		h = SECOND2MS;
    	} else if(timeType == 5) {
    		h = MINUTE2MS;
    	} else if(timeType == 4) {
    		h = HOUR2MS;
    	}
    	
    	l = l * h + d1.getTime();
    	
    	Date d = new Date(l);
        return d;
    }

    /**
     * 两个日期之间的间隔
     */
    private static double getTwoDateLength(Date d1, Date d2, int timeType) {
    	// Uses the same unit codes as long2Date: 6 for seconds, 5 for minutes, 4 for hours, and
    	// anything else for days.
    	long h = DAY2MS;
    	
    	if(timeType == 6) {
    		h = SECOND2MS;
    	} else if(timeType == 5) {
    		h = MINUTE2MS;
    	} else if(timeType == 4) {
    		h = HOUR2MS;
    	}
        // Both operands are longs, so the division is done in integers and the fraction is lost
        // before widening to double. For example, 90,500 ms with code 6 gives 90.0, and -1,500 ms
        // gives -1.0, truncating toward zero.
        double length = (d1.getTime() - d2.getTime()) / h;
        return length;
    }

    
    public static Color saturationDown(Color color) {
		//降低饱和度
		float[] hsbs= java.awt.Color.RGBtoHSB(color.getRed(),color.getGreen(),color.getBlue(), null);
		// Hue and brightness are kept and saturation is scaled to 30%, so 0.8 becomes 0.24.
		hsbs[1] = (float)(hsbs[1] * 0.3);
		return java.awt.Color.getHSBColor(hsbs[0], hsbs[1], hsbs[2]);
	}
    
    //将图形转换为图片
    public static BufferedImage shapeToImage(Shape shape, int outlineWidth) {
		// The image is the shape's integer bounds plus outlineWidth on every side, so a 50 by 20
		// shape with outline 2 gives a 54 by 24 image. The margin leaves room for a stroke centred
		// on the outline.
		BufferedImage bi=new BufferedImage((int)shape.getBounds().getWidth()+2*outlineWidth,
				(int)shape.getBounds().getHeight()+2*outlineWidth, BufferedImage.TYPE_INT_ARGB);
		
		Graphics2D g = bi.createGraphics();
		//设置绘制属性
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		//设置颜色
		g.setColor(Color.BLACK);
		//将图形移到图片的左上角
		g.translate(-shape.getBounds().getX() , -shape.getBounds().getY());
		//如果边框宽度为0，直接填充图形；否则按边框宽度绘制轮廓
		if (outlineWidth <= 0) {
			g.fill(shape);
		} 
		else {
			// Shifting by the margin moves the shape into the middle of the padded image; the
			// shift is undone right after drawing.
			g.translate(outlineWidth, outlineWidth);
			g.setStroke(new BasicStroke(outlineWidth));
			g.draw(shape);
			g.translate(-outlineWidth, -outlineWidth);
		}
		// Reverses the first translation, so the transform is back to its starting state before
		// dispose.
		g.translate(shape.getBounds().getX() , shape.getBounds().getY());
		//转化图片
		bi.flush();
		g.dispose();

		return bi;
	}
    
    /**
     * 按给定的TextAttr字符串转换为Image
     * @param text
     * @param textAttr
     */
    public static final Image string2Image(String text, TextAttr textAttr) {
    	// A missing TextAttr or font is replaced by the default FRFont. When the caller's TextAttr
    	// has no font, the default font is set on that same object.
    	if(textAttr == null)
    		textAttr = new TextAttr(FRFont.getInstance());
    	if(textAttr.getFRFont() == null)
    		textAttr.setFRFont(FRFont.getInstance());
		FRFont f = textAttr.getFRFont();
		//手动控制了画图大小的精度,一逻辑像素＝1 postscript point
		TextAttr newTextAttr = new TextAttr(FRFont.getInstance("SimSun",Font.PLAIN,f.getSize()+1));
		// The size is measured at 72 dpi with a fixed font family one point larger than the font
		// that is drawn.
		Dimension2D rect = GlyphUtils.calculateTextDimension(text, newTextAttr, 72);
		
		// The image gets three extra pixels of width to cover the 2-pixel left offset used when
		// drawing, and one extra pixel of height.
		BufferedImage image = new BufferedImage((int)rect.getWidth() +3, (int)rect.getHeight() + 1, BufferedImage.TYPE_4BYTE_ABGR);
		Graphics2D g2d = image.createGraphics();
		
		// Antialiasing is switched off only for fonts of 14 points or smaller; larger fonts keep
		// the default hint.
		if(f.getSize() <= 14 ){
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		}
		// Text is painted in the font's own foreground colour, with the baseline at a y equal to
		// the font size.
		g2d.setPaint(f.getForeground());
		g2d.setFont(f);
		//横坐标偏移2像素
		g2d.drawString(text, 2, f.getSize());
		g2d.dispose();
		image.flush();
		
		return image;
	}
	
	/**
	 * 整数值按整数格式输出，其余原样输出
	 * @param value
	 * @return
	 */
	public static String generalFormat(double value) {
		String s = "";
		// Whole values print without a decimal part, so 3.0 gives '3' and 2.5 gives '2.5'.
		if(value == (int)value){
			return s + (int)value;
		}else{
			return s + value;
		}
	}
	
	/**
	 * 矩形指定圆角弧度
	 * @param rect
	 * @param round 是否圆角
	 * @return
	 */
	public static RectangularShape rectangle2RoundRectangle(Rectangle2D rect, boolean round) {
		// The corner arc width and height are fixed at 10. When round is false, the same rect that
		// was passed in is returned, not a copy.
		int radius = 10;
		RectangularShape figure = new RoundRectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), radius, radius);
		if(round) {
			return figure;
		} else {
			return rect;
		}
	}
    /**
     * 求已知圆弧的中心角度 在圆弧上所占比位置的点
     * @param shp Arc2D shp
     * @return
     */
    public static Point2D getArc2DCenterAnglePoint(Shape shp){
    	// Any shape that is not an arc gives null.
    	if(shp instanceof Arc2D == false){
    		return null;
    	}
    	Arc2D arc2d = (Arc2D)shp;
    	
    	// The mid-angle is negated because Arc2D angles run counterclockwise in degrees while
    	// screen y grows downward. The point lies on the ellipse of the arc's frame: frame (0, 0,
    	// 100, 100) with start 0 and extent 90 gives an angle of -45 degrees and the point (85.4,
    	// 14.6).
    	double angle =  Math.toRadians(-(arc2d.getAngleStart() + (arc2d.getAngleExtent() / 2.0)));
    	double x = (arc2d.getX() +  (Math.cos(angle) * 0.5 + 0.5) * arc2d.getWidth());
    	double y = (arc2d.getY() +  (Math.sin(angle) * 0.5 + 0.5) * arc2d.getHeight());
    	
    	return new Point2D.Double(x, y);
    }
    
}
