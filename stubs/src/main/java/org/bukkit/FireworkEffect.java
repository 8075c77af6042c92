// Part of the stand-in of the Minecraft server.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The look of a firework burst, made with a builder.
 */
public final class FireworkEffect {
    private final Type type;
    private final List<Color> colors;
    private final List<Color> fadeColors;
    private final boolean flicker;
    private final boolean trail;

    private FireworkEffect(Builder builder) {
        this.type = builder.type;
        this.colors = builder.colors;
        this.fadeColors = builder.fadeColors;
        this.flicker = builder.flicker;
        this.trail = builder.trail;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The shape of the burst.
     */
    public static final class Type {
        public static final Type BALL_LARGE = new Type();

        private Type() {}
    }

    /**
     * Collects the parts of an effect.
     */
    public static final class Builder {
        private Type type;
        private final List<Color> colors = new ArrayList<>();
        private final List<Color> fadeColors = new ArrayList<>();
        private boolean flicker;
        private boolean trail;

        public Builder with(Type type) {
            this.type = type;
            return this;
        }

        public Builder withColor(Color... colors) {
            this.colors.addAll(Arrays.asList(colors));
            return this;
        }

        public Builder withFade(Color... colors) {
            this.fadeColors.addAll(Arrays.asList(colors));
            return this;
        }

        public Builder withFlicker() {
            this.flicker = true;
            return this;
        }

        public Builder withTrail() {
            this.trail = true;
            return this;
        }

        /**
         * This stub builds even with no colour, unlike Bukkit, which throws; the effect also
         * shares the builder's lists, so later withColor or withFade calls change it.
         */
        public FireworkEffect build() {
            return new FireworkEffect(this);
        }
    }
}
