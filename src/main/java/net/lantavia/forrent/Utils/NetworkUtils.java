/*
 * Wraps the app's HTTP backend: each public fetch or send method builds a URL from DOMAIN plus an
 * endpoint constant, runs a blocking OkHttp call with a fixed User-Agent header, reads the whole
 * body as a string and hands it to a private parser that copies JSON fields onto model objects.
 * Category JSON is walked recursively into a Node tree whose children and path strings are filled
 * in place, while item, property and offer replies become lists or response wrappers. Because
 * every call uses execute(), callers must run these methods off Android's main thread. Posting an
 * ad reads the user id from the User singleton and writes the returned id into PostAdFragment's
 * static postId.
 */
package net.lantavia.forrent.Utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.lantavia.forrent.BuildConfig;
import net.lantavia.forrent.Fragments.PostAdFragment;
import net.lantavia.forrent.Model.Advertise;
import net.lantavia.forrent.Model.Advertises;
import net.lantavia.forrent.Model.Category;
import net.lantavia.forrent.Model.CategoryItemsResponse;
import net.lantavia.forrent.Model.Offer;
import net.lantavia.forrent.Model.OffersResponse;
import net.lantavia.forrent.Model.Property;
import net.lantavia.forrent.Model.User;
import net.lantavia.forrent.Structures.Node;
import net.lantavia.forrent.Structures.Tree;
import net.lantavia.forrent.Update.PrefsManger;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members and no instance state; each request builds its own OkHttpClient.
 */
public class NetworkUtils {
    /**
     * Every endpoint below is this base plus a relative path; since the base ends in a slash the
     * paths start without one, and constants that end in a slash expect a value appended directly.
     */
    public static final String DOMAIN = "https://backend.example/public/api/";

    // API endpoints
    private static final String OFFERS_ENDPOINT = DOMAIN + "offers/";
    private static final String FIRST_AD_ENDPOINT =
            DOMAIN + "startup_ad";

    public static final String SEND_CODE_ENDPOINT =
            DOMAIN + "verification/send/";

    private static final String VERIFY_CODE_ENDPOINT =
            DOMAIN + "verification/check/";
    /**
     * Its trailing segment is fixed, unlike the other category URLs, which take an id at call
     * time.
     */
    private static final String CATEGORIES_ENDPOINT =
            DOMAIN + "category/1";

    /**
     * Has no trailing slash, so the item fetchers insert "/" before the category id themselves.
     */
    private static final String CATEGORY_ITEMS =
            DOMAIN + "advertising";

    private static final String CATEGORY_PROPERTIES =
            DOMAIN + "AdvertisingProperty/";

    /**
     * POST_AD and RE_SEND_AD are also the values isPostedSucessfullry compares the upload URL
     * against to decide which id field in the reply means success.
     */
    public static final String POST_AD = DOMAIN + "advertising";
    public static final String RE_SEND_AD = DOMAIN + "advertising/store_advert_value";
    public static final String EXTRA_CAR = DOMAIN + "advertising/more_info/";
    public static final String SEARCH_ALL = DOMAIN + "application/advancedsearchcall";
    public static final String SEARCH_REAL_STATE = DOMAIN + "application/advancedsearchrealestate";
    public static final String SEARCH_CAR = DOMAIN + "application/advancedsearchcar";

    public static final String REPORT = DOMAIN + "options/report/";

    public static final String PAYMENT_TAB_VALUE = DOMAIN + "payment/post_payment_value";
    public static final String ADD_USER = DOMAIN + "user/";
    public static final String NOTIFICATION = DOMAIN + "get_notification/";
    public static final String GET_USER = DOMAIN + "user/";
    public static final String ADD_RECENT = DOMAIN + "recent";
    public static final String FAVO = DOMAIN + "favourite";
    public static final String ADD_FAVO = DOMAIN + "favourite/addORremove";
    public static final String PAYMENT = DOMAIN + "payment";
    private static final String ADD_DEVICE_INFO =  DOMAIN + "user/add_device_info";

