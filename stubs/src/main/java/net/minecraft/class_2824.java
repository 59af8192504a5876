// Stand-in for Minecraft's PlayerInteractEntityC2SPacket (class_2824): a player attacking or using an entity.
package net.minecraft;

public class class_2824 implements class_2596 {
    final int entityId;
    /** The hand used; null for an attack. */
    final class_1268 hand;

    private class_2824(int entityId, class_1268 hand) {
        this.entityId = entityId;
        this.hand = hand;
    }

    public static class_2824 attack(class_1297 entity) {
        return new class_2824(entity.method_5628(), null);
    }

    public static class_2824 interact(class_1297 entity, class_1268 hand) {
        return new class_2824(entity.method_5628(), hand);
    }
}
