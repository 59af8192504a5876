// Stand-in for Minecraft's LivingEntity (class_1309): health, status effects, attributes, item use; only what this mod calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public abstract class class_1309 extends class_1297 {
    private final Map<class_6880<class_1291>, class_1293> effects = new HashMap<>();
    private final Map<class_6880<class_1320>, class_1324> attributes = new HashMap<>();
    private float health = 20.0F;
    private class_1268 activeHand;
    private int itemUseTimeLeft;

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
        attributes.put(class_5134.field_23719, new class_1324(0.1));
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // An infinite effect (duration -1) is dropped on its first tick here, unlike the game,
        // where it never runs out.
        effects.values().removeIf(effect -> --effect.duration <= 0);
        tickActiveItem();
        method_6007();
    }

    public void method_6007() {
    }

    @Override
    public boolean method_5863() {
        return true;
    }

    public float method_6032() {
        return health;
    }

    public void method_6033(float health) {
        this.health = Math.max(0, Math.min(health, method_6063()));
    }

    public float method_6063() {
        // Fixed at 20 here; the game reads the max-health attribute.
        return 20.0F;
    }

    public boolean method_29504() {
        return health <= 0;
    }

    @Override
    public boolean method_5643(class_1282 source, float amount) {
        // No armour, invulnerability or death handling here, and it always returns true; the game
        // can refuse damage and return false.
        method_6033(health - amount);
        return true;
    }

    public class_1324 method_5996(class_6880<class_1320> attribute) {
        return attributes.get(attribute);
    }

    /** A stronger or longer effect of the same kind replaces the one in place. */
    public boolean method_6092(class_1293 effect) {
        class_1293 old = effects.get(effect.type);
        if (old == null || effect.amplifier > old.amplifier || effect.amplifier == old.amplifier && effect.duration > old.duration) {
            effects.put(effect.type, effect);
        }
        // True even when the effect in place is kept; the game returns false then.
        return true;
    }

    public boolean method_6059(class_6880<class_1291> effect) {
        return effects.containsKey(effect);
    }

    /** Host API: the client copy takes these effects, each as its own instance that runs down on the client. */
    public void copyEffectsTo(class_1309 copy) {
        copy.effects.clear();
        effects.forEach((type, effect) -> copy.effects.put(type, new class_1293(type, effect.duration, effect.amplifier, false, false, true)));
    }

    public boolean method_6012() {
        boolean had = !effects.isEmpty();
        effects.clear();
        return had;
    }

    public class_1799 method_5998(class_1268 hand) {
        return class_1799.field_8037;
    }

    public void method_6122(class_1268 hand, class_1799 stack) {
    }

    public class_1799 method_6047() {
        return method_5998(class_1268.field_5808);
    }

    public class_1799 method_6079() {
        return method_5998(class_1268.field_5810);
    }

    public void method_23667(class_1268 hand, boolean fromServer) {
    }

    /** Starts using the stack in that hand; it is finished after its use time unless stopped. */
    public void method_6019(class_1268 hand) {
        class_1799 stack = method_5998(hand);
        if (!stack.method_7960() && activeHand == null) {
            activeHand = hand;
            itemUseTimeLeft = stack.method_7909().method_7881(stack, this);
        }
    }

    public void method_6075() {
        activeHand = null;
    }

    private void tickActiveItem() {
        if (activeHand == null) {
            return;
        }
        class_1799 stack = method_5998(activeHand);
        stack.method_7909().method_7852(method_37908(), this, stack, itemUseTimeLeft);
        if (activeHand != null && --itemUseTimeLeft <= 0) {
            class_1268 hand = activeHand;
            activeHand = null;
            method_6122(hand, stack.method_7909().method_7861(stack, method_37908(), this));
        }
    }

    /** Eating: one item of the stack is used up. */
    public class_1799 method_18866(class_1937 world, class_1799 stack, class_4174 food) {
        stack.method_7934(1);
        return stack;
    }

    public boolean method_6113() {
        return false;
    }
}
