/*
 * Helpers that move values between the report model and the Excel HSSF model. They find the
 * nearest palette colour for an ARGB value, with a cache, and convert pixels to column-width units
 * and back. They also convert print width to design width and read an HSSF cell into a Java value.
 * Formula cells have their $ absolute markers removed before being wrapped in Formula.
 */
package com.fr.util;

import com.fr.base.Formula;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.util.HSSFColor;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExcelUtils {
	
	public ExcelUtils() {

	}

	public static final double AJUST_WIDTH = 34.742;

	public static final float AJUST_HEIGHT = 20;

	/**
	 * A cache from the decimal ARGB string to the decimal string of the chosen palette index.
	 */
	private static Hashtable colorHash = new Hashtable();

	/**
	 * A copy of the HSSF palette map from index to HSSFColor, searched by transColor.
	 */
	private static Hashtable hssfColorIndexHash = new Hashtable(HSSFColor.getIndexHash());

	/**
	 * Excel列宽的基准值
	 */
	public static final short EXCEL_COLUMN_WIDTH_FACTOR = (short) 256;

	/**
	 * 用于确定列宽度的像素的单位间隔实际值
	 */
	public static final int UNIT_OFFSET_LENGTH = 7;

	/**
	 * 用于确定列宽度的像素的单位间隔映射表
	 */
	public static final int[] UNIT_OFFSET_MAP = new int[]{0, 36, 73, 109, 146, 182, 219};

	/**
	 * 转换成Excel颜色.
	 * 
	 * @param argb
	 * @return 返回从系统准备好的颜色值中找到的与该颜色最接近的一个
	 */
	public static short transColor(int argb) {
		Object colorIndex = colorHash.get(String.valueOf(argb));
		if (colorIndex != null) {
			return Short.valueOf((String) colorIndex).shortValue();
		}

		// Alpha is dropped here; only red, green and blue take part in the distance.
		Color color = new Color(argb, true);
		int r = color.getRed();
		int g = color.getGreen();
		int b = color.getBlue();

		int index = 0;
		double distance = Double.MAX_VALUE;
		Integer ik;
		for (Iterator iterator = hssfColorIndexHash.keySet().iterator(); iterator.hasNext();) {
			ik = (Integer) iterator.next();
			int ti = ik.intValue();
			HSSFColor hc = (HSSFColor) hssfColorIndexHash.get(ik);
			short[] triplet = hc.getTriplet();
			// Squared Euclidean RGB distance. An exact match stops the search, and among ties the
			// first key the iteration reaches wins.
			double temp = Math.pow(r - triplet[0], 2) + Math.pow(g - triplet[1], 2)
					+ Math.pow(b - triplet[2], 2);
			if (temp < distance) {
				distance = temp;
				index = ti;
				if (distance == 0) {
					break;
				}
			}
		}

		colorHash.put(String.valueOf(argb), String.valueOf(index));
		return (short) index;
	}

	public static short pixel2WidthUnits(int pxs) {
		// For example, 10 px gives ceil(347.42) = 348 units.
		return (short) Math.ceil(AJUST_WIDTH * pxs);
	}

	public static int widthUnits2Pixel(short widthUnits) {
		// Each whole block of 256 units counts as 7 px, and the remainder is scaled at 256/7 units
		// per pixel and rounded. For example, 600 gives 2*7 = 14 plus round(88/36.57) = 2, so 16
		// px.
		int pixels = (widthUnits / EXCEL_COLUMN_WIDTH_FACTOR) * UNIT_OFFSET_LENGTH;
		int offsetWidthUnits = widthUnits % EXCEL_COLUMN_WIDTH_FACTOR;
		pixels += Math.round(offsetWidthUnits / ((float) EXCEL_COLUMN_WIDTH_FACTOR / UNIT_OFFSET_LENGTH));
		return pixels;
	}

	/**
	 * 打印宽度转设计宽度.
	 * 
	 * @param printWidth 打印宽度
	 * @return short
	 */
	public static short printWidth2Design(short printWidth) {
		// Traces: 72 gives points 54, units (84/70)*4 = 4 and remainder 14 with no extra, so 50.
		// 100 gives points 75, units 4 and remainder 35, which adds 1, so 70.
		if (printWidth <= 0) {
			return 0;
		}
		// 像素转换点
		short points = (short) (0.75 * printWidth);
		// 调整单位个数
		short units = (short) (((points + 30) / 70) * 4);
		// 用于判定定位的零头
		short remainder = (short) ((points + 30) % 70);
		if (remainder < 0 || remainder >= 20) {
			if (remainder >= 20 && remainder < 40) {
				units = (short) (units + 1);
			} else if (remainder >= 40 && remainder <= 50) {
				units = (short) (units + 2);
			} else if (remainder > 50 && remainder < 70) {
				units = (short) (units + 3);
			}
		}
		return (short) (points - units);
	}

	/**
	 * 打印宽度转设计宽度-2.
	 * 
	 * @return short
	 */
	public static short printWidth2Desing_2(short printWidth) {
		if (printWidth <= 0) {
			return 0;
		}
		// Subtracts 2 for every whole 30. For example, 95 becomes 95 - 3*2 = 89.
		return (short) (printWidth - (printWidth / 30) * 2);
	}

	/**
	 * 设计宽度转打印宽度.
	 * 
	 * @param designWidth
	 * @return short
	 */
	public static short designWidth2Print(short designWidth) {
		// Design and print widths are treated as identical here.
		return designWidth;
	}
	

	/**
	 * 测试.
	 */
	public static void main(String[] args) {

		System.out.println("236---->" + printWidth2Design((short) 72));
	}
	
	public static Object getHSSFCellValue(HSSFCell cell)

	{

		Object cellValue = null;

		if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING)

		{

			char[] array = cell.getRichStringCellValue().getString()
					.toCharArray();

			for (int i = 0; i < array.length; i++) {

				char ij = array[i];

				// The non-breaking space (char 160) is replaced by an ordinary space.
				if (array[i] == 160) {

					array[i] = ' ';

				}

			}

			String result = String.valueOf(array);

			return result;

		} else if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC)

		{

			// A date-formatted numeric cell yields a Date; any other number goes through the Utils
			// string conversion.
			if (HSSFDateUtil.isCellDateFormatted(cell))

			{

				cellValue = cell.getDateCellValue();

			} else

			{

				cellValue = Utils

						.string2Number(Utils.convertNumberStringToString(

						new Double(cell.getNumericCellValue()), true));

			}

		} else if (cell.getCellType() == HSSFCell.CELL_TYPE_BOOLEAN)

		{

			cellValue = (cell.getBooleanCellValue() ? Boolean.TRUE

					: Boolean.FALSE);

		} else if (cell.getCellType() == HSSFCell.CELL_TYPE_FORMULA)

		{

			String cellFormulaString = cell.getCellFormula();

			if (cellFormulaString != null) {

				// A formula made only of '=' characters is kept as a plain string rather than a
				// Formula.
				if (cellFormulaString.trim().matches("^[\\=]+$")) {

					cellValue = cellFormulaString;

				} else {

					String resultFormulaString = resolveDColumnRowFString(cellFormulaString);

					cellValue = new Formula(resultFormulaString);

				}

			} else {

				cellValue = new Formula(cellFormulaString);

			}

		} else if (cell.getCellType() == HSSFCell.CELL_TYPE_ERROR)

		{

			cellValue = "" + cell.getErrorCellValue();

		} else if (cell.getCellType() == HSSFCell.CELL_TYPE_BLANK)

		{

			cellValue = "";

		}

		return cellValue;

	}



	/**
	 * Matches a reference with an absolute column and an optional absolute row, such as $A$1 or
	 * $A1.
	 */
	private static final Pattern PATTERN_$_COLUMNROW_1 = Pattern

			.compile("[\\$]{1}[a-zA-Z]+[\\$]?[1-9][0-9]*");



	/**
	 * Matches a reference with a relative column and an absolute row, such as B$2.
	 */
	private static final Pattern PATTERN_$_COLUMNROW_2 = Pattern

			.compile("[a-zA-Z]+[\\$]{1}[1-9][0-9]*");

	private static final Pattern PATTERN_$ = Pattern.compile("\\$");
	/**
	 * 根据Excel公式串得到不带$符号的公式串
	 * 
	 * @param formulaString
	 * @return String
	 */

	private static String resolveDColumnRowFString(String formulaString)

	{

		// Both passes run in this order. For example, "$A$1+B$2" becomes "A1+B$2" after the first
		// pass and "A1+B2" after the second.
		formulaString = resolveDColumnRowFString(PATTERN_$_COLUMNROW_1,

				formulaString);

		formulaString = resolveDColumnRowFString(PATTERN_$_COLUMNROW_2,

				formulaString);

		return formulaString;

	}

	private static String resolveDColumnRowFString(Pattern pattern,

			String formulaString)

	{

		Matcher matcher = pattern.matcher(formulaString);

		StringBuffer sb = new StringBuffer();

		while (matcher.find())

		{

			String absCRStr = matcher.group();

			Matcher colRowContent = PATTERN_$.matcher(absCRStr);

			// The replacement has every $ removed and holds only letters and digits, so
			// appendReplacement sees no group references or escapes in it.
			matcher.appendReplacement(sb, colRowContent.replaceAll(""));
		}

		matcher.appendTail(sb);

		return sb.toString();

	}

}
