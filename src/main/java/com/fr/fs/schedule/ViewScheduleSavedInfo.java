/*
 * Keeps parallel lists of parameter maps and generated file names, where index i of each list
 * belongs together, plus an optional parameter array. It reads and writes all of these as XML.
 * Lookups pick the file whose map agrees with the given parameter values and whose name ends in a
 * given suffix such as .cpr, .xls, .doc or .pdf.
 */
package com.fr.fs.schedule;

import com.fr.base.ArrayUtils;
import com.fr.base.Parameter;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.util.ListMap;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLFileReader;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 计划任务配置信息
 */
public class ViewScheduleSavedInfo implements Serializable, Cloneable, XMLWriter, XMLFileReader, XMLReadable{
	
	/**
	 * addMapTemplateFileName keeps mapList and templateFileNameList the same length. readXML
	 * appends to each list independently, so the pairing then depends on the XML content.
	 */
	private List mapList = new ArrayList();
	private List templateFileNameList = new ArrayList();
	private Parameter[] fArrayParameters = null;

	public Parameter[] getFArrayParameters() {
		return fArrayParameters;
	}

	public void setFArrayParameters(Parameter[] parameters) {
		fArrayParameters = parameters;
	}
	
	public void addMapTemplateFileName(Map paraMap, String TemplateFileName){
		// Null arguments add nothing, which keeps the two lists aligned.
		if(paraMap==null || TemplateFileName==null){
			return;
		}
		mapList.add(paraMap);
		templateFileNameList.add(TemplateFileName);
	}
	
	public boolean containTemplateFileName(String tempfileName){
		return templateFileNameList.contains(tempfileName);
	}
	
	public String getTemplateFileName(Map pamap){
		return getFileName(pamap, ".cpr");
	}
	
	public String getFileName(Map pamap, String suffix) {
		// An empty map skips matching and returns the first name ending in the suffix.
		if (pamap.size() < 1) {
			return getSingleFileName(suffix);
		}
		//取出Map的所有参数名字
		String[] parasNameArray = paraName(pamap);
		
		int listSize = mapList.size();
		for (int i = 0; i < listSize; i++) {
			Map tempMap = (Map)mapList.get(i);
			boolean f = true;
			// A stored map conflicts only where it holds a non-null value for a key that differs
			// from the given value. Keys missing or null in the stored map count as matching; for
			// example, stored {a=1} matches given {a=1, b=2}.
			for (int para_i = 0, len = pamap.size(); para_i < len; para_i++) {
				Object pa_value = tempMap.get(parasNameArray[para_i]);
				if (tempMap.get(parasNameArray[para_i]) != null && !ComparatorUtils.equals(pa_value, pamap.get(parasNameArray[para_i]))) {
					f = false;
					break;
				}
			}
			// The first index that both matches and has the suffix wins; no match yields an empty
			// string.
			if ( f && ((String)templateFileNameList.get(i)).endsWith(suffix)) {
				return (String)templateFileNameList.get(i);
			}
		}
		return "";
	}
	
	/**
	 * Copies the key set into an array, casting each key to String, so a non-String key throws
	 * ClassCastException.
	 */
	private String[] paraName(Map pamap) {
		Set keys = pamap.keySet();
		String[] parasNameArray = new String[keys.size()];
		Iterator it = keys.iterator();
		int index = 0;
		while (it.hasNext()) {
			parasNameArray[index] = (String)it.next();
			index++;
		}
		return parasNameArray;
	}
	
	public String getSingleFileName(String suffix) {
		int size = templateFileNameList.size();
		for (int i = 0; i < size; i++) {
			if (templateFileNameList.get(i).toString().endsWith(suffix)) {
				return templateFileNameList.get(i).toString();
			}
		}
		return "";
	}
	
	public String getExcelName(Map pamap) {
		return getFileName(pamap, ".xls");
	}
	
	public String getWordName(Map pamap) {
		return getFileName(pamap, ".doc");
	}
	
