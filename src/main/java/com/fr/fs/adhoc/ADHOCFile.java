/*
 * Base for saved ad hoc results: writeFile opens the target file, lets the subclass write into the
 * stream through save, then flushes and closes it.
 */
package com.fr.fs.adhoc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 决策报表保存结果
 *
 *
 */
public abstract class ADHOCFile {

    protected abstract void save(OutputStream outputStream) throws Exception ;

    public void writeFile(File file) throws Exception {
        OutputStream outputStream = new FileOutputStream(file);
        save(outputStream);
        outputStream.flush();
        outputStream.close();
    }

    /**
     * In the shown subclasses, the suffix includes the leading dot.
     */
    public abstract String getSuffix();
}
