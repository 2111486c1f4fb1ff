/*
 * Declares an empty abstract base type with no members of its own.
 */
package com.fr.fs.schedule;

public abstract class ActionOP {
}
