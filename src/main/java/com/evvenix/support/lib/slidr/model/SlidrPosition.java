package com.evvenix.support.lib.slidr.model;

/**
 * Edge the screen is slid away from.
 */
public enum SlidrPosition {
    LEFT
}
