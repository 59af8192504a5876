/*
 * Runs once before any test class loads. It points the game folder at a fresh temporary directory
 * and boots the transforming class loader. It makes that loader the thread's context loader and
 * starts the server.
 */
package net.fabricmc.loader.impl.launch;

import java.nio.file.Files;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/** Boots the host once per test run, so test classes load through the transforming class loader. */
public class HostLauncherSession implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        try {
            System.setProperty("fentelio.gameDir", Files.createTempDirectory("fentelio-test").toString());
            ClassLoader host = Launch.boot(false);
            // This is set before the tests run, so their classes load through the host loader.
            Thread.currentThread().setContextClassLoader(host);
            // GameHost is looked up through the host loader, not linked directly, so the call
            // reaches the loaded copy.
            Class.forName("net.fabricmc.loader.impl.game.GameHost", true, host).getMethod("startServer").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("The host did not start", e);
        }
    }
}
