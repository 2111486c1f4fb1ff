package com.fr.fs.control.dao;

import com.fr.fs.base.entity.Post;

import java.util.List;

public interface PostDAO {

    void save(Post post) throws Exception;

    boolean delete(Post post) throws Exception;

    boolean deleteByID(long id) throws Exception;

    Post findByID(long id) throws Exception;

    List findAll() throws Exception;

    Post findByPostName(String postName) throws Exception;
}
