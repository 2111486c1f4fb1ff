/*
 * Extends Button with a "custom style" mode that carries three backgrounds for the idle, hover and
 * pressed states, a font, a toggle flag and a group name. The isCustomStyle flag decides the xtype
 * ("freebutton" or "button") and whether the widget may be resized. It also decides whether
 * background and icon keys reach the JSON config, while font, toggle and group keys are emitted in
 * either mode. readXML and writeXML share the tags initial, over, click, FRFont, isCustomType,
 * isToggle and group. Reading an "initial" background switches custom style on even if no
 * isCustomType tag follows.
 */
package com.fr.form.ui;

import com.fr.base.FRFont;
import com.fr.base.Icon;
import com.fr.base.StringUtils;
import com.fr.base.background.Background;
import com.fr.base.background.ImageBackground;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.script.Calculator;
import com.fr.util.Utils;
import com.fr.web.BaseHTMLWriterUtils;
import com.fr.web.Repository;

/**
 * 自由定义按钮
 */
public class FreeButton extends Button {

    /**
     * Set only through setButtonSize from the initial image's pixel size; both stay 0 until an
     * image with known positive dimensions is assigned, and neither is written to XML.
     */
    private int buttonWidth, buttonHeight;

    /**
     * 自定义按钮的默认背景色
     */
    protected Background initialBackground;

    /**
     * 自定义按钮的移动到按钮上的背景色
     */
    protected Background overBackground;

    /**
     * 自定义按钮按下时的背景色
     */
    protected Background clickBackground;

    protected FRFont font;

    protected boolean toggle; // 是否实现类似toggle弹出效果

    protected String group;

    /**
     * Drives getXType, resizeAble and the style keys in createJSONConfig.
     */
    protected boolean isCustomStyle;

    public FreeButton() {
    }

    public FreeButton(String text) {
        super(text);
    }

    /**
     * Copies the basic Button fields and re-adds each listener in order; the custom-style fields
     * keep their defaults, so the copy starts in plain button mode.
     */
    public FreeButton(Button btn) {
        this.text = btn.text;
        this.widgetName = btn.widgetName;
        this.disabled = btn.disabled;
        this.invisible = btn.invisible;
        this.hotkeys = btn.hotkeys;
        this.iconName = btn.iconName;

        for (int i = 0; i < btn.getListenerSize(); i++) {
            this.addListener(btn.getListener(i));
        }
    }

    /**
     * 控件类型
     *
     * @return 返回控件类型
     */
    @Override
    public String getXType() {
        if (isCustomStyle) {
            return "freebutton";
        }
        return "button";
    }

    public FreeButton getCustomButton() {
        return this;
    }

    /**
     * Copies only the visual fields; isCustomStyle, text and the stored button size are left as
     * they are, and no property change is fired.
     */
    public void setCustomButton(FreeButton button) {
        this.initialBackground = button.initialBackground;
        this.overBackground = button.overBackground;
        this.clickBackground = button.clickBackground;
        this.iconName = button.iconName;
        this.font = button.font;
        this.toggle = button.toggle;
        this.group = button.group;
    }

    public void setCustomStyle(boolean isCustomStyle) {
        this.isCustomStyle = isCustomStyle;
        firePropertyChange();
    }

    public boolean isCustomStyle() {
        return isCustomStyle;
    }

    /*
     * 获取初始背景色
     */
    public Background getInitialBackground() {
        return this.initialBackground;
    }

    /**
     * 设置初始背景色
     *
     * @param initialBackground 初场背景色
     */
    public void setInitialBackground(Background initialBackground) {
        this.initialBackground = initialBackground;
        // Image.getWidth(null) and getHeight(null) return -1 while the size is unknown, and
        // setButtonSize then ignores the values.
        if (initialBackground instanceof ImageBackground && ((ImageBackground) initialBackground).getImage() != null) {
            setButtonSize(((ImageBackground) initialBackground).getImage().getWidth(null),
                    ((ImageBackground) initialBackground).getImage().getHeight(null));
        }
        firePropertyChange();
    }

