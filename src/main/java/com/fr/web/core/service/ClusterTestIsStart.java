/*
 * Answers "test_c_success" with an HTML page stating whether clustering and cluster sharing are
 * switched on. It prints this server's and the main share server's info. It then checks each other
 * configured server by sending it "re_cluster_test". When clustering is off, only "Cluster is
 * close!" appears between the html tags.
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
 * 测试集群是否配置启动
 */
public class ClusterTestIsStart extends AbstractClusterAction{

	/**
	 * 执行对应的cmd
	 * @param req
	 * @throws Exception
	 */
	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		final PrintWriter pw = res.getWriter();
		
		pw.print("<html>");
		
		if(ClusterConfigManager.getInstance().isUseCluster()){
			pw.print("Cluster is start!<br/>");
			
			pw.print("Cluster Share is ");
			// "not " is inserted only when sharing is off, producing "Cluster Share is not
			// start!".
			if(!ClusterConfigManager.getInstance().isUseShare()){
				pw.print("not ");
			}
			pw.print("start!<br/>");
			
			printSelfServiceInfo(pw);
			
			printMainShareServiceInfo(pw);
			
			// 把其他service的信息及连通测试结果输出到客户端
			pw.print("Other Server List:<br/>");
			List<ClusterService> list = ClusterConfigManager.getInstance().getOtherServices(ClusterUtilService.getInstance().getSelfService());
			for(int i = 0; i < list.size(); i++){
				ClusterService cs = list.get(i);
				pw.print("NO" + (i + 1) + ": ");
				pw.print("ServiceName:" + cs.getServiceName()+" = "+cs.getIp() + ":" + cs.getPort() + "/" + cs.getWebAppName() + " - ");
				// A reachable server's reply, which ClusterReTestAction makes "OK", is shown in
				// green. An IOException shows its message in red, and the loop continues.
				try {
					// 能连上
					pw.print("<font color='green'>" + testOtherClusterService(cs, "re_cluster_test") + "</font><br/>");
				} catch (IOException e) {
					pw.print("<font color='red'>" + e.getMessage() + "</font><br/>");
				}
				
				pw.print("<br/><br/>");
			}
		}else{
			pw.print("Cluster is close!<br/>");
		}

		pw.print("</html>");

	}

	/**
	 * 方法名称
	 * @return 测试是否配置集群的方法名
	 */
	public String getCMD() {
		// This is also the command that ClusterTestAllAction sends to each other server.
		return "test_c_success";
	}

}
