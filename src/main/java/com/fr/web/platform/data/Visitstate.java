/*
 * Platform data set that reflectively looks up VisitstateDataModel, or uses the empty model if it
 * is absent.
 */
package com.fr.web.platform.data;

public class Visitstate extends AbstractPlatformData {
}
