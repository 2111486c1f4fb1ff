/*
 * Converts the JSON description of a cell into report settings on an ADHOCCellElement: style,
 * highlight rules, sort order and data filter. setStyleFromJSON runs the private helpers in
 * sequence, each deriving a new Style from the previous one, and stores the final result back on
 * the element. Each of the other public setters acts only when its own key is present, so they can
 * be called in any order on the same element.
 */
package com.fr.report.adhoc;

import com.fr.base.FRFont;
import com.fr.base.StringUtils;
import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.TextFormat;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.data.condition.AbstractCondition;
import com.fr.data.condition.CommonCondition;
import com.fr.data.condition.ListCondition;
import com.fr.data.condition.ObjectCondition;
import com.fr.data.core.Compare;
import com.fr.report.ADHOCCellElement;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.core.DSColumn;
import com.fr.report.highlight.BackgroundHighlightAction;
import com.fr.report.highlight.DefaultHighlight;
import com.fr.report.highlight.FRFontHighlightAction;
import com.fr.report.highlight.Highlight;
import com.fr.report.highlight.HighlightGroup;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;

public class ADHOCUtils {

	/**
	 * 从 json 对象中提取出字体
	 * 
	 * @param jo
	 *            字体相关的json对象
	 * @param frFont
	 *            原有的font
	 * @return
	 * @throws JSONException
	 */
 
	private static FRFont parseFont(JSONObject jo, FRFont frFont) throws JSONException {
		// Each attribute is applied only when its key exists, and each apply call returns a new
		// font that replaces the local variable.
		if (jo.has("fontFamily")) {
			frFont = frFont.applyName(jo.getString("fontFamily"));
		}
		if (jo.has("fontSize")) {
			frFont = frFont.applySize((float) jo.getDouble("fontSize"));
		}
		if (jo.has("fontColor")) {
			// Color.decode reads strings such as "#FF0000" and throws NumberFormatException on
			// text it cannot parse.
			frFont = frFont.applyForeground(Color.decode(jo
					.getString("fontColor")));
		}

		// Weight and italic values are added, so 1 and 2 give 3. The style is applied even when
		// both keys are absent, so it then becomes 0 rather than keeping the font's previous
		// style.
		int fontStyle = 0;
		if (jo.has("fontWeight")) {
			fontStyle += jo.getInt("fontWeight");
		}
		if (jo.has("fontItalic")) {
			fontStyle += jo.getInt("fontItalic");
		}
		frFont = frFont.applyStyle(fontStyle);
		if (jo.has("underline")) {
			frFont = frFont.applyUnderline(jo.getInt("underline"));
		}
		if (jo.has("deleteline")) {
			frFont = frFont.applyStrikethrough(jo.getBoolean("deleteline"));
		}
		
		return frFont;
	}
	
	/**
	 * 从json对象提取Style的FONt属性
	 * @param jo
	 * @param style 原有的style
	 * @return
	 * @throws JSONException
	 */
	private static Style getFontStyleFromJSON(JSONObject jo, Style style)
			throws JSONException {
		FRFont frFont = style.getFRFont();
		frFont = parseFont(jo, frFont);
		return style.deriveFRFont(frFont); 
	}
	
	/**
	 * 从json对象提取出style的Background属性
	 * @param jo
	 * @param style 原有的style
	 * @return
	 * @throws JSONException
	 */
	private static Style getBackgroundStyleFromJSON(JSONObject jo, Style style)
		throws JSONException {
		if (jo.has("background")) {
			style = style.deriveBackground(ColorBackground.getInstance(Color.decode(jo
					.getString("background"))));
		}
		
		return style;
	}
	
	/**
	 * 从json对象提取出style的Border属性
	 * @param jo
	 * @param style 原有的style
	 * @return
	 * @throws JSONException
	 */
	private static Style getBorderStyleFromJSON(JSONObject jo, Style style)
		throws JSONException {
		if (jo.has("border")) {
			String border = jo.getString("border");
			// Sides are found by substring. For example, "top left" gives top and left width 1 and
			// bottom and right width 0, while the existing border colors are kept.
			boolean topFlag = (border.indexOf("top") > -1);
			boolean bottomFlag = (border.indexOf("bottom") > -1);
			boolean leftFlag = (border.indexOf("left") > -1);
			boolean rightFlag = (border.indexOf("right") > -1);
			style = style.deriveBorder(topFlag ? 1 : 0,
					style.getBorderTopColor(), bottomFlag ? 1 : 0,
					style.getBorderBottomColor(), leftFlag ? 1 : 0,
					style.getBorderLeftColor(), rightFlag ? 1 : 0, 
					style.getBorderRightColor());
		}
		
		return style;
	}
	
