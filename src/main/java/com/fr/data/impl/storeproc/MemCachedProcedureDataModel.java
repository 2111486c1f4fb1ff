/*
 * Serves a stored procedure's rows straight from the parameter's row list, so loading needs no
 * extra work.
 */
package com.fr.data.impl.storeproc;

public class MemCachedProcedureDataModel extends ProcedureDataModel {
    
    public MemCachedProcedureDataModel(StoreProcedureParameter spp, int columnCount, String[] ColumnNames) {
       super(spp, columnCount, ColumnNames);
    }
    /**
     * 数据加载，将数据加载到Mem缓冲中
     */
    @Override
    protected void cacheDataInit(){
        //从spp的rowlist中直接读取即可
    }

}
