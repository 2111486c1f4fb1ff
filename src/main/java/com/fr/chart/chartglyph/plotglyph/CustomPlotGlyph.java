/*
 * Draws a combined chart in which each series picks its own renderer, a code read from its
 * CustomAttr, and its own axis position from AttrAxisPosition. layoutDataSeriesGlyph first counts
 * bar-type series so each bar knows its slot, then hands every series to the matching bar, line or
 * area sub-glyph, and they all add into one shared path. The pre-sum overrides stack a series only
 * on earlier series that share its renderer code and axis side. getDrawSequence orders series so
 * areas come first, then bars, then lines, with larger areas and bars ahead of smaller ones. The
 * six sub-glyph setters must be called before layout for every renderer code in use.
 */
package com.fr.chart.chartglyph.plotglyph;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.chartglyph.plotglyph.axisglyph.AxisGlyph;
import com.fr.chart.condition.AttrAxisPosition;
import com.fr.chart.plot.CustomAttr;
import com.fr.chart.plot.dataseries.DataSeries;
import com.fr.chart.plot.dataseries.DataSeries4Area;

import java.awt.geom.GeneralPath;
import java.util.Arrays;
import java.util.Comparator;

/**
 * *A composite of plot. A combination of axis, data series, legend and plot.
 *
 *
 */
public class CustomPlotGlyph extends CategoryPlotGlyph
{    
	private static final long serialVersionUID = -717908304255012814L;
	
	/**
	 * One delegate per renderer kind, plain and stacked; a null one is skipped in JSON but fails
	 * in layout if a series uses it.
	 */
	private Bar2DPlotGlyph    bar2DPlotGlyph;
    private Bar2DPlotGlyph    bar2DPlotGlyphStack;
    private LinePlotGlyph     linePlotGlyph;
    private LinePlotGlyph     linePlotGlyphStack;
    private AreaPlotGlyph     areaPlotGlyph;
    private AreaPlotGlyph     areaPlotGlyphStack;
    
    
	public void setBar2DPlotGlyph(Bar2DPlotGlyph bar2dPlotGlyph)
	{
		bar2DPlotGlyph = bar2dPlotGlyph;
	}

	public void setBar2DPlotGlyphStack(Bar2DPlotGlyph bar2dPlotGlyphStack) {
		bar2DPlotGlyphStack = bar2dPlotGlyphStack;
	}

	public void setLinePlotGlyph(LinePlotGlyph linePlotGlyph) {
		this.linePlotGlyph = linePlotGlyph;
	}

	public void setLinePlotGlyphStack(LinePlotGlyph linePlotGlyphStack) {
		this.linePlotGlyphStack = linePlotGlyphStack;
	}

	public void setAreaPlotGlyph(AreaPlotGlyph areaPlotGlyph) {
		this.areaPlotGlyph = areaPlotGlyph;
	}

	public void setAreaPlotGlyphStack(AreaPlotGlyph areaPlotGlyphStack) {
		this.areaPlotGlyphStack = areaPlotGlyphStack;
	}

	/**
 	 * 布局x轴、y轴和第二y轴
 	 */
	public void layoutAxisGlyph(int xPos) {	  
	    
	    // Lays out the x axis together with the primary and secondary y axes, because series may
	    // sit on either side.
	    layoutDoubleAxisGlyph(this.getxAxisGlyph(),this.getyAxisGlyph(), this.getSecondAxisGlyph(), xPos);
	}
	
