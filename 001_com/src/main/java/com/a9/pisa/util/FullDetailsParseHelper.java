/*
 * Turns a details lookup response into a FullDetails made of labeled detail pairs and ordered
 * description sections. Detail keys are checked in a fixed order, so this method, not the map,
 * sets the display order. The sections are the product description first, then the other editorial
 * sources in response order, then the bullet-point features last. The response must carry a
 * details map, and a product group id whenever a publisher key is present; otherwise a
 * NullPointerException is thrown.
 */
package com.a9.pisa.util;

import android.text.Html;
import android.util.Pair;

import com.a9.pisa.product.fields.EditorialReview;
import com.a9.pisa.product.fields.FullDetails;
import com.a9.pisa.search.models.FullDetailsLookupResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

public class FullDetailsParseHelper{

	public static FullDetails detailsParsing(FullDetailsLookupResponse fullDetailsResponse) throws JSONException {

			FullDetails fullDetails = new FullDetails();
			List<Pair<String, String>> detailsList = fullDetails.getDetailsList();
			HashMap<String, String> detail = fullDetailsResponse.getFullDetails();
			String productGroupId = fullDetailsResponse.getProductGroupId();

			// Only keys present in the map add a pair, so absent keys are skipped rather than
			// shown empty. A present key mapped to null still adds a pair.
			if (detail.containsKey("model"))
				detailsList.add(new Pair<String, String>("Item Model Number",
						detail.get("model")));

			if (detail.containsKey("actors")) 
				detailsList.add(new Pair<String, String>("Actors",
						detail.get("actors")));

			if (detail.containsKey("releaseDate"))
				detailsList.add(new Pair<String, String>("Release Date",
						detail.get("releaseDate")));

			// Language and subtitle values are comma lists that get normalized, for example
			// "english, FRENCH" becomes "English, French".
			if (detail.containsKey("language")) {
				detailsList.add(new Pair<String, String>("Language",
						toProperCase(detail.get("language"))));
			}

			if (detail.containsKey("subTitle")) {
				detailsList
						.add(new Pair<String, String>("Subtitles", toProperCase(detail
								.get("subTitle"))));
			}

			if (detail.containsKey("region")) {
				detailsList
						.add(new Pair<String, String>("Region", detail.get("region")));
			}

			// Uses Locale.US so the upper-casing does not depend on the device locale.
			if (detail.containsKey("rated")) {
				detailsList.add(new Pair<String, String>("Rating",
						detail.get("rated").toUpperCase(Locale.US)));
			}

			// The label depends on the product group: Publisher for books and ebooks, Label for
			// music, Studio for DVDs. Any other group drops the publisher.
			if (detail.containsKey("publisher")) {
				if (productGroupId.equals("ebooks_display_on_website") ||
						productGroupId.equals("book_display_on_website") ) {
					detailsList.add(new Pair<String, String>("Publisher",
							detail.get("publisher")));
				} 
				else if (productGroupId.equals("music_display_on_website")) {
					detailsList.add(new Pair<String, String>("Label",
							detail.get("publisher")));
				} 
				else if (productGroupId.equals("dvd_display_on_website")) {
					detailsList.add(new Pair<String, String>("Studio", detail
							.get("publisher")));
				} 
			}

			if (detail.containsKey("aspectRatio")) {
				detailsList.add(new Pair<String, String>("Aspect Ratio", detail
						.get("aspectRatio")));
			}

			if (detail.containsKey("numberOfDiscs")) {
				detailsList.add(new Pair<String, String>("Number of Discs", detail
						.get("numberOfDiscs")));
			}

			if (detail.containsKey("runtime")) {
				detailsList.add(new Pair<String, String>("Run Time", detail
						.get("runtime")));
			}

			if (detail.containsKey("readingLevel")) {
				detailsList.add(new Pair<String, String>("Reading Level", detail
						.get("readingLevel")));
			}

			if (detail.containsKey("numberOfPages")) {
				detailsList.add(new Pair<String, String>("Number of Pages", detail
						.get("numberOfPages")));
			}

			if (detail.containsKey("isbn")) {
				detailsList.add(new Pair<String, String>("ISBN-10",
						detail.get("isbn")));
			}

			if (detail.containsKey("isbn13")) {
				detailsList.add(new Pair<String, String>("ISBN-13", detail
						.get("isbn13")));
			}

			if (detail.containsKey("amazonRecommendedAge")) {
				detailsList.add(new Pair<String, String>("Our Recommended Age", detail
						.get("amazonRecommendedAge")));
			}

			if (detail.containsKey("manufacturerRecommendedAge")) {
				detailsList.add(new Pair<String, String>("Mfg Recommended Age", detail
						.get("manufacturerRecommendedAge")));
			}

			if (detail.containsKey("dimension")) {
				detailsList.add(new Pair<String, String>("Dimensions", detail
						.get("dimension")));
			}

			if (detail.containsKey("shippingWeight")) {
				detailsList.add(new Pair<String, String>("Shipping Weight", detail
						.get("shippingWeight")));
			}

			if (detail.containsKey("asin")) {
				detailsList.add(new Pair<String, String>("ASIN", detail.get("asin")));
			}
			
			// Cleared only after every key has been read. Anything else holding this same map sees
			// it empty afterwards.
			detail.clear();
			
			// A capacity of 3 is only a sizing hint, and the list grows for any number of sources.
			List<Pair<String, String>> desc = new ArrayList<Pair<String,String>>(3);
			boolean prodDescFetched = false;
			if(fullDetailsResponse.getEditorialReviews() != null ){
				for(EditorialReview editorialReview : fullDetailsResponse.getEditorialReviews().getEditorialReview()){
					StringBuilder contentBuilder = new StringBuilder();
					// There could be multiple content reported for the same source
					for(String content : editorialReview.getContent()){
						// Each content entry has its HTML stripped and is joined with blank lines.
						// The final trim drops the trailing separator.
						contentBuilder.append(Html.fromHtml(content).toString().trim() + "\n\n");
					}
					String source = editorialReview.getSource();
					Pair<String, String> descPair = new Pair<String, String>(source, contentBuilder.toString().trim());
					
					// Moves this section to the front and suppresses the fallback below. If
					// several reviews share this source, the last one ends up first.
					if(source.equals("Product Description")){
						prodDescFetched = true;
						desc.add(0, descPair);/// Add to the beginning of the list.
					}
					else{
						desc.add(descPair);
					}					
				}
			}
			// Inserts the plain description at the front only when no editorial review supplied
			// one.
			if(!prodDescFetched && fullDetailsResponse.getDescription() != null){
				String desString = fullDetailsResponse.getDescription();  
				desc.add(0, new Pair<String, String>("Product Description", Html.fromHtml(desString).toString().trim()));
			}
			// Bullets are built as HTML so that fromHtml renders each <p> as a break and the
			// numeric entity as a bullet sign. For example, ["A","B"] becomes "• A", a break, then
			// "• B".
			if(fullDetailsResponse.getBulletPointList() != null && fullDetailsResponse.getBulletPointList().size() > 0){
				StringBuilder contentBuilder = new StringBuilder();
				List<String> bulletPoints = fullDetailsResponse.getBulletPointList();
				for(int index = 0; index < bulletPoints.size(); index++){
					if(index > 0){  // Add a paragraph break before every point after the first
						contentBuilder.append("<p>");
					}
					contentBuilder.append("&#8226; " + bulletPoints.get(index));
				}
				desc.add(new Pair<String, String>("Product Features", 
						Html.fromHtml(contentBuilder.toString()).toString().trim()));
			}
			fullDetails.setDesc(desc);

			return fullDetails;
		}
	
	/**
	 * Splits on commas with any surrounding whitespace, capitalizes each item's first letter,
	 * lower-cases the rest and rejoins the items with ", ". Each item must be non-empty, because
	 * substring(0,1) throws on an empty item, such as the middle item of "a,,b".
	 */
	private static final String toProperCase(String s) {
	    String [] strings = s.split("\\s*,\\s*");
	    String newString = "";
	    for(int i = 0; i < strings.length; i++) {
		    String trimmed = strings[i];
		    newString += (i > 0 ? ", " : "") + trimmed.substring(0,1).toUpperCase(Locale.US) +
	    	     trimmed.substring(1).toLowerCase(Locale.US);
		}
	    return newString;
	}
}
