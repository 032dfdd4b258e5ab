/*
 * Holds an ellipsoid's semi-major axis and inverse flattening, derives the shape values that the
 * coordinate methods read, and persists both through EllipsoidDao. selectEllipsoid or applyParams
 * picks the two inputs. applyParams copies them and runs recomputeDerived before save. loadByCode
 * instead fills this instance from storage by pool code. fromGeodetic, toGeodetic and
 * primeVerticalRadius read only the values returned by getParams, so they reflect whatever was
 * last recomputed or loaded.
 */
package com.bratania.geodesy;

import com.bratania.db.dao.EllipsoidDao;
import com.bratania.format.Coord3;
import com.bratania.format.Vector3;

import java.lang.ref.WeakReference;

/**
 * Ellipsoid whose stored parameters are the semi-major axis and the inverse flattening. Every
 * other shape value is derived from those two in
 * recomputeDerived.
 */
public class GeodeticEllipsoid extends TransformBase implements Ellipsoid {

    /**
     * Stored inputs. getStoredParams hands out this same object, so edits made through it do not
     * rerun recomputeDerived and leave derived unchanged.
     */
    protected Tolerances params;
    /**
     * Derived shape values, overwritten field by field in recomputeDerived and returned by
     * getParams without a copy.
     */
    protected EllipsoidParams derived;

    /**
     * Weak link to the owning registry, read only by normalizeName to resolve names.
     */
    private WeakReference<RecordRegistry> registry;

    public GeodeticEllipsoid(RecordRegistry parent) {
        super(parent.getContext());
        registry = new WeakReference<RecordRegistry>(parent);
        params = new Tolerances();
        derived = new EllipsoidParams();
    }

    /**
     * Derives every shape value from a and the inverse flattening. With a = 6378137 and inverse
     * flattening 298.257223563, the flattening is about 0.0033528107 and b about 6356752.314. f2 =
     * f(2 - f) is about 0.00669438, secondEccentricity f/(2 - f) about 0.00167922, meanRadius a²/b
     * about 6399593.6 and n about 0.0067395.
     */
    protected void recomputeDerived() {
        double a = params.semiMajorAxis;
        // inverseFlattening must be nonzero. Zero gives an infinite flattening in double arithmetic
        // rather than an exception.
        double flattening = 1d / params.inverseFlattening;
        double b = a * (1d - flattening);
        double f2 = flattening * (2d - flattening);
        derived.semiMajor = a;
        derived.semiMinor = b;
        // The flattening field receives the stored inverse flattening and firstEccentricity
        // receives f itself. The coordinate methods shown read only semiMajor and
        // eccentricitySquared.
        derived.flattening = params.inverseFlattening;
        derived.firstEccentricity = flattening;
        derived.secondEccentricity = flattening / (2d - flattening);
        derived.meanRadius = a * a / b;
        derived.eccentricitySquared = f2;
        derived.n = f2 / (1d - f2);
    }

    /**
     * Records the pool code and looks up its source name through the DAO. When that name is null
     * or empty it returns false without loading; otherwise it returns whatever computeParams
     * returns.
     */
    @Override
    protected boolean loadByCode(int poolCode) {
        boolean fail;
        code = poolCode;
        sourceName = EllipsoidDao.getUidById(cache.get(), code);
        if (StringChecks.isNoneOrEmpty(sourceName)) {
            fail = false;
        } else {
            fail = computeParams(true);
        }
        return fail;
    }

    /**
     * The argument is not read. Returns true when the ellipsoid is unset; otherwise it returns the
     * DAO's result for loading this instance's values.
     */
    @Override
    protected boolean computeParams(boolean per1) {
        boolean fail = true;
        if (isUnset()) {
            fail = true;
        } else {
            fail = EllipsoidDao.loadEllipsoid(cache.get(), this);
        }
        return fail;
    }

    /**
     * Returns true without writing while suspended or unset. Otherwise it returns the DAO's save
     * result for this instance, derived values included.
     */
    @Override
    protected boolean save() {
        boolean fail;
        if (suspended) {
            return true;
        }
        if (isUnset()) {
            fail = true;
        } else {
            fail = EllipsoidDao.saveEllipsoid(cache.get(), this);
        }
        return fail;
    }

    @Override
    public String normalizeName(String name) {
        return registry.get().resolveName(name);
    }

