/*
 * Writes a tag and its rich-text content as HTML to a PrintWriter. writeRichHtml prints the
 * opening tag with its class, style and attribute text, then each child Html, the closing tag, and
 * finally any following sibling Html items. writeHtml runs the inherited output and then asks a
 * WebUtils.WebPrintWriter to check its rich-text state.
 */
package com.fr.base.core.html;

import com.fr.base.CodeUtils;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class RichTag extends Tag {

	public RichTag(String tagName) {
		super(tagName);
	}
	
	/**
	 * With a null tagName only the children are written, with no wrapping element. Both lists must
	 * hold Html objects, and a null list counts as empty.
	 */
	public void writeRichHtml(String tagName, List content, List others, PrintWriter w){
		if(tagName == null){
			int contentSize = (content == null)?0:content.size(); 
			for(int i = 0; i < contentSize; i++){
				((Html)content.get(i)).writeHtml(w);
			}
		}else{	
			w.write('<' + tagName);
			w.write(classBuffer().toString());
			// Both private builders get null here, so each returns an empty buffer and only
			// classBuffer() adds text to the opening tag.
			w.write(styleBuffer(null).toString());
			w.write(attributeBuffer(null).toString());
			//col可以是单标签.
			if(tagName.equalsIgnoreCase("COL") && (content == null || content.size() == 0)){
				//单标签的结尾
				w.write(" />");
				if (others != null) {
					for (int i = 0; i < others.size(); i++) {
						((Html) others.get(i)).writeHtml(w);
					}
				}
				return;	
			}
			
			w.write(">");
			
			int contentSize = (content == null)?0:content.size(); 
			for(int i = 0; i < contentSize; i++){
				((Html)content.get(i)).writeHtml(w);
			}
					
			w.write("</" + tagName + '>');
			
			// Items in others are written after the closing tag, so they are siblings of this
			// element, not children.
			if (others != null) {
				int size = others.size();
				for (int i = 0; i < size; i++) {
					((Html) others.get(i)).writeHtml(w);
				}
			} 
		}
	}
	
	/**
	 * Joins the elements with single spaces and no trailing space, e.g. [a, b, c] gives "a b c";
	 * null or empty input gives an empty buffer.
	 */
	public StringBuffer getClassList(List elements){
		StringBuffer buffer = new StringBuffer();
		if(elements != null && elements.size() > 0){
			int my_size = elements.size();
			for(int i = 0; i < my_size - 1; i ++){
				buffer.append(elements.get(i));
				buffer.append(' ');				
			}
			buffer.append(elements.get(my_size - 1));			
		}
		return buffer;
	}
	
	//重写writeHtml,添加将内容实际写到HTML流中时,检查富文本的状态
	public void writeHtml(PrintWriter w){
		super.writeHtml(w);
		if (w instanceof WebUtils.WebPrintWriter) {
			((WebUtils.WebPrintWriter)w).checkRich();
		}
	}
	
	private StringBuffer styleBuffer(Map eleStyles){
		StringBuffer buffer = new StringBuffer();
		if(eleStyles != null){
			StringBuffer sb = new StringBuffer(); 
			for (Iterator styleIt = eleStyles.entrySet().iterator(); styleIt.hasNext();) {
				Map.Entry ent = (Entry) styleIt.next();
				// A map {color=red} yields ' style="color:red;"'; an empty map writes no style
				// attribute at all.
				sb.append(ent.getKey()).append(':').append(ent.getValue()).append(';');
			}
			if (sb.length() > 0) {
				buffer.append(" style=\"").append(sb).append('"');
			}
		}
		return buffer;
	}
	
	private StringBuffer attributeBuffer(Map eleAttrs){
		StringBuffer buffer = new StringBuffer();
		if(eleAttrs != null){
			for (Iterator attrIt = eleAttrs.entrySet().iterator(); attrIt.hasNext();) {
				Map.Entry ent = (Entry) attrIt.next();
				// Only the value is HTML-encoded, not the key, and every value must be non-null
				// because toString is called on it.
				buffer.append(' ').append(ent.getKey()).append("=\"").append(
						CodeUtils.attributeHtmlEncode(ent.getValue().toString())).append('"');
			}
		}
		return buffer;
	}
}
