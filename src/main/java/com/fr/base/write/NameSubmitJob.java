/*
 * Pairs a name with a SubmitJob and saves both as XML. getObject and setObject are a generic view
 * of the same job field. writeXML writes a NameSubmitJob tag with a name attribute and the job
 * nested under SubmitJob; readXML takes the name from the attributes and the job from that child.
 */
package com.fr.base.write;

import com.fr.base.NameObject;
import com.fr.base.Nameable;
import com.fr.base.XMLable;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.SubmitJob;

/**
 * <p/>
 * 带名字的SubmitJob
 *
 */
public class NameSubmitJob extends NameObject implements XMLable, Nameable {
	
	public static final String XML_TAG = "NameSubmitJob";
	private String name;
	
	private SubmitJob submitJob;
	
	public NameSubmitJob(){
	}
	
	public NameSubmitJob(String name,SubmitJob submitJob){
		this.setName(name);
		this.setSubmitJob(submitJob);
	}

	/**
	 * 返回名字。
	 *
	 * @return 名字。
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * 设置名字。
	 *
	 * @param name 名字。
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 设置名字对应的Object，这里是SubmitJob
	 * @param object Object
	 */
	public void setObject(Object object) {
		// Null is accepted; any value that is not a SubmitJob throws ClassCastException.
		this.submitJob = (SubmitJob)object;
	}
	
	/**
	 * 得到包裹的对象
	 *
	 * @return 包裹的对象
	 *
	 */
	public Object getObject() {
		return this.submitJob;
	}
	
	public SubmitJob getSubmitJob() {
		return submitJob;
	}

	public void setSubmitJob(SubmitJob submitJob) {
		this.submitJob = submitJob;
	}
	
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG).attr("name", this.getName());
		BaseXMLUtils.writeXMLable(writer, submitJob, "SubmitJob");
        writer.end();
    
	}
	
	public void readXML(XMLableReader reader) {
		// The reader reports attributes and child nodes as separate calls, so the name and the job
		// arrive in different calls.
		if(reader.isAttr()){
			this.setName(reader.getAttrAsString("name", null));
		} else if(reader.isChildNode()){
			String tagName = reader.getTagName();
			if("SubmitJob".equals(tagName)){
				this.setSubmitJob(BaseXMLUtils.readSubmitJob(reader));
			}
		}
	}
	
	/**
     * 克隆
     * 	<p>
     * 	@exception CloneNotSupportedException 克隆不支持异常
     */
    public Object clone() throws CloneNotSupportedException{
    	NameSubmitJob cm = (NameSubmitJob)super.clone();
    	
    	if(submitJob != null) {
    		// The job is cloned so the copy does not share it; a null job stays null.
    		cm.submitJob = (SubmitJob) submitJob.clone();
    	}
    	return cm;
    }	

}
