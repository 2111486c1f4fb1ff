/*
 * Platform data set that reflectively looks up RootDataModel, or uses the empty model if it is
 * absent.
 */
package com.fr.web.platform.data;

public class Root extends AbstractPlatformData {
}
