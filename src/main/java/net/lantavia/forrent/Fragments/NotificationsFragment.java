/*
 * Fetches the current user's notifications from the server and shows them in a vertical list.
 * onCreateView sets up the toolbar through MainActivity, builds a spinner dialog and the
 * RecyclerView, and then calls getNotifications. That method shows the dialog and sends the
 * request through APIHelper. Both callbacks dismiss the dialog. On success, the JSON "data" array
 * is parsed with Gson into Notifications objects, and a fresh adapter fills the list. On failure,
 * no adapter is set.
 */
package net.lantavia.forrent.Fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lantavia.forrent.Activities.MainActivity;
import net.lantavia.forrent.Adapters.NotificationsAdapter;
import net.lantavia.forrent.Model.Notifications;
import net.lantavia.forrent.Model.User;
import net.lantavia.forrent.R;
import net.lantavia.forrent.Utils.NetworkUtils;
import net.lantavia.forrent.Utils.volley.APIHelper;

import org.json.JSONObject;

/**
 * The notifications tab: the user's notifications in a list.
 */
public class NotificationsFragment extends Fragment implements NotificationsAdapter.NotificationsClickListener {

    RecyclerView recyclerView;
    NotificationsAdapter adapter;
    /**
     * Shared between getNotifications and its callbacks: shown before the request, dismissed in
     * whichever callback runs.
     */
    ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);
        ((MainActivity) getActivity()).showToolBar();
        ((MainActivity) getActivity()).setToolBarTitle(getString(R.string.notifications));
        ((MainActivity) getActivity()).activateNotificationIcon();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        recyclerView = view.findViewById(R.id.notifications_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Runs on every view creation, so coming back to this tab fetches the list again.
        getNotifications();
        return view;
    }

    private void getNotifications() {
        progressDialog.show();
        // No form fields are sent; the user is identified only by the id appended to
        // NetworkUtils.NOTIFICATION.
        HashMap<String, String> map = new HashMap<>();

        APIHelper helper = new APIHelper();
        helper.getFormData(getActivity(), map, NetworkUtils.NOTIFICATION + User.getInstance().getUserID(), new APIHelper.OnCompleteListener() {
            @Override
            public void onSuccess(String response) {
                progressDialog.dismiss();
                try {
                    Log.e("Response", response);
                    JSONObject responseObject = new JSONObject(response);
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds Notifications objects rather than maps.
                    Type type = new TypeToken<List<Notifications>>() {
                    }.getType();
                    // A missing "data" key or malformed JSON throws into the catch below. The
                    // catch only prints the trace, and no adapter is set.
                    ArrayList<Notifications> list = new Gson().fromJson(responseObject.getJSONArray("data").toString(), type);
                    adapter = new NotificationsAdapter(list, NotificationsFragment.this);
                    recyclerView.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onNotificationsClick(Notifications notification) {

    }
}
