/*
 * Screen where the user enters car details for an ad and sends them to the backend as a PATCH. On
 * creation it starts four background fetches of lookup lists: models, years, exterior colors and
 * interior colors. Each picker dialog is built from whatever its list holds at the moment it is
 * opened. Four on/off options are kept as 0/1 int fields and toggled by taps. These options, the
 * two text inputs and the four picked labels make up the form fields that are sent. The proceed
 * button sends them as a multipart request and, once a response arrives, adds a receipt fragment;
 * processAction sends the same fields through APIHelper, with limited retries.
 */
package net.lantavia.forrent.Fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lantavia.forrent.Adapters.SelectAdapter;
import net.lantavia.forrent.Model.Model;
import net.lantavia.forrent.Model.Year;
import net.lantavia.forrent.R;
import net.lantavia.forrent.Update.PrefsManger;
import net.lantavia.forrent.Utils.volley.APIHelper;
import net.lantavia.forrent.Utils.volley.VolleyMultipartRequest;
import net.lantavia.forrent.Utils.volley.VolleySingleton;

import org.json.JSONObject;

public class CarExtraFragment extends Fragment {

    private View view;
    TextView selectModel, selectYear, selectColorExterior, selectColorInterior;
    PrefsManger mPrefsManger;
    /**
     * Each option flag is 0 (off) or 1 (on). The click handlers below flip it, and both request
     * builders map 1 to "Yes" and anything else to "No". All four start at 0, so an option the
     * user never touches is sent as "No".
     */
    int neww = 0, fullOption = 0, dealler = 0, warrenty = 0;
    View newView, fullOptionView, dealerView, warrantyView;
    EditText plateNumberEditText, plateMilEditText;
    Button proceedButton;
    ImageView newImageView, fullOptionImageView, dealerImageView, warrantyImageView;
    /**
     * The lookup lists start empty and are replaced as a whole by the fetch callbacks, so a picker
     * opened before its fetch succeeds shows no rows. carExtArrayList backs the exterior picker
     * and colorIntArrayList backs the interior one.
     */
    ArrayList<Year> yearArrayList = new ArrayList<>();
    ArrayList<Model> modelArrayList = new ArrayList<>();
    ArrayList<Model> colorIntArrayList = new ArrayList<>();
    ArrayList<Model> carExtArrayList = new ArrayList<>();
    /**
     * Counts failed APIHelper PATCH attempts. Nothing in this class resets it, so it limits
     * retries across every processAction call for this fragment instance, not per send.
     */
    int patchFailures;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.car_type_extra, container, false);

        selectModel = view.findViewById(R.id.selectModel);
        selectYear = view.findViewById(R.id.selectYear);
        selectColorExterior = view.findViewById(R.id.selectColorExterior);
        selectColorInterior = view.findViewById(R.id.selectColorInterior);
        newView = view.findViewById(R.id.newView);
        fullOptionView = view.findViewById(R.id.fullOptionView);
        dealerView = view.findViewById(R.id.dealerView);
        warrantyView = view.findViewById(R.id.warrantyView);
        plateNumberEditText = view.findViewById(R.id.plateNumberEditText);
        plateMilEditText = view.findViewById(R.id.plateMilEditText);
        proceedButton = view.findViewById(R.id.proceedButton);
        newImageView = view.findViewById(R.id.newImageView);
        fullOptionImageView = view.findViewById(R.id.fullOptionImageView);
        dealerImageView = view.findViewById(R.id.dealerImageView);
        warrantyImageView = view.findViewById(R.id.warrantyImageView);

        // This button sends through updateAd, so the retry logic in processAction does not apply
        // to it.
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateAd();

            }
        });

        newView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tint shows the state: colorPrimary when on, white when off. The other three
                // options below follow the same toggle pattern.
                if (neww == 0) {
                    neww = 1;
                    newImageView.setColorFilter(getResources().getColor(R.color.colorPrimary));

                } else {
                    neww = 0;
                    newImageView.setColorFilter(getResources().getColor(R.color.WHITE));

                }
            }
        });

        fullOptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fullOption == 0) {
                    fullOption = 1;
                    fullOptionImageView.setColorFilter(getResources().getColor(R.color.colorPrimary));

                } else {
                    fullOption = 0;
                    fullOptionImageView.setColorFilter(getResources().getColor(R.color.WHITE));

                }
            }
        });

        dealerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dealler == 0) {
                    dealler = 1;
                    dealerImageView.setColorFilter(getResources().getColor(R.color.colorPrimary));
                } else {
                    dealler = 0;
                    dealerImageView.setColorFilter(getResources().getColor(R.color.WHITE));
                }
            }
        });
        warrantyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (warrenty == 0) {
                    warrenty = 1;
                    warrantyImageView.setColorFilter(getResources().getColor(R.color.colorPrimary));

                } else {
                    warrenty = 0;
                    warrantyImageView.setColorFilter(getResources().getColor(R.color.WHITE));
                }
            }
        });

        // Each label opens a picker, and the picker writes the chosen string back into that same
        // label. The text the label shows is what gets sent.
        selectModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modelDialog();
            }
        });

        selectYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                yearDialog();
            }
        });

        selectColorExterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exteriorDialog();
            }
        });
        selectColorInterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interiorDialog();
            }
        });


        // Created before any click can arrive, because the model and color pickers read the
        // language from it when they open. The four fetches below are started together and may
        // finish in any order, since each one writes only its own list.
        mPrefsManger = new PrefsManger(getActivity());
        getModels();
        getYears();
        getColorExt();
        getColorInt();
        return view;
    }

    private void yearDialog() {
        final Dialog dialog = new Dialog(getActivity(),R.style.DialogTheme);
        // requestFeature must come before setContentView, otherwise the platform throws. After
        // that the window is centred and stretched to fill the screen.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // The array is a snapshot taken when the dialog opens, so years that arrive later show up
        // only on the next open. Years are shown exactly as returned, with no language choice.
        String[] strings = new String[yearArrayList.size()];
        for (int y = 0; y < yearArrayList.size(); y++) {
                strings[y] = yearArrayList.get(y).getYear();
        }


        // select_dialog must contain selectRecyclerView. findViewById searches the content view
        // set above.
        RecyclerView menuRecyclerView = dialog.findViewById(R.id.selectRecyclerView);
        // layout manager
        RecyclerView.LayoutManager menuLayoutManager = new LinearLayoutManager(getActivity());
        menuRecyclerView.setLayoutManager(menuLayoutManager);
        // set menu adapter
        SelectAdapter selectAdapter = new SelectAdapter(strings, new SelectAdapter.SelectedClickListener() {
            @Override
            public void onSelectedClick(String str, int catSelectedPosition) {
                // Only the picked string is kept; the position is ignored, so the label holds no
                // link back to the Year object.
                selectYear.setText(str);
                dialog.dismiss();
            }
        });
        menuRecyclerView.setAdapter(selectAdapter);

        dialog.show();
    }

    /**
     * Requests the year list with an empty parameter map. On success the JSON array replaces
     * yearArrayList. A parse error is caught and logged and leaves the previous list in place. A
     * network failure is ignored, so the list stays as it was, which is empty if no earlier fetch
     * succeeded.
     */
    private void getYears() {
        HashMap<String, String> map = new HashMap<>();
        Log.e("Map", map.toString());
        APIHelper apiHelper = new APIHelper();
        String url = "https://backend.example/public/api/application/carsyears";
        apiHelper.getFormData(getActivity(), map, url, new APIHelper.OnCompleteListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    Log.e("Response", result);
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<Year>>() {
                    }.getType();
                    yearArrayList = gson.fromJson(result, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(VolleyError result) {
            }
        });
    }

    /**
     * Same flow as getYears, but for models. Each Model carries both an Arabic and an English
     * name, and modelDialog chooses between them.
     */
    private void getModels() {
        HashMap<String, String> map = new HashMap<>();
        Log.e("Map", map.toString());
        APIHelper apiHelper = new APIHelper();
        String url = "https://backend.example/public/api/application/carsmodels";
        apiHelper.getFormData(getActivity(), map, url, new APIHelper.OnCompleteListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    Log.e("Response", result);
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<Model>>() {
                    }.getType();
                    modelArrayList = gson.fromJson(result, type);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(VolleyError result) {
            }
        });
    }

    /**
     * Fills colorIntArrayList for interiorDialog, with the same success and failure handling as
     * getYears.
     */
    private void getColorInt() {
        HashMap<String, String> map = new HashMap<>();
        Log.e("Map", map.toString());
        APIHelper apiHelper = new APIHelper();
        String url = "https://backend.example/public/api/application/carscolorinterior";
        apiHelper.getFormData(getActivity(), map, url, new APIHelper.OnCompleteListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    Log.e("Response", result);
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<Model>>() {
                    }.getType();
                    colorIntArrayList = gson.fromJson(result, type);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(VolleyError result) {
            }
        });
    }

    /**
     * Fills carExtArrayList, which backs exteriorDialog, with the same success and failure
     * handling as getYears.
     */
    private void getColorExt() {
        HashMap<String, String> map = new HashMap<>();
        Log.e("Map", map.toString());
        APIHelper apiHelper = new APIHelper();
        String url = "https://backend.example/public/api/application/carscolorexterior";
        apiHelper.getFormData(getActivity(), map, url, new APIHelper.OnCompleteListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    Log.e("Response", result);
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<Model>>() {
                    }.getType();
                    carExtArrayList = gson.fromJson(result, type);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(VolleyError result) {
            }
        });
    }

    /**
     * Builds the form from the current screen state and PATCHes it through APIHelper to the ad's
     * cars endpoint. Each call re-reads every view, so a retry sends whatever the user has changed
     * since the first attempt.
     */
    private void processAction() {
        HashMap<String, String> map = new HashMap<>();
        if (fullOption == 1) {
            map.put("full_option", "Yes");
        } else {
            map.put("full_option", "No");
        }
        if (neww == 1) {
            map.put("new", "Yes");
        } else {
            map.put("new", "No");
        }
        if (warrenty == 1) {
            map.put("under_guarantee", "Yes");
        } else {
            map.put("under_guarantee", "No");
        }
        if (dealler == 1) {
            map.put("dealer", "Yes");
        } else {
            map.put("dealer", "No");
        }

        // meter comes from plateMilEditText and board_number from plateNumberEditText. Both are
        // sent as raw text and are empty strings if left blank.
        map.put("meter", plateMilEditText.getText().toString());
        map.put("board_number", plateNumberEditText.getText().toString());

        // These four send the label's visible text. For model and colors that is the Arabic or
        // English name chosen by the language at pick time, not an id. A label that was never
        // picked sends its initial layout text.
        map.put("inner_color", selectColorInterior.getText().toString());
        map.put("outer_color", selectColorExterior.getText().toString());
        map.put("production_year", selectYear.getText().toString());
        map.put("model", selectModel.getText().toString());

        Log.e("Map", map.toString());
        APIHelper apiHelper = new APIHelper();
        // postId is a static field of PostAdFragment read when this runs, so it must already be
        // set. updateAd builds the same URL.
        String url = "https://backend.example/public/api/advertising/more_info/" + PostAdFragment.postId + "/cars";
        apiHelper.patchFormData(getActivity(), map, url, new APIHelper.OnCompleteListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    Log.e("Response", result);
                    // getString needs an attached fragment. If the callback arrives after
                    // detaching, the resulting exception is caught below.
                    Snackbar.make(proceedButton, getString(R.string.post_updated), Snackbar.LENGTH_LONG).show();


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(VolleyError result) {
                // When the fragment is no longer added, nothing happens: no retry and no message.
                // Trace from a fresh count: the first failure raises it to 1 and calls again, the
                // second raises it to 2 and calls again, the third raises it to 3, so the failure
                // message is shown. A later failure on a new send finds the count already at 3 and
                // only shows the message.
                if (isAdded()) {
                    // Three tries while the screen is shown, then the user is told.
                    if (++patchFailures < 3)
                        processAction();
                    else
                        Snackbar.make(proceedButton, getString(R.string.post_fail), Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Sends the same fields as processAction as a multipart PATCH on the shared VolleySingleton
     * queue. getParams supplies the text fields, getByteData adds no file parts, and getHeaders
     * asks for a JSON reply.
     */
    public void updateAd() {
        JSONObject dataForm = new JSONObject();
        String url = "https://backend.example/public/api/advertising/more_info/" + PostAdFragment.postId + "/cars";
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.PATCH, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                String resultResponse = response.toString();
                try {
                    // Decodes the body with the charset named in the response headers;
                    // HttpHeaderParser falls back to ISO-8859-1 when none is given.
                    String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    Log.e("Response", json);

                    // The receipt fragment gets this fragment's arguments unchanged. It is added
                    // in fragmentHolder rather than replacing anything, so this screen stays
                    // underneath. If the activity is already gone, getActivity() returns null and
                    // the exception is caught below.
                    Fragment reciptFragment = new ReciptFragment();
                    reciptFragment.setArguments(getArguments());
                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragmentHolder, reciptFragment).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            // Errors are dropped here: no message, no retry, and the processAction failure counter
            // is not touched.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                if (fullOption == 1) {
                    params.put("full_option", "Yes");
                } else {
                    params.put("full_option", "No");
                }
                if (neww == 1) {
                    params.put("new", "Yes");
                } else {
                    params.put("new", "No");
                }
                if (warrenty == 1) {
                    params.put("under_guarantee", "Yes");
                } else {
                    params.put("under_guarantee", "No");
                }
                if (dealler == 1) {
                    params.put("dealer", "Yes");
                } else {
                    params.put("dealer", "No");
                }
                params.put("meter", plateMilEditText.getText().toString());
                params.put("board_number", plateNumberEditText.getText().toString());
                params.put("inner_color", selectColorInterior.getText().toString());
                params.put("outer_color", selectColorExterior.getText().toString());
                params.put("production_year", selectYear.getText().toString());
                params.put("model", selectModel.getText().toString());

                Log.e("Map", params.toString());
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                // An empty map means the multipart body carries only the text fields from
                // getParams.
                return new HashMap<>();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The local header is fixed to en, whatever language PrefsManger reports.
                Map<String, String> map = new HashMap<>();
                map.put("Accept", "application/json");
                map.put("local", "en");
                return map;
            }

        };

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(multipartRequest);
    }

    /**
     * Uses the same dialog setup as yearDialog. Each row shows the model's Arabic name when the
     * stored language is exactly "ar", and its English name otherwise.
     */
    private void modelDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        String[] strings = new String[modelArrayList.size()];
        for (int y = 0; y < modelArrayList.size(); y++) {
            // The match is exact, so any other code, such as "en" or "fr", falls back to the
            // English name. getLang is read again for every row.
            if (mPrefsManger.getLang().equals("ar")) {
                strings[y] = modelArrayList.get(y).getName_ar();
            } else {
                strings[y] = modelArrayList.get(y).getName_en();
            }

        }


        RecyclerView menuRecyclerView = dialog.findViewById(R.id.selectRecyclerView);
        // layout manager
        RecyclerView.LayoutManager menuLayoutManager = new LinearLayoutManager(getActivity());
        menuRecyclerView.setLayoutManager(menuLayoutManager);
        // set menu adapter
        SelectAdapter selectAdapter = new SelectAdapter(strings, new SelectAdapter.SelectedClickListener() {
            @Override
            public void onSelectedClick(String str, int catSelectedPosition) {
                selectModel.setText(str);
                dialog.dismiss();
            }
        });
        menuRecyclerView.setAdapter(selectAdapter);

        dialog.show();
    }

    /**
     * Lists carExtArrayList, filled by getColorExt, using the same language rule as modelDialog.
     * The picked name goes into the exterior label and is later sent as outer_color.
     */
    private void exteriorDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        String[] strings = new String[carExtArrayList.size()];
        for (int y = 0; y < carExtArrayList.size(); y++) {
            if (mPrefsManger.getLang().equals("ar")) {
                strings[y] = carExtArrayList.get(y).getName_ar();
            } else {
                strings[y] = carExtArrayList.get(y).getName_en();
            }

        }


        RecyclerView menuRecyclerView = dialog.findViewById(R.id.selectRecyclerView);
        // layout manager
        RecyclerView.LayoutManager menuLayoutManager = new LinearLayoutManager(getActivity());
        menuRecyclerView.setLayoutManager(menuLayoutManager);
        // set menu adapter
        SelectAdapter selectAdapter = new SelectAdapter(strings, new SelectAdapter.SelectedClickListener() {
            @Override
            public void onSelectedClick(String str, int catSelectedPosition) {
                selectColorExterior.setText(str);
                dialog.dismiss();
            }
        });
        menuRecyclerView.setAdapter(selectAdapter);

        dialog.show();
    }

    /**
     * Lists colorIntArrayList, filled by getColorInt, using the same language rule as modelDialog.
     * The chosen name goes into the interior label and is later sent as inner_color.
     */
    private void interiorDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        String[] strings = new String[colorIntArrayList.size()];
        for (int y = 0; y < colorIntArrayList.size(); y++) {
            if (mPrefsManger.getLang().equals("ar")) {
                strings[y] = colorIntArrayList.get(y).getName_ar();
            } else {
                strings[y] = colorIntArrayList.get(y).getName_en();
            }

        }


        RecyclerView menuRecyclerView = dialog.findViewById(R.id.selectRecyclerView);
        // layout manager
        RecyclerView.LayoutManager menuLayoutManager = new LinearLayoutManager(getActivity());
        menuRecyclerView.setLayoutManager(menuLayoutManager);
        // set menu adapter
        SelectAdapter selectAdapter = new SelectAdapter(strings, new SelectAdapter.SelectedClickListener() {
            @Override
            public void onSelectedClick(String str, int catSelectedPosition) {
                selectColorInterior.setText(str);
                dialog.dismiss();
            }
        });
        menuRecyclerView.setAdapter(selectAdapter);

        dialog.show();
    }

}
