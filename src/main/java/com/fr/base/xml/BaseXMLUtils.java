/*
 * Converts report values to and from XML through XMLPrintWriter and XMLableReader, covering
 * backgrounds, fonts, formats, cell styles and borders, images, texture paints, parameters,
 * scripts, submit jobs and loose values. Writers and readers come in pairs that share tag and
 * attribute names, and when no built-in type matches, most readers fall back on a "class"
 * attribute and call newInstance() on what A.A returns for it. Loose values go through
 * writeObject, which asks the replaceable Object_XML_Writer_Finder for an ObjectXMLWriter that
 * stores a type code in the "t" attribute; readObject hands that code to the replaceable
 * Object_Tokenizer to rebuild the value. Images are stored as PNG bytes turned into text by
 * XMLEncodeUtils, and strict background reads route them through a static synchronized cache keyed
 * by image content. Several readers also accept data from older XML versions by renaming legacy
 * packages and rescaling sizes.
 */
package com.fr.base.xml;

import com.fr.base.AttachmentSource;
import com.fr.base.BaseUtils;
import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.Formula;
import com.fr.base.Inter;
import com.fr.base.NameStyle;
import com.fr.base.Parameter;
import com.fr.base.ResultFormula;
import com.fr.base.StringUtils;
import com.fr.base.Style;
import com.fr.base.XMLable;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.background.GradientBackground;
import com.fr.base.background.ImageBackground;
import com.fr.base.background.IntervalColorBackground;
import com.fr.base.background.PatternBackground;
import com.fr.base.background.TextureBackground;
import com.fr.base.core.A;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.DateUtils;
import com.fr.base.core.Decrypt;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.TextFormat;
import com.fr.base.js.EmailHyperlink;
import com.fr.base.js.JavaScript;
import com.fr.base.js.ReportletHyperlink;
import com.fr.base.js.WebHyperlink;
import com.fr.base.js.WidgetName;
import com.fr.base.write.DMLConfigJob;
import com.fr.base.write.config.DMLConfig;
import com.fr.base.write.config.IntelliDMLConfig;
import com.fr.data.SubmitJob;
import com.fr.data.impl.storeproc.StoreProcedureParameter;
import com.fr.script.PageCalObj;
import com.fr.script.Primitive;
import com.fr.script.core.FArray;
import com.fr.util.Consts;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.xml.stream.XMLStreamException;

/**
 * 某些XML方法工具。
 * 
 */
@SuppressWarnings({"unused", "rawtypes"})
public class BaseXMLUtils {
	// Shared and reassignable: whatever tokenizer is stored here decides how every "t" type code
	// read by readObject becomes a value, so a replacement must still understand the codes the
	// writer finder emits.
	public static ObjectTokenizer Object_Tokenizer = new BaseObjectTokenizer();
	// Shared and reassignable: writeObject asks this finder for the writer of each value, and the
	// type codes its writers produce must stay readable by Object_Tokenizer.
	public static ObjectXMLWriterFinder Object_XML_Writer_Finder = new BaseObjectXMLWriterFinder();

	// The class holds only static helpers and nested types, so the private constructor blocks
	// instances.
	private BaseXMLUtils() {

	}

	/**
	 * readXMLFile
	 * 
	 * @param reader
	 *            Reader
	 * @param fileReader
	 *            FileReader
	 * @throws Exception
	 *             如果创建reader时出错
	 * @return Object
	 */
	public static Object readXMLFile(Reader reader, XMLFileReader fileReader)
			throws Exception {
		// Returns null when the factory gives no reader, and throws when the root tag name is
		// null, so fileReader is only called with a reader positioned on a named root element.
		XMLableReader xmlReader = XMLableReader.createXMLableReader(reader);

		if (xmlReader != null) {
			if (xmlReader.getTagName() == null)
				throw new Exception("Error template file.");
			else
				return fileReader.readFileContent(xmlReader);
		}

		return null;
	}

	/**
	 * readXMLFile
	 * 
	 * @param in
	 *            InputStream
	 * @param reader
	 *            FileReader
	 * @throws Exception
	 *             如果创建reader时出错
	 * @return Object
	 */
	public static Object readXMLFile(InputStream in, XMLFileReader reader)
			throws Exception {
		// The stream is always decoded as UTF-8 before the Reader overload takes over.
		return readXMLFile(new InputStreamReader(in, "UTF-8"), reader);
	}

	/**
	 * writeXMLFile
	 * 
	 * @param out
	 *            OutputStream
	 * @param writer
	 *            FileWriter
	 */
	public static void writeXMLFile(OutputStream out, XMLWriter writer) {
		// Flush comes before close so the XML buffered by writeXML reaches out before the print
		// writer is closed.
		XMLPrintWriter printWriter = XMLPrintWriter.create(out);
		writer.writeXML(printWriter);
		printWriter.flush();
		printWriter.close();
	}

	/**
	 * ignore
	 * 
	 * @param reader
	 *            XMLableReader
	 */
	public static void ignore(XMLableReader reader) {
		// The callback ignores every node it is handed, so the current element is read through and
		// nothing from it is kept.
		reader.readXMLObject(new XMLReadable() {
			public void readXML(XMLableReader reader) {
			}
		});
	}

	/**
	 * readBackground
	 * 
	 * @param reader
	 *            XMLableReader
	 * @return Background
	 */
	public static Background readBackground(XMLableReader reader) {
		// Non-strict mode keeps each decoded image as its own instance.
		return readBackground(reader, false);
	}

	/**
	 * readBackgroundStrict(严格模式下读取的背景图片会经过缓存去重)
	 * 
	 * @param reader
	 *            XMLableReader
	 * @return Background
	 */
	public static Background readBackgroundStrict(XMLableReader reader) {
		// Strict mode passes each decoded image through getImage, so backgrounds with equal pixels
		// end up sharing one Image instance.
		return readBackground(reader, true);
	}

	// Resolves the background type first (from "name", else from "class"), then fills in
	// type-specific attributes and child elements; null is returned for NullBackground, for a
	// "class" of "null", and for any type that cannot be resolved.
	private static Background readBackground(final XMLableReader reader,
			final boolean strict) {
		Background theBackground = null;
		String backgroundName, backgroundCN;
		Background background;

		// Known short names map straight to built-in types; an unknown name leaves theBackground
		// null so the "class" attribute below is tried.
		if ((backgroundName = reader.getAttrAsString("name", null)) != null) {
			if (backgroundName.equals("NullBackground"))
				return null;
			else if (backgroundName.equals("ColorBackground"))
				theBackground = ColorBackground.getInstance();
			else if (backgroundName.equals("GradientBackground"))
				theBackground = new GradientBackground();
			else if (backgroundName.equals("TextureBackground"))
				theBackground = new TextureBackground();
			else if (backgroundName.equals("PatternBackground"))
				theBackground = new PatternBackground();
			else if (backgroundName.equals("ImageBackground"))
				theBackground = new ImageBackground();
			else if (backgroundName.equals("BGBackground")) {
				// The stored name BGBackground maps to IntervalColorBackground, so the name in the
				// XML is not the class name.
				theBackground = new IntervalColorBackground();
			}
		}

		// Fallback for data that stores a full class name instead of a short name.
		if (theBackground == null && (backgroundCN = reader.getAttrAsString("class", null)) != null) {
			// 由于报表背景是从r上往C上移的
			// 所以，必须要对旧版的r文件作兼容
			if (backgroundCN.equals("null"))
				return null;
			// Example: "com.fr.report.background.ColorBackground" becomes
			// "com.fr.base.background.ColorBackground" before instantiation.
			String compatCN = Utils.replaceAllString(backgroundCN, "com.fr.report.background", "com.fr.base.background");
			try {
				// If instantiation fails the error is logged and theBackground stays null, so the
				// method returns null.
				theBackground = (Background) A.A(compatCN).newInstance();
			} catch (Exception e) {
				FRContext.getLogger().errorWithServerLevel(new StringBuffer().append("Load class with name: ").append(compatCN).toString(), e);
			}
		}

		if (theBackground == null)
			return theBackground;
		else
			background = theBackground;

		if (background instanceof ColorBackground) {
			// A missing color attribute gives ColorBackground.getInstance(null), which is
			// different from a background whose stored color is black.
			background = reader.getAttrAsString("color", null) == null ? ColorBackground
					.getInstance(null)
					: ColorBackground.getInstance(reader.getAttrAsColor(
							"color", Color.black));
		} else if (background instanceof GradientBackground) {
			((GradientBackground) background).setStartColor(reader
					.getAttrAsColor("color1", Color.black));
			((GradientBackground) background).setEndColor(reader
					.getAttrAsColor("color2", Color.black));
			((GradientBackground) background).setDirection(reader.getAttrAsInt(
					"direction", 0));
			((GradientBackground) background).setUseCell(reader.getAttrAsBoolean("useCell", true));
			// useCell defaults to true when the attribute is absent, and in that case begin,
			// finish and cyclic are never read, even though writeBackground always writes them.
			if(((GradientBackground) background).isUseCell()) {
				return background;
			}
			((GradientBackground) background).setBeginPlace(reader
					.getAttrAsFloat("begin", 0.0F));
			((GradientBackground) background).setFinishPlace(reader
					.getAttrAsFloat("finish", 0.0F));
			((GradientBackground) background).setCycle(reader.getAttrAsBoolean(
					"cyclic", false));
		} else if (background instanceof TextureBackground) {
			final TextureBackground textureBackground = (TextureBackground) background;
			// Only a child named TexturePaint is used; if none is present the texture stays as the
			// new TextureBackground left it.
			reader.readXMLObject(new XMLReadable() {
				public void readXML(XMLableReader reader) {
					if (reader.isChildNode()
							&& reader.getTagName().equals("TexturePaint")) {
						textureBackground.setTexturePaint(readTexturePaint(reader));
					}
				}
			});
		} else if (background instanceof PatternBackground) {
			PatternBackground pbg = (PatternBackground) background;
			pbg.setPatternIndex(reader.getAttrAsInt("patternIndex", 0));
			pbg.setForeground(reader.getAttrAsColor("foreground", Color.black));
			pbg.setBackground(reader.getAttrAsColor("background", Color.black));
		} else if (background instanceof ImageBackground) {
			final ImageBackground imageBackground = (ImageBackground) background;
			// -1 is the value used when the width or height attribute is absent, and layout falls
			// back to 3.
			imageBackground.setSpecifiedImageWidth(reader.getAttrAsDouble(
					"specifiedImageWidth", -1));
			imageBackground.setSpecifiedImageHeight(reader.getAttrAsDouble(
					"specifiedImageHeight", -1));
			imageBackground.setLayout(reader.getAttrAsInt("layout",
					3));
			reader.readXMLObject(new XMLReadable() {
				public void readXML(XMLableReader reader) {
					if (reader.isChildNode()) {
						if (reader.getTagName().equals("IM")) {
							// An "IM" child holds PNG bytes and an "Image" child holds the older
							// raw-pixel layout; only the IM path takes part in strict
							// deduplication.
							if (strict) {
								Image image = readImage(reader);
								if (image != null) {
									// Swaps in a cached image with equal content when one exists,
									// otherwise registers this one as the cached copy.
									image = getImage(new ImageBoxB(image));
								}
								imageBackground.setImage(image);
								// The iicheck flag is set on every strict IM read, even when the
								// image failed to decode and is null.
								imageBackground.iicheck = true;
                            } else {
								imageBackground.setImage(readImage(reader));
                            }
                        } else if ("Image".equals(reader.getTagName())) {
							imageBackground.setImage(deprecatedReadImage(reader));
                        }
                    }
                }
            });

        }
		return background;
	}

