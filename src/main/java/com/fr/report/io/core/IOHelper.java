/*
 * Builds CSS declaration strings from fonts and border settings, and loads a workbook from a
 * stream read through an Env. createCSSFont and createCSSBorder only concatenate text and keep no
 * state. generateObjectByStream reads the named resource and resolves a class by name into the
 * static resultWorkBookIOClass field on first use. Only when the requested type equals that class
 * does it parse the stream into a PageRWorkBook; otherwise it returns null.
 */
package com.fr.report.io.core;

import com.fr.base.FRFont;
import com.fr.base.Inter;
import com.fr.base.dav.Env;
import com.fr.log.FRLogManager;
import com.fr.report.PageRWorkBook;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Font;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class IOHelper {
	
	/**
	 * Filled by generateObjectByStream on its first call through loadClass, then reused by every
	 * later call in the same class loader.
	 */
	static Class resultWorkBookIOClass;
	
	/**
	 * No instances; every member is static.
	 */
	private IOHelper(){
    }
    
    /**
     * A null font gives an empty string. A plain Font yields only family, size, bold and italic,
     * e.g. bold 12pt Arial gives "font-family:Arial;font-size:12pt;font-weight:bold;". Colour,
     * decoration and variant are added only for an FRFont.
     */
    public static String createCSSFont(Font f){        
        if(f == null){
            return "";
        }                
        StringBuffer sb = new StringBuffer();                
        //font-family: serif;   
        sb.append("font-family:").append(f.getName()).append(';');        
        //font-size: 10pt;   
        sb.append("font-size:").append(f.getSize()).append("pt;");        
        //font-weight: bold;   
        if(f.isBold()){
            sb.append("font-weight:bold;");
        }        
        //font-style: italic;   
        if(f.isItalic()){
            sb.append("font-style:italic;");
        }
        if(f instanceof FRFont){
            FRFont rFont = (FRFont)f;        
            //color:#CC9900;   
            sb.append("color:").append(Utils.javaColorToCSSColor(rFont.getForeground())).append(';');
            //text-decoration: none;   
            sb.append("text-decoration:");
            // Any non-zero underline style counts as underline. With strikethrough plus underline
            // the value is " line-through  underline"; with neither it is " none".
            if(rFont.isStrikethrough() || rFont.getUnderline() != 0){
                if(rFont.isStrikethrough()){
                    sb.append(" line-through ");
                }
                if(rFont.getUnderline() != 0){
                    sb.append(" underline");
                }
            }
            else{
                sb.append(" none");
            }
            sb.append(';');
            //    font-variant: small-caps;   
            if(rFont.isSubscript() || rFont.isSuperscript()){
                sb.append("font-variant:small-caps;");
            }        
        }

        return sb.toString();        
    }
    
    /**
     * Converts the colour to CSS text, then delegates to the String overload.
     */
    public static String createCSSBorder(
    		int position,
    		int lineStyle,
    		Color c){
    	return createCSSBorder(position, lineStyle, Utils.javaColorToCSSColor(c));
    }
    
    /**
     * Position 1 is top, 2 left, 3 bottom, 4 right; any other value keeps the bare "border"
     * prefix, so the rules apply to all sides. For example, position 3, style 6 and "#000" give
     * "border-bottom-color:#000;border-bottom-style:double;border-bottom-width:2px;". An unlisted
     * style emits only the colour declaration.
     */
    public static String createCSSBorder(
    		int position,
    		int lineStyle,
    		String colorCss){
    	StringBuffer sb = new StringBuffer();
    	String preStr = "border";
    	if(position == 1){
    		preStr += "-top";
    	}
    	else if(position == 4){
    		preStr += "-right";
    	}
    	else if(position == 3){
    		preStr += "-bottom";
    	}
    	else if(position == 2){
    		preStr += "-left";
    	}
    	sb.append(preStr).append("-color:").append(colorCss).append(';');
    	
    	// Style 0 is written as solid but 0px wide, so nothing is drawn.
    	if(lineStyle == 0){
    		sb.append(preStr).append("-style:solid;");
    		sb.append(preStr).append("-width:0px;");
    	}
    	else if(lineStyle == 1){
    		sb.append(preStr).append("-style:solid;");
    		sb.append(preStr).append("-width:1px;");
    	}
    	else if(lineStyle == 2){
    		sb.append(preStr).append("-style:solid;");
    		sb.append(preStr).append("-width:2px;");
    	}
    	else if(lineStyle == 6){
    		sb.append(preStr).append("-style:double;");
    		sb.append(preStr).append("-width:2px;");
    	}
    	else if(lineStyle == 3 ||
    			lineStyle == 4 ||
    			lineStyle == 14){
    		sb.append(preStr).append("-style:dashed;");
    		sb.append(preStr).append("-width:1px;");
    	}
    	else if(lineStyle == 5){
    		sb.append(preStr).append("-style:solid;");
    		sb.append(preStr).append("-width:3px;");
    	}
    	else if(lineStyle == 7){
    		sb.append(preStr).append("-style:dotted;");
    		sb.append(preStr).append("-width:1px;");
    	}
    	else if(lineStyle == 8||
    			lineStyle == 10||
    			lineStyle == 12 ||
    			lineStyle == 13){
    		sb.append(preStr).append("-style:dashed;");
    		sb.append(preStr).append("-width:2px;");
    	}
    	else if(lineStyle == 9 ||
    			lineStyle == 11){
    		sb.append(preStr).append("-style:dotted;");
    		sb.append(preStr).append("-width:2px;");
    	}
    	
    	return sb.toString();
    	
    }
        
	/**
	 * 通过输入流生成对象
	 * @param env           数据结构环境
	 * @param watermarkPath 系列文件的路径
	 * @param type             类型
	 * @return 生成的结果对象数据
	 */
    public static Object generateObjectByStream(Env env, String watermarkPath, Class type){
    	// Uses "reportlets" as the separator argument passed to readBean.
    	return generateObjectByStream(env, "reportlets", watermarkPath, type);
    }
	
    /**
     * 通过输入流生成对象
     * @param env           数据结构环境
     * @param watermarkPath 系列文件的路径
     *
     * @param type             类型
     * @return 生成的结果对象数据
     */
    public static Object generateObjectByStream(Env env, String separator, String watermarkPath, Class type){
        Object ret = null;
        InputStream input = null;
        try{
            // A null stream means the resource was not found. The FileNotFoundException thrown
            // here is caught below and wrapped like any other failure.
            input = env.readBean(watermarkPath, separator);
            if(input == null){
                throw new FileNotFoundException(Inter.getLocText("Cannot_Found_Template_File") + ":" + watermarkPath);
            }
            if(resultWorkBookIOClass == null){
            	resultWorkBookIOClass = loadClass("com.fr.report.io.ResultWorkBookIO");
            }
            // Any other requested type leaves ret null, so the caller gets null even though the
            // resource was found.
            if(resultWorkBookIOClass.equals(type)){
                ret = new PageRWorkBook();
                ((PageRWorkBook)ret).readStream(input);
            }

            input.close();
   
        }
        catch(Exception e){
            // Every failure leaves as the exception built by FRLogManager. It must be unchecked,
            // since the method declares no throws.
            throw FRLogManager.createLogPackedException(e);
        }
        finally{
            // Runs on both success and failure, so the resource-read end is always declared.
            FRLogManager.declareResourceReadEnd();
        }
        return ret;
    }
    
    /**
     * A missing class becomes a NoClassDefFoundError with the ClassNotFoundException kept as its
     * cause.
     */
    static Class loadClass(String className){
    	try{
    		return Class.forName(className);
    	}
    	catch(ClassNotFoundException e){
    		throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    	}
    }

}
