/*
 * Role-based access control that holds a list of role names and stores them in XML as one
 * comma-joined "names" attribute. access checks in this order: not authenticated gives
 * MP_AUTH_ERROR; no roles gives MP_ROLE_ERROR, even for root; root gives SUCCESS. Otherwise the
 * first of the user's roles found in the list gives SUCCESS. On that match it narrows the
 * passed-in authentication's roles to just the matched one.
 */
package com.fr.web.platform;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.authority.Authority;
import com.fr.privilege.base.PrivilegeVote;
import com.fr.privilege.filter.core.PrivilegeVoteImpls;
import com.fr.script.core.FArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 权限和角色，进行角色校验.
 * <p>
 * 此校验下，同时也要校验权限.
 *
 */
public class PermissionAndAuthorityControl extends SimpleControl {
	/**
	 * Role names in insertion order; duplicates are allowed.
	 */
	private List authorityNameList;
	
	/**
	 * 构造函数.
	 */
	public PermissionAndAuthorityControl(){
		authorityNameList = new ArrayList();
	}
	
	/**
	 * 获得字符串个数
	 * @return 个数
	 */
	public int getAuthoryryNameCount(){
		return authorityNameList.size();
	}
	
	/**
	 * 获得角色全名的JSON串.
	 * @return 角色全名的JSON串.
	 */
	public JSONArray getAuthorityNameArray(){
		return new JSONArray(authorityNameList);
	}
	
	public void setAuthorityName(JSONArray authNameJSON){
		//先清空之前的
		authorityNameList.clear();
		
		try {
			// Replaces all names. If a JSONException occurs partway, the names read before it are
			// kept.
			for(int i = 0; i < authNameJSON.length(); i++){
				authorityNameList.add(authNameJSON.get(i));
			}
		} catch (JSONException e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
	}
	
	/**
	 * 添加角色全名
	 * @param name 角色全名
	 */
	public void addAuthorityName(String name){
		authorityNameList.add(name);
	}
	
	/**
	 * 获得指定角色
	 * @param i 索引
	 * @return 角色.
	 */
	public String getAuthorityName(int i){
		// An out-of-range index returns null instead of throwing.
		if(i < 0 || i > authorityNameList.size() - 1){
			return null;
		}
		
		return (String) authorityNameList.get(i);
	}
	
	public void readXML(XMLableReader reader){
		// The attribute event clears the list first, so the NameAttr children that follow rebuild
		// it rather than add to old names.
		if (reader.isAttr()) {
			this.authorityNameList.clear();
		}
		
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (tagName.equals("NameAttr")){
				String names = reader.getAttrAsString("names", "");
				// Parts are split on commas and blank ones are dropped but not trimmed: "a,,b"
				// gives [a, b], while "a, b" keeps " b".
				FArray fa = new FArray(names.split(","));
				for(Iterator itr = fa.iterator(); itr.hasNext();){
					String name = (String) itr.next();
					if(StringUtils.isNotBlank(name)){
						authorityNameList.add(name);
					}
				}
			}
		}
	}
	
	public void writeXML(XMLPrintWriter writer){
		writer.startTAG("XMLable");
		// An empty list writes no NameAttr, which readXML reads back as an empty list.
		if(authorityNameList.size() > 0){
			writer.startTAG("NameAttr").attr("names", BaseCoreUtils.join(authorityNameList, ",")).end();
		}
		writer.end();
	}

	/**
	 * authentication是否具有权限
	 * @return 权限
	 */
	public PrivilegeVote access(Authentication authentication) {
		if(authentication == null || !authentication.isAuthenticated()){
			return PrivilegeVoteImpls.MP_AUTH_ERROR;
		}
		
		// 人员可以有多重角色,匹配成功后只保留匹配到的角色项.
		Authority[] auths = authentication.getAuthorities();
		
		// The role check comes before the root check, so a root user with no roles is refused.
		if(auths == null || auths.length == 0){
			return PrivilegeVoteImpls.MP_ROLE_ERROR;
		}
		if(authentication.isRoot()){
			return PrivilegeVoteImpls.SUCCESS;
		}

		/**
		 * 有任何一个角色是此处配置的角色即可.
		 */
		int len = auths.length;
		for(int i = 0; i < len; i++){
			// Matching is exact string equality through List.contains, and the first match in the
			// user's role order wins.
			if(authorityNameList.contains(auths[i].getName())){
				// The roles are replaced by a single new Authority carrying only the matched name.
				authentication.setAuthorities(new Authority[] { new Authority(auths[i].getName()) });
				return PrivilegeVoteImpls.SUCCESS;
			}
		}
		
		return PrivilegeVoteImpls.MP_ROLE_ERROR;
	}

	
	/**
	 * ID.角色管理是ROLE_VERIFY_NEEDED.
	 * @return ID.
	 */
	public int getID() {
		return SimpleControl.ROLE_VERIFY_NEEDED;
	}
}
