package net.fabricmc.loader.impl.game;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.fentelio.HostTest;
import com.fentelio.achievement.AchievementRegistry;
import com.fentelio.achievement.AchievementTitle;

import net.minecraft.class_2561;

import org.agmas.harpymodloader.modifiers.HMLModifiers;

import org.junit.jupiter.api.Test;

/** The client start as a player runs it: `./run client` in a child process with this test's class path, fed console lines. */
public class ClientHostTest extends HostTest {
    private static final Pattern TEXT = Pattern.compile("^  text \\d+,\\d+ \"(.*)\" #\\w+$", Pattern.MULTILINE);

    /** Starts the client in a child process, feeds it the console lines (one per tick) and returns all it printed. */
    public static String client(String lines) throws Exception {
        return client(Files.createTempDirectory("fentelio-client"), lines);
    }

    /** The same in the given game folder (which may already hold saved files). */
    public static String client(Path dir, String lines) throws Exception {
        // No random modifiers in the child's rounds (queued ones still apply), as in HostTest.startRound.
        Path config = Files.createDirectories(dir.resolve("config")).resolve("harpymodloader.json");
        if (Files.notExists(config)) {
            Files.writeString(config, "{\"disabledModifiers\": [\"" + String.join("\", \"",
                    HMLModifiers.MODIFIERS.stream().map(m -> m.identifier().toString()).toList()) + "\"]}");
        }
        Process client = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dfentelio.gameDir=" + dir, "-cp", System.getProperty("java.class.path"), "net.fabricmc.loader.impl.launch.Launch", "client")
                .redirectErrorStream(true).redirectOutput(dir.resolve("out.txt").toFile()).start();
        client.getOutputStream().write(lines.getBytes(UTF_8));
        client.getOutputStream().close();
        assertTrue(client.waitFor(2, TimeUnit.MINUTES), "the client did not stop at the end of its input");
        return Files.readString(dir.resolve("out.txt"));
    }

    @Test
    void titlesKeyAndBeginnerTutorialOpenTheirScreens() throws Exception {
        String out = client("key y\nframe\nkey escape\nslot 1\nuse\nframe\n");

        // Every client mixin applies, or the start stops before the first frame.
        String titles = screen(out, "com.fentelio.client.AchievementScreen");
        AchievementTitle first = List.copyOf(AchievementRegistry.all()).getFirst();
        assertTrue(titles.contains('"' + class_2561.method_43471("screen.fentelio.achievements.title").getString() + '"'), titles);
        assertTrue(titles.contains('"' + (first.hidden() ? "??? ???" : first.name()) + '"'), titles);

        String manual = screen(out, "com.fentelio.client.ManualScreen");
        assertTrue(manual.contains('"' + class_2561.method_43471("screen.fentelio.beginner_tutorial").getString() + '"'), manual);
        String file;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("assets/fentelio/manuals/zh_cn.txt")) {
            file = new String(in.readAllBytes(), UTF_8);
        }
        // The tabs, the entries and the body are the manual file's own text.
        Matcher text = TEXT.matcher(manual);
        int fromFile = 0;
        while (text.find()) {
            if (file.contains(text.group(1).replaceAll("\\.\\.\\.$", ""))) fromFile++;
        }
        assertTrue(fromFile >= 3, manual);
    }

    /** What each `frame` (or `frame fills`) line printed, in order (up to the next console line). */
    public static List<String> frames(String out) {
        List<String> frames = new ArrayList<>();
        for (int at = out.indexOf("> frame"); at >= 0; at = out.indexOf("> frame", at + 1)) {
            int start = out.indexOf('\n', at) + 1, end = out.indexOf("\n> ", start);
            frames.add(out.substring(start, end < 0 ? out.length() : end));
        }
        return frames;
    }

    /** The lines a frame printed for the named screen (the first such frame). */
    public static String screen(String out, String name) {
        int start = out.indexOf("screen " + name + "\n");
        assertTrue(start >= 0, out);
        Matcher part = Pattern.compile("\\n(?!  )").matcher(out);
        return out.substring(start, part.find(start + 1) ? part.start() : out.length());
    }
}
