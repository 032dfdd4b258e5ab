package com.bratania.geodesy.projection;

import android.content.Context;

import com.bratania.project.ProjectManager;

/**
 * ETRS89 to the Romanian Stereo70 / Stereo30 grids and back. A position on GRS80 is projected
 * stereographically (origin 46N 25E, scale 0.99975, false origin 500000 m), moved by the 2D
 * Helmert transform of GridConstants, and corrected by the shift grid (east and north layers of a
 * Surfer grid); Stereo30 follows from Stereo70 by the second Helmert set. Heights become Black Sea
 * 1975 heights by the EGG97 quasigeoid grid. Grids are read from the folder Romania under the
 * data root, or from the assets. Coordinate arrays are (latitude, longitude, h) and
 * (east, north, H); a transform outside a grid, or without its grid, returns false.
 */
public final class StereoGridTransform {
    public enum Mode {
        modeETRS89ToStereo1970AndMareaBeagra1975,
        modeETRS89ToStereo1930AndMereaNeagra1975,
        modeStereo1970AndMareaNeagraToETRS89,
        modeStereo1930AndMareaNeagra1975ToETRS89
    }

    private static final ObliqueStereographic STEREO70 = new ObliqueStereographic(GridConstants.semiMajorAxis,
            GridConstants.inverseFlattening, Math.toRadians(46), Math.toRadians(25), 0.99975, 500000.0, 500000.0);
    private final Context context;
    private SurferGrid grid70, grid30, geoid;
    private boolean loaded;

    public StereoGridTransform(Context context) {
        this.context = context;
    }

    private synchronized void load() {
        if (loaded) return;
        loaded = true;
        String dir = ProjectManager.getDefaultRootPath() + "/Romania";
        grid70 = SurferGrid.load(context, dir, GridConstants.krasovschiGridFile);
        grid30 = SurferGrid.load(context, dir, GridConstants.stereo30GridFile);
        geoid = SurferGrid.load(context, dir, GridConstants.egg97GridFile);
    }

    public boolean transform(Mode mode, double[] in, double[] out) {
        load();
        boolean to30 = mode == Mode.modeETRS89ToStereo1930AndMereaNeagra1975 || mode == Mode.modeStereo1930AndMareaNeagra1975ToETRS89;
        SurferGrid shifts = to30 ? grid30 : grid70;
        if (shifts == null || shifts.layerCount() < 2 || geoid == null) return false;
        if (mode == Mode.modeETRS89ToStereo1970AndMareaBeagra1975 || mode == Mode.modeETRS89ToStereo1930AndMereaNeagra1975) {
            double n = geoid.value(0, in[1], in[0]);
            double[] en = STEREO70.forward(Math.toRadians(in[0]), Math.toRadians(in[1]));
            en = helmert(en, GridConstants.originLonA, GridConstants.originLatA, GridConstants.rotationA, GridConstants.rotationB);
            if (to30) en = helmert(en, GridConstants.shiftX, GridConstants.shiftY, GridConstants.scaleA, GridConstants.scaleB);
            double de = shifts.value(0, en[0], en[1]), dn = shifts.value(1, en[0], en[1]);
            if (Double.isNaN(de) || Double.isNaN(dn) || Double.isNaN(n)) return false;
            out[0] = en[0] + de;
            out[1] = en[1] + dn;
            out[2] = in[2] - n;
            return true;
        }
        // grid to ETRS89: undo the shift (iterated, the grid is read at the shifted point)
        double e = in[0], nn = in[1];
        for (int i = 0; i < 3; i++) {
            double de = shifts.value(0, e, nn), dn = shifts.value(1, e, nn);
            if (Double.isNaN(de) || Double.isNaN(dn)) return false;
            e = in[0] - de;
            nn = in[1] - dn;
        }
        double[] en = {e, nn};
        if (to30) en = helmert(en, GridConstants.shiftZ, GridConstants.shiftW, GridConstants.scaleC, GridConstants.scaleD);
        en = helmert(en, GridConstants.negOriginLonA, GridConstants.negOriginLatA, GridConstants.negRotationA, GridConstants.negRotationB);
        GeodeticConverter inverse = new GeodeticConverter(GridConstants.semiMajorAxis, GridConstants.inverseFlattening);
        inverse.convertToGeodetic(en[1], en[0]);
        double lat = Math.toDegrees(inverse.getLatitude()), lon = Math.toDegrees(inverse.getLongitude());
        double n = geoid.value(0, lon, lat);
        if (Double.isNaN(n)) return false;
        out[0] = lat;
        out[1] = lon;
        out[2] = in[2] + n;
        return true;
    }

    /** 2D Helmert on (east, north): shift, scale in ppm, rotation in arc seconds. */
    static double[] helmert(double[] en, double te, double tn, double ppm, double arcsec) {
        double m = 1 + ppm * 1e-6, r = Math.toRadians(arcsec / 3600), c = Math.cos(r), s = Math.sin(r);
        return new double[]{te + m * (c * en[0] - s * en[1]), tn + m * (s * en[0] + c * en[1])};
    }
}
