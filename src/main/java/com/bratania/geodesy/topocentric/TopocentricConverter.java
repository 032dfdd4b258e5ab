/*
 * Converts positions between ECEF coordinates and a local east-north-up frame centred on an
 * observer, and derives look angles to a target. It uses the ellipsoid the context returns for
 * SYSTEM.ELL.GRS1980. setObserver must run first: it stores the observer, its ECEF position and
 * the two rotation matrices, then sets ready. Until then every conversion method returns an
 * invalidated vector. Local coordinates are offsets along east, north and up shifted by origin, so
 * origin is the local value given to the observer itself.
 */
package com.bratania.geodesy.topocentric;

import com.bratania.format.Coord3;
import com.bratania.format.Vector3;
import com.bratania.geodesy.Ellipsoid;
import com.bratania.geodesy.EllipsoidParams;
import com.bratania.geodesy.GeodesyContext;
import com.bratania.geodesy.spherical.SphericalMath;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;

public final class TopocentricConverter {
    
    /**  Geodesy context */
    public GeodesyContext context;
    public Ellipsoid ellipsoid;
    /**
     * Derived values of that ellipsoid, fetched once in the constructor. ecefToLocal and
     * localToEcef read its eccentricitySquared.
     */
    public EllipsoidParams ellipsoidParams;
    
    /** Local coordinates assigned to the observer */
    public Vector3 origin = new Vector3();
    
    /** Observer's geographic coordinates */
    public Coord3 observer = new Coord3();
    
    /** Observer's ECEF coordinates*/
    public Vector3 observerEcef = new Vector3();
    
    /** Matrix that rotates ECEF deviations to local deviations*/
    private RealMatrix ecefToLocalMatrix = null;
    
    /** Matrix that rotates local deviations to ECEF deviations*/
    private RealMatrix localToEcefMatrix = null;
    
    /** User has defined an observer and the conversion matrices are ready */
    private boolean ready = false;
    
    /**
     * Sines and cosines of the observer's latitude and longitude, plus its prime vertical radius,
     * cached by computeMatrices for the conversions.
     */
    private double sinLat;
    private double sinLon;
    private double cosLat;
    private double cosLon;
    private double primeVertical;
    
    /**
     * Result of computeLookAngles. Angles are in radians and distance is in the unit of the ECEF
     * coordinates; valid is false unless the computation finished without a NaN angle.
     */
    public static class LookAngles{
        public double azimuth;
        public double elevation;
        public double distance;
        public double convergence;
        /** unit direction to the target along the ECEF cartesian axes*/
        public double ecefDx;
        public double ecefDy;
        public double ecefDz;
        /** unit direction to the target along the local topocentric axes*/
        public double east;
        public double north;
        public double up;
        public boolean valid;
    }  

    /**
     * Selects the ellipsoid by name only; no observer is set yet and ready stays false.
     */
    public TopocentricConverter(GeodesyContext contextFactory){
        this.context = contextFactory;
        ellipsoid = context.getEllipsoids().getEllipsoid("SYSTEM.ELL.GRS1980");
        ellipsoidParams = ellipsoid.getParams();
    }
    
    /**
     * obsGeo holds latitude and longitude in radians plus height, and must not be null. A null
     * origin becomes a zero vector, and a given one is copied. Returns false with ready left false
     * when ellipsoid.fromGeodetic returns false; otherwise it builds the matrices and returns
     * true.
     */
    public boolean setObserver(Vector3 or, Coord3 obsGeo) {
        ready = false;
        origin = (or!=null? or.copy3D() : new Vector3());
        observer = obsGeo.duplicate();
        observerEcef = new Vector3();
        boolean converted = ellipsoid.fromGeodetic(observer, observerEcef);
        if(!converted) return false;
        return computeMatrices();
    }
    
