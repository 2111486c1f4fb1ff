/*
 * Template block that holds one chart collection together with a name, unit-based bounds and
 * optional freeze attributes. Changes to the bounds notify the registered listeners.
 * createExecuter hands a clone of the block to the executer, so execution does not touch the
 * template. The XML form has a "PCBAttr" element for name and bounds, an optional "CC" element for
 * the charts and an optional PolyBlockAttr element; readXML reads them back through the same
 * setters.
 */
package com.fr.report.poly;

import com.fr.base.StringUtils;
import com.fr.base.core.PropertyChangeListener;
import com.fr.base.unit.FU;
import com.fr.base.unit.UNIT;
import com.fr.base.unit.UnitRectangle;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.Report;
import com.fr.report.TemplateReport;
import com.fr.report.core.executor.ChartBlockExecuter;
import com.fr.report.core.executor.PolySheetExecuter;
import com.fr.report.core.executor.ReportDataModelProvider;
import com.fr.startchart.ChartCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PolyChartBlock implements TemplateBlock {
    private String blockName;

    private UnitRectangle bounds;

    private Report report;
    
    private ChartCollection cc;
    
    private PolyBlockAttr blockAttr;
    
    /**
     * Listeners notified on bound changes. addPropertyListener keeps this list free of duplicates,
     * and clone gives each copy a new empty list.
     */
    private List createListeners = new ArrayList();

    
    public PolyChartBlock() {
    }
    
    public PolyChartBlock(ChartCollection chartCollection) {
    	this.cc = chartCollection;
    }
    
	public ChartCollection getChartCollection() {
		return this.cc;
	}

	public void setChartCollection(ChartCollection cc) {
		this.cc = cc;
	}

	/**
     * @param blockName The blockName to set.
     */
    public void setBlockName(String blockName) {
        this.blockName = blockName;
    }

    /**
     * 返回块的名字.
     */
    public String getBlockName() {
        return this.blockName;
    }

    public boolean isCells() {
        return false;
    }
    
    public PolyBlockAttr getBlockAttr() {
        // Created on first access, so this getter never returns null even when no attributes were
        // read or set. Once created here, the attributes are also written by writeXML.
        if(blockAttr == null) {
            blockAttr = new PolyBlockAttr();
        }
        return this.blockAttr;
    }
    
    public void setBlockAttr(PolyBlockAttr pba) {
        this.blockAttr = pba;
    }
    
    /**
	 * 返回块的范围.
	 */
	public UnitRectangle getBounds() {
		// Returns a new rectangle, so reassigning its fields leaves the stored bounds unchanged;
		// returns null when no bounds were set.
		return this.bounds == null ? null : new UnitRectangle(this.bounds);
	}

    /**
     * 设置范围, 负的坐标置为零.
     *
     * @param br 范围
     */
    public void setBounds(UnitRectangle br) {
        // Only x and y are clamped; width and height are kept as given. The passed rectangle
        // itself is modified and stored by reference, and a null argument throws
        // NullPointerException.
        if(br.x.less_than_zero()) br.x = UNIT.ZERO;
        if(br.y.less_than_zero()) br.y = UNIT.ZERO;
        this.bounds = br;
        // Fires after the new bounds are stored, so listeners already see them.
        firePropertyChange();
    }
    
    public void reCalculatorBlockSize() {
    }


    /**
     * 创建执行它的执行者.
     *
     * @return 返回克隆对象的执行者.
     */
    public ReportDataModelProvider createExecuter(TemplateReport pbook, Map parentParaMap,
                                                  PolySheetExecuter levelUpExecuter) {
        // 一个克隆的对象
        PolyChartBlock block = null;
        try {
            // Works on a clone so the executer can change its block without touching this
            // template.
            block = (PolyChartBlock) this.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
        // A null parent map becomes an empty map, so the executer always receives a map.
        Map map = parentParaMap == null ? Collections.EMPTY_MAP : parentParaMap;
        ChartBlockExecuter executer = new ChartBlockExecuter(pbook, block, map, levelUpExecuter);

        return executer;
    }
    
    /**
     * clone 但不包括图表集合.
     *
     * @param block 目标块.
     * @throws CloneNotSupportedException 不支持Clone异常
     */
    public void cloneWidthoutCC(ResultChartBlock block) throws CloneNotSupportedException {
        if (block == null) {
            return;
        }
        block.blockName = this.blockName;
        // Throws NullPointerException when this block has no bounds. The target's chart collection
        // is left as it is.
        block.bounds = (UnitRectangle) this.bounds.clone();
        if(this.blockAttr != null) {
            block.blockAttr = (PolyBlockAttr)this.blockAttr.clone();
        }
    }
    
    /**
	 * Fire property change event.
	 */
	public void firePropertyChange() {
		// Listeners are called from the last added to the first.
		for (int i = this.createListeners.size() - 1; i >= 0; i--) {
			PropertyChangeListener listener = (PropertyChangeListener) this.createListeners.get(i);
			listener.propertyChange();
		}
	}
    
    /**
	 * Add property change listener.
	 *
	 * @param listener The property change listener.
	 */
	public void addPropertyListener(PropertyChangeListener listener) {
		// Lookup uses equals. An equal listener already present is replaced in its slot, so the
		// list has no duplicates and keeps its order.
		int index = this.createListeners.indexOf(listener);
		if (index == -1) {
		    this.createListeners.add(listener);
		} else {
			this.createListeners.set(index, listener);
		}
	}
    
    public void reset(){
    }
    
	/**
	 * 读取 XML
	 *
	 * @param reader xml 流.
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("PCBAttr".equals(tagName)) {
				// Missing attributes default to an empty name and zero coordinates. Going through
				// setBounds clamps a negative x or y to zero and notifies the listeners.
				setBlockName(reader.getAttrAsString("blockName", ""));
				setBounds(new UnitRectangle(FU.getInstance(reader.getAttrAsLong("x", 0L)), FU
						.getInstance(reader.getAttrAsLong("y", 0L)), FU.getInstance(reader
						.getAttrAsLong("width", 0L)), FU.getInstance(reader
						.getAttrAsLong("height", 0L))));
			} else if ("CC".equals(tagName)) {
				// The chart collection is read by a nested reader inside the "CC" element and
				// replaces any existing one.
				reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader xmlreader) {
						setChartCollection((ChartCollection) xmlreader.readXMLObject(new ChartCollection()));
					}
				});
			}else if (PolyBlockAttr.XML_TAG.equals(tagName)) {
                setBlockAttr((PolyBlockAttr)(BaseXMLUtils.readXMLable(reader)));
            } 
		}
	}

	/**
     * 写入XML
     *
     * @param writer xml写入流.
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("PCBAttr");
        // A null or empty name is left out, and reading it back then yields an empty string.
        if (StringUtils.isNotEmpty(blockName)) {
            writer.attr("blockName", blockName);
        }
        if (bounds != null) {
            writer.attr("x", bounds.x.toFU()).attr("y", bounds.y.toFU())
                    .attr("width", bounds.width.toFU()).attr("height", bounds.height.toFU());
        }
        writer.end();
        if(cc != null) {
            writer.startTAG("CC");
            cc.writeXML(writer);
            writer.end();
        }
        if(this.blockAttr != null) {
            BaseXMLUtils.writeXMLable(writer,blockAttr,PolyBlockAttr.XML_TAG);
        }
    }
    
    /**
     * Clone
     * @return Clone的结果
     * @throws CloneNotSupportedException 不支持Clone异常
     */
    public Object clone() throws CloneNotSupportedException {
    	PolyChartBlock block = (PolyChartBlock) super.clone();
    	// A fresh listener list means the copy neither shares nor notifies the original's
    	// listeners. Bounds, charts and attributes are cloned below, while the report reference
    	// stays shared from the shallow copy.
    	block.createListeners = new ArrayList();
    	if (bounds != null) {
    		block.bounds = (UnitRectangle)bounds.clone();
    	}
    	if (StringUtils.isNotEmpty(blockName)) {
    		block.blockName = blockName;
    	}
    	if (cc != null) {
    	    block.cc = (ChartCollection)cc.clone();
    	}
    	if(blockAttr != null) {
    		block.blockAttr = (PolyBlockAttr)blockAttr.clone();
    	}
    	return block;
    }
}
