/*
 * Shows a ten-row score table on an Android screen, with a local tab filled from a LocalRanking
 * and friends and all tabs filled from OpenFeint leaderboard queries. init inflates the layout,
 * wires the buttons, then builds the rows. Each row's date and score views are kept in two
 * parallel lists indexed by rank, which fillLocal, fillList and clearScores overwrite. Clicks go
 * through onClick, which marks the chosen tab, sets the title and spinner, and either fills local
 * data or starts a callback request. The tab buttons are hidden when OpenFeint is not initialised,
 * and onViewShown rechecks this and returns to the local tab.
 */
package com.brararex.quares;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brararex.quares.helper.OpenFeintHelper;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.openfeint.api.ui.Dashboard;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScoreboardScreen extends LinearLayout implements View.OnClickListener, IScreenVisibility {
    public interface OnScoreboardScreenListener {
        void onScoreboardBack();
    }

    /**
     * Sets both the number of rows built and how many entries are read, so fillLocal needs
     * getRanking to return at least this many.
     */
    private static final int RANKING_SIZE = 10;
    /**
     * Text sizes for the three tab buttons; the selected tab gets the larger one.
     */
    private static final float NORMAL_SIZE = 18;
    private static final float SELECTED_SIZE = 22;

    /**
     * Index i holds the date view of rank i+1; the online tabs reuse the same view for the player
     * name.
     */
    protected ArrayList<TextView> mListDates = new ArrayList<TextView>();
    protected ArrayList<TextView> mListScores = new ArrayList<TextView>();

    private Typeface mFont;
    private TextView mTitle;
    private Button mBtnMenu;
    private Button mBtnLocal;
    private Button mBtnFriends;
    private Button mBtnAll;

    /**
     * While null, a click on the back button does nothing.
     */
    private OnScoreboardScreenListener mListener = null;
    /**
     * While null, fillLocal returns without touching the rows.
     */
    private LocalRanking mLocal = null;

    public ScoreboardScreen(Context context)
    {
        super(context);
        init();
    }

    public ScoreboardScreen(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    /**
     * Refreshes the rows at once, whichever tab is currently selected.
     */
    public void setLocalRanking(LocalRanking local) {
        mLocal = local;
        fillLocal();
    }

    protected void init()
    {
        setOrientation(VERTICAL);

        // Attaching to this view makes the layout's children its own, so the findViewById calls
        // that follow can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.screen_scoreboard, this, true);

        // Must run before initList, which applies the mFont created here. checkOpenFeint inside it
        // may click the local tab before any rows exist; fillLocal then returns early because
        // mLocal is still null.
        initButtons();
        initList();

        // Default options
        mBtnLocal.performClick();
    }

    void initButtons() {
        // Init font
        mFont = Typeface.createFromAsset(getContext().getAssets(), "orbitron-bold.ttf");

        // Title
        mTitle = (TextView) findViewById(R.id.scoreboard_title);
        mTitle.setTypeface(mFont);

        // Back
        mBtnMenu = (Button) findViewById(R.id.scoreboard_btn_menu);
        mBtnMenu.setTypeface(mFont);
        mBtnMenu.setOnClickListener(this);

        mBtnLocal = (Button) findViewById(R.id.scoreboard_btn_local);
        mBtnLocal.setTypeface(mFont);
        mBtnLocal.setOnClickListener(this);

        mBtnFriends = (Button) findViewById(R.id.scoreboard_btn_friends);
        mBtnFriends.setTypeface(mFont);
        mBtnFriends.setOnClickListener(this);

        mBtnAll = (Button) findViewById(R.id.scoreboard_btn_all);
        mBtnAll.setTypeface(mFont);
        mBtnAll.setOnClickListener(this);

        // Gets no custom font and stays visible whatever the OpenFeint status is.
        Button leaderboard = (Button) findViewById(R.id.scoreboard_btn_feint);
        leaderboard.setOnClickListener(this);

        checkOpenFeint();
    }

    protected void checkOpenFeint() {
        // Check FEINT status
        boolean feint = OpenFeintHelper.isInit();
        // GONE rather than INVISIBLE, so hidden buttons take no space in the layout.
        int feint_vis = feint ? View.VISIBLE : View.GONE;

        // if feint is not initialised then hide all feint buttons
        mBtnLocal.setVisibility(feint_vis);
        mBtnFriends.setVisibility(feint_vis);
        mBtnAll.setVisibility(feint_vis);

        // Without OpenFeint, switches to the local tab so the screen does not stay on an online
        // tab whose button is now hidden.
        if (!feint)
            mBtnLocal.performClick();
    }

    protected void initList() {
        LinearLayout frame = (LinearLayout) findViewById(R.id.scoreboard_list);

        for (int i = 0; i < RANKING_SIZE; ++i) {
            // With a null parent, the row's own root layout parameters are not applied; addView
            // then gives it default parameters.
            LinearLayout item = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.ranking_item, null);
            frame.addView(item);

            // Set rank and font
            TextView posView = (TextView) item.findViewById(R.id.ranking_item_pos);
            // Rank labels are 1-based, so i = 0 shows "1." and i = 9 shows "10.".
            posView.setText(String.format("%d.", i + 1));
            posView.setTypeface(mFont);

            // Set date and font
            TextView dateView = (TextView) item.findViewById(R.id.ranking_item_date);
            dateView.setTypeface(mFont);

            // Store for later
            mListDates.add(i, dateView);

            // Set score and font
            TextView pointsView = (TextView) item.findViewById(R.id.ranking_item_points);
            pointsView.setTypeface(mFont);

            // Store for later
            mListScores.add(i, pointsView);
        }
    }

    public void fillLocal()
    {
        if (mLocal != null) {
            // Entries 0 to RANKING_SIZE-1 are read by index.
            final LocalRanking.Rank[] rank = mLocal.getRanking();

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

            // Fill
            for (int i = 0; i < RANKING_SIZE; ++i) {
                // A score of zero or less marks an empty slot, and its row is blanked instead of
                // showing a date.
                if (rank[i].score > 0) {
                    // The stored date is read as epoch milliseconds and shown as day-month-year.
                    mListDates.get(i).setText(sdf.format(new Date(rank[i].date)));
                    mListScores.get(i).setText(String.valueOf(rank[i].score));
                }
                else {
                    mListDates.get(i).setText("");
                    mListScores.get(i).setText("");
                }
            }
        }
    }

    public void setOnScoreboardScreenListener(OnScoreboardScreenListener listener) {
        mListener = listener;
    }

    /**
     * Resets all three tab buttons before enlarging the chosen one, so only one tab looks
     * selected.
     */
    protected void setSelected(Button selected) {
        mBtnLocal.setTextSize(NORMAL_SIZE);
        mBtnFriends.setTextSize(NORMAL_SIZE);
        mBtnAll.setTextSize(NORMAL_SIZE);
        selected.setTextSize(SELECTED_SIZE);
    }

    protected void clearScores() {
        for (int i = 0; i < RANKING_SIZE; ++i) {
            mListDates.get(i).setText("");
            mListScores.get(i).setText("");
        }
    }

    /**
     * Clearing first blanks any rows the new list does not reach. For example, 3 scores fill rows
     * 1 to 3 and blank rows 4 to 10, while 15 scores show only the first 10.
     */
    protected void fillList(List<Score> scores) {
        int counter = 0;

        clearScores();

        for (Score score : scores) {
            if (counter == RANKING_SIZE)
                break;

            // In the online tabs the date column shows the player's name.
            mListDates.get(counter).setText(score.user.name);
            mListScores.get(counter).setText(String.valueOf(score.score));

            ++counter;
        }
    }

    @Override
    public void onClick(View v) {

        // The layout may have no loading spinner, so every use of it below is null-checked.
        final ProgressBar progress = (ProgressBar) findViewById(R.id.loading);

        switch (v.getId()) {

        case R.id.scoreboard_btn_menu:
            if (mListener != null)
                mListener.onScoreboardBack();
            break;

        case R.id.scoreboard_btn_local:
            setSelected(mBtnLocal);
            // Hides the spinner, which an earlier online request may have left visible.
            if (progress != null)
                progress.setVisibility(View.GONE);

            mTitle.setText(getResources().getString(R.string.scoreboard_title_local));

            Log.d("Quares", "fillLocal click");
            fillLocal();
            break;

        case R.id.scoreboard_btn_friends:
            setSelected(mBtnFriends);
            mTitle.setText(getResources().getString(R.string.scoreboard_title_friends));

            if (progress != null)
                progress.setVisibility(View.VISIBLE);

            // The callback hides the spinner and replaces the rows with the returned scores.
            OpenFeintHelper.getFriendsScores(getContext(), new Leaderboard.GetScoresCB() {
                @Override
                public void onSuccess(List<Score> scores) {
                    if (progress != null)
                        progress.setVisibility(View.GONE);

                    fillList(scores);
                }
            });
            break;

        case R.id.scoreboard_btn_all:
            setSelected(mBtnAll);
            mTitle.setText(getResources().getString(R.string.scoreboard_title_all));

            if (progress != null)
                progress.setVisibility(View.VISIBLE);

            OpenFeintHelper.getScores(getContext(), new Leaderboard.GetScoresCB() {
                @Override
                public void onSuccess(List<Score> scores) {
                    if (progress != null)
                        progress.setVisibility(View.GONE);

                    fillList(scores);
                }
            });
            break;

        case R.id.scoreboard_btn_feint:
            // The leaderboard to open is named by a string resource.
            Dashboard.openLeaderboard(getContext().getString(R.string.feint_leaderboard));
            break;
        }
    }

    @Override
    public void onViewShown() {
        // Rechecks the OpenFeint status, which can change after construction, then resets the
        // screen to the local tab.
        checkOpenFeint();
        mBtnLocal.performClick();
    }

    @Override
    public void onViewHidden() {
    }
}
