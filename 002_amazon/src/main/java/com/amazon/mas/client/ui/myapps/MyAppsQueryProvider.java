package com.amazon.mas.client.ui.myapps;

import android.text.TextUtils;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Constructs &quot;where&quot; clauses and arguments for querying the local apps table.
 */
public class MyAppsQueryProvider {

    private final String additionalQueryFilter;
    private final String searchQuery;

    @Inject
    public MyAppsQueryProvider(@Named("myapps.QueryFilter") String additionalQueryParameters) {
        additionalQueryFilter = additionalQueryParameters;
        // Null and empty both mean no extra filter. Otherwise the filter is concatenated as is, so
        // it must start with its own space and conjunction, for example " AND ...".
        if (TextUtils.isEmpty(additionalQueryParameters))
            searchQuery = APP_NAME_LIKE_AND_COMPATIBLE;
        else
            searchQuery = APP_NAME_LIKE_AND_COMPATIBLE + additionalQueryParameters;
        
    }
    
    private final static String INSTALLED_AND_COMPATIBLE = "is_installed == 1 AND is_compatible = 1";

    // Searching by app name also restricts the results to compatible apps.
    private final static String APP_NAME_LIKE_AND_COMPATIBLE = "apps.app_name like ? and is_compatible = 1";

    private final static String CLOUD_WHERE_CLAUSE = "is_compatible = 1 AND state == 'AVAILABLE'";
    /**
     * The single ? placeholder is filled by the one value from getArguments(UPDATES).
     */
    private final static String UPDATE_WHERE_CLAUSE = "is_installed = 1 AND installed_version != latest_version"
            + " AND is_compatible = 1" + " AND "
            + "(update_stuck_reasons NOT LIKE ?)";

    /**
     * @param screenType
     *            The {@link MyAppsFragment.ScreenType} which dictates how to limit the app results.
     */
    public String getWhereClause(MyAppsFragment.ScreenType screenType) {
        String whereClause = null;
        if (screenType == MyAppsFragment.ScreenType.CLOUD) {
            whereClause = CLOUD_WHERE_CLAUSE;
        } else if (screenType == MyAppsFragment.ScreenType.DEVICE) {
            whereClause = INSTALLED_AND_COMPATIBLE;
        } else {
            whereClause = UPDATE_WHERE_CLAUSE;
        }
        // The filter is added after any parenthesised part and has no placeholders, so the
        // argument count stays the same.
        if (!TextUtils.isEmpty(additionalQueryFilter))
            whereClause += additionalQueryFilter;

        return whereClause;
    }

    /**
     * @param screenType
     *            The {@link MyAppsFragment.ScreenType} which depends on whether or not arguments are necessary to
     *            pair with the where clause returned from {@link #getWhereClause(MyAppsFragment.ScreenType)}.
     */
    public String[] getArguments(MyAppsFragment.ScreenType screenType) {
        String[] arguments = null;
        // The array length must equal the number of ? in the matching where clause: one for
        // UPDATES, none for the other screens.
        if (screenType == MyAppsFragment.ScreenType.UPDATES) {
            arguments = new String[] {"%4%"};
        }
        return arguments;
    }

    /**
     * @return the where clause used to search apps by name
     */
    public String getSearch() {
        // This holds one ? for the app name pattern, which the caller supplies. The extra filter
        // adds no placeholders.
        return searchQuery;
    }
}
