/*
 * Builds the JSON arrays of tree nodes used by a tree widget. JQNode holds the display flags of
 * one node, and toJSONArray turns a flat list of them into an array of objects by appending text
 * and then parsing it with JSONArray. QNode adds a parentId, and QNode.createTreeNode hands a flat
 * list to the private Recursion helper. Recursion starts from nodes without a parent and writes
 * the children of each expanded node into a nested ChildNodes array. Node separately pairs a layer
 * with a Dictionary.MV value, with equals and hashCode based on both.
 */
package com.fr.data.impl;

import com.fr.base.CodeUtils;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.data.Dictionary;
import com.fr.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 树节点的数据结构，可转换为JSON.
 */
public class JQNode{

    public static final String ID_SPLIT = "-";
    private String id; // 节点id
    private String text; // 节点文本
    private String value; // 节点真实值
    private boolean isExpand;  //是否展开
    private boolean hasChildren;//是否有子节点
    private boolean showCheck;//显示单选框或者复选框
    private boolean complete;//complete标记
    private int checkState;//节点选中状态

    public JQNode(String id , String value , String text , boolean hasChildren){
        // Shows the check box by default.
        this(id ,value , text ,hasChildren , true);
    }

    public JQNode(String id , String value , String text , boolean hasChildren ,boolean showCheck){
        // Defaults: not expanded, not complete, and check state 0.
        this(id ,value , text , hasChildren , showCheck , false , false,0);
    }
    public JQNode(String id , String value , String text , boolean hasChildren ,boolean showCheck, boolean isExpand,boolean complete,int checkState){
        this.id = id;
        this.text = text;
        this.value = value;
        this.isExpand = isExpand;
        this.hasChildren = hasChildren;
        this.showCheck = showCheck;
        this.complete = complete;
        this.checkState = checkState;
    }

    /* 
     * 只比较节点的id。
     */
    public boolean equals(Object o) {
        if (o instanceof JQNode == false) {
            return false;
        }

        JQNode fn = (JQNode) o;
        // Equality depends only on id, so two nodes with the same id but different text or flags
        // are equal.
        if (ComparatorUtils.equals(this.id, fn.id)) {
            return true;
        }

        return false;
    }


