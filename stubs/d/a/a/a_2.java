// Stand-in for an image-compressor library that no registry here serves: it decodes the file
// without compressing it.
package d.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class a_2 {

    public a_2(Context context) {
    }

    public Bitmap a(File file) {
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }
}
