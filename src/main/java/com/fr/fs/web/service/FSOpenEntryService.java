/*
 * Serves the "fs" entry page. process checks a class-level flag, runs FSContext data setup and
 * asks for a privilege vote; only a permitted request reaches init, which fills template
 * parameters and writes the template. Desktop browsers get a template with the company and user
 * name. Mobile browsers also get a JSON list of visible folders, one hidden listview page per
 * folder and per nested subfolder (built recursively), and the user's history count. Both flags
 * are computed once when the class loads and are shared by every instance.
 */
package com.fr.fs.web.service;

import com.fr.base.CodeUtils;
import com.fr.base.Inter;
import com.fr.base.StringUtils;
import com.fr.base.core.A;
import com.fr.base.core.RegistEditionException;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONFunction;
import com.fr.base.core.json.JSONObject;
import com.fr.fs.FSContext;
import com.fr.fs.cache.EntryCache;
import com.fr.fs.cache.UserCache;
import com.fr.fs.control.EntryControl;
import com.fr.fs.privilege.auth.FSAuthenticationManager;
import com.fr.privilege.base.PrivilegeVote;
import com.fr.web.core.WebUtils;
import com.fr.web.platform.entry.FolderEntry;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSOpenEntryService extends AbstractFSAuthService {


	/**
	 * Both default to true, but the static block overwrites them at class load. process and init
	 * read them and throw RegistEditionException when the matching one is false.
	 */
	private static boolean supportMobileFS = true;
	private static boolean supportFS = true;
    static{
    	
		supportMobileFS = com.fr.base.core.util.A.A.A(A.B()) && com.fr.base.core.util.A.A.D.E();
		supportFS = com.fr.base.core.util.A.A.A(A.B()) && com.fr.base.core.util.A.A.S.E();
    }
	
	public boolean accept(String path) {
		// Comparison ignores case, so "FS" or "Fs" is accepted as well.
		return "fs".equalsIgnoreCase(path);
	}

	public void process(HttpServletRequest req, HttpServletResponse res, String path) throws Exception {
		// Tested before FSContext.initData, so a rejected request does no setup work.
		if (!supportFS) {
			throw new RegistEditionException(com.fr.base.core.util.A.A.S);
		}
		FSContext.initData();
		PrivilegeVote vote = getFSVote(req, res);
		if (!vote.isPermitted()) {
			// On denial the vote handles the response, and init never runs, so no template is
			// written.
			vote.action(req, res);
			return;
		}

		init(req, res, path);
	}

	private void init(HttpServletRequest req, HttpServletResponse res, String path) throws Exception {
		// The three headers together stop caching of a page whose content depends on the logged-in
		// user; the negative Expires date marks it as already expired.
		res.setHeader("Pragma", "No-cache");
		res.setHeader("Cache-Control", "no-cache, no-store");
		res.setDateHeader("Expires", -10);


		Map<String, Object> parameterMap = new HashMap<String, Object>();
		// Used when there is no external auth result; the auth lookup runs twice, once to test and
		// once to read the name.
		String userName = "stranger";
		if (FSAuthenticationManager.exAuth4FineServer(req) != null) {
			userName = FSAuthenticationManager.exAuth4FineServer(req).getUserInfo().getUsername();
		}
		parameterMap.put("company", getCompanyName());
		parameterMap.put("userName", userName);
		if (WebUtils.isMobileBrowser(req)) {
			// Only iPad browsers are rejected when mobile support is off; other mobile browsers
			// continue.
			if(!supportMobileFS && WebUtils.isIpadBrowser(req)){
				throw new RegistEditionException(com.fr.base.core.util.A.A.D);
			}
			JSONArray jsonItems = createDirectoryJSONData(req, res);
			// An empty folder list is passed as an empty string rather than "[]".
			parameterMap.put("items", (jsonItems.length() == 0 ? "" : jsonItems.toString()));
			parameterMap.put("histNum", UserCache.getHistoryCount(ServiceUtils.getCurrentUserID(req)) + "");
		}
		WebUtils.writeOutTemplate(searchTemplatePath(req), res, parameterMap);
	}

	private static String getCompanyName() {
		// The bytes from A.B() go through A.A into the buffer, and the buffer is decoded as UTF-8
		// JSON. If that first step throws, the exception is dropped and the buffer stays empty.
		// The JSON parse then fails, and the method returns the localized FS_Name text alone. With
		// COMPANYNAME "Acme", the result is "Acme" followed by the FS_Name text.
		byte[] xmlByte = A.B();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			A.A(xmlByte, baos);
		} catch (Exception e) {
		}
		try {
			JSONObject jo = new JSONObject(new String(baos.toByteArray(), "UTF-8"));
			return jo.getString("COMPANYNAME") + com.fr.base.Inter.getLocText("FS_Name");
		} catch (Exception e) {
			return com.fr.base.Inter.getLocText("FS_Name");
		}
	}

	private static String searchTemplatePath(HttpServletRequest req) {
		// The mobile check comes first, so a mobile request with debug=true still gets the mobile
		// template; debug must equal "true" exactly.
		if (WebUtils.isMobileBrowser(req)) {
			return "/com/fr/fs/web/mobile/fs_mobile_main.html";
		} else {
			if ("true".equals(WebUtils.getHTTPRequestParameter(req, "debug"))) {
				return "/com/fr/fs/web/fs_debug.html";
			} else {
				return "/com/fr/fs/web/fs.html";
			}
		}
	}

	/**
	 * Element 0 of the result is the visible main listview. Each later element is a hidden page,
	 * and a main item's target "#page"+id matches the id that createChildrenJSONData gives that
	 * page.
	 */
	private JSONArray createDirectoryJSONData(HttpServletRequest req, HttpServletResponse res) throws Exception {
		long currentID = ServiceUtils.getCurrentUserID(req);


		FolderEntry[] entryAndFolders = EntryCache.getRootNode().getShowFolderEntrys(currentID);


		JSONArray ja = new JSONArray();
		JSONArray items = new JSONArray();
		ja.put(new JSONObject().put("type", "listview").put("items", items));



		for (FolderEntry e : entryAndFolders) {
			JSONObject _jo = e.createJSONConfig();
			// The folder's full child array for this user gives the item counter and is then
			// turned into the folder's page.
			JSONArray _ja = EntryControl.getInstance().getFolderNode(e.getId()).createAllEntryJSONArray(currentID, true);
			JSONObject item = new JSONObject().put("text", _jo.getString("text"))
					.put("description", _jo.getString("description"))
					.put("action", new JSONObject().put("target", "#page" + _jo.getString("id")))
                    .put("listeners",
							new JSONArray().put(
									new JSONObject().put("eventName", "click")
											.put("once", false)
											.put("action",
													new JSONFunction(new String[]{},
															"layout.open(this.options.action)")))
					).put("counter", _ja.length());
			items.put(item);

			// Pages are appended to the same array after the main listview, so ja[0] stays the
			// root list and subpages follow depth-first.
			createChildrenJSONData(_ja, _jo.getString("id"), ja);
		}

		return ja;
	}

	/**
	 * Adds a hidden listview with id "page"+pageId, then one item per child. A child with
	 * hasChildren and ChildNodes links to "#page"+id and recurses, so its page lands after its
	 * parent's page. hasChildren without ChildNodes gives an empty action and counter 0. Any other
	 * child is a leaf that opens a report in an iframe.
	 */
	private void createChildrenJSONData(JSONArray _ja, String pageId, JSONArray pages) throws JSONException {
		JSONArray items = new JSONArray();
		pages.put(new JSONObject().put("type", "listview").put("id", "page" + pageId).put("invisible", true)
				.put("items", items));
		// 获取子一级的数据
		for (int i = 0, length = _ja.length(); i < length; i++) {
			JSONObject _jo = _ja.getJSONObject(i);
			String id = _jo.getString("id");
			String text = _jo.getString("text");

            // A missing favoriteid becomes empty, meaning not favorited; it picks both the small
            // icon and the doFavorite arguments.
            String favoriteId = _jo.has("favoriteid") ? _jo.getString("favoriteid") : "";

            boolean hasChildren = _jo.has("hasChildren") && _jo.getBoolean("hasChildren");

            JSONObject item = new JSONObject().put("text", text);

			items.put(item);
			if (hasChildren) {
				// Empty placeholder, replaced just below when ChildNodes is present.
				item.put("action", new JSONObject());
				//存在子节点
				if (_jo.has("ChildNodes")) {
					item.put("action", new JSONObject().put("target", "#page" + id))
							.put("listeners",
									new JSONArray().put(
											new JSONObject().put("eventName", "click")
													.put("once", false)
													.put("action",
															new JSONFunction(new String[]{},
																	"layout.open(this.options.action)")))
							);

					JSONArray ja = _jo.getJSONArray("ChildNodes");
					item.put("counter", ja.length());
					createChildrenJSONData(ja, id, pages);
				} else {
					item.put("counter", 0);
				}
			} else {
				// iconClick calls FR.doFavorite(this, id), with ",favoriteId" appended when
				// favorited; for example id 12 with favoriteid 5 gives "FR.doFavorite(this,
				// 12,5)". click opens the action target.
				JSONArray listeners = new JSONArray()
						.put(new JSONObject().put("eventName", "iconClick")
								.put("once", false)
								.put("action",
										new JSONFunction(new String[]{},
												new StringBuffer().append("FR.doFavorite(this, ").append(id).append(StringUtils.isEmpty(favoriteId) ? "" : "," + favoriteId).append(")").toString())))
						.put(new JSONObject().put("eventName", "click")
								.put("once", false)
								.put("action",
										new JSONFunction(new String[]{},
												"layout.open(this.options.action)")));

				// The iframe src asks for op=fs_main, cmd=entry_report, with the text cjk-encoded.
				// showType falls back to "-1" when absent, and the widget is named "tpl"+id.
				item.put("action", new JSONObject()
						.put("target", new JSONObject()
										.put("type", "iframe")
										.put("src", "?op=fs_main&cmd=entry_report&id=" + id + "&ftext=" + CodeUtils.cjkEncode(text))
										.put("width", "99%")
										.put("tplID", id)
										.put("showType", _jo.has("showType")? _jo.getString("showType") : "-1")
										.put("widgetName", "tpl" + id)
										.put("height", "99%")
						).put("main", true)
				);
				//判断是否收藏，显示为小图标
				item.put("smallIcon", StringUtils.isEmpty(favoriteId) ? "fr-fs-no-favorite" : "fr-fs-favorite").put("listeners", listeners);
			}
		}
	}
}
