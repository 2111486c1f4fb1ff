/*
 * Defines an immutable cell style value holding a format, font, background, four borders with
 * colours, alignment, text layout, rotation, image layout and padding, and renders cell content
 * with it. Every getInstance and derive call builds a candidate and passes it through cachedStyle,
 * which returns a live equal instance when one exists, and readResolve does the same after
 * deserialization. Each constructor precomputes content and border CSS class strings and puts
 * properties that have no predefined class into per-instance maps. The static paint methods draw a
 * background, borders and content onto a Graphics2D. Text goes through valueToText and
 * paintCellStyleString, which uses singleLineAdjustFont or mulitiLineAdjustFont for adjust-font
 * styles before _drawContentLineGroup places each line.
 */
package com.fr.base;

import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.background.ImageBackground;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.DateUtils;
import com.fr.base.core.GraphHelper;
import com.fr.script.core.parser.OperationUtils;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.io.InvalidObjectException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.sql.Clob;
import java.text.DateFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 单元格样式. 不可变对象, 属性相同的实例通过缓存共享.
 */

public class Style implements Serializable, Cloneable {
    private static final long serialVersionUID = -1675056857456167839L;

    /**
     * Maps font family names to short CSS class tokens for font2Class; a name with no entry is
     * written into the CSS map as a font-family value instead. The Chinese and English names of
     * the same two families share one token, so either spelling yields the same class.
     */
    private static Map clsFontFamily = new HashMap() {
        private static final long serialVersionUID = -6898424690912166160L;

        {
            put("Arial Black", "fnab");
            put("Basic Sans SF", "fnbs");
            put("Book Antiqua", "fnba");
            put("Calibri", "fnci");
            put("Comic Sans MS", "fncs");
            put("Courier New", "fncn");
            put("Elementary SF", "fnes");
            put("Garamond", "fngd");
            put("Georgia", "fnga");
            put("Letter Gothic", "fnlg");
            put("Lucida Console", "fnlc");
            put("Marigold", "fnmd");
            put("MS Sans Serif", "fnms");
            put("MS Gothic", "fnmg");
            put("MS PGothic", "fnmpg");
            put("MS Mincho", "fnmm");
            put("MS P Mincho", "fnmpm");
            put("MingLiU", "fnml");
            put("SimHei", "fnsh");
            put("System", "fnsm");
            put("Tahoma", "fnta");
            put("Times New Roman", "fntn");
            put("Trebuchet MS", "fntms");
            put("Verdana", "fnva");
            put("SimSun", "fnss");
            put("Arial", "fnar");
			put("微软雅黑", "fnyh");
			put("Microsoft YaHei", "fnyh");
			put("楷体", "fnkt");
			put("KaiTi", "fnkt");
        }
    };

    /**
     * Canonical-instance cache. Keys are styles matched by equals and hashCode, and values are
     * WeakReferences to the same style, so a value does not keep its own key reachable and unused
     * styles can be collected. All access goes through a synchronized wrapper.
     */
    private static Map initializeStyle = Collections.synchronizedMap(new WeakHashMap());

    /**
     * Builds a style with every declared default, including the FRContext default font, and
     * returns the canonical equal instance.
     */
    public static Style getInstance() {
        return cachedStyle(new Style());
    }

    /**
     * Returns the cached style equal to the given one; if there is none, the given one is cached
     * (held weakly) and returned.
     */
    private static Style cachedStyle(Style style) {
        // A missing entry and a cleared reference are handled the same way; once the previous
        // canonical instance has been collected, the next equal candidate becomes the new
        // canonical one.
        WeakReference cached = (WeakReference) initializeStyle.get(style);
        Style cachedStyle = cached == null ? null : (Style) cached.get();
        if (cachedStyle != null) {
            return cachedStyle;
        }
        // Mapping the candidate to a weak reference to itself both registers it and makes later
        // equal candidates resolve to it.
        initializeStyle.put(style, new WeakReference(style));
        return style;
    }

    /**
     * Every derive method funnels through here: the full property set becomes a fresh candidate
     * whose constructor precomputes the CSS strings, then cachedStyle swaps it for an existing
     * equal instance when one is live.
     */
    private static Style getInstance(Background background, Format format, FRFont font,
                               int border_top, Color border_top_color,
                               int border_bottom, Color border_bottom_color,
                               int border_left, Color border_left_color,
                               int border_right, Color border_right_color,
                               int horizontal_alignment, int vertical_alignment,
                               int textStyle, int verticalText,
                               int textDirection, int rotation, int imageLayout, int paddingLeft, int paddingRight) {
        return cachedStyle(new Style( background, format, font, border_top, border_top_color, border_bottom, border_bottom_color,
                border_left, border_left_color, border_right, border_right_color, horizontal_alignment, vertical_alignment, textStyle,
                verticalText, textDirection, rotation, imageLayout, paddingLeft, paddingRight));
    }

    /**
     * A null format makes valueToText fall back to plain object-to-string conversion.
     */
    private Format format = null;
    /**
     * May be null after deriveFRFont(null); getFRFont fills it lazily from FRContext.
     */
    private FRFont frFont = null;
    /**
     * Only ColorBackground instances contribute to hashCode, while any background takes part in
     * equals.
     */
    private Background background = null;
    /**
     * Border line style codes per side; 0 means no border to border2Class and paintBorder. Stored
     * as byte, so the constructor narrows the int arguments.
     */
    private byte border_top = 0;
    private byte border_left = 0;
    private byte border_bottom = 0;
    private byte border_right = 0;
    /**
     * Colours default to black, which border2Class treats specially by emitting class tokens
     * instead of CSS colour entries.
     */
    private Color border_top_color = Color.black;
    private Color border_left_color = Color.black;
    private Color border_bottom_color = Color.black;
    private Color border_right_color = Color.black;
    /**
     * -1 is the unset default; the alignment used for CSS and equality comes from
     * BaseUtils.getHorizontalAlignment, not from this raw field.
     */
    private int horizontal_alignment = -1;
    /**
     * Values read elsewhere in this class: 1 top, 0 centre, 3 bottom.
     */
    private int vertical_alignment = 0;
    /**
     * One of the TextStyle_ constants; the two AdjustFont values route painting through font
     * fitting.
     */
    private int textStyle = TextStyle_WrapText;
    private int verticalText = HORIZONTALTEXT;
    private int textDirection = RIGHT_TO_LEFT;
    private int rotation = 0;
    /**
     * Layout 1 is downgraded to 0 by changeImageLayout4Draw when the image is larger than the
     * drawing area.
     */
    private byte imageLayout = 1;
    /**
     * Paddings of 2 or less get a class token; larger values become pt entries in the content CSS
     * map.
     */
    private byte paddingLeft = 2;
    private byte paddingRight = 2;
    /**
     * Precomputed by the constructors from the other fields, since nothing else changes after
     * construction apart from the lazily filled font.
     */
    private String contentClsCss = "";
    /**
     * Receives content CSS properties that have no predefined class, first during construction and
     * later from getContentClsCss(Object).
     */
    private Map contentStyleCssMap = new HashMap();
    private String borderClsCss = "";
    /**
     * Receives border colours that are not black, filled during construction by border2Class.
     */
    private Map borderStyleCssMap = new HashMap();

    /**
     * Built without the cache; the static block below replaces both fields with cached instances
     * carrying the FRContext default font.
     */
    public static Style DEFAULT_STYLE = new Style();
    public static Style BORDER_STYLE = new Style();

    /**
     * Leaves every field at its declared default except the font, which must be set before the CSS
     * strings are built because font2Class reads it.
     */
    protected Style() {
        {
            //使用从FRContext中获取的默认参数值。
            DefaultValues values = FRContext.getDefaultValues();
            frFont = values.getFRFont();
        }
        // Field initializers have already created both maps, so the CSS builders can write into
        // them here.
        contentClsCss = contentStyle2class(contentStyleCssMap);
        borderClsCss = border2Class(borderStyleCssMap);
    }

