package com.fr.base.core;

/**
 * Told when a property of the object it listens to has changed.
 */
public interface PropertyChangeListener {

    public void propertyChange();
}
