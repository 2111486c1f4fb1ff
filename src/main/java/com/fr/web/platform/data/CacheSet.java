/*
 * Platform data set whose rows come from the reflectively loaded CacheSetDataModel.
 */
package com.fr.web.platform.data;

public class CacheSet extends AbstractPlatformData {
}
