/*
 * Holds one series' general style: alpha, border and background, plus an optional shadow and outer
 * glow. Most accessors delegate to the nested attribute objects. A condition result can swap out
 * the three attribute objects. readXML accepts nested attribute elements, flat
 * Background/Border/Alpha tags and an inner GI element that carries the shadow and glow. clone
 * copies every part deeply, so the copy can be changed without touching the original.
 */
package com.fr.chart.attr;

import com.fr.base.XMLable;
import com.fr.base.background.Background;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.condition.AttrAlpha;
import com.fr.chart.condition.AttrBackground;
import com.fr.chart.condition.AttrBorder;
import com.fr.chart.condition.ConditionCollection;
import com.fr.data.condition.Result;

import java.awt.Color;

public class GeneralInfo implements XMLable, GlyphChangeStyle4Condition {
	private static final long serialVersionUID = 810327482099522620L;
	public static final String XML_TAG = "GI";
	//系列属性
	private AttrAlpha seriesAttrAlpha;                       //系列透明度
	private AttrBorder seriesAttrBorder;                     //系列边框属性
	private AttrBackground seriesAttrBackground;             //系列背景属性
	private Shadow shadow = null;                            //阴影
	private OuterLight outerLight = null;                    //外发光

	/**
	 * All three attribute objects are created up front, so the delegating getters and setters have
	 * an object to work on; shadow and outer glow stay null, meaning none.
	 */
	public GeneralInfo() {
		this.seriesAttrAlpha = new AttrAlpha();
		this.seriesAttrBorder = new AttrBorder();
		this.seriesAttrBackground = new AttrBackground();
	}

	/**
	 * Builds the three attribute objects from plain values; shadow and glow stay null.
	 */
	public GeneralInfo(Background background, Color borderColor, int borderStyle, float alpha) {
		this.seriesAttrBackground = new AttrBackground(background);
		this.seriesAttrBorder = new AttrBorder(borderColor, borderStyle);
		this.seriesAttrAlpha = new AttrAlpha(alpha);
	}


	/**
	 * Delegates to the background part, which must be non-null here.
	 */
	public Background getBackground() {
		return this.seriesAttrBackground.getSeriesBackground();
	}

	public void setBackground(Background seriesBackground) {
		this.seriesAttrBackground.setSeriesBackground(seriesBackground);
	}

	public int getBorderStyle() {
		return this.seriesAttrBorder.getBorderStyle();
	}

	/**
	 * Setters change the current part object in place, so the new value lasts only until that part
	 * is replaced by readXML or by a condition.
	 */
	public void setBorderStyle(int borderStyle) {
		this.seriesAttrBorder.setBorderStyle(borderStyle);
	}

	public Color getBorderColor() {
		return this.seriesAttrBorder.getBorderColor();
	}

	public void setBorderColor(Color borderColor) {
		this.seriesAttrBorder.setBorderColor(borderColor);
	}

	public float getAlpha() {
		return this.seriesAttrAlpha.getAlpha();
	}

	public void setAlpha(float alpha) {
		this.seriesAttrAlpha.setAlpha(alpha);
	}

    /**
     * The round-border flag is stored on the border part too.
     */
    public void setRoundBorder(boolean isRoundBorder) {
        this.seriesAttrBorder.setRoundBorder(isRoundBorder);
    }
    
    public boolean isRoundBorder() {
        return this.seriesAttrBorder.isRoundBorder();
    }

	/**
	 * 获取阴影
	 * @return 阴影
	 */
	public Shadow getShadow() {
		return shadow;
	}

	/**
	 * 设置阴影
	 * @param shadow 阴影
	 */
	public void setShadow(Shadow shadow) {
		this.shadow = shadow;
	}

	/**
	 * 设置外发光
	 * @param outerLight 外发光
	 */
	public void setOutLight(OuterLight outerLight) {
		this.outerLight = outerLight;
	}

	/**
	 * 获取外发光
	 * @return 外发光
	 */
	public OuterLight getOutLight() {
		return this.outerLight;
	}


	/**
	 * Only alpha, background and border are replaced by the condition results; shadow and outer
	 * glow are kept as they are.
	 */
	@Override
	public void changeStyleFromCondition(ConditionCollection conditionCollection,
			Result value) {
		//系列属性条件改变
		seriesAttrAlpha = (AttrAlpha)conditionCollection.getDataSeriesCondition(AttrAlpha.class ,value);
		seriesAttrBackground = (AttrBackground)conditionCollection.getDataSeriesCondition(AttrBackground.class ,value);
		seriesAttrBorder = (AttrBorder)conditionCollection.getDataSeriesCondition(AttrBorder.class ,value);
	}

