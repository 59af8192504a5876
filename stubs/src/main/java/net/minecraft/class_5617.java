// Stand-in for Minecraft's EntityRendererFactory (class_5617): makes an entity renderer from the renderers' shared context.
package net.minecraft;

public interface class_5617<T extends class_1297> {
    class_897<T> create(class_5618 context);

    class class_5618 {
        private final class_918 itemRenderer = new class_918();

        public class_918 method_32168() {
            return itemRenderer;
        }
    }
}
