/*
 * Copies request parameters into the rows of a form's named table data and saves them. The session
 * must be a form session, and the table data is looked up by name on its display form. A data
 * model is built with a calculator that holds the request parameters. Values are written only when
 * that model is a FormSubmitJob, cell by cell, and are then stored once.
 */
package com.fr.web.core.service;

import com.fr.data.DataModel;
import com.fr.data.TableData;
import com.fr.form.Form;
import com.fr.script.Calculator;
import com.fr.script.ParameterMapNameSpace;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.FormSessionIDInfor;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebUtils;
import com.fr.web.platform.dataModel.FormSubmitJob;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 把请求中的值写入表单数据集并保存
 */
public class FormSetSourceValueAction implements ActionCMD {
	
    public String getCMD() {
        return "set_source_value";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        String tableDataSourceName = WebUtils.getHTTPRequestParameter(req, "tableDataSourceName");

        if (tableDataSourceName != null) {
            SessionIDInfor sessionIDInfor = SessionDealWith.getSessionIDInfor(sessionID);
            // The cast throws ClassCastException for any session that is not a form session.
            Form f = ((FormSessionIDInfor)sessionIDInfor).getForm2Show();

            TableData tableData = f.getTableData(tableDataSourceName);

            if (tableData != null) {
	            Calculator c = Calculator.createCalculator();
	            c.pushNameSpace(ParameterMapNameSpace.create(WebUtils.parameters4SessionIDInfor(req)));
	            DataModel dataModel = tableData.createDataModel(c);
	            if (dataModel instanceof FormSubmitJob) {
	            	for (int row = 0; row < dataModel.getRowCount(); row++) {
	            		for (int col = 0; col < dataModel.getColumnCount(); col++) {
	            			// The parameter name joins the source and column names: source "ds1"
	            			// and column "price" read "ds1.price". The name does not depend on the
	            			// row, so every row of a column receives the same value.
	            			String value = WebUtils.getHTTPRequestParameter(req, tableDataSourceName + "." + dataModel.getColumnName(col));
	                		((FormSubmitJob)dataModel).setValueAt(row, col, value); 
	            		}
	            	}
	            	((FormSubmitJob)dataModel).store();
	            } 
            }
        }

        String dataSourceName = WebUtils.getHTTPRequestParameter(req, "StoreWidgetName");
        if (dataSourceName != null) {

        }
    }


}
