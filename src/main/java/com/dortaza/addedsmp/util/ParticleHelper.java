package com.dortaza.addedsmp.util;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/** Particle shapes, each sent point by point through ServerLevel.m_8767_. */
public class ParticleHelper {

    /** count particles at one point, spread half a block each way. */
    public static void spawnBurst(ServerLevel level, Vec3 pos, ParticleOptions particle, int count, double speed) {
        level.m_8767_(particle, pos.f_82479_, pos.f_82480_, pos.f_82481_, count, 0.5, 0.5, 0.5, speed);
    }

    /** count particles evenly spaced on a flat circle around the centre. */
    public static void spawnRing(ServerLevel level, Vec3 centre, ParticleOptions particle, double radius, int count, double speed) {
        for (int i = 0; i < count; i++) {
            double angle = 2 * Math.PI * i / count;
            level.m_8767_(particle, centre.f_82479_ + radius * Math.cos(angle), centre.f_82480_,
                    centre.f_82481_ + radius * Math.sin(angle), 1, 0, 0, 0, speed);
        }
    }

    /** count particles spread evenly over a sphere (golden-angle spiral). */
    public static void spawnSphere(ServerLevel level, Vec3 centre, ParticleOptions particle, double radius, int count, double speed) {
        double goldenAngle = Math.PI * (3 - Math.sqrt(5));
        for (int i = 0; i < count; i++) {
            double y = count == 1 ? 0 : 1 - 2.0 * i / (count - 1);
            double ring = Math.sqrt(1 - y * y);
            double angle = goldenAngle * i;
            level.m_8767_(particle, centre.f_82479_ + radius * ring * Math.cos(angle), centre.f_82480_ + radius * y,
                    centre.f_82481_ + radius * ring * Math.sin(angle), 1, 0, 0, 0, speed);
        }
    }

    /** Two strands wound opposite each other, height blocks high, two turns, points particles per strand. */
    public static void spawnDoubleHelix(ServerLevel level, Vec3 base, ParticleOptions particle, double height, double radius, int points) {
        for (int i = 0; i < points; i++) {
            double t = (double) i / points;
            double angle = 4 * Math.PI * t;
            for (int strand = 0; strand < 2; strand++) {
                double a = angle + strand * Math.PI;
                level.m_8767_(particle, base.f_82479_ + radius * Math.cos(a), base.f_82480_ + height * t,
                        base.f_82481_ + radius * Math.sin(a), 1, 0, 0, 0, 0);
            }
        }
    }
}
