/*
 * Keeps one shared in-memory store of app state: the parameter collection from the server, plus
 * search parameters, a clicked event and preview date, and two flags. Lookup methods scan the
 * collection's params, texts, categories, locations or beacons in list order and return the first
 * match, mostly comparing ignoring case. Text lookups read StorageManager's stored location id, so
 * a per-location value can replace a text's default. getCategoryID, getLocationsForAdapter,
 * findLocationByName and getInfoTexts read the collection directly, so call them only after
 * setAppParamsCollection.
 */
package com.mitevel.intensify.cache;

import android.util.Log;

import com.estimote.coresdk.recognition.packets.Beacon;
import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.appParameters.AppParams;
import com.mitevel.intensify.model.appParameters.AppParamsCollection;
import com.mitevel.intensify.model.appParameters.Category;
import com.mitevel.intensify.model.appParameters.IBeacon;
import com.mitevel.intensify.model.appParameters.Location;
import com.mitevel.intensify.model.appParameters.Texts;
import com.mitevel.intensify.model.repertoire.Event;
import com.mitevel.intensify.model.repertoire.RepertoireLang;
import com.mitevel.intensify.model.repertoire.SearchParams;
import com.mitevel.intensify.utils.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocalCacheData {
    private final static String TAG = LocalCacheData.class.getSimpleName();
    /**
     * Built lazily by getInstance and nulled by clearInstance; the next getInstance then starts
     * over with a null collection and a new SearchParams.
     */
    private static LocalCacheData instance = null;
    private AppParamsCollection appParamsCollection;
    private SearchParams searchParams = new SearchParams();
    private boolean isLanguageChanged = false;
    private Event clickedEvent;
    private String clickedPreviewDate;
    private boolean isBookingConfirmed = false;

    public static LocalCacheData getInstance() {
        if (instance == null)
            instance = new LocalCacheData();
        return instance;

    }

    public static void clearInstance() {
        instance = null;
    }

    public AppParamsCollection getAppParamsCollection() {
        return appParamsCollection;
    }

    public void setAppParamsCollection(AppParamsCollection appParamsCollection) {
        this.appParamsCollection = appParamsCollection;
    }

    public SearchParams getSearchParams() {
        return searchParams;
    }

    public void setSearchParams(SearchParams searchParams) {
        this.searchParams = searchParams;
    }

    public boolean isLanguageChanged() {
        return isLanguageChanged;
    }

    public void setLanguageChanged(boolean languageChanged) {
        isLanguageChanged = languageChanged;
    }

    public Event getClickedEvent() {
        return clickedEvent;
    }

    public void setClickedEvent(Event clickedEvent) {
        this.clickedEvent = clickedEvent;
    }

    public String getClickedPreviewDate() {
        return clickedPreviewDate;
    }

    public void setClickedPreviewDate(String clickedPreviewDate) {
        this.clickedPreviewDate = clickedPreviewDate;
    }

    public boolean isBookingConfirmed() {
        return isBookingConfirmed;
    }

    public void setBookingConfirmed(boolean bookingConfirmed) {
        isBookingConfirmed = bookingConfirmed;
    }

    /**
     * Guest mode is on only when the guest_actions value is exactly "1"; create=true makes a
     * loaded collection that lacks that code yield a new AppParams rather than null.
     */
    public boolean isGuestMode() {
        AppParams appParams = getAppParamByCode(AppData.APP_PARAM_NAMES.GUEST_ACTIONS.value(), true);
        return appParams.getParam_value().equals("1");
    }

    /**
     * Returns the first param whose code matches ignoring case, so "GUEST_ACTIONS" finds
     * "guest_actions"; null when the collection is unset or nothing matches.
     */
    public String getAppParamValueByCode(final String code) {
        String value = null;
        if (null != getAppParamsCollection()) {
            for (final AppParams param : getAppParamsCollection().getParams()) {
                if (param.getApp_param_code().equalsIgnoreCase(code)) {
                    value = param.getParam_value();
                    break;
                }
            }
        }
        return value;
    }

    /**
     * With no match, create=true gives a new AppParams and create=false gives null; an unset
     * collection gives null whatever create is.
     */
    public AppParams getAppParamByCode(final String code, boolean create) {
        AppParams params = null;
        if (null != getAppParamsCollection()) {
            for (final AppParams param : getAppParamsCollection().getParams()) {
                if (param.getApp_param_code().equalsIgnoreCase(code)) {
                    return param;
                }
            }
            // The new object is not added to the collection, so values set on it are not cached.
            if (create) params = new AppParams();
        }
        return params;
    }

    /**
     * Takes the first text whose code matches ignoring case, searches its location list for the
     * stored location id, and falls back to the text's own value. Returns null when the collection
     * is unset or no code matches.
     */
    public String getTexts(String code) {
        if (null != getAppParamsCollection()) {
            String locationId = StorageManager.getInstance().getLocationId();
            List<Texts> texts = getAppParamsCollection().getTexts();
            if (texts != null && !texts.isEmpty()) {
                for (final Texts t : texts) {
                    if (t.getCode().equalsIgnoreCase(code)) {
                        // skip_text always takes the default value, even when a location override
                        // exists.
                        if (code.equalsIgnoreCase(AppData.APP_PARAM_NAMES.SKIP_TEXT.value()))
                            return t.getValue();
                        if (t.getLocationList() != null && !t.getLocationList().isEmpty()) {
                            for (Location location : t.getLocationList()) {
                                // Example: stored id "2" with locations "1" and "2" returns the
                                // second location's value; stored id "3" falls through to the
                                // text's own value.
                                if (location.getLocation_id().equalsIgnoreCase(locationId)) {
                                    return location.getValue();
                                }
                            }
                            return t.getValue();
                        } else return t.getValue();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns an empty string rather than null when no category name matches ignoring case.
     */
    public String getCategoryID(String category_name) {
        for (final Category category : getAppParamsCollection().getCategories()) {
            if (category.getCategory_name().equalsIgnoreCase(category_name)) {
                return category.getCategory_id();
            }
        }
        return "";
    }

    /**
     * Returns the entry whose language code matches lang, ignoring case. When no entry is in lang,
     * the first entry is returned; a null or empty list gives null.
     */
    public RepertoireLang getRepertoireLang(final List<RepertoireLang> list, String lang) {
        if (list != null) {
            Iterator<RepertoireLang> iterator = list.iterator();
            while (iterator.hasNext()) {
                RepertoireLang repertoireLang = iterator.next();
                // Entries with a null language code are never matched here, but the first-entry
                // fallback can still return one.
                if (repertoireLang.getLanguage_code() != null && repertoireLang.getLanguage_code().equalsIgnoreCase(lang)) {
                    return repertoireLang;
                }
            }
            if (!list.isEmpty()) {
                return list.get(0);
            }
        }
        return null;
    }

    /**
     * Returns the first event with this id, or null; events must not be null.
     */
    public Event getEventByID(final int id, List<Event> events) {
        for (final Event event : events) {
            if (event.getEvent_id() == id) {
                return event;
            }
        }
        return null;
    }

    /**
     * Builds the list of payment type codes that are switched on. Each PAYMENT_TYPES value whose
     * param holds "1" (ignoring case) is added in enum declaration order. Example: pay_paypal "1",
     * pay_points "0" and reservation_btn "1" give [pay_paypal, reservation_btn].
     */
    public List<String> checkPaymentOptions() {
        List<String> payment_options = new ArrayList<>();
        try {
            for (AppData.PAYMENT_TYPES type : AppData.PAYMENT_TYPES.values()) {
                Log.i(TAG, "TypeL :" + type.value());
                // create=false makes an absent param come back null, so it is skipped rather than
                // read.
                AppParams options = LocalCacheData.getInstance().getAppParamByCode(type.value(), false);
                if (options != null && options.getParam_value().equalsIgnoreCase("1")) {
                    payment_options.add(type.value());
                }
            }
        } catch (Exception ex) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext())
                    .add(Log.VERBOSE, TAG, "checkPaymentOptions ", ex);
        }
        return payment_options;
    }

    public List<String> getLocationsForAdapter() {
        List<String> locationsString = new ArrayList<>();
        if (null != getAppParamsCollection().getLocations()) {
            for (final Location location : getAppParamsCollection().getLocations()) {
                locationsString.add(location.getLocation_name());
            }
        }
        return locationsString;
    }

    public Location findLocationByName(String locationToFind) {
        if (null != getAppParamsCollection().getLocations()) {
            for (final Location location : getAppParamsCollection().getLocations()) {
                if (locationToFind.equalsIgnoreCase(location.getLocation_name())) {
                    return location;
                }
            }
        }
        return null;
    }

    /**
     * Gathers the help_earn_points and help_spend_points texts in collection order, matching codes
     * case-sensitively with equals. Where a text has an entry for the stored location, that
     * location's title and value are used instead.
     */
    public List<Texts> getInfoTexts() {
        List<Texts> textsList = new ArrayList<>();
        String locationId = StorageManager.getInstance().getLocationId();
        List<Texts> texts = getAppParamsCollection().getTexts();
        if (texts != null && !texts.isEmpty()) {

            for (final Texts t : texts) {
                if (t.getCode().equals(AppData.APP_PARAM_NAMES.HELP_EARN_POINTS.value()) || t.getCode().equals(AppData.APP_PARAM_NAMES.HELP_SPEND_POINTS.value())) {
                    if (t.getLocationList() != null && !t.getLocationList().isEmpty()) {
                        // Size before the location scan; if the list grew, a location matched.
                        // Each location with the stored id adds its own entry, so duplicate ids
                        // add several.
                        int found = textsList.size();
                        for (Location location : t.getLocationList()) {
                            if (location.getLocation_id().equalsIgnoreCase(locationId)) {
                                // The location's title and value go on a new Texts, so the cached
                                // one keeps its own for later callers.
                                Texts forLocation = new Texts();
                                forLocation.setTitle(location.getTitle());
                                forLocation.setValue(location.getValue());
                                textsList.add(forLocation);
                            }
                        }
                        // Adds the text with its own values when no location matched.
                        if (textsList.size() == found) textsList.add(t);
                    } else
                        textsList.add(t);
                }
            }
        }
        return textsList;
    }

    /**
     * Matches a detected beacon to a configured one by UUID, major and minor, all compared as
     * strings ignoring case. The numbers go through String.valueOf, so major 5 matches "5" but not
     * "05". Returns null when the collection is unset or nothing usable matches.
     */
    public IBeacon getIBeaconByBeacon(Beacon beacon) {
        if (null != getAppParamsCollection()) {
            for (final IBeacon ibeacon : getAppParamsCollection().getIBeacons()) {
                if (ibeacon.getUUID().equalsIgnoreCase(beacon.getProximityUUID().toString()) &&
                        ibeacon.getMajor().equalsIgnoreCase(String.valueOf(beacon.getMajor())) &&
                        ibeacon.getMinor().equalsIgnoreCase(String.valueOf(beacon.getMinor()))) {
                    // A match without notifications is logged and skipped, so the scan goes on and
                    // a later entry with the same identifiers can still be returned.
                    if (ibeacon.getBeaconNotifications() == null) {
                        Log.e(TAG, "getBeaconNotifications collection is null");
                    } else {
                        return ibeacon;
                    }
                }
            }
        }
        return null;
    }
}
