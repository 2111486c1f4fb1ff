/*
 * Platform data set that reflectively looks up RegInforDataModel, or uses the empty model if it is
 * absent.
 */
package com.fr.web.platform.data;

public class RegInfor extends AbstractPlatformData {
}
