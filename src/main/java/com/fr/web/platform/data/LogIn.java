/*
 * Platform data set whose rows come from the reflectively loaded LogInDataModel.
 */
package com.fr.web.platform.data;

public class LogIn extends AbstractPlatformData {
}
