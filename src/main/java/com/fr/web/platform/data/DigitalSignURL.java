/*
 * Platform data set backed by DigitalSignURLDataModel, which is loaded by reflection.
 */
package com.fr.web.platform.data;

public class DigitalSignURL extends AbstractPlatformData {
}