	public String getPDFName(Map pamap) {
		return getFileName(pamap, ".pdf");
	}
	
	/**
	 * 生成参数的名字数组。
	 */
	public String[] getParameterNames() {
		List areaList = new ArrayList();
		// Names come from the first map only; an empty mapList makes get(0) throw
		// IndexOutOfBoundsException.
		Map firstMap = (Map)mapList.get(0);
		Iterator it = firstMap.keySet().iterator();
		while (it.hasNext()) {
			areaList.add(""+it.next());
		}
		String[] temp = new String[areaList.size()];
		areaList.toArray(temp);
		return temp;
	}
	
	/**
	 * 返回key对应的所有values.
	 */
	public Object[] getParameterValues(String key) {
		List areaList = new ArrayList();
		for (int i = 0, size = mapList.size(); i < size; i++) {
			Map tempMap = (Map)mapList.get(i);
			// Yields one value per map in list order, with null where a map lacks the key.
			areaList.add(tempMap.get(key));
		} 
		Object[] temp = new Object[areaList.size()];
		areaList.toArray(temp);
		return temp;
	}
	
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("Map".equals(tagName)) {
				// The map is added to mapList before its entries are read, then filled in by the
				// nested readers.
				final ListMap tmpMap = new ListMap();
				mapList.add(tmpMap);
				reader.readXMLObject(new XMLReadable(){

					@Override
					public void readXML(XMLableReader reader) {
						if (reader.isChildNode()) {
							if ("MapKV".equals(reader.getTagName())) {
								final String keyObj = reader.getAttrAsString("key", null);
								// MapKV elements without a key attribute are skipped.
								if (keyObj == null) {
									return;
								}
								reader.readXMLObject(new XMLReadable(){
                                                                    public void readXML(XMLableReader reader) {
									if (reader.isChildNode()) {
										// Each O child of a MapKV is read as its value; if there
										// are several, the last one overwrites the others.
										if ("O".equals(reader.getTagName())) {
											Object valueObj = BaseXMLUtils.readObject(reader);
											tmpMap.put(keyObj, valueObj);
										}
									}
								    }
								});
							}
						}
					}
				});
			} else if("TemplateFileName".equals(tagName)){
				String tempName = reader.getElementValue();
				if(tempName != null){
					templateFileNameList.add(tempName);
				}
			} else if ("Parameters".equals(tagName)) {
			    setFArrayParameters(BaseXMLUtils.readParameters(reader));
			}
		}
	}
	
	public  Object readFileContent(XMLableReader reader) {
		// Reads into a new instance, leaving this one unchanged.
		ViewScheduleSavedInfo info =new ViewScheduleSavedInfo();
		reader.readXMLObject(info);
		return info;
	}
	
	public Object errorHandler() {
		return new ViewScheduleSavedInfo();
	}
	
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("ViewScheduleSavedInfo");
		for (int i = 0; i < mapList.size(); i++) {
			Map map = (Map)mapList.get(i);
			writer.startTAG("Map");
			Iterator keySI = map.keySet().iterator();
			while (keySI.hasNext()) {
				Object key = keySI.next();
				Object value = map.get(key);
				// Keys are written as strings, so on reading they come back as String keys.
				writer.startTAG("MapKV").attr("key", Utils.objectToString(key));
				BaseXMLUtils.writeObject(writer, value);
				writer.end();//MapKV
			}
			writer.end();//Map
		}//for 生成所有Map列表
		for (int i = 0; i < templateFileNameList.size(); i++) {
			String tempName = (String)templateFileNameList.get(i);
			writer.startTAG("TemplateFileName").textNode(tempName).end();
		}
		// Parameters are written only when present; a null or empty array emits nothing and reads
		// back as null.
		if (!ArrayUtils.isEmpty(fArrayParameters)){
		    BaseXMLUtils.writeParameters(writer, fArrayParameters);
		}
		writer.end();
	}
	
    /**
     * Object.clone makes a shallow copy, so the clone shares the same lists and parameter array.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
    
}
