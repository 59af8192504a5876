/*
 * Accessor contract for a plate that can carry one poison type with its poisoner, a shield-drink
 * flag, and a virus with its infector, each state with its own getters, setters and clear methods.
 */
package com.fentelio.access;

import com.fentelio.util.PoisonDelivery;

import java.util.UUID;

public interface FenteLioPoisonedPlate {
    PoisonDelivery.PoisonType fentelio$getPoisonType();
    UUID fentelio$getPoisoner();
    boolean fentelio$hasPoison();
    void fentelio$setPoison(PoisonDelivery.PoisonType type, UUID poisoner);
    void fentelio$clearPoison();
    boolean fentelio$hasShieldDrink();
    void fentelio$setShieldDrink(boolean shieldDrink);
    UUID fentelio$getVirusInfector();
    boolean fentelio$hasVirus();
    void fentelio$setVirus(UUID infector);
    void fentelio$clearVirus();
}
