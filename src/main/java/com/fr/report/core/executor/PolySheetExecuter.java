/*
 * Runs every block of a `PolyWorkSheet` through the block scheduler and assembles the results into
 * a page or analysis poly sheet. The constructor gives each block a READY state, an empty provider
 * slot, a dependency row sized to the block count and an empty time slot, all keyed by block name.
 * Each build method installs a `SheetBuilder` whose type selects sheet type 0 or 3.
 * `executeBlocks` then creates an executer for every block and runs ready blocks in order, storing
 * results by block index. `buildSheet` copies the sheet attributes and adds the results in index
 * order; the builder is cleared afterwards even if building fails.
 */
package com.fr.report.core.executor;

import com.fr.base.Constants;
import com.fr.base.core.list.IntList;
import com.fr.base.core.util.ListMap;
import com.fr.base.unit.UnitRectangle;
import com.fr.report.AnalyPolyBlock;
import com.fr.report.PagePolyBlock;
import com.fr.report.ResultBlock;
import com.fr.report.ResultElementCase;
import com.fr.report.ResultReport;
import com.fr.report.TemplateElementCase;
import com.fr.report.poly.AnalyPolySheet;
import com.fr.report.poly.PagePolySheet;
import com.fr.report.poly.PolyCoreUtils;
import com.fr.report.poly.PolyWorkSheet;
import com.fr.report.poly.TemplateBlock;
import com.fr.script.core.parser.BlockIntervalLiteral;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The class build sheet for the PolyWorkSheet.
 */
public class PolySheetExecuter extends AbstractBlockScheduler {
    private PolyWorkSheet sheet;
    private SheetBuilder builder; // 处理结果生成的对象

    /**
     * Constructor.
     *
     */
    public PolySheetExecuter(PolyWorkSheet poly, Map map) {
        if (poly != null) {
            int blockCount = poly.getBlockCount();
            blockMap = new ListMap(blockCount);
            states = new IntList(blockCount);
            blocks = new ArrayList(blockCount);
            dependencies = new ArrayList(blockCount);
            times = new ArrayList(blockCount);
            TemplateBlock block = null;
            for (int i = 0; i < blockCount; i++) {
                block = (TemplateBlock) poly.getBlock(i);
                blockMap.put(block.getBlockName(), block);
                states.add(STATE_READY);
                blocks.add(null);
                // Entry j of block i's row is set to 1 when block i references block j while j is
                // running.
                dependencies.add(new int[blockCount]);
                times.add(null);
            }
        }
        // With a null sheet the scheduler lists stay null, and both build methods return null
        // before using them.
        sheet = poly;
        params = map;
    }

    public PagePolySheet buildPagePolySheet() {
        if (sheet == null) {
            return null;
        }
        builder = new PagePolyBuilder();
        executeBlocks();
        // The `finally` drops the builder even when the cast or the build throws, so a later build
        // starts fresh.
        try {
            return (PagePolySheet) builder.buildSheet();
        } finally {
            builder = null;
        }
    }

    public AnalyPolySheet buildAnalyPolySheet() {
        if (sheet == null) {
            return null;
        }
        builder = new AnalyPolyBuilder();
        executeBlocks();
        try {
            return (AnalyPolySheet) builder.buildSheet();
        } finally {
            builder = null;
        }
    }

    private void executeBlocks() {
        int blockCount = blockMap.size();
        TemplateBlock block = null;
        // `currentIndex` must be set before `createBlock`, because the builder stores the new
        // executer at that index.
        for (int i = 0; i < blockCount; i++) {
            block = (TemplateBlock) blockMap.getByIndex(i);
            currentIndex = i;
            builder.createBlock(block);
        }
        // Blocks already executed through `computeDependencies` are no longer READY, so this loop
        // skips them.
        while (hasNextBlock()) {
            executeBlock(getCurrentBlock());
        }
    }

    protected long computeTime(ReportDataModelProvider provider) {
        // Providers receive the builder's sheet type, 0 for page and 3 for analysis.
        return provider.getCurrentTime(builder.getSheetType());
    }

    protected void setBlockResult(ReportDataModelProvider provider, long time) {
        // Written at `currentIndex`, which `computeDependencies` switches to the nested block
        // while it runs.
        builder.setResultAt(currentIndex, provider.createResultBlock(builder.getSheetType(), time));
    }