    /**
     * Chooses the two inputs by matching the source name case-insensitively against the listed
     * identifiers, then applies and saves them. An unset ellipsoid and any unmatched name both get
     * the same pair as SYSTEM.ELL.WGS1984.
     */
    public boolean selectEllipsoid() {
        Tolerances tol = new Tolerances();
        if (isUnset()) {
            tol.semiMajorAxis = 6378137.0;
            tol.inverseFlattening = 298.257223563d;
        } else {
            String lissID = getSourceName();
            if (lissID.equalsIgnoreCase("SYSTEM.ELL.WGS1966")) {
                tol.semiMajorAxis = 6378145d;
                tol.inverseFlattening = 298.25d;
            } else if (lissID.equalsIgnoreCase("SYSTEM.ELL.WGS1972")) {
                tol.semiMajorAxis = 6378135d;
                tol.inverseFlattening = 298.26d;
            } else if (lissID.equalsIgnoreCase("SYSTEM.ELL.WGS1984")) {
                tol.semiMajorAxis = 6378137d;
                tol.inverseFlattening = 298.257223563d;
            } else if (lissID.equalsIgnoreCase("SYSTEM.ELL.INTERNATIONAL1924")) {
                tol.semiMajorAxis = 6378388d;
                tol.inverseFlattening = 297d;
            } else if (lissID.equalsIgnoreCase("SYSTEM.ELL.BESSEL1841")) {
                tol.semiMajorAxis = 6377397.155;
                tol.inverseFlattening = 299.1528128d;
            } else if (lissID.equalsIgnoreCase("SYSTEM.ELL.EVEREST1830")) {
                tol.semiMajorAxis = 6377299.365d;
                tol.inverseFlattening = 300.80172554d;
            } else if (lissID.equalsIgnoreCase("SYSTEM.ELL.EVEREST1830MOD1967")) {
                tol.semiMajorAxis = 6377304.063d;
                tol.inverseFlattening = 300.8017d;
            } else if (lissID.equalsIgnoreCase("SYSTEM.ELL.EVEREST18301967DEF")) {
                tol.semiMajorAxis = 6377298.556d;
                tol.inverseFlattening = 300.8017d;
            } else if (lissID.equalsIgnoreCase("SYSTEM.ELL.AIRY1830")) {
                tol.semiMajorAxis = 6377563.396d;
                tol.inverseFlattening = 299.32496126649505d;
            } else if (lissID.equalsIgnoreCase("SYSTEM.ELL.AIRY1830MOD")) {
                tol.semiMajorAxis = 6377340.189d;
                tol.inverseFlattening = 299.3249514144983d;
            } else if (lissID.equalsIgnoreCase("SYSTEM.ELL.CLARKE1866")) {
                tol.semiMajorAxis = 6378206.4d;
                tol.inverseFlattening = 294.9786982d;
            } else if (lissID.equalsIgnoreCase("SYSTEM.ELL.CLARKE1878")) {
                tol.semiMajorAxis = 6378190d;
                tol.inverseFlattening = 293.465998d;
            } else if (lissID.equalsIgnoreCase("SYSTEM.ELL.CLARKE1880")) {
                tol.semiMajorAxis = 6378249.145d;
                tol.inverseFlattening = 293.465d;
            } else if (lissID.equalsIgnoreCase("SYSTEM.ELL.NAD1927")) {
                tol.semiMajorAxis = 6378206.4d;
                tol.inverseFlattening = 294.978698208d;
            } else if (lissID.equalsIgnoreCase("SYSTEM.ELL.KRASSOVSKY1940")) {
                tol.semiMajorAxis = 6378245d;
                tol.inverseFlattening = 298.3d;
            } else if (lissID.equalsIgnoreCase("SYSTEM.ELL.AUSTRALIANNTNL1966")) {
                tol.semiMajorAxis = 6378160d;
                tol.inverseFlattening = 298.25d;
            } else if (lissID.equalsIgnoreCase("SYSTEM.ELL.SOUTHAMERICAN1969")) {
                tol.semiMajorAxis = 6378160d;
                tol.inverseFlattening = 298.25d;
            } else if (lissID.equalsIgnoreCase("SYSTEM.ELL.GRS1980")) {
                tol.semiMajorAxis = 6378137d;
                tol.inverseFlattening = 298.2572221008827d;
            } else if (lissID.equalsIgnoreCase("SYSTEM.ELL.GRS1967")) {
                tol.semiMajorAxis = 6378160d;
                tol.inverseFlattening = 298.247167427d;
            } else if (lissID.equalsIgnoreCase("SYSTEM.ELL.WGS84WMAUXSPHERE")) {
                tol.semiMajorAxis = 6378137d;
                tol.inverseFlattening = 298.257223563d;
            } else {
                tol.semiMajorAxis = 6378137.0;
                tol.inverseFlattening = 298.257223563d;
            }
        }
        // Returns the result of applyParams, which is the save result.
        return applyParams(tol);
    }

    public boolean applyParams(Tolerances parameters) {
        // Copied so that later edits to the caller's object cannot change this ellipsoid behind
        // recomputeDerived. Derived values are refreshed before save, so the instance passed to
        // saveEllipsoid already carries them.
        params = parameters.copy();
        recomputeDerived();
        return save();
    }

    public Tolerances getStoredParams() {
        return params;
    }

    @Override
    public EllipsoidParams getParams() {
        return derived;
    }