	/**
	 * 从json对象提取出style的 align属性
	 * @param jo
	 * @param style 原有的style
	 * @return
	 * @throws JSONException
	 */
	private static Style getAlignStyleFromJSON(JSONObject jo, Style style)
		throws JSONException {
		if (jo.has("align")) {
			String align = jo.getString("align");
			// left, right and center map to 2, 4 and 0; any other text leaves -1, which is still
			// passed on.
			int alignmentConstant = -1;
			if (align.equals("left")) {
				alignmentConstant = 2;
			} else if (align.equals("right")) {
				alignmentConstant = 4;
			} else if (align.equals("center")) {
				alignmentConstant = 0;
			}
			style = style.deriveHorizontalAlignment(alignmentConstant);
			
		}
		return style;
	}
	
	/**
	 * 从json对象提取出style的vertical-align属性
	 * @param jo
	 * @param style 源style
	 * @return
	 * @throws JSONException
	 */
	private static Style getVerticalAlignStyleFromJSON(JSONObject jo, Style style)
		throws JSONException {
		if (jo.has("vertical-align")) {
			String align = jo.getString("vertical-align");
			// top, middle and bottom map to 1, 0 and 3; any other text leaves -1, which is still
			// passed on.
			int alignmentConstant = -1;
			if (align.equals("top")) {
				alignmentConstant = 1;
			} else if (align.equals("middle")) {
				alignmentConstant = 0;
			} else if (align.equals("bottom")) {
				alignmentConstant = 3;
			}
			style = style.deriveVerticalAlignment(alignmentConstant);
		}
		return style;
	}
	
	public static Format parseFormat(JSONObject jo) throws JSONException {
		Format format = null;
		
		if (jo.has("format")) {
			JSONObject formatJSON = jo.getJSONObject("format");
			if (formatJSON.has("type")) {
				int type = formatJSON.getInt("type");
				// Type 1 to 4 gives a DecimalFormat, 5 or 6 a SimpleDateFormat and 7 the shared
				// TextFormat instance. Any other number, or a missing "format" or "type" key,
				// returns null.
				if (type > 0 && type < 8) {
					if (type < 5) {
						format = new DecimalFormat();
					} else if (type < 7) {
						format = new SimpleDateFormat();
					} else {
						format = TextFormat.getInstance();
					}
				}
				if (format != null) {
					String value = formatJSON.getString("value");
					// The pattern is applied only to the decimal and date formats; a TextFormat
					// ignores the value.
					if (value != null) {
						if (format instanceof DecimalFormat) {
							((DecimalFormat)format).applyPattern(value);
						} else if (format instanceof SimpleDateFormat) {
							((SimpleDateFormat)format).applyPattern(value);
						}
					}
				}
				
			}
			
		}
		
		return format;
	}
	
	private static Style getFormatStyleFromJSON(JSONObject jo, Style style)
	throws JSONException {
		// deriveFormat is called on every style update, with null when the JSON holds no usable
		// format.
		return style.deriveFormat(parseFormat(jo));
	}
	/**
	 * 从json对象提取style属性，并设置到element的style
	 * @param jo json对象
	 * @param ade adhoc cellelement对象
	 * @throws Exception 
	 */
	public static void setStyleFromJSON(JSONObject jo, ADHOCCellElement ade) throws Exception {
		
		// 设置style
		Style style = ade.getStyle();
		// The font step always rederives the font, because parseFont resets the style flags. The
		// other helpers return the style unchanged when their keys are missing.
		style = getFontStyleFromJSON(jo, style);
		style = getBackgroundStyleFromJSON(jo, style);
		style = getBorderStyleFromJSON(jo, style);
		style = getAlignStyleFromJSON(jo, style);
		style = getVerticalAlignStyleFromJSON(jo, style);
		style = getFormatStyleFromJSON(jo, style);
		
		ade.setStyle(style);
	}
	
