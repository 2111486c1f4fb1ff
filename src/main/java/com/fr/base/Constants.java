/*
 * Holds the report engine's shared numeric codes as static constants: border label and line
 * styles, alignment positions, image background modes, cell value types, languages and measurement
 * units, plus a few default sizes and resolutions. The unit section defines integer conversion
 * factors into FU, the unit that FU.getInstance takes. The default row height, column width and
 * distances are built from raw FU counts. Several groups reuse the same numbers, so a code only
 * has meaning next to the group it is compared against; for example 7 is CUSTOM, AXISINSIDE and
 * INNER.
 */
package com.fr.base;

import com.fr.base.unit.FU;
import com.fr.base.unit.UNIT;

/**
 * This class is used to store the constant of reports.
 */
public class Constants {

    /************************************************* Border Label ******************************************************/

    ////// Border Label, used on Border
    public static final int LABEL_NONE = 0;
    public static final int LABEL_BOTTOM = 1;
    public static final int LABEL_TOP = 2;
    public static final int LABEL_AROUND = 3;


    /***********************************************Border Line***************************************************************/

    //////Border_Line
    public static final int LINE_NONE = 0;
    public static final int LINE_THIN = 1;
    public static final int LINE_MEDIUM = 2;
    public static final int LINE_DASH = 3;
    public static final int LINE_HAIR = 4;
    public static final int LINE_THICK = 5;
    public static final int LINE_DOUBLE = 6;
    public static final int LINE_DOT = 7;
    public static final int LINE_MEDIUM_DASH = 8;
    public static final int LINE_DASH_DOT = 9;
    public static final int LINE_MEDIUM_DASH_DOT = 10;
    public static final int LINE_DASH_DOT_DOT = 11;
    public static final int LINE_MEDIUM_DASH_DOT_DOT = 12;
    public static final int LINE_SLANTED_DASH_DOT = 13;
    public static final int LINE_HAIR2 = 14;
    public static final int LINE_DOUBLE_DOT = 15;


    /*****************************************************Int************************************************/

    public static final int CENTER = 0;
    public static final int TOP = 1;
    public static final int LEFT = 2;
    public static final int BOTTOM = 3;
    public static final int RIGHT = 4;


    /************************************************* Axis ************************************************/

    public static final Integer[] AxisPosition = {new Integer(TOP), new Integer(LEFT), new Integer(RIGHT), new Integer(BOTTOM)};


    /***************************************************** Summary Default **********************************************/

    public static final byte GENERAL = 5;
    public static final byte DISTRIBUTED = 6;


    /**************************************************** ObjectPlot***************************************************/

    ////// Plot
    public static final int INSIDE = 5;
    public static final int OUTSIDE = 6;
    public static final int CUSTOM = 7;

    ////// Plot, Axis specific
    public static final int AXISINSIDE = 7;


	public static final byte INNER = 7;

    ////// Note
    public static final byte Outer = 8;

    /*******************************************************ImageBackground***********************************************/
    ////// Image Background
    public static final byte IMAGE_DEFAULT = 3;
    public static final byte IMAGE_TILED = 0;
    public static final byte IMAGE_CENTER = 1;
    public static final byte IMAGE_EXTEND = 2;
    public static final int TYPE_IMAGE = 6; // Image.jpg
    public static final int TYPE_FORMULA = 7; // =A1
    public static final int TYPE_CURRENT = 10; // =currentdate()
    public static final int TYPE_INTEGER_CO = 17;

    public static final int[] DISPLAY_TYPES = new int[]{Constants.TYPE_INTEGER_CO, Constants.TYPE_FORMULA,};
    ////// ChartReportletInterface
    public static final byte TOP_TO_BOTTOM = 0;
    public static final byte LEFT_TO_RIGHT = 1;
    public static final byte NONE = 2;

    /**
     * 语言区段。
     */
    public static final int LANGUAGE_NULL = 0;
    /**
     * Codes 1 to 4 are the ones FRContext.setLanguage maps to a fixed Locale; LANGUAGE_NULL and
     * any other value make it fall back to the resource bundle and the system language.
     */
    public static final int LANGUAGE_Simplified_Chinese = 1;
    public static final int LANGUAGE_ENGLISH = 2;
    public static final int LANGUAGE_JAPANESE = 3;
    public static final int LANGUAGE_Traditional_Chinese = 4;

    ////// Calculator INIT
    public static final Object INIT_NULL = new Object();


    ////// Unit of Measurement
    /**
     * 度量单位常量。
     */
    public static final short UNIT_MM = 0;
    public static final short UNIT_CM = 1;
    public static final short UNIT_INCH = 2;
    public static final short UNIT_PT = 3;

    /**
     * One inch is 36576 hundreds of FU, so FU_PER_INCH is 3657600; the centimetre factor times
     * 2.54 and the millimetre factor times 25.4 both give this same base.
     */
    public static final int HUNDRED_FU_PER_INCH = 36576;
    public static final int FU_PER_INCH = HUNDRED_FU_PER_INCH * 100;
    /**
     * 36576 / 72 is exactly 508, so integer division loses nothing and FU_PER_PT is 50800.
     */
    public static final int HUNDRED_FU_PER_PT = HUNDRED_FU_PER_INCH / 72;
    public static final int FU_PER_PT = HUNDRED_FU_PER_PT * 100;
    public static final int HUNDRED_FU_PER_CM = 14400;
    public static final int FU_PER_CM = HUNDRED_FU_PER_CM * 100;
    public static final int HUNDRED_FU_PER_MM = 1440;
    public static final int FU_PER_MM = HUNDRED_FU_PER_MM * 100;
    /**
     * 36576 / 96 is exactly 381, giving FU_PER_OLD_PIX = 38100, which is FU_PER_INCH divided by
     * 96.
     */
    public static final int HUNDRED_FU_PER_OLD_PIX = HUNDRED_FU_PER_INCH / 96;
    public static final int FU_PER_OLD_PIX = HUNDRED_FU_PER_OLD_PIX * 100;

// 默认的行列宽高
    public static final UNIT DEFAULT_ROW_HEIGHT = FU.getInstance(723900L);
    public static final UNIT DEFAULT_COL_WIDTH = FU.getInstance(2743200L);
    public static final int DEFAULT_PRINT_AND_EXPORT_RESOLUTION = 72;
    public static final int DEFAULT_WEBWRITE_AND_SCREEN_RESOLUTION = 96;

    /**
     * Font painting takes the 72 print resolution while FR_PAINT_RESOLUTION takes the 96 screen
     * one.
     */
    public static final int DEFAULT_FONT_PAINT_RESOLUTION = DEFAULT_PRINT_AND_EXPORT_RESOLUTION;
    public static final int FR_PAINT_RESOLUTION = DEFAULT_WEBWRITE_AND_SCREEN_RESOLUTION;

    /**
     * 152400 FU is 4 × FU_PER_OLD_PIX or 3 × FU_PER_PT, and DELTA's 38100 FU is exactly one
     * FU_PER_OLD_PIX.
     */
    public static final UNIT NEAR_DISTANCE = FU.getInstance(152400L);
    public static final UNIT DELTA = FU.getInstance(38100L);

	public static final int DEFAULT_PRIORITY = 0; // 默认优先级

	public static final int NULL = -1;



    /**
     * Private so the class serves only as a holder of static constants and is never instantiated.
     */
    private Constants() {
        super();
    }

}