    /**
     * Both matrices are orthonormal and each is the transpose of the other. The rows of
     * ecefToLocalMatrix are the east, north and up unit vectors in ECEF axes. At latitude 0 and
     * longitude 0, east is (0, 1, 0), north (0, 0, 1) and up (1, 0, 0).
     */
    private boolean computeMatrices(){
        ready = false;
        sinLat = Math.sin(observer.x);
        cosLat = Math.cos(observer.x);
        sinLon = Math.sin(observer.y);
        cosLon = Math.cos(observer.y);
        
        double[] prime = new double[1];
        ellipsoid.primeVerticalRadius(observer.x, prime);
        primeVertical = prime[0];
        
        localToEcefMatrix = new Array2DRowRealMatrix(3, 3);
        localToEcefMatrix.setEntry(0, 0, -sinLon);
        localToEcefMatrix.setEntry(0, 1, -cosLon*sinLat);
        localToEcefMatrix.setEntry(0, 2, cosLon*cosLat);
        localToEcefMatrix.setEntry(1, 0, cosLon);
        localToEcefMatrix.setEntry(1, 1, -sinLon*sinLat);
        localToEcefMatrix.setEntry(1, 2, sinLon*cosLat);
        localToEcefMatrix.setEntry(2, 0, 0);
        localToEcefMatrix.setEntry(2, 1, cosLat);
        localToEcefMatrix.setEntry(2, 2, sinLat);

        ecefToLocalMatrix = new Array2DRowRealMatrix(3, 3);
        ecefToLocalMatrix.setEntry(0, 0, -sinLon);
        ecefToLocalMatrix.setEntry(0, 1, cosLon);
        ecefToLocalMatrix.setEntry(0, 2, 0);
        ecefToLocalMatrix.setEntry(1, 0, -cosLon*sinLat);
        ecefToLocalMatrix.setEntry(1, 1, -sinLon*sinLat);
        ecefToLocalMatrix.setEntry(1, 2, cosLat);
        ecefToLocalMatrix.setEntry(2, 0, cosLon*cosLat);
        ecefToLocalMatrix.setEntry(2, 1, sinLon*cosLat);
        ecefToLocalMatrix.setEntry(2, 2, sinLat);
        
        ready = true;
        return true;
    }
    
    /**
     * Chains fromGeodetic and ecefToLocal. It returns an invalidated vector when not ready or when
     * fromGeodetic returns false.
     */
    public Vector3 geodeticToLocal(Coord3 geo){
        if(!ready) return new Vector3().invalidate3D();
        Vector3 ecef=new Vector3();
        boolean converted = ellipsoid.fromGeodetic(geo, ecef);
        if(!converted) return new Vector3().invalidate3D();
        return ecefToLocal(ecef);
    }
    
    /**
     * Subtracts the observer position, rotates the difference into east, north and up, and adds
     * origin. The observer position is rebuilt from the cached sines, cosines and prime vertical
     * radius, using the same formula as GeodeticEllipsoid.fromGeodetic. Any exception during the
     * matrix work is printed and yields an invalidated vector.
     */
    public Vector3 ecefToLocal(Vector3 ecef){
        Vector3 local = new Vector3();
        
        if(!ready) {local.invalidate3D(); return local;}
        
        try {
            double obsX = (observer.z + primeVertical)*cosLat*cosLon;
            double obsY = (observer.z + primeVertical)*cosLat*sinLon;
            double obsZ = (observer.z + primeVertical*(1 - ellipsoidParams.eccentricitySquared))*sinLat;
            
            RealVector increment = new ArrayRealVector(3);
            increment.setEntry(0,ecef.x-obsX);
            increment.setEntry(1,ecef.y-obsY);
            increment.setEntry(2,ecef.z-obsZ);
            
            RealVector rotatedIncrement = 
                ecefToLocalMatrix.operate(increment);
            
            local.x = rotatedIncrement.getEntry(0);
            local.y = rotatedIncrement.getEntry(1);
            local.z = rotatedIncrement.getEntry(2);
            
            local.x += origin.x;
            local.y += origin.y;
            local.z += origin.z;
            
        } catch(Exception ex){
            ex.printStackTrace();
            local.invalidate3D();
        }
        
        return local;
        
    }
    
