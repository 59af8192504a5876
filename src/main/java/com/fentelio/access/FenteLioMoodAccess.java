package com.fentelio.access;

/**
 * The fentelio$ prefix keeps this name from clashing with the implementing class's own methods.
 */
public interface FenteLioMoodAccess {
    void fentelio$setRawMood(float mood);
}
