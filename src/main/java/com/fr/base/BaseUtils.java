/*
 * Static helpers for report rendering: loading resources and images, writing images, converting
 * cell references and long arrays, and laying out cell text. Resources are found on the classpath
 * first, then at an http URL, then as a file path; readImage and readResourceAsString both go
 * through readResource. drawString is the main text path. It uses getStyleFont to set the font and
 * paint on the Graphics2D, getHorizontalAlignment to pick the alignment, and getLineTextList to
 * split the text into lines, either wrapped horizontally or transposed into vertical columns. The
 * shared imageMap cache is filled only by readImage with isCache true.
 */
package com.fr.base;

import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.LicenseStore;
import com.fr.base.object.GIFEncoder;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.image.BufferedImage;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.SwingConstants;

/**
 * 基础工具类
 *
 */
public class BaseUtils {

	/**
	 * Default charset for the one-argument readResourceAsString.
	 */
	public static final String RESOURCE_ENCODER = "GBK";
	/**
	 * Image cache keyed by file name. It is a plain HashMap with no synchronisation, and entries
	 * are never evicted.
	 */
	private static Map imageMap = new HashMap();
    
	private BaseUtils(){};

	/**
	 * 读取图片
	 * @param fileName 文件名
	 * @param isCache 是否需要缓存
	 * @return 图片
	 */
	public static BufferedImage readImage(String fileName, boolean isCache) {
		Object bi = null;
		if (isCache) {
			bi = imageMap.get(fileName);
		}

		// Only a BufferedImage counts as a hit, so a missing key or a stored null both fall
		// through to a fresh read.
		if (bi instanceof BufferedImage) {
	        return (BufferedImage) bi;
	    }

		// When the resource cannot be found, the method returns null without touching the cache.
		InputStream in = readResource(fileName);
		if (in == null) {
			return null;
		}

	    BufferedImage img = null;
		try {
			// ImageIO.read returns null for formats it cannot decode, so img can be null here.
			img = readImage(in);
			in.close();
	    } catch (IOException e) {
	        FRContext.getLogger().error(e.getMessage(), e);
	    }

		// A null result is cached too, but the instanceof check above still forces a reread on the
		// next call.
		if (isCache) {
			imageMap.put(fileName, img);
		}

		return img;
	}

	/**
	 * 读取图片
	 * @param fileName 文件名
	 * @return 图片
	 */
	public static BufferedImage readImage(String fileName) {
		return readImage(fileName, false);
	}

	/**
	 * 读取图片
	 * @param fileName 文件名
	 * @return 图片
	 */
	public static Icon readIcon(String fileName) {
		return new ImageIcon(readImage(fileName, true));
	}

	/**
	 * 读取图片
	 * @param input 输入流
	 * @return 图片
	 * @throws IOException 异常
	 */
	public static BufferedImage readImage(InputStream input) throws IOException{
	    return ImageIO.read(input);
	}

	/**
	 * 读取图片
	 * @param input 输入流
	 * @return 图片
	 * @throws IOException 异常
	 */
	public static BufferedImage readBlobImage(InputStream input) throws IOException {
		// Same as readImage(InputStream), except the stream is buffered before decoding.
		return ImageIO.read(new BufferedInputStream(input));
    }

	/**
	 * 写图片
	 * @param image 图片
	 * @param name 文件名
	 * @param os 输出流
	 */
	public static void writeImage(Image image, String name, OutputStream os) {
		// Waits on the image through GraphHelper before either encoder reads it.
		GraphHelper.waitForImage(image);

		try {
			// name is a format name, not a file name. "gif" in any case goes to GIFEncoder; any
			// other value is passed to ImageIO as the format after conversion to a BufferedImage.
			if ("gif".equalsIgnoreCase(name)) {
				GIFEncoder encoder = new GIFEncoder(image, os);
				encoder.encode();
			} else {
				ImageIO.write(BaseCoreUtils.toBufferedImage(image), name, os);
			}
		} catch (IOException e) {
		} // end try
	}

	public static String convertColumnRowToCellString(ColumnRow cr) {
		// A null cell gives an empty string; otherwise ColumnRow's own text form is returned.
		if (cr == null) {
			return "";
		}
		return cr.toString();
	}

	public static ColumnRow convertCellStringToColumnRow(String cName) {
		return ColumnRow.valueOf(cName);
	}


