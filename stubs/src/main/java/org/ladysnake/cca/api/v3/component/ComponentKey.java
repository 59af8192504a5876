// Stand-in for Cardinal Components' ComponentKey: finds (or first creates) a provider's component.
package org.ladysnake.cca.api.v3.component;

import java.util.NoSuchElementException;
import java.util.Optional;

import net.minecraft.class_2960;

import org.ladysnake.cca.internal.StandInComponents;

public final class ComponentKey<C extends Component> {
    private final class_2960 id;

    ComponentKey(class_2960 id) {
        this.id = id;
    }

    public C get(Object provider) {
        C component = getNullable(provider);
        if (component == null) throw new NoSuchElementException(provider + " has no component " + id);
        return component;
    }

    public C getNullable(Object provider) {
        return StandInComponents.component(this, provider);
    }

    public Optional<C> maybeGet(Object provider) {
        return Optional.ofNullable(getNullable(provider));
    }

    public boolean isProvidedBy(Object provider) {
        return getNullable(provider) != null;
    }

    /**
     * Copies straight into the host's client copy; Cardinal Components instead sends a packet to
     * the players tracking the provider.
     */
    public void sync(Object provider) {
        StandInComponents.sync(this, provider);
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
