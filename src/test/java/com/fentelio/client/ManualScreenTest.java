/*
 * Checks the manual screens in a running client, using the bundled zh_cn manual file as the source
 * of every expected string. Using slot 1 opens the beginner tutorial and using slot 2 opens the
 * role guide. Clicks pick the third tab and then a child entry. Selected text must be followed by
 * the highlight colour, and unselected text by the grey colour or a bare quote. A second test
 * calls the private page splitter through reflection. It checks that a body line starting with a
 * digit does not become a tab.
 */
package com.fentelio.client;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import com.fentelio.HostTest;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;

import net.fabricmc.loader.impl.game.ClientHostTest;
import net.minecraft.class_2561;

import org.junit.jupiter.api.Test;

/** The manuals in the running client: tabs from the file's top-level numbers, then a column per deeper level. */
class ManualScreenTest extends HostTest {
    /**
     * A closing quote followed by the highlight colour, so any text placed in front of this
     * matches only when it is drawn as selected.
     */
    private static final String ACTIVE = "\" #E7C65A";

    @Test
    void manualsShowTheFilesTabsEntriesAndChildColumns() throws Exception {
        String file;
        // This is the same resource the screen reads, so the expectations follow the file's
        // content.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("assets/fentelio/manuals/zh_cn.txt")) {
            file = new String(in.readAllBytes(), UTF_8);
        }
        List<String> frames = ClientHostTest.frames(ClientHostTest.client("""
                slot 1
                use
                tick 2
                frame
                click 40 102
                frame
                click 280 72
                frame
                key escape
                slot 2
                use
                tick 2
                frame
                """));
        String tutorial = frames.get(0);
        assertTrue(tutorial.contains('"' + class_2561.method_43471("screen.fentelio.beginner_tutorial").getString() + ACTIVE), tutorial);
        // Tab "1" must be the selected one, and tab "3" must be drawn unselected in grey.
        assertTrue(tutorial.contains('"' + line(file, "1", 0) + ACTIVE) && tutorial.contains('"' + line(file, "3", 0) + "\" #B8B8B8"), tutorial);
        assertTrue(tutorial.contains('"' + label(line(file, "1.1", 0)) + ACTIVE), tutorial);

        // The third tab: its entries, and the first entry's children in a third column, the first child's text beside.
        String third = frames.get(1);
        assertTrue(third.contains('"' + line(file, "3", 0) + ACTIVE) && third.contains('"' + label(line(file, "3.2", 0)) + '"'), third);
        assertTrue(third.contains('"' + label(line(file, "3.1.1", 0)) + ACTIVE) && third.contains('"' + label(line(file, "3.1.2", 0)) + '"'), third);
        // Only the first eight characters of the child's text are required.
        assertTrue(third.contains('"' + line(file, "3.1.1", 0).substring(0, 8)), third);
        String child = frames.get(2);
        assertTrue(child.contains('"' + label(line(file, "3.1.2", 0)) + ACTIVE) && child.contains('"' + line(file, "3.1.2", 0).substring(0, 8)), child);

        // The role guide is the part after the tutorial: the file's second run of numbers.
        String guide = frames.get(3);
        // The last top-level "1" heading marks where the second run starts. Searches from that
        // offset therefore land in the role guide part of the file.
        int second = file.lastIndexOf("\n1 ");
        assertTrue(guide.contains('"' + class_2561.method_43471("screen.fentelio.role_guide").getString() + ACTIVE), guide);
        assertTrue(guide.contains('"' + line(file, "1", second) + ACTIVE) && guide.contains('"' + label(line(file, "1.1", second)) + ACTIVE), guide);
    }

    @Test
    void aCountAtTheHeadOfABodyLineStaysInTheBody() throws Exception {
        Method split = ManualScreen.class.getDeclaredMethod("splitGuidePages", String.class);
        split.setAccessible(true);
        // The body line begins with the digit 3 but has no heading form, so the splitter must keep
        // it inside entry 1.1 and leave a single tab.
        Object guide = split.invoke(null, "1 入门\n1.1 目标：活下去。\n3个金币可以买一把刀。\n1.2 身份：每人一个。\n");
        Method tabNames = guide.getClass().getDeclaredMethod("tabNames");
        tabNames.setAccessible(true);
        assertEquals(List.of("入门"), tabNames.invoke(guide));
    }

    /** The text of the file's first line numbered so, from the given offset. */
    private static String line(String file, String number, int from) {
        // The search skips the newline, the number and the space. For "3.1", that is 1 + 3 + 1 =
        // 5, which equals number.length() + 2. The text then runs to the next newline, so the
        // numbered line needs a line break before and after it.
        int start = file.indexOf('\n' + number + ' ', from) + number.length() + 2;
        return file.substring(start, file.indexOf('\n', start));
    }

    private static String label(String text) {
        // The label is the text before the full-width colon. Text without that colon makes
        // substring throw, because indexOf returns -1.
        return text.substring(0, text.indexOf('：'));
    }
}
