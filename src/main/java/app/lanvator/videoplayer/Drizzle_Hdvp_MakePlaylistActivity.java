/*
 * Asks for a playlist name. Cancel finishes with no result set, so the caller gets
 * RESULT_CANCELED. OK trims the text; an empty name shows a toast and keeps the screen open, and
 * any other name is returned as EXTRA_ALBUM_TITLE with RESULT_OK.
 */
package app.lanvator.videoplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Asks for a new playlist's name and returns it as EXTRA_ALBUM_TITLE.
 */
public class Drizzle_Hdvp_MakePlaylistActivity extends Activity implements View.OnClickListener {
    private EditText nameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.larvel_activity_make_playlist);

        nameEdit = findViewById(R.id.titleEdit);
        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.ok:
                // Trimming makes a name of spaces count as empty and drops the outer spaces; "
                // Trips " is returned as "Trips".
                String name = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(this, R.string.empty_field, Toast.LENGTH_SHORT).show();
                } else {
                    // The caller reads the name from EXTRA_ALBUM_TITLE in its result callback.
                    setResult(RESULT_OK, new Intent().putExtra("EXTRA_ALBUM_TITLE", name));
                    finish();
                }
                break;
        }
    }
}
