/*
 * Saves the quick log-recording switches into the shared LogConfig and persists the configuration
 * for command fg_config. The visititems list sets the export, print and four execution flags as a
 * group. The exe, exp, prt and err parameters then override those flags when they are non-blank.
 * The response body is the plain text success or fail.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.file.ConfigManager;
import com.fr.log.LogConfig;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 一个用来保存日志记录修改的Action。
 */
public class LogConfigAction extends ActionNoSessionCMD {

    /**
     * 记录日志的属性值设置，都是在这里改的。
     * 也就是快捷记录日志的那一块修改。
     */
    @Override
    public void actionCMD(HttpServletRequest request, HttpServletResponse response) throws Exception {
        PrintWriter writer = WebUtils.createPrintWriter(response);
        try {
            String exe = WebUtils.getHTTPRequestParameter(request, "exe");
            String visitItems = WebUtils.getHTTPRequestParameter(request, "visititems");
            String delimiter = WebUtils.getHTTPRequestParameter(request, "delimiter");
            String[] vis = new String[]{};
            if (visitItems != null) {
                // delimiter is applied as a regular expression by String.split. For example,
                // visititems export,page with a comma delimiter gives vis the two items export and
                // page.
                vis = visitItems.split(delimiter);
            }
            String exp = WebUtils.getHTTPRequestParameter(request, "exp");
            String prt = WebUtils.getHTTPRequestParameter(request, "prt");
            String err = WebUtils.getHTTPRequestParameter(request, "err");

            // A missing LogConfig is created and registered with ConfigManager first, so the
            // writeResource call below persists the new values.
            LogConfig lc = ConfigManager.getInstance().getLogConfig();
            if (lc == null) {
                lc = new LogConfig();
                ConfigManager.getInstance().setLogConfig(lc);
            }
            // The six item flags are cleared before the loop, so any item left out of visititems
            // ends up off, and an absent visititems turns all six off. The edit and error flags
            // are not touched here.
            lc.setRecordExp(false);
            lc.setRecordPrt(false);
                
            lc.setRecordExe4form(false);
            lc.setRecordExe4page(false);
            lc.setRecordExe4view(false);
            lc.setRecordExe4write(false);
            
            for(int i=0;i<vis.length;i++){
                if(vis[i].equals("export")){
                    lc.setRecordExp(true);
                }else if(vis[i].equals("print")){
                   lc.setRecordPrt(true);
                }else if(vis[i].equals("page")){
                    lc.setRecordExe4page(true);
                }else if(vis[i].equals("view")){
                    lc.setRecordExe4view(true);
                }else if(vis[i].equals("form")){
                    lc.setRecordExe4form(true);
                }else if(vis[i].equals("write")){
                    lc.setRecordExe4write(true);
                }
            }

            // exe overrides the loop result for page, write, view and form, and it also sets the
            // edit flag, which visititems cannot reach. new Boolean gives true only for the text
            // true in any case, so exe=yes switches all five off.
            if (!StringUtils.isBlank(exe)) {
                boolean e = new Boolean(exe);
                lc.setRecordExe4page(e);
                lc.setRecordExe4write(e);
                lc.setRecordExe4view(e);
                lc.setRecordExe4form(e);
                lc.setRecordExe4edit(e);
            }

            if (!StringUtils.isBlank(exp)) {
                boolean e = new Boolean(exp);
                lc.setRecordExp(e);
            }

            if (!StringUtils.isBlank(prt)) {
                boolean e = new Boolean(prt);
                lc.setRecordPrt(e);
            }

            if (!StringUtils.isBlank(err)) {
                boolean e = new Boolean(err);
                lc.setRecordErr(e);
            }

            // This persists the whole ConfigManager, not just LogConfig. If it throws, the client
            // gets fail while the in-memory flags stay changed.
            FRContext.getCurrentEnv().writeResource(ConfigManager.getInstance());
            writer.write("success");
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
            writer.write("fail");
        }
        writer.flush();
        writer.close();
    }

    @Override
    public String getCMD() {
        return "fg_config";
    }
}
