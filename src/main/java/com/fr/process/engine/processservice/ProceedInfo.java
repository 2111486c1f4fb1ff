/*
 * Builds, from an HTTP request, the options for advancing a process. Parameters are parsed from
 * the JSON array in the request value "parameters", and transition names from the JSON array in
 * "branches". Both factory methods use the same two private parsers. createProceedInfoWithID also
 * appends an FR_SYSTEM_ID parameter when the request carries an "id". The arrays are kept as given
 * and read by index, so callers loop up to the matching length getter.
 */
package com.fr.process.engine.processservice;

import com.fr.base.ArrayUtils;
import com.fr.base.Parameter;
import com.fr.base.StringUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.web.core.WebUtils;
import com.fr.web.platform.TransmitParameters;

import javax.servlet.http.HttpServletRequest;

/**
 *
 * 执行选项。记录一个控制台输入流转中的可操作项
 */
public class ProceedInfo {

    private Parameter[] paras;
    private String[] transitionnames;

    public ProceedInfo(Parameter[] paras, String[] transitionnames) {
        this.paras = paras;
        this.transitionnames = transitionnames;
    }

    public Parameter getPara(int index){
        return paras[index];
    }

    public int getParaLength(){
        return paras.length;
    }

    public String getTransitionName(int index){
        return transitionnames[index];
    }

    public int getTransitionNameLength(){
        return transitionnames.length;
    }

    public static ProceedInfo createProceedInfoWithID(HttpServletRequest req) throws Exception {
        Parameter[] pa  = createTransitionParameter(req);
        if(WebUtils.getHTTPRequestParameter(req, "id") != null) {
            // The id parameter is appended after the parsed ones, so two parsed parameters plus an
            // id give getParaLength() of 3 and put the id at index 2.
            pa  = (Parameter[])ArrayUtils.add(pa, new Parameter("FR_SYSTEM_ID",WebUtils.getHTTPRequestParameter(req, "id")));
        }

        String[] tns = createTransitions(req);

        return new ProceedInfo(pa, tns);
    }

    public static ProceedInfo createProceedInfo(HttpServletRequest req) throws Exception {

        Parameter[] paras = createTransitionParameter(req);

        String[] tns = createTransitions(req);

        return new ProceedInfo(paras, tns);
    }

    private static Parameter[] createTransitionParameter(HttpServletRequest req) throws Exception {
        String ps  = WebUtils.getHTTPRequestParameter(req, "parameters");
        // A missing or empty value yields an empty array rather than null, so getParaLength
        // returns 0 and index loops simply do nothing.
        if(StringUtils.isEmpty(ps)) {
            return new Parameter[0];
        }
        JSONArray jsonArray = new JSONArray(ps);
        TransmitParameters tps = TransmitParameters.parseJSON(jsonArray);

        return tps.toArray();
    }

    private static String[] createTransitions(HttpServletRequest req) throws JSONException {
        // Same rule for branches: no value gives an empty array. Otherwise each element is read
        // with getString, and malformed JSON raises JSONException to the caller.
        if(StringUtils.isEmpty(WebUtils.getHTTPRequestParameter(req, "branches"))) {
            return new String[0];
        }
        JSONArray tnjson = new JSONArray(WebUtils.getHTTPRequestParameter(req, "branches"));
        String[] tns = new String[tnjson.length()];
        for(int i = 0, len = tnjson.length(); i < len; i++) {
            tns[i] = tnjson.getString(i);
        }
        return tns;
    }
}
