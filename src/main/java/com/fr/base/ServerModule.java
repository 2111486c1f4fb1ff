/*
 * Runs the base start, then registers the services and weblet creators that each concrete server
 * module supplies, so a subclass only has to declare what it registers.
 */
package com.fr.base;

import com.fr.web.WebletCreator;
import com.fr.web.WebletFactory;
import com.fr.web.core.ReportDispatcher;
import com.fr.web.core.Service;

/**
 * 服务器模块的接口. 比TopModule更高的接口.
 *
 */
public abstract class ServerModule extends TopModule{

    public ServerModule() {
    }

    /**
     * 模块的开始
     */
    @Override
    public void start() {
        super.start();

        // Registration comes after super.start(), so whatever the parent start prepares is in
        // place before any service is registered.
        ReportDispatcher.registerGroupService(service4Register());

        // webletCreator4Register must return a non-null array, which may be empty; each creator is
        // handed to WebletFactory in array order.
        WebletCreator[] creators = webletCreator4Register();
        for (WebletCreator creator : creators) {
            WebletFactory.registerWebletCreator(creator);
        }
    }

    /**
     * 模块需要注册的处理服务的集合
     */
    public abstract Service[] service4Register();

    /**
     * 模块需要注册的报表对象的集合
     */
    public abstract WebletCreator[] webletCreator4Register();

}
