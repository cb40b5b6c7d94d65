/*
 * Builds the settings menu inside MainActivity. onCreateView inflates the layout and updates the
 * host's toolbar. It then gives every row in rowIds the shared typeface and makes this fragment
 * their click listener. onClick dispatches on the clicked view id. The profile row swaps
 * ProfileFragment into the host's holder, and each other row starts its own activity.
 */
package net.lantavia.forrent.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import net.lantavia.forrent.Activities.FavoActivity;
import net.lantavia.forrent.Activities.LanguageActivity;
import net.lantavia.forrent.Activities.MainActivity;
import net.lantavia.forrent.Activities.MyAdsActivity;
import net.lantavia.forrent.Activities.RecentActivity;
import net.lantavia.forrent.Activities.TermsActivity;
import net.lantavia.forrent.R;
import net.lantavia.forrent.Utils.volley.AppController;

/**
 * The "more" tab: one row each for the profile, favourites, recently viewed, my ads, terms and
 * the language.
 */
public class MoreSettingFragment extends Fragment implements View.OnClickListener {

    /**
     * Each id must exist in fragment_more_setting as a TextView. Each also needs a matching case
     * in onClick, or tapping that row does nothing.
     */
    final int[] rowIds = {R.id.more_profile, R.id.more_favourites, R.id.more_recent,
            R.id.more_my_ads, R.id.more_terms, R.id.more_language};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host must be MainActivity; the three casts below throw ClassCastException under any
        // other activity.
        View view = inflater.inflate(R.layout.fragment_more_setting, container, false);
        ((MainActivity) getActivity()).showToolBar();
        ((MainActivity) getActivity()).setToolBarTitle(getString(R.string.more));
        ((MainActivity) getActivity()).activateProfileIcon();
        for (int id : rowIds) {
            TextView row = view.findViewById(id);
            // The typeface is one static field shared across the app, read here each time the view
            // is built.
            row.setTypeface(AppController.mBaseTextFont_Montserrat);
            row.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.more_profile:
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                // replace removes whatever fragment is in fragmentHolder. No back-stack entry is
                // added, so Back does not return to this menu.
                transaction.replace(R.id.fragmentHolder, new ProfileFragment());
                transaction.commit();
                break;
            case R.id.more_favourites:
                // Each remaining row starts its own activity with an explicit intent and no
                // extras.
                startActivity(new Intent(getContext(), FavoActivity.class));
                break;
            case R.id.more_recent:
                startActivity(new Intent(getContext(), RecentActivity.class));
                break;
            case R.id.more_my_ads:
                startActivity(new Intent(getContext(), MyAdsActivity.class));
                break;
            case R.id.more_terms:
                startActivity(new Intent(getContext(), TermsActivity.class));
                break;
            case R.id.more_language:
                startActivity(new Intent(getContext(), LanguageActivity.class));
                break;
        }
    }
}
