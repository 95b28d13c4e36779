/*
 * Lets the user pick an address in up to four levels (province, city, section, village), read from
 * XML assets in the app. Each level is parsed on a new worker thread, and the worker then signals
 * DialogHandler on the UI thread. The message code picks the next step: a restore chain that
 * re-selects the names passed in the arguments, a reset that shows the children of a newly tapped
 * entry, or finishing after villages load. The four tab buttons and the shared lists and selected*
 * fields tie these steps together. Choosing a village, or a section that has no villages, reports
 * the names to AddressSelectionListener and dismisses the dialog.
 */
package com.zalravia.base.fragment;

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

public class YQAddressDialogFragment extends DialogFragment
    implements YQRecyclerViewAdapter.OnItemClickListener<YQAddress>, View.OnClickListener {

  public static final String KEY_VILLAGE = "village";
  /**
   * Message codes for DialogHandler. RESTORE_* continue the argument-driven restore chain, RESET_*
   * show a freshly loaded child list after a tap, and FINISH_SELECTION decides whether villages
   * remain to be picked.
   */
  private static final int RESTORE_PROVINCE = 1;
  private static final int RESET_CITY = 2;
  private static final int RESET_SECTION = 3;
  private static final int FINISH_SELECTION = 4;
  private static final int RESTORE_CITY = 5;
  private static final int RESTORE_SECTION = 6;
  private static final int RESTORE_VILLAGE = 7;

  /**
   * Argument keys holding the names to preselect. The restore methods match these names exactly
   * against the parsed lists.
   */
  public static final String KEY_PROVINCE = "province";
  public static final String KEY_CITY = "city";
  public static final String KEY_SECTION = "section";
  /**
   * One cached list per level, each replaced whenever its loader finishes. The adapter and the tab
   * listener read whichever list is current at that moment.
   */
  private List<YQAddress> provinces;
  private List<YQAddress> cities;
  private List<YQAddress> sections;
  private List<YQAddress> villages;
  private RadioButton provinceButton;
  private RadioButton cityButton;
  private RadioButton sectionButton;
  private RadioButton villageButton;
  private DialogHandler handler;
  private YQAddressAdapter adapter;
  /**
   * The path chosen so far. onItemClick compares ids against these fields to tell a new pick from
   * a repeated tap.
   */
  private YQAddress selectedProvince;
  private YQAddress selectedCity;
  private YQAddress selectedSection;
  private YQAddress selectedVillage;
  private AddressSelectionListener listener;

  /**
   * Shows the cached list of whichever tab becomes checked. Because the restore and reset methods
   * call setChecked on tab buttons, this listener also runs from those methods whenever a button's
   * state changes.
   */
  private final RadioGroup.OnCheckedChangeListener checkedListener =
      new RadioGroup.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
          if (checkedId == R.id.rb_province) {
            adapter.setItems(provinces);
          } else if (checkedId == R.id.rb_city) {
            adapter.setItems(cities);
          } else if (checkedId == R.id.rb_section) {
            adapter.setItems(sections);
          } else if (checkedId == R.id.rb_villages) {
            adapter.setItems(villages);
          }
          adapter.notifyDataSetChanged();
        }
      };

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialog);
  }

  @SuppressLint("NewApi") @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // A window feature must be requested before the dialog sets its content, so this runs at the
    // start of onCreateView. requireNonNull throws if the dialog has no window.
    Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
    getDialog().setCanceledOnTouchOutside(true);

    View view = View.inflate(getContext(), R.layout.fragment_bottom_sheet_address, null);

    // initViews must run before loadProvinces, because the loader thread sends its result through
    // the handler that initViews creates.
    initViews(view);
    loadProvinces();
    return view;
  }

  private void initViews(View rootView) {
    // The Handler binds to the looper of the thread that creates it, here the UI thread during
    // onCreateView, so every handleMessage and post runs there.
    handler = new DialogHandler(this);
    RadioGroup radioGroup = rootView.findViewById(R.id.group);
    provinceButton = rootView.findViewById(R.id.rb_province);
    cityButton = rootView.findViewById(R.id.rb_city);
    sectionButton = rootView.findViewById(R.id.rb_section);
    villageButton = rootView.findViewById(R.id.rb_villages);

    radioGroup.setOnCheckedChangeListener(checkedListener);
    YQBaseRecyclerView recyclerView = rootView.findViewById(R.id.list);
    adapter = new YQAddressAdapter(getActivity());
    adapter.setItemClickListener(this);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    recyclerView.setAdapter(adapter);
    rootView.findViewById(R.id.close).setOnClickListener(this);
  }

  private void loadProvinces() {
    new Thread(new Runnable() {
      @Override public void run() {
        // A pId of 0 loads all provinces. The field is assigned before the message is sent, so
        // restoreProvince sees the list.
        provinces = parseAddresses("provinces.xml", 0);
        handler.sendEmptyMessage(RESTORE_PROVINCE);
      }
    }).start();
  }

  @Override public void onStart() {
    super.onStart();
    // Runs after the window exists. It stretches the dialog to full width, wraps its height and
    // pins it to the bottom edge.
    Window window = getDialog().getWindow();
    WindowManager.LayoutParams params = window.getAttributes();
    params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
    params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
    params.gravity = Gravity.BOTTOM;
    window.setAttributes(params);
  }

  /**
   * The level comes from address.getType(), not from the type parameter. Types 0 to 3 are
   * province, city, section and village, and any other value is ignored.
   */
  @Override public void onItemClick(YQAddress address, int type) {

    switch (address.getType()) {
      case 0:
        if (selectedProvince == null || selectedProvince.getId() != address.getId()) {
          // loadCities is started before selectedProvince is assigned. This works because the
          // result check is posted to this same UI thread, and that post can only run after this
          // method returns. A tap on the province already selected does nothing.
          loadCities(address.getId(), RESET_CITY);
          selectedProvince = address;
          provinceButton.setText(address.getName());
        }
        break;
      case 1:
        if (selectedCity == null || selectedCity.getId() != address.getId()) {
          loadSections(address.getId(), RESET_SECTION);
          selectedCity = address;
          cityButton.setText(address.getName());
        }
        break;
      case 2:
        // A second tap on the current section ends the dialog. The listener is told of a null
        // village only when no village has been chosen; otherwise the dialog closes without a
        // callback.
        if (selectedSection != null && selectedSection.getId() == address.getId()) {
          selectedSection = address;
          sectionButton.setText(address.getName());
          if (listener != null && selectedVillage == null) {
            listener.onSelected(selectedProvince.getName(), selectedCity.getName(),
                selectedSection.getName(), null);
          }
          dismiss();
        } else {
          // FINISH_SELECTION lets confirmSelection either finish at once when the section has no
          // villages or open the village tab. The old village is cleared because it belonged to
          // the previous section.
          loadVillages(address.getId(), FINISH_SELECTION);
          selectedVillage = null;
          selectedSection = address;
          sectionButton.setText(address.getName());
        }
        break;
      case 3:
        // Picking a village completes the path. This needs selectedProvince, selectedCity and
        // selectedSection, which earlier taps or the restore chain set.
        selectedVillage = address;
        villageButton.setText(address.getName());
        if (listener != null) {
          listener.onSelected(selectedProvince.getName(), selectedCity.getName(),
              selectedSection.getName(), selectedVillage.getName());
        }
        dismiss();
        break;
    }
  }

  public void setListener(AddressSelectionListener listener) {
    this.listener = listener;
  }

  /**
   * Another name for setListener; both assign the same field.
   */
  public void setOnAddressSelectedListener(AddressSelectionListener listener) {
    setListener(listener);
  }

  private void loadCities(int id, int type) {
    new Thread(new Runnable() {
      @Override public void run() {
        // Parsing runs on the worker thread, but the check and the assignment are posted back to
        // the UI thread. A late result is dropped when another province has been chosen since.
        // Example: the user taps province 11, then 12, before 11's cities load; the result for 11
        // arrives, selectedProvince id is 12, not 11, so cities stays unchanged.
        List<YQAddress> result = parseAddresses("cities.xml", id);
        handler.post(new Runnable() {
          @Override public void run() {
            if (selectedProvince != null && selectedProvince.getId() == id) {
              cities = result;
              handler.sendEmptyMessage(type);
            }
          }
        });
      }
    }).start();
  }

  private void loadSections(int id, int type) {
    new Thread(new Runnable() {
      @Override public void run() {
        // sections is written on the worker thread and then read by the handler. No check against
        // the current city is made here.
        sections = parseAddresses("sections.xml", id);
        handler.sendEmptyMessage(type);
      }
    }).start();
  }

  private void loadVillages(int id, int type) {
    new Thread(new Runnable() {
      @Override public void run() {
        // parseAddresses never returns null, so confirmSelection and restoreVillage always find a
        // list, though it may be empty.
        villages = parseAddresses("villages.xml", id);
        handler.sendEmptyMessage(type);
      }
    }).start();
  }

  // A pId of 0 reads every entry; otherwise only entries whose parent id matches.
  private List<YQAddress> parseAddresses(String fileName, int pId) {
    // On an IO or XML error the stack trace is printed and whatever was collected so far is
    // returned, possibly an empty list. A non-numeric attribute throws NumberFormatException,
    // which this catch does not cover.
    List<YQAddress> addresses = new ArrayList<>();
    InputStream is = null;
    try {
      is = getActivity().getAssets().open(fileName);
      XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
      factory.setNamespaceAware(true);
      XmlPullParser xpp = factory.newPullParser();
      xpp.setInput(is, "UTF-8");
      int eventType = xpp.getEventType();
      // Only START_TAG events named Address are read; every other event is skipped by next().
      // Attributes are taken by position: 0 is id, 1 name, 2 parent id, 3 type. Example: with pId
      // 3, an entry whose third attribute is 3 is kept and one whose third attribute is 4 is
      // skipped.
      while (eventType != XmlPullParser.END_DOCUMENT) {
        switch (eventType) {
          case XmlPullParser.START_TAG:
            if (xpp.getName().equals("Address")) {
              if (pId == 0) {
                YQAddress address = new YQAddress();
                address.setId(Integer.parseInt(xpp.getAttributeValue(0)));
                address.setName(xpp.getAttributeValue(1));
                // With pId 0 the parent attribute is never read and every entry's parent is
                // recorded as 0.
                address.setpId(0);
                address.setType(Integer.parseInt(xpp.getAttributeValue(3)));
                addresses.add(address);
              } else {
                int parentId = Integer.parseInt(xpp.getAttributeValue(2));
                if (parentId == pId) {
                  YQAddress address = new YQAddress();
                  address.setId(Integer.parseInt(xpp.getAttributeValue(0)));
                  address.setName(xpp.getAttributeValue(1));
                  address.setpId(parentId);
                  address.setType(Integer.parseInt(xpp.getAttributeValue(3)));
                  addresses.add(address);
                }
              }
            }
            break;
        }
        eventType = xpp.next();
      }
    } catch (IOException | XmlPullParserException e) {
      e.printStackTrace();
    } finally {
      // Runs on both success and failure, so the asset stream is closed whichever path is taken.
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

  @Override public void onClick(View v) {
    if (v.getId() == R.id.close) {
      dismiss();
    }
  }

  /**
   * Holds the fragment weakly and maps each message code to the matching fragment step. It runs on
   * the looper it was created on.
   */
  static class DialogHandler extends Handler {

    WeakReference<YQAddressDialogFragment> fragmentRef;

    DialogHandler(YQAddressDialogFragment fragment) {
      fragmentRef = new WeakReference<>(fragment);
    }

    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case RESTORE_PROVINCE:
          fragmentRef.get().restoreProvince();
          break;
        case RESET_CITY:
          fragmentRef.get().resetCity();
          break;
        case RESET_SECTION:
          fragmentRef.get().resetSection();
          break;
        case FINISH_SELECTION:
          fragmentRef.get().confirmSelection();
          break;
        case RESTORE_CITY:
          fragmentRef.get().restoreCity();
          break;
        case RESTORE_SECTION:
          fragmentRef.get().restoreSection();
          break;
        case RESTORE_VILLAGE:
          fragmentRef.get().restoreVillage();
          break;
        default:
          break;
      }
    }
  }

  /**
   * Linear scan using exact, case-sensitive name equality. With duplicate names the first match
   * wins, and it returns null when nothing matches.
   */
  private YQAddress findByName(List<YQAddress> addresses, String name) {
    for (YQAddress address : addresses) {
      if (address.getName().equals(name)) {
        return address;
      }
    }
    return null;
  }

  /**
   * Requires arguments to be set. If the province, city or section argument is empty, the full
   * province list is shown for a fresh pick. Otherwise the chain restores province, then city,
   * then section, then village, each step loading the next list.
   */
  private void restoreProvince() {
    if (TextUtils.isEmpty(getArguments().getString(KEY_PROVINCE)) || TextUtils.isEmpty(
        getArguments().getString(KEY_CITY)) || TextUtils.isEmpty(
        getArguments().getString(KEY_SECTION))) {
      adapter.setItems(provinces);
      adapter.notifyDataSetChanged();
      provinceButton.setText(R.string.please_chose);
      provinceButton.setChecked(true);
      provinceButton.setVisibility(View.VISIBLE);
      return;
    }
    selectedProvince = findByName(provinces, getArguments().getString(KEY_PROVINCE));
    if (selectedProvince != null) {
      // The adapter is not filled here. A later restore step or its fallback branch puts the
      // deepest matched level's list on screen.
      loadCities(selectedProvince.getId(), RESTORE_CITY);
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
  }

  private void restoreCity() {
    // If the city name is not found among the loaded cities, the chain stops here and the city
    // list is shown for a manual pick.
    selectedCity = findByName(cities, getArguments().getString(KEY_CITY));
    if (selectedCity != null) {
      cityButton.setText(getArguments().getString(KEY_CITY));
      cityButton.setChecked(true);
      cityButton.setVisibility(View.VISIBLE);
      loadSections(selectedCity.getId(), RESTORE_SECTION);
    } else {
      adapter.setItems(cities);
      adapter.notifyDataSetChanged();
      cityButton.setText(R.string.please_chose);
      cityButton.setChecked(true);
      cityButton.setVisibility(View.VISIBLE);
    }
  }

  private void restoreSection() {
    // Same pattern as restoreCity, one level down. A match loads villages with RESTORE_VILLAGE; a
    // miss shows the section list.
    selectedSection = findByName(sections, getArguments().getString(KEY_SECTION));
    if (selectedSection != null) {
      sectionButton.setText(getArguments().getString(KEY_SECTION));
      sectionButton.setChecked(true);
      sectionButton.setVisibility(View.VISIBLE);
      loadVillages(selectedSection.getId(), RESTORE_VILLAGE);
    } else {
      adapter.setItems(sections);
      adapter.notifyDataSetChanged();
      sectionButton.setText(R.string.please_chose);
      sectionButton.setChecked(true);
      sectionButton.setVisibility(View.VISIBLE);
    }
  }

  private void restoreVillage() {
    // With no villages the chain ends silently, leaving the section tab and its list as they were.
    if (villages == null || villages.size() == 0) {
      return;
    }
    // The village list is shown even when the argument name does not match, so the user can pick
    // one under the "please choose" label.
    selectedVillage = findByName(villages, getArguments().getString(KEY_VILLAGE));
    adapter.setItems(villages);
    adapter.notifyDataSetChanged();
    if (selectedVillage != null) {
      villageButton.setText(selectedVillage.getName());
    } else {
      villageButton.setText(R.string.please_chose);
    }
    villageButton.setChecked(true);
    villageButton.setVisibility(View.VISIBLE);
  }

  /**
   * After a new province is picked, shows its cities and hides the deeper tabs, since they
   * belonged to the old path.
   */
  private void resetCity() {
    adapter.setItems(cities);
    adapter.notifyDataSetChanged();
    cityButton.setText(R.string.please_chose);
    cityButton.setChecked(true);
    cityButton.setVisibility(View.VISIBLE);
    sectionButton.setVisibility(View.GONE);
    villageButton.setVisibility(View.GONE);
  }

  /**
   * After a new city is picked, shows its sections and hides the village tab.
   */
  private void resetSection() {
    adapter.setItems(sections);
    adapter.notifyDataSetChanged();
    sectionButton.setChecked(true);
    sectionButton.setText(R.string.please_chose);
    sectionButton.setVisibility(View.VISIBLE);
    villageButton.setVisibility(View.GONE);
  }

  private void confirmSelection() {
    // villages is never null here, because the loader assigns the parse result before sending the
    // message. An empty list means the section is the last level, so the village is reported as
    // null.
    if (villages.size() == 0) {
      if (listener != null) {
        listener.onSelected(selectedProvince.getName(), selectedCity.getName(),
            selectedSection.getName(), null);
      }
      dismiss();
    } else {
      adapter.setItems(villages);
      adapter.notifyDataSetChanged();
      villageButton.setChecked(true);
      villageButton.setText(R.string.please_chose);
      villageButton.setVisibility(View.VISIBLE);
    }
  }

  /**
   * village is null when the chosen section has no villages or the section was tapped a second
   * time with no village chosen.
   */
  public interface AddressSelectionListener {

    void onSelected(String province, String city, String section, String village);
  }
}
