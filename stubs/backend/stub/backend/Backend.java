/*
 * Keeps the app's server data in memory and answers its requests from it. The data is read from a
 * JSON file when the object is built: categories with links to their parents, properties, users,
 * ads and lookup lists. handle tries method and path patterns in order, and the first that matches
 * gives the answer. Handlers read and change the shared maps and lists as ads are posted,
 * favourites toggled, recents recorded and orders and notifications made. A payment takes three
 * calls: payment makes a pending order, PaymentRequest returns a gateway reference whose page
 * links back with a result, and paymentResult marks the order paid once the server's gatewayPaid
 * test accepts that reference.
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import stub.backend.BackendServer.Part;
import stub.backend.BackendServer.Req;
import stub.backend.BackendServer.Res;

/**
 * The backend stand-in's data (in memory, seeded from data.json) and its handlers, one per path the
 * app calls. Called under the server's lock.
 */
final class Backend {
    static final String API = "/public/api/";
    static final String IMAGES = "/public/adds_imgs/";
    static final String IMG = "http://listings.example" + IMAGES;
    private static final String[] AD_KEYS = {"id", "property_id", "user_id", "category_id", "title_ar", "title_en",
            "description_ar", "description_en", "price", "video", "lat", "long", "status", "mobile", "created_at"};

    private final BackendServer server;
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final JsonObject seed;
    private final JsonArray categories = new JsonArray();
    private final Map<String, String> parents = new HashMap<>();
    private final Map<String, JsonObject> properties = new HashMap<>(), users = new HashMap<>(), payments = new HashMap<>();
    private final List<JsonObject> ads = new ArrayList<>(), orders = new ArrayList<>();
    private final Map<String, Set<String>> favourites = new HashMap<>(), recents = new HashMap<>();
    private final Map<String, List<JsonObject>> notifications = new HashMap<>();
    private final Map<String, Part> uploads = new HashMap<>();
    private int lastUser, lastAd;

