package com.fr.web.core.upload;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传的所有文件, 按在请求中的次序
 */
public class SmartFiles {

	private List fileList = new ArrayList();

	SmartFiles() {
	}

	void addFile(SmartFile file) {
		fileList.add(file);
	}

	/**
	 * 文件个数
	 */
	public int getSize() {
		return fileList.size();
	}

	/**
	 * 第index个文件
	 */
	public SmartFile getFile(int index) {
		return (SmartFile) fileList.get(index);
	}
}
