/*
 * Defines the twelve QRTZ_ scheduler tables and creates, seeds and drops them through the
 * AbstractModuleTables base class. Each table is a private inner AbstractTableObject that declares
 * its columns and table name and, for child tables, a composite foreign-key target.
 * generatorModuleTables follows one of two paths: on Sybase it runs statements split from a
 * bundled SQL script unless QRTZ_JOB_DETAILS already exists; otherwise the base class builds the
 * tables that initTableObjectList registers, and QRTZ_LOCKS is then given five lock rows.
 * removeModuleTables refills droptableList with children before parents and then delegates the
 * drop.
 */
package com.fr.web.platform.tables;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dialect.SybaseDialect;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.AbstractModuleTables;
import com.fr.data.core.db.tableObject.AbstractTableObject;
import com.fr.data.core.db.tableObject.Column;
import com.fr.data.core.db.tableObject.ColumnSize;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * 任务调度默认会自带的表
 *
 */
public class QuartzTables extends AbstractModuleTables{
    public QuartzTables() {
    }

    /**
     * Loads and splits the Sybase script from the command line; the resulting list is not used.
     */
    public static void main(String[] args){
        QuartzTables m = new QuartzTables();

        m.loadSybaseCreateTableSql();
    }

    public void generatorModuleTables(Connection conn) {
        //Sybase使用脚本建表
        if(DialectFactory.generateDialect( conn ) instanceof SybaseDialect) {
            // QRTZ_JOB_DETAILS marks the whole script: if it exists, no script statement runs,
            // even when other tables are absent.
            QRTZ_JOB_DETAILS table = new QRTZ_JOB_DETAILS();
            if(table.checkExist(conn)) {
                return;
            }
            Statement smt = null;
            try {
                List sqlList = loadSybaseCreateTableSql();
                smt = conn.createStatement();
                String sql;
                // Every statement is added to one batch and logged before anything runs;
                // executeBatch then sends them together.
                for(int i = 0; i < sqlList.size(); i++) {
                    sql = sqlList.get(i).toString();
                    smt.addBatch(sql);
                    FRContext.getLogger().info("Execute SQL: " + sql);
                }
                smt.executeBatch();
            }
            catch (SQLException sqle) {
                // The SQLException is logged and not rethrown, so the caller gets a normal return
                // even if creation failed.
                FRContext.getLogger().errorWithServerLevel(sqle.getMessage(), sqle);
            }
            finally{
                // Runs on both success and failure, so the statement is closed either way.
                DBUtils.closeStatement(smt);
                smt = null;
            }
        } else {
            // On other dialects, table creation is left to the base class, which works from
            // tableObjectList.
            super.generatorModuleTables(conn);

            // Seeding has to come after creation because it queries and inserts into QRTZ_LOCKS.
            this.initQRTZ_LOCKSData(conn);
        }

    }

    /**
     * Referenced tables come before the tables that refer to them: QRTZ_JOB_DETAILS precedes
     * QRTZ_JOB_LISTENERS and QRTZ_TRIGGERS, and QRTZ_TRIGGERS precedes the simple, cron, blob and
     * trigger-listener tables.
     */
    protected void initTableObjectList() {
        tableObjectList.add(new QRTZ_JOB_DETAILS());
        tableObjectList.add(new QRTZ_JOB_LISTENERS());
        tableObjectList.add(new QRTZ_TRIGGERS());
        tableObjectList.add(new QRTZ_SIMPLE_TRIGGERS());
        tableObjectList.add(new QRTZ_CRON_TRIGGERS());
        tableObjectList.add(new QRTZ_BLOB_TRIGGERS());
        tableObjectList.add(new QRTZ_TRIGGER_LISTENERS());
        tableObjectList.add(new QRTZ_CALENDARS());
        tableObjectList.add(new QRTZ_PAUSED_TRIGGER_GRPS());
        tableObjectList.add(new QRTZ_FIRED_TRIGGERS());
        tableObjectList.add(new QRTZ_SCHEDULER_STATE());
        tableObjectList.add(new QRTZ_LOCKS());
    }

