package com.fr.fs.web;

/**
 * 当前用户没有所请求操作的权限. 抛出的地方不声明它(如共用的权限检查方法), 所以它是非受检异常;
 * 权限投票如果已写出了响应, 接住它的地方不必再写.
 */
public class NoPrivilegeException extends RuntimeException {

    public NoPrivilegeException() {
        super("No Privilege!");
    }
}
