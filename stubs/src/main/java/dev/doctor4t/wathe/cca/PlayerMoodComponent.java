// Stand-in for Wathe's PlayerMoodComponent: a player's mood, draining over time, and the tasks that raise it.
package dev.doctor4t.wathe.cca;

import dev.doctor4t.wathe.Wathe;
import dev.doctor4t.wathe.api.Role;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_3222;
import net.minecraft.class_7225;

import org.ladysnake.cca.api.v3.component.ComponentKey;
import org.ladysnake.cca.api.v3.component.ComponentRegistry;
import org.ladysnake.cca.api.v3.component.sync.AutoSyncedComponent;
import org.ladysnake.cca.api.v3.component.tick.ServerTickingComponent;

public class PlayerMoodComponent implements AutoSyncedComponent, ServerTickingComponent {
    public static final ComponentKey<PlayerMoodComponent> KEY = ComponentRegistry.getOrCreate(Wathe.id("mood"), PlayerMoodComponent.class);
    private static final float TASK_MOOD = 0.5f;
    private static final int TASK_PAY = 50;
    private static final int TASK_INTERVAL = GameConstants.getInTicks(0, 30);
    private static final Function<class_2487, TrainTask> TASK_FROM_NBT = nbt -> {
        Task type = Task.values()[nbt.method_10550("type")];
        return switch (type) {
            case SLEEP -> new SleepTask(nbt.method_10550("timer"));
            case EAT, DRINK -> {
                EatTask task = type == Task.EAT ? new EatTask() : new DrinkTask();
                task.done = nbt.method_10577("done");
                yield task;
            }
            case OUTSIDE -> null;
        };
    };

    private final class_1657 player;
    public final Map<Task, TrainTask> tasks = new EnumMap<>(Task.class);
    public final Map<Task, Integer> timesGotten = new EnumMap<>(Task.class);
    private int nextTaskTimer = TASK_INTERVAL;
    private float mood = 1f;

    public PlayerMoodComponent(class_1657 player) {
        this.player = player;
    }

    public float getMood() {
        return mood;
    }

    /** A rise in mood is a task payout: roles with real mood earn coins for it. */
    public void setMood(float mood) {
        float before = this.mood;
        this.mood = Math.clamp(mood, 0f, 1f);
        Role role = GameWorldComponent.KEY.get(player.method_37908()).getRole(player);
        if (this.mood > before && player instanceof class_3222 && role != null && role.getMoodType() == Role.MoodType.REAL) {
            PlayerShopComponent.KEY.get(player).addToBalance(TASK_PAY);
        }
        sync();
    }

    /**
     * In a running round, while alive: mood drains, a new task comes every half minute when none is
     * open, and a fulfilled task raises the mood (paying for it) before it is closed.
     */
    @Override
    public void serverTick() {
        if (GameWorldComponent.KEY.get(player.method_37908()).isRunning() && GameFunctions.isPlayerAliveAndSurvival(player)) {
            setMood(mood - GameConstants.MOOD_DRAIN);
            if (tasks.isEmpty() && --nextTaskTimer <= 0) {
                nextTaskTimer = TASK_INTERVAL;
                TrainTask task = generateTask();
                if (task != null) {
                    tasks.put(task.getType(), task);
                    timesGotten.merge(task.getType(), 1, Integer::sum);
                    sync();
                }
            }
            for (TrainTask task : List.copyOf(tasks.values())) {
                task.tick(player);
                if (task.isFulfilled(player)) {
                    setMood(mood + TASK_MOOD);
                    tasks.remove(task.getType());
                    sync();
                }
            }
        }
    }

    private TrainTask generateTask() {
        return switch (player.method_59922().method_43048(3)) {
            case 0 -> new SleepTask(GameConstants.SLEEP_TASK_DURATION);
            case 1 -> new EatTask();
            default -> new DrinkTask();
        };
    }

    public void eatFood() {
        if (tasks.get(Task.EAT) instanceof EatTask task) {
            task.done = true;
        }
    }

    public void drinkCocktail() {
        if (tasks.get(Task.DRINK) instanceof EatTask task) {
            task.done = true;
        }
    }

    public void reset() {
        mood = 1f;
        tasks.clear();
        timesGotten.clear();
        nextTaskTimer = TASK_INTERVAL;
        sync();
    }

    public void sync() {
        KEY.sync(player);
    }

    @Override
    public void writeToNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        tag.method_10549("mood", mood);
        class_2499 list = new class_2499();
        for (TrainTask task : tasks.values()) {
            list.add(task.toNbt());
        }
        tag.method_10566("tasks", list);
    }

    @Override
    public void readFromNbt(class_2487 tag, class_7225.class_7874 registryLookup) {
        mood = (float) tag.method_10574("mood");
        tasks.clear();
        class_2499 list = tag.method_10554("tasks", 10);
        for (int i = 0; i < list.size(); i++) {
            TrainTask task = TASK_FROM_NBT.apply(list.method_10602(i));
            if (task != null) {
                tasks.put(task.getType(), task);
            }
        }
    }

    public enum Task {
        SLEEP, OUTSIDE, EAT, DRINK
    }

    public interface TrainTask {
        void tick(class_1657 player);

        boolean isFulfilled(class_1657 player);

        String getName();

        Task getType();

        class_2487 toNbt();
    }

    /** Sleep in a bed for a while. */
    public static class SleepTask implements TrainTask {
        private int timer;

        public SleepTask(int timer) {
            this.timer = timer;
        }

        @Override
        public void tick(class_1657 player) {
            if (player.method_6113() && timer > 0) {
                timer--;
            }
        }

        @Override
        public boolean isFulfilled(class_1657 player) {
            return timer <= 0;
        }

        @Override
        public String getName() {
            return "sleep";
        }

        @Override
        public Task getType() {
            return Task.SLEEP;
        }

        @Override
        public class_2487 toNbt() {
            class_2487 nbt = new class_2487();
            nbt.method_10569("type", Task.SLEEP.ordinal());
            nbt.method_10569("timer", timer);
            return nbt;
        }
    }

    /** Eat something (done through eatFood). */
    public static class EatTask implements TrainTask {
        private boolean done;

        @Override
        public void tick(class_1657 player) {
        }

        @Override
        public boolean isFulfilled(class_1657 player) {
            return done;
        }

        @Override
        public String getName() {
            return getType().name().toLowerCase();
        }

        @Override
        public Task getType() {
            return Task.EAT;
        }

        @Override
        public class_2487 toNbt() {
            class_2487 nbt = new class_2487();
            nbt.method_10569("type", getType().ordinal());
            nbt.method_10556("done", done);
            return nbt;
        }
    }

    /** Drink a cocktail (done through drinkCocktail): an eat task of its own kind. */
    public static class DrinkTask extends EatTask {
        @Override
        public Task getType() {
            return Task.DRINK;
        }
    }
}
