/*
 * Shows a grid of alphabet letters built from four parallel string-array resources. Tapping a cell
 * opens a dialog with the letter, an example word, an optional picture and a speaker button that
 * plays the letter's sound. onCreate hides the title and status bar, runs initScreen to load
 * preferences, sizes and data and to wire up the grid, then shows an intro dialog. The SoundPool
 * is created in onResume and released in onPause. Each tap loads a sample into it, and a
 * load-complete callback sets the shared soundReady flag that the speaker button checks.
 */
package com.jalriria.luvlingualearnspanishpro;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class ZAlphabetMenuES extends AppCompatActivity{

    /**
     * One map per index of the resource arrays, with keys "alphabet", "example", "image" and
     * "sound"; the adapter and the click listener both read it by grid position.
     */
    private ArrayList<HashMap<String, String>> alphabetItems;
    /**
     * premiumState is only ever compared with "no"; any other value turns off the tap gate in the
     * grid listener.
     */
    private String appTitle, languageCode, premiumState;
    /**
     * Set false before each sample load and true by the SoundPool load-complete callback; the
     * speaker button plays only while it is true.
     */
    private boolean soundReady;
    /**
     * Sizes are in pixels and are derived from the screen in initScreen; clickCount counts grid
     * taps for the lifetime of this activity instance.
     */
    private int screenWidth, pictureSize, buttonSize, speakIconSize, sdkVersion, clickCount=0;
    private String[] alphabetLetters, examples, images, sounds;
    private SoundPool soundPool;
    private Typeface typeface;
    SharedPreferences prefs;



    /**
     * Calls setContentView, so it must run after onCreate has requested window features; it also
     * fills the size fields that showIntroDialog uses later.
     */
    private void initScreen(){

        //SET INITIAL VARIABLES
        prefs = getSharedPreferences("prefs_string", MODE_PRIVATE);
        languageCode = prefs.getString(getString(R.string.sp_keylang), "en");
        appTitle = prefs.getString(getString(R.string.i_title), "LuvLingua");

        // The build-time resource value wins unless it is "no", in which case the stored
        // preference decides, with "no" as its default.
        premiumState = getString(R.string.is_premium);
        if (premiumState.equals("no"))premiumState = prefs.getString(getString(R.string.i_premium),"no");



        //GET SCREEN DIMENSIONS
        DisplayMetrics display = this.getResources().getDisplayMetrics();
        int screenHeight = display.heightPixels;
        screenWidth = display.widthPixels;

        //SET INITIAL VARIABLE SIZES
        speakIconSize = screenWidth/5;
        pictureSize = screenHeight/4;
        buttonSize = screenWidth/4;

        //GET DATA
        Resources res = getResources();
        alphabetLetters = res.getStringArray(R.array.alp_es);
        examples = res.getStringArray(R.array.alp_ex);
        images = res.getStringArray(R.array.alp_p);
        sounds = res.getStringArray(R.array.alp_s);

        //FILL ITEM LIST
        alphabetItems = new ArrayList<>();
        // The loop is bounded by the letters array only, so the other three arrays must be at
        // least as long or indexing throws.
        for (int i = 0; i < alphabetLetters.length; i++) {
        	HashMap<String, String> map = new HashMap<>();
            map.put("alphabet", alphabetLetters[i]);
            map.put("example", examples[i]);
            map.put("image", images[i]);
            map.put("sound", sounds[i]);
            alphabetItems.add(map);
        }

        //SET TYPEFACE
        typeface = Typeface.createFromAsset(getAssets(), getString(R.string.myfont));

        //SET VIEW
        setContentView(R.layout.z_alp_menu_es);

        //SET TOOLBAR
        setupToolbar();

        //INSTANCIATE GRIDVIEW
        GridView gridView = (GridView) findViewById(R.id.gridView);
        AlphabetAdapter adapter = new AlphabetAdapter(this, alphabetItems, languageCode);
        gridView.setAdapter(adapter);

        //SET GRIDVIEW LISTENER
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,final int position, long id) {
                // The counter is incremented before the test; with premiumState "no", taps 12, 24,
                // 36 and so on do nothing, while tap 13 opens the dialog as usual.
                clickCount = clickCount + 1;
                if ((clickCount % 12 == 0) && (premiumState.equals("no"))) {
                    //DO NOTHING
                } else {
                    //USEFUL VARIABLES
                    soundReady = false;
                    String alphabetText = alphabetItems.get(position).get("alphabet");
                    String exampleText = alphabetItems.get(position).get("example");
                    String imageString = alphabetItems.get(position).get("image");
                    String soundString = alphabetItems.get(position).get("sound");

                    //LOAD SOUNDPOOL
                    int resourceID = getResources().getIdentifier(soundString, "raw", getPackageName());
                    // Uses the pool created in onResume; each tap loads another sample, and all of
                    // them are freed together when onPause releases the pool.
                    final int soundId = soundPool.load(
                            ZAlphabetMenuES.this,
                            resourceID,
                            1);

                    //SET DIALOG VIEW
                    LayoutInflater inflater = getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.z_d_alp_es, null);

                    //GET LAYOUT VIEWS
                    RelativeLayout rLayout = (RelativeLayout) dialogView.findViewById(R.id.rLayout);
                    ImageView bExit = (ImageView) dialogView.findViewById(R.id.bExit);
                    TextView tAlphabet = (TextView) dialogView.findViewById(R.id.tAlphabet);
                    ImageView iPic = (ImageView) dialogView.findViewById(R.id.iPic);
                    TextView tWord = (TextView) dialogView.findViewById(R.id.tWord);
                    ImageView iSpeaker = (ImageView) dialogView.findViewById(R.id.iSpeak);
                    // The layout's tag selects the text sizes: only "normalLayout" gets the
                    // smaller ones.
                    String layoutTag = (String) rLayout.getTag();

                    //SET IMAGE SIZE
                    iPic.requestLayout();
                    iPic.getLayoutParams().height = pictureSize;
                    iPic.getLayoutParams().width = pictureSize;
                    iSpeaker.requestLayout();
                    iSpeaker.getLayoutParams().height = speakIconSize;
                    iSpeaker.getLayoutParams().width = speakIconSize;

                    //SET TYPEFACE
                    tAlphabet.setTypeface(typeface);
                    tWord.setTypeface(typeface);

                    //SET TEXT SIZES
                    if(layoutTag.equals("normalLayout")){
                        tAlphabet.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
                        tWord.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
                    }else{
                        tAlphabet.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 120);
                        tWord.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
                    }

                    //SET DIALOG VALUES
                    tAlphabet.setText(alphabetText);
                    // "no_image" clears the background with resource 0; any other name is looked
                    // up as a drawable by name.
                    if (!imageString.equals("no_image"))iPic.setBackgroundResource(getResources().getIdentifier(imageString, "drawable", getPackageName()));else{iPic.setBackgroundResource(0);}//used to BLANK INVALID PICS
                    tWord.setText(exampleText);

                    //CREATE AND SHOW DIALOG
                    final AlertDialog.Builder builder = new AlertDialog.Builder(ZAlphabetMenuES.this);
                    // The builder only creates the dialog; the view, cancelability and window
                    // settings are applied to the created dialog before show.
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.setCancelable(true);
                    alertDialog.setView(dialogView);
                    // A transparent window background makes only the inflated layout's own shape
                    // visible.
                    alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    alertDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
                    alertDialog.show();

            //SET BUTTON LISTENERS
            iSpeaker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Plays at full volume on both channels, with priority 0, no loop and normal
                    // rate.
                    if (soundReady && (soundId != 0)) {
                        soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1);
                    }
                }
            });

            bExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });

                }
            }
        });
    }




    //SETUP TOOLBAR
    private void setupToolbar(){
        //CREATE TOOLBAR
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(appTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    //SHOW INTRO DIALOG
    private void showIntroDialog(){
        // The dialog is not cancelable, so back presses and outside taps do not close it; only
        // iButton dismisses it.
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.d_1button, null);

        //GET REFERENCES
        ImageView iPic=(ImageView)dialogView.findViewById(R.id.iPic);
        ImageView iButton = (ImageView)dialogView.findViewById(R.id.iButton);

        //SET VALUES
        iPic.setBackgroundResource(getResources().getIdentifier("inst_alpe", "drawable", getPackageName()));

        //SET BUTTON SIZE
        iButton.requestLayout();
        // buttonSize comes from initScreen, so this must run after it.
        iButton.getLayoutParams().height = buttonSize;
        iButton.getLayoutParams().width = buttonSize;

        //CREATE DIALOG
        final AlertDialog.Builder builder = new AlertDialog.Builder(ZAlphabetMenuES.this);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setView(dialogView);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        dialog.show();

        //SET BUTTON LISTENER
        iButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    //CREATE LEGACY SOUNDPOOL
    private void createLegacySoundPool(){
        // Used before Lollipop: one stream on the music stream type, with quality 0. The callback
        // sets soundReady for any completed load regardless of status.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundReady = true;
            }
        });
    }

    //CREATE SOUNDPOOL
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void createSoundPool(){

        // Uses media usage and speech content type, with a single stream, so at most one sound
        // plays at a time.
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build();

        soundPool = new SoundPool.Builder()
                .setAudioAttributes(audioAttributes)
                .setMaxStreams(1)
                .build();

        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundReady = true;
            }
        });
    }


    //ANIMATE OUT
    @Override
    public void onBackPressed() {
        // The exit slide animation is applied after the default back handling finishes the
        // activity.
        super.onBackPressed();
        // ANIMATE OUT
        overridePendingTransition(R.anim.slidein_left, R.anim.slideout_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //HIDE TITLE AND NOTIFICATION BAR
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must come before setContentView, which initScreen calls next.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initScreen();
        //SHOW INTRO DIALOG
        showIntroDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item handled here; unknown IDs fall through to the superclass
        // result.
        boolean ret = true;

        switch (item.getItemId()) {
            // Routing home through onBackPressed gives the same exit animation as the hardware
            // back button.
            case android.R.id.home:
                //THIS BASICALLY REVERSES THE PARENT ACTIVITY DECLARATION
                onBackPressed();
                break;
            case R.id.action_stats:
                startActivity(new Intent(this, GameStats.class));
                // ANIMATE IN
                overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                break;
            case R.id.action_settings:
                startActivity(new Intent(this, Settings.class));
                // ANIMATE IN
                overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                break;
            case R.id.action_email:
                String emailAddress = getString(R.string.app_email);
                String emailSubject = getString(R.string.email_subject);
                // The recipient is given both in the mailto URI and in EXTRA_EMAIL; the chooser is
                // titled "EMAIL".
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto",emailAddress, null));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
                startActivity(Intent.createChooser(emailIntent, "EMAIL"));
                break;
            case R.id.action_share:
                //SHARE APP
                String shareAppText = getString(R.string.share_app_text);
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareAppText);
                startActivity(Intent.createChooser(shareIntent, "SHARE"));
                break;
            case R.id.action_search:
                startActivity(new Intent(this, SearchWord.class));
                // ANIMATE IN
                overridePendingTransition(R.anim.slidein_right, R.anim.slideout_left);
                break;
            case R.id.action_rate_app:
                //RATE APP
                try {
                    // Tries the store app's URI scheme first; if no app handles it,
                    // ActivityNotFoundException triggers the web fallback opened in a browser.
                    Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(rateIntent);
                } catch (ActivityNotFoundException anfe) {
                    Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivity(rateIntent);
                }
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }


    @Override
    protected void onPause() {
        // Nulling after release stops a later pause from releasing the pool twice; onResume builds
        // a fresh pool before taps use it again.
        if (soundPool != null){
            soundPool.release();
            soundPool = null;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdkVersion = Build.VERSION.SDK_INT;
        // Chooses the SoundPool construction path by SDK level: the builder API from Lollipop on,
        // the constructor below it.
        if(sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
            createLegacySoundPool();
        }else{
            createSoundPool();
        }
    }
}
