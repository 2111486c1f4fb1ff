/*
 * Names the URL parameters that the web layer reserves and pairs each one with a description. ALL
 * lists the protected names, per its own comment. The static block fills KEY_WORD_DESCRIPTION_MAP
 * with text from Inter.getLocText when the class is loaded, using the same constants as keys.
 * "__locale__" appears only as a literal in both places. The private constructor and the abstract
 * modifier mean the class is used only through its static members.
 */
package com.fr.web;

import com.fr.base.Inter;

import java.util.HashMap;
import java.util.Map;

public abstract class ParameterConsts {
    /**
     * Raw HashMap from parameter name to description string. It is filled once in the static block
     * and is public and mutable.
     */
    public static final Map KEY_WORD_DESCRIPTION_MAP = new HashMap();
    /**
     * 参数key常量
     */
    public static final String OP = "op";

    /**
     * A constant counts as protected only once it is added to ALL, and it gets a description only
     * once it is put into the map. CHARTLET and __REDIRECT__ are in neither.
     */
    public static final String FORMLET = "formlet";
    public static final String CHARTLET = "chartlet";
    public static final String SESSION_ID = "sessionID";
    public static final String REPORTLET = "reportlet";
    public static final String RESULTLET = "resultlet";
    public static final String REPORTLETS = "reportlets";

    public static final String __PARAMETERS__ = "__parameters__";

    public static final String __REDIRECT__ = "__redirect__";
    public static final String REPORT_XML = "reportXML";
    public static final String EDIT_REPORT_XML = "editReportXML";

    /**
     * The constant's name differs from its value, which is "__embed__"; lookups must use the
     * value.
     */
    public static final String EXPORT_PDF_EMBED = "__embed__";

    public static final String CLUSTER_REDIRECT = "cluster_redirect";
    public static final String CLUSTER_REDIRECT_SHEAR = "__cluster_rd_share";
    public static final String REDIRECT_FROM = "__redirect_from";


    public static final String __PI__ = "__pi__";

    public static final String __ISDEBUG__ = "__isdebug__";//是否debug
    public static final String __ISJMETER__ = "__isjmeter__";//是否压力测试模式

    public static final String __FILENAME__ = "__filename__";
    public static final String __SHOWTOOLBAR__ = "__showtoolbar__";//是否显示工具栏
    public static final String __BYPAGESIZE__ = "__bypagesize__";//是否需要分页
    public static final String __SINGLESHEET__ = "__singlesheet__";//是否去除多余sheet
    public static final String __FLASH_FIRSTPAGEMARK__ = "__flashfirstpm__";//flash第一页
    public static final String __CUMULATE_PAGE_NUMBER__ = "__cumulatepagenumber__";//是否累计页码

    public static final String _FRSCHEDULE = "_frschedule";

    /**
     * Holds 24 entries, and they are exactly the 24 keys put into the map below, although the
     * insertion order differs slightly. When a name is added here, add a matching put so the two
     * stay aligned. The array is public, so callers can change its elements.
     */
    public static final String[] ALL = new String[]{
            /* 下面是webreport需要保护的URL参数 */
            OP,
            FORMLET,
            SESSION_ID,
            REPORTLET,
            REPORTLETS,
            RESULTLET,
            __PARAMETERS__,
            "__locale__",
            REPORT_XML,
            EDIT_REPORT_XML,
            EXPORT_PDF_EMBED,
            CLUSTER_REDIRECT,
            CLUSTER_REDIRECT_SHEAR,
            REDIRECT_FROM,

            __PI__,

            /*是否debug模式*/
            __ISDEBUG__,

            /*压力测试模式*/
            __ISJMETER__,

            /*filename*/
            __FILENAME__,

            /*showtoolbar*/
            __SHOWTOOLBAR__,

            /*bypagesize*/
            __BYPAGESIZE__,

            __SINGLESHEET__,

            /*flash第一页*/
            __FLASH_FIRSTPAGEMARK__,

            /*flash分页页码累加*/
            __CUMULATE_PAGE_NUMBER__,

            /*分页预览是否查询定时器结果*/
            _FRSCHEDULE
    };

