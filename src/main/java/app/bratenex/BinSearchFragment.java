/*
 * Lets the user search waste items by typed text and by picking a bin. In onCreate it builds the
 * adapter and observes the activity's LocationViewModel. Each non-null location replaces the bin
 * lookup and the adapter's data, then redraws the bin option icons. The typed text and the
 * hyphenated name of the selected bin together form the string passed to the adapter's Filter on
 * every edit, option tap or clear. A tapped result goes to the parent WasteMaterialsFragment. The
 * observer uses views made in onCreateView, and LiveData observed with the fragment as owner
 * delivers only once it is started, after that point.
 */
package app.bratenex;

import android.animation.LayoutTransition;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.BinInfo;
import app.core.BinRepository;
import app.core.BinSource;
import app.core.DividerItemDecoration;

import com.cyvolin.whatbindaylibrary.MyApplication;
import com.cyvolin.whatbindaylibrary.model.LocationData;
import com.cyvolin.whatbindaylibrary.model.remote.BinContentsItem;
import com.cyvolin.whatbindaylibrary.model.remote.PickupItems;

import ui.LayoutIds;
import ui.LocationViewModel;
import ui.ViewIds;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

/**
 * A simple {@link Fragment} subclass.
 * to handle interaction events.
 * create an instance of this fragment.
 */
