package com.amazon.avod.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.avod.core.constants.ContentType;
import com.amazon.avod.util.DLog;
import com.amazon.avod.util.GeneralUtils;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.List;

/**
 * Class that holds the values of an {@link Item} that are needed for cover art.
 */
public final class CoverArtTitleModel implements Parcelable, Serializable {

    /** Primary asin (from Item) or download asin (from TitleOffers) according to {@link TitleOwnershipModel#getDownloadAsinToUse(Item)}. */
    private final String mAsin;

    /** Name of the title (if episodic, the season title). */
    private final String mTitle;

    /**
     * Never null after construction. buildFromItem sets it to "season title. episode title" for
     * episodes and to the title otherwise.
     */
    private final String mDescription;

    /** Content type of this title. */
    private final ContentType mContentType;

    /** Url of the image of this title. */
    private final String mRawImageUrl;

    /** States whether this title is adult content. */
    private final boolean mIsAdultContent;

    /** Whether the title is owned via a Prime subscription offer. */
    private final boolean mHasPrimeOwnership;

    /** ASIN retrieved from the best owned Prime offer's item ownership. */
    private final String mPrimeOfferAsin;

    /** Expiration date of the best owned Prime offer. */
    private final long mPrimeOfferEnd;

    /** Amazon Rating for an Item. */
    private final float mAmazonAverageRating;

    /** Number of people who have rated the Item on Amazon. */
    private final int mAmazonRatingsCount;

    /** IMDb ratings. */
    private final float mImdbRating;

    /** Flag to indicate whether to show an HD emblem. */
    private final boolean mShowHdEmblem;

    /** Flag to indicate whether to show an Amazon Prime emblem. */
    private final boolean mShowPrimeEmblem;

    private final boolean mHasServerSideDescription;

    private final String mRefMarker;

    /** Director of the title. */
    private List<String> mDirectors = Lists.newArrayList();

    /** Starring cast of the title. */
    private final String mStarringCast;

    /** The date release date of Item formatted in milliseconds. */
    private final long mReleaseDateMillis;

    /** Synopsis of the title. */
    private final String mSynopsis;

    /** Mpaa rating of the content. */
    private final String mMpaaRating;

    /**
     * Filled lazily by hashCode. 0 means not yet computed.
     */
    private int mHashCode;

    /**
     * Reached only through Builder. Fields are stored as given, then validateInput rejects an
     * empty ASIN or a null title, description or content type before the instance escapes.
     */
    private CoverArtTitleModel(final String asin, final String title, final String description,
                               final ContentType contentType, final String rawImageUrl, final boolean isAdultContent,
                               final boolean hasPrimeOwnership, final String primeOfferAsin, final long primeOfferEnd, final float amazonAverageRating,
                               final int amazonRatingsCount, final float imdbRating,
                               final boolean showHdEmblem, final boolean showPrimeEmblem, final boolean hasServerSideDescription,
                               final String refMarker, final List<String> directors, final String starringCast, final long releaseDateMillis,
                               final String synopsis, final String mpaaRating) {
        mAsin = asin;
        mTitle = title;
        mDescription = description;
        mContentType = contentType;
        mRawImageUrl = rawImageUrl;
        mIsAdultContent = isAdultContent;
        mHasPrimeOwnership = hasPrimeOwnership;
        mPrimeOfferAsin = primeOfferAsin;
        mPrimeOfferEnd = primeOfferEnd;
        mAmazonAverageRating = amazonAverageRating;
        mAmazonRatingsCount = amazonRatingsCount;
        mImdbRating = imdbRating;
        mShowHdEmblem = showHdEmblem;
        mShowPrimeEmblem = showPrimeEmblem;
        mHasServerSideDescription = hasServerSideDescription;
        mRefMarker = refMarker;
        mDirectors = directors;
        mStarringCast = starringCast;
        mReleaseDateMillis = releaseDateMillis;
        mSynopsis = synopsis;
        mMpaaRating = mpaaRating;

        // Runs after every field is assigned, so the checks see the final values.
        validateInput();
    }

