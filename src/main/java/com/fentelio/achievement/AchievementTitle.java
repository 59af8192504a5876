/*
 * Immutable value for one title: id, display name, objective text, hidden flag and cumulative
 * flag.
 */
package com.fentelio.achievement;

import net.minecraft.class_2960;

public record AchievementTitle(class_2960 id, String name, String objective, boolean hidden, boolean cumulative) {
}
