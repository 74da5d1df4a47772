/*
 * Home screen that shows the saved gold, fills eight background tiles with the current task's
 * images and offers start, rate and share buttons. Gold (default 100) and level (default 0) are
 * read as strings from the "Preferences" store, which the result and final screens write. The
 * current task is taken from Task.data by level, and its four image paths are loaded from the
 * app's assets. Start opens TaskActivity, while rate and share work as on the final screen.
 */
package ua.com.lanvaza.a4to1;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class StartActivity extends AppCompatActivity implements View.OnClickListener{

    final String MARKET = "market://details?id=ua.com.lanvaza.a4to1";
    final String LINK = "https://play.google.com/store/apps/details?id=ua.com.lanvaza.a4to1";

    Button start;
    ImageButton shared;
    ImageButton rating;

    /**
     * Gold is read once in onCreate, so the label does not change while this screen stays open.
     */
    int mGold;
    TextView gold;

    Intent intent;

    HashMap<String, String> task;

    /**
     * Eight tiles that show the task's four images, each image used twice.
     */
    RelativeLayout bg1, bg2, bg3, bg4, bg5, bg6, bg7, bg8;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        start = (Button) findViewById(R.id.start);
        start.setOnClickListener(this);

        rating  = (ImageButton) findViewById(R.id.rating);
        shared  = (ImageButton) findViewById(R.id.shared);

        rating.setOnClickListener(this);
        shared.setOnClickListener(this);

        mGold = getGold();
        gold = (TextView) findViewById(R.id.gold);
        gold.setText("$"+mGold);

        bg1 = (RelativeLayout) findViewById(R.id.bg1);
        bg2 = (RelativeLayout) findViewById(R.id.bg2);
        bg3 = (RelativeLayout) findViewById(R.id.bg3);
        bg4 = (RelativeLayout) findViewById(R.id.bg4);
        bg5 = (RelativeLayout) findViewById(R.id.bg5);
        bg6 = (RelativeLayout) findViewById(R.id.bg6);
        bg7 = (RelativeLayout) findViewById(R.id.bg7);
        bg8 = (RelativeLayout) findViewById(R.id.bg8);

        // A level equal to the list size means every task is done, so the last task is shown
        // instead. With 20 tasks and level 20, the index used is 19.
        if(getLevel()==Task.data.size()) {
            task = Task.data.get(getLevel()-1);
        } else {
            task = Task.data.get(getLevel());
        }


        bg1.setBackgroundDrawable(new BitmapDrawable(getResources(), getBitmapImage(task.get("image1"))));
        bg2.setBackgroundDrawable(new BitmapDrawable(getResources(), getBitmapImage(task.get("image2"))));
        bg3.setBackgroundDrawable(new BitmapDrawable(getResources(), getBitmapImage(task.get("image3"))));
        bg4.setBackgroundDrawable(new BitmapDrawable(getResources(), getBitmapImage(task.get("image4"))));
        // Tiles 5 to 8 repeat images 2, 1, 4 and 3, so each image appears twice in a mixed order.
        bg5.setBackgroundDrawable(new BitmapDrawable(getResources(), getBitmapImage(task.get("image2"))));
        bg6.setBackgroundDrawable(new BitmapDrawable(getResources(), getBitmapImage(task.get("image1"))));
        bg7.setBackgroundDrawable(new BitmapDrawable(getResources(), getBitmapImage(task.get("image4"))));
        bg8.setBackgroundDrawable(new BitmapDrawable(getResources(), getBitmapImage(task.get("image3"))));
    }

    /**
     * Opens an asset by its path inside the assets folder and decodes it to a Bitmap. If open
     * throws, the stack trace is printed and istr stays null.
     */
    Bitmap getBitmapImage(String src) {
        AssetManager assetManager = getAssets();
        InputStream istr = null;
        try {
            istr = assetManager.open(src);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The stream stays open until decoding is done, then it is closed. The null check covers
        // the case where opening failed.
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        try {
            if (istr != null) istr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {

            case R.id.rating:
                Uri address = Uri.parse(MARKET);
                intent = new Intent(Intent.ACTION_VIEW, address);
                try {
                    startActivity(intent);
                } catch(ActivityNotFoundException ex) {
                    // no store app; open the store's web page instead
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)));
                }
                break;

            case R.id.shared:
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");

                // Uses start_shared_text, this screen's own share text, with every "%" replaced by
                // LINK.
                String textToSend = getString(R.string.start_shared_text).replace("%", LINK);
                intent.putExtra(Intent.EXTRA_TEXT, textToSend);

                try {
                    startActivity(Intent.createChooser(intent, getString(R.string.text_to_send)));
                } catch(ActivityNotFoundException ex) {
                    // no app available to share with; ignore
                }
                break;

            case R.id.start:
                // Opens TaskActivity. Unlike the final screen's clear button, this does not reset
                // the level.
                intent = new Intent(getApplicationContext(), TaskActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Writes level "0", using the same key and format that FinalActivity resets.
     */
    void clearLevel() {
        SharedPreferences.Editor ed = getSharedPreferences("Preferences", MODE_PRIVATE).edit();
        ed.putString("level", "0");
        ed.commit();
    }

    /**
     * Parses the stored level string with Integer.valueOf, and a missing key gives 0.
     */
    int getLevel() {
        String savedText = getSharedPreferences("Preferences", MODE_PRIVATE).getString("level", "0");
        return  Integer.valueOf(savedText);
    }

    /**
     * Returns the stored gold as an int, or 100 when none has been saved.
     */
    int getGold() {
        String savedText = getSharedPreferences("Preferences", MODE_PRIVATE).getString("gold", "100");
        return  Integer.valueOf(savedText);
    }

}
