// Stand-in for android-gif-drawable's GifDrawable: the real one needs its native decoder; this one shows the
// first frame decoded by the platform and keeps the playing state that start/stop toggle.
package pl.droidsonroids.gif;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends BitmapDrawable implements Animatable {
    private boolean mPlaying = true;

    public GifDrawable(AssetManager assets, String assetName) throws IOException {
        super((Resources) null, decode(assets, assetName));
    }

    private static Bitmap decode(AssetManager assets, String assetName) throws IOException {
        try (InputStream in = assets.open(assetName)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) throw new IOException("Cannot decode " + assetName);
            return bitmap;
        }
    }

    public boolean isPlaying() { return mPlaying; }

    @Override public boolean isRunning() { return mPlaying; }

    @Override public void start() { mPlaying = true; }

    @Override public void stop() { mPlaying = false; }
}
