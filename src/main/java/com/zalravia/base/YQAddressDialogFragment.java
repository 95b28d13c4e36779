/*
 * Bottom-sheet dialog for picking a province and then a city, both read from asset XML files.
 * Parsing runs on background threads, and the results come back as messages to AddressHandler,
 * which runs the next step on the main thread. Two radio buttons switch one shared adapter between
 * the province and city lists. When the arguments name a province and a city, both are found by
 * name and preselected. Picking a city reports both names to the listener and closes the dialog.
 */
package com.zalravia.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalravia.R;
import com.zalravia.base.adapter.YQRecyclerViewAdapter;
import com.zalravia.base.view.YQBaseRecyclerView;
import com.zalravia.logicprocessor.model.order.YQAddress;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class YQAddressDialogFragment extends DialogFragment implements YQRecyclerViewAdapter.OnItemClickListener<YQAddress>, View.OnClickListener {

    /**
     * Message codes for AddressHandler: 1 follows the province load, 2 follows a city load after a
     * province tap, and 5 follows a city load that should restore the saved city.
     */
    private static final int MSG_PROVINCES_LOADED = 1;

    private static final int MSG_CITIES_LOADED = 2;

    private static final int MSG_RESTORE_CITY = 5;

    /**
     * Argument keys holding the names to preselect; restoring starts only when both are non-empty.
     */
    public static final String KEY_PROVINCE = "province";

    public static final String KEY_CITY = "city";

    /**
     * Written on a loader thread and read on the main thread once MSG_PROVINCES_LOADED is handled.
     */
    private List<YQAddress> provinces;

    /**
     * Replaced only by acceptCities on the main thread, and only for the currently selected
     * province.
     */
    private List<YQAddress> cities;

    private RadioButton provinceButton;

    private RadioButton cityButton;

    private AddressHandler addressHandler;

    private YQAddressAdapter addressAdapter;

    /**
     * The province that a city load must match to be accepted; null until one is tapped or
     * restored.
     */
    private YQAddress selectedProvince;

    private YQAddress selectedCity;

    private OnAddressSelectedListener addressListener;

    public interface OnAddressSelectedListener {
        void onAddressSelected(String province, String city);
    }

    /**
     * Also fires when code calls setChecked and the check actually changes, which is how a
     * restored city gets the city list shown.
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            if (i == R.id.rb_province) {
                addressAdapter.setItems(provinces);
            } else if (i == R.id.rb_city) {
                addressAdapter.setItems(cities);
            }

            addressAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Linear search by exact, case-sensitive name that returns the first match, or null when none
     * matches or the name is null.
     */
    private YQAddress findByName(List<YQAddress> addressList, String name) {
        for (YQAddress address : addressList) {
            if (address.getName().equals(name)) {
                return address;
            }
        }

        return null;
    }

    /**
     * Parses off the main thread, then posts 'what' with the list so the next step runs on the main
     * thread. The cities field is replaced there only if the province is still the selected one.
     */
    private void loadCitiesAsync(final int id, final int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<YQAddress> result = parseAddressXml("cities.xml", id);
                // The province id travels in arg1, so a result that arrives late can be matched
                // against the current selection.
                addressHandler.sendMessage(addressHandler.obtainMessage(what, id, 0, result));
            }
        }).start();
    }

    @SuppressWarnings("unchecked")
    private boolean acceptCities(Message msg) {
        // Example: tapping province 11 and then 12 quickly starts two loads; if 11's list arrives
        // last, its arg1 of 11 no longer matches 12 and the list is dropped.
        if (selectedProvince == null || selectedProvince.getId() != msg.arg1) {
            return false;
        }
        cities = (List<YQAddress>) msg.obj;
        return true;
    }

    /**
     * Builds an item from each Address start tag, reading attributes by position: 0 is the id, 1
     * the name, 2 the parent id and 3 the type. A pId of 0 keeps every entry with its parent set
     * to 0; any other pId keeps only entries whose parent equals it. On an IO or parse error the
     * items gathered so far are returned, so the result is never null but may be empty.
     */
    private List<YQAddress> parseAddressXml(String fileName, int pId) {
        List<YQAddress> addresses = new ArrayList<>();
        InputStream inputStream = null;
        try {
            Context context = getContext();
            // A detached fragment has no context, so an empty list is returned.
            if (context == null) {
                return addresses;
            }
            inputStream = context.getAssets().open(fileName);
            XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
            xmlPullParserFactory.setNamespaceAware(true);
            XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
            xmlPullParser.setInput(inputStream, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            while(eventType != XmlPullParser.END_DOCUMENT) {
                if(eventType == XmlPullParser.START_TAG) {
                    if(xmlPullParser.getName().equals("Address")) {
                        if (pId == 0) {
                            YQAddress address = new YQAddress();
                            address.setId(Integer.valueOf(xmlPullParser.getAttributeValue(0)));
                            address.setName(xmlPullParser.getAttributeValue(1));
                            address.setpId(0);
                            address.setType(Integer.valueOf(xmlPullParser.getAttributeValue(3)));
                            addresses.add(address);
                        } else {
                            int parentId = Integer.valueOf(xmlPullParser.getAttributeValue(2));
                            if (parentId == pId) {
                                YQAddress address = new YQAddress();
                                address.setId(Integer.valueOf(xmlPullParser.getAttributeValue(0)));
                                address.setName(xmlPullParser.getAttributeValue(1));
                                address.setpId(parentId);
                                address.setType(Integer.valueOf(xmlPullParser.getAttributeValue(3)));
                                addresses.add(address);
                            }
                        }
                    }
                }

                // next also passes over text and end tags; only start tags named Address produce
                // items.
                eventType = xmlPullParser.next();
            }

        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
        } finally {
            // Closed in finally, so the stream is released whether parsing succeeds or fails.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return addresses;
    }

    /**
     * Runs once per view creation; restoreProvinceSelection then runs on the main thread when the
     * message arrives.
     */
    private void loadProvincesAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                provinces = parseAddressXml("provinces.xml", 0);
                addressHandler.sendEmptyMessage(MSG_PROVINCES_LOADED);
            }
        }).start();
    }

    private void initViews(View view) {
        // Created here on the main thread, so messages sent from the loader threads are handled on
        // it; it must exist before loadProvincesAsync sends to it.
        addressHandler = new AddressHandler(this);
        RadioGroup addressGroup = view.findViewById(R.id.group);
        provinceButton = view.findViewById(R.id.rb_province);
        cityButton = view.findViewById(R.id.rb_city);
        addressGroup.setOnCheckedChangeListener(checkedChangeListener);
        YQBaseRecyclerView recyclerView = view.findViewById(R.id.list);
        addressAdapter = new YQAddressAdapter(getActivity());
        addressAdapter.setItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(addressAdapter);
        view.findViewById(R.id.close).setOnClickListener(this);
    }

    /**
     * When the saved city is found, checking the city button lets checkedChangeListener show the
     * cities. Otherwise the list is set directly and the button shows the choose prompt.
     */
    private void restoreCitySelection() {
        YQAddress city = findByName(cities, getArguments().getString(KEY_CITY));
        selectedCity = city;
        if (city != null) {
            cityButton.setText(getArguments().getString(KEY_CITY));
            cityButton.setChecked(true);
            cityButton.setVisibility(View.VISIBLE);
        } else {
            addressAdapter.setItems(cities);
            addressAdapter.notifyDataSetChanged();
            cityButton.setText(R.string.please_chose);
            cityButton.setChecked(true);
            cityButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used after a province tap: shows the new province's cities and puts the choose prompt on the
     * city button.
     */
    private void resetCityList() {
        addressAdapter.setItems(cities);
        addressAdapter.notifyDataSetChanged();
        cityButton.setText(R.string.please_chose);
        cityButton.setChecked(true);
        cityButton.setVisibility(View.VISIBLE);
    }

    /**
     * Restoring needs both a province and a city name. If either is empty, or the province name is
     * not found, the province list is shown with the choose prompt.
     */
    private void restoreProvinceSelection() {
        if (TextUtils.isEmpty(getArguments().getString(KEY_PROVINCE)) ||
                TextUtils.isEmpty(getArguments().getString(KEY_CITY))) {
            addressAdapter.setItems(provinces);
            addressAdapter.notifyDataSetChanged();
            provinceButton.setText(R.string.please_chose);
            provinceButton.setChecked(true);
            provinceButton.setVisibility(View.VISIBLE);
            return;
        }

        YQAddress province = findByName(
                provinces, getArguments().getString(KEY_PROVINCE));
        selectedProvince = province;
        if (province != null) {
            // Cities load with MSG_RESTORE_CITY, so the saved city name is looked up once the list
            // arrives.
            loadCitiesAsync(province.getId(), MSG_RESTORE_CITY);
            provinceButton.setText(getArguments().getString(KEY_PROVINCE));
            provinceButton.setChecked(true);
            provinceButton.setVisibility(View.VISIBLE);
        } else {
            addressAdapter.setItems(provinces);
            addressAdapter.notifyDataSetChanged();
            provinceButton.setText(R.string.please_chose);
            provinceButton.setChecked(true);
            provinceButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static, with a weak reference, so pending messages do not keep a closed fragment alive;
     * messages that arrive after the fragment is collected are dropped.
     */
    static class AddressHandler extends Handler {
        WeakReference<YQAddressDialogFragment> fragmentRef;

        AddressHandler(YQAddressDialogFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            YQAddressDialogFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case MSG_PROVINCES_LOADED:
                    fragment.restoreProvinceSelection();
                    break;

                case MSG_CITIES_LOADED:
                    if (fragment.acceptCities(msg)) {
                        fragment.resetCityList();
                    }
                    break;

                case MSG_RESTORE_CITY:
                    if (fragment.acceptCities(msg)) {
                        fragment.restoreCitySelection();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Type 0 marks a province item and type 1 a city item. Tapping the province or city that is
     * already selected does nothing.
     */
    @Override
    public void onItemClick(YQAddress address, int position) {
        switch (address.getType()) {
            // province
            case 0:
                if (selectedProvince == null || selectedProvince.getId() != address.getId()) {
                    // The load starts before selectedProvince is assigned, but its message is
                    // handled later on this same thread, after the assignment, so the id check in
                    // acceptCities passes.
                    loadCitiesAsync(address.getId(), MSG_CITIES_LOADED);
                    selectedProvince = address;
                    provinceButton.setText(address.getName());
                }
                break;

            // city
            case 1:
                if (selectedCity == null || selectedCity.getId() != address.getId()) {
                    selectedCity = address;
                    cityButton.setText(address.getName());
                    if (addressListener != null) {
                        addressListener.onAddressSelected(
                                selectedProvince.getName(), selectedCity.getName());
                    }
                    // Dismissed only for a newly chosen city, after the listener, if one is set,
                    // has received both names.
                    dismiss();
                }
                break;

            default:
                break;
        }
    }

    public void setAddressListener(OnAddressSelectedListener addressListener) {
        this.addressListener = addressListener;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle has to run in onCreate, before the dialog is built, for the style to take
        // effect.
        super.onCreate(savedInstanceState);
        //设置Fragment的样式
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog);
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        Objects.requireNonNull(window);
        // requestFeature must be called before any content is added to the window, which is why it
        // runs here before the view is returned.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        View v = View.inflate(getContext(), R.layout.fragment_bottom_sheet_address, null);
        initViews(v);
        // Started after initViews, so the handler and adapter exist when the provinces arrive.
        loadProvincesAsync();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        //Fragment的宽度充满屏幕
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //设置Fragment显示的位置，底部
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }
}
