/*
 * Platform data set backed by ChartChromeSetDataModel, which is loaded by reflection.
 */
package com.fr.web.platform.data;

public class ChartChromeSet extends AbstractPlatformData {
}
