/*
 * Static helpers that resolve report display and print settings and check report structure. Many
 * lookups take a value from the book's own ReportWebAttr and fall back to the global ReportWebAttr
 * held by ConfigManager when the book's value is null. These include toolbars, background,
 * printer, CSS and JS imports, and the WebPage flags. The file also builds a shared class-to-icon
 * map on first use, derives paper settings and page size, and decides whether a report can be
 * paged by layers. After each report's write results are submitted, it resets the write cells and
 * removes deleted rows.
 */
package com.fr.report.core;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.PaperSize;
import com.fr.base.background.Background;
import com.fr.base.file.ConfigManager;
import com.fr.base.unit.MM;
import com.fr.base.unit.UNIT;
import com.fr.base.write.WriteException;
import com.fr.data.condition.CommonCondition;
import com.fr.data.condition.FormulaCondition;
import com.fr.data.condition.ListCondition;
import com.fr.form.ui.Button;
import com.fr.form.ui.CheckBox;
import com.fr.form.ui.CheckBoxGroup;
import com.fr.form.ui.ComboBox;
import com.fr.form.ui.ComboCheckBox;
import com.fr.form.ui.CustomToolBarButton;
import com.fr.form.ui.DateEditor;
import com.fr.form.ui.FileEditor;
import com.fr.form.ui.FreeButton;
import com.fr.form.ui.IframeEditor;
import com.fr.form.ui.Label;
import com.fr.form.ui.ListEditor;
import com.fr.form.ui.MultiFileEditor;
import com.fr.form.ui.NumberEditor;
import com.fr.form.ui.Password;
import com.fr.form.ui.Radio;
import com.fr.form.ui.RadioGroup;
import com.fr.form.ui.Table;
import com.fr.form.ui.TableTree;
import com.fr.form.ui.TextArea;
import com.fr.form.ui.TextEditor;
import com.fr.form.ui.TreeComboBoxEditor;
import com.fr.form.ui.TreeEditor;
import com.fr.form.ui.container.WAbsoluteLayout;
import com.fr.form.ui.container.WBorderLayout;
import com.fr.form.ui.container.WCardLayout;
import com.fr.form.ui.container.WGridLayout;
import com.fr.form.ui.container.WHorizontalBoxLayout;
import com.fr.form.ui.container.WHorizontalSplitLayout;
import com.fr.form.ui.container.WVerticalBoxLayout;
import com.fr.form.ui.container.WVerticalSplitLayout;
import com.fr.report.FineBook;
import com.fr.report.Margin;
import com.fr.report.PaperSetting;
import com.fr.report.Report;
import com.fr.report.ReportSettings;
import com.fr.report.ReportWebAttr;
import com.fr.report.ReportWriteAttr;
import com.fr.report.TemplateCellElement;
import com.fr.report.TemplateWorkBook;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.WriteCellElement;
import com.fr.report.WriteECReport;
import com.fr.report.WriteWorkBook;
import com.fr.report.cellElement.core.DSColumn;
import com.fr.report.cellElement.core.SubReport;
import com.fr.report.core.executor.LazyPageReport;
import com.fr.report.web.Printer;
import com.fr.report.web.ToolBarManager;
import com.fr.report.web.WebPage;
import com.fr.report.web.WebView;
import com.fr.report.web.WebWrite;
import com.fr.report.web.button.AppletPrint;
import com.fr.report.web.button.Edit;
import com.fr.report.web.button.Email;
import com.fr.report.web.button.Excel;
import com.fr.report.web.button.ExcelL;
import com.fr.report.web.button.ExcelO;
import com.fr.report.web.button.ExcelS;
import com.fr.report.web.button.Export;
import com.fr.report.web.button.FlashPrint;
import com.fr.report.web.button.PDF;
import com.fr.report.web.button.PDFPrint;
import com.fr.report.web.button.PageSetup;
import com.fr.report.web.button.Print;
import com.fr.report.web.button.PrintPreview;
import com.fr.report.web.button.Scale;
import com.fr.report.web.button.ServerPrint;
import com.fr.report.web.button.Word;
import com.fr.report.web.button.form.FormSubmitButton;
import com.fr.report.web.button.page.First;
import com.fr.report.web.button.page.Last;
import com.fr.report.web.button.page.Next;
import com.fr.report.web.button.page.PageNavi;
import com.fr.report.web.button.page.Previous;
import com.fr.report.web.button.page.SetPrinterOffset;
import com.fr.report.web.button.write.AppendColumnRow;
import com.fr.report.web.button.write.DeleteColumnRow;
import com.fr.report.web.button.write.ImportExcelData;
import com.fr.report.web.button.write.ShowCellValue;
import com.fr.report.web.button.write.Submit;
import com.fr.report.web.button.write.SubmitForcibly;
import com.fr.report.web.button.write.Verify;
import com.fr.startchart.ChartCollection;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.Icon;

