package com.amazon.mas.client.images;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.util.StringUtils;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.EnumSet;

import javax.inject.Inject;

/**
 * A class used to build image URIs that might undergo transforms from the service.
 *
 * Assumes the original URI has a path of the following format:
 * /<some image>.<extension>
 *
 */
@SuppressWarnings("PMD.UseSingleton")
public final class AmazonImageBuilder {
    /**
     * Single-use builder: codes append to one path, and after toURI succeeds the URI is cached and
     * any further code throws URIAlreadyBuiltException.
     */
    private static final Logger LOG = Logger.getLogger(AmazonImageBuilder.class);

    private final URI baseURI;
    private final StringBuilder pathBuilder;
    private final String existingStyles;
    private final String extension;
    private final EnumSet<Codes> usedCodes;

    /**
     * Package-private and non-final so the generated inject adapter in this package can assign it
     * during construction.
     */
    @Inject
    AmazonImageInfo amazonImageInfo;

    @Inject
    ImageFormatPolicy formatPolicy;

    /**
     * Cached result of toURI. While it is non-null, addCode throws, so the path cannot change once
     * the URI is built.
     */
    private URI result;

    private AmazonImageBuilder(final URI uri, final String basePath, final String ext) {
        baseURI = uri;

        extension = ext;

        //inject AmazonImageInfo and ImageFormatPolicy
        DaggerAndroid.inject(this);

        // The capacity is only a starting size; the builder grows if the codes add more.
        pathBuilder = new StringBuilder(basePath.length() + 10 + ext.length());

        final String pathPlain;
        // Only a dot after the last slash counts as a style section, so a dot in a directory name
        // stays in place. Example: basePath "/images/I/41abc._SL160_" gives pathPlain
        // "/images/I/41abc" and existingStyles "_SL160_".
        if (basePath.lastIndexOf(".") > basePath.lastIndexOf("/")) {
            final int extensionStartIndex = basePath.lastIndexOf(".");
            pathPlain = basePath.substring(0, extensionStartIndex);
            existingStyles = basePath.substring(extensionStartIndex + 1, basePath.length());
        } else {
            pathPlain = basePath;
            existingStyles = null;
        }
        // existingStyles is only logged below; the old codes are not carried into the new path.
        pathBuilder.append(pathPlain);

        // A path already ending in '_' takes codes directly. Otherwise "._" opens the code
        // section, giving "/images/I/41abc._".
        if (!pathPlain.endsWith("_")) {
            pathBuilder.append("._");
        }
        LOG.v("pathBuilder=" + pathBuilder);
        LOG.v("existingStyles=" + existingStyles);
        LOG.v("extension=" + extension);
        usedCodes = EnumSet.noneOf(Codes.class);
    }

    /**
     * Constructs a specialized URI builder.
     * @param uri The uri to build the new URI
     * @return a new builder to build a URI
     */
    public static AmazonImageBuilder ofURI(final URI uri) {
        final String uriPath = uri.getPath();
        // The path must contain a '.'. With none, lastIndexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException. ext keeps its leading dot, e.g. ".png".
        final int extensionStartIndex = uriPath.lastIndexOf('.');
        final String basePath = uriPath.substring(0, extensionStartIndex);
        final String ext = uriPath.substring(extensionStartIndex);
        return new AmazonImageBuilder(uri, basePath, ext);
    }

    /**
     * Constructs a specialized URI builder.
     * @param uri The uri to build the new URI
     * @return a new builder to build a URI
     * @throws URISyntaxException
     */
    public static AmazonImageBuilder ofURIString(final String uri) throws URISyntaxException {
        return ofURI(new URI(uri));
    }

    /**
     * @return This builder's result as a URI.
     */
    public URI toURI() {
        final String path = pathBuilder.toString() + extension;
        URI result;

        try {
            // Later calls return the cached URI. A failed build returns null and leaves result
            // null, so the next call tries again.
            if (this.result != null) {
                result = this.result;
            }
            else {
                // Scheme, authority, query and fragment come from the original URI; only the path
                // is replaced.
                this.result = new URI(
                    baseURI.getScheme(),
                    baseURI.getUserInfo(),
                    baseURI.getHost(),
                    baseURI.getPort(),
                    path,
                    baseURI.getQuery(),
                    baseURI.getFragment());

                result = this.result;
            }
        }
        catch (final URISyntaxException e) {
            LOG.e("Could not create URI with path: " + path, e);
            result = null;
        }

        return result;
    }

    /**
     * Adds a code to ensure the format of the image is preserved.
     * @return a builder that will create a result URI when built. This URI will
     *         preserve the image format.
     */
    public AmazonImageBuilder preserveAlpha() {
        return preserveAlpha(extension);
    }

    /**
     * Adds a code to ensure the format of the image is preserved.
     * @param ext The new extension for extension override.
     * @return a builder that will create a result URI when built. This URI will
     *         preserve the image format.
     */
    private AmazonImageBuilder preserveAlpha(final String ext) {
        addCode(Codes.PRESERVE_ALPHA);
        // ext carries a leading dot, so ".png" becomes "FMpng_". PRESERVE_ALPHA is not unique, so
        // this may be appended more than once.
        pathBuilder.append("FM").append(ext.substring(1)).append("_");
        return this;
    }