    public static final String PROPERTY_TYPE =
            DOMAIN + "application/realestatepropertytype";
    public static final String LOCATIONS =
            DOMAIN + "application/realestatelocation";
    public static final String ADS =
            DOMAIN + "ad/500";

    public static final String COLOR_INT =
            DOMAIN + "application/carscolorinterior";
    public static final String COLOR_EXT =
            DOMAIN + "application/carscolorexterior";
    public static final String CAR_YEARS =
            DOMAIN + "application/carsyears";
    public static final String CAR_MODELS =
            DOMAIN + "application/carsmodels";
    public static final String MY_ADS = DOMAIN + "application/myadds/";

    public static final String RecommendedAds = DOMAIN + "application/recommendedads/";

    public static final String OPTION =
            DOMAIN + "options";

    // page size sent with list requests
    private static final int PAGINATION = 15;

    // getCategories
    public static String getCategories() throws IOException {
        Node treeCats = new Node();
        new Tree().setRoot(treeCats);
        OkHttpClient client = new OkHttpClient();

        // Blocks until the server answers and returns the raw body whatever the HTTP status,
        // leaving parsing to pasrseCategoriesJSON or parseAdsCategoriesJSON.
        Call call = client.newCall(new Request.Builder().url(CATEGORIES_ENDPOINT).header("User-Agent","4rent").build());
        Response response = call.execute();
        return response.body().string();
    }

