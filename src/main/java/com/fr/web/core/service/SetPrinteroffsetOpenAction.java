/*
 * Renders the printer offset dialog for the session's client IP and report, and holds the lookup
 * logic that picks which stored offset applies. The global ("ALL") and per-report ("SINGLE")
 * offsets are each read from PrinterOffsetAction lists. They are turned into comma-separated
 * strings and combined with lists of other IPs' settings through a reused StringStruct, then
 * passed to the dialog template. getSmartReportPrinterOffset is public static and is also called
 * from SetPrinterOffsetService.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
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
 * 打开设置页面
 */
public class SetPrinteroffsetOpenAction implements ActionCMD {

    /**
     * 获取打印机偏移设置Web命令
     *
     * @return 命令名字 打印机偏移设置Web命令
     */
    public String getCMD() {
        return "pt_open";
    }

    /**
     * 执行打印机偏移设置
     *
     * @param request    请求
     * @param response   响应
     * @param sessionID  sessionID
     * @throws Exception
     */
    public void actionCMD(HttpServletRequest request,
                          HttpServletResponse response, String sessionID)
            throws Exception {
        //处理的sessionID
        ReportSessionIDInfor sessionIDInfor
                = (ReportSessionIDInfor) SessionDealWith.getSessionIDInfor(sessionID);

        // An expired or unknown session gets an error page, and nothing is written from the
        // template.
        if (sessionIDInfor == null) {
            ErrorHandlerHelper.getErrorHandler()
                    .error(request, response, new StringBuffer()
                            .append("SessionID: \"")
                            .append(sessionID)
                            .append("\" time out.").toString());
            return;
        }

        String webTitle = sessionIDInfor.getWebTitle();
        String ip = sessionIDInfor.getRemoteAddress();
        // The returned map gets the global and single offset strings, the IP lists, and a type
        // code of "0", "1" or "2".
        Map map = creatHtmlMap(ip, webTitle);
        map.put("sessionID", sessionID);
        WebUtils.writeOutTemplate("/com/fr/web/core/dialog/SetPrinterOffset.html", response, map);
    }

    /**
     * A single Type object is reused for both lookups, and getGlobeReportPrinterOffset is called
     * before the first dealWithListSend reads type.IP.
     */
    private Map creatHtmlMap(String ip, String webTitle) {
        Map map = new HashMap();
        Type type = new Type();
        String globleOffsetStr = convert(getGlobeReportPrinterOffset(ip, type));
        StringStruct usual = new StringStruct();
        dealWithListSend(usual, type, ip, globleOffsetStr, "ALL", "");
        map.put("globeOffset", usual.setList);
        map.put("IPListAll", usual.IPList);
        // Clears the IP left on the shared Type before the single-report lookup reuses it, so the
        // second dealWithListSend does not see the global lookup's IP.
        type.setIP("");
        // The StringStruct is reused, so its fields are reset before the single-report values go
        // into it.
        usual.clear();
        String singleOffsetStr = convert(getReportPrinterOffset(ip, webTitle, type));
        dealWithListSend(usual, type, ip, singleOffsetStr, "SINGLE", webTitle);
        map.put("IPListSingle", usual.IPList);
        map.put("singleOffset", usual.setList);
        map.put("type", getType(ip, webTitle));
        return map;
    }

    private static float[] getGlobeReportPrinterOffset(String iP, Type type) {
        return getReportPrinterOffset(iP, "", "ALL", type);
    }

    private static float[] getReportPrinterOffset(String ip, String reportName,
                                                  Type type) {
        return getReportPrinterOffset(ip, reportName, "SINGLE", type);
    }

    /**
     * Starts at {0, 0}, so with no matching rows the result is zero. With several rows, each
     * overwrites the last, so the final row in list order wins. A non-numeric stored value throws
     * NumberFormatException.
     */
    private static float[] getReportPrinterOffset(String iP, String reportName,
                                                  String sign, Type type) {
        float[] offset = new float[]{0, 0};
        PrinterOffsetAction printerOffsetAction = new PrinterOffsetAction();
        List oList = printerOffsetAction.getList(iP, reportName, sign, type);
        Iterator iterator = oList.iterator();
        while (iterator.hasNext()) {
            printerOffsetAction = (PrinterOffsetAction) iterator.next();
            offset[0] = Float.parseFloat(printerOffsetAction.getOffset_X());
            offset[1] = Float.parseFloat(printerOffsetAction.getOffset_Y());
        }

        return offset;
    }

    /**
     * Joins values with commas and no trailing comma. For example, {1.5, 2.0} gives "1.5,2.0", and
     * an empty array gives "".
     */
    private String convert(float[] oa) {
        StringBuffer s = new StringBuffer();

        for (int i = 0; i < oa.length; i++) {
            s.append(String.valueOf(oa[i]));
            if (i != oa.length - 1) {
                s.append(",");
            }
        }

        return s.toString();
    }

