/*
 * Reads and writes posts through the post DAO held by FSConfig's control object, and keeps the
 * user cache in line after a deletion. Lookups, listing and saving go straight to the DAO, and
 * getAllPostInfo turns the listed posts into JSON. deletePost refreshes UserCache for the removed
 * post and clears the whole user cache if that refresh throws.
 */
package com.fr.fs.control;

import com.fr.base.core.json.JSONArray;
import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.Post;
import com.fr.fs.cache.UserCache;

import java.util.List;

public class PostControl {
    /**
     * Created by the first getInstance call and returned by every later one.
     */
    private static PostControl postControl;

    public static PostControl getInstance() {
        if (postControl == null) {
            postControl = new PostControl();
        }

        return postControl;
    }

    public Post getPost(long id) throws Exception {
        return FSConfig.getInstance().getControl().getPostDAO().findByID(id);
    }

    public Post getPostByName(String name) throws Exception {
        return FSConfig.getInstance().getControl().getPostDAO().findByPostName(name);
    }

    /**
     * Returns null when no post has the given ID.
     */
    public String getPostName(long postID) throws Exception {
        Post p = FSConfig.getInstance().getControl().getPostDAO().findByID(postID);

        if (p != null) {
            return p.getPostname();
        } else {
            return null;
        }
    }

    public List getAllPost(boolean exceptPostAll) throws Exception {
        List list = FSConfig.getInstance().getControl().getPostDAO().findAll();

        if (!exceptPostAll && list != null) {
            // Removes from the DAO's list the entry that equals a Post built from JRoleControl's
            // post-all ID.
            list.remove(new Post(JRoleControl.getInstance().getPostAllID()));
        }

        return list;
    }

    /**
     * Returns each post's createJSONConfig output in list order, or an empty array when the list
     * is null.
     */
    public JSONArray getAllPostInfo(boolean exceptPostAll) throws Exception {
        JSONArray ja = new JSONArray();
        List list = getAllPost(exceptPostAll);

        if (list != null) {
            int len = list.size();

            for (int i = 0; i < len; i++) {
                ja.put(((Post) list.get(i)).createJSONConfig());
            }
        }

        return ja;
    }

    public boolean addPost(Post p) throws Exception {
        if (p == null) {
            return false;
        }

        // Mark as unsaved; a non-negative ID after saving means success
        p.setId(-1);
        FSConfig.getInstance().getControl().getPostDAO().save(p);

        return (p.getId() >= 0);
    }

    public boolean deletePost(long id) throws Exception {
        // The user cache is touched only when the DAO reports that the row was deleted.
        boolean flag = FSConfig.getInstance().getControl().getPostDAO().deleteByID(id);
        if (flag) {
            try {
                UserCache.refreshAfterDelPost(id);
            } catch (Exception ex) {
                UserCache.removeAllCache();
            }
        }

        return flag;
    }
}