	// The first image seen with given content becomes the cached value; later boxes that compare
	// equal get that first image back. The method is synchronized on the class because
	// initializeStyle is a shared, unsynchronized WeakHashMap.
	private static synchronized Image getImage(ImageBoxB imageBox) { // 如果Cache中有则直接调用cache中，如果没有，则把要使用的image放入Cache中，返回当前image
		Image cachedImage = (Image) initializeStyle.get(imageBox);
		if(cachedImage == null){
			initializeStyle.put(imageBox, imageBox.image);
			return imageBox.image;
		} else {
			return cachedImage;
		}
	}

	/**
	 * 将XMLable写成文本
	 * 
	 * @param writer
	 *            xmlable
	 * @return　xmlable写成的文本字符串
	 */
	public static String writeXMLableAsString(XMLWriter writer) {
		// Wraps the output in an "R" root tag whose "class" attribute holds the writer's class
		// name, which is the form readStringAsXMLable(String) expects; a null writer produces a
		// bare R element with no class.
		StringWriter str = new StringWriter();
		XMLPrintWriter printWriter = XMLPrintWriter.create(str, false);

		printWriter.startTAG("R");
		String className = writer == null ? "" : writer.getClass().getName();
		if (StringUtils.isNotBlank(className)) {
			printWriter.attr("class", className);
		}
		if (writer != null)
			writer.writeXML(printWriter);
		printWriter.end();
		printWriter.flush();
		printWriter.close();
		return str.getBuffer().toString();
	}

