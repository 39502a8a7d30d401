// Stand-in for the NMS MobEffect of Minecraft 1.8.8 (v1_8_R3).
package net.minecraft.server.v1_8_R3;

public class MobEffect {
    private final int effectId, duration, amplifier;

    /**
     * Ambient and particles are dropped in this stub; the NMS MobEffect keeps both.
     */
    public MobEffect(int effectId, int duration, int amplifier, boolean ambient, boolean particles) {
        this.effectId = effectId;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public int getEffectId() {
        return effectId;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }
}