	/**
	 * layout Data Series Glyph.
	 */
	public void layoutDataSeriesGlyph(int zoomType) {		

		// First pass: counts plain bars and counts stacked bars separately for each side, so the
		// second pass can give every bar its slot out of the right total.
		int dataSeriesCount2DBar=0;
		int dataSeriesCountStackedBar_Left=0;
		int dataSeriesCountStackedBar_Right=0;
		
		for(int i=0;i<getSeriesSize();i++){
			
			CustomAttr attrCustom = (CustomAttr) getConditionCollection().getAttrByResult(getSeries(i));
			
			AttrAxisPosition cs = (AttrAxisPosition)getConditionCollection().getDataSeriesCondition(AttrAxisPosition.class,i);
			
	        int condition = attrCustom.getRenderer();
				
			// 1: 柱形, 3: 堆积柱形
			switch (condition) {
				
				case 1 :
				  dataSeriesCount2DBar++;
				  break;
			  case 3:
				  // Any position other than "LEFT" counts toward the right-side stacked bars.
				  if(cs.getAxisPosition().equals("LEFT"))
					  dataSeriesCountStackedBar_Left++;
				  else
					  dataSeriesCountStackedBar_Right++;
				  break;  
			}
		}
                          

        int index2DBar=0;
        int indexStackedBar_Left=0;
        int indexStackedBar_Right=0;
		// Every sub-glyph appends its shapes to this one path during the second pass.
		GeneralPath allRect=new GeneralPath();
		
		for(int i=0;i<getSeriesSize();i++){
			
			DataSeries dataSeries = getSeries(i);
			// Each series uses the y axis it is assigned to, so left and right series scale
			// independently.
			AxisGlyph yAxisGlyph = getSeriesAxisGlyph(i);
			
			AttrAxisPosition cs = (AttrAxisPosition)getConditionCollection().getDataSeriesCondition(AttrAxisPosition.class,i);
			
			CustomAttr attrCustom = (CustomAttr) getConditionCollection().getAttrByResult(getSeries(i));
			int condition = attrCustom.getRenderer();
			
			// 1: 柱形, 3: 堆积柱形, 4: 面积, 2: 折线, 5: 堆积折线, 6: 堆积面积
			switch (condition) {
			
			case 1 :
				
				// Renderers 1, 3L, 3R, 3L give plain-bar count 1, left count 2 and right count 1,
				// and series 3 gets slot 1 of 2 on the left.
				bar2DPlotGlyph.dealShape4Bar(dataSeries, 
					new BarDataWithAxisGlyph( getxAxisGlyph(),yAxisGlyph, dataSeriesCount2DBar, index2DBar++), allRect, zoomType);
				
				break;
				
			case 3:
				if(cs.getAxisPosition().equals("LEFT")){
					
			
				// Left and right stacked bars keep separate running indices, so each side starts
				// at slot 0.
				bar2DPlotGlyphStack.dealShape4Bar(dataSeries, 
						new BarDataWithAxisGlyph( getxAxisGlyph(),yAxisGlyph, dataSeriesCountStackedBar_Left,indexStackedBar_Left++), allRect, zoomType);
				}else{
					bar2DPlotGlyphStack.dealShape4Bar(dataSeries, 
							new BarDataWithAxisGlyph( getxAxisGlyph(),yAxisGlyph, dataSeriesCountStackedBar_Right,indexStackedBar_Right++), allRect, zoomType);
					
				}
				break;
				
			case 4:				
				areaPlotGlyph.dealAreaShape4PlotGlyph( (DataSeries4Area) dataSeries, this,
						getxAxisGlyph(), yAxisGlyph, allRect, zoomType);
				break;
			case 2 :
				linePlotGlyph.dealLine4PlotGlyph(dataSeries, this, 
						getxAxisGlyph(), yAxisGlyph, allRect, zoomType);
				 break;
			case 5:	
				linePlotGlyphStack.dealLine4PlotGlyph(dataSeries, this, 
						getxAxisGlyph(), yAxisGlyph, allRect, zoomType);
				break;
			case 6:				
				areaPlotGlyphStack.dealAreaShape4PlotGlyph( (DataSeries4Area) dataSeries, this,
						getxAxisGlyph(), yAxisGlyph, allRect, zoomType);
				break;
			}
		}

		// Label bounds are resolved once, after every series has produced its shapes.
		dealLabelBoundsInOrder();
	}
    
    /**
     * Sums the (percentage-adjusted) values at point n_series of earlier series that have renderer
     * drawtype and the same axis position as series n_category. Renderers 6L, 2L, 6R, 6L with
     * n_category=3 add only series 0.
     */
    private double getPreType(int n_category,int n_series,int drawtype){
        AttrAxisPosition cs = (AttrAxisPosition)getConditionCollection().getDataSeriesCondition(AttrAxisPosition.class,n_category);
        double sum=0;
        for(int i=n_category-1;i>=0;i--){
        	CustomAttr attrCustom = (CustomAttr) getConditionCollection().getAttrByResult(getSeries(i));
        	AttrAxisPosition cs2= 
        	    (AttrAxisPosition)getConditionCollection().getDataSeriesCondition(AttrAxisPosition.class,i);
        
            if(attrCustom.getRenderer() == drawtype
                     && cs.getAxisPosition().equals(cs2.getAxisPosition())) {

                sum += getDataPointPercentValue(i, n_series);
                
            }
        }
        return sum;
    }
    
    /**
     * 得到前面几个serie绘制的数值总和（每个区域的单位长度）
     */
    public double getPreSum4Area(int n_category, int n_series){
    	// Stacked areas stack only on earlier stacked-area series on the same side.
    	return getPreType(n_category,n_series,6);
    }
    
