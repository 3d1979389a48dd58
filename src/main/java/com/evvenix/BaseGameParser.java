package com.evvenix;

/**
 * Reads the game's local data; resetAll() drops what was read, after a data update.
 */
public abstract class BaseGameParser {

    public abstract void resetAll();
}