    /** The constructor used by Parcelable. */
    private CoverArtTitleModel(final Parcel in) {
        // Reads field for field in the exact order writeToParcel writes. Any added, removed or
        // reordered field must change both methods together, or later values shift into the wrong
        // fields.
        mAsin = in.readString();
        mTitle = in.readString();
        mDescription = in.readString();
        // The content type travels as its enum name. If lookup yields null, validateInput below
        // throws.
        mContentType = ContentType.lookup(in.readString());
        mRawImageUrl = in.readString();
        // Booleans travel as 1 or 0, and any other int reads as false.
        mIsAdultContent = in.readInt() == 1 ? true : false;
        mHasPrimeOwnership = in.readInt() == 1 ? true : false;
        mPrimeOfferAsin = in.readString();
        mPrimeOfferEnd = in.readLong();
        mAmazonAverageRating = in.readFloat();
        mAmazonRatingsCount = in.readInt();
        mImdbRating = in.readFloat();
        mShowHdEmblem = in.readInt() == 1 ? true : false;
        mShowPrimeEmblem = in.readInt() == 1 ? true : false;
        mHasServerSideDescription = in.readInt() == 1 ? true : false;
        mRefMarker = in.readString();
        // readList appends into the list created by the field initializer, which has already run
        // here. The field is not final because the builder constructor replaces it instead.
        in.readList(mDirectors, null);
        mStarringCast = in.readString();
        mReleaseDateMillis = in.readLong();
        mSynopsis = in.readString();
        mMpaaRating = in.readString();

        // Parcelled data is checked like builder input, so a parcel carrying an empty ASIN fails
        // on read.
        validateInput();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** Helper method to validate input parameters. */
    private void validateInput() {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(mAsin), "Asin cannot be null or empty");
        Preconditions.checkNotNull(mTitle, "Title cannot be null");
        Preconditions.checkArgument(mDescription != null, "Description cannot be null");
        Preconditions.checkNotNull(mContentType, "ContentType cannot be null");
        Preconditions.checkArgument(mRawImageUrl == null || !mRawImageUrl.isEmpty(), "RawImageUrl cannot be an empty string");
        if (mRawImageUrl == null) {
            DLog.warnf("Unexpected null raw image URL");
        }
    }

