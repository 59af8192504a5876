/*
 * Carries a Questioner's guess from client to server as a target UUID string plus a guessed role
 * name, and resolves it on the server. The receiver checks, in order, the sender's role and
 * liveness, the cooldown, the target, whether the target's role may be questioned, and the shop
 * balance. Only after all of these pass does it charge the price, start the cooldown and compare
 * the guess. A correct guess pays the reward and kills the target, while wrong guesses escalate by
 * count from a warning to a weapon cooldown to the guesser's own death. Matching runs the guess
 * and every candidate name through the same normalizer, so case, spacing, separators and the
 * stripped punctuation never matter.
 */
package com.fentelio.util;

import com.fentelio.FenteLio;
import com.fentelio.FenteLioRoles;
import com.fentelio.component.QuestionerPlayerComponent;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.PlayerShopComponent;
import dev.doctor4t.wathe.game.GameFunctions;
import dev.doctor4t.wathe.index.WatheItems;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

import org.agmas.harpymodloader.Harpymodloader;
import org.jetbrains.annotations.NotNull;

public record QuestionerGuessPayload(String targetUuid, String guess) implements class_8710 {
    public static final class_8710.class_9154<QuestionerGuessPayload> ID = new class_8710.class_9154<>(FenteLio.id("questioner_guess"));
    /**
     * Both fields are encoded as strings in declaration order, target first and then guess; the
     * UUID travels as text and is only parsed on the server by getTarget.
     */
    public static final class_9139<class_2540, QuestionerGuessPayload> CODEC = class_9139.method_56435(
            class_9135.field_48554, QuestionerGuessPayload::targetUuid,
            class_9135.field_48554, QuestionerGuessPayload::guess,
            QuestionerGuessPayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    public static class Receiver implements ServerPlayNetworking.PlayPayloadHandler<QuestionerGuessPayload> {
        /**
         * Death reason passed to killPlayer for both outcomes, a correct kill of the target and
         * the guesser's death after a third wrong guess; it lives in the "noellesroles" namespace
         * rather than this mod's.
         */
        private static final class_2960 VOODOO_DEATH = class_2960.method_60655("noellesroles", "voodoo");

        @Override
        public void receive(@NotNull QuestionerGuessPayload payload, ServerPlayNetworking.@NotNull Context context) {
            class_3222 player = context.player();
            GameWorldComponent gameWorld = GameWorldComponent.KEY.get(player.method_37908());
            // Packets from anyone not holding the Questioner role, or not alive in survival, are
            // dropped silently with no message.
            if (!FenteLioRoles.isRole(gameWorld, player, FenteLioRoles.QUESTIONER)) return;
            if (!GameFunctions.isPlayerAliveAndSurvival(player)) return;

            QuestionerPlayerComponent component = QuestionerPlayerComponent.KEY.get(player);
            if (component.hasCooldown()) {
                // The cooldown is shown in whole seconds at 20 ticks each, floored but never below
                // 1: 30 ticks gives 30/20 = 1, and 10 ticks gives 0, which is raised to 1.
                player.method_7353(class_2561.method_43469(
                        "message.fentelio.questioner.cooldown",
                        new Object[]{Math.max(1, component.getCooldown() / 20)}
                ), true);
                return;
            }

            class_3222 target = getTarget(player, payload.targetUuid());
            // The guesser cannot target themselves; an unknown, offline or malformed UUID and a
            // dead or non-survival target all yield the same invalid-target message.
            if (target == null || target == player || !GameFunctions.isPlayerAliveAndSurvival(target)) {
                player.method_7353(class_2561.method_43471("message.fentelio.questioner.invalid_target"), true);
                return;
            }

            Role actualRole = gameWorld.getRole(target);
            // Roles that canQuestionRole rejects are answered with the invalid-target message, so
            // the reply does not reveal the target's role.
            if (!isQuestionable(actualRole)) {
                player.method_7353(class_2561.method_43471("message.fentelio.questioner.invalid_target"), true);
                return;
            }

            PlayerShopComponent shop = PlayerShopComponent.KEY.get(player);
            int price = component.getPrice();
            // The price is checked here but deducted only after every rejection path above, so a
            // refused request costs nothing.
            if (shop.balance < price) {
                player.method_7353(class_2561.method_43469("message.fentelio.questioner.no_money", new Object[]{price}), true);
                return;
            }

            // Balance is at least price at this point, so it never goes negative. Charging and
            // starting the cooldown come before judging the guess, so wrong guesses pay full price
            // and are rate-limited too.
            shop.setBalance(shop.balance - price);
            component.startCooldown();

            if (isCorrect(actualRole, payload.guess())) {
                int reward = component.getReward();
                shop.addToBalance(reward);
                component.recordCorrectGuess();
                player.method_7353(class_2561.method_43469("message.fentelio.questioner.correct", new Object[]{reward}), true);
                // The guesser is credited as the killer, whereas the self-kill on a third miss
                // passes no killer.
                GameFunctions.killPlayer(target, true, player, VOODOO_DEATH);
                return;
            }

            // The branch below is chosen from the count the component returns after recording this
            // miss: 1 only warns, exactly 2 locks weapons, and 3 or more kills the guesser.
            int wrongGuesses = component.recordWrongGuess();
            if (wrongGuesses == 2) {
                // 1900 ticks is 95 seconds at 20 ticks per second.
                applyWeaponCooldown(player, 1900);
                player.method_7353(class_2561.method_43471("message.fentelio.questioner.wrong_second"), true);
            } else if (wrongGuesses >= 3) {
                player.method_7353(class_2561.method_43471("message.fentelio.questioner.wrong_third"), true);
                GameFunctions.killPlayer(player, true, null, VOODOO_DEATH);
            } else {
                player.method_7353(class_2561.method_43471("message.fentelio.questioner.wrong_first"), true);
            }
        }

        private static class_3222 getTarget(class_3222 player, String uuidString) {
            try {
                UUID targetUuid = UUID.fromString(uuidString);
                // Looks the UUID up in the server's player list, so only players currently
                // connected can be found.
                return player.method_51469().method_8503().method_3760().method_14602(targetUuid);
            } catch (IllegalArgumentException ignored) {
                // Only a malformed UUID string lands here, and it is turned into the same null as
                // an absent player.
                return null;
            }
        }

        private static boolean isCorrect(Role actualRole, String guess) {
            if (actualRole == null || guess == null) return false;
            String normalizedGuess = normalizeGuess(guess);
            // A guess that normalizes to nothing, for example "  _-! ", is refused before any
            // comparison, even though candidates that normalize empty are already dropped in
            // guessCandidates.
            if (normalizedGuess.isEmpty()) return false;

            for (String candidate : guessCandidates(actualRole)) {
                if (matches(normalizedGuess, candidate)) return true;
            }
            return false;
        }

        private static boolean isQuestionable(Role actualRole) {
            return canQuestionRole(actualRole);
        }

        private static boolean matches(String normalizedGuess, String candidate) {
            return normalizedGuess.equals(normalizeGuess(candidate));
        }

        private static String normalizeGuess(String value) {
            return normalizeRoleGuess(value);
        }

        private static void applyWeaponCooldown(class_1657 player, int ticks) {
            // Applies the same number of ticks to every item in the list: the four Wathe weapons,
            // three vanilla items and an optional crossbow from this mod.
            setCooldown(player, WatheItems.KNIFE, ticks);
            setCooldown(player, WatheItems.REVOLVER, ticks);
            setCooldown(player, WatheItems.GRENADE, ticks);
            setCooldown(player, WatheItems.BAT, ticks);
            setCooldown(player, class_1802.field_8102, ticks);
            setCooldown(player, class_1802.field_8399, ticks);
            setCooldown(player, class_1802.field_8547, ticks);
            setCooldown(player, OptionalItems.optionalItem(FenteLio.id("silent_crossbow")), ticks);
        }

        private static void setCooldown(class_1657 player, class_1792 item, int ticks) {
            // The null check covers the optional crossbow, which is null when it is not in the
            // registry.
            if (item != null) player.method_7357().method_7906(item, ticks);
        }
    }

    private static final class OptionalItems {
        private static class_1792 optionalItem(class_2960 id) {
            // Looks the id up in the registry and yields null, not an exception, when nothing is
            // registered under it.
            return class_7923.field_41178.method_17966(id).orElse(null);
        }
    }

    public static boolean canQuestionRole(Role role) {
        // A role passes only if it is non-null, not marked removed, and either innocent or
        // absolutely neutral in XWatheRoleFactions, so killer roles cannot be questioned.
        return role != null && !XWatheRoleFactions.isRemoved(role)
                && (XWatheRoleFactions.isInnocent(role) || XWatheRoleFactions.isAbsoluteNeutral(role));
    }

    // Every name a guess may use for the role: id forms, display names, translations and aliases.
    public static List<String> guessCandidates(Role role) {
        if (role == null) {
            return List.of();
        }
        class_2960 id = role.identifier();
        // The LinkedHashSet drops exact duplicates while keeping insertion order; variants that
        // differ only in ways the normalizer erases still stay as separate entries.
        Set<String> candidates = new LinkedHashSet<>();
        candidates.add(id.method_12832());
        // The full "namespace:path" form still matches a guess such as "wathe:civilian", because
        // normalization strips the colon from both sides and both become "wathecivilian".
        candidates.add(id.toString());
        candidates.add(id.method_12832().replace('_', ' '));
        candidates.add(id.method_12832().replace('_', '-'));
        candidates.add(Harpymodloader.getRoleName(role).getString());
        candidates.add(class_2561.method_43471("announcement.role." + id.method_12836() + "." + id.method_12832())
                .getString());
        candidates.add(class_2561.method_43471("announcement.role." + id.method_12832()).getString());
        // Roles without an alias entry contribute nothing here.
        candidates.addAll(ROLE_ALIASES.getOrDefault(id, List.of()));
        // Candidates that normalize to an empty string are removed so they can never match
        // anything.
        candidates.removeIf(candidate -> normalizeRoleGuess(candidate).isEmpty());
        // Returns a fresh mutable list, so callers cannot alter the set or the alias table through
        // it.
        return new ArrayList<>(candidates);
    }

    // Lower-cases and strips spaces, separators, exclamation marks and colons (ASCII and full-width).
    public static String normalizeRoleGuess(String text) {
        // Null becomes an empty string, which isCorrect treats as no match. Case folding uses
        // Locale.ROOT so results do not depend on the server's locale. Example: " Poison_Killer! "
        // trims and lower-cases to "poison_killer!" and ends as "poisonkiller".
        return text == null ? ""
                : text.trim().toLowerCase(Locale.ROOT).replace(" ", "").replace("_", "").replace("-", "")
                .replace("!", "").replace("\uff01", "").replace("\uff1a", "").replace(":", "");
    }

    /**
     * Keyed by full role identifier, so roles that share a path in different namespaces, such as
     * the two bartender roles, keep separate alias lists. Map.ofEntries yields an immutable map
     * and fails at class initialisation if a key is repeated.
     */
    private static final Map<class_2960, List<String>> ROLE_ALIASES = Map.ofEntries(
            Map.entry(class_2960.method_60655("wathe", "civilian"), List.of("\u5e73\u6c11")),
            Map.entry(class_2960.method_60655("wathe", "killer"), List.of("\u6740\u624b")),
            Map.entry(class_2960.method_60655("wathe", "loose_end"), List.of("\u5b64\u884c\u8005")),
            Map.entry(class_2960.method_60655("wathe", "vigilante"), List.of("\u4e49\u8b66")),
            Map.entry(class_2960.method_60655("wathe", "discovery_civilian"), List.of("\u5e73\u6c11")),
            Map.entry(class_2960.method_60655("noellesroles", "morphling"), List.of("\u53d8\u5f62\u602a")),
            Map.entry(class_2960.method_60655("noellesroles", "swapper"), List.of("\u4ea4\u6362\u8005")),
            Map.entry(class_2960.method_60655("noellesroles", "phantom"), List.of("\u5e7b\u7075")),
            Map.entry(class_2960.method_60655("noellesroles", "recon"), List.of("\u4fa6\u67e5\u5458")),
            Map.entry(class_2960.method_60655("noellesroles", "the_insane_damned_paranoid_killer"),
                    List.of("\u4ea1\u8bed\u6740\u624b")),
            Map.entry(class_2960.method_60655("noellesroles", "jester"), List.of("\u72c2\u4fe1\u8005")),
            Map.entry(class_2960.method_60655("noellesroles", "executioner"), List.of("\u4ec7\u6740\u5ba2")),
            Map.entry(class_2960.method_60655("noellesroles", "vulture"), List.of("\u79c3\u9e6b")),
            Map.entry(class_2960.method_60655("noellesroles", "awesome_binglus"), List.of("\u8bb0\u8005")),
            Map.entry(class_2960.method_60655("noellesroles", "conductor"), List.of("\u5217\u8f66\u957f")),
            Map.entry(class_2960.method_60655("noellesroles", "noisemaker"), List.of("\u5927\u55d3\u95e8")),
            Map.entry(class_2960.method_60655("noellesroles", "voodoo"), List.of("\u5deb\u6bd2\u5e08")),
            Map.entry(class_2960.method_60655("noellesroles", "trapper"), List.of("\u9677\u9631\u5e08")),
            Map.entry(class_2960.method_60655("noellesroles", "coroner"), List.of("\u9a8c\u5c38\u5b98")),
            Map.entry(class_2960.method_60655("noellesroles", "recaller"), List.of("\u56de\u6eaf\u8005")),
            Map.entry(class_2960.method_60655("noellesroles", "better_vigilante"),
                    List.of("\u66f4\u597d\u7684\u4e49\u8b66")),
            Map.entry(class_2960.method_60655("noellesroles", "mimic"), List.of("\u6a21\u4eff\u8005")),
            Map.entry(class_2960.method_60655("noellesroles", "bartender"), List.of("\u9152\u4fdd")),
            Map.entry(class_2960.method_60655("noellesroles", "infected"), List.of("\u75ab\u4f7f")),
            Map.entry(class_2960.method_60655("kinswathe", "bodymaker"), List.of("\u9020\u5c38\u602a")),
            Map.entry(class_2960.method_60655("kinswathe", "cleaner"), List.of("\u6e05\u9053\u592b")),
            Map.entry(class_2960.method_60655("kinswathe", "hunter"), List.of("\u8ffd\u730e\u8005")),
            Map.entry(class_2960.method_60655("kinswathe", "kidnapper"), List.of("\u7ed1\u532a")),
            Map.entry(class_2960.method_60655("kinswathe", "hacker"), List.of("\u9ed1\u5ba2")),
            Map.entry(class_2960.method_60655("kinswathe", "licensed_villain"), List.of("\u6267\u7167\u6076\u68cd")),
            Map.entry(class_2960.method_60655("kinswathe", "bellringer"), List.of("\u6572\u949f\u4eba")),
            Map.entry(class_2960.method_60655("kinswathe", "cook"), List.of("\u53a8\u5e08")),
            Map.entry(class_2960.method_60655("kinswathe", "detective"), List.of("\u4fa6\u63a2")),
            Map.entry(class_2960.method_60655("kinswathe", "judge"), List.of("\u5927\u6cd5\u5b98")),
            Map.entry(class_2960.method_60655("kinswathe", "robot"), List.of("\u673a\u5668\u4eba")),
            Map.entry(class_2960.method_60655("kinswathe", "technician"), List.of("\u6280\u672f\u5458")),
            Map.entry(class_2960.method_60655("kinswathe", "drugmaker"), List.of("\u5236\u6bd2\u5e08")),
            Map.entry(class_2960.method_60655("kinswathe", "physician"), List.of("\u533b\u5e08")),
            Map.entry(class_2960.method_60655("kinswathe", "dreamer"), List.of("\u68a6\u8005")),
            Map.entry(class_2960.method_60655("stupid_express", "avaricious"), List.of("\u6252\u624b")),
            Map.entry(class_2960.method_60655("stupid_express", "necromancer"), List.of("\u6b7b\u7075\u6cd5\u5e08")),
            Map.entry(class_2960.method_60655("stupid_express", "arsonist"),
                    List.of("\u7eb5\u706b\u72af", "\u7eb5\u706b\u8005")),
            Map.entry(class_2960.method_60655("stupid_express", "amnesiac"),
                    List.of("\u95f4\u8c0d", "\u5931\u5fc6\u8005")),
            Map.entry(FenteLio.id("poison_killer"), List.of("\u6bd2\u836f\u6740\u624b", "Poison Killer")),
            Map.entry(FenteLio.id("psychopath"), List.of("\u7cbe\u795e\u75c5", "Psychopath")),
            Map.entry(FenteLio.id("arbalist"), List.of("\u5f29\u624b", "Arbalist", "Crossbowman")),
            Map.entry(FenteLio.id("bartender"), List.of("\u8c03\u9152\u5e08", "Bartender")),
            Map.entry(FenteLio.id("lucifer"), List.of("\u8def\u897f\u6cd5", "Lucifer")),
            Map.entry(FenteLio.id("priest"), List.of("\u7267\u5e08", "Priest")),
            Map.entry(FenteLio.id("pharmacist"), List.of("\u836f\u7406\u5e08", "Pharmacist")),
            Map.entry(FenteLio.id("butcher"), List.of("\u5c60\u592b", "Butcher")),
            Map.entry(FenteLio.id("sugar_dealer"), List.of("\u7cd6\u8d29", "Sugar Dealer")),
            Map.entry(FenteLio.id("questioner"), List.of("\u8d28\u7591\u8005", "Questioner")),
            Map.entry(FenteLio.id("dreamwalker"), List.of("\u68a6\u6e38\u8005", "Dreamwalker")),
            Map.entry(FenteLio.id("nightmare"), List.of("\u5669\u68a6\u8005", "Nightmare")),
            Map.entry(FenteLio.id("dream_guardian"), List.of("\u68a6\u5883\u5b88\u62a4\u8005", "Dream Guardian")),
            Map.entry(FenteLio.id("overseer"), List.of("\u76d1\u5bdf\u8005", "Overseer")),
            Map.entry(FenteLio.id("virus"), List.of("\u75c5\u6bd2", "Virus")));
}
