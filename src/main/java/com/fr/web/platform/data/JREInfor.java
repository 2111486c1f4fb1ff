/*
 * Platform data set backed by JREInforDataModel, which is loaded by reflection.
 */
package com.fr.web.platform.data;

public class JREInfor extends AbstractPlatformData {
}
