package com.fr.script;

import java.io.Serializable;

/**
 * 自定义函数的定义: 公式中用的名字和实现Function的类, 由FunctionManager保存在functions.xml中.
 */
public class FunctionDef implements Serializable {
	private String name;
	private String className;
	private String description;

	public FunctionDef() {
	}

	public FunctionDef(String name, String className) {
		this.name = name;
		this.className = className;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
