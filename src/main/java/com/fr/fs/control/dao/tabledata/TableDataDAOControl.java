/*
 * Keeps user, role, privilege, favorite, ad hoc report and task records as in-memory
 * EmbeddedTableData tables and saves them as XML. It also stores the settings for syncing from an
 * external datasource: the datasource name and the column indexes of user name, password,
 * department, post and name. readXML and writeXML carry those settings in a JSON "dsSetting"
 * attribute, followed by one child tag for each table handled there. The write methods rebuild a
 * whole table from an iterator of map entries, and the getters create an empty table with the
 * right columns on first use. The DAO getters return DAO singletons, and init reloads the sync
 * database or falls back to the HSQLDB control.
 */
package com.fr.fs.control.dao.tabledata;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONObject;
import com.fr.base.file.DatasourceManager;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.RoleEntryPrivilege;
import com.fr.fs.base.entity.SRole;
import com.fr.fs.cache.tabledata.TableDataADHOCReportNode;
import com.fr.fs.cache.tabledata.TableDataFavoriteNode;
import com.fr.fs.cache.tabledata.TableDataJRole;
import com.fr.fs.cache.tabledata.TableDataSRole_User;
import com.fr.fs.cache.tabledata.TableDataSyncDB;
import com.fr.fs.cache.tabledata.TableDataTask;
import com.fr.fs.control.Control;
import com.fr.fs.control.dao.ADHOCReportDAO;
import com.fr.fs.control.dao.DepartmentDAO;
import com.fr.fs.control.dao.FavoriteNodeDAO;
import com.fr.fs.control.dao.JRoleDAO;
import com.fr.fs.control.dao.PostDAO;
import com.fr.fs.control.dao.SRoleDAO;
import com.fr.fs.control.dao.TaskInfoUserDAO;
import com.fr.fs.control.dao.UserDAO;
import com.fr.fs.control.dao.hsqldb.HSQLDBDAOControl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * File tabledata dao control class.
 *
 */
public class TableDataDAOControl implements Control {
	
	private static final long serialVersionUID = 1192378177381723817L;
	/**
	 * Shared instance that getInstance creates on its first call and returns from then on.
	 */
	private static TableDataDAOControl tc = null;
    /**
     * Column positions in the sync datasource. The value -1 means not configured, and parseJSON
     * falls back to -1 whenever a key is absent.
     */
    private int userNameIndex = -1;
    private int passwordIndex = -1;
    private int departmentIndex = -1;
    private int postIndex = -1;
    private int nameIndex = -1;
    /**
     * Name looked up through DatasourceManager by hasSetTableDataSync; null until parseJSON reads
     * a "dsName" key.
     */
    private String dsName;
    /**
     * Each table stays null until its getter or write method creates it. writeXML tests these
     * fields directly, so tables that were never touched produce no XML tag.
     */
    private EmbeddedTableData jRoleTableData;
    private EmbeddedTableData jRolePrivilegeTableData;
    private EmbeddedTableData jRole_ModuleTableData;
    private EmbeddedTableData jRole_ProcessTableData;
    private EmbeddedTableData sRoleTableData;
    private EmbeddedTableData sRolePrivilegeTableData;
    private EmbeddedTableData sRole_ModuleTableData;
    private EmbeddedTableData sRole_ProcessTableData;
    private EmbeddedTableData sRole_UserTableData;
    private EmbeddedTableData favorateNodeTableData;
    private EmbeddedTableData ADHOCReportTableData;
    private EmbeddedTableData taskTableData;

    public TableDataDAOControl() {

    }

    /**
     * Lazily creates the shared instance; the public constructor still allows other, separate
     * instances.
     */
    public static TableDataDAOControl getInstance() {
        if (tc == null) {
            tc = new TableDataDAOControl();
        }
        return tc;
    }

