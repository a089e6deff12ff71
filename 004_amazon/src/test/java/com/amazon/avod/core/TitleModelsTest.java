/*
 * Robolectric tests that parse two title JSON samples, an episode with SD and HD formats and a
 * season with one HD format, into Item, then check the values derived from them: ancestor titles,
 * director names, rating, image, emblems, offer ownership and the ASIN to download. The same items
 * feed CoverArtTitleModel and TitleOwnershipModel.OfferData. A third test writes Item and the
 * cover art model to a Parcel and reads them back.
 */
package com.amazon.avod.core;

import android.os.Parcel;

import com.amazon.avod.core.constants.ContentType;
import com.amazon.avod.core.constants.SubscriptionInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TitleModelsTest {
    /**
     * Episode sample: directors split by ";" and an empty ",," with a trailing space, a null
     * synopsis, season and series ancestors, a 4.35 rating, a negative watched position, an SD
     * format with a purchase and a rental, and an HD format with a cover image, an owned purchase
     * and an unowned Prime offer.
     */
    private static final String EPISODE_JSON = "{"
            + "\"titleId\":\"B0EP\",\"title\":\"Pilot\",\"contentType\":\"EPISODE\",\"number\":1,"
            + "\"director\":\"Ann Lee; Bo Chan,, Cy Diaz \",\"synopsis\":null,"
            + "\"ancestorTitles\":[{\"contentType\":\"SEASON\",\"titleId\":\"B0SE\",\"number\":2,\"title\":\"Season 2\"},"
            + "{\"contentType\":\"SERIES\",\"titleId\":\"B0SR\",\"title\":\"The Show\"}],"
            + "\"amazonRating\":{\"rating\":4.35,\"count\":12},"
            + "\"watchedPositionMillis\":{\"valueMillis\":-5},"
            + "\"restrictions\":[{\"action\":\"playback\",\"type\":\"FSK_16\",\"reason\":\"rating\"}],"
            + "\"formats\":["
            + "{\"videoFormatType\":\"SD\",\"hasEncode\":true,"
            + "\"images\":[{\"type\":\"EPISODE\",\"uri\":\"http://127.0.0.1/sd.jpg\",\"widthPx\":200,\"heightPx\":150}],"
            + "\"offers\":[{\"asin\":\"B0SDBUY\",\"offerType\":\"PURCHASE\",\"priceInCents\":799,\"buyable\":true},"
            + "{\"asin\":\"B0SDRENT\",\"offerType\":\"RENTAL\",\"priceInCents\":299,\"buyable\":true}]},"
            + "{\"videoFormatType\":\"HD\",\"hasEncode\":true,"
            + "\"images\":[{\"type\":\"COVER\",\"uri\":\"http://127.0.0.1/cover.jpg\",\"widthPx\":900,\"heightPx\":900},"
            + "{\"type\":\"EPISODE\",\"uri\":\"http://127.0.0.1/hd.jpg\",\"widthPx\":400,\"heightPx\":300}],"
            + "\"offers\":[{\"asin\":\"B0HDBUY\",\"offerType\":\"PURCHASE\",\"priceInCents\":999,\"buyable\":true,"
            + "\"ownership\":{\"asin\":\"B0HDOWN\"}},"
            + "{\"asin\":\"B0PRIME\",\"offerType\":\"SUBSCRIPTION\",\"subscriptionType\":\"PRIME\"}]}]}";

    /**
     * Season sample: one HD format with hasEncode false, an owned Prime offer ending at 1234, a
     * free purchase, and a purchase whose child prices run from 199 to 999.
     */
    private static final String SEASON_JSON = "{"
            + "\"titleId\":\"B0SE\",\"title\":\"Season 2\",\"contentType\":\"SEASON\",\"number\":2,"
            + "\"formats\":[{\"videoFormatType\":\"HD\",\"hasEncode\":false,"
            + "\"offers\":[{\"asin\":\"B0PRIME\",\"offerType\":\"SUBSCRIPTION\",\"subscriptionType\":\"PRIME\","
            + "\"offerEndMillis\":1234,\"ownership\":{\"asin\":\"B0PRIMEOWN\"}},"
            + "{\"asin\":\"B0FREE\",\"offerType\":\"PURCHASE\",\"lowestChildPriceInCents\":0,\"highestChildPriceInCents\":0},"
            + "{\"asin\":\"B0SEASON\",\"offerType\":\"PURCHASE\",\"lowestChildPriceInCents\":199,\"highestChildPriceInCents\":999}]}]}";

    /**
     * Returns the offer with the given ASIN, failing the test when none matches.
     */
    private static TitleOffer offer(final Item item, final String asin) {
        for (final TitleOffer titleOffer : item.getTitleOffers()) {
            if (asin.equals(titleOffer.getAsin())) {
                return titleOffer;
            }
        }
        throw new AssertionError("no offer " + asin);
    }

    @Test
    public void titleJsonBecomesItemWithOwnershipNormalised() throws Exception {
        final Item item = new Item(new JSONObject(EPISODE_JSON));

        assertEquals("B0EP", item.getAsin());
        assertEquals(ContentType.EPISODE, item.getContentType());
        assertEquals("Season 2", item.getSeasonTitle());
        assertEquals("The Show", item.getSeriesTitle());
        assertEquals(2, item.getSeasonNumber());
        assertEquals(1, item.getEpisodeNumber());
        // The raw director string splits on both ";" and ",", drops the empty entry between ",,"
        // and the trailing space, and leaves three names.
        assertEquals(Arrays.asList("Ann Lee", "Bo Chan", "Cy Diaz"), item.getDirectors());
        assertEquals("", item.getSynopsis());
        // A rating of 4.35 reads back as 43; the cover art model below reports it as 4.3.
        assertEquals(43, item.getAmazonRatings());
        // The larger image of the preferred type wins; the episode prefers EPISODE images.
        assertEquals("http://127.0.0.1/hd.jpg", item.getImageUrl());
        assertTrue(item.showHdEmblem());
        assertTrue(item.showPrimeEmblem());

        final TitleOffers offers = item.getTitleOffers();
        // The HD purchase is the offer that carries an ownership entry, so it is the best owned
        // bought offer; no subscription offer is owned, so that slot is null.
        assertEquals("B0HDBUY", offers.getBestOwnedBoughtOffer().getAsin());
        assertNull(offers.getBestOwnedViaSubsOffer());
        // The owned HD purchase implies the lesser SD purchase and rental, not the subscription.
        assertTrue(offer(item, "B0SDBUY").isImpliedOwned());
        assertTrue(offer(item, "B0SDRENT").isImpliedOwned());
        assertFalse(offer(item, "B0PRIME").isImpliedOwned());
        // Of the buyable offers, priced 799, 299 and 999 cents, the rental at 299 is lowest; the
        // Prime offer has no buyable flag.
        assertEquals("B0SDRENT", offers.getLowestBuyableOffer().getAsin());
        // The download ASIN is the ownership ASIN B0HDOWN, not the offer's own B0HDBUY.
        assertEquals("B0HDOWN", new AsinResolver().getDownloadAsinToUse(item));
    }

    @Test
    public void coverArtAndOwnershipModelsComeFromTheItem() throws Exception {
        final Item episode = new Item(new JSONObject(EPISODE_JSON));
        final CoverArtTitleModel coverArt = CoverArtTitleModel.newBuilder().buildFromItem(episode);
        // Cover art takes the same download ASIN, the season title as its title, season and
        // episode titles joined with ". " as its description, and -1 as the Prime end when Prime
        // is not owned.
        assertEquals("B0HDOWN", coverArt.getAsin());
        assertEquals("Season 2", coverArt.getTitle());
        assertEquals("Season 2. Pilot", coverArt.getDescription());
        assertEquals(4.3f, coverArt.getAmazonAverageRating(), 0.0001f);
        assertFalse(coverArt.hasPrimeOwnership());
        assertEquals(-1L, coverArt.getPrimeOfferEnd());

        final TitleOwnershipModel.OfferData episodeOffers = new TitleOwnershipModel.OfferData(episode);
        // OfferData takes 299 as the lowest price, which is the SD rental, PRIME_AVAILABLE for the
        // unowned Prime offer, and HD and PURCHASE as the format and offer type.
        assertEquals(299, episodeOffers.mLowestPrice);
        assertEquals(SubscriptionInfo.PRIME_AVAILABLE, episodeOffers.mSubscription);
        assertEquals("HD", episodeOffers.mFormatType);
        assertEquals("PURCHASE", episodeOffers.mOfferType);

        // A season owned through Prime: no encoded content to download, so its own ASIN is used.
        final Item season = new Item(new JSONObject(SEASON_JSON));
        final CoverArtTitleModel seasonArt = CoverArtTitleModel.newBuilder().buildFromItem(season);
        // With no episode part the description is only the season title; the owned Prime offer
        // supplies the ownership flag, its ownership ASIN B0PRIMEOWN and the end value 1234.
        assertEquals("B0SE", seasonArt.getAsin());
        assertEquals("Season 2", seasonArt.getDescription());
        assertTrue(seasonArt.hasPrimeOwnership());
        assertEquals("B0PRIMEOWN", seasonArt.getPrimeOfferAsin());
        assertEquals(1234L, seasonArt.getPrimeOfferEnd());

        final TitleOwnershipModel.OfferData seasonOffers = new TitleOwnershipModel.OfferData(season);
        // An owned Prime offer gives PRIME_ENROLLED, where the episode's unowned one gave
        // PRIME_AVAILABLE.
        assertEquals(SubscriptionInfo.PRIME_ENROLLED, seasonOffers.mSubscription);
        // The lowest child price wins over a free offer.
        assertEquals("B0SEASON", season.getTitleOffers().getLowestChildOffer().getAsin());
        // The season's OfferData has no format type, though its one format is HD with hasEncode
        // false.
        assertNull(seasonOffers.mFormatType);
    }

    @Test
    public void itemAndCoverArtSurviveAParcel() throws Exception {
        final Item item = new Item(new JSONObject(EPISODE_JSON));
        final Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // Rewinds to the start before reading; without it createFromParcel would begin after the
        // written data.
        parcel.setDataPosition(0);
        final Item copy = Item.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(item.getAsin(), copy.getAsin());
        assertEquals(item.getSeasonTitle(), copy.getSeasonTitle());
        assertEquals(item.getDirectors(), copy.getDirectors());
        assertEquals(item.getImageUrl(), copy.getImageUrl());
        // Download ASIN and implied ownership still match after the copy, so what they depend on
        // crosses the parcel.
        assertEquals("B0HDOWN", new AsinResolver().getDownloadAsinToUse(copy));
        assertTrue(offer(copy, "B0SDRENT").isImpliedOwned());

        final CoverArtTitleModel coverArt = CoverArtTitleModel.newBuilder().buildFromItem(item);
        final Parcel artParcel = Parcel.obtain();
        coverArt.writeToParcel(artParcel, 0);
        artParcel.setDataPosition(0);
        assertEquals(coverArt, CoverArtTitleModel.CREATOR.createFromParcel(artParcel));
        artParcel.recycle();
    }
}
