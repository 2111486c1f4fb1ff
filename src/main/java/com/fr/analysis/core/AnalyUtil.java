package com.fr.analysis.core;

import com.fr.base.FRContext;
import com.fr.base.ResultFormula;
import com.fr.base.core.html.Tag;
import com.fr.base.core.json.JSONException;
import com.fr.base.js.NameJavaScriptGroup;
import com.fr.report.FineBook;
import com.fr.report.FloatElement;
import com.fr.report.Report;
import com.fr.report.ResultCellElement;
import com.fr.report.core.DynamicUnitList;
import com.fr.report.core.ScriptUtils;
import com.fr.script.Calculator;
import com.fr.script.ParameterMapNameSpace;
import com.fr.web.BaseHTMLWriterUtils;
import com.fr.web.Repository;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class AnalyUtil {

    /**
     * 输出浮动元素的HTML标签
     * @param iterator 浮动元素遍历器
     * @param tag 容器标签
     * @param cur_width 当前宽度
     * @param cur_height 当前高度
     * @param width_sum 水平偏移
     * @param height_sum 垂直偏移
     * @param repository 资源库
     * @return 输出后的宽度与高度
     */
    public static int[] writeFloatElement(Iterator iterator, DynamicUnitList left, DynamicUnitList top,
        int cur_width, int cur_height, Tag tag, int width_sum, int height_sum, Repository repository) {
        while (iterator.hasNext()) {
            FloatElement fe = (FloatElement) iterator.next();
            Tag span = null;
            NameJavaScriptGroup nameJavaScriptGroup = fe.getNameHyperlinkGroup();
            // Only elements with at least one named hyperlink get a clickable span wrapper; others
            // emit just the div.
            if (nameJavaScriptGroup!=null && nameJavaScriptGroup.size()>0) {
                span = new Tag("span");
                // If writing the links fails, the onclick still receives an empty object literal.
                String linkList = "{}";
                try {
                    linkList = BaseHTMLWriterUtils.writeJSLinkContent(nameJavaScriptGroup,repository);
                } catch (JSONException e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                }
                span.attr("onclick", new StringBuffer().append("FR.doHyperlink(event ||window.event,").append(linkList).append(")").toString());
                span.css("cursor", "pointer");
            }
            int fe_left = fe.getLeftDistance().toPixI(repository.getResolution()), fe_top = fe.getTopDistance().toPixI(repository.getResolution());
            // One pixel is added to each size, e.g. a 100px-wide element gives a 101px div, and
            // the returned extent grows by the same amount.
            int fe_width = fe.getWidth().toPixI(repository.getResolution()) + 1, fe_height = fe.getHeight().toPixI(repository.getResolution()) + 1;
            // Extents are measured from the container origin; width_sum and height_sum only shift
            // the CSS position.
            cur_width = Math.max(cur_width, fe_left + fe_width);
            cur_height = Math.max(cur_height, fe_top + fe_height);
            Tag div = new Tag("div");
            // Without a span the div itself goes into the container; otherwise the span wraps the
            // div.
            if (span == null) {
                span = div;
            } else {
                span.sub(div);
            }
            tag.sub(span);
            div.css("overflow", "hidden");
            div.css("position", "absolute");
            div.css("left", new StringBuffer().append(width_sum + fe_left).append("px").toString());
            div.css("top", new StringBuffer().append(height_sum + fe_top).append("px").toString());
            div.css("width", new StringBuffer().append(fe_width).append("px").toString());
            div.css("height", new StringBuffer().append(fe_height).append("px").toString());
            div.sub(fe.toTag(repository));
        }
        // Returns the right and bottom extents, including the incoming cur_width and cur_height,
        // so calls can be chained.
        return new int[]{cur_width, cur_height};
    }
    /**
     * 刷新所有的公式单格
     */
    public static void recalculate(AnalyCellElementExecuteAdapter adapter, Report report, Calculator calculator, Map parameterMap, Iterator resultResultCellIterator) {
        ParameterMapNameSpace pmn = ParameterMapNameSpace.create(parameterMap);
        // This method removes only pmn at the end; the simple-cell namespace pushed below is not
        // removed here.
        calculator.pushNameSpace(pmn);
        // Fresh lists replace any left from an earlier run before formulas execute.
        calculator.setAttribute(ScriptUtils.REC_CE_LIST, new LinkedList());
        calculator.setAttribute(ScriptUtils.RES_FM_LIST, new ArrayList());
        calculator.pushNameSpace(ScriptUtils.SIMPLE_CELL_NAMESPACE);
        while (resultResultCellIterator.hasNext()) {
            ResultCellElement rce = (ResultCellElement) resultResultCellIterator.next();
            Object value = rce.getValue();
            // Cells whose value is not a ResultFormula are left untouched.
            if (value instanceof ResultFormula) {
                ResultFormula rf = (ResultFormula) value;
                //已经计算过的公式单格，就不用执行了
                if (rf.isExecuted()) {
                    continue;
                }
                adapter.executeCellElementResultFormula(calculator, rf,report,report.getBook(), rce);
                rf.setExecuted();
            }
        }
        calculator.removeNameSpace(pmn);
        ScriptUtils.resetResultFormulaState(calculator);
    }

    /**
     * 执行公式单格的适配器
     *
     */
    public interface AnalyCellElementExecuteAdapter {

        public void executeCellElementResultFormula(Calculator calci, ResultFormula rf, Report report, FineBook report_data, ResultCellElement rce);

    }

}
