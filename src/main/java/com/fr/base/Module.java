package com.fr.base;

/**
 * 作为可插拔功能模块的入口
 */
public interface Module {
	/**
	 * Called once by ModuleContext after the module is instantiated.
	 */
	public void start();

	public void stop();
}