    /**
     * Narrows numeric arguments into the field types: byte for most and short for rotation. The
     * alignment, text style and direction fields are int but receive a byte cast, so 200 becomes
     * -56, and values outside -128..127 (or -32768..32767 for rotation) wrap instead of being
     * rejected.
     */
    private Style(Background background, Format format, FRFont frFont,
                 int border_top, Color border_top_color,
                 int border_bottom, Color border_bottom_color,
                 int border_left, Color border_left_color,
                 int border_right, Color border_right_color,
                 int horizontal_alignment, int vertical_alignment,
                 int textStyle, int verticalText,
                 int textDirection, int rotation, int imageLayout, int paddingLeft, int paddingRight) {
        this.background = background;
        this.format = format;
        this.frFont = frFont;
        this.border_top = (byte) border_top;
        this.border_top_color = border_top_color;
        this.border_bottom = (byte) border_bottom;
        this.border_bottom_color = border_bottom_color;
        this.border_left = (byte) border_left;
        this.border_left_color = border_left_color;
        this.border_right = (byte) border_right;
        this.border_right_color = border_right_color;
        this.horizontal_alignment = (byte) horizontal_alignment;
        this.vertical_alignment = (byte) vertical_alignment;
        this.textStyle = (byte) textStyle;
        this.verticalText = (byte) verticalText;
        this.textDirection = (byte) textDirection;
        this.rotation = (short) rotation;
        this.imageLayout = (byte) imageLayout;
        this.paddingLeft = (byte) paddingLeft;
        this.paddingRight = (byte) paddingRight;
        // Must run after every field is assigned, since both builders read alignment, text style,
        // font, padding and borders.
        contentClsCss = contentStyle2class(contentStyleCssMap);
        borderClsCss = border2Class(borderStyleCssMap);
    }
    
    static {
        //使用从FRContext中获取的默认参数值。
        DefaultValues values = FRContext.getDefaultValues();
        // Static initializers run in textual order, so clsFontFamily and initializeStyle already
        // exist when these derive calls build CSS strings and consult the cache.
        DEFAULT_STYLE = DEFAULT_STYLE.deriveFRFont(values.getFRFont());

        values = FRContext.getDefaultValues();
        BORDER_STYLE = BORDER_STYLE.deriveFRFont(values.getFRFont());

        // Four style-1 black borders make border2Class emit the single b1 token for this style.
        BORDER_STYLE = BORDER_STYLE.deriveBorder(1, Color.black, 1, Color.black,
        1, Color.black, 1, Color.black);
    }

    /**
     * Each derive method copies every current property, replaces only the named ones and returns
     * the canonical instance, leaving this style unchanged.
     */
    public Style deriveFormat(Format format) {
        return getInstance(this.background, format, this.frFont, this.border_top, this.border_top_color, this.border_bottom, this.border_bottom_color,
                this.border_left, this.border_left_color, this.border_right, this.border_right_color, this.horizontal_alignment,
                this.vertical_alignment, this.textStyle, this.verticalText, this.textDirection, this.rotation, this.imageLayout, this.paddingLeft, this.paddingRight);
    }
    /**
     * Starts from DEFAULT_STYLE, so the result carries the FRContext default font and every other
     * default.
     */
    public static Style getInstance(Format format) {
        return DEFAULT_STYLE.deriveFormat(format);
    }

    public Style deriveFRFont(FRFont frFont) {
        return getInstance(this.background, this.format, frFont, this.border_top, this.border_top_color, this.border_bottom, this.border_bottom_color,
                this.border_left, this.border_left_color, this.border_right, this.border_right_color, this.horizontal_alignment,
                this.vertical_alignment, this.textStyle, this.verticalText, this.textDirection, this.rotation, this.imageLayout, this.paddingLeft, this.paddingRight);
    }

    /**
     * A null font yields the plain default style instead of a style with a null font.
     */
    public static Style getInstance(FRFont frFont) {
        if (frFont == null) {
            return getInstance();
        }
        return DEFAULT_STYLE.deriveFRFont(frFont);
    }

    public Style deriveBackground(Background background) {
        return getInstance(background, this.format, this.frFont, this.border_top, this.border_top_color, this.border_bottom, this.border_bottom_color,
                this.border_left, this.border_left_color, this.border_right, this.border_right_color, this.horizontal_alignment,
                this.vertical_alignment, this.textStyle, this.verticalText, this.textDirection, this.rotation, this.imageLayout, this.paddingLeft, this.paddingRight);
    }

    public static Style getInstance(Background background) {
        return DEFAULT_STYLE.deriveBackground(background);
    }

    /**
     * Clears the background and sets all four widths to 0 but keeps the four colours, so the
     * result equals another borderless style only if those colours match too.
     */
    public Style deriveBorderBackgroundNone() {
        return getInstance(null, this.format, this.frFont, 0, this.border_top_color, 0, this.border_bottom_color,
                0, this.border_left_color, 0, this.border_right_color, this.horizontal_alignment,
         this.vertical_alignment, this.textStyle, this.verticalText, this.textDirection, this.rotation, this.imageLayout, this.paddingLeft, this.paddingRight);
    }

    /**
     * Widths pass through the constructor's byte narrowing; colours are stored as given.
     */
    public Style deriveBorder(int border_top, Color border_top_color,
                           int border_bottom, Color border_bottom_color,
                           int border_left, Color border_left_color,
                           int border_right, Color border_right_color) {
        return getInstance(this.background, this.format, this.frFont, border_top, border_top_color, border_bottom, border_bottom_color,
                border_left, border_left_color, border_right, border_right_color, this.horizontal_alignment,
                this.vertical_alignment, this.textStyle, this.verticalText, this.textDirection, this.rotation, this.imageLayout, this.paddingLeft, this.paddingRight);
    }

    public Style deriveBorderTop(int border_top, Color border_top_color) {
        return getInstance(this.background, this.format, this.frFont, border_top, border_top_color, this.border_bottom, this.border_bottom_color,
                this.border_left, this.border_left_color, this.border_right, this.border_right_color, this.horizontal_alignment,
                this.vertical_alignment, this.textStyle, this.verticalText, this.textDirection, this.rotation, this.imageLayout, this.paddingLeft, this.paddingRight);
    }

    public Style deriveBorderBottom(int border_bottom, Color border_bottom_color) {
        return getInstance(this.background, this.format, this.frFont, this.border_top, this.border_top_color, border_bottom, border_bottom_color,
                this.border_left, this.border_left_color, this.border_right, this.border_right_color, this.horizontal_alignment,
                this.vertical_alignment, this.textStyle, this.verticalText, this.textDirection, this.rotation, this.imageLayout, this.paddingLeft, this.paddingRight);
    }

    public Style deriveBorderLeft(int border_left, Color border_left_color) {
        return getInstance(this.background, this.format, this.frFont, this.border_top, this.border_top_color, this.border_bottom, this.border_bottom_color,
                border_left, border_left_color, this.border_right, this.border_right_color, this.horizontal_alignment,
                this.vertical_alignment, this.textStyle, this.verticalText, this.textDirection, this.rotation, this.imageLayout, this.paddingLeft, this.paddingRight);
    }

    public Style deriveBorderRight(int border_right, Color border_right_color) {
        return getInstance(this.background, this.format, this.frFont, this.border_top, this.border_top_color, this.border_bottom, this.border_bottom_color,
                this.border_left, this.border_left_color, border_right, border_right_color, this.horizontal_alignment,
                this.vertical_alignment, this.textStyle, this.verticalText, this.textDirection, this.rotation, this.imageLayout, this.paddingLeft, this.paddingRight);
    }

