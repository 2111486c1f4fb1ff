package com.fr.web.core;

/**
 * 生成树节点等用的递增id, 每个实例从0开始.
 */
public class IdGenerator {

	private int id = 0;

	public IdGenerator() {
	}

	/**
	 * 返回下一个id
	 *
	 * @return id
	 */
	public synchronized int generateId() {
		return id++;
	}
}
