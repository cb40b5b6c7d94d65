/*
 * Shows a payment gateway page in a WebView, loaded from the link stored in preferences. When the
 * page redirects to the result address, the query parameters and the user id are posted as form
 * data to the backend. If the backend answers "true", the screen returns to MainActivity directly
 * when an advertise id was supplied; otherwise an AsyncTaskLoader sends the ad from the arguments
 * again. One progress dialog is shown while the page loads and while each request runs, and it is
 * hidden when each step ends.
 */
package net.lantavia.forrent.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.android.volley.VolleyError;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import net.lantavia.forrent.Activities.MainActivity;
import net.lantavia.forrent.Model.Advertise;
import net.lantavia.forrent.Model.User;
import net.lantavia.forrent.R;
import net.lantavia.forrent.Update.API.BaseApi;
import net.lantavia.forrent.Update.API.BaseApiHandler;
import net.lantavia.forrent.Update.PrefsManger;
import net.lantavia.forrent.Utils.NetworkUtils;
import net.lantavia.forrent.Utils.volley.APIHelper;

public class Fragment_PaymentChoices_Screen extends Fragment implements LoaderManager.LoaderCallbacks<Boolean> {
    /**
     * Identifies the ad re-send loader started from sendReturnUrlRequest.
     */
    final int LOADER_ID=372;
    /**
     * Reset from preferences each time the view is created, before setupWebView loads it.
     */
    private static String URL;
    private ImageView mBack;
    private TextView mPaymentChoices_TitleTv;
    private WebView mPaymentChoices_Wv;
    private FrameLayout mRootLayout;
    private ProgressDialog mProgressDialog;
    private PrefsManger mPrefsManger;
    private static final String PaymentMethod = "Tab";

    private String advertiseId;
    /**
     * Deserialized from the "data" argument and sent by the loader when there is no advertise id.
     */
    private Advertise mAdvertise;
    private LinearLayout mLoadingLayout;
    private SpinKitView mLoadingProgressBar;
    private View view;
    private String date;
    private BaseApi mServiceApi;
    /**
     * These fields hold the payment result values copied from the redirect's query string; each
     * one is null when its parameter is missing.
     */
    String refParam;
    String resultParam;
    String payIdParam;
    String crdTypeParam;
    String trackIdParam;
    String amtParam;
    String crdParam;
    String hashParam;


