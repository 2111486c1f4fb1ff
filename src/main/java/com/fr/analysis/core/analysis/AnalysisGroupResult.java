/*
 * Pairs a result list with a display name, and supplies a comparator that orders such pairs by
 * name. Instances can only be built from this package, and both fields stay fixed after
 * construction because their setters are private.
 */
package com.fr.analysis.core.analysis;

import com.fr.base.core.ComparatorUtils;

import java.util.Comparator;
import java.util.List;

public class AnalysisGroupResult {
    private List resultList;
    private String name;

    AnalysisGroupResult(List resultList, String name) {
        setResultList(resultList);
        setName(name);
    }

    public List getResultList() {
        return resultList;
    }

    private void setResultList(List resultList) {
        this.resultList = resultList;
    }

    public String getName() {
        return name;
    }

    private void setName(String name) {
        this.name = name;
    }

    /**
     * Orders results by name through ComparatorUtils; any pair that is not two AnalysisGroupResult
     * objects counts as equal.
     */
    public static class AnalysisGroupResultComparator implements Comparator {

        public int compare(Object o1, Object o2) {
            if (o1 instanceof AnalysisGroupResult && o2 instanceof AnalysisGroupResult) {
                return ComparatorUtils.compare(((AnalysisGroupResult) o1).getName(), ((AnalysisGroupResult) o2).getName());
            } else {
                return 0;
            }
        }

    }
}
