/*
 * Builds CreateTable definitions for the schedule module's tables, each bound to the Dialect
 * passed in so one column list can be rendered for different databases. Each static method names
 * its table, adds an id column, then plain columns, and returns the definition without running it.
 * No foreign keys or indexes are declared here: columns such as parent, emailId or itriggerId are
 * plain integers. The class is abstract with only static members, so it is used without an
 * instance.
 */
package com.fr.fs.schedule.dao;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dml.CreateTable;
import com.fr.data.core.db.dml.Table;

import java.sql.Types;

/**
 * 创建所需的表.
 *
 */
public abstract class ScheduleCreateTableUtils {

    /**
     * Holds the same five columns as fr_fileentry, but lists parent second rather than fourth.
     */
    public static CreateTable createFolderEntryTable(Dialect dialect) {
        Table fineTable = new Table("fr_folderentry");
        CreateTable table = new CreateTable(fineTable, dialect);
        // Only the id column uses the seven-argument addColumn form, and every table in this class
        // starts with this same call; plain columns pass just name, type and length.
        table.addColumn("id", Types.INTEGER, 20, Boolean.TRUE, null, Boolean.TRUE, Boolean.TRUE);
        table.addColumn("parent", Types.INTEGER, 20);
        table.addColumn("name", Types.VARCHAR, 255);
        table.addColumn("description", Types.VARCHAR, 255);
        table.addColumn("uri", Types.VARCHAR, 255);

        return table;
    }

    public static CreateTable createFileEntryTable(Dialect dialect) {
        Table fineTable = new Table("fr_fileentry");
        CreateTable table = new CreateTable(fineTable, dialect);
        table.addColumn("id", Types.INTEGER, 20, Boolean.TRUE, null, Boolean.TRUE, Boolean.TRUE);
        table.addColumn("name", Types.VARCHAR, 255);
        table.addColumn("description", Types.VARCHAR, 255);
        table.addColumn("parent", Types.INTEGER, 20);
        table.addColumn("uri", Types.VARCHAR, 255);

        return table;
    }

    /**
     * The file-entry column set plus reportletPath and a small integer isView column of length 5.
     */
    public static CreateTable createReportletEntryTable(Dialect dialect) {
        Table fineTable = new Table("fr_reportletentry");
        CreateTable table = new CreateTable(fineTable, dialect);
        table.addColumn("id", Types.INTEGER, 20, Boolean.TRUE, null, Boolean.TRUE, Boolean.TRUE);
        table.addColumn("name", Types.VARCHAR, 255);
        table.addColumn("description", Types.VARCHAR, 255);
        table.addColumn("parent", Types.INTEGER, 20);
        table.addColumn("reportletPath", Types.VARCHAR, 255);
        table.addColumn("isView", Types.INTEGER, 5);
        table.addColumn("uri", Types.VARCHAR, 255);

        return table;
    }

    /**
     * 创建Soc Schedule调度任务表.
     *
     * @return 建表DDL语句.
     */
    public static CreateTable createScheduleTaskTable(Dialect dialect) {
        // task_parameters is the widest VARCHAR in this class at 2000 characters; every other
        // VARCHAR column here is 255.
        Table table = new Table("fr_schedule_task");
        CreateTable CT = new CreateTable(table, dialect);
        CT.addColumn("id", Types.INTEGER, 20, Boolean.TRUE, null, Boolean.TRUE, Boolean.TRUE);
        CT.addColumn("groupId", Types.INTEGER, 20);
        CT.addColumn("name", Types.VARCHAR, 255);
        CT.addColumn("description", Types.VARCHAR, 255);
        CT.addColumn("itriggerId", Types.INTEGER, 20);
        CT.addColumn("task_parameters", Types.VARCHAR, 2000);
        CT.addColumn("reportletPath", Types.VARCHAR, 255);
        // Mappers and queries must use this column name exactly as spelled here.
        CT.addColumn("scheduledOupputId", Types.INTEGER, 20);
        return CT;
    }

    public static CreateTable createScheduleTaskLinkOutput(Dialect dialect) {
        // Three-column link table pairing an outputId with a fineEntryId; unlike the other tables
        // it has no name or description column.
        Table table = new Table("fr_schedule_task_link_output");
        CreateTable CT = new CreateTable(table, dialect);
        CT.addColumn("id", Types.INTEGER, 20, Boolean.TRUE, null, Boolean.TRUE, Boolean.TRUE);
        CT.addColumn("outputId", Types.INTEGER, 20);
        CT.addColumn("fineEntryId", Types.INTEGER, 20);
        return CT;
    }

