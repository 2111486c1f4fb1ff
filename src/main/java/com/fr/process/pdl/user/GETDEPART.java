/*
 * Formula function getDepart: given one user ID argument, it returns that user's department from
 * UserControl's cache, or null on a wrong argument count or a lookup exception.
 */
package com.fr.process.pdl.user;

import com.fr.fs.control.UserControl;

/**
 * 获取用户所在部门
 */
public class GETDEPART extends ProcessFunction {

    private static String NAME = "getDepart";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public Object run(Object[] args) {

        if(args.length!=1) return null;

        long userID = Long.valueOf(args[0].toString());

        try {
            return UserControl.getInstance().getCacheDepart(userID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
