/*
 * Pairs a Style with a mutable Dimension so callers can carry a style together with its size, test
 * for a missing style or a zero side, and fill in a style only when none is set yet.
 */
package com.fr.base;

import java.awt.Dimension;

public class StyleWithSize {

	private Style style;
    private Dimension dimension;

    public StyleWithSize(Style style, Dimension dimension) {
        this.style = style;
        this.dimension = dimension;
    }


    /**
     * Builds its own Dimension, while the other constructor keeps the object it was given, so
     * setWidth there changes that shared Dimension.
     */
    public StyleWithSize(Style style, int width,int height) {
        this.style = style;
        this.dimension = new Dimension(width,height);
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public Dimension getDimension() {
        return dimension;
    }

    public int getWidth(){
    	return dimension.width;
    }
    
    public void setWidth(int width){
    	this.dimension.width = width;
    }
    
    public int getHeight(){
    	return dimension.height;
    }

    private void setHeight(int height) {
        this.dimension.height = height;
    }
    
    /**
     * True when either side is zero, e.g. 100 x 0 counts as zero; negative sides do not.
     */
    public boolean isZeroDimension(){
        return dimension.width ==0 || dimension.height== 0;
    }

    public boolean isEmptyStyle(){
    	return this.style == null;
    }
    
    /**
     * Fills only an empty style; an existing style is kept even when the argument differs.
     */
    public void checkAndInitWithStyle(Style style){
    	if(this.style == null) this.style = style;
    }

}
