/*
 * Button group for multiple choices that also controls how the chosen values are returned: as an
 * array by default, or as one string joined by a delimiter and wrapped in start and end symbols.
 * It also offers a choose-all option. Only settings that differ from the defaults are sent to the
 * client config and stored in XML. There, an RAAttr element marks string return and carries the
 * delimiter and symbols, and a ChooseAll marker turns the option on.
 */
package com.fr.form.ui;

import com.fr.base.ArrayUtils;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.script.Calculator;
import com.fr.web.Repository;

public class CheckBoxGroup extends ButtonGroup {
    /**
     * Comma is the default; the client config and the XML include the delimiter only when it
     * differs.
     */
    private String delimiter = ",";
    private String startSymbol = "";
    private String endSymbol = "";
    /**
     * True by default; an RAAttr element appears in the XML only when this is false.
     */
    private boolean returnArray = true;
    private boolean chooseAll = false;

    public String getXType() {
        return "checkboxgroup";
    }

    public boolean isChooseAll() {
        return chooseAll;
    }

    public void setChooseAll(boolean chooseAll) {
        this.chooseAll = chooseAll;
    }

    public String getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(String ds) {
        this.delimiter = ds;
    }

    public String getStartSymbol() {
        return startSymbol;
    }

    public void setStartSymbol(String startSymbol) {
        this.startSymbol = startSymbol;
    }

    public String getEndSymbol() {
        return endSymbol;
    }

    public void setEndSymbol(String endSymbol) {
        this.endSymbol = endSymbol;
    }

    public boolean isReturnArray() {
        return returnArray;
    }

    public void setReturnArray(boolean returnArray) {
        this.returnArray = returnArray;
    }

    public JSONObject createJSONConfig(Object dssUserName, Repository repository, Calculator calculator) throws JSONException {
        JSONObject widget = super.createJSONConfig(dssUserName, repository, calculator);
        if (isChooseAll()) {
            widget.put("chooseAll", true);
        }
        if (returnArray) {
            widget.put("returnArray", true);
        }
        if (!ComparatorUtils.equals(delimiter, ",")) {
            widget.put("delimiter", delimiter);
        }

        if (!StringUtils.isEmpty(startSymbol)) {
            widget.put("startSymbol", startSymbol);
        }
        if (!StringUtils.isEmpty(endSymbol)) {
            widget.put("endSymbol", endSymbol);
        }
        // Dependencies are added only when the calculator gives a non-empty array.
        if (!ArrayUtils.isEmpty(this.dependence(calculator))) {
			widget.put("dependence", this.dependence(calculator));
		}
        return widget;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            // The element's presence alone sets returnArray to false, and its isArray attribute is
            // not read back; the delimiter and symbols change only when their attribute is
            // present.
            if (reader.getTagName().equals("RAAttr")) {
                returnArray = false;
                if (reader.getAttrAsString("delimiter", null) != null)
                    delimiter = reader.getAttrAsString("delimiter", null);
                if (reader.getAttrAsString("start", null) != null)
                    startSymbol = reader.getAttrAsString("start", null);
                if (reader.getAttrAsString("end", null) != null)
                    endSymbol = reader.getAttrAsString("end", null);
            } else if (reader.getTagName().equals("ChooseAll")) {
                this.setChooseAll(true);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        if (!returnArray) {
            // isArray is written as false, because this branch runs only when returnArray is
            // false.
            writer.startTAG("RAAttr").attr("isArray", returnArray);
            if (!",".equals(delimiter))
                writer.attr("delimiter", delimiter);
            if (!StringUtils.isEmpty(startSymbol)) {
                writer.attr("start", startSymbol);
            }
            if (!StringUtils.isEmpty(endSymbol)) {
                writer.attr("end", endSymbol);
            }
            writer.end();
        }
        if (this.isChooseAll()) {
            writer.startTAG("ChooseAll").end();
        }
    }

    /**
     * Adds delimiter and returnArray to ButtonGroup equality.
     */
    public boolean equals(Object obj) {
        return obj instanceof CheckBoxGroup
                && super.equals(obj)
                && ComparatorUtils.equals(this.delimiter, ((CheckBoxGroup) obj).delimiter)
                && this.returnArray == ((CheckBoxGroup) obj).returnArray
                && super.equals(obj);
    }
    
    /**
     * Folds in the delimiter, start symbol, end symbol and returnArray with a factor of 13,
     * counting null strings as 0, then adds the parent hash; for example, all-null strings with
     * returnArray true give 13 * 15379 + 1 = 199928, plus super.hashCode().
     */
    public int hashCode() {
    	return 13 * (13 * (13 * (13 * 7 + (delimiter != null ? delimiter.hashCode() : 0))
    		+ (startSymbol != null ? startSymbol.hashCode() : 0))
    		+ (endSymbol != null ? endSymbol.hashCode() : 0))
    		+ (returnArray ? 1 : 0)
    		+ super.hashCode();
    }
}
