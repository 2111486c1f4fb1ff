/*
 * Runs a database write described as XML in the xmlconf parameter and answers with JSON. If the
 * sessionID names a known session, that session's own commit runs first on the same Calculator,
 * with the location cell and sheetNum set. The manipulation is then evaluated with the request
 * parameters and an optional feedbackMap JSON as name spaces. Any callback script gets those maps
 * and the commit's feedback maps as parameters. Without xmlconf nothing is written.
 */
package com.fr.web.core.service;

import com.fr.base.ColumnRow;
import com.fr.base.StringUtils;
import com.fr.base.core.json.JSONFunction;
import com.fr.base.core.json.JSONObject;
import com.fr.base.js.JavaScript;
import com.fr.base.write.DBCommitWrapper;
import com.fr.base.write.DBManipulation;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.data.DBFeedback;
import com.fr.script.Calculator;
import com.fr.script.ParameterMapNameSpace;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DBCommitService extends NoSessionIDOPService {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static DBCommitService service = null;

    public static final String ARG_XMLCONF = "xmlconf";

    public static final String ARG_SESSIONID = "sessionID";

    public static DBCommitService getInstance() {
        if (service == null)
            service = new DBCommitService();

        return service;
    }

    public boolean accept(String op) {
        return "dbcommit".equalsIgnoreCase(op);
    }

    public void process(HttpServletRequest req, HttpServletResponse res) throws Exception {
        String xml = WebUtils.getHTTPRequestParameter(req, "xmlconf");

        if (xml != null) {
            // An unknown or missing session ID gives null, and the session commit is then skipped.
            SessionIDInfor sessionDealWith = SessionDealWith.getSessionIDInfor(WebUtils.getHTTPRequestParameter(req, "sessionID"));
            Calculator c = Calculator.createCalculator();
            if (sessionDealWith != null) {
                String loc = WebUtils.getHTTPRequestParameter(req, "location");
                if (StringUtils.isNotEmpty(loc)) {
                    c.setAttribute(ColumnRow.class, ColumnRow.valueOf(loc));
                }

                c.setAttribute("sheetNum", WebUtils.getHTTPRequestParameter(req, "sheetNum"));

                // The session commit runs before the manipulation below, on the same calculator.
                sessionDealWith.dbCommit(c);
            }

            DBManipulation dbManipula = (DBManipulation) BaseXMLUtils.readStringAsXMLable(xml);

            // Puts the request parameters into the calculator so expressions in the manipulation
            // can refer to them.
            ParameterMapNameSpace space = ParameterMapNameSpace.create(WebUtils.parameters4SessionIDInfor(req));

            c.pushNameSpace(space);

            String jsoninfo = WebUtils.getHTTPRequestParameter(req, "feedbackMap");
            Map feedbackMap = null;
            if (jsoninfo != null) {
                JSONObject ji = new JSONObject(jsoninfo);
                feedbackMap = ji.toMap();
                ParameterMapNameSpace nameSpace = ParameterMapNameSpace.create(feedbackMap);

                c.pushNameSpace(nameSpace);
            }
            // Commits the manipulation and collects one feedback map per result for the callback.
            DBFeedback dbFeedback = DBCommitWrapper.commit2dbAndFeedback(c, dbManipula);

            // Only the request-parameter space is removed; the calculator is local to this call,
            // so the feedback space needs no cleanup.
            c.removeNameSpace(space);

            JavaScript js = (JavaScript) BaseXMLUtils.readStringAsXMLable(WebUtils.getHTTPRequestParameter(req, "callback"));

            JSONObject jo = new JSONObject();

            // Without a callback script the reply is an empty JSON object "{}".
            if (js != null) {
                if (feedbackMap != null)
                    js.addParameterMap(feedbackMap);
                for (int i = 0; i < dbFeedback.getFeedbackCount(); i++) {
                    js.addParameterMap(dbFeedback.getFeedback(i));
                }
                // The callback becomes a function with parameter res. oldres carries the feedback
                // JSON as a string, not as a nested object.
                jo.put("callback", new JSONFunction(new String[]{"res"}, js.createJS(null))).put("oldres", dbFeedback.toJSON().toString());
            }
            PrintWriter pw = WebUtils.createPrintWriter(res);
            pw.write(jo.toString());
            pw.flush();
            pw.close();
        }
    }
}
