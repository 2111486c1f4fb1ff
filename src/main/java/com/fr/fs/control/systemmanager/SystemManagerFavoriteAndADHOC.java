/*
 * Keeps the system-level favorites, ad hoc reports and scheduled tasks in three EmbeddedTableData
 * tables inside the FSConfig XML, mirrored in three id-keyed maps. readXML fills the tables from
 * the sysFavorite, sysADHOCNode and sysTaskNode child tags. init then clears the maps and rebuilds
 * them from the table rows, giving each node the user id -999. Each save or delete changes a map,
 * rebuilds the matching table from the whole map and writes FSConfig through the current
 * environment. The find methods return clones of the mapped nodes.
 */
package com.fr.fs.control.systemmanager;

import com.fr.base.FRContext;
import com.fr.base.XMLable;
import com.fr.base.core.DateUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.fs.FSConfig;
import com.fr.fs.adhoc.ADHOCReportNode;
import com.fr.fs.base.entity.FavoriteNode;
import com.fr.fs.control.dao.tabledata.TableDataDAOControl.ColumnColumn;
import com.fr.process.engine.processservice.TaskInfoUser;
import com.fr.script.Primitive;
import com.fr.script.function.DATE;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 系统用户收藏夹/即席报表
 */
public class SystemManagerFavoriteAndADHOC implements XMLable {
    /**
     * Lazily created singleton shared by all callers of getInstance.
     */
    private static SystemManagerFavoriteAndADHOC sysFavoriteAndADHOC = null;

    /**
     * Table form of each node kind as read from or written to XML. Each stays null until a getter,
     * readXML or a save creates it.
     */
    private EmbeddedTableData sysFavoriteTableData = null;
    private EmbeddedTableData sysADHOCTableData = null;
    private EmbeddedTableData sysTaskTableData = null;

    //用于保存系统级的用户收藏夹
    private Map sysFavoriteNode_idMap = new Hashtable();
    //用于保存系统级即席报表节点
    private Map sysADHOCNode_idMap = new Hashtable();
    //用于保存系统级定时任务节点
    private Map sysTaskNode_idMap = new Hashtable();

    public static SystemManagerFavoriteAndADHOC getInstance() {
        if (sysFavoriteAndADHOC == null) {
            sysFavoriteAndADHOC = new SystemManagerFavoriteAndADHOC();
        }
        return sysFavoriteAndADHOC;
    }

    /**
     * 读取XML文件
     *
     * @param reader 读取流
     */
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {

        }

