// Stand-in for the game's RandomSource: a random number source, seeded or not.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() {
        return new JavaRandom(new Random());
    }

    static RandomSource create(long seed) {
        return new JavaRandom(new Random(seed));
    }

    int nextInt(int bound);

    boolean nextBoolean();

    float nextFloat();

    double nextDouble();

    double nextGaussian();

    /**
     * Wraps java.util.Random, without the game's setSeed, fork or nextLong.
     */
    record JavaRandom(Random random) implements RandomSource {
        @Override
        public int nextInt(int bound) {
            return this.random.nextInt(bound);
        }

        @Override
        public boolean nextBoolean() {
            return this.random.nextBoolean();
        }

        @Override
        public float nextFloat() {
            return this.random.nextFloat();
        }

        @Override
        public double nextDouble() {
            return this.random.nextDouble();
        }

        @Override
        public double nextGaussian() {
            return this.random.nextGaussian();
        }
    }
}