	/**
	 * 将文本读成XMLReadable
	 * 
	 * @param text
	 *            文本
	 * @param readalte
	 *            用于读的XMLREADABLE
	 * @return XMLREADABLE
	 */
	public static XMLReadable readStringAsXMLable(String text,
			XMLReadable readalte) {
		// On an XMLStreamException the error is logged and the same readable is returned, possibly
		// only partly filled.
		try {
			XMLableReader xmlableReader = XMLableReader
					.createXMLableReader(text);
			xmlableReader.readXMLObject(readalte);
		} catch (XMLStreamException e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
		return readalte;
	}
	
	/**
	 * 将文本读成ReadXMLable
	 * @param text
	 * @return 读出的XMLable，文本为空时返回null
	 */
	public static XMLReadable readStringAsXMLable(final String text) {
		// Null or empty text returns null before any parsing.
		if (StringUtils.isEmpty(text)) {
			return null;
		}
		XMLable xmlObject = null;
		try {
			XMLableReader reader = XMLableReader.createXMLableReader(text);
			// The root element's "class" attribute picks the type; a blank or missing class leaves
			// the result null.
			String className = reader.getAttrAsString("class", "");
			if (StringUtils.isNotBlank(className)) {
				// The object is assigned before readXMLObject runs, so if reading then throws, the
				// partly read object is still returned.
				xmlObject = (XMLable)A.A(className).newInstance();
				reader.readXMLObject(xmlObject);
			}
		} catch(Exception e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
		return xmlObject;
	}

	/**
	 * 将XMLable写成XML
	 * 
	 * @param rep
	 *            R对象
	 * @param tagName
	 *            标签名
	 */
	public static void writeXMLable(XMLPrintWriter writer, XMLable rep,
			String tagName) {
		if (rep == null)
			return;

		String className = rep.getClass().getName();

		// 旧的button包名替换为新的包名
		if(className.startsWith("com.fr.report.web.button")) {
			// Example: com.fr.report.web.button.X is written as com.fr.report.web.ui.impl.X, so
			// readers only meet the newer package.
			className = className.replaceAll("com.fr.report.web.button", "com.fr.report.web.ui.impl");
		}
		// The class attribute goes on the wrapping tag so readXMLable can pick the type before the
		// object's own content is read.
		writer.startTAG(tagName).attr("class", className);

		rep.writeXML(writer);

		writer.end();
	}

	/**
	 * 读XMLabel,反射的过程
	 * 
	 * @param reader
	 *            读取
	 * @return xmlable
	 */
	public static XMLable readXMLable(XMLableReader reader) {
		String className = null;
		XMLable xmlObject = null;

		// Returns null when the "class" attribute is missing or cannot be instantiated.
		if ((className = reader.getAttrAsString("class", null)) != null) {
			try {
				xmlObject = (XMLable) A
						.A(className).newInstance();
				reader.readXMLObject(xmlObject);
			} catch (Exception e) {
				// A ClassNotFoundException is dropped without logging; for other failures after
				// instantiation, the partly read object is still returned.
				if (!(e instanceof ClassNotFoundException)) {
					FRContext.getLogger().error(e.getMessage(), e);
				}
			}
		}
		return xmlObject;
	}

	/**
	 * writeFormat
	 * 
	 * @param writer
	 *            XMLPrintWriter
	 * @param format
	 *            Format
	 */
	public static void writeFormat(XMLPrintWriter writer, Format format) {
		// Only DecimalFormat and SimpleDateFormat store a pattern as text; any other Format is
		// recorded by class name alone.
		writer.startTAG("Format").attr("class", format.getClass().getName());
		if (format instanceof DecimalFormat) {
			writer.textNode(((DecimalFormat) format).toPattern());
		} else if (format instanceof SimpleDateFormat) {
			writer.textNode(((SimpleDateFormat) format).toPattern());
		}
		writer.end();
	}

	/**
	 * readFormat
	 * 
	 * @param reader
	 *            XMLableReader
	 * @return Format 可以是TextFormat，DecimalFormat，SimpleDateFormat。
	 */
	public static Format readFormat(XMLableReader reader) {
		String className = null;
		Format f = null;

		if ((className = reader.getAttrAsString("class", null)) != null) {
			// Matching by suffix maps any package's TextFormat, DecimalFormat or SimpleDateFormat
			// to the built-in types, without reflection.
			if (className.endsWith(".TextFormat"))
				f = TextFormat.getInstance();
			else if (className.endsWith(".DecimalFormat"))
				f = new DecimalFormat();
			else if (className.endsWith(".SimpleDateFormat"))
				f = new SimpleDateFormat();
			else {
				try {
					f = (Format) A.A(className)
							.newInstance();
				} catch (Exception e) {
					FRContext.getLogger().error(e.getMessage(), e);
				}
			}
		} else
			f = TextFormat.getInstance();

		String pattern = null;
		if (f != null) {
			// The element text is applied as a pattern only to DecimalFormat and SimpleDateFormat;
			// for other formats it is ignored.
			pattern = reader.getElementValue();

			if (pattern != null) {
				if (f instanceof DecimalFormat)
					((DecimalFormat) f).applyPattern(pattern);
				else if (f instanceof SimpleDateFormat)
					((SimpleDateFormat) f).applyPattern(pattern);
			}
		}

		return f;
	}

	/**
	 * writeColumnRow
	 * 
	 * @param writer
	 *            XMLPrintWriter
	 * @param columnRow
	 *            ColumnRow
	 */
	public static void writeColumnRow(XMLPrintWriter writer, ColumnRow columnRow) {
		// Writes a self-closing ColumnRow element holding the column and row as attributes.
		writer.startTAG("ColumnRow").attr("column", columnRow.getColumn())
				.attr("row", columnRow.getRow()).end();
	}

	// Each known background type gets a "name" attribute that readBackground maps back; any other
	// type is recorded only by its "class" name, with no fields.
	public static void writeBackground(XMLPrintWriter writer,
			Background background) {

		writer.startTAG("Background");
		if (background == null) {
			// end() is called here before the early return because the final end() at the bottom
			// is skipped on this path.
			writer.attr("name", "NullBackground").end();
			return;
		} else if (background instanceof ColorBackground) {
			writer.attr("name", "ColorBackground");

			ColorBackground backgro = (ColorBackground) background;
			if (backgro.getColor() != null) {
				// getRGB() packs alpha with the colour channels into one int, so transparency
				// survives the round trip.
				writer.attr("color", backgro.getColor().getRGB());
			}
		} else if (background instanceof GradientBackground) {
			writer.attr("name", "GradientBackground");

			GradientBackground backgro = (GradientBackground) background;
			if (backgro.getStartColor() != null) {
				writer.attr("color1", backgro.getStartColor().getRGB());
			}
			if (backgro.getEndColor() != null) {
				writer.attr("color2", backgro.getEndColor().getRGB());
			}
			// begin, finish and cyclic are written even when useCell is true, though
			// readBackground stops reading before them in that case.
			writer.attr("direction", backgro.getDirection())
					.attr("useCell", backgro.isUseCell())
					.attr("begin", backgro.getBeginPlace())
					.attr("finish", backgro.getFinishPlace())
					.attr("cyclic", backgro.isCycle());
		} else if (background instanceof TextureBackground) {
			writer.attr("name", "TextureBackground");
			TextureBackground backgro = (TextureBackground) background;
			if (backgro.getTexturePaint() != null) {
				writeTexturePaint(writer, backgro.getTexturePaint());
			}
		} else if (background instanceof PatternBackground) {
			writer.attr("name", "PatternBackground");
			PatternBackground backgro = (PatternBackground) background;
			writer.attr("patternIndex", backgro.getPatternIndex());
			if (backgro.getForeground() != null) {
				writer.attr("foreground", backgro.getForeground().getRGB());
			}
			if (backgro.getBackground() != null) {
				writer.attr("background", backgro.getBackground().getRGB());
			}
		} else if (background instanceof ImageBackground) {
			writer.attr("name", "ImageBackground");
			ImageBackground backgro = (ImageBackground) background;
			writer.attr("specifiedImageWidth",
					backgro.getSpecifiedImageWidth())
					.attr("specifiedImageHeight",
							backgro.getSpecifiedImageHeight())
					.attr("layout", backgro.getLayout());
			if (backgro.getImage() != null) {
				writeImage(writer, backgro.getImage());
			}
		} else {
			// Only the class name is stored, and readBackground recreates the object through its
			// "class" fallback with no further state.
			writer.attr("class", background.getClass().getName());
		}
		writer.end();
	}

	/**
	 * 读取字体
	 * 
	 * @param reader
	 *            读取
	 * @return 字体
	 */
	public static FRFont readFRFont(XMLableReader reader) {
		// Missing attributes fall back to an empty name, style 0 and size 0.
		String name = "";
		int style, frSize, foreground = 0, underline = 0;
		name = reader.getAttrAsString("name", "");

		style = reader.getAttrAsInt("style", 0);
		frSize = reader.getAttrAsInt("size", 0);
		if (!reader.getXMLVersion().isAfterREPORT_REFECT_FOR65_4_XML_VERSION()) {
			// Data from before the version switch stores size in another unit; with integer
			// arithmetic evaluated left to right, a stored 12 becomes 12*8=96, 96*3=288, 288/4=72.
			frSize = frSize * 8 * 3 / 4;
		}
		return FRFont
				.getInstanceFromFRSize(name, style, frSize)
				.applyForeground(
						reader.getAttrAsColor("foreground", Color.black))
				.applyUnderline(reader.getAttrAsInt("underline", 0))
				.applyStrikethrough(reader.getAttrAsBoolean("isStrikethrough", false))
				.applyShadow(reader.getAttrAsBoolean("isShadow", false))
				.applySuperscript(reader.getAttrAsBoolean("isSuperscript", false))
				.applySubscript(reader.getAttrAsBoolean("isSubscript", false));
	}

	/**
	 * 写 font
	 * 
	 * @param writer
	 *            写
	 * @param frFont
	 *            字体
	 */
	public static void writeFRFont(XMLPrintWriter writer, FRFont frFont) {
		// Attributes that equal the reader's defaults (black foreground, underline 0, flags false)
		// are left out, and readFRFont restores those same defaults.
		writer.startTAG("FRFont").attr("name", frFont.getName())
				.attr("style", frFont.getStyle())
				.attr("size", frFont.getFRSize());
		if (frFont.getForeground() != null
				&& !frFont.getForeground().equals(Color.black)) {
			writer.attr("foreground", frFont.getForeground().getRGB());
		}
		if (frFont.getUnderline() != 0) {
			writer.attr("underline", frFont.getUnderline());
		}
		if (frFont.isStrikethrough()) {
			writer.attr("isStrikethrough", frFont.isStrikethrough());
		}
		if (frFont.isShadow()) {
			writer.attr("isShadow", frFont.isShadow());
		}
		if (frFont.isSuperscript()) {
			writer.attr("isSuperscript", frFont.isSuperscript());
		}
		if (frFont.isSubscript()) {
			writer.attr("isSubscript", frFont.isSubscript());
		}
		writer.end();
	}

	// Accepts the legacy font tag names CellFont and ReportFont as well as FRFont; null gives
	// false.
	public static boolean isFRFontTagName(String tagName) {
		if (tagName == null)
			return false;
		return tagName.equals("CellFont") || tagName.equals("ReportFont")
				|| tagName.equals("FRFont");
	}

	public static void writeTexturePaint(XMLPrintWriter writer,
			TexturePaint texturePaint) {
		// A TexturePaint is written as its anchor rectangle followed by its image, and
		// readTexturePaint reads both children back.
		writer.startTAG("TexturePaint");

		Rectangle2D anchor = texturePaint.getAnchorRect();
		writer.startTAG("Rectangle2D").attr("x", anchor.getX()).attr("y",
				anchor.getY()).attr("width", anchor.getWidth()).attr("height",
				anchor.getHeight()).end();
		writeImage(writer, texturePaint.getImage());
		writer.end();
	}

	public static TexturePaint readTexturePaint(XMLableReader reader) {
		// Slot 0 holds the anchor rectangle and slot 1 the image; a child that is absent leaves
		// its slot null when the TexturePaint is built below.
		XMLObject xmlObject = new XMLObject(new Object[2]) {
			public void readXML(XMLableReader reader) {
				if (reader.isChildNode()) {
					String tagName = reader.getTagName();
					if (tagName.equals("Rectangle2D")) {
						double x = reader.getAttrAsDouble("x", 0);
						double y = reader.getAttrAsDouble("y", 0);
						double width = reader.getAttrAsDouble("width", 0);
						double height = reader.getAttrAsDouble("height", 0);
						((Object[]) obj)[0] = new Rectangle2D.Double(x, y,
								width, height);
					} else if (tagName.equals("IM")) {
						((Object[]) obj)[1] = GraphHelper
								.createBufferedImageFromImage(readImage(reader));
                    } else if ("Image".equals(reader.getTagName())) {
						((Object[]) obj)[1] = GraphHelper.createBufferedImageFromImage(deprecatedReadImage(reader));
                    }
                }
            }
        };

		reader.readXMLObject(xmlObject);
		return new TexturePaint((BufferedImage) ((Object[]) xmlObject
				.getObject())[1], (Rectangle2D) ((Object[]) xmlObject
				.getObject())[0]);
	}

	// Parses "x,y,width,height"; for example "10,20,30,40" gives x=10, y=20, width=30, height=40.
	// Any other field count returns an empty Rectangle, and a non-integer field throws
	// NumberFormatException.
	public static Rectangle readRectangle(String str) {
		Rectangle r = new Rectangle();
		String[] xywh = Utils.splitString(str, ",");

		if (xywh == null || xywh.length != 4)
			return r;

		r.x = Integer.parseInt(xywh[0]);
		r.y = Integer.parseInt(xywh[1]);
		r.width = Integer.parseInt(xywh[2]);
		r.height = Integer.parseInt(xywh[3]);

		return r;
	}

	// Produces the comma-separated form that readRectangle parses, e.g. "10,20,30,40".
	public static String getRectangleText(Rectangle r) {
		return new StringBuffer().append(r.x).append(",").append(r.y)
				.append(",").append(r.width).append(",").append(r.height)
				.toString();
	}

	// Each entity in the first row is paired with the character at the same index in the second
	// row.
	private static final String[][] decodeArray = {
			{ "&amp;", "&lt;", "&gt;", "&apos;", "&quot;" },
			{ "&", "<", ">", "'", "\"" } };

	public static String xmlAttrEncode(String orignal) {
		return BaseCoreUtils.encodeString(orignal, decodeArray);
	}

	/* Image */

	public static void writeImage(XMLPrintWriter writer, Image image) {
		// A null image writes no IM element at all, so readers looking for the child find nothing.
		if (image == null) {
			return;
		}

		writer.startTAG("IM");

		writeByteArray(writer, imageEncode(image));

		writer.end();
	}

	public static Image readImage(XMLableReader reader) {
		// Decode failures are logged and give null rather than an exception.
		byte[] imbyte = readByteArray(reader);
		try {
			return imageDecode(imbyte);
		} catch (Exception e) {
			FRContext.getLogger().error(e.getMessage(), e);
			return null;
		}
	}

	/*
	 * 把图片编码为png格式的字节数组
	 */
	public static byte[] imageEncode(Image image) {
		// The image is written as PNG into memory; the flush and close only touch the in-memory
		// buffer, so an IOException there is logged and the bytes are still returned.
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		BaseUtils.writeImage(image, "png", byteOut);
		try {
			byteOut.flush();
			byteOut.close();
		} catch (IOException e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
		return byteOut.toByteArray();
	}

	public static Image imageDecode(byte[] imbyte) {
		try {
			// An IOException while decoding is logged and gives null.
			return BaseUtils.readImage(new ByteArrayInputStream(imbyte));
		} catch (IOException e) {
			FRContext.getLogger().error(e.getMessage(), e);
			return null;
		}
	}

	/**
	 * 兼容旧格式：图片不是png编码，而是把每个像素按字节依次存储
	 */

	public static Image deprecatedReadImage(XMLableReader reader) {
		// The legacy layout stores width and height as attributes with the raw bytes as text;
		// missing dimensions default to 0.
		int width = reader.getAttrAsInt("width", 0);
		int height = reader.getAttrAsInt("height", 0);
		byte[] imbyte = readByteArray(reader);
		try {
			return deprecatedDecodeImage(width, height, imbyte);
		} catch (Exception e) {
			FRContext.getLogger().error(e.getMessage(), e);
			return null;
		}
	}

	// Waits for the image to load, then stores four bytes per pixel in red, green, blue, alpha
	// order, the order deprecatedDecodeImage expects.
	private static byte[] deprecatedEncodeImage(Image image) {
		GraphHelper.waitForImage(image);

		int[] pixels = grabImagePixelsArray(image, image.getWidth(null), image.getHeight(null));

		ByteArrayOutputStream ous = new ByteArrayOutputStream();
		for (int i = 0; i < pixels.length; i++) {
			int pix = pixels[i];
			// Example: pixel 0x80FF0010 (ARGB) is written as the bytes FF, 00, 10, 80.
			ous.write((byte) ((pix & 0x00ff0000) >> 16));
			ous.write((byte) ((pix & 0x0000ff00) >> 8));
			ous.write((byte) (pix & 0x000000ff));
			ous.write((byte) ((pix & 0xff000000) >> 24));
		}
		return ous.toByteArray();
	}

	private static int[] grabImagePixelsArray(Image image, int width, int height) {
		// Pixels are stored row by row, with scan width equal to the image width.
		int[] pixelsArray = new int[width * height];

		PixelGrabber pg = new PixelGrabber(image, 0, 0, width, height,
				pixelsArray, 0, width);
		try {
			// If interrupted, the error is logged and whatever part of the array was filled is
			// returned.
			pg.grabPixels();
		} catch (InterruptedException e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
		return pixelsArray;
	}

	public static Image deprecatedDecodeImage(int width, int height,
			byte[] encodedArray) throws Exception {
		// The byte count must equal width*height*4; a 2x3 image needs exactly 24 bytes, and any
		// other length throws with both numbers in the message.
		if (width * height * 4 != encodedArray.length) {
			throw new Exception(BaseCoreUtils.join(new String[] {
					Inter.getLocText("EX-Image_stored_is_broken"), ":",
					String.valueOf(width), "*", String.valueOf(height), "*4=",
					String.valueOf(width * height * 4), "!=",
					String.valueOf(encodedArray.length), }));
		}
		int[] pixels = new int[width * height];
		int pos = 0;
		int index = 0;
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				// Masking with 0xff undoes Java's signed bytes, so a stored 0x80 reads as 128 and
				// not -128.
				int red = encodedArray[pos++] & 0x000000ff;
				int green = encodedArray[pos++] & 0x000000ff;
				int blue = encodedArray[pos++] & 0x000000ff;
				int alpha = encodedArray[pos++] & 0x000000ff;

				// Rebuilds the ARGB int; the bytes FF, 00, 10, 80 give 0x80FF0010 again.
				pixels[index++] = (alpha << 24) | (red << 16) | (green << 8) | blue;
			}
		}
		Toolkit tk = Toolkit.getDefaultToolkit();
		// The pixel array is read with offset 0 and scan width equal to the width, matching the
		// row-by-row order built above.
		return tk.createImage(new MemoryImageSource(width, height, pixels, 0,
				width));
	}

	/* ByteArray */

	public static void writeByteArray(XMLPrintWriter writer, byte[] textBytes) {
		// Byte arrays are written as text through XMLEncodeUtils, and readByteArray reverses this
		// with the matching decoder.
		writer.textNode(XMLEncodeUtils.encodeBytesAsString(textBytes));
	}

	public static byte[] readByteArray(XMLableReader reader) {
		return XMLEncodeUtils.decodeStringAsBytes(reader.getElementValue());
	}

	/* Object Read Write */

	// 读
	public static Object readObject(XMLableReader reader) {
		// Without write-back, text that starts with "=" stays a plain String.
		return readObject(reader, false);
	}

	/**
	 * 读取内部类文本
	 */
	public static String elementValue(XMLableReader reader) {
		String text = reader.getElementValue();
		if (text == null) {
			text = "";
		}
		// Null element text becomes ""; line-feed characters are removed, so "a\nb" becomes "ab".
		return text.replaceAll("\\n", "");//过滤回车键
	}

	// 读
	public static Object readObject(XMLableReader reader,
			boolean requireWriteBack) {
		// An element without a "t" attribute is read as a String, which is how values written with
		// no type code come back.
		String type = "String";
		String typeTest = null;
		if ((typeTest = reader.getAttrAsString("t", null)) != null) {
			type = typeTest;
		}

		// No cache is passed, and BaseObjectTokenizer ignores the cache parameter anyway.
		return Object_Tokenizer.tokenizerObject(reader, requireWriteBack, type, null);
	}

	public static Parameter[] readParameters(XMLableReader reader) {
		// Only children named Parameter are collected, in document order; no matching children
		// gives an empty array, not null.
		final List<Parameter> parameterList = new ArrayList<Parameter>();

		reader.readXMLObject(new XMLReadable() {
			public void readXML(XMLableReader reader) {
				if (reader.isChildNode()) {
					String tagName = reader.getTagName();

					if (tagName.equals("Parameter"))
						parameterList.add(readParameter(reader));
				}
			}
		});

		return parameterList.toArray(new Parameter[parameterList.size()]);
	}

	public static Parameter readParameter(XMLableReader reader) {
		// The Parameter reads its own attributes and children from the current element.
		Parameter parameter = new Parameter();
		reader.readXMLObject(parameter);
		return parameter;
	}

	public static StoreProcedureParameter[] readStoreParameters(
			XMLableReader reader) {
		// Same collection rule as readParameters, but each child is read as a
		// StoreProcedureParameter.
		final List<StoreProcedureParameter> parameterList = new ArrayList<StoreProcedureParameter>();

		reader.readXMLObject(new XMLReadable() {
			public void readXML(XMLableReader reader) {
				if (reader.isChildNode()) {
					String tagName = reader.getTagName();

					if (tagName.equals("Parameter"))
						parameterList.add(readStoreParameter(reader));
				}
			}
		});

		return parameterList
				.toArray(new StoreProcedureParameter[parameterList.size()]);
	}

	public static StoreProcedureParameter readStoreParameter(XMLableReader reader) {
		StoreProcedureParameter parameter = new StoreProcedureParameter();
		reader.readXMLObject(parameter);
		return parameter;
	}

	public static void writeParameters(XMLPrintWriter writer,
			Parameter[] parameters) {
		writer.startTAG("Parameters");
		// A null array still writes an empty Parameters element.
		int size = parameters == null ? 0 : parameters.length;

		for (int i = 0; i < size; i++) {
			writeParameter(writer, parameters[i]);
		}

		writer.end();
	}

	public static void writeParameter(XMLPrintWriter writer, Parameter parameter) {
		// Null entries are skipped, so a reader can get back fewer parameters than were in the
		// array.
		if (parameter == null)
			return;

		writer.startTAG("Parameter");
		parameter.writeXML(writer);
		writer.end();
	}

	/* Style */

	/**
	 * readFullStyle
	 * 
	 * @param reader
	 *            读取
	 * @return Style　fullStyle
	 */
	public static Style readFullStyle(XMLableReader reader) {
		String styleName = null;
		// A named style is returned at once; this method then reads none of the element's other
		// attributes or children.
		if ((styleName = reader.getAttrAsString("style_name", null)) != null)
			return NameStyle.getInstance(styleName);

		// Each derive call returns a style that is assigned back to style, so attributes build up
		// one at a time starting from Style.getInstance().
		Style style = Style.getInstance();
		String horizontalAlignment = null;
		if ((horizontalAlignment = reader.getAttrAsString(
				"horizontal_alignment", null)) != null) {
			// A non-numeric value makes Integer.parseInt throw NumberFormatException, which this
			// method does not catch.
			style = style.deriveHorizontalAlignment(Integer
					.parseInt(horizontalAlignment));
		}

		String verticalAlignment = null;
		if ((verticalAlignment = reader.getAttrAsString("vertical_alignment",
				null)) != null) {
			style = style
					.deriveVerticalAlignment(Integer.parseInt(verticalAlignment));
		}

		String textStyle = null;
		if ((textStyle = reader.getAttrAsString("textStyle", null)) != null) {
			style = style.deriveTextStyle(Integer.parseInt(textStyle));
		}

		String verticalText = null;
		if ((verticalText = reader.getAttrAsString("isVerticalText", null)) != null) {
			style = style.deriveVerticalText(Integer.parseInt(verticalText));
		}

		String textDirection = null;
		if ((textDirection = reader.getAttrAsString("textDirection", null)) != null) {
			style = style.deriveTextDirection(Integer.parseInt(textDirection));
		}

		String rotation = null;
		if ((rotation = reader.getAttrAsString("rotation", null)) != null) {
			style = style.deriveRotation(Integer.parseInt(rotation));
		}

		String imageLayout = null;
		if ((imageLayout = reader.getAttrAsString("imageLayout", null)) != null) {
			style = style.deriveImageLayout(Integer.parseInt(imageLayout));
		}

		String paddingLeft = null;
		// For older data the stored value is scaled by 3/4 and rounded, so 10 becomes 7.5 and then
		// 8; the legacy attribute leftIndent is also accepted when paddingLeft is missing.
		if (!reader.getXMLVersion().isAfterREPORT_REFECT_FOR65_4_XML_VERSION()) {
			if ((paddingLeft = reader.getAttrAsString("paddingLeft", null)) != null
					|| (paddingLeft = reader
							.getAttrAsString("leftIndent", null)) != null) {
				style = style.derivePaddingLeft(Math.round(Integer
						.parseInt(paddingLeft) * 3f / 4f));
			}
		} else {
			if ((paddingLeft = reader.getAttrAsString("paddingLeft", null)) != null) {
				style = style.derivePaddingLeft(Integer.parseInt(paddingLeft));
			}
		}

		String paddingRight = null;
		if (!reader.getXMLVersion().isAfterREPORT_REFECT_FOR65_4_XML_VERSION()) {
			// Same rule as the left padding, with rightIndent as the legacy name.
			if ((paddingRight = reader
							.getAttrAsString("paddingRight", null)) != null
					|| (paddingRight = reader.getAttrAsString("rightIndent",
							null)) != null) {
				style = style.derivePaddingRight(Math.round(Integer
						.parseInt(paddingRight) * 3f / 4f));
			}
		} else {
			if ((paddingRight = reader.getAttrAsString("paddingRight", null)) != null) {
				style = style
						.derivePaddingRight(Integer.parseInt(paddingRight));
			}
		}

		String spacingBefore = null;
		// Spacing before, spacing after and line spacing use the same 3/4 rescale for older data,
		// but have no legacy alternate attribute.
		if (!reader.getXMLVersion().isAfterREPORT_REFECT_FOR65_4_XML_VERSION()) {
			if ((spacingBefore = reader.getAttrAsString("spacingBefore", null)) != null) {
				style = style
						.deriveSpacingBefore(Math.round(Integer
								.parseInt(spacingBefore) * 3f / 4f));
			}
		} else {
			if ((spacingBefore = reader.getAttrAsString("spacingBefore", null)) != null) {
				style = style
						.deriveSpacingBefore(Integer.parseInt(spacingBefore));

			}
		}

		String spacingAfter = null;
		if (!reader.getXMLVersion().isAfterREPORT_REFECT_FOR65_4_XML_VERSION()) {
			if ((spacingAfter = reader.getAttrAsString("spacingAfter", null)) != null) {

				style = style.deriveSpacingAfter(Math.round(Integer
						.parseInt(spacingAfter) * 3f / 4f));
			}
		} else {
			if ((spacingAfter = reader.getAttrAsString("spacingAfter", null)) != null) {
				style = style
						.deriveSpacingAfter(Integer.parseInt(spacingAfter));
			}
		}

		String lineSpacing = null;
		if (!reader.getXMLVersion().isAfterREPORT_REFECT_FOR65_4_XML_VERSION()) {
			if ((lineSpacing = reader.getAttrAsString("lineSpacing", null)) != null) {
				style = style.deriveLineSpacing(Math.round(Integer
						.parseInt(lineSpacing) * 3f / 4f));
			}
		} else {
			if ((lineSpacing = reader.getAttrAsString("lineSpacing", null)) != null) {
				style = style.deriveLineSpacing(Integer.parseInt(lineSpacing));
			}
		}

		// Children may replace the style with a Format, font or Background, and each child is then
		// also checked for being a Border element.
		XMLObject xmlObject = new XMLObject(style) {
			public void readXML(XMLableReader reader) {
				if (reader.isChildNode()) {
					String tagName = reader.getTagName();

					if (tagName.equals("Format"))
						obj = ((Style) obj).deriveFormat(readFormat(reader));
					else if (isFRFontTagName(tagName))
						obj = ((Style) obj).deriveFRFont(readFRFont(reader));
					else if (tagName.equals("Background"))
						obj = ((Style) obj)
								.deriveBackground(readBackground(reader));

					// Runs for every child, but readBorderStyle changes the style only when the
					// child is a Border element.
					obj = readBorderStyle(reader, (Style) obj);
				}
			}
		};

		reader.readXMLObject(xmlObject);
		return (Style) xmlObject.getObject();
	}

	public static Style readBorderStyle(XMLableReader reader, Style retStyle) {
		// For any other node the style is returned unchanged, so this can be called on every child
		// without checking the tag first.
		if (reader.isChildNode()
				&& reader.getTagName().equals("Border")) {
			Style style = retStyle;
			XMLObject xmlObject = new XMLObject(style) {
				public void readXML(XMLableReader reader) {
					if (reader.isChildNode()) {
						String tagName = reader.getTagName();

						String str = null;
						// A side element with no style or color attribute gives style 0 and black,
						// the values writeBorderStyle leaves out.
						int bStyle = 0;
						Color bColor = Color.black;
						if (tagName.equals("Top")) {
							if ((str = reader.getAttrAsString("style", null)) != null) {
								bStyle = Integer.parseInt(str);
                            }
							if ((str = reader.getAttrAsString("color", null)) != null) {
								// The int is read with alpha kept, matching the getRGB() value
								// writeBorderStyle stores.
								bColor = new Color(Integer.parseInt(str), true);
                            }
							obj = ((Style) obj).deriveBorderTop(bStyle, bColor);
                        } else if (tagName.equals("Left")) {
							if ((str = reader.getAttrAsString("style", null)) != null) {
								bStyle = Integer.parseInt(str);
                            }
							if ((str = reader.getAttrAsString("color", null)) != null) {
								bColor = new Color(Integer.parseInt(str), true);
                            }
							obj = ((Style) obj).deriveBorderLeft(bStyle, bColor);
                        } else if (tagName.equals("Bottom")) {
							if ((str = reader.getAttrAsString("style", null)) != null) {
								bStyle = Integer.parseInt(str);
                            }
							if ((str = reader.getAttrAsString("color", null)) != null) {
								bColor = new Color(Integer.parseInt(str), true);
                            }
							obj = ((Style) obj).deriveBorderBottom(bStyle, bColor);
                        } else if (tagName.equals("Right")) {
							if ((str = reader.getAttrAsString("style", null)) != null) {
								bStyle = Integer.parseInt(str);
                            }
							if ((str = reader.getAttrAsString("color", null)) != null) {
								bColor = new Color(Integer.parseInt(str), true);
                            }
							obj = ((Style) obj).deriveBorderRight(bStyle, bColor);
						}
					}
				}
			};
			reader.readXMLObject(xmlObject);
			return (Style) xmlObject.getObject();
		}
		return retStyle;
	}

	/* Style -> XMLable */

	public static void writeStyle(XMLPrintWriter writer, Style style) {
		writeStyle(writer, style, false);
	}

	/**
	 * writeStyle
	 * 
	 * @param writer
	 *            Writer
	 * @param style
	 *            Style
	 * @param useRealStyle
	 *            使用真实的样式？
	 */
	public static void writeStyle(XMLPrintWriter writer, Style style,
			boolean useRealStyle) {

		// Without useRealStyle a named style is written only as a reference by name, which
		// readFullStyle turns back into NameStyle.getInstance.
		if (style instanceof NameStyle) {
			if (!useRealStyle) {
				writer.startTAG("Style")
						.attr("style_name", ((NameStyle) style).getName())
						.end();
				return;
			}
			// With useRealStyle the resolved style is written in full, so the name is lost on
			// read.
			style = ((NameStyle) style).getRealStyle();
		}

		writer.startTAG("Style");

		// -1 is left out, so the horizontal alignment attribute is written only when
		// getHorizontalAlignment returns another value.
		if (BaseUtils.getHorizontalAlignment(style) != -1) {
			writer
					.attr("horizontal_alignment", BaseUtils
							.getHorizontalAlignment(style));
		}

		if (style.getVerticalAlignment() != 0) {
			writer.attr("vertical_alignment", style.getVerticalAlignment());
		}

		if (style.getTextStyle() != 0) {
			writer.attr("textStyle", style.getTextStyle());
		}

		// textDirection is only written together with a nonzero vertical-text value.
		if (style.getVerticalText() != 0) {
			writer.attr("isVerticalText", style.getVerticalText()).attr(
					"textDirection", style.getTextDirection());
		}

		if (style.getRotation() != 0) {
			writer.attr("rotation", style.getRotation());
		}

		// Image layout 3 and padding 2 are not written; any other value is.
		if (style.getImageLayout() != 3) {
			writer.attr("imageLayout", style.getImageLayout());
		}

		if (style.getPaddingLeft() != 2) {
			writer.attr("paddingLeft", style.getPaddingLeft());
		}

		if (style.getPaddingRight() != 2) {
			writer.attr("paddingRight", style.getPaddingRight());
		}

		if (style.getFormat() != null) {
			writeFormat(writer, style.getFormat());
		}

		if (style.getFRFont() != null) {
			writeFRFont(writer, style.getFRFont());
		}
		// A background element is always written, with a null background recorded as
		// NullBackground.
		writeBackground(writer, style.getBackground());
		writeBorderStyle(writer, style);
		writer.end();
	}

	public static void writeBorderStyle(XMLPrintWriter writer, Style style) {
		// The Border element is always written; each side inside it appears only when its style is
		// nonzero or its color is not the Color.black instance.
		writer.startTAG("Border");
		if (style.getBorderTop() != 0 || style.getBorderTopColor() != Color.black) {
			writer.startTAG("Top");
			if (style.getBorderTop() != 0) {
				writer.attr("style", style.getBorderTop());
            }
			if (style.getBorderTopColor() != Color.black) {
				writer.attr("color", style.getBorderTopColor().getRGB());
            }
			writer.end();
        }
		if (style.getBorderBottom() != 0 || style.getBorderBottomColor() != Color.black) {
			writer.startTAG("Bottom");
			if (style.getBorderBottom() != 0) {
				writer.attr("style", style.getBorderBottom());
            }
			if (style.getBorderBottomColor() != Color.black) {
				writer.attr("color", style.getBorderBottomColor().getRGB());
            }
			writer.end();
		}
		
		if (style.getBorderLeft() != 0 || style.getBorderLeftColor() != Color.black) {
			writer.startTAG("Left");
			if (style.getBorderLeft() != 0) {
				writer.attr("style", style.getBorderLeft());
            }
			if (style.getBorderLeftColor() != Color.black) {
				writer.attr("color", style.getBorderLeftColor().getRGB());
            }
			writer.end();
		}
		
		if (style.getBorderRight() != 0 || style.getBorderRightColor() != Color.black) {
			writer.startTAG("Right");
			if (style.getBorderRight() != 0) {
				writer.attr("style", style.getBorderRight());
            }
			if (style.getBorderRightColor() != Color.black) {
				writer.attr("color", style.getBorderRightColor().getRGB());
            }
			writer.end();
		}
		writer.end();
	}

	/* Object Read Write */

	// 将对象写成xml格式数据
	public static void writeObject(XMLPrintWriter writer, Object object) {
		// A null object writes nothing, while Primitive.NULL writes an empty O element with
		// t="NULL".
		if (object == null)
			return;

		ObjectXMLWriter objectWriter = Object_XML_Writer_Finder.as(object);
		String type = objectWriter.type();
		String className = objectWriter.className();
		writer.startTAG("O");
		// Writers whose type() or className() returns null or blank leave that attribute out; with
		// no "t", readObject treats the text as a String.
		if (StringUtils.isNotBlank(type)) {
			writer.attr("t", type);
		}
		if (StringUtils.isNotBlank(className)) {
			writer.attr("class", className);
		}
		objectWriter.writeXML(writer);
		writer.end();
	}

	/* JS */

	public static JavaScript readJavaScript(XMLableReader reader) {
		// Returns null when there is no "class" attribute. For data whose version is at most
		// Consts.VERSION, class names under com.fr.report.js are moved to com.fr.base.js before
		// the suffix checks below.
		String className = reader.getAttrAsString("class", null);
		if (className == null) {
			return null;
		}

		// 兼容旧版本中com.fr.report.js包下的js类名
		if (reader.getXMLVersion().getVersion() <= Double
				.parseDouble(Consts.VERSION)
				&& className.startsWith("com.fr.report.js")) {
			// 需要替换包类名
			className = className.replaceAll("com.fr.report.js",
					"com.fr.base.js");
		}

		// Three hyperlink types are created directly from their class-name suffix, with no
		// reflection.
		if (className.endsWith(".WebHyperlink")) {
			WebHyperlink hyp = new WebHyperlink();
			reader.readXMLObject(hyp);
			return hyp;
		} else if (className.endsWith(".EmailHyperlink")) {
			EmailHyperlink email = new EmailHyperlink();
			reader.readXMLObject(email);
			return email;
		} else if (className.endsWith(".ReportletHyperlink")) {
			ReportletHyperlink r = new ReportletHyperlink();
			reader.readXMLObject(r);
			return r;
		} else if (className.endsWith(".ChartHyperlink")) {
			// 图表超链通过ChartHyperXMLCom读取
			ChartHyperXMLCom chs = new ChartHyperXMLCom();
			// Chart hyperlinks are read through ChartHyperXMLCom, and the value it builds is
			// returned instead of the reader object.
			reader.readXMLObject(chs);
			return chs.getResultChartHyper();
		} else {
			return readerJavaScriptInClassName(className, reader);
		}
	}

	// Failures are logged; the result is null if instantiation failed, or the partly read instance
	// if reading failed.
	private static JavaScript readerJavaScriptInClassName(String name, XMLableReader reader) {
		JavaScript js = null;
		try {
			js = (JavaScript) A.A(name)
					.newInstance();
			reader.readXMLObject(js);

		} catch (Exception exc) {
			FRContext.getLogger().error(exc.getMessage(), exc);
		}
		return js;
	}

	/* Submit */

	public static SubmitJob readSubmitJob(XMLableReader reader) {
		String className = reader.getAttrAsString("class", null);
		if (className == null) {
			return null;
		}

		SubmitJob submitJob = null;
		// DMLConfigJob is matched by suffix; other class names go through reflection, and an
		// instance that cannot be created stays null and is not read.
		if (className.endsWith(".DMLConfigJob")) {
			submitJob = new DMLConfigJob();
		} else {
			try {
				submitJob = (SubmitJob) A.A(className)
						.newInstance();
			} catch (Exception e) {
				FRContext.getLogger().error(e.getMessage(), e);
			}
		}

		if (submitJob != null) {
			reader.readXMLObject(submitJob);
		}

		return submitJob;
	}

	public static DMLConfig readDMLConfig(XMLableReader reader) {
		String className = reader.getAttrAsString("class", null);
		if (className == null) {
			return null;
		}

		DMLConfig dmlConfig = null;
		// Same pattern as readSubmitJob, with IntelliDMLConfig as the built-in type.
		if (className.endsWith(".IntelliDMLConfig")) {
			dmlConfig = new IntelliDMLConfig();
		} else {
			try {
				dmlConfig = (DMLConfig) A.A(className)
						.newInstance();
			} catch (Exception e) {
				FRContext.getLogger().error(e.getMessage(), e);
			}
		}

		if (dmlConfig != null) {
			reader.readXMLObject(dmlConfig);
		}

		return dmlConfig;
	}

	/* 对象写出器 */

	public static class ElseAsString extends ObjectXMLWriter {
		private Object ob;

		public ElseAsString (Object ob) {
			this.ob = ob;
		}

		/**
		 * Writes no type code, so the value comes back as a String; the text is escaped with
		 * writeESC and the String branch of the tokenizer reverses it with readESC.
		 */
		public void writeXML(XMLPrintWriter writer) {
			String str = BaseCoreUtils.writeESC(Utils.objectToString(ob));
			writer.textNode(str);
		}
	}

	// Writes toString() of the wrapped value as text; each subclass constructor sets ob to a
	// non-null value from the finder.
	private static abstract class ToString extends ObjectXMLWriter {
		protected Object ob;

		public void writeXML(XMLPrintWriter writer) {
			writer.textNode(ob.toString());
		}
	}

	// BigInteger and BigDecimal use their full type names as codes, which the tokenizer passes to
	// the BigInteger and BigDecimal string constructors.
	private static class BIGI extends ToString {

		BIGI (BigInteger ob) {
			this.ob = ob;
		}

		public String type() {
			return "BigInteger";
		}

	}

	private static class BIGD extends ToString {

		BIGD (BigDecimal ob) {
			this.ob = ob;
		}

		public String type() {
			return "BigDecimal";
		}

	}

	// Dates are stored as epoch milliseconds, e.g. the epoch itself is written as "0".
	private static class DATE extends ObjectXMLWriter {
		private Date d;

		DATE (Date d) {
			this.d = d;
		}

		public String type() {
			return "Date";
		}

		public void writeXML(XMLPrintWriter writer) {
			// 使用毫秒数
			writer.textNode(String.valueOf(d.getTime()));
		}
	}

	// Boxed primitives use one-letter codes (B, I, L, D, F) that the tokenizer matches. For
	// example, Integer 5 is written as <O t="I">5</O> and read back through Integer.valueOf("5").
	private static class BOOLEAN extends ToString {

		BOOLEAN (Boolean ob) {
			this.ob = ob;
		}

		public String type() {
			return "B";
		}

	}

	private static class INTEGER extends ToString {

		INTEGER (Integer ob) {
			this.ob = ob;
		}

		public String type() {
			return "I";
		}

	}

	private static class LONG extends ToString {

		LONG (Long ob) {
			this.ob = ob;
		}

		public String type() {
			return "L";
		}

	}

	private static class DOUBLE extends ToString {

		DOUBLE (Double ob) {
			this.ob = ob;
		}

		public String type() {
			return "D";
		}

	}

	private static class FLOAT extends ToString {

		FLOAT (Float ob) {
			this.ob = ob;
		}

		public String type() {
			return "F";
		}

	}

	// Stored as a nested IM element, which the tokenizer's "Image" branch looks for among the
	// children.
	private static class IMAGE extends ObjectXMLWriter {
		private Image im;

		IMAGE (Image im) {
			this.im = im;
		}

		public String type() {
			return "Image";
		}

		public void writeXML(XMLPrintWriter writer) {
			BaseXMLUtils.writeImage(writer, im);
		}
	}

	// Writes no content; the "NULL" code alone tells the tokenizer to return Primitive.NULL.
	private static class NULL extends ObjectXMLWriter {

		public String type() {
			return "NULL";
		}
	}

	// The null type and class defaults make writeObject leave out both attributes, and the default
	// writeXML writes no content.
	public static abstract class ObjectXMLWriter implements XMLWriter {
		public String type() {
			return null;
		}

		public String className() {
			return null;
		}

		public void writeXML(XMLPrintWriter writer) {
		}
	}

	// Hands the content to the wrapped object's own writeXML, so only the type code and class name
	// are decided here.
	public static abstract class XML extends ObjectXMLWriter {
		protected XMLWriter xml;

		public void writeXML(XMLPrintWriter writer) {
			xml.writeXML(writer);
		}
	}

	// No class name is written, and the tokenizer always reads FARRAY into a new FArray.
	private static class FARRAYXML extends XML {

		public FARRAYXML (FArray xml) {
			this.xml = xml;
		}

		// 跟读的对应起来
		public String type() {
			return "FARRAY";
		}
	}

	private static class WIDGETNAME extends XML {
		public WIDGETNAME (WidgetName xml) {
			this.xml = xml;
		}

		public String type() {
			return "WidgetName";
		}

		/**
		 * The plain WidgetName class is shortened to "WidgetName", which the tokenizer treats as
		 * "create a plain WidgetName"; a subclass writes its full name and is instantiated by that
		 * name on read.
		 */
		public String className() {
			String type = xml.getClass().getName();
			if (type.endsWith(".WidgetName")) {
				return "WidgetName";
			}
			return type;
		}
	}

	private static class FORMULA extends XML {
		FORMULA (Formula xml) {
			this.xml = xml;
		}

		public String type() {
			return "Formula";
		}

		/**
		 * Same shortening as for WidgetName: plain Formula becomes "Formula", subclasses keep
		 * their full class name.
		 */
		public String className() {
			String type = xml.getClass().getName();
			if (type.endsWith(".Formula")) {
				return "Formula";
			}
			return type;
		}
	}

	private static class RESULTFORMULA extends XML {
		RESULTFORMULA (ResultFormula xml) {
			this.xml = xml;
		}

		public String type() {
			return "RFormula";
		}

		/**
		 * Plain ResultFormula is written as "RFormula", the value the tokenizer maps back to new
		 * ResultFormula().
		 */
		public String className() {
			String type = xml.getClass().getName();
			if (type.endsWith(".ResultFormula")) {
				return "RFormula";
			}
			return type;
		}
	}

	// No class name is written; the tokenizer reads the "Parameter" code into a new Parameter.
	private static class PARA extends XML {
		PARA (Parameter xml) {
			this.xml = xml;
		}

		public String type() {
			return "Parameter";
		}
	}

	public static class BaseObjectXMLWriterFinder implements ObjectXMLWriterFinder {
		/**
		 * 为指定对象选择对应的写出器
		 * 
		 * @param object
		 *            给定对象
		 * @return 写出指定对象的XMLABLE
		 */
		public ObjectXMLWriter as(Object object) {
			// Checks are made in order and the first match wins: ResultFormula is tested before
			// Formula, so an object that is both gets the RFormula writer, and anything unmatched
			// is written as escaped text with no type code.
			if (object == null || object == Primitive.NULL) {
				return new NULL();
			} else if (object instanceof Boolean) {
				return new BOOLEAN((Boolean) object);
			} else if (object instanceof Integer) {
				return new INTEGER((Integer) object);
			} else if (object instanceof Long) {
				return new LONG((Long) object);
			} else if (object instanceof Double) {
				return new DOUBLE((Double) object);
			} else if (object instanceof Float) {
				return new FLOAT((Float) object);
			} else if (object instanceof BigInteger) {
				return new BIGI((BigInteger) object);
			} else if (object instanceof BigDecimal) {
				return new BIGD((BigDecimal) object);
			} else if (object instanceof Date) {
				return new DATE((Date) object);
			} else if (object instanceof Image) {
				return new IMAGE((Image) object);
			} else if (object instanceof FArray) {
				// 数组对象
				return new FARRAYXML((FArray) object);
			} else if (object instanceof ResultFormula) {
				// RFormula
				return new RESULTFORMULA((ResultFormula) object);
			} else if (object instanceof Formula) {
				// Formula
				return new FORMULA((Formula) object);
			} else if (object instanceof Parameter) {
				// 参数
				return new PARA((Parameter) object);
			} else if (object instanceof WidgetName) {
				// 控件名
				return new WIDGETNAME((WidgetName) object);
			} else {
				return new ElseAsString(object);
			}
		}
	}

	// Turns a "t" type code and the current element back into a value; long names such as Double
	// and Boolean are accepted next to the one-letter codes, and an unknown code gives null.
	public static class BaseObjectTokenizer implements ObjectTokenizer {
		/** BASE_LEVEL*/
		private static final int BASE_LEVEL =  1;

		public BaseObjectTokenizer() {
		}

		/**
		 * 级别
		 * @return 级别
		 */
		public int getLevelValue() {
			// The fixed level 1 is returned by every instance of this tokenizer.
			return BASE_LEVEL;
		}

		/**
		 * 读取Object
		 * @param reader  xml读取类
		 * @param requireWriteBack 是否需要把动态数组的选中写回去
		 * @param type 类型
		 * @param cache 缓存
		 * @return 返回读取的对象
		 */
		public Object tokenizerObject(XMLableReader reader, boolean requireWriteBack,  String type,ThreadLocal cache) {
			// Primitive.NULL is returned instead of null so the caller can tell an explicit null
			// value from an unknown type code.
			if ("NULL".equals(type)) {
				return Primitive.NULL;
			} else if (StringUtils.isBlank(type) || "S".equals(type) || "String".equals(type)) {
				String s = "";
				try {
					// A failure while unescaping is logged and the value falls back to "".
					s = BaseCoreUtils.readESC(elementValue(reader));
				} catch (Exception e) {
					FRContext.getLogger().error(e.getMessage(), e);
				}
				// With write-back on, "=A1" becomes a Formula, while "=" and "==", made only of
				// equals signs, stay Strings.
				if (requireWriteBack && s != null && s.startsWith("=") && !s.matches("^[\\=]+$")) {//=和==作为字符串处理
					Formula formula = new Formula(s);
					return formula;
				}
				return s;
			} else if ("D".equals(type) || "Double".equals(type)) {
				try {
					// A bad number is logged and read as 0.0; the other numeric branches below do
					// not catch parse errors, so their NumberFormatException reaches the caller.
					return Double.valueOf(elementValue(reader));
				} catch (NumberFormatException e) {
					FRContext.getLogger().error(e.getMessage(), e);
					return new Double(0);
				}
			} else if ("B".equals(type) || "Boolean".equals(type)) {
				return Boolean.valueOf(elementValue(reader));
			} else if ("I".equals(type) || "Inteter".equals(type)) {
				return Integer.valueOf(elementValue(reader));
			} else if ("L".equals(type) || "Long".equals(type)) {
				return Long.valueOf(elementValue(reader));
			} else if ("F".equals(type) || "Float".equals(type)) {
				return Float.valueOf(elementValue(reader));
			} else if ("BigInteger".equals(type)) {
				return new BigInteger(elementValue(reader));
			} else if ("BigDecimal".equals(type)) {
				return new BigDecimal(elementValue(reader));
			} else if ("Date".equals(type)) {
				Date date = DateUtils.object2Date(elementValue(reader), true);
				return date;
			} else if ("FARRAY".equals(type)) {// 数组对象
				FArray array = new FArray();
				// The FArray fills itself from the element, and the value returned by
				// readXMLObject is used as the result.
				return reader.readXMLObject(array);
			} else if ("RFormula".equals(type)) {
				// RFormula
				String rformulaName = reader.getAttrAsString("class", null);
				ResultFormula rformula = null;

				// A missing class, or the short form "RFormula", gives a plain ResultFormula; if
				// creating a named class fails, the error is logged and a plain instance is read
				// instead.
				if (rformulaName != null && !"RFormula".equals(rformulaName)) {
					try {
						rformula = (ResultFormula) A.A(rformulaName).newInstance();
					} catch (Exception e) {
						rformula = new ResultFormula();
						FRContext.getLogger().error(e.getMessage(), e);
					}
				} else {
					rformula = new ResultFormula();
				}

				reader.readXMLObject(rformula);
				return rformula;
			} else if ("Formula".equals(type)) {
				// Formula
				String formulaName = reader.getAttrAsString("class", null);
				Formula formula = null;

				// Same fallback rule as RFormula, using "Formula" as the short form.
				if (formulaName != null && !"Formula".equals(formulaName)) {
					try {
						formula = (Formula) A.A(formulaName).newInstance();
					} catch (Exception e) {
						formula = new Formula();
						FRContext.getLogger().error(e.getMessage(), e);
					}
				} else {
					formula = new Formula();
				}

				reader.readXMLObject(formula);
				return formula;
			} else if ("WidgetName".equals(type)) {
				// WidgetName
				String widgetNameStr = reader.getAttrAsString("class", null);
				WidgetName widgetName = null;
				// Same fallback rule, using "WidgetName" as the short form.
				if (widgetNameStr != null && !"WidgetName".equals(widgetNameStr)) {
					try {
						widgetName = (WidgetName) A.A(widgetNameStr).newInstance();
					} catch (Exception e) {
						widgetName = new WidgetName();
						FRContext.getLogger().error(e.getMessage(), e);
					}
				} else {
					widgetName = new WidgetName();
				}
				reader.readXMLObject(widgetName);
				return widgetName;
			} else if ("Image".equals(type)) {
				// Takes the image from an IM child (PNG) or a legacy Image child (raw pixels);
				// with neither, the result is null.
				XMLObject xmlObj = new XMLObject(null){
					public void  readXML(XMLableReader reader) {
						if (reader.isChildNode()) {
							if (reader.getTagName().equals("IM")) {
								obj = BaseXMLUtils.readImage(reader);
							} else if ("Image".equals(reader.getTagName())) {
								obj = BaseXMLUtils.deprecatedReadImage(reader);
							}
						}
					}
				};
				reader.readXMLObject(xmlObj);
				return xmlObj.getObject();
			} else if ("Parameter".equals(type)) {
				return BaseXMLUtils.readParameter(reader);
			} else if ("Attachment".equals(type)) {
				// The element text is handed to AttachmentSource.getAttachment.
				return AttachmentSource.getAttachment(elementValue(reader));
			} else if ("Encrypt".equals(type)) {
				// The element text is wrapped in a Decrypt together with a fixed second argument.
				return new Decrypt(elementValue(reader), "655");
			} else if ("PCOBJ".equals(type)) {
				XMLObject xmlObj = new XMLObject(null){
					public void readXML(XMLableReader reader) {
						if (reader.isChildNode()) {
							if (reader.getTagName().equals("PCOBJ")) {
								// Only a child named PCOBJ is read, into a new PageCalObj; without
								// one the result is null.
								obj = reader.readXMLObject(new PageCalObj(null));
							}
						}
					}
				};
				reader.readXMLObject(xmlObj);
				return xmlObj.getObject();
			} else if("XMLable".equals(type)) {
				String className1 = null;
				XMLable xmlableObject = null;
				// A missing "class" attribute gives null; a failure is logged and may leave a
				// partly read object or null.
				if ((className1 = reader.getAttrAsString("class", null)) != null) {
					try {
						xmlableObject = (XMLable) A.A(className1).newInstance();
						reader.readXMLObject(xmlableObject);
					} catch (Exception e) {
						FRContext.getLogger().error(e.getMessage(), e);
					}
				}
				return xmlableObject;
			} else {
				return null;
			}
		}
	}
	
	// Implementations map a value to the ObjectXMLWriter that writes it; BaseObjectXMLWriterFinder
	// is the one installed by default.
	public static interface ObjectXMLWriterFinder {
		public ObjectXMLWriter as(Object obj);//为指定对象选择对应的写出器
	}
	
	// Cache key for getImage that compares the wrapped images by content, not by reference.
	private static class ImageBoxB {
		private Image image;
		
		private ImageBoxB(Image image) {
			this.image = image;
		}
		
		public int hashCode() {
			// Every box has the same hash code, so map lookups rely entirely on equals.
			return 1;
		}
		
		public boolean equals(Object obj) {
			
			if(obj == this) {
				return true;
			}
			
			if(!(obj instanceof ImageBoxB)) {
				return false;
			}
			
			ImageBoxB object = (ImageBoxB) obj;
			
			// Two boxes are equal when ComparatorUtils.imageEquals reports their images equal.
			return ComparatorUtils.imageEquals(this.image, object.image);
			
		}
	}
	
	// Implementations rebuild a value from a type code and the current element;
	// BaseObjectTokenizer is the one installed by default.
	public static interface ObjectTokenizer {
		Object tokenizerObject(XMLableReader reader, boolean requireWriteBack, String type, ThreadLocal cache);
		int getLevelValue();   //获取ObjectTokenizer的级别
	}

	// Shared image cache used only through the synchronized getImage, mapping each content-keyed
	// box to the first image seen with that content.
	private static Map initializeStyle = new WeakHashMap();//缓存imagebox
}
