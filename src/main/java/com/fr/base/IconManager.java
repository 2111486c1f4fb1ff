/*
 * Keeps a static, name-keyed registry of toolbar icons, lowercasing names on every lookup, and
 * serves them over HTTP as one stacked PNG plus CSS rules that place each icon within that PNG.
 * The public constants register the built-in icons while the class loads. addIcon, removeIcon and
 * readXML change the registry and reset the init mark, so the next request rebuilds. checkInit
 * runs init4Image, which draws every image into the combined PNG and records its offset, then
 * init4Css, which turns those offsets into two CSS texts. process answers the toolbar_icon op with
 * either the combined image or one icon's PNG, and the CSS rules point at these by URL.
 */
package com.fr.base;

import com.fr.base.core.GraphHelper;
import com.fr.base.core.util.ListMap;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.web.Browser;
import com.fr.web.core.Service;
import com.fr.web.core.WebUtils;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 图标管理类，通过getIconManager取得共享实例
 *
 */
public class IconManager implements XMLable, Service {

	// ---------图标名称-----------------
	public final static String XML_TAG = "IM";

	/**
	 * Static and declared ahead of the icon constants, because static initializers run in source
	 * order and getDefaultIcon needs this map and systemIconList to exist already. init4Image and
	 * writeXML read entries by index, so that index order decides each icon's place in the
	 * combined image.
	 */
	private static ListMap iconMap = new ListMap();

	/**
	 * Filled only through getDefaultIcon. removeIcon does not touch it, so a removed built-in name
	 * still counts as a system icon.
	 */
	private static List systemIconList = new ArrayList();

	/**
	 * getDefaultIcon builds and registers each constant during class loading. isSystemIcon later
	 * reports these names, and writeXML skips them.
	 */
	public static final Icon SUBMIT = getDefaultIcon("submit", "/com/fr/web/images/save.png");
	public static final Icon SUBMITALL = getDefaultIcon("submitall", "/com/fr/web/images/save.png");
	public static final Icon SUBMITFORCILY = getDefaultIcon("submitforcily", "/com/fr/web/images/save2.png");

	public static final Icon FIRST = getDefaultIcon("first", "/com/fr/web/images/first.png");

	public static final Icon PREVIOUS = getDefaultIcon("previous","/com/fr/web/images/previous.png");

	public static final Icon NEXT = getDefaultIcon("next", "/com/fr/web/images/next.png");

	public static final Icon LAST = getDefaultIcon("last", "/com/fr/web/images/last.png");

	public static final Icon RELOAD = getDefaultIcon("reload", "/com/fr/web/images/reload.png");
	public static final Icon PAGESETUP = getDefaultIcon("pagesetup", "/com/fr/web/images/pageSetup.png");

	public static final Icon FLASHPRINT = getDefaultIcon("flashprint", "/com/fr/web/images/flashPrint.png");
	public static final Icon PDFPRINT = getDefaultIcon("pdfprint", "/com/fr/web/images/pdfPrint.png");
	public static final Icon APPLETPRINT = getDefaultIcon("appletprint", "/com/fr/web/images/appletPrint.png");

	public static final Icon PDF = getDefaultIcon("pdf", "/com/fr/web/images/pdf.png");
	public static final Icon EXCEL = getDefaultIcon("excel", "/com/fr/web/images/excel.png");
	public static final Icon WORD = getDefaultIcon("word", "/com/fr/web/images/word.png");
	public static final Icon Image = getDefaultIcon("image", "/com/fr/web/images/image.png");
	public static final Icon HTML = getDefaultIcon("html", "/com/fr/web/images/bmp.png");
	public static final Icon BMP = getDefaultIcon("bmp", "/com/fr/web/images/bmp.png");
	public static final Icon JPG = getDefaultIcon("jpg", "/com/fr/web/images/jpg.png");
	public static final Icon GIF = getDefaultIcon("gif", "/com/fr/web/images/gif.png");
	public static final Icon PNG = getDefaultIcon("png", "/com/fr/web/images/png.png");
	public static final Icon PRINT = getDefaultIcon("print", "/com/fr/web/images/print.png");
	public static final Icon EXPORT = getDefaultIcon("export", "/com/fr/web/images/export.png");

	public static final Icon EMAIL = getDefaultIcon("email", "/com/fr/web/images/email.png");

	public static final Icon FROZEN = getDefaultIcon("frozzen", "/com/fr/web/images/frozen.png");

