/*
 * Supplies carousel pages from a list of FileInfo: each page's picture path is resolved through
 * ApiConfig and loaded into its ImageView by a cached loader, and a click on the image goes to an
 * ActionClickListener with that item.
 */
package app.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welrovel.pakitulu.R;

import java.util.List;

import app.account.DispatchListener;
import api.ApiConfig;
import app.cache.CachedImageLoader;
import app.cache.ImageStateHandler;
import app.model.FileInfo;
import app.ui.ActionClickListener;

public class CarouselAdapter extends ArrayAdapter<FileInfo>
{
    public static final int TYPE_CAROUSEL = 0;

    public Context context;
    public List<FileInfo> carouselItems;
    public CachedImageLoader imageLoader;

    public CarouselAdapter(@NonNull Context context, List<FileInfo> carouselItems)
    {
        // The -1 resource is never inflated because getView below builds its own view; the same
        // list backs both ArrayAdapter and carouselItems.
        super(context, -1, carouselItems);
        // The loader gets the application context rather than the one passed in, so neither keeps
        // the caller's context, such as an activity.
        this.context = context.getApplicationContext();
        this.carouselItems = carouselItems;
        imageLoader = new CachedImageLoader(this.context, "carouselThumb", 1);
        imageLoader.setLoadFlags(4);
        imageLoader.decodeFlags = 10;
        imageLoader.stateListener = new ImageStateHandler(null);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent)
    {
        View view;

        view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.fragment_main_carousel_item, parent, false);
        }

        ImageView pic = view.findViewById(R.id.pic);

        FileInfo carouselItem = carouselItems.get(position);
        String url = ApiConfig.getInstance(context).resolveUrl(carouselItem.picture);
        imageLoader.load(pic, URLUtil.guessFileName(carouselItem.picture, null, null), url, null,
                new DispatchListener(pic));
        // A new listener is set on every call, so a recycled view clicks through to its current
        // item.
        pic.setOnClickListener(new ActionClickListener(this, carouselItem));

        return view;
    }
}
