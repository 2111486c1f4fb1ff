/*
 * Picks an AnalyDefCreator from the request's analydef parameter. A value containing a slash or
 * backslash, or ending in .xml in any letter case, becomes a path-based creator. Any other value
 * is loaded as a class name and instantiated. A missing parameter, a load failure or a class that
 * is not a creator all end in a RuntimeException.
 */
package com.fr.web.core.analysis;

import com.fr.base.FRContext;
import com.fr.base.core.LicenseStore;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;

public class AnalyDefFactory {
    public static final String ANALY_DEF="analydef";
    public static AnalyDefCreator createDefCreatorByRequest(HttpServletRequest req){
        String analyDefStr = WebUtils.getHTTPRequestParameter(req, ANALY_DEF);
        if(analyDefStr!=null){
            if(analyDefStr.indexOf("/")!=-1 ||analyDefStr.indexOf("\\")!=-1)
                return   new  PlatFormPathAnalyDefCreator(analyDefStr);
            if(analyDefStr.toLowerCase().endsWith(".xml"))
                return new  PlatFormPathAnalyDefCreator(analyDefStr);
            try {
                // Load or instantiation errors are only logged, so control falls through to the
                // exception below.
                Object o = LicenseStore.loadClass(analyDefStr).newInstance();
                if(o instanceof AnalyDefCreator) {
                    return (AnalyDefCreator) o;
                }
            }catch (Exception e){
                FRContext.getLogger().error(e.getMessage(),e);
            }

        }
        throw new RuntimeException("Can not create AnalyDefCreator By : "+analyDefStr);
    }


}