    @Override
    public void onCreate(@Nullable  Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A non-null id selects the direct success path in sendReturnUrlRequest, and a null id
            // selects the re-send loader.
            advertiseId = getArguments().getString("id" , null);
            String data = getArguments().getString("data" , null);
            Type type = new TypeToken<Advertise>() {}.getType();
            // Gson returns null for null input, so a missing "data" argument leaves mAdvertise
            // null.
            mAdvertise = new Gson().fromJson(data, type);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull  LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_payment_choices , container, false);
        mPrefsManger = new PrefsManger(getActivity());
        mServiceApi = BaseApiHandler.setupBaseApi().create(BaseApi.class);
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getResources().getString(R.string.please_wait));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        // Shown before the page starts loading and hidden by onPageFinished.
        mProgressDialog.show();
        URL=mPrefsManger.getTapLink();
        mLoadingLayout = view.findViewById(R.id.layout_loading);
        mLoadingProgressBar=view.findViewById(R.id.progress_bar_loading);
        mPaymentChoices_Wv=(WebView)view.findViewById(R.id.webview);
        setupWebView();
        return view;
    }

    private void setupWebView(){
        mPaymentChoices_Wv.getSettings().setLoadsImagesAutomatically(true);
        // JavaScript is enabled so the gateway page can run its scripts.
        mPaymentChoices_Wv.getSettings().setJavaScriptEnabled(true);
        mPaymentChoices_Wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mPaymentChoices_Wv.loadUrl(URL);
        Log.e("URL",URL);
        mPaymentChoices_Wv.setWebViewClient(new WebViewClient(){


            @Override
            public void onPageFinished(WebView view, String url) {
                // hide rather than dismiss keeps the same dialog, which later steps show again.
                mProgressDialog.hide();
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // the gateway redirects to this URL with the payment result
                if ((url.contains("https://payments.example/api/payment?"))){
                    final Uri uri = Uri.parse(url);
                    Log.e("url",url);
                    refParam = uri.getQueryParameter("ref");
                    Log.e("refParam","" + refParam);
                    resultParam =uri.getQueryParameter("result");
                    Log.e("resultParam","" + resultParam);
                    payIdParam = uri.getQueryParameter("payid");
                    Log.e("payIdParam","" + payIdParam);
                    crdTypeParam = uri.getQueryParameter("crdtype");
                    trackIdParam = uri.getQueryParameter("trackid");
                    amtParam = uri.getQueryParameter("amt");
                    crdParam = uri.getQueryParameter("crd");
                    hashParam = uri.getQueryParameter("hash");
                    // Puts missing query parameters into the form body as null values.
                    HashMap<String, String> body = new HashMap<>();
                    body.put("userId", User.getInstance().getUserID());
                    body.put("ref", refParam);
                    body.put("result",resultParam);
                    body.put("payid",payIdParam);
                    body.put("crdtype",crdTypeParam);
                    body.put("trackid",trackIdParam);
                    body.put("crd",crdParam);
                    body.put("amt",amtParam);
                    body.put("hash",hashParam);
                    sendReturnUrlRequest(body);
                    Log.e("helloo","false");
                    return false;
                }else {
                    view.loadUrl(url);
                    Log.e("helloo","true");
                    return true;
                }
            }
        });

    }

    private void sendReturnUrlRequest(HashMap<String, String> body) {
        mProgressDialog.show();
        // Posts the body as form data and reports through the listener with the raw response text
        // or a VolleyError.
        new APIHelper().postFormData(
                getActivity(),
                body,
                "https://app-backend.example/public/api/payment/post_payment_value",
                new APIHelper.OnCompleteListener() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            Log.e("Response",response);
                            // Boolean.valueOf gives true only for the text "true" in any letter
                            // case, so any other reply, such as a JSON object, counts as failure.
                            Boolean res = Boolean .valueOf(response);
                            if (res) {
                                if (advertiseId != null) {
                                    Toast.makeText(getActivity(),getResources().getString(R.string.post_success),Toast.LENGTH_LONG).show();
                                    startActivity(new Intent(getActivity(), MainActivity.class));
                                    getActivity().finish();
                                } else
                                      getActivity().getSupportLoaderManager().initLoader(LOADER_ID, null , Fragment_PaymentChoices_Screen .this);

                            }else{
                                mProgressDialog.hide();
                                Toast. makeText(getActivity(),getResources().getString(R.string.process_failed),Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            mProgressDialog.hide();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(VolleyError error) {
                        mProgressDialog.hide();
                        Toast. makeText(getActivity(),getResources().getString(R.string.process_failed),Toast.LENGTH_LONG).show();
                    }
                });

    }

    @Override
    public Loader<Boolean> onCreateLoader(int id, Bundle args) {
        return new AsyncTaskLoader<Boolean>(getContext()) {
            @Override
            protected void onStartLoading() {
                super.onStartLoading();
                mProgressDialog.show();
                // An AsyncTaskLoader does not load on its own, so forceLoad starts
                // loadInBackground.
                forceLoad();
            }

            @Nullable
            @Override
            public Boolean loadInBackground() {
               // Runs on a background thread and sends the stored ad in RE_SEND_AD mode; the
               // Boolean it returns goes to onLoadFinished.
               return NetworkUtils.postNewAdvertise(mAdvertise, NetworkUtils.RE_SEND_AD);
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Boolean> loader, Boolean success) {
        mProgressDialog.hide();
        // A true result returns to MainActivity and closes this activity. A false result shows a
        // failure message and stays here.
        if (success) {
            Toast.makeText(getActivity(), getResources().getString(R.string.post_success), Toast.LENGTH_LONG).show();
            startActivity(new Intent(getActivity(), MainActivity.class));
            getActivity().finish();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.process_failed), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onLoaderReset(Loader<Boolean> loader) {
        Log.e("LoaderReset","Reset");
    }

    public static void close() {

    }

}
