package com.fr.privilege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fr.privilege.authentication.UsernamePasswordAuthentication;
import com.fr.privilege.authority.Authority;
import com.fr.privilege.filter.core.PrivilegeVoteImpls;
import com.fr.privilege.providers.dao.MessageDigestPasswordValidator;
import com.fr.web.platform.PermissionAndAuthorityControl;

import org.junit.Test;

/**
 * The rules login and privileges rest on: the role vote and the digest password check.
 */
public class PrivilegeRulesTest {

	@Test
	public void votesByRole() {
		PermissionAndAuthorityControl control = new PermissionAndAuthorityControl();
		control.addAuthorityName("Dev");
		UsernamePasswordAuthentication au = new UsernamePasswordAuthentication("carol", "c3");
		assertSame(PrivilegeVoteImpls.MP_AUTH_ERROR, control.access(au));
		au.setAuthenticated(true);
		assertSame(PrivilegeVoteImpls.MP_ROLE_ERROR, control.access(au));
		au.setAuthorities(new Authority[] {new Authority("Sales")});
		assertSame(PrivilegeVoteImpls.MP_ROLE_ERROR, control.access(au));
		au.setAuthorities(new Authority[] {new Authority("Sales"), new Authority("Dev")});
		assertSame(PrivilegeVoteImpls.SUCCESS, control.access(au));
		// Access keeps only the role that matched.
		assertEquals(1, au.getAuthorities().length);
		assertEquals("Dev", au.getAuthorities()[0].getName());
		UsernamePasswordAuthentication root = new UsernamePasswordAuthentication("admin", "123456");
		root.setAuthenticated(true);
		root.setRoot(true);
		root.setAuthorities(new Authority[] {new Authority("root")});
		assertSame(PrivilegeVoteImpls.SUCCESS, control.access(root));
	}

	@Test
	public void checksAPasswordAgainstItsDigest() {
		MessageDigestPasswordValidator md5 = MessageDigestPasswordValidator.MD5_PASSWORD_VALIDATOR;
		// MD5("a1") = 8a8bb7cd343aa2ad99b7d762030857a2
		assertTrue(md5.validatePassword("8a8bb7cd343aa2ad99b7d762030857a2", "a1"));
		assertTrue(md5.validatePassword(" 8A8BB7CD343AA2AD99B7D762030857A2 ", "a1"));
		assertFalse(md5.validatePassword("8a8bb7cd343aa2ad99b7d762030857a2", "a2"));
		assertFalse(md5.validatePassword("a1", "a1"));
		assertFalse(md5.validatePassword(null, "a1"));
		// SHA-1("c3") = a625406f6977d45c1391b078f4d3656e0b75bfcb
		assertTrue(new MessageDigestPasswordValidator("SHA-1").validatePassword("a625406f6977d45c1391b078f4d3656e0b75bfcb", "c3"));
	}
}
