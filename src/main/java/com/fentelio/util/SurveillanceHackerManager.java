/*
 * Runs the hacker's surveillance sabotage for each world during a game. It sells two shop tools:
 * one arms a tablet bomb that goes off on the next overseer who opens a tablet, and the other
 * steals an overseer's camera access. All state lives in static maps keyed by the world's registry
 * id and, inside that, by player UUIDs. tick clears every map for a world once its game is no
 * longer ACTIVE, and it counts down live bombs. Tablet opening passes through
 * overridePayloadOnTabletOpen, which may swap in a red screen. Viewer flags from setTabletViewing
 * let steal and reclaim push a blue screen to players who already have the tablet open.
 */
package com.fentelio.util;

import com.fentelio.FenteLio;
import com.fentelio.entity.SurveillanceCameraEntity;
import com.fentelio.item.FenteLioItems;

import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;
import dev.doctor4t.wathe.index.WatheSounds;
import dev.doctor4t.wathe.util.ShopEntry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_2392;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public final class SurveillanceHackerManager {
   /**
    * Compared against the assigned role's identifier in isHacker, so only a role registered under
    * exactly this namespace and path counts as the hacker.
    */
   private static final class_2960 HACKER_ID = class_2960.method_60655("kinswathe", "hacker");
   /**
    * Listed price in hackerShopEntries; the balance check in handleHackerSurveillancePurchase uses
    * the price the caller passes, not these constants.
    */
   private static final int HACK_TABLET_PRICE = 300;
   private static final int STEAL_SURVEILLANCE_PRICE = 250;
   /**
    * Cooldown that crackHackerTablet puts on the surveillance tablet item.
    */
   private static final int HACKER_CRACK_TICKS = GameConstants.getInTicks(0, 8);
   /**
    * Starting count of a new ActiveTabletBomb; tickActiveTabletBombs takes one off per tick and
    * explodes the bomb when the count reaches zero.
    */
   private static final int TABLET_BOMB_FUSE_TICKS = GameConstants.getInTicks(0, 3);
   /**
    * Used twice in explodeTabletBomb: as half the width of a coarse search box and, squared, as
    * the distance limit.
    */
   private static final double TABLET_BOMB_RADIUS = 1.65D;
   /**
    * Holds at most one armed bomb per world: a second purchase overwrites the stored hacker, and
    * the first overseer to open a tablet consumes it.
    */
   private static final Map<class_2960, UUID> ARMED_TABLET_BOMBS = new HashMap<>();
   /**
    * Inner map is keyed by the target overseer's UUID, so one overseer carries at most one ticking
    * bomb at a time.
    */
   private static final Map<class_2960, Map<UUID, ActiveTabletBomb>> ACTIVE_TABLET_BOMBS = new HashMap<>();
   /**
    * Maps hacker UUID to the UUID of the overseer whose access that hacker holds;
    * stealSurveillance keeps each overseer held by at most one hacker.
    */
   private static final Map<class_2960, Map<UUID, UUID>> STOLEN_ACCESS = new HashMap<>();
   /**
    * Overseers whose access is currently stolen, as reported by isOverseerDisabled.
    */
   private static final Map<class_2960, Set<UUID>> DISABLED_OVERSEERS = new HashMap<>();
   /**
    * Maps hacker UUID to the overseer who cut that hacker off; isHackerTabletDisabled checks only
    * the key.
    */
   private static final Map<class_2960, Map<UUID, UUID>> DISABLED_HACKER_TABLETS = new HashMap<>();
   /**
    * Players whose client last reported an open tablet screen through
    * SurveillanceTabletViewingPayload.
    */
   private static final Map<class_2960, Set<UUID>> VIEWING_TABLETS = new HashMap<>();
   /**
    * Cleared by resetWorld like the rest, so the pickup cooldown in crackHackerTablet is applied
    * at most once per player in each game.
    */
   private static final Map<class_2960, Set<UUID>> CRACKED_HACKER_TABLETS = new HashMap<>();

   private SurveillanceHackerManager() {
   }

   /**
    * Builds a new list on every call, so the caller may change it freely.
    */
   public static List<ShopEntry> hackerShopEntries() {
      List<ShopEntry> entries = new ArrayList<>();
      entries.add(new ShopEntry(FenteLioItems.HACK_TABLET_BOMB.method_7854(), HACK_TABLET_PRICE, ShopEntry.Type.TOOL));
      entries.add(new ShopEntry(FenteLioItems.STEAL_SURVEILLANCE.method_7854(), STEAL_SURVEILLANCE_PRICE, ShopEntry.Type.TOOL));
      return entries;
   }

   public static boolean isHackerSurveillanceItem(class_1792 item) {
      return item == FenteLioItems.HACK_TABLET_BOMB || item == FenteLioItems.STEAL_SURVEILLANCE;
   }

   /**
    * Unlike hasActiveOverseerWithTablet, this does not require the overseer to carry a tablet.
    */
   public static boolean hasActiveOverseer(class_1937 world) {
      GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(world);
      for (class_1657 player : world.method_18456()) {
         if (isActiveGamePlayer(player) && isOverseer(gameWorldComponent, player)) {
            return true;
         }
      }
      return false;
   }

   /**
    * Handles a purchase for server players only and returns false for any other player. No balance
    * is deducted here; the result tells the caller whether the item action succeeded. A low
    * balance fails before any item action runs.
    */
   public static boolean handleHackerSurveillancePurchase(class_1657 player, int balance, class_1792 item, int price) {
      if (player instanceof class_3222 serverPlayer) {
         if (balance < price) {
            player.method_7353(class_2561.method_43471("shop.purchase_failed").method_27692(class_124.field_1079), true);
            // Pitch is 0.9 plus 0.2 times a draw from the player's random source, so a draw of 0.5
            // gives 1.0.
            serverPlayer.method_5783(WatheSounds.UI_SHOP_BUY_FAIL, 1.0F, 0.9F + player.method_59922().method_43057() * 0.2F);
            return false;
         }

         boolean success;
         if (item == FenteLioItems.HACK_TABLET_BOMB) {
            success = armTabletBomb(serverPlayer);
         } else {
            // Any item other than the two hacker tools returns false without a sound.
            if (item != FenteLioItems.STEAL_SURVEILLANCE) {
               return false;
            }
            success = stealSurveillance(serverPlayer);
         }

         if (success) {
            serverPlayer.method_5783(WatheSounds.UI_SHOP_BUY, 1.0F, 0.9F + player.method_59922().method_43057() * 0.2F);
         } else {
            serverPlayer.method_5783(WatheSounds.UI_SHOP_BUY_FAIL, 1.0F, 0.9F + player.method_59922().method_43057() * 0.2F);
         }
         return success;
      }
      return false;
   }

   public static boolean isHacker(GameWorldComponent gameWorldComponent, class_1657 player) {
      Role role = gameWorldComponent.getRole(player);
      return role != null && HACKER_ID.equals(role.identifier());
   }

   /**
    * Only the surveillance tablet is restricted, and every other item passes. Innocent roles may
    * pick it up. A hacker may as well, but the first pickup in a game puts the crack cooldown on
    * the tablet. All other roles are refused.
    */
   public static boolean canPickupTablet(class_1542 item, class_1657 player) {
      if (!item.method_6983().method_31574(FenteLioItems.SURVEILLANCE_TABLET)) {
         return true;
      } else {
         GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(player.method_37908());
         Role role = gameWorldComponent.getRole(player);
         if (XWatheRoleFactions.isInnocent(role)) {
            return true;
         } else if (isHacker(gameWorldComponent, player)) {
            crackHackerTablet(player);
            return true;
         } else {
            return false;
         }
      }
   }

   /**
    * Removing the last viewer drops the world's set entirely, so later lookups see null rather
    * than an empty set.
    */
   public static void setTabletViewing(class_3222 player, boolean viewing) {
      class_2960 worldId = player.method_51469().method_27983().method_29177();
      Set<UUID> viewers = VIEWING_TABLETS.computeIfAbsent(worldId, ignored -> new HashSet<>());
      if (viewing) {
         viewers.add(player.method_5667());
      } else {
         viewers.remove(player.method_5667());
         if (viewers.isEmpty()) {
            VIEWING_TABLETS.remove(worldId);
         }
      }
   }

   /**
    * Sends the camera's id, durability and broken flag to each flagged viewer who is online;
    * offline viewers are skipped but stay in the set.
    */
   public static void notifyCameraStatus(class_3218 world, SurveillanceCameraEntity camera) {
      Set<UUID> viewers = VIEWING_TABLETS.get(world.method_27983().method_29177());
      if (viewers == null || viewers.isEmpty()) {
         return;
      }
      SurveillanceCameraStatusPayload payload = new SurveillanceCameraStatusPayload(camera.method_5628(), camera.getDurability(), camera.isBroken());
      for (UUID viewerUuid : viewers) {
         class_3222 viewer = world.method_8503().method_3760().method_14602(viewerUuid);
         if (viewer != null) {
            ServerPlayNetworking.send(viewer, payload);
         }
      }
   }

   /**
    * Returns null to keep the normal tablet payload, or a red screen. Only overseers are affected.
    * An overseer who already has a ticking bomb gets the red screen again without a new bomb.
    * Otherwise an armed bomb in this world is started on this overseer.
    */
   public static SurveillanceTabletOpenPayload overridePayloadOnTabletOpen(class_3218 world, class_3222 user) {
      GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(world);
      if (!isOverseer(gameWorldComponent, user)) {
         return null;
      }

      class_2960 worldId = world.method_27983().method_29177();
      if (hasActiveBomb(worldId, user.method_5667())) {
         return SurveillanceTabletOpenPayload.redScreen();
      }

      // remove both reads and disarms, so only one overseer ever triggers a given armed bomb.
      UUID hackerUuid = ARMED_TABLET_BOMBS.remove(worldId);
      if (hackerUuid != null) {
         ACTIVE_TABLET_BOMBS.computeIfAbsent(worldId, ignored -> new HashMap<>()).put(user.method_5667(), new ActiveTabletBomb(hackerUuid, user.method_5667(), TABLET_BOMB_FUSE_TICKS));
         // Elapsed 0 gives the lowest beep pitch, 0.8.
         playBombBeep(world, user, 0);
         return SurveillanceTabletOpenPayload.redScreen();
      }

      return null;
   }

   private static boolean hasActiveBomb(class_2960 worldId, UUID target) {
      Map<UUID, ActiveTabletBomb> active = ACTIVE_TABLET_BOMBS.get(worldId);
      return active != null && active.containsKey(target);
   }

   public static boolean isOverseerDisabled(class_3218 world, class_3222 player) {
      Set<UUID> disabled = DISABLED_OVERSEERS.get(world.method_27983().method_29177());
      return disabled != null && disabled.contains(player.method_5667());
   }

   public static boolean isHackerTabletDisabled(class_3218 world, class_3222 player) {
      Map<UUID, UUID> disabled = DISABLED_HACKER_TABLETS.get(world.method_27983().method_29177());
      return disabled != null && disabled.containsKey(player.method_5667());
   }

   /**
    * Null when this hacker holds no overseer's access in this world.
    */
   public static UUID stolenOverseer(class_3218 world, class_3222 hacker) {
      Map<UUID, UUID> worldAccess = STOLEN_ACCESS.get(world.method_27983().method_29177());
      return worldAccess == null ? null : worldAccess.get(hacker.method_5667());
   }

   /**
    * Lets an overseer take back stolen access. It finds the hacker mapped to this overseer, drops
    * that link, re-enables the overseer and records the hacker as cut off. Returns false for
    * non-overseers and when nothing was stolen from this overseer.
    */
   public static boolean reclaimSurveillance(class_1657 player) {
      if (player instanceof class_3222 overseer) {
         class_3218 world = overseer.method_51469();
         GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(world);
         if (!isOverseer(gameWorldComponent, overseer)) {
            return false;
         }

         class_2960 worldId = world.method_27983().method_29177();
         Map<UUID, UUID> worldAccess = STOLEN_ACCESS.get(worldId);
         if (worldAccess == null || worldAccess.isEmpty()) {
            return false;
         }

         UUID hackerUuid = null;
         // stealSurveillance keeps at most one hacker per overseer, so the first matching value is
         // the only one.
         for (Entry<UUID, UUID> entry : worldAccess.entrySet()) {
            if (overseer.method_5667().equals(entry.getValue())) {
               hackerUuid = entry.getKey();
               break;
            }
         }
         if (hackerUuid == null) {
            return false;
         }

         worldAccess.remove(hackerUuid);
         if (worldAccess.isEmpty()) {
            STOLEN_ACCESS.remove(worldId);
         }

         Set<UUID> disabledOverseers = DISABLED_OVERSEERS.get(worldId);
         if (disabledOverseers != null) {
            disabledOverseers.remove(overseer.method_5667());
            if (disabledOverseers.isEmpty()) {
               DISABLED_OVERSEERS.remove(worldId);
            }
         }
         // Recorded even when the hacker is offline, so isHackerTabletDisabled reports it once the
         // hacker returns.
         DISABLED_HACKER_TABLETS.computeIfAbsent(worldId, ignored -> new HashMap<>()).put(hackerUuid, overseer.method_5667());
         class_3222 hacker = world.method_8503().method_3760().method_14602(hackerUuid);
         if (hacker != null) {
            sendBlueScreenIfViewing(world, hacker);
         }
         return true;
      }
      return false;
   }

   /**
    * Returns active players that FenteLio.isRobot accepts, sorted by the text of their names so
    * the order does not depend on the world's player list.
    */
   public static List<class_3222> linkedRobots(class_3218 world) {
      List<class_3222> robots = new ArrayList<>();
      for (class_3222 player : world.method_18456()) {
         if (isActiveGamePlayer(player) && FenteLio.isRobot(player)) {
            robots.add(player);
         }
      }
      robots.sort(Comparator.comparing(robot -> robot.method_5477().getString()));
      return robots;
   }

   /**
    * Outside an ACTIVE game every map for this world is cleared on each tick, so the bomb
    * countdown that follows finds nothing and returns.
    */
   public static void tick(class_3218 world) {
      GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(world);
      if (gameWorldComponent.getGameStatus() != GameWorldComponent.GameStatus.ACTIVE) {
         resetWorld(world);
      }
      tickActiveTabletBombs(world);
   }

   /**
    * Drops only this world's entries; other worlds keep their state.
    */
   public static void resetWorld(class_3218 world) {
      class_2960 worldId = world.method_27983().method_29177();
      ARMED_TABLET_BOMBS.remove(worldId);
      ACTIVE_TABLET_BOMBS.remove(worldId);
      STOLEN_ACCESS.remove(worldId);
      DISABLED_OVERSEERS.remove(worldId);
      DISABLED_HACKER_TABLETS.remove(worldId);
      VIEWING_TABLETS.remove(worldId);
      CRACKED_HACKER_TABLETS.remove(worldId);
   }

   /**
    * Removals are gathered in finished and applied after the loop, because removing from active
    * while iterating its entry set would throw ConcurrentModificationException, while setValue on
    * the current entry is allowed.
    */
   private static void tickActiveTabletBombs(class_3218 world) {
      class_2960 worldId = world.method_27983().method_29177();
      Map<UUID, ActiveTabletBomb> active = ACTIVE_TABLET_BOMBS.get(worldId);
      if (active == null || active.isEmpty()) {
         return;
      }

      List<UUID> finished = new ArrayList<>();
      for (Entry<UUID, ActiveTabletBomb> entry : active.entrySet()) {
         ActiveTabletBomb bomb = entry.getValue();
         class_3222 target = world.method_8503().method_3760().method_14602(bomb.targetUuid());
         // A target who is offline, dead or spectating loses the bomb without an explosion.
         if (target == null || !isActiveGamePlayer(target)) {
            finished.add(entry.getKey());
            continue;
         }

         int remaining = bomb.ticksRemaining() - 1;
         // Beeps once every 10 ticks and passes the elapsed count so the pitch rises; remaining 0
         // never beeps and explodes instead.
         if (remaining > 0 && remaining % 10 == 0) {
            playBombBeep(world, target, TABLET_BOMB_FUSE_TICKS - remaining);
         }
         if (remaining <= 0) {
            explodeTabletBomb(world, bomb.hackerUuid(), target);
            finished.add(entry.getKey());
            continue;
         }

         // The record is immutable, so the entry is replaced with a copy one tick lower.
         entry.setValue(new ActiveTabletBomb(bomb.hackerUuid(), bomb.targetUuid(), remaining));
      }
      finished.forEach(active::remove);
      if (active.isEmpty()) {
         ACTIVE_TABLET_BOMBS.remove(worldId);
      }
   }

   private static void playBombBeep(class_3218 world, class_3222 target, int elapsedTicks) {
      class_243 pos = target.method_19538();
      // Pitch grows by elapsed/60 and stops at 1.5: elapsed 30 gives 0.8 + 0.5 = 1.3, and elapsed
      // 42 or more gives 1.5.
      float pitch = 0.8F + Math.min(0.7F, elapsedTicks / 60.0F);
      world.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350, class_3417.field_14622.comp_349(), class_3419.field_15248, 1.1F, pitch);
   }

   /**
    * Kills every active player within the radius of the target's position, passing the hacker as
    * killer, or null if the hacker is offline. The target is at distance 0, so it always dies, and
    * the hacker is not excluded if nearby.
    */
   private static void explodeTabletBomb(class_3218 world, UUID hackerUuid, class_3222 target) {
      class_3222 hacker = world.method_8503().method_3760().method_14602(hackerUuid);
      class_243 pos = target.method_19538();
      world.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350, WatheSounds.ITEM_GRENADE_EXPLODE, class_3419.field_15248, 5.0F, 1.0F);
      world.method_14199(new class_2392(class_2398.field_11218, class_1802.field_8626.method_7854()), pos.field_1352, pos.field_1351 + 0.5D, pos.field_1350, 80, 0.0D, 0.0D, 0.0D, 1.0D);
      // The box is 3.3 blocks wide, centred on the target; the squared-distance test then narrows
      // it to 1.65 × 1.65 = 2.7225.
      class_238 box = class_238.method_30048(pos, TABLET_BOMB_RADIUS * 2.0D, TABLET_BOMB_RADIUS * 2.0D, TABLET_BOMB_RADIUS * 2.0D);
      for (class_3222 player : world.method_18456()) {
         if (isActiveGamePlayer(player) && player.method_5829().method_994(box) && player.method_5707(pos) <= TABLET_BOMB_RADIUS * TABLET_BOMB_RADIUS) {
            GameFunctions.killPlayer(player, true, hacker, GameConstants.DeathReasons.GRENADE);
         }
      }
   }

   /**
    * Fails unless some active overseer carries a tablet; on success it replaces any hacker already
    * armed in this world.
    */
   private static boolean armTabletBomb(class_3222 hacker) {
      class_3218 world = hacker.method_51469();
      if (!hasActiveOverseerWithTablet(world)) {
         return false;
      }

      ARMED_TABLET_BOMBS.put(world.method_27983().method_29177(), hacker.method_5667());
      return true;
   }

   /**
    * Targets the nearest qualifying overseer. Other hackers already holding that overseer are
    * displaced: their links are removed, they are marked disabled and shown a blue screen if
    * viewing. The buyer is then re-enabled, the overseer is disabled and shown a blue screen, and
    * the buyer gets a tablet if none is in the inventory.
    */
   private static boolean stealSurveillance(class_3222 hacker) {
      class_3218 world = hacker.method_51469();
      class_3222 overseer = findBestOverseer(world, hacker);
      if (overseer == null) {
         return false;
      }

      class_2960 worldId = world.method_27983().method_29177();
      Map<UUID, UUID> worldAccess = STOLEN_ACCESS.computeIfAbsent(worldId, ignored -> new HashMap<>());
      List<UUID> displacedHackers = new ArrayList<>();
      for (Entry<UUID, UUID> entry : worldAccess.entrySet()) {
         if (overseer.method_5667().equals(entry.getValue()) && !hacker.method_5667().equals(entry.getKey())) {
            displacedHackers.add(entry.getKey());
         }
      }
      for (UUID displaced : displacedHackers) {
         worldAccess.remove(displaced);
         DISABLED_HACKER_TABLETS.computeIfAbsent(worldId, ignored -> new HashMap<>()).put(displaced, overseer.method_5667());
         class_3222 displacedPlayer = world.method_8503().method_3760().method_14602(displaced);
         if (displacedPlayer != null) {
            sendBlueScreenIfViewing(world, displacedPlayer);
         }
      }
      // A hacker holds one overseer: one held before this purchase is let go and works again.
      UUID previous = worldAccess.put(hacker.method_5667(), overseer.method_5667());
      Set<UUID> disabledOverseers = DISABLED_OVERSEERS.computeIfAbsent(worldId, ignored -> new HashSet<>());
      // previous may be null on a first purchase, which HashSet.remove ignores. When the same
      // overseer is bought again, it is removed and added straight back.
      disabledOverseers.remove(previous);
      disabledOverseers.add(overseer.method_5667());
      Map<UUID, UUID> disabledHackers = DISABLED_HACKER_TABLETS.get(worldId);
      if (disabledHackers != null) {
         disabledHackers.remove(hacker.method_5667());
         if (disabledHackers.isEmpty()) {
            DISABLED_HACKER_TABLETS.remove(worldId);
         }
      }
      sendBlueScreenIfViewing(world, overseer);

      if (!hacker.method_31548().method_55753(stack -> stack.method_31574(FenteLioItems.SURVEILLANCE_TABLET))) {
         hacker.method_7270(FenteLioItems.SURVEILLANCE_TABLET.method_7854());
      }
      // Applies the cooldown only on the buyer's first crack this game.
      crackHackerTablet(hacker);
      return true;
   }

   private static void sendBlueScreenIfViewing(class_3218 world, class_3222 player) {
      Set<UUID> viewers = VIEWING_TABLETS.get(world.method_27983().method_29177());
      if (viewers != null && viewers.contains(player.method_5667())) {
         ServerPlayNetworking.send(player, SurveillanceTabletOpenPayload.blueScreen());
      }
   }

   /**
    * Candidates are active overseers other than the hacker who own a camera or carry a tablet; the
    * one with the smallest squared distance to the hacker wins, and null means none qualified.
    */
   private static class_3222 findBestOverseer(class_3218 world, class_3222 hacker) {
      GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(world);
      return world.method_18456().stream()
         .filter(player -> player != hacker)
         .filter(SurveillanceHackerManager::isActiveGamePlayer)
         .filter(player -> isOverseer(gameWorldComponent, player))
         .filter(player -> hasOwnedCamera(world, player.method_5667()) || player.method_31548().method_55753(stack -> stack.method_31574(FenteLioItems.SURVEILLANCE_TABLET)))
         .min(Comparator.comparingDouble(player -> player.method_5858(hacker)))
         .orElse(null);
   }

   private static boolean hasActiveOverseerWithTablet(class_3218 world) {
      GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(world);
      for (class_3222 player : world.method_18456()) {
         if (isActiveGamePlayer(player) && isOverseer(gameWorldComponent, player)
            && player.method_31548().method_55753(stack -> stack.method_31574(FenteLioItems.SURVEILLANCE_TABLET))) {
            return true;
         }
      }
      return false;
   }

   private static boolean isOverseer(GameWorldComponent gameWorldComponent, class_1657 player) {
      Role role = gameWorldComponent.getRole(player);
      return role != null && FenteLio.id("overseer").equals(role.identifier());
   }

   private static boolean isActiveGamePlayer(class_1657 player) {
      // A player at exactly zero health counts as inactive.
      return !player.method_7325() && !player.method_29504() && player.method_6032() > 0.0F;
   }

   private static boolean hasOwnedCamera(class_3218 world, UUID owner) {
      // The box spans 30,000,000 on each side of the origin on every axis, so cameras are found
      // wherever they stand.
      class_238 search = class_238.method_30048(class_243.field_1353, 60000000.0D, 60000000.0D, 60000000.0D);
      return !world.method_8390(SurveillanceCameraEntity.class, search, camera -> camera.isOwner(owner)).isEmpty();
   }

   private static void crackHackerTablet(class_1657 player) {
      // add returns false for a player already recorded in this world, and that result gates the
      // cooldown.
      if (CRACKED_HACKER_TABLETS.computeIfAbsent(player.method_37908().method_27983().method_29177(), ignored -> new HashSet<>()).add(player.method_5667())) {
         player.method_7357().method_7906(FenteLioItems.SURVEILLANCE_TABLET, HACKER_CRACK_TICKS);
      }
   }

   /**
    * Immutable snapshot of one ticking bomb; the countdown replaces entries rather than changing
    * them.
    */
   private record ActiveTabletBomb(UUID hackerUuid, UUID targetUuid, int ticksRemaining) {
   }
}
