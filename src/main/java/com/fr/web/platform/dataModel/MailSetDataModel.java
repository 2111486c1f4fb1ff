/*
 * Copies the mail server, credentials, sender address and contact table settings from the email
 * manager inside ConfigManager into the form. On store it copies them back and then saves
 * ConfigManager.
 */
package com.fr.web.platform.dataModel;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONException;
import com.fr.base.file.ConfigManager;

public class MailSetDataModel extends ServerDataModel {

	protected void loadData(PlatFormData platFormData) throws JSONException {
		platFormData.put("serverName", ConfigManager.getInstance().getEmailManager().getMailHost());
		platFormData.put("userName", ConfigManager.getInstance().getEmailManager().getUser());
		// The stored password is put into the form exactly as the email manager returns it.
		platFormData.put("passWord", ConfigManager.getInstance().getEmailManager().getPassword());
		platFormData.put("fromAddress", ConfigManager.getInstance().getEmailManager().getFromEmailAddress());
		// The contact settings name a table data and its name and address columns. They use the
		// same keys, mailcontactTabledata, mailcontactNamecol and mailcontactAddresscol, in both
		// directions.
		platFormData.put("mailcontactTabledata", ConfigManager.getInstance().getEmailManager().getContactsTableDataName());
        platFormData.put("mailcontactNamecol", ConfigManager.getInstance().getEmailManager().getContactsNameCol());
        platFormData.put("mailcontactAddresscol", ConfigManager.getInstance().getEmailManager().getContactsAddressCol());
	}

	protected void store(PlatFormData formdata) throws Exception {
		// Each of the seven fields is copied back only when present, so a form that omits one
		// keeps the current value for it on the email manager.
		if(formdata.getString("serverName") != null){
			ConfigManager.getInstance().getEmailManager().setMailHost(formdata.getString("serverName"));
		}
		if(formdata.getString("userName") != null){
			ConfigManager.getInstance().getEmailManager().setUser(formdata.getString("userName"));
		}
		if(formdata.getString("passWord") != null){
			ConfigManager.getInstance().getEmailManager().setPassword(formdata.getString("passWord"));
		}
		if(formdata.getString("fromAddress") != null){
			ConfigManager.getInstance().getEmailManager().setFromEmailAddress(formdata.getString("fromAddress"));
		}
		if(formdata.getString("mailcontactTabledata") != null){
			ConfigManager.getInstance().getEmailManager().setContactsTableDataName(formdata.getString("mailcontactTabledata"));
		}
		if(formdata.getString("mailcontactNamecol") != null){
			ConfigManager.getInstance().getEmailManager().setContactsNameCol(formdata.getString("mailcontactNamecol"));
		}
		if(formdata.getString("mailcontactAddresscol") != null){
			ConfigManager.getInstance().getEmailManager().setContactsAddressCol(formdata.getString("mailcontactAddresscol"));
		}
		
		// Saving runs once, after every present field has been applied, so a setter that throws
		// stops the save and nothing is written.
		FRContext.getCurrentEnv().writeResource(ConfigManager.getInstance());
	}

}
