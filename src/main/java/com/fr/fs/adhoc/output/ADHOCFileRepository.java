/*
 * Resolves directories under an "adhocReport" folder inside the current environment's path; the
 * shared instance from getInstance computes that root once, when the class loads.
 */
package com.fr.fs.adhoc.output;

import com.fr.base.FRContext;

import java.io.File;

/**
 * 决策报表文件的存储位置
 *
 *
 */
public class ADHOCFileRepository {
    private static ADHOCFileRepository AFR = new ADHOCFileRepository();

    private String path;

    public static ADHOCFileRepository getInstance() {
        return AFR;
    }

    public ADHOCFileRepository() {
        super();

        setPath(new StringBuffer()
                .append(FRContext.getCurrentEnv().getPath())
                .append(File.separator)
                .append("adhocReport")
                .toString());
    }

    private void setPath(String path) {
        this.path = path;
    }

    /**
     * dir is resolved against the root; nothing is created on disk here.
     */
    public File getADHOCDirFile(String dir) {
        return new File(path, dir);
    }
}