/**
 * All members are static; the private constructor below keeps the class from being instantiated.
 */
public class ReportUtils {

	private ReportUtils(){
		
	}
	/**
	 * Maps a widget or button Class to its Icon; it stays empty until initIconMap or
	 * createWidgetIcon first runs, and it is public and mutable, so any caller can add or replace
	 * entries.
	 */
	public static Map widgetIconMap = new HashMap();
	
	
	/**
	 * Fills widgetIconMap once; a non-empty map is taken as already filled, so entries added by
	 * other code before the first call stop the built-in ones from ever loading.
	 */
	public static void initIconMap() {
		if (!widgetIconMap.isEmpty()) {
			return;
		}
		
		// Several classes share one image file, for example Button and FreeButton, or the four
		// Excel export buttons plus ImportExcelData; each put still reads the icon separately.
		widgetIconMap.put(FormSubmitButton.class, BaseUtils.readIcon("/com/fr/web/images/form/resources/preview_16.png"));
		widgetIconMap.put(Button.class, BaseUtils.readIcon("/com/fr/web/images/form/resources/button_16.png"));
		widgetIconMap.put(TextEditor.class, BaseUtils.readIcon("/com/fr/web/images/form/resources/text_field_16.png"));
		widgetIconMap.put(DateEditor.class, BaseUtils.readIcon("/com/fr/web/images/form/resources/date_16.png"));
		widgetIconMap.put(TreeEditor.class, BaseUtils.readIcon("/com/fr/web/images/form/resources/tree_16.png"));
		widgetIconMap.put(TreeComboBoxEditor.class, BaseUtils.readIcon("/com/fr/web/images/form/comboboxtree.png"));
		widgetIconMap.put(CheckBoxGroup.class, BaseUtils.readIcon("/com/fr/web/images/checkbox.png"));
		widgetIconMap.put(RadioGroup.class, BaseUtils.readIcon("/com/fr/web/images/form/resources/button_group_16.png"));
		widgetIconMap.put(NumberEditor.class, BaseUtils.readIcon("/com/fr/web/images/number.png"));
		widgetIconMap.put(Label.class, BaseUtils.readIcon("/com/fr/web/images/form/resources/label_16.png"));
		widgetIconMap.put(FreeButton.class, BaseUtils.readIcon("/com/fr/web/images/form/resources/button_16.png"));
		widgetIconMap.put(FileEditor.class, BaseUtils.readIcon("/com/fr/web/images/form/file_up.png"));
		widgetIconMap.put(MultiFileEditor.class, BaseUtils.readIcon("/com/fr/web/images/form/files_up.png"));
		widgetIconMap.put(ComboBox.class, BaseUtils.readIcon("/com/fr/web/images/form/resources/combo_box_16.png"));
		widgetIconMap.put(ComboCheckBox.class, BaseUtils.readIcon("/com/fr/web/images/form/resources/combo_check_16.png"));
		widgetIconMap.put(CheckBox.class, BaseUtils.readIcon("/com/fr/web/images/form/resources/check_box_16.png"));
		widgetIconMap.put(ListEditor.class, BaseUtils.readIcon("/com/fr/web/images/form/resources/list_16.png"));
		widgetIconMap.put(TableTree.class, BaseUtils.readIcon("/com/fr/web/images/form/resources/list_16.png"));
		widgetIconMap.put(Password.class, BaseUtils.readIcon("/com/fr/web/images/form/resources/password_field_16.png"));
		widgetIconMap.put(TextArea.class, BaseUtils.readIcon("/com/fr/web/images/form/resources/text_area_16.png"));
		widgetIconMap.put(IframeEditor.class, BaseUtils.readIcon("/com/fr/web/images/form/resources/iframe_16.png"));
		widgetIconMap.put(Radio.class, BaseUtils.readIcon("/com/fr/web/images/form/resources/radio_button_16.png"));

		widgetIconMap.put(Submit.class, BaseUtils.readIcon("/com/fr/web/images/submit.png"));
		widgetIconMap.put(FlashPrint.class, BaseUtils.readIcon("/com/fr/web/images/flashPrint.png"));
		widgetIconMap.put(AppletPrint.class, BaseUtils.readIcon("/com/fr/web/images/appletPrint.png"));
		widgetIconMap.put(PDF.class, BaseUtils.readIcon("/com/fr/web/images/pdf.png"));
		widgetIconMap.put(PDFPrint.class, BaseUtils.readIcon("/com/fr/web/images/pdfPrint.png"));
		widgetIconMap.put(ServerPrint.class, BaseUtils.readIcon("/com/fr/web/images/serverPrint.png"));
		widgetIconMap.put(Email.class, BaseUtils.readIcon("/com/fr/web/images/email.png"));
		widgetIconMap.put(Excel.class, BaseUtils.readIcon("/com/fr/web/images/excel.png"));
		widgetIconMap.put(ExcelO.class, BaseUtils.readIcon("/com/fr/web/images/excel.png"));
		widgetIconMap.put(ExcelS.class, BaseUtils.readIcon("/com/fr/web/images/excel.png"));
		widgetIconMap.put(ExcelL.class, BaseUtils.readIcon("/com/fr/web/images/excel.png"));
		widgetIconMap.put(Word.class, BaseUtils.readIcon("/com/fr/web/images/word.png"));
		widgetIconMap.put(PageSetup.class, BaseUtils.readIcon("/com/fr/web/images/pageSetup.png"));
		widgetIconMap.put(Export.class, BaseUtils.readIcon("/com/fr/web/images/export.png"));
		widgetIconMap.put(PageNavi.class, BaseUtils.readIcon("/com/fr/web/images/pageNumber.png"));
		widgetIconMap.put(First.class, BaseUtils.readIcon("/com/fr/web/images/first.png"));
		widgetIconMap.put(Last.class, BaseUtils.readIcon("/com/fr/web/images/last.png"));
		widgetIconMap.put(Previous.class, BaseUtils.readIcon("/com/fr/web/images/previous.png"));
		widgetIconMap.put(Next.class, BaseUtils.readIcon("/com/fr/web/images/next.png"));
		widgetIconMap.put(Scale.class, BaseUtils.readIcon("/com/fr/web/images/scale.png"));
		widgetIconMap.put(Print.class, BaseUtils.readIcon("/com/fr/web/images/print.png"));
		widgetIconMap.put(AppendColumnRow.class, BaseUtils.readIcon("/com/fr/web/images/appendRow.png"));
		widgetIconMap.put(DeleteColumnRow.class, BaseUtils.readIcon("/com/fr/web/images/deleteRow.png"));
		widgetIconMap.put(Verify.class, BaseUtils.readIcon("/com/fr/web/images/verify.gif"));
		widgetIconMap.put(SubmitForcibly.class, BaseUtils.readIcon("/com/fr/web/images/save2.png"));
		widgetIconMap.put(ShowCellValue.class, BaseUtils.readIcon("/com/fr/web/images/showValue.png"));
		widgetIconMap.put(ImportExcelData.class, BaseUtils.readIcon("/com/fr/web/images/excel.png"));
		widgetIconMap.put(PrintPreview.class, BaseUtils.readIcon("/com/fr/web/images/preview.png"));
		widgetIconMap.put(Edit.class, BaseUtils.readIcon("/com/fr/web/images/edit.png"));
		widgetIconMap.put(CustomToolBarButton.class,
				BaseUtils.readIcon("/com/fr/web/images/custom_widget.png"));

		widgetIconMap.put(Table.class, BaseUtils.readIcon("/com/fr/web/images/form/layout_grid.png"));
		widgetIconMap.put(WBorderLayout.class, BaseUtils.readIcon("/com/fr/web/images/form/layout_border.png"));
		widgetIconMap.put(WHorizontalBoxLayout.class, BaseUtils.readIcon("/com/fr/web/images/form/boxlayout_h_16.png"));
		widgetIconMap.put(WGridLayout.class, BaseUtils.readIcon("/com/fr/web/images/form/layout_grid.png"));
		widgetIconMap.put(WCardLayout.class, BaseUtils.readIcon("/com/fr/web/images/form/resources/card_layout_16.png"));
		widgetIconMap.put(WAbsoluteLayout.class, BaseUtils.readIcon("/com/fr/web/images/form/layout_absolute.png"));
		widgetIconMap.put(WHorizontalSplitLayout.class, BaseUtils.readIcon("/com/fr/web/images/form/resources/split_pane_16.png"));
		widgetIconMap.put(WVerticalSplitLayout.class, BaseUtils.readIcon("/com/fr/web/images/form/resources/separator_16.png"));
		widgetIconMap.put(WVerticalBoxLayout.class, BaseUtils.readIcon("/com/fr/web/images/form/boxlayout_v_16.png"));
		
		widgetIconMap.put(SetPrinterOffset.class, BaseUtils.readIcon("/com/fr/web/images/pianyi.png"));
		
	}
	
