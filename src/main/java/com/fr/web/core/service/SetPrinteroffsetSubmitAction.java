/*
 * Handles the "pt_submit" command, which stores the offset a client submits for its own IP. The
 * request supplies a type code, x and y offsets, and a "copy_IP" value. That value is either a
 * marker ("newOffset" or "localOffset") meaning the client's own setting, or another IP whose
 * setting should be linked. saveToHsqldb dispatches on the type code, and every path ends in
 * saveReportPrinterOffset. That method either writes the offset row itself or writes a relation
 * row pointing at another IP's row, after first deleting the opposite kind of record.
 */
package com.fr.web.core.service;

import com.fr.web.OffsetIPRelativeAction;
import com.fr.web.PrinterOffsetAction;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.WebUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 提交打印机偏移设置
 */
public class SetPrinteroffsetSubmitAction implements ActionCMD {


    /**
     * 获取提交打印机偏移设置Web命令
     *
     * @return 命令名字 提交打印机偏移设置Web命令
     */
    public String getCMD() {
        return "pt_submit";
    }

    /**
     * 执行提交打印机偏移设置
     *
     * @param request   请求
     * @param response  响应
     * @param sessionID SessionID
     * @throws Exception
     */
    public void actionCMD(HttpServletRequest request,
                          HttpServletResponse response, String sessionID)
            throws Exception {
        // A missing or non-numeric "type", "offset_x" or "offset_y" parameter throws
        // NumberFormatException. "type" is parsed before the session is checked.
        int i_type = Integer.parseInt(WebUtils.getHTTPRequestParameter(request, "type"));
        ReportSessionIDInfor sessionIDInfor = getReportSessionIDInfor(request, response, sessionID);
        if (sessionIDInfor == null) {
            return;
        }
        String ip = sessionIDInfor.getRemoteAddress();
        // Nothing is saved without a remote address, because every stored row is keyed by IP.
        if (ip == null || ip.equals("")) {
            return;
        }
        float[] offSet = new float[2];
        offSet[0] = 0;
        offSet[1] = 0;

        offSet[0] = Float.parseFloat(WebUtils.getHTTPRequestParameter(request, "offset_x"));
        offSet[1] = Float.parseFloat(WebUtils.getHTTPRequestParameter(request, "offset_y"));

        String originIP = WebUtils.getHTTPRequestParameter(request, "copy_IP");
        saveToHsqldb(i_type, ip, offSet, sessionIDInfor.getWebTitle(), originIP);
    }

    private ReportSessionIDInfor getReportSessionIDInfor(HttpServletRequest request, HttpServletResponse response,
                                                         String sessionID) {
        ReportSessionIDInfor sessionIDInfor = (ReportSessionIDInfor) SessionDealWith.getSessionIDInfor(sessionID);
        if (sessionIDInfor == null) {
            ErrorHandlerHelper.getErrorHandler()
                    .error(request, response, new StringBuffer()
                            .append("SessionID: \"")
                            .append(sessionID)
                            .append("\" time out.")
                            .toString());
            return null;
        }
        return sessionIDInfor;
    }

    /**
     * Type 0 resets this report's own setting to 0,0. Type 1 drops any per-report setting for this
     * IP and report, then saves the global one. Type 2 saves a per-report setting. Any other code
     * saves nothing and returns false.
     */
    private boolean saveToHsqldb(int i_type, String ip, float[] offSet, String reportName, String originIP) {
        boolean flag = false;
        switch (i_type) {
            case 0:
                offSet = new float[]{0, 0};
                flag = setReportPrinterOffset(ip, offSet, reportName, "localOffset");
                break;
            case 1:
                removeReportPrinterOffset(ip, reportName);
                flag = setGlobeReportPrinterOffset(ip, offSet, originIP);
                break;
            case 2:
                flag = setReportPrinterOffset(ip, offSet, reportName, originIP);
                break;
        }

        return flag;
    }

