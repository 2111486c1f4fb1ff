/*
 * Wraps an ADHOCDesignSetting so that writeFile in ADHOCFile saves it as XML under the ".ads"
 * suffix.
 */
package com.fr.fs.adhoc;

import com.fr.base.xml.BaseXMLUtils;

import java.io.OutputStream;

public class ADHOCDesignReport extends ADHOCFile {

    public static final String SUFFIXNAME = ".ads";
    public static final int TYPE = 1;
    ADHOCDesignSetting ads;

    public ADHOCDesignReport(ADHOCDesignSetting ads) {
        super();
        this.ads = ads;
    }

    /**
     * When no setting was supplied, this throws a RuntimeException instead of writing anything to
     * the stream.
     */
    protected void save(OutputStream outputStream) throws Exception {
        if (ads != null) {
            BaseXMLUtils.writeXMLFile(outputStream, ads);
        } else {
            throw new RuntimeException("setting is null");
        }
    }

    public String getSuffix() {
        return SUFFIXNAME;
    }
}