	public static final Icon DEFAULT = getDefaultIcon("default", "/com/fr/web/images/default.png");

	public static final Icon DELETECOLUMN = getDefaultIcon("deletecolumn", "/com/fr/web/images/deleteColumn.png");
	public static final Icon DELETEROW = getDefaultIcon("deleterow", "/com/fr/web/images/deleteRow.png");
	public static final Icon APPENDCOLUMN = getDefaultIcon("appendcolumn", "/com/fr/web/images/appendColumn.png");
	public static final Icon APPENDROW = getDefaultIcon("appendrow", "/com/fr/web/images/appendRow.png");

	public static final Icon VERIFY = getDefaultIcon("verify", "/com/fr/web/images/verify.gif");

	public static final Icon ADD = getDefaultIcon("add", "/com/fr/web/images/add.png");
	public static final Icon DELETE= getDefaultIcon("delete", "/com/fr/web/images/delete.png");
	public static final Icon OK = getDefaultIcon("ok", "/com/fr/web/images/ok.png");
	public static final Icon PREVIEW = getDefaultIcon("preview", "/com/fr/web/images/preview.png");
	public static final Icon EDIT = getDefaultIcon("edit", "/com/fr/web/images/edit.png");
	public static final Icon SORT = getDefaultIcon("sort", "/com/fr/web/images/sort.png");	
	public static final Icon ASCEND = getDefaultIcon("ascend", "/com/fr/web/images/ascend.png");
	public static final Icon DESCEND = getDefaultIcon("descend", "/com/fr/web/images/descend.png");
	public static final Icon FILTER = getDefaultIcon("filter", "/com/fr/web/images/filter.png");
	public static final Icon SETPRINTEROFFSET = getDefaultIcon("setprinteroffset", "/com/fr/web/images/pianyi.png");

	// ------------------------------------
	private static final String ICONCLASSNAME = "x-emb-";

	/**
	 * Per-icon result of init4Image: the lowercased name, the id used in single-icon URLs
	 * (icon_name_ plus the name) and the background-position text, which stays null for an icon
	 * without an image.
	 */
	private static class IconInfo {

		private String name;

		private String path;

		private String css;

		public IconInfo(String name, String path, String css) {
			super();
			this.setName(name);
			this.setPath(path);
			this.setCss(css);
		}

		public String getCss() {
			return css;
		}

		public void setCss(String css) {
			this.css = css;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}
	}

	/**
	 * Pairs an icon's image with the slot it takes in the combined image; it is used only while
	 * init4Image runs.
	 */
	private static class ImageInfo {

		private Image image;

		private Rectangle rectangle;

		public ImageInfo(Image image, Rectangle rectangle) {
			super();
			this.setImage(image);
			this.setRectangle(rectangle);
		}

		public Image getImage() {
			return image;
		}

		public void setImage(Image image) {
			this.image = image;
		}

		public Rectangle getRectangle() {
			return rectangle;
		}

		public void setRectangle(Rectangle rectangle) {
			this.rectangle = rectangle;
		}
	}

	/**
	 * Indexed like iconMap at the last init4Image run; an entry stays null when the icon's name is
	 * blank.
	 */
	private IconInfo[] iconInfos = null;

	private byte[] allInOneImageBytes = null;

	/**
	 * Holds PNG bytes per lowercased name for single-icon requests, filled lazily by
	 * getIconImage4Web.
	 */
	private Map iconImageBytesCacheMap = new HashMap();

	/**
	 * Rules for browsers that show transparent PNGs: each class points at the combined image with
	 * its own offset.
	 */
	private StringBuffer iconCss = new StringBuffer();

	/**
	 * Rules for other browsers: each class loads that icon's own PNG through the AlphaImageLoader
	 * filter.
	 */
	private StringBuffer iconCss2 = new StringBuffer();

	// 0表示未初始化
	// 1表示图片和css都已初始化
	private int mark4Init = 0;

	/**
	 * Used when an image's size is not yet known, which Image.getWidth and getHeight report as -1.
	 */
	public static final int DEFAULT_ICONWIDTH = 16;

	public static final int DEFAULT_ICONHEIGHT = 16;

	public static final String ICONRESOURCE = "icon_name_";

	/**
	 * Vertical gap in pixels left below each icon in the combined image.
	 */
	private static final int spacing = 2;

	/**
	 * addIcon and removeIcon set this on any change; other code reads and clears it only through
	 * isCssChange and setCssChange.
	 */
	private static boolean cssChange = false;