    Backend(BackendServer server, String dataFile) throws IOException {
        this.server = server;
        seed = JsonParser.parseString(Files.readString(Paths.get(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement c : seed.getAsJsonArray("categories")) categories.add(category(c.getAsJsonObject(), null));
        for (JsonElement p : seed.getAsJsonArray("properties")) properties.put(s(p, "id"), p.getAsJsonObject());
        for (JsonElement u : seed.getAsJsonArray("users")) {
            users.put(s(u, "id"), u.getAsJsonObject());
            lastUser = Math.max(lastUser, Integer.parseInt(s(u, "id")));
        }
        for (JsonElement a : seed.getAsJsonArray("ads")) {
            JsonObject ad = a.getAsJsonObject();
            ad.addProperty("category_id", s(properties.get(s(ad, "property_id")), "category_id"));
            ad.addProperty("status", "1");
            ads.add(ad);
            lastAd = Math.max(lastAd, Integer.parseInt(s(ad, "id")));
        }
    }

    Res handle(Req r) throws IOException {
        if (r.path.startsWith(IMAGES)) return image(r.path.substring(IMAGES.length()));
        if (r.path.equals("/PaymentRequest") && r.method.equals("POST")) return paymentRequest(r);
        if (r.path.startsWith("/pay/")) return paymentPage(r.path.substring(5));
        if (!r.path.startsWith(API)) return json(404, message("Not found"));
        String[] a;
        if (r.match("GET", "category/1") != null) return json(200, obj("categories", categories));
        if (r.match("POST", "user/add_device_info") != null) return addDevice(r);
        if ((a = r.match("GET", "user/*")) != null) return users.containsKey(a[0]) ? json(200, profile(a[0])) : json(404, message("No such user"));
        if ((a = r.match("PATCH", "user/*")) != null) return updateProfile(r, a[0]);
        if ((a = r.match("GET", "verification/send/*/*")) != null) return sendCode(a[0], a[1]);
        if ((a = r.match("GET", "verification/check/*/*")) != null) return checkCode(r, a[0], a[1]);
        if ((a = r.match("GET", "verification/send_mail/*/*")) != null) return sendMail(a[0], a[1]);
        if (r.match("GET", "startup_ad") != null || r.match("GET", "advertising/first_ad") != null) return json(200, datum(seed.getAsJsonObject("first_ad"), false));
        if ((a = r.match("GET", "ad/popup/*")) != null) return popup(a[0]);
        if (r.match("GET", "ad/*") != null) return homeAds(r);
        if ((a = r.match("GET", "application/adsincategory/*")) != null) return json(200, datums(seed.getAsJsonObject("category_ads").getAsJsonArray(a[0])));
        if ((a = r.match("GET", "options/related_ads/*/0")) != null) return json(200, obj("data", datums(seed.getAsJsonObject("related_ads").getAsJsonArray(a[0]))));
        if ((a = r.match("GET", "AdvertisingProperty/*")) != null) return categoryProperties(a[0]);
        if ((a = r.match("GET", "advertising/more_info/*/*")) != null) return moreInfo(a[0], a[1]);
        if ((a = r.match("*", "advertising/more_info/*/*")) != null) return storeMoreInfo(r, a[0], a[1]);
        if ((a = r.match("GET", "advertising/*/*")) != null) return json(200, obj("advertising", adList(inCategory(a[0], null), limit(a[1]))));
        if ((a = r.match("GET", "advertising/*/*/*")) != null) return json(200, obj("advertising", paginate(inCategory(a[0], a[1]), limit(a[2]), r)));
        if (r.match("POST", "advertising") != null) return postAd(r);
        if (r.match("POST", "advertising/store_advert_value") != null) return storePaidAd(r);
        if (r.match("GET", "offers/*") != null) return offers(null);
        if ((a = r.match("GET", "offers/*/*")) != null) return offers(a[0]);
        if (r.match("GET", "options") != null) return json(200, seed.get("options"));
        if ((a = r.match("GET", "options/report/*")) != null) return report(a[0]);
        if (r.match("GET", "application/carsyears") != null) return json(200, seed.get("car_years"));
        if (r.match("GET", "application/carsmodels") != null) return json(200, seed.get("car_models"));
        if (r.match("GET", "application/carscolorinterior") != null) return json(200, seed.get("car_colors_interior"));
        if (r.match("GET", "application/carscolorexterior") != null) return json(200, seed.get("car_colors_exterior"));
        if (r.match("GET", "application/realestatepropertytype") != null) return json(200, seed.get("property_types"));
        if (r.match("GET", "application/realestatelocation") != null) return json(200, seed.get("locations"));
        if (r.match("POST", "application/advancedsearchcall") != null) return search(r, null, new String[0], new String[0], new String[0], new String[0]);
        if (r.match("POST", "application/advancedsearchcar") != null) return search(r, "cars", new String[]{"1"},
                new String[]{"new", "full_option", "under_guarantee"}, new String[]{"meter=meter"},
                new String[]{"color_interior=interior", "color_exterior=exterior", "year=years", "model=models"});
        if (r.match("POST", "application/advancedsearchrealestate") != null) return search(r, "realstate", new String[]{"2", "275"},
                new String[]{"air_conditioning", "swimming_pool", "parking", "elevator", "room_service", "fully_furnished"},
                new String[]{"floor=floor", "bathroom=bathroom", "construction_age=construction_age", "area=area", "rooms=room"},
                new String[]{"construction_type=construction_type", "location=location"});
        if ((a = r.match("GET", "application/myadds/*/*")) != null) return json(200, obj("data", adList(byIds(null, a[0]), limit(a[1]))));
        if (r.match("GET", "application/recommendedads/*") != null) return json(200, obj("advertising", adList(ads(), 20)));
        if (r.match("POST", "favourite/addORremove") != null) return toggleFavourite(r.f("user_id"), r.f("advertise_id"));
        if ((a = r.match("GET", "favourite/*/*")) != null) return json(200, obj("data", adList(byIds(favourites.get(a[0]), null), limit(a[1]))));
        if (r.match("POST", "recent") != null) return addRecent(r.f("user_id"), r.f("advertising_id"));
        if ((a = r.match("GET", "recent/*/*")) != null) return json(200, obj("data", adList(byIds(recents.get(a[0]), null), limit(a[1]))));
        if ((a = r.match("GET", "get_notification/*")) != null) return json(200, obj("data", array(notifications.get(a[0]))));
        if (r.match("POST", "payment") != null) return payment(r);
        if (r.match("POST", "payment/post_payment_value") != null) return paymentResult(r.f("userId"), r.f("ref"));
        return json(404, message("Not found"));
    }

    // ---- users, verification, profile

    private Res addDevice(Req r) {
        JsonObject user = new JsonObject();
        String id = String.valueOf(++lastUser);
        user.addProperty("id", id);
        for (String k : new String[]{"device_token", "os", "firebase_token", "app_version", "model"}) user.addProperty(k, r.f(k));
        users.put(id, user);
        return json(200, profile(id));
    }

    private JsonObject profile(String id) {
        JsonObject u = users.get(id), out = new JsonObject();
        for (String k : new String[]{"id", "name", "email", "phone", "img"}) out.add(k, u.get(k));
        return out;
    }

    private Res updateProfile(Req r, String id) {
        JsonObject u = users.get(id);
        if (u == null) return json(404, message("No such user"));
        u.addProperty("name", r.f("name"));
        u.addProperty("email", r.f("email"));
        if (r.f("phone") != null) u.addProperty("phone", r.f("phone"));
        if (r.f("img") != null && !r.f("img").isEmpty()) {
            String name = "user" + id + "_" + System.currentTimeMillis() + ".png";
            uploads.put(name, new Part("img", name, "image/png", Base64.getMimeDecoder().decode(r.f("img"))));
            u.addProperty("img", IMG + name);
        }
        return json(200, profile(id));
    }

    private Res sendCode(String id, String phone) {
        JsonObject u = users.get(id);
        if (u == null) return json(404, false);
        String code = String.format("%04d", random.nextInt(10000));
        u.addProperty("code", code);
        u.addProperty("code_phone", phone);
        server.log("SMS to +" + phone + ": your code is " + code);
        return json(200, true);
    }

    private Res checkCode(Req r, String id, String code) {
        JsonObject u = users.get(id);
        boolean matched = u != null && code.equals(s(u, "code"));
        if (matched) {
            u.addProperty("phone", s(u, "code_phone"));
            u.addProperty("verified", true);
        }
        if (r.host.equals("backend.example")) return json(200, matched);
        return json(200, obj("results", matched ? "Code is matched" : "Code is not matched"));
    }

    private Res sendMail(String id, String email) {
        if (!users.containsKey(id)) return json(200, false);
        server.log("MAIL to " + email + ": verification link for user " + id);
        return json(200, true);
    }

    // ---- categories, banner ads, offers

    private JsonObject category(JsonObject c, String parent) {
        JsonObject out = new JsonObject();
        for (String k : new String[]{"id", "name", "name_en"}) out.add(k, c.get(k));
        out.addProperty("img", IMG + s(c, "img"));
        out.addProperty("created_at", "2024-01-01 00:00:00");
        out.addProperty("updated_at", "2024-01-01 00:00:00");
        out.addProperty("ads_available", 1);
        parents.put(s(c, "id"), parent);
        if (c.has("categories")) {
            JsonArray children = new JsonArray();
            for (JsonElement child : c.getAsJsonArray("categories")) children.add(category(child.getAsJsonObject(), s(c, "id")));
            out.add("categories", children);
        }
        return out;
    }

    private boolean under(String category, String root) {
        for (String c = category; c != null; c = parents.get(c)) if (c.equals(root)) return true;
        return false;
    }

    private Res categoryProperties(String category) {
        JsonArray out = new JsonArray();
        for (JsonElement p : seed.getAsJsonArray("properties")) {
            if (s(p, "category_id").equals(category)) out.add(datum(p.getAsJsonObject(), false));
        }
        return json(200, out);
    }

    /** A seed entry as sent (banner ads, properties, offers): img and logo as full URLs, or img as a bare file name. */
    private JsonObject datum(JsonObject d, boolean bareImg) {
        JsonObject out = d.deepCopy();
        out.addProperty("img", bareImg ? s(d, "img") : IMG + s(d, "img"));
        if (d.has("logo")) out.addProperty("logo", IMG + s(d, "logo"));
        return out;
    }

    private JsonArray datums(JsonArray list) {
        JsonArray out = new JsonArray();
        if (list != null) for (JsonElement d : list) out.add(datum(d.getAsJsonObject(), false));
        return out;
    }

    private Res popup(String category) {
        JsonObject p = seed.getAsJsonObject("popups").getAsJsonObject(category);
        return p == null ? json(404, message("No popup")) : json(200, datum(p, true));
    }

    private Res homeAds(Req r) {
        JsonArray all = datums(seed.getAsJsonArray("home_ads")), data = new JsonArray();
        int perPage = 5, page = r.query.containsKey("page") ? Integer.parseInt(r.query.get("page")) : 1;
        for (int i = (page - 1) * perPage; i >= 0 && i < all.size() && i < page * perPage; i++) data.add(all.get(i));
        return json(200, obj("data", data));
    }

    private Res offers(String category) {
        JsonArray list = new JsonArray();
        for (JsonElement o : seed.getAsJsonArray("offers")) {
            if (category == null || s(o, "category_id").equals(category)) list.add(datum(o.getAsJsonObject(), false));
        }
        JsonObject out = obj("category", seed.get("offer_categories"));
        out.add("offers", list);
        return json(200, out);
    }

    // ---- ads

    private List<JsonObject> ads() {
        List<JsonObject> out = new ArrayList<>(ads);
        out.sort((x, y) -> Integer.parseInt(s(y, "id")) - Integer.parseInt(s(x, "id")));
        return out;
    }

    private JsonObject ad(String id) {
        for (JsonObject a : ads) if (s(a, "id").equals(id)) return a;
        return null;
    }

    private List<JsonObject> inCategory(String category, String property) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : ads()) {
            if (under(s(a, "category_id"), category) && (property == null || s(a, "property_id").equals(property))) out.add(a);
        }
        return out;
    }

