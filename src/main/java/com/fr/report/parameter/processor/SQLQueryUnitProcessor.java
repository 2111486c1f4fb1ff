/*
 * Turns a list of query conditions into a SQL clause fragment such as " WHERE a = 1 AND b = 2",
 * substituting parameter values at run time and persisting its settings as XML. process walks
 * conditionList in order, drops conditions whose parameter has no value, and puts queryType in
 * front of the first condition it keeps. getParameters reports the parameters on the right side of
 * those same conditions. readXML and writeXML share the SQLConditionList element, with queryType
 * stored as its attribute.
 */
package com.fr.report.parameter.processor;

import com.fr.base.Parameter;
import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SQLQueryUnitProcessor extends AbstractUnitProcessor implements XMLable{

    /**
     * select
     */
    public static final String SELECT = "SELECT";
    /**
     * from
     */
    public static final String FROM = "FROM";
    /**
     * where
     */
    public static final String WHERE = "WHERE";
    /**
     * group by
     */
    public static final String GROUP_BY = "Group BY";
    /**
     * having
     */
    public static final String HAVING = "HAVING";
    /**
     * order by
     */
    public static final String ORDER_BY = "ORDER BY";
    /**
     * and
     */
    public static final String AND = "AND";
    /**
     * or
     */
    public static final String OR = "OR";

    /**
     * 当前查询类型的, SELECT, FROM, GROUP BY, HAVING, ORDER BY, AND, OR 或者是WHERE.
     */
    private String queryType = WHERE;
    /**
     * 查询条件的列表.
     */
    private List conditionList = new ArrayList();

    /**
     * 构造函数.
     */
    public SQLQueryUnitProcessor() {

    }

    /**
     * 将传递进来的参数进行处理.
     * @param parameterMap 参数的map.
     * @return 返回处理的结果
     */
    public Object process(Map parameterMap) {

        // Becomes true once the keyword has been written, so the keyword appears at most once. If
        // every condition is skipped, the result is just " ".
        boolean hasWhere = false;
        String str = " ";
        for(int i = 0; i < this.conditionList.size(); i++){
            SQLQueryCondition cond = (SQLQueryCondition) this.conditionList.get(i);

            if(cond.getRight() instanceof Parameter){
                Object o = parameterMap.get(((Parameter)cond.getRight()).getName());
                // A missing, null or blank value drops the whole condition. For example, with
                // conditions x = $a and y = $b and a map holding only b = 5, only the y condition
                // reaches the output.
                if(o == null || o.toString().trim().length() == 0){
                    continue;
                }
                String leftLike = cond.getLikeStart(), rightLike = cond.getLikeEnd();
                // Builds a new condition that holds the real value in place of the Parameter, so
                // the stored condition keeps its Parameter for later calls. The like start and end
                // are copied across because the constructor does not take them.
                cond = new SQLQueryCondition(cond.getAppend(), cond.getLeft(), cond.getOperator(), o);
                cond.setLikeStart(leftLike);
                cond.setLikeEnd(rightLike);
            }

            if(!hasWhere){
                str = new StringBuffer().append(str).append(this.queryType).toString();
                String firstLeftLike = cond.getLikeStart(), firstRightLike = cond.getLikeEnd();
                // Copies the condition before clearing its append value, because for a
                // non-parameter condition cond is still the list element, and clearing it in place
                // would lose its connector for good.
                cond = new SQLQueryCondition(cond.getAppend(), cond.getLeft(), cond.getOperator(), cond.getRight());
                cond.setLikeStart(firstLeftLike);
                cond.setLikeEnd(firstRightLike);
                cond.setAppend(null);
                hasWhere = true;
            }

            // Each condition is preceded by one space, so after the keyword the text reads "
            // WHERE" + " " + condition.
            str = new StringBuffer().append(str).append(" ").append(cond).toString();
        }
        return str;
    }

    /**
     * 获取当前的查询类型
     * @return 当前的查询类型
     */
    public String getQueryType() {
        return queryType;
    }

    /**
     * 设置当前的查询类型
     * @param queryType 查询类型
     */
    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    /**
     * 获取当前查询的条件的列表.
     * @return  返回当前查询的条件的列表
     */
    public List getConditionList() {
        return conditionList;
    }

    /**
     * 设置当前查询的条件的列表
     * @param conditionList 当前查询的条件的列表
     */
    public void setConditionList(List conditionList) {
        this.conditionList = conditionList;
    }

    /**
     * 返回单元中包含的参数的列表.
     * @return 返回单元中包含参数的列表
     */
    public Parameter[] getParameters() {
        List para = new ArrayList();

        for(int i = 0; i < this.conditionList.size(); i++) {
            SQLQueryCondition cond = (SQLQueryCondition)this.conditionList.get(i);
            Object o = cond.getRight();

            // Only right-hand operands that are Parameter objects are collected, in list order,
            // and duplicates are kept.
            if(o instanceof Parameter){
                para.add(o);
            }
        }


        return (Parameter[]) para.toArray(new Parameter[para.size()]);
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()){
            String tagName = reader.getTagName();

            if("SQLConditionList".equals(tagName)){
                reader.readXMLObject(new XMLReadable(){
                    public void readXML(XMLableReader reader) {
                        if(reader.isAttr()){
                            // Falls back to WHERE when the attribute is absent.
                            queryType = reader.getAttrAsString("queryType", WHERE);
                        } else if(reader.isChildNode()){
                            if("SQLQueryCondition".equals(reader.getTagName())){
                                SQLQueryCondition cond = new SQLQueryCondition();
                                reader.readXMLObject(cond);
                                // Adds to the current list without clearing it first, so reading
                                // into a processor that already has conditions keeps the old ones.
                                conditionList.add(cond);
                            }
                        }
                    }
                });
            } 
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // An empty list writes nothing at all, not even queryType, so reading that XML back leaves
        // queryType at its default of WHERE.
        if(conditionList.size() > 0){
            writer.startTAG("SQLConditionList").attr("queryType", queryType);
            for(int i = 0; i < conditionList.size(); i++){
                SQLQueryCondition cond = (SQLQueryCondition) conditionList.get(i);
                cond.writeXML(writer);
            }
            writer.end();
        }
    }
}
