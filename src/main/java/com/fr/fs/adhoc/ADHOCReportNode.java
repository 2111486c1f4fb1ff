/*
 * Stored record of one saved ad hoc report, keeping its owner, file path, name, folder, creation
 * time and note alongside the id from DAOBean. As a platform Entry it becomes JSON whose URL
 * points back to the report by id, and getICON picks an icon class from the file suffix.
 * equals4Properties and hashCode4Properties work over the same six stored properties.
 */
package com.fr.fs.adhoc;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.dao.DAOBean;
import com.fr.fs.cache.tabledata.TableDataADHOCReportNode;
import com.fr.web.platform.entry.Entry;

import java.util.Date;

/**
 * 决策报表网格节点
 *
 *
 */
public class ADHOCReportNode extends DAOBean implements Entry {

    private long userId; //用户编号
    private String path; //文件路径
    private String reportname; //决策报表名称
    /**
     * Defaults to -1, which the three-argument constructor also passes, so a node built without a
     * folder keeps this value.
     */
    private long parentid = -1; //决策报表所属的文件夹编号
    private Date createtime; //决策报表创建时间
    private String description; //备注

    public ADHOCReportNode() {
    }

    public ADHOCReportNode(long id) {
        this.id = id;
    }

    public ADHOCReportNode(long userId, long parentid, String reportname, Date createtime, String description) {
        super();
        this.setUserId(userId);
        this.setParentId(parentid);
        this.setReportName(reportname);
        this.setCreateTime(createtime);
        this.setDescription(description);
    }

    /**
     * Builds a node for a newly saved file with folder -1, creation time set to now and an empty
     * description, then sets the path, which the five-argument constructor leaves unset.
     */
    public ADHOCReportNode(long userId, String reportName, String path) {
        this(userId, -1, reportName, new Date(), "");
        this.setPath(path);
    }


    /**
     * Copies parent, name, creation time and description from the table-data form, and takes the
     * user id from the caller; the id and path keep their defaults.
     */
    public ADHOCReportNode(long userId, TableDataADHOCReportNode tableDataADHOCReportNode) {
        this(userId, tableDataADHOCReportNode.getParentId(), tableDataADHOCReportNode.getReportName(), tableDataADHOCReportNode.getCreateTime(), tableDataADHOCReportNode.getDescription());
    }

    /**
     * Combines owner, folder, path, name, time and description with the usual 31-multiplier
     * scheme, seeded from super.hashCode(); null strings and dates add 0.
     */
    protected int hashCode4Properties() {
        int prime = 31;
        // Each long is folded into an int by XOR of its high and low 32 bits; for example, (1L <<
        // 32) | 5 gives 1 ^ 5 = 4.
        int result = prime * super.hashCode() + (int) (getUserId() ^ (getUserId() >>> 32));
        result = prime * result + (int) (getParentId() ^ (getParentId() >>> 32));
        result = prime * result + ((getPath() == null) ? 0 : getPath().hashCode());
        result = prime * result + ((getReportName() == null) ? 0 : getReportName().hashCode());
        result = prime * result + ((getCreateTime() == null) ? 0 : getCreateTime().hashCode());
        result = prime * result + ((getDescription() == null) ? 0 : getDescription().hashCode());
        return result;
    }

    /**
     * Compares the same six properties that hashCode4Properties mixes; the id is not part of this
     * comparison.
     */
    public boolean equals4Properties(Object obj) {
        if (!(obj instanceof ADHOCReportNode)) {
            return false;
        }
        ADHOCReportNode report = (ADHOCReportNode) obj;
        return (this.getUserId() == report.getUserId())
                && (this.getParentId() == report.getParentId())
                && (this.getPath().equals(report.getPath()))
                && (this.getReportName().equals(report.getReportName()))
                && (this.getCreateTime().equals(report.getCreateTime()))
                && (this.getDescription().equals(report.getDescription()));
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getReportName() {
        return reportname;
    }

    public void setReportName(String reportname) {
        this.reportname = reportname;
    }

    public long getParentId() {
        return parentid;
    }

    public void setParentId(long parentid) {
        this.parentid = parentid;
    }


    public Date getCreateTime() {
        return createtime;
    }

    public void setCreateTime(Date createtime) {
        this.createtime = createtime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public JSONObject createJSONConfig() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("text", reportname);
        jo.put("url", buildUrl());
        jo.put("id", id);
        return jo;
    }

    /**
     * The link is made of query parameters only; for example, id 12 gives
     * "?op=fs_main&cmd=adhoc_report&id=12".
     */
    private String buildUrl() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("?op=fs_main&cmd=adhoc_report&id=")
                .append(id);
        return stringBuffer.toString();
    }

    public void readXML(XMLableReader reader) {
    }

    public void writeXML(XMLPrintWriter writer) {
    }

    public int getEntryType() {
        return 1;
    }

    public long getShowType() {
        return 1;
    }

    public String getDisplayName() {
        return reportname;
    }

    /**
     * Carries the same name and URL as createJSONConfig, but puts the URL under the key "adhocURL"
     * and leaves out the id.
     */
    public JSONObject createShowJSONConfig() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("text", reportname);
        jo.put("adhocURL", buildUrl());
        return jo;
    }

    public void parseJSON(JSONObject jo) throws JSONException {
    }

    public Object clone() throws CloneNotSupportedException {
        return (ADHOCReportNode) super.clone();
    }

    /**
     * A path ending in ".cpr", the suffix used by ADHOCResultReport, gets the snapshot icon; any
     * other path, such as an ".ads" design file, gets the saveas icon.
     */
    public String getICON() {
        return new StringBuffer("fr-adanaly-pop-").append(path.endsWith(".cpr") ? "snapshot" : "saveas").toString();
    }

    /**
     * Pairs this node with a table data name in the cache form that the constructor above reads
     * back.
     */
    public TableDataADHOCReportNode getTableDataADHOCReportNode(String tableDataName) {
        return new TableDataADHOCReportNode(tableDataName, this);
    }
}
