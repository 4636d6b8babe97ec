/*
 * Decodes the picture whose path is in the extra "before_crop_image" and shows it. On a tap it
 * cuts the largest centred square, writes it as a JPEG to the cache, and returns its path under
 * `DazibaoModule.RESULT`. The root activity hands results of request `RESULT_CropImage` to
 * `sendCropImageMessage`.
 */
package com.dalrator.sdk.ui.view.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture at the extra "before_crop_image" to the square in its middle when "裁剪" is
 * tapped, and hands the cropped file's path back to the screen that asked.
 */
public class CropImageActivity extends Activity {
    /**
     * This is null when the path is missing or the file cannot be decoded, and `crop` then
     * cancels.
     */
    private Bitmap picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picture = BitmapFactory.decodeFile(getIntent().getStringExtra("before_crop_image"));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView preview = new ImageView(this);
        preview.setImageBitmap(picture);
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button crop = new Button(this);
        crop.setText("裁剪");
        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
        layout.addView(crop, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    private void crop() {
        if (picture == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The side is the shorter edge, centred on the longer one: 640×480 gives side 480 at x
        // (640−480)/2 = 80, y 0.
        int side = Math.min(picture.getWidth(), picture.getHeight());
        Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2,
                (picture.getHeight() - side) / 2, side, side);
        // The current time in the name keeps successive crops from overwriting each other.
        File file = new File(getCacheDir(), "crop" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // OK is set only after the JPEG is written; an IOException cancels instead.
            setResult(RESULT_OK, new Intent().putExtra(DazibaoModule.RESULT, file.getPath()));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
