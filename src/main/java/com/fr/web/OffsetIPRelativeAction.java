/*
 * Maps one row of table OFFSET_IP_RELATIVE, which links a mother id to a child IP string, through
 * OBJECT_MAPPER. getRelativeList asks a new DAO session from SetPrinterOffsetService for rows by
 * MOTHERID and keeps the rows whose child IP equals the given string. PrinterOffsetAction compares
 * the MOTHERID values of these rows with its own record ids to find offset records linked to an
 * IP.
 */
package com.fr.web;

import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.web.core.service.SetPrinterOffsetService;

import java.util.ArrayList;
import java.util.List;

public class OffsetIPRelativeAction {
    public static final String TABLE_NAME = "OFFSET_IP_RELATIVE";
    /**
     * Stays -1 until a constructor or setId assigns it; the mapper declares id as the primary key.
     */
    private long id = -1;
    private long MOTHERID = -1;
    /**
     * The default is the column name itself, so a no-arg instance reports "CHILDIP" as its child
     * IP until setChildIP runs.
     */
    private String CHILDIP = "CHILDIP";

    /**
     * Binds field names to columns: id and MOTHERID as INTEGER, CHILDIP as VARCHAR of size 20.
     */
    public static final ObjectTableMapper OBJECT_MAPPER = new ObjectTableMapper(
            com.fr.web.OffsetIPRelativeAction.class,
            new Table(TABLE_NAME), new FieldColumnMapper[]{
                    new PrimaryKeyFCMapper("id",
                            java.sql.Types.INTEGER, new ColumnSize(20), false, true),
                    new CommonFieldColumnMapper("MOTHERID",
                            java.sql.Types.INTEGER, "MOTHERID",
                            new ColumnSize(20), true),
                    new CommonFieldColumnMapper("CHILDIP",
                            java.sql.Types.VARCHAR, "CHILDIP", new ColumnSize(20),
                            true)});

    public OffsetIPRelativeAction() {
    }

    public OffsetIPRelativeAction(long id, long MOTHERID, String CHILDIP) {
        this.id = id;
        this.MOTHERID = MOTHERID;
        this.CHILDIP = CHILDIP;
    }

    /**
     * Uses only its arguments and never the receiver's fields, so callers may invoke it on a blank
     * instance. Example: for MOTHERID 7 the DAO lookup gets the string "7", and only rows whose
     * child IP exactly equals CHILDIP are returned. An empty list comes back when nothing matches.
     */
    public List getRelativeList(long MOTHERID, String CHILDIP) {
        List offsetIPRelativeActionsList = SetPrinterOffsetService.createDAOSession().listByFieldValue(OffsetIPRelativeAction.class, "MOTHERID", String.valueOf(MOTHERID));
        List chileIpList = new ArrayList();

        for (int i = 0; i < offsetIPRelativeActionsList.size(); i++) {
            OffsetIPRelativeAction action = (OffsetIPRelativeAction) offsetIPRelativeActionsList.get(i);
            // The comparison is exact and case-sensitive, and it calls equals on the stored value,
            // so a stored null child IP would throw NullPointerException.
            if (action.getChildIP().equals(CHILDIP)) chileIpList.add(action);
        }
        return chileIpList;
    }

    public long getId() {
        return id;
    }

    public long getMotherId() {
        return MOTHERID;
    }

    public String getChildIP() {
        return CHILDIP;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMotherId(long MOTHERID) {
        this.MOTHERID = MOTHERID;
    }

    public void setChildIP(String CHILDIP) {
        this.CHILDIP = CHILDIP;
    }
}
