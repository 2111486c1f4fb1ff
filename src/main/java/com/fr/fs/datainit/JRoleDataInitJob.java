/*
 * Seeds the default "all" department and "all" post inside one transaction on the given session.
 * The department name serves as the marker that seeding is already done. A failure rolls back and
 * rethrows, and the transaction is closed in every case.
 */
package com.fr.fs.datainit;

import com.fr.base.FRContext;
import com.fr.data.dao.DAOSession;
import com.fr.data.dao.DataInitJob;
import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.Post;
import com.fr.fs.web.FSConstants;

import java.util.List;

public class JRoleDataInitJob implements DataInitJob {

	private static JRoleDataInitJob INSTANCE = new JRoleDataInitJob();

	public static JRoleDataInitJob getInstance() {
		return INSTANCE;
	}

	private JRoleDataInitJob() {
	}

	public String errorInfo() {
		return "Default JRole data inited failed!";
	}

	/**
	 * 初始化默认的参数
	 */
	public void initData(DAOSession session, boolean firstInit) throws Exception {
		try {
			session.beginTransaction();
			List list = session.listByFieldValue(Department.class, "name",
					FSConstants.JROLE.DEPARTMENT_ALL_NAME);
			// An existing department with that name is taken as proof that seeding ran before. It
			// commits the empty transaction and returns, and finally still closes it.
			if (list.size() > 0) {
				session.commit();
				return;
			}
			
			// Both rows are saved under the same transaction, so either both are committed or
			// neither is.
			session.save(new Department(FSConstants.JROLE.DEPARTMENT_ALL_NAME, "", -2L));
			session.save(new Post(FSConstants.JROLE.POST_ALL_NAME, ""));
			session.commit();
		} catch (Exception e) {
			try {
				session.rollback();
			} catch (Exception ex) {
				// The log carries the original exception, and that original is rethrown, not the
				// rollback error.
				FRContext.getLogger().error("RollBack Failed : " + e.getMessage(), e);
			}
			throw e;
		} finally {
			session.closeTransaction();
		}
	}
	
}