	/**
	 * Looks up the icon by exact Class key, so a subclass of a mapped widget does not get its
	 * parent's icon and falls through to the custom-widget image; initIconMap runs first so a
	 * caller never sees an empty map.
	 */
	public static Icon createWidgetIcon(Class c) {
		initIconMap();

		Icon icon = (Icon) widgetIconMap.get(c);
		if (icon == null){
			icon = BaseUtils.readIcon("com/fr/web/images/custom_widget.png");
		}
		return icon;
	}
	
	/**
	 * 取两个矩形的交集
	 * @param x1 第一个矩形的左边界X
	 * @param x2 第一个矩形的右边界X
	 * @param y1 第一个矩形的上边界Y
	 * @param y2 第一个矩形的下边界Y
	 * @param x3 第二个矩形的左边界X
	 * @param x4 第二个矩形的右边界X
	 * @param y3 第二个矩形的上边界Y
	 * @param y4 第二个矩形的下边界Y
	 * @return 表示交集的矩形
	 */
	public static Rectangle intersection(int x1, int x2, int y1, int y2, int x3, int x4, int y3, int y4) {
		// Each edge is clamped to the tighter of the two rectangles, keeping the larger left and
		// top and the smaller right and bottom. For example, x1=0, x2=10 against x3=5, x4=20 gives
		// a left edge of 5 and a right edge of 10.
		if (x1 < x3){
			x1 = x3;
		}
		if (y1 < y3){
			y1 = y3;
		}
		if (x2 > x4){
			x2 = x4;
		}
		if (y2 > y4){
			y2 = y4;
		}

		// Width and height are plain differences of the clamped edges, so rectangles that do not
		// overlap give a width or height of zero or less. For example, edges 0..10 against 20..30
		// give left 20, right 10, width -10.
		int width = x2 - x1;
		int height = y2 - y1;
		
		if (width < Integer.MIN_VALUE){
			width = Integer.MIN_VALUE;
		}
		
		if (height < Integer.MIN_VALUE){
			height = Integer.MIN_VALUE;
		}
			
		return new Rectangle(x1, y1, width, height);
	}
	
