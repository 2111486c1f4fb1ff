/*
 * Builds the data behind a tree widget: the client configuration, the node lists returned for each
 * request, and the XML form of its settings. Nodes come either from one dictionary per layer in
 * treeNodeAttr, where a layer's entries can depend on the keys chosen above it, or from a single
 * TableDataDictionary whose table data is read as a RecursionDataModel of id and parent-id rows.
 * createJSONData sends a request to the filter, lazy (ajax) or whole-tree loader. These loaders
 * push name spaces onto the Calculator so that formulas can see request parameters, dependence
 * values and a layerMap of the chosen key per layer, which is kept in the session. The fields
 * start, limit and count hold paging state shared by the recursive layer traversal, so they are
 * reset before each full traversal. joData is filled on the default-value path and handed out once
 * by createJSONConfig.
 */
package com.fr.form.ui;

import com.fr.base.ArrayUtils;
import com.fr.base.ControlAttr;
import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DataBinding;
import com.fr.data.Dictionary;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.data.condition.Condition;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.impl.JQNode;
import com.fr.data.impl.RecursionDataModel;
import com.fr.data.impl.TableDataDictionary;
import com.fr.data.impl.TreeAttr;
import com.fr.data.impl.TreeNodeAttr;
import com.fr.script.Calculator;
import com.fr.script.ParameterMapNameSpace;
import com.fr.script.TreeLayerNameSpace;
import com.fr.util.Utils;
import com.fr.web.Repository;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.WidgetService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * Extends WriteAbleRepeatEditor; the isRemoveRepeat flag it relies on below decides whether
 * duplicate entries within a layer are dropped.
 */
public class TreeEditor extends WriteAbleRepeatEditor implements DataControl {

    /**
     * readXML replaces this with a fresh TreeAttr when it meets a TreeAttr tag. Its ajax and
     * multipleSelection flags drive the loading mode and the value delimiter.
     */
    protected TreeAttr treeAttr = new TreeAttr(false);
    /**
     * One dictionary holder per layer: index 0 supplies the top-level nodes, and index n supplies
     * the nodes under a layer-n node. When set, it takes priority over dictionary in every loader
     * and in getNodeOrDict.
     */
    protected TreeNodeAttr[] treeNodeAttr;
    /**
     * Collects TreeNodeAttr objects as readXML reads them, so each new tag rebuilds treeNodeAttr
     * from the whole list in document order.
     */
    private List treeNodeList = new ArrayList();
    private boolean isAutoBuild = false; // 是否自动创建树
    private TableData tableData; // TableData
    private TableDataDictionary dictionary; // TableDataDictionary
    /**
     * Holds whichever source was last set. getNodeOrDict falls back to it only when both
     * treeNodeAttr and dictionary are null.
     */
    private Object nodeOrDict; // treeNodeAttr | dict
    /**
     * equals compares this map by reference, not by content.
     */
    private Map depandenceMap = null;
    private WidgetValue widgetValue;
    /**
     * Value and data prepared by createJSONDataByDefalutValue; createJSONConfig attaches it as
     * controlAttr once and then clears it.
     */
    private JSONObject joData;
    /**
     * A node is added only once the running match counter exceeds this number, so it acts as the
     * paging offset.
     */
    private int start = 0; // 延迟加载树时开始的index
    /**
     * Zero means no cap; otherwise traversal stops taking entries once count reaches it.
     */
    private int limit = 0; // 延迟加载多少个子节点
    /**
     * Shared by every level of the recursive layer traversal, so the limit applies to the whole
     * tree rather than to each layer.
     */
    private int count = 0; // 遍历树到第几个节点了

    public TreeEditor() {

    }

    public String getXType() {
        return "tree";
    }

    public boolean isEditor() {
        return false;
    }

    /**
     * 返回树的属性
     *
     * @return 树的属性
     */
    public TreeAttr getTreeAttr() {
        return treeAttr;
    }

    /**
     * 设置树的属性
     *
     * @param treeAttr 树对象要设置的树属性
     */
    public void setTreeAttr(TreeAttr treeAttr) {
        this.treeAttr = treeAttr;
    }

    /**
     * 返回树的节点属性
     *
     * @return 树的节点属性
     */
    public TreeNodeAttr[] getTreeNodeAttr() {
        return treeNodeAttr;
    }

    /**
     * 设置树的节点属性
     *
     * @param treeNodeAttr 树对象要设置的树节点属性
     */
    public void setTreeNodeAttr(TreeNodeAttr[] treeNodeAttr) {
        this.treeNodeAttr = treeNodeAttr;
    }

    /**
     * 返回是否多选
     *
     * @return 是否多选
     */
    public boolean isMultipleSelection() {
        return this.treeAttr.isMultipleSelection();
    }

    /**
     * 设置是否多选
     *
     * @param multipleSelection 是否多选
     */
    public void setMultipleSelection(boolean multipleSelection) {
        this.treeAttr.setMultipleSelection(multipleSelection);
    }

    public boolean isAjax() {
        return treeAttr.isAjax();
    }

    public void setAjax(boolean ajax) {
        this.treeAttr.setAjax(ajax);
    }

