package mrhb.unayoa.projection;

/** Таймер заморозки и какой был у моба noAi до неё (чтобы вернуть как было). */
public class FreezeData {
    public int ticksLeft;
    public final float yaw;
    /**
     * Restored on unfreeze, so a mob that already had noAi keeps it.
     */
    public final boolean wasNoAi;
    /** Счётчик возраста заморозки. */
    public int age = 0;

    /**
     * This form records wasNoAi as false, so unfreezing will clear noAi on a mob.
     */
    public FreezeData(int ticksLeft, float yaw) {
        this(ticksLeft, yaw, false);
    }

    public FreezeData(int ticksLeft, float yaw, boolean wasNoAi) {
        this.ticksLeft = ticksLeft;
        this.yaw = yaw;
        this.wasNoAi = wasNoAi;
    }
}
