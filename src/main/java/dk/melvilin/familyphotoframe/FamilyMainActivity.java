/*
 * Home screen setup: each create copies the bundled asset folders into app-private storage, asks
 * for external storage read and write if either is missing, and wires two buttons that start the
 * frame chooser and the saved-frames screen. The copy runs on the UI thread before the permission
 * prompt, since files under getFilesDir() need no storage permission.
 */
package dk.melvilin.familyphotoframe;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Home screen. It puts the bundled frames, fonts and stickers into app storage and opens the frame
 * chooser or the saved frames.
 */
public class FamilyMainActivity extends AppCompatActivity {

    /** Folder under external storage where saved frames go. */
    public static String appName = "FamilyPhotoFrame";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_main_activity);
        copyBundledFrames();
        // Both permissions are requested together when either one is missing, and the buttons are
        // wired whether or not the user grants them.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
        findViewById(R.id.make_frame).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(FamilyMainActivity.this, ChooseFamilyFramesActivity.class));
            }
        });
        findViewById(R.id.my_frames).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(FamilyMainActivity.this, CreatedFamilyFramesActivity.class));
            }
        });
    }

    /**
     * Copies assets familyframes/onlyframes, frame_fonts and stickers into files/familyframes,
     * each file only when it is not there yet.
     */
    void copyBundledFrames() {
        AssetManager assets = getAssets();
        try {
            for (String folder : new String[]{"onlyframes", "frame_fonts", "stickers"}) {
                // Each folder lands under files/familyframes/<folder>, e.g.
                // files/familyframes/stickers, the path that FamilyStickersFramesActivity sets as
                // framesFolder.
                File target = new File(getFilesDir() + "/familyframes/" + folder);
                // mkdirs also creates familyframes itself on the first run, and does nothing once
                // the folder exists.
                target.mkdirs();
                for (String name : assets.list("familyframes/" + folder)) {
                    File file = new File(target, name);
                    // Skipping by name keeps files copied on earlier launches, so an asset changed
                    // under the same name is not copied over them.
                    if (file.exists()) {
                        continue;
                    }
                    InputStream in = assets.open("familyframes/" + folder + "/" + name);
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    // read returns -1 at the end of the asset; each chunk of up to 8192 bytes is
                    // written as soon as it is read.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    out.close();
                    in.close();
                }
            }
        } catch (IOException e) {
            // One IOException stops every remaining copy, in later folders too; it is only
            // printed, so onCreate goes on to wire the buttons.
            e.printStackTrace();
        }
    }
}
