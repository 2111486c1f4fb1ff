package com.fr.report.core.executor;

/**
 * Gives the left and up neighbours (parent boxes) of an analysis element.
 */
public interface NeighbourProvider {

    NeighbourProvider getLeftNE();

    NeighbourProvider getUpNE();
}
