// Stand-in of Minecraft for running the mod here: a mob, whose AI can be switched off.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    private boolean noAi;

    public Mob(Level level) {
        // One fixed size for every mob, not per type.
        super(level, 0.6f, 1.95f);
    }

    public boolean isNoAi() { return noAi; }
    public void setNoAi(boolean noAi) { this.noAi = noAi; }
}
