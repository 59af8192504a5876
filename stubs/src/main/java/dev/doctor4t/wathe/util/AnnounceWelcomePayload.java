// Stand-in for Wathe's AnnounceWelcomePayload: the round-start role announcement sent to a player.
package dev.doctor4t.wathe.util;

import dev.doctor4t.wathe.Wathe;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** role: index in RoleAnnouncementTexts.ROLE_ANNOUNCEMENT_TEXTS; killers: size of the killer team. */
public record AnnounceWelcomePayload(int role, int killers, int targets) implements class_8710 {
    public static final class_8710.class_9154<AnnounceWelcomePayload> ID = new class_8710.class_9154<>(Wathe.id("announce_welcome"));
    public static final class_9139<class_2540, AnnounceWelcomePayload> CODEC = class_9139.method_56436(
            class_9135.field_49675, AnnounceWelcomePayload::role,
            class_9135.field_49675, AnnounceWelcomePayload::killers,
            class_9135.field_49675, AnnounceWelcomePayload::targets,
            AnnounceWelcomePayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
