/*
 * Saves analysis definitions and results as new files under the current environment path and
 * returns their relative paths. saveDefinition and saveResult share one routine, each passing an
 * Adapter that chooses the folder, suffix, export call and returned prefix. Definitions go to
 * analysis/definition/<name> as .xml, built from report JSON. Results go to
 * resultlets/franalysis/<name> as .cpr, built from a session. File names carry a timestamp and a
 * random number, redrawn until no file of that name exists.
 */
package com.fr.web.core.analysis;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.DateUtils;
import com.fr.base.core.json.JSONObject;
import com.fr.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Random;

/**
 * 用来辅助EXPORT，保存分析定义与结果
 */
public class AnalysisPortUtil {

    /**
     * Relative to the environment path, and also the prefix of the path returned for saved
     * definitions.
     */
    private static final String DEF_SAVE_DIR = "analysis" + File.separator + "definition";
    private static final String RES_SAVE_DIR_NAME = "franalysis";
    /**
     * Results are written under this folder, but only RES_SAVE_DIR_NAME prefixes the path returned
     * for them.
     */
    private static final String RES_SAVE_DIR = "resultlets" + File.separator + RES_SAVE_DIR_NAME;
    private static final String BLANK_FILE_NAME = "NoTitle";


    private AnalysisPortUtil() {
    }


    /**
     * Resolves the folder for name, creates it if missing, picks an unused file name, then lets
     * the adapter write into the stream. The param string goes straight to adapter.export: the
     * host for definitions, the session ID for results. Returns null when the export throws.
     */
    private static String saveDefinitionOrResult(String name, String resultName, String reportJSON, Adapter adapter) {
        if (StringUtils.isBlank(name)) {
            throw new NullPointerException("Name can not be null/blank.");
        }
        File f = adapter.getFile(name);
        if (!f.exists()) Utils.mkdirs(f);
        if (StringUtils.isBlank(resultName)) {
            // A blank result name gives files such as NoTitle_<timestamp>_<n>.xml.
            resultName = BLANK_FILE_NAME;
        }
        File sf = generateUnExsitFile(f, resultName, "." + adapter.suffix());
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(sf);
            adapter.export(fos, reportJSON);
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                }
            }
        }
        return adapter.saveFileDir() + File.separator + name + File.separator + sf.getName();
    }

    public static String saveDefinition(String name, String resultName, JSONObject reportJSON, String host) {
        // The host argument fills the param slot, which DEFAdapter hands to exportDefinition as
        // resultName.
        return saveDefinitionOrResult(name, resultName, host, new DEFAdapter(reportJSON));
    }

    private static File generateUnExsitFile(File parent, String resultName, String suffix) {
        // The random part is 0 to 999; each retry draws both a new timestamp and a new random
        // number.
        File sf = new File(parent, resultName + "_" + DateUtils.getDate2AllIncludeSSS(new Date()) + "_" + new Random().nextInt(1000) + suffix);
        while (sf.exists()) {
            sf = new File(parent, resultName + "_" + DateUtils.getDate2AllIncludeSSS(new Date()) + "_" + new Random().nextInt(1000) + suffix);
        }
        return sf;
    }

    private static File getAnalysisDefinitionSaveDirFile(String name) {
        String fullName = FRContext.getCurrentEnv().getPath()+File.separator+DEF_SAVE_DIR+File.separator+name;
        return new File(fullName);
    }


    /**
     * 保存结果 返回保存的路径即解决文件冲突，不允许文件名相同
     */
    public static String saveResult(String name, String resultName, String sessionID) {
        return saveDefinitionOrResult(name, resultName, sessionID, new RESAdapter());
    }


    private static File getAnalysisResultSaveDirFile(String name) {
        String fullName = FRContext.getCurrentEnv().getPath()+File.separator+RES_SAVE_DIR+File.separator+name;
        return new File(fullName);
    }










    /**
     * Strategy for the two kinds of save. saveDefinitionOrResult calls getFile first, then suffix,
     * export and saveFileDir.
     */
    private static abstract class Adapter {


        protected abstract File getFile(String name);

        protected abstract String suffix();

        protected abstract void export(OutputStream out, String param) throws Exception;
        protected abstract String saveFileDir();
    }



    private static class DEFAdapter extends Adapter{
        private JSONObject jo;

        DEFAdapter(JSONObject jo) {
            this.jo=jo;
        }

        public File getFile(String name) {
            return  getAnalysisDefinitionSaveDirFile(name);
        }

        public String suffix() {
            return "xml";
        }

        public void export(OutputStream out, String param) throws Exception {
            AnalysisExporter.exportDefinition(out,jo,param);
        }

        @Override
        public String saveFileDir() {
            return AnalysisPortUtil.DEF_SAVE_DIR;
        }
    }


    private static class RESAdapter extends Adapter{


        public File getFile(String name) {
            return  getAnalysisResultSaveDirFile(name);
        }

        public String suffix() {
            return "cpr";
        }

        public void export(OutputStream out, String param) throws Exception {
            AnalysisExporter.exportResult(out,param);
        }

        @Override
        public String saveFileDir() {
            return AnalysisPortUtil.RES_SAVE_DIR_NAME;
        }
    }

}
