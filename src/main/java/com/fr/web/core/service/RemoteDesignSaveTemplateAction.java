/*
 * Saves a template uploaded by a signed-in designer, choosing parser and writer by extension: .cpt
 * as a workbook, .frm or .form as a form, .chart or .cht as a chart template. The lock check and
 * the write both run while holding the shared FILE_LOCK, so a file owned by another id gets a
 * FILE_LOCKED reply and is left as it was.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.dav.Env;
import com.fr.chart.web.ChartTemplateIO;
import com.fr.form.Form;
import com.fr.form.FormIO;
import com.fr.report.WorkBook;
import com.fr.report.io.TemplateWorkBookIO;
import com.fr.startchart.ChartTemplate;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.RemoteDesignAction.UserEnv;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RemoteDesignSaveTemplateAction implements ActionCMD4RemoteDesign {

	public String getCMD() {
		return "design_save_report";
	}

	public void actionCMD4User(HttpServletRequest request, HttpServletResponse response, UserEnv users, Object FILE_LOCK) throws Exception {
        //判断用户是否是注册用户
        String userID = WebUtils.getHTTPRequestParameter(request, "id");
        if(users.getUserName(userID) == null) {
            throw new RemoteDesignException("invalid user.");
        }

        //从客户端获取文件名
        String filename = WebUtils.getHTTPRequestParameter(request, RemoteDeziConstants.TEMPLATE_PATH);
        synchronized(FILE_LOCK) {
            // A false result means the FILE_LOCKED reply is already written, so returning here
            // sends nothing more.
            if(!RemoteDesignUtils.is_file_writable(response, filename, users, userID)) return;

            Env curEnv = FRContext.getCurrentEnv();
            // Each branch parses the whole request body into a new object before calling its
            // writer. A name with any other extension matches no branch, so nothing is read or
            // stored.
            if(filename.endsWith(".cpt")) {
                //然后把文件写到服务端的磁盘上
                WorkBook worbook=new WorkBook();
                worbook.readStream(request.getInputStream());
                TemplateWorkBookIO.writeTemplateWorkBook(FRContext.getCurrentEnv(), worbook, filename);
            } else if(filename.endsWith(".frm")||filename.endsWith(".form")){
                Form from=new Form();
                from.readStream(request.getInputStream());
                FormIO.writeForm(curEnv, from, filename);
            } else if(filename.endsWith(".chart") || filename.endsWith(".cht")){
                ChartTemplate chartTemplate=new ChartTemplate();
                chartTemplate.readStream(request.getInputStream());
                ChartTemplateIO.writeChartTemplate(curEnv, chartTemplate, filename);
            } 
        }
	}

}
