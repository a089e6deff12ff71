/*
 * Turns a parsed typed-view container into Android views and groups them by the parent ViewGroup
 * that should hold them. The public build chooses a layout by container name: navbar images and
 * texts go to the image and text anchors inside layoutView, while flyout blocks are either queued
 * for a FreshSubnavView or added straight to layoutView. Private build overloads dispatch by block
 * type: sections inflate a list of clickable items, each item wraps a styled text, and texts
 * become TextViews whose spans come from applyAttributes and applyAttributeProperties. The map
 * field persists across calls, so one builder accumulates children from every container it builds.
 */
package com.amazon.mShop.fresh.subnav;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.mShop.fresh.R;
import com.amazon.mShop.navigation.AppNavigator;
import com.amazon.mShop.util.Maps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class builds the views of a {@link TVBlockContainer} object and maps them to their parent {@link android.view.ViewGroup}
 */
public class TVBlockBuilder {

    /**
     * Base text size passed to setTextSize, in scaled pixels; size attributes are made relative to
     * it, so a value of 24 becomes a 24/18 ≈ 1.33 relative span.
     */
    private static final int DEFAULT_TEXT_SIZE = 18;
    /**
     * Top padding in pixels given to text blocks in a flyout, so each header sits apart from the
     * block above it.
     */
    private static final int SECTION_TEXT_PADDING_TOP = 20;

    public final static int IMG_BLOCK_ID = 2;
    public final static String IMG_BLOCK_TAG = "Image_Display";
    public final static int TEXT_BLOCK_ID = 1;
    public final static String TEXT_BLOCK_TAG = "Name_Display";


    /**
     * Result map returned by build; it is created once per builder and never cleared, so a second
     * build call returns the same map with the new views added to the old ones.
     */
    private HashMap<ViewGroup, List<View>> map = new HashMap<>();

    /**
     * Tranforms a {@link TVBlockContainer} object into views mapped to the {@link android.view.ViewGroup} they belong to
     * @param tvBlockContainer
     * @return The map of parent {@link android.view.ViewGroup} to child views built from the {@link TVBlockContainer}, or null if the container is null
     */
    public HashMap<ViewGroup, List<View>> build(TVBlockContainer tvBlockContainer, Context context, ViewGroup layoutView, FreshSubNavFlyOut flyOut) {

        if (tvBlockContainer == null) {
            return null;
        }

        List<TVBlock> tvBlocks = tvBlockContainer.getValue();

        // Navbar blocks are split by type: images go under R.id.imageAnchor and texts under
        // R.id.textAnchor, while sections and other types are ignored here. A container name other
        // than the three handled leaves the map untouched.
        if ("navbar".equals(tvBlockContainer.getName())) {
            for (TVBlock tvBlock : tvBlocks) {
                if (tvBlock instanceof TVBlockImage) {
                    TVBlockImage tvBlockImage = (TVBlockImage) tvBlock;
                    View view = build(tvBlockImage, context);
                    if (view != null) {
                        ViewGroup anchorView = (ViewGroup) layoutView.findViewById(R.id.imageAnchor);
                        addToMap(anchorView, view, map);
                    }
                } else if (tvBlock instanceof TVBlockText) {
                    // The cast still resolves to the TVBlock dispatch overload, because no
                    // three-argument overload takes a TVBlockText; the call ends in the text
                    // builder.
                    View view = build((TVBlockText) tvBlock, context, flyOut);
                    if (view != null) {
                        ViewGroup anchorView = (ViewGroup) layoutView.findViewById(R.id.textAnchor);
                        addToMap(anchorView, view, map);
                    }
                }
            }
        } else if ("left-flyout".equals(tvBlockContainer.getName()) || "right-flyout".equals(tvBlockContainer.getName())) {
            for (TVBlock block : tvBlocks) {
                View view = build(block, context, flyOut);
                if (view != null) {
                    if (block instanceof TVBlockText) {
                        // Padding is set before the view is placed, and it replaces whatever
                        // padding the TextView had.
                        view.setPadding(0, SECTION_TEXT_PADDING_TOP, 0, 0);
                    }
                    // Only a FreshSubnavView parent defers attachment to the map; any other layout
                    // gets the view attached at once, so the returned map may lack these views.
                    if (layoutView instanceof FreshSubnavView) {
                        addToMap(layoutView, view, map);
                    } else {
                        layoutView.addView(view);
                    }
                }
            }
        }

        return map;

    }

