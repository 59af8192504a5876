// Stand-in for Cardinal Components' RespawnCopyStrategy: only NEVER_COPY; the host never respawns a player, so it changes nothing.
package org.ladysnake.cca.api.v3.entity;

public enum RespawnCopyStrategy {
    NEVER_COPY
}
