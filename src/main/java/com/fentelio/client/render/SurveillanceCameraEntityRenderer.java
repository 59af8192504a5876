/*
 * Draws a surveillance camera entity as an item model mounted on the side of a block, with its
 * size and item chosen from the camera type and durability. The render method turns the model to
 * match the attached side, pushes it 0.065 outward, and scales it by type. It then asks stackFor
 * which item to show, and the whole transform sits inside one push/pop pair. Any durability of
 * zero or less overrides the type.
 */
package com.fentelio.client.render;

import com.fentelio.entity.SurveillanceCameraEntity;
import com.fentelio.util.SurveillanceCameraType;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_811;
import net.minecraft.class_897;
import net.minecraft.class_918;

@Environment(EnvType.CLIENT)
public class SurveillanceCameraEntityRenderer extends class_897<SurveillanceCameraEntity> {
    private final class_918 itemRenderer;

    public SurveillanceCameraEntityRenderer(class_5617.class_5618 context) {
        super(context);
        this.itemRenderer = context.method_32168();
    }

    public void method_3936(SurveillanceCameraEntity entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        matrices.method_22903();
        class_2350 side = entity.getAttachedSide();
        // 180 minus the side's yaw angle turns the model to match the side it is attached to
        // before it is pushed outward along local Z.
        matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0F - side.method_10144()));
        matrices.method_46416(0.0F, 0.0F, 0.065F);
        SurveillanceCameraType type = entity.getCameraType();
        // Scale by type: PINHOLE 0.08, PORTABLE 0.24, and every other type (NORMAL, ADVANCED,
        // THERMAL) 0.42.
        float scale = type == SurveillanceCameraType.PINHOLE ? 0.08F
                : type == SurveillanceCameraType.PORTABLE ? 0.24F : 0.42F;
        matrices.method_22905(scale, scale, scale);
        this.itemRenderer.method_23178(stackFor(type, entity.getDurability()), class_811.field_4319, light, class_4608.field_21444, matrices, vertexConsumers, entity.method_37908(), entity.method_5628());
        matrices.method_22909();
        super.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }

    public class_2960 method_3931(SurveillanceCameraEntity entity) {
        return class_2960.method_60656("textures/item/ender_eye.png");
    }

    private static class_1799 stackFor(SurveillanceCameraType type, int durability) {
        // A camera with no durability left shows the same item whatever its type, the same one an
        // ADVANCED camera shows at durability 1.
        if (durability <= 0) {
            return class_1802.field_8343.method_7854();
        } else {
            return switch (type) {
                case NORMAL -> class_1802.field_8449.method_7854();
                // ADVANCED shows the NORMAL item while durability is 2 or more and switches at
                // exactly 1; durability 3 gives the NORMAL item, durability 1 the fallback.
                case ADVANCED -> durability > 1 ? class_1802.field_8449.method_7854() : class_1802.field_8343.method_7854();
                case THERMAL -> class_1802.field_8814.method_7854();
                case PORTABLE -> class_1802.field_8298.method_7854();
                case PINHOLE -> class_1802.field_8530.method_7854();
            };
        }
    }
}
