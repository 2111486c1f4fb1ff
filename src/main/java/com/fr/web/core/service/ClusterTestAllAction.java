/*
 * Writes an HTML report of the cluster for the "test_c_all" command. When clustering is on, it
 * prints this server's and the main share server's info. It then lists every other configured
 * server, numbered from 1, followed by the reply to sending "test_c_success" to that server.
 */
package com.fr.web.core.service;

import com.fr.base.file.ClusterConfigManager;
import com.fr.base.file.ClusterService;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 测试所有同一个ClusterShareId集群中的Server,打印出测试结果
 */
public class ClusterTestAllAction extends AbstractClusterAction {

	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		final PrintWriter pw = res.getWriter();
		pw.print("<html>");
		if (ClusterConfigManager.getInstance().isUseCluster()) {
			pw.print("Cluster is start<br/>");
			printSelfServiceInfo(pw);
			printMainShareServiceInfo(pw);
			pw.print("Other Server List:<br/>");
			List<ClusterService> list = ClusterConfigManager.getInstance()
			 .getOtherServices(ClusterUtilService.getInstance().getSelfService());
			for(int i = 0; i < list.size(); i++) {
				ClusterService cs = list.get(i);
				pw.print("NO" + (i + 1) + ": ");
				pw.print("ServiceName:" + cs.getServiceName()+" = "+cs.getIp()
						+ ":"
						+ cs.getPort()
						+ "/"
						+ cs.getWebAppName()
						+ "<br/>");
				pw.print("------------------------------------------<br/>");
				pw.print("Test it(op = cluster_test) - RE:<br/>");
				try {
					// Each remote server answers with the HTML page from ClusterTestIsStart, which
					// is embedded here. An IOException prints its message instead, and the loop
					// moves on to the next server.
					pw.print(testOtherClusterService(cs, "test_c_success") + "<br/>");
				} catch (IOException e) {
					pw.print(e.getMessage() + "<br/>");
				}
				pw.print("------------------------------------------<br/>");
				pw.print("<br/><br/><br/><br/>");
			}
		} else {
			pw.print("Cluster is close!<br/>");
		}

		pw.print("</html>");
	}

	public String getCMD() {
		return "test_c_all";
	}

}
