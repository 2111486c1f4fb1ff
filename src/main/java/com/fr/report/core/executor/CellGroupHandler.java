package com.fr.report.core.executor;

import java.util.List;

/**
 * Receives the groups of cells whose row spans overlap, from
 * {@link AbstractSheetExecuter#processGroups}.
 */
public interface CellGroupHandler {
    /**
     * @param topCell the first cell of the group
     * @param cells   the cells of the group, sorted by span start
     * @param end     the last row the group covers
     * @return true to stop the grouping
     */
    boolean handleGroup(AbstractSheetExecuter.ExpandCell topCell, List cells, int end);
}
