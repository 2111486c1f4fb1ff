/*
 * Handles the "module_getallreports" command. For each top-level folder the current user may see,
 * it collects every entry below that folder as a JSON array and adds an uppercase "pinyin"
 * initials field to each item that has text. The result is a JSON object keyed by folder position.
 */
package com.fr.fs.web.service;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.fs.cache.EntryCache;
import com.fr.fs.cache.EntryTreeFolderNode;
import com.fr.fs.control.EntryControl;
import com.fr.util.PinYinUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;
import com.fr.web.platform.entry.FolderEntry;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSMailModuleGetAllReportAction extends ActionNoSessionCMD{

    public String getCMD() {
        return "module_getallreports";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
    	PrintWriter wirter = WebUtils.createPrintWriter(res);
        wirter.print(getAllReports(ServiceUtils.getCurrentUserID(req)).toString());

        wirter.flush();
        wirter.close();
    }
    
    /**
     * Keys are the folder's position in the root node's visible list as strings, such as "0", "1"
     * and so on. For example, with three visible folders where the second has no cached node, the
     * result is {"0":[...], "1":[], "2":[...]}. The empty array keeps every position present.
     */
    private JSONObject getAllReports(long userID) throws Exception{
    	JSONObject jo = new JSONObject();
    	EntryTreeFolderNode fNode = null;
    	JSONArray ja = null;
    	
    	FolderEntry[] fes = EntryCache.getRootNode().getShowFolderEntrys(userID);
		for (int i = 0; i < fes.length; i++) {			
			fNode = EntryControl.getInstance().getFolderNode(fes[i].getId());
			if (fNode == null) {			
				jo.put(String.valueOf(i), new JSONArray());
				continue;
			}
			// Arrays come from EntryControl's folder node, while the folder list comes from
			// EntryCache's root node. That is why a visible folder can still have no node.
			ja = fNode.createAllEntryJSONArray(userID, true);
			
			setPinYin(ja);
			jo.put(String.valueOf(i), ja);
		}
		
		return jo;
    }
    
    /**
     * Each element is changed in place. The caller's array gains a "pinyin" field holding the
     * uppercased result of PinYinUtils.pinyinFirstLetters for the element's "text".
     */
    private void setPinYin(JSONArray ja) throws Exception{

    	String temp = null;
		JSONObject tjo = null;
    	for (int ii = 0; ii < ja.length(); ii++) {
			tjo = (JSONObject) ja.get(ii);
			temp = (String) tjo.get("text");
			// Elements whose text is null get no pinyin field.
			if (temp != null) {
				tjo.put("pinyin", PinYinUtils.pinyinFirstLetters(temp).toUpperCase());
			}
		}
    }

}
