/*
 * Cuts a poly sheet's occupied area into a grid of page-sized cells and turns each cell into one
 * or more report pages. dealWithPageInforByPaperSize fills the x and y cut-point lists, and
 * generatePages walks the grid column-first or row-first and passes each cell to
 * dealWithReportPage. For a cell, createGroupPages clips every intersecting block into ClippedPage
 * pieces. A Counter over Num values then merges the nth piece of each block into one ReportPage,
 * so a cell yields as many pages as its longest block has pieces. lastAddedPageCount carries that
 * per-cell count back so page indices stay consecutive.
 */
package com.fr.report.core;

import com.fr.base.FRContext;
import com.fr.base.unit.FU;
import com.fr.base.unit.UNIT;
import com.fr.base.unit.UNITDimension;
import com.fr.base.unit.UnitRectangle;
import com.fr.report.ClippedPage;
import com.fr.report.PagePolyBlock;
import com.fr.report.PaperSetting;
import com.fr.report.ReportPage;
import com.fr.report.ReportSettings;
import com.fr.report.poly.PagePolySheet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PolyReportPageGenerator extends PG {
	private PagePolySheet result_report;
	// 最近一次dealWithReportPage添加的页数
	private int lastAddedPageCount;

	// 用来放置xy方向切割点横纵坐标的list
	private List pageXLocationList = new ArrayList();
	/**
	 * Both lists start at zero and step by one page width or height; each pair of neighbouring
	 * entries bounds one column or row of the page grid.
	 */
	private List pageYLocationList = new ArrayList();

	public PolyReportPageGenerator(PagePolySheet result_report,
			PaperSetting paperSetting) {
		super(result_report, paperSetting);
		this.result_report = result_report;
	}

	/**
	 * Must run before generatePages, which only reads these lists; points are appended, so a
	 * second call would add a second set after the first.
	 */
	protected void dealWithPageInforByPaperSize(UNIT h, UNIT w) {
		// 计算当前报表所占用的高度和宽度
		UNITDimension dimension = ReportHelper.calculateOccupiedArea(result_report);
		// 计算出横纵坐标点的值
		UNIT totalWdith = dimension.width;
		UNIT width = UNIT.ZERO;
		pageXLocationList.add(width);
		// The last point may overshoot the occupied edge: width 250 with page width 100 gives
		// points 0, 100, 200, 300, i.e. three columns; a zero width leaves only 0 and so no
		// columns.
		while(totalWdith.more_than_zero()){
			totalWdith = totalWdith.subtract(w);
			width = width.add(w);
			pageXLocationList.add(width);
		}
		// With 4 x points and 3 y points the grid below has 3 * 2 = 6 cells, which generatePages
		// later replaces with the real page count.
		UNIT totalHeight = dimension.height;
		UNIT height = UNIT.ZERO;
		pageYLocationList.add(height);
		while(totalHeight.more_than_zero()){
			totalHeight = totalHeight.subtract(h);
			height = height.add(h);
			pageYLocationList.add(height);
		}
		
		//计算pageCount:已经横纵向切割点组合而成了页面,总页数等于 横向切割数*纵向切割数
		pageCount = (pageXLocationList.size() -1) * (pageYLocationList.size() -1);
	}

	protected void generatePages() {
		int pageIndex = 0;
		// Order 0 goes down each column before moving right; any other value goes across each row
		// before moving down.
		switch(reportSettings.getPageOrder()){
		case 0:
			int widthSize = pageXLocationList.size();
			for(int i=1;i<widthSize;i++){
				UNIT x_start = (UNIT)pageXLocationList.get(i-1);
				UNIT x_end = (UNIT)pageXLocationList.get(i);
				int h = pageYLocationList.size();
				for(int j=1;j<h;j++){
					UNIT y_start = (UNIT)pageYLocationList.get(j-1);
					UNIT y_end = (UNIT)pageYLocationList.get(j);
					// dealWithReportPage may add several pages starting at pageIndex, so pageIndex
					// grows by the number of pages added for this grid cell.
					dealWithReportPage(pageIndex,x_start, x_end, y_start, y_end, i-1, j-1);		
					pageIndex += lastAddedPageCount;
				}
			}
			break;
		default:
			int heightSize = pageYLocationList.size();
			for(int i=1;i<heightSize;i++){
				UNIT y_start = (UNIT)pageYLocationList.get(i-1);
				UNIT y_end = (UNIT)pageYLocationList.get(i);
				int w = pageXLocationList.size();
				for(int j=1;j<w;j++){
					UNIT x_start = (UNIT)pageXLocationList.get(j-1);
					UNIT x_end = (UNIT)pageXLocationList.get(j);
					// Here the inner index runs over x, so it is passed as xIndex and the outer
					// one as yIndex, the same meaning as in the first branch.
					dealWithReportPage(pageIndex,x_start, x_end, y_start, y_end, j-1, i-1);
					pageIndex += lastAddedPageCount;
				}
			}
			break;
		}
		// Can exceed the grid cell count, because a cell whose blocks clip into several pieces
		// yields several pages.
		pageCount = pageIndex;
		
	}

	private void dealWithReportPage(int pageIndex,UNIT x_start, UNIT x_end, UNIT y_start, UNIT y_end,int xIndex,int yIndex) {
		// Every cell is a full page step wide and high, even at the far edges where the occupied
		// area ends inside it.
		UnitRectangle cpr = new UnitRectangle(x_start, y_start, x_end.subtract(x_start), y_end.subtract(y_start));
		ReportPage[] rps = createGroupPages(cpr,xIndex,yIndex);
		int len = rps.length;
		lastAddedPageCount = len;
		for(int i=0;i<len;i++){
			addReportPage2List(rps[i],pageIndex+i);
		}
	}

	/**
	 * 从report中切割出可打印区域中的Block之后
	 * 并非切割得到的就是最终的打印结果
	 * 此时的Block仍然要按照纸张大小或指定大小再进行次切割
	 */
	private ReportPage[]  createGroupPages(UnitRectangle cpr,int x,int y) {
		ReportSettings rs = null;
		try {
			// The pages built for this cell get this copy with paperSetting applied; the shared
			// reportSettings is still what createInnerClippedPages receives.
			rs = (ReportSettings) reportSettings.clone();
			rs.setPaperSetting(paperSetting);
		} catch (CloneNotSupportedException e) {
			FRContext.getLogger().error(e.getMessage(), e);
			return null;
		}
		List currentPageBlockList = new ArrayList();
		Map groupKeyToClippedPagesList = null;
		Object[] groupKeys;

		// keysToPages, key只有一维,所有的切片都放到同一维里面
		groupKeyToClippedPagesList = new HashMap();

		// 当前报表块的数量
		int block_count = this.result_report.getBlockCount();
		// 循环取得report的block，和page去做比较
		for (int i = 0; i < block_count; i ++) {
			PagePolyBlock block = this.result_report.getPagePolyBlock(i);
			// 判断是否相交
			UnitRectangle ur = block.getBounds();
			if (cpr.intersects(ur)) {
				// 只处理相交的block
				UnitRectangle intersetionBounds = cpr.intersection(ur);
				// Offsets are measured from the cell's origin: with the cell starting at x 100, a
				// block starting at 130 gives 30, and one starting at 50 is clipped to 100 and
				// gives 0.
				FU cellOffsetX = intersetionBounds.x.subtract(cpr.x);
				FU cellOffsetY = intersetionBounds.y.subtract(cpr.y);
				ClippedPage[] pages = block.createInnerClippedPages(this.result_report, intersetionBounds, this.reportSettings, cellOffsetX, cellOffsetY,x,y);
				ArrayList tmp_blockList = null;
				
				// Every block uses key 0, so the map holds at most one list, with one ClippedPage
				// array per intersecting block in block order.
				Integer integer = new Integer(0);
				
				if (groupKeyToClippedPagesList.containsKey(integer)) {
					// 有此类型的Block,添加到已有的Block里面
					tmp_blockList = (ArrayList) groupKeyToClippedPagesList.get(integer);
				} else {
					// 没有此类型的Block,则新建一个Block的存储list
					tmp_blockList = new ArrayList();
				}
				tmp_blockList.add(pages);
				groupKeyToClippedPagesList.put(integer, tmp_blockList);
			}
		}

		// 切片类型从小到大的排序
		groupKeys = groupKeyToClippedPagesList.keySet().toArray();
		Arrays.sort(groupKeys);

		// 把Block按照分类依次切开，难点就在这个for循环
		Num[] nums = new Num[groupKeys.length];
		for (int i = 0; i < groupKeys.length; i++) {
			ArrayList pageList = (ArrayList)groupKeyToClippedPagesList.get(groupKeys[i]);
			int max = calMaxInPageList(pageList);
			// The Num runs from 0 to one less than the longest array: blocks with 3 and 2 pieces
			// give indices 0, 1 and 2.
			nums[i] = new Num(0,max-1,pageList);
		}
		
		Counter counter = new Counter(nums);
		//递归调用
		recusive(counter,currentPageBlockList,groupKeys,rs ,groupKeyToClippedPagesList);
		
		// 返回结果
		return (ReportPage[]) currentPageBlockList.toArray(new ReportPage[currentPageBlockList.size()]);
	}
	
	private int calMaxInPageList(List pageList){
		int max = 0;
		int size = pageList.size();
		for(int i=0;i<size;i++){
			int sizeTemp = ((ClippedPage[])pageList.get(i)).length;
			max = Math.max(max, sizeTemp);
		}
		return max;
	}

	private void recusive(Counter counter,List pageList,Object[] groupKeys,ReportSettings rs ,Map groupKeyToClippedPagesList){
		// Always builds at least one page: with no intersecting block the Counter has no Num and
		// the single page gets no pieces. Recursion depth equals the cell's page count.
		ReportPage rp = new ReportPage(result_report, pageCount, 0, 0,rs);
		counter.integrateReportPage(rp, groupKeys, groupKeyToClippedPagesList);
		
		pageList.add(rp);
		if(counter.isEnd()){
			return;
		}else{
			counter.increment();
			recusive(counter,pageList,groupKeys,rs,groupKeyToClippedPagesList);
		}
	}
	
	private static class Num{
		public int num;
		public int max;
		public int start;
		private List pagesList;
		//初始化 目前数字,最大,最小数字
		public Num(int num,int max,List pagesList){
			this.num = num;
			this.max = max;
			this.start = num;
			this.pagesList = pagesList;
		}
		public void integrateReportPage(ReportPage page){
			int size = pagesList.size();
			for(int i=0;i<size;i++){
				ClippedPage[] pages = (ClippedPage[])pagesList.get(i);
				int sizeTemp = pages.length;
				// Shorter arrays wrap around: with 3 and 2 pieces, index 2 takes piece 2 of the
				// first block and piece 2 % 2 = 0 of the second; an empty array adds nothing.
				if(num < sizeTemp){
					page.addClippedPage(pages[num]);
				}else{
					if(sizeTemp !=0)
						page.addClippedPage(pages[(num % sizeTemp)]);
				}
			}
			
		}
		public boolean isNotEnd(){
			return num < max;
		}
		public void next(){
			if(isNotEnd()){
				num++;
			}else{
				throw new IllegalArgumentException("At the end of this Num!");
			}
		}
		public void reset(){
			num = start;
		}
	}
	/**
	 * Steps its Num digits like an odometer, the last digit fastest.
	 */
	private static class Counter{
		private Num[] counter;
		private int current;//当前完成到那个num
		public Counter(Num[] counter){
			this.counter=counter;
			current = this.counter.length - 1;
		}
		public void integrateReportPage(ReportPage page, Object[] groupKeys, Map groupKeyToClippedPagesList) {
			for(int j = 0;j< counter.length;j++){
				counter[j].integrateReportPage(page);
			}
		}
		
		/**
		 * Digits already at their max are reset from the right until one with room is advanced.
		 */
		public void increment(){
			for(int i=counter.length-1;i>=0;i--){
				Num n = counter[i];
				if(n.isNotEnd()){
					n.next();
					break;
				}else{
					reset(i);
				}
			}

		}
		
		public void reset(int index){
			for(int i = index;i<counter.length;i++){
				counter[i].reset();
			}
		}
		
		/**
		 * True for an empty array, which ends recusive after one page.
		 */
		public boolean isEnd(){
			for(int i=0;i<counter.length ; i ++){
				if(counter[i].isNotEnd()){
					return false;
				}
			}
			return true;
		}
	}
}
