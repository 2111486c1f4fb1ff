package com.fr.web.core.service;

import static org.junit.Assert.assertEquals;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.InetAddress;
import java.net.URLEncoder;

import com.fr.base.FRContext;
import com.fr.privilege.manager.PrivilegeManager;
import com.fr.privilege.providers.NoAuthenticationProvider;
import com.fr.web.Sample;
import com.fr.web.TestServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import org.junit.Test;

/**
 * Login by LDAP: au_ldap_save points the server at an in-memory directory on 127.0.0.1; a user of the
 * directory logs in, a wrong password is refused.
 */
public class LdapLoginTest {

	@Test
	public void logsInByLdap() throws Exception {
		Sample.install();
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		config.addAdditionalBindCredentials("cn=admin", "secret");
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 0, null));
		InMemoryDirectoryServer ldap = new InMemoryDirectoryServer(config);
		ldap.add("dn: dc=example,dc=com", "objectClass: top", "objectClass: domain", "dc: example");
		ldap.add("dn: ou=people,dc=example,dc=com", "objectClass: top", "objectClass: organizationalUnit", "ou: people");
		ldap.add("dn: uid=dora,ou=people,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: dora", "cn: Dora", "sn: D", "userPassword: d4");
		ldap.startListening();
		CookieHandler.setDefault(new CookieManager());
		try {
			TestServer.post("op=fr_p_e&cmd=au_ldap_save", "application/x-www-form-urlencoded", ("url=" + URLEncoder.encode("ldap://127.0.0.1:" + ldap.getListenPort(), "UTF-8")
					+ "&searchBase=" + URLEncoder.encode("ou=people,dc=example,dc=com", "UTF-8") + "&sysUser=cn%3Dadmin&sysPassword=secret").getBytes("UTF-8"));
			assertEquals("{\"resError\":\"showError\"}", login("dora", "wrong"));
			assertEquals("{\"url\":\"/ReportServer?reportlet=staff.cpt\"}", login("dora", "d4"));
			assertEquals("true", TestServer.get("op=fr_auth&cmd=ah_verify_pw&fr_password=d4"));
		} finally {
			ldap.shutDown(true);
			PrivilegeManager.getInstance().setAuthenticationProvider(new NoAuthenticationProvider());
			FRContext.getCurrentEnv().writeResource(PrivilegeManager.getInstance());
			CookieHandler.setDefault(null);
		}
	}

	private static String login(String user, String password) throws Exception {
		return TestServer.post("op=fr_auth&cmd=ah_login", "application/x-www-form-urlencoded", ("fr_username=" + user + "&fr_password=" + password
				+ "&showError=true&__redirect__=false&fr_from=" + URLEncoder.encode("/ReportServer?reportlet=staff.cpt", "UTF-8")).getBytes("UTF-8"));
	}
}