    /**
     * 得到前面几个serie绘制的数值总和（每个区域的单位长度）
     */
    public double getPreSum4Line(int n_category, int n_series) {
        // Stacked lines stack only on earlier stacked-line series on the same side.
        return getPreType(n_category,n_series,5);        
    }	
    
    /**
     * 得到前面几个serie绘制的数值总和
     * @param n_category， 绘制当前的第n_category组
     * @param n_series， 当前组的第n_series个值
     */
    public double getPreSum4Bar(int n_category, int n_series,boolean isNegative) {
        
        // Like the parent version, but only earlier stacked-bar series on the same side as series
        // n_category count toward either sign's total.
        AttrAxisPosition cs = (AttrAxisPosition)
        	getConditionCollection().getDataSeriesCondition(AttrAxisPosition.class,n_category);
        String compStr=cs.getAxisPosition();
        
        double sumPositive=0;
        double sumNegative=0;
        
        for(int i=n_category-1;i>=0;i--){
        	
            double value=getDataPointPercentValue(i, n_series);
            CustomAttr attrCustom = (CustomAttr) getConditionCollection().getAttrByResult(getSeries(i));
            AttrAxisPosition cs2= 
        	    (AttrAxisPosition)getConditionCollection().getDataSeriesCondition(AttrAxisPosition.class,i);
            // 3: 堆积柱形
            if(attrCustom.getRenderer() == 3 
               		  && compStr.equals(cs2.getAxisPosition())){
                if(value>0){
                    sumPositive+=value;
                }else{
                    sumNegative+=value;
                }
            }
            
        }
        // Zero values fall into the negative total because only values above zero are positive.
        if(isNegative)
            return sumNegative;
        else
            return sumPositive;
    }            

    
	/**
	 * 得返回 draw sequence.
	 */
	public int[] getDrawSequence() {
		
		// Returns the series indices in drawing order, with one sort key per series: its largest
		// absolute non-null point value.
		final Integer[] seq = new Integer[getSeriesSize()];
		final double[] value = new double[getSeriesSize()];
		final int[] renders = new int[getSeriesSize()];
		
		double areaStackSum = 0.0d;
		double barStackSum = 0.0d;
		
		for(int i=0;i<seq.length;i++){
			seq[i]=new Integer(i);
			
			//值初始化为最小值
			value[i] = Double.MIN_VALUE;
			
			DataSeries dataSeries=getSeries(i);
			//得到保存这个dataSeries的绘制方式
			CustomAttr attrCustom = (CustomAttr) getConditionCollection().getAttrByResult(dataSeries);
			renders[i] = attrCustom.getRenderer();
			
			// The key starts at Double.MIN_VALUE, the smallest positive double, so a series whose
			// points are all null or all zero keeps that marker and is left out of the stack
			// totals.
			for(int j=0;j<dataSeries.getDataPointCount();j++){
				if(!dataSeries.getDataPoint(j).isValueIsNull() 
				    && Math.abs(dataSeries.getDataPoint(j).getValue())>value[i]) {
					
					value[i]=Math.abs(dataSeries.getDataPoint(j).getValue());
				}
			}
			
			// 6: 堆积面积, 3: 堆积柱形
			if(renders[i] == 6 && value[i]!=Double.MIN_VALUE)
				areaStackSum += value[i];
			if(renders[i] == 3 && value[i]!=Double.MIN_VALUE)
				barStackSum += value[i];
		}
		
		// Every stacked-area or stacked-bar series with real data takes its group's total as its
		// key, so one stack sorts as a block: maxima 4 and 6 both become 10.
		for(int i=0;i<seq.length;i++){
		    if(renders[i] == 6 && value[i]!=java.lang.Double.MIN_VALUE){
		        value[i] = areaStackSum;
		    }
		    if(renders[i] == 3 && value[i]!=java.lang.Double.MIN_VALUE) {
		        value[i] = barStackSum;
		    }
		}
		
		// 折线排在最后,柱形其次,面积在最前
		Arrays.sort(seq, new Comparator() {
		        // Areas and any unlisted codes come first, then bars (1, 3), then lines (2, 5);
		        // Arrays.sort on objects is stable, so series order holds inside each group.
		        public int compare(Object o1, Object o2) {
					Integer n1=(Integer)o1;
					Integer n2=(Integer)o2;
					
     if (renders[n1.intValue()] == 2
             || renders[n1.intValue()] == 5) {
            return (renders[n2.intValue()] == 2 || renders[n2.intValue()] == 5) ? 0 : 1;
        }
     else if (renders[n2.intValue()] == 2
             || renders[n2.intValue()] == 5) {
         return -1;
     }
        
     else if (renders[n1.intValue()] == 1
             || renders[n1.intValue()] == 3) {
           return (renders[n2.intValue()] == 1 || renders[n2.intValue()] == 3) ? 0 : 1;
      }
     else if (renders[n2.intValue()] == 1
             || renders[n2.intValue()] == 3) {
         return -1;
     }
        
     else    
         return 0;
        }
        });
		 

		// p2 is the first position that is not an area and p3 the next non-bar after it, so [0,p2)
		// holds the areas and [p2,p3) the bars; either stays at length when nothing is found.
		int p2 = -1, p3 = -1;
		for (int i = 0; i < seq.length; i++) {
		    if (p2 >= 0 && p3 < 0
		            && renders[seq[i].intValue()] != 3 
		            && renders[seq[i].intValue()] != 1)
		        p3 = i;
		    if (p2 < 0 && renders[seq[i].intValue()] != 6 
		            && renders[seq[i].intValue()] != 4)
		        p2 = i;
		}
		if (p2 < 0) {
		    p2 = seq.length;
		}
		if (p3 < 0) {
		    p3 = seq.length;
		}
		 
		
		// Areas are sorted by key from largest to smallest, so bigger areas are drawn first.
		// Renderers 2, 4, 1, 4 with area maxima 5 and 9 give 1, 3, 2, 0 after grouping, then 3, 1,
		// 2, 0.
		Arrays.sort(seq, 0, p2, new Comparator(){
			
			public int compare(Object o1, Object o2) {
				Integer n1=(Integer)o1;
				Integer n2=(Integer)o2;
				
				if(value[n1.intValue()]>value[n2.intValue()])
					return -1;
				else if(value[n1.intValue()]<value[n2.intValue()])
					return 1;
				else	
					return 0;
			}
		});
		
		
		 
		// Bars are sorted the same way; lines after p3 keep series order.
		Arrays.sort(seq, p2,p3, new Comparator(){
			
			public int compare(Object o1, Object o2) {
				Integer n1=(Integer)o1;
				Integer n2=(Integer)o2;
				
				if(value[n1.intValue()]>value[n2.intValue()])
					return -1;
				else if(value[n1.intValue()]<value[n2.intValue()])
					return 1;
				else	
					return 0;
			}
		});
		
		// Unboxes the sorted indices into a primitive array.
		int[] result=new int[seq.length];
		//Integer--int
		for(int i=0;i<seq.length;i++){
			result[i]=seq[i].intValue();
		}
		
		
		return result;
	}		
	

