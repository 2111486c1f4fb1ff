/*
 * Static helpers that turn the session's "fr_free_authority" attribute into Authority objects, and
 * turn an Authority array into an FArray of the authorities' names.
 */
package com.fr.privilege;

import com.fr.privilege.authority.Authority;
import com.fr.script.core.FArray;
import com.fr.web.core.WebUtils;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 平台相关的工具类
 */
public class PlatformUtils {

    private PlatformUtils() {

    }


    /**
     * 根据请求创建今次会话拥有的权限。(分析session中fr_free_authority属性值)
     */
    public static Authority[] createSessionAuthorities(HttpServletRequest request, HttpServletResponse response) {
        // getSession(false) returns null when no session exists, which is treated below as a
        // missing value.
        HttpSession httpSession = request.getSession(false);

        WebUtils.getHTTPRequestParameter(request, "fr_username");

        // A missing session or attribute, or a value that is neither a String nor a String[],
        // leaves the result as an empty array.
        Object free_authority = httpSession == null ? null : httpSession.getAttribute("fr_free_authority");

        Authority[] authorities = new Authority[0];


        if (free_authority instanceof String) {
            // Splits on commas and makes each piece one authority, so "a,b" gives two. Pieces are
            // not trimmed, and String.split drops trailing empty pieces, so "a,b," also gives two.
            String[] freeAuthority = ((String) free_authority).split(",");
            List authorityList = new ArrayList();
            for (int i = 0, len = freeAuthority.length; i < len; i++) {
                authorityList.add(new Authority(freeAuthority[i]));
            }
            authorities = (Authority[]) authorityList.toArray(new Authority[authorityList.size()]);
        } else if (free_authority instanceof String[]) {
            // A String[] value gives one authority per element, in the same order.
            String[] freeAuthority = (String[]) free_authority;
            authorities = new Authority[freeAuthority.length];
            for (int i = 0, len = freeAuthority.length; i < len; i++) {
                authorities[i] = new Authority(freeAuthority[i]);
            }
        }

        return authorities;
    }


    /**
     * 根据Authority[]，创建由权限名称组成的FArray
     */
    public static FArray obtainAuthority(Authority[] types) {
        FArray array = new FArray();
        // A null array gives an empty FArray rather than null.
        if (types != null) {
            for (int i = 0; i < types.length; i++) {
                array.add(types[i].getName());
            }
        }
        return array;
    }

}