    private void dealWithListSend(StringStruct ss, Type type, String ip,
                                  String offset, String sign, String cptName) {
        // If the Type's IP equals the caller's ip, both strings start with the "localOffset"
        // marker. For example, offset "1.0,2.0" with other IPs "|A,3,4" gives IPList
        // "localOffset,1.0,2.0|A,3,4" and setList "localOffset,1.0,2.0".
        if (type.IP.equals(ip)) {
            ss.IPList = new StringBuffer()
                    .append("localOffset,")
                    .append(offset)
                    .append(getIPList(ip, sign, cptName))
                    .toString();
            ss.setList = new StringBuffer()
                    .append("localOffset,")
                    .append(offset).toString();
        } else {

            // Otherwise the list starts with a zero "newOffset" entry. setList is that same zero
            // entry when type.IP is empty. When type.IP holds another IP, setList becomes that IP
            // followed by the offset, for example "A,1.0,2.0".
            ss.IPList = new StringBuffer()
                    .append("newOffset,0.0,0.0")
                    .append(getIPList(ip, sign, cptName))
                    .toString();
            if (type.IP.equals("")) {
                ss.setList = "newOffset,0.0,0.0";
            } else {
                ss.setList = new StringBuffer()
                        .append(type.IP)
                        .append(',')
                        .append(offset).toString();
            }
        }
    }

    /**
     * Returns "|ip,x,y|ip,x,y" for rows whose report name equals cptName. The leading "|" is added
     * before the first matching row. The trailing "|" is cut off at the end.
     */
    private String getIPList(String ip, String sign, String cptName) {
        PrinterOffsetAction action = new PrinterOffsetAction();
        List ips = action.listDistinctIP(ip, sign);
        StringBuffer sb = new StringBuffer();
        Iterator iterator = ips.iterator();
        int tempCount = 0;
        while (iterator.hasNext()) {
            tempCount++;
            PrinterOffsetAction ipModel = (PrinterOffsetAction) iterator.next();
            // Rows for other report names are skipped. Global lookups pass cptName "", so only
            // rows with an empty report name are kept.
            if (ipModel.getCptName().equals(cptName)) {
                if (sb.length() == 0) {
                    sb.append("|");
                }
                sb.append(new StringBuffer().append(ipModel.getIP())
                        .append(",")
                        .append(ipModel.getOffset_X())
                        .append(",")
                        .append(ipModel.getOffset_Y())
                        .append("|").toString());
            }
        }

        return sb.toString().equals("") ? "" : sb.toString().substring(0, sb.length() - 1);
    }

    /**
     * Starts at "0", and getSmartReportPrinterOffset raises it to "1" or "2". If the resulting
     * offset is exactly 0,0, the code is forced back to "0", even when a stored setting exists.
     */
    private String getType(String remoteAddress, String webTitle) {
        Type type = new Type("0");
        float[] offset = getSmartReportPrinterOffset(remoteAddress, webTitle, type);
        if (offset[0] == 0 && offset[1] == 0) {
            type.setType("0");
        }

        return type.type;
    }

    /**
     * 按照报表名取类型顺序进行取打印偏移量，报表名为空取现全局设置，报表名不为空，取IP是否有设置，
     * 如果有设置，取该IP的设置，否则取默认的设置。
     *
     * @param remoteAddress 访问该报表的IP
     * @param webTitle      报表名，为防止该名同一服务器上出现报表名重复，故该报表名为节点路径
     * @param type          类型，实际是echo输出“0” 未设置，“1” 网络设置，“2” 单独设置， 类型值在界面上不起作用，只起判断作用
     * @return 打印偏移量设置值，0：偏移量x，1：偏移量y
     */
    public static float[] getSmartReportPrinterOffset(String remoteAddress,
                                                      String webTitle, Type type) {
        try {
            // The global offset becomes the default, with type "1", even when no global row
            // exists; in that case the offset stays {0, 0}.
            float[] offset = getGlobeReportPrinterOffset(remoteAddress, type);
            type.setType("1");
            PrinterOffsetAction action = new PrinterOffsetAction();
            // A fresh Type is used to probe for a per-report row, so this check leaves the
            // caller's Type untouched.
            List list = action.getList(remoteAddress, webTitle, "SINGLE", new Type());
            if (!list.isEmpty()) {
                // When a per-report row exists, it overrides the global offset. The IP is cleared
                // before that lookup fills the Type again.
                type.setIP("");
                offset = getReportPrinterOffset(remoteAddress, webTitle, type);
                type.setType("2");
            }

            return offset;
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                FRContext.getLogger().error(e.getMessage(), e);
            }
            type.setType("0");
            return new float[2];
        }
    }
}