    /**
     * Ensure the image format is {@code extOverride}, or the original one if it is empty.
     * @return a builder that will create the result URI when built. This URI will
     *         return the image with {@code extOverride} format.
     */
    public AmazonImageBuilder extensionOverride(final String extOverride) {
        // extOverride is expected with a leading dot, as ImageFormat.toString gives it. A null or
        // empty value falls back to the original extension.
        return StringUtils.isEmpty(extOverride) ? preserveAlpha() : preserveAlpha(extOverride);
    }

    /**
     * @return a builder that will create an URI when build. This URI, when
     *         requested, will return a picture that is scaled to a given
     *         maximum length.
     *
     * @param lengthInPixels
     *            The maximum of height and width, whatever dimension is longer.
     */
    public AmazonImageBuilder scaleToLongest(final int lengthInPixels) {
        addCode(Codes.SCALED);
        pathBuilder.append("SL").append(lengthInPixels).append("_");
        return this;
    }

    /**
     * May upscale the image as well as scale. Same parameters as {@link #scaleToLongest}
     */
    public AmazonImageBuilder upscaleToLongest(final int lengthInPixels) {
        // Shares the SCALED code with scaleToLongest, so only one of the two can be used per
        // builder.
        addCode(Codes.SCALED);
        pathBuilder.append("UL").append(lengthInPixels).append("_");
        return this;
    }

    /**
     * @return an builder that will create a URI when build. This URI, when
     *         requested, will return a picture that has a solid background with the given
     *         red, green and blue values.
     */
    public AmazonImageBuilder setBackgroundColor(final int r, final int g, final int b) {
        addCode(Codes.BGCOLOR);
        pathBuilder.append("BG").append(r).append(",").append(g).append(",").append(b).append("_");
        return this;
    }

    /**
     * Use FMJPG codes.
     */
    public AmazonImageBuilder setFMJPG() {
        addCode(Codes.FMJPG);
        pathBuilder.append("FMJPG_");
        return this;
    }

// ---------------------------------------------------------- IMAGE CODES UTILS

    private enum Codes {
        PRESERVE_ALPHA(false, "FM"),
        /**
         * All scaling prefixes share one code, so any two scaling calls conflict.
         */
        SCALED(true, "SX", "SY", "SL", "SS", "SR", "UL"),
        BGCOLOR(true, "BG"),
        FMJPG(true, "FMJPG"),
        SCALE_WITHOUT_BACKGROUND(false, "RI");

        private boolean unique;

        /**
         * The prefixes are not stored; only the unique flag affects behavior.
         */
        Codes(final boolean unique, final String...strings) {
            this.unique = unique;
        }

        boolean unique() {
            return unique;
        }
    }

    private void addCode(final Codes code) {
        if (result != null) {
            throw new URIAlreadyBuiltException(code.toString());
        }
        else {
            // Unique codes may be added once. Non-unique ones, such as PRESERVE_ALPHA, may be
            // added any number of times.
            if (code.unique() && usedCodes.contains(code)) {
                throw new CodeAlreadyAddedException(code.toString());
            }

            // add the code to the tracking set, so later additions can be checked
            // against what's already been added to the URI.
            usedCodes.add(code);
        }
    }

    private void addImageFormatTag(final AmazonImageTypeEnum imageType) throws MalformedURLException {
        if (needToAddPkmzTag(imageType)) {
            // result is cleared so the format code can still be added after an earlier toURI call.
            result = null;
            extensionOverride(ImageFormat.PKMZ.toString());
        }
        else if (ImageFormat.GIF.toString().equals(extension.toLowerCase())) {
            // toURI caches a result here, so it is cleared on the next line. Otherwise the
            // following addCode would throw URIAlreadyBuiltException.
            final String displayImageUri = StringUtils.sha256(toURI().toURL().toString());
            result = null;
            LOG.i("gif image URL encountered: " + displayImageUri + "; overriding extension with FMpng");
            extensionOverride(ImageFormat.PNG.toString());
        }
        else {
            preserveAlpha();
        }
    }

    private boolean needToAddPkmzTag(final AmazonImageTypeEnum imageType) {
        // BasicImageFormatPolicy does not list PKMZ, so under that policy this is always false.
        return formatPolicy.isImageFormatSupported(ImageFormat.PKMZ)
            && (AmazonImageTypeEnum.PREVIEW == imageType || AmazonImageTypeEnum.THUMBNAIL == imageType);
    }


    /**
     * Adds the format code, then the size code. Example: a ".png" thumbnail on a device using
     * OTHER_IMAGE_SIZES gives "/images/I/41abc._FMpng_UL121_.png". A second call on the same
     * builder throws, because the URI is cached or SCALED is already added.
     */
    public URL processImageUrl(final AmazonImageTypeEnum imageType) throws MalformedURLException {
        final int imageSize = getAmazonImageInfo().getImageSize(imageType);
        addImageFormatTag(imageType);
        return upscaleToLongest(imageSize).toURI().toURL();
    }


    private AmazonImageInfo getAmazonImageInfo() {
        return this.amazonImageInfo;
    }
}
