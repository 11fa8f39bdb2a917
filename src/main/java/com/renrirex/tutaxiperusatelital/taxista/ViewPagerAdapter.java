/*
 * Supplies one NetworkImageView per advertising image to a ViewPager. Each page loads
 * Constantes.URL_IMG_PUBLICIDAD plus its file name through a Volley ImageLoader that shares the
 * queue of Mapa_Espera. Loaded bitmaps are kept in an in-memory LruCache, so pages rebuilt after
 * destroyItem come back from memory.
 */
package com.renrirex.tutaxiperusatelital.taxista;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.renrirex.tutaxiperusatelital.util.Constantes;

import java.util.ArrayList;

// Paginas del carrusel publicitario: una imagen de Constantes.URL_IMG_PUBLICIDAD por pagina
public class ViewPagerAdapter extends PagerAdapter {
    private final Context context;
    private final ArrayList<String> imgs;
    private final ImageLoader imageLoader;

    public ViewPagerAdapter(Mapa_Espera context, ArrayList<String> imgs) {
        this.context = context;
        this.imgs = imgs;
        // With the default sizeOf each bitmap counts as 1, so 3 images give a cache of 4 entries
        // and every page fits.
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(imgs.size() + 1);
        // context.queue must already exist when this adapter is built, because the loader keeps
        // that reference.
        this.imageLoader = new ImageLoader(context.queue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    @Override
    public int getCount() {
        return imgs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        NetworkImageView imagen = new NetworkImageView(context);
        imagen.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imagen.setImageUrl(Constantes.URL_IMG_PUBLICIDAD + imgs.get(position), imageLoader);
        container.addView(imagen);
        return imagen;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
