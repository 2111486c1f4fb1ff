/*
 * Turns a date range into report groups. Each day from the start value up to, but not including,
 * the end value gets a label made of the parts the step selects (year, season, month, day span),
 * plus a formula condition on the column. The inherited parseJSON reads the range and hands the
 * step object to parse2Step, which builds a DateStep. parseGroup then uses that step and
 * DateCategory to build labels and conditions, merges days that share a label, sorts the groups
 * and packs them into a CustomGrouper.
 */
package com.fr.analysis.core.analysis;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.DateUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.data.condition.FormulaCondition;
import com.fr.report.cellElement.core.ConditionGroup;
import com.fr.report.cellElement.core.CustomGrouper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * DateAnalysisGroup classifies the date type value by year, season, month and day ranges.
 * DateAnalysisGroup parses json object to Analysis and parses Analysis to JSONObject
 *
 */
public class DateAnalysisGroup extends StepAnalysisGroup {

    /**
     * create an instance of DateAnalysisGroup from a json object
     *
     * @param jo:a JSONObject
     * @throws JSONException
     * @throws Exception
     */
    public DateAnalysisGroup(JSONObject jo) throws Exception {
        // Runs the inherited parsing chain, which ends in parse2Step, so the step is set before
        // parseGroup can use it.
        parseJSON(jo);
    }

    /**
     * The flags choose which date parts go into each label and condition; the inherited step
     * number is the width, in days, of each day-of-month span.
     */
    private class DateStep extends Step {

        private boolean year;
        private boolean season;
        private boolean month;
        private boolean day;

        public DateStep(boolean year, boolean season, boolean month, boolean day, int step) {
            super(new Integer(step));
            setYear(year);
            setSeason(season);
            setMonth(month);
            setDay(day);
        }

        private boolean isYear() {
            return year;
        }

        private void setYear(boolean year) {
            this.year = year;
        }

        private boolean isSeason() {
            return season;
        }

        private void setSeason(boolean season) {
            this.season = season;
        }

        private boolean isMonth() {
            return month;
        }

        private void setMonth(boolean month) {
            this.month = month;
        }

        private boolean isDay() {
            return day;
        }

        private void setDay(boolean day) {
            this.day = day;
        }

        protected Object createJSON() throws JSONException {
            JSONObject jo = new JSONObject();
            // The step number is written under days, the key parse2Step reads, so a written step
            // parses back to the same flags and width.
            jo.put("year", isYear()).put("season", isSeason()).put("month", isMonth()).put("day", isDay()).put("days", getStep());
            return jo;
        }

        // finds the day range containing the given day, appends its condition and returns its label
        private String getKeyList(int day, StringBuffer condition, String columnName) {
            int _28DayStep = 31;
            String res = null;
            int stepValue = getStep().intValue();
            // Spans start at 1, 1+step, 1+2*step and so on, and the last one is cut at 31. With a
            // step of 10, day 15 falls in i=11, which gives label 11~20 and the conditions day>=11
            // and day<=20; day 31 gets 31~31. A step above 31 gives the single span 01~31.
            for (int i = 1; i <= _28DayStep; i += stepValue) {
                if (day >= i && day < i + stepValue) {
                    int end = Math.min(_28DayStep, i + stepValue - 1);
                    res = new StringBuffer().append(getDoubleDigit(i)).append(CONNECTOR).append(getDoubleDigit(end)).toString();
                    condition.append(" && (day(").append(columnName).append(") >=").append(i).append(")");
                    condition.append(" && (day(").append(columnName).append(") ").append("<=").append(end).append(")");
                    break;
                }
            }
            return res;
        }
    }

    /**
     * Only a JSON object builds a step; any other value leaves the step as it was. The days check
     * is needed because a zero or negative width would keep getKeyList's loop from ever moving
     * past 31.
     */
    protected void parse2Step(Object step) throws JSONException {
        if (step instanceof JSONObject) {
            if (((JSONObject) step).getInt("days") <= 0) {
                throw new JSONException("the days of a DateAnalysisGroup step must be positive");
            }
            setStep(new DateStep(((JSONObject) step).getBoolean("year"), ((JSONObject) step).getBoolean("season"), ((JSONObject) step).getBoolean("month"), ((JSONObject) step).getBoolean("day"), ((JSONObject) step).getInt("days")));
        }
    }

