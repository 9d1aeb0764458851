/*
 * Shows a single local image full screen and closes when the image is tapped.
 */
package com.example.zrzr.traffichiddenhandpat.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.example.zrzr.traffichiddenhandpat.R;
import com.squareup.picasso.Picasso;

import java.io.File;

public class PhotoViewActivity extends AppCompatActivity {
    private ImageView imageView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoview);
        imageView = (ImageView) findViewById(R.id.view);
        // The "url" extra is used as a file path, not a web address, and must be present, because
        // File does not accept a null path.
        File file = new File(getIntent().getStringExtra("url"));
        Picasso.with(this).load(file).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap acts like the back button.
                onBackPressed();
            }
        });
    }
}