	private static final String TOOLBAR_OP = "toolbar_icon";

	private static IconManager manager = new IconManager();

	/**
	 * Returns the shared instance; the registry itself is static, so every instance sees the same
	 * icons.
	 */
	public static IconManager getIconManager() {
		if (manager == null) {
			manager = new IconManager();
		}
		return manager;
	}

	/**
	 * Lowercases the name, stores an icon that has only a path and records the name as a system
	 * icon; the image is read later, when first needed.
	 */
	private static Icon getDefaultIcon(String name, String path) {

		Icon icon;
		name = name.toLowerCase();
		icon = new Icon(name, path);
		iconMap.put(name, icon);
		systemIconList.add(name);
		return icon;
	}

	/**
	 * 从图标Map中获取图标，竖向拼成一幅图片，并记录各图标在其中的位置。
	 * 
	 */
	private void init4Image() {

		Image[] images = null;
		int width = 0;
		int height = 0;

		int width_tmp = width;
		int height_tmp = height;

		Object ip = null;

		// Both arrays are sized to the current registry, so index i lines up with
		// iconMap.getByIndex(i) in all later loops.
		iconInfos = new IconInfo[iconMap.size()];
		ImageInfo[] imageInfos = new ImageInfo[iconMap.size()];

		for (int i = 0; i < iconMap.size(); i++) {

			Icon icon = (Icon) iconMap.getByIndex(i);
			String iconPath = icon.getPath();

			String iconName = icon.getName();

			if (StringUtils.isBlank(iconName)) {
				continue;
			}

			// 系统图标按路径读取图片
			// 自定义图标的Image对象直接存放在image属性里。
			Image image;

			// A built-in icon whose image is not yet loaded is read from its path, and the image
			// is kept on the icon so later rebuilds skip the read; any other icon must already
			// carry its image.
			if (isSystemIcon(iconName) && icon.getImage() == null) {
				// A path without a leading slash or backslash gets File.separator put in front,
				// e.g. com/a.png becomes /com/a.png where the separator is a slash.
				if (!iconPath.startsWith("/") && !iconPath.startsWith("\\")) {
					iconPath = File.separator + iconPath;
				}
				image = BaseUtils.readImage(iconPath);
				icon.setImage(image);
			} else {
				image = icon.getImage();
				if (image != null) {
					ip = ICONRESOURCE + iconName;
				}
			}

			iconInfos[i] = new IconInfo(iconName, ICONRESOURCE + iconName, null);

			// Icons are stacked top to bottom: each slot starts at the running height, and the
			// canvas is as wide as the widest icon. Example: a 16x16 icon then a 20x18 icon give
			// slots (0,0,16,16) and (0,18,20,18), a final height of 38 and a width of 20.
			if (image != null) {
				width_tmp = image.getWidth(null);
				// -1 means the size is not known yet, so the 16-pixel default is used instead.
				width_tmp = width_tmp > -1 ? width_tmp : DEFAULT_ICONWIDTH;
				height_tmp = image.getHeight(null);
				height_tmp = height_tmp > -1 ? height_tmp : DEFAULT_ICONHEIGHT;
				Rectangle rect = new Rectangle(0, height, width_tmp, height_tmp);

				height += height_tmp + spacing;
				width = width > width_tmp ? width : width_tmp;

				imageInfos[i] = new ImageInfo(image, rect);
			} else {
			    // A null slot marks an icon without an image; the drawing loop and the CSS loops
			    // skip it.
			    imageInfos[i] = null;
            }
		}

		// The canvas height is the running total, which includes the spacing after the last icon.
		BufferedImage bufferedImage = GraphHelper.createBufferedImage(width, height);

		// 利用g2将各个图统一画到一幅图上
		Graphics2D g2 = bufferedImage.createGraphics();
		for (int i = 0; i < iconInfos.length; i++) {
			if (imageInfos[i] == null) {
			    continue;
            }
			Rectangle rc = imageInfos[i].getRectangle();
			images = new Image[1];
			images[0] = imageInfos[i].getImage();
			// The clip keeps drawing inside the icon's slot. Restoring the saved clip afterwards
			// stops each clip call from narrowing the next icon's area.
			Shape clip = g2.getClip();

			for (int j = 0; j < images.length; j += 1) {
				g2.clip(rc);
				g2.drawImage(images[j], rc.x, rc.y, null);
				g2.setClip(clip);
			}
		}
		bufferedImage.flush();

		g2.dispose();

		// 写成png字节,并记录其中各个图标的位置信息到iconInfos
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		// The PNG is encoded here and held in allInOneImageBytes for every sprite request until
		// the next rebuild.
		BaseUtils.writeImage(bufferedImage, "png", o);

		allInOneImageBytes = o.toByteArray();

		for (int i = 0; i < iconInfos.length; i++) {
			if (imageInfos[i] == null || iconInfos[i] == null) {
			    continue;
            }

			Rectangle rc = imageInfos[i].getRectangle();

			// The vertical offset is negated so the slot scrolls into view, e.g. a slot at y=18
			// gives 0px -18px.
			iconInfos[i].setCss(rc.x + "px " + "-" + rc.y + "px");
		}
	}

