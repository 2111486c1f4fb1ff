/*
 * Guesses which entry of a list of column names most likely holds a user name, password,
 * department, post or display name. Each column name gets a count of how many keywords from a
 * fixed list it contains, and the index with the highest count is returned.
 */
package com.fr.util;

/**
 * 数据库连接智能识别字段名称
 */
public class IntelligentUtils {

	/**
	 * Matching is a case-sensitive substring test, and a keyword listed twice counts twice. For
	 * example, "username" contains "username", "user", "name" and "un", so it scores 4.
	 */
	private static final String[] usernameNames = new String[]{"username", "usernames", "用户名", "user", "users",
			"用户", "用户名", "名称", "name", "names", "名字", "un"};
	private static final String[] passwordNames = new String[]{"password", "passwords", "pass", "密码", "密", "pw",
			"pws"};
	private static final String[] departmentNames = new String[]{"dp", "department", "departments", "dps", "部门",
			"科室", "depart", "科系", "院系"};
	private static final String[] postNames = new String[]{"post", "posts", "postname", "postnames", "job", "work",
			"部门", "职业", "职", "职务", "职业"};
	private static final String[] nameNames = new String[]{"name", "names", "descrip", "des", "名字", "名称", "描述",
			"displayname", "显示名"};

	/**
	 * 获取用户名新增时最智能的名字序号
	 * 
	 * @param names
	 *            名字列表
	 * @return 用户名新增时最智能的名字序号
	 */
	public static int getUserNameIntelligentIndex(String[] names) {
		return findIndex(names, usernameNames);
	}

	/**
	 * 获取密码新增时最智能的名字序号
	 * 
	 * @param names
	 *            名字列表
	 * @return 密码新增时最智能的名字序号
	 */
	public static int getPasswordIntelligentNameIndex(String[] names) {
		return findIndex(names, passwordNames);
	}

	/**
	 * 获取所属部门新增时最智能的名字序号
	 * 
	 * @param names
	 *            名字列表
	 * @return 所属部门新增时最智能的名字序号
	 */
	public static int getDepartmentIntelligentNameIndex(String[] names) {
		return findIndex(names, departmentNames);
	}

	/**
	 * 获取职务新增时最智能的名字序号
	 * 
	 * @param names
	 *            名字列表
	 * @return 职务新增时最智能的名字序号
	 */
	public static int getPostIntelligentNameIndex(String[] names) {
		return findIndex(names, postNames);
	}

	/**
	 * 获取名字新增时最智能的名字序号
	 * 
	 * @param names
	 *            名字列表
	 * @return 名字新增时最智能的名字序号
	 */
	public static int getNameIntelligentNameIndex(String[] names) {
		return findIndex(names, nameNames);
	}

	/**
	 * 查找序号
	 * 
	 * @param names
	 *            名字列表
	 * @param standardNames
	 *            关键词
	 * @return 序号
	 */
	private static int findIndex(String[] names, String[] standardNames) {
		int index = -1;
		// A null list gives -1, but an empty array falls through and gives 0.
		if (names == null) {
			return index;
		}
		int[] matchNums = new int[names.length];
		for (int i = 0; i < names.length; i++) {
			matchNums[i] = 0;
			for (int j = 0; j < standardNames.length; j++) {
				// A column scores once for each keyword that appears anywhere inside its name.
				if (names[i].indexOf(standardNames[j]) > -1) {
					// 只要这列的字段命名与关键字有包含关系就计数.
					matchNums[i]++;
				}
			}
		}
		int max = -1;
		int maxIndex = 0;
		for (int i = 0; i < matchNums.length; i++) {
			// The strict comparison makes ties go to the earliest column. When nothing matches,
			// every count is 0 and index 0 is returned.
			if (matchNums[i] > max) {
				max = matchNums[i];
				maxIndex = i;
			}
		}
		return maxIndex;
	}
}
