package com.fr.fs.control.dao;

import com.fr.fs.base.entity.FavoriteNode;

import java.util.List;

public interface FavoriteNodeDAO {

    void save(FavoriteNode favoriteNode) throws Exception;

    boolean delete(FavoriteNode favoriteNode) throws Exception;

    boolean deleteByID(long id) throws Exception;

    boolean deleteByUserAndEntry(long userID, int type, long entryid) throws Exception;

    List findByUserID(long userID) throws Exception;
}
