package com.fr.script;

import java.io.Serializable;

/**
 * 名字空间的基类.
 */
public abstract class AbstractNameSpace implements NameSpace, Serializable {
}
