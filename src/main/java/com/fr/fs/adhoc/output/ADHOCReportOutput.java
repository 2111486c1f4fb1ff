/*
 * Saves ad hoc reports by writing their content to a file in a per-user directory and recording a
 * node for the file, and deletes those reports by id. Save and delete pick the same store by
 * comparing userId with the super manager id: SystemManagerFavoriteAndADHOC for the super manager,
 * the ADHOC report DAO for everyone else. File names start from the report name and fall back to
 * timestamped random names.
 */
package com.fr.fs.adhoc.output;

import com.fr.base.core.DateUtils;
import com.fr.fs.FSConfig;
import com.fr.fs.adhoc.ADHOCFile;
import com.fr.fs.adhoc.ADHOCReportNode;
import com.fr.fs.control.UserControl;
import com.fr.fs.control.systemmanager.SystemManagerFavoriteAndADHOC;
import com.fr.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Random;

/**
 * 决策报表的存储
 *
 *
 */
public class ADHOCReportOutput {

    public static long saveADHOCReport(ADHOCFile whatFile, long userId, String reportName) throws Exception {
        // Negative ids are rejected with -1 unless they equal the super manager id.
        if (userId < 0 && userId != UserControl.getInstance().getSuperManagerID()) {
            return -1;
        }

        File file = generateUnExsitFile(String.valueOf(userId), whatFile.getSuffix(), reportName);
        whatFile.writeFile(file);

        ADHOCReportNode node = new ADHOCReportNode(userId, reportName, file.getAbsolutePath());
        // The method returns node.getId() after the save, so it is -1 unless the save call sets an
        // id.
        node.setId(-1);
        // 超级管理员的节点单独保存
        if (userId == UserControl.getInstance().getSuperManagerID()) {
            SystemManagerFavoriteAndADHOC.getInstance().saveADHOCNode(node);
        } else {
            FSConfig.getInstance().getControl().getADHOCReportDAO().save(node);
        }

        return node.getId();
    }

    public static boolean deleteADHOCReportById(long userId, long id) throws Exception {
        if (userId == UserControl.getInstance().getSuperManagerID()) {
            return SystemManagerFavoriteAndADHOC.getInstance().deleteADHOCReportById(id);
        } else {
            ADHOCReportNode node = FSConfig.getInstance().getControl().getADHOCReportDAO().findByID(id);
            // A non-super user may delete only their own node; a missing node skips the ownership
            // check and the file removal but still reaches deleteByID.
            if (node != null && node.getUserId() != userId) {
                return false;
            }
            if (node != null) {
                new File(node.getPath()).delete();
            }
            return FSConfig.getInstance().getControl().getADHOCReportDAO().deleteByID(id);
        }
    }

    private static File generateUnExsitFile(String parent, String suffixName, String desc) {
        File parentFile = ADHOCFileRepository.getInstance().getADHOCDirFile(parent);
        if (!parentFile.exists()) {
            Utils.mkdirs(parentFile);
        }

        File report = new File(parentFile, new StringBuffer().append(desc).append(suffixName).toString());
        // This retries when the name is taken or escapes the user directory; for example, desc
        // "../x" with suffix ".cpt" resolves outside the parent, so a timestamp name replaces it.
        while (report.exists() || !isDirectChild(parentFile, report)) {
            report = new File(parentFile, new StringBuffer()
                    .append(DateUtils.getDate2AllIncludeSSS(new Date()))
                    .append("_")
                    .append(new Random().nextInt(1000))
                    .append(suffixName).toString());
        }
        return report;
    }

    private static boolean isDirectChild(File parentFile, File file) {
        try {
            File canonicalParent = file.getCanonicalFile().getParentFile();
            // Canonical forms resolve ".." segments and links; an IOException counts as not a
            // child, which forces another generated name.
            return canonicalParent != null && canonicalParent.equals(parentFile.getCanonicalFile());
        } catch (IOException e) {
            return false;
        }
    }
}
