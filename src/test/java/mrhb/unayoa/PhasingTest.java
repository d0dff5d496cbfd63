/*
 * Moves a player and a mob by the same step into a wall at x 2, and checks that only a projecting
 * player passes through while the floor stops the downward part for both.
 */
package mrhb.unayoa;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class PhasingTest {
    @Test
    void activePlayerPassesWallsSidewaysWhileTheFloorHolds() {
        Host h = new Host();
        Mob mob = h.mob(0.5, 3.5);
        h.join();
        for (int z = -8; z <= 8; z++) h.set(2, 64, z, Blocks.STONE);
        // The floor stops the 0.5 drop, so y stays 64.
        Vec3 intoWallAndFloor = new Vec3(2, -0.5, 0);

        h.self.move(intoWallAndFloor);
        mob.move(intoWallAndFloor);
        // The step stops at 1.7: the wall face at 2 minus the half-width of 0.3.
        assertEquals(new Vec3(1.7, 64, 0.5).toString(), h.self.position().toString());
        assertEquals(new Vec3(1.7, 64, 3.5).toString(), mob.position().toString());

        h.toggle();
        h.self.setPos(0.5, 64, 0.5);
        h.self.move(intoWallAndFloor);
        mob.setPos(0.5, 64, 3.5);
        mob.move(intoWallAndFloor);
        // While projecting, the player passes the wall and moves the full 2, to 2.5.
        assertEquals(new Vec3(2.5, 64, 0.5).toString(), h.self.position().toString());
        assertEquals(new Vec3(1.7, 64, 3.5).toString(), mob.position().toString());
    }
}
