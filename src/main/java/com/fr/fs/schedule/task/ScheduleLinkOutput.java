/*
 * Persists a link that pairs an output id with a file entry id, each row also carrying its own id.
 * Instances are built from the two ids and read or written through the OBJECT_MAPPER table
 * mapping, which uses id as the primary key.
 */
package com.fr.fs.schedule.task;

import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;

import java.sql.Types;

public class ScheduleLinkOutput {
    public static final String TABLE_NAME = "fr_schedule_task_link_output";

    /**
     * Starts at -1, meaning no stored key yet; the two-argument constructor leaves it at that
     * value.
     */
    private long id = -1;

    private long outputId;

    private long fileEntryId;

    public ScheduleLinkOutput() {

    }

    public ScheduleLinkOutput(long outputId, long fileEntryId) {
        this.setOutputId(outputId);
        this.setFileEntryId(fileEntryId);
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setOutputId(long outputId) {
        this.outputId = outputId;
    }

    public long getOutputId() {
        return outputId;
    }

    public void setFileEntryId(long fileEntryId) {
        this.fileEntryId = fileEntryId;
    }

    public long getFileEntryId() {
        return fileEntryId;
    }

    /**
     * Ties each of the three fields to a column of TABLE_NAME, with id as the primary key and the
     * two link ids as BIGINT columns.
     */
    public static final ObjectTableMapper OBJECT_MAPPER =
            new ObjectTableMapper(ScheduleLinkOutput.class,
                    new Table(TABLE_NAME),
                    new FieldColumnMapper[]{
                            new PrimaryKeyFCMapper("id", Types.INTEGER, "id", new ColumnSize(20), false, true),
                            new CommonFieldColumnMapper("outputId", Types.BIGINT, new ColumnSize(10)),
                            new CommonFieldColumnMapper("fileEntryId", Types.BIGINT, new ColumnSize(10)),
                    }
            );

}
