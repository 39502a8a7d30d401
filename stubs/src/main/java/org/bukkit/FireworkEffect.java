// Stand-in for Bukkit's FireworkEffect (Minecraft 1.8.8 server API), written for mBedWars' callers.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

public final class FireworkEffect {

    public enum Type {
        BALL, BALL_LARGE, STAR, BURST, CREEPER
    }

    private final Type type;
    private final boolean trail;
    private final List<Color> colors;

    private FireworkEffect(Type type, boolean trail, List<Color> colors) {
        this.type = type;
        this.trail = trail;
        this.colors = colors;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return type + (trail ? " trail " : " ") + colors;
    }

    public static final class Builder {
        private Type type = Type.BALL;
        private boolean trail;
        private final List<Color> colors = new ArrayList<>();

        public Builder with(Type type) {
            this.type = type;
            return this;
        }

        public Builder trail(boolean trail) {
            this.trail = trail;
            return this;
        }

        public Builder withColor(Color color) {
            colors.add(color);
            return this;
        }

        /**
         * An empty color list is accepted in this stub; Bukkit's build throws
         * IllegalStateException when no color was added.
         */
        public FireworkEffect build() {
            return new FireworkEffect(type, trail, new ArrayList<>(colors));
        }
    }
}
