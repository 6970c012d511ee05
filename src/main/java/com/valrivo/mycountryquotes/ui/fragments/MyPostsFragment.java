/*
 * Shows the posts of one month, read from a bundled JSON asset and optionally narrowed to a single
 * day, in a RecyclerView whose rows each carry a banner ad. onCreateView reads the Month, Day and
 * MonthName arguments. Then init attaches a LinearLayoutManager and a PostAdapter, and getPosts
 * parses the asset with Gson into Post objects and appends them to the adapter. Each PostHolder
 * creates its own banner when it is built and records it in adViews, and onDestroy walks that list
 * to destroy each one. Taps on the country name, the image or the comment area open PostActivity
 * with the bound post attached.
 */
package com.valrivo.mycountryquotes.ui.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrivo.mycountryquotes.R;
import com.valrivo.mycountryquotes.models.Post;
import com.valrivo.mycountryquotes.ui.activities.MainActivity;
import com.valrivo.mycountryquotes.ui.activities.PostActivity;
import com.valrivo.mycountryquotes.ui.activities.UserProfile;
import com.valrivo.mycountryquotes.utils.ExpandableTextView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class MyPostsFragment extends Fragment {

    private RecyclerView mPostRecyclerView;
    private PostAdapter postAdapter;
    /**
     * monthToFilter picks the asset file name suffix, and monthToFilterName is the prefix of the
     * day key that getPosts matches against getEthiopianTime. Both stay null when the fragment has
     * no arguments.
     */
    private String monthToFilter, monthToFilterName;
    private ProgressBar progressBar;
    private AdView adView;
    /**
     * Every banner the rows create, so that onDestroy releases them all.
     */
    private final List<AdView> adViews = new ArrayList<>();

    private int numberOfList = 10;
    private int mTotalItemCount = 0;
    private int mLastVisibleItemPosition;
    private boolean mIsLoading = false;

    private View mRootVIew;
    /**
     * "0" means no day filter. getPosts resets it to "0" after applying a day filter once.
     */
    private String dateToFilter = "0";
    int loadAd = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mRootVIew = inflater.inflate(R.layout.fragment_home, container, false);

        FloatingActionButton fab = mRootVIew.findViewById(R.id.fab);
        progressBar = mRootVIew.findViewById(R.id.progressbar_home);
        // Without arguments the fields keep their defaults, so the asset name is built from a null
        // month. When that open fails, getPosts gets a null list and adds nothing.
        if (getArguments() != null) {
            monthToFilter = getArguments().getString("Month");
            // A missing Day key falls back to "0", so only callers that pass a day get day
            // filtering.
            dateToFilter = getArguments().getString("Day", "0");
            monthToFilterName = getArguments().getString("MonthName");
        }

        init();

        return mRootVIew;
    }

    /**
     * The adapter must be attached before getPosts runs, because getPosts appends through
     * postAdapter and relies on its insert notifications to draw the rows.
     */
    private void init() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        mPostRecyclerView = mRootVIew.findViewById(R.id.recyclerview_post);
        mPostRecyclerView.setLayoutManager(layoutManager);

        postAdapter = new PostAdapter();
        mPostRecyclerView.setAdapter(postAdapter);

        getPosts();

    }

    /**
     * Returns true only when a ConnectivityManager is available and its active network reports
     * connected or connecting. getActivity must be non-null here, and setData calls this during
     * binding.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null && cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    /**
     * Does nothing when online. Otherwise it shows a cancelable alert whose cancel listener takes
     * no action.
     */
    public void checkForInternet() {
        if (!isOnline()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("\u12a2\u1295\u1270\u122d\u1275 \u12e8\u1208\u121d");
            builder.setMessage("\u12e8\u12a2\u1295\u1270\u122d\u1294\u1275 \u12a0\u1308\u120d\u130d\u120e\u1275 \u1218\u1296\u1229\u1295 \u12eb\u122d\u130b\u130d\u1321\u1362 \n \u12e8\u1235\u120d\u12ae\u1295 \u12f3\u1273 \u12c8\u12ed\u121d \u12cb\u12ed\u134b\u12ed \u1260\u1218\u1320\u1240\u121d \u1235\u120d\u12ae\u1295 \u12a8\u12a2\u1295\u1270\u122d\u1275 \u130b\u122d \u12a0\u1308\u1293\u129d\u1270\u12cd \u12a8\u1295\u12f0\u1308\u1293 \u12ed\u121e\u12ad\u1229 \u121d\u12ad\u1295\u12eb\u1271\u121d \u12a0\u1201\u1295 \u12a5\u12eb\u12e9 \u12eb\u1209\u1275 \u1240\u12f0\u121d \u1232\u120d \u1260\u12a2\u1295\u1270\u122d\u1294\u1275 \u1232\u1218\u1208\u12a8\u1271 \u12e8\u1290\u1260\u1228\u12cd\u1295 \u1265\u127b \u1290\u12cd\u1362 \n\n \u1260\u12da\u1205\u121d \u12e8\u121a\u12eb\u1308\u1299\u1275 \u1218\u1228\u1303 \u12cd\u1235\u1295 \u1290\u12cd\u1362");
            builder.setCancelable(true);
            builder.create();
            builder.setOnCancelListener(dialog -> {
            });
            builder.show();
        }
    }

    /**
     * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8, so a Month
     * of "3" opens sinksar_3.json. Any IOException, including a missing file, is logged and gives
     * null.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = MainActivity.context.getAssets().open("sinksar_" + monthToFilter + ".json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            System.out.println("SinkError1 " + ex.getMessage());
            return null;
        }
        return json;
    }

    /**
     * Parsing a null string gives a null list in Gson. The day branch below swaps that for an
     * empty list, but the plain branch adds nothing and leaves the progress bar showing.
     */
    private void getPosts() {
        String strJson = this.loadJSONFromAsset();
        Type listType = new TypeToken<List<Post>>() {
        }.getType();
        List<Post> posts = new Gson().fromJson(strJson, listType);
        // With MonthName "M" and Day "12", the key is "M_12", and only posts whose
        // getEthiopianTime equals it, ignoring case, are kept.
        if (dateToFilter.compareTo("0") != 0) {
            String dateToFilterComplete = monthToFilterName + "_" + dateToFilter;
            List<Post> dayList;
            // Replacing a null list here lets the filter run on an empty list and still hide the
            // progress bar when the asset could not be read.
            if (posts == null) {
                posts = new ArrayList<>();
            }
            // Streams need API level 24. On older devices the whole month is added with no day
            // filtering.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                dayList = posts.stream().filter(i -> i.getEthiopianTime().compareToIgnoreCase(dateToFilterComplete) == 0)
                        .collect(Collectors.toList());
                postAdapter.addAll(dayList);
            } else {//some other devices
                postAdapter.addAll(posts);
            }
            dateToFilter = "0";
            // The spinner is hidden only in the branches that add posts. An empty or null month
            // list without a day filter leaves it visible.
            progressBar.setVisibility(View.GONE);
            progressBar.setIndeterminate(false);
        } else if (posts != null && posts.size() > 0) {
            postAdapter.addAll(posts);
            progressBar.setVisibility(View.GONE);
            progressBar.setIndeterminate(false);
        }
    }

    /**
     * Holds the views of one row_post2 row. setData rebinds them for whichever post the adapter
     * assigns.
     */
    public class PostHolder extends RecyclerView.ViewHolder {
        TextView postOwnerUsernameTextView;
        TextView postTimeCreatedTextView;
        TextView countryName;
        ExpandableTextView postTextTextView;
        ImageView postDisplayImageVIew;
        LinearLayout postCommentLayout, adLayoutView;

        public PostHolder(@NonNull View itemView) {
            super(itemView);
            postOwnerUsernameTextView = itemView.findViewById(R.id.tv_post_username);
            postTimeCreatedTextView = itemView.findViewById(R.id.tv_time);
            postDisplayImageVIew = itemView.findViewById(R.id.iv_post_display);
            postCommentLayout = itemView.findViewById(R.id.comment_layout);
            countryName = itemView.findViewById(R.id.tv_post_country);
            postTextTextView = itemView.findViewById(R.id.tv_post_text);

            // Every holder creates and starts loading its own banner ad at creation time, not at
            // bind time. The fragment's adViews list keeps every one.
            adView = new AdView(MainActivity.context, "YOUR_PLACEMENT_ID", AdSize.RECTANGLE_HEIGHT_250);
            // Recorded so that onDestroy can release this banner after the holder itself is no
            // longer used.
            adViews.add(adView);
            adLayoutView = itemView.findViewById(R.id.banner_container_automatic);
            adLayoutView.addView(adView);
            adView.loadAd();

        }

        public void setUsername(String username) {
            postOwnerUsernameTextView.setText(username);
        }

        public void setTime(CharSequence time) {
            postTimeCreatedTextView.setText(time);
        }

        public void setPostText(String string) {
            postTextTextView.setText(string);
        }

        /**
         * Underscores in the time become spaces, so "M_12" shows as "M 12". A null time clears the
         * field, so a recycled row does not keep the previous post's time.
         */
        public void setData(Post model) {
            if (model.getEthiopianTime() != null) {
                String timeToDisplay = model.getEthiopianTime().replace("_", " ");
                postTimeCreatedTextView.setText(timeToDisplay);
            } else {
                postTimeCreatedTextView.setText(null);
            }
            // The post text is treated as HTML. The ExpandableTextView then collapses it to its
            // line limit once the text is set.
            CharSequence sequence = Html.fromHtml(model.getPostText());
            postTextTextView.setText(sequence);
            countryName.setText(model.getCountry());

            // Each listener captures this call's model. Rebinding on every setData therefore keeps
            // a recycled row pointing at its current post.
            countryName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent postDetailActivity = new Intent(getContext(), PostActivity.class);
                    postDetailActivity.putExtra("post", model);
                    startActivity(postDetailActivity);
                }
            });

            postOwnerUsernameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent userProfileIntent = new Intent(getContext(), UserProfile.class);
                }
            });

            // An image is loaded only when the post has an image name and the device is online.
            // Glide builds the address from that name plus ".png".
            if (model.getPostImageUrl() != null && isOnline()) {
                postDisplayImageVIew.setVisibility(View.VISIBLE);
                Glide.with(MainActivity.context)
                        .load("https://media.example/wp-content/uploads/" + model.getPostImageUrl() + ".png")
                        .into(postDisplayImageVIew);
                postDisplayImageVIew.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent postDetailActivity = new Intent(getContext(), PostActivity.class);
                        postDetailActivity.putExtra("post", model);
                        startActivity(postDetailActivity);
                    }
                });
            } else {
                // Clearing and hiding the image keeps a recycled row from showing the picture of
                // an earlier post.
                postDisplayImageVIew.setImageBitmap(null);
                postDisplayImageVIew.setVisibility(View.GONE);
            }

            postCommentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent postDetailActivity = new Intent(getContext(), PostActivity.class);
                    postDetailActivity.putExtra("post", model);
                    startActivity(postDetailActivity);
                }
            });

            loadAd++;

        }

    }

    /**
     * Owns the list of posts shown. The list only grows through addAll.
     */
    public class PostAdapter extends RecyclerView.Adapter<PostHolder> {

        private List<Post> postList = new ArrayList<>();

        @NonNull
        @Override
        public PostHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PostHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_post2, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PostHolder holder, int position) {
            holder.setData(postList.get(position));
        }

        @Override
        public int getItemCount() {
            return postList.size();
        }

        /**
         * Notifies an insert that starts at the old size and covers the added count, so 10
         * existing posts plus 5 new ones give an insert of 5 at position 10. The argument must not
         * be null.
         */
        public void addAll(List<Post> postList) {
            int initialSize = this.postList.size();
            this.postList.addAll(postList);
            notifyItemRangeInserted(initialSize, postList.size());
        }

        private void clear() {
            postList.clear();
        }
    }

    /**
     * Each banner created by the holders is destroyed before the fragment itself is torn down.
     */
    @Override
    public void onDestroy() {
        for (AdView ad : adViews) {
            ad.destroy();
        }
        super.onDestroy();
    }
}
