/*
 * Shows a read-only manual screen on the client with several columns, built from one bundled text
 * resource that is parsed once and cached for all instances. The text is cut at marker strings
 * into a tutorial part and a role-guide part. Each part's numbered lines form a tree: roots become
 * tabs, second-level entries fill the subitem column, and deeper levels fill up to three more
 * columns. Each render pass lays the columns out left to right, clamping each tab's selection and
 * scroll state before drawing; the body area shows the deepest selected section with all its
 * descendants. Clicks, the wheel and arrow keys edit that same per-tab state, and picking an entry
 * in a column resets the selection and scroll of every column to its right.
 */
package com.fentelio.client;

import com.fentelio.FenteLio;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5481;

import org.lwjgl.glfw.GLFW;

/**
 * Constructed only through create; the flag chosen there fixes, for the screen's lifetime, which
 * half of the parsed manual its tabs and columns read.
 */
@Environment(EnvType.CLIENT)
public class ManualScreen extends class_437 {
    /**
     * Colors are ARGB ints with alpha in the high byte, so PANEL and the row colors draw partly
     * see-through over whatever lies behind the screen.
     */
    private static final int GOLD = 0xFFE7C65A;
    private static final int WHITE = 0xFFEFEFEF;
    private static final int MUTED = 0xFFB8B8B8;
    private static final int PANEL = 0xE6101010;
    private static final int ROW = 0xCC181818;
    private static final int ROW_ACTIVE = 0xDD2A2218;
    /**
     * Pixel widths of the tab column and the four list columns. The 12 px gap between columns is
     * written out literally in both the render methods and the hit tests, so the two must change
     * together.
     */
    private static final int CATEGORY_WIDTH = 68;
    private static final int SUBITEM_WIDTH = 112;
    private static final int CHILD_WIDTH = 112;
    private static final int GRANDCHILD_WIDTH = 96;
    private static final int GREAT_GRANDCHILD_WIDTH = 90;
    private static final Pattern NUMBERED_PAGE = Pattern.compile("^\\d+(?:\\.\\d+)*\\D.*");
    private static final Pattern GUIDE_CATEGORY = Pattern.compile("^\\d+\\.\\D.*");
    private static final Pattern GUIDE_ENTRY = Pattern.compile("^\\d+\\.\\d+.*");
    /**
     * A dotted number, or a plain one followed by a space or a dot ("1 入门", "1.入门"), so a count
     * at the head of a body line ("3个金币") stays in the body. A dot right after the number is not
     * part of the body.
     */
    private static final Pattern NUMBERED_LINE = Pattern.compile("^(\\d+(?:\\.\\d+)+|\\d+(?=[\\s.]))\\.?(?=\\D)(.*)$");

    /**
     * Parsed manual shared by every instance and both modes; content() fills it on first use, and
     * nothing in this class clears it afterwards.
     */
    private static ManualContent cachedContent;

    /**
     * True reads the role-guide half of the content, false the tutorial half.
     */
    private final boolean roleGuide;
    /**
     * Index of the selected tab, taken from the clicked tab. It can exceed the eight state slots,
     * so readers that index arrays with it clamp it first.
     */
    private int category;
    /**
     * Per-tab state, one slot per index 0 to 7 as chosen by currentCategoryIndex: the selected row
     * and the scroll offset in rows for each list column. A tab's subitem row survives switching
     * tabs, but the switch resets its deeper columns.
     */
    private final int[] categoryPages = new int[8];
    private final int[] subitemScrollRows = new int[8];
    private final int[] childPages = new int[8];
    private final int[] childScrollRows = new int[8];
    private final int[] grandchildPages = new int[8];
    private final int[] grandchildScrollRows = new int[8];
    private final int[] greatGrandchildPages = new int[8];
    private final int[] greatGrandchildScrollRows = new int[8];

    /**
     * The title key differs by mode; the render method draws the title centered near the panel
     * top.
     */
    private ManualScreen(boolean roleGuide) {
        super(class_2561.method_43471(roleGuide ? "screen.fentelio.role_guide" : "screen.fentelio.beginner_tutorial"));
        this.roleGuide = roleGuide;
    }

    /**
     * Any type other than 1 opens the tutorial, unknown values included.
     */
    public static ManualScreen create(int type) {
        return new ManualScreen(type == 1);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        ManualContent content = content();
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xC8000000);

        // The panel is at most 780 px wide and centered, keeping a 14 px margin on narrow windows.
        // Example: width 1000 gives panelX 110 and panelW 780; width 600 gives panelX 14 and
        // panelW 572.
        int panelX = Math.max(14, this.field_22789 / 2 - 390);
        int panelY = 18;
        int panelW = Math.min(780, this.field_22789 - panelX * 2);
        int panelH = this.field_22790 - 36;
        context.method_25294(panelX, panelY, panelX + panelW, panelY + panelH, PANEL);
        context.method_25294(panelX, panelY, panelX + panelW, panelY + 1, 0xAAE7C65A);
        context.method_25294(panelX, panelY + panelH - 1, panelX + panelW, panelY + panelH, 0xAAE7C65A);