    public void removeModuleTables(Connection conn) {
        // Cleared first so that each call drops exactly this list, rather than adding to entries
        // left by an earlier call.
        super.droptableList.clear();
        // The order reverses creation: tables holding foreign keys are listed first, so each is
        // dropped before the table it references.
        super.droptableList.add(new QRTZ_JOB_LISTENERS());
        super.droptableList.add(new QRTZ_SIMPLE_TRIGGERS());
        super.droptableList.add(new QRTZ_CRON_TRIGGERS());
        super.droptableList.add(new QRTZ_BLOB_TRIGGERS());
        super.droptableList.add(new QRTZ_TRIGGER_LISTENERS());
        super.droptableList.add(new QRTZ_CALENDARS());
        super.droptableList.add(new QRTZ_PAUSED_TRIGGER_GRPS());
        super.droptableList.add(new QRTZ_FIRED_TRIGGERS());
        super.droptableList.add(new QRTZ_SCHEDULER_STATE());
        super.droptableList.add(new QRTZ_LOCKS());
        // QRTZ_TRIGGERS is listed only after the four tables that reference it, and before
        // QRTZ_JOB_DETAILS, which it references.
        super.droptableList.add(new QRTZ_TRIGGERS());
        // QRTZ_JOB_DETAILS is listed last because QRTZ_TRIGGERS and QRTZ_JOB_LISTENERS both
        // reference it.
        super.droptableList.add(new QRTZ_JOB_DETAILS());
        super.removeModuleTables(conn);
    }

    private java.util.List loadSybaseCreateTableSql() {
        String[] tmp;
        List sqlList = new ArrayList();
        int splitNum = 0;
        String SQL;
        // The bundled script is cut into chunks at each occurrence of "go", and each chunk is
        // treated as a candidate statement.
        tmp = BaseUtils.readResourceAsString("com/fr/web/platform/tables/tables_sybase.sql").split("go");
        while(splitNum < tmp.length) {
            SQL = tmp[splitNum].replaceAll("/\\*.*", "").trim();
            // This also removes everything from each uppercase "IF" to the end of its line, so
            // those lines are not sent to the database.
            SQL = SQL.replaceAll("IF.*", "").trim();
            // Chunks left empty after stripping, such as the text after the final separator, are
            // skipped so the batch gets no blank statements.
            if("".equals(SQL)) {
                splitNum++;
                continue;
            }
            sqlList.add(SQL);
            splitNum++;
        }
        return sqlList;
    }


    private void initQRTZ_LOCKSData(Connection conn) {
        Statement smt = null;
        java.sql.ResultSet rs = null;
        try {
            smt = conn.createStatement();
            // Any existing row is taken to mean the table has already been seeded.
            rs = smt.executeQuery("SELECT * FROM QRTZ_LOCKS");
            //已经初始化过，直接返回
            if (rs.next()) {
                // The finally block still closes the result set and statement before this return.
                return;
            }
        } catch (SQLException e) {
            //查询失败时仍尝试插入初始数据
        } finally {
            // Closing happens here so the statement can be reused for the inserts below.
            try {
                if (rs != null) {
                    rs.close();
                }

                if (smt != null) {
                    smt.close();
                }
            } catch (Exception e) {
                FRContext.getLogger().error(e.getMessage(),e);
            }
        }

        // Reached when the table is empty or the query failed, for example because the table is
        // absent.
        try {
            smt = conn.createStatement();
            // The five lock names go in one batch; if the table already holds any of them, the
            // batch fails and is handled below.
            smt.addBatch("INSERT INTO QRTZ_LOCKS values('TRIGGER_ACCESS')");
            smt.addBatch("INSERT INTO QRTZ_LOCKS values('JOB_ACCESS')");
            smt.addBatch("INSERT INTO QRTZ_LOCKS values('CALENDAR_ACCESS')");
            smt.addBatch("INSERT INTO QRTZ_LOCKS values('STATE_ACCESS')");
            smt.addBatch("INSERT INTO QRTZ_LOCKS values('MISFIRE_ACCESS')");
            smt.executeBatch();
            smt.close();
        } catch (SQLException e) {
            // Only a failure to close is logged here; the statement is closed on both the success
            // and failure paths.
            try {
                smt.close();
            } catch (SQLException exc) {
                FRContext.getLogger().error(exc.getMessage(),exc);
            }
        }
    }

    /**
     * Holds one row per lock name seeded by initQRTZ_LOCKSData; a size of 40 fits the longest
     * name, CALENDAR_ACCESS, which has 15 characters.
     */
    private class QRTZ_LOCKS extends AbstractTableObject {

