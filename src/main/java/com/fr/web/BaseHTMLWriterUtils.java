package com.fr.web;

import com.fr.base.FRContext;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.html.Tag;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.js.JavaScript;
import com.fr.base.js.NameJavaScript;
import com.fr.base.js.NameJavaScriptGroup;
import com.fr.util.Utils;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * 网页输出时背景, 图片和超链的写法
 */
public class BaseHTMLWriterUtils {

	private BaseHTMLWriterUtils() {
	}

	/**
	 * 把背景写到标签上. 颜色背景写成background-color; 其它背景按尺寸画成图片,
	 * 作为CSS背景图片(useImageTag为true时作为标签里的img).
	 *
	 * @param tag         标签
	 * @param bg          背景
	 * @param d           尺寸(像素)
	 * @param useImageTag 是否以img子标签写出图片
	 * @param repo        仓库
	 */
	public static void writeBackground(Tag tag, Background bg, Dimension d, boolean useImageTag, Repository repo) {
		if (tag == null || bg == null) {
			return;
		}
		if (bg instanceof ColorBackground) {
			if (((ColorBackground) bg).getColor() != null) {
				tag.css("background-color", Utils.javaColorToCSSColor(((ColorBackground) bg).getColor()));
			}
			return;
		}
		Image image = paintBackground(bg, d);
		if (image == null) {
			return;
		}
		if (useImageTag) {
			tag.sub(createImageTag4RepoWithCheckVml(image, d, repo));
		} else {
			tag.css("background-image", new StringBuffer().append("url(").append(repo.checkoutObject(image, "image")).append(")").toString());
			tag.css("background-repeat", "no-repeat");
		}
	}

	private static Image paintBackground(Background bg, Dimension d) {
		if (d == null || d.width <= 0 || d.height <= 0) {
			return null;
		}
		BufferedImage image = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = image.createGraphics();
		try {
			bg.paint(g2d, new Rectangle(0, 0, d.width, d.height));
		} finally {
			g2d.dispose();
		}
		return image;
	}

	/**
	 * 背景的JSON表示, 供前台的背景设置用. 颜色之外的背景带上画好的图片地址(image).
	 *
	 * @param bg   背景
	 * @param repo 仓库
	 * @return JSON, 背景为空时返回null
	 */
	public static JSONObject jsonBackground(Background bg, Repository repo) {
		if (bg == null) {
			return null;
		}
		try {
			JSONObject jo = bg.toJSONObject();
			if (!(bg instanceof ColorBackground)) {
				Image image = bg instanceof com.fr.base.background.ImageBackground
						? ((com.fr.base.background.ImageBackground) bg).getImage() : paintBackground(bg, new Dimension(64, 64));
				if (image != null) {
					jo.put("image", repo.checkoutObject(image, "image"));
				}
			}
			return jo;
		} catch (JSONException e) {
			FRContext.getLogger().error(e.getMessage(), e);
			return null;
		}
	}

	/**
	 * 图片的img标签. 不支持透明PNG的浏览器用AlphaImageLoader滤镜显示.
	 *
	 * @param image 图片
	 * @param d     尺寸
	 * @param repo  仓库
	 * @return img标签
	 */
	public static Tag createImageTag4RepoWithCheckVml(Image image, Dimension d, Repository repo) {
		String src = repo.checkoutObject(image, "image");
		Tag img = new Tag("img");
		if (repo.getBrowser().supportTransparentImage()) {
			img.attr("src", src);
		} else {
			img.attr("src", repo.checkoutObject(null, "image"));
			img.css("filter", new StringBuffer().append("progid:DXImageTransform.Microsoft.AlphaImageLoader(src='")
					.append(src).append("', sizingMethod='scale')").toString());
		}
		sizeTag(img, d);
		return img;
	}

	/**
	 * 图片的img标签, 不考虑透明PNG的支持
	 *
	 * @param image 图片
	 * @param d     尺寸
	 * @param repo  仓库
	 * @return img标签
	 */
	public static Tag createImageTag4RepoWithoutCheckVml(Image image, Dimension d, Repository repo) {
		Tag img = new Tag("img").attr("src", repo.checkoutObject(image, "image"));
		sizeTag(img, d);
		return img;
	}

	/**
	 * 空白图片的img标签
	 *
	 * @param d    尺寸
	 * @param repo 仓库
	 * @return img标签
	 */
	public static Tag createEmptyImageTag4RepoWithoutCheckVml(Dimension d, Repository repo) {
		Tag img = new Tag("img").attr("src", repo.checkoutObject(null, "image"));
		sizeTag(img, d);
		return img;
	}

	private static void sizeTag(Tag img, Dimension d) {
		if (d != null) {
			img.attr("width", String.valueOf(d.width));
			img.attr("height", String.valueOf(d.height));
		}
	}

	/**
	 * 超链组的JSON数组: 每个超链一个对象, name为超链名, data为超链的脚本.
	 * 前台以FR.doHyperlink(event, 这个数组)执行.
	 *
	 * @param group 超链组
	 * @param repo  仓库
	 * @return JSON数组的字符串
	 * @throws JSONException 异常
	 */
	public static String writeJSLinkContent(NameJavaScriptGroup group, Repository repo) throws JSONException {
		JSONArray ja = new JSONArray();
		if (group != null) {
			for (int i = 0; i < group.size(); i++) {
				NameJavaScript nameJS = group.getNameHyperlink(i);
				if (nameJS == null) {
					continue;
				}
				JavaScript js = nameJS.getJavaScript();
				if (js == null) {
					continue;
				}
				JSONObject jo = new JSONObject();
				jo.put("name", nameJS.getName());
				jo.put("data", js.createJS(repo));
				ja.put(jo);
			}
		}
		return ja.toString();
	}
}
