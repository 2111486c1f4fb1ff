/*
 * Holds the directory under which scheduled tasks write their files, and resolves per-task
 * subfolders from it. The path comes from a constructor, setPath, a JSON object via analyzeJSON or
 * the path attribute in XML. createJSONConfig and writeXML write it back out. Two repositories are
 * equal when their paths match.
 */
package com.fr.fs.schedule.output;

import com.fr.base.FRContext;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.io.File;

/**
 * 指定调度生产文件的路径.
 */
public class FileRepository implements XMLable {
    public static final String XML_TAG = "FileRepository";
    private String path = null;

    public FileRepository() {
        // With no current environment the path stays null; with an environment whose path is base,
        // the path becomes base + separator + schedule.
        if (FRContext.getCurrentEnv() != null) {
            this.setPath(FRContext.getCurrentEnv().getPath() + File.separator + "schedule");
        }
    }

    public FileRepository(String path) {
        this.path = path;
    }

    public JSONObject createJSONConfig() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("path", this.getPath());

        return jo;
    }

    public static FileRepository analyzeJSON(JSONObject jo) {
        try {
            // getString throws JSONException when path is missing, so a config without it is
            // logged and yields null instead of a repository.
            String path = jo.getString("path");

            return new FileRepository(path);
        } catch (JSONException e) {
            FRContext.getLogger().error(e.getMessage(), e);

            return null;
        }
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * 获取仓库路径
     *
     * @return 仓库路径
     */
    public String getPath() {
        return path;
    }

    /**
     * 根据taskDirName得到taskDirName所指的具体的文件夹.
     *
     * @param taskDirName 任务的Dir路径名
     * @return 任务所在的文件夹
     */
    public File getTaskDirFile(String taskDirName) {
        // With a null path, File treats taskDirName on its own, so the folder resolves relative to
        // the working directory.
        return new File(this.getPath(), taskDirName);
    }

    /**
     * 读取XMLableReader
     *
     * @param reader 分析器
     */
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            String path = reader.getAttrAsString("path", null);

            // A missing attribute keeps the path the constructor set instead of clearing it.
            if (path != null) {
                this.setPath(path);
            }
        }
    }

    /**
     * 写入path
     *
     * @param writer 输出流
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG)
                .attr("path", this.path)
                .end();
    }

    /**
     * 重写equals
     *
     * @param o 仓库
     * @return 与仓库路径相等则返回true
     */
    public boolean equals(Object o) {
        if (!(o instanceof FileRepository)) {
            return false;
        }

        return ComparatorUtils.equals(((FileRepository) o).getPath(), this.getPath());
    }

    /**
     * 克隆
     *
     * @return clone的对象
     * @throws CloneNotSupportedException 克隆异常
     *
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies the path reference; String is immutable, so the copy and the original
        // can share it.
        FileRepository fr = (FileRepository) super.clone();

        return fr;
    }
}
