// Stand-in for Cardinal Components' internals: factories, per-provider storage, ticks and sync, for the host.
package org.ladysnake.cca.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.class_2540;

import org.ladysnake.cca.api.v3.component.Component;
import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.sync.AutoSyncedComponent;
import org.ladysnake.cca.api.v3.component.tick.ClientTickingComponent;
import org.ladysnake.cca.api.v3.component.tick.ServerTickingComponent;
import org.ladysnake.cca.api.v3.entity.EntityComponentFactoryRegistry;
import org.ladysnake.cca.api.v3.entity.EntityComponentInitializer;

public final class StandInComponents {
    /** Host API: maps a server-side provider to its client copy (null while no client exists). */
    public static Function<Object, Object> clientMirror;
    private static final List<Factory> FACTORIES = new ArrayList<>();
    private static final Map<Object, Map<ComponentKey<?>, Component>> STORAGE = new IdentityHashMap<>();

    private record Factory(Class<?> providerClass, ComponentKey<?> key, Function<Object, ? extends Component> create) {
    }

    public static <C extends Component> void registerFactory(Class<?> providerClass, ComponentKey<C> key, Function<Object, ? extends C> factory) {
        FACTORIES.add(new Factory(providerClass, key, factory));
    }

    public static void registerEntityInitializer(EntityComponentInitializer initializer) {
        initializer.registerEntityComponentFactories(new EntityComponentFactoryRegistry());
    }

    /** The provider's component for the key, created by the first matching factory on first use; null if none matches. */
    @SuppressWarnings("unchecked")
    public static synchronized <C extends Component> C component(ComponentKey<C> key, Object provider) {
        Map<ComponentKey<?>, Component> components = STORAGE.get(provider);
        Component component = components == null ? null : components.get(key);
        if (component == null) {
            for (Factory factory : FACTORIES) {
                if (factory.key == key && factory.providerClass.isInstance(provider)) {
                    component = factory.create.apply(provider);
                    STORAGE.computeIfAbsent(provider, p -> new HashMap<>()).put(key, component);
                    break;
                }
            }
        }
        return (C) component;
    }

    /** Copies the component to the client copy of its provider through the sync packet. */
    public static void sync(ComponentKey<?> key, Object provider) {
        Object client = clientMirror == null ? null : clientMirror.apply(provider);
        if (client == null) return;
        class_2540 buf = new class_2540();
        ((AutoSyncedComponent) key.get(provider)).writeSyncPacket(buf);
        ((AutoSyncedComponent) key.get(client)).applySyncPacket(buf);
    }

    /** Host API: every synced component of the provider goes to its client copy (when the copy appears). */
    public static void syncAll(Object provider) {
        Map<ComponentKey<?>, Component> components;
        synchronized (StandInComponents.class) {
            components = STORAGE.containsKey(provider) ? Map.copyOf(STORAGE.get(provider)) : Map.of();
        }
        components.forEach((key, component) -> {
            if (component instanceof AutoSyncedComponent) sync(key, provider);
        });
    }

    public static void tickServer(Object provider) {
        for (Component component : all(provider)) {
            if (component instanceof ServerTickingComponent ticking) ticking.serverTick();
        }
    }

    public static void tickClient(Object provider) {
        for (Component component : all(provider)) {
            if (component instanceof ClientTickingComponent ticking) ticking.clientTick();
        }
    }

    public static synchronized void forget(Object provider) {
        STORAGE.remove(provider);
    }

    /** Creates every component registered for the provider's class and returns them. */
    private static synchronized List<Component> all(Object provider) {
        for (Factory factory : FACTORIES) {
            if (factory.providerClass.isInstance(provider)) component(factory.key, provider);
        }
        Map<ComponentKey<?>, Component> components = STORAGE.get(provider);
        return components == null ? List.of() : List.copyOf(components.values());
    }
}