	/**
	 * The book's toolbars win; the global ReportWebAttr is consulted only when the book gives
	 * null, so an empty array set on the book is returned as is and does not trigger the fallback.
	 */
	public static ToolBarManager[] getToolBarFromWorkBook(FineBook fb, int xType) {
		ToolBarManager[] toolbars = null;
		if (fb != null){
			toolbars = getToolBarFromWebAttr(fb.getReportWebAttr(), xType);
		}
	
		if (toolbars == null) {
            ReportWebAttr attr = (ReportWebAttr)ConfigManager.getInstance().getGlobalAttribute(ReportWebAttr.class);//全局的工具条
            toolbars = getToolBarFromWebAttr( attr, xType);
        }
		return toolbars;
	}
	
	/**
	 * xType picks the mode: 1 reads WebWrite, 2 reads WebView, and any other value, including 0 or
	 * negatives, reads WebPage. A null attr or a missing mode object yields null.
	 */
	private static ToolBarManager[] getToolBarFromWebAttr(ReportWebAttr attr, int xType) {
		ToolBarManager[] toolbars = null;
		if (attr != null){
	        switch (xType){
		        case 1: {
		        	WebWrite web = attr.getWebWrite();
		        	if (web != null){
		        		toolbars = web.getToolBarManagers();
		        	}
		        	break;
		        }
				case 2: {
					WebView wv = attr.getWebView();
					if (wv != null){
						toolbars = wv.getToolBarManagers();
					}
					break;
				}
				default: {
		        	WebPage web = attr.getWebPage();
		        	if (web != null){
		        		toolbars = web.getToolBarManagers();
		        	}
		        	break;
		        }
	        }
		}
		
		return toolbars;
	}
	
