/*
 * Fills or outlines a shape with an image laid out by GraphHelper, and can build a resized copy of
 * that image. Both paint paths draw the image into an offscreen buffer the size of the shape's
 * bounds and use it as a TexturePaint anchored at those bounds. paint4Scroll instead clips the
 * target and draws on it directly, shifted by a scroll offset. A layout code and an optional
 * custom width and height, with -1 meaning unset, steer GraphHelper. The image field is transient,
 * so default Java serialization does not write it.
 */
package com.fr.base.background;

import com.fr.base.GraphicsUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * 图片背景.
 *
 */
public class ImageBackground extends AbstractBackground {
	
    private transient Image image = null;
    /**
     * These defaults are overwritten, because every constructor ends in setLayout; the
     * one-argument constructor passes 0.
     */
    private int layout				= 1;
    /**
     * The value 1 means no separate draw layout is set, and getLayout4Draw then falls back to
     * layout.
     */
    private int layout4Draw			= 1;     //设计器中看到的布局方式
    
    /**
     * -1 marks an unset size; the drawing code passes these to GraphHelper truncated to int.
     */
    private double specifiedImageWidth = -1;                        //自定义宽度
    private double specifiedImageHeight = -1;                       //自定义高度
    
    /**
     * When both backgrounds have this flag set, equals compares the images by reference instead of
     * through ComparatorUtils.imageEquals.
     */
    public boolean iicheck = false;
    
    /**
     * 默认构造函数
     */
    public ImageBackground() {
    	this(null);
    }

    
    /**
     * 以图片来构造图片背景.
     * 
     * @param image 图片
     */
    public ImageBackground(Image image) {
        this(image, 0);
    }

   
    /**
     * 以图片和布局方式来构造图片背景.
     * 
     * @param image 图片
     * @param layout 布局方式
     */
    public ImageBackground(Image image, int layout) {
        setImage(image);
        setLayout(layout);
    }

    
    /**
     * 返回图片背景.
     * 
     * @return 图片背景
     */
    public Image getImage() {
        return this.image;
    }

               
    /**
     * 设置图片背景.
     * 
     * @param image 图片背景
     */
    public void setImage(Image image) {
        this.image = image;
    }

    
    /**
     * 返回布局方式.
     * 
     * @return 布局方式
     */
    public int getLayout() {
        return this.layout;
    }

    /**
     * 获取画图时的布局方式
     * @return 画图时的布局方式
     */
    public int getLayout4Draw() {
        // E.g. layout4Draw 1 with layout 3 gives 3, while layout4Draw 2 gives 2 whatever layout
        // holds.
        return this.layout4Draw == 1 ? this.layout : this.layout4Draw;
    }

    /**
     * 设置画图时的布局方式
     * @param layout4Draw 画图的布局方式
     */
    public void setLayout4Draw(int layout4Draw) {
        this.layout4Draw = layout4Draw;
    }

    /**
     * 布局方式设置.
     * 
     * @param layout 布局方式
     */
    public void setLayout(int layout) {
        this.layout = layout;
    }
    
    
    /**
     * 返回默认图片
     * @return
     */
    public Image getDefaultImage() {

        // The cast truncates, so 120.7 becomes 120; when both sides are -1 the image itself is
        // returned with no copy made.
        int wi = (int) specifiedImageWidth;
        int hi = (int) specifiedImageHeight;

        if(wi == -1 && hi == -1) {
            return getImage();
        }

        // A single unset side takes the image's own size; e.g. width -1 and height 50 on a 200 x
        // 80 image give a 200 x 50 copy.
        if(wi == -1) {
            wi = getImage().getWidth(null);
        }

        if(hi == -1) {
            hi = getImage().getHeight(null);
        }

        // The copy is made by running paint onto a new ARGB buffer, so it goes through the same
        // layout path as on-screen drawing.
        BufferedImage dimage = 
            GraphHelper.createBufferedImage(wi, hi, BufferedImage.TYPE_INT_ARGB);
        Graphics2D newGraphs = dimage.createGraphics();
        
        paint(newGraphs, new Rectangle2D.Double(0, 0, wi, hi));
        
        dimage.flush();
        newGraphs.dispose();
        
        return dimage;
    }
    
    /**
     * 绘制背景.
     *
     * @param g 画笔
     * @param p 区域
     */
    public void paint(Graphics g, Shape p) {        
        // Nothing is drawn without both an image and a shape.
        if(this.getImage() == null || p == null){
		  return;
		}
        
    	Graphics2D g2d = (Graphics2D)g;
         Paint oldPaint = g2d.getPaint();
        // GraphicsUtils.isNotSupportARGB decides whether the texture buffer is built without an
        // alpha channel.
        g2d.setPaint(createPaint(p, GraphicsUtils.isNotSupportARGB(g2d)));
        g2d.fill(p);
        g2d.setPaint(oldPaint);
    }

    @Override
    public void drawWithGradientLine(Graphics g, Shape p) {
        if(this.getImage() == null || p == null){
            return;
        }

        Graphics2D g2d = (Graphics2D)g;
        Paint oldPaint = g2d.getPaint();
        g2d.setPaint(createPaint(p, GraphicsUtils.isNotSupportARGB(g2d)));
        g2d.draw(p);
        g2d.setPaint(oldPaint);
    }

