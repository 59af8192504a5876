// Stand-in for Wathe's DrinkTrayBlock: a platter for drinks.
package dev.doctor4t.wathe.block;

import net.minecraft.class_4970;

public class DrinkTrayBlock extends FoodPlatterBlock {
    public DrinkTrayBlock(class_4970.class_2251 settings) {
        super(settings);
    }
}
