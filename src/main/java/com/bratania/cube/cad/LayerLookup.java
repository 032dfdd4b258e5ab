package com.bratania.cube.cad;

public final class LayerLookup {

    /**
     * Returns the image only if its name matches. A non-matching image is deleted from cad and
     * null is returned.
     */
    public static final Image findLayer(CadDatabase cad, String layerName) {
        Image result = null;
        // Null cad gives null.
        if (cad != null) {
            Image image = (Image) cad.createEntity(5, 0);
            boolean isMatch = image.setPath(layerName, true, true);
            if (isMatch) {
                cad.storeEntity(image);
            }

            if (!isMatch) {
                cad.deleteEntity(image);
            } else {
                result = image;
            }
        }

        return result;
    }
}
