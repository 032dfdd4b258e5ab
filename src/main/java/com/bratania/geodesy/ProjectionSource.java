package com.bratania.geodesy;

/**
 * Interface that encapsulate access to external projection storage
 */
public interface ProjectionSource {
   /**
    * ProjectionFactory2 returns null when no stored record matches.
    */
   Projection2 findProjection(String vname);
   String normalizeName(String vname);
}
