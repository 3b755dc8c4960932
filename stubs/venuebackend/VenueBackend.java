package venuebackend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the venue backend (not the real server): a small HTTP server on 127.0.0.1 that
 * serves every path of the app's ApiServices, the MSU start page, the Mercury return page, info
 * pages and image placeholders. It starts from seed.json (class path resource
 * venuebackend/seed.json, else the file stubs/venuebackend/seed.json) and keeps all changes in
 * memory: users, points, money, bookings and seats, prizes, contests and gift cards. Requests are
 * the JSON bodies RequestGenerator writes (form bodies for the web pages); private calls carry
 * "auth" {username, password}. Answers are JSON with result (1 ok, 0 refused) and msg, in the
 * shape the app's models read. Card gateways (eway, retriever, mercury, msu, paypal) are not here:
 * they answer unpaid and the booking stays unpaid. "{root}" in seed texts becomes this server's
 * address. Start: VenueBackend.start(port) / stop(), or main(port).
 */
public class VenueBackend {
    private static final int PER_PAGE = 20;
    private static final byte[] PIXEL = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGM4c+YMAATMAmU5mmUsAAAAAElFTkSuQmCC");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final List<String> OPEN = Arrays.asList("held", "unpaid", "reserved", "paid");
    private static final List<String> USER_KEYS = Arrays.asList("app_user_id", "firstname", "surname", "email", "phone",
            "birthday", "gender", "language_code", "barcode", "points", "money", "pos_identity");

    /** Who may call a path: anyone, anyone without credentials or with right ones, signed-in users only. */
    private enum Access { PUBLIC, GUEST_OK, PRIVATE }

    private interface Handler {
        JsonObject handle(Call call);
    }

    private static final class Route {
        final Access access;
        final Handler handler;

        Route(Access access, Handler handler) {
            this.access = access;
            this.handler = handler;
        }
    }

    /** One request: its body, the signed-in user (null for a guest) and this server's root URL. */
    private static final class Call {
        final JsonObject body;
        final JsonObject user;
        final String root;

        Call(JsonObject body, JsonObject user, String root) {
            this.body = body;
            this.user = user;
            this.root = root;
        }

        String s(String key) {
            return str(body, key);
        }

