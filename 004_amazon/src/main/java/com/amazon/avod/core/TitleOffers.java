package com.amazon.avod.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.avod.core.purchase.ContentOffer;
import com.amazon.avod.core.purchase.ContentOffer.Format;
import com.amazon.avod.core.purchase.ContentOffer.Type;
import com.amazon.avod.core.util.TitleOfferBetterOfferComparator;
import com.amazon.avod.core.util.TitleOfferFormatTypeComparator;
import com.amazon.avod.core.util.TitleOfferOfferTypeComparator;
import com.amazon.avod.util.DLog;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Holds every offer for one title and, once normalize() has run, the best owned offer of each
 * ownership kind plus the offers chosen for playback and download. The list is filled through
 * add(), and the derived fields are stale until normalize() runs again.
 */
public class TitleOffers implements Parcelable, Iterable<TitleOffer> {

    public static final ImmutableSet<ContentOffer.Type> BUYABLE_TYPES =
            ImmutableSet.of(Type.PURCHASE, Type.RENTAL);

    public static final ImmutableSet<ContentOffer.Format> BUYABLE_FORMATS =
            ImmutableSet.of(Format.SD, Format.HD);

    private static final TitleOfferResolver TITLE_OFFER_RESOLVER = new TitleOfferResolver();

    /**
     * Created with the object, so the Parcel constructor can read straight into it after this().
     */
    private final List<TitleOffer> mTitleOfferList = new ArrayList<>();

    private TitleOffer mBestOwnedBoughtOffer;
    private TitleOffer mBestOwnedViaSubsOffer;
    private TitleOffer mBestOwnedViaPrimeSubsOffer;
    private TitleOffer mBestOwnedViaAvodOffer;
    private TitleOffer mBestOwnedViaFvodOffer;
    // Best of the owned FVOD, AVOD, subscription and bought offers
    private TitleOffer mBestOwnedOffer;
    private TitleOffer mPlaybackOffer;
    private TitleOffer mDownloadableOffer;
    private String mDownloadASIN;
    private TitleOffer mDownloadOffer;

    /**
     *  Constructor.
     */
    public TitleOffers() { }

    /**
     * Wrapped so callers cannot remove offers through the iterator. The offers themselves stay
     * mutable, and normalize() updates their implied ownership.
     */
    public Iterator<TitleOffer> iterator() {
        return Collections.unmodifiableCollection(mTitleOfferList).iterator();
    }

    /**
     * Add TitleOffer to the list.
     */
    public void add(final TitleOffer titleOffer) {
        mTitleOfferList.add(titleOffer);
    }

    /**
     * This should be called after TitleOffers population.  The following checks/setters are only
     * valid after TitleOffers is populated.
     */
    public void normalize() {
        // Must run first: populateImpliedOwnership() reads the best owned references set here.
        populateBestOwnedOfferReferences();
        populateImpliedOwnership();
    }

