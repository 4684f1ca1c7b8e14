/*
 * Shares an image with text through the Android share sheet. Both share paths write a PNG into the
 * cache folder TTS_FOTO, expose it through a FileProvider content URI and start a chooser with the
 * text plus a link. share uses a bundled picture, while shareScreenshot rebuilds a bitmap from
 * pixel data sent as JSON. getScreenShot draws a view into a new bitmap. Errors are printed and
 * caught, so a failed share shows nothing.
 */
package com.cocos.game;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.SurfaceView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareManager {
    public static final String TAG = "ShareManager";
    /**
     * Kept from the constructor; both share methods use it for the cache folder, resources,
     * FileProvider and chooser.
     */
    private Context context;
    private SurfaceView rootView;

    public ShareManager(Context context, SurfaceView rootView){
        this.context = context;
        this.rootView = rootView;
    }

    public Bitmap getScreenShot(SurfaceView view, String path) {
        // A view with zero width or height makes createBitmap throw IllegalArgumentException.
        Bitmap screenshotBmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(screenshotBmp);
        view.draw(c);

        return screenshotBmp;
    }

    public void share(String content){
        // --- share image
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // mkdir creates only this one level, which is enough because the cache dir itself
            // exists. The file name is fixed, so each share overwrites the previous image.
            File shareFolder = new File(context.getCacheDir(),"TTS_FOTO");
            if(!shareFolder.exists()){
                shareFolder.mkdir();
            }
            File imageFile = new File(shareFolder, "shareImage.png");
            Bitmap imageToSave = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_tbs);

            try {
                OutputStream fout = new FileOutputStream(imageFile);
                // PNG is lossless, so the quality value 50 does not change the output.
                imageToSave.compress(Bitmap.CompressFormat.PNG, 50, fout);
                fout.flush();
                fout.close();
            }
            catch (Exception e){
                e.printStackTrace();
            }

            // The authority packageName + ".provider" must match a FileProvider declared for the
            // app, and its paths must cover this folder. Otherwise getUriForFile throws and the
            // outer catch ends the share.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider",imageFile);
            shareIntent.putExtra(Intent.EXTRA_TEXT, content + " https://game-link.example/share");
            shareIntent.putExtra(Intent.EXTRA_TITLE,"Tahu Bulat Stories");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // The read grant lets the receiving app open the content URI without storage access.
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setType("image/png");

            context.startActivity(Intent.createChooser(shareIntent, "Share to.."));

        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Expects JSON with "text", "w", "h" and "image", a flat array of ARGB ints at least w*h long.
     * A shorter array makes getInt throw, and nothing is shared.
     */
    public void shareScreenshot(String result) {
        try {
            JSONObject json = new JSONObject(result);
            String content = json.getString("text");
            JSONArray rgbDataArray = json.getJSONArray("image");
            int width = json.getInt("w");
            int height = json.getInt("h");

            // Konversi JSONArray ke integer array dan balik secara vertikal
            int[] rgbData = new int[rgbDataArray.length()];
            int index = 0;
            // Rows are copied in reverse order. Example with w=2, h=2 and image [a, b, c, d]: y=1
            // copies c, d, then y=0 copies a, b, giving [c, d, a, b].
            for (int y = height - 1; y >= 0; y--) {  // Balik vertikal dengan loop terbalik
                for (int x = 0; x < width; x++) {
                    rgbData[index] = rgbDataArray.getInt(y * width + x);  // Ambil baris dari belakang ke depan
                    index++;
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(rgbData, width, height, Bitmap.Config.ARGB_8888);

            // --- Share image
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            File shareFolder = new File(context.getCacheDir(), "TTS_FOTO");
            if (!shareFolder.exists()) {
                shareFolder.mkdir();
            }
            File imageFile = new File(shareFolder, "shareScreenShot.png");

            try {
                OutputStream fout = new FileOutputStream(imageFile);
                // A failed write is only printed; the share still goes ahead with whatever the
                // file holds at that point.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
                fout.flush();
                fout.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", imageFile);
            shareIntent.putExtra(Intent.EXTRA_TEXT, content + " https://game-link.example/share");
            shareIntent.putExtra(Intent.EXTRA_TITLE, "Tahu Bulat Stories");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setType("image/*");

            Intent chooser = Intent.createChooser(shareIntent, "Share to..");

            // Berikan izin untuk URI ke semua aplikasi yang tersedia
            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            context.startActivity(chooser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
