package com.fr.web.console;

import com.fr.base.file.DatasourceManager;
import com.fr.data.AbstractParameterTableData;
import com.fr.data.DataModel;
import com.fr.data.TableDataException;
import com.fr.data.impl.Connection;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.script.Calculator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 该表数据列出服务器的JDBC数据连接, 供/com/fr/web/console/JDBCDatabaseConnection.cpt使用,
 * 列名即c_connection修改连接时读取的参数名.
 */
public class ConnectionTableData extends AbstractParameterTableData implements DataModel {
    private String[] names = {"Name", "Driver", "URL", "User", "Password", "newCharsetName", "originalCharsetName"};
    private List rows = new ArrayList();

    public ConnectionTableData() {
        DatasourceManager cm = DatasourceManager.getInstance();
        for (Iterator it = cm.getConnectionNameIterator(); it.hasNext();) {
            String name = (String) it.next();
            Connection con = cm.getConnection(name);
            if (con instanceof JDBCDatabaseConnection) {
                JDBCDatabaseConnection jdc = (JDBCDatabaseConnection) con;
                rows.add(new Object[]{name, jdc.getDriver(), jdc.getURL(), jdc.getUser(), jdc.getPassword(),
                        jdc.getNewCharsetName(), jdc.getOriginalCharsetName()});
            }
        }
    }

    public DataModel createDataModel(Calculator cal) {
        return this;
    }

    public int getColumnCount() throws TableDataException {
        return names.length;
    }

    public String getColumnName(int columnIndex) throws TableDataException {
        return names[columnIndex];
    }

    public int getRowCount() throws TableDataException {
        return rows.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
        return ((Object[]) rows.get(rowIndex))[columnIndex];
    }

    public boolean hasRow(int rowIndex) throws TableDataException {
        return rows.size() > rowIndex && rowIndex >= 0;
    }

    public void release() throws Exception {
    }
}
