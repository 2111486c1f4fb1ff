/*
 * Holds one Excel import task record: id, name, report path, creation and submit times, and
 * description. The static TABLE_MAPPER ties each field to a column of table FR_EXCEL_SUBMIT_TASK
 * with its SQL type and size. createJSONObject converts a task for clients, and equals and
 * hashCode compare all six fields.
 */
package com.fr.web.core.excel;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.DateUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;

import java.sql.Types;
import java.util.Date;

/**
 * 导入Excel任务.
 *
 */
public class ExcelSubmitTask {

    /**
     * -1 marks an id not yet assigned; ExcelSubmitTaskDAO returns false for negative ids in delete
     * and update.
     */
    private long id = -1;
    private String name;
    private String reportPath;
    private Date createTime;
    private Date submitTime;
    private String description;

    /**
     * 得到编号
     * @return 编号
     */
    public long getId() {
        return id;
    }

    /**
     * 设置编号
     * @param id 编号
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * 得到任务名称
     * @return 任务名称
     */
    public String getName() {
        return name;
    }

    /**
     * 设置任务名称
     * @param name 任务名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 得到报表地址
     * @return 报表地址
     */
    public String getReportPath() {
        return reportPath;
    }

    /**
     * 设置报表地址
     * @param reportPath 报表地址
     */
    public void setReportPath(String reportPath) {
        this.reportPath = reportPath;
    }

    /**
     * 得到任务描述
     * @return 任务描述
     */
    public String getDescription() {
        return description;
    }

    /**
     * 设置任务描述
     * @param description 任务描述
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 得到创建时间
     * @return 创建时间
     */
    public Date getCreateTime() {
        return createTime;
    }

    /**
     * 设置创建时间
     * @param createTime 创建时间
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /**
     * 得到提交数据时间
     * @return 提交数据时间
     */
    public Date getSubmitTime() {
        return submitTime;
    }

    /**
     * 设置提交数据时间
     * @param submitTime 提交数据时间
     */
    public void setSubmitTime(Date submitTime) {
        this.submitTime = submitTime;
    }

    /**
     * 创建json对象
     * @return json对象
     * @throws JSONException
     */
    public JSONObject createJSONObject() throws JSONException {
        // JSON keys are lowercase and differ from the field names. Description is never written.
        JSONObject jo = new JSONObject();
        jo.put("id", getId());
        jo.put("taskname", getName());
        jo.put("reportpath", getReportPath());
        // createTime is formatted without a null check, while submitTime below is left out when
        // null.
        jo.put("createtime", DateUtils.DATEFORMAT2.format(createTime));
        if (submitTime != null) {
            jo.put("submittime", DateUtils.DATEFORMAT2.format(submitTime));
        }
        return jo;
    }

    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        // Uses the prime-31 fold, and a null field contributes 0.
        result = PRIME * result + ((createTime == null) ? 0 : createTime.hashCode());
        result = PRIME * result + ((description == null) ? 0 : description.hashCode());
        // The long id is folded by XOR-ing its high and low 32 bits. For example, id 4294967297
        // (2^32+1) gives 2^32, which casts to int 0.
        result = PRIME * result + (int) (id ^ (id >>> 32));
        result = PRIME * result + ((name == null) ? 0 : name.hashCode());
        result = PRIME * result + ((reportPath == null) ? 0 : reportPath.hashCode());
        result = PRIME * result + ((submitTime == null) ? 0 : submitTime.hashCode());

        return result;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        // Exact class comparison, so an instance of a subclass never equals an ExcelSubmitTask.
        if (getClass() != obj.getClass()) {
            return false;
        }
        ExcelSubmitTask st = (ExcelSubmitTask) obj;
        return id == st.id
                && ComparatorUtils.equals(this.name, st.name)
                && ComparatorUtils.equals(this.reportPath, st.reportPath)
                && ComparatorUtils.equals(this.description, st.description)
                && ComparatorUtils.equals(this.createTime, st.createTime)
                && ComparatorUtils.equals(this.submitTime, st.submitTime);
    }

    /**
     * id is the BIGINT primary key. name and reportPath are VARCHAR of 20 and 255, and both times
     * are stored as SQL DATE. The trailing boolean is false for name, reportPath and createTime
     * and true for submitTime and description.
     */
    public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(ExcelSubmitTask.excelSubmitTaskClass == null ? (ExcelSubmitTask.excelSubmitTaskClass = classForName("com.fr.web.core.excel.ExcelSubmitTask")) : ExcelSubmitTask.excelSubmitTaskClass,
            new Table("FR_EXCEL_SUBMIT_TASK"),
            new FieldColumnMapper[]{new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(10)),
                    new CommonFieldColumnMapper("name", Types.VARCHAR, new ColumnSize(20), false),
                    new CommonFieldColumnMapper("reportPath", Types.VARCHAR, new ColumnSize(255), false),
                    new CommonFieldColumnMapper("createTime", Types.DATE, new ColumnSize(10), false),
                    new CommonFieldColumnMapper("submitTime", Types.DATE, new ColumnSize(10), true),
                    new CommonFieldColumnMapper("description", Types.VARCHAR, new ColumnSize(255), true)},
            new String[][]{new String[]{"name"}}, null);

    /**
     * Caches the Class object that classForName resolves for TABLE_MAPPER.
     */
    static Class excelSubmitTaskClass;

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError so that the static initializer needs
     * no checked exception.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