	/**
	 * WorkBook格式返回时获得PaperSetting列表
	 * 
	 * @param fb 报表对象
	 * @param tableInfo 页边距偏移量，[0]为水平方向，[1]为垂直方向
	 * @return 返回时获得PaperSetting列表
	 */
	public static List getPaperSettingListFromWorkBook(FineBook fb, float[] tableInfo) {
		// A null book returns null rather than an empty list, so callers must check before
		// iterating.
		if (fb == null) {
			return null;
		}

        List pslist = new ArrayList();
        // One PaperSetting per report, in report order; a report with no settings uses
        // ReportSettings.DEFAULTSETTINGS.
        for (int i = 0; i < fb.getReportCount(); i++) {
            Report report = fb.getReport(i);
            ReportSettings rs = report.getReportSettings();
            if (rs == null) {
                rs = ReportSettings.DEFAULTSETTINGS;
            }
            try {
                // Margins are changed on the object returned by clone, not on the object the
                // report's settings return.
                PaperSetting ps = (PaperSetting) rs.getPaperSetting().clone();
                Margin margin = ps.getMargin();
                // tableInfo[1] is added to the top and taken from the bottom, and tableInfo[0] is
                // added to the left and taken from the right, so the content shifts without
                // changing the total margin. For example, top 10 mm and bottom 10 mm with
                // tableInfo[1]=5 become 15 mm and 5 mm. A null tableInfo throws on first access.
                ps.setMargin(new Margin(new MM(margin.getTop().toMMValue4Scale2() + tableInfo[1]),
						new MM(margin.getLeft().toMMValue4Scale2() + tableInfo[0]),
						new MM(margin.getBottom().toMMValue4Scale2() - tableInfo[1]),
						new MM(margin.getRight().toMMValue4Scale2() - tableInfo[0])));
                pslist.add(ps);
            } catch (CloneNotSupportedException e) {
                FRContext.getLogger().error(e.getMessage() , e);
                // A clone failure is logged and ends the loop, so the list returned holds only the
                // settings of the reports before the failing one.
                break;
            }
        }
        return pslist;
	}
	/**
	 * WorkBook格式返回时获得PaperSetting列表
	 * @param fb 报表对象
	 * @return PaperSetting列表
	 */
	public static List getPaperSettingListFromWorkBook(FineBook fb) {
		// Passes a zero offset array, so each margin is only rebuilt as an MM value from
		// toMMValue4Scale2 with no shift.
		return getPaperSettingListFromWorkBook(fb, new float[2]);
	}
	
	public static Background getBrowserBackgroundFromWorkBook(FineBook fb){
        Background background = null;
        ReportWebAttr ra = null;
        // The assignment inside the condition reads the book's ReportWebAttr once and keeps it for
        // the next line.
        if(fb != null && (ra = fb.getReportWebAttr()) != null){
            background = ra.getBackground();
        }

        // Falls back to the global background only when the book gives none; if neither has one
        // the result is null.
        if(background == null){
            ReportWebAttr attr = (ReportWebAttr)ConfigManager.getInstance().getGlobalAttribute(ReportWebAttr.class);
		    if(attr != null){
			    background = attr.getBackground();
            }
        }
		return background;
	}

	public static Printer getPrinterFromWorkBook(FineBook fb) {
        Printer printer = null;
        ReportWebAttr ra =  null;
        if(fb != null && (ra = fb.getReportWebAttr()) != null){
            printer = ra.getPrinter();
        }

        // Same fallback as the background: the book's printer first, then the global one,
        // otherwise null.
        if(printer == null){
            ReportWebAttr attr = (ReportWebAttr)ConfigManager.getInstance().getGlobalAttribute(ReportWebAttr.class);
		    if(attr != null){
			    printer = attr.getPrinter();
            }
        }
		return printer;
	}
	
