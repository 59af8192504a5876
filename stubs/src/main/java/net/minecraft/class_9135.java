// Stand-in for Minecraft's PacketCodecs (class_9135): only the codecs this mod uses.
package net.minecraft;

public final class class_9135 {
    public static final class_9139<class_2540, Boolean> field_48547 = class_9139.method_56438((v, buf) -> buf.method_52964(v), class_2540::readBoolean);
    public static final class_9139<class_2540, Float> field_48552 = class_9139.method_56438((v, buf) -> buf.method_52941(v), class_2540::readFloat);
    public static final class_9139<class_2540, String> field_48554 = class_9139.method_56438((v, buf) -> buf.method_10814(v), class_2540::method_19772);
    public static final class_9139<class_2540, Integer> field_49675 = class_9139.method_56438((v, buf) -> buf.writeInt(v), class_2540::readInt);
}
