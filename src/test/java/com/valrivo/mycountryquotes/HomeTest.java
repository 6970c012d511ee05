/*
 * Checks the home screen built from the assets: today's heading and feasts, month rows that each
 * hold their posts, and the lists that a month heading, its arrow or the today icon open. It also
 * covers the menu's switch to HomeFragment, which appends one more month file on each scroll; the
 * collapsing of long post texts; the batch of months inserted after the first scroll; and the one
 * banner each month and post row keeps after being rebound.
 */
package com.valrivo.mycountryquotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdView;
import com.valrivo.mycountryquotes.notification.AlarmReceiver;
import com.valrivo.mycountryquotes.ui.activities.MainActivity;
import com.valrivo.mycountryquotes.ui.fragments.HomeFragment;
import com.valrivo.mycountryquotes.ui.fragments.MainHomeFragment;
import com.valrivo.mycountryquotes.utils.ExpandableTextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeTest extends AppTest {

    @Test
    public void homeShowsTodayItsFeastsAndEveryMonthWithItsPosts() {
        MainActivity activity = launch();
        int[] today = today();
        // The heading is the month name, the day, a comma and the Ethiopian year, then a fixed
        // phrase. The feast text is that day's HTML from dailyHolidays, shown as plain text.
        assertEquals(AlarmReceiver.months[today[1] - 1] + " " + today[2] + " , " + today[0] + " ዓ.ም የሚከበሩ የቅዱሳን በዓላት",
                text(activity.getWindow().getDecorView(), R.id.today_date));
        assertEquals(Html.fromHtml(AlarmReceiver.dailyHolidays[today[1] - 1][today[2] - 1]).toString(),
                text(activity.getWindow().getDecorView(), R.id.today_date_bealat));

        RecyclerView months = activity.findViewById(R.id.rvMonthsContainer);
        View first = row(months, 0);
        assertEquals("የወርሃ መስከረም ስንክሳር", text(first, R.id.tvMonthName));
        RecyclerView posts = first.findViewById(R.id.rvChapters);
        // The first month has 30 post rows; row 1 is the second day, hence the label ending in 2.
        assertEquals(30, posts.getAdapter().getItemCount());
        assertEquals("ታዴዎስ ሐዋርያ", text(row(posts, 1), R.id.tv_post_country));
        assertEquals("መስከረም 2", text(row(posts, 1), R.id.tv_time));
        // Row 5 is the sixth month, so the first batch already holds at least six months.
        assertEquals("የወርሃ የካቲት ስንክሳር", text(row(months, 5), R.id.tvMonthName));

        // The scroll loads the remaining months, so the count is checked after it: 27 rows, the
        // last with its own heading and 2 posts.
        months.scrollBy(0, 50);
        assertEquals(27, months.getAdapter().getItemCount());
        View last = row(months, 26);
        assertEquals("ልዩልዩ", text(last, R.id.tvMonthName));
        assertEquals(2, ((RecyclerView) last.findViewById(R.id.rvChapters)).getAdapter().getItemCount());
    }

    @Test
    public void todayIconListsOnlyTodaysPosts() {
        MainActivity activity = launch();
        activity.findViewById(R.id.todayDateBealExplorer).performClick();
        idle();
        assertListsTodaysPosts(activity);
    }

    @Test
    public void aMonthsHeadingAndArrowListTheWholeMonth() {
        MainActivity activity = launch();
        // Row 12 is the thirteenth month, which has six entries here; the last is labelled day 6.
        row(activity.findViewById(R.id.rvMonthsContainer), 12).findViewById(R.id.tvMonthName).performClick();
        idle();
        RecyclerView posts = activity.findViewById(R.id.recyclerview_post);
        assertEquals(6, posts.getAdapter().getItemCount());
        assertEquals("ጳጉሜ 6", text(row(posts, 5), R.id.tv_time));
        // The progress bar is hidden once the month's posts have been loaded.
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar_home).getVisibility());

        // action_home1 returns to the home list, so the arrow path can be checked as well: row 1
        // is the second month, and its post 29 is day 30.
        shadowOf(activity).clickMenuItem(R.id.action_home1);
        idle();
        row(activity.findViewById(R.id.rvMonthsContainer), 1).findViewById(R.id.monthNameArrow).performClick();
        idle();
        assertEquals("ጥቅምት 30", text(row(activity.findViewById(R.id.recyclerview_post), 29), R.id.tv_time));
    }

    @Test
    public void allPostsStartWithTheFirstFileAndAddTheNextOnEachScroll() {
        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.action_home2);
        idle();
        assertTrue(shown(activity) instanceof HomeFragment);
        RecyclerView posts = activity.findViewById(R.id.recyclerview_post);
        assertEquals("መስከረም 1", text(row(posts, 0), R.id.tv_time));
        // The first layout already counts as a scroll.
        int loaded = posts.getAdapter().getItemCount();
        posts.scrollBy(0, 50);
        assertEquals(loaded + 30, posts.getAdapter().getItemCount());
        assertEquals(AlarmReceiver.months[loaded / 30] + " 1", text(row(posts, loaded), R.id.tv_time));

        shadowOf(activity).clickMenuItem(R.id.action_home1);
        idle();
        assertTrue(shown(activity) instanceof MainHomeFragment);
    }

    @Test
    public void aLongTextShowsTenLinesAndATapTogglesIt() {
        MainActivity activity = launch();
        View first = row(activity.findViewById(R.id.rvMonthsContainer), 0);
        RecyclerView posts = first.findViewById(R.id.rvChapters);
        ExpandableTextView longText = row(posts, 0).findViewById(R.id.tv_post_text);
        ExpandableTextView shortText = row(posts, 1).findViewById(R.id.tv_post_text);
        idle();
        // Row 0's text needs more than ten lines and row 1's does not, so only the long one gets a
        // bottom expand icon, which is index 3 of the compound drawables.
        assertEquals(10, longText.getMaxLines());
        assertEquals(R.drawable.expand_more, shadowOf(longText.getCompoundDrawables()[3]).getCreatedFromResId());
        assertNull(shortText.getCompoundDrawables()[3]);

        // A tap lifts the limit to Integer.MAX_VALUE and swaps to the collapse icon; a second tap
        // restores ten lines.
        longText.performClick();
        assertEquals(Integer.MAX_VALUE, longText.getMaxLines());
        assertEquals(R.drawable.expand_less, shadowOf(longText.getCompoundDrawables()[3]).getCreatedFromResId());
        longText.performClick();
        assertEquals(10, longText.getMaxLines());
    }

    @Test
    public void theMonthsLoadedOnTheFirstScrollAreAnnouncedToTheList() {
        // Only create runs here, so the observer can be attached once the fragment's view exists
        // and before start and resume lay the list out.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        List<Integer> inserted = new ArrayList<>();
        // Registered non-recursively on the activity's own manager, the callback sees the fragment
        // that MainActivity adds to its container.
        controller.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                ((RecyclerView) v.findViewById(R.id.rvMonthsContainer)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onItemRangeInserted(int start, int count) {
                        inserted.addAll(Arrays.asList(start, count));
                    }
                });
            }
        }, false);
        controller.start().postCreate(null).resume().visible();
        idle();
        // There is a single insertion of 21 rows at position 6: six months are present before the
        // scroll-driven load, and 6 + 21 gives the 27 months counted in the home test.
        assertEquals(Arrays.asList(6, 21), inserted);
    }

    @Test
    public void monthAndPostRowsCarryABanner() {
        MainActivity activity = launch();
        RecyclerView months = activity.findViewById(R.id.rvMonthsContainer);
        View month = row(months, 0);
        assertTrue(((LinearLayout) month.findViewById(R.id.banner_container_automatic_main_home)).getChildAt(0) instanceof AdView);
        View post = row(month.findViewById(R.id.rvChapters), 0);
        assertTrue(((LinearLayout) post.findViewById(R.id.banner_container_automatic)).getChildAt(0) instanceof AdView);

        // Rows scrolled away and back are bound again, and still carry one banner each.
        months.layout(0, 0, 1080, 400);
        for (int dy : new int[]{400, -400}) {
            for (int i = 0; i < 40; i++) {
                months.scrollBy(0, dy);
            }
        }
        for (int i = 0; i < months.getChildCount(); i++) {
            assertEquals(1, ((LinearLayout) months.getChildAt(i).findViewById(R.id.banner_container_automatic_main_home)).getChildCount());
        }
    }
}
