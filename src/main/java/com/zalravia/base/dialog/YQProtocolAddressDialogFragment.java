/*
 * A bottom-sheet dialog for picking a province and then a city from lists parsed out of the app's
 * XML assets. onCreateView builds the views and starts a background parse of provinces.xml. When
 * the parse finishes, a message on AddressHandler applies the KEY_PROVINCE and KEY_CITY arguments
 * to preselect values. Tapping a province starts a background parse of that province's cities, and
 * tapping a city passes both names to the selectListener and dismisses. The two radio buttons
 * switch the shared adapter between the provinces and cities fields, which background threads fill
 * before they signal the handler.
 */
package com.zalravia.base.dialog;

import android.annotation.SuppressLint;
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
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalravia.R;
import com.zalravia.base.adapter.YQProtocolAddressAdapter;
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

public class YQProtocolAddressDialogFragment extends DialogFragment implements YQRecyclerViewAdapter.OnItemClickListener<YQAddress>, View.OnClickListener {

    /**
     * Message codes handled by AddressHandler: provinces ready, cities ready after a user pick,
     * and cities ready for the preset city argument.
     */
    private static final int MSG_PROVINCES_LOADED = 1;
    private static final int MSG_CITIES_LOADED = 2;
    private static final int MSG_INIT_CITY = 5;
    /**
     * Argument keys whose values are matched by exact name against the parsed lists; preselection
     * needs both KEY_PROVINCE and KEY_CITY to be non-empty.
     */
    public static final String KEY_PROVINCE = "province";
    public static final String KEY_CITY = "city";
    public static final String KEY_SECTION = "section";

    private List<YQAddress> provinces;//省/直辖市
    private List<YQAddress> cities;//市
    private RadioButton provinceButton;
    private RadioButton cityButton;

