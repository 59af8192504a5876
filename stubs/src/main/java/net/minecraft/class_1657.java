// Stand-in for Minecraft's PlayerEntity (class_1657): inventory, hunger, cooldowns, sleep; only what this mod calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;
import com.mojang.datafixers.util.Either;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.cca.GameWorldComponent;

public abstract class class_1657 extends class_1309 {
    /** Host API: run with the player after it ate something (Wathe's eat task listens here). */
    public static final List<Consumer<class_1657>> EAT_LISTENERS = new ArrayList<>();

    private final GameProfile profile;
    private final class_1661 inventory = new class_1661(this);
    private final class_1702 hungerManager = new class_1702();
    private final class_1796 itemCooldownManager = new class_1796();
    private class_2338 sleepingPos;
    private int sleepTimer;
    /** The stamina Wathe keeps on every player (its mixin adds it in the real game); read by name. */
    public float sprintingTicks;

    protected class_1657(class_1937 world, GameProfile profile) {
        super(class_1299.field_6097, world);
        this.profile = profile;
        uuid = profile.getId();
    }

    public abstract boolean method_7337();

    @Override
    public abstract boolean method_7325();

    public GameProfile method_7334() {
        return profile;
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(profile.getName());
    }

    public class_2561 method_5476() {
        return method_5477();
    }

    /** Wathe's stamina is saved with the player (its mixin adds it in the real game). */
    @Override
    protected void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        nbt.method_10548("sprintingTicks", sprintingTicks);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        itemCooldownManager.tick();
        if (sleepingPos != null) {
            sleepTimer++;
        }
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            class_1799 stack = inventory.method_5438(slot);
            if (!stack.method_7960()) {
                stack.method_7909().method_7888(stack, method_37908(), this, slot, slot == inventory.field_7545);
            }
        }
    }

    /** Touching entities: a living, non-spectating player picks up what it stands in (on the server). */
    @Override
    public void method_6007() {
        super.method_6007();
        // Wathe's stamina (its mixin in the real game): spent while sprinting, refilled otherwise, up to the role's limit.
        Role role = GameWorldComponent.KEY.get(method_37908()).getRole(this);
        if (role != null && role.getMaxSprintTime() >= 0) {
            sprintingTicks = Math.clamp(sprintingTicks + (method_5624() ? -1 : 1), 0, role.getMaxSprintTime());
        }
        if (!method_37908().field_9236 && !method_29504() && !method_7325()) {
            for (class_1297 entity : method_37908().method_8333(this, method_5829().method_1014(1.0), e -> true)) {
                entity.method_5694(this);
            }
        }
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1702 method_7344() {
        return hungerManager;
    }

    public class_1796 method_7357() {
        return itemCooldownManager;
    }

    @Override
    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? inventory.method_5438(inventory.field_7545) : inventory.method_5438(class_1661.OFF_HAND_SLOT);
    }

    @Override
    public void method_6122(class_1268 hand, class_1799 stack) {
        inventory.method_5447(hand == class_1268.field_5808 ? inventory.field_7545 : class_1661.OFF_HAND_SLOT, stack);
    }

    public boolean method_7270(class_1799 stack) {
        return inventory.method_7394(stack);
    }

    /** Throws the stack out as an item entity at the player's eyes. */
    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        class_1542 item = new class_1542(method_37908(), method_23317(), method_23320() - 0.3, method_23321(), stack);
        item.method_6982(40);
        method_37908().method_8649(item);
        return item;
    }

    /** Messages go nowhere but to a server player's connection. */
    public void method_7353(class_2561 message, boolean overlay) {
    }

    public void method_43496(class_2561 message) {
        method_7353(message, false);
    }

    /** Attacks the target unless it handles the attack itself. */
    public void method_7324(class_1297 target) {
        if (!target.method_5698(this)) {
            target.method_5643(method_48923().method_48802(this), 1.0F);
        }
    }

    @Override
    public class_1799 method_18866(class_1937 world, class_1799 stack, class_4174 food) {
        hungerManager.method_7579(food);
        class_1799 result = super.method_18866(world, stack, food);
        EAT_LISTENERS.forEach(listener -> listener.accept(this));
        return result;
    }

    /** Lies down in the bed at pos: the player moves onto it and sleeps until woken. */
    public Either<class_1658, class_3902> method_7269(class_2338 pos) {
        if (sleepingPos != null || method_29504()) {
            return Either.left(class_1658.field_7531);
        }
        sleepingPos = pos;
        sleepTimer = 0;
        method_5814(pos.method_10263() + 0.5, pos.method_10264() + 0.6875, pos.method_10260() + 0.5);
        return Either.right(class_3902.field_17274);
    }

    public void method_7358(boolean skipSleepTimer, boolean updateSleepingPlayers) {
        sleepingPos = null;
        sleepTimer = skipSleepTimer ? 0 : 100;
    }

    @Override
    public boolean method_6113() {
        return sleepingPos != null;
    }

    public int method_7297() {
        return sleepTimer;
    }

    public enum class_1658 {
        field_7531
    }
}