    /**
     * Finds the best owned offer for each kind of ownership (AVOD, FVOD, subscription, Prime
     * subscription, bought) and the best owned offer overall, ranked by
     * TitleOfferBetterOfferComparator.
     */
    private void populateBestOwnedOfferReferences() {
        // Each best reference starts as null and is replaced only when compare() returns a
        // positive result. The comparator therefore has to accept null and rank a real offer above
        // it.
        final Comparator<TitleOffer> titleOfferComparator = new TitleOfferBetterOfferComparator();

        mBestOwnedViaAvodOffer = null;
        mBestOwnedViaSubsOffer = null;
        mBestOwnedBoughtOffer = null;

        // Playback and download choices are resolved over the whole list, including offers that
        // are not owned.
        mPlaybackOffer = TITLE_OFFER_RESOLVER.getContentPlaybackOffer(mTitleOfferList);
        mDownloadableOffer = TITLE_OFFER_RESOLVER.getContentDownloadableOffer(mTitleOfferList);

        for (TitleOffer titleOffer : mTitleOfferList) {
            if (titleOffer.isOwned()) {
                if (titleOffer.isAvod()) {
                    // The checks are exclusive and run in order: AVOD, then FVOD, then
                    // subscription. An offer matching several kinds counts only for the first;
                    // anything else counts as bought.
                    if (titleOfferComparator.compare(titleOffer, mBestOwnedViaAvodOffer) > 0) {
                        mBestOwnedViaAvodOffer = titleOffer;
                    }
                } else if (titleOffer.isFvod()) {
                    if (titleOfferComparator.compare(titleOffer, mBestOwnedViaFvodOffer) > 0) {
                        mBestOwnedViaFvodOffer = titleOffer;
                    }
                } else if (titleOffer.isSubscription()) {
                    if (titleOfferComparator.compare(titleOffer, mBestOwnedViaSubsOffer) > 0) {
                        mBestOwnedViaSubsOffer = titleOffer;
                    }
                    // A Prime subscription offer competes in both the subscription slot and the
                    // Prime slot, so the Prime best can never outrank the subscription best.
                    if (titleOffer.isPrimeSubscription()) {
                        if (titleOfferComparator.compare(titleOffer, mBestOwnedViaPrimeSubsOffer) > 0) {
                            mBestOwnedViaPrimeSubsOffer = titleOffer;
                        }
                    }
                } else {
                     if (titleOfferComparator.compare(titleOffer, mBestOwnedBoughtOffer) > 0) {
                        mBestOwnedBoughtOffer = titleOffer;
                    }
                }
            }
        }
        // Sort the best owned offers of each kind; the last one is the best overall.
        TitleOffer[] ownedOffers = {mBestOwnedViaFvodOffer, mBestOwnedViaAvodOffer, mBestOwnedViaSubsOffer, mBestOwnedBoughtOffer};
        // Any slot may still be null, so the sort also relies on the comparator ordering nulls.
        // When nothing is owned, every entry is null and mBestOwnedOffer ends up null.
        Arrays.sort(ownedOffers, titleOfferComparator);
        mBestOwnedOffer = ownedOffers[ownedOffers.length - 1];
    }

    /**
     * Marks each offer as implied owned if it is owned outright, or if the best owned offer of the
     * same kind ranks at or above it by format type. Which offers get marked when that kind has no
     * owned offer depends on how the comparator orders null.
     */
    private void populateImpliedOwnership() {
        final Comparator<TitleOffer> titleOfferFormatTypeComparator = new TitleOfferFormatTypeComparator();
        final Comparator<TitleOffer> titleOfferOfferTypeComparator = new TitleOfferOfferTypeComparator();

        for (TitleOffer titleOffer : mTitleOfferList) {

            // First mark, explicit ownership
            titleOffer.setIsImpliedOwned(titleOffer.isOwned());

            // Then mark implied ownership by looking at best owned offer
            if (titleOffer.isAvod()) {
                if (titleOfferFormatTypeComparator.compare(mBestOwnedViaAvodOffer, titleOffer) >= 0) {
                    titleOffer.setIsImpliedOwned(true);
                }
            } else if(titleOffer.isFvod()){
                if (titleOfferFormatTypeComparator.compare(mBestOwnedViaFvodOffer, titleOffer) >= 0) {
                    titleOffer.setIsImpliedOwned(true);
                }
            } else if (titleOffer.isSubscription()) {
                if (titleOfferFormatTypeComparator.compare(mBestOwnedViaSubsOffer, titleOffer) >= 0) {
                    titleOffer.setIsImpliedOwned(true);
                }
            } else {
                // Bought offers need the best owned bought offer to rank at or above them on both
                // format and offer type before ownership is implied.
                if (titleOfferFormatTypeComparator.compare(mBestOwnedBoughtOffer, titleOffer) >= 0 &&
                                titleOfferOfferTypeComparator.compare(mBestOwnedBoughtOffer, titleOffer) >= 0) {
                    titleOffer.setIsImpliedOwned(true);
                }
            }
        }
    }


