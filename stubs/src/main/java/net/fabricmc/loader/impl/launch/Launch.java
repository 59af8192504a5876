// Stand-in for Fabric Loader's launcher: boots Mixin and the transforming class loader, then starts the game host.
package net.fabricmc.loader.impl.launch;

import java.lang.reflect.Method;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Launch {
    private static HostClassLoader loader;

    /** Usage: Launch server | Launch client */
    public static void main(String[] args) throws Exception {
        boolean client = args.length > 0 && args[0].equals("client");
        ClassLoader host = boot(client);
        Thread.currentThread().setContextClassLoader(host);
        Class.forName("net.fabricmc.loader.impl.game.GameHost", true, host)
                .getMethod(client ? "runClient" : "runServer").invoke(null);
    }

    /** Sets Mixin up once with the mod's, kinswathe's and stupid_express's configs and returns the loader that applies them. */
    public static synchronized ClassLoader boot(boolean client) throws Exception {
        if (loader != null) return loader;
        loader = new HostClassLoader(Launch.class.getClassLoader());
        HostMixinService.loader = loader;
        MixinBootstrap.init();
        Mixins.addConfiguration("fentelio.mixins.json");
        if (client) Mixins.addConfiguration("fentelio.client.mixins.json");
        Mixins.addConfiguration("kinswathe.mixins.json");
        if (client) Mixins.addConfiguration("kinswathe.client.mixins.json");
        Mixins.addConfiguration("stupid_express.mixins.json");
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        loader.transformer = HostMixinService.transformerFactory.createTransformer();
        MixinExtrasBootstrap.init();
        return loader;
    }

    /** Loads every class a mixin targets now, so a mixin that does not apply stops the start. */
    public static void audit() {
        MixinEnvironment.getCurrentEnvironment().audit();
    }
}
