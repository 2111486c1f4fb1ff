/*
 * Toggle button for a tree node that expands or collapses its child rows. The constructor builds a
 * hidden "afterinit" listener. Its single parameter is a formula bound to $$son_range_indexlist,
 * and its script copies that value into options.sonarray and then calls _node_init. The relative
 * index accessors read and replace that parameter. getListener and getListenerSize add this
 * listener to the user's listeners, and createListeners sends it to the page. The initial expanded
 * flag is written to the JSON config and the XML only when it is true.
 */
package com.fr.report.web.button.form;

import com.fr.base.ArrayUtils;
import com.fr.base.Formula;
import com.fr.base.Parameter;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.list.IntList;
import com.fr.base.js.JavaScriptImpl;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.form.event.DefaultListener;
import com.fr.form.event.Listener;
import com.fr.form.ui.Button;
import com.fr.script.Calculator;
import com.fr.web.Repository;

/**
 * 树形单元的一个显示折叠节点
 */
public class TreeNodeToogleButton extends Button {

    //初始是否展开
	private boolean initExpanded = false;
	
	//初始化时执行的默认监听
	private Listener default_listener;
	
	//这个哥们只是用来记录索引list的容器
	private static final String SON_RANGE_INDEXLIST = "$$son_range_indexlist_container";
	
	public TreeNodeToogleButton() {
		// The script reads the value through the container parameter name, so the parameter built
		// below must keep exactly that name.
		JavaScriptImpl jsi = new JavaScriptImpl("this.options.sonarray = $$son_range_indexlist_container;this._node_init();");
	    
		Parameter pt = new Parameter(SON_RANGE_INDEXLIST, new Formula("=$$son_range_indexlist"));
		jsi.setParameters(new Parameter[] {pt});
		default_listener = new DefaultListener("afterinit", jsi);
	}

	/**
	 * 展开标记
	 * 
	 * @return  true为展开,false为折叠
	 * 
	 */
	public boolean isInitExpanded() {
		return initExpanded;
	}

	/**
	 * 折叠展开控制
	 * 
	 * @param initExpanded  true为展开,false为折叠
	 * 
	 */
	public void setInitExpanded(boolean initExpanded) {
		this.initExpanded = initExpanded;
	}
	
	public String getXType() {
		return "treenode";
	}

	/**
	 * 得到子节点的相对位置索引list
	 *
	 * @return	IndexList
	 */
	public IntList getRelativeIndexList() {
		// Only the first parameter of the default listener is read. If it is still a formula, its
		// computed result is used, and anything other than an IntList gives null.
		Parameter[] ps = default_listener.getAction().getParameters();
		if(ps.length > 0){
			Object obj = ps[0].getValue();
			if(obj instanceof Formula){
				obj = ((Formula)obj).getResult();
			}
			if(obj instanceof IntList) {
				return (IntList)obj;
			}
		}
		
		return null;
	}

	
	/**
	 * 设置子节点相对位置索引list
	 * @param list indexlist
	 */
	public void setRelativeIndexList(IntList list) {
		// The list is stored only when the first parameter currently holds or computes an IntList.
		// Otherwise the call does nothing. The new list replaces the formula, so later reads
		// return it directly.
		Parameter[] ps = default_listener.getAction().getParameters();
		if(ps.length > 0){
			Object obj = ps[0].getValue();
			if(obj instanceof Formula){
				obj = ((Formula)obj).getResult();
			}
			if(obj instanceof IntList) {
				ps[0].setValue(list);
			}
		}
	}
	
	public Listener getListener(int idx) {
		// Index 0 is always the built-in listener, and user listeners move up by one: index 1 maps
		// to the parent's index 0.
		if(idx == 0){
			return default_listener;
		}
		
		return super.getListener(idx - 1);
	}

	public int getListenerSize() {
		return super.getListenerSize() + 1;
	}

	public Listener[] createListeners(Repository repo) {
		// Here the built-in listener is appended after the inherited listeners rather than placed
		// first.
		return (Listener[]) ArrayUtils.addAll(super.createListeners(repo),
				new Listener[] {default_listener });
	}

	/**
	 * Create JSONObject config.
	 * 
	 * @param ob
	 *            the object
	 * @param repo
	 *            the repository
	 * @return the JSONObject
	 */
	public JSONObject createJSONConfig(Object ob, Repository repo, Calculator cal) throws JSONException {
		JSONObject jo = super.createJSONConfig(ob, repo, cal);
		// The "expand" key is added only for true, so a collapsed node leaves it out of the config
		// entirely.
		if (initExpanded) {
			jo.put("expand", this.isInitExpanded());
		}
		return jo;
	}

	/**
	 * 读取xml
	 * 
	 * @param reader
	 *            XML读取器
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			String value = null;
			if (tagName.equals("InitExpanded") && (value = reader.getElementValue()) != null) {
				// Boolean parsing gives true only for "true", ignoring case, so any other text
				// leaves the node collapsed.
				this.setInitExpanded(new Boolean(value).booleanValue());
			}
		}
	}

	/**
	 * 输出XML.
	 * 
	 * @param writer
	 *            xml输出流
	 */
	public void writeXML(com.fr.base.xml.XMLPrintWriter writer) {
		super.writeXML(writer);
		// Only true is written, which matches readXML: a missing tag reads back as the default
		// false.
		if (isInitExpanded()) {
			writer.startTAG("InitExpanded").textNode(String.valueOf(this.isInitExpanded())).end();
		}
	}

	/**
	 * 判断是否相等
	 * 
	 * @param obj
	 *            要比较的对象
	 * @return 全等返回true，否则返回false
	 */
	public boolean equals(Object obj) {
		if(obj == null || !(obj instanceof TreeNodeToogleButton)) {
			return false;
		}
	
		TreeNodeToogleButton stb = (TreeNodeToogleButton)obj;
		return super.equals(obj) && this.initExpanded == stb.initExpanded;
	}
	
	/**
	 * 克隆<br>
	 * @return 克隆后的对象
	 */
	public Object clone() throws CloneNotSupportedException {
		TreeNodeToogleButton tree = (TreeNodeToogleButton) super.clone();
		// The listener is cloned as well, so setRelativeIndexList on the clone does not change
		// this node's parameter.
		tree.default_listener = (Listener)this.default_listener.clone();
		return tree;
	}


}
