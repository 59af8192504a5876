/*
 * Accessor contract for a bed that holds a scorpion flag together with the poisoner who set it.
 */
package com.fentelio.access;

import java.util.UUID;

public interface FenteLioScorpionBed {
    boolean fentelio$hasScorpion();
    UUID fentelio$getScorpionPoisoner();
    void fentelio$setScorpion(boolean scorpion, UUID poisoner);
}