    /**
     * A deferred block is built now, using the time stored when it was first executed.
     */
    protected void applyResultAt(int index) {
        Object block = blocks.get(index);
        builder.setResultAt(index,
                ((ReportDataModelProvider) block).createResultBlock(builder.getSheetType(),
                        ((Long) times.get(index)).longValue()
                ));
    }

    protected String getBlockNameAt(List list, int index) {
        return ((BlockIntervalLiteral) list.get(index)).getBlockName();
    }

    /**
     * Reads the provider slot at `currentIndex` rather than the `currentBlock` field.
     */
    protected ReportDataModelProvider getCurrentBlock() {
        return (ReportDataModelProvider)blocks.get(currentIndex);
    }

    protected TemplateElementCase getTemplateCell(int index) {
        TemplateBlock block = (TemplateBlock) blockMap.getByIndex(index);
        // Non-cell blocks yield null.
        return block.isCells() ? (TemplateElementCase)block : null;
    }

    protected ResultElementCase getResultCell(int index) {
        ResultBlock block = (ResultBlock) builder.results.get(index);
        return block.isCells() ? (ResultElementCase)block : null;
    }

    private class PagePolyBuilder extends SheetBuilder {
        private PagePolySheet sheet = null;

        public void setResultAt(int index, ResultBlock block){
            UnitRectangle bounds = block.getBounds();
            // Bounds are adjusted in place: a frozen width shrinks by `Constants.DELTA`, otherwise
            // it becomes the block's effective width; height follows the same rule.
            if (PolyCoreUtils.isFreezeWidth(block)) {
                bounds.width = bounds.width.subtract(Constants.DELTA);
            } else {
                bounds.width = block.getEffectiveWidth();
            }

            if (PolyCoreUtils.isFreezeHeight(block)){
                bounds.height = bounds.height.subtract(Constants.DELTA);
            } else {
                bounds.height = block.getEffectiveHeight();
            }

            results.set(index, block);
        }

        int getSheetType() {
            return 0;
        }

        public ResultReport buildSheet() {
            // The sheet is built once and the same instance is returned on later calls.
            if (sheet == null){
                sheet = new PagePolySheet();
                PolySheetExecuter.this.sheet.copyReportAttr(sheet);
                int size = results.size();
                for (int i = 0; i < size; i++) {
                    // Each result is cast to `PagePolyBlock`, so every index must hold such a
                    // block.
                    sheet.addPagePolyBlock((PagePolyBlock) results.get(i));
                }
            }

            return sheet;
        }
    }

    private abstract class SheetBuilder{
        protected List results;

        SheetBuilder(){
            initResults();
        }

        void initResults() {
            // Results are pre-filled with nulls so that `setResultAt` can set any index in any
            // order.
            int blockCount = sheet.getBlockCount();
            results = new ArrayList(sheet.getBlockCount());
            for (int i = 0; i < blockCount; i++) {
                results.add(null);
            }
        }
        abstract int getSheetType();

        abstract ResultReport buildSheet();

        public void createBlock(TemplateBlock block) {
            // The executer receives this scheduler, which lets block executers such as
            // `ChartBlockExecuter` call back into `computeDependencies`.
            ReportDataModelProvider provider = block.createExecuter(sheet, params, PolySheetExecuter.this);
            blocks.set(currentIndex, provider);
        }

        void setResultAt(int index, ResultBlock block){
            results.set(index, block);
        }
    }

    public class AnalyPolyBuilder extends SheetBuilder{
        private AnalyPolySheet sheet;

        ResultReport buildSheet(){
            if (sheet == null){
                sheet = new AnalyPolySheet();
                PolySheetExecuter.this.sheet.copyReportAttr(sheet);
                int size = results.size();
                for (int i = 0; i < size; i++) {
                    sheet.addAnalyPolyBlock((AnalyPolyBlock) results.get(i));
                }
            }

            return sheet;
        }

        public void setResultAt(int index, ResultBlock block){
            UnitRectangle bounds = block.getBounds();

            // Unlike the page builder, analysis blocks always take their effective width and
            // height, with no freeze handling.
            bounds.width = block.getEffectiveWidth();
            bounds.height = block.getEffectiveHeight();

            results.set(index, block);
        }

        int getSheetType() {
            return 3;
        }
    }
}
