package com.fr.report;

/**
 * 结果ElementCase
 *
 */
public interface ResultElementCase extends ElementCase {
    /**
     * 表格的特定位置的CellElement.
     *
     * @param column 列序号
     * @param row    行序号
     * @return CellElement的对象
     */
    ResultCellElement getResultCellElement(int column, int row);

    /**
     * 得到Row的映射.
     *
     * @return 行映射数组
     */
    int[] getRowMappingArray();

    /**
     * 得到Column的映射.
     *
     * @return 列映射数组
     */
    int[] getColumnMappingArray();
}
