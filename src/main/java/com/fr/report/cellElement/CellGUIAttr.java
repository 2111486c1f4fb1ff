/*
 * Keeps the per-cell display options other than style and value: a tooltip, a download file name,
 * and on/off flags plus a two-bit adjust mode, all packed into the short field style. Setters set
 * or clear single bits and getters test them. Flags named NOT_SHOW_AS_* are stored inverted, so a
 * set bit makes the getter return false. Because style starts with the low twelve bits set, the
 * content, background and zero flags start true, the adjust mode starts at 3, and the four show-as
 * flags start false. readXML maps attributes, including older row-height ones, onto the setters,
 * and writeXML emits only values that differ from these defaults.
 */
package com.fr.report.cellElement;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * 此类表示单元格除了样式、值以外的设置。
 */
public class CellGUIAttr implements XMLable {
	/**
	 * One shared instance holding the default settings.
	 */
	public static final CellGUIAttr DEFAULT_CELLGUIATTR = new CellGUIAttr();

	private String tooltipText = null; //提示信息.

	private String fileName = null; // 选中下载文件后，所选取的文件名

	/**
	 * Each constant is one bit of style; the value 1 is not assigned to any flag.
	 */
	private static final int PREVIEW_CONTENT = 2;
	private static final int PRINT_CONTENT = 4;
	private static final int PREVIEW_BACKGROUND = 8;
	private static final int PRINT_BACKGROUND = 16;
	private static final int PRINT_ZERO = 32;
	private static final int NOT_SHOW_AS_DEFAULT = 64;
	private static final int NOT_SHOW_AS_DOWNLOAD = 128;

	// 调整模式由这两位组合表示
    private static final int AUTO_SHRINK_TO_FIT_0 = 1 << 8;
    private static final int AUTO_SHRINK_TO_FIT_1 = 1 << 9;
    private static final int NOT_SHOW_AS_IMAGE = 1 << 10;
    private static final int NOT_SHOW_AS_HTML= 1 << 11;

	// 默认低12位全部置位
	private short style = 4095;

	/**
	 * 返回提示信息
	 * 默认为空。
	 * @return String
	 */
	public String getTooltipText() {
		return tooltipText;
	}

	/**
	 * 设置提示信息。
	 * 默认为空。
	 * @param tooltipText The hint
	 */
	public void setTooltipText(String tooltipText) {
		this.tooltipText = tooltipText;
	}

	/**
	 * 设置单元格调整模式。
	 * @param adjustmode int
	 */
	public void setAdjustMode(int adjustmode) {
		// Mode 3 sets both bits, 2 sets only the higher one and 1 only the lower one. Any other
		// value, negatives and values above 3 included, clears both, so getAdjustMode then returns
		// 0.
		if (adjustmode == 3) {
			style |= AUTO_SHRINK_TO_FIT_0 ;
			style |= AUTO_SHRINK_TO_FIT_1;
		} else if (adjustmode == 2) {
			style &= ~AUTO_SHRINK_TO_FIT_0;
			style |= AUTO_SHRINK_TO_FIT_1;
		} else if (adjustmode == 1) {
			style |= AUTO_SHRINK_TO_FIT_0;
			style &= ~AUTO_SHRINK_TO_FIT_1;
		} else {
			style &= ~AUTO_SHRINK_TO_FIT_0;
			style &= ~AUTO_SHRINK_TO_FIT_1;
		}
	}

	/**
	 * 获取单元格调整模式。
	 * @return int
	 */
	public int getAdjustMode() {
		// Rebuilds the mode from the two bits, with the higher worth 2 and the lower worth 1; with
		// only the higher bit set the result is 2, and the default style gives 3.
		int aCode = 0;
		if ((style & AUTO_SHRINK_TO_FIT_1) != 0) {
			aCode += 2;
		}
		if ((style & AUTO_SHRINK_TO_FIT_0) != 0) {
			aCode += 1;
		}
		return aCode;
	}

