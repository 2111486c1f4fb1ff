/*
 * Holds an editable report sheet (cells, float elements, page, write, sheet and layer attributes)
 * and turns it into a result report for page, write, form or analysis display. Each execute method
 * passes a style code to _execute, which clones the sheet and hands the clone to a LazyPageReport,
 * the given WorkBookExecutor or a new ReportExecutor. readXML handles one child tag per call after
 * the base class; for legacy files it moves table data and web, parameter and export attributes
 * onto the owning TemplateWorkBook. Those legacy tags are dropped when no workbook is attached.
 * __mod_column_row carries row and column edits into formulas kept outside the cells.
 */
package com.fr.report;

import com.fr.base.ColumnRow;
import com.fr.base.Formula;
import com.fr.base.MOD_COLUMN_ROW;
import com.fr.base.Parameter;
import com.fr.base.StringUtils;
import com.fr.base.write.ValueVerifier;
import com.fr.base.write.config.ColumnConfig;
import com.fr.base.write.config.DMLConfig;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.core.DataXMLUtils;
import com.fr.report.core.executor.LazyPageReport;
import com.fr.report.core.executor.WorkBookExecutor;
import com.fr.report.core.executor.ReportExecutor;
import com.fr.report.core.headerfooter.FormulaHFElement;
import com.fr.report.core.headerfooter.HFElement;
import com.fr.report.io.ReportExportAttr;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.ReportParameterAttr;
import com.fr.report.write.BuiltInSQLSubmiter;
import com.fr.report.write.Submiter;
import com.fr.startchart.ChartCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class WorkSheet extends AbstractECReport implements TemplateReport, TemplateElementCase{
	
	private static final long serialVersionUID = -8922304295595224713L;

    /**
     * readXML compares the workbook's first report name with this value to choose the path that
     * writes legacy tags straight onto the workbook.
     */
    public static final String REPORT_NAME_COMPATIBLE0651WORKSHEET = "Compatible0651WorkSheet";

    /**
     * Stays null until set or read from a "WorkSheetAttr" tag; clone gives the copy its own clone
     * of it.
     */
    private WorkSheetAttr workSheetAttr = null; //工作簿表达式
	/**
	 * A non-null value makes page execution (style 0) return a LazyPageReport. Only
	 * "LayerReportAttr" is written back, never the older "LayerAttr" flag.
	 */
	private LayerReportAttr layerReportAttr = null; //分页

    /**
     * Each "ReportWriteAttr" tag replaces it with a fresh object. Its submitters and value
     * verifiers hold cell references that __mod_column_row rewrites.
     */
    protected ReportWriteAttr reportWriteAttr;
    
	public WorkSheet(){
	}

	public TemplateWorkBook getTemplateWorkBook(){
		// The cast fails with ClassCastException if the base class holds a book that is not a
		// TemplateWorkBook.
		return (TemplateWorkBook)super.getBook();
	}

	public void setTemplateWorkBook(TemplateWorkBook wbk){
		super.setBook(wbk);
	}

	public TemplateReport getTemplateReport(){
		// The sheet is itself the template report, so callers asking an element case for its
		// report get this object.
		return this;
	}
	
	/**
	 * 得到报表的填报属性
	 */
	public ReportWriteAttr getReportWriteAttr() {
		return reportWriteAttr;
	}
	
	/**
	 * 设定报表的填报属性
	 */
	public void setReportWriteAttr(ReportWriteAttr reportWriteAttr) {
		this.reportWriteAttr = reportWriteAttr;
	}

    /**
     * 添加单元格
     * @param ce 单元格
	 */
	public void addCellElement(TemplateCellElement ce){
		// Narrows the base method to template cells; the base call may fire change events, unlike
		// the two-argument form.
		super.addCellElement(ce);
	}

    /**
     * 添加单元格
     * @param ce 添加的单元格
     * @param needFireEvent 是否需要触发事件
     */
	public void addCellElement(TemplateCellElement ce, boolean needFireEvent){
		// readXML passes false here so that no change event fires for each cell while a file is
		// loading.
		super.addCellElement(ce, needFireEvent);
	}

    /**
     * 删除单元格
     * @param ce 单元格
	 */
	public boolean removeCellElement(TemplateCellElement ce){
		return super.removeCellElement(ce);
	}

    /**
     * 获取sheet指定列和行位置的单元格
     * @param column 列
     * @param row 行
     * @return TemplateCellElement接口
     */
	public TemplateCellElement getTemplateCellElement(int column, int row) {
		return (TemplateCellElement)super.getCellElement(column, row);
	}

    /**
     * 删除sheet指定列和行的单元格
     * @param column 列
     * @param row 行
     * @return TemplateCellElement接口
     */
	public TemplateCellElement removeTemplateCellElement(int column, int row) {
		return (TemplateCellElement)super.removeCellElement(column, row);
	}

	public void reset(){
		// Cells and float elements are removed before the block's row and column lengths are
		// reset, so the lengths are recomputed from an empty block.
		removeAllCellElements();
		removeAllFloatElements();
		
		block.resetRowAndColumnLength();
	}

	/**
	 * Reads one child of a legacy "TableDataMap" and stores it in the workbook under the child's
	 * "name" attribute. A "NameTableData" child wraps a nested "TableData" element, which is read
	 * through an anonymous reader; any other child is read directly as table data. The name is
	 * null when the attribute is missing. This needs a workbook, and both callers only run with
	 * one attached.
	 */
	private void compatibleTableDataRead(XMLableReader reader) {
		if (reader.isChildNode()) {
			// Declared final so the anonymous reader below can use it after this method's frame
			// has moved on.
			final String name = reader.getAttrAsString("name", null);
			if("NameTableData".equals(reader.getTagName())) {
				reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader reader) {
				    	String tagName = reader.getTagName();
                        if (tagName.equals("TableData")) {
                            TableData td = DataXMLUtils.readXMLTableData(reader);
                            getTemplateWorkBook().putTableData(name, td);	 
				    	}
					}
				});
			} else {
			    TableData td = DataXMLUtils.readXMLTableData(reader);
				getTemplateWorkBook().putTableData(name, td);
			}
		}
	}

    /**
     * 得到工作表表达式描述类
     * @return 工作表表达式描述类
     */
	public WorkSheetAttr getWorkSheetAttr() {
		return workSheetAttr;
	}

    /**
     * 设置工作表表达式描述类
     * @param workSheetAttr 工作表表达式描述类
     */
	public void setWorkSheetAttr(WorkSheetAttr workSheetAttr) {
		this.workSheetAttr = workSheetAttr;
	}

    /**
     * 得到分页描述类
     * 没有设置分页时，返回null
     * @return 分页描述类
     */
	public LayerReportAttr getLayerReportAttr() {
		return layerReportAttr;
	}

    /**
     * 设置分页描述类
     * @param layerReportAttr 分页描述类
     */
	public void setLayerReportAttr(LayerReportAttr layerReportAttr) {
		this.layerReportAttr = layerReportAttr;
	}
	
	public PageReport execute(Map parameterMap, WorkBookExecutor workbookExecutor) {
		// Style 0 is page display. With a layer attribute set, the result is a lazily paged
		// report.
		return (PageReport)_execute(parameterMap, 0, workbookExecutor);
	}
	
	public WriteECReport execute4Write(Map parameterMap,WorkBookExecutor workbookExecutor){
		// Style 1 is write (data entry) mode, so the executor's result is cast to WriteECReport.
		return (WriteECReport)_execute(parameterMap, 1, workbookExecutor);
	}
	
	public FormECReport execute4Form(Map parameterMap,WorkBookExecutor workbookExecutor){
		// Style 2 gives a form report.
		return (FormECReport)_execute(parameterMap, 2, workbookExecutor);
	}
	
	public AnalyReport execute4Analysis(Map parameterMap, WorkBookExecutor workbookExecutor) {
		// Style 3 gives an analysis report. It is the same call as execute4Edit, returned under
		// the wider AnalyReport type.
		return (AnalyECReport)_execute(parameterMap, 3, workbookExecutor);
	}

	public AnalyECReport execute4Edit(Map parameterMap, WorkBookExecutor workbookExecutor) {
		// Uses the same style 3 as execute4Analysis, so edit and analysis execution give the same
		// kind of report.
		return (AnalyECReport)_execute(parameterMap, 3, workbookExecutor);
	}
		
	/**
	 * Runs on a clone, so calculation never changes the template's own cells or attributes. Style
	 * codes are 0 page, 1 write, 2 form and 3 analysis. The order of checks matters: lazy paging
	 * wins only for style 0, a supplied workbook executor comes next, and a standalone
	 * ReportExecutor is the fallback.
	 */
	private ResultReport _execute(Map parameterMap, int showStyle, WorkBookExecutor workbookExecutor){
	    WorkSheet clone;
	    try {
			clone = (WorkSheet)this.clone();
		} catch (CloneNotSupportedException e) {
			// Wraps the checked clone failure as unchecked, so the execute methods need no throws
			// clause.
			throw new RuntimeException(e);
		}
	    
		if (parameterMap == null) {
			// A null map becomes the shared immutable empty map, so later lookups need no null
			// check.
			parameterMap = Collections.EMPTY_MAP;
		}
		//如果需要分页处理，则返回一个LazyPageReport
		if (showStyle == 0 && layerReportAttr != null) {
			// This reads this sheet's field, which matches the clone's because clone copies the
			// layer attribute. The parameters go to the lazy report.
			return new LazyPageReport(clone, parameterMap);
		}
		
		/*
		 * 如果已设置了workbookExecutor，则直接使用该WorkBookExecutor继续执行该WorkSheet，
		 * 否则直接根据传入参数解析并执行该WorkSheet块
		 */
		if(workbookExecutor != null){
		    // The parameter map is not passed on this path; the workbook executor prepares the
		    // clone with only the style code.
		    return workbookExecutor.prepareReport(clone, showStyle);
		}else{	        
		    // The executor works on the clone with the clone's own table data source; the third
		    // constructor argument is left null.
		    return new ReportExecutor(
					clone,
					parameterMap, 
					null,
					clone.getTableDataSource()
			).execute(showStyle);
		}
	}

	public void readXML(XMLableReader reader) {
		// The base class reads the shared tags first. The code below handles only the child tags
		// this sheet owns.
		super.readXML(reader);
		
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			
			if (this.getTemplateWorkBook() != null) {
                // In a workbook marked as compatible, each book-level tag is read into the
                // workbook's existing attribute, or into a new one created and set first.
                if (REPORT_NAME_COMPATIBLE0651WORKSHEET.equals(this.getTemplateWorkBook().getReportName(0))) {
					if ("TableDataMap".equals(tagName)) {
						reader.readXMLObject(new XMLReadable() {
							public void readXML(XMLableReader reader) {
								// The attribute event comes at the start of the "TableDataMap"
								// element, so the book's table data is cleared once before its
								// children are added.
								if (reader.isAttr()) {
									WorkSheet.this.getTemplateWorkBook().clearAllTableData(); //避免重复操作
								}
								compatibleTableDataRead(reader);
							}
						});
					} else if ("ReportWebAttr".equals(tagName)) {
						// When the book already has web settings, this tag's values are read on
						// top of them, not into a separate object.
						ReportWebAttr webAttr = this.getTemplateWorkBook().getReportWebAttr();
						if (webAttr == null) {
						    webAttr = new ReportWebAttr();
						    this.getTemplateWorkBook().setReportWebAttr(webAttr);
						}
						reader.readXMLObject(webAttr);
					} else if ("ReportParameterAttr".equals(tagName)) {
						ReportParameterAttr parameterAttr = this.getTemplateWorkBook().getReportParameterAttr();
						if (parameterAttr == null) {
						    parameterAttr = new ReportParameterAttr();
						    this.getTemplateWorkBook().setReportParameterAttr(parameterAttr);
						}
						reader.readXMLObject(parameterAttr);
					} else if ("ReportExportAttr".equals(tagName)) {
					    ReportExportAttr exportAttr = this.getTemplateWorkBook().getReportExportAttr();
						if (exportAttr == null) {
						    exportAttr = new ReportExportAttr();
						    this.getTemplateWorkBook().setReportExportAttr(exportAttr);
						}
						reader.readXMLObject(exportAttr);
					}
				} else {
					// Files older than version 6.5 kept table data and parameters on each sheet.
					// Table data is added without clearing. Parameters become the book's attribute
					// if it has none, or else each one is appended to the existing list.
					if (reader.getXMLVersion().getVersion() < 6.5) {
						if ("TableDataMap".equals(tagName)) {
							reader.readXMLObject(new XMLReadable() {
								public void readXML(XMLableReader reader) {
									compatibleTableDataRead(reader);
								}
							});
						} else if ("ReportParameterAttr".equals(tagName)) {
						    ReportParameterAttr parameter = new ReportParameterAttr();
						    reader.readXMLObject(parameter);
		                    if (this.getTemplateWorkBook().getReportParameterAttr() == null) {
		                        this.getTemplateWorkBook().setReportParameterAttr(parameter);
		                    } else {
		                        Parameter[] ps = parameter.getParameters();
		                    for (int i = 0; i < ps.length; i++) {
		                        this.getTemplateWorkBook().getReportParameterAttr().addParameter(ps[i]);
		                    }
		                }
						}
					}
					// 旧版本的ReportWebAttr合并到工作簿的ReportWebAttr中
					if (this.getTemplateWorkBook() != null && "ReportWebAttr".equals(tagName)) {
						// Only files saved before that version get this merge; newer files keep
						// web settings at book level, and the tag is not read here.
						if (!reader.getXMLVersion().isAfterREPORT_REFECT_FOR65_XML_VERSION()) {
							ReportWebAttr webAttr = new ReportWebAttr();
		                    reader.readXMLObject(webAttr);
		                    ReportWebAttr bookWebAttr = this.getTemplateWorkBook().getReportWebAttr();
		                    // If the book has no web attribute yet, the first sheet's settings are
		                    // taken whole; later sheets only fill gaps.
		                    if (bookWebAttr == null) {
		                        this.getTemplateWorkBook().setReportWebAttr(webAttr);
		                    } else {
		                        // The whole page setting is adopted if the book has none;
		                        // otherwise only its toolbar managers, and only when the book's
		                        // are null. The write setting below follows the same rule.
		                        if (webAttr.getWebPage() != null) {
		                            if (bookWebAttr.getWebPage() == null) {
		                                bookWebAttr.setWebPage(webAttr.getWebPage());
		                            } else {
		                                if (bookWebAttr.getWebPage().getToolBarManagers() == null) {
		                                    bookWebAttr.getWebPage().setToolBarManagers(webAttr.getWebPage().getToolBarManagers());
		                                }
		                            }
		                        }
		                        
		                        if (webAttr.getWebWrite() != null) {
		                            if (bookWebAttr.getWebWrite() == null) {
		                                bookWebAttr.setWebWrite(webAttr.getWebWrite());
		                            } else {
		                                if (bookWebAttr.getWebWrite().getToolBarManagers() == null) {
		                                    bookWebAttr.getWebWrite().setToolBarManagers(webAttr.getWebWrite().getToolBarManagers());
		                                }
		                            }
		                        }
		                        
		                        if (webAttr.getBackground() != null && bookWebAttr.getBackground() == null) {
		                            bookWebAttr.setBackground(webAttr.getBackground());
		                        }
		                        if (webAttr.getPrinter() != null && bookWebAttr.getPrinter() == null) {
		                            bookWebAttr.setPrinter(webAttr.getPrinter());
		                        }
		                        
		                        // Imports are appended with no duplicate check, so two sheets
		                        // naming the same file leave two entries.
		                        int cssCount = webAttr.getCSSImportCount();
		                        for (int k = 0; k < cssCount; k++) {
		                            bookWebAttr.addCSSImport(webAttr.getCSSImport(k));
		                        }
		                        
		                        int jsCount = webAttr.getJSImportCount();
		                        for (int k = 0; k < jsCount; k++) {
		                            bookWebAttr.addJSImport(webAttr.getJSImport(k));
		                        }

                                // The sheet's title replaces the book's only when the sheet's is
                                // non-blank and the book's is blank.
                                if (StringUtils.isNotBlank(webAttr.getTitle()) && StringUtils.isBlank(bookWebAttr.getTitle())) {
                                    bookWebAttr.setTitle(webAttr.getTitle());
                                }
		                    }
						}
						
					} else if (this.getTemplateWorkBook() != null && "ReportExportAttr".equals(tagName) ) {
					    // The sheet's export settings are read only when the book has none;
					    // otherwise this tag is skipped.
					    if (this.getTemplateWorkBook().getReportExportAttr() == null) {
    					    ReportExportAttr exportAttr = new ReportExportAttr();
    					    this.getTemplateWorkBook().setReportExportAttr(exportAttr);
    						reader.readXMLObject(exportAttr);
					    }
					}
				}
			}
			//xml版本是否早于REPORT_REFECT_FOR65_4
			boolean modifyExpressions = !reader.getXMLVersion().isAfterREPORT_REFECT_FOR65_4_XML_VERSION();
			if ("WorkSheetAttr".equals(tagName)) {
				// An existing attribute is reused, so values read here overlay any already set.
				if(workSheetAttr == null) {
					workSheetAttr = new WorkSheetAttr();
				}
				reader.readXMLObject(workSheetAttr);
			} else if ("ReportWriteAttr".equals(tagName)) {
			    // Unlike the sheet attribute, write settings are always read into a new object
			    // that replaces the old one.
			    ReportWriteAttr rwa = new ReportWriteAttr();
			    reader.readXMLObject(rwa);
			    setReportWriteAttr(rwa);
			} else if ("LayerAttr".equals(tagName)){
				// Boolean.valueOf is true only for "true", ignoring case. Then a default layer
				// attribute is created; any other text leaves the field unchanged.
				if (Boolean.valueOf(reader.getElementValue()).booleanValue()) {
					setLayerReportAttr(new LayerReportAttr());
				}
			} else if ("ElementCase".equals(tagName)) {
				reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader reader) {
						if (reader.isChildNode()) {
							// Each child of "ElementCase" is handed to the block, which holds the
							// cell data.
							block.readXML(reader);
						}
					}
				});
			} else if ("LayerReportAttr".equals(tagName)){
				// Reuses the attribute that an earlier "LayerAttr" flag may have created, so
				// settings from both tags combine.
				if (getLayerReportAttr() == null){
					setLayerReportAttr(new LayerReportAttr());
				}
				reader.readXMLObject(getLayerReportAttr());
			} else if (tagName.equals("SheetRegion")) {
                //打印属性
                ReportPageAttr rpa = this.getReportPageAttr();
                if (rpa == null) {
                    rpa = new ReportPageAttr();
                    this.setReportPageAttr(rpa);
                }

                //打印属性
                String str = null;
                if ((str = reader.getAttrAsString("prhf", null)) != null) {
                    rpa.setRepeatHeaderRowFrom(parseIntWithoutException(str));
                }

                if ((str = reader.getAttrAsString("drf", null)) != null) {
                    rpa.setRepeatHeaderRowTo(parseIntWithoutException(str));
                }

                if ((str = reader.getAttrAsString("prff", null)) != null) {
                    rpa.setRepeatFooterRowFrom(parseIntWithoutException(str));
                }

                if ((str = reader.getAttrAsString("frff", null)) != null) {
                    rpa.setRepeatFooterRowTo(parseIntWithoutException(str));
                }

                if ((str = reader.getAttrAsString("pcht", null)) != null) {
                    // "pcht" holds only an end column, so the repeated header columns always start
                    // at 0; for example, pcht="2" gives columns 0 to 2.
                    rpa.setRepeatHeaderColumnFrom(0);
                    rpa.setRepeatHeaderColumnTo(parseIntWithoutException(str));
                }

                if ((str = reader.getAttrAsString("pcff", null)) != null) {
                    rpa.setRepeatFooterColumnFrom(parseIntWithoutException(str));
                }
            } else if ("ReportPageAttr".equals(tagName)) {
				// Unlike "SheetRegion", this tag replaces the whole page attribute with a newly
				// read one.
				ReportPageAttr rpa = new ReportPageAttr();
				reader.readXMLObject(rpa);
				this.setReportPageAttr(rpa);
			} else if ("CellElementList".equals(tagName)){
				reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader reader) {
						if (reader.isChildNode()) {
							// Each child becomes a new default template cell, added without firing
							// events.
							DefaultTemplateCellElement cellEle = new DefaultTemplateCellElement();
							reader.readXMLObject(cellEle);
							addCellElement((CellElement)cellEle, false);
						}
					}
				});
			} else if ("FloatElementList".equals(tagName)) {
				// A fresh list replaces any float elements already present before the stored ones
				// are read in.
				block.floatElementList = new ArrayList();
				ReportXMLUtils.readFloatElementList(reader, block.floatElementList, block);
			}
		}
	}
	
	/**
	 * Returns the parsed value, or -1 for text that is not an integer. For example, "12" gives 12
	 * and "1.5" gives -1.
	 */
	private int parseIntWithoutException(String digit) {
	    try {
            return Integer.parseInt(digit);
        } catch (NumberFormatException e) {
            return -1; 
        }
    }

    public void writeXML(XMLPrintWriter writer) {
		// The base content comes first, then the three optional attributes; a null attribute
		// writes no element. readXML matches by tag name, so their order does not affect reading.
		super.writeXML(writer);
		
		if (workSheetAttr != null) {
			workSheetAttr.writeXML(writer);
		}
		
		if (layerReportAttr != null) {
			layerReportAttr.writeXML(writer);
		}
		
		ReportWriteAttr rwa = getReportWriteAttr();
		if (rwa != null) {
		    rwa.writeXML(writer);
		}
	}
	
	public void cloneWithoutCellCase(AbstractECReport report) throws CloneNotSupportedException {
		// Delegates to the base class; nothing specific to this sheet is copied here.
		super.cloneWithoutCellCase(report);
	}
	
	/**
     * 克隆
     * @return 克隆的对象
     * @exception CloneNotSupportedException 不支持克隆异常
     * @see java.lang.Cloneable 支持克隆的标志接口
     */
	public Object clone() throws CloneNotSupportedException {
		// The sheet and layer attributes are cloned separately, so changes to the copy's
		// attributes never reach the template. _execute depends on this.
		WorkSheet ws = (WorkSheet)super.clone();
		
		if(this.workSheetAttr != null) {
			ws.workSheetAttr = (WorkSheetAttr)workSheetAttr.clone();
		}
		
		if (this.layerReportAttr != null) {
			ws.layerReportAttr = (LayerReportAttr)layerReportAttr.clone();
		}
		
		return ws;
	}

	protected ElementCaseBlockImplement createElementCaseBlockImplement() {
		// Supplies the block that stores this sheet's cells, built with the template cell creator.
		return new TemplateElementCaseBlockImplement(TemplateCellCaseCreator.getInstance());
	}
	
	protected CellElement createDefaultCellElementCase() {
		// Matches the cell type that readXML creates for each stored cell.
		return new DefaultTemplateCellElement();
	}
	
	/**
	 * 行列修改时，同步修改悬浮元素、页眉页脚及填报属性中的公式和坐标
	 * @param mcr 行列修改
	 * @return 父类返回null时返回null，否则返回mcr
	 */
    protected Object __mod_column_row(MOD_COLUMN_ROW mcr) {
        // When the base class returns null, the edit was not applied, and nothing outside the
        // cells is rewritten.
        if (super.__mod_column_row(mcr) == null) return null;
        
        //floatElement需要进行公式的修改
        for (int i = 0; i < this.block.floatElementList.size(); i ++){
            // Only float elements that hold a ChartCollection have formulas rewritten; other float
            // values are left as they are.
            FloatElement fe = (FloatElement)this.block.floatElementList.get(i);
            
            Object obj = fe.getValue();
            if (obj instanceof ChartCollection){
                ChartCollection cc = (ChartCollection)obj;
                
                cc.modFormulaString(mcr);
            }
        }
        
        //hf中的公式
        for (int i = 0; i <= 4; i ++) {
            if (getHeader(i) != null) {
                ReportHF reportHf = getHeader(i);
                // 修改左边hf的公式
                for (int j = 0; j < reportHf.getLeftList().size(); j++) {
                    HFElement he = (HFElement)reportHf.getLeftList().get(j);
                    
                    if (he instanceof FormulaHFElement) {
                        String formula = ((FormulaHFElement)he).getFormulaContent();
                        if (formula != null) {
                            ((FormulaHFElement)he).setFormulaContent(mcr.mod_fm_statement(formula));
                        }
                    }
                }
                
                // 修改中间hf的公式
                for (int j = 0; j < reportHf.getCenterList().size(); j++) {
                    HFElement he = (HFElement)reportHf.getCenterList().get(j);
                    
                    if (he instanceof FormulaHFElement) {
                        String formula = ((FormulaHFElement)he).getFormulaContent();
                        if (formula != null) {
                            ((FormulaHFElement)he).setFormulaContent(mcr.mod_fm_statement(formula));
                        }
                    }
                }
                
                // 修改右边hf的公式
                for (int j = 0; j < reportHf.getRightList().size(); j++) {
                    HFElement he = (HFElement)reportHf.getRightList().get(j);
                    
                    if (he instanceof FormulaHFElement) {
                        String formula = ((FormulaHFElement)he).getFormulaContent();
                        if (formula != null) {
                            ((FormulaHFElement)he).setFormulaContent(mcr.mod_fm_statement(formula));
                        }
                    }
                }
            }
            
            // Footers get the same left, centre and right rewrite as headers.
            if (getFooter(i) != null) {
                ReportHF reportHf = getFooter(i);
                // 修改左边hf的公式
                for (int j = 0; j < reportHf.getLeftList().size(); j++) {
                    HFElement he = (HFElement)reportHf.getLeftList().get(j);
                    
                    if (he instanceof FormulaHFElement) {
                        String formula = ((FormulaHFElement)he).getFormulaContent();
                        if (formula != null) {
                            ((FormulaHFElement)he).setFormulaContent(mcr.mod_fm_statement(formula));
                        }
                    }
                }
                
                // 修改中间hf的公式
                for (int j = 0; j < reportHf.getCenterList().size(); j++) {
                    HFElement he = (HFElement)reportHf.getCenterList().get(j);
                    
                    if (he instanceof FormulaHFElement) {
                        String formula = ((FormulaHFElement)he).getFormulaContent();
                        if (formula != null) {
                            ((FormulaHFElement)he).setFormulaContent(mcr.mod_fm_statement(formula));
                        }
                    }
                }
                
                // 修改右边hf的公式
                for (int j = 0; j < reportHf.getRightList().size(); j++) {
                    HFElement he = (HFElement)reportHf.getRightList().get(j);
                    
                    if (he instanceof FormulaHFElement) {
                        String formula = ((FormulaHFElement)he).getFormulaContent();
                        if (formula != null) {
                            ((FormulaHFElement)he).setFormulaContent(mcr.mod_fm_statement(formula));
                        }
                    }
                }
            }
        }
        
        // For built-in SQL submitters, each column value that is a cell reference is replaced with
        // the shifted reference through setColumnValue. A formula value instead has its text
        // edited in place. Other submitter types and submitters with no database operation are
        // skipped.
        if (reportWriteAttr != null) {
            //内置SQL提交的列值，含坐标和公式
            int count = reportWriteAttr.getSubmiterCount();
            for (int i = 0; i < count; i++) {
                Submiter submiter = reportWriteAttr.getSubmiter(i);
                if (submiter instanceof BuiltInSQLSubmiter
                    && ((BuiltInSQLSubmiter)submiter).getDBManipulation() != null) {
                    DMLConfig dmlConfig = ((BuiltInSQLSubmiter)submiter).getDBManipulation().getDmlConfig();
                    int coC = dmlConfig.getColumnConfigCount();
                    for (int j = 0; j < coC; j++) {
                        ColumnConfig column = dmlConfig.getColumnConfig(j);
                        Object value = column.getColumnValue();
                        if (value instanceof ColumnRow) {
                            column.setColumnValue(mcr.mod_columnrow((ColumnRow)value));
                        } else if (value instanceof Formula) {
                            String formula = ((Formula)value).getContent();
                            if (formula != null) {
                                ((Formula)value).setContent(mcr.mod_fm_statement(formula));
                            }
                        }
                    }
                }
            }
        }
            
        //校验公式    内含坐标
        if (reportWriteAttr !=null) {
            int count = reportWriteAttr.getValueVerifierCount();
            for (int i = 0; i < count; i++) {
                ValueVerifier vv = reportWriteAttr.getValueVerifier(i);
                if (vv != null && vv.getFormula() != null) {
                    String formula = vv.getFormula().getContent();
                    if (formula != null) {
                        vv.getFormula().setContent(mcr.mod_fm_statement(formula));
                    }
                }
            }
        }


        // Returning the edit, not null, tells the caller it was applied.
        return mcr;
    }
	
}
