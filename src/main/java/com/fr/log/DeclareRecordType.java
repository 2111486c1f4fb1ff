/*
 * Defines the record types the logging code passes to the record managers, each a short mark plus
 * a short name. DBRecordManager stores only the mark, through getTypeMark. Marks run 0–5 for
 * report execution, 10–25 for exports, 30–32 for printing and 40–44 for web write-back.
 */
package com.fr.log;

/**
 * 小茶壶记录的类型分为以下几种
 * 各个品类的之间都以十为增量
 */
public class DeclareRecordType{
    //普通报表
    public static final DeclareRecordType EXECUTE_TYPE_PAGE = new DeclareRecordType((short) 0, "page");
    public static final DeclareRecordType EXECUTE_TYPE_VIEW = new DeclareRecordType((short) 1, "view");
    public static final DeclareRecordType EXECUTE_TYPE_WRITE = new DeclareRecordType((short) 2, "write");
    public static final DeclareRecordType EXECUTE_TYPE_FORM = new DeclareRecordType((short) 3, "form");
    public static final DeclareRecordType EXECUTE_TYPE_LAYER = new DeclareRecordType((short) 4, "layer");
    public static final DeclareRecordType EXECUTE_TYPE_EDIT = new DeclareRecordType((short) 5, "edit");
    //导出
    public static final DeclareRecordType EXPORT_TYPE_EXCEL_PAGE = new DeclareRecordType((short) 10, "excel");
    /**
     * The four Excel export variants differ by mark (10–13) and by string (excel, excelO, excelL,
     * excelS).
     */
    public static final DeclareRecordType EXPORT_TYPE_EXCEL_ORIGINAL = new DeclareRecordType((short) 11, "excelO");
    public static final DeclareRecordType EXPORT_TYPE_EXCEL_LARGE = new DeclareRecordType((short) 12, "excelL");
    public static final DeclareRecordType EXPORT_TYPE_EXCEL_PAGESHEET = new DeclareRecordType((short) 13, "excelS");
    
    /**
     * PDF export (14) and PDF print (31) share the string "pdf", so typeString alone cannot tell
     * constants apart; compare marks instead.
     */
    public static final DeclareRecordType EXPORT_TYPE_PDF = new DeclareRecordType((short) 14, "pdf");
    public static final DeclareRecordType EXPORT_TYPE_WORD = new DeclareRecordType((short) 15, "word");
    public static final DeclareRecordType EXPORT_TYPE_SVG = new DeclareRecordType((short) 16, "svg");
    public static final DeclareRecordType EXPORT_TYPE_CSV = new DeclareRecordType((short) 17, "csv");
    public static final DeclareRecordType EXPORT_TYPE_TEXT = new DeclareRecordType((short) 18, "text");

    // 导出图片的各个格式
    public static final DeclareRecordType EXPORT_TYPE_IMAGE_JPG = new DeclareRecordType((short) 19, "jpg");
    /**
     * Image formats, cpt and html take marks 19–25, so the export group runs past 20, while
     * printing starts at 30.
     */
    public static final DeclareRecordType EXPORT_TYPE_IMAGE_PNG = new DeclareRecordType((short) 20, "png");
    public static final DeclareRecordType EXPORT_TYPE_IMAGE_GIF = new DeclareRecordType((short) 21, "gif");
    public static final DeclareRecordType EXPORT_TYPE_IMAGE_BMP = new DeclareRecordType((short) 22, "bmp");
    public static final DeclareRecordType EXPORT_TYPE_IMAGE_WBMP = new DeclareRecordType((short) 23, "wbmp");
    
    public static final DeclareRecordType EXPORT_TYPE_CPT = new DeclareRecordType((short) 24, "cpt");
    public static final DeclareRecordType EXPORT_TYPE_HTML = new DeclareRecordType((short) 25, "html");
    
    //打印
    public static final DeclareRecordType PRINT_TYPE_FLASH = new DeclareRecordType((short) 30, "flash");
    public static final DeclareRecordType PRINT_TYPE_PDF = new DeclareRecordType((short) 31, "pdf");
    public static final DeclareRecordType PRINT_TYPE_APPLET = new DeclareRecordType((short) 32, "applet");
    
    //WEB写回
    public static final DeclareRecordType WEB_WRITE_TYPE_PAGE = new DeclareRecordType((short) 40, "page");
    /**
     * The web write-back strings repeat those of the 0–5 group ("page", "view", "write", "form",
     * "edit"), so only the marks 40–44 distinguish them; there is no write-back entry for "layer".
     */
    public static final DeclareRecordType WEB_WRITE_TYPE_VIEW = new DeclareRecordType((short) 41, "view");
    public static final DeclareRecordType WEB_WRITE_TYPE_WRITE = new DeclareRecordType((short) 42, "write");
    public static final DeclareRecordType WEB_WRITE_TYPE_FORM = new DeclareRecordType((short) 43, "form");
    public static final DeclareRecordType WEB_WRITE_TYPE_EDIT = new DeclareRecordType((short) 44, "edit");

    /**
     * The class does not check that marks are unique; the public constructor lets callers create
     * another instance with an existing mark.
     */
    private short typeMark;
    private String typeString;

    /**
     * No validation: any mark and any string, including null, are accepted.
     */
    public DeclareRecordType(short typeMark, String typeString){
        this.typeMark = typeMark;
        this.typeString = typeString;
    }

    public short getTypeMark(){
        return this.typeMark;
    }

    /**
     * The constants are single shared instances, so a setter called on one changes its value for
     * every later user of that constant.
     */
    public void setTypeMark(short typeMark){
        this.typeMark = typeMark;
    }

    public String getTypeString(){
        return this.typeString;
    }

    public void setTypeString(String typeString){
        this.typeString = typeString;
    }
}
