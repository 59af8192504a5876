// Stand-in for Mojang DataFixerUpper's Codec: only the codecs this mod names, over plain Java values.
package com.mojang.serialization;

public interface Codec<A> {
    Codec<String> STRING = String.class::cast;
    Codec<Boolean> BOOL = Boolean.class::cast;
    Codec<Integer> INT = Integer.class::cast;

    /** Reads a value from its plain Java form; throws ClassCastException when it has the wrong type. */
    A decode(Object value);
}
