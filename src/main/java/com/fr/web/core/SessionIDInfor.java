/*
 * Holds the state of one server-side report session: its ID, timing, parameters, attributes and
 * exported image IDs, while subclasses supply the title, data source, cleanup and variable lookup.
 * updateTime refreshes lastTime, and isTimeout compares it against a five-minute limit.
 * getParameterMap4Execute copies the map from getParameterMap4Execute4Consisent, which prefers
 * resolvedParameterMap4Exe when it is set and otherwise processes parameterMap4Execute.
 * asNameSpace exposes a session, found by ID, to formula evaluation.
 */
package com.fr.web.core;

import com.fr.base.core.Attachment;
import com.fr.data.TableDataSource;
import com.fr.script.AbstractNameSpace;
import com.fr.script.Calculator;
import com.fr.script.CalculatorMap;
import com.fr.script.NameSpace;
import com.fr.web.core.service.AttachmentService;
import com.fr.web.core.service.SessionDealWith;

import java.awt.Image;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 服务器的Session管理.
 *
 * <p/>
 * <p/>
 * 隔离Session,其定义的方法根据业务又是不同的,所以只隔离表信息和判断登录
 *
 */
public abstract class SessionIDInfor implements Serializable{

    /**
     * Stays zero until updateTime is first called, so isTimeout reports true for a session that
     * was never touched.
     */
    protected long lastTime; // SessionIDInfor信息的最后更新时间
    /**
     * Set once when the object is created.
     */
    protected final long startTime = System.currentTimeMillis();
    protected String sessionID; // sessionID
    protected String remoteAddress; // 客户端remoteAddress,
    protected String bookPath; // 当前正在操作的模板的路径
    /**
     * Backs setAttribute, getAttribute and removeAttribute, which follow plain HashMap rules for
     * null names and values.
     */
    protected Map attributeMap = new HashMap(2); // 用于存储其他信息的属性Map
    /**
     * Raw parameters read by getParameterValue; getParameterMap4Execute4Consisent only uses them
     * while resolvedParameterMap4Exe is null.
     */
    protected CalculatorMap parameterMap4Execute; // 用于计算所需的参数
    /**
     * 5 * 60 * 1000 = 300000 milliseconds.
     */
    private final static long SESSION_TIMEOUT = 5 * 60 * 1000; //默认session销毁时间为五分钟.
    /**
     * IDs of the attachments added through addImage, in the order they were added.
     */
    protected List imageList = new ArrayList();// 点击图片导出图片对应的图片名字
    protected String webTitle = null;// 报表在浏览器头显示的title
    /**
     * When set, it takes precedence over parameterMap4Execute for execution.
     */
    protected Map resolvedParameterMap4Exe = null;// 用于执行报表时传递的参数Map.

    /**
     * 返回最后更新的时间
     *
     * @return
     */
    public long getLastTime() {
        return lastTime;
    }

    /**
     * 更新时间
     */
    public void updateTime() {
        this.lastTime = System.currentTimeMillis();
    }

    /**
     * 返回session创建的时间
     *
     * @return
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * 判断是否超时
     *
     * @return
     */
    public boolean isTimeout() {
        // The comparison is strict: a session touched exactly 300000 ms ago has not timed out yet,
        // while one touched 300001 ms ago has.
        return System.currentTimeMillis() - lastTime > SESSION_TIMEOUT;
    }

    /**
     * 返回session ID
     *
     * @return
     */
    public String getSessionID() {
        return sessionID;
    }

    /**
     * 设置session ID
     */
    public void setSessionID(String sid) {
        this.sessionID = sid;
    }

    /**
     * 返回RemoteAddress信息
     *
     * @return
     */
    public String getRemoteAddress() {
        return remoteAddress;
    }

    /**
     * 返回浏览器标题
     *
     * @return
     */
    public abstract String getWebTitle();

    /**
     * 释放资源, 要显式释放
     *
     */
    public abstract void release();

    /**
     * Calculator4Execute 每次都需要创建它.
     *
     * @param request
     * @param response
     * @return
     */
    public Calculator createSessionCalculator(HttpServletRequest request,
                                              HttpServletResponse response) {
        // The base version ignores the request and response and returns a fresh calculator on each
        // call.
        return Calculator.createCalculator();
    }

