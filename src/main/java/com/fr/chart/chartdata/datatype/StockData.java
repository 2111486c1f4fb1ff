package com.fr.chart.chartdata.datatype;

/**
 * Read access to a stock chart's five numeric columns. Each count is the length of its own column,
 * and index i addresses row i in every column.
 */
public interface StockData {

    /**
     * 取vol的数目.
     * @return vol的数目.
     */
    public int getVolumnCount();

    /**
     * 取open的数目.
     * @return open的数目.
     */
    public int getOpenCount();

    /**
     * 取high的数目.
     * @return high的数目.
     */
    public int getHighCount();

    /**
     * 取low的数目.
     * @return low的数目.
     */
    public int getLowCount();

    /**
     * 取close的数目.
     * @return close的数目.
     */
    public int getCloseCount();

    /**
     * 根据index,取vol.
     * @param i 索引.
     * @return vol.
     */
    public Number getVolumn(int i);

    /**
     * 根据index,取open.
     * @param i 索引.
     * @return  open.
     */
    public Number getOpenValue(int i);

    /**
     * 根据index,取high.
     * @param i 索引.
     * @return high.
     */
    public Number getHighValue(int i);

    /**
     * 根据index,取low.
     * @param i 索引.
     * @return low.
     */
    public Number getLowValue(int i);

    /**
     * 根据index,取close.
     * @param i 索引.
     * @return close.
     */
    public Number getCloseValue(int i);

}
