/*
 * Adds hidden drink state to beverage plate block entities: a poison made of a type and a
 * poisoner, a shield-drink flag, and a virus infector. Each setter changes its fields and then
 * syncs, which on the server marks the entity dirty and sends a block update. The save hook writes
 * the fields to NBT and the load hook reads them back, so the state lasts across saves.
 */
package com.fentelio.mixin;

import com.fentelio.access.FenteLioPoisonedPlate;
import com.fentelio.util.PoisonDelivery;

import dev.doctor4t.wathe.block_entity.BeveragePlateBlockEntity;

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

@Mixin(BeveragePlateBlockEntity.class)
public abstract class BeveragePlateBlockEntityMixin extends class_2586
        implements FenteLioPoisonedPlate {

    @Unique
    private PoisonDelivery.PoisonType fentelio$poisonType;

    @Unique
    private UUID fentelio$poisoner;

    @Unique
    private boolean fentelio$shieldDrink;

    @Unique
    private UUID fentelio$virusInfector;

    /**
     * Mixin classes are never instantiated, so this constructor only satisfies the compiler for
     * the superclass.
     */
    public BeveragePlateBlockEntityMixin(class_2338 pos, class_2680 state) {
        super(null, pos, state);
    }

    @Override
    public PoisonDelivery.PoisonType fentelio$getPoisonType() {
        return this.fentelio$poisonType;
    }

    @Override
    public UUID fentelio$getPoisoner() {
        return this.fentelio$poisoner;
    }

    @Override
    public boolean fentelio$hasPoison() {
        // Poison counts only when both type and poisoner are set. Either one alone reads as no
        // poison.
        return this.fentelio$poisonType != null && this.fentelio$poisoner != null;
    }

    @Override
    public void fentelio$setPoison(PoisonDelivery.PoisonType poisonType, UUID poisoner) {
        // Both fields are assigned before a single sync, so no update is sent with only half of
        // the pair.
        this.fentelio$poisonType = poisonType;
        this.fentelio$poisoner = poisoner;
        this.fentelio$sync();
    }

    @Override
    public void fentelio$clearPoison() {
        this.fentelio$poisonType = null;
        this.fentelio$poisoner = null;
        this.fentelio$sync();
    }

    @Override
    public boolean fentelio$hasShieldDrink() {
        return this.fentelio$shieldDrink;
    }

    @Override
    public void fentelio$setShieldDrink(boolean shieldDrink) {
        this.fentelio$shieldDrink = shieldDrink;
        this.fentelio$sync();
    }

    @Override
    public UUID fentelio$getVirusInfector() {
        return this.fentelio$virusInfector;
    }

    @Override
    public boolean fentelio$hasVirus() {
        return this.fentelio$virusInfector != null;
    }

    @Override
    public void fentelio$setVirus(UUID infector) {
        this.fentelio$virusInfector = infector;
        this.fentelio$sync();
    }

    @Override
    public void fentelio$clearVirus() {
        this.fentelio$virusInfector = null;
        this.fentelio$sync();
    }

    // Marks the block entity dirty and pushes an update to clients (server side only).
    @Unique
    private void fentelio$sync() {
        // With no world, or on the client side, changes stay local and nothing is marked for
        // saving.
        if (this.field_11863 != null && !this.field_11863.field_9236) {
            this.method_5431();
            // The current block state is passed as both old and new, since only entity data
            // changed.
            this.field_11863.method_8413(this.field_11867, this.method_11010(), this.method_11010(), 3);
        }
    }

    @Inject(method = "method_11007(Lnet/minecraft/class_2487;Lnet/minecraft/class_7225$class_7874;)V", at = @At("TAIL"))
    private void fentelio$writePoison(class_2487 nbt, class_7225.class_7874 registryLookup, CallbackInfo ci) {
        // Poison is written only as a full pair, the same rule hasPoison uses.
        if (this.fentelio$poisonType != null && this.fentelio$poisoner != null) {
            nbt.method_10582("fentelioPoisonType", this.fentelio$poisonType.id());
            nbt.method_25927("fentelioPoisoner", this.fentelio$poisoner);
        }
        // The shield flag is written even when false.
        nbt.method_10556("fentelioShieldDrink", this.fentelio$shieldDrink);
        if (this.fentelio$virusInfector != null) {
            nbt.method_25927("fentelioVirusInfector", this.fentelio$virusInfector);
        }
    }

    @Inject(method = "method_11014(Lnet/minecraft/class_2487;Lnet/minecraft/class_7225$class_7874;)V", at = @At("TAIL"))
    private void fentelio$readPoison(class_2487 nbt, class_7225.class_7874 registryLookup, CallbackInfo ci) {
        // Every field is reassigned on load instead of kept. An absent poisoner or infector key
        // loads as null.
        this.fentelio$poisonType = PoisonDelivery.PoisonType.fromId(nbt.method_10558("fentelioPoisonType"));
        this.fentelio$poisoner = nbt.method_25928("fentelioPoisoner")
                ? nbt.method_25926("fentelioPoisoner")
                : null;
        // The key check makes a missing flag load as false.
        this.fentelio$shieldDrink = nbt.method_10545("fentelioShieldDrink")
                && nbt.method_10577("fentelioShieldDrink");
        this.fentelio$virusInfector = nbt.method_25928("fentelioVirusInfector")
                ? nbt.method_25926("fentelioVirusInfector")
                : null;
    }
}
