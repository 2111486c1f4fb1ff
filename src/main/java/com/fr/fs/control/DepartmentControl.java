/*
 * Serves department reads and writes. Names, paths and the tree come from DepartmentCache, while
 * changes and user/post lookups go to the department DAO reached through FSConfig's control. Every
 * write calls the DAO first and touches the cache only when the DAO reports success. If that cache
 * update throws, the whole cache is rebuilt with reInit, so it is not left half changed. Deleting
 * a department also refreshes UserCache, and that cache is emptied completely if the refresh
 * fails.
 */
package com.fr.fs.control;

import com.fr.base.ArrayUtils;
import com.fr.base.StringUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.data.dao.RelationObject;
import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.Post;
import com.fr.fs.base.entity.User;
import com.fr.fs.cache.DepartmentCache;
import com.fr.fs.cache.DepartmentTreeNode;
import com.fr.fs.cache.UserCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 部门Control类
 */
public class DepartmentControl {

	public DepartmentControl () {
		
	}
	
	/**
	 * Created by the first getInstance call and reused after that, but the public constructor
	 * still lets callers make separate instances.
	 */
	private static DepartmentControl instance;
	
	public static DepartmentControl getInstance () {
		if (instance == null) {
			instance = new DepartmentControl();
		}
		return instance;
	}
	
	/**
	 * 根据部门ID获取部门信息
	 * @param departmentID 部门ID
	 * @return 部门信息
	 */
	public Department getDepartment (long departmentID) {
		return DepartmentCache.getDepartment(departmentID);
	}
	
	/**
	 * 根据部门名称获取部门对象
	 * @param departmentName 部门名
	 * @return 部门对象
	 * @throws Exception 数据库错误时抛出异常
	 */
	public Department getDepartmentByName (String departmentName) throws Exception {
		return FSConfig.getInstance().getControl().getDepartmentDAO().findByDepartmentName(departmentName);
	}
	
	/**
	 * 获取部门下的用户数组信息
	 * @param departmentID 部门ID
	 * @return 符合条件的用户列表
	 * @throws Exception 数据库错误时抛出异常
	 */
	public List getUserAndPosts (long departmentID) throws Exception {
		// A negative id gives null instead of an empty list, and getUserAndPostsInfo turns that
		// null into an empty JSON array.
		if (departmentID < 0) return null;
		Iterator departmentIterator = FSConfig.getInstance().getControl().getDepartmentDAO().getUserAndPostIterator(departmentID, true);
		List userPostList = new ArrayList();
		while (departmentIterator.hasNext()) {
			RelationObject relationObject = (RelationObject)departmentIterator.next();
			// Each relation row becomes a three-slot array: [0] the relation's own id as a Long,
			// [1] the User and [2] the Post. getUserAndPostsInfo reads the slots by these
			// positions.
			userPostList.add(new Object[] {
															new Long(relationObject.getId()), 
															relationObject.getValue(User.class),
															relationObject.getValue(Post.class)
														} );
		}
		return userPostList;
	}

	/**
	 * 获取部门下的 用户 可视信息，此方法和上一个方法 getUserAndPosts功能类似，结果以JSON形式返回
	 * @param departmentID 部门ID
	 * @return 部门下的用户可视信息
	 * @throws Exception 数据库错误时抛出异常
	 */
	public JSONArray getUserAndPostsInfo (long departmentID) throws Exception {
		JSONArray ja = new JSONArray();
		List userAndPosts = getUserAndPosts(departmentID);
		if (userAndPosts != null) {
			int size = userAndPosts.size();
			for (int i = 0; i < size; i++) {
				Object[] obj = (Object[]) userAndPosts.get(i);
				JSONObject jo = new JSONObject();
				// "id" is the relation row's id, which is separate from "userid" and "postid".
				jo.put("id", ((Long)obj[0]).longValue());
				User user = (User)obj[1];
				jo.put("userid", user.getId());
				jo.put("username", user.getUsername());
				Post post = (Post)obj[2];
				jo.put("postid", post.getId());
				jo.put("postname", post.getPostname());
				ja.put(jo);
			}
		}
		return ja;
	}
	
