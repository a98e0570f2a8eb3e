/*
 * Writes raw image bytes to one fixed-name JPEG file in the public pictures directory, and deletes
 * that same file.
 */
package cor.com.modulePersonal.entity;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class MyImage {
    //往SDcard中写入bitmap
    public void writeBitmap(byte[] seri) {
        // When external storage is not mounted, nothing is written and the call returns without
        // any signal.
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            return;
        }

        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .getAbsolutePath();
        File file = null;
        try {
            // Each write replaces the same file that deleteBitmap removes; any failure is only
            // printed.
            file = new File(root, "my_person_image.jpg");
            FileOutputStream out = new FileOutputStream(file);
            out.write(seri);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void deleteBitmap (){
        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .getAbsolutePath();
        File file = new File(root, "my_person_image.jpg");
        if (file.exists ()){
            file.delete ();
        }
    }
}
