package com.fentelio.client.mixin;

import static org.junit.jupiter.api.Assertions.*;

import com.fentelio.FenteLioRoles;
import com.fentelio.HostTest;

import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.index.WatheItems;

import java.util.List;

import net.fabricmc.loader.impl.game.ClientHostTest;
import net.minecraft.class_2561;

import org.agmas.harpymodloader.Harpymodloader;
import org.junit.jupiter.api.Test;

/** The lucifer's inventory screen in the running client: its own shop, the role panel, the cooldown badge after a purchase. */
class PoisonKillerShopScreenMixinTest extends HostTest {
    @Test
    void roleShopReplacesWathesAndABoughtItemShowsItsCooldown() throws Exception {
        List<String> frames = ClientHostTest.frames(ClientHostTest.client("""
                join Bob
                join Carol
                setNextGameRole Player fentelio:lucifer
                setNextGameRole Bob wathe:civilian
                setNextGameRole Carol wathe:killer
                start
                tick 20
                setCoin Player 500
                key e
                frame
                click 198 12
                tick 3
                frame
                """));
        String shop = frames.get(0);
        assertTrue(shop.contains("item 1 fentelio:weak_psycho_mode 192,6") && shop.contains("item 1 fentelio:flashbang 230,6")
                && shop.contains("item 1 fentelio:lucifer_trap 268,6") && !shop.contains("wathe:grenade"), shop);
        assertTrue(shop.contains('"' + class_2561.method_43469("role_info.fentelio.inventory.role", Harpymodloader.getRoleName(FenteLioRoles.LUCIFER)).getString() + "\" #EBD88A"), shop);
        assertFalse(shop.contains("#FF5555"), shop);

        // Weak psycho mode bought: its price is paid and its slot shows the seconds left, with a tooltip under the mouse.
        int seconds = (GameConstants.ITEM_COOLDOWNS.get(WatheItems.PSYCHO_MODE) + 19) / 20;
        String bought = frames.get(1);
        assertTrue(bought.contains("\"200 coins\"") && bought.contains("text 191,10 \"" + seconds + "\" #FF5555"), bought);
        assertTrue(bought.contains('"' + class_2561.method_43469("tooltip.fentelio.shop.cooldown", seconds).getString() + '"'), bought);
    }
}
