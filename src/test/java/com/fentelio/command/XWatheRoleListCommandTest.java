/*
 * Reads the listRoles console output and checks that every mod role sits under its faction
 * heading. The output is cut before the modifier title, so only roles are searched. The four
 * headings must appear in the given order, and each role id, printed as (fentelio:name), must fall
 * between its own heading and the next one.
 */
package com.fentelio.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import com.fentelio.HostTest;

import org.junit.jupiter.api.Test;

class XWatheRoleListCommandTest extends HostTest {
    /**
     * The trailing newline makes a heading match only where a whole heading line ends, not inside
     * a longer heading.
     */
    private static String heading(String faction) {
        return tr("commands.fentelio.listroles." + faction) + "\n";
    }

    @Test
    void listRolesGroupsTheModRolesByFaction() {
        String printed = String.join("\n", console("listRoles"));
        String roles = printed.substring(0, printed.indexOf(tr("commands.listroles.modifier.title")));
        Map<String, List<String>> byFaction = Map.of(
                "killer", List.of("poison_killer", "arbalist", "questioner", "nightmare"),
                "killer_neutral", List.of("lucifer"),
                "absolute_neutral", List.of("psychopath", "dreamwalker", "virus"),
                "innocent", List.of("bartender", "priest", "pharmacist", "butcher", "sugar_dealer", "dream_guardian", "overseer"));
        List<String> order = List.of("killer", "killer_neutral", "absolute_neutral", "innocent");
        for (int i = 0; i < order.size(); i++) {
            int from = roles.indexOf(heading(order.get(i)));
            // The last faction's section runs to the end of the role part.
            int to = i + 1 < order.size() ? roles.indexOf(heading(order.get(i + 1))) : roles.length();
            assertTrue(from >= 0 && from < to, printed);
            for (String role : byFaction.get(order.get(i))) {
                int at = roles.indexOf("(fentelio:" + role + ")");
                assertTrue(at > from && at < to, role + " under " + order.get(i));
            }
        }
        // A split with limit -1 keeps trailing empty pieces, so the piece count minus one equals
        // the number of occurrences. That gives 4+1+3+7 = 15, the listed roles and no other
        // fentelio role.
        assertEquals(15, roles.split("\\(fentelio:", -1).length - 1);
    }
}