        public void initColumns() {
            addColumn("LOCK_NAME", java.sql.Types.VARCHAR, new ColumnSize(40), false, true);
        }

        public Table getTable() {
            return new Table("QRTZ_LOCKS");
        }

    }

    /**
     * Keyed by INSTANCE_NAME alone, so each instance name can appear in only one row; the two
     * BIGINT columns hold the remaining per-instance values.
     */
    private class QRTZ_SCHEDULER_STATE extends AbstractTableObject {

        public void initColumns() {
            addColumn("INSTANCE_NAME", java.sql.Types.VARCHAR, new ColumnSize(200), false, true);
            addColumn("LAST_CHECKIN_TIME", java.sql.Types.BIGINT, new ColumnSize(13), false);
            addColumn("CHECKIN_INTERVAL", java.sql.Types.BIGINT, new ColumnSize(13), false);
        }

        public Table getTable() {
            return new Table("QRTZ_SCHEDULER_STATE");
        }
    }

    /**
     * Keyed by ENTRY_ID; the four job columns and two flags are added without the trailing false
     * that the other columns pass.
     */
    private class QRTZ_FIRED_TRIGGERS extends AbstractTableObject {

        public void initColumns() {
            addColumn("ENTRY_ID", java.sql.Types.VARCHAR, new ColumnSize(95), false, true);
            addColumn("TRIGGER_NAME", java.sql.Types.VARCHAR, new ColumnSize(200), false);
            addColumn("TRIGGER_GROUP", java.sql.Types.VARCHAR, new ColumnSize(200), false);
            addColumn("IS_VOLATILE", java.sql.Types.BIT, new ColumnSize(1), false);
            addColumn("INSTANCE_NAME", java.sql.Types.VARCHAR, new ColumnSize(200), false);
            addColumn("FIRED_TIME", java.sql.Types.BIGINT, new ColumnSize(13), false);
            addColumn("PRIORITY", java.sql.Types.INTEGER, new ColumnSize(13), false);
            addColumn("STATE", java.sql.Types.VARCHAR, new ColumnSize(16), false);
            addColumn("JOB_NAME", java.sql.Types.VARCHAR, new ColumnSize(200));
            addColumn("JOB_GROUP", java.sql.Types.VARCHAR, new ColumnSize(200));
            addColumn("IS_STATEFUL", java.sql.Types.BIT, new ColumnSize(1));
            addColumn("REQUESTS_RECOVERY", java.sql.Types.BIT, new ColumnSize(1));
        }

        public Table getTable() {
            return new Table("QRTZ_FIRED_TRIGGERS");
        }
    }

    /**
     * Has a single column, TRIGGER_GROUP, so each group is stored at most once.
     */
    private class QRTZ_PAUSED_TRIGGER_GRPS extends AbstractTableObject {

        public void initColumns() {
            addColumn("TRIGGER_GROUP", java.sql.Types.VARCHAR, new ColumnSize(200), false, true);
        }

        public Table getTable() {
            return new Table("QRTZ_PAUSED_TRIGGER_GRPS");
        }
    }

    /**
     * Stores each calendar as a BLOB under its CALENDAR_NAME.
     */
    private class QRTZ_CALENDARS extends AbstractTableObject {

        public void initColumns() {
            addColumn("CALENDAR_NAME", java.sql.Types.VARCHAR, new ColumnSize(200), false, true);
            addColumn("CALENDAR", java.sql.Types.BLOB, new ColumnSize(2000), false);
        }

        public Table getTable() {
            return new Table("QRTZ_CALENDARS");
        }
    }

    /**
     * Both trigger columns are flagged as foreign keys and, in the same order, match the
     * two-column target in foreignReference; TRIGGER_LISTENER is the third key column.
     */
    private class QRTZ_TRIGGER_LISTENERS extends AbstractTableObject {

        public void initColumns() {
            Column column = new Column("TRIGGER_NAME", java.sql.Types.VARCHAR, new ColumnSize(200), null,
                    false, true, false);
            column.setForeignKey(true);
            addColumn(column);
            Column groupColumn = new Column("TRIGGER_GROUP", java.sql.Types.VARCHAR, new ColumnSize(200),
                    null, false, true, false);
            groupColumn.setForeignKey(true);
            addColumn(groupColumn);
            addColumn("TRIGGER_LISTENER", java.sql.Types.VARCHAR, new ColumnSize(200), false, true);
        }