    /**
     * Shows the list that belongs to the checked tab, so checking a button in code (setChecked)
     * also swaps the adapter contents whenever it changes the group's selection.
     */
    private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.rb_province) {
                adapter.setItems(provinces);
            } else if (checkedId == R.id.rb_city) {
                adapter.setItems(cities);
            }
            adapter.notifyDataSetChanged();
        }

    };

    /**
     * Created in initViews before any load starts, because the loader threads post to it.
     */
    private AddressHandler handler;

    private YQProtocolAddressAdapter adapter;
    //当前省
    private YQAddress selectedProvince;
    //当前市
    private YQAddress selectedCity;

    private AddressSelectListener selectListener;

    /**
     * Linear scan that returns the first entry whose name equals the given one, or null for an
     * empty list or no match; a null name matches nothing.
     */
    private YQAddress findAddressByName(List<YQAddress> addressList, String name) {
        for (YQAddress address : addressList) {
            if (address.getName().equals(name)) {
                return address;
            }
        }

        return null;
    }

    /**
     * Parses one province's cities off the main thread, then posts `what` so the result is applied
     * on the handler's thread. A load overwrites the cities field only if its province is still
     * the selected one.
     */
    private void loadCitiesAsync(int parentId, int what) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<YQAddress> result = parseAddresses("cities.xml", parentId);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the handler's thread, so it sees the latest selection. Example:
                        // the user taps province 1 and then province 2; if province 1's result
                        // arrives last, it is dropped because selectedProvince now has id 2.
                        if (selectedProvince != null && selectedProvince.getId() == parentId) {
                            cities = result;
                            handler.sendEmptyMessage(what);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Walks every Address start tag and reads its attributes by position: 0 id, 1 name, 2 parent
     * id, 3 type. An IOException or XmlPullParserException is logged, and the list is returned
     * with whatever was parsed before the failure, possibly empty.
     */
    private List<YQAddress> parseAddresses(String addressPath, int parentId) {
        List<YQAddress> addressList = new ArrayList<>();
        InputStream in = null;
        try {
            in = getActivity().getAssets().open(addressPath);
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(in, "UTF-8");

            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && xmlPullParser.getName().equals("Address")) {
                    // A parentId of 0 means no filter: every element is taken and its pId is
                    // forced to 0, which is how provinces.xml is read.
                    if (parentId == 0) {
                        YQAddress address = new YQAddress();
                        address.setId(Integer.valueOf(xmlPullParser.getAttributeValue(0)));
                        address.setName(xmlPullParser.getAttributeValue(1));
                        address.setpId(0);
                        address.setType(Integer.valueOf(xmlPullParser.getAttributeValue(3)));
                        addressList.add(address);
                    } else {
                        // With parentId 5, an element whose attribute 2 is "5" is kept and one
                        // with "6" is skipped.
                        int pId = Integer.valueOf(xmlPullParser.getAttributeValue(2));
                        if (pId == parentId) {
                            YQAddress address = new YQAddress();
                            address.setId(Integer.valueOf(xmlPullParser.getAttributeValue(0)));
                            address.setName(xmlPullParser.getAttributeValue(1));
                            address.setpId(pId);
                            address.setType(Integer.valueOf(xmlPullParser.getAttributeValue(3)));
                            addressList.add(address);
                        }
                    }
                }
                eventType = xmlPullParser.next();
            }
        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return addressList;
    }

    /**
     * Holds the fragment only weakly, so queued messages do not keep a dismissed fragment alive;
     * once the reference is cleared, messages are ignored.
     */
    static class AddressHandler extends Handler {

        WeakReference<YQProtocolAddressDialogFragment> fragmentRef;

        AddressHandler(YQProtocolAddressDialogFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            YQProtocolAddressDialogFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case MSG_PROVINCES_LOADED:
                    fragmentRef.get().setupProvinceFromArguments();
                    break;
                case MSG_CITIES_LOADED:
                    fragmentRef.get().resetCityList();
                    break;
                case MSG_INIT_CITY:
                    fragmentRef.get().setupCityFromArguments();
                    break;
            }
        }
    }

    /**
     * The provinces field is assigned before the message is sent, so the handler reads the
     * finished list.
     */
    private void loadProvincesAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                provinces = parseAddresses("provinces.xml", 0);
                handler.sendEmptyMessage(MSG_PROVINCES_LOADED);
            }
        }).start();
    }

    /**
     * Must run before loadProvincesAsync, because it creates the handler that the loader posts to.
     */
    private void initViews(View contentView) {
        handler = new AddressHandler(this);
        RadioGroup group = contentView.findViewById(R.id.group);
        provinceButton = contentView.findViewById(R.id.rb_province);
        cityButton = contentView.findViewById(R.id.rb_city);

        group.setOnCheckedChangeListener(checkedListener);
        YQBaseRecyclerView recyclerView = contentView.findViewById(R.id.list);
        adapter = new YQProtocolAddressAdapter(getActivity());
        adapter.setItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        contentView.findViewById(R.id.close).setOnClickListener(this);
    }


    /**
     * Runs after the preset province's cities have loaded. With a match, checking the city button
     * lets checkedListener show the cities; with no match, the list and the prompt label are set
     * directly.
     */
    private void setupCityFromArguments() {
        selectedCity = findAddressByName(cities, getArguments().getString(KEY_CITY));
        if (selectedCity != null) {
            cityButton.setText(getArguments().getString(KEY_CITY));
            cityButton.setChecked(true);
            cityButton.setVisibility(View.VISIBLE);
        } else {
            adapter.setItems(cities);
            adapter.notifyDataSetChanged();
            cityButton.setText(R.string.please_chose);
            cityButton.setChecked(true);
            cityButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs after a tapped province's cities load: it shows the new list and resets the city label
     * to the prompt, while selectedCity keeps its earlier value.
     */
    private void resetCityList() {
        adapter.setItems(cities);
        adapter.notifyDataSetChanged();
        cityButton.setText(R.string.please_chose);
        cityButton.setChecked(true);
        cityButton.setVisibility(View.VISIBLE);
    }

    /**
     * If both arguments are present and the province name is found, the matching cities load with
     * MSG_INIT_CITY and the province is labelled. In every other case the full province list is
     * shown with the prompt label.
     */
    private void setupProvinceFromArguments() {
        if (!TextUtils.isEmpty(getArguments().getString(KEY_PROVINCE))
                && !TextUtils.isEmpty(getArguments().getString(KEY_CITY))) {
            selectedProvince = findAddressByName(provinces, getArguments().getString(KEY_PROVINCE));
            if (selectedProvince != null) {
                loadCitiesAsync(selectedProvince.getId(), MSG_INIT_CITY);
                provinceButton.setText(getArguments().getString(KEY_PROVINCE));
                provinceButton.setChecked(true);
                provinceButton.setVisibility(View.VISIBLE);
            } else {
                adapter.setItems(provinces);
                adapter.notifyDataSetChanged();
                provinceButton.setText(R.string.please_chose);
                provinceButton.setChecked(true);
                provinceButton.setVisibility(View.VISIBLE);
            }
        } else {
            adapter.setItems(provinces);
            adapter.notifyDataSetChanged();
            provinceButton.setText(R.string.please_chose);
            provinceButton.setChecked(true);
            provinceButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The type comes from attribute 3 of the XML: 0 is a province and 1 is a city. Any other value
     * is ignored.
     */
    @Override
    public void onItemClick(YQAddress entity, int position) {
        switch (entity.getType()) {
            case 0:
                // Tapping the current province again does nothing. The new cities load is checked
                // in a later posted task, after selectedProvince is assigned below.
                if (selectedProvince == null || selectedProvince.getId() != entity.getId()) {
                    loadCitiesAsync(entity.getId(), MSG_CITIES_LOADED);
                    selectedProvince = entity;
                    provinceButton.setText(entity.getName());
                }
                break;
            case 1:
                if (selectedCity == null || selectedCity.getId() != entity.getId()) {
                    selectedCity = entity;
                    cityButton.setText(entity.getName());
                    // selectListener is called without a null check, so it must be set before a
                    // city can be picked. selectedProvince is set at this point because cities
                    // only load for a selected province. County and street are always null.
                    selectListener.onAddressSelect(selectedProvince.getName(), selectedCity.getName(), null, null);
                    dismiss();
                }
                break;
            default:
                break;
        }

    }

    public void setSelectListener(AddressSelectListener listener) {
        this.selectListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the bottom dialog theme without a title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialog);

    }

    @SuppressLint("NewApi")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature is requested before any content is added to the dialog window.
        Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        View view = View.inflate(getContext(), R.layout.fragment_protocol_bottom_sheet_address, null);
        initViews(view);
        // Started after initViews, so the views and the handler already exist when the result
        // arrives.
        loadProvincesAsync();
        return view;
    }

    /**
     * In onStart the dialog window exists, so it is sized here to full width and wrapped height
     * and anchored to the bottom of the screen.
     */
    @Override
    public void onStart() {
        super.onStart();

        Window win = getDialog().getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;

        win.setAttributes(params);
    }

    public interface AddressSelectListener {

        void onAddressSelect(String province, String city, String county, String street);
    }
}
