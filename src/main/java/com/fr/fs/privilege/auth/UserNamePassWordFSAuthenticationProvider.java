/*
 * Authenticates a user name and password by asking UserControl for a matching User. It returns a
 * FailResult when none is found, and otherwise a SuccessResult wrapping the user's id and name.
 * One shared instance is exposed through getInstance.
 */
package com.fr.fs.privilege.auth;

import com.fr.fs.base.entity.User;
import com.fr.fs.base.entity.UserInfo;
import com.fr.fs.control.UserControl;
import com.fr.fs.privilege.entity.DaoFSAuthentication;

public class UserNamePassWordFSAuthenticationProvider implements AuthenticationProvider{

    private static final UserNamePassWordFSAuthenticationProvider INSTANCE = new UserNamePassWordFSAuthenticationProvider();

    private UserNamePassWordFSAuthenticationProvider() {

    }

    public static UserNamePassWordFSAuthenticationProvider getInstance() {

        return INSTANCE;
    }

    @Override
    public AuthenticateResult authenticate(Object username, Object password) throws Exception {

        String userNameStr = null;

        // A non-String argument leaves the value null, and null is what gets passed to getUser.
        if (username instanceof String) {

            userNameStr = (String) username;
        }

        String passwordStr = null;

        if (password instanceof String) {

            passwordStr = (String) password;
        }

        User user = UserControl.getInstance().getUser(userNameStr, passwordStr);

        if (user == null) {

            return new FailResult("No User & Password Exist!");
        }

        return new SuccessResult(new DaoFSAuthentication(new UserInfo(user.getId(), user.getUsername())));
    }
}
