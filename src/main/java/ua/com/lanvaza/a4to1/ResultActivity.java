/*
 * Level-complete screen that spells out the solved word as a row of square letter tiles. It then
 * raises the stored level by one and the stored gold by 1, both in the "Preferences" store. The
 * task is read before the level goes up, so the tiles show the word that was just solved. Both
 * Next and Back lead to TaskActivity.
 */
package ua.com.lanvaza.a4to1;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

public class ResultActivity extends AppCompatActivity implements View.OnClickListener {

    TextView gold;
    Button next;
    Intent intent;
    LinearLayout lettersView;
    HashMap<String, String> task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        next = (Button) findViewById(R.id.next);
        next.setOnClickListener(this);

        gold = (TextView) findViewById(R.id.gold);
        gold.setText("+ $1");



        // Reads a task only when the stored level is a valid index into the task list.
        if(getLevel()<Task.data.size()) {
            task = Task.data.get(getLevel());
        }


        lettersView = (LinearLayout) findViewById(R.id.letters);

        char[] word = task.get("word").toCharArray();
        Button[] letters = new Button[word.length];

        int mWindowWidth;
        Point size = new Point();
        WindowManager   w   = getWindowManager();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            w.getDefaultDisplay().getSize(size);
            mWindowWidth = size.x;
        }
        else
        {
            Display d = w.getDefaultDisplay();
            mWindowWidth = d.getWidth();
        }

        // Tiles are square and fit the screen width. A word under 10 letters gets a tenth of the
        // width per tile, and a longer word splits the width evenly. On a 1080 px screen, 6
        // letters give 108 px tiles and 12 letters give 90 px tiles.
        int width;

        if(word.length<10) {
            width = mWindowWidth / 10;
        } else {
            width = mWindowWidth/word.length;
        }

        LinearLayout.LayoutParams params;
        // All the tiles share this one params object, since they are all the same size.
        params = new LinearLayout.LayoutParams(width, width);

        for(int i = 0; i<word.length; i++) {

            letters[i] = (Button) View.inflate(getApplicationContext(), R.layout.letter, null);

            letters[i].setLayoutParams(params);
            letters[i].setText(String.valueOf(word[i]));

            lettersView.addView(letters[i]);
        }

        //Next level
        nextLevel();

        //Gold+
        setGold(getGold()+1);

        // Logs the level after the increment, which is one above the level whose word is shown.
        Log.d("LEVEL", ""+getLevel());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.next:
                this.onBackPressed();
                break;
        }
    }

    /**
     * Reads the level and stores it plus one as a decimal string, so "3" becomes "4".
     */
    int nextLevel() {

        SharedPreferences.Editor ed = getSharedPreferences("Preferences", MODE_PRIVATE).edit();

        ed.putString("level",  String.valueOf(getLevel()+1));
        ed.commit();

        return getLevel()+1;
    }

    /**
     * The level is kept as a decimal string, and a missing key counts as level 0.
     */
    int getLevel() {
        String savedText = getSharedPreferences("Preferences", MODE_PRIVATE).getString("level", "0");
        return  Integer.valueOf(savedText);
    }

    int getGold() {

        // Gold is also kept as a string. A player with no saved gold starts at 100, so the first
        // win stores 101.
        String savedText = getSharedPreferences("Preferences", MODE_PRIVATE).getString("gold", "100");

        return  Integer.valueOf(savedText);
    }

    /**
     * Overwrites the stored gold with sum and always returns true.
     */
    boolean setGold(int sum) {

        SharedPreferences.Editor ed = getSharedPreferences("Preferences", MODE_PRIVATE).edit();
        ed.putString("gold",  String.valueOf(sum));
        ed.commit();

        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Next and system Back both end here: this screen is finished and TaskActivity is opened.
        intent = new Intent(getApplicationContext(), TaskActivity.class);
        startActivity(intent);
    }
}
