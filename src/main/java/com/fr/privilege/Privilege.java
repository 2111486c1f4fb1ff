package com.fr.privilege;

import java.io.Serializable;

/**
 * 需要权限的对象: 记录访问它所需要的权限(角色).
 */
public interface Privilege extends Serializable, Cloneable {
}