    /**
     * @return      true if this TitleOffers has a valid Prime Subscription offer.
     */
    public boolean hasValidPrimeSubscriptionOffer() {
        boolean isValid = false;
        for (TitleOffer titleOffer : mTitleOfferList) {
            if (titleOffer.isPrimeSubscription()) {
                isValid = true;
                break;
            }
        }
        return isValid;
    }

    /**
     * @return      true if this TitleOffers has a valid AVOD offer.
     */
    public boolean hasValidAvodOffer() {
        boolean isValid = false;
        for (TitleOffer titleOffer : mTitleOfferList) {
            if (titleOffer.isAvod()) {
                isValid = true;
                break;
            }
        }
        return isValid;
    }

    /**
     * @return      true if this TitleOffers has a valid Subscription offer.
     */
    public boolean hasValidSubscriptionOffer() {
        boolean isValid = false;
        for (TitleOffer titleOffer : mTitleOfferList) {
            if (titleOffer.isSubscription()) {
                isValid = true;
                break;
            }
        }
        return isValid;
    }

    /**
     *@return       lowest priced offer available across all format types or null if none found.
     * Note: Will return offer for free content (price = 0).
     */
    public TitleOffer getLowestChildOffer() {
        // Defaults to every format in BUYABLE_FORMATS, which is SD and HD.
        return getLowestChildOffer(BUYABLE_FORMATS);
    }

    /**
     *@param        format        valid offer format.
     *@return       lowest priced offer of the supplied format or null if none found.
     * Note: Will return offer for free content (price = 0).
     */
    public TitleOffer getLowestChildOffer(ContentOffer.Format format) {
        return getLowestChildOffer(ImmutableSet.of(format));
    }

    /**
     *@param        formats       valid offer formats.
     *@return       lowest priced offer of the supplied formats or null if none found.
     * Note: Will return offer for free content (price = 0).
     */
    public TitleOffer getLowestChildOffer(ImmutableSet<Format> formats) {
        // A null set is rejected up front rather than failing inside the loop.
        Preconditions.checkNotNull(formats);

        // Supports tie scenario by preferring non-free.
        int lowestPrice = -1;
        TitleOffer lowestPriceTitleOffer = null;
        TitleOffer freeTitleOffer = null;
        for (final TitleOffer titleOffer : mTitleOfferList) {
            for (final Format format : formats) {
                if (format == Format.lookup(titleOffer.getFormatType())) {
                    // The highest child price is the fallback. For example, highest 999 and lowest
                    // 199 gives 199, while highest 999 and lowest 0 gives 999.
                    int price = titleOffer.getHighestChildPrice();

                    // Prefer the lowest child price when it is set.
                    if (titleOffer.getLowestChildPrice() > 0) {
                        price = titleOffer.getLowestChildPrice();
                    }

                    // Strict less-than keeps the earliest offer on a price tie. A price below zero
                    // is neither priced nor free, so it is skipped. Only the first zero-priced
                    // match is kept as the free fallback.
                    if (price > 0 && (lowestPrice < 0 || price < lowestPrice)) {
                        lowestPrice = price;
                        lowestPriceTitleOffer = titleOffer;
                    } else if (freeTitleOffer == null && price == 0) {
                        freeTitleOffer = titleOffer;
                    }
                }
            }
        }
        // A free offer is returned only when no priced offer matched.
        return (lowestPriceTitleOffer != null) ? lowestPriceTitleOffer : freeTitleOffer;
    }

    /**
     *@return       lowest priced offer from BUYABLE_TYPES & BUYABLE_FORMATS or null if none found.
     * Note: Will return offer for free content (price = 0).
     */
    public TitleOffer getLowestBuyableOffer() {
        return getLowestBuyableOffer(BUYABLE_TYPES, BUYABLE_FORMATS);
    }

