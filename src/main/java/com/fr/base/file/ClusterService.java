package com.fr.base.file;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * A server of the cluster: its name, the IP and port it answers on and the name of its web
 * application.
 */
public class ClusterService implements XMLable {

	public static final String XML_TAG = "Service";

	private String serviceName;
	private String ip;
	private String port;
	private String webAppName;

	public ClusterService() {
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getIp() {
		return ip;
	}

	public String getPort() {
		return port;
	}

	public String getWebAppName() {
		return webAppName;
	}

	/**
	 * Reads the attributes of &lt;Service name="..." ip="..." port="..." webAppName="..."/&gt;.
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			this.serviceName = reader.getAttrAsString("name", null);
			this.ip = reader.getAttrAsString("ip", null);
			this.port = reader.getAttrAsString("port", null);
			this.webAppName = reader.getAttrAsString("webAppName", null);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG).attr("name", serviceName).attr("ip", ip).attr("port", port)
				.attr("webAppName", webAppName).end();
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public String toString() {
		return serviceName + "=" + ip + ":" + port + "/" + webAppName;
	}
}