    /**
     * 计算该树编辑器依赖的字段
     *
     * @param calculator 该段代码的运行时环境
     * @return 该树编辑器依赖的字段
     */
    public String[] dependence(Calculator calculator) {
        // Starts from an empty array, so a tree with no layers and no dictionary yields a
        // zero-length array, never null. Names from every layer dictionary and from the auto-build
        // dictionary are gathered.
        String[] dependence = new String[0];
        if (treeNodeAttr != null) {
            for (int i = 0, len = treeNodeAttr.length; i < len; i++) {
                dependence = (String[]) ArrayUtils.addAll(treeNodeAttr[i].getDictionary().getDependence(calculator), dependence);
            }
        }
        if (dictionary != null) {
            dependence = (String[]) ArrayUtils.addAll(dictionary.getDependence(calculator), dependence);
        }
        return dependence;
    }

    public Map getDepandenceMap() {
        return depandenceMap;
    }

    public void setDepandenceMap(Map depandenceMap) {
        this.depandenceMap = depandenceMap;
    }

    /**
     * 创建树数据
     */
    public JSONArray createJSONData(SessionIDInfor sessionID, Calculator calculator, HttpServletRequest req) throws Exception {
        // A non-empty filter parameter wins over the ajax setting, so a search is answered from a
        // traversal of all layers even when the tree normally loads lazily.
        if (StringUtils.isNotEmpty(WebUtils.getHTTPRequestParameter(req, "filter"))) {
            return JQNode.QNode.createTreeNode(generatedFilterTreeData(sessionID, calculator, req));
        }

        // In ajax mode only the children of the node named by the request's id are returned.
        if (getTreeAttr().isAjax()) {
            return loadAjaxTreeData(sessionID, calculator, req);
        } else {
            return loadDirectTreeData(sessionID, calculator, req);
        }
    }