	/**
	 * Appends one rule to each CSS buffer for every icon that has an offset. It needs the
	 * iconInfos built by init4Image, and the servlet URL goes into every image reference.
	 */
	private void init4Css(String servletURL) {
		for (int i = 0; i < iconInfos.length; i++) {
			if (iconInfos[i] == null || iconInfos[i].getCss() == null) {
			    continue;
            }
			iconCss.append('.').append(ICONCLASSNAME).append(
					iconInfos[i].getName())
					.append("{background-image:")
					.append("url(").append(getAllInOneImageUrl(servletURL)).append(
							") !important;")
					.append("background-repeat:no-repeat !important;").append(
							"background-position:").append(
							iconInfos[i].getCss()).append(" !important")
					.append(";}\n");
			// Here the image reference is the single-icon URL, e.g.
			// /srv?op=toolbar_icon&id=icon_name_add for the icon add with servlet URL /srv.
			iconCss2.append('.').append(ICONCLASSNAME).append(
					iconInfos[i].getName()).append("{\n").append(
					"filter: progid:DXImageTransform.Microsoft.AlphaImageLoader(src='")
					.append(getAllInOneImagePath(servletURL, iconInfos[i]
							.getPath())).append("') !important;\n}\n");
		}
	}

	/**
	 * 所有的图标拼成一幅图片，根据名字取得图标对应的css类名
	 * 
	 * @return String
	 */
	public String getCssInfo(String name, String servletURL) {
		if (name == null) {
			return "";
		}

		// Names are stored lowercased, so matching ignores case. The result is css: followed by
		// the class, e.g. css:x-emb-add, or an empty string when no built entry has that name.
		name = name.toLowerCase();

		// Building first makes iconInfos reflect any icon added or removed since the last build.
		checkInit(servletURL);

		if (iconInfos != null) {
			int len = iconInfos.length;
			for (int i = 0; i < len; i++) {
				if (iconInfos[i] != null && iconInfos[i].getName() != null
						&& iconInfos[i].getName().equals(name)) {
					return "css:" + ICONCLASSNAME + iconInfos[i].getName();
				}
			}
		}

		return "";
	}

	/**
	 * 检查初始化
	 * 
	 * @param servletURL 请求路径
	 */
	private void checkInit(String servletURL) {
		// Rebuilds the image whenever the mark is not set. The mark is set only when the CSS can
		// also be built, so a call with a blank URL rebuilds the image but leaves the mark at 0,
		// and the next call rebuilds again.
		if (mark4Init <= 0) {
			this.init4Image();
			if (StringUtils.isNotBlank(servletURL)) {
				this.init4Css(servletURL);
				this.mark4Init = 1;
			}
		}
	}

	/**
	 * 返回css 
	 * @param servletURL 请求路径
	 * @param browser 浏览器
	 * @return 支持PNG透明图片的CSS，或其它格式透明图片的CSS
	 */
	public String getCssFile(String servletURL, Browser browser) {
		checkInit(servletURL);

		// The browser decides which of the two rule sets is sent; init4Css builds both together.
		if (browser.supportTransparentImage()) {
			return iconCss.toString();
		} else {
			return iconCss2.toString();
		}
	}

	/**
	 * 判断是否改变
	 * 
	 * @return 改变返回true，否则false
	 */
	public static boolean isCssChange() {
		return cssChange;
	}

	/**
	 * 设置是否Css改变
	 * @param cssChange 改变时为true 否侧false
	 */
	public static void setCssChange(boolean cssChange) {
		IconManager.cssChange = cssChange;
	}
	
