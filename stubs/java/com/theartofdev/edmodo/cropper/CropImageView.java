// Stand-in for the Android Image Cropper library's CropImageView (com.theartofdev.edmodo.cropper), which no registry serves.
package com.theartofdev.edmodo.cropper;

/**
 * Holds the crop options the callers name. The stand-in crops without an on-screen crop view, so
 * this is no View.
 */
public final class CropImageView {

    private CropImageView() {
    }

    /**
     * When to draw guide lines over the crop window. Accepted and not drawn.
     */
    public enum Guidelines {
        ON
    }

    /**
     * The outline of the cropped picture; outside an oval the result is transparent.
     */
    public enum CropShape {
        RECTANGLE, OVAL
    }
}
