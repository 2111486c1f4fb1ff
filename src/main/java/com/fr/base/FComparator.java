package com.fr.base;

import java.util.Comparator;

/**
 * A comparator that can be kept in a template.
 */
public interface FComparator extends Comparator, java.io.Serializable {
}
