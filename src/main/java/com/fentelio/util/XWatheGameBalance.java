/*
 * Turns a player count into a tier that sets how many of each role group a game gets.
 */
package com.fentelio.util;

public final class XWatheGameBalance {
    private XWatheGameBalance() {
    }

    public static int playerTier(int playerCount) {
        if (playerCount <= 9) {
            return 1;
        }
        // Tier 1 covers up to nine players, then one more tier per three: 10 to 12 gives 2, and 16
        // gives 2 + 6 / 3 = 4.
        return 2 + (playerCount - 10) / 3;
    }

    public static int countRoleTarget(int playerCount) {
        return Math.max(1, playerTier(playerCount));
    }

    public static int killerCount(int playerCount) {
        return playerTier(playerCount);
    }

    public static int killerNeutralCount(int playerCount) {
        return Math.max(1, killerCount(playerCount) - 1);
    }

    public static int vigilanteCount(int playerCount) {
        return playerTier(playerCount);
    }

    public static int absoluteNeutralCount(int playerCount, boolean rolledTierOneNeutral) {
        int tier = playerTier(playerCount);
        // At tier 1 only a rolled neutral gives one; from tier 2 on it is tier - 1, so 13 players
        // give 2.
        if (tier == 1) {
            return rolledTierOneNeutral ? 1 : 0;
        }
        return tier - 1;
    }
}
