package com.fentelio.item;

import net.minecraft.class_1792;

/**
 * Has no behaviour of its own. Its cooldown is registered in FenteLioItems.init.
 */
public class WeakPsychoModeItem extends class_1792 {
    public WeakPsychoModeItem(class_1792.class_1793 settings) {
        super(settings);
    }
}
