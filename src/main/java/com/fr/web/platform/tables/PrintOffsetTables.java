package com.fr.web.platform.tables;

import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.AbstractModuleTables;
import com.fr.data.core.db.tableObject.AbstractTableObject;
import com.fr.data.core.db.tableObject.Column;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.web.OffsetIPRelativeAction;
import com.fr.web.PrinterOffsetAction;

/**
 * 打印偏移的两张表: 偏移设置(SET_PRINTER_OFFSET)和IP关联(OFFSET_IP_RELATIVE).
 * 列取自PrinterOffsetAction, OffsetIPRelativeAction的映射, 主键id自增, 与DAO的存取一致.
 */
public class PrintOffsetTables extends AbstractModuleTables {

    public PrintOffsetTables() {
    }

    protected void initTableObjectList() {
        tableObjectList.add(new MapperTable(PrinterOffsetAction.OBJECT_MAPPER));
        tableObjectList.add(new MapperTable(OffsetIPRelativeAction.OBJECT_MAPPER));
    }

    private static class MapperTable extends AbstractTableObject {
        private ObjectTableMapper mapper;

        MapperTable(ObjectTableMapper mapper) {
            this.mapper = mapper;
            // initColumns runs in the super constructor, before the mapper is set
            addMapperColumns();
        }

        public void initColumns() {
        }

        private void addMapperColumns() {
            FieldColumnMapper[] fcMappers = mapper.getFieldColumnMappers();
            for (int i = 0; fcMappers != null && i < fcMappers.length; i++) {
                Column column = fcMappers[i].createTableColumn();
                if (column != null) {
                    addColumn(column);
                }
            }
        }

        public Table getTable() {
            return mapper.getTable();
        }
    }
}
