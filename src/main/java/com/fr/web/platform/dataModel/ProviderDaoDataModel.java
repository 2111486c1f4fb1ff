/*
 * Edits the settings of a DAO-based authentication provider. loadProviderData fills the user table
 * fields, the role table fields and a password validator code from the current provider, or puts
 * nulls when it is not a DaoAuthenticationProvider. The codes are 0 for message digest, 1 for
 * class and -1 for other. store builds a fresh DaoAuthenticationProvider from the same keys,
 * installs it in PrivilegeManager and writes PrivilegeManager, which replaces whatever provider
 * was in place.
 */
package com.fr.web.platform.dataModel;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.privilege.manager.PrivilegeManager;
import com.fr.privilege.providers.AuthenticationProvider;
import com.fr.privilege.providers.dao.ClassPasswordValidator;
import com.fr.privilege.providers.dao.DaoAuthenticationProvider;
import com.fr.privilege.providers.dao.MessageDigestPasswordValidator;
import com.fr.privilege.providers.dao.PasswordValidator;

import java.util.logging.Level;

public class ProviderDaoDataModel extends ProviderDataModel {

	// 属性填充,为显示界面服务
	protected void loadProviderData(PlatFormData data,
			AuthenticationProvider provider) {
		DaoAuthenticationProvider daoProvider = null;
		// Any other provider type leaves daoProvider null, which makes every key below null.
		if (provider instanceof DaoAuthenticationProvider) {
			daoProvider = (DaoAuthenticationProvider) provider;
		}

		// Each user field checks both the provider and its UserConfig, so a provider without a
		// user config shows empty fields.
		data.put("ptabledata", daoProvider == null || daoProvider.getUserConfig() == null ? null : daoProvider
				.getUserConfig().tableDataName);

		data
				.put("pname", daoProvider == null || daoProvider.getUserConfig() == null ? null : daoProvider
						.getUserConfig().usernameField);

		data.put("password", daoProvider == null || daoProvider.getUserConfig() == null ? null : daoProvider
				.getUserConfig().authenticationField);

		if ((daoProvider == null) || (daoProvider.getRoleConfig() == null)) {
			data.put("rtabledata", null);
			data.put("rname", null);
			data.put("role", null);
		} else {
			data.put("rtabledata", daoProvider.getRoleConfig().tableDataName);
			data.put("rname", daoProvider.getRoleConfig().usernameField);

			data
					.put("role",
							daoProvider.getRoleConfig().authenticationField);
		}

		// Every branch puts both validator keys, so the page always gets pwValidator and
		// pwvclassname.
		if (daoProvider == null) { // 首次打开平台管理界面时daoProvider为空,
								   // 两个控件的控制数据均为null
			data.put("pwValidator", null);
			data.put("pwvclassname", null);
		} else {
			if (daoProvider.getPasswordValidator() instanceof ClassPasswordValidator) {
				data.put("pwvclassname",
						((ClassPasswordValidator) daoProvider
								.getPasswordValidator()).getClassName());
				// The codes 1, 0 and -1 put here are the values store switches on to rebuild the
				// validator.
				data.put("pwValidator", 1);
			} else if (daoProvider.getPasswordValidator() instanceof MessageDigestPasswordValidator) {
				data.put("pwValidator", 0);
				data.put("pwvclassname", null);
			} else {
				data.put("pwValidator", -1);
				data.put("pwvclassname", null);
			}
		}
	}

	protected void store(PlatFormData data) throws Exception {
		PrivilegeManager privilegeManager = PrivilegeManager.getInstance();
		DaoAuthenticationProvider prvdDao = new DaoAuthenticationProvider();

		// user属性的写入

		if (!StringUtils.isEmpty(data.getString("ptabledata"))
				&& !StringUtils.isEmpty(data.getString("pname"))
				&& !StringUtils.isEmpty(data.getString("password"))) {
			// A UserConfig is set only when the table, user field and password field are all
			// non-empty; otherwise the user config is cleared and an info message is logged.
			prvdDao.setUserConfig(new DaoAuthenticationProvider.UserConfig(data
					.getString("ptabledata"), data.getString("pname"), data
					.getString("password")));
		} else {
			FRContext.getLogger().log(Level.INFO,
					"Username And Password are both needed.");
			prvdDao.setUserConfig(null);
		}

		// role属性的写入
		if (!StringUtils.isEmpty(data.getString("rtabledata"))
				&& !StringUtils.isEmpty(data.getString("rname"))
				&& !StringUtils.isEmpty(data.getString("role"))) {
			// Roles follow the same all-three rule, so an empty rname, for example, clears the
			// role config.
			prvdDao.setRoleConfig(new DaoAuthenticationProvider.RoleConfig(data
					.getString("rtabledata"), data.getString("rname"), data
					.getString("role")));

		} else {
			FRContext.getLogger().log(Level.INFO,
					"Username And Rolename are both needed.");
			prvdDao.setRoleConfig(null);
		}

		// passwordValidator的写入
		PasswordValidator pv;
		// An empty pwValidator string is treated as -1, so it and any code other than 0 or 1
		// select the empty validator. Code 1 also reads pwvclassname.
		switch (data.getData("pwValidator").equals("") ? -1 : data
				.getInt("pwValidator")) {
		case 0:
			pv = MessageDigestPasswordValidator.MD5_PASSWORD_VALIDATOR;
			break;
		case 1:
			pv = new ClassPasswordValidator();
			((ClassPasswordValidator) pv).setClassName(data
					.getString("pwvclassname"));
			break;
		default:
			pv = PasswordValidator.EMPTY_PASSWORD_VALIDATOR;
			break;
		}

		prvdDao.setPasswordValidator(pv);

		// The new provider is installed before PrivilegeManager is written, so the write saves
		// this provider.
		privilegeManager.setAuthenticationProvider(prvdDao);

		FRContext.getCurrentEnv().writeResource(
				PrivilegeManager.getInstance());
	}
}
