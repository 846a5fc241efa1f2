// Stand-in for the host class net.minecraft.util.RandomSource (Minecraft 1.20.1): a random number source over java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    int m_188503_(int bound);

    double m_188500_();

    float m_188501_();

    double m_188583_();

    boolean m_188499_();

    /**
     * Seeded only from System.nanoTime here, where Minecraft also mixes in a unique seed counter.
     */
    static RandomSource m_216327_() {
        return create(System.nanoTime());
    }

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            public int m_188503_(int bound) {
                return random.nextInt(bound);
            }

            public double m_188500_() {
                return random.nextDouble();
            }

            public float m_188501_() {
                return random.nextFloat();
            }

            public double m_188583_() {
                return random.nextGaussian();
            }

            public boolean m_188499_() {
                return random.nextBoolean();
            }
        };
    }
}