    /** The given user's ads (ids == null), or the ads with the given ids, latest added first. */
    private List<JsonObject> byIds(Set<String> ids, String user) {
        List<JsonObject> out = new ArrayList<>();
        if (user != null) {
            for (JsonObject a : ads()) if (s(a, "user_id").equals(user)) out.add(a);
        } else if (ids != null) {
            for (String id : ids) if (ad(id) != null) out.add(0, ad(id));
        }
        return out;
    }

    private JsonObject adJson(JsonObject a) {
        JsonObject out = new JsonObject();
        for (String k : AD_KEYS) out.addProperty(k, s(a, k));
        if (!s(a, "video").isEmpty()) out.addProperty("video", IMG + s(a, "video"));
        JsonArray images = new JsonArray();
        for (JsonElement name : a.getAsJsonArray("images")) images.add(obj("img", IMG + name.getAsString()));
        out.add("images", images);
        return out;
    }

    private JsonArray adList(List<JsonObject> list, int limit) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < list.size() && i < limit; i++) out.add(adJson(list.get(i)));
        return out;
    }

    private JsonObject paginate(List<JsonObject> list, int perPage, Req r) {
        int page = r.query.containsKey("page") ? Integer.parseInt(r.query.get("page")) : 1;
        int last = Math.max(1, (list.size() + perPage - 1) / perPage);
        List<JsonObject> slice = list.subList(Math.min(list.size(), (page - 1) * perPage), Math.min(list.size(), page * perPage));
        JsonObject out = obj("data", adList(slice, perPage));
        out.addProperty("current_page", page);
        out.addProperty("last_page", last);
        out.addProperty("first_page_url", r.url() + "?page=1");
        out.addProperty("last_page_url", r.url() + "?page=" + last);
        out.addProperty("next_page_url", page < last ? r.url() + "?page=" + (page + 1) : null);
        out.addProperty("prev_page_url", page > 1 ? r.url() + "?page=" + (page - 1) : null);
        return out;
    }

    private Res postAd(Req r) {
        String user = r.f("user_id");
        int posted = 0;
        for (JsonObject a : ads) if (s(a, "user_id").equals(user)) posted++;
        int free = seed.get("free_ads").getAsInt();
        if (posted >= free) return json(403, obj("message", "No free ads left"));
        JsonObject ad = storeAd(r);
        if (ad == null) return json(422, message("Unknown user or property"));
        JsonObject out = obj("advertiseId", s(ad, "id"));
        out.addProperty("remaining", free - posted - 1);
        return json(200, out);
    }

    private Res storePaidAd(Req r) {
        for (JsonObject order : orders) {
            if (s(order, "user_id").equals(r.f("user_id")) && s(order, "status").equals("paid") && s(order, "advertise_id").isEmpty()) {
                JsonObject ad = storeAd(r);
                if (ad == null) return json(422, message("Unknown user or property"));
                order.addProperty("advertise_id", s(ad, "id"));
                return json(200, obj("id", s(ad, "id")));
            }
        }
        return json(402, message("Payment required"));
    }

    private JsonObject storeAd(Req r) {
        JsonObject property = properties.get(r.f("property_id"));
        if (property == null || !users.containsKey(r.f("user_id"))) return null;
        JsonObject ad = new JsonObject();
        for (String k : AD_KEYS) if (r.form.containsKey(k)) ad.addProperty(k, r.f(k));
        String id = String.valueOf(++lastAd);
        ad.addProperty("id", id);
        ad.addProperty("category_id", s(property, "category_id"));
        ad.addProperty("status", "1");
        ad.addProperty("created_at", now());
        JsonArray images = new JsonArray();
        for (Part p : r.files) {
            String name = "ad" + id + "_" + p.filename;
            uploads.put(name, p);
            if (p.name.equals("video")) ad.addProperty("video", name);
            else images.add(name);
        }
        ad.add("images", images);
        ads.add(ad);
        notify(s(ad, "user_id"), "Your ad \"" + s(ad, "title_en") + "\" is published.");
        return ad;
    }

    private Res moreInfo(String id, String kind) {
        JsonObject ad = ad(id);
        if (ad == null) return json(404, message("No such ad"));
        JsonObject info = ad.has(kind) ? ad.getAsJsonObject(kind).deepCopy() : new JsonObject();
        if (kind.equals("cars")) {
            String[][] lookups = {{"models", "car_models"}, {"years", "car_years"}, {"exterior", "car_colors_exterior"}, {"interior", "car_colors_interior"}};
            for (String[] l : lookups) {
                JsonObject entry = lookup(l[1], s(info, l[0]));
                if (entry == null) info.remove(l[0]);
                else info.add(l[0], entry);
            }
        }
        return json(200, info);
    }

    /** Car details (PATCH .../cars: labels, Yes/No) or real-estate details (.../realstate, .../reilstate). */
    private Res storeMoreInfo(Req r, String id, String kind) {
        JsonObject ad = ad(id);
        if (ad == null || !(kind.equals("cars") || kind.equals("realstate") || kind.equals("reilstate"))) return json(200, obj("data", false));
        JsonObject info = new JsonObject();
        for (Map.Entry<String, String> e : r.form.entrySet()) {
            String v = e.getValue().equals("Yes") ? "1" : e.getValue().equals("No") ? "0" : e.getValue();
            info.addProperty(e.getKey(), v);
        }
        String[][] resolve = kind.equals("cars")
                ? new String[][]{{"inner_color", "interior", "car_colors_interior"}, {"outer_color", "exterior", "car_colors_exterior"}, {"production_year", "years", "car_years"}, {"model", "models", "car_models"}}
                : new String[][]{{"construction_type", "construction_type", "property_types"}, {"location", "location", "locations"}};
        for (String[] x : resolve) {
            JsonObject entry = lookup(x[2], s(info, x[0]));
            info.remove(x[0]);
            if (entry != null) info.add(x[1], entry.get("id"));
        }
        ad.add(kind.equals("cars") ? "cars" : "realstate", info);
        return json(200, obj("data", true));
    }

    /** The entry of a seed lookup list whose id or displayed name/year is the given value. */
    private JsonObject lookup(String list, String value) {
        for (JsonElement e : seed.getAsJsonArray(list)) {
            for (String k : new String[]{"id", "name_en", "name_ar", "year"}) {
                if (value.equals(s(e, k)) && !value.isEmpty()) return e.getAsJsonObject().deepCopy();
            }
        }
        return null;
    }

    /** Ads matching the form: price range, with image/video, and the given detail flags, ranges and ids. */
    private Res search(Req r, String kind, String[] roots, String[] flags, String[] ranges, String[] ids) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : ads()) {
            boolean ok = roots.length == 0;
            for (String root : roots) ok |= under(s(a, "category_id"), root);
            ok &= inRange(s(a, "price"), r.f("price_start"), r.f("price_end"));
            ok &= !on(r.f("with_image")) || a.getAsJsonArray("images").size() > 0;
            ok &= !on(r.f("with_vedio")) || !s(a, "video").isEmpty();
            JsonObject info = kind != null && a.has(kind) ? a.getAsJsonObject(kind) : new JsonObject();
            for (String k : flags) ok &= !on(r.f(k)) || s(info, k).equals("1");
            for (String k : ranges) {
                String[] kv = k.split("=");
                ok &= inRange(s(info, kv[1]), r.f(kv[0] + "_start"), r.f(kv[0] + "_end"));
            }
            for (String k : ids) {
                String[] kv = k.split("=");
                String want = r.f(kv[0]);
                ok &= want == null || want.isEmpty() || want.equals("null") || want.equals("0") || want.equals(s(info, kv[1]));
            }
            if (ok) found.add(a);
        }
        return json(200, obj("advertising", paginate(found, 15, r)));
    }

    private static boolean on(String flag) {
        return "1".equals(flag);
    }

    private static boolean inRange(String value, String from, String to) {
        Double v = number(value), lo = number(from), hi = number(to);
        if (lo == null && hi == null) return true;
        return v != null && (lo == null || v >= lo) && (hi == null || v <= hi);
    }

    private static Double number(String text) {
        try {
            return text == null || text.trim().isEmpty() ? null : Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Res report(String id) {
        if (ad(id) == null) return json(404, message("No such ad"));
        server.log("REPORT ad " + id);
        return json(200, obj("data", true));
    }

    private Res toggleFavourite(String user, String id) {
        if (!users.containsKey(user) || ad(id) == null) return json(404, message("No such user or ad"));
        Set<String> set = favourites.computeIfAbsent(user, k -> new LinkedHashSet<>());
        boolean added = set.add(id) || !set.remove(id);
        return json(200, obj("data", added ? "added" : "removed"));
    }

    private Res addRecent(String user, String id) {
        if (!users.containsKey(user) || ad(id) == null) return json(404, message("No such user or ad"));
        Set<String> set = recents.computeIfAbsent(user, k -> new LinkedHashSet<>());
        set.remove(id);
        set.add(id);
        return json(200, obj("data", true));
    }

    // ---- payment and gateway

    private Res payment(Req r) {
        JsonElement type = JsonParser.parseString(String.valueOf(r.f("type")));
        JsonArray options = type.isJsonArray() ? type.getAsJsonArray() : new JsonArray();
        if (type.isJsonPrimitive()) options.add(type);
        boolean known = options.size() > 0 && users.containsKey(r.f("user_id"));
        for (JsonElement id : options) known &= lookup("options", id.getAsString()) != null;
        if (!known) return json(200, false);
        JsonObject order = new JsonObject();
        order.addProperty("id", String.valueOf(orders.size() + 1));
        order.addProperty("user_id", r.f("user_id"));
        order.addProperty("advertise_id", r.form.getOrDefault("advertise_id", ""));
        order.addProperty("amount", r.f("amount"));
        order.add("options", options);
        order.addProperty("status", "pending");
        orders.add(order);
        server.log("PAYMENT order " + s(order, "id") + ": user " + r.f("user_id") + ", " + r.f("amount") + " KWD, options " + options);
        return json(200, true);
    }

    private Res paymentRequest(Req r) {
        JsonObject request = JsonParser.parseString(r.body).getAsJsonObject();
        double total = 0;
        for (JsonElement p : request.getAsJsonArray("lstProductDC")) total += p.getAsJsonObject().get("TotalPrice").getAsDouble();
        String ref = String.format("%010d", random.nextInt(Integer.MAX_VALUE));
        JsonObject payment = new JsonObject();
        payment.addProperty("amount", total);
        payment.addProperty("return", request.getAsJsonObject("MerMastDC").get("ReturnURL").getAsString());
        payments.put(ref, payment);
        server.log("GATEWAY payment " + ref + ": " + total + " KWD requested");
        JsonObject out = new JsonObject();
        out.addProperty("ResponseCode", "0");
        out.addProperty("ResponseMessage", "Success");
        out.addProperty("PaymentURL", "https://gateway.example/pay/" + ref);
        out.addProperty("ReferenceID", ref);
        out.addProperty("TapPayURL", "https://gateway.example/pay/" + ref);
        return json(200, out);
    }

    private Res paymentPage(String ref) {
        JsonObject payment = payments.get(ref);
        if (payment == null) return new Res(404, "text/html; charset=utf-8", "<html><body>Unknown payment</body></html>".getBytes(StandardCharsets.UTF_8));
        String amount = s(payment, "amount");
        String result = server.gatewayPaid.test(ref) ? "CAPTURED" : "NOT+CAPTURED";
        String back = s(payment, "return") + "?ref=" + ref + "&result=" + result + "&payid=" + ref + "&crdtype=VISA&trackid=" + ref
                + "&amt=" + amount + "&crd=411111XXXXXX1111&hash=" + Integer.toHexString((ref + amount).hashCode());
        String html = "<html><body><h3>Payment " + ref + "</h3><p>" + amount + " KWD</p><a id=\"pay\" href=\"" + back + "\">Pay</a></body></html>";
        return new Res(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The app's report of the gateway redirect: true only when the gateway says the reference is paid. */
    private Res paymentResult(String user, String ref) {
        JsonObject payment = ref == null ? null : payments.get(ref);
        boolean paid = payment != null && server.gatewayPaid.test(ref);
        server.log("GATEWAY payment " + ref + ": " + (paid ? "paid" : "not paid"));
        if (!paid) return json(200, false);
        if (!payment.has("order")) {
            JsonObject order = null;
            for (JsonObject o : orders) if (s(o, "user_id").equals(user) && s(o, "status").equals("pending")) order = o;
            if (order == null) return json(200, false);
            order.addProperty("status", "paid");
            order.addProperty("ref", ref);
            payment.addProperty("order", s(order, "id"));
            String forAd = s(order, "advertise_id").isEmpty() ? "" : " for ad " + s(order, "advertise_id");
            notify(user, "Your payment of " + s(order, "amount") + " KWD" + forAd + " is received.");
        }
        return json(200, s(orders.get(Integer.parseInt(s(payment, "order")) - 1), "user_id").equals(user));
    }

    private void notify(String user, String msg) {
        JsonObject n = new JsonObject();
        n.addProperty("data", GSON.toJson(obj("msg", msg)));
        n.addProperty("created_at", now());
        notifications.computeIfAbsent(user, k -> new ArrayList<>()).add(0, n);
        server.log("NOTIFY user " + user + ": " + msg);
    }

    // ---- images

    private Res image(String name) throws IOException {
        Part upload = uploads.get(name);
        if (upload != null) return new Res(200, upload.type, upload.data);
        return new Res(200, "image/png", png(0xff000000 | name.hashCode()));
    }

    /** A 16x16 PNG in one colour. */
    private static byte[] png(int rgb) throws IOException {
        int size = 16;
        byte[] pixels = new byte[size * (1 + size * 3)];
        for (int i = 0; i < pixels.length; i++) {
            int x = i % (1 + size * 3);
            pixels[i] = x == 0 ? 0 : (byte) (rgb >> (8 * (2 - (x - 1) % 3)));
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(zipped)) {
            z.write(pixels);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(name);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---- helpers

    private Res json(int status, Object body) {
        JsonElement element = body instanceof JsonElement ? (JsonElement) body : GSON.toJsonTree(body);
        return new Res(status, "application/json; charset=utf-8", GSON.toJson(element).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        return o;
    }

    private static JsonObject message(String text) {
        return obj("message", text);
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        if (list != null) list.forEach(out::add);
        return out;
    }

    private static int limit(String segment) {
        return Integer.parseInt(segment);
    }

    /** The value as text, or "" when absent or null. */
    private static String s(JsonElement o, String key) {
        JsonElement v = o == null ? null : o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