    /**
     * Writes each node as one object followed by a comma, closes with ']', and then removes the
     * comma before ']' so the text parses; an empty list gives "[]". If parsing fails, an empty
     * array is returned and the error is not reported.
     */
    public static JSONArray toJSONArray(List list){
        StringBuffer result = new StringBuffer();
        result.append('[');//开始拼节点的json串
        JQNode tmp = null;
        for(Iterator iter = list.iterator() ;iter.hasNext() ; ){
            tmp = (JQNode)iter.next();
            // Keys are written without quotes and values inside quotes, escaped as javascript
            // strings, so a null field becomes the text "null".
            result.append("{id:").append("\""+escape(tmp.id)+"\"");
            result.append(",text:").append("\""+escape(tmp.text)+"\"");
            result.append(",value:").append("\""+escape(tmp.value)+"\"");
            result.append(",showcheck:").append(tmp.showCheck);
            result.append(",complete:").append(tmp.complete);
            result.append(",isexpand:").append(tmp.isExpand);
            result.append(",checkstate:").append(tmp.checkState);
            result.append(",hasChildren:").append(tmp.hasChildren);
            result.append("},");
        }
        if(result.length() > 2) {
            result.substring(0, result.length() - 3);
        }
        result.append(']');
        try {
            // Example: two nodes produce "[{...},{...},]", which becomes "[{...},{...}]" here.
            return new JSONArray(result.toString().replaceAll(",]", "]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
    private static String escape(String s) {
        // Null stays null so each caller decides how to print it; other text is escaped as a
        // javascript string literal.
        return s == null ? null : CodeUtils.javascriptEncode(s);
    }

    private static String quote(String s) {
        // Returns the token to insert: the unquoted word null for null input, otherwise the
        // escaped text in double quotes.
        return s == null ? "null" : "\"" + escape(s) + "\"";
    }

    /**
     * 由层级和维度值组成的节点
     */
    public static class Node {
        private String layer; //层
        private Dictionary.MV mv; //维度值

        public Node(String layer, Dictionary.MV mv) {
            this.layer = layer;
            this.mv = mv;
        }

        public int hashCode() {
            // Mixes the two field hashes as 37 * (37 * 17 + layer) + mv, using the same two fields
            // that equals compares; layer and mv must be non-null here.
            return 37 * (37 * 17 + this.layer.hashCode()) + this.mv.hashCode();
        }

        /**
         * 是不是相等
         * @param object 节点
         * @return 相等则返回true
         */
        public boolean equals(Object object) {
            return object instanceof Node
                    && ComparatorUtils.equals(((Node) object).layer, this.layer)
                    && ComparatorUtils.equals(((Node) object).mv, this.mv);
        }
    }

    /**
     * 递归求json串
     */
    private static class Recursion{

        /**
         * Shared by all recursive calls; each node appends its object followed by a trailing
         * comma.
         */
        protected StringBuffer sb ;//存放json串

        public Recursion(){
            sb = new StringBuffer();
        }

        /**
         *生成json串
         * @param list 结点的list
         * @return json串
         */
        public String generateJSONString(List list) throws Exception{
            int list_size = list.size();

            // Only nodes whose hasParent is false start a subtree; any other node appears only if
            // every ancestor up to such a root is written with its children.
            for(int i =0 ; i< list_size;i++) {
                QNode qn = (QNode)list.get(i);
                if(!hasParent(list, qn)) {
                    recursionFn(list,qn);
                }
            }

            return modify(sb.toString());
        }

        /**
         *递归求节点串（递归）
         * @param treeNodes 节点集合
         * @param curNode 当前节点
         */
        public void recursionFn(List treeNodes , QNode curNode) throws Exception{

            // A node nests its children only when it is flagged both as having children and as
            // expanded; a collapsed node is written flat and its descendants are left out of the
            // output.
            if(hasChild(treeNodes , curNode)){

                // Unlike toJSONArray, a null value here is written as JSON null, and complete is
                // always true.
                sb.append("{id:").append(quote(curNode.id)); //记录当前节点id
                sb.append(",text:").append(quote(curNode.text)); //当前结点text
                sb.append(",value:").append(quote(curNode.value));
                sb.append(",showcheck:").append(curNode.showCheck);
                sb.append(",complete:").append("true");
                sb.append(",isexpand:").append(curNode.isExpand);
                sb.append(",checkstate:").append(curNode.checkState);
                sb.append(",hasChildren:").append(curNode.hasChildren);
                sb.append(",ChildNodes:["); //记录孩子节点开始
                // Children are found by scanning the whole list for matching parentId, so they
                // keep their list order.
                List childList = getChildList(treeNodes , curNode);
                for(Iterator iter = childList.iterator() ; iter.hasNext() ;){
                    QNode treeNode = (QNode)iter.next();
                    recursionFn(treeNodes , treeNode);
                }
                sb.append("]},"); //记录孩子节点结束
            }else{
                sb.append("{id:").append(quote(curNode.id));
                sb.append(",text:").append(quote(curNode.text));
                sb.append(",value:").append(quote(curNode.value));
                sb.append(",showcheck:").append(curNode.showCheck);

                sb.append(",complete:").append("true");
                sb.append(",isexpand:").append(curNode.isExpand);
                sb.append(",checkstate:").append(curNode.checkState);
                sb.append(",hasChildren:").append(curNode.hasChildren);

                sb.append("},");

            }
        }

        /**
         *是否有孩子结点
         * @param treeNodes 结点集合
         * @param curNode 当前结点
         * @return 是否有孩子结点 有返回true
         */
        public boolean hasChild(List treeNodes , QNode curNode){
            // The list is not consulted; the result comes only from the node's own flags.
            return  curNode.hasChildren && curNode.isExpand;
        }

        /**
         *是否有父节点
         * @param treeNodes 结点集合
         * @param curNode 当前结点
         * @return 是否有父节点 有返回true
         */
        public boolean hasParent(List treeNodes , QNode curNode){

            // A node is a root when parentId is empty or equals the string form of 0 given by
            // Utils.objectToString; a parent id that matches no node still makes it a non-root, so
            // it is never written.
            return  StringUtils.isNotEmpty(curNode.parentId) && !ComparatorUtils.equals(  Utils.objectToString( new Integer(0)),   curNode.parentId);
        }

        /**
         *返回父结点的所有孩子结点
         * @param treeNodes 结点
         * @param pNode ParentNode
         * @return list
         */
        public List getChildList(List treeNodes , QNode pNode){
            ArrayList childList = new ArrayList();
            for(Iterator iter = treeNodes.iterator() ;iter.hasNext() ;){
                QNode qNode = (QNode)iter.next();
                if(ComparatorUtils.equals(qNode.parentId, pNode.id)){
                    childList.add(qNode);
                }
            }
            return childList;
        }

        /**
         * 格式化节点字符串
         * @param treeNodeString json
         * @return 格式化后的json串
         */
        public String modify(String treeNodeString){
            // Wraps the comma-separated objects in brackets and removes each comma that directly
            // precedes ']', which clears the last top-level comma and the one that closes each
            // ChildNodes array.
            return new StringBuffer().append("[").append(treeNodeString).append("]").toString().replaceAll(",]","]");
        }
    }

    /**
     * 供createTreeNode生成JSON数据结构的树节点.
     */
    public static class QNode{
        public String id;//节点id
        public String parentId;//父节点id
        public String text;//节点表现文本
        public String value ; // 节点真实数值
        public boolean showCheck;  //显示单选框或者复选框
        public int checkState;//节点选中状态
        public boolean isExpand;//判断是否是打开状态
        public boolean hasChildren;//是否有子节点

        public QNode(String id , String parentId){
            // A bare node gets "root" as both its value and its text.
            this(id , parentId , "root" , "root");
        }

        public QNode(String id , String parentId , String value, String text){
            // Defaults: no check box, check state 1, expanded and marked as having children, so
            // such nodes nest their children.
            this(id , parentId , value, text, false, 1, true,true);
        }

        public QNode(String id , String parentId , String value,String text,boolean showCheck ,int checkState,boolean isExpand,boolean hasChildren){
            this.id = id;
            this.parentId = parentId;
            this.text = text;
            this.value = value;
            this.showCheck = showCheck;
            this.checkState = checkState;
            this.isExpand = isExpand; //是否展开 , true 展开
            this.hasChildren = hasChildren; //是否有子节点
        }
        /**
         * 生成json串
         * @param treeNodes 结点集合
         * @return 返回生成的json串
         */
        public static JSONArray createTreeNode(List treeNodes) throws Exception{
             // Unlike toJSONArray, a parse failure here propagates as an exception.
             String str = new Recursion().generateJSONString(treeNodes);
            return new JSONArray(str);
        }

    }
}
