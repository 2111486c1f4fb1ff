/*
 * Schedules a set of named blocks whose providers, states, dependency rows and recorded times sit
 * in parallel lists read by the same index as `blockMap`. `hasNextBlock` and `findReadyBlock` pick
 * the next READY block into `currentIndex` and `currentBlock`. `executeBlock` marks that block
 * RUNNING and asks the subclass for its time. It then either defers the block as WAITING, when a
 * block it depends on is still running, or stores its result and completes any waiting blocks that
 * are now free. `computeDependencies` is reached while a block computes its time: it runs
 * referenced READY blocks first, nested, and records references to RUNNING blocks as dependencies.
 * Subclasses must fill every list before scheduling starts.
 */
package com.fr.report.core.executor;

import com.fr.base.StringUtils;
import com.fr.base.core.list.IntList;
import com.fr.base.core.util.ListMap;
import com.fr.report.ResultElementCase;
import com.fr.report.TemplateElementCase;

import java.util.List;
import java.util.Map;

/**
 * 调度块执行的基础类。
 * <p/>
 * 这是一个抽象类型，它还需要其他的变量需要初始化。
 * 这些变量包括{@link #states},{@link #blocks},{@link #dependencies},{@link #blockMap}, 以及{@link #currentIndex}
 */
public abstract class AbstractBlockScheduler {
    /**
     * Maps block names to positions; while it is null, `findReadyBlock` and `computeDependencies`
     * return at once.
     */
    protected ListMap blockMap = null;
    protected int currentIndex = 0;
    /**
     * Where the forward scan for the next READY block starts; it only moves forward, so
     * `hasNextBlock` never revisits earlier positions.
     */
    protected int nextIndex = 0;
    protected IntList states = null;
    /**
     * A block goes READY, RUNNING, DONE, or READY, RUNNING, WAITING, DONE when it had to wait on
     * another block.
     */
    protected final static int STATE_WAITING = 2;
    protected final static int STATE_DONE = 1;
    protected final static int STATE_RUNNING = -1;
    protected final static int STATE_READY = 0;
    protected Map params;
    protected List blocks;
    protected List dependencies; // 里面是int[]
    protected List times; // 里面是Long
    protected ReportDataModelProvider currentBlock;

    /**
     * 给一个modelProvider产生一个时间表示。
     * 返回一个描述这个modelProvider的参数。
     * <p>
     * 一般情况下，使用了这个modelProvider的current时间。
     *
     * @param provider 将要计算时间的ModelProvider
     */
    protected abstract long computeTime(ReportDataModelProvider provider);

    /**
     * 设置其中的某个结果集
     *
     * @param provider 生成结果集的model provider
     * @param time     描述结果集的参数
     */
    protected abstract void setBlockResult(ReportDataModelProvider provider, long time);

    /**
     * 使用某个结果集在index位置
     *
     * @param index 下标位置
     */
    protected abstract void applyResultAt(int index);

    protected boolean hasNextBlock() {
        return findReadyBlock(-1);
    }

    /**
     * 得到一个就绪的块。
     *
     */
    protected boolean findReadyBlock(int startIndex) {
        if (blockMap == null) {
            return false;
        }
        // With an explicit index only that position is tried, and `nextIndex` jumps past it even
        // if earlier blocks are still READY.
        if (startIndex != -1) {
            int i = startIndex;
            if (states.size() <= i || states.get(i) != STATE_READY) {
                return false;
            }
            currentIndex = i;
            nextIndex = i + 1;
            currentBlock = (ReportDataModelProvider) blocks.get(i);
            // A null provider slot gives false, although `currentIndex` and `nextIndex` have
            // already moved.
            return currentBlock != null;
        }
        int size = states.size();
        for (int i = nextIndex; i < size; i++) {
            if (states.get(i) == STATE_READY) {
                currentIndex = i;
                nextIndex = i + 1;
                currentBlock = (ReportDataModelProvider) blocks.get(i);
                return currentBlock != null;
            }
        }
        return false;
    }