	public boolean equals(Object obj){
		
		// Adds only a type check; the sub-glyphs play no part in equality.
		return (obj instanceof CustomPlotGlyph) &&
			   super.equals(obj);

	}

    /**
     * Clone.
     * @return the cloned object.
     */
    public Object clone() throws CloneNotSupportedException {

        // Adds nothing to the parent clone.
        CustomPlotGlyph cpg = (CustomPlotGlyph) super.clone();
        
        return cpg;
    }    
    
    /**
     * JSON
     */
    public JSONObject toJSONObject() throws JSONException {
        
        JSONObject jo = super.toJSONObject();     
        
        // Each sub-glyph that has been set is nested under its own key.
        if(bar2DPlotGlyph != null) {
            jo.put("bar2DPlotGlyph", bar2DPlotGlyph.toJSONObject());
        }
        if(bar2DPlotGlyphStack != null) {
            jo.put("bar2DPlotGlyphStack", bar2DPlotGlyphStack.toJSONObject());
        }
        if(areaPlotGlyph != null) {
            jo.put("areaPlotGlyph", areaPlotGlyph.toJSONObject());
        }
        if(areaPlotGlyphStack != null) {
            jo.put("areaPlotGlyphStack", areaPlotGlyphStack.toJSONObject());
        }
        if(linePlotGlyph != null) {
            jo.put("linePlotGlyph", linePlotGlyph.toJSONObject());
        }
        if(linePlotGlyphStack != null) {
            jo.put("linePlotGlyphStack", linePlotGlyphStack.toJSONObject());
        }
        
        return jo;
    }    
    
  /**
   * Type name used to identify this plot kind.
   */
  public String getPlotGlyphType() {
      return "CustomPlotGlyph";
  }
    
}
