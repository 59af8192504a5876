/*
 * A text field where the questioner types a role guess for the player chosen in
 * QuestionerPlayerWidget. Enter sends a QuestionerGuessPayload carrying the selected UUID and the
 * raw text, clears the selection and closes the screen. Every edit, cursor move and frame rebuilds
 * the suggestion list from the roles QuestionerGuessPayload allows, matching the normalized text
 * against each role's guess candidates. The selected suggestion drives the inline ghost
 * completion; Tab writes it into the field, and Up and Down cycle through the list.
 */
package com.fentelio.client.ui.questioner;

import com.fentelio.util.QuestionerGuessPayload;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.api.WatheRoles;
import dev.doctor4t.wathe.client.gui.screen.ingame.LimitedInventoryScreen;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;

import org.agmas.harpymodloader.Harpymodloader;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class QuestionerRoleWidget extends class_342 {
    /**
     * Set every frame from the field's focus state, and cleared when a guess is submitted.
     */
    public static boolean stopClosing;
    private final LimitedInventoryScreen screen;
    private final class_327 textRenderer;
    /**
     * Replaced as a whole on each refresh; selectedSuggestionIndex points into it and falls back
     * to 0 whenever it would be out of range.
     */
    private List<SuggestionEntry> suggestions = new ArrayList<>();
    private int selectedSuggestionIndex;

    public QuestionerRoleWidget(LimitedInventoryScreen screen, class_327 textRenderer, int x, int y) {
        super(textRenderer, x, y, 200, 16, class_2561.method_43471("screen.fentelio.questioner.guess"));
        this.screen = screen;
        this.textRenderer = textRenderer;
        this.method_1880(64);
    }

    public boolean method_25400(char chr, int modifiers) {
        boolean typed = super.method_25400(chr, modifiers);
        this.refreshSuggestion();
        return typed;
    }

    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Enter submits only once a player is selected; without one the key goes to normal text
        // handling.
        if ((keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) && QuestionerPlayerWidget.selectedPlayer != null) {
            ClientPlayNetworking.send(new QuestionerGuessPayload(QuestionerPlayerWidget.selectedPlayer.toString(), this.method_1882()));
            QuestionerPlayerWidget.selectedPlayer = null;
            stopClosing = false;
            this.screen.method_25419();
            return true;
        } else if (keyCode == GLFW.GLFW_KEY_TAB) {
            return this.completeSuggestion();
        } else if (keyCode == GLFW.GLFW_KEY_DOWN && !this.suggestions.isEmpty()) {
            // Wraps around: with 3 suggestions, index 2 moves to 0.
            this.selectedSuggestionIndex = (this.selectedSuggestionIndex + 1) % this.suggestions.size();
            this.updateInlineSuggestion();
            return true;
        } else if (keyCode == GLFW.GLFW_KEY_UP && !this.suggestions.isEmpty()) {
            // Adding the size before subtracting keeps the value non-negative: with 3 suggestions,
            // index 0 becomes (0 + 3 - 1) % 3 = 2.
            this.selectedSuggestionIndex = (this.selectedSuggestionIndex + this.suggestions.size() - 1) % this.suggestions.size();
            this.updateInlineSuggestion();
            return true;
        } else {
            // Any other key may change the text or the cursor, so the suggestions are recomputed
            // after the default handling.
            boolean pressed = super.method_25404(keyCode, scanCode, modifiers);
            this.refreshSuggestion();
            return pressed;
        }
    }

    public void method_1878(int characterOffset) {
        super.method_1878(characterOffset);
        this.refreshSuggestion();
    }

    public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // Set before the early return so the flag follows focus even while the field is hidden.
        stopClosing = this.method_25367();
        // With no selected player the field is neither refreshed nor drawn.
        if (QuestionerPlayerWidget.selectedPlayer == null) {
            return;
        }
        // Refreshing every frame catches text changes that do not pass through the overridden
        // input methods.
        this.refreshSuggestion();
        super.method_48579(context, mouseX, mouseY, delta);
        this.renderSuggestions(context);
        if (this.method_49606()) {
            context.method_51438(class_310.method_1551().field_1772, class_2561.method_43471("screen.fentelio.questioner.tooltip"), mouseX, mouseY);
        }

    }

    private void refreshSuggestion() {
        String text = normalize(this.method_1882());
        List<SuggestionEntry> nextSuggestions = new ArrayList<>();

        // Suggestions keep the order of WatheRoles.ROLES, so the first entry is the first allowed
        // role in that list.
        for (Role role : WatheRoles.ROLES) {
            if (QuestionerGuessPayload.canQuestionRole(role)) {
                SuggestionEntry entry = this.suggestionEntry(role, text);
                if (entry != null) {
                    nextSuggestions.add(entry);
                }
            }
        }

        this.suggestions = nextSuggestions;
        if (this.selectedSuggestionIndex >= this.suggestions.size()) {
            this.selectedSuggestionIndex = 0;
        }

        this.updateInlineSuggestion();
    }

    private SuggestionEntry suggestionEntry(Role role, String normalizedText) {
        String identifier = role.identifier().method_12832();
        String fullIdentifier = role.identifier().toString();
        String roleName = Harpymodloader.getRoleName(role).getString();
        String display = identifier + " (" + roleName + ")";
        String completion = identifier;
        // Empty text matches every allowed role and offers its bare identifier path as the
        // completion.
        if (!normalizedText.isEmpty()) {
            completion = null;

            // The first candidate whose normalized form starts with the normalized input wins;
            // later candidates of the same role are not checked.
            for (String candidate : QuestionerGuessPayload.guessCandidates(role)) {
                if (normalize(candidate).startsWith(normalizedText)) {
                    completion = candidate;
                    break;
                }
            }

            // A role with no matching candidate is left out of the list.
            if (completion == null) {
                return null;
            }
        }

        return new SuggestionEntry(completion, display, role.color());
    }

    private void updateInlineSuggestion() {
        if (this.suggestions.isEmpty()) {
            this.method_1887("");
        } else {
            String rawText = this.method_1882();
            String normalizedText = normalize(rawText);
            String completion = this.suggestions.get(this.selectedSuggestionIndex).completion();
            // The hint is only the part not yet typed: raw "sh" with completion "sheriff" shows
            // "eriff". The length check keeps substring in range when the raw text is longer than
            // the completion.
            if (!normalizedText.isEmpty() && normalize(completion).startsWith(normalizedText) && completion.length() >= rawText.length()) {
                this.method_1887(completion.substring(rawText.length()));
            } else if (normalizedText.isEmpty()) {
                this.method_1887(completion);
            } else {
                this.method_1887("");
            }

        }
    }

    private boolean completeSuggestion() {
        // Refreshing first makes sure the index matches the list built from the current text.
        this.refreshSuggestion();
        if (this.suggestions.isEmpty()) {
            return false;
        } else {
            // Replaces the whole text with the candidate as spelled in its list, not its
            // normalized form, then clears the ghost hint.
            this.method_1852(this.suggestions.get(this.selectedSuggestionIndex).completion());
            this.method_1872(false);
            this.method_1887("");
            return true;
        }
    }

    private void renderSuggestions(class_332 context) {
        // The dropdown appears only while the field is focused and shows at most the first 10
        // suggestions.
        if (this.method_25367() && !this.suggestions.isEmpty()) {
            int maxRows = Math.min(10, this.suggestions.size());
            int x = this.method_46426();
            int y = this.method_46427() + this.method_25364() + 3;
            int rowHeight = 12;
            int width = this.method_25368();
            // The background covers every row plus one pixel above and below: 10 rows of 12 give
            // 120 pixels, drawn as 122.
            context.method_25294(x, y - 1, x + width, y + maxRows * rowHeight + 1, -1073741824);

            for(int i = 0; i < maxRows; ++i) {
                SuggestionEntry entry = this.suggestions.get(i);
                int rowY = y + i * rowHeight;
                if (i == this.selectedSuggestionIndex) {
                    context.method_25294(x + 1, rowY, x + width - 1, rowY + rowHeight, 1429418803);
                }

                // The label is trimmed to the width minus 8, leaving 4 pixels of padding on each
                // side.
                class_2561 text = class_2561.method_43470(this.textRenderer.method_27523(entry.display(), width - 8)).method_54663(entry.color());
                context.method_27535(this.textRenderer, text, x + 4, rowY + 2, entry.color());
            }

        }
    }

    /**
     * Uses the payload's own normalizer, so typed text and guess candidates are compared in the
     * same form.
     */
    private static String normalize(String text) {
        return QuestionerGuessPayload.normalizeRoleGuess(text);
    }

    /**
     * The completion is what Tab inserts, the display is the "identifier (role name)" label, and
     * the color is the role's own color, used for the dropdown text.
     */
    @Environment(EnvType.CLIENT)
    private static record SuggestionEntry(String completion, String display, int color) {
    }
}
