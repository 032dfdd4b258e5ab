package com.pellatec.coordconvert.lib;

import static com.pellatec.coordconvert.lib.Geo.RHO;

/**
 * The plane steps of the coordconvert library replacement. Four parameters: shift (dCx, dCy),
 * rotation dCa (degrees) and scale dCk about the origin (dOrgx, dOrgy). Height fitting: a0 + a1 dx
 * + a2 dy + a3 dx² + a4 dx dy + a5 dy² with dx = x − x0, dy = y − y0. Vertical adjustment: dH +
 * north slope (x − Orgx) + east slope (y − Orgy). A group that is not in use changes nothing.
 */
public final class Plane {
    private Plane() {
    }

    public static double[] four(Structs.Four p, double x, double y, boolean inverse) {
        if (!p.bUse) return new double[]{x, y};
        double c = Math.cos(p.dCa * RHO), s = Math.sin(p.dCa * RHO), k = p.dCk;
        if (!inverse) {
            double u = x - p.dOrgx, v = y - p.dOrgy;
            return new double[]{p.dCx + p.dOrgx + k * (u * c - v * s), p.dCy + p.dOrgy + k * (u * s + v * c)};
        }
        double u = (x - p.dCx - p.dOrgx) / k, v = (y - p.dCy - p.dOrgy) / k;
        return new double[]{p.dOrgx + u * c + v * s, p.dOrgy - u * s + v * c};
    }

    public static double heightFit(Structs.HeightFitting p, double x, double y) {
        if (!p.bUse) return 0;
        double dx = x - p.x0, dy = y - p.y0;
        return p.a0 + p.a1 * dx + p.a2 * dy + p.a3 * dx * dx + p.a4 * dx * dy + p.a5 * dy * dy;
    }

    public static double vertical(Structs.Vertical p, double x, double y) {
        if (!p.bUse) return 0;
        return p.ddH + p.dNorthSlope * (x - p.dOrgx) + p.dEastSlope * (y - p.dOrgy);
    }
}
