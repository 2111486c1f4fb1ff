/*
 * Turns report cell values and styles into HTML tags for the web view. A cell value becomes a
 * painted tag, a download link or an image tag, depending on whether it is a Painter, an
 * Attachment or something else. The print path renders painters as images too. The style helpers
 * add content classes and CSS maps, a background and border CSS onto the same tag, and
 * style2Css4Background writes content and background before the border.
 */
package com.fr.web.core;

import com.fr.base.FRContext;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.StyleWithSize;
import com.fr.base.background.Background;
import com.fr.base.core.Attachment;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.html.Tag;
import com.fr.base.core.util.TemplateUtils;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.core.CellUtils;
import com.fr.report.core.PaintUtils;
import com.fr.web.BaseHTMLWriterUtils;
import com.fr.web.Repository;

import java.awt.Dimension;
import java.awt.Image;
import java.util.Map;

public class ReportHTMLWriterUtils {
	private ReportHTMLWriterUtils() {
	}
	
	private static void writeBackground(Tag tag, Background bg, Dimension d, Repository env) {
		BaseHTMLWriterUtils.writeBackground(tag, bg, d, false, env);
	}
	
	/**
     * 生成附件下载.
     *
     * @param att 附件
     * @param title 下载链接显示的文字
     * @return 生成的标签
     */
    public static Tag createFileDownloadTag(Attachment att, String title) {
        // TemplateUtils.render fills the ${servletURL} placeholder; if it throws, the error is
        // logged and the unrendered URL stays in the link.
        String str = "${servletURL}?op=fr_attach&cmd=ah_download&id=";
        str += att.getID();//附件下载
        try {
			str = TemplateUtils.render(str);
		} catch (Exception e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
        // The link is a span styled like a hyperlink that opens the URL in a new window on click.
        return new Tag("span").sub(title).css("text-decoration", "underline").css("cursor", "pointer").css("color", "#0000FF").attr("onclick", "window.open('" + str + "')");
    }
    
    public static void value2PaintableTag4Print(Object value, StyleWithSize sws, Tag tag, Repository repo) {
		value2PaintableTag(value, sws, tag, repo, true);
	}
	
	public static void value2PaintableTag(Object value, StyleWithSize sws, Tag tag, Repository repo) {
		value2PaintableTag(value, sws, tag, repo, false);
	}
	
	private static void value2PaintableTag(Object value, StyleWithSize sws, Tag tag, Repository repo, boolean fromPrint) {
		if (value instanceof Painter) {
			/*
			 * 浏览器需要时，按左右边框宽度收窄绘图宽度，避免绘图覆盖边框
			 */
			if(repo.getBrowser().shouldModifyWidth4PainterAccordingToBorderWidth()){
				int leftBorderWidth = BaseCoreUtils.getBorderWidth(sws.getStyle().getBorderLeft());//左border
				int rightBorderWidth = BaseCoreUtils.getBorderWidth(sws.getStyle().getBorderRight());//右border
				// Worked example: border widths 2 and 3 give (2+3+1)/2 = 3, so a 100-wide cell
				// paints at 97, with integer division rounding down. This changes sws itself, so
				// callers see the narrowed width afterwards.
				sws.setWidth(sws.getWidth() - (leftBorderWidth + rightBorderWidth + 1)/2);
			}
			// Print output turns the painter into an image at the repository's resolution, while
			// screen output lets PaintUtils paint into the tag.
			if (fromPrint) {
		        tag.sub(BaseHTMLWriterUtils.createImageTag4RepoWithCheckVml(CellUtils.value2Image(value, repo.getResolution(),
		        		sws.getStyle(), sws.getWidth(), sws.getHeight()), sws.getDimension(), repo));
			} else {
		        PaintUtils.paintTag((Painter)value, repo, sws.getWidth(), sws.getHeight(), sws.getStyle(), tag);
			}
        } else if (value instanceof Attachment) {
        	tag.css("text-align","center");
        	tag.sub(createFileDownloadTag((Attachment)value, repo.i18n(TemplateUtils.i18nTpl("Download"))));
        } else {
        	// Any other value is drawn as an image with the style's background included, sized by
        	// the cell dimension.
        	tag.sub(BaseHTMLWriterUtils.createImageTag4RepoWithCheckVml(CellUtils.value2ImageWithBackground(value,
        			repo.getResolution(), sws.getStyle(), sws.getWidth(), sws.getHeight()), sws.getDimension(), repo));
        }
	}
    
	/**
	 * add background
	 * 
	 * @param t 标签
	 * @param image 背景图片
	 * @param env 环境
	 */
	public static void writeTagBackground(Tag t, Image image, Repository env) {
		String path = env.checkoutObject(image, "image");
		// no-repeat stops the image from tiling, and the path is whatever checkoutObject returns
		// for the image.
		t.css("background", "url(" + path +") no-repeat");//背景图片不平铺
	}

    
    public static void contentStyle2CssExceptBorderAndBackground(Style style, Tag tag) {
    	contentStyle2Css(style, tag, null);
    }
    
    /**
     * The value lets the style choose content classes for that value, and the public wrapper
     * passes null. The CSS map is applied only when it is non-empty.
     */
    private static void contentStyle2Css(Style style, Tag tag, Object value) {
    	tag.cls(style.getContentClsCss(value));

        Map csc = style.getContentStyleCssMap();
        if (!csc.isEmpty()) {
            tag.css(csc);
        }
    }
    
    /**
     * not included content style and background
     * 
     * @param style
     * @param tag
     */
    public static void style2CssOnlyWithBorder(Style style, Tag tag) {
    	tag.cls(style.getBorderClsCss());
        Map bsc = style.getBorderStyleCssMap();
        if (bsc.size() > 0) {
            tag.css(bsc);
        }
    }
    
    /**
     * content style, background and border
     * 
     * @param sws
     * @param tag
     * @param attr
     * @param repo
     * @param obj
     */
    public static void style2Css4Background(StyleWithSize sws, Tag tag, CellGUIAttr attr, Repository repo, Object obj) {
    	style2Css4BackgroundWithoutBorder(sws, tag, attr, repo, obj);
    	style2CssOnlyWithBorder(sws.getStyle(), tag);
    }
    
    private static void style2Css4BackgroundWithoutBorder(StyleWithSize sws, Tag tag, CellGUIAttr attr, Repository repo, Object obj) {
        contentStyle2Css(sws.getStyle(), tag, obj);

        // A null attr means the background is always written; otherwise it is written only when
        // preview background is enabled.
        if (attr == null || attr.isPreviewBackground()) {
            writeBackground(tag, sws.getStyle().getBackground(), sws.getDimension(), repo);
        }
    }
    
}
