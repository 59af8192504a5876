// Stand-in for Minecraft's HungerManager (class_1702): the food level (saturation left out).
package net.minecraft;

public class class_1702 {
    private int foodLevel = 20;

    public void method_7579(class_4174 food) {
        foodLevel = Math.min(20, foodLevel + food.nutrition());
    }

    public int method_7586() {
        return foodLevel;
    }
}
