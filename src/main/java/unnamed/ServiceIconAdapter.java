/*
 * Adapter showing a fixed set of labelled service icons for the activity. The constructor builds
 * the items. getView turns each item into a freshly inflated row with a custom-typeface label and
 * an icon loaded through ImageLoader. Only position matters, since getItem and getItemId carry no
 * item data.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvanex.spots.R;
import com.obvanex.spots.SpotsApp;
import com.obvanex.spots.tutorial.FtueActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ServiceIconAdapter extends BaseAdapter {

    final FtueActivity activity;
    Context context;
    ArrayList<ServiceIconItem> items;

    public ServiceIconAdapter(FtueActivity activity, Context c) {
        this.activity = activity;
        this.context = c;
        items = new ArrayList<ServiceIconItem>();
        items.add(new ServiceIconItem(this, R.drawable.icon_google, "Google"));
        items.add(new ServiceIconItem(this, R.drawable.icon_dribble, "Dribble"));
        items.add(new ServiceIconItem(this, R.drawable.icon_facebook, "Facebook"));
        items.add(new ServiceIconItem(this, R.drawable.icon_cnn, "CNN"));
        items.add(new ServiceIconItem(this, R.drawable.icon_hulu, "Hulu"));
        items.add(new ServiceIconItem(this, R.drawable.icon_amazon, "Amazon"));
        // Six icons are always added; a seventh is added only when display width exceeds 500, so
        // 720 gives seven and 480 gives six.
        if (SpotsApp.getDisplayWidth() > 500) {
            items.add(new ServiceIconItem(this, R.drawable.icon_twitter, "Twitter"));
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServiceIconItem item = items.get(position);

        // A new view is inflated on each call, without a parent, rather than reusing convertView.
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.ftxe_i_service_icon, null);
        TextView lbl = (TextView) view.findViewById(R.id.serviceLabel);
        lbl.setTypeface(SpotsApp.getCustomTypeface());
        lbl.setText(item.label);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        ImageLoader.getInstance().displayImage("drawable://" + item.iconResId, icon);

        return view;
    }
}