public class BinSearchFragment
    extends Fragment
    implements BinContentsAdapter.BinClickListener {
  MyApplication app;
  EditText searchInput;
  RecyclerView resultsList;
  ViewGroup headerContainer;
  ViewGroup selectedContainer;
  ViewGroup optionsContainer;
  BinContentsAdapter adapter;
  BinSource binLookup;

  /**
   * Bundle key for the bin type preset by newInstance.
   */
  private static String ARG_BIN_TYPE = "ARG_BIN_TYPE";
  String binType;
  ViewGroup filterPanel;
  /**
   * Hyphenated name of the tapped bin option, or "" when none is selected. It is appended to every
   * filter string.
   */
  String selectedFilter = "";
  private SortedSet<BinOption> cachedOptions = null;


  private void showBinOptions(LocationData location) {
    // Rebuilt on each location change, so the icons are replaced rather than added again.
    optionsContainer.removeAllViews();
    // Create a view for each bin image
    final LayoutInflater inflater = LayoutInflater.from(getContext());
    // Iterates a HashSet, so the icons appear in no defined order, not sorted by title.
    Set<BinOption> options = buildOptions(location);
    for (final BinOption option : options) {
      View optionView = inflater.inflate(LayoutIds.layoutBinOption, optionsContainer, false);
      ImageView binImage = optionView.findViewById(ViewIds.binImage);
      binImage.setImageResource(option.imageRes);
      optionView.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          // Only one bin can be selected; a new tap replaces the previous chip.
          selectedContainer.removeAllViews();
          View selectedView = inflater.inflate(LayoutIds.layoutBinSelected, selectedContainer, false);
          ImageView selectedImage = selectedView.findViewById(ViewIds.binImage);
          selectedImage.setImageResource(option.imageRes);
          // Hyphens make a multi-word bin name one filter word, matching the adapter's hyphenated
          // names. For example, "Food Waste" becomes "Food-Waste", and typed "jar" filters on "jar
          // Food-Waste", so both must match.
          selectedFilter = option.typeName.replace(' ', '-');
          applyFilter(searchInput.getText() + " " + selectedFilter);

          selectedContainer.addView(selectedView);

          selectedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // Tapping the chip deselects the bin. The filter becomes the text plus a trailing
              // space, which matches on the text alone.
              selectedFilter = "";
              selectedContainer.removeAllViews();
              applyFilter(searchInput.getText() + " " + selectedFilter);
            }
          });

        }
      });
      optionsContainer.addView(optionView);
    }
  }

  private void clearSearch() {
    // Cleared before setText, because setText fires afterTextChanged, which filters with the
    // then-current selectedFilter. This order yields " " and shows every item.
    selectedFilter = "";
    searchInput.setText(null);
    // Asks the list to take focus from the input, so the input's focus listener can hide the
    // filter panel.
    resultsList.requestFocus();
    selectedContainer.removeAllViews();
  }

  private void applyFilter(String filterText) {
    // Guards calls made before the adapter is created in onCreate.
    if (adapter != null) {
      adapter.getFilter().filter(filterText);
    }
  }

  /**
   * Processes input so only appropriate bin icons are present
   */
  private Set<BinOption> buildOptions(LocationData location) {
    if (cachedOptions != null) return cachedOptions;
    Set<String> binKeys = new HashSet<String>();
    // Without waste materials there is nothing to pick a bin for.
    if (location.getServiceResults().wasteMaterials == null) return new HashSet<BinOption>();
    List<BinContentsItem> data = location.getServiceResults().wasteMaterials.binContentItems;
    for (BinContentsItem binItem : data) {
      // The set removes duplicate bin types, so each distinct type yields at most one option, and
      // types the lookup doesn't know are skipped.
      binKeys.add(binItem.binType);
    }
    // BinOption doesn't override equals or hashCode, so each option added here stays a separate
    // entry.
    Set<BinOption> options = new HashSet<BinOption>();
    for (String key : binKeys) {
      BinInfo binInfo = binLookup.getBinInfo(key);
      if (binInfo != null) {
        BinOption option = new BinOption();
        option.imageRes = binInfo.getIconId();
        option.title = binInfo.getLabel();
        option.typeName = binInfo.getName();
        options.add(option);
      }
    }
    return options;
  }

  /**
   * binType may be null; onCreate reads it back from the arguments.
   */
  public static BinSearchFragment newInstance(String binType) {
    BinSearchFragment fragment = new BinSearchFragment();
    Bundle args = new Bundle();
    args.putString(ARG_BIN_TYPE, binType);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onBinSelected(BinContentsItem bin, BinInfo binInfo) {
    // Null when this fragment has no parent fragment, and then a tap does nothing.
    WasteMaterialsFragment materialsFragment = (WasteMaterialsFragment)getParentFragment();
    if (materialsFragment != null) {
      materialsFragment.openBinDetail(bin, binInfo);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    app = MyApplication.getInstance();
    // Depends on the arguments set by newInstance; getArguments would be null for an instance
    // built directly.
    binType = getArguments().getString(ARG_BIN_TYPE, null);
    // The built-in bins serve until bindServiceData sets this location's own.
    binLookup = app.createPickupAdapter(getActivity().getBaseContext(), null);
    // The adapter starts with no data; items arrive through bindServiceData when a location is
    // observed.
    adapter = new BinContentsAdapter(getContext(), binLookup, this);

    // View model shared between activity and fragments.
    LocationViewModel locModel = ViewModelProviders.of(getActivity()).get(LocationViewModel.class);

    locModel.getLocation().observe(this, new Observer<LocationData>() {
      @Override
      public void onChanged(LocationData location) {
        if (location == null) return;
        // Runs first so that showBinOptions and the preset lookup below use this location's
        // lookup.
        bindServiceData(location);

        showBinOptions(location);
        if ((binType != null) && (binType.length() > 0)) {
          // setText below fires afterTextChanged with the label. Android's Filter cancels earlier
          // filter requests that have not yet run, so that later request normally replaces this
          // one.
          applyFilter(binType);
          // The field set by bindServiceData, or the built-in bins from onCreate. A type with no
          // BinInfo leaves the input as it is.
          BinInfo preset = BinSearchFragment.this.binLookup.getBinInfo(binType);
          if (preset != null) searchInput.setText(preset.getLabel());

          // Puts the cursor after the preset label so typing continues from the end.
          searchInput.setSelection(searchInput.getText().length());
        }
      }
    });
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    ViewGroup rootView = (ViewGroup) inflater.inflate(LayoutIds.layoutBinSearch, container, false);
    resultsList = rootView.findViewById(ViewIds.resultsList);

    searchInput = rootView.findViewById(ViewIds.searchInput);
    filterPanel = rootView.findViewById(ViewIds.filterPanel);
    optionsContainer = rootView.findViewById(ViewIds.optionsContainer);
    headerContainer = rootView.findViewById(ViewIds.headerContainer);
    selectedContainer = rootView.findViewById(ViewIds.selectedContainer);

    // Animates the size change when the filter panel shows or hides. It requires the inflated root
    // to have a LayoutTransition.
    rootView.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

    searchInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) { }

      @Override
      public void afterTextChanged(Editable editable) {
        // Every edit refilters, keeping any selected bin appended.
        applyFilter(editable.toString() + " " + selectedFilter);
      }
    });

    searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean hasFocus) {
        // The bin options panel is shown only while the input has focus.
        filterPanel.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
      }
    });

    searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Take action for soft keyboard done/next buttons
        if (keyEvent == null) {
          if (actionId == EditorInfo.IME_ACTION_DONE ||
              actionId == EditorInfo.IME_ACTION_NEXT) {
            // Do nothing
          } else {
            return false; // We didn't consume this event
          }
        } else if (actionId == EditorInfo.IME_NULL) {
          // Take some action for the hard keyboard 'enter' key
          if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
            // Only trigger on key down events to avoid duplicates (pressed and released)
            return true;
          }
        } else {
          return false; // We didn't consume this event
        }

        // Once we get to here, the action has been triggered ... so close keyboard
        InputMethodManager imm =
            (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard and returns false, so the default handling of the action still runs.
        imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
        return false; // Note: the event is not consumed
      }
    });

    rootView.findViewById(ViewIds.clearButton).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        clearSearch();
      }
    });

    resultsList.addItemDecoration(new DividerItemDecoration(getContext()));
    // Changes to the items don't change the RecyclerView's own size, so it can skip relayout of
    // itself.
    resultsList.setHasFixedSize(true);

    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    resultsList.setLayoutManager(layoutManager);
    resultsList.setItemAnimator(new DefaultItemAnimator());
    resultsList.setAdapter(adapter);

    return rootView;
  }

  @Override
  public void onResume() {
    super.onResume();
    MyApplication.getInstance().logScreenView(getActivity(), "Waste Materials");
  }

  /**
   * With no council bin service, it returns early and keeps the built-in lookup from onCreate.
   * Otherwise the lookup comes from this location's pickup items. The fragment's lookup is
   * replaced even when there are no waste materials, but the adapter gets the new lookup only
   * through setData.
   */
  public void bindServiceData(LocationData location) {
    if ((location == null) ||
        (location.getServiceResults() == null) ||
        (location.getServiceResults().councilBinService == null)) return;
    List<PickupItems> pickupItems = location.getServiceResults().councilBinService.pickupItems;
    binLookup = new BinRepository(getActivity(), pickupItems);

    if (location.getServiceResults().wasteMaterials != null) {
      List<BinContentsItem> contentItems =
          location.getServiceResults().wasteMaterials.binContentItems;
      adapter.setData(contentItems, binLookup);
    }
  }

  /**
   * Ordered by title for use in a SortedSet; two options with equal titles compare as equal.
   */
  private class BinOption implements Comparable<BinOption> {
    public int imageRes;
    public String title;
    public String typeName;

    @Override
    public int compareTo(BinOption o) {
      return title.compareTo(o.title);
    }
  }

}