    protected void executeBlock(ReportDataModelProvider provider) {
        // RUNNING is set before `computeTime`, because `computeTime` may reach
        // `computeDependencies`; other blocks then see this one as running and record a dependency
        // on it, and it is not executed again as READY.
        states.set(currentIndex, STATE_RUNNING);

        long time = computeTime(provider);
        times.set(currentIndex, new Long(time));

        // Row entry i is 1 when this block referenced block i while i was running; any such block
        // still running defers this result, keeping the time already stored in `times`.
        int[] dep = (int[]) dependencies.get(currentIndex);
        for (int i = 0; i < dep.length; i++) {
            if (dep[i] == 1 && states.get(i) == STATE_RUNNING) {
                states.set(currentIndex, STATE_WAITING);
                return;
            }
        }

        // After this block is DONE, every WAITING block is checked again, since this one may have
        // been the last running block it depended on.
        setBlockResult(provider, time);
        states.set(currentIndex, STATE_DONE);
        for (int i = 0; i < states.size(); i++) {
            if (states.get(i) == STATE_WAITING) {
                dep = (int[]) dependencies.get(i);
                boolean ds = true;
                for (int j = 0; j < dep.length; j++) {
                    if (dep[j] == 1) {
                        if (states.get(j) == STATE_RUNNING) {
                            ds = false;
                            break;
                        }
                    }
                }
                // Example: block 2 referenced block 0 while 0 was RUNNING, so its row has entry 0
                // equal to 1 and block 2 became WAITING; once block 0 is DONE, this applies block
                // 2's result with its saved time.
                if (ds) {
                    applyResultAt(i);
                    states.set(i, STATE_DONE);
                }
            }
        }
    }

    /**
     * 取得目前的块。
     */
    protected ReportDataModelProvider getCurrentBlock() {
         return currentBlock;
    }

    /**
     * 取得第n个模板单元格。
     *
     * @param index the position of the cell
     */
    protected abstract TemplateElementCase getTemplateCell(int index);

    /**
     * 取得第n个结果单元格。
     *
     */
    protected abstract ResultElementCase getResultCell(int index);

    /**
     * Get the block index by the name of the block.
     *
     */
    public int indexOfBlockName(String blockName) {
        // Blank names, or a scheduler with no blocks, give -1.
        if (StringUtils.isNotBlank(blockName) && blockMap != null) {
            return blockMap.indexOf(blockName);
        }
        return -1;
    }

    protected ReportDataModelProvider getBlockAt(int index) {
        return (ReportDataModelProvider) blocks.get(index);
    }

    protected int indexOfBlock(ReportDataModelProvider provider) {
        return blocks.indexOf(provider);
    }

    /**
     * 判断block是否没有计算完毕。
     *
     * @param index 下标位置
     * @return 如果正在计算，或者在等待中，返回true， 否则返回false
     */
    protected boolean isBlockPending(int index) {
        // True only for RUNNING or WAITING; READY and DONE blocks are not pending.
        return states.get(index) == STATE_RUNNING
                || states.get(index) == STATE_WAITING;
    }

    protected abstract String getBlockNameAt(List list, int index);

    /**
     * 计算block之间的依赖关系
     *
     * @param list         依赖项
     * @param modelProvider model provider
     */
    protected void computeDependencies(List list, ReportDataModelProvider modelProvider) {
        // An empty reference list or no block map means there is nothing to resolve.
        if (list.size() <= 0 || blockMap == null) {
            return;
        }
        String blockName = null;
        int cIndex = -1, state = STATE_DONE, size = list.size();
        ReportDataModelProvider block = null;
        for (int i = 0; i < size; i++) {
            blockName = getBlockNameAt(list, i);
            if (StringUtils.isBlank(blockName)) {
                continue;
            }

            // Names unknown to `blockMap` and references of a block to itself are skipped.
            if ((cIndex = blockMap.indexOf(blockName)) < 0 || cIndex == currentIndex) {
                continue;
            }
            state = states.get(cIndex);
            // A READY referenced block runs now, nested: `currentIndex` is switched so that
            // `executeBlock` writes into that block's slots, then restored. A RUNNING referenced
            // block is instead marked in the current block's dependency row. DONE and WAITING
            // blocks are left alone.
            if (state == STATE_READY) {
                int prev = currentIndex;
                currentIndex = cIndex;
                block = (ReportDataModelProvider) blocks.get(cIndex);
                // If the block has no executer, currentIndex is restored and the loop continues.
                if (block == null) {
                    currentIndex = prev;
                    continue;
                }
                executeBlock(block);
                currentIndex = prev;
            } else if (state == STATE_RUNNING) {
                ((int[]) dependencies.get(currentIndex))[cIndex] = 1;
            }
        }
    }
}
