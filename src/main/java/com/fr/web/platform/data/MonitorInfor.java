/*
 * Platform data set that reflectively looks up MonitorInforDataModel, or uses the empty model if
 * it is absent.
 */
package com.fr.web.platform.data;

public class MonitorInfor extends AbstractPlatformData {
}
