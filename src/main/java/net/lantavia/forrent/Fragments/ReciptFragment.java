/*
 * Loads a list of paid options from a server, lets the user toggle them while a running total is
 * kept, and turns the chosen options into a payment. Fragment arguments supply two mode flags, an
 * advertise id and a JSON string, and onCreateView wires the views and starts getOptions. Row
 * clicks come back through onAdClicked, which keeps the selected flags, selectedOptionsArrayList
 * and the total in step. Pay Now calls sendOption, which posts the chosen ids and the amount. Only
 * a reply of "true" leads on to sendTapRequest, and only a "Success" message from that replaces
 * this fragment with Fragment_PaymentChoices_Screen.
 */
package net.lantavia.forrent.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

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
import net.lantavia.forrent.Adapters.CategoriesAdapter;
import net.lantavia.forrent.Adapters.OptionAdapter;
import net.lantavia.forrent.Model.Options;
import net.lantavia.forrent.Model.User;
import net.lantavia.forrent.R;
import net.lantavia.forrent.Update.API.BaseApi;
import net.lantavia.forrent.Update.API.BaseApiHandler_Tap;
import net.lantavia.forrent.Update.API.Tab.CustomerDC;
import net.lantavia.forrent.Update.API.Tab.LstGateWayDC;
import net.lantavia.forrent.Update.API.Tab.LstProductDC;
import net.lantavia.forrent.Update.API.Tab.MerMastDC;
import net.lantavia.forrent.Update.API.Tab.TapRequest;
import net.lantavia.forrent.Update.API.Tap.GetTap;
import net.lantavia.forrent.Update.PrefsManger;
import net.lantavia.forrent.Utils.volley.APIHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the adapter's click listener so that OptionAdapter rows report taps back to
 * onAdClicked with their position.
 */
public class ReciptFragment extends Fragment implements CategoriesAdapter.AdClickListener {

    private BaseApi mTapApi;

    /**
     * Copy of total, written on every toggle and read by sendOption for the amount field. Being
     * static, it is shared by every instance of this fragment.
     */
    private static double TotalPrice;
    OptionAdapter optionAdapter;
    ArrayList<Options> optionsArrayList = new ArrayList<>();
    /**
     * Counts failed option loads over the life of this instance. It is only ever incremented, so
     * later failures do not earn new retries.
     */
    int optionsFailures;
    /**
     * Holds the same Options objects as optionsArrayList that are currently selected, in the order
     * they were clicked. It is created in onCreateView.
     */
    ArrayList<Options> selectedOptionsArrayList;

    /**
     * Fixed merchant fields that sendTapRequest packs into MerMastDC.
     */
    private static final String MerchantID = "TAP_MERCHANT_ID";
    private static final String Password = "TAP_PASSWORD";
    private static final String ErrorURL = "https://github.com/nosuchpage/";
    private static final String ReturnURL = "https://payments.example/api/payment";
    private static final String PostURL = "https://payments.example/api/payment";
    private static final String UserName = "merchant@mail.example";
    private static final String ReferenceID = "TAP_REFERENCE_ID";
    private static final String AutoReturn = "Y";

    private static final String GateWayDC = "ALL";

    private static final String UnitName = "Advertise";
    /**
     * Each product line in the payment request is sent with this quantity of 1.
     */
    private static final Integer Quantity = 1;
    private static final Integer UnitPrice = Quantity;
    private static final String UnitDesc = "Upload Advertise";
    private static final String CurrencyCode = "KWD";
    /**
     * Sum of the prices of the selected options, rebuilt from scratch in onAdClicked. In remaining
     * or video mode, Pay Now treats 0 as nothing chosen.
     */
    public double total = 0;

    private ProgressDialog mProgressDialog;

    private View view;
    private String advertiseId;

    /**
     * These are assigned only when arguments are present.
     */
    private Boolean remaining;
    private Boolean video;
    private String mAdvertiseJson;

    final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    RecyclerView recyclerView;
    TextView totalTextView, amountTextView;
    Button payNowButton;
    private Switch mSwitch;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flags default to false, and id and data default to null, when their keys are absent
        // from the Bundle.
        if (getArguments() != null) {
            try {
                remaining = getArguments().getBoolean("remaining", false);
                video = getArguments().getBoolean("video", false);
                advertiseId = getArguments().getString("id", null);
                mAdvertiseJson = getArguments().getString("data", null);
            }catch (Exception e){}
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.recipt_fragment, container, false);
        // The Retrofit service must exist before sendTapRequest runs, and it is rebuilt each time
        // the view is created.
        mTapApi = BaseApiHandler_Tap.setupBaseApi().create(BaseApi.class);