        // The title sits 8 px below the panel top, centered on the window, which is also the
        // panel's center.
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, panelY + 8, GOLD);

        int contentX = panelX + 14;
        int contentY = panelY + 30;
        int contentW = panelW - 28;
        // 72 px of the panel height are kept for the title area above and the pager footer below.
        // Every hit test and scroll method uses the same value, written as height - 36 - 72.
        int contentH = panelH - 72;
        // Each column method returns the x where the next column starts. A column with nothing to
        // show returns its input x, so the body slides left into the freed space.
        contentX = renderTabs(context, content, panelX + 12, contentY, mouseX, mouseY);
        contentX = renderSubitems(context, content, contentX, contentY, contentH, mouseX, mouseY);
        contentX = renderChildItems(context, content, contentX, contentY, contentH, mouseX, mouseY);
        contentX = renderGrandchildItems(context, content, contentX, contentY, contentH, mouseX, mouseY);
        contentX = renderGreatGrandchildItems(context, content, contentX, contentY, contentH, mouseX, mouseY);
        // The body width is whatever remains between the last column and the panel's right inner
        // margin.
        contentW = panelX + panelW - contentX - 14;
        context.method_44379(contentX, contentY, contentX + contentW, contentY + contentH);
        ManualSection section = currentDisplaySection(content);
        int y = contentY;
        // The body is wrapped to the body width and drawn from the top at 11 px per line with no
        // scroll offset. Lines starting at or past the bottom of the clip rectangle are skipped,
        // so only the lines that fit are drawn.
        for (class_5481 line : this.field_22793.method_1728(class_2561.method_43470(section.displayBody()), contentW)) {
            if (y > contentY - 10 && y < contentY + contentH) {
                context.method_35720(this.field_22793, line, contentX, y, WHITE);
            }
            y += 11;
        }
        context.method_44380();

        renderPager(context, content, panelX, panelY + panelH - 30, panelW, mouseX, mouseY);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    /**
     * Tabs are 20 px tall on a 24 px pitch from the content top, matching the hit test in the
     * click handler. Labels are cut to 56 px to fit the 68 px tab after its 8 px indent; the mouse
     * position is not used.
     */
    private int renderTabs(class_332 context, ManualContent content, int x, int y, int mouseX, int mouseY) {
        List<String> tabs = currentTabNames(content);
        for (int i = 0; i < tabs.size(); i++) {
            int tabY = y + i * 24;
            boolean active = i == this.category;
            context.method_25294(x, tabY, x + CATEGORY_WIDTH, tabY + 20, active ? ROW_ACTIVE : ROW);
            context.method_25294(x, tabY, x + 2, tabY + 20, active ? GOLD : 0xFF555555);
            int color = active ? GOLD : MUTED;
            context.method_25303(this.field_22793, trimToWidth(tabs.get(i), 56), x + 8, tabY + 6, color);
        }
        return x + CATEGORY_WIDTH + 12;
    }

    /**
     * Clamps this tab's scroll, then scrolls the selected row into view, before reading the
     * offset, so a resize or a new selection shows in the same frame. Rows are 16 px tall on an 18
     * px pitch, with row i at y + (i - scroll) * 18.
     */
    private int renderSubitems(class_332 context, ManualContent content, int x, int y, int height, int mouseX, int mouseY) {
        List<ManualSection> sections = currentSections(content);
        // Example: a height of 400 gives 22 visible rows, so with 30 sections the scroll offset is
        // held to 0 through 8.
        int visibleRows = Math.max(1, height / 18);
        int categoryIndex = currentCategoryIndex();
        this.subitemScrollRows[categoryIndex] = clampSubitemScroll(this.subitemScrollRows[categoryIndex], sections.size(), visibleRows);
        ensureSelectedSubitemVisible(visibleRows);
        int scrollRows = this.subitemScrollRows[categoryIndex];

        context.method_44379(x, y, x + SUBITEM_WIDTH, y + height);
        for (int i = 0; i < sections.size(); i++) {
            int itemY = y + (i - scrollRows) * 18;
            boolean active = i == currentPage();
            // Skips rows whose 16 px box lies fully above or below the column; a row that is only
            // partly visible is drawn and trimmed by the clip rectangle.
            if (itemY + 16 < y || itemY > y + height) {
                continue;
            }
            context.method_25294(x, itemY, x + SUBITEM_WIDTH, itemY + 16, active ? ROW_ACTIVE : ROW);
            context.method_25294(x, itemY, x + 2, itemY + 16, active ? GOLD : 0xFF555555);
            context.method_25303(this.field_22793, trimToWidth(sections.get(i).label, 100), x + 6, itemY + 4, active ? GOLD : MUTED);
        }
        context.method_44380();
        return x + SUBITEM_WIDTH + 12;
    }

    /**
     * Shown only when the selected subitem has children. The stored child index is clamped to the
     * current child count first, because it may outlast the list it was picked from.
     */
    private int renderChildItems(class_332 context, ManualContent content, int x, int y, int height, int mouseX, int mouseY) {
        ManualSection parent = currentSection(content);
        if (parent.children.isEmpty()) {
            return x;
        }

        int visibleRows = Math.max(1, height / 18);
        int categoryIndex = currentCategoryIndex();
        this.childPages[categoryIndex] = Math.max(0, Math.min(this.childPages[categoryIndex], parent.children.size() - 1));
        this.childScrollRows[categoryIndex] = clampSubitemScroll(this.childScrollRows[categoryIndex], parent.children.size(), visibleRows);
        ensureSelectedChildVisible(parent, visibleRows);
        int scrollRows = this.childScrollRows[categoryIndex];

        context.method_44379(x, y, x + CHILD_WIDTH, y + height);
        for (int i = 0; i < parent.children.size(); i++) {
            int itemY = y + (i - scrollRows) * 18;
            boolean active = i == this.childPages[categoryIndex];
            if (itemY + 16 < y || itemY > y + height) {
                continue;
            }
            context.method_25294(x, itemY, x + CHILD_WIDTH, itemY + 16, active ? ROW_ACTIVE : ROW);
            context.method_25294(x, itemY, x + 2, itemY + 16, active ? GOLD : 0xFF555555);
            context.method_25303(this.field_22793, trimToWidth(parent.children.get(i).label, 100), x + 6, itemY + 4, active ? GOLD : MUTED);
        }
        context.method_44380();
        return x + CHILD_WIDTH + 12;
    }

    /**
     * Same layout as the child column, one level down. It needs a selected child that itself has
     * children, and labels are cut to 84 px for the narrower column.
     */
    private int renderGrandchildItems(class_332 context, ManualContent content, int x, int y, int height, int mouseX, int mouseY) {
        ManualSection parent = currentChildSection(content);
        if (parent == null || parent.children.isEmpty()) {
            return x;
        }

        int visibleRows = Math.max(1, height / 18);
        int categoryIndex = currentCategoryIndex();
        this.grandchildPages[categoryIndex] = Math.max(0, Math.min(this.grandchildPages[categoryIndex], parent.children.size() - 1));
        this.grandchildScrollRows[categoryIndex] = clampSubitemScroll(this.grandchildScrollRows[categoryIndex], parent.children.size(), visibleRows);
        ensureSelectedGrandchildVisible(parent, visibleRows);
        int scrollRows = this.grandchildScrollRows[categoryIndex];

        context.method_44379(x, y, x + GRANDCHILD_WIDTH, y + height);
        for (int i = 0; i < parent.children.size(); i++) {
            int itemY = y + (i - scrollRows) * 18;
            boolean active = i == this.grandchildPages[categoryIndex];
            if (itemY + 16 < y || itemY > y + height) {
                continue;
            }
            context.method_25294(x, itemY, x + GRANDCHILD_WIDTH, itemY + 16, active ? ROW_ACTIVE : ROW);
            context.method_25294(x, itemY, x + 2, itemY + 16, active ? GOLD : 0xFF555555);
            context.method_25303(this.field_22793, trimToWidth(parent.children.get(i).label, 84), x + 6, itemY + 4, active ? GOLD : MUTED);
        }
        context.method_44380();
        return x + GRANDCHILD_WIDTH + 12;
    }

    /**
     * Fourth list column, one level below the grandchild column, with labels cut to 78 px. It is
     * drawn only when the selected grandchild has children.
     */
    private int renderGreatGrandchildItems(class_332 context, ManualContent content, int x, int y, int height, int mouseX, int mouseY) {
        ManualSection parent = currentGrandchildSection(content);
        if (parent == null || parent.children.isEmpty()) {
            return x;
        }

        int visibleRows = Math.max(1, height / 18);
        int categoryIndex = currentCategoryIndex();
        this.greatGrandchildPages[categoryIndex] = Math.max(0, Math.min(this.greatGrandchildPages[categoryIndex], parent.children.size() - 1));
        this.greatGrandchildScrollRows[categoryIndex] = clampSubitemScroll(this.greatGrandchildScrollRows[categoryIndex], parent.children.size(), visibleRows);
        ensureSelectedGreatGrandchildVisible(parent, visibleRows);
        int scrollRows = this.greatGrandchildScrollRows[categoryIndex];

        context.method_44379(x, y, x + GREAT_GRANDCHILD_WIDTH, y + height);
        for (int i = 0; i < parent.children.size(); i++) {
            int itemY = y + (i - scrollRows) * 18;
            boolean active = i == this.greatGrandchildPages[categoryIndex];
            if (itemY + 16 < y || itemY > y + height) {
                continue;
            }
            context.method_25294(x, itemY, x + GREAT_GRANDCHILD_WIDTH, itemY + 16, active ? ROW_ACTIVE : ROW);
            context.method_25294(x, itemY, x + 2, itemY + 16, active ? GOLD : 0xFF555555);
            context.method_25303(this.field_22793, trimToWidth(parent.children.get(i).label, 78), x + 6, itemY + 4, active ? GOLD : MUTED);
        }
        context.method_44380();
        return x + GREAT_GRANDCHILD_WIDTH + 12;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        ManualContent content = content();
        if (button == 0) {
            int panelX = Math.max(14, this.field_22789 / 2 - 390);
            int panelY = 18;
            int tabX = panelX + 12;
            int tabY = panelY + 30;
            List<String> tabs = currentTabNames(content);
            for (int i = 0; i < tabs.size(); i++) {
                int y = tabY + i * 24;
                // Tab i spans y + i*24 to y + i*24 + 20, as in renderTabs; the 3 px gaps between
                // tabs hit nothing.
                if (mouseX >= tabX && mouseX <= tabX + CATEGORY_WIDTH && mouseY >= y && mouseY <= y + 20) {
                    this.category = i;
                    // Re-clamps the remembered row for the newly picked tab and resets that tab's
                    // deeper columns.
                    clampCurrentPage(content);
                    return true;
                }
            }

            int subX = tabX + CATEGORY_WIDTH + 12;
            int panelH = this.field_22790 - 36;
            int contentH = panelH - 72;
            if (mouseX >= subX && mouseX <= subX + SUBITEM_WIDTH && mouseY >= tabY && mouseY <= tabY + contentH) {
                // Converts the pointer to a row through the column's scroll offset. Example: 40 px
                // below the column top with scroll 3 gives 40/18 + 3 = 5; a click in the 2 px gap
                // under a row counts for that row.
                int index = ((int) mouseY - tabY) / 18 + this.subitemScrollRows[currentCategoryIndex()];
                List<ManualSection> sections = currentSections(content);
                if (index >= 0 && index < sections.size()) {
                    // Picking a subitem returns every deeper column of this tab to its first row
                    // and top scroll.
                    setCurrentPage(content, index);
                    this.childPages[currentCategoryIndex()] = 0;
                    this.childScrollRows[currentCategoryIndex()] = 0;
                    this.grandchildPages[currentCategoryIndex()] = 0;
                    this.grandchildScrollRows[currentCategoryIndex()] = 0;
                    this.greatGrandchildPages[currentCategoryIndex()] = 0;
                    this.greatGrandchildScrollRows[currentCategoryIndex()] = 0;
                    return true;
                }
            }

            ManualSection parent = currentSection(content);
            int childX = subX + SUBITEM_WIDTH + 12;
            // The child hit box is live only when the selected subitem has children, which is also
            // when that column is drawn.
            if (!parent.children.isEmpty() && mouseX >= childX && mouseX <= childX + CHILD_WIDTH && mouseY >= tabY && mouseY <= tabY + contentH) {
                int index = ((int) mouseY - tabY) / 18 + this.childScrollRows[currentCategoryIndex()];
                if (index >= 0 && index < parent.children.size()) {
                    this.childPages[currentCategoryIndex()] = index;
                    this.grandchildPages[currentCategoryIndex()] = 0;
                    this.grandchildScrollRows[currentCategoryIndex()] = 0;
                    this.greatGrandchildPages[currentCategoryIndex()] = 0;
                    this.greatGrandchildScrollRows[currentCategoryIndex()] = 0;
                    return true;
                }
            }

            ManualSection child = currentChildSection(content);
            int grandchildX = childX + CHILD_WIDTH + 12;
            if (child != null && !child.children.isEmpty() && mouseX >= grandchildX && mouseX <= grandchildX + GRANDCHILD_WIDTH && mouseY >= tabY && mouseY <= tabY + contentH) {
                int index = ((int) mouseY - tabY) / 18 + this.grandchildScrollRows[currentCategoryIndex()];
                if (index >= 0 && index < child.children.size()) {
                    this.grandchildPages[currentCategoryIndex()] = index;
                    this.greatGrandchildPages[currentCategoryIndex()] = 0;
                    this.greatGrandchildScrollRows[currentCategoryIndex()] = 0;
                    return true;
                }
            }

            ManualSection grandchild = currentGrandchildSection(content);
            int greatGrandchildX = grandchildX + GRANDCHILD_WIDTH + 12;
            if (grandchild != null && !grandchild.children.isEmpty() && mouseX >= greatGrandchildX && mouseX <= greatGrandchildX + GREAT_GRANDCHILD_WIDTH && mouseY >= tabY && mouseY <= tabY + contentH) {
                int index = ((int) mouseY - tabY) / 18 + this.greatGrandchildScrollRows[currentCategoryIndex()];
                if (index >= 0 && index < grandchild.children.size()) {
                    this.greatGrandchildPages[currentCategoryIndex()] = index;
                    return true;
                }
            }
        }
        // Pager buttons are 40 by 20 px, at both ends of the footer 30 px above the panel bottom,
        // where renderPager draws them. A disabled button still takes the click, but
        // setCurrentPage keeps the row in range.
        if (button == 0) {
            int panelX = Math.max(14, this.field_22789 / 2 - 390);
            int panelY = 18;
            int panelW = Math.min(780, this.field_22789 - panelX * 2);
            int panelH = this.field_22790 - 36;
            int footerY = panelY + panelH - 30;
            int prevX = panelX + 14;
            int nextX = panelX + panelW - 54;
            if (mouseY >= footerY && mouseY <= footerY + 20) {
                if (mouseX >= prevX && mouseX <= prevX + 40) {
                    previousPage(content);
                    return true;
                }
                if (mouseX >= nextX && mouseX <= nextX + 40) {
                    nextPage(content);
                    return true;
                }
            }
        }
        // Other buttons and clicks that hit nothing go to the base screen.
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        ManualContent content = content();
        if (isMouseOverSubitems(mouseX, mouseY)) {
            scrollSubitems(content, verticalAmount < 0 ? 1 : -1);
        } else if (isMouseOverChildItems(mouseX, mouseY)) {
            scrollChildItems(content, verticalAmount < 0 ? 1 : -1);
        } else if (isMouseOverGrandchildItems(mouseX, mouseY)) {
            scrollGrandchildItems(content, verticalAmount < 0 ? 1 : -1);
        } else if (isMouseOverGreatGrandchildItems(mouseX, mouseY)) {
            scrollGreatGrandchildItems(content, verticalAmount < 0 ? 1 : -1);
        } else if (verticalAmount < 0) {
            nextPage(content);
        } else if (verticalAmount > 0) {
            previousPage(content);
        }
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_LEFT) {
            previousPage(content());
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_RIGHT) {
            nextPage(content());
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * The current tab's subitem list, with the tab index clamped to the category count.
     * splitGuidePages and fallbackContent each produce at least one category, so the get always
     * succeeds.
     */
    private List<ManualSection> currentSections(ManualContent content) {
        List<List<ManualSection>> categories = currentCategories(content);
        return categories.get(Math.max(0, Math.min(this.category, categories.size() - 1)));
    }

    /**
     * Every category list holds at least one section, so the clamped get always finds an entry.
     */
    private ManualSection currentSection(ManualContent content) {
        List<ManualSection> sections = currentSections(content);
        return sections.get(Math.max(0, Math.min(currentPage(), sections.size() - 1)));
    }

    /**
     * The body comes from the deepest level that has a selection: the subitem itself when it has
     * no children, otherwise the selected child, grandchild or great-grandchild, whichever is the
     * last to exist.
     */
    private ManualSection currentDisplaySection(ManualContent content) {
        ManualSection child = currentChildSection(content);
        if (child == null) {
            return currentSection(content);
        }
        ManualSection grandchild = currentGrandchildSection(content);
        if (grandchild == null) {
            return child;
        }
        ManualSection greatGrandchild = currentGreatGrandchildSection(content);
        return greatGrandchild == null ? grandchild : greatGrandchild;
    }

    /**
     * Returns null when the subitem has no children; that hides the child column and stops the
     * descent in currentDisplaySection.
     */
    private ManualSection currentChildSection(ManualContent content) {
        ManualSection section = currentSection(content);
        if (section.children.isEmpty()) {
            return null;
        }
        int categoryIndex = currentCategoryIndex();
        int childIndex = Math.max(0, Math.min(this.childPages[categoryIndex], section.children.size() - 1));
        return section.children.get(childIndex);
    }

    /**
     * Null unless there is a selected child that itself has children; the stored index is clamped
     * to that child's list.
     */
    private ManualSection currentGrandchildSection(ManualContent content) {
        ManualSection child = currentChildSection(content);
        if (child == null || child.children.isEmpty()) {
            return null;
        }
        int categoryIndex = currentCategoryIndex();
        int grandchildIndex = Math.max(0, Math.min(this.grandchildPages[categoryIndex], child.children.size() - 1));
        return child.children.get(grandchildIndex);
    }

    private ManualSection currentGreatGrandchildSection(ManualContent content) {
        ManualSection grandchild = currentGrandchildSection(content);
        if (grandchild == null || grandchild.children.isEmpty()) {
            return null;
        }
        int categoryIndex = currentCategoryIndex();
        int greatGrandchildIndex = Math.max(0, Math.min(this.greatGrandchildPages[categoryIndex], grandchild.children.size() - 1));
        return grandchild.children.get(greatGrandchildIndex);
    }

    /**
     * Selected subitem row of the current tab. It is clamped only to the slot array, not to the
     * section count, so callers that index sections clamp again.
     */
    private int currentPage() {
        return this.categoryPages[Math.max(0, Math.min(this.category, this.categoryPages.length - 1))];
    }

    /**
     * Clamps the requested row into the section list, stores it, clears the deeper columns and
     * scrolls the subitem list so the row is in view. Paging past either end lands on the end row,
     * and the deeper columns are cleared even then.
     */
    private void setCurrentPage(ManualContent content, int page) {
        int clamped = Math.max(0, Math.min(page, currentSections(content).size() - 1));
        this.categoryPages[Math.max(0, Math.min(this.category, this.categoryPages.length - 1))] = clamped;
        this.childPages[currentCategoryIndex()] = 0;
        this.childScrollRows[currentCategoryIndex()] = 0;
        this.grandchildPages[currentCategoryIndex()] = 0;
        this.grandchildScrollRows[currentCategoryIndex()] = 0;
        this.greatGrandchildPages[currentCategoryIndex()] = 0;
        this.greatGrandchildScrollRows[currentCategoryIndex()] = 0;
        // Visible rows are recomputed from the window height in the same way the render pass
        // derives them from contentH.
        ensureSelectedSubitemVisible(Math.max(1, (this.field_22790 - 36 - 72) / 18));
    }

    /**
     * Stores the current row again through setCurrentPage, which clamps it to the new tab's list
     * length and resets that tab's deeper columns.
     */
    private void clampCurrentPage(ManualContent content) {
        setCurrentPage(content, currentPage());
    }

    private void previousPage(ManualContent content) {
        setCurrentPage(content, currentPage() - 1);
    }

    private void nextPage(ManualContent content) {
        setCurrentPage(content, currentPage() + 1);
    }

    /**
     * Slot index for the per-tab arrays, clamped to 0 through 7; tab indexes past 7 all use slot
     * 7.
     */
    private int currentCategoryIndex() {
        return Math.max(0, Math.min(this.category, this.subitemScrollRows.length - 1));
    }

    /**
     * The subitem column is always drawn, so this box needs no content check.
     */
    private boolean isMouseOverSubitems(double mouseX, double mouseY) {
        int panelX = Math.max(14, this.field_22789 / 2 - 390);
        int panelY = 18;
        int subX = panelX + 12 + CATEGORY_WIDTH + 12;
        int subY = panelY + 30;
        int subH = this.field_22790 - 36 - 72;
        return mouseX >= subX && mouseX <= subX + SUBITEM_WIDTH && mouseY >= subY && mouseY <= subY + subH;
    }

    /**
     * Returns false when the selected subitem has no children, because the child column is not
     * drawn then and the body fills this space; the wheel over it pages instead.
     */
    private boolean isMouseOverChildItems(double mouseX, double mouseY) {
        ManualSection parent = currentSection(content());
        if (parent.children.isEmpty()) {
            return false;
        }
        int panelX = Math.max(14, this.field_22789 / 2 - 390);
        int panelY = 18;
        int childX = panelX + 12 + CATEGORY_WIDTH + 12 + SUBITEM_WIDTH + 12;
        int childY = panelY + 30;
        int childH = this.field_22790 - 36 - 72;
        return mouseX >= childX && mouseX <= childX + CHILD_WIDTH && mouseY >= childY && mouseY <= childY + childH;
    }

    private boolean isMouseOverGrandchildItems(double mouseX, double mouseY) {
        ManualSection child = currentChildSection(content());
        if (child == null || child.children.isEmpty()) {
            return false;
        }
        int panelX = Math.max(14, this.field_22789 / 2 - 390);
        int panelY = 18;
        int grandchildX = panelX + 12 + CATEGORY_WIDTH + 12 + SUBITEM_WIDTH + 12 + CHILD_WIDTH + 12;
        int grandchildY = panelY + 30;
        int grandchildH = this.field_22790 - 36 - 72;
        return mouseX >= grandchildX && mouseX <= grandchildX + GRANDCHILD_WIDTH && mouseY >= grandchildY && mouseY <= grandchildY + grandchildH;
    }

    private boolean isMouseOverGreatGrandchildItems(double mouseX, double mouseY) {
        ManualSection grandchild = currentGrandchildSection(content());
        if (grandchild == null || grandchild.children.isEmpty()) {
            return false;
        }
        int panelX = Math.max(14, this.field_22789 / 2 - 390);
        int panelY = 18;
        int greatGrandchildX = panelX + 12 + CATEGORY_WIDTH + 12 + SUBITEM_WIDTH + 12 + CHILD_WIDTH + 12 + GRANDCHILD_WIDTH + 12;
        int greatGrandchildY = panelY + 30;
        int greatGrandchildH = this.field_22790 - 36 - 72;
        return mouseX >= greatGrandchildX && mouseX <= greatGrandchildX + GREAT_GRANDCHILD_WIDTH && mouseY >= greatGrandchildY && mouseY <= greatGrandchildY + greatGrandchildH;
    }

    /**
     * Moves the offset by rows and clamps it to 0 through count - visibleRows. The selection does
     * not move, and the next render pass scrolls back if the selected row has left the window.
     * Example: 30 sections and 22 rows at offset 8 stay at 8 on one more row down.
     */
    private void scrollSubitems(ManualContent content, int rows) {
        int visibleRows = Math.max(1, (this.field_22790 - 36 - 72) / 18);
        int categoryIndex = currentCategoryIndex();
        int max = Math.max(0, currentSections(content).size() - visibleRows);
        this.subitemScrollRows[categoryIndex] = Math.max(0, Math.min(max, this.subitemScrollRows[categoryIndex] + rows));
    }

    /**
     * Uses the subitem's child count; with no children the maximum is 0 and the offset stays at 0.
     */
    private void scrollChildItems(ManualContent content, int rows) {
        ManualSection parent = currentSection(content);
        int visibleRows = Math.max(1, (this.field_22790 - 36 - 72) / 18);
        int categoryIndex = currentCategoryIndex();
        int max = Math.max(0, parent.children.size() - visibleRows);
        this.childScrollRows[categoryIndex] = Math.max(0, Math.min(max, this.childScrollRows[categoryIndex] + rows));
    }

    /**
     * Returns without a change when no child is selected.
     */
    private void scrollGrandchildItems(ManualContent content, int rows) {
        ManualSection child = currentChildSection(content);
        if (child == null) {
            return;
        }
        int visibleRows = Math.max(1, (this.field_22790 - 36 - 72) / 18);
        int categoryIndex = currentCategoryIndex();
        int max = Math.max(0, child.children.size() - visibleRows);
        this.grandchildScrollRows[categoryIndex] = Math.max(0, Math.min(max, this.grandchildScrollRows[categoryIndex] + rows));
    }

    /**
     * Returns without a change when no grandchild is selected; otherwise clamps like the other
     * columns, using the grandchild's own child count.
     */
    private void scrollGreatGrandchildItems(ManualContent content, int rows) {
        ManualSection grandchild = currentGrandchildSection(content);
        if (grandchild == null) {
            return;
        }
        int visibleRows = Math.max(1, (this.field_22790 - 36 - 72) / 18);
        int categoryIndex = currentCategoryIndex();
        int max = Math.max(0, grandchild.children.size() - visibleRows);
        this.greatGrandchildScrollRows[categoryIndex] = Math.max(0, Math.min(max, this.greatGrandchildScrollRows[categoryIndex] + rows));
    }

    /**
     * The largest allowed offset is itemCount - visibleRows, or 0 when everything fits; for
     * example, 5 items in 22 rows allow only 0.
     */
    private int clampSubitemScroll(int value, int itemCount, int visibleRows) {
        return Math.max(0, Math.min(Math.max(0, itemCount - visibleRows), value));
    }

    /**
     * Moves the window only as far as needed: a row above it becomes the top row and a row below
     * it becomes the bottom row. Example: 5 visible rows, offset 0 and selected row 7 give offset
     * 7 - 5 + 1 = 3, showing rows 3 through 7.
     */
    private void ensureSelectedSubitemVisible(int visibleRows) {
        int categoryIndex = currentCategoryIndex();
        int page = currentPage();
        if (page < this.subitemScrollRows[categoryIndex]) {
            this.subitemScrollRows[categoryIndex] = page;
        } else if (page >= this.subitemScrollRows[categoryIndex] + visibleRows) {
            this.subitemScrollRows[categoryIndex] = Math.max(0, page - visibleRows + 1);
        }
    }

    /**
     * Also writes back the clamped child index, so after this call the stored selection never
     * points past the current child list.
     */
    private void ensureSelectedChildVisible(ManualSection parent, int visibleRows) {
        int categoryIndex = currentCategoryIndex();
        int page = Math.max(0, Math.min(this.childPages[categoryIndex], parent.children.size() - 1));
        this.childPages[categoryIndex] = page;
        if (page < this.childScrollRows[categoryIndex]) {
            this.childScrollRows[categoryIndex] = page;
        } else if (page >= this.childScrollRows[categoryIndex] + visibleRows) {
            this.childScrollRows[categoryIndex] = Math.max(0, page - visibleRows + 1);
        }
    }

    private void ensureSelectedGrandchildVisible(ManualSection parent, int visibleRows) {
        int categoryIndex = currentCategoryIndex();
        int page = Math.max(0, Math.min(this.grandchildPages[categoryIndex], parent.children.size() - 1));
        this.grandchildPages[categoryIndex] = page;
        if (page < this.grandchildScrollRows[categoryIndex]) {
            this.grandchildScrollRows[categoryIndex] = page;
        } else if (page >= this.grandchildScrollRows[categoryIndex] + visibleRows) {
            this.grandchildScrollRows[categoryIndex] = Math.max(0, page - visibleRows + 1);
        }
    }

    private void ensureSelectedGreatGrandchildVisible(ManualSection parent, int visibleRows) {
        int categoryIndex = currentCategoryIndex();
        int page = Math.max(0, Math.min(this.greatGrandchildPages[categoryIndex], parent.children.size() - 1));
        this.greatGrandchildPages[categoryIndex] = page;
        if (page < this.greatGrandchildScrollRows[categoryIndex]) {
            this.greatGrandchildScrollRows[categoryIndex] = page;
        } else if (page >= this.greatGrandchildScrollRows[categoryIndex] + visibleRows) {
            this.greatGrandchildScrollRows[categoryIndex] = Math.max(0, page - visibleRows + 1);
        }
    }

    /**
     * Prev is enabled above row 0 and next below the last row. The middle text reads one-based row
     * over section count, so row 0 of 12 shows "1 / 12". The tab name is drawn in gold just above
     * the prev button.
     */
    private void renderPager(class_332 context, ManualContent content, int panelX, int y, int panelW, int mouseX, int mouseY) {
        int page = currentPage();
        int pages = currentSections(content).size();
        int prevX = panelX + 14;
        int nextX = panelX + panelW - 54;
        drawPagerButton(context, prevX, y, "<", page > 0, mouseX, mouseY);
        drawPagerButton(context, nextX, y, ">", page + 1 < pages, mouseX, mouseY);
        context.method_25300(this.field_22793, (page + 1) + " / " + pages, panelX + panelW / 2, y + 6, MUTED);
        List<String> tabs = currentTabNames(content);
        context.method_25303(this.field_22793, tabs.get(Math.max(0, Math.min(this.category, tabs.size() - 1))), panelX + 14, y - 12, GOLD);
    }

    /**
     * Both halves come from parsing with matching tab lists, so category i belongs to tab name i.
     */
    private List<List<ManualSection>> currentCategories(ManualContent content) {
        return this.roleGuide ? content.guide() : content.tutorial();
    }

    private List<String> currentTabNames(ManualContent content) {
        return this.roleGuide ? content.guideTabNames() : content.tutorialTabNames();
    }

    /**
     * The hover highlight applies only to an enabled button; a disabled one uses a fainter fill
     * and a grey label.
     */
    private void drawPagerButton(class_332 context, int x, int y, String label, boolean enabled, int mouseX, int mouseY) {
        boolean hovered = enabled && mouseX >= x && mouseX <= x + 40 && mouseY >= y && mouseY <= y + 20;
        int fill = enabled ? (hovered ? ROW_ACTIVE : ROW) : 0x66181818;
        int color = enabled ? GOLD : 0xFF555555;
        context.method_25294(x, y, x + 40, y + 20, fill);
        context.method_25300(this.field_22793, label, x + 20, y + 6, color);
    }

    /**
     * Parses on the first call and returns the same object afterwards, for both modes.
     */
    private static ManualContent content() {
        if (cachedContent == null) {
            cachedContent = loadContent();
        }
        return cachedContent;
    }

    /**
     * Without the guide marker, both modes show a single fallback page. Inside each part, an
     * optional lead-in marker trims the preamble, and the guide is also cut before an optional
     * footer marker; a missing optional marker leaves its part as it is.
     */
    private static ManualContent loadContent() {
        String text = readManualResource();
        String guideMarker = "\u589e\u52a0\u4e00\u4e2a\u65b0\u7684\u7269\u54c1\uff0c\u56fe\u9274\u3002";
        int guideStart = text.indexOf(guideMarker);
        if (guideStart < 0) {
            return fallbackContent("\u56fe\u9274\u6807\u8bb0\u4e0d\u5b58\u5728\uff0c\u65e0\u6cd5\u8bfb\u53d6\u539f\u59cb\u6587\u672c\u3002");
        }

        // Text before the marker is the tutorial, text after it is the role guide
        String tutorialText = text.substring(0, guideStart);
        // The lead-in and everything before it are dropped, including the lead-in marker's own
        // length.
        int tutorialContentStart = tutorialText.indexOf("\u5185\u5bb9\u5982\u4e0b\uff1a");
        if (tutorialContentStart >= 0) {
            tutorialText = tutorialText.substring(tutorialContentStart + "\u5185\u5bb9\u5982\u4e0b\uff1a".length());
        }
        // The guide text starts at its marker, so when the lead-in is absent the marker text stays
        // at the head of the guide.
        String guideText = text.substring(guideStart);
        int guideContentStart = guideText.indexOf("\u8be6\u7ec6\u5982\u4e0b");
        if (guideContentStart >= 0) {
            guideText = guideText.substring(guideContentStart + "\u8be6\u7ec6\u5982\u4e0b".length());
        }
        int footerStart = guideText.indexOf("\u8fdb\u5165\u4e16\u754c\u5185\u82e5\u73a9\u5bb6\u6ca1\u6709\u5219\u81ea\u52a8\u9001\u8fd9\u4e2a\u4e1c\u897f");
        if (footerStart >= 0) {
            guideText = guideText.substring(0, footerStart);
        }

        // Each part is parsed on its own, and each result holds at least one category.
        ParsedGuide tutorial = splitGuidePages(tutorialText);
        ParsedGuide guide = splitGuidePages(guideText);
        if (tutorial.categories().isEmpty()) {
            ManualSection section = ManualSection.from(text.trim());
            tutorial = new ParsedGuide(List.of(List.of(section)), List.of("\u6559\u7a0b"));
        }
        return new ManualContent(
                tutorial.categories(),
                tutorial.tabNames(),
                guide.categories(),
                guide.tabNames()
        );
    }

    /**
     * Loads manuals/zh_cn.txt from this mod's namespace through the client's resource manager. A
     * missing resource or a read error yields a short message string in place of the text instead
     * of an exception, and loadContent parses it like any other text.
     */
    private static String readManualResource() {
        class_310 client = class_310.method_1551();
        Optional<class_3298> resource = client.method_1478()
                .method_14486(FenteLio.id("manuals/zh_cn.txt"));
        if (resource.isEmpty()) {
            return "未找到原始需求文本资源。";
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(resource.get().method_14482(), StandardCharsets.UTF_8))) {
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips \n, \r\n and \r, so the rebuilt text ends every line with \n
                // alone.
                builder.append(line).append('\n');
            }
            return builder.toString();
        } catch (IOException exception) {
            return "读取原始需求文本失败：" + exception.getMessage();
        }
    }

    /**
     * Builds a tree from numbered lines, finding the parent by dropping the last dotted part, so
     * "2.3.1" attaches to the latest "2.3" seen. A line whose parent number has not appeared
     * earlier, or a plain number such as "2", becomes a root. Each root becomes a tab whose
     * subitems are its children, or the root itself when it has none.
     */
    private static ParsedGuide splitGuidePages(String text) {
        List<List<ManualSection>> categories = new ArrayList<>();
        List<String> tabNames = new ArrayList<>();
        List<ManualNode> rootNodes = new ArrayList<>();
        // Keyed by number. A repeated number replaces the entry, so later children attach to the
        // newest node while the earlier node stays in the tree.
        Map<String, ManualNode> nodesByNumber = new HashMap<>();
        ManualNode current = null;
        for (String rawLine : normalizeNumberedLines(text).split("\n")) {
            String line = rawLine.trim();
            if (line.isEmpty()) {
                continue;
            }

            Matcher matcher = NUMBERED_LINE.matcher(line);
            if (matcher.matches()) {
                // Example: "2.3.1甲" gives number "2.3.1" and body "甲". The lookahead requires a
                // non-digit right after the number and its dot, if any.
                String number = matcher.group(1);
                String body = stripLeadingNumber(line);
                ManualNode node = new ManualNode(number, body);
                nodesByNumber.put(number, node);
                String parentNumber = parentNumber(number);
                ManualNode parent = parentNumber == null ? null : nodesByNumber.get(parentNumber);
                if (parent == null) {
                    // Roots keep file order, which becomes tab order.
                    rootNodes.add(node);
                } else {
                    parent.children.add(node);
                }
                current = node;
                continue;
            }

            // Unnumbered lines continue the body of the last numbered entry
            if (current != null) {
                // Lines before the first numbered line have no entry to join, so they are dropped.
                current.body.append('\n').append(line);
            }
        }

        for (ManualNode root : rootNodes) {
            // The tab name is the root's label, the head of the first line of its body.
            tabNames.add(root.label());
            List<ManualSection> entries = new ArrayList<>();
            for (ManualNode child : root.children) {
                entries.add(child.toSection());
            }
            // A root with no children becomes its own single subitem, so no category list is
            // empty.
            if (entries.isEmpty()) {
                entries.add(root.toSection());
            }
            categories.add(entries);
        }

        // With no numbered lines at all, the whole text becomes one page under a fixed tab name.
        if (categories.isEmpty()) {
            categories.add(List.of(ManualSection.from(text.trim())));
            tabNames.add("图鉴");
        }
        return new ParsedGuide(categories, tabNames);
    }

    /**
     * Runs whole passes of splitEmbeddedNumberedLine until a pass changes nothing, because a split
     * can expose a new numbered line whose embedded numbers qualify only against its own number.
     * Example: "1.1甲：1.2乙：1.2.1丙" splits before 1.2 on the first pass, since 1.2.1 is neither a
     * child nor a sibling of 1.1, and before 1.2.1 on the second. Lines are trimmed and blank
     * lines stay empty.
     */
    private static String normalizeNumberedLines(String text) {
        String normalized = text.replace("\r\n", "\n");
        boolean changed;
        do {
            changed = false;
            StringBuilder result = new StringBuilder();
            for (String rawLine : normalized.split("\n")) {
                String line = rawLine.trim();
                if (line.isEmpty()) {
                    result.append('\n');
                    continue;
                }

                String split = splitEmbeddedNumberedLine(line);
                if (!split.equals(line)) {
                    changed = true;
                }
                result.append(split).append('\n');
            }
            normalized = result.toString();
        } while (changed);
        return normalized;
    }

    // Breaks a numbered line before any sibling or descendant number embedded after punctuation
    private static String splitEmbeddedNumberedLine(String line) {
        // Only lines that already start with a number are split; embedded numbers are compared
        // with that leading number.
        Matcher lineMatcher = NUMBERED_LINE.matcher(line);
        if (!lineMatcher.matches()) {
            return line;
        }

        String currentNumber = lineMatcher.group(1);
        // A candidate follows a fullwidth colon or semicolon, an ideographic full stop or an ASCII
        // semicolon. It has at least two dotted parts and is followed by a CJK ideograph, a
        // hyphen, an em dash or a fullwidth colon.
        Pattern embedded = Pattern.compile("([：；。;])((?:\\d+\\.)+\\d+)(?=[\\u4e00-\\u9fff\\-—：])");
        Matcher matcher = embedded.matcher(line);
        StringBuilder rebuilt = new StringBuilder(line);
        int added = 0;
        while (matcher.find()) {
            String candidate = matcher.group(2);
            if (shouldSplitEmbeddedNumber(currentNumber, candidate)) {
                // Each earlier insertion shifts later positions right by one, so the match offset
                // is corrected by the count added so far. The newline goes before the number,
                // leaving the punctuation at the end of the previous line: "1.1甲：1.2乙" becomes
                // "1.1甲：" and "1.2乙".
                int insertAt = matcher.start(2) + added;
                rebuilt.insert(insertAt, '\n');
                added++;
            }
        }
        return rebuilt.toString();
    }

    /**
     * Splits for a strict descendant at any depth ("2.1" then "2.1.3") or for a sibling under the
     * same parent ("2.1" then "2.10"). A top-level current number has no parent, so only its
     * descendants split; a candidate equal to or shallower than the current number never does.
     */
    private static boolean shouldSplitEmbeddedNumber(String currentNumber, String candidate) {
        if (candidate.equals(currentNumber) || depth(candidate) < depth(currentNumber)) {
            return false;
        }

        String currentParent = parentNumber(currentNumber);
        String candidateParent = parentNumber(candidate);
        return candidate.startsWith(currentNumber + ".")
                || (currentParent != null && currentParent.equals(candidateParent));
    }

    /**
     * Counts dots plus one: "2.3.1" has depth 3, and a number without dots has depth 1.
     */
    private static int depth(String number) {
        int depth = 1;
        for (int i = 0; i < number.length(); i++) {
            if (number.charAt(i) == '.') {
                depth++;
            }
        }
        return depth;
    }

    private static String stripNumberPrefix(String line) {
        int dot = line.indexOf('.');
        return dot >= 0 && dot + 1 < line.length() ? line.substring(dot + 1) : line;
    }

    /**
     * "2.3.1" gives "2.3"; a number with no dot has no parent and gives null.
     */
    private static String parentNumber(String number) {
        int dot = number.lastIndexOf('.');
        return dot < 0 ? null : number.substring(0, dot);
    }

    /**
     * Returns the body after the number and an optional dot, trimmed, so "1.入门" gives "入门". A line
     * that is not numbered comes back whole and trimmed.
     */
    private static String stripLeadingNumber(String line) {
        Matcher matcher = NUMBERED_LINE.matcher(line.trim());
        return matcher.matches() ? matcher.group(2).trim() : line.trim();
    }

    /**
     * Both modes get the same one-section list, so the screen still has one tab and one page to
     * draw.
     */
    private static ManualContent fallbackContent(String message) {
        ManualSection section = ManualSection.from(message);
        List<ManualSection> list = List.of(section);
        return new ManualContent(List.of(list), List.of("教程"), List.of(list), List.of("图鉴"));
    }

    /**
     * Widths are measured in pixels by the screen's text renderer. An overlong value is cut to the
     * room left after the ellipsis, then the ellipsis is appended so the result fits.
     */
    private String trimToWidth(String value, int width) {
        if (this.field_22793.method_1727(value) <= width) {
            return value;
        }
        return this.field_22793.method_27523(value, Math.max(0, width - this.field_22793.method_1727("..."))) + "...";
    }

    /**
     * In each mode, tab name i labels category i; the lists come straight from ParsedGuide or
     * fallbackContent.
     */
    @Environment(EnvType.CLIENT)
    private record ManualContent(
            List<List<ManualSection>> tutorial,
            List<String> tutorialTabNames,
            List<List<ManualSection>> guide,
            List<String> guideTabNames
    ) {
    }

    /**
     * Categories and tab names are built in step, one of each per root node.
     */
    @Environment(EnvType.CLIENT)
    private record ParsedGuide(
            List<List<ManualSection>> categories,
            List<String> tabNames
    ) {
    }

    /**
     * Mutable node used while parsing: its body grows as continuation lines arrive and its
     * children are added in file order. toSection turns it into an immutable ManualSection tree.
     */
    @Environment(EnvType.CLIENT)
    private static final class ManualNode {
        private final String number;
        private final StringBuilder body;
        private final List<ManualNode> children = new ArrayList<>();

        private ManualNode(String number, String body) {
            this.number = number;
            this.body = new StringBuilder(body.trim());
        }

        private String label() {
            return ManualSection.extractLabel(body.toString());
        }

        /**
         * Converts the children first, recursively, then wraps them in an unmodifiable copy; the
         * node's number is not carried over.
         */
        private ManualSection toSection() {
            List<ManualSection> sections = new ArrayList<>();
            for (ManualNode child : this.children) {
                sections.add(child.toSection());
            }
            return new ManualSection(label(), body.toString(), List.copyOf(sections));
        }
    }

    /**
     * Read-only entry used by the screen: label for list rows, body for the text area, children
     * for the next column to the right.
     */
    @Environment(EnvType.CLIENT)
    private static final class ManualSection {
        private final String label;
        private final String body;
        private final List<ManualSection> children;

        private ManualSection(String label, String body, List<ManualSection> children) {
            this.label = label;
            this.body = body;
            this.children = children;
        }

        /**
         * Used for fallback pages: strips a leading number and has no children.
         */
        private static ManualSection from(String raw) {
            String body = stripLeadingNumber(raw.trim());
            return new ManualSection(extractLabel(body), body, List.of());
        }

        /**
         * Own body followed by each descendant's text, depth-first, one entry per line. A newline
         * goes before each child only once something has been written, so an empty body does not
         * open with a blank line. Example: body "A" with children "B" and "C" gives "A\nB\nC".
         */
        private String displayBody() {
            if (this.children.isEmpty()) {
                return this.body;
            }
            StringBuilder builder = new StringBuilder(this.body);
            for (ManualSection child : this.children) {
                if (!builder.isEmpty()) {
                    builder.append('\n');
                }
                builder.append(child.displayBody());
            }
            return builder.toString();
        }

        /**
         * The label is the first line up to its earliest "——" or colon, full or half width; only
         * if none exists, up to its earliest comma; otherwise the whole first line. Example:
         * "甲，乙：丙" gives "甲，乙", because colons are tried before commas.
         */
        private static String extractLabel(String body) {
            String firstLine = body;
            int newline = firstLine.indexOf('\n');
            if (newline >= 0) {
                firstLine = firstLine.substring(0, newline);
            }
            int delimiter = firstExistingIndex(firstLine, "——", "：", ":");
            if (delimiter < 0) {
                delimiter = firstExistingIndex(firstLine, "，", ",");
            }
            if (delimiter < 0) {
                return firstLine;
            }
            return firstLine.substring(0, delimiter);
        }

        /**
         * Smallest index of any needle found in value, or -1 when none occurs.
         */
        private static int firstExistingIndex(String value, String... needles) {
            int best = -1;
            for (String needle : needles) {
                int index = value.indexOf(needle);
                if (index >= 0 && (best < 0 || index < best)) {
                    best = index;
                }
            }
            return best;
        }
    }
}