    /**
     *@param        types         valid offer types.
     *@param        format        valid offer format.
     *@return       lowest priced TitleOffer of the supplied format or null if none found.
     * Note: Will return offer for free content (price = 0).
     */
    public TitleOffer getLowestBuyableOffer(ImmutableSet<Type> types, ContentOffer.Format format) {
        return getLowestBuyableOffer(types, ImmutableSet.of(format));
    }

    /**
     *@param        types         valid offer types.
     *@param        formats       valid offer formats.
     *@return       lowest priced offer of the supplied format or null if none found.
     * Note: Will return offer for free content (price = 0).
     */
    public TitleOffer getLowestBuyableOffer(ImmutableSet<Type> types, ImmutableSet<Format> formats) {
        // Both sets are required; a null set fails here.
        Preconditions.checkNotNull(types);
        Preconditions.checkNotNull(formats);

        // Supports tie scenario by preferring non-free.
        int lowestPrice = -1;
        TitleOffer lowestPriceTitleOffer = null;
        TitleOffer freeTitleOffer = null;
        for (final TitleOffer titleOffer : mTitleOfferList) {
            if (titleOffer.isBuyable()) {
                Type offerType = Type.lookup(titleOffer.getOfferType());
                if (types.contains(offerType)) {
                    Format formatType = Format.lookup(titleOffer.getFormatType());
                    if (formats.contains(formatType)) {
                        int price = titleOffer.getPrice();
                        // The first free offer found is held apart, so any other matching offer is
                        // returned ahead of it.
                        if (price == 0 && freeTitleOffer == null) {
                            freeTitleOffer = titleOffer;
                        } else if (lowestPrice < 0 || price < lowestPrice) {
                            lowestPriceTitleOffer = titleOffer;
                            lowestPrice = price;
                        }
                    }
                }
            }
        }
        // Null when no buyable offer has a listed type and format.
        return (lowestPriceTitleOffer != null) ? lowestPriceTitleOffer : freeTitleOffer;
    }

    /**
     * @return      the best owned bought offer if exists; null otherwise.
     */
    public TitleOffer getBestOwnedBoughtOffer() {
        return mBestOwnedBoughtOffer;
    }

    /**
     * @return      the best owned via subscription offer if exists; null otherwise.
     */
    public TitleOffer getBestOwnedViaSubsOffer() {
        return mBestOwnedViaSubsOffer;
    }

    /**
     * @return      the best owned via Prime subscription offer if exists; null otherwise.
     */
    public TitleOffer getBestOwnedViaPrimeSubsOffer() {
        return mBestOwnedViaPrimeSubsOffer;
    }

    /**
     * @return      the download asin if available. otherwise, it returns null.
     */
    public String getContentDownloadASIN() {
        // An explicit download ASIN takes precedence. Otherwise the ASIN comes from the download
        // offer and is null when that offer has none to give.
        final String downloadAsin;
        if (mDownloadASIN != null) {
            downloadAsin = mDownloadASIN;
        } else {
            final TitleOffer titleOffer = getContentDownloadOffer();
            downloadAsin = (titleOffer != null) ? getContentAsinIfAvailable(titleOffer) : null;
        }
        return downloadAsin;
    }

