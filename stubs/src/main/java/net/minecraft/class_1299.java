// Stand-in for Minecraft's EntityType (class_1299): makes entities of one kind and knows their size; only what this mod calls.
package net.minecraft;

public class class_1299<T extends class_1297> {
    /**
     * Built without a factory, so method_5883 on these throws a NullPointerException here; the
     * game's item, arrow and cloud types create their entities.
     */
    public static final class_1299<class_1657> field_6097 = new class_1299<>(null, 0.6F, 1.8F);
    public static final class_1299<class_1542> field_6052 = new class_1299<>(null, 0.25F, 0.25F);
    public static final class_1299<class_1667> field_6122 = new class_1299<>(null, 0.5F, 0.5F);
    public static final class_1299<class_1295> field_6083 = new class_1299<>(null, 6.0F, 0.5F);

    final class_4049<T> factory;
    final float width, height;

    private class_1299(class_4049<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    public T method_5883(class_1937 world) {
        return factory.create(this, world);
    }

    public interface class_4049<T extends class_1297> {
        T create(class_1299<T> type, class_1937 world);
    }

    public static class class_1300<T extends class_1297> {
        private final class_4049<T> factory;
        private float width = 0.6F, height = 1.8F;

        private class_1300(class_4049<T> factory) {
            this.factory = factory;
        }

        public static <T extends class_1297> class_1300<T> method_5903(class_4049<T> factory, class_1311 spawnGroup) {
            return new class_1300<>(factory);
        }

        public class_1300<T> method_17687(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Ignored here; the game's builder keeps the tracking range.
         */
        public class_1300<T> method_27299(int range) {
            return this;
        }

        public class_1300<T> method_27300(int interval) {
            return this;
        }

        public class_1299<T> build() {
            return new class_1299<>(factory, width, height);
        }
    }
}
