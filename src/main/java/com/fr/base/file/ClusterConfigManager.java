package com.fr.base.file;

import com.fr.base.FRContext;
import com.fr.base.XMLFileManager;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * The cluster settings of the env (cluster.xml): whether the server runs in a cluster, whether
 * the servers share one main server, the name of the main server and the servers of the cluster.
 * Without the file the server runs alone.
 * <pre>
 * &lt;ClusterConfig useCluster="true" useShare="false" mainService="a"&gt;
 *   &lt;Service name="a" ip="127.0.0.1" port="8080" webAppName="WebReport"/&gt;
 * &lt;/ClusterConfig&gt;
 * </pre>
 */
public class ClusterConfigManager extends XMLFileManager {

	static {
		FRContext.addEnvChangedListener(new FRContext.EnvChangedListener() {
			public void envChanged() {
				ClusterConfigManager.envChanged();
			}
		});
	}

	private static ClusterConfigManager clusterConfigManager = null;

	private boolean useCluster = false;
	private boolean useShare = false;
	private String mainServiceName;
	private List services = new ArrayList();

	private ClusterConfigManager() {
	}

	public static synchronized ClusterConfigManager getInstance() {
		if (clusterConfigManager == null) {
			clusterConfigManager = new ClusterConfigManager();
			clusterConfigManager.readXMLFile();
		}
		return clusterConfigManager;
	}

	private static synchronized void envChanged() {
		clusterConfigManager = null;
	}

	public String fileName() {
		return "cluster.xml";
	}

	public boolean isUseCluster() {
		return useCluster;
	}

	public boolean isUseShare() {
		return useShare;
	}

	/**
	 * The server of the name; null when the cluster has none of it.
	 */
	public ClusterService getService(String serviceName) {
		if (serviceName == null) {
			return null;
		}
		for (int i = 0; i < services.size(); i++) {
			ClusterService service = (ClusterService) services.get(i);
			if (serviceName.equals(service.getServiceName())) {
				return service;
			}
		}
		return null;
	}

	/**
	 * The servers of the cluster but the given one.
	 */
	public List<ClusterService> getOtherServices(ClusterService selfService) {
		List<ClusterService> others = new ArrayList<ClusterService>();
		for (int i = 0; i < services.size(); i++) {
			ClusterService service = (ClusterService) services.get(i);
			if (service != selfService) {
				others.add(service);
			}
		}
		return others;
	}

	/**
	 * The server this one is: the only server of the cluster whose IP is an address of this
	 * machine; null when there is none or more than one (then the port decides, see
	 * resolveSelfServicesByIPAndPort).
	 */
	public ClusterService resolveSelfServices() {
		List localAddresses = localAddresses();
		ClusterService found = null;
		for (int i = 0; i < services.size(); i++) {
			ClusterService service = (ClusterService) services.get(i);
			if (service.getIp() != null && localAddresses.contains(service.getIp().trim())) {
				if (found != null) {
					return null;
				}
				found = service;
			}
		}
		return found;
	}

	/**
	 * The server of the IP and port; null when there is none.
	 */
	public ClusterService resolveSelfServicesByIPAndPort(String ip, String port) {
		for (int i = 0; i < services.size(); i++) {
			ClusterService service = (ClusterService) services.get(i);
			if (service.getIp() != null && service.getIp().trim().equals(ip)
					&& service.getPort() != null && service.getPort().trim().equals(port)) {
				return service;
			}
		}
		return null;
	}

	/**
	 * The main server the others share; null when none is named or the cluster has none of its
	 * name.
	 */
	public ClusterService resolveMainServices() {
		return getService(mainServiceName);
	}

	private static List localAddresses() {
		List addresses = new ArrayList();
		try {
			for (Enumeration interfaces = NetworkInterface.getNetworkInterfaces(); interfaces != null && interfaces.hasMoreElements();) {
				NetworkInterface ni = (NetworkInterface) interfaces.nextElement();
				for (Enumeration inets = ni.getInetAddresses(); inets.hasMoreElements();) {
					addresses.add(((InetAddress) inets.nextElement()).getHostAddress());
				}
			}
		} catch (Exception e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
		return addresses;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			this.useCluster = reader.getAttrAsBoolean("useCluster", false);
			this.useShare = reader.getAttrAsBoolean("useShare", false);
			this.mainServiceName = reader.getAttrAsString("mainService", null);
		} else if (reader.isChildNode() && ClusterService.XML_TAG.equals(reader.getTagName())) {
			ClusterService service = new ClusterService();
			reader.readXMLObject(service);
			this.services.add(service);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("ClusterConfig").attr("useCluster", useCluster).attr("useShare", useShare)
				.attr("mainService", mainServiceName);
		for (int i = 0; i < services.size(); i++) {
			((ClusterService) services.get(i)).writeXML(writer);
		}
		writer.end();
	}
}
