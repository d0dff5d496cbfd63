// Stand-in of Minecraft for running the mod here: a player; attack() is the host's attack, which
// posts Forge's attack event and, unless it was cancelled, hurts the target.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;

public class Player extends LivingEntity {
    private final Abilities abilities = new Abilities();
    private boolean spectator;

    public Player(Level level) {
        super(level, 0.6f, 1.8f);
    }

    public Abilities getAbilities() { return abilities; }
    @Override public boolean isSpectator() { return spectator; }
    public void setSpectator(boolean spectator) { this.spectator = spectator; }

    public void attack(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) return;
        // Always 1 damage, with no strength, critical, sweep or knockback, unlike Minecraft's
        // attack.
        if (target instanceof LivingEntity living) living.hurt(damageSources().playerAttack(this), 1.0f);
    }
}