	/**
	 * 此属性标记了单元格的内容在REPORTPREVIEW时是显示 的，默认为真。
	 * @return boolean
	 * @see #setPreviewContent
	 */
	public boolean isPreviewContent() {
		return (style & PREVIEW_CONTENT) != 0;
	}

	/**
	 * 此属性标记单元格的内容是否在REPORTPREVIEW时显示
	 * 默认为真。
	 * @param value boolean
	 * @see #isPreviewContent
	 */
	public void setPreviewContent(boolean value) {
		if (value) {
			style |= PREVIEW_CONTENT;
		} else {
			style &= ~PREVIEW_CONTENT;
		}
	}

	/**
	 * 此属性标记了单元格的内容在REPORTPRINT时是显示 的，默认为真。
	 * @return boolean
	 * @see #setPrintContent
	 */
	public boolean isPrintContent() {
		return (style & PRINT_CONTENT) != 0;
	}

	/**
	 * 此属性标记单元格的内容是否在REPORTPRINT时显示
	 * 默认为真。
	 * @param value boolean
	 * @see #isPrintContent
	 */
	public void setPrintContent(boolean value) {
		if (value) {
			style |= PRINT_CONTENT;
		} else {
			style &= ~PRINT_CONTENT;
		}
	}

	/**
	 * 此属性标记了单元格的背景在REPORTPREVIEW时是显示
	 * 的，默认为真。
	 * @return boolean
	 * @see #setPreviewBackground
	 */
	public boolean isPreviewBackground() {
		return (style & PREVIEW_BACKGROUND) != 0;
	}

	/**
	 * 此属性标记单元格的背景是否在REPORTPREVIEW时显示
	 * 默认为真。
	 * @param value boolean
	 * @see #isPreviewBackground
	 */
	public void setPreviewBackground(boolean value) {
		if (value) {
			style |= PREVIEW_BACKGROUND;
		} else {
			style &= ~PREVIEW_BACKGROUND;
		}
	}

	/**
	 * 此属性标记了单元格的背景在REPORTPRINT时是显示 的，默认为真。
	 * @return boolean
	 * @see #setPrintBackground
	 */
	public boolean isPrintBackground() {
		return (style & PRINT_BACKGROUND) != 0;
	}

	/**
	 * 此属性标记单元格的背景是否在REPORTPRINT时显示
	 * 默认为真。
	 * @param value boolean
	 * @see #isPrintBackground
	 */
	public void setPrintBackground(boolean value) {
		if (value) {
			style |= PRINT_BACKGROUND;
		} else {
			style &= ~PRINT_BACKGROUND;
		}
	}

	/**
	 * 此属性表示当前单元格是否打印零。默认为真
	 * @return boolean
	 */
	public boolean isPrintZeroValue() {
		return (style & PRINT_ZERO) != 0;
	}

	/**
	 * 此属性表示当前单元格是否打印零。默认为真
	 * @param value boolean
	 */
	public void setPrintZeroValue(boolean value) {
		if (value) {
			style |= PRINT_ZERO;
		} else {
			style &= ~PRINT_ZERO;
		}
	}

    
    public boolean isShowAsImage(){
        // Stored inverted: a set bit means the content is not shown as an image, so the default
        // style returns false here.
        return (style & NOT_SHOW_AS_IMAGE)==0;
    }

    public void setShowAsImage(boolean value){
        if (!value) {
            style |= NOT_SHOW_AS_IMAGE;
            } else {
            style &= ~NOT_SHOW_AS_IMAGE;
            }
    }

	/**
	 * 此属性表示单元格是否缺省显示。
	 * @return boolean
	 */
	public boolean isShowAsDefault() {
		return (style & NOT_SHOW_AS_DEFAULT) == 0;
	}