    /**
     * True only when a datasource name is set, DatasourceManager resolves it, and the user name,
     * password, department and post indexes are all at least 0. nameIndex is not checked. Example:
     * indexes 0, 1, 2 and -1 for post give false, even when the datasource exists.
     */
    public boolean hasSetTableDataSync() {
        return (null != getDsName()) &&
                null != DatasourceManager.getInstance().getTableData(getDsName()) &&
                getUserNameIndex() > -1 &&
                getPasswordIndex() > -1 &&
                getDepartmentIndex() > -1 &&
                getPostIndex() > -1;
    }

    public int getControlType() {
        return 1;
    }

    /**
     * Delegates to Object.clone, so when it succeeds the copy holds references to the same table
     * objects as the original.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * The reader calls this once per attribute pass and once per child node. A bad dsSetting is
     * logged rather than thrown. Because parseJSON applies its keys in order, a failure partway
     * through leaves the earlier keys already applied.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            // A null default means a missing attribute leaves the current settings unchanged.
            String dsSetting = reader.getAttrAsString("dsSetting", null);
            if (null != dsSetting) {
                try {
                    parseJSON(new JSONObject(dsSetting));
                } catch (Exception exp) {
                    FRContext.getLogger().error(exp.getMessage(), exp);
                }
            }
        }

        // Each tag name selects a table. Its getter first creates an empty table with the matching
        // column layout, then the reader fills it. Unrecognised tags are ignored. Tag names such
        // as "SRoleModule" and "favorateNode" must stay the same as the ones writeXML emits, or
        // saved data will not load back.
        if (reader.isChildNode()) {
            String tag = reader.getTagName();

            if ("JRole".equals(tag)) {
                reader.readXMLObject(getJRoleTableData());
            } else if ("SRole".equals(tag)) {
                reader.readXMLObject(getSRoleTableData());
            } else if ("SRole_User".equals(tag)) {
                reader.readXMLObject(getSRole_UserTableData());
            } else if ("JRolePrivilege".equals(tag)) {
                reader.readXMLObject(getJRolePrivilegeTableData());
            } else if ("SRolePrivilege".equals(tag)) {
                reader.readXMLObject(getSRolePrivilegeTableData());
            } else if ("SRoleModule".equals(tag)) {
                reader.readXMLObject(getSRole_ModuleTableData());
            } else if ("SRoleProcess".equals(tag)) {
                reader.readXMLObject(getSRole_ProcessTableData());
            } else if ("JRoleModule".equals(tag)) {
                reader.readXMLObject(getJRole_ModuleTableData());
            } else if ("JRoleProcess".equals(tag)) {
                reader.readXMLObject(getJRole_ProcessTableData());
            }else if ("favorateNode".equals(tag)) {
                reader.readXMLObject(getFavoriteNodeTableData());
            }else if ("ADHOCReport".equals(tag)){
            	reader.readXMLObject(getADHOCReportTabledata());
            }
        }
    }

    /**
     * The dsSetting attribute is written before any child tag is started, so it belongs to the
     * enclosing element. If createJSON fails, the error is logged and the tables are still
     * written.
     */
    public void writeXML(XMLPrintWriter writer) {

        try {
            writer.attr("dsSetting", createJSON().toString());
        } catch (Exception exp) {
            FRContext.getLogger().error(exp.getMessage(), exp);
        }

        // The field is checked rather than the getter, because calling the getter would create an
        // empty table and write a tag for it.
        if (null != jRoleTableData) {
            writer.startTAG("JRole");
            getJRoleTableData().writeXML(writer);
            writer.end();
        }

        if (null != sRoleTableData) {
            writer.startTAG("SRole");
            getSRoleTableData().writeXML(writer);
            writer.end();
        }

        if (null != sRole_UserTableData) {
            writer.startTAG("SRole_User");
            getSRole_UserTableData().writeXML(writer);
            writer.end();
        }

        if (null != jRolePrivilegeTableData) {
            writer.startTAG("JRolePrivilege");
            getJRolePrivilegeTableData().writeXML(writer);
            writer.end();
        }

        if (null != sRolePrivilegeTableData) {
            writer.startTAG("SRolePrivilege");
            getSRolePrivilegeTableData().writeXML(writer);
            writer.end();
        }

        if (null != sRole_ModuleTableData) {
            writer.startTAG("SRoleModule");
            getSRole_ModuleTableData().writeXML(writer);
            writer.end();
        }

        if (null != sRole_ProcessTableData) {
            writer.startTAG("SRoleProcess");
            getSRole_ProcessTableData().writeXML(writer);
            writer.end();
        }

        if (null != jRole_ModuleTableData) {
            writer.startTAG("JRoleModule");
            getJRole_ModuleTableData().writeXML(writer);
            writer.end();
        }

        if (null != jRole_ProcessTableData) {
            writer.startTAG("JRoleProcess");
            getJRole_ProcessTableData().writeXML(writer);
            writer.end();
        }
        
        if (favorateNodeTableData != null) {
        	writer.startTAG("favorateNode");
        	getFavoriteNodeTableData().writeXML(writer);
        	writer.end();
        }
        if (ADHOCReportTableData != null){
        	writer.startTAG("ADHOCReport");
        	getADHOCReportTabledata().writeXML(writer);
        	writer.end();
        }
    }
  

