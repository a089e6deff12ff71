/*
 * Shows the scanned Wi-Fi networks as a list and passes the tapped one to the login step. The list
 * arrives serialized under "NetworkList": createArgs writes it, newInstance requires it and
 * onCreate reads it. onActivityCreated appends a blank entry as an extra last row for entering a
 * network by hand. The inner adapter draws each row with a recycled ViewHolder, a lock icon and a
 * signal icon. A tap adds the chosen network to this fragment's own arguments with
 * NetworkLoginFragment.addNetworkArg and moves to the login step, while back goes to the activate
 * step.
 */
package com.amazon.mShop.dash;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.mShop.dash.logging.DashSetupStepTag;
import com.amazon.mShop.dash.metrics.DashPageMetric;
import com.amazon.mShop.dash.wifi.DashNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for making a customer select their network from a list.
 * Required argument a List of {@link DashNetworkInfo}.
 */
public class NetworkSelectionFragment extends SetupFragment {
    private static final String TAG = NetworkSelectionFragment.class.getSimpleName();

    private List<DashNetworkInfo> mNetworkList;

    public static NetworkSelectionFragment newInstance(final Bundle args) {
        // Fails at creation time rather than later, when the list is read.
        if (args.get("NetworkList") == null) {
            throw new IllegalArgumentException("Network list is required.");
        }
        final NetworkSelectionFragment fragment = new NetworkSelectionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Helper method for adding network list arg.
     */
    public static Bundle createArgs(List<DashNetworkInfo> networks) {
        // Copied into an ArrayList so the Bundle gets a Serializable list. A null input becomes an
        // empty list, which still shows the manual-entry row.
        ArrayList<DashNetworkInfo> al = new ArrayList<>();
        if (networks != null) {
            al.addAll(networks);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("NetworkList", al);
        return bundle;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mNetworkList = (List<DashNetworkInfo>) getArguments().getSerializable("NetworkList");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dash_setup_fragment_network_selection, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final ListView networkListView = (ListView) getActivity().findViewById(R.id.network_list);
        final View emptyView = getActivity().findViewById(android.R.id.empty);

        if (networkListView != null) {
            // With no list the ListView is hidden entirely, so even the manual-entry row is not
            // offered.
            if (mNetworkList != null) {
                Log.d(TAG, "Showing network list with " + mNetworkList.size() + " items");
                networkListView.setVisibility(View.VISIBLE);
                // An empty scan shows the empty view, while the list stays visible with only the
                // manual-entry row.
                if (mNetworkList.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                List<DashNetworkInfo> networksWithCustomOption = new ArrayList<>();
                networksWithCustomOption.addAll(mNetworkList);
                // The extra row sits at index mNetworkList.size(). Its null SSID, null security
                // type and strength 0 make the adapter show the custom label, no lock, no signal
                // icon and double height.
                networksWithCustomOption.add(new DashNetworkInfo(null, null, 0));
                DashWifiListAdapter adapter = new DashWifiListAdapter(networksWithCustomOption);
                networkListView.setAdapter(adapter);
                networkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                        final Bundle args = getArguments();
                        // A tap on the extra row passes a null network, so the login step builds a
                        // blank one and asks for the name. For example, with 3 scanned networks,
                        // position 3 is that row. The cloud flag passed from here is false.
                        NetworkLoginFragment.addNetworkArg(args, position == mNetworkList.size() ? null : mNetworkList.get(position), false);
                        moveToStep(DashSetupStep.NETWORK_LOGIN, args);
                    }
                });
            } else {
                networkListView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected DashPageMetric getPageMetric() {
        return DashPageMetric.NETWORK_SELECTION;
    }

    @Override
    protected void onBackPressed() {
        getDashSetupLog().info(DashSetupStepTag.SELECT_WIFI_NETWORK, "Customer pressed back and went to step " + DashSetupStep.ACTIVATE);
        // Returns to the activate step without arguments, so the scanned list is not carried back.
        backToStep(DashSetupStep.ACTIVATE, null);
    }

    /**
     * Adapter for populating the network list.
     */
    private class DashWifiListAdapter extends ArrayAdapter<DashNetworkInfo> {

        public DashWifiListAdapter(List<DashNetworkInfo> objects) {
            // Resource id 0 is passed because getView inflates its own row layout and never uses
            // the ArrayAdapter default.
            super(getActivity(), 0, objects);
        }

        @Override
        public View getView(final int position, final View rootView, final ViewGroup parent) {
            View retView = rootView;
            ViewHolder viewHolder;

            if (retView == null) {
                LayoutInflater custom = LayoutInflater.from(getContext());
                retView = custom.inflate(R.layout.dash_setup_network_list_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.ssidText = (TextView) retView.findViewById(R.id.networkName);
                viewHolder.wifiIcon = (ImageView) retView.findViewById(R.id.wifiIcon);
                viewHolder.secureIcon = (ImageView) retView.findViewById(R.id.secureIcon);
                viewHolder.layout = (RelativeLayout) retView.findViewById(R.id.dash_setup_network_list_item_layout);
                retView.setTag(viewHolder);
            } else {
                // The holder stored as the view's tag saves repeated findViewById calls when a row
                // is recycled.
                viewHolder = (ViewHolder) retView.getTag();
            }

            final DashNetworkInfo item = getItem(position);
            getWifiNetworksView(viewHolder, item);

            // Height is reset on every bind because views are recycled. Without this, a reused row
            // could keep the doubled height of the manual-entry row.
            ViewGroup.LayoutParams lp = viewHolder.layout.getLayoutParams();
            lp.height = getActivity().getResources().getDimensionPixelSize(R.dimen.dash_setup_network_list_item_height);
            if (item.getSsid() == null) {
                lp.height = lp.height * 2;
            }
            retView.setLayoutParams(lp);

            return retView;
        }

        /**
         * Converts RSSI to a quality of 2 * (100 + RSSI) and picks one of four icon resources [0..3]
         *
         * @return the wifi icon resource
         ***/
        protected int getWifiIconResource(DashNetworkInfo dashNetworkInfo) {
            final int strengthDbm = dashNetworkInfo.getStrength();
            final int strengthCount = 2 * (100 + strengthDbm);

            final int resourceId;
            // Worked values: -50 dBm gives 2*50 = 100 (icon 3), -70 gives 60 (icon 2), -85 gives
            // 30 (icon 1) and -90 gives 20 (icon 0).
            if (strengthCount > 75) {
                resourceId = R.drawable.dash_shared_ic_wifi_3;
            } else if (strengthCount > 50) {
                resourceId = R.drawable.dash_shared_ic_wifi_2;
            } else if (strengthCount > 25) {
                resourceId = R.drawable.dash_shared_ic_wifi_1;
            } else {
                resourceId = R.drawable.dash_shared_ic_wifi_0;
            }

            return resourceId;
        }

        private void getWifiNetworksView(final ViewHolder viewHolder,
                                         final DashNetworkInfo dashNetworkInfo) {

            if (dashNetworkInfo.getSsid() != null) {
                viewHolder.ssidText.setText(dashNetworkInfo.getSsid());
            } else {
                viewHolder.ssidText.setText(R.string.dash_setup_network_selection_custom_ssid_button);
            }

            // Any non-null security type counts as secured. The lock is made INVISIBLE rather than
            // GONE, so the row keeps its space.
            if (dashNetworkInfo.getSecurityType() != null) {
                viewHolder.secureIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.secureIcon.setVisibility(View.INVISIBLE);
            }

            // Only show the wifi icon for an RSSI between -100 and -50 dBm
            if (dashNetworkInfo.getStrength() >= -100 &&
                    dashNetworkInfo.getStrength() <= -50) {
                // Inside this range the quality runs from 0 to 100. Outside it, including readings
                // above -50 and the manual-entry row's 0, the icon is hidden but keeps its space.
                viewHolder.wifiIcon.setVisibility(View.VISIBLE);
                viewHolder.wifiIcon.setImageResource(getWifiIconResource(dashNetworkInfo));
            } else {
                viewHolder.wifiIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    // ViewHolder for Dash WiFi Scan Results List Items.
    private static class ViewHolder {
        TextView ssidText;
        ImageView secureIcon;
        ImageView wifiIcon;
        RelativeLayout layout;
    }
}
