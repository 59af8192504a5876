// Stand-in for Minecraft's MinecraftClient (class_310): the game window's side; the host ticks it and asks it for frames.
package net.minecraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import dev.doctor4t.wathe.block_entity.TrimmedBedBlockEntity;
import dev.doctor4t.wathe.client.WatheClient;
import dev.doctor4t.wathe.client.gui.screen.ingame.LimitedInventoryScreen;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;

import org.ladysnake.cca.internal.StandInComponents;

public class class_310 implements Executor {
    private static class_310 instance;

    public class_746 field_1724;
    public class_638 field_1687;
    public class_636 field_1761;
    public class_437 field_1755;
    public class_239 field_1765;
    public final class_315 field_1690 = new class_315();
    public final class_327 field_1772 = new class_327();
    public final class_757 field_1773 = new class_757();
    /** Host API: the HUD, the keyboard and the lightmap, and where the mouse stands. */
    public final class_329 inGameHud = new class_329(this);
    public final class_309 keyboard = new class_309(this);
    public final class_765 lightmap = new class_765();
    public int mouseX = -1, mouseY = -1;
    private final class_1041 window = new class_1041();
    private final class_3300 resourceManager = new class_3300();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Map<class_1299<?>, class_897<?>> renderers = new HashMap<>();
    private class_897<class_742> playerRenderer;
    private class_1297 cameraEntity;

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_1041 method_22683() {
        return window;
    }

    public class_3300 method_1478() {
        return resourceManager;
    }

    public class_1297 method_1560() {
        return cameraEntity;
    }

    public void method_1504(class_1297 entity) {
        cameraEntity = entity;
    }

    /** The open screen's removed hook runs, then the new one is laid out at the window's size; keys held are let go. */
    public void method_1507(class_437 screen) {
        if (field_1755 != null) {
            field_1755.method_25432();
        }
        field_1755 = screen;
        if (screen != null) {
            class_304.unpressAll();
            screen.init(this, window.method_4486(), window.method_4502());
        }
    }

    /** Runs the task on the client thread at the next client tick. */
    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Left click: attacks the entity under the crosshair. */
    public boolean method_1536() {
        if (field_1765 instanceof class_3966 hit) {
            field_1761.attackEntity(field_1724, hit.method_17782());
            return true;
        }
        return false;
    }

    /** Host API (the game's doItemUse, right click): each hand in turn uses the entity or block under the crosshair, else its item. */
    public void doItemUse() {
        for (class_1268 hand : class_1268.values()) {
            if (field_1765 instanceof class_3966 hit && accepted(field_1761.interactEntity(field_1724, hit.method_17782(), hand))) {
                return;
            }
            if (field_1765 instanceof class_3965 hit && hit.method_17783() == class_239.class_240.field_1332 && accepted(field_1761.interactBlock(field_1724, hand, hit))) {
                return;
            }
            if (!field_1724.method_5998(hand).method_7960() && accepted(field_1761.interactItem(field_1724, hand))) {
                return;
            }
        }
    }

    private static boolean accepted(class_1269 result) {
        return result == class_1269.field_5812 || result == class_1269.field_21466;
    }

    /** Host API: the crosshair picks what the player looks at within reach. */
    public void updateCrosshairTarget() {
        field_1765 = field_1724 == null ? null : class_1675.method_49998(field_1724, entity -> true, 4.5);
    }