	/**
	 * Each key that is missing resets its value, to null for dsName and -1 for the indexes, so a
	 * partial object clears any earlier settings. Example: {"dsName":"ds1","userName":0} leaves
	 * the password, department, post and name indexes at -1, so hasSetTableDataSync returns false.
	 */
	public void parseJSON(JSONObject jo) throws Exception {

        if (jo.has("dsName")) {
            setDsName(jo.getString("dsName"));
        } else {
            setDsName(null);
        }

        if (jo.has("userName")) {
            setUserNameIndex(jo.getInt("userName"));
        } else {
            setUserNameIndex(-1);
        }

        if (jo.has("password")) {
            setPasswordIndex(jo.getInt("password"));
        } else {
            setPasswordIndex(-1);
        }

        if (jo.has("department")) {
            setDepartmentIndex(jo.getInt("department"));
        } else {
            setDepartmentIndex(-1);
        }

        if (jo.has("post")) {
            setPostIndex(jo.getInt("post"));
        } else {
            setPostIndex(-1);
        }

        if (jo.has("name")) {
            setNameIndex(jo.getInt("name"));
        } else {
            setNameIndex(-1);
        }

    }

    /**
     * Writes all six keys, including the -1 values. parseJSON then reads those values back
     * unchanged, so a save followed by a load keeps "not configured" indexes at -1.
     */
    public JSONObject createJSON() throws Exception {
        JSONObject jo = new JSONObject();

        jo.put("dsName", getDsName());
        jo.put("userName", getUserNameIndex());
        jo.put("password", getPasswordIndex());
        jo.put("department", getDepartmentIndex());
        jo.put("post", getPostIndex());
        jo.put("name", getNameIndex());

        return jo;
    }

    public String getDsName() {
        return dsName;
    }

    /**
     * The setters are private; after construction only parseJSON changes these settings.
     */
    private void setDsName(String dsName) {
        this.dsName = dsName;
    }

    public int getUserNameIndex() {
        return userNameIndex;
    }

    private void setUserNameIndex(int userNameIndex) {
        this.userNameIndex = userNameIndex;
    }

    public int getPasswordIndex() {
        return passwordIndex;
    }

    private void setPasswordIndex(int passwordIndex) {
        this.passwordIndex = passwordIndex;
    }

    public int getPostIndex() {
        return postIndex;
    }

    private void setPostIndex(int postIndex) {
        this.postIndex = postIndex;
    }

    public int getNameIndex() {
        return nameIndex;
    }

    private void setNameIndex(int nameIndex) {
        this.nameIndex = nameIndex;
    }

    public int getDepartmentIndex() {
        return departmentIndex;
    }

    private void setDepartmentIndex(int departmentIndex) {
        this.departmentIndex = departmentIndex;
    }

    /**
     * Each getter creates its table on first access with the layout from the matching nested
     * class, so callers never receive null. The JRole and SRole privilege tables share one layout,
     * as do the two module tables and the two process tables.
     */
    public EmbeddedTableData getJRoleTableData() {
        if (null == jRoleTableData) {
            jRoleTableData = initEmbeddedTableData(JRoleTable.COLUMNS);
        }
        return jRoleTableData;
    }

