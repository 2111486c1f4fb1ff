package com.fr.web.core.service;

/**
 * 远程设计请求处理失败时抛出; 信息以运行错误的前缀写回设计器.
 */
public class RemoteDesignException extends Exception {

    public RemoteDesignException(String message) {
        super(message);
    }

    public RemoteDesignException(String message, Throwable cause) {
        super(message, cause);
    }
}