    /**
     * Prevents instantiation, so the class is used only through its static members.
     */
    private ParameterConsts() {

    }

    static {
        // These calls run once, at class load. Inter's localization must therefore work when
        // ParameterConsts is first touched, and the descriptions are never recomputed afterwards.
        KEY_WORD_DESCRIPTION_MAP.put(OP, Inter.getLocText("Operating-Parameters"));
        KEY_WORD_DESCRIPTION_MAP.put(SESSION_ID, Inter.getLocText("SessionID"));
        KEY_WORD_DESCRIPTION_MAP.put(FORMLET, Inter.getLocText("FORMLET"));
        KEY_WORD_DESCRIPTION_MAP.put(REPORTLET, Inter.getLocText("REPORTLET"));
        KEY_WORD_DESCRIPTION_MAP.put(REPORTLETS, Inter.getLocText("REPORTLETS"));
        KEY_WORD_DESCRIPTION_MAP.put(RESULTLET, Inter.getLocText("RESULTLET"));
        KEY_WORD_DESCRIPTION_MAP.put(__PARAMETERS__, Inter.getLocText("__PARAMETERS__"));
        KEY_WORD_DESCRIPTION_MAP.put("__locale__", Inter.getLocText("__locale__"));
        KEY_WORD_DESCRIPTION_MAP.put(REPORT_XML, Inter.getLocText("REPORT_XML"));
        KEY_WORD_DESCRIPTION_MAP.put(EDIT_REPORT_XML, Inter.getLocText("EDIT_REPORT_XML"));

        KEY_WORD_DESCRIPTION_MAP.put(EXPORT_PDF_EMBED, Inter.getLocText("EXPORT_PDF_EMBED"));
        KEY_WORD_DESCRIPTION_MAP.put(CLUSTER_REDIRECT, Inter.getLocText("CLUSTER_REDIRECT"));
        KEY_WORD_DESCRIPTION_MAP.put(CLUSTER_REDIRECT_SHEAR, Inter.getLocText("CLUSTER_REDIRECT_SHEAR"));
        KEY_WORD_DESCRIPTION_MAP.put(REDIRECT_FROM, Inter.getLocText("REDIRECT_FROM"));

        KEY_WORD_DESCRIPTION_MAP.put(__PI__, Inter.getLocText("__PI__"));
        KEY_WORD_DESCRIPTION_MAP.put(__ISDEBUG__, Inter.getLocText("__ISDEBUG__"));
        KEY_WORD_DESCRIPTION_MAP.put(__ISJMETER__, Inter.getLocText("__ISJMETER__"));
        KEY_WORD_DESCRIPTION_MAP.put(__FILENAME__, Inter.getLocText("__FILENAME__"));
        KEY_WORD_DESCRIPTION_MAP.put(__SHOWTOOLBAR__, Inter.getLocText("__SHOWTOOLBAR__"));
        KEY_WORD_DESCRIPTION_MAP.put(__BYPAGESIZE__, Inter.getLocText("__BYPAGESIZE__"));
        KEY_WORD_DESCRIPTION_MAP.put(__SINGLESHEET__, Inter.getLocText("__SINGLESHEET__"));
        KEY_WORD_DESCRIPTION_MAP.put(__FLASH_FIRSTPAGEMARK__, Inter.getLocText("__FLASH_FIRSTPAGEMARK__"));
        KEY_WORD_DESCRIPTION_MAP.put(__CUMULATE_PAGE_NUMBER__, Inter.getLocText("__CUMULATE_PAGE_NUMBER__"));
        // This is the only entry that stores a fixed literal instead of a value from
        // Inter.getLocText, so its description is the same whatever text the other entries resolve
        // to.
        KEY_WORD_DESCRIPTION_MAP.put(_FRSCHEDULE, "分页预览是否查询定时器结果");
    }
}
