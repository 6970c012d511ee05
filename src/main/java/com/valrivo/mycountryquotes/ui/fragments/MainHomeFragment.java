/*
 * Shows the home screen: today's date in the Ethiopian calendar with that day's feasts, then a
 * vertical list of month rows, each holding a horizontal strip of posts read from bundled JSON
 * assets. onCreateView inflates the layout and calls initComponents, which finds the views and
 * fills the date header. prepareData then builds the month list, and the adapter is attached to
 * the list. MonthsListAdapter gives each row its own PostAdapter, and PostHolder binds one post
 * and opens PostActivity on taps. The rows and holders add every banner they create to adViews,
 * and onDestroy destroys that list.
 */
package com.valrivo.mycountryquotes.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrivo.mycountryquotes.R;
import com.valrivo.mycountryquotes.audio.AudioActivity;
import com.valrivo.mycountryquotes.models.Months;
import com.valrivo.mycountryquotes.models.Post;
import com.valrivo.mycountryquotes.notification.AlarmReceiver;
import com.valrivo.mycountryquotes.ui.activities.MainActivity;
import com.valrivo.mycountryquotes.ui.activities.PostActivity;
import com.valrivo.mycountryquotes.utils.ExpandableTextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainHomeFragment extends Fragment {
    private View mRootVIew;
    private AdView adView;
    /**
     * Every banner the rows create, so that onDestroy releases them all.
     */
    private final List<AdView> adViews = new ArrayList<>();
    /**
     * Backs MonthsListAdapter by reference, so entries appended by the scroll listener in
     * prepareData appear once the adapter is notified.
     */
    private ArrayList<Months> monthsList;
    /**
     * Scratch entry reused by both loading loops in prepareData; after loading it points at the
     * last month built.
     */
    private Months monthContent;

    private ImageView todayDateBealExplorer;
    private TextView todayDate, todayDateBealat;
    AdView adViewAuto;
    int loadAd = 0;
    /**
     * Static, so it is shared by every instance of the fragment; it is set false when the date
     * header opens the day's posts.
     */
    public static boolean isAppOnMainPage2=true;
    private RecyclerView rvMonths;
    private MonthsListAdapter monthListAdapter;

    private static final String STABLE_PACKAGE = "com.android.chrome";

    /**
     * Index of the next entry of monthNames to load; prepareData's first loop and the scroll
     * listener both advance it, so no month is loaded twice.
     */
    private int counterI = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view must be set before initComponents, which looks up every view through it.
        mRootVIew = inflater.inflate(R.layout.fragment_main_home, container, false);
        initComponents();
        // prepareData registers a scroll listener on rvMonths, so it has to run after
        // initComponents has found that view.
        monthsList = prepareData();
        monthListAdapter = new MonthsListAdapter(monthsList, getContext());
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvMonths.setLayoutManager(layoutManager);
        rvMonths.setAdapter(monthListAdapter);

        LinearLayout liftenAudio = mRootVIew.findViewById(R.id.listen_audio_layout);
        liftenAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AudioActivity.class));
            }
        });
        return mRootVIew;
    }

    /**
     * Looks up the list and header views, and then fills the header, which needs those views
     * already found.
     */
    private void initComponents() {
        rvMonths = mRootVIew.findViewById(R.id.rvMonthsContainer);
        todayDateBealat = mRootVIew.findViewById(R.id.today_date_bealat);
        // Inter-word justification is turned on only on Q and newer; older devices keep the
        // default alignment.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            todayDateBealat.setJustificationMode(android.text.Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
        todayDate = mRootVIew.findViewById(R.id.today_date);
        todayDateBealExplorer = mRootVIew.findViewById(R.id.todayDateBealExplorer);
        setTodaySinksarOnTop();
    }

    /**
     * Converts the device's current Gregorian date to an Ethiopian day, month and year by way of a
     * Julian day number, then shows that date and that day's feast text from AlarmReceiver's
     * tables.
     */
    void setTodaySinksarOnTop() {
        final Calendar mCal = Calendar.getInstance();
        mCal.setTimeInMillis(System.currentTimeMillis());

        int day = mCal.get(Calendar.DAY_OF_MONTH); //Day of month
        int month = mCal.get(Calendar.MONTH) + 1; //Zero Based so add one
        int year = mCal.get(Calendar.YEAR); //year

        // Gregorian date to Julian day number
        int a = (14 - month) / 12;
        // a is 1 for January and February and 0 otherwise, so the year is counted from March and a
        // leap day falls at its end: for month 1, a = 13/12 = 1 and m1 = 1 + 12 - 3 = 10; for
        // month 3, a = 0 and m1 = 0.
        int y4 = year + 4800 - a;
        int m1 = month + 12 * a - 3;
        // (153 * m1 + 2) / 5 gives the days in the months since March before m1; for m1 = 1 it is
        // 155/5 = 31.
        int juliandate = day + ((153 * m1 + 2) / 5) + 365 * y4 + y4 / 4 - y4 / 100 + y4 / 400 - 32045;

        // Julian day number to Ethiopian (Ge'ez) date
        int geezedimirt = 1723856;
        // Days from the fixed offset are split into four-year cycles of 1461 days; dayrem is the
        // position inside the current cycle.
        int dayToConvert = juliandate - geezedimirt;
        int dayrem = dayToConvert % 1461;
        int lowdayrem = dayrem % 365;
        // g is 1 only on day 1460, the last day of a cycle. There lowdayrem is 0, so geezRem
        // becomes 365 and the year is not moved on. That gives month 365/30 + 1 = 13 and day 5 + 1
        // = 6.
        int g = dayrem / 1460;
        int geezRem = lowdayrem + (g * 365);
        // Example: dayToConvert = 1000 gives dayrem 1000, lowdayrem 270, g 0, so year 0 * 4 + 2 =
        // 2, month 270/30 + 1 = 10 and day 0 + 1 = 1.
        int geezYY = (((dayToConvert / 1461) * 4) + (dayrem / 365)) - g;
        int geezMM = geezRem / 30 + 1;
        int geezDD = (geezRem % 30) + 1;

        // geezMM runs from 1 to 13 and geezDD from 1 to 30, so subtracting one gives zero-based
        // indexes into AlarmReceiver's month and daily tables.
        todayDate.setText(AlarmReceiver.months[geezMM - 1] + " " + geezDD + " , " + geezYY + " ዓ.ም የሚከበሩ የቅዱሳን በዓላት");
        // The HTML in the feast entry is parsed and then flattened back to a plain string, so
        // markup is dropped rather than styled.
        todayDateBealat.setText(String.valueOf(Html.fromHtml(AlarmReceiver.dailyHolidays[geezMM - 1][geezDD - 1])));

        todayDateBealExplorer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click handler captures today's month and day as computed above, so it opens
                // the posts for that date even if the date has since changed.
                MyPostsFragment myPostsFragment=new MyPostsFragment();
                Bundle bundle=new Bundle();
                bundle.putString("Month", String.valueOf(geezMM));
                bundle.putString("MonthName", AlarmReceiver.months[geezMM - 1]);
                bundle.putString("Day", String.valueOf(geezDD));
                myPostsFragment.setArguments(bundle);
                // Replaces whatever is in R.id.container with the posts fragment; nothing is added
                // to the back stack here.
                requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, myPostsFragment).commit();
                isAppOnMainPage2 = false;
            }
        });
    }

    /**
     * Builds one Months entry per entry of monthNames, with id = index + 1 and posts parsed from
     * asset sinksar_<id>.json. The first six, ids 1 to 6, are parsed at once; the listener added
     * below loads the rest.
     */
    private ArrayList<Months> prepareData() {
        ArrayList<Months> monthArray = new ArrayList<>();
        String[] monthNames = new String[]{"የወርሃ መስከረም ስንክሳር", "የወርሃ ጥቅምት ስንክሳር", "የወርሃ ህዳር ስንክሳር", "የወርሃ ታህሳስ ስንክሳር",
                "የወርሃ ጥር ስንክሳር", "የወርሃ የካቲት ስንክሳር", "የወርሃ መጋቢት ስንክሳር", "የወርሃ ሚያዝያ ስንክሳር",
                "የወርሃ ግንቦት ስንክሳር", "የወርሃ ሠኔ ስንክሳር", "የወርሃ ሀምሌ ስንክሳር", "የወርሃ ነሐሴ ስንክሳር",
                "የወርሃ ጳጉሜ ስንክሳር", "September Synaxarium", "October Synaxarium", "November Synaxarium",
                "December Synaxarium", "January Synaxarium", "February Synaxarium", "March Synaxarium",
                "April Synaxarium", "May Synaxarium", "June Synaxarium", "July Synaxarium",
                "August Synaxarium", "Pagumen Synaxarium", "ልዩልዩ"};
        while (counterI < 6) {
            monthContent = new Months();
            monthContent.id = counterI + 1;
            monthContent.monthName = monthNames[counterI];
            Gson gson = new Gson();
            // If loadJSONFromAsset fails it returns null, which is what reaches Gson here.
            monthContent.monthlyPosts = gson.fromJson(loadJSONFromAsset(String.valueOf(counterI + 1)), new TypeToken<List<Post>>(){}.getType());
            monthArray.add(monthContent);
            counterI++;
        }
        // Remaining months are loaded on the first scroll
        rvMonths.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The first scroll loads all remaining entries and tells the adapter of them. Once
                // counterI reaches monthNames.length, later scrolls do nothing.
                int oldSize = monthArray.size();
                while (counterI < monthNames.length) {
                    monthContent = new Months();
                    monthContent.id = counterI + 1;
                    monthContent.monthName = monthNames[counterI];
                    Gson gson = new Gson();
                    monthContent.monthlyPosts = gson.fromJson(loadJSONFromAsset(String.valueOf(counterI + 1)), new TypeToken<List<Post>>() {
                    }.getType());
                    monthArray.add(monthContent);
                    counterI++;
                }
                if (monthArray.size() > oldSize) {
                    monthListAdapter.notifyItemRangeInserted(oldSize, monthArray.size() - oldSize);
                }
            }
        });

        return monthArray;
    }

    /**
     * Reads the whole asset sinksar_<monthNo>.json into memory, sizing the buffer from available()
     * and filling it with a single read, and decodes the bytes as UTF-8. On an IOException it
     * prints the message and returns null.
     */
    public String loadJSONFromAsset(String monthNo) {

        String json = null;
        try {

            // Opens the asset through MainActivity's static context, not the fragment's own.
            InputStream is = MainActivity.context.getAssets().open("sinksar_" + monthNo + ".json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            System.out.println("SinkError1 "+ex.getMessage());
            return null;
        }
        return json;

    }

    /**
     * Reports whether the device has an active network that is connected or connecting. A missing
     * ConnectivityManager or no active network counts as offline. setData uses this to decide
     * whether to fetch a post image.
     */
    public boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) {
            return false;
        }
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    /**
     * Destroys every banner created by the row and post holders before the fragment itself is torn
     * down.
     */
    @Override
    public void onDestroy() {
        for (AdView ad : adViews) {
            ad.destroy();
        }
        super.onDestroy();
    }

    /**
     * Binds one month per row: a heading, a horizontal strip of that month's posts and a 90-high
     * banner. Tapping the heading or arrow opens the whole month.
     */
    public class MonthsListAdapter extends RecyclerView.Adapter<MonthsListAdapter.ViewHolder> {
        public ArrayList<Months> monthsList;
        private Context context;
        private LayoutInflater layoutInflater;


        public MonthsListAdapter(ArrayList<Months> monthsList, Context context) {
            this.monthsList = monthsList;
            this.context = context;
            this.layoutInflater = LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public MonthsListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = layoutInflater.inflate(R.layout.single_month, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MonthsListAdapter.ViewHolder holder, int position) {
            // A new PostAdapter and layout manager are set on each bind, so a recycled row drops
            // the previous month's strip.
            PostAdapter postAdapter = new PostAdapter(monthsList.get(position).monthlyPosts);
            holder.recyclerView.setAdapter(postAdapter);
            holder.recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            holder.recyclerView.setHasFixedSize(true);
            holder.tvHeading.setText(monthsList.get(position).monthName);

            // A recycled holder keeps the banner it got on its first bind.
            if (holder.autoBannerAd.getChildCount() == 0) {
                adViewAuto = new AdView(MainActivity.context, "YOUR_BANNER_90_PLACEMENT_ID", AdSize.BANNER_HEIGHT_90);
                adViews.add(adViewAuto);
                // Find the Ad Container
                holder.autoBannerAd.addView(adViewAuto);
                adViewAuto.loadAd();
            }
            holder.tvHeading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured when the row was bound, so the tap opens the
                    // month shown in that bind.
                    viewFullMonth(position);
                }
            });

            holder.ivArrowForward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewFullMonth(position);
                }
            });

        }

        /**
         * Opens MyPostsFragment for one month. Day "0" is sent where the date header sends a real
         * day number, which marks the request as the whole month.
         */
        private void viewFullMonth(int position) {
            MyPostsFragment myPostsFragment=new MyPostsFragment();
            Bundle bundle=new Bundle();
            bundle.putString("Month", String.valueOf(monthsList.get(position).id));
            bundle.putString("Day", "0");
            myPostsFragment.setArguments(bundle);
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, myPostsFragment).commit();

        }

        @Override
        public int getItemCount() {
            return monthsList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            RecyclerView recyclerView;
            TextView tvHeading;
            LinearLayout autoBannerAd;
            ImageView ivArrowForward;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                recyclerView = itemView.findViewById(R.id.rvChapters);
                tvHeading = itemView.findViewById(R.id.tvMonthName);
                autoBannerAd = itemView.findViewById(R.id.banner_container_automatic_main_home);
                ivArrowForward = itemView.findViewById(R.id.monthNameArrow);
            }
        }
    }

    /**
     * Shows one month's posts in a row's horizontal strip; it works directly on the list it was
     * given, so addAll and clear change the caller's list too.
     */
    public class PostAdapter extends RecyclerView.Adapter<PostHolder> {
        private List<Post> postList;

        public PostAdapter(List<Post> postList) {
            this.postList = postList;
        }

        @NonNull
        @Override
        public PostHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.row_post_main_home, parent, false);
            //Called once per item in dataset
            return new PostHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PostHolder postHolder, int position) {
            //Called every time a View will be shown at a certain position in the recycler view
            Post postModel = postList.get(position);
            postHolder.setData(postModel);
        }

        @Override
        public int getItemCount() {
            return this.postList.size();
        }

        /**
         * The inserted range starts at the old size and spans the added count: with 5 posts and 3
         * added, it notifies positions 5 to 7.
         */
        public void addAll(List<Post> postList) {
            int oldSize = this.postList.size();
            this.postList.addAll(postList);
            notifyItemRangeInserted(oldSize, postList.size());
        }

        private void clear() {
            this.postList.clear();
        }
    }

    /**
     * Holds the views for one post card. Its constructor creates a 50-high banner for each holder
     * created, not for each bind, and adds it to adViews so onDestroy releases it.
     */
    public class PostHolder extends RecyclerView.ViewHolder {
        TextView postOwnerUsernameTextView;
        TextView countryName;
        TextView postTimeCreatedTextView;
        ExpandableTextView postTextTextView;
        ImageView postDisplayImageVIew;
        TextView postNumLikesTextView;
        ImageView ivIsLiked;
        ImageView ivIsNotLiked;
        TextView postNumCommentsTextView;
        LinearLayout postCommentLayout;
        LinearLayout postLikeLayout;
        ImageView countryFlag;

        public PostHolder(@NonNull View itemView) {
            super(itemView);
            postOwnerUsernameTextView = itemView.findViewById(R.id.tv_post_username);
            postTimeCreatedTextView = itemView.findViewById(R.id.tv_time);
            postDisplayImageVIew = itemView.findViewById(R.id.iv_post_display);
            postCommentLayout = itemView.findViewById(R.id.comment_layout);
            countryName = itemView.findViewById(R.id.tv_post_country);
            countryFlag = itemView.findViewById(R.id.iv_country_flag_main);


            postTextTextView = itemView.findViewById(R.id.tv_post_text);
            // The field adView holds only the most recent holder's banner; earlier ones are
            // reachable only through adViews.
            adView = new AdView(MainActivity.context, "YOUR_BANNER_50_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
            adViews.add(adView);

            // Find the Ad Container
            LinearLayout adContainer = itemView.findViewById(R.id.banner_container_automatic);
            adContainer.addView(adView);

            // Request an ad
            adView.loadAd();
        }

        public void setUsername(String username) {
            postOwnerUsernameTextView.setText(username);
        }

        public void setTime(CharSequence time) {
            postTimeCreatedTextView.setText(time);
        }

        public void setNumLikes(String numLikes) {
            postNumLikesTextView.setText(numLikes);
        }

        public void setNumComments(String numComments) {
            postNumCommentsTextView.setText(numComments);
        }

        public void setPostText(String postText) {
            postTextTextView.setText(postText);
        }

        /**
         * Fills the card from one Post and sets its click targets. Each branch here sets or clears
         * the view, so a recycled card keeps no other post's content.
         */
        public void setData(Post model) {
            // When the time is null, the view is cleared, so a recycled row shows no other post's
            // time.
            if (model.getEthiopianTime() != null) {
                // Underscores in the stored time are shown as spaces.
                postTimeCreatedTextView.setText(model.getEthiopianTime().replace("_", " "));
            } else {
                postTimeCreatedTextView.setText(null);
            }
            postTextTextView.setText(Html.fromHtml(model.getPostText()));
            countryName.setText(model.getCountry());
            countryName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent postPD = new Intent(getContext(), PostActivity.class);
                    // The whole Post is put in the intent as an extra, so Post must be
                    // Serializable or Parcelable for this call to compile.
                    postPD.putExtra("post", model);
                    startActivity(postPD);
                }
            });

            // The image is fetched only when the post names one and the device is online.
            // Otherwise the view is emptied and removed from layout, so a recycled card shows no
            // stale image.
            if (model.getPostImageUrl() != null && isOnline()) {
                postDisplayImageVIew.setVisibility(View.VISIBLE);
                // The URL is built from a fixed upload path, the post's image name and a .png
                // suffix.
                Glide.with(MainActivity.context)
                        .load("https://content.example/wp-content/uploads/" + model.getPostImageUrl() + ".png")
                        .into(postDisplayImageVIew);
                postDisplayImageVIew.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent postPD = new Intent(getContext(), PostActivity.class);
                        postPD.putExtra("post", model);
                        startActivity(postPD);
                    }
                });
            }
            else {
                postDisplayImageVIew.setImageBitmap(null);
                postDisplayImageVIew.setVisibility(View.GONE);
            }

            postCommentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent postPD = new Intent(getContext(), PostActivity.class);
                    postPD.putExtra("post", model);
                    startActivity(postPD);
                }
            });
            // Counts binds across all cards, since loadAd is a field of the fragment and not of
            // the holder.
            loadAd++;
        }
    }
}
