/*
 * Fills or outlines a shape with a tiled TexturePaint and provides preset textures that are loaded
 * from bundled GIF images when the class is initialised. paint and drawWithGradientLine both
 * follow the same steps: swap the Graphics2D paint for the texture, render the shape, then put the
 * caller's paint back. The texture lives in a transient field, so default Java serialization skips
 * it. Equality compares textures by anchor rectangle and image content, not by TexturePaint
 * identity.
 */
package com.fr.base.background;

import com.fr.base.BaseUtils;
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

public class TextureBackground extends AbstractBackground {

	private static final long serialVersionUID = 1994011909459388705L;

	/**
	 * Being transient, this is null after default deserialization, and such an instance paints
	 * nothing until setTexturePaint is called.
	 */
	private transient TexturePaint texturePaint = null;
	
	public TextureBackground(){
		this(null);
	}
	
	public TextureBackground(TexturePaint texturePaint){
		setTexturePaint(texturePaint);
	}

	public void paint(Graphics g, Shape shape) {
		// With no texture or no shape there is nothing to render, so the graphics are left
		// untouched.
		if(getTexturePaint() == null || shape == null){
			return;
		}
		// The cast requires a Graphics2D, which Swing and Java2D painting normally supply; any
		// other Graphics subclass throws ClassCastException here.
		Graphics2D g2d = (Graphics2D)g;
		Paint oldPaint = g2d.getPaint();
		g2d.setPaint(getTexturePaint());
		g2d.fill(shape);
		// Restoring the previous paint keeps later drawing on the same Graphics from being
		// textured by mistake.
		g2d.setPaint(oldPaint);
	}

	/**
	 * Same steps as paint, but this strokes the outline with the graphics' current stroke instead
	 * of filling the interior.
	 */
	public void drawWithGradientLine(Graphics g, Shape shape) {
		if(getTexturePaint() == null || shape == null){
			return;
		}
		Graphics2D g2d = (Graphics2D)g;
		Paint oldPaint = g2d.getPaint();
		g2d.setPaint(getTexturePaint());
		g2d.draw(shape);
		g2d.setPaint(oldPaint);
	}
	
	public TexturePaint getTexturePaint(){
		return texturePaint;
	}
	
	public void setTexturePaint(TexturePaint texturePaint){
		this.texturePaint = texturePaint;
	}
	
	/**
	 * Two instances are equal when both textures are null, or when their anchor rectangles are
	 * equal and their images compare equal through ComparatorUtils.imageEquals.
	 */
	public boolean equals(Object obj) {
		return (obj instanceof TextureBackground) && 
					   texturePaintEquals(((TextureBackground)obj).texturePaint, texturePaint);
	}
	
	private boolean texturePaintEquals(TexturePaint texturePaint1, TexturePaint texturePaint2) {
		// Only when both are non-null are anchors and images compared; if exactly one is null, the
		// final line returns false.
		if( !(texturePaint1 == null || texturePaint2 == null)){
			return  ComparatorUtils.equals(texturePaint1.getAnchorRect(), texturePaint2.getAnchorRect()) &&
			ComparatorUtils.imageEquals(texturePaint1.getImage(), texturePaint2.getImage());
		}
		return (texturePaint1 == null && texturePaint2 == null); 
	}

	/**
	 * 转json.
	 * 
	 * @return json
	 * @throws JSONException
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = super.toJSONObject();
		// 这里还未处理tp

		return jo;
	}

	/**
	 * Returns the tile image of the current texture, or null when no texture is set.
	 */
	public Image getImage() {
		if (texturePaint != null) {
			return texturePaint.getImage();
		}
		return null;
	}

	public String getBackgroundType() {
		return "TextureBackground";
	}

	/**
	 * TexturePaint needs a BufferedImage, so the classpath image read by BaseUtils.readImage is
	 * converted through GraphHelper first; every preset below is built this way while the class
	 * initialises.
	 */
	private static BufferedImage createBufferedImage(String path) {
		BufferedImage buffImage = GraphHelper.createBufferedImageFromImage(BaseUtils.readImage(path));
		return buffImage;
	}
	