    public CustomGrouper parseGroup(String colName) {

        CustomGrouper customGrouper = new CustomGrouper();
        List conditionGroups = new ArrayList();

        // Both range values must be Date objects here, or the casts fail.
        Date start = (Date) getStartValue();
        Date end = (Date) getEndValue();

        final DateStep step = (DateStep) getStep();
        // Keyed by label, so days that share a label collapse into one entry; their conditions are
        // equal because both are built from the same date parts.
        Map map = new HashMap();
        // The end date itself is never visited. With year and month on, running from 30 Jan 2020
        // to 2 Feb 2020 visits 30 Jan, 31 Jan and 1 Feb and yields two labels, 2020年1月份 and
        // 2020年2月份. The first has the condition (1 == 1) && (year(col)=2020) && (month(col)=1).
        while (start.getTime() < end.getTime()) {
            DateCategory category = new DateCategory(start);
            StringBuffer key = new StringBuffer();
            // The always-true seed lets each later part be appended with a leading &&, whichever
            // flags are set.
            StringBuffer condition = new StringBuffer().append("(1 == 1)");
            if (step.isYear()) {
                key.append(category.getYear()).append("年");
                condition.append(" && (year(").append(colName).append(")=").append(category.getYear()).append(")");
            }
            if (step.isSeason()) {
                key.append("第").append(category.getSeason()).append("季度");
                // ROUNDUP(month/3) gives the same 1-4 season numbers that DateCategory derives;
                // month 8 gives 2.67, which rounds up to 3.
                condition.append(" && (ROUNDUP(month(").append(colName).append(")/3)=").append(category.getSeason()).append(")");
            }
            if (step.isMonth()) {
                key.append(category.getMonth()).append("月份");
                condition.append(" && (month(").append(colName).append(")=").append(category.getMonth()).append(")");
            }
            if (step.isDay()) {
                String res = step.getKeyList(category.getDay(), condition, colName);
                key.append(res).append("日");
            }
            map.put(key.toString(), condition.toString());
            start = DateUtils.datePlusInteger(start, 1);
        }
        Iterator it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry keyValue = (Map.Entry) it.next();
            String key = (String) keyValue.getKey();
            String value = (String) keyValue.getValue();
            ConditionGroup conditionGroup = new ConditionGroup();
            conditionGroup.setDisplay(key);
            conditionGroup.setCondition(new FormulaCondition(value));
            conditionGroups.add(conditionGroup);
        }
        // The HashMap gives no order, so groups are sorted: by year when years are shown, then
        // shorter labels first, then by label text. This keeps "9月份" before "10月份".
        Collections.sort(conditionGroups, new Comparator() {

            public int compare(Object o1, Object o2) {
                if (o1 instanceof ConditionGroup && o2 instanceof ConditionGroup) {
                    String key1 = ((ConditionGroup) o1).getDisplay();
                    String key2 = ((ConditionGroup) o2).getDisplay();
                    // The year is parsed from the digits before 年, which works because the year is
                    // the first part of every label whenever the year flag is set.
                    if (step.isYear()) {
                        int year1 = Integer.parseInt(key1.substring(0, key1.indexOf("年")));
                        int year2 = Integer.parseInt(key2.substring(0, key2.indexOf("年")));
                        if (year1 != year2) {
                            return year1 > year2 ? 1 : -1;
                        }
                    }
                    if (key1.length() != key2.length()) {
                        return key1.length() > key2.length() ? 1 : -1;
                    } else {
                        return ComparatorUtils.compare(key1, key2);
                    }
                } else {
                    return 0;
                }
            }
        });
        Iterator git = conditionGroups.iterator();
        // Copies the sorted groups, in order, into the array form CustomGrouper takes; if start is
        // not before end the array is empty.
        ConditionGroup[] group = new ConditionGroup[conditionGroups.size()];
        int index = 0;
        while (git.hasNext()) {
            group[index++] = (ConditionGroup) git.next();
        }
        customGrouper.setConditionGroups(group);
        customGrouper.setForce(true);
        customGrouper.setOther(0);
        return customGrouper;
    }

    /**
     * Pads a day to two digits, so 5 becomes 05 and 12 stays 12, which keeps span labels the same
     * width.
     */
    private StringBuffer getDoubleDigit(int day) {
        return new StringBuffer().append(day < 10 ? "0" : "").append(day);
    }

    /**
     * Splits a Date into 1-based calendar parts. The java.util.Date getters it uses return the
     * year minus 1900, a 0-based month and the day of the month.
     */
    private class DateCategory {
        private int year;
        private int month;
        private int season;
        private int day;

        public DateCategory(Date time) {
            setYear(time.getYear() + 1900);
            setMonth(time.getMonth());
            setDay(time.getDate());
        }

        /**
         * get year value
         *
         * @return year
         */
        public int getYear() {
            return year;
        }

        /**
         * setup the year
         *
         * @param year: year
         */
        public void setYear(int year) {
            this.year = year;
        }

        /**
         * get month value
         *
         * @return month
         */
        public int getMonth() {
            return month;
        }

        /**
         * setup the month and the season
         *
         * @param i: zero-based month
         */
        public void setMonth(int i) {
            // The season comes from the 0-based index; index 7 (August) gives month 8 and season
            // 7/3+1 = 3.
            this.month = i + 1;
            this.season = i / 3 + 1;
        }

        /**
         * get day value
         *
         * @return day
         */
        public int getDay() {
            return day;
        }

        /**
         * setup the day
         *
         * @param day: day
         */
        public void setDay(int day) {
            this.day = day;
        }

        public int getSeason() {
            return this.season;
        }
    }

    /**
     * Matches AnalysisGroupContents.DATE, which createJSON writes as the type, so
     * AnalysisGroup.parse rebuilds this class.
     */
    protected int getType() {
        return 1;
    }
}
