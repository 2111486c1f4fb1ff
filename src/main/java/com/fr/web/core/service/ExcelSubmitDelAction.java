/*
 * Deletes submit tasks whose ids arrive as one bracketed, comma-separated parameter and replies
 * with JSON holding either success or error.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;
import com.fr.web.core.excel.ExcelSubmitTaskDAO;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExcelSubmitDelAction extends ActionNoSessionCMD {

	@Override
	public String getCMD() {
		return "es_del";
	}

	@Override
	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		String ids = req.getParameter("ids");
		JSONObject jo = new JSONObject();
		PrintWriter writer = WebUtils.createPrintWriter(res);
		// A length of 2 or less leaves nothing but the brackets, e.g. "[]". The guard also keeps
		// the substring below from failing on shorter input.
		if(ids == null || ids.trim().length() <= 2){
			jo.put("error", "ids is null");
		} else {
			// Strips the first and last characters, so "[3,7]" gives "3" and "7". Ids must carry
			// no spaces, because Long.parseLong throws on " 7" and that message is sent as the
			// error.
			String[] strIds = ids.substring(1,ids.length()-1).split(",");
			if(strIds.length<=0){  
				jo.put("error", "ids is null");
			} else {
				try {
					boolean success = true;
					for(int i=0;i<strIds.length;i++){
						long id = Long.parseLong(strIds[i]);
						// Deletion stops at the first id the DAO reports as failed. Ids deleted
						// before it stay deleted.
						success = ExcelSubmitTaskDAO.getInstance().deleteByID(id);
						if(!success){
							break;
						}
					}
					if(success){
						jo.put("success", true);
					} else {
						jo.put("error", "Do delete task failed!");
					}
				} catch (Exception e) {
					FRContext.getLogger().error(e.getMessage(), e);
					jo.put("error", e.getMessage());
				}
			}
		}
		jo.write(writer);
		writer.flush();
		writer.close();
	}

}