    /**
     * Inverse of ecefToLocal: removes origin, rotates back with the transposed matrix and adds the
     * observer position.
     */
    public Vector3 localToEcef(Vector3 local){
        
        Vector3 ecef = new Vector3();
        if(!ready) {ecef.invalidate3D(); return ecef;}
        
        try{
            RealVector increment = new ArrayRealVector(3);
            increment.setEntry(0,local.x-origin.x);
            increment.setEntry(1,local.y-origin.y);
            increment.setEntry(2,local.z-origin.z);
            
            RealVector ecefIncrement = localToEcefMatrix.operate(increment);
            
            double obsX = (observer.z + primeVertical)*cosLat*cosLon;
            double obsY = (observer.z + primeVertical)*cosLat*sinLon;
            double obsZ = (observer.z + primeVertical*(1 - ellipsoidParams.eccentricitySquared))*sinLat;
            
            ecef.x = ecefIncrement.getEntry(0) + obsX;
            ecef.y = ecefIncrement.getEntry(1) + obsY;
            ecef.z = ecefIncrement.getEntry(2) + obsZ;
            
            // These additions cancel the obsX, obsY and obsZ added just above. The result is the
            // rotated increment plus observerEcef as computed in setObserver.
            ecef.x += observerEcef.x - obsX;
            ecef.y += observerEcef.y - obsY;
            ecef.z += observerEcef.z - obsZ;
            
        } catch(Exception ex){
            ex.printStackTrace();
            ecef.invalidate3D();
        }
        
        return ecef;
    }
    
    /**
     * Allocates a fresh result on each call; computeLookAngles fills a caller-supplied one
     * instead.
     */
    public LookAngles lookAngles(Vector3 targetLocal){
        LookAngles out = new LookAngles();
        computeLookAngles(targetLocal, out);
        return out;
    }
    
    /**
     * Converts the local target to ECEF, then takes the distance and unit direction from
     * observerEcef. Returns out with valid false when the conversion is invalid or the target
     * coincides with the observer; fields from an earlier use stay in place.
     */
    public LookAngles computeLookAngles(Vector3 targetLocal, LookAngles out){
        
        out.valid = false;
        Vector3 targetEcef = localToEcef(targetLocal);
                
        if(targetEcef.isDefined()){

            double deltaX = targetEcef.x - observerEcef.x;
            double deltaY = targetEcef.y - observerEcef.y;
            double deltaZ = targetEcef.z - observerEcef.z;
            double distance = Math.sqrt(deltaX*deltaX+deltaY*deltaY+deltaZ*deltaZ);
            if(distance==0) return out;

            out.distance = distance;
            out.ecefDy = deltaY/out.distance;
            out.ecefDz = deltaZ/out.distance;
            out.ecefDx = deltaX/out.distance;

            // rotate the ECEF direction into the local topocentric axes
            RealVector dev = new ArrayRealVector(3);
            dev.setEntry(0, out.ecefDx);
            dev.setEntry(1, out.ecefDy);
            dev.setEntry(2, out.ecefDz);

            // Rotating the unit direction keeps its length, so east, north and up are direction
            // cosines and up is the sine of the elevation.
            RealVector qDev = ecefToLocalMatrix.operate(dev);
            out.east = qDev.getEntry(0);
            out.north = qDev.getEntry(1);
            out.up = qDev.getEntry(2);

            // atan2(north, east) measures counterclockwise from east; π/2 minus it, wrapped into
            // [0, 2π), gives a clockwise bearing from north. For east = -1 and north = 0, atan2
            // gives π, π/2 - π = -π/2, and adding 2π gives 3π/2.
            if(out.east != 0.0F){
                out.azimuth = Math.atan2(out.north, out.east);
                if (out.azimuth < 0.0F) {
                    out.azimuth += (Math.PI * 2);
                }
                out.azimuth = (Math.PI * 2 / 4) - out.azimuth;
                if(out.azimuth < 0.0F) {
                    out.azimuth += (Math.PI * 2);
                }
            } else{
                // With no east component the azimuth is 0 when north is positive and π otherwise.
                // A target straight above or below therefore gets π.
                out.azimuth = (out.north > 0.0F ? 0.F : (Math.PI * 2 / 2));
            }

            // Rounding can push up slightly outside [-1, 1], where asin would return NaN.
            if (out.up > 1.0F) {
                out.up = 1.0F;
            } else if (out.up < -1.0F) {
                out.up = -1.0F;
            }

            out.elevation = Math.asin(out.up);
            Coord3 targetGeoWgs84 = new Coord3();
            // The boolean result is ignored. convergence is the SphericalMath.azimuth value from
            // the observer's latitude and longitude to the target's.
            ellipsoid.toGeodetic(targetEcef, targetGeoWgs84);
            
            out.convergence = SphericalMath.azimuth(observer.x, observer.y,
                    targetGeoWgs84.x, targetGeoWgs84.y);
            out.valid = (!Double.isNaN(out.elevation) && !Double.isNaN(out.azimuth));

        }
        
        return out;
    }
}