    public JSONObject createJSONConfig(Object ob, Repository repository, Calculator calculator) throws JSONException {
        JSONObject jo = super.createJSONConfig(ob, repository, calculator);
        jo.put("render", true);


        try {
            jo.put("autoMode", true);
        } catch (JSONException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
        jo.put("mode", "remote");
        // async, mutiSelection and delimiter all come from treeAttr. delimiter is ';' for multiple
        // selection and ',' otherwise.
        jo.put("async", this.treeAttr.isAjax());
        jo.put("mutiSelection", this.treeAttr.isMultipleSelection());
        jo.put("delimiter", getDelimiter());

        String[] dependence = dependence(calculator);
        if (!ArrayUtils.isEmpty(dependence)) {
            jo.put("dependence", dependence);
        }
        // joData is sent only once. Clearing it means a later config from this instance has no
        // controlAttr unless createJSONDataByDefalutValue runs again.
        if (joData != null) {
            jo.put("controlAttr", joData);
            joData = null;
        }

        return jo;
    }


    /**
     * With single selection the comma also splits one value into its per-layer parts in
     * traversalTreeDataByLayerBuild. With multiple selection ';' separates whole paths, and each
     * path is then split by commas.
     */
    private String getDelimiter() {
        return this.treeAttr.isMultipleSelection() ? ";" : ",";
    }


    /**
     * Builds the initial value and the tree data needed to show it. For a non-empty value the
     * paging state is reset and a whole tree is generated against a new empty layer map. The value
     * is passed on as defaultValue only in ajax mode, so only then does layer traversal limit
     * expansion to branches on the selected path.
     */
    public JSONObject createJSONDataByDefalutValue(Object tmpValue, Calculator calculator) throws Exception {
        joData = new JSONObject();
        // A null value becomes an empty string so that the client always receives a value key.
        joData.put("value", tmpValue == null ? "" : tmpValue);
        if (tmpValue != null && tmpValue.toString().length() != 0) {
            start = limit = count = 0;
            List data = generatedDirectTreeData(new HashMap(), calculator, "", getTreeAttr().isAjax() ? tmpValue : null);
            joData.put("data", JQNode.QNode.createTreeNode(data));
            // widgetValue must be non-null here; getControlAttr creates one before its ControlAttr
            // can call this method.
            String[] dependence = (String[]) ArrayUtils.addAll(widgetValue.getDependence(calculator), dependence(calculator));
            if (dependence.length > 0) {
                JSONObject jo = new JSONObject();
                for (int i = 0; i < dependence.length; i++) {
                    // Each name is upper-cased as the key and evaluated as the formula "$" + name,
                    // e.g. area is stored as AREA holding the value of $area.
                    jo.put(dependence[i].toUpperCase(), calculator.evalValue("$" + dependence[i]));
                }
                joData.put("dependence", jo);
            }
        }
        return joData;
    }

    /**
     * Makes sure a WidgetValue exists, then returns a producer. When called, the producer
     * evaluates the widget's value and stores the value-plus-data object under the upper-cased
     * widget name.
     */
    public ControlAttr getControlAttr() {
        if (getWidgetValue() == null) {
            setWidgetValue(new WidgetValue());
        }
        return new ControlAttr() {
            public void createAttrResult(String formElementCaseID, Calculator c, JSONObject jo, JSONObject attrs) {
                String widgetName = TreeEditor.this.widgetName.toUpperCase();
                Object tmpValue = getWidgetValue().createAttrResult(new WidgetValue.WidgetInfo(widgetName, isMultipleSelection(), isRemoveRepeat()), c, attrs);
                try {
                    jo.put(widgetName, createJSONDataByDefalutValue(tmpValue, c));
                } catch (Exception e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                }
            }

            public String[] getDependence(Calculator c) {
                return (String[]) ArrayUtils.addAll(getWidgetValue().getDependence(c), dependence(c));
            }
        };
    }

    private JSONArray loadAjaxTreeData(SessionIDInfor sessionID, Calculator calculator, HttpServletRequest req) throws Exception {
        String id = WebUtils.getHTTPRequestParameter(req, "id");
        String value = WebUtils.getHTTPRequestParameter(req, "value");
        int layer = 0;
        // The id encodes the node path as dash-separated sibling positions, so its part count is
        // the layer of the children to load. No id gives layer 0, and '2-1' gives layer 2.
        if (id != null)
            layer = id.split("-").length; //层
        TreeLayerNameSpace tns = null;
        // The layerMap lives in the session, so values recorded by earlier requests for upper
        // layers remain visible when deeper layers are requested later.
        if (value != null) { //value不为空,说明加载子树
            Map layerMap = (Map) sessionID.getAttribute("layerMap"); //先从session中取所有层的value值
            if (layerMap == null) {
                layerMap = new HashMap();
                sessionID.setAttribute("layerMap", layerMap);
            }
            layerMap.put(Integer.toString(layer), value); //将父节点的value放入map中
            tns = new TreeLayerNameSpace(layerMap);
            calculator.pushNameSpace(tns);
        }
        // The finally block removes the layer name space even when loading throws, so it never
        // leaks into later evaluations on this calculator.
        try {
            return loadAjaxTreeNode(sessionID, id, value, layer, calculator, req);
        } finally {
            if (tns != null) {
                calculator.removeNameSpace(tns);
            }
        }
    }

    /**
     * 延时加载树
     */
    private JSONArray loadAjaxTreeNode(SessionIDInfor sessionID, String id, String value, int layer, Calculator calculator, HttpServletRequest req) throws Exception {
        // Gives null when neither a layer array nor a dictionary is configured.
        if (getTreeNodeAttr() != null) {
            return loadAjaxTreeNodeByLayerBuild(sessionID, id, layer, calculator, req);
        } else if (getDictionary() != null) {
            return loadAjaxTreeNodeByAutoBuild(sessionID, id, value, layer, calculator, req);
        }
        return null;
    }

    /**
     * 加载层次构建树的节点
     */
    private JSONArray loadAjaxTreeNodeByLayerBuild(SessionIDInfor sessionID, String id, int layer, Calculator calculator, HttpServletRequest req) throws Exception {
        // A request below the last configured layer yields null rather than an empty array.
        if (layer >= getTreeNodeAttr().length) {
            return null;
        }
        TreeNodeAttr tna = getTreeNodeAttr()[layer];
        // This local list shadows the treeNodeList field; it only collects this request's nodes.
        ArrayList treeNodeList = new ArrayList();
        produceAjaxTreeNode(sessionID, tna, id, layer, treeNodeList, calculator, req);
        return JQNode.toJSONArray(treeNodeList);
    }

    /**
     * 加载自动构建树的节点
     */
    private JSONArray loadAjaxTreeNodeByAutoBuild(SessionIDInfor sessionID, String id, String value, int layer, Calculator calculator, HttpServletRequest req) throws Exception {
        // Scans every row of the recursive model. It keeps rows whose path depth is one more than
        // the id's layer and, for a child request, whose path entry one level up equals the mark
        // id of the parent's value. Child ids restart at 1 under each parent, e.g. under '3' the
        // matches become '3-1', '3-2'.
        List list = new ArrayList();
        int idLayer = 0;
        if (id != null)
            idLayer = id.split("-").length; //id的层
        TableDataDictionary dict = getDictionary();
        RecursionDataModel rdm = (RecursionDataModel) dict.getTableData().createDataModel(calculator);
        // Keyed by row index as a string; the length of the leading non-null part of each array is
        // taken as that row's depth.
        HashMap idPathMap = rdm.getValuePath();
        int resetCount = 1;
        Object markID = getIDByValue(dict, value, calculator);
        for (int i = 0; i < rdm.getRowCount(); i++) {
            Object[] path = (Object[]) idPathMap.get(i + "");
            // With no id only depth-1 rows qualify. With id '3', idLayer is 1, so rows of depth 2
            // whose path[0] equals markID are kept.
            if (getNotNullLength(path) == (idLayer + 1)
                    && (id == null || (idLayer != 0 && (path[idLayer - 1].equals(markID))))) {
                String newID = "";
                if (id == null) {
                    newID = resetCount + "";
                } else {
                    newID = id + "-" + resetCount;
                }
                String newValue = rdm.getValueAt(i, dict.getValueColumnIndex()).toString();
                String newKey = rdm.getValueAt(i, dict.getKeyColumnIndex()).toString();
                boolean hasChildren = rdm.hasChildren(i);
                list.add(new JQNode(newID, newValue, newKey, hasChildren));
                resetCount++;
            }
        }
        return JQNode.toJSONArray(list);
    }

    /**
     * 数据计算路径成功的话,返回markID
     */
    private Object getIDByValue(TableDataDictionary dict, String value, Calculator calculator) throws TableDataException {
        // A null value, as on a top-level request, gives null. Otherwise the model is rebuilt and
        // the mark-field cell of the first row whose value column, as a string, equals value is
        // returned. No match also gives null, which then selects no child rows.
        if (value == null) return null;
        RecursionDataModel rdm = (RecursionDataModel) dict.getTableData().createDataModel(calculator);
        for (int i = 0; i < rdm.getRowCount(); i++) {
            if (value.equals(String.valueOf(rdm.getValueAt(i, dict.getValueColumnIndex())))) {
                return rdm.getValueAt(i, rdm.getMarkField());
            }
        }
        return null;
    }

    /**
     * 延时加载树生成节点
     */
    private void produceAjaxTreeNode(SessionIDInfor sessionID, TreeNodeAttr tna, String id, int layer, List list, Calculator calculator, HttpServletRequest req) throws Exception {
        // Fills list with one layer's nodes for a lazy request, applying the layer condition,
        // optional de-duplication and the startIndex/limitIndex window. It uses local start,
        // limitI and count, so the paging fields used by direct traversal are left untouched.
        ParameterMapNameSpace nsp = null;
        WidgetService.DependenceNameSpace dns = null;

        if ("true".equalsIgnoreCase(WebUtils.getHTTPRequestParameter(req, "reload"))) {
            //将参数和依赖字段放进NameSpace
            nsp = ParameterMapNameSpace.create(sessionID.getParameterMap4Execute());
            dns = new WidgetService.DependenceNameSpace(WebUtils.getHTTPRequestParameter(req, "dependence"));

            calculator.pushNameSpace(nsp);
            calculator.pushNameSpace(dns);

            tna.getDictionary().reset();
        }
        String star = WebUtils.getHTTPRequestParameter(req, "startIndex");
        String limit = WebUtils.getHTTPRequestParameter(req, "limitIndex");

        // Missing or non-numeric parameters leave both values at 0, meaning no offset and no cap.
        // If startIndex parses but limitIndex does not, start keeps its parsed value.
        int start = 0, limitI = 0;
        try {
            start = Integer.valueOf(star).intValue();
            limitI = Integer.valueOf(limit).intValue();
        } catch (Exception e) {

        }


        // The dictionary is reset again whether or not reload was requested, before its entries
        // are iterated.
        tna.getDictionary().reset();
        Iterator it = tna.getDictionary().entrys(calculator);
        Condition cons = tna.getDictionary().getCondition();
        int rc = 1;

        Set set = new HashSet();
        int com = 0;
        int count = 0;
        while (it.hasNext()) {
            Dictionary.MV mv = (Dictionary.MV) it.next();
            if (limitI != 0 && count >= limitI) {
                break;
            }
            Object key = mv.getModel();
            // Each entry's key is written at slot layer + 1 of the session layerMap before its
            // condition is evaluated, so that slot holds the candidate while the condition runs.
            Map layerMap = (Map) sessionID.getAttribute("layerMap"); //先从session中取所有层的value值
            if (layerMap == null) {
                layerMap = new HashMap();
                sessionID.setAttribute("layerMap", layerMap);
            }
            layerMap.put((layer + 1) + "", key); //将父节点的value放入map中
            Object value = mv.getView();
            // rc counts every entry that passes the condition, including duplicates and entries
            // skipped by the offset, so ids keep their place in the full list. With start 2 and no
            // de-duplication, the first node sent at layer 0 is '3'.
            if (cons == null || cons.eval(key, calculator)) {

                String newID = null;
                if (layer == 0)
                    newID = "" + rc;
                else
                    newID = id + "-" + rc;

                // start is compared with the number of distinct entries seen so far, so start 2
                // keeps distinct entries from the third onward.
                if (isRemoveRepeat()) {
                    if (!set.contains(mv)) {
                        set.add(mv);

                        if (set.size() > start) {
                            // hasChildren is false only on the last configured layer; nodes on
                            // every other layer are sent as having children without checking.
                            list.add(new JQNode(newID, WidgetService.toJSONString(key), WidgetService.toJSONString(value), treeNodeAttr.length == layer + 1 ? false : true));
                            count++;
                        }

                    }
                } else {
                    com++;

                    if (com > start) {
                        list.add(new JQNode(newID, WidgetService.toJSONString(key), WidgetService.toJSONString(value), treeNodeAttr.length == layer + 1 ? false : true));
                        count++;
                    }
                }
                rc++;
            }
        }


        calculator.removeNameSpace(dns);
        calculator.removeNameSpace(nsp);
    }


    /**
     * 没有填值的树时直接加载树
     */
    private JSONArray loadDirectTreeData(SessionIDInfor sessionID, Calculator calculator, HttpServletRequest req) throws Exception {

        //将参数和依赖字段放进NameSpace
        ParameterMapNameSpace nsp = ParameterMapNameSpace.create(sessionID.getParameterMap4Execute());
        WidgetService.DependenceNameSpace dns = new WidgetService.DependenceNameSpace(WebUtils.getHTTPRequestParameter(req, "dependence"));

        calculator.pushNameSpace(nsp);
        calculator.pushNameSpace(dns);

        Map layerMap = (Map) sessionID.getAttribute("layerMap");
        if (layerMap == null) {
            layerMap = new HashMap();
        }

        //生成树
        start = limit = count = 0;
        List treeList = generatedDirectTreeData(layerMap, calculator, "", null);

        calculator.removeNameSpace(dns);
        calculator.removeNameSpace(nsp);
        return JQNode.QNode.createTreeNode(treeList);

    }


    /**
     * 生成树数据
     */
    private List generatedDirectTreeData(Map layerMap, Calculator calculator, String filter, Object defaultValue)
            throws Exception {
        ArrayList list = new ArrayList();

        if (getTreeNodeAttr() != null) {
            // Layer traversal starts at layer 0 with '0' as the parent id of the roots, a new
            // de-duplication set and a match counter of 0.
            traversalTreeDataByLayerBuild(layerMap, calculator, Utils.objectToString(new Integer(0)), 0, list, new HashSet(), filter, 0, defaultValue);
        } else if (getDictionary() != null) {
            traversalTreeDataByAutoBuild(calculator, list, filter, defaultValue);
        }
        return list;
    }

    /**
     * Search request: reads the paging window and the filter text, resets count, and on reload
     * resets every layer dictionary and pushes parameter and dependence name spaces before the
     * filtered tree is built.
     */
    private List generatedFilterTreeData(SessionIDInfor sessionID, Calculator calculator, HttpServletRequest req) throws Exception {


        String star = WebUtils.getHTTPRequestParameter(req, "startIndex");
        String limitStr = WebUtils.getHTTPRequestParameter(req, "limitIndex");
        String filter = WebUtils.getHTTPRequestParameter(req, "filter");


        // Both are zeroed first, so unparsable parameters mean no offset and no cap.
        start = limit = 0;
        try {
            start = Integer.valueOf(star).intValue();
            limit = Integer.valueOf(limitStr).intValue();
        } catch (Exception e) {

        }

        count = 0;

        Object defaultValue = null;
        String id = null;

        if ("true".equalsIgnoreCase(WebUtils.getHTTPRequestParameter(req, "reload"))) {
            resetAllDictionary();
            ParameterMapNameSpace nsp = ParameterMapNameSpace.create(sessionID.getParameterMap4Execute());
            WidgetService.DependenceNameSpace dns = new WidgetService.DependenceNameSpace(WebUtils.getHTTPRequestParameter(req, "dependence"));

            calculator.pushNameSpace(nsp);
            calculator.pushNameSpace(dns);
        }

        Map layerMap = (Map) sessionID.getAttribute("layerMap");
        if (layerMap == null) {
            layerMap = new HashMap();
        }
        return generatedDirectTreeData(layerMap, calculator, filter, null);
    }

    /**
     * Without layers there is nothing to reset; the auto-build dictionary is not touched here.
     */
    private void resetAllDictionary() {
        if (treeNodeAttr == null) {
            return;
        }
        for (int i = 0, len = treeNodeAttr.length; i < len; i++) {
            treeNodeAttr[i].getDictionary().reset();
        }
    }

    /**
     * 按层次构建树遍历树数据
     */
    private void traversalTreeDataByLayerBuild(Map layerMap, Calculator calculator, String id, int layer, List treeDataList,
                                               Set set, String filter, int com, Object defaultValue) throws Exception {

        // Recursion ends one step past the last configured layer.
        if (layer == treeNodeAttr.length) {
            return;
        }
        // Sibling position under this parent. It advances for each node that passes the condition
        // and the filter test and is not a duplicate, including nodes held back by the offset.
        int resetCount = 1;
        // 遍历前先重置dictionary
        Dictionary dictionary = treeNodeAttr[layer].getDictionary();

        dictionary.reset();
        Iterator it = dictionary.entrys(calculator);
        Condition cons = dictionary.getCondition();
        while (it.hasNext()) {
            Dictionary.MV mv = (Dictionary.MV) it.next();
            // limit and count are fields, so once the cap is reached, every remaining loop in the
            // recursion also stops.
            if (limit != 0 && count >= limit) {
                break;
            }

            Object key = mv.getModel();
            // The candidate's key is written at slot layer + 1 and a name space over the map is
            // pushed, so the condition and deeper dictionaries see the path chosen so far.
            layerMap.put(Utils.objectToString(new Integer(layer + 1)), key);
            TreeLayerNameSpace tns1 = new TreeLayerNameSpace(layerMap);
            calculator.pushNameSpace(tns1);

            Object value = mv.getView();

            if (cons == null || cons.eval(key, calculator)) {

                // true不是叶子节点，false是叶子节点
                boolean hasChild = layer < this.treeNodeAttr.length - 1 && !skipNode(filter, layerMap, calculator, layer + 1);

                boolean searchFlag = StringUtils.isNotBlank(filter);
                /*
                 *
                 *true搜索到，false搜索不到
                 */
                boolean searchResult = searchFlag && (indexOfIgnoreCase(value.toString(), filter) || indexOfIgnoreCase(key.toString(), filter));

                // Only while searching is a node dropped, and only when neither it nor any
                // descendant matches. E.g. filter 'ab' keeps a leaf 'Abc', since matching ignores
                // case, and keeps the ancestors leading to it.
                if (!(searchFlag && !searchResult && !hasChild)) {
                    String newID = null;
                    if (layer == 0)
                        newID = Utils.objectToString(new Integer(resetCount));
                    else
                        newID = id + "-" + resetCount;

                    boolean expand = true;
                    Object v2 = null;
                    // The default value is a list of paths, each giving one key or view per layer.
                    // expand decides whether children are generated, and v2 carries the part of
                    // the value that matters below this node.
                    if (defaultValue != null) {
                        Object[] vs = defaultValue instanceof Object[] ? (Object[]) defaultValue : defaultValue.toString().split(getDelimiter());
                        // E.g. 'A,B;C' at layer 0: A and C match their paths and expand, A
                        // carrying ['A,B'] down, while a node D matches none and stays collapsed.
                        // A path shorter than the current layer, such as 'C' at layer 1, forces
                        // expansion.
                        if (isMultipleSelection()) {
                            List list1 = new ArrayList();
                            expand = false;
                            for (int j = 0; j < vs.length; j++) {
                                String[] value0s = vs[j].toString().split(",");
                                if (value0s.length <= layer) {
                                    expand = true;
                                } else if (ComparatorUtils.equals(value0s[layer], key) || ComparatorUtils.equals(value0s[layer], value)) {
                                    list1.add(StringUtils.join(",", value0s));
                                    expand = true;
                                }
                            }
                            v2 = list1.size() == 0 ? null : list1.toArray(new String[list1.size()]);
                        } else {
                            // The full value is passed down unchanged, and the node expands only
                            // when the value's part at this layer equals its key or view. E.g.
                            // 'A,B' expands A at layer 0 and then B beneath it; a value with no
                            // part for this layer expands nothing.
                            v2 = defaultValue;
                            expand = vs.length > layer && (ComparatorUtils.equals(vs[layer], key) || ComparatorUtils.equals(vs[layer], value));
                        }
                    }

                    if (isRemoveRepeat()) {
                        // Duplicates are judged by a JQNode.Node built from the parent id and the
                        // entry. A duplicate is skipped entirely: no node, no recursion and no
                        // change to resetCount.
                        if (!set.contains(new JQNode.Node(id, mv))) {
                            set.add(new JQNode.Node(id, mv));
                            // The set is shared by the whole traversal, so here start counts
                            // distinct nodes across all layers in visit order.
                            if (set.size() > start) {
                                treeDataList.add(new JQNode.QNode(newID, id, WidgetService.toJSONString(key), WidgetService.toJSONString(value), this.treeAttr.isMultipleSelection(), 0, true, !hasChild));
                                count++;
                            }
                        } else {
                            continue;
                        }
                    } else {
                        // com is an int passed down by value: a child call continues from its
                        // parent's count, but its increments do not come back, so siblings
                        // continue from the parent's own count.
                        com++;

                        if (com > start) {
                            treeDataList.add(new JQNode.QNode(newID, id, WidgetService.toJSONString(key), WidgetService.toJSONString(value), this.treeAttr.isMultipleSelection(), 0, true, !hasChild));
                            count++;
                        }
                    }

                    // The pushed name space is swapped for a new one over the same map, which
                    // holds this node's key at slot layer + 1. The filter is carried down only if
                    // this node did not match itself, so the children of a matching node are
                    // listed unfiltered.
                    if (expand) {
                        TreeLayerNameSpace tns2 = new TreeLayerNameSpace(layerMap);
                        calculator.removeNameSpace(tns1);
                        calculator.pushNameSpace(tns2);
                        traversalTreeDataByLayerBuild(layerMap, calculator, newID, layer + 1, treeDataList, set, searchFlag && !searchResult ? filter : "", com, v2);
                        calculator.removeNameSpace(tns2);
                    }
                    resetCount++;
                } else {
                    calculator.removeNameSpace(tns1);
                }
            } else {
                calculator.removeNameSpace(tns1);
            }
        }
    }

    /**
     * 自动构造树遍历树数据
     */
    private void traversalTreeDataByAutoBuild(Calculator calculator, List treeDataList, String filter, Object defaultValue) throws Exception {
        // Turns every row of the recursive model into a QNode keyed by its id, expanded only if
        // the row matches the filter. Each matching row then walks up through parent ids,
        // expanding ancestors. Only ancestors already in the map, i.e. from earlier rows, can be
        // reached, and the walk stops at the first missing or already expanded one.
        TableDataDictionary dict = getDictionary();
        RecursionDataModel rdm = (RecursionDataModel) dict.getTableData().createDataModel(calculator);
        int[] isExpand = new int[rdm.getFRGENCount()];
        for (int i = 0; i < isExpand.length; i++) {
            isExpand[i] = 1;
        }
        Map map = new HashMap();
        boolean hasFilterValue = false;
        for (int i = 0; i < rdm.getRowCount(); i++) {
            String id = rdm.getId(i);
            String pid = rdm.getParentId(i);
            String value = rdm.getValueAt(i, dict.getValueColumnIndex()).toString();
            String key = rdm.getValueAt(i, dict.getKeyColumnIndex()).toString();
            boolean hasChild = rdm.hasChildren(i);
            boolean isFilterValue = false;
            // With an empty filter every row matches, because an empty string is found at index 0,
            // so the whole model is returned expanded.
            if (indexOfIgnoreCase(value.toString(), filter) || indexOfIgnoreCase(key.toString(), filter)) {
                isFilterValue = true;
                hasFilterValue = true;
            }
            map.put(id, new JQNode.QNode(id, pid, value, key, this.treeAttr.isMultipleSelection(), 0, isFilterValue, hasChild));
            while (isFilterValue) {
                JQNode.QNode qNode = (JQNode.QNode) map.get(pid);
                if (qNode != null && !qNode.isExpand) {
                    qNode.isExpand = true;
                    pid = qNode.parentId;
                } else {
                    break;
                }
            }
        }
        // Nothing is added unless at least one row matched. Nodes come out in HashMap iteration
        // order, not row order.
        if (hasFilterValue) {
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                treeDataList.add(entry.getValue());
            }
        }
    }

