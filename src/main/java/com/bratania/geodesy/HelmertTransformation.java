/*
 * Holds seven-parameter Helmert datum-shift settings (three translations, three rotations, one
 * scale) for one transform resource and keeps them in step with storage. loadByCode looks up the
 * resource UID by numeric id through TransformDao and then reads the stored method parameters;
 * loadParameters instead picks fixed values by source name, and applyParams converts them into a
 * FullTransformParams that setParams stores and passes to save. The working values live in state,
 * which getParams and setParams exchange through copy(). Ellipsoids and the name resolver are held
 * only through weak references, so this object does not keep them alive.
 */
package com.bratania.geodesy;

import com.bratania.db.dao.TransformDao;
import com.bratania.util.GeoMath;
import java.lang.ref.WeakReference;

public class HelmertTransformation extends TransformBase implements ExtendedTransformation {

    /**
     * The resolver comes from context.getTransforms() and is held weakly; state starts as an empty
     * FullTransformParams so getParams has something to copy before any load.
     */
    public HelmertTransformation(GeodesyContext context) {
        super(context);
        registry = new WeakReference<>(context.getTransforms());
        state = new FullTransformParams();
        primaryRef = null;
        secondaryRef = null;
    }

    /**
     * Fails only when TransformDao finds no UID for the numeric id; once a name is found,
     * computeParams always returns true, so a load with missing parameters still reports success.
     */
    @Override
    protected boolean loadByCode(int code) {
        this.code = code;
        sourceName = TransformDao.findUidById(cache.get(), this.code);
        if (StringChecks.isNoneOrEmpty(sourceName))
            return false;

        return computeParams(true);
    }

    /**
     * Skipped when isUnset() holds; otherwise the stored parameters replace state wholesale, and
     * buildCoeff is not consulted.
     */
    @Override
    protected boolean computeParams(boolean buildCoeff) {
        if (isUnset())
            return true;

        state = TransformDao.loadMethodParams(cache.get(), code);

        return true;
    }

    /**
     * Returns true without writing while suspended or unset, so callers cannot tell a skipped save
     * from a stored one.
     */
    @Override
    protected boolean save() {
        if (suspended)
            return true;

        if (isUnset())
            return true;

        return TransformDao.saveMethodParams(cache.get(), this);
    }

    @Override
    public String normalizeName(String name) {
        return registry.get().resolveName(name);
    }

    /**
     * Builds fixed parameters from the source name and routes them through applyParams, setParams
     * and save, so the return value is whatever save gives.
     */
    @Override
    public boolean loadParameters() {
        // Ellipsoid links are cleared first, so getPrimary returns null after a reload until
        // setPrimary is called again.
        primaryRef = null;
        secondaryRef = null;

        TransformParams data = new TransformParams();
        String name = getSourceName();
        // Rotations are written in arcseconds and converted with arcsecToRad because applyParams
        // reads params.rotation as radians and converts it back.
        if ("SYSTEM.TRN.ITALY-GBAVG7PZONEW".equals(name)) {
            data.status = RasterDatumType.rs_rastd_sa_PVT;
            data.translation.x = 157.23;
            data.translation.y = 25.53;
            data.translation.z = 35.28;
            data.rotation.x = GeoMath.arcsecToRad(-0.358);
            data.rotation.y = GeoMath.arcsecToRad(-2.587);
            data.rotation.z = GeoMath.arcsecToRad(-1.97);
            data.scale = 1.00001068;
            data.heightType = HeightType.rs_hgtt_Ellipsoidal;
            data.mode = 0;
        } else if ("SYSTEM.TRN.ITALY-GBAVG7PZONEE".equals(name)) {
            data.status = RasterDatumType.rs_rastd_sa_PVT;
            data.translation.x = 58.55;
            data.translation.y = 26.39;
            data.translation.z = -72.12;
            data.rotation.x = GeoMath.arcsecToRad(-0.093);
            data.rotation.y = GeoMath.arcsecToRad(-2.256);
            data.rotation.z = GeoMath.arcsecToRad(-0.715);
            data.scale = 1.00003328;
            data.heightType = HeightType.rs_hgtt_Ellipsoidal;
            data.mode = 0;
        } else if ("SYSTEM.TRN.HUNGARY-EOVVITEL2009".equals(name)) {
            data.status = RasterDatumType.rs_rastd_sa_PVT;
            data.translation.x = -52.7289;
            data.translation.y = 71.1477;
            data.translation.z = 13.8316;
            // These three are assigned without arcsecToRad, so applyParams treats the
            // DatumConstants values as radians already.
            data.rotation.x = DatumConstants.termA;
            data.rotation.y = DatumConstants.termB;
            data.rotation.z = DatumConstants.termC;
            data.scale = 9.99999010422e-01;
            data.heightType = HeightType.rs_hgtt_Ellipsoidal;
            data.mode = 0;
        } else if ("SYSTEM.TRN.CROATIA-MGIBALCANZONE5".equals(name)) {
            data.status = RasterDatumType.rs_rastd_sa_PVT;
            data.translation.x = 550.499;
            data.translation.y = 164.116;
            data.translation.z = 475.142;
            data.rotation.x = GeoMath.arcsecToRad(5.80967);
            data.rotation.y = GeoMath.arcsecToRad(2.07902);
            data.rotation.z = GeoMath.arcsecToRad(-11.62386);
            data.scale = 1.000005541764;
            data.heightType = HeightType.rs_hgtt_Ellipsoidal;
            data.mode = 0;
        } else if ("SYSTEM.TRN.CROATIA-MGIBALCANZONE6".equals(name)) {
            data.status = RasterDatumType.rs_rastd_sa_PVT;
            data.translation.x = 550.499;
            data.translation.y = 164.116;
            data.translation.z = 475.142;
            data.rotation.x = GeoMath.arcsecToRad(5.80967);
            data.rotation.y = GeoMath.arcsecToRad(2.07902);
            data.rotation.z = GeoMath.arcsecToRad(-11.62386);
            data.scale = 1.000005541764;
            data.heightType = HeightType.rs_hgtt_Ellipsoidal;
            data.mode = 0;
        } else if ("SYSTEM.TRN.CROATIA-MGIBALCANZONE7".equals(name)) {
            data.status = RasterDatumType.rs_rastd_sa_PVT;
            data.translation.x = 574.027;
            data.translation.y = 170.175;
            data.translation.z = 401.545;
            data.rotation.x = GeoMath.arcsecToRad(4.88786);
            data.rotation.y = GeoMath.arcsecToRad(-0.66524);
            data.rotation.z = GeoMath.arcsecToRad(-13.24673);
            data.scale = 1.00000688933;
            data.heightType = HeightType.rs_hgtt_Ellipsoidal;
            data.mode = 0;
        } else if ("SYSTEM.TRN.GREECE-GGRS1987".equals(name)) {
            data.status = RasterDatumType.rs_rastd_sa_PVT;
            data.translation.x = 203.437;
            data.translation.y = -73.461;
            data.translation.z = -243.594;
            data.rotation.x = GeoMath.arcsecToRad(-0.170);
            data.rotation.y = GeoMath.arcsecToRad(-0.060);
            data.rotation.z = GeoMath.arcsecToRad(-0.151);
            data.scale = 0.999999706;
            data.heightType = HeightType.rs_hgtt_Ellipsoidal;
            data.mode = 0;
        } else if ("SYSTEM.TRN.GREECE-GGRS1987-KSTLLRZ".equals(name)) {
            data.status = RasterDatumType.rs_rastd_sa_PVT;
            data.translation.x = -5.020;
            data.translation.y = -19.885;
            data.translation.z = -12.244;
            data.rotation.x = GeoMath.arcsecToRad(0.0);
            data.rotation.y = GeoMath.arcsecToRad(0.0);
            data.rotation.z = GeoMath.arcsecToRad(0.0);
            data.scale = 1.0;
            data.heightType = HeightType.rs_hgtt_Ellipsoidal;
            data.mode = 0;
        } else {
            data.status = RasterDatumType.rs_rastd_sa_PVT;
            data.translation.x = 0;
            data.translation.y = 0;
            data.translation.z = 0;
            data.rotation.x = 0;
            data.rotation.y = 0;
            data.rotation.z = 0;
            data.scale = 1;
            data.heightType = HeightType.rs_hgtt_Ellipsoidal;
            data.mode = 0;
        }
        return applyParams(data);
    }

