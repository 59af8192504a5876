/*
 * Draws a Lucifer trap entity as a small item lying flat on the ground. It is drawn only for a
 * local player whom the game world component reports in the LUCIFER role, or when the client is
 * spectating or in creative; other players see nothing from this renderer. The render method
 * checks shouldRenderTrap first, then turns, lifts, tips and scales the item inside a pushed
 * matrix scope before handing off to the superclass.
 */
package com.fentelio.client.render;

import com.fentelio.FenteLioRoles;
import com.fentelio.entity.LuciferTrapEntity;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.client.WatheClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_811;
import net.minecraft.class_897;
import net.minecraft.class_918;

@Environment(EnvType.CLIENT)
public class LuciferTrapEntityRenderer extends class_897<LuciferTrapEntity> {
    /**
     * Item renderer taken once from the construction context and reused for every frame.
     */
    private final class_918 itemRenderer;

    public LuciferTrapEntityRenderer(class_5617.class_5618 context) {
        super(context);
        this.itemRenderer = context.method_32168();
    }

    public void method_3936(LuciferTrapEntity entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        // Returning here also skips the superclass call at the end, so a hidden trap draws nothing
        // at all.
        if (!shouldRenderTrap()) {
            return;
        }
        // Transforms stay between a push and a pop so they do not carry over to whatever is
        // rendered next.
        matrices.method_22903();
        // Order matters: turn to the entity's yaw, lift 0.03, tip 90 degrees about X so the item
        // lies flat, then shrink to 0.45 size.
        matrices.method_22907(class_7833.field_40716.rotationDegrees(-entity.method_36454()));
        matrices.method_46416(0.0F, 0.03F, 0.0F);
        matrices.method_22907(class_7833.field_40714.rotationDegrees(90.0F));
        matrices.method_22905(0.45F, 0.45F, 0.45F);
        this.itemRenderer.method_23178(class_1802.field_8827.method_7854(), class_811.field_4319, light, class_4608.field_21444, matrices, vertexConsumers, entity.method_37908(), entity.method_5628());
        matrices.method_22909();
        super.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }

    public class_2960 method_3931(LuciferTrapEntity entity) {
        return class_2960.method_60656("textures/block/end_portal_frame_top.png");
    }

    private static boolean shouldRenderTrap() {
        class_310 client = class_310.method_1551();
        // With no local player (for example before a world is joined) there is no role to check,
        // so the trap stays hidden.
        if (client.field_1724 == null) {
            return false;
        }
        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(client.field_1724.method_37908());
        return FenteLioRoles.isRole(gameWorldComponent, client.field_1724, FenteLioRoles.LUCIFER) || WatheClient.isPlayerSpectatingOrCreative();
    }
}
