/*
 * Bottom-sheet dialog for choosing a province. onCreateView removes the title, inflates the
 * layout, builds the list in initViews and starts loadProvinces. That loader parses provinces.xml
 * from the assets on a worker thread and posts MSG_LOAD_PROVINCES to AddressHandler, which calls
 * updateSelection on the main thread to fill the list and label the province tab from the
 * PROVINCE_KEY and CITY_KEY arguments. Tapping an address of type 0 reports its name to
 * OnAddressSelectedListener and dismisses. initViews must run before loadProvinces, because the
 * worker thread posts through the handler it creates.
 */
package com.zalravia.lessonlist.lessonlist.view;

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
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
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

public class YQReserveAddressDialogFragment extends DialogFragment implements YQRecyclerViewAdapter.OnItemClickListener<YQAddress>, View.OnClickListener {

    private static final int MSG_LOAD_PROVINCES = 1;

    /**
     * Argument keys read by updateSelection, which calls getArguments() without a null check, so
     * the arguments must be set; both values must be non-empty for the preset province to be
     * looked up.
     */
    public static final String PROVINCE_KEY = "province";
    public static final String CITY_KEY = "city";

    public interface OnAddressSelectedListener {
        void onSuccess(String address);
    }

    /**
     * Must be set through setOnAddressSelectedListener before the user picks an item, because
     * onItemClick calls it without a null check.
     */
    private OnAddressSelectedListener selectionListener;
    private AddressHandler handler;
    /**
     * Replaced on the worker thread in loadProvinces and read on the main thread only after
     * MSG_LOAD_PROVINCES is handled.
     */
    private List<YQAddress> addresses;
    private YQReserveAddressAdapter addressAdapter;
    /**
     * The current pick; onItemClick compares ids against it to ignore a repeated tap.
     */
    private YQAddress selectedAddress;
    private RadioButton provinceRadio;

