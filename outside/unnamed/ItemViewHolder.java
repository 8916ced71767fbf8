/*
 * Looks up the title, subtitle, two icons and an edit icon of an inflated row once, so callers can
 * reuse the references; any view missing from the layout is stored as null.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.currency.pro.R;

public final class ItemViewHolder {
    public final ImageView editIcon;
    public final ImageView icon;
    public final ImageView secondIcon;
    public final TextView  subtitle;
    public final TextView  title;

    public ItemViewHolder(View view) {
        title = view.findViewById(android.R.id.text1);
        subtitle = view.findViewById(android.R.id.text2);
        icon = view.findViewById(android.R.id.icon1);
        secondIcon = view.findViewById(android.R.id.icon2);
        editIcon = view.findViewById(R.id.edit_query);
    }
}