    /**
     * Appends child to the list kept for parent, creating the list on first use; when the key
     * already exists, the put stores the same list again. Children keep the order in which their
     * blocks appear in the container.
     */
    private void addToMap(ViewGroup parent, View child, HashMap<ViewGroup, List<View>> map) {
        List<View> list;
        if (map.containsKey(parent)) {
            list = map.get(parent);
            list.add(child);
        } else {
            list = new ArrayList<>();
            list.add(child);
        }
        map.put(parent, list);
    }

    /**
     * Dispatches on the runtime block type; an unrecognised subtype returns null, which callers
     * skip.
     */
    private View build(TVBlock tvBlock, Context context, FreshSubNavFlyOut flyOut) {
        View view = null;
        if (tvBlock instanceof TVBlockText) {
            view = build((TVBlockText) tvBlock, context);
        } else if (tvBlock instanceof TVBlockSection) {
            view = build((TVBlockSection) tvBlock, context, flyOut);
        } else if (tvBlock instanceof TVBlockImage) {
            view = build((TVBlockImage) tvBlock, context);
        }
        return view;
    }


    /**
     * Tranforms a {@link TVBlockSection} object into a {@link android.view.ViewGroup}
     * @param tvBlockSection
     * @return A {@link android.view.ViewGroup} object created from the {@link TVBlockSection}
     */
    private View build(TVBlockSection tvBlockSection, Context context, FreshSubNavFlyOut flyOut) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.fresh_subnav_section, null);
        ViewGroup listAnchor = (ViewGroup) view.findViewById(R.id.menuList);

        List<TVItem> list = tvBlockSection.getValue();
        for (int i = 0; i < list.size(); i++) {
            boolean shouldHaveBorder = true;
            // Every item except the last uses the bordered layout: with three items, indices 0 and
            // 1 get a border and index 2 does not. An empty list yields a section with an empty
            // menu list.
            if (i == list.size() - 1) { //Last item
                shouldHaveBorder = false;

            }
            View v = build(list.get(i), context, flyOut, shouldHaveBorder);
            listAnchor.addView(v);
        }
        return view;
    }


    /**
     * Tranforms a {@link TVItem} object into a {@link android.view.ViewGroup}
     * @param item
     * @param shouldHaveBorder
     * @return A {@link android.view.ViewGroup} object created from the {@link TVItem}
     */
    private View build(final TVItem item, final Context context, final FreshSubNavFlyOut flyOut, boolean shouldHaveBorder) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        if (shouldHaveBorder) {
            view = inflater.inflate(R.layout.fresh_subnav_section_item, null);
        } else {
            view = inflater.inflate(R.layout.fresh_subnav_section_item_no_border, null);
        }

        // A null item leaves the inflated row empty and without a click listener.
        if (item != null) {
            ViewGroup itemAnchor = (ViewGroup) view.findViewById(R.id.itemAnchor);
            TVBlockText tvBlockText = item.getValue();
            View t = build(tvBlockText, context);
            itemAnchor.addView(t);
            // Tapping the row opens the item's link in the app's web view and then dismisses the
            // flyout; a missing link is passed as an empty string, because getLink never returns
            // null.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppNavigator.navigate(context, AppNavigator.Target.webview, Maps.of("url", item.getLink()));
                    flyOut.dismiss();
                }
            });
        }
        return view;
    }


    /**
     * Tranforms a {@link TVBlockImage} object into an {@link android.widget.ImageView}
     * @param tvBlockImage
     * @return An {@link android.widget.ImageView} object created from the {@link TVBlockImage}
     */
    private View build(TVBlockImage tvBlockImage, Context context) {
        ImageView imageView = new ImageView(context);
        // The image always comes from the fixed logo drawable; only the hint is read from the
        // block, as the accessibility description, and it is empty when absent.
        imageView.setBackground(context.getResources().getDrawable(R.drawable.fresh_subnav_logo));
        imageView.setContentDescription(tvBlockImage.getHint());
        return imageView;
    }


    /**
     * Tranforms a {@link TVBlockText} object into a {@link SpannableString} by setting in it the styles
     * defined in its attributes. The {@link TVBlockText} value is then displayed into a TextView
     * with all the styles.
     * @param tvBlockText
     * @return A {@link android.widget.TextView} object displaying the {@link TVBlockText} with all the styles
     */
    private View build(TVBlockText tvBlockText, Context context) {
        TextView textView = new TextView(context);
        textView.setTextSize(DEFAULT_TEXT_SIZE);
        // Empty or null text leaves a TextView with only the default size set; otherwise each
        // attribute's properties become spans on the text before it is shown.
        if (!tvBlockText.isEmpty()) {
            SpannableString spanString = new SpannableString(tvBlockText.getValue());
            List<TVAttribute> list = tvBlockText.getAttributes();
            for (TVAttribute tvAttribute : list) {
                applyAttributes(tvAttribute, spanString);
            }
            textView.setText(spanString);
            textView.setBackgroundColor(Color.TRANSPARENT);
        }

        return textView;
    }


    /**
     * Applies every property of one attribute over that attribute's single span range.
     */
    private void applyAttributes(TVAttribute attribute, SpannableString spannableString) {
        for (TVAttributeProperty property : attribute.getValue()) {
            applyAttributeProperties(property, attribute.getSpan(), spannableString);
        }
    }

    private void applyAttributeProperties(TVAttributeProperty attributeProperty, TVSpan span, SpannableString spannableString) {

        // An invalid span is skipped whole, so none of its properties are applied.
        if (span.isValid()) {

            CharacterStyle characterStyle = null;

            if (attributeProperty instanceof TVAttributeColor) {
                TVAttributeColor color = (TVAttributeColor) attributeProperty;
                // Color.parseColor throws IllegalArgumentException for a string it can't parse,
                // and nothing here catches it.
                characterStyle = new ForegroundColorSpan(Color.parseColor(color.getValue()));

            } else if (attributeProperty instanceof TVAttributeTextVariant) {
                TVAttributeTextVariant textVariant = (TVAttributeTextVariant) attributeProperty;
                // Only bold, bold-italic and italic are recognised; any other variant leaves
                // characterStyle null, and nothing is applied.
                if ("bold".equals(textVariant.getValue())) {
                    characterStyle = new StyleSpan(Typeface.BOLD);
                } else if ("bold-italic".equals(textVariant.getValue())) {
                    characterStyle = new StyleSpan(Typeface.BOLD_ITALIC);
                } else if ("italic".equals(textVariant.getValue())) {
                    characterStyle = new StyleSpan(Typeface.ITALIC);
                }

            } else if (attributeProperty instanceof TVAttributeSize) {
                TVAttributeSize textSize = (TVAttributeSize) attributeProperty;
                // Converts an absolute size into a factor of the default: 24 gives 24/18 ≈ 1.33,
                // and 18 gives 1.0.
                characterStyle = new RelativeSizeSpan(textSize.getValue() / (float) DEFAULT_TEXT_SIZE);

            } else if (attributeProperty instanceof TVAttributeLink) {
                TVAttributeLink link = (TVAttributeLink) attributeProperty;
                characterStyle = new URLSpan(link.getValue());
            }

            // The style is applied only if the span's end fits the text: for "Fresh Deals" (length
            // 11), a span of 0 to 5 is set, but 6 to 15 is dropped. The flag 0 is passed as the
            // span mode.
            if (characterStyle != null && spannableString.length() >= span.getEnd()) {
                spannableString.setSpan(characterStyle, span.getStart(), span.getEnd(), 0);
            }
        }
    }

}
