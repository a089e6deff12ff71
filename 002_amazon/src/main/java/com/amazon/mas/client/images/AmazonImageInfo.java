/*
 * Gives the pixel length to request for an image type on the device that the injected
 * HardwareEvaluator reports. Screenshots always get 768. Every other type looks up a four-entry
 * table using its enum ordinal, so PREVIEW, THUMBNAIL, SIMILARITY and NOTIFICATION read positions
 * 0 to 3. The device checks run in a fixed order and the first match wins, with OTHER_IMAGE_SIZES
 * as the fallback.
 */
package com.amazon.mas.client.images;

import com.amazon.mas.client.device.hardware.HardwareEvaluator;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

public class AmazonImageInfo {
    /**
     * Entries follow AmazonImageTypeEnum order (preview, thumbnail, similarity, notification), so
     * reordering that enum changes every lookup.
     */
    private static final List<Integer> TATE_IMAGE_SIZES = Arrays.asList(425, 155, 205, 78);
    private static final List<Integer> JEM_IMAGE_SIZES = Arrays.asList(675, 172, 284, 117);
    private static final List<Integer> OTTER2_IMAGE_SIZES = Arrays.asList(365, 121, 154, 58);

    private static final List<Integer> THOR_IMAGE_SIZES = Arrays.asList(562, 198, 234, 78);
    private static final List<Integer> SOHO_IMAGE_SIZES = Arrays.asList(375, 132, 156, 58);
    private static final List<Integer> APOLLO_IMAGE_SIZES = Arrays.asList(624, 206, 312, 117);

    /**
     * The OS4 tables apply only when the API level is 19 or above.
     */
    private static final List<Integer> SOHO_OS4_IMAGE_SIZES = Arrays.asList(375, 100, 104, 32);
    private static final List<Integer> THOR_OS4_IMAGE_SIZES = Arrays.asList(562, 150, 156, 48);
    private static final List<Integer> APOLLO_OS4_IMAGE_SIZES = Arrays.asList(624, 150, 208, 48);



    private static final List<Integer> ARIEL_IMAGE_SIZES = Arrays.asList(375, 100, 104, 32);
    private static final List<Integer> ASTON_IMAGE_SIZES = Arrays.asList(375, 100, 104, 32);

    private static final List<Integer> SATURN_IMAGE_SIZES = Arrays.asList(624, 150, 208, 48);
    private static final List<Integer> KODIAK_IMAGE_SIZES = Arrays.asList(560, 130, 120, 140);

    private static final List<Integer> KINDLE_FIRE_IMAGE_SIZES = Arrays.asList(365, 121, 154, 110);

    private static final List<Integer> NAPKIN_IMAGE_SIZES = Arrays.asList(365, 121, 365, 121);

    private static final List<Integer> OTHER_IMAGE_SIZES = Arrays.asList(365, 121, 154, 110);

    private static final List<Integer> THEBES_IMAGE_SIZES  = Arrays.asList(283, 56, 56, 40);
    private static final List<Integer> MEMPHIS_IMAGE_SIZES = Arrays.asList(425, 84, 84, 60);
    private static final List<Integer> FORD_IMAGE_SIZES    = Arrays.asList(283, 56, 56, 40);

    private final HardwareEvaluator hwEval;

    @Inject
    public AmazonImageInfo(HardwareEvaluator hardwareEvaluator) {
        this.hwEval =hardwareEvaluator;
    }

    public int getImageSize(AmazonImageTypeEnum type) {
        if (type == AmazonImageTypeEnum.SCREENSHOT) {
            // Returning here matters because SCREENSHOT has ordinal 4, past the end of every
            // four-entry table, so an index lookup would throw IndexOutOfBoundsException.
            return 768; //Screenshots use the same value for all devices.
        }

        final int imageSize;
        // If more than one check would be true, the earlier branch decides. Moving a branch can
        // change the result for such devices.
        if (this.hwEval.isTate()) {
            imageSize = TATE_IMAGE_SIZES.get(type.ordinal());
        }
        else if (this.hwEval.isJem() || this.hwEval.isJemWan()) {
            imageSize = JEM_IMAGE_SIZES.get(type.ordinal());
        }
        else if (this.hwEval.isOtter2()) {
            imageSize = OTTER2_IMAGE_SIZES.get(type.ordinal());
        }
        else if (this.hwEval.isThor()) {
            // Example: a device where isThor() is true, at API level 19, asking for THUMBNAIL
            // falls through here and reads THOR_OS4_IMAGE_SIZES index 1, which is 150. Below 19 it
            // would read 198.
            if (hwEval.getApiLevel() < 19) {
                imageSize = THOR_IMAGE_SIZES.get(type.ordinal());
            }
            else {
                imageSize = THOR_OS4_IMAGE_SIZES.get(type.ordinal());
            } 
        }
        else if (this.hwEval.isApollo()) {
            if (hwEval.getApiLevel() < 19) {
                imageSize = APOLLO_IMAGE_SIZES.get(type.ordinal());
            }
            else {
                imageSize = APOLLO_OS4_IMAGE_SIZES.get(type.ordinal());
            } 
        }
        else if (this.hwEval.isSoho()) {
            if (hwEval.getApiLevel() < 19) {
                imageSize = SOHO_IMAGE_SIZES.get(type.ordinal());
            }
            else {
                imageSize = SOHO_OS4_IMAGE_SIZES.get(type.ordinal());
            } 
        }
        else if (this.hwEval.isSaturn()) {
            imageSize = SATURN_IMAGE_SIZES.get(type.ordinal());
        }
        else if (this.hwEval.isAriel()) {
            imageSize = ARIEL_IMAGE_SIZES.get(type.ordinal());
        }
        else if (this.hwEval.isAston()) {
            imageSize = ASTON_IMAGE_SIZES.get(type.ordinal());
        }
        else if (this.hwEval.isKindleFire()) {
            imageSize = KINDLE_FIRE_IMAGE_SIZES.get(type.ordinal());
        }
        else if (this.hwEval.isKodiak()) {
            imageSize = KODIAK_IMAGE_SIZES.get(type.ordinal());
        }
        else if (this.hwEval.isBueller() || this.hwEval.isMontoya() || this.hwEval.isSloane()) {
            imageSize = NAPKIN_IMAGE_SIZES.get(type.ordinal());
        }
        else if (this.hwEval.isThebes()) {
            imageSize = THEBES_IMAGE_SIZES.get(type.ordinal());
        }
        else if (this.hwEval.isMemphis()) {
            imageSize = MEMPHIS_IMAGE_SIZES.get(type.ordinal());
        }
        else if (this.hwEval.isFord()) {
            imageSize = FORD_IMAGE_SIZES.get(type.ordinal());
        }
        else {
            // Any device that none of the checks above match uses this table. Example:
            // NOTIFICATION gives 110.
            imageSize = OTHER_IMAGE_SIZES.get(type.ordinal());
        }
        return imageSize;
    }

}
