/*
 * Platform data set whose rows come from the reflectively loaded LogDataModel.
 */
package com.fr.web.platform.data;

public class Log extends AbstractPlatformData {
}
