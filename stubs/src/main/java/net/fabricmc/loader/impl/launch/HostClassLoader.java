// Stand-in for Fabric Loader's class loading: defines the mod's and the stand-ins' classes through the Mixin transformer.
package net.fabricmc.loader.impl.launch;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;

import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class HostClassLoader extends ClassLoader {
    /** Packages the parent loader keeps: the JDK, the served libraries, JUnit and the host itself. */
    private static final String[] PARENT_ONLY = {
            "java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.", "com.llamalad7.", "org.objectweb.",
            "com.google.", "org.slf4j.", "org.junit.", "org.opentest4j.", "org.apiguardian.", "org.lwjgl.", "org.joml.",
            "org.jetbrains.annotations.", "org.intellij.", "org.checkerframework.", "net.fabricmc.loader.impl.launch."
    };

    static { registerAsParallelCapable(); }

    IMixinTransformer transformer;

    public HostClassLoader(ClassLoader parent) {
        super("fentelio-host", parent);
    }

    static boolean parentOnly(String name) {
        for (String prefix : PARENT_ONLY) {
            if (name.startsWith(prefix)) return true;
        }
        return false;
    }

    /**
     * Unlike java.lang.ClassLoader's parent-first default, names outside PARENT_ONLY are defined
     * by this loader from the parent's class-path bytes, run through the Mixin transformer once it
     * is set; a class with no bytes that Mixin does not generate falls back to the parent.
     */
    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (parentOnly(name)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] bytes = readClass(name);
                if (transformer != null) {
                    bytes = bytes == null ? transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), name)
                            : transformer.transformClass(MixinEnvironment.getCurrentEnvironment(), name, bytes);
                }
                if (bytes == null) return super.loadClass(name, resolve);
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    /** The untransformed bytes of a class from the class path, or null. */
    byte[] readClass(String name) {
        try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public URL getResource(String name) {
        return getParent().getResource(name);
    }

    @Override
    public Enumeration<URL> getResources(String name) throws IOException {
        return getParent().getResources(name);
    }
}
