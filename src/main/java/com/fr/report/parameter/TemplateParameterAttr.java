/*
 * Holds a template's parameter settings: panel visibility, delayed display, popup or embedded
 * position, alignment, background, title, the panel itself and the parameter list. readXML fills
 * these from one child element per call, writeXML emits them in a fixed order, and clone
 * deep-copies the panel and every parameter. Parameters added through addParameter are kept unique
 * by name.
 */
package com.fr.report.parameter;

import com.fr.base.Inter;
import com.fr.base.Parameter;
import com.fr.base.XMLable;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 模板参数属性:( Parameter, ParameterUI, 其它参数属性)
 */
public class TemplateParameterAttr implements XMLable {
    //popuPosition值
    public static final int POPUP = 0; //弹出模式.
    /**
     * Value for windowPosition; POPUP is the other one.
     */
    public static final int EMBED = 1; //内嵌模式.

    protected boolean delayPlaying = true; //是否延迟播放
    protected boolean showWindow = true; //是否显示参数面板

    protected int windowPosition = EMBED;

    //面板对齐方式
    public static final int LEFTPOSITION = 0;
    public static final int CENTERPOSITION = 1;
    public static final int RIGHTPOSITION = 2;
    /**
     * Starts as LEFTPOSITION, but readXML uses CENTERPOSITION when the align attribute is absent.
     */
    protected int align = LEFTPOSITION;

    /**
     * Light gray default; writeXML leaves out the Background element while the background equals
     * this color, so a reload keeps this default.
     */
    protected Background background = ColorBackground.getInstance(new Color(238, 238, 238)); //参数背景

    protected ParameterUI parameterUI = null;
    /**
     * Untyped list whose elements are always cast to Parameter by the getters, writer and clone.
     */
    protected java.util.List parameters = new ArrayList();

    /**
     * Default title is the localized text for the Parameter key, fixed when the object is built.
     */
    protected String parameterWindowTitle = Inter.getLocText("Parameter");

    /**
     * 获取参数面板的标题
     */
    public String getParameterWindowTitle() {
        return parameterWindowTitle;
    }

    /**
     * 设置参数面板的标题
     */
    public void setParameterWindowTitle(String parameterWindowTitle) {
        this.parameterWindowTitle = parameterWindowTitle;
    }

    /**
     * 是否显示参数面板
     *
     * @return 是否显示参数面板
     */
    public boolean isShowWindow() {
        return showWindow;
    }

    /**
     * 设置是否显示参数面板
     *
     * @param showWindow 是否显示参数面板
     */
    public void setShowWindow(boolean showWindow) {
        this.showWindow = showWindow;
    }

    /**
     * 延迟播放
     *
     * @return 参数面版是否可延迟播放
     */
    public boolean isDelayPlaying() {
        return delayPlaying;
    }

    /**
     * 设置参数面板能否延迟播放
     *
     * @param delayPlaying 是否延迟播放
     */
    public void setDelayPlaying(boolean delayPlaying) {
        this.delayPlaying = delayPlaying;
    }

    /**
     * 获取参数面板位置类型
     */
    public int getWindowPosition() {
        return windowPosition;
    }

    /**
     * 设置参数面板位置类型(弹出或内嵌)
     *
     * @param windowPosition int(内嵌或弹出)
     */
    public void setWindowPosition(int windowPosition) {
        this.windowPosition = windowPosition;
    }

    /**
     * 设置参数面板对齐的方式
     *
     * @param align 左对齐 中间对齐 右对齐
     */
    public void setAlign(int align) {
        this.align = align;
    }

    /**
     * 参数面板对齐的方式
     *
     * @return 左对齐 中间对齐 右对齐
     */
    public int getAlign() {
        return align;
    }


    /**
     * 获取参数面板
     */
    public ParameterUI getParameterUI() {
        return parameterUI;
    }

    /**
     * 设置参数面板
     *
     * @param parameterUI 指定的参数面板
     */
    public void setParameterUI(ParameterUI parameterUI) {
        this.parameterUI = parameterUI;
    }


    /**
     * 添加一个参数
     *
     * @param parameter 指定的参数
     */
    public void addParameter(Parameter parameter) {
        // Skips the parameter when one with the same name is already listed, so the list keeps at
        // most one entry per name added here.
        if (hasParameter(parameter)) {
            return;
        }

        parameters.add(parameter);
    }