        if (reader.isChildNode()) {
            String ob = reader.getTagName();
            // Each known child tag is read into its table; the getter first creates the table with
            // its column layout if it is missing. Unknown tags are ignored.
            if ("sysFavorite".equals(ob)) {
                reader.readXMLObject(getSysFavoriteTabledata());
            } else if ("sysADHOCNode".equals(ob)) {
                reader.readXMLObject(getSysADHOCTabledata());
            } else if ("sysTaskNode".equals(ob)) {
                reader.readXMLObject(getSysTaskTableData());
            }
        }
    }

    /**
     * 写XML文件
     *
     * @param writer 输出流
     */
    public void writeXML(XMLPrintWriter writer) {
        // Tests the fields rather than calling the getters, so a table that was never created
        // produces no tag at all instead of an empty one.
        if (sysFavoriteTableData != null) {
            writer.startTAG("sysFavorite");
            getSysFavoriteTabledata().writeXML(writer);
            writer.end();
        }
        if (sysADHOCTableData != null) {
            writer.startTAG("sysADHOCNode");
            getSysADHOCTabledata().writeXML(writer);
            writer.end();
        }
        if (sysTaskTableData != null) {
            writer.startTAG("sysTaskNode");
            getSysTaskTableData().writeXML(writer);
            writer.end();
        }
    }

    /**
     * Object.clone copies fields shallowly, so a copy would share the tables and maps with this
     * instance.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * 系统级用户收藏夹列表
     *
     * @return 列表
     */
    private EmbeddedTableData getSysFavoriteTabledata() {
        if (sysFavoriteTableData == null) {
            sysFavoriteTableData = initEmbeddedTableData(SysFavoriteNodeTable.COLUMNS);
        }
        return sysFavoriteTableData;
    }

    /**
     * 系统级即席报表列表
     *
     * @return 列表
     */
    private EmbeddedTableData getSysADHOCTabledata() {
        if (sysADHOCTableData == null) {
            sysADHOCTableData = initEmbeddedTableData(SysADHOCReportTable.COLUMNS);
        }
        return sysADHOCTableData;
    }

    /**
     * 系统级定时任务列表
     *
     * @return 列表
     */
    private EmbeddedTableData getSysTaskTableData() {
        if (sysTaskTableData == null) {
            sysTaskTableData = initEmbeddedTableData(SysTaskTable.COLUMNS);
        }
        return sysTaskTableData;
    }

    /**
     * 初始化列表
     *
     * @param columns 列
     * @return 通用表数据
     */
    private EmbeddedTableData initEmbeddedTableData(ColumnColumn[] columns) {
        // Columns are added in array order, and the init and save methods rely on those positions
        // (index 0 is always the id).
        EmbeddedTableData embeddedTableData = new EmbeddedTableData();
        for (int i = 0; i < columns.length; i++) {
            embeddedTableData.addColumn(columns[i].getName(), columns[i].getClazz());
        }
        return embeddedTableData;
    }

    /**
     * 初始化
     */
    public synchronized void init() {
        // Each map is cleared before its init method runs because those methods load only into an
        // empty map; without the clear, a second init would keep the old entries and ignore newly
        // read rows.
        sysFavoriteNode_idMap.clear();
        initFavoriteMap();
        sysADHOCNode_idMap.clear();
        initADHOCMap();
        sysTaskNode_idMap.clear();
        initTaskMap();
    }

    private static final class SysFavoriteNodeTable {
        /**
         * Column order must match the indexes read in initFavoriteMap and the row order built in
         * saveSysFavoriteTableData.
         */
        private static final ColumnColumn[] COLUMNS = new ColumnColumn[]{
                new ColumnColumn("id", String.class),
                new ColumnColumn("type", Integer.class),
                new ColumnColumn("entryid", String.class)
        };
    }

    private static final class SysADHOCReportTable {
        /**
         * Order is id, path, reportName, createTime, description, matching both initADHOCMap's
         * indexes and saveSysADHOCTableData's row layout.
         */
        private static final ColumnColumn[] COLUMNS = new ColumnColumn[]{
                new ColumnColumn("id", String.class),
                new ColumnColumn("path", String.class),
                new ColumnColumn("reportName", String.class),
                new ColumnColumn("createTime", DATE.class),
                new ColumnColumn("description", String.class)
        };
    }
    private static final class SysTaskTable {
        /**
         * The id column comes first and the task id second, matching initTaskMap and
         * saveSysTaskTableData.
         */
        private static final ColumnColumn[] COLUMNS = new ColumnColumn[]{
                new ColumnColumn("id", String.class),
                new ColumnColumn("taskInfoID", String.class)
        };
    }

    /**
     * 初始化系统即席报表缓存表
     */
    private synchronized void initADHOCMap() {
        synchronized (sysADHOCNode_idMap) {
            // Rows are loaded only when the map is empty, so they are never merged over existing
            // nodes.
            if (sysADHOCNode_idMap.size() == 0) {
                long id;
                EmbeddedTableData et = getSysADHOCTabledata();
                int rowCount = et.getRowCount();
                for (int i = 0; i < rowCount; i++) {
                    // Ids are stored as text and parsed, for example "12" becomes 12L. A
                    // non-numeric cell makes new Long throw NumberFormatException and stops the
                    // load.
                    id = new Long(et.getValueAt(i, 0).toString()).longValue();
                    ADHOCReportNode cfn = new ADHOCReportNode(id);
                    // Every system node loaded here gets the fixed user id -999.
                    cfn.setUserId(-999L);
                    cfn.setPath(et.getValueAt(i, 1).toString());
                    cfn.setReportName(et.getValueAt(i, 2).toString());
                    // Column 3 is createTime, read back as the text of the date; column 4 is
                    // description.
                    cfn.setCreateTime(DateUtils.object2Date(et.getValueAt(i, 3), true));
                    // Description is optional: a cell holding Java null or the script
                    // Primitive.NULL leaves it unset.
                    Object cate = et.getValueAt(i, 4);
                    if (cate != Primitive.NULL && cate != null) {
                        cfn.setDescription(cate.toString());
                    }
                    sysADHOCNode_idMap.put(new Long(id), cfn);
                }
            }
        }
    }

    /**
     * 初始化系统用户收藏夹缓存表
     */
    private synchronized void initFavoriteMap() {
        synchronized (sysFavoriteNode_idMap) {
            if (sysFavoriteNode_idMap.size() == 0) {
                long id;
                EmbeddedTableData et = getSysFavoriteTabledata();
                int rowCount = et.getRowCount();
                for (int i = 0; i < rowCount; i++) {
                    id = new Long(et.getValueAt(i, 0).toString()).longValue();
                    FavoriteNode cfn = new FavoriteNode(id);
                    cfn.setUserId(-999L);
                    // The type cell is cast straight to Integer, so it must hold an Integer, while
                    // entryid is text parsed to a long.
                    cfn.setType(((Integer) (et.getValueAt(i, 1))).intValue());
                    cfn.setEntryid(Long.parseLong(et.getValueAt(i, 2).toString()));
                    sysFavoriteNode_idMap.put(new Long(id), cfn);
                }
            }
        }
    }

    /**
     * 初始化系统定时任务缓存表
     */
    private synchronized void initTaskMap() {
        synchronized (sysTaskNode_idMap) {
            if (sysTaskNode_idMap.size() == 0) {
                long id;
                EmbeddedTableData et = getSysTaskTableData();
                int rowCount = et.getRowCount();
                for (int i = 0; i < rowCount; i++) {
                    id = new Long(et.getValueAt(i, 0).toString()).longValue();
                    TaskInfoUser tu = new TaskInfoUser();
                    tu.setId(new Long(id));
                    // The task id is read through toString and parsed, so the cell may hold the
                    // declared String or the Long that saveSysTaskTableData writes.
                    tu.setTaskInfoID(new Long(et.getValueAt(i, 1).toString()));
                    tu.setUserID(-999L);

                    sysTaskNode_idMap.put(new Long(id), tu);
                }
            }
        }
    }

    /**
     * 保存系统用户收藏夹列表
     *
     * @throws Exception
     */
    private void saveSysFavoriteTableData() throws Exception {
        //先初始化表数据
        sysFavoriteTableData = initEmbeddedTableData(SysFavoriteNodeTable.COLUMNS);

        // The table is rebuilt from scratch out of the whole map, so removed nodes vanish from it.
        // Row order follows the Hashtable's iteration, not id order.
        Set set = sysFavoriteNode_idMap.entrySet();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            FavoriteNode fn = (FavoriteNode) entry.getValue();
            List rowData = new ArrayList();
            // id and entryid are written as text to match the String columns, while type stays an
            // Integer so initFavoriteMap's cast works.
            rowData.add(fn.getId() + "");
            rowData.add(new Integer(fn.getType()));
            rowData.add(fn.getEntryid() + "");

            sysFavoriteTableData.addRow(rowData);
        }
        // Persists the whole FSConfig, not only this table.
        FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
    }

    /**
     * 保存系统即席报表列表
     *
     * @throws Exception
     */
    private void saveSysADHOCTableData() throws Exception {
        //先初始化表数据
        sysADHOCTableData = initEmbeddedTableData(SysADHOCReportTable.COLUMNS);
        Set set = sysADHOCNode_idMap.entrySet();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            ADHOCReportNode fn = (ADHOCReportNode) entry.getValue();
            List rowData = new ArrayList();
            rowData.add(fn.getId() + "");
            rowData.add(fn.getPath());
            // getDisplayName fills the reportName column, which initADHOCMap reads back through
            // setReportName.
            rowData.add(fn.getDisplayName());
            rowData.add(fn.getCreateTime());
            rowData.add(fn.getDescription());
            sysADHOCTableData.addRow(rowData);
        }
        FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
    }

    /**
     * 保存系统定时任务列表
     *
     * @throws Exception
     */
    private void saveSysTaskTableData() throws Exception {
        //先初始化表数据
        sysTaskTableData = initEmbeddedTableData(SysTaskTable.COLUMNS);
        Set set = sysTaskNode_idMap.entrySet();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            TaskInfoUser fn = (TaskInfoUser) entry.getValue();
            List rowData = new ArrayList();
            rowData.add(fn.getId() + "");
            // The task id is stored as a Long; initTaskMap parses it back through toString.
            rowData.add(new Long(fn.getTaskInfoID()));
            sysTaskTableData.addRow(rowData);
        }
        FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
    }

    /**
     * 保存
     *
     * @param node node
     * @throws Exception
     */
    public void saveFavoriteNode(FavoriteNode node) throws Exception {
        // Any id already on the node is overwritten with the lowest id free in the map before the
        // node is stored.
        long id = generateID(sysFavoriteNode_idMap);
        node.setId(id);
        sysFavoriteNode_idMap.put(new Long(id), node);

        saveSysFavoriteTableData();
    }

    /**
     * 保存
     *
     * @param node node
     * @throws Exception
     */
    public void saveADHOCNode(ADHOCReportNode node) throws Exception {
        long id = generateID(sysADHOCNode_idMap);
        node.setId(id);
        sysADHOCNode_idMap.put(new Long(id), node);

        saveSysADHOCTableData();
    }

    /**
     * 保存
     *
     * @param node node
     * @throws Exception
     */
    public void saveTaskNode(TaskInfoUser node) throws Exception {
        long id = generateID(sysTaskNode_idMap);
        node.setId(new Long(id));
        sysTaskNode_idMap.put(new Long(id), node);

        saveSysTaskTableData();
    }

    /**
     * 生成ID
     *
     * @param table table
     * @return long long
     */
    private long generateID(Map table) {
        // Linear search from 1 for the first unused key. With ids 1, 2 and 4 present it checks 1,
        // then 2, then 3 and returns 3, so freed ids get reused.
        long id = 1;
        while (table.get(new Long(id)) != null) {
            id++;
        }
        return id;
    }

    /**
     * 通过id删除ADHOC报表
     *
     * @param id id
     * @return boolean
     * @throws Exception
     */
    public boolean deleteADHOCReportById(long id) throws Exception {
        // Removing an id that is not present leaves the map unchanged. The table is still rebuilt,
        // FSConfig is still written, and true is returned either way.
        sysADHOCNode_idMap.remove(new Long(id));
        saveSysADHOCTableData();

        return true;
    }

    /**
     * 通过id删除收藏夹节点
     *
     * @param id id
     * @return boolean
     * @throws Exception
     */
    public boolean deleteFavoriteNodeById(long id) throws Exception {
        // Same pattern as the ad hoc delete: the table is rebuilt and written, and the method
        // reports true whether or not the id existed.
        sysFavoriteNode_idMap.remove(new Long(id));
        saveSysFavoriteTableData();

        return true;
    }

    /**
     * 通过id删除定时任务节点
     *
     * @param id id
     * @return boolean
     * @throws Exception
     */
    public boolean deleteTaskNodeById(long id) throws Exception {
        sysTaskNode_idMap.remove(new Long(id));
        saveSysTaskTableData();

        return true;
    }

    /**
     * 返回系统FavoriteNode的克隆list
     */
    public List findSysFavoriteNodes() throws CloneNotSupportedException {
        // The list order follows the Hashtable's iteration and is not sorted by id.
        List favoriteList = new ArrayList();
        Set set = sysFavoriteNode_idMap.entrySet();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            FavoriteNode fn = (FavoriteNode) entry.getValue();
            favoriteList.add(fn.clone());
        }
        return favoriteList;
    }

    /**
     * 返回系统TaskInfoUser的克隆list
     */
    public List findSysTaskNodes() throws CloneNotSupportedException {
        List tList = new ArrayList();
        Set set = sysTaskNode_idMap.entrySet();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            TaskInfoUser tu = (TaskInfoUser) entry.getValue();
            tList.add(tu.clone());
        }
        return tList;
    }

    /**
     * 返回系统ADHOCReportNode的克隆list
     */
    public List findSysADHOCReportNodes() throws CloneNotSupportedException {
        List adhocList = new ArrayList();
        Set set = sysADHOCNode_idMap.entrySet();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            ADHOCReportNode fn = (ADHOCReportNode) entry.getValue();
            adhocList.add(fn.clone());
        }
        return adhocList;
    }

    /**
     * 通过id返回系统的ADHOCReportNode
     */
    public ADHOCReportNode findSysADHOCReportNodeById(long id) throws CloneNotSupportedException {
        // The id must be present: a missing id makes get return null, and the clone call then
        // throws NullPointerException.
        ADHOCReportNode fn = (ADHOCReportNode) sysADHOCNode_idMap.get(new Long(id));
        ADHOCReportNode ob = (ADHOCReportNode) fn.clone();
        return ob;
    }
}
