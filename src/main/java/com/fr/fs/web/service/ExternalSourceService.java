/*
 * Serves a file named by the source request parameter from the fshome folder under the current
 * environment path, for the ex_source op. The path is canonicalized and must stay inside fshome; a
 * file missing there falls back to the classpath resource of the same path. Text content is run
 * through TemplateUtils with an empty variable map and GBK input, and other content is copied as
 * raw bytes.
 */
package com.fr.fs.web.service;

import com.fr.base.FRContext;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.util.TemplateUtils;
import com.fr.util.Utils;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.NoSessionIDService;
import com.fr.web.core.service.ResourceService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 传入路径在fshome目录下的外部资源文件  一般是CSS 或者 JS
 */
public class ExternalSourceService extends NoSessionIDService {

    private static final String SOURCEFOLDER = "fshome";

    @Override
    public boolean accept(String op) {
        return "ex_source".equalsIgnoreCase(op);
    }

    @Override
    public void process(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        String filePath = WebUtils.getHTTPRequestParameter(req, "source");
        // This is called with the response before the file is opened, and its return value picks
        // the text or binary branch below.
        String type = ResourceService.setResourceContentType(filePath, res);
        InputStream is = null;

        try {
            is = readExSource(filePath);
            // A rejected or unfound source is only logged, and the response gets no body.
            if (is == null) {
                FRContext.getLogger().error(filePath);
                return;
            }
            if ("text".equals(type)) {
                PrintWriter pw = WebUtils.createPrintWriter(res);
                Map<String, String> map = Collections.emptyMap();
                TemplateUtils.dealWithTemplate(is, "GBK", pw, map);
                pw.flush();
                pw.close();
            } else {
                OutputStream os = res.getOutputStream();
                // Write failures are swallowed here, so the outer catch never logs them.
                try {
                    Utils.copyBinaryTo(is, os);
                    os.flush();
                    os.close();
                } catch (Exception e) {
                    // write errors are ignored
                }
            }
        } catch (Exception e) {
            FRContext.getLogger().error(filePath, e);
        } finally {
            // The input stream is closed here on every path, including the early return.
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * Returns null when the resolved path leaves fshome. In the not-found case the bundled
     * resource of the same path is returned, or null.
     */
    private InputStream readExSource(String source) {
        FileInputStream is = null;
        try {
            // Example: the source "../conf/x.xml" resolves above fshome, so the check below
            // returns null.
            File baseFolder = new File(BaseCoreUtils.pathJoin(new String[]{FRContext.getCurrentEnv().getPath(), SOURCEFOLDER}));
            File file = new File(BaseCoreUtils.pathJoin(new String[]{FRContext.getCurrentEnv().getPath(), SOURCEFOLDER, source}));
            if (!isInsideFolder(baseFolder, file)) {
                return null;
            }
            is = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            // Only the bundled resource of that path: BaseUtils.readResource would also open any
            // local file or http URL, past the fshome check above.
            return ExternalSourceService.class.getResourceAsStream(BaseCoreUtils.pathJoin(new String[]{"/", source}));
        }
        return is;
    }

    /**
     * Both paths are canonicalized, which resolves .. segments and symbolic links, and then
     * compared by prefix. The trailing separator keeps a sibling such as fshome2/a.css from
     * matching fshome. An empty source resolves to fshome itself and is rejected, and an
     * IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath();
            if (!folderPath.endsWith(File.separator)) {
                folderPath = folderPath + File.separator;
            }
            return file.getCanonicalPath().startsWith(folderPath);
        } catch (IOException e) {
            return false;
        }
    }
}
