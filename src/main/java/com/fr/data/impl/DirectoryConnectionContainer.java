package com.fr.data.impl;

/**
 * 从目录连接读取文件的表数据.
 */
public interface DirectoryConnectionContainer {
	/**
	 * 读取文件所用的目录连接
	 */
	public DirectoryConnection getDirectoryConnection();
}