    private void setButtonSize(int buttonWidth, int buttonHeight) {
        // Both sides must be positive, or the previous size is kept; for example 80 by -1 leaves
        // the size unchanged.
        if (buttonWidth > 0 && buttonHeight > 0) {
            this.buttonWidth = buttonWidth;
            this.buttonHeight = buttonHeight;
        }
    }

    @Override
    public boolean resizeAble() {
        // A custom-styled button keeps a fixed size, so it reports itself as not resizable.
        return !isCustomStyle();
    }


    /**
     * 获取鼠标移动到按钮背景色
     *
     * @return 背景色
     */
    public Background getOverBackground() {
        return this.overBackground;
    }

    /**
     * 设置鼠标移动到按钮背景色
     *
     * @param overBackground 背景色
     */
    public void setOverBackground(Background overBackground) {
        // Unlike setInitialBackground, this fires no property change and does not touch the button
        // size.
        this.overBackground = overBackground;
    }

    /**
     * 鼠标按下按钮时的背景色
     *
     * @return 背景色
     */
    public Background getClickBackground() {
        return this.clickBackground;
    }

    /**
     * 鼠标按下按钮时的背景色
     *
     * @param clickBackground 背景色
     */
    public void setClickBackground(Background clickBackground) {
        this.clickBackground = clickBackground;
    }

    public int getButtonWidth() {
        return buttonWidth;
    }

    public int getButtonHeight() {
        return buttonHeight;
    }

    public FRFont getFont() {
        return font;
    }

    public void setFont(FRFont font) {
        this.font = font;
        firePropertyChange();
    }

    public boolean isToggle() {
        return toggle;
    }

