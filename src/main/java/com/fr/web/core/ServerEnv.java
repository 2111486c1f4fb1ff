/*
 * A local environment rooted at the web application's WEB-INF path that reads templates and other
 * files as servlet context resources. Relative paths pass through staysInsideCatalog before
 * lookup, so a path whose ".." segments climb above its starting folder counts as missing.
 */
package com.fr.web.core;

import com.fr.base.core.BaseCoreUtils;
import com.fr.base.dav.LocalEnv;

import java.io.InputStream;

import javax.servlet.ServletContext;

public class ServerEnv extends LocalEnv {

    private ServletContext servletContext = null;

    public ServerEnv(ServletContext sc) {
        super(WebUtils.getWebINFPath(sc));
        this.servletContext = sc;
    }

    /**
     *@return true表示存在
     */
    public boolean isTemplateExist(String refPath) throws Exception {
        // Null or escaping paths count as absent without touching the servlet context; otherwise a
        // template exists when the resource stream under /WEB-INF/reportlets is non-null.
        if (refPath == null) return false;
        if (!staysInsideCatalog(refPath)) return false;
        return servletContext.getResourceAsStream(BaseCoreUtils.pathJoin(new String[]{"/", "WEB-INF", "reportlets", refPath})) != null;
    }

    public InputStream readBean(String path,  String catalog) throws Exception {
        // A path that escapes gets null, the same answer as a missing resource.
        if (path != null && !staysInsideCatalog(path)) {
            return null;
        }
        return servletContext.getResourceAsStream(BaseCoreUtils.pathJoin(new String[]{"/", "WEB-INF", catalog, path}));
    }

    private static boolean staysInsideCatalog(String path) {
        int depth = 0;
        // Splits on both / and \ and tracks depth: a named segment adds one, ".." takes one away,
        // and empty or "." segments are skipped. "a/../b.cpt" goes 1, 0, 1 and passes; "a/../../x"
        // drops to -1 at the second ".." and fails at once.
        String[] parts = path.split("[/\\\\]");
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            if ("..".equals(part)) {
                depth--;
                if (depth < 0) {
                    return false;
                }
            } else if (part.length() > 0 && !".".equals(part)) {
                depth++;
            }
        }
        return true;
    }
}
