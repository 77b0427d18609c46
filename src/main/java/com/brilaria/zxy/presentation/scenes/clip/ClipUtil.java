/*
 * Activity that lets the user crop an image. The input and output paths come from intent extras.
 * The image is loaded into the view with Glide and scaled up to the screen width. Confirm asks the
 * ImageTouchView for the bitmap inside the frame, writes it as a JPEG to the output path, has the
 * media scanner index the file, and reports success. The cancel button and the back key both
 * report a cancel message. Each outcome goes to the static ClipStarter.clipCallBack when it is
 * set, and then the activity finishes.
 */
package com.brilaria.zxy.presentation.scenes.clip;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.brilaria.zxy.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.ClipStarter;
import com.bumptech.glide.Glide;
import unnamed.ScreenUtils;

public class ClipUtil extends AppCompatActivity
{
    private ImageView imageView;
    private String imagePath;
    private String outputPath;

    private ClipFrameView clipFrameView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip);
        findViewById(R.id.sure).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only an ImageTouchView can cut the bitmap; for any other view type the click
                // does nothing.
                if (imageView instanceof ImageTouchView)
                {
                    Bitmap bitmap = ((ImageTouchView) imageView).getBitmap(clipFrameView);
                    File file = new File(outputPath);
                    FileOutputStream out;
                    try
                    {
                        out = new FileOutputStream(file);
                        // Quality 100 is the highest JPEG setting; the file at outputPath is
                        // created or overwritten.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();
                        Uri uri = Uri.fromFile(file);
                        // The broadcast asks the media scanner to index the new file so that other
                        // apps can find it.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        sendBroadcast(intent);
                        clipSuccess();
                    }
                    catch (FileNotFoundException e)
                    {
                        // Both error kinds report the exception message through clipFail, which
                        // also closes the activity.
                        e.printStackTrace();
                        clipFail(e.getMessage());
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        clipFail(e.getMessage());
                    }
                }
            }
        });

        findViewById(R.id.reset).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // This button cancels the crop, following the same path as the back key, rather
                // than restoring the image.
                clipFail("取消裁剪");
            }
        });

        imageView = (ImageView) findViewById(R.id.image_view);
        // The layout's frame_view must implement ClipFrameView, or this cast throws
        // ClassCastException.
        clipFrameView = (ClipFrameView) findViewById(R.id.frame_view);
        // Both extras are required: a missing imagePath makes new File(null) throw a
        // NullPointerException.
        imagePath = getIntent().getStringExtra(Constants.imagePath);
        outputPath = getIntent().getStringExtra(Constants.outputPath);
        File inputFile = new File(imagePath);
        // Glide loads the image asynchronously; the scale matrix is set separately by
        // initImageView.
        Glide.with(this)
                .load(inputFile.getAbsoluteFile())
                .placeholder(R.drawable.image_placeholder)
                .into(imageView);

        initImageView(inputFile.getAbsolutePath());
    }

    /*zoom the image to fit the screen*/
    private void initImageView(String inputPath)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so outWidth is filled in without allocating any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(inputPath, options);
        // The scale is the screen width divided by the image width, for example 1080 / 540 = 2.0.
        // A 2160-wide image gives 0.5, which is raised to 1, so images are enlarged but never
        // shrunk.
        float sx = ScreenUtils.getScreenWidth(this) * 1.0f
                / options.outWidth;
        if (sx < 1)
        {
            sx = 1;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(sx, sx);
        imageView.setImageMatrix(matrix);
    }

    private void clipSuccess()
    {
        // The callback is static on ClipStarter; when it is null the result is dropped, but the
        // activity still finishes.
        if (ClipStarter.clipCallBack != null)
        {
            ClipStarter.clipCallBack.clipSuccess(outputPath);
        }
        finish();
    }

    private void clipFail(String tip)
    {
        if (ClipStarter.clipCallBack != null)
        {
            ClipStarter.clipCallBack.clipError(tip);
        }
        finish();
    }


    @Override
    public void onBackPressed()
    {
        // Back counts as a cancel; super is not called because clipFail finishes the activity
        // itself.
        clipFail("取消裁剪");
    }
}
