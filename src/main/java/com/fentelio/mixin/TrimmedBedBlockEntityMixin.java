/*
 * Adds a scorpion flag and a poisoner UUID to wathe's trimmed bed block entity, read and set
 * through FenteLioScorpionBed. Each set marks the entity dirty and sends a block update on the
 * server. Both values are appended when the entity writes NBT and restored when it reads it, so
 * they survive saving and loading.
 */
package com.fentelio.mixin;

import com.fentelio.access.FenteLioScorpionBed;

import dev.doctor4t.wathe.block_entity.TrimmedBedBlockEntity;

import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_7225;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(TrimmedBedBlockEntity.class)
public abstract class TrimmedBedBlockEntityMixin extends class_2586 implements FenteLioScorpionBed {
    @Unique private boolean fentelio$hasScorpion;
    @Unique private UUID fentelio$scorpionPoisoner;

    /**
     * Present only so the class compiles as a subclass of class_2586.
     */
    public TrimmedBedBlockEntityMixin(class_2338 pos, class_2680 state) {
        super(null, pos, state);
    }

    @Override
    public boolean fentelio$hasScorpion() {
        return fentelio$hasScorpion;
    }

    @Override
    public UUID fentelio$getScorpionPoisoner() {
        return fentelio$scorpionPoisoner;
    }

    /**
     * Both values are stored as given, so the poisoner may be null. The sync runs once, after both
     * are set.
     */
    @Override
    public void fentelio$setScorpion(boolean hasScorpion, UUID poisoner) {
        this.fentelio$hasScorpion = hasScorpion;
        this.fentelio$scorpionPoisoner = poisoner;
        this.fentelio$sync();
    }

    @Unique
    private void fentelio$sync() {
        // Only a server world with the entity attached is synced. method_5431 marks it dirty for
        // saving, and method_8413 with identical old and new states and flag 3 notifies listeners.
        if (this.field_11863 != null && !this.field_11863.field_9236) {
            this.method_5431();
            this.field_11863.method_8413(this.field_11867, this.method_11010(), this.method_11010(), 3);
        }
    }

    @Inject(method = "method_11007(Lnet/minecraft/class_2487;Lnet/minecraft/class_7225$class_7874;)V", at = @At("TAIL"))
    private void fentelio$writeScorpion(class_2487 nbt, class_7225.class_7874 registryLookup, CallbackInfo ci) {
        // The poisoner key is written only when a UUID is present, and the read side turns a
        // missing key back into null.
        nbt.method_10556("fentelioHasScorpion", this.fentelio$hasScorpion);
        if (this.fentelio$scorpionPoisoner != null) {
            nbt.method_25927("fentelioScorpionPoisoner", this.fentelio$scorpionPoisoner);
        }
    }

    @Inject(method = "method_11014(Lnet/minecraft/class_2487;Lnet/minecraft/class_7225$class_7874;)V", at = @At("TAIL"))
    private void fentelio$readScorpion(class_2487 nbt, class_7225.class_7874 registryLookup, CallbackInfo ci) {
        // method_10577 yields false for a missing key, so NBT without scorpion data loads as a bed
        // with no scorpion.
        this.fentelio$hasScorpion = nbt.method_10577("fentelioHasScorpion");
        this.fentelio$scorpionPoisoner = nbt.method_25928("fentelioScorpionPoisoner") ? nbt.method_25926("fentelioScorpionPoisoner") : null;
    }
}