        int i(String key, int fallback) {
            String v = s(key);
            try {
                return v == null || v.isEmpty() ? fallback : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        int userId() {
            return user == null ? -1 : user.get("app_user_id").getAsInt();
        }
    }

    private final HttpServer server;
    private final JsonObject db;
    private final Map<String, Route> routes = new HashMap<>();
    private int nextBookingId = 1001;

    private VenueBackend(int port, JsonObject seed) throws IOException {
        db = seed;
        for (JsonElement b : arr("bookings"))
            nextBookingId = Math.max(nextBookingId, Integer.parseInt(str(b.getAsJsonObject(), "booking_id")) + 1);
        for (JsonElement e : arr("events")) {
            JsonObject ev = e.getAsJsonObject();
            ev.addProperty("event_date", LocalDate.now().plusDays(ev.get("day_offset").getAsInt()).toString());
        }
        for (JsonElement r : arr("repertoires")) {
            JsonObject rep = r.getAsJsonObject();
            rep.addProperty("start_date", LocalDate.now().plusDays(rep.get("start_offset").getAsInt()).toString());
        }
        for (JsonElement c : arr("contests")) {
            JsonObject contest = c.getAsJsonObject();
            contest.addProperty("end_date", LocalDate.now().plusDays(contest.get("end_offset").getAsInt()).toString());
        }
        registerRoutes();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts a server on 127.0.0.1:port with fresh state from the seed. */
    public static VenueBackend start(int port) {
        try {
            return new VenueBackend(port, loadSeed());
        } catch (IOException e) {
            throw new IllegalStateException("Venue backend could not start on port " + port, e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
        VenueBackend backend = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        System.out.println("Venue backend stand-in on http://127.0.0.1:" + port + "/");
    }

    private static JsonObject loadSeed() throws IOException {
        try (InputStream in = VenueBackend.class.getClassLoader().getResourceAsStream("venuebackend/seed.json")) {
            byte[] raw = in != null ? in.readAllBytes() : Files.readAllBytes(Paths.get("stubs/venuebackend/seed.json"));
            return JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private void registerRoutes() {
        route("appUser/appUserRest/loginUser", Access.PUBLIC, this::login);
        route("appUser/appUserRest/registerUser", Access.PUBLIC, this::register);
        route("appUser/appUserRest/forgotPassword", Access.PUBLIC, this::forgotPassword);
        route("appParam/appParamRest/getAppParams", Access.PUBLIC, this::appParams);
        route("appParam/appParamRest/getLocationDetails", Access.PUBLIC, this::locationDetails);
        route("appUser/appUserPrivateRest/saveUserProfile", Access.PRIVATE, this::saveProfile);
        route("appUser/appUserPrivateRest/logoutUser", Access.PRIVATE, c -> ok("You are logged out."));
        route("appUser/appUserPrivateRest/changeUserPassword", Access.PRIVATE, this::changePassword);
        route("appUser/appUserPrivateRest/getAppUserProfile", Access.PRIVATE, c -> userResponse(c.user, ""));
        route("appUser/appUserPrivateRest/getUserSettings", Access.PRIVATE, this::settings);
        route("appUser/appUserPrivateRest/performUserAction", Access.PRIVATE, this::userAction);
        route("contest/contestRest/contestPage", Access.PUBLIC, c -> contests(c, ""));
        route("contest/contestRest/applyForContest", Access.PRIVATE, this::applyForContest);
        route("beacon/beaconRest/getNotificationRedirection", Access.PUBLIC, this::beaconRedirection);
        route("promotion/promotionRest/getPromotionList", Access.PUBLIC, this::promotions);
        route("loyalityCard/giftCardRest/getGiftCardValue", Access.PRIVATE, c -> giftCard(c, false));
        route("loyalityCard/giftCardRest/transferGiftCardValue", Access.PRIVATE, c -> giftCard(c, true));
        route("rest/repertoirerest/getRepertoireList", Access.PUBLIC, this::repertoireList);
        route("rest/repertoirerest/getRepertoireDetails", Access.PUBLIC, this::repertoireDetails);
        route("rest/repertoirerest/getAllEventsDates", Access.PUBLIC, this::eventDates);
        route("pos/posUserRest/connectUserWithPos", Access.PRIVATE, this::connectWithPos);
        route("pos/bookingRest/getEventHallDetails", Access.GUEST_OK, this::hallDetails);
        route("pos/bookingRest/getHallLayout", Access.GUEST_OK, this::hallLayout);
        route("pos/bookingRest/bookEvent", Access.GUEST_OK, this::bookEvent);
        route("pos/bookingRest/bookEventConfirmation", Access.GUEST_OK, this::confirmBooking);
        route("pos/bookingRest/getBookingDetails", Access.GUEST_OK, this::bookingDetails);
        route("pos/bookingRest/cancelReservation", Access.GUEST_OK, this::cancelReservation);
        route("pos/bookingRest/getUserBookings", Access.PRIVATE, this::bookingHistory);
        route("pos/bookingRest/refundBooking", Access.PRIVATE, this::refundBooking);
        route("winGifts/winGiftsRest/getItemsList", Access.PRIVATE, this::prizes);
        route("winGifts/winGiftsRest/claimItem", Access.PRIVATE, this::claimPrize);
        route("winGifts/winGiftsRest/getAppUserItemsList", Access.PRIVATE, this::winningHistory);
    }

    private void route(String path, Access access, Handler handler) {
        routes.put(path, new Route(access, handler));
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String root = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            JsonObject body = readBody(ex);
            if (path.startsWith("img/")) {
                send(ex, 200, "image/png", PIXEL);
                return;
            }
            synchronized (this) {
                String html = page(path, body, root);
                if (html != null) {
                    send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Route route = routes.get(path);
                JsonObject out;
                int status = 200;
                if (route == null) {
                    out = fail("Unknown path " + path);
                    status = 404;
                } else {
                    JsonObject auth = body.has("auth") && body.get("auth").isJsonObject() ? body.getAsJsonObject("auth") : new JsonObject();
                    String name = str(auth, "username");
                    JsonObject user = name == null || name.isEmpty() ? null : userByLogin(name, str(auth, "password"));
                    boolean refused = route.access == Access.PRIVATE ? user == null
                            : route.access == Access.GUEST_OK && name != null && !name.isEmpty() && user == null;
                    out = refused ? fail("Please sign in again: the e-mail or password is not valid.")
                            : route.handler.handle(new Call(body, user, root));
                }
                send(ex, status, "application/json; charset=utf-8", GSON.toJson(out).replace("{root}", root).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(fail("Server error: " + e)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** JSON bodies as they are; form bodies and query strings become fields (auth_x goes to auth.x). */
    private static JsonObject readBody(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        JsonObject body = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
        String form = (text.startsWith("{") ? "" : text) + "&" + (ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery());
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            String key = URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (key.startsWith("auth_")) {
                if (!body.has("auth")) body.add("auth", new JsonObject());
                body.getAsJsonObject("auth").addProperty(key.substring(5), value);
            } else if (!body.has(key)) {
                body.addProperty(key, value);
            }
        }
        return body;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        ex.getResponseBody().write(data);
    }

    // ---------------------------------------------------------------- small helpers

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject ok(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("result", 1);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject fail(String msg) {
        JsonObject o = ok(msg);
        o.addProperty("result", 0);
        return o;
    }

    private JsonArray arr(String key) {
        return db.getAsJsonArray(key);
    }

    /** The first object of db[list] whose key has the given value (compared as text). */
    private JsonObject find(String list, String key, String value) {
        for (JsonElement e : arr(list)) {
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject pick(JsonObject from, List<String> keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (from.has(k)) o.add(k, from.get(k).deepCopy());
        return o;
    }

    private static JsonObject without(JsonObject from, String... keys) {
        JsonObject o = from.deepCopy();
        for (String k : keys) o.remove(k);
        return o;
    }

    private static BigDecimal money(String value) {
        return value == null || value.isEmpty() ? BigDecimal.ZERO : new BigDecimal(value.trim().replace(',', '.'));
    }

    private static String fmt(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private String param(String code) {
        JsonObject p = find("params", "app_param_code", code);
        return p == null ? null : str(p, "param_value");
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1>" + body + "</body></html>";
    }

    // ---------------------------------------------------------------- web pages

    /** The HTML pages: info pages, MSU start page, Mercury return page, MSU result page. Null when path is no page. */
    private String page(String path, JsonObject body, String root) {
        if (path.equals("pos/bookingRest/webViewPayment")) {
            JsonObject booking = find("bookings", "booking_id", str(body, "booking_id"));
            if (booking == null) return html("Card payment", "<p>Unknown booking.</p>");
            if (str(booking, "status").equals("held")) booking.addProperty("status", "unpaid");
            return html("Card payment", "<p>The MSU card page is not available here. Booking " + escape(str(booking, "booking_id"))
                    + " stays unpaid.</p><p><a href=\"" + root + "site/transaction/index/0/msu_payment_error\">Back to the app</a></p>");
        }
        if (path.equals("embed/payment_confirm_mobile")) {
            JsonObject booking = find("bookings", "booking_id", str(body, "booking_id"));
            if (booking != null && str(booking, "status").equals("held")) booking.addProperty("status", "unpaid");
            String msg = "Card payments through Mercury are not available here; the booking stays unpaid.";
            return html("Payment", "<p>" + msg + "</p><img src=\"" + root + "img/intensify_1x1.png?status=Error&amp;msg="
                    + URLEncoder.encode(msg, StandardCharsets.UTF_8).replace("+", "%20") + "\" width=\"1\" height=\"1\">");
        }
        if (path.startsWith("site/transaction/index/")) {
            return html("Payment", "<p>" + (path.contains("success") ? "Payment complete." : "The payment was not made.") + "</p>");
        }
        if (path.startsWith("pages/")) {
            String name = path.substring(6);
            if (name.equals("show")) {
                JsonObject rep = find("repertoires", "repertoire_id", str(body, "id"));
                if (rep == null) return html("Not found", "<p>Unknown show.</p>");
                JsonObject lang = rep.getAsJsonArray("repertoire_lang").get(0).getAsJsonObject();
                return html(str(lang, "event_title"), "<p>" + escape(str(lang, "description")) + "</p>");
            }
            JsonObject pages = db.getAsJsonObject("pages");
            return pages.has(name) ? html(name.replace('-', ' '), "<p>" + escape(pages.get(name).getAsString()) + "</p>")
                    : html("Not found", "<p>No such page.</p>");
        }
        return null;
    }

    // ---------------------------------------------------------------- users

    private JsonObject userByEmail(String email) {
        for (JsonElement e : arr("users")) {
            if (email != null && email.trim().equalsIgnoreCase(str(e.getAsJsonObject(), "email"))) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject userByLogin(String email, String password) {
        JsonObject u = userByEmail(email);
        return u != null && password != null && password.equals(str(u, "password")) ? u : null;
    }

    private JsonObject userById(int id) {
        return find("users", "app_user_id", String.valueOf(id));
    }

    private static JsonObject userResponse(JsonObject user, String msg) {
        JsonObject o = ok(msg);
        o.add("user_data", pick(user, USER_KEYS));
        return o;
    }

    private JsonObject login(Call c) {
        JsonObject user = userByLogin(c.s("username"), c.s("password"));
        return user == null ? fail("Wrong e-mail or password.") : userResponse(user, "");
    }

    private JsonObject register(Call c) {
        String email = c.s("email") == null ? null : c.s("email").trim();
        String password = c.s("password");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("Please enter a valid e-mail address.");
        if (password == null || password.length() < 6) return fail("The password needs at least 6 characters.");
        if (userByEmail(email) != null) return fail("An account with this e-mail already exists.");
        int id = 0;
        for (JsonElement e : arr("users")) id = Math.max(id, e.getAsJsonObject().get("app_user_id").getAsInt());
        id++;
        JsonObject user = new JsonObject();
        user.addProperty("app_user_id", id);
        user.addProperty("email", email);
        user.addProperty("password", password);
        for (String k : Arrays.asList("firstname", "surname", "phone", "birthday")) user.addProperty(k, c.s(k) == null ? "" : c.s(k));
        user.addProperty("gender", c.s("gender") == null ? "unspecified" : c.s("gender"));
        user.addProperty("language_code", c.s("language_code") == null ? param("default_lang") : c.s("language_code"));
        user.addProperty("barcode", String.format("1%09d", id));
        user.addProperty("points", 0);
        user.addProperty("money", "0.00");
        user.addProperty("pos_identity", 0);
        user.add("coupons", new JsonObject());
        user.add("settings", new JsonObject());
        user.add("contests", new JsonArray());
        user.add("won_items", new JsonArray());
        arr("users").add(user);
        return userResponse(user, "Your account is ready. Welcome!");
    }

    private JsonObject forgotPassword(Call c) {
        String email = c.s("username") != null ? c.s("username") : c.s("email");
        JsonObject user = userByEmail(email);
        return user == null ? fail("There is no account with this e-mail.")
                : ok("We sent the instructions for a new password to " + str(user, "email") + ".");
    }

    private JsonObject saveProfile(Call c) {
        String email = c.s("email");
        if (email != null && !email.trim().isEmpty() && userByEmail(email) != null && userByEmail(email) != c.user)
            return fail("An account with this e-mail already exists.");
        if (email != null && !email.trim().isEmpty()) c.user.addProperty("email", email.trim());
        for (String k : Arrays.asList("firstname", "surname", "gender", "birthday", "phone", "language_code")) {
            if (c.s(k) != null) c.user.addProperty(k, c.s(k));
        }
        return userResponse(c.user, "Your profile is saved.");
    }

    private JsonObject changePassword(Call c) {
        String fresh = c.s("new_password");
        if (!str(c.user, "password").equals(c.s("old_password"))) return fail("The old password is wrong.");
        if (fresh == null || fresh.length() < 6) return fail("The new password needs at least 6 characters.");
        if (c.s("new_password_repeated") != null && !fresh.equals(c.s("new_password_repeated"))) return fail("The new passwords don't match.");
        c.user.addProperty("password", fresh);
        return ok("Your password is changed.");
    }

    /** Loads the user's notification settings; a body with msg_type_id and is_active saves one first. */
    private JsonObject settings(Call c) {
        JsonObject settings = c.user.getAsJsonObject("settings");
        String msg = "";
        if (c.s("msg_type_id") != null) {
            if (find("message_types", "msg_type_id", c.s("msg_type_id")) == null) return fail("Unknown notification type.");
            settings.addProperty(c.s("msg_type_id"), "1".equals(c.s("is_active")) ? "1" : "0");
            msg = "Your settings are saved.";
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : arr("message_types")) {
            JsonObject n = e.getAsJsonObject().deepCopy();
            String id = str(n, "msg_type_id");
            n.addProperty("is_active", settings.has(id) ? settings.get(id).getAsString() : "1");
            list.add(n);
        }
        JsonObject data = new JsonObject();
        data.add("notification_list", list);
        JsonObject o = ok(msg);
        o.add("settings_data", data);
        return o;
    }

    /** Awards the points the action is worth (seed user_actions) and answers them in "points". */
    private JsonObject userAction(Call c) {
        JsonObject worth = db.getAsJsonObject("user_actions");
        String action = c.s("action");
        int points = action != null && worth.has(action) ? worth.get(action).getAsInt() : 0;
        c.user.addProperty("points", c.user.get("points").getAsInt() + points);
        JsonObject o = ok("");
        o.addProperty("points", points);
        return o;
    }

    private JsonObject connectWithPos(Call c) {
        if (c.user.get("pos_identity").getAsInt() == 0) c.user.addProperty("pos_identity", 5000 + c.userId());
        return ok("");
    }

    // ---------------------------------------------------------------- app data

    private JsonObject appParams(Call c) {
        JsonObject o = ok("");
        for (String k : Arrays.asList("params", "texts", "languages", "categories", "ibeacons")) o.add(k, db.get(k).deepCopy());
        JsonArray locations = new JsonArray();
        for (JsonElement e : arr("locations")) locations.add(pick(e.getAsJsonObject(), Arrays.asList("location_id", "location_name")));
        o.add("locations", locations);
        for (JsonElement b : o.getAsJsonArray("ibeacons"))
            for (JsonElement n : b.getAsJsonObject().getAsJsonArray("beacon_notifications")) n.getAsJsonObject().remove("url");
        return o;
    }

    private JsonObject locationDetails(Call c) {
        String id = c.s("location_id") != null ? c.s("location_id") : str(arr("locations").get(0).getAsJsonObject(), "location_id");
        JsonObject location = find("locations", "location_id", id);
        if (location == null) return fail("Unknown location.");
        JsonObject o = ok("");
        for (Map.Entry<String, JsonElement> e : location.entrySet()) if (!e.getKey().equals("location_id")) o.add(e.getKey(), e.getValue());
        return o;
    }

    private JsonObject promotions(Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement e : arr("promotions")) {
            String where = str(e.getAsJsonObject(), "location_id");
            if (where == null || c.s("location_id") == null || where.equals(c.s("location_id")))
                list.add(without(e.getAsJsonObject(), "location_id"));
        }
        JsonObject o = ok("");
        o.add("promotions", list);
        return o;
    }

    private JsonObject beaconRedirection(Call c) {
        for (JsonElement b : arr("ibeacons")) {
            for (JsonElement n : b.getAsJsonObject().getAsJsonArray("beacon_notifications")) {
                JsonObject note = n.getAsJsonObject();
                if (str(note, "notification_id").equals(c.s("notification_id"))) {
                    JsonObject o = ok("");
                    o.addProperty("message", str(note, "text"));
                    o.addProperty("url", str(note, "url"));
                    return o;
                }
            }
        }
        return fail("Unknown notification.");
    }

    // ---------------------------------------------------------------- contests, prizes, gift cards

    private JsonObject contests(Call c, String msg) {
        JsonObject user = c.user != null ? c.user : userById(c.i("app_user_id", -1));
        JsonArray list = new JsonArray();
        for (JsonElement e : arr("contests")) {
            JsonObject contest = without(e.getAsJsonObject(), "end_offset");
            boolean applied = user != null && user.getAsJsonArray("contests").contains(contest.get("contest_id"));
            contest.addProperty("is_applied", applied ? 1 : 0);
            list.add(contest);
        }
        JsonObject o = ok(msg);
        o.add("contests", list);
        return o;
    }

    private JsonObject applyForContest(Call c) {
        JsonObject contest = find("contests", "contest_id", c.s("contest_id"));
        if (contest == null) return fail("Unknown contest.");
        if (LocalDate.parse(str(contest, "end_date")).isBefore(LocalDate.now())) return fail("This contest is closed.");
        JsonArray applied = c.user.getAsJsonArray("contests");
        if (applied.contains(contest.get("contest_id"))) return fail("You have already applied for this contest.");
        applied.add(contest.get("contest_id"));
        return contests(c, "You have applied for \"" + str(contest, "title") + "\". Good luck!");
    }

    private JsonObject prizes(Call c) {
        JsonObject o = ok("");
        o.add("prize_list", arr("prizes").deepCopy());
        return o;
    }

    private JsonObject claimPrize(Call c) {
        JsonObject prize = find("prizes", "item_list_id", c.s("item_list_id"));
        if (prize == null) return fail("Unknown prize.");
        int cost = Integer.parseInt(str(prize, "points"));
        int points = c.user.get("points").getAsInt();
        if (points < cost) return fail("You need " + cost + " points for this prize; you have " + points + ".");
        c.user.addProperty("points", points - cost);
        JsonObject won = prize.deepCopy();
        won.addProperty("date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        c.user.getAsJsonArray("won_items").add(won);
        return ok("You claimed " + str(prize, "lang_item_name") + ". Show your barcode at the bar to collect it.");
    }

    private JsonObject winningHistory(Call c) {
        JsonArray items = new JsonArray();
        JsonArray won = c.user.getAsJsonArray("won_items");
        for (int i = won.size() - 1; i >= 0; i--) items.add(won.get(i).deepCopy());
        JsonObject o = ok("");
        o.add("items", items);
        return o;
    }

    /** Answers a gift card's value; with transfer, moves it to the user's money once. */
    private JsonObject giftCard(Call c, boolean transfer) {
        JsonObject card = find("gift_cards", "card_number", c.s("card_number") == null ? null : c.s("card_number").trim());
        if (card == null || !str(card, "card_pin").equals(c.s("card_pin") == null ? null : c.s("card_pin").trim()))
            return fail("Unknown gift card or wrong PIN.");
        BigDecimal value = money(str(card, "amount"));
        String msg = "";
        if (transfer) {
            if (card.has("transferred")) return fail("This gift card has already been transferred.");
            if (value.signum() <= 0) return fail("This gift card has no value to transfer.");
            c.user.addProperty("money", fmt(money(str(c.user, "money")).add(value)));
            card.addProperty("amount", "0.00");
            card.addProperty("transferred", true);
            msg = "$" + fmt(value) + " moved to your " + param("money_name") + ".";
        }
        JsonObject o = ok(msg);
        o.addProperty("amount", str(card, "amount"));
        return o;
    }

    // ---------------------------------------------------------------- repertoire

    private static String title(JsonObject rep, int index) {
        JsonArray langs = rep.getAsJsonArray("repertoire_lang");
        return index < langs.size() ? str(langs.get(index).getAsJsonObject(), "event_title") : null;
    }

    /** Pages (page from 1, per_page or 20) the shows of a category, filtered by location and by title (any language). */
    private JsonObject repertoireList(Call c) {
        String text = c.s("event_title") == null ? "" : c.s("event_title").trim().toLowerCase();
        String location = c.s("location_id"), category = c.s("category_id");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : arr("repertoires")) {
            JsonObject rep = e.getAsJsonObject();
            boolean titleMatches = text.isEmpty();
            for (int i = 0; !titleMatches && title(rep, i) != null; i++) titleMatches = title(rep, i).toLowerCase().contains(text);
            if (titleMatches && (location == null || location.isEmpty() || location.equals(str(rep, "location_id")))
                    && (category == null || category.isEmpty() || category.equals(str(rep, "category_id"))))
                found.add(rep);
        }
        int perPage = c.i("per_page", PER_PAGE) > 0 ? c.i("per_page", PER_PAGE) : PER_PAGE;
        int from = (Math.max(1, c.i("page", 1)) - 1) * perPage;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(found.size(), from + perPage); i++) page.add(without(found.get(i), "start_offset"));
        JsonObject o = ok("");
        o.add("repertoire", page);
        return o;
    }

    private JsonObject repertoireDetails(Call c) {
        JsonObject rep = find("repertoires", "repertoire_id", c.s("repertoire_id"));
        if (rep == null) return fail("Unknown show.");
        JsonObject o = without(rep, "start_offset");
        o.addProperty("result", 1);
        o.addProperty("msg", "");
        return o;
    }

    private static JsonObject eventOut(JsonObject event) {
        return without(event, "repertoire_id", "day_offset", "hall");
    }

    private JsonObject eventDates(Call c) {
        List<JsonObject> events = new ArrayList<>();
        for (JsonElement e : arr("events")) {
            JsonObject ev = e.getAsJsonObject();
            if (str(ev, "repertoire_id").equals(c.s("repertoire_id"))) events.add(ev);
        }
        events.sort((a, b) -> (str(a, "event_date") + str(a, "event_time")).compareTo(str(b, "event_date") + str(b, "event_time")));
        JsonArray dates = new JsonArray(), list = new JsonArray();
        for (JsonObject ev : events) {
            if (!dates.contains(ev.get("event_date"))) dates.add(ev.get("event_date"));
            list.add(eventOut(ev));
        }
        JsonObject o = ok("");
        o.add("dates", dates);
        o.add("events", list);
        return o;
    }

    // ---------------------------------------------------------------- halls and seats

    private JsonObject event(Call c) {
        return find("events", "event_id", String.valueOf(c.i("event_id", -1)));
    }

    private JsonArray groups(JsonObject event) {
        return db.getAsJsonObject("halls").getAsJsonArray(str(event, "hall"));
    }

    private JsonObject group(JsonObject event, int sectionGroupId) {
        for (JsonElement g : groups(event)) if (g.getAsJsonObject().get("section_group_id").getAsInt() == sectionGroupId) return g.getAsJsonObject();
        return null;
    }

    /** Seat statuses of an event: the seed's, then the seats open bookings hold (held/unpaid booked, reserved, paid sold). */
    private Map<Integer, String> seatStatus(JsonObject event, JsonObject group) {
        Map<Integer, String> status = new HashMap<>();
        for (JsonObject seat : seats(group)) status.put(seat.get("seat_id").getAsInt(), seat.has("seat_status") ? str(seat, "seat_status") : "free");
        for (JsonElement e : arr("bookings")) {
            JsonObject b = e.getAsJsonObject();
            String st = str(b, "status");
            if (!OPEN.contains(st) || !str(b, "event_id").equals(str(event, "event_id"))) continue;
            for (JsonElement s : b.getAsJsonArray("seats"))
                status.put(s.getAsInt(), st.equals("paid") ? "sold" : st.equals("reserved") ? "reserved" : "booked");
        }
        return status;
    }

    private static List<JsonObject> seats(JsonObject group) {
        List<JsonObject> list = new ArrayList<>();
        if (!group.has("sections")) return list;
        for (JsonElement s : group.getAsJsonArray("sections"))
            for (JsonElement r : s.getAsJsonObject().getAsJsonArray("rows"))
                for (JsonElement seat : r.getAsJsonObject().getAsJsonArray("seats")) list.add(seat.getAsJsonObject());
        return list;
    }

    /** Places left in a non-numbered group: its capacity less what open bookings hold. */
    private int placesLeft(JsonObject event, JsonObject group) {
        int left = group.has("capacity") ? group.get("capacity").getAsInt() : 0;
        for (JsonElement e : arr("bookings")) {
            JsonObject b = e.getAsJsonObject();
            if (OPEN.contains(str(b, "status")) && str(b, "event_id").equals(str(event, "event_id"))) left -= ticketCount(b);
        }
        return left;
    }

    private static int ticketCount(JsonObject booking) {
        int n = booking.getAsJsonArray("seats").size();
        for (JsonElement t : booking.getAsJsonArray("tickets"))
            n += t.getAsJsonObject().get("amount").getAsInt() * Integer.parseInt(str(t.getAsJsonObject(), "qty"));
        return n;
    }

    /** The coupons the user holds, in the Coupon shape (amount = how many). */
    private JsonArray userCoupons(JsonObject user) {
        JsonArray list = new JsonArray();
        if (user == null || !"1".equals(param("coupons"))) return list;
        JsonObject held = user.getAsJsonObject("coupons");
        for (JsonElement e : arr("coupons")) {
            JsonObject coupon = e.getAsJsonObject().deepCopy();
            String id = str(coupon, "coupon_id");
            if (held.has(id) && held.get(id).getAsInt() > 0) {
                coupon.addProperty("amount", held.get(id).getAsInt());
                list.add(coupon);
            }
        }
        return list;
    }

    private JsonObject hallDetails(Call c) {
        JsonObject event = event(c);
        if (event == null) return fail("Unknown event.");
        JsonArray list = new JsonArray();
        for (JsonElement g : groups(event)) {
            JsonObject group = g.getAsJsonObject();
            JsonObject hall = without(group, "sections", "stage", "seat_tickets", "capacity");
            hall.add("coupons", userCoupons(c.user));
            if (group.get("numbered").getAsInt() == 0) hall.addProperty("available_seats", placesLeft(event, group));
            list.add(hall);
        }
        JsonObject o = ok("");
        o.add("hall", list);
        return o;
    }

    /** The seat map of one section group with each seat's status; taken seats are not clickable. */
    private JsonObject hallLayout(Call c) {
        JsonObject event = event(c);
        JsonObject group = event == null ? null : group(event, c.i("section_group_id", -1));
        if (group == null) return fail("Unknown event or section.");
        Map<Integer, String> status = seatStatus(event, group);
        JsonObject hall = without(group, "seat_tickets", "capacity");
        hall.add("coupons", userCoupons(c.user));
        int available = 0;
        for (JsonObject seat : seats(hall)) {
            JsonObject def = defaults(group, seat);
            for (Map.Entry<String, JsonElement> e : def.entrySet()) if (!seat.has(e.getKey())) seat.add(e.getKey(), e.getValue());
            String st = status.get(seat.get("seat_id").getAsInt());
            seat.addProperty("seat_status", st);
            if (!st.equals("free")) seat.addProperty("is_clickable", 0);
            if (st.equals("free") && seat.get("is_clickable").getAsInt() == 1 && seat.get("internet").getAsInt() == 1) available++;
        }
        hall.addProperty("available_seats", available);
        JsonObject o = ok("");
        o.add("hall", hall);
        return o;
    }

    /** What a seat has unless the seed says otherwise: the group's seat tickets, the first one's price. */
    private static JsonObject defaults(JsonObject group, JsonObject seat) {
        JsonArray tickets = seat.has("tickets") ? seat.getAsJsonArray("tickets") : group.getAsJsonArray("seat_tickets");
        JsonObject first = tickets.get(0).getAsJsonObject();
        JsonObject d = new JsonObject();
        d.addProperty("seat_type", "normal");
        d.addProperty("is_clickable", 1);
        d.addProperty("internet", 1);
        d.addProperty("price", str(first, "price"));
        d.addProperty("tax", str(first, "tax"));
        d.addProperty("points", str(first, "points"));
        d.addProperty("ticket_code", str(first, "code"));
        d.add("tickets", tickets.deepCopy());
        d.addProperty("group", 0);
        d.add("related_seats", new JsonArray());
        d.addProperty("disclaimer", "");
        return d;
    }

    // ---------------------------------------------------------------- booking

    /**
     * Holds the chosen seats (numbered hall) or tickets (other halls) for the user or guest, prices
     * them from the seed (coupons off, the pay method's ticket fee on) and answers booking_id and
     * uuid (for mercury: the address of the card page). The user's earlier unconfirmed bookings of
     * the same event are released first.
     */
    private JsonObject bookEvent(Call c) {
        JsonObject event = event(c);
        JsonObject group = event == null ? null : group(event, c.i("section_group_id", -1));
        String method = c.s("pay_method");
        if (group == null) return fail("Unknown event or section.");
        if (method == null) return fail("Please choose how to pay.");
        if (str(event, "booking_url") != null) return fail("This event is sold on the web only.");
        if (c.user != null) {
            for (JsonElement e : arr("bookings")) {
                JsonObject b = e.getAsJsonObject();
                if (b.get("app_user_id").getAsInt() == c.userId() && str(b, "event_id").equals(str(event, "event_id"))
                        && Arrays.asList("held", "unpaid").contains(str(b, "status"))) b.addProperty("status", "released");
            }
        }
        BigDecimal price = BigDecimal.ZERO;
        int points = 0, count = 0;
        JsonArray heldSeats = new JsonArray(), tickets = new JsonArray();
        List<String> labels = new ArrayList<>();
        if (group.get("numbered").getAsInt() == 1) {
            JsonArray wanted = c.body.has("seats") ? c.body.getAsJsonArray("seats") : new JsonArray();
            if (wanted.size() == 0) return fail("Please select your seats.");
            Map<Integer, String> status = seatStatus(event, group);
            for (JsonElement w : wanted) {
                JsonObject want = w.getAsJsonObject();
                int id = want.get("seat_id").getAsInt();
                JsonObject seat = null;
                String row = "";
                for (JsonElement s : group.getAsJsonArray("sections"))
                    for (JsonElement r : s.getAsJsonObject().getAsJsonArray("rows"))
                        for (JsonElement e : r.getAsJsonObject().getAsJsonArray("seats"))
                            if (e.getAsJsonObject().get("seat_id").getAsInt() == id) {
                                seat = e.getAsJsonObject();
                                row = str(r.getAsJsonObject(), "row_label");
                            }
                if (seat == null || heldSeats.contains(want.get("seat_id"))) return fail("Seat is unavailable");
                JsonObject def = defaults(group, seat);
                if (seat.has("is_clickable") && seat.get("is_clickable").getAsInt() != 1) return fail("Seat is unavailable");
                if (status.get(id).equals("booked")) return fail("Seat has already been selected");
                if (!status.get(id).equals("free")) return fail("Seat is unavailable");
                JsonObject ticket = null;
                for (JsonElement t : def.getAsJsonArray("tickets"))
                    if (str(t.getAsJsonObject(), "code").equals(str(want, "ticket_code"))) ticket = t.getAsJsonObject();
                boolean coveredByGroup = ticket == null && want.has("relation_id") && want.get("relation_id").getAsLong() != 0;
                if (ticket == null && !coveredByGroup) ticket = def.getAsJsonArray("tickets").get(0).getAsJsonObject();
                if (ticket != null) {
                    price = price.add(money(str(ticket, "price"))).add(money(str(ticket, "tax")));
                    points += Integer.parseInt(str(ticket, "points"));
                }
                heldSeats.add(id);
                labels.add(row + seat.get("seat_num").getAsInt());
            }
            count = heldSeats.size();
        } else {
            JsonArray wanted = c.body.has("tickets") ? c.body.getAsJsonArray("tickets") : new JsonArray();
            int amountSum = 0;
            for (JsonElement w : wanted) {
                JsonObject want = w.getAsJsonObject();
                int amount = want.has("amount") ? want.get("amount").getAsInt() : 0;
                if (amount <= 0) continue;
                JsonObject ticket = null;
                for (JsonElement t : group.getAsJsonArray("tickets"))
                    if (str(t.getAsJsonObject(), "code").equals(str(want, "code"))) ticket = t.getAsJsonObject();
                if (ticket == null) return fail("Unknown ticket type " + str(want, "name") + ".");
                price = price.add(money(str(ticket, "price")).add(money(str(ticket, "tax"))).multiply(BigDecimal.valueOf(amount)));
                points += amount * Integer.parseInt(str(ticket, "points"));
                count += amount * Integer.parseInt(str(ticket, "qty"));
                amountSum += amount;
                JsonObject held = new JsonObject();
                held.addProperty("code", str(ticket, "code"));
                held.addProperty("name", str(ticket, "name"));
                held.addProperty("amount", amount);
                held.addProperty("qty", str(ticket, "qty"));
                tickets.add(held);
                labels.add(amount + " x " + str(ticket, "name"));
            }
            if (amountSum == 0) return fail("Please choose at least one ticket.");
            if (amountSum > group.get("ticket_limit").getAsInt()) return fail("You can book at most " + group.get("ticket_limit").getAsInt() + " tickets.");
            if (count > placesLeft(event, group)) return fail("Only " + placesLeft(event, group) + " places are left.");
        }
        for (JsonElement f : group.getAsJsonArray("pay_methods")) {
            if (method.equalsIgnoreCase(str(f.getAsJsonObject(), "pay_method")))
                price = price.add(money(str(f.getAsJsonObject(), "ticket_fee")).multiply(BigDecimal.valueOf(count)));
        }
        JsonArray coupons = new JsonArray();
        if (c.user != null && c.body.has("coupons")) {
            JsonObject held = c.user.getAsJsonObject("coupons");
            for (JsonElement e : c.body.getAsJsonArray("coupons")) {
                JsonObject want = e.getAsJsonObject();
                JsonObject coupon = find("coupons", "coupon_id", str(want, "coupon_id"));
                int amount = (int) money(str(want, "amount")).doubleValue();
                if (amount <= 0) continue;
                if (coupon == null || !held.has(str(coupon, "coupon_id")) || held.get(str(coupon, "coupon_id")).getAsInt() < amount)
                    return fail("You don't hold these vouchers.");
                price = price.subtract(money(str(coupon, "discount")).multiply(BigDecimal.valueOf(amount)));
                coupons.add(want.deepCopy());
            }
        }
        JsonObject booking = new JsonObject();
        String id = String.valueOf(nextBookingId++);
        booking.addProperty("booking_id", id);
        booking.addProperty("app_user_id", c.userId());
        booking.addProperty("event_id", event.get("event_id").getAsInt());
        booking.addProperty("section_group_id", group.get("section_group_id").getAsInt());
        booking.addProperty("status", "held");
        booking.addProperty("pay_method", method);
        booking.add("seats", heldSeats);
        booking.add("tickets", tickets);
        booking.addProperty("labels", String.join(", ", labels));
        booking.addProperty("price", fmt(price.max(BigDecimal.ZERO)));
        booking.addProperty("points_total", points);
        booking.add("coupons", coupons);
        arr("bookings").add(booking);
        JsonObject o = ok("");
        o.addProperty("booking_id", id);
        o.addProperty("uuid", method.equals("mercury") ? "{root}embed/payment_confirm_mobile?booking_id=" + id : UUID.randomUUID().toString());
        return o;
    }

    /** A booking the caller may see: their own, or a guest booking when no one is signed in. */
    private JsonObject ownBooking(Call c) {
        JsonObject b = find("bookings", "booking_id", c.s("booking_id"));
        return b != null && b.get("app_user_id").getAsInt() == c.userId() ? b : null;
    }

    /**
     * approved "0" releases the booking. approved "1" pays it: points and app_currency when the
     * balance reaches (else refused and released), reservation keeps it unpaid but reserved, card
     * methods answer unpaid.
     */
    private JsonObject confirmBooking(Call c) {
        JsonObject b = ownBooking(c);
        if (b == null) return fail("Unknown booking.");
        String status = str(b, "status");
        if (!Arrays.asList("held", "unpaid").contains(status)) return fail("This booking is no longer open.");
        if (!"1".equals(c.s("approved"))) {
            b.addProperty("status", "released");
            return ok("The booking was released; nothing was paid.");
        }
        String method = str(b, "pay_method");
        JsonObject user = c.user;
        if ((method.equals("points") || method.equals("app_currency")) && user == null) {
            b.addProperty("status", "released");
            return fail("Please sign in to pay with points or " + param("money_name") + ".");
        }
        String msg;
        switch (method) {
            case "points": {
                int need = b.get("points_total").getAsInt(), have = user.get("points").getAsInt();
                if (have < need) {
                    b.addProperty("status", "released");
                    return fail("You need " + need + " points for this booking; you have " + have + ".");
                }
                user.addProperty("points", have - need);
                b.addProperty("status", "paid");
                msg = "Thank you! Your tickets are paid with " + need + " points.";
                break;
            }
            case "app_currency": {
                BigDecimal need = money(str(b, "price")), have = money(str(user, "money"));
                JsonObject held = user.getAsJsonObject("coupons");
                for (JsonElement e : b.getAsJsonArray("coupons")) {
                    String id = str(e.getAsJsonObject(), "coupon_id");
                    if (!held.has(id) || held.get(id).getAsInt() < (int) money(str(e.getAsJsonObject(), "amount")).doubleValue()) {
                        b.addProperty("status", "released");
                        return fail("You don't hold these vouchers any more.");
                    }
                }
                if (have.compareTo(need) < 0) {
                    b.addProperty("status", "released");
                    return fail("Your " + param("money_name") + " ($" + fmt(have) + ") doesn't cover $" + fmt(need) + ".");
                }
                for (JsonElement e : b.getAsJsonArray("coupons")) {
                    String id = str(e.getAsJsonObject(), "coupon_id");
                    held.addProperty(id, held.get(id).getAsInt() - (int) money(str(e.getAsJsonObject(), "amount")).doubleValue());
                }
                user.addProperty("money", fmt(have.subtract(need)));
                b.addProperty("status", "paid");
                msg = "Thank you! Your tickets are paid with " + param("money_name") + ".";
                break;
            }
            case "reservation":
                b.addProperty("status", "reserved");
                msg = "Your seats are reserved. Pay at the box office before the show.";
                break;
            default:
                b.addProperty("status", "unpaid");
                return fail("Card payments (" + method + ") are not available here; the booking stays unpaid.");
        }
        JsonObject o = ok(msg);
        o.add("booking", bookingOut(b));
        return o;
    }

    /** A booking in the app's Booking shape. */
    private JsonObject bookingOut(JsonObject b) {
        JsonObject event = find("events", "event_id", str(b, "event_id"));
        JsonObject rep = find("repertoires", "repertoire_id", str(event, "repertoire_id"));
        JsonObject group = group(event, b.get("section_group_id").getAsInt());
        String status = str(b, "status");
        JsonObject o = new JsonObject();
        o.addProperty("booking_id", str(b, "booking_id"));
        o.addProperty("app_user_id", str(b, "app_user_id"));
        o.addProperty("pay_method", str(b, "pay_method"));
        o.addProperty("event_title", title(rep, 0));
        o.addProperty("event_date", str(event, "event_date"));
        o.addProperty("event_time", str(event, "event_time"));
        String labels = b.has("labels") ? str(b, "labels") : "";
        if (labels.isEmpty()) {
            List<String> parts = new ArrayList<>();
            for (JsonElement t : b.getAsJsonArray("tickets")) parts.add(t.getAsJsonObject().get("amount") + " x " + str(t.getAsJsonObject(), "name"));
            labels = String.join(", ", parts);
        }
        o.addProperty("details", str(event, "venue_name") + ", " + str(group, "section_group_label") + ": " + labels);
        o.addProperty("ticket_number", String.valueOf(ticketCount(b)));
        boolean byPoints = str(b, "pay_method").equals("points");
        o.addProperty("price", byPoints ? null : str(b, "price"));
        o.addProperty("points", byPoints ? String.valueOf(b.get("points_total").getAsInt()) : null);
        o.addProperty("currency", str(group, "currency"));
        o.addProperty("barcode", status.equals("paid") || status.equals("reserved") ? String.format("8%011d", Integer.parseInt(str(b, "booking_id"))) : "");
        o.addProperty("completed", status.equals("paid") ? "1" : "0");
        o.addProperty("can_refund", canRefund(b, event));
        return o;
    }

    /** Paid by points or app money, the show's date not yet past, and cancel_booking on. */
    private boolean canRefund(JsonObject b, JsonObject event) {
        return str(b, "status").equals("paid") && Arrays.asList("points", "app_currency").contains(str(b, "pay_method"))
                && !LocalDate.parse(str(event, "event_date")).isBefore(LocalDate.now()) && "1".equals(param("cancel_booking"));
    }

    private JsonObject bookingDetails(Call c) {
        JsonObject b = ownBooking(c);
        if (b == null) return fail("Unknown booking.");
        JsonObject o = ok("");
        o.add("booking", bookingOut(b));
        return o;
    }

    /** The user's open bookings (reserved, unpaid, paid), newest first; page (from 1) pages them by 20 when sent. */
    private JsonObject bookingHistory(Call c) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : arr("bookings")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("app_user_id").getAsInt() == c.userId() && Arrays.asList("unpaid", "reserved", "paid").contains(str(b, "status"))) mine.add(0, b);
        }
        int page = c.i("page", 0);
        int from = page > 0 ? (page - 1) * PER_PAGE : 0, to = page > 0 ? Math.min(mine.size(), from + PER_PAGE) : mine.size();
        JsonArray list = new JsonArray();
        for (int i = from; i < to; i++) list.add(bookingOut(mine.get(i)));
        JsonObject o = ok("");
        o.add("bookings", list);
        return o;
    }

    private JsonObject cancelReservation(Call c) {
        JsonObject b = ownBooking(c);
        if (b == null) return fail("Unknown booking.");
        if (!Arrays.asList("held", "unpaid", "reserved").contains(str(b, "status"))) return fail("Only an unpaid reservation can be cancelled.");
        b.addProperty("status", "cancelled");
        return ok("Your reservation is cancelled.");
    }

    /** Gives back the points or money (and vouchers) a refundable booking cost and frees its seats. */
    private JsonObject refundBooking(Call c) {
        JsonObject b = ownBooking(c);
        if (b == null) return fail("Unknown booking.");
        if (!canRefund(b, find("events", "event_id", str(b, "event_id")))) return fail("This booking can't be refunded.");
        String back;
        if (str(b, "pay_method").equals("points")) {
            c.user.addProperty("points", c.user.get("points").getAsInt() + b.get("points_total").getAsInt());
            back = b.get("points_total").getAsInt() + " points";
        } else {
            c.user.addProperty("money", fmt(money(str(c.user, "money")).add(money(str(b, "price")))));
            JsonObject held = c.user.getAsJsonObject("coupons");
            for (JsonElement e : b.getAsJsonArray("coupons")) {
                String id = str(e.getAsJsonObject(), "coupon_id");
                held.addProperty(id, (held.has(id) ? held.get(id).getAsInt() : 0) + (int) money(str(e.getAsJsonObject(), "amount")).doubleValue());
            }
            back = "$" + str(b, "price");
        }
        b.addProperty("status", "refunded");
        return ok("Your order is cancelled; " + back + " went back to your account.");
    }
}