        public String foreignReference() {
            return "QRTZ_TRIGGERS(TRIGGER_NAME,TRIGGER_GROUP)";
        }

        public Table getTable() {
            return new Table("QRTZ_TRIGGER_LISTENERS");
        }
    }

    /**
     * Like the other trigger children, it points at QRTZ_TRIGGERS through TRIGGER_NAME and
     * TRIGGER_GROUP, and adds one BLOB_DATA column.
     */
    private class QRTZ_BLOB_TRIGGERS extends AbstractTableObject {

        public void initColumns() {
            Column column = new Column("TRIGGER_NAME", java.sql.Types.VARCHAR, new ColumnSize(200), null,
                    false, true, false);
            column.setForeignKey(true);
            addColumn(column);
            Column groupColumn = new Column("TRIGGER_GROUP", java.sql.Types.VARCHAR, new ColumnSize(200),
                    null, false, true, false);
            groupColumn.setForeignKey(true);
            addColumn(groupColumn);
            addColumn("BLOB_DATA", java.sql.Types.BLOB, new ColumnSize(2000));
        }

        public String foreignReference() {
            return "QRTZ_TRIGGERS(TRIGGER_NAME,TRIGGER_GROUP)";
        }

        public Table getTable() {
            return new Table("QRTZ_BLOB_TRIGGERS");
        }
    }

    /**
     * Adds the cron expression and time zone id to a QRTZ_TRIGGERS row identified by the same name
     * and group pair.
     */
    private class QRTZ_CRON_TRIGGERS extends AbstractTableObject {

        public void initColumns() {
            Column column = new Column("TRIGGER_NAME", java.sql.Types.VARCHAR, new ColumnSize(200), null,
                    false, true, false);
            column.setForeignKey(true);
            addColumn(column);
            Column groupColumn = new Column("TRIGGER_GROUP", java.sql.Types.VARCHAR, new ColumnSize(200),
                    null, false, true, false);
            groupColumn.setForeignKey(true);
            addColumn(groupColumn);
            addColumn("CRON_EXPRESSION", java.sql.Types.VARCHAR, new ColumnSize(120), false);
            addColumn("TIME_ZONE_ID", java.sql.Types.VARCHAR, new ColumnSize(80));
        }

        public String foreignReference() {
            return "QRTZ_TRIGGERS(TRIGGER_NAME,TRIGGER_GROUP)";
        }

        public Table getTable() {
            return new Table("QRTZ_CRON_TRIGGERS");
        }
    }

    /**
     * Adds the repeat count, repeat interval and count of times triggered to a QRTZ_TRIGGERS row
     * identified by name and group.
     */
    private class QRTZ_SIMPLE_TRIGGERS extends AbstractTableObject {

        public void initColumns() {
            Column column = new Column("TRIGGER_NAME", java.sql.Types.VARCHAR, new ColumnSize(200), null,
                    false, true, false);
            column.setForeignKey(true);
            addColumn(column);
            Column groupColumn = new Column("TRIGGER_GROUP", java.sql.Types.VARCHAR, new ColumnSize(200),
                    null, false, true, false);
            groupColumn.setForeignKey(true);
            addColumn(groupColumn);
            addColumn("REPEAT_COUNT", java.sql.Types.BIGINT, new ColumnSize(7), false);
            addColumn("REPEAT_INTERVAL", java.sql.Types.BIGINT, new ColumnSize(12), false);
            addColumn("TIMES_TRIGGERED", java.sql.Types.BIGINT, new ColumnSize(10), false);
        }

        public String foreignReference() {
            return "QRTZ_TRIGGERS(TRIGGER_NAME,TRIGGER_GROUP)";
        }

        public Table getTable() {
            return new Table("QRTZ_SIMPLE_TRIGGERS");
        }
    }

    /**
     * Is both a parent and a child: JOB_NAME and JOB_GROUP reference QRTZ_JOB_DETAILS, while four
     * tables reference this table's name and group, which fixes its position in both the creation
     * and drop lists.
     */
    private class QRTZ_TRIGGERS extends AbstractTableObject {