	public static String[] getImportedCssFromWorkBook(FineBook fb) {
        // A LinkedHashSet keeps the order paths are added and drops repeats. A path imported both
        // globally and by the book therefore appears once, at its global position. For example,
        // global [a.css, b.css] and book [b.css, c.css] give [a.css, b.css, c.css].
        Set csslist = new LinkedHashSet();
        ReportWebAttr ra = (ReportWebAttr)ConfigManager.getInstance().getGlobalAttribute(ReportWebAttr.class);
        
        if(ra != null && ra.getCSSImportCount() > 0) {//先添加全局的再添加局部的
            for(int cssCount = ra.getCSSImportCount(), j = 0; j < cssCount; j++){
                csslist.add(ra.getCSSImport(j));
            }
        }

        // ra is reassigned to the book's attribute here, so the global one is no longer referenced
        // after this point.
        if(fb != null && (ra = fb.getReportWebAttr()) != null) {
            for(int cssCount = ra.getCSSImportCount(), j = 0; j < cssCount; j++){
                csslist.add(ra.getCSSImport(j));
            }
        }
        return (String[]) csslist.toArray(new String[csslist.size()]);
	}

	/**
	 * 获得全局和报表中所有导入 javascript 文件的路径
	 * @param fb fb 报表对象
	 * @return 导入的 javascript 文件的路径。
	 */
	public static String[] getImportedJsFromWorkBook(FineBook fb) {
        // Same merge as the CSS imports: global paths first, then the book's, with duplicates kept
        // at their first position.
        Set jslist = new LinkedHashSet();
        ReportWebAttr ra = (ReportWebAttr)ConfigManager.getInstance().getGlobalAttribute(ReportWebAttr.class);
        
        if(ra != null && ra.getJSImportCount() > 0) {//先添加全局的再添加局部的
            for(int count = ra.getJSImportCount(), j = 0; j < count; j++){
                jslist.add(ra.getJSImport(j));
            }
        }

        if(fb != null && (ra = fb.getReportWebAttr()) != null) {
            for(int count = ra.getJSImportCount(), j = 0; j < count; j++){
                jslist.add(ra.getJSImport(j));
            }
        }
        return (String[]) jslist.toArray(new String[jslist.size()]);
	}
	
	/**
	 * 获得Report对象的ReportSetting
	 * @param report
	 * @return ReportSetting
	 */
	public static ReportSettings getReportSettings(Report report) {
        // A null report gets a fresh ReportSettings that is attached to nothing, so changes to it
        // are not stored anywhere.
        if (report == null) {
            return new ReportSettings();
        }
        ReportSettings rs = report.getReportSettings();
        if(rs == null) {
            // The new settings are installed on the report, so later calls return this same object
            // and changes to it persist.
            rs = new ReportSettings();
            report.setReportSettings(rs);
        }
        return rs;
	}
	
	
	/**
	 * 判断ExecutedWB是否有可以翻页的数据
	 * 
	 * @param wb 报表对象
	 * @return 包装链中含有分页报表时为true
	 */
	public static boolean hasLayerReport4ExecutedWB(WorkBook wb) {
		if(wb == null)
			return false;
	    // Each report is unwrapped through its chain of PackedReport wrappers until a
	    // LazyPageReport is found or the chain ends at a report that is not a PackedReport.
	    for(int i = 0; i < wb.getReportCount(); i++) {
	        Report report = wb.getReport(i);
	        while(report instanceof PackedReport) {
	            if(report instanceof LazyPageReport) return true;
	            else report = ((PackedReport) report).getPackee();
	        }
	    }
	    return false;
	}
	
	/**
	 * 判断模版是否有可以翻页的数据
	 * @param wb 模版对象
	 * @return 有可翻页数据时为true
	 */
	public static boolean hasLayerReport4Template(FineBook wb) {
		if(wb == null)
			return false;
	    // True as soon as any WorkSheet in the book carries a layer-report attribute; reports of
	    // other types are skipped.
	    for(int i = 0; i < wb.getReportCount(); i++) {
	        Report report = wb.getReport(i);
	        if(report instanceof WorkSheet) {
	        	if(((WorkSheet)report).getLayerReportAttr() != null ) {
	        		return true;
	        	}
	        }
	    }
	    return false;
	}

