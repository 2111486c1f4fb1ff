/*
 * Describes one link entry as a display name, a link target and an optional float position, and
 * renders it as an HTML list item, as a two-key map for templates, or as a Module XML element.
 * toModules joins an array of entries into consecutive li elements and adds a float style only
 * where position is non-empty. readXML and writeXML map name and src to same-named attributes on
 * the Module tag.
 */
package com.fr.web.platform.module;

import com.fr.base.StringUtils;
import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 模块.
 */
public class Module implements XMLable {
    /**
     * readXML and writeXML both match on this tag, so changing it stops previously written XML
     * from being read back.
     */
    public final static String XML_TAG = "Module";                 //标签名

    private String name;                  //模块名
    private String src;                 //模块链接
    /**
     * An empty string means no style; toModules writes the value unchanged as the CSS float value,
     * so "right" gives <li style='float:right'>.
     */
    private String position;         //位置, 用作li的float样式

    /**
     * 有默认值的构造函数.
     */
    public Module() {
        // The default has an empty src, so writeXML writes nothing for it until a src is set.
        this("No Title", "");
    }

    /**
     * 定义一个模块，包值name，src链接的构造函数.
     *
     * @param name 模块名
     * @param src  模块的链接
     */
    public Module(String name, String src) {
        // Position defaults to an empty string, so toModules emits a plain <li> for modules built
        // this way.
        this(name, src, "");
    }

    /**
     * 定义一个模块，包值name，src链接的构造函数.
     *
     * @param name     模块名
     * @param src      模块的链接
     * @param position 模块的位置
     */
    public Module(String name, String src, String position) {

        this.name = name;
        this.src = src;
        this.position = position;
    }

    /**
     * 得到模块名
     *
     * @return 模块名
     */
    public String getModuleName() {
        return name;
    }

    /**
     * 设置模块名
     *
     * @param name 模块名
     */
    public void setModuleName(String name) {
        this.name = name;
    }

    /**
     * 得到模块链接
     *
     * @return 模块链接
     */
    public String getSrc() {
        return src;
    }

    /**
     * 设置模块链接
     *
     * @param src 模块链接
     */
    public void setSrc(String src) {
        this.src = src;
    }


    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    /**
     * 局部编译所需要的模块, 以<a></a>的形式编译.
     *
     * @return 把模块编译成 <a></a>形式的字符串
     */
    public String toModule() {
        StringBuffer sb = new StringBuffer();

        // Position is not used here; src "a.html" with name "A" gives <li><a
        // href='a.html'>A</a></li>.
        sb.append("<li>").append("<a href='").append(src).append("'>").append(name).append("</a></li>");

        return sb.toString();
    }

    /**
     * 返回模板需要的模块
     *
     * @param request 请求
     * @return 返回模板需要的模块
     */
    public Map map4Tpl(HttpServletRequest request) {
        // The request is not read; the template sees only the keys "src" and "moduleName".
        Map map = new HashMap();
        map.put("src", src);
        map.put("moduleName", name);
        return map;
    }


    /**
     * 把模块组合成<a></a>的字符串.
     *
     * @param module 模块数组
     * @return 返回 模块名称与链接编译后的字符串
     */
    public static String toModules(Module[] module) {
        StringBuffer sb = new StringBuffer();
        // An empty array yields an empty string; a null element throws NullPointerException at
        // getPosition.
        for (int i = 0; i < module.length; i++) {
            // Only a non-empty position adds the inline float style; otherwise the item matches
            // toModule's output.
            if (StringUtils.isNotEmpty(module[i].getPosition())) {
                sb.append("<li style='float:");
                sb.append(module[i].getPosition());
                sb.append("'>");
            } else {
                sb.append("<li>");
            }
            sb.append("<a href='");
            // Each link goes to its module's own src, as in toModule.
            sb.append(module[i].getSrc());
            sb.append("'>");
            sb.append(module[i].getModuleName());
            sb.append("</a></li>");
        }
        return sb.toString();
    }


    /**
     * 读取XML
     */
    public void readXML(XMLableReader reader) {

        // Only attribute events on the Module tag change this object; a missing attribute sets the
        // field to null.
        if (reader.isAttr()) {
            if (reader.getTagName().equals(Module.XML_TAG)) {
                this.setSrc(reader.getAttrAsString("src", null));
                this.setModuleName(reader.getAttrAsString("name", null));
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // A module with an empty src produces no element at all, so it is absent on the next read.
        if (!StringUtils.isEmpty(this.src)) {
            writer.startTAG(Module.XML_TAG).attr("name", this.name).attr("src", this.src).end();
        }
    }

    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies the three String references; because Strings are immutable, setters
        // on the copy do not affect the original.
        return (Module) super.clone();
    }
}
