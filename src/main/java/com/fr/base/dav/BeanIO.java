package com.fr.base.dav;

/**
 * Marks a class that reads and writes one kind of object (a template, a result book) to and from
 * the files of an env.
 */
public interface BeanIO {
}
