/*
 * Drives the home screen of MainActivity: each test loads the app parameters, starts the activity
 * and reads the two tabs' lists by finding their fragments under the home container's child
 * fragment manager. Row counts, row titles and the empty-text view are all read off each list's
 * views, so the checks first wait until both adapters reach the expected counts. Searches go
 * through the toolbar's SearchView with the main looper moved past the typing delay, location
 * picks go through the dialog behind the title, and the app language is saved before the activity
 * starts when a test needs it.
 */
package com.mitevel.intensify.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mitevel.intensify.AppTestBase;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.fragments.home.HomeFragmentContainer;
import com.mitevel.intensify.fragments.location.LocationFragment;
import com.mitevel.intensify.fragments.repertoire.RepertoireFragment;
import com.mitevel.intensify.fragments.soon.SoonFragment;
import com.mitevel.intensify.managers.LanguageManager;
import com.mitevel.intensify.model.repertoire.RepertoireLang;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

/**
 * Jobs 6 and 7: the home tabs (repertoire and soon), their paging, search and location, and the
 * location screen, through MainActivity as the app starts it and the backend stand-in.
 */
public class HomeAndLocationTest extends AppTestBase {
    /**
     * Set by openHome; every helper below reaches the home container through it, so openHome has
     * to run first in each test.
     */
    private MainActivity main;

    /** Starts MainActivity after the app parameters load and waits for both tabs' first page. */
    private void openHome(int shows, int soon) {
        loadAppParams();
        main = startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        waitForCounts(shows, soon);
    }

