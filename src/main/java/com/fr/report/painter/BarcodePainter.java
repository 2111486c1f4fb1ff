/*
 * Draws a barcode for a stored text string into a report cell's Graphics, centred in the given
 * width and height, and saves or loads that text and a BarcodeAttr as XML. The text is kept only
 * when it passes a filter that depends on barcodeAttr's type, so the attribute must be set before
 * the text. paint asks BarCodeUtils for a BarcodeImpl built from this painter, applies the style's
 * font (scaled by resolution) and colours to it, draws it, and restores the Graphics font even
 * when BarcodeException is thrown.
 */
package com.fr.report.painter;

import com.fr.base.AbstractPainter;
import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.StringUtils;
import com.fr.base.Style;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.cellElement.BarcodeAttr;
import com.fr.report.core.barcode.BarCodeUtils;
import com.fr.report.core.barcode.BarcodeException;
import com.fr.report.core.barcode.BarcodeImpl;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * 条形码绘制函数
 *
 */
public class BarcodePainter extends AbstractPainter  {
	
	private String text=null;
	
	private BarcodeAttr barcodeAttr;//存放该条码模板的属性
	
	/**
	 * BarcodePainter
	 */
	public BarcodePainter() {
		
	}
	
	/**
	 * BarcodePainter
	 */
	public BarcodePainter(BarcodeAttr barcodeAttr,String text) {
		super();
		this.barcodeAttr = barcodeAttr;
		// barcodeAttr is assigned first because setText reads its type when the text contains
		// Chinese characters.
		this.setText(text);
	}

	
	/**
	 * 返回Barcode模板的属性
	 * @return
	 */
	public BarcodeAttr getBarcodeAttr() {
		return barcodeAttr;
	}

	
	/**
	 * 设置Barcode模板的属性
	 * @param barcodeAttr
	 */
	public void setBarcodeAttr(BarcodeAttr barcodeAttr) {
		this.barcodeAttr = barcodeAttr;
	}



	/**
	 * 返回条形码的原字符串
	 * @return
	 */
	public String getText() {
		return this.text;
	}
	
	/**
	 * 设置条形码的原字符串
	 * @param text
	 */
	public void setText(String text) {
		// Text with Chinese characters is dropped (text becomes null) unless the barcode type is
		// 16; getType is only called when containChinese is true.
		if(StringUtils.containChinese(text) && barcodeAttr.getType()!= 16){//判断是否含有中文并且BarCode类型不是16
			this.text = null;
		}else{
			this.text = text;
		}
	}

	/**
	 * 将条形码绘制到一个图形上
	 * @param g 目标Graphics
	 * @param width 宽度
	 * @param height 高度
	 * @param resolution 转换分辨率
	 * @param style 绘制的图象或文本的渲染风格
	 */
	public void paint(Graphics g, int width, int height, int resolution,
			Style style) {

		// A null text, whether never set or rejected by setText, paints nothing.
		if(text == null) {
			return;
		}
				
		Font tmpFont = g.getFont();		
		
		try {
			
			BarcodeImpl barcodeImpl = BarCodeUtils.getBarcodeImpl(this);
			
			// 设置显示文字的默认字体和大小
			Font scaledFont;
			if (style.getFRFont()!= null) {
				Font font = style.getFRFont();
				// Font sizes are in points, so they are scaled by resolution/72: a 9pt font at
				// resolution 96 becomes 12.
				scaledFont = font.deriveFont(font.getSize2D() * resolution / 72f);
				barcodeImpl.setFont(scaledFont);
				g.setFont(scaledFont);				
				barcodeImpl.setForeground(style.getFRFont().getForeground());
			} else {
				// Without a style font, only the Graphics gets the scaled default font; the
				// BarcodeImpl keeps its own font and foreground.
				Font font = FRFont.getInstance();
				scaledFont = font.deriveFont(font.getSize2D() * resolution / 72f);
				g.setFont(scaledFont);
			}

			Background background = style.getBackground();
			if (background != null && background instanceof ColorBackground) {
				barcodeImpl.setBackground(((ColorBackground) background).getColor());
			}
			
			// Centres the barcode: a width of 200 and a barcode width of 150 give an x offset of
			// 25.
			double tmpX = (width - barcodeImpl.getWidth()) / 2;
			double tmpY = (height - barcodeImpl.getHeight()) / 2;
			
			barcodeImpl.draw((Graphics2D)g, (int)tmpX, (int)tmpY);
			
		} catch (BarcodeException e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}	finally{
			// Restores the caller's font whether drawing succeeded or a BarcodeException was
			// logged.
			g.setFont(tmpFont);
		}
			
	}
	
	/**
	 * toString函数
	 * @return "" 
	 */
	public String toString(){
		
		return "";
	}
	
	/**
     * 产生一个副本
     */
    public Object clone() throws CloneNotSupportedException{
    	
        return super.clone();
    }

	/**
	 * 输出XML函数
	 * @param writer 输出列表
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("XMLable");
		super.writeXML(writer);
		writer.startTAG("BarCodeText")
		.attr("barcodeText", this.text).end();
				
		//增加barcodeattr
		barcodeAttr.writeXML(writer);
		writer.end();

	}

	/**
	 *读取XML函数
	 * @param reader
	 */
	public void readXML(XMLableReader reader) {

		if(reader.isChildNode()){
			String name = reader.getTagName();
			if ("BarCodeText".equalsIgnoreCase(name)) {
				String tmpText;
				// The field is assigned directly, so the Chinese-text check in setText does not
				// apply to text read from XML, and a missing attribute keeps the previous text.
				if((tmpText= reader.getAttrAsString("barcodeText", null)) != null){
					text = tmpText;
				}
			}else if("BarcodeAttr".equalsIgnoreCase(name)){
				// Each BarcodeAttr child replaces the attribute object with a fresh one that reads
				// its own XML.
				barcodeAttr = new BarcodeAttr();
				barcodeAttr.readXML(reader);
			}
		}
	}

}
