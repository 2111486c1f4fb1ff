package com.fr.report.parameter.processor;

import com.fr.base.Parameter;
import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * SQL查询的一个条件: 连接词, 左边的列, 运算符, 右边的值或参数, 以及LIKE两端的通配.
 */
public class SQLQueryCondition implements XMLable {
    private String append;
    private String left;
    private String operator;
    private Object right;
    private String likeStart;
    private String likeEnd;

    public SQLQueryCondition() {
    }

    public SQLQueryCondition(String append, String left, String operator, Object right) {
        this.append = append;
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    /**
     * AND or OR before this condition; null for the first one.
     */
    public String getAppend() {
        return append;
    }

    public void setAppend(String append) {
        this.append = append;
    }

    public String getLeft() {
        return left;
    }

    public String getOperator() {
        return operator;
    }

    /**
     * The value compared with, or a Parameter whose value is taken at process time.
     */
    public Object getRight() {
        return right;
    }

    public String getLikeStart() {
        return likeStart;
    }

    public void setLikeStart(String likeStart) {
        this.likeStart = likeStart;
    }

    public String getLikeEnd() {
        return likeEnd;
    }

    public void setLikeEnd(String likeEnd) {
        this.likeEnd = likeEnd;
    }

    /**
     * The condition as SQL, such as "AND name LIKE '%ab%'". Numbers stay bare; other values are
     * quoted, with quotes inside doubled.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        if (append != null && append.trim().length() > 0) {
            sb.append(append).append(' ');
        }
        sb.append(left).append(' ').append(operator).append(' ');
        Object value = right instanceof Parameter ? ((Parameter) right).getValue() : right;
        String start = likeStart == null ? "" : likeStart;
        String end = likeEnd == null ? "" : likeEnd;
        if (value instanceof Number && start.length() == 0 && end.length() == 0) {
            sb.append(value);
        } else {
            String text = value == null ? "" : value.toString();
            sb.append('\'').append(start).append(text.replaceAll("'", "''")).append(end).append('\'');
        }
        return sb.toString();
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            this.append = reader.getAttrAsString("append", null);
            this.left = reader.getAttrAsString("left", null);
            this.operator = reader.getAttrAsString("operator", null);
            this.likeStart = reader.getAttrAsString("likeStart", null);
            this.likeEnd = reader.getAttrAsString("likeEnd", null);
            String value = reader.getAttrAsString("right", null);
            if (value != null) {
                this.right = value;
            }
        } else if (reader.isChildNode() && "Parameter".equals(reader.getTagName())) {
            Parameter parameter = new Parameter();
            reader.readXMLObject(parameter);
            this.right = parameter;
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("SQLQueryCondition");
        if (append != null) {
            writer.attr("append", append);
        }
        if (left != null) {
            writer.attr("left", left);
        }
        if (operator != null) {
            writer.attr("operator", operator);
        }
        if (likeStart != null) {
            writer.attr("likeStart", likeStart);
        }
        if (likeEnd != null) {
            writer.attr("likeEnd", likeEnd);
        }
        if (right instanceof Parameter) {
            writer.startTAG("Parameter");
            ((Parameter) right).writeXML(writer);
            writer.end();
        } else if (right != null) {
            writer.attr("right", right.toString());
        }
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        SQLQueryCondition cloned = (SQLQueryCondition) super.clone();
        if (right instanceof Parameter) {
            cloned.right = ((Parameter) right).clone();
        }
        return cloned;
    }
}
