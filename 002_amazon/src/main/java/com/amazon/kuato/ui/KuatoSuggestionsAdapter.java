/*
 * Binds suggestion rows to list views and draws each row in one of four layouts chosen by its
 * format. getView inflates or reuses one combined layout, hides its four sub-views, then fills and
 * shows the one that the format calls for. Icon URLs are rewritten by styleImage and passed to the
 * image loader through view tags. The image loader must be set before any row with an icon is
 * drawn, and the matching click listener must be set before a click. addAll replaces the whole
 * contents, and getFilter matches rows by the title of their first item.
 */
package com.amazon.kuato.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.kuato.R;
import com.amazon.kuato.service.client.Item;
import com.amazon.kuato.service.client.Row;
import com.amazon.kuato.util.ImageLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class KuatoSuggestionsAdapter extends ArrayAdapter<Row> implements Filterable {
	private Context context;
	private ImageLoader imageLoader;
	private OnMiniDetailClickListener onMiniDetailClickListener;
	private OnLiteDetailClickListener onLiteDetailClickListener;

	/**
	 * context must be an Activity, because getView and updateCarouselView cast it to get a layout
	 * inflater.
	 */
	public KuatoSuggestionsAdapter(Context context, List<Row> rows) {
		super(context, R.layout.kuato_suggestions_layout, rows);
		this.context = context;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

    /**
     * Each call returns a new filter that reads the adapter's current rows.
     */
    @Override
    public Filter getFilter() {
        return new SearchFilter();
    }

    //Filter all the items we already have by title prefix.
    private class SearchFilter extends Filter {
        /**
         * Keeps rows whose first item's title starts with the prefix, ignoring case; with the
         * prefix "Ang", a title "angry" matches. Rows with no items are skipped.
         */
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            ArrayList<Row> newValues = new ArrayList<Row>();
            int count = getCount();

            String prefixCompare = prefix.toString().toLowerCase();
            String title;

            for (int i=0; i<count; i++) {
            	Row row = getItem(i);
            	if(row.getItems() != null && row.getItems().size() > 0) {
            		title = row.getItems().get(0).get("title");
            		if (title.toLowerCase().startsWith(prefixCompare)) {
            			newValues.add(row);
            		}
        		}
            }

            results.values = newValues;
            results.count = newValues.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
        	//We don't have to do anything here.
        }
    }

	/**
	 * Fills the mini detail view from the row's first item: title, developer, icon, star image and
	 * price button. It first restores the normal state, showing the button and content and
	 * clearing the status area, because a reused view may still hold a status added by
	 * addMiniDetailStatusView. The item needs an iconUrl and a numeric rating.
	 */
	private View updateMiniDetailView(final Row row, View detailView) {
		TextView titleView = (TextView) detailView.findViewById(R.id.mini_detail_title);
		TextView developerView = (TextView) detailView.findViewById(R.id.mini_detail_developer);
		View iconView = detailView.findViewById(R.id.mini_detail_icon);
		ImageView ratingsView = (ImageView) detailView.findViewById(R.id.mini_detail_ratings);
		final Button buyButton = (Button) detailView.findViewById(R.id.mini_detail_button);
		final View contentView = detailView.findViewById(R.id.mini_detail_content);
		final ViewGroup statusView = (ViewGroup) detailView.findViewById(R.id.mini_detail_status);

		buyButton.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.VISIBLE);
		statusView.setVisibility(View.GONE);
		statusView.removeAllViews();

		final Item item = row.getItems().get(0);
		titleView.setText(item.get("title"));
		developerView.setText(item.get("developer"));

		String url =  item.get("iconUrl");
		url = styleImage(url);
		// Skips reloading when the view already carries this URL in its tag, as happens when a
		// recycled view shows the same item again.
		if (!url.equals(iconView.getTag())) {
			iconView.setTag(url);
			imageLoader.add(iconView);
		}
		
		// A rating of "4.3" rounds to 4.5 and shows ratings_4h; a rounded 0 reaches the final
		// branch and shows ratings_0.
		double rating = Double.parseDouble(item.get("rating"));
		rating = Rating.rounded(rating);

		// Exact double comparison works here because Rating.rounded returns only these literal
		// half steps.
		if (rating == 5.0) ratingsView.setImageResource(R.drawable.ratings_5);
		else if (rating == 4.5) ratingsView.setImageResource(R.drawable.ratings_4h);
		else if (rating == 4.0) ratingsView.setImageResource(R.drawable.ratings_4);
		else if (rating == 3.5) ratingsView.setImageResource(R.drawable.ratings_3h);
		else if (rating == 3.0) ratingsView.setImageResource(R.drawable.ratings_3);
		else if (rating == 2.5) ratingsView.setImageResource(R.drawable.ratings_2h);
		else if (rating == 2.0) ratingsView.setImageResource(R.drawable.ratings_2);
		else if (rating == 1.5) ratingsView.setImageResource(R.drawable.ratings_1h);
		else if (rating == 1.0) ratingsView.setImageResource(R.drawable.ratings_1);
		else if (rating == 0.5) ratingsView.setImageResource(R.drawable.ratings_0h);
		else ratingsView.setImageResource(R.drawable.ratings_0);

		String price = item.get("price");
		// With no price the button is hidden; the visibility reset above shows it again the next
		// time this view is bound.
		if (price == null) {
			buyButton.setVisibility(View.GONE);
		} else {
			buyButton.setText(price);
		}

		// Listeners are set again on every bind, so a recycled view reports the item it now shows.
		buyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				onMiniDetailClickListener.onButtonClicked(item, buyButton);
			}
		});

		detailView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				onMiniDetailClickListener.onItemClicked(item, view);
			}
		});

		detailView.setVisibility(View.VISIBLE);

		return detailView;
	}

	/**
	 * Used for LITE_DETAIL rows: shows the first item's title and icon, and sends clicks to the
	 * lite detail listener.
	 */
	private View updateTinyDetailView(Row row, View detailView) {
		TextView titleView = (TextView) detailView.findViewById(R.id.tiny_detail_title);
		View iconView = detailView.findViewById(R.id.tiny_detail_icon);

		final Item item = row.getItems().get(0);
		titleView.setText(item.get("title"));

		String url =  item.get("iconUrl");
		url = styleImage(url);
		if (!url.equals(iconView.getTag())) {
			iconView.setTag(url);
			imageLoader.add(iconView);
		}

		detailView.setVisibility(View.VISIBLE);

		detailView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				onLiteDetailClickListener.onItemClicked(item, view);
			}
		});

		return detailView;
	}

	/**
	 * Shows the row heading and one inflated icon per item, in item order. Each child's tag holds
	 * its Item, and its icon's tag holds the styled URL for the loader. Unlike the detail views,
	 * every bind reloads all the icons.
	 */
	private View updateCarouselView(Row row, View carouselView) {
		TextView titleView = (TextView) carouselView.findViewById(R.id.mini_carousel_title);
		titleView.setText(row.getHeading());

		ViewGroup iconGroup = (ViewGroup) carouselView.findViewById(R.id.mini_carousel_holder);

		// Views are recycled, so icons left from an earlier row are removed before this row's are
		// added.
		iconGroup.removeAllViews();
		for (Item item : row.getItems()) {
			String url = item.get("iconUrl");
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			View child = inflater.inflate(R.layout.mini_carousel_item, iconGroup, false);
			child.setTag(item);
			View imageView = child.findViewById(R.id.mini_carousel_icon);
			iconGroup.addView(child);
			imageView.setTag(styleImage(url));
			imageLoader.add(imageView);
		}
		
		carouselView.setVisibility(View.VISIBLE);
		
		return carouselView;
	}

	/**
	 * Shows only the first item's title, so the row needs at least one item.
	 */
	private View updateDefaultView(Row row, View defaultView) {
		TextView suggestionView = (TextView) defaultView.findViewById(R.id.default_title);
		suggestionView.setText(row.getItems().get(0).get("title"));
		defaultView.setVisibility(View.VISIBLE);
		return defaultView;
	}

	/**
	 * Reuses convertView when one is given and otherwise inflates the combined layout. For
	 * example, a LITE_DETAIL row leaves only tiny_detail visible. Every format not named below,
	 * DEFAULT included, uses the default view.
	 */
	public View getView (int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			rowView = inflater.inflate(R.layout.kuato_suggestions_layout,parent,false);
		}

		Row row = getItem(position);
		View defaultView = rowView.findViewById(R.id.default_detail);
		View tinyDetailView = rowView.findViewById(R.id.tiny_detail);
		View miniDetailView = rowView.findViewById(R.id.mini_detail);
		View carouselView = rowView.findViewById(R.id.mini_carousel);

		//Hide all the detail views. We'll show only the one we need
		//Otherwise in certain places like where a there is only a 
		//line item, we end up with all other views clutting the screen/
		defaultView.setVisibility(View.GONE);
		tinyDetailView.setVisibility(View.GONE);
		miniDetailView.setVisibility(View.GONE);
		carouselView.setVisibility(View.GONE);

		if (row.getFormat() == Row.Format.CAROUSEL) {
			updateCarouselView(row, carouselView);
		} else if (row.getFormat() == Row.Format.MINI_DETAIL) {
			updateMiniDetailView(row, miniDetailView);
		} else if (row.getFormat() == Row.Format.LITE_DETAIL) {
			updateTinyDetailView(row, tinyDetailView);
		} else {
			updateDefaultView(row, defaultView);
		}
		return rowView;
	}

	/**
	 * Puts a mini detail view into its status state by hiding the content and buy button and
	 * appending newView to the status area. The next bind of that view through
	 * updateMiniDetailView clears the status and restores the normal state.
	 */
	public void addMiniDetailStatusView(View miniDetailView, View newView) {
		ViewGroup statusView = (ViewGroup) miniDetailView.findViewById(R.id.mini_detail_status);
		View contentView = miniDetailView.findViewById(R.id.mini_detail_content);
		View button = miniDetailView.findViewById(R.id.mini_detail_button);

		contentView.setVisibility(View.GONE);
		
		button.setVisibility(View.GONE);
		statusView.setVisibility(View.VISIBLE);
		statusView.addView(newView);
	}

	/**
	 * Replaces the current rows with the collection; a null collection leaves the adapter as it
	 * is. Notification is switched off during the clear and the adds so that observers are not
	 * told once per row. Turning it back on does not notify, so the caller must call
	 * notifyDataSetChanged, as KuatoTextChangeListener does.
	 */
	public void addAll(Collection<? extends Row> collection) {
		if (collection != null) {
			setNotifyOnChange(false);
			clear();
			for (Row r : collection) {
				add(r);
			}
			setNotifyOnChange(true);
		}
	}

	public void setOnMiniDetailClickListener(OnMiniDetailClickListener listener){
		onMiniDetailClickListener = listener;
	}

	public void setOnLiteDetailClickListener(OnLiteDetailClickListener listener){
		onLiteDetailClickListener = listener;
	}

	/**
	 * When "images-amazon" occurs in the URL past index 0, inserts a style suffix before the last
	 * dot; a URL ending in pic.png then ends in picBG23,23,23,23_FMJPG_.png. Other URLs are
	 * returned unchanged. The URL must not be null.
	 */
	public String styleImage(String url) {
		if (url.indexOf("images-amazon") > 0) {
			String extension = url.substring(url.lastIndexOf("."));
			url = url.substring(0,url.lastIndexOf("."));
			url += "BG23,23,23,23_FMJPG_" + extension;
		}
		return url;
	}
}
