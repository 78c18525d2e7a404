/*
 * Hosts the waste-materials screen. Once its view exists, it places a BinSearchFragment with no
 * preset bin type into its container. When that child reports a tapped item, it opens the detail
 * activity with a custom transition.
 */
package app.bratenex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.core.BinInfo;

import com.cyvolin.whatbindaylibrary.MyApplication;
import com.cyvolin.whatbindaylibrary.model.remote.BinContentsItem;
import com.cyvolin.whatbindaylibrary.ui.wastematerials.WasteMaterialDetailActivity;

import ui.AnimIds;
import ui.LayoutIds;
import ui.ViewIds;

/**
 * A simple {@link Fragment} subclass.
 */
public class WasteMaterialsFragment extends Fragment {
  /**
   * The framework needs a public no-argument constructor to recreate the fragment.
   */
  public WasteMaterialsFragment() {
    // Required empty public constructor
  }

  @Override
  public void onResume() {
    super.onResume();
    MyApplication.getInstance().logScreenView(getActivity(), "Waste Materials");
  }

  /**
   * Use this factory method to create a new instance of
   * this fragment.
   *
   * @return A new instance of fragment WasteMaterialsFragment.
   */
  public static WasteMaterialsFragment newInstance() {
    return new WasteMaterialsFragment();
  }

  public void openBinDetail(BinContentsItem bin, BinInfo binInfo) {
    startActivity(WasteMaterialDetailActivity.createIntent(getActivity(), bin, binInfo));
    // Called right after startActivity so the enter and exit animations apply to this transition.
    getActivity().overridePendingTransition(AnimIds.enterAnimation, AnimIds.exitAnimation);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    return inflater.inflate(LayoutIds.layoutWasteMaterials, container, false);
  }


  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The child is added here because its container is part of the view just created.
    showBinSearch();
  }

  /***
   * Display the bin search fragment as a child
   */
  void showBinSearch() {
    BinSearchFragment simpleFragment = BinSearchFragment.newInstance(null);
    // replace leaves exactly one search child each time the view is created. The transaction is
    // kept off the back stack, so Back doesn't remove the search from the screen.
    getChildFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer, simpleFragment).disallowAddToBackStack().commit();
  }

}