    public String getAsin() {
        return mAsin;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public ContentType getContentType() {
        return mContentType;
    }

    public String getRawImageUrl() {
        return mRawImageUrl;
    }

    public boolean isAdultContent() {
        return mIsAdultContent;
    }

    public boolean hasPrimeOwnership() {
        return mHasPrimeOwnership;
    }

    public String getPrimeOfferAsin() {
        return mPrimeOfferAsin;
    }

    public long getPrimeOfferEnd() {
        return mPrimeOfferEnd;
    }

    public float getAmazonAverageRating() {
        return mAmazonAverageRating;
    }

    public int getAmazonRatingsCount() {
        return mAmazonRatingsCount;
    }

    public float getImdbRating() {
        return mImdbRating;
    }

    public boolean showHdEmblem() {
        return mShowHdEmblem;
    }

    public boolean showPrimeEmblem() {
        return mShowPrimeEmblem;
    }

    public boolean hasServerSideDescription() {
        return mHasServerSideDescription;
    }

    public String getRefMarker() {
        return mRefMarker;
    }

    public List<String> getDirectors() {
        return mDirectors;
    }

    public String getStarringCast() {
        return mStarringCast;
    }

    public long getReleaseDateMillis() {
        return mReleaseDateMillis;
    }

    public String getSynopsis() {
        return mSynopsis;
    }

    public String getMpaaRating() {
        return mMpaaRating;
    }

    @Override
    public boolean equals(final Object obj) {
        // Compares every field, and the directors list by its own equals. Any field added here
        // must also go into hashCode, or equal objects could hash differently.
        boolean isEqual = true;

        if (obj != this) {
            if (!(obj instanceof CoverArtTitleModel)) {
                isEqual = false;
            } else {
                final CoverArtTitleModel that = (CoverArtTitleModel) obj;
                if (!Objects.equal(that.getAsin(), this.getAsin()) ||
                    !Objects.equal(that.getRawImageUrl(), this.getRawImageUrl()) ||
                    !Objects.equal(that.getTitle(), this.getTitle()) ||
                    !Objects.equal(that.getDescription(), this.getDescription()) ||
                    !Objects.equal(that.getContentType(), this.getContentType()) ||
                    !Objects.equal(that.isAdultContent(), this.isAdultContent()) ||
                    !Objects.equal(that.hasPrimeOwnership(), this.hasPrimeOwnership()) ||
                    !Objects.equal(that.getPrimeOfferAsin(), this.getPrimeOfferAsin()) ||
                    !Objects.equal(that.getPrimeOfferEnd(), this.getPrimeOfferEnd()) ||
                    !Objects.equal(that.getAmazonAverageRating(), this.getAmazonAverageRating()) ||
                    !Objects.equal(that.getAmazonRatingsCount(), this.getAmazonRatingsCount()) ||
                    !Objects.equal(that.getImdbRating(), this.getImdbRating()) ||
                    !Objects.equal(that.showHdEmblem(), this.showHdEmblem()) ||
                    !Objects.equal(that.showPrimeEmblem(), this.showPrimeEmblem()) ||
                    !Objects.equal(that.hasServerSideDescription(), this.hasServerSideDescription()) ||
                    !Objects.equal(that.getRefMarker(), this.getRefMarker()) ||
                    !Objects.equal(that.getDirectors(), this.getDirectors()) ||
                    !Objects.equal(that.getStarringCast(), this.getStarringCast()) ||
                    !Objects.equal(that.getReleaseDateMillis(), this.getReleaseDateMillis()) ||
                    !Objects.equal(that.getSynopsis(), this.getSynopsis()) ||
                    !Objects.equal(that.getMpaaRating(), this.getMpaaRating())) {
                    isEqual = false;
                }
            }
        }

        return isEqual;
    }

    @Override
    public int hashCode() {
        // Computed once and cached. A hash that really is 0 is recomputed on every call. The cache
        // is only valid while the directors list, which is shared by reference, stays unchanged.
        if (mHashCode == 0) {
            // Uses the same fields as equals, in the same spirit.
            mHashCode = Objects.hashCode(getAsin(), getRawImageUrl(), getTitle(), getDescription(), getContentType(), isAdultContent(),
                                         hasPrimeOwnership(), getPrimeOfferAsin(), getPrimeOfferEnd(), getAmazonAverageRating(),
                                         getAmazonRatingsCount(), getImdbRating(), showHdEmblem(), showPrimeEmblem(), hasServerSideDescription(),
                                         getRefMarker(), getDirectors(), getStarringCast(), getReleaseDateMillis(), getSynopsis(), getMpaaRating());
        }

        return mHashCode;
    }

    @Override
    public String toString() {
        return String.format("CoverArtTitleModel[asin=%s, title=%s]", mAsin, mTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeString(mAsin);
        out.writeString(mTitle);
        out.writeString(mDescription);
        // name() needs a non-null content type, which validation guarantees for every built
        // instance.
        out.writeString(mContentType.name());
        out.writeString(mRawImageUrl);
        out.writeInt(mIsAdultContent ? 1 : 0);
        out.writeInt(mHasPrimeOwnership ? 1 : 0);
        out.writeString(mPrimeOfferAsin);
        out.writeLong(mPrimeOfferEnd);
        out.writeFloat(mAmazonAverageRating);
        out.writeInt(mAmazonRatingsCount);
        out.writeFloat(mImdbRating);
        out.writeInt(mShowHdEmblem ? 1 : 0);
        out.writeInt(mShowPrimeEmblem ? 1 : 0);
        out.writeInt(mHasServerSideDescription ? 1 : 0);
        out.writeString(mRefMarker);
        // Written as a list. The Parcel constructor reads it back into its initial list.
        out.writeList(mDirectors);
        out.writeString(mStarringCast);
        out.writeLong(mReleaseDateMillis);
        out.writeString(mSynopsis);
        out.writeString(mMpaaRating);
    }

    public static final Parcelable.Creator<CoverArtTitleModel> CREATOR = new Parcelable.Creator<CoverArtTitleModel>() {
        @Override
        public CoverArtTitleModel createFromParcel(final Parcel in) {
            return new CoverArtTitleModel(in);
        }

        @Override
        public CoverArtTitleModel[] newArray(final int size) {
            return new CoverArtTitleModel[size];
        }
    };

    /**
     * The builder used to construct {@link CoverArtTitleModel} objects.
     */
    public static class Builder {

        /** Asin to use for this model. */
        private String mAsin;

        /** Title of this video. */
        private String mTitle;

        /** Description of this video. */
        private String mDescription;

        /** The {@link ContentType} of the title. */
        private ContentType mContentType;

        /** Image URL of the title. */
        private String mRawImageUrl;

        /** Determines if this model has adult content or not. */
        private boolean mIsAdultContent;

        /** Indicates whether this model has Prime ownership rights attached. */
        private boolean mHasPrimeOwnership;

        /** Prime offer ASIN attached to this model. */
        private String mPrimeOfferAsin;

        /** Prime offer expiration timestamp attached to this model. */
        private long mPrimeOfferEnd;

        /** The Amazon ratings retrieved from the service call. */
        private float mAmazonAverageRating = -1F;

        /** The Amazon rating count retrieved from the service call. */
        private int mAmazonRatingsCount = -1;

        /** IMDb ratings. */
        private float mImdbRating = -1F;

        /** Flag to indicate whether to show an HD icon */
        private boolean mShowHdEmblem;

        /** Flag to indicate whether to show an Amazon Prime icon */
        private boolean mShowPrimeEmblem;

        private boolean mHasServerSideDescription;

        private String mRefMarker;

        /** Director information from the service call of this title. */
        private List<String> mDirectors;

        /** Star cast and actor information from the service call of this title. */
        private String mStarringCast;

        /** The release date of the title, measured in milliseconds. */
        private long mReleaseDateMillis;

        /** Synopsis of the title. */
        private String mSynopsis;

        /** Mpaa rating of the title. */
        private String mMpaaRating;

        /**
         * Builders come only from newBuilder.
         */
        private Builder() {}

        /**
         * Sets the ASIN for this model.
         */
        public Builder setAsin(final String asin) {
            mAsin = asin;
            return this;
        }

        /**
         * Sets the title of the title. Has to be non-null, can be empty.
         */
        public Builder setTitle(final String title) {
            mTitle = title;
            return this;
        }

        /**
         * Sets the description of the title. Has to be non-null, can be empty.
         */
        public Builder setDescription(final String description) {
            mDescription = description;
            return this;
        }

        /**
         * Sets the content type of the title.
         */
        public Builder setContentType(final ContentType contentType) {
            mContentType = contentType;
            return this;
        }

        /**
         * Sets the raw image URL of the title.
         */
        public Builder setRawImageUrl(final String rawImageUrl) {
            mRawImageUrl = rawImageUrl;
            return this;
        }

        /**
         * Sets whether this title contains adult content or not.
         */
        public Builder setIsAdultContent(final boolean isAdultContent) {
            mIsAdultContent = isAdultContent;
            return this;
        }

        /**
         * Sets whether this title has Prime ownership rights attached or not.
         */
        public Builder setHasPrimeOwnership(final boolean hasPrimeOwnership) {
            mHasPrimeOwnership = hasPrimeOwnership;
            return this;
        }

        /** Sets the Prime offer ASIN. */
        public Builder setPrimeOfferAsin(final String primeOfferAsin) {
            mPrimeOfferAsin = primeOfferAsin;
            return this;
        }

        /** Sets the Prime offer expiration timestamp. */
        public Builder setPrimeOfferEnd(final long primeOfferEnd) {
            mPrimeOfferEnd = primeOfferEnd;
            return this;
        }

        /** Sets Amazon ratings average and rating count. */
        public Builder setAmazonRatings(final float ratingsAverage, final int ratingsCount) {
            // Until this is called, average and count keep their defaults of -1.
            mAmazonAverageRating = ratingsAverage;
            mAmazonRatingsCount = ratingsCount;
            return this;
        }

        /** Dictates whether we should show an HD icon or not */
        public Builder setShowHdEmblem(final boolean hdEmblem) {
            mShowHdEmblem = hdEmblem;
            return this;
        }

        /** Dictates whether we should show an Amazon Prime icon or not */
        public Builder setShowPrimeEmblem(final boolean primeEmblem) {
            mShowPrimeEmblem = primeEmblem;
            return this;
        }

        public Builder setDirectors(final List<String> directors) {
            // Stored by reference, not copied. Later changes to this list show through the built
            // model and make its cached hash stale.
            mDirectors = directors;
            return this;
        }

        public Builder setStarringCast(final String starringCast) {
            mStarringCast = starringCast;
            return this;
        }

        public Builder setReleaseDateMillis(final long releaseDateMillis) {
            mReleaseDateMillis = releaseDateMillis;
            return this;
        }

        public Builder setSynopsis(final String synopsis) {
            mSynopsis = synopsis;
            return this;
        }

        public Builder setMpaaRating(final String mpaaRating) {
            mMpaaRating = mpaaRating;
            return this;
        }

        /**
         * Builds a {@link CoverArtTitleModel} corresponding to the values set in this builder.
         *
         * @return A new CoverArtTitleModel instance.
         */
        public CoverArtTitleModel build() {
            final CoverArtTitleModel itemModel = new CoverArtTitleModel(mAsin, mTitle, mDescription, mContentType, mRawImageUrl, mIsAdultContent,
                                                               mHasPrimeOwnership, mPrimeOfferAsin, mPrimeOfferEnd, mAmazonAverageRating,
                                                               mAmazonRatingsCount, mImdbRating, mShowHdEmblem, mShowPrimeEmblem, mHasServerSideDescription,
                                                               mRefMarker, mDirectors, mStarringCast, mReleaseDateMillis, mSynopsis, mMpaaRating);
            return itemModel;
        }

        /**
         * Builds a {@link CoverArtTitleModel} from an {@link Item} model.
         *
         * @return A new CoverArtTitleModel instance.
         */
        public CoverArtTitleModel buildFromItem(final Item currentItem) {
            // The model's ASIN may be the content download ASIN rather than the item's own ASIN.
            final String asinToUse = TitleOwnershipModel.getDownloadAsinToUse(currentItem);
            this.setAsin(asinToUse);

            // For episodes, the title is the season title and the description
            // is the season title followed by the episode title.
            final ContentType contentType = currentItem.getContentType();
            final String titleToShow;
            final String descriptionToShow;
            // Example: season title "Season 1" and episode title "Pilot" give title "Season 1" and
            // description "Season 1. Pilot".
            if (ContentType.isEpisode(contentType)) {
                titleToShow = currentItem.getSeasonTitle();
                descriptionToShow = currentItem.getSeasonTitle() + ". " + currentItem.getTitle();
            } else {
                titleToShow = currentItem.getTitle();
                descriptionToShow = currentItem.getTitle();
            }

            this.setTitle(titleToShow);
            this.setDescription(descriptionToShow);
            this.setContentType(contentType);
            this.setRawImageUrl(currentItem.getImageUrl());
            this.setIsAdultContent(currentItem.isAdultContent());

            final TitleOffer primeOffer = currentItem.getTitleOffers().getBestOwnedViaPrimeSubsOffer();
            // No best Prime offer means no Prime ownership. The offer ASIN is then null and the
            // end is -1.
            final boolean hasPrimeOwnership = primeOffer != null;
            this.setHasPrimeOwnership(hasPrimeOwnership);
            this.setPrimeOfferAsin(hasPrimeOwnership ? primeOffer.getItemOwnership().getAsin() : null);
            this.setPrimeOfferEnd(hasPrimeOwnership ? primeOffer.getOfferEnd() : -1L);

            // The stored average is the value already converted to rating-bar scale, not the raw
            // service rating.
            final float ratingAverage = GeneralUtils.convertAmazonRatingToRatingBarScale(currentItem.getAmazonRatings());
            setAmazonRatings(ratingAverage, currentItem.getAmazonRatingsCount());

            setShowHdEmblem(currentItem.showHdEmblem());
            setShowPrimeEmblem(currentItem.showPrimeEmblem());

            setDirectors(currentItem.getDirectors());
            setStarringCast(currentItem.getStarringCast());
            setReleaseDateMillis(currentItem.getReleaseDate());
            setSynopsis(currentItem.getSynopsis());
            setMpaaRating(currentItem.getMPAARating());

            // Validation runs here, so an item whose displayed title is null makes this throw.
            return build();
        }
    }
}