    public EmbeddedTableData getSRoleTableData() {
        if (null == sRoleTableData) {
            sRoleTableData = initEmbeddedTableData(SRoleTable.COLUMNS);
        }
        return sRoleTableData;
    }

    public EmbeddedTableData getJRolePrivilegeTableData() {
        if (null == jRolePrivilegeTableData) {
            jRolePrivilegeTableData = initEmbeddedTableData(RolePrivilegeTable.COLUMNS);
        }
        return jRolePrivilegeTableData;
    }

    public EmbeddedTableData getSRolePrivilegeTableData() {
        if (null == sRolePrivilegeTableData) {
            sRolePrivilegeTableData = initEmbeddedTableData(RolePrivilegeTable.COLUMNS);
        }
        return sRolePrivilegeTableData;
    }

    public EmbeddedTableData getSRole_UserTableData() {
        if (null == sRole_UserTableData) {
            sRole_UserTableData = initEmbeddedTableData(SRole_UserTable.COLUMNS);
        }
        return sRole_UserTableData;
    }

    public EmbeddedTableData getSRole_ModuleTableData() {
        if (null == sRole_ModuleTableData) {
            sRole_ModuleTableData = initEmbeddedTableData(Role_ModuleTable.COLUMNS);
        }
        return sRole_ModuleTableData;
    }

    public EmbeddedTableData getSRole_ProcessTableData() {
        if (null == sRole_ProcessTableData) {
            sRole_ProcessTableData = initEmbeddedTableData(Role_ProcessTable.COLUMNS);
        }
        return sRole_ProcessTableData;
    }

    public EmbeddedTableData getJRole_ModuleTableData() {
        if (null == jRole_ModuleTableData) {
            jRole_ModuleTableData = initEmbeddedTableData(Role_ModuleTable.COLUMNS);
        }
        return jRole_ModuleTableData;
    }

    public EmbeddedTableData getJRole_ProcessTableData() {
        if (null == jRole_ProcessTableData) {
            jRole_ProcessTableData = initEmbeddedTableData(Role_ProcessTable.COLUMNS);
        }
        return jRole_ProcessTableData;
    }
    
    public EmbeddedTableData getFavoriteNodeTableData() {
    	if (null == favorateNodeTableData) {
    		favorateNodeTableData = initEmbeddedTableData(FavoriteNodeTable.COLUMNS);
    	}
		return favorateNodeTableData;
	}
    
	public EmbeddedTableData getADHOCReportTabledata() {
		if (null == ADHOCReportTableData) {
			ADHOCReportTableData = initEmbeddedTableData(ADHOCReportTable.COLUMNS);
		}
		return ADHOCReportTableData;
	}
    
    /**
     * The task table is created here or by writeTaskMap; neither readXML nor writeXML handles it.
     */
    public EmbeddedTableData getTaskTabledata(){
    	if (null == taskTableData){
    		taskTableData = initEmbeddedTableData(TaskTable.COLUMNS);
    	}
    	return taskTableData;
    }

    /**
     * The DAO getters hand out singletons from their own classes and hold no state in this
     * control.
     */
    public JRoleDAO getJRoleDAO() {
        return TableDataJRoleDAO.getInstance();
    }

    public SRoleDAO getSRoleDAO() {
        return TableDataSRoleDAO.getInstance();
    }

    public UserDAO getUserDAO() {
        return TableDataUserDAO.getInstance();
    }
    
    public FavoriteNodeDAO getFavoriteNodeDAO() {
    	return TableDataFavoriteNodeDAO.getInstance();
    }
    
    public TaskInfoUserDAO getTaskInfoUserDAO(){
    	return TableDataTaskInfoUserDAO.getInstance();
    }
    
    public ADHOCReportDAO getADHOCReportDAO(){
    	return TableDataADHOCReportDAO.getInstance();
    }

    public DepartmentDAO getDepartmentDAO() {
        return TableDataDepartmentDAO.getInstance();
    }