    /** The list of the home tab of the given class (RepertoireFragment or SoonFragment). */
    private RecyclerView list(Class<? extends RepertoireFragment> tab) {
        // The tabs are child fragments of the container found by its tag. They are matched by
        // exact class, so a SoonFragment, which the parameter bound shows is a RepertoireFragment
        // subclass, is never taken for the repertoire tab.
        Fragment home = main.getFragmentManager().findFragmentByTag(HomeFragmentContainer.TAG);
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            // A tab whose view is not built yet is skipped, so the helper returns null until the
            // tab is laid out.
            if (f.getClass() == tab && f.getView() != null) return f.getView().findViewById(R.id.repertoire_list);
        }
        return null;
    }

    private int count(Class<? extends RepertoireFragment> tab) {
        RecyclerView list = list(tab);
        // -1 marks a list that is not built yet; it never equals a wanted count, so waitForCounts
        // keeps waiting instead of failing on a null list.
        return list == null ? -1 : list.getAdapter().getItemCount();
    }

    private void waitForCounts(int shows, int soon) {
        // Both counts must match at the same moment; waiting on one tab alone could pass while the
        // other still shows its earlier rows.
        waitUntil(() -> count(RepertoireFragment.class) == shows && count(SoonFragment.class) == soon);
    }

    /** The title shown on the row at position of a tab's list, scrolled into view. */
    private String title(Class<? extends RepertoireFragment> tab, int position) {
        RecyclerView list = list(tab);
        // Scrolling makes the RecyclerView bind a view holder for that position, and idling the
        // looper lets the layout pass run; without both, findViewHolderForAdapterPosition could
        // return null for a row off screen.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.repertoire_title)).getText().toString();
    }

    private boolean emptyTextShown(Class<? extends RepertoireFragment> tab) {
        // The empty text is a sibling of the list, so it is looked up from the list's parent
        // rather than from the list.
        return ((View) list(tab).getParent()).findViewById(R.id.repertoire_empty_txt).getVisibility() == View.VISIBLE;
    }

    private Toolbar toolbar() {
        return main.findViewById(R.id.toolbar);
    }

    /** Types into the toolbar's search box and lets the 500 ms typing delay pass. */
    private SearchView search(String text) {
        // setIconified(false) opens the box. With submit false the query only goes through the
        // text-change path, and idleFor then lets the delayed search run.
        SearchView searchView = (SearchView) toolbar().getMenu().findItem(R.id.search_menu).getActionView();
        searchView.setIconified(false);
        searchView.setQuery(text, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return searchView;
    }

    @Test
    public void homeListsPageOnAndSearchNarrowsThem() {
        openHome(20, 6);
        assertEquals("The Silent Harbor", title(RepertoireFragment.class, 0));
        assertEquals("The Silver Comet", title(SoonFragment.class, 0));
        assertEquals("Starlight Parade", title(SoonFragment.class, 5));

        // Reaching the end of the first page loads the second, 12 more of the 32 now showing.
        title(RepertoireFragment.class, 19);
        // Reading row 19, the last of the first 20, scrolls to the end and asks for the next page;
        // 20 + 12 = 32. The count is awaited rather than read, as the second page arrives later.
        waitUntil(() -> count(RepertoireFragment.class) == 32);
        assertEquals("Harbor Lights", title(RepertoireFragment.class, 31));

        // One query filters both tabs, leaving one match in each.
        search("glass");
        waitForCounts(1, 1);
        assertEquals("Glass Mountain", title(RepertoireFragment.class, 0));
        assertEquals("The Glass Orchestra", title(SoonFragment.class, 0));
        assertFalse(emptyTextShown(RepertoireFragment.class));
        // The search box takes the title's place while it is open.
        assertFalse(main.findViewById(R.id.title_layout).isShown());
    }

    @Test
    public void searchFindingNothingSaysSoAndClosingItListsAllAgain() {
        openHome(20, 6);
        // A single letter does not search.
        search("x");
        // After the one-letter query the cached search params still hold no title, which shows the
        // query was not passed on.
        assertNull(LocalCacheData.getInstance().getSearchParams().getEvent_title());

        SearchView searchView = search("nothing like this");
        // Zero rows in both tabs is the state that turns the empty text on for each.
        waitForCounts(0, 0);
        assertTrue(emptyTextShown(RepertoireFragment.class));
        assertTrue(emptyTextShown(SoonFragment.class));

        // The close button first clears the text, then closes the box.
        searchView.setIconified(true);
        searchView.setIconified(true);
        // Once the box is closed both lists go back to their first-page counts, 20 and 6.
        waitForCounts(20, 6);
        assertFalse(emptyTextShown(SoonFragment.class));
        assertTrue(main.findViewById(R.id.title_layout).isShown());
    }

    @Test
    public void backOnHomeClosingTheSearchListsAllAgainWithNoBackArrow() {
        openHome(20, 6);
        // performIdentifierAction runs the location item as a tap would; the idle lets the
        // fragment change take place before back is pressed.
        toolbar().getMenu().performIdentifierAction(R.id.location_menu, 0);
        shadowOf(Looper.getMainLooper()).idle();
        main.onBackPressed();
        waitForCounts(20, 6);
        // Masking with DISPLAY_HOME_AS_UP keeps only that flag; zero means the up arrow is off.
        assertEquals(0, main.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // The return adds no hidden pages.
        assertEquals(2, main.getFragmentManager().findFragmentByTag(HomeFragmentContainer.TAG).getChildFragmentManager().getFragments().size());

        // A search after the return still has to narrow both tabs and then restore them.
        SearchView searchView = search("glass");
        waitForCounts(1, 1);
        searchView.setIconified(true);
        searchView.setIconified(true);
        waitForCounts(20, 6);
    }

    @Test
    public void pickingALocationReloadsTheListsAndTheLocationScreenShowsIt() {
        openHome(20, 6);
        TextView title = main.findViewById(R.id.title);
        assertEquals(main.getString(R.string.app_name), title.getText().toString());

        // Tapping the title opens a list dialog; item 1 is the location the title then reads.
        main.findViewById(R.id.title_layout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("Riverside", title.getText().toString());
        // Riverside has 8 shows now showing and 2 coming soon.
        waitForCounts(8, 2);
        assertEquals("Tin Soldiers", title(RepertoireFragment.class, 0));
        assertEquals("Beyond the Dunes", title(SoonFragment.class, 0));

        assertTrue(toolbar().getMenu().findItem(R.id.location_menu).isVisible());
        toolbar().getMenu().performIdentifierAction(R.id.location_menu, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The location screen is now the fragment held in main_fragment_container.
        Fragment location = main.getFragmentManager().findFragmentById(R.id.main_fragment_container);
        assertTrue(location instanceof LocationFragment);
        View screen = location.getView();
        // The name is filled in after the screen opens, so its text is awaited before any field is
        // read.
        waitUntil(() -> ((TextView) screen.findViewById(R.id.location_name)).getText().length() > 0);
        assertEquals("Riverside", ((TextView) screen.findViewById(R.id.location_name)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.location_address)).getText().toString().contains("14 River Rd, Kearney"));
        assertTrue(((TextView) screen.findViewById(R.id.location_phone)).getText().toString().contains("+1 308 555 0200"));
        // The location menu item is hidden while its own screen is showing.
        assertFalse(toolbar().getMenu().findItem(R.id.location_menu).isVisible());
    }

    @Test
    public void titlesShowInTheAppsLanguageElseTheFirst() {
        // The language is saved before the activity starts, so the first lists already load with
        // German titles.
        LanguageManager.getInstance().saveLanguage("de");
        openHome(20, 6);
        assertEquals("Der stille Hafen", title(RepertoireFragment.class, 0));
        assertEquals("Der silberne Komet", title(SoonFragment.class, 0));

        // A show without a title in the app's language shows its first one.
        List<RepertoireLang> langs = new Gson().fromJson("[{language_code: fr, event_title: 'Seulement'},"
                + " {language_code: en, event_title: 'Only'}]", new TypeToken<List<RepertoireLang>>() { }.getType());
        // getRepertoireLang is called straight on a list parsed from JSON: neither entry is
        // German, so the first, the French title, is returned.
        assertEquals("Seulement", LocalCacheData.getInstance().getRepertoireLang(langs, "de").getEvent_title());
    }
}