	/**
	 * 读取build.txt中的版本号
	 * @return 版本号
	 */
	public static String readBuildNo() {
		// Looks up build.txt through readResource with the GBK default and gives an empty string
		// when it is absent.
		return readResourceAsString("build.txt");
	}
	/**
	 * 读取Resource错误使用GBK编码
	 * @param url 相对于class的url
	 * @return 读取到的String。
	 */
	public static String readResourceAsString(String url) {
		return readResourceAsString(url, RESOURCE_ENCODER);
	}
	/**
	 * 读取Resource
	 * @param url 相对于class的url
	 * @param encoder 编码方式
	 * @return 读取到的String。
	 */
	public static String readResourceAsString(String url, String encoder) {
		// Lines are joined with '\n' and the final line ending is dropped, so "a\r\nb\r\n" becomes
		// "a\nb". A missing resource or a read error yields whatever was read so far, possibly "".
		StringBuffer sb = new StringBuffer();
		InputStream is = readResource(url);
		if (is != null) {
			try {
				BufferedReader bf = new BufferedReader(new InputStreamReader(is, encoder));
				String line = null;
				while ((line = bf.readLine()) != null) {
					if (sb.length() > 0) {
						sb.append('\n');
					}
					sb.append(line);
				}
			} catch (UnsupportedEncodingException e) {
				FRContext.getLogger().error(e.getMessage(), e);
			} catch (IOException e) {
				FRContext.getLogger().error(e.getMessage(), e);
			} finally {
				try {
					// Closing in finally also covers the case where the charset name is rejected
					// before any line is read.
					is.close();
				} catch (IOException e) {
					FRContext.getLogger().error(e.getMessage(), e);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 读取资源
	 * @param url 相对于class的url
	 * @return 输入流
	 */
	public static InputStream readResource(String url) {
		if (url == null || url.length() <= 0) {
			return null;
		}
		InputStream is = null;
		// The classpath lookup is always absolute, so "build.txt" and "/build.txt" resolve to the
		// same resource.
		if (url.startsWith("/")) {
			is = Utils.class.getResourceAsStream(url);
		} else {
			is = Utils.class.getResourceAsStream("/" + url);
		}
		
		if (is != null) {
			return is;
		}else if (url.toLowerCase().startsWith("http:")) {
			try {
				return new URL(url).openStream();
			} catch (IOException e) {
				FRContext.getLogger().error(e.getMessage(), e);
			}
		}
		try {
			// The last resort treats url as a file path. A SecurityException from the check gives
			// null, while an IOException opening an existing file is rethrown unchecked.
			if (new File(url).exists()) {
				return new FileInputStream(url);
			} else {
				return null;
			}
		} catch (SecurityException e) {
			return null;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	

	/**
	 * 添加文件分隔符
	 * @param path 路径
	 * @return 路径，以分割符结尾
	 */
	public static String addFileSeparator(String path) {
		// A path that already ends in either kind of slash is returned as is; otherwise the
		// platform separator is appended, so "C:\tmp" becomes "C:\tmp\" on Windows. A null path
		// throws NullPointerException.
		if (path.endsWith("/") || path.endsWith("\\")) {
			return path;
		} else {
			return path + File.separator;
		}
	}
	
    /**
	 * 编码
	 * @param s 字符串
	 * @return 编码过的字符串
	 */
	public static String cjkEncode(String s) {
		// Delegates to CodeUtils.
		return CodeUtils.cjkEncode(s);
	}

	/**
	 * 解码
	 * @param s 字符串
	 * @return 字符串
	 * @throws Exception 异常
	 */
	public static String cjkDecode(String s) throws Exception {
		return CodeUtils.cjkDecode(s);
	}

	/**
	 * 创建图标
	 * @param image 图片
	 * @param topLeftX x坐标
	 * @param topLeftY y坐标
	 * @param scaledW 裁剪宽度
	 * @param scaledH 裁剪高度
	 * @return 图标
	 */
	public static ImageIcon createIcon(Image image, int topLeftX,
			int topLeftY, int scaledW, int scaledH) {
		// The image is cropped, not scaled: the rectangle starts at (topLeftX, topLeftY) and is
		// scaledW by scaledH. A JFrame is created only for its createImage, which throws
		// HeadlessException in a headless JVM.
		return new ImageIcon(new JFrame().createImage(
				new FilteredImageSource(image.getSource(),
						new CropImageFilter(topLeftX, topLeftY, scaledW, scaledH))));
	}


	/**
	 * 数组 toString
	 * @param ds 数组
	 * @param sign 分隔符
	 * @return 字符串
	 */
	public static String toLongArrayString(long[] ds, char sign) {
		// Joins the values with sign and no trailing separator, so {1, 2, 3} with ',' gives
		// "1,2,3". Null or empty input gives "".
		StringBuffer temp = new StringBuffer();
		if (ds == null) {
			return temp.toString();
		}

		for (int i = 0; i < ds.length; i++) {
			if (i != 0) {
				temp.append(sign);
			}
			temp.append(ds[i]);
		}
		return temp.toString();

	}

	/**
	 * 字符串转化为数组
	 * @param doubles 字符串
	 * @param sign 分割符
	 * @return 数组
	 */
	public static long[] toLongArrayFromStr(String doubles, char sign) {

		List<Long> list = new ArrayList<Long>();
		long[] d;

		// Only null input gives an empty array. Utils.splitString decides how empty text and
		// repeated separators split.
		if (doubles == null) {
			return (new long[0]);
		}

		String[] ts = Utils.splitString(doubles, String.valueOf(sign));
		for (int i = 0; i < ts.length; i++) {
			// Each piece is trimmed before parsing, so "1, 2 ,3" gives {1, 2, 3}. A piece that is
			// not a long makes Long.valueOf throw NumberFormatException.
			list.add(Long.valueOf(ts[i].trim()));
		}

		d = new long[list.size()];
		for (int i = 0; i < d.length; i++) {
			d[i] = list.get(i);
		}
		return d;
	}


	/**
	 * 画垂直的字符串
	 * @param g2d 画笔
	 * @param str 字符串
	 * @param style 样式
	 * @param resolution 分辨率
	 */
	public static void drawVertical(Graphics2D g2d, String str, Style style, int resolution) {
		Font oldFont = g2d.getFont();
		Paint oldPaint = g2d.getPaint();
		FRFont rf = style.getFRFont();

		g2d.setPaint(rf.getForeground());
		Font f = (Font) rf.applyResolutionNP(resolution);
		g2d.setFont(f);

		// Draws one character per row at x = 0, stepping by the point size. With size 12 the
		// baselines fall at y = 12, 24 and 36, and the old font and paint are restored afterwards.
		int width = f.getSize();
		for (int i = 0; i < str.length(); i++) {
			StringBuffer tmpBuff = new StringBuffer();
			tmpBuff.append(str.charAt(i));
			g2d.drawString(tmpBuff.toString(), 0, width);
			width += f.getSize();
		}

		g2d.setPaint(oldPaint);
		g2d.setFont(oldFont);
	}

	/**
	 * 获取样式字体
	 * @param g2d 画笔
	 * @param style 样式
	 * @param resolution 分辨率
	 * @return 字体
	 */
	public static Font getStyleFont(Graphics2D g2d, Style style, int resolution) {
	    FRFont ft = style.getFRFont();

		if (Locale.ENGLISH.equals(FRContext.getLocale())) {
			FRFont.getInstance("Dialog", ft.getStyle(), ft.getSize());
		}

		// applyResolutionNP scales the style font to the target resolution. The font and paint are
		// set only when they differ from g2d's current ones, and restoring them is left to the
		// caller, as drawString does.
		Font font = (Font) ft.applyResolutionNP(resolution);
		if (!ComparatorUtils.equals(font, g2d.getFont())) {
			g2d.setFont(font);
		}

		Color fore = ft.getForeground();

		if (!ComparatorUtils.equals(fore, g2d.getPaint())) {
			g2d.setPaint(fore);
		}

		return font;
	}

	/**
	 * 获取p水平对齐方式
	 * @param style 样式
	 * @return 对齐方式
	 */
	public static int getHorizontalAlignment(Style style){
		return getHorizontalAlignment(style, null);
	}

	/**
	 * 获取值对应的水平对齐方式
	 * @param style 样式
	 * @param value 单元格的值
	 * @return 对齐方式
	 */
	public static int getHorizontalAlignment(Style style, Object value) {
		// Only an unset alignment with a non-null value is resolved. A String that
		// Utils.string2Number parses goes right ("12.5" is right, "abc" is left), a Number goes
		// right, and anything else keeps -1.
		int hjust = style.getHorizontalAlignment();
		// -1 表示未设置对齐方式
		if (value != null && hjust == -1) {
			if (value instanceof String) {
				if (Utils.string2Number((String)value) != null) {
					hjust = SwingConstants.RIGHT;
				} else {
					hjust = SwingConstants.LEFT;
				}
			} else if (value instanceof Number) {
				hjust = SwingConstants.RIGHT;
			}
		}

		return hjust;
	}

	/** 按分辨率来画字符串
	 * @param g2d         Graphics2D
	 * @param width       int 宽
	 * @param height 	  int 高
	 * @param str         String
	 * @param style       Style 样式
	 * @param resolution  int 分辨率
	 */
	public static void drawString(Graphics2D g2d, int width, int height, String str, Style style, int resolution) {
		if (StringUtils.isBlank(str)) {
			return;
		}

		// Saved because getStyleFont changes g2d; both are restored after either branch runs.
		Paint originPaint = g2d.getPaint();
		Font originFont = g2d.getFont();

        if (style == null) {
			style = Style.DEFAULT_STYLE;
		}

		// getStyleFont must run before getFontMetrics so that the metrics describe the styled
		// font.
		Font font = getStyleFont(g2d, style, resolution);
		FontMetrics fontMetrics = g2d.getFontMetrics();
		int hjust = getHorizontalAlignment(style, str);

		// Rotation applies only to non-vertical text, which is drawn as one rotated string.
		if (style.getRotation() != 0 && style.getVerticalText() == 0) {
			AffineTransform af = new AffineTransform();
			af.rotate(-Math.toRadians(style.getRotation()));

			// The text starts centred and moves toward an edge only when the rotated bounding box
			// fits the cell. With width 100 and a box 40 wide, left alignment gives x = 20.
			double x = width / 2.0;
			double y = height / 2.0;

			Dimension2D preferSize = GraphHelper.stringDimension(str, font, -style.getRotation(), g2d.getFontRenderContext());

			if (preferSize.getWidth() < width) {
				if (hjust == SwingConstants.LEFT) {
					x = preferSize.getWidth() / 2;
				} else if (hjust == SwingConstants.RIGHT ) {
					x = width - preferSize.getWidth()/2 - style.getPaddingLeft()*Math.cos(Math.toRadians(style.getRotation()));
				}
			}
			if (preferSize.getHeight() < height) {
				if (style.getVerticalAlignment() == SwingConstants.TOP) {
					y = preferSize.getHeight()/2;
				} else if (style.getVerticalAlignment() == SwingConstants.BOTTOM) {
					y = height - preferSize.getHeight()/2 - style.getPaddingLeft()*Math.sin(Math.toRadians(style.getRotation()));
				}
			}

			GraphHelper.drawRotatedString(g2d, str, x, y, -style.getRotation());
		} else {
			// Lines come from getLineTextList, which wraps the text or transposes it into vertical
			// columns according to the style.
			List tempStr = getLineTextList(str, style, font, height, width);
            if (width <= 0 || tempStr.size() == 0) {
				return;
			}

			int ascent = fontMetrics.getAscent();
			int dropDepth = fontMetrics.getHeight();
			int top = 0;
			// bottom is the total text height. Centring applies only when the text fits, but
			// bottom alignment can make top negative, which keeps the last line at the lower edge.
			// With height 50 and three lines of 15, centre gives top 2 and bottom gives top 5.
			int bottom = dropDepth *tempStr.size();
			if (style.getVerticalAlignment() !=	SwingConstants.TOP) {
				if (style.getVerticalAlignment() == SwingConstants.CENTER){
					if (height > bottom){
						top = (height - bottom) / 2;
					}
				} else if (style.getVerticalAlignment() == SwingConstants.BOTTOM){
					top = height - bottom;
				}
			}

			// lineform is the baseline of the current line and grows by a full line height after
			// each line.
			int lineform = top + ascent;

			for (int i = 0; i < tempStr.size(); i++) {
				String nowStr = (String) tempStr.get(i);
				int dpWidth = fontMetrics.stringWidth(nowStr);
				boolean overflow = false;

                // overflow measures against the width inside the padding and matters only for
                // justified text with textStyle 1.
                if (dpWidth > width - style.getPaddingLeft() - style.getPaddingRight()) {
					overflow = true;
				}

				// Left and other alignments start at the left padding. Centre ignores padding, and
				// right subtracts the right padding: width 100, text 30 and right padding 2 give
				// initx 68.
				int initx = style.getPaddingLeft();
                if (hjust == SwingConstants.CENTER) {
					initx = (width - dpWidth) / 2;
				} else if (hjust == SwingConstants.RIGHT) {
					initx = width - style.getPaddingRight() - dpWidth;
					
					// Tahoma字体右对齐时按字符数微调起始位置
					if (Boolean.TRUE == LicenseStore.ADJUST_RIGHT_ALIGN.get() && ComparatorUtils.equals(font.getFontName(), "Tahoma")){
						// This adjustment runs only when the ADJUST_RIGHT_ALIGN flag holds TRUE.
						// It shifts the line one pixel left per three characters, so 10 characters
						// move it 3 pixels.
						initx -= (nowStr.length()/3);
					}
					
				}
				// 6 为两端对齐
                if ((hjust == 6) && (style.getTextStyle() == 0)) {
					GraphHelper.drawString2(g2d, nowStr, initx, lineform, width);
                } else if ((hjust == 6) && (style.getTextStyle() == 1) && !overflow) {
					GraphHelper.drawString2(g2d, nowStr, initx, lineform, width);
                } else if ((hjust == 6) && (style.getTextStyle() == 1) && overflow) {
					// Characters are added until the prefix exceeds the full cell width, and only
					// the characters before the one that overflowed are drawn; padding is not
					// subtracted here.
					String tmpStr = nowStr;
					StringBuffer tmpBuff = new StringBuffer();
					for (int m = 0; m < tmpStr.length(); m++) {
						tmpBuff.append(tmpStr.charAt(m));
						overflow = fontMetrics.stringWidth(new String(tmpBuff)) > width;
						if (overflow) {
							char[] tlChars = new char[m];
							tmpBuff.getChars(0, m, tlChars, 0);
							tmpStr = new String(tlChars);
							GraphHelper.drawString(g2d, tmpStr, initx, lineform);
							break;
						}
					}

				} else {
					// Other alignments draw the whole line unchanged.
					GraphHelper.drawString(g2d, nowStr, initx, lineform);
				}
				lineform += dropDepth;
			}
		}
		
		// 还原字体和画笔
		g2d.setFont(originFont);
		g2d.setPaint(originPaint);
	}


	/**
	 * 获取行字符串列表，普通有自动换行的文本框用这个
	 * @param str String
	 * @param style Style
	 * @param font Font
	 * @param width double
	 * @return List
	 */
	public static List getLineTextList(String str, Style style, Font font, double width) {
		List tempStr = new ArrayList();
		if (str == null || str.length() <= 0) {
			return tempStr;
		}

		Style st = style == null ? Style.DEFAULT_STYLE : style;
		// Rotated text is never split, because drawString draws it as one rotated string.
		if (st.getRotation() != 0) {
			tempStr.add(str);
			return tempStr;
		}

		if (font == null) font = st.getFRFont();

        FontMetrics fm = GraphHelper.getFontMetrics(font);
        // Non-zero textStyle turns off wrapping. Lines break only at a newline or at a backslash
        // followed by n, so "a\n\nb" gives ["a", "", "b"]; a trailing empty line is dropped.
        if (st.getTextStyle() != 0) {
            StringBuffer tempbuff = new StringBuffer();
            int j;
            for (j = 0; j < str.length(); j++) {
				char tempChar = str.charAt(j);
				if (tempChar == '\\'){
					if (j+1 < str.length() && str.charAt(j+1) == 'n'){
						j++;
						tempStr.add(tempbuff.toString());
						tempbuff.delete(0, tempbuff.length());
					} else {
						tempbuff.append(tempChar);
					}
				} else {
					if (tempChar == '\n') {
						tempStr.add(tempbuff.toString());
						tempbuff.delete(0, tempbuff.length());
					} else {
						tempbuff.append(tempChar);
					}
				}
			}
            if (tempbuff.length() > 0) {
				tempStr.add(tempbuff.toString());
				tempbuff.delete(0, tempbuff.length());
			}
			return tempStr;

		}

		// Wrapping measures against the width inside the padding.
		width = width - st.getPaddingLeft() - st.getPaddingRight();

		StringBuffer tempB = new StringBuffer();

        // tempB holds the current line and lineWidth is its width. tempWords holds the pending
        // token, either a run of ASCII letters or one other character, and wordWidth is its width.
        // A token joins the line only when the next token starts.
        int lineWidth = 0;
		StringBuffer tempWords = new StringBuffer();
        int wordWidth = 0;

		for (int i = 0; i < str.length(); i++) {

            // Continuing a letter run: if the word alone would exceed the width, the current line
            // and then the partial word are each emitted as lines, so an overlong word is split.
            if ((i != 0) && isLetter(str.charAt(i)) && isLetter(str.charAt(i - 1))) {// 判断单词
                if ((wordWidth + fm.charWidth(str.charAt(i))) > width) {
					// 如果超长，把一个单词都换一行显示
                    if (lineWidth > 0) {
						tempStr.add(tempB.toString());
						tempB.delete(0, tempB.length());
                        lineWidth = 0;
					}
					tempStr.add(tempWords.toString());
					tempWords.delete(0, tempWords.length());
					wordWidth = 0;
				}
				tempWords.append(str.charAt(i));
                wordWidth += fm.charWidth(str.charAt(i));
            } else if (str.charAt(i) == '\n') {
				tempWords.append('\n');
                if ((lineWidth + wordWidth > width) && (tempB.length() > 0)) {
					tempStr.add(tempB.toString());
					tempStr.add(tempWords.toString());
				} else {
					tempB.append(tempWords);
					tempStr.add(tempB.toString());
				}

				tempB.delete(0, tempB.length());
                lineWidth = 0;
				tempWords.delete(0, tempWords.length());
				wordWidth = 0;
			} else if (str.charAt(i) == '\\' && i+1 < str.length() && str.charAt(i+1) == 'n'){
				i++;
				tempWords.append('\n');
                if ((lineWidth + wordWidth > width) && (tempB.length() > 0)) {
					tempStr.add(tempB.toString());
					tempStr.add(tempWords.toString());
				} else {
					tempB.append(tempWords);
					tempStr.add(tempB.toString());
				}
				
				tempB.delete(0, tempB.length());
                lineWidth = 0;
				tempWords.delete(0, tempWords.length());
				wordWidth = 0;
			}else {
				
				// A doubled backslash is read as one: the first is skipped and the second becomes
				// the token.
				if (str.charAt(i) == '\\' && i+1 < str.length() && str.charAt(i+1) == '\\'){
					i++;
				}
				
                // The previous token is flushed first. A new line starts when line plus token
                // would exceed the width and the line is not empty.
                if ((lineWidth + wordWidth > width) && (tempB.length() > 0)) {
					tempStr.add(tempB.toString());
					tempB.delete(0, tempB.length());
                    lineWidth = 0;
				}
				tempB.append(tempWords);

                lineWidth += wordWidth;

				tempWords.delete(0, tempWords.length());
                wordWidth = 0;
				tempWords.append(str.charAt(i));
                wordWidth = fm.charWidth(str.charAt(i));
            }
        }
        // The last token is placed the same way, so non-empty text always yields at least one
        // line. With width 40 and every character 10 wide, "ab cd" gives ["ab ", "cd"].
        if ((lineWidth + wordWidth > width) && (tempB.length() > 0)) {
			tempStr.add(tempB.toString());
			tempStr.add(tempWords.toString());
		} else {
			tempB.append(tempWords);
			tempStr.add(tempB.toString());
		}

		return tempStr;
	}

	/**
	 * 是否是字母
	 * @param c 字符
	 * @return 是，true；否，false
	 */
	public static boolean isLetter(char c) {
		// Only ASCII letters count, so accented or CJK characters become one-character tokens that
		// can break anywhere.
		return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
	}

	/**
	 * 获取行字符串列表，垂直显示的文本用这个
	 * @param str String
	 * @param style Style
	 * @param font Font
	 * @param height double
	 * @param width double
	 * @return List
	 */
	public static List getLineTextList(String str, Style style, Font font, double height, double width) {

        // Vertical layout applies only when verticalText is 1; in every other case the horizontal
        // version is used and height is ignored.
        if ((style == null) || (style.getVerticalText() != 1)) return getLineTextList(str, style, font, width);

		if (font == null)
			font = style.getFRFont();

		List tempStr = new ArrayList();
		if (str == null || str.length() <= 0) {
			return tempStr;
		}

		if (style.getRotation() != 0) {
			tempStr.add(str);
			return tempStr;
		} else {
			// Columns are built in tmp first, each read top to bottom, and dpWidth tracks the
			// longest column length; the final loop turns the columns into rows.
			List tmp = new ArrayList();
			int dpHeight = 0;

			// 最长一列的字符数
			int dpWidth = 0;
			FontMetrics fm = GraphHelper.getFontMetrics(font);
			int specialHeight = fm.getHeight();

			if (style.getTextStyle() == 0) { // 有自动换行
				double tempHeight = height; // 字串总高度
				int tempLength = 0; // 当前列的字符数
				int tempChar = 1; // 是否还未遇到非空格字符
				StringBuffer tempbuff = new StringBuffer();
				for (int i = 0; i < str.length(); i++) {
					char c = str.charAt(i);
					// Once any non-space character has been seen, every later space is skipped,
					// even in later columns, because tempChar is never reset. Only leading spaces
					// survive.
					if (c == ' ' && tempChar == 0) {
						continue;
					}
					if (c != ' ' && c != '\n') {
						tempChar = 0;
					}
					// A real newline closes the current column and starts an empty one.
					if (c == '\n') {
						tmp.add(tempbuff.toString());
						tempbuff.delete(0, tempbuff.length());

						dpHeight = 0;
						tempLength = 0;
						continue;
					} else if (c == '\\'){
						if (i+1 < str.length() && str.charAt(i+1) == 'n'){
							i++;
							tmp.add(tempbuff.toString());
							tempbuff.delete(0, tempbuff.length());

							dpHeight = 0;
							tempLength++;
							dpWidth = Math.max(dpWidth, tempLength);
							tempLength = 0;
							continue;
						} else {
							tempbuff.append(c);
							dpHeight += specialHeight; // 增加高度
							tempLength++; // 字符数+1
							dpWidth = Math.max(dpWidth, tempLength);
						}
					} else {
						tempbuff.append(c);
						dpHeight += specialHeight; // 增加高度
						tempLength++; // 字符数+1
						dpWidth = Math.max(dpWidth, tempLength);
					}
					// When the column grows taller than height, its last character moves to a new
					// column. With a line height of 12 and a height of 30, two characters fit per
					// column and the third starts the next.
					if (dpHeight > tempHeight) { // 换行
						tmp.add(tempbuff.substring(0, tempbuff.length() - 1));
						tempbuff.delete(0, tempbuff.length() - 1);
						dpWidth = Math.max(dpWidth, tempLength - 1);
						dpHeight = specialHeight;
						tempLength = 1;
					}
				}
				// The last column is always added, even when it is empty.
				tmp.add(tempbuff.toString());
				
 
			} else { // 没有自动换行
				// Without wrapping, newlines and backslash-n escapes are removed and the text
				// becomes a single column of length dpWidth.
				StringBuffer tempbuff = new StringBuffer();
				for (int i = 0; i < str.length(); i++) {
					if (i < str.length()) {
						char c = str.charAt(i);
						if (c == '\n') {
							continue;
						}else if (c == '\\'){
							if (i+1 < str.length() && str.charAt(i+1) == 'n'){
								i++;
								continue;
							}
						}
						tempbuff.append(c);
						dpWidth = dpWidth + 1;
					}
				}
				tmp.add(tempbuff.toString());
				tempbuff.delete(0, tempbuff.length());
			}
			// 垂直显示的处理
			for (int i = 0; i < dpWidth; i++) {
				StringBuffer tempbuff = new StringBuffer();
				if (style.getTextDirection() == 1) {
					for (int j = 0; j < tmp.size(); j++) {
						if (((String) tmp.get(j)).length() > i) {
							char alterC = ((String) tmp.get(j)).charAt(i);
							tempbuff.append(alterC);
							if (fm.charWidth(alterC) == 6) { // 宽度为6的字符后补一个空格
								tempbuff.append(' ');
							}

						} else {
							tempbuff.append(' ');
							tempbuff.append(' ');
						}
					}
				} else {
					for (int j = tmp.size() - 1; j >= 0; j--) {
						if (((String) tmp.get(j)).length() > i) {
							char alterC = ((String) tmp.get(j)).charAt(i);
							tempbuff.append(alterC);
							if (fm.charWidth(alterC) == 6) { // 宽度为6的字符后补一个空格
								tempbuff.append(' ');
							}

						} else {
							tempbuff.append(' ');
							tempbuff.append(' ');
						}
					}
				}
				tempStr.add(tempbuff.toString());
			}
		}
		return tempStr;
	}
}