    /**
     * 创建Soc Schedule任务数据输出配置表.
     *
     * @return 建表DDL语句.
     */
    public static CreateTable createScheduledOutputTable(Dialect dialect) {
        // Mixes underscore names such as base_name with camel-case ones such as folderEntryId and
        // emailId, so column names must be copied exactly.
        Table table = new Table("fr_schedule_output");
        CreateTable CT = new CreateTable(table, dialect);
        CT.addColumn("id", Types.INTEGER, 20, Boolean.TRUE, null, Boolean.TRUE, Boolean.TRUE);
        CT.addColumn("base_name", Types.VARCHAR, 255);
        CT.addColumn("description", Types.VARCHAR, 255);
        CT.addColumn("folderEntryId", Types.INTEGER, 20);
        CT.addColumn("format", Types.INTEGER, 10);
        CT.addColumn("emailId", Types.INTEGER, 20);

        return CT;
    }

    /**
     * 创建Soc Schedule邮件通知配置表.
     *
     * @return 建表DDL语句.
     */
    public static CreateTable createEmailNotificationTable(Dialect dialect) {
        // Every address field is capped at 255 characters, so long recipient lists must fit
        // within that limit; the body is long text.
        Table table = new Table("fr_schedule_email");
        CreateTable CT = new CreateTable(table, dialect);
        CT.addColumn("id", Types.INTEGER, 20, Boolean.TRUE, null, Boolean.TRUE, Boolean.TRUE);
        CT.addColumn("toAddress", Types.VARCHAR, 255);
        CT.addColumn("ccAddress", Types.VARCHAR, 255);
        CT.addColumn("bccAddress", Types.VARCHAR, 255);
        CT.addColumn("subject", Types.VARCHAR, 255);
        // LONGVARCHAR is passed length 0, giving it no size, unlike the capped VARCHAR columns
        // above.
        CT.addColumn("bodyContent", Types.LONGVARCHAR, 0);

        return CT;
    }

    /**
     * 创建Soc Schedule仅指定时间和日期的ITrigger表.
     *
     * @return 建表DDL语句.
     */
    public static CreateTable createOnceITriggerTable(Dialect dialect) {

        // One-time trigger table: a timezone id, a start type and a single start timestamp, with
        // no end time or repeat columns.
        Table table = new Table("fr_once_itrigger");
        CreateTable CT = new CreateTable(table, dialect);
        CT.addColumn("id", Types.INTEGER, 20, Boolean.TRUE, null, Boolean.TRUE, Boolean.TRUE);
        CT.addColumn("timezone_id", Types.VARCHAR, 255);
        CT.addColumn("start_type", Types.INTEGER, 5);
        CT.addColumn("startTime", Types.TIMESTAMP, 0);

        return CT;
    }

    /**
     * 创建Soc Schedule按固定间隔重复的ITrigger表.
     *
     * @return 建表DDL语句.
     */
    public static CreateTable createSimpleITriggerTable(Dialect dialect) {
        Table table = new Table("fr_simple_itrigger");
        CreateTable CT = new CreateTable(table, dialect);
        CT.addColumn("id", Types.INTEGER, 20, Boolean.TRUE, null, Boolean.TRUE, Boolean.TRUE);
        CT.addColumn("timezone_id", Types.VARCHAR, 255);
        CT.addColumn("start_type", Types.INTEGER, 5);
        // startTime here is passed length 5, while every other TIMESTAMP column in this class is
        // passed 0.
        CT.addColumn("startTime", Types.TIMESTAMP, 5);
        CT.addColumn("repeat_count", Types.INTEGER, 5);
        CT.addColumn("endTime", Types.TIMESTAMP, 0);//Timestamp.
        // The interval and its unit are both integers; the unit is stored as a number, not as
        // text.
        CT.addColumn("recurrence_interval", Types.INTEGER, 10);
        CT.addColumn("recurrence_interval_unit", Types.INTEGER, 10);

        return CT;
    }


    /**
     * 创建Soc Schedule根据用户日历及天/周/月重复的ITrigger表.
     *
     * @return 建表DDl语句.
     */
    public static CreateTable createCalendarITriggerTable(Dialect dialect) {
        // Calendar trigger table: minutes, hours and day_type are integers, while week_days,
        // month_days and months are stored as VARCHAR(255) text.
        Table table = new Table("fr_calendar_itrigger");
        CreateTable CT = new CreateTable(table, dialect);
        CT.addColumn("id", Types.INTEGER, 20, Boolean.TRUE, null, Boolean.TRUE, Boolean.TRUE);
        CT.addColumn("timezone_id", Types.VARCHAR, 255);
        CT.addColumn("start_type", Types.INTEGER, 5);
        CT.addColumn("startTime", Types.TIMESTAMP, 0);
        CT.addColumn("endTime", Types.TIMESTAMP, 0);
        CT.addColumn("minutes", Types.INTEGER, 10);
        CT.addColumn("hours", Types.INTEGER, 10);
        CT.addColumn("day_type", Types.INTEGER, 10);
        CT.addColumn("week_days", Types.VARCHAR, 255);
        CT.addColumn("month_days", Types.VARCHAR, 255);
        CT.addColumn("months", Types.VARCHAR, 255);

        return CT;
    }
}
