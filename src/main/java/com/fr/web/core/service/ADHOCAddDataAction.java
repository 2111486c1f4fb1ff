/*
 * Handles the add_ac_data request. After the platform privilege check, it reads a JSON description
 * from the namedata parameter. It then either creates an ad hoc data set or replaces one in the
 * DatasourceManager, under the name given in text, and writes the whole manager back as a
 * resource. Whether a data set is already registered under oldName chooses the path: if none is, a
 * new one is built from the numeric type; otherwise the old entry is removed and the data set is
 * reparsed under the new name. The reply body is the plain string false, datasource name repeated
 * or success.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.json.JSONObject;
import com.fr.base.file.DatasourceManager;
import com.fr.data.impl.ADHOCNamedTableData;
import com.fr.data.impl.ADHOCSQLTableData;
import com.fr.data.impl.ADHOCTableData;
import com.fr.privilege.base.PrivilegeVote;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ADHOCAddDataAction extends ActionNoSessionCMD {

    public String getCMD() {
        return "add_ac_data";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res)
            throws Exception {
        // Only the system manager saves a data set (a query of the page's own among them), as in the platform (fr_pm).
        PrivilegeVote vote = PlatformService.access(req);
        vote.action(req, res);
        // The vote acts on the request before its permit is read; on refusal this method writes
        // nothing more.
        if (!vote.isPermitted()) {
            return;
        }
        String namedata = WebUtils.getHTTPRequestParameter(req, "namedata");
        JSONObject js = new JSONObject(namedata);

        String newName = null;
        String oldName = null;
        if (js.get("text") != null) {
            newName = js.getString("text");
        }

        // Both names must be non-empty, and an empty text yields false before oldName is even
        // read.
        if (StringUtils.isEmpty(newName)) {
            WebUtils.printString(res, "false");
            return;
        }

        if (js.has("oldName")) {
            oldName = js.getString("oldName");
        }
        if (StringUtils.isEmpty(oldName)) {
            WebUtils.printString(res, "false");
            return;
        }

        ADHOCTableData data = (ADHOCTableData) DatasourceManager.getInstance().getADHOC(oldName);
        // Without a type field nothing is created, changed or saved, yet the reply is still
        // success.
        if (js.get("type") != null) {
            DatasourceManager datasouceManager = DatasourceManager.getInstance();
            if (data == null) {
                if (datasouceManager.getADHOC(newName) != null) {
                    WebUtils.printString(res, "datasource name repeated");
                    return;
                }
                if (js.getInt("type") == ADHOCSQLTableData.TYPE) {
                    data = new ADHOCSQLTableData();
                } else if (js.getInt("type") == ADHOCNamedTableData.TYPE) {
                    data = new ADHOCNamedTableData();
                }
            } else {//修改
                // Renaming to a name already in use is refused; keeping the same name skips the
                // check, since the entry found is the one being edited.
                if (!newName.equals(oldName) && datasouceManager.getADHOC(newName) != null) {
                    WebUtils.printString(res, "datasource name repeated");
                    return;
                }
                //移除
                datasouceManager.removeADHOC(oldName);
            }

            data.parseJSON(js);
            // The old key was removed first, so a rename leaves only the new key; the manager is
            // then written out so the change outlives this request.
            datasouceManager.putADHOC(newName, data);
            //保存
            FRContext.getCurrentEnv().writeResource(datasouceManager);
        }
        WebUtils.printString(res, "success");
    }
}
