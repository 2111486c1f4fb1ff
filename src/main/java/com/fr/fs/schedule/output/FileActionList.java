/*
 * Keeps the output-file actions attached to a schedule as a list, and also keeps one typed slot
 * for each of four action kinds. The slot fields are the ones named in OBJECT_MAPPER, which ties
 * them and the id to the table named by TABLE_NAME. Actions normally enter through addFileAction,
 * which appends to the list and fills the matching slot. The setters fill a slot without touching
 * the list, so the list and the slots agree only when every item goes through addFileAction.
 */
package com.fr.fs.schedule.output;

import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CompatiableIDFCMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;

import java.sql.Types;
import java.util.ArrayList;

public class FileActionList extends ArrayList {
    /**
     * Starts at -1 and changes only through setId.
     */
    private long id = -1l;//id 默认为-1
    public static final String TABLE_NAME = "fr_schedule_actionlist";
    /**
     * Maps id as the primary key and each typed slot, by its field name, to its own BIGINT column
     * (emailId, ftpId, printId, classId); the list contents themselves are not among the mapped
     * fields.
     */
    public static final ObjectTableMapper OBJECT_MAPPER = new ObjectTableMapper(FileActionList.class, new Table(TABLE_NAME),
            new FieldColumnMapper[]{
                    new PrimaryKeyFCMapper("id", Types.INTEGER, new ColumnSize(20), false, true),
                    new CompatiableIDFCMapper(EmailNotification.class, "emailNotification", Types.BIGINT,
                            "emailId", new ColumnSize(255), true),
                    new CompatiableIDFCMapper(FTPTransmission.class, "ftpTransmission", Types.BIGINT,
                            "ftpId", new ColumnSize(255), true),
                    new CompatiableIDFCMapper(PrintRWorkbookAction.class, "printRWorkbookAction", Types.BIGINT,
                            "printId", new ColumnSize(255), true),
                    new CompatiableIDFCMapper(ClassOutputFileAction.class, "classOutputFileAction", Types.BIGINT,
                            "classId", new ColumnSize(255), true)
            }
    );
    /**
     * Each slot holds the last action of its type given to addFileAction or to its setter, or null
     * if there was none.
     */
    private EmailNotification emailNotification = null;
    private FTPTransmission ftpTransmission = null;
    private PrintRWorkbookAction printRWorkbookAction = null;
    private ClassOutputFileAction classOutputFileAction = null;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public EmailNotification getEmailNotification() {
        return emailNotification;
    }

    public void setEmailNotification(EmailNotification emailNotification) {
        this.emailNotification = emailNotification;
    }


    public FTPTransmission getFtpTransmission() {
        return ftpTransmission;
    }

    public void setFtpTransmission(FTPTransmission ftpTransmission) {
        this.ftpTransmission = ftpTransmission;
    }

    public PrintRWorkbookAction getPrintRWorkbookAction() {
        return printRWorkbookAction;
    }

    public void setPrintRWorkbookAction(PrintRWorkbookAction printRWorkbookAction) {
        this.printRWorkbookAction = printRWorkbookAction;
    }

    public ClassOutputFileAction getClassOutputFileAction() {
        return classOutputFileAction;
    }

    public void setClassOutputFileAction(ClassOutputFileAction classOutputFileAction) {
        this.classOutputFileAction = classOutputFileAction;
    }

    /**
     * Appends any object, then tests instanceof in a fixed order and copies the object into the
     * first matching slot; an object of any other type stays only in the list. Adding two
     * EmailNotification objects leaves both in the list but only the second in emailNotification.
     * The returned flag is ArrayList.add's result, which is always true.
     */
    public boolean addFileAction(Object outputFileAction) {
        boolean flag = super.add(outputFileAction);
        if (outputFileAction instanceof EmailNotification) {
            emailNotification = (EmailNotification) outputFileAction;
        } else if (outputFileAction instanceof FTPTransmission) {
            ftpTransmission = (FTPTransmission) outputFileAction;
        } else if (outputFileAction instanceof PrintRWorkbookAction) {
            printRWorkbookAction = (PrintRWorkbookAction) outputFileAction;
        } else if (outputFileAction instanceof ClassOutputFileAction) {
            classOutputFileAction = (ClassOutputFileAction) outputFileAction;
        }
        return flag;
    }

}
