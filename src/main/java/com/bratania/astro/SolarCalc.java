package com.bratania.astro;

public final class SolarCalc 
{
    
    /**
     * UTC date and time used to calculate the solar position
     */
    public final static class UtcDateTime
    {
        /** UTC time zone year */
        public int year;
        /** UTC time zone month */
        public int month;
        /** UTC time zone day */
        public int day;
        /** UTC time zone hour */
        public double hour;
        /** UTC time zone minute */
        public double minute;
        /** UTC time zone second */
        public double second;
    }
    
    /** 
     * Geographical position containing the longitude and latitude in degrees, used 
     * to calculate the solar position
     */
    public final static class GeoPoint2
    {
        /** Longitude in degrees */
        public double longitude;
        /** Latitude in degrees */
        public double latitude;
    }
    
    /** 
     * Solar position containing the zenith and azimuth in degrees.
     *
     * Azimuth 0 = north
     *         90 = east 
     */
    public final static class SolarResult
    {
        /** Zenith angle in degrees */
        public double zenith;
        /** Azimuth in degrees */
        public double azimuth;
    }
    
    /** Calculate the solar position.
     *
     * @param dateTimeUtc UTC date and time
     * @param receiverPoint longitude and latitude in degrees
     * @param solarPositions output zenith and azimuth in degrees
     * @return false if there's an error.
     */
    public static boolean calculateSolarPosition(UtcDateTime dateTimeUtc, GeoPoint2 receiverPoint, SolarResult solarPositions) 
    {
        
        try {
        
            // This is the time as decimal hours. For example, 12:30:36 gives 12 + (30 + 36/60)/60
            // = 12.51.
            double dm = dateTimeUtc.hour + (dateTimeUtc.minute + dateTimeUtc.second / 60.0) / 60.0;

            // Integer division truncates toward zero, so p is -1 for January and February and 0
            // otherwise. For example, (1-14)/12 = -1 and (3-14)/12 = 0.
            long p = (dateTimeUtc.month - 14) / 12;
            // The order of the integer multiply and divide steps matters, because each truncation
            // is part of the day-number formula. For 2000-01-01, p = -1 and q = 2483334 + 336 - 51
            // = 2483619.
            long q = (dateTimeUtc.year + 4800 + p) * 1461 / 4 + (dateTimeUtc.month - 2 - p * 12) * 367 / 12 - (dateTimeUtc.year  + 4900 + p) / 100 * 3 / 4;

            double jd = q + dateTimeUtc.day - 32075;
            // jd counts days from 2000-01-01 12:00 UTC. The date above gives a day number of
            // 2483619 + 1 - 32075 = 2451545, and at dm = 12 the result is 0.
            jd = jd - 0.5 + dm / 24 - 2451545;

            double wm = 2.1429 - 0.0010394594 * jd;
            double am = 0.0172019699 * jd + 6.24006;
            double el = 0.017202791698 * jd + 4.8950630;
            el = el + 0.03341607 * Math.sin(am) + 0.00034894 * Math.sin(2 * am) - 0.0001134 - 0.0000203 * Math.sin(wm);
            double ec = 0.4090928 - 0.0000000062140 * jd + 0.0000396 * Math.cos(wm);

            //ascensione retta e declinazione sole//
            double xr = Math.cos(el);
            double yr = Math.cos(ec) * Math.sin(el);
            double zr = Math.sin(ec) * Math.sin(el);
            double rd, dl;

            rd = Math.atan2(yr, xr);
            // atan2 returns values in [-pi, pi]. This shift keeps the right ascension in [0,
            // 2*pi).
            if (rd < 0) rd = rd + 2 * Math.PI;
            dl = Math.asin(zr);

            //angolo orario e greenwich//
            double gh = 6.6974243242 + 0.0657098283 * jd + dm;
            // gh is in hours and ×15 turns it into degrees. Adding the longitude makes east
            // longitudes positive. hr is the local hour angle in radians.
            double hr = (gh * 15 + receiverPoint.longitude) * (Math.PI / 180) - rd;

            double xxee, yyne, zzun;

            //riferimento ricevitore
            double lt = receiverPoint.latitude * (Math.PI / 180);
            yyne = Math.cos(lt);
            zzun = Math.sin(lt);
            xxee = Math.cos(hr);

            double nw = -Math.sin(hr);
            double hf = Math.tan(dl) * yyne - zzun * xxee;

            // Math.acos returns NaN instead of throwing when its argument falls outside [-1, 1],
            // so the catch never sees that case.
            double ze = Math.acos(yyne * xxee * Math.cos(dl) + Math.sin(dl) * Math.sin(lt));
            double az = Math.atan2(nw, hf);

            if (az < 0)
                az = az + 2 * Math.PI;

            // correction added to the zenith angle
            double zn = Math.sin(ze) * 4.2587565907513806e-05;

            // Both outputs are in degrees. The azimuth lies in [0, 360) because of the shift
            // above.
            solarPositions.zenith = (ze + zn) * (180 / Math.PI);
            solarPositions.azimuth = az * (180 / Math.PI);

            return true;
            
        } catch (Exception e) {

            e.printStackTrace();
            
            return false;
        }

    }

}
