package com.fr.base.dav;

/**
 * Marks the operations an env gives for a part of the program (reports, charts); the env gives
 * its own through Env.resolveEnvAction.
 */
public interface EnvAction {
}