	/**
	 * 设置单元格是否缺省显示。
	 * @param value boolean
	 */
	public void setShowAsDefault(boolean value) {
		if (!value) {
			style |= NOT_SHOW_AS_DEFAULT;
		} else {
			style &= ~NOT_SHOW_AS_DEFAULT;
		}
	}

	public boolean isShowAsDownload() {
		return (style & NOT_SHOW_AS_DOWNLOAD) == 0;
	}

	public void setShowAsDownload(boolean value) {
		if (!value) {
			style |= NOT_SHOW_AS_DOWNLOAD;
		} else {
			style &= ~NOT_SHOW_AS_DOWNLOAD;
		}
	}
    
     public boolean isShowAsHTML(){
        return (style & NOT_SHOW_AS_HTML)==0;	
    }
     public void setShowAsHTML(boolean value){
        if (!value) {
            style|= NOT_SHOW_AS_HTML;
        } else {
            style &=~NOT_SHOW_AS_HTML;
        }
     }
    
	/**
	 * 获取XML.
	 * @param reader xml reader
	 */
	public void readXML(XMLableReader reader) {
		// Attributes are applied in order, so a later one overrides an earlier one that sets the
		// same bits. An absent attribute leaves its bits as they were, except for the adjust mode,
		// which the autoRowHeight step always sets.
		if (reader.isAttr()) {
			String adjustmode;
			if ((adjustmode = reader
					.getAttrAsString("autoAdjustRowHeight", null)) != null)  {
				// This older attribute numbers the modes the other way round: 0 maps to mode 3, 1
				// to 1 and 2 to 0, and other numbers change nothing. Text that is not a number
				// makes Integer.parseInt throw NumberFormatException.
				if (Integer.parseInt(adjustmode) == 0) {
					setAdjustMode(3);
				} else if (Integer.parseInt(adjustmode) == 1) {
					setAdjustMode(1);
				} else if (Integer.parseInt(adjustmode) == 2) {
					setAdjustMode(0);
				}
			}
			
			String autoRowHeight;
			// Boolean.valueOf gives true only for the text true, in any letter case, so any other
			// text counts as false. When autoRowHeight is false, a trueRowHeight of false gives
			// mode 0 and anything else gives mode 1. When autoRowHeight is absent or true, the
			// mode becomes 3.
			if ((autoRowHeight = reader.getAttrAsString("autoRowHeight", null)) != null
					&& !Boolean.valueOf(autoRowHeight).booleanValue()) {
				String trueRowHeight;
				if ((trueRowHeight = reader.getAttrAsString(
						"trueRowHeight", null)) != null
						&& !Boolean.valueOf(trueRowHeight).booleanValue()) {
					setAdjustMode(0);
				} else {
					setAdjustMode(1);
				}
			} else {
				setAdjustMode(3);
			}
			
			String adjustmodeValue;
			// Read after the two older attributes, so adjustmode takes precedence over both; it
			// must be an integer or parseInt throws.
			if ((adjustmodeValue = reader.getAttrAsString("adjustmode", null)) != null) {
				setAdjustMode(Integer.parseInt(adjustmodeValue));
			}
			
			String previewBackground;
			if ((previewBackground = reader.getAttrAsString("previewBackground",
					null)) != null) {
				setPreviewBackground(Boolean.valueOf(previewBackground).booleanValue());
			}
			
			String showAsDefault;
			if ((showAsDefault = reader.getAttrAsString("showAsDefault", null)) != null) {
				setShowAsDefault(Boolean.valueOf(showAsDefault).booleanValue());
			}
			
			String previewContent;
			if ((previewContent = reader
					.getAttrAsString("previewContent", null)) != null) {
				setPreviewContent(Boolean.valueOf(previewContent)
						.booleanValue());
			}
			
			String printBackground;
			if ((printBackground = reader.getAttrAsString("printBackground", null)) != null) {
				setPrintBackground(Boolean.valueOf(printBackground)
						.booleanValue());
			}
			
			String showAsDownload;
			if ((showAsDownload = reader.getAttrAsString("showAsDownload", null)) != null) {
				setShowAsDownload(Boolean.valueOf(showAsDownload)
						.booleanValue());
			}
			
			String printContent;
			if ((printContent = reader.getAttrAsString("printContent", null)) != null ) {
				setPrintContent(Boolean.valueOf(printContent).booleanValue());
			}
			
			String printZeroValue;
			if ((printZeroValue = reader.getAttrAsString("printZeroValue", null)) != null) {
				setPrintZeroValue(Boolean.valueOf(printZeroValue).booleanValue());
			}
	        if((previewContent=reader.getAttrAsString("showAsImage",null))!=null){
                setShowAsImage(Boolean.valueOf(previewContent).booleanValue());
            }
	        if((previewContent=reader.getAttrAsString("showAsHTML",null))!=null){
                setShowAsHTML(Boolean.valueOf(previewContent).booleanValue());
            }
	        
			String visible;
            // visible is read after previewContent and sets the same bit, so it wins when both are
            // present.
            if ((visible = reader.getAttrAsString("visible", null)) != null ) {
            	setPreviewContent(Boolean.valueOf(visible));
            }
		}
		// The two strings come from child elements; a null element value leaves the field
		// unchanged.
		if (reader.isChildNode()) {
			String tn = reader.getTagName();
			if (tn.equals("ToolTipText")) {
				String tooltipText;
				if ((tooltipText = reader.getElementValue()) != null) {
					setTooltipText(tooltipText);
				}
			} else if (reader.getTagName().equals("FileName")) {
				String fileName;
				if ((fileName = reader.getElementValue()) != null) {
					setFileName(fileName);
				}
			}
		}
	}

