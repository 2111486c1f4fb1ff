package com.fr.script;

/**
 * 数据集函数逐行计算结果表达式时压入的名字空间, 标出这段计算. 它自己不给出名字.
 */
public class GroupResultSequenceNameSpace extends AbstractNameSpace {

	public GroupResultSequenceNameSpace() {
	}

	public Object getVariable(Object name, Calculator calculator) {
		return null;
	}
}
