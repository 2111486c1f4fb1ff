/*
 * Combines XML reading, XML writing and JSON conversion into a single type to implement.
 */
package com.fr.process.pdl;

import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLWriter;
import com.fr.process.pdl.json.JSONTrans;

public interface XMLJson extends XMLReadable, XMLWriter, JSONTrans {

}
