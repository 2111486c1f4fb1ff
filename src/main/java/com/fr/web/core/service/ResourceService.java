/*
 * Serves resources named by the "resource" request parameter. It rejects paths whose ".." segments
 * climb above the root, then sets a content type by file suffix. It then renders localized JS,
 * streams text through the template handler, or copies binary bytes read with
 * BaseUtils.readResource. The instance returned by getInstance holds no state of its own.
 * setResourceContentType also returns the resource kind, which picks the branch process takes.
 */
package com.fr.web.core.service;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.file.ConfigManager;
import com.fr.script.Calculator;
import com.fr.util.Utils;
import com.fr.web.core.WebUtils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 用来显示JS,CSS, 图片等一些资源信息
 */
public class ResourceService extends NoSessionIDOPService {
    private static ResourceService resourceService = null;

    private ResourceService() {
        super();
    }

    public static ResourceService getInstance() {
        if (resourceService == null) {
            resourceService = new ResourceService();
        }
        return resourceService;
    }

    public boolean accept(String op) {
        return "resource".equalsIgnoreCase(op);
    }

    /**
     * 通用i18n
     * @param res response
     * @param locale 浏览器locale
     * @param JSPath JS文件路径
     * @throws Exception 异常
     */
    private static synchronized void createNormalI18NJS(HttpServletResponse res,
                                                        Locale locale, String JSPath) throws Exception {
        // A fresh calculator carries the locale as "__locale__" for the rendered file.
        // Synchronization on the class lets only one i18n render run at a time.
        Calculator calculator = Calculator.createCalculator();
        calculator.set("__locale__", locale);

        WebUtils.createPrintWriter(res).write(
                TemplateUtils.render(Utils.concatFiles(new String[]{JSPath}, ';'), calculator));
    }

    public void process(HttpServletRequest req,
                        HttpServletResponse res) throws Exception {
        String entryPath = WebUtils.getHTTPRequestParameter(req, "resource");
        String i18nFlag = WebUtils.getHTTPRequestParameter(req, "i18n");

        // A rejected path is only logged, and the response gets no body.
        if (entryPath != null && !staysInsideRoot(entryPath)) {
            FRContext.getLogger().error("Invalid resource path: " + entryPath);
            return;
        }

        WebUtils.browserCache(res);

        String resourceType = ResourceService.setResourceContentType(entryPath, res);

        // Any value other than "true" (ignoring case) falls through to normal serving. i18n
        // rendering applies whatever suffix the path has.
        if (i18nFlag != null && Boolean.valueOf(i18nFlag)) {
            createNormalI18NJS(res, req == null ? FRContext.getLocale() : req.getLocale(), entryPath);
            return;
        }

        try{
            if ("text".equals(resourceType)) { // 文本文件
                WebUtils.dealWithTemplate(entryPath, res);
            } else {
                // Binary lookups need a leading separator: "img/a.png" becomes File.separator plus
                // "img/a.png". Paths already starting with '/' or '\' are kept as they are.
                if ((entryPath.length() != 0 && entryPath.charAt(0) == '/') ||
                        (entryPath.length() != 0 && entryPath.charAt(0) == '\\')) {
                    // 已以路径分隔符开头
                } else {
                    entryPath = new StringBuffer().append(File.separator).append(entryPath).toString();
                }

                InputStream ins = null;
                if (ins == null) {
                    ins = BaseUtils.readResource(entryPath);
                }

                if (ins != null) {
                    OutputStream out = res.getOutputStream();
                    try {
                        // Failures while copying or closing the output are ignored, so the input
                        // stream is still closed below.
                        Utils.copyBinaryTo(ins, out);
                        out.flush();
                        out.close();                                     //  需要关闭
                    } catch (Exception ignore) {
                    }
                    ins.close();
                }
            }
        }catch (Exception e){
            // Other errors, including those from the text template, are logged with the path and
            // not rethrown.
            FRContext.getLogger().error(entryPath, e);
        }
    }

    /**
     * 资源路径中的".."不能越过根目录
     *
     * @param path 资源路径
     * @return 路径是否在根目录之内
     */
    private static boolean staysInsideRoot(String path) {
        // Backslashes count as separators. Depth rises for each real segment and falls for each
        // ".." (segments are trimmed); empty and "." segments are ignored. Dropping below zero at
        // any point rejects the path. Example: "a/../b" goes 1, 0, 1 and passes, while "a/../../b"
        // hits -1 and fails.
        String[] parts = path.replace('\\', '/').split("/");
        int depth = 0;
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i].trim();
            if ("..".equals(part)) {
                depth--;
                if (depth < 0) {
                    return false;
                }
            } else if (part.length() != 0 && !".".equals(part)) {
                depth++;
            }
        }
        return true;
    }

    /**
     * 按资源后缀设置ContentType
     *
     * @param name 资源路径
     * @param res response
     * @return 资源类型：image、text或other
     */
    public static String setResourceContentType(String name,
                                                HttpServletResponse res) {
        // Matching uses the lower-cased name, so ".PNG" counts as an image. png, gif and jpg
        // return "image"; js, css, xml and any unmatched suffix return "text" with the server
        // charset; the other listed types return "other".
        String entryPath = name.toLowerCase();
        String serverCharSet = ConfigManager.getInstance().getServerCharset();
        if (entryPath.endsWith(".png")) {
            res.setContentType("image/png");
            return "image";
        } else if (entryPath.endsWith(".gif")) {
            res.setContentType("image/gif");
            return "image";
        } else if (entryPath.endsWith(".jpg")) {
            res.setContentType("image/jpeg");
            return "image";
        } else if (entryPath.endsWith(".js")) {
            res.setContentType(new StringBuffer().append("text/javascript;charset=").append(serverCharSet).toString());
            return "text";
        } else if (entryPath.endsWith(".css")) {
            res.setContentType(new StringBuffer().append("text/css;charset=").append(serverCharSet).toString());
            return "text";
        } else if (entryPath.endsWith(".xml")) {
            res.setContentType(new StringBuffer().append("text/xml;charset=").append(serverCharSet).toString());
            return "text";
        } else if (entryPath.endsWith(".swf")) {
            res.setContentType("application/x-shockwave-flash");
        } else if (entryPath.endsWith(".jnlp")) {
            res.setContentType("application/x-java-jnlp-file");
        } else if (entryPath.endsWith(".xls")) {
            res.setContentType("application/vnd.ms-excel");
        } else if (entryPath.endsWith(".exe")) {
            res.setContentType("application/x-msdownload");
            res.setHeader("extension", "exe");
            res.setHeader("Content-disposition", "attachment; filename=AcrobatReader.exe");
        } else if (entryPath.endsWith("ttf")) {
            res.setContentType(".ttf");
        } else if (entryPath.endsWith("cur")) {
            res.setContentType(".cur");
        } else {
            res.setContentType(new StringBuffer().append("text/html;charset=").append(serverCharSet).toString());
            return "text";
        }
        return "other";
    }

}