    /**
     * isSearchExport true gives a TYPE_INT_RGB buffer with no alpha; false gives TYPE_INT_ARGB.
     */
    private Paint createPaint(Shape p, boolean isSearchExport) {
        Paint ip = null;
        // lets simply determine the draw shape of TexturePaint as a Rectangle.
        // we are not really drawing a specific shape(such as a 'star' or 'triangle'), this just a background
        Rectangle2D tmpRect = p.getBounds2D();
        // BufferedImage rejects a zero width or height, so each zero side is widened to 40; e.g.
        // bounds of 0 x 25 yield a 40 x 25 tile.
        if (tmpRect.getWidth() == 0) {
            tmpRect.setRect(tmpRect.getX(), tmpRect.getY(), tmpRect.getWidth() + 40, tmpRect.getHeight());
        }

        if (tmpRect.getHeight() == 0) {
            tmpRect.setRect(tmpRect.getX(), tmpRect.getY(), tmpRect.getWidth(), tmpRect.getHeight() + 40);
        }

        BufferedImage image = new BufferedImage((int) tmpRect.getWidth(), (int) tmpRect.getHeight(),
                isSearchExport ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);

        Graphics2D newGraphs = image.createGraphics();
        // The layout passed here comes from getLayout4Draw, not getLayout, so a set draw layout
        // overrides the stored one.
        GraphHelper.paintImage(newGraphs,
                (int) tmpRect.getWidth(),
                (int) tmpRect.getHeight(),
                this.getImage(),
                getLayout4Draw(), 2, 1,
                (int) getSpecifiedImageWidth(),
                (int) getSpecifiedImageHeight(),
                isSearchExport);
        newGraphs.dispose();
        // TexturePaint anchors the tile at the shape's bounds, so the image lines up with the
        // shape's top-left corner wherever the shape sits.
        ip = new TexturePaint(image, tmpRect);

        return ip;
    }

    /**
	 * 为滚动条绘制.
	 */
    public void paint4Scroll(Graphics g, Shape p, int minx, int miny){
        // Draws on g itself rather than through a TexturePaint, uses getLayout instead of the draw
        // layout, and shifts the image by minx and miny.
        if(this.getImage() == null){
        	return;
        }

    	Rectangle2D tmpRect = p.getBounds2D();
        
    	Graphics2D graph = (Graphics2D)g;
    	Shape oldClipShape = graph.getClip();
    	// Clipping to p keeps the image inside the shape, and moving the origin to its corner lets
    	// GraphHelper draw from (0,0).
    	graph.clip(p);
    	graph.translate(tmpRect.getX(), tmpRect.getY()); 

    	GraphHelper.paintImageMoved(graph, (int)tmpRect.getWidth(),
    						  (int)tmpRect.getHeight(),
    						  this.getImage(),
    						  this.getLayout(), 
    						  2,	
    						  1,
				              (int)getSpecifiedImageWidth(),
					          (int)getSpecifiedImageHeight(),
					          minx, miny, false);
    	
        // The translation is undone and the old clip put back after drawing; otherwise later
        // painting on g would stay shifted and clipped.
        graph.translate(-tmpRect.getX(),-tmpRect.getY());
    	graph.setClip(oldClipShape);

    }
    
    /**
     * 判断两个图片是否相等.
     *
     * @param obj 传入图片
     * @return 相等则返回true
     */
    public boolean equals(Object obj) {
    	if (this == obj) {
            return true;
        }
        
        if (!(obj instanceof ImageBackground)) {
            return false;
        }
        ImageBackground ib = (ImageBackground)obj;
        
        boolean isSame = false;
    	if(iicheck && iicheck == ib.iicheck){
    		isSame = getImage() == ib.getImage();
    	}else{        
          isSame = ComparatorUtils.imageEquals(
              getImage(), ib.getImage());
    	}
        // layout4Draw is not part of equality, so two backgrounds that differ only in draw layout
        // compare equal.
        return (getLayout() == ib.getLayout()
                && isSame
                && getSpecifiedImageWidth() == ib.getSpecifiedImageWidth()
                && getSpecifiedImageHeight() == ib.getSpecifiedImageHeight());
    }

    /**
     * 建立图片背景与JSONObject的映射关系.
     *
     * @return JSONObject 图片设置
     */
    public JSONObject toJSONObject() throws JSONException {
    	JSONObject jo = super.toJSONObject();
		
		jo.put("layout", this.layout);
		jo.put("specifiedImageHeight", this.specifiedImageHeight);
		jo.put("specifiedImageWidth", this.specifiedImageWidth);
		
		// The image's own size is written only when an image is set; the specified sizes are
		// written even when they are -1.
		if(this.getImage() != null) {
			jo.put("imgWidth", this.getImage().getWidth(null));
			jo.put("imgHeight", this.getImage().getHeight(null));
		}
		
		return jo;

    }
    
    public String getBackgroundType() {
        return "ImageBackground";
    }


	public double getSpecifiedImageWidth() {
		return specifiedImageWidth;
	}


	public void setSpecifiedImageWidth(double specifiedImageWidth) {
		this.specifiedImageWidth = specifiedImageWidth;
	}


	public double getSpecifiedImageHeight() {
		return specifiedImageHeight;
	}


	public void setSpecifiedImageHeight(double specifiedImageHeight) {
		this.specifiedImageHeight = specifiedImageHeight;
	}
    
}
