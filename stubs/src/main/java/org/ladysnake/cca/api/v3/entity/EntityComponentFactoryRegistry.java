// Stand-in for Cardinal Components' EntityComponentFactoryRegistry: each registration becomes a factory for that entity class.
package org.ladysnake.cca.api.v3.entity;

import java.util.function.Function;

import net.minecraft.class_1297;

import org.ladysnake.cca.api.v3.component.Component;
import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.internal.StandInComponents;

public final class EntityComponentFactoryRegistry {
    public <C extends Component, E extends class_1297> Registration<C, E> beginRegistration(Class<E> target, ComponentKey<C> key) {
        return new Registration<>(target, key);
    }

    public record Registration<C extends Component, E extends class_1297>(Class<E> target, ComponentKey<C> key) {
        /**
         * The strategy is ignored in this stub, unlike Cardinal Components, which uses it to
         * decide whether a player's component is copied on respawn.
         */
        public Registration<C, E> respawnStrategy(RespawnCopyStrategy strategy) {
            return this;
        }

        public void end(Function<E, ? extends C> factory) {
            StandInComponents.registerFactory(target, key, provider -> factory.apply(target.cast(provider)));
        }
    }
}
