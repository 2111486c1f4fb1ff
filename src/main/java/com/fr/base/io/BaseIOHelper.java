/*
 * Wraps a template byte stream in a reader that decodes it with the given encoding, then hands
 * that reader to XMLableReader for parsing.
 */
package com.fr.base.io;

import com.fr.base.Inter;
import com.fr.base.xml.XMLableReader;

import java.io.InputStream;
import java.io.InputStreamReader;


public class BaseIOHelper {
	private BaseIOHelper() {
    }

	public static XMLableReader createXMLableReader(InputStream templateXmlStream, String encoding)
        throws Exception {
        // A null stream is reported as a localized missing-template error rather than failing
        // later inside the reader.
        if (templateXmlStream == null) {
            throw new Exception(Inter.getLocText("Cannot_Found_Template_File") + ".");
        }
        InputStreamReader reader = new InputStreamReader(templateXmlStream, encoding);

        XMLableReader xmlReader = XMLableReader.createXMLableReader(reader);
        return xmlReader;
    }
	
}
