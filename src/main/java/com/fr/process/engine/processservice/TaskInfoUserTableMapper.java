/*
 * Maps TaskInfoUser objects to a table named "FR_T_" plus the class name from DAOUtils. The table
 * has a BIGINT id and two foreign key columns, taskInfoID referring to TaskInfo and userID
 * referring to User. The constructor sets the object class, the table and the column mappers, in
 * that order.
 */
package com.fr.process.engine.processservice;

import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.DAOUtils;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.MToOForeignFCMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.fs.base.entity.User;

import java.sql.Types;

public class TaskInfoUserTableMapper extends ObjectTableMapper{

    public TaskInfoUserTableMapper() {
        initProperties();
    }

    private void initProperties() {
        setObjectClass(TaskInfoUser.class);
        setTable(createTable());
        setFieldColumnMappers(generateFieldColumnMapper());
    }

    private Table createTable(){
        return new Table(new StringBuffer("FR_T_").append(DAOUtils.getClassNameWithOutPath(TaskInfoUser.class)).toString());
    }

    private FieldColumnMapper[] generateFieldColumnMapper(){
        // The foreign key columns have size 10, smaller than the size 20 of the id column.
        FieldColumnMapper[] mappers = new FieldColumnMapper[]{
                new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(20), false, true),
                new MToOForeignFCMapper(TaskInfoUser.TASKINFOID, Types.BIGINT, "taskInfoID", new ColumnSize(10), false, TaskInfo.class, true),
                new MToOForeignFCMapper(TaskInfoUser.USERID, Types.BIGINT, "userID", new ColumnSize(10), false, User.class, true)
        };
        return mappers;
    }

}
