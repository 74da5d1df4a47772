/*
 * Runs one level of the word puzzle. It reads the saved level, shows that task's four pictures and
 * builds two rows of letter tiles: shuffled letters below and empty answer tiles above. Taps move
 * letters between the two rows. Each filled answer tile keeps the letter tile it hid as its tag,
 * so tapping the answer tile can hand that letter back. When every answer tile holds a letter, the
 * answer is compared with the word. A match moves on to ResultActivity; a mismatch turns the
 * answer red.
 */
package ua.com.lanvaza.a4to1;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class TaskActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set in onCreate, and left null when every level is done and the activity finishes at once.
     */
    HashMap<String, String> task;
    String word;

    LinearLayout answerView;
    LinearLayout lettersView;
    /**
     * The answer tiles in order; a tile whose tag is null is still empty.
     */
    Button[] answer;

    LinearLayout.LayoutParams params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every task is solved: the final screen takes over.
        if(getLevel()==Task.data.size()) {
            startActivity(new Intent(getApplicationContext(), FinalActivity.class));
            finish();
            // The return keeps the code below from reading Task.data at an index one past its end.
            return;
        }

        setContentView(R.layout.activity_task);

        task = Task.data.get(getLevel());
        word = task.get("word");

        setImage(R.id.image1, task.get("image1"));
        setImage(R.id.image2, task.get("image2"));
        setImage(R.id.image3, task.get("image3"));
        setImage(R.id.image4, task.get("image4"));

        answerView = (LinearLayout) findViewById(R.id.answer);
        lettersView = (LinearLayout) findViewById(R.id.letters);

        // Tiles are sized as ResultActivity sizes them.
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        // Tiles are square and a tenth of the screen width, and narrower only for words of ten
        // letters or more: on a screen 1080 pixels wide, "SUN" gets 108-pixel tiles and a
        // 12-letter word gets 90.
        int width = word.length()<10 ? size.x/10 : size.x/word.length();
        params = new LinearLayout.LayoutParams(width, width);

        ArrayList<String> shuffled = new ArrayList<>();
        for(char letter : word.toCharArray()) {
            shuffled.add(String.valueOf(letter));
        }
        Collections.shuffle(shuffled);

        answer = new Button[word.length()];
        // Each row gets exactly one tile per character, so every letter has its own answer slot.
        for(int i = 0; i<word.length(); i++) {
            answer[i] = addTile(answerView, "");
            addTile(lettersView, shuffled.get(i));
        }
    }

    Button addTile(LinearLayout row, String letter) {
        Button tile = (Button) View.inflate(getApplicationContext(), R.layout.letter, null);
        tile.setLayoutParams(params);
        tile.setText(letter);
        tile.setOnClickListener(this);
        row.addView(tile);
        return tile;
    }

    void setImage(int id, String src) {
        // A missing or unreadable asset is only logged, and the picture stays empty.
        try (InputStream istr = getAssets().open(src)) {
            ((ImageView) findViewById(id)).setImageBitmap(BitmapFactory.decodeStream(istr));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        Button tile = (Button) view;

        if(tile.getParent()==answerView) {
            // An answer tile keeps the letter tile it came from as its tag and gives the letter back.
            Button from = (Button) tile.getTag();
            if(from!=null) {
                from.setVisibility(View.VISIBLE);
                tile.setTag(null);
                tile.setText("");
                for(Button a : answer) {
                    // Taking back any letter clears the red left by a wrong answer.
                    a.setTextColor(Color.BLACK);
                }
            }
            return;
        }

        // The letter goes into the first empty answer tile, and the answer is read on the way.
        String spelled = "";
        for(Button a : answer) {
            // The visibility check stops the letter after its first placement, because placing it
            // hides the tile.
            if(a.getTag()==null && tile.getVisibility()==View.VISIBLE) {
                a.setTag(tile);
                a.setText(tile.getText());
                tile.setVisibility(View.INVISIBLE);
            }
            spelled += a.getText();
        }

        // Empty answer tiles add nothing to the text, so a shorter string means some slot is still
        // free.
        if(spelled.length()<word.length()) {
            return;
        }
        if(spelled.equals(word)) {
            startActivity(new Intent(getApplicationContext(), ResultActivity.class));
            finish();
        } else {
            for(Button a : answer) {
                a.setTextColor(Color.RED);
            }
        }
    }

    int getLevel() {
        // The level is stored as a string; with nothing saved yet, the game starts at level 0.
        String savedText = getSharedPreferences("Preferences", MODE_PRIVATE).getString("level", "0");
        return  Integer.valueOf(savedText);
    }
}
