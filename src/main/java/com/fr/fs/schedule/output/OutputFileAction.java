/*
 * Defines what a schedule does with the files it generates: getFilesToDealWith picks the relevant
 * files out of the generated set, and doFileAction then acts on them. The XML read/write and clone
 * methods let actions be stored and copied. EMPTY_ACTION is an implementation that does nothing.
 */
package com.fr.fs.schedule.output;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.io.File;

/**
 * 对生成文件的处理行为.
 */
public interface OutputFileAction extends XMLable {
    String XML_TAG = "OutputFileAction";

    /**
     * 复制对象
     *
     * @return clone的对象
     * @throws CloneNotSupportedException 克隆异常
     *
     */
    public Object clone() throws CloneNotSupportedException;

    /**
     * 读取XMLableReader
     *
     * @param reader 分析器
     */
    public void readXML(XMLableReader reader);

    /**
     * 输出XMLPrintWriter
     *
     * @param writer 输出流
     */
    public void writeXML(XMLPrintWriter writer);

    /**
     * 输出要处理的文件
     *
     * @param outputFiles 文件数组
     * @return 要处理的文件
     */
    public File[] getFilesToDealWith(File[] outputFiles);

    /**
     * 执行FileAction的具体操作
     *
     * @param files 文件数组
     */
    public void doFileAction(File[] files);

    /**
     * Shared instance: clone returns this same object rather than a copy, and getFilesToDealWith
     * returns null, not an empty array, so any caller that uses its result has to accept null.
     */
    public static final OutputFileAction EMPTY_ACTION = new OutputFileAction() {
        private static final long serialVersionUID = 4457423545960500801L;

        public Object clone() throws CloneNotSupportedException {
            return this;
        }

        public void readXML(XMLableReader reader) {
        }

        public void writeXML(XMLPrintWriter writer) {
        }

        public File getPdfFromOutputFile(File[] outputFiles) {
            return null;
        }

        public File getWordFromOutputFile(File[] outputFiles) {
            return null;
        }

        public File getExcelFromOutputFile(File[] outputFiles) {
            return null;
        }

        public File getCprFromOutputFile(File[] outputFiles) {
            return null;
        }

        public File[] getFilesToDealWith(File[] outputFiles) {
            return null;
        }

        public void doFileAction(File[] files) {

        }
    };
}