	/**
	 * 返回所有图标拼接成的位图字节数组
	 * @param servlerURL web请求路径
	 * @return 所有图标拼接成的位图字节数组
	 */
	public byte[] getAllInOneImageBytes(String servlerURL) {

		checkInit(servlerURL);

		// Returns the held array itself, not a copy; an empty array means no image has been built.
		if (allInOneImageBytes != null) {
			return allInOneImageBytes;
		} else {
			return new byte[0];
		}
	}

	/**
	 * 获取单幅图标的字节数组
	 * @param servletURL web请求路径
	 * @param id 图标名字
	 * @return 单幅图标字节数组
	 */
	public byte[] getIconImage4Web(String servletURL, String id) {

		checkInit(servletURL);

		String iconName = null;

		// Strips the icon_name_ prefix, e.g. icon_name_Add gives Add and then add; process passes
		// only ids that start with that prefix.
		iconName = id.substring(ICONRESOURCE.length());
		if (iconName == null) {
			return new byte[0];
		}
		iconName = iconName.toLowerCase();

		// Cached bytes are returned as stored, keyed by the lowercased name.
		if (iconImageBytesCacheMap.containsKey(iconName)) {
			return (byte[]) iconImageBytesCacheMap.get(iconName);
		}

		// getIconImage reads the registry directly, so an icon can be served even without a CSS
		// rule.
		Image image = getIconImage(iconName);

		if (image != null) {
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			BaseUtils.writeImage(image, "png", o);
			byte[] bytes = o.toByteArray();
			iconImageBytesCacheMap.put(iconName, bytes);
			return bytes;
		} else {
			return new byte[0];
		}
	}

	/**
	 * 获取allInOneImageUrl路径
	 * @param servletURL web请求路径
	 * @return url路径
	 */
	private String getAllInOneImageUrl(String servletURL) {
		// Example: servlet URL /srv gives /srv?op=toolbar_icon&id=toolbar-image.png, which process
		// maps to the combined image.
		return servletURL + "?op=" + TOOLBAR_OP + "&id=toolbar-image.png";
	}

	/**
	 * 获取allInOneImage路径
	 * @param servletURL 请求路径
	 * @param iconPath 图标所在位图路径
	 * @return 路径
	 */
	private String getAllInOneImagePath(String servletURL, String iconPath) {
		return servletURL + "?op=" + TOOLBAR_OP + "&id=" + iconPath;
	}

	/**
	 * 报名为icon命的图标是否存在
	 * @param icon 图标/
	 * @return 存在返回true 否则false
	 */
	public boolean contains(String icon) {
		if (icon == null) {
			return false;
		}
		// Lowercased to match how every registry key is stored.
		icon = icon.toLowerCase();
		return iconMap.containsKey(icon);
	}

	/**
	 * 添加图标
	 * @param icon 图标
	 * @param replace 重复替换
	 * @return boolean
	 */
	public boolean addIcon(Icon icon, boolean replace) {

		// Added icons must carry their image, since init4Image reads an image from a path only for
		// system icons.
		if (icon == null || StringUtils.isBlank(icon.getName()) || icon.getImage() == null) {
			return false;
		}

		// The icon itself is renamed to lowercase, so the caller's object changes too.
		String name = icon.getName().toLowerCase();
		icon.setName(name);

		// Replacing an icon that has a system name: init4Image uses the image the new icon
		// carries.
		if (iconMap.containsKey(name) && !replace) {
			return false;
		} else {
			iconMap.put(name, icon);
			// Resetting the mark makes the next request rebuild the image and the CSS, and
			// cssChange tells other code that the CSS has changed.
			mark4Init = 0;
			cssChange = true;
			return true;
		}
	}

