/*
 * Empty class with no members or behaviour.
 */
package com.fr.process.dao;

public class DaoCacheUtils {

}
