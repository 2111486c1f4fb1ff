/*
 * Builds form weblets. For a request it reads the formlet parameter and wraps its value in a
 * TemplateFormlet. For embedded use it wraps a suffix and a parameter map. One lazily created
 * instance is shared, and it reports formlet as the parameter path it checks.
 */
package com.fr.form;

import com.fr.base.StringUtils;
import com.fr.web.EmbeddedTplFormlet;
import com.fr.web.TemplateFormlet;
import com.fr.web.Weblet;
import com.fr.web.WebletCreator;
import com.fr.web.core.WebUtils;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 根据请求中的formlet参数创建表单Formlet
 */
public class FormletCreator implements WebletCreator {

    private static FormletCreator instance = null;
    private static final String[] CHECKPARAMPATH = new String[]{"formlet"};

    public static FormletCreator getInstance() {
        if (instance == null) {
            instance = new FormletCreator();
        }
        return instance;
    }

    /**
     * Private, so callers obtain the instance through getInstance.
     */
    private FormletCreator() {

    }


    @Override
    public Weblet createWebletByRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The parameter value is taken as the template path; for example, formlet=a.frm yields new
        // TemplateFormlet("a.frm").
        String map = WebUtils.getHTTPRequestParameter(request, "formlet");
        // A missing or empty formlet parameter produces null instead of a weblet, so callers must
        // handle null.
        if (StringUtils.isEmpty(map)) {
            return null;
        }
        return new TemplateFormlet(map);
    }


    @Override
    public Weblet createEmbeddedWeblet(String suffix, Map parameterMap) throws Exception {
        return new EmbeddedTplFormlet(suffix, parameterMap);
    }

    @Override
    public String[] getCheckParamPath() {
        // Returns the shared static array itself, so a caller that writes into it changes the
        // result of every later call.
        return CHECKPARAMPATH;
    }

}
