package alrilin.apnaclinic;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Lists every bulletin-board notice that MainActivity fetched, handed on as the "SNOTICE" extra.
 * Before the bulletin has arrived the list stays empty.
 */
public class Notes extends AppCompatActivity {

    ListView lstNotes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes);
        getSupportActionBar().setTitle(R.string.app_name);

        lstNotes = (ListView) findViewById(R.id.lstNotes);
        String[] SNOTICE = getIntent().getStringArrayExtra("SNOTICE");
        if (SNOTICE != null) {
            lstNotes.setAdapter(new ArrayAdapter<String>(Notes.this, android.R.layout.simple_list_item_1, SNOTICE));
        }
    }
}
