/*
 * Shows a scrolling list of posts read from numbered JSON assets. Each asset is parsed with Gson
 * into Post objects and appended to a RecyclerView adapter. init loads the first file at once,
 * then a scroll listener requests the next file on each scroll event until the counter passes
 * numberSinksarFiles. Each row holder creates a banner ad whose size follows a counter shared
 * across the fragment, and registers it in adViews so onDestroy can release it. Tapping a row's
 * country name, image or comment area opens PostActivity with that Post as an extra.
 */
package com.valrivo.mycountryquotes.ui.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrivo.mycountryquotes.R;
import com.valrivo.mycountryquotes.models.Post;
import com.valrivo.mycountryquotes.ui.activities.FileUtils;
import com.valrivo.mycountryquotes.ui.activities.MainActivity;
import com.valrivo.mycountryquotes.ui.activities.PostActivity;
import com.valrivo.mycountryquotes.utils.ExpandableTextView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {


    /**
     * Set in onCreateView before init runs; init looks up its views here, so it must not run
     * earlier.
     */
    private View mRootVIew;
    private RecyclerView mPostRecyclerView;
    private int mLastVisibleItemPosition;


    private ProgressBar progressBar;

    private PostAdapter postAdapter;
    private AdView adView;
    /**
     * Every banner the rows create, so that onDestroy releases them all.
     */
    private final List<AdView> adViews = new ArrayList<>();
    /**
     * Placement for the 50-high banner used by the first three holders of each ad cycle.
     */
    private static final String PLACEMENT_ID = "YOUR_BANNER_50_PLACEMENT_ID";
    private int numberOfList = 64;
    private int mTotalItemCount = 0;
    private boolean mIsLoading = false;
    /**
     * Number of the asset file last requested. It starts at 1 and grows by one on every scroll
     * event.
     */
    int sinksarId = 1;
    /**
     * Highest asset number loaded, so files run from sinksar_1.json to sinksar_27.json.
     */
    int numberSinksarFiles = 27;
    /**
     * Position in the ad-size cycle, shared by every holder the adapter creates; it runs 0 to 7
     * and then returns to 0.
     */
    int adCounter = 0;


    public HomeFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        mRootVIew = inflater.inflate(R.layout.fragment_home, container, false);
        init();


        return mRootVIew;
    }




    private void init() {

        // Kept final so the scroll listener below can read the item count and the last visible
        // position from it.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());

        mPostRecyclerView = mRootVIew.findViewById(R.id.recyclerview_post);
        mPostRecyclerView.setLayoutManager(linearLayoutManager);

        progressBar = mRootVIew.findViewById(R.id.progressbar_home);
        postAdapter = new PostAdapter();
        mPostRecyclerView.setAdapter(postAdapter);

        // getPosts runs synchronously on this thread and hides the bar again, so the bar is
        // already gone when the view is returned.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(true);

        getPosts(sinksarId);


        // Each scroll event appends the next sinksar file until all are loaded
        mPostRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                mTotalItemCount = linearLayoutManager.getItemCount();
                mLastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();


                // The counter advances on every onScrolled call, whatever dx and dy are. After 26
                // events sinksarId is 27 and the last file is appended; later events only push the
                // counter past 27 and load nothing.
                sinksarId = sinksarId + 1;
                if (sinksarId <= numberSinksarFiles) {
                    getPosts(sinksarId);
                    mIsLoading = true;
                }
            }
        });


    }

    /**
     * Reads the whole asset sinksar_<id>.json through the static MainActivity.context, which must
     * already be set. Returns the text, or null when opening or reading throws.
     */
    public String loadJSONFromAsset(String sinksarID) {
        String json = null;
        try {

            InputStream is = MainActivity.context.getAssets().open("sinksar_" + sinksarID + ".json");

            // The buffer is sized from available() and filled by one read call.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            // Decoded explicitly as UTF-8 rather than with the platform default charset.
            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            System.out.println("SinkError1 " + ex.getMessage());
            return null;
        }
        return json;

    }

    /**
     * Loads, parses and appends one asset file on the calling thread, so during onCreateView and
     * scroll callbacks this work happens on the UI thread.
     */
    private void getPosts(final int sId) {
        String json = loadJSONFromAsset(String.valueOf(sId));
        // The anonymous TypeToken subclass keeps the generic List<Post> type, so Gson builds Post
        // elements instead of generic maps.
        Type listType = new TypeToken<List<Post>>() {
        }.getType();

        List<Post> posts = new Gson().fromJson(json, listType);
        System.out.println("POSTSize-: "+posts.size()+ "Sinksar ID: "+sId);
        // Appended at the end, so earlier files stay above later ones in the list.
        postAdapter.addAll(posts);

        progressBar.setVisibility(View.GONE);
        progressBar.setIndeterminate(false);


    }



    /**
     * Writes into the app's private internal storage under a fixed name. MODE_PRIVATE replaces any
     * existing content. It needs an attached activity, and failures are only logged.
     */
    private void writeToFile2(String data) {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(getActivity().openFileOutput("SYNAXARIUM_AMH.JSON", Context.MODE_PRIVATE));

            outputStreamWriter.write(data);

            outputStreamWriter.close();


        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    /**
     * Writes the same file name under the directory returned by FileUtils.getAppPath. FileWriter
     * without an append flag truncates the file first. Any exception is printed and swallowed.
     */
    public void writeToFile (String data){
        String base = FileUtils.getAppPath(MainActivity.context);
        String fileName = "SYNAXARIUM_AMH.JSON";
        try {
            File logFile = new File(base, fileName );

            FileWriter writer = new FileWriter(logFile);
            writer.append(data);
            writer.flush();
            writer.close();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Keeps posts in the order they were added and inflates row_post2 for every row, with a single
     * view type.
     */
    public class PostAdapter extends RecyclerView.Adapter<PostHolder> {

        private List<Post> postList;

        public PostAdapter() {
            this.postList = new ArrayList<>();

        }

        @Override
        public PostHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.row_post2, parent, false);
            return new PostHolder(view);
        }

        @Override
        public void onBindViewHolder(PostHolder holder, int position) {
            Post model = postList.get(position);
            holder.setData(model);
        }

        @Override
        public int getItemCount() {
            return postList.size();
        }


        public void addAll(List<Post> posts) {
            // The old size is taken before adding, so the notification starts at the first new
            // item. For example, 30 existing posts plus 20 new ones notify positions 30 to 49.
            int initialSize = postList.size();
            postList.addAll(posts);
            notifyItemRangeInserted(initialSize, posts.size());

        }
        private void clear() {
            this.postList.clear();
        }
    }

    /**
     * A holder is built once per row view that RecyclerView creates, so each banner belongs to the
     * holder. It stays with that row as the row is rebound to other posts.
     */
    public class PostHolder extends RecyclerView.ViewHolder {

        TextView postOwnerUsernameTextView, postTimeCreatedTextView,
                postNumLikesTextView, postNumCommentsTextView, countryName;
        ExpandableTextView postTextTextView;
        ImageView ivIsLiked, ivIsNotLiked, countryFlag;

        ImageView postDisplayImageVIew;

        LinearLayout postLikeLayout, postCommentLayout;

        public PostHolder(View itemView) {
            super(itemView);
            postOwnerUsernameTextView = itemView.findViewById(R.id.tv_post_username);
            postTimeCreatedTextView = itemView.findViewById(R.id.tv_time);
            postDisplayImageVIew = itemView.findViewById(R.id.iv_post_display);
            postCommentLayout = itemView.findViewById(R.id.comment_layout);
            countryName = itemView.findViewById(R.id.tv_post_country);
            countryFlag = itemView.findViewById(R.id.iv_country_flag_main);
            postTextTextView = itemView.findViewById(R.id.tv_post_text);

            // Over eight consecutive holders: counts 0, 1 and 2 give 50-high banners, 3 to 6 give
            // 90-high banners, and 7 gives a 250 rectangle and resets the count to 0.
            if(adCounter<3){
                // The adView field is overwritten by each new holder; adViews is what keeps every
                // banner reachable.
                adView = new AdView(MainActivity.context, PLACEMENT_ID, AdSize.BANNER_HEIGHT_50);
                adCounter = adCounter + 1;
            } else if(adCounter<7){
                adView = new AdView(MainActivity.context, "YOUR_BANNER_90_PLACEMENT_ID", AdSize.BANNER_HEIGHT_90);
                adCounter = adCounter + 1;

            } else {
                adView = new AdView(MainActivity.context, "YOUR_RECTANGLE_250_PLACEMENT_ID", AdSize.RECTANGLE_HEIGHT_250);
                adCounter = 0;
            }

            LinearLayout adContainer = itemView.findViewById(R.id.banner_container_automatic);
            // Add the ad view to the row's banner container
            adContainer.addView(adView);
            // Registered here so onDestroy can destroy this banner even after the field points to
            // a later one.
            adViews.add(adView);
            // Request an ad
            adView.loadAd();

        }

        public void setUsername(String userName) {
            postOwnerUsernameTextView.setText(userName);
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

        public void setPostText(String text) {
            postTextTextView.setText(text);
        }

        /**
         * Binds one post to this recycled row. Every view is set or cleared on each call, so no
         * value from the row's previous post remains.
         */
        public void setData(final Post model) {

            if (model.getEthiopianTime() != null) {
                String date = model.getEthiopianTime();

                // Underscores in the date become spaces, so "a_b" is shown as "a b".
                postTimeCreatedTextView.setText(date.replace("_", " "));

            } else {
                // Cleared so a recycled row does not keep the previous post's date.
                postTimeCreatedTextView.setText(null);
            }

            // The post text is treated as HTML markup and rendered as styled text.
            postTextTextView.setText(Html.fromHtml(model.getPostText()));

            countryName.setText(model.getCountry());
            // The listener is replaced on every bind so it captures the current model, not the
            // post this row showed before.
            countryName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), PostActivity.class);
                    intent.putExtra("post", model);
                    startActivity(intent);
                }
            });

            // The fragment's progress bar is hidden again on every bind.
            progressBar.setVisibility(View.GONE);
            // The image loads only when the post names an image and the device is online; the URL
            // is the name with ".png" appended.
            if (model.getPostImageUrl() != null && isOnline()) {
                postDisplayImageVIew.setVisibility(View.VISIBLE);

                Glide.with(MainActivity.context)
                        .load("https://media.example/wp-content/uploads/" + model.getPostImageUrl() + ".png")
                        .into(postDisplayImageVIew);
                postDisplayImageVIew.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), PostActivity.class);
                        intent.putExtra("post", model);
                        startActivity(intent);
                    }
                });
            }else {
                // The bitmap is cleared and the view hidden, so a recycled row shows no earlier
                // image and takes no space.
                postDisplayImageVIew.setImageBitmap(null);
                postDisplayImageVIew.setVisibility(View.GONE);
            }




            postCommentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), PostActivity.class);
                    intent.putExtra("post", model);
                    startActivity(intent);
                }
            });


            loadAd++;
        }


    }

    int loadAd = 0;




    /**
     * Returns false when there is no connectivity service or no active network. It uses
     * getActivity, so the fragment must be attached.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null && cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }
    /**
     * Shows a cancellable dialog only when offline. The cancel listener does nothing, so
     * cancelling just closes the dialog.
     */
    public void checkForInternet() {
        boolean internetAvailable = isOnline();
        if (!internetAvailable) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("ኢንተርት የለም");
            String msg = "\u12e8\u12a2\u1295\u1270\u122d\u1294\u1275 \u12a0\u1308\u120d\u130d\u120e\u1275 \u1218\u1296\u1229\u1295 \u12eb\u122d\u130b\u130d\u1321\u1362 \n \u12e8\u1235\u120d\u12ae\u1295 \u12f3\u1273 \u12c8\u12ed\u121d \u12cb\u12ed\u134b\u12ed \u1260\u1218\u1320\u1240\u121d \u1235\u120d\u12ae\u1295 \u12a8\u12a2\u1295\u1270\u122d\u1275 \u130b\u122d \u12a0\u1308\u1293\u129d\u1270\u12cd \u12a8\u1295\u12f0\u1308\u1293 \u12ed\u121e\u12ad\u1229 \u121d\u12ad\u1295\u12eb\u1271\u121d \u12a0\u1201\u1295 \u12a5\u12eb\u12e9 \u12eb\u1209\u1275 \u1240\u12f0\u121d \u1232\u120d \u1260\u12a2\u1295\u1270\u122d\u1294\u1275 \u1232\u1218\u1208\u12a8\u1271 \u12e8\u1290\u1260\u1228\u12cd\u1295 \u1265\u127b \u1290\u12cd\u1362 \n\n \u1260\u12da\u1205\u121d \u12e8\u121a\u12eb\u1308\u1299\u1275 \u1218\u1228\u1303 \u12cd\u1235\u1295 \u1290\u12cd\u1362";


            builder.setMessage(msg);
            builder.setCancelable(true);
            builder.create();
            builder.setOnCancelListener
                    (new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {

                        }
                    });
            builder.show();
        }

    }

    @Override
    public void onDestroy() {
        // Every row's ad is released before the fragment finishes destroying.
        for (AdView ad : adViews) {
            ad.destroy();
        }
        super.onDestroy();
    }
}