    public PostDAO getPostDAO() {
        return TableDataPostDAO.getInstance();
    }

    /**
     * Reloads the sync database and clears the FSConfig cache. If either step throws, FSConfig is
     * switched to the HSQLDB control and the error is logged. Returns true only when both steps
     * succeed.
     */
    public boolean init() {
        try {
            TableDataSyncDB.getInstance().reInit();
            FSConfig.getInstance().clearCache();
            return true;
        } catch (Exception e) {
            FSConfig.getInstance().setControl(HSQLDBDAOControl.getInstance());
            FRContext.getLogger().error(e.getMessage(), e);
        }
        return false;
    }

    /**
     * Columns are added in array order. Because the write methods build rows by position, the
     * order of each COLUMNS array must match the order of the values added to each row list.
     */
    private EmbeddedTableData initEmbeddedTableData(ColumnColumn[] columns) {
        EmbeddedTableData etd = new EmbeddedTableData();
        for (int i = 0; i < columns.length; i++) {
            etd.addColumn(columns[i].getName(), columns[i].getClazz());
        }
        return etd;
    }

    /**
     * Replaces the system role table with a new one, dropping all previous rows. Each item from
     * the iterator must be a Map.Entry whose value is an SRole, or the cast throws. Ids are stored
     * as strings to match the String column. An empty iterator leaves a table with columns and no
     * rows.
     */
    public void writeSRoleTableData(Iterator itr) {
        sRoleTableData = initEmbeddedTableData(SRoleTable.COLUMNS);
        while (itr.hasNext()) {
            SRole sr = (SRole) ((Map.Entry) itr.next()).getValue();
            List list = new ArrayList();
            list.add(String.valueOf(sr.getId()));
            list.add(sr.getRolename());
            list.add(sr.getDescription());
            sRoleTableData.addRow(list);
        }
    }

    /**
     * Rebuilds the role-to-user link table from map entries holding TableDataSRole_User values.
     * The row id and the role id are both converted to strings.
     */
    public void writeSRole_UserTableData(Iterator itr) {
        sRole_UserTableData = initEmbeddedTableData(SRole_UserTable.COLUMNS);
        while (itr.hasNext()) {
            TableDataSRole_User tsru = (TableDataSRole_User) ((Map.Entry) itr.next()).getValue();
            List list = new ArrayList();
            list.add(String.valueOf(tsru.getId()));
            list.add(String.valueOf(tsru.getsRoleId()));
            list.add(tsru.getUserName());
            sRole_UserTableData.addRow(list);
        }
    }


    /**
     * Rebuilds the task table in TaskTable column order: the id as a string, then the user name,
     * then the task info id wrapped as a Long object.
     */
    public void writeTaskMap(Iterator itr){
    	taskTableData = initEmbeddedTableData(TaskTable.COLUMNS);
    	while (itr.hasNext()) {
    		TableDataTask tdtu = (TableDataTask) ((Map.Entry) itr.next()).getValue();
    		List list = new ArrayList();
    		list.add(String.valueOf(tdtu.getId()));
    		list.add(tdtu.getUserName());
    		list.add(new Long(tdtu.getTaskInfoId()));
    		taskTableData.addRow(list);
    	}
    }
    
    /**
     * Rebuilds the favorites table. The type is boxed as an Integer for the Integer column, and
     * the entry id is converted to a string.
     */
    public void writeTableDataFavoriteMap(Iterator itr) {
    	favorateNodeTableData = initEmbeddedTableData(FavoriteNodeTable.COLUMNS);
    	while (itr.hasNext()) {
    		TableDataFavoriteNode tdfdpou = (TableDataFavoriteNode) ((Map.Entry) itr.next()).getValue();
    		List list = new ArrayList();
    		list.add(String.valueOf(tdfdpou.getId()));
    		list.add(tdfdpou.getUserName());
    		list.add(new Integer(tdfdpou.getType()));
    		list.add(String.valueOf(tdfdpou.getEntryid()));
    		favorateNodeTableData.addRow(list);
    	}
    	
	}
    