    private boolean setGlobeReportPrinterOffset(String ip, float[] offset, String originIP) {
        return setReportPrinterOffset(ip, offset, "", "ALL", originIP);
    }

    private boolean setReportPrinterOffset(String ip, float[] offset, String reportName, String originIP) {
        return setReportPrinterOffset(ip, offset, reportName, "SINGLE", originIP);
    }

    private boolean setReportPrinterOffset(String ip, float[] offset,
                                           String reportName, String sign, String originIP) {
        // The two markers mean the client's own setting, so its own IP is used. Any other value is
        // an IP whose existing row is looked up, so its id can be linked.
        String realIP = originIP;
        if (originIP.equals("newOffset") || originIP.equals("localOffset")) {
            realIP = ip;
        }

        PrinterOffsetAction printOffsetAction = new PrinterOffsetAction();
        Type type = new Type();
        List list = printOffsetAction.getList(realIP, reportName, sign, type);
        Iterator iterator = list.iterator();
        // Takes the first matching row's id. If there is none, the id of a freshly constructed
        // PrinterOffsetAction is passed instead.
        if (iterator.hasNext()) {
            printOffsetAction = (PrinterOffsetAction) iterator.next();
        }

        return saveReportPrinterOffset(printOffsetAction.getId(), ip, originIP, offset, reportName, sign);
    }

    private void removeReportPrinterOffset(String ip, String reportName) {
        removeReportPrinterOffset(ip, reportName, "SINGLE", '0');
    }

    /**
     * The filter always has IP. Report name and sign are added only when reportName is non-null.
     * The type character picks the operation: '0' removeSetting, '1' deleteByMap, '2'
     * removeLinkSetting. Any other character does nothing.
     */
    private void removeReportPrinterOffset(String ip, String reportName, String sign, char type) {
        PrinterOffsetAction printOffsetAction = new PrinterOffsetAction();
        Map map = new HashMap();
        map.put("IP", ip);
        if (reportName != null) {
            map.put("CPTNAME", reportName);
            map.put("I_SIGN", sign);
        }
        switch (type) {
            case '0':
                printOffsetAction.removeSetting(map);
                break;
            case '1':
                printOffsetAction.deleteByMap(map);
                break;
            case '2':
                printOffsetAction.removeLinkSetting(map);
                break;
            default:
                break;
        }
    }

    private boolean saveReportPrinterOffset(long id, String IP, String originIP,
                                            float[] offset, String cptName, String sign) {
        PrinterOffsetAction printerOffsetSettingModel = new PrinterOffsetAction(id, IP, offset, cptName, sign);
        boolean flag = true;
        // For the client's own offset, its link rows are removed first. For "newOffset", the id is
        // set to -1L instead of the looked-up row's id before the model is written.
        if (originIP.equals("newOffset") || originIP.equals("localOffset")) {
            removeReportPrinterOffset(IP, cptName, sign, '2');
            if (originIP.equals("newOffset")) {
                printerOffsetSettingModel.setId(-1L);
            }
            flag = printerOffsetSettingModel.insertOrUpdate(printerOffsetSettingModel);
        } else {
            // When linking to another IP's setting, this IP's own offset rows are deleted. An
            // existing relation for (id, IP) is reused by its id, and the relation object, not the
            // offset model, is what gets saved.
            removeReportPrinterOffset(IP, cptName, sign, '1');
            OffsetIPRelativeAction offsetIPRelativeModel = new OffsetIPRelativeAction();
            Iterator iterator = offsetIPRelativeModel.getRelativeList(id, IP).iterator();
            if (iterator.hasNext()) {
                offsetIPRelativeModel = (OffsetIPRelativeAction) iterator.next();
            }

            OffsetIPRelativeAction offR = new OffsetIPRelativeAction(offsetIPRelativeModel.getId(), id, IP);
            flag = printerOffsetSettingModel.insertOrUpdate(offR);
        }

        return flag;
    }
}