    /**
     * Fills root in place with the categories whose ads_available is 1, recursing into nested
     * arrays; the return value is always null, so callers read the result from root. A body
     * without a top-level categories array only prints the stack trace and leaves root unchanged.
     */
    public static Node parseAdsCategoriesJSON(String JSON, Node root, Context context){
        try {
            JSONObject jsonObject = new JSONObject(JSON);
            JSONArray categories = jsonObject.getJSONArray("categories");
            savingAdsCategories(categories,root,context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Depth-first: each accepted category becomes a child Node of root, and its own categories
     * array is walked with the new node as parent. A category whose ads_available is not 1 is
     * skipped together with all its sub-categories. A missing or wrongly typed field throws into
     * the outer catch, which ends the loop quietly, so siblings after the bad record are dropped
     * while earlier ones stay attached.
     */
    private static void savingAdsCategories(JSONArray categories, Node root, Context context) {
        try {
            for (int i = 0; i < categories.length(); i++) {
                JSONObject rec = categories.getJSONObject(i);
                if(rec.getInt("ads_available")==1) {
                    Log.e("cat", rec.getString("name_en"));
                    Category category = new Category();
                    Node tree = new Node();

                    category.setId(rec.getString("id"));
                    category.setNameAr(rec.getString("name"));
                    category.setNameEn(rec.getString("name_en"));
                    category.setImg(rec.getString("img"));
                    category.setCreatedAt(rec.getString("created_at"));
                    category.setUpdatedAt(rec.getString("updated_at"));

                    tree.setData(category);
                    // A node's path holds its ancestors' names, not its own: under a root with no
                    // data the child copies the root's path, otherwise it appends the parent's
                    // name. For example, parent path "Home" with English name "Cars" gives the
                    // child path "Home Cars".
                    if (root.getData() == null) {
                        tree.setPath(root.getPath());
                    } else {
                        // The language is re-read from preferences for every node; any value other
                        // than "ar" selects the English name.
                        if (new PrefsManger(context).getLang().equals("ar"))
                            tree.setPath(root.getPath() + " " + root.getData().getNameAr());
                        else
                            tree.setPath(root.getPath() + " " + root.getData().getNameEn());
                    }
                    // The child is attached before recursing, so a failure deeper in its subtree
                    // still leaves this node in the tree.
                    root.getChildren().add(tree);

                    // sub-categories are optional
                    try {
                        // A record without a categories array throws here and is caught, so it
                        // stays a leaf and the loop goes on with the next sibling.
                        JSONArray JSONCategories = rec.getJSONArray("categories");
                        savingAdsCategories(JSONCategories, tree, context);
                    } catch (Exception ex) {
                    }
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Same contract as parseAdsCategoriesJSON but keeps every category regardless of
     * ads_available; it also fills root in place and returns null.
     */
    public static Node pasrseCategoriesJSON(String JSON,Node root,Context context){
        try {
            JSONObject jsonObject = new JSONObject(JSON);

            JSONArray categories = jsonObject.getJSONArray("categories");
            savingCategories(categories,root,context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Mirrors savingAdsCategories without the availability filter: same ancestor-path rule, same
     * depth-first recursion, and the same silent stop at the first malformed record.
     */
    private static void savingCategories(JSONArray categories, Node root,Context context) {

        try {
            for (int i = 0; i < categories.length(); i++) {
                Node tree = new Node();
                Category category = new Category();
                JSONObject rec = categories.getJSONObject(i);


                category.setId(rec.getString("id"));
                category.setNameAr(rec.getString("name"));
                category.setNameEn(rec.getString("name_en"));
                category.setImg(rec.getString("img"));
                category.setCreatedAt(rec.getString("created_at"));
                category.setUpdatedAt(rec.getString("updated_at"));

                tree.setData(category);
                if (root.getData() == null){
                    tree.setPath(root.getPath());
                }
                else {
                    if (new PrefsManger(context).getLang().equals("ar"))
                    tree.setPath(root.getPath() + " " + root.getData().getNameAr());
                    else
                        tree.setPath(root.getPath() + " " + root.getData().getNameEn());
                }

                root.getChildren().add(tree);
                // sub-categories are optional
                try {
                    JSONArray JSONCategories = rec.getJSONArray("categories");
                    savingCategories(JSONCategories, tree,context);
                }catch (Exception ex){
                }
            }
        }catch (Exception e){

        }
    }

    // getCategoryItems
    public static CategoryItemsResponse getCategoryItems(String catID) throws IOException {
        OkHttpClient client = new OkHttpClient();
        String jumpCount = String.valueOf(PAGINATION);
        // The URL is CATEGORY_ITEMS/catID/PAGINATION, so catID "7" requests .../advertising/7/15.
        Call call = client.newCall(new Request.Builder().url(CATEGORY_ITEMS + "/" + catID +"/"+jumpCount).header("User-Agent","4rent").build());
        Response response = call.execute();
        String jsons = response.body().string();
        return parseCategoryItems(jsons);
    }

    /**
     * Expects a top-level advertising array; each ad's string fields are copied one by one and its
     * images array goes through Gson. Returns null if the body has another shape or any ad lacks a
     * field, so one bad ad discards the whole page. The properties list set on the result is
     * always empty here.
     */
    private static CategoryItemsResponse parseCategoryItems(String categoryItemsResponse) {
        CategoryItemsResponse result = new CategoryItemsResponse();
        ArrayList<Property> properties = new ArrayList<>();
        ArrayList<Advertises> items = new ArrayList<>();
        try {
            JSONObject json_data = new JSONObject(categoryItemsResponse);
            // Logs the entire response at error level on every call.
            Log.e("Tag", json_data.toString());
            JSONArray data = json_data.getJSONArray("advertising");
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.getJSONObject(i);
                Advertises item = new Advertises();
                item.setId(obj.getString("id"));
                item.setProperty_id(obj.getString("property_id"));
                item.setUser_id(obj.getString("user_id"));
                item.setTitle_ar(obj.getString("title_ar"));
                item.setTitle_en(obj.getString("title_en"));
                item.setDescription_ar(obj.getString("description_ar"));
                item.setDescription_en(obj.getString("description_en"));
                item.setPrice(obj.getString("price"));
                item.setVideo(obj.getString("video"));
                item.setLat(obj.getString("lat"));
                item.set_long(obj.getString("long"));
                item.setStatus(obj.getString("status"));
                item.setMobile(obj.getString("mobile"));
                item.setCreated_at(obj.getString("created_at"));

                JSONArray JSONImages = obj.getJSONArray("images");
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the element type of
                // List<Advertises.Images>, which a plain List.class would lose to erasure; the
                // JSONArray is turned back into text because Gson reads strings, not org.json
                // objects.
                Type type = new TypeToken<List<Advertises.Images>>(){}.getType();
                item.setImages(gson.fromJson(JSONImages.toString(), type));

                items.add(item);

            }
            result.setAdvertisments(items);
            result.setProperties(properties);

            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    // getCategoryItems 1 Property
    public static CategoryItemsResponse getCategoryItems1Property(String catID, String propID) throws IOException {
        OkHttpClient client = new OkHttpClient();
        String jumpCount = String.valueOf(PAGINATION);
        // The property id sits between the category id and the page size, so "7" and "3" request
        // .../advertising/7/3/15.
        Call call = client.newCall(new Request.Builder().url(CATEGORY_ITEMS + "/" + catID +"/"+propID +"/"+jumpCount).header("User-Agent","4rent").build());
        Response response = call.execute();
        String jsons = response.body().string();

        return parseCategoryItems1Property(jsons);
    }

    /**
     * Unlike parseCategoryItems, this reads a paginated object: advertising.data holds the ads and
     * its sibling fields carry page URLs and numbers. It sets category_id but not created_at. On
     * any JSON error it returns an empty CategoryItemsResponse rather than null, so callers of the
     * two parsers must handle both outcomes.
     */
    private static CategoryItemsResponse parseCategoryItems1Property(String categoryItemsResponse) {
        CategoryItemsResponse result = new CategoryItemsResponse();
        ArrayList<Advertises> advertises = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(categoryItemsResponse);
            JSONObject obj = jsonObject.getJSONObject("advertising");
            JSONArray jsonAdvertisments = obj.getJSONArray("data");
            Advertises ad;
            for (int i=0;i<jsonAdvertisments.length();i++) {
            JSONObject data = jsonAdvertisments.getJSONObject(i);
            ad = new Advertises();
            ad.setId(data.getString("id"));
            ad.setProperty_id(data.getString("property_id"));
            ad.setUser_id(data.getString("user_id"));
            ad.setTitle_ar(data.getString("title_ar"));
            ad.setTitle_en(data.getString("title_en"));
            ad.setDescription_ar(data.getString("description_ar"));
            ad.setDescription_en(data.getString("description_en"));
            ad.setPrice(data.getString("price"));
            ad.setVideo(data.getString("video"));
            ad.setLat(data.getString("lat"));
            ad.set_long(data.getString("long"));
            ad.setStatus(data.getString("status"));
            ad.setMobile(data.getString("mobile"));
            ad.setCategory_id(data.getString("category_id"));
            JSONArray JSONImages = data.getJSONArray("images");
            Gson gson = new Gson();
            Type type = new TypeToken<List<Advertises.Images>>(){}.getType();
            ad.setImages(gson.fromJson(JSONImages.toString(), type));

            advertises.add(ad);

            }

            result.setAdvertisments(advertises);
            // Page fields are read after the loop, so a missing one discards the ads already
            // parsed and falls through to the empty response.
            result.setFirst_page_url(obj.getString("first_page_url"));
            result.setLast_page_url(obj.getString("last_page_url"));
            result.setNext_page_url(obj.getString("next_page_url"));
            result.setPrev_page_url(obj.getString("prev_page_url"));
            result.setCurrent_page(obj.getString("current_page"));
            result.setLast_page(obj.getString("last_page"));

            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return new CategoryItemsResponse();
        }
    }

    // getCategoryProperties
    public static ArrayList<Property> getCategoryProperties(String catId) throws IOException {
        OkHttpClient client = new OkHttpClient();
        // The category id is appended with no separator added, so "7" requests
        // .../AdvertisingProperty/7.
        Call call = client.newCall(new Request.Builder().url(CATEGORY_PROPERTIES + catId).header("User-Agent","4rent").build());
        Response response = call.execute();
        String json = response.body().string();
        return parsingCategoryProperties(json);
    }

    /**
     * Expects a bare JSON array of property objects. A non-empty result gets an extra entry with
     * id "-1" and an All name in both languages at index 0, so [A, B] becomes [All, A, B]; an
     * empty list stays empty, never a lone All entry. On a parse error the properties read before
     * the failure are returned without the All entry.
     */
    private static ArrayList<Property> parsingCategoryProperties(String json) {
        ArrayList<Property> properties = new ArrayList<>();
        try {
            JSONArray json_data = new JSONArray(json);
            for (int i = 0; i < json_data.length(); i++) {
                Property prop = new Property();
                JSONObject obj = json_data.getJSONObject(i);
                prop.setId(obj.getString("id"));
                prop.setName_en(obj.getString("name_en"));
                prop.setName_ar(obj.getString("name_ar"));
                prop.setCategory_id(obj.getString("category_id"));
                prop.setImage(obj.getString("img"));
                properties.add(prop);
            }
            if (properties.size() != 0) {
                Property propAll = new Property();
                propAll.setName_ar("الكل");
                propAll.setName_en("All");
                propAll.setId(String.valueOf(-1));
                properties.add(0, propAll);
            }
            return properties;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return properties;
    }

    // sendDeviceData
    public static String sendDeviceData(Context context,String token){
        Log.e("sendDeviceData", "sending device info");
        OkHttpClient okHttpClient = new OkHttpClient();
        // The same token is sent as both device_token and firebase_token; app_version carries the
        // build's version code and model carries its version name.
        RequestBody formBody = new FormBody.Builder()
               .add("device_token", token)
                .add("os","Android")
                .add("firebase_token",token)
                .add("app_version", String.valueOf(BuildConfig.VERSION_CODE))
                .add("model", BuildConfig.VERSION_NAME)
                .build();

        Request request = new Request.Builder()
                .url(ADD_DEVICE_INFO)
                .post(formBody)
                .header("User-Agent","4rent")
                .build();

        // A network failure prints the stack trace and returns null; the reply is parsed whatever
        // its HTTP status.
        try {
            Response response = okHttpClient.newCall(request).execute();
            String jsons = response.body().string();
            return getID(jsons);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null instead of throwing when the text is not a JSON object or has no id key.
     */
    private static String getID(String json){
        try {
            JSONObject object = new JSONObject(json);
            return object.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    //getOffers properties
    public static ArrayList<Property> getOffersProperties() throws IOException {
        OkHttpClient client = new OkHttpClient();
        String jumpCount = String.valueOf(PAGINATION);
        // Hits the same URL as getOffersItems but reads the category array from the reply instead
        // of offers.
        Call call = client.newCall(new Request.Builder().url(OFFERS_ENDPOINT+jumpCount).header("User-Agent","4rent").build());
        Response response = call.execute();
        String jsons = response.body().string();
        return parsingOffersProperties(jsons);
    }

    /**
     * Same All-first rule as parsingCategoryProperties: a non-empty list gets id "-1" at index 0,
     * and a parse error returns whatever was read so far.
     */
    private static ArrayList<Property> parsingOffersProperties(String json) {
        ArrayList<Property> properties = new ArrayList<>();
        try {
            JSONObject json_data = new JSONObject(json);
            JSONArray data = json_data.getJSONArray("category");
            for (int i = 0; i < data.length(); i++) {
                Property prop = new Property();
                JSONObject obj = data.getJSONObject(i);
                prop.setId(obj.getString("id"));
                prop.setName_en(obj.getString("name_en"));
                prop.setName_ar(obj.getString("name_ar"));
                properties.add(prop);
            }
            if (properties.size() != 0) {
                Property propAll = new Property();
                propAll.setName_ar("الكل");
                propAll.setName_en("All");
                propAll.setId(String.valueOf(-1));
                properties.add(0, propAll);
            }
            return properties;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return properties;
    }

    // get offers
    public static OffersResponse getOffersItems() throws IOException {
        OkHttpClient client = new OkHttpClient();
        String jumpCount = String.valueOf(PAGINATION);
        Call call = client.newCall(new Request.Builder().url(OFFERS_ENDPOINT+jumpCount).header("User-Agent","4rent").build());
        Response response = call.execute();
        String jsons = response.body().string();
        return parsingOffersItems(jsons);
    }

    /**
     * The category id goes before the page size, so "4" requests .../offers/4/15; the reply shares
     * the offers parser.
     */
    public static OffersResponse getOffersItems1Property(String categoryId) throws IOException {
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(new Request.Builder().
                url(OFFERS_ENDPOINT+categoryId+"/"+PAGINATION)
                .header("User-Agent","4rent").build());
        Response response = call.execute();
        String jsons = response.body().string();
        return parsingOffersItems(jsons);
    }

    /**
     * Reads the offers array and returns null, not an empty response, when the body lacks that
     * array or any offer lacks one of its seven fields.
     */
    private static OffersResponse parsingOffersItems(String json) {
        OffersResponse result = new OffersResponse();
        ArrayList<Offer> offers = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonOffers = jsonObject.getJSONArray("offers");
            for (int i = 0; i < jsonOffers.length(); i++) {
                Offer offer = new Offer();
                JSONObject data = jsonOffers.getJSONObject(i);
                offer.setId(data.getString("id"));
                offer.setTitleEn(data.getString("title_en"));
                offer.setTitleAr(data.getString("title_ar"));
                offer.setImage(data.getString("img"));
                offer.setFacebook(data.getString("facebook"));
                offer.setTwitter(data.getString("twitter"));
                offer.setInstagram(data.getString("instagram"));
                offers.add(offer);
            }
            result.setOffers(offers);
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    // getFirstAdImage
    public static String getFirstAdImage() throws IOException {
        OkHttpClient client = new OkHttpClient();
        // Returns the raw reply body unparsed, leaving its interpretation to the caller.
        Call call = client.newCall(new Request.Builder().url(FIRST_AD_ENDPOINT).header("User-Agent","4rent").build());
        Response response = call.execute();
        return response.body().string();
    }

    // sendVerificationCode
    public static boolean sendVerificationCode(String userNumber, String code) throws IOException {
        OkHttpClient client = new OkHttpClient();
        // The number and code are concatenated into the path as given, one segment each after
        // SEND_CODE_ENDPOINT.
        Call call = client.newCall(new Request.Builder().url(SEND_CODE_ENDPOINT+userNumber+"/"+code).header("User-Agent","4rent").build());
        Response response = call.execute();
        String jsonResponse = response.body().string();
        // Success only when the body is exactly the text true; surrounding whitespace, quotes or
        // any other reply count as failure.
        return jsonResponse.equals("true");
    }

    // isRightVerification
    public static boolean checkVerificationCode(String userNumber, String verCode) throws IOException {
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(new Request.Builder().url(VERIFY_CODE_ENDPOINT+userNumber+"/"+verCode).header("User-Agent","4rent").build());
        Response response = call.execute();
        String jsonResult = response.body().string();
        // Same exact-match rule as sendVerificationCode.
        return jsonResult.equals("true");
    }

    /**
     * Uploads an ad as a multipart form to urll and reports whether the reply carried the expected
     * id. The ad's user id is overwritten with the User singleton's before the form is built, so
     * the passed object is changed. Exceptions from the call and from reading the reply are caught
     * and yield false.
     */
    public static Boolean postNewAdvertise(Advertise advertise ,String urll){
        advertise.setUser_id(User.getInstance().getUserID());
        MultipartBody.Builder requestBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        requestBuilder.addFormDataPart("property_id", advertise.getProperty_id())
                .addFormDataPart("user_id", advertise.getUser_id())
                .addFormDataPart("title_ar", advertise.getTitle_ar())
                .addFormDataPart("title_en", advertise.getTitle_en())
                .addFormDataPart("lat", advertise.getLat())
                .addFormDataPart("long", advertise.get_long())
                .addFormDataPart("description_ar", advertise.getDescription_ar())
                .addFormDataPart("description_en", advertise.getDescription_en())
                .addFormDataPart("mobile", advertise.getMobile())
                .addFormDataPart("price", advertise.getPrice());
        // Images are local file paths; a missing file is skipped but the index still advances, so
        // paths [a, missing, c] produce parts img[0] and img[2] with file names 0.jpg and 2.jpg.
        for (int i=0 ; i<advertise.getImages().size() ; i++) {
            File file = new File(advertise.getImages().get(i));
            if (file.exists()) {
                requestBuilder.addFormDataPart("img["+ String.valueOf(i)+"]",  String.valueOf(i)+".jpg", RequestBody.create(MediaType.parse("image/png"), file));

            }
        }

        // The video part is optional: a null or empty path, or a path to a file that does not
        // exist, sends the ad without it.
        if (advertise.getVideo()!=null && !advertise.getVideo().equals("") ) {
            File videoFile = new File(advertise.getVideo());
            if (videoFile.exists()) {
                requestBuilder.addFormDataPart("video", videoFile.getName(), RequestBody.create(MediaType.parse("video/mp4"), videoFile));
            }
        }

        RequestBody postBodyImage = requestBuilder.build();
        Request request = new Request.Builder()
                .url(urll)
                .post(postBodyImage)
                .addHeader("content-type", "multipart/form-data;")
                .header("User-Agent","4rent")
                .build();


        // A separate client with one-day write and read timeouts lets large image and video
        // uploads finish instead of failing on OkHttp's short default timeouts.
        OkHttpClient client = new OkHttpClient.Builder()
                .writeTimeout(1, TimeUnit.DAYS)
                .readTimeout(1, TimeUnit.DAYS)
                .build();

        try {
            Response response = client.newCall(request).execute();
            String jsonResult = response.body().string();
            Log.e("Response", jsonResult);
            // The same URL that received the upload decides which id key counts as success.
            return isPostedSucessfullry(jsonResult,urll);
        } catch (Exception e){
        }
        return false;

    }

    /**
     * Success means the reply names an id under the key tied to the URL: POST_AD reads advertiseId
     * and also stores it in PostAdFragment's static postId, while RE_SEND_AD reads id. Any other
     * URL leaves id null and returns false, and a missing key throws into the catch and also
     * returns false.
     */
    private static Boolean isPostedSucessfullry(String jsonResult,String urll){
        try {
            JSONObject object = new JSONObject(jsonResult);
            String id = null;
            if (urll.equals(POST_AD)){
                id = object.getString("advertiseId");
                PostAdFragment.postId = id;
            }

            else if (urll.equals(RE_SEND_AD)){
                id = object.getString("id");
            }

            if (id != null)
                return true;
            else
                return false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * These accessors hand private endpoint constants to other classes.
     */
    public static String getAddDeviceInfo() {
        return ADD_DEVICE_INFO;
    }

    public static String getCategoriesEndpoint() {
        return CATEGORIES_ENDPOINT;
    }

    /**
     * This no-argument overload only returns the base URL; the getCategoryItems(String) overload
     * performs the request.
     */
    public static String getCategoryItems() {
        return CATEGORY_ITEMS;
    }

    public static String getCategoryProperties() {
        return CATEGORY_PROPERTIES;
    }
}
