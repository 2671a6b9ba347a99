/*
 * Shows the settings panel as an inflated layout and keeps three on/off toggles (sound, music,
 * vibration) and a song choice in step between the toggles, a Music object and private
 * SharedPreferences. Nothing is read or written until setMusic supplies the Music object. It then
 * loads the stored values into Music and mirrors them onto the toggles and the song label. After
 * that, every toggle change or song change writes all four values back. Clicks on the back button,
 * the song row and the feint label go through the listener and do nothing until
 * setOnSettingsScreenListener is called.
 */
package com.brararex.quares;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brararex.quares.helper.OpenFeintHelper;

public class SettingsScreen extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, IScreenVisibility {
    /**
     * Name of the preferences file; the four keys below are stored inside it.
     */
    private static final String PREFERENCES_SETTINGS = "com.brararex.quares.preferences.settings";
    private static final String PREFERENCES_SETTINGS_SOUND = "com.brararex.quares.preferences.settings.sound";
    private static final String PREFERENCES_SETTINGS_MUSIC = "com.brararex.quares.preferences.settings.music";
    private static final String PREFERENCES_SETTINGS_VIBRATION = "com.brararex.quares.preferences.settings.vibration";
    private static final String PREFERENCES_SETTINGS_SELECTED = "com.brararex.quares.preferences.settings.selected";

    public interface OnSettingscreenListener {
        public void onSettingsBack();
    }

    /**
     * Receives the back press; onClick ignores every click while this is null, including the song
     * and feint clicks.
     */
    private OnSettingscreenListener mListener;
    private Activity mActivity;

    private LinearLayout mChangeSong;
    private TextView mSelected;
    private TextView mBtnFeint;
    private Button mBtnBack;

    private ToggleButton mToggleSound;
    private ToggleButton mToggleMusic;
    private ToggleButton mToggleVibration;

    /**
     * Stays null until setMusic; loadSettings, saveSettings and onCheckedChanged all skip their
     * work while it is null.
     */
    private Music mMusic = null;

    public SettingsScreen(Context context) {
        super(context);
        init();
    }

    public SettingsScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        setOrientation(LinearLayout.VERTICAL);
        // Inflates into this view itself (attach true), so initButtons can find the children with
        // findViewById straight after.
        LayoutInflater.from(getContext()).inflate(R.layout.screen_settings, this, true);
        initButtons();