	/**
	 * Rebuilds the ad hoc report table with six values per row in ADHOCReportTable order. The
	 * display name goes into the "reportName" column, and the create time is added exactly as the
	 * node returns it.
	 */
	public void writeTableDataADHOCReportMap(Iterator itr) {
		ADHOCReportTableData = initEmbeddedTableData(ADHOCReportTable.COLUMNS);
		while (itr.hasNext()) {
			TableDataADHOCReportNode tdadho = (TableDataADHOCReportNode) ((Map.Entry) itr.next()).getValue();
			List list = new ArrayList();
			list.add(String.valueOf(tdadho.getId()));
			list.add(tdadho.getUserName());
			list.add(tdadho.getPath());
			list.add(tdadho.getDisplayName());
			list.add(tdadho.getCreateTime());
			list.add(tdadho.getDescription());
			ADHOCReportTableData.addRow(list);
		}
		
	}

    /**
     * Rebuilds the job role table; each row holds the id, the department name, the post name and
     * the description.
     */
    public void writeJRoleTableData(Iterator itr) {
        jRoleTableData = initEmbeddedTableData(JRoleTable.COLUMNS);
        while (itr.hasNext()) {
            TableDataJRole djr = (TableDataJRole) ((Map.Entry) itr.next()).getValue();
            List list = new ArrayList();
            list.add(String.valueOf(djr.getId()));
            list.add(djr.getDpName());
            list.add(djr.getPostName());
            list.add(djr.getDescription());
            jRoleTableData.addRow(list);
        }
    }

    /**
     * All six privilege writers pass their iterator to writeRolePrivilegeTableData; only the
     * column layout differs. In every case the fourth value comes from getEntryid, whether the
     * column is named entryid, moduleid or processid.
     */
    public void writeJRoleEnrtyPrivilegeTableData(Iterator itr) {
        jRolePrivilegeTableData = writeRolePrivilegeTableData(itr, RolePrivilegeTable.COLUMNS);
    }

    public void writeSRoleEnrtyPrivilegeTableData(Iterator itr) {
        sRolePrivilegeTableData = writeRolePrivilegeTableData(itr, RolePrivilegeTable.COLUMNS);

    }

    public void writeJRole_ModulePrivilegeTableData(Iterator itr) {
        jRole_ModuleTableData = writeRolePrivilegeTableData(itr, Role_ModuleTable.COLUMNS);

    }

    public void writeSRole_ModulePrivilegeTableData(Iterator itr) {
        sRole_ModuleTableData = writeRolePrivilegeTableData(itr, Role_ModuleTable.COLUMNS);
    }

    public void writeJRole_ProcessPrivilegeTableData(Iterator itr) {
        jRole_ProcessTableData = writeRolePrivilegeTableData(itr, Role_ProcessTable.COLUMNS);
    }

    public void writeSRole_ProcessPrivilegeTableData(Iterator itr) {
        sRole_ProcessTableData = writeRolePrivilegeTableData(itr, Role_ProcessTable.COLUMNS);
    }

    /**
     * Creates a new table with the given layout and adds one row per RoleEntryPrivilege entry.
     * Each row holds the id and role id as strings, the type as an Integer, and the entry id as a
     * string. The caller assigns the result, which replaces the previous table.
     */
    private EmbeddedTableData writeRolePrivilegeTableData(Iterator itr, ColumnColumn[] label) {
        EmbeddedTableData etd = initEmbeddedTableData(label);
        while (itr.hasNext()) {
            RoleEntryPrivilege rep = (RoleEntryPrivilege) ((Map.Entry) itr.next()).getValue();
            List list = new ArrayList();
            list.add(String.valueOf(rep.getId()));
            list.add(String.valueOf(rep.getRoleId()));
            list.add(new Integer(rep.getType()));
            list.add(String.valueOf(rep.getEntryid()));
            etd.addRow(list);
        }
        return etd;
    }

    /**
     * Column layout for job roles, in the order writeJRoleTableData fills each row.
     */
    private static final class JRoleTable {