	/**
	 * 移除图标
	 * @param iconName 要移除的图标
	 * @return 移除成功返回true，否则返回false
	 */
	public boolean removeIcon(String iconName) {

		if (StringUtils.isBlank(iconName)) {
			return false;
		}

		iconName = iconName.toLowerCase();

		// Only a name that was present changes state and forces a rebuild.
		if (iconMap.remove(iconName) != null) {
			mark4Init = 0;
			cssChange = true;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 图标个数
	 * @return  个数
	 */
	public int getIconCount() {
		return iconMap.size();
	}

	/**
	 * 如果icon命名的图标是系统图标返回true 否侧false
	 * @param icon 图标
	 * @return  是系统图标返回trie 否则false
	 */
	public boolean isSystemIcon(String icon) {
		if (icon == null) {
			return false;
		}
		icon = icon.toLowerCase();
		return systemIconList.contains(icon);
	}

	/**
	 * 获取图标对应的图片
	 * @param iconName 图标名称
	 * @return 图标对应的图片
	 */
	public Image getIconImage(String iconName) {
		Image image;

		if (iconName == null) {
			return null;
		}

		Icon icon4Self = getIcon4Self(iconName.toLowerCase());

		if (icon4Self == null) {
			return null;
		}

		// An image already on the icon is used as is. Otherwise it is read from the path and
		// stored back on the shared registry entry, so the file is read only once.
		if (icon4Self.getImage() != null) {
			image = icon4Self.getImage();
		} else {
			String iconFilePath = icon4Self.getPath();
			if (StringUtils.isBlank(iconFilePath)) {
				return null;
			}
			// 此处用了转换
			if (!iconFilePath.startsWith("/") && !iconFilePath.startsWith("\\")) {
				iconFilePath = File.separator + iconFilePath;
			}
			image = BaseUtils.readImage(iconFilePath);
			icon4Self.setImage(image);
		}

		return image;
	}

	/**
	 * 克隆图标
	 * @param iconName 图标名称
	 * @throws CloneNotSupportedException 图标不支持克隆
	 * @return 克隆的图标
	 */
	public Icon getIcon(Object iconName) throws CloneNotSupportedException {
		if (iconName == null || !(iconName instanceof String)) {
			return null;
		} else {
			iconName = ((String) iconName).toLowerCase();
			// Hands out a clone rather than the registry entry itself.
			return (Icon) ((Icon) iconMap.get(iconName)).clone();
		}
	}

	/**
	 * 获取图标
	 * @param iconName 图标名称
	 * @return 图标
	 */
	private Icon getIcon4Self(Object iconName) {
		if (iconName == null || !(iconName instanceof String)) {
			return null;
		} else {
			iconName = ((String) iconName).toLowerCase();
			// Unlike getIcon, this returns the stored entry itself, so changes made through it
			// affect the registry.
			return (Icon) iconMap.get(iconName);
		}
	}

	/**
	 * 返回所有图标的名字
	 * @return Object[] 图标名称数组
	 */
	public Object[] getIconNames() {
		return iconMap.keySet().toArray();
	}

	/**
	 *  读取xml输入
	 * @param reader xml文件输入
	 */
	public void readXML(XMLableReader reader) {
		// Called for each child node. The resulting Icon goes through addIcon without replacing,
		// so an icon lacking a name or image, or reusing an existing name, is dropped.
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			Icon icon = new Icon();
			if (Icon.XML_TAG.equals(tagName)) {
				reader.readXMLObject(icon);
			}
			this.addIcon(icon, false);
		}
	}

	/**
	 * 写入xml输出
	 * @param writer xml输出
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		if (iconMap != null && iconMap.size() > 0) {
			for (int i = 0; i < iconMap.size(); i++) {
				Icon icon = (Icon) iconMap.getByIndex(i);
				// Only user-added icons are written; the built-in ones come back from the static
				// constants when the class loads.
				if (!isSystemIcon(icon.getName())) {
				    icon.writeXML(writer);
                }
			}
		}
		writer.end();
	}

	/** 
	 * 克隆
	 * @return 图标管理器
	 */
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies fields shallowly, so the clone shares the arrays, buffers and cache
		// map with this instance.
		return  (IconManager) super.clone();		
	}

    public boolean accept(String op) {
        // Claims only the toolbar_icon op, which is the op built into every image URL above.
        return TOOLBAR_OP.equals(op);
    }

    public void process(HttpServletRequest req, HttpServletResponse res,
            String op, String cmd) throws Exception {
        // The PNG content type is set before the id is examined, so even an unknown id gets an
        // empty body typed as PNG.
        res.setContentType("image/png");
        String id = WebUtils.getHTTPRequestParameter(req, "id");
        byte[] bytes = null;

        if (id != null) {
            // Two id forms are served: icon_name_<name> for one icon and toolbar-image.png for the
            // combined image; any other id leaves bytes null.
            if (id.startsWith(ICONRESOURCE)) {
                bytes = getIconImage4Web(
                        WebUtils.createServletURL(req), id);
            } else if (id.equals("toolbar-image.png")) {
                String url = WebUtils.createServletURL(req);
                bytes = getAllInOneImageBytes(url);
            }
        }

        if (bytes == null) {
            bytes = new byte[0];
        }

        OutputStream out = res.getOutputStream();

        try {
            out.write(bytes);
        } catch (Exception t) {
        	// 写出失败时忽略
        }
    }
}