        public void initColumns() {
            addColumn("TRIGGER_NAME", java.sql.Types.VARCHAR, new ColumnSize(200), false, true);
            addColumn("TRIGGER_GROUP", java.sql.Types.VARCHAR, new ColumnSize(200), false, true);
            Column column = new Column("JOB_NAME", java.sql.Types.VARCHAR, new ColumnSize(200), null,
                    false, false, false);
            column.setForeignKey(true);
            addColumn(column);
            Column jobGroupColumn = new Column("JOB_GROUP", java.sql.Types.VARCHAR, new ColumnSize(200),
                    null, false, false, false);
            jobGroupColumn.setForeignKey(true);
            addColumn(jobGroupColumn);
            addColumn("IS_VOLATILE", java.sql.Types.BIT, new ColumnSize(1), false);
            addColumn("DESCRIPTION", java.sql.Types.VARCHAR, new ColumnSize(250));
            addColumn("NEXT_FIRE_TIME", java.sql.Types.BIGINT, new ColumnSize(13));
            addColumn("PREV_FIRE_TIME", java.sql.Types.BIGINT, new ColumnSize(13));
            addColumn("PRIORITY", java.sql.Types.INTEGER, new ColumnSize(13));
            addColumn("TRIGGER_STATE", java.sql.Types.VARCHAR, new ColumnSize(16), false);
            addColumn("TRIGGER_TYPE", java.sql.Types.VARCHAR, new ColumnSize(8), false);
            addColumn("START_TIME", java.sql.Types.BIGINT, new ColumnSize(13), false);
            addColumn("END_TIME", java.sql.Types.BIGINT, new ColumnSize(13));
            addColumn("CALENDAR_NAME", java.sql.Types.VARCHAR, new ColumnSize(200));
            addColumn("MISFIRE_INSTR", java.sql.Types.SMALLINT, new ColumnSize(2));
            addColumn("JOB_DATA", java.sql.Types.BLOB, new ColumnSize(2000));
        }

        public String foreignReference() {
            return "QRTZ_JOB_DETAILS(JOB_NAME,JOB_GROUP)";
        }

        public Table getTable() {
            return new Table("QRTZ_TRIGGERS");
        }
    }

    /**
     * References QRTZ_JOB_DETAILS through JOB_NAME and JOB_GROUP, and adds JOB_LISTENER as a
     * further key column.
     */
    private class QRTZ_JOB_LISTENERS extends AbstractTableObject {

        public void initColumns() {
            Column column = new Column("JOB_NAME", java.sql.Types.VARCHAR, new ColumnSize(200), null,
                    false, true, false);
            column.setForeignKey(true);
            addColumn(column);
            Column groupColumn = new Column("JOB_GROUP", java.sql.Types.VARCHAR, new ColumnSize(200),
                    null, false, true, false);
            groupColumn.setForeignKey(true);
            addColumn(groupColumn);
            addColumn("JOB_LISTENER", java.sql.Types.VARCHAR, new ColumnSize(200), false, true);

        }

        public String foreignReference() {
            return "QRTZ_JOB_DETAILS(JOB_NAME,JOB_GROUP)";
        }

        public Table getTable() {
            return new Table("QRTZ_JOB_LISTENERS");
        }
    }

    /**
     * The root table has no foreignReference; generatorModuleTables also uses its existence to
     * decide whether to skip the Sybase script.
     */
    private class QRTZ_JOB_DETAILS extends AbstractTableObject {

        public void initColumns() {
            addColumn("JOB_NAME", java.sql.Types.VARCHAR, new ColumnSize(200), false, true);
            addColumn("JOB_GROUP", java.sql.Types.VARCHAR, new ColumnSize(200), false, true);
            addColumn("DESCRIPTION", java.sql.Types.VARCHAR, new ColumnSize(250));
            addColumn("JOB_CLASS_NAME", java.sql.Types.VARCHAR, new ColumnSize(250), false);
            addColumn("IS_DURABLE", java.sql.Types.BIT, new ColumnSize(1), false);
            addColumn("IS_VOLATILE", java.sql.Types.BIT, new ColumnSize(1), false);
            addColumn("IS_STATEFUL", java.sql.Types.BIT, new ColumnSize(1), false);
            addColumn("REQUESTS_RECOVERY", java.sql.Types.BIT, new ColumnSize(1), false);
            addColumn("JOB_DATA", java.sql.Types.BLOB, new ColumnSize(2000));
        }

        public Table getTable() {
            return new Table("QRTZ_JOB_DETAILS");
        }
    }
}
