/*
 * Declares the Gantt accessors: plan, real and progress numbers by index pair, project id names
 * and count, and the plan start and end row counts.
 */
package com.fr.chart.chartdata.datatype;

public interface GanttData {

    public Number getPlanEnd(int i, int j);

    public Number getPlanStart(int i, int j);

    public Number getRealStart(int i, int j);

    public Number getRealEnd(int i, int j);

    public Number getProgress(int i, int j);

    public Object getIDName(int i);

    public int getIDCount();

    public int getPlanStartCount();

    public int getPlanEndCount();

}
