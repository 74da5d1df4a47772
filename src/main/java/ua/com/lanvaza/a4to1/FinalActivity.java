/*
 * Closing screen with four actions: return to the start screen, reset progress and replay, rate
 * the app in the store, or share a link to it. Every button goes through the one onClick switch,
 * keyed on view id. Resetting writes level "0" to the "Preferences" store, where the other screens
 * keep the level, and then opens TaskActivity.
 */
package ua.com.lanvaza.a4to1;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

public class FinalActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Opens the store app directly; without a handler for this scheme the rating button opens LINK.
     */
    final String MARKET = "market://details?id=ua.com.lanvaza.a4to1";
    /**
     * Web address of the store page, also put into the share text.
     */
    final String LINK = "https://play.google.com/store/apps/details?id=ua.com.lanvaza.a4to1";

    Button back;
    Button clear;
    ImageButton shared;
    ImageButton rating;

    /**
     * Each click branch reuses this field for the intent it builds, so it keeps no state between
     * clicks.
     */
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);

        back = (Button) findViewById(R.id.back);
        clear = (Button) findViewById(R.id.clear);

        back.setOnClickListener(this);
        clear.setOnClickListener(this);

        rating  = (ImageButton) findViewById(R.id.rating);
        shared  = (ImageButton) findViewById(R.id.shared);

        rating.setOnClickListener(this);
        shared.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId())
        {
            case R.id.back:
                // Goes through onBackPressed so the Back button and the system Back key both end
                // on the start screen.
                this.onBackPressed();
                break;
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

                // String.replace swaps every "%" in the resource text for LINK, so the resource
                // marks where the link goes.
                String textToSend = getString(R.string.final_shared_text).replace("%", LINK);
                intent.putExtra(Intent.EXTRA_TEXT, textToSend);

                try {
                    // Wrapped in a chooser so the user picks the target app each time.
                    startActivity(Intent.createChooser(intent, getString(R.string.text_to_send)));
                } catch(ActivityNotFoundException ex) {
                    // no app available to share with; ignore
                }
                break;

            case R.id.clear:
                // The reset runs before TaskActivity is started, so the stored level is already
                // "0" when it opens.
                clearLevel();
                intent = new Intent(getApplicationContext(), TaskActivity.class);
                startActivity(intent);
                break;
        }
    }
    /**
     * Stores the level as the string "0", the format the other screens parse back with
     * Integer.valueOf.
     */
    void clearLevel() {
        SharedPreferences.Editor ed = getSharedPreferences("Preferences", MODE_PRIVATE).edit();
        ed.putString("level",  "0");
        ed.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // super.onBackPressed finishes this screen. CLEAR_TOP then reuses a running StartActivity
        // and closes the screens above it, or starts a new one.
        Intent goToMainActivity = new Intent(getApplicationContext(), StartActivity.class);
        goToMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(goToMainActivity);
    }
}