	/**
	 * 写入XML
	 * @param writer xml writer
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("CellGUIAttr");
		// Mode 3 and true for the content, background and zero flags are defaults, so they are
		// skipped. The show-as flags default to false and are written only when true.
		if (getAdjustMode() != 3) {
			writer.attr("adjustmode", getAdjustMode());
		}
		if (!isPreviewBackground()) {
			writer.attr("previewBackground", "false");
		}
		if (!isPreviewContent()) {
			writer.attr("previewContent", "false");
		}
		if (!isPrintBackground()) {
			writer.attr("printBackground", "false");
		}
		if (!isPrintContent()) {
			writer.attr("printContent", "false");
		}
		if (!isPrintZeroValue()) {
			writer.attr("printZeroValue", "false");
		}
		if (isShowAsDefault()) {
			writer.attr("showAsDefault", "true");
		}
		if (isShowAsDownload()) {
			writer.attr("showAsDownload", "true");
		}
		if (isShowAsImage()) {
			writer.attr("showAsImage", "true");
		}
		if (isShowAsHTML()) {
			writer.attr("showAsHTML", "true");
		} 


		// The tooltip and file name are written as child text elements, which readXML reads back
		// in its child-node branch.
		if (getTooltipText() != null) {
			writer.startTAG("ToolTipText").textNode(getTooltipText()).end();
		}
		if (getFileName() != null) {
			writer.startTAG("FileName").textNode(getFileName()).end();
		}

		writer.end();
	}

	/**
	 * 判断两个CellGUIAttr是否相等
	 * @param obj 待比较的CellGUIAttr
	 * @return 若相等则返回true，否则返回false
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof CellGUIAttr)) {
			return false;
		}
		CellGUIAttr attr = (CellGUIAttr) obj;
		// Comparing style checks every flag and the adjust mode at once.
		return (this.style == attr.style)
				&& (ComparatorUtils.equals(tooltipText, attr.tooltipText))
				&& (ComparatorUtils.equals(fileName, attr.fileName));
	}

	/**
	 * Overrides clone.
	 * @return Object clone
	 * @throws CloneNotSupportedException 异常
	 */
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies style and the two String references; Strings cannot change, so the
		// copy is independent of this instance.
		return (CellGUIAttr) super.clone();
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
