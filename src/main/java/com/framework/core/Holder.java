package com.framework.core;

/**
 * A spare slot in the game's asset holder; it carries nothing.
 */
public class Holder {
}
