/*
 * Platform data set that reflectively looks up ProviderHttpDataModel, or uses the empty model if
 * it is absent.
 */
package com.fr.web.platform.data;

public class ProviderHttp extends AbstractPlatformData {
}
