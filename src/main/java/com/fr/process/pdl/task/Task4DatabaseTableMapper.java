/*
 * Describes how Task4Database objects map to a table. The constructor sets the object class, a
 * table named FR_T_ followed by the name that DAOUtils.getClassNameWithOutPath returns for that
 * class, and one column mapper per persisted property. id is mapped by a PrimaryKeyFCMapper.
 */
package com.fr.process.pdl.task;

import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.DAOUtils;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;

/**
 *task4DatabaseTable
 *
 */
public class Task4DatabaseTableMapper extends ObjectTableMapper {
    public Task4DatabaseTableMapper() {
        initProperties();
    }

    private void initProperties() {
        setObjectClass(task4DatabaseClass == null ? (task4DatabaseClass = loadClass("com.fr.process.pdl.task.Task4Database")) : task4DatabaseClass);
        setTable(createTable());
        setFieldColumnMappers(generateFieldColumnMapper());
    }

    private Table createTable() {
        return new Table((new StringBuffer()).append("FR_T_").append(DAOUtils.getClassNameWithOutPath(task4DatabaseClass == null ? (task4DatabaseClass = loadClass("com.fr.process.pdl.task.Task4Database")) : task4DatabaseClass)).toString());
    }

    private FieldColumnMapper[] generateFieldColumnMapper() {
        // Each mapper names a Task4Database property. The two transition sets get a
        // StringSetMapper, so they are stored as comma-separated strings in columns declared with
        // size 255.
        FieldColumnMapper fieldcolumnmapper[] = {
                new PrimaryKeyFCMapper("id", -5, new ColumnSize(20), false, true), new CommonFieldColumnMapper("name", 12, new ColumnSize(255), true),
                new CommonFieldColumnMapper("executed", 16, new ColumnSize(255), true), new CommonFieldColumnMapper("executedInTransitions", 12, "executedInTransitions", new ColumnSize(255), true, new StringSetMapper()), new CommonFieldColumnMapper("executedOutTransitions", 12, "executedOutTransitions", new ColumnSize(255), true, new StringSetMapper())
        };
        return fieldcolumnmapper;
    }

    /**
     * This class keeps its own Class cache and loader, filled the same way as in Task4Database but
     * separate from it.
     */
    static Class task4DatabaseClass;

    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            // A missing class surfaces as NoClassDefFoundError, with the original exception
            // attached as its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }


}
