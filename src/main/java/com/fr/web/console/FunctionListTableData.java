/*
 * Publishes a fixed table of licence features with three columns: the feature's text form, whether
 * it is active, and its mask. The constructor reads each of 24 License features once through
 * toFunctionAndSupport, so the rows show the licence state when the object was built, not when it
 * is queried. The object is its own DataModel: createDataModel hands back this instance, and the
 * row and cell methods read the datas array the constructor filled.
 */
package com.fr.web.console;

import com.fr.base.core.util.license.License;
import com.fr.data.AbstractParameterTableData;
import com.fr.data.DataModel;
import com.fr.data.TableDataException;
import com.fr.script.Calculator;

import java.math.BigInteger;

/**
 * 该表数据展示平台支持的功能
 * name,support,value
 */
public class FunctionListTableData extends AbstractParameterTableData implements DataModel {
    /**
     * This column order fixes the indexes getValueAt switches on: 0 is name, 1 is support, 2 is
     * value.
     */
    private String[] names={"name","support","value"};
    private FunctionAndSupport[] datas;

    /**
     * Copies the feature's toString, isActive and getMask into a row holder, so later reads never
     * go back to the feature.
     */
    private static FunctionAndSupport toFunctionAndSupport(License.Feature source){
        FunctionAndSupport f=new FunctionAndSupport();
        f.name=source.toString();
        f.support=source.isActive();
        f.value=source.getMask();
        return f;
    }

    public FunctionListTableData() {
        datas=new FunctionAndSupport[]{
                toFunctionAndSupport(License.SUPPORT_SOURCE_RELATION),
                toFunctionAndSupport(License.SUPPORT_WORKBOOK),
                toFunctionAndSupport(License.SUPPORT_PARAMETER_INTERFACE),
                toFunctionAndSupport(License.SUPPORT_PRIVILEGE),
                toFunctionAndSupport(License.SUPPORT_ADVANCED_FORMULA),
                toFunctionAndSupport(License.SUPPORT_FLASH_PRINT),
                toFunctionAndSupport(License.SUPPORT_DYNAMIC_CHART),
                toFunctionAndSupport(License.SUPPORT_SCHEDULE),
                toFunctionAndSupport(License.SUPPORT_REMOTE_DESIGN),
                toFunctionAndSupport(License.SUPPORT_PERFORMANCE_OPTIMISE),
                toFunctionAndSupport(License.SUPPORT_ADVANCED_ONLINE_WRITER),
                toFunctionAndSupport(License.SUPPORT_MULTI_ENV),
                toFunctionAndSupport(License.OVER_SHEET),
                toFunctionAndSupport(License.POLY),
                toFunctionAndSupport(License.INTERACTIVE_CHART),
                toFunctionAndSupport(License.CHART_MAP),
                toFunctionAndSupport(License.ADDITIONAL_FEATURE),
                toFunctionAndSupport(License.BS_DESIGN),
                toFunctionAndSupport(License.MOBILE_SHOW),
                toFunctionAndSupport(License.MULTI_EXCEL_IMPORT),
                toFunctionAndSupport(License.FS_BI),
                toFunctionAndSupport(License.WF_WORK_FLOW),
                toFunctionAndSupport(License.MOBILE_BI),
                toFunctionAndSupport(License.FORM)

        };
    }
    @Override
    public DataModel createDataModel(Calculator cal) {
        // The calculator is ignored because the rows do not depend on any parameter.
        return this;
    }

    @Override
    public int getColumnCount() throws TableDataException {
        return names.length;
    }

    @Override
    public String getColumnName(int columnIndex) throws TableDataException {
        return names[columnIndex];
    }

    @Override
    public int getRowCount() throws TableDataException {
        return datas.length;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
        // A row index outside 0 to 23 throws ArrayIndexOutOfBoundsException here; callers can
        // check hasRow first.
        FunctionAndSupport f = datas[rowIndex];
        if(columnIndex==0){
            return  f.name;
        }else if(columnIndex==1){
            // The primitive support flag is returned boxed as a Boolean.
            return f.support;
        }else{
            // Any column index other than 0 or 1, including an out-of-range one such as 5, falls
            // through to the mask value.
            return  f.value;
        }
    }

    @Override
    public boolean hasRow(int rowIndex) throws TableDataException {
        // Example: with 24 rows, indexes 0 to 23 give true, while -1 and 24 give false.
        return datas.length>rowIndex && rowIndex>=0;
    }

    /**
     * Nothing to free, since the rows are plain values held by this object.
     */
    @Override
    public void release() throws Exception {
    }

    private static final class FunctionAndSupport{
        String name;
        boolean support;
        BigInteger value;
    }
}