    public Style deriveHorizontalAlignment(int horizontal_alignment) {
        return getInstance(this.background, this.format, this.frFont, this.border_top, this.border_top_color, this.border_bottom, this.border_bottom_color,
                this.border_left, this.border_left_color, this.border_right, this.border_right_color, horizontal_alignment,
                this.vertical_alignment, this.textStyle, this.verticalText, this.textDirection, this.rotation, this.imageLayout, this.paddingLeft, this.paddingRight);
    }

    public Style deriveVerticalAlignment(int vertical_alignment) {
        return getInstance(this.background, this.format, this.frFont, this.border_top, this.border_top_color, this.border_bottom, this.border_bottom_color,
                this.border_left, this.border_left_color, this.border_right, this.border_right_color, this.horizontal_alignment,
                vertical_alignment, this.textStyle, this.verticalText, this.textDirection, this.rotation, this.imageLayout, this.paddingLeft, this.paddingRight);
    }

    public Style deriveTextStyle(int textStyle) {
        return getInstance(this.background, this.format, this.frFont, this.border_top, this.border_top_color, this.border_bottom, this.border_bottom_color,
                this.border_left, this.border_left_color, this.border_right, this.border_right_color, this.horizontal_alignment,
                this.vertical_alignment, textStyle, this.verticalText, this.textDirection, this.rotation, this.imageLayout, this.paddingLeft, this.paddingRight);
    }

    public Style deriveTextDirection(int textDirection) {
        return getInstance(this.background, this.format, this.frFont, this.border_top, this.border_top_color, this.border_bottom, this.border_bottom_color,
                this.border_left, this.border_left_color, this.border_right, this.border_right_color, this.horizontal_alignment,
                this.vertical_alignment, this.textStyle, this.verticalText, textDirection, this.rotation, this.imageLayout, this.paddingLeft, this.paddingRight);
    }

    public Style deriveVerticalText(int verticalText) {
        return getInstance(this.background, this.format, this.frFont, this.border_top, this.border_top_color, this.border_bottom, this.border_bottom_color,
                this.border_left, this.border_left_color, this.border_right, this.border_right_color, this.horizontal_alignment,
                this.vertical_alignment, this.textStyle, verticalText, this.textDirection, this.rotation, this.imageLayout, this.paddingLeft, this.paddingRight);
    }

    public Style deriveRotation(int rotation) {
        return getInstance(this.background, this.format, this.frFont, this.border_top, this.border_top_color, this.border_bottom, this.border_bottom_color,
                this.border_left, this.border_left_color, this.border_right, this.border_right_color, this.horizontal_alignment,
                this.vertical_alignment, this.textStyle, this.verticalText, this.textDirection, rotation, this.imageLayout, this.paddingLeft, this.paddingRight);
    }

    public Style deriveImageLayout(int imageLayout) {
        return getInstance(this.background, this.format, this.frFont, this.border_top, this.border_top_color, this.border_bottom, this.border_bottom_color,
                this.border_left, this.border_left_color, this.border_right, this.border_right_color, this.horizontal_alignment,
                this.vertical_alignment, this.textStyle, this.verticalText, this.textDirection, this.rotation, imageLayout, this.paddingLeft, this.paddingRight);
    }

    public Style derivePadding(int paddingLeft, int paddingRight) {
        return getInstance(this.background, this.format, this.frFont, this.border_top, this.border_top_color, this.border_bottom, this.border_bottom_color,
                this.border_left, this.border_left_color, this.border_right, this.border_right_color, this.horizontal_alignment,
                this.vertical_alignment, this.textStyle, this.verticalText, this.textDirection, this.rotation, this.imageLayout, paddingLeft, paddingRight);
    }

    public Style derivePaddingLeft(int paddingLeft) {
        return getInstance(this.background, this.format, this.frFont, this.border_top, this.border_top_color, this.border_bottom, this.border_bottom_color,
                this.border_left, this.border_left_color, this.border_right, this.border_right_color, this.horizontal_alignment,
                this.vertical_alignment, this.textStyle, this.verticalText, this.textDirection, this.rotation, this.imageLayout, paddingLeft, this.paddingRight);
    }

    public Style derivePaddingRight(int paddingRight) {
        return getInstance(this.background, this.format, this.frFont, this.border_top, this.border_top_color, this.border_bottom, this.border_bottom_color,
                this.border_left, this.border_left_color, this.border_right, this.border_right_color, this.horizontal_alignment,
                this.vertical_alignment, this.textStyle, this.verticalText, this.textDirection, this.rotation, this.imageLayout, this.paddingLeft, paddingRight);
    }

    public Style deriveSpacingBefore(int spacingBefore) {
        return getInstance(this.background, this.format, this.frFont, this.border_top, this.border_top_color, this.border_bottom, this.border_bottom_color,
                this.border_left, this.border_left_color, this.border_right, this.border_right_color, this.horizontal_alignment,
                this.vertical_alignment, this.textStyle, this.verticalText, this.textDirection, this.rotation, this.imageLayout, this.paddingLeft, this.paddingRight);
    }

    public Style deriveSpacingAfter(int spacingAfter) {
        return getInstance(this.background, this.format, this.frFont, this.border_top, this.border_top_color, this.border_bottom, this.border_bottom_color,
                this.border_left, this.border_left_color, this.border_right, this.border_right_color, this.horizontal_alignment,
                this.vertical_alignment, this.textStyle, this.verticalText, this.textDirection, this.rotation, this.imageLayout, this.paddingLeft, this.paddingRight);
    }

    public Style deriveLineSpacing(int lineSpacing) {
        return getInstance(this.background, this.format, this.frFont, this.border_top, this.border_top_color, this.border_bottom, this.border_bottom_color,
                this.border_left, this.border_left_color, this.border_right, this.border_right_color, this.horizontal_alignment,
                this.vertical_alignment, this.textStyle, this.verticalText, this.textDirection, this.rotation, this.imageLayout, this.paddingLeft, this.paddingRight);
    }
    
    /**
     * Replaces a null font with the FRContext default on first read; this is the one field written
     * after construction, and equals sees the filled value because it reads through this getter.
     */
    public FRFont getFRFont() {
        if(this.frFont==null){
            //使用从FRContext中获取的默认值。
            this.frFont = FRContext.getDefaultValues().getFRFont();
        }
        return this.frFont;
    }

    public Format getFormat() {
        return this.format;
    }

    public Background getBackground() {
        return this.background;
    }

    public int getBorderTop() {
        return this.border_top;
    }

    public int getBorderLeft() {
        return this.border_left;
    }

    public int getBorderBottom() {
        return this.border_bottom;
    }

    public int getBorderRight() {
        return this.border_right;
    }

    public Color getBorderTopColor() {
        return this.border_top_color;
    }

    public Color getBorderLeftColor() {
        return this.border_left_color;
    }

    public Color getBorderBottomColor() {
        return this.border_bottom_color;
    }

    public Color getBorderRightColor() {
        return this.border_right_color;
    }

    public int getHorizontalAlignment() {
        return this.horizontal_alignment;
    }

    public int getVerticalAlignment() {
        return this.vertical_alignment;
    }

    public int getTextStyle() {
        return this.textStyle;
    }

    public int getVerticalText() {
        return this.verticalText;
    }

    public int getTextDirection() {
        return this.textDirection;
    }

    public int getRotation() {
        return this.rotation;
    }

    public int getImageLayout() {
        return this.imageLayout;
    }

    public int getPaddingLeft() {
        return this.paddingLeft;
    }

    public int getPaddingRight() {
        return this.paddingRight;
    }

    /**
     * 取得内容的css样式.
     * @return 样式.
     */
    public String getContentClsCss() {
        return contentClsCss;
    }

    /**
     * 取得内容的css样式.
     * @param o 值.
     * @return 样式.
     */
    public String getContentClsCss(Object o) {
        // Recomputes the content class for a specific cell value, since the resolved horizontal
        // alignment can depend on it; CSS properties it produces go into the same map the
        // constructor filled.
        return contentStyle2class(contentStyleCssMap, o);
    }