	/**
	 * Anchor for every preset: one tile is 58 by 42 user-space units at the origin, and
	 * TexturePaint scales the GIF to that size and repeats it across the filled area. This field
	 * must stay above the presets, because a static initializer cannot use a field declared after
	 * it.
	 */
	private static final Rectangle2D embededImageRect = new Rectangle2D.Double(0,0,58,42);
	// Newsprint
	public static final TexturePaint NewsprintTexturePaint =
		new TexturePaint(createBufferedImage("/com/fr/base/background/images/Newsprint.gif"),
							embededImageRect);
	// Recycled Paper
	public static final TexturePaint RecycledPaperTexturePaint =
		new TexturePaint(createBufferedImage("/com/fr/base/background/images/RecycledPaper.gif"),
							embededImageRect);
	// Parchment
	public static final TexturePaint ParchmentTexturePaint =
		new TexturePaint(createBufferedImage("/com/fr/base/background/images/Parchment.gif"),
							embededImageRect);
	// Stationery
	public static final TexturePaint StationeryTexturePaint =
		new TexturePaint(createBufferedImage("/com/fr/base/background/images/Stationery.gif"),
							embededImageRect);
	// Marble 1
	public static final TexturePaint GreenMarbleTexturePaint =
		new TexturePaint(createBufferedImage("/com/fr/base/background/images/GreenMarble.gif"),
							embededImageRect);
	// Marble 2
	public static final TexturePaint WhiteMarbleTexturePaint =
		new TexturePaint(createBufferedImage("/com/fr/base/background/images/WhiteMarble.gif"),
							embededImageRect);
	// Marble 3
	public static final TexturePaint BrownMarbleTexturePaint =
		new TexturePaint(createBufferedImage("/com/fr/base/background/images/BrownMarble.gif"),
							embededImageRect);
	// Granite
	public static final TexturePaint GraniteTexturePaint =
		new TexturePaint(createBufferedImage("/com/fr/base/background/images/Granite.gif"),
							embededImageRect);
	// Blue Tissue paper
	public static final TexturePaint BlueTissuePaperTexturePaint =
		new TexturePaint(createBufferedImage("/com/fr/base/background/images/BlueTissuePaper.gif"),
							embededImageRect);
	// Pink Tissue paper
	public static final TexturePaint PinkTissuePaperTexturePaint =
		new TexturePaint(createBufferedImage("/com/fr/base/background/images/PinkTissuePaper.gif"),
							embededImageRect);
	// Purple mesh
	public static final TexturePaint PurpleMeshTexturePaint =
		new TexturePaint(createBufferedImage("/com/fr/base/background/images/PurpleMesh.gif"),
							embededImageRect);
	// Bouquet
	public static final TexturePaint BouquetTexturePaint =
		new TexturePaint(createBufferedImage("/com/fr/base/background/images/Bouquet.gif"),
							embededImageRect);
	// Papyrus
	public static final TexturePaint PapyrusTexturePaint =
		new TexturePaint(createBufferedImage("/com/fr/base/background/images/Papyrus.gif"),
							embededImageRect);
	// Canvas
	public static final TexturePaint CanvasTexturePaint =
		new TexturePaint(createBufferedImage("/com/fr/base/background/images/Canvas.gif"),
							embededImageRect);
	// Denim
	public static final TexturePaint DenimTexturePaint =
		new TexturePaint(createBufferedImage("/com/fr/base/background/images/Denim.gif"),
							embededImageRect);
	// Woven mat
	public static final TexturePaint WovenMatTexturePaint =
		new TexturePaint(createBufferedImage("/com/fr/base/background/images/WovenMat.gif"),
							embededImageRect);
	// Water droplets
	public static final TexturePaint WaterDropletsTexturePaint =
		new TexturePaint(createBufferedImage("/com/fr/base/background/images/WaterDroplets.gif"),
							embededImageRect);
	// Paper bag
	public static final TexturePaint PaperBagTexturePaint =
		new TexturePaint(createBufferedImage("/com/fr/base/background/images/PaperBag.gif"),
							embededImageRect);
	// Fish fossil
	public static final TexturePaint FishFossilTexturePaint =
		new TexturePaint(createBufferedImage("/com/fr/base/background/images/FishFossil.gif"),
							embededImageRect);
	// Sand
	public static final TexturePaint SandTexturePaint =
		new TexturePaint(createBufferedImage("/com/fr/base/background/images/Sand.gif"),
							embededImageRect);
	// Cork
	public static final TexturePaint CorkTexturePaint =
		new TexturePaint(createBufferedImage("/com/fr/base/background/images/Cork.gif"),
							embededImageRect);
	// Walnut
	public static final TexturePaint WalnutTexturePaint =
		new TexturePaint(createBufferedImage("/com/fr/base/background/images/Walnut.gif"),
							embededImageRect);
	// Oak
	public static final TexturePaint OakTexturePaint =
		new TexturePaint(createBufferedImage("/com/fr/base/background/images/Oak.gif"),
							embededImageRect);
	// Medium Wood
	public static final TexturePaint MediumWoodTexturePaint =
		new TexturePaint(createBufferedImage("/com/fr/base/background/images/MediumWood.gif"),
							embededImageRect);
}
