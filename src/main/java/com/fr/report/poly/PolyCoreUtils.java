/*
 * Static geometry helpers for poly-sheet blocks, working on the UnitRectangle each block's
 * getBounds returns. The gap and side tests compare two blocks' bounds, either as FU longs or
 * through UNIT arithmetic. The add helpers change one field of a rectangle in place. The freeze
 * checks read a block's PolyBlockAttr and treat a missing attribute as not frozen.
 */
package com.fr.report.poly;

import com.fr.base.Constants;
import com.fr.base.unit.FU;
import com.fr.base.unit.UNIT;
import com.fr.base.unit.UnitRectangle;
import com.fr.report.Block;

/**
 * Poly 助手
 */
public class PolyCoreUtils {

	//获得两块在水平方向上的间距
	public static UNIT afterRight(Area blockA, Area blockB) {
		// Equal left edges give zero even when the widths differ. Otherwise the right-hand block
		// is measured from the other's right edge: A at x=150 and B at x=0 with width 100 give
		// 150-100=50. A negative result means the blocks overlap horizontally.
		if (blockA.getBounds().x.equals(blockB.getBounds().x)) {
			return UNIT.ZERO;
		} else if (blockA.getBounds().x.toFU() - blockB.getBounds().x.toFU() > 0) {
			return FU.getInstance(blockA.getBounds().x.toFU()
					- (blockB.getBounds().x.toFU() + blockB.getBounds().width.toFU()));
		} else {
			return FU.getInstance(blockB.getBounds().x.toFU()
					- (blockA.getBounds().x.toFU() + blockA.getBounds().width.toFU()));
		}
	}

	//获得两块在垂直方向上的间距
	public static UNIT afterBottom(Area blockA, Area blockB) {
		// Same rule vertically: the lower block's top minus the upper block's bottom, or zero when
		// the tops match.
		if (blockA.getBounds().y.equals(blockB.getBounds().y)) {
			return UNIT.ZERO;
		} else if (blockA.getBounds().y.toFU() - blockB.getBounds().y.toFU() > 0) {
			return FU.getInstance(blockA.getBounds().y.toFU()
					- (blockB.getBounds().y.toFU() + blockB.getBounds().height.toFU()));
		} else {
			return FU.getInstance(blockB.getBounds().y.toFU()
					- (blockA.getBounds().y.toFU() + blockA.getBounds().height.toFU()));
		}
	}

	//blockA是否全部位于blockB左边
	public static boolean isAllOnLeft(Area blockA, Area blockB) {
		UNIT aX = blockA.getBounds().x;
		UNIT aW = blockA.getBounds().width;
		UNIT bX = blockB.getBounds().x;
		// True when A's right edge is no further right than B's left edge plus DELTA, so touching
		// blocks count: A at x=0 with width 100 and B at x=100 give 0-DELTA, which is not above
		// zero.
		return aX.add(aW).subtract(bX).subtract(Constants.DELTA).less_than_or_equal_zero();
	}

	//blockA是否全部位于blockB上方
	public static boolean isAllOnTop(Area blockA, Area blockB) {
		UNIT aY = blockA.getBounds().y;
		UNIT aH = blockA.getBounds().height;
		UNIT bY = blockB.getBounds().y;
		return aY.add(aH).subtract(bY).subtract(Constants.DELTA).less_than_or_equal_zero();
	}

	//修正左边距
	public static void addX(UnitRectangle bounds, UNIT innerX) {
		bounds.x = FU.getInstance(bounds.x.toFU() + innerX.toFU());
	}

	//修正上边距
	public static void addY(UnitRectangle bounds, UNIT innerY) {
		bounds.y = FU.getInstance(bounds.y.toFU() + innerY.toFU());
	}

	//修正宽度
	public static void addW(UnitRectangle bounds, UNIT innerW) {
		bounds.width = FU.getInstance(bounds.width.toFU() + innerW.toFU());
	}

	//修正高度
	public static void addH(UnitRectangle bounds, UNIT innerH) {
		bounds.height = FU.getInstance(bounds.height.toFU() + innerH.toFU());
	}

	//分成多少块能覆盖
	public static int num(UNIT large, UNIT little) {
		// Ceiling of large/little, never below 1: large 250 and little 100 leave 150, then 50,
		// then -50, giving 3. A large that is not above little gives 1, and little must be above
		// zero for the loop to stop.
		int num = 1;
		UNIT left = large.subtract(little);
		while(left.more_than_zero()){
			left = left.subtract(little);
			num ++;
		}
		return num;
	}
	
	//块的初始状态，宽为3列， 高度为6行
	public static UnitRectangle getDefaultBlockBounds(){
		UNIT width = UNIT.ZERO, height = UNIT.ZERO;
		for (int i = 0; i < 3; i++) {
			width = width.add(Constants.DEFAULT_COL_WIDTH);
		}
		for (int i = 0; i < 6; i++) {
			height = height.add(Constants.DEFAULT_ROW_HEIGHT);
		}
		// Rectangle at the origin, three default columns wide and six default rows high.
		return new UnitRectangle(UNIT.ZERO, UNIT.ZERO, width, height);
	}
	
	//块的宽是否不可以改变
	public static boolean isFreezeWidth(Block block){
		PolyBlockAttr blockAttr = block.getBlockAttr();
		// A block without attributes counts as free to resize.
		return blockAttr != null && blockAttr.isFreezeWidth();
	}
	
	//块的高是否不可以改变
	public static boolean isFreezeHeight(Block block){
		PolyBlockAttr blockAttr = block.getBlockAttr();
		return blockAttr != null && blockAttr.isFreezeHeight();
	}
	
	//块的宽高是否不可变
	public static boolean isFreeze(Block block){
		// True when either dimension is frozen, not only when both are.
		return isFreezeWidth(block) || isFreezeHeight(block);
	}
	
}
