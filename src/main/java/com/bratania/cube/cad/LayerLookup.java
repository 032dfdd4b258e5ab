package com.bratania.cube.cad;

public final class LayerLookup {

    /**
     * Returns the image only if the file loads. An image that fails to load is deleted from cad and
     * null is returned.
     */
    public static final Image importImage(CadDatabase cad, String imagePath) {
        Image result = null;
        // Null cad gives null.
        if (cad != null) {
            Image image = (Image) cad.createEntity(5, 0);
            boolean loaded = image.setPath(imagePath, true, true);
            if (loaded) {
                cad.storeEntity(image);
            }

            if (!loaded) {
                cad.deleteEntity(image);
            } else {
                result = image;
            }
        }

        return result;
    }
}
