/*
 * Platform data set that reflectively looks up ProvideruTypeDataModel, or uses the empty model if
 * it is absent.
 */
package com.fr.web.platform.data;

public class ProvideruType extends AbstractPlatformData {
}
