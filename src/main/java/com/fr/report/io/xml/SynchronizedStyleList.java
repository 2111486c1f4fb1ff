package com.fr.report.io.xml;

import com.fr.base.Style;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.Elem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 单元格和悬浮元素的样式在XML中只写出一个序号, 全部样式在根标签的最后作为StyleList写出一次.
 * 每个线程有自己的样式列表: 写出时元素登记样式取得序号; 读入时元素按序号登记,
 * 读到StyleList后把样式设回给登记过的元素.
 */
public class SynchronizedStyleList {
    private static final ThreadLocal threadStyleList = new ThreadLocal();

    /**
     * 写出时登记的样式, 序号即在列表中的位置
     */
    private List styleList = new ArrayList();
    /**
     * 读入时按样式序号登记的元素, 序号 -> List(Elem)
     */
    private Map elementMap = new HashMap();

    private SynchronizedStyleList() {
    }

    /**
     * 当前线程的样式列表
     */
    public static SynchronizedStyleList getSynchronizedStyleList() {
        SynchronizedStyleList list = (SynchronizedStyleList) threadStyleList.get();
        if (list == null) {
            list = new SynchronizedStyleList();
            threadStyleList.set(list);
        }
        return list;
    }

    /**
     * 登记样式, 返回它的序号; 相等的样式共用一个序号.
     */
    public int indexOfStyle(Style style) {
        int index = styleList.indexOf(style);
        if (index < 0) {
            styleList.add(style);
            index = styleList.size() - 1;
        }
        return index;
    }

    /**
     * 读入时登记元素, 待StyleList读入后设置序号为index的样式.
     */
    public void put(int index, Elem element) {
        Integer key = new Integer(index);
        List list = (List) elementMap.get(key);
        if (list == null) {
            list = new ArrayList();
            elementMap.put(key, list);
        }
        list.add(element);
    }

    /**
     * 写出登记过的全部样式, 然后清空列表.
     */
    public void xmlizeStyleList(XMLPrintWriter writer) {
        writer.startTAG("StyleList");
        for (int i = 0; i < styleList.size(); i++) {
            BaseXMLUtils.writeStyle(writer, (Style) styleList.get(i));
        }
        writer.end();
        styleList.clear();
    }

    /**
     * 读入StyleList, 把样式设给登记过的元素, 然后清空登记.
     */
    public void deXmlizeStyleList(XMLableReader reader) {
        final List readList = new ArrayList();
        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader reader) {
                if (reader.isChildNode() && "Style".equals(reader.getTagName())) {
                    readList.add(BaseXMLUtils.readFullStyle(reader));
                }
            }
        });

        Iterator it = elementMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            int index = ((Integer) entry.getKey()).intValue();
            if (index < 0 || index >= readList.size()) {
                continue;
            }
            Style style = (Style) readList.get(index);
            List elements = (List) entry.getValue();
            for (int i = 0; i < elements.size(); i++) {
                ((Elem) elements.get(i)).setStyle(style);
            }
        }
        elementMap.clear();
    }
}
