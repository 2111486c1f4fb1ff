/*
 * Platform data set that reflectively looks up ProviderDaoDataModel, or uses the empty model if it
 * is absent.
 */
package com.fr.web.platform.data;

public class ProviderDao extends AbstractPlatformData {
}
