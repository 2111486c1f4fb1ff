package com.fr.script;

/**
 * 提交入库时的编码转换: $$_NEWCHAR给出新编码, $$_ORIGINALCHAR给出原编码.
 */
public class CharSetNameSpace extends AbstractNameSpace {
	private String newCharsetName;
	private String originalCharsetName;

	public CharSetNameSpace(String newCharsetName, String originalCharsetName) {
		this.newCharsetName = newCharsetName;
		this.originalCharsetName = originalCharsetName;
	}

	public Object getVariable(Object name, Calculator calculator) {
		if ("$$_NEWCHAR".equals(name)) {
			return newCharsetName;
		} else if ("$$_ORIGINALCHAR".equals(name)) {
			return originalCharsetName;
		}
		return null;
	}
}