    public void setToggle(boolean toggle) {
        this.toggle = toggle;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    @Override
    public JSONObject createJSONConfig(Object ob, Repository repository, Calculator parentCal) throws JSONException {
        JSONObject jo = super.createJSONConfig(ob, repository, parentCal);

        // Background and icon keys are only sent in custom mode; any null background is simply
        // left out.
        if (isCustomStyle) {
            jo.put("isCustomStyle", this.isCustomStyle);
            if (initialBackground != null) {
                jo.put("initial", BaseHTMLWriterUtils.jsonBackground(initialBackground, repository));
            }
            if (overBackground != null) {
                jo.put("over", BaseHTMLWriterUtils.jsonBackground(overBackground, repository));
            }
            if (clickBackground != null) {
                jo.put("click", BaseHTMLWriterUtils.jsonBackground(clickBackground, repository));
            }

            // The icon is sent as an image background; when the lookup throws
            // CloneNotSupportedException, the "icon" key is omitted and the rest of the config is
            // still returned.
            if(iconName != null) {
                try {
                    Icon icon = WidgetManager.getInstance().getIconManager().getIcon(iconName);
                    jo.put("icon", BaseHTMLWriterUtils.jsonBackground(new ImageBackground(icon.getImage()), repository));
                } catch (CloneNotSupportedException e) {

                }
            }
        }

        // The font keys follow the same mapping as Label: bold becomes weight 600, and the size is
        // converted with the repository's resolution.
        if (font != null) {
            jo.put("decoration", Label.decorationStr(font));
            jo.put("color", Utils.javaColorToCSSColor(font.getForeground()));
            jo.put("fontsize", font.getShowSize(repository.getResolution()));
            if (font.isBold()) {
                jo.put("fontweight", "600");
            }
            if (font.isItalic()) {
                jo.put("fontstyle", "italic");
            }
            if (StringUtils.isNotEmpty(font.getFontName())) {
                jo.put("fontfamily", font.getFontName());
            }

        }
        // isToggle is always present; group is present only when it is non-empty.
        jo.put("isToggle", this.toggle);
        if (StringUtils.isNotEmpty(this.group)) {
            jo.put("group", this.group);
        }
        return jo;
    }

    /**
     * Wraps the reader in a one-off XMLObject that keeps a parsed "Background" child; if no such
     * child exists, the result is null.
     */
    public Background readBackground(XMLableReader reader) {
        XMLObject xmlo = new XMLObject(null) {
            public void readXML(XMLableReader reader) {
                if (reader.isChildNode()) {
                    if ("Background".equals(reader.getTagName())) {
                        obj = BaseXMLUtils.readBackground(reader);
                    }
                }
            }
        };
        reader.readXMLObject(xmlo);
        return (Background) xmlo.getObject();
    }

    @Override
    public void readXML(XMLableReader reader) {
        // The superclass reads the shared Button state first; this method then handles only the
        // child tags specific to this class.
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("initial")) {
                // Goes through the setter so that an image background also sets the button size;
                // reading this tag alone is enough to turn custom style on.
                setInitialBackground(readBackground(reader));
                isCustomStyle = true;
            } else if (tagName.equals("over")) {
                this.overBackground = readBackground(reader);
            } else if (tagName.equals("click")) {
                this.clickBackground = readBackground(reader);
            } else if (tagName.equals("FRFont")) {
                this.font = BaseXMLUtils.readFRFont(reader);
                // Files older than that XML version stored font sizes on a larger scale, so they
                // are reduced to three quarters, for example 16 becomes 12.
                if (!reader.getXMLVersion().isAfterREPORT_REFECT_FOR65_6_XML_VERSION()) {
                    this.font = this.font.applySize(this.font.getSize() * 3 / 4);
                }
            } else if (tagName.equals("isToggle")) {
                this.toggle = reader.getAttrAsBoolean("isToggle", false);
            } else if (tagName.endsWith("isCustomType")) {
                this.isCustomStyle = reader.getAttrAsBoolean("isCustomType", false);
            } else if (tagName.equals("group")) {
                this.group = reader.getAttrAsString("group", null);
            } else if (tagName.equals("text")) {
                this.text = reader.getAttrAsString("text", null);
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // Only non-default values are written: isCustomType and isToggle only when true, and group
        // only when non-empty, which match the false and null defaults used by readXML.
        super.writeXML(writer);
        if (initialBackground != null) {
            writer.startTAG("initial");
            BaseXMLUtils.writeBackground(writer, initialBackground);
            writer.end();
        }
        if (overBackground != null) {
            writer.startTAG("over");
            BaseXMLUtils.writeBackground(writer, overBackground);
            writer.end();
        }
        if (clickBackground != null) {
            writer.startTAG("click");
            BaseXMLUtils.writeBackground(writer, clickBackground);
            writer.end();
        }
        if (font != null) {
            BaseXMLUtils.writeFRFont(writer, this.font);
        }

        if (isCustomStyle) {
            writer.startTAG("isCustomType").attr("isCustomType", this.isCustomStyle).end();
        }
        if (toggle) {
            writer.startTAG("isToggle").attr("isToggle", this.toggle).end();
        }
        if (StringUtils.isNotEmpty(group)) {
            writer.startTAG("group").attr("group", group).end();
        }
    }

    @Override
    public boolean equals(Object obj) {
        // isCustomStyle and the button size take no part in equality.
        if (obj == null || !(obj instanceof FreeButton)) {
            return false;
        }

        return super.equals(obj)
                && ComparatorUtils.equals(this.initialBackground, ((FreeButton) obj).initialBackground)
                && ComparatorUtils.equals(this.overBackground, ((FreeButton) obj).overBackground)
                && ComparatorUtils.equals(this.clickBackground, ((FreeButton) obj).clickBackground)
                && ComparatorUtils.equals(this.font, ((FreeButton) obj).font)
                && ComparatorUtils.equals(this.text, ((FreeButton) obj).text)
                && this.toggle == ((FreeButton) obj).toggle
                && ComparatorUtils.equals(this.group, ((FreeButton) obj).group);
    }
}
