package com.fr.privilege.authority;

import com.fr.base.core.ComparatorUtils;

import java.io.Serializable;

/**
 * 权限(角色), 以名字区分.
 */
public class Authority implements Serializable, Cloneable {

	private static final long serialVersionUID = 2386460526434521474L;

	private String name;

	public Authority(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean equals(Object obj) {
		return obj instanceof Authority && ComparatorUtils.equals(((Authority) obj).name, this.name);
	}

	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}

	public String toString() {
		return name;
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
