// Stand-in for noellesroles's NoellesrolesClient: only what this mod calls.
package org.agmas.noellesroles.client;

import dev.doctor4t.wathe.entity.PlayerBodyEntity;

import net.minecraft.class_1657;

/** What the player aims at: the executioner HUD's player and the coroner's body. */
public class NoellesrolesClient {
    public static class_1657 target;
    public static PlayerBodyEntity targetBody;
}
