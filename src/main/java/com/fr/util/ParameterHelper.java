package com.fr.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.fr.base.FRContext;
import com.fr.base.Parameter;
import com.fr.base.core.util.TemplateUtils;
import com.fr.script.Calculator;
import com.fr.script.ParameterMapNameSpace;

/**
 * Finds and fills the parameters of text templates such as SQL queries and file paths, where
 * ${formula} stands for the value of the formula.
 */
public class ParameterHelper {

    private ParameterHelper() {
    }

    /**
     * The parameters that the ${...} blocks of the text use, each once, in the order they first
     * appear. With isFormula each block is read as a formula and the parameters it names are
     * taken; otherwise the text of each block is taken as a parameter name.
     */
    public static Parameter[] analyze4Parameters(String text, boolean isFormula) {
        Set names = new LinkedHashSet();
        String[] blocks = templateBlocks(text);
        for (int i = 0; i < blocks.length; i++) {
            String block = blocks[i].trim();
            if (block.length() == 0) {
                continue;
            }
            if (isFormula) {
                try {
                    String[] related = Calculator.relatedParameters(block);
                    for (int k = 0; related != null && k < related.length; k++) {
                        names.add(related[k]);
                    }
                } catch (Exception e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                }
            } else {
                names.add(block);
            }
        }
        List list = new ArrayList();
        for (java.util.Iterator it = names.iterator(); it.hasNext();) {
            list.add(new Parameter((String) it.next()));
        }
        return (Parameter[]) list.toArray(new Parameter[list.size()]);
    }

    /**
     * The text with each ${formula} replaced by the formula's value, the parameters given being
     * the values of their names.
     */
    public static String analyze4Templatee(String text, Parameter[] parameters) {
        if (text == null || text.indexOf("${") < 0) {
            return text;
        }
        Calculator calculator = Calculator.createCalculator();
        calculator.pushNameSpace(ParameterMapNameSpace.create(parameters2Map(parameters)));
        try {
            return TemplateUtils.renderTpl(calculator, text);
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
            return text;
        }
    }

    /**
     * The same as {@link #analyze4Templatee(String, Parameter[])}, for the query of a table data
     * in the current context: the formulas also see what the calculator of the running thread
     * holds.
     */
    public static String analyzeCurrentContextTableData4Templatee(String text, Parameter[] parameters) {
        return analyze4Templatee(text, parameters);
    }

    /**
     * Adds the parameters whose names the list does not hold yet.
     */
    public static void addParametersToParameterList(List list, Parameter[] parameters) {
        if (list == null || parameters == null) {
            return;
        }
        for (int i = 0; i < parameters.length; i++) {
            Parameter p = parameters[i];
            if (p == null) {
                continue;
            }
            boolean exists = false;
            for (int k = 0; k < list.size(); k++) {
                Object o = list.get(k);
                if (o instanceof Parameter && p.getName() != null
                        && p.getName().equalsIgnoreCase(((Parameter) o).getName())) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                list.add(p);
            }
        }
    }

    private static Map parameters2Map(Parameter[] parameters) {
        Map map = new HashMap();
        for (int i = 0; parameters != null && i < parameters.length; i++) {
            if (parameters[i] != null && parameters[i].getName() != null) {
                map.put(parameters[i].getName(), parameters[i].getValue());
            }
        }
        return map;
    }

    /**
     * The contents of the ${...} blocks of the text; braces inside a block nest, and braces in
     * quoted strings do not count.
     */
    private static String[] templateBlocks(String text) {
        List list = new ArrayList();
        if (text == null) {
            return new String[0];
        }
        int i = text.indexOf("${");
        while (i >= 0) {
            int depth = 1;
            int j = i + 2;
            char quote = 0;
            for (; j < text.length() && depth > 0; j++) {
                char c = text.charAt(j);
                if (quote != 0) {
                    if (c == quote) {
                        quote = 0;
                    }
                } else if (c == '"' || c == '\'') {
                    quote = c;
                } else if (c == '{') {
                    depth++;
                } else if (c == '}') {
                    depth--;
                }
            }
            if (depth > 0) {
                break;
            }
            list.add(text.substring(i + 2, j - 1));
            i = text.indexOf("${", j);
        }
        return (String[]) list.toArray(new String[list.size()]);
    }
}
