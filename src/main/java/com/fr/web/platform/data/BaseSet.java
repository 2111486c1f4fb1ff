/*
 * Platform data set whose rows come from the reflectively loaded BaseSetDataModel.
 */
package com.fr.web.platform.data;

public class BaseSet extends AbstractPlatformData {
}