    /**
     * 取得内容中的css样式.
     * @return css map.
     */
    public Map getContentStyleCssMap() {
        // Returns the live map, so callers also see entries added later by
        // getContentClsCss(Object).
        return contentStyleCssMap;
    }

    /**
     * 得到border css
     * @return 样式.
     */
    public String getBorderClsCss() {
        return borderClsCss;
    }

    /**
     * 得到border css
     * @return css map
     */
    public Map getBorderStyleCssMap() {
        return borderStyleCssMap;
    }

    /**
     * 将单元格的字体, 对齐, 边距转变为样式来表示.
     * @param map 样式的map.
     * @return 样式.
     */
    private String contentStyle2class(Map map) {
        return contentStyle2class(map, null);
    }

    /**
     * 将单元格的字体, 对齐, 边距转变为样式来表示.
     * @param map 样式的map.
     * @param value 单元格的值.
     * @return 样式.
     */
    private String contentStyle2class(Map map, Object value) {
        // Every content class starts with fh; later tokens carry a leading space and the result is
        // trimmed.
        StringBuffer sbf = new StringBuffer();
        sbf.append("fh");
        // Alignment is resolved from the style and value together; only results 0 and 4 get
        // tokens, any other leaves the default.
        int alignment = BaseUtils.getHorizontalAlignment(this, value);
        switch (alignment) {
            case 0: // 居中
                sbf.append(" tac");
                break;
            case 4: // 右对齐
                sbf.append(" tar");
                break;
            default:
                break;
        }

        // Only 1 and 3 add tokens; the default 0 adds none.
        switch (this.vertical_alignment) {
            case 1: // 顶端
                sbf.append(" vat");
                break;
            case 3: // 底端
                sbf.append(" vab");
                break;
            default:
                break;
        }

        // Both wrapping text styles produce bw; the single-line styles 1 and 2 produce nw.
        if (this.textStyle == Style.TextStyle_WrapText ||
                this.textStyle == Style.TextStyle_MultiLineAdjustFont) {
            sbf.append(" bw");
        }
        else {
            sbf.append(" nw");
        }

        //处理字体
        FRFont font = getFRFont();
        // Font classes are skipped when even the FRContext default font is null.
        if (font != null) {
            sbf.append(font2Class(font, map));
        }

        byte pl = this.paddingLeft;
        byte pr = this.paddingRight;

        // Example: paddingLeft 2 and paddingRight 5 give the token pl2 and a padding-right entry
        // of 5pt; a negative padding such as -1 also takes the class path as pl-1.
        if (pl <= 2) {
            sbf.append(" pl" + pl);
        }
        else {
            map.put("padding-left", pl + "pt");
        }

        if (pr <= 2) {
            sbf.append(" pr" + pr);
        }
        else {
            map.put("padding-right", pr + "pt");
        }

        return sbf.toString().trim();
    }

    /**
     * 表示外边框的css
     * @param map 样式map
     * @return 样式
     */
    private String border2Class(Map map) {
        // Three outcomes: b0 when no side has a border, b1 when all four are style 1 in black,
        // otherwise per-side tokens in right, bottom, left, top order.
        StringBuffer sbf = new StringBuffer();
        // Colours are ignored here, so four zero widths map to b0 whatever their colours.
        if (this.border_left == 0 && this.border_right == 0 && this.border_top == 0 && this.border_bottom == 0) {
            sbf.append(" b0");
            return sbf.toString().trim();
        }
        else if (this.border_left == 1 && this.border_right == 1 && this.border_top == 1 && this.border_bottom == 1 &&
                ComparatorUtils.equals(border_left_color, Color.black) &&
                ComparatorUtils.equals(border_right_color, Color.black) &&
                ComparatorUtils.equals(border_top_color, Color.black) &&
                ComparatorUtils.equals(border_bottom_color, Color.black)) {
            sbf.append(" b1");
            return sbf.toString().trim();
        }
        else {
            // The order of the four calls fixes the token order; with only a black style-1 right
            // border the string starts br1 brw and ends bb0 bl0 bt0.
            visible_border_css(this.border_right, this.border_right_color, sbf, map, "r");
            visible_border_css(this.border_bottom, this.border_bottom_color, sbf, map, "b");
            visible_border_css(this.border_left, this.border_left_color, sbf, map, "l");
            visible_border_css(this.border_top, this.border_top_color, sbf, map, "t");
            return sbf.toString().trim();
        }
    }

    /**
     * Emits tokens for the side named by p: a b{p}1 marker for black style 1, then width,
     * line-style and colour tokens when the width is positive, otherwise b{p}0; a non-black colour
     * goes into the map under the matching border colour property.
     */
    private static void visible_border_css(byte border, Color borderColor, StringBuffer sbf, Map map, String p) {
        if (border == 1 && ComparatorUtils.equals(borderColor, Color.black)) {
            sbf.append(" b" + p + "1");
        }

        // A width of 0 or less from BaseCoreUtils means the side gets only the b{p}0 token.
        int width = BaseCoreUtils.getBorderWidth(border);
        if (width > 0) {
            sbf.append(" b" + p + "w" + width);
            sbf.append(" " + __border2Class(border, p));

            // Black needs only the cb token; any other colour is converted to a CSS colour value.
            if (ComparatorUtils.equals(borderColor, Color.black)) {
                sbf.append(" b" + p + "cb");
            }
            else {
                map.put(_position2Colorcss(p), Utils.javaColorToCSSColor(borderColor));
            }
        }
        else {
            sbf.append(" b" + p + "0");
        }
    }

    /**
     * A letter other than r, b, l or t falls back to the shorthand border-color property.
     */
    private static String _position2Colorcss(String p) {
        if (p.equals("r")) {
            return "border-right-color";
        }
        else if (p.equals("b")) {
            return "border-bottom-color";
        }
        else if (p.equals("l")) {
            return "border-left-color";
        }
        else if (p.equals("t")) {
            return "border-top-color";
        }
        return "border-color";
    }

    /**
     * Groups line style codes into four class suffixes: 1, 2 and 5; 6; 7, 9 and 11; every other
     * code shares the sda suffix.
     */
    private static String __border2Class(int i, String position) {
        switch (i) {
            case 1:
            case 2:
            case 5:
                return "b" + position + "ss";
            case 6:
                return "b" + position + "sd";
            case 7:
            case 9:
            case 11:
                return "b" + position + "sdo";
            default:
                return "b" + position + "sda";
        }
    }

