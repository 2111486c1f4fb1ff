package com.fr.web.core.analysis;

import com.fr.analysis.core.AnalysisDefinition;
import com.fr.base.XMLTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 读入AnalysisExporter导出的分析定义文件(根标签AnalyDefinition)
 */
public class AnalysisImporter {

    private AnalysisImporter() {
    }

    public static AnalysisDefinition importDefinition(File file) throws Exception {
        AnalysisDefinition definition = new AnalysisDefinition();
        InputStream in = new FileInputStream(file);
        try {
            XMLTools.readInputStreamXML(definition, in);
        } finally {
            in.close();
        }
        return definition;
    }
}
