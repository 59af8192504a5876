/*
 * Full-screen list of every title in AchievementRegistry, one 40 px row per title with rows spaced
 * 48 px apart, scrolled with the mouse wheel. Each row asks AchievementClient whether its title is
 * unlocked. A locked hidden title is masked, a locked visible title is greyed, and an unlocked
 * title shows in colour. Row text is cut with an ellipsis to fit the row.
 */
package com.fentelio.client;

import com.fentelio.achievement.AchievementRegistry;
import com.fentelio.achievement.AchievementTitle;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_332;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class AchievementScreen extends class_437 {
    private static final String HIDDEN_NAME = "??? ???";
    private static final String HIDDEN_OBJECTIVE = "????????????????";

    /**
     * Pixel offset of the list, kept between 0 and the maximum computed in method_25401.
     */
    private int scroll;

    protected AchievementScreen() {
        super(class_2561.method_43471("screen.fentelio.achievements.title"));
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // This translucent fill is the only backdrop, because method_25420 is overridden empty.
        context.method_25294(0, 0, field_22789, field_22790, 0xB0000000);
        context.method_27534(field_22793, field_22785, field_22789 / 2, 12, 0xFFE7C65A);

        // The list is centred and up to 300 px wide with at least an 18 px margin. For example, a
        // width of 400 gives listX 50 and rowWidth 300, and a width of 200 gives listX 18 and
        // rowWidth 164.
        int listX = Math.max(18, field_22789 / 2 - 150);
        int listY = 34;
        int rowWidth = Math.min(300, field_22789 - listX * 2);
        int y = listY - scroll;

        for (AchievementTitle title : titles()) {
            boolean unlocked = AchievementClient.isUnlocked(title);
            int rowHeight = 42;
            // Only rows overlapping the band from listY to 18 px above the bottom are drawn, but y
            // still advances for skipped rows so the later rows keep their place.
            if (y + rowHeight >= listY && y <= field_22790 - 18) {
                renderTitleRow(context, title, unlocked, listX, y, rowWidth);
            }
            // The 48 px stride here must match the 48 used for the scroll limit in method_25401.
            y += rowHeight + 6;
        }

        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
    }

    private void renderTitleRow(class_332 context, AchievementTitle title, boolean unlocked, int x, int y, int width) {
        int border = unlocked ? 0xFFE7C65A : 0xFF505050;
        int fill = unlocked ? 0xDD252018 : 0xDD181818;
        context.method_25294(x, y, x + width, y + 40, fill);
        context.method_25294(x, y, x + 2, y + 40, border);

        class_2561 name;
        class_2561 objective;
        // The hidden check comes first, so an unlocked hidden title falls to the unlocked branch
        // and shows its real text.
        if (!unlocked && title.hidden()) {
            // Hidden titles stay masked until unlocked
            name = class_2561.method_43470(HIDDEN_NAME).method_27695(class_124.field_1051, class_124.field_1080);
            objective = class_2561.method_43470(HIDDEN_OBJECTIVE).method_27695(class_124.field_1051, class_124.field_1063);
        } else if (unlocked) {
            name = class_2561.method_43470(title.name()).method_27692(class_124.field_1065);
            objective = class_2561.method_43470(title.objective()).method_27692(class_124.field_1068);
        } else {
            // A locked title that is not hidden keeps its real text in dim grey with
            // method_36140(true) applied.
            name = class_2561.method_43470(title.name()).method_10862(class_2583.field_24360.method_36139(0x777777).method_36140(true));
            objective = class_2561.method_43470(title.objective()).method_10862(class_2583.field_24360.method_36139(0x666666).method_36140(true));
        }

        // Trimming to width minus 18 leaves the 10 px left inset and 8 px on the right.
        context.method_27535(field_22793, trim(name, width - 18), x + 10, y + 7, 0xFFFFFF);
        context.method_27535(field_22793, trim(objective, width - 18), x + 10, y + 22, 0xFFFFFF);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // The limit is total row height minus the visible height less 48. For example, 20 titles
        // on a 480 px screen give 960 - 432 = 528, and a negative result clamps to 0.
        int max = Math.max(0, titles().size() * 48 - (field_22790 - 48));
        // Each unit of verticalAmount moves 18 px, and a positive amount lowers scroll, which
        // moves the list back toward the top.
        scroll = Math.max(0, Math.min(max, scroll - (int) (verticalAmount * 18)));
        return true;
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    private class_2561 trim(class_2561 text, int maxWidth) {
        // Text that already fits is returned unchanged, with its style intact.
        if (field_22793.method_27525(text) <= maxWidth) {
            return text;
        }
        String raw = text.getString();
        int ellipsisWidth = field_22793.method_1727("...");
        // The plain string is cut to leave room for "...", and the original text's method_10866
        // style is then reapplied. Math.max keeps the width from going negative when maxWidth is
        // narrower than the ellipsis.
        return class_2561.method_43470(field_22793.method_27523(raw, Math.max(0, maxWidth - ellipsisWidth)) + "...")
                .method_10862(text.method_10866());
    }

    /**
     * A fresh list is built on every call, which happens each frame and on each scroll.
     */
    private static List<AchievementTitle> titles() {
        return new ArrayList<>(AchievementRegistry.all());
    }
}