	/**
	 * 更改部门名
	 * @param departmentID 部门ID
	 * @param departmentName 部门名
	 * @return 是否更改成功
	 * @throws Exception 数据库错误时抛出异常
	 */
	public boolean updateDepartmentName (long departmentID, String departmentName) throws Exception {
		// A negative id or a blank name is refused before any DAO call, and the cache stays
		// unchanged.
		if (departmentID < 0 || StringUtils.isBlank(departmentName)) return false;
		if (FSConfig.getInstance().getControl().getDepartmentDAO().updateDepartmentName(departmentID, departmentName)) {
			try {
				// The cached name changes only after the database rename succeeded, and any
				// failure here falls back to a full cache rebuild.
				DepartmentCache.cacheNewName(departmentID, departmentName);
			} catch (Exception e) {
				DepartmentCache.reInit();
			}
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 增加部门
	 * @param department 部门对象
	 * @return 增加是否成功
	 * @throws Exception 数据库错误时抛出异常
	 */
	public boolean addDepartment (Department department) throws Exception {
		if (department == null) return false;
		// The id is forced to -1 before saving, so a non-negative id afterwards shows that the DAO
		// stored the row and gave it an id. For example, if the id is still -1 after save, the
		// method returns false and nothing is cached.
		department.setId(-1);
		FSConfig.getInstance().getControl().getDepartmentDAO().save(department);
		
		if (department.getId() < 0) {
			return false;
		} else {
			try {
				DepartmentCache.cache(department);
			} catch (Exception e) {
				DepartmentCache.reInit();
			}
			return true;
		}
	}
	
	/**
	 * 获取部门显示名称
	 * @param departmentID 部门ID
	 * @return 部门显示名称
	 */
	public String getDepartmentShowName (long departmentID) {
		return getDepartmentShowName(departmentID, null);
	}
	
	/**
	 * 获取部门显示名称， 如果不存在，那么就用默认名称
	 * @param departmentID 部门ID
	 * @param defaultName 默认名称
	 * @return 部门显示名称
	 */
	public String getDepartmentShowName (long departmentID, String defaultName) {
		// A negative id returns null even when a defaultName is supplied, because defaultName is
		// only handed to the cache lookup.
		if (departmentID < 0) return null;
		return DepartmentCache.getShowDepartmentName(departmentID, defaultName);
	}
	
	/**
	 * 根据ID获取部门路径
	 * @param departmentID 部门ID
	 * @return 部门对应的路径
	 */
	public Long[] getDepartmentIDPath (long departmentID) {
		if (departmentID < 0) return null;
		return DepartmentCache.getDepartmentPath(departmentID);
	}
	
	/**
	 * 删除部门信息
	 * @param departmentID 部门ID
	 * @return 删除是否成功
	 * @throws Exception 数据库错误时抛出异常
	 */
	public boolean deleteDepartment (long departmentID) throws Exception {
		boolean dealFlag;
		// The DAO result alone decides the return value. Failures while cleaning up the caches are
		// absorbed by rebuilding or emptying the caches.
		if ((dealFlag = FSConfig.getInstance().getControl().getDepartmentDAO().deleteByID(departmentID))) {
			try {
				DepartmentCache.removeCache(departmentID);
			} catch (Exception e) {
				DepartmentCache.reInit();
			}
			try {
				// The user cache may hold entries tied to the deleted department. If refreshing
				// them fails, all cached users are dropped instead.
				UserCache.refreshAfterDelDepartment(departmentID);
			} catch (Exception e) {
				UserCache.removeAllCache();
			}
		} 
		
		return dealFlag;
	}
	
	
	/**
	 * 获取Root节点
	 */
	public DepartmentTreeNode getRootNode (){
		return DepartmentCache.getRootNode();
	}
	
	/**
	 * 获取所有部门信息
	 * @param isAdd 是否附加全部部门
	 * @return 部门信息
	 * @throws Exception 数据库错误时抛出异常
	 */
	public JSONArray getAllDepartmentInfo (boolean isAdd) throws Exception {
		JSONArray ja = new JSONArray();
		// With control type 0 (packageControl in the Control docs), the root node itself is the
		// only element. For any other type, each child of the root becomes a top-level element and
		// the root is left out, and no children gives an empty array.
		if (FSConfig.getInstance().getControl().getControlType() == 0) {
			ja.put(DepartmentCache.getRootNode().createJSONConfig());
		} else {
			DepartmentTreeNode[] nodes = DepartmentCache.getRootNode().getNodes();
			if (!ArrayUtils.isEmpty(nodes)) {
				for (int i = 0; i < nodes.length; i++) {
					ja.put(nodes[i].createJSONConfig());
				}
			}
		}
		
		if (isAdd) {
			// The department under JRoleControl's "all departments" id is appended only when the
			// cache holds one for that id.
			Department department = DepartmentCache.getDepartment(JRoleControl.getInstance().getDepartmentAllID());
			if (department != null) {
				ja.put(department.createJSONConfig());
			}
			
		}
		return ja;
	}
	
	
}
