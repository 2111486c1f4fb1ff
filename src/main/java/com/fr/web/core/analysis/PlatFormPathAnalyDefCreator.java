/*
 * Loads an analysis definition from a path given relative to the current environment directory.
 * Any path whose canonical form leaves that directory is refused. Every failure, the refusal
 * included, reaches the caller as a WebletException wrapping the cause.
 */
package com.fr.web.core.analysis;

import com.fr.analysis.core.AnalysisDefinition;
import com.fr.base.FRContext;
import com.fr.web.ReportletRequest;
import com.fr.web.WebletException;

import java.io.File;
import java.io.FileNotFoundException;

public class PlatFormPathAnalyDefCreator  implements AnalyDefCreator{
    private String adPath;

    public PlatFormPathAnalyDefCreator(String adPath) {
        this.adPath = adPath;
    }

    public AnalysisDefinition createAnalyDef(ReportletRequest req) throws WebletException{
        try {
            String basePath = new File(FRContext.getCurrentEnv().getPath()+File.separator).getCanonicalPath();
            File adFile = new File(FRContext.getCurrentEnv().getPath()+File.separator+adPath);
            // The trailing separator keeps a sibling such as env-other from matching the prefix of
            // env.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            if (!adFile.getCanonicalPath().startsWith(prefix)) {
                throw new FileNotFoundException(adPath);
            }
            return AnalysisImporter.importDefinition(adFile);
        }catch (Exception e){
           throw new WebletException(e.getMessage(),e);
        }
    }

}