    @Override
    public TransformType getType() {
        return TransformType.rs_transf_Helmert;
    }

    /**
     * Null both before setPrimary and after the ellipsoid has been garbage collected, since the
     * reference is weak.
     */
    @Override
    public Ellipsoid getPrimary() {
        return (primaryRef != null)? primaryRef.get() : null;
    }

    /**
     * Passing null clears the link; a non-null ellipsoid is held weakly, and the method returns
     * true in every case.
     */
    @Override
    public boolean setPrimary(Ellipsoid it) {
        if (it == null)
            primaryRef = null;
        else
            primaryRef = new WeakReference<>(it);
        return true;
    }

    @Override
    public boolean setSecondary(Ellipsoid it) {
        if (it == null)
            secondaryRef = null;
        else
            secondaryRef = new WeakReference<>(it);
        return true;
    }

    // Rotation is stored both in arcseconds and in radians, scale both as factor and in parts per million
    public boolean applyParams(TransformParams params) {
        // Scale goes in both as a factor and in parts per million, stored in scalePpm. For example,
        // 1.00001068 gives (1.00001068 - 1) * 1e6 = 10.68. Translation and rotationRadians share
        // their objects with params.
        FullTransformParams fullParams = new FullTransformParams();

        fullParams.status = params.status;
        fullParams.translation = params.translation;
        fullParams.rotation.x = GeoMath.radToArcsec(params.rotation.x);
        fullParams.rotation.y = GeoMath.radToArcsec(params.rotation.y);
        fullParams.rotation.z = GeoMath.radToArcsec(params.rotation.z);
        fullParams.rotationRadians = params.rotation;
        // Example: the GGRS1987 scale 0.999999706 gives (0.999999706 - 1) * 1e6 = -0.294 ppm.
        fullParams.scalePpm = (params.scale - 1) * 1e6;
        fullParams.scale = params.scale;
        fullParams.heightType = params.heightType;
        fullParams.mode = params.mode;

        return setParams(fullParams);
    }

    /**
     * Returns state.copy() rather than state itself; changes go back in through setParams, which
     * also saves.
     */
    public FullTransformParams getParams() {
        return state.copy();
    }

    public boolean setParams(FullTransformParams data) {
        // State is replaced before save runs, so it changes even when saving returns false.
        state = data.copy();
        return save();
    }

    /**
     * Weak link to the context's transform resolver, used only by normalizeName.
     */
    private WeakReference<TransformResolver> registry;

    /**
     * Current parameters, holding both rotation units and both scale forms as filled by
     * applyParams, or as loaded by computeParams.
     */
    protected FullTransformParams state;
    protected WeakReference<Ellipsoid> primaryRef, secondaryRef;
}
