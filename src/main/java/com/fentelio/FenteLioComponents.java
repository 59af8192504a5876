/*
 * Registers fifteen entity components with the Cardinal Components API, one per component KEY, all
 * attached to class_1657. Each registration follows the same chain: begin with the target class
 * and the key, choose a respawn strategy, then end with a constructor reference that the library
 * uses to build a new component for each entity. Every one of them uses NEVER_COPY, so none of
 * this state survives a respawn, and a respawned entity starts with freshly constructed
 * components.
 */
package com.fentelio;

import com.fentelio.component.BartenderPlayerComponent;
import com.fentelio.component.DreamwalkerPlayerComponent;
import com.fentelio.component.ExecutionerStatePlayerComponent;
import com.fentelio.component.HardStunPlayerComponent;
import com.fentelio.component.ItemLockPlayerComponent;
import com.fentelio.component.ModifierStatePlayerComponent;
import com.fentelio.component.MuteInsightPlayerComponent;
import com.fentelio.component.PoisonKillerPoisonComponent;
import com.fentelio.component.PriestPlayerComponent;
import com.fentelio.component.PsychopathPlayerComponent;
import com.fentelio.component.QuestionerPlayerComponent;
import com.fentelio.component.ShieldPlayerComponent;
import com.fentelio.component.SpectatorRevealPlayerComponent;
import com.fentelio.component.SugarPlayerComponent;
import com.fentelio.component.VirusPlayerComponent;

import net.minecraft.class_1657;

import org.jetbrains.annotations.NotNull;
import org.ladysnake.cca.api.v3.entity.EntityComponentFactoryRegistry;
import org.ladysnake.cca.api.v3.entity.EntityComponentInitializer;
import org.ladysnake.cca.api.v3.entity.RespawnCopyStrategy;

/**
 * Holds no state of its own; all of its work is the registrations made in the single method below,
 * which the component library calls with its registry.
 */
public class FenteLioComponents implements EntityComponentInitializer {
    @Override
    public void registerEntityComponentFactories(@NotNull EntityComponentFactoryRegistry registry) {
        // The chain must close with end(...), which supplies the factory and completes the
        // registration, and respawnStrategy has to be set between beginRegistration and end.
        registry.beginRegistration(class_1657.class, ShieldPlayerComponent.KEY) // player
                .respawnStrategy(RespawnCopyStrategy.NEVER_COPY)
                .end(ShieldPlayerComponent::new);
        registry.beginRegistration(class_1657.class, PoisonKillerPoisonComponent.KEY) // player
                .respawnStrategy(RespawnCopyStrategy.NEVER_COPY)
                .end(PoisonKillerPoisonComponent::new);
        registry.beginRegistration(class_1657.class, PsychopathPlayerComponent.KEY) // player
                .respawnStrategy(RespawnCopyStrategy.NEVER_COPY)
                .end(PsychopathPlayerComponent::new);
        registry.beginRegistration(class_1657.class, BartenderPlayerComponent.KEY) // player
                .respawnStrategy(RespawnCopyStrategy.NEVER_COPY)
                .end(BartenderPlayerComponent::new);
        registry.beginRegistration(class_1657.class, HardStunPlayerComponent.KEY) // player
                .respawnStrategy(RespawnCopyStrategy.NEVER_COPY)
                .end(HardStunPlayerComponent::new);
        registry.beginRegistration(class_1657.class, ItemLockPlayerComponent.KEY) // player
                .respawnStrategy(RespawnCopyStrategy.NEVER_COPY)
                .end(ItemLockPlayerComponent::new);
        registry.beginRegistration(class_1657.class, PriestPlayerComponent.KEY) // player
                .respawnStrategy(RespawnCopyStrategy.NEVER_COPY)
                .end(PriestPlayerComponent::new);
        registry.beginRegistration(class_1657.class, DreamwalkerPlayerComponent.KEY) // player
                .respawnStrategy(RespawnCopyStrategy.NEVER_COPY)
                .end(DreamwalkerPlayerComponent::new);
        registry.beginRegistration(class_1657.class, MuteInsightPlayerComponent.KEY) // player
                .respawnStrategy(RespawnCopyStrategy.NEVER_COPY)
                .end(MuteInsightPlayerComponent::new);
        registry.beginRegistration(class_1657.class, SugarPlayerComponent.KEY) // player
                .respawnStrategy(RespawnCopyStrategy.NEVER_COPY)
                .end(SugarPlayerComponent::new);
        // A new component is added by copying one of these blocks with its own KEY and
        // constructor; leaving out respawnStrategy would fall back to the library's default
        // strategy instead of NEVER_COPY.
        registry.beginRegistration(class_1657.class, ModifierStatePlayerComponent.KEY) // player
                .respawnStrategy(RespawnCopyStrategy.NEVER_COPY)
                .end(ModifierStatePlayerComponent::new);
        registry.beginRegistration(class_1657.class, QuestionerPlayerComponent.KEY) // player
                .respawnStrategy(RespawnCopyStrategy.NEVER_COPY)
                .end(QuestionerPlayerComponent::new);
        registry.beginRegistration(class_1657.class, ExecutionerStatePlayerComponent.KEY) // player
                .respawnStrategy(RespawnCopyStrategy.NEVER_COPY)
                .end(ExecutionerStatePlayerComponent::new);
        registry.beginRegistration(class_1657.class, SpectatorRevealPlayerComponent.KEY) // player
                .respawnStrategy(RespawnCopyStrategy.NEVER_COPY)
                .end(SpectatorRevealPlayerComponent::new);
        // This is the last registration; like the rest, it discards state on respawn, so any value
        // this component holds has to be set again after the entity comes back.
        registry.beginRegistration(class_1657.class, VirusPlayerComponent.KEY) // player
                .respawnStrategy(RespawnCopyStrategy.NEVER_COPY)
                .end(VirusPlayerComponent::new);
    }
}
