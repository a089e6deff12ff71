/*
 * Builds a title record either from a service JSON object or from an Android Parcel, and writes
 * itself back to a Parcel. The JSON constructor seeds defaults and then calls init, which reads
 * the plain fields, the rating restrictions, the ancestor season and series data, the formats with
 * their offers, the list membership and the genres, and then derives the image and the HD and
 * Prime emblem flags. The Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them, so the two must change together. Both constructors end with
 * mockAVODOwnershipIfApplicable, which may rewrite the offer set according to the shared
 * AdsConfig.
 */
package com.amazon.avod.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.avod.ads.AdsConfig;
import com.amazon.avod.ads.MockOwnedAVODTitleOffer;
import com.amazon.avod.ads.MockUnownedTitleOffer;
import com.amazon.avod.core.constants.ContentType;
import com.amazon.avod.core.constants.ImageTypePreference;
import com.amazon.avod.core.constants.RestrictionType;
import com.amazon.avod.core.parser.PreferredImageJsonParser;
import com.amazon.avod.core.parser.TitleFormatJsonParser;
import com.amazon.avod.core.util.TitleFormatBetterImageComparator;
import com.amazon.avod.util.DLog;
import com.amazon.avod.util.JSONUtils;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Item implements Parcelable {

    /**
     * Android calls this to rebuild an Item from a Parcel through the private Parcel constructor,
     * so that constructor's read order is the format this creator depends on.
     */
    public static final Creator<Item> CREATOR = new Creator<Item>() {
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    /**
     * Either a semicolon or a comma separates names, so "A; B,C" splits into three directors.
     */
    private static final Pattern DIRECTOR_DELIMITER_PATTERN = Pattern.compile(";|,");

    /**
     * Each Item takes this once; format parsing uses it to decide whether AD_SUPPORTED offers are
     * kept, and the mocking step uses it to decide whether to run.
     */
    private final AdsConfig mAdsConfig = AdsConfig.getInstance();

    /**
     * Parcels carry only the constant's ordinal, and reading looks it up in values(), so writer
     * and reader need the same constant order.
     */
    public enum WatchlistState implements Parcelable {
        In,
        NotIn,
        Adding,
        Removing;

        public static final Parcelable.Creator<WatchlistState> CREATOR = new Creator<WatchlistState>() {
            public WatchlistState createFromParcel(final Parcel in) {
                // An ordinal outside the constant range throws ArrayIndexOutOfBoundsException
                // rather than returning a default.
                return WatchlistState.values()[in.readInt()];
            }

            public WatchlistState[] newArray(final int size) {
                return new WatchlistState[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeInt(ordinal());
        }
    }

    /**
     * Holds the rating times ten, truncated to an int, so a rating of 4.35 is stored as 43.
     */
    private int mAmazonRatings;
    private int mAmazonRatingsCount;
    private String mAsin;
    private List<String> mDirectors;
    private int mEpisodeNumber;
    private String mImageUrl;
    /**
     * Width and height are only set together with mImageUrl from the preferred image; otherwise
     * they stay 0.
     */
    private int mImageWidth;
    private int mImageHeight;

    private String mIMDbDataUrl;

    private String mHeroImageUrl;

    private String mXRayUrl;

    private String mMpaaRating;

    private long mReleaseDate;

    private int mSeasonNumber;
    private String mSeasonTitle;
    private String mSeriesTitle;

    private String mStarringCast;
    private String mSynopsis;
    private String mTitle;
    private ContentType mContentType;

    private TitleFormats mTitleFormats;

    private TitleOffers mTitleOffers;
    private boolean mIsAdultContent;

    /**
     * Defaults to true, can be cleared through setOwnershipInfoValid, and is carried through the
     * parcel.
     */
    private boolean mIsOwnershipInfoValid;
    private boolean mShowHdEmblem;

    /**
     * Both restrictions stay UNKNOWN unless a restriction entry with reason "rating" names that
     * action.
     */
    private RestrictionType mPlaybackRestriction;
    private RestrictionType mPurchaseRestriction;

    private boolean mShowPrimeEmblem;
    private Subtitles mSubtitles;

    private String mStudio;
    private boolean mTrailerAvailable;
    private List<String> mGenres;
    private boolean mWatched;
    private boolean mHasWatchlistData;
    /**
     * Starts null; init always assigns either parsed metadata or the empty user list, and the
     * Parcel constructor takes whatever was written.
     */
    private UserListMetadata mUserListMetadata = null;
    private String mSeasonAsin;
    private String mSeriesAsin;
    private String mContractID;

    private boolean mWatchedComplete;
    /**
     * Resume position in milliseconds; init clamps negative values to 0.
     */
    private long mWatchedPosition;
    private int mOrderPurchased;
    private long mRuntime;

    /**
     * Only the In and NotIn states are derived here. The state itself is not written to the
     * parcel, so a rebuilt Item derives it again from the list metadata.
     */
    private WatchlistState mWatchlistState = WatchlistState.NotIn;

    /**
     * The title fields start as empty strings, so the season and series titles stay "" unless an
     * ancestor entry supplies them. Mocking runs after init because it needs the parsed ASIN and
     * offers.
     */
    public Item(final JSONObject titleObject) {
        mTitle = "";
        mSeasonTitle = "";
        mSeriesTitle = "";

        mPlaybackRestriction = RestrictionType.UNKNOWN;
        mPurchaseRestriction = RestrictionType.UNKNOWN;
        mIsOwnershipInfoValid = true;
        init(titleObject);
        mockAVODOwnershipIfApplicable();
    }

    // !!! Warning: Do not reorder the parsing line items, it will break parcelable
    private Item(final Parcel in) {
        mTitle = "";
        mSeasonTitle = "";
        mSeriesTitle = "";

        mPlaybackRestriction = RestrictionType.UNKNOWN;
        mPurchaseRestriction = RestrictionType.UNKNOWN;
        mIsOwnershipInfoValid = true;

        // Offers come first because writeToParcel writes them first; they are normalized again
        // after reading.
        mTitleOffers = in.readParcelable(TitleOffers.class.getClassLoader());
        mTitleOffers.normalize();

        // Keys and values arrive as two lists paired by index, so entry i of each forms one map
        // entry.
        mTitleFormats = new TitleFormats();
        // The format map is read back as two parallel lists: the keys, then the values.
        final List<String> titleFormatsKeys = new ArrayList<String>();
        in.readStringList(titleFormatsKeys);
        final List<TitleFormat> titleFormatsValues = new ArrayList<TitleFormat>();
        in.readTypedList(titleFormatsValues, TitleFormat.CREATOR);
        for (int i = 0; i < titleFormatsKeys.size(); i++) {
            mTitleFormats.put(titleFormatsKeys.get(i), titleFormatsValues.get(i));
        }
        final String contentTypeName = in.readString();
        mContentType = ContentType.lookup(contentTypeName);

        mTitle = in.readString();
        mSeasonTitle = in.readString();
        mSeriesTitle = in.readString();
        mAsin = in.readString();
        mSynopsis = in.readString();
        mMpaaRating = in.readString();
        mSeasonAsin = in.readString();
        mSeriesAsin = in.readString();

        mStudio = in.readString();
        mStarringCast = in.readString();
        mDirectors = Lists.newArrayList();
        in.readStringList(mDirectors);
        mGenres = Lists.newArrayList();
        in.readStringList(mGenres);
        // Booleans travel as ints, 1 for true and 0 for false.
        mTrailerAvailable = in.readInt() == 1;


        // The longs and ints from here on must keep the writer's exact sequence, because one wrong
        // read shifts every later field.
        mReleaseDate = in.readLong();
        mRuntime = in.readLong();
        mSeasonNumber = in.readInt();
        mAmazonRatings = in.readInt();
        mAmazonRatingsCount = in.readInt();
        mEpisodeNumber = in.readInt();
        mOrderPurchased = in.readInt();
        mImageUrl = in.readString();
        mImageWidth = in.readInt();
        mImageHeight = in.readInt();
        mIMDbDataUrl = in.readString();
        mHeroImageUrl = in.readString();
        mXRayUrl = in.readString();

        mSubtitles = in.readParcelable(Subtitles.class.getClassLoader());

        mIsAdultContent = in.readInt() == 1;

        mContractID = in.readString();

        mShowHdEmblem = in.readInt() == 1;
        mShowPrimeEmblem = in.readInt() == 1;

        mWatched = in.readInt() == 1;
        mWatchedComplete = in.readInt() == 1;
        mWatchedPosition = in.readLong();

        // This tests != 0 while the other flags test == 1; since the writer only writes 1 or 0,
        // the two give the same result.
        mIsOwnershipInfoValid = in.readInt() != 0;
        mHasWatchlistData = in.readInt() == 1;

        // The watchlist state is rebuilt from the metadata: In when present and not a dummy list,
        // otherwise it keeps its NotIn default.
        mUserListMetadata = in.readParcelable(UserListMetadata.class.getClassLoader());
        if ((mUserListMetadata != null) && !mUserListMetadata.isDummyList()) {
            mWatchlistState = WatchlistState.In;
        }

        // Mocking runs again on the offers read back, using this process's AdsConfig.
        mockAVODOwnershipIfApplicable();
    }

    public int getAmazonRatings() {
        return mAmazonRatings;
    }

    public int getAmazonRatingsCount() {
        return mAmazonRatingsCount;
    }

    public String getAsin() {
        return mAsin;
    }

    public List<String> getDirectors() {
        return mDirectors;
    }

    public int getEpisodeNumber() {
        return mEpisodeNumber;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    /**
     * Copies the URL and pixel size of the preferred image. When no format yields an image with a
     * URL, the fields keep their previous values.
     */
    private void parseImageUrls() {
        final ImageLink preferredImage = getPreferredImage();
        if ((preferredImage != null) && (preferredImage.mImageUrl != null)){
            mImageUrl = preferredImage.mImageUrl;
            mImageHeight = preferredImage.mImageHeightPx;
            mImageWidth = preferredImage.mImageWidthPx;
        }
    }

    /**
     * Collections.min uses the comparator, so the format that TitleFormatBetterImageComparator
     * orders first counts as best. The result is null when there are no formats or the best one
     * has no preferred image.
     */
    private ImageLink getPreferredImage() {
        ImageLink preferredImage = null;

        final List<TitleFormat> availableFormats = Lists.newArrayList(mTitleFormats.values());
        if (!availableFormats.isEmpty()) {
            // pick the title format with the best image.
            final TitleFormat bestFormat = Collections.min(availableFormats, new TitleFormatBetterImageComparator());
            if (bestFormat != null) {
                preferredImage = bestFormat.getPreferredImage();
            }
        }

        return preferredImage;
    }

    /**
     * A null input gives an immutable empty list. Otherwise the result is a new mutable list, for
     * example " A ;;B" gives [A, B], and "" gives [].
     */
    private List<String> parseDirectors(final String rawString) {
        return rawString == null
                ? Collections.<String>emptyList()
                : Lists.newArrayList(Splitter.on(DIRECTOR_DELIMITER_PATTERN)
                        .trimResults()
                        .omitEmptyStrings()
                        .split(rawString));
    }

    public String getMPAARating() {
        return mMpaaRating;
    }

    public long getReleaseDate() {
        return mReleaseDate;
    }

    public int getSeasonNumber() {
        return mSeasonNumber;
    }

    public String getSeasonTitle() {
        return mSeasonTitle;
    }

    public String getSeriesTitle() {
        return mSeriesTitle;
    }

    public String getStarringCast() {
        return mStarringCast;
    }

    public String getSynopsis() {
        return mSynopsis;
    }

    public String getTitle() {
        return mTitle;
    }

    public ContentType getContentType() {
        return mContentType;
    }

    public TitleOffers getTitleOffers() {
        return mTitleOffers;
    }

    private void init(final JSONObject titleObject) {
        JSONUtils.removeNullValuesFromJSONObject(titleObject);

        // The content type is read first because the meaning of "number" and the choice of image
        // parser for each format both depend on it.
        mContentType = ContentType.lookup(titleObject.optString("contentType"));
        mTitleOffers = new TitleOffers();
        mTitleFormats = new TitleFormats();

        mTitle = titleObject.optString("title", "");
        mAsin = titleObject.optString("titleId");
        mMpaaRating = titleObject.optString("regulatoryRating");
        mOrderPurchased = titleObject.optInt("orderPurchased");

        mWatched = titleObject.optBoolean("watched");
        mWatchedComplete = titleObject.optBoolean("watchCompleted");

        mStudio = titleObject.optString("studioOrNetwork");
        mStarringCast = titleObject.optString("starringCast");
        mDirectors = parseDirectors(titleObject.optString("director"));
        mSynopsis = titleObject.optString("synopsis");
        mTrailerAvailable = titleObject.optBoolean("trailerAvailable", false);
        mSubtitles = new Subtitles(titleObject.optJSONObject("subtitles"));
        mIsAdultContent = titleObject.optBoolean("adult", false);
        mContractID = titleObject.optString("contractID");

        // "number" is the season number for a season and the episode number for an episode; a
        // season ancestor below can still overwrite mSeasonNumber.
        if (ContentType.isSeason(mContentType)) {
            mSeasonNumber = titleObject.optInt("number");
        } else if (ContentType.isEpisode(mContentType)) {
            mEpisodeNumber = titleObject.optInt("number");
        }

        JSONObject jsonObject = titleObject.optJSONObject("runtime");

        // With no runtime object, mRuntime stays 0.
        if (jsonObject != null) {
            mRuntime = jsonObject.optLong("valueMillis");
        }

        // Get restrictions. We only care about the FSK.
        final JSONArray fskRestrictionsArray = titleObject.optJSONArray("restrictions");
        if (fskRestrictionsArray != null) {
            for (int i = 0; i < fskRestrictionsArray.length(); i++) {
                jsonObject = fskRestrictionsArray.optJSONObject(i);
                if (jsonObject != null) {
                    final String action = jsonObject.optString("action");
                    final String type = jsonObject.optString("type");
                    final String reason = jsonObject.optString("reason");

                    // An entry is used only when all three strings are non-empty; a later entry
                    // for the same action overrides an earlier one.
                    if (!Strings.isNullOrEmpty(action) && !Strings.isNullOrEmpty(type) && !Strings.isNullOrEmpty(reason)) {
                        setFSKRestriction(action, type, reason);
                    }
                }
            }
        }

        JSONObject resumePointObject = titleObject.optJSONObject("watchedPositionMillis");
        if (resumePointObject != null) {
            mWatchedPosition = resumePointObject.optLong("valueMillis");
        }
        // A negative resume point becomes 0, so callers never see a position before the start.
        if (mWatchedPosition < 0) {
            mWatchedPosition = 0;
        }

        jsonObject = titleObject.optJSONObject("releaseOrFirstAiringDate");
        if (jsonObject != null) {
            mReleaseDate = jsonObject.optLong("valueDate");
        }

        jsonObject = titleObject.optJSONObject("amazonRating");
        if (jsonObject != null) {
            // optDouble gives NaN for a missing rating, and (int) NaN is 0. A rating of 3.7
            // becomes 37, because the fraction beyond tenths is dropped.
            mAmazonRatings = (int) (jsonObject.optDouble("rating") * 10);
            mAmazonRatingsCount = jsonObject.optInt("count");
        }

        mIMDbDataUrl = titleObject.optString("imdbUrl");

        mHeroImageUrl = titleObject.optString("heroUrl");

        // hasXRay reports true exactly when this value is non-empty.
        mXRayUrl = titleObject.optString("drakeUrl");

        final JSONArray ancestorTitles = titleObject.optJSONArray("ancestorTitles");
        if (ancestorTitles != null) {
            // A season ancestor supplies the season ASIN, number and title, and a series ancestor
            // supplies the series ASIN and title; a later ancestor of the same kind overwrites an
            // earlier one.
            for (int i = 0; i < ancestorTitles.length(); i++) {
                jsonObject = ancestorTitles.optJSONObject(i);
                if (jsonObject != null) {
                    final ContentType ancestorContentType = ContentType.lookup(jsonObject.optString("contentType"));
                    if (ContentType.isSeason(ancestorContentType)) {
                        mSeasonAsin = jsonObject.optString("titleId");
                        mSeasonNumber = jsonObject.optInt("number");
                        mSeasonTitle = jsonObject.optString("title", "");
                    } else if (ContentType.isSeries(ancestorContentType)) {
                        mSeriesAsin = jsonObject.optString("titleId");
                        mSeriesTitle = jsonObject.optString("title", "");
                    }
                }
            }
        }

        // Parse each format into mTitleFormats and collect its offers into mTitleOffers.
        final JSONArray jsonArray = titleObject.optJSONArray("formats");

        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.optJSONObject(i);
                // Null entries are passed through and skipped inside processTitleFormatObject.
                processTitleFormatObject(jsonObject);
            }
            // The image is chosen only after every format is parsed; without a formats array
            // mImageUrl stays null.
            parseImageUrls();
        }

        final JSONArray listInfoArray = titleObject.optJSONArray("listInfo");

        if (listInfoArray != null) {
            // Only the first listInfo entry counts. If it is not an object, the title gets the
            // empty user list and stays NotIn.
            jsonObject = listInfoArray.optJSONObject(0);
            if (jsonObject != null) {
                mUserListMetadata = UserListMetadata.fromJSON(jsonObject);
                mWatchlistState = WatchlistState.In;
            } else {
                mUserListMetadata = UserListMetadata.getUserEmptyList();
            }
        } else {
            // Without a listInfo tag, represent this as an empty user list.
            mUserListMetadata = UserListMetadata.getUserEmptyList();
        }

        // Now that the title formats are populated, normalize the offers.
        mTitleOffers.normalize();

        // Genres
        final JSONArray genres = titleObject.optJSONArray("genres");
        // Without a genres array mGenres stays null; a non-string element is stored as an empty
        // string by optString.
        if (genres != null) {
            mGenres = new ArrayList<String>(genres.length());
            for (int i = 0; i < genres.length(); i++) {
                mGenres.add(i, genres.optString(i));
            }
        }

        // These flags must be derived after normalize, so the Prime check sees the final offers;
        // HD depends only on a format keyed "HD".
        mShowHdEmblem = mTitleFormats.get("HD") != null;
        mShowPrimeEmblem = mTitleOffers.hasValidPrimeSubscriptionOffer();
    }

    /**
     * A format that fails to parse is logged and dropped together with its offers. A later format
     * with the same format type replaces the earlier one in the map, but the earlier format's
     * offers stay in mTitleOffers.
     */
    private void processTitleFormatObject(final JSONObject titleFormatObj) {
        if (titleFormatObj == null) {
            return;
        }

        TitleFormatJsonParser formatParser = TitleFormatJsonParserProvider.forContentType(mContentType);
        TitleFormat titleFormat;
        try {
            titleFormat = formatParser.parseJsonObject(titleFormatObj);
        } catch (JSONException e) {
            DLog.warn("Could not parse title format");
            return;
        }
        mTitleFormats.put(titleFormat.getFormatType(), titleFormat);

        final JSONArray offersArray = titleFormatObj.optJSONArray("offers");
        if (offersArray != null) {
            for (int j = 0; j < offersArray.length(); j++) {
                final JSONObject offerObject = offersArray.optJSONObject(j);

                if (offerObject != null) {
                    // Each offer is built with a reference to the format it came from.
                    final TitleOffer titleOffer = new TitleOffer(titleFormat, offerObject);

                    // if AVOD is enabled we can add any offer type otherwise the offer type must not be AD_SUPPORTED
                    final boolean isAVODEnabled = mAdsConfig.isAVODEnabled();
                    if (isAVODEnabled || !"AD_SUPPORTED".equals(titleOffer.getOfferType())) {
                        mTitleOffers.add(titleOffer);
                    }
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        // If you are thinking of adding data to this method do so,
        // BUT MAKE SURE YOU CHANGE THE CORRESPONDING read methods as well and at the end.

        out.writeParcelable(mTitleOffers, 0);

        // The format map is written as two parallel lists: the keys, then the values.
        final List<String> titleFormatsKeys = new ArrayList<String>(mTitleFormats.size());
        final List<TitleFormat> titleFormatsValues = new ArrayList<TitleFormat>(mTitleFormats.size());
        // Keys and values are collected in the same iteration, so their indexes line up for the
        // reader.
        final Set<String> keys = mTitleFormats.keySet();
        for (final Iterator<String> itr = keys.iterator(); itr.hasNext(); ) {
            final String key = itr.next();
            titleFormatsKeys.add(key);
            titleFormatsValues.add(mTitleFormats.get(key));
        }
        out.writeStringList(titleFormatsKeys);
        out.writeTypedList(titleFormatsValues);
        // The enum's name is written and resolved again by ContentType.lookup on read; a null type
        // is written as null.
        out.writeString(mContentType == null ? null : mContentType.name());

        out.writeString(mTitle);
        out.writeString(mSeasonTitle);
        out.writeString(mSeriesTitle);

        out.writeString(mAsin);
        out.writeString(mSynopsis);
        out.writeString(mMpaaRating);
        out.writeString(mSeasonAsin);
        out.writeString(mSeriesAsin);

        out.writeString(mStudio);
        out.writeString(mStarringCast);
        out.writeStringList(mDirectors);
        out.writeStringList(mGenres);
        out.writeInt(mTrailerAvailable ? 1 : 0);

        out.writeLong(mReleaseDate);

        out.writeLong(mRuntime);
        out.writeInt(mSeasonNumber);
        out.writeInt(mAmazonRatings);
        out.writeInt(mAmazonRatingsCount);
        out.writeInt(mEpisodeNumber);
        out.writeInt(mOrderPurchased);
        out.writeString(mImageUrl);
        out.writeInt(mImageWidth);
        out.writeInt(mImageHeight);
        out.writeString(mIMDbDataUrl);
        out.writeString(mHeroImageUrl);
        out.writeString(mXRayUrl);

        out.writeParcelable(mSubtitles, 0);

        out.writeInt(mIsAdultContent ? 1 : 0);
        out.writeString(mContractID);

        out.writeInt(mShowHdEmblem ? 1 : 0);
        out.writeInt(mShowPrimeEmblem ? 1 : 0);

        out.writeInt(mWatched ? 1 : 0);
        out.writeInt(mWatchedComplete ? 1 : 0);
        out.writeLong(mWatchedPosition);
        out.writeInt(mIsOwnershipInfoValid ? 1 : 0);
        out.writeInt(mHasWatchlistData ? 1 : 0);

        // The list metadata is written last, matching the reader, which uses it to restore the
        // watchlist state.
        out.writeParcelable(mUserListMetadata, 0);
    }

    private void mockAVODOwnershipIfApplicable() {
        // Mocking applies only when AVOD is enabled and this ASIN is in the mock list. For
        // example, owned SD and HD PURCHASE offers plus a RENTAL give two owned AVOD mocks; the
        // purchases and the rental are replaced by unowned mocks, AD_SUPPORTED offers stay, and
        // the two AVOD mocks are added.
        final boolean mockAVODOwnership = mAdsConfig.isAVODEnabled()
                && mAdsConfig.getMockAVODASINs().contains(mAsin);

        if (mockAVODOwnership) {
            // Make a mock AVOD copy of every owned PURCHASE offer.
            final Set<TitleOffer> mockAVODOffers = new HashSet<TitleOffer>();
            for (final TitleOffer titleOffer : mTitleOffers) {
                if ("PURCHASE".equals(titleOffer.getOfferType()) && titleOffer.isOwned()) {
                    final TitleOffer mockAVODOffer = MockOwnedAVODTitleOffer.fromTitleOffer(titleOffer);
                    mockAVODOffers.add(mockAVODOffer);
                }
            }

            // If any mock was created, replace every offer other than AD_SUPPORTED by an unowned mock.
            if (mockAVODOffers.size() > 0) {
                final TitleOffers oldTitleOffers = mTitleOffers;
                mTitleOffers = new TitleOffers();

                for (final TitleOffer oldTitleOffer : oldTitleOffers) {
                    if ("AD_SUPPORTED".equals(oldTitleOffer.getOfferType())) {
                        // AD_SUPPORTED offers are kept as they are
                        mTitleOffers.add(oldTitleOffer);
                    } else {
                        mTitleOffers.add(MockUnownedTitleOffer.fromTitleOffer(oldTitleOffer));
                    }
                }
            }

            // finally we add the new AVOD mock offers
            for (final TitleOffer mockAVODOffer : mockAVODOffers) {
                mTitleOffers.add(mockAVODOffer);
            }

            // normalize the offers again after mocking
            mTitleOffers.normalize();
        }
    }

    /**
     * The value is kept in the parcel.
     */
    public void setOwnershipInfoValid(final boolean isValid) {
        mIsOwnershipInfoValid = isValid;
    }

    public void setHasWatchlistData(final boolean hasWatchlistData) {
        mHasWatchlistData = hasWatchlistData;
    }

    public boolean hasXRay() {
        return !Strings.isNullOrEmpty(mXRayUrl);
    }

    public Subtitles getSubtitles() {
        return mSubtitles;
    }

    public boolean isAdultContent() {
        return mIsAdultContent;
    }

    public boolean showHdEmblem() {
        return mShowHdEmblem;
    }

    public boolean showPrimeEmblem() {
        return mShowPrimeEmblem;
    }

    /**
     * Only reason "rating" is used; the "playback" and "purchase" actions map the type string to a
     * RestrictionType, and any other action is ignored.
     */
    private void setFSKRestriction(final String action, final String type, final String reason) {
        if (reason.equals("rating")) {
            if (action.equals("playback")) {
                mPlaybackRestriction = RestrictionType.forTypeString(type);
            } else if (action.equals("purchase")) {
                mPurchaseRestriction = RestrictionType.forTypeString(type);
            }
        }
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        // Prints the ASIN and content type separated by a space; null values print as "null".
        builder.append(mAsin).append(" ").append(mContentType);

        return builder.toString();
    }

    /**
     * Builds a new parser for each format, setting its image type preference order for the given
     * content type.
     */
    private static class TitleFormatJsonParserProvider {
        public static TitleFormatJsonParser forContentType(final ContentType contentType) {
            final PreferredImageJsonParser preferredImageParser = new PreferredImageJsonParser();
            preferredImageParser.setImageTypePreferenceOrder(ImageTypePreference.getPreferenceOrder(contentType));

            return new TitleFormatJsonParser(preferredImageParser);
        }
    }
}
