/*
 * Formula function registered as getUser: it looks up a department by the first argument's name
 * and a post by the second argument's name, then returns the users holding that post in that
 * department.
 */
package com.fr.process.pdl.user;

import com.fr.fs.base.entity.Department;
import com.fr.fs.base.entity.Post;
import com.fr.fs.control.DepartmentControl;
import com.fr.fs.control.PostControl;
import com.fr.fs.control.UserControl;

/**
 * 根据部门岗位获取用户
 */
public class GETUSERBYPD extends ProcessFunction {

    private static String NAME = "getUser";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public Object run(Object[] args) {

        if(args.length<1||args.length>2) return null;

        Department dpmt = null;
        // Any exception in the three lookups is printed and turned into a null result.
        try {
            dpmt = DepartmentControl.getInstance().getDepartmentByName(args[0].toString());

            Post post = PostControl.getInstance().getPostByName(args[1].toString());

            return UserControl.getInstance().getDepartPostUsers(dpmt.getId(),post.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