    /**
     * Returns false as soon as an entry of this layer passes its condition and either matches the
     * filter or, above the last layer, has a descendant that does. True means the whole subtree
     * holds no match. Each candidate's key is written at slot layer + 1, so conditions further
     * down see it.
     */
    private boolean skipNode(String filter, Map layerMap, Calculator calculator, int layer) {
        Dictionary dictionary = treeNodeAttr[layer].getDictionary();
        Iterator it = dictionary.entrys(calculator);
        Condition cons = dictionary.getCondition();
        while (it.hasNext()) {
            Dictionary.MV mv = (Dictionary.MV) it.next();
            Object key = mv.getModel();
            layerMap.put(Utils.objectToString(new Integer(layer + 1)), key);
            TreeLayerNameSpace tns1 = new TreeLayerNameSpace(layerMap);
            calculator.pushNameSpace(tns1);

            Object value = mv.getView();

            // The finally block removes the name space on both paths, including when the condition
            // rejects the entry and the loop continues.
            try {
                if (cons != null && !cons.eval(key, calculator)) {
                    continue;
                }
            } finally {
                calculator.removeNameSpace(tns1);
            }
            if (indexOfIgnoreCase(key.toString(), filter) || indexOfIgnoreCase(value.toString(), filter)) {
                return false;
            }
            TreeLayerNameSpace tns2 = new TreeLayerNameSpace(layerMap);
            calculator.pushNameSpace(tns2);
            if (layer < this.treeNodeAttr.length - 1 && !skipNode(filter, layerMap, calculator, layer + 1)) {
                return false;
            }
            calculator.removeNameSpace(tns2);
        }
        return true;
    }