    /**
     * A linear search that returns the first entry whose name equals name exactly, or null when
     * the list is empty or nothing matches.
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
     * Reads Address elements by attribute position, not by name: 0 is the id, 1 the name, 2 the
     * parent id and 3 the type. With pId 0, every element is taken and its parent is set to 0.
     * Otherwise only elements whose attribute 2 equals pId are kept; for example, pId 11 keeps an
     * element with attributes 110, name, 11, 1 and drops one whose parent is 12.
     */
    private List<YQAddress> parseAddressXml(String fileName, int pId) {
        InputStream is = null;
        List<YQAddress> addresses = new ArrayList<>();
        try {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                // With no attached activity there are no assets to open, so an empty list is
                // returned.
                return addresses;
            }
            is = activity.getAssets().open(fileName);

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(is, "UTF-8");
            int currentEvent = parser.getEventType();

            while (currentEvent != XmlPullParser.END_DOCUMENT) {
                switch (currentEvent) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("Address")) {
                            if (pId == 0) {
                                YQAddress address = new YQAddress();
                                address.setId(Integer.valueOf(parser.getAttributeValue(0)));
                                address.setName(parser.getAttributeValue(1));
                                address.setpId(0);
                                address.setType(Integer.valueOf(parser.getAttributeValue(3)));

                                addresses.add(address);

                            } else {
                                int currentPId = Integer.valueOf(parser.getAttributeValue(2));
                                if (currentPId == pId) {
                                    YQAddress address = new YQAddress();
                                    address.setId(Integer.valueOf(parser.getAttributeValue(0)));
                                    address.setName(parser.getAttributeValue(1));
                                    address.setpId(currentPId);
                                    address.setType(Integer.valueOf(parser.getAttributeValue(3)));

                                    addresses.add(address);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                currentEvent = parser.next();
            }
        } catch (IOException | XmlPullParserException e) {
            // An IO or parse error ends the loop, and the entries collected before it are still
            // returned.
            e.printStackTrace();
        } finally {
            // The stream is closed on every path, including the errors caught above.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return addresses;
    }

    private void loadProvinces() {
        // Asset parsing runs off the main thread; the result reaches the UI only through the
        // handler message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String fileName = "provinces.xml";
                addresses = parseAddressXml(fileName, 0);
                handler.sendEmptyMessage(MSG_LOAD_PROVINCES);
            }
        }).start();
    }

    private void initViews(View contentView) {
        // Created on the main thread, so its messages and updateSelection run there.
        handler = new AddressHandler(this);
        RadioGroup rg = contentView.findViewById(R.id.group);
        provinceRadio = contentView.findViewById(R.id.rb_province);

        rg.setOnCheckedChangeListener(checkedChangeListener);

        YQBaseRecyclerView listView = contentView.findViewById(R.id.list);
        addressAdapter = new YQReserveAddressAdapter(getActivity());
        addressAdapter.setItemClickListener(this);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setAdapter(addressAdapter);
        contentView.findViewById(R.id.close).setOnClickListener(this);
    }

    private void updateSelection() {
        // If either argument is empty, the whole list shows with the please-choose label.
        // Otherwise the province is looked up by name. If found, only the tab label changes to its
        // name; if not found, it falls back to the empty case.
        if (TextUtils.isEmpty(getArguments().getString(PROVINCE_KEY)) || TextUtils.isEmpty(getArguments().getString(CITY_KEY))) {
            addressAdapter.setItems(addresses);
            addressAdapter.notifyDataSetChanged();
            provinceRadio.setText(R.string.please_chose);
        } else {
            selectedAddress = findAddressByName(addresses, getArguments().getString(PROVINCE_KEY));
            if (selectedAddress != null) {
                provinceRadio.setText(getArguments().getString(PROVINCE_KEY));
            } else {
                addressAdapter.setItems(addresses);
                addressAdapter.notifyDataSetChanged();
                provinceRadio.setText(R.string.please_chose);
            }
        }
        // If this changes the check state, checkedChangeListener also loads addresses into the
        // adapter.
        provinceRadio.setChecked(true);
        provinceRadio.setVisibility(View.VISIBLE);
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //去掉Dialog默认的Title
        Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        //设置点击外部是否可以取消
        getDialog().setCanceledOnTouchOutside(true);

        View view = View.inflate(getContext(), R.layout.fragment_protocol_bottom_sheet_address, null);

        initViews(view);
        // Runs after initViews, so handler and addressAdapter already exist when the load
        // completes.
        loadProvinces();

        return view;
    }

    /**
     * Selecting the province tab reloads the full list; any other change only refreshes the
     * current items.
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.rb_province) {
                addressAdapter.setItems(addresses);
            }
            addressAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onItemClick(YQAddress address, int position) {
        // Only type 0 entries can be selected. A tap on the already selected id does nothing and
        // the dialog stays open; a new pick relabels the tab, reports the name and dismisses.
        if (address.getType() == 0) {
            // 点击的地址与当前选中的不同时才更新
            if (selectedAddress == null || selectedAddress.getId() != address.getId()) {
                selectedAddress = address;
                provinceRadio.setText(address.getName());
                selectionListener.onSuccess(selectedAddress.getName());
                dismiss();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied in onStart, once the dialog window exists, to stretch it full width, wrap its
        // height and pin it to the bottom.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        //设置弹窗位于屏幕底部
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog is built, so the BottomDialog style applies to it.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialog);
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.selectionListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.close) {
            dismiss();
        }
    }

    /**
     * Static, with a weak reference, so a pending message does not hold the fragment; if the
     * fragment is gone the update is skipped.
     */
    static class AddressHandler extends Handler {

        WeakReference<YQReserveAddressDialogFragment> fragmentRef;

        AddressHandler(YQReserveAddressDialogFragment f){
            fragmentRef = new WeakReference<>(f);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_LOAD_PROVINCES) {
                YQReserveAddressDialogFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    fragment.updateSelection();
                }
            }
        }
    }
}
