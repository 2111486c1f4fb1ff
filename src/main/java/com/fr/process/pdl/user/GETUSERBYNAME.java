/*
 * Formula function getUserByName: it takes exactly one argument, uses its string form as a user
 * name and returns UserControl's result for that name, or null on a wrong argument count or an
 * exception.
 */
package com.fr.process.pdl.user;

import com.fr.fs.control.UserControl;

/**
 * 根据用户名字获取用户ID
 */
public class GETUSERBYNAME extends ProcessFunction {

    private static String NAME = "getUserByName";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public Object run(Object[] args) {
        if(args.length!=1) return null;

        String name = args[0].toString();

        try {
            return UserControl.getInstance().getUser(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