    /**
     * True when src occurs in target, ignoring case, by comparing both the upper-case and the
     * lower-case forms. An empty src always matches, and a null src would throw, so callers pass
     * an empty string for no filter.
     */
    private boolean indexOfIgnoreCase(String target, String src) {
        String upperCaseSource = src.toUpperCase();
        String lowerCaseSource = src.toLowerCase();
        return target.toUpperCase().indexOf(upperCaseSource) > -1 || target.toLowerCase().indexOf(lowerCaseSource) > -1;
    }

    /**
     * 读取xml文件，生成java对象
     */
    public void readXML(XMLableReader reader) {
        // Runs for each child element: the superclass handles its own tags first, then the tag
        // name chooses which part of this editor is filled.
        super.readXML(reader);

        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("TreeAttr")) {
                TreeAttr treeAttr = new TreeAttr();
                treeAttr.readXML(reader);
                this.setTreeAttr(treeAttr);
            } else if (tagName.equals("TreeNodeAttr")) {
                TreeNodeAttr tna = new TreeNodeAttr();
                reader.readXMLObject(tna);
                treeNodeList.add(tna);
                this.setTreeNodeAttr((TreeNodeAttr[]) treeNodeList.toArray(new TreeNodeAttr[treeNodeList.size()]));
                // nodeOrDict is pointed at the rebuilt layer array after every TreeNodeAttr tag.
                nodeOrDict = getTreeNodeAttr();
            } else if (tagName.equals("isAutoBuild")) {
                this.setAutoBuild(reader.getAttrAsBoolean("autoBuild", false));
            } else if (tagName.equals("Dictionary") || tagName.equals("MVList")) {
                // Dictionary and MVList tags are both read through DataXMLUtils and cast to
                // TableDataDictionary, so any other dictionary type there fails the cast.
                dictionary = (TableDataDictionary) DataXMLUtils.readXMLDictionary(reader);
                nodeOrDict = dictionary;
            } else if ("widgetValue".equals(tagName)) {
                widgetValue = new WidgetValue();
                reader.readXMLObject(widgetValue);
            } else if ("text".equals(tagName)) {
                widgetValue = new WidgetValue(reader.getElementValue());
            } else if ("databinding".equals(tagName)) {
                widgetValue = new WidgetValue(DataBinding.String2DataBinding(reader.getElementValue()));
            }
        }

    }

    /**
     * 将java对象写成xml文件
     */
    public void writeXML(XMLPrintWriter writer) {
        // Writes treeAttr, each layer wrapped in its own TreeNodeAttr tag, the autoBuild flag, the
        // dictionary under a Dictionary tag and the widget value, all tags that readXML accepts.
        super.writeXML(writer);
        if (treeAttr != null) {
            treeAttr.writeXML(writer);
        }
        if (this.treeNodeAttr != null) {
            for (int i = 0, len = this.treeNodeAttr.length; i < len; i++) {
                writer.startTAG("TreeNodeAttr");
                this.treeNodeAttr[i].writeXML(writer);
                writer.end();
            }
        }
        writer.startTAG("isAutoBuild").attr("autoBuild", this.isAutoBuild).end();
        if (this.dictionary != null) {
            BaseXMLUtils.writeXMLable(writer, this.dictionary, "Dictionary");
        }
        // A missing widgetValue is created before writing, so writing also changes the editor's
        // state.
        if (widgetValue == null) {
            widgetValue = new WidgetValue();
        }
        widgetValue.writeXML(writer);
    }

    /**
     * 判断两个TreeEditor是否相等
     *
     * @param object 要判断的TreeEditor
     * @return 相等则返回true, 否则返回false
     */
    public boolean equals(Object object) {
        // treeAttr and the layers are compared through ComparatorUtils, while the dependence map
        // is compared by reference. dictionary, widgetValue and isAutoBuild take no part.
        return object instanceof TreeEditor && super.equals(object)
                && ComparatorUtils.equals(this.treeAttr, ((TreeEditor) object).treeAttr)
                && ComparatorUtils.equals(this.treeNodeAttr, ((TreeEditor) object).treeNodeAttr)
                && this.depandenceMap == ((TreeEditor) object).depandenceMap;
    }


    public Object clone() throws CloneNotSupportedException {
        TreeEditor tn = (TreeEditor) super.clone();
        if (this.treeAttr != null) {
            // treeAttr gets its own copy; the TreeNodeAttr elements are shared with the clone, only
            // the array holding the layers is new.
            tn.treeAttr = (TreeAttr) this.treeAttr.clone();
        }
        if (this.treeNodeAttr != null) {
            List list = new ArrayList();
            for (int i = 0, len = this.treeNodeAttr.length; i < len; i++) {
                list.add(this.treeNodeAttr[i]);
            }
            tn.treeNodeAttr = (TreeNodeAttr[]) list.toArray(new TreeNodeAttr[list.size()]);
        }
        tn.isAutoBuild = this.isAutoBuild;
        return tn;
    }

    public boolean isAutoBuild() {
        return isAutoBuild;
    }

    public void setAutoBuild(boolean isAutoBuild) {
        this.isAutoBuild = isAutoBuild;
    }

    public TableData getTableData() {
        return tableData;
    }

    public void setTableData(TableData tableData) {
        this.tableData = tableData;
    }

    public TableDataDictionary getDictionary() {
        return dictionary;
    }

    public void setDictionary(TableDataDictionary dictionary) {
        this.dictionary = dictionary;
    }

    /**
     * Length of the leading non-null run, e.g. [a, b, null, c] gives 2, and an array with no nulls
     * gives its full length.
     */
    private int getNotNullLength(Object[] objs) {
        for (int i = 0; i < objs.length; i++) {
            if (objs[i] == null) {
                return i;
            }
        }
        return objs.length;
    }

    /**
     * Prefers the layer array, then the dictionary, and falls back to the stored nodeOrDict only
     * when both are null.
     */
    public Object getNodeOrDict() {
        if (getTreeNodeAttr() != null) {
            return getTreeNodeAttr();
        } else if (getDictionary() != null) {
            return getDictionary();
        }

        return nodeOrDict;
    }

    /**
     * Accepts either source type and clears the other, so at most one source is active afterwards.
     * Any other object is only stored in nodeOrDict and leaves both sources unchanged.
     */
    public void setNodeOrDict(Object nodeOrDict) {
        this.nodeOrDict = nodeOrDict;
        if (nodeOrDict instanceof TreeNodeAttr[]) {
            this.treeNodeAttr = (TreeNodeAttr[]) nodeOrDict;
            dictionary = null;
        } else if (nodeOrDict instanceof TableDataDictionary) {
            this.dictionary = (TableDataDictionary) nodeOrDict;
            treeNodeAttr = null;
        }
        this.nodeOrDict = nodeOrDict;
    }

    public WidgetValue getWidgetValue() {
        return widgetValue;
    }

    public void setWidgetValue(WidgetValue widgetValue) {
        this.widgetValue = widgetValue;
    }

    public int[] getValueType() {
        return new int[]{1, 2, 3};
    }

}
