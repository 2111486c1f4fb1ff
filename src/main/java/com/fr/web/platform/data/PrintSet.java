/*
 * Platform data set that reflectively looks up PrintSetDataModel, or uses the empty model if it is
 * absent.
 */
package com.fr.web.platform.data;

public class PrintSet extends AbstractPlatformData {
}