        private static final ColumnColumn[] COLUMNS = new ColumnColumn[]{
                new ColumnColumn("id", String.class),
                new ColumnColumn("department", String.class),
                new ColumnColumn("post", String.class),
                new ColumnColumn("description", String.class)
        };
    }

    /**
     * Column layout for system roles, in the order writeSRoleTableData fills each row.
     */
    private static final class SRoleTable {

        private static final ColumnColumn[] COLUMNS = new ColumnColumn[]{
                new ColumnColumn("id", String.class),
                new ColumnColumn("rolename", String.class),
                new ColumnColumn("description", String.class)
        };
    }

    /**
     * Column layout linking system role ids to user names.
     */
    private static final class SRole_UserTable {

        private static final ColumnColumn[] COLUMNS = new ColumnColumn[]{
                new ColumnColumn("id", String.class),
                new ColumnColumn("sroleid", String.class),
                new ColumnColumn("username", String.class)
        };
    }

    /**
     * Layout shared by the JRole and SRole entry privilege tables, matching the row order in
     * writeRolePrivilegeTableData.
     */
    private static final class RolePrivilegeTable {

        private static final ColumnColumn[] COLUMNS = new ColumnColumn[]{
                new ColumnColumn("id", String.class),
                new ColumnColumn("roleid", String.class),
                new ColumnColumn("type", Integer.class),
                new ColumnColumn("entryid", String.class)
        };
    }

    /**
     * Same shape as RolePrivilegeTable, with the fourth column named moduleid.
     */
    private static final class Role_ModuleTable {

        private static final ColumnColumn[] COLUMNS = new ColumnColumn[]{
                new ColumnColumn("id", String.class),
                new ColumnColumn("roleid", String.class),
                new ColumnColumn("type", Integer.class),
                new ColumnColumn("moduleid", String.class)
        };
    }

    /**
     * Same shape as RolePrivilegeTable, with the fourth column named processid.
     */
    private static final class Role_ProcessTable {

        private static final ColumnColumn[] COLUMNS = new ColumnColumn[]{
                new ColumnColumn("id", String.class),
                new ColumnColumn("roleid", String.class),
                new ColumnColumn("type", Integer.class),
                new ColumnColumn("processid", String.class)
        };
    }

    /**
     * Layout used by getFavoriteNodeTableData and writeTableDataFavoriteMap; the type column is an
     * Integer.
     */
    private static final class FavoriteNodeTable {
    	
    	private static final ColumnColumn[] COLUMNS = new ColumnColumn[]{
    		new ColumnColumn("id", String.class),
    		new ColumnColumn("userName",String.class),
    		new ColumnColumn("type",Integer.class),
    		new ColumnColumn("entryid",String.class)
    	};
    }
	/**
	 * Six columns, with createTime typed as the script DATE class; the values are filled in this
	 * order by writeTableDataADHOCReportMap.
	 */
	private static final class ADHOCReportTable {
    	
    	private static final ColumnColumn[] COLUMNS = new ColumnColumn[]{
    		new ColumnColumn("id", String.class),
    		new ColumnColumn("userName",String.class),
    		new ColumnColumn("path",String.class),
    		new ColumnColumn("reportName",String.class),
    		new ColumnColumn("createTime",com.fr.script.function.DATE.class),
    		new ColumnColumn("description",String.class)
    	};
    }
    
	/**
	 * Three columns, in the order writeTaskMap adds its values.
	 */
	private static final class TaskTable {
    	
    	private static final ColumnColumn[] COLUMNS = new ColumnColumn[]{
    		new ColumnColumn("id", String.class),
    		new ColumnColumn("userName",String.class),
    		new ColumnColumn("taskInfoID",String.class)
    	};
    }
    
    /**
     * Column
     */
    public static class ColumnColumn {

        /**
         * Column name passed to EmbeddedTableData.addColumn.
         */
        private String name;
        /**
         * Value class registered for the column alongside its name.
         */
        private Class clazz;

        public ColumnColumn(String name, Class clazz) {
            this.setName(name);
            this.setClazz(clazz);
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Class getClazz() {
            return clazz;
        }

        public void setClazz(Class clazz) {
            this.clazz = clazz;
        }
    }

}