    /**
     * @return Returns download offer to use for downloading the given TitleOffers and null if offer
     *         is not available.
     */
    public TitleOffer getContentDownloadOffer() {
        // mDownloadOffer wins over the offer resolved in normalize(). Before normalize() both are
        // null unless set, so null is returned.
        final TitleOffer offerUsedForDownload;
        if (mDownloadOffer != null) {
            offerUsedForDownload = mDownloadOffer;
        } else if (null != mDownloadableOffer) {
            offerUsedForDownload = mDownloadableOffer;
        } else {
            DLog.dev("Download offer not present");
            offerUsedForDownload = null;
        }

        return offerUsedForDownload;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(final Parcel out, final int flags) {
        // The write order here must match the read order in the Parcel constructor exactly; adding
        // a field means changing both places in step.
        out.writeTypedList(mTitleOfferList);
        out.writeParcelable(mBestOwnedBoughtOffer, 0);
        out.writeParcelable(mBestOwnedViaSubsOffer, 0);
        out.writeParcelable(mBestOwnedViaPrimeSubsOffer, 0);
        out.writeParcelable(mBestOwnedViaAvodOffer, 0);
        out.writeParcelable(mBestOwnedViaFvodOffer, 0);
        out.writeParcelable(mBestOwnedOffer, 0);
        out.writeParcelable(mPlaybackOffer, 0);
        out.writeParcelable(mDownloadableOffer, 0);
        out.writeString(mDownloadASIN);
        out.writeParcelable(mDownloadOffer, 0);
    }


    public static final Parcelable.Creator<TitleOffers> CREATOR =
            new Parcelable.Creator<TitleOffers>() {
                public TitleOffers createFromParcel(final Parcel in) {
                    return new TitleOffers(in);
                }

                public TitleOffers[] newArray(final int size) {
                    return new TitleOffers[size];
                }
            };

    /**
     * Reads fields in the same order writeToParcel() wrote them. The references are restored as
     * parcelled without running normalize() again.
     */
    private TitleOffers(final Parcel in) {
        this();
        in.readTypedList(mTitleOfferList, TitleOffer.CREATOR);
        mBestOwnedBoughtOffer = in.readParcelable(TitleOffer.class.getClassLoader());
        mBestOwnedViaSubsOffer = in.readParcelable(TitleOffer.class.getClassLoader());
        mBestOwnedViaPrimeSubsOffer = in.readParcelable(TitleOffer.class.getClassLoader());
        mBestOwnedViaAvodOffer = in.readParcelable(TitleOffer.class.getClassLoader());
        mBestOwnedViaFvodOffer = in.readParcelable(TitleOffer.class.getClassLoader());
        mBestOwnedOffer = in.readParcelable(TitleOffer.class.getClassLoader());
        mPlaybackOffer = in.readParcelable(TitleOffer.class.getClassLoader());
        mDownloadableOffer = in.readParcelable(TitleOffer.class.getClassLoader());
        mDownloadASIN = in.readString();
        mDownloadOffer = in.readParcelable(TitleOffer.class.getClassLoader());
    }

    /**
     * Returns the ASIN to use for the given offer if it is implied owned and its content has an encode:
     * the item ownership ASIN if present, otherwise the offer ASIN unless it is a subscription offer.
     *
     * @param titleOffer     Valid title offer or null.
     *
     * @return               the ASIN as described above, otherwise null.
     */
    private static String getContentAsinIfAvailable(final TitleOffer titleOffer) {
        String asin = null;
        // Requires the offer to be implied owned, so it only gives an ASIN after normalize() has
        // marked ownership.
        if (titleOffer != null
                && titleOffer.getTitleFormat() != null
                && titleOffer.getTitleFormat().getContentHasEncode()
                && titleOffer.isImpliedOwned()) {

            // A subscription offer without item ownership yields null rather than its own offer
            // ASIN.
            if (titleOffer.getItemOwnership() != null) {
                // Prefer the item ownership ASIN
                asin = titleOffer.getItemOwnership().getAsin();
            } else if (!titleOffer.isSubscription()) {
                // Otherwise use the offer ASIN if not subscription
                asin = titleOffer.getAsin();
            }
        }

        return asin;
    }

    @Override
    public String toString() {
        final StringBuilder titleOffers = new StringBuilder();
        final TitleOffer bestOwnedBoughtOffer = getBestOwnedBoughtOffer();
        titleOffers.append("BestOwnedBoughtOfferAsin: ")
                .append(bestOwnedBoughtOffer != null ? bestOwnedBoughtOffer.getAsin() : null);
        titleOffers.append(", TitleOfferList: ");
        for (TitleOffer titleOffer : mTitleOfferList) {
            titleOffers.append(titleOffer.toString());
        }
        return titleOffers.toString();
    }
}