        // At construction mMusic is still null, so this call does nothing; the real load happens
        // in setMusic.
        loadSettings();
    }

    private void loadSettings() {
        if(mMusic != null) {
            SharedPreferences prefs = getContext().getSharedPreferences(PREFERENCES_SETTINGS, Context.MODE_PRIVATE);

            // Missing values default to off and to song index 0. All four are pushed into Music
            // before any toggle is touched, because each setChecked below can fire
            // onCheckedChanged, which saves every value from Music; loading in this order means
            // those saves write back the loaded values rather than a mix of old and new.
            mMusic.enableSound(prefs.getBoolean(PREFERENCES_SETTINGS_SOUND, false));
            mMusic.enableMusic(prefs.getBoolean(PREFERENCES_SETTINGS_MUSIC, false));
            mMusic.enableVibration(prefs.getBoolean(PREFERENCES_SETTINGS_VIBRATION, false));
            mMusic.setSelected(prefs.getInt(PREFERENCES_SETTINGS_SELECTED, 0));

            mToggleSound.setChecked(mMusic.isSoundEnable());
            mToggleMusic.setChecked(mMusic.isMusicEnable());
            mToggleVibration.setChecked(mMusic.isVibrationEnable());

            updatePreview();
        }
    }

    private void saveSettings() {
        if(mMusic != null) {
            SharedPreferences prefs = getContext().getSharedPreferences(PREFERENCES_SETTINGS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            editor.putBoolean(PREFERENCES_SETTINGS_SOUND, mMusic.isSoundEnable());
            editor.putBoolean(PREFERENCES_SETTINGS_MUSIC, mMusic.isMusicEnable());
            editor.putBoolean(PREFERENCES_SETTINGS_VIBRATION, mMusic.isVibrationEnable());
            editor.putInt(PREFERENCES_SETTINGS_SELECTED, mMusic.getSelected());
            // commit writes to storage before returning, and every field is rewritten on each
            // call, not only the one that changed.
            editor.commit();
        }
    }

    /**
     * The only place settings are actually loaded, so call it before the screen is used; the
     * song-change click and onViewHidden call into mMusic directly.
     */
    public void setMusic(Music music) {
        mMusic = music;

        // reload
        loadSettings();
    }

    void initButtons() {
        // The font is read from the assets folder on each call, and the same Typeface is applied
        // to every label and button below.
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "orbitron-bold.ttf");

        mToggleSound = (ToggleButton) findViewById(R.id.settings_toggle_sound);
        mToggleMusic = (ToggleButton) findViewById(R.id.settings_toggle_music);
        mToggleVibration = (ToggleButton) findViewById(R.id.settings_toggle_vibration);

        mToggleSound.setTypeface(font);
        mToggleMusic.setTypeface(font);
        mToggleVibration.setTypeface(font);

        // Listeners are attached before the toggles are switched on, so any listener call those
        // setChecked(true) calls cause finds mMusic still null and changes or saves nothing.
        mToggleSound.setOnCheckedChangeListener(this);
        mToggleMusic.setOnCheckedChangeListener(this);
        mToggleVibration.setOnCheckedChangeListener(this);

        mToggleSound.setChecked(true);
        mToggleMusic.setChecked(true);
        mToggleVibration.setChecked(true);

        TextView textView = (TextView) findViewById(R.id.title);
        textView.setTypeface(font);

        textView = (TextView) findViewById(R.id.settings_sound);
        textView.setTypeface(font);

        textView = (TextView) findViewById(R.id.settings_music);
        textView.setTypeface(font);

        textView = (TextView) findViewById(R.id.settings_vibration);
        textView.setTypeface(font);

        textView = (TextView) findViewById(R.id.settings_music);
        textView.setTypeface(font);

        mSelected = (TextView) findViewById(R.id.settings_music_select);
        mSelected.setTypeface(font);

        mBtnBack = (Button) findViewById(R.id.btn_back);
        mBtnBack.setTypeface(font);
        mBtnBack.setOnClickListener(this);

        mBtnFeint = (TextView) findViewById(R.id.settings_feint);
        mBtnFeint.setTypeface(font);
        mBtnFeint.setOnClickListener(this);

        mChangeSong = (LinearLayout) findViewById(R.id.settings_change_song);
        mChangeSong.setOnClickListener(this);

        // Tapping the whole row of a setting acts like tapping its toggle: performClick flips the
        // toggle, which then goes through onCheckedChanged like a direct tap.
        findViewById(R.id.settings_sound_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mToggleSound.performClick();
            }
        });
        findViewById(R.id.settings_music_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mToggleMusic.performClick();
            }
        });
        findViewById(R.id.settings_vibration_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mToggleVibration.performClick();
            }
        });
    }

    public void setOnSettingsScreenListener(OnSettingscreenListener listener) {
        mListener = listener;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // All three click targets are ignored while no listener is set, even the two that don't
        // use it.
        if (mListener != null) {
            switch (v.getId()) {
            case R.id.btn_back:
                mListener.onSettingsBack();
                break;
            case R.id.settings_change_song:
                // Advances the choice, plays a preview of it, refreshes the label, then persists
                // the new index.
                mMusic.selectNext();
                mMusic.playPreview();
                updatePreview();
                saveSettings();
                break;
            case R.id.settings_feint:
                // mActivity comes from setActivity; this case relies on it having been set.
                OpenFeintHelper.startOpenFeint(mActivity);
                break;
            }
        }
    }

    protected void updatePreview() {
        // An index equal to Music.NUM_SONGS shows the random label; any other index is shown
        // 1-based, so index 0 gives the song label followed by 1.
        switch (mMusic.getSelected()) {
        case Music.NUM_SONGS:
            mSelected.setText(R.string.settings_music_random);
            break;
        default:
            mSelected.setText(String.format("%s %d", getContext().getString(R.string.settings_music_song), mMusic.getSelected() + 1));
            break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(mMusic != null) {
            // The three toggles share this handler and are told apart by view id; any change is
            // saved at once.
            switch (buttonView.getId()) {
            case R.id.settings_toggle_sound:
                mMusic.enableSound(isChecked);
                break;
            case R.id.settings_toggle_music:
                mMusic.enableMusic(isChecked);
                break;
            case R.id.settings_toggle_vibration:
                mMusic.enableVibration(isChecked);
                break;
            }
            saveSettings();
        }
    }

    @Override
    public void onViewShown() {
    }

    @Override
    public void onViewHidden() {
        // Stops a preview started from the song row once the screen is hidden.
        mMusic.stopPreview();
    }
}
