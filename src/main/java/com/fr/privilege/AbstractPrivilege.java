/*
 * Base privilege that keeps a lazily created list of authorities and supports add, read by index,
 * count, clear and a deep-copy clone. Whether neededAuthority reports the list depends on a
 * license check that runs once, when the class is loaded.
 */
package com.fr.privilege;

import com.fr.base.core.LicenseStore;
import com.fr.base.core.util.license.LicenseVerifier;
import com.fr.privilege.authority.Authority;

import java.util.ArrayList;
import java.util.List;

/**
 * Privilege的默认实现。
 *
 */
public abstract class AbstractPrivilege implements Privilege {

    private static final long serialVersionUID = -4406366638087696364L;

    /**
     * Computed once at class load. When false, neededAuthority returns an empty array even though
     * the list still holds its entries.
     */
    private static boolean authorityAvailable = true;

    static {
        //授权的可用性
        authorityAvailable = LicenseVerifier.verify(LicenseStore.load()) && LicenseVerifier.context.isValid();
    }

    private List authorityList = null;

    /**
     * 返回权限列表
     *
     * @return 权限
     */
    public Authority[] neededAuthority() {
        if (!authorityAvailable || authorityList == null) {
            return new Authority[0];
        } else {
            return (Authority[]) authorityList.toArray(new Authority[authorityList.size()]);
        }
    }

    /**
     * 添加权限
     *
     * @param a 权限
     */
    public void addAuthority(Authority a) {
        if (authorityList == null) {
            // The list is created on the first add; until then, the count is 0 and reads return
            // null.
            authorityList = new ArrayList(3);
        }
        authorityList.add(a);
    }

    /**
     * 获取权限个数
     *
     * @return 权限个数
     */
    public int getAuthorityCount() {
        return authorityList == null ? 0 : authorityList.size();
    }

    /**
     * 得到指定序号的权限。
     *
     * @param i 序号
     * @return 权限
     */
    public Authority getAuthority(int i) {
        // Any index outside 0..count-1, including any index on an empty or cleared list, gives
        // null instead of throwing.
        return i >= 0 && i < getAuthorityCount() ? (Authority) authorityList.get(i) : null;
    }

    /**
     * 删除全部权限
     */
    public void clearAuthority() {
        if (authorityList != null) {
            authorityList.clear();
        }
        authorityList = null;
    }

    public Object clone() throws CloneNotSupportedException {
        AbstractPrivilege ap = (AbstractPrivilege) super.clone();
        // super.clone copies the list reference, so it is dropped here and each authority is
        // cloned into a fresh list; without this, the original and the copy would share one list.
        ap.authorityList = null;

        for (int i = 0, len = getAuthorityCount(); i < len; i++) {
            ap.addAuthority((Authority) this.getAuthority(i).clone());
        }

        return ap;
    }


}