    /**
     * Converts geodetic latitude phi.x and longitude phi.y, both in radians, plus height phi.z
     * into ECEF x, y, z using N = a / sqrt(1 - e² sin² lat). It returns true after writing xyz,
     * and returns false with xyz untouched when either argument is null. At latitude 0, longitude
     * 0 and height 0, N equals a, so xyz becomes (a, 0, 0).
     */
    @Override
    public boolean fromGeodetic(Coord3 phi, Vector3 xyz) {
        boolean fail = false;

        if (phi != null && xyz != null) {
            EllipsoidParams params = getParams();
            double sinLat = Math.sin(phi.x);
            double cosLat = Math.cos(phi.x);
            double varG = params.eccentricitySquared * sinLat * sinLat;
            double varW = Math.sqrt(1.0 - varG);
            double primeVertical = params.semiMajor / varW;
            double huCosLat = (phi.z + primeVertical) * cosLat;
            // The polar coordinate uses (1 - e²)N instead of N. A point on the ellipsoid at the
            // pole therefore gets z = a(1 - e²)/sqrt(1 - e²) = a·sqrt(1 - e²), which is b.
            double hv = phi.z + (1f - params.eccentricitySquared) * primeVertical;
            xyz.x = huCosLat * Math.cos(phi.y);
            xyz.y = huCosLat * Math.sin(phi.y);
            xyz.z = hv * sinLat;
            fail = true;
        }

        return fail;
    }

    /**
     * Inverts fromGeodetic by fixed-point iteration on t = tan(latitude), where p is the distance
     * from the polar axis; the first guess is z / p / (1 - e²). phi is written only on
     * convergence. Returns false when either argument is null, when successive values do not agree
     * within 1e-13 early enough, or when x and y are both zero.
     */
    @Override
    public boolean toGeodetic(Vector3 xyz, Coord3 phi) {

        boolean success = false;

        if (xyz != null && phi != null) {
            EllipsoidParams params = getParams();
            double eqRad = params.semiMajor * params.eccentricitySquared;
            double planeRadius = Math.sqrt(xyz.x * xyz.x + xyz.y * xyz.y);

            double lastLat = xyz.z / planeRadius / (1f - params.eccentricitySquared);
            double lat;
            int iter = 0;
            int count;
            // Iterate on tan(latitude) until two successive values agree
            while (true) {
                count = iter + 1;
                // count is one more than the pass index. The later test count < 10 accepts only a
                // convergence on one of the first nine passes, so reaching ten passes leaves phi
                // unwritten.
                if (iter >= 10) {
                    lat = lastLat;
                    break;
                }
                double epsilon = Math.sqrt(1f + (1f - params.eccentricitySquared) * lastLat * lastLat);
                // eqRad / epsilon equals e²·N·cos(lat) for the current estimate, so each pass
                // applies tan(lat) = z / (p - e² N cos lat).
                lat = xyz.z / (planeRadius - eqRad / epsilon);
                if (Math.abs(lat - lastLat) <= 1.0e-13) {
                    break;
                }
                lastLat = lat;
                iter = count;
            }
            if (count < 10) {
                phi.x = Math.atan(lat);
                double sinLat = Math.sin(phi.x);
                double cosLat = Math.cos(phi.x);

                // On the polar axis the longitude has no value. phi.x is already written when this
                // branch returns false.
                if ((xyz.x != 0) || (xyz.y != 0)) {
                    phi.y = Math.atan2(xyz.y, xyz.x);
                } else {
                    return false;
                }
                double varG = params.eccentricitySquared * sinLat * sinLat;
                double varW = Math.sqrt(1.0 - varG);
                double primeVertical = params.semiMajor / varW;
                // Below 45 degrees (0.785398163 rad) the height comes from p / cos lat, and above
                // it from z / sin lat. This way the division uses whichever factor is larger in
                // magnitude.
                if (Math.abs(phi.x) < 0.785398163) {
                    phi.z = planeRadius / cosLat - primeVertical;
                } else {
                    double hv = xyz.z / sinLat - primeVertical + params.eccentricitySquared * primeVertical;
                    phi.z = hv;
                }
                success = true;
            }
        }

        return success;
    }

    /**
     * Writes a / sqrt(1 - e² sin² lat) to out[0] and returns true. Returns false, writing nothing,
     * when out is null or empty or the denominator is exactly zero.
     */
    @Override
    public boolean primeVerticalRadius(double lat, double[] out) {
        boolean success = true;

        if (out != null && out.length >= 1) {
            // Radius of curvature in the prime vertical
            EllipsoidParams params = getParams();
            double denominator = 1f - params.eccentricitySquared * Math.sin(lat) * Math.sin(lat);
            if (denominator != 0.0f) {
                out[0] = params.semiMajor / Math.sqrt(denominator);
                return success;
            }
        }

        return false;
    }

}
