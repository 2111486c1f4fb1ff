/*
 * Platform data set whose rows come from the reflectively loaded AttrsetDataModel.
 */
package com.fr.web.platform.data;

public class Attrset extends AbstractPlatformData {
}
