/*
 * Platform data set that reflectively looks up ProviderLdapDataModel, or uses the empty model if
 * it is absent.
 */
package com.fr.web.platform.data;

public class ProviderLdap extends AbstractPlatformData {
}
