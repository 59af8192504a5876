// Stand-in for Wathe's RoleAnnouncementTexts (a client GUI class the server code also names): only what this mod calls.
package dev.doctor4t.wathe.client.gui;

import dev.doctor4t.wathe.game.GameFunctions;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;

/**
 * The texts a role is announced with; a payload names one by its index in ROLE_ANNOUNCEMENT_TEXTS.
 */
public final class RoleAnnouncementTexts {
    public static final List<RoleAnnouncementText> ROLE_ANNOUNCEMENT_TEXTS = new ArrayList<>();
    public static final RoleAnnouncementText CIVILIAN = register(new RoleAnnouncementText("civilian"));
    public static final RoleAnnouncementText VIGILANTE = register(new RoleAnnouncementText("vigilante"));
    public static final RoleAnnouncementText KILLER = register(new RoleAnnouncementText("killer"));
    public static final RoleAnnouncementText LOOSE_END = register(new RoleAnnouncementText("loose_end"));

    private RoleAnnouncementTexts() {
    }

    public static RoleAnnouncementText register(RoleAnnouncementText text) {
        ROLE_ANNOUNCEMENT_TEXTS.add(text);
        return text;
    }

    public static final class RoleAnnouncementText {
        /** The role's id path, which its language keys are built from. */
        public final String name;
        /** What the client shows: the role, and its side's win. (Wathe colours each; white here.) */
        public final class_2561 roleText, winText;
        public final int colour = 0xFFFFFF;

        public RoleAnnouncementText(String name) {
            this.name = name;
            roleText = class_2561.method_43471("announcement.role." + name);
            winText = class_2561.method_43471("announcement.win." + name);
        }

        /** The round's end title for this side, naming the winner. */
        public class_2561 getEndText(GameFunctions.WinStatus status, class_2561 winner) {
            return class_2561.method_43469("announcement.win." + name, winner);
        }
    }
}