	/**
	 * GI相等函数
	 *
	 * @param obj 比较对象
	 * @return 是否相等
	 */
	public boolean equals(Object obj) {
		// Unlike the condition update, equality also compares shadow and outer glow.
		return obj instanceof GeneralInfo
				&& ComparatorUtils.equals(((GeneralInfo) obj).seriesAttrBackground, this.seriesAttrBackground)
				&& ComparatorUtils.equals(((GeneralInfo) obj).seriesAttrAlpha, this.seriesAttrAlpha)
				&& ComparatorUtils.equals(((GeneralInfo) obj).seriesAttrBorder, this.seriesAttrBorder)
				&& ComparatorUtils.equals(((GeneralInfo) obj).shadow, this.shadow)
				&& ComparatorUtils.equals(((GeneralInfo) obj).outerLight, this.outerLight);

	}

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // These checks use endsWith and are separate ifs, so any tag ending in the attribute
            // class name is read as that part. "Background" does not end in "AttrBackground", so
            // it falls through to the flat branch below.
            if (tagName.endsWith("AttrAlpha")) {
                this.seriesAttrAlpha = (AttrAlpha) reader.readXMLObject(new AttrAlpha());
            }

            if (tagName.endsWith("AttrBackground")) {
                this.seriesAttrBackground = (AttrBackground) reader.readXMLObject(new AttrBackground());
            }

            if (tagName.endsWith("AttrBorder")) {
                this.seriesAttrBorder = (AttrBorder) reader.readXMLObject(new AttrBorder());
            }

            // The flat tags set values on the existing parts through the setters, with defaults of
            // style 0, black and alpha 1.
            if (tagName.equals("Background")) {
                this.setBackground(BaseXMLUtils.readBackground(reader));
            } else if (tagName.equals("Border")) {
                setBorderStyle(reader.getAttrAsInt("style", 0));
                setBorderColor(reader.getAttrAsColor("color", Color.black));
            } else if (tagName.equals("Alpha")) {
                setAlpha(reader.getAttrAsFloat("value", 1f));
            } else if (tagName.equals(XML_TAG)) {
                // Shadow and outer glow inside GI are this object's own (a Plot reads its series
                // shadow and glow from tags of the same names after GI); the other children go on
                // to readXML as before.
                reader.readXMLObject(new XMLReadable() {
                    // Only a Shadow or OuterLight child is kept by this object; any other child
                    // node is passed back to the outer readXML.
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode() && reader.getTagName().equals(Shadow.XML_TAG)) {
                            shadow = (Shadow) reader.readXMLObject(new Shadow());
                        } else if (reader.isChildNode() && reader.getTagName().equals(OuterLight.XML_TAG)) {
                            outerLight = (OuterLight) reader.readXMLObject(new OuterLight());
                        } else if (!reader.isAttr()) {
                            GeneralInfo.this.readXML(reader);
                        }
                    }
                });
            }
        }
    }

    /**
     * Background, border and alpha are written first, then outer glow and shadow, all inside the
     * GI tag. The glow and shadow therefore come back through the GI branch of readXML.
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);

        if (this.seriesAttrBackground != null) {
            this.seriesAttrBackground.writeXML(writer);
        }
        if (this.seriesAttrBorder != null) {
            this.seriesAttrBorder.writeXML(writer);
        }
        if (this.seriesAttrAlpha != null) {
            this.seriesAttrAlpha.writeXML(writer);
        }
        if (outerLight != null) {
            // Written only when set, so a missing element means no outer glow.
            this.outerLight.writerXML(writer);
        }
        if (shadow != null) {
            this.shadow.writerXML(writer);
        }

        writer.end();
    }

	/**
	 * Each non-null part is cloned on its own, so the copy and the original share no part objects.
	 */
	public Object clone() throws CloneNotSupportedException {
		GeneralInfo ri = (GeneralInfo) super.clone();
		if (this.seriesAttrBackground != null) {
			ri.seriesAttrBackground = (AttrBackground) this.seriesAttrBackground.clone();
		}
		if (this.seriesAttrAlpha != null) {
			ri.seriesAttrAlpha = (AttrAlpha) this.seriesAttrAlpha.clone();
		}
		if (this.seriesAttrBorder != null) {
			ri.seriesAttrBorder = (AttrBorder) this.seriesAttrBorder.clone();
		}
		if (shadow != null) {
			ri.shadow = (Shadow) this.shadow.clone();
		}
		if (outerLight != null) {
			ri.outerLight = (OuterLight) this.outerLight.clone();
		}

		return ri;
	}

	/**
	 * Only non-null parts are added; the outer glow uses the key "outLight".
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		if (seriesAttrAlpha != null) {
			jo.put("seriesAttrAlpha", seriesAttrAlpha.toJSONObject());
		}
		if (seriesAttrBorder != null) {
			jo.put("seriesAttrBorder", seriesAttrBorder.toJSONObject());
		}
		if (seriesAttrBackground != null) {
			jo.put("seriesAttrBackground", seriesAttrBackground.toJSONObject());
		}
		if (shadow != null) {
			jo.put("shadow", shadow.toJSONObject());
		}
		if (outerLight != null) {
			jo.put("outLight", outerLight.toJSONObject());
		}
		return jo;
	}
}
