/*
 * Exercises the server side of projection through Host: turning it on and off, the lift out of
 * blocks, momentum gain, decay and the halving turn, loss on death, removal or spectating,
 * smashing blocks ahead, freezing and shattering targets, syncing to a newly tracking client, and
 * damage immunity. Most tests join, toggle, then move the server player with walk, which teleports
 * it and runs one server tick per step. Results are read from ProjectionRuntime on both sides, the
 * level's sound log in order, and the messages sent since join.
 */
package mrhb.unayoa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import mrhb.unayoa.projection.FreezeData;
import mrhb.unayoa.projection.ProjState;
import mrhb.unayoa.projection.ProjectionNet;
import mrhb.unayoa.projection.ProjectionRuntime;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class ServerJobsTest {
    private static long count(List<String> sounds, String name) {
        return sounds.stream().filter(name::equals).count();
    }

    /**
     * Types of the Fx messages, in the order they were sent.
     */
    private static List<Integer> fx(Host h) {
        return h.delivered(ProjectionNet.Fx.class).stream().map(ProjectionNet.Fx::type).toList();
    }

    @Test
    void toggleFlipsBothSidesAndLiftsOutOfBlocks() {
        Host h = new Host().join();
        h.toggle();
        ProjState st = ProjectionRuntime.peek(h.self);
        assertTrue(st.active && ProjectionRuntime.peek(Host.MC.player).active);
        // Turning on plays these two sounds, in this order, as the first in the log.
        assertEquals(List.of("block.beacon.activate", "block.amethyst_cluster.break"), h.level.sounds);

        // A stone column from 64 to 70 fills the player's spot; turning off lifts the player to
        // 71, the first free place above it, and clears momentum.
        for (int y = 64; y <= 70; y++) h.set(0, y, 0, Blocks.STONE);
        st.momentum = 5;
        h.toggle();
        assertFalse(st.active || ProjectionRuntime.peek(Host.MC.player).active);
        assertEquals(0, st.momentum);
        assertEquals(71, h.self.getY());
        assertEquals("block.beacon.deactivate", h.level.sounds.get(2));
    }

    @Test
    void rescueStaysPutWithNoFreeSpotWithin32Blocks() {
        Host h = new Host().join();
        h.toggle();
        // Stone from 64 to 97, 34 blocks, leaves no free place within 32 blocks, so the player is
        // not moved.
        for (int y = 64; y <= 97; y++) h.set(0, y, 0, Blocks.STONE);
        h.toggle();
        assertEquals(64, h.self.getY());
    }

    @Test
    void momentumBuildsToMaxWithOneBoom() {
        Host h = new Host().join();
        h.toggle();
        // The first tick has no previous position; then +1 every 5 moving ticks.
        h.walk(120, 0.2, 0);
        // 119 moving ticks at one point per five give 23, one short of the cap.
        assertEquals(23, ProjectionRuntime.peek(h.self).momentum);
        assertEquals(0, count(h.level.sounds, "entity.warden.sonic_boom"));
        // Twenty more ticks reach 24, where the sonic boom plays once with an effect of type 2.
        h.walk(20, 0.2, 0);
        assertEquals(24, ProjectionRuntime.peek(h.self).momentum);
        assertEquals(1, count(h.level.sounds, "entity.warden.sonic_boom"));
        assertEquals(List.of(2), fx(h));
        // The toggle's State, then one a change.
        assertEquals(25, h.delivered(ProjectionNet.State.class).size());
        // The client copy ends at the same 24.
        assertEquals(24, ProjectionRuntime.peek(Host.MC.player).momentum);
    }

    @Test
    void momentumDecaysAfterEightStillTicks() {
        Host h = new Host().join();
        h.toggle();
        ProjectionRuntime.peek(h.self).momentum = 10;
        // Nine still ticks leave momentum at 10 and send no State beyond the toggle's.
        h.walk(9, 0, 0);
        assertEquals(10, ProjectionRuntime.peek(h.self).momentum);
        assertEquals(1, h.delivered(ProjectionNet.State.class).size());
        // The tenth still tick takes momentum to 9, and two more take it to 8.
        h.walk(1, 0, 0);
        assertEquals(9, ProjectionRuntime.peek(h.self).momentum);
        h.walk(2, 0, 0);
        assertEquals(8, ProjectionRuntime.peek(h.self).momentum);
    }

    @Test
    void sharpTurnHalvesMomentumFromEight() {
        Host h = new Host().join();
        h.toggle();
        ProjState st = ProjectionRuntime.peek(h.self);
        st.momentum = 7;
        // Two steps forward and one back at momentum 7: no halving below 8, and no gain in three
        // ticks.
        h.walk(2, 0.3, 0);
        h.walk(1, -0.3, 0);
        assertEquals(7, st.momentum);
        st.momentum = 10;
        // At 10, reversing again halves momentum to 5, with one glass break and an effect of type
        // 1.
        h.walk(1, 0.3, 0);
        assertEquals(5, st.momentum);
        assertEquals(1, count(h.level.sounds, "block.glass.break"));
        assertEquals(List.of(1), fx(h));
    }

    @Test
    void deadRemovedOrSpectatingPlayerLosesProjection() {
        for (int c = 0; c < 3; c++) {
            Host h = new Host().join();
            h.toggle();
            // Each case is a fresh world; after one server tick both the server state and its
            // client copy are off.
            if (c == 0) h.self.hurt(new DamageSources().magic(), 100);
            if (c == 1) h.self.discard();
            if (c == 2) h.self.setSpectator(true);
            h.server.tickServer();
            assertFalse(ProjectionRuntime.peek(h.self).active);
            assertFalse(ProjectionRuntime.peek(Host.MC.player).active);
        }
    }

    @Test
    void smashesSoftBlocksAheadAndKeepsTheRest() {
        Host h = new Host().join();
        h.set(2, 64, 0, Blocks.GLASS);
        h.set(2, 65, 0, Blocks.DIRT);
        h.set(3, 64, 0, Blocks.OBSIDIAN);
        h.set(3, 65, 0, Blocks.BEDROCK);
        h.set(4, 64, 0, Blocks.WATER);
        h.set(4, 65, 0, Blocks.CHEST);
        h.set(5, 64, 0, Blocks.STONE);
        h.toggle();
        // Fourteen steps of 0.3 take the player from 0.5 to 4.7, through every block in the row.
        h.walk(14, 0.3, 0);
        assertEquals(Blocks.AIR, h.block(2, 64, 0));
        assertEquals(Blocks.AIR, h.block(2, 65, 0));
        // Glass, dirt and stone are smashed; obsidian, bedrock, water and the chest stay, and so
        // does the floor below.
        assertEquals(Blocks.AIR, h.block(5, 64, 0));
        assertEquals(List.of(Blocks.OBSIDIAN, Blocks.BEDROCK, Blocks.WATER, Blocks.CHEST),
                List.of(h.block(3, 64, 0), h.block(3, 65, 0), h.block(4, 64, 0), h.block(4, 65, 0)));
        assertEquals(Blocks.STONE, h.block(5, 63, 0));
        List<ProjectionNet.Blocks> packets = h.delivered(ProjectionNet.Blocks.class);
        assertEquals(3, packets.stream().mapToInt(p -> p.positions().size()).sum());
        // One break sound a tick that broke something, from its first block.
        assertEquals(packets.size(), h.level.sounds.stream().filter(s -> s.endsWith(".break")).count() - 1);
        // The one .break sound beyond the packets is the toggle's amethyst break, so the first
        // smash sound, glass, comes right after the two toggle sounds.
        assertEquals("block.glass.break", h.level.sounds.get(2));
    }

    @Test
    void smashingIsCappedAtTwelvePlusMomentumATick() {
        // Fourteen columns two high give 28 dirt blocks, more than either cap.
        for (int momentum : new int[]{0, 3}) {
            Host h = new Host().join();
            for (int x = 1; x <= 14; x++) {
                h.set(x, 64, 0, Blocks.DIRT);
                h.set(x, 65, 0, Blocks.DIRT);
            }
            h.toggle();
            ProjectionRuntime.peek(h.self).momentum = momentum;
            h.walk(2, 3, 0);
            // The first Blocks message holds the cap: 12 at momentum 0, 15 at momentum 3.
            assertEquals(12 + momentum, h.delivered(ProjectionNet.Blocks.class).get(0).positions().size());
        }
    }

    @Test
    void passFreezesLivingEntitiesWithinReach() {
        Host h = new Host();
        Mob near = h.mob(2.5, 2.5);
        h.mob(2.5, 4.5);
        h.join().toggle();
        ProjectionRuntime.peek(h.self).momentum = 10;
        // Two steps of 0.6 at momentum 10 freeze the mob two blocks to the side and leave the one
        // four blocks away alone.
        h.walk(2, 0.6, 0);
        List<Integer> frozen = ProjectionRuntime.frozenEntries(false).stream().map(e -> e.getKey().getId()).toList();
        assertEquals(List.of(near.getId()), frozen);
    }

    @Test
    void emptyHandFreezesForTwentyTicksAndGivesNoAiBack() {
        Host h = new Host();
        Mob mob = h.mob(2.5, 0.5);
        Mob still = h.mob(2.5, 2.5);
        still.setNoAi(true);
        h.join().toggle();
        mob.setDeltaMovement(0.3, 0, 0);
        h.self.attack(mob);
        // This mob already has noAi, which must still be set after it thaws.
        h.self.attack(still);
        // An empty-hand hit while projecting does no damage, so health stays at 20.
        assertEquals(20, mob.getHealth());
        assertTrue(mob.isNoAi());
        assertEquals(Vec3.ZERO, mob.getDeltaMovement());
        assertTrue(h.level.sounds.containsAll(List.of("block.glass.place", "block.amethyst_block.chime")));
        // The Freeze message carries 20 ticks and the player's yaw of -90.
        assertEquals(new ProjectionNet.Freeze(mob.getId(), 20, -90f), h.delivered(ProjectionNet.Freeze.class).get(0));
        h.server.tickServer();
        // One server tick plus 18 still ones, 19 in all, leave the mob frozen; the twentieth thaws
        // it.
        h.walk(18, 0, 0);
        assertNotNull(ProjectionRuntime.getFrozen(mob));
        h.server.tickServer();
        assertNull(ProjectionRuntime.getFrozen(mob));
        assertFalse(mob.isNoAi());
        // Thawing gives back each mob's own noAi, false for one and true for the other, and sends
        // a Freeze of 0 ticks.
        assertTrue(still.isNoAi());
        assertTrue(h.delivered(ProjectionNet.Freeze.class).contains(new ProjectionNet.Freeze(mob.getId(), 0, 0)));
    }

    @Test
    void freezeHoldsPlayersWithSlownessAndNeedsAnEmptyHandAndProjection() {
        Host h = new Host();
        ServerPlayer other = h.add(new ServerPlayer(h.level), 1.5, 2.5);
        Mob mob = h.mob(2.5, 0.5);
        h.join().self.attack(mob);
        // Before turning on, the empty hand deals 1 damage and freezes nothing.
        assertEquals(19, mob.getHealth());
        h.toggle();
        h.self.attack(other);
        // A frozen player gets slowness at amplifier 10 for 22 ticks.
        assertEquals(10, other.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        assertEquals(22, other.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getDuration());
        // Holding a stick, the hit deals 1 damage and freezes nothing, even while projecting.
        h.self.setItemInHand(new ItemStack("stick", 1));
        h.self.attack(mob);
        assertEquals(18, mob.getHealth());
        assertNull(ProjectionRuntime.getFrozen(mob));
    }

    @Test
    void hittingFrozenTargetShattersIt() {
        Host h = new Host();
        Mob mob = h.mob(1.5, 0.5);
        h.join().toggle();
        h.self.attack(mob);
        h.self.attack(mob);
        assertNull(ProjectionRuntime.getFrozen(mob));
        assertFalse(mob.isNoAi());
        // The shattering hit takes 7, from 20 to 13, and a second Freeze with 0 ticks ends the
        // freeze.
        assertEquals(13, mob.getHealth());
        assertEquals(0, h.delivered(ProjectionNet.Freeze.class).get(1).ticks());
        assertEquals(List.of(0), fx(h));
        assertEquals("block.glass.break", h.level.sounds.get(h.level.sounds.size() - 1));
        assertNull(ProjectionRuntime.getFrozen((LivingEntity) Host.MC.level.getEntity(mob.getId())));
    }

    @Test
    void newlyTrackingPlayerGetsActiveStateAndFreeze() {
        Host h = new Host();
        ServerPlayer active = h.add(new ServerPlayer(h.level), 2.5, 2.5);
        ServerPlayer idle = h.add(new ServerPlayer(h.level), 2.5, 4.5);
        Mob frozen = h.mob(4.5, 0.5);
        Mob free = h.mob(4.5, 2.5);
        // States and the freeze are set before join. The active state and the freeze reach the new
        // client, but an inactive state leaves its client copy with none.
        ProjectionRuntime.state(active).active = true;
        ProjectionRuntime.state(idle);
        ProjectionRuntime.setFrozen(frozen, new FreezeData(15, 30f));
        h.join();
        assertTrue(ProjectionRuntime.peek((Player) copy(active)).active);
        assertNull(ProjectionRuntime.peek((Player) copy(idle)));
        assertEquals(15, ProjectionRuntime.getFrozen(copy(frozen)).ticksLeft);
        assertEquals(30f, ProjectionRuntime.getFrozen(copy(frozen)).yaw);
        assertNull(ProjectionRuntime.getFrozen(copy(free)));
    }

    /**
     * The client's copy of an entity, looked up by the same id.
     */
    private static LivingEntity copy(LivingEntity entity) {
        return (LivingEntity) Host.MC.level.getEntity(entity.getId());
    }

    @Test
    void activePlayerIgnoresEnvironmentDamageAndDodgesHitsFromMomentumSix() {
        Host h = new Host();
        Mob attacker = h.mob(2.5, 0.5);
        h.join().toggle();
        DamageSources sources = new DamageSources();
        // Damage from walls, falls, flying into walls and cramming is refused while projecting.
        for (DamageSource s : List.of(sources.inWall(), sources.fall(), sources.flyIntoWall(), sources.cramming())) {
            assertFalse(h.self.hurt(s, 4));
        }
        // A mob's hit lands at momentum 0.
        assertTrue(h.self.hurt(sources.mobAttack(attacker), 3));
        ProjectionRuntime.peek(h.self).momentum = 6;
        // At momentum 6 the same hit is dodged, with a sweep sound and an effect of type 3.
        assertFalse(h.self.hurt(sources.mobAttack(attacker), 3));
        assertEquals("entity.player.attack.sweep", h.level.sounds.get(h.level.sounds.size() - 1));
        assertEquals(List.of(3), fx(h));
        assertTrue(h.self.hurt(sources.magic(), 2));
        // Magic still hurts: 20 minus the 3 and the 2 leaves 15.
        assertEquals(15, h.self.getHealth());
        h.toggle();
        // Once projection is off, fall damage applies again.
        assertTrue(h.self.hurt(sources.fall(), 1));
    }
}