    /**
     * 字体处理css
     * @param font 字体
     * @param map 样式map
     * @return 样式
     */
    private static String font2Class(Font font, Map map) {
        // Tokens returned here start with a space and are not trimmed, because contentStyle2class
        // appends them after fh and trims the whole.
        StringBuffer sbf = new StringBuffer();

        //处理是否为Bold的字体.
        if (font.isBold()) {
            sbf.append(" fwb");
        }

        //处理是否有斜体
        if (font.isItalic()) {
            sbf.append(" fsi");
        }

        //处理字体
        String fname = font.getName();
        // The lookup is exact on the font name, so a spelling not in the table goes to the CSS
        // map.
        String ffamily = (String) clsFontFamily.get(fname);
        if (ffamily == null) {
            map.put("font-family", fname);
        }
        else {
            // SimSun is the one mapped family that emits no token, so it adds neither a class nor
            // a map entry.
            if (!ffamily.equals("fnss")) {
                sbf.append(" " + ffamily);
            }
        }

        //处理字体大小
        float fsize = font.getSize2D();
        // A size of exactly 9 emits nothing at all.
        if (fsize != 9) {
            // The class range includes both 8 and 26.
            if (fsize >= 8 && fsize <= 26) {
                fsize = Utils.round5(fsize);
                // The decimal point becomes a hyphen: a rounded 10.5 yields f10-5, and a whole 12
                // yields f12-0 because String.valueOf on a float keeps the .0.
                sbf.append(" f" + String.valueOf(fsize).replace('.', '-'));
            }
            else {
                // Out-of-range sizes use the unrounded value, such as 30.0pt.
                map.put("font-size", font.getSize2D() + "pt");
            }
        }

        // Decoration, sub/superscript, shadow and colour exist only on FRFont, so a plain Font
        // contributes just weight, style, family and size.
        if (font instanceof FRFont) {
            FRFont frFont = (FRFont) font;
            // Strikethrough combined with any nonzero underline value gets its own combined token.
            if (frFont.isStrikethrough()) {
                if(frFont.getUnderline() != 0) {
                    sbf.append(" tdstu");//删除线加下划线
                }else{
                    sbf.append(" tdst");
                }
            }
            else if (frFont.getUnderline() != 0) {
                sbf.append(" tdu");
            }

            //处理上下角标.
            if(frFont.isSubscript()){
                // Subscript wins when both flags are set.
                sbf.append(" suber");
            }
            else if(frFont.isSuperscript()){
                sbf.append(" super");
            }

            //处理阴影
            if (frFont.isShadow()) {
                sbf.append(" shadow");
            }
            //处理字体颜色
            Color color = frFont.getForeground();
            // Black and null foregrounds add no colour entry.
            if (!ComparatorUtils.equals(color, Color.black) && (color != null)) {
                map.put("color", Utils.javaColorToCSSColor(color));
            }
        }
        return sbf.toString();
    }

    /**
     * XOR of border widths, colours, alignment and layout fields, plus the font when set and the
     * background only when it is a ColorBackground; the format never contributes, so styles
     * differing only in format share a hash and equals separates them. The four border colours are
     * dereferenced directly and must be non-null.
     */
    public int hashCode() {
        int key = border_top ^ border_bottom ^ border_left ^ border_right ^
                border_top_color.hashCode() ^ border_bottom_color.hashCode() ^
                border_left_color.hashCode() ^ border_right_color.hashCode() ^
                horizontal_alignment ^ imageLayout ^ verticalText ^ paddingLeft ^ paddingRight ^
                rotation ^ textDirection ^ textStyle ^ vertical_alignment;

        if (frFont != null) {
            key ^= frFont.hashCode();
        }

        if (background instanceof ColorBackground) {
            key ^= background.hashCode();
        }

        return key;
    }

    /**
     * 是否相等
     * @param object 对象
     * @return 相等则true
     */
    public boolean equals(Object object) {
        // Compares through the getters, so getFRFont may fill a null font on either side, and
        // horizontal alignment is compared by the resolved BaseUtils values rather than the raw
        // fields.
        if (object == this) {
            return true;
        }
        if (!(object instanceof Style)) {
            return false;
        }
        Style another = (Style)object;
        return(
            ComparatorUtils.equals(another.getFormat(), this.getFormat()) &&
                ComparatorUtils.equals(another.getFRFont(), this.getFRFont()) &&
                ComparatorUtils.equals(another.getBackground(), this.getBackground()) &&
                another.getBorderTop() == this.getBorderTop() &&
                another.getBorderLeft() == this.getBorderLeft() &&
                another.getBorderBottom() == this.getBorderBottom() &&
                another.getBorderRight() == this.getBorderRight() &&
                ComparatorUtils.equals(another.getBorderTopColor(), this.getBorderTopColor()) &&
                ComparatorUtils.equals(another.getBorderLeftColor(), this.getBorderLeftColor()) &&
                ComparatorUtils.equals(another.getBorderBottomColor(), this.getBorderBottomColor()) &&
                ComparatorUtils.equals(another.getBorderRightColor(), this.getBorderRightColor()) &&
                BaseUtils.getHorizontalAlignment(another) == BaseUtils.getHorizontalAlignment(this) &&
                another.getVerticalAlignment() == this.getVerticalAlignment() &&
                another.getTextStyle() == this.getTextStyle() &&
                another.getVerticalText() == this.getVerticalText() &&
                another.getTextDirection() == this.getTextDirection() &&
                another.getRotation() == this.getRotation() &&
                another.getImageLayout() == this.getImageLayout() &&
                another.getPaddingLeft() == this.getPaddingLeft() &&
                another.getPaddingRight() == this.getPaddingRight()
        );
    }

    /**
     * Returning the same instance keeps the sharing rule: a clone is identical, not merely equal.
     */
    public Object clone() throws CloneNotSupportedException {
        // style是immutable object, 直接返回自身
        return this;
    }

    /**
     * Replaces each deserialized Style with the canonical equal instance, so it shares identity
     * with live equal styles; a subclass instance is rejected with InvalidObjectException.
     */
    protected Object readResolve() throws InvalidObjectException {
        //If it is a subclass, throw exception.
        if (getClass() != Style.class) {
            throw new InvalidObjectException("subclass didn't correctly implement readResolve");
        }

        return cachedStyle(this);
    }


    /*
     * 形象化Style，用于绘制显示
     */
    public static void paintContent(Graphics2D g, Object value,
                                    Style style, int width, int height,
                                    int resolution) {
        // Only exact zero sizes skip; negative sizes pass this guard.
        if (value == null || width == 0 || height == 0) {
            return;
        }

        // A null style paints with the defaults but with image layout 1.
        if (style == null) {
            style = DEFAULT_STYLE.deriveImageLayout(1);
        }
        // 在绘制前解开函数公式
        if (value instanceof Formula) {
            // The formula is unwrapped before the type checks, so a formula whose result is an
            // Image or Painter is drawn as one.
            value = ((Formula) value).getResult();
        }
        if (value instanceof Painter) {
            ((Painter) value).paint(g, width, height, resolution, style);
        }
        else if(value instanceof Image) {
            //是图片时的处理.
            //需要 根据图片的大小 和 layout 来看
            int layout = style.getImageLayout();
            // The layout is chosen per draw and never stored back in the style.
            layout = changeImageLayout4Draw((Image)value, layout, width, height);
            
            GraphHelper.paintImage(g, width, height, (Image) value,
                            layout,
                            style.getHorizontalAlignment(),
                            style.getVerticalAlignment(),
                            -1, -1);
        }
        else {
            // Any other value becomes text through the style's format.
            paintCellStyleString(g, width, height, valueToText(value, style.getFormat()),
                   style, resolution);
        }

    }
    
    /**
     * 布局为1且图片大于绘制区域时, 改用布局0绘制.
     */
    public static int changeImageLayout4Draw(Image value, int layout, int width, int height) {
        // Layout 1 falls back to 0 when the image is wider or taller than the area: a 200x50 image
        // in a 150x100 cell switches, a 100x50 one keeps 1. Other layouts pass through, and an
        // image whose size is still unknown reports -1 and keeps its layout.
        if (value == null) {
			return layout;
		}
		if (layout == 1 && (value.getWidth(null) > width || value.getHeight(null) > height)) {
			layout = 0;
		}

        return layout;
    }

    /**
     * clipbound is taken relative to bound's origin, since clipping happens after the translation.
     */
    public static void paintContent(Graphics2D g, Object value, int resolution,
                                    Style style, Rectangle bound,
                                    Rectangle clipbound) {
        // Saved because Graphics2D.clip only narrows the clip; restoring it keeps later cells from
        // being clipped to this one.
        Shape oldclip = g.getClip();
        g.translate(bound.getX(), bound.getY());
        g.clip(clipbound);

        paintContent(g, value, style, (int) bound.getWidth(),
                     (int) bound.getHeight(), resolution);
                     
        // Undoes the translation so the caller's transform is unchanged.
        g.translate(-bound.getX(), -bound.getY());
        g.setClip(oldclip);
    }


