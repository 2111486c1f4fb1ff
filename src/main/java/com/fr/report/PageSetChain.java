package com.fr.report;

import java.util.ArrayList;
import java.util.List;

import com.fr.base.core.list.IntList;

/**
 * 多个PageSet(通常每个报表一个)串成的PageSet, 页码连续.
 */
public class PageSetChain extends PageSet {

    private PageSet[] pageSets;

    public PageSetChain(PageSet[] pageSets) {
        this.pageSets = pageSets == null ? new PageSet[0] : pageSets;
    }

    /**
     * 把next接在chain之后.
     */
    public PageSetChain(PageSetChain chain, PageSet next) {
        List list = new ArrayList();
        if (chain != null) {
            for (int i = 0; i < chain.pageSets.length; i++) {
                list.add(chain.pageSets[i]);
            }
        }
        if (next instanceof PageSetChain) {
            PageSet[] nexts = ((PageSetChain) next).pageSets;
            for (int i = 0; i < nexts.length; i++) {
                list.add(nexts[i]);
            }
        } else if (next != null) {
            list.add(next);
        }
        this.pageSets = (PageSet[]) list.toArray(new PageSet[list.size()]);
    }

    /**
     * 链中PageSet的个数.
     */
    public int getChainInfosLength() {
        return this.pageSets.length;
    }

    /**
     * 第index个PageSet, 没有时返回null.
     */
    public PageSet getReportPageSet(int index) {
        if (index < 0 || index >= this.pageSets.length) {
            return null;
        }
        return this.pageSets[index];
    }

    /**
     * 每个PageSet第一页在链中的页码; 有页数不能预知的PageSet在中间时返回null.
     */
    public IntList getChainPageInfo() {
        IntList info = new IntList();
        int start = 0;
        for (int i = 0; i < this.pageSets.length; i++) {
            info.add(start);
            if (!this.pageSets[i].sizePredictable()) {
                if (i != this.pageSets.length - 1) {
                    return null;
                }
                break;
            }
            start += this.pageSets[i].size();
        }
        return info;
    }

    /**
     * 链中第pageIndex页所在的PageSet的序号, 超出时返回-1.
     */
    public int pageInWhichSheet(int pageIndex) {
        if (pageIndex < 0) {
            return -1;
        }
        int index = pageIndex;
        for (int i = 0; i < this.pageSets.length; i++) {
            PageSet ps = this.pageSets[i];
            if (!ps.sizePredictable()) {
                return ps.getPage(index) == null ? -1 : i;
            }
            if (index < ps.size()) {
                return i;
            }
            index -= ps.size();
        }
        return -1;
    }

    /**
     * 把链中的所有页合成只有一个PageSet的链.
     */
    public PageSetChain mixPageSetIntoOne(PageSetChain chain) {
        final PageSetChain source = chain == null ? this : chain;
        return new PageSetChain(new PageSet[]{new PageSet() {
            public int size() {
                return source.size();
            }

            public ReportPage getPage(int index) {
                return source.getPage(index);
            }

            public boolean sizePredictable() {
                return source.sizePredictable();
            }

            public boolean pageCached() {
                return source.pageCached();
            }

            public void release() {
                source.release();
            }
        }});
    }

    public int size() {
        int size = 0;
        for (int i = 0; i < this.pageSets.length; i++) {
            if (!this.pageSets[i].sizePredictable()) {
                return Integer.MAX_VALUE;
            }
            size += this.pageSets[i].size();
        }
        return size;
    }

    public ReportPage getPage(int pageIndex) {
        if (pageIndex < 0) {
            return null;
        }
        int index = pageIndex;
        for (int i = 0; i < this.pageSets.length; i++) {
            PageSet ps = this.pageSets[i];
            if (!ps.sizePredictable()) {
                return ps.getPage(index);
            }
            if (index < ps.size()) {
                return ps.getPage(index);
            }
            index -= ps.size();
        }
        return null;
    }

    public boolean sizePredictable() {
        for (int i = 0; i < this.pageSets.length; i++) {
            if (!this.pageSets[i].sizePredictable()) {
                return false;
            }
        }
        return true;
    }

    public boolean pageCached() {
        for (int i = 0; i < this.pageSets.length; i++) {
            if (!this.pageSets[i].pageCached()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 每个PageSet都换成遍历用的PageSet.
     */
    public PageSet getTraversingCase() {
        PageSet[] traversing = new PageSet[this.pageSets.length];
        for (int i = 0; i < this.pageSets.length; i++) {
            traversing[i] = this.pageSets[i].getTraversingCase();
        }
        return new PageSetChain(traversing);
    }

    public void release() {
        for (int i = 0; i < this.pageSets.length; i++) {
            this.pageSets[i].release();
        }
    }
}
