package com.fr.web.core.service;

import com.fr.web.core.ActionCMD;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 把公式計算的功能封裝為一個Service
 *
 */
public class FormulaEvaluateService extends NoOPService {
    /**
     * Eager singleton; the private constructor makes this the only instance getInstance hands out.
     */
    private static FormulaEvaluateService formulaService = new FormulaEvaluateService();
    private static ActionCMD[] actions = new ActionCMD[]{new EvaluateFormulaAction()};

    private FormulaEvaluateService() {
    }

    /**
     * 公式計算Service的一個實例
     *
     * @return Service
     */
    public static FormulaEvaluateService getInstance() {
        return formulaService;
    }


    /**
     * 判斷是否接受該service
     *
     * @param service 參數
     * @return boolean
     */
    public boolean accept(String service) {
        // Matched ignoring case, so "FR_BASE" is routed here as well.
        return "fr_base".equalsIgnoreCase(service);
    }

    /**
     * 處理請求
     *
     * @param req  請求
     * @param res  響應
     * @param sign 標記
     * @throws Exception 請求出錯
     */
    public void process(HttpServletRequest req, HttpServletResponse res, String sign) throws Exception {
        WebActionsDispatcher.dealForActionCMD(req, res, sign, actions);
    }
}
