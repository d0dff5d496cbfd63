/*
 * Holds per-player projection state and per-entity freeze records in separate server and client
 * maps, chosen by the entity's level side, so an integrated server and its client keep separate
 * entries. The manager and network code go through these accessors, and frozenEntries hands out a
 * copy for iteration.
 */
package mrhb.unayoa.projection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Потокобезопасное состояние Взгорья: отдельные мапы для клиента и сервера.
 */
public final class ProjectionRuntime {

    /** Уровень максимального Импульса. */
    public static final int MAX_MOMENTUM = 24;

    /**
     * Index 0 is the server map and index 1 the client map, matching side(); weak keys let an
     * entry go once its entity is no longer referenced.
     */
    private static final Map<Player, ProjState>[] STATES = newMaps();
    private static final Map<LivingEntity, FreezeData>[] FROZEN = newMaps();

    @SuppressWarnings("unchecked")
    private static <K, V> Map<K, V>[] newMaps() {
        return new Map[]{
                Collections.synchronizedMap(new WeakHashMap<>()),
                Collections.synchronizedMap(new WeakHashMap<>())
        };
    }

    private ProjectionRuntime() {}

    private static int side(Entity entity) {
        return entity.level().isClientSide ? 1 : 0;
    }

    /** Состояние игрока (создаётся при необходимости). */
    public static ProjState state(Player player) {
        return STATES[side(player)].computeIfAbsent(player, p -> new ProjState());
    }

    /** Состояние игрока, или null, если его ещё нет. */
    public static ProjState peek(Player player) {
        // Unlike state, this never creates an entry, so polling a player who never toggled leaves
        // the map unchanged.
        return STATES[side(player)].get(player);
    }

    public static boolean isActive(Player player) {
        ProjState st = peek(player);
        return st != null && st.active;
    }

    /** Может ли игрок проходить сквозь блоки. */
    public static boolean isPhasing(Player player) {
        return isActive(player);
    }

    /** Может ли игрок уворачиваться (активное Взгорье и импульс от 6). */
    public static boolean isFrameDodging(Player player) {
        ProjState st = peek(player);
        // Uses the same momentum threshold of 6 that the manager needs before freezing a crowd.
        return st != null && st.active && st.momentum >= 6;
    }

    public static void setFrozen(LivingEntity entity, FreezeData data) {
        Map<LivingEntity, FreezeData> map = FROZEN[side(entity)];
        // Null removes the entry instead of storing it, so the map never holds null values, which
        // Map.copyOf in frozenEntries would reject.
        if (data == null) map.remove(entity);
        else map.put(entity, data);
    }

    public static FreezeData getFrozen(LivingEntity entity) {
        return FROZEN[side(entity)].get(entity);
    }

    /** Слепок записей замороженных сущностей (клиент или сервер). */
    public static List<Map.Entry<LivingEntity, FreezeData>> frozenEntries(boolean clientSide) {
        Map<LivingEntity, FreezeData> map = FROZEN[clientSide ? 1 : 0];
        // The copy is taken under the synchronized map's own lock, so callers can iterate and
        // unfreeze, which removes entries, without concurrent modification.
        synchronized (map) {
            return new ArrayList<>(Map.copyOf(map).entrySet());
        }
    }
}