	/**
	 * 把填报结果提交到tml中对应的提交对象中
	 * 
	 * @param writeWB 保存已填数据的报表对象
	 * @param wb	 模板信息报表对象 
	 * @param parameters 存放 parameters 的 Map
	 * @param index 报表序号
	 * 
	 * @throws WriteException 提交错误时抛出
	 */
	public static void submit(WriteWorkBook writeWB, TemplateWorkBook wb, Map parameters, int index) throws WriteException {
		
			// The template report at index is cast to WorkSheet, so a template report of another
			// type throws ClassCastException here.
			ReportWriteAttr attr = ((WorkSheet) wb.getTemplateReport(index)).getReportWriteAttr(); 
			WriteECReport writeReport = writeWB.getWriteReport(index);
			
			// A null write attribute or one with zero submitters skips both the submit and the
			// cell reset below.
			if (attr != null && attr.getSubmiterCount() != 0) {//提交报表中所有的提交对象
				attr.submit(writeReport, wb, parameters);//提交报表到各个submiter中去
				// Runs only after attr.submit returns. Each cell's original value is reset and its
				// new-insert flag cleared, so the next submit starts from the values just saved.
				// If submit throws, cells keep their state, and reports with no submitter are
				// never reset.
				// A record the submit has deleted leaves the sheet, so it takes no part in what is
				// imported or submitted after it.
				SortedSet deleted = new TreeSet(Collections.reverseOrder());
				for (Iterator it = writeReport.cellIterator(); it.hasNext(); ) {
					WriteCellElement ce = (WriteCellElement) it.next();
					ce.resetOriValue();
					ce.setNewInsert(false);
					// The loop condition includes ce.isDel(), so cells not marked deleted add no
					// rows; a deleted cell adds every row of its span.
					for (int row = ce.getRow(); ce.isDel() && row < ce.getRow() + ce.getRowSpan(); row++) {
						deleted.add(Integer.valueOf(row));
					}
				}
				// Removal waits until the cell iteration has finished, so the iterator walks the
				// sheet as it was. Going from the highest row down keeps the lower row numbers
				// still in the set pointing at their intended rows.
				for (Iterator it = deleted.iterator(); it.hasNext(); ) {
					writeReport.removeRow(((Integer) it.next()).intValue());
				}
			}
		}
	
	/**
	 * 把填报结果提交到tml中对应的提交对象中
	 * 
	 * @param writeWB 报表对象
	 * @param wb 模板
	 * @param parameters 存放 parameters 的 Map
	 * 
	 * @throws WriteException 提交错误时抛出
	 */
	public static void submit(WriteWorkBook writeWB, TemplateWorkBook wb, Map parameters) 
			throws WriteException {
		// A null write book or template makes the whole submit a no-op.
		if(writeWB == null || wb == null) {
			return;
		}

		int reportCount = wb.getReportCount();
		// Reports are submitted in index order, and a WriteException from one stops the rest,
		// leaving later reports unsubmitted.
		for (int index=0; index<reportCount;index++) {
			submit(writeWB, wb, parameters, index);
		}
	}
	