    /**
     * Host API: one client tick: the tasks queued for the client (payloads), the HUD, the open screen or else the
     * key bindings (inventory, swap hands), the player's input and tick, the tick listeners, then Wathe's beds and the
     * client components of the world and its entities.
     */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
        inGameHud.tick();
        if (field_1724 != null) {
            updateCrosshairTarget();
            if (field_1755 != null) {
                field_1755.method_25393();
            } else {
                // Wathe shows its own inventory screen in place of the game's.
                while (field_1690.inventoryKey.method_1436()) {
                    method_1507(new LimitedInventoryScreen(field_1724));
                }
                // The server swaps the hands; the client's copy follows.
                while (field_1690.swapHandsKey.method_1436()) {
                    if (!field_1724.method_7325()) {
                        field_1724.field_3944.swapHands();
                    }
                }
            }
            field_1724.field_3913.method_3129(false, 0.3F);
            // Sneaking follows the sneak input; the server is told when it changes.
            if (field_1724.field_3913.field_3903 != field_1724.method_5715()) {
                field_1724.method_5660(field_1724.field_3913.field_3903);
                field_1724.field_3944.method_52787(new class_2848(field_1724,
                        field_1724.method_5715() ? class_2848.class_2849.PRESS_SHIFT_KEY : class_2848.class_2849.field_12984));
            }
            // The local player ticks on the client as well (Wathe's stamina counts on both sides).
            field_1724.method_5773();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        if (field_1687 != null) {
            // Wathe's beds tick on the client (their block's ticker).
            for (class_2586 entity : List.copyOf(field_1687.blockEntities.values())) {
                if (entity instanceof TrimmedBedBlockEntity) {
                    TrimmedBedBlockEntity.clientTick(field_1687, entity.method_11016(), entity.method_11010(), entity);
                }
            }
            StandInComponents.tickClient(field_1687);
            field_1687.entities().forEach(StandInComponents::tickClient);
        }
    }

    /** Host API: one frame into a recording context: the world's entities, the HUD, then the open screen. */
    public class_332 render() {
        class_332 context = new class_332(window.method_4486(), window.method_4502());
        updateCrosshairTarget();
        lightmap.method_3313(1.0F);
        // Each part starts with a line naming it.
        if (field_1687 != null) {
            context.drawn.add("world");
            renderEntities(context);
        }
        context.drawn.add("hud");
        inGameHud.method_1753(context, class_9779.ONE);
        if (field_1755 != null) {
            context.drawn.add("screen " + field_1755.getClass().getName());
            field_1755.method_25394(context, mouseX, mouseY, 1.0F);
        }
        return context;
    }

    /**
     * Every entity but the camera through its renderer (players through the living-entity renderer, other kinds
     * through the one registered for their type); what each draws is recorded as "world <entity>: <layer>".
     * Glowing entities, and those Wathe's instinct colours, are recorded with their outline colour.
     */
    @SuppressWarnings("unchecked")
    private void renderEntities(class_332 context) {
        class_5617.class_5618 rendererContext = new class_5617.class_5618();
        if (playerRenderer == null) {
            playerRenderer = new class_922<class_742, class_583<class_742>>(rendererContext, new class_583<>()) {
                @Override
                public class_2960 method_3931(class_742 player) {
                    return player.method_52814().comp_1626();
                }
            };
        }
        class_1297 camera = cameraEntity != null ? cameraEntity : field_1724;
        for (class_1297 entity : field_1687.entities()) {
            if (entity == camera) {
                continue;
            }
            class_897<class_1297> renderer = (class_897<class_1297>) (entity instanceof class_742 ? playerRenderer
                    : renderers.computeIfAbsent(entity.method_5864(), type -> {
                        class_5617<?> factory = EntityRendererRegistry.get(type);
                        return factory == null ? null : factory.create(rendererContext);
                    }));
            String name = entity instanceof class_1657 player ? player.method_7334().getName() : entity.getClass().getSimpleName() + " #" + entity.method_5628();
            if (renderer != null) {
                renderer.method_3936(entity, entity.method_36454(), 1.0F, new class_4587(), layer -> {
                    context.drawn.add("world " + name + ": " + layer);
                    return class_4588.NONE;
                }, 0xF000F0);
            }
            int outline = WatheClient.getInstinctHighlight(entity);
            if (outline == -1 && entity.method_5851()) {
                outline = 0xFFFFFF;
            }
            if (outline != -1) {
                context.drawn.add(String.format("outline %s #%06X", name, outline & 0xFFFFFF));
            }
        }
        field_1687.particles.forEach(context.drawn::add);
        field_1687.particles.clear();
    }
}
