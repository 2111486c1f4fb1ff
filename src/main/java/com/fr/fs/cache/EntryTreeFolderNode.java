/*
 * Caches one folder of the entry tree and builds permission-filtered JSON trees from it. Each node
 * holds its FolderEntry, child folder nodes keyed by Long id (ordered by IDComparator), and leaf
 * entries keyed by EntryTypeAndID (ordered by EntryComparator). The add and remove methods change
 * a map while holding that map's own monitor. Readers copy the map into an array under the same
 * monitor and then recurse outside it. A user's privilege set of EntryTypeAndID keys decides what
 * is shown. Once a folder's own key is granted, permission passes down to every descendant, and
 * branches with nothing visible come back as null and are dropped by their parent.
 */
package com.fr.fs.cache;

import com.fr.base.ArrayUtils;
import com.fr.base.FRContext;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.fs.base.entity.FavoriteNode;
import com.fr.fs.control.UserControl;
import com.fr.fs.dao.FileEntryDAO;
import com.fr.fs.schedule.dao.ScheduleLinkOutputDAO;
import com.fr.fs.schedule.task.ScheduleLinkOutput;
import com.fr.web.platform.entry.Entry;
import com.fr.web.platform.entry.FileEntry;
import com.fr.web.platform.entry.FolderEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class EntryTreeFolderNode {

	private FolderEntry entry = null;
	/**
	 * Key is the child folder's id as a Long, so adding a second node under the same id replaces
	 * the first.
	 */
	private Map folderMap = new TreeMap(IDComparator.getIstance());
	/**
	 * Keyed by type and id together, so entries of different types that share an id are kept side
	 * by side; a repeated type and id pair replaces the earlier entry.
	 */
	private Map nodeMap = new TreeMap(EntryComparator.getInstance());

	protected EntryTreeFolderNode(FolderEntry entry) {
		this.entry = entry;
	}

	/**
	 * A null node or a negative id is ignored silently rather than rejected.
	 */
	protected void addFolder(long id, EntryTreeFolderNode node) {
		if (node == null || id < 0) {
			return;
		}

		synchronized (folderMap) {
			this.folderMap.put(new Long(id), node);
		}
	}

	protected void addNode(Entry node) {
		if (node == null || node.getId() < 0) {
			return;
		}

		synchronized (nodeMap) {
			if (nodeMap == null) {
				nodeMap = new Hashtable();
			}
			this.nodeMap.put(EntryTypeAndID.getInstance(node.getEntryType(), node.getId()), node);
		}
	}

	protected void removeNode(Entry node) {
		if (node == null || node.getId() < 0) {
			return;
		}

		synchronized (nodeMap) {
			this.nodeMap.remove(EntryTypeAndID.getInstance(node.getEntryType(), node.getId()));
		}
	}

	protected void removeFolderNode(long folderid) {
		if (folderid < 0) {
			return;
		}

		synchronized (folderMap) {
			this.folderMap.remove(new Long(folderid));
		}
	}

	/**
	 * Builds a flat depth-first list: each child folder's FolderEntry followed by everything under
	 * it, then this node's own leaf entries. This node's own folder is not included, and neither
	 * map is changed; the caller only gets the list.
	 */
	protected List removeAll() {
		List deleteList = new ArrayList();

		EntryTreeFolderNode[] tmpArray = getFolderNodes();

		if (tmpArray != null) {
			for (int i = 0; i < tmpArray.length; i++) {
				deleteList.add(tmpArray[i].getFolder());
				deleteList.addAll(tmpArray[i].removeAll());
			}
		}

		Entry[] entryArray = getNodes();

		if (entryArray != null) {
			for (int i = 0; i < entryArray.length; i++) {
				deleteList.add(entryArray[i]);
			}
		}

		return deleteList;
	}

	/**
	 * Copies the values under the lock so callers can walk them without holding it; an empty map
	 * gives an empty array, in EntryComparator order.
	 */
	private Entry[] getNodes() {
		synchronized (nodeMap) {

			Iterator iter = this.nodeMap.entrySet().iterator(); // 获得map的Iterator
			List node = new ArrayList(this.nodeMap.size());

			while (iter.hasNext()) {
				Entry entry = (Entry) ((Map.Entry) iter.next()).getValue();
				node.add(entry);
			}

			return (Entry[]) node.toArray(new Entry[node.size()]);
		}
	}

	private EntryTreeFolderNode[] getFolderNodes() {
		synchronized (folderMap) {

			Iterator iter = this.folderMap.entrySet().iterator(); // 获得map的Iterator
			List node = new ArrayList(this.folderMap.size());

			while (iter.hasNext()) {
				EntryTreeFolderNode entry = (EntryTreeFolderNode) ((Map.Entry) iter.next()).getValue();
				node.add(entry);
			}

			return (EntryTreeFolderNode[]) node.toArray(new EntryTreeFolderNode[node.size()]);
		}
	}

	private FolderEntry getFolder() {
		return this.entry;
	}

	/**
	 * Hands out a clone() of the cached entry rather than the instance itself;
	 * CloneNotSupportedException is rethrown unchecked.
	 */
	protected FolderEntry getLClonedFolderEntry() {
		try {
			return (FolderEntry) entry.clone();
		} catch (CloneNotSupportedException ex) {
			throw new RuntimeException(ex);
		}
	}

	protected long getFolderParentID() {
		return entry.getParentId();
	}

	protected void setFolder(FolderEntry entry) {
		this.entry = entry;
	}

	/**
	 * Looks up the user's privilege keys and starts the walk with no inherited permission.
	 */
	public JSONObject createManagerJSONConfig(long userId) throws JSONException {
		return createManagerJSONConfig(UserControl.getInstance()
				.getAllEntryPrivileges(userId), false);
	}

	/**
	 * Manager tree with folders only, no leaf entries. A folder appears if its key or an
	 * ancestor's key is granted, or if any descendant folder appears. Example: the user holds only
	 * subfolder B of A, so A gets no permission flag but still returns with ChildNodes [B], and B
	 * carries permission true.
	 */
	private JSONObject createManagerJSONConfig(Set set, boolean permission)
			throws JSONException {

		FolderEntry folder = entry;

		if (permission == false && set != null
				&& set.contains(EntryTypeAndID.getInstance(folder.getEntryType(), folder.getId()))) {
			permission = true;
		}

		EntryTreeFolderNode[] folderArray = getFolderNodes();

		JSONArray childArray = null;
		if (!ArrayUtils.isEmpty(folderArray)) {

			childArray = new JSONArray();

			for (int i = 0; i < folderArray.length; i++) {
				JSONObject childObj = folderArray[i].createManagerJSONConfig(
						set, permission);
				if (childObj != null) {
					childArray.put(childObj);
				}
			}
		}

		// With no permission and no surviving child folder, the whole branch is pruned.
		if (permission == false && (childArray == null || childArray.length() == 0)) {
			return null;
		}

		JSONObject jo = this.entry.createJSONConfig(false);

		if (permission) {
			jo.put("permission", true);
		}

		// If child folders exist but all were pruned while permission is true, ChildNodes is an
		// empty array rather than leaf true.
		if (childArray != null) {
			jo.put("ChildNodes", childArray);
		} else {
			jo.put("leaf", true);
		}

		return jo;
	}

	/**
	 * 创建所有的数据节点Tree结构，这里不进行权限检查.
	 */

	public JSONArray createAllEntryJSONArrayNoCheck() throws JSONException {

		// A null set with permission true admits everything. addLeaf false leaves out only this
		// top folder's own entries; the nested calls through createFSJSONConfig always pass true,
		// so subfolders list their entries.
		final JSONArray op = createAllFSEntryJSONArray(null, null, true, false);

		if (op == null) {
			return new JSONArray();
		}

		return op;
	}

	public JSONArray createAllEntryJSONArray(long userId, boolean includeFavorite)
			throws Exception {
		Set set = UserControl.getInstance().getAllEntryPrivileges(userId);

		boolean permission = false;
		// The key of type 0 and id -1 unlocks the whole tree from the top, whatever the rest of
		// the set holds.
		if (set != null
				&& set
						.contains(EntryTypeAndID.getInstance(0,
								-1))) {
			// 根管理员权限
			permission = true;
		}
		
		// Maps a favorited entry's type and id to the favorite record's id, later written as
		// "favoriteid"; if one entry has several favorites, the last one wins.
		Map favoriteMap = null;

		if (includeFavorite) {
			List favoriteNodes = UserControl.getInstance().getFavoriteNodes(userId);

			if (favoriteNodes != null) {
				favoriteMap = new HashMap();
				FavoriteNode node = null;
				for (int i = 0, sz = favoriteNodes.size(); i < sz; i++) {
					node = (FavoriteNode) favoriteNodes.get(i);
					favoriteMap.put(
									EntryTypeAndID.getInstance(node.getType(), node.getEntryid()),
									new Long(node.getId()));
				}
			}
		}

		final JSONArray op = createAllFSEntryJSONArray(set, favoriteMap,
				permission, true);

		// The builder gives null when nothing is visible, so callers always get an array.
		if (op == null) {
			return new JSONArray();
		}

		return op;
	}

	/**
	 * Returns only the direct child folders, each cloned, with no privilege filter.
	 */
	public FolderEntry[] getAllShowFolderNoPVCheck() {
		EntryTreeFolderNode[] folderArray = getFolderNodes();
		List folderEntryList = new ArrayList();

		if (folderArray != null) {
			for (int i = 0; i < folderArray.length; i++) {
				folderEntryList.add(folderArray[i].getLClonedFolderEntry());
			}
			return (FolderEntry[])folderEntryList.toArray((new FolderEntry[folderEntryList.size()]));
		}
		return null;
	}
	
	public FolderEntry[] getShowFolderEntrys(long userId) {
		Set set = UserControl.getInstance().getAllEntryPrivileges(userId);

		boolean permission = false;
		if (set != null
				&& set
						.contains(EntryTypeAndID.getInstance(0,
								-1))) {
			// 根管理员权限
			permission = true;
		}

		EntryTreeFolderNode[] folderArray = getFolderNodes();
		List folderEntryList = new ArrayList();

		if (folderArray != null) {
			for (int i = 0; i < folderArray.length; i++) {
				// A child folder is listed if the user has full permission or isVisible finds any
				// granted key in it, its entries or its subfolders.
				if (permission || folderArray[i].isVisible(set)) {
					folderEntryList.add(folderArray[i].getLClonedFolderEntry());
				}
			}
			return (FolderEntry[])folderEntryList.toArray((new FolderEntry[folderEntryList.size()]));
		}
		return null;
	}

	/**
	 * Depth-first search that stops at the first granted key; a null set shows nothing.
	 */
	private boolean isVisible(Set set) {
		if (set == null) {
			return false;
		}

		FolderEntry folder = getFolder();

		if (set.contains(EntryTypeAndID.getInstance(folder.getEntryType(), folder.getId()))) {
			return true;
		}

		Entry[] entry = getNodes();

		if (entry != null) {
			for (int i = 0; i < entry.length; i++) {
				if (set.contains(EntryTypeAndID.getInstance(
								entry[i].getEntryType(), entry[i].getId()))) {
					return true;
				}
			}
		}

		EntryTreeFolderNode[] node = getFolderNodes();

		if (node != null) {
			for (int i = 0; i < node.length; i++) {
				if (node[i].isVisible(set)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 生成当前目录及其子节点的显示配置，没有可显示内容时返回null
	 */
	private JSONObject createFSJSONConfig(Set set, Map favoriteMap, boolean permission)
			throws JSONException {
		// Unlike the manager tree, this recursion includes leaf entries at every level.
		JSONArray jsonArray = createAllFSEntryJSONArray(set, favoriteMap, permission, true);

		// 如果不是摸块管理员，需要移除不可以显示的节点
		if (permission == false && jsonArray == null) {
			return null;
		}

		final FolderEntry folder = this.entry;
		// With permission, the folder is emitted even when it has no visible children.
		JSONObject jo = folder.createJSONConfig(true);

		jo.put("ChildNodes", jsonArray);
		return jo;
	}

	/**
	 * Returns null instead of an empty array so a parent can tell an empty branch and drop it.
	 */
	private JSONArray createAllFSEntryJSONArray(Set set, Map favoriteMap, boolean permission, boolean addLeaf)
			throws JSONException {
		JSONArray array = new JSONArray();

		// This rebinds only the local flag, but it is then passed to every subfolder and leaf
		// below, so permission is inherited downward.
		if (set != null
				&& set.contains(EntryTypeAndID.getInstance(entry.getEntryType(), entry
						.getId()))) {
			permission = true;
		}

		EntryTreeFolderNode[] folderArray = getFolderNodes();

		if (folderArray != null) {
			for (int i = 0; i < folderArray.length; i++) {
				JSONObject childObj = folderArray[i].createFSJSONConfig(set, favoriteMap, permission);

				if (childObj != null) {
					array.put(childObj);
				}
			}
		}

		if (addLeaf) {
			// 将所有的页面等挂到CHildNodes
			addLeafEntryJSONArray(array, set, favoriteMap, permission, true);
		}

		return array.length() == 0 ? null : array;
	}

	/**
	 * Lists only this folder's own entries, with no privilege filter and no favorites, using the
	 * plain createJSONConfig form.
	 */
	public JSONArray createLeafEntryJSONArray() throws JSONException {
		JSONArray jsonArray = new JSONArray();
		addLeafEntryJSONArray(jsonArray, null, null, true, false);

		return jsonArray;
	}

	private void addLeafEntryJSONArray(JSONArray jsonArray, Set set, Map favoriteMap, boolean permission, boolean name)
			throws JSONException {

		Entry[] entryArray = getNodes();

		// Holds the output ids already emitted during this one call, so several cpr entries linked
		// to the same output appear once per folder.
		List addedList = new ArrayList();
		if (entryArray != null) {
			for (int i = 0; i < entryArray.length; i++) {
				EntryTypeAndID id = null;
				// id is computed only when permission is false; otherwise it stays null and
				// createEntryJSONConfig builds it from the emitted entry if favorites need it.
				if (permission
						|| (set != null && (set
								.contains(id = EntryTypeAndID.getInstance(
										entryArray[i].getEntryType(), entryArray[i].getId()))))) {
					
					if (entryArray[i] instanceof FileEntry && ((FileEntry)entryArray[i]).isCpr()) {
						createScheduleFileEntryJSONObject(addedList, jsonArray, name, favoriteMap, entryArray[i], id);
					} else {
						createEntryJSONConfig(jsonArray, name, favoriteMap, entryArray[i], id);
					}
				}
			}
		}
	}

	private void createScheduleFileEntryJSONObject(List addedList, JSONArray jsonArray, final boolean name,
			final Map favoriteMap, Entry entryType, EntryTypeAndID id) {
		try {
			// An entry with no schedule links is skipped entirely. Only the first link's output id
			// is used for de-duplication.
			List list = ScheduleLinkOutputDAO.getInstance()
					.findListByFileEntryId(entryType.getId());
			if (list.size() <= 0) {
				return;
			}
			
			ScheduleLinkOutput cur = (ScheduleLinkOutput)list.get(0);
			if(!addedList.contains(new Long(cur.getOutputId()))) {
				addedList.add(new Long(cur.getOutputId()));
			} else {
				return;
			}
			
			Iterator it = list.iterator();
			
			// Takes the highest file entry id among the links. Example: links with ids 12, 15 and
			// 13 give 15, and entry 15 is emitted in place of this one. A non-null id passed in
			// still names the original entry for the favorites lookup.
			long maxverid = cur.getFileEntryId();
			
			while (it.hasNext()) {
				ScheduleLinkOutput output = (ScheduleLinkOutput)it.next();
				maxverid = Math.max(maxverid, output.getFileEntryId());
			}
			
		
			// 生成最后的版本,带cpr
			Entry entry = FileEntryDAO.getInstance().findByID(maxverid);
			this.createEntryJSONConfig(jsonArray, name, favoriteMap, entry, id);
		} catch (Exception e) {
			// Any exception drops only this entry; the rest of the folder is still built.
			FRContext.getLogger().error(e.getMessage(), e);
			//直接略过这个模板
		}
	}

	private void createEntryJSONConfig(JSONArray jsonArray, final boolean name, final Map favoriteMap,
			Entry entryType, EntryTypeAndID id) throws JSONException {
		
		
		// name chooses createShowJSONConfig over createJSONConfig.
		JSONObject jo = name ? entryType.createShowJSONConfig() : entryType.createJSONConfig();

		if (favoriteMap != null) {
			Long favoriteId = null;
			// The key is built from the emitted entry only when the caller had none and favorites
			// were requested.
			if (id == null) {
				id = EntryTypeAndID.getInstance(entryType.getEntryType(), 
						entryType.getId());
			}
			if ((favoriteId = (Long) favoriteMap.get(id))!=null) {
				jo.put("favoriteid", favoriteId.longValue());
			}
		}
		jo.put("showType", entryType.getShowType());
		jsonArray.put(jo);
	}
}
