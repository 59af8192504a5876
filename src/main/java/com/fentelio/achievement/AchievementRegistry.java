/*
 * Holds the fixed catalogue of achievement titles, each built once as a public constant and
 * indexed by id in one shared map. Static initialization runs the register calls in declaration
 * order, filling TITLES. After that, get looks a title up by id and all returns the whole
 * catalogue with non-hidden titles first. init has no body, so calling it only forces this class
 * to load, which registers every constant before any lookup.
 */
package com.fentelio.achievement;

import com.fentelio.FenteLio;

import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2960;

public final class AchievementRegistry {
    /**
     * Must stay declared above the constants, because static fields initialize in textual order
     * and register would otherwise write into a null map. LinkedHashMap keeps registration order,
     * although all re-sorts the titles anyway.
     */
    private static final Map<class_2960, AchievementTitle> TITLES = new LinkedHashMap<>();

    /**
     * Each call passes hidden and then cumulative. Of the 33 constants, twelve set hidden to true,
     * such as UNFINISHED_MISSION and LAST_SUPPER, and the rest leave it false.
     */
    public static final AchievementTitle ALERT_GUNNER = register("alert_gunner", "警觉枪手", "职业为义警，且枪杀了至少两个非好人。", false, false);
    public static final AchievementTitle ARROGANT_KILLER = register("arrogant_killer", "狂妄杀手", "任意杀手，本局击杀至少一半总玩家。", false, false);
    public static final AchievementTitle ABSOLUTE_PSYCHO = register("absolute_psycho", "绝对疯魔", "疯魔模式下击杀所有好人。", false, false);
    public static final AchievementTitle UNFINISHED_MISSION = register("unfinished_mission", "未了使命", "死亡后被牧师复活，击杀非好人并赢。", true, false);
    public static final AchievementTitle ARCHANGEL = register("archangel", "天使长", "复活一个好人，且该好人本局达成未了使命。", true, false);
    public static final AchievementTitle DEATH_TRAIN = register("death_train", "死亡列车", "杀手与所有人同归于尽，结算时无活人。", false, false);
    public static final AchievementTitle QUICK_KNIFE = register("quick_knife", "抽刀断水", "任意杀手，开局一分钟内击杀好人。", false, false);
    public static final AchievementTitle QUICK_DRAW = register("quick_draw", "快枪手", "义警，开局一分钟内击杀非好人。", false, false);
    public static final AchievementTitle TWO_BIRDS = register("two_birds", "一石二鸟", "一次性击杀两个角色，且不使用手雷和疯魔。", true, false);
    public static final AchievementTitle DESPERATE = register("desperate", "绝望者", "困倦词条活到最后，然后因自己机制死亡。", false, false);
    public static final AchievementTitle EXPLOSION_KING = register("explosion_king", "爆破王", "手雷击杀至少一半总玩家。", false, false);
    public static final AchievementTitle FAKE_GOODS = register("fake_goods", "这是假货！", "弱化疯魔模式下被打死。", false, false);
    public static final AchievementTitle SUPER_GUNNER = register("super_gunner", "超级枪手", "击杀疯魔模式（非弱化）玩家。", false, false);
    public static final AchievementTitle SHERIFF = register("sheriff", "职业警长", "全程由你一个人击杀非好人，且赢。", false, false);
    public static final AchievementTitle INFIGHTING = register("infighting", "内讧", "击杀好人。", false, false);
    public static final AchievementTitle TRUST_COLLAPSE = register("trust_collapse", "信任崩塌", "任意杀手击杀杀手中立。", false, false);
    public static final AchievementTitle TRUE_PSYCHO = register("true_psycho", "真正的疯魔", "任意杀手击杀除自己外所有人并赢。", true, false);
    public static final AchievementTitle SILENT_KILLER = register("silent_killer", "无声杀手", "弩手击杀至少五名玩家。", false, false);
    public static final AchievementTitle FOOLISH = register("foolish", "愚蠢至极", "好人击杀两个好人并输。", true, false);
    public static final AchievementTitle OCTAGON = register("octagon", "八角笼戏", "作为杀手，所有杀手没有主动杀人却赢。", true, false);
    public static final AchievementTitle SLIPPED = register("slipped", "脚滑", "无人触碰时因掉下列车死亡。", false, false);
    public static final AchievementTitle PROFESSIONAL_KILLER = register("professional_killer", "职业杀手", "开局三分钟内赢。", false, false);
    public static final AchievementTitle KILLER_TEAM = register("killer_team", "杀手团队", "杀手或杀手中立，总人数大于十二，开局三分钟内赢。", true, false);
    public static final AchievementTitle ROMANTIC_STORY = register("romantic_story", "浪漫故事", "恋人共同死亡、牧师共同复活、最终胜利，且完成配合条件。", true, false);
    public static final AchievementTitle DRINKING_FUN = register("drinking_fun", "饮酒作乐", "调酒师给玩家护盾且护盾被触发。", false, false);
    public static final AchievementTitle TOXICOLOGIST = register("toxicologist", "毒理学家", "用毒药击杀一人。", false, false);
    public static final AchievementTitle DANGER_EVERYWHERE = register("danger_everywhere", "四处为险", "用毒药击杀至少一半总玩家。", true, false);
    public static final AchievementTitle NIGHTMARE_BEGINS = register("nightmare_begins", "噩梦开始", "噩梦者技能击杀至少两个玩家。", false, false);
    public static final AchievementTitle PEACEFUL_SLEEP = register("peaceful_sleep", "安眠", "梦境守护者让三人获好梦护盾，且至少一个好梦护盾触发。", false, false);
    public static final AchievementTitle CONFUSED = register("confused", "糊里糊涂", "梦游者赢一局。", true, false);
    /**
     * The only title registered with cumulative set to true; every other constant passes false.
     */
    public static final AchievementTitle VERSATILE_KILLER = register("versatile_killer", "全能杀手", "作为杀手累计使用所有默认杀手商店道具，跨局记录。", false, true);
    public static final AchievementTitle TRUE_VERSATILE_KILLER = register("true_versatile_killer", "真正的全能杀手", "一局内下毒、刀杀、蝎子、手雷炸死、疯魔、买开锁器、用撬棍、经历停电。", true, false);
    public static final AchievementTitle LAST_SUPPER = register("last_supper", "最后的晚餐", "屠夫击杀所有杀手并赢。", true, false);

    private AchievementRegistry() {
    }

    /**
     * FenteLio.id turns the path into the id. Name, objective and both flags are stored exactly
     * as given.
     */
    private static AchievementTitle register(String path, String name, String objective, boolean hidden, boolean cumulative) {
        AchievementTitle title = new AchievementTitle(FenteLio.id(path), name, objective, hidden, cumulative);
        // A repeated path would replace the earlier map entry but keep that entry's original
        // position. The earlier constant would still hold its own, now unindexed, title object.
        TITLES.put(title.id(), title);
        return title;
    }

    /**
     * Builds a fresh unmodifiable list on every call. Boolean ordering puts false before true, so
     * non-hidden titles come first, and each group is ordered by title.id().method_12832(). For
     * example, ARCHANGEL is hidden, so it comes after INFIGHTING even though it was registered
     * earlier.
     */
    public static Collection<AchievementTitle> all() {
        return TITLES.values().stream()
                .sorted(Comparator.comparing(AchievementTitle::hidden).thenComparing(title -> title.id().method_12832()))
                .toList();
    }

    /**
     * Returns null for any id that no register call produced, so callers must handle a missing
     * title.
     */
    public static AchievementTitle get(class_2960 id) {
        return TITLES.get(id);
    }

    public static void init() {
    }
}
