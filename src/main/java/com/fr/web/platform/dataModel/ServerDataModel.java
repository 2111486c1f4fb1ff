package com.fr.web.platform.dataModel;

/*
 * ServerDataModel
 * 服务器端子类集合，继承的数据模型，此类无变量，作用是区分哪些model是服务器端类，哪些model是前端类
 */
public abstract class ServerDataModel extends AbstractPlatformDataModel {
}