    /**
     * Scratch rectangle reused by paintBackground to avoid allocating one per cell.
     */
    private static Rectangle2D tempRectangle2D = new Rectangle2D.Double(0,0,0,0);

    /**
     * 绘制明细格背景
     */
    public static void paintBackground(Graphics2D g, Style style, double width,
                                       double height) {
        // Unlike the other painters, a null style paints nothing here instead of using the
        // defaults.
        if(style == null){
            return;
        }

        Background background = style.getBackground();
        if (background != null) {
        	// Sets the draw layout on the background object itself, which every style holding that
        	// background sees; a 300x300 image with layout 1 in a 100x100 cell draws with layout
        	// 0.
        	if(background instanceof ImageBackground){
				ImageBackground ib = (ImageBackground)background;
				ib.setLayout4Draw(changeImageLayout4Draw(ib.getImage(), ib.getLayout(), (int)width, (int)height));
			}
        	
            // The area spans from the origin to width by height, so callers translate to the cell
            // first.
            tempRectangle2D.setRect(0.0, 0.0, width, height);
            background.paint(g, tempRectangle2D);
        }
    }

    /**
     * Paints only the visible clipped part, in untranslated coordinates: bound at (100,50) with
     * clipbound (10,5,30,20) paints (110,55,30,20). A null style falls back to DEFAULT_STYLE,
     * whose background is null, so nothing is drawn.
     */
    public static void paintBackground(Graphics2D g, Style style, Rectangle bound,
                                       Rectangle clipbound) {
        if (style == null) {
			style = DEFAULT_STYLE;
		}

        Background background = style.getBackground();
        if (background != null) {
            background.paint(g, new Rectangle(bound.x + clipbound.x, bound.y
                    + clipbound.y, clipbound.width, clipbound.height));
        }
    }

    /**
     * 绘制明细格边框
     */
    public static void paintBorder(Graphics2D g, Style style, double width, double height) {
        // Draws lines along the edges of a width by height box at the origin; horizontal lines
        // extend by half the left and right line sizes and vertical lines by half the top and
        // bottom sizes, so corners meet without gaps.
        if(style == null){
            return;
        }

        double VerLeftPixelCount = 0;
        double VerRightPixelCount = 0;
        // Extensions stay 0 for sides with no border.
        if(style.getBorderLeft() != 0){
            VerLeftPixelCount = GraphHelper.getLineStyleSize(style.getBorderLeft())/2;
        }
        if(style.getBorderRight()!= 0){
            VerRightPixelCount = GraphHelper.getLineStyleSize(style.getBorderRight())/2;
        }

        double HorTopPixelCount = 0;
        double HorBottomPixelCount = 0;
        if(style.getBorderTop()!= 0){
            HorTopPixelCount = GraphHelper.getLineStyleSize(style.getBorderTop())/2;
        }
        if(style.getBorderBottom()!= 0){
            HorBottomPixelCount = GraphHelper.getLineStyleSize(style.getBorderBottom())/2;
        }

        //paint border
        if (style.getBorderTop() != 0) {
            // Sides are drawn top, left, bottom, right, so later sides paint over earlier ones at
            // the corners.
            g.setPaint(style.getBorderTopColor());
            GraphHelper.drawLine(g, 0.0 - VerLeftPixelCount, 0.0, width + VerRightPixelCount, 0.0, style.getBorderTop());
        }
        if (style.getBorderLeft() != 0) {
            g.setPaint(style.getBorderLeftColor());
            GraphHelper.drawLine(g, 0.0, 0.0 - HorTopPixelCount, 0.0, height  + HorBottomPixelCount, style.getBorderLeft());
        }
        if (style.getBorderBottom() != 0) {
            g.setPaint(style.getBorderBottomColor());
            GraphHelper.drawLine(g, 0.0 - VerLeftPixelCount, height, width + VerRightPixelCount, height, style.getBorderBottom());
        }
        if (style.getBorderRight() != 0) {
            g.setPaint(style.getBorderRightColor());
            GraphHelper.drawLine(g, width, 0.0 - HorTopPixelCount, width, height+ HorBottomPixelCount, style.getBorderRight());
        }

    }


    /**
     * Translates to bound, intersects the local cell box with clipbound, translates to the
     * intersection's corner and draws borders around it; a 100x40 bound with clipbound (0,0,60,40)
     * gets borders around a 60x40 box, so a cut cell shows a border at the cut edge.
     */
    public static void paintBorder(Graphics2D g, Style style, Rectangle bound, Rectangle clipbound) {
        g.translate(bound.getX(), bound.getY());
        Rectangle physicRect = new Rectangle(0, 0, bound.width, bound.height);
        // A null clipbound draws borders around the whole cell.
        if (clipbound != null) {
            physicRect = physicRect.intersection(clipbound);
        }
        g.translate(physicRect.getX(), physicRect.getY());
        if (style == null) {
			style = DEFAULT_STYLE;
		}
        paintBorder(g, style, physicRect.getWidth(), physicRect.getHeight());
        g.translate(-physicRect.getX(), -physicRect.getY());
        // The two translations are undone in reverse order so the caller's transform is unchanged.
        g.translate(-bound.getX(), -bound.getY());
    }

    /**
     * 对象转成文本
     * @param object 对象
     * @param f 格式
     * @return 转换成文本
     */
    public static String valueToText(Object object, Format f) {
        // Infinity checks come before any null or Formula handling.
        if (OperationUtils.POSITIVE_INFINITY.equals(object)) {
            return Utils.convertNumberStringToString(OperationUtils.POSITIVE_INFINITY);
        } else if (OperationUtils.NEGATIVE_INFINITY.equals(object)) {
            return Utils.convertNumberStringToString(OperationUtils.NEGATIVE_INFINITY);
        }
        
        String value = null;
        if (object != null) {
            Object cObject = object;

            // A formula with a null result renders as empty, and a non-null result is formatted
            // like a plain value.
            if (object instanceof Formula) {
                Formula _f = (Formula) object;
                if (Utils.isNull(_f.getResult())) {
                    return "";
                }
                cObject = _f.getResult();
            } else if (object instanceof Clob) {
                // CLOB contents are read into a string before formatting.
                cObject = Utils.clob2String((Clob)object);
            }

            if (f != null) {
                if (f instanceof DateFormat) {
                    // Date formats accept anything DateUtils can turn into a date; otherwise the
                    // plain text shows.
                    Date date = DateUtils.object2Date(cObject, true);
                    if (date != null) {
                        value = f.format(date);
                    } else {
                        value = Utils.objectToString(cObject);
                    }
                }//f instanceof DateFormat
                else if (f instanceof NumberFormat) {
                    // A Number the format cannot handle falls back to plain text.
                    if (cObject instanceof Number) {
                        try {
                            value = ((NumberFormat) f).format(cObject);
                        } catch (Exception e) {
                            value = Utils.objectToString(cObject);
                        }
                    } 
                    else {
                        // Non-numbers are parsed as double: "12.5" with a 0.00 pattern becomes
                        // 12.50, while "abc" fails parsing and stays abc.
                        value = Utils.objectToString(cObject);
                        try{
                            value = ((NumberFormat)f).format(Double.parseDouble(value));
                        } catch (Exception e) {
//              ignored
                        }
                    }
                }//f instanceof NumberFormat
                else {
                    // Other formats get the object as is; one that rejects it leaves the plain
                    // text.
                    try {
                        value = f.format(cObject);
                    } catch (Exception e) {
                        value = Utils.objectToString(cObject);
                    }
                }//else f instanceof others
            }//f != null
            else {
                value = Utils.objectToString(cObject);
            }
        }//object != null
        else {
            // A null value renders as the empty string.
            value = "";
        }
        
        return value;
    }


