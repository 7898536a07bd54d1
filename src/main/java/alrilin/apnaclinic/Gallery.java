/*
 * Fills a grid from GridViewImageAdapter. A tap opens FullScreenViewActivity with the tapped
 * position as "id" and "G" as "Type", so the pager shows the gallery set starting at that image.
 */
package alrilin.apnaclinic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Grid of the gallery images. Tapping one opens the full-screen pager at that image.
 */
public class Gallery extends AppCompatActivity {

    GridView gridGallery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        getSupportActionBar().setTitle(R.string.app_name);

        gridGallery = (GridView) findViewById(R.id.gridGallery);
        gridGallery.setAdapter(new GridViewImageAdapter(Gallery.this));
        gridGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent I = new Intent(Gallery.this, FullScreenViewActivity.class);
                // The grid position is passed unchanged as the pager's start index, which relies
                // on the grid and the pager listing the gallery images in the same order.
                I.putExtra("id", position);
                I.putExtra("Type", "G");
                startActivity(I);
            }
        });
    }
}