        totalTextView = view.findViewById(R.id.totalTextView);
        amountTextView = view.findViewById(R.id.amountTextView);
        mSwitch = view.findViewById(R.id.switchBtn);
        recyclerView = view.findViewById(R.id.recyclerView);
        payNowButton = view.findViewById(R.id.payNowButton);
        payNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Two validation paths. In remaining or video mode the selected list and the total
                // are checked. Otherwise optionsArrayList is scanned for any selected flag. Both
                // paths require the switch to be checked before sendOption is called.
                if (remaining || video) {
                    if (selectedOptionsArrayList == null || selectedOptionsArrayList.isEmpty() || total == 0) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.selectOption), Toast.LENGTH_LONG).show();
                        return;
                    }else {
                        if (mSwitch.isChecked()) {
                            sendOption();
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.agree_terms), Toast.LENGTH_LONG).show();
                        }
                    }
                }else {
                    boolean selected = false;
                    for (int i = 0; i < optionsArrayList.size(); i++) {
                        if (optionsArrayList.get(i).isSelected()) {
                            selected = true;
                            break;
                        }

                    }
                    if (!selected) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.selectOption), Toast.LENGTH_LONG).show();

                    } else {
                        if (mSwitch.isChecked()) {
                            // The payment screen shows the success and returns home once paid.
                            sendOption();

                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.agree_terms), Toast.LENGTH_LONG).show();
                        }
                    }

                }
            }
        });
        selectedOptionsArrayList = new ArrayList<>();
        // The dialog is not cancelable, so the user cannot dismiss it while a request is running.
        // One dialog instance is shown and hidden across getOptions, sendOption and
        // sendTapRequest.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getResources().getString(R.string.please_wait));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        getOptions();
        return view;
    }

    private void getOptions() {
        mProgressDialog.show();
        HashMap<String, String> map = new HashMap<>();
        // A form request with an empty parameter map. The reply is expected to be a JSON array of
        // options.
        new APIHelper().getFormData(getActivity(), map, "https://api.example/public/api/options", new APIHelper.OnCompleteListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    mProgressDialog.hide();
                    Log.e("Response", response);
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<Options>>() {
                    }.getType();
                    // Replaces the list with the parsed one, and the new adapter is built on it,
                    // so positions passed to onAdClicked index into this list. A parse error is
                    // only printed, and the dialog is already hidden by then.
                    optionsArrayList = gson.fromJson(response, type);
                    optionAdapter = new OptionAdapter(optionsArrayList, ReciptFragment.this, getActivity());
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(optionAdapter);
                    recyclerView.setHasFixedSize(true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                mProgressDialog.hide();
                if (isAdded()) {
                    // Three tries while the screen is shown, then the user is told.
                    if (++optionsFailures < 3)
                        getOptions();
                    else
                        Toast.makeText(getActivity(), R.string.connection_error_msg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    @Override
    public void onAdClicked(int pos) {
        // Toggles the clicked option and adds it to or removes it from the selected list. The same
        // object is used in both lists, which lets remove find it.
        if (optionsArrayList.get(pos).isSelected()) {
            optionsArrayList.get(pos).setSelected(false);
            selectedOptionsArrayList.remove(optionsArrayList.get(pos));
        } else {
            selectedOptionsArrayList.add(optionsArrayList.get(pos));
            optionsArrayList.get(pos).setSelected(true);
        }
        // The total is summed again over all selected flags rather than adjusted by one price, so
        // it always matches the flags. For example, options priced "1.5" and "2" that are both
        // selected give 3.5, shown as "3.5 KWD".
        total = 0;
        for (int i = 0; i < optionsArrayList.size(); i++)
            if (optionsArrayList.get(i).isSelected()) {
                // Prices arrive as strings. A value that is not numeric throws
                // NumberFormatException here, before the views are updated.
                total += Double.parseDouble(optionsArrayList.get(i).getPrice());
            }
        optionAdapter.notifyDataSetChanged();
        totalTextView.setText(total + " KWD");
        amountTextView.setText(total + " KWD");
        TotalPrice = total;
    }

    private void sendTapRequest() {
        User.getInstance();
        final PrefsManger mPrefsManger = new PrefsManger(getActivity());


        CustomerDC mCustomerDC = new CustomerDC("test", "123456", "test");
        // The language passed to the request comes from the stored preferences.
        MerMastDC mMerMastDC = new MerMastDC(AutoReturn, ErrorURL, mPrefsManger.getLang(),
                MerchantID, Password, ReferenceID, UserName, PostURL, ReturnURL);

        List<LstProductDC> mLstProductDC = new ArrayList<>();
        // Builds one product entry per selected option, with quantity 1 and the option's parsed
        // price passed twice. For example, an option priced "2.5" yields 2.5 in both places.
        for (int i = 0; i < selectedOptionsArrayList.size(); i++) {
            LstProductDC lstProductDC = new LstProductDC(CurrencyCode, Quantity, Double.parseDouble(selectedOptionsArrayList.get(i).getPrice()), UnitDesc, selectedOptionsArrayList.get(i).getName_en(), Double.parseDouble(selectedOptionsArrayList.get(i).getPrice()));
            mLstProductDC.add(lstProductDC);
        }

        // The request carries a single gateway entry with the value "ALL".
        List<LstGateWayDC> mLstGateWayDC = new ArrayList<>();
        LstGateWayDC lstGateWayDC = new LstGateWayDC(GateWayDC);
        mLstGateWayDC.add(lstGateWayDC);

        TapRequest mTapRequest = new TapRequest(mCustomerDC, mLstProductDC, mLstGateWayDC, mMerMastDC);

        Call<GetTap> mCall = mTapApi.GetTap_Payment(mTapRequest);
        Log.e("SDf", String.valueOf(mTapRequest));
        mCall.enqueue(new Callback<GetTap>() {
            @Override
            public void onResponse(Call<GetTap> call, Response<GetTap> response) {
                // The dialog is hidden on any HTTP reply. A non-successful status, or a message
                // other than "Success", leaves the user on this screen with no message shown.
                mProgressDialog.hide();
                if (response.isSuccessful()) {
                    try {
                        GetTap mGetTap = response.body();
                        Log.e("getPaymentURL", "" + mGetTap.getPaymentURL());
                        Log.e("getReferenceID", mGetTap.getReferenceID());
                        Log.e("getResponseCode", mGetTap.getResponseCode());
                        Log.e("getResponseMessage", mGetTap.getResponseMessage());
                        Log.e("getTapPayURL", mGetTap.getTapPayURL());

                        if (mGetTap.getResponseMessage().equals("Success")) {
                            // The payment URL and reference id are saved in PrefsManger before the
                            // screens are switched.
                            mPrefsManger.setTapLink(mGetTap.getPaymentURL());
                            mPrefsManger.setTap_ReferenceID(mGetTap.getReferenceID());
                            // This fragment is removed and the next screen is added to
                            // fragmentHolder in two separate transactions. The advertise JSON is
                            // passed along, and the id only when one is present.
                            getActivity().getSupportFragmentManager().beginTransaction().remove(ReciptFragment.this).commit();
                            Fragment nextScreen;
                            nextScreen = new Fragment_PaymentChoices_Screen();
                            Bundle data = new Bundle();
                            data.putString("data", mAdvertiseJson);
                            if (advertiseId != null) {
                                data.putString("id", advertiseId);
                            }
                            nextScreen.setArguments(data);
                            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragmentHolder, nextScreen).commit();
                        }

                    } catch (Exception mEx) {
                        mProgressDialog.hide();
                        Log.e("GetTap_Payment :", "" + mEx.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<GetTap> call, Throwable t) {
                mProgressDialog.hide();
                Log.e("onFailure", "" + t.getMessage());
            }
        });

    }

    /**
     * The form carries advertise_id only when an id was given. The type field is a JSON array of
     * the selected option ids; for example, ids "4" and "7" give "[4,7]". The amount is the string
     * form of TotalPrice, such as "3.5".
     */
    private void sendOption() {
        mProgressDialog.show();
        HashMap<String, String> map = new HashMap<>();
        if (advertiseId != null) {
            map.put("advertise_id", advertiseId);
        }
        List<Integer> selectedItems = new ArrayList<>();
        for (int i = 0; i < selectedOptionsArrayList.size(); i++) {

            selectedItems.add(Integer.valueOf(selectedOptionsArrayList.get(i).getId()));
        }
        String type = new Gson().toJson(selectedItems);

        map.put("amount", String.valueOf(TotalPrice));
        map.put("user_id", User.getInstance().getUserID());
        map.put("type", type);
        new APIHelper().postFormData(getActivity(), map, "https://api.example/public/api/payment", new APIHelper.OnCompleteListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    Log.e("Response", response);
                    // Boolean.valueOf is true only for the text "true", in any letter case, so any
                    // other body counts as failure. On success the dialog stays visible, and
                    // sendTapRequest hides it when its own reply arrives.
                    if (Boolean.valueOf(response)) {
                        sendTapRequest();
                    } else {
                        mProgressDialog.hide();
                        Toast.makeText(getActivity(), getResources().getString(R.string.process_failed), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(VolleyError error) {
                mProgressDialog.hide();
                // A network error here is reported to the user once, with no retry, unlike
                // getOptions.
                Toast.makeText(getActivity(), getResources().getString(R.string.process_failed), Toast.LENGTH_LONG).show();
            }
        });
    }
}