    /**
     * @param g   图形上下文句柄
     * @param width  显示区域宽度
     * @param height  显示区域高度
     * @param value   输出字符串
     * @param style  输出字符串所用的风格
     * @param resolution  分辨率
     * 单元格字体的绘制.
     */
    public static void paintCellStyleString(Graphics2D g, int width, int height, String value, Style style, int resolution) {

        //如果显示文字为空, 则返回
        if (StringUtils.isBlank(value)) {
            return;
        }

        //先保留当前的Paint. 最后恢复之.
        Paint paint = g.getPaint();

        // A null style draws with DEFAULT_STYLE.
        if (style == null) {
			style = DEFAULT_STYLE;
		}

        // This resolved font is used only for splitting lines in the adjust-font branch.
        Font font = BaseUtils.getStyleFont(g, style, resolution);

        // Rotated horizontal text is drawn entirely by BaseUtils; rotation on vertical text goes
        // through the branches below.
        if (style.getRotation() != 0 && style.getVerticalText() == Style.HORIZONTALTEXT) {
			BaseUtils.drawString(g, width, height, value, style, resolution); //绘制旋转情况下的文字
		} else {
            // Only the two adjust-font styles are laid out here; wrap and single-line text goes to
            // BaseUtils.drawString.
            if (style.getTextStyle() == TextStyle_SingleLineAdjustFont || style.getTextStyle() == TextStyle_MultiLineAdjustFont) {
                List list = BaseUtils.getLineTextList(value, style, font, height, width);

                // Nothing is drawn when the width is not positive or there are no lines.
                if (width <= 0 || list.size() == 0) {
					return;
				}

                // Uses g's current metrics: ascent 10 and line height 14 with two lines give
                // textheight 28, and a centred 40-high cell yields 10 + 6 = 16.
                int height_temp = g.getFontMetrics().getAscent();
                int textheight = g.getFontMetrics().getHeight() * list.size();
                //数据的上下对齐方式的处理: 1为顶端, 0为居中, 3为底端.
                if (style.getVerticalAlignment() == 1) {
                    height_temp = height_temp + 0;
                }
                else if (style.getVerticalAlignment() == 0) {
                    // Centring applies only when the text is shorter than the cell; taller text
                    // keeps the top position.
                    if (height > textheight) {
						height_temp = height_temp + (height - textheight) / 2;
					}
                }
                else if (style.getVerticalAlignment() == 3) {
					height_temp = height_temp + (height - textheight);
				}
                // height_temp is passed on, but _drawContentLineGroup recomputes the vertical
                // position for alignments 1, 0 and 3, so it survives only for other values.
                if (style.getTextStyle() == TextStyle_SingleLineAdjustFont) {
                    ContentLineGroup contentLineGroup = singleLineAdjustFont(style, list, width, height, g, resolution, true);
                    _drawContentLineGroup(contentLineGroup, g, height_temp, height, width, BaseUtils.getHorizontalAlignment(style, value));
                }
                else if (style.getTextStyle() == TextStyle_MultiLineAdjustFont) {
                    // Multi-line fitting may re-wrap and change the line count, so positions come
                    // from the returned group rather than from list.
                    ContentLineGroup contentLineGroup = mulitiLineAdjustFont(style, list, width, height, g, resolution, true);
                    _drawContentLineGroup(contentLineGroup, g, height_temp, height, width, BaseUtils.getHorizontalAlignment(style, value));
                }
            }
            else {
                BaseUtils.drawString(g, width, height, value, style, resolution);
            }
        }

        //恢复旧的Paint
        g.setPaint(paint);
    }


    /**
     * Draws each line of a fitted group in the group's font, places the block vertically from its
     * total height and each line horizontally by the alignment code, then restores the previous
     * font.
     */
    private static void _drawContentLineGroup(ContentLineGroup contentLineGroup,
                                              Graphics2D g, int height_temp, int height,
                                              int width, int horizontal_alignment) {
        int temp = 0;
        int y = height_temp;
        // Line height times line count of the fitted group, independent of the metrics the caller
        // used.
        int textheight = contentLineGroup.totalHeight();

        Style style = contentLineGroup.style;

        Font oldFont = g.getFont();
        // The fitted font must be set before the getFontMetrics calls below, so ascent and widths
        // match the adjusted size.
        g.setFont(style.getFRFont());

        //上下对齐: 1为顶端, 0为居中, 3为底端.
        if (style.getVerticalAlignment() == 1) {
            y = 0;
        }
        else if (style.getVerticalAlignment() == 0) {
            if (height > textheight) {
                // Text taller than the cell starts at the top instead of being centred upward.
                y = (height - textheight) / 2;
            }
            else {
                y = 0;
            }
        }
        else if (style.getVerticalAlignment() == 3) {
            // Height 40 with a total of 28 gives y 12.
            y = height - textheight;
        }

        // The first baseline sits one ascent below the top of the block.
        temp = y + g.getFontMetrics().getAscent();

        for (int i = 0; i < contentLineGroup.newLineTextList.size(); i++) {
            //定位处理
            double x = style.getPaddingLeft();

            // Width is measured in the fitted font set above.
            int computedWidth = g.getFontMetrics().stringWidth((String) contentLineGroup.newLineTextList.get(i));
            // Codes: 2 keeps x at paddingLeft, 0 centres, 4 right-aligns, 6 is justified below,
            // any other keeps paddingLeft. Width 100, string 40 and paddingRight 2 give centre x
            // 29.0 and right x 58.
            if (horizontal_alignment == 2) {
                //左对齐默认的就放在左边, 不进行处理.
            }
            else if (horizontal_alignment == 0) {
                //中间按照 总宽 - 字符串宽 - 左右边的宽度,再除以2得到.
                x = (width - computedWidth - style.getPaddingRight()) / 2.0;
            }
            else if (horizontal_alignment == 4) {
                //右对齐, 只要总宽减去计算得到的宽,再减去右边的宽度就可以了.
                x = width - style.getPaddingRight() - computedWidth;
            }
            else {
                //其他对齐方式不做处理.
            }

            //两端对齐
            if (horizontal_alignment == 6) {
                String str = (String) contentLineGroup.newLineTextList.get(i);
                // Spreads characters so the last ends at the right padding: width 100, paddings 2
                // and 2, a last character 6 wide and five characters give (100 - 2 - 2 - 6) / 4 =
                // 22 in int division, placing characters at 2, 24, 46, 68 and 90. A one-character
                // line uses step 0.
                double off = str.length() > 1
                        ? (width - style.getPaddingLeft() - style.getPaddingRight() - g.getFontMetrics().charWidth(str.charAt(str.length() - 1))) / (str.length() - 1)
                        : 0;
                for (int j = 0; j < str.length(); j++) {
                    char ch = str.charAt(j);
                    // Each character is drawn on its own at its computed x.
                    GraphHelper.drawString(g, new String(new StringBuffer().append(ch)), style.getPaddingLeft() + j * off, temp);
                }
            }
            else {
                GraphHelper.drawString(g, (String) contentLineGroup.newLineTextList.get(i), x, temp);
            }

            //y数值增大
            temp = temp + contentLineGroup.newTextHeight;
        }

        // Restores the caller's font so it is not left at the fitted size.
        g.setFont(oldFont);
    }

