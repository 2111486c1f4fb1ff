/*
 * Pages through a query by replacing the model's SQL with a query for one page at a time and
 * mapping absolute row indexes onto the current page. When hasRow_3rd_condition reports a row
 * outside the current page, or no page has been queried yet, hasRow_3rd_condition_action closes
 * the open connection and calls createPageQuery with that row as the new start. The page SQL comes
 * either from the database dialect's limit clause or from a user template filled with the start
 * row, page size, page number and row count.
 */
package com.fr.data.impl;

import com.fr.base.ArrayUtils;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.Parameter;
import com.fr.base.StringUtils;
import com.fr.data.TableDataException;
import com.fr.util.ParameterHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 分页查询的数据模型.
 */
public final class LayerPageQueryDBDataModel extends AbstractLayerDBDataModel {
    private static final long serialVersionUID = 1L;
    
    public static final String STARTROW_IDENTIFIER = "fr_startrow";
    public static final String PAGESIZE_IDENTIFIER = "fr_pagesize";
    public static final String PAGE_NUMBER_IDENTIFIER = "fr_pagenumber";
    public static final String ROW_COUNT_IDENTIFIER = "fr_rowcount";
    
    private transient int startRow;
    // 分页时，每一页分的行数. 这也是新的查询语句返回的ResultSet的行数
    private int pageSize;
    protected String pageQuery;
    // 原始的查询语句. 该语句将用来在构造基于某一范围的查询语句
    private String originalQuery;
    // 用于构造分页查询语句的参数
    private Parameter[] parameters;
    
    private boolean bePaged = false;
    
    public LayerPageQueryDBDataModel(Connection conn, String oriQuery,
            String pageQuery, Parameter[] parameters, int pageSize) {
        super(conn, oriQuery);
        this.originalQuery = oriQuery;
        this.pageSize = pageSize;
        this.pageQuery = pageQuery;
        this.parameters = parameters;
    }
    
    protected int hasRow_rowIndex2Get(int rowIndex) {
        // Example: with a page starting at row 100, absolute row 105 is entry 5 of the current
        // result set.
        return rowIndex - startRow;
    }
    
    protected boolean hasRow_3rd_condition(int rowIndex) {
        // Also forces a new query before the first page has been built, or when the index reaches
        // pageSize.
        return super.hasRow_3rd_condition(rowIndex) || !bePaged || rowIndex >= pageSize;
    }
    
    protected void hasRow_3rd_condition_action(int rowIndex) throws TableDataException {
        try {
			// A failed close still drops the old handles and logs the error, so the next page
			// query starts with fresh ones.
			releaseConnection();
		} catch (SQLException e) {
			connection = null;
            statement = null;
            resultSet = null;
			FRContext.getLogger().error(e.getMessage(), e);
        }
        
        createPageQuery(rowIndex);
        
        setCheckRowOverState(false);
        bePaged = true;
    }
    
    protected boolean hasRow_isLastRow(int rowIndex) {
        // Example: pageSize 20, startRow 40 and 50 rows in total make relative row 9 the last one,
        // since 9 + 40 = 49.
        return rowIndex == pageSize - 1 || rowIndex + startRow == shortcutRowCount - 1;
    }
    
    /**
     * Unlike LayerDBDataModel, this hook leaves the known row count unchanged.
     */
    protected void hasRow_after_iterate_resultset(int rowIndex){
    }
    
    protected boolean createPageQuery(int _startRow) {
    	if (StringUtils.isBlank(pageQuery)) {
            // With no template and no limit support, the full original query is used, startRow
            // keeps its old value, and false signals that no paging took place.
            if (!dialect.supportsLimitOffset()) {
            	sql = originalQuery;
            	FRContext.getLogger().error(new StringBuffer().append(Inter.getLocText("LayerPageReport_PageQuery_Unsupport_Msg1"))
						.append("!").toString());
            	return false;
            }

            sql = dialect.getLimitString(originalQuery, _startRow, pageSize);
            this.startRow = _startRow;
    	} else {
    		// startRow is set first because the paging parameters built below read it.
    		this.startRow = _startRow;
    		
        	List list = new ArrayList();
            if (!ArrayUtils.isEmpty(parameters)) {
                list.addAll(Arrays.asList(parameters));
            }
            //请当前页startRow值参数
            list.add(new Parameter(STARTROW_IDENTIFIER, new Integer(this.startRow)));
            //请当前页的pageSize参数
            list.add(new Parameter(PAGESIZE_IDENTIFIER, new Integer(pageSize)));
            //请求当前页的页码page
            list.add(new Parameter(PAGE_NUMBER_IDENTIFIER, new Integer((this.startRow / pageSize) + 1)));
            //记录数据行总数
            list.add(new Parameter(ROW_COUNT_IDENTIFIER, new Integer(shortcutRowCount)));
            
            // The template receives the stored parameters plus the four paging values; the page
            // number is startRow / pageSize + 1, so startRow 40 with pageSize 20 gives page 3, and
            // pageSize must be non-zero on this path.
            sql = ParameterHelper.analyze4Templatee(pageQuery, (Parameter[]) list.toArray(new Parameter[0]));
    	}
    	
    	return true;
    }
}
