/*
 * Describes a masked text field that always tells the client it is a password field. When an
 * encryption setting is present, it attaches a JavaScript function taking passwd that transforms
 * the entered text. The setting is either the keyword md5, in any letter case, or a script body of
 * its own, and both are rendered as a template against the session's parameters. The setting is
 * stored in an encryption XML element and is not part of equals.
 */
package com.fr.form.ui;

import com.fr.base.StringUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONFunction;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.script.Calculator;
import com.fr.script.ParameterMapNameSpace;
import com.fr.web.Repository;
import com.fr.web.RepositoryHelper;

/**
 * 类似于TextEditor
 * 
 *
 */
public class Password extends TextEditor {

    public static final String MD5 = "md5";

    public static final String Encrypt_Arg = "passwd";

    private String encryption = null;

    /**
     * 构造函数.
     */
    public Password() {
    }

    @Override
    public JSONObject createJSONConfig(Object data, Repository repository, Calculator calculator) throws JSONException {

        JSONObject jo = super.createJSONConfig(data, repository, calculator);

        jo.put("passwordText", true);

        // Blank settings, including spaces only, produce no function.
        if (StringUtils.isNotBlank(getEncryption())) {
            jo.put("encryption", new JSONFunction(new String[]{Encrypt_Arg}, createEncryptionFunction(repository)));
        }

        return jo;
    }

    public boolean equals(Object obj) {
        return obj instanceof Password && super.equals(obj);
    }

    private String createEncryptionFunction(Repository repository) {
        // Falls back to a body that returns the argument unchanged.
        if (getEncryption() == null) {
            return "return " + Encrypt_Arg + ";";
        }

        String tmp = getEncryption();

        // The match ignores case, so md5 and MD5 both select a body that loads the jQuery MD5
        // script and returns the hash of passwd.
        if (MD5.equalsIgnoreCase(getEncryption())) {
            tmp = "FR.$defaultImport('/com/fr/web/core/js/jquery.md5.js', 'js');"
            + "return $.md5(" + Encrypt_Arg + ");";
        }

        // Any other setting is used verbatim as the body. It is rendered as a template with a
        // fresh Calculator over the parameters of the session found in the repository.
        return TemplateUtils.renderTpl(
                Calculator.createCalculator(), tmp, ParameterMapNameSpace.create(
                        RepositoryHelper.getSessionIDInfor(repository).getParameterMap4Execute()));
    }

    public void setEncryption(String encryptionFuction) {
        this.encryption = encryptionFuction;
    }

    public String getEncryption() {
        return encryption;
    }

    /**
     * Read xml.
     * 读取Widget的xml配置.
     *
     * @param reader 读取xml的reader.
     */
    public void readXML(XMLableReader reader) {

        super.readXML(reader);

        if (reader.isChildNode()) {

            String tagName = reader.getTagName();

            if ("encryption".equals(tagName)) {
                encryption = reader.getElementValue();
            }

        }

    }

    /**
     * Write xml.
     * 将Widget的xml配置写入指定的流XMLPrintWriter
     *
     * @param writer 输出指定的输出流.
     */
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);

        if (StringUtils.isNotBlank(encryption)) {
            writer.startTAG("encryption").textNode(encryption).end();
        }

    }


}