    /**
     * Compares by name only, calling equals on the argument's name, so that name must not be null;
     * a listed parameter with a null name just never matches.
     */
    private boolean hasParameter(Parameter parameter) {
        Parameter[] parameters = getParameters();
        for (int i = 0; i < parameters.length; i++) {
            if (parameter.getName().equals(parameters[i].getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 清除所有参数
     */
    public void clearParameters() {
        parameters.clear();
    }

    /**
     * 清除指定参数.
     *
     * @param parameter 指定的参数
     */
    public void clearParameter(Parameter parameter) {
        // Removes by the list's equals check on the Parameter object, not by name as addParameter
        // compares.
        parameters.remove(parameter);
    }

    /**
     * 获取参数
     *
     * @return 获得的参数
     */
    public Parameter[] getParameters() {
        // Returns a new array each call, so changing the array does not change the list, though
        // the Parameter objects are shared.
        return (Parameter[]) parameters.toArray(new Parameter[parameters.size()]);
    }

    /**
     * 返回参数面版背景
     *
     * @return 参数面板背景
     */
    public Background getBackground() {
        return background;
    }

    /**
     * 设置参数面板背景
     *
     * @param background 指定的背景
     */
    public void setBackground(Background background) {
        this.background = background;
    }


    /**
     * 读取
     *
     * @param reader reader
     */
    public void readXML(XMLableReader reader) {
        Object o = null;

        if (reader.isChildNode()) {
            String tagName = reader.getTagName();

            if ("Attributes".equals(tagName)) {
                // When the attribute is absent, readXML sets showWindow to false, which differs
                // from the field's true default.
                setShowWindow(reader.getAttrAsBoolean("showWindow", false));
                setDelayPlaying(reader.getAttrAsBoolean("delayPlaying", true));
                setWindowPosition(reader.getAttrAsInt("windowPosition", EMBED));
                setAlign(reader.getAttrAsInt("align", CENTERPOSITION));
            } else if (ParameterUI.XML_TAG.equals(tagName)) {
                // Only the current tag is read here; the old tag is handled by
                // ReportParameterAttr.
                setParameterUI((ParameterUI) BaseXMLUtils.readXMLable(reader));
            } else if ("PWTitle".equals(tagName)) {
                setParameterWindowTitle(reader.getElementValue());
            } else if ("Parameter".equals(tagName)) {
                parameters.add(BaseXMLUtils.readParameter(reader));
            } else if ("Parameters".equals(tagName)) {
                parameters.addAll(Arrays.asList(BaseXMLUtils.readParameters(reader)));
            } else if ("Background".equals(tagName)) {
                setBackground(BaseXMLUtils.readBackground(reader));
            }
        }
    }

    /**
     * generate xml file
     *
     * @param writer .
     */
    public void writeXML(XMLPrintWriter writer) {
        // Writes Attributes, then the title, then the panel, then each parameter in list order,
        // and last the background when it is not the default.
        writer.startTAG("Attributes")
                .attr("showWindow", showWindow)
                .attr("delayPlaying", delayPlaying)
                .attr("windowPosition", windowPosition)
                .attr("align", align)
                .end();
        writer.startTAG("PWTitle")
                .textNode(getParameterWindowTitle())
                .end();
        BaseXMLUtils.writeXMLable(writer, parameterUI, ParameterUI.XML_TAG);
        int size = parameters.size();
        for (int i = 0; i < size; i++) {
            BaseXMLUtils.writeParameter(writer, (Parameter) parameters.get(i));
        }
        // Builds a fresh default color and compares by equals, so a background equal to the
        // default gray is omitted, for example one set to the color 238, 238, 238.
        if (!ColorBackground.getInstance(new Color(238, 238, 238)).equals(background)) {
            BaseXMLUtils.writeBackground(writer, background);
        }
    }

    /**
     * 生成clone对象
     *
     * @return 返回clone的对象
     * @throws java.lang.CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so background and title stay shared with the
        // original while the panel and parameters are replaced below.
        TemplateParameterAttr tParaAttr = (TemplateParameterAttr) super.clone();
        if (parameterUI != null) {
            tParaAttr.parameterUI = (ParameterUI) parameterUI.clone();
        }
        // Uses a new list so that adding to or removing from the copy leaves the original's
        // parameters untouched.
        tParaAttr.parameters = new ArrayList();
        int size = parameters.size();
        for (int i = 0; i < size; i++) {
            tParaAttr.parameters.add(((Parameter) parameters.get(i)).clone());
        }
        return tParaAttr;
    }
}
