/*
 * Builds one SQL WHERE-clause fragment from a single wrapped comparison, for use when DBTableData
 * rows are updated. toSQL takes the wrapped condition and passes its compare to compareToSQL.
 * compareToSQL evaluates the value with the calculator and renders the operator and value. toSQL
 * then puts the join keyword and the column name in front. A null from compareToSQL passes through
 * toSQL to its caller and marks the comparison as unusable.
 */
package com.fr.data.impl;

import com.fr.base.Formula;
import com.fr.base.Parameter;
import com.fr.data.condition.CommonCondition;
import com.fr.data.condition.Condition;
import com.fr.data.condition.JoinCondition;
import com.fr.data.core.Compare;
import com.fr.script.Calculator;

/**
 * 专门为DBTableData的更新而准备的Condition(Filter). 继承自JoinCondition.
 */
public class Condition4DBUpdate extends JoinCondition {

    public Condition4DBUpdate() {
    }

    public Condition4DBUpdate(int join, Condition condition) {
        super(join, condition);
    }

    public Condition4DBUpdate(Condition condition) {
        super(condition);
    }

    /**
     * 转换成SQL语句.
     *
     * @return 返回的是SQL " and columnname = value ", 比较无效时返回null
     */
    public String toSQL(Calculator calculator) {
        StringBuffer condition = new StringBuffer();
        // When the wrapped condition is not a CommonCondition, this new empty instance is kept, so
        // its compare and column name feed the SQL.
        CommonCondition cc = new CommonCondition();
        if (this.getCondition() instanceof CommonCondition) {
            cc = (CommonCondition) this.getCondition();
        }

        String compareStr = Condition4DBUpdate.compareToSQL(cc.getCompare(), calculator);
        if (compareStr == null) {
            return null;    //本次比较无效
        }

        // A join of 0 gives " and "; any other value gives " or ". Example: join 0, column age, op
        // 2, value 18 yields " and age > 18 ".
        if (this.getJoin() == 0) {
            condition.append(" and ");
        } else {
            condition.append(" or ");
        }
        condition.append(cc.getColumnName());
        condition.append(compareStr);

        return condition.toString();
    }

    /**
     * 比较规则转换成sql语句
     *
     * @param calculator 计算者
     * @return
     */
    public static String compareToSQL(Compare compare, Calculator calculator) {
        // fm2Value is called first so the compare evaluates its value with the calculator before
        // getValue2String and realValue read it.
        compare.fm2Value(calculator);
        String value2String = compare.getValue2String(true);
        // An empty rendered value skips the comparison, and the null reaches toSQL's caller.
        if (value2String.length() < 1) {
            return null;
        }
        //auto加字符串单引号
        String likeValue = value2String;
        // Quotes are changed only for a Parameter or Formula value whose real value is a String:
        // O'Neil becomes 'O''Neil'. likeValue keeps the doubled quotes without the outer pair,
        // because the like cases add their own quotes and percent signs. For all other values,
        // likeValue equals value2String.
        if (compare.getValue() instanceof Parameter || compare.getValue() instanceof Formula) {
            if (compare.realValue() instanceof String) {
                likeValue = value2String.replace("'", "''");
                value2String = new StringBuffer().append("'").append(likeValue).append("'").toString();
            }

        }


        String conditionStr;
        int op = compare.getOp();
        // Ops 0 to 5 map to =, <>, >, >=, <, <=. Ops 6 to 11 build prefix, suffix and contains
        // patterns, each with a not form. Ops 12 and 13 put the value inside in and not in
        // parentheses.
        switch (op) {
            case 0:
                conditionStr = new StringBuffer().append(" = ").append(value2String).append(" ")
                        .toString();
                break;
            case 1:
                conditionStr = new StringBuffer().append(" <> ").append(value2String).append(" ")
                        .toString();
                break;
            case 2:
                conditionStr = new StringBuffer().append(" > ").append(value2String).append(" ")
                        .toString();
                break;
            case 3:
                conditionStr = new StringBuffer().append(" >= ").append(value2String).append(" ")
                        .toString();
                break;
            case 4:
                conditionStr = new StringBuffer().append(" < ").append(value2String).append(" ")
                        .toString();
                break;
            case 5:
                conditionStr = new StringBuffer().append(" <= ").append(value2String).append(" ")
                        .toString();
                break;
            case 6:
                // Example: op 6 with likeValue ab gives " like 'ab%' ".
                conditionStr = new StringBuffer().append(" like '").append(likeValue).append("%' ")
                        .toString();
                break;
            case 7:
                conditionStr = new StringBuffer().append(" not like '").append(likeValue).append("%' ")
                        .toString();
                break;
            case 8:
                conditionStr = new StringBuffer().append(" like '%").append(likeValue).append("' ")
                        .toString();
                break;
            case 9:
                conditionStr = new StringBuffer().append(" not like '%").append(likeValue).append("' ")
                        .toString();
                break;
            case 10:
                conditionStr = new StringBuffer().append(" like '%").append(likeValue).append("%' ")
                        .toString();
                break;
            case 11:
                conditionStr = new StringBuffer().append(" not like '%").append(likeValue).append("%' ")
                        .toString();
                break;
            case 12:
                // value2String goes between the parentheses exactly as rendered.
                conditionStr = new StringBuffer().append(" in (").append(value2String).append(") ")
                        .toString();
                break;
            case 13:
                conditionStr = new StringBuffer().append(" not in (").append(value2String).append(") ")
                        .toString();
                break;
            default:
                // Any other op yields a single space, so toSQL returns only the join keyword and
                // the column name, with no operator or value.
                conditionStr = " ";
        }
        return conditionStr;
    }
}
