/*
 * Routes web requests across cluster nodes. It works out which node a request belongs to, and when
 * that is another configured node it replays the request there as an HTTP POST and copies the
 * reply back to the client. One shared instance holds this node's own service entry, its local IP
 * and port, and the main service; these are filled lazily on the first dispatch check from the
 * request's local address. CheckClusterDispatch is the entry point and clusterHelp tags commands
 * with this node's name so they route back here. Requests with op fr_cluster go to three test
 * actions.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.file.ClusterConfigManager;
import com.fr.base.file.ClusterService;
import com.fr.base.file.ConfigManager;
import com.fr.util.Utils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.core.WebUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;

public class ClusterUtilService extends NoSessionIDService {
    public static final String actionOP = "fr_cluster";
    /**
     * Set once the services have been resolved. initClusterServiceConfig reads and sets the flag
     * on the shared instance but stores the resolved values on the instance it is called on; these
     * are the same when called through CheckClusterDispatch.
     */
    private boolean isInit;
    private String localIp;
    private String localPort;
    private ClusterService selfService;
    private ClusterService mainService;
    /**
     * Shared instance that the static helpers read the resolved self and main services from.
     */
    private static ClusterUtilService CLUSTERUTIL_SERVICE = new ClusterUtilService();

    /**
     * Actions handed to the dispatcher when the op is fr_cluster.
     */
    private static ActionNoSessionCMD[] actions =
            new ActionNoSessionCMD[]{new ClusterTestAllAction(), new ClusterTestIsStart(), new ClusterReTestAction()};

    public ClusterUtilService() {
        this.selfService = null;
        this.mainService = null;
        this.localIp = null;
        this.localPort = null;
        this.isInit = false;
    }

    public static ClusterUtilService getInstance() {
        return CLUSTERUTIL_SERVICE;
    }

    /**
     * Matches the op ignoring case, so "FR_CLUSTER" is accepted too.
     */
    public boolean accept(String op) {
        return "fr_cluster".equalsIgnoreCase(op);
    }

    public void process(HttpServletRequest req, HttpServletResponse res, String op) throws Exception {
        WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actions);
    }

    public ClusterService getSelfService() {
        return this.selfService;
    }

    public String getLocalIp() {
        return this.localIp;
    }

    public String getLocalPort() {
        return this.localPort;
    }

    public ClusterService getMainService() {
        return this.mainService;
    }

    /**
     * Forwards the current request to node cs and streams the node's reply into res. A non-200
     * status is only logged; its headers and body are still copied to the client.
     */
    private static void doRedirect(HttpServletRequest req, HttpServletResponse res,
                                   ClusterService cs, ClusterService selfService, NameValuePair[] params)
            throws IOException {
        PostMethod post = createMethod(req, cs, selfService, params);

        int statusCode = new HttpClient().executeMethod(post);
        if (statusCode != 200) {
            FRContext.getLogger().error(new StringBuffer().append("Cluster Redirect Method failed: ").append(post.getStatusLine()).toString());
        }
        try {
            Header[] allResponseHeader = post.getResponseHeaders();
            for (int i = 0; i < allResponseHeader.length; i++) {
                // Transfer-encoding and content-length describe the upstream message's framing,
                // not the response this container writes, so they are not copied.
                if ((!allResponseHeader[i].getName().equalsIgnoreCase("transfer-encoding")) &&
                        (!allResponseHeader[i].getName().equalsIgnoreCase("content-length"))) {
                    res.setHeader(allResponseHeader[i].getName(), allResponseHeader[i].getValue());
                }
            }

            InputStream in = post.getResponseBodyAsStream();

            // A reply without a body leaves the response body empty but keeps the copied headers.
            if (in != null)
                Utils.copyBinaryTo(in, res.getOutputStream());
        } finally {
            // Runs even if copying fails, so the pooled HTTP connection is always returned.
            post.releaseConnection();
        }
    }

    /**
     * Builds the forwarded POST. It copies every request parameter, keeping only the first value
     * of each because getParameter is used. It then adds the redirect marker and copies the
     * headers, then appends any extra params.
     */
    private static PostMethod createMethod(HttpServletRequest req, ClusterService cs, ClusterService selfService, NameValuePair[] params) {
        PostMethod post = createDefaultMethod(req, cs);
        for (Enumeration e = req.getParameterNames(); e.hasMoreElements(); ) {
            String param = (String) e.nextElement();
            NameValuePair nvf = new NameValuePair();
            nvf.setName(param);
            nvf.setValue(req.getParameter(param));

            post.addParameter(nvf);
        }

        // marks the request as forwarded so the target node handles it locally
        post.addParameter("__redirect_from", selfService == null ? "unknown" : new StringBuffer().append(selfService.getServiceName()).append("").toString());

        for (Enumeration e = req.getHeaderNames(); e.hasMoreElements(); ) {
            String headerName = (String) e.nextElement();
            // Host is dropped because the target host comes from cs. Content-length is dropped
            // because the form-encoded body is rebuilt and gets its own length.
            if ((headerName.equalsIgnoreCase("host")) || (headerName.equalsIgnoreCase("refer")) ||
                    (headerName.equalsIgnoreCase("content-length"))) {
                continue;
            }
            post.setRequestHeader(headerName, req.getHeader(headerName));
        }

        if (params != null) {
            post.addParameters(params);
        }

        return post;
    }

    private static PostMethod createDefaultMethod(HttpServletRequest req, ClusterService cs) {
        String url = new StringBuffer().append("http://").append(cs.getIp()).append(":").append(cs.getPort()).append("/").append(cs.getWebAppName()).append("/").append(ConfigManager.getInstance().getServletMapping()).toString();

        PostMethod post = new PostMethod(url);

        post.addParameter("gzip", "false");
        return post;
    }

    /**
     * The configured self service is tried first. If none is configured, the node is looked up by
     * IP and port: the IP comes from getLocalIP, or from the request's local address when that
     * finds none, and the port comes from the request. The main service is resolved in both cases.
     */
    public void initClusterServiceConfig(HttpServletRequest req) {
        if (!CLUSTERUTIL_SERVICE.isInit) {
            this.selfService = ClusterConfigManager.getInstance().resolveSelfServices();
            if (this.selfService == null) {
                try {
                    this.localIp = getLocalIP();
                    if (this.localIp == null)
                        this.localIp = req.getLocalAddr();
                    else
                        this.localIp = this.localIp.trim();
                } catch (Exception e) {
                    // On failure localIp stays null, so the IP-and-port lookup below is skipped
                    // and selfService stays null.
                    FRContext.getLogger().error(e.getMessage(), e);
                }
                this.localPort = String.valueOf(req.getLocalPort()).trim();

                if ((StringUtils.isNotEmpty(this.localIp)) && (StringUtils.isNotEmpty(this.localPort)))
                    this.selfService = ClusterConfigManager.getInstance().resolveSelfServicesByIPAndPort(this.localIp, this.localPort);
            }
            this.mainService = ClusterConfigManager.getInstance().resolveMainServices();

            // After this, later calls change nothing, so configuration edits are not seen until
            // restart.
            CLUSTERUTIL_SERVICE.isInit = true;
        }
    }

    /**
     * Returns true only when the request was forwarded and the reply already written to res; false
     * tells the caller to handle the request locally.
     */
    public static boolean CheckClusterDispatch(HttpServletRequest req, HttpServletResponse res, String op, String cmd)
            throws IOException {
        CLUSTERUTIL_SERVICE.initClusterServiceConfig(req);

        String redirectFrom = req.getParameter("__redirect_from");
        // A request that already came from another node is never forwarded again, which prevents
        // loops between nodes.
        if (redirectFrom != null) {
            return false;
        }

        String station = null;

        // Station source by priority: an explicit cluster_redirect parameter, then the prefix of
        // cmd before the first "_", then the id prefix for attach ops. For example, cmd
        // "B_page_content" gives station "B".
        String stationA = req.getParameter("cluster_redirect");
        if (stationA != null)
            station = stationA;
        else if (cmd != null) {
            String[] strA = cmd.split("_");
            if (strA.length > 0)
                station = strA[0];
        } else if ((op != null) && (op.startsWith("attach"))) {
            String id = WebUtils.getHTTPRequestParameter(req, "id");
            if (id != null) {
                String[] strA = id.split("_");
                if (strA.length > 0) {
                    station = strA[0];
                }
            }

        }

        ClusterService selfService = CLUSTERUTIL_SERVICE.selfService;
        if (station != null) {
            // The request names this node, so it is served here.
            if ((selfService != null) && (selfService.getServiceName().equals(station))) {
                return false;
            }

            ClusterService cs = ClusterConfigManager.getInstance().getService(station);
            // An unknown station name falls through to local handling.
            if (cs != null) {
                doRedirect(req, res, cs, selfService, null);
                return true;
            }

        }

        return false;
    }

    /**
     * Writes this node's service details as HTML. If no self service was resolved, it writes a red
     * notice with the local IP and port that were tried.
     */
    private static void printSelfServiceInfo(PrintWriter pw) {
        ClusterService s = CLUSTERUTIL_SERVICE.selfService;
        if (s != null) {
            pw.print("SELF:<br/>");
            pw.print(new StringBuffer().append("ServiceName:").append(s.getServiceName()).append("<br/>").toString());
            pw.print(new StringBuffer().append("IP:").append(s.getIp()).append("<br/>").toString());
            pw.print(new StringBuffer().append("PORT:").append(s.getPort()).append("<br/>").toString());
            pw.print(new StringBuffer().append("WebAppName:").append(s.getWebAppName()).append("<br/>").toString());
            pw.print("<br/>");
        } else {
            pw.print("<font color='red'>");
            pw.print(new StringBuffer().append("Can not find Own Service Info. <br/>LocalIP:").append(CLUSTERUTIL_SERVICE.getLocalIp()).append("<br/>LocalPort:").append(CLUSTERUTIL_SERVICE.getLocalPort()).append("<br/>").toString());
            pw.print("</font><br/>");
        }
    }

    private static void printMainShareServiceInfo(PrintWriter pw) {
        // Only printed when shared mode is on; with no main service the name shows as "null".
        Boolean isUseShare = ClusterConfigManager.getInstance().isUseShare();
        if (isUseShare.booleanValue()) {
            ClusterService ms = CLUSTERUTIL_SERVICE.getMainService();
            pw.print(new StringBuffer().append("<font color='blue'>Main Service Name: ").append(ms == null ? null :
                    ms.getServiceName()).append("<br/><font>").toString());
        }
    }

    /**
     * Posts only the op parameter to another node. It returns the reply body on status 200,
     * otherwise the status code as text, e.g. "404".
     */
    private static String testOtherClusterService(ClusterService cs, String op) throws IOException {
        String url = new StringBuffer().append("http://").append(cs.getIp()).append(":").append(cs.getPort()).append("/").append(cs.getWebAppName()).append("/").append(ConfigManager.getInstance().getServletMapping()).toString();

        PostMethod post = new PostMethod(url);

        post.addParameter("op", op);

        int statusCode = new HttpClient().executeMethod(post);
        if (statusCode != 200)
            return new StringBuffer().append("").append(statusCode).toString();
        try {
            return post.getResponseBodyAsString();
        } finally {
            post.releaseConnection();
        }
    }

    /**
     * Returns the first address found that is site-local, not loopback and has no ":" (so IPv4),
     * scanning interfaces in the order the platform lists them. It returns null when none
     * qualifies.
     */
    public static String getLocalIP()
            throws Exception {
        Enumeration interfaces = NetworkInterface.getNetworkInterfaces();

        Object localIP = null;
        while (interfaces.hasMoreElements()) {
            NetworkInterface NI = (NetworkInterface) interfaces.nextElement();

            Enumeration addrs = NI.getInetAddresses();
            while (addrs.hasMoreElements()) {
                InetAddress address = (InetAddress) addrs.nextElement();

                if ((address.isSiteLocalAddress()) && (!address.isLoopbackAddress()) &&
                        (address.getHostAddress().indexOf(":") == -1)) {
                    return address.getHostAddress();
                }
            }

        }

        return (String) localIP;
    }

    /**
     * Prefixes cmd with this node's name, e.g. node "A" and cmd "page" give "A_page", which
     * CheckClusterDispatch later splits back to station "A". cmd is unchanged when the node's name
     * is unknown.
     */
    public static String clusterHelp(String cmd) {
        ClusterUtilService r = getInstance();
        ClusterService ss = r.getSelfService();
        if (ss != null) {
            String ssName = ss.getServiceName();
            if (ssName != null) {
                cmd = new StringBuffer().append(ssName).append("_").append(cmd).toString();
            }
        }
        return cmd;
    }
}