    public Calculator createSessionCalculator() throws Exception {
        // Passes nulls, so an override of the two-argument version has to accept a null request
        // and response.
        return createSessionCalculator(null, null);
    }

    /**
     * 获取TableDataSource
     *
     * @return 数据源.
     */
    public abstract TableDataSource getTableDataSource();

    /**
     * 提交数据
     */
    public void dbCommit(Calculator c) {

    }

    /**
     * 返回参数的Map.
     *
     * @return
     */
    synchronized public Map getParameterMap4Execute() {
        // Locks on this, like getParameterMap4Execute4Consisent, and copies the entries into a
        // fresh empty CalculatorMap. The copy is shallow, with the same key and value objects in a
        // new map, so callers can add or remove entries without changing the session's map. A null
        // source gives null.
        Map parameterMap_Execute = getParameterMap4Execute4Consisent();
        if (parameterMap_Execute == null) {
            return null;
        }
        Iterator entryIt = parameterMap_Execute.entrySet().iterator();
        Map clone = CalculatorMap.createEmptyMap();

        while (entryIt.hasNext()) {
            Map.Entry entry = (Map.Entry) entryIt.next();
            clone.put(entry.getKey(), entry.getValue());
        }
        return clone;
    }

    /**
     * 维持一致性
     *
     * @return
     */
    synchronized public Map getParameterMap4Execute4Consisent() {
        if (resolvedParameterMap4Exe == null) {
            // The raw map is processed on every call and the result is not stored.
            return WebUtils.dealWithExecuteParamMap(this.parameterMap4Execute);
        } else {
            return this.resolvedParameterMap4Exe;
        }
    }

    public Object getParameterValue(String pname) {
        // Reads the raw map directly and ignores resolvedParameterMap4Exe; it returns null when no
        // map has been set.
        if (this.parameterMap4Execute == null) {
            return null;
        }
        return this.parameterMap4Execute.get(pname);
    }

    /**
     * 设置属性
     *
     * @param name
     * @param object
     */
    public void setAttribute(String name, Object object) {
        this.attributeMap.put(name, object);
    }

    /**
     * 返回属性
     *
     * @param name
     * @return
     */
    public Object getAttribute(String name) {
        return this.attributeMap.get(name);
    }

    /**
     * 删除属性
     *
     * @param name
     * @return
     */
    public Object removeAttribute(String name) {
        return this.attributeMap.remove(name);
    }

    /**
     * 添加一个图片
     *
     * @param image 图片
     * @return imageName
     */
    public String addImage(Image image) {
        // The image is registered with the attachment service, and its ID is both recorded in
        // imageList and returned as the image name.
        Attachment img2Btye = AttachmentService.getInstance().addAttachment(image);
        imageList.add(img2Btye.getID());
        return img2Btye.getID();
    }

    /**
     * 清空导出的图片
     */
    public void clearImagesAndChartMap() {
    }

    /**
     * Fallback for namespace lookups whose name is neither "sessionID" nor a parameter with a
     * non-null value.
     */
    protected abstract Object resolveVariable(Object arg0, Calculator arg1);

    public static NameSpace asNameSpace(final String sessionID) {
        return new SessionIDInforNameSpace(sessionID);
    }

    private final static class SessionIDInforNameSpace extends AbstractNameSpace {
        SessionIDInfor info;

        SessionIDInforNameSpace(String sessionID) {
            // The session is looked up once when the namespace is built; if none is found, info
            // stays null and every lookup returns null.
            info = SessionDealWith.getSessionIDInfor(sessionID);
        }

        /**
         * Lookup order: "sessionID" gives the session's own ID, any other string gives its
         * parameter value when that is non-null, and everything else goes to resolveVariable. That
         * includes non-string names and parameters holding null. A parameter literally named
         * "sessionID" is never reached.
         */
        public Object getVariable(Object varName, Calculator cal) {
            if (info == null) return null;
            if (varName instanceof String) {
                String resolvedCN = (String) varName;
                if ("sessionID".equals(resolvedCN)) {
                    return info.getSessionID();
                }
                Object result = info.getParameterValue(resolvedCN);
                if (result != null) return result;
            }
            return info.resolveVariable(varName, cal);
        }
    }
}
