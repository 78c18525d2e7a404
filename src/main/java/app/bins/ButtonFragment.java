/*
 * Shows one action button above an optional app banner and reports clicks to the hosting activity.
 * onAttach casts the activity to FragmentListener and throws a ClassCastException naming it if it
 * does not implement the interface.
 */
package app.bins;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cyvolin.whatbindaylibrary.MyApplication;

import ui.LayoutIds;
import ui.ViewIds;

public class ButtonFragment extends Fragment {
    FragmentListener listener;

    public static ButtonFragment newInstance() {
        return new ButtonFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // Casts the activity, not the context passed in, so the activity must implement the
            // listener wherever this fragment is nested.
            listener = (FragmentListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement FragmentListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.layoutButton, container, false);

        View button = root.findViewById(ViewIds.actionButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fragment only forwards the click; the activity decides what the action does.
                listener.onActionClicked();
            }
        });

        MyApplication app = MyApplication.getInstance();
        ImageView image = root.findViewById(ViewIds.banner);
        // Same banner rule as the main screen: an id above 0 shows it, otherwise the view is
        // hidden.
        if (app.getBannerResId() > 0) {
            image.setVisibility(View.VISIBLE);
            image.setImageResource(app.getBannerResId());
        } else {
            image.setVisibility(View.GONE);
        }

        return root;
    }

    public interface FragmentListener {
        void onActionClicked();
    }
}
