/*
 * Stand-in for the simple crop-image library's crop screen. It shows the picture at IMAGE_PATH cut
 * around its centre to the aspect ratio ASPECT_X:ASPECT_Y (whole without one). Save writes the cut
 * back to that file and returns RESULT_OK with IMAGE_PATH; Cancel returns RESULT_CANCELED. SCALE and
 * SCALE_UP_IF_NEEDED go with an output size, which no caller gives, so they change nothing here.
 */
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class CropImage extends Activity {

    public static final String IMAGE_PATH = "image-path";
    public static final String SCALE = "scale";
    public static final String SCALE_UP_IF_NEEDED = "scaleUpIfNeeded";
    public static final String ASPECT_X = "aspectX";
    public static final String ASPECT_Y = "aspectY";

    private String imagePath;
    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePath = getIntent().getStringExtra(IMAGE_PATH);
        Bitmap picture = imagePath == null ? null : BitmapFactory.decodeFile(imagePath);
        if (picture == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The cut is fixed at the centre and cannot be changed, while the library's screen lets
        // the user move and resize a highlighted box, held to the aspect ratio, before saving.
        cropped = centreCrop(picture, getIntent().getIntExtra(ASPECT_X, 0),
                getIntent().getIntExtra(ASPECT_Y, 0));

        ImageView preview = new ImageView(this);
        preview.setImageBitmap(cropped);
        Button save = new Button(this);
        save.setText("Save");
        save.setOnClickListener(v -> save());
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(save, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        screen.addView(buttons);
        setContentView(screen);
    }

    /** The largest part of the picture with the aspect ratio, around its centre. */
    private static Bitmap centreCrop(Bitmap picture, int aspectX, int aspectY) {
        if (aspectX <= 0 || aspectY <= 0) {
            return picture;
        }
        int width = picture.getWidth();
        int height = picture.getHeight();
        if ((long) width * aspectY > (long) height * aspectX) {
            width = (int) ((long) height * aspectX / aspectY);
        } else {
            height = (int) ((long) width * aspectY / aspectX);
        }
        return Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2,
                (picture.getHeight() - height) / 2, Math.max(width, 1), Math.max(height, 1));
    }

    private void save() {
        Bitmap.CompressFormat format = imagePath.toLowerCase(Locale.US).endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(imagePath)) {
            cropped.compress(format, 90, out);
        } catch (IOException e) {
            Toast.makeText(this, "The picture could not be saved", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, imagePath));
        finish();
    }
}