	/**
	 * Returns true only if the sheet has no floating elements and every cell passes all of the
	 * checks below. The first failing check decides the result.
	 */
	public static boolean isLayerReportUsable(WorkSheet report) {
		if(report == null){
			return false;
		}
		
		// Any floating element at all rules out layer paging.
		if(report.floatIterator().hasNext()){
			return false;
		}

        String dsName = null;
		for(Iterator iter = report.cellIterator(); iter.hasNext(); ) {
			TemplateCellElement cellElement = (TemplateCellElement) iter.next();
			if(cellElement.getValue() instanceof ChartCollection){
				return false;
			}
			if(cellElement.getValue() instanceof SubReport){
				return false;
			}
			// Every DSColumn must name the same data set as the first one found; a second name
			// returns false.
			if(cellElement.getValue() instanceof DSColumn) {
                DSColumn dsCol = (DSColumn) cellElement.getValue();
                if(dsName == null) {
                	dsName = dsCol.getDSName();
                } else if(!dsName.equals(dsCol.getDSName())) {
                    return false;
                }
                if(dsCol.getCondition() != null) {
					// A ListCondition is allowed only with no join conditions; FormulaCondition
					// and CommonCondition are rejected outright.
					if (dsCol.getCondition() instanceof ListCondition && ((ListCondition) dsCol.getCondition()).getJoinConditionCount() > 0)
						return false;
					if( dsCol.getCondition() instanceof FormulaCondition ||
						dsCol.getCondition() instanceof CommonCondition) {
                        return false;
                    }
                }
            }
			// A cell whose expand attribute has direction 1, or any cell carrying a widget,
			// disqualifies the sheet.
			if(cellElement.getCellExpandAttr() != null && cellElement.getCellExpandAttr().getDirection() == 1) {
				return false;
			}
			if(cellElement.getWidget() != null) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 返回Web页面时，页面是否居中
	 * 
	 * @param attr ReportWebAttr
	 * @return 是否居中
	 */
	public static boolean isWebPageViewAtCenter(ReportWebAttr attr) {
		// Centering is the default: when neither the report nor the global attribute supplies a
		// WebPage, the result is true.
		WebPage webPage = getWebPageFromReportOrGlobal(attr);
		if(webPage == null){
			return true;
		}else{
			return webPage.isViewAtCenter();
		}
	}
	
	/**
	 * 返回Web页面时，页面是否居中
	 * 
	 * @param attr ReportWebAttr
	 * @param rs ReportSettings 设置了填报冻结行列时不居中
	 * @return 是否居中
	 */
	public static boolean isWebPageViewAtCenter(ReportWebAttr attr, ReportSettings rs) {
		// A write frozen column-row on the settings forces false, ahead of any WebPage value; a
		// null rs skips this check.
		Object cr = rs == null? null:rs.getWriteFrozenColumnRow();
		if(cr != null) {
			return false;
		}
		return isWebPageViewAtCenter(attr);
	}
	
	/**
	 * 返回报表时，用图片的方式画报表。
	 * 
	 * @param attr ReportWebAttr
	 * @return 用图片的方式画报表
	 */
	public static boolean isWebPagePaintModel(ReportWebAttr attr) {
		// With no WebPage available the report is not drawn as an image.
		WebPage webPage = getWebPageFromReportOrGlobal(attr);
		if(webPage == null){
			return false;
		}else{
			return webPage.isShowAsImage();
		}
	}
	
	/**
	 * 返回页面时，是否表格行列线比较重。
	 * 
	 * @param attr ReportWebAttr
	 * @return 是否
	 */
	public static boolean isWebPageTDHeavy(ReportWebAttr attr) {
		// With no WebPage available the heavy table-line option is off.
		WebPage webPage = getWebPageFromReportOrGlobal(attr);
		if(webPage == null){
			return false;
		}else{
			return webPage.isTDHeavy();
		}
	}
	
	/**
	 * 获取ReportWebAttr中的WebPage属性，报表中没有时取全局的
	 * @param attr ReportWebAttr
	 * @return WebPage，都没有时为null
	 */
	private static WebPage getWebPageFromReportOrGlobal(ReportWebAttr attr) {
		// The report's WebPage wins; a report attribute without a WebPage falls through to the
		// global attribute, and null comes back only when both lack one.
		if (attr != null && attr.getWebPage() != null) {
			return attr.getWebPage();
		}
		
		// The global attribute is fetched from ConfigManager again for each check and for the
		// return value rather than kept in a local.
		if(ConfigManager.getInstance().getGlobalAttribute(ReportWebAttr.class) != null && ((ReportWebAttr)ConfigManager.getInstance().getGlobalAttribute(ReportWebAttr.class)).getWebPage() != null) {
			return ((ReportWebAttr)ConfigManager.getInstance().getGlobalAttribute(ReportWebAttr.class)).getWebPage();
		}
		
		return null;
	}
	
	/**
	 * 返回特定(PaperSetting)报表的页宽
	 * 
	 * @param ps 特定报表的PaperSetting
	 * @return 报表页宽
	 */
	public static UNIT getPaperWidth(PaperSetting ps){
		if(ps!=null){
			PaperSize paperSize = ps.getPaperSize(); 
			// When orientation is 1 the paper's height serves as the page width. For example, a
			// 210 by 297 paper gives a width of 297. A null setting gives UNIT.ZERO.
			if(ps.getOrientation() == 1){
				return paperSize.getHeight();
			}else{
				return paperSize.getWidth();
			}
		}else{
			return UNIT.ZERO;
		}
	}
	
	/**
	 * 返回特定(PaperSetting)报表的页高
	 * 
	 * @param ps 特定报表的PaperSetting
	 * @return 报表页高
	 */
	public static UNIT getPaperHeight(PaperSetting ps) {
		if (ps != null) {
			PaperSize paperSize = ps.getPaperSize();
			// Mirrors getPaperWidth: orientation 1 returns the paper's width as the page height,
			// so the two methods together swap the sides for that orientation.
			if (ps.getOrientation() == 1) {
				return paperSize.getWidth();
			} else {
				return paperSize.getHeight();
			}
		} else {
			return UNIT.ZERO;
		}
	}
}
