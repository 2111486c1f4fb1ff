/*
 * Platform data set backed by MailSetDataModel, which is loaded by reflection.
 */
package com.fr.web.platform.data;

public class MailSet extends AbstractPlatformData {
}