	/**
	 * 从json对象提取出高亮控制，并设置到adhoc cellelement中
	 * @param jo
	 * @param ade adhoc cellelement 对象
	 * @throws JSONException
	 */
	public static void setHighlightGroupFromJSON(JSONObject jo, ADHOCCellElement ade) throws JSONException {
		
		if (jo.has("condition")) {
			JSONArray ja = jo.getJSONArray("condition");
			// Each array entry yields one highlight at the same index. An entry without "style"
			// stays a highlight with no actions and no condition.
			Highlight[] highlights = new Highlight[ja.length()];
			for (int i = 0; i < ja.length(); i++) {
				JSONObject dataJSON = ja.getJSONObject(i);
				DefaultHighlight highlight = new DefaultHighlight();
				if (dataJSON.has("style")) {
					JSONObject styleJSON = dataJSON.getJSONObject("style");
					// 构造一个字体的高亮设置
					FRFont frFont = parseFont(styleJSON, FRFont.getInstance());
					FRFontHighlightAction frFontAction = new FRFontHighlightAction(frFont, 0);
					highlight.addHighlightAction(frFontAction);
					// 构造一个背影的高亮设置
					if (styleJSON.has("background")) {
						BackgroundHighlightAction bhAction = new BackgroundHighlightAction(ColorBackground.getInstance(Color.decode(styleJSON.getString("background"))),
						        0);
						highlight.addHighlightAction(bhAction);
					}
					// 构造一个条件
					Compare comp = new Compare(dataJSON.getInt("op"), dataJSON.get("value"));
					highlight.setCondition(new ObjectCondition(comp));
					
				}
				
				highlights[i] = highlight;
			}
			
			// The new group replaces any highlight group already on the element.
			ade.setHighlightGroup(new HighlightGroup(highlights));
			
		}
	}
	
	public static void setSortAttrFromJSON(JSONObject jo, ADHOCCellElement ade) throws JSONException {
		if (jo.has("sort")) {
			JSONObject sortJSON = jo.getJSONObject("sort");
			CellExpandAttr ca = ade.getCellExpandAttr();
			if (ca != null) {
				// The client's sort type is shifted by one, so 0 becomes order 1. Nothing happens
				// when the element has no expand attribute.
				ca.setOrder(sortJSON.getInt("sortType")+1);
				ca.setSortFormula(sortJSON.getString("formula"));
			}
		}
	}
	
	/**
	 * 从json对象设置过滤器信息
	 * @param jo json对象
	 * @param ade adhoc cellelement对象
	 * @throws Exception
	 */
	public static void setFilterAttrFromJSON(JSONObject jo, ADHOCCellElement ade) throws Exception {
		if (jo.has("filter")) {
			Object value = ade.getValue();
			JSONObject conditionJSON = jo.getJSONObject("filter");
			// Filters apply only to cells holding a DSColumn, and only when both "islist" and
			// "info" are given.
			if (value instanceof DSColumn) {
				if (conditionJSON.has("islist") && conditionJSON.has("info")) {
					boolean isList = conditionJSON.getBoolean("islist");
					String info = conditionJSON.getString("info");
					String fieldName = ((DSColumn)value).getColumnName();
					AbstractCondition ac = null;
					if (isList) {
						// In list mode, info is JSON array text. Each item becomes a condition on
						// the field with the fixed code 1, and all are collected in one
						// ListCondition.
						JSONArray infoArray = new JSONArray(info);
						ac = new ListCondition();
						for (int i = 0; i < infoArray.length(); i++) {
							CommonCondition cc = new CommonCondition(
									fieldName, 1,
									infoArray.get(i));
							((ListCondition) ac).addCondition(cc);
						}
					} else {
						Compare compare = null;
						if (StringUtils.isNotBlank(info)) {
							JSONObject compareJSON = new JSONObject(info);
							if (compareJSON.get("compare") != null) {
								compare = new Compare();
								compare.parseJSON(compareJSON.getJSONObject("compare"));
							}
							
						}
						// Blank info or a null compare entry leaves ac null, so the column's
						// condition is then set to null.
						if (compare != null) {
							ac = new CommonCondition(fieldName, compare);
						}
					}
					((DSColumn)value).setCondition(ac);
					
				}
				
			}
			
		}
	}
	
}
