package com.fr.base;

import java.io.InputStream;

import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLWriter;

/**
 * A settings file under the resources of the current env: the subclass names the file and
 * reads and writes its content.
 */
public abstract class XMLFileManager implements XMLReadable, XMLWriter {

    /**
     * The name of the file under the env's resources.
     */
    public abstract String fileName();

    /**
     * Reads the file from the current env into this object.
     *
     * @return false when the file is not there or cannot be read
     */
    public boolean readXMLFile() {
        InputStream in = FRContext.getResourceStream(fileName());
        if (in == null) {
            return false;
        }
        try {
            XMLTools.readInputStreamXML(this, in);
            return true;
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
            return false;
        }
    }
}
