/*
 * Platform data set backed by ControlDataModel, which is loaded by reflection.
 */
package com.fr.web.platform.data;

public class Control extends AbstractPlatformData {
}