    /**
     * 不换行且自适应字体
     */
    private static ContentLineGroup singleLineAdjustFont(Style style, List list,
                                                         int width, int height,
                                                         Graphics2D g, int resolution,
                                                         boolean physicSize) {
        // Fits unwrapped lines by shrinking only: finds the widest line, and if it or the stacked
        // height overflows, drops the size one point at a time until both fit or the size reaches
        // 1; smaller text is never enlarged.
        int temp = 0;
        // Measuring happens at the resolution-adjusted size, so the fit matches the output
        // resolution.
        FRFont adjustFont = (FRFont) style.getFRFont().applyResolutionNP(resolution);
        FontMetrics fm = GraphHelper.getFontMetrics(adjustFont);

        // Height of all lines stacked at the current metrics.
        int totalHeight = fm.getHeight() * list.size();
        int longGetWidth = 0;
        String longString = "";
        // Only the widest line at the starting size is re-measured while shrinking.
        for(int i = 0; i < list.size(); i++) {
            if (fm.stringWidth((String)list.get(i)) > longGetWidth) {
                longString = (String)list.get(i);
                longGetWidth = fm.stringWidth((String)list.get(i));
            }
        }

        //宽或高大于0时才调整, 字体过大则逐号缩小直到放得下.
        if (longGetWidth > 0 || totalHeight > 0) {
            //if the true length is bigger than the height and the width
            if (longGetWidth > (width - style.getPaddingLeft() - style.getPaddingRight()) || totalHeight > height) {
                // Cell width 100 with paddings 2 and 2 leaves 96; a widest line of 120 at size 12
                // is retried at 11, 10 and so on until it measures 96 or less and the stack fits
                // the height.
                do {
                    // The size never goes below 1, so the result may still overflow.
                    if (adjustFont.getSize() <= 1) {
						break;
					} else {
                        //一次排版试探.
                        adjustFont = adjustFont.applySize(adjustFont.getSize() - 1);

                        fm = GraphHelper.getFontMetrics(adjustFont);
                        temp = fm.stringWidth(longString);
                        totalHeight = GraphHelper.getFontMetrics(adjustFont).getHeight() * list.size();

                    }
                } while (temp > (width - style.getPaddingLeft() - style.getPaddingRight()) || totalHeight > height);
            }
            else if (longGetWidth < width - style.getPaddingLeft() - style.getPaddingRight() && totalHeight < height) {
                //字体较小时不放大
            }
        }

        // The fitted size is applied to the style's original font so its other attributes carry
        // over; physicSize true keeps the adjusted size, false converts it with
        // FRFont.convResolution as modCellStyleString requests.
        FRFont newFont = style.getFRFont().applySize(physicSize ? adjustFont.getSize2D() : FRFont.convResolution(adjustFont.getSize2D(), resolution));
        Style newStyle = style.deriveFRFont(newFont);
        // Line height comes from metrics against g, which is null when called from
        // modCellStyleString.
        return new ContentLineGroup(newStyle, list, GraphHelper.getFontMetrics(adjustFont, g).getHeight());
    }

    /**
     * 换行且自适应字体
     */
    private static ContentLineGroup mulitiLineAdjustFont(Style style, List list,
                                                         int width, int height,
                                                         Graphics2D g, int resolution,
                                                         boolean physicSize) {
        // Fits wrapped text in both directions: shrinks while the wrapped lines overflow the
        // height, grows while they leave room, up to size 100.
        FRFont adjustFont = (FRFont) style.getFRFont().applyResolutionNP(resolution);

        // Forces wrapping for the splitting below; this derived style is also the base of the
        // returned style, so callers get text style WrapText back.
        style = style.deriveTextStyle(Style.TextStyle_WrapText);
        int lineHeight = GraphHelper.getFontMetrics(adjustFont, g).getHeight();

        // Each source line wraps at the cell width in the current font, so the line count can
        // change with every size.
        List newLineTextList = resovleLineTextListByStyle(adjustFont, list, style, width);
        
        // Labelled so the growth loop can leave the whole if-else at size 100 and skip the
        // step-back; text that exactly fills the height enters neither branch.
        adjust:
        if (newLineTextList.size() * lineHeight > height) {
            // Shrinks until the lines fit or the size reaches 1.
            do {
                if (adjustFont.getSize() <= 1) {
					break;
				} else {
                    adjustFont = adjustFont.applySize(adjustFont.getSize() - 1);
                    newLineTextList = resovleLineTextListByStyle(adjustFont, list, style, width);
                    lineHeight = GraphHelper.getFontMetrics(adjustFont, g).getHeight();
                }
            } while (newLineTextList.size() * lineHeight > height);
        }
        else if (newLineTextList.size() * lineHeight < height) {
            // Grows until the text overflows: three lines of height 15 give 45 in a 50-high cell,
            // size 13 with height 16 gives 48 and continues, size 14 with height 17 gives 51 and
            // stops.
            do {
                if (adjustFont.getSize() >= 100) {
                    //已到最大字号, 保持当前大小
					break adjust;
				} else {
                    adjustFont = adjustFont.applySize(adjustFont.getSize() + 1);
                    newLineTextList = resovleLineTextListByStyle(adjustFont, list, style, width);
                    lineHeight = GraphHelper.getFontMetrics(adjustFont, g).getHeight();
                }
            } while (newLineTextList.size() * lineHeight <= height);
            //重新回到上一个适合的字体大小
            adjustFont = adjustFont.applySize(adjustFont.getSize() - 1);
            // Steps back to the last size that fitted and re-wraps, 13 in the example above.
            newLineTextList = resovleLineTextListByStyle(adjustFont, list, style, width);
            lineHeight = GraphHelper.getFontMetrics(adjustFont, g).getHeight();
        }
        Style newStyle = style.deriveFRFont(style.getFRFont()
                .applySize(physicSize ? adjustFont.getSize2D() : FRFont.convResolution(adjustFont.getSize2D(), resolution)));
        return new ContentLineGroup(newStyle, newLineTextList, lineHeight);
    }

    /**
     * Flattens the wrapping of every source line into one list, keeping order.
     */
    private static List resovleLineTextListByStyle(Font font, List list, Style style,
                                                   int width) {
        List result = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            List tmp = BaseUtils.getLineTextList((String) list.get(i), style, font, width);
            for (int j = 0; j < tmp.size(); j++) {
                result.add((String) tmp.get(j));
            }
        }
        return result;
    }
    
    /**
     * Computes the fitted style without drawing: only adjust-font styles change, others come back
     * as given, and sizes are converted with convResolution since physicSize is false.
     */
    public static Style modCellStyleString(int width, int height, String value, Style style, int resolution) {
        List list = BaseUtils.getLineTextList(value, style, null, height, width);
        if (style.getTextStyle() == TextStyle_SingleLineAdjustFont){
            // Only the style is kept; the lines and line height are discarded.
            style = singleLineAdjustFont(style, list, width, height, null, resolution, false).style;
        }
        else if (style.getTextStyle() == TextStyle_MultiLineAdjustFont){
            style = mulitiLineAdjustFont(style, list, width, height, null, resolution, false).style;
        }
        
        return style;
    }
    
    /**
     * Result of font fitting: a derived style carrying the fitted font, the lines to draw and the
     * per-line height, whose product totalHeight gives.
     */
    private static class ContentLineGroup {
        //单行改字和多行改字的计算结果: 样式, 行文本和行高.
        Style style;
        List newLineTextList;
        int newTextHeight;

        public ContentLineGroup(Style style, List newLineTextList,
                                int newTextHeight) {
            this.style = style;
            this.newLineTextList = newLineTextList;
            this.newTextHeight = newTextHeight;
        }

        public int totalHeight() {
            return this.newTextHeight * this.newLineTextList.size();
        }
    }

    /**
     * Codes stored in textStyle: 2 and 3 trigger font fitting in paintCellStyleString and
     * modCellStyleString, and 0 and 3 give the bw CSS token.
     */
    public static final int TextStyle_WrapText = 0;
    public static final int TextStyle_SingleLine = 1;
    public static final int TextStyle_SingleLineAdjustFont = 2;
    public static final int TextStyle_MultiLineAdjustFont = 3;
    /**
     * Values for verticalText; rotation is handed to BaseUtils only for HORIZONTALTEXT.
     */
    public static final int VERTICALTEXT = 1;
    public static final int HORIZONTALTEXT = 0;
    /**
     * Values for textDirection; the field defaults to RIGHT_TO_LEFT.
     */
    public static final int LEFT_TO_RIGHT = 1;
    public static final int RIGHT_TO_LEFT = 0;
}
